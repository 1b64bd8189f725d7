/*
 * Holds the venue category array as a serializable value, with no paging.
 */
package cn.telnolin.msn.modules.venue.data.contracts;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * List of venue Categories.
 * 
 * 
 */
public class VenueCategoriesResult implements Serializable {

	private static final long serialVersionUID = 6168434023737597314L;

	private VenueCategory[] categories;
	
	public VenueCategoriesResult() {
	}

	public VenueCategoriesResult(VenueCategory[] categories) {
		this.categories = categories;
	}

	public final VenueCategory[] getCategories() {
		return categories;
	}

	/**
	 * The annotation maps the JSON key venue_categories onto this setter, and the array is stored
	 * as passed, not copied.
	 */
	@JsonSetter("venue_categories")
	public final void setCategories(VenueCategory[] iVenueCategories) {
		this.categories = iVenueCategories;
	}

}
