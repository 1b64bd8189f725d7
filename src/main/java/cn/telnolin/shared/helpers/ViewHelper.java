/*
 * Converts rectangles between a view's own coordinates, its scrolled content coordinates and
 * screen coordinates, and clips them to view bounds. The "offset" used throughout is the view's
 * scroll position: applyOffset adds scrollX/scrollY and removeOffset subtracts it. A rect moves
 * between views through screen space: the source scroll is removed, the source's screen location
 * added, the target's subtracted, and optionally the target scroll added. An optional
 * IViewRectTransformer lets callers replace the source rect or scale sizes.
 */
package cn.telnolin.shared.helpers;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import cn.telnolin.framework.utilities.ExceptionUtil;

public class ViewHelper {
    public final static Rect getViewRectOfSelf(View v) {
        ExceptionUtil.assertArgumentNotNull(v, "v");
        // Local bounds always start at (0,0), ignoring the view's position and scroll.
        return RectHelper.buildRectForWidthAndHeight(v.getWidth(), v.getHeight());
    }

    public final static Point getViewLocationOnScreen(View v) {
        ExceptionUtil.assertArgumentNotNull(v, "v");
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    /**
     * A 200x100 view at screen (30,40) yields (30,40,230,140).
     */
    public final static Rect getViewRectOnScreen(View v) {
        ExceptionUtil.assertArgumentNotNull(v, "v");
        Rect ret = getViewRectOfSelf(v);
        Point p = getViewLocationOnScreen(v);
        ret.offset(p.x, p.y);
        return ret;
    }

    public final static Rect intersectRectInsideView(Rect r, View v, boolean needApplyOffset) {
        ExceptionUtil.assertArgumentNotNull(v, "v");
        Rect ret = getViewRectOfSelf(v);
        if (r != null) {
            // Rect.intersect leaves the rect unchanged when there is no overlap, so it is emptied
            // explicitly; a null r keeps the whole view bounds.
            if (!ret.intersect(r)) {
                ret.setEmpty();
            }
        }
        if (needApplyOffset) {
            applyOffset(ret, v);
        }
        return ret;
    }

    public final static void applyOffset(Rect r, View v) {
        ExceptionUtil.assertArgumentNotNull(r, "r");
        ExceptionUtil.assertArgumentNotNull(v, "v");
        r.offset(v.getScrollX(), v.getScrollY());
    }

    public final static void removeOffset(Rect r, View v) {
        ExceptionUtil.assertArgumentNotNull(r, "r");
        ExceptionUtil.assertArgumentNotNull(v, "v");
        r.offset(-v.getScrollX(), -v.getScrollY());
    }

    public final static Rect transformRectToAnotherView(Rect r, View source, boolean appliedSourceOffset, View target,
            boolean needApplyTargetOffset) {
        ExceptionUtil.assertArgumentNotNull(r, "r");
        ExceptionUtil.assertArgumentNotNull(source, "source");
        ExceptionUtil.assertArgumentNotNull(target, "target");
        // Works on a copy, so the caller's rect keeps its values. With source at screen (100,200),
        // target at (40,50) and no scroll offsets applied, (0,0,10,10) becomes (60,150,70,160).
        Rect ret = new Rect(r);
        if (appliedSourceOffset) {
            removeOffset(ret, source);
        }
        Point p = getViewLocationOnScreen(source);
        ret.offset(p.x, p.y);
        p = getViewLocationOnScreen(target);
        ret.offset(-p.x, -p.y);
        if (needApplyTargetOffset) {
            applyOffset(ret, target);
        }
        return ret;
    }

    public final static Rect transformRectToViewOnScreen(Rect r, View v, boolean appliedOffset) {
        ExceptionUtil.assertArgumentNotNull(r, "r");
        ExceptionUtil.assertArgumentNotNull(v, "v");
        Rect ret = new Rect(r);
        if (appliedOffset) {
            removeOffset(ret, v);
        }
        Point p = getViewLocationOnScreen(v);
        ret.offset(p.x, p.y);
        return ret;
    }

    public final static Rect transformRectOnScreenToView(Rect r, View v, boolean needApplyOffset) {
        ExceptionUtil.assertArgumentNotNull(r, "r");
        ExceptionUtil.assertArgumentNotNull(v, "v");
        Rect ret = new Rect(r);
        Point p = getViewLocationOnScreen(v);
        ret.offset(-p.x, -p.y);
        if (needApplyOffset) {
            applyOffset(ret, v);
        }
        return ret;
    }

    /**
     * A null source yields the whole target. Otherwise the source's own bounds, or the
     * transformer's rect for it, are moved into target coordinates and clipped to the target. A
     * transformer that returns null leaves r null, which also yields the whole target.
     */
    public final static Rect intersectViewToAnotherView(View source, IViewRectTransformer transformer, View target, boolean needApplyOffset) {
        ExceptionUtil.assertArgumentNotNull(target, "target");
        Rect r;
        if (source == null) {
            r = getViewRectOfSelf(target);
        } else {
            if (transformer == null) {
                r = getViewRectOfSelf(source);
            } else {
                r = transformer.calculateValidRectToSelf(source);
            }
            if (r != null) {
                r = transformRectToAnotherView(r, source, false, target, false);
            }
        }
        return intersectRectInsideView(r, target, needApplyOffset);
    }

    /**
     * Falls back to the unchanged size when the view or transformer is null or the transformer
     * returns null.
     */
    public final static WidthHeightWrapper transformWidthAndHeight(int w, int h, View v, IViewRectTransformer transformer) {
        WidthHeightWrapper ret = null;
        if (v != null && transformer != null) {
            ret = transformer.scaleWidthAndHeight(v, w, h);
        }
        if (ret == null) {
            ret = new WidthHeightWrapper(w, h);
        }
        return ret;
    }

    private ViewHelper() {
    };

    /**
     * A rect from calculateValidRectToSelf is treated as being in the source view's unscrolled
     * coordinates, since the caller converts it with appliedSourceOffset false.
     */
    public static interface IViewRectTransformer {
        Rect calculateValidRectToSelf(View sourceView);

        WidthHeightWrapper scaleWidthAndHeight(View view, int width, int height);
    }

    /**
     * Width and height pair with no setters, returned by transformWidthAndHeight.
     */
    public static class WidthHeightWrapper {
        private int width;
        private int height;

        public WidthHeightWrapper(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final int getWidth() {
            return width;
        }

        public final int getHeight() {
            return height;
        }
    }
}
