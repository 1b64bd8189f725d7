package cn.telnolin.framework.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.core.ApplicationWithCenterHub;

/**
 * <p>
 * The base class for binding data.
 * </p>
 * <p>
 * We use this class to decouple
 * {@link ItemsAdapterBase}<code>&lt;TItem&gt;</code> and the logic of preparing
 * {@linkplain android.view.View} instance from
 * {@link ItemsAdapterBase}<code>&lt;TItem&gt;</code> class.
 * </p>
 *
 * @param <TItem>
 *            The type of the item where the {@link View} instances will be
 *            bound.
 */
public abstract class DataBinderBase<TItem> {

	private LayoutInflater layoutInflater;
	private IActivityExtender hostingActivity;

	/**
	 * Initializes an instance of {@link DataBinderBase}<code>&lt;TItem&gt;</code> class.
	 */
	public DataBinderBase(IActivityExtender hostingActivity) {
		// Not null-checked here, but getLayoutInflater() dereferences it on first use.
		this.hostingActivity = hostingActivity;
	}

	protected final IActivityExtender getHostingActivity() {
		return hostingActivity;
	}

	/**
	 * Created on first use under a lock on this binder, then reused for the binder's lifetime.
	 * Later calls skip the lock once the field is set.
	 */
	protected final LayoutInflater getLayoutInflater() {
		if (layoutInflater == null) {
			synchronized (this) {
				if (layoutInflater == null) {
					layoutInflater = ApplicationWithCenterHub.getInstance()
							.getSystemServiceCenter().getLayoutInflater(hostingActivity.getActivity());
				}
			}
		}
		return layoutInflater;
	}

	/**
	 * Binds the data in the specified item to a {@link View}.
	 *
	 * @param bindingSource
	 *            The binding source that the data is from.
	 * @param root
	 *            The parent {@link View}.
	 * @param viewExistingAndNeedsRefill
	 *            Whether the view already exists and needs to be refilled.
	 * @return The bound {@link View}.
	 */
	public abstract View bindData(TItem bindingSource, ViewGroup root,
								  boolean viewExistingAndNeedsRefill);

	/**
	 * Fill data for the pre-created, not bound view.
	 * @param view The view that should be bound.
	 * @param bindingSource The binding source that the data is from.
	 * @param parent The parent view of the pre-created view.
     */
	public abstract void fillView(View view, TItem bindingSource, ViewGroup parent);
}
