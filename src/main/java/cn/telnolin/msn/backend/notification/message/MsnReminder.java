/*
 * Notification content for one reminder, whose body is parsed as JSON into a NotifyItem and whose
 * readable text is formatted into the ticket. Info repeats the ticket, so each call parses the
 * body again. The source key is fixed.
 */
package cn.telnolin.msn.backend.notification.message;

import android.content.Intent;
import android.widget.RemoteViews;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.messaging.reminder.data.ReminderItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.stream.data.contracts.NotifyItem;
import cn.telnolin.shared.helpers.JacksonHelper;
import cn.telnolin.shared.suites.notification.ISourcedNotificationMessage;

public class MsnReminder implements ISourcedNotificationMessage {

	@Override
	public String getNotifyFrom() {
		return null;
	}
	
	private ReminderItem message;

	public MsnReminder(ReminderItem message) {
		super();
		this.message = message;
	}

	public ReminderItem getMessage() {
		return message;
	}

	@Override
	public String getNotifyTicket() {
		NotifyItem item;
		// A parse failure is rethrown unchecked, so a malformed body throws out of both
		// getNotifyTicket and getNotifyInfo.
		try {
			item = JacksonHelper.parseToDto(message.getBody(), NotifyItem.class);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		
		return ApplicationWithCenterHub.getInstance().getString(R.string.notification_single_reminder_format_string_msn,
				item.getReadable());

	}

	@Override
	public void setNotificationView(int viewId, RemoteViews view) {}

	@Override
	public void setIntent(Intent intent) {
	}



	@Override
	public String getFrom() {
		return "REMINDER";
	}

	@Override
	public String getNotifyInfo() {
		return getNotifyTicket();
	}

}
