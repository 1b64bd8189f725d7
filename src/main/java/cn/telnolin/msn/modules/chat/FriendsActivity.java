/*
 * Shows the user's friends as an expandable list of groups and keeps that list current. Lists come
 * from the contacts holder. render starts BuildFriendsListTask, and contact change events deliver
 * either new lists or in-place changes. Both paths go through scheduleUpdateContacts, which
 * records the pending update under lockFriendList and posts checkNotifyData to the UI thread.
 * checkNotifyData swaps groupsToBe into groups, refreshes the adapter at most once per 250 ms, and
 * wakes the waiting task once a list is in place so the task can finish. The header shows the
 * current user and opens the status switch, the left navigation shows the request count, and rows
 * open chats, user details or a delete action.
 */
package cn.telnolin.msn.modules.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.activities.baseclasses.ExpandableListActivityBase;
import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsExpandableListAdapterBase;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.common.event.ContactChangedListenerBase;
import cn.telnolin.messaging.common.event.ContactWrapper;
import cn.telnolin.messaging.common.event.SelfChangedListenerBase;
import cn.telnolin.messaging.common.event.SubscribeListenerBase;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.action.CheckGoAddFriendAction;
import cn.telnolin.msn.modules.chat.action.SearchFriendsAction;
import cn.telnolin.msn.modules.chat.widgets.SpannableTextWrapperViewer;
import cn.telnolin.msn.modules.chat.widgets.SwitchStatusDialog;
import cn.telnolin.msn.modules.common.SwitchDialog;
import cn.telnolin.msn.modules.common.register.IStatusChangedRegister;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;
import cn.telnolin.msn.modules.common.widgets.MsnIconView;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.msn.modules.user.action.DeleteFriendAction;
import cn.telnolin.msn.modules.user.action.ViewUserDetailAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.IBasicHeaderDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.helpers.ImageEffectHelper;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsExpandableListAdapterWithBehaviorsBase;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;

import java.util.List;

/**
 * Friends tab: the contact list in groups, with search, add and delete friend, the presence
 * switch on the header and the friend requests entry on the left navigation. The adapter reads
 * "groups", which is replaced only on the UI thread in checkNotifyData.
 */
