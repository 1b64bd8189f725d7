/*
 * A ViewGroup that places visible children left to right and starts a new line when the next child
 * would pass the right padding, with configurable spacing and an optional cap on lines. onMeasure
 * stores each child's left, top and width in its FlowLayout.LayoutParams, marks children past
 * maxLines as omitted and counts childrenShown. onLayout then places children from those stored
 * values and collapses omitted ones to zero size. Drawing order is kept separately in
 * childrenForOrder, maintained by the hierarchy listener and bringChildToFront. This lets
 * keep-position children be drawn on top without changing their child index or layout order.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.telnolin.R;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup implements ICustomWidget {

	private int horizontalSpacing;
	private int verticalSpacing;
	/**
	 * Zero or less means no limit on lines.
	 */
	private int maxLines;
	private final Object lockChildrenForOrder = new Object();
	/**
	 * Drawing order, where the last entry is drawn last. New children go to index 0 and
	 * bringChildToFront moves one to the end; the hierarchy listener keeps the list in step with
	 * the actual children.
	 */
	private ArrayList<View> childrenForOrder;
	/**
	 * Listener set by callers; the internal listener forwards every add and remove to it after
	 * updating childrenForOrder.
	 */
	private ViewGroup.OnHierarchyChangeListener relayOnHierarchyChangeListener;
	/**
	 * Number of children placed by the last measure pass.
	 */
	private int childrenShown;

	public FlowLayout(Context context) {
		super(context);
		initilize();
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initilize();
		extractAttrs(context, attrs, defStyle);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Installed on the superclass at construction. The overridden setOnHierarchyChangeListener
	 * only sets the relay, so this listener stays in place.
	 */
	private OnHierarchyChangeListener directOnHierarchyChangeListener = new OnHierarchyChangeListener() {

		@Override
		public void onChildViewRemoved(View parent, View child) {
			handleChildViewRemoved(parent, child);
		}

		@Override
		public void onChildViewAdded(View parent, View child) {
			handleChildViewAdded(parent, child);
		}
	};

	private void initilize() {
		this.childrenForOrder = new ArrayList<View>();
		// Makes the framework consult getChildDrawingOrder.
		setChildrenDrawingOrderEnabled(true);
		super.setOnHierarchyChangeListener(directOnHierarchyChangeListener);
	}

	private void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArrayWrapper qtArray = null;
		qtArray = new TypedArrayWrapper(context, attrs,
				R.styleable.Widget_FlowLayout_Shared, defStyle, 0,
				"http://www.sifang.com/android/apk/res");
		try {
			this.horizontalSpacing = qtArray
					.getDimensionPixelSize(0, 0);
			this.verticalSpacing = qtArray
					.getDimensionPixelSize(1, 0);
			// 0 when absent, meaning unlimited.
			this.maxLines = qtArray.getInteger(2, 0);
		} finally {
			qtArray.recycle();
		}
	}

	public final int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public final void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public final int getVerticalSpacing() {
		return verticalSpacing;
	}

	public final void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public final int getMaxLines() {
		return maxLines;
	}

	public final void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	public final int getChildrenShown() {
		return childrenShown;
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		/**
		 * When set, the child reuses its recorded width when deciding line breaks. If it
		 * overflows, it is pulled back inside the right padding, and it is brought to front once
		 * at layout.
		 */
		private boolean keepPosition;
		private boolean omitted;

		/**
		 * Results of the last measure pass, read by onLayout; null until the child has been
		 * measured.
		 */
		private Integer measuredLeft;
		private Integer measuredTop;
		private boolean broughtToFront;
		private Integer measuredWidth;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public final boolean isKeepPosition() {
			return keepPosition;
		}

		public final void setKeepPosition(boolean keepPosition) {
			// Changing the flag resets broughtToFront so the next layout brings the child forward
			// again.
			if (this.keepPosition != keepPosition) {
				this.broughtToFront = false;
			}
			this.keepPosition = keepPosition;
		}

	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Keeps params that are already this class. It keeps margins when converting
		// MarginLayoutParams, and otherwise copies width and height only.
		return (p instanceof LayoutParams) ? (LayoutParams) p
				: (p instanceof ViewGroup.MarginLayoutParams) ? new LayoutParams(
						(ViewGroup.MarginLayoutParams) p) : new LayoutParams(p);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Forces conversion so the LayoutParams casts in onMeasure and onLayout hold.
		return p instanceof LayoutParams;
	}

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		// Stored as a relay instead of replacing the internal listener, which keeps
		// childrenForOrder in step.
		this.relayOnHierarchyChangeListener = listener;
	}

	private void handleChildViewRemoved(View parent, View child) {
		synchronized (this.lockChildrenForOrder) {
			if (parent == FlowLayout.this) {
				this.childrenForOrder.remove(child);
			}
		}
		if (this.relayOnHierarchyChangeListener != null) {
			this.relayOnHierarchyChangeListener.onChildViewRemoved(parent, child);
		}
	}

	private void handleChildViewAdded(View parent, View child) {
		synchronized (this.lockChildrenForOrder) {
			if (parent == FlowLayout.this) {
				// Added at index 0 so a new child is drawn first, beneath children already brought
				// to front.
				this.childrenForOrder.add(0, child);
			}
		}
		if (this.relayOnHierarchyChangeListener != null) {
			this.relayOnHierarchyChangeListener.onChildViewAdded(parent, child);
		}
	}

	@Override
	public void bringChildToFront(View child) {
		synchronized (this.lockChildrenForOrder) {
			// Moves the child to the end of the drawing order only, without calling the
			// superclass, so its child index and layout position stay the same.
			this.childrenForOrder.remove(child);
			this.childrenForOrder.add(child);
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		synchronized (this.lockChildrenForOrder) {
			// Entry i of childrenForOrder is the i-th child to draw; the framework expects its
			// index among the children.
			return indexOfChild(this.childrenForOrder.get(i));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		widthSize = Math.max(0, widthSize);
		heightSize = Math.max(0, heightSize);
		// Line breaks are computed against widthSize, so an unbounded width is not expected.
		assert (widthMode != MeasureSpec.UNSPECIFIED);

		int pl = getPaddingLeft();
		int pt = getPaddingTop();
		int pr = getPaddingRight();
		// Negative spacing is treated as 0.
		int hs = Math.max(0, this.horizontalSpacing);
		int vs = Math.max(0, this.verticalSpacing);

		int x = pl;
		int y = pt;
		int currentLineNum = 0;
		// Width used by the current line, measured from the left padding and capped at the content
		// width.
		int currentLineMinWidth = 0;
		int currentLineHeight = 0;
		int maxLineWidth = 0;
		int count = getChildCount();
		boolean omitted = false;
		this.childrenShown = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Once a child is omitted, no later child is measured and each keeps omitted set to
			// true.
			if (!omitted) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				int dx;
				int mw = child.getMeasuredWidth();
				// A keep-position child that already has a recorded width reuses it, so its line
				// break does not move when its measured width changes.
				Integer dxo = lp.measuredWidth;
				if (lp.isKeepPosition() && dxo != null) {
					dx = dxo;
				} else {
					dx = mw;
				}
				// Spacing is added only when the line already has a child. For example, with width
				// 100, padding 10 and 10, hs 5, x 60 and dx 30: 60+5+30+10 = 105 > 100, so the
				// child starts a new line.
				if (x + ((x > pl) ? hs : 0) + dx + pr > widthSize) {
					maxLineWidth = Math.max(maxLineWidth, currentLineMinWidth
							+ pl + pr);
					currentLineNum++;
					// With maxLines 2, the break that makes currentLineNum 2 omits this child and
					// every later one.
					if (this.maxLines <= 0 || currentLineNum < this.maxLines) {
						omitted = false;
					} else {
						omitted = true;
					}
					if (!omitted) {
						x = pl;
						y += currentLineHeight + vs;
						currentLineMinWidth = 0;
						currentLineHeight = 0;
					}
				}
				if (!omitted) {
					this.childrenShown++;
					x += (x > pl) ? hs : 0;
					lp.measuredLeft = x;
					lp.measuredTop = y;
					lp.measuredWidth = dx;
					// Line width uses the real measured width mw rather than dx, and never exceeds
					// the content width.
					currentLineMinWidth = Math.min(widthSize - pl - pr,
							Math.max(currentLineMinWidth, x + mw - pl));
					x += dx;
					currentLineHeight = Math.max(currentLineHeight,
							child.getMeasuredHeight());
				}
			}
			// Written for every visible child, so onLayout knows which ones to collapse.
			lp.omitted = omitted;
		}
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// maxLineWidth covers only finished lines; the last line is still in
			// currentLineMinWidth, hence the second term.
			width = Math.max(maxLineWidth, currentLineMinWidth + pl + pr);
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// y is the top of the last placed line, so its height plus bottom padding gives the
			// content height.
			height = y + currentLineHeight + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pl = getPaddingLeft();
		int pr = getPaddingRight();
		int w = getWidth();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Omitted children are laid out at zero size so they occupy no space.
			if (lp.omitted) {
				child.layout(0, 0, 0, 0);
			} else {
				Integer x = lp.measuredLeft;
				Integer y = lp.measuredTop;
				// Children never measured have null coordinates and are not laid out.
				if (x != null && y != null) {
					int mw = child.getMeasuredWidth();
					int mh = child.getMeasuredHeight();
					int il = x;
					int it = y;
					int ir = il + mw;
					int ib = it + mh;
					if (lp.isKeepPosition()) {
						// An overflowing keep-position child is shifted left to end at the right
						// padding, but never past the left padding. For example, with w 100, pr
						// 10, mw 30 and x 80, il becomes 60.
						if (ir > w - pr) {
							il = Math.max(pl, (w - pr - mw));
							ir = il + mw;
						}
						// The flag limits this to once per keepPosition change instead of every
						// layout pass.
						if (!lp.broughtToFront) {
							child.bringToFront();
							lp.broughtToFront = true;
						}
					}
					child.layout(il, it, ir, ib);
				}
			}
		}
	}
}
