/*
 * Shows the stream list and loads pages through StreamServiceInvoker in a RetrieveStreamTask
 * started from render. The task feeds its results into the mStream wrapper, which builds the
 * StreamAdapter on first use. Before layout, the constructor's listeners create mStream and
 * register the menu items and the check-in result handler. After layout, they restore that
 * handler, inflate the refresh hint view and listen for reminders to update the unread badge in
 * the left navigation. A successful check-in triggers a refresh. A finished refresh shows a count
 * hint, stores the latest start mark and notifies StreamRefreshService, and the static
 * isRefreshing flag stays raised while a refresh runs.
 */
package cn.telnolin.msn.modules.stream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActionMenuItemBuilderListener;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.ActivityResultHandlerListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.messaging.common.event.ReminderListenerBase;
import cn.telnolin.messaging.reminder.data.ReminderItem;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.stream.action.CommentStreamItemAction;
import cn.telnolin.msn.modules.stream.action.GoCheckinAction;
import cn.telnolin.msn.modules.stream.action.HomepageAction;
import cn.telnolin.msn.modules.stream.action.ViewRemindersAction;
import cn.telnolin.msn.modules.stream.adapters.StreamAdapter;
import cn.telnolin.msn.modules.stream.data.api.StreamServiceInvoker;
import cn.telnolin.msn.modules.stream.data.contracts.RetrieveStreamResult;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.msn.modules.stream.services.StreamRefreshService;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.ICanExit;
import cn.telnolin.shared.activities.process.IRefreshable;
import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsBehaviorKind;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerInfo;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerTaskBase;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;
import cn.telnolin.shared.suites.toast.NormalToast;

/**
 * <p>
 * 新鲜事主界面
 * </p>
 */
