/*
 * Handles an uncaught throwable in three steps. It logs the throwable, turns it into an exception
 * log item tied to the failing thread, and saves that item in the exception log store of the
 * storage center chosen by the context's routine.
 */
package cn.telnolin.shared.suites.traceback;

import android.content.Context;
import android.os.Bundle;

import cn.telnolin.framework.exceptions.IExceptionHandler;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.RoutinUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

public class CrashExceptionHandler implements IExceptionHandler {
	private static final String EXCEPTION_MESSAGE_CRASHED = "Application crashed because below error:";

	@Override
	public boolean handleException(Context context, Thread thd, Throwable ex, IHandleResultCallback callback,
			Bundle extras) {
		LogUtil.e(this, ex, EXCEPTION_MESSAGE_CRASHED);
		ExceptionLogItem logItem = ExceptionLogItem.fromThrowable(thd, ex);
		if (logItem != null) {
			CommonApplicationWithCenterHub.getInstance().getStorageCenter(
					RoutinUtil.getRoutine(context)).getExceptionLogStore().saveLog(logItem);
		}
		// The result is false whether or not an item was saved.
		return false;
	}
}
