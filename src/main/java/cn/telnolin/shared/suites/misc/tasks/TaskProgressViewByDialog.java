package cn.telnolin.shared.suites.misc.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.telnolin.R;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.suites.misc.widgets.CustomProgressDialog;

/**
 * Shows task progress in a {@link CustomProgressDialog}.
 */
public class TaskProgressViewByDialog extends TaskProgressViewerBase {

	private String title;
	private String message;
	private int theme;
	private int layoutResId;
	private int messageResId;
	private int buttonResId;
	private boolean inverseDialogBackgroundForced;
	private boolean cancelable;

	protected CustomProgressDialog dialog;
	private ICancelCallback cancelCallback;

	/**
	 * Set true once the task ends. While it is false, any dismissal of the dialog cancels the
	 * task.
	 */
	private boolean finished;

	/* Dialog handling */

	protected final CustomProgressDialog getDialog() {
		return dialog;
	}

	protected final boolean isFinished() {
		return finished;
	}

	protected final String getTitle() {
		return title;
	}

	protected final String getMessage() {
		return message;
	}

	protected CustomProgressDialog showDialog(final Context context) {
		CustomProgressDialog ret;
		// An existing dialog is reused only if it is still valid for this context. Otherwise a new
		// one is built.
		if (dialog != null && dialog.validInContext(context)) {
			ret = dialog;
		} else {
			ret = buildNewDialog(context);
		}
		// A reused dialog may already be visible, so show is called only when it is not showing.
		if (!ret.isShowing()) {
			ret.show();
		}
		return ret;
	}

	protected CustomProgressDialog buildNewDialog(final Context context) {
		return CustomProgressDialog.show(context, title, message, true,
				cancelable, onDismissListener, theme, layoutResId,
				messageResId, buttonResId, inverseDialogBackgroundForced);
	}

	protected void dismissDialog(final CustomProgressDialog dialog) {
		this.dialog.dismiss();
	}

	// dismissing the dialog before the task finished cancels the task
	private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			synchronized (this) {
				// Without a cancel callback, dismissal only closes the dialog.
				if ((!finished) && cancelCallback != null) {
					cancelCallback.cancel();
				}
			}
		}
	};

	/*-* Constructors and properties *-*/

	/**
	 * @param message
	 *            the progress message
	 */
	public TaskProgressViewByDialog(final String message) {
		this(message, false);
	}

	/**
	 * @param message
	 *            the progress message
	 * @param cancelable
	 *            whether the dialog can be cancelled
	 */
	public TaskProgressViewByDialog(final String message,
			final boolean cancelable) {
		this(message, cancelable, 0);
	}

	/**
	 * @param message
	 *            the progress message
	 * @param cancelable
	 *            whether the dialog can be cancelled
	 * @param theme
	 *            the dialog theme
	 */
	public TaskProgressViewByDialog(final String message,
			final boolean cancelable, final int theme) {
		// Defaults are no title, the msn layout with its message and cancel ids, and a forced
		// inverse background.
		this(null, message, cancelable, theme,
				R.layout.view_progress_dialog_msn,
				R.id.progress_dialog_message_msn,
				R.id.progress_dialog_cancel_msn, true);
	}

	/**
	 * @param title
	 *            the dialog title
	 * @param message
	 *            the progress message
	 * @param cancelable
	 *            whether the dialog can be cancelled
	 * @param theme
	 *            the dialog theme
	 * @param layoutResId
	 *            the dialog layout
	 * @param messageResId
	 *            id of the message view in the layout
	 * @param buttonResId
	 *            id of the cancel button in the layout
	 * @param inverseDialogBackgroundForced
	 *            whether the inverse dialog background is forced
	 */
	public TaskProgressViewByDialog(final String title, final String message,
			final boolean cancelable, final int theme, final int layoutResId,
			final int messageResId, final int buttonResId,
			final boolean inverseDialogBackgroundForced) {
		super();
		this.title = title;
		this.message = message;
		this.theme = theme;
		this.layoutResId = layoutResId;
		this.messageResId = messageResId;
		this.buttonResId = buttonResId;
		this.inverseDialogBackgroundForced = inverseDialogBackgroundForced;
		this.cancelable = cancelable;
	}

	/*-* IProgressViewer interface *-*/

	@Override
	public void startingExecution(final Context context) {
		ExceptionUtil.assertArgumentNotNull(context, "context");

		synchronized (this) {
			// Reset on each start so a viewer reused for another run cancels again on dismissal.
			finished = false;

			dialog = showDialog(context);
			// The layout may have no cancel button. A click dismisses the dialog, and the dismiss
			// listener then cancels the unfinished task.
			if (dialog.getCancelButton() != null) {
				dialog.getCancelButton().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dismissDialog(dialog);
							}
						});
			}
		}
	}

	@Override
	public void setProgress(Long currentProgress, Long totalProgress) {
		// Do nothing.
	}

	@Override
	public void executionFinished(final Context context,
			final ProgressResultType resultType,
			final IProgressResultExtraInfo resultExtraInfo) {
		synchronized (this) {
			if (dialog != null) {
				dismissDialog(dialog);
			}

			// After this, later dismissals no longer cancel.
			finished = true;
		}
	}

	@Override
	public void setCancelCallback(final ICancelCallback callback) {
		synchronized (this) {
			// Replacing the callback affects only dismissals that happen later.
			cancelCallback = callback;
		}
	}
}
