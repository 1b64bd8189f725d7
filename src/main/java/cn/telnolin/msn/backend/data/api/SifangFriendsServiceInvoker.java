/*
 * Fetches a friends list from the user's 4f_friends method with a GET and parses the reply into
 * SifangFriends. The email last passed in is kept in a field, and both the path template and the
 * path argument depend on whether that field is empty.
 */
package cn.telnolin.msn.backend.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.backend.data.contracts.SifangFriends;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class SifangFriendsServiceInvoker extends ServiceInvokerByJacksonBase {

	/**
	 * This value persists across calls: a null argument keeps the previous email.
	 */
	private String email;
	public SifangFriendsServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		// Must agree with retrieveSifangFriends, which supplies exactly one path argument when
		// this picks the %s template.
		return !EmptyUtil.isEmpty(email) ? "user/%s/4f_friends" : "user/me/4f_friends";
	}

	public SifangFriends retrieveSifangFriends(String email) throws Exception{
		Object[] methodPathArgs = null;
		// Example: a first call with "u1" stores it and requests user/%s/4f_friends with argument
		// u1. A later call with null reuses u1. A call with an empty string selects
		// user/me/4f_friends with no arguments.
		if (email != null) {
			this.email = email;
		}
		if (!EmptyUtil.isEmpty(this.email)) {
			methodPathArgs = new Object[] { this.email };
		}
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, methodPathArgs, SifangFriends.class);
	}
}
