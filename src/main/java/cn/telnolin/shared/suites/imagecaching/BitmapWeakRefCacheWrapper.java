/*
 * Caches a bitmap and its local Uri behind a weak reference. When the pair has been collected and
 * a key is known, it reloads the image through the given local retriever.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;

import java.lang.ref.WeakReference;

public class BitmapWeakRefCacheWrapper extends BitmapCacheWrapperBase {
	private final ILocalImageRetriever localImageRetriever;
	private WeakReference<Pair<Bitmap, Uri>> imageRef;

	public BitmapWeakRefCacheWrapper(ILocalImageRetriever retriever) {
		ExceptionUtil.assertArgumentNotNull(retriever, "localImageRetriever");
		localImageRetriever = retriever;
	}

	@Override
	public Bitmap doRetrieveImage(String key, Integer maxEdgeLengthDp, ImageFeederBase feeder, boolean updateStatus) {
		// Returns null without touching status when nothing was ever cached. If the pair was
		// collected and there is no key or no reload, status drops to NONE when updateStatus is
		// set, so the full retrieval runs again.
		Bitmap ret = null;
		Pair<Bitmap, Uri> pair;
		if (imageRef != null) {
			pair = imageRef.get();
			if (pair == null && key != null) {
				// Try further retrieving.
				pair = cacheImageAndReturnPair(localImageRetriever.retrieveImage(key, maxEdgeLengthDp, feeder), feeder);
			}
			if (pair == null) {
				LogUtil.v(this, "Local memory image cache at \"%s\" got GC, tending to retrieve again.", key);
				// Undertake the whole process.
				if (updateStatus) {
					setStatus(RetrievingStatusKind.NONE);
				}
			} else {
				feeder.setLocalUri(pair.second);
				ret = pair.first;
			}
		}
		return ret;
	}

	@Override
	public void doCacheImage(Bitmap b, ImageFeederBase feeder, String key) {
		cacheImageAndReturnPair(b, feeder);
	}

	private Pair<Bitmap, Uri> cacheImageAndReturnPair(Bitmap b, ImageFeederBase feeder) {
		// A null bitmap leaves the previous reference in place and yields null. The returned pair
		// is strongly held by the caller, so it cannot be collected before use.
		Pair<Bitmap, Uri> ret = null;
		if (b != null) {
			ret = new Pair<Bitmap, Uri>(b, feeder == null ? null : feeder.getLocalUri());
			imageRef = new WeakReference<Pair<Bitmap, Uri>>(ret);
		}
		return ret;
	}

	@Override
	protected void doDispose() {
		if (imageRef != null) {
			Pair<Bitmap, Uri> b = imageRef.get();
			if (b != null) {
				b.first.recycle();
			}
			imageRef = null;
		}
	}

	@Override
	public boolean involvedLoadingLocalStorage() {
		return true;
	}
}
