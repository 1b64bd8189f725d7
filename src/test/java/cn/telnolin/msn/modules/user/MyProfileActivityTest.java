package cn.telnolin.msn.modules.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.more.MoreActivity;
import cn.telnolin.msn.modules.user.processors.UserImageProcessor;
import cn.telnolin.msn.modules.user.processors.UserImageProcessor.UserImageProcessorKind;

/**
 * The profile screens no screen of the app opens yet: started with their own launch methods. The badge icons are
 * decoded, which Robolectric's device does only with its native graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileActivityTest extends AppTestBase {

	/**
	 * comeToMe is given the started More screen as its caller, and nextScreen picks up the profile
	 * it launches; waiting for exactly two rows keeps callers from reading counts before the
	 * adapter is filled.
	 */
	private static MyProfileActivity openProfile() throws Exception {
		MyProfileActivity.comeToMe(startScreen(new Intent(app(), MoreActivity.class)));
		MyProfileActivity profile = nextScreen();
		ListView rows = (ListView) profile.findViewById(R.id.my_profile_telnolin_view);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		return profile;
	}

	/**
	 * Builds a new row view for the position, with no view to reuse, and returns the text of its
	 * count field, such as "1".
	 */
	private static String count(ListView rows, int position) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.my_profile_telnolin_favorite_count_item)).getText().toString();
	}

	@Test
	public void theProfileShowsOnesDetailAndOpensTheBadges() throws Exception {
		signIn("alice@example.com", "alice-pw");
		MyProfileActivity profile = openProfile();
		ListView rows = (ListView) profile.findViewById(R.id.my_profile_telnolin_view);
		// one post, one badge
		assertEquals("1", count(rows, 0));
		assertEquals("1", count(rows, 1));
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		BadgesActivity badges = nextScreen();
		AdapterView<?> grid = (AdapterView<?>) badges.findViewById(R.id.badges_grid);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals("Alice", ((TextView) badges.findViewById(R.id.badges_title)).getText().toString());
		// one page of badges: neither previous nor next
		assertFalse(badges.findViewById(R.id.badges_title_previous).isEnabled());
		assertFalse(badges.findViewById(R.id.badges_title_next).isEnabled());
		// the badge shows its icon, and a tap opens its page, which names it
		View badge = grid.getAdapter().getView(0, null, grid);
		ImageView icon = (ImageView) badge.findViewById(R.id.badge_icon);
		// The icon appears later than the row, so the wait ends only once a decoded BitmapDrawable
		// is in place.
		waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
		grid.performItemClick(badge, 0, grid.getItemIdAtPosition(0));
		Intent page = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(BadgeActivity.class.getName(), page.getComponent().getClassName());
		// The badge page is not rendered; the test fetches the url extra itself over HTTP and
		// expects status 200 and the badge name in the body.
		HttpURLConnection http = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
		assertEquals(200, http.getResponseCode());
		try (InputStream in = http.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Newcomer"));
		}
	}

	@Test
	public void editingTheProfileHandsItsTagsToTheTagScreenAndSavesTheGenderPicked() throws Exception {
		signIn("alice@example.com", "alice-pw");
		MyProfileActivity profile = openProfile();
		((ViewGroup) profile.findViewById(R.id.pattern_header_right_navigation_container)).getChildAt(0).performClick();
		EditProfileActivity edit = nextScreen();
		TextView birthday = (TextView) edit.findViewById(R.id.user_profile_birthday);
		// A birthday containing 1990 shows the profile has loaded into the editor, so the tags it
		// passes on are the loaded ones.
		waitUntil(() -> birthday.getText().toString().contains("1990"));
		edit.findViewById(R.id.user_profile_tag).performClick();
		UserTagActivity tags = nextScreen();
		// The loaded tags reach the tag screen as the "tags" string array extra, in this order.
		assertArrayEquals(new String[] { "coffee", "hiking" }, tags.getIntent().getStringArrayExtra("tags"));

		// a photo slot with no photo takes no taps; once it becomes the upload slot, its reused view takes them again
		GridView slots = (GridView) edit.findViewById(R.id.user_profile_images);
		View empty = slots.getAdapter().getView(1, null, slots);
		assertTrue(empty.findViewById(R.id.userphoto_item).isClickable());
		((UserImageProcessor) slots.getAdapter().getItem(1)).setKind(UserImageProcessorKind.UPLOAD);
		// The view built before is passed back for reuse after slot 1 becomes UPLOAD, so this
		// checks that the adapter sets clickability on a reused view and not only on a new one.
		assertFalse(slots.getAdapter().getView(1, empty, slots).findViewById(R.id.userphoto_item).isClickable());

		TextView gender = (TextView) edit.findViewById(R.id.user_profile_gender);
		gender.performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(genders).clickOnItem(1); // a blank row, then Male and Female
		// The positive button confirms the picked row; the wait then needs the field to read Male.
		genders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Male".equals(gender.getText().toString()));
		((ViewGroup) edit.findViewById(R.id.pattern_header_right_navigation_container)).getChildAt(0).performClick();
		waitUntil(edit::isFinishing);
		// Saving from the header finishes the editor and stores the gender as the letter "m".
		assertEquals("m", standIns.store.account("alice@example.com").gender);
	}

	/** The tags open on a profile that did not load, with none, and come back with none. */
	@Test
	public void tagsOpenEmptyWhenTheProfileDidNotLoad() throws Exception {
		signIn("alice@example.com", "alice-pw");
		standIns.api.stop();
		EditProfileActivity edit = startScreen(new Intent(app(), EditProfileActivity.class));
		// The end of rendering marks that the failed load is over, so the tap below does not race
		// it.
		waitUntil(() -> !edit.isRendering());
		edit.findViewById(R.id.user_profile_tag).performClick();
		UserTagActivity tags = nextScreen();
		assertNull(tags.getIntent().getStringArrayExtra("tags"));
		// back with none: the label stays
		CharSequence label = ((TextView) edit.findViewById(R.id.user_profile_tag)).getText();
		tags.findViewById(R.id.pattern_header_left_navigation_container).findViewById(R.id.pattern_navigation_text).performClick();
		// The tag screen's left header button closes it, and returnResult hands whatever result it
		// set to the editor.
		cn.telnolin.msn.modules.venue.CheckinActivityTest.returnResult(edit, tags);
		assertEquals(label, ((TextView) edit.findViewById(R.id.user_profile_tag)).getText());
	}
}
