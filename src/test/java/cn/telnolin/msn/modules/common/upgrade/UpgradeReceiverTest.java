/*
 * Tests downloading an upgrade package. upgrade() goes through the user's path to the offer and
 * returns the URL from the last broadcast carrying UpgradeReceiver's update-URL extra. Each test
 * first puts fresh apk text into the store's seeded latest_version; nanoTime makes it differ from
 * run to run. A package that matches is handed to the installer as ACTION_VIEW with the Android
 * package-archive type. A package replaced after the offer stays a temp file and is never
 * installed.
 */
package cn.telnolin.msn.modules.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.ListView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.widgets.CustomReminderDialog;
import cn.telnolin.msn.modules.home.DashBoardActivity;

public class UpgradeReceiverTest extends AppTestBase {

	/**
	 * Signs in, checks for updates on the More tab and taps Upgrade in the offer; returns the
	 * download's address.
	 */
	private String upgrade() throws Exception {
		signIn("alice@example.com", "alice-pw");
		DashBoardActivity dashboard = startScreen(new Intent(app(), DashBoardActivity.class));
		// Tab 4 is the More tab, which holds the about list.
		dashboard.getTabHost().setCurrentTab(4);
		ListView about = (ListView) dashboard.getCurrentActivity().findViewById(R.id.more_about_list);
		// The list fills later, so the wait lasts until at least two rows exist; row 1 is the
		// entry that checks for updates.
		waitUntil(() -> about.getChildCount() > 1);
		about.performItemClick(about.getChildAt(1), 1, 1);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomReminderDialog && ShadowDialog.getLatestDialog().isShowing());
		// Tapping Upgrade in the offer dialog is what sends the broadcast read below.
		ShadowDialog.getLatestDialog().findViewById(R.id.status_reminder_positive_button).performClick();
		java.util.List<Intent> sent = Shadows.shadowOf(app()).getBroadcastIntents();
		// Takes the last broadcast, since the list also holds every earlier broadcast of the run.
		return sent.get(sent.size() - 1).getStringExtra(UpgradeReceiver.INTENT_EXTRA_UPDATE_URL);
	}

	@Test
	public void theDownloadedPackageIsHandedToTheInstaller() throws Exception {
		startStandIns();
		((ObjectNode) standIns.store.seed.get("latest_version")).put("apk_text", "package " + System.nanoTime());
		String url = upgrade();
		Intent[] install = new Intent[1];
		// Fills the one-element array inside the lambda, because a lambda cannot assign a local
		// variable.
		waitUntil(() -> (install[0] = Shadows.shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The saved file is named after the last path segment of the URL, for example a URL ending
		// in /x.apk gives x.apk.
		assertEquals(url.substring(url.lastIndexOf('/') + 1), apk.getName());
		assertEquals(standIns.store.seed.get("latest_version").get("apk_text").getTextValue(),
				new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aPackageThatDoesNotMatchItsMd5IsNotInstalled() throws Exception {
		startStandIns();
		((ObjectNode) standIns.store.seed.get("latest_version")).put("apk_text", "package " + System.nanoTime());
		String url = upgrade();
		// the package gets corrupted on the server after the version was announced
		synchronized (standIns.store) {
			// Only the file bytes change: the seeded version data stays the same, so the download
			// no longer matches the md5 that came with the offer.
			standIns.store.files.put(url.substring(url.lastIndexOf('/') + 1), "corrupted".getBytes(StandardCharsets.UTF_8));
		}
		// The download is written to download/<name>.temp under the storage root.
		File temp = new File(cn.telnolin.framework.utilities.FileSystemUtil.getStorageRoot(), "download/" + url.substring(url.lastIndexOf('/') + 1) + ".temp");
		// A temp file of 9 bytes, the length of "corrupted", shows the whole replaced package has
		// arrived.
		waitUntil(() -> temp.length() == "corrupted".length());
		// A further second gives the check after the download time to act before the test looks.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
		// No file without .temp exists, so the failed package was never put in place under its
		// final name.
		assertFalse(new File(temp.getParentFile(), url.substring(url.lastIndexOf('/') + 1)).exists());
	}

}
