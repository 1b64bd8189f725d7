/*
 * Fetches one stream entry with a GET on stream/%s. The update id is the only path argument and no
 * parameter map is sent. The Jackson base class parses the reply into RetrieveStreamResult.
 */
package cn.telnolin.msn.modules.stream.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.stream.data.contracts.RetrieveStreamResult;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class StreamItemServiceInvoker extends ServiceInvokerByJacksonBase {

	public StreamItemServiceInvoker(IRoutineCarrier routineCarrier){
		super(routineCarrier);
	} // public StreamItemServiceInvoker(IRoutineCarrier routineCarrier){
	
	@Override
	protected String getMethodPath() {
		return "stream/%s";
	} // protected String getMethodPath() {

	@Override
	protected int getApiVersion() {
		return 0;
	} // protected int getApiVersion() {
	
	public RetrieveStreamResult retrieveStreamItem(int updateId) throws Exception {
		ExceptionUtil.assertArgumentNotNull(updateId, "updateId");
		// No parameter map is built, so the id travels only as the path argument that fills the
		// %s.
		return 
				this.invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, new Object[]{updateId}, RetrieveStreamResult.class);
	} // public RetrieveStreamResult retrieveStreamItem(int updateId) throws Exception {
	
} // public class StreamItemServiceInvoker extends ServiceInvokerByJacksonBase {
