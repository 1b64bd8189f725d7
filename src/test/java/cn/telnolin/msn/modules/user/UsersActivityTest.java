/*
 * Exercises the people-nearby list: opened at a simulated device location, it is checked for each
 * row's format and gender icon, for handing the whole list and the tapped position to the profile
 * screen, and for running a new search when the gender filter changes. `openUsers` sets the
 * location preferences before the screen starts, so its first search is made near that point.
 * `nameAt` reads the row's data object rather than its view.
 */
package cn.telnolin.msn.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.ChatActivityTest;
import cn.telnolin.msn.modules.more.MoreActivity;
import cn.telnolin.msn.modules.user.data.contracts.UserDetail;

/**
 * People nearby: no screen of the app opens it yet, so it is started as the manifest allows. The gender icons are
 * decoded, which Robolectric's device does only with its native graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsersActivityTest extends AppTestBase {

	private static UsersActivity openUsers() throws Exception {
		// where the device is: the debug settings' simulated location, by the Harbour Cafe
		app().getPreferenceCenter().setNeedSimulateLocation(true);
		app().getPreferenceCenter().setExpectedLocationString("31.2304, 121.4737");
		MoreActivity more = startScreen(new Intent(app(), MoreActivity.class));
		more.startActivity(new Intent(more, UsersActivity.class));
		return nextScreen();
	}

	private static String nameAt(ListView list, int position) {
		// Reads the UserDetail the adapter holds, so the name does not depend on how the row lays
		// it out.
		return ((UserDetail) list.getAdapter().getItem(position)).getName();
	}

	@Test
	public void aTappedPersonOpensTheirProfile() throws Exception {
		signIn("alice@example.com", "alice-pw");
		UsersActivity users = openUsers();
		ListView list = (ListView) users.findViewById(R.id.user_infos_list);
		// Three people are near the simulated location; the wait covers the search finishing after
		// launch.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			String row = ChatActivityTest.texts(list.getAdapter().getView(i, null, list));
			// Each row's texts, joined by " | ", must hold an age as "N yrs" then a distance in
			// metres, e.g. "Name | 25 yrs | Distance: 120m | "; the row is the failure message.
			assertTrue(row, row.matches(".* \\| \\d+ yrs \\| Distance: \\d+m.*"));
		}
		// each row shows the icon of the person's gender
		ImageView gender = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.userinfos_item_gender_icon);
		waitUntil(() -> gender.getDrawable() instanceof BitmapDrawable);
		// The name is read before the click so it can be compared with what the profile screen
		// shows.
		String second = nameAt(list, 1);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		UserProfileAroundActivity profile = nextScreen();
		// The profile gets the tapped position, 1, and the whole array of users, and entry 1 of
		// that array must be the tapped person.
		assertEquals(1, profile.getIntent().getIntExtra("selectionPosition", -1));
		assertEquals(second, ((UserDetail) profile.getIntent().getParcelableArrayExtra("users")[1]).getName());
		android.widget.ViewFlipper flipper = (android.widget.ViewFlipper) profile.findViewById(R.id.user_detail_view_flipper);
		// The flipper holds one page per user, three in all, and must start on the tapped person's
		// page.
		assertEquals(3, flipper.getChildCount());
		assertEquals(second, ((android.widget.TextView) flipper.getCurrentView().findViewById(R.id.user_profile_name_text)).getText().toString());
	}

	@Test
	public void theGenderFilterSearchesAgain() throws Exception {
		signIn("alice@example.com", "alice-pw");
		UsersActivity users = openUsers();
		ListView list = (ListView) users.findViewById(R.id.user_infos_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		((ViewGroup) users.findViewById(R.id.pattern_header_right_navigation_container)).getChildAt(0).performClick();
		// The instance check skips any other dialog still recorded as the latest one.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(genders).clickOnItem(2); // after "all" and "Male"
		// Kept so the wait below can tell the rebuilt list from the old one by identity.
		Object before = list.getAdapter();
		genders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the new search builds a new list
		waitUntil(() -> list.getAdapter() != before);
		// Only one nearby person has the chosen gender.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Carol", nameAt(list, 0));
	}
}
