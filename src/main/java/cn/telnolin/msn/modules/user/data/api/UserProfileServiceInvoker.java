/*
 * Reads and updates the current user's profile at one fixed path. retrieveMyProfile sends a GET,
 * and updateMyProfile POSTs gender, birthday and four image fields taken from a
 * UserProfileForSubmit. Both calls parse the reply as a UserProfile.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.UserProfile;
import cn.telnolin.msn.modules.user.data.contracts.UserProfileForSubmit;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class UserProfileServiceInvoker extends ServiceInvokerByJacksonBase {

	/**
	 * The names of the body parameters for a profile update: four image slots, numbered 0 to 3,
	 * plus birthday and gender.
	 */
	private static final String PARAMETER_POST_IMAGE3 = "image3";
	private static final String PARAMETER_POST_IMAGE2 = "image2";
	private static final String PARAMETER_POST_IMAGE1 = "image1";
	private static final String PARAMETER_POST_IMAGE0 = "image0";
	private static final String PARAMETER_POST_BIRTHDAY = "birthday";
	private static final String PARAMETER_POST_GENDER = "gender";

	public UserProfileServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "user/profile";
	}

	/**
	 * A GET with no parameters, because the path already means the current user.
	 */
	public UserProfile retrieveMyProfile() throws Exception {
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, null, UserProfile.class);
	}
	
	public UserProfile updateMyProfile(UserProfileForSubmit profile) throws Exception {
		// A null profile leaves the map null, so the POST goes out with no fields.
		ParametersMap parameters = null;
		if (profile != null) {
			parameters = new ParametersMap();
			// Each of the six values is copied from the profile's getter as it is, with no checks.
			parameters.put(PARAMETER_POST_GENDER, profile.getGender());
			parameters.put(PARAMETER_POST_BIRTHDAY, profile.getBirthday());
			parameters.put(PARAMETER_POST_IMAGE1, profile.getImage1());
			parameters.put(PARAMETER_POST_IMAGE2, profile.getImage2());
			parameters.put(PARAMETER_POST_IMAGE3, profile.getImage3());
			parameters.put(PARAMETER_POST_IMAGE0, profile.getImage0());
		}

		// The same path as the read; the POST method is what makes this call an update.
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, parameters, null, UserProfile.class);
	}
}
