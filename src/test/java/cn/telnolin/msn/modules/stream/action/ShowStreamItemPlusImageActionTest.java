/*
 * Adds a post with a photo, a venue and a URL in its text, then checks each way out of it. In the
 * stream list the small image opens a dialog with the medium image. In the thread's header the
 * medium image starts a viewing chooser. The poster's name, the venue name and the URL in the
 * title are links to HomePageActivity, VenueDetailActivity and CommonWebViewerActivity.
 */
package cn.telnolin.msn.modules.stream.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.StreamActivity;
import cn.telnolin.msn.modules.stream.StreamCommentActivity;
import cn.telnolin.msn.modules.user.HomePageActivity;
import cn.telnolin.shared.features.webbrowsers.CommonWebViewerActivity;
import cn.telnolin.msn.modules.venue.VenueDetailActivity;

public class ShowStreamItemPlusImageActionTest extends AppTestBase {

	@Test
	public void aPostOpensItsPhotoPosterAndVenue() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// Three bytes are stored as a file, and its URL becomes the post's photo.
		String photo = standIns.store.fileUrl(standIns.store.putFile(new byte[] { 1, 2, 3 }));
		standIns.store.addPost("bob@example.com", "Menu of the day: http://menu.example/today", 3, photo);
		StreamActivity stream = startScreen(new Intent(app(), StreamActivity.class));
		ListView list = (ListView) stream.findViewById(R.id.stream_list);
		// The new post is then at row 1, right under the refresh row, which is the row built
		// below.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
		View row = list.getAdapter().getView(1, null, list);

		row.findViewById(R.id.stream_image_small_msn).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.stream_image_medium_content));

		// in the list a tap on the post opens its thread, whose header has the links
		list.performItemClick(row, 1, 1);
		StreamCommentActivity thread = nextScreen();
		ListView threadList = (ListView) thread.findViewById(R.id.stream_comment_list);
		// Row 0 of the thread is the post itself, and its title carries the links.
		row = threadList.getAdapter().getView(0, null, threadList);

		row.findViewById(R.id.stream_image_medium_msn).performClick();
		Intent image = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, image.getAction());
		assertEquals(Intent.ACTION_VIEW, ((Intent) image.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		tap((TextView) row.findViewById(R.id.stream_item_title), "Bob");
		Intent home = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("bob@example.com", home.getStringExtra("email"));

		tap((TextView) row.findViewById(R.id.stream_item_title), "Riverside Noodles");
		Intent venue = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(VenueDetailActivity.class.getName(), venue.getComponent().getClassName());
		// 3 is the venue id passed to addPost above.
		assertEquals(3, venue.getIntExtra(VenueDetailActivity.INTENT_EXTRA_KEY_VENUE_ID, 0));

		tap((TextView) row.findViewById(R.id.stream_item_title), "http://menu.example/today");
		Intent page = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(CommonWebViewerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://menu.example/today", page.getStringExtra("url"));
	}

	/** Taps the link that shows the text, as the link movement of the view does. */
	static void tap(TextView view, String text) {
		Spanned shown = (Spanned) view.getText();
		// Tries the spans in the order getSpans returns them and clicks the first whose covered
		// text contains the wanted text. onClick is called directly instead of routing a touch
		// through the view.
		for (ClickableSpan span : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
			if (shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().contains(text)) {
				span.onClick(view);
				return;
			}
		}
		throw new AssertionError("no link " + text + " in " + shown);
	}
}
