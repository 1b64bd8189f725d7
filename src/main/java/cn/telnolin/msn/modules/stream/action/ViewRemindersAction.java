/*
 * A menu action that opens the stream notification screen from the owner activity, logs the run
 * and always reports success.
 */
package cn.telnolin.msn.modules.stream.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.StreamNotifyActivity;
import cn.telnolin.shared.actions.SharedActionBase;

public class ViewRemindersAction extends SharedActionBase {

  public ViewRemindersAction(IActivityExtender ownerActivity) {
    super(66602, null, 
        R.string.text_menu_stream_notify_msn, R.drawable.menu_notify_msn, ownerActivity);
  }

  @Override
  protected boolean doExecute(Object sender, Object[] args) {
    
    // Neither the sender nor args reaches the screen, and the sender is used only for logging.
    StreamNotifyActivity.comeToMe(this.getOwnerActivity().getActivity());
    
    this.logAction(sender, null, null);
    
    return true;
  }

}
