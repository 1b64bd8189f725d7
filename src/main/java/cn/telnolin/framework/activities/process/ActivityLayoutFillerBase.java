package cn.telnolin.framework.activities.process;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityLayoutFiller;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;

/**
 * Basic implementation of {@linkplain IActivityLayoutFiller}. <br/>
 */
public abstract class ActivityLayoutFillerBase implements IActivityLayoutFiller
{
	//region Protected Abstract Methods
	/**
	 * Get the LayoutInflater used to inflate view from XML layout resource.
	 *
	 * @return The LayoutInflater to use.
	 */
	protected abstract LayoutInflater getInflater();

	/**
	 * Returns specific layout resource which should be use explicitly by the filler or null.<br/>
	 * {@linkplain #applyLayout()} will use this method to decide layout resource to applied, if {@linkplain #applyLayoutPattern()} returns a null view.
	 * @return The specific layout resource id.
	 */
	protected abstract Integer getSpecificLayoutResId();

	/**
	 * Returns the layout info supposed to filled by current filler if any.
	 *
	 * @return The layout info.
	 */
	protected abstract IPatternLayoutInfo getLayoutInfo();

	/**
	 * Returns which activity will this filler be used for.
	 *
	 * @return The target activity.
	 */
	protected abstract IActivityExtender getTargetActivity();
	//endregion

	//region IActivityLayoutFiller Members
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void applyLayout()
	{
		// The pattern hook takes priority. If it yields no view, the specific layout resource is
		// used instead. If both are null, no content view is set at all.
		View view = this.applyLayoutPattern();
		this.applyResult(view);
	}
	//endregion

	/**
	 * Allows the filler to implement the completly control for the apply layout.
	 * @return The complete view of current activity's layout.
	 */
	protected View applyLayoutPattern()
	{
		return null;
	}

	private void applyResult(View view)
	{
		if (view != null)
		{
			getTargetActivity().getActivity().setContentView(view);
		}
		else
		{
			// getSpecificLayoutResId is called twice here, so implementations should return the
			// same value on both calls.
			if (getSpecificLayoutResId() != null)
			{
				getTargetActivity().getActivity().setContentView(getSpecificLayoutResId());
			}
		}
	}

	/**
	 * Inflat layout into view group.
	 * @param layoutResId The layout resource id.
	 * @param optionalParent The optional parent view, can be null.
	 * @return The inflatted view.
	 */
	public final View inflatViewIntoOptionalContainer(int layoutResId, ViewGroup optionalParent)
	{
		// Passing false for attachToRoot lets the parent supply layout params while returning the
		// inflated view itself. Passing true would return the parent instead. The view is then
		// attached by hand.
		final View ret = this.getInflater().inflate(layoutResId, optionalParent, false);
		if (optionalParent != null)
		{
			optionalParent.addView(ret);
		}
		return ret;
	}

	/**
	 * Search and get the view group by id.
	 * @param parentView The parent view for the search, can be null and activity's root view will be used.
	 * @param id The id of the target view.
	 * @return The target view.
	 */
	public final ViewGroup retrieveViewGroupById(View parentView, Integer id)
	{
		ViewGroup ret = null;
		if (parentView == null)
		{
			// A null parent means the whole window is searched, starting from the decor view.
			parentView = this.getTargetActivity().getActivity().getWindow().getDecorView();
		}

		if (id != null)
		{
			View v = parentView.findViewById(id);
			// A match that is not a ViewGroup gives null, the same result as no match or a null
			// id.
			if (v != null && v instanceof ViewGroup)
			{
				ret = (ViewGroup)v;
			}
		}

		return ret;
	}
}
