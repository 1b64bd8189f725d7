/*
 * Signs alice in, drops her XMPP session, adds dave to her friends while she is offline, and waits
 * until she is online again with dave in the roster read back from the app.
 */
package cn.telnolin.msn.backend;

import org.junit.Test;

import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.AppTestBase;

public class MsnContactsHolderReconnectTest extends AppTestBase {

	/** After a dropped connection the app reconnects by itself and reloads the roster, with a friend added meanwhile. */
	@Test
	public void aDroppedConnectionComesBackWithTheNewRoster() throws Exception {
		signIn("alice@example.com", "alice-pw");
		standIns.xmpp.drop("alice@example.com");
		waitUntil(() -> !standIns.xmpp.isOnline("alice@example.com"));
		// Dave is added only after the drop is confirmed, so he can appear only through a roster
		// loaded after the reconnect.
		standIns.store.befriend("alice@example.com", "dave@example.org");

		waitUntil(() -> standIns.xmpp.isOnline("alice@example.com") && hasFriend("dave@example.org"));
	}

	private static boolean hasFriend(String account) {
		// A null friend list is treated as empty.
		java.util.List<ContactGroup> groups = app().getCommunicationCenter(null).getContactsHolder().retrieveFriendList();
		for (ContactGroup group : groups == null ? java.util.Collections.<ContactGroup>emptyList() : groups) {
			for (ContactItem friend : group.getItems()) {
				if (account.equals(friend.getAccount())) {
					return true;
				}
			}
		}
		return false;
	}
}
