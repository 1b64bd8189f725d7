/*
 * Reads and uploads the current user's images through one fixed path. GET lists the images, and
 * POST sends one image with its slot position; the HTTP method alone tells the two calls apart.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.user.data.contracts.UserImage;
import cn.telnolin.msn.modules.user.data.contracts.UserImagesResult;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class UserImageServiceInvoker extends ServiceInvokerByJacksonBase {

	/**
	 * The key for the raw image bytes in an upload.
	 */
	private static final String PARAMETER_IMAGE = "image";
	/**
	 * The key for the slot the uploaded image goes into.
	 */
	private static final String PARAMETER_POSITION = "position";
	public UserImageServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}
	@Override
	protected String getMethodPath() {
		return "user/image";
	}
	/**
	 * The reply comes wrapped in a UserImagesResult, and only its images array is returned to the
	 * caller.
	 */
	public UserImage[] retrieveUserImages() throws Exception {
		UserImagesResult res = invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.GET, null, null, UserImagesResult.class);
		return res.getImages();
	}
	/**
	 * The position is boxed to an Integer and the bytes are passed unchanged as a body parameter.
	 * The server's UserImage for the new image is returned.
	 */
	public UserImage uploadUserImage(int position, byte[] imageByt) throws Exception {
		ParametersMap parameters =new ParametersMap(); 
		parameters.put(PARAMETER_POSITION, Integer.valueOf(position));
		parameters.put(PARAMETER_IMAGE, imageByt);
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, parameters,null,UserImage.class);
	}
}
