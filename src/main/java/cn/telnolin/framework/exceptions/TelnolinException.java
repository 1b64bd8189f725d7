package cn.telnolin.framework.exceptions;

/**
 * To define new exception type which derived from this class will be seen as
 * others not clear exception.
 */
public class TelnolinException extends Exception {

	/**
	 * Every checked exception in this package extends this, so catching TelnolinException covers all
	 * of them.
	 */
	private static final long serialVersionUID = 2823822209366661103L;

	public TelnolinException() {
		super();
	}

	public TelnolinException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TelnolinException(String detailMessage) {
		super(detailMessage);
	}

	public TelnolinException(Throwable throwable) {
		super(throwable);
	}
}
