/*
 * Wraps an XMPP connector behind connect, disconnect and send operations, and republishes incoming
 * packets as events on the internal event hub. The connector is created on first use and gets its
 * connection settings from the overridable createConnectionConfig. initialize wires three internal
 * listeners: one that attaches a network connectivity listener on a status change out of OFFLINE,
 * one that attaches the packet listener when the status moves from CONNECTING to ONLINE, and one
 * that fills source and target JID info on each arriving packet. Synchronous connect and
 * disconnect block on a disposable host object until the connector's finish callback notifies it.
 * The asynchronous variants post the same work to the holder's looper handler, and optional
 * preconditions gate connecting and sending.
 */
package cn.telnolin.messaging.connection;

import android.os.Handler;

import cn.telnolin.framework.core.NetworkCenter;
import cn.telnolin.framework.exceptions.TimeoutException;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.MessagingHolderBase;
import cn.telnolin.messaging.common.MessagingStatusKind;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.common.event.MessagingStatusChangedListenerBase;
import cn.telnolin.messaging.common.event.PacketArrivedEventListenerBase;
import cn.telnolin.messaging.common.event.PacketWrapper;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.messaging.exceptions.PreSendPacketException;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import org.jivesoftware.smack.CustomXMPPConnection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class ConnectionHolder extends MessagingHolderBase {
    /**
     * Created on the first call to getConnector and reused for the holder's lifetime.
     */
    private XMPPConnector connector;
    /**
     * When null, connecting proceeds with no check; both connect paths pass flag 256 to it.
     */
    private ICommunicationPrecondition connectPrecondition;
    /**
     * When null, sendPacket skips the check entirely; otherwise it receives the caller's flags,
     * with 0x100 added for must-send packets.
     */
    private ICommunicationPrecondition sendPacketPrecondition;
    /**
     * Attached to the connection once it goes online; each received packet is re-fired as a
     * packet-arrived event on the internal hub.
     */
    private PacketListener packetListener = new PacketListener() {
        @Override
        public void processPacket(final Packet packet) {
            getEvents().getInternalEvents().firePacketArrivedEvent(packet);
        }
    };
    /**
     * Reports priority 1000 to the hub and fills the wrapper's source and target JID info by
     * parsing the packet's from and to addresses; wrappers that are null or carry no packet are
     * left untouched.
     */
    private PacketArrivedEventListenerBase initializePacket = new PacketArrivedEventListenerBase() {
        @Override
        public int getPriority() {
            return 1000;
        }

        @Override
        protected Boolean handleEvent(final Object sender, final PacketWrapper data) {
            if (data != null) {
                Packet p = data.getPacket();
                if (p != null) {
                    data.setSourceJidInfo(getJidParser().parseToInfo(p.getFrom()));
                    data.setTargetJidInfo(getJidParser().parseToInfo(p.getTo()));
                }
            }

            return null;
        }
    };

    public ConnectionHolder(MessagingCommunicationCenter center,
            ImmutableLooperProvider looperProvider,
            MessagingEventHandlerHub events,
            IJidParser jidParser) {
        super(center, looperProvider, events, jidParser);
    }

    @Override
    protected void initialize() {
        // This listener is registered under a default disposable host from the global operation
        // center rather than under this holder, unlike the two listeners below.
        getEvents().getInternalEvents().addOnMessagingStatusChangedListener(
                MessagingApplicationWithCenterHub
                        .getInstance()
                        .getGlobalOperationCenter(this)
                        .createDefaultDisposableHost(),
                new MessagingStatusChangedListenerBase() {
                    @Override
                    protected Boolean handleChange(final MessagingStatusKind oldStatus, final MessagingStatusKind newStatus) {
                        // Only a transition out of OFFLINE attaches the connectivity listener;
                        // setRequiresRemove(true) then flags this status listener so later
                        // transitions do not keep stacking connectivity listeners.
                        if (oldStatus == MessagingStatusKind.OFFLINE) {
                            CommonApplicationWithCenterHub
                                    .getInstance()
                                    .getNetworkCenter(ConnectionHolder.this)
                                    .addOnConnectivityChangeListener(
                                            ConnectionHolder.this,
                                            new NetworkCenter.ConnectivityChangedListenerBase(true) {
                                                @Override
                                                public void onEvent(final NetworkCenter sender,
                                                        final NetworkCenter.ConnectivityChangedArgs args) {
                                                    handleNetworkConnectivityChange(args);
                                                }
                                            });

                            setRequiresRemove(true);
                        }

                        return null;
                    }
                });
        getEvents().getInternalEvents().addOnMessagingStatusChangedListener(
                this,
                new MessagingStatusChangedListenerBase() {
                    @Override
                    protected Boolean handleChange(final MessagingStatusKind oldStatus, final MessagingStatusKind newStatus) {
                        // The packet listener is attached on every transition from CONNECTING to
                        // ONLINE, since getConnection is only used once the connector reports the
                        // session online.
                        if (oldStatus == MessagingStatusKind.CONNECTING && newStatus == MessagingStatusKind.ONLINE) {
                            getConnection().addPacketListener(packetListener, null);
                        }
                        return null;
                    }
                });
        getEvents().getInternalEvents().addOnPacketArrivedListener(this, initializePacket);
    }

    public void setConnectPrecondition(final ICommunicationPrecondition connectPrecondition) {
        this.connectPrecondition = connectPrecondition;
    }

    public void setSendPacketPrecondition(final ICommunicationPrecondition sendPacketPrecondition) {
        this.sendPacketPrecondition = sendPacketPrecondition;
    }

    public final MessagingStatusKind getMessagingStatus() {
        return getConnector().getStatus();
    }

    /**
     * Double-checked creation: the synchronized block ensures initializeConnector runs once even
     * when several threads reach the first access together.
     */
    protected final XMPPConnector getConnector() {
        if (connector == null) {
            synchronized (this) {
                if (connector == null) {
                    initializeConnector();
                }
            }
        }

        return connector;
    }

    private void initializeConnector() {
        // The connector gets its own looper named "connector" with this holder's routine
        // identifier, and obtains its config through createConnectionConfig whenever it asks the
        // provider.
        connector = new XMPPConnector(
                getEvents().getInternalEvents(),
                new ImmutableLooperProvider("connector", getRoutineIdentifier()),
                new XMPPConnector.IConnectorConfigProvider() {
                    @Override
                    public ConnectionConfig obtainConnectionConfig() throws Exception {
                        return createConnectionConfig();
                    }
                },
                true);
    }

    /**
     * Overridable test for whether a connectivity change means the network became active; the
     * default reads isCurrentActive.
     */
    protected boolean justNetworkActive(final NetworkCenter.ConnectivityChangedArgs args) {
        return args.isCurrentActive();
    }

    protected void handleNetworkConnectivityChange(final NetworkCenter.ConnectivityChangedArgs args) {
        // When the network becomes active, the old connection is dropped first; auto-reconnect is
        // switched on only if the keep-logged-in preference is set, and is otherwise left as it
        // was rather than forced off, before the connector is asked to resume.
        if (justNetworkActive(args)) {
            getConnector().drop(false);

            if (needKeepConnection()) {
                getConnector().setAutoReconnect(true);
            }

            LogUtil.d(this, "Ordering connector to check resume connection...");
            getConnector().checkResumeConnect();
        } else {
            LogUtil.d(this, "Ensuring connector to stop auto re-connecting...");
            // force stop auto reconnect before drop connection
            getConnector().setAutoReconnect(false);
            getConnector().drop(false);
        }

    }

    /**
     * Subclasses may override; the default reads the keep-me-logged-in preference.
     */
    protected boolean needKeepConnection() {
        return MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().needKeepMeLoggedIn();
    }

    public final CustomXMPPConnection getConnection() {
        return getConnector().getConnection();
    }

    /**
     * The default returns null; subclasses override to supply the settings the connector requests.
     */
    protected ConnectionConfig createConnectionConfig() throws Exception {
        return null;
    }

    private Handler getHandler() {
        return getLooperProvider().getHandler();
    }

    /**
     * Blocks the caller until the connector reports the connect finished or 30 seconds pass. Being
     * synchronized on this, it cannot overlap another synchronous connect or disconnectInSync on
     * the same holder. An unmet precondition throws IllegalStateException before any host is
     * created.
     */
    public final synchronized void connectInSync(
            final boolean suppressPresence,
            final boolean isPassive) throws Exception {
        if (connectPrecondition != null && !connectPrecondition.ensurePrecondition(256)) {
            throw new IllegalStateException(
                    StringUtil.formatInvariant("Connection cannot be established because of pre-condition not satisfied."));
        }

        final IDisposableHost host = CommonApplicationWithCenterHub.getInstance()
                .getGlobalOperationCenter(this)
                .createDefaultDisposableHost();
        try {
            // Holding host's monitor from before connect until the wait means the callback, which
            // also locks host, cannot record the result and notify ahead of the wait, provided
            // waitObject releases the monitor as Object.wait does.
            synchronized (host) {
                final ConnectResultWrapper result = new ConnectResultWrapper();
                // Flag 1 is always set on this path; for example, suppressPresence and isPassive
                // both true give 1 | 0x10 | 4 = 0x15.
                int behaviorFlags = 1;
                if (suppressPresence) {
                    behaviorFlags = behaviorFlags | 0x10;
                }

                if (isPassive) {
                    behaviorFlags = behaviorFlags | 4;
                }

                getConnector().connect(
                        host,
                        new XMPPConnector.ConnectActionFinishedListenerBase() {
                            @Override
                            public void onEvent(final XMPPConnector sender, final XMPPConnector.ConnectActionFinishedEventArgs args) {
                                synchronized (host) {
                                    result.exception = args.getError();
                                    result.finished = true;
                                    ThreadUtil.notifyObject(host);
                                }
                            }
                        },
                        behaviorFlags);
                ThreadUtil.waitObject(host, 30000L);

                // If the callback has not marked the result finished after the wait, the pending
                // attempt is dropped before TimeoutException is thrown.
                if (!result.finished) {
                    getConnector().drop(false);
                    throw new TimeoutException("Connect failed due to timeout.");
                }

                // An error reported by the connector is rethrown unchanged to the caller.
                if (result.exception != null) {
                    throw result.exception;
                }
            }
        } finally {
            // Disposal runs on every exit after the host is created, including timeout and
            // connector errors.
            host.dispose(false);
        }
    }

    /**
     * Returns at once; the connect runs later on the looper thread with no host or listener, so
     * its outcome is not reported back to the caller.
     */
    public final void connectAsync(final boolean isPassive) {
        getHandler().post(new Runnable() {
            public void run() {
                doConnect(isPassive);
            }
        });
    }

    /**
     * Unlike connectInSync, an unmet precondition only logs a warning, and flag 1 is never set:
     * isPassive maps to 4, otherwise 0.
     */
    private void doConnect(final boolean isPassive) {
        if (connectPrecondition != null && !connectPrecondition.ensurePrecondition(256)) {
            LogUtil.w(this, "Connection cannot be established because of pre-condition not satisfied.");
        } else {
            getConnector().connect(
                    null,
                    null,
                    isPassive ? 4 : 0);
        }
    }

    /**
     * Returns false only when the precondition fails for a packet that is neither must-send nor
     * needs an exception; otherwise it either sends and returns true or throws
     * PreSendPacketException.
     */
    public final boolean sendPacket(
            final Packet packet,
            final boolean mustSend,
            final boolean needException,
            final Integer behaviorFlags) throws PreSendPacketException {
        boolean ret = true;

        if (sendPacketPrecondition != null) {
            // With mustSend false the caller's flags pass through, possibly null; with mustSend
            // true, null becomes 0x100 and 4 becomes 0x104.
            Integer integer = behaviorFlags;
            if (mustSend) {
                integer =
                        (integer == null ? 0 : integer)
                                | 0x100;
            }

            if (!sendPacketPrecondition.ensurePrecondition(integer)) {
                if (mustSend || needException) {
                    throw new PreSendPacketException(
                            StringUtil.formatInvariant("Packet \"%s\" cannot be sent because of pre-condition not satisfied.", packet));
                } else {
                    ret = false;
                }
            }
        }

        if (ret) {
            // An empty from address is filled with the connection's current user before sending.
            if (EmptyUtil.isEmpty(packet.getFrom())) {
                packet.setFrom(getConnection().getUser());
            }

            // The packet XML is built inside the preparer instead of before the call.
            LogUtil.v(
                    this,
                    new LogUtil.ILogMessagePreparer() {
                        @Override
                        public String prepareLogMessage() {
                            return StringUtil.formatInvariant("Sending packet: \"%s\".", packet.toXML());
                        }
                    });
            getConnection().sendPacket(packet);
        }

        return ret;
    }

    /**
     * Waits with no timeout until the connector's finish callback notifies host, so it returns
     * only once that callback fires. Synchronized on this, so it cannot overlap connectInSync on
     * the same holder.
     */
    public final synchronized void disconnectInSync(boolean invalidateConfig, boolean isPassive) {
        final IDisposableHost host = CommonApplicationWithCenterHub.getInstance()
                .getGlobalOperationCenter(this)
                .createDefaultDisposableHost();
        try {
            synchronized (host) {
                // The callback only wakes the waiting thread; the event args, including any error,
                // are ignored.
                execDisconnect(new XMPPConnector.ConnectActionFinishedListenerBase() {
                    @Override
                    public void onEvent(final XMPPConnector sender,
                            final XMPPConnector.ConnectActionFinishedEventArgs args) {
                        synchronized (host) {
                            ThreadUtil.notifyObject(host);
                        }
                    }
                },
                        invalidateConfig, isPassive);
                ThreadUtil.waitObject(host);
            }
        } finally {
            host.dispose(false);
        }
    }

    /**
     * Posts execDisconnect to the looper handler with no callback and returns immediately.
     */
    public final void disconnectAsync(final boolean invalidateConfig, final boolean isPassive) {
        getHandler().post(new Runnable() {
            public void run() {
                execDisconnect(null, invalidateConfig, isPassive);
            }
        });
    }

    private void execDisconnect(
            final XMPPConnector.ConnectActionFinishedListenerBase triggerCallback,
            final boolean invalidateConfig,
            final boolean isPassive) {
        // Flag 4 marks a passive disconnect and 8 asks to invalidate the config; both true give 4
        // | 8 = 12, both false give 0.
        int behaviorFlags = 0;
        if (isPassive) {
            behaviorFlags = behaviorFlags | 4;
        }

        if (invalidateConfig) {
            behaviorFlags = behaviorFlags | 8;
        }

        getConnector().disconnect(null, triggerCallback, behaviorFlags);
    }

    /**
     * Implementations decide whether an action may proceed given its flags: connect paths pass
     * 256, and sendPacket passes the caller's flags, which may be null, with 0x100 added for
     * must-send packets.
     */
    public interface ICommunicationPrecondition {
        boolean ensurePrecondition(Integer behaviorFlags);
    }

    /**
     * Result slot shared between connectInSync and its connect callback; both fields are written
     * and read only while holding host's monitor.
     */
    public static class ConnectResultWrapper {
        private Exception exception;
        private boolean finished;
    }
}
