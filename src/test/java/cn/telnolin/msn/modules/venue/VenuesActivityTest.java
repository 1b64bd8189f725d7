/*
 * Tests the venue list screen: opened at a simulated location, it is searched by keyword, widened
 * by radius and filtered by category, and each change is checked through the names the list shows.
 * Rows are read through their name view and rows without one are skipped, so the checks see only
 * venue rows; `row` and `index` find a venue by its exact name. A tapped venue is checked through
 * the intent it queues for the detail screen, which is never run.
 */
package cn.telnolin.msn.modules.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;

public class VenuesActivityTest extends AppTestBase {

	@Test
	public void listsTheVenuesNearbyAndFindsOneByKeyword() throws Exception {
		VenuesActivity venues = open("31.2310, 121.4745");
		ListView list = (ListView) venues.findViewById(R.id.venues_list);
		// Three venues lie within the starting radius of this point.
		waitUntil(() -> names(list).size() == 3);
		// The header shows the location string exactly as the preferences hold it.
		assertEquals("31.2310, 121.4745", ((TextView) venues.findViewById(R.id.venues_header_location_content)).getText().toString());
		// The cafe's row also shows its latest post, the poster's name followed by the text.
		assertTrue(CheckinActivityTest.texts(row(list, "Harbour Cafe")).contains("Bob Great coffee here"));

		search(list, "noodles");
		// The keyword narrows the list to the single venue whose name holds it.
		waitUntil(() -> names(list).equals(List.of("Riverside Noodles")));
		// a blank keyword searches for every venue again
		search(list, "  ");
		waitUntil(() -> names(list).size() == 3);

		// The click passes id 0, yet the detail intent gets id 2, so the screen takes the venue
		// from the row at the clicked position.
		list.performItemClick(row(list, "City Library"), index(list, "City Library"), 0);
		Intent detail = Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals(VenueDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra(VenueDetailActivity.INTENT_EXTRA_KEY_VENUE_ID, 0));
	}

	@Test
	public void radiusAndCategoryNarrowTheList() throws Exception {
		// about a kilometre north of the venues
		VenuesActivity venues = open("31.2400, 121.4737");
		ListView list = (ListView) venues.findViewById(R.id.venues_list);
		// An empty result cannot be awaited by its count, so the wait is for rendering to end.
		waitUntil(() -> list.getAdapter() != null && !venues.isRendering());
		assertEquals(List.of(), names(list));

		venues.findViewById(R.id.venues_header_location_radius).performClick();
		ListView radii = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.switch_distance_list);
		// Position 2 of the radius list, clicked with no view, is wide enough to bring all three
		// venues into range.
		radii.performItemClick(null, 2, 2);
		waitUntil(() -> names(list).size() == 3);

		// The left navigation opens the category dialog.
		venues.findViewById(R.id.pattern_header_left_navigation_container).findViewById(R.id.pattern_navigation_text).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog categories = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Culture", String.valueOf(categories.getItems()[2]));
		categories.clickOnItem(2);
		// Choosing the category at item 2 keeps only the library.
		waitUntil(() -> names(list).equals(List.of("City Library")));
	}

	private VenuesActivity open(String location) throws Exception {
		signIn("alice@example.com", "alice-pw");
		app().getPreferenceCenter().setNeedSimulateLocation(true);
		app().getPreferenceCenter().setExpectedLocationString(location);
		return startScreen(new Intent(app(), VenuesActivity.class));
	}

	private static void search(ListView list, String keyword) {
		// The list's context is the screen itself, which is how the search frame is reached.
		android.view.View frame = ((VenuesActivity) list.getContext()).getSearchFrame();
		((EditText) frame.findViewById(R.id.venus_search_content)).setText(keyword);
		frame.findViewById(R.id.venues_search_button).performClick();
	}

	/** The names of the venues the list shows. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// The null check in the loop condition makes names give an empty list before the adapter
		// exists, so waits can poll it from launch.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			android.view.View name = list.getAdapter().getView(i, null, list).findViewById(R.id.venue_item_name);
			if (name != null) {
				names.add(((TextView) name).getText().toString());
			}
		}
		return names;
	}

	private static int index(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View v = list.getAdapter().getView(i, null, list).findViewById(R.id.venue_item_name);
			if (v != null && ((TextView) v).getText().toString().equals(name)) {
				return i;
			}
		}
		// A missing venue fails the test with its name rather than giving an index of -1.
		throw new AssertionError("no venue " + name);
	}

	private static android.view.View row(ListView list, String name) {
		return list.getAdapter().getView(index(list, name), null, list);
	}
}
