/*
 * Menu action that shows the invite-based friend search dialog. doExecute ignores its params and
 * calls execute with a null contact list; execute creates the dialog, shows it and logs the
 * action.
 */
package cn.telnolin.msn.modules.more.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.more.widgets.SearchFriendsByInviteDialog;
import cn.telnolin.shared.actions.SharedActionBase;

import java.util.List;

public class SearchFriendsByInviteAction extends SharedActionBase{
	
	public SearchFriendsByInviteAction(IActivityExtender ownerActivity) {
		super(66615, null,
				R.string.text_activity_chat_search_hint_msn, R.drawable.menu_search_msn, ownerActivity);
	}
	@Override
	protected boolean doExecute(Object sender, Object[] params) {
		execute(sender, null);
		return true;
	}
	
	/**
	 * Subclasses can pass a contact list here, and the dialog receives it exactly as given, null
	 * included.
	 */
	protected void execute(Object sender,List<ContactItem> contacts) {
		SearchFriendsByInviteDialog dialog=new SearchFriendsByInviteDialog(getOwnerActivity(), contacts);
		dialog.show();	
		logAction(sender, null, null);
	}	
}
