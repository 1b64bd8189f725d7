/*
 * Adds five listeners to the base contacts holder, all registered in initialize after the base
 * setup. Messaging status changes resync the user's presence, and a component coming online
 * triggers a roster update. A subscribe request shows a contact-request notification. Being kicked
 * either logs out or sets the user offline, and a mandatory app version forces a logout. The
 * Sifang list is fetched from a service to flag matching contacts, then grouped by the data
 * center's contact cache.
 */
package cn.telnolin.msn.backend;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.IPacketSender;
import cn.telnolin.messaging.common.MessagingStatusKind;
import cn.telnolin.messaging.common.event.AppVersionListenerBase;
import cn.telnolin.messaging.common.event.BeKickedListenerBase;
import cn.telnolin.messaging.common.event.ComponentChangedListenerBase;
import cn.telnolin.messaging.common.event.MessagingEventArgs;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.common.event.MessagingStatusChangedEventArgs;
import cn.telnolin.messaging.common.event.MessagingStatusChangedListenerBase;
import cn.telnolin.messaging.common.event.SubscribeListenerBase;
import cn.telnolin.messaging.contacts.ContactsHolder;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.packet.BeKickedError;
import cn.telnolin.messaging.contacts.packet.VersionExtention;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.msn.backend.data.api.SifangFriendsServiceInvoker;
import cn.telnolin.msn.backend.data.contracts.SifangFriends;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.features.version.contracts.Version;

import java.util.List;

public class MsnContactsHolder extends ContactsHolder {
    private final MessagingStatusChangedListenerBase messagingStatusChangedListener = new MessagingStatusChangedListenerBase() {
	@Override
	protected Boolean handleEvent(Object sender, MessagingStatusChangedEventArgs data) {
	    if (data != null) {
		// Leaving ONLINE is checked first. It marks the current user OFFLINE and updates the fixed
		// contact account to OFFLINE, both passing the event's passive flag.
		if (data.getOldObject() == MessagingStatusKind.ONLINE) {
		    getProcessor().setCurrentUserStatusNoException(ConversationStatusKind.OFFLINE, true,
			    false, data.isPassive());
		    getProcessor().updateContact("msn.messaging.example", ConversationStatusKind.OFFLINE, null,
			    null, null, data.isPassive(), true);
		} else if (data.getNewObject() == MessagingStatusKind.ONLINE) {
		    // On reaching ONLINE, the previous status is resumed unless the event asks to suppress
		    // presence. A failure is logged and swallowed.
		    if (!data.needSuppressPresence()) {
			try {
			    resumeCurrentUserStatus(false, data.isPassive());
			} catch (Exception ex) {
			    LogUtil.swallowThrowable(ex);
			}
		    }
		}
	    }
	    return null;
	}
    };

    private ComponentChangedListenerBase componentChangedListener = new ComponentChangedListenerBase(
	    true) {

	@Override
	public boolean hits(MessagingEventArgs<ChangingEventArgs<ContactItem>> args) {
	    boolean ret = false;
	    if (super.hits(args)) {
		// Accepts only changes where the component's new status is online, the opposite of the
		// filter in MsnConnectionHolder, and refreshes the roster.
		ret = args.getData().getNewObject().getStatus().isOnlineStatus();
	    }
	    return ret;
	}

	@Override
	protected Boolean handleChange(ContactItem oldValue, ContactItem newValue) {
	    getProcessor().updateRoster();
	    return null;
	}
    };

    private SubscribeListenerBase subscribeListener = new SubscribeListenerBase() {

	@Override
	public int getPriority() {
	    return -850;
	}

	@Override
	protected Boolean processSubscribe(String user) {
	    // Shows a contact-request notification for the requesting user and does nothing else.
	    MsnApplicationWithCenterHub.getInstance().getNotificationCenter(MsnContactsHolder.this)
	    .getMsnContactRequestNotificationSender().show(user);
	    return null;
	}
    };

    private BeKickedListenerBase beKickedListener = new BeKickedListenerBase(false) {

	@Override
	public int getPriority() {
	    return 180;
	}

	@Override
	protected Boolean handleMsnBeKicked(BeKickedError data) {
	    // A disconnect or wrong-password kick logs out with the keep-logged-in flag cleared and
	    // notifications removed, without sending offline presence. An offline kick keeps the
	    // connection and only sets the user's status to OFFLINE.
	    if (data.isDisconnect() || data.isMistakePassword()) {
		MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(MsnContactsHolder.this)
			.getConnectionHolder().logout(true, false, true, false);
	    } else if (data.isOffline()) {
		try {
		    getProcessor().setCurrentUserStatus(ConversationStatusKind.OFFLINE, true, false,
			    false, false, true, false);
		} catch (Exception e) {
		    LogUtil.swallowThrowable(e);
		}
	    }
	    return null;
	}

    };

    private AppVersionListenerBase versionListener = new AppVersionListenerBase(false) {

	@Override
	public boolean hits(MessagingEventArgs<VersionExtention> args) {
	    boolean ret = false;
	    if (super.hits(args)) {
		// Only mandatory versions pass the filter. The forced logout keeps the keep-logged-in flag
		// and clears notifications.
		ret = args.getData().getVersion().isMandatory();
	    }
	    return ret;
	}

	@Override
	protected Boolean handleVersion(Version version) {
	    MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(MsnContactsHolder.this)
		    .getConnectionHolder().logout(false, false, true, false);
	    return null;
	}
    };

    public MsnContactsHolder(MessagingCommunicationCenter center,
	    ImmutableLooperProvider looperProvider, MessagingEventHandlerHub events,
	    IJidParser jidParser, IPacketSender packetSender) {
	super(center, looperProvider, events, jidParser, packetSender);
    }

    @Override
    protected void initialize() {
	super.initialize();
	getEvents().getInternalEvents().addOnMessagingStatusChangedListener(this,
		messagingStatusChangedListener);
	getEvents().addOnSubcribeListener(this, subscribeListener);
	getEvents().addOnBeKickedListener(this, beKickedListener);
	getEvents().getInternalEvents().addOnComponentChangedListener(this, componentChangedListener);
	getEvents().addOnAppVersionListener(this, versionListener);
    }

    public List<ContactGroup> retrieveFriendsListForSifang() {
	SifangFriends sifangFriends = null;
	// A service failure is swallowed and leaves sifangFriends null. The cached grouping is still
	// returned, just without refreshed flags.
	try {
	    sifangFriends = new SifangFriendsServiceInvoker(MsnContactsHolder.this)
	    .retrieveSifangFriends("");
	} catch (Exception e) {
	    LogUtil.swallowThrowable(e);
	}
	updateSifangFriendsInfo(sifangFriends);

	return MsnApplicationWithCenterHub.getInstance().getDataCenter(this).getContacts()
		.retrieveFriendsListForSifang();
    }

    private void updateSifangFriendsInfo(SifangFriends sifangFriends) {
	// A null response or an empty friend list changes nothing.
	if (sifangFriends == null || EmptyUtil.isEmpty(sifangFriends.getFriends()))
	    return;

	for (String friend : sifangFriends.getFriends()) {
	    if (!EmptyUtil.isEmpty(friend)) {
		// Accounts not found among the contacts are ignored. Flags are only ever set to true here
		// and never cleared.
		ContactItem item = getContactByAccount(friend);
		if (item != null) {
		    item.setSifangUser(true);
		}
	    }
	}
    }

}
