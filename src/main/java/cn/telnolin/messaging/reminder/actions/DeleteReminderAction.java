package cn.telnolin.messaging.reminder.actions;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.stream.data.contracts.NotifyItem;
import cn.telnolin.shared.actions.SharedActionBase;

/**
 * Deletes a single reminder by the id of a NotifyItem, taken from the call arguments or from the
 * constructor.
 */
public class DeleteReminderAction extends SharedActionBase {
	private NotifyItem target;

	public DeleteReminderAction(IActivityExtender activity, NotifyItem target) {
		super(66402,
				null,
				R.string.text_activity_stream_context_menu_delete_msn, null,
				activity);

		this.target = target;
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		NotifyItem target;

		// A NotifyItem passed as the first argument takes precedence over the one given to the
		// constructor.
		if (args.length > 0 && args[0] instanceof NotifyItem) {
			target = (NotifyItem) args[0];
		} else {
			target = this.target;
		}

		// With no target from either source there is nothing to delete, so the action fails
		// instead of returning false.
		if (target == null)
			throw new UnsupportedOperationException();

		execute(sender, target);
		return true;
	}

	protected void execute(Object sender, NotifyItem target) {
		MsnApplicationWithCenterHub.getInstance()
				.getCommunicationCenter(getOwnerActivity()).getReminderHolder()
				.deleteReminders(new Long[] { target.getId() });
		logAction(sender, null, null);
	}
}
