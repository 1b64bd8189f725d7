/*
 * Keeps the bitmap and its local Uri by strong reference until disposal recycles the bitmap.
 * Retrieval copies the stored Uri into the feeder, so the feeder must not be null there.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;

public class BitmapDirectlyCacheWrapper extends BitmapCacheWrapperBase {
	private Bitmap image;
	private Uri localUri;

	@Override
	public Bitmap doRetrieveImage(String key, Integer maxEdgeLengthDp, ImageFeederBase feeder, boolean updateStatus) {
		feeder.setLocalUri(localUri);
		return image;
	}

	@Override
	public void doCacheImage(Bitmap b, ImageFeederBase feeder, String key) {
		localUri = (feeder == null ? null : feeder.getLocalUri());
		image = b;
	}

	@Override
	protected void doDispose() {
		if (image != null) {
			image.recycle();
			image = null;
		}
	}

	@Override
	public boolean involvedLoadingLocalStorage() {
		return true;
	}
}
