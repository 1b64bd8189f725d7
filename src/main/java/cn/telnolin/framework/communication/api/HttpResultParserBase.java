/*
 * Turns an HTTP response into a typed result. parse first sorts the status code into exceptions
 * and hands only codes below 400 to the subclass's extractValue. extractAsString supplies the body
 * text that the error exceptions carry: it unzips gzip content and decodes it as UTF-8.
 */
package cn.telnolin.framework.communication.api;

import android.net.Uri;

import cn.telnolin.framework.exceptions.AuthorizationException;
import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.framework.exceptions.PlainException;
import cn.telnolin.framework.exceptions.ServerException;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;

/**
 * <p>
 * 表示解析HTTP结果的抽象基类。
 * </p>
 * 
 */
public abstract class HttpResultParserBase<TResult> {

    /**
     * <p>
     * 将给定的HTTP结果解析为<code>TResult</code>类型对象。
     * </p>
     * 
     * @param ub
     *            URL粗构建器对象。
     * @param response
     *            要解析的HTTP响应对象，并非为空。
     * @param baseOn
     *            指定要基于此参数的对象解析值的类型。
     * @return 解析后的值。
     * @throws ParseException
     *             解析过程发生错误。
     */

    public final TResult parse(Uri.Builder ub, HttpResponse response, TResult baseOn) throws Exception {
        // The response is required, but ub may be null; it is used only as the URL text in a
        // ServerException.
        ExceptionUtil.assertArgumentNotNull(response, "response");

        int responseCode = response.getStatusLine().getStatusCode();
        LogUtil.d(this, "API returned with code %d.", responseCode);

        // A 401 is thrown at once, without reading the body.
        if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
            throw new AuthorizationException();
        }

        // A 404 is grouped with 5xx codes, so it also reports the request URL. For example, 503
        // and 404 give a ServerException, while 403 falls to the next branch and gives a
        // PlainException.
        if (responseCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR || responseCode == HttpStatus.SC_NOT_FOUND) {
            String msg = this.extractAsString(response);
            LogUtil.v(this, "Server error: %s.", msg);
            throw new ServerException(responseCode, msg, ub == null ? null : ub.toString());
        } else if (responseCode >= HttpStatus.SC_BAD_REQUEST) {
            // Reading the body here consumes the entity, so no later step can read it again.
            String msg = this.extractAsString(response);
            LogUtil.v(this, "Response of bad request: %s.", msg);
            throw new PlainException(responseCode, msg);
        }

        // Any code below 400 reaches this line, 3xx included, since HttpExecutorBase turns off
        // redirect following.
        return this.extractValue(response, baseOn);
    }

    /**
     * <p>
     * 从HTTP响应对象中提取给定的表示内容作为字符串返回。
     * </p>
     * 
     * @param response
     *            要解析的HTTP响应对象，并非为空。
     * @return 提取的字符串。
     */
    protected String extractAsString(HttpResponse response) throws Exception {
        // When the entity is null, the result stays an empty string.
        StringBuilder ret = new StringBuilder();
        HttpEntity entity = response.getEntity();

        InputStreamReader isr = null;
        BufferedReader br = null;

        if (entity != null) {
            try {
                InputStream is = entity.getContent();

                Header hd = entity.getContentEncoding();
                String enc = hd == null ? null : hd.getValue();
                // The gzip match ignores case. The encoding is then cleared so that the charset
                // falls back to UTF-8 below.
                if (enc != null && enc.equalsIgnoreCase("gzip")) {
                    is = new GZIPInputStream(is);
                    enc = null;
                }
                // With no Content-Encoding header, or an empty one, the text is decoded as UTF-8.
                if (EmptyUtil.isEmpty(enc)) {
                    enc = HTTP.UTF_8;
                }

                if (is != null) {
                    isr = new InputStreamReader(is, enc);
                    br = new BufferedReader(isr);

                    String buffer;
                    // readLine drops line terminators, so lines are joined with no separator;
                    // "a\nb" becomes "ab".
                    while ((buffer = br.readLine()) != null) {
                        ret.append(buffer);
                    }
                }
            } finally {
                // The readers are closed in finally, so the stream is released even when reading
                // or decoding throws.
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            }
        }

        return ret.toString();
    }

    /**
     * <p>
     * 将给定的HTTP结果解析为<code>TResult</code>类型对象。
     * </p>
     * 
     * @param response
     *            要解析的HTTP响应对象，并非为空。
     * @param baseOn
     *            指定要基于此参数的对象解析值的类型。
     * @return 解析后的值。
     * @throws ParseException
     *             解析过程发生错误。
     */
    protected abstract TResult extractValue(HttpResponse response, TResult baseOn) throws ParseException;
}
