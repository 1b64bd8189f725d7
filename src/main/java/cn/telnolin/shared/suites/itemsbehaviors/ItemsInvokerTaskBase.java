/*
 * Network task that fetches one page of list data and merges it into a shared items wrapper. The
 * ItemsInvokerInfo received as render type decides which paging marks are requested
 * (calculatePagingInfo, used by doExecuteWithNetwork). It also decides how the result is merged
 * (getImportKind, used by onExecuteOk). Subclasses supply the actual query in doExecuteWithPaging
 * and may hook in before and after the import.
 */
package cn.telnolin.shared.suites.itemsbehaviors;

import android.content.Context;

import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.TaskWithNetworkBase;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.suites.itemsbehaviors.MergableItemsWrapperBase.ImportKind;

public abstract class ItemsInvokerTaskBase<TItem, TData extends PagingData<TItem>, TAdapterItem>
				extends TaskWithNetworkBase<Void, TData> {
	/**
	 * Fallback for any render type that is not an ItemsInvokerInfo: a refresh with no viewer of
	 * its own, so the constructor's default viewer is used.
	 */
	private final static ItemsInvokerInfo defaultInvokerInfo = ItemsInvokerInfo
					.createInfoForRefresh(null);

	private MergableItemsWrapperBase<TItem, TData, TAdapterItem> itemsWrapper;
	private ItemsInvokerInfo invokerInfo;

	protected ItemsInvokerTaskBase(Context context, IProgressViewer defaultProgressViewer,
					MergableItemsWrapperBase<TItem, TData, TAdapterItem> itemsWrapper,
					IRenderTypeInfo renderTypeInfo) {
		super(context, defaultProgressViewer);

		ExceptionUtil.assertArgumentNotNull(itemsWrapper, "itemsWrapper");
		this.itemsWrapper = itemsWrapper;
		// A null or foreign render type silently becomes the refresh default, so invokerInfo is
		// never null here.
		this.invokerInfo = renderTypeInfo instanceof ItemsInvokerInfo
						? (ItemsInvokerInfo) renderTypeInfo : defaultInvokerInfo;
	}

	@Override
	public final IProgressViewer getProgressViewer() {
		// The invoker's own viewer wins. When it is null, the viewer held by the base task is used
		// instead.
		IProgressViewer viewer = this.invokerInfo == null
						? null : this.invokerInfo.getProgressViewer();
		return viewer == null ? super.getProgressViewer() : viewer;
	}

	protected final MergableItemsWrapperBase<TItem, TData, TAdapterItem> getItemsWrapper() {
		return itemsWrapper;
	}

	protected final ItemsInvokerInfo getAction() {
		return invokerInfo;
	}

	@Override
	protected final TData doExecuteWithNetwork() throws Exception {
		TData ret = null;
		// UPDATE yields no paging info, so no query runs and the result is null.
		PagingInfo pg = calculatePagingInfo();
		if (pg != null) {
			ret = doExecuteWithPaging(pg);
		}
		return ret;
	}

	protected abstract TData doExecuteWithPaging(PagingInfo pagingInfo) throws Exception;

	@Override
	protected void onExecuteOk(TData result) {
		// Order matters: the pre hook sees the result before the wrapper changes, the post hook
		// after. A null result is still imported; with MergableItemsWrapper, append kinds then
		// leave the data unchanged.
		onPreExecuteOk(result);
		itemsWrapper.importData(result, getImportKind());
		onPostExecuteOk(result);
	}

	protected void onPreExecuteOk(TData result) {
	}

	protected void onPostExecuteOk(TData result) {
	}

	protected final ImportKind getImportKind() {
		// REFRESH and SEARCH replace the list, PAGING adds to the end, UPDATE adds to the front. A
		// missing kind falls back to OVERWRITE.
		ImportKind ret = ImportKind.OVERWRITE;
		if (invokerInfo != null) {
			ItemsBehaviorKind type = invokerInfo.getActionType();
			if (type != null) {
				switch (type) {
					case REFRESH:
						ret = ImportKind.OVERWRITE;
						break;
					case SEARCH:
						ret = ImportKind.OVERWRITE;
						break;
					case PAGING:
						ret = ImportKind.APPEND_TO_TAIL;
						break;
					case UPDATE:
						ret = ImportKind.APPEND_TO_HEAD;
						break;
				}
			}
		}
		return ret;
	}

	/**
	 * Null lets PagingInfo apply its default page size of 50.
	 */
	protected Integer getPageSize() {
		return null;
	}

	/**
	 * The marks come from the wrapper's current data. Example: for PAGING with data whose end mark
	 * is "e", the request is PagingInfo(start "e", end null, size 50). So the old end becomes the
	 * new start. REFRESH instead sends the current start mark as the end mark. SEARCH sends no
	 * marks. With no data yet, all marks are null.
	 */
	protected final PagingInfo calculatePagingInfo() {
		PagingInfo ret = null;
		if (invokerInfo != null) {
			ItemsBehaviorKind type = invokerInfo.getActionType();
			if (type != null) {
				PagingData<TItem> data = itemsWrapper.getData();
				switch (type) {
					case REFRESH:
						ret = new PagingInfo(null, data == null ? null : data.getStartMark(),
										getPageSize());
						break;
					case SEARCH:
						ret = new PagingInfo(null, null, getPageSize());
						break;
					case PAGING:
						ret = new PagingInfo(data == null ? null : data.getEndMark(),
										getPageSize());
						break;
					case UPDATE:
						ret = null; // update does not query server
						break;
				}
			}
		}
		return ret;
	}

}
