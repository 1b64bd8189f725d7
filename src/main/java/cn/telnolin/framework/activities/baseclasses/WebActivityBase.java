/*
 * Binds a WebView from the content layout to fixed client objects and exposes its page events as
 * overridable hooks. On each content change the view at getWebViewId is looked up, kept in
 * webView, configured from the three enable settings and given the chrome and view clients held in
 * fields. The chrome client turns progress 100 into onLoadComplete. The view client logs page
 * events before forwarding them to the matching protected methods, except SSL errors, which it
 * cancels itself.
 */
package cn.telnolin.framework.activities.baseclasses;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.utilities.LogUtil;

/**
 * {@link WebActivityBase} is the base class for web Activity. The
 * {@link WebView} is looked up by {@link #getWebViewId()} whenever the content
 * changes.
 */
public abstract class WebActivityBase<TPatternLayout extends IPatternLayoutInfo> extends NormalActivityBase<TPatternLayout> {

	/**
	 * Null until the first successful lookup; if a later layout lacks the id, the previously found
	 * view is kept.
	 */
	private WebView webView;

	private WebViewClient viewClient = new CustomWebViewClient();

	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			super.onProgressChanged(view, newProgress);

			// Only the value 100 triggers onLoadComplete; other progress values reach just the
			// default chrome client behaviour.
			if (newProgress == 100) {
				onLoadComplete();
			}
		}
	};

	@Override
	public final void onContentChanged() {

		super.onContentChanged();

		// findViewById returns a plain View, so a view of another type at that id fails on the
		// cast below with ClassCastException.
		View v = findViewById(getWebViewId());

		if (v != null) {
			webView = (WebView) v;
		}

		// Throws only when no WebView has ever been found; the message resource is formatted with
		// this activity as its argument.
		if (webView == null) {

			String msg = getString(
					R.string.dev_exception_web_view_activity_no_valid_view_id_specified_framework, this);

			throw new IllegalArgumentException(msg);
		}

		// Settings and clients are reapplied on every content change, including to a view kept
		// from earlier content.
		initializeWebView();
	}

	private void initializeWebView() {

		webView.setVerticalScrollBarEnabled(isVerticalScrollBarEnabled());

		webView.getSettings().setBuiltInZoomControls(isBuiltInZoomControlsEnabled());

		webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled());

		webView.setWebChromeClient(chromeClient);

		webView.setWebViewClient(viewClient);
	}

	/**
	 * These defaults (scroll bar off, zoom controls on, JavaScript on) are read only inside
	 * initializeWebView, so changed return values take effect at the next content change.
	 */
	protected boolean isVerticalScrollBarEnabled() {
		return false;
	}

	protected boolean isBuiltInZoomControlsEnabled() {
		return true;
	}

	protected boolean isJavaScriptEnabled() {
		return true;
	}

	protected void onLoadComplete() {
	}

	/**
	 * Returns null before the first content change has found a WebView.
	 */
	public final WebView getWebView() {
		return this.webView;
	}

	private class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return WebActivityBase.this.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			LogUtil.v(WebActivityBase.this, "Web page \"%s\" got started.", url);

			WebActivityBase.this.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			LogUtil.v(WebActivityBase.this, "Web page \"%s\" got finished.", url);

			WebActivityBase.this.onPageFinished(view, url);
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {

			LogUtil.v(WebActivityBase.this, "Too many redirects happened, cancelMsg:\"%s\", continueMsg:\"%s\".",
					cancelMsg, continueMsg);

			WebActivityBase.this.onTooManyRedirects(view, cancelMsg, continueMsg);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			LogUtil.v(WebActivityBase.this, "Error \"%s\" (code: %d) happend on \"%s\".", description, errorCode,
					failingUrl);

			WebActivityBase.this.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

			LogUtil.v(WebActivityBase.this, "Authenticating \"%s\", realm: \"%s\".", host, realm);

			WebActivityBase.this.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			// Pages with invalid certificates are not loaded
			handler.cancel();
		}
	}

	/**
	 * Returning false lets the WebView load the URL itself; an override returning true stops it
	 * from loading.
	 */
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	protected void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	protected void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
	}

	protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	protected void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
	}

	protected void onPageFinished(WebView view, String url) {
	}

	/**
	 * Returns the view ID of the {@link WebView} in the content layout.
	 */
	protected abstract int getWebViewId();
}
