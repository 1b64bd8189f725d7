package cn.telnolin.shared.suites.misc.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.helpers.DrawingHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Drawable that draws a region of a bitmap; bitmaps loaded from resources are
 * shared through a weakly referenced cache.
 */
public class SpriteDrawable extends Drawable {

	private Bitmap bitmap;
	private int bitmapResId;
	private Rect effectiveRect;
	private Paint paint;

	/* Image cache */

	private final static Object lockCache = new Object();
	/**
	 * Entries are never removed, so the map keeps one key per resource id ever requested. The weak
	 * reference lets a bitmap be collected once no drawable holds it.
	 */
	private final static HashMap<Integer, WeakReference<Bitmap>> cache = new HashMap<Integer, WeakReference<Bitmap>>();
	private static Bitmap retrieveImageWithCache(final int bitmapResId) {
		// uses a cache for each resId
		synchronized (lockCache) {
			Bitmap ret = null;
			boolean needAdd = false;
			if (!cache.containsKey(bitmapResId)) {
				needAdd = true;
			} else {
				final WeakReference<Bitmap> weakRef = cache.get(bitmapResId);
				if (weakRef != null) {
					ret = weakRef.get();
					// the cached bitmap has been collected, decode it again
					if (ret == null) {
						needAdd = true;
					}
				}
			}
			if (needAdd) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at the image's own pixel size with no density scaling, so effectiveRect
				// coordinates are source pixels on every device.
				options.inScaled = false;
				ret = BitmapFactory.decodeResource(ApplicationWithCenterHub
						.getInstance().getResources(), bitmapResId, options);
				// If decoding returns null, a reference to null is stored and the next request
				// decodes again.
				cache.put(bitmapResId, new WeakReference<Bitmap>(ret));
			}
			return ret;
		}
	}

	/*-* Constructors and properties *-*/

	/**
	 * @param bitmap
	 *            the bitmap to draw
	 * @param effectiveRect
	 *            the region of the bitmap to draw, or null for the whole bitmap
	 */
	public SpriteDrawable(final Bitmap bitmap, final Rect effectiveRect) {
		super();
		ExceptionUtil.assertArgumentNotNull(bitmap, "bitmap");
		this.bitmap = bitmap;
		this.effectiveRect = effectiveRect;
	}

	/**
	 * @param bitmapResId
	 *            resource id of the bitmap to draw
	 * @param effectiveRect
	 *            the region of the bitmap to draw, or null for the whole bitmap
	 */
	public SpriteDrawable(final int bitmapResId, final Rect effectiveRect) {
		super();
		this.bitmapResId = bitmapResId;
		this.effectiveRect = effectiveRect;
	}

	private Bitmap getBitmap() {
		// lazy
		if (this.bitmap == null) {
			synchronized (this) {
				if (this.bitmap == null) {
					// The strong field keeps the shared cached bitmap alive for as long as this
					// drawable lives.
					this.bitmap = retrieveImageWithCache(this.bitmapResId);
				}
			}
		}
		return this.bitmap;
	}

	private Rect getEffectiveRect() {
		// lazy
		if (this.effectiveRect == null) {
			synchronized (this) {
				if (this.effectiveRect == null) {
					// A null region means the whole bitmap, so resolving it forces the bitmap to
					// load.
					this.effectiveRect = new Rect(0, 0, getBitmap().getWidth(),
							getBitmap().getHeight());
				}
			}
		}
		return this.effectiveRect;
	}

	private Paint getPaint() {
		// lazy
		if (this.paint == null) {
			synchronized (this) {
				if (this.paint == null) {
					this.paint = DrawingHelper.createDefaultPaint();
					this.paint.setAntiAlias(true);
				}
			}
		}
		return this.paint;
	}

	/*-* Draw interface *-*/

	@Override
	public void draw(Canvas canvas) {

		Rect dstRect = new Rect();
		// FILL stretches the region to the bounds without keeping its aspect ratio. For example, a
		// 32x16 region in 100x100 bounds draws at 100x100.
		Gravity.apply(Gravity.FILL, getEffectiveRect().width(),
				getEffectiveRect().height(), this.getBounds(), dstRect);

		// The filter stays on the canvas, not just for this call.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(getBitmap(), getEffectiveRect(), dstRect, getPaint());

	}

	@Override
	public int getOpacity() {
		// Transparency depends on the bitmap pixels and the paint alpha.
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
		getPaint().setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		getPaint().setColorFilter(cf);
	}

}
