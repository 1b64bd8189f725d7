/*
 * Base activity that binds an AdapterView from its layout to an adapter and turns the view's
 * click, long-click and selection callbacks into overridable methods. Each time the content
 * changes, onContentChanged finds the view by the subclass's id, attaches an optional empty view,
 * wires the listeners, applies the stored adapter or asks accquireAdapter for one, and posts a
 * focus request to the main thread. setAdapter may be called before or after that; the adapter is
 * stored and pushed to the view once both exist.
 */
package cn.telnolin.framework.activities.baseclasses;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;

public abstract class AdapterViewActivityBase<TPatternLayout extends IPatternLayoutInfo, TAdapterInterface extends Adapter, TAdapter extends TAdapterInterface, TAdapterView extends AdapterView<TAdapterInterface>>
	extends NormalActivityBase<TPatternLayout> {
	private TAdapter mAdapter;

	private TAdapterView mAdapterView;

	private Runnable requestFocus = new Runnable() {
		public void run() {
			if (mAdapterView != null) {
				mAdapterView.focusableViewAvailable(mAdapterView);
			}
		}
	};

	/**
	 * Created on the main looper so the focus runnable runs on the UI thread after
	 * onContentChanged returns.
	 */
	private Handler handler;

	private AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			onListItemClick((TAdapterView) parent, v, position, id);
		}
	};

	private AdapterView.OnItemLongClickListener onLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			return onListItemLongClick((TAdapterView) parent, v, position, id);
		}
	};

	private AdapterView.OnItemSelectedListener onSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			onListItemSelected((TAdapterView) parent, v, position, id);
		}

		public void onNothingSelected(AdapterView<?> parent) {
			AdapterViewActivityBase.this.onNothingSelected((TAdapterView) parent);
		}
	};

	protected Integer getEmptyViewId() {
		return null;
	}

	protected abstract int getAdapterViewId();

	protected void onListItemClick(TAdapterView parent, View itemView, int position, long id) {
	}

	protected boolean onListItemLongClick(TAdapterView parent, View itemView, int position, long id) {
		return false;
	}

	protected void onNothingSelected(TAdapterView parent) {
	}

	protected void onListItemSelected(TAdapterView parent, View itemView, int position, long id) {
	}

	public AdapterViewActivityBase() {
		super();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public final void onContentChanged() {
		super.onContentChanged();
		View v = findViewById(getAdapterViewId());
		// If the id is not found, a view found earlier is kept; the exception is thrown only when
		// no view was ever found.
		if (v != null) {
			mAdapterView = (TAdapterView) v;
		}
		if (mAdapterView == null) {
			String msg = getString(
				R.string.dev_exception_adapter_view_activity_no_valid_view_id_specified_framework, this);
			throw new IllegalArgumentException(msg);
		}
		Integer emptyId = getEmptyViewId();
		if (emptyId != null) {
			View emptyView = findViewById(emptyId);
			if (emptyView != null) {
				mAdapterView.setEmptyView(emptyView);
			}
		}
		mAdapterView.setOnItemClickListener(onClickListener);
		mAdapterView.setOnItemSelectedListener(onSelectedListener);
		mAdapterView.setOnItemLongClickListener(onLongClickListener);
		tryApplyAdapterToView();
		handler.post(requestFocus);
	}

	private void tryApplyAdapterToView() {
		synchronized (this) {
			if (mAdapter == null) {
				// With no stored adapter the subclass is asked; the default returns null, which is
				// stored and leaves the view without an adapter.
				setAdapter(accquireAdapter());
			} else {
				applyAdapterToView();
			}
		}
	}

	protected TAdapter accquireAdapter() {
		return null;
	}

	public final void setAdapter(TAdapter adapter) {
		synchronized (this) {
			mAdapter = adapter;
			applyAdapterToView();
		}
	}

	private void applyAdapterToView() {
		synchronized (this) {
			// Either side may still be missing, so nothing happens until both the view and an
			// adapter are set.
			if ((mAdapterView != null) && (mAdapter != null)) {
				mAdapterView.setAdapter(mAdapter);
			}
		}
	}

	public final void setSelection(int position) {
		if (mAdapterView != null) {
			mAdapterView.setSelection(position);
		}
	}

	public final int getSelectedItemPosition() {
		// Stays -1 while no view is bound, the same value AdapterView reports for no selection.
		int ret = -1;
		if (mAdapterView != null) {
			ret = mAdapterView.getSelectedItemPosition();
		}
		return ret;
	}

	public final long getSelectedItemId() {
		// Long.MIN_VALUE while no view is bound, matching AdapterView's invalid row id.
		long ret = Long.MIN_VALUE;
		if (mAdapterView != null) {
			ret = mAdapterView.getSelectedItemId();
		}
		return ret;
	}

	public final TAdapterView getAdapterView() {
		return mAdapterView;
	}

	public final TAdapter getAdapter() {
		return mAdapter;
	}
}
