/*
 * Checked exception whose detail is either a text message or an integer resource id, read back
 * through getDetailMessageResId.
 */
package cn.telnolin.framework.exceptions;

public class WizardException extends TelnolinException {

	private static final long serialVersionUID = 2338810878001448030L;

	/**
	 * Null unless an int constructor ran; those pass no text, so getMessage() is null, or the
	 * cause's toString() when a cause is given.
	 */
	private Integer mDetailMessageResId;

	public WizardException() {
		super();
	}

	public WizardException(String detailMessage) {
		super(detailMessage);
	}

	public WizardException(int detailMessageResId) {
		mDetailMessageResId = detailMessageResId;
	}

	public WizardException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WizardException(int detailMessageResId, Throwable throwable) {
		super(throwable);

		mDetailMessageResId = detailMessageResId;
	}

	public final Integer getDetailMessageResId() {
		return mDetailMessageResId;
	}
}
