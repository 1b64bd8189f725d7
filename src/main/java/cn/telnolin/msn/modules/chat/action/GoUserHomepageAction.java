/*
 * An action that opens a user's homepage. It picks the account in this order: a String first
 * argument, then the constructor's account, then the data center's current account. Resolution
 * happens in doExecute, and navigation happens in the overridable execute.
 */
package cn.telnolin.msn.modules.chat.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.user.HomePageActivity;
import cn.telnolin.shared.actions.SharedActionBase;

public class GoUserHomepageAction extends SharedActionBase {

	public GoUserHomepageAction(IActivityExtender ownerActivity, String account) {
		super(66612, null, R.string.text_menu_chat_user_homeage_msn, R.drawable.menu_homepage_msn, ownerActivity);
		this.account = account;
	}

	private String account;

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		String tmpAccount = null;
		// For example, args ("bob") opens bob even when the action was built with another account.
		// A non-String first argument falls back to the field.
		if (args.length > 0 && args[0] instanceof String) {
			tmpAccount = (String) args[0];
		} else {
			tmpAccount = this.account;
		}

		if (tmpAccount == null) {
			tmpAccount = MsnApplicationWithCenterHub.getInstance().getDataCenter(getOwnerActivity()).getAccount()
					.getAccount();
		}

		// This throws only when all three sources give null, so the homepage is never opened
		// without an account.
		if (tmpAccount == null) {
			throw new UnsupportedOperationException();
		}

		this.execute(sender, tmpAccount);

		return true;
	}

	/**
	 * Subclasses can override this to change what is done with the resolved account. The false
	 * flag is passed to comeToMe unchanged.
	 */
	protected void execute(Object sender, String account) {
		HomePageActivity.comeToMe(getOwnerActivity().getActivity(), account, false);
		logAction(sender, null, null);
	}

}
