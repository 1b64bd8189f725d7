/*
 * Reads a width and a height dimension from the Drawing_Path_Size_Shared styleable and converts
 * them to pixels against a supplied full area, in the same way as the paddings. CustomPath builds
 * one for its "size" child element.
 */
package cn.telnolin.shared.suites.misc.drawing;

import android.content.Context;
import android.util.AttributeSet;

import cn.telnolin.R;
import cn.telnolin.shared.helpers.misc.DimensionWrapper;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

/**
 * Represents the valid size of the custom path.
 */
public class PathSize {
	private DimensionWrapper width;
	private DimensionWrapper height;
	
	public PathSize(Context context, AttributeSet attrs) {
		extractAttrs(context, attrs);
	}
	
	private void extractAttrs(Context context, AttributeSet attrs) {
		TypedArrayWrapper attributes = new TypedArrayWrapper(context, attrs, R.styleable.Drawing_Path_Size_Shared, 0, 0, 
				"http://www.vendor.example/android/apk/res");
		
		// Both values are read before recycle in finally, since the attribute array must not be
		// used afterwards.
		try {
			width = attributes.getDimensionWrapper(R.styleable.Drawing_Path_Size_Shared_shared_width);
			height = attributes.getDimensionWrapper(R.styleable.Drawing_Path_Size_Shared_shared_height);
		} finally {
			attributes.recycle();
		}
	}
	
	/**
	 * Measured against the full width, so calculateWidth(300, 150, 0) passes 300 as the reference
	 * length.
	 */
	public final float calculateWidth(float fullWidth, float fullHeight, float defValue) {
		return width.calculateDimentionPixelSize(
			fullWidth, fullWidth, fullHeight, defValue);
	}
	
	/**
	 * Measured against the full height, so calculateHeight(300, 150, 0) passes 150 as the
	 * reference length.
	 */
	public final float calculateHeight(float fullWidth, float fullHeight, float defValue) {
		return height.calculateDimentionPixelSize(
			fullHeight, fullWidth, fullHeight, defValue);
	}
}
