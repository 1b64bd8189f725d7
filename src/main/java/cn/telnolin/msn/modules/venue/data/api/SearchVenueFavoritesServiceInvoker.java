/*
 * Fetches a page of favorite venues near a location, either for the current user or for a user
 * named by email. searchVenues stores a non-empty email in a field that getMethodPath reads to
 * choose between the two path templates, and passes the same email as the single path argument.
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

public class SearchVenueFavoritesServiceInvoker extends ServiceInvokerByJacksonBase {

	public SearchVenueFavoritesServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	/**
	 * Assigned only by searchVenues, and only when it receives a non-empty email. getMethodPath
	 * reads it to pick the path template.
	 */
	private String email;

	@Override
	protected String getMethodPath() {
		return email != null ? "user/%s/favorites" : "user/me/favorites";
	}

	/**
	 * 获取用户的收藏地点列表
	 */
	public SearchVenueResult searchVenues(Location loc, String email,
			Integer category, PagingInfo paging) throws Exception {
		// A null location fails here, before any request is built.
		ExceptionUtil.assertArgumentNotNull(loc, "loc");

		Object[] methodPathArgs = null;
		// An empty email is treated like null. The field is then left as it is and no path
		// argument is passed.
		if (email != null && !"".equals(email)) {
			this.email = email;
			methodPathArgs = new Object[] { email };
		}

		ParametersMap params = new ParametersMap();
		params.putLocation(loc);
		params.putPaging(paging);
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, params,
				methodPathArgs, SearchVenueResult.class);
	}

}
