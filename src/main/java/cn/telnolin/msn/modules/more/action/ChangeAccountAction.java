/*
 * Menu action that signs the current user out and opens the login screen. doExecute starts an
 * anonymous LogoutTask, whose doExecute logs out through the communication center's connection
 * holder. On success, the inherited onExecuteOk opens LoginActivity, and then the anonymous
 * override runs the action's callback.
 */
package cn.telnolin.msn.modules.more.action;

import android.content.Context;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.home.LoginActivity;
import cn.telnolin.shared.actions.SharedActionBase;

public class ChangeAccountAction extends SharedActionBase {

	public ChangeAccountAction(IActivityExtender ownerActivity) {
		super(66608, null,
				R.string.text_menu_chat_change_account_msn, R.drawable.menu_change_account_msn, ownerActivity);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] params) {
		new LogoutTask(getOwnerActivity().getActivity(), null){
			@Override
			protected void onExecuteOk(Boolean result) {
				// super.onExecuteOk must stay first so the login screen is launched before the
				// action's callback runs.
				super.onExecuteOk(result);
				ChangeAccountAction.this.runCallback();
				
			}
		}.execute();
		// The action is logged right after execute() is called, not from the task's success
		// handler, so it does not depend on the logout result.
		logAction(sender, null, null);
		return false;
	}
	private class LogoutTask extends TaskBase<Void, Boolean>{

		public LogoutTask(Context context, IProgressViewer progressViewer) {
			super(context, progressViewer);
		}
		
		@Override
		protected Boolean doExecute() throws Exception {
			// The context is passed to the communication center as a routine carrier only when the
			// owner activity implements IRoutineCarrier; otherwise null is passed. The Boolean
			// that logout returns is the result handed to onExecuteOk.
			return MsnApplicationWithCenterHub.getInstance()
					.getCommunicationCenter(getContext() instanceof IRoutineCarrier ? (IRoutineCarrier) getContext() : null)
					.getConnectionHolder().logout(true, true, true,false);
		}
		@Override
		protected void onExecuteOk(Boolean result) {
		LoginActivity.comeToMe(ChangeAccountAction.this.getOwnerActivity().getActivity(), null, null, true);
		}

	}

}
