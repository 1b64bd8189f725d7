/*
 * Opens the About screen through the Dashboard's More tab in a debuggable and a non-debuggable
 * build, and checks the version line and the header's long press. openAbout clears FLAG_DEBUGGABLE
 * on the application info only after signing in, then picks row 2 of the About list. In a debug
 * build the long press starts SettingsActivity; in a release build it is not handled and nothing
 * starts.
 */
package cn.telnolin.msn.modules.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;

public class AboutActivityTest extends AppTestBase {

	/** Signs in and opens About from the More tab's About list, row 2, in a debug or a release build. */
	private AboutActivity openAbout(boolean debuggable) throws Exception {
		signIn("alice@example.com", "alice-pw");
		// a release build honours no debug server setting, so it signs in against the stand-ins first
		if (!debuggable) {
			app().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		}
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		dashboard.getTabHost().setCurrentTab(4);
		ListView about = (ListView) dashboard.getCurrentActivity().findViewById(R.id.more_about_list);
		// The list's rows appear after the tab switch, so the test waits until a child at index 2
		// exists before clicking it.
		waitUntil(() -> about.getChildCount() > 2);
		about.performItemClick(about.getChildAt(2), 2, 2);
		return nextScreen();
	}

	@Test
	public void showsTheVersionAndItsHeaderOpensTheDebugSettings() throws Exception {
		AboutActivity about = openAbout(true);
		// A debuggable build adds "(debug)" to the version line; the release test expects the same
		// line without it.
		assertEquals("Version 1.0 (debug)", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.getPatternLayoutInfo().getHeaderTextView().performLongClick();
		assertEquals(SettingsActivity.class.getName(), Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aReleaseBuildHasNoWayToTheSettings() throws Exception {
		AboutActivity about = openAbout(false);
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		// performLongClick returns whether a listener handled the press; false here means the
		// header has no long-press action.
		assertFalse(about.getPatternLayoutInfo().getHeaderTextView().performLongClick());
		assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
	}
}
