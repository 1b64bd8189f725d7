/*
 * Shared base for the app tests under Robolectric. app returns the application singleton.
 * startStandIns and signIn bring up the servers and a signed-in session, and startScreen and
 * nextScreen drive activities from their intents. waitUntil polls while running the main looper,
 * so the app's threads and posted work make progress. After each test, endProcess drains the
 * looper, closes dialogs, stops the stream refresher and the servers, and clears the singleton by
 * reflection, so the next test's application registers anew.
 */
package cn.telnolin.msn;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.telnolin.framework.communication.api.ServerTypeKind;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.core.MsnPreferenceCenter;
import standin.StandIns;

/**
 * Robolectric creates the manifest's application for every test in one class loader; the app holds
 * it as a process-wide singleton, which a new process would not have yet. Tests that talk to the
 * servers start the stand-ins and point the app's debug settings at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Null until a test starts the servers; signIn starts them only when it is still null, and
	 * endProcess stops them only when it is set.
	 */
	protected StandIns standIns;

	static {
		// APP_LOG=1 in the environment shows the app's log
		if (System.getenv("APP_LOG") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
	}

	protected static MsnApplicationWithCenterHub app() {
		return MsnApplicationWithCenterHub.getInstance();
	}

	protected StandIns startStandIns() throws Exception {
		// The preferences are written after the start, so customHost refers to the API server that
		// is now running.
		standIns = new StandIns(StandIns.seedFile()).start(0, 0);
		MsnPreferenceCenter preferences = app().getPreferenceCenter();
		preferences.setServerType(ServerTypeKind.CUSTOM);
		preferences.setCustomServer(standIns.api.customHost());
		return standIns;
	}

	/**
	 * Signs in as the login screen and its follow-up task do, and waits for the roster: the stand-ins
	 * are started if they are not yet.
	 */
	protected void signIn(String email, String password) throws Exception {
		// A test may start the servers itself and change them, for example unfriending an account,
		// before it signs in.
		if (standIns == null) {
			startStandIns();
		}
		// A refused login returns false rather than throwing, so it is turned into a test failure
		// here.
		if (!app().getCommunicationCenter(null).getConnectionHolder().login(email, password)) {
			throw new AssertionError("sign-in failed");
		}
		// LoginOKTask is the follow-up the login screen runs; the roster wait below relies on it.
		new cn.telnolin.msn.modules.home.wizards.LoginOKTask(app()).execute();
		waitUntil(() -> app().getCommunicationCenter(null).getContactsHolder().isFriendsLoaded());
		// Waiting for the write as well ensures that contacts read afterwards, for example by id,
		// already have their ids.
		contactsWritten();
	}

	/** Waits for the contact cache's own thread to write the contacts, which gives them their ids. */
	protected static void contactsWritten() throws Exception {
		// A one-element array lets the lambda set a flag it captures; the flag is set once the
		// cache's own thread reaches the posted callback.
		boolean[] written = { false };
		app().getDataCenter(null).getContacts().postPersistProcess(() -> written[0] = true);
		waitUntil(() -> written[0]);
	}

	/** Starts a screen as Android does for the intent, through the manifest. */
	@SuppressWarnings("unchecked")
	protected static <T extends android.app.Activity> T startScreen(android.content.Intent intent) throws Exception {
		// The class is taken from the intent's component, so the intent must name its class
		// explicitly; an implicit intent has no component.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, post-create, resume and visible, so the returned screen is
		// already resumed and shown.
		return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the app to start its next screen, and starts it. */
	protected static <T extends android.app.Activity> T nextScreen() throws Exception {
		android.content.Intent[] started = new android.content.Intent[1];
		// getNextStartedActivity removes the intent from the shadow's queue, so each call yields a
		// later screen; the assignment inside the condition keeps that intent.
		waitUntil(() -> (started[0] = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity()) != null);
		return startScreen(started[0]);
	}

	/** Sets the task the device reports on top in place of the app's own, as of another app in front. */
	protected static void onTop(android.content.ComponentName top) {
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		// Only this one task is reported, replacing whatever the device listed before.
		org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
	}

	/** The options menu the menu key opens on the screen: the window builds the panel and prepares it. */
	protected static android.view.Menu optionsMenu(android.app.Activity screen) {
		// Calling the two panel callbacks in this order gives the menu the screen's items and then
		// the state its prepare step sets.
		android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(screen);
		screen.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** The texts a dialog shows, in order. */
	protected static java.util.List<String> texts(android.app.Dialog dialog) {
		java.util.List<String> into = new java.util.ArrayList<String>();
		shownTexts(dialog.getWindow().getDecorView(), into);
		return into;
	}

	private static void shownTexts(android.view.View view, java.util.List<String> into) {
		// Unlike the text walk in AppStartTest, empty texts are kept here and lists are descended
		// into like any other view group.
		if (view.getVisibility() != android.view.View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.TextView) {
			into.add(((android.widget.TextView) view).getText().toString());
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				shownTexts(((android.view.ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	/** Stores an account as the login screen does before its first request. */
	protected void storeAccount(String email, String password) {
		app().getPreferenceCenter().setMyAccount(email);
		app().getPreferenceCenter().setMyPassword(password);
	}

	/** Waits for a condition that the app's own threads and main looper bring about. */
	protected static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// The deadline is 20 s, and the condition is checked before each idle.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				// With APP_LOG set, every thread's stack is printed before failing, to show where
				// the app is stuck.
				if (System.getenv("APP_LOG") != null) {
					for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
						System.out.println("THREAD " + t.getKey().getName() + java.util.Arrays.toString(t.getValue()).replace(", ", "\n  "));
					}
				}
				throw new AssertionError("timed out");
			}
			// Idling 20 ms of the main looper runs posted and delayed messages that fall due; the
			// sleep gives background threads real time.
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	@After
	public void endProcess() throws Exception {
		// what the screens still posted runs, and the dialogs still showing close, while this
		// process is alive: a dialog that closes itself later would do so in the next test's
		org.robolectric.shadows.ShadowLooper main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
		main.idle();
		// Dismissing a dialog can post more work, which the second idle runs.
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		main.idle();
		// the process ends, and the stream refresher of its Dashboard with it
		cn.telnolin.msn.modules.stream.services.StreamRefreshService refresher = cn.telnolin.msn.modules.stream.services.StreamRefreshService.getInstance();
		// getInstance is null when no dashboard started the refresher; stop comes before dispose.
		if (refresher != null) {
			refresher.stop();
			refresher.dispose();
		}
		if (standIns != null) {
			standIns.stop();
		}
		// Clearing the static mInstance lets the next test's application become the instance, as
		// in a new process.
		Field instance = ApplicationWithCenterHub.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
