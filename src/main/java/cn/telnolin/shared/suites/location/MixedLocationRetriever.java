/*
 * Picks one best location from several collectors. There is one collector per system location
 * provider, plus, for on-demand queries, a SifangLocationCollector backed by a server lookup.
 * startLocationUpdate and stopLocationUpdate register a lazily built set of long-running
 * collectors into a static list shared by all instances. queryCurrentLocation scores what the
 * registered collectors hold now. If no fix is good enough, it registers temporary collectors,
 * waits on a lock that they notify, and retries a few times. A preference can replace all of this
 * with a simulated fixed location.
 */
package cn.telnolin.shared.suites.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.LocationException;
import cn.telnolin.framework.exceptions.TelnolinException;
import cn.telnolin.framework.location.ILocationRetriever;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.framework.utilities.thread.HandlerThreadWrapper;
import cn.telnolin.shared.SharedConstants;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.LocationHelper;
import cn.telnolin.shared.helpers.WidgetHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

public class MixedLocationRetriever implements ILocationRetriever, IRoutineCarrier
{
	private static HandlerThreadWrapper looperThread;
	/**
	 * Lazily creates one static handler thread for all instances, using double-checked locking on
	 * the class; its looper is exposed through getLooper.
	 */
	private static HandlerThread getLooperThread()
	{
		if (looperThread == null)
		{
			synchronized (MixedLocationRetriever.class)
			{
				if (looperThread == null)
				{
					looperThread = new HandlerThreadWrapper("mixed_location");
					looperThread.startForLooper();
				}
			}
		}
		
		return looperThread;
	}
	
	public MixedLocationRetriever(Context context)
	{
		this.context = context;
		this.routineWhenCtor = CommonApplicationWithCenterHub.getInstance().getCurrentRoutine();
	}
	
	private final RoutineIdentifier routineWhenCtor;
	
	LocationManager getLocationManager()
	{
		return ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getLocationManager();
	}
	
	/**
	 * Builds the long-running collectors once per instance: one for every provider, throttled to
	 * 60000 ms or 100 m, without the server-backed collector. It returns whether they already
	 * existed; the callers ignore that value.
	 */
	private boolean ensureRetrievers()
	{
		synchronized (this)
		{
			boolean ret = retrievers != null;
			if (!ret)
			{
				LogUtil.d(this, "Initializing retrievers...");
				
				retrievers = buildRetrievers(false, 60000L, 100f);
			}
		
			return ret;
		}
	}
	
	private List<String> getAvaliableProviders()
	{
		List<String> ret = ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getLocationManager().getAllProviders();
		return ret;
	}
	
	private List<LocationCollectorBase> buildRetrievers(boolean includeSifang, long minTime, float minDistance)
	{
		List<LocationCollectorBase> ret = new ArrayList<LocationCollectorBase>();

		// Every collector shares retrieversWaitingLock, so any of them can wake a query waiting in
		// queryCurrentLocation.
		for (String p : getAvaliableProviders())
		{
			ret.add(new SystemLocationCollector(this, p, minTime, minDistance, retrieversWaitingLock));
		}
		
		if (includeSifang)
		{
			ret.add(new SifangLocationCollector(this, retrieversWaitingLock));
		}
		
		return ret;
	}
	
	private void registerRetrievers(List<LocationCollectorBase> retrievers)
	{
		for (int i = 0; i < retrievers.size(); i++)
		{
			LocationCollectorBase l = retrievers.get(i);
			// Each collector adds itself to the static registeredRetrievers list, which is the
			// only list selectBestLocation reads.
			l.registerLocationUpdate(registeredRetrievers);
		}
	}
	
	private void deregisterRetrievers(List<LocationCollectorBase> retrievers)
	{
		for (int i = 0; i < retrievers.size(); i++)
		{
			LocationCollectorBase l = retrievers.get(i);
			l.deregisterLocationUpdate(registeredRetrievers);
		}
	}
	
