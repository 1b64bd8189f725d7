package cn.telnolin.framework.wizards;

import android.app.Activity;
import android.os.Bundle;

import cn.telnolin.framework.utilities.ThreadUtil;

import java.util.concurrent.Executor;

/**
 * Wizard which could execute steps defined by sequence in only one thread.
 */
public abstract class SequentialWizardBase extends WizardBase
{
    /** Current executing step for {@link #executeSingleStep(WizardStepBase)}. */
    private WizardStepBase currentStep;
    /** Waiting for asynchronized step operation. */
    private final Object waitLock = new Object();

    /**
     * Constructor.
     *
     * @param executor            executor which is going to be used to execute steps.
     * @param hostingActivity       activity hosting the wizard
     * @param incomingInstanceState instance state
     */
    protected SequentialWizardBase(
            Executor executor, Activity hostingActivity, Bundle incomingInstanceState)
    {
        super(executor, hostingActivity, incomingInstanceState);
    }

    /**
     * @return
     * Execution step.
     */
    protected final WizardStepBase getCurrentStep()
    {
        return currentStep;
    }

    @Override
    protected final boolean executeSingleStep(WizardStepBase step)
    {
        // waitLock is held from execute() to the wait, and onStepExecutionFinish takes the same
        // lock before it notifies. Only one step is in flight at a time.
        synchronized (waitLock)
        {
            currentStep = step;
            step.execute();

            ThreadUtil.waitObject(waitLock);
            currentStep = null;
        }

        // Checked after the step has finished. A false return makes startWizard stop with
        // WIZARD_RESULT_BROKEN.
        return handleStepResult(step);
    }

    @Override
    protected final void onStepExecutionFinish()
    {
        synchronized (waitLock)
        {
            // Called from the step callback while the wizard lock is held. It wakes
            // executeSingleStep.
            ThreadUtil.notifyObject(waitLock);
        }
    }
}
