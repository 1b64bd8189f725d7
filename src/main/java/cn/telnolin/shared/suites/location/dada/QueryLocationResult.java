/*
 * Plain serializable bean holding a latitude and longitude. The no-argument constructor and the
 * setters allow filling it field by field, and an unset coordinate reads as 0.0.
 */
package cn.telnolin.shared.suites.location.dada;

import java.io.Serializable;

/**
 * The position the "query-latlng" method resolves from the environment info.
 */
public class QueryLocationResult implements Serializable {

	/** Field serialVersionUID. */
	private static final long serialVersionUID = -4407806924932178305L;

	private double lat;
	private double lng;

	/** Constructor */
	public QueryLocationResult() { }

	public final double getLat() {
		return lat;
	}

	public final void setLat(double lat) {
		this.lat = lat;
	}

	public final double getLng() {
		return lng;
	}

	public final void setLng(double lng) {
		this.lng = lng;
	}
}
