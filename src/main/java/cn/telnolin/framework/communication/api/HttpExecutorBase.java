package cn.telnolin.framework.communication.api;

import android.net.Uri;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <p>
 * 表示以HttpClient库为工具在给定的地址执行访问的抽象基类。
 * </p>
 * <p>
 * 例如：<code>HttpExecutorBase.buildGetRequest()</code>可以为给定<code>uri</code>的地址构造HTTP GET请求。
 * </p>
 */
@SuppressWarnings("deprecation")
public abstract class HttpExecutorBase implements IRoutineCarrier {

    /**
     * <p>
     * 表示GET和POST请求参数转换的接口。
     * </p>
     * <p>
     * 目的在于让子类自定义参数类型的转换规则。
     * </p>
     */
    public static interface IParameterConvertor {

        /**
         * <p>
         * 将给定的请求参数项转换为作为GET请求参数的字符串类型。
         * </p>
         * <p>
         * 若转换过程发生错误则会抛出异常。
         * </p>
         * 
         * @param item
         *            要转换的请求参数项。
         * @return 转换后的字符串值。
         * @throws Exception
         *             转换时发生错误。
         */
        String convertForGet(Map.Entry<String, Object> item) throws Exception;

        /**
         * <p>
         * 将给定的请求参数项转换为作为POST请求参数的ContentBody类型。
         * </p>
         * <p>
         * 若转换过程发生错误则会抛出异常。
         * </p>
         * 
         * @param item
         *            要转换的请求参数项。
         * @return 转换后的ContentBody表示的实体。
         * @throws Exception
         *             转换时发生错误。
         */
        ContentBody convertForPost(Map.Entry<String, Object> item) throws Exception;
    }

    /**
     * <p>
     * 用以初始化类<code>HttpExecutorBase</code>的新实例。
     * </p>
     * 
     * @param routineCarrier
     *            执行过程所绑定的承载者。
     * @param parameterConvertor
     *            GET和POST请求参数的转换器。
     */
    protected HttpExecutorBase(IRoutineCarrier routineCarrier, IParameterConvertor parameterConvertor) {
        // Passing null makes the timeout come from the configuration center.
        this(routineCarrier, parameterConvertor, null);
    }

    /**
     * <p>
     * 用以初始化类<code>HttpExecutorBase</code>的新实例。
     * </p>
     * 
     * @param routineCarrier
     *            执行过程所绑定的承载者。
     * @param parameterConvertor
     *            GET和POST请求参数的转换器。
     * @param timeout
     *            连接和读取超时的毫秒数；为空时使用配置中的API超时。
     */
    protected HttpExecutorBase(IRoutineCarrier routineCarrier, IParameterConvertor parameterConvertor, Integer timeout) {
        ExceptionUtil.assertArgumentNotNull(routineCarrier, "routineCarrier");
        ExceptionUtil.assertArgumentNotNull(parameterConvertor, "parameterConvertor");

        this.routineCarrier = routineCarrier;
        this.parameterConvertor = parameterConvertor;
        // The configured API timeout is read once, here. Later configuration changes do not affect
        // this instance.
        if (timeout == null) {
            timeout = ApplicationWithCenterHub.getInstance().getConfigurationCenter().getApiTimeout();
        }
        // One value in milliseconds serves as both the connect timeout and the read timeout.
        this.connectionTimeout = timeout;
        this.readTimeout = timeout;
    }

    /**
     * <p>
     * Routine carrier having been bound.
     * </p>
     */
    private final IRoutineCarrier routineCarrier;
    /**
     * <p>
     * GET和POST请求参数的转换器。
     * </p>
     */
    private final IParameterConvertor parameterConvertor;
    /**
     * <p>
     * 连接超时的时长，单位为毫秒。
     * </p>
     */
    private int connectionTimeout;
    /**
     * <p>
     * 读取超时的时长，单位为毫秒。
     * </p>
     */
    private int readTimeout;

    /**
     * <p>
     * 获取此对象对外暴露的例程标识符。
     * </p>
     * {@inheritDoc}
     */
    @Override
    public RoutineIdentifier getRoutineIdentifier() {
        return this.routineCarrier.getRoutineIdentifier();
    }

