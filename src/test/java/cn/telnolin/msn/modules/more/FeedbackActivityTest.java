/*
 * Sends feedback from the screen reached by row 0 of the More tab's About list. sendButton finds
 * the header's Send by its visible text in the window's view tree. The first test checks that Send
 * is disabled until text is typed, then that a send shows a thank-you toast and leaves one record
 * in the store. The second checks that 501 characters are refused with a reminder dialog and that
 * nothing is sent.
 */
package cn.telnolin.msn.modules.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.home.DashBoardActivity;

public class FeedbackActivityTest extends AppTestBase {

	/** Signs in and opens the feedback screen from the More tab's About list, row 0. */
	private FeedbackActivity openFeedback() throws Exception {
		signIn("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		dashboard.getTabHost().setCurrentTab(4);
		ListView about = (ListView) dashboard.getCurrentActivity().findViewById(R.id.more_about_list);
		waitUntil(() -> about.getChildCount() > 0);
		about.performItemClick(about.getChildAt(0), 0, 0);
		return nextScreen();
	}

	/** The header's right navigation: the screen's Send. */
	private static View sendButton(FeedbackActivity feedback) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		feedback.getWindow().getDecorView().findViewsWithText(found, feedback.getString(R.string.text_activity_feedback_send_msn), View.FIND_VIEWS_WITH_TEXT);
		// found.get(0) throws if no view carries the Send string, failing the test at this point.
		return found.get(0);
	}

	@Test
	public void sendsTheTypedFeedbackAndThanks() throws Exception {
		FeedbackActivity feedback = openFeedback();
		View send = sendButton(feedback);
		// Send must start disabled on an empty field and become enabled as soon as text is set.
		assertFalse(send.isEnabled());
		((TextView) feedback.findViewById(R.id.edit_content)).setText("签到页面很好用");
		assertTrue(send.isEnabled());
		send.performClick();
		waitUntil(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, standIns.store.feedback.size());
		// The stored record is the account, two null fields and the typed text, in that order.
		assertArrayEquals(new String[] { "alice@example.com", null, null, "签到页面很好用" }, standIns.store.feedback.get(0));
	}

	@Test
	public void textOverTheLimitIsNotSent() throws Exception {
		FeedbackActivity feedback = openFeedback();
		((TextView) feedback.findViewById(R.id.edit_content)).setText(new String(new char[501]).replace('\0', 'x'));
		// new char[501] holds NUL characters that replace turns into 501 x's, a length that must
		// be over the limit; the tap must then show a ReminderDialog and store nothing.
		sendButton(feedback).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ReminderDialog);
		assertEquals("The text is too long. Please shorten it.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		assertTrue(standIns.store.feedback.isEmpty());
		// Back on the dialog closes it before the test ends.
		ShadowDialog.getLatestDialog().onBackPressed();
	}

}
