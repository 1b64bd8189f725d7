/*
 * Crops a bitmap to a rectangle given in its own pixel coordinates, optionally at a fixed output
 * size, and stores the result as a temporary image in the image cache store. processCrop returns
 * the stored image's Uri, or null if cropping or saving fails.
 */
package cn.telnolin.shared.features.images.cropping;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.ImageHelper;
import cn.telnolin.shared.suites.imagecaching.CacheType;

import java.io.IOException;

public class CropImageProcessor
{
	private Bitmap orign;

	private Rect rect;

	private Integer outputWidth;

	private Integer outputHeight;

	public CropImageProcessor(Bitmap orign, Rect rect, Integer outputWidth, Integer outputHeight)
	{
		ExceptionUtil.assertArgumentNotNull(orign, "orign");
		ExceptionUtil.assertArgumentNotNull(rect, "rect");

		this.orign = orign;
		this.rect = rect;
		this.outputWidth = outputWidth;
		this.outputHeight = outputHeight;
	}

	public Uri processCrop(IRoutineCarrier routerCarrier)
	{
		LogUtil.d(this, "Cropping image (origin size: %d, %d) by %s, output size: %s, %s.", orign.getWidth(),
				orign.getHeight(), rect, outputWidth, outputHeight);

		Uri ret = null;

		// A null result from cropBitmap skips saving, and null is returned.
		Bitmap bm = ImageHelper.cropBitmap(orign, rect, outputWidth, outputHeight);
		if (bm != null)
		{
			try
			{
				ret = CommonApplicationWithCenterHub.getInstance().getStorageCenter(routerCarrier)
						.getImageCacheStore().saveImage(bm, null, CacheType.TEMP);
			}
			catch (IOException ex)
			{
				// A save failure is logged and swallowed, so the caller sees only a null Uri.
				LogUtil.swallowThrowable(ex);
			}
			finally
			{
				// The crop may return the source bitmap itself. That bitmap belongs to the caller,
				// so it is recycled only when a new bitmap was made.
				if (bm != orign)
				{
					bm.recycle();
				}
			}
		}

		return ret;
	}
}
