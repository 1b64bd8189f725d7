/*
 * Carries one image request's result. RemoteImageCache sets whether the bitmap came back at once,
 * the stored image's content URI and the progress monitor, then calls feed with the URL and the
 * bitmap.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;

public abstract class ImageFeederBase {

	boolean directlyReturned = false;

	public final boolean isDirectlyReturned() {
		return directlyReturned;
	}

	private Uri localUri;
	private FileRetrieverMonitor monitor;

	final Uri getLocalUri() {
		return localUri;
	}

	final void setLocalUri(final Uri localUri) {
		this.localUri = localUri;
	}

	final void setMonitor(final FileRetrieverMonitor monitor) {
		this.monitor = monitor;
	}

	public Long getHasRetrievedSize() {
		Long ret = null;
		if (monitor != null)
			ret = monitor.getSizeNow();
		return ret;
	}

	public abstract void feed(String url, Bitmap bitmap);

}
