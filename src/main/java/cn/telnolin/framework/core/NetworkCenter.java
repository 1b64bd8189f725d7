/*
 * Tracks the device's network state for the application: initialize turns off HTTP keep-alive,
 * creates a connectivity event and registers a broadcast receiver for connectivity changes. On
 * each broadcast the receiver reads the active network from the ConnectivityManager, and
 * runConnectivityChanged stores it as the latest snapshot and fires the event with the previous
 * and new snapshots. Listeners attach through addOnConnectivityChangeListener, which needs
 * initialize to have run first because the event handler is created there. hasActiveNetwork,
 * getActiveNetworkIdentity and checkAPN query the current active network directly and do not read
 * the stored snapshot.
 */
package cn.telnolin.framework.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.framework.utilities.event.ChangingEventListenerBase;
import cn.telnolin.framework.utilities.event.EventHandler;

/**
 * 网络中枢类，负责处理网络相关的功能。
 */
public class NetworkCenter extends ApplicationCenterWithRoutineBase {

    /**
     * Name given to the connectivity event handler when initialize creates it.
     */
    private static final String EVENT_NAME_CONNECTIVITY_CHANGED = "connectivityChanged";

    private EventHandler<NetworkCenter, ConnectivityChangedArgs, ConnectivityChangedListenerBase> onConnectivityChanged;
    /**
     * Snapshot from the last broadcast; it is null until the first one arrives, and that null
     * becomes the previous value of the first event.
     */
    private ConnectivityInfo latestConnectivityInfo;
    private ConnectivityChangeReceiver receiver;

    public NetworkCenter(ApplicationWithCenterHub app) {
        super(app);
    }

    @Override
    public void initialize() {
        // disable default Keep-Alive policy
        System.setProperty("http.keepAlive", String.valueOf(false));
        // The handler uses the default non-UI looper provider from EventHandler, and it must exist
        // before the receiver is registered below, because onReceive ends up calling
        // executeListeners on it.
        onConnectivityChanged = new EventHandler<NetworkCenter, ConnectivityChangedArgs, ConnectivityChangedListenerBase>(
                this,
                EVENT_NAME_CONNECTIVITY_CHANGED,
                EventHandler.defaultNonUiLooperProvider);
        receiver = new ConnectivityChangeReceiver();
        // Registered on the application context with the platform's connectivity-change broadcast
        // action, so the receiver is tied to the application rather than to any activity.
        getApplication().registerReceiver(
                receiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void addOnConnectivityChangeListener(IDisposableHost host,
            ConnectivityChangedListenerBase listener) {
        this.onConnectivityChanged.addListener(
                host,
                listener);
    }

    public void removeOnConnectivityChangeListener(ConnectivityChangedListenerBase listener) {
        this.onConnectivityChanged.removeListener(listener);
    }

    /**
     * Replaces the snapshot before firing so the args carry both old and new values; for example,
     * the first broadcast with Wi-Fi up gives old null and new (true, "WIFI").
     */
    private void runConnectivityChanged(boolean active, String identity) {
        ConnectivityInfo oldInfo = latestConnectivityInfo;
        latestConnectivityInfo = new ConnectivityInfo(active, identity);
        onConnectivityChanged.executeListeners(
                this,
                new ConnectivityChangedArgs(
                        oldInfo,
                        latestConnectivityInfo),
                null);
    }

    public boolean hasActiveNetwork() {
        // Only the CONNECTED state counts, so a network that is still connecting, or no active
        // network at all, gives false.
        NetworkInfo ni = getApplication().getSystemServiceCenter().getConnectivityManager()
                .getActiveNetworkInfo();
        return ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
    }

    public String getActiveNetworkIdentity() {
        NetworkInfo ni = getApplication().getSystemServiceCenter().getConnectivityManager()
                .getActiveNetworkInfo();
        // Returns the type name of the active network, such as "WIFI" or "MOBILE", and null when
        // there is no active network.
        return ni == null ? null : ni.getTypeName();
    }

    /**
     * Compares each entry with the active network's extra info, ignoring case, and stops at the
     * first match; a null array, no active network or null extra info all give false.
     */
    public boolean checkAPN(String[] apns) {
        boolean ret = false;
        if (apns != null) {
            NetworkInfo ani = ApplicationWithCenterHub.getInstance()
                    .getSystemServiceCenter()
                    .getConnectivityManager()
                    .getActiveNetworkInfo();
            if (ani != null) {
                for (String apn : apns) {
                    ret = apn.equalsIgnoreCase(ani.getExtraInfo());
                    if (ret) {
                        break;
                    }
                }
            }
        }
        return ret;
    }

    private class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read back from ConnectivityManager rather than from the intent's
            // extras, so both values describe the active network at the time the broadcast is
            // handled.
            boolean active = hasActiveNetwork();
            String identity = getActiveNetworkIdentity();
            LogUtil.d(
                    NetworkCenter.this,
                    "Received CONNECTIVITY_CHANGE event, network active = %s, identity = %s.",
                    active,
                    identity);
            runConnectivityChanged(
                    active,
                    identity);
        }
    }

    /**
     * Immutable pair of the active flag and the network type name, used as the old and new values
     * in ConnectivityChangedArgs.
     */
    public static class ConnectivityInfo {
        private boolean active;
        private String Identity;

        public ConnectivityInfo(boolean active, String identity) {
            super();
            this.active = active;
            Identity = identity;
        }

        public final boolean getActive() {
            return active;
        }

        public final String getIdentity() {
            return Identity;
        }
    }

    public static class ConnectivityChangedArgs extends
            ChangingEventArgs<ConnectivityInfo> {

        public ConnectivityChangedArgs(ConnectivityInfo previousIsActive,
                ConnectivityInfo currentIsActive) {
            super(
                    previousIsActive,
                    currentIsActive);
        }

        public final boolean isPreviousActive() {
            // A null snapshot, which the first event has as its old value, counts as inactive; the
            // identity getters below give null for it.
            return getOldObject() != null && getOldObject().getActive();
        }

        public final boolean isCurrentActive() {
            return getNewObject() != null && getNewObject().getActive();
        }

        public final String getPreviousIdentity() {
            return getOldObject() == null ? null : getOldObject().getIdentity();
        }

        public final String getCurrentIdentity() {
            return getNewObject() == null ? null : getNewObject().getIdentity();
        }

        @Override
        public boolean actuallyChanged() {
            // True when the active flag or the identity differs, with TextUtils.equals treating
            // two nulls as equal; for example, old (true, "WIFI") and new (true, "MOBILE") is a
            // change, while two (false, null) snapshots are not.
            return isPreviousActive() != isCurrentActive() ||
                    !TextUtils.equals(
                            getPreviousIdentity(),
                            getCurrentIdentity());
        }
    }

    public static abstract class ConnectivityChangedListenerBase
            extends
            ChangingEventListenerBase<NetworkCenter, ConnectivityInfo, ConnectivityChangedArgs> {
        /**
         * careActuallyChangedOnly is handed unchanged to ChangingEventListenerBase.
         */
        protected ConnectivityChangedListenerBase(boolean careActuallyChangedOnly) {
            super(careActuallyChangedOnly);
        }
    }
}
