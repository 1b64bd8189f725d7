/*
 * Lets a long press on an expandable list's group or child row open a context menu built from that
 * item's own actions. When supportsContextMenu is true, each newly created group or child view
 * registers, with the hosting activity extender, a builder listener bound to the parent list view.
 * When the menu is opened, the listener reads the packed position in the
 * ExpandableListContextMenuInfo to tell a group from a child. It then dispatches to the matching
 * apply...ContextMenu hook and get...ContextMenuActions method. Subclasses turn menus on by
 * overriding supportsContextMenu and shape the actions through the parameter and normalize hooks.
 */
package cn.telnolin.shared.suites.itemsbehaviors;

import static android.widget.ExpandableListView.PACKED_POSITION_TYPE_CHILD;
import static android.widget.ExpandableListView.PACKED_POSITION_TYPE_GROUP;
import static android.widget.ExpandableListView.PACKED_POSITION_TYPE_NULL;
import static android.widget.ExpandableListView.getPackedPositionChild;
import static android.widget.ExpandableListView.getPackedPositionGroup;
import static android.widget.ExpandableListView.getPackedPositionType;

import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.actions.IActionable;
import cn.telnolin.framework.activities.extenders.ContextMenuItemBuilderListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.adapters.ItemsExpandableListAdapterBase;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class ItemsExpandableListAdapterWithBehaviorsBase<TGroupItem extends ItemsExpandableListAdapterBase.IGroupItem<TChildItem>, TChildItem>
				extends ItemsExpandableListAdapterBase<TGroupItem, TChildItem> {
	/**
	 * One shared identity object, passed to every builder listener created by every instance of
	 * this class.
	 */
	private static final Object CONTEXT_MENU_ITEM_BUILDER_IDENTIFIER = new Object();

	/**
	 * The extender that receives builder registrations; its getActivity() result is what the base
	 * adapter gets as its context.
	 */
	private IActivityExtender hostingActivity;

	/**
	 * activity is dereferenced before it is stored, so a null extender fails here rather than
	 * later.
	 */
	protected ItemsExpandableListAdapterWithBehaviorsBase(IActivityExtender activity, Integer groupLayoutResId,
					Integer childLayoutResId, List<TGroupItem> groupItems, List<List<TChildItem>> childItems) {
		super(activity.getActivity(), groupLayoutResId, childLayoutResId, groupItems, childItems);
		this.hostingActivity = activity;
	}

	protected ItemsExpandableListAdapterWithBehaviorsBase(IActivityExtender activity, Integer groupLayoutResId,
					Integer childLayoutResId, IItemsProvider<TGroupItem, TChildItem> itemsProvider) {
		super(activity.getActivity(), groupLayoutResId, childLayoutResId, itemsProvider);
		this.hostingActivity = activity;
	}

	protected final IActivityExtender getHostActivity() {
		return hostingActivity;
	}

	@Override
	protected View createGroupNewView(int position, ViewGroup parent) {
		// Registration targets the parent list view, not the row being created, so the menu is
		// tied to the whole list.
		checkRegisterContextMenu(parent);
		return super.createGroupNewView(position, parent);
	}

	@Override
	protected View createChildNewView(int position, ViewGroup parent) {
		checkRegisterContextMenu(parent);
		return super.createChildNewView(position, parent);
	}

	/**
	 * With the default supportsContextMenu (false) nothing is registered. Otherwise every call
	 * builds and registers a fresh listener.
	 */
	protected void checkRegisterContextMenu(View target) {
		if (supportsContextMenu()) {
			hostingActivity.registerContextMenuItemBuilder(hostingActivity, new AdapterContextMenuItemBuilderListener(target));
		}
	}

	protected void applyGroupContextMenu(ContextMenu menu, View target,
					ExpandableListContextMenuInfo menuInfo) {
	}

	/**
	 * The list starts empty so that normalizeGroupActions gets a list even for items that are not
	 * IActionable. For actionable items it is replaced by whatever createActions returns.
	 * normalizeGroupActions returns nothing, so any change it makes must be done in place on ret.
	 */
	protected final List<ActionBase> getGroupContextMenuActions(View v, int groupPosition, long id) {
		TGroupItem item = getGroup(groupPosition);
		List<ActionBase> ret = new ArrayList<ActionBase>();
		if (item instanceof IActionable) {
			ret = ((IActionable) item).createActions(getContext(),
							getGroupActionsParameters(item, v, groupPosition, id));
		}
		normalizeGroupActions(item, v, groupPosition, id, ret);
		return ret;
	}

	/**
	 * Default of null is passed straight through to createActions as its parameter object.
	 */
	protected Object getGroupActionsParameters(TGroupItem item, View v, int position, long id) {
		return null;
	}

	/**
	 * Hook for adding, removing or reordering entries in place; the default keeps the list as
	 * built.
	 */
	protected void normalizeGroupActions(TGroupItem item, View v, int position, long id,
					List<ActionBase> actions) {
	}

	/**
	 * Default false, which makes checkRegisterContextMenu a no-op, so no context menu is offered.
	 */
	protected boolean supportsContextMenu() {
		return false;
	}

	protected void applyChildContextMenu(ContextMenu menu, View target,
					ExpandableListContextMenuInfo menuInfo) {
	}

	/**
	 * Splits the packed position into group and child indexes. It is only meaningful when the
	 * packed type is child; for a group position ExpandableListView reports the child index as -1.
	 */
	public TChildItem getChildItemByMenuInfo(ExpandableListContextMenuInfo menuInfo) {
		return getChild(getPackedPositionGroup(menuInfo.packedPosition),
						getPackedPositionChild(menuInfo.packedPosition));
	}

	/**
	 * Same flow as getGroupContextMenuActions, keyed by both group and child index.
	 */
	protected final List<ActionBase> getChildContextMenuActions(View v, int groupPosition,
					int childPosition, long id) {
		TChildItem item = getChild(groupPosition, childPosition);
		List<ActionBase> ret = new ArrayList<ActionBase>();
		if (item instanceof IActionable) {
			ret = ((IActionable) item).createActions(getContext(),
							getChildActionsParameters(item, v, groupPosition, childPosition, id));
		}
		normalizeChildActions(item, v, groupPosition, childPosition, id, ret);
		return ret;
	}

	protected Object getChildActionsParameters(TChildItem item, View v, int groupPosition,
					int childPosition, long id) {
		return null;
	}

	protected void normalizeChildActions(TChildItem item, View v, int groupPosition,
					int childPosition, long id, List<ActionBase> actions) {
	}

	/**
	 * Bridges the activity's context-menu machinery to this adapter's group and child hooks; as an
	 * inner class it calls the enclosing adapter's methods directly.
	 */
	private class AdapterContextMenuItemBuilderListener extends ContextMenuItemBuilderListenerBase {

		public AdapterContextMenuItemBuilderListener(View target) {
			super(CONTEXT_MENU_ITEM_BUILDER_IDENTIFIER, target);
		}

		@Override
		public int getPriority() {
			return 500;
		}

		@Override
		protected void prepareMenu(ContextMenu menu, View target, ContextMenuInfo menuInfo) {
			// Menu info from anything other than an expandable list is ignored, leaving the menu
			// untouched.
			if (menuInfo instanceof ExpandableListContextMenuInfo) {
				ExpandableListContextMenuInfo mi = (ExpandableListContextMenuInfo) menuInfo;
				int type = getPackedPositionType(mi.packedPosition);
				switch (type) {
					case PACKED_POSITION_TYPE_GROUP:
						applyGroupContextMenu(menu, target,
								(ExpandableListContextMenuInfo) menuInfo);
						break;
					case PACKED_POSITION_TYPE_CHILD:
						applyChildContextMenu(menu, target,
								(ExpandableListContextMenuInfo) menuInfo);
						break;
					case PACKED_POSITION_TYPE_NULL:
					default:
						// ignore it
						break;
				}
			}
		}

		@Override
		protected List<ActionBase> getActions(ContextMenuInfo menuInfo) {
			// Stays null for foreign menu info or a null position type, so callers receive null
			// rather than an empty list.
			List<ActionBase> ret = null;
			if (menuInfo instanceof ExpandableListContextMenuInfo) {
				ExpandableListContextMenuInfo mi = (ExpandableListContextMenuInfo) menuInfo;
				int type = getPackedPositionType(mi.packedPosition);
				switch (type) {
					case PACKED_POSITION_TYPE_GROUP:
						// Uses mi.targetView, the pressed row, rather than the list view the
						// listener was registered with.
						ret = getGroupContextMenuActions(mi.targetView,
										getPackedPositionGroup(mi.packedPosition), mi.id);
						break;
					case PACKED_POSITION_TYPE_CHILD:
						ret = getChildContextMenuActions(mi.targetView,
										getPackedPositionGroup(mi.packedPosition),
										getPackedPositionChild(mi.packedPosition), mi.id);
						break;
					case PACKED_POSITION_TYPE_NULL:
					default:
						// ignore it
						break;
				}
			}
			return ret;
		}

	}

}
