/*
 * HTTP executor that adds an HTTP Basic Authorization header to each request when a credential was
 * supplied. The header is built from the account and password joined by a colon, Base64-encoded
 * and prefixed with "Basic ". Without a credential, requests carry only the base headers, and
 * construction logs that case at debug level.
 */
package cn.telnolin.shared.communication.api.jackson;

import cn.telnolin.framework.communication.api.HttpExecutorBase;
import cn.telnolin.framework.utilities.Base64Util;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.communication.UserCredential;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class JacksonBasicAuthHttpExecutor extends HttpExecutorBase{

	private UserCredential credential;

	public JacksonBasicAuthHttpExecutor(IRoutineCarrier routineCarrier, IParameterConvertor parameterConvertor, UserCredential credential){
		super(routineCarrier, parameterConvertor);
		this.credential = credential;
		if (this.credential == null) {
			LogUtil.d(this, "JacksonBasicAuthHttpExecutor constructed with no credential.");
		}
	}

	@Override
	protected void addRequestHeaders(HttpRequestBase request) {
		// Base headers are added first. An encoding failure is logged and swallowed, so the
		// request proceeds without authorization.
		super.addRequestHeaders(request);
		try {
			if (this.credential != null)
				request.addHeader(this.buildAuthHeader());
		} catch (UnsupportedEncodingException ex) {
			LogUtil.swallowThrowable(ex);
		}
	}

	private Header buildAuthHeader() throws UnsupportedEncodingException {
		String value = StringUtil.formatInvariant("%s:%s",
			this.credential.getAccount(), this.credential.getPassword());
		// getBytes uses the platform default charset, so non-ASCII account or password characters
		// depend on the device setting.
		value = Base64Util.encodeToString(value.getBytes(), 0);
		// Newlines from the encoder are removed so the header value stays on one line; for
		// example, account user with password pw gives "Basic dXNlcjpwdw==".
		value = StringUtil.formatInvariant("Basic %s", value.replaceAll("\n", ""));
		Header header = new BasicHeader("Authorization", value);
		return header;
	}

}
