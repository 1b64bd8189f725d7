/*
 * Describes one triangular notch on a side of the rectangle drawn by RectPath: its side, its base
 * length, its height and an optional padding that places it along the side. The constructor
 * registers a "padding" child extractor on the given extractor and then reads the attributes; that
 * child extractor fills the padding field when it runs. calculateDrawingRect turns the body's
 * edges into the notch's bounding box just outside its side, which RectPath then draws as a
 * triangle.
 */
package cn.telnolin.shared.suites.misc.drawing;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.telnolin.R;
import cn.telnolin.shared.helpers.misc.DimensionWrapper;
import cn.telnolin.shared.helpers.misc.RectBorderKind;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;
import cn.telnolin.shared.helpers.xml.XmlExtractorBase;

public class RectPathAngle {
    private RectBorderKind position;
    private DimensionWrapper hemLine;
    private DimensionWrapper tall;
    private PathPadding padding;

    public RectPathAngle(Context context, XmlResourceParser xrp, AttributeSet attrs, XmlExtractorBase extractor) {
        if (extractor != null) {
            // Without an extractor no padding can be read, so the notch is always centred on its
            // side.
            extractor.registerChildExtractor("padding", paddingParser);
        }
        extractAttrs(context, xrp, attrs);
    }

    private final XmlExtractorBase paddingParser = new XmlExtractorBase() {
        @Override
        public Object extractAttrs(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state) {
            padding = new PathPadding(context, attrs);
            return state;
        }
    };

    private void extractAttrs(Context context, XmlResourceParser xrp, AttributeSet attrs) {
        TypedArrayWrapper typedArray = new TypedArrayWrapper(context, attrs, R.styleable.Drawing_RectPath_Angle_Shared, 0, 0, "http://www.sifang.com/android/apk/res");
        try {
            // If this leaves position null, getPosition reports NONE and the notch is neither
            // measured nor drawn.
            position = RectBorderKind.parseFromString(typedArray.getString(0));
            hemLine = typedArray.getDimensionWrapper(1);
            tall = typedArray.getDimensionWrapper(2);
        } finally {
            typedArray.recycle();
        }
    }

    // 尖角位置
    public final RectBorderKind getPosition() { return position == null ? RectBorderKind.NONE : position; }

    // 底边长
    public final float calculateHemLine(float fullWidth, float fullHeight, float defValue) {
        // For NONE this returns defValue without consulting hemLine.
        return getPosition() == RectBorderKind.NONE
                ? defValue
                : hemLine.calculateDimentionPixelSize(
                        getPosition().isHorizontal() ? fullWidth : fullHeight, fullWidth, fullHeight, defValue);
    }

    // 高度
    public final float calculateTall(float fullWidth, float fullHeight, float defValue) {
        // For NONE this returns defValue without consulting tall.
        return getPosition() == RectBorderKind.NONE
                ? defValue
                : this.tall.calculateDimentionPixelSize(
                        getPosition().isVertical() ? fullWidth : fullHeight, fullWidth, fullHeight, defValue);
    }

    public final PathPadding getPadding() { return padding; }

    // 获取尖角的绘制区域
    public final RectF calculateDrawingRect(float left, float top, float right, float bottom) {
        RectF ret = null;
        // The body's width and height serve as fullWidth and fullHeight for every padding and
        // dimension calculation below.
        float width = right - left,
              height = bottom - top;

        switch (getPosition()) {
            case NONE:
                // 无边框角时，不需要绘制
                ret = null;
                break;
            case LEFT:
            case RIGHT:
                if (padding != null) {
                    // 优先采用上边距，其次采用下边距，都没有时忽略边距
                    float pt = padding.calculateTop(width, height, -1f);
                    if (pt < 0) {
                        float pb = padding.calculateBottom(width, height, -1f);
                        if (pb < 0) {
                            // With neither margin set the field is cleared, so this call and every
                            // later one centre the notch.
                            padding = null;
                        } else {
                            // Example: body 0..100, bottom margin 20 and base 10 give top 70 and
                            // bottom 80.
                            bottom -= pb;
                            top = bottom - calculateHemLine(width, height, 0);
                        }
                    } else {
                        // Example: body 0..100, top margin 20 and base 10 give top 20 and bottom
                        // 30.
                        top += pt;
                        bottom = top + calculateHemLine(width, height, 0);
                    }
                }
                if (padding == null) {
                    // 匹配到 RectF 的中点位置
                    float l = calculateHemLine(width, height, 0);
                    // Example: body 0..100 with base 10 gives top 45 and bottom 55.
                    top = (top + bottom - l) / 2;
                    bottom = top + l;
                }
                if (getPosition() == RectBorderKind.LEFT) {
                    // The box sits outside the left edge: left 0 and tall 8 give left -8 and right
                    // 0, inside the room RectPath's padding reserves.
                    right = left;
                    left -= calculateTall(width, height, 0);
                } else {
                    left = right;
                    right += calculateTall(width, height, 0);
                }
                ret = new RectF(left, top, right, bottom);
                break;
            case TOP:
            case BOTTOM:
                if (padding != null) {
                    // 优先采用左边距，其次采用右边距，都没有时忽略边距
                    float pl = padding.calculateLeft(width, height, -1f);
                    if (pl < 0) {
                        float pr = padding.calculateRight(width, height, -1f);
                        if (pr < 0) {
                            padding = null;
                        } else {
                            right -= pr;
                            left = right - calculateHemLine(width, height, 0);
                        }
                    } else {
                        left += pl;
                        right = left + calculateHemLine(width, height, 0);
                    }
                }
                if (padding == null) {
                    // 匹配到 RectF 的中点位置
                    float l = calculateHemLine(width, height, 0);
                    left = (left + right - l) / 2;
                    right = left + l;
                }
                // TOP boxes sit above the top edge and BOTTOM boxes below the bottom edge, each
                // tall high.
                if (getPosition() == RectBorderKind.TOP) {
                    bottom = top;
                    top -= calculateTall(width, height, 0);
                } else {
                    top = bottom;
                    bottom += calculateTall(width, height, 0);
                }
                ret = new RectF(left, top, right, bottom);
                break;
            // Any other position also yields null, which RectPath skips.
            default:
                break;
        }
        return ret;
    }
}
