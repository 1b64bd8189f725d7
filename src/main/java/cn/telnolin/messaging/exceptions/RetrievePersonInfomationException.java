package cn.telnolin.messaging.exceptions;

import cn.telnolin.framework.exceptions.TelnolinException;

/**
 * Checked exception type for failures while retrieving person information; every constructor only
 * forwards its message and cause to TelnolinException.
 */
public class RetrievePersonInfomationException extends TelnolinException {

	public RetrievePersonInfomationException()
	{
		super();
	}
	
	public RetrievePersonInfomationException(String detailMessage) {
		super(detailMessage);
	}

	public RetrievePersonInfomationException(Throwable throwable) {
		super(throwable);
	}

	public RetrievePersonInfomationException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}
}
