package cn.telnolin.shared.features.dialog;

import android.content.Context;

import cn.telnolin.framework.dialog.DialogBase;

/**
 * Dialog that dismisses itself after a number of seconds.
 */
public abstract class RemindDialogBase extends DialogBase {
	/**
	 * Seconds the dialog stays visible. The default is 4, and zero or less turns auto-hide off
	 * (see onStart).
	 */
	private int showTime = 4;
	private int viewId;
	private Thread autoHideThread;

	protected abstract void initVars();
	protected abstract void callback();

	private Runnable autoHideRun = new Runnable() {
		@Override
		public void run() {
			try {
				// Delay in milliseconds, e.g. the default 4 s gives 4000 ms.
				Thread.sleep(showTime * 1000);
				dismiss();
				callback();
				autoHideThread = null;
			} catch (InterruptedException e) {
			}
		}
	};

	/**
	 * Constructor do some initialize
	 *
	 * @param context the context of the app in
	 * @param viewId view id
	 */
	public RemindDialogBase(Context context, int viewId) {
		super(context);
		this.viewId = viewId;
		setCanceledOnTouchInside(true);
		setCanceledOnTouchOutside(true);
	}

	public RemindDialogBase(Context context, int viewId, int theme) {
		super(context, theme);
		this.viewId = viewId;
		setCanceledOnTouchInside(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * get the show dialog time for the remind
	 *
	 * @return the show dialog time for the remind
	 */
	public int getShowTime() {
		return showTime;
	}

	/**
	 * set the show dialog time for the remind, the default value is 4
	 *
	 * @param showTime the show time as second
	 */
	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}


	@Override
	final protected void onStart() {
		super.onStart();
		if(viewId > 0) {
			getWindow().setContentView(getLayoutInflater().inflate(viewId, null));
		}
		// Starts a timer only when none is pending, so repeated onStart calls do not stack timers.
		if (showTime > 0 && autoHideThread == null) {
			autoHideThread = new Thread(autoHideRun);
			autoHideThread.start();
		}
		// Runs after the layout has been set, so subclasses see the inflated content.
		initVars();
	}

	@Override
	public void cancel() {
		super.cancel();
		callback();
	}

	public void dismiss() {
		if (autoHideThread != null) {
			// Ends the timer's sleep early, so a manual dismiss is not followed by a second
			// dismiss and callback from the timer.
			autoHideThread.interrupt();
			autoHideThread = null;
		}
		super.dismiss();
	}
}
