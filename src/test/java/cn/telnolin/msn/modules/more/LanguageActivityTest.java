/*
 * Changes the app language from the More tab and follows the restart into Traditional Chinese and
 * back to US English. openLanguage keeps the last intent the Dashboard started for a result and
 * marks the language screen as not the task root. restartIn picks a row, saves and confirms the
 * restart dialog. If the screen was started for a result, it hands that result to the Dashboard,
 * which must then finish. The fields dashboard and opened carry state from openLanguage to
 * restartIn, so the calls must come in that order. The default locale is restored after each test.
 */
package cn.telnolin.msn.modules.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.ChatActivityTest;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.home.SplashActivity;

public class LanguageActivityTest extends AppTestBase {

	/**
	 * Captured when the test instance is made, before anything in the test changes the locale.
	 */
	private final Locale before = Locale.getDefault();

	@After
	public void restoreLocale() {
		// the app sets the process's default locale, which outlives this test's app
		Locale.setDefault(before);
	}

	private DashBoardActivity dashboard;
	/**
	 * The last intent the Dashboard started for a result; restartIn reads its requestCode and
	 * intent.
	 */
	private ShadowActivity.IntentForResult opened;

	/** Signs in and opens the language screen from the More tab's Language row. */
	private LanguageActivity openLanguage() throws Exception {
		signIn("alice@example.com", "alice-pw");
		return openLanguage(startScreen(new Intent(app(), DashBoardActivity.class)));
	}

	private LanguageActivity openLanguage(DashBoardActivity from) throws Exception {
		dashboard = from;
		dashboard.getTabHost().setCurrentTab(4);
		ListView rows = (ListView) dashboard.getCurrentActivity().findViewById(R.id.more_language_list);
		waitUntil(() -> rows.getChildCount() > 0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowActivity host = Shadow.extract(dashboard);
		// Drains every started-for-result intent the Dashboard queued, so opened ends up holding
		// the last one drained.
		for (ShadowActivity.IntentForResult next; (next = host.getNextStartedActivityForResult()) != null;) {
			opened = next;
		}
		LanguageActivity language = nextScreen();
		// it stands above the Dashboard, as a device reports it
		Shadows.shadowOf(language).setIsTaskRoot(false);
		return language;
	}

	/** Picks a row, saves and confirms the restart; the result goes back as a device hands it to the More tab. */
	private void restartIn(LanguageActivity language, int row) throws Exception {
		ListView entries = (ListView) language.findViewById(R.id.language_entries_list);
		waitUntil(() -> entries.getChildCount() > row);
		// Rows are picked by index: row 2 gives zh_TW and row 3 gives US English, as the restart
		// test checks.
		entries.performItemClick(entries.getChildAt(row), row, row);
		save(language).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof CustomReminderDialog);
		assertEquals(language.getString(R.string.text_activity_language_restart_confirm_text_msn),
				((TextView) confirm.findViewById(R.id.status_reminder_content)).getText().toString());
		confirm.findViewById(R.id.status_reminder_positive_button).performClick();
		// Confirming must finish the language screen before its result is handed on.
		assertTrue(language.isFinishing());
		// a device hands the result back to a screen started for one
		if (opened.requestCode >= 0) {
			((ShadowActivity) Shadow.extract(dashboard)).receiveResult(opened.intent,
					Shadows.shadowOf(language).getResultCode(), Shadows.shadowOf(language).getResultIntent());
		}
		// The Dashboard must finish once the result reaches it.
		assertTrue(dashboard.isFinishing());
	}

	private static View save(LanguageActivity language) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		language.getWindow().getDecorView().findViewsWithText(found, language.getString(R.string.text_common_save_shared), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void aNewLanguageRestartsTheAppInIt() throws Exception {
		restartIn(openLanguage(), 2);

		// The restart comes back through the splash screen with the chosen locale in its
		// configuration; the applied locale is stored and the pending one cleared.
		SplashActivity splash = nextScreen();
		assertEquals(Locale.TRADITIONAL_CHINESE, splash.getResources().getConfiguration().locale);
		assertEquals("zh_TW", app().getPreferenceCenter().getApplyLocale());
		assertNull(app().getPreferenceCenter().getPendingLocale());
		// the restarted app signs in again by itself, in Traditional Chinese; English brings English back
		DashBoardActivity restarted = nextScreen();
		LanguageActivity again = openLanguage(restarted);
		// Tab 0 and the logout row must now show their zh_TW texts.
		assertEquals("動態", tab(restarted, 0));
		assertEquals("登出", ((TextView) restarted.getCurrentActivity().findViewById(R.id.more_logout)).getText().toString());
		// Row 3 switches back: the next splash screen must carry Locale.US, and the Dashboard
		// after it must show "Stream" on tab 0.
		restartIn(again, 3);
		assertEquals(Locale.US, ((SplashActivity) nextScreen()).getResources().getConfiguration().locale);
		assertEquals("Stream", tab(nextScreen(), 0));
	}

	private static String tab(DashBoardActivity dashboard, int index) {
		// Reads the tab view's text through ChatActivityTest's texts helper and trims it before
		// comparing.
		return ChatActivityTest.texts(dashboard.getTabWidget().getChildTabViewAt(index)).trim();
	}

	@Test
	public void anUnchangedChoiceJustCloses() throws Exception {
		LanguageActivity language = openLanguage();
		// Saving without picking a row changes nothing: the screen closes, no locale is pending,
		// and no restart is started.
		save(language).performClick();
		assertTrue(language.isFinishing());
		assertNull(app().getPreferenceCenter().getPendingLocale());
		assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
	}

}
