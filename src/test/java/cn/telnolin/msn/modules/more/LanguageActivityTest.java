package cn.telnolin.msn.modules.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.home.SplashActivity;

public class LanguageActivityTest extends AppTestBase {

	private final Locale before = Locale.getDefault();

	@After
	public void restoreLocale() {
		// the app sets the process's default locale, which outlives this test's app
		Locale.setDefault(before);
	}

	/** Signs in and opens the language screen from the More tab's Language row. */
	private LanguageActivity openLanguage() throws Exception {
		signIn("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		dashboard.getTabHost().setCurrentTab(4);
		ListView rows = (ListView) dashboard.getCurrentActivity().findViewById(R.id.more_language_list);
		waitUntil(() -> rows.getChildCount() > 0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		return nextScreen();
	}

	private static View save(LanguageActivity language) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		language.getWindow().getDecorView().findViewsWithText(found, language.getString(R.string.text_common_save_shared), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void aNewLanguageRestartsTheAppInIt() throws Exception {
		LanguageActivity language = openLanguage();
		ListView entries = (ListView) language.findViewById(R.id.language_entries_list);
		waitUntil(() -> entries.getChildCount() > 1);
		entries.performItemClick(entries.getChildAt(1), 1, 1);
		save(language).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof CustomReminderDialog);
		assertEquals("Messenger must restart to change the language. Restart now?",
				((TextView) confirm.findViewById(R.id.status_reminder_content)).getText().toString());
		confirm.findViewById(R.id.status_reminder_positive_button).performClick();

		SplashActivity splash = nextScreen();
		assertEquals(Locale.CHINA, splash.getResources().getConfiguration().locale);
		assertEquals("zh_CN", app().getPreferenceCenter().getApplyLocale());
		assertNull(app().getPreferenceCenter().getPendingLocale());
		// the restarted app signs in again by itself
		assertEquals(DashBoardActivity.class, nextScreen().getClass());
	}

	@Test
	public void anUnchangedChoiceJustCloses() throws Exception {
		LanguageActivity language = openLanguage();
		save(language).performClick();
		assertTrue(language.isFinishing());
		assertNull(app().getPreferenceCenter().getPendingLocale());
		assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
	}

}
