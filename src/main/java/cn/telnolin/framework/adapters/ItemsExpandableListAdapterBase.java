/*
 * Base expandable-list adapter that reads its groups from an items provider on every call, and
 * each group's children from that group's own getItems list. A group or child view is reused from
 * convertView when one is given; otherwise it is inflated from the optional group or child layout
 * resource. Subclasses then fill the view through fillGroupView and fillChildView. Ids are plain
 * positions, so they are declared unstable. Each data-change notification also disposes the
 * adapter's disposable host.
 */
package cn.telnolin.framework.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import cn.telnolin.framework.activities.baseclasses.ExpandableListActivityBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;

import java.util.List;

public abstract class ItemsExpandableListAdapterBase<TGroupItem extends ItemsExpandableListAdapterBase.IGroupItem<TChildItem>, TChildItem>
		extends BaseExpandableListAdapter {

	private LayoutInflater layoutInflater;
	private Context context;
	private Integer groupLayoutResId;
	private Integer childLayoutResId;
	private IItemsProvider<TGroupItem, TChildItem> itemsProvider;
	private final IDisposableHost disposableHost;

	/**
	 * Wraps groupItems in a provider that returns that same list each time; children are still
	 * read through each group's getItems.
	 */
	public ItemsExpandableListAdapterBase(Context context,
			Integer groupLayoutResId, Integer childLayoutResId,
			final List<TGroupItem> groupItems,
			final List<List<TChildItem>> childItems) {
		this(context, groupLayoutResId, childLayoutResId,
				new IItemsProvider<TGroupItem, TChildItem>() {
					@Override
					public List<TGroupItem> obtainGroupItems() {
						return groupItems;
					}
				});
	}

	protected ItemsExpandableListAdapterBase(Context context,
			Integer groupLayoutResId, Integer childLayoutResId,
			IItemsProvider<TGroupItem, TChildItem> itemsProvider) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		ExceptionUtil.assertArgumentNotNull(itemsProvider, "itemsProvider");

		this.context = context;
		this.groupLayoutResId = groupLayoutResId;
		this.childLayoutResId = childLayoutResId;
		this.itemsProvider = itemsProvider;
		// The context is handed to the global operation center only when it implements
		// IDisposableWithRoutine; otherwise null is passed.
		disposableHost = ApplicationWithCenterHub
				.getInstance()
				.getGlobalOperationCenter(
						context instanceof IDisposableWithRoutine ? (IDisposableWithRoutine) context
								: null).createDefaultDisposableHost();
	}

	/**
	 * Null whenever the context is not an ExpandableListActivityBase.
	 */
	protected ExpandableListActivityBase getBehaviorActivity() {
		return context instanceof ExpandableListActivityBase ? (ExpandableListActivityBase) context
				: null;
	}

	public final Context getContext() {
		return context;
	}

	public final IDisposableHost getDisposableHost() {
		return disposableHost;
	}

	/**
	 * There is no caching: the provider is asked again each time, so counts and lookups follow the
	 * current list.
	 */
	protected final List<TGroupItem> getGroupItems() {
		return itemsProvider.obtainGroupItems();
	}

	@Override
	public int getGroupCount() {
		List<TGroupItem> items = getGroupItems();
		return items == null ? 0 : items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list is null reports zero children.
		List<TChildItem> items = getGroup(groupPosition).getItems();
		return items == null ? 0 : items.size();
	}

	@Override
	public TGroupItem getGroup(int groupPosition) {
		List<TGroupItem> items = getGroupItems();
		return items == null ? null : items.get(groupPosition);
	}

	@Override
	public TChildItem getChild(int groupPosition, int childPosition) {
		List<TChildItem> items = getGroup(groupPosition).getItems();
		// A child position past the end returns null instead of throwing. For a list of 3
		// children, childPosition 3 gives null, while 2 returns the last child.
		return items == null || childPosition >= items.size() ? null : items
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View ret = convertView;
		// Any supplied convertView is reused as is. When no group layout id was given,
		// createGroupNewView returns null, and that null is returned without filling.
		if (ret == null) {
			ret = createGroupNewView(groupPosition, parent);
		}
		if (ret != null) {
			fillGroupView(groupPosition, isExpanded, ret, parent);
		}
		return ret;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View ret = convertView;
		if (ret == null) {
			// The group position, not the child position, is passed as the position argument.
			ret = createChildNewView(groupPosition, parent);
		}
		if (ret != null) {
			fillChildView(groupPosition, childPosition, isLastChild, ret, parent);
		}
		return ret;
	}

	protected View createGroupNewView(int position, ViewGroup root) {
		View ret = null;
		if (groupLayoutResId != null) {
			// attachToRoot is false, so the list view itself adds the row while the parent's
			// layout params still apply.
			ret = getLayoutInflater().inflate(groupLayoutResId, root, false);
		}
		return ret;
	}

	protected View createChildNewView(int position, ViewGroup root) {
		View ret = null;
		if (childLayoutResId != null) {
			ret = getLayoutInflater().inflate(childLayoutResId, root, false);
		}
		return ret;
	}

	/**
	 * The inflater is fetched from the system service center on first use and then kept for later
	 * calls.
	 */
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
	public boolean isEmpty() {
		// Empty means that no group has any child, so a list with two childless groups is still
		// reported empty.
		boolean isEmpty = true;
		for (int i = 0; i < getGroupCount(); i++) {
			if (getChildrenCount(i) != 0) {
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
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

	public abstract void fillGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

	public abstract void fillChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

	public interface IItemsProvider<TGroupItem, TChildItem> {
		List<TGroupItem> obtainGroupItems();
	}

	/**
	 * A null child list is treated as no children by the count and child lookups.
	 */
	public interface IGroupItem<TChildItem> {
		List<TChildItem> getItems();
	}
}
