/*
 * Covers message notifications. One sender's message gives a notification whose ticker holds the
 * text and whose intent opens that sender's chat. A second sender raises the number to 2 and
 * retargets the notification to the friend list, while the first intent still opens the chat
 * showing the message. The second test sees none while push is off or while the sender's chat is
 * open. One appears again once the chat is paused and stopped with another app on top.
 */
package cn.telnolin.msn.backend.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.modules.chat.ChatActivity;
import cn.telnolin.msn.modules.chat.FriendsActivity;

public class MsnMessageNotificationSenderTest extends AppTestBase {

	/**
	 * Peers address their messages here: the signed-in email with @ replaced by %, at
	 * msn.messaging.example.
	 */
	static final String ALICE_JID = "alice%example.com@msn.messaging.example";

	@Test
	public void newMessagesAreNotifiedAndOpenTheChat() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		bob.send(message("hi alice"));
		waitUntil(() -> notification() != null);
		assertTrue(notification().tickerText.toString().contains("hi alice"));
		// Kept from the first notification, because target always reads the current one and that
		// changes after the second sender.
		Intent target = target();
		assertEquals(ChatActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("bob@example.com", target.getStringExtra(ChatActivity.INTENT_EXTRA_KEY_EMAIL));

		// a second sender: the notification counts both and opens the friend list
		Peer carol = new Peer(standIns.store.xmppPort, "carol@example.net", "carol-pw");
		carol.send(message("hello from carol"));
		// The same notification is updated in place, so notification finds it again with the new
		// number.
		waitUntil(() -> notification().number == 2);
		assertEquals(FriendsActivity.class.getName(), target().getComponent().getClassName());

		// the first notification's intent opens bob's chat showing his message
		ChatActivity chat = startScreen(target);
		waitUntil(() -> cn.telnolin.msn.modules.chat.ChatActivityTest.rows(chat).toString().contains("hi alice"));
		bob.close();
		carol.close();
	}

	@Test
	public void noneWhenPushIsOffOrWhileTheChatIsOpen() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Peer bob = new Peer(standIns.store.xmppPort, "bob@example.com", "bob-pw");
		app().getPreferenceCenter().setPushNotification(false);
		bob.send(message("one"));
		// The unread count reaching 1 shows the message arrived before the check that nothing was
		// notified.
		waitUntil(() -> app().getCommunicationCenter(null).getChatHolder().getUnreadCount() == 1);
		assertNull(notification());

		app().getPreferenceCenter().setPushNotification(true);
		// The controller is kept so the chat can be paused and stopped later.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				ChatActivity.fillIntent(null, "bob@example.com")).setup();
		bob.send(message("two"));
		// The row appearing shows the message arrived while the chat was open, so a missing
		// notification is meaningful.
		waitUntil(() -> cn.telnolin.msn.modules.chat.ChatActivityTest.rows(chat.get()).toString().contains("two"));
		assertNull(notification());

		// once the user leaves the chat for another app, a message is notified again
		onTop(new android.content.ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
		chat.pause().stop();
		bob.send(message("three"));
		waitUntil(() -> notification() != null);
		assertTrue(notification().tickerText.toString().contains("three"));
		bob.close();
	}

	static Message message(String body) {
		// Sent as a chat message to the signed-in account; the sender is the peer's own login.
		Message m = new Message(ALICE_JID, Message.Type.chat);
		m.setBody(body);
		return m;
	}

	static Notification notification() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
			// Matched by the message icon, so contact-request notifications are ignored.
			if (n.icon == cn.telnolin.msn.R.drawable.notification_message_icon_msn) {
				return n;
			}
		}
		return null;
	}

	static Intent target() {
		// Robolectric's shadow keeps the Intent the PendingIntent was made from, which is read
		// here.
		return Shadows.shadowOf(notification().contentIntent).getSavedIntent();
	}
}
