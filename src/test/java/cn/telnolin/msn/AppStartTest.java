/*
 * Starts the app twice the way the launcher does, against the StandIns servers, printing each
 * screen's visible texts and list rows. The first test points the app at the servers, fills and
 * submits the login form, presses back on the guide screen and waits for the friend on the
 * dashboard. It then snapshots the default shared preferences. NAME_ASCENDING runs the second test
 * after it, and that test writes the snapshot back so the splash screen leads straight to the
 * dashboard. The servers sit in a static field so they outlast the first test and are stopped
 * once, after the class.
 */
package cn.telnolin.msn;

import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Shadows;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import cn.telnolin.framework.communication.api.ServerTypeKind;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.home.GuideActivity;
import cn.telnolin.msn.modules.home.LoginActivity;
import cn.telnolin.msn.modules.home.SplashActivity;
import standin.StandIns;

/**
 * Starts the app as Android does, against the stand-in servers: the manifest's application, then the
 * launcher activity, and each screen the app opens after it, printing what each shows. The first
 * start signs in on the login screen; the next start, with the account kept, signs in by itself.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStartTest extends AppTestBase {

	/**
	 * Kept apart from the base class's standIns field, which endProcess stops after each test;
	 * this pair must survive into the second test.
	 */
	private static StandIns servers;
	/** the app's settings as the first start leaves them, kept for the next start */
	private static Map<String, ?> kept;

	@Test
	public void a_firstStartSignsInOnTheLoginScreenAndReachesTheFriends() throws Exception {
		servers = new StandIns(StandIns.seedFile()).start(0, 0);
		// The same two settings startStandIns writes, repeated here because this class starts its
		// own servers.
		app().getPreferenceCenter().setServerType(ServerTypeKind.CUSTOM);
		app().getPreferenceCenter().setCustomServer(servers.api.customHost());
		System.out.println("--- first start");

		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), SplashActivity.class);
		// next waits for the splash screen to start its next screen; the cast fails at once if
		// that screen is not the login one.
		LoginActivity login = (LoginActivity) next();
		((TextView) login.findViewById(R.id.msn_name)).setText("alice@example.com");
		((TextView) login.findViewById(R.id.msn_password)).setText("alice-pw");
		login.findViewById(R.id.login).performClick();
		GuideActivity guide = (GuideActivity) next();
		// Back on the guide screen is what leads on to the dashboard, which the next call expects.
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(showsFriend((DashBoardActivity) next(), "Bob"));

		// getAll returns each value boxed by its own type, which the second test uses to choose
		// the matching putter.
		kept = PreferenceManager.getDefaultSharedPreferences(app()).getAll();
	}

	@Test
	public void b_nextStartSignsInByItself() throws Exception {
		// Robolectric starts each test with empty preferences, so the snapshot is written back
		// before the launch.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app()).edit();
		for (Map.Entry<String, ?> setting : kept.entrySet()) {
			Object value = setting.getValue();
			if (value instanceof Boolean) {
				editor.putBoolean(setting.getKey(), (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(setting.getKey(), (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(setting.getKey(), (Long) value);
			} else {
				// Any other type, floats and string sets included, is written as the text
				// String.valueOf gives.
				editor.putString(setting.getKey(), String.valueOf(value));
			}
		}
		// commit writes synchronously, so the settings are in place before the splash screen reads
		// them.
		editor.commit();
		System.out.println("--- next start");

		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), SplashActivity.class);
		assertTrue(showsFriend((DashBoardActivity) next(), "Bob"));
	}

	@AfterClass
	public static void stopServers() throws Exception {
		servers.stop();
	}

	private static Activity launch(Intent intent, Class<? extends Activity> type) throws Exception {
		Activity screen = startScreen(intent.setClass(app(), type));
		show(screen);
		return screen;
	}

	private static Activity next() throws Exception {
		Activity screen = nextScreen();
		show(screen);
		return screen;
	}

	/** Waits for the Dashboard's current tab to list the friend, then shows it. */
	private static boolean showsFriend(DashBoardActivity dashboard, String nick) throws Exception {
		// The dashboard's current tab is an activity of its own, so its decor view holds the
		// friend rows. The method returns true only after the wait, which throws on timeout.
		waitUntil(() -> rows(dashboard.getCurrentActivity().getWindow().getDecorView()).toString().contains(nick));
		show(dashboard.getCurrentActivity());
		return true;
	}

	private static void show(Activity screen) {
		// Idling the main looper for 10 ms runs posted work, so the printout shows the screen
		// after its first updates.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		System.out.println("screen: " + screen.getClass().getSimpleName());
		// a tab host shows its tabs' labels; its current tab is a screen of its own
		View root = screen instanceof TabActivity ? ((TabActivity) screen).getTabWidget() : screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		if (!texts.isEmpty()) {
			System.out.println("  shows: " + String.join(" | ", texts));
		}
		for (String row : rows(root)) {
			System.out.println("  row: " + row);
		}
	}

	/**
	 * Joins one view's texts with " | " into a single row string.
	 */
	private static String texts(View view) {
		List<String> texts = new ArrayList<String>();
		texts(view, texts);
		return String.join(" | ", texts);
	}

	/** The visible texts outside lists. */
	private static void texts(View view, List<String> into) {
		// Lists are skipped here because rows prints them; an invisible view hides its whole
		// subtree.
		if (view.getVisibility() != View.VISIBLE || view instanceof AdapterView) {
			return;
		}
		// A TextView is treated as a leaf, and an empty text adds nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	/** The rows of the lists, each as the texts its view shows; a group list shows its groups' rows too. */
	private static List<String> rows(View view) {
		List<String> rows = new ArrayList<String>();
		// Rows come from the adapter rather than the children, so rows outside the visible area
		// are included. Each group view is built as expanded, its children are indented by two
		// spaces, and only the last child is built with isLastChild true.
		if (view instanceof ExpandableListView && ((ExpandableListView) view).getExpandableListAdapter() != null) {
			ExpandableListView list = (ExpandableListView) view;
			ExpandableListAdapter groups = list.getExpandableListAdapter();
			for (int g = 0; g < groups.getGroupCount(); g++) {
				rows.add(texts(groups.getGroupView(g, true, null, list)));
				for (int c = 0; c < groups.getChildrenCount(g); c++) {
					rows.add("  " + texts(groups.getChildView(g, c, c == groups.getChildrenCount(g) - 1, null, list)));
				}
			}
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				rows.add(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (view instanceof ViewGroup) {
			// Recursion stops at the first list on each branch, so lists nested inside a row are
			// not searched.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return rows;
	}
}
