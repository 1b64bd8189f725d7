package cn.telnolin.msn.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import cn.telnolin.messaging.contacts.data.ContactTypeKind;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;

/**
 * Drives the friend-request screen. dave's subscribe shows up as one request. Rejecting it sends
 * unsubscribed and keeps dave off alice's server friend list. A second subscribe, seen on a
 * reopened screen and accepted, sends subscribed, adds dave on the server and to the roster as a
 * friend, and leaves no requests. The screen is opened through launchMe from a bare activity, and
 * the intent it starts is replayed.
 */
public class FriendRequestsActivityTest extends AppTestBase {

	@Test
	public void rejectsThenAcceptsARequest() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer dave = new Peer(standIns.store.xmppPort, "dave@example.org", "dave-pw");
		dave.send(subscribe());
		// Waiting for the request count first means the screen lists the request when it loads.
		waitUntil(() -> app().getCommunicationCenter(null).getContactsHolder().countContactRequests() == 1);

		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		FriendRequestsActivity.launchMe(caller);
		FriendRequestsActivity requests = startScreen(Shadows.shadowOf(caller).getNextStartedActivity());
		ListView list = (ListView) requests.findViewById(R.id.request_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The row is a fresh view from the adapter; the test relies on the adapter wiring the
		// reject button when it builds the row.
		row(list).findViewById(R.id.reject).performClick();
		assertNotNull(dave.await(p -> p instanceof Presence && ((Presence) p).getType() == Presence.Type.unsubscribed));
		waitUntil(() -> list.getAdapter().getCount() == 0);
		// On the server, a rejected request must not have made dave a friend.
		assertFalse(standIns.store.account("alice@example.com").friends.contains("dave@example.org"));

		dave.send(subscribe());
		waitUntil(() -> app().getCommunicationCenter(null).getContactsHolder().countContactRequests() == 1);
		// The first screen is closed, and a new one is opened so that it loads the second request.
		requests.onBackPressed();
		FriendRequestsActivity.launchMe(caller);
		FriendRequestsActivity again = startScreen(Shadows.shadowOf(caller).getNextStartedActivity());
		ListView list2 = (ListView) again.findViewById(R.id.request_list);
		waitUntil(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 1);
		row(list2).findViewById(R.id.accept).performClick();
		assertNotNull(dave.await(p -> p instanceof Presence && ((Presence) p).getType() == Presence.Type.subscribed));
		waitUntil(() -> list2.getAdapter().getCount() == 0);
		assertTrue(standIns.store.account("alice@example.com").friends.contains("dave@example.org"));
		// the new friend joins the roster
		waitUntil(() -> app().getCommunicationCenter(null).getContactsHolder().getContactByAccount("dave@example.org") != null
				&& app().getCommunicationCenter(null).getContactsHolder().getContactByAccount("dave@example.org").getType() == ContactTypeKind.friend
				&& app().getCommunicationCenter(null).getContactsHolder().countContactRequests() == 0);
		dave.close();
	}

	static Presence subscribe() {
		Presence p = new Presence(Presence.Type.subscribe);
		// Addressed to alice's server-side address, the same one ChatActivityTest uses.
		p.setTo("alice%example.com@msn.messaging.example");
		return p;
	}

	/**
	 * The first row, built fresh by the adapter; the callers expect exactly one request.
	 */
	static View row(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}
}
