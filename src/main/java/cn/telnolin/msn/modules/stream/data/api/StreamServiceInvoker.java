/*
 * Retrieves one page of the stream with a GET on the plain stream path. Only the paging fields
 * from PagingInfo are sent as parameters, and the reply is parsed into RetrieveStreamResult.
 */
package cn.telnolin.msn.modules.stream.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.stream.data.contracts.RetrieveStreamResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

public class StreamServiceInvoker extends ServiceInvokerByJacksonBase {

	public StreamServiceInvoker(IRoutineCarrier routineCarrier){
		super(routineCarrier);
	} // public StreamServiceInvoker(IRoutineCarrier routineCarrier){
	
	@Override
	protected String getMethodPath() {
		return "stream";
	} // protected String getMethodPath() {

	@Override
	protected int getApiVersion() {
		return 0;
	} // protected int getApiVersion() {
	
	/**
	 * Unlike the other invokers, this one does not check its argument first. Whatever happens with
	 * a null pg is left to ParametersMap.putPaging.
	 */
	public RetrieveStreamResult retrieveStream(PagingInfo pg) throws Exception {
		ParametersMap params = new ParametersMap();
		params.putPaging(pg);
		// No path arguments are passed, because the stream path has no placeholder.
		return 
				this.invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, params, null, RetrieveStreamResult.class);
	} // public RetrieveStreamResult retrieveStream(PagingInfo pg) throws Exception {
	
} // public class StreamServiceInvoker extends ServiceInvokerByJacksonBase {
