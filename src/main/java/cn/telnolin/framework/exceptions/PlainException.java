/*
 * Checked exception that pairs a message with an integer code.
 */
package cn.telnolin.framework.exceptions;

public class PlainException extends TelnolinException {

	private static final long serialVersionUID = 5748862755691172100L;

	/**
	 * Stays 0 unless the (int, String) constructor is used; the other constructors never set it.
	 */
	private int code;

	public PlainException() {
		super();
	}

	public PlainException(int code, String message) {
		super(message);
		this.code = code;
	}

	public PlainException(Exception exception) {
		super(exception);
	}

	public int getCode() {
		return this.code;
	}
}
