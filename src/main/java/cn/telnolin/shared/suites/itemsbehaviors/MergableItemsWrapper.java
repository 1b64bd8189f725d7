/*
 * Keeps list items of the same type it outputs. It exposes them to an adapter as a list and merges
 * each imported page into one PagingData according to the import kind.
 */
package cn.telnolin.shared.suites.itemsbehaviors;

import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.utilities.ArrayUtil;

import java.util.List;

@SuppressWarnings("unchecked")
public class MergableItemsWrapper<TItem, TData extends PagingData<TItem>> extends
				MergableItemsWrapperBase<TItem, TData, TItem> {

	public MergableItemsWrapper(Class<TItem> itemCls) {
		super(itemCls);
	}

	@Override
	public ItemsAdapterBase.IItemsProvider<TItem> getItemsProvider() {
		return new ItemsAdapterBase.IItemsProvider<TItem>() {
			@Override
			public List<TItem> obtainItems() {
				// Builds a new list from the current data on every call; yields null while no data
				// is loaded.
				return getData() == null ? null : ArrayUtil.convertToArrayList(getData().getItems());
			}
		};
	}

	@Override
	protected boolean loadData(TData newData, ImportKind type) {
		// Replaces the data when nothing is loaded yet or the kind is OVERWRITE. That returns true
		// unless both old and new are null. Otherwise a null page is ignored and false returned.
		// APPEND_TO_HEAD puts new items first and takes the new start mark: existing [a,b] plus
		// [c] gives [c,a,b]. APPEND_TO_TAIL gives [a,b,c] and takes hasMore and the end mark from
		// the new page.
		boolean ret = false;
		prepareDataForLoad(newData);
		if (getData() == null || type == ImportKind.OVERWRITE) {
			if (getData() == null && newData == null) {
				ret = false;
			} else {
				ret = true;
			}
			setData(newData);
		} else {
			if (newData != null) {
				ret = true;
				if (type == ImportKind.APPEND_TO_HEAD) {
					getData().setItems(
									ArrayUtil.mergeArrays(getOutputItemCls(), newData.getItems(),
													getData().getItems()));
					getData().setStartMark(newData.getStartMark());
				} else {
					getData().setItems(
									ArrayUtil.mergeArrays(getOutputItemCls(), getData().getItems(),
													newData.getItems()));
					getData().setHasMore(newData.getHasMore());
					getData().setEndMark(newData.getEndMark());
				}
			}
		}
		return ret;
	}

	/**
	 * Runs before any merge decision, including when data is null.
	 */
	protected void prepareDataForLoad(TData data) {
	}
}
