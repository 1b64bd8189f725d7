/*
 * Checked exception for a failed server reply, keeping a result code and the target URL next to
 * the message.
 */
package cn.telnolin.framework.exceptions;

public class ServerException extends TelnolinException {

	private static final long serialVersionUID = 550003063248992649L;

	/**
	 * Both fields keep their defaults, 0 and null, when the no-argument constructor is used.
	 */
	private int resultCode;

	private String targetUrl;

	public ServerException() {
		super();
	}

	public ServerException(int resultCode, String message, String targetUrl) {
		super(message);
		this.resultCode = resultCode;
		this.targetUrl = targetUrl;
	}

	public final int getResultCode() {
		return this.resultCode;
	}

	public final String getTargetUrl() {
		return targetUrl;
	}
}
