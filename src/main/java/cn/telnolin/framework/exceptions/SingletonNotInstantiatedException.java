/*
 * Unchecked exception whose message names the class that was not instantiated.
 */
package cn.telnolin.framework.exceptions;

import cn.telnolin.framework.utilities.StringUtil;

public class SingletonNotInstantiatedException extends TelnolinRuntimeException {

	public static final String MESSAGE_FORMAT_SINGLETON_NOT_INSTANTIATED = "Class \"%s\" is singleton but not instantiated yet.";

	private static final long serialVersionUID = 8248503066785452604L;

	public SingletonNotInstantiatedException(Class<?> type) {
		// A null type leaves the message null; otherwise %s gets type.getName(), so a class
		// com.a.Foo gives Class "com.a.Foo" is singleton but not instantiated yet.
		super(type == null ? null : StringUtil.formatInvariant(MESSAGE_FORMAT_SINGLETON_NOT_INSTANTIATED, type.getName()));
	}
}
