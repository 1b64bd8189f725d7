/*
 * Abstract base for basic pattern layout info. It supplies the default definition and no-op
 * navigation infos, leaves header info to subclasses, and creates an ActivityBasicLayoutFiller
 * bound to its stored target activity. setTargetActivity must be called before createLayoutFiller
 * or any container lookup. Each container getter searches that activity for an id taken from a
 * definition. It returns null when the activity, the definition or a ViewGroup with that id is
 * absent. Because getLayoutDefinition returns a new object per call, every helper builds fresh
 * definitions.
 */
package cn.telnolin.shared.activities.process.basiclayout;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.shared.helpers.WidgetHelper;
import cn.telnolin.shared.helpers.misc.IViewCreator;
import cn.telnolin.shared.suites.misc.widgets.ClippedEdgeLayout;

/**
 * Helper class to simplify implementation of {@link IBasicPatternLayoutInfo} <br/>
 * Default implementation does nothing to the layout other than inflating the layout pattern.
 */
public abstract class DefaultBasicPatternLayoutInfo implements IBasicPatternLayoutInfo {

	/**
	 * Null until setTargetActivity is called; the filler's constructor asserts it is non-null.
	 */
	private IActivityExtender targetActivity;

	@Override
	public IActivityExtender getTargetActivity() {
		return targetActivity;
	}

	@Override
	public void setTargetActivity(IActivityExtender activity) {
		targetActivity = activity;
	}

	@Override
	public DefaultBasicPatternLayoutDefinition getLayoutDefinition() {
		return new DefaultBasicPatternLayoutDefinition();
	}

	@Override
	public abstract DefaultBasicHeaderInfo getHeaderInfo();

	@Override
	public DefaultBasicNavigationInfo getLeftNavigation() {
		return new DefaultBasicNavigationInfo();
	}

	@Override
	public DefaultBasicNavigationInfo getRightNavigation() {
		return new DefaultBasicNavigationInfo();
	}

	/**
	 * Null here means the filler's delay-show listeners never change any visibility.
	 */
	@Override
	public ViewGroup getDelayShowArea() {
		return null;
	}

	/**
	 * Returns null unless the argument is an IBasicPatternLayoutInfo. The filler reads the passed
	 * info, not necessarily this object, but always uses this object's target activity.
	 */
	@Override
	public ActivityBasicLayoutFiller createLayoutFiller(Integer specificLayoutResId,
			IPatternLayoutInfo layoutInfo) {
		ActivityBasicLayoutFiller ret = null;
		if (layoutInfo instanceof IBasicPatternLayoutInfo) {
			ret = new ActivityBasicLayoutFiller(getTargetActivity(), specificLayoutResId,
					((IBasicPatternLayoutInfo) layoutInfo));
		}

		return ret;
	}

	// helpers
	protected final DefaultBasicHeaderDefinition getHeaderDefinition() {
		// Calls getLayoutDefinition twice, so the null guard only helps overrides that return null
		// consistently.
		return getLayoutDefinition() == null
				? null
				: getLayoutDefinition().getHeaderDefinition();
	}

	protected final IBasicNavigationDefinition getLeftNavigationDefinition() {
		return getLayoutDefinition() == null
				? null
				: getLayoutDefinition().getLeftNavigationDefinition();
	}

	protected final IBasicNavigationDefinition getRightNavigationDefinition() {
		return getLayoutDefinition() == null
				? null
				: getLayoutDefinition().getRightNavigationDefinition();
	}

	/**
	 * Uses Activity.findViewById, so it finds the container only after the inflated pattern is
	 * part of the activity's window content.
	 */
	public final ViewGroup getHeaderContainer() {
		ViewGroup ret = null;

		IActivityExtender iact = getTargetActivity();
		Activity act = iact == null ? null : iact.getActivity();
		DefaultBasicHeaderDefinition header = getHeaderDefinition();

		if (act != null && header != null) {
			View v = act.findViewById(header.getHeaderContainerId());
			if (v != null && v instanceof ViewGroup) {
				ret = (ViewGroup) v;
			}
		}

		return ret;
	}

	/**
	 * Shared by the left and right getters; a null definition or an id that is not a ViewGroup
	 * yields null.
	 */
	private ViewGroup getNavigationContainer(IBasicNavigationDefinition nav) {
		ViewGroup ret = null;

		IActivityExtender iact = getTargetActivity();
		Activity activity = iact == null ? null : iact.getActivity();

		if (activity != null && nav != null) {
			View v = activity.findViewById(nav.getNavigationContainerId());
			if (v != null && v instanceof ViewGroup) {
				ret = (ViewGroup) v;
			}
		}

		return ret;
	}

	public final ViewGroup getLeftNavigationContainer() {
		return getNavigationContainer(getLeftNavigationDefinition());
	}

	public final ViewGroup getRightNavigationContainer() {
		return getNavigationContainer(getRightNavigationDefinition());
	}

	public final ViewGroup getRootContainer() {
		ViewGroup ret = null;

		IActivityExtender iact = getTargetActivity();
		Activity activity = iact == null ? null : iact.getActivity();
		DefaultBasicPatternLayoutDefinition def = getLayoutDefinition();

		if (activity != null && def != null) {
			View v = activity.findViewById(def.getRootContainerId());
			if (v != null && v instanceof ViewGroup) {
				ret = (ViewGroup) v;
			}
		}

		return ret;
	}

	public final ViewGroup getBodyContainer() {
		ViewGroup ret = null;

		IActivityExtender iact = getTargetActivity();
		Activity activity = iact == null ? null : iact.getActivity();
		DefaultBasicPatternLayoutDefinition def = getLayoutDefinition();

		if (activity != null && def != null) {
			View v = activity.findViewById(def.getBodyContainerId());
			if (v != null && v instanceof ViewGroup) {
				ret = (ViewGroup) v;
			}
		}

		return ret;
	}

	/**
	 * The body container may be null here, for example before the pattern is attached, and is
	 * passed on to WidgetHelper as is.
	 */
	public final View findOrAddViewInBody(int id, IViewCreator viewCreator) {
		return WidgetHelper.findOrAddViewInContainer(id, getBodyContainer(), viewCreator);
	}

	public final View findOrAddViewInRoot(int id, IViewCreator viewCreator) {
		return WidgetHelper.findOrAddViewInContainer(id, getRootContainer(), viewCreator);
	}

	/**
	 * Applies only when the body container is a ClippedEdgeLayout; otherwise, including when it is
	 * null, the filter is ignored.
	 */
	public final void setBodyColorFilter(ColorFilter colorFilter) {
		ViewGroup vg = getBodyContainer();
		if (vg instanceof ClippedEdgeLayout) {
			((ClippedEdgeLayout) vg).setColorFilter(colorFilter);
		}
	}
}
