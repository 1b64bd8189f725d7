/*
 * Adds login, logout and reconnect flows to the base connection holder, reading the account,
 * password and keep-logged-in flag from the application's preference center. initialize registers
 * two listeners. One reconnects when a component contact goes offline while the user is still
 * online. The other shows a centered long toast for an MCCP error, but only while this app's
 * package owns the top task. Each connection config is built from an XMPP server looked up through
 * a service invoker. login(String, String) wipes stored account data only when the account
 * changes, then hands off to login(boolean), which always disconnects first.
 */
package cn.telnolin.msn.backend;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.event.ComponentChangedListenerBase;
import cn.telnolin.messaging.common.event.MCCPErrorListenerBase;
import cn.telnolin.messaging.common.event.MessagingEventArgs;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.connection.ConnectionConfig;
import cn.telnolin.messaging.connection.ConnectionHolder;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.packet.MCCPErrorExtension;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.suites.toast.NormalToast;

public class MsnConnectionHolder extends ConnectionHolder {
    /**
     * Drops the connection and reconnects whenever the filter in hits accepts a component change.
     */
    private ComponentChangedListenerBase componentOffline = new ComponentChangedListenerBase(true) {

	@Override
	public boolean hits(MessagingEventArgs<ChangingEventArgs<ContactItem>> args) {
	    boolean ret = false;
	    if (super.hits(args)) {
		// The event is accepted only when the changed contact's new status is not online and the
		// current user's own status is still online, so a component dropping while the user is
		// already offline is ignored.
		if (!args.getData().getNewObject().getStatus().isOnlineStatus()
			&& MsnApplicationWithCenterHub.getInstance()
				.getCommunicationCenter(MsnConnectionHolder.this).getContactsHolder()
				.getCurrentStatus().isOnlineStatus()) {
		    ret = true;
		} else {
		    ret = false;
		}
	    }
	    return ret;
	}

	@Override
	protected Boolean handleChange(ContactItem oldValue, ContactItem newValue) {
	    LogUtil.i(MsnConnectionHolder.this, "Component became unavailiable, to relogin...");
	    try {
		// The disconnect must finish before the reconnect starts, because both calls are
		// synchronous. Any failure is logged and swallowed so the listener itself never throws.
		disconnectInSync(false, true);
		connectInSync(false, false);
	    } catch (Exception ex) {
		LogUtil.swallowThrowable(ex);
	    }
	    return null;
	}
    };

