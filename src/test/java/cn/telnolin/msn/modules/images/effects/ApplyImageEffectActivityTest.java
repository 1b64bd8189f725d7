/*
 * Covers changing one's avatar. One test reaches the effects screen from the More list through the
 * home page and waits for its load-failure reminder. It then presses the header's right action and
 * expects a network-check reminder while the stored avatar stays null. The other test calls
 * ContactsHolder.uploadPhoto directly, downloads what the store's avatar URL serves, compares it
 * byte for byte with the file, and waits for the current user's info to take that URL. photo
 * writes the image file both tests use; reminderShows matches the latest showing dialog's title to
 * a string resource.
 */
package cn.telnolin.msn.modules.images.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.messaging.contacts.ContactsHolder;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.more.MoreActivity;
import cn.telnolin.msn.modules.user.HomePageActivity;

public class ApplyImageEffectActivityTest extends AppTestBase {

	private static File photo() throws Exception {
		File file = new File(app().getCacheDir(), "avatar.jpg");
		// A new BufferedImage has every pixel zero, so the file is a plain black 96 by 96 JPEG;
		// only its bytes matter, for the comparison in the upload test.
		ImageIO.write(new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static boolean reminderShows(Activity screen, int text) {
		// The checks run in order, so a missing dialog, a hidden one or one without a title view
		// gives false instead of throwing; this lets waitUntil poll it.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.title) != null
				&& screen.getString(text).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
	}

	/**
	 * The image-effect library refuses its licence here, so the screen ends at the app's own
	 * "failed to load" message, and completing it uploads no photo.
	 */
	@Test
	public void withoutTheEffectsLibraryTheScreenSaysSoAndUploadsNothing() throws Exception {
		signIn("alice@example.com", "alice-pw");
		MoreActivity more = startScreen(new Intent(app(), MoreActivity.class));
		ListView rows = (ListView) more.findViewById(R.id.more_main_list);
		// Row 0 of the More main list opens the home page, which then serves as the calling
		// activity for launchMe.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		HomePageActivity page = nextScreen();
		ApplyImageEffectActivity.launchMe(33004, page, Uri.fromFile(photo()), true);
		ApplyImageEffectActivity effects = nextScreen();
		waitUntil(() -> reminderShows(effects, R.string.text_activity_apply_image_effect_fail_load_360_msn));
		((ViewGroup) effects.findViewById(R.id.pattern_header_right_navigation_container)).getChildAt(0).performClick();
		// After the tap on the right header action the screen must answer with the network-check
		// reminder, and the account's avatar must still be unset.
		waitUntil(() -> reminderShows(effects, R.string.task_message_check_network_msn));
		assertNull(standIns.store.account("alice@example.com").avatar);
	}

	/** The upload the screen makes for a new avatar: the vCard photo, then one's own presence. */
	@Test
	public void anUploadedPhotoIsServedAndBecomesOnesOwnPhoto() throws Exception {
		signIn("alice@example.com", "alice-pw");
		File photo = photo();
		ContactsHolder contacts = app().getCommunicationCenter(null).getContactsHolder();
		assertTrue(contacts.uploadPhoto(Uri.fromFile(photo)));
		String url = standIns.store.account("alice@example.com").avatar;
		// The served stream is closed by try-with-resources; InputStream.transferTo needs Java 9
		// or later.
		try (InputStream served = new URL(url).openStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			served.transferTo(bytes);
			assertArrayEquals(Files.readAllBytes(photo.toPath()), bytes.toByteArray());
		}
		// The user info may change after uploadPhoto returns, so the test waits until its photo
		// equals the stored URL.
		waitUntil(() -> url.equals(contacts.getCurrentUserInfo().getPhoto()));
		// The display name must survive the photo change.
		assertEquals("Alice", contacts.getCurrentUserInfo().getDisplayName());
	}
}
