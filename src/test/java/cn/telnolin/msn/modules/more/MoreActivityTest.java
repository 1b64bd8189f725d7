/*
 * Tests the More tab on a signed-in Dashboard: operation rows that toggle preferences, the
 * new-item marker on the language row, and both outcomes of the check-for-updates row. openMore
 * switches the tab host to index 4 and waits until it hosts MoreActivity. clickRow waits until a
 * list has enough rows, then clicks one with its adapter item id. Taps change the preference
 * center and the assertions read it, while the store's seed decides whether a newer version is
 * offered.
 */
package cn.telnolin.msn.modules.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import cn.telnolin.msn.modules.common.upgrade.UpgradeReceiver;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import android.view.View;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnPreferenceCenter;
import cn.telnolin.msn.modules.home.DashBoardActivity;

public class MoreActivityTest extends AppTestBase {

	/** Signs in, opens the Dashboard as the app does and switches to the More tab. */
	private MoreActivity openMore() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// the intent DashBoardActivity.comeToMe builds
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		dashboard.getTabHost().setCurrentTab(4);
		// The hosted activity is awaited before the cast below, since the tab switch is not taken
		// to be immediate.
		waitUntil(() -> dashboard.getCurrentActivity() instanceof MoreActivity);
		return (MoreActivity) dashboard.getCurrentActivity();
	}

	private static View clickRow(MoreActivity more, int listId, int position) throws Exception {
		ListView list = (ListView) more.findViewById(listId);
		// Waits until the list has more children than position, so getChildAt(position) is not
		// null.
		waitUntil(() -> list.getChildCount() > position);
		View row = list.getChildAt(position);
		// The adapter's item id is passed so that a click handler reading the id gets the real
		// value.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return row;
	}

	@Test
	public void switchesAndNewMarkersFollowTheTaps() throws Exception {
		MsnPreferenceCenter preferences = app().getPreferenceCenter();
		// Both reminder flags are set before the screen opens, so the screen finds them set when
		// it starts.
		preferences.setMoreUpdateReminderLanguage(true);
		preferences.setNeedUpdateReminderByUpgrade(true);
		MoreActivity more = openMore();
		// opening More counts as seeing the upgrade point
		assertFalse(preferences.isNeedUpdateReminderByUpgrade());

		assertTrue(preferences.getNotificationSound());
		// Row 0 of the operation list turns notification sound off; row 3 turns on the
		// background-run icon.
		clickRow(more, R.id.more_operation_list, 0);
		assertFalse(preferences.getNotificationSound());
		clickRow(more, R.id.more_operation_list, 3);
		assertTrue(preferences.isBackendRunIcon());

		ListView language = (ListView) more.findViewById(R.id.more_language_list);
		waitUntil(() -> language.getChildCount() > 0);
		// The marker view is kept from before the click, so the same view object is checked after
		// it.
		View marker = language.getChildAt(0).findViewById(R.id.item_more_hide_image);
		assertEquals(View.VISIBLE, marker.getVisibility());
		clickRow(more, R.id.more_language_list, 0);
		assertEquals(View.GONE, marker.getVisibility());
		assertFalse(preferences.isMoreUpdateReminderLanguage());
		// Robolectric records the started intent instead of opening it, so the language screen is
		// checked by its class name.
		assertEquals(LanguageActivity.class.getName(), Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkForUpdatesOffersTheNewVersionAndUpgradeSendsItsDownload() throws Exception {
		MoreActivity more = openMore();
		clickRow(more, R.id.more_about_list, 1);
		// The dialog appears only after the check completes, so the test waits for a showing
		// CustomReminderDialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomReminderDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("New version", ((TextView) dialog.findViewById(R.id.status_reminder_title)).getText().toString());
		// The offered version is also stored in the preference center as the current new version.
		assertEquals("1.1", app().getPreferenceCenter().getCurrentNewVersion());

		dialog.findViewById(R.id.status_reminder_positive_button).performClick();
		// The last broadcast sent is taken as the download request.
		Intent download = Shadows.shadowOf(app()).getBroadcastIntents().get(Shadows.shadowOf(app()).getBroadcastIntents().size() - 1);
		assertEquals(UpgradeReceiver.ACTION_NAME_UPGRADE, download.getAction());
		assertEquals("1.1", download.getStringExtra(UpgradeReceiver.INTENT_EXTRA_VERSION_NAME));
		// The update URL must point at a loopback address with a port, which the colon after the
		// address requires.
		assertTrue(download.getStringExtra(UpgradeReceiver.INTENT_EXTRA_UPDATE_URL).startsWith("http://127.0.0.1:"));
		// Tapping upgrade also closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void checkForUpdatesWhenUpToDateSaysSo() throws Exception {
		// The standIns are started here first so their seed can be edited before openMore signs
		// in.
		startStandIns();
		((org.codehaus.jackson.node.ObjectNode) standIns.store.seed.get("latest_version")).put("version", "1.0");
		MoreActivity more = openMore();
		clickRow(more, R.id.more_about_list, 1);
		waitUntil(() -> "You have the latest version.".equals(ShadowToast.getTextOfLatestToast()));
	}

}
