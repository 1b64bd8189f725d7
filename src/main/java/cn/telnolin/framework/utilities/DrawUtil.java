/*
 * Draws a bitmap stretched over a whole target and draws a single line of styled text; each has a
 * Bitmap overload that wraps the target in a new Canvas. DrawnTextInfo carries the text, position
 * and style, and drawText reads its private fields directly.
 */
package cn.telnolin.framework.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;

public class DrawUtil {
    public static void drawBimap(Bitmap dst, Bitmap src) {
        drawBimap(new Canvas(dst), src);
    }
    
    public static void drawBimap(Canvas dst, Bitmap src) {
        Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        Rect fSrc = new Rect(0, 0, src.getWidth(), src.getHeight());
        // The source is scaled to fill the full destination bounds, so aspect ratio is not kept;
        // dithering and bitmap filtering smooth that resize.
        Rect fDst = new Rect(0, 0, dst.getWidth(), dst.getHeight());
        dst.drawBitmap(src, fSrc, fDst, bitmapPaint);
    }
    
    public static void drawText(Bitmap canvas, DrawnTextInfo draw) {
        drawText(new Canvas(canvas), draw);
    }
    
    public static void drawText(Canvas canvas, DrawnTextInfo draw) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mPaint.setColor(draw.color);
        mPaint.setTextSize(draw.size);
        mPaint.setTypeface(draw.typeface);
        // Canvas.drawText treats the y coordinate as the text baseline, not the top edge.
        canvas.drawText(draw.text, draw.postion.x, draw.postion.y, mPaint);
    }

    /**
     * Mutable text description whose as* setters return this for chaining. color has no setter, so
     * text is drawn in the default opaque red ARGB value, at size 20 and bold unless changed.
     */
    public static class DrawnTextInfo {
        private String text;

        private PointF postion;

        private int color = 0xffff0000;
        
        private float size = 20;
        
        private Typeface typeface = Typeface.DEFAULT_BOLD;

        public DrawnTextInfo(String text, PointF postion) {
            this.text = text;
            this.postion = postion;
        }

        
        public DrawnTextInfo asText(String text) {
            this.text = text;

            return this;
        }
        
        public DrawnTextInfo asSize(float size) {
            this.size = size;
            return this;
        }
        
        public DrawnTextInfo asTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }
        
        public String getText() {
            return text;
        }
        
        public PointF getPostion() {
            return postion;
        }
        
        public int getColor() {
            return color;
        }
        
        public float getSize() {
            return size;
        }
        
        public Typeface getTypeface() {
            return typeface;
        }
    }

}
