/*
 * Retrieves one venue's details with a GET to a path built from its id, sending paging info as
 * query parameters, and parses the reply into a RetrieveVenueDetailResult.
 */
package cn.telnolin.msn.modules.venue.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.venue.data.contracts.RetrieveVenueDetailResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

/**
 * Description: 获取场所详情
 */
public class VenueDetailServiceInvoker extends ServiceInvokerByJacksonBase {

	public VenueDetailServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "venue/%s";
	}

	public RetrieveVenueDetailResult searchVenueDetail(
			int vid, PagingInfo pg) throws Exception {
		ParametersMap params = new ParametersMap();
		// Paging is the only query parameter. The venue id goes into the path through the
		// one-element argument array instead.
		params.putPaging(pg);

		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, params,
				new Object[]{vid}, RetrieveVenueDetailResult.class);
	}

}
