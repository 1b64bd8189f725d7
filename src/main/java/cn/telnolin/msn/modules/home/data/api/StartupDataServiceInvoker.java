/*
 * Fetches the combined startup data (client version, user genders and venue categories) in one GET
 * to the server's multi method. A StartupDataRequest supplies the parameters, and the reply is
 * mapped into a StartupDataResult.
 */
package cn.telnolin.msn.modules.home.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.home.data.contracts.StartupDataRequest;
import cn.telnolin.msn.modules.home.data.contracts.StartupDataResult;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class StartupDataServiceInvoker  extends ServiceInvokerByJacksonBase
{
    //#region Constructors (1)

    public StartupDataServiceInvoker(IRoutineCarrier routineCarrier)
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
        // The request and result contracts address the parts of this batched call by path-style
        // names such as /0/version.
        return "multi";
    }

    // Public Methods (1) 

    public StartupDataResult retriveStartupData(StartupDataRequest request) throws Exception
    {
        // A null request is rejected here, before any network work starts.
        ExceptionUtil.assertArgumentNotNull(request, "request");
        // Both directions use DTO mapping: the annotated getters of the request name what is sent,
        // and the result class receives the parsed body.
        return invokeWithBothDto(ServiceInvokerBase.HttpMethodKind.GET,
                                 request,
                                 null,
                                 null,
                                 StartupDataResult.class);
    }

    //#endregion Methods
}
