/*
 * Holds one recorded error: when it happened, a thread label, the exception type, a message, the
 * log text, an environment summary and a submitted flag. The fromThrowable and fromExplicitInfo
 * factories stamp the current time, the thread and process id, and environment details gathered
 * from the application hubs. The store reads items back through the constructor that takes an id.
 * toString renders one item as readable text, and dumpLogItems joins several items with a
 * separator line.
 */
package cn.telnolin.shared.suites.traceback;

import cn.telnolin.framework.FrameworkConstants;
import cn.telnolin.framework.databases.DataItemBase;
import cn.telnolin.framework.utilities.ActivityUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import java.util.Date;
import java.util.List;

public class ExceptionLogItem extends DataItemBase {
	private static final String SEPERATOR_EXCEPTION_LOG_ITEMS = "==================================================";

	/**
	 * Appended directly to the exception class name when a throwable is recorded as swallowed, so
	 * java.lang.IllegalStateException becomes java.lang.IllegalStateException[Swallowed].
	 */
	public static final String SWALLOW_SING = "[Swallowed]";
	private static final String DUMP_EXCEPTION_LOG_TITLE = "Error happened on %s, in Thread \"%s\":";
	/**
	 * Thread name followed by the process id, for example main(P:1234).
	 */
	private static final String THREAD_NAME_FORMAT = "%s(P:%d)";
	private static String TRACEBACK_MESSAGE_FORMAT = "Task List Info:\n%s";
	/**
	 * Ten placeholders, filled in this order by gatherEnvironmentInfo; the sdk slot holds the SDK
	 * version, with the framework version in brackets after it.
	 */
	public static final String ENVIRONMENT_INFO_FORMAT = "version:%s, debuggable:%s, sdk:%s(%s), machine:%s, account:%s, mcc:%s, "
			+ "mnc:%s, resolution:%s, sys-locale:%s";

	private long occurTime;
	private String threadName;
	private String exceptionType;
	private String message;
	private String logInfo;
	private String envInfo;
	private boolean submitted;

	/**
	 * Shared by both public constructors. The one without an id passes a null id and is used by
	 * fromExplicitInfo for new items. The one taking a long id is used when the store parses rows
	 * back.
	 */
	private ExceptionLogItem(Long id, long occurTime, String threadName, String exceptionType, String message,
			String logInfo, String envInfo, boolean submitted) {
		super(id);
		this.occurTime = occurTime;
		this.threadName = threadName;
		this.exceptionType = exceptionType;
		this.message = message;
		this.logInfo = logInfo;
		this.envInfo = envInfo;
		this.submitted = submitted;
	}

	public ExceptionLogItem(long occurTime, String threadName, String exceptionType, String message, String logInfo,
			String envInfo, boolean submitted) {
		this(null, occurTime, threadName, exceptionType, message, logInfo, envInfo, submitted);
	}

	public ExceptionLogItem(long id, long occurTime, String threadName, String exceptionType,
			String message, String logInfo, String envInfo, boolean submitted) {
		this(Long.valueOf(id), occurTime, threadName, exceptionType, message, logInfo, envInfo, submitted);
	}

	public final long getOccurTime() {
		return occurTime;
	}

	public final String getThreadName() {
		return threadName;
	}

	public final String getExceptionType() {
		return exceptionType;
	}

	public final String getMessage() {
		return message;
	}

	public final String getLogInfo() {
		return logInfo;
	}

	public final String getEnvInfo() {
		return envInfo;
	}

	public final boolean isSubmitted() {
		return submitted;
	}

	public final void setSubmitted(boolean submitted) {
		this.submitted = submitted;
	}

	/**
	 * Starts with a title line holding the formatted time and thread label, then the log text.
	 * Type and message lines appear only when they are non-null, followed by a blank line and then
	 * the environment line when present.
	 */
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append(StringUtil.formatInvariant(DUMP_EXCEPTION_LOG_TITLE, FrameworkConstants.Application.DEFAULT_DATE_TIME_FORMAT_LONG
				.format(new Date(occurTime)), threadName))
				.append("\n");
		ret.append((logInfo)).append("\n");
		if (exceptionType != null)
			ret.append("Type:").append((exceptionType)).append("\n");
		if (message != null)
			ret.append("Message:").append(message).append("\n");
		ret.append("\n");
		if (envInfo != null) {
			ret.append(envInfo).append("\n");
		}
		return ret.toString();
	}

	public static ExceptionLogItem fromThrowable(Thread thd, Throwable ex) {
		return ExceptionLogItem.fromThrowable(thd, ex, false);
	}

	/**
	 * Returns null when ex is null. Otherwise the full throwable dump becomes the log text, the
	 * class name becomes the type, and the current task list dump goes into the message field.
	 */
	public static ExceptionLogItem fromThrowable(Thread thd, Throwable ex, boolean isSwallow) {
		ExceptionLogItem ret = null;
		if (ex != null) {
			ret = ExceptionLogItem.fromExplicitInfo(thd, ExceptionUtil.dumpThrowable(ex),
					isSwallow ? ex.getClass().getName() + ExceptionLogItem.SWALLOW_SING : ex.getClass().getName(),
					getRunningInfo());
		}
		return ret;
	}

	private static String getRunningInfo() {
		return StringUtil.formatInvariant(TRACEBACK_MESSAGE_FORMAT, ActivityUtil.dumpTaskInfo());
	}

	private static final String gatherEnvironmentInfo() {
		return StringUtil.formatInvariant(ENVIRONMENT_INFO_FORMAT, CommonApplicationWithCenterHub.getInstance().getConfigurationCenter()
				.getVersionCode(), CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().isDebuggable(),
				CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getSdkVersion(), CommonApplicationWithCenterHub.getInstance()
						.getConfigurationCenter().getFrameworkVersion(), CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getMachineName(),
				MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getMyAccount(), CommonApplicationWithCenterHub.getInstance()
						.getConfigurationCenter().getMobileCountryCode(), CommonApplicationWithCenterHub.getInstance().getConfigurationCenter()
						.getMobileNetworkCode(), CommonApplicationWithCenterHub.getInstance().getConfigurationCenter()
						.getScreenResolutionAsString(), CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getSystemLocale());
	}

	public static ExceptionLogItem fromExplicitInfo(Thread thd, String logInfo, String exceptionType, String message) {
		long occurTime = (new Date()).getTime();
		// A null thread leaves the thread label null.
		String threadInfo = thd == null ? null : StringUtil.formatInvariant(THREAD_NAME_FORMAT, thd.getName(), android.os.Process.myPid());
		String envInfo = gatherEnvironmentInfo();
		// New items always start as not submitted.
		ExceptionLogItem ret = new ExceptionLogItem(occurTime, threadInfo, exceptionType, message, logInfo, envInfo, false);
		return ret;
	}

	/**
	 * A null list gives an empty string; each item, the last included, is followed by the
	 * separator line.
	 */
	public static String dumpLogItems(List<ExceptionLogItem> items) {
		StringBuilder ret = new StringBuilder();
		if (items != null) {
			for (ExceptionLogItem item : items) {
				ret.append(item.toString());
				ret.append(SEPERATOR_EXCEPTION_LOG_ITEMS);
				ret.append("\n");
			}
		}
		return ret.toString();
	}
}
