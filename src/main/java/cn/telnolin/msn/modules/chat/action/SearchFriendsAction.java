/*
 * An action that opens the friend-search dialog. doExecute ignores its arguments and always passes
 * a null contact list to execute.
 */
package cn.telnolin.msn.modules.chat.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.widgets.SearchFriendsDialog;
import cn.telnolin.shared.actions.SharedActionBase;

import java.util.List;

public class SearchFriendsAction extends SharedActionBase {

	public SearchFriendsAction(IActivityExtender ownerActivity) {
		super(66606, null, R.string.text_activity_chat_search_hint_msn, R.drawable.menu_search_msn, ownerActivity);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		this.execute(sender, null);
		return true;
	}

	/**
	 * datas may be null, as it is when called from doExecute. A subclass or direct caller can pass
	 * a list for the dialog instead.
	 */
	protected void execute(Object sender, List<ContactItem> datas) {
		new SearchFriendsDialog(this.getOwnerActivity(), datas).show();
		logAction(sender, null, null);
	}

}
