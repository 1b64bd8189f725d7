/*
 * Turns an HTTP response into its body as an HTML string through HttpHelper.parseToHtml. The
 * baseOn argument is ignored, so every call returns a fresh string.
 */
package cn.telnolin.shared.communication.api;

import cn.telnolin.framework.communication.api.HttpResultParserBase;
import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.shared.helpers.HttpHelper;

import org.apache.http.HttpResponse;

public class HttpResultParserForHtml extends HttpResultParserBase<String>{

	@Override
	protected String extractValue(HttpResponse response, String baseOn) throws ParseException {
		String html = HttpHelper.parseToHtml(response, true);
		return html;
	}
}
