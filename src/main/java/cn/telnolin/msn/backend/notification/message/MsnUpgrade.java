/*
 * Notification content for an available upgrade, built only from string resources. Ticket and info
 * share one resource and from uses another. The instance has no state, so every instance gives the
 * same text and the fixed source key.
 */
package cn.telnolin.msn.backend.notification.message;

import android.content.Intent;
import android.widget.RemoteViews;

import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.suites.notification.ISourcedNotificationMessage;

public class MsnUpgrade implements  ISourcedNotificationMessage{

	@Override
	public String getNotifyFrom() {
		return MsnApplicationWithCenterHub.getInstance().getResources()
				.getString(R.string.notification_upgrade_notify_form_msn);
	}

	@Override
	public String getNotifyTicket() {
		return MsnApplicationWithCenterHub.getInstance().getResources()
				.getString(R.string.notification_upgrade_notify_info_msn);
	}

	@Override
	public String getNotifyInfo() {
		return MsnApplicationWithCenterHub.getInstance().getResources()
				.getString(R.string.notification_upgrade_notify_info_msn);
	}

	@Override
	public void setNotificationView(int viewId, RemoteViews view) {
	}

	@Override
	public void setIntent(Intent intent) {
	}

	@Override
	public String getFrom() {
		return "UPGRADE";
	}
}
