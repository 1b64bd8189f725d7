/*
 * Removes a tag from the current user with a POST to a fixed path, sending the tag as a body
 * parameter. The reply is parsed as a SearchTagResult.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.SearchTagResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class DeleteTagServiceInvoker extends ServiceInvokerByJacksonBase{

	/**
	 * The same key as the add-tag call, so both endpoints get the tag under one name.
	 */
	private static final String PARAMETER_TAG = "tag";
	
	public DeleteTagServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}
	
	@Override
	protected String getMethodPath() {
		return "user/tag/delete";
	}

	public SearchTagResult deleteTag(String tag) throws Exception {
		
		// A fresh map is built on each call, so only this tag is sent.
		ParametersMap parameters =new ParametersMap(); 
		parameters.put(PARAMETER_TAG, tag);
		// The path has no placeholder, so no path arguments are passed.
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, parameters,null, SearchTagResult.class);
	}
}
