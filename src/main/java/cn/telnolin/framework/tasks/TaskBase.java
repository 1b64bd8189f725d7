/*
 * Runs one background job per instance. execute() marks the task running, shows the progress
 * viewer on the UI thread and hands a FutureTask to a shared executor, whose worker calls the
 * subclass's doExecute(). When the future completes, done() posts either onPostExecute or
 * onCancelled to the callback looper. finish() then closes the progress viewer, sets FINISHED and
 * fires the callback listeners. The runningCompleted flag, guarded by the instance lock, records
 * whether success, failure or cancel claimed the outcome first, and requiresDone lets done() still
 * process a run that a failure or cancel claimed.
 */
package cn.telnolin.framework.tasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.IExceptionHandler;
import cn.telnolin.framework.exceptions.RuntimeExceptionWithEntry;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.CommonEventListenerBase;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.framework.utilities.thread.IRunnableWithThreadName;
import cn.telnolin.framework.utilities.thread.ThreadPerTaskExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TaskBase<TParameter, TResult> implements DisposerHub.IDisposableWithHub {

  /**
   * Returned by onCancelling() to steer cancel(). NORMAL cancels the future and calls
   * finish(CANCEL). CUSTOM cancels the future but leaves calling finish() to the subclass. ABORT
   * leaves the future running, so its outcome is still delivered through done().
   */
  public enum TaskCancelDemandKind {
    /** The canceling operation will be continued in a normal way. */
    NORMAL,
    /** application- managed canceling operation. */
    CUSTOM,
    /** The canceling operation will be aborted. */
    ABORT
  }

  /** The key to put a TaskErrorInfo instance into exception handler. */
  public static final String EXCEPTION_HANDLER_CALLBACK_EXTRA_KEY_MESSAGE = "message";

  /**
   * Event name given to callbackHandler; its listeners are fired once, by runCallback() at the end
   * of finish().
   */
  private static final String EVENT_NAME_CALLBACK = "callback";

  /**
   * Moves from PENDING to RUNNING in execute() and from RUNNING to FINISHED in finish(). The
   * status field is volatile so that getStatus() and isOperationFinished() can read it from other
   * threads.
   */
  public static enum TaskStatusKind {
    /** THe task is pending. */
    PENDING,
    /** The task is running. */
    RUNNING,
    /** The task is finished. */
    FINISHED
  }

  /**
   * Holds the listeners added through addCallbackListener or the status register, each tied to a
   * disposable host; runCallback() invokes them with null arguments.
   */
  private final EventHandler<Object, EventArgs, CommonEventListenerBase> callbackHandler = new EventHandler<Object, EventArgs, CommonEventListenerBase>(
      this, EVENT_NAME_CALLBACK, null);

  /**
   * Shared by every task instance; execute() hands each task's single future to it.
   */
  private static final Executor executor = new ThreadPerTaskExecutor();

  /**
   * Created once in the constructor around worker, so an instance can run only one time;
   * getResult() blocks on it.
   */
  private final WorkerFutureTask future;
  private final WorkerCallable worker;
  private volatile TaskStatusKind status = TaskStatusKind.PENDING;

  private Context context;
  /**
   * Set by every cancel() call, even one made after the run has completed, and reported by
   * isCancelled().
   */
  private boolean cancelled;
  /**
   * Claimed through checkRunningCompleted(true) by whichever of done(), a failing doInBackground()
   * or cancel() comes first. Once it is true, execute() refuses to start.
   */
  private boolean runningCompleted;
  private IProgressViewer progressViewer;

  // Set when a failure or a cancel is the first to mark the run as completed,
  // so that done() still processes the outcome.
  private boolean requiresDone;

  /** Holds the error occurred during task running. */
  private Throwable error;

  /** Holds the task entry. */
  private Exception taskEntry;

  /** The execution parameters. */
  private TParameter[] parameters;

  /**
   * Attached to the progress viewer by decorateProgressViewer, so a cancel from the viewer's UI
   * calls cancel(false); finish() detaches it again.
   */
  private IProgressViewer.ICancelCallback cancelCallback = new IProgressViewer.ICancelCallback() {

    @Override
    public void cancel() {
      LogUtil.d(TaskBase.this, "Task is being canceled...");
      TaskBase.this.cancel();
    }

  };

  /** The result extra info passed to the progress viewer. */
  private IProgressViewer.IProgressResultExtraInfo resultExtraInfo;

  /**
   * Lets an activity rendering extension subscribe to the task's callback event and ask whether
   * the task is done, which is true once finish() has set FINISHED.
   */
  private final IActivityRenderingExtension.StatusListenerRegisterBase statusUpdatorRegister = new IActivityRenderingExtension.StatusListenerRegisterBase() {

    @Override
    public void registerListener(IDisposableHost host, CommonEventListenerBase listener) {
      addCallbackListener(host, listener);
    }

    @Override
    public void deregisterListener(CommonEventListenerBase listener) {
      TaskBase.this.removeCallbackListener(listener);
    }

    @Override
    public boolean isOperationFinished() {
      return TaskBase.this.status == TaskStatusKind.FINISHED;
    }
  };

  /**
   * Gets the host disposable hub.
   * 
   * @return The hub instance.
   */
  public static DisposerHub getDisposHub() {
    return DisposerHub.getInstance(TaskBase.class);
  }

  /**
   * The viewer is decorated before the worker exists, so the cancel callback is in place from the
   * start. The task is registered in the shared hub only when the context is an IDisposableHost,
   * and the hub later calls dispose() with that host.
   */
  protected TaskBase(Context context, IProgressViewer progressViewer) {
    this.context = context;
    setProgressViewer(progressViewer);
    this.worker = new WorkerCallable();
    this.future = new WorkerFutureTask(worker);
    if (context instanceof IDisposableHost) {
      getDisposHub().registerDisposable(this);
    }
  }

  /**
   * Adds a callback listener.
   * 
   * @param host The host.
   * @param listener The listener
   */
  public void addCallbackListener(IDisposableHost host, CommonEventListenerBase listener) {
    callbackHandler.addListener(host, listener);
  }

  /**
   * Removes a callback listener.
   * 
   * @param listener The listener
   */
  public void removeCallbackListener(CommonEventListenerBase listener) {
    callbackHandler.removeListener(listener);
  }

  /**
   * Gets the listener register that may be used to validate status of current activity.
   * 
   * @return The listener register.
   */
  public final IActivityRenderingExtension.StatusListenerRegisterBase getStatusUpdatorRegister() {
    return statusUpdatorRegister;
  }

  /**
   * Gets the parameters.
   * 
   * @return The parameters.
   */
  protected final TParameter[] getParameters() {
    return this.parameters;
  }

  /**
   * Execute the task with the specified parameters. Can be executed only once! If executed twice,
   * an error will be thrown up.
   * 
   * @param parameters The parameters.
   * @return The current object.
   */
  public final synchronized TaskBase<TParameter, TResult> execute(TParameter... parameters) {
    // runningCompleted is already true if cancel() ran before execute(), so a cancelled task
    // cannot be started.
    if (this.checkRunningCompleted(false)) {
      throw new IllegalStateException(
          "Cannot execute task: the task has already been executed (a task can be executed only once)");
    }

    if (this.status != TaskStatusKind.PENDING) {
      switch (this.status) {
        case RUNNING:
          throw new IllegalStateException("Cannot execute task: the task is already running.");
        case FINISHED:
          throw new IllegalStateException(
              "Cannot execute task: the task has already been executed (a task can be executed only once)");
        default:
          break;
      }
    }

    // Status, the viewer start and the caller's stack are all set before the future is submitted.
    this.status = TaskStatusKind.RUNNING;
    onPreExecute();
    // Must be stored before submission, because the worker reads this field when it starts on the
    // other thread.
    this.parameters = parameters;
    executor.execute(this.future);
    return this;
  }

  protected final void runOnUiThread(Runnable r) {
    ThreadUtil.runOnUiThread(this, r);
  }

  protected final void runOnUiThread(Runnable r, ThreadUtil.RunInLooperModeKind mode) {
    ThreadUtil.runOnUiThread(this, r, mode);
  }

  private void onPreExecute() {
    final IProgressViewer pv = getProgressViewer();
    if (pv != null) {
      this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          pv.startingExecution(TaskBase.this.context);
        }
      });
    }
    // This Exception is never thrown. It records the stack of the execute() call, so failures
    // later raised on the callback looper can be wrapped with the place where the task was
    // started.
    this.taskEntry = new Exception();
  }

  /**
   * Some task may also want to know immediately when error occurs. Should override that to return
   * true.
   */
  protected boolean throwErrorDirectly() {
    return false;
  }

  private boolean checkRunningCompleted(boolean flag) {
    synchronized (this) {
      boolean ret = this.runningCompleted;
      if (flag) {
        this.runningCompleted = true;
      }
      return ret;
    }
  }

  private TResult doInBackground(TParameter... params) {
    TResult ret = null;
    try {
      ret = this.doExecute();
      LogUtil.d(this, "Task execution completed with no error.");
    } catch (Throwable tr) {
      // The exception is swallowed, so the future completes normally with a null result. The
      // error is recorded and the handler called unless a cancel came first and cancelled the
      // future, in which case the error is dropped.
      if (!checkRunningCompleted(true)) {
        this.requiresDone = true;
      }
      // Example: cancel() claims completion first and cancels the future, then doExecute throws.
      // checkRunningCompleted(true) returns true here, but cancel already set requiresDone;
      // future.isCancelled() is true, so the error is not recorded.
      if (this.requiresDone && !this.future.isCancelled()) {
        this.error = tr;
        LogUtil.w(this, tr, "Task execution failed with exception.");
        Bundle extras = this.prepareExceptionHandlerExtra();
        IExceptionHandler.IHandleResultCallback callback = new IExceptionHandler.IHandleResultCallback() {

          @Override
          public IDisposableHost getHost() {
            return null;
          }

          @Override
          public void callback(Context context, Thread thd, Throwable ex, boolean handleResult,
              Bundle extras) {
            if (extras != null) {
              // A TaskErrorInfo supplied by the handler under the message key becomes
              // resultExtraInfo, which is later passed to the progress viewer in
              // notifyProgressViewerFinish.
              TaskErrorInfo errorInfo = extras.getParcelable(EXCEPTION_HANDLER_CALLBACK_EXTRA_KEY_MESSAGE);
              TaskBase.this.resultExtraInfo = errorInfo;
            }
          }
        };
        ApplicationWithCenterHub.getInstance().getExceptionCenter().getTaskExceptionHandler()
            .handleException(this.context, null, tr, callback, extras);
      }
    }
    return ret;
  }

  private Bundle prepareExceptionHandlerExtra() {
    Bundle ret = new Bundle();
    return ret;
  }

  /**
   * Runs on the callback looper, posted from done(). Exceptions from onExecuteOk are rethrown
   * wrapped with taskEntry. The recorded error is rethrown the same way when throwErrorDirectly()
   * is true. Either way, the report shows where execute() was called.
   */
  private void onPostExecute(TResult result) {
    if (this.error == null) {
      try {
        this.onExecuteOk(result);
      } catch (Throwable e) {
        throw new RuntimeExceptionWithEntry(e, this.taskEntry);
      }
    } else {
      if (this.throwErrorDirectly()) {
        throw new RuntimeExceptionWithEntry(this.error, this.taskEntry);
      }
      this.onExecuteFailed();
    }
    this.finish(this.error == null ? ProgressResultType.SUCCESS : ProgressResultType.FAILED);
  }

  /**
   * Called from onPostExecute with SUCCESS or FAILED and from cancel() with CANCEL. Status becomes
   * FINISHED only after onExecutionFinished, and listeners run last so they observe the finished
   * state.
   */
  protected final void finish(final ProgressResultType progressResult) {
    if (this.requiresRemoveProgressViewerByDefault()) {
      this.notifyProgressViewerFinish(progressResult);
    }
    this.clearProgressViewerDecoration();
    this.onExecutionFinished();
    this.status = TaskStatusKind.FINISHED;
    this.runCallback();
  }

  /**
   * Notifies progress viewer that this task is on finish.
   * 
   * @param progressResult The progress result.
   */
  public final void notifyProgressViewerFinish(final ProgressResultType progressResult) {
    // resultExtraInfo is read when the posted runnable runs. It can hold a TaskErrorInfo from the
    // exception handler, a TaskCancelInfo from done(), or null.
    final IProgressViewer pv = this.getProgressViewer();
    if (pv != null) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          pv.executionCompleted(context, progressResult, resultExtraInfo);
        }
      });
    }
  }

  protected boolean requiresRemoveProgressViewerByDefault() {
    return true;
  }

  public final Throwable getError() {
    return this.error;
  }

  protected void onExecuteOk(TResult result) {
    // by default, does nothing.
  }

  protected void onExecuteFailed() {
    // by default, does nothing.
  }

  protected void onExecutionFinished() {
    // by default, does nothing.
  }

  private void runCallback() {
    this.callbackHandler.executeListeners(this, null, null);
  }

  public boolean cancel() {
    return this.cancel(false);
  }

  /**
   * Returns true only for the call that claims completion before done() or a failure does; later
   * calls only set cancelled. Example: cancel during doExecute with NORMAL. The future is
   * cancelled, so FutureTask calls done(), which catches CancellationException and posts
   * onCancelled. This thread then calls finish(CANCEL).
   */
  public boolean cancel(boolean mayInterruptIfRunning) {
    boolean ret = false;
    synchronized (this) {
      if (!checkRunningCompleted(true)) {
        this.requiresDone = true;
        ret = true;
      }
      this.cancelled = true;
    }

    if (ret) {
      LogUtil.d(this, "Cancelling task...");
      TaskCancelDemandKind demand = this.onCancelling();
      // With ABORT the future keeps running. Because requiresDone is set, done() still delivers
      // the result or the error.
      if (demand == TaskCancelDemandKind.ABORT) {
        LogUtil.d(this, "Cancelling task aborted...");
      } else if (this.future.cancel(mayInterruptIfRunning)) {
        if (demand != TaskCancelDemandKind.CUSTOM) {
          this.finish(ProgressResultType.CANCEL);
        }
      }
    }
    return ret;
  }

  /** Returns the task cancel demand when canceling is requested. */
  protected TaskCancelDemandKind onCancelling() {
    return TaskCancelDemandKind.NORMAL;
  }

  protected void onCancelled() {
    // does nothing.
  }

  public final boolean isCancelled() {
    return this.cancelled;
  }

  /**
   * Blocks until the future completes. A failed run yields null because doInBackground swallows
   * the error. A cancelled run throws CancellationException.
   */
  public final TResult getResult() throws InterruptedException, ExecutionException {
    return this.future.get();
  }

  public final TResult getResult(long timeout, TimeUnit unit) throws InterruptedException,
      ExecutionException, TimeoutException {
    return this.future.get(timeout, unit);
  }

  public final TaskStatusKind getStatus() {
    return this.status;
  }

  /**
   * Runs on the executor's thread. Any Throwable it throws is recorded as the task error instead
   * of propagating.
   */
  protected abstract TResult doExecute() throws Exception; // may run
                                                           // in background
                                                           // thread.

  private class WorkerFutureTask extends FutureTask<TResult> implements IRunnableWithThreadName {

    protected WorkerFutureTask(WorkerCallable callable) {
      super(callable);
    }

    @Override
    protected void done() {
      // Proceeds when this call makes the first completion claim (a normal finish), or when a
      // failure or cancel already claimed it and set requiresDone.
      if (!TaskBase.this.checkRunningCompleted(true) || TaskBase.this.requiresDone) {
        TResult result = null;
        try {
          result = this.get();
        } catch (InterruptedException e) {
          LogUtil.swallowThrowable(e);
        } catch (ExecutionException e) {
          throw new RuntimeException("An error occured while executing doInBackground()",
              e.getCause());
        } catch (CancellationException e) {
          // Marks the outcome for the progress viewer; finish(CANCEL) itself comes from cancel(),
          // not from here.
          TaskBase.this.resultExtraInfo = new TaskCancelInfo();
          Runnable r = new Runnable() {
            @Override
            public void run() {
              TaskBase.this.onCancelled();
            }
          };
          ThreadUtil.runOnLooper(this, TaskBase.this.getCallbackLooper(), r,
              ThreadUtil.RunInLooperModeKind.NORMAL);
          return;
        } catch (Throwable t) {
          throw new RuntimeException("An error occured while executing doInBackground()", t);
        }
        // For an ABORTed cancel the future was never cancelled, so the result still reaches
        // onPostExecute.
        if (!this.isCancelled()) {
          final TResult fResult = result;
          Runnable r = new Runnable() {
            @Override
            public void run() {
              TaskBase.this.onPostExecute(fResult);
            }
          };
          ThreadUtil.runOnLooper(this, TaskBase.this.getCallbackLooper(), r,
              ThreadUtil.RunInLooperModeKind.NORMAL);
        }
      }
    }

    /**
     * Supplies the task's toString() as the name for the thread that runs it.
     */
    @Override
    public String getNewThreadName() {
      return TaskBase.this.toString();
    }

  }

  /**
   * Bridges the FutureTask to doInBackground, passing the parameters that execute() stored.
   */
  private class WorkerCallable implements Callable<TResult> {

    @Override
    public TResult call() throws Exception {
      return TaskBase.this.doInBackground(TaskBase.this.parameters);
    }
  }

  protected final Context getContext() {
    return this.context;
  }

  public IProgressViewer getProgressViewer() {
    return progressViewer;
  }

  private void setProgressViewer(IProgressViewer progressViewer) {
    this.progressViewer = this.decorateProgressViewer(progressViewer);
  }

  /**
   * Subclasses may wrap or replace the viewer. The base version attaches cancelCallback so the
   * viewer can cancel the task, and returns null unchanged.
   */
  protected IProgressViewer decorateProgressViewer(IProgressViewer progressViewer) {
    if (progressViewer != null) {
      progressViewer.setCancelCallback(this.cancelCallback);
    }
    return progressViewer;
  }

  protected void clearProgressViewerDecoration() {
    IProgressViewer pv = this.getProgressViewer();
    if (pv != null) {
      pv.setCancelCallback(null);
    }
  }

  protected ImmutableLooperProvider getCallbackLooperProvider() {
    return ImmutableLooperProvider.uiLooperProvider;
  }

  /**
   * The looper that done() posts onPostExecute and onCancelled to. It defaults to the UI looper
   * unless getCallbackLooperProvider is overridden.
   */
  private Looper getCallbackLooper() {
    ImmutableLooperProvider lp = this.getCallbackLooperProvider();
    return lp == null ? null : lp.getImmutableLooper();
  }

  /**
   * Acts only when the host is this task's context. It cancels the task, then drops runnables
   * posted with this task as token on the UI thread and on the callback looper, so no pending
   * callback runs after the host is gone. It returns 1 in that case and 0 otherwise.
   */
  @Override
  public int dispose(IDisposableHost host) {
    int ret = 0;
    if (this.getContext() == host) {
      ret = 1;
      this.cancel();
      ThreadUtil.clearUIRunnableByToken(this);
      ThreadUtil.clearRunnableByToken(this, this.getCallbackLooper());
    }
    return ret;
  }
}
