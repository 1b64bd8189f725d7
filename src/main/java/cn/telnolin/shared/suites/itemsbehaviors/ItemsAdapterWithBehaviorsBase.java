/*
 * A list adapter base that wraps the real items with up to three virtual rows: refresh and search
 * at the head, and paging at the tail. Positions are mapped between list indexes and actual item
 * indexes by markPosition, which returns negative constants for virtual rows. getItemViewType,
 * createNewView and fillItemView dispatch on that mapping: types above MAX_NORMAL_ITEM_VIEW_TYPE
 * get built-in layouts, and the rest go to subclass hooks. Refresh and paging rows bind lazily
 * built AdapterRefreshAction operations; executingAction, guarded by lockExecutingOperation, lets
 * only one of them start at a time. It is cleared by a render-completed listener that is
 * registered on the first fill.
 */
package cn.telnolin.shared.suites.itemsbehaviors;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.telnolin.R;
import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.actions.IActionable;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventArgs;
import cn.telnolin.framework.activities.extenders.ActivityRenderEventListenerBase;
import cn.telnolin.framework.activities.extenders.ContextMenuItemBuilderListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.actions.RefreshAction;
import cn.telnolin.shared.suites.misc.widgets.AutoTriggerOperationView;
import cn.telnolin.shared.suites.misc.widgets.OperationOnClickTriggerView;
import cn.telnolin.shared.suites.misc.widgets.OperationTriggerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemsAdapterWithBehaviorsBase<TItem> extends
		ItemsAdapterBase<TItem> {
	/**
	 * Virtual positions are negative so they never collide with actual indexes, which start at 0;
	 * markPosition produces them and demarkPosition maps them back to list indexes.
	 */
	public final static int VIRTUAL_POSITION_REFRESH = -2;
	public final static int VIRTUAL_POSITION_SEARCH = -3;
	public final static int VIRTUAL_POSITION_PAGING = -1;

	/**
	 * Types 0 to 10 belong to subclass rows; createNewView, fillItemView and getItemViewType treat
	 * anything above 10 as a built-in special row.
	 */
	public final static int MAX_NORMAL_ITEM_VIEW_TYPE = 10;
	public final static int ITEM_VIEW_TYPE_PAGING = 11;
	public final static int ITEM_VIEW_TYPE_REFRESH = 12;
	public final static int ITEM_VIEW_TYPE_SEARCH = 13;

	/**
	 * Returned by getViewTypeCount, so the recycler has slots for subclass types up to 10 and the
	 * special types 11 to 13.
	 */
	public final static int FIXED_ITEM_VIEW_TYPE_COUNT = 20;
	public final static int ITEM_VIEW_TYPE_NORMAL = 0;

	/**
	 * One shared identifier is passed to every context menu builder listener this adapter
	 * registers.
	 */
	private final static Object CONTEXT_MENU_ITEM_BUILDER_IDENTIFIER = new Object();
	private IActivityExtender hostingActivity;
	private final Object lockExecutingOperation = new Object();
	/**
	 * Holds the kind of the running refresh or paging action, or null when idle. It is set in
	 * AdapterRefreshAction.execute and cleared by resetFlags, and the fill methods skip rebinding
	 * while it is set.
	 */
	private ItemsBehaviorKind executingAction;
	/**
	 * Becomes true once fillItemView has registered the render-completed listener, so registration
	 * happens a single time.
	 */
	private boolean settedRenderCompletedListener;
	private OperationTriggerView.IOperationProvider refreshOperation;
	private OperationTriggerView.IOperationProvider pagingOperation;

	protected ItemsAdapterWithBehaviorsBase(IActivityExtender activity,
			Integer itemLayoutResId, IItemsProvider<TItem> itemsProvider) {
		super(activity.getActivity(), itemLayoutResId, itemsProvider);
		this.hostingActivity = activity;
	}

	protected ItemsAdapterWithBehaviorsBase(IActivityExtender activity,
			Integer itemLayoutResId, List<TItem> items) {
		super(activity.getActivity(), itemLayoutResId, items);
		this.hostingActivity = activity;
	}

	public OperationTriggerView.IOperationProvider getRefreshOperation() {
		return this.refreshOperation;
	}

	protected final IActivityExtender getHostActivity() {
		return this.hostingActivity;
	}

	/**
	 * The cast requires an AdapterContextMenuInfo. getItem applies the reverse and virtual
	 * mapping, so a menu on a virtual row yields null.
	 */
	public TItem getItemByContextMenuInfo(
			android.view.ContextMenu.ContextMenuInfo menuInfo) {
		return this
				.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
	}

	/**
	 * Lazy creation: the second null check inside the lock means buildPagingOperation runs at most
	 * once, even if two threads race here.
	 */
	private final OperationTriggerView.IOperationProvider getPagingOperation() {
		if (this.pagingOperation == null) {
			synchronized (this.lockExecutingOperation) {
				if (this.pagingOperation == null)
					this.pagingOperation = this
							.buildPagingOperation();
			}
		}
		return this.pagingOperation;
	}

	private final OperationTriggerView.IOperationProvider getRefreshOperationWithCreation() {
		if (this.refreshOperation == null) {
			synchronized (this.lockExecutingOperation) {
				if (this.refreshOperation == null)
					this.refreshOperation = this
							.buildRefreshOperation();
			}
		}
		return this.refreshOperation;
	}

	/**
	 * hits picks the running operation from executingAction and matches the event's render info
	 * against it. onEvent then completes that operation, which clears executingAction and resets
	 * the trigger view's indicator. Returns true so fillItemView can record the registration.
	 */
	private final boolean setOnRenderCompletedListener() {
		this.getHostActivity().addOnRenderCompletedListener(
				this.getHostActivity(),
				new ActivityRenderEventListenerBase() {
					@Override
					public boolean hits(ActivityRenderEventArgs args) {
						boolean ret = false;
						AdapterRefreshAction action = null;
						// An override of buildRefreshOperation or buildPagingOperation must return
						// an AdapterRefreshAction, or this cast throws ClassCastException.
						if ((ItemsAdapterWithBehaviorsBase.this.executingAction == ItemsBehaviorKind.REFRESH)
								&& (ItemsAdapterWithBehaviorsBase.this.refreshOperation != null)) {
							action = (AdapterRefreshAction) ItemsAdapterWithBehaviorsBase.this.refreshOperation;
						} else if ((ItemsAdapterWithBehaviorsBase.this.executingAction == ItemsBehaviorKind.PAGING)
								&& (ItemsAdapterWithBehaviorsBase.this.pagingOperation != null)) {
							action = (AdapterRefreshAction) ItemsAdapterWithBehaviorsBase.this.pagingOperation;
						}
						if (action != null)
							ret = action.hits(args);
						return ret;
					}

					@Override
					public void onEvent(IActivityExtender sender,
							ActivityRenderEventArgs args) {
						AdapterRefreshAction action = null;
						if ((ItemsAdapterWithBehaviorsBase.this.executingAction == ItemsBehaviorKind.REFRESH)
								&& (ItemsAdapterWithBehaviorsBase.this.refreshOperation != null)) {
							action = (AdapterRefreshAction) ItemsAdapterWithBehaviorsBase.this.refreshOperation;
						} else if ((ItemsAdapterWithBehaviorsBase.this.executingAction == ItemsBehaviorKind.PAGING)
								&& (ItemsAdapterWithBehaviorsBase.this.pagingOperation != null)) {
							action = (AdapterRefreshAction) ItemsAdapterWithBehaviorsBase.this.pagingOperation;
						}
						if (action != null) {
							action.onOperationCompleted(action.getView());
							ItemsAdapterWithBehaviorsBase.this.executingAction = null;
						}
					}
				});
		return true;
	}

	/**
	 * The invoker info's action type is what execute stores in executingAction while this
	 * operation runs.
	 */
	protected OperationTriggerView.IOperationProvider buildRefreshOperation() {
		return new AdapterRefreshAction(
				ItemsInvokerInfo
						.createInfoForRefresh(new TaskProgressViewerInMessageArea()));
	}

	protected OperationTriggerView.IOperationProvider buildPagingOperation() {
		return new AdapterRefreshAction(
				ItemsInvokerInfo
						.createInfoForPaging(new TaskProgressViewerInMessageArea()));
	}

	/**
	 * When true, convertPositionCheckingReverse mirrors every list position, virtual rows
	 * included.
	 */
	protected boolean reverseItemsOrder() {
		return false;
	}

	public boolean supportsPaging() {
		return false;
	}

	public boolean supportsRefresh() {
		return false;
	}

	public boolean supportsSearch() {
		return false;
	}

	public int getVirtualItemCount() {
		return this.getVirtualItemCountForHead()
				+ this.getVirtualItemCountForTail();
	}

	public int getVirtualItemCountForHead() {
		return (this.supportsRefresh() ? 1 : 0)
				+ (this.supportsSearch() ? 1 : 0);
	}

	public int getVirtualItemCountForTail() {
		return this.supportsPaging() ? 1 : 0;
	}

	/**
	 * Maps a list index to an actual index or a virtual constant. Example with refresh, search and
	 * paging on and 5 items: 0 becomes -2 (REFRESH), 1 becomes -1 and then SEARCH, 2 becomes
	 * actual 0, and 7 becomes 5, which is at least 5 and so becomes PAGING. With only search
	 * supported, 0 maps to SEARCH.
	 */
	public int markPosition(int position) {
		int old = position;
		int ret = position - this.getVirtualItemCountForHead();
		if (ret < 0)
			if ((position == 0) && this.supportsRefresh())
				ret = ItemsAdapterWithBehaviorsBase.VIRTUAL_POSITION_REFRESH;
			else
				ret = ItemsAdapterWithBehaviorsBase.VIRTUAL_POSITION_SEARCH;
		if (ret >= this.getActualItemCount())
			ret = ItemsAdapterWithBehaviorsBase.VIRTUAL_POSITION_PAGING;
		return ret;
	}

	/**
	 * Inverse of markPosition, without the reverse step. With both head rows and 5 items: SEARCH
	 * gives 1, PAGING gives 7, and actual 3 gives 5. An actual index at or beyond the item count
	 * returns null.
	 */
	public Integer demarkPosition(int markedPosition) {
		Integer ret = null;
		if (markedPosition == ItemsAdapterWithBehaviorsBase.VIRTUAL_POSITION_REFRESH)
			ret = 0;
		else if (markedPosition == ItemsAdapterWithBehaviorsBase.VIRTUAL_POSITION_SEARCH)
			ret = this.supportsRefresh() ? 1 : 0;
		else if (markedPosition == ItemsAdapterWithBehaviorsBase.VIRTUAL_POSITION_PAGING)
			ret = this.getCount() - 1;
		else if (markedPosition < this.getActualItemCount())
			ret = this.getVirtualItemCountForHead() + markedPosition;
		return ret;
	}

	/**
	 * super.getCount is the base adapter's item count without virtual rows; getCount here is
	 * overridden to add them.
	 */
	public final int getActualItemCount() {
		return super.getCount();
	}

	public final TItem getItemByActualPosition(int pos) {
		return super.getItem(pos);
	}

	/**
	 * Returns -1 for any non-virtual value; getItemViewType calls it only for negative marks.
	 */
	private int getItemViewTypeByVirtualPosition(int pos) {
		int ret = -1;
		switch (pos) {
		case ItemsAdapterWithBehaviorsBase.VIRTUAL_POSITION_REFRESH:
			ret = ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_REFRESH;
			break;
		case ItemsAdapterWithBehaviorsBase.VIRTUAL_POSITION_SEARCH:
			ret = ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_SEARCH;
			break;
		case ItemsAdapterWithBehaviorsBase.VIRTUAL_POSITION_PAGING:
			ret = ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_PAGING;
			break;
		default:
			break;
		}
		return ret;
	}

	protected int getItemViewTypeByActualPosition(int pos) {
		return ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_NORMAL;
	}

	private View createSpecialNewView(int type, ViewGroup parent) {
		View ret = null;
		switch (type) {
		case ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_REFRESH:
			ret = this.createNewRefreshItemView(parent);
			break;
		case ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_SEARCH:
			ret = this.createNewSearchItemView(parent);
			break;
		case ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_PAGING:
			ret = this.createNewPagingItemView(parent);
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Search rows have no fill step and are shown as inflated.
	 */
	private void fillSpecialItemView(int type, View itemView, ViewGroup parent) {
		switch (type) {
		case ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_REFRESH:
			this.fillRefreshItemView(itemView, parent);
			break;
		case ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_PAGING:
			this.fillPagingItemView(itemView, parent);
			break;
		default:
			break;
		}
	}

	protected int getPagingItemLayoutResId() {
		return R.layout.item_adapter_with_behavior_paging_shared;
	}

	private View createNewPagingItemView(ViewGroup parent) {
		View ret = this.getLayoutInflater()
				.inflate(this.getPagingItemLayoutResId(), parent, false);
		return ret;
	}

	protected int getPagingTriggerViewId() {
		return R.id.adapter_paging_trigger;
	}

	/**
	 * Binds the paging operation. When the trigger is an AutoTriggerOperationView and nothing is
	 * running, it is armed for auto-triggering, and a click starts it unless it is already
	 * operating.
	 */
	protected void fillPagingItemView(View itemView, ViewGroup parent) {
		View v = itemView.findViewById(this.getPagingTriggerViewId());
		if ((v != null) && (v instanceof OperationTriggerView)) {
			((OperationTriggerView) v)
					.setOperation(this.getPagingOperation());
			if ((v instanceof AutoTriggerOperationView)
					&& (this.executingAction == null)) {
				((AutoTriggerOperationView) v).tendAutoTrigger();
				((AutoTriggerOperationView) v)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!((AutoTriggerOperationView) v)
										.getOperating())
									((AutoTriggerOperationView) v)
											.triggerOperation();
							}
						});
			}
		}
	}

	private View createNewRefreshItemView(ViewGroup parent) {
		View ret = this
				.getLayoutInflater()
				.inflate(
						R.layout.item_adapter_with_behavior_refresh_shared,
						parent, false);
		return ret;
	}

	/**
	 * While any action runs, the binding is skipped, so a recycled view keeps its current
	 * operation.
	 */
	protected void fillRefreshItemView(View itemView, ViewGroup parent) {
		View v = itemView
				.findViewById(R.id.adapter_refresh_trigger);
		if ((v != null) && (v instanceof OperationOnClickTriggerView)
				&& (this.executingAction == null)) {
			((OperationOnClickTriggerView) v)
					.setOperation(this
							.getRefreshOperationWithCreation());
		}
	}

	protected View createNewSearchItemView(ViewGroup parent) {
		View ret = this.getLayoutInflater().inflate(
				R.layout.item_common_search_msn, parent, false);
		return ret;
	}

	protected View createNormalNewView(int position, ViewGroup parent) {
		return super.createNewView(position, parent);
	}

	protected abstract void fillNormalItemView(int position, View itemView,
			ViewGroup parent);

	/**
	 * Example: 5 items with refresh, search and paging on gives 5 + 2 + 1 = 8.
	 */
	@Override
	public final int getCount() {
		return this.getActualItemCount() + this.getVirtualItemCount();
	}

	/**
	 * Virtual rows map to negative marks and return null.
	 */
	@Override
	public final TItem getItem(int position) {
		TItem ret = null;
		int pos = this.markPosition(this
				.convertPositionCheckingReverse(position));
		if (pos >= 0)
			ret = this.getItemByActualPosition(pos);
		return ret;
	}

	/**
	 * Example: with a count of 8, position 0 becomes 7, so in reverse mode the paging row comes
	 * first and the refresh row comes last.
	 */
	private int convertPositionCheckingReverse(int position) {
		return this.reverseItemsOrder() ? this.getCount() - position - 1
				: position;
	}

	@Override
	public final int getItemViewType(int position) {
		int ret = -1;
		int pos = this.markPosition(this
				.convertPositionCheckingReverse(position));
		ret = pos >= 0 ? this.getItemViewTypeByActualPosition(pos)
				: this.getItemViewTypeByVirtualPosition(pos);
		return ret;
	}

	@Override
	public final int getViewTypeCount() {
		return ItemsAdapterWithBehaviorsBase.FIXED_ITEM_VIEW_TYPE_COUNT;
	}

	/**
	 * The context menu builder is registered for every new view, keyed by the shared identifier,
	 * before the row type decides which factory builds it.
	 */
	@Override
	protected final View createNewView(int position, ViewGroup parent) {
		int type = this.getItemViewType(position);
		View ret = null;
		this.checkRegisterContextMenu(parent);
		ret = type > ItemsAdapterWithBehaviorsBase.MAX_NORMAL_ITEM_VIEW_TYPE
				? this.createSpecialNewView(type, parent) : this
						.createNormalNewView(position, parent);
		return ret;
	}

	@Override
	protected final void fillItemView(int position, View itemView,
			ViewGroup parent) {
		int type = this.getItemViewType(position);
		if (type <= ItemsAdapterWithBehaviorsBase.MAX_NORMAL_ITEM_VIEW_TYPE)
			this.fillNormalItemView(position, itemView, parent);
		else
			this.fillSpecialItemView(type, itemView, parent);
		// Registration waits for the first fill, not construction, and runs only once thanks to
		// the flag.
		if (!this.settedRenderCompletedListener)
			this.settedRenderCompletedListener = this
					.setOnRenderCompletedListener();
	}

	/**
	 * Refresh and paging rows act through their trigger views, so the list does not treat them as
	 * clickable; the search row stays enabled, and item rows defer to the base adapter.
	 */
	@Override
	public boolean isEnabled(int position) {
		int type = this.getItemViewType(position);
		boolean ret = false;
		switch (type) {
		case ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_PAGING:
		case ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_REFRESH:
			ret = false;
			break;
		case ItemsAdapterWithBehaviorsBase.ITEM_VIEW_TYPE_SEARCH:
			ret = true;
			break;
		default:
			ret = super.isEnabled(position);
			break;
		}
		return ret;
	}

	/**
	 * Runs under the same lock as execute, so clearing cannot interleave with a new action
	 * starting.
	 */
	private void resetFlags(OperationTriggerView view) {
		synchronized (this.lockExecutingOperation) {
			this.executingAction = null;
			if (view != null)
				view.resetOperationIndicator();
		}
	}

	public final ItemsBehaviorKind getExecutingAction() {
		synchronized (this.lockExecutingOperation) {
			return this.executingAction;
		}
	}

	protected void checkRegisterContextMenu(View target) {
		if (this.supportsContextMenu())
			this.hostingActivity
					.registerContextMenuItemBuilder(this
							.getHostActivity(),
							new AdapterContextMenuItemBuilderListener(target));
	}

	protected boolean supportsContextMenu() {
		return false;
	}

	protected void applyContextMenu(ContextMenu menu, View target,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	/**
	 * For a virtual row the item is null and the list stays empty; normalizeActions still runs and
	 * may edit the list even then.
	 */
	protected final List<ActionBase> getContextMenuActions(View v,
			int position, long id) {
		TItem item = this.getItem(position);
		List<ActionBase> ret = new ArrayList<ActionBase>();
		if (item instanceof IActionable) {
			Object params = this.getActionsParameters(item, v, position, id);
			ret = ((IActionable) item).createActions(this.getContext(),
					params);
		}
		this.normalizeActions(item, v, position, id, ret);
		return ret;
	}

	protected Object getActionsParameters(TItem item, View v, int position,
			long id) {
		return null;
	}

	protected void normalizeActions(TItem item, View v, int position,
			long id, List<ActionBase> actions) {
	}

	private class AdapterContextMenuItemBuilderListener extends
			ContextMenuItemBuilderListenerBase {
		public AdapterContextMenuItemBuilderListener(View target) {
			super(
					ItemsAdapterWithBehaviorsBase.CONTEXT_MENU_ITEM_BUILDER_IDENTIFIER,
					target);
		}

		@Override
		public int getPriority() {
			return 500;
		}

		@Override
		protected void prepareMenu(ContextMenu menu, View target,
				ContextMenu.ContextMenuInfo menuInfo) {
			ItemsAdapterWithBehaviorsBase.this.applyContextMenu(menu, target,
					menuInfo);
		}

		@Override
		protected List<ActionBase> getActions(ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
			return ItemsAdapterWithBehaviorsBase.this.getContextMenuActions(
					mi.targetView, mi.position, mi.id);
		}

	}

	/**
	 * The operation behind the refresh and paging rows. It runs as a RefreshAction with its
	 * invoker info and remembers the trigger view, so completion can reset that view's indicator.
	 */
	public class AdapterRefreshAction extends RefreshAction implements
			OperationTriggerView.IOperationProvider {
		private OperationTriggerView mView;
		private ItemsInvokerInfo mInvokerInfo;

		public OperationTriggerView getView() {
			return mView;
		}

		public ItemsInvokerInfo getInvokerInfo() {
			return mInvokerInfo;
		}

		public AdapterRefreshAction(ItemsInvokerInfo invokerInfo) {
			super(ItemsAdapterWithBehaviorsBase.this.getHostActivity());
			mInvokerInfo = invokerInfo;
		}

		@Override
		public void executeOperation(OperationTriggerView view) {
			// Passes the invoker info and the view in the order doExecute reads them back from
			// args.
			this.executeAction(PredefinedActionSenderKind.LISTVIEW,
					mInvokerInfo, view);
		}

		@Override
		protected boolean doExecute(Object sender, Object[] args) {
			IRenderTypeInfo renderTypeInfo = null;
			OperationTriggerView view = null;
			// Missing or mistyped arguments leave the render info or the view null, and the call
			// proceeds anyway.
			if ((args.length > 0) && (args[0] instanceof IRenderTypeInfo))
				renderTypeInfo = (IRenderTypeInfo) args[0];
			if ((args.length > 1) && (args[1] instanceof OperationTriggerView))
				view = (OperationTriggerView) args[1];
			this.execute(sender, renderTypeInfo, view);
			return true;
		}

		protected void execute(Object sender,
				IRenderTypeInfo renderTypeInfo, OperationTriggerView view) {
			// If another action is already running, the call is ignored and mView is unchanged;
			// otherwise the action kind is recorded before the refresh starts.
			synchronized (ItemsAdapterWithBehaviorsBase.this.lockExecutingOperation) {
				if (ItemsAdapterWithBehaviorsBase.this.executingAction == null) {
					ItemsAdapterWithBehaviorsBase.this.executingAction = mInvokerInfo
							.getActionType();
					this.execute(sender, renderTypeInfo);
					mView = view;
				}
			}
		}

		protected boolean hits(ActivityRenderEventArgs args) {
			// Identity comparison: only the render event carrying this exact invoker info
			// completes the operation.
			return (args != null) && (args.getRenderTypeInfo() == mInvokerInfo);
		}

		protected void onOperationCompleted(OperationTriggerView view) {
			ItemsAdapterWithBehaviorsBase.this.resetFlags(view);
		}
	}
}
