/*
 * Listener base for reminder events. The final handleEvent ignores the sender and forwards the
 * ReminderItem payload to processReminder.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.reminder.data.ReminderItem;

public abstract class ReminderListenerBase extends MessagingEventListenerBase<ReminderItem> {

	public ReminderListenerBase() {
	}

	public ReminderListenerBase(boolean careDealed) {
		super(careDealed);
	}

	@Override
	protected final Boolean handleEvent(Object sender, ReminderItem reminder) {
		return this.processReminder(reminder);
	}

	protected abstract Boolean processReminder(ReminderItem reminder);

}
