/*
 * Group for one fixed system kind; its name is read from the application's configuration center on
 * each call, and its order weight is the kind's short value, nonzero for every current kind.
 */
package cn.telnolin.messaging.contacts.data;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;

public class SysGroupInfo extends GroupInfo
{
	private SysGroupKind type;
	
	public SysGroupInfo(SysGroupKind type)
	{
		ExceptionUtil.assertArgumentNotNull(type, "type");
		this.type = type;
	}
	
	@Override
	public String getName()
	{
		String ret;
		
		switch (type)
		{
			case FAVORITE:
				ret = MessagingApplicationWithCenterHub.getInstance().getConfigurationCenter().getFavoriteGroupName();
				break;
			case OTHER:
				ret = MessagingApplicationWithCenterHub.getInstance().getConfigurationCenter().getOtherGroupName();
				break;
			case OFFLINE:
				ret = MessagingApplicationWithCenterHub.getInstance().getConfigurationCenter().getOfflineGroupName();
				break;
			default:
				// Reached only by a kind with no case above; the three current kinds are all
				// handled.
				throw new UnsupportedOperationException();
		}
		
		return ret;
	}
	
	@Override
	public int getOrderWeight()
	{
		return type.getValue();
	}
	
}
