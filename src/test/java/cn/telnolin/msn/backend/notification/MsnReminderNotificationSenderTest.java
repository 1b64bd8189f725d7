package cn.telnolin.msn.backend.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import cn.telnolin.messaging.reminder.ReminderHolder;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.StreamActivity;
import cn.telnolin.msn.modules.stream.StreamNotifyActivity;
import standin.Store;

public class MsnReminderNotificationSenderTest extends AppTestBase {

	@Test
	public void aCommentOnMyPostIsNotifiedAndCountedOnTheStream() throws Exception {
		signIn("alice@example.com", "alice-pw");
		StreamActivity stream = startScreen(new Intent(app(), StreamActivity.class));
		Store.Post mine = standIns.store.posts.get(0);
		Store.Comment comment = new Store.Comment();
		comment.id = 5000;
		comment.actor = "bob@example.com";
		comment.content = "Welcome!";
		mine.comments.add(comment);
		standIns.xmpp.remindComment(mine, comment);

		// The notification is posted after the pushed reminder is handled, so the test polls until
		// the manager lists one rather than reading it at once.
		waitUntil(() -> !notifications().getAllNotifications().isEmpty());
		Notification shown = notifications().getAllNotifications().get(0);
		assertTrue(String.valueOf(shown.tickerText).contains("Bob commented: Welcome!"));
		// Robolectric keeps the intent wrapped in the PendingIntent, so the test can check where a
		// tap leads without sending it.
		Intent target = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(StreamNotifyActivity.class.getName(), target.getComponent().getClassName());
		TextView badge = (TextView) stream.findViewById(R.id.pattern_navigation_has);
		// The badge becomes visible only after the reminder is counted, and it should then read 1
		// for the single comment.
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void aReminderDeliveredAgainOrWithPushOffIsNotShownAgain() throws Exception {
		signIn("alice@example.com", "alice-pw");
		ReminderHolder reminders = app().getCommunicationCenter(null).getReminderHolder();
		// With push off, the first reminder must still be counted as unread but must raise no
		// notification.
		app().getPreferenceCenter().setPushNotification(false);
		standIns.xmpp.pushReminder("alice@example.com", "p1", reminder("While away"));
		// The test waits on the unread count and not on the notification manager, since no
		// notification should ever appear for this reminder.
		waitUntil(() -> reminders.getUnreadReminderCount() == 1);
		assertTrue(notifications().getAllNotifications().isEmpty());

		app().getPreferenceCenter().setPushNotification(true);
		standIns.xmpp.pushReminder("alice@example.com", "p2", reminder("Back again"));
		waitUntil(() -> !notifications().getAllNotifications().isEmpty());
		// The same packet id p2 is delivered a second time, just after its first delivery showed a
		// notification.
		standIns.xmpp.pushReminder("alice@example.com", "p2", reminder("Back again"));
		standIns.xmpp.pushReminder("alice@example.com", "p3", reminder("Last one"));
		// The newest entry comes first in the history, so waiting for "Last one" at index 0 means
		// p3 has been stored.
		waitUntil(() -> reminders.queryReminderHistroy(10, false, null).get(0).getBody().contains("Last one"));
		// Three entries are p1, p2 once and p3; a duplicate p2 would make four.
		assertEquals(3, reminders.queryReminderHistroy(10, false, null).size());
	}

	/**
	 * Builds the JSON reminder body with the text used both as the readable line and as the title
	 * data; the text is inserted unescaped, so it must hold no quote or backslash. The now field
	 * is in seconds, so 1,700,000,000,123 ms becomes 1700000000.
	 */
	private static String reminder(String text) {
		return "{\"type\":\"admin\",\"readable\":\"" + text + "\",\"now\":" + System.currentTimeMillis() / 1000
				+ ",\"direction\":{\"dest\":\"user\",\"arg\":\"bob@example.com\"},\"title\":[{\"data\":\"" + text + "\"}]}";
	}

	/**
	 * The shadow of the app's system notification manager lists every notification the app has
	 * posted in this test.
	 */
	private static org.robolectric.shadows.ShadowNotificationManager notifications() {
		return Shadows.shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
