/*
 * Supplies the app-specific resource IDs that the common resource center asks for: the launcher
 * icon, the app name, the authorization error format and the no-network message, each a fixed
 * constant from this app's R class.
 */
package cn.telnolin.msn.core;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.msn.R;
import cn.telnolin.shared.core.CommonResourceCenter;

public class MsnResourceCenter extends CommonResourceCenter {

	public MsnResourceCenter(ApplicationWithCenterHub application) {
		super(application);
	}

	@Override
	public int getAppIconResId() {
		return R.drawable.app_icon_msn;
	}

	@Override
	public int getAppNameResId() {
		return R.string.app_name_msn;
	}

	@Override
	public int getExceptionFormatAuthorizationResId() {
		return R.string.exception_authorization_shared_msn;
	}

	@Override
	public int getTextNoActiveNetworkResId() {
		return R.string.text_dialog_no_active_network_message_shared_msn;

	}

}
