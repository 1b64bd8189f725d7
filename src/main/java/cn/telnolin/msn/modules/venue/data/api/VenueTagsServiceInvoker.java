/*
 * Lists the tags of one venue with a GET to the same venue/%s/tags path that the tag-adding
 * invoker posts to. The reply is parsed into a VenueTagsResult.
 */
package cn.telnolin.msn.modules.venue.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.venue.data.contracts.VenueTagsResult;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class VenueTagsServiceInvoker extends ServiceInvokerByJacksonBase {

	public VenueTagsServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "venue/%s/tags";
	}

	public VenueTagsResult searchVenueTags(int vid) throws Exception {
		// There are no query parameters. The venue id alone fills the path placeholder.
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, new Object[]{vid},
				VenueTagsResult.class);
	}

}
