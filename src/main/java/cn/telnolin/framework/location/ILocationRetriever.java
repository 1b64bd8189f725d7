package cn.telnolin.framework.location;

import android.location.Location;

import cn.telnolin.framework.exceptions.TelnolinException;

public interface ILocationRetriever {

	/**
	 * The flags are bit values combined with OR, for example FLAG_NO_EXCEPTION |
	 * FLAG_RAW_RESULT_ENOUGH == 3. FLAG_NORMAL is 0 and sets none.
	 */
	public static final int FLAG_NORMAL = 0;

	public static final int FLAG_NO_EXCEPTION = 1;

	public static final int FLAG_RAW_RESULT_ENOUGH = 1 << 1;

	public boolean isUpdatingLocation();

	/**
	 * be guaranteed that will not interfere the private progress
	 * starting/stopping.
	 */
	public void startLocationUpdate();

	public void stopLocationUpdate();

	/**
	 * return {@code null} when cannot locate or timed out;<br />
	 * not returning {@code null} unless successfully located or reached cached
	 * result if exists.
	 */
	public Location queryCurrentLocation(int flag) throws TelnolinException;
}
