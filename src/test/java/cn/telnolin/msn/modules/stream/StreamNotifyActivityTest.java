package cn.telnolin.msn.modules.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Intent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebViewClient;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.venue.VenueDetailActivity;
import cn.telnolin.shared.features.webbrowsers.CommonWebViewerActivity;
import standin.Store;

public class StreamNotifyActivityTest extends AppTestBase {

	@Test
	public void tappedRemindersOpenWhatTheyTellOf() throws Exception {
		signIn("alice@example.com", "alice-pw");
		Store.Post mine = standIns.store.posts.get(0);
		// Three reminders are queued: a comment on the first stored post, an admin reminder
		// pointing at venue 2 and one pointing at a web page, so the unread count reaches 3.
		standIns.xmpp.remindComment(mine, StreamCommentActivityTest.comment(mine, "bob@example.com", "Welcome!"));
		standIns.xmpp.pushReminder("alice@example.com", admin("venue", "2", "A new library opened"));
		standIns.xmpp.pushReminder("alice@example.com", admin("url", "http://example.org/news", "News of the week"));
		waitUntil(() -> reminders().getUnreadReminderCount() == 3);

		StreamActivity stream = startScreen(new Intent(app(), StreamActivity.class));
		stream.findViewById(R.id.pattern_header_left_navigation_container).findViewById(R.id.pattern_navigation_text).performClick();
		StreamNotifyActivity notify = nextScreen();
		ListView list = (ListView) notify.findViewById(R.id.stream_notify_list);
		waitUntil(() -> list.getAdapter() != null && StreamActivityTest.rows(list).size() == 3);
		// Showing the list is expected to mark every reminder read, taking the unread count from 3
		// to 0.
		assertEquals(0, reminders().getUnreadReminderCount());
		List<String> rows = StreamActivityTest.rows(list);

		tap(list, rows, "News of the week");
		Intent page = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(CommonWebViewerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://example.org/news", page.getStringExtra("url"));
		// a page that asks for the app's realm gets the account only from the app's own server
		CommonWebViewerActivity viewer = startScreen(page);
		List<String> answers = new java.util.ArrayList<String>();
		HttpAuthHandler handler = new HttpAuthHandler() {
			@Override
			public void proceed(String username, String password) {
				answers.add(username);
			}

			@Override
			public void cancel() {
				answers.add("cancel");
			}
		};
		WebViewClient client = Shadows.shadowOf(viewer.getWebView()).getWebViewClient();
		// The same realm is requested from two hosts; the handler records "cancel" for the first
		// and the signed-in account for the second, in the order the assertion below expects.
		client.onReceivedHttpAuthRequest(viewer.getWebView(), handler, "example.org", app().getConfigurationCenter().getRealm());
		client.onReceivedHttpAuthRequest(viewer.getWebView(), handler, "127.0.0.1", app().getConfigurationCenter().getRealm());
		assertEquals(List.of("cancel", "alice@example.com"), answers);

		tap(list, rows, "A new library opened");
		Intent venue = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(VenueDetailActivity.class.getName(), venue.getComponent().getClassName());
		assertEquals(2, venue.getIntExtra(VenueDetailActivity.INTENT_EXTRA_KEY_VENUE_ID, 0));

		tap(list, rows, "Bob");
		StreamCommentActivity thread = nextScreen();
		ListView comments = (ListView) thread.findViewById(R.id.stream_comment_list);
		waitUntil(() -> StreamActivityTest.rows(comments).toString().contains("Welcome!"));
		assertTrue(StreamActivityTest.rows(comments).get(0).contains(mine.content));
	}

	@Test
	public void manyRemindersComeInPagesOneIsDeletedAndClearAllEmptiesTheList() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// By the counts below, the first page holds 50 reminders, Note 51 down to Note 2, plus a
		// paging row at index 50, 51 rows in all; tapping that row gives 52 rows with Note 0 last.
		for (int i = 0; i < 52; i++) {
			standIns.xmpp.pushReminder("alice@example.com", admin("user", "bob@example.com", "Note " + i));
		}
		waitUntil(() -> reminders().getUnreadReminderCount() == 52);
		StreamNotifyActivity notify = startScreen(new Intent(app(), StreamNotifyActivity.class));
		ListView list = (ListView) notify.findViewById(R.id.stream_notify_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 51);
		assertTrue(StreamActivityTest.rows(list).get(0).contains("Note 51"));

		StreamActivityTest.tap(list, 50, R.id.adapter_paging_trigger);
		waitUntil(() -> list.getAdapter().getCount() == 52);
		assertTrue(StreamActivityTest.rows(list).get(51).contains("Note 0"));

		// a long press deletes one
		cn.telnolin.messaging.chat.data.MessageItemTest.longPress(list, 0, notify.getString(R.string.text_activity_stream_context_menu_delete_msn));
		waitUntil(() -> list.getAdapter().getCount() == 51);
		// A limit of 60 lets all 51 remaining reminders come back at once, so the size shows the
		// delete reached storage and not only the adapter.
		assertEquals(51, reminders().queryReminderHistroy(60, false, null).size());

		notify.findViewById(R.id.pattern_header_right_navigation_container).findViewById(R.id.pattern_navigation_text).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, reminders().queryReminderHistroy(10, false, null).size());
	}

	/**
	 * Clicks the first row whose text contains the given string, using its index as both position
	 * and id. rows is a snapshot taken before any tap, so it must still match the adapter's order;
	 * no match throws AssertionError.
	 */
	private static void tap(ListView list, List<String> rows, String text) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static cn.telnolin.messaging.reminder.ReminderHolder reminders() {
		return app().getCommunicationCenter(null).getReminderHolder();
	}

	/**
	 * Builds an admin reminder as raw JSON: dest and arg say what a tap opens, the readable field
	 * and the single title entry both carry text, and now is the current time in whole seconds.
	 * Values are inserted without escaping, so text must hold no quotes or backslashes.
	 */
	static String admin(String dest, String arg, String text) {
		return "{\"type\":\"admin\",\"readable\":\"" + text + "\",\"now\":" + System.currentTimeMillis() / 1000
				+ ",\"direction\":{\"dest\":\"" + dest + "\",\"arg\":\"" + arg + "\"},\"title\":[{\"data\":\"" + text + "\"}]}";
	}
}
