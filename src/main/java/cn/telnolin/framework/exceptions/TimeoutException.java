/*
 * A TelnolinException subtype with no fields of its own; its constructors only pass a message or a
 * cause upward.
 */
package cn.telnolin.framework.exceptions;

/**
 * Thrown when a connection attempt did not complete in time.
 */
public class TimeoutException extends TelnolinException {

	private static final long serialVersionUID = -5028135541287460418L;

	public TimeoutException() {
		super();
	}

	public TimeoutException(String detailMessage) {
		super(detailMessage);
	}

	public TimeoutException(Exception cause) {
		super(cause);
	}
}
