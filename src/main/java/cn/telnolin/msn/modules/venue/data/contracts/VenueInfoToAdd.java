package cn.telnolin.msn.modules.venue.data.contracts;

import java.io.Serializable;

/**
 * Request body of adding a venue: its name and address, as VenueInfoHeader reports them back.
 */
public class VenueInfoToAdd implements Serializable {
	private static final long serialVersionUID = -1210857163460417946L;

	private String name;

	private String address;

	public VenueInfoToAdd() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
