/*
 * Posts user feedback and crash reports to the "feedback" service method. Both public methods go
 * through invoke, which builds a parameter map and sends it as a POST. The response is parsed as
 * Void, so nothing is returned, and request or parse exceptions reach the caller.
 */
package cn.telnolin.msn.modules.more.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class FeedbackServiceInvoker extends ServiceInvokerByJacksonBase {

	public FeedbackServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "feedback";
	}

	public void sendFeedback(String content) throws Exception {
		invoke(content, null, null);
	}

	public void sendTraceback(String title, String content) throws Exception {
		invoke(content, PARAMETER_TYPE_VALUE_TRACEBACK, title);
	}

	/**
	 * content is always sent, while type and title are added only when non-null. So
	 * sendFeedback("hi") posts only content, while sendTraceback("t", "trace") posts content
	 * "trace", type "android_crash" and title "t".
	 */
	private void invoke(String content, String type, String title) throws Exception {
		ParametersMap params = new ParametersMap();
		params.put(PARAMETER_CONTENT, content);
		if (type != null) {
			params.put(PARAMETER_TYPE, type);
		}
		if (title != null) {
			params.put(PARAMETER_TITLE, title);
		}
		invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, params, null, Void.class);
	}

	private static final String PARAMETER_CONTENT = "content";
	private static final String PARAMETER_TYPE = "type";
	/**
	 * Type value that marks a post as a crash report rather than ordinary feedback.
	 */
	private static final String PARAMETER_TYPE_VALUE_TRACEBACK = "android_crash";
	private static final String PARAMETER_TITLE = "title";
}
