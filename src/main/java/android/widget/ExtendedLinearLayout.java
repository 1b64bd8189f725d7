/*
 * A LinearLayout whose measure pass visits children in an order set per child by a measureOrder
 * layout attribute; outside measuring, children come back in normal order. The class takes the
 * real hierarchy-change listener slot to keep a sorted copy of its direct children as they are
 * added and removed, and forwards each event to any listener the caller sets. onMeasure raises a
 * flag around the superclass measure, and getVirtualChildAt reads the sorted list only while that
 * flag is set. Size changes are also reported to an optional listener.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.R;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

import java.util.ArrayList;

public class ExtendedLinearLayout extends LinearLayout {
	/**
	 * True only while onMeasure runs the superclass measure; it switches getVirtualChildAt to the
	 * sorted list.
	 */
	private boolean measuring;
	private final Object lockChildrenWithOrder = new Object();
	/**
	 * Direct children in ascending measure order, kept by the add and remove handlers under
	 * lockChildrenWithOrder.
	 */
	private ArrayList<View> childrenWithOrder;

	@Override
	protected ExtendedLinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new ExtendedLinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ExtendedLinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Params of this type are reused as is, MarginLayoutParams keep their margins, and any
		// other params keep only width and height; each result carries a measureOrder, starting at
		// 0.
		return p instanceof ExtendedLinearLayout.LayoutParams ? (ExtendedLinearLayout.LayoutParams) p
			: p instanceof ViewGroup.MarginLayoutParams ? new ExtendedLinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) p) : new ExtendedLinearLayout.LayoutParams(p);
	}

	@Override
	public ExtendedLinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new ExtendedLinearLayout.LayoutParams(getContext(), attrs);
	}

	public ExtendedLinearLayout(Context context) {
		super(context);
		initilize();
	}

	public ExtendedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initilize();
	}

	private void initilize() {
		childrenWithOrder = new ArrayList<View>();
		// Goes through super because the overridden setter below only stores a relay listener;
		// this internal listener must own the real slot to keep childrenWithOrder in step.
		super.setOnHierarchyChangeListener(directOnHierarchyChangeListener);
	}

	private ViewGroup.OnHierarchyChangeListener relayOnHierarchyChangeListener;
	private ViewGroup.OnHierarchyChangeListener directOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
		@Override
		public void onChildViewRemoved(View parent, View child) {
			handleChildViewRemoved(parent, child);
		}

		@Override
		public void onChildViewAdded(View parent, View child) {
			handleChildViewAdded(parent, child);
		}
	};

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// The internal listener stays in place; the given listener is called after
		// childrenWithOrder has been updated.
		this.relayOnHierarchyChangeListener = listener;
	}

	private void handleChildViewRemoved(View parent, View child) {
		synchronized (lockChildrenWithOrder) {
			// Only direct children of this layout are tracked; events for other parents are just
			// relayed.
			if (parent == this) childrenWithOrder.remove(child);
		}
		if (relayOnHierarchyChangeListener != null) relayOnHierarchyChangeListener.onChildViewRemoved(parent, child);
	}

	private void handleChildViewAdded(View parent, View child) {
		synchronized (lockChildrenWithOrder) {
			if (parent == this) {
				// Keep children sorted by measure order; equal orders stay in insertion order.
				int order = getChildMeasureOrder(child);
				// Scans back from the end past every entry with a larger order. Example: orders
				// 0,1,3 and a new child with order 1: i starts at 2 (3 > 1), moves to 1 (1 is not
				// > 1), so the child goes in at index 2, giving 0,1,1,3.
				int i = childrenWithOrder.size() - 1;
				while (i >= 0 && order < getChildMeasureOrder(childrenWithOrder.get(i)))
					i--;
				childrenWithOrder.add(i + 1, child);
			}
		}
		if (relayOnHierarchyChangeListener != null) relayOnHierarchyChangeListener.onChildViewAdded(parent, child);
	}

	/**
	 * Children whose params are not this class's LayoutParams count as order 0.
	 */
	private int getChildMeasureOrder(View child) {
		int ret;
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp instanceof ExtendedLinearLayout.LayoutParams) {
			ret = ((ExtendedLinearLayout.LayoutParams) lp).measureOrder;
		} else {
			ret = 0;
		}
		return ret;
	}

	@Override
	View getVirtualChildAt(int index) {
		View ret;
		// During measure, index picks the index-th child by measure order instead of by position
		// in the view group.
		if (measuring) {
			ret = childrenWithOrder.get(index);
		} else {
			ret = getChildAt(index);
		}
		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuring = false;
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArrayWrapper a = new TypedArrayWrapper(c, attrs,
				R.styleable.Widget_ExtendedLinearLayout_Layout_Shared, 0, 0, "http://www.sifang.com/android/apk/res");
			// Reads the first attribute of the styleable with a default of 0, then releases the
			// typed array at once.
			measureOrder = a.getInteger(0, 0);
			a.recycle();
		}

		public LayoutParams(int width, int height, float weight) {
			super(width, height, weight);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}

		private int measureOrder;

		public final int getMeasureOrder() {
			return measureOrder;
		}
	}

	private SizeChangedListener mSizeChangedListener;

	public SizeChangedListener getOnSizeChangedListener() {
		return mSizeChangedListener;
	}

	public void setOnSizeChangedListener(SizeChangedListener mSizeChangedListener) {
		this.mSizeChangedListener = mSizeChangedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener is told only after the superclass has handled the change.
		if(mSizeChangedListener!=null)
		{
			mSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public static interface SizeChangedListener
	{
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}
}
