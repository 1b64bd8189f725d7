/*
 * Converts a JSON node into a result, filling the given base object when one is passed rather than
 * creating a new one.
 */
package cn.telnolin.shared.communication.api.jackson;

import cn.telnolin.framework.exceptions.ParseException;

import org.codehaus.jackson.JsonNode;

public interface IJsonDataParser<TResult> {
	TResult parseJson(JsonNode root, TResult baseOn) throws ParseException;
}
