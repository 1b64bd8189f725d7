/*
 * Describes one list operation: its behaviour kind (refresh, search, paging or update) paired with
 * an optional progress viewer. The private constructor and lack of setters mean instances come
 * only from the four static factories. Implementing IRenderTypeInfo lets it travel where a render
 * type is expected, and ItemsInvokerTaskBase reads it from there.
 */
package cn.telnolin.shared.suites.itemsbehaviors;

import android.content.Context;

import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.utilities.ExceptionUtil;

public class ItemsInvokerInfo implements IRenderTypeInfo {

	/**
	 * A viewer whose callbacks all do nothing, for callers that need a non-null viewer but want no
	 * progress shown.
	 */
	public static final IProgressViewer emptyProgressViewer = new IProgressViewer() {
		@Override
		public void startingExecution(Context context) {
		}

		@Override
		public void executionCompleted(Context context, ProgressResultType resultType,
						IProgressResultExtraInfo resultExtraInfo) {
		}

		@Override
		public void setProgress(Long currentProgress, Long totalProgress) {
		}

		@Override
		public void setCancelCallback(ICancelCallback callback) {
		}
	};

	private ItemsBehaviorKind actionType;
	private IProgressViewer progressViewer;

	/**
	 * actionType must be non-null. progressViewer may be null, in which case ItemsInvokerTaskBase
	 * falls back to its own default viewer.
	 */
	private ItemsInvokerInfo(ItemsBehaviorKind actionType, IProgressViewer progressViewer) {
		ExceptionUtil.assertArgumentNotNull(actionType, "actionType");
		this.actionType = actionType;
		this.progressViewer = progressViewer;
	}

	public final ItemsBehaviorKind getActionType() {
		return actionType;
	}

	public final IProgressViewer getProgressViewer() {
		return progressViewer;
	}

	public final static ItemsInvokerInfo createInfoForRefresh(IProgressViewer progressViewer) {
		return new ItemsInvokerInfo(ItemsBehaviorKind.REFRESH, progressViewer);

	}

	public final static ItemsInvokerInfo createInfoForSearch(IProgressViewer progressViewer) {
		return new ItemsInvokerInfo(ItemsBehaviorKind.SEARCH, progressViewer);
	}

	public final static ItemsInvokerInfo createInfoForPaging(IProgressViewer progressViewer) {
		return new ItemsInvokerInfo(ItemsBehaviorKind.PAGING, progressViewer);
	}

	public final static ItemsInvokerInfo createInfoForUpdate(IProgressViewer progressViewer) {
		return new ItemsInvokerInfo(ItemsBehaviorKind.UPDATE, progressViewer);
	}

	public final String getActionName() {
		return actionType == null ? null : actionType.getActionName();
	}
}
