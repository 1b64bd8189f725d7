package cn.telnolin.msn.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.more.MoreActivity;
import cn.telnolin.msn.modules.stream.StreamActivity;

/**
 * Checks the dashboard's tabs and its back-key dialog: cancelling closes the dialog and a second
 * back builds a new one, while confirming with the remember box ticked stores the background-run
 * reminder preference, keeps the dashboard alive and stops later back presses from asking.
 */
public class DashBoardActivityQuitTest extends AppTestBase {

	/** Tapping a tab opens its screen; back asks before moving to the background, until "remember" is ticked. */
	@Test
	public void tabsAndTheQuitDialog() throws Exception {
		signIn("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		// Tab 0 holds the stream screen and tab 4 the More screen.
		dashboard.getTabWidget().getChildTabViewAt(0).performClick();
		assertEquals(StreamActivity.class, dashboard.getCurrentActivity().getClass());
		dashboard.getTabWidget().getChildTabViewAt(4).performClick();
		assertEquals(MoreActivity.class, dashboard.getCurrentActivity().getClass());

		back(dashboard);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(texts(quit).contains(dashboard.getString(R.string.text_menu_dialog_logout_confirm_content_msn)));
		quit.findViewById(R.id.status_reminder_negative_button).performClick();
		assertFalse(quit.isShowing());
		back(dashboard);
		Dialog again = ShadowDialog.getLatestDialog();
		// Each back press builds a new dialog object instead of showing the cancelled one again.
		assertNotSame(quit, again);

		((CheckBox) again.findViewById(R.id.status_reminder_checkbox)).setChecked(true);
		again.findViewById(R.id.status_reminder_positive_button).performClick();
		assertTrue(app().getPreferenceCenter().isBackendRunReminder());
		// Confirming does not finish the dashboard.
		assertFalse(dashboard.isFinishing());
		back(dashboard);
		assertSame("no dialog once remembered", again, ShadowDialog.getLatestDialog());
	}

	private static void back(DashBoardActivity dashboard) throws Exception {
		// Only a key-down event is dispatched; the dashboard reacts to it without a matching
		// key-up.
		dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> true);
	}
}
