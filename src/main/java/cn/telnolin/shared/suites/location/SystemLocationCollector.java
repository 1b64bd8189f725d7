/*
 * Listens to one Android location provider and keeps the latest fix it delivers, so callers can
 * read whichever is newer: the provider's last known location or that cached fix.
 * registerLocationUpdate requests updates on the owning retriever's looper and adds this collector
 * to a shared list, and deregisterLocationUpdate stops the updates and removes it. Both hold that
 * list's monitor while they work. Each delivered fix is cached first and then threads waiting on
 * the shared lock object are woken, so a woken waiter should call getLocation again.
 */
package cn.telnolin.shared.suites.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.shared.helpers.LocationHelper;

import java.util.List;

/**
 * Represents a retriever that calls
 * {@link android.location.LocationManager#requestLocationUpdates requestLocationUpdates()} method to get location update.
 */
class SystemLocationCollector extends LocationCollectorBase implements LocationListener {
	
	/**
	 * Latest fix from onLocationChanged, null until the first one arrives; written by the callback
	 * and read by getLocation without locking.
	 */
	private Location location;
	
	/**
	 * Minimum interval and minimum distance handed unchanged to requestLocationUpdates and echoed
	 * in each debug message.
	 */
	private long minTime;
	
	private float minDistance;

	public SystemLocationCollector(MixedLocationRetriever mgr, String provider, long minTime, float minDistance, Object lock) {
		super(mgr, provider, lock);
		this.minTime = minTime;
		this.minDistance = minDistance;
	}

	/* (non-Javadoc)
	 * @see cn.telnolin.shared.suites.location.LocationCollectorBase#registerLocationUpdate(java.util.List)
	 */
	@Override
	public void registerLocationUpdate(List<LocationCollectorBase> registeredRetrievers) {
		// Locking the shared list keeps the request and the list update together, so a concurrent
		// deregistration through the same list cannot interleave between them.
		synchronized (registeredRetrievers) {
			getLocationRetriever().getLocationManager().requestLocationUpdates(
				getProvider(), minTime, minDistance, this, getLocationRetriever().getLooper());
			
			LogUtil.d(this,
				StringUtil.formatInvariant("Retriever get registered for provider \"%s\" (minTime: %d, minDistance: %g).", 
							getProvider(), minTime, minDistance));
			
			// Repeated registration would otherwise add the same collector twice; the contains
			// check keeps one entry per collector.
			if (!registeredRetrievers.contains(this)) {
				registeredRetrievers.add(this);
			}
        }
	}

	/* (non-Javadoc)
	 * @see cn.telnolin.shared.suites.location.LocationCollectorBase#deregisterLocationUpdate(java.util.List)
	 */
	@Override
	public void deregisterLocationUpdate(List<LocationCollectorBase> registeredRetrievers) {
		synchronized (registeredRetrievers) {
			// Stops every update request made with this collector as the listener, whichever
			// provider it was for.
			getLocationRetriever().getLocationManager().removeUpdates(this);
			
			LogUtil.d(this, 
				StringUtil.formatInvariant("Retriever get deregistered for provider \"%s\" (minTime: %d, minDistance: %g).", 
							getProvider(), minTime, minDistance));
			
			// List.remove only returns false when the collector was never added, so deregistering
			// twice is harmless.
			registeredRetrievers.remove(this);
        }	
	}

	/* (non-Javadoc)
	 * @see cn.telnolin.shared.suites.location.LocationCollectorBase#getLocation()
	 */
	@Override
	public Location getLocation() {
		final LocationManager lm = getLocationRetriever().getLocationManager();
		// May be null when the provider has no stored fix yet.
		Location ret = lm.getLastKnownLocation(getProvider());
		// With no last known fix the cached one is returned, which is still null if no update has
		// arrived yet.
		if (null == ret ) {
			ret = this.location;		
			LogUtil.d(this, 
				StringUtil.formatInvariant("At retriever of \"%s\" (minTime: %d, minDistance: %g), last known location is empty, cached one is taken", 
							getProvider(), minTime, minDistance));
		} else {
			// prefer the cached location when it is newer than the last known one
			if ((null != this.location) && (this.location.getTime() > ret.getTime())) {
				// Example: last known fix stamped 1000 ms and cached fix 1500 ms gives the cached
				// one; equal timestamps keep the last known fix.
				ret = this.location;
				LogUtil.d(this, 
					StringUtil.formatInvariant("At retriever of \"%s\" (minTime: %d, minDistance: %g), last known location is earlier than cached one, cached one is taken", 
								getProvider(), minTime, minDistance));				

			}
		}
		
		return ret;
	}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		LogUtil.d(this,
			StringUtil.formatInvariant("At provider \"%s\" (minTime: %d, minDistance: %g): location update received (%s).", 
							getProvider(), minTime, minDistance, LocationHelper.extractLocationInfo(location)));
		
		// The field is assigned before the wake-up so a thread released below already sees the new
		// fix.
		this.location = location;

		// notify the lock for real updates!
		synchronized (getLock()) {
			// The shared lock's monitor is held around the wake-up call, because Java only lets a
			// thread that owns an object's monitor notify its waiters.
			ThreadUtil.notifyObjectForAll(getLock());
		}
	}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}

	/* (non-Javadoc)
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}
}
