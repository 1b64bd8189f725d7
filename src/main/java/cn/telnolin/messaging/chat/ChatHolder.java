/*
 * Turns Smack message packets into stored chat messages and drives outgoing messages through
 * DRAFT, SENDING, SENT or FAILED. The constructor registers extension providers so incoming
 * packets parse into the delay, feedback, received-file and system-info extension objects this
 * class reads. Incoming packets go through messagePacketListener. Feedback from a component
 * account updates a sent item, while chat packets become MessageItems that are fired as receive
 * events and then saved. Outgoing messages are fired as send events: one listener saves them,
 * another posts the actual send to the looper thread. Each SENDING message gets a delayed timeout
 * tied to this holder's session token, which is replaced when the user drops from online.
 */
package cn.telnolin.messaging.chat;

import android.net.Uri;

import cn.telnolin.R;
import cn.telnolin.framework.databases.DataItemBase;
import cn.telnolin.framework.databases.listener.DataIdChangedListener;
import cn.telnolin.framework.tasks.ITokenProvider;
import cn.telnolin.framework.tasks.TokenRunnableBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.FileSystemUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.messaging.chat.data.MessageDirection;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.chat.data.MessageStatus;
import cn.telnolin.messaging.chat.data.MessageStore;
import cn.telnolin.messaging.chat.data.MessageType;
import cn.telnolin.messaging.chat.data.api.UploadImageServiceInvoker;
import cn.telnolin.messaging.chat.data.constracts.NoPreviewImage;
import cn.telnolin.messaging.chat.packet.MessageFeedbackExtention;
import cn.telnolin.messaging.chat.packet.RecvFileExtention;
import cn.telnolin.messaging.chat.packet.SendFileExtention;
import cn.telnolin.messaging.chat.packet.SysInfoExtention;
import cn.telnolin.messaging.common.IJidParser;
import cn.telnolin.messaging.common.IPacketSender;
import cn.telnolin.messaging.common.JidInfo;
import cn.telnolin.messaging.common.MessagingHolderBase;
import cn.telnolin.messaging.common.event.ComponentChangedListenerBase;
import cn.telnolin.messaging.common.event.ContactEventKind;
import cn.telnolin.messaging.common.event.ContactWrapper;
import cn.telnolin.messaging.common.event.MessageListenerBase;
import cn.telnolin.messaging.common.event.MessageWrapper;
import cn.telnolin.messaging.common.event.MessagingEventArgs;
import cn.telnolin.messaging.common.event.MessagingEventHandlerHub;
import cn.telnolin.messaging.common.event.PacketArrivedEventListenerBase;
import cn.telnolin.messaging.common.event.PacketWrapper;
import cn.telnolin.messaging.common.event.SelfChangedListenerBase;
import cn.telnolin.messaging.connection.ConnectionHolder;
import cn.telnolin.messaging.contacts.ContactOperationResult;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.AccountItem;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;
import cn.telnolin.messaging.core.MessagingCommunicationCenter;
import cn.telnolin.messaging.exceptions.PreSendPacketException;
import cn.telnolin.shared.helpers.TracebackHelper;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.jivesoftware.smackx.provider.DelayInformationProvider;

public class ChatHolder extends MessagingHolderBase implements ITokenProvider {

	/**
	 * Namespace of the legacy delay element. It is registered with DelayInformationProvider in the
	 * constructor and read back in doDealMessage, where its stamp replaces the local receive time.
	 */
	public static final String DELAY_NAMESPACE = "jabber:x:delay";

	/**
	 * Routes only Message packets. One from a component account is treated as server feedback.
	 * Otherwise it is handled only when the source JID is a chat JID, and all other packets are
	 * ignored.
	 */
	private PacketArrivedEventListenerBase messagePacketListener = new PacketArrivedEventListenerBase() {

		@Override
		public boolean hits(MessagingEventArgs<PacketWrapper> args) {
			Packet packet = args.getData().getPacket();
			return packet instanceof Message;
		}

		@Override
		protected Boolean handleEvent(Object sender, PacketWrapper data) {
			Message message = (Message) data.getPacket();
			// The component check comes first, so a component's packet never reaches dealMessage
			// even if its JID would also count as chat.
			if (getJidParser().isComponent(data.getSourceJidInfo().getAccount())) {
				dealComponentMessage(message);
			} else {
				if (data.getSourceJidInfo().isChat()) {
					dealMessage(message, data.getSourceJidInfo());
				}
			}
			return null;
		}
	};
	/**
	 * Persists each outgoing message fired through fireSendMessageEvents, before or alongside the
	 * actual send done by messageSendListener.
	 */
	private MessageListenerBase messageSendSaveListener = new MessageListenerBase(true) {
		@Override
		public int getPriority() {
			return 600;
		}

		@Override
		protected Boolean processMessage(MessageWrapper message) {
			doSaveSendMessage(message);
			return null;
		}
	};
	/**
	 * Does no network work inside event dispatch. It posts postSendMessage to the looper handler
	 * so the send and upload run on that thread.
	 */
	private MessageListenerBase messageSendListener = new MessageListenerBase(true) {
		@Override
		public int getPriority() {
			return -450;
		}

		@Override
		protected Boolean processMessage(final MessageWrapper message) {

			getLooperProvider().getHandler().post(new Runnable() {
				@Override
				public void run() {
					postSendMessage(message);
				}
			});
			return null;
		}

	};

