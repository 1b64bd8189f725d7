package cn.telnolin.messaging.contacts;

import android.net.Uri;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.IPacketSender;
import cn.telnolin.messaging.common.MessagingHolderBase;
import cn.telnolin.messaging.common.event.ActiveContactChangedListenerBase;
import cn.telnolin.messaging.common.event.AppVersionListenerBase;
import cn.telnolin.messaging.common.event.BeKickedListenerBase;
import cn.telnolin.messaging.common.event.ContactChangedListenerBase;
import cn.telnolin.messaging.common.event.MCCPErrorListenerBase;
import cn.telnolin.messaging.common.event.MessageListenerBase;
import cn.telnolin.messaging.common.event.MessageWrapper;
import cn.telnolin.messaging.common.event.MessagingEventArgs;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.common.event.PacketArrivedEventListenerBase;
import cn.telnolin.messaging.common.event.PacketWrapper;
import cn.telnolin.messaging.common.event.PersonLabelChangedListenerBase;
import cn.telnolin.messaging.common.event.PersonStatusChangedListenerBase;
import cn.telnolin.messaging.common.event.PhotoChangedListenerBase;
import cn.telnolin.messaging.common.event.SelfChangedListenerBase;
import cn.telnolin.messaging.common.event.SubscribeListenerBase;
import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.data.ContactTypeKind;
import cn.telnolin.messaging.contacts.packet.BeKickedError;
import cn.telnolin.messaging.contacts.packet.ContactExtention;
import cn.telnolin.messaging.contacts.packet.MCCPErrorExtension;
import cn.telnolin.messaging.contacts.packet.PresenceWrapper;
import cn.telnolin.messaging.contacts.packet.VersionExtention;
import cn.telnolin.messaging.contacts.processors.ContactsProcessor;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.messaging.exceptions.RetrievePersonInfomationException;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.provider.VCardProvider;

/**
 * Contact management class
 */
public class ContactsHolder extends MessagingHolderBase {
    /*
     * Incoming message listeners
     */
    private MessageListenerBase messageListener = new MessageListenerBase(true) {
        @Override
        public int getPriority() {
            // Fixed priority of -550 among receive-message listeners. The self-change listener
            // below uses -400 on its own list.
            return -550;
        }

        @Override
        public boolean hits(MessagingEventArgs<MessageWrapper> args) {
            boolean ret = false;
            // The base filter must pass first; only then are error messages kept out of the active
            // contact list.
            if (super.hits(args)) {
                if (args.getData().isError()) {
                    // Error message, omit to save active contact list
                    ret = false;
                } else {
                    ret = true;
                }
            }

            return ret;
        }

        // true marks the stamp as coming from a received message. The send and feedback paths pass
        // false.
        @Override
        protected Boolean processMessage(MessageWrapper message) {
            // Queue the message for processing.
            ContactsHolder.this.processor.setFriendActive(message, true);

            return null;
        }
    };

    /*
     * Outbound message listener
     */
    private MessageListenerBase messageSendListener = new MessageListenerBase(
            false) {
        // Stamps the contact active for an outgoing message, with passive false.
        @Override
        protected Boolean processMessage(MessageWrapper message) {
            // Enqueue this message for recent contact list stamp
            ContactsHolder.this.processor.setFriendActive(message, false);

            return null;
        }
    };

    /*
     * Message feedback listener
     */
    private MessageListenerBase messageFeedbackListener = new MessageListenerBase(
            false) {
        // Passes a count of 0, so feedback refreshes the active stamp without adding to the count.
        @Override
        protected Boolean processMessage(MessageWrapper message) {
            // Enqueue this message for recent contact list stamp
            synchronized (ContactsHolder.this.processor.getContacts()) {
                // Holds the contacts collection's monitor for the call, so it cannot interleave
                // with other code synchronized on that same object.
                ContactsHolder.this.processor.setFriendActive(message, 0,
                        false);
            }

            return null;
        }
    };

    /*
     * Current user's status change listener, and update local friend's status
     */
    private SelfChangedListenerBase updateFriendStatus = new SelfChangedListenerBase(
            false) {
        @Override
        public int getPriority() {
            // Fixed priority of -400 among self-changed listeners.
            return -400;
        }

        // Friends go offline only when the user moves from an online status to a non-online one. A
        // null new value or null new status counts as non-online. A null old value or null old
        // status does nothing.
        @Override
        protected Boolean handleChange(ContactItem oldValue, final ContactItem newValue,
                Boolean passive) {
            // Update status of all online friends to offline if current user's status go to offline
            if (oldValue != null
                    && oldValue.getStatus() != null
                    && oldValue.getStatus().isOnlineStatus()
                    && (newValue == null || newValue.getStatus() == null || !newValue
                    .getStatus().isOnlineStatus())) {
                ContactsHolder.this.processor
                        .updateFriendStatusToOffline(passive);
            }

            return null;
        }
    };

