/*
 * Fetches one page of recommendations with a GET to "Android/app_propose", using API version 0.
 */
package cn.telnolin.msn.modules.more.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

/*
 * 推荐朋友服务调用，由服务端返回推荐链接
 */
public class RecomendServiceInvoker extends ServiceInvokerByJacksonBase {

	public RecomendServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "Android/app_propose";
	}

	/**
	 * putPaging writes the paging info into the request parameters. The response JSON is parsed
	 * into a RetrieveRecommendResult whose "apps" array holds the RecommendItem entries.
	 * Exceptions from the request or the parsing propagate to the caller.
	 */
	public RetrieveRecommendResult retrieveRecommend(PagingInfo pg)
			throws Exception {
		ParametersMap params = new ParametersMap();
		params.putPaging(pg);
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, params, null, RetrieveRecommendResult.class);
	}
}
