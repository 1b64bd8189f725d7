/*
 * Tries to log in over the network and records whether the attempt worked.
 * executeStepInExecutionThread starts an inner TryLoginTask and blocks on the step's wait lock
 * until the task's finish callback notifies it. When login returns true, the task sets the step
 * result to -1 and starts LoginOKTask. It sets -2 when login returns false or null, or when the
 * task fails. A failure also keeps the thrown error for getError, which PreStartupProcessWizard
 * reads when the result is not -1.
 */
package cn.telnolin.msn.modules.home.wizards;

import android.app.Activity;

import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.wizards.NewThreadWizardStepBase;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

public class TryLoginStep extends NewThreadWizardStepBase
{
    //#region Fields (2)

    private Throwable error;
    /**
     * Passed on to LoginOKTask after a successful login.
     */
    private boolean requireActor;

    //#endregion Fields

    //#region Constructors (1)

    public TryLoginStep(Activity hostingActivity, boolean requireActor)
    {
        super(hostingActivity, null);
        this.requireActor = requireActor;
    }

    /**
     * An inner class, so its callbacks can set the enclosing step's result and error directly.
     */
    private class TryLoginTask extends TaskWithNetworkBase<Void, Boolean>
    {

        //#region Constructors (1)

        protected TryLoginTask()
        {
            super(TryLoginStep.this.getHostingActivity(), null);
        }

        //#endregion Constructors

        //#region Methods (4)

        // Protected Methods (4) 

        @Override
        protected Boolean doExecuteWithNetwork() throws Exception
        {
            LogUtil.d(this, "Trying to login...");
            // Calls login(false) on the connection holder. The Boolean it returns decides success
            // in onExecuteOk.
            return MsnApplicationWithCenterHub.getInstance()
                                              .getCommunicationCenter(TryLoginStep.this)
                                              .getConnectionHolder()
                                              .login(false);
        }

        @Override
        protected void onExecuteFailed()
        {
            // A failed task sets -2 and also keeps the exception. A login that returns false sets
            // -2 as well but leaves error null.
            TryLoginStep.this.setResult(-2);
            TryLoginStep.this.error = getError();
        }

        @Override
        protected void onExecuteOk(Boolean result)
        {
            // -1 marks success, -2 failure
            if (result != null && result)
            {
                // LoginOKTask is started before the result is set, so the post-login work begins
                // while the step is still finishing.
                new LoginOKTask(TryLoginStep.this.getHostingActivity(), requireActor).execute();
                TryLoginStep.this.setResult(-1);
            }
            else
                TryLoginStep.this.setResult(-2);
        }

        @Override
        protected void onExecutionFinished()
        {
            // Wakes executeStepInExecutionThread, which waits on this same lock. The wizard reads
            // the step result once the step returns.
            synchronized (TryLoginStep.this.getWaitLock())
            {
                ThreadUtil.notifyObject(TryLoginStep.this.getWaitLock());
            }
        }

        //#endregion Methods
    }

    //#endregion Constructors

    //#region Properties (1)

    public Throwable getError()
    {
        return error;
    }

    //#endregion Properties

    //#region Methods (1)

    // Protected Methods (1) 

    @Override
    protected Integer executeStepInExecutionThread() throws WizardException
    {
        // After the wait, null is returned; the outcome travels through setResult and the error
        // field, not through this return value.
        new TryLoginTask().execute();
        ThreadUtil.waitObject(getWaitLock());
        return null;
    }

    //#endregion Methods
}
