/*
 * Holds the corner radii of RectPath's rounded rectangle, with separate X and Y radii for each of
 * the four corners, read from XML attributes. Every public getter resolves one radius through a
 * fallback chain: the corner's own value, then the default for that axis, then the general
 * default, then the caller's defValue, never going below 0. Each wrapper is asked with -1 as its
 * default, and any negative result counts as not set and moves on to the next level. X radii are
 * resolved against fullWidth and Y radii against fullHeight.
 */
package cn.telnolin.shared.suites.misc.drawing;

import android.content.Context;
import android.util.AttributeSet;

import cn.telnolin.R;
import cn.telnolin.shared.helpers.misc.DimensionWrapper;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

public class RectPathCorner {
    /**
     * Last attribute fallback for every corner on both axes; it is resolved with fullWidth as its
     * base even for Y radii, so it gives the same number on both axes.
     */
    private DimensionWrapper radiusDefault;
    /**
     * Axis defaults, tried after a corner's own value and before radiusDefault.
     */
    private DimensionWrapper radiusDefaultX;
    private DimensionWrapper radiusDefaultY;
    /**
     * Per-corner radii, tried first in each chain.
     */
    private DimensionWrapper radiusTopLeftX;
    private DimensionWrapper radiusTopLeftY;
    private DimensionWrapper radiusTopRightX;
    private DimensionWrapper radiusTopRightY;
    private DimensionWrapper radiusBottomRightX;
    private DimensionWrapper radiusBottomRightY;
    private DimensionWrapper radiusBottomLeftX;
    private DimensionWrapper radiusBottomLeftY;

    public RectPathCorner(Context context, AttributeSet attrs) {
        extractAttrs(context, attrs);
    }

    private void extractAttrs(Context context, AttributeSet attrs) {
        TypedArrayWrapper typedArray = new TypedArrayWrapper(context, attrs, R.styleable.Drawing_RectPath_Corner_Shared, 0, 0, "http://www.sifang.com/android/apk/res");
        // recycle sits in finally, so the typed array is released even if a read throws.
        try {
            radiusDefault = typedArray.getDimensionWrapper(0);
            radiusDefaultX = typedArray.getDimensionWrapper(1);
            radiusDefaultY = typedArray.getDimensionWrapper(2);
            radiusTopLeftX = typedArray.getDimensionWrapper(3);
            radiusTopLeftY = typedArray.getDimensionWrapper(4);
            radiusTopRightX = typedArray.getDimensionWrapper(5);
            radiusTopRightY = typedArray.getDimensionWrapper(6);
            radiusBottomRightX = typedArray.getDimensionWrapper(7);
            radiusBottomRightY = typedArray.getDimensionWrapper(8);
            radiusBottomLeftX = typedArray.getDimensionWrapper(9);
            radiusBottomLeftY = typedArray.getDimensionWrapper(10);
        } finally {
            typedArray.recycle();
        }
    }

    // 半径(默认值)
    private final float calculateRadiusDefault(float fullByDefault, float fullWidth, float fullHeight) { return this.radiusDefault.calculateDimentionPixelSize(fullByDefault, fullWidth, fullHeight, -1f); }
    // 半径(默认值) X
    private final float calculateRadiusDefaultX(float fullWidth, float fullHeight) { return this.radiusDefaultX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1f); }
    // 半径(默认值) Y
    private final float calculateRadiusDefaultY(float fullWidth, float fullHeight) { return this.radiusDefaultY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1f); }
    // 半径: 左上 X
    public final float calculateRadiusTopLeftX(float fullWidth, float fullHeight, float defValue) { return determineRadius(this.radiusTopLeftX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1f), calculateRadiusDefaultX(fullWidth, fullHeight), calculateRadiusDefault(fullWidth, fullWidth, fullHeight), defValue); }
    // 半径: 左上 Y
    public final float calculateRadiusTopLeftY(float fullWidth, float fullHeight, float defValue) { return determineRadius(this.radiusTopLeftY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1f), calculateRadiusDefaultY(fullWidth, fullHeight), calculateRadiusDefault(fullWidth, fullWidth, fullHeight), defValue); }
    // 半径: 右上 X
    public final float calculateRadiusTopRightX(float fullWidth, float fullHeight, float defValue) { return determineRadius(this.radiusTopRightX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1f), calculateRadiusDefaultX(fullWidth, fullHeight), calculateRadiusDefault(fullWidth, fullWidth, fullHeight), defValue); }
    // 半径: 右上 Y
    public final float calculateRadiusTopRightY(float fullWidth, float fullHeight, float defValue) { return determineRadius(this.radiusTopRightY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1f), calculateRadiusDefaultY(fullWidth, fullHeight), calculateRadiusDefault(fullWidth, fullWidth, fullHeight), defValue); }
    // 半径: 右下 X
    public final float calculateRadiusBottomRightX(float fullWidth, float fullHeight, float defValue) { return determineRadius(this.radiusBottomRightX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1f), calculateRadiusDefaultX(fullWidth, fullHeight), calculateRadiusDefault(fullWidth, fullWidth, fullHeight), defValue); }
    // 半径: 右下 Y
    public final float calculateRadiusBottomRightY(float fullWidth, float fullHeight, float defValue) { return determineRadius(this.radiusBottomRightY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1f), calculateRadiusDefaultY(fullWidth, fullHeight), calculateRadiusDefault(fullWidth, fullWidth, fullHeight), defValue); }
    // 半径: 左下 X
    public final float calculateRadiusBottomLeftX(float fullWidth, float fullHeight, float defValue) { return determineRadius(this.radiusBottomLeftX.calculateDimentionPixelSize(fullWidth, fullWidth, fullHeight, -1f), calculateRadiusDefaultX(fullWidth, fullHeight), calculateRadiusDefault(fullWidth, fullWidth, fullHeight), defValue); }
    // 半径: 左下 Y
    public final float calculateRadiusBottomLeftY(float fullWidth, float fullHeight, float defValue) { return determineRadius(this.radiusBottomLeftY.calculateDimentionPixelSize(fullHeight, fullWidth, fullHeight, -1f), calculateRadiusDefaultY(fullWidth, fullHeight), calculateRadiusDefault(fullWidth, fullWidth, fullHeight), defValue); }

    /**
     * Example: own value -1, axis default 6 and general default 4 give 6; all three -1 with
     * defValue 0 give 0. RectPath passes 0 and doubles the result to size each corner's oval box.
     */
    private float determineRadius(float rawValue, float alternativeValue, float defaultValue, float defValue) {
        float ret = rawValue;
        // A level is used only when everything before it is negative; 0 counts as set and ends the
        // chain.
        if (ret < 0) ret = alternativeValue;
        if (ret < 0) ret = defaultValue;
        if (ret < 0) ret = defValue;
        // Clamping keeps a negative defValue from producing a negative radius.
        return Math.max(0.0f, ret);
    }
}
