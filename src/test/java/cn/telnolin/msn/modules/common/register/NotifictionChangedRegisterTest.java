package cn.telnolin.msn.modules.common.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.home.LoginActivity;
import cn.telnolin.msn.modules.home.SplashActivity;

/**
 * Checks the ongoing background notification with its preference on: stopping the login screen
 * posts none, stopping the dashboard while another app is on top posts one ongoing notification
 * that opens the splash screen, and resuming clears it. A last case lists the app's own dashboard
 * on top but reports its process as cached, and the notification appears again. Robolectric
 * controllers drive the screens so pause, stop and restart happen in a chosen order.
 */
public class NotifictionChangedRegisterTest extends AppTestBase {

	/**
	 * Leaving the Dashboard for another app puts up the ongoing running-in-background icon
	 * when the More tab's switch for it is on, and the icon opens the app again; coming back clears it.
	 * Leaving the login screen puts up none.
	 */
	@Test
	public void leavingTheAppShowsTheBackgroundIcon() throws Exception {
		signIn("alice@example.com", "alice-pw");
		// Marking the shortcut as made keeps the shortcut offer, which a first login screen
		// otherwise shows, out of the way.
		app().getPreferenceCenter().setShortcutCreated(true);
		app().getPreferenceCenter().setBackendRunIcon(true);
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra(LoginActivity.INTENT_EXTRA_KEY_ERROR_ID, (Integer) null)).setup();
		// Another app is put on top before the stop, so the empty list shows the login screen
		// itself posts nothing rather than the app merely being in front.
		otherAppOnTop();
		login.pause().stop();
		assertTrue(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());

		ActivityController<DashBoardActivity> dashboard = Robolectric.buildActivity(DashBoardActivity.class,
				new Intent(app(), DashBoardActivity.class)).setup();
		dashboard.pause().stop();
		assertEquals(1, Shadows.shadowOf(notifications).getAllNotifications().size());
		Notification running = Shadows.shadowOf(notifications).getAllNotifications().get(0);
		assertTrue((running.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The content intent's saved intent names SplashActivity, so tapping the notification
		// starts the app from its launch screen.
		Intent opens = Shadows.shadowOf(running.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());

		dashboard.restart().start().resume();
		assertTrue(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());

		// current releases list only the app's own tasks: the process being in the background tells
		onTop(new ComponentName(app(), DashBoardActivity.class));
		// Importance CACHED marks the app's own process as in the background even though its
		// dashboard is listed as the top task.
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
		dashboard.pause().stop();
		assertEquals(1, Shadows.shadowOf(notifications).getAllNotifications().size());
	}

	/**
	 * Lists a component of a different package as the top task.
	 */
	private static void otherAppOnTop() {
		onTop(new ComponentName("org.example.other", "org.example.other.Main"));
	}
}
