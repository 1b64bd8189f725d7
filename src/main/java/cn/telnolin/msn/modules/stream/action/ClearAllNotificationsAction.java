/*
 * A menu action that asks the owner activity's communication center to delete its reminders
 * through the reminder holder, then logs the run and reports success.
 */
package cn.telnolin.msn.modules.stream.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.actions.SharedActionBase;

public class ClearAllNotificationsAction extends SharedActionBase {

  public ClearAllNotificationsAction(IActivityExtender ownerActivity) {
    super(66610, null, R.string.text_menu_notify_clean_all_msn,
        R.drawable.menu_chean_all_msn, ownerActivity);
  }

  @Override
  protected boolean doExecute(Object sender, Object[] args) {

    MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this.getOwnerActivity())
        .getReminderHolder().deleteReminders();

    // Logging runs only after the delete call returns, so an exception thrown there skips the log.
    logAction(sender, null, null);

    return true;
  }
  
}
