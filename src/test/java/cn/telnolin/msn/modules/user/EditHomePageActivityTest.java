/*
 * Reaches the card editor the way a user does, through More and the own home page, and checks that
 * it shows the account's display name and personal message. Each can be changed on its own update
 * screen, with the change reaching standIns.store and the card. A 300-character name is refused
 * with the over-length dialog. One test recreates the editor while the photo wizard waits for the
 * gallery, and checks that the picked image still leads to the crop screen.
 */
package cn.telnolin.msn.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.widgets.CustomEditBehaviorWidget;
import cn.telnolin.msn.modules.more.MoreActivity;
import cn.telnolin.shared.features.images.cropping.CropImageActivity;

public class EditHomePageActivityTest extends AppTestBase {

	/** The card editor as the user reaches it: More, own home page, "Edit". */
	private static EditHomePageActivity openEditor() throws Exception {
		MoreActivity more = startScreen(new Intent(app(), MoreActivity.class));
		ListView rows = (ListView) more.findViewById(R.id.more_main_list);
		// Row 0 of More's main list opens the signed-in account's own home page.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		HomePageActivity page = nextScreen();
		rightNavigation(page).performClick();
		return nextScreen();
	}

	private static View rightNavigation(Activity screen) {
		// The first child of the right navigation container is the header's action, Edit on the
		// home page and save on the update screens.
		return ((ViewGroup) screen.findViewById(R.id.pattern_header_right_navigation_container)).getChildAt(0);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types into the screen's edit box and saves. */
	private static void typeAndSave(Activity screen, String text) {
		((CustomEditBehaviorWidget) screen.findViewById(R.id.edit_behavior)).getEditText().setText(text);
		rightNavigation(screen).findViewById(R.id.pattern_navigation_text).performClick();
	}

	@Test
	public void theCardShowsOnesNameAndMessage() throws Exception {
		signIn("alice@example.com", "alice-pw");
		EditHomePageActivity editor = openEditor();
		assertEquals("Alice", text(editor, R.id.display_name));
		assertEquals("Out for coffee", text(editor, R.id.signature));
	}

	@Test
	public void aNewDisplayNameReachesTheServerAndTheCard() throws Exception {
		signIn("alice@example.com", "alice-pw");
		EditHomePageActivity editor = openEditor();
		editor.findViewById(R.id.display_name_layout).performClick();
		UpdateUserDisplayNameActivity update = nextScreen();
		// The surrounding spaces are expected to be trimmed, so the server and the card get
		// 'Ally'.
		typeAndSave(update, " Ally ");
		// String.valueOf turns the toast text into a String for comparison; with no toast it gives
		// 'null', which never matches.
		waitUntil(() -> "Display name updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		waitUntil(() -> "Ally".equals(standIns.store.account("alice@example.com").nick));
		waitUntil(() -> "Ally".equals(text(editor, R.id.display_name)));
	}

	@Test
	public void aNewPersonalMessageReachesTheServerAndTheCard() throws Exception {
		signIn("alice@example.com", "alice-pw");
		EditHomePageActivity editor = openEditor();
		editor.findViewById(R.id.signature_layout).performClick();
		UpdateUserLabelActivity update = nextScreen();
		typeAndSave(update, "At the library");
		waitUntil(() -> "Personal message updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		waitUntil(() -> "At the library".equals(standIns.store.account("alice@example.com").label));
		waitUntil(() -> "At the library".equals(text(editor, R.id.signature)));
	}

	/** A device may destroy the card editor while the gallery is open: the wizard goes on in the new one. */
	@Test
	public void thePhotoWizardSurvivesTheEditorBeingRecreated() throws Exception {
		signIn("alice@example.com", "alice-pw");
		EditHomePageActivity first = openEditor();
		// The editor is built again under a controller from the first one's intent, so recreate
		// can be called on it.
		ActivityController<EditHomePageActivity> editor = Robolectric.buildActivity(EditHomePageActivity.class, first.getIntent()).setup();
		editor.get().findViewById(R.id.avatar_layout).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// Item 0 of the photo dialog starts the gallery pick for a result.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = startedByWizard(editor.get());
		// The editor is recreated after the pick has started and before its result arrives, which
		// is the case under test.
		editor.recreate();
		File photo = new File(app().getCacheDir(), "photo.jpg");
		// A real 120 by 120 JPEG in the cache dir is handed back as the picked image's file URI.
		ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(editor.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = startedByWizard(editor.get());
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		// Cancelling the crop ends the wizard; the test only needs this to run without an
		// exception.
		shadowOf(editor.get()).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
	}

	private static ShadowActivity.IntentForResult startedByWizard(Activity screen) throws Exception {
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		// Only a for-result start with a request code above 33000 is kept. Any other start is read
		// and skipped, and polling goes on.
		waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null && next[0].requestCode > 33000);
		return next[0];
	}

	@Test
	public void anOverlongNameIsRefused() throws Exception {
		signIn("alice@example.com", "alice-pw");
		EditHomePageActivity editor = openEditor();
		editor.findViewById(R.id.display_name_layout).performClick();
		UpdateUserDisplayNameActivity update = nextScreen();
		// 300 characters is over the limit: the dialog's title shows the over-length message and
		// the stored nick stays unchanged.
		typeAndSave(update, "x".repeat(300));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(update.getString(R.string.action_activity_chars_over_msn),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		assertEquals("Alice", standIns.store.account("alice@example.com").nick);
	}
}
