/*
 * Makes recoloured versions of bitmaps in two ways. Gray and brown effects draw the source through
 * a ColorMatrixColorFilter onto a target canvas, while the food effect reads each pixel, passes it
 * through an IPixelTransformer and writes the result. Both ways get their target from
 * obtainTargetBitmap, which returns the source itself when it is mutable, so that bitmap is
 * overwritten in place, and a new blank bitmap of the same size and config otherwise.
 */
package cn.telnolin.shared.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.math.FloatMatrix;

public class ImageEffectHelper {

    public static final Bitmap makeMonochromeEffect(Bitmap bm) {
        return toGrayBitmap(bm);
    }

    public static final Bitmap makeBrownEffect(Bitmap bm) {
        return toBrownBitmap(bm);
    }

    public static final Bitmap makeFoodEffect(Bitmap bm) {
        return liftDiffAgainstBlue(bm, 0.1f);
    }

    /**
     * Walks column by column, then row by row, calling the transformer once per pixel in that
     * order; each pixel is read before it is written, so working on the source itself gives the
     * same result.
     */
    public static final Bitmap transformPixels(Bitmap bm, IPixelTransformer pixelTransformer) {
        ExceptionUtil.assertArgumentNotNull(bm, "bm");
        ExceptionUtil.assertArgumentNotNull(pixelTransformer, "pixelTransformer");
        // 获取一个可写的目标位图
        Bitmap ret = obtainTargetBitmap(bm);
        int w = bm.getWidth();
        int h = bm.getHeight();
        int p;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // 获得象素颜色
                p = bm.getPixel(i, j);
                p = pixelTransformer.transformPixel(p);
                // 设置象素颜色
                ret.setPixel(i, j, p);
            }
        }
        return ret;
    }

    public static interface IPixelTransformer {
        int transformPixel(int pixel);
    }

    /**
     * Splits each pixel into channel fields, calls transformByARGB, then packs the result. A
     * subclass sets transformed for the whole pixel, or any of ta, tr, tg and tb, and channels it
     * leaves unset keep their source values. Per-pixel state lives in fields, so calls on one
     * instance must not overlap.
     */
    public static abstract class PixelTransformerBase implements IPixelTransformer {

        protected PixelTransformerBase() {
        }

        @Override
        public final int transformPixel(int pixel) {
            initializeOrigin(pixel);
            transformByARGB();
            checkBuildResult();
            return transformed;
        }

        /* source value */
        protected int origin;
        /* alpha channel of source */
        protected int oa;
        /* red channel of source */
        protected int or;
        /* green channel of source */
        protected int og;
        /* blue channel of source */
        protected int ob;

        /* transformed result, ARGB format */
        protected Integer transformed;
        /* transformed alpha channel */
        protected Integer ta;
        /* transformed red channel */
        protected Integer tr;
        /* transformed green channel */
        protected Integer tg;
        /* transformed blue channel */
        protected Integer tb;

        /**
         * Clearing every result field here stops a channel set for one pixel from carrying over to
         * the next.
         */
        private void initializeOrigin(int pixel) {
            origin = pixel;
            // 分离三原色
            oa = Color.alpha(pixel);
            or = Color.red(pixel);
            og = Color.green(pixel);
            ob = Color.blue(pixel);
            // 检测或重置时候有合法的转换
            transformed = null;
            ta = null;
            tr = null;
            tg = null;
            tb = null;
        }

        protected abstract void transformByARGB();

        /**
         * Set channel values must stay within 0 to 255, because Color.argb shifts and ORs them
         * without clamping.
         */
        private void checkBuildResult() {
            if (transformed == null) {
                transformed = Color.argb(
                        ta == null ? oa : ta,
                        tr == null ? or : tr,
                        tg == null ? og : tg,
                        tb == null ? ob : tb);
            }
        }
    }

    private static final int FOOD_EFFECT_GAP_THRESHOLD = 50;
    private static final int FOOD_EFFECT_DECREASE_BLUE = 20;
    /* color rate only can be set from 0.0 to 1.0 */
    private static final float FOOD_EFFECT_INCREASE_FACTOR = 0.1f;

    /**
     * Rate is clamped to the range 0 to 1, and a null bitmap gives null. With rate 0.1, pixel
     * (200,150,80) passes both gaps (120 and 70 above 50) and becomes (240,165,60). Pixel
     * (200,100,80) fails the green gap of 20 and is kept as it is. Alpha never changes.
     */
    private static Bitmap liftDiffAgainstBlue(Bitmap bm, float rate) {
        Bitmap ret = null;
        if (bm != null) {
            if (rate < 0) {
                rate = 0;
            } else if (rate > 1) {
                rate = 1;
            }
            // A final copy is needed because rate is reassigned above and the anonymous class can
            // only capture final values.
            final float normalizedRate = rate;
            IPixelTransformer transformer = new PixelTransformerBase() {

                protected void transformByARGB() {
                    // NOTE 目前只处理与 蓝色 具有一定差距的颜色值
                    if (or - ob > FOOD_EFFECT_GAP_THRESHOLD
                            && og - ob > FOOD_EFFECT_GAP_THRESHOLD) {
                        tr = Math.min(255, Math.round(or * (1 + 2 * normalizedRate)));
                        tg = Math.min(255, Math.round(og * (1 + normalizedRate)));
                        tb = Math.max(0, ob - FOOD_EFFECT_DECREASE_BLUE);
                    }
                }
            };
            ret = transformPixels(bm, transformer);
        }
        return ret;
    }

    /**
     * Each row gives one output channel in R, G, B, A order as weights of the source R, G, B, A
     * plus a constant offset, which is the layout ColorMatrix expects.
     */
    private static final FloatMatrix COLOR_MATRIX_VALUES_ORIGIN = new FloatMatrix(
            4, 5, true,
            new float[] { 1, 0, 0, 0, 0 },
            new float[] { 0, 1, 0, 0, 0 },
            new float[] { 0, 0, 1, 0, 0 },
            new float[] { 0, 0, 0, 1, 0 });
    /**
     * All three colour rows share weights that add up to 1, so R, G and B all become the same
     * weighted value: (200,100,50) gives about 124 in each channel, and white stays white.
     */
    private static final FloatMatrix COLOR_MATRIX_VALUES_GRAY = new FloatMatrix(
            4, 5, true,
            new float[] { 0.299f, 0.587f, 0.114f, 0, 0 },
            new float[] { 0.299f, 0.587f, 0.114f, 0, 0 },
            new float[] { 0.299f, 0.587f, 0.114f, 0, 0 },
            new float[] { 0, 0, 0, 1, 0 });
    /**
     * Same weighted value as the gray matrix, plus 48 on red and 18 on green: a value of 124
     * becomes (172,142,124).
     */
    private static final FloatMatrix COLOR_MATRIX_VALUES_BROWN = new FloatMatrix(
            4, 5, true,
            new float[] { 0.299f, 0.587f, 0.114f, 0, 48 },
            new float[] { 0.299f, 0.587f, 0.114f, 0, 18 },
            new float[] { 0.299f, 0.587f, 0.114f, 0, 0 },
            new float[] { 0, 0, 0, 1, 0 });

    /**
     * A null bitmap gives null. The identity Matrix draws the source at its own size and position.
     */
    private static Bitmap toGrayBitmap(Bitmap bm) {
        Bitmap ret = obtainTargetBitmap(bm);
        if (ret != null) {
            Canvas c = new Canvas(ret);
            Paint p = getColorMatrixPaint(COLOR_MATRIX_VALUES_GRAY.exportValues());
            c.drawBitmap(bm, new Matrix(), p);
        }
        return ret;
    }

    private static Bitmap toBrownBitmap(Bitmap bm) {
        Bitmap ret = obtainTargetBitmap(bm);
        if (ret != null) {
            Canvas c = new Canvas(ret);
            Paint p = getColorMatrixPaint(COLOR_MATRIX_VALUES_BROWN.exportValues());
            c.drawBitmap(bm, new Matrix(), p);
        }
        return ret;
    }

    /**
     * 获取目标 Bitmap，如果输入的 Bitmap 不是 mutable 的，则创建一个相同尺寸与配置的空白 Bitmap 返回 <br/>
     * Obtain the target bitmap. If the input bitmap is not mutable, a new blank bitmap in the same size and config
     * will return
     */
    private static Bitmap obtainTargetBitmap(Bitmap bm) {
        Bitmap ret = bm;
        if (bm != null && !bm.isMutable()) {
            ret = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        }
        return ret;
    }

    private static Paint getColorMatrixPaint(float[] values) {
        Paint ret = DrawingHelper.createDefaultPaint();
        ColorFilter cf = buildColorMatrixFilter(values);
        ret.setColorFilter(cf);
        return ret;
    }

    /**
     * ColorMatrix reads 20 values, four rows of five.
     */
    public static ColorFilter buildColorMatrixFilter(float[] values) {
        // 创建颜色矩阵，滤镜
        ColorMatrix cm = new ColorMatrix(values);
        return new ColorMatrixColorFilter(cm);
    }

    /**
     * The identity matrix leaves every colour unchanged, so this filter can replace the gray one
     * to show the original image again.
     */
    public static final ColorFilter buildOriginColorFilter() {
        return buildColorMatrixFilter(COLOR_MATRIX_VALUES_ORIGIN.exportValues());
    }

    public static final ColorFilter buildGrayColorFilter() {
        return buildColorMatrixFilter(COLOR_MATRIX_VALUES_GRAY.exportValues());
    }

    /**
     * cannot construct instances for this class
     * <p>
     * hide default constructor
     * </p>
     */
    private ImageEffectHelper() {
    }
}
