package cn.telnolin.framework.exceptions;

/**
 * queryCurrentLocation declares its base type TelnolinException, which covers this one.
 */
public class LocationException extends TelnolinException {

	private static final long serialVersionUID = -3233244066417733684L;

	public LocationException() {
		super();
	}

	public LocationException(String detaillMessage) {
		super(detaillMessage);
	}

	public LocationException(Exception cause) {
		super(cause);
	}
}
