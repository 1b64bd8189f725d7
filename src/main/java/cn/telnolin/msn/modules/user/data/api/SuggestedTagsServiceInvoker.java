/*
 * Fetches suggested tags with a GET to a fixed path and no parameters, and parses the reply as a
 * SearchTagResult.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.SearchTagResult;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class SuggestedTagsServiceInvoker extends ServiceInvokerByJacksonBase{

	public SuggestedTagsServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}
	@Override
	protected int getApiVersion() {
		return 0;
	}
	@Override
	protected String getMethodPath() {
		return "user/tag/suggested";
	}
	/**
	 * Takes no input, so every call sends the same request.
	 */
	public SearchTagResult searchTags() throws Exception {
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null,null, SearchTagResult.class);
	}
}
