/*
 * Parses an HTTP response body into a JSON tree via JacksonHelper, logs it at verbose level, then
 * hands it with the base object to parseJson. By default parseJson delegates to the parser given
 * at construction and returns null when none was given. Subclasses may override parseJson instead
 * of supplying a parser.
 */
package cn.telnolin.shared.communication.api.jackson;

import cn.telnolin.framework.communication.api.HttpResultParserBase;
import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.shared.helpers.JacksonHelper;

import org.apache.http.HttpResponse;
import org.codehaus.jackson.JsonNode;

public class HttpResultParserByJackson<TResult> extends HttpResultParserBase<TResult>{

	private IJsonDataParser<TResult> jsonParser;

	protected HttpResultParserByJackson(IJsonDataParser<TResult> jsonParser) {
		this.jsonParser = jsonParser;
	}

	@Override
	protected final TResult extractValue(HttpResponse response, TResult baseOn) throws ParseException {
		JsonNode json = JacksonHelper.parseToJson(response, true);
		LogUtil.v(this,
			"Parsing json \"%s\" to object...",
			json
			);
		return this.parseJson(json, baseOn);
	}

	protected TResult parseJson(JsonNode json, TResult baseOn) throws ParseException {
		TResult ret = null;
		if (this.jsonParser != null) {
			ret = this.jsonParser.parseJson(json, baseOn);
		}
		return ret;
	}

}
