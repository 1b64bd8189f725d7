/*
 * Loads a user's home page with a GET, sending optional location and paging. Given an email, it
 * asks for that user's profile path; with none, the current user's. The email is kept in a field
 * that getMethodPath and retrieveHomePage both read, so the choice lasts across calls.
 */
package cn.telnolin.msn.modules.user.data.api;

import android.location.Location;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.RetrieveHomePageResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

public class HomePageServiceInvoker extends ServiceInvokerByJacksonBase {

	/**
	 * Sticky between calls: a null argument keeps the email from the last call.
	 */
	private String email;

	public HomePageServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		// This test must match the one in retrieveHomePage, so that the %s path is used just when
		// a path argument is passed.
		return !EmptyUtil.isEmpty(email) ? "user/%s/profile" : "user/me/profile";
	}

	public RetrieveHomePageResult retrieveHomePage(Location loc, String email, PagingInfo paging) throws Exception {
		Object[] methodPathArgs = null;

		// Only null is skipped, so an empty string does replace the stored email; with "", the
		// request goes to user/me/profile with no path arguments.
		if (email != null)
			this.email = email;
		// Example: after a call with "a@b", a call with null still requests a@b's profile.
		if (!EmptyUtil.isEmpty(this.email))
			methodPathArgs = new Object[] { this.email };
		
		ParametersMap parameters = new ParametersMap();
		// Location is optional; paging is always handed to the map.
		if (loc != null)
			parameters.putLocation(loc);
		parameters.putPaging(paging);

		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, parameters, methodPathArgs, RetrieveHomePageResult.class);
	}
}
