/*
 * Reports to the server where the app was installed from. It sends the installation source saved
 * in preferences, with the device id as the token. LoginOKTask starts it after login.
 */
package cn.telnolin.msn.modules.home.wizards;

import android.content.Context;

import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.home.data.api.InstallationSourceServiceInvoker;

public class SubmitInstallationSourceTask extends TaskBase<Void, Void>
{
    //#region Constructors (1)

    public SubmitInstallationSourceTask(Context context)
    {
        super(context, null);
    }

    //#endregion Constructors

    //#region Methods (1)

    // Protected Methods (1) 

    @Override
    protected Void doExecute() throws Exception
    {
        // Without a device id there is no token to send, so the task does nothing and returns
        // null.
        if (MsnApplicationWithCenterHub.getInstance().getConfigurationCenter().getDeviceId() != null)
        {
            Context context = getContext();
            // The context serves as the routine carrier when it implements IRoutineCarrier;
            // otherwise the application instance does.
            InstallationSourceServiceInvoker invoker = new InstallationSourceServiceInvoker(context instanceof IRoutineCarrier ? (IRoutineCarrier)context
                                                                                                                               : MsnApplicationWithCenterHub.getInstance());
            // Exceptions from the request are not caught here and propagate out of doExecute to
            // the task base.
            invoker.sendInstallationSource(MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getInstallationSource(),
                                           MsnApplicationWithCenterHub.getInstance().getConfigurationCenter().getDeviceId());
        }
        return null;
    }

    //#endregion Methods
}
