/*
 * Converts request parameter values into what an HTTP executor sends: a string for GET and a
 * multipart content body for POST. Dates are formatted with the configured default date format.
 * Strings pass through unchanged, and any other value is serialized by JacksonHelper. For POST,
 * byte arrays become a stream body named by the parameter key. Every other value goes through the
 * same string conversion into a UTF-8 string body.
 */
package cn.telnolin.shared.communication.api.jackson;

import cn.telnolin.framework.communication.api.HttpExecutorBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.shared.helpers.JacksonHelper;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class DefaultParameterConvertor implements HttpExecutorBase.IParameterConvertor {

	@Override
	public String convertForGet(Map.Entry<String, Object> param) throws Exception {
		String ret = null;
		if (param != null) {
			ret = this.convertToString(param.getValue());
		}
		return ret;
	}

	/**
	 * A null value fails both instanceof tests, so it falls to the last branch and is handed to
	 * JacksonHelper.
	 */
	private String convertToString(Object obj) throws Exception {
		String ret = null;
		if (obj instanceof java.util.Date) {
			ret = this.convertDateToString((java.util.Date)obj);
		} else if (obj instanceof String) {
			ret = this.convertStringToString((String)obj);
		} else {
			ret = this.convertOtherTypeObjectToString(obj);
		}
		return ret;
	}

	private String convertDateToString(java.util.Date date) {
		// Uses the shared default date format, the same one asDate in the JSON parser base uses to
		// read dates back.
		return ApplicationWithCenterHub.getInstance().getConfigurationCenter().getDefaultDateFormat().format(date);
	}

	private String convertStringToString(String str) {
		return str;
	}

	private String convertOtherTypeObjectToString(Object obj) throws Exception {
		return JacksonHelper.convertDtoToString(obj);
	}

	@Override
	public ContentBody convertForPost(Map.Entry<String, Object> param) throws Exception {
		ContentBody ret = null;
		if (param != null) {
			Object valueObj = param.getValue();
			// Byte arrays skip string conversion entirely and are streamed as they are.
			if (valueObj instanceof byte[]) {
				ret = this.convertByteArrayForPost((byte[])valueObj, param.getKey());
			} else {
				ret = this.convertForPostAsDefault(valueObj);
			}
		}
		return ret;
	}

	private ContentBody convertByteArrayForPost(final byte[] value, String key) {
		/* inner class*/
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(value);
		// The key is passed as the body's file name. getContentLength is overridden to report the
		// array size, for example 1024 for a 1024-byte array, because a plain stream body reports
		// its length as unknown.
		InputStreamBody ret = new InputStreamBody(byteArrayInputStream, key){
			@Override
			public long getContentLength() {
				return value.length;
			}
		};
		return ret;
	}

	private ContentBody convertForPostAsDefault(Object object) throws Exception {
		ContentBody ret = null;
		try {
			String str = this.convertToString(object);
			ret = new StringBody(str, java.nio.charset.Charset.forName("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An UnsupportedEncodingException is logged and swallowed, leaving the result null.
			// Other exceptions from the string conversion propagate to the caller.
			LogUtil.swallowThrowable(e);
		}
		return ret;
	}
}
