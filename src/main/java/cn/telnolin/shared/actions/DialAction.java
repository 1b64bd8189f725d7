/*
 * Shared action that opens the dialer for a phone number through a chooser and logs the number as
 * its argument.
 */
package cn.telnolin.shared.actions;

import android.content.Intent;
import android.net.Uri;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.ActivityUtil;

public class DialAction extends SharedActionBase {
	
	public DialAction(IActivityExtender context) {
		super(63004, null, R.string.text_common_dial_shared, null, context);
	}

	@Override
	protected boolean doExecute(final Object sender, final Object[] args) {
		// args[0] must be the number as a String; anything else throws
		// UnsupportedOperationException before any intent is built.
		if(args.length <= 0 || !(args[0] instanceof String))
			throw new UnsupportedOperationException();
		String tel = (String)args[0];
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// An optional non-null second argument is passed to the chooser: an Integer goes to the
		// resource-id overload, and any other value goes as its string.
		if(args.length > 1 && args[1] != null) {
			if(args[1] instanceof Integer) {
				ActivityUtil.startActivityWithChooser(getOwnerActivity().getActivity(), intent, (Integer)args[1]);
			} else {
				ActivityUtil.startActivityWithChooser(getOwnerActivity().getActivity(), intent, args[1].toString());
			}
		} else {
			ActivityUtil.startActivityWithChooser(getOwnerActivity().getActivity(), intent);
		}
		// Only the number is logged, so obtainActionArgsText stores args[0] and drops the chooser
		// argument.
		logAction(sender, new Object[] {args[0]}, null);
		return true;
	}

}
