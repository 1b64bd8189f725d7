package cn.telnolin.framework.wizards;

import android.app.Activity;
import android.os.Bundle;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.framework.utilities.thread.IRunnableWithThreadName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

/** Wizard base class. */
public abstract class WizardBase implements IDisposableWithRoutine
{
    public static interface IWizardCallback
    {
        /**
         * Wizard execution callback.
         *
         * @param result
         * Wizard execution result.
         */
        void callback(int result);
    }

    /** Initial result. */
    public static final int WIZARD_RESULT_INDETERMINATE = 0;

    /** Wizard operation succeed. */
    public static final int WIZARD_RESULT_SUCCESS = -1;

    /** Wizard operation is not completed as expected (not a successful one). */
    public static final int WIZARD_RESULT_BROKEN = -2;

    /** Error occured in step execution. */
    public static final int WIZARD_RESULT_ERROR_IN_STEP = -3;


    private List<WizardStepBase> steps;
    /**
     * Steps started but not yet reported finished. The wizard finishes only when this list is
     * empty and noMoreExecuting is set.
     */
    private List<WizardStepBase> executingSteps;
    private Iterator<WizardStepBase> stepIterator;
    /**
     * Set under lock once the loop in startWizard exits, for any reason.
     */
    private boolean noMoreExecuting;
    private int mResult;
    private IWizardCallback mCallback;
    /** Finished wizard. */
    private boolean finished;
    private boolean initialized;

    /** Routine current when the instance is constructed. */
    private RoutineIdentifier routineWhenCtor =
            ApplicationWithCenterHub.getInstance().getCurrentRoutine();

    /** Lock supporting operations on multiple threads. */
    private final Object lock = new Object();
    /** {@link Executor} the wizard is using to execute steps. */
    private final Executor executor;
    private final Bundle incomingInstanceState;
    private final Activity hostingActivity;

    /** Entry for wizard execution. */
    private final Runnable starting = new IRunnableWithThreadName()
    {
        @Override
        public void run()
        {
            WizardBase.this.startWizard();
        }

        @Override
        public String getNewThreadName()
        {
            return WizardBase.this.toString();
        }
    };

    /** Anchor to child step completion events. */
    private final WizardStepBase.WizardStepCallbackListenerBase stepCallback =
            new WizardStepBase.WizardStepCallbackListenerBase()
            {
                @Override
                public void onEvent(WizardStepBase sender, EventArgs args)
                {
                    // removeStepFromExecuting returns false for a step already removed, for
                    // example a failed step removed by startWizard. Each step therefore triggers
                    // the finish check once.
                    synchronized (lock)
                    {
                        if (removeStepFromExecuting(sender))
                        {
                            onStepExecutionFinish();
                            checkFinish();
                        }
                    }
                }
            };

    /**
     * Constructor.
     *
     * @param executor
     * @param hostingActivity
     * @param incomingInstanceState
     */
    protected WizardBase(
            Executor executor, Activity hostingActivity, Bundle incomingInstanceState)
    {
        this.executor = executor;
        this.hostingActivity = hostingActivity;
        this.incomingInstanceState = incomingInstanceState;

        // validate runs after the fields are assigned. It throws if the executor is null or the
        // hosting activity is missing or lacks IActivityExtenderWithPatternLayout.
        DisposerHub.checkLogRoutineDisposable(this);
        validate();
    }

    private void validate()
    {
        ExceptionUtil.assertArgumentNotNull(executor, "executor");

        if (requiresHostingActivity() == true)
        {
            ExceptionUtil.assertArgumentNotNull(hostingActivity, "hostingActivity");
            if ((hostingActivity instanceof IActivityExtenderWithPatternLayout) == false)
                throw ExceptionUtil.generateActivityNotImplementInterfaceException(hostingActivity.getClass(),
                        IActivityExtenderWithPatternLayout.class);
        }
    }

    /**
     * @return
     * {@code true} if hosting activity must be provided(not null) when wizard is created.
     *
     * @remarks
     * Default return {@code true}.<br/>
     * Derived classes should return consistent result across instances.
     */
    protected boolean requiresHostingActivity()
    {
        return true;
    }

    protected final Activity getHostingActivity()
    {
        return hostingActivity;
    }

    protected final IActivityExtender getHostingActivityAsIActivityExtender()
    {
        return (IActivityExtender)hostingActivity;
    }

    /** Wizard execution result: one of constants defined above (WIZARD_RESULT_*). */
    public final int getResult()
    {
        return mResult;
    }

