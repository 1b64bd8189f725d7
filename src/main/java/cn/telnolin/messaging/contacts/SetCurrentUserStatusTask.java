/*
 * Background task that sets the current user's chat status through the communication center's
 * contacts holder and returns no result.
 */
package cn.telnolin.messaging.contacts;

import android.content.Context;

import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;

/**
 * 更改当前用户状态的任务
 */
public class SetCurrentUserStatusTask
	extends TaskBase<Void, Void> {

	private ConversationStatusKind status;

	public SetCurrentUserStatusTask (Context context, IProgressViewer progressViewer,
		ConversationStatusKind status) {

		super(context, progressViewer);
		this.status = status;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.telnolin.framework.tasks.TaskBase#doExecute()
	 */
	@Override
	protected Void doExecute () throws Exception {

		// The context is passed as the routine carrier only when it implements IRoutineCarrier;
		// otherwise null is passed to getCommunicationCenter.
		MessagingApplicationWithCenterHub.getInstance().getCommunicationCenter(
			getContext() instanceof IRoutineCarrier ? (IRoutineCarrier) getContext() : null
			).getContactsHolder().changeCurrentUserStatus(this.status, null, null, false, true);
		return null;
	}

}
