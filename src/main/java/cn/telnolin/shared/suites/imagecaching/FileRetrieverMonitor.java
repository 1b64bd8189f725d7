package cn.telnolin.shared.suites.imagecaching;

import cn.telnolin.framework.utilities.IStreamMonitor;

/**
 * Monitors the number of bytes transferred.
 */
public class FileRetrieverMonitor implements IStreamMonitor {
	/**
	 * Current byte size
	 */
	private Long sizeNow;

	@Override
	public void onStart() {
		// Make sure to reset the byte size as zero.
		sizeNow = 0L;
	}

	@Override
	public void onTransfer(int deltaSize) {
		// Null means not started or reset. A transfer that comes before onStart starts the count
		// at its delta.
		if (sizeNow == null) {
			sizeNow = new Long(deltaSize);
		} else {
			sizeNow += deltaSize;
		}
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onException(Exception e) {
		// Don't do anything by default.
		// Inheriting classes may widen it.
	}

	/**
	 * @return the sizeNow
	 */
	public final Long getSizeNow() {
		return sizeNow;
	}

	/**
	 * Reset the {@link #sizeNow} to null.
	 */
	public void reset() {
		// onStart sets zero, whereas this marks the size as unknown.
		sizeNow = null;
	}
}
