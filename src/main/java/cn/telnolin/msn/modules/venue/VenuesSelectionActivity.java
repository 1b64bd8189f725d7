/*
 * Venue picker, opened for a result, that lists venues near the device's current location one page
 * at a time. render starts a RetrieveVenuesTask, which reads the location and searches with the
 * base class's keyword and category. The task merges each page into mVenues, and mVenues creates
 * the list adapter the first time it is asked for one. Tapping a row returns that venue's name and
 * id in the result intent. The Cancel button finishes without setting a result, and both ways out
 * play the bottom-out animation.
 */
package cn.telnolin.msn.modules.venue;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExtendedLinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.msn.modules.venue.data.api.SearchVenueServiceInvoker;
import cn.telnolin.msn.modules.venue.data.contracts.SearchVenueResult;
import cn.telnolin.msn.modules.venue.data.contracts.VenueInfoHeader;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsAdapterWithBehaviorsBase;
import cn.telnolin.shared.suites.itemsbehaviors.ItemsInvokerTaskBase;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapper;
import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

public class VenuesSelectionActivity extends VenuesActivityBase {
	/**
	 * Extra keys under which onListItemClick puts the picked venue; the caller reads the result
	 * with these constants.
	 */
	public static final String SELECTED_VENUE_NAME = "vanue_name";
	public static final String SELECTED_VENUE_ID = "venue_id";

