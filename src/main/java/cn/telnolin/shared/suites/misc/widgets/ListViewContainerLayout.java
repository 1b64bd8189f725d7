/*
 * Sizes a layout around its first child, which is cast to ListView, so that every list row fits
 * without scrolling. onMeasure builds each adapter row through getView, sums the heights of
 * visible rows plus dividers and takes the widest row. It then measures the ListView with that
 * size and adds padding offsets from the CustomPathEdgeLayout superclass to set its own size.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.telnolin.framework.widgets.ICustomWidget;

public class ListViewContainerLayout extends CustomPathEdgeLayout implements ICustomWidget {

	public ListViewContainerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListViewContainerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ListView listView = (ListView) getChildAt(0);
		int divider = listView.getDividerHeight();
		int childCount = listView.getCount();
		int width = 0;
		int height = 0;
		for (int i = 0; i < childCount; i++) {
			// A new row view is created for each position with no convert view, and it is measured
			// with unbounded height.
			View childView = listView.getAdapter().getView(i, null, listView);
			if (childView.getVisibility() != GONE) {
				ViewGroup.LayoutParams lp = listView.getLayoutParams();
				childView.measure(
						ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width,childView.getMeasuredWidth());
				height += childView.getMeasuredHeight();
			}
		}
		// Dividers go only between rows: 5 items with divider 2 add 8. The count includes rows
		// skipped above as GONE.
		height += Math.max(0, childCount - 1) * divider;
		listView.measure(
				ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, width),
				ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, height));
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Padding offsets are computed for the full size available from the specs.
		Rect r = new Rect(0,0,widthSize,heightSize);
		int pl = getPaddingOffsetLeft(r);
		int pt = getPaddingOffsetTop(r);
		int pr = getPaddingOffsetRight(r);
		int pb = getPaddingOffsetBottom(r);
		setMeasuredDimension(
				resolveSize(width + pl + pr, widthMeasureSpec),
				resolveSize(height + pt + pb, heightMeasureSpec));
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
