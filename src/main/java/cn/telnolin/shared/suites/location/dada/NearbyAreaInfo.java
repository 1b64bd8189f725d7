/*
 * Groups the wifi and cell tower beans with a radio type and a home network code; Jackson getters
 * give each property a snake_case JSON name. An instance is what LocationEnvironmentInfo exposes
 * under its "data" key.
 */
package cn.telnolin.shared.suites.location.dada;

import org.codehaus.jackson.annotate.JsonGetter;

/**
 * Represents the area information for locating.
 */
public class NearbyAreaInfo {
	
	private WifiTowerInfo[] wifiTowers;
	private CellTowerInfo[] cellTowers;

	private String radioType;
	private Integer hmnc;

	/** Constructor */
	public NearbyAreaInfo() { }

	/**
	 * Both arrays are stored without copying, so later changes the caller makes to them show up in
	 * this object.
	 */
	public NearbyAreaInfo(WifiTowerInfo[] wifiTowers, CellTowerInfo[] cellTowers, String radioType, Integer hmnc) {
		this.wifiTowers = wifiTowers;
		this.cellTowers = cellTowers;
		this.radioType = radioType;
		this.hmnc = hmnc;
	}

	@JsonGetter("wifi_towers")
	public final WifiTowerInfo[] getWifiTowers() {
		return wifiTowers;
	}

	public final void setWifiTowers(WifiTowerInfo[] wifiTowers) {
		this.wifiTowers = wifiTowers;
	}

	@JsonGetter("cell_towers")
	public final CellTowerInfo[] getCellTowers() {
		return cellTowers;
	}

	public final void setCellTowers(CellTowerInfo[] cellTowers) {
		this.cellTowers = cellTowers;
	}

	@JsonGetter("radio_type")
	public final String getRadioType() {
		return radioType;
	}

	public final void setRadioType(String radioType) {
		this.radioType = radioType;
	}

	/**
	 * Serialized as "home_mobile_network_code", alongside "radio_type" and the two tower arrays.
	 */
	@JsonGetter("home_mobile_network_code")
	public final Integer getHmnc() {
		return hmnc;
	}

	public final void setHmnc(Integer hmnc) {
		this.hmnc = hmnc;
	}
}
