/*
 * Shared action that opens a Uri with ACTION_VIEW through a chooser and logs the execution without
 * arguments.
 */
package cn.telnolin.shared.actions;

import android.content.Intent;
import android.net.Uri;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.ActivityUtil;

public class ViewUriAction extends SharedActionBase {
	
	public ViewUriAction(IActivityExtender context) {
		super(63003, null, R.string.text_common_view_shared, null, context);
	}

	@Override
	protected boolean doExecute(final Object sender, final Object[] args) {
		// args[0] must be a Uri; otherwise UnsupportedOperationException is thrown before anything
		// starts.
		if(args.length <= 0 || !(args[0] instanceof Uri))
			throw new UnsupportedOperationException();
		Uri uri = (Uri)args[0];
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// A non-null second argument is passed to the chooser: an Integer as a resource id,
		// anything else as its string.
		if(args.length > 1 && args[1] != null) {
			if(args[1] instanceof Integer) {
				ActivityUtil.startActivityWithChooser(getOwnerActivity().getActivity(), intent, (Integer)args[1]);
			} else {
				ActivityUtil.startActivityWithChooser(getOwnerActivity().getActivity(), intent, args[1].toString());
			}
		} else {
			ActivityUtil.startActivityWithChooser(getOwnerActivity().getActivity(), intent);
		}
		// Unlike DialAction, the Uri is not logged, so the args column stays null.
		logAction(sender, null, null);
		return true;
	}

}
