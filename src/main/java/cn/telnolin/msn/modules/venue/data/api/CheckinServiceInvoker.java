/*
 * Posts a user check-in made of text, an optional venue id, an image and the current location. The
 * raw reply comes back wrapped in a context and parsed as HTML rather than into a DTO. Whether the
 * check-in is also synced is read from the application's preference center on every call.
 */
package cn.telnolin.msn.modules.venue.data.api;

import android.location.Location;

import cn.telnolin.framework.communication.api.ServiceInvokContext;
import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.communication.api.HttpResultParserForHtml;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class CheckinServiceInvoker extends ServiceInvokerByJacksonBase {

	private static final String PARAMETER_CONTENT = "content";
	private static final String PARAMETER_VENUE_ID = "venue_id";
	private static final String PARAMETER_SYNC_MSN = "sync_msn";
	private static final String PARAMETER_IMAGE = "image";

	public CheckinServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "user/checkin";
	}

	public ServiceInvokContext<String> checkin(String content, Integer vid, byte[] image,
			Location loc) throws Exception {
		ParametersMap params = new ParametersMap();
		params.put(PARAMETER_CONTENT, content);
		// venue_id is sent only when an id is given, so a check-in can carry no venue at all.
		if (vid != null)
			params.put(PARAMETER_VENUE_ID, vid);

		// The sync_msn flag is added only while the stored preference is on. Otherwise it is left
		// out rather than sent as false.
		if (MsnApplicationWithCenterHub.getInstance().getPreferenceCenter()
				.getSyncStream())
			params.put(PARAMETER_SYNC_MSN, true);

		params.put(PARAMETER_IMAGE, image);
		params.putLocation(loc);

		// The path argument is null because user/checkin has no placeholder to fill.
		return invokeAsContext(ServiceInvokerBase.HttpMethodKind.POST, params, null,
				new HttpResultParserForHtml());
	}

}