	/**
	 * Persists each received message fired by doDealMessage, through saveRecievedMessage.
	 */
	private MessageListenerBase messageSaveListener = new MessageListenerBase(true) {

		@Override
		public int getPriority() {
			return 600;
		}

		@Override
		protected Boolean processMessage(MessageWrapper msg) {
			saveRecievedMessage(msg);
			return null;
		}
	};

	/**
	 * Marks a received message as read in the store. It acts only when the wrapper is flagged read
	 * and the item is not FAILED.
	 */
	private MessageListenerBase massageUpdateListener = new MessageListenerBase(true) {

		@Override
		public int getPriority() {
			return -500;
		}

		@Override
		public boolean hits(MessagingEventArgs<MessageWrapper> args) {
			boolean ret = false;
			if (super.hits(args)) {
				if (args.getData().isRead() && args.getData().getMessageItem().getStatus() != MessageStatus.FAILED) {
					ret = true;
				} else {
					ret = false;
				}
			}
			return ret;
		}

		@Override
		protected Boolean processMessage(MessageWrapper message) {
			Long id = message.getMessageItem().getId();
			// The id is null when the item was never stored, and then nothing can be updated.
			if (id != null) {
				getMessageStore().updateMessageToRead(new Long[] { id });
			}
			return null;
		}

	};
	/**
	 * Reacts only when the changed component's new status is an online status. It then posts
	 * sendDraftMessage so drafts left while offline are sent or re-timed.
	 */
	private ComponentChangedListenerBase componentChangedListener = new ComponentChangedListenerBase(true) {

		@Override
		public boolean hits(MessagingEventArgs<ChangingEventArgs<ContactItem>> args) {
			boolean ret = false;
			if (super.hits(args)) {
				ret = args.getData().getNewObject().getStatus().isOnlineStatus();
			}
			return ret;
		}

		@Override
		protected Boolean handleChange(ContactItem oldValue, ContactItem newValue) {
			getLooperProvider().getHandler().post(new Runnable() {
				@Override
				public void run() {
					sendDraftMessage();
				}
			});

			return null;
		}

	};
	private SelfChangedListenerBase selfChangeListener = new SelfChangedListenerBase(false) {

		@Override
		protected Boolean handleChange(ContactItem oldValue, ContactItem newValue, Boolean passive) {
			// Drafts are reset only when the state goes from online to not online. A first status
			// with a null old value does nothing.
			if (oldValue != null && oldValue.getStatus().isOnlineStatus() && (newValue == null || !newValue.getStatus().isOnlineStatus())) {
				// The token is replaced before anything else, so feedback timeouts posted during
				// the lost session stay tied to the old token object. The owner id is read now, on
				// the event thread, so the posted runnable resets drafts for the account that was
				// online.
				newSessionToken();
				final long ownerid = getCurrentAccount().getId();
				getLooperProvider().getHandler().post(new Runnable() {
					@Override
					public void run() {
						doLostFromOnline(ownerid);
					}
				});
			}
			return null;
		}

	};

	/**
	 * Set by the constructor and setPacketSender. It is read only through getPacketSender.
	 */
	private IPacketSender packetSender;
	/**
	 * Identity object returned by getToken for TokenRunnableBase timeouts. It is replaced, never
	 * mutated, by newSessionToken.
	 */
	private Object sessionToken;

