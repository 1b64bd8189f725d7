package cn.telnolin.framework.exceptions;

/**
 * To define new exception type which derived from this class will be seen as
 * others not clear exception.
 */
public class TelnolinRuntimeException extends RuntimeException {
	/**
	 * Unchecked counterpart of TelnolinException. The singleton exceptions extend it, so callers
	 * need not declare them.
	 */
	private static final long serialVersionUID = -9158763466475593419L;

	public TelnolinRuntimeException() {
		super();
	}

	public TelnolinRuntimeException(String detailMessage) {
		super(detailMessage);
	}

	public TelnolinRuntimeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TelnolinRuntimeException(Throwable throwable) {
		super(throwable);
	}
}
