/*
 * Wraps Jackson parsing and serialization in static calls that turn JSON from HTTP responses,
 * strings or trees into trees or typed objects. On the parsing side, Jackson and I/O failures are
 * converted into ParseException. Each call builds a new CustomObjectMapper, so no mapper state is
 * shared between calls.
 */
package cn.telnolin.shared.helpers;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.shared.helpers.jackson.CustomObjectMapper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonMappingException;

public class JacksonHelper {
	/**
	 * Reads the body through HttpHelper.readResponse with content type text/json and parses it
	 * into a tree. With throwIfNullResult set, an empty result logs the response headers and body
	 * through a message preparer, then throws a ParseException with a localized message; otherwise
	 * null is returned.
	 */
	public static JsonNode parseToJson(final HttpResponse response, boolean throwIfNullResult) throws ParseException {
		JsonNode ret = null;
		InputStream input = null;
		try {
			input = HttpHelper.readResponse(response, "text/json");
			if (input != null) {
				CustomObjectMapper mapper = new CustomObjectMapper();
				ret = mapper.readTree(input);
			}
		} catch (JsonProcessingException e) {
			throw new ParseException(e);
		} catch (IOException e) {
			throw new ParseException(e);
		} finally {
			// The stream is closed even when parsing throws, and close failures are swallowed.
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
					LogUtil.swallowThrowable(ex);
				}
			}
		}
		if (ret == null && throwIfNullResult) {
			LogUtil.v(null, new LogUtil.ILogMessagePreparer() {
				@Override
				public String prepareLogMessage() {
					String ret = null;
					try {
						ret = StringUtil.formatInvariant(
							"Headers of error response: %s; content: %s.",
							HttpHelper.parseHttpHeaderToString((HttpMessage) response, "%s:%s", ", "),
							HttpHelper.parseToHtml(response, false));
					} catch (ParseException ex) {
						// A failure to render the headers or body leaves the log message null.
						LogUtil.swallowThrowable(ex);
					}
					return ret;
				}
			});
			throw new ParseException(
				ApplicationWithCenterHub.getInstance().getString(R.string.exception_http_response_not_in_valid_json_shared));
		}
		return ret;
	}

	/**
	 * A null string returns null rather than throwing; malformed or unmappable JSON becomes
	 * ParseException.
	 */
	public static final <TResult> TResult parseToDto(String str, Class<TResult> cls) throws ParseException {
		ExceptionUtil.assertArgumentNotNull(cls, "cls");

		TResult ret = null;
		if (str != null) {
			CustomObjectMapper mapper = new CustomObjectMapper();
			try {
				ret = mapper.readValue(str, cls);
			} catch (JsonParseException e) {
				throw new ParseException(e);
			} catch (JsonMappingException e) {
				throw new ParseException(e);
			} catch (IOException e) {
				throw new ParseException(e);
			}
		}
		return (ret);
	}

	/**
	 * Binds an already parsed tree by streaming its tokens back through the mapper; a null tree
	 * gives null.
	 */
	public static final <TResult> TResult parseToDto(JsonNode json, Class<TResult> cls) throws ParseException {
		ExceptionUtil.assertArgumentNotNull(cls, "cls");

		TResult ret = null;
		if (json != null) {
			CustomObjectMapper mapper = new CustomObjectMapper();
			try {
				ret = mapper.readValue(json.traverse(), cls);
			} catch (JsonParseException e) {
				throw new ParseException(e);
			} catch (JsonMappingException e) {
				throw new ParseException(e);
			} catch (IOException e) {
				throw new ParseException(e);
			}
		}
		return (ret);
	}

	/**
	 * A null value gives null; serialization errors propagate unwrapped, hence the broad throws
	 * clause.
	 */
	public static final String convertDtoToString(Object value) throws Exception {
		String ret = null;
		if (value != null) {
			CustomObjectMapper mapper = new CustomObjectMapper();
			ret = mapper.writeValueAsString(value);
		}
		return (ret);
	}

	private JacksonHelper() {
	}
}
