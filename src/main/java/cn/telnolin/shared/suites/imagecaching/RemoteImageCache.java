/*
 * Serves remote images to UI hosts through two levels of cache: an in-memory wrapper for each
 * converted URL key, and the persistent image-cache store. obtainBitmapByUrl returns a bitmap at
 * once when the wrapper already holds one. Otherwise a background task loads the bytes from the
 * store or downloads and saves them, decodes them, fills the wrapper and passes the result to the
 * feeder. The wrapper map is shared by callers, tasks and dispose, so all of them synchronize on
 * it. Before storing anything, a task checks by identity that dispose has not removed its wrapper.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;

import cn.telnolin.framework.databases.SingleTableContentProviderBase;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.IStreamMonitor;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.framework.utilities.thread.IRunnableWithThreadName;
import cn.telnolin.framework.utilities.thread.ThreadPerTaskExecutor;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.ImageHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

public class RemoteImageCache implements DisposerHub.IDisposableWithHub, IRoutineCarrier {

	public static final String URI_QUERY_KEY_URL = "url";

	/**
	 * Returns the disposer hub of this class.
	 */
	public static final DisposerHub getDisposerHub() {
		return DisposerHub.getInstance(RemoteImageCache.class);
	}

	/**
	 * This executor is static, so every instance shares it, and each request that misses the
	 * memory cache submits one task here.
	 */
	private static Executor retrievorExecutor = new ThreadPerTaskExecutor();

	/**
	 * Each wrapper gets this retriever so it can reload bytes from the persistent store and decode
	 * them down to the requested edge. It returns null when the store has no readable data.
	 */
	private final ILocalImageRetriever localImageRetriever = new ILocalImageRetriever() {
		@Override
		public Bitmap retrieveImage(String url, Integer baseAllowedEdge, ImageFeederBase feeder) {
			Bitmap ret = null;
			byte[] bs = obtainDataByUrlFromStorage(url, feeder);
			if (bs != null) {
				ret = ImageHelper.decodeBitmapFromByteArray(bs, baseAllowedEdge);
			}
			return ret;
		}
	};

	private final IRoutineCarrier routineCarrier;

	public RemoteImageCache(final IRoutineCarrier routineCarrier, final SingleTableContentProviderBase.ICustomFileOpener fileOpener, IRemoteImageRetriever remoteImageRetriever) {
		ExceptionUtil.assertArgumentNotNull(routineCarrier, "routineCarrier");
		ExceptionUtil.assertArgumentNotNull(remoteImageRetriever, "remoteImageRetriever");
		this.routineCarrier = routineCarrier;
		// The file opener is set on the ImageCacheProvider class itself. Registering with the
		// class-wide disposer hub lets host disposal reach dispose.
		ImageCacheProvider.setFileOpener(fileOpener);
		RemoteImageCache.getDisposerHub().registerDisposable(this);
		this.remoteImageRetriever = remoteImageRetriever;
	}
	/**
	 * Bitmap cache wrappers keyed by the converted URL.
	 */
	private final HashMap<String, BitmapCacheWrapperBase> localCache = new HashMap<String, BitmapCacheWrapperBase>();

	public void registerHost(IDisposableHost host, String url) {
		if (url != null)
			getOrCreateWrapper(url, host);
	}

	public Bitmap obtainBitmapByUrl(IDisposableHost host, final String url, final Integer baseAllowedEdge, final CacheType type,
			final ImageFeederBase feeder, final boolean forceRetrieve) {
		ExceptionUtil.assertArgumentNotNull(url, "url");

		ExceptionUtil.assertArgumentNotNull(feeder, "feeder");

		final BitmapCacheWrapperBase wp = getOrCreateWrapper(url, host);
		Bitmap ret = retrieveImage(wp, url, baseAllowedEdge, feeder);
		// retrieveImage set directlyReturned. False means nothing was cached yet or the cached
		// bitmap was lost, so a background task delivers the result later through feeder.feed.
		if (!feeder.directlyReturned){
			Runnable r = new IRunnableWithThreadName() {
				public void run() {
					retrieveBitmapToCache(url, baseAllowedEdge, feeder, wp, baseAllowedEdge, type, forceRetrieve);
				}

				public String getNewThreadName() {
					return StringUtil.formatInvariant("retrieveBitmap - %s", url);
				}
			};
			retrievorExecutor.execute(r);
		}

		return ret;
	}

	/**
	 * Lookup and creation both happen under the map lock, so two callers asking for the same key
	 * share one wrapper.
	 */
	private BitmapCacheWrapperBase getOrCreateWrapper(final String url, IDisposableHost host) {
		synchronized (localCache) {
			BitmapCacheWrapperBase ret = getWrapperItem(url);
			if (ret == null) {
				ret = createBitmapCacheWrapper(url);
			}
			ret.registerHost(host);
			return ret;
		}
	}

	private Bitmap retrieveImage(final BitmapCacheWrapperBase wp, final String url, final Integer baseAllowedEdge, final ImageFeederBase feeder) {
		synchronized (wp) {
			Bitmap ret = null;
			// Only a wrapper in the RETRIEVED state can answer at once. If its bitmap turns out to
			// be gone, the monitor is reset and the flag is cleared, so the caller falls back to a
			// background load.
			feeder.directlyReturned = wp.getStatus() == BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVED;
			if (feeder.directlyReturned) {
				ret = wp.retrieveImage(url, baseAllowedEdge, feeder, true);
				if (ret == null) {
					// cached data seems lost, retrieve again anyway.
					wp.getMonitor().reset();
					feeder.directlyReturned = false;
				}
			}
			return ret;
		}
	}

	private BitmapCacheWrapperBase getWrapperItem(String url) {
		return localCache.get(remoteImageRetriever.convertToKey(url));
	}

	private BitmapCacheWrapperBase createBitmapCacheWrapper(String url) {
		BitmapCacheWrapperBase ret = new BitmapWeakRefCacheWrapper(localImageRetriever);
		localCache.put(remoteImageRetriever.convertToKey(url), ret);
		return ret;
	}

	/**
	 * dispose may have removed the wrapper since obtainBitmapByUrl, so it is first checked against
	 * the map. A removed wrapper skips all loading, and the feeder still gets null. Both edge
	 * parameters receive the same value from obtainBitmapByUrl.
	 */
	private void retrieveBitmapToCache(final String url, final Integer baseAllowedEdge, final ImageFeederBase feeder, BitmapCacheWrapperBase wp, final Integer baseAlloawedEdge,
			final CacheType type, final boolean forceRetrieve) {
		Bitmap bm = null;
		synchronized (localCache) {
			if (!assertBitmapCacheWrapperValid(wp, url))
				wp = null;
		}
		if (wp != null) {
			synchronized (wp.getExternalLock()) {
				// forceRetrieve turns a finished wrapper back to NONE, so this task reloads the
				// image instead of reading the cached bitmap.
				if (forceRetrieve && wp.getStatus() == BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVED){
					wp.setStatus(BitmapCacheWrapperBase.RetrievingStatusKind.NONE);
				}
				// Only the task that sees NONE performs the load. It marks the wrapper RETRIEVING
				// while it holds the external lock, so a concurrent task for the same wrapper
				// takes the else branch.
				if (wp.getStatus() == BitmapCacheWrapperBase.RetrievingStatusKind.NONE) {
					wp.setStatus(BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVING);
					feeder.setMonitor(wp.getMonitor());
					// Local storage is read only when the wrapper does not report that it has
					// already loaded from it.
					byte[] bs = obtainDataByUrl(url, feeder, !wp.involvedLoadingLocalStorage(), type, wp.getMonitor());
					bm = ImageHelper.decodeBitmapFromByteArray(bs, baseAlloawedEdge);
					synchronized (localCache) {
						// The wrapper is checked again after the slow load. If dispose removed it
						// in the meantime, the decoded bitmap is dropped and nothing is cached.
						if (assertBitmapCacheWrapperValid(wp, url)) {
							if (bm != null)
								wp.cacheImage(bm, feeder, url);
							wp.setStatus(BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVED);
						} else {
							bm = null;
						}
					}
					ThreadUtil.notifyObjectForAll(wp.getExternalLock());
				} else {
					if (wp.getStatus() != BitmapCacheWrapperBase.RetrievingStatusKind.RETRIEVED)
						ThreadUtil.waitObject(wp.getExternalLock());
					synchronized (localCache) {
						if (assertBitmapCacheWrapperValid(wp, url)) {
							bm = wp.retrieveImage(url, baseAllowedEdge, feeder, false);
						}
					}
				}
			}
		}
		// Every path reaches this call, so the feeder is also called with null after a failed load
		// or a removed wrapper.
		if (feeder != null) {
			feeder.feed(url, bm);
		}
	}

	private boolean assertBitmapCacheWrapperValid(BitmapCacheWrapperBase wp, final String url) {
		// The comparison is by identity, so a wrapper recreated under the same key after dispose
		// does not count as the one this task holds.
		boolean ret = wp == getWrapperItem(url);
		if (!ret) {
			LogUtil.d(this, "Bitmap cache item at \"%s\" has been cleaned during retrieving data from database or remote.", url);
		}
		return ret;
	}

	public static final Uri buildUriWithUrl(String url) {
		Uri.Builder ret = CommonApplicationWithCenterHub.getInstance().getConfigurationCenter().getImageCacheProviderContentUri().buildUpon();
		ret.appendQueryParameter(URI_QUERY_KEY_URL, url);
		return ret.build();
	}

	private byte[] obtainDataByUrlFromStorage(final String url, final ImageFeederBase feeder) {
		byte[] ret = (byte[]) null;
		// Looks up the row by the converted key, the same key used when saving, and records a hit
		// on it.
		ImageCacheItem item = CommonApplicationWithCenterHub.getInstance().getStorageCenter(this).getImageCacheStore().getImageCacheItemByUrl(remoteImageRetriever.convertToKey(url), true);
		if (item != null) {
			feeder.setLocalUri(CommonApplicationWithCenterHub.getInstance().getStorageCenter(this).getImageCacheStore().getContentUri(item));
			ret = retrieveDataFromItem(item);
		}
		return ret;
	}

	private final IRemoteImageRetriever remoteImageRetriever;

	/**
	 * Obtain the data of specified URL.
	 */
	private byte[] obtainDataByUrl(final String url, final ImageFeederBase feeder, boolean skipLocalStorage, final CacheType type,
			final IStreamMonitor monitor) {
		byte[] ret = (byte[]) null;
		if (url != null) {
			if (!skipLocalStorage)
				ret = obtainDataByUrlFromStorage(url, feeder);
			// A download happens only when the store lookup was skipped or found nothing. If
			// saving fails, the error is logged and swallowed: the downloaded bytes are still
			// returned, but the feeder gets no local URI.
			if (ret == null) {
				ret = remoteImageRetriever.retrieveRemoteImage(url, monitor);
				if (ret != null) {
					LogUtil.v(this, "Successfully downloaded data from \"%s\"", url);
					try {
						feeder.setLocalUri(CommonApplicationWithCenterHub.getInstance().getStorageCenter(this).getImageCacheStore()
								.saveImage((byte[]) ret, remoteImageRetriever.convertToKey(url), type));
					} catch (IOException ex) {
						LogUtil.swallowThrowable(ex);
					}
				}
			}
		}
		if (ret == null) {
			LogUtil.d(this, "Result of obtainDataByUrl(url=\"%s\") is null.", url);
		}
		return ret;
	}

	private byte[] retrieveDataFromItem(ImageCacheItem item) {
		byte[] ret = (byte[]) null;
		if (item != null) {
			String path = item.getData();
			if (path != null) {
				try {
					ret = ArrayUtil.readWholeStream(new FileInputStream(path), null);
				} catch (FileNotFoundException ex) {
					LogUtil.swallowThrowable(ex);
				}
			}

			// An item whose file is missing or unreadable is deleted from the store, so the next
			// request downloads the image again.
			if (ret == null) {
				LogUtil.d(this, "Removing image cache item for \"%s\"", item.getUrl());
				CommonApplicationWithCenterHub.getInstance().getStorageCenter(this).getImageCacheStore().deleteItem(item);
			}
		}
		return ret;
	}

	public int dispose(IDisposableHost host) {
		int ret = 0;
		synchronized (localCache) {
			for (Iterator<Map.Entry<String, BitmapCacheWrapperBase>> iterator = localCache.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, BitmapCacheWrapperBase> entry = iterator.next();
				BitmapCacheWrapperBase wp = entry.getValue();
				// Wrappers for which testDispose(host) returns true are removed from the map and
				// counted. Tasks still holding them then fail the identity check and store
				// nothing.
				if (wp.testDispose(host)) {
					iterator.remove();
					ret++;
				}
			}
			if (ret > 0)
				LogUtil.d(this, "%d bitmap cache items got cleared for host \"%s\".", ret, host);
			return ret;
		}
	}

	public RoutineIdentifier getRoutineIdentifier(){
		return this.routineCarrier.getRoutineIdentifier();
	}

}
