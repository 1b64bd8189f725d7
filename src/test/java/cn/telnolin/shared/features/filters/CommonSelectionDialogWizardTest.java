/*
 * Builds a CHECK-kind selection dialog over three keyed items on a Feedback screen, checks two
 * rows and confirms. It expects RESULT_OK in the callback and the checked rows' keys, in list
 * order.
 */
package cn.telnolin.shared.features.filters;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import cn.telnolin.msn.AppTestBase;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.more.FeedbackActivity;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;

public class CommonSelectionDialogWizardTest extends AppTestBase {

	/** The rows checked in a multiple-choice dialog are confirmed together. */
	@Test
	public void checkedRowsAreConfirmedTogether() throws Exception {
		Activity host = startScreen(new Intent(app(), FeedbackActivity.class));
		ArrayList<KeyTextPair> items = new ArrayList<KeyTextPair>(List.of(new KeyTextPair("a", "A"), new KeyTextPair("b", "B"), new KeyTextPair("c", "C")));
		CommonSelectionDialogWizard wizard = new CommonSelectionDialogWizard(host, items, FilterTypeKind.CHECK, null, null, R.string.text_common_filter_shared);
		// MIN_VALUE marks that the callback has not run; the one-element array lets the lambda
		// store the result.
		int[] result = { Integer.MIN_VALUE };
		wizard.setCallback(r -> result[0] = r);
		wizard.start();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(dialog).clickOnItem(0);
		// Rows 0 and 2 are checked and row 1 is left alone, so the expected keys are "a" and "c".
		Shadows.shadowOf(dialog).clickOnItem(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> result[0] != Integer.MIN_VALUE);
		assertEquals(Activity.RESULT_OK, result[0]);
		assertEquals(List.of("a", "c"), wizard.getSelectedKeys());
	}
}
