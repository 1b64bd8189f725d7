/*
 * Menu action that removes every active friend entry from the contacts holder of the owner
 * activity's communication center and then logs itself. It ignores the execute data and always
 * reports success.
 */
package cn.telnolin.messaging.chat.actions;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.actions.SharedActionBase;

public class ClearAllChatsAction extends SharedActionBase {

	public ClearAllChatsAction(IActivityExtender ownerActivity) {
		// Passes action id 66604, no group, and the title and icon resources to the shared action
		// base.
		super(
				66604,
				null,
				R.string.text_menu_chat_clean_all_msn,
				R.drawable.menu_chean_all_msn,
				ownerActivity);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] data)
    {
        MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(getOwnerActivity()).getContactsHolder().removeAllFriendActive();
        
        logAction(sender, null, null);
        
        return true;
    }

}
