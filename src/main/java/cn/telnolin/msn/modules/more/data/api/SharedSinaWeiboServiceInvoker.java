/*
 * Posts a message to the "sync/sina_weibo/share" method and returns the parsed
 * SharedSinaWeiboResult. invoke always sends message and follow. It also adds the token and expiry
 * stored in the application's preference center when each is set. Request or parse exceptions
 * propagate to the caller.
 */
package cn.telnolin.msn.modules.more.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.more.data.contracts.SharedSinaWeiboResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class SharedSinaWeiboServiceInvoker extends ServiceInvokerByJacksonBase
{

	public SharedSinaWeiboServiceInvoker( IRoutineCarrier routineCarrier )
	{
		super( routineCarrier );
	}

	@Override
	protected int getApiVersion()
	{
		return 0;
	}

	@Override
	protected String getMethodPath()
	{
		return "sync/sina_weibo/share";
	}

	public SharedSinaWeiboResult invoke( String message, int follow ) throws Exception
	{
		ParametersMap params = new ParametersMap();
		params.put( PARAMETER_MESSAGE, message );
		params.put( PARAMETER_FOLLOW, follow );
		// Each preference value is read once for the null check and again to add it, and a null
		// value leaves its key out of the request. For example, with a stored token and no expiry,
		// the post carries only message, follow and token.
		if ( MsnApplicationWithCenterHub.getInstance()
				.getPreferenceCenter()
				.getSinaWeiboToken() != null )
			params.put( PARAMETER_TOKEN,
					MsnApplicationWithCenterHub.getInstance()
							.getPreferenceCenter()
							.getSinaWeiboToken() );
		if ( MsnApplicationWithCenterHub.getInstance()
				.getPreferenceCenter()
				.getSinaWeiboExpiresOn() != null )
			params.put(
					PARAMETER_TYPE_EXPIRES_ON,
					MsnApplicationWithCenterHub.getInstance()
							.getPreferenceCenter()
							.getSinaWeiboExpiresOn() );
		return invokeWithDtoParser( ServiceInvokerBase.HttpMethodKind.POST, params, null,
				SharedSinaWeiboResult.class );
	}

	private static final String PARAMETER_MESSAGE = "message";
	private static final String PARAMETER_FOLLOW = "follow";

	private static final String PARAMETER_TOKEN = "token";
	private static final String PARAMETER_TYPE_EXPIRES_ON = "expires_on";
}