	/**
	 * Returns the highest-scoring fix among the registered collectors, with its score. When none
	 * qualifies, it returns a null location with negative infinity. With takeInvalid false, fixes
	 * older than LOCATION_EXPIRED_TIME are skipped.
	 */
	private Pair<Location, Double> selectBestLocation(boolean takeInvalid)
	{ 
		// Sifang collectors lock this same list when they add or remove themselves, so the list
		// does not change during the scan.
		synchronized (registeredRetrievers)
		{
			Location location = null;
			double score = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < registeredRetrievers.size(); i++)
			{
				LocationCollectorBase l = registeredRetrievers.get(i);
				Location loc = l.getLocation();
				if (loc != null)
				{
					if (!takeInvalid)
					{
						if (!validLocation(loc, l))
						{
							loc = null;
						}
					}
					
					if (loc != null)
					{
						double currentScore = calculateLocationScore(loc, l);
						if (score < currentScore)
						{
							location = loc;
							score = currentScore;
						}
					}
				}
			}
			
			return new Pair<Location, Double>(location, score);
		}
	}
	
	private boolean validLocation(Location loc, LocationCollectorBase l)
	{
		boolean ret = true;
		// A negative gap, from a fix stamped in the future, counts as valid.
		long timeGap = new Date().getTime() - loc.getTime();
		if (timeGap > LOCATION_EXPIRED_TIME)
		{
			ret = false;
			LogUtil.d(this, StringUtil.formatInvariant("A location from provider \"%s\" is %d(ms) ago (> %d). So it is considered invalid.", l.getProvider(), timeGap, LOCATION_EXPIRED_TIME));
		}
		
		return ret;
	}
	
	/**
	 * The score is minus the fix age in ms times its accuracy in metres, so 0 is best. Sifang
	 * fixes always use 10; other fixes use their reported accuracy, or 500 when they report none.
	 * For example, a Sifang fix 200 ms old scores -2000 and passes THRESHOLD_FINE_SCORE (-3000),
	 * while a fix with no accuracy passes only if it is at most 6 ms old.
	 */
	private double calculateLocationScore(Location loc, LocationCollectorBase l)
	{
		double accuracy = FACTOR_ACCURACY_DEFAULT;
		if (l instanceof SifangLocationCollector)
		{
			accuracy = FACTOR_ACCURACY_SIFANG;
		}
		else
		{
			if (loc.hasAccuracy())
			{
				accuracy = loc.getAccuracy();
			}
		}
		
		Date dt = new Date();
		double ret = -(dt.getTime() - loc.getTime()) * Math.max(accuracy, 1f);	// Older and less accurate locations score lower.
	
		LogUtil.v(this, StringUtil.formatInvariant("Calculated score for location (%s) at %s, resulted %s.", LocationHelper.extractLocationInfo(loc), dt, ret));
		
		return ret;
	}
	
	/**
	 * Shows the chosen fix and the elapsed time as a long toast, posted to the UI thread so it can
	 * be called from the querying thread.
	 */
	private void showLocationInfo(Location l, Long cost)
	{
		final Location loc = l;
		final Long costTime = cost;
		
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				String text = String.format(context.getString(R.string.dev_debug_obtain_location_wrapper_shared), 
						LocationHelper.extractLocationInfo(loc),		
						costTime);
				WidgetHelper.ToastMessageLong(context, text);
			}
		};
		
		ThreadUtil.runOnUiThread(context, r);
	}
	
	/**
	 * When location simulation is enabled in preferences and the stored string matches
	 * EXPECTED_LOCATION_PATTERN, groups 1 and 2 become the latitude and longitude of a fix stamped
	 * with the current time. Missing, non-matching or unparseable input yields null, and then the
	 * real collectors are used.
	 */
	private Location obtainFakeLocationBySimulation()
	{
		Location ret = null;
		
		if (CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getNeedSimulateLocation())
		{
			String str = CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getExpectedLocationString();
			if (!EmptyUtil.isEmpty(str))
			{
				Matcher m = SharedConstants.Application.EXPECTED_LOCATION_PATTERN.matcher(str);
				if (m.matches())
				{
					String lat = m.group(1);
					String lng = m.group(2);
					
					ret = new Location("fake");
					try
					{
						ret.setLatitude(Float.parseFloat(lat));
						ret.setLongitude(Float.parseFloat(lng));
						ret.setTime(new Date().getTime());
					}
					catch (NumberFormatException ex)
					{
						LogUtil.swallowThrowable(ex);
						ret = null;
					}
				}
			}
		}
		
		return ret;
	}
	
	private Context context;
	private List<LocationCollectorBase> retrievers;
	private Object retrieversWaitingLock = new Object();
	/**
	 * Static, so registrations from every instance, including temporary query collectors, land in
	 * one list; isUpdatingLocation reports on it.
	 */
	private static List<LocationCollectorBase> registeredRetrievers = new ArrayList<LocationCollectorBase>();
	
	private static float FACTOR_ACCURACY_DEFAULT = 500f;
	private static float FACTOR_ACCURACY_SIFANG = 10f;
	/**
	 * Minimum score accepted as good enough to end a query early; see calculateLocationScore.
	 */
	private static double THRESHOLD_FINE_SCORE = -3000f;
	private static final long LOCATION_EXPIRED_TIME = 120 * 1000;
	
	public final Looper getLooper()
	{
		return getLooperThread().getLooper();
	}
	
	@Override
	public void startLocationUpdate()
	{
		synchronized (this)
		{
			ensureRetrievers();
			registerRetrievers(retrievers);
			LogUtil.d(this, StringUtil.formatInvariant("%d retrievers in global pool registered.", retrievers.size()));
		}
	}

	@Override
	public void stopLocationUpdate()
	{
		synchronized (this)
		{
			ensureRetrievers();
			deregisterRetrievers(retrievers);
			LogUtil.d(this, StringUtil.formatInvariant("%d retrievers in global pool deregistered.", retrievers.size()));
		}
	}

	/**
	 * With flag bit 1 set, the method returns null instead of throwing LocationException when
	 * nothing is found. With flag bit 2 set, it accepts the first pass's result without waiting
	 * for collectors.
	 */
	@Override
	public Location queryCurrentLocation(int flags) throws TelnolinException
	{
		LogUtil.d(this, "========== Start querying location. ==========");
		Long beginTimestamp = new Date().getTime();		
		
		// A simulated fix skips the collectors entirely, but it is still logged and optionally
		// shown below.
		Location ret = obtainFakeLocationBySimulation();
		if (ret == null)
		{
			// Collectors synchronize on this same lock to notify, and the wait inside the loop
			// relies on that.
			synchronized (retrieversWaitingLock)
			{
				double score = Double.NEGATIVE_INFINITY; 
				List<LocationCollectorBase> tempRetrievers = null;	// Used to query on demand.
				
				try
				{
					int retried = 0;
					// The first pass reads only fresh fixes from collectors that are already
					// registered. Each later pass registers temporary collectors the first time it
					// runs, including the Sifang one, with no time or distance throttling. It then
					// waits with a 15000 ms bound and accepts expired fixes too. The counter runs
					// 0 to 3, so there are at most four passes and three waits.
					do
					{
						Pair<Location, Double> p;
						if (retried <= 0)
						{
							LogUtil.d(this, "Retrieving location excluding expired ones...");
							
							p = selectBestLocation(false);
						}
						else
						{
							LogUtil.d(this, "Waiting for retrievers complete...");
							
							Long t = new Date().getTime(); 
							if (tempRetrievers == null)
							{
								tempRetrievers = buildRetrievers(true, 0, 0);
								registerRetrievers(tempRetrievers);
							}
							ThreadUtil.waitObject(retrieversWaitingLock, 15000);
							LogUtil.d(this, StringUtil.formatInvariant("Waited %d (ms) for retrievers.", new Date().getTime() - t));
							
							LogUtil.d(this, "Retrieving location including expired ones...");
							
							p = selectBestLocation(true);
						}
						
						// Only a pass that found a fix replaces the kept result and score.
						if (p.first != null)
						{
							ret = p.first;
							score = p.second;
						}
						
						// Skip further attempts if the required score is already reached or get told to stop waiting.
						if (score >= THRESHOLD_FINE_SCORE || (flags & 2) == 2)
						{
							break;
						}
					} 
					while (++retried <= 3);
				}
				finally
				{
					// Temporary collectors are removed from the shared list even if a pass throws.
					if (tempRetrievers != null)
					{
						deregisterRetrievers(tempRetrievers);
					}
				}
			}
		}

		Long endTimestamp = new Date().getTime();
		Long costTimestamp = endTimestamp - beginTimestamp;
		
		LogUtil.d(this, StringUtil.formatInvariant("========== Querying location completed. Time cost: %d(ms) ==========", costTimestamp));
		
		if (ret == null)
		{
			LogUtil.i(this, "No location retrieved.");
			if ((flags & 1) != 1)
			{
				throw new LocationException();
			}
		}
		else
		{
			LogUtil.i(this, StringUtil.formatInvariant("Obtained location: %s.", LocationHelper.extractLocationInfo(ret)));
			
			if (CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getNeedShowLocationObtained())
			{
				showLocationInfo(ret, costTimestamp);
			}
		}

		return ret;
	}

	/**
	 * True while any collector from any instance is in the static list.
	 */
	@Override
	public boolean isUpdatingLocation()
	{
		return registeredRetrievers.size() > 0;
	}

	@Override
	public RoutineIdentifier getRoutineIdentifier()
	{
		// Uses the context's routine when the context carries one, otherwise the routine that was
		// current at construction.
		return context instanceof IRoutineCarrier ? ((IRoutineCarrier)context).getRoutineIdentifier() : routineWhenCtor;
	}
}
