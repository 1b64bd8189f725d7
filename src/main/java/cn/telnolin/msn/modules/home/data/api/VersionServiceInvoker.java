/*
 * Asks the server's version method by GET for the current client Version that matches a
 * VersionRequest. QueryVersionStep calls it with the app's version name and the platform string
 * Android.
 */
package cn.telnolin.msn.modules.home.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;
import cn.telnolin.shared.features.version.contracts.Version;
import cn.telnolin.shared.features.version.contracts.VersionRequest;

public class VersionServiceInvoker extends ServiceInvokerByJacksonBase
{
    //#region Constructors (1)

    public VersionServiceInvoker(IRoutineCarrier routineCarrier)
    {
        super(routineCarrier);
    }

    //#endregion Constructors

    //#region Methods (3)

    // Protected Methods (2) 

    @Override
    protected int getApiVersion()
    {
        return 0;
    }

    @Override
    protected String getMethodPath()
    {
        return "version";
    }

    // Public Methods (1) 

    public Version retrieveClientVersion(VersionRequest request) throws Exception
    {
        // Unlike retriveStartupData, this method does not check the request for null before
        // handing it to the base invoker.
        return invokeWithBothDto(ServiceInvokerBase.HttpMethodKind.GET, request, null, null, Version.class);
    }

    //#endregion Methods
}
