/*
 * Stores an account and one logged exception, opens SettingsActivity, finds the crash-report
 * preference by its key and taps it. It then checks the mail chooser that starts: one recipient, a
 * fixed subject, and a body that begins with the version and account header and names the
 * exception's type.
 */
package cn.telnolin.msn.modules.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Shadows;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.shared.suites.traceback.ExceptionLogItem;

public class SettingsActivityTest extends AppTestBase {

	@Test
	public void sendCrashReportMailsTheStoredExceptionLog() throws Exception {
		storeAccount("alice@example.com", "alice-pw");
		app().getStorageCenter(null).getExceptionLogStore()
				.saveLog(ExceptionLogItem.fromThrowable(Thread.currentThread(), new IllegalStateException("broken")));
		// the intent SettingsActivity.comeToMe builds
		SettingsActivity settings = startScreen(new Intent(app(), SettingsActivity.class));
		ListView list = settings.getListView();
		ListAdapter rows = list.getAdapter();
		// Walks the adapter rows until a Preference's key matches the crash-report key. If no row
		// matches, the loop runs past the last row and the test fails instead of tapping a wrong
		// row.
		int row = 0;
		while (!getString(R.string.preference_send_crash_report_key_msn).equals(((android.preference.Preference) rows.getItem(row)).getKey())) {
			row++;
		}
		list.performItemClick(null, row, rows.getItemId(row));

		// A one-element array lets the lambda both poll for the started intent and keep it, since
		// a lambda cannot assign a local variable.
		Intent[] mail = new Intent[1];
		waitUntil(() -> (mail[0] = Shadows.shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, mail[0].getAction());
		Intent send = mail[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "android-crashreport@mail.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Android crash report", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = send.getStringExtra(Intent.EXTRA_TEXT);
		// The whole body is passed as the failure message, so a wrong prefix shows the full text.
		assertTrue(body, body.startsWith("Crash report\nver:1.0\nuid:alice@example.com\nCrash logs:\n"));
		assertTrue(body, body.contains("Type:java.lang.IllegalStateException"));
	}

	private static String getString(int id) {
		return app().getString(id);
	}

}
