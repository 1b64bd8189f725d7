/*
 * Retrieves a page of venues around a location with a GET to venue/list, sending the location and
 * paging as query parameters. The reply is parsed into a RetrieveVenuesResult. Unlike the search
 * invoker, it takes no keyword, category or radius.
 */
package cn.telnolin.msn.modules.venue.data.api;

import android.location.Location;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.venue.data.contracts.RetrieveVenuesResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

public class VenuesServiceInvoker extends ServiceInvokerByJacksonBase {

	public VenuesServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "venue/list";
	}

	/**
	 * 按位置与分页获取地点列表
	 */
	public RetrieveVenuesResult retrieveVenues(Location loc, PagingInfo pg) throws Exception {
		// A null location throws here, before any request is made. Paging is not checked by this
		// method.
		ExceptionUtil.assertArgumentNotNull(loc, "loc");

		ParametersMap params = new ParametersMap();
		params.putLocation(loc);
		params.putPaging(pg);

		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, params, null, RetrieveVenuesResult.class);
	}

}
