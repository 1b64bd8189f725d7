/*
 * Shared action with id 63002 that closes the owner activity, then records a log entry with no
 * arguments or extra.
 */
package cn.telnolin.shared.actions;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;

public class BackAction extends SharedActionBase {

	public BackAction(IActivityExtender ownerActivity) {
		super(63002, null, R.string.text_common_back_shared, null, ownerActivity);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] args) {
		// finish only requests closing, so the log insert after it still runs in this call.
		getOwnerActivity().getActivity().finish();
		logAction(sender, null, null);
		return true;
	}

}
