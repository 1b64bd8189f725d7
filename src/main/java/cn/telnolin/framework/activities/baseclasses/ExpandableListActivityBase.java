/*
 * Base activity that binds an ExpandableListView from its layout to a BaseExpandableListAdapter
 * and forwards child clicks and group expand and collapse events to overridable methods. On each
 * content change, onContentChanged finds the list by the subclass's id, sets an optional empty
 * view, registers the listeners, applies the stored adapter or one from accquireAdapter, and posts
 * a focus request to the main thread.
 */
package cn.telnolin.framework.activities.baseclasses;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;

public abstract class ExpandableListActivityBase<TPatternLayout extends IPatternLayoutInfo> extends
	NormalActivityBase<TPatternLayout> {

	/**
	 * Stored adapter, set through setAdapter or accquireAdapter and given to mList once the list
	 * is found.
	 */
	BaseExpandableListAdapter mAdapter;

	ExpandableListView mList;

	private Runnable requestFocus = new Runnable() {
		public void run() {
			if (mList != null) {
				mList.focusableViewAvailable(mList);
			}
		}
	};

	private Handler handler;

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
			// The returned boolean tells the list whether the click was handled; the default
			// onChildClick returns false.
			return ExpandableListActivityBase.this.onChildClick(parent, v, groupPosition, childPosition, id);
		}
	};

	private ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
			ExpandableListActivityBase.this.onGroupCollapse(groupPosition);
		}
	};

	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			ExpandableListActivityBase.this.onGroupExpand(groupPosition);
		}
	};

	protected Integer getEmptyViewId() {
		return null;
	}

	protected abstract int getExpandableListViewId();

	@SuppressWarnings("unused")
	protected boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	public void onGroupCollapse(int groupPosition) {
	}

	public void onGroupExpand(int groupPosition) {
	}

	protected ExpandableListActivityBase() {
		super();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View v = findViewById(getExpandableListViewId());
		// A missing view keeps any list found earlier; the exception is thrown only if none was
		// ever found.
		if (v != null) {
			mList = (ExpandableListView) v;
		}
		if (mList == null) {
			String msg = getString(
				R.string.dev_exception_expandable_list_view_activity_no_valid_view_id_specified_framework, this);
			throw new IllegalArgumentException(msg);
		}
		Integer emptyId = getEmptyViewId();
		if (emptyId != null) {
			View emptyView = findViewById(emptyId);
			if (emptyView != null) {
				mList.setEmptyView(emptyView);
			}
		}
		mList.setOnChildClickListener(onChildClickListener);
		mList.setOnGroupExpandListener(onGroupExpandListener);
		mList.setOnGroupCollapseListener(onGroupCollapseListener);
		tryApplyAdapterToView();
		handler.post(requestFocus);
	}

	private void tryApplyAdapterToView() {
		synchronized (this) {
			if (mAdapter == null) {
				// setAdapter re-enters the same monitor, which Java allows, and stores null when
				// accquireAdapter keeps its default.
				setAdapter(accquireAdapter());
			} else {
				applyAdapterToView();
			}
		}
	}

	protected BaseExpandableListAdapter accquireAdapter() {
		return null;
	}

	public final void setAdapter(BaseExpandableListAdapter adapter) {
		synchronized (this) {
			mAdapter = adapter;
			applyAdapterToView();
		}
	}

	private void applyAdapterToView() {
		synchronized (this) {
			// Nothing happens until both the list and an adapter are present, so setAdapter can be
			// called before the content is set.
			if ((mList != null) && (mAdapter != null)) {
				mList.setAdapter(mAdapter);
			}
		}
	}

	public ExpandableListView getListView() {
		return mList;
	}

	public BaseExpandableListAdapter getAdapter() {
		return mAdapter;
	}

	public long getSelectedId() {
		// Reads mList directly, so this and the selection methods below need onContentChanged to
		// have found the list first.
		return mList.getSelectedId();
	}

	public long getSelectedPosition() {
		return mList.getSelectedPosition();
	}

	public boolean setSelectedChild(int groupPosition, int childPosition, boolean shouldExpandGroup) {
		return mList.setSelectedChild(groupPosition, childPosition, shouldExpandGroup);
	}

	public void setSelectedGroup(int groupPosition) {
		mList.setSelectedGroup(groupPosition);
	}
}
