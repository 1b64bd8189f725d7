package cn.telnolin.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

/**
 * DialogBase implements extra features beyond {@link android.app.Dialog}.</BR>
 * New features are:</BR>
 * - [ "cancel on tap out" ]<BR>
 * it made the dialog can be cancelled by taping outer side (out of dialog's content view).
 */
public class DialogBase extends Dialog {

	private boolean mCancelableOnTouchInside = false;

	public DialogBase(Context context) {
		super(context);
	}

	public DialogBase(Context context, int theme) {
		super(context, theme);
	}

	@SuppressWarnings("deprecation")
	public DialogBase(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DialogBase(Context context, int theme, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Theme first, then cancelable and listener, because Dialog has no public constructor
		// taking all four.
		this(context, theme);

		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
	}

	public void setCanceledOnTouchInside(boolean cancel) {
		mCancelableOnTouchInside = cancel;
	}

	/**
	 * Dialog calls this only for touches that no view in the dialog consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();

		switch (action) {
		// The flag is acted on when the finger lifts, and super still runs so Dialog's own
		// touch-outside handling applies.
		case MotionEvent.ACTION_UP: {
			// isShowing keeps an already dismissed dialog from being cancelled again.
			if (mCancelableOnTouchInside && isShowing()) {
				this.cancel();
			}
			break;
		}
		}

		return super.onTouchEvent(event);
	}
}
