package cn.telnolin.messaging.exceptions;

import cn.telnolin.framework.exceptions.TelnolinException;

/**
 * Checked exception type for failures that occur before a packet is sent; every constructor passes
 * straight to TelnolinException.
 */
public class PreSendPacketException extends TelnolinException {

	public PreSendPacketException()
	{
		super();
	}
	
	public PreSendPacketException(String detailMessage) {
		super(detailMessage);
	}

	public PreSendPacketException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PreSendPacketException(Throwable throwable) {
		super(throwable);
	}
}
