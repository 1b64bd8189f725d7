package cn.telnolin.msn.modules.common.register;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import cn.telnolin.messaging.common.MessagingStatusKind;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.Peer;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.home.LoginActivity;
import standin.XmppStandIn;

public class StatusChangedRegisterTest extends AppTestBase {

	/**
	 * A sign-in elsewhere kicks the app; with the app in front the reminder offers to sign in
	 * again, which reconnects. With another app in front the kick waits as a notification and shows on
	 * the next resume, where Confirm goes to the login screen.
	 */
	@Test
	public void aSignInElsewhereKicksTheAppOut() throws Exception {
		signIn("alice@example.com", "alice-pw");
		ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class,
				new Intent(app(), DashBoardActivity.class)).setup();

		Peer elsewhere = new Peer(standIns.store.xmppPort, "alice@example.com", "alice-pw");
		Dialog kicked = awaitDialog(null);
		assertTrue(texts(kicked).contains(app().getString(R.string.text_loginstatus_status_reminder_title_msn)));
		assertTrue(texts(kicked).toString().contains(XmppStandIn.SIGNED_IN_ELSEWHERE));
		// The kick also clears the keep-me-logged-in preference.
		assertFalse(app().getPreferenceCenter().needKeepMeLoggedIn());
		// The other session is closed before confirming, so the reconnect does not meet a second
		// session of alice.
		elsewhere.close();
		kicked.findViewById(R.id.status_reminder_positive_button).performClick();
		// Both sides are checked: the app's own status and the server's view of alice.
		waitUntil(() -> connection() == MessagingStatusKind.ONLINE && standIns.xmpp.isOnline("alice@example.com"));

		// The dialog shown now is kept to prove no new one appears while another app is in front.
		Dialog last = ShadowDialog.getLatestDialog();
		onTop(new ComponentName("org.example.other", "org.example.other.Main"));
		elsewhere = new Peer(standIns.store.xmppPort, "alice@example.com", "alice-pw");
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
		assertSame("held while another app is in front", last, ShadowDialog.getLatestDialog());

		onTop(new ComponentName(app(), DashBoardActivity.class));
		// The full pause, stop, restart, start and resume cycle is what brings the held reminder
		// up.
		dashboard.pause().stop().restart().start().resume();
		Dialog held = awaitDialog(last);
		assertTrue(texts(held).contains(XmppStandIn.SIGNED_IN_ELSEWHERE));
		held.findViewById(R.id.status_reminder_negative_button).performClick();
		assertTrue(nextScreen() instanceof LoginActivity);
		// Leaving through the reminder leaves the app not online.
		assertNotSame(MessagingStatusKind.ONLINE, connection());
		elsewhere.close();
	}

	private static MessagingStatusKind connection() {
		return app().getCommunicationCenter(null).getConnectionHolder().getMessagingStatus();
	}

	private static Dialog awaitDialog(Dialog before) throws Exception {
		// isShowing is checked too, since a dialog can be the latest one and already dismissed.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}
}
