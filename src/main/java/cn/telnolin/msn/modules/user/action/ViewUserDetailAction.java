/*
 * Opens the home page of a user whose email comes in as the first action parameter, then logs that
 * email.
 */
package cn.telnolin.msn.modules.user.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.user.HomePageActivity;
import cn.telnolin.shared.actions.SharedActionBase;

public class ViewUserDetailAction extends SharedActionBase {

	public ViewUserDetailAction(IActivityExtender ownerActivity) {
		super(66101, null, R.string.action_name_user_detail_view_msn, null, ownerActivity);
	}

	@Override
	protected boolean doExecute(Object actionSender, Object[] parameters) {
		// Empty parameters, or a first parameter that is not a String, make the action throw
		// instead of opening a page.
		if (parameters.length <= 0 || !(parameters[0] instanceof String))
			throw new UnsupportedOperationException();

		execute(actionSender, (String)parameters[0]);
		return true;
	}

	/**
	 * Holds the real work so an email can be handled without building a parameter array; false is
	 * passed on as home page's third argument.
	 */
	protected void execute(Object actionSender, String email) {
		HomePageActivity.comeToMe(getOwnerActivity().getActivity(), email, false);

		logAction(actionSender, new Object[] { email }, null);
	}
}
