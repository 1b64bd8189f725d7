/*
 * Notification content for a version download, with the version name put into the ticket text and
 * a fixed source key.
 */
package cn.telnolin.msn.backend.notification.message;

import android.content.Intent;
import android.widget.RemoteViews;

import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.suites.notification.ISourcedNotificationMessage;

public class MsnDownload implements ISourcedNotificationMessage {

	private String versionName;

	public MsnDownload(String versionName) {
		super();
		this.versionName = versionName;
	}

	@Override
	public String getNotifyFrom() {
		return null;
	}

	@Override
	public String getNotifyTicket() {
		// String.replace substitutes every literal "%s" with the version name, instead of
		// formatting through getString arguments.
		return MsnApplicationWithCenterHub.getInstance().getResources().getString(R.string.notification_download_notify_ticket_msn)
				.replace("%s", versionName);
	}

	@Override
	public String getNotifyInfo() {
		return "%0";
	}

	@Override
	public void setNotificationView(int viewId, RemoteViews view) {

	}

	@Override
	public void setIntent(Intent intent) {

	}

	@Override
	public String getFrom() {
		// Fixed source key, the same for every download instance.
		return "UPLOAD";
	}

}