	public ChatHolder(MessagingCommunicationCenter center, ImmutableLooperProvider looperProvider,
			MessagingEventHandlerHub events, IJidParser jidParser, IPacketSender packetSender) {
		super(center, looperProvider, events, jidParser);
		// setPacketSender skips this check, which is why getPacketSender checks for null again.
		ExceptionUtil.assertArgumentNotNull(packetSender, "packetSender");
		this.packetSender = packetSender;
		// These registrations let getExtension in dealComponentMessage and doDealMessage return
		// the typed objects those methods cast to.
		ProviderManager.getInstance().addExtensionProvider("x", DELAY_NAMESPACE, new DelayInformationProvider());
		ProviderManager.getInstance().addExtensionProvider(MessageFeedbackExtention.TAG_NAME,
				MessageFeedbackExtention.NAMESPACE, new MessageFeedbackExtention.Provider());
		ProviderManager.getInstance().addExtensionProvider(RecvFileExtention.TAG_NAME, RecvFileExtention.NAMESPACE,
				new RecvFileExtention.Provider());
		ProviderManager.getInstance().addExtensionProvider(SysInfoExtention.TAG_NAME, SysInfoExtention.NAMESPACE,
				new SysInfoExtention.Provider());
	}

	/**
	 * Looked up through the application hub on every call instead of being cached, so each use
	 * sees the current storage center.
	 */
	protected MessageStore getMessageStore() {
		return MessagingApplicationWithCenterHub.getInstance().getStorageCenter(this).getMessageStore();
	}

	/**
	 * A null sender throws IllegalStateException. doSendXMPPMessage catches this as a generic
	 * Exception and marks the message FAILED.
	 */
	private synchronized IPacketSender getPacketSender() {
		if (packetSender == null) {
			throw new IllegalStateException("Packet sender not initialized");
		}
		return packetSender;
	}

	public void setPacketSender(IPacketSender packetSender) {
		this.packetSender = packetSender;
	}

	// ----------------------
	// Start listeners
	// ----------------------

	@Override
	protected void initialize() {
		// Registers every listener with this holder as host, then creates the first session token,
		// so getToken is non-null once initialization ends.
		getEvents().getInternalEvents().addOnPacketArrivedListener(this, messagePacketListener);
		getEvents().addOnSendMessageListener(this, messageSendSaveListener);
		getEvents().addOnSendMessageListener(this, messageSendListener);
		getEvents().addOnRecieveMessageListener(this, messageSaveListener);
		getEvents().addOnRecieveMessageListener(this, massageUpdateListener);
		getEvents().getInternalEvents().addOnComponentChangedListener(this, componentChangedListener);
		getEvents().addOnSelfChangedListener(this, selfChangeListener);
		newSessionToken();
	}

	// ----------------------
	// End listeners
	// ----------------------

	private AccountItem getCurrentAccount() {
		return MessagingApplicationWithCenterHub.getInstance().getDataCenter(this).getAccount();
	}

	/**
	 * Only the feedback extension is handled. Component messages without it are dropped silently,
	 * and feedback handling is posted to the looper thread.
	 */
	private void dealComponentMessage(final Message msg) {
		final MessageFeedbackExtention messageFeedback = (MessageFeedbackExtention) msg
				.getExtension(MessageFeedbackExtention.NAMESPACE);
		if (messageFeedback != null) {
			getLooperProvider().getHandler().post(new Runnable() {
				@Override
				public void run() {
					handleMessageFeedback(messageFeedback);
				}
			});
		}
	}

	/**
	 * The feedback msgId is parsed as a long because doSendXMPPMessage uses the item's numeric id
	 * as the packet ID. A non-numeric id throws NumberFormatException. A success that arrives
	 * after the timeout already set FAILED is ignored, so the item stays FAILED.
	 */
	private void handleMessageFeedback(MessageFeedbackExtention messageFeedback) {
		MessageItem messageItem = getMessageStore().fetchItemById(Long.parseLong(messageFeedback.getMsgId()));
		if (messageItem == null || messageItem.getStatus() == MessageStatus.FAILED) {
			// message of feed back 的状态在超时的情况下可能改为了FAILED了
			LogUtil.w(this, "Cant find message from bd by %s", messageFeedback);
		} else {
			if (messageFeedback.isSuccess()) {
				messageItem.setStatus(MessageStatus.SENT);
			} else {
				// TODO: 要考虑服务器的消息超时
				messageItem.setStatus(MessageStatus.FAILED);
			}
			getMessageStore().updateItem(messageItem);
			getEvents().fireMessageFeedbackEvents(new MessageWrapper(messageItem, null, true));
		}
	}

