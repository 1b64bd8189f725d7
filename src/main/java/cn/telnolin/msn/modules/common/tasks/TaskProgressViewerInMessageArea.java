/*
 * Reports a task failure in a ReminderDialog over the host activity and draws no progress itself.
 * startingExecution passes no error, so it shows nothing. executionFinished passes the
 * TaskErrorInfo when the result carries one. A dialog appears only when the context is an Activity
 * implementing IActivityExtenderWithPatternLayout whose layout info is an IBasicPatternLayoutInfo
 * with a non-null layout definition.
 */
package cn.telnolin.msn.modules.common.tasks;

import android.app.Activity;
import android.content.Context;

import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.tasks.TaskErrorInfo;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewerBase;

public class TaskProgressViewerInMessageArea extends TaskProgressViewerBase {

  @Override
  public void setProgress(final Long currentProgress, final Long totalProgress) {
  }

  @Override
  public void setCancelCallback(final IProgressViewer.ICancelCallback callback) {
  }

  @Override
  public void startingExecution(final Context context) {
    this.updateMessageArea(context, false, null);
  }

  @Override
  public void executionFinished(final Context context,
      final ProgressResultType resultType,
      final IProgressViewer.IProgressResultExtraInfo resultExtraInfo) {
    // Any other extra info, null included, leaves msg null, so a finish without an error shows
    // nothing.
    boolean notifyArea = resultExtraInfo instanceof TaskErrorInfo;
    TaskErrorInfo msg = null;
    if (notifyArea) {
      msg = ((TaskErrorInfo) resultExtraInfo);
    }
    this.updateMessageArea(context, notifyArea, msg);
  }

  private void updateMessageArea(final Context context, final boolean visible,
      final TaskErrorInfo msg) {
    if (context != null && context instanceof Activity
        && context instanceof IActivityExtenderWithPatternLayout) {
      IPatternLayoutInfo patternLayoutInfo = ((IActivityExtenderWithPatternLayout) context)
          .getPatternLayoutInfo();
      if (patternLayoutInfo != null
          && patternLayoutInfo instanceof IBasicPatternLayoutInfo) {
        IBasicPatternLayoutDefinition layoutDefinition = ((IBasicPatternLayoutInfo) patternLayoutInfo)
            .getLayoutDefinition();
        if (layoutDefinition != null) {
          // A null msg, as at start or after a run without error, ends here with nothing shown.
          if (msg == null) {

            return;
          }
          // Android views must be created and shown on the UI thread, so the dialog is built
          // inside ThreadUtil.runOnUiThread with the context.
          ThreadUtil.runOnUiThread(context, new Runnable() {

            @Override
            public void run() {
              // Each error builds a new dialog from the display message and the reminder icon; no
              // dialog is kept or reused.
              ReminderDialog reminderDialog = new ReminderDialog(context, msg
                  .getDisplayMessage(), R.drawable.reminder_icon_msn);
              reminderDialog.show();
            }

          });
          
        }
      }
    }
  }

}
