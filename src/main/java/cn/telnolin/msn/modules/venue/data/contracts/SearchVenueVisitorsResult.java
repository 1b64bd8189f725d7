/*
 * Holds one page of VenueVisitor entries with PagingData's hasMore, before and last values;
 * getVisits and setVisits map onto the inherited item array.
 */
package cn.telnolin.msn.modules.venue.data.contracts;

import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

/**
 * Paged list of visits to a venue.
 * 
 */
public class SearchVenueVisitorsResult extends PagingData<VenueVisitor> {

	public SearchVenueVisitorsResult() {
	}

	public SearchVenueVisitorsResult(boolean hasMore, String before,
	        String last, VenueVisitor[] visits) {
	    super(hasMore, before, last, visits);
	}

	public VenueVisitor[] getVisits() {
		return getItems();
	}
	
	/**
	 * Replaces the whole inherited item array.
	 */
	public void setVisits(VenueVisitor[] visits){
		setItems(visits);
	}
	

	
}
