/*
 * Builds the closed outline of a rectangle whose corners can be rounded and whose sides can carry
 * outward triangular notches, set up by "corner" and "angle" child elements. Each parsed angle is
 * filed by side in the angles map. The four padding methods report, per side, the larger of the
 * configured padding and the tallest notch on that side, which leaves room for the notches inside
 * the bounds. computePath insets the bounds, builds one oval box per corner and one sorted set of
 * notch boxes per side, then traces top, right, bottom and left, clockwise on screen, with arcs
 * between them.
 */
package cn.telnolin.shared.suites.misc.drawing;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.telnolin.shared.helpers.misc.RectBorderKind;
import cn.telnolin.shared.helpers.xml.XmlExtractorBase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

public class RectPath extends CustomPath {
    /**
     * Each "corner" element replaces the corner field, so only the last one parsed takes effect;
     * state passes through unchanged.
     */
    private XmlExtractorBase cornerParser = new XmlExtractorBase() {
        @Override
        public Object extractAttrs(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state) {
            corner = new RectPathCorner(context, attrs);
            return state;
        }
    };

    private XmlExtractorBase angleParser = new XmlExtractorBase() {
        @Override
        public Object extractAttrs(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state) {
            // Passes this extractor so the new angle can register its own "padding" child
            // extractor on it while it is being read.
            return new RectPathAngle(context, xrp, attrs, this);
        }

        @Override
        protected Object postExtract(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state) {
            synchronized (this) {
                // state must be the RectPathAngle returned by extractAttrs; angles without a
                // usable position are filed under NONE, which computePath never measures or draws.
                RectPathAngle angle = (RectPathAngle)state;
                RectBorderKind position = angle.getPosition();
                ArrayList<RectPathAngle> lst = RectPath.this.angles.get(position);
                if (lst == null) {
                    lst = new ArrayList<RectPathAngle>();
                    RectPath.this.angles.put(position, lst);
                }
                lst.add(angle);
                return state;
            }
        }
    };

    /**
     * Null until a "corner" element is parsed; every radius then counts as 0 and the corners stay
     * square.
     */
    private RectPathCorner corner;

    /**
     * Notches per side in parse order; a side with no entry has no notches and needs no extra
     * padding.
     */
    private HashMap<RectBorderKind, ArrayList<RectPathAngle>> angles = new HashMap<RectBorderKind, ArrayList<RectPathAngle>>();

    @Override
    protected void registerChildExtractors(XmlExtractorBase xmlExtractor) {
        super.registerChildExtractors(xmlExtractor);
        xmlExtractor.registerChildExtractor("corner", cornerParser);
        xmlExtractor.registerChildExtractor("angle", angleParser);
    }

    @Override
    public float calculateRequiresPaddingLeft(float fullWidth, float fullHeight) {
        // 至少的边框宽度
        PathPadding padding = getPadding();
        // Example: a left padding of 4 with a tallest left notch of 12 gives 12; with no padding
        // and no left notch it gives 0.
        return Math.max(padding == null ? 0 : padding.calculateLeft(fullWidth, fullHeight, 0),
                calculateMaxTall(RectBorderKind.LEFT, fullWidth, fullHeight));
    }

    @Override
    public float calculateRequiresPaddingTop(float fullWidth, float fullHeight) {
        // 至小的内边距高度
        PathPadding padding = getPadding();
        return Math.max(padding == null ? 0 : padding.calculateTop(fullWidth, fullHeight, 0),
                calculateMaxTall(RectBorderKind.TOP, fullWidth, fullHeight));
    }

    @Override
    public float calculateRequiresPaddingRight(float fullWidth, float fullHeight) {
        // 至小的内边距宽度
        PathPadding padding = getPadding();
        return Math.max(padding == null ? 0 : padding.calculateRight(fullWidth, fullHeight, 0),
                calculateMaxTall(RectBorderKind.RIGHT, fullWidth, fullHeight));
    }

    @Override
    public float calculateRequiresPaddingBottom(float fullWidth, float fullHeight) {
        // 至小的内边距高度
        PathPadding padding = getPadding();
        return Math.max(padding == null ? 0 : padding.calculateBottom(fullWidth, fullHeight, 0),
                calculateMaxTall(RectBorderKind.BOTTOM, fullWidth, fullHeight));
    }

