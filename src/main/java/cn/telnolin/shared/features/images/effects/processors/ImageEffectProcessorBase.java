/*
 * Converts an image Uri by an effect chosen by the subclass: convertByUri picks between a bitmap
 * path and a Uri path via requiresWorkViaBitmap, which subclasses override along with
 * convertAtBitmap or workViaUri. The bitmap path decodes the source, lets the subclass build a new
 * bitmap, stores it in the application's image cache as a temporary image and returns that cache
 * Uri. The name and sample resource ids are stored as given; the context-only constructor leaves
 * both at 0.
 */
package cn.telnolin.shared.features.images.effects.processors;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.RoutinUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.suites.imagecaching.CacheType;

import java.io.IOException;

public abstract class ImageEffectProcessorBase {

	protected Context context;

	private int mNameResId;
	private int mSampleResId;

	protected ImageEffectProcessorBase(Context context) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		this.context = context;
	}

	protected ImageEffectProcessorBase(Context context, int nameResId, int sampleResId) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		this.context = context;
		this.mNameResId = nameResId;
		this.mSampleResId = sampleResId;
	}

	public final int getNameResId() {
		return mNameResId;
	}

	public final int getSampleResId() {
		return mSampleResId;
	}

	/**
	 * Null input yields null without consulting the subclass.
	 */
	public final Uri convertByUri(Uri originUri) {
		Uri ret = null;
		if (originUri != null) {
			if (requiresWorkViaBitmap()) {
				ret = workViaBitmap(originUri);
			} else {
				ret = workViaUri(originUri);
			}
		}
		return ret;
	}

	protected boolean requiresWorkViaBitmap() {
		return true;
	}

	protected Uri workViaUri(Uri originUri) {
		return originUri;
	}

	private Uri workViaBitmap(Uri originUri) {
		// Starting from the original Uri means a failed decode, a null conversion or an
		// IOException while saving all return the input; a save that returns null yields null.
		Uri ret = originUri;

		ImageHelper.ExtractBitmapResult extracted = ImageHelper.extractBitmapFromUri(context, originUri);
		Bitmap bm = extracted == null ? null : extracted.getBitmap();
		if (bm != null) {
			try {
				Bitmap nbm = convertAtBitmap(bm);
				if (nbm != null) {
					try {
						ret = CommonApplicationWithCenterHub.getInstance().getStorageCenter(RoutinUtil.getRoutine(context)).getImageCacheStore().saveImage(nbm, null, CacheType.TEMP);
					} catch (IOException ex) {
						LogUtil.swallowThrowable(ex);
					} finally {
						// The converted bitmap is recycled after the save attempt, and the source
						// bitmap in the outer finally, even when convertAtBitmap throws.
						nbm.recycle();
					}
				}
			} finally {
				bm.recycle();
			}
		}

		return ret;
	}

	/**
	 * The default returns null, so the bitmap path ends up returning the original Uri.
	 */
	protected Bitmap convertAtBitmap(Bitmap bm) {
		return null;
	}

}
