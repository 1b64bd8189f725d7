/*
 * Draws stroked borders and shadows onto a Canvas, outlining either a Rect or a Path. Each public
 * draw method checks its canvas and shape, then sets up the caller's Paint, or a new anti-aliased,
 * dithered one from createDefaultPaint when none is given, and draws with it. A Paint passed in is
 * changed in place and keeps its new style, colour, stroke width or shadow layer after the call.
 */
package cn.telnolin.shared.helpers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import cn.telnolin.framework.utilities.ExceptionUtil;

public class DrawingHelper {

    /**
     * Hide default constructor
     */
    private DrawingHelper() {
    }

    public static final void drawBorderByRect(Canvas c, Rect r, int color, int width, Paint p) {
        ExceptionUtil.assertArgumentNotNull(c, "c");
        ExceptionUtil.assertArgumentNotNull(r, "r");
        if (width > 0) {
            Paint paint = preparePaintForBorder(p, color, width);
            // NOTE 由于在 width 值为方框边框的宽度情况下绘制矩形总会存在偏移，所以需要解决
            int d = (width + 1) / 2;
            // The inset applies only when the rect is wider and taller than d; otherwise the
            // original rect is drawn as given. For width 5, d is 3, so a rect of 100x40 is drawn
            // as 94x34. A new Rect is built, so the caller's rect is left unchanged.
            if (r.width() > d && r.height() > d) {
                // 仅在可以调整矩形范围的情况下，调整绘制矩形范围，减少偏移
                r = new Rect(r.left + d, r.top + d, r.right - d, r.bottom - d);
            }
            c.drawRect(r, paint);
        }
    }

    public static final void drawBorderByPath(Canvas c, Path path, int color, int width, Paint p) {
        ExceptionUtil.assertArgumentNotNull(c, "c");
        ExceptionUtil.assertArgumentNotNull(path, "path");
        if (width > 0) {
            c.drawPath(path, preparePaintForBorder(p, color, width));
        }
    }

    public static final void drawShadowByPath(Canvas c, Path path,
                                              float radius, float dx, float dy, int color,
                                              Paint p) {
        ExceptionUtil.assertArgumentNotNull(c, "c");
        ExceptionUtil.assertArgumentNotNull(path, "path");
        c.drawPath(path, preparePaintForShadow(p, radius, dx, dy, color));
    }

    /**
     * Forces STROKE style, so a caller's Paint that was set to FILL stays stroked after any border
     * call.
     */
    private static final Paint preparePaintForBorder(Paint p, int color, int width) {
        Paint ret = p;
        if (ret == null) {
            ret = createDefaultPaint();
        }
        ret.setStyle(Paint.Style.STROKE);
        ret.setColor(color);
        ret.setStrokeWidth(width);
        return ret;
    }

    /**
     * The style is left as it was, so a new default Paint (FILL) casts the shadow under a filled
     * path.
     */
    private static final Paint preparePaintForShadow(Paint p, float radius, float dx, float dy, int color) {
        Paint ret = p;
        if (ret == null) {
            ret = createDefaultPaint();
        }
        ret.setShadowLayer(radius, dx, dy, color);
        return ret;
    }

    public static final Paint createDefaultPaint() {
        Paint ret = new Paint();
        ret.setAntiAlias(true);
        ret.setDither(true);
        return ret;
    }
}
