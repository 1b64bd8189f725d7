/*
 * Serializable bean for one cell tower. Its Jackson getters write the four Integer fields under
 * snake_case JSON names, such as "cell_id" and "location_area_code". The fields are boxed, so an
 * instance made with the no-argument constructor holds nulls until the setters run.
 */
package cn.telnolin.shared.suites.location.dada;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonGetter;

/**
 * Represents the base station information on one cell tower.
 */
public class CellTowerInfo implements Serializable {

	/** Field serialVersionUID. */
	private static final long serialVersionUID = -1475514855577820361L;
	
	private Integer mcc;
	private Integer mnc;
	private Integer cellId;
	private Integer lac;
	
	/** Constructor */
	public CellTowerInfo() { }

	/**
	 * Arguments run country code, network code, cell id, area code; all are Integer, so swapping
	 * two of them still compiles.
	 */
	public CellTowerInfo(Integer mcc, Integer mnc, Integer cellId, Integer lac) {
		this.mcc = mcc;
		this.mnc = mnc;
		this.cellId = cellId;
		this.lac = lac;
	}

	@JsonGetter("mobile_country_code")
	public final Integer getMcc() {
		return mcc;
	}

	public final void setMcc(Integer mcc) {
		this.mcc = mcc;
	}

	@JsonGetter("mobile_network_code")
	public final Integer getMnc() {
		return mnc;
	}

	public final void setMnc(Integer mnc) {
		this.mnc = mnc;
	}
	
	@JsonGetter("cell_id")
	public final Integer getCellId() {
		return cellId;
	}

	public final void setCellId(Integer cellId) {
		this.cellId = cellId;
	}
	
	@JsonGetter("location_area_code")
	public final Integer getLac() {
		return lac;
	}

	public final void setLac(Integer lac) {
		this.lac = lac;
	}
}
