/*
 * Base for clickable spans in stream text. It keeps the Android context and a clickable flag for
 * subclasses to check in onClick. Unless a subclass overrides updateDrawState, it draws the span
 * in the stream link colour with no underline.
 */
package cn.telnolin.msn.modules.stream.data;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.telnolin.msn.R;

public abstract class ClickableSpanBase extends ClickableSpan {

	protected Context context;
	
	/**
	 * Only subclasses read this, in onClick. The base never checks it, so a span with false still
	 * looks like a link but does nothing when clicked.
	 */
	protected boolean isClickable;
	
	public ClickableSpanBase(Context context, boolean isClickable) {
		this.context = context;
		this.isClickable = isClickable;
	}
	
	@Override
	public abstract void onClick(View widget);

	@Override
	public void updateDrawState(TextPaint ds) {
		// The colour comes from resources through the stored context, so the context must stay
		// valid for as long as the text is drawn.
		ds.setColor(context.getResources().getColor(R.color.streamTextLink));
		ds.setUnderlineText(false);
	} // public void updateDrawState(TextPaint ds) {
	
}
