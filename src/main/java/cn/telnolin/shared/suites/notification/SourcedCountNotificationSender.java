/*
 * Extends the counting sender to detect whether the messages shown since the last clear came from
 * more than one sender. The first message's sender is remembered, and any later message from a
 * different sender sets a flag. The flag stays set until clear() resets both fields.
 */
package cn.telnolin.shared.suites.notification;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;

public abstract class SourcedCountNotificationSender<TNotificationMessage extends ISourcedNotificationMessage>
		extends CountNotificationSender<TNotificationMessage> {
	private String lastFrom;
	private boolean multiSource;
	
	public SourcedCountNotificationSender(IRoutineCarrier routineCarrier,
			int notificationId, int countMessageFmt) {
		super(routineCarrier, notificationId, countMessageFmt);
	}

	protected boolean isMultiSource() {
		return multiSource;
	}

	@Override
	protected void beforeShow(TNotificationMessage message) {
		// Each message is compared with the first sender, not the previous one. For senders a, a,
		// b, the third message sets multiSource. If the first sender is null, the next message
		// takes its place as first sender.
		if (lastFrom == null) {
			lastFrom = message.getFrom();
		} else if (!multiSource && !lastFrom.equals(message.getFrom())) {
			multiSource = true;
		}
		super.beforeShow(message);
	}

	@Override
	protected void beforeClear() {
		lastFrom = null;
		multiSource = false;
		// The super call also resets the count to 0.
		super.beforeClear();
	}

}
