/*
 * Shows a paged list of nearby users returned by a location-based search, which can be narrowed by
 * a gender key. render starts a RetrieveUserInfosTask. That task reads the current location and
 * calls the search service with filterKey and the end mark of the pages loaded so far. It then
 * passes the result to mergeUserInfos, which installs the adapter for the first page or appends
 * later pages. The right navigation button loads the gender choices and opens a radio-selection
 * wizard; picking a new key clears the loaded users and searches again from the first page.
 * Location updates run only between the activity's start and stop events.
 */
package cn.telnolin.msn.modules.user;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.AdapterViewActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.wizards.WizardBase;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.msn.modules.common.widgets.TagView;
import cn.telnolin.msn.modules.user.data.api.SearchUserServiceInvoker;
import cn.telnolin.msn.modules.user.data.contracts.SearchUserResult;
import cn.telnolin.msn.modules.user.data.contracts.UserDetail;
import cn.telnolin.shared.activities.process.IRefreshable;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.filters.CommonSelectionDialogWizard;
import cn.telnolin.shared.features.filters.FilterTypeKind;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;
import cn.telnolin.shared.suites.misc.data.KeyTextPair;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;
import cn.telnolin.shared.suites.misc.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class UsersActivity extends
		AdapterViewActivityBase<DefaultNormalPatternLayoutInfo, ListAdapter, ItemsAdapterBase<UserDetail>, ListView>
		implements IRefreshable {

	/**
	 * Key of the extra "all" entry placed first in the gender choices; choosing it sets filterKey
	 * back to null instead of storing this key.
	 */
	private static final String FILTER_DEFAULT_KEY = "";

	/**
	 * Gender key sent with every search; null means no gender filter. It is only changed by the
	 * selection wizard callback.
	 */
	private String filterKey;

	/**
	 * All pages loaded so far, merged into one result. Null means nothing is loaded yet, so the
	 * next search sends no end mark and mergeUserInfos builds a new adapter.
	 */
	private SearchUserResult userInfos;

	/**
	 * Pairs start and stop listeners so the location retriever updates only while the activity is
	 * started, which is when doExecute queries it.
	 */
	public UsersActivity() {
		// 开启时注册位置监听
		this.addOnStartListener(this, new ActivityCommonEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {

				MsnApplicationWithCenterHub.getInstance()
						.getLocationCenter(UsersActivity.this).getLocationRetriever()
						.startLocationUpdate();
			}
		});

		// 停止时注销位置监听
		this.addOnStopListener(this, new ActivityCommonEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender activity, EventArgs args) {
				MsnApplicationWithCenterHub.getInstance()
						.getLocationCenter(UsersActivity.this).getLocationRetriever()
						.stopLocationUpdate();
			}
		});
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_users_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {

		return new DefaultNormalPatternLayoutInfo() {

			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return new DefaultNormalNavigationInfo() {
					@Override
					public Integer getTextResId() {
						return R.string.text_activity_users_right_msn;
					}

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The button stays disabled until GenderClickTask's
								// onExecutionFinished enables it again, so repeated taps cannot
								// open several dialogs; the view is passed as the task parameter
								// for that purpose.
								v.setEnabled(false);
								new GenderClickTask().execute(v);
							}
						};
					}
				};
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {
					@Override
					public Integer getTextResId() {
						return R.string.text_activity_users_left_msn;
					}
				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {
					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_users_title_msn;
					}
				};
			}
		};
	}

	@Override
	protected int getAdapterViewId() {

		return R.id.user_infos_list;
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(
			boolean isReloadData, IRenderTypeInfo renderTypeInfo) {

		// isReloadData and renderTypeInfo are not read. Paging depends only on userInfos, so a
		// render while users are loaded fetches the page after the stored end mark.
		RetrieveUserInfosTask task = new RetrieveUserInfosTask();
		task.execute();
		// Handing back the task's status register lets the base class follow the load's progress
		// and outcome.
		return task.getStatusUpdatorRegister();
	}

	private void mergeUserInfos(SearchUserResult result) {

		// A null result leaves the current list, end mark and adapter unchanged.
		if (result == null)
			return;
		if (this.userInfos == null) {
			this.userInfos = result;

			// The items provider reads userInfos each time it is asked and copies the users into a
			// new list, so users added later by setUsers appear after notifyDataSetChanged without
			// replacing the adapter.
			this.setAdapter(new UsersAdapter(this,
					new ItemsAdapterBase.IItemsProvider<UserDetail>() {

						@Override
						public List<UserDetail> obtainItems() {

							return new ArrayList<UserDetail>(
									ArrayUtil.convertToArrayList(UsersActivity.this.userInfos
											.getUsers()));
						}
					}));
		} else {
			// End mark and hasMore always come from the newest page, so the next search continues
			// after it.
			this.userInfos.setEndMark(result.getEndMark());
			this.userInfos.setHasMore(result.getHasMore());

			// A page with null users still moves the end mark forward but adds no rows.
			if (result.getUsers() != null) {
				if (this.userInfos.getUsers() == null) {
					this.userInfos.setUsers(result.getUsers());
				} else {
					// Combines the stored and new arrays through ArrayUtil.mergeArrays and stores
					// the result, so the next obtainItems call sees every page.
					this.userInfos.setUsers(ArrayUtil.mergeArrays(UserDetail.class,
							this.userInfos.getUsers(), result.getUsers()));
				}
			}

			this.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected void onListItemClick(ListView parent, View itemView, int position, long id) {

		super.onListItemClick(parent, itemView, position, id);
		// Taps before the first page has loaded are ignored.
		if (this.userInfos == null)
			return;
		// The row position is used as an index into the stored users array, which works because
		// the adapter is filled from that same array.
		UserProfileAroundActivity.comeToMe(this, position,
				this.userInfos.getUsers());
	}

	// 填充标签
	private void fillTag(FlowLayout view, String[] tags) {

		// Clearing first stops tags from an earlier fill of this view from staying; tags are
		// limited to a single line.
		view.removeAllViews();
		view.setMaxLines(1);

		// Null or empty tags leave the layout empty.
		if (tags == null || tags.length <= 0)
			return;
		for (String tag : tags) {
			TagView.inflatTagView(this, R.layout.item_tag_users_msn, view, tag, null,
					null);
		}
	}

	/**
	 * Fetches the gender list from the data center in the background and opens the filter wizard
	 * from the result. A failure shows a server error reminder instead.
	 */
	private class GenderClickTask extends TaskBase<View, KeyTextPair[]> {

		protected GenderClickTask() {

			super(UsersActivity.this, null);
		}

		@Override
		protected KeyTextPair[] doExecute() throws Exception {

			return MsnApplicationWithCenterHub.getInstance().getDataCenter(UsersActivity.this).getGenders();
		}

		@Override
		protected void onExecuteOk(KeyTextPair[] items) {

			final KeyTextPair ktp = new KeyTextPair();
			ktp.setKey(FILTER_DEFAULT_KEY);
			ktp.setFormatString(UsersActivity.this.getResources().getString(
					R.string.text_activity_users_default_string_msn));
			// The default entry goes first, ahead of the fetched genders; for example, three
			// genders give four entries, the default at index 0 and the genders at 1 to 3.
			KeyTextPair[] temp = new KeyTextPair[items.length + 1];
			temp[0] = ktp;
			System.arraycopy(items, 0, temp, 1, items.length);
			ArrayList<String> selectionKeys = new ArrayList<String>();

			// The current filter is pre-selected, or the default entry when no filter is set.
			if (UsersActivity.this.filterKey != null) {
				selectionKeys.add(UsersActivity.this.filterKey);
			} else {
				selectionKeys.add(FILTER_DEFAULT_KEY);
			}

			ArrayList<KeyTextPair> arrays = ArrayUtil
					.convertToArrayList(temp);
			// Radio selection with buttons, no default format string, and the filter dialog title.
			SelectionDialogWizardWrapper sfww = new SelectionDialogWizardWrapper(
					UsersActivity.this,arrays,FilterTypeKind.RADIO_WITH_BUTTONS,selectionKeys,null,R.string.text_dialog_title_filter_msn);
			sfww.start();
		}

		@Override
		protected void onExecuteFailed() {

			new ReminderDialog(UsersActivity.this,
					getString(R.string.exception_server_shared),R.drawable.reminder_icon_msn).show();
		}

		@Override
		protected void onExecutionFinished() {

			((View)this.getParameters()[0]).setEnabled(true);
		}
	}

	private class RetrieveUserInfosTask extends TaskBase<Void, SearchUserResult> {

		protected RetrieveUserInfosTask() {

			// Progress is shown both as a loading dialog and in the message area.
			super(
					UsersActivity.this,
					new TaskPogressMultipleViewer(
							new TaskProgressViewByDialog(
									MsnApplicationWithCenterHub.getInstance().getString(
											R.string.task_message_loading_msn)),
							new TaskProgressViewerInMessageArea()));
		}

		@Override
		protected SearchUserResult doExecute() throws Exception {

			final Location loc = MsnApplicationWithCenterHub.getInstance()
					.getLocationCenter(UsersActivity.this).getLocationRetriever()
					.queryCurrentLocation(2);

			final SearchUserServiceInvoker svc = new SearchUserServiceInvoker(
					UsersActivity.this);
			// The first page is requested with a null end mark; later requests pass the end mark
			// saved by mergeUserInfos.
			return svc.searchUsers(loc, UsersActivity.this.filterKey,
					new PagingInfo(UsersActivity.this.userInfos == null ? null
							: UsersActivity.this.userInfos.getEndMark()));
		}

		@Override
		protected void onExecuteOk(SearchUserResult result) {

			// Runs only on success; the result is merged into userInfos.
			UsersActivity.this.mergeUserInfos(result);
		}
	}

	private class SelectionDialogWizardWrapper extends CommonSelectionDialogWizard {

		public SelectionDialogWizardWrapper(
				Activity hostingActivity,
				ArrayList<? extends KeyTextPair> items,
				FilterTypeKind filterType,
				ArrayList<String> preSelectedKeys,String defaultFormatString,int titleRes) {

			super(hostingActivity,items,filterType,preSelectedKeys,defaultFormatString,titleRes);
			
			// The wizard result is handled through runOnUi, so changes to filterKey and userInfos,
			// and the start of the new task, go through the activity's UI runner.
			this.setCallback(new WizardBase.IWizardCallback(){

				@Override
				public void callback(final int result) {

					UsersActivity.this.runOnUi(new Runnable(){

						@Override
						public void run() {
							
							// Only a result of -1 is acted on; any other result keeps the current
							// filter and list.
							if (result == -1) {
								List<String> retKeys = SelectionDialogWizardWrapper.this
										.getSelectedKeys();
								final String ret = retKeys != null
										&& retKeys.size() > 0 ? retKeys.get(0)
										: null;
								// Choosing the filter already in use does nothing, which avoids a
								// needless reload.
								if (ret.equals(UsersActivity.this.filterKey))
									return;

								if (!ret.equals(FILTER_DEFAULT_KEY)) {
									UsersActivity.this.filterKey = ret;
								} else {
									UsersActivity.this.filterKey = null;
								}

								// Clearing the loaded users makes the next search start with no
								// end mark. It also makes mergeUserInfos install a fresh adapter,
								// so rows from the old filter are not kept.
								UsersActivity.this.userInfos = null;
								RetrieveUserInfosTask task = new RetrieveUserInfosTask();
								task.execute();
							}
						}});
				}});
		}
	}

	/**
	 * Binds one UserDetail into each row of the item layout. Each child view is looked up by id
	 * and type-checked before it is set, so a layout without a given view simply skips that field.
	 */
	private class UsersAdapter extends ItemsAdapterBase<UserDetail> {

		protected UsersAdapter(Context ctx,IItemsProvider<UserDetail> itemsProvider) {
			super(ctx, R.layout.item_user_infos_item_msn, itemsProvider);
		}

		@Override
		protected void fillItemView(int position, View itemView, ViewGroup parent) {
			// Nothing in the row is bound when the item at this position is null.
			UserDetail item = this.getItem(position);
			View img = itemView.findViewById(R.id.user_infos_item_image);
			if (item != null) {
				if (img != null && img instanceof ExtendedImageView) {
					((ExtendedImageView) img).setImageRemoteUrl(item.getIcon(),
							MsnConstants.Application.USER_PHOTO_EDGE,
							UsersActivity.this);
				} else {
					((ExtendedImageView) img).setImageRemoteUrl(null, null,
							UsersActivity.this);
				}

				View title = itemView.findViewById(R.id.userinfos_item_name);
				if (title != null && title instanceof TextView) {
					((TextView) title).setText(item.getName());
				}

				View genderIcon = itemView
						.findViewById(R.id.userinfos_item_gender_icon);
				if (genderIcon != null && genderIcon instanceof ExtendedImageView) {
					((ExtendedImageView) genderIcon)
							.setImageRemoteUrl(
									MsnApplicationWithCenterHub.getInstance().getDataCenter(
											UsersActivity.this)
											.getGenderIconWithKey(item.getGender()),
									null, UsersActivity.this);
				} else {
					((ExtendedImageView) genderIcon).setImageRemoteUrl(null,
							null, UsersActivity.this);
				}

				View msnStatus = itemView
						.findViewById(R.id.userinfos_item_msn_status);
				if (msnStatus != null && msnStatus instanceof MsnStatusIndicator) {
					((MsnStatusIndicator) msnStatus).setMsnStatus(item
							.getPresence());
				}

				// Shows the age followed by the age unit string, for example 25 plus the unit.
				View age = itemView.findViewById(R.id.userinfos_item_age);
				if (age != null && age instanceof TextView) {
					((TextView) age).setText(new StringBuilder().append(
							item.getAge())
							.append(UsersActivity.this.getResources().getString(
									R.string.text_activity_users_age_unit_msn))
							.toString());
				}

				View distance = itemView
						.findViewById(R.id.userinfos_item_distance);
				// Shows the distance label string followed by the distance value. The 12.2sp text
				// size is set again on every bind.
				if (distance != null && distance instanceof TextView) {
					((TextView) distance).setText(new StringBuilder().append(
							UsersActivity.this.getResources().getString(
									R.string.text_activity_users_distance_msn))
							.append(item.getDistance()).toString());
					((TextView) distance).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.2f);
				}

				View starSign = itemView
						.findViewById(R.id.userinfos_item_star_sign);
				if (starSign != null && starSign instanceof TextView) {
					((TextView) starSign).setText(item.getStarSign());
				}

				// Tag names fill a single-line FlowLayout through fillTag, which clears any
				// earlier tags first.
				View tags = itemView.findViewById(R.id.userinfos_item_tags);
				if (tags != null && tags instanceof FlowLayout) {
					UsersActivity.this.fillTag(((FlowLayout) tags),item.getTagNames());
				}
			}
		}
	}
}