	/**
	 * Messages from an account with no known contact are dropped. A contact that exists but has no
	 * positive id yet gets a one-shot PostDealMessageListener, so the message is processed once
	 * the id becomes valid.
	 */
	private void dealMessage(final Message msg, final JidInfo fromInfo) {
		ContactItem from = MessagingApplicationWithCenterHub.getInstance().getDataCenter(this).getContacts()
				.findContactByAccount(fromInfo.getAccount());
		if (from == null) {
			LogUtil.w(this, "Message of contact \"%s\" has been dropped.", fromInfo);
		} else {
			// 联系人尚无有效ID时，等ID生效后再处理
			if (from.getId() != null && from.getId() > 0) {
				doDealMessage(msg, fromInfo, from);
			} else {
				// 延迟处理消息
				LogUtil.w(this, "Postpone message dealing because of contact \"%s\" currently invalid.", fromInfo);
				from.addDataIdChanged(MessagingApplicationWithCenterHub.getInstance().getGlobalOperationCenter(this)
						.createDefaultDisposableHost(), new PostDealMessageListener(msg, fromInfo));
			}
		}
	}

	/**
	 * Builds the received MessageItem and fires the receive event; saving happens in
	 * messageSaveListener. Only Message.Type.chat produces an item, and every other type is logged
	 * and dropped.
	 */
	private void doDealMessage(final Message msg, final JidInfo fromInfo, ContactItem from) {
		DelayInformation delay = (DelayInformation) msg.getExtension(DELAY_NAMESPACE);
		long stamp;
		// For example, a message queued on the server and delivered later keeps its delay stamp as
		// its time, rather than the time it arrived here.
		if (delay != null) {
			stamp = delay.getStamp().getTime();
		} else {
			stamp = new Date().getTime();
		}

		MessageItem message = null;
		if (msg.getType() == Message.Type.chat) {
			// A null packet ID stays null, and a present one is trimmed before being stored as the
			// item's remote id.
			message = new MessageItem(msg.getPacketID() == null ? null : msg.getPacketID().trim(),
					getCurrentAccount().getId(), from.getId(), fromInfo.getResoure(), MessageDirection.RECEIVE,
					msg.getBody(), null, null, MessageType.TEXT, MessageStatus.UNREAD, MessageItem.FLAG_NONE, null,
					null, stamp);
			RecvFileExtention fe = (RecvFileExtention) msg.getExtension(RecvFileExtention.NAMESPACE);
			// A file with a non-blank URL always records its hash and length in the remote file
			// store, but only an image changes the item type. A non-image file stays TEXT with the
			// packet body.
			if (fe != null && !EmptyUtil.isEmpty(fe.getUrl(), true)) {
				if (fe.isImage()) {
					message.setType(MessageType.IMAGE);
					message.setRefer(fe.getUrl());
					message.addFlag(MessageItem.FLAG_REFER_URL);
				}
				MessagingApplicationWithCenterHub
						.getInstance()
						.getStorageCenter(this)
						.getRemoteFileAdditionStore()
						.insertOrUpdate(fe.getUrl(), fe.getHash(), fe.getLength(), stamp);
			} else {
				// System info is checked only when there is no file URL. It then replaces the body
				// and sets type SYS_INFO.
				SysInfoExtention se = (SysInfoExtention) msg.getExtension(SysInfoExtention.NAMESPACE);
				if (se != null && !EmptyUtil.isEmpty(se.getInfo(), true)) {
					message.setType(MessageType.SYS_INFO);
					message.setBody(se.getInfo());
				}
			}
		}

		if (message != null) {
			MessageWrapper messageWrapper = new MessageWrapper(message, from);
			// An error reply is still fired as a receive event, but flagged as an error and
			// FAILED. saveRecievedMessage then tries to attach it to the matching sent message.
			if (msg.getError() != null) {
				messageWrapper.setError(true);
				XMPPError err = msg.getError();
				message.setError(MessagingApplicationWithCenterHub.getInstance().getString(
						R.string.text_chat_holder_message_error_messaging_msn, err.getType(), err.getMessage(),
						err.getCode()));
				message.setStatus(MessageStatus.FAILED);
			}
			getEvents().fireRecieveMessageEvents(messageWrapper);
		} else {
			LogUtil.w(this, "message is droped in message dealing:%s", msg);
		}
	}

	/**
	 * A resent wrapper that is already stored (old, with id) updates its row, while a new message
	 * is inserted.
	 */
	private void doSaveSendMessage(MessageWrapper mWrapper) {
		if (mWrapper.isOldone() && mWrapper.getMessageItem().getId() != null) {
			getMessageStore().updateItem(mWrapper.getMessageItem());
		} else {
			getMessageStore().insertItem(mWrapper.getMessageItem());
		}
	}

