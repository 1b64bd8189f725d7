/*
 * Opens a URL inside the app's CommonWebViewerActivity rather than an external browser; doExecute
 * accepts a String first parameter and rejects anything else with UnsupportedOperationException.
 */
package cn.telnolin.msn.modules.common.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.shared.actions.SharedActionBase;
import cn.telnolin.shared.features.webbrowsers.CommonWebViewerActivity;

public class ViewURLLinkDetailAction extends SharedActionBase {

	public ViewURLLinkDetailAction(IActivityExtender context) {
		super(66501,
				null,
				R.string.action_name_uri_link_open_msn,
				null,
				context);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] parameters) {
		// Parameters after the first are ignored.
		if (parameters.length > 0 && parameters[0] instanceof String) {			
			this.execute(sender, (String) parameters[0]);
		}else{
			throw new UnsupportedOperationException();
		}
		return true;
	}

	/**
	 * Opens the url in the app's own web viewer and logs the action.
	 */
	protected void execute(Object sender, String url) {		
		// Only the URL is supplied; the false flag and the null arguments are passed to comeToMe
		// unchanged.
		CommonWebViewerActivity.comeToMe(this.getOwnerActivity().getActivity(), false, null, null, url, null);
		this.logAction(sender, null, null);
	}

}
