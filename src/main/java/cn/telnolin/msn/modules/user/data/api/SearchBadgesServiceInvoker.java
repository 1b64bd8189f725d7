/*
 * Lists badge pages with a GET, either for the user whose email is given or for the current user.
 * The stored email picks the path, so it is reset on every call.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.PageBadgesResult;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class SearchBadgesServiceInvoker extends ServiceInvokerByJacksonBase {

	private String email;

	public SearchBadgesServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}
	@Override
	protected int getApiVersion() {
		return 0;
	}
	@Override
	protected String getMethodPath() {
		// Keyed on null alone; that is enough because searchBadges only stores non-empty emails.
		return email != null ? "user/%s/badges" : "user/me/badges";
	}
	public PageBadgesResult searchBadges(String email) throws Exception {
		Object[] methodPathArgs = null;
		// Resetting here means null or "" always goes to user/me/badges, whatever an earlier call
		// stored.
		this.email = null;
		if (email != null && !"".equals(email)) {
			this.email = email;
			// The email becomes both the field, which picks the path, and the single argument for
			// its %s.
			methodPathArgs = new Object[] { this.email };
		}
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, methodPathArgs,PageBadgesResult.class);
	}
}
