/*
 * NetworkException subtype that adds no state; each constructor forwards to the matching parent
 * one.
 */
package cn.telnolin.framework.exceptions;

public class NoNetworkException extends NetworkException {

	public NoNetworkException() {
		super();
	}

	public NoNetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NoNetworkException(Exception cause) {
		super(cause);
	}
}
