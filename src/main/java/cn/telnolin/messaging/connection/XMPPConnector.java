/*
 * Drives a single Smack XMPP connection through the OFFLINE, CONNECTING and ONLINE states and
 * reports each change through the shared event hub. The public methods only post runnables to a
 * Handler on the provider's looper. The synchronized do* methods then run there in posting order.
 * A connect request goes launchConnect, then one or more doConnect attempts, then finalizeConnect,
 * which fires the connect-finished listeners. Retries are posted with the tokenConnecting token,
 * so removeConnectingRunnables can cancel them all at once. The status, result, error and
 * behaviorFlags fields hold the state that these steps share.
 */
package cn.telnolin.messaging.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.common.BehaviorFlags;
import cn.telnolin.messaging.common.ConnectionResultKind;
import cn.telnolin.messaging.common.MessagingStatusKind;
import cn.telnolin.messaging.common.event.MessagingInternalEventHandlerHub;
import cn.telnolin.messaging.common.event.MessagingStatusChangedEventArgs;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.CustomXMPPConnection;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class XMPPConnector
{
    private final static String EVENT_NAME_CONNECT_FINISHED = "connectFinished";
    private final static String EVENT_NAME_DISCONNECT_FINISHED = "disconnectFinished";
    
    private final MessagingInternalEventHandlerHub events;
    private final ImmutableLooperProvider runningLooperProvider;
    private final IConnectorConfigProvider configProvider;
    private Handler handler;
    
    /**
     * Counts login failures since the last launchConnect from OFFLINE. The third failure ends the
     * attempt with AUTH_FAILED.
     */
    private int authFailureCount;
    /**
     * Set only when the config provider throws. It is carried in the event args and cleared once
     * the connect-finished event has fired.
     */
    private Exception error;
    private ConnectionConfig config;
    /**
     * Delay in milliseconds used by reconnect when it gets no interval. Nothing in this class
     * reassigns it.
     */
    private int retryInterval = 3000;
    private CustomXMPPConnection connection;
    private boolean autoReconnect;
    
    /**
     * Starts OFFLINE. connectResult stays null until the first setStatus call.
     */
    private MessagingStatusKind messagingStatus = MessagingStatusKind.OFFLINE; 
    private ConnectionResultKind connectResult;        
    private final JabberConnectionListener connectListener = new JabberConnectionListener();
    /**
     * Handler token for connect attempts and retries. Runnables posted with a null token, such as
     * public requests, are not removed by removeConnectingRunnables.
     */
    private final Object tokenConnecting = new Object();
     
    private EventHandler<XMPPConnector, ConnectActionFinishedEventArgs, ConnectActionFinishedListenerBase> onConnectFinished;    
    private EventHandler<XMPPConnector, ConnectActionFinishedEventArgs, ConnectActionFinishedListenerBase> onDisconnectFinished;
    /**
     * Flags from the latest connect request. setStatus falls back to them when given no flags, and
     * needOutputError reads them. They are reset to 0 after each connect-finished event.
     */
    private int behaviorFlags = 0;
    
    /**
     * Supplies the configuration on demand. An exception thrown here is stored in error, and the
     * attempt then fails with ERROR.
     */
    public static interface IConnectorConfigProvider
    {
        public ConnectionConfig obtainConnectionConfig() throws Exception;
    }
    
    /**
     * Registered on the connection once it is online. Only connectionClosedOnError acts: it calls
     * drop(true), so the drop runs on the looper thread, not on Smack's thread.
     */
    private class JabberConnectionListener implements ConnectionListener
    {
        @Override
        public void connectionClosed()
        {
            LogUtil.i(this, "Xmpp connection closed.");
        }

        @Override
        public void connectionClosedOnError(Exception e)
        {
            LogUtil.i(this, e, "Xmpp connection closed on error.");
            drop(true);
        }

        @Override
        public void reconnectingIn(int seconds)
        {
            LogUtil.i(this, "Xmpp connection is reconnecting in % seconds...", seconds);
        }

        @Override
        public void reconnectionSuccessful()
        {
            LogUtil.i(this, "Xmpp connection reconnected.");
        }

        @Override
        public void reconnectionFailed(Exception e)
        {
            LogUtil.i(this, e, "Xmpp connection reconnected failed on error.");
        }
        
        /**
         * Adds the listener only while the socket is connected. It locks on the listener instance,
         * not on the connector.
         */
        public synchronized void ensureListenerRegistered()
        {
            if (connection != null && connection.isConnected())
            {
                connection.addConnectionListener(this);
            }
        }
    }
    
    /**
     * Takes a snapshot of status, result and error at the moment the event fires. Later changes to
     * the connector do not alter it.
     */
    public static class ConnectActionFinishedEventArgs extends StateEventArgs<MessagingStatusKind>
    {
        private ConnectionResultKind result;
        private Exception error;
        
        public ConnectActionFinishedEventArgs(MessagingStatusKind status, ConnectionResultKind result, Exception error)
        {
            super(status);
            this.result = result;
            this.error = error;
        }
        
        public final ConnectionResultKind getResult()
        {
            return this.result;
        }
        
        public final Exception getError()
        {
            return this.error;
        }
    }
    
    public abstract static class ConnectActionFinishedListenerBase 
        extends EventListenerBase<XMPPConnector, ConnectActionFinishedEventArgs>
    {
        @Override
        public boolean requiresRemove()
        {
            return true;
        }
    }
    
    /**
     * Passes nulls, so launchConnect keeps the current behaviorFlags. Used for retries scheduled
     * with forConnecting false.
     */
    private final Runnable rLaunchConnect = new Runnable()
    {
        @Override
        public void run()
        {
            launchConnect(null, null, null);
        }
    };
    
    /**
     * Reused as the retry step of an attempt in progress. It is always posted with
     * tokenConnecting.
     */
    private final Runnable rDoConnect = new Runnable()
    {
        @Override
        public void run()
        {
            doConnect();
        }
    };
    
    private final Runnable rDoCheckResumeConnect = new Runnable()
    {
        @Override
        public void run()
        {
            doCheckResumeConnect();
        }
    };
    
    /**
     * All three collaborators must be non-null. Each EventHandler is created per instance, so
     * listeners belong to this connector.
     */
    public XMPPConnector(
        MessagingInternalEventHandlerHub events,
        ImmutableLooperProvider runningLooperProvider,
        IConnectorConfigProvider configProvider,
        boolean autoReconnect )
    {
        ExceptionUtil.assertArgumentNotNull(events, "events");
        ExceptionUtil.assertArgumentNotNull(runningLooperProvider, "runningLooperProvider");
        ExceptionUtil.assertArgumentNotNull(configProvider, "configProvider");
        
        this.events = events;
        this.runningLooperProvider = runningLooperProvider;
        this.configProvider = configProvider;
        this.autoReconnect = autoReconnect;
        this.onConnectFinished = new EventHandler<XMPPConnector, ConnectActionFinishedEventArgs, ConnectActionFinishedListenerBase>(
            this, EVENT_NAME_CONNECT_FINISHED, null);
        this.onDisconnectFinished = new EventHandler<XMPPConnector, ConnectActionFinishedEventArgs, ConnectActionFinishedListenerBase>(
            this, EVENT_NAME_DISCONNECT_FINISHED, null);
        
        // Static Smack flag, so it affects every XMPPConnection in the process, not just this one.
        XMPPConnection.DEBUG_ENABLED = 
            ApplicationWithCenterHub.getInstance().getConfigurationCenter().isLogDebuggable();
    }
    
    private Looper getLooper()
    {
        return this.runningLooperProvider.getImmutableLooper();
    }
    
    /**
     * The Handler is created on first use and bound to the provider's looper. Every posted
     * runnable therefore runs on that one thread, in order.
     */
    private Handler getHandler()
    {
        if (this.handler == null)
        {
            synchronized (this)
            {
                if (this.handler == null)
                {
                    this.handler = new Handler(getLooper());
                }
            }
        }
        
        return this.handler;
    }
    
    /**
     * A negative delay is clamped to 0. Example: a delay of 3000 at uptime 10000 schedules the
     * runnable for 13000, tagged with tokenConnecting when forConnecting is true.
     */
    private void postRunnable(Runnable r, long delayMillis, boolean forConnecting)
    {
        this.getHandler().postAtTime(r, forConnecting ? tokenConnecting : null, 
            SystemClock.uptimeMillis() + (delayMillis < 0 ? 0 : delayMillis));
    }
    
    /**
     * Removes only token-tagged runnables, that is pending rDoConnect and rLaunchConnect retries.
     */
    private synchronized void removeConnectingRunnables()
    {
        LogUtil.v(this, "Removing runnables for peding connect...");
        this.getHandler().removeCallbacksAndMessages(this.tokenConnecting);
    }
    
    /**
     * Acts only while config is null. If the provider throws, cfg stays null, so the exception is
     * kept in error and an IllegalStateException follows. doConnect catches this and turns it into
     * ERROR.
     */
    private synchronized void ensureConfig(boolean checkConnectionCreated)
    {
        if (this.config == null)
        {
            ConnectionConfig cfg = null;
            
            try
            {
                cfg = this.configProvider.obtainConnectionConfig();
            }
            catch (Exception ex)
            {
                this.error = ex;
            }
            
            if (cfg == null)
            {
                throw new IllegalStateException("Failed to obtain connection configuration.");
            }
            
            this.setConfig(cfg);
            
            if (checkConnectionCreated)
            {
                if (this.connection == null)
                    throw new IllegalStateException("Failed to create connection.");
            }
        }
    }
    
    private synchronized void setConfig(ConnectionConfig config)
    {
        LogUtil.v(this, "Setting connection config (%s)...", config);
        
        // A different config arriving while not OFFLINE first disconnects. That sets the status to
        // OFFLINE with DISCONNECTED.
        if (assertConfigChanged(config) && this.messagingStatus != MessagingStatusKind.OFFLINE)
        {
            doDisconnect(null, null, null, false);
        }
        
        this.config = config;
        
        // A null config drops the connection reference, so the next ensureConfig must rebuild
        // both.
        if (this.config == null)
        {
            this.connection = null;
        }
        else
        {
            this.ensureConnectionCreated();
        }
    }
    
    /**
     * Returns true when exactly one config is null, or when any of id, address, host, password,
     * resource id, service name or port differ. The same reference, including both null, gives
     * false. TextUtils.equals treats two nulls as equal.
     */
    private boolean assertConfigChanged(ConnectionConfig config)
    {
        boolean ret = false;
        if (this.config != config)
        {
            if (this.config == null || config == null)
            {
                ret = true;
            }
            else
            {
                if (TextUtils.equals(this.config.getId(), config.getId())
                    && TextUtils.equals(this.config.getAddress(), config.getAddress())
                    && TextUtils.equals(this.config.getHost(), config.getHost())
                    && TextUtils.equals(this.config.getPassword(), config.getPassword())
                    && TextUtils.equals(this.config.getResourceId(), config.getResourceId())
                    && TextUtils.equals(this.config.getServiceName(), config.getServiceName())
                    && this.config.getPort() == config.getPort())
                {
                    ret = false;
                }
                else
                {
                    ret = true;
                }
            }
        }
        
        return ret;
    }
    
    public final CustomXMPPConnection getConnection()
    {
        return this.connection;
    }
    
    /**
     * The connection is built from host, port and service name only. Id, password and resource id
     * are used later at login.
     */
    private void ensureConnectionCreated()
    {
        if (this.connection == null && this.config != null)
        {
            this.connection = new CustomXMPPConnection(
                        this.config.getHost(), 
                        this.config.getPort(),
                        this.config.getServiceName());
        }
    }
    
    private long getRetryInterval()
    {
        return retryInterval;
    }
    
    /**
     * Posted with a null token, so a pending removeConnectingRunnables cannot cancel the request
     * itself. The flags take effect only when the runnable runs.
     */
    public final void connect(final IDisposableHost host, final ConnectActionFinishedListenerBase triggerCallback, final int behaviorFlags)
    {
        LogUtil.v(this, "Tending to connect (triggerCallback:%s, behaviorFlags: %x)...", triggerCallback, behaviorFlags);
        postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                launchConnect(host, triggerCallback, behaviorFlags);
            }
        }, 0, false);
    }
    
    /**
     * Null flags keep the current value. From OFFLINE it resets the auth count, cancels stale
     * retries and schedules a fresh attempt. From ONLINE it fires the listeners at once. While
     * CONNECTING it only adds the listener, which fires when the attempt ends.
     */
    private synchronized void launchConnect(IDisposableHost host, ConnectActionFinishedListenerBase triggerCallback, Integer behaviorFlags)
    {
        if (behaviorFlags != null)
        {
            this.behaviorFlags = behaviorFlags;
        }
        
        this.onConnectFinished.addListener(host, triggerCallback);
        
        if (this.messagingStatus == MessagingStatusKind.OFFLINE)
        {
            LogUtil.d(this, "Launching connect...");
            
            this.authFailureCount = 0;
            this.removeConnectingRunnables();
            postRunnable(rDoConnect, 0, true);
        }
        else if (this.messagingStatus != MessagingStatusKind.CONNECTING)
        {
            this.finalizeConnect(false);
        }
    }
    
    /**
     * Makes one attempt. The status it leaves behind decides between retrying and finalizing.
     */
    private synchronized void doConnect()
    {
        try
        {
            ensureConfig(true);
            
            if (this.messagingStatus == MessagingStatusKind.OFFLINE)
            {
                // Only the first attempt raises CONNECTING. Retries find it already set, so no
                // repeated event fires.
                setStatus(MessagingStatusKind.CONNECTING, null, null);
            }
            
            if (!this.connection.isConnected())
            {
                LogUtil.d(this, "Connecting to %s...", this.config.getAddress());
                this.connection.connect();
                LogUtil.i(this, "Connecting completed.");
            }
            
            if (this.connection.isConnected())
            {
                if (!this.connection.isAuthenticated())
                {
                    try
                    {
                        LogUtil.d(this, "Authenticating %s...", this.config.getId());
                        this.connection.login(this.config.getId(), this.config.getPassword(), this.config.getResourceId());
                        LogUtil.i(this, "Authenticating completed.");
                    }
                    catch (XMPPException ex)
                    {
                        LogUtil.w(this, ex, "Xmpp authenticate failed.");
                        // Example: the first and second failures give counts 1 and 2, leave status
                        // CONNECTING and retry after 3000 ms. The third gives 3, which is above 2,
                        // so the status becomes OFFLINE.
                        this.authFailureCount++;
                        
                        if (this.authFailureCount > 2)
                        {
                            LogUtil.i(this, "Authentication fails over threshold, connection stoped.");
                            setStatus(MessagingStatusKind.OFFLINE, ConnectionResultKind.AUTH_FAILED, null);
                        }
                    }
                }
                
                // Failing the check means login failed this round. The socket is closed, so the
                // next attempt connects from scratch.
                if (this.messagingStatus == MessagingStatusKind.CONNECTING && this.connection.isAuthenticated())
                {
                    this.setStatus(MessagingStatusKind.ONLINE, ConnectionResultKind.SUCCEEDED, null);
                }
                else
                {
                    this.connection.disconnect();
                }
            }
        }
        catch (Exception ex)
        {
            LogUtil.w(this, ex, "Error happened while connecting.");
            this.setStatus(MessagingStatusKind.OFFLINE, ConnectionResultKind.ERROR, null);
        }
        
        // Still CONNECTING means the auth threshold has not been reached, so the attempt is
        // continued after retryInterval.
        if (this.messagingStatus == MessagingStatusKind.CONNECTING)
        {
            reconnect(null, true);
        } 
        else 
        { 
            // An ERROR is retried quietly unless the flags ask to output errors and an exception
            // was recorded. Only a config provider failure records one, so socket errors are
            // always retried.
            if (this.messagingStatus == MessagingStatusKind.OFFLINE
                && this.connectResult == ConnectionResultKind.ERROR
                && (!needOutputError() || this.error == null))
            {
                reconnect(null, true);
            }
            else 
            {
                finalizeConnect(true);
            }
        }
    }
    
    /**
     * Cancels pending retries before notifying. When told to determine the status, an ONLINE
     * result also registers the connection listener.
     */
    private synchronized void finalizeConnect(boolean determineConnectionStatus)
    {
        LogUtil.d(this, "Finalizing connect (determineConnectionStatus:%s)...", determineConnectionStatus);
        
        this.removeConnectingRunnables();
        
        if (determineConnectionStatus)
        {
            if (this.messagingStatus == MessagingStatusKind.ONLINE)
            {
                connectListener.ensureListenerRegistered();
            }
            else if (this.messagingStatus == MessagingStatusKind.CONNECTING)
            {
                LogUtil.i(this, "Canceled connecting.");
                this.setStatus(MessagingStatusKind.OFFLINE, ConnectionResultKind.CANCELED, null);
            }
        }
        
        // Fires with the current status. A launchConnect made while ONLINE reports ONLINE together
        // with the stored result.
        this.fireConnectActionFinishEvent(this.onConnectFinished, true);
        LogUtil.d(this, "Connect finalized.");
    }
    
    /**
     * Clearing resets error and behaviorFlags, so they apply to one connect cycle only.
     */
    private synchronized void fireConnectActionFinishEvent(
        EventHandler<XMPPConnector, ConnectActionFinishedEventArgs, ConnectActionFinishedListenerBase> event,
        boolean requiresClearFlags)
    {
        event.executeListeners(this, new ConnectActionFinishedEventArgs(this.messagingStatus, this.connectResult, this.error), null);
        
        if (requiresClearFlags)
        {
            this.error = null;
            this.behaviorFlags = 0;
        }
    }
    
    /**
     * A null interval means retryInterval. With forConnecting true, rDoConnect continues the same
     * attempt and keeps the auth count. Otherwise rLaunchConnect restarts through launchConnect,
     * which resets that count when OFFLINE. Both are token-tagged.
     */
    private synchronized void reconnect(Long interval, boolean forConnecting)
    {
        long itv;
        if (interval == null)
        {
            itv = this.getRetryInterval();
        }
        else
        {
            itv = interval;
        }
        
        LogUtil.i(this, "Tending to retry connect in %d ms...", itv);
        
        if (forConnecting)
        {
            this.postRunnable(this.rDoConnect, itv, true);
        }
        else
        {
            this.postRunnable(this.rLaunchConnect, itv, true);
        }
    }
    
    /**
     * Schedules a relaunch only while autoReconnect is on.
     */
    private synchronized void checkReconnect(Long interval)
    {
        if (this.autoReconnect)
        {
            reconnect(interval, false);
        }
    }
    
    public final void checkResumeConnect()
    {
        LogUtil.v(this, "Tending to check resume connect...");
        postRunnable(rDoCheckResumeConnect, 0, false);
    }
    
    /**
     * Resumes only after DROPPED or ERROR while OFFLINE, not after DISCONNECTED, AUTH_FAILED or
     * CANCELED. autoReconnect is not consulted here.
     */
    private synchronized void doCheckResumeConnect()
    {
        LogUtil.d(this, "Checking to resume connection when status is: %s,%s...", this.messagingStatus, this.connectResult);
        
        if (this.messagingStatus == MessagingStatusKind.OFFLINE
            && (this.connectResult == ConnectionResultKind.DROPPED 
            || this.connectResult == ConnectionResultKind.ERROR))
        {
            reconnect(null, false);
        }
    }
    
    public final MessagingStatusKind getStatus()
    {
        return this.messagingStatus;
    }
    
    /**
     * Fires the hub event even when the status does not change, for example OFFLINE to OFFLINE.
     * Null flags fall back to the stored behaviorFlags.
     */
    private final synchronized void setStatus(MessagingStatusKind status, 
        ConnectionResultKind result, Integer behaviorFlags)
    {
        MessagingStatusKind oldStatus = this.messagingStatus;
        this.messagingStatus = status;
        this.connectResult = result;
        
        LogUtil.d(this, "Connection status changed from %s to %s (behaviorFlags: %s overwriting 0x%x).", 
            oldStatus, this.messagingStatus, behaviorFlags, this.behaviorFlags);
        
        this.events.fireMessagingStatusChangedEvent(
            new MessagingStatusChangedEventArgs(oldStatus, this.messagingStatus, 
                behaviorFlags == null ? this.behaviorFlags : behaviorFlags));
    }
    
    /**
     * Cancels pending retries first, so a scheduled attempt cannot reconnect after the disconnect.
     */
    public final void disconnect(final IDisposableHost host, final ConnectActionFinishedListenerBase triggerCallback, final int behaviorFlags)
    {
        LogUtil.v(this, "Tending to disconnect (triggerCallback:%s, behaviorFlags: %x)...", triggerCallback, behaviorFlags);
        
        postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                removeConnectingRunnables();
                doDisconnect(host, triggerCallback, behaviorFlags, false);
            }
        }, 0, false);
    }
    
    private synchronized void doDisconnect(
        IDisposableHost host, 
        ConnectActionFinishedListenerBase triggerCallback,
        Integer behaviorFlags, 
        boolean forbidChangeStatus)
    {
        LogUtil.d(this, "Disconnecting...");
        
        this.onDisconnectFinished.addListener(host, triggerCallback);
        
        // Computed before the status changes. It is true while an attempt runs or while an ERROR
        // awaits its retry, because connect listeners are still waiting in both cases.
        boolean isConnecting = this.messagingStatus == MessagingStatusKind.CONNECTING
            || (this.messagingStatus == MessagingStatusKind.OFFLINE
                && this.connectResult == ConnectionResultKind.ERROR);
                
        // doDrop passes true and then sets DROPPED itself. In that case the connect listeners are
        // also fired by doDrop.
        if (!forbidChangeStatus)
        {
            this.setStatus(MessagingStatusKind.OFFLINE, ConnectionResultKind.DISCONNECTED, behaviorFlags);
        }
        
        if (this.connection != null)
        {
            this.connection.disconnect();
        }
        
        // Clearing the config makes the next connect ask the provider again and rebuild the
        // connection.
        if (BehaviorFlags.needInvalidateConfig(behaviorFlags))
        {
            this.setConfig(null);
        }
        
        // Disconnect listeners fire without clearing the flags. An interrupted connect then fires
        // its listeners with DISCONNECTED and clears them.
        this.fireConnectActionFinishEvent(this.onDisconnectFinished, false);
        
        if (isConnecting && !forbidChangeStatus)
        {
            this.fireConnectActionFinishEvent(this.onConnectFinished, true);
        }
    }
    
    /**
     * Posted so that the change is ordered after any earlier queued requests.
     */
    public void setAutoReconnect(final boolean autoReconnect)
    {
        LogUtil.v(this, "Tending to change autoReconnect to %s...", autoReconnect);
        postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                doSetAutoReconnect(autoReconnect);
            }
        }, 0, false);
    }
    
    private synchronized void doSetAutoReconnect(boolean autoReconnect)
    {
        boolean oldAutoReconnect = this.autoReconnect;
        this.autoReconnect = autoReconnect;
        LogUtil.v(this, "AutoReconnect got changed from %s to %s", oldAutoReconnect, this.autoReconnect);
    }
    
    /**
     * True only in ONLINE. CONNECTING counts as not connected.
     */
    public final synchronized boolean isConnected()
    {
        return this.messagingStatus == MessagingStatusKind.ONLINE;
    }
    
    /**
     * May be called from any thread, including Smack's listener callback. The work runs on the
     * looper after pending retries are cancelled.
     */
    public final void drop(final boolean allowReconnect)
    {
        LogUtil.v(this, "Tending to drop (allowReconnect:%s)...", allowReconnect);
        final Runnable rDoDrop = new Runnable()
        {
            @Override
            public void run()
            {
                removeConnectingRunnables();
                doDrop(allowReconnect);
            }
        };
        
        postRunnable(rDoDrop, 0, false);
    }
    
    /**
     * When not OFFLINE, it disconnects without a status change, then reports OFFLINE with DROPPED
     * and flags 4. An attempt that was in progress also gets its connect listeners fired.
     */
    private synchronized void doDrop(boolean allowReconnect)
    {                
        if (this.messagingStatus != MessagingStatusKind.OFFLINE)
        {
            LogUtil.d(this, "Disconnecting for dropping...");
            boolean isConnecting = this.messagingStatus == MessagingStatusKind.CONNECTING;
            doDisconnect(null, null, 4, true);
            this.setStatus(MessagingStatusKind.OFFLINE, ConnectionResultKind.DROPPED, 4);
            if (isConnecting)
            {
                this.fireConnectActionFinishEvent(this.onConnectFinished, true);
            }
        }

        // A zero delay posts rLaunchConnect at once when autoReconnect is on. Because the status
        // is now OFFLINE, launchConnect starts a fresh attempt.
        if (allowReconnect)
        {
            this.checkReconnect(0L);
        }
    }
    
    /**
     * Reads the stored flags, which are reset after each connect-finished event.
     */
    private boolean needOutputError()
    {
        return BehaviorFlags.needOutputError(this.behaviorFlags);
    }
}
