/*
 * Extends the framework network center with a WAP test. It asks checkAPN whether the current APN
 * matches SharedConstants.Environments.NETWORK_APN_WAPS.
 */
package cn.telnolin.shared.core;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.core.NetworkCenter;
import cn.telnolin.shared.SharedConstants;

public class CommonNetworkCenter extends NetworkCenter {

	public CommonNetworkCenter(ApplicationWithCenterHub app) {
		super(app);
	}
	
	public boolean isWap(){
		return checkAPN(SharedConstants.Environments.NETWORK_APN_WAPS);
	}

}
