/*
 * Runs one chat screen's message list for a single contact: it loads history in pages, shows new,
 * sent and status-changed messages, and keeps the list view scrolled. onStart registers four
 * listeners on the chat holder, one each for received, read, sent and feedback messages. Every
 * listener routes through showMessage, which on the UI thread appends to or updates the
 * ChatsWrapper. History pages come from RetrieveChatMessageTask, which fills the same wrapper and
 * sets hasMore and hasHistory. The wrapper creates the ChatMessageAdapter lazily the first time it
 * needs one and binds it to the list view returned by getAdapterView.
 */
package cn.telnolin.msn.modules.chat.part;

import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.messaging.chat.actions.DeleteMessageAction;
import cn.telnolin.messaging.chat.actions.MessageActionBase;
import cn.telnolin.messaging.chat.actions.ResendMessageAction;
import cn.telnolin.messaging.chat.data.MessageItem;
import cn.telnolin.messaging.chat.data.MessageType;
import cn.telnolin.messaging.common.event.MessageListenerBase;
import cn.telnolin.messaging.common.event.MessageWrapper;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.action.ReloadImageAction;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.shared.suites.imagecaching.CacheType;
import cn.telnolin.shared.suites.imagecaching.ImageCacheItem;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerTaskBase;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.PagingData;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

import java.util.List;

public abstract class OwneredMessagePart {
	
	private MessageListenerBase recieveMessageListener;
	private MessageListenerBase readMessageListener;
	private MessageListenerBase sendMessageListener;
	private MessageListenerBase messageStatusListener;
	private IActivityExtender activity;
	private ContactItem chatTo;

	private boolean hasHistory;
	/**
	 * Written by the history task from its over-fetch check and read in onPostImportData to choose
	 * the scroll target.
	 */
	private boolean hasMore;
	private ChatsWrapper chats;
	private ItemsAdapterBase<MessageItem> adapter;
	
	public final ItemsAdapterBase<MessageItem> getAdapter(){
		return adapter;
	}

	/**
	 * The adapter is bound to the list only when a list view already exists.
	 */
	public final void setAdapter(ItemsAdapterBase<MessageItem> adapter){
		this.adapter = adapter;
		if(this.getAdapterView() != null){
			this.getAdapterView().setAdapter(adapter);
		}
	}
	
	public final boolean hasHistory(){
		return hasHistory;
	}
	
	public final ContactItem getChatTo() {
		return chatTo;
	}
	
	public OwneredMessagePart(IActivityExtender activityExtender, ContactItem chatTo){
		activity = activityExtender;
		this.chatTo = chatTo;
		// The wrapper is built here, but its adapter is created only on first use in
		// getCorrespondingAdapter.
		chats = new ChatsWrapper();
	}
	
	/**
	 * Listeners are built once and reused, so restarting the part registers the same instances
	 * again rather than new ones.
	 */
	public void onStart(){
		if(recieveMessageListener == null)
			recieveMessageListener = buildRecieveMessageListener();
		if(readMessageListener == null)
			readMessageListener = buildReadMessageListener();
		if(sendMessageListener == null)
			sendMessageListener = buildSendMessageListener();
		if(messageStatusListener == null)
			messageStatusListener = buildMessageStatusListener();
		MsnApplicationWithCenterHub
			.getInstance()
			.getCommunicationCenter(activity)
			.getChatHolder()
			.addOnRecieveMessageListener(activity, recieveMessageListener);
		// The read listener also goes on the receive channel and is told apart from the receive
		// listener only by its priority, 0 against 50.
		MsnApplicationWithCenterHub
			.getInstance()
			.getCommunicationCenter(activity)
			.getChatHolder()
			.addOnRecieveMessageListener(activity, readMessageListener);
		MsnApplicationWithCenterHub
			.getInstance()
			.getCommunicationCenter(activity)
			.getChatHolder()
			.addOnSendMessageListener(activity, sendMessageListener);
		MsnApplicationWithCenterHub
			.getInstance()
			.getCommunicationCenter(activity)
			.getChatHolder()
			.addOnMessageFeedbackListener(activity, messageStatusListener);
	}
	public void onStop(){
		MsnApplicationWithCenterHub
			.getInstance()
			.getCommunicationCenter(activity)
			.getChatHolder()
			.removeOnRecieveMessageListener(readMessageListener);
	}

