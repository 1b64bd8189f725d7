package cn.telnolin.msn.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;

public class SplashActivityTest extends AppTestBase {

	/** A process start with the account kept connects in the background by itself. */
	@Test
	public void processStartWithTheAccountKeptConnectsByItself() throws Exception {
		startStandIns();
		storeAccount("alice@example.com", "alice-pw");
		app().onCreate();
		Thread.sleep(1500);
		assertFalse("no keep flag, no connect", standIns.xmpp.isOnline("alice@example.com"));

		app().getPreferenceCenter().setKeepMeLoggedIn(true);
		app().onCreate();
		waitUntil(() -> standIns.xmpp.isOnline("alice@example.com"));
	}

	/** A stored password the server refuses takes Splash to Login, which shows why and gets the version asked for. */
	@Test
	public void wrongStoredPasswordOpensLoginWithTheReason() throws Exception {
		startStandIns();
		storeAccount("alice@example.com", "old-pw");
		app().getPreferenceCenter().setKeepMeLoggedIn(true);

		startScreen(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class));
		LoginActivity login = nextScreen();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);

		assertTrue(texts(ShadowDialog.getLatestDialog()).contains(login.getString(R.string.text_activity_login_error_user_or_pass_msn)));
		assertEquals("alice@example.com", ((TextView) login.findViewById(R.id.msn_name)).getText().toString());
		assertFalse(app().getPreferenceCenter().needKeepMeLoggedIn());
		// the version Splash asked for goes on to Login
		assertNotNull(login.getIntent().getSerializableExtra(LoginActivity.INTENT_EXTRA_KEY_VERSION));
	}
}
