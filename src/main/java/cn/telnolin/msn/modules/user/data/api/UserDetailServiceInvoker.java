/*
 * Fetches user details with a GET, either for a given email or for the current user. The email
 * kept in a field decides between the two paths.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.UserDetail;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class UserDetailServiceInvoker extends ServiceInvokerByJacksonBase {

	/**
	 * Set only when a non-null email is given, and never cleared afterwards.
	 */
	private String email;

	public UserDetailServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}
	@Override
	protected int getApiVersion() {
		return 0;
	}
	@Override
	protected String getMethodPath() {
		// The %s form is chosen whenever some email has been stored, and its slot is filled from
		// the path arguments.
		return email != null ? "user/%s" : "user/me";
	}
	public UserDetail retrieveUserDetail(String email) throws Exception {
		Object[] methodPathArgs = null;
		// A null email leaves the field as it was and passes no path arguments.
		if (email != null) {
			this.email = email;
			methodPathArgs = new Object[] {this.email};
		}
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, methodPathArgs, UserDetail.class);
	}
}
