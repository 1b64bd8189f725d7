/*
 * Uploads image bytes as a multipart POST to the user/uploadfile path and parses the JSON reply
 * into NoPreviewImage, or into PreviewImage when a preview is requested. Each upload method wraps
 * the bytes and file name in a ParameterFileWrapper under the file parameter.
 * arbitaryConvertForPost turns that wrapper into a stream part, while other parameters fall back
 * to the base conversion.
 */
package cn.telnolin.messaging.chat.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.chat.data.constracts.NoPreviewImage;
import cn.telnolin.messaging.chat.data.constracts.PreviewImage;
import cn.telnolin.shared.communication.api.jackson.ParametersMap;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;

public class UploadImageServiceInvoker extends ServiceInvokerByJacksonBase {

	private static final String PARAMETER_FILE = "file";
	private static final String PARAMETER_PREVIEW = "preview";
	

	public UploadImageServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	@Override
	protected int getApiVersion() {
		return 0;
	}

	@Override
	protected String getMethodPath() {
		return "user/uploadfile";
	}

	public NoPreviewImage uploadImageNoPreview(
			byte[] imageByt, String fname) throws Exception {
		ParametersMap params = new ParametersMap();
		params.put(PARAMETER_FILE, new ParameterFileWrapper(fname,	imageByt));
				
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, params, null, NoPreviewImage.class);
	}
	
	public PreviewImage uploadImageWithPreview(
			byte[] imageByt, String fname) throws Exception {
		ParametersMap params = new ParametersMap();
		params.put(PARAMETER_FILE, new ParameterFileWrapper(fname, imageByt));
		// The preview flag is sent as 1, and the reply is parsed as PreviewImage rather than
		// NoPreviewImage.
		params.put(PARAMETER_PREVIEW, 1);
		
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST, params, null, PreviewImage.class);
	}

	
	/**
	 * Marks a parameter value as file content so arbitaryConvertForPost can tell it apart from
	 * plain values.
	 */
	private class ParameterFileWrapper {
		String fileName;
		byte[] data;

		public ParameterFileWrapper(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	@Override
	protected ContentBody arbitaryConvertForPost(Map.Entry<String, Object> entry) {
		ContentBody ret = null;
		if (entry.getValue() instanceof ParameterFileWrapper) {
			final ParameterFileWrapper file = (ParameterFileWrapper) entry
					.getValue();
			// With an empty file name no part is built, and null is returned for this entry.
			if (!EmptyUtil.isEmpty(file.fileName, true))
				ret = new InputStreamBody(new ByteArrayInputStream(file.data),
						file.fileName) {
					// Reports the array's length so the part has a known size instead of the
					// unknown length a stream body would otherwise give.
					@Override
					public long getContentLength() {
						return file.data.length;
					}
				};
		} else {
			ret = super.arbitaryConvertForPost(entry);
		}
		return ret;
	}

}
