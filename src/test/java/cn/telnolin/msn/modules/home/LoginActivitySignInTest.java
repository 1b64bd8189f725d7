package cn.telnolin.msn.modules.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.shared.SharedConstants;

/**
 * Checks the login screen reached from the splash screen: a blank password and a name that is not
 * an e-mail address each raise a dialog whose text is the matching check message and leave the
 * server offline, while a padded valid address signs in, opens the guide and stores the trimmed
 * account. A second test checks that the first login screen offers a launcher shortcut, broadcasts
 * the install intent for SplashActivity on confirm, and offers it no more. tryLogin fills the
 * form, taps sign-in and reads the new dialog.
 */
public class LoginActivitySignInTest extends AppTestBase {

	/** The checks for an empty field and a name that is no e-mail, then a sign-in that opens the guide. */
	@Test
	public void signsInWithAnEmailAccountAfterTheChecks() throws Exception {
		startStandIns();
		app().getPreferenceCenter().setShortcutCreated(true);
		LoginActivity login = loginFromSplash();

		// A password of a single space counts as empty for the check.
		assertEquals(login.getString(R.string.text_activity_login_check_null_msn), tryLogin(login, "alice@example.com", " "));
		assertEquals(login.getString(R.string.text_activity_login_check_invalidate_email_msn), tryLogin(login, "alice", "alice-pw"));
		assertFalse(standIns.xmpp.isOnline("alice@example.com"));

		// Spaces around the name are dropped, as the stored account shows.
		tryLogin(login, " alice@example.com ", "alice-pw");
		assertTrue(nextScreen() instanceof GuideActivity);
		assertTrue(standIns.xmpp.isOnline("alice@example.com"));
		assertEquals("alice@example.com", app().getPreferenceCenter().getMyAccount());
		assertTrue(app().getPreferenceCenter().needKeepMeLoggedIn());
	}

	/** The first login screen offers a home-screen shortcut to the launcher activity, and only once. */
	@Test
	public void offersTheShortcutOnce() throws Exception {
		startStandIns();
		LoginActivity login = loginFromSplash();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(texts(offer).contains(login.getString(R.string.text_create_shortcut_msn)));
		offer.findViewById(R.id.status_reminder_positive_button).performClick();

		Intent shortcut = null;
		// If several install broadcasts were sent, the last one is kept.
		for (Intent sent : Shadows.shadowOf(app()).getBroadcastIntents()) {
			if (SharedConstants.Android.ACTION_LAUNCHER_INSTALL_SHORTCUT.equals(sent.getAction())) {
				shortcut = sent;
			}
		}
		assertNotNull(shortcut);
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());

		// A second login screen opened afterwards must leave the earlier offer as the latest
		// dialog.
		LoginActivity.comeToMe(login, null, null, false);
		nextScreen();
		assertSame(offer, ShadowDialog.getLatestDialog());
	}

	private LoginActivity loginFromSplash() throws Exception {
		startScreen(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SplashActivity.class));
		return nextScreen();
	}

	/** Types the name and password, taps sign-in, and gives the text of the dialog that shows, if any. */
	private static String tryLogin(LoginActivity login, String name, String password) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		((TextView) login.findViewById(R.id.msn_name)).setText(name);
		((TextView) login.findViewById(R.id.msn_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		Dialog shown = ShadowDialog.getLatestDialog();
		// Null comes back when no dialog or only an earlier one is the latest, so a sign-in that
		// passes the checks yields null.
		if (shown == null || shown == before) {
			return null;
		}
		List<String> texts = texts(shown);
		// Dismissing keeps the dialog from covering the form for the next try.
		shown.dismiss();
		// The check message is the first text the dialog shows.
		return texts.get(0);
	}
}
