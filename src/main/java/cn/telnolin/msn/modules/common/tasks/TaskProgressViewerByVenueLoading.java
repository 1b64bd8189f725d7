/*
 * Shows a loading layout in a popup under the search frame of a VenuesActivity when a task starts.
 * Only startingExecution acts. It requires an Activity that implements
 * IActivityExtenderWithPatternLayout and whose layout info is a DefaultBasicPatternLayoutInfo, and
 * each call inflates a new layout and opens a new popup. setProgress, setCancelCallback and
 * executionFinished all have empty bodies.
 */
package cn.telnolin.msn.modules.common.tasks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.venue.VenuesActivity;
import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicPatternLayoutInfo;
import cn.telnolin.shared.helpers.misc.IViewCreator;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewerBase;
import cn.telnolin.shared.suites.misc.widgets.ExtendedListView;

public class TaskProgressViewerByVenueLoading extends TaskProgressViewerBase {

	private View view;
	private View faliedView;
	private IViewCreator loadingViewCreator;
	private IViewCreator errorViewCreator;
	private boolean isFriendsLoading;

	public TaskProgressViewerByVenueLoading(boolean isFriendsLoading) {

		this.loadingViewCreator = new IViewCreator() {
			@Override
			public View createView(Context context, ViewGroup parent) {

				return ApplicationWithCenterHub
						.getInstance()
						.getSystemServiceCenter()
						.getLayoutInflater(context)
						.inflate(R.layout.task_progress_view_loading_msn,
								parent, false);
			}
		};
		this.errorViewCreator = new IViewCreator() {
			@Override
			public View createView(Context context, ViewGroup parent) {
				return ApplicationWithCenterHub
						.getInstance()
						.getSystemServiceCenter()
						.getLayoutInflater(context)
						.inflate(
								R.layout.task_progress_view_loading_error_by_network_msn,
								parent, false);
			}
		};
		this.isFriendsLoading = isFriendsLoading;
	}

	@Override
	public void setProgress(Long currentProgress, Long totalProgress) {
	}

	@Override
	public void setCancelCallback(IProgressViewer.ICancelCallback callback) {
	}

	@Override
	public void startingExecution(Context context) {
		this.initView(context);
	}

	private void initView(final Context context) {

		if (context != null && context instanceof Activity
				&& context instanceof IActivityExtenderWithPatternLayout) {
			IPatternLayoutInfo patternLayoutInfo = ((IActivityExtenderWithPatternLayout) context)
					.getPatternLayoutInfo();
			if (patternLayoutInfo instanceof DefaultBasicPatternLayoutInfo) {
				// Inflated with a null parent, so the root gets no layout params from a container;
				// the PopupWindow gives it the width and height passed below.
				View view = ((Activity) context).getLayoutInflater().inflate(
						R.layout.task_progress_view_loading_msn, null);
				// The popup is as wide as the screen. Its height is the height of the
				// ExtendedListView that holds the search frame minus the frame's bottom. The casts require
				// the context to be a VenuesActivity whose search frame sits in an
				// ExtendedListView; any other activity throws ClassCastException.
				PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
						((ExtendedListView) ((VenuesActivity) context)
								.getSearchFrame().getParent())
								.getHeight()
								- ((VenuesActivity) context)
										.getSearchFrame()
										.getBottom());
				// Anchored directly under the search frame with no x or y offset. For example,
				// with a list 1200 px tall and the frame's bottom at 200, the popup is 1000 px
				// tall and covers the list from 200 down to 1200.
				pop.showAsDropDown(
						((VenuesActivity) context).getSearchFrame(),
						0, 0);			

				
			}

		}
	}

	/**
	 * The result type and extra info are not examined.
	 */
	@Override
	public void executionFinished(Context context,
			ProgressResultType resultType,
			IProgressViewer.IProgressResultExtraInfo resultExtraInfo) {

	}
}
