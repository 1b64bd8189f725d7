package cn.telnolin.msn;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

/** Another account of the stand-in servers, on a client of its own, as a friend would use it. */
public class Peer {

	public final XMPPConnection connection;
	/**
	 * Filled from Smack's listener thread; await removes the packets it reads, so a packet one
	 * await skipped is gone for later calls.
	 */
	private final LinkedBlockingQueue<Packet> received = new LinkedBlockingQueue<Packet>();

	public Peer(int xmppPort, String email, String password) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", xmppPort, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setDebuggerEnabled(false);
		// Roster loading and initial presence are turned off here so the constructor sends both
		// itself, in the order below.
		config.setRosterLoadedAtLogin(false);
		config.setSendPresence(false);
		connection = new XMPPConnection(config);
		connection.connect();
		connection.addPacketListener(received::add, null);
		connection.login(email.replace('@', '%'), password, "peer");
		// asks for its contact list before its presence, as a client does: what the server kept for it follows that list
		connection.sendPacket(new RosterPacket());
		connection.sendPacket(new Presence(Presence.Type.available));
	}

	/** The first packet received that matches, waiting up to 10 s; null if none came. */
	public Packet await(Predicate<Packet> matching) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// The remaining time shrinks on each pass; once it reaches zero or below, poll returns
		// null at once and the loop ends.
		for (Packet p; (p = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (matching.test(p)) {
				return p;
			}
		}
		return null;
	}

	public void send(Packet packet) {
		connection.sendPacket(packet);
	}

	/**
	 * Signs out. Smack 3.2.1's packet writer can miss the shutdown and never close the stream, so
	 * disconnect then waits on a socket the server keeps open: it gets 5 s, and the stand-ins' stop
	 * closes that socket.
	 */
	public void close() throws InterruptedException {
		// A daemon thread, so a disconnect that never returns cannot keep the JVM alive; join
		// gives up after 5 s.
		Thread disconnect = new Thread(connection::disconnect);
		disconnect.setDaemon(true);
		disconnect.start();
		disconnect.join(5000);
	}
}
