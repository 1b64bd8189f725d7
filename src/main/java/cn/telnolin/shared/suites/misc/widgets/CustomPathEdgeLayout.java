/*
 * Gives ClippedEdgeLayout an edge shape read from a layout attribute as a CustomPath, or a plain
 * rectangle over the edge bounds when there is none. Each side's offset adds the room the path
 * requires for the width and height of the Rect passed in, so measure and layout reserve that
 * space too. On each draw the path is brought up to date for the current bounds, and the update is
 * forced after a layout change.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.telnolin.R;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;
import cn.telnolin.shared.suites.misc.drawing.CustomPath;

public class CustomPathEdgeLayout extends ClippedEdgeLayout implements ICustomWidget {

    public CustomPathEdgeLayout(Context context) {
        super(context);
    }

    public CustomPathEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPathEdgeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
        // The superclass attributes are read first; this styleable is resolved with defStyle 0
        // rather than the caller's value.
        super.extractAttrs(context, attrs, defStyle);
        TypedArrayWrapper typedArray = new TypedArrayWrapper(
                context,
                attrs,
                R.styleable.Widget_CustomPathEdgeLayout_Shared,
                0,
                0,
                "http://www.sifang.com/android/apk/res");
        try {
            this.edgePath = extractEdgePath(typedArray);

        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Overridable hook that reads index 0 of this styleable; a null result selects the rectangular
     * fallback.
     */
    protected CustomPath extractEdgePath(TypedArrayWrapper typedArray) {
        return typedArray.getCustomPath(0);
    }

    private CustomPath edgePath;

    @Override
    protected int getPaddingOffsetLeft(Rect constrains) {
        // Base border and shadow room plus the path's own requirement, rounded. For example, base
        // 4 and a path needing 2.6 give 7. No extra is added when there is no path or no Rect.
        return super.getPaddingOffsetLeft(constrains)
                + ((edgePath == null || constrains == null)
                        ? 0
                        : Math.round(edgePath.calculateRequiresPaddingLeft(
                                constrains.width(),
                                constrains.height())));
    }

    @Override
    protected int getPaddingOffsetTop(Rect constrains) {
        return super.getPaddingOffsetTop(constrains)
                + ((edgePath == null || constrains == null)
                        ? 0
                        : Math.round(edgePath.calculateRequiresPaddingTop(
                                constrains.width(),
                                constrains.height())));
    }

    @Override
    protected int getPaddingOffsetRight(Rect constrains) {
        return super.getPaddingOffsetRight(constrains)
                + ((edgePath == null || constrains == null)
                        ? 0
                        : Math.round(edgePath.calculateRequiresPaddingRight(
                                constrains.width(),
                                constrains.height())));
    }

    @Override
    protected int getPaddingOffsetBottom(Rect constrains) {
        return super.getPaddingOffsetBottom(constrains)
                + ((edgePath == null || constrains == null)
                        ? 0
                        : Math.round(edgePath.calculateRequiresPaddingBottom(
                                constrains.width(),
                                constrains.height())));
    }

    @Override
    protected Path getEdgePath(Canvas canvas, RectF edgeBounds, boolean forceUpdate) {

        Path ret;
        // Without a path, the edge is the inset rectangle, built anew on each draw so it follows
        // the current bounds.
        if (edgePath == null) {
            ret = new Path();
            ret.addRect(edgeBounds, Path.Direction.CW);
        } else {
            // ensurePathComputed updates the same object that is returned, so the CustomPath
            // itself serves as the clipping Path.
            edgePath.ensurePathComputed(edgeBounds, forceUpdate);
            ret = edgePath;
        }
        return ret;
    }


}
