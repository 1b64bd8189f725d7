/*
 * Searches for users near a location with a GET to a fixed path. Gender, a verbose flag, location
 * and paging are sent as query parameters, and the reply is parsed as a SearchUserResult.
 */
package cn.telnolin.msn.modules.user.data.api;

import android.location.Location;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.SearchUserResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

public class SearchUserServiceInvoker extends ServiceInvokerByJacksonBase {

	/**
	 * The verbose flag is always sent with this fixed value; the caller has no way to change it.
	 */
	private static final String PARAMETER_VERBOSE_VALUE = "1";

	private static final String PARAMETER_GENDER = "gender";
	private static final String PARAMETER_VERBOSE = "verbose";
	
	public SearchUserServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}
	
	@Override
	protected String getMethodPath() {
		return "user/search";
	}

	public SearchUserResult searchUsers(Location loc, String gender, PagingInfo paging) throws Exception {
		// A location is required, so the check runs before any parameter is built. Gender and
		// paging are not checked here.
		ExceptionUtil.assertArgumentNotNull(loc, "loc");

		ParametersMap parameters =new ParametersMap(); 
		// Gender is passed on exactly as the caller gave it.
		parameters.put(PARAMETER_GENDER, gender);
		parameters.put(PARAMETER_VERBOSE, PARAMETER_VERBOSE_VALUE);
		parameters.putLocation(loc);
		parameters.putPaging(paging);
		// There are no path arguments, because the path has no placeholder.
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, parameters, null, SearchUserResult.class);
	}
}