    /*
     * Packet listeners
     */
    // IQ
    private PacketArrivedEventListenerBase iqPacketListener = new PacketArrivedEventListenerBase() {
        @Override
        public boolean hits(MessagingEventArgs<PacketWrapper> args) {
            // Only IQ packets pass, which makes the cast in handleEvent hold.
            return args.getData().getPacket() instanceof IQ;
        }

        @Override
        protected Boolean handleEvent(Object sender, PacketWrapper data) {
            ContactsHolder.this.processor.onIq((IQ) (data.getPacket()));

            return null;
        }
    };

    // On presence
    private PacketArrivedEventListenerBase presencePacketListener = new PacketArrivedEventListenerBase() {
        @Override
        public boolean hits(MessagingEventArgs<PacketWrapper> args) {
            // Only Presence packets pass, which makes the cast in handleEvent hold.
            return args.getData().getPacket() instanceof Presence;
        }

        @Override
        protected Boolean handleEvent(Object sender, PacketWrapper data) {
            // The presence is wrapped together with the source and target jid info carried by the
            // packet wrapper.
            ContactsHolder.this.processor
                    .onPresence(new PresenceWrapper((Presence) (data
                            .getPacket()), data.getSourceJidInfo(), data
                            .getTargetJidInfo()));

            return null;
        }
    };

    /**
     * Friend list manipulation processor
     */
    private ContactsProcessor processor;

    /**
     * Initializes a new instance of the ContactsHolder class
     *
     * @param owner          The communication center
     * @param looperProvider The looper provider
     * @param events         Event center
     * @param jidParser      The jid parser to parse the jid
     * @param packetSender   Packet sender
     */
    public ContactsHolder(MessagingCommunicationCenter owner,
                          ImmutableLooperProvider looperProvider, MessagingEventHandlerHub events,
                          IJidParser jidParser, IPacketSender packetSender) {
        // The base class receives owner, looper provider, events and jid parser first, and
        // createProcessor reads them back through its getters.
        super(owner, looperProvider, events, jidParser);

        // Checked before createProcessor, so a null sender fails here rather than inside the
        // processor.
        ExceptionUtil.assertArgumentNotNull(packetSender, "packetSender");

        // createProcessor is overridable and runs inside this constructor, before any subclass
        // field initializer or constructor body, so overrides must not rely on subclass fields.
        // The Smack providers below go on the process-wide ProviderManager, so every new holder
        // registers the same element and namespace pairs again.
        this.processor = this.createProcessor(packetSender);

        // vCard provider for converting photo
        ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp",
                new VCardProvider());

        // Be kicked error
        ProviderManager.getInstance().addExtensionProvider(
                BeKickedError.TAG_NAME, BeKickedError.NAMESPACE,
                new BeKickedError.Provider());

        // Contact extension
        ProviderManager.getInstance().addExtensionProvider(
                ContactExtention.TAG_NAME, ContactExtention.NAMESPACE,
                new ContactExtention.Provider());

        // Mccp error
        ProviderManager.getInstance().addExtensionProvider(
                MCCPErrorExtension.TAG_NAME, MCCPErrorExtension.NAMESPACE,
                new MCCPErrorExtension.Provider());

