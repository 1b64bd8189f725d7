package cn.telnolin.shared.activities.baseclasses;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import cn.telnolin.framework.activities.baseclasses.WebActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.shared.communication.UserCredential;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.JacksonHelper;

/**
 * {@link WebActivityBase}的扩展类型，能够响应所提供的JavaScript调用。
 */
public abstract class SharedWebActivityBase<TPatternLayout extends IPatternLayoutInfo>
	extends WebActivityBase<TPatternLayout> {

	/**
	 * Initialize instance.
	 */
	protected SharedWebActivityBase(){

		final SharedWebActivityBase<TPatternLayout> thiz = this;
		addOnPostApplyLayoutListener(this, new ActivityBundleEventListenerBase(){

			@Override
			public void onEvent(IActivityExtender activity,
					StateEventArgs<Bundle> args) {
				
				thiz.attachActionsToWebView();
			}
		});
	}
	
	/**
	 * Answers HTTP authentication requests of the configured realm from the configured server host
	 * with the stored user credential, cancels all others.
	 * @param view the web view issuing the request.
	 * @param handler the handler to proceed or cancel the request.
	 * @param host the host requiring authentication.
	 * @param realm the realm requiring authentication.
	 */
	@Override
	protected void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		
		if(TextUtils.equals(realm, ApplicationWithCenterHub.getInstance().getConfigurationCenter().getRealm())
				&& TextUtils.equals(host, Uri.parse("http://" + ApplicationWithCenterHub.getInstance().getConfigurationCenter().getServerHost()).getHost())){
			
			UserCredential cred = CommonApplicationWithCenterHub.getInstance().getPreferenceCenter().getUserCredential();
			handler.proceed(cred.getAccount(), cred.getPassword());
		}else{
			handler.cancel();
		}
	}
	
	/**
	 * object for JavaScript interface.
	 */
	private final Object javascriptInterfaceObject = new Object(){
	
		/**
		 * JavaScript调用，传输数据。
		 * @param data the transfered data.
		 */
		public void parseData(String data){
			
			dataString = data;
		}
	};
	
	/**
	 * 将JavaScript解析对象注入到WebView对象中。
	 */
	private void attachActionsToWebView(){
		
		getWebView().addJavascriptInterface(javascriptInterfaceObject, "android");
	}
	
	/**
	 * JavaScript调用的数据对象。
	 */
	private String dataString;
	
	/**
	 * 从JavaScript调用中解析数据对象。
	 * @return the parsed data.
	 */
	protected final <TData> TData retrieveData(Class<TData> cls){
		
		TData ret = null;
		try {
			ret = JacksonHelper.parseToDto(dataString, cls);
		} catch (ParseException e) {
			
			LogUtil.swallowThrowable(e);
		}
		
		return ret;
	}
}
