/*
 * Adds two reminder listeners to the base reminder holder and registers both on the shared event
 * hub when initialize runs. One checks each incoming reminder's owner and packet id against the
 * reminder store and sets the interrupt flag when that pair was already received. The other shows
 * any reminder that carries data through the app's reminder notification sender. The duplicate
 * listener has priority 870 and the notification listener -850, and both are added after the base
 * holder's own setup.
 */
package cn.telnolin.msn.backend;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.event.MessagingEventArgs;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.common.event.ReminderListenerBase;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.messaging.reminder.ReminderHolder;
import cn.telnolin.messaging.reminder.data.ReminderItem;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

public class MsnReminderHolder extends ReminderHolder {
	public MsnReminderHolder(
		MessagingCommunicationCenter center,
		ImmutableLooperProvider looperProvider,
		MessagingEventHandlerHub events,
		IJidParser jidParser) {
		super(center, looperProvider, events, jidParser);
	}

	/**
	 * Its hits result is true only for a reminder that passes the base check, has a non-empty
	 * packet id and is already recorded in the store for its owner.
	 */
	private ReminderListenerBase reminderDuplicateListener = new ReminderListenerBase(false) {
		@Override
		public int getPriority() {
			return 870;
		}

		@Override
		public boolean hits(MessagingEventArgs<ReminderItem> args) {
			boolean ret = false;
			ReminderItem reminderItem = args.getData();
			if (reminderItem != null) {
				if (super.hits(args)) {
					if (!EmptyUtil.isEmpty(reminderItem.getPacketId(), true)) {
						ret = MsnReminderHolder.this.getReminderStore().hasRecievedTheNotification(reminderItem.getOwner(), reminderItem.getPacketId());
					}
				}
			}
			// This runs on every call, so a false result also clears a flag left by an earlier
			// duplicate.
			setRequiresInterrupt(ret);
			return ret;
		}

		@Override
		protected Boolean processReminder(ReminderItem reminder) {
			// A matched duplicate is only flagged for interrupt: nothing is shown, and null is
			// returned.
			setRequiresInterrupt(true);
			return null;
		}
	};

	private ReminderListenerBase reminderNotificationListener = new ReminderListenerBase(false) {
		@Override
		public int getPriority() {
			return -850;
		}

		@Override
		public boolean hits(MessagingEventArgs<ReminderItem> args) {
			boolean ret = false;
			// Any reminder that passes the base check and carries data matches, with no duplicate
			// test here.
			if (super.hits(args)) {
				if (args.getData() != null) {
					ret = true;
				} else {
					ret = false;
				}
			}
			return ret;
		}

		@Override
		protected Boolean processReminder(ReminderItem reminder) {
			MsnApplicationWithCenterHub.getInstance().getNotificationCenter(MsnReminderHolder.this).getMsnReminderNotificationSender().show(reminder);
			return null;
		}
	};

	@Override
	protected void initialize() {
		// The base setup runs before the two listeners are added to the hub.
		super.initialize();

		getEvents().addOnReminderListener(this, reminderNotificationListener);
		getEvents().addOnReminderListener(this, reminderDuplicateListener);
	}
}
