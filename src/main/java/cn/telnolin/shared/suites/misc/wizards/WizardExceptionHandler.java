/*
 * Shows a WizardException to the user as a one-button alert and reports the outcome through the
 * handler's callback. handleException accepts the exception only when the context is an Activity
 * that also offers the behavior extensions. It registers a WarningDialogCreator under dialog id
 * 13105 and then asks the activity, on the UI thread, to show that same id. The creator builds the
 * alert from the exception's message. Confirming or cancelling the dialog runs the callback with
 * the exception and the handled flag.
 */
package cn.telnolin.shared.suites.misc.wizards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.DialogCreatorListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityBehaviorExtensions;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.exceptions.IExceptionHandler;
import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.utilities.ThreadUtil;

public class WizardExceptionHandler implements IExceptionHandler {

	@Override
	public boolean handleException(final Context context, Thread thd,
			Throwable ex, final IHandleResultCallback callback, Bundle extras) {
		boolean ret = false;
		// Both interfaces are needed: the extensions interface registers the creator and the
		// Activity shows the dialog. Any other context, or a null exception, returns false.
		if (context != null && context instanceof Activity
				&& context instanceof IActivityBehaviorExtensions
				&& ex != null) {
			WizardException exception = null;
			// Only WizardException and its subtypes are handled; any other Throwable leaves ret
			// false and nothing is shown.
			if (ex instanceof WizardException) {
				exception = (WizardException) ex;
				ret = true;
			}
			// The creator is registered before showDialog is posted, so the dialog can be built
			// when the activity asks for id 13105.
			if (ret) {
				((IActivityBehaviorExtensions) context)
						.registerDialogCreation(
								callback.getHost(),
								new WarningDialogCreator(13105,
										context, exception, callback, ret));

				// handleException may be called off the UI thread, so showDialog is posted to it.
				ThreadUtil.runOnUiThread(context, new Runnable() {

					@Override
					public void run() {
						((Activity) context)
								.showDialog(13105);
					}
				});
			}
		}
		return ret;
	}

	private class WarningDialogCreator extends DialogCreatorListenerBase {
		private Context context;
		private WizardException exception;
		private IHandleResultCallback callback;
		private boolean handleReult;

		public WarningDialogCreator(int dialogId, Context context,
				WizardException ex, IHandleResultCallback callback,
				boolean handleReult) {
			super(dialogId);
			this.context = context;
			this.exception = ex;
			this.callback = callback;
			this.handleReult = handleReult;
		}

		@Override
		public Dialog createDialog(IActivityExtender activity) {
			AlertDialog.Builder ret = new AlertDialog.Builder(context);
			// A detail resource id takes priority; when it is null the exception's plain message
			// text is shown instead.
			Integer resId = exception.getDetailMessageResId();
			if (resId == null) {
				ret.setMessage(exception.getMessage());
			} else {
				ret.setMessage(resId.intValue());
			}
			ret.setPositiveButton(R.string.text_common_confirm_shared, onDialogClickListener);
			// Both confirming and cancelling with back lead to runCallback, so the caller hears
			// back either way.
			ret.setOnCancelListener(onDialogCancelListener);
			return ret.create();
		}

		private DialogInterface.OnClickListener onDialogClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				runCallback();
			}
		};
		private DialogInterface.OnCancelListener onDialogCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				runCallback();
			}
		};

		private void runCallback() {
			if (callback != null) {
				// handleReult is always true here, because the creator is only built once ret has
				// been set.
				callback.callback(context, null, exception,
						handleReult, null);
			}
		}
	}
}
