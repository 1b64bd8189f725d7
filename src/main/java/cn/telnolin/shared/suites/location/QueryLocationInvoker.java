/*
 * Sends a LocationEnvironmentInfo snapshot as a POST to the method path "query-latlng" at API
 * version 0, and returns the decoded QueryLocationResult. The Jackson-based invoker base handles
 * transport and serialization.
 */
package cn.telnolin.shared.suites.location;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.suites.location.dada.LocationEnvironmentInfo;
import cn.telnolin.shared.suites.location.dada.QueryLocationResult;

public class QueryLocationInvoker extends ServiceInvokerByJacksonBase
{
	public QueryLocationInvoker(IRoutineCarrier routineCarrier)
	{
		super(routineCarrier);
	}

	public QueryLocationResult queryLocation(LocationEnvironmentInfo info) throws Exception
	{
		// A null snapshot is rejected before any request is made.
		ExceptionUtil.assertArgumentNotNull(info, "info");
		
		QueryLocationResult ret = this.<LocationEnvironmentInfo, QueryLocationResult>invokeWithBothDto(ServiceInvokerBase.HttpMethodKind.POST, info, null, null, QueryLocationResult.class);
		return ret;
	}

	@Override
	protected int getApiVersion()
	{
		return 0;
	}

	@Override
	protected String getMethodPath()
	{
		return "query-latlng";
	}
}
