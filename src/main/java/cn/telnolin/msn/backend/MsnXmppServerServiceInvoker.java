/*
 * Calls the server's xmpp/dispatch method with an HTTP GET, API version 0 and no body or path
 * arguments, and turns the reply into an MsnXmppServer through invokeWithDtoParser.
 */
package cn.telnolin.msn.backend;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class MsnXmppServerServiceInvoker extends ServiceInvokerByJacksonBase {
	public MsnXmppServerServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "xmpp/dispatch";
	}

	/**
	 * Any exception thrown by invokeWithDtoParser passes on to the caller.
	 */
	public MsnXmppServer retrieveXmppServer() throws Exception {
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, null, MsnXmppServer.class);
	}
}
