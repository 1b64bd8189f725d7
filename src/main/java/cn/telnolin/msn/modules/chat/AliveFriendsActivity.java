/*
 * Keeps a list of active conversations in step with the contacts holder. On the first render and
 * on every active contact event, the holder's list is copied and handed to updateAliveFriends.
 * That method swaps the friends field on the UI thread and notifies the adapter. The adapter reads
 * friends through its item provider, so the field is the only state shared between loading and
 * display. Resume only reapplies the body color filter.
 */
package cn.telnolin.msn.modules.chat;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.chat.actions.ClearAllChatsAction;
import cn.telnolin.messaging.chat.actions.RemoveActiveContactAction;
import cn.telnolin.messaging.common.event.ActiveContactChangedListenerBase;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.widgets.SpannableTextWrapperViewer;
import cn.telnolin.msn.modules.common.register.IStatusChangedRegister;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;
import cn.telnolin.msn.modules.common.widgets.MsnIconView;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.helpers.ImageEffectHelper;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat tab: the active conversations with their last message and unread count. A tap opens the
 * chat, a long press removes one conversation, and "clear all" removes them all. The list is
 * reloaded on every active contact event.
 */
public class AliveFriendsActivity
		extends
		AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<ContactItem>, ListView>
		implements IStatusChangedRegister {

	/**
	 * 0 retrieves the whole active list.
	 */
	private static final int ALIVE_FRIEND_COUNT = 0;

	/**
	 * Read by the adapter's provider. It is null until the first load finishes and is written only
	 * inside updateAliveFriends' UI runnable.
	 */
	private List<ContactItem> friends;
	/**
	 * Starts gray. setBuildColorFilter only stores a new value, and switchAppearance applies it on
	 * the next resume.
	 */
	private boolean buildColorFilter = BUILD_GRAY_COLOR_FILTER;

	public AliveFriendsActivity() {
		// The options menu item has to be registered before the layout is applied.
		addOnPreApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {
				registerMenu(activity);
			}
		});
		// The adapter binds to the list view from the layout, so it is attached after it.
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				setAdapter(new AliveFriendsAdapter());
				// The listener is registered only after the adapter exists, so the first event can
				// already notify it.
				MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(AliveFriendsActivity.this)
						.getContactsHolder().addOnActiveContactListener(AliveFriendsActivity.this, new ActiveContactChangedListenerBase() {
							@Override
							protected void handleActiveContactChange(Boolean isActive) {
								// isActive is ignored: any change, an addition or a removal,
								// reloads the whole list. The load runs on the thread that
								// delivers the event, with no task and no progress view.
								updateAliveFriends(retrieveAliveFriends());
							}
						});
			}
		});
		addOnResumeListener(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				// Reapplying on every resume makes a setBuildColorFilter call made while the
				// screen was hidden take effect.
				switchAppearance();
			}
		});
	}

	private void registerMenu(IActivityExtender activity) {
		activity.registerOptionMenuItemBuilder(activity,
				new ActionMenuItemBuilderListener(new ClearAllChatsAction(activity)));
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_chat_alive_friends_msn;
	}

	@Override
	protected int getAdapterViewId() {
		return R.id.alive_friends_list_msn;
	}

	@Override
	protected Integer getEmptyViewId() {
		return R.id.empty_alive_friend_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {

			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return new DefaultNormalNavigationInfo() {

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The same action as the options menu item, but it reports
								// NAVIGATION as its sender kind.
								new ClearAllChatsAction(AliveFriendsActivity.this)
										.executeAction(PredefinedActionSenderKind.NAVIGATION);
							}
						};
					}

					@Override
					public Integer getTextResId() {
						return R.string.text_menu_chat_clean_all_msn;
					}
				};
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				// This tab has no left navigation.
				return null;
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {
					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_main_tab_chat_msn;
					}
				};
			}
		};
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo) {
		// Each render starts a new task. The returned register lets the framework follow the
		// task's status while it loads.
		RetrieveAliveFriendsTask task = new RetrieveAliveFriendsTask();
		task.execute();
		return task.getStatusUpdatorRegister();
	}

	@Override
	protected void onListItemClick(ListView parent, View itemView, int position, long id) {
		super.onListItemClick(parent, itemView, position, id);
		ContactItem item = getAdapter().getItem(position);
		// A null item is ignored, so no chat opens for that row.
		if (item != null)
			ChatActivity.comeToMe(this, item.getAccount());
	}

	/**
	 * A copy of the holder's list, so the adapter is not touched by later changes of the cache.
	 */
	private List<ContactItem> retrieveAliveFriends() {
		List<ContactItem> list = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this)
				.getContactsHolder().retrieveActiveContactList(ALIVE_FRIEND_COUNT);
		// Null stays null rather than becoming an empty list.
		return list == null ? null : new ArrayList<ContactItem>(list);
	}

	/**
	 * The field is swapped and the adapter notified together on the UI thread.
	 */
	private void updateAliveFriends(final List<ContactItem> result) {
		// runOnUi lets both the task and the event listener call this from their own threads. The
		// adapter reads friends on the UI thread, so the swap has to happen there.
		runOnUi(new Runnable() {
			@Override
			public void run() {
				friends = result;
				// Before the post-layout listener has run there is no adapter; an early list is
				// only stored and is shown once the adapter is attached.
				if (getAdapter() != null)
					getAdapter().notifyDataSetChanged();
			}
		});
	}

	private class RetrieveAliveFriendsTask extends TaskBase<Void, List<ContactItem>> {

		public RetrieveAliveFriendsTask() {
			// Progress for this load is shown in the message area.
			super(AliveFriendsActivity.this, new TaskProgressViewerInMessageArea());
		}

		@Override
		protected List<ContactItem> doExecute() throws Exception {
			// The copied list is handed to onExecuteOk, which passes it to updateAliveFriends.
			return retrieveAliveFriends();
		}

		@Override
		protected void onExecuteOk(List<ContactItem> result) {
			updateAliveFriends(result);
		}
	}

	@Override
	public void setBuildColorFilter(boolean buildColorFilter) {
		// Only stored; nothing changes on screen until switchAppearance runs.
		this.buildColorFilter = buildColorFilter;
	}

	@Override
	public void switchAppearance() {
		// Nothing is applied while the pattern layout info is null. Any value other than
		// BUILD_ORIGIN_COLOR_FILTER gives the gray filter.
		DefaultNormalPatternLayoutInfo layout = getPatternLayoutInfo();
		if (layout != null) {
			layout.setBodyColorFilter(buildColorFilter == BUILD_ORIGIN_COLOR_FILTER
					? ImageEffectHelper.buildOriginColorFilter() : ImageEffectHelper.buildGrayColorFilter());
		}
	}

	/**
	 * Items come through the provider, so each notifyDataSetChanged shows whatever list friends
	 * holds at that moment.
	 */
	private class AliveFriendsAdapter extends ItemsAdapterWithBehaviorsBase<ContactItem> {

		protected AliveFriendsAdapter() {
			super(AliveFriendsActivity.this, R.layout.item_chat_alive_friend_msn,
					new ItemsAdapterBase.IItemsProvider<ContactItem>() {
						@Override
						public List<ContactItem> obtainItems() {
							return friends;
						}
					});
		}

		@Override
		protected void fillNormalItemView(int position, View itemView, ViewGroup parent) {
			MsnIconView photoView = (MsnIconView) itemView.findViewById(R.id.alive_friend_photo_msn);
			SpannableTextWrapperViewer nameView = (SpannableTextWrapperViewer) itemView.findViewById(R.id.alive_friend_name_msn);
			SpannableTextWrapperViewer messageView = (SpannableTextWrapperViewer) itemView.findViewById(R.id.alive_friend_message_msn);
			TextView unreadView = (TextView) itemView.findViewById(R.id.alive_friend_unread_msn);
			// Null items leave the recycled view untouched.
			ContactItem item = getItem(position);
			if (item != null) {
				String name = item.getDisplayName();
				// The name is parsed into spans on every bind, while the message uses the
				// spannable already kept on the item.
				nameView.setPreParsedSpannableText(new Integer(R.string.action_sender_chat_item_msn), name,
						SpannableTextTool.parseToSpannableConfig(name, false, null), 1.0f, false, 1);
				messageView.setPreParsedSpannableText(new Integer(R.string.action_sender_chat_item_msn),
						item.getLastMessage(), item.getLastMessageSpannable(), 1.0f, false, 1);
				// The photo is requested with USER_PHOTO_EDGE, which is 120.
				photoView.setImageRemoteUrl(item.getPhoto(), MsnConstants.Application.USER_PHOTO_EDGE, AliveFriendsActivity.this);
				// Status listening is turned off, so the icon shows the status captured at bind
				// time until the next reload rebinds the row.
				photoView.setListenningMsnStatusChanged(false);
				photoView.setMsnStatus(item.getStatus());
				photoView.setUserAccount(item, AliveFriendsActivity.this);
				// A zero count hides the badge.
				int count = item.getUnreadMessageCount();
				// Example: a count of 3 shows "3". Because the test is count > 0, a negative count
				// also hides the badge.
				if (count > 0) {
					unreadView.setVisibility(View.VISIBLE);
					unreadView.setText(String.valueOf(count));
				} else {
					unreadView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected boolean supportsContextMenu() {
			// Turns on the long-press menu. Its title comes from applyContextMenu and its only
			// action from normalizeActions.
			return true;
		}

		@Override
		protected void applyContextMenu(ContextMenu menu, View target,
				ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(R.string.text_activity_context_menu_title_msn);
		}

		@Override
		protected void normalizeActions(ContactItem item, View v, int position, long id,
				List<ActionBase> actions) {
			// A null item adds no action, so the menu offers nothing for it.
			if (item != null)
				actions.add(new RemoveActiveContactAction(AliveFriendsActivity.this, item));
		}
	}
}
