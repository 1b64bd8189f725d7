package cn.telnolin.msn.modules.venue.data.contracts;

/**
 * filter type of venue search
 * 
 */
public enum VenueFilterKind {

	/**
	 * Filter with category
	 */
	CATEGORY,
	/**
	 * Filter with distance.
	 */
	DISTANCE,
	/**
	 * Filter with keyword.
	 */
	KEYWORD;
}
