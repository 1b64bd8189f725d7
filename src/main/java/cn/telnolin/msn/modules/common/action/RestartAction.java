/*
 * Logs the connection holder out of the communication center and then returns to SplashActivity;
 * the caller can ask for resource data to be cleared during logout by passing a Boolean first
 * parameter.
 */
package cn.telnolin.msn.modules.common.action;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.home.SplashActivity;
import cn.telnolin.shared.actions.SharedActionBase;

public class RestartAction extends SharedActionBase {

	public RestartAction(IActivityExtender ownerActivity) {
		super(66614,
				null,
				R.string.text_common_restart_shared,
				null,
				ownerActivity);
	}

	@Override
	protected boolean doExecute(Object sender, Object[] parameters) {
		// Defaults to false, so a null or empty parameter array restarts without clearing; a first
		// parameter of any type other than Boolean throws UnsupportedOperationException.
		boolean clearResData=false;
		if (parameters != null && parameters.length > 0) {
			if (parameters[0] instanceof Boolean) {
				clearResData = (Boolean) parameters[0];
			}else{
				throw new UnsupportedOperationException();
			}
		}
		
		this.execute(clearResData);
		this.logAction(sender, null, null);
		return true;
	}

	protected void execute(boolean clearResData) {	
		// Logout runs before the splash screen is opened; only the fourth flag varies, carrying
		// clearResData, while the other three are fixed at false.
		MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this.getOwnerActivity()).getConnectionHolder()
			.logout(false, false, false, clearResData);
		SplashActivity.comeToMe(this.getOwnerActivity().getActivity(),true,false);
	}
}