	/**
	 * context must not be null (asserted). The requestCode comes back to the caller's
	 * onActivityResult, and the bottom-in animation matches the bottom-out animation played in
	 * finish.
	 */
	public static void launchMe(Activity context, int requestCode) {
		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, VenuesSelectionActivity.class);
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(
				R.anim.animation_program_screen_bottom_in_msn,
				R.anim.animation_no_effect);
	}

	@Override
	protected Integer getEmptyViewId() {
		return R.id.empty_venue;
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_venues_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		// Left button is Cancel and there is no right button; Cancel calls finish without
		// setResult, so the caller gets Android's default RESULT_CANCELED.
		return new DefaultNormalPatternLayoutInfo() {

			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return null;
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}

						};
					}

					@Override
					public Integer getTextResId() {
						return R.string.text_common_cancel_shared;
					}

				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {

					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_checkin_select_venue_msn;
					}

				};
			}

		};
	}

	/**
	 * Loads one page of venues near the current location into mVenues, narrowed by the chosen
	 * keyword and category as on the venues screen.
	 */
	private class RetrieveVenuesTask
			extends
			ItemsInvokerTaskBase<VenueInfoHeader, SearchVenueResult, VenueInfoHeader> {

		/**
		 * mVenues has to be set already (initVars runs before the layout is applied), because the
		 * task merges its pages into that wrapper; each task has its own loading viewer.
		 */
		public RetrieveVenuesTask(IRenderTypeInfo renderInfo) {
			super(VenuesSelectionActivity.this,
					new TaskPogressMultipleViewer(
							new TaskProgressViewerByLoading(false)),
					mVenues, renderInfo);
		}

		@Override
		protected SearchVenueResult doExecuteWithPaging(PagingInfo pg)
				throws Exception {
			// The location is queried again for every page, so each page is searched around the
			// current position.
			Location location = MsnApplicationWithCenterHub.getInstance()
					.getLocationCenter(VenuesSelectionActivity.this)
					.getLocationRetriever().queryCurrentLocation(0);
			SearchVenueServiceInvoker vInvoker = new SearchVenueServiceInvoker(
					VenuesSelectionActivity.this);
			// This screen offers the category filter but no radius, so no radius limits the list.
			return vInvoker.searchVenues(location, selectedKeyword, getSelectedCategoryId(), null, pg);
		}

	}

	/**
	 * Every render starts a new task, and the pullToRefresh flag is not read. The returned
	 * register lets the framework follow that task's status.
	 */
	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean pullToRefresh,
			IRenderTypeInfo renderInfo) {
		RetrieveVenuesTask rvt = new RetrieveVenuesTask(renderInfo);
		rvt.execute();
		return rvt.getStatusUpdatorRegister();
	}

	/**
	 * Accumulates the venues from every page loaded so far; created in initVars and backed by the
	 * adapter that getCorrespondingAdapter creates.
	 */
	private MergableItemsWrapper<VenueInfoHeader, SearchVenueResult> mVenues;
	private ExtendedLinearLayout mvVenueHeader;

	@Override
	protected void assignViews() {
		// The cast requires the layout's venues_header to be an ExtendedLinearLayout; this screen
		// hides it.
		mvVenueHeader = (ExtendedLinearLayout) findViewById(R.id.venues_header);
		mvVenueHeader.setVisibility(View.GONE);
	}

	@Override
	protected void initVars() {
		// The wrapper is created here, but its adapter is not built until it is first needed.
		mVenues = new MergableItemsWrapper<VenueInfoHeader, SearchVenueResult>(
				VenueInfoHeader.class) {

			@Override
			public ItemsAdapterBase<VenueInfoHeader> getCorrespondingAdapter() {
				// The first call finds no adapter, so it builds one and installs it on the list;
				// later calls get that same adapter back, so new pages join the rows already
				// shown.
				ItemsAdapterBase<VenueInfoHeader> ret = (ItemsAdapterBase<VenueInfoHeader>) VenuesSelectionActivity.this.getAdapter();
				if (ret == null) {
					ret = new VenuesSelectionAdapter(getItemsProvider());
					VenuesSelectionActivity.this.setAdapter(ret);
				}
				return ret;
			}

		};
	}

	private class VenuesSelectionAdapter extends
			ItemsAdapterWithBehaviorsBase<VenueInfoHeader> {

		protected VenuesSelectionAdapter(
				ItemsAdapterBase.IItemsProvider<VenueInfoHeader> itemsProvider) {
			super(VenuesSelectionActivity.this,
					R.layout.item_venue_selection_msn, itemsProvider);
		}

		@Override
		public boolean supportsPaging() {
			// Offers paging only while the last search result reports that more venues are
			// available.
			return mVenues.getData().getHasMore();
		}

		@Override
		public boolean supportsRefresh() {
			// Refresh is turned off for this list, so reloading happens only through the
			// activity's refresh path.
			return false;
		}

		@Override
		protected View createNormalNewView(int index, ViewGroup parent) {
			return VenuesSelectionActivity.this.getLayoutInflater().inflate(
					R.layout.item_venue_selection_msn, parent, false);
		}

		@Override
		protected void fillNormalItemView(int index, View convertView,
				ViewGroup parent) {
			// A null item leaves the row's views as they were. Each child view is filled only if
			// it exists and has the expected type, so a layout without one of these ids still
			// works.
			VenueInfoHeader item = (VenueInfoHeader) getItem(index);
			if (item != null) {
				View vIcon = convertView.findViewById(R.id.venues_item_icon);
				if (vIcon != null && vIcon instanceof ExtendedImageView)
					((ExtendedImageView) vIcon).setImageRemoteUrl(
							item.getIcon(), null, VenuesSelectionActivity.this);
				
				View vName = convertView.findViewById(R.id.venues_item_title);
				if (vName != null && vName instanceof TextView)
					((TextView) vName).setText(item.getName());

				View vAddress = convertView.findViewById(R.id.venues_item_address);
				if (vAddress != null && vAddress instanceof TextView) {
					((TextView) vAddress).setVisibility(item.getAddress() == null || item.getAddress().trim().length() == 0 ? View.GONE : View.VISIBLE); 
					((TextView) vAddress).setText(item.getAddress());
				}
				
				// Address and distance are hidden when they are null or blank after trimming: an
				// address of "  " gives GONE, while "Main St" shows the row.
				View vDistance = convertView.findViewById(R.id.venues_item_distance);
				if (vDistance != null && vDistance instanceof TextView) {
					((TextView) vDistance).setVisibility(item.getDistance() == null || item.getDistance().trim().length() == 0 ? View.GONE : View.VISIBLE); 
					((TextView) vDistance).setText(item.getDistance());
				}
			}
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Reads the tapped row's venue from the adapter and puts its name and id under the public
		// keys, then sets RESULT_OK before finishing so the caller receives them.
		Intent intent = new Intent();
		intent.putExtra(SELECTED_VENUE_NAME, getAdapter().getItem(position)
				.getName());
		intent.putExtra(SELECTED_VENUE_ID, getAdapter().getItem(position)
				.getId());
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void finish() {
		// The animation is applied after super.finish, and every way out of this screen (Cancel or
		// a selection) goes through this method, so each plays the bottom-out animation.
		super.finish();
		overridePendingTransition(0,
				R.anim.animation_program_screen_bottom_out_msn);
	}
}
