/*
 * A FrameLayout that draws its content clipped to an edge path, then strokes a border along that
 * path and casts a shadow outside it. Room for the border and shadow is reserved by per-side
 * offsets, which subclasses can enlarge, and which shrink the size given to children and shift
 * them inward. getEdgePath supplies the shape; it returns null here, which leaves content
 * unclipped and skips the border and shadow. A changed layout makes the next draw pass forceUpdate
 * to getEdgePath once. An optional colour filter, or the erase filter, which takes precedence,
 * tints the whole content layer.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.telnolin.R;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.shared.helpers.DrawingHelper;
import cn.telnolin.shared.helpers.ImageEffectHelper;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

public class ClippedEdgeLayout extends FrameLayout implements ICustomWidget {

    public ClippedEdgeLayout(Context context) {
        super(context);
        initialize();
    }

    public ClippedEdgeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClippedEdgeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
        extractAttrs(context, attrs, defStyle);
    }

    protected void initialize() {
        // Without this, a ViewGroup skips draw, and the clipping, border and shadow would never
        // run.
        setWillNotDraw(false);
    }

    protected void extractAttrs(
            Context context,
            AttributeSet attrs,
            int defStyle) {
        TypedArrayWrapper typedArray = new TypedArrayWrapper(
                context,
                attrs,
                R.styleable.Widget_ClippedEdgeLayout_Shared,
                defStyle,
                0,
                "http://www.sifang.com/android/apk/res");
        try {
            // Indexes 0 to 6 follow the order of the styleable array. Each default turns its
            // effect off: zero width or radius, a fully transparent colour, or no erase filter.
            borderWidth = typedArray.getDimensionPixelSize(0, 0);
            borderColor = typedArray.getColor(1, 0x00000000);
            shadowRadius = typedArray.getDimensionPixelSize(2, 0);
            shadowDx = typedArray.getDimensionPixelSize(3, 0);
            shadowDy = typedArray.getDimensionPixelSize(4, 0);
            shadowColor = typedArray.getColor(5, 0x00000000);
            earseColorFilter = typedArray.getBoolean(6, false);
        } finally {
            // Recycled in finally, so the array is released even if a read throws.
            typedArray.recycle();
        }
    }

    /**
     * Pixel width of the border stroked along the edge path; it is also added to every side's
     * drawing offset.
     */
    private int borderWidth;
    private int borderColor;
    /**
     * Shadow blur radius and offsets; together they set how much room each side reserves.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    /**
     * Applied to the content layer only while earseColorFilter is false.
     */
    private ColorFilter colorFilter;
    private boolean earseColorFilter;

    public final int getBorderWidth() {
        return borderWidth;
    }

    public final void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public final int getBorderColor() {
        return borderColor;
    }

    public final void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public final float getShadowRadius() {
        return shadowRadius;
    }

    public final void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public final float getShadowDx() {
        return shadowDx;
    }

    public final void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public final float getShadowDy() {
        return shadowDy;
    }

    public final void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public final int getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public final ColorFilter getColorFilter() {
        return colorFilter;
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidate();
    }

    public final boolean isEarseColorFilter() {
        return earseColorFilter;
    }

    public final void setEarseColorFilter(boolean earseColorFilter) {
        this.earseColorFilter = earseColorFilter;
        invalidate();
    }

    /**
     * The left side needs the border plus the shadow's reach to the left (radius minus dx),
     * floored at zero. For example, border 2, radius 6 and dx 4 give 2+2=4 on the left, while the
     * right side gets 2+10=12.
     */
    protected final int getDrawingPaddingOffsetLeft() {
        return borderWidth
                + (Math.max(0, Math.round(shadowRadius - shadowDx)));
    }

    protected final int getDrawingPaddingOffsetTop() {
        return borderWidth
                + (Math.max(0, Math.round(shadowRadius - shadowDy)));
    }

    protected final int getDrawingPaddingOffsetRight() {
        return borderWidth
                + (Math.max(0, Math.round(shadowRadius + shadowDx)));
    }

    protected final int getDrawingPaddingOffsetBottom() {
        return borderWidth
                + (Math.max(0, Math.round(shadowRadius + shadowDy)));
    }

    /**
     * The Rect holds the available size during measure and the layout bounds during layout. It is
     * unused here but lets overrides add room that depends on size.
     */
    protected int getPaddingOffsetLeft(Rect constrains) {
        return getDrawingPaddingOffsetLeft();
    }

    protected int getPaddingOffsetTop(Rect constrains) {
        return getDrawingPaddingOffsetTop();
    }

    protected int getPaddingOffsetRight(Rect constrains) {
        return getDrawingPaddingOffsetRight();
    }

    protected int getPaddingOffsetBottom(Rect constrains) {
        return getDrawingPaddingOffsetBottom();
    }

    /**
     * Shape used to clip the content and draw the border and shadow; null means none of these
     * happen. forceUpdate is true on the first draw after a changed layout.
     */
    protected Path getEdgePath(Canvas canvas, RectF edgeBounds, boolean forceUpdate) {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Content is drawn first, then the border and shadow on top. The flag is cleared last, so
        // the path is forced to update only once per layout change.
        Path edgePath = getEdgePath(canvas, getEdgeBounds(), layoutChanged);
        doDraw(canvas, edgePath);
        drawBorder(canvas, edgePath);
        layoutChanged = false;

    }

    /**
     * Inset only by the border and shadow offsets, not by any extras a subclass adds. For example,
     * width 100 with left 4 and right 12 gives 4..88.
     */
    private RectF getEdgeBounds() {
        RectF ret = new RectF(
                getDrawingPaddingOffsetLeft(),
                getDrawingPaddingOffsetTop(),
                getWidth() - getDrawingPaddingOffsetRight(),
                getHeight() - getDrawingPaddingOffsetBottom());

        return ret;
    }

    @Override
    public boolean isOpaque() {
        // Never opaque, because pixels outside the edge path and around the shadow are left
        // unpainted.
        return false;
    }

    private void doDraw(Canvas canvas, Path edgePath) {
        Paint paint = DrawingHelper.createDefaultPaint();
        // The erase filter overrides any custom filter.
        if (earseColorFilter) {
            paint.setColorFilter(ImageEffectHelper.buildOriginColorFilter());
        } else if (colorFilter != null) {
            paint.setColorFilter(colorFilter);
        }

        // The offscreen layer is composited through the paint on restore, so the colour filter
        // applies to background and children together, while the clip limits them to the path.
        int saveCount = canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
        if (edgePath != null) {
            canvas.clipPath(edgePath);
        }

        super.draw(canvas);

        canvas.restoreToCount(saveCount);

    }

    private void drawBorder(Canvas canvas, Path edgePath) {
        if (edgePath != null) {

            Paint paint = DrawingHelper.createDefaultPaint();
            DrawingHelper.drawBorderByPath(canvas, edgePath, borderColor, borderWidth, paint);

            // The shadow is clipped to the area outside the path so it does not darken the
            // content. The save and restore keep that clip from affecting later drawing.
            if (shadowRadius > 0) {
                int saveCount = canvas.save();
                canvas.clipPath(edgePath, Region.Op.DIFFERENCE);
                DrawingHelper.drawShadowByPath(
                        canvas,
                        edgePath,
                        shadowRadius,
                        shadowDx,
                        shadowDy,
                        shadowColor,
                        paint);
                canvas.restoreToCount(saveCount);
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Rect r = new Rect(0, 0, widthSize, heightSize);

        int pl = getPaddingOffsetLeft(r);
        int pt = getPaddingOffsetTop(r);
        int pr = getPaddingOffsetRight(r);
        int pb = getPaddingOffsetBottom(r);

        // Offsets are subtracted only when the width is constrained, and the height follows the
        // same width-mode test. For example, AT_MOST 200 wide with pl 4 and pr 12 lets children
        // measure in 184.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            widthSize -= (pl + pr);
            heightSize -= (pt + pb);
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                MeasureSpec.makeMeasureSpec(heightSize, heightMode));

        // The offsets are added back, so the reported size includes the border and shadow margins
        // around the children's size.
        setMeasuredDimension(getMeasuredWidth() + pl + pr, getMeasuredHeight() + pt + pb);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Rect r = new Rect(left, top, right, bottom);

        int pl = getPaddingOffsetLeft(r);
        int pt = getPaddingOffsetTop(r);
        int pr = getPaddingOffsetRight(r);
        int pb = getPaddingOffsetBottom(r);

        // FrameLayout uses only the differences of these bounds, so children are sized to the
        // inset box but placed from this view's own padding. The loop below then moves each one by
        // pl and pt into the inset area.
        super.onLayout(changed, left + pl, top + pt, right - pr, bottom - pb);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            child.layout(
                    child.getLeft() + pl,
                    child.getTop() + pt,
                    child.getRight() + pl,
                    child.getBottom() + pt);

        }

        // Only recorded here; draw passes it to getEdgePath and then clears it.
        if (changed) {
            layoutChanged = true;
        }
    }

    private boolean layoutChanged;

}
