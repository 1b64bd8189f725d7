/*
 * Client for the comments of one stream entry. Both calls fill a ParametersMap and pass the entry
 * id as the single path argument for the method path. The Jackson base class then sends the
 * request and parses the reply into the requested DTO type. Reading comments is a paged GET, and
 * posting one is a POST that returns a single comment item.
 */
package cn.telnolin.msn.modules.stream.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.stream.data.contracts.RetrieveStreamCommentResult;
import cn.telnolin.msn.modules.stream.data.contracts.StreamCommentItem;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

public class StreamCommentServiceInvoker extends ServiceInvokerByJacksonBase {

	private static final String PARAMETER_STREAM = "stream";
	private static final String PARAMETER_CONTENT = "content";
	private static final String PARAMETER_REPLY_TO = "reply_to";

	public StreamCommentServiceInvoker(IRoutineCarrier routineCarrier){
		super(routineCarrier);
	} // public StreamCommentServiceInvoker(IRoutineCarrier routineCarrier){
	
	@Override
	protected String getMethodPath() {
		// The %s pairs with the one-element array {argId} that each call below passes as its path
		// arguments.
		return "stream/%s/comments";
	} // protected String getMethodPath() {

	@Override
	protected int getApiVersion() {
		return 0;
	} // protected int getApiVersion() {	
	
	public RetrieveStreamCommentResult retrieveStreamComment(int argId, 
			PagingInfo paging, boolean stream) throws Exception {
		ExceptionUtil.assertArgumentNotNull(argId, "argId");
		ParametersMap params = new ParametersMap();
		// The stream flag is sent only when it is true. When it is false the key is left out of
		// the request rather than sent as false.
		if (stream)
			params.put(PARAMETER_STREAM, stream);
		// The paging position and size come from the given PagingInfo through putPaging.
		params.putPaging(paging);
		// The reply is parsed as a page of comments that can also carry the stream entry and a
		// count.
		return this.invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, params, new Object[]{argId}, RetrieveStreamCommentResult.class);
	} // public RetrieveStreamCommentResult retrieveStreamComment(int argId, PagingInfo paging, boolean stream) throws Exception {

	public StreamCommentItem sendStreamComment(
			int argId, String content, String replyTo) throws Exception {
		ExceptionUtil.assertArgumentNotNull(argId, "argId");
		ParametersMap params = new ParametersMap();
		// Content is added unconditionally, whatever its value.
		params.put(PARAMETER_CONTENT, content);
		// reply_to is added only when a value is given. A null leaves the key out of the request.
		if (replyTo != null)
			params.put(PARAMETER_REPLY_TO, replyTo);
		return this.invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, params, new Object[]{argId}, StreamCommentItem.class);
	} // public StreamCommentItem sendStreamComment(int argId, String content, String replyTo) throws Exception {
} // public class StreamCommentServiceInvoker extends ServiceInvokerByJacksonBase {
