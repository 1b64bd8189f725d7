package cn.telnolin.messaging.reminder;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.JidInfo;
import cn.telnolin.messaging.common.MessagingHolderBase;
import cn.telnolin.messaging.common.event.MessagingEventArgs;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.common.event.PacketArrivedEventListenerBase;
import cn.telnolin.messaging.common.event.PacketWrapper;
import cn.telnolin.messaging.common.event.ReminderListenerBase;
import cn.telnolin.messaging.contacts.data.AccountItem;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.messaging.reminder.data.ReminderItem;
import cn.telnolin.messaging.reminder.data.ReminderStatus;
import cn.telnolin.messaging.reminder.data.ReminderStore;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Turns incoming push chat messages into stored reminders and serializes this holder's reads,
 * deletes and read-marking through reminderLocker.
 */
public class ReminderHolder extends MessagingHolderBase {
	private Object reminderLocker = new Object();

	//初始化构造函数
	public ReminderHolder(MessagingCommunicationCenter center,
			ImmutableLooperProvider looperProvider,
			MessagingEventHandlerHub events, IJidParser jidParser) {
		super(center, looperProvider, events, jidParser);
	}

	protected ReminderStore getReminderStore() {
		return MsnApplicationWithCenterHub.getInstance()
				.getStorageCenter(this).getReminderStore();
	}

	//回调初始化方法
	@Override
	protected void initialize() {
		//增加接收消息的时间处理件
		getEvents().getInternalEvents().addOnPacketArrivedListener(this, reminderPacketListener);
		getEvents().addOnReminderListener(this, reminderSaveListener);
	}

	private PacketArrivedEventListenerBase reminderPacketListener = new PacketArrivedEventListenerBase() {
		// Only chat-type Message packets whose source JID is a push source are handled; other
		// packets pass on to other listeners.
		@Override
		public boolean hits(MessagingEventArgs<PacketWrapper> args) {
			Packet packet = args.getData().getPacket();
			return (packet instanceof Message
					&& ((Message) packet).getType() == Message.Type.chat && args
					.getData().getSourceJidInfo().isPush());
		}

		@Override
		protected Boolean handleEvent(Object sender, PacketWrapper data) {
			dealReminder((Message) data.getPacket(), data.getSourceJidInfo());
			return null;
		}
	};

	private ReminderListenerBase reminderSaveListener = new ReminderListenerBase(
			false) {
		public int getPriority() {
			return 600;
		}

		// A reminder event fired with null data is only a change notice, so it must not reach
		// processReminder and insert an empty row.
		public boolean hits(MessagingEventArgs<ReminderItem> args) {
			boolean ret = false;

			if (super.hits(args)) {
				if (args.getData() != null) {
					ret = true;
				} else {
					ret = false;
				}
			}
			return ret;
		}

		// Every non-null reminder fired through the event hub is inserted here, including the ones
		// built in dealReminder.
		protected Boolean processReminder(ReminderItem reminder) {
			getReminderStore().insertItem(reminder);

			return null;
		}
	};

	//获取登陆用户
	private AccountItem getCurrentAccount() {
		return MessagingApplicationWithCenterHub.getInstance().getDataCenter(this).getAccount();
	}

	/**
	 * The reminder is owned by the current account and starts UNREAD with the local time in
	 * milliseconds; it is stored only through the event fired below.
	 */
	private void dealReminder(Message msg, JidInfo fromInfo) {
		ReminderItem reminder = new ReminderItem(msg.getPacketID() == null ? null : msg.getPacketID().trim(), getCurrentAccount()
				.getId(), msg.getBody(), ReminderStatus.UNREAD, new Date().getTime());
		getEvents().fireReminderEvents(reminder);
	}

	public void addOnReminderListener(IDisposableHost host,
			ReminderListenerBase reminderListener) {
		getEvents().addOnReminderListener(host, reminderListener);
	}

	public void removeOnReminderListener(ReminderListenerBase reminderListener) {
		getEvents().removeOnReminderListener(reminderListener);
	}

	public int deleteReminders(Long[] ids) {
		int ret = 0;

		if (!EmptyUtil.isEmpty(ids)) {
			synchronized (reminderLocker) {
				ret = getReminderStore().deleteReminders(ids);
			}
		}

		return ret;
	}

	/**
	 * Despite the name, the store call only deletes the current account's READ reminders, so
	 * unread ones stay.
	 */
	public int deleteReminders() {
		Long ownerid = getCurrentAccount().getId();

		synchronized (reminderLocker) {
			return getReminderStore().deleteAllSomebodysReminder(ownerid);
		}
	}

	/**
	 * The store returns rows newest first because acsOrder is false. Index 0 then holds the
	 * largest id, so every unread row up to it is marked read. Example: rows 10, 9, 8 mark every
	 * unread id up to 10.
	 */
	public List<ReminderItem> queryReminderHistroy(int limitcount, boolean setRead, Long beforeTheId){
		boolean acsOrder = false;
		Long ownerid = getCurrentAccount().getId();
		List<ReminderItem> ret;

		synchronized (reminderLocker) {
			ret = getReminderStore().queryReminderLastHistroy(ownerid,
					limitcount, beforeTheId, acsOrder);
			if (!EmptyUtil.isEmpty(ret) && setRead) {
				if (acsOrder) {
					getReminderStore().updateReminderToRead(ownerid,
							ret.get(ret.size() - 1).getId());
				} else {
					getReminderStore().updateReminderToRead(ownerid,
							ret.get(0).getId());
				}
			}
			
			
		}
		
		// Fires a null reminder so listeners can refresh their unread state; the save listener
		// ignores null data. It fires whenever setRead is true, even if the query was empty.
		if (setRead)
			getEvents().fireReminderEvents(null);
		
		return ret;
	}

	public int getUnreadReminderCount(){
		Long ownerid = getCurrentAccount().getId();
		synchronized (reminderLocker) {
			return getReminderStore()
					.getUnreadCount(ownerid);
		}
	}
}
