/*
 * Shows a paged list of reminder notifications read from the reminder history, with a back button,
 * a clear-all button and a delete action on each item's context menu. render starts a
 * RetrieveStreamNotifyTask, which asks for one more reminder than the page size, parses each
 * reminder body into a NotifyItem and returns a PagingData to the shared NotifyWrapper. The
 * wrapper creates the StreamNotifyAdapter the first time it needs one, and the clear-all and
 * delete callbacks edit the wrapper's data under its lock before refreshing that adapter. The
 * empty view follows the item count whenever a page is queried or the adapter is fetched.
 */
package cn.telnolin.msn.modules.stream;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.reminder.actions.DeleteReminderAction;
import cn.telnolin.messaging.reminder.data.ReminderItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.action.ViewNotificationDetailAction;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.stream.action.ClearAllNotificationsAction;
import cn.telnolin.msn.modules.stream.data.contracts.NotifyItem;
import cn.telnolin.msn.modules.stream.processors.StreamItemTitleProcessor;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.IRefreshable;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.helpers.JacksonHelper;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerTaskBase;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.PagingData;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StreamNotifyActivity
		extends
		AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<NotifyItem>, ListView>
		implements IRefreshable {
	/**
	 * Page size given to the task; the query asks for one more than this so it can tell whether
	 * another page exists.
	 */
	private static final int DEFAULT_COUNT = 50;

	/**
	 * Null until the post-layout listener runs initVars, yet setEmptyView reads it on the UI
	 * thread.
	 */
	private LinearLayout emptyView;

	/**
	 * The one holder of loaded pages, used by the retrieval task, the adapter's paging check, and
	 * the clear and delete callbacks.
	 */
	private NotifyWrapper notices = new NotifyWrapper();

	public StreamNotifyActivity() {
		super();
		// The menu builder must be registered before the layout is applied; the empty view can
		// only be found after it, when the reminder sender's pending notifications are also
		// cleared.
		addOnPreApplyLayoutListener(this,
				new ActivityBundleEventListenerBase() {

					@Override
					public void onEvent(IActivityExtender activity,
							StateEventArgs<Bundle> args) {
						registerMenu(activity);
					}

				});
		addOnPostApplyLayoutListener(this,
				new ActivityBundleEventListenerBase() {

					@Override
					public void onEvent(IActivityExtender sender,
							StateEventArgs<Bundle> args) {
						initVars();
						MsnApplicationWithCenterHub.getInstance()
								.getNotificationCenter(StreamNotifyActivity.this)
								.getMsnReminderNotificationSender().clear();
					}

				});
	}

	/**
	 * Shared by the options-menu action and the right navigation button, so both empty the shown
	 * list the same way once the action calls back.
	 */
	private ActionBase.Callback cleanAllNotifies = new ActionBase.Callback() {

		@Override
		public void callback(ActionBase action) {
			notices.clear();
		}

	};

	private void registerMenu(IActivityExtender activity) {
		ClearAllNotificationsAction actionClear = new ClearAllNotificationsAction(activity);
		actionClear.setCallback(cleanAllNotifies);
		activity.registerOptionMenuItemBuilder(activity,
				new ActionMenuItemBuilderListener(actionClear));
	}

	@Override
	public Integer getNameResId() {
		return R.string.action_activity_streams_notify_name_msn;
	}

	private void initVars() {
		emptyView = (LinearLayout) findViewById(R.id.empty_stream_notify);
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_stream_notify_msn;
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
								// A fresh action per click, wired to the same callback as the menu
								// entry.
								ClearAllNotificationsAction actionClear = new ClearAllNotificationsAction(StreamNotifyActivity.this);
								actionClear.setCallback(cleanAllNotifies);
								actionClear
										.executeAction(PredefinedActionSenderKind.NAVIGATION);
							}
						};
					}

					@Override
					public Integer getTextResId() {
						return R.string.text_activity_stream_notify_clear_msn;
					}

				};
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {

					@Override
					public Integer getTextResId() {
						return R.string.text_common_back_shared;
					}

					@Override
					public int getNavigationPartLayoutResId() {
						return R.layout.pattern_part_navigation_back_shared;
					}

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								StreamNotifyActivity.this.finish();
							}
						};
					}

				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {

					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_streams_notify_msn;
					}

				};
			}

		};
	}

	@Override
	protected int getAdapterViewId() {
		return R.id.stream_notify_list;
	}

	@Override
	protected void onListItemClick(ListView parent, View itemView,
	        int position, long id)
	{
	    super.onListItemClick(parent, itemView, position, id);
	    // position indexes the adapter's items, so the detail action gets the same NotifyItem the
	    // row shows.
	    NotifyItem item = getAdapter().getItem(position);
		
        ViewNotificationDetailAction action=new ViewNotificationDetailAction(this);
        action.executeAction(R.string.action_sender_notification_view_detail_item_msn, item);
	}
	
	private class RetrieveStreamNotifyTask
			extends
			ItemsInvokerTaskBase<NotifyItem, PagingData<NotifyItem>, NotifyItem> {

		protected RetrieveStreamNotifyTask(IRenderTypeInfo renderTypeInfo) {
			super(StreamNotifyActivity.this,
					new TaskProgressViewerInMessageArea(), notices,
					renderTypeInfo);
		}

		@Override
		protected Integer getPageSize() {
			return DEFAULT_COUNT;
		}

		@Override
		protected PagingData<NotifyItem> doExecuteWithPaging(PagingInfo pg)
				throws Exception {
			// The start mark is the end mark of the previous page, the id of its last kept item as
			// a string; null, on the first load, is passed on as a null offset.
			int count = pg.getPageSize();
			Long offset = pg.getStartMark() == null ? null : Long.parseLong(pg
					.getStartMark());

			// This local list hides the notices field inside the method. Asking for count + 1 rows
			// lets one extra row signal that another page exists.
			List<ReminderItem> notices = MsnApplicationWithCenterHub
					.getInstance()
					.getCommunicationCenter(StreamNotifyActivity.this)
					.getReminderHolder()
					.queryReminderHistroy(count + 1, true, offset);

			// Posted to the UI thread from the task, using the raw query result before any
			// parsing.
			setEmptyView(notices);

			String endMark = null;
			boolean hasMore = false;
			if (notices != null && notices.size() > 0) {
				List<NotifyItem> list = new ArrayList<NotifyItem>();
				for (ReminderItem item : notices) {
					// Each reminder body is parsed as JSON into a NotifyItem, and the reminder's
					// own id is then set on it, because that id is what the end mark and paging
					// use.
					NotifyItem notify = JacksonHelper.parseToDto(item.getBody(), NotifyItem.class);
					notify.setId(item.getId());
					list.add(notify);
				}
				// Example: count 50 and 51 rows come back, so hasMore is true, the end mark is the
				// id at index 49 (the last item kept), and the 51st row is dropped.
				if (list != null && list.size() > count) {
					hasMore = true;
					// remove the last one
					endMark = String.valueOf(list.get(list.size() - 2).getId());
					list = list.subList(0, list.size() - 1);
				}
				NotifyItem[] notify = list.toArray(new NotifyItem[0]);
				return new PagingData<NotifyItem>(hasMore, null, endMark,
						notify);
			} else {
				// No rows gives null rather than an empty page.
				return null;
			}
		}

	}

	/**
	 * Runs on the UI thread because the retrieval task calls it from its paging work; an empty
	 * collection shows the empty view and anything else hides it.
	 */
	private void setEmptyView(final Collection<?> c) {
		runOnUi(new Runnable() {

			@Override
			public void run() {
				if (EmptyUtil.isEmpty(c)) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo) {
		// A new task for every render; its status register is handed back so the base class can
		// follow the task's progress.
		RetrieveStreamNotifyTask task = new RetrieveStreamNotifyTask(
				renderTypeInfo);
		task.execute();
		return task.getStatusUpdatorRegister();
	}

	private class StreamNotifyAdapter extends
			ItemsAdapterWithBehaviorsBase<NotifyItem> {

		protected StreamNotifyAdapter(
				ItemsAdapterBase.IItemsProvider<NotifyItem> itemsProvider) {
			super(StreamNotifyActivity.this,
					R.layout.item_stream_notify_msn, itemsProvider);
		}

		@Override
		protected void fillNormalItemView(int position, View itemView,
				ViewGroup parent) {
			NotifyItem item = getItem(position);
			if (item != null) {
				TextView vdata = (TextView) itemView
						.findViewById(R.id.stream_notify_item_data);
				vdata.setText(StreamItemTitleProcessor.getTitle(
						StreamNotifyActivity.this,
						vdata,
						item.getTitle(), true));

				TextView vtime = (TextView) itemView
						.findViewById(R.id.stream_notify_item_time);
				vtime.setText(item.getDisplayedTime());
				
			}
		}

		@Override
		public boolean supportsPaging() {
			// Next-page loading is offered only when the latest data says more rows exist; it is
			// false before anything has loaded.
			return notices == null || notices.getData() == null ? false
					: notices.getData().getHasMore();
		}

		@Override
		public boolean supportsRefresh() {
			// Refresh and search are both turned off, so this list only loads and pages.
			return false;
		}

		@Override
		public boolean supportsSearch() {
			return false;
		}

		@Override
		protected boolean supportsContextMenu() {
			return true;
		}

		@Override
		protected void applyContextMenu(ContextMenu menu, View target,
				ContextMenu.ContextMenuInfo menuInfo) {
			// Only the header title is set here; the menu's entries come from normalizeActions.
			menu.setHeaderTitle(R.string.text_activity_context_menu_title_msn);
		}

		@Override
		protected void normalizeActions(final NotifyItem item, View v, int position,
				long id, List<ActionBase> actions) {
			// Each context menu gets one delete action for the pressed item; when it calls back,
			// that same item is taken out of the wrapper.
			DeleteReminderAction act = new DeleteReminderAction(StreamNotifyActivity.this, item);
			act.setCallback(new ActionBase.Callback(){

				@Override
				public void callback(ActionBase action) {
					notices.deleteItem(item);
				}});
			actions.add(act);
		}
	}

	private class NotifyWrapper extends
			MergableItemsWrapper<NotifyItem, PagingData<NotifyItem>> {
		public NotifyWrapper() {
			super(NotifyItem.class);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ItemsAdapterBase<NotifyItem> getCorrespondingAdapter() {
			// The adapter is created and installed once; later calls reuse it but still refresh
			// the empty view from the current items.
			ItemsAdapterBase<NotifyItem> ret = (ItemsAdapterBase<NotifyItem>) getAdapter();
			if (ret == null) {
				ret = new StreamNotifyAdapter(getItemsProvider());
				setAdapter(ret);
			}
			setEmptyView(getItemsProvider().obtainItems());
			return ret;
		}

		public void deleteItem(final NotifyItem item) {
			// Locks the wrapper so a delete and a clear cannot interleave; with no page loaded it
			// does nothing.
			synchronized (this) {
				if (getData() != null) {
					// The items array is rebuilt without the item before the adapter is told to
					// update.
					getData().setItems(ArrayUtil.removeFromArray(NotifyItem.class,
							getData().getItems(), item));
					updateCorrespondingAdapter();
				}
			}
		}

		public void clear() {
			synchronized (this) {
				if (getData() != null) {
					// Only the items are dropped; the paging data object stays, so supportsPaging
					// still reads its hasMore flag.
					getData().setItems(null);
					updateCorrespondingAdapter();
				}
			}
		}
	}

	/**
	 * Opens this screen from any context; a null context is rejected before the intent is built.
	 */
	public static void comeToMe(Context context) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		Intent intent = new Intent(context, StreamNotifyActivity.class);
		context.startActivity(intent);
	}

}
