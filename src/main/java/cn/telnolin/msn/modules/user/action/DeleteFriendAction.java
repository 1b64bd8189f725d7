/*
 * Deletes one contact from the current communication center's contact holder on a background
 * network task. doExecute starts the task and logs the action at once, without waiting for the
 * deletion to finish. The contact to delete is fixed when the action is built.
 */
package cn.telnolin.msn.modules.user.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.shared.actions.SharedActionBase;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;

public class DeleteFriendAction extends SharedActionBase {

	/**
	 * The contact removed when the task runs; it is set only by the constructor.
	 */
	private ContactItem item;

	public DeleteFriendAction(IActivityExtender ownerActivity,ContactItem item) {
		// The fixed action id and the delete-friend name resource are passed to the shared action
		// base.
		super(66102, null, R.string.action_name_delete_friend_msn, null, ownerActivity);
		this.item=item;
	}

	@Override
	protected boolean doExecute(Object actionSender, Object[] parameters) {
		// The task runs on its own, so true is returned and the action is logged before the server
		// has answered.
		new DeleteFriendTask().execute();
		logAction(actionSender, null, null);
		return true;
	}
	private class DeleteFriendTask extends TaskWithNetworkBase<Void, Boolean> {
		public DeleteFriendTask() {
			// Progress is shown in two places at once, a wait dialog and the message area, both
			// wrapped by one multiple viewer.
			super(DeleteFriendAction.this.getOwnerActivity().getActivity(), new TaskPogressMultipleViewer(new TaskProgressViewByDialog(MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_delete_friend_wait_submission_msn), false), new TaskProgressViewerInMessageArea()));
		}

		@Override
		protected Boolean doExecuteWithNetwork() throws Exception {
			// The result of the contact holder's deleteContact call becomes the task's Boolean
			// result.
			return MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(DeleteFriendAction.this.getOwnerActivity()).getContactsHolder().deleteContact(item);
		}
	}
}
