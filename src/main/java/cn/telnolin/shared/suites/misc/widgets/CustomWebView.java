/*
 * WebView that calls an optional listener after every measure pass.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports each completed measure to a listener.
 */
public class CustomWebView extends WebView {

	private OnMeasureCompleteListener onMeasureCompleteListener;

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureCompleteListener(OnMeasureCompleteListener listener) {
		this.onMeasureCompleteListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The listener runs after super, so the measured width and height already hold the new
		// size inside the callback.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The field is read once into a local, so the listener cannot become null between the
		// check and the call.
		OnMeasureCompleteListener listener = onMeasureCompleteListener;
		if (listener != null) {
			listener.onMeasureComplete(this);
		}
	}
}
