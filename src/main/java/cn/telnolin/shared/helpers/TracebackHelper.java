/*
 * Records throwables or explicit error details as entries in an exception log store tied to a
 * routine carrier, tagging each entry with the calling thread.
 */
package cn.telnolin.shared.helpers;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.suites.traceback.ExceptionLogItem;

public class TracebackHelper {

    public static void swallowButTraceback(IRoutineCarrier routineCarrier, Throwable th) {
        LogUtil.swallowThrowable(th);
        // The throwable is logged in every case; an entry is stored only if it converts to a
        // non-null item.
        ExceptionLogItem item = ExceptionLogItem.fromThrowable(Thread.currentThread(), th, true);
        if (item != null) {
            CommonApplicationWithCenterHub.getInstance().getStorageCenter(routineCarrier).getExceptionLogStore()
                    .saveLog(item);
        }
    }

    public static void sendTracebackInfo(IRoutineCarrier routineCarrier, String logInfo, String exceptionType,
            String message) {
        // Unlike swallowButTraceback, this goes through the messaging application's storage center
        // and inserts the built item directly.
        MessagingApplicationWithCenterHub.getInstance().getStorageCenter(routineCarrier).getExceptionLogStore()
                .insertItem(ExceptionLogItem.fromExplicitInfo(Thread.currentThread(), logInfo, exceptionType, message));
    }

}
