/*
 * Abstract base for the location collectors. The constructor rejects null values, then keeps the
 * owning MixedLocationRetriever, a provider name and a lock object. Subclasses supply their latest
 * fix and add or remove themselves in a shared list of registered collectors, which the retriever
 * scans when it picks a location. The lock is the object that location queries wait on.
 */
package cn.telnolin.shared.suites.location;

import android.location.Location;

import cn.telnolin.framework.utilities.ExceptionUtil;

import java.util.List;

abstract class LocationCollectorBase
{
	protected LocationCollectorBase(MixedLocationRetriever retriever, String provider, Object lock)
	{
		ExceptionUtil.assertArgumentNotNull(retriever, "retriever");
		ExceptionUtil.assertArgumentNotNull(provider, "provider");
		ExceptionUtil.assertArgumentNotNull(lock, "lock");

		this.locationRetriever = retriever;
		this.provider = provider;
		this.lock = lock;
	}

	private MixedLocationRetriever locationRetriever;
	protected final MixedLocationRetriever getLocationRetriever()
	{
		return locationRetriever;
	}

	private String provider;
	protected final String getProvider()
	{
		return provider;
	}

	/**
	 * Shared with the retriever's query code; SifangLocationCollector notifies all waiters on it
	 * after each lookup.
	 */
	private Object lock;
	protected final Object getLock()
	{
		return lock;
	}
		
	protected abstract Location getLocation();
	
    public abstract void registerLocationUpdate(List<LocationCollectorBase> global);
    public abstract void deregisterLocationUpdate(List<LocationCollectorBase> global);
}
