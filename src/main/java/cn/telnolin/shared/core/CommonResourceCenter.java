/*
 * Declares accessors for application-specific resource ids. Every one throws
 * UnsupportedOperationException, so a subclass must override each accessor that callers use.
 * CheckConnectivityStep, for instance, reads getTextNoActiveNetworkResId() for its dialog message.
 */
package cn.telnolin.shared.core;

import cn.telnolin.framework.core.ApplicationCenterBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;

public class CommonResourceCenter extends ApplicationCenterBase {

	public CommonResourceCenter(ApplicationWithCenterHub app) {
		super(app);
	}
	
	public int getAppIconResId(){
		throw new UnsupportedOperationException();
	}
	
	public int getAppNameResId(){
		throw new UnsupportedOperationException();
	}
	
	public int getTextNoActiveNetworkResId(){
		throw new UnsupportedOperationException();
	}
	
	public int getExceptionFormatAuthorizationResId(){
		throw new UnsupportedOperationException();
	}

}