	/**
	 * Sends nothing unless the current user has an online status; the item then stays as saved,
	 * DRAFT. Marking it old before sending makes any later save through send events update the row
	 * instead of inserting a duplicate.
	 */
	private void postSendMessage(final MessageWrapper message) {
		if (ConversationStatusKind.isOnlineStatus(MessagingApplicationWithCenterHub.getInstance()
				.getCommunicationCenter(this).getContactsHolder().getCurrentUserInfo().getStatus(), false)) {
			message.setOldone(true);// 消息送到Packet Sender等待发送，表明它是OldOne
			if (message.getMessageItem().getType() == MessageType.TEXT) {
				doSendTextMessage(message);
			} else if (message.getMessageItem().getType() == MessageType.IMAGE) {
				doSendImageMessage(message);
			} else {
				LogUtil.w(this, "send unsupport \"%s\" message to %s", message.getMessageItem().getType(), message
						.getUser().getAccount());
			}
		}
	}

	/**
	 * Skips a null status and an unchanged status, so each real transition is stored and fired as
	 * a feedback event exactly once.
	 */
	private void updateMessageStatus(MessageWrapper message, MessageStatus status) {
		if (status != null && message.getMessageItem().getStatus() != status) {
			message.getMessageItem().setStatus(status);
			getMessageStore().updateItem(message.getMessageItem());
			getEvents().fireMessageFeedbackEvents(message);
		}
	}

	/**
	 * SENDING is set before the packet goes out. doSendXMPPMessage may then move the item to DRAFT
	 * or FAILED, so the 30 second timeout is armed only if the item is still SENDING.
	 */
	private void doSendTextMessage(final MessageWrapper message) {
		updateMessageStatus(message, MessageStatus.SENDING);
		Message msg = new Message(message.getUser().getAccount(), Message.Type.chat);
		msg.setBody(message.getMessageItem().getBody());
		doSendXMPPMessage(msg, message);
		if (message.getMessageItem().getStatus() == MessageStatus.SENDING) {
			postMessageFeedbackTimeout(message.getMessageItem().getId(), 30000L);
		}
	}

	/**
	 * Maps the outcome to a status. true keeps SENDING and stores the send time; false means not
	 * sent, so DRAFT; PreSendPacketException leaves the status as it is (null is a no-op); any
	 * other exception gives FAILED. The stored send time is what sendDraftMessage uses to tell a
	 * sent draft from one never handed over.
	 */
	private void doSendXMPPMessage(Message msg, MessageWrapper message) {
		MessageStatus status = null;
		try {
			if (message.getMessageItem().getId() != null) {
				msg.setPacketID(message.getMessageItem().getId().toString());
			}
			// The packet ID equals the item id, so later component feedback can be matched back
			// with fetchItemById.
			if (getPacketSender().sendPacket(msg, getJidParser(), false, false, null)) {
				status = MessageStatus.SENDING;
				message.getMessageItem().setSendTime(new Date().getTime());
				getMessageStore().updateItem(message.getMessageItem());
			} else {
				status = MessageStatus.DRAFT;
			}
		} catch (PreSendPacketException e) {
			LogUtil.swallowThrowable(e);
		} catch (Exception e) {
			status = MessageStatus.FAILED;
			LogUtil.w(this, e, "send message failed.");
		}
		updateMessageStatus(message, status);
	}

	/**
	 * The item's refer holds the local image URI string. The file is uploaded first, and only a
	 * non-blank returned hash is sent, as a SendFileExtention.
	 */
	private void doSendImageMessage(final MessageWrapper message) {
		updateMessageStatus(message, MessageStatus.SENDING);
		MessageStatus status = null;
		try {
			Uri uri = Uri.parse(message.getMessageItem().getRefer());
			NoPreviewImage image = new UploadImageServiceInvoker(this).uploadImageNoPreview(FileSystemUtil
					.extractFileFromUri(MessagingApplicationWithCenterHub.getInstance(), uri), FileSystemUtil
					.generateFileNameFromUri(MessagingApplicationWithCenterHub.getInstance(), uri));
			if (!EmptyUtil.isEmpty(image.getFileHash(), true)) {
				Message msg = new Message(message.getUser().getAccount(), Message.Type.chat);
				msg.addExtension(new SendFileExtention(image.getFileHash()));
				doSendXMPPMessage(msg, message);
				if (message.getMessageItem().getStatus() == MessageStatus.SENDING) {
					postMessageFeedbackTimeout(message.getMessageItem().getId(), 30000L);
				}
			} else {
				// An upload that returns no hash marks the item FAILED without sending any packet.
				status = MessageStatus.FAILED;
			}
		} catch (Exception e) {
			status = MessageStatus.FAILED;
			LogUtil.w(this, e, "send message failed.");
		}
		// On the success path status is still null, so this is a no-op and doSendXMPPMessage's
		// status stands.
		updateMessageStatus(message, status);
	}

