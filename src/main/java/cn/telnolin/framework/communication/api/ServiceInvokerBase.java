/*
 * Runs one operation of a remote HTTP service. invokeAsContext fills a fresh ServiceInvokContext
 * in four steps: it builds the URL from scheme, host, API version and formatted method path; it
 * has the subclass's HttpExecutorBase create a client and a GET or POST request; it executes that
 * request; and it parses the response with the given parser. Each step checks for and reads what
 * the previous step stored in the context, so the order cannot change. invoke returns only the
 * parsed result, and the routine identifier comes from the bound carrier.
 */
package cn.telnolin.framework.communication.api;

import android.net.Uri;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.NetworkException;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.shared.helpers.HttpHelper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * <p>
 * 可以通过HTTP访问的某个开放的服务中的一个操作。
 * </p>
 * <p>
 * 此类为外界提供了代理接口的基本规则。
 * </p>
 */
public abstract class ServiceInvokerBase implements IRoutineCarrier {

    /**
     * <p>
     * 表示HTTP请求中所指定的方法。
     * </p>
     */
    public static enum HttpMethodKind {

        /**
         * <p>
         * GET方式。
         * </p>
         */
        GET,

        /**
         * <p>
         * POST方式。
         * </p>
         */
        POST,
    }

    /**
     * <p>
     * 用以初始化类<code>ServiceInvokerBase</code>的新实例。
     * </p>
     * 
     * @param routineCarrier
     *            执行过程所绑定的承载者。
     */
    protected ServiceInvokerBase(IRoutineCarrier routineCarrier) {
        // The carrier is required because getRoutineIdentifier delegates to it.
        ExceptionUtil.assertArgumentNotNull(routineCarrier, "routineCarrier");

        this.routineCarrier = routineCarrier;
    }

    /**
     * <p>
     * 获取承载者会绑定的执行过程实例。
     * </p>
     */
    private final IRoutineCarrier routineCarrier;

    /**
     * <p>
     * 获取服务的协议名。
     * </p>
     * 
     * @return 用以扩展的协议名，默认为“http”。
     */
    protected String getSchema() {
        // Subclasses may override this to change the scheme used in prepareTargetLink.
        return "http";
    }

    /**
     * <p>
     * 获取服务的主机名。
     * </p>
     * 
     * @return 用以扩展的主机名。
     */
    protected String getServerHost() {
        // The host is read from the configuration center each time a URL is built, so a changed
        // host takes effect on the next invocation.
        return ApplicationWithCenterHub.getInstance().getConfigurationCenter().getServerHost();
    }

    /**
     * <p>
     * 获取服务的版本号。
     * </p>
     * 
     * @return 服务的版本号。
     */
    protected abstract int getApiVersion();

    /**
     * <p>
     * 获取服务的访问路径（不含版本号）。
     * </p>
     * 
     * @return 服务的访问路径（不含版本号）。
     */
    protected abstract String getMethodPath();

    /**
     * <p>
     * 获取访问服务的HTTP执行器。
     * </p>
     * 
     * @return 访问服务的HTTP执行器。
     */
    protected abstract HttpExecutorBase getHttpExecutor();

    /**
     * <p>
     * 获取格式化后的方法访问路径。
     * </p>
     * 
     * @param methodPathArgs
     *            提供用于方法路径的参数，可以为空。
     * @return 格式化后的方法访问路径（若方法路径不存在则返回空值）。
     */
    private String obtainFormattedMethodPath(Object[] methodPathArgs) {
        // The method path acts as a format pattern when arguments are given.
        String ret = this.getMethodPath();
        // When methodPathArgs is null, the path is returned as it stands and is not formatted.
        if (ret != null && methodPathArgs != null) {
            int len = methodPathArgs.length;
            Object[] args = new Object[len];
            for (int i = 0; i < len; i++) {
                // Each argument is URL-encoded before substitution, because appendEncodedPath does
                // not encode it later; "a b" becomes "a%20b". A null argument becomes the text
                // "null".
                args[i] = Uri.encode(String.valueOf(methodPathArgs[i]));
            }
            ret = StringUtil.formatInvariant(ret, args);
        }

        return ret;
    }

    /**
     * <p>
     * Prepare the URI of target link.
     * </p>
     * 
     * @param ctx
     *            The invok context.
     * @param methodPathArgs
     *            提供用于方法路径的参数，可以为空。
     */
    private void prepareTargetLink(ServiceInvokContext<?> ctx, Object[] methodPathArgs) {
        ExceptionUtil.assertArgumentNotNull(ctx, "ctx");

        // The path is the API version followed by the method path; version 2 with path "user/list"
        // yields "/2/user/list".
        Uri.Builder ub = new Uri.Builder();
        ub.scheme(this.getSchema());
        // The host goes in as an already encoded authority, so a value such as "host:8080" keeps
        // its port.
        ub.encodedAuthority(this.getServerHost());
        ub.appendEncodedPath(String.valueOf(this.getApiVersion()));
        ub.appendEncodedPath(this.obtainFormattedMethodPath(methodPathArgs));

        ctx.setUrl(ub);
    }

