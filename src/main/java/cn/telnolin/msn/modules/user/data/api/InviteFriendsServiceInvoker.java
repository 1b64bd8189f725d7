/*
 * Sends a GET request that invites a friend by email, with the email filling the path's single
 * slot. The reply is parsed as a HomePage.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.HomePage;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class InviteFriendsServiceInvoker extends ServiceInvokerByJacksonBase {

	private String email;

	public InviteFriendsServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		// Always contains %s, whether or not an email was given.
		return "user/invite/%s";
	}

	public HomePage inviteFriends(String email) throws Exception {
		Object[] methodPathArgs = null;
		
		// With a null email, no path arguments are passed and the stored email stays as it was.
		if (email != null) {
			this.email = email;
			methodPathArgs = new Object[] { this.email };
		}
		
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, methodPathArgs, HomePage.class);
	}
	
}