    /**
     * Shows an MCCP error's readable text as a toast. It returns null instead of true when the app
     * is not in the foreground.
     */
    private MCCPErrorListenerBase mccpErrorListener = new MCCPErrorListenerBase(false) {

	@Override
	protected Boolean handleMccpError(MCCPErrorExtension data) {
	    ActivityManager am = (ActivityManager) MsnApplicationWithCenterHub.getInstance()
		    .getSystemService(Context.ACTIVITY_SERVICE);
	    ComponentName topComponent = null;
	    try {
		// getRunningTasks(1) asks only for the top task. An empty list or a refused call throws
		// here, which leaves topComponent null so no toast is shown.
		topComponent = am.getRunningTasks(1).get(0).topActivity;
	    } catch (Exception e) {
		LogUtil.swallowThrowable(e);
	    }
	    Boolean handled;
	    if (topComponent != null
		    && topComponent.getPackageName().equals(
			    MsnApplicationWithCenterHub.getInstance().getPackageName())) {
		View view = MsnApplicationWithCenterHub.getInstance().getSystemServiceCenter()
			.getLayoutInflater().inflate(R.layout.dialog_reminder_msn, null);
		TextView text = (TextView) view.findViewById(R.id.title);
		TextView content = (TextView) view.findViewById(R.id.content);
		text.setText(data.getReadable());
		// The content line is hidden so the toast carries only the error text, set as the title,
		// next to the icon.
		content.setVisibility(View.GONE);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		image.setImageResource(R.drawable.reminder_icon_msn);

		NormalToast toast = new NormalToast(MsnApplicationWithCenterHub.getInstance(), view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show(Toast.LENGTH_LONG);
		handled = true;
	    } else {
		handled = null;
	    }
	    return handled;
	}
    };

    public MsnConnectionHolder(MessagingCommunicationCenter center,
	    ImmutableLooperProvider looperProvider, MessagingEventHandlerHub events,
	    IJidParser jidParser) {
	super(center, looperProvider, events, jidParser);
    }

    @Override
    protected void initialize() {
	super.initialize();
	// The listeners are registered after super.initialize, so the base event setup exists before
	// they are added.
	getEvents().addOnMccpErrorListener(this, mccpErrorListener);
	getEvents().getInternalEvents().addOnComponentChangedListener(this, componentOffline);
    }

    @Override
    protected ConnectionConfig createConnectionConfig() throws Exception {
	// Stays null when the server lookup returns no server, so callers receive no config at all.
	ConnectionConfig ret = null;
	MsnXmppServer srv = new MsnXmppServerServiceInvoker(this).retrieveXmppServer();
	if (srv != null) {
	    ret = new ConnectionConfig();
	    ret.setId(getJidParser().getTransformedName(
		    MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getMyAccount()));
	    ret.setPassword(MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
		    .getMyPassword());
	    ret.setHost(srv.getServer());
	    ret.setPort(srv.getPort());
	    ret.setServiceName("chat.example");
	    ret.setResourceId(MsnApplicationWithCenterHub.getInstance().getConfigurationCenter()
		    .getMessagingResourceId());
	    LogUtil.v(this, "multi-language:generate res id \"%s\"", ret.getResourceId());
	}
	return ret;
    }

    /**
     * Does anything only while connected. It logs out without clearing the keep-logged-in flag,
     * sending offline presence or clearing notifications, then calls login(false), which
     * reconnects only if the flag is still set. Returns false when not connected or when login
     * throws.
     */
    public boolean flashDisconnect(boolean clearResourceData) {
	boolean ret = false;
	if (getConnector().isConnected()) {

	    logout(false, false, false, clearResourceData);
	    try {
		ret = login(false);
	    } catch (Exception e) {
		LogUtil.swallowThrowable(e);
	    }
	}

	return ret;
    }

    public boolean login(String account, String password) throws Exception {
	String oldAccount = MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
		.getMyAccount();
	// TextUtils.equals treats two nulls as equal, so a null-to-null call skips the wipe. Old data
	// is cleared before the new account is stored, and the data center is then re-initialized, all
	// inside one lock on the data center.
	if (!TextUtils.equals(account, oldAccount)) {
	    synchronized (MsnApplicationWithCenterHub.getInstance().getDataCenter(this)) {
		MsnApplicationWithCenterHub.getInstance().getDataCenter(this).clearAccountData();
		MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setMyAccount(account);
		MsnApplicationWithCenterHub.getInstance().getDataCenter(this).ensureInitialize();
	    }
	}
	MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setMyPassword(password);
	return login(true);
    }

    /**
     * Always disconnects and clears notifications first. The connection is attempted only if the
     * keep-logged-in flag is set, either already or here when setLoginFlag is true.
     */
    public boolean login(boolean setLoginFlag) throws Exception {
	boolean ret = false;
	LogUtil.d(this, "Ensuring disconnected before login...");
	disconnectInSync(false, true);
	MsnApplicationWithCenterHub.getInstance().getNotificationCenter(this).clear();
	if (setLoginFlag) {
	    MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setKeepMeLoggedIn(true);
	}
	if (MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().needKeepMeLoggedIn()) {
	    LogUtil.d(this, "To login for user %s...", getJidParser().getCurrentAccount());
	    try {
		connectInSync(true, false);
		ret = getConnector().isConnected();
	    } finally {
		if (!ret) {
		    MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
			    .setKeepMeLoggedIn(false);
		}
	    }
	    LogUtil.d(this, "Login completed for user %s with result:%s.",
		    getJidParser().getCurrentAccount(), ret);
	}
	return ret;
    }

    public void loginAsync() {
	// Starts a background connect only when the user chose to stay logged in.
	if (MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().needKeepMeLoggedIn()) {
	    LogUtil.d(this, "To asynchroniously login for user %s...", getJidParser()
		    .getCurrentAccount());
	    connectAsync(false);
	}
    }

    public boolean logout(boolean setLoginFlag, boolean needSendOffline,
	    boolean clearNotification, boolean clearResourceData) {
	boolean ret;
	LogUtil.d(this, "To logout for user %s...", getConnection() == null ? null : getConnection()
		.getUser());
	if (setLoginFlag) {
	    MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setKeepMeLoggedIn(false);
	}
	// Offline presence is sent before the disconnect below, while the connection can still carry
	// it. A failure here is swallowed so the disconnect still runs.
	if (needSendOffline) {
	    try {
		MsnApplicationWithCenterHub.getInstance()
			.getCommunicationCenter(this)
			.getContactsHolder()
			.sendCurrentUserStatus(ConversationStatusKind.OFFLINE, false, false, false);
	    } catch (Exception e) {
		LogUtil.swallowThrowable(e);
	    }
	}
	disconnectInSync(true, false);
	// Succeeds only if the connector reports it is no longer connected. Account data, and
	// optionally notifications and resource data, are cleared only in that case.
	ret = getConnector().isConnected() ? false : true;
	if (ret) {
	    if (clearNotification) {
		MsnApplicationWithCenterHub.getInstance().getNotificationCenter(this).clear();
	    }
	    MsnApplicationWithCenterHub.getInstance().getDataCenter(this).clearAccountData();
	    if (clearResourceData) {
		MsnApplicationWithCenterHub.getInstance().getDataCenter(this).clearResourceData();
	    }
	}
	return ret;
    }

}
