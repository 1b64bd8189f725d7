/*
 * Argument checks that throw IllegalArgumentException with a shared message, plus helpers that
 * render a throwable's stack trace as text and build an exception from a localized resource
 * format.
 */
package cn.telnolin.framework.utilities;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtil {

	public static final String MESSAGE_FORMAT_ARGUMENT_NULL = "Argument \"%s\" cannot be null.";

	private ExceptionUtil() {
	}

	public static final void assertArgumentNotNull(String arg, String name, boolean includingEmpty) {
		// The null check runs first, so arg.equals is never reached with null; an empty string
		// then fails with the same message.
		assertArgumentNotNull((Object) arg, name);
		if (includingEmpty) {
			if (arg.equals("")) {
				throw new IllegalArgumentException(StringUtil.formatInvariant(MESSAGE_FORMAT_ARGUMENT_NULL,
						new Object[] { name }));
			}
		}
	}

	public static final void assertArgumentNotNull(Object arg, String name) {
		if (arg == null) {
			throw new IllegalArgumentException(StringUtil.formatInvariant(MESSAGE_FORMAT_ARGUMENT_NULL,
					new Object[] { name }));
		}
	}

	/**
	 * Also rejects a zero-length array. Primitive arrays such as byte[] are not Object[], so they
	 * bind to the Object overload, and an empty one passes.
	 */
	public static final void assertArgumentNotNull(Object[] arg, String name) {
		if (arg == null || arg.length == 0) {
			throw new IllegalArgumentException(StringUtil.formatInvariant(MESSAGE_FORMAT_ARGUMENT_NULL,
					new Object[] { name }));
		}
	}

	public static final String dumpThrowable(Throwable ex) {
		StringWriter ret = new StringWriter();
		// A null throwable gives an empty string.
		if (ex != null) {
			ex.printStackTrace(new PrintWriter(ret));
		}
		return ret.toString();
	}

	public static final IllegalArgumentException generateActivityNotImplementInterfaceException(Class<?> activityType,
			Class<?> interfaceType) {
		String format = ApplicationWithCenterHub.getInstance().getString(
				R.string.dev_exception_activity_notimplement_interface_framework);
		String msg = StringUtil.formatInvariant(format, activityType == null ? null : activityType.getName(),
				interfaceType == null ? null : interfaceType.getName());
		return new IllegalArgumentException(msg);
	}
}
