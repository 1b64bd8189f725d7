package cn.telnolin.msn.modules.home.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.LoginActivity;
import cn.telnolin.msn.modules.home.SplashActivity;

public class LoginOKTaskTest extends AppTestBase {

	/**
	 * After a sign-in the app resumes its presence, registers the device's installation
	 * source, loads the startup data and starts the image-cache daemon; with no device id the
	 * registration alone is skipped.
	 */
	@Test
	public void aSignInDoesTheHousekeeping() throws Exception {
		startStandIns();
		app().getPreferenceCenter().setShortcutCreated(true);
		signInFromTheLauncher();
		waitUntil(() -> app().getPreferenceCenter().getLastDaemonRunTime() > 0);
		assertTrue(standIns.store.installations.isEmpty());
		assertNotNull(app().getDataCenter(null).getVersion());

		Shadows.shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		signInFromTheLauncher();
		waitUntil(() -> !standIns.store.installations.isEmpty());
		assertEquals("others", standIns.store.installations.get("356938035643809"));
	}

	/** Starts the app; the login screen is filled in when the app does not sign in by itself. */
	private void signInFromTheLauncher() throws Exception {
		startScreen(new Intent(Intent.ACTION_MAIN).setClass(app(), SplashActivity.class));
		android.app.Activity next = nextScreen();
		if (next instanceof LoginActivity) {
			((TextView) next.findViewById(R.id.msn_name)).setText("alice@example.com");
			((TextView) next.findViewById(R.id.msn_password)).setText("alice-pw");
			next.findViewById(R.id.login).performClick();
			nextScreen();
		}
		waitUntil(() -> standIns.xmpp.isOnline("alice@example.com"));
	}
}
