/*
 * Signs in, opens the Dashboard, switches to its More tab and presses the logout button through
 * its confirmation dialog. It then checks that the account has gone offline, that the
 * keep-me-logged-in preference is cleared and that the login screen has replaced the Dashboard.
 */
package cn.telnolin.msn.modules.more.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.home.LoginActivity;
import cn.telnolin.msn.modules.more.MoreActivity;

public class ChangeAccountActionTest extends AppTestBase {

	/** More's logout asks first; confirming goes offline and opens the login screen in place of the Dashboard, not kept signed in. */
	@Test
	public void logoutFromMoreOpensTheLoginScreen() throws Exception {
		signIn("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		// Tab index 4 is expected to hold the More screen; the cast on the next line throws
		// ClassCastException if the current activity is anything else.
		dashboard.getTabWidget().getChildTabViewAt(4).performClick();
		MoreActivity more = (MoreActivity) dashboard.getCurrentActivity();

		// the menu key offers the same sign-out
		assertEquals(more.getString(R.string.text_menu_chat_change_account_msn), optionsMenu(more).getItem(0).getTitle().toString());

		more.findViewById(R.id.more_logout).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm).contains(more.getString(R.string.text_activity_more_logout_confirm_text_msn)));
		// The account is checked before confirming, so the later offline assertion shows that the
		// positive button ends the session, not the dialog's appearance alone.
		assertTrue(standIns.xmpp.isOnline("alice@example.com"));
		confirm.findViewById(R.id.status_reminder_positive_button).performClick();

		assertTrue(nextScreen() instanceof LoginActivity);
		assertTrue(dashboard.isFinishing());
		assertFalse(standIns.xmpp.isOnline("alice@example.com"));
		assertFalse(app().getPreferenceCenter().needKeepMeLoggedIn());
	}
}
