/*
 * Drives the image-picking wizard from the user's own home page. ownHomePage reaches
 * HomePageActivity through More row 0, taps the header photo and waits for the choice dialog; item
 * 0 picks from the gallery and item 1 takes a photo. The wizard starts each step for a result from
 * its own thread. started() waits for the next step with a request code above 33000, and the test
 * answers it with receiveResult, acting as the gallery, camera, crop and effects screens. Failing
 * or cancelled steps must end the wizard, which nothingMoreStarted checks.
 */
package cn.telnolin.msn.modules.common.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.images.effects.ApplyImageEffectActivity;
import cn.telnolin.msn.modules.more.MoreActivity;
import cn.telnolin.msn.modules.user.HomePageActivity;
import cn.telnolin.shared.features.images.cropping.CropImageActivity;

public class PickupImageWizardTest extends AppTestBase {

	/** A photo written to the file, as the gallery holds it or the camera writes it. */
	private static Uri photo(File file) throws Exception {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		// The filled 100 x 100 square at (40, 40) makes the picture non-uniform.
		image.getGraphics().fillRect(40, 40, 100, 100);
		ImageIO.write(image, "jpg", file);
		return Uri.fromFile(file);
	}

	/** The next screen the wizard started for a result (codes 33001-33004) from its thread. */
	private static ShadowActivity.IntentForResult started(Activity page) throws Exception {
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		// Each call takes the next queued start, so starts with codes of 33000 or below are
		// consumed and skipped until one of the wizard's arrives.
		waitUntil(() -> (next[0] = shadowOf(page).getNextStartedActivityForResult()) != null && next[0].requestCode > 33000);
		return next[0];
	}

	/** Draws a frame of the screen, as a device does before the user can tap (the highlight box is placed then). */
	private static void shownFrame(Activity screen) {
		View decor = screen.getWindow().getDecorView();
		// Draws into a throwaway bitmap of the decor's size; only the drawing itself matters.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The own home page, whose photo starts the wizard (avatars: cropped to 96 x 96). */
	private static HomePageActivity ownHomePage() throws Exception {
		MoreActivity more = startScreen(new Intent(app(), MoreActivity.class));
		ListView rows = (ListView) more.findViewById(R.id.more_main_list);
		// Row 0 of More's main list opens the user's own home page.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		HomePageActivity page = nextScreen();
		ListView list = (ListView) page.findViewById(R.id.stream_list);
		// The header is added later, and until then getView(0) would not return the header row.
		waitUntil(() -> list.getHeaderViewsCount() > 0);
		// With a header present, position 0 of the adapter is that header.
		list.getAdapter().getView(0, null, list).findViewById(R.id.home_page_image_header).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return page;
	}

	@Test
	public void aPhotoFromTheGalleryIsCroppedThenGoesToTheEffects() throws Exception {
		signIn("alice@example.com", "alice-pw");
		HomePageActivity page = ownHomePage();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = started(page);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The result's data is the photo's file URI, as a gallery returns it.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(new File(app().getCacheDir(), "gallery-photo.jpg"))));

		ShadowActivity.IntentForResult cropping = started(page);
		// aspectX 96 follows the 96 x 96 crop used for avatars.
		assertEquals(96, cropping.intent.getIntExtra("aspectX", 0));
		// The real crop screen runs on the wizard's intent, and its result is fed back below.
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
		// The crop box is placed only once a frame is drawn, so Save before this would have no
		// box.
		shownFrame(crop);
		crop.findViewById(R.id.crop_image_save).performClick();
		waitUntil(() -> crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Uri cropped = shadowOf(crop).getResultIntent().getData();
		assertNotNull(cropped);
		// The crop screen's own result intent, with the cropped URI, goes back to the page.
		shadowOf(page).receiveResult(cropping.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

		ShadowActivity.IntentForResult effects = started(page);
		assertEquals(cropped, effects.intent.getParcelableExtra(ApplyImageEffectActivity.INTENT_EXTRA_KEY_ORIGIN_IMAGE_URI));
		// CAN_CROP is read with default false, so true means the wizard set it.
		assertEquals(true, effects.intent.getBooleanExtra(ApplyImageEffectActivity.INTENT_EXTRA_KEY_CAN_CROP, false));
		// Cancelling the effects step ends the wizard at its last screen.
		shadowOf(page).receiveResult(effects.intent, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void withoutAGalleryAppTheWizardSaysItCannotPick() throws Exception {
		signIn("alice@example.com", "alice-pw");
		HomePageActivity page = ownHomePage();
		// With checks on, starting an intent that no activity answers fails, as on a device
		// without a gallery app.
		shadowOf(app()).checkActivities(true); // a device with no app answering ACTION_PICK
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// Waits for an alert whose message is exactly the failure-to-pick string.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& page.getString(R.string.exception_wizard_failed_launch_pick_image_shared)
						.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// confirming the message ends the wizard
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !message.isShowing());
	}

	/** Lets the wizard's thread run on for a second, and checks it started no further screen. */
	private static void nothingMoreStarted(Activity page) throws Exception {
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		// Drains every remaining start; a code under 33000 passes, and any wizard step fails the
		// test.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(page).getNextStartedActivityForResult()) != null;) {
			assertTrue(next.requestCode < 33000);
		}
	}

	/**
	 * Take a photo: one taken right after sign-in outlives the sign-in's cache cleanup and shows on the crop screen, whose
	 * failure ends the wizard; a cancelled one ends it.
	 */
	@Test
	public void aPhotoTakenShowsOnTheCropScreenAndACancelledOneEndsTheWizard() throws Exception {
		signIn("alice@example.com", "alice-pw");
		HomePageActivity page = ownHomePage();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = started(page);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes the photo to the output it was given, and hands back no data
		photo(new File(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
		// The data is null, as a camera returns it when it writes to an output.
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult cropping = started(page);
		assertEquals(CropImageActivity.class.getName(), cropping.intent.getComponent().getClassName());
		// A positive last daemon run time marks the sign-in cleanup as done, so the crop screen
		// built next shows the photo survived it.
		waitUntil(() -> app().getPreferenceCenter().getLastDaemonRunTime() > 0);
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
		assertFalse(crop.isFinishing());
		// A set drawable means the crop screen loaded the photo taken.
		assertNotNull(((ImageView) crop.findViewById(R.id.crop_image_to_be_cropped)).getDrawable());
		// 43101 is answered instead of a normal result, and the wizard must stop there.
		shadowOf(page).receiveResult(cropping.intent, 43101, null); // the crop screen's failure code
		nothingMoreStarted(page);

		// A fresh page gives a new choice dialog for the cancel case.
		page.finish();
		page = ownHomePage();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		camera = started(page);
		// A cancelled camera must end the wizard without a crop step.
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		nothingMoreStarted(page);
	}
}
