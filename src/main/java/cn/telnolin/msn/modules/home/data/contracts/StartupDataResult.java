/*
 * Response contract for the batched startup call. It holds the client version, the user gender
 * result and the venue category result. Jackson fills it through the no-argument constructor and
 * the path-named setters, whose paths mirror the getter names of StartupDataRequest. Callers read
 * the values through the plain getters.
 */
package cn.telnolin.msn.modules.home.data.contracts;

import cn.telnolin.msn.modules.user.data.contracts.UserGendersResult;
import cn.telnolin.msn.modules.venue.data.contracts.VenueCategoriesResult;
import cn.telnolin.shared.features.version.contracts.Version;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

public class StartupDataResult implements Serializable {

	private static final long serialVersionUID = 3975748859463541560L;
	
	private Version version;
	/**
	 * Each part stays null when the reply has no value at its path, because Jackson leaves
	 * unmapped fields at their defaults.
	 */
	private UserGendersResult gendersResult;
	private VenueCategoriesResult venueCategoriesResult;
	
	public StartupDataResult ()
	{
		
	}
	
	
	public StartupDataResult (   
			Version versionResult, 
			UserGendersResult gendersResult, 
			VenueCategoriesResult venueCategoriesResult)  
	{
		this.version = versionResult;
		this.gendersResult = gendersResult;
		this.venueCategoriesResult = venueCategoriesResult;
	}
	


	public final Version getVersion() {
		return version;
	}
	
	
	/**
	 * The setter is called setVersionResult while the getter is getVersion. Jackson binds by the
	 * annotated path, so the two names do not need to match.
	 */
	@JsonSetter(value = "/0/version")
	public final void setVersionResult(Version inVersionResult) {
		version = inVersionResult;
	}
	

	public final UserGendersResult getGendersResult() {
		return gendersResult;
	}
	
	
	@JsonSetter(value = "/0/user/genders")
	public final void setGendersResult(UserGendersResult inGendersResult) {
		gendersResult = inGendersResult;
	}
	

	public final VenueCategoriesResult getVenueCategoriesResult() {
		return venueCategoriesResult;
	}
	
	
	@JsonSetter(value = "/0/venue/categories")
	public final void setVenueCategoriesResult(VenueCategoriesResult inVenueCategoriesResult) {
		venueCategoriesResult = inVenueCategoriesResult;
	}
}
