/*
 * Opens the venue detail screen with a venue id and checks its header row, its posts, checking in
 * from it and its call, send and map actions. open signs in when needed and waits for the header,
 * head returns that header as row 0, and inner unwraps chooser intents so action intents can be
 * inspected. CheckinActivityTest's helpers read row text, wait for sending and hand results back.
 */
package cn.telnolin.msn.modules.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import standin.Store;

public class VenueDetailActivityTest extends AppTestBase {

	@Test
	public void showsTheVenueAndItsPostsAndChecksInWithAResultPage() throws Exception {
		VenueDetailActivity detail = open(1);
		ListView list = (ListView) detail.findViewById(R.id.venue_detail_list);
		assertTrue(CheckinActivityTest.texts(list.getAdapter().getView(0, null, list)).contains("Harbour Cafe"));
		assertTrue(CheckinActivityTest.texts(list.getAdapter().getView(1, null, list)).contains("Great coffee here"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.venue_info_checkin).performClick();
		CheckinActivity checkin = nextScreen();
		// Checking in from a venue fixes the venue, so the composer hides its picker and the post
		// carries venue 1.
		assertEquals(View.GONE, checkin.findViewById(R.id.select_venue_button).getVisibility());
		((EditText) checkin.findViewById(R.id.edit_content)).setText("Second cup");
		checkin.findViewById(R.id.pattern_header_right_navigation_container).findViewById(R.id.pattern_navigation_text).performClick();
		CheckinActivityTest.sent(checkin);
		Store.Post post = standIns.store.posts.get(0);
		assertEquals("Second cup", post.content);
		assertEquals(1, post.venue);

		// After sending, the composer starts a result page whose html extra names the new post's
		// id.
		Intent result = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(CheckinResultActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(result.getStringExtra("html").contains("checked in: " + post.id));
		CheckinActivityTest.returnResult(detail, checkin);
		waitUntil(() -> CheckinActivityTest.texts(list.getAdapter().getView(1, null, list)).contains("Second cup"));
	}

	@Test
	public void callsSendsAndMapsTheVenue() throws Exception {
		VenueDetailActivity cafe = open(1);
		View head = head(cafe);
		head.findViewById(R.id.venue_action_call_venue).performClick();
		// An action intent may come wrapped in a chooser, so inner is applied to each started
		// intent.
		assertEquals("tel:021-5550101", inner(Shadows.shadowOf(app()).getNextStartedActivity()).getDataString());

		head.findViewById(R.id.venue_action_send_venue).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> Shadows.shadowOf(app()).peekNextStartedActivity() != null);
		Intent sms = inner(Shadows.shadowOf(app()).getNextStartedActivity());
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("Harbour Cafe\n"));
		assertTrue(sms.getStringExtra("sms_body").contains("1 Quay Street"));
		// Clears the recorded alert dialog so the wait below sees the newly opened send dialog
		// rather than the first one.
		ShadowAlertDialog.reset();
		head.findViewById(R.id.venue_action_send_venue).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 0 of the send dialog builds an SMS with the venue's name and address; item 1 starts
		// a bare mailto intent.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> Shadows.shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals("mailto:", inner(Shadows.shadowOf(app()).getNextStartedActivity()).getDataString());

		cafe.findViewById(R.id.pattern_header_right_navigation_container).findViewById(R.id.pattern_navigation_text).performClick();
		// The right header button starts a map search for the venue's coordinates.
		assertTrue(inner(Shadows.shadowOf(app()).getNextStartedActivity()).getDataString().startsWith("http://maps.google.com/maps?q=31.2304,121.474"));

		// no phone: no call button
		assertEquals(View.GONE, head(open(2)).findViewById(R.id.venue_action_call_venue).getVisibility());
	}

	@Test
	public void pagingAddsTheOlderPostsUnderTheOneHeader() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// 52 more posts at venue 1 push its original post, "Great coffee here", past the first
		// page, so it shows at the bottom only after paging.
		for (int i = 0; i < 52; i++) {
			standIns.store.addPost("bob@example.com", "Post " + i, 1, null);
		}
		ListView list = (ListView) open(1).findViewById(R.id.venue_detail_list);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.adapter_paging_trigger).performClick();
		waitUntil(() -> CheckinActivityTest.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).contains("Great coffee here"));
		// Paging must append rows without adding a second header view.
		assertEquals(1, list.getHeaderViewsCount());
	}

	private VenueDetailActivity open(int venue) throws Exception {
		// Signs in only while standIns is still null, so a test that signed in already keeps its
		// account and the posts it added.
		if (standIns == null) {
			signIn("alice@example.com", "alice-pw");
		}
		Intent intent = new Intent(app(), VenueDetailActivity.class).putExtra(VenueDetailActivity.INTENT_EXTRA_KEY_VENUE_ID, venue);
		VenueDetailActivity detail = startScreen(intent);
		ListView list = (ListView) detail.findViewById(R.id.venue_detail_list);
		// Waits for the header only; the posts below it may still be loading.
		waitUntil(() -> list.getAdapter() != null && list.getHeaderViewsCount() > 0);
		return detail;
	}

	private static View head(VenueDetailActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.venue_detail_list);
		return list.getAdapter().getView(0, null, list);
	}

	private static Intent inner(Intent started) {
		// A chooser carries the real intent in EXTRA_INTENT; any other intent is returned
		// unchanged.
		return Intent.ACTION_CHOOSER.equals(started.getAction()) ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
	}
}
