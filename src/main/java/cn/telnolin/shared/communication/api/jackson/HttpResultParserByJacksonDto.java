/*
 * Maps the response JSON straight onto an instance of a given class through
 * JacksonHelper.parseToDto, instead of using a hand-written parser.
 */
package cn.telnolin.shared.communication.api.jackson;

import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.helpers.JacksonHelper;

import org.codehaus.jackson.JsonNode;

/**
 * Parse json object to DTO object.
 * */
public class HttpResultParserByJacksonDto<TResult> extends HttpResultParserByJackson<TResult>{

	private Class<TResult> cls;

	public HttpResultParserByJacksonDto(Class<TResult> cls){
		// No delegate parser is needed because parseJson is overridden. baseOn is ignored there,
		// so each parse yields a new object.
		super(null);
		ExceptionUtil.assertArgumentNotNull(cls, "cls");
		this.cls = cls;
	}

	@Override
	protected TResult parseJson(JsonNode json, TResult baseOn) throws ParseException {
		return JacksonHelper.parseToDto(json, cls);
	}
}
