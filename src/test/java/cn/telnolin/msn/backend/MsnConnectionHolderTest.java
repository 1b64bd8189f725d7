package cn.telnolin.msn.backend;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;

import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.chat.data.MessageStatus;
import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.core.MsnCommunicationCenter;
import cn.telnolin.msn.modules.home.wizards.LoginOKTask;

public class MsnConnectionHolderTest extends AppTestBase {

	@Test
	public void logsInOverDispatchAndXmppGetsTheRosterAndAMessageAcknowledged() throws Exception {
		startStandIns();
		final MsnCommunicationCenter center = app().getCommunicationCenter(null);

		assertTrue(center.getConnectionHolder().login("alice@example.com", "alice-pw"));
		new LoginOKTask(app()).execute();
		waitUntil(() -> standIns.xmpp.isOnline("alice@example.com"));
		waitUntil(() -> friends(center.getContactsHolder().retrieveFriendList()).contains("bob@example.com"));

		// bob, on another client, gets alice's message; alice's copy is acknowledged by the gateway
		final LinkedBlockingQueue<Packet> bobGot = new LinkedBlockingQueue<Packet>();
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", standIns.store.xmppPort, "chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setDebuggerEnabled(false);
		XMPPConnection bob = new XMPPConnection(config);
		bob.connect();
		bob.addPacketListener(bobGot::add, null);
		bob.login("bob%example.com", "bob-pw", "test");
		bob.sendPacket(new Presence(Presence.Type.available));

		final ContactItem bobItem = app().getDataCenter(null).getContacts().findContactByAccount("bob@example.com");
		center.getChatHolder().sendMessage(bobItem, "hello bob");
		Message received = null;
		for (Packet p; received == null && (p = bobGot.poll(10, TimeUnit.SECONDS)) != null;) {
			if (p instanceof Message && "hello bob".equals(((Message) p).getBody())) {
				received = (Message) p;
			}
		}
		assertTrue(received != null && received.getFrom().startsWith("alice%example.com@msn.messaging.example"));
		waitUntil(() -> {
			List<MessageItem> history = center.getChatHolder().queryMessageHistroy(bobItem, 10, false, null);
			return !history.isEmpty() && history.get(0).getStatus() == MessageStatus.SENT;
		});
		bob.disconnect();
	}

	private static String friends(List<ContactGroup> groups) {
		StringBuilder sb = new StringBuilder();
		for (ContactGroup group : groups == null ? java.util.Collections.<ContactGroup>emptyList() : groups) {
			for (ContactItem item : group.getItems()) {
				sb.append(item.getAccount()).append(' ');
			}
		}
		return sb.toString();
	}
}
