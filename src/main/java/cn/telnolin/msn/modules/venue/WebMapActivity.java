/*
 * Shows a map page in a web view and adds the view's pixel size to the URL as "&size=WxH". Once
 * rendering completes, the display size is stored as a fallback. If the web view is a
 * CustomWebView, a measure listener is registered to wake a background task that waits on mLock
 * for a bounded time. The task then uses the view's measured size on the UI thread and loads the
 * URL. The loading indicator stays visible until onLoadComplete finishes it.
 */
package cn.telnolin.msn.modules.venue;

import android.app.Activity;
import android.view.View;

import cn.telnolin.framework.activities.extenders.ActivityRenderEventArgs;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerByLoading;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.features.webbrowsers.CommonWebViewerActivity;
import cn.telnolin.shared.suites.misc.widgets.CustomWebView;
import cn.telnolin.shared.suites.misc.widgets.OnMeasureCompleteListener;

public class WebMapActivity extends CommonWebViewerActivity {
	/**
	 * Map size in pixels, set to the display size in the render-completed listener and replaced by
	 * the view's measured size when that size is nonzero.
	 */
	private int mW;
	private int mH;
	/**
	 * Shared by the task's wait and the measure listener's notify, which both synchronize on it.
	 */
	private Object mLock = new Object();
	/**
	 * For example, a width of 480 and a height of 800 produce "&size=480x800".
	 */
	private static final String REQUEST_MAP_SIZE_FORMAT = "&size=%dx%d";
	private loadMapTask mTask;
	
	private class loadMapTask extends TaskBase<Void, Void> {

		protected loadMapTask() {
			super(WebMapActivity.this, new TaskProgressViewerByLoading(false));
		}

		@Override
		protected Void doExecute() throws Exception {
			// Give the web view a chance to be measured before sizing the map
			if (getWebView().getWidth() == 0 || getWebView().getHeight() == 0) {
				// The wait is bounded by the 3000 limit passed to ThreadUtil.waitObject, so the
				// map still loads, at the fallback size, if no measure notification arrives.
				synchronized (mLock) {
					ThreadUtil.waitObject(mLock, 3000);
				}
			}
			
			// The web view's size is read and the load is started on the UI thread, not on the
			// task's thread.
			runOnUi(new Runnable() {

				@Override
				public void run() {
					// Width and height fall back separately: a measured width of 0 with a height
					// of 600 keeps the display width but uses 600.
					if (getWebView().getWidth() != 0)
						mW = getWebView().getWidth();
					if (getWebView().getHeight() != 0)
						mH = getWebView().getHeight();
					getWebView().loadUrl(
							url + StringUtil.formatInvariant(
									REQUEST_MAP_SIZE_FORMAT, mW, mH));
				}

			});

			return null;
		}

		@Override
		protected boolean requiresRemoveProgressViewerByDefault() {
			// Returns false so the loading viewer stays up after doExecute returns; onLoadComplete
			// closes it once the page has finished loading.
			return false;
		}

	};

	public WebMapActivity() {
		this.addOnRenderCompletedListener(this,
				new ActivityRenderEventListenerBase() {

					@Override
					public void onEvent(IActivityExtender sender,
							ActivityRenderEventArgs args) {
						// The display size is the fallback in case the web view reports 0 for its
						// width or height.
						mW = ApplicationWithCenterHub.getInstance()
								.getConfigurationCenter().getDefaultDisplay()
								.getWidth();
						mH = ApplicationWithCenterHub.getInstance()
								.getConfigurationCenter().getDefaultDisplay()
								.getHeight();
						
						if (getWebView() instanceof CustomWebView) {
							((CustomWebView)getWebView()).setOnMeasureCompleteListener(new OnMeasureCompleteListener() {
								
								@Override
								public void onMeasureComplete(View v) {
									synchronized (mLock) {
										ThreadUtil.notifyObject(mLock);
									}
								}

							});		
						
							// The task starts only for a CustomWebView, because only that type can
							// signal that measuring is complete; any other web view type gets
							// neither the task nor the sized URL load.
							mTask = new loadMapTask();
							mTask.execute();
						}

					}
				});
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_web_map_msn;
	}

	@Override
	protected int getWebViewId() {
		return R.id.map_web;
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean pullToRefresh,
			IRenderTypeInfo renderInfo) {
		// Returns null because there is no render task; the load is started by the
		// render-completed listener instead.
		return null;
	}

	@Override
	protected void onLoadComplete() {
		// mTask is null when no task was started, and then there is no progress viewer to finish.
		if (mTask != null)
			mTask.notifyProgressViewerFinish(ProgressResultType.SUCCESS);
	}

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
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Back runs through BackAction instead of finish.
								BackAction back = new BackAction(
										WebMapActivity.this);
								back.executeAction(PredefinedActionSenderKind.NAVIGATION);
							}
						};
					}

					@Override
					public Integer getTextResId() {
						return R.string.text_common_back_shared;
					}

					@Override
					public int getNavigationPartLayoutResId() {
						return R.layout.pattern_part_navigation_back_shared;
					}

				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {

					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_venues_detail_map_msn;
					}

				};
			}

		};
	}
	
	/**
	 * Launches the shared web viewer with this class as the target, and desUrl becomes the page to
	 * show.
	 */
	public static void comeToMe(Activity context, String desUrl) {
		CommonWebViewerActivity.comeToMe(context, false, null, null, desUrl, null,
				WebMapActivity.class);
	}

}