	public IActivityRenderingExtension.StatusListenerRegisterBase startRetrieveHistroy(IRenderTypeInfo renderTypeInfo){
		RetrieveChatMessageTask task = new RetrieveChatMessageTask(renderTypeInfo);
		task.execute();
		return task.getStatusUpdatorRegister();
	}
	
	public void clear(){
		chats.clear();
	}
	
	/**
	 * Empty hook that subclasses may override; ChatMessageAdapter forwards its own toggleSoftInput
	 * here.
	 */
	protected void toggleSoftInput(){
	};

	private MessageListenerBase buildRecieveMessageListener() {
		return new MessageListenerBase(chatTo) {

			@Override
			public int getPriority() {
				return 50;
			}

			@Override
			protected Boolean processMessage(final MessageWrapper msg) {
				// Try vibrate.
				if (MsnApplicationWithCenterHub
						.getInstance()
						.getPreferenceCenter().getNotificationVibrate()) {
					Vibrator vib = (Vibrator) MsnApplicationWithCenterHub
							.getInstance().getSystemService(
									Context.VIBRATOR_SERVICE);
					// The pattern waits 0 ms, vibrates 100 ms, pauses 200 ms and vibrates 300 ms,
					// and the -1 means it plays once.
					vib.vibrate(new long[] { 0, 100, 200, 300 }, -1);
				}

				MsnApplicationWithCenterHub.getInstance()
						.getGlobalOperationCenter(activity).getSound()
						.playReceivedSound();
				showMessage(msg);
				return null;
			}

		};
	}
	private MessageListenerBase buildReadMessageListener() {
		return new MessageListenerBase(chatTo) {

			@Override
			public int getPriority() {
				return 0;
			}

			@Override
			protected Boolean processMessage(final MessageWrapper msg) {
				// The message is marked read only while the chat is started, after it has been
				// queued for display.
				msg.setRead(true);
				return true;
			}

		};
	}

	
	protected MessageListenerBase buildSendMessageListener(){
		return new MessageListenerBase(chatTo, true) {

			@Override
			protected Boolean processMessage(final MessageWrapper msg) {
				// Messages flagged as old ones are still shown, but without the sent sound.
				if(!msg.isOldone()){
					MsnApplicationWithCenterHub.getInstance()
					.getGlobalOperationCenter(activity).getSound()
					.playSentSound();
				}
				showMessage(msg);
				return true;
			}

		};
	}
	
	protected MessageListenerBase buildMessageStatusListener(){
		return new MessageListenerBase(chatTo, true) {

			@Override
			protected Boolean processMessage(final MessageWrapper msg) {
				showMessage(msg);
				return true;
			}

		};
	}
	

	/**
	 * Error and old-one messages already have a row, so they replace it by id; any other message
	 * is appended as new. Messages with no item are ignored. The list change is posted to the UI
	 * thread because listeners may fire on other threads.
	 */
	protected void showMessage(final MessageWrapper msg){
		if(msg.getMessageItem() != null){
		final boolean needUpdate = (msg.isError() || msg.isOldone());
		activity.runOnUi(new Runnable(){
			@Override
			public void run() {
				if(needUpdate){
					chats.updateItem(msg.getMessageItem());
				}else{
					chats.insertItem(msg.getMessageItem());
				}
			}			
		});
		}
	}
	
	/**
	 * Changes only the cache type of an existing entry; an image missing from the cache is left
	 * alone.
	 */
	private void updateImageCache(Uri photo, CacheType cacheType){
		ImageCacheItem item = MsnApplicationWithCenterHub.getInstance().getStorageCenter(activity).getImageCacheStore().fetchItemByUri(photo);
		if(item != null){
			item.setType(cacheType);
			MsnApplicationWithCenterHub.getInstance().getStorageCenter(activity).getImageCacheStore().updateItem(item);
		}
	}
	
	private void checkJumpToLastMessage(int size) {
		getAdapterView().setSelection(size);
	}
	
