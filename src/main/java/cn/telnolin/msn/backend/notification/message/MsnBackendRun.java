/*
 * Supplies text and icon for the background-running notification, in one of two modes. A
 * contact-based instance shows a base string plus the contact's status and picks an icon by
 * status. A kicked instance shows a fixed kicked ticket, the supplied kick info and the offline
 * icon. View and intent hooks do nothing.
 */
package cn.telnolin.msn.backend.notification.message;

import android.content.Intent;
import android.widget.RemoteViews;

import cn.telnolin.framework.notification.INotificationMessage;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

public class MsnBackendRun implements INotificationMessage {

	private ContactItem user;
	// 如果是BeKicked，则以此为准否则以@user为准
	private boolean isBekicked;
	private String kickInfo;

	public MsnBackendRun(ContactItem user, boolean isBekicked) {
		super();
		this.user = user;
		this.isBekicked = isBekicked;
	}

	public MsnBackendRun(String kickInfo, boolean isBekicked) {
		super();
		this.isBekicked = isBekicked;
		this.kickInfo = kickInfo;
	}

	@Override
	public String getNotifyFrom() {
		return MsnApplicationWithCenterHub.getInstance().getResources()
				.getString(R.string.notification_bekicked_notify_from_msn);
	}

	/**
	 * When not kicked, the init ticket is returned only while the InitMark preference is true, and
	 * reading it clears the mark, so later calls return null.
	 */
	@Override
	public String getNotifyTicket() {
		String ret = null;
		if (isBekicked()) {
			return MsnApplicationWithCenterHub.getInstance().getResources()
					.getString(R.string.notification_bekicked_notify_info_msn);
		} else {
			if (MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getInitMark()) {
				MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().setInitMark(false);	
				// ticket
				ret = MsnApplicationWithCenterHub.getInstance().getResources()
						.getString(R.string.notification_backend_notify_ticket_init_msn);
			}
		}
		return ret;
	}

	@Override
	public String getNotifyInfo() {
		// When not kicked, a null status adds nothing after the base string.
		return isBekicked() ? kickInfo
				: (MsnApplicationWithCenterHub.getInstance().getResources()
						.getString(R.string.notification_backend_notify_info_msn) + (user.getStatus() == null ? ""
						: user.getStatus().getDisplayName()));
	}

	@Override
	public void setNotificationView(int viewId, RemoteViews view) {
	}

	@Override
	public void setIntent(Intent intent) {
	}

	public boolean isBekicked() {
		return isBekicked;
	}

	public int getIcon() {
		// Maps each known status to its drawable; a kicked instance always uses the offline icon,
		// and any other status yields 0.
		return isBekicked ? R.drawable.notification_backend_run_offline_msn : (user.getStatus() == ConversationStatusKind.ONLINE ? R.drawable.notification_backend_run_online_msn
				: (user.getStatus() == ConversationStatusKind.BUSY ? R.drawable.notification_backend_run_busy_msn
						: (user.getStatus() == ConversationStatusKind.AWAY ? R.drawable.notification_backend_run_away_msn
								: (user.getStatus() == ConversationStatusKind.INVISIBLE ? R.drawable.notification_backend_run_invisible_msn
										: (user.getStatus() == ConversationStatusKind.OFFLINE ? R.drawable.notification_backend_run_offline_msn
												: 0)))));
	}
}