    /** Get wizard callback. */
    public final IWizardCallback getCallback()
    {
        return mCallback;
    }

    /**
     * Set wizard callback.
     *
     * @param callback
     * callback object; {@code null} permitted.
     */
    public final void setCallback(IWizardCallback callback)
    {
        mCallback = callback;
    }

    /**
     * Initialize wizard once.
     */
    private void ensureInitialize()
    {
        // Not locked here; start calls it while holding lock.
        if (initialized == false)
        {
            // Initialize only once.
            initialize(incomingInstanceState);
            initialized = true;
        }
    }

    /**
     * Initialize wizard when it starts.<br/>
     * This default version initializes {@link #steps} (could be not used if overridden method does not call it).
     *
     * @param incomingInstanceState instance state
     * @remarks Safe to be overriden.
     */
    protected void initialize(Bundle incomingInstanceState)
    {
        steps = new ArrayList<WizardStepBase>();
        defineSteps(steps, incomingInstanceState);
    }

    /**
     * Get outgoing instance state for restoring objects built by wizard.
     */
    public Bundle buildInstanceState()
    {
        return null;
    }

    /** Handler of wizard starting. */
    protected void onStart()
    {
    }

    /** Iterator of steps to be executed. */
    public final Iterator<WizardStepBase> getStepIterator()
    {
        // Created once and shared by every obtainNextStep call, so each defined step is handed out
        // once, in list order.
        if (stepIterator == null)
        {
            synchronized (lock)
            {
                if (stepIterator == null)
                    stepIterator = steps.iterator();
            }
        }

        return stepIterator;
    }

    /** Start the wizard whose steps will be executed one by one, in new thread. */
    public final void start()
    {
        synchronized (lock)
        {
            // A finished (or terminated) wizard is not started again.
            if (finished == false)
            {
                ensureInitialize();
                onStart();

                LogUtil.d(this, "Wizard is starting...");
                // The step loop runs on the executor. With a direct executor, start returns only
                // after the loop ends.
                executor.execute(starting);
            }
        }
    }

    /**
     * Runs steps one at a time until obtainNextStep returns null, a step fails, or finished is set
     * by terminate or finish.
     */
    private void startWizard()
    {
        executingSteps = new ArrayList<WizardStepBase>();
        WizardStepBase step = null;
        while (!finished)
        {
            step = obtainNextStep(step);
            if (step != null)
            {
                // Registered before execution, so a step that completes synchronously still
                // reports to stepCallback.
                putStepInExecuting(step);
                preStepExecution(step);
                boolean flag = executeSingleStep(step);
                postStepExecution(step);
                if (!flag)
                {
                    // Removing the step also detaches stepCallback, so a late completion event
                    // cannot run checkFinish again for it.
                    removeStepFromExecuting(step);
                    // determinResult keeps this value unless a step's result is rejected. Example:
                    // a step ending at RESULT_NORMAL_FAIL turns BROKEN (-2) into
                    // WIZARD_RESULT_ERROR_IN_STEP (-3).
                    mResult = WIZARD_RESULT_BROKEN;
                    break;
                }
            }
            else
            {
                break;
            }
        }

        synchronized (lock)
        {
            // Finishes now if no step is still in flight. Otherwise the last step callback calls
            // checkFinish.
            noMoreExecuting = true;
            checkFinish();
        }
    }

    /**
     * @param lastStep
     * last step; {@code null} if it is the beginning. This could be ignored if steps are not dependent (like the
     * default implementation).
     *
     * @return
     * First step for beginning; second step for next etc; {@code null} for no more step.<br/>
     * Default implementation returns next of {@link #getStepIterator() step iterator}.
     */
    protected WizardStepBase obtainNextStep(WizardStepBase lastStep)
    {
        return getStepIterator().hasNext() ? getStepIterator().next() : null;
    }

    /**
     * Defines all steps for execution.
     *
     * @param steps
     * list the steps are added to
     * @param incomingInstanceState
     * incoming instance state
     */
    protected abstract void defineSteps(List<WizardStepBase> steps, Bundle incomingInstanceState);

    /**
     * Execute passed-in step.<br/>
     * The step may not end on the same thread of execution.
     *
     * @return
     * {@code true} if step execution succeeds; otherwise, {@code false}.
     */
    protected abstract boolean executeSingleStep(WizardStepBase step);

    /**
     * Handler for step before its execution.
     *
     * @param step step
     * @remarks Default implementation does nothing.
     */
    protected void preStepExecution(WizardStepBase step)
    {
    }

