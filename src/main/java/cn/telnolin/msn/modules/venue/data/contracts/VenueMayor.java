package cn.telnolin.msn.modules.venue.data.contracts;

import java.io.Serializable;

public class VenueMayor implements Serializable {
	/**
	 * Changing this value breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 5693947226121617370L;

	private String data;

	
	private String arg;

	public VenueMayor() {
		super();
	}

	/**
	 * Both values are stored as given, with no checks, so null is accepted.
	 */
	public VenueMayor(String data, String arg) {
		super();
		this.data = data;
		this.arg = arg;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @return the arg
	 */
	public String getArg() {
		return arg;
	}

	/**
	 * @param arg
	 *            the arg to set
	 */
	public void setArg(String arg) {
		this.arg = arg;
	}

}
