/*
 * Shows friends as an expandable list of contact groups, with a search header and a menu entry
 * that both run SearchFriendsByInviteAction. Each render starts BuildFriendsListTask, which
 * fetches the grouped list and passes it to scheduleUpdateContacts. The handler then runs
 * checkNotifyData, which copies the pending list into groups (the field the adapter's provider
 * reads), refreshes the adapter and wakes the task. lockFriendList guards the pending state shared
 * by the task and the handler runnables, and publishing is throttled to at most one adapter
 * refresh per 250 ms.
 */
package cn.telnolin.msn.modules.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.ExpandableListActivityBase;
import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsExpandableListAdapterBase;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.widgets.SpannableTextWrapperViewer;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;
import cn.telnolin.msn.modules.common.widgets.MsnIconView;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.msn.modules.more.action.SearchFriendsByInviteAction;
import cn.telnolin.msn.modules.user.HomePageActivity;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;

import java.util.List;

public class InviteFriendsActivity extends ExpandableListActivityBase<DefaultNormalPatternLayoutInfo> {

	/**
	 * Monitor shared by BuildFriendsListTask and checkNotifyData; scheduling and publishing touch
	 * groups, groupsToBe, hasIndividualUpdate and flagNotifyPaused only while holding it, though
	 * obtainGroupItems reads groups directly.
	 */
	private Object lockFriendList = new Object();
	/**
	 * Bound to the Looper of the thread that constructs the activity, which is the thread where
	 * the notify runnables and the 250 ms reset run.
	 */
	private Handler handler = new Handler();		
	/**
	 * True for 250 ms after each publish; while it is set, rNotifyWithCheck leaves pending changes
	 * queued instead of refreshing the adapter.
	 */
	private boolean flagNotifyPaused;
	/**
	 * groups is the list the adapter shows; groupsToBe holds the newest list not yet published,
	 * and is null when nothing is pending.
	 */
	private List<ContactGroup> groups,groupsToBe;
	/**
	 * Set when an update event arrives without a new list, so the next publish refreshes the
	 * adapter over the current groups.
	 */
	private boolean hasIndividualUpdate;
	private TaskProgressViewerByLoading progressViewerByLoading;
	private LinearLayout emptyView;
	private boolean contactInitialized;
	private LinearLayout searchFriend;

