package cn.telnolin.msn.modules.venue.data.contracts;

import java.io.Serializable;

/**
 * One tag of a venue. No field of it is read.
 */
public class VenueTag implements Serializable {
	private static final long serialVersionUID = -3050457937417620524L;

	public VenueTag() {
	}
}
