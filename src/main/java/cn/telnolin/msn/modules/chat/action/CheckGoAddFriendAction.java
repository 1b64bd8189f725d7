/*
 * A menu action that opens the add-friend screen when the supplied criteria allow it, and
 * otherwise shows a reminder dialog with an offline message. The caller supplies the condition as
 * an IAddFriendCriteria, which is asked again on each execution.
 */
package cn.telnolin.msn.modules.chat.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.AddFriendActivity;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.shared.actions.SharedActionBase;

public class CheckGoAddFriendAction extends SharedActionBase {

	public CheckGoAddFriendAction(IActivityExtender ownerActivity, IAddFriendCriteria addFriend) {
		super(66605, null, R.string.text_activity_chat_add_title_msn, R.drawable.menu_friend_add_msn, ownerActivity);
		this.addFriend = addFriend;
	}

	public interface IAddFriendCriteria {
		boolean allowAddFriend();
	}

	private IAddFriendCriteria addFriend;

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		// The constructor does not check addFriend, so a null criteria makes this line throw.
		if (this.addFriend.allowAddFriend()) {
			AddFriendActivity.comeToMe(getOwnerActivity().getActivity());
		} else {
			new ReminderDialog(getOwnerActivity().getActivity(), MsnApplicationWithCenterHub.getInstance().getString(
					R.string.task_message_offline_msn), R.drawable.reminder_icon_msn).show();
		}
		// The action is logged and reported as handled in both branches, including when the dialog
		// is shown instead.
		logAction(sender, null, null);

		return true;
	}

}
