/*
 * Bean that pairs a NearbyAreaInfo with two device identifier strings; Jackson writes the nearby
 * data under the "data" key.
 */
package cn.telnolin.shared.suites.location.dada;

import org.codehaus.jackson.annotate.JsonGetter;

/**
 * Represents the environment data used for locating.
 */
public class LocationEnvironmentInfo {
	
	private NearbyAreaInfo nearbyInfo;
	private String imsi;
	private String imei;

	/** Constructor */
	public LocationEnvironmentInfo() { }

	public LocationEnvironmentInfo(NearbyAreaInfo nearbyInfo, String imsi, String imei) {
		this.nearbyInfo = nearbyInfo;
		this.imsi = imsi;
		this.imei = imei;
	}

	@JsonGetter("data")
	public final NearbyAreaInfo getNearbyInfo() {
		return nearbyInfo;
	}

	public final void setNearbyInfo(NearbyAreaInfo nearbyInfo) {
		this.nearbyInfo = nearbyInfo;
	}

	/**
	 * With no JsonGetter here or on getImei, Jackson falls back to the bean property names "imsi"
	 * and "imei".
	 */
	public final String getImsi() {
		return imsi;
	}


	public final void setImsi(String imsi) {
		this.imsi = imsi;
	}


	public final String getImei() {
		return imei;
	}


	public final void setImei(String imei) {
		this.imei = imei;
	}

}
