/*
 * Carries a page of VenueInfoHeader search hits with PagingData's hasMore, before and last values,
 * plus a location string held only by this class.
 */
package cn.telnolin.msn.modules.venue.data.contracts;

import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

/**
 * venue search result.
 * 
 * 
 */
public class SearchVenueResult extends PagingData<VenueInfoHeader> {

	private String mLocation;

	

	public SearchVenueResult() {
	}
	
	public SearchVenueResult(VenueInfoHeader[] venues, boolean hasMore,
        String before, String last) {

		// Argument order differs from PagingData's, where the venues go last.
		super(hasMore, before, last, venues);
	}

	public final VenueInfoHeader[] getVenues() {
		return getItems();
	}

	public final void setVenues(VenueInfoHeader[] venues) {
		setItems(venues);
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	

}
