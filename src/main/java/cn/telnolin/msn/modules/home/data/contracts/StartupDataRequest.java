/*
 * Request contract for the batched startup call. It carries the version query plus two untyped
 * values for the gender and venue-category parts. Each value is exposed under a path-style JSON
 * name, so the sub-requests share one payload. It has a no-argument constructor and setters for
 * mapping.
 */
package cn.telnolin.msn.modules.home.data.contracts;

import cn.telnolin.shared.features.version.contracts.VersionRequest;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonGetter;

public class StartupDataRequest implements Serializable {

	private static final long serialVersionUID = -7594217327387681238L;
	
	private VersionRequest version;
	/**
	 * Typed as Object, so any value, including null, can be given for this part of the request.
	 */
	private Object userGenders;
	private Object venueCategories;
	
	public StartupDataRequest ()
	{
		
	}
	
	
	public StartupDataRequest (   
			VersionRequest version, 
			Object userGenders, 
			Object venueCategories)  
	{
		this.version = version;
		this.userGenders = userGenders;
		this.venueCategories = venueCategories;
	}
	


	/**
	 * The path-style name places this value in the first sub-request's version slot.
	 * StartupDataResult reads the reply from the same path.
	 */
	@JsonGetter(value = "/0/version")
	public final VersionRequest getVersion() {
		return version;
	}
	
	
	public final void setVersion(VersionRequest inVersion) {
		version = inVersion;
	}
	

	@JsonGetter(value = "/0/user/genders")
	public final Object getUserGenders() {
		return userGenders;
	}
	
	
	public final void setUserGenders(Object inUserGenders) {
		userGenders = inUserGenders;
	}
	

	@JsonGetter(value = "/0/venue/categories")
	public final Object getVenueCategories() {
		return venueCategories;
	}
	
	
	public final void setVenueCategories(Object inVenueCategories) {
		venueCategories = inVenueCategories;
	}
}
