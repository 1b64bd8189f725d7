package cn.telnolin.shared.communication.api.jackson;

import cn.telnolin.framework.communication.api.HttpExecutorBase;
import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.exceptions.TelnolinRuntimeException;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.SharedConstants;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import java.util.Map;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * Base of the JSON API invokers: requests carry Basic auth from the stored user credential,
 * parameters are converted by DefaultParameterConvertor, and responses are parsed into DTOs with
 * Jackson.
 */
public abstract class ServiceInvokerByJacksonBase extends ServiceInvokerBase {

	private final DefaultParameterConvertor defaultConvertor = new DefaultParameterConvertor();

	/**
	 * GET values go through the default conversion; POST parts go through arbitaryConvertForPost,
	 * which subclasses may override.
	 */
	private final HttpExecutorBase.IParameterConvertor parameterConvertor = new HttpExecutorBase.IParameterConvertor() {
		@Override
		public String convertForGet(Map.Entry<String, Object> item) throws Exception {
			return defaultConvertor.convertForGet(item);
		}

		@Override
		public ContentBody convertForPost(Map.Entry<String, Object> item) throws Exception {
			return arbitaryConvertForPost(item);
		}
	};

	protected ServiceInvokerByJacksonBase(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}

	/**
	 * Built on each call, so the credential is the one stored at that moment (none when nobody
	 * is signed in).
	 */
	@Override
	protected HttpExecutorBase getHttpExecutor() {
		return new JacksonBasicAuthHttpExecutor(this, parameterConvertor,
				CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getUserCredential());
	}

	/**
	 * A null value gives no part, so it is left out of the request.
	 */
	protected ContentBody arbitaryConvertForPost(Map.Entry<String, Object> entry) {
		ContentBody ret = null;
		if (entry != null && entry.getValue() != null) {
			try {
				ret = defaultConvertor.convertForPost(entry);
			} catch (Exception ex) {
				throw new TelnolinRuntimeException(ex);
			}
		}
		return ret;
	}

	/**
	 * Calls the method and parses the JSON response into resultClass. params and methodPathArgs
	 * may be null.
	 */
	protected final <TResult> TResult invokeWithDtoParser(HttpMethodKind method, ParametersMap params,
			Object[] methodPathArgs, Class<TResult> resultClass) throws Exception {
		return this.invoke(method, params, methodPathArgs, new HttpResultParserByJacksonDto<TResult>(resultClass));
	}

	/**
	 * Like invokeWithDtoParser, with requestDto sent as JSON in the "dto" parameter next to the
	 * other params.
	 */
	protected final <TRequest, TResult> TResult invokeWithBothDto(HttpMethodKind method, TRequest requestDto,
			ParametersMap params, Object[] methodPathArgs, Class<TResult> resultClass) throws Exception {
		ParametersMap all = new ParametersMap();
		if (params != null) {
			all.putAll(params);
		}
		if (requestDto != null) {
			all.put(SharedConstants.Application.API_PARAMETER_DTO, requestDto);
		}
		return this.invokeWithDtoParser(method, all, methodPathArgs, resultClass);
	}
}
