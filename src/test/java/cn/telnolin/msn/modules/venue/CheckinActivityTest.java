package cn.telnolin.msn.modules.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.StreamActivity;
import standin.Store;

public class CheckinActivityTest extends AppTestBase {

	@Test
	public void aStatusPostedFromTheStreamShowsAtItsTop() throws Exception {
		StreamActivity stream = openStream();
		CheckinActivity checkin = publish(stream);
		((EditText) checkin.findViewById(R.id.edit_content)).setText("Sunny afternoon");
		send(checkin);
		sent(checkin);

		Store.Post post = standIns.store.posts.get(0);
		assertEquals("alice@example.com", post.actor);
		assertEquals("Sunny afternoon", post.content);
		// Once the result is handed back, the new status is expected at row 1 of the stream list,
		// not row 0.
		returnResult(stream, checkin);
		ListView list = (ListView) stream.findViewById(R.id.stream_list);
		waitUntil(() -> texts(list.getAdapter().getView(1, null, list)).contains("Sunny afternoon"));
	}

	@Test
	public void checksInAtAVenuePickedFromTheNearbyListOfACategory() throws Exception {
		StreamActivity stream = openStream();
		CheckinActivity checkin = publish(stream);
		checkin.findViewById(R.id.select_venue_button).performClick();
		VenuesSelectionActivity picker = nextScreen();
		ListView venues = (ListView) picker.findViewById(R.id.venues_list);
		waitUntil(() -> venues.getAdapter() != null && venues.getAdapter().getCount() == 3);
		// the filter keeps the venues of the category picked
		android.view.Menu menu = optionsMenu(picker);
		for (int i = 0; i < menu.size(); i++) {
			if (picker.getString(R.string.text_common_filter_shared).equals(menu.getItem(i).getTitle().toString())) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
			}
		}
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 2 of the filter dialog must be the Culture category; choosing it leaves the one
		// venue, City Library.
		assertEquals("Culture", String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[2]));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		waitUntil(() -> venues.getAdapter().getCount() == 1);
		int library = -1;
		for (int i = 0; i < venues.getAdapter().getCount(); i++) {
			// Records the index of the row naming City Library; after filtering only one row
			// remains, so a match is at index 0.
			library = texts(venues.getAdapter().getView(i, null, venues)).contains("City Library") ? i : library;
		}
		venues.performItemClick(venues.getAdapter().getView(library, null, venues), library, library);
		returnResult(checkin, picker);
		assertEquals("City Library", ((TextView) checkin.findViewById(R.id.selected_venue_text)).getText().toString());

		((EditText) checkin.findViewById(R.id.edit_content)).setText("Quiet corner");
		send(checkin);
		sent(checkin);
		Store.Post post = standIns.store.posts.get(0);
		assertEquals("Quiet corner", post.content);
		// Venue id 2 is the picked City Library, carried from the picker through the composer into
		// the stored post.
		assertEquals(2, post.venue);
	}

	@Test
	public void emptyOrOverlongTextIsNotSentAndBackAsksFirst() throws Exception {
		CheckinActivity checkin = publish(openStream());
		EditText text = (EditText) checkin.findViewById(R.id.edit_content);
		assertFalse(sendButton(checkin).isEnabled());

		// Any nonempty text enables sending, but 200 characters exceed the limit, so sending shows
		// the over-length message and the store keeps its 3 posts.
		text.setText(new String(new char[200]).replace('\0', 'x'));
		assertTrue(sendButton(checkin).isEnabled());
		send(checkin);
		assertTrue(dialogText().contains(checkin.getString(R.string.action_activity_chars_over_msn)));
		assertEquals(3, standIns.store.posts.size());

		// Back with unsent text asks first: the tip dialog appears and the composer stays open.
		checkin.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(dialogText().contains(checkin.getString(R.string.text_tip_content_msn)));
		assertFalse(checkin.isFinishing());
	}

	private StreamActivity openStream() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// Set before the stream opens, so screens started from it read this simulated position.
		app().getPreferenceCenter().setNeedSimulateLocation(true);
		app().getPreferenceCenter().setExpectedLocationString("31.2310, 121.4745");
		return startScreen(new Intent(app(), StreamActivity.class));
	}

	/** The stream's right navigation, "publish". */
	private static CheckinActivity publish(StreamActivity stream) throws Exception {
		stream.findViewById(R.id.pattern_header_right_navigation_container).findViewById(R.id.pattern_navigation_text).performClick();
		return nextScreen();
	}

	/**
	 * The send action is the composer's right header text, the same view that publish clicks on
	 * the stream.
	 */
	private static TextView sendButton(CheckinActivity checkin) {
		return (TextView) checkin.findViewById(R.id.pattern_header_right_navigation_container).findViewById(R.id.pattern_navigation_text);
	}

	private static void send(CheckinActivity checkin) {
		sendButton(checkin).performClick();
	}

	/** Waits for a sending screen to close, and its progress dialog with it. */
	public static void sent(Activity screen) throws Exception {
		// The screen must finish first; only then is the latest dialog, the progress dialog,
		// waited on until hidden, and there must be one or the wait throws.
		waitUntil(screen::isFinishing);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Hands a finished screen's result to the screen that started it, as Android does. */
	public static void returnResult(Activity caller, Activity finished) {
		// The finished screen's own intent serves as the request, so Robolectric can match it to
		// the caller's start and deliver the result code and data finish left behind.
		Shadows.shadowOf(caller).receiveResult(finished.getIntent(),
				Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
	}

	public static String dialogText() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * Flattens a view tree into text: a TextView gives its text, a visible ViewGroup gives each
	 * child's text followed by " | ", and a hidden group or any other view gives an empty string.
	 * A visible layout holding TextViews A and B gives "A | B | ".
	 */
	static String texts(android.view.View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.view.ViewGroup && view.getVisibility() == android.view.View.VISIBLE) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append(" | ");
			}
		}
		return sb.toString();
	}
}
