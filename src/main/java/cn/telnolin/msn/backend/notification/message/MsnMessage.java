/*
 * Notification content for one chat message, pairing the message with its sender contact. The
 * ticket and info are the same formatted text of sender name and message body. The sender's
 * account is the source key, and setIntent adds it to intents aimed at ChatActivity.
 */
package cn.telnolin.msn.backend.notification.message;

import android.content.Intent;
import android.widget.RemoteViews;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.chat.ChatActivity;
import cn.telnolin.shared.suites.notification.ISourcedNotificationMessage;

public class MsnMessage implements ISourcedNotificationMessage {

	@Override
	public String getNotifyFrom() {
		return null;
	}
	
	private MessageItem message;
	private ContactItem person;

	public MsnMessage(MessageItem message, ContactItem person) {
		super();
		this.message = message;
		this.person = person;
	}

	public MessageItem getMessage() {
		return message;
	}

	public ContactItem getPerson() {
		return person;
	}

	@Override
	public String getNotifyTicket() {
		return ApplicationWithCenterHub.getInstance().getString(R.string.notification_single_message_format_string_msn,
				getUserName(person), getMessageDescription(message));
	}

	private String getUserName(ContactItem person) {
		// Without a name, the account is cut at its first '@', so an account a@b is shown as a.
		return EmptyUtil.isEmpty(person.getName()) ? person.getAccount().replaceAll("[@].*", "") : person.getName();
	}

	private String getMessageDescription(MessageItem mItem) {
		return mItem.getBody();
	}

	@Override
	public void setNotificationView(int viewId, RemoteViews view) {}

	@Override
	public void setIntent(Intent intent) {
		// Calls getComponent on the intent, so the intent must name an explicit component; others
		// are left unchanged.
		if (ChatActivity.class.getName().equals(intent.getComponent().getClassName())) {
			ChatActivity.fillIntent(intent, person.getAccount());
		}
	}

	@Override
	public String getFrom() {
		return person.getAccount();
	}

	@Override
	public String getNotifyInfo() {
		return getNotifyTicket();
	}

}