    @Override
    protected void computePath(RectF bounds) {
        final float w = bounds.width();
        final float h = bounds.height();

        float pl = calculateRequiresPaddingLeft(w, h),
              pt = calculateRequiresPaddingTop(w, h),
              pr = calculateRequiresPaddingRight(w, h),
              pb = calculateRequiresPaddingBottom(w, h);

        PathSize size = getSize();
        // With no size the body takes everything left after padding; a size can only shrink it,
        // because the edges below are capped by the padded bounds.
        float fw = size == null ? w : size.calculateWidth(w, h, w);
        float fh = size == null ? h : size.calculateHeight(w, h, h);

        {
            // Example: bounds 0,0,100,50 with paddings 10,5,10,5 and no size give body edges
            // 10,5,90,45, so fw becomes 80 and fh 40.
            float fl = bounds.left + pl;
            float ft = bounds.top + pt;
            float fr = Math.min(bounds.right - pr, fl + fw);
            float fb = Math.min(bounds.bottom - pb, ft + fh);

            fw = fr - fl;
            fh = fb - ft;

            // From here pl, pt, pr, pb hold body edges, not padding amounts. Corner radii are
            // resolved against fw and fh and doubled, since each RectF is an oval's bounding box;
            // with no corner each box collapses to its corner point.
            pl = fl;
            pt = ft;
            pr = fr;
            pb = fb;
        }

        /* 匹配 Rect 的四个顶点 */

        // 圆角矩形左上角
        RectF rtl = new RectF(pl, pt, pl + (corner == null ? 0 : corner.calculateRadiusTopLeftX(fw, fh, 0)) * 2,
                pt + (corner == null ? 0 : corner.calculateRadiusTopLeftY(fw, fh, 0)) * 2);

        // 圆角矩形右上角
        RectF rtr = new RectF(pr - (corner == null ? 0 : corner.calculateRadiusTopRightX(fw, fh, 0)) * 2,
                pt,
                pr,
                pt + (corner == null ? 0 : corner.calculateRadiusTopRightY(fw, fh, 0)) * 2);

        // 圆角矩形右下角
        RectF rbr = new RectF(pr - (corner == null ? 0 : corner.calculateRadiusBottomRightX(fw, fh, 0)) * 2,
                pb - (corner == null ? 0 : corner.calculateRadiusBottomRightY(fw, fh, 0)) * 2,
                pr,
                pb);

        // 圆角矩形左下角
        RectF rbl = new RectF(pl,
                pb - (corner == null ? 0 : corner.calculateRadiusBottomLeftY(fw, fh, 0)) * 2,
                pl + (corner == null ? 0 : corner.calculateRadiusBottomLeftX(fw, fh, 0)) * 2,
                pb);

        /* 匹配各点四边的顶点 */
        final TreeSet<RectF> al = calculateAngles(RectBorderKind.LEFT, pl, pt, pr, pb, new Comparator<RectF>() {
            @Override
            public int compare(RectF r1, RectF r2) {
                // Left notches are traced upward, so they sort by descending bottom; a notch whose
                // sort key ties with one already in the set is dropped by the TreeSet.
                return Float.compare(r2.bottom, r1.bottom);
            }
        });
        TreeSet<RectF> at = calculateAngles(RectBorderKind.TOP, pl, pt, pr, pb, new Comparator<RectF>() {
            @Override
            public int compare(RectF r1, RectF r2) {
                // Top notches are traced left to right, right ones top to bottom, bottom ones
                // right to left.
                return Float.compare(r1.left, r2.left);
            }
        });
        TreeSet<RectF> ar = calculateAngles(RectBorderKind.RIGHT, pl, pt, pr, pb, new Comparator<RectF>() {
            @Override
            public int compare(RectF r1, RectF r2) {
                return Float.compare(r1.top, r2.top);
            }
        });
        TreeSet<RectF> ab = calculateAngles(RectBorderKind.BOTTOM, pl, pt, pr, pb, new Comparator<RectF>() {
            @Override
            public int compare(RectF r1, RectF r2) {
                return Float.compare(r2.right, r1.right);
            }
        });

        // 上边
        moveTo(rtl.centerX(), rtl.top);
        // Each top notch joins its box's two lower corners through an apex at the top centre, so
        // the point sticks up out of the body.
        for (RectF r : at) {
            lineTo(r.left, r.bottom);
            lineTo(r.centerX(), r.top);
            lineTo(r.right, r.bottom);
        }
        arcTo(rtr, 270, 90);

        // 右边
        for (RectF r : ar) {
            lineTo(r.left, r.top);
            // The right notch's apex is at mid-height on the box's outer side.
            lineTo(r.right, r.centerY());
            lineTo(r.left, r.bottom);
        }
        arcTo(rbr, 0, 90);

        // 下边
        for (RectF r : ab) {
            lineTo(r.right, r.top);
            lineTo(r.centerX(), r.bottom);
            lineTo(r.left, r.top);
        }
        arcTo(rbl, 90, 90);

        // 左边
        for (RectF r : al) {
            // The left notch's apex is at mid-height on the box's left side.
            lineTo(r.right, r.bottom);
            lineTo(r.left, r.centerY());
            lineTo(r.right, r.top);
        }
        arcTo(rtl, 180, 90);

        close();
    }

    private float calculateMaxTall(RectBorderKind position, float fullWidth, float fullHeight) {
        // Gives 0 when the side has no notches, so padding alone then decides that side.
        float ret = 0;
        ArrayList<RectPathAngle> lst = angles.get(position);
        if (lst == null) return ret;
        for (RectPathAngle angle : lst) {
            ret = Math.max(ret, angle.calculateTall(fullWidth, fullHeight, 0));
        }
        return ret;
    }

    private TreeSet<RectF> calculateAngles(RectBorderKind position, float left, float top, float right, float bottom, Comparator<RectF> comparator) {
        TreeSet<RectF> ret = new TreeSet<RectF>(comparator);
        ArrayList<RectPathAngle> lst = angles.get(position);
        if (lst == null) return ret;
        for (RectPathAngle angle : lst) {
            // Boxes are computed against the body edges and lie just outside them; null results
            // are skipped.
            RectF r = angle.calculateDrawingRect(left, top, right, bottom);
            if (r != null) {
                ret.add(r);
            }
        }
        return ret;
    }
}