	/**
	 * For an error reply, looks up the last sent message with the same body for this contact. If
	 * one is found, that row becomes FAILED with the error text, and the wrapper carries the
	 * stored item to later listeners. Otherwise the received item is inserted as a new row.
	 */
	private void saveRecievedMessage(MessageWrapper msg) {
		MessageItem msgitem = null;
		if (msg.isError()) {
			msgitem = getMessageStore().queryLastSendMessageByContent(getCurrentAccount().getId(),
					msg.getUser().getId(), msg.getMessageItem().getBody());
			msg.setError(true);
		}
		if (msgitem != null) {
			msgitem.setStatus(MessageStatus.FAILED);
			msgitem.setError(msg.getMessageItem().getError());
			getMessageStore().updateItem(msgitem);
			msg.setMessageItem(msgitem);// 返回状态到前台
		} else {
			getMessageStore().insertItem(msg.getMessageItem());
		}
	}

	/**
	 * 消息服务器返回消息处理超时
	 */
	private void postMessageFeedbackTimeout(final long id, final long delay) {
		getLooperProvider().getHandler()
				.postDelayed(new TokenRunnableBase<Long>(this, new Long[] { Long.valueOf(id) }) {
					@Override
					protected void doRun() {
						handleMessageFeedbackTimeout(getParameters()[0].longValue());
					}
				}, delay);
	}

	private void handleMessageFeedbackTimeout(long id) {
		MessageItem item = getMessageStore().fetchItemById(id);
		handleMessageFeedbackTimeout(item);
	}

	private void handleMessageFeedbackTimeout(MessageItem item) {
		// Only a still-SENDING item fails. Items already SENT, FAILED or reset to DRAFT, and
		// deleted items (null), are left alone.
		if (item != null && item.getStatus() == MessageStatus.SENDING) {
			// TODO: 服务器消息返回超时
			item.setStatus(MessageStatus.FAILED);
			getMessageStore().updateItem(item);
			getEvents().fireMessageFeedbackEvents(new MessageWrapper(item, null, true));
		}
	}

	/**
	 * When the user drops from online, every SENDING message of that owner goes back to DRAFT and
	 * a feedback event is fired for each, so the UI stops showing them as in flight.
	 */
	private void doLostFromOnline(long ownerid) {
		List<MessageItem> list = getMessageStore().queryMessagesByStatus(ownerid, MessageStatus.SENDING);
		for (MessageItem item : list) {
			item.setStatus(MessageStatus.DRAFT);
			getMessageStore().updateItem(item);
			getEvents().fireMessageFeedbackEvents(new MessageWrapper(item, null, true));
		}
	}

	private ContactItem findUserById(long userid) {
		return MessagingApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder()
				.getContactById(userid);
	}

	/**
	 * A draft with a send time was handed to the sender before the connection was lost. It may
	 * have reached the server, so it goes back to SENDING and gets a timeout instead of being
	 * resent. Drafts without a send time are resent if their contact still exists.
	 */
	private void sendDraftMessage() {
		List<MessageItem> list = getMessageStore().queryMessagesByStatus(getCurrentAccount().getId(),
				MessageStatus.DRAFT);
		long now = new Date().getTime();
		if (!EmptyUtil.isEmpty(list)) {
			for (MessageItem item : list) {
				if (!EmptyUtil.isEmpty(item.getSendTime(), true)) {
					item.setStatus(MessageStatus.SENDING);
					getMessageStore().updateItem(item);
					getEvents().fireMessageFeedbackEvents(new MessageWrapper(item, null, true));
					// The item gets its remaining share of the 30 s window plus 5 s. Sent 12 s ago
					// gives 5000 + 18000 = 23000 ms; sent 40 s ago gives only the 5000 ms buffer.
					long passTime = now - item.getSendTime();
					long delay = 5000;// 5秒缓冲时间
					if (passTime < 30000L) {
						delay += (30000L - passTime);
					}
					postMessageFeedbackTimeout(item.getId(), delay);
				} else {
					// With no contact to send to, the draft is marked FAILED in the store without
					// a feedback event.
					ContactItem to = findUserById(item.getUser());
					if (to != null) {
						resendMessage(to, item, false);
					} else {
						item.setStatus(MessageStatus.FAILED);
						getMessageStore().updateItem(item);
					}
				}
			}
		}
	}

