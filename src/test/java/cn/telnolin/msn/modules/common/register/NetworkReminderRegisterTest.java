/*
 * Checks the unsupported-network warning: with the login screen in front, a switch to a mobile
 * network whose APN is cmwap shows no dialog, but with the dashboard in front the same switch
 * brings up a dialog holding the unsupported-network text. switchNetwork fakes each change through
 * the shadow ConnectivityManager and a connectivity broadcast.
 */
package cn.telnolin.msn.modules.common.register;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.home.LoginActivity;

public class NetworkReminderRegisterTest extends AppTestBase {

	/** Moving to a WAP network warns on the Dashboard, never on the login screen. */
	@Test
	public void aWapNetworkIsWarnedOfOnTheDashboardOnly() throws Exception {
		signIn("alice@example.com", "alice-pw");
		app().getPreferenceCenter().setShortcutCreated(true);
		Activity caller = startScreen(new Intent(app(), DashBoardActivity.class));
		// Opening the login screen over the dashboard makes it the screen in front when the
		// network changes.
		LoginActivity.comeToMe(caller, null, null, false);
		nextScreen();
		switchNetwork("cmwap");
		assertNull(ShadowDialog.getLatestDialog());

		// Going back to no network makes the later cmwap switch a change again rather than a
		// repeat of the current network.
		switchNetwork(null);
		startScreen(new Intent(app(), DashBoardActivity.class));
		switchNetwork("cmwap");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(texts(ShadowDialog.getLatestDialog()).contains(app().getString(R.string.text_activity_login_error_unsupport_network_msn)));
	}

	/** Connects to a mobile network through the APN, or drops the network for none. */
	private static void switchNetwork(String apn) throws Exception {
		NetworkInfo network = null;
		if (apn != null) {
			// A connected TYPE_MOBILE network; the APN name travels in the network's extra info.
			network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			Shadows.shadowOf(network).setExtraInfo(apn);
		}
		Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Nothing marks the broadcast as handled, so the helper just lets half a second of queued
		// work run.
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end);
	}
}
