/*
 * Checked exception base for network errors; NoNetworkException and UnsupportedNetworkException
 * extend it, so one catch covers both.
 */
package cn.telnolin.framework.exceptions;

public class NetworkException extends TelnolinException {

	private static final long serialVersionUID = -2268612155638183151L;

	public NetworkException() {
		super();
	}

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkException(Exception cause) {
		super(cause);
	}
}
