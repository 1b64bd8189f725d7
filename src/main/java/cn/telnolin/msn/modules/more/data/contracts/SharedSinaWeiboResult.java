/*
 * Holds the result of sharing to Sina Weibo as Jackson reads it from JSON: a success flag, an
 * authorization URL bound from the key auth_url, and an error message bound from err_msg.
 */
package cn.telnolin.msn.modules.more.data.contracts;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

public class SharedSinaWeiboResult implements Serializable {
	private static final long serialVersionUID = -1818623737118305828L;

	// 是否成功分享到新浪微博，true：成功，false：失败
	private Boolean success;

	// 新浪微博的授权地址，返回为String
	private String authUrl;

	/**
	 * A missing (null) success value reads as false, so callers never have to unbox null.
	 */
	public boolean isSuccess() {
		return success != null && success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getAuthUrl() {
		return authUrl;
	}

	@JsonSetter("auth_url")
	public void setAuthUrl(String authUrl) {
		this.authUrl = authUrl;
	}

	// 新浪微博认证失败的错误信息，返回为String
	private String errMsg;

	public String getErrMsg() {
		return errMsg;
	}

	@JsonSetter("err_msg")
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
