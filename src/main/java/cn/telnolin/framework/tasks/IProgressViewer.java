/*
 * Callbacks a task reports to: start, progress as Long counts, and completion with a
 * ProgressResultType outcome, plus an optional cancel hook.
 */
package cn.telnolin.framework.tasks;

import android.content.Context;

public interface IProgressViewer {

	public interface IProgressResultExtraInfo {
	}

	/**
	 * Registered through setCancelCallback; its cancel() takes no arguments.
	 */
	public interface ICancelCallback {

		public void cancel();
	}

	public void startingExecution(Context context);

	public void setProgress(Long progress, Long total);

	public void executionCompleted(Context context, ProgressResultType resultType, IProgressResultExtraInfo extraInfo);

	/**
	 * Passing {@code null} to cancel this registration.
	 */
	public void setCancelCallback(ICancelCallback clbk);
}
