/*
 * Background work run after a successful login. It resumes the current user's status, starts the
 * traceback and installation-source submissions as separate tasks, makes sure the remote data
 * configuration is initialised, and starts the image cache daemon. TryLoginStep starts it once
 * login has returned true and passes on its requireActor flag.
 */
package cn.telnolin.msn.modules.home.wizards;

import android.content.Context;

import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutinUtil;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

public class LoginOKTask extends TaskBase<Void, Void>
{
    //#region Fields (1)

    private boolean requireActor;

    //#endregion Fields

    //#region Constructors (2)

    public LoginOKTask(Context context)
    {
        // The one-argument form requires an actor by default.
        this(context, true);
    }

    public LoginOKTask(Context context, boolean requireActor)
    {
        super(context, null);
        this.requireActor = requireActor;
    }

    //#endregion Constructors

    //#region Methods (1)

    // Protected Methods (1) 

    @Override
    protected Void doExecute() throws Exception
    {
        // All steps share one try block. An exception from any step skips the steps after it and
        // is only logged, and the task still returns normally.
        try
        {
            // The context is passed as the routine carrier only when it implements
            // IRoutineCarrier; otherwise null is passed.
            MsnApplicationWithCenterHub.getInstance()
                                       .getCommunicationCenter(getContext() instanceof IRoutineCarrier ? (IRoutineCarrier)getContext()
                                                                                                      : null)
                                       .getContactsHolder()
                                       .resumeCurrentUserStatus(requireActor, false);

            // Each submission is its own task and is started only after the user status has been
            // resumed.
            new SubmitTracebackTask(getContext()).execute();
            
            new SubmitInstallationSourceTask(getContext()).execute();

            MsnApplicationWithCenterHub.getInstance()
                                       .getDataCenter(getContext() instanceof IRoutineCarrier ? (IRoutineCarrier)getContext()
                                                                                              : null)
                                       .ensureRomteDataConfigInitialize();

            // Unlike the calls above, which cast the context, this one gets the routine through
            // RoutinUtil.
            MsnApplicationWithCenterHub.getInstance()
                                       .getStorageCenter(RoutinUtil.getRoutine(getContext()))
                                       .startImageCacheDaemon();
        }
        catch (Exception e)
        {
            LogUtil.swallowThrowable(e);
        }
        // Always null, because the Void result carries nothing.
        return null;
    }

    //#endregion Methods
}
