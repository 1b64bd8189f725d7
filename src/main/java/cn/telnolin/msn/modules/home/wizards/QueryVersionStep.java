/*
 * Fetches the client's current version from the server on a task and passes it to the wizard in
 * the step's output bundle under OUTPUT_KEY_VERSION. executeStepInExecutionThread starts the task
 * and then blocks on the step's wait lock. The task's finish callback sets the result to -1 and
 * notifies that lock, which releases the step. Failures of the version query are logged and
 * swallowed, so a failed query leaves no usable version but the step still reports -1.
 */
package cn.telnolin.msn.modules.home.wizards;

import android.app.Activity;

import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.wizards.NewThreadWizardStepBase;
import cn.telnolin.msn.modules.home.data.api.VersionServiceInvoker;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.features.version.contracts.Version;
import cn.telnolin.shared.features.version.contracts.VersionRequest;

public class QueryVersionStep extends NewThreadWizardStepBase
{
    //#region Fields (2)

    public static final String OUTPUT_KEY_VERSION = "version";

    /**
     * Field initialisers run after the superclass constructor, so getHostingActivity already
     * returns the activity passed to the constructor.
     */
    private TaskBase<Void, Version> task = new TaskBase<Void, Version>(getHostingActivity(), null)
    {
        @Override
        protected Version doExecute() throws Exception
        {
            LogUtil.d(this, "Querying client version...");

            Version ret = null;
            try
            {
                // The request carries the app's configured version name and the fixed platform
                // name Android.
                ret = new VersionServiceInvoker(QueryVersionStep.this).retrieveClientVersion(new VersionRequest(CommonApplicationWithCenterHub.getInstance()
                                                                                                                                              .getConfigurationCenter()
                                                                                                                                              .getVersionName(),
                                                                                                                "Android"));
            }
            catch (Exception e)
            {
                // Errors are logged and swallowed, so doExecute returns null instead of failing
                // the task.
                LogUtil.swallowThrowable(e);
            }
            return ret;
        }

        @Override
        protected void onExecuteOk(Version result)
        {
            // Stores the result, which may be null, where PreStartupProcessWizard reads it after
            // this step.
            QueryVersionStep.this.getOutputParameters().putSerializable(OUTPUT_KEY_VERSION, result);
        }

        @Override
        protected void onExecutionFinished()
        {
            // The result is -1 whatever the outcome, so this step never counts as failed. It is
            // set before the notify, so the result is already in place when the waiting thread
            // resumes.
            QueryVersionStep.this.setResult(-1);
            // Notifying under the lock wakes executeStepInExecutionThread, which is blocked in
            // waitObject on this same lock.
            synchronized (QueryVersionStep.this.getWaitLock())
            {
                ThreadUtil.notifyObject(QueryVersionStep.this.getWaitLock());
            }
        }
    };

    //#endregion Fields

    //#region Constructors (1)

    public QueryVersionStep(Activity hostingActivity)
    {
        super(hostingActivity, null);
    }

    //#endregion Constructors

    //#region Methods (1)

    // Protected Methods (1) 

    @Override
    protected Integer executeStepInExecutionThread() throws WizardException
    {
        task.execute();
        // Blocks this execution thread until onExecutionFinished notifies. The step's result comes
        // from setResult in that callback; this method itself returns null.
        ThreadUtil.waitObject(getWaitLock());
        return null;
    }

    //#endregion Methods
}
