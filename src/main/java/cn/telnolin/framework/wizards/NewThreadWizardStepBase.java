package cn.telnolin.framework.wizards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.IExceptionHandler;
import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.thread.ThreadPerTaskExecutor;

import java.util.concurrent.Executor;

/**
 * Wizard step base which would execute in new thread started by {@link ThreadPerTaskExecutor}.
 *
 * @see ApplicationWithCenterHub
 */
public abstract class NewThreadWizardStepBase extends WizardStepBase
{
    /**
     * Shared by all instances. Each step body and each exception handling gets its own new thread.
     */
    private static Executor sExecutor = new ThreadPerTaskExecutor();

    private Thread mExecutionThread;
    private final Object mWaitLock = new Object();
    private boolean wizardExceptionHandleResult;
    private boolean mIsExecutionThreadFinishing;

    /** Anchor to Application-wide wizard exception handler. */
    private IExceptionHandler.IHandleResultCallback wizardExceptionHandlerCallback =
            new IExceptionHandler.IHandleResultCallback()
            {
                @Override
                public IDisposableHost getHost()
                {
                    return NewThreadWizardStepBase.this;
                }

                @Override
                public void callback(Context context, Thread thd, Throwable ex, boolean handleResult, Bundle outputParameters)
                {
                    NewThreadWizardStepBase.this.runOnWizardExceptionHandled(context, thd, ex, handleResult);
                }
            };

    /**
     * Constructor.
     */
    protected NewThreadWizardStepBase(Activity hostingActivity, Bundle incomingInstanceState)
    {
        super(sExecutor, hostingActivity, incomingInstanceState);
    }

    /**
     * @return
     * {@link Thread} created by {@link #sExecutor} and is executing step operation.
     */
    protected final Thread getExecutionThread()
    {
        return mExecutionThread;
    }

    /**
     * @return
     * Object in which {@link #executeStep()} locks on to wait for {@link #wizardExceptionHandlerCallback} callback
     * completion.
     */
    protected final Object getWaitLock()
    {
        return mWaitLock;
    }

    /**
     * @return
     * {@code true} if the {@link #getExecutionThread() execution thread} is under finishing process; otherwise
     * {@code false}.
     */
    protected final boolean isExecutionThreadFinishing()
    {
        return mIsExecutionThreadFinishing;
    }

    @Override
    protected final Integer executeStep()
    {
        // Held for the whole step body. executeTerminate and runOnWizardExceptionHandled take the
        // same lock, and handleException waits on it.
        synchronized (mWaitLock)
        {
            Integer ret = null;
            // Records the execution thread and wakes WizardStepBase.execute, which waits on the
            // sync lock until the step has started.
            synchronized (getSyncLock())
            {
                mExecutionThread = Thread.currentThread();
                ThreadUtil.notifyObject(getSyncLock());
            }

            try
            {
                ret = executeStepInExecutionThread();
            }
            catch (WizardException ex)
            {
                handleException(ex);
            }
            catch (RuntimeException ex)
            {
                handleException(ex);
            }

            // Once this is set, isTerminatable returns false and executeTerminate no longer
            // interrupts the thread.
            mIsExecutionThreadFinishing = true;
            return ret;
        }
    }

    /**
     * Runs on the execution thread while it holds mWaitLock. The handler runs on another thread. A
     * RuntimeException is rethrown unless the handler reported success; a WizardException is never
     * rethrown.
     */
    private void handleException(final Exception ex)
    {
        // Assume the step failed unless a result is set later.
        setCandidateResult(RESULT_NORMAL_FAIL);
        wizardExceptionHandleResult = false;

        // Run the handler on a separate thread while this one waits.
        sExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                invokeWizardExceptionHandler(ex);
            }
        });

        // Wait for operation finished or error handled successfully.
        ThreadUtil.waitObject(mWaitLock);

        // For a WizardException, executeStep returns null. The step then finishes with the
        // RESULT_NORMAL_FAIL candidate unless a result was already set.
        if (wizardExceptionHandleResult == false && ex instanceof RuntimeException)
            throw (RuntimeException)ex;
    }

    private void invokeWizardExceptionHandler(Exception ex)
    {
        wizardExceptionHandleResult =
                ApplicationWithCenterHub.getInstance().getExceptionCenter().getWizardExceptionHandler().handleException(
                        getHostingActivity(), Thread.currentThread(), ex, wizardExceptionHandlerCallback, null);

        LogUtil.d(this, ex, "Exception occured in step execution thread got handled with result:\"%s\".",
                wizardExceptionHandleResult);

        // A handler that does not claim the exception never calls back, so the execution thread
        // is woken here to rethrow it.
        if (!wizardExceptionHandleResult)
        {
            synchronized (mWaitLock)
            {
                ThreadUtil.notifyObject(mWaitLock);
            }
        }
    }

    private void runOnWizardExceptionHandled(Context context, Thread thd, Throwable ex, boolean handleResult)
    {
        // Wakes the execution thread only when handling succeeded or the exception is a
        // WizardException. Otherwise the notify here does not happen.
        if (handleResult || ex instanceof WizardException)
        {
            synchronized (mWaitLock)
            {
                ThreadUtil.notifyObject(mWaitLock);
            }

            onWizardExceptionHandled(context, thd, ex, handleResult);
        }
    }

    /**
     * Handler for wizard exception handling completed.
     */
    protected void onWizardExceptionHandled(Context context, Thread thd, Throwable ex, boolean handleResult)
    {
    }

    @Override
    protected boolean executeTerminate()
    {
        synchronized (mWaitLock)
        {
            // Termination is refused once the execution thread has begun finishing, so a step
            // about to complete keeps its result.
            boolean ret = isTerminatable();
            if (ret == true)
            {
                Thread thd = getExecutionThread();
                if (thd != null && thd.isAlive() == true)
                    thd.interrupt();
            }

            return ret;
        }
    }

    protected boolean isTerminatable()
    {
        return !mIsExecutionThreadFinishing;
    }

    protected abstract Integer executeStepInExecutionThread() throws WizardException;
}
