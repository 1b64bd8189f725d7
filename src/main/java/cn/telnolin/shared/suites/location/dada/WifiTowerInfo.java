/*
 * Serializable bean for one wifi access point: hardware address, network name, channel and signal
 * strength. Only the address and the strength carry renamed JSON keys.
 */
package cn.telnolin.shared.suites.location.dada;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonGetter;

/**
 * Represent AP (access point) information on one wifi.
 */
public class WifiTowerInfo implements Serializable {

	/** Field serialVersionUID. */
	private static final long serialVersionUID = -2971309700578510688L;
	
	private String macAddress;
	private String ssid;
	private Integer channel;
	private Integer signalStrength;
	
	/** Constructor */
	public WifiTowerInfo() { }

	/**
	 * Arguments run address, network name, channel, strength; channel and strength are both
	 * Integer and easy to swap.
	 */
	public WifiTowerInfo(String macAddress, String ssid, Integer channel, Integer signalStrength) {
		this.macAddress = macAddress;
		this.ssid = ssid;
		this.channel = channel;
		this.signalStrength = signalStrength;
	}

	/**
	 * Written as "mac_address" rather than the default property name.
	 */
	@JsonGetter("mac_address")
	public final String getMacAddress() {
		return macAddress;
	}

	public final void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	/**
	 * Neither this getter nor getChannel is annotated, so Jackson writes these values under "ssid"
	 * and "channel".
	 */
	public final String getSsid() {
		return ssid;
	}

	public final void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public final Integer getChannel() {
		return channel;
	}

	public final void setChannel(Integer channel) {
		this.channel = channel;
	}
	
	/**
	 * Written as "signal_strength"; a null Integer stays null instead of becoming zero.
	 */
	@JsonGetter("signal_strength")
	public final Integer getSignalStrength() {
		return signalStrength;
	}

	public final void setSignalStrength(Integer signalStrength) {
		this.signalStrength = signalStrength;
	}
}
