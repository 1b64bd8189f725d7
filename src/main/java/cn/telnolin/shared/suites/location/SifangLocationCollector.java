/*
 * Collector that obtains a fix from the server instead of a system provider. Each registration
 * starts a new thread, which gathers nearby Wi-Fi and cell data, posts it through
 * QueryLocationInvoker, and turns the reply into a Location. The fix is kept in a static field, so
 * every instance reports the last successful result. After each attempt, whether it succeeded or
 * not, all threads waiting on the shared lock are woken.
 */
package cn.telnolin.shared.suites.location;

import android.location.Location;

import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.thread.ThreadPerTaskExecutor;
import cn.telnolin.shared.helpers.LocationHelper;
import cn.telnolin.shared.suites.location.dada.LocationEnvironmentInfo;
import cn.telnolin.shared.suites.location.dada.QueryLocationResult;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

public class SifangLocationCollector extends LocationCollectorBase
{
	public SifangLocationCollector(MixedLocationRetriever retriever, Object lock)
	{
		super(retriever, "sifang", lock);
	}

	/**
	 * Shared by all instances and written from worker threads; it keeps the previous value when a
	 * lookup fails.
	 */
	private static Location location;
	
	@Override
	protected Location getLocation()
	{
		return location;
	}

	@Override
	public void registerLocationUpdate(final List<LocationCollectorBase> global)
	{
		synchronized (global)
		{
			executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					obtainLocation();
				}
			});
					
			LogUtil.d(this, StringUtil.formatInvariant("Retriever get registered for provider \"%s\".", getProvider()));
			
			// The check runs under the list lock, so repeated registration adds no duplicate
			// entry; a new lookup is still started each time.
			if (!global.contains(this))
			{
				global.add(this);
			}
		}
	}
	
	private static final Executor executor = new ThreadPerTaskExecutor(); 

	@Override
	public void deregisterLocationUpdate(List<LocationCollectorBase> global)
	{
		synchronized (global)
		{		
			LogUtil.d(this, StringUtil.formatInvariant("Retriever get deregistered for provider \"%s\".", getProvider()));
			
			global.remove(this);
		}
	}
	
	private void obtainLocation()
	{
		LocationEnvironmentInfo info = (new LocationEnvironmentInquirer()).inquireLocationEnvironmentInfo();
		// The fix is stamped when the environment snapshot finishes, before the server round trip,
		// so its age includes the request time.
		Date dt = new Date();
		
		QueryLocationResult res = null;
		try
		{
			res = (new QueryLocationInvoker(getLocationRetriever())).queryLocation(info);
		}
		catch (Exception ex)
		{
			// A failed request leaves res null, so the previous fix is kept.
			LogUtil.swallowThrowable(ex);
		}
		
		if (res != null)
		{
			Location loc = new Location(this.getProvider());
			loc.setLatitude(res.getLat());
			loc.setLongitude(res.getLng());
			loc.setTime(dt.getTime());
			
			LogUtil.d(this, StringUtil.formatInvariant("At provider \"%s\": location update received (%s).", this.getProvider(), LocationHelper.extractLocationInfo(loc)));
			
			SifangLocationCollector.location = loc;
		}
		
        // Notify waiters.
		synchronized (getLock())
		{
			ThreadUtil.notifyObjectForAll(getLock());
		}
	}
}