	/**
	 * initVars looks views up by id, so it is hooked after the layout is applied, while the menu
	 * item is registered before.
	 */
	public InviteFriendsActivity() {
		// 加载菜单
		addOnPreApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {
				registerMenu(activity);
			}
		});
		// 初始化变量
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				initVars();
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
		activity.registerOptionMenuItemBuilder(activity, new ActionMenuItemBuilderListener(new SearchFriendsByInviteAction(activity)));
	}

	/**
	 * Adds the search header before setting the adapter, which older Android versions require for
	 * ListView headers. It points the adapter's provider at groups, which stays null until the
	 * first publish, and starts with the empty view shown. The loading viewer gets true only when
	 * the contacts holder reports friends not yet loaded.
	 */
	private void initVars() {
		// 头部搜索框
		setSearchFriend();
		setAdapter(new MsnFriendsAdapter(this, new MsnFriendProvider()));
		emptyView = (LinearLayout) findViewById(R.id.empty_friend);
		emptyView.setVisibility(View.VISIBLE);
		// 加载进度显示
		progressViewerByLoading = new TaskProgressViewerByLoading(MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this)
				.getContactsHolder().isFriendsLoaded() ? false : true);
	}

	/**
	 * Every render, refreshes included, starts a new BuildFriendsListTask and returns that task's
	 * status register.
	 */
	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
		BuildFriendsListTask task;
		task = new BuildFriendsListTask();
		task.execute();
		return task.getStatusUpdatorRegister();
	}

	/**
	 * Loads the grouped friend list and waits until the UI side has published it; the result is
	 * always null, because the list reaches the screen only through scheduleUpdateContacts.
	 */
	private class BuildFriendsListTask extends TaskBase<Void, List<ContactGroup>> {

		public BuildFriendsListTask() {
			super(InviteFriendsActivity.this, new TaskPogressMultipleViewer(progressViewerByLoading));
		}

		@Override
		protected List<ContactGroup> doExecute() throws Exception {
			// checkNotifyData needs this same lock, so it cannot publish until this thread waits
			// on it, and its notifyObject call is therefore not lost.
			synchronized (lockFriendList) {
				List<ContactGroup> groups = MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(InviteFriendsActivity.this)
						.getContactsHolder().retrieveFriendsListForSifang();
				// fromEvent is false because this is a whole list; a null list from
				// retrieveFriendsListForSifang leaves nothing pending, so no publish follows.
				InviteFriendsActivity.this.scheduleUpdateContacts(groups, false);
				ThreadUtil.waitObject(lockFriendList);
				// Set only after that first publish, so later checkNotifyData calls stop touching
				// the empty view.
				contactInitialized = true;
				return null;
			}
		}

	}

	/**
	 * Runs 250 ms after a publish to lift the pause and flush whatever was scheduled in the
	 * meantime.
	 */
	private final Runnable rNotifyWithReset = new Runnable() {
		@Override
		public void run() {
			checkNotifyData(true);
		}
	};

	/**
	 * Posted for each scheduled change; it respects the pause, so a burst of changes within 250 ms
	 * is coalesced.
	 */
	private final Runnable rNotifyWithCheck = new Runnable() {
		@Override
		public void run() {
			checkNotifyData(false);
		}
	};
	
	/**
	 * Publishes at most one pending change per 250 ms window. Example: lists A then B are
	 * scheduled 100 ms apart. The first check publishes A and pauses, the second sees the pause
	 * and keeps B in groupsToBe, and at 250 ms rNotifyWithReset clears the pause and publishes B.
	 * With nothing pending, the reset only clears the flag and posts nothing further.
	 */
	private void checkNotifyData(boolean resetFlag) {
		synchronized (lockFriendList) {
			LogUtil.v(this, "FriendsActivity is checking to notify data (resetFlag:%s, flagNotifyPaused:%s, groupsToBe:%s, hasIndividualUpdate:%s)...",
					resetFlag, flagNotifyPaused, groupsToBe, hasIndividualUpdate);
			if (resetFlag)
				flagNotifyPaused = false;
			if (!flagNotifyPaused && (groupsToBe != null || hasIndividualUpdate)) {
				if (groupsToBe != null) {
					groups = groupsToBe;
						// The empty view is hidden only before the first publish completes, and
						// only when ContactGroup.assertEmptyList reports the list as non-empty;
						// nothing here shows it again.
						if (!contactInitialized && !ContactGroup.assertEmptyList(groups))
							emptyView.setVisibility(View.GONE);
				}
				if (groups != null)
					getAdapter().notifyDataSetChanged();
				// Both pending markers are cleared before pausing, so only changes arriving during
				// the pause are flushed by the reset.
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
	
	/**
	 * Inflates the search header into the list; tapping it runs the same search action as the menu
	 * and onSearchRequested, with the EDITTEXT sender kind.
	 */
	private void setSearchFriend() {
		View header = getLayoutInflater().inflate(R.layout.item_chat_friend_header_msn, null);
		getListView().addHeaderView(header);
		searchFriend = (LinearLayout) header.findViewById(R.id.search_friend);
		searchFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SearchFriendsByInviteAction(InviteFriendsActivity.this).executeAction(PredefinedActionSenderKind.EDITTEXT);
			}
		});
	}
	
	/**
	 * Records a change under the lock and posts a check instead of publishing, so the adapter is
	 * touched only on the handler's thread. A non-null list replaces any list still pending, so
	 * the newest one wins. A null list with fromEvent true flags a refresh of the current groups;
	 * null with fromEvent false changes nothing but still posts a check.
	 */
	private void scheduleUpdateContacts(List<ContactGroup> groups, boolean fromEvent) {
		synchronized (lockFriendList) {
			LogUtil.v(this, "FriendsActivity is scheduling contact change (groups:%s, fromEvent:%s)...", groups, fromEvent);
			if (groups != null)
				groupsToBe = groups;
			hasIndividualUpdate |= fromEvent && groups == null;
			handler.post(rNotifyWithCheck);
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

	/**
	 * Header with a back button on the left that runs BackAction, and no right-side navigation.
	 */
	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {
			
			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return null;
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {
					@Override
					public int getNavigationPartLayoutResId() {
						return R.layout.pattern_part_navigation_back_shared;
					}
					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BackAction action = new BackAction(InviteFriendsActivity.this);
								action.executeAction(PredefinedActionSenderKind.NAVIGATION);				
							}
						};
					}
					@Override
					public Integer getTextResId() {
						return R.string.text_common_back_shared;
					}
				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {				
					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_invite_friends_title_msn;
					}
				};
			}
		};

	}

	/**
	 * Opens the home page for the tapped contact's account; the cast relies on the adapter's
	 * children being ContactItem.
	 */
	@Override
	protected boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ContactItem roster = (ContactItem) getAdapter().getChild(groupPosition, childPosition);
		HomePageActivity.comeToMe(this,roster.getAccount(),true);
		return false;
	}

	/**
	 * Runs the invite search action in place of the platform search and returns false without
	 * calling super.
	 */
	@Override
	public boolean onSearchRequested() {
		new SearchFriendsByInviteAction(this).executeAction(PredefinedActionSenderKind.EDITTEXT);
		return false;
	}

	/**
	 * Returns the live groups field, so notifyDataSetChanged after a publish makes the adapter
	 * read the newly published list.
	 */
	private class MsnFriendProvider implements ItemsExpandableListAdapterBase.IItemsProvider<ContactGroup, ContactItem> {
		@Override
		public List<ContactGroup> obtainGroupItems() {
			return groups;
		}
	}
	
	/**
	 * 使用group和children构建成一个expanadableList
	 * 使用适配器将group和child注入到list中
	 */
	private class MsnFriendsAdapter extends ItemsExpandableListAdapterBase<ContactGroup, ContactItem> {
		protected MsnFriendsAdapter(Context context, ItemsExpandableListAdapterBase.IItemsProvider<ContactGroup, ContactItem> items) {
			super(context, R.layout.item_chat_friend_group_msn, R.layout.item_chat_friend_child_msn, items);
		}

		@Override
		public ContactGroup getGroup(int groupPosition) {
			return (ContactGroup) super.getGroup(groupPosition);
		}

		@Override
		public ContactItem getChild(int groupPosition, int childPosition) {
			return (ContactItem) super.getChild(groupPosition, childPosition);
		}

		/**
		 * Renders a group row with its name, the item count wrapped in the bracket strings (five
		 * members gives left bracket, 5, right bracket) and an expand or collapse icon. The bottom
		 * line view is looked up in the activity, not the row. It is shown when the group named by
		 * group_name_offline_msn is expanded and hidden when the one named by group_name_other_msn
		 * is collapsed; other groups leave it unchanged.
		 */
		@Override
		public void fillGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ImageView groupImg = (ImageView) convertView.findViewById(R.id.friend_group_img);
			SpannableTextWrapperViewer text = (SpannableTextWrapperViewer) convertView.findViewById(R.id.friend_group_name);
			TextView textCount = (TextView) convertView.findViewById(R.id.friend_group_name_count);
			// 获取展开和不展开的下线图标
			ImageView line = (ImageView)InviteFriendsActivity.this.findViewById(R.id.line_bottom);
			ContactGroup group = getGroup(groupPosition);
			String name = group.getInfo().getName();
			text.setPreParsedSpannableText(null,name,SpannableTextTool.parseToSpannableConfig(name, false,null),1.0f, false, 0);
			textCount.setText(MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_chat_brackets_left_msn)
					+String.valueOf(group.getItems().size())+ MsnApplicationWithCenterHub.getInstance()
					.getString(R.string.text_activity_chat_brackets_right_msn));
			if (isExpanded){
				groupImg.setBackgroundResource(R.drawable.chat_group_expand_msn);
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

		/**
		 * Renders a contact row. The status indicator, label and signature views are always
		 * hidden, and status is given to the photo view instead. The installation marker appears
		 * only when isSifangUser is true, and a null item leaves the recycled view as it was.
		 */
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
			if (item != null) {
				String name = item.getDisplayName();
				ConversationStatusKind status = item.getStatus() ;
				String photo = item.getPhoto();
				nameView.setPreParsedSpannableText(new Integer(R.string.action_sender_chat_item_msn), name,SpannableTextTool.parseToSpannableConfig(name, false,null),1.0f, false, 1);
				statusView.setVisibility(View.GONE);
				// 加载网络图片
				photoView.setImageRemoteUrl(photo, MsnConstants.Application.USER_PHOTO_EDGE, InviteFriendsActivity.this);
				photoView.setListenningMsnStatusChanged(false);
				photoView.setMsnStatus(status);
				photoView.setUserAccount(item,InviteFriendsActivity.this);
				photoView.setOnClickListener(toUserInfo);
				labelView.setVisibility(View.GONE);
				if(item.isSifangUser()){
					installtionView.setVisibility(View.VISIBLE);
				}else{
					installtionView.setVisibility(View.GONE);
				}
				signView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shared by every photo view. View.findViewById returns the view itself when its id matches,
	 * so this resolves the clicked MsnIconView and opens the home page for the account stored by
	 * setUserAccount.
	 */
	private View.OnClickListener toUserInfo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MsnIconView photoView = (MsnIconView) v.findViewById(R.id.friend_child_photo);
			String email = photoView.getUserAccount();
			HomePageActivity.comeToMe(InviteFriendsActivity.this,email,true);
		}
	};

	/**
	 * 进入
	 */
	public static void comeToMe(Context context){
		Intent intent=new Intent(context, InviteFriendsActivity.class);
		context.startActivity(intent);
	}
}