	/*
	 * 发送消息方法具体实现
	 */
	public final void sendMessage(ContactItem to, String msg) {
		// Public entry with no callback; the text goes out as a new DRAFT item with no id yet.
		sendMessage(to, msg, null);
	}

	private void sendMessage(ContactItem to, String msg, ISendCallback sendCallback) {
		MessageWrapper messageWrapper = new MessageWrapper(new MessageItem(null, getCurrentAccount().getId(),
				to.getId(), null, MessageDirection.SEND, msg, null, null, MessageType.TEXT, MessageStatus.DRAFT,
				MessageItem.FLAG_NONE, null, null, new Date().getTime()), to);

		sendMessage(messageWrapper, sendCallback);
	}

	public final void sendImageMessage(ContactItem to, Uri uri, String msg) {
		sendFileMessage(to, uri.toString(), msg, MessageType.IMAGE, null);
	}

	private void sendFileMessage(ContactItem to, String uri, String msg, MessageType type, ISendCallback sendCallback) {
		MessageWrapper messageWrapper = new MessageWrapper(new MessageItem(null, getCurrentAccount().getId(),
				to.getId(), null, MessageDirection.SEND, msg, null, uri, type, MessageStatus.DRAFT,
				MessageItem.FLAG_NONE, null, null, new Date().getTime()), to);
		sendMessage(messageWrapper, sendCallback);
	}

	/**
	 * The callback runs before the send events fire, so before the new item is saved or sent. The
	 * wrapper is marked read, and the two send listeners then save it and post the actual send.
	 */
	private void sendMessage(MessageWrapper messageWrapper, ISendCallback sendCallback) {
		if (sendCallback != null) {
			sendCallback.onSendSuccess();
		}

		messageWrapper.setRead(true);
		getEvents().fireSendMessageEvents(messageWrapper);
	}

	/*
	 * 重新发送消息
	 */
	public final void resendMessage(ContactItem to, final MessageItem msg, boolean newMessage) {
		// A new message copies body, type and refer into a fresh item, and the old row is deleted
		// by the callback before the new one is fired. Otherwise the same item is reset to DRAFT
		// with no send time and wrapped as old, so saving updates its row and the draft logic
		// treats it as never sent.
		if (newMessage) {
			ISendCallback callback = new ISendCallback() {
				@Override
				public void onSendSuccess() {
					getMessageStore().deleteItem(msg);
				}
			};
			if (msg.getType() == MessageType.IMAGE) {
				sendFileMessage(to, msg.getRefer(), msg.getBody(), MessageType.IMAGE, callback);
			} else {
				sendMessage(to, msg.getBody(), callback);
			}
		} else {
			msg.setStatus(MessageStatus.DRAFT);
			msg.setSendTime(null);
			sendMessage(new MessageWrapper(msg, to, true), null);
		}
	}

	public final void addOnSendMessageListener(IDisposableHost host, MessageListenerBase messageListener) {
		getEvents().addOnSendMessageListener(host, messageListener);
	}

	public final void removeOnSendMessageListener(MessageListenerBase messageListener) {
		getEvents().removeOnSendMessageListener(messageListener);
	}

	public final void addOnRecieveMessageListener(IDisposableHost host, MessageListenerBase messageListener) {
		getEvents().addOnRecieveMessageListener(host, messageListener);
	}

	public final void removeOnRecieveMessageListener(MessageListenerBase messageListener) {
		getEvents().removeOnRecieveMessageListener(messageListener);
	}

	public final void addOnMessageFeedbackListener(IDisposableHost host, MessageListenerBase messageStatusListener) {
		getEvents().addOnMessageFeedbackListener(host, messageStatusListener);
	}

	public final void removeOnMessageFeedbackListener(MessageListenerBase messageStatusListener) {
		getEvents().removeOnMessageFeedbackListener(messageStatusListener);
	}

