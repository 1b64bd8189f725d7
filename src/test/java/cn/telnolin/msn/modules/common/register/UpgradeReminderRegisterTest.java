/*
 * Checks the upgrade reminder. An announced release that differs from the stored offered version
 * shows the reminder again even after an earlier one was dismissed, and the announced version is
 * stored. The same release announced again shows no further dialog.
 */
package cn.telnolin.msn.modules.common.register;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;

public class UpgradeReminderRegisterTest extends AppTestBase {

	@Test
	public void aNewerReleaseThanTheOneAlreadyOfferedIsOfferedOnceMore() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// an earlier release was offered and its reminder dismissed
		app().getPreferenceCenter().setCurrentNewVersion("1.0.5");
		// Reminding is off, so the dialog appearing below must come from the newer release and not
		// from a pending reminder.
		app().getPreferenceCenter().setNeedReminderUpgrade(false);
		startScreen(new Intent(app(), DashBoardActivity.class));

		// The server sends alice a version announcement; the stored version reads 1.1 afterwards.
		standIns.xmpp.announceVersion("alice@example.com");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("New version", ((TextView) dialog.findViewById(R.id.status_reminder_title)).getText().toString());
		// The stored version is now the one a later announcement is compared against.
		assertEquals("1.1", app().getPreferenceCenter().getCurrentNewVersion());
		dialog.findViewById(R.id.status_reminder_negative_button).performClick();

		// the same release again is not offered again
		int shown = ShadowDialog.getShownDialogs().size();
		standIns.xmpp.announceVersion("alice@example.com");
		// Nothing marks that no dialog came, so the test waits a fixed 1.5 s and then compares the
		// count of dialogs shown so far.
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

}
