/*
 * Sends the app's installation source and a token to the server's client/register method as a
 * POST; the response is not mapped to any result object.
 */
package cn.telnolin.msn.modules.home.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class InstallationSourceServiceInvoker extends ServiceInvokerByJacksonBase
{
    //#region Constants (2)

    private static final String PARAMETER_CLIENT_SOURCE = "client_source";
    /**
     * Form key for the token. SubmitInstallationSourceTask fills it with the device id.
     */
    private static final String PARAMETER_CLIENT_TOKEN = "token";

    //#endregion Constants

    //#region Constructors (1)

    public InstallationSourceServiceInvoker(IRoutineCarrier routineCarrier)
    {
        super(routineCarrier);
    }

    //#endregion Constructors

    //#region Methods (3)

    // Protected Methods (2) 

    @Override
    protected int getApiVersion()
    {
        // Version number reported to the invoker base; it is 0 here, as in the other invokers of
        // this package.
        return 0;
    }

    @Override
    protected String getMethodPath()
    {
        return "client/register";
    }

    // Public Methods (1) 

    public void sendInstallationSource(String source, String token) throws Exception
    {
        ParametersMap params = new ParametersMap();
        params.put(PARAMETER_CLIENT_SOURCE, source);
        params.put(PARAMETER_CLIENT_TOKEN, token);
        // Passing Void.class as the result type means no result is built from the response. Errors
        // from the request propagate as exceptions to the caller.
        invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, params, null, Void.class);
    }

    //#endregion Methods

   
}
