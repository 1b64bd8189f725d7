/*
 * A TypefaceSpan that applies a Typeface object, plus an optional color resource and text size, to
 * the paint for both drawing and measuring. The family name is empty because the typeface itself
 * is set on the paint.
 */
package cn.telnolin.msn.modules.common.widgets;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.MeasureUtil;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface mNewType;
    private final int mColorResId;
    private final float mSize;

    public CustomTypefaceSpan(Typeface type) {
        this(type, 0, 0);
    }

    public CustomTypefaceSpan(Typeface type, int colorResId) {
        this(type, colorResId, 0);
    }

    public CustomTypefaceSpan(Typeface type, int colorResId, float size) {
        super("");
        mNewType = type;
        mColorResId = colorResId;
        mSize = size;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, mNewType, mColorResId, mSize);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, mNewType, mColorResId, mSize);
    }

    private void applyCustomTypeFace(Paint paint, Typeface tf, int colorResId, float size) {
        if (tf != null) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();

            // Styles the old typeface had but the new one lacks are simulated. Example: old
            // BOLD_ITALIC (3) and new ITALIC (2) give 3 & ~2 = 1, so fake bold is applied.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
        // Zero color or size, as the shorter constructors pass, leaves that paint property
        // unchanged.
        if (colorResId != 0) {
            paint.setColor(ApplicationWithCenterHub.getInstance().getResources().getColor(colorResId));
        }
        if (size != 0) {
            paint.setTextSize(MeasureUtil.convertToPixel(size));
        }
    }
}
