package cn.telnolin.framework.exceptions;

import cn.telnolin.framework.utilities.StringUtil;

/**
 * This exception will be thrown only when a class is clear in allowing only one
 * instance get created, but System detected that more than one instance
 * currently under using of the same class.
 */
public class SingletonMultiInstantiationException extends TelnolinRuntimeException {

	public static final String MESSAGE_FORMAT_SINGLETON_MULTI_INSTANTIATION = "Class \"%s\" is singleton with only one instance allowed. Another instance get instantiated.";

	private static final long serialVersionUID = 8248503066785452604L;

	/**
	 * A null type gives a null message instead of failing. For String.class the message starts
	 * with Class "java.lang.String" is singleton.
	 */
	public SingletonMultiInstantiationException(Class<?> type) {
		super(type == null ? null : StringUtil.formatInvariant(MESSAGE_FORMAT_SINGLETON_MULTI_INSTANTIATION,
				type.getName()));
	}
}
