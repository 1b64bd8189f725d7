/*
 * Geometry helpers over android Rect cover five tasks: estimating a finger's touch area, keeping a
 * rect inside a container, finding which edges of one rect another covers, building rects from a
 * center, and parsing rects from text. The container defaults to the screen size from the
 * configuration center. calculateTouchingRectOnScreen combines getWholeScreenRect and
 * fitRectInContainer, so its result is shifted and clipped to the screen bounds.
 */
package cn.telnolin.shared.helpers;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.helpers.misc.RectBorderKind;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RectHelper {

    /**
     * Matches Rect.toString output such as "Rect(1, 2 - 3, 4)" and accepts negative numbers.
     */
    private static final Pattern RECT_TOSTRING_PATTERN = Pattern.compile("Rect\\((-?\\d+),\\s+(-?\\d+)\\s+-\\s+(-?\\d+),\\s+(-?\\d+)\\)");

    public static final Rect calculateTouchingRectOnScreen(MotionEvent e, Integer pointer) {
        ExceptionUtil.assertArgumentNotNull(e, "e");
        // A null pointer id uses the first pointer; otherwise the id is mapped to its index in
        // this event.
        int pointerIndex = pointer == null ? 0 : e.findPointerIndex(pointer);
        float size = e.getSize(pointerIndex);
        Rect screen = getWholeScreenRect();
        float area = screen.width() * screen.height() * size;
        // The touch size scales the screen area, and the radius is a sixth of that square's side
        // plus one pixel. On a 1080x1920 screen with size 0.1 the area is 207360 and its root
        // about 455.4, so the radius is about 76.9. A touch at (50,100) then gives
        // (-27,23,127,177), which fitting shifts to (0,23,154,177).
        float radius = (float) (Math.sqrt(area) / 2.0) / 3.0F + 1.0F;
        float x = e.getX(pointerIndex);
        float y = e.getY(pointerIndex);
        Rect ret = new Rect(Math.round(x - radius), Math.round(y - radius), Math.round(x + radius), Math.round(y + radius));
        fitRectInContainer(ret, screen);
        return ret;
    }

    public static final Rect getWholeScreenRect() {
        int screenX = ApplicationWithCenterHub.getInstance().getConfigurationCenter().getScreenResolutionWidth();
        int screenY = ApplicationWithCenterHub.getInstance().getConfigurationCenter().getScreenResolutionHeight();
        return new Rect(0, 0, screenX, screenY);
    }

    public static final void fitRectInContainer(Rect rectToFit, Rect container) {
        ExceptionUtil.assertArgumentNotNull(rectToFit, "rectToFit");
        if (container == null) {
            container = getWholeScreenRect();
        }
        // A rect sticking out past the left or top edge is shifted right or down, then one past
        // the right or bottom edge is shifted left or up. A rect that fits therefore keeps its
        // size, and the final intersect clips only a rect larger than the container. With
        // container (0,0,100,100), (-10,0,120,50) moves to (0,0,130,50), then to (-30,0,100,50),
        // and is clipped to (0,0,100,50).
        rectToFit.offset(Math.max(0, container.left - rectToFit.left), Math.max(0, container.top - rectToFit.top));
        rectToFit.offset(Math.min(0, container.right - rectToFit.right), Math.min(0, container.bottom - rectToFit.bottom));
        rectToFit.intersect(container);
    }

    /**
     * Maps each edge of lay that the overlap with over reaches to the overlap's length along that
     * edge; the map is empty when the rects do not intersect. With lay (0,0,100,100) and over
     * (50,-10,150,40) the overlap is (50,0,100,40), giving TOP 50 and RIGHT 40.
     */
    public static final Map<RectBorderKind, Integer> getOverlayedBorders(Rect over, Rect lay) {
        ExceptionUtil.assertArgumentNotNull(over, "over");
        ExceptionUtil.assertArgumentNotNull(lay, "lay");
        Map<RectBorderKind, Integer> ret = new HashMap<RectBorderKind, Integer>();
        Rect inter = new Rect();
        if (inter.setIntersect(over, lay)) {
            if (inter.left == lay.left) {
                ret.put(RectBorderKind.LEFT, inter.height());
            }
            if (inter.top == lay.top) {
                ret.put(RectBorderKind.TOP, inter.width());
            }
            if (inter.right == lay.right) {
                ret.put(RectBorderKind.RIGHT, inter.height());
            }
            if (inter.bottom == lay.bottom) {
                ret.put(RectBorderKind.BOTTOM, inter.width());
            }
        }
        return ret;
    }

    public static final Rect buildRectForWidthAndHeight(int width, int height) {
        return new Rect(0, 0, width, height);
    }

    public static final Rect buildRectWithCenterAndSize(int centerX, int centerY, int width, int height) {
        Rect ret = new Rect();
        // Edges are rounded one by one, so center (5,5) with size 3x3 gives (3.5,3.5,6.5,6.5) and
        // then (4,4,7,7).
        buildRectFWithCenterAndSize(centerX, centerY, width, height).round(ret);
        return ret;
    }

    public static final RectF buildRectFWithCenterAndSize(float centerX, float centerY, float width, float height) {
        return new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    public static final Rect parseRectFromString(String text) {
        Rect ret = null;
        if (text != null) {
            // The Rect.flattenToString form is tried first, then the toString form. Null text,
            // unmatched text, or a number outside int range all leave the result null.
            ret = Rect.unflattenFromString(text);
            if (ret == null) {
                Matcher m = RECT_TOSTRING_PATTERN.matcher(text);
                if (m.matches()) {
                    try {
                        ret = new Rect(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m
                                .group(3)), Integer.parseInt(m.group(4)));
                    } catch (NumberFormatException e) {
                        // ignore this exception
                    }
                }
            }
        }
        return ret;
    }

    private RectHelper() {
    };
}
