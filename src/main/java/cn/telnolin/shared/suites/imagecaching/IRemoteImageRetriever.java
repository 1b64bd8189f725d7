/*
 * Downloads an image's bytes while reporting progress to a monitor, and maps a url to a cache key.
 */
package cn.telnolin.shared.suites.imagecaching;

import cn.telnolin.framework.utilities.IStreamMonitor;

public interface IRemoteImageRetriever {
	public byte[] retrieveRemoteImage(String url, IStreamMonitor monitor);

	public String convertToKey(String url);
}