    /**
     * <p>
     * 生成HTTP请求和客户端。
     * </p>
     * 
     * @param ctx
     *            上下文对象。
     * @param method
     *            使用的HTTP方式。
     * @param params
     *            请求传递的参数列表。
     */
    private final void generateHttpRequestAndClient(ServiceInvokContext<?> ctx, HttpMethodKind method,
            HashMap<String, Object> params) throws Exception {
        ExceptionUtil.assertArgumentNotNull(ctx, "ctx");

        Uri.Builder ub = ctx.getUrl();
        ExceptionUtil.assertArgumentNotNull(ub, "ctx.url");

        ExceptionUtil.assertArgumentNotNull(method, "method");

        HttpRequestBase request = null;

        // Each invocation gets its own client from the executor. The build methods then set
        // redirects off and apply the executor's connection and read timeouts on that client.
        HttpExecutorBase executor = this.getHttpExecutor();
        AbstractHttpClient httpClient = executor.createHttpClient();

        switch (method) {
        case GET:
            request = executor.buildGetRequest(ub, params, httpClient);
            break;

        case POST:
            request = executor.buildPostRequest(ub, params, httpClient);
            break;
        }

        // The client and request are stored for executeHttpRequest, which asserts that both are
        // present.
        ctx.setHttpClient(httpClient);
        ctx.setRequest(request);
    }

    /**
     * <p>
     * Execute the request.
     * </p>
     * 
     * @param ctx
     *            上下文对象。
     */
    private final void executeHttpRequest(ServiceInvokContext<?> ctx) throws Exception {
        ExceptionUtil.assertArgumentNotNull(ctx, "ctx");

        AbstractHttpClient httpClient = ctx.getHttpClient();
        ExceptionUtil.assertArgumentNotNull(httpClient, "ctx.httpClient");

        HttpRequestBase request = ctx.getRequest();
        ExceptionUtil.assertArgumentNotNull(request, "ctx.request");

        HttpResponse response = null;

        // If the executor comes back null here, no request is sent, the response stays null, and
        // parseResult leaves the result null.
        HttpExecutorBase executor = this.getHttpExecutor();
        if (executor != null) {
            LogUtil.d(this, "Invoking api at: \"%s\"...", request.getURI());
            // The header text is built inside a preparer callback rather than up front.
            LogUtil.v(this, new LogUtil.ILogMessagePreparer() {

                @Override
                public String prepareLogMessage() {
                    return StringUtil.formatInvariant("Header of request: %s.",
                            HttpHelper.parseHttpHeaderToString(request, "%s:%s", ", "));
                }
            });

            try {
                response = executor.executeRequest(httpClient, request);
            } catch (IOException ex) {
                throw new NetworkException(ex);
            }
        }

        ctx.setResponse(response);
    }

    /**
     * <p>
     * Parse the result.
     * </p>
     * 
     * @param ctx
     *            The invok context.
     * @param parser
     *            The result parser.
     */
    private final <TResult> void parseResult(ServiceInvokContext<TResult> ctx, HttpResultParserBase<TResult> parser)
            throws Exception {
        ExceptionUtil.assertArgumentNotNull(ctx, "ctx");

        HttpResponse response = ctx.getResponse();
        // A null response skips parsing entirely, so the parser is not even checked and the result
        // stays null.
        if (response != null) {
            ExceptionUtil.assertArgumentNotNull(parser, "parser");

            // baseOn is always null from this path. The URL is passed so that server errors can
            // report which address failed.
            TResult result = parser.parse(ctx.getUrl(), response, null);
            ctx.setResult(result);
        }
    }

    /**
     * <p>
     * 使用给定的HTTP方式、参数、方法，调用远程服务并返回上下文对象。
     * </p>
     * 
     * @param method
     *            使用的HTTP方式。
     * @param params
     *            调用传递的参数。
     * @param methodPathArgs
     *            提供用于方法路径的参数，可以为空。
     * @param parser
     *            解析结果使用的解析器。
     * @return 包含请求结果的上下文对象。
     * @throws Exception
     *             调用过程发生错误。
     */
    protected final <TResult> ServiceInvokContext<TResult> invokeAsContext(HttpMethodKind method,
            HashMap<String, Object> params, Object[] methodPathArgs, HttpResultParserBase<TResult> parser)
            throws Exception {
        LogUtil.d(this, "Starting calling api ...");
        // The start time feeds the elapsed-milliseconds log written after parsing.
        Date startTime = new Date();

        ServiceInvokContext<TResult> ctx = new ServiceInvokContext<TResult>();

        // The steps must run in this order: the URL feeds request building, the request feeds
        // execution, and the response feeds parsing.
        this.prepareTargetLink(ctx, methodPathArgs);
        this.generateHttpRequestAndClient(ctx, method, params);
        this.executeHttpRequest(ctx);
        this.parseResult(ctx, parser);

        LogUtil.d(this, "Completed calling api, spent %d (ms).", (new Date().getTime() - startTime.getTime()));

        return ctx;
    }

    /**
     * <p>
     * 使用给定的HTTP方式、参数、方法，调用远程服务并返回结果对象。
     * </p>
     * 
     * @param method
     *            使用的HTTP方式。
     * @param params
     *            调用传递的参数。
     * @param methodPathArgs
     *            提供用于方法路径的参数，可以为空。
     * @param parser
     *            解析结果使用的解析器。
     * @return 解析后的结果对象。
     * @throws Exception
     *             调用过程发生错误。
     */
    protected final <TResult> TResult invoke(HttpMethodKind method, HashMap<String, Object> params,
            Object[] methodPathArgs, HttpResultParserBase<TResult> parser) throws Exception {
        // This discards the context, including the response and request, and keeps only the parsed
        // result.
        return this.invokeAsContext(method, params, methodPathArgs, parser).getResult();
    }

    /**
     * <p>
     * 获取此对象对外暴露的例程标识符。
     * </p>
     * {@inheritDoc}
     */
    @Override
    public RoutineIdentifier getRoutineIdentifier() {
        // The identifier comes from the carrier passed at construction, not from this object.
        return this.routineCarrier.getRoutineIdentifier();
    }
}
