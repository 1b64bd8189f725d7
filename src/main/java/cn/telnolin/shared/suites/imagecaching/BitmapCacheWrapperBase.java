/*
 * Holds one cached bitmap for a set of hosts and decides when it may be released. The public
 * methods are synchronized on the instance and delegate to the subclass hooks doRetrieveImage,
 * doCacheImage and doDispose, so those hooks run under the same lock as the host list and status.
 * Hosts are added with registerHost and removed by testDispose or testDisposeForRoutine, but only
 * testDispose calls doDispose, and only once no host remains.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.graphics.Bitmap;

import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;

import java.util.ArrayList;

public abstract class BitmapCacheWrapperBase {
	/**
	 * A distinct object from this instance, so holding it does not block the synchronized methods
	 * of this class.
	 */
	private final Object externalLock = new Object();
	private ArrayList<IDisposableHost> hosts = new ArrayList<IDisposableHost>();
	private RetrievingStatusKind status = RetrievingStatusKind.NONE;

	private FileRetrieverMonitor monitor;

	protected BitmapCacheWrapperBase() {
	}

	/**
	 * @return the externalLock
	 */
	public final Object getExternalLock() {
		return externalLock;
	}

	/**
	 * @return the status
	 */
	public final synchronized RetrievingStatusKind getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public final synchronized void setStatus(RetrievingStatusKind status) {
		this.status = status;
	}

	/**
	 * Returns true and disposes whenever the list ends up empty, including when it was already
	 * empty or host is null. Example: with hosts A and B registered, testDispose(A) returns false,
	 * and testDispose(B) then returns true after doDispose.
	 */
	public final synchronized boolean testDispose(IDisposableHost host) {
		boolean ret = false;
		if (host != null) {
			hosts.remove(host);
		}
		if (hosts.size() <= 0) {
			// Only release resource when there is no host.
			doDispose();
			ret = true;
		}
		return ret;
	}

	public final synchronized boolean testDisposeForRoutine(RoutineIdentifier routine) {
		boolean ret = false;
		if (routine != null) {
			// Hosts match by identity of their routine identifier. The index advances only when
			// nothing was removed, so the element that shifts into slot i is still checked.
			for (int i = 0; i < hosts.size(); ) {
				IDisposableHost d = hosts.get(i);
				if (d instanceof IDisposableWithRoutine && ((IDisposableWithRoutine) d).getRoutineIdentifier() == routine) {
					hosts.remove(i);
					ret = true;
				} else {
					i++;
				}
			}
		}
		return ret;
	}

	public final synchronized void registerHost(IDisposableHost host) {
		// Null and repeated hosts are ignored, so each host counts once toward the empty-list
		// check in testDispose.
		if (host != null && !hosts.contains(host)) {
			hosts.add(host);
		}
	}

	public final synchronized Bitmap retrieveImage(String key, Integer maxEdgeLengthDp, ImageFeederBase feeder, boolean updateStatus) {
		return doRetrieveImage(key, maxEdgeLengthDp, feeder, updateStatus);
	}

	public final synchronized void cacheImage(Bitmap b, ImageFeederBase feeder, String key) {
		doCacheImage(b, feeder, key);
	}

	public final synchronized FileRetrieverMonitor getMonitor() {
		if (monitor == null) {
			monitor = new FileRetrieverMonitor();
		}
		return monitor;
	}

	protected abstract void doDispose();

	public abstract boolean involvedLoadingLocalStorage();

	protected abstract Bitmap doRetrieveImage(String key, Integer maxEdgeLengthDp, ImageFeederBase feeder, boolean updateStatus);

	protected abstract void doCacheImage(Bitmap b, ImageFeederBase feeder, String key);

	public static enum RetrievingStatusKind {
		NONE,
		RETRIEVING,
		RETRIEVED
	}
}