	/*
	 * 获取聊天历史记录
	 * 
	 * @param friend 数据库交互对象ContactItem对象
	 * 
	 * @param limitcount 交互条数
	 * 
	 * @return 聊天记录
	 */
	public final List<MessageItem> queryMessageHistroy(ContactItem friend, int limitcount, boolean setRead,
			Long beforeTheId) {
		// Reading history with setRead clears the contact's latest-message fields by passing
		// nulls, fires a contact change only if that made the contact dirty, and marks the
		// contact's messages read. The history query then runs either way.
		if (setRead) {
			ContactOperationResult result = MessagingApplicationWithCenterHub.getInstance().getDataCenter(this)
					.getContacts().updateLatestMessage(friend.getAccount(), null, null, null, null, null, null, null);
			if (ContactItem.isDirty(result.getDirtyFlag())) {
				getEvents().fireContactChangedEvents(
						new ContactWrapper(ContactWrapper.buildContactsMap(result.getItem()), ContactEventKind.changed,
								false));
			}

			getMessageStore().updateMessageToRead(friend.getOwner(), friend.getId());
		}
		return getMessageStore().queryMessageLastHistroy(getCurrentAccount().getId(), friend.getId(), limitcount,
				beforeTheId, false);
	}

	public void deleteChatMessage(MessageItem messageItem) {
		ExceptionUtil.assertArgumentNotNull(messageItem, "messageItem");
		getMessageStore().deleteItem(messageItem);
	}

	/**
	 * Each missing piece is reported separately through hopeToSendCrashLog, so one call can send
	 * several reports. The delete runs only when every check passes.
	 */
	public void deleteChatMessages(ContactItem friend) {

		AccountItem accountItem = getCurrentAccount();
		boolean canDo = true;
		if (friend == null) {
			canDo = false;
			hopeToSendCrashLog("delete-all-chat-messages:friend is null");
		} else if (friend.getId() == null) {
			canDo = false;
			hopeToSendCrashLog("delete-all-chat-messages:friend's id is null");
		}
		if (accountItem == null) {
			canDo = false;
			hopeToSendCrashLog("delete-all-chat-messages:current account is null");
		} else if (accountItem.getId() == null) {
			canDo = false;
			hopeToSendCrashLog("delete-all-chat-messages:current account'id is null");
		}
		if (getMessageStore() == null) {
			canDo = false;
			hopeToSendCrashLog("delete-all-chat-messages:message store is null");
		}
		if (canDo) {
			getMessageStore().deleteSomebodyMessage(accountItem.getId(), friend.getId());
		}
	}

	/**
	 * Adds the current messaging status to the report when a connection holder exists; otherwise
	 * only the bare info text is sent.
	 */
	private void hopeToSendCrashLog(String info) {
		ConnectionHolder holder = MessagingApplicationWithCenterHub.getInstance().getCommunicationCenter(this)
				.getConnectionHolder();
		TracebackHelper.sendTracebackInfo(this, holder != null ? String.format(ERROR_FORMAT_STRING, info,
				holder.getMessagingStatus()) : info, "[Swallowed]", null);
	}

	public int getUnreadCount() {
		// The total is taken from the contacts data, not counted from the message store.
		return MessagingApplicationWithCenterHub.getInstance().getDataCenter(this).getContacts()
				.getTotalUnreadMessageCount();
	}

	/**
	 * Called by sendMessage with a wrapper before that message's send events fire; resendMessage
	 * uses it to delete the replaced item.
	 */
	public static interface ISendCallback {
		public void onSendSuccess();
	}

	/**
	 * First argument is the info text, second the connection holder's messaging status.
	 */
	private static final String ERROR_FORMAT_STRING = "%s;\nmessaging status:%s";

	/**
	 * Holds a received packet until its contact gets a positive id. It accepts only state events
	 * carrying such an id, processes the message once, and then asks to be removed.
	 */
	private class PostDealMessageListener extends DataIdChangedListener {

		private Message msg;
		private JidInfo fromInfo;

		public PostDealMessageListener(Message msg, JidInfo fromInfo) {
			this.msg = msg;
			this.fromInfo = fromInfo;
		}

		@Override
		public boolean hits(StateEventArgs<DataItemBase> args) {
			return args != null && args.getState() != null //
					&& args.getState().getId() != null //
					&& args.getState().getId() > 0;
		}

		@Override
		protected void handleData(DataItemBase data) {
			doDealMessage(msg, fromInfo, (ContactItem) data);
			// Removal is requested after processing, so a later id change does not deliver the
			// same message twice.
			setRequiresRemove(true);
		}
	}

	@Override
	public synchronized Object getToken() {
		return sessionToken;
	}

	protected final synchronized void newSessionToken() {
		// A fresh Object never equals an earlier token, so each session is told apart by identity
		// alone.
		sessionToken = new Object();
	}
}
