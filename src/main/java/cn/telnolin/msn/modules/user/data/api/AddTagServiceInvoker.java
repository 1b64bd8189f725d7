/*
 * Adds a tag to the current user with a POST to a fixed path, sending the tag as a body parameter.
 * The reply is parsed as a SearchTagResult.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.SearchTagResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class AddTagServiceInvoker extends ServiceInvokerByJacksonBase{

	/**
	 * The same key is used by the delete-tag call.
	 */
	private static final String PARAMETER_TAG = "tag";
	
	public AddTagServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}
	
	@Override
	protected String getMethodPath() {
		return "user/tag/add";
	}

	public SearchTagResult addTag(String tag) throws Exception {
		
		// A fresh map is built on each call, so earlier tags are never sent again.
		ParametersMap parameters =new ParametersMap(); 
		parameters.put(PARAMETER_TAG, tag);
		// The path has no placeholder, so no path arguments are passed.
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, parameters,null, SearchTagResult.class);
	}
}
