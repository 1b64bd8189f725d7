/*
 * Notification content for one incoming contact request: only the ticket is set, built from a
 * format resource with the requester's name; from and info are null and the view and intent hooks
 * do nothing.
 */
package cn.telnolin.msn.backend.notification.message;

import android.content.Intent;
import android.widget.RemoteViews;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.notification.INotificationMessage;
import cn.telnolin.msn.R;

public class MsnContactRequest implements  INotificationMessage {

	private String user;
	
	@Override
	public String getNotifyFrom() {
		return null;
	}

	public MsnContactRequest(String user) {
		super();
		this.user=user;
	}


	@Override
	public String getNotifyTicket() {
		return ApplicationWithCenterHub.getInstance().getString(R.string.notification_single_contact_request_format_string_msn, user);
	}

	@Override
	public String getNotifyInfo() {
		return null;
	}

	@Override
	public void setNotificationView(int viewId, RemoteViews view) {
		
	}

	@Override
	public void setIntent(Intent intent) {
		
	}

}
