/*
 * Smack XMPPConnection set up for a plain-socket session that leaves reconnection, roster loading,
 * presence and subscription handling to the caller. The static createConfiguration builds the
 * configuration handed to the super constructor, and the constructor then sets the process-wide
 * roster subscription mode. initDebugger installs a console debugger that wraps the connection's
 * reader and writer.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.debugger.ConsoleDebugger;

/**
 * The XMPP connection of the messaging layer. XMPPConnector drives it: it reconnects by itself,
 * and the contacts code asks for the roster (with its version) and sends the user's status once the
 * session is up. So this connection neither reconnects on its own, nor loads the roster or sends a
 * presence at login, nor answers subscription requests.
 */
public class CustomXMPPConnection extends XMPPConnection {

    public CustomXMPPConnection(String host, int port, String serviceName) {
        super(createConfiguration(host, port, serviceName));

        // Subscription requests become contact requests the user decides on, so the roster Smack
        // creates at login must leave them alone. The mode is a process-wide default, read when a
        // roster is created.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
    }

    /**
     * Smack's default debuggers open desktop windows; with debugging on, the traffic goes to the
     * console instead, which on a device is the log.
     */
    @Override
    protected void initDebugger() {
        // A debugger is installed only when none exists yet. The reader and writer are then
        // replaced with the debugger's wrapped ones, so all traffic passes through it.
        if (debugger == null) {
            debugger = new ConsoleDebugger(this, writer, reader);
            reader = debugger.getReader();
            writer = debugger.getWriter();
        }
    }

    /**
     * Plain socket (no STARTTLS, no compression), SASL with whatever Smack supports and the server
     * offers (PLAIN against a plain server), falling back to non-SASL login.
     */
    private static ConnectionConfiguration createConfiguration(String host, int port, String serviceName) {
        // The service name is passed apart from the host, so the XMPP domain can differ from the
        // address that is dialed.
        ConnectionConfiguration ret = new ConnectionConfiguration(host, port, serviceName);
        ret.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        ret.setSASLAuthenticationEnabled(true);
        ret.setCompressionEnabled(false);
        ret.setReconnectionAllowed(false);
        ret.setRosterLoadedAtLogin(false);
        ret.setSendPresence(false);
        return ret;
    }
}