        // Version
        ProviderManager.getInstance().addExtensionProvider(
                VersionExtention.TAG_NAME, VersionExtention.NAMESPACE,
                new VersionExtention.Provider());
    }

    /**
     * Subscribes the packet, message and status listeners
     */
    @Override
    protected void initialize() {
        // Subscribe incoming packet to handle friends
        this.getEvents().getInternalEvents()
                .addOnPacketArrivedListener(this, this.iqPacketListener);
        // Listeners are subscribed here rather than in the constructor, so no events reach them
        // before initialize runs. Packet listeners go on the internal events; message and
        // self-change listeners go on getEvents() directly.
        this.getEvents().getInternalEvents()
                .addOnPacketArrivedListener(this, this.presencePacketListener);

        // Subscribe message to enqueue recent contact
        this.getEvents().addOnRecieveMessageListener(this, this.messageListener);
        this.getEvents().addOnSendMessageListener(this,
                this.messageSendListener);
        this.getEvents().addOnMessageFeedbackListener(this,
                this.messageFeedbackListener);

        // Update friends' status when current user's status changes
        this.getEvents().addOnSelfChangedListener(this, this.updateFriendStatus);
    }

    /**
     * Gets the contact and status processor
     *
     * @return The processor
     */
    protected ContactsProcessor getProcessor() {
        return this.processor;
    }

    /**
     * Creates a new contact processor
     *
     * @param packetSender IQ packet sender to enqueue IQ packets
     * @return The created processor
     */
    protected ContactsProcessor createProcessor(IPacketSender packetSender) {
        // Passes this holder as owner, and takes looper provider, events and jid parser from the
        // base class getters.
        return new ContactsProcessor(this, this.getLooperProvider(),
                this.getEvents(), this.getJidParser(), packetSender);
    }

    /**
     * Sets recently contact active
     *
     * @param message The message to be stamped
     * @param countToAdd The count to be plused
     * @param passive        The event is from passive
     */
    public void setFriendActive(MessageWrapper message, Integer countToAdd,
                                Boolean passive) {
        this.processor.setFriendActive(message, countToAdd, passive);
    }


    /**
     * Removes recently contact
     *
     * @param account     The account to be changed
     * @param clearUnread Whether to clear unread messages
     */
    public void removeFriendActive(String account, boolean clearUnread) {
        this.processor.removeFriendActive(account, clearUnread);
    }

    /**
     * Adds or updates friend account
     *
     * @param user   The account
     * @param name   The account's name
     * @param groups The groups of the account
     * @throws Exception
     */
    public void addOrUpdateContract(String user, String name,
                                    String[] groups) throws Exception {
        this.processor.addOrUpdateContract(user, name, groups);
    }

    /**
     * Deletes a contact from friend list
     *
     * @param contact The contact to be deleted from friend list
     * @return true/false
     * @throws Exception
     */
    public boolean deleteContact(ContactItem contact) throws Exception {
        // contact must not be null, because its account is read before any check.
        ContactItem foundContact = this.getContactByAccount(contact
                .getAccount());
        // An account not in the list counts as already deleted and returns true without
        // unsubscribing.
        if (foundContact == null) {
            // Contact was deleted successfully
            return true;
        }

        // The removing item is applied only after unsubscribe succeeds, and both steps run under
        // the processor's operate lock.
        synchronized (this.processor.getOperateLocker()) {
            // Friend
            if (this.processor.unsubscribeContact(contact)) {
                // Unsubscribed successfully and then update contact to message center
                this.processor.doUpdateContact(new ContactItem(contact.getAccount(),
                        ContactTypeKind.removing), false, false, true);

                return true;
            }
        }

        // A failed unsubscribe leaves the local contact as it was and returns false.
        return false;
    }

    /**
     * Retrieves friend list
     *
     * @return The friend list
     */
    public List<ContactGroup> retrieveFriendList() {
        return this.processor.retrieveFriendList();
    }

    /**
     * Determines unread need indicator
     *
     * @return true if need
     */
    public boolean isUnreadNeedIndicator() {
        return this.processor.isUnreadNeedIndicator();
    }

    /**
     * Sets unread need indicator
     *
     * @param needIndicator true if need
     */
    public void setUnreadNeedIndicator(boolean needIndicator) {
        this.processor.setUnreadNeedIndicator(needIndicator);
    }

    /**
     * Determines friends already loaded into member collection
     *
     * @return true if yes
     */
    public boolean isFriendsLoaded() {
        return this.processor.isFriendsLoaded();
    }

    /**
     * Gets current account status
     *
     * @return The current status
     */
    public ConversationStatusKind getCurrentAccountStatus() {
        return this.processor.getCurrentAccountStatus();
    }

    /**
     * Changes current login user's online status
     *
     * @param status  The current user status need change to, its kind refer ConversationStatusKind
     * @param requiresActor The status need carry actor to active index
     * @param carryVersion  The status need carry actor version to active index
     * @param passive The event is from passive
     * @param mustSend      The flag indicate ignores current status then must send status command to server
     * @throws Exception
     */
    public void changeCurrentUserStatus(ConversationStatusKind status,
                                        Boolean requiresActor, Boolean carryVersion, Boolean passive, boolean mustSend)
            throws Exception {
        // The second argument is always false. The third is derived from
        // ConversationStatusKind.isOnlineStatus(status, true).
        this.processor.setCurrentUserStatus(status, false,
                ConversationStatusKind.isOnlineStatus(status, true),
                requiresActor, carryVersion, passive, mustSend);
    }

    /**
     * restart current status after login from another place
     *
     * @param requiresActor The status need carry actor to active index
     * @throws Exception
     */
    public void resumeCurrentUserStatus(boolean requiresActor, Boolean passive)
            throws Exception {
        // Re-applies the status already held, always with carryVersion true and mustSend false.
        // Whether it is sent again is left to the processor.
        this.changeCurrentUserStatus(this.getCurrentAccountStatus(),
                requiresActor, true, passive, false);
    }

    /**
     * Send current account status again;
     *
     * @param status       The status need send
     * @param requiresActor The status need carry actor to active index
     * @param carryVersion  The status need carry actor version to active index
     * @param mustSend      The status must be sent even status was not changed
     * @return Returns true if status was sent, false if status remains same with last one
     * @throws Exception
     */
    public final boolean sendCurrentUserStatus(ConversationStatusKind status,
                                               Boolean requiresActor, Boolean carryVersion, boolean mustSend)
            throws Exception {
        return this.processor.sendCurrentUserStatus(status, requiresActor,
                carryVersion, mustSend);
    }

    /**
     * Accepts a friend request
     *
     * @param account The request initiator's account
     * @throws Exception
     */
    public void acceptContactRequest(String account) throws Exception {
        this.processor.acceptContactRequest(account);
    }

    /**
     * Rejects a friend request
     *
     * @param account The request initiator's account
     * @throws Exception
     */
    public void rejectContactRequest(String account)
            throws Exception {
        this.processor.rejectContactRequest(account);
    }

    /**
     * Test if account is component
     *
     * @param contact The target contact to be tested
     * @return True if is component, false otherwise
     */
    public final boolean isComponent(ContactItem contact) {
        return this.processor.isComponent(contact);
    }

    /**
     * Test if account is component
     *
     * @param account The target account to be tested
     * @return True if is component, false otherwise
     */
    public final boolean isComponent(String account) {
        return this.processor.isComponent(account);
    }

    /**
     * Updates contact
     *
     * @param contact         The item to be updated
     * @param passive         The event is from passive
     * @param forbidPersist   Persist or not
     * @param requiresEvents  Fire events indicate to view components
     * @return How to update and changed property
     */
    public final ContactOperationResult doUpdateContact(
            ContactItem contact, Boolean passive, boolean forbidPersist,
            boolean requiresEvents) {
        return this.processor.doUpdateContact(contact, passive,
                forbidPersist, requiresEvents);
    }

    /**
     * Add a listener of current user status changed
     *
     * @param host           The component owner
     * @param selfChangeListener Personel changed listener
     */
    public void addOnSelfChangedListener(IDisposableHost host,
                                         SelfChangedListenerBase selfChangeListener) {
        // Add methods tie each listener to the given host; the matching remove methods take the
        // listener alone.
        this.getEvents().addOnSelfChangedListener(host, selfChangeListener);
    }

    /**
     * Remove a listener from list of current user status changed
     *
     * @param selfChangeListener Personel changed listener
     */
    public void removeOnSelfChangedListener(
            SelfChangedListenerBase selfChangeListener) {
        this.getEvents().removeOnSelfChangedListener(selfChangeListener);
    }

    /**
     * Add a contact list changed listener
     *
     * @param host                       The component owner
     * @param presenceChangeListener Presence changed listener
     */
    public void addOnContactChangedListener(IDisposableHost host,
                                            ContactChangedListenerBase presenceChangeListener) {
        this.getEvents()
                .addOnContactChangedListener(host, presenceChangeListener);
    }

    /**
     * Remove a contact list changed listener
     *
     * @param presenceChangeListener Presence changed listener
     */
    public void removeOnContactChangedListener(
            ContactChangedListenerBase presenceChangeListener) {
        this.getEvents().removeOnContactChangedListener(presenceChangeListener);
    }

    /**
     * Add a person label changed listener
     *
     * @param host                       The component owner
     * @param personLabelChangedListener The person label change processor
     */
    public void addOnPersonLabelChangedListener(IDisposableHost host,
                                                PersonLabelChangedListenerBase personLabelChangedListener) {
        this.getEvents().addOnPersonLabelChangedListener(host,
                personLabelChangedListener);
    }

    /**
     * Remove a person label changed listener
     *
     * @param personLabelChangedListener The person label change processor
     */
    public void removeOnPersonLabelChangedListener(
            PersonLabelChangedListenerBase personLabelChangedListener) {
        this.getEvents().removeOnPersonLabelChangedListener(
                personLabelChangedListener);
    }

    /**
     * Add a person photo changed listener
     *
     * @param host                 The component owner
     * @param photoChangedListener Photo changed listener
     */
    public void addOnPhotoChangedListener(IDisposableHost host,
                                          PhotoChangedListenerBase photoChangedListener) {
        this.getEvents().addOnPhotoChangedListener(host, photoChangedListener);
    }

    /**
     * Remove a person photo changed listener
     *
     * @param photoChangedListener Photo changed listener
     */
    public void removeOnPhotoChangedListener(
            PhotoChangedListenerBase photoChangedListener) {
        this.getEvents().removeOnPhotoChangedListener(photoChangedListener);
    }

    /**
     * Add a person status changed listener
     *
     * @param host                       The component owner
     * @param personStatusChangedListener The person status processor
     */
    public void addOnPersonStatusChangedListener(IDisposableHost host,
                                                 PersonStatusChangedListenerBase personStatusChangedListener) {
        this.getEvents().addOnPersonStatusChangedListener(host,
                personStatusChangedListener);
    }

    /**
     * Remove a person status changed listener
     *
     * @param personStatusChangedListener The person status processor
     */
    public void removeOnPersonStatusChangedListener(
            PersonStatusChangedListenerBase personStatusChangedListener) {
        this.getEvents().removeOnPersonStatusChangedListener(
                personStatusChangedListener);
    }

    /**
     * Add a subscribe person listener
     *
     * @param host              The component owner
     * @param subscribeListener Subscribe listener
     */
    public void addOnSubcribeListener(IDisposableHost host,
                                      SubscribeListenerBase subscribeListener) {
        this.getEvents().addOnSubcribeListener(host, subscribeListener);
    }

    /**
     * Remove a subscribe person listener
     *
     * @param subscribeListener Subscribe listener
     */
    public void removeOnSubcribeListener(
            SubscribeListenerBase subscribeListener) {
        this.getEvents().removeOnSubcribeListener(subscribeListener);
    }

    /**
     * Adds an unsubscribe person listener
     *
     * @param host                    The component owner
     * @param unsubscribeListener Unsubscribe listener
     */
    public void addOnUnsubcribeListener(IDisposableHost host,
                                        SubscribeListenerBase unsubscribeListener) {
        // Unsubscribe listeners share the SubscribeListenerBase type with subscribe listeners.
        // Only the hub method chosen keeps them apart.
        this.getEvents().addOnUnsubcribeListener(host, unsubscribeListener);
    }

    /**
     * Removes an unsubscribe person listener
     *
     * @param unsubscribeListener Unsubscribe listener
     */
    public void removeOnUnsubcribeListener(
            SubscribeListenerBase unsubscribeListener) {
        this.getEvents().removeOnUnsubcribeListener(unsubscribeListener);
    }

    /**
     * Adds active contact changed listener
     *
     * @param host                         The component owner
     * @param activeContactChangedListener Account changed listener
     */
    public void addOnActiveContactListener(IDisposableHost host,
                                           ActiveContactChangedListenerBase activeContactChangedListener) {
        this.getEvents().addOnActiveContectListener(host,
                activeContactChangedListener);
    }

    /**
     * Remove active contact changed listener
     *
     * @param activeContactChangedListener Account changed listener
     */
    public void removeOnActiveContectListener(
            ActiveContactChangedListenerBase activeContactChangedListener) {
        this.getEvents().removeOnActiveContectListener(
                activeContactChangedListener);
    }

    /**
     * Adds MSN BeKicked listener
     *
     * @param host              The component owner
     * @param msnBeKickedListener The MSN BeKicked listener
     */
    public void addOnMsnBeKickedListener(IDisposableHost host,
                                         BeKickedListenerBase msnBeKickedListener) {
        this.getEvents().addOnBeKickedListener(host, msnBeKickedListener);
    }

    /**
     * Removes MSN BeKicked listener
     *
     * @param msnBeKickedListener The MSN BeKicked listener
     */
    public void removeOnMsnBeKickedListener(
            BeKickedListenerBase msnBeKickedListener) {
        this.getEvents().removeOnBeKickedListener(msnBeKickedListener);
    }

    /**
     * Adds MCCP error listener
     *
     * @param host               The component owner
     * @param mccpErrorListener The listener of MCCP error
     */
    public void addOnMccpErrorListener(IDisposableHost host,
                                       MCCPErrorListenerBase mccpErrorListener) {
        this.getEvents().addOnMccpErrorListener(host, mccpErrorListener);
    }

    /**
     * Removes MCCP error listener
     *
     * @param mccpErrorListener The listener of MCCP error
     */
    public void removeOnMccpErrorListener(
            MCCPErrorListenerBase mccpErrorListener) {
        this.getEvents().removeOnMccpErrorListener(mccpErrorListener);
    }

    /**
     * Adds application version listener
     *
     * @param host                   The component owner
     * @param appVersionListener The listner to get user agent
     */
    public void addOnAppVersionListener(IDisposableHost host,
                                        AppVersionListenerBase appVersionListener) {
        this.getEvents().addOnAppVersionListener(host, appVersionListener);
    }

    /**
     * Removes application version listener
     *
     * @param appVersionListener The listner to get user agent
     */
    public void removeOnAppVersionListener(
            AppVersionListenerBase appVersionListener) {
        this.getEvents().removeOnAppVersionListener(appVersionListener);
    }

    /**
     * Retrieves a list of contact requests
     *
     * @return A list of friend account requests
     */
    public List<ContactItem> retrieveContactRequests() {
        // Reads the request list straight from the processor's contact collection.
        return this.processor.getContacts().retrieveRequestList();
    }

    /**
     * Count of contact requests
     *
     * @return Count of requests
     */
    public int countContactRequests() {
        // Builds the whole request list only to read its size.
        return this.processor.getContacts().retrieveRequestList().size();
    }

    /**
     * Gets current user's information
     *
     * @return Self information
     */
    public ContactItem getCurrentUserInfo() {
        return this.processor.getCurrentUserInfo();
    }

    /**
     * Gets current online status
     *
     * @return Refer to ConversationStatusKind
     */
    public ConversationStatusKind getCurrentStatus() {
        return this.processor.getCurrentStatus();
    }

    /**
     * Get contact info by account from friend's list
     *
     * @param account The contact's account
     * @return The friend affected, or null if failed
     */
    public ContactItem getContactByAccount(String account) {
        // Returns null when the account is not in the list.
        return this.processor.getContacts().findContactByAccount(account);
    }

    /**
     * Get contact info by user id from friend's list
     *
     * @param id The contact's id
     * @return The friend affected, or null if failed
     */
    public ContactItem getContactById(long id) {
        // Returns null when no contact has this id.
        return this.processor.getContacts().findContactById(id);
    }

    /**
     * Determine if friend is in my list
     *
     * @param account The target account
     * @return true if is my friend
     */
    public boolean isFriend(String account) {
        ContactItem contact = this.getContactByAccount(account);
        boolean ret;
        // Both an unknown account and a listed contact not marked as a friend give false.
        if (contact != null && contact.isFriend()) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Search friend list
     *
     * @param text The text to be searched
     * @return The result set
     */
    public List<ContactItem> searchFriends(String text) {
        return this.processor.getContacts().searchFriends(text);
    }

    /**
     * Retrieves active status friends.
     *
     * @param maxRetrievedCount The max count of retrieved friends
     * @return A list of friends in active status.
     */
    public List<ContactItem> retrieveActiveContactList(int maxRetrievedCount) {
        return this.processor.retrieveActiveContactList(maxRetrievedCount);
    }

    /**
     * Removes all unread for recent contacts
     */
    public void removeAllFriendActive() {
        this.processor.removeAllFriendActive();
    }

    /*
     * Other methods
     */

    /**
     * Get user's photo from server
     *
     * @param photo The photo code
     * @return User's photo data
     * @throws RetrievePersonInfomationException
     */
    public byte[] getPhotoByCode(String photo)
            throws RetrievePersonInfomationException {
        return this.processor.getPhotoByCode(photo);
    }

    /**
     * Upload user's photo to server
     *
     * @param fileSource Self photo uri
     * @return Uploading result
     */
    public boolean uploadPhoto(Uri fileSource) {
        return this.processor.uploadPhoto(fileSource);
    }

    /**
     * Update nickname
     *
     * @param nickname New nickname
     * @return The operation result
     */
    public boolean updateNickname(String nickname) {
        return this.processor.updateNickname(nickname);
    }

    /**
     * Update user label
     *
     * @param value new label string
     * @return The operation result
     */
    public boolean updateLabel(String value) {
        return this.processor.updateLabel(value);
    }

}
