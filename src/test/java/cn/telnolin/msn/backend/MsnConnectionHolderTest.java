/*
 * Runs the MSN backend end to end against standIns. In the first test, login through the
 * connection holder and then LoginOKTask bring alice online over XMPP with bob in her roster. A
 * message she sends to bob reaches a separate Peer, and her stored copy becomes SENT. The second
 * test parses a gateway JID that has no domain, and the friends helper flattens roster groups into
 * one string for the wait predicates.
 */
package cn.telnolin.msn.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.common.JidInfo;
import cn.telnolin.messaging.chat.data.MessageStatus;
import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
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
		// contains searches the space-joined accounts, so it is a substring match and stays false
		// while the roster is empty or null.
		waitUntil(() -> friends(center.getContactsHolder().retrieveFriendList()).contains("bob@example.com"));
		contactsWritten();

		// bob, on another client, gets alice's message; alice's copy is acknowledged by the gateway
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		final ContactItem bobItem = app().getDataCenter(null).getContacts().findContactByAccount("bob@example.com");
		center.getChatHolder().sendMessage(bobItem, "hello bob");
		Message received = (Message) bob.await(p -> p instanceof Message && "hello bob".equals(((Message) p).getBody()));
		assertNotNull(received);
		// Alice's account appears with '%' in place of '@' under the gateway domain, and
		// startsWith allows anything after it, such as a resource.
		assertTrue(received.getFrom().startsWith("alice%example.com@msn.messaging.example"));
		waitUntil(() -> {
			List<MessageItem> history = center.getChatHolder().queryMessageHistroy(bobItem, 10, false, null);
			return !history.isEmpty() && history.get(0).getStatus() == MessageStatus.SENT;
		});
		bob.close();
	}

	/** A sender without a domain, such as the gateway itself, may name a resource with an at sign. */
	@Test
	public void aJidWithoutDomainKeepsTheAtSignOfItsResource() {
		// With no '@' before the '/', the whole part before the slash, msn.messaging.example,
		// becomes the account, and alice@phone stays whole as the resource.
		JidInfo info = new MsnJidParser("msn.messaging.example").parseToInfo("msn.messaging.example/alice@phone");
		assertEquals("msn.messaging.example", info.getAccount());
		assertEquals("alice@phone", info.getResoure());
	}

	private static String friends(List<ContactGroup> groups) {
		StringBuilder sb = new StringBuilder();
		// A null list counts as empty, so a predicate that polls before the roster loads returns
		// false rather than throwing.
		for (ContactGroup group : groups == null ? java.util.Collections.<ContactGroup>emptyList() : groups) {
			for (ContactItem item : group.getItems()) {
				sb.append(item.getAccount()).append(' ');
			}
		}
		return sb.toString();
	}
}
