/*
 * Layout filler that supplies fixed values: the target activity, an optional specific layout
 * resource id and the pattern layout info as given at construction. It also supplies a layout
 * inflater resolved once for that activity.
 */
package cn.telnolin.framework.activities.process;

import android.view.LayoutInflater;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;

/**
 * An {@link ActivityLayoutFillerBase} implementation that only holds the
 * values it was created with.
 */
public class EmptyActivityLayoutFiller extends ActivityLayoutFillerBase {
	private final IActivityExtender targetActivity;
	private final Integer specificLayoutResId;
	private final IPatternLayoutInfo layoutInfo;
	private final LayoutInflater inflater;

	/**
	 * Initializes an instance of the {@link EmptyActivityLayoutFiller} class.
	 */
	public EmptyActivityLayoutFiller(IActivityExtender activity,
			Integer specificLayoutResId, IPatternLayoutInfo layoutInfo) {
		// Only the activity is required; the layout resource id and layout info may be null.
		ExceptionUtil.assertArgumentNotNull(activity, "activity");
		targetActivity = activity;
		this.specificLayoutResId = specificLayoutResId;
		this.layoutInfo = layoutInfo;
		// The inflater is fetched eagerly from the application's system service center, so that
		// application instance must be available when the filler is built.
		inflater = ApplicationWithCenterHub.getInstance()
				.getSystemServiceCenter().getLayoutInflater(activity.getActivity());
	}

	@Override
	protected final IActivityExtender getTargetActivity() {
		return targetActivity;
	}

	@Override
	protected final Integer getSpecificLayoutResId() {
		return specificLayoutResId;
	}

	@Override
	protected IPatternLayoutInfo getLayoutInfo() {
		return layoutInfo;
	}

	@Override
	protected LayoutInflater getInflater() {
		return inflater;
	}
}
