package cn.telnolin.framework.communication.api;

import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * <p>
 * 服务调用执行过程中的上下文参数。
 * </p>
 */
public class ServiceInvokContext<TResult> {

    /**
     * <p>
     * 目标地址的粗构建器对象。
     * </p>
     */
    private Uri.Builder url;

    /**
     * <p>
     * 执行HTTP相关处理的客户端。
     * </p>
     */
    private AbstractHttpClient httpClient;

    /**
     * <p>
     * HTTP请求对象。
     * </p>
     */
    private HttpRequestBase request;

    /**
     * <p>
     * HTTP响应对象。
     * </p>
     */
    private HttpResponse response;

    /**
     * <p>
     * 执行结果。
     * </p>
     */
    private TResult result;

    /**
     * <p>
     * 获取URL的粗构建器对象。
     * </p>
     * 
     * @return URL的粗构建器对象。
     */
    public final Uri.Builder getUrl() {
        // This is the same builder the request was built from. For GET it also holds the appended
        // query parameters.
        return this.url;
    }

    /**
     * <p>
     * 设置URL的粗构建器对象。
     * </p>
     * 
     * @param url
     *            URL的粗构建器对象。
     */
    public final void setUrl(Uri.Builder url) {
        // ServiceInvokerBase.invokeAsContext fills the context in order: url, then client and
        // request, then response, then result.
        this.url = url;
    }

    /**
     * <p>
     * 获取执行HTTP相关处理的客户端。
     * </p>
     * 
     * @return 执行HTTP相关处理的客户端。
     */
    public final AbstractHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * <p>
     * 设置执行HTTP相关处理的客户端。
     * </p>
     * 
     * @param httpClient
     *            执行HTTP相关处理的客户端。
     */
    public final void setHttpClient(AbstractHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * <p>
     * 获取HTTP请求对象。
     * </p>
     * 
     * @return HTTP请求对象。
     */
    public final HttpRequestBase getRequest() {
        return this.request;
    }

    /**
     * <p>
     * 设置HTTP请求对象。
     * </p>
     * 
     * @param request
     *            HTTP请求对象。
     */
    public final void setRequest(HttpRequestBase request) {
        this.request = request;
    }

    /**
     * <p>
     * 获取HTTP响应对象。
     * </p>
     * 
     * @return HTTP响应对象。
     */
    public final HttpResponse getResponse() {
        // This is null when no executor was available at execution time, so no request was sent.
        return this.response;
    }

    /**
     * <p>
     * 设置HTTP响应对象。
     * </p>
     * 
     * @param response
     *            HTTP响应对象。
     */
    public final void setResponse(HttpResponse response) {
        this.response = response;
    }

    /**
     * <p>
     * 获取执行结果。
     * </p>
     * 
     * @return 执行结果。
     */
    public final TResult getResult() {
        // This is null when there was no response, or when the parser returned null.
        return this.result;
    }

    /**
     * <p>
     * 设置执行结果。
     * </p>
     * 
     * @param result
     *            执行结果。
     */
    public final void setResult(TResult result) {
        this.result = result;
    }
}
