/*
 * Sends a POST that attaches a named tag to one venue and parses the reply into a VenueTagDetail.
 * The venue id fills the placeholder in the method path, and the tag name travels as the "tag"
 * parameter.
 */
package cn.telnolin.msn.modules.venue.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.venue.data.contracts.VenueTagDetail;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class AddVenueTagServiceInvoker extends ServiceInvokerByJacksonBase {

	private static final String PARAMETER_TAG_NAME = "tag";

	public AddVenueTagServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		// The single %s matches the one-element path-argument array built in addTag. For example,
		// venue id 42 targets venue/42/tags.
		return "venue/%s/tags";
	}

	public VenueTagDetail addTag(int vid, String tagName) throws Exception {
		ParametersMap params = new ParametersMap();
		params.put(PARAMETER_TAG_NAME, tagName);

		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, params, new Object[]{vid}, VenueTagDetail.class);
	}

}
