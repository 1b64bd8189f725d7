/*
 * Fetches the visitors of one venue with a GET whose path is built from the venue id, and parses
 * the reply into a SearchVenueVisitorsResult.
 */
package cn.telnolin.msn.modules.venue.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.venue.data.contracts.SearchVenueVisitorsResult;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class SearchVenueVisitorsServiceInvoker extends ServiceInvokerByJacksonBase {

	public SearchVenueVisitorsServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "venue/%s/visitors";
	}

	public SearchVenueVisitorsResult searchVenueVisitors(
			int vid) throws Exception {
		// The request sends no query parameters. The venue id is the only input and fills the %s
		// in venue/%s/visitors.
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, 
				new Object[]{vid}, SearchVenueVisitorsResult.class);
	}

}
