/*
 * Map of request values with fixed keys for a position and for paging, so callers fill it through
 * putLocation and putPaging rather than spelling the keys themselves. As a HashMap it keeps no
 * insertion order. A later put under the same key replaces the earlier value, so a caller's own
 * "start" or "count" entry is overwritten by putPaging.
 */
package cn.telnolin.shared.communication.api.jackson;

import android.location.Location;

import cn.telnolin.shared.suites.itemsbehaviors.PagingInfo;

import java.util.HashMap;

/**
 * Request parameters of an API call, with helpers for the location and paging parameters.
 */
public class ParametersMap extends HashMap<String, Object> {

	private static final long serialVersionUID = -3169532436602367914L;

	public static final String PARAMETER_LATITUDE = "lat";
	public static final String PARAMETER_LONGITUDE = "lng";

	/**
	 * The marks echo the "start" and "end" of the previous PagingData.
	 */
	public static final String PARAMETER_PAGING_START = "start";
	public static final String PARAMETER_PAGING_END = "end";
	public static final String PARAMETER_PAGING_SIZE = "count";

	/**
	 * A null location adds nothing.
	 */
	public void putLocation(Location location) {
		if (location != null) {
			// Latitude and longitude are stored as boxed doubles; they are turned into text only
			// when the request is built.
			put(PARAMETER_LATITUDE, location.getLatitude());
			put(PARAMETER_LONGITUDE, location.getLongitude());
		}
	}

	/**
	 * A null mark is left out; the page size is always sent. A null paging adds nothing.
	 */
	public void putPaging(PagingInfo paging) {
		if (paging != null) {
			if (paging.getStartMark() != null) {
				put(PARAMETER_PAGING_START, paging.getStartMark());
			}
			if (paging.getEndMark() != null) {
				put(PARAMETER_PAGING_END, paging.getEndMark());
			}
			// This is put even when both marks are null, so a first-page request still carries its
			// size.
			put(PARAMETER_PAGING_SIZE, paging.getPageSize());
		}
	}
}
