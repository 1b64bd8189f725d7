/*
 * Opens the venue detail screen for a venue id passed as the first action argument, then logs the
 * action with that id. doExecute validates the argument and delegates to execute.
 */
package cn.telnolin.msn.modules.venue.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.venue.VenueDetailActivity;
import cn.telnolin.shared.actions.SharedActionBase;

public class ViewVenueDetailAction extends SharedActionBase {

	public ViewVenueDetailAction(IActivityExtender context) {
		super(66201, null,
				R.string.action_name_venue_detail_view_msn, null, context);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		// The id must arrive boxed as an Integer. Anything else, or an empty argument array,
		// throws UnsupportedOperationException.
		if (args.length > 0 && args[0] instanceof Integer)
			execute(sender, (Integer) args[0]);
		else
			throw new UnsupportedOperationException();

		return true;
	}

	protected void execute(Object sender, int venueId) {
		VenueDetailActivity.comeToMe(getOwnerActivity().getActivity(), venueId);
		logAction(sender, new Object[] { venueId }, null);
	}

}
