package cn.telnolin.framework.tasks;

import android.content.Context;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.NoNetworkException;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;

/**
 * Represents a task that may use network.
 *
 * @param <TParameter>
 *          The parameter type.
 * @param <TResult>
 *          The result type.
 */
public abstract class TaskWithNetworkBase<TParameter, TResult> extends TaskBase<TParameter, TResult> {

  /**
   * Constructor.
   * 
   * @param context The context.
   * @param progressViewer The progress viewer.
   */
  public TaskWithNetworkBase(Context context, IProgressViewer progressViewer) {
    super(context, progressViewer);
  }

  /**
   * Returns whether network check is required. Should override to return false to disable the
   * network check for this task (and later the subclass classes).
   * 
   * @return Whether the network is checked before execution.
   */
  protected boolean isCheckNetwork() {
    return true;
  }

  /**
   * Final, so the network check cannot be bypassed by subclasses; they implement
   * doExecuteWithNetwork instead. NoNetworkException takes TaskBase's failure path to the task
   * exception handler.
   */
  @Override
  protected final TResult doExecute() throws Exception {
    Context ctx = this.getContext();
    // isCheckNetwork is asked on every run, on the worker thread.
    if (this.isCheckNetwork()
        && !ApplicationWithCenterHub.getInstance()
            .getNetworkCenter((ctx instanceof IRoutineCarrier) ? (IRoutineCarrier) ctx : null)
            .hasActiveNetwork()) {
      throw new NoNetworkException();
    }
    return this.doExecuteWithNetwork();
  }

  protected abstract TResult doExecuteWithNetwork() throws Exception; // may run
                                                                      // in
                                                                      // background
                                                                      // thread.
}
