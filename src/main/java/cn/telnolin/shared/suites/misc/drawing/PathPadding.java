/*
 * Reads four edge paddings from XML attributes of the Drawing_Path_Padding_Shared styleable and
 * turns each into pixels against the full width and height supplied later. CustomPath builds one
 * of these for a "padding" child element. The left and right edges measure against the width, and
 * the top and bottom edges measure against the height.
 */
package cn.telnolin.shared.suites.misc.drawing;

import android.content.Context;
import android.util.AttributeSet;

import cn.telnolin.R;
import cn.telnolin.shared.helpers.misc.DimensionWrapper;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

public class PathPadding {
	private DimensionWrapper left;
	private DimensionWrapper top;
	private DimensionWrapper right;
	private DimensionWrapper bottom;
	
	public PathPadding(Context context, AttributeSet attrs) {
		extractAttrs(context, attrs);
	}
	
	private void extractAttrs(Context context, AttributeSet attrs) {
		// Both zero arguments are passed through as given, and attribute names are resolved in the
		// given namespace rather than the android one.
		TypedArrayWrapper attributes = new TypedArrayWrapper(context, attrs, R.styleable.Drawing_Path_Padding_Shared, 0, 0, 
				"http://www.vendor.example/android/apk/res");
		
		try {
			left = attributes.getDimensionWrapper(R.styleable.Drawing_Path_Padding_Shared_shared_left);
			top = attributes.getDimensionWrapper(R.styleable.Drawing_Path_Padding_Shared_shared_top);
			right = attributes.getDimensionWrapper(R.styleable.Drawing_Path_Padding_Shared_shared_right);
			bottom = attributes.getDimensionWrapper(R.styleable.Drawing_Path_Padding_Shared_shared_bottom);
		} finally {
			// Recycling in finally releases the attribute array even if one of the dimension reads
			// throws.
			attributes.recycle();
		}
	}
	
	public final DimensionWrapper getLeft() {
		return left;
	}

	public final DimensionWrapper getTop() {
		return top;
	}

	public final DimensionWrapper getRight() {
		return right;
	}

	public final DimensionWrapper getBottom() {
		return bottom;
	}

	/**
	 * The first argument is the reference length: calculateLeft(200, 100, 0) passes 200 there,
	 * while calculateTop(200, 100, 0) passes 100, and both also receive the full width and height.
	 */
	public final float calculateLeft(float fullWidth, float fullHeight, float defValue) {
		return left.calculateDimentionPixelSize(
			fullWidth, fullWidth, fullHeight, defValue);
	}

	public final float calculateTop(float fullWidth, float fullHeight, float defValue) {
		return top.calculateDimentionPixelSize(
			fullHeight, fullWidth, fullHeight, defValue);
	}

	/**
	 * Same reference as the left edge, the full width.
	 */
	public final float calculateRight(float fullWidth, float fullHeight, float defValue) {
		return right.calculateDimentionPixelSize(
			fullWidth, fullWidth, fullHeight, defValue);
	}


	/**
	 * Same reference as the top edge, the full height.
	 */
	public final float calculateBottom(float fullWidth, float fullHeight, float defValue) {
		return bottom.calculateDimentionPixelSize(
			fullHeight, fullWidth, fullHeight, defValue);
	}
}
