/*
 * Adds no state of its own: each constructor forwards to the matching TelnolinException
 * constructor, with no message, a message or a wrapped cause.
 */
package cn.telnolin.framework.exceptions;

/**
 * Thrown when an HTTP, JSON or HTML response (or a value in it) could not be parsed.
 */
public class ParseException extends TelnolinException {

	private static final long serialVersionUID = 4470283466218376021L;

	public ParseException() {
		super();
	}

	public ParseException(String detailMessage) {
		super(detailMessage);
	}

	public ParseException(Exception cause) {
		super(cause);
	}
}
