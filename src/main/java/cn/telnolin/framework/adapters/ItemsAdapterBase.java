package cn.telnolin.framework.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;

import java.util.List;

/**
 * This is an <em>universal</em> superclass for all regular list adapters.
 * 
 * @param <TItem>
 *            The type of the item in the list.
 */
public abstract class ItemsAdapterBase<TItem> extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private Integer itemLayoutResId;
	private IItemsProvider<TItem> itemsProvider;
	private final IDisposableHost disposableHost;

	/**
	 * Initializes an instance of {@link ItemsAdapterBase}
	 * <code>&lt;TItem&gt;</code> class.
	 *
	 * @param context
	 *            The {@link Context} that this adapter works under.
	 * @param itemLayoutResId
	 *            The resource ID of the layout of each item.
	 * @param items
	 *            The items.
	 */
	protected ItemsAdapterBase(Context context, Integer itemLayoutResId,
			final List<TItem> items) {
		// The provider hands back the same list instance every time, so changes to that list show
		// up on the next getCount or getItem call.
		this(context, itemLayoutResId, new IItemsProvider<TItem>() {
			@Override
			public List<TItem> obtainItems() {
				return items;
			}
		});
	}

	/**
	 * Initializes an instance of {@link ItemsAdapterBase}
	 * <code>&lt;TItem&gt;</code> class.
	 *
	 * @param context
	 *            The {@link Context} that this adapter works under.
	 * @param itemLayoutResId
	 *            The resource ID of the layout of each item.
	 * @param itemsProvider
	 *            The items provider.
	 */
	protected ItemsAdapterBase(Context context, Integer itemLayoutResId,
			IItemsProvider<TItem> itemsProvider) {
		// Only the context is required. A null provider or null list reads as empty, and a null
		// layout ID means no view is inflated.
		ExceptionUtil.assertArgumentNotNull(context, "context");

		this.context = context;
		this.itemLayoutResId = itemLayoutResId;
		this.itemsProvider = itemsProvider;
		disposableHost = ApplicationWithCenterHub
				.getInstance()
				.getGlobalOperationCenter(
						context instanceof IDisposableWithRoutine ? (IDisposableWithRoutine) context
								: null).createDefaultDisposableHost();
	}

	public final Context getContext() {
		return context;
	}

	public final IDisposableHost getDisposableHost() {
		return disposableHost;
	}

	public final IItemsProvider<TItem> getItemsProvider() {
		return itemsProvider;
	}

	public void setItemsProvider(IItemsProvider<TItem> itemsProvider) {
		this.itemsProvider = itemsProvider;
	}

	public final List<TItem> getItems() {
		return itemsProvider == null ? null : itemsProvider.obtainItems();
	}

	@Override
	public int getCount() {
		List<TItem> items = getItems();
		return items == null ? 0 : items.size();
	}

	@Override
	public TItem getItem(int position) {
		List<TItem> items = getItems();
		// For a non-null list, a position out of range throws as List.get does.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the position, so an item's ID changes when items are inserted or removed
		// before it.
		return position;
	}

	/**
	 * Return false to inflate a fresh view on every call instead of reusing convertView.
	 */
	protected boolean allowReuseItemView() {
		return true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		// With no layout ID, createNewView returns null and getView returns null without filling.
		// Such subclasses must override createNewView.
		if (ret == null || !allowReuseItemView()) {
			ret = createNewView(position, parent);
		}
		if (ret != null) {
			fillItemView(position, ret, parent);
		}
		return ret;
	}

	protected View createNewView(int position, ViewGroup root) {
		View ret = null;
		if (itemLayoutResId != null) {
			// The root only supplies layout parameters. Attaching the view is left to the list, so
			// attachToRoot stays false.
			ret = getLayoutInflater().inflate(itemLayoutResId, root, false);
		}
		return ret;
	}

	protected final LayoutInflater getLayoutInflater() {
		if (layoutInflater == null) {
			synchronized (this) {
				if (layoutInflater == null) {
					layoutInflater = ApplicationWithCenterHub.getInstance()
							.getSystemServiceCenter().getLayoutInflater(context);
				}
			}
		}
		return layoutInflater;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		disposableHost.dispose(false);
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		disposableHost.dispose(false);
	}

	/**
	 * Fills data in the item view.
	 *
	 * @param position
	 *            The position of the item view.
	 * @param convertView
	 *            The item view.
	 * @param parent
	 *            The parent view.
	 */
	protected abstract void fillItemView(int position, View convertView,
			ViewGroup parent);

	public interface IItemsProvider<TItem> {
		List<TItem> obtainItems();
	}
}
