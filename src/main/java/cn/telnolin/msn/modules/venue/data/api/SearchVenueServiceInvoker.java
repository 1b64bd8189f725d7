/*
 * Runs a venue search around a location, with an optional keyword, category id and radius plus
 * paging, against a fixed path. The reply is parsed into a SearchVenueResult. Every filter travels
 * as a query parameter, so the path itself never changes.
 */
package cn.telnolin.msn.modules.venue.data.api;

import android.location.Location;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.venue.data.contracts.SearchVenueResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

public class SearchVenueServiceInvoker extends ServiceInvokerByJacksonBase {

	private static final String PARAMETER_KEYWORD = "keyword";
	private static final String PARAMETER_CATEGORY = "category_id";
	private static final String PARAMETER_RADIUS = "radius";

	public SearchVenueServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "venue/search";
	}

	public SearchVenueResult searchVenues(Location loc, String keyword,
			Integer category, Double radius, PagingInfo pg)
			throws Exception {
		// A null location fails before the parameters are assembled.
		ExceptionUtil.assertArgumentNotNull(loc, "loc");

		ParametersMap params = new ParametersMap();
		// Unlike the venue id in the check-in call, these three values are put without a null
		// check. A missing keyword, category or radius therefore reaches ParametersMap as null.
		params.put(PARAMETER_KEYWORD, keyword);
		params.put(PARAMETER_CATEGORY, category);
		params.put(PARAMETER_RADIUS, radius);
		params.putLocation(loc);
		params.putPaging(pg);

		// No path arguments are needed because venue/search contains no placeholder.
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, params, null,
				SearchVenueResult.class);
	}

}
