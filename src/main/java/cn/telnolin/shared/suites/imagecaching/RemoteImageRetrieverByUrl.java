/*
 * Fetches an image's raw bytes over the network from a URL string, and uses that string unchanged
 * as its cache key. It returns null when the URL is malformed or reading fails.
 */
package cn.telnolin.shared.suites.imagecaching;

import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.IStreamMonitor;
import cn.telnolin.framework.utilities.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 按 <code>url</code> 参数, 从网络读取流
 */
public class RemoteImageRetrieverByUrl implements IRemoteImageRetriever {

	@Override
	public byte[] retrieveRemoteImage(String url, IStreamMonitor monitor) {
		byte[] ret = (byte[]) null;

		URL u = (URL) null;
		try {
			u = new URL(url);
		} catch (MalformedURLException ex) {
			LogUtil.swallowThrowable(ex);
		}

		// A malformed URL leaves u null, so null is returned without touching the network.
		if (u != null) {
			ret = loadDateFromUrl(u, monitor);
		}

		return ret;
	}

	protected final byte[] loadDateFromUrl(URL u, IStreamMonitor monitor) {
		byte[] ret = (byte[]) null;

		InputStream is = null;
		try {
			is = u.openStream();
			ret = ArrayUtil.readWholeStream(is, monitor);
		} catch (IOException ex) {
			LogUtil.swallowThrowable(ex);
		} finally {
			// The stream is closed whatever happened; a failed close is swallowed, so bytes
			// already read are still returned.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					LogUtil.swallowThrowable(ex);
				}
			}
		}

		return ret;
	}

	@Override
	public String convertToKey(String url) {
		return url;
	}
}