	public void scrollAuto(){
		if(getAdapterView() != null)
			getAdapterView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
	
	public abstract ListView getAdapterView();
	
	private class ChatsWrapper
			extends
			MergableItemsWrapper<MessageItem, PagingData<MessageItem>> {

		/**
		 * Creates the adapter on first call and stores it through setAdapter, so later calls reuse
		 * it.
		 */
		protected ItemsAdapterBase<MessageItem> getCorrespondingAdapter() {
			ItemsAdapterBase<MessageItem> ret = getAdapter();
			if(ret == null){
				ret = new ChatMessageAdapter(getItemsProvider());
				setAdapter(ret);
			}
			return ret;
		}

		@Override
		protected boolean loadData(PagingData<MessageItem> newData,
				ImportKind type) {
			// The end mark is recomputed and the page size recorded after the super call, so
			// onPostImportData sees the new count.
			boolean ret = super.loadData(newData, type);
			updateEndMark();
			importDataCount = newData.getItems().length;
			return ret;
		}

		/**
		 * Stays -1 until the first loadData call.
		 */
		private int importDataCount = -1;

		@Override
		protected void onPostImportData(final ImportKind type) {
			activity.runOnUi(new Runnable(){
				@Override
				public void run() {
					// History pages land somewhere other than the head. The list selects the last
					// loaded row, one further when more history exists: 20 rows with more gives
					// 21, 7 rows without gives 7. Transcript mode is then turned off so the older
					// page stays in view.
					if (type != ImportKind.APPEND_TO_HEAD) {
						checkJumpToLastMessage(hasMore ? importDataCount + 1 : importDataCount);
						getAdapterView()
								.setTranscriptMode(
										ListView.TRANSCRIPT_MODE_DISABLED);
					} else {
						// New messages are appended at the head, so the list jumps to its last row
						// and goes back to always scrolling.
						checkJumpToLastMessage(getAdapterView().getCount());
						scrollAuto();
					}
				}
			});

		}

		public ChatsWrapper() {
			super(MessageItem.class);
		}

		/**
		 * A deleted image message has its cached file set to TEMP. The end mark is recomputed
		 * because the removed item may have been the last one.
		 */
		public void deleteItem(MessageItem item) {
			synchronized (this) {
				if (getData() != null) {
					getData().setItems(
							ArrayUtil.removeFromArray(MessageItem.class,
									getData().getItems(), item));
					if(item.getType() == MessageType.IMAGE){
						updateImageCache(Uri.parse(item.getRefer()), CacheType.TEMP);
					}
					updateEndMark();
					updateCorrespondingAdapter();
				}
			}
		}

		/**
		 * Finds the stored item by id, copies the old item's ext flags onto the new one so per-row
		 * state survives, and swaps it in place. If no id matches, nothing changes.
		 */
		public void updateItem(MessageItem item) {
			synchronized (this) {
				if (getData() != null) {
					int N = getData().getItems().length;
					for (int i = 0; i < N; i++) {
						if (getData().getItems()[i].getId().longValue() == item
								.getId().longValue()) {
							item.copyExtFlag(getData().getItems()[i]);
							getData().getItems()[i] = item;
							updateCorrespondingAdapter();
							return;
						}
					}
				}
			}
		}

		public void insertItem(MessageItem... item) {
			synchronized (this) {
				// The single-batch page reports no more data, and ImportKind.APPEND_TO_HEAD
				// selects the new-message branch of onPostImportData.
				PagingData<MessageItem> data = new PagingData<MessageItem>(
						false, null, null, item);
				importData(data, ImportKind.APPEND_TO_HEAD);
			}
		}

		public void updateAdapter() {
			updateCorrespondingAdapter();
		}

		/**
		 * The end mark is the id of the last item as a decimal string, or null when there are no
		 * items. That matches how doExecuteWithPaging parses its start mark as a long.
		 */
		private void updateEndMark() {
			if (getData() != null) {
				MessageItem[] items = getData().getItems();
				if (items != null && items.length > 0)
					getData().setEndMark(
							String.valueOf(items[items.length - 1].getId()));
				else
					getData().setEndMark(null);
			}
		}

		public void clear() {
			synchronized (this) {
				if (getData() != null) {
					getData().setItems(null);
					setData(null);
					// With the data already null, this call changes nothing; the adapter refresh
					// then shows the emptied list.
					updateEndMark();
					updateCorrespondingAdapter();
				}
			}
		}

	}
	
	private class ChatMessageAdapter extends MessageAdapter {

		protected ChatMessageAdapter(IItemsProvider<MessageItem> itemsProvider) {
			super(activity, itemsProvider, chatTo);
		}

		@Override
		public boolean supportsPaging() {
			// Paging is offered only while the last history page reported more data.
			return (chats.getData() != null && chats.getData().getHasMore());
		}

		@Override
		protected boolean supportsContextMenu() {
			return true;
		}

		@Override
		protected void applyContextMenu(ContextMenu menu, View target,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(R.string.text_activity_context_menu_title_msn);
		}

		@Override
		protected void normalizeActions(final MessageItem item, View v,
				int position, long id, List<ActionBase> actions) {
			if (actions != null) {
				// A reload action is added only for items whose external content failed to load;
				// when it finishes, the list is simply redrawn.
				if (item.isExtLoadFailed()) {
					ReloadImageAction action = new ReloadImageAction(
							getHostActivity(), item);

					action.setCallback(new ActionBase.Callback() {

						@Override
						public void callback(ActionBase action) {
							chats.updateAdapter();
						}
					});
					actions.add(action);
				}
				for (final ActionBase act : actions) {
					// Resend and delete both remove their target item from the list when their
					// callback runs.
					if (act instanceof ResendMessageAction
							|| act instanceof DeleteMessageAction) {
						act.setCallback(new ActionBase.Callback() {

							@Override
							public void callback(ActionBase action) {
								chats.deleteItem(((MessageActionBase) act)
										.getTargetItem());
							}
						});
					}
				}
			}
		}

		@Override
		protected Object getActionsParameters(MessageItem item, View v,
				int position, long id) {
			return new MessageItem.CreateActionsParameters(chatTo);
		}

		@Override
		protected void toggleSoftInput() {
			OwneredMessagePart.this.toggleSoftInput();
		}

	}
	
	private class RetrieveChatMessageTask
			extends
			ItemsInvokerTaskBase<MessageItem, PagingData<MessageItem>, MessageItem> {

		public RetrieveChatMessageTask(IRenderTypeInfo renderTypeInfo) {
			super(activity.getActivity(), new TaskProgressViewerInMessageArea(),
					chats, renderTypeInfo);
		}

		@Override
		protected boolean isCheckNetwork() {
			return false;
		}

		@Override
		protected Integer getPageSize() {
			// The page size is 20 rows per history request.
			return 20;
		}

		@Override
		protected PagingData<MessageItem> doExecuteWithPaging(PagingInfo pg)
				throws Exception {
			int count = (int) pg.getPageSize();
			Long offset;
			// With no start mark the offset is null, which asks the chat holder for the newest
			// page.
			if(pg.getStartMark() == null){
				offset = null;
			}else{
				offset = Long.parseLong(pg.getStartMark());
			}
			// One row more than the page is requested only to learn whether older history remains.
			// With a page of 20, getting 21 rows sets hasMore and keeps the first 20; getting 12
			// clears it and keeps all 12.
			List<MessageItem> messageHistory = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(activity).getChatHolder().queryMessageHistroy(chatTo, count + 1, true, offset);
			hasMore = messageHistory.size() > count;
			
			MessageItem[] tempMessages = messageHistory.toArray(new MessageItem[0]);
			int size = 0;
			if(tempMessages.length > pg.getPageSize()){
				size = (int) pg.getPageSize();
			}else{
				size = tempMessages.length;
			}
			MessageItem[] messages = new MessageItem[size];
			System.arraycopy(tempMessages, 0, messages, 0, size);
			// hasHistory reflects only the most recent page, so an empty later page clears it.
			hasHistory = messages.length > 0;
			return new PagingData<MessageItem>(hasMore, null, null, messages);
		}

	}
}
