/*
 * A menu action that opens the profile home page of the current user, whose account comes from the
 * contacts holder of the owner activity's communication center.
 */
package cn.telnolin.msn.modules.stream.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.user.HomePageActivity;
import cn.telnolin.shared.actions.SharedActionBase;

public class HomepageAction extends SharedActionBase {

  public HomepageAction(IActivityExtender ownerActivity){
    super(66603, null, R.string.text_activity_user_profile_msn, 
        R.drawable.menu_homepage_msn, ownerActivity);
  }

  @Override
  protected boolean doExecute(Object sender, Object[] args) {
    // The current user info is fetched on every run. If it were null, getAccount would throw
    // NullPointerException before any screen opens.
    HomePageActivity.comeToMe(this.getOwnerActivity().getActivity(), 
        MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this.getOwnerActivity())
          .getContactsHolder().getCurrentUserInfo().getAccount(), false);
    
    this.logAction(sender, null, null);

    return true;
  }

}
