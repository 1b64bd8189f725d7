/*
 * Holds one page of VenueInfoHeader items plus the hasMore, before and last paging values kept by
 * PagingData.
 */
package cn.telnolin.msn.modules.venue.data.contracts;

import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

/**
 * Paged list of venues.
 * 
 * 
 */
public class RetrieveVenuesResult extends PagingData<VenueInfoHeader> {

	public RetrieveVenuesResult() {
	}

	public RetrieveVenuesResult(VenueInfoHeader[] venues, boolean hasMore,
        String before, String last) {

		super(hasMore, before, last, venues);
	}

	/**
	 * Reads the array PagingData holds as its items, not a separate field.
	 */
	public final VenueInfoHeader[] getVenues() {
		return getItems();
	}

	public final void setVenues(VenueInfoHeader[] venues) {
		setItems(venues);
	}
}
