/*
 * Controls rendering of an activity extender. initiallyRender and refresh both go through
 * executeRender, which under lockRender records the render type, fires preRender, sets the
 * rendering flag and asks the rendable to render. If a status register is returned, it is watched;
 * once its operation finishes, the flag is cleared and renderCompleted fires only once for that
 * register. Both steps are skipped while the activity is finishing. Event listeners live in the
 * shared event hub under fixed names.
 */
package cn.telnolin.framework.activities.process;

import cn.telnolin.framework.activities.extenders.ActivityRenderEventArgs;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.CommonEventListenerBase;
import cn.telnolin.framework.utilities.event.EventArgs;

/**
 * <p>
 * The class that provides render control for the activity.
 * </p>
 *
 * @param <TPatternLayout>
 *            The type of the {@link IPatternLayoutInfo}.
 */
public class ActivityRederingController<TPatternLayout extends IPatternLayoutInfo> {
	/**
	 * Java monitors are reentrant, so checkClearRefreshing can lock this again while executeRender
	 * still holds it.
	 */
	private final Object lockRender = new Object();
	private boolean rendering;
	private IRenderTypeInfo latestRenderTypeInfo;
	private final IActivityExtenderWithPatternLayout<TPatternLayout> activity;
	private final ActivityExtenderBridge.IRendableInternal rendable;
	private final ActivityEventHandlerHub<TPatternLayout> eventHub;

	/**
	 * Initializes an instance of the
	 * {@link ActivityRederingController}<TPatternLayout> class.
	 */
	public ActivityRederingController(
			IActivityExtenderWithPatternLayout<TPatternLayout> activity,
			ActivityExtenderBridge.IRendableInternal rendable,
			ActivityEventHandlerHub<TPatternLayout> eventHub) {
		ExceptionUtil.assertArgumentNotNull(activity, "activity");
		ExceptionUtil.assertArgumentNotNull(rendable, "rendable");
		ExceptionUtil.assertArgumentNotNull(eventHub, "eventHub");
		this.activity = activity;
		this.rendable = rendable;
		this.eventHub = eventHub;
	}

	private boolean isActionsForbidden() {
		return activity.getActivity().isFinishing();
	}

	public void initiallyRender() {
		executeRender(false, null);
	}

	/**
	 * Returns false when the activity is finishing, or when a render is running and the activity
	 * does not allow overlapping renders.
	 */
	public boolean refresh(IRenderTypeInfo renderTypeInfo) {
		return executeRender(true, renderTypeInfo);
	}

	private boolean allowRender() {
		return !rendering || activity.allowRenderWhenRendering();
	}

	private boolean executeRender(boolean isRefresh,
			final IRenderTypeInfo renderTypeInfo) {
		boolean ret = false;
		if (!isActionsForbidden()) {
			synchronized (lockRender) {
				if (allowRender()) {
					// Set before preRender fires, so its listeners already see the new value
					// through getLatestRenderTypeInfo; initiallyRender stores null here.
					latestRenderTypeInfo = renderTypeInfo;
					firePreRender(isRefresh, renderTypeInfo);
					rendering = true;
					LogUtil.v(
							activity,
							"Activity get in rendering with (isRefrech=%s) in task %d...",
							isRefresh, activity.getActivity().getTaskId());
					// A null register means there is nothing to wait for, and the check below
					// completes the render at once.
					final IActivityRenderingExtension.StatusListenerRegisterBase updatorRegister = rendable
							.render(isRefresh, renderTypeInfo);
					registerRefreshingStatusUpdator(updatorRegister, isRefresh,
							renderTypeInfo);
					ret = true;
				}
			}
		}
		return ret;
	}

	private void registerRefreshingStatusUpdator(
			final IActivityRenderingExtension.StatusListenerRegisterBase updatorRegister,
			final boolean isRefresh, final IRenderTypeInfo renderTypeInfo) {
		if (updatorRegister != null) {
			updatorRegister.registerListener(activity,
					new CommonEventListenerBase() {
						@Override
						public void onEvent(Object sender, EventArgs args) {
							checkClearRefreshing(updatorRegister, isRefresh,
									renderTypeInfo);
						}
					});
		}
		// Also checked right away, in case the operation finished before the listener was
		// attached; the status-updated flag stops a second completion when the listener later
		// fires.
		checkClearRefreshing(updatorRegister, isRefresh, renderTypeInfo);
	}

	private void checkClearRefreshing(
			final IActivityRenderingExtension.StatusListenerRegisterBase updatorRegister,
			final boolean isRefresh, final IRenderTypeInfo renderTypeInfo) {
		// If the activity began finishing meanwhile, the rendering flag stays set and no
		// completion event fires.
		if (!isActionsForbidden()) {
			synchronized (lockRender) {
				// && binds tighter than ||, so completion happens when there is no register, or
				// when its operation is finished and its status is not yet marked updated.
				if (updatorRegister == null
						|| !updatorRegister.isStatusUpdated()
						&& updatorRegister.isOperationFinished()) {
					rendering = false;
					if (updatorRegister != null) {
						updatorRegister.setStatusUpdated(true);
					}
					fireRenderCompleted(isRefresh, renderTypeInfo);
					LogUtil.v(activity,
							"Activity refreshing finished in task %d...",
							activity.getActivity().getTaskId());
				}
			}
		}
	}

	public boolean isRendering() {
		return rendering;
	}

	public void addOnPreRenderListener(IDisposableHost host,
			ActivityRenderEventListenerBase listener) {
		// The event name must stay identical to the one used in removeOnPreRenderListener and
		// firePreRender.
		eventHub.addListenerToEvent("preRender",
				host, listener);
	}

	public void removeOnPreRenderListener(
			ActivityRenderEventListenerBase listener) {
		eventHub.removeListenerFromEvent(
				"preRender", listener);
	}

	public void addOnRenderCompletedListener(IDisposableHost host,
			ActivityRenderEventListenerBase listener) {
		eventHub.addListenerToEvent(
				"renderCompleted", host,
				listener);
	}

	public void removeOnRenderCompletedListener(
			ActivityRenderEventListenerBase listener) {
		eventHub.removeListenerFromEvent(
				"renderCompleted", listener);
	}

	public void firePreRender(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
		eventHub.fireEvent(
				"preRender",
				new ActivityRenderEventArgs(isRefresh, renderTypeInfo));
	}

	public void fireRenderCompleted(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo) {
		eventHub.fireEvent(
				"renderCompleted",
				new ActivityRenderEventArgs(isRefresh, renderTypeInfo));
	}

	/**
	 * Rejected refresh calls leave this unchanged, since it is only written after allowRender
	 * passes.
	 */
	public IRenderTypeInfo getLatestRenderTypeInfo() {
		return latestRenderTypeInfo;
	}
}
