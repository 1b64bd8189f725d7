/*
 * Sets the current user's conversation status to offline, finishes the owning activity and logs
 * the action, all in one run of doExecute; it is built with id 66613, the quit text and the logout
 * icon.
 */
package cn.telnolin.msn.modules.common.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.SetCurrentUserStatusTask;
import cn.telnolin.msn.R;
import cn.telnolin.shared.actions.SharedActionBase;

public class ExitAction extends SharedActionBase {

	public ExitAction(IActivityExtender ownerActivity) {
		super(66613,
				null,
				R.string.text_common_quit_shared,
				R.drawable.menu_logout_msn,
				ownerActivity);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] parameters) {
		// The status task is created and executed before finish() is called, so it is handed the
		// activity while the activity is still live.
		new SetCurrentUserStatusTask(this.getOwnerActivity().getActivity(), null, ConversationStatusKind.OFFLINE).execute();
		this.getOwnerActivity().getActivity().finish();
		this.logAction(sender, null, null);
		// Returns true on every run; nothing in this method reports failure.
		return true;
	}
}
