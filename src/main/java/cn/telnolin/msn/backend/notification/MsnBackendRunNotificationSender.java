/*
 * Shows the backend-run notification in one of two forms: a background notice built from the
 * current user's info, or a kicked notice built from given kick text. Tapping it opens the app's
 * current initial intent or, failing that, a launch intent for SplashActivity. Sound and vibration
 * are enabled only for the kicked case, and even then they follow the user's preferences. The
 * notification passed to onPreNotification is kept until beforeClear, and isShowing uses it to
 * tell whether a notification is up.
 */
package cn.telnolin.msn.backend.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.backend.notification.message.MsnBackendRun;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.home.SplashActivity;
import cn.telnolin.shared.suites.notification.NotificationSenderBase;

public class MsnBackendRunNotificationSender extends NotificationSenderBase<MsnBackendRun> {
	public MsnBackendRunNotificationSender(IRoutineCarrier routineCarrier, int notificationId) {
		super(routineCarrier, notificationId);
	}

	private Notification notify;

	@Override
	protected Intent getTargetIntent(Context context, MsnBackendRun message) {
		// Reuses the intent the global operation center reports as current; when that is null, a
		// launch intent for SplashActivity is made instead.
		Intent ret = MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this).getCurrentInitialIntent();
		if (ret == null) {
			ret = MsnApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this).createLaunchIntent(SplashActivity.class);
		}
		return ret;
	}

	public void showWithBekicked(String kickInfo, boolean isBekicked) {
		show(new MsnBackendRun(kickInfo, isBekicked));
	}

	public void showWithBackend(boolean isBekicked) {
		show(new MsnBackendRun(MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder().getCurrentUserInfo(), isBekicked));
	}

	@Override
	public int getIcon(MsnBackendRun message) {
		return message.getIcon();
	}

	@Override
	protected boolean isSound(MsnBackendRun message) {
		// Sound needs a kicked message, the sound preference on and a ringer mode other than
		// silent; vibrate ringer mode counts as not silent.
		return message.isBekicked() ? (MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationSound() &&
			((AudioManager) MsnApplicationWithCenterHub.getInstance().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_SILENT)
			: false;
	}

	@Override
	protected boolean isVibrate(MsnBackendRun message) {
		return message.isBekicked() ? MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getNotificationVibrate() : false;
	}

	@Override
	protected int getNotifFlag(MsnBackendRun message) {
		// Both auto-cancel and ongoing are set for every message, kicked or not.
		return Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
	}

	@Override
	protected void onPreNotification(Notification notif) {
		this.notify = notif;
	}

	/**
	 * True from the moment a notification reaches onPreNotification until beforeClear resets the
	 * field.
	 */
	public boolean isShowing() {
		boolean ret = false;
		if (notify != null) {
			ret = true;
		}
		return ret;
	}

	@Override
	protected void beforeClear() {
		this.notify = null;
	}

	@Override
	protected boolean needClearBeforeSendNotification() {
		return false;
	}
}