    /**
     * Handler for step after its execution.
     *
     * @param step step
     * @remarks Default implementation does nothing.
     */
    protected void postStepExecution(WizardStepBase step)
    {
    }

    private void putStepInExecuting(WizardStepBase step)
    {
        synchronized (lock)
        {
            step.addCallbackHandler(this, stepCallback);
            executingSteps.add(step);
        }
    }

    /**
     * Remove the step from {@link #executingSteps} when it halts (aka "completes" or "gets terminated").
     *
     * @param step step
     * @return {@code true} if {@code step} ever existed; otherwise, {@code false}.
     */
    private boolean removeStepFromExecuting(WizardStepBase step)
    {
        synchronized (lock)
        {
            boolean ret = executingSteps.remove(step);
            step.removeCallbackHandler(stepCallback);
            return ret;
        }
    }

    /** Handles step execution finishing. */
    protected void onStepExecutionFinish()
    {
    }

    /** Check whether operation is finished and handle operation post clean up. */
    private void checkFinish()
    {
        synchronized (lock)
        {
            // Both conditions are needed: the list is also empty between steps while the loop is
            // still running.
            if (executingSteps.size() < 1 && noMoreExecuting == true)
                finish();
        }
    }

    /** Handler of wizard finishing. */
    protected void onFinish()
    {
    }

    /**
     * Reached only through checkFinish while lock is held. The callback therefore runs under lock,
     * and the finished flag makes it run once.
     */
    private void finish()
    {
        if (finished == false)
        {
            mResult = determinResult();
            finished = true;

            LogUtil.d(this, "Wizard finished with result %d, running callback...", mResult);
            if (mCallback != null)
                mCallback.callback(mResult);

            onFinish();
            dispose(false);
        }
    }

    /**
     * Determin result of wizard.
     *
     * @remarks
     * Default implementation returns {@link #WIZARD_RESULT_ERROR_IN_STEP} if any step result is not accepted by
     * {@link #handleStepResult(WizardStepBase)}, {@link #WIZARD_RESULT_SUCCESS} if the result is still
     * indeterminate, otherwise the current result.
     */
    protected int determinResult()
    {
        // Example: mResult 0 with every step at -1 or 0 gives WIZARD_RESULT_SUCCESS (-1). A single
        // step at -2 gives WIZARD_RESULT_ERROR_IN_STEP (-3).
        int ret = mResult;
        for (int i = 0; i < steps.size(); i++)
        {
            WizardStepBase step = steps.get(i);
            boolean res = handleStepResult(step);
            if (!res)
                ret = WIZARD_RESULT_ERROR_IN_STEP;
        }
        if (ret == WIZARD_RESULT_INDETERMINATE)
            ret = WIZARD_RESULT_SUCCESS;
        return ret;
    }


    /**
     * Handles step result.
     *
     * @param step finished step
     * @return {@code true} if step result counts as successful; otherwise {@code false}.
     * @remarks Default implementation accepts success and indeterminate step results.
     */
    protected boolean handleStepResult(WizardStepBase step)
    {
        // Accepts -1 and 0. RESULT_NORMAL_FAIL (-2) and any other value count as failure.
        return step.getResult() == WizardStepBase.RESULT_NORMAL_SUCCESS
                || step.getResult() == WizardStepBase.RESULT_NORMAL_INDETERMINATION;
    }

    /** Terminates the wizard. */
    public final void terminate()
    {
        // Terminates every defined step, not only running ones. The wizard callback is not run,
        // and mResult is left as it is.
        synchronized (lock)
        {
            if (finished == false)
            {
                LogUtil.d(this, "Wizard is being terminating...");
                terminateSelf();
                for (int i = 0; steps != null && i < steps.size(); i++)
                {
                    WizardStepBase step = steps.get(i);
                    step.terminate();
                }
                // Also stops the loop in startWizard before it obtains the next step.
                finished = true;
                dispose(false);
            }
        }
    }

    /** Special terminate handler of wizard self. */
    protected void terminateSelf()
    {
    }

    @Override
    public void dispose(boolean isInSync)
    {
        ApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this).disposeForHost(this, isInSync);
    }

    @Override
    public RoutineIdentifier getRoutineIdentifier()
    {
        // The hosting activity's routine is preferred. When no activity was given, the routine
        // current at construction is used.
        IRoutineCarrier rc = getHostingActivityAsIActivityExtender();
        return rc != null ? rc.getRoutineIdentifier() : routineWhenCtor;
    }
}
