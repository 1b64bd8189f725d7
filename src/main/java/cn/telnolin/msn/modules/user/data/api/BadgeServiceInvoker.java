/*
 * Fetches a badge by id with a GET and parses the reply as UserDetail. The id is stored in a field
 * so that getMethodPath can add it to the path.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.UserDetail;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class BadgeServiceInvoker extends ServiceInvokerByJacksonBase {

	/**
	 * Set by retrieveUserDetail just before each request and read back by getMethodPath.
	 */
	private String vid;

	public BadgeServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		// Plain string joining, not a %s slot; bid "7" gives user/badge/7.
		return "user/badge/" + vid;
	}

	public UserDetail retrieveUserDetail(String bid) throws Exception {
		// This must run before the invoke call, because the path is built from this field during
		// the request.
		vid = bid;
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, null, UserDetail.class);
	}
}
