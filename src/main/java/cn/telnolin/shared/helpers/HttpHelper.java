package cn.telnolin.shared.helpers;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.util.EncodingUtils;

/**
 * Http 相关协助方法
 * <p>
 * Helpers for http-related actions
 * </p>
 * 
 */
public class HttpHelper {

    /**
     * 读取 http 响应的 内容 的实体
     * <p>
     * The wrapper method to read content from http response
     * </p>
     * 
     * @param response 需要被读取的 http 响应 (http response)
     * @param limitContentType 对被读取内容的 content-type 的限制，响应的 content-type 会先转为小写再比较
     *        (content-type limitation for reading content, the response's content-type is lower-cased before
     *        comparing)
     * @return 被读取的内容的输入流 (input steam for the read content)
     * @throws IOException 读取操作出错 (read operation errors)
     */
    public static InputStream readResponse(HttpResponse response, String limitContentType) throws IOException {
        ExceptionUtil.assertArgumentNotNull(response, "response");
        InputStream input = null;
        // 读取内容实体
        HttpEntity entity = response.getEntity();
        // 验证响应数据的 content-type
        Header cth = entity.getContentType();
        // Returns null without opening the body when Content-Type is missing or lacks
        // limitContentType, or the length is 0; an unknown (negative) length, as for chunked bodies, is read.
        // limitContentType must be lower case to ever match.
        if (cth != null
                && (limitContentType == null || cth.getValue().toLowerCase().contains(limitContentType))
                && (entity.getContentLength() != 0)) {
            // 获取输入流
            input = entity.getContent();
            // 把内容放入 GZIPInputStream 中以解压缩
            Header ceh = entity.getContentEncoding();
            // Only a gzip Content-Encoding is unwrapped; any other encoding is returned as
            // received.
            if (ceh != null && ceh.getValue().equalsIgnoreCase("gzip")) {
                input = new GZIPInputStream(input);
            }
        }
        return input;
    }

    /**
     * 从 http response 中读取到 html 文本
     * <p>
     * Read the html content from http response
     * </p>
     * 
     * @param response 需要被读取的 http 响应 (http response for reading)
     * @param throwIfNullResult 是否在读取没有有效的结果文本抛出 解析异常
     *        (whether throw a {@link ParseException} if no valid text can be got from http response)
     * @return 如果可以成功读取 html 文本，则返回，否则返回 null
     * @throws ParseException 如果 throwIfNullResult 为 true，则在没有可以的 html 文本时，抛出解析异常
     *         (If against no valid text can be got from http response and throwIfNullResult is true)
     */
    public static String parseToHtml(HttpResponse response, boolean throwIfNullResult) throws ParseException {
        String ret = null;
        InputStream input = null;
        try {
            // 读取响应数据
            input = readResponse(response, "text/html");
            // 解析响应结果
            if (input != null) {
                // Decoded as UTF-8 whatever charset the Content-Type names.
                ret = EncodingUtils.getString(ArrayUtil.readWholeStream(input, null), "UTF-8");
            }
        } catch (IOException e) {
            throw new ParseException(e);
        } finally {
            // 关闭网络连接流
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    LogUtil.swallowThrowable(ex);
                }
            }
        }
        // 根据需要验证解析的结果
        if (ret == null && throwIfNullResult) {
            throw new ParseException(
                    ApplicationWithCenterHub.getInstance().getString(
                            R.string.exception_http_response_not_in_valid_html_shared));
        }
        return ret;
    }

    public static final String parseHttpHeaderToString(HttpMessage message, String itemFormat, String delimiter) {
        StringBuilder ret = new StringBuilder();
        Header[] hds = message.getAllHeaders();
        if (hds != null) {
            for (Header hd : hds) {
                // The delimiter goes only between items; a message with no headers yields an empty
                // string.
                if (ret.length() > 0) {
                    ret.append(delimiter);
                }
                // itemFormat receives the header name, then its value, as its two arguments.
                ret.append(StringUtil.formatInvariant(itemFormat, hd.getName(), hd.getValue()));
            }
        }
        return ret.toString();
    }

    /**
     * 隐藏默认 构造方法
     * <p>
     * Hide default constructor
     * </p>
     */
    private HttpHelper() {
    }

}
