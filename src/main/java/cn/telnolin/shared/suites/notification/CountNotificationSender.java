/*
 * Adds a running message counter to the base notification sender. Each shown message increments
 * the count before the notification is built, and clear() resets it to zero. The count fills a
 * plurals resource for the text and also sets the notification's number badge.
 */
package cn.telnolin.shared.suites.notification;

import android.app.Notification;

import cn.telnolin.framework.notification.INotificationMessage;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;

public abstract class CountNotificationSender<TNotificationMessage extends INotificationMessage>
		extends NotificationSenderBase<TNotificationMessage> {
	private int count;
	private int countMessageFmt;

	public CountNotificationSender(IRoutineCarrier routineCarrier,
			int notificationId, int countMessageFmt) {
		super(routineCarrier, notificationId);
		this.countMessageFmt = countMessageFmt;
	}

	@Override
	protected void beforeShow(TNotificationMessage message) {
		// beforeShow is called only after isNotification has passed, so filtered messages are not
		// counted.
		count++;
	}

	@Override
	protected void beforeClear() {
		count = 0;
	}

	@Override
	protected String getText(TNotificationMessage message) {
		// The count is both the plural quantity and the format argument. After three shows with no
		// clear, the count is 3 and the text is the plural form for 3. This text is used only when
		// no custom view is set.
		return getContext().getResources().getQuantityString(countMessageFmt,
				getCount(), getCount());
	}

	public int getCount() {
		return count;
	}

	protected final int getCountMessageFmt() {
		return countMessageFmt;
	}

	protected final void setCountMessageFmt(int countMessageFmt) {
		this.countMessageFmt = countMessageFmt;
	}

	protected final void setCount(int count) {
		this.count = count;
	}

	@Override
	protected void onPreNotification(Notification notif) {
		super.onPreNotification(notif);
		// This runs last in getNotify, so the number always matches the count after this message.
		notif.number = getCount();
	}
}