public class StreamActivity extends
		AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<StreamItem>, ListView>
		implements IRefreshable, ICanExit {
	// 检录的回调
	private boolean onSubmitCompletedRegistered;
	/**
	 * Bundle key under which checkSaveState records that the check-in result handler was
	 * registered, so checkRestore can register it again.
	 */
	private static final String INSTANCE_STATE_KEY_CHECKIN_REGISTERED = "checkin";
	/**
	 * Set to true when a refresh task starts or a check-in succeeds; reset to false in
	 * onExecutionFinished.
	 */
	public static boolean isRefreshing = false;
	private Button mHasRemind;
	/**
	 * View inflated once in assignViews and used as the toast content by showRefreshResultHint.
	 */
	private View mLayout;
	private TextView mText;

	public StreamActivity() {
		// 功能菜单实现
		addOnPreApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender activity, StateEventArgs<Bundle> args) {
				// 这里可以做活动开始时的初始化操作
				initVars();
				registerMenu();
			}
		});
		// Saving and restoring the registration flag lets a re-created activity still receive the
		// check-in result.
		addOnSaveInstanceStateListener(this, checkSaveState);
		addOnPostApplyLayoutListener(this, checkRestore);
		// 初始化视图并监听提醒消息
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				assignViews();
				// 监听提醒消息，更新未读提醒数
				MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(StreamActivity.this)
						.getReminderHolder()
						.addOnReminderListener(StreamActivity.this, new ReminderListenerBase(true) {
							@Override
							public int getPriority() {
								return -850;
							}

							@Override
							protected Boolean processReminder(ReminderItem reminder) {
								Runnable codeForUi;
								if (reminder != null) {
									// The badge shows the holder's total unread count, not
									// anything read from this one reminder.
									final int count = MsnApplicationWithCenterHub.getInstance()
											.getCommunicationCenter(StreamActivity.this)
											.getReminderHolder().getUnreadReminderCount();
									codeForUi = new Runnable() {
										public void run() {
											mHasRemind.setVisibility(View.VISIBLE);
											mHasRemind.setText(count + "");
										}
									};
								} else {
									codeForUi = new Runnable() {
										public void run() {
											mHasRemind.setVisibility(View.GONE);
										}
									};
								}
								// Both badge updates go through runOnUi so mHasRemind is touched
								// on the UI thread.
								StreamActivity.this.runOnUi(codeForUi);
								return null;
							}
						});

			}
		});
	}

	private void registerMenu() {
		// 签入
		registerResultHandler(this, onSubmitCompleted);
		this.onSubmitCompletedRegistered = true;
		// 新鲜事发表
		registerOptionMenuItemBuilder(this, new ActionMenuItemBuilderListener(new GoCheckinAction(
				this)));

		registerOptionMenuItemBuilder(this, new ActionMenuItemBuilderListener(
				new ViewRemindersAction(this)));

		// 个人主页
		registerOptionMenuItemBuilder(this, new ActionMenuItemBuilderListener(new HomepageAction(
				this)));
	}

	private ActivityBundleEventListenerBase checkSaveState = new ActivityBundleEventListenerBase() {
		@Override
		public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
			if (onSubmitCompletedRegistered)
				args.getState().putBoolean(INSTANCE_STATE_KEY_CHECKIN_REGISTERED, true);
		}
	};

	private ActivityBundleEventListenerBase checkRestore = new ActivityBundleEventListenerBase() {
		@Override
		public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
			// A null state bundle means a fresh start, so nothing is re-registered.
			if (args.getState() != null
					&& args.getState().getBoolean(INSTANCE_STATE_KEY_CHECKIN_REGISTERED, false)) {
				registerResultHandler(sender, onSubmitCompleted);
			}
		}
	};

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_stream_msn;
	}

	@Override
	protected Integer getEmptyViewId() {
		return R.id.empty_stream;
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
								// The handler is registered before the check-in screen is
								// launched, so its result reaches onSubmitCompleted.
								registerResultHandler(StreamActivity.this, onSubmitCompleted);
								StreamActivity.this.onSubmitCompletedRegistered = true;

								// 发表新鲜事
								new GoCheckinAction(StreamActivity.this)
										.executeAction(PredefinedActionSenderKind.NAVIGATION);
							}
						};
					}

					@Override
					public Integer getTextResId() {
						return R.string.text_activity_streams_publish_msn;
					}
				};
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {
					@Override
					public Integer getTextResId() {
						return R.string.text_activity_streams_notify_msn;
					}

					@Override
					public int getNavigationPartLayoutResId() {
						return R.layout.pattern_part_navigation_stream_msn;
					}

					@Override
					public void fillNavigation(ActivityBasicLayoutFiller filler,
							ViewGroup basicNavContainer, View navigationContainer,
							IBasicPatternLayoutInfo instance, IBasicNavigationDefinition navDef) {
						// super fills the navigation part first; the views looked up below come
						// from that filled container.
						super.fillNavigation(filler, basicNavContainer, navigationContainer,
								instance, navDef);
						navigationContainer.findViewById(R.id.pattern_navigation_text)
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 查看提醒
										new ViewRemindersAction(StreamActivity.this)
												.executeAction(PredefinedActionSenderKind.NAVIGATION);
									}
								});

						// mHasRemind is assigned here, and the reminder listener's runnables write
						// to it.
						mHasRemind = (Button) navigationContainer
								.findViewById(R.id.pattern_navigation_has);
						// 初始时的提醒消息
						int remindCount = MsnApplicationWithCenterHub.getInstance()
								.getCommunicationCenter(StreamActivity.this).getReminderHolder()
								.getUnreadReminderCount();
						// Initial badge state: for example, 3 unread shows the button with text
						// "3", and 0 hides it.
						if (remindCount != 0) {
							mHasRemind.setVisibility(View.VISIBLE);
							mHasRemind.setText(remindCount + "");
						} else {
							mHasRemind.setVisibility(View.GONE);
						}
					}
				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {
					@Override
					public Integer getHeaderTextResId() {
						return R.string.app_name_msn;
					}

					@Override
					public View.OnClickListener getHeaderOnClickListener() {
						return new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (getAdapter() != null) {
									// Tapping the header jumps to the top of the list: position 1
									// when the adapter supports refresh, so the first row is
									// skipped, otherwise position 0.
									int index = ((StreamAdapter) getAdapter()).supportsRefresh() ? 1
											: 0;
									((ListView) getAdapterView()).setSelection(index);
								}
							}
						};
					}
				};
			}
		};
	}

	@Override
	protected int getAdapterViewId() {
		return R.id.stream_list;
	}

	@Override
	public Integer getNameResId() {
		return R.string.action_activity_streamcomment_name_msn;
	}

	/**
	 * Null until initVars runs; it holds the paged RetrieveStreamResult data and supplies the
	 * adapter.
	 */
	private MergableItemsWrapper<StreamItem, RetrieveStreamResult> mStream;

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isForced, IRenderTypeInfo renderTypeInfo) {
		RetrieveStreamTask retrieveStreamTask = new RetrieveStreamTask(renderTypeInfo);
		retrieveStreamTask.execute();
		// The returned register lets the base class follow the task's status.
		return retrieveStreamTask.getStatusUpdatorRegister();
	}

	private class RetrieveStreamTask extends
			ItemsInvokerTaskBase<StreamItem, RetrieveStreamResult, StreamItem> {

		public RetrieveStreamTask(IRenderTypeInfo renderTypeInfo) {
			super(StreamActivity.this, new TaskProgressViewerByLoading(false), mStream,
					renderTypeInfo);
		}

		@Override
		protected RetrieveStreamResult doExecuteWithPaging(PagingInfo pi) throws Exception {
			if (this.getAction().getActionType() == ItemsBehaviorKind.REFRESH) {
				// The flag is raised only for a refresh action, not for paging loads.
				isRefreshing = true;
			}
			StreamServiceInvoker rsi = new StreamServiceInvoker(StreamActivity.this);
			return rsi.retrieveStream(pi);
		}

		@Override
		protected void onPostExecuteOk(RetrieveStreamResult result) {
			// Only a refresh with a non-null result updates the hint, the stored latest mark and
			// the service.
			if (this.getAction().getActionType() == ItemsBehaviorKind.REFRESH && result != null) {
				if (((ItemsAdapterWithBehaviorsBase<StreamItem>) getAdapter())
						.getRefreshOperation() != null) {
					// The count hint appears only when the adapter has a refresh operation.
					showRefreshResultHint(result.getCount());
				}

				// The result's start mark is stored against the current account as the latest
				// stream item.
				StreamLatestItem latestItem = new StreamLatestItem(CommonApplicationWithCenterHub
						.getInstance().getPreferenceCenter().getMyAccount(), result
						.getStartMark());
				MsnApplicationWithCenterHub.getInstance()
						.getStorageCenter(StreamActivity.this).getStreamLatestStore()
						.insertStreamLatestItem(latestItem);

				// The service is notified only when its instance exists.
				if (StreamRefreshService.getInstance() != null) {
					StreamRefreshService.getInstance().notifyRefreshCompleted();
				}
			}
		}

		@Override
		protected void onExecutionFinished() {
			// Cleared on every finish, whether or not the task was a refresh.
			isRefreshing = false;
			super.onExecutionFinished();

		}

	}

	/**
	 * 初始化变量
	 */
	private void initVars() {

		mStream = new MergableItemsWrapper<StreamItem, RetrieveStreamResult>(StreamItem.class) {
			@SuppressWarnings("unchecked")
			@Override
			protected ItemsAdapterBase<StreamItem> getCorrespondingAdapter() {
				// The adapter is created only once: when none is set yet, a new StreamAdapter is
				// built and set. Refresh support is turned on only when the provider already has
				// items.
				ItemsAdapterBase<StreamItem> ret = (ItemsAdapterBase<StreamItem>) getAdapter();
				if (ret == null) {
					ret = new StreamAdapter(StreamActivity.this, getItemsProvider());
					if (EmptyUtil.isEmpty(getItemsProvider().obtainItems())) {
						((StreamAdapter) ret).setSupportsRefresh(false);
					} else {
						((StreamAdapter) ret).setSupportsRefresh(true);
					}
					setAdapter(ret);
				}
				// On every call, paging support and the changed count are taken from the latest
				// result; when there is no data yet they are left as they are.
				RetrieveStreamResult data = this.getData();
				if (data != null) {
					((StreamAdapter) ret).setSupportsPaging(data.getHasMore());
					((StreamAdapter) ret).setDataSetChangedCount(data.getCount());
				}
				return ret;
			}
		};
	}

	/***
	 * 签入回调
	 */
	private ActivityResultHandlerListenerBase onSubmitCompleted = new ActivityResultHandlerListenerBase(
			36206, Activity.RESULT_OK) {

		@Override
		public void handleActivityResult(IActivityExtender activity, int requestCode,
				int resultCode, Intent data) {
			if (resultCode == RESULT_OK) {
				// The flag is cleared so a later saved state no longer asks for re-registration.
				StreamActivity.this.onSubmitCompletedRegistered = false;
				// 发表成功后刷新列表
				if (StreamActivity.this.getAdapter() != null) {
					((StreamAdapter) StreamActivity.this.getAdapter()).setSupportsRefresh(true);
					StreamActivity.isRefreshing = true;
					refresh(ItemsInvokerInfo.createInfoForRefresh(null));
				}
			}
		}
	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Tapping a row runs the comment action on that stream item.
		CommentStreamItemAction action = new CommentStreamItemAction(this);
		action.executeAction(PredefinedActionSenderKind.LISTVIEW,
				((ItemsAdapterBase<StreamItem>) getAdapter()).getItem(position));
	}

	private void assignViews() {
		// The hint layout is inflated only once; later calls just look up the message view again.
		if (mLayout == null) {
			mLayout = getLayoutInflater().inflate(R.layout.view_stream_refresh_update_hint_msn,
					null);
		}
		if (mLayout != null) {
			mText = (TextView) mLayout.findViewById(R.id.stream_refresh_update_hint_message);
		}
	}

	private void showRefreshResultHint(int count) {
		String strToast = null;
		// Picks the message by count: 0 gives the no-update text, 1 the singular text and 3 the
		// plural text with "3" filled in. A negative count matches no branch, so the text is set
		// to null.
		if (count == 0) {
			strToast = ApplicationWithCenterHub.getInstance().getString(
					R.string.text_stream_refresh_hint_no_update_msn);
		} else if (count > 1) {
			strToast = String.format(ApplicationWithCenterHub.getInstance().getString(
					R.string.text_stream_refresh_hint_update_plural_msn), String.valueOf(count));
		} else if (count == 1) {
			strToast = String.format(ApplicationWithCenterHub.getInstance().getString(
					R.string.text_stream_refresh_hint_update_msn), String.valueOf(count));
		}
		if (mText != null) {
			mText.setText(strToast);
		}
		NormalToast hint = new NormalToast(this, mLayout);
		// Shows the hint at the top centre, 55 pixels down.
		hint.setGravity(Gravity.TOP | Gravity.CENTER, 0, 55);
		hint.show(0);
	}
}
