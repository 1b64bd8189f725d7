/*
 * Shows a loading panel in the body of the host activity's basic pattern layout while a task runs.
 * If the task fails, it also shows an error panel with the task's display message and a retry
 * link. startingExecution finds or adds the loading panel and fills its text. executionFinished
 * adds the error panel only for a TaskErrorInfo result, then hides the loading panel for any
 * result. Both steps do nothing unless the context is an Activity that implements
 * IActivityExtenderWithPatternLayout and whose layout info is a DefaultBasicPatternLayoutInfo; the
 * loading view stored between them is their only shared state.
 */
package cn.telnolin.msn.modules.common.tasks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.tasks.TaskErrorInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.msn.R;
import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicPatternLayoutInfo;
import cn.telnolin.shared.helpers.misc.IViewCreator;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewerBase;

public class TaskProgressViewerByLoading extends TaskProgressViewerBase {

	/**
	 * Loading panel set by initView and hidden by executionFinished; it stays null when the
	 * context checks fail, and executionFinished then skips the hide.
	 */
	private View view;
	/**
	 * Error panel from the latest failed run; the retry listener reaches it through this field to
	 * hide it.
	 */
	private View faliedView;
	/**
	 * Handed to findOrAddViewInBody; inflate with attachToRoot false takes layout params from the
	 * parent but leaves attaching the view to the layout info.
	 */
	private IViewCreator loadingViewCreator;
	private IViewCreator errorViewCreator;
	/**
	 * Shows the loding_first and loding_wait lines when true; only the boolean constructor sets
	 * it, so the other two constructors leave it false and those lines hidden.
	 */
	private boolean isFriendsLoading;
	/**
	 * Custom loading text; null keeps whatever text the layout already holds.
	 */
	private String loadMsg;

	public TaskProgressViewerByLoading(boolean isFriendsLoading) {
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

	public TaskProgressViewerByLoading(String loadMsg) {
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
		this.loadMsg = loadMsg;
	}

	/**
	 * Resolves the string resource id once, here, so the context is needed only now; a null id
	 * leaves loadMsg null and the layout's own text is shown.
	 */
	public TaskProgressViewerByLoading(Context context, Integer loadMsg) {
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
		// The context must be non-null, as asserted before it is used to read the resource.
		ExceptionUtil.assertArgumentNotNull(context, "context");
		this.loadMsg = loadMsg == null ? null : context.getResources()
				.getString(loadMsg);
	}

	/**
	 * Progress counts and the cancel callback are ignored, so the panel shows neither a percentage
	 * nor a cancel control.
	 */
	@Override
	public void setProgress(final Long currentProgress,
			final Long totalProgress) {
	}

	@Override
	public void setCancelCallback(final IProgressViewer.ICancelCallback callback) {
	}

	@Override
	public void startingExecution(final Context context) {
		this.initView(context);
	}

	private void initView(final Context context) {

		if (context != null && context instanceof Activity
				&& context instanceof IActivityExtenderWithPatternLayout) {
			final IPatternLayoutInfo patternLayoutInfo = ((IActivityExtenderWithPatternLayout) context)
					.getPatternLayoutInfo();
			if (patternLayoutInfo instanceof DefaultBasicPatternLayoutInfo) {
				final DefaultBasicPatternLayoutInfo basicPatternLayoutInfo = ((DefaultBasicPatternLayoutInfo) patternLayoutInfo);

				this.view = basicPatternLayoutInfo.findOrAddViewInBody(
						R.id.loading, this.loadingViewCreator);
				// Made visible on every start, in case a panel hidden by an earlier run is found
				// again rather than created.
				this.view.setVisibility(View.VISIBLE);
				// An empty listener makes the panel clickable, so taps on it are consumed instead
				// of reaching the views beneath it while loading.
				this.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				TextView loadView = (TextView) this.view
						.findViewById(R.id.loding_id);
				// Only a non-null message overrides the layout text; for example, the resource
				// constructor given a null id keeps the default.
				if (this.loadMsg != null) {
					loadView.setText(this.loadMsg);
				}

				TextView firstLoadView = (TextView) this.view
						.findViewById(R.id.loding_first);
				TextView waitLoadView = (TextView) this.view
						.findViewById(R.id.loding_wait);
				firstLoadView.setVisibility(this.isFriendsLoading ? View.VISIBLE
						: View.GONE);
				waitLoadView.setVisibility(this.isFriendsLoading ? View.VISIBLE
						: View.GONE);
			}
		}
	}

	@Override
	public void executionFinished(final Context context,
			final ProgressResultType resultType,
			final IProgressViewer.IProgressResultExtraInfo resultExtraInfo) {

		// An error panel needs a TaskErrorInfo result and the same activity checks as initView;
		// any other result goes straight to hiding the loading panel.
		if (resultExtraInfo instanceof TaskErrorInfo && context != null
				&& context instanceof Activity
				&& context instanceof IActivityExtenderWithPatternLayout) {
			final IPatternLayoutInfo patternLayoutInfo = ((IActivityExtenderWithPatternLayout) context)
					.getPatternLayoutInfo();
			if (patternLayoutInfo instanceof DefaultBasicPatternLayoutInfo) {
				final DefaultBasicPatternLayoutInfo basicPatternLayoutInfo = ((DefaultBasicPatternLayoutInfo) patternLayoutInfo);
				
				this.faliedView = basicPatternLayoutInfo.findOrAddViewInBody(
						R.id.error, this.errorViewCreator);
				TextView again = (TextView) this.faliedView
						.findViewById(R.id.error_text3);
				TextView errorMessage = (TextView) this.faliedView
						.findViewById(R.id.error_text2);
				// The message comes from the TaskErrorInfo display text.
				errorMessage
						.setText(((TaskErrorInfo) resultExtraInfo).getDisplayMessage());

				// Underlines the retry text through its Paint so that it reads as a link.
				again.getPaint().setUnderlineText(true);
				// Retry hides the error panel and asks the activity to refresh with a null
				// argument; the loading panel is not reshown here.
				again.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						faliedView.setVisibility(View.GONE);
						((IActivityExtenderWithPatternLayout) context)
								.refresh(null);
					}
				});

				// Like the loading panel, the error panel consumes taps so that the content
				// beneath it cannot be used until retry.
				this.faliedView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				this.faliedView.setVisibility(View.VISIBLE);

			}
		}
		// Runs for every result type when a loading panel was added, after any error panel has
		// been made visible.
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
}