    /**
     * <p>
     * 为给定的目标地址和请求参数构造GET请求。
     * </p>
     * 
     * @param ub
     *            发送GET请求的目标地址。
     * @param params
     *            要发送的参数，字符串键值对。
     * @param httpClient
     *            执行HTTP相关处理的客户端。
     * @return 构造的GET请求。
     * @throws Exception
     *             构造过程发生错误。
     */
    public final HttpGet buildGetRequest(Uri.Builder ub, Map<String, Object> params, AbstractHttpClient httpClient)
            throws Exception {
        ExceptionUtil.assertArgumentNotNull(ub, "ub");

        // Client settings only apply when a client is given. With a null client the request is
        // still built, but the timeouts and the redirect setting are not applied.
        this.normalizeHttpClientAndUri(httpClient, ub);

        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The converter may return null to leave a parameter out. An exception from it
                // stops the build.
                String value = this.parameterConvertor.convertForGet(entry);
                if (value != null) {
                    // The query parameter is appended to the caller's builder itself, so the
                    // builder keeps it afterwards. The context URL passed to the parser therefore
                    // includes the query.
                    ub.appendQueryParameter(entry.getKey(), value);
                }
            }
        }

        // The URI is fixed here as a string. Changes to the builder after this point do not reach
        // the request.
        HttpGet ret = new HttpGet(ub.toString());
        this.addRequestHeaders(ret);
        return ret;
    }

    /**
     * <p>
     * 为给定的目标地址和请求参数构造POST请求。
     * </p>
     * 
     * @param ub
     *            发送POST请求的目标地址。
     * @param params
     *            要发送的参数，字符串键值对。
     * @param httpClient
     *            执行HTTP相关处理的客户端。
     * @return 构造的POST请求。
     * @throws Exception
     *             构造过程发生错误。
     */
    public final HttpPost buildPostRequest(final Uri.Builder ub, final Map<String, Object> params,
            AbstractHttpClient httpClient) throws Exception {
        ExceptionUtil.assertArgumentNotNull(ub, "ub");

        this.normalizeHttpClientAndUri(httpClient, ub);

        // POST parameters go in the body. The URI carries only what the builder already holds.
        HttpPost ret = new HttpPost(ub.toString());
        this.addRequestHeaders(ret);

        // An empty or null map sends a request with no body.
        if (params != null && params.size() > 0) {
            MultipartEntity entity = this.buildMultipartEntity(params);
            if (entity != null) {
                ret.setEntity(entity);
            }
        }

        return ret;
    }

    /**
     * <p>
     * 为给定的请求参数构造<code>MultipartEntity</code>对象。
     * </p>
     * 
     * @param params
     *            转换的参数项。
     * @return <code>MultipartEntity</code>对象。
     * @throws Exception
     *             构造过程发生错误。
     */
    private MultipartEntity buildMultipartEntity(Map<String, Object> params) throws Exception {
        MultipartEntity ret = null;
        if (params != null && params.size() > 0) {
            ret = new MultipartEntity();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null part is skipped. If every part is null, an empty multipart entity is
                // still attached.
                ContentBody part = this.parameterConvertor.convertForPost(entry);
                if (part != null) {
                    ret.addPart(entry.getKey(), part);
                }
            }
        }
        return ret;
    }

    /**
     * <p>
     * 执行给定的HTTP请求。
     * </p>
     * 
     * @param httpClient
     *            执行HTTP相关处理的客户端。
     * @param request
     *            给定的HTTP请求。
     * @return 执行后的HTTP响应对象
     * @throws Exception
     *             执行HTTP时发生错误。
     */
    public final HttpResponse executeRequest(AbstractHttpClient httpClient, HttpRequestBase request) throws Exception {
        ExceptionUtil.assertArgumentNotNull(httpClient, "httpClient");
        ExceptionUtil.assertArgumentNotNull(request, "request");

        LogUtil.d(this, "Invoking api at \"%s\"...", request.getURI());
        HttpResponse ret = null;

        // Exceptions pass through unchanged. The invoker wraps only IOException.
        ret = httpClient.execute(request);

        return ret;
    }

    /**
     * <p>
     * 向给定的HTTP请求中添加额外的头。
     * </p>
     * 
     * @param request
     *            要添加的HTTP请求。
     */
    protected void addRequestHeaders(HttpRequestBase request) {
        // HttpResultParserBase.extractAsString unzips bodies whose Content-Encoding is gzip.
        // Overrides should call super to keep this header.
        request.addHeader("Accept-Encoding", "gzip");
    }

    /**
     * <p>
     * 创建执行HTTP相关处理的客户端对象。
     * </p>
     * 
     * @return 客户端对象。
     */
    public AbstractHttpClient createHttpClient() {
        // A new client is created for every invocation.
        AbstractHttpClient ret = new DefaultHttpClient();
        return ret;
    }

    /**
     * <p>
     * 规范化HTTP客户端和目标地址。
     * </p>
     * 
     * @param httpClient
     *            执行HTTP相关处理的客户端。
     * @param ub
     *            发送请求的目标地址。
     */
    protected void normalizeHttpClientAndUri(AbstractHttpClient httpClient, Uri.Builder ub) {
        if (httpClient != null) {
            HttpParams params = httpClient.getParams();

            // Redirects are off, so a 3xx response reaches the parser as it is. The parser passes
            // it on to extractValue.
            HttpClientParams.setRedirecting(params, false);
            HttpConnectionParams.setConnectionTimeout(params, this.connectionTimeout);
            HttpConnectionParams.setSoTimeout(params, this.readTimeout);
        }
    }
}
