/*
 * Holds a list's current PagingData and runs the import pipeline under the object's monitor.
 * importData calls the pre hook, the subclass's loadData, and the post hook in that order. When
 * loadData reports a change, or the caller forces it, it posts notifyDataSetChanged for the
 * adapter returned by getCorrespondingAdapter. Subclasses decide how pages merge and how items
 * reach the adapter.
 */
package cn.telnolin.shared.suites.itemsbehaviors;

import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.ThreadUtil;

public abstract class MergableItemsWrapperBase<TItem, TData extends PagingData<TItem>, TOutputItem> {

	public enum ImportKind {
		OVERWRITE, APPEND_TO_HEAD, APPEND_TO_TAIL;
	}

	private TData data;
	/**
	 * Element class that subclasses need to build typed merged arrays.
	 */
	private Class<TOutputItem> outputItemCls;

	public MergableItemsWrapperBase(Class<TOutputItem> outputItemCls) {
		ExceptionUtil.assertArgumentNotNull(outputItemCls, "outputItemCls");
		this.outputItemCls = outputItemCls;
	}

	protected final Class<TOutputItem> getOutputItemCls() {
		return outputItemCls;
	}

	/**
	 * Uses the same monitor as importData, so a read waits for any import in progress to finish.
	 */
	public final TData getData() {
		synchronized (this) {
			return this.data;
		}
	}

	public final void setData(TData data) {
		synchronized (this) {
			this.data = data;
		}
	}

	public abstract ItemsAdapterBase.IItemsProvider<TOutputItem> getItemsProvider();

	/**
	 * Returns true when the adapter must be told the data changed.
	 */
	protected abstract boolean loadData(TData newData, ImportKind type);

	protected final void updateCorrespondingAdapter() {
		// Only posted from here; notifyDataSetChanged runs later on the UI thread, outside the
		// import lock.
		ThreadUtil.runOnUiThread(null, new Runnable() {
			@Override
			public void run() {
				ItemsAdapterBase<TOutputItem> adapter = getCorrespondingAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	protected void onPreImportData(TData newData, ImportKind type) {
	}

	protected void onPostImportData(ImportKind type) {
	}

	public final void importData(TData newData) {
		importData(newData, ImportKind.OVERWRITE);
	}

	public final void importData(TData newData, ImportKind type) {
		importData(newData, type, false);
	}

	public final void importData(TData newData, ImportKind type, boolean forceNotify) {
		synchronized (this) {
			onPreImportData(newData, type);
			boolean needNotifyAdapter = loadData(newData, type);
			if (needNotifyAdapter || forceNotify) {
				updateCorrespondingAdapter();
			}
			onPostImportData(type);
		}
	}

	protected ItemsAdapterBase<TOutputItem> getCorrespondingAdapter() {
		// Default null turns every notification into a no-op.
		return null;
	}

}
