/*
 * NetworkException subtype with no state; the empty constructor implicitly calls the parent's
 * no-argument one.
 */
package cn.telnolin.framework.exceptions;

public class UnsupportedNetworkException extends NetworkException {

	public UnsupportedNetworkException() {

	}

	public UnsupportedNetworkException(String message) {
		super(message);
	}

	public UnsupportedNetworkException(Exception cause) {
		super(cause);
	}

}
