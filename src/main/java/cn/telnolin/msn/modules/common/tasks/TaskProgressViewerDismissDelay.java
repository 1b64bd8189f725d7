/*
 * Runs a dialog-based progress viewer from TaskProgressViewByDialog whose executionFinished does
 * nothing, so the dialog stays up until a caller dismisses it. successToast shows the messageOK
 * toast and posts the dismissal, which also finishes the host activity when needFinish is set.
 * dismissDialog closes only the dialog.
 */
package cn.telnolin.msn.modules.common.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;

public class TaskProgressViewerDismissDelay extends TaskProgressViewByDialog {
  private String messageOK;
  private boolean needFinish;
  private static final int DELAYED = 1500;
  private IActivityExtender activity;

  public TaskProgressViewerDismissDelay(IActivityExtender activity, String message, String messageOK,
      boolean cancelable, boolean needFinish) {
    super(message, cancelable, 0);
    this.messageOK = messageOK;
    this.needFinish = needFinish;
    this.activity = activity;
    
  }

  @Override
  public void executionFinished(Context context, ProgressResultType resultType,
      IProgressViewer.IProgressResultExtraInfo resultExtraInfo) {

  }

  public void dismissDialogWithActivity() {
    // Dismisses the dialog before finishing, so it closes while its activity is still running.
    this.dialog.dismiss();
    if (needFinish) {
      this.activity.getActivity().finish();
    }
    
  }

  public void dismissDialog() {
    this.dialog.dismiss();
  }

  public void successToast() {
    // new Handler() binds to the calling thread's Looper, so successToast must run on a thread
    // that has one, such as the UI thread. The dismissal runs on a later pass of that loop, after
    // the toast below has been requested.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        dismissDialogWithActivity();
      }
    });
    // A duration of 0 equals Toast.LENGTH_SHORT; the toast is requested before the posted
    // dismissal can finish the activity.
    Toast.makeText(activity.getActivity(), messageOK,  0).show();
  }
  
  private void setCanceledDialogOnTouchOutside(){
    this.getDialog().setCanceledOnTouchOutside(true);
    this.getDialog().setCancelable(true);
    this.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if(needFinish){
          getDialog().setCanceledOnTouchOutside(false);
          getDialog().setCancelable(false);
          activity.getActivity().finish();
        } 
        
      }
    });
  }
}
