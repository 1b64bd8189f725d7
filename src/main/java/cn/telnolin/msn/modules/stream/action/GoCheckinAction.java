/*
 * A menu action that opens the check-in screen for posting a stream update, with a title and
 * update text taken from the owner activity's string resources, and then logs itself.
 */
package cn.telnolin.msn.modules.stream.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.venue.CheckinActivity;
import cn.telnolin.shared.actions.SharedActionBase;

public class GoCheckinAction extends SharedActionBase {

  public GoCheckinAction(IActivityExtender ownerActivity) {
    super(66601, null, R.string.text_menu_stream_checkin_msn,
        R.drawable.menu_checkin_msn, ownerActivity);
  }

  @Override
  protected boolean doExecute(Object sender, Object[] args) {

    // The numeric code, 0, null and false are passed to launchMe unchanged. Both strings are
    // resolved from resources again on each run.
    CheckinActivity.launchMe(this.getOwnerActivity().getActivity(),
        36206, 0, null, this.getOwnerActivity()
            .getActivity().getString(R.string.text_activity_checkin_stream_title_msn), this
            .getOwnerActivity().getActivity()
            .getString(R.string.text_activity_checkin_stream_update_msn), false);

    this.logAction(sender, null, null);

    return true;
  }

}
