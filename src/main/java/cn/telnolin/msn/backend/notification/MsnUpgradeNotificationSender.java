/*
 * Posts a silent, non-vibrating upgrade notification that disappears when tapped. Tapping reopens
 * the app through the global operation center's current initial intent, or a launch intent for
 * SplashActivity when there is none.
 */
package cn.telnolin.msn.backend.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.R;
import cn.telnolin.msn.backend.notification.message.MsnUpgrade;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.home.SplashActivity;
import cn.telnolin.shared.suites.notification.NotificationSenderBase;

public class MsnUpgradeNotificationSender extends NotificationSenderBase<MsnUpgrade> {

	public MsnUpgradeNotificationSender(IRoutineCarrier routineCarrier, int notificationId) {
		super(routineCarrier, notificationId);
	}

	/**
	 * Builds a fresh MsnUpgrade for every call; its content comes entirely from string resources.
	 */
	public void show() {
		show(new MsnUpgrade());
	}

	@Override
	public int getIcon(MsnUpgrade message) {
		return R.drawable.notification_upgrade_icon_msn;
	}

	@Override
	protected boolean isSound(MsnUpgrade message) {
		return false;
	}

	@Override
	protected boolean isVibrate(MsnUpgrade message) {
		return false;
	}

	@Override
	protected int getNotifFlag(MsnUpgrade message) {
		return Notification.FLAG_AUTO_CANCEL;
	}

	@Override
	protected Intent getTargetIntent(Context context, MsnUpgrade message) {
		Intent ret = MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this).getCurrentInitialIntent();
		// Falls back to a SplashActivity launch intent when no initial intent is recorded.
		if (ret == null) {
			ret = MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this)
					.createLaunchIntent(SplashActivity.class);

		}

		return ret;
	}

}
