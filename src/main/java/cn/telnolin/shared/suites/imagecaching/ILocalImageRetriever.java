/*
 * Loads a cached image by key, optionally bounded by a maximum edge length.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.graphics.Bitmap;

public interface ILocalImageRetriever {
	public Bitmap retrieveImage(String key, Integer maxEdgeLengthDp, ImageFeederBase feeder);
}
