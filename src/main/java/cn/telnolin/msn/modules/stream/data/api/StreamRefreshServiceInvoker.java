/*
 * Sends the caller's end mark as the end parameter in a GET to stream/refresh. The reply is parsed
 * into RefreshStreamResult, which carries one refresh flag. The path has no placeholder, so no
 * path arguments are passed.
 */
package cn.telnolin.msn.modules.stream.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.stream.data.contracts.RefreshStreamResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class StreamRefreshServiceInvoker extends ServiceInvokerByJacksonBase {

	private static final String PARAMETER_END = "end";

	public StreamRefreshServiceInvoker(IRoutineCarrier routineCarrier){
		super(routineCarrier);
	} // public StreamRefreshServiceInvoker(IRoutineCarrier routineCarrier){
	
	@Override
	protected String getMethodPath() {
		return "stream/refresh";
	} // protected String getMethodPath() {

	@Override
	protected int getApiVersion() {
		return 0;
	} // protected int getApiVersion() {
	
	public RefreshStreamResult refreshStream(String endMark) throws Exception {
		// A null end mark fails here, before any parameter map or request is built. This is the
		// only required input.
		ExceptionUtil.assertArgumentNotNull(endMark, "endMark");
		ParametersMap params = new ParametersMap();
		// The mark is sent under the key end, for example endMark abc123 becomes end=abc123.
		params.put(PARAMETER_END, endMark);
		// The path arguments are null because stream/refresh has nothing to substitute.
		return 
				this.invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, params, null, RefreshStreamResult.class);
	} // public RefreshStreamResult refreshStream(String endMark) throws Exception {
	
} // public class StreamRefreshServiceInvoker extends ServiceInvokerByJacksonBase {
