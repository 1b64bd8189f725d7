/*
 * Shows an image through a chooser of ACTION_VIEW handlers. A single String parameter is treated
 * as a remote URL and mapped through RemoteImageCache.buildUriWithUrl, while a String plus a
 * Boolean true parses the string directly as a URI.
 */
package cn.telnolin.msn.modules.common.action;

import android.content.Intent;
import android.net.Uri;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.ActivityUtil;
import cn.telnolin.msn.R;
import cn.telnolin.shared.actions.SharedActionBase;
import cn.telnolin.shared.suites.imagecaching.RemoteImageCache;

public class ViewImageAction extends SharedActionBase {

	public ViewImageAction(IActivityExtender context) {
		super(66001,
				null,
				R.string.action_name_image_view_msn,
				null,
				context);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] parameters) {
		// Exactly one or two parameters are accepted; any other count or type combination throws
		// UnsupportedOperationException.
		if (parameters.length == 1 && parameters[0] instanceof String) {			
			this.execute(sender, (String) parameters[0]);
		} else if (parameters.length == 2 && parameters[0] instanceof String && parameters[1] instanceof Boolean) {
			this.execute(sender, (String)parameters[0], (Boolean)parameters[1]);
		}else{
			throw new UnsupportedOperationException();
		}
		return true;
	}

	protected void execute(Object sender, String image) {
		this.execute(sender, image, false);
	}

	protected void execute(Object sender, String image, Boolean isUri) {
		Intent intent = new Intent();
		// isUri is a boxed Boolean that is unboxed here, so a direct caller passing null gets a
		// NullPointerException.
		if (isUri) {
			intent.setData(Uri.parse(image));
		}else{
			intent.setData(RemoteImageCache.buildUriWithUrl(image));
		}
		intent.setAction(Intent.ACTION_VIEW);
		// The chooser title is this action's own title resource.
		ActivityUtil.startActivityWithChooser(this.getOwnerActivity().getActivity(), intent,this.getTitleResId());
		this.logAction(sender, null, null);
	}
}
