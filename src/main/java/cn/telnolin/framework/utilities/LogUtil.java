/*
 * Wraps android.util.Log with one configured tag and a message prefix naming the current thread
 * and an optional host object. Verbose and debug output is gated by a flag read once from
 * configuration at class load, while info, warning and error always reach the log. Every entry
 * point builds its text through extractMessage, and the ILogMessagePreparer overloads build their
 * text only after the debug flag has passed.
 */
package cn.telnolin.framework.utilities;

import android.util.Log;

import cn.telnolin.framework.core.ApplicationWithCenterHub;

public final class LogUtil {

    public static interface ILogMessagePreparer {
        String prepareLogMessage();
    }

    private static final String LOG_CONCAT_FORMAT = "(%s)%s: %s";

    private static final String LOG_HOST_FORMAT = "%s@%x";

    private static final String EXCEPTION_MESSAGE_INTERRUPTED_WHEN_WAITING = "Thread \"%s\" get interrupted while waiting for being notified.";

    private static final String EXCEPTION_MESSAGE_SWALLOW_EXCEPTION = "Exception happened but got swallowed.";


    /**
     * Fetched lazily from configuration on first use through a double-checked lock, then reused.
     */
    private static String logCat;

    private static final boolean isDebug = ApplicationWithCenterHub.getInstance().getConfigurationCenter()
            .isLogDebuggable();

    private LogUtil() {
    }

    private static final String getLogCat() {
        if (logCat == null) {
            synchronized (LogUtil.class) {
                if (logCat == null) {
                    logCat = ApplicationWithCenterHub.getInstance().getConfigurationCenter().getLogCat();
                }
            }
        }

        return logCat;
    }

    private static final String extractMessage(Object host, String log, Object... argument) {
        String thread = Thread.currentThread().getName();
        String classInfo = "";
        String sentence = "";
        if (host != null) {
            // Produces "Class@hex-hash", where %s renders the Class through its toString.
            classInfo = StringUtil.formatInvariant(LOG_HOST_FORMAT, new Object[] { host.getClass(), host.hashCode() });
        }
        if (log != null) {
            sentence = log;
            // Formatting only happens when arguments are given, so a sentence with a bare % and no
            // arguments is logged literally. With thread "main", no host and "hi", the result is
            // "(main): hi".
            if (argument.length > 0) {
                sentence = StringUtil.formatInvariant(sentence, argument);
            }
        }
        return StringUtil.formatInvariant(LOG_CONCAT_FORMAT, thread, classInfo, sentence);
    }

    public static final void v(Object host, String sentence, Object... argument) {
        if (isDebug) {
            Log.v(getLogCat(), extractMessage(host, sentence, argument));
        }
    }

    public static final void v(Object host, ILogMessagePreparer messagePreparer) {
        if (isDebug) {
            if (messagePreparer != null) {
                // The prepared text is passed with no arguments, so it is logged as-is without
                // formatting.
                v(host, messagePreparer.prepareLogMessage());
            }
        }
    }

    public static final void d(Object host, String sentence, Object... argument) {
        if (isDebug) {
            Log.d(getLogCat(), extractMessage(host, sentence, argument));
        }
    }

    public static final void d(Object host, Throwable tr, String sentence, Object... argument) {
        if (isDebug) {
            Log.d(getLogCat(), extractMessage(host, sentence, argument), tr);
        }
    }

    public static final void d(Object host, ILogMessagePreparer messagePreparer) {
        if (isDebug) {
            if (messagePreparer != null) {
                d(host, messagePreparer.prepareLogMessage());
            }
        }
    }

    public static final void i(Object host, String sentence, Object... argument) {
        Log.i(getLogCat(), extractMessage(host, sentence, argument));
    }

    public static final void i(Object host, Throwable tr, String sentence, Object... argument) {
        Log.i(getLogCat(), extractMessage(host, sentence, argument), tr);
    }

    public static final void w(Object host, String sentence, Object... argument) {
        Log.w(getLogCat(), extractMessage(host, sentence, argument));
    }

    public static final void w(Object host, Throwable tr, String sentence, Object... argument) {
        Log.w(getLogCat(), extractMessage(host, sentence, argument), tr);
    }

    public static final void e(Object host, String sentence, Object... argument) {
        Log.e(getLogCat(), extractMessage(host, sentence, argument));
    }

    public static final void e(Object host, Throwable tr, String sentence, Object... argument) {
        Log.e(getLogCat(), extractMessage(host, sentence, argument), tr);
    }

    public static final void interruptedWhenWaiting(InterruptedException ex) {
        // The interrupted thread's name fills the message's %s.
        d(null, ex, EXCEPTION_MESSAGE_INTERRUPTED_WHEN_WAITING, Thread.currentThread().getName());
    }

    public static final void swallowThrowable(Throwable tr) {
        // Logged at debug level only, so when debug logging is off, swallowed throwables leave no
        // trace.
        d(null, tr, EXCEPTION_MESSAGE_SWALLOW_EXCEPTION);
    }
}