public class FriendsActivity extends ExpandableListActivityBase<DefaultNormalPatternLayoutInfo>
		implements IStatusChangedRegister {

	/**
	 * Guards groupsToBe, hasIndividualUpdate and flagNotifyPaused. It is also the monitor that
	 * BuildFriendsListTask waits on until checkNotifyData has a list in place.
	 */
	private Object lockFriendList = new Object();
	/**
	 * Created when the activity is constructed, so it posts to the main thread. That is where
	 * rNotifyWithCheck and rNotifyWithReset run, and where groups and the views are touched.
	 */
	private Handler handler = new Handler();
	/**
	 * True for 250 ms after each refresh. While it is set, checkNotifyData(false) leaves pending
	 * updates where they are.
	 */
	private boolean flagNotifyPaused;
	/**
	 * groups is what the adapter shows and stays null until the first list arrives. groupsToBe is
	 * the latest list not applied yet, or null when none is pending.
	 */
	private List<ContactGroup> groups,groupsToBe;
	/**
	 * Set by a change event that carries no list: contacts already in groups changed in place and
	 * only need a redraw.
	 */
	private boolean hasIndividualUpdate;
	private TaskProgressViewerByLoading progressViewerByLoading;
	private LinearLayout emptyView;
	private LinearLayout searchFriend;
	private SpannableTextWrapperViewer headerNameView;
	private MsnStatusIndicator headerStatusView;
	private Button requestCountView;
	/**
	 * Only BUILD_ORIGIN_COLOR_FILTER selects the original colors in switchAppearance; any other
	 * value gives the gray filter.
	 */
	private boolean buildColorFilter = BUILD_GRAY_COLOR_FILTER;

	/**
	 * The menu is registered before the layout is applied. Variables and contact listeners are set
	 * up after it, because they use views from that layout.
	 */
	public FriendsActivity() {
		// 加载菜单
		addOnPreApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {
				registerMenu(activity);
			}
		});
		// 初始化变量并监听联系人变化
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				// initVars runs before the listeners are registered, because an event can lead to
				// checkNotifyData, which reads emptyView and the adapter.
				initVars();
				registerContactListeners();
			}
		});
		// Requests may have been handled on another screen, and the status may have changed while
		// this screen was hidden.
		addOnResumeListener(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				updateRequestCount();
				switchAppearance();
			}
		});
	}

	@Override
	public Integer getNameResId(){
		return R.string.action_activity_friend_name_msn;
	}

	/**
	 * 注册动作菜单
	 * @param activity
	 */
	private void registerMenu(final IActivityExtender activity) {
		activity.registerOptionMenuItemBuilder(activity, new ActionMenuItemBuilderListener(new SearchFriendsAction(activity)));
		// Both menu items share addFriendCriteria with the right navigation button, so adding a
		// friend is gated the same way from either place.
		activity.registerOptionMenuItemBuilder(activity, new ActionMenuItemBuilderListener(new CheckGoAddFriendAction(activity, addFriendCriteria)));
	}

	/**
	 * Adding a friend needs an online presence of the current user.
	 */
	private final CheckGoAddFriendAction.IAddFriendCriteria addFriendCriteria = new CheckGoAddFriendAction.IAddFriendCriteria() {
		@Override
		public boolean allowAddFriend() {
			ContactItem self = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(FriendsActivity.this)
					.getContactsHolder().getCurrentUserInfo();
			// A missing current user counts as not online, so adding is refused until the holder
			// has the user.
			return self != null && ConversationStatusKind.isOnlineStatus(self.getStatus(), false);
		}
	};

	/**
	 * The search header must be added before setAdapter, or the list view rejects or ignores it
	 * depending on platform version.
	 */
	private void initVars() {
		// 头部搜索框
		setSearchFriend();
		setAdapter(new MsnFriendsAdapter(this, new MsnFriendProvider()));
		emptyView = (LinearLayout) findViewById(R.id.empty_friend);
		// Visible until the first list arrives; from then on checkNotifyData shows or hides it for
		// each list it applies.
		emptyView.setVisibility(View.VISIBLE);
		// 加载进度显示
		progressViewerByLoading = new TaskProgressViewerByLoading(MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this)
				.getContactsHolder().isFriendsLoaded() ? false : true);
	}

	/**
	 * A changed friend list comes with the event; an event without it means items changed in
	 * place. The header follows the current user, and the request count follows new requests.
	 */
	private void registerContactListeners() {
		MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder()
				.addOnContactChangedListener(this, new ContactChangedListenerBase(true) {
					@Override
					protected Boolean processChange(ContactWrapper args, ContactItem contact) {
						// Passes the event's list, or null for in-place changes; fromEvent true
						// makes a null list set hasIndividualUpdate, so the rows still redraw.
						FriendsActivity.this.scheduleUpdateContacts(args.getFriendData(), true);
						return null;
					}
				});
		MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder()
				.addOnSelfChangedListener(this, new SelfChangedListenerBase(true) {
					@Override
					protected Boolean handleChange(ContactItem oldStatus, ContactItem newStatus, Boolean passive) {
						// runOnUi is used because fillCurrentUser touches header views directly;
						// contact changes instead reach the UI thread through the handler post in
						// scheduleUpdateContacts.
						runOnUi(new Runnable() {
							@Override
							public void run() {
								fillCurrentUser();
							}
						});
						return null;
					}
				});
		MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder()
				.addOnSubcribeListener(this, new SubscribeListenerBase() {
					@Override
					protected Boolean processSubscribe(String from) {
						runOnUi(new Runnable() {
							@Override
							public void run() {
								// The badge count is read again from the holder, not incremented,
								// so it stays equal to the holder's request count.
								updateRequestCount();
							}
						});
						return null;
					}
				});
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
		BuildFriendsListTask task;
		// Each render, first or refresh, starts a new task, and its status registrar is handed
		// back to the framework.
		task = new BuildFriendsListTask();
		task.execute();
		return task.getStatusUpdatorRegister();
	}

	/**
	 * retrieveFriendList gives null while the friends are not loaded yet; the task then waits
	 * until a contact change event brings the list.
	 */
	private class BuildFriendsListTask extends TaskBase<Void, List<ContactGroup>> {

		public BuildFriendsListTask() {
			super(FriendsActivity.this, new TaskPogressMultipleViewer(progressViewerByLoading));
		}

		@Override
		protected List<ContactGroup> doExecute() throws Exception {
			// The lock is held from the fetch until the wait, so checkNotifyData cannot send its
			// notify in between and have the wake-up missed.
			synchronized (lockFriendList) {
				List<ContactGroup> groups = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(FriendsActivity.this)
						.getContactsHolder().retrieveFriendList();
				FriendsActivity.this.scheduleUpdateContacts(groups, false);
				// Woken by checkNotifyData whenever it refreshes with groups set, which on a first
				// load means once a list has arrived.
				ThreadUtil.waitObject(lockFriendList);
				// The list reaches the adapter through the groups field, so the task's result is
				// not used.
				return null;
			}
		}

	}

	/**
	 * Posted 250 ms after each refresh to lift the pause and apply any update held back meanwhile.
	 */
	private final Runnable rNotifyWithReset = new Runnable() {
		@Override
		public void run() {
			checkNotifyData(true);
		}
	};

	/**
	 * Posted for each scheduled update. It applies the update only when no refresh happened in the
	 * last 250 ms.
	 */
	private final Runnable rNotifyWithCheck = new Runnable() {
		@Override
		public void run() {
			checkNotifyData(false);
		}
	};

	/**
	 * Throttles adapter refreshes to at most one per 250 ms. When paused, updates stay in
	 * groupsToBe or hasIndividualUpdate until rNotifyWithReset runs.
	 */
	private void checkNotifyData(boolean resetFlag) {
		synchronized (lockFriendList) {
			LogUtil.v(this, "FriendsActivity is checking to notify data (resetFlag:%s, flagNotifyPaused:%s, groupsToBe:%s, hasIndividualUpdate:%s)...",
					resetFlag, flagNotifyPaused, groupsToBe, hasIndividualUpdate);
			// Only the delayed runnable lifts the pause; a check posted by scheduleUpdateContacts
			// never does.
			if (resetFlag)
				flagNotifyPaused = false;
			// Example: a list applied at t=0 starts the pause. Lists scheduled at t=100 and t=200
			// each overwrite groupsToBe, and the reset at t=250 applies only the t=200 list in one
			// refresh, then pauses again until t=500.
			if (!flagNotifyPaused && (groupsToBe != null || hasIndividualUpdate)) {
				if (groupsToBe != null) {
					groups = groupsToBe;
					// The empty view follows every new list.
					emptyView.setVisibility(ContactGroup.assertEmptyList(groups) ? View.VISIBLE : View.GONE);
				}
				// With only an in-place change and no list yet, nothing is redrawn, but the pause
				// still starts.
				if (groups != null)
					getAdapter().notifyDataSetChanged();
				// Both pending markers are cleared here, so updates that arrive during the pause
				// start a fresh batch.
				groupsToBe = null;
				hasIndividualUpdate = false;
				flagNotifyPaused = true;
				handler.postDelayed(rNotifyWithReset, 250);
				// Wakes BuildFriendsListTask, which is waiting on this lock, once a list
				// is in place.
				if (groups != null)
					ThreadUtil.notifyObject(lockFriendList);
			}
		}
	}

	private void setSearchFriend() {
		View header = getLayoutInflater().inflate(R.layout.item_chat_friend_header_msn, null);
		// Added as a list header, so the search box scrolls together with the groups.
		getListView().addHeaderView(header);
		searchFriend = (LinearLayout) header.findViewById(R.id.search_friend);
		searchFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box runs the same search action as the menu item and the search key.
				new SearchFriendsAction(FriendsActivity.this).executeAction(PredefinedActionSenderKind.EDITTEXT);
			}
		});
	}

	/**
	 * Only the latest non-null list is kept. A null list coming from an event means items changed
	 * in place and only a refresh is needed. The check is posted to the handler so it runs on the
	 * UI thread.
	 */
	private void scheduleUpdateContacts(List<ContactGroup> groups, boolean fromEvent) {
		synchronized (lockFriendList) {
			LogUtil.v(this, "FriendsActivity is scheduling contact change (groups:%s, fromEvent:%s)...", groups, fromEvent);
			// A null list never clears an earlier pending one, so a list waiting out the pause
			// survives later in-place events.
			if (groups != null)
				groupsToBe = groups;
			// A null list from the task (fromEvent false) sets nothing, so that call only posts a
			// check.
			hasIndividualUpdate |= fromEvent && groups == null;
			// Posted even while paused; that check then does nothing, and the reset picks the
			// update up later.
			handler.post(rNotifyWithCheck);
		}
	}

	/**
	 * Shows the current user's display name and presence in the header.
	 */
	private void fillCurrentUser() {
		ContactItem self = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this)
				.getContactsHolder().getCurrentUserInfo();
		// The header views exist only after fillHeader, and the holder may have no current user
		// yet; in either case the header is left as it is.
		if (self != null && headerNameView != null && headerStatusView != null) {
			String name = self.getDisplayName();
			headerNameView.setPreParsedSpannableText(null, name, SpannableTextTool.parseToSpannableConfig(name, false, null), 1.0f, false, 1);
			headerStatusView.setMsnStatus(self.getStatus());
		}
	}

	/**
	 * A zero count hides the badge on the requests navigation.
	 */
	private void updateRequestCount() {
		if (requestCountView != null) {
			int count = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this)
					.getContactsHolder().countContactRequests();
			// For example, 3 pending requests show "3" on the button.
			if (count != 0) {
				requestCountView.setVisibility(View.VISIBLE);
				requestCountView.setText(count + "");
			} else {
				requestCountView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setBuildColorFilter(boolean buildColorFilter) {
		this.buildColorFilter = buildColorFilter;
	}

	@Override
	public void switchAppearance() {
		DefaultNormalPatternLayoutInfo layout = getPatternLayoutInfo();
		// Null before the layout info exists; in that case nothing is changed.
		if (layout != null) {
			layout.setBodyColorFilter(buildColorFilter == BUILD_ORIGIN_COLOR_FILTER
					? ImageEffectHelper.buildOriginColorFilter() : ImageEffectHelper.buildGrayColorFilter());
		}
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_chat_friends_msn;
	}

	@Override
	protected int getExpandableListViewId() {
		return R.id.friends_list;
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
								// The right navigation runs the same gated add-friend action as
								// the menu item.
								new CheckGoAddFriendAction(FriendsActivity.this, addFriendCriteria)
										.executeAction(PredefinedActionSenderKind.NAVIGATION);
							}
						};
					}

					@Override
					public Integer getTextResId() {
						return R.string.text_activity_chat_add_title_msn;
					}
				};
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {
					@Override
					public Integer getTextResId() {
						return R.string.text_activity_chat_request_title_msn;
					}

					@Override
					public int getNavigationPartLayoutResId() {
						return R.layout.pattern_part_navigation_stream_msn;
					}

					@Override
					public void fillNavigation(ActivityBasicLayoutFiller filler,
							ViewGroup basicNavContainer, View navigationContainer,
							IBasicPatternLayoutInfo instance, IBasicNavigationDefinition navDef) {
						super.fillNavigation(filler, basicNavContainer, navigationContainer,
								instance, navDef);
						// The click handler and the badge reference are set after
						// super.fillNavigation has filled the part, because only then do these
						// views exist.
						navigationContainer.findViewById(R.id.pattern_navigation_text)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										FriendRequestsActivity.launchMe(FriendsActivity.this);
									}
								});
						requestCountView = (Button) navigationContainer
								.findViewById(R.id.pattern_navigation_has);
						// Fills the badge at once instead of waiting for the next resume or
						// subscribe event.
						updateRequestCount();
					}
				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {
					@Override
					public int getHeaderPartLayoutResId() {
						return R.layout.pattern_part_header_chat_msn;
					}

					@Override
					public void fillHeader(ActivityBasicLayoutFiller filler,
							ViewGroup containerLayout, View partView,
							IBasicPatternLayoutInfo patternLayout,
							IBasicHeaderDefinition header) {
						super.fillHeader(filler, containerLayout, partView, patternLayout, header);
						headerNameView = (SpannableTextWrapperViewer) partView.findViewById(R.id.pattern_header_text);
						headerStatusView = (MsnStatusIndicator) partView.findViewById(R.id.pattern_header_status);
						// Filled as soon as the views are found; later updates come from the
						// self-changed listener.
						fillCurrentUser();
					}

					/**
					 * Tapping the header opens the presence switch.
					 */
					@Override
					public View.OnClickListener getHeaderOnClickListener() {
						return new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showSwitchStatusDialog();
							}
						};
					}
				};
			}
		};

	}

	private void showSwitchStatusDialog() {
		new SwitchStatusDialog(this,
				new TaskProgressViewByDialog(getString(R.string.task_message_loading_msn)),
				new SwitchDialog.IDialogAction() {
					@Override
					public void callback(ConversationStatusKind ret) {
						// Shows the chosen status straight away, without waiting for the
						// self-changed event.
						if (headerStatusView != null)
							headerStatusView.setMsnStatus(ret);
					}
				}).show();
	}

	@Override
	protected boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ContactItem roster = (ContactItem) getAdapter().getChild(groupPosition, childPosition);
		// When getChild yields null nothing opens, but returning true still marks the click as
		// handled.
		if (roster != null)
			ChatActivity.comeToMe(this, roster.getAccount());
		return true;
	}

	@Override
	public boolean onSearchRequested() {
		// super is not called, so the platform search dialog is not started; the app's own search
		// action runs instead.
		new SearchFriendsAction(this).executeAction(PredefinedActionSenderKind.EDITTEXT);
		return false;
	}

	private class MsnFriendProvider implements ItemsExpandableListAdapterBase.IItemsProvider<ContactGroup, ContactItem> {
		@Override
		public List<ContactGroup> obtainGroupItems() {
			// Returns the live field, which is null before the first list. checkNotifyData
			// replaces it only on the UI thread and then calls notifyDataSetChanged.
			return groups;
		}
	}

	/**
	 * 使用group和children构建成一个expanadableList
	 * 使用适配器将group和child注入到list中
	 * A long press on a friend offers deleting it.
	 */
	private class MsnFriendsAdapter extends ItemsExpandableListAdapterWithBehaviorsBase<ContactGroup, ContactItem> {
		protected MsnFriendsAdapter(IActivityExtender activity, ItemsExpandableListAdapterBase.IItemsProvider<ContactGroup, ContactItem> items) {
			super(activity, R.layout.item_chat_friend_group_msn, R.layout.item_chat_friend_child_msn, items);
		}

		@Override
		public ContactGroup getGroup(int groupPosition) {
			return (ContactGroup) super.getGroup(groupPosition);
		}

		@Override
		public ContactItem getChild(int groupPosition, int childPosition) {
			return (ContactItem) super.getChild(groupPosition, childPosition);
		}

		@Override
		protected boolean supportsContextMenu() {
			return true;
		}

		@Override
		protected void applyChildContextMenu(ContextMenu menu, View target,
				ExpandableListView.ExpandableListContextMenuInfo menuInfo) {
			menu.setHeaderTitle(R.string.text_activity_context_menu_title_msn);
		}

		@Override
		protected void normalizeChildActions(ContactItem item, View v, int groupPosition,
				int childPosition, long id, List<ActionBase> actions) {
			// The delete action gets the contact of the long-pressed row itself.
			if (item != null)
				actions.add(new DeleteFriendAction(FriendsActivity.this, item));
		}

		@Override
		public void fillGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ImageView groupImg = (ImageView) convertView.findViewById(R.id.friend_group_img);
			SpannableTextWrapperViewer text = (SpannableTextWrapperViewer) convertView.findViewById(R.id.friend_group_name);
			TextView textCount = (TextView) convertView.findViewById(R.id.friend_group_name_count);
			// 获取展开和不展开的下线图标
			ImageView line = (ImageView)FriendsActivity.this.findViewById(R.id.line_bottom);
			ContactGroup group = getGroup(groupPosition);
			String name = group.getInfo().getName();
			text.setPreParsedSpannableText(null,name,SpannableTextTool.parseToSpannableConfig(name, false,null),1.0f, false, 0);
			// The count is the number of contacts in the group, placed between the two bracket
			// strings.
			textCount.setText(MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_chat_brackets_left_msn)
					+String.valueOf(group.getItems().size())+ MsnApplicationWithCenterHub.getInstance()
					.getString(R.string.text_activity_chat_brackets_right_msn));
			if (isExpanded){
				groupImg.setBackgroundResource(R.drawable.chat_group_expand_msn);
				// Expanding the group named like the offline group string shows the line, and
				// collapsing the group named like the other group hides it; all other groups leave
				// it unchanged.
				if(MsnApplicationWithCenterHub.getInstance().getString(R.string.group_name_offline_msn).equals(name)){
					line.setVisibility(View.VISIBLE);
				}
			}else{
				groupImg.setBackgroundResource(R.drawable.chat_group_collapse_msn);
				if(MsnApplicationWithCenterHub.getInstance().getString(R.string.group_name_other_msn).equals(name)){
					line.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void fillChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			SpannableTextWrapperViewer nameView =
					(SpannableTextWrapperViewer) convertView.findViewById(R.id.friend_child_name);
			MsnIconView photoView = (MsnIconView) convertView.findViewById(R.id.friend_child_photo);
			MsnStatusIndicator statusView = (MsnStatusIndicator) convertView.findViewById(R.id.friend_child_status);
			SpannableTextWrapperViewer labelView = (SpannableTextWrapperViewer) convertView.findViewById(R.id.friend_child_vcard);
			TextView installtionView = (TextView) convertView.findViewById(R.id.friend_child_installtion);
			TextView signView = (TextView) convertView.findViewById(R.id.friend_child_sign);
			ContactItem item =getChild(groupPosition, childPosition);
			// A null child leaves the recycled row showing whatever it last held.
			if (item != null) {
				String name = item.getDisplayName();
				String label = item.getLabel();
				nameView.setPreParsedSpannableText(new Integer(R.string.action_sender_chat_item_msn), name,SpannableTextTool.parseToSpannableConfig(name, false,null),1.0f, false, 1);
				// Status is shown through the photo view rather than the separate indicator.
				statusView.setVisibility(View.GONE);
				// 加载网络图片
				photoView.setImageRemoteUrl(item.getPhoto(), MsnConstants.Application.USER_PHOTO_EDGE, FriendsActivity.this);
				// The status comes from the bound contact each time the row is filled, and rows
				// are filled again after every notifyDataSetChanged.
				photoView.setListenningMsnStatusChanged(false);
				photoView.setMsnStatus(item.getStatus());
				photoView.setUserAccount(item,FriendsActivity.this);
				// One listener is shared by all rows. It reads the account stored on the view by
				// setUserAccount, so recycled rows still open their own contact.
				photoView.setOnClickListener(toUserInfo);
				// The personal message shows under the name; a blank one hides the row.
				if (label != null && label.trim().length() > 0) {
					labelView.setVisibility(View.VISIBLE);
					labelView.setPreParsedSpannableText(new Integer(R.string.action_sender_chat_item_msn), label, SpannableTextTool.parseToSpannableConfig(label, false, null), 1.0f, false, 1);
				} else {
					labelView.setVisibility(View.GONE);
				}
				if(item.isSifangUser()){
					installtionView.setVisibility(View.VISIBLE);
				}else{
					installtionView.setVisibility(View.GONE);
				}
				signView.setVisibility(View.GONE);
			}
		}
	}

	private View.OnClickListener toUserInfo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The account was stored on this view by setUserAccount in fillChildView; the cast
			// needs the clicked view to be an MsnIconView.
			String email = ((MsnIconView) v).getUserAccount();
			new ViewUserDetailAction(FriendsActivity.this).executeAction(PredefinedActionSenderKind.IMAGEVIEW, email);
		}
	};
}
