/*
 * Fans each progress-viewer call out to several viewers in order, skipping null entries and
 * tolerating a null array, so one task can drive more than one progress display.
 */
package cn.telnolin.framework.tasks;

import android.content.Context;

/**
 * This class shows multiple viewers at the same time.
 */
public class TaskPogressMultipleViewer implements IProgressViewer {

  IProgressViewer[] viewers;

  /**
   * The constructor
   * 
   * @param viewers The viewers to show.
   */
  public TaskPogressMultipleViewer(IProgressViewer... viewers) {
    this.viewers = viewers;
  }

  @Override
  public void startingExecution(Context context) {
    if (viewers != null) {
      for (IProgressViewer viewer : viewers) {
        if (viewer != null) {
          viewer.startingExecution(context);
        }
      }
    }
  }

  @Override
  public void executionCompleted(Context context, ProgressResultType resultType,
      IProgressResultExtraInfo resultExtraInfo) {
    if (viewers != null) {
      for (IProgressViewer viewer : viewers) {
        if (viewer != null) {
          viewer.executionCompleted(context, resultType, resultExtraInfo);
        }
      }
    }
  }

  /**
   * Progress values are not forwarded to the inner viewers.
   */
  @Override
  public void setProgress(Long currentProgress, Long totalProgress) {
    // Progress setting is not supported.
  }

  /**
   * Every inner viewer gets the same callback, so a cancel from any of them cancels the task;
   * TaskBase passes null here in finish() to detach them all.
   */
  @Override
  public void setCancelCallback(cn.telnolin.framework.tasks.IProgressViewer.ICancelCallback callback) {
    if (viewers != null) {
      for (IProgressViewer viewer : viewers) {
        if (viewer != null) {
          viewer.setCancelCallback(callback);
        }
      }
    }
  }

  /**
   * Gets the viewers.
   * 
   * @return The viewers.
   */
  public IProgressViewer[] getViewers() {
    // Returns the array passed to the constructor, not a copy.
    return viewers;
  }

}
