/*
 * A non-friend sends a subscribe presence while push notifications are off: the request is counted
 * but no notification with the contact-request icon appears. With push back on, a second requester
 * gives one notification numbered 2. Its intent opens FriendRequestsActivity, and that screen
 * lists both requests.
 */
package cn.telnolin.msn.backend.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.robolectric.Shadows;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.FriendRequestsActivity;

public class MsnContactRequestNotificationSenderTest extends AppTestBase {

	@Test
	public void aFriendRequestIsNotifiedUnlessPushIsOff() throws Exception {
		startStandIns();
		// Unfriended before sign-in, so the subscribe arrives as a new request.
		standIns.store.unfriend("alice@example.com", "bob@example.com");
		signIn("alice@example.com", "alice-pw");
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		app().getPreferenceCenter().setPushNotification(false);
		// Addressed to the signed-in account's XMPP address, its email with @ replaced by %.
		bob.send(subscribe("alice%example.com@msn.messaging.example"));
		waitUntil(() -> app().getCommunicationCenter(null).getContactsHolder().countContactRequests() == 1);
		// Checked only once the request is counted.
		assertNull(notification());

		app().getPreferenceCenter().setPushNotification(true);
		Peer dave = new Peer(standIns.store.xmppPort, "dave@example.org", "dave-pw");
		dave.send(subscribe("alice%example.com@msn.messaging.example"));
		// bob's request may still be on its way to the notifier when push comes back on
		waitUntil(() -> notification() != null && notification().number == 2);
		assertEquals(FriendRequestsActivity.class.getName(),
				Shadows.shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
		// the notification opens the requests, listing both
		FriendRequestsActivity requests = startScreen(Shadows.shadowOf(notification().contentIntent).getSavedIntent());
		android.widget.ListView list = (android.widget.ListView) requests.findViewById(R.id.request_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		bob.close();
		dave.close();
	}

	static Presence subscribe(String to) {
		Presence p = new Presence(Presence.Type.subscribe);
		p.setTo(to);
		return p;
	}

	static Notification notification() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
			// Told apart by icon, because message notifications go through the same manager.
			if (n.icon == R.drawable.notification_contact_request_icon_msn) {
				return n;
			}
		}
		return null;
	}
}
