package cn.telnolin.msn.modules.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;

/**
 * Runs a first sign-in from the splash screen through the login form into the guide, then swipes
 * the guide panel until the dashboard opens. Preferences are checked at both ends: push
 * notification is off while the guide shows, then on again with no cached value, and the guide
 * flag reads false after the guide.
 */
public class GuideActivityTest extends AppTestBase {

	/** The first sign-in shows the guide; swiping past its last page opens the Dashboard with push back on. */
	@Test
	public void swipingPastTheLastPageOpensTheDashboard() throws Exception {
		startStandIns();
		app().getPreferenceCenter().setShortcutCreated(true);
		// Push is turned on before sign-in so the test can see the guide hold it back and restore
		// it afterwards.
		app().getPreferenceCenter().setPushNotification(true);
		startScreen(new android.content.Intent(android.content.Intent.ACTION_MAIN).setClass(app(), SplashActivity.class));
		LoginActivity login = nextScreen();
		((android.widget.TextView) login.findViewById(R.id.msn_name)).setText("alice@example.com");
		((android.widget.TextView) login.findViewById(R.id.msn_password)).setText("alice-pw");
		login.findViewById(R.id.login).performClick();
		GuideActivity guide = nextScreen();
		assertFalse("push is held back during the guide", app().getPreferenceCenter().getPushNotification());

		View panel = guide.findViewById(R.id.guide_panel);
		// Four left swipes carry the panel past its last page.
		for (int page = 0; page < 4; page++) {
			swipeLeft(panel);
		}
		assertTrue(nextScreen() instanceof DashBoardActivity);
		assertFalse(app().getPreferenceCenter().getGuideCreated());
		assertTrue(app().getPreferenceCenter().getPushNotification());
		assertNull(app().getPreferenceCenter().getCachedPushNotification());
	}

	/** A slow drag of three quarters of the panel's width to the left. */
	private static void swipeLeft(View panel) {
		// Worked: the touch starts at 0.9 of the width, six moves step 0.125 left each 200 ms to
		// reach 0.15 (0.9 − 6 × 0.125), and the up at 1400 ms lands there too, a drag of 0.75 of
		// the width.
		float width = panel.getWidth(), y = panel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
		for (int i = 1; i <= 6; i++) {
			panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, width * (0.9f - i * 0.125f), y, 0));
		}
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, width * 0.15f, y, 0));
	}
}
