/*
 * Builds and holds one notification sender per kind of notice: messages, contact requests,
 * reminders, background running, upgrades and downloads. Each sender is created with this center
 * and its own integer code. The senders exist only after initialize has run, so every getter
 * returns null before then. Callers fetch a sender through its getter and send through it, and
 * clear resets senders in bulk.
 */
package cn.telnolin.msn.core;

import cn.telnolin.framework.core.ApplicationCenterWithRoutineBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.msn.backend.notification.MsnBackendRunNotificationSender;
import cn.telnolin.msn.backend.notification.MsnContactRequestNotificationSender;
import cn.telnolin.msn.backend.notification.MsnDownloadNotificationSender;
import cn.telnolin.msn.backend.notification.MsnMessageNotificationSender;
import cn.telnolin.msn.backend.notification.MsnReminderNotificationSender;
import cn.telnolin.msn.backend.notification.MsnUpgradeNotificationSender;

public class MsnNotificationCenter extends ApplicationCenterWithRoutineBase {

	private MsnMessageNotificationSender msnMessageNotificationSender;
	private MsnContactRequestNotificationSender msnContactRequestNotificationSender;
	private MsnReminderNotificationSender msnReminderNotificationSender;
	private MsnBackendRunNotificationSender msnBackendRunNotificationSender;
	private MsnUpgradeNotificationSender msnUpgradeNotificationSender;
	private MsnDownloadNotificationSender msnUpLoadNotificationSender;

	public MsnNotificationCenter(
			ApplicationWithCenterHub applicationWithCenterHub) {
		super(applicationWithCenterHub);
	}

	@Override
	public void initialize() {
		// The base initialization runs first; only then are the senders made, each receiving this
		// center as its owner.
		super.initialize();
		msnMessageNotificationSender = new MsnMessageNotificationSender(this,
				76001);
		msnReminderNotificationSender = new MsnReminderNotificationSender(this,
				76004);
		msnContactRequestNotificationSender = new MsnContactRequestNotificationSender(
				this, 76003);
		msnBackendRunNotificationSender = new MsnBackendRunNotificationSender(
				this, 76005);
		msnUpgradeNotificationSender = new MsnUpgradeNotificationSender(this,
				76006);
		msnUpLoadNotificationSender = new MsnDownloadNotificationSender(this,
				76007);

	}

	public MsnMessageNotificationSender getMsnMessageNotificationSender() {
		return msnMessageNotificationSender;
	}

	public MsnContactRequestNotificationSender getMsnContactRequestNotificationSender() {
		return msnContactRequestNotificationSender;
	}

	public MsnReminderNotificationSender getMsnReminderNotificationSender() {
		return msnReminderNotificationSender;
	}

	public MsnBackendRunNotificationSender getMsnBackendRunNotificationSender() {
		return msnBackendRunNotificationSender;
	}

	public MsnUpgradeNotificationSender getMsnUpgradeNotificationSender() {
		return msnUpgradeNotificationSender;
	}

	public MsnDownloadNotificationSender getMsnUpLoadNotificationSender() {
		return msnUpLoadNotificationSender;
	}

	/**
	 * Calls clear on the contact request, message, reminder, background-run and upgrade senders,
	 * in that order. It must follow initialize, because the getters return null until then and the
	 * first call would throw NullPointerException.
	 */
	public void clear() {
		getMsnContactRequestNotificationSender().clear();
		getMsnMessageNotificationSender().clear();
		getMsnReminderNotificationSender().clear();
		getMsnBackendRunNotificationSender().clear();
		getMsnUpgradeNotificationSender().clear();
	}

}
