/*
 * Creates a venue by sending a VenueInfoToAdd object as the DTO argument, together with location
 * parameters and an optional image, in a POST to venue/add. The reply is parsed into the new
 * venue's VenueInfoHeader.
 */
package cn.telnolin.msn.modules.venue.data.api;

import android.location.Location;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.venue.data.contracts.VenueInfoHeader;
import cn.telnolin.msn.modules.venue.data.contracts.VenueInfoToAdd;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class VenueAddServiceInvoker extends ServiceInvokerByJacksonBase {

	public static final String PARAMETER_IMAGE = "image";

	public VenueAddServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "venue/add";
	}

	public VenueInfoHeader add(VenueInfoToAdd info, Location loc,
			byte[] image) throws Exception {
		ParametersMap params = new ParametersMap();
		params.putLocation(loc);
		// The image parameter is added only when bytes are given, so a venue can be created
		// without a photo.
		if (image != null) {
			params.put(PARAMETER_IMAGE, image);
		}

		// The venue details go as the DTO argument, while the location and image travel in params.
		// The path arguments are null because venue/add has no placeholder.
		return invokeWithBothDto(ServiceInvokerBase.HttpMethodKind.POST, info,
				params, null, VenueInfoHeader.class);
	}

}
