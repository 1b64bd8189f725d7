package cn.telnolin.msn.modules.chat.widgets;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.modules.common.tools.MsnLinkSpannable;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;

/**
 * TextView that shows text with its emoticon, emoji and link ranges already parsed.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Images are square, sizeScale times the line height. verticalAlignment is an ImageSpan
	 * alignment (0 bottom, 1 baseline). sender is handed to the link actions; links are made only
	 * when isLinkable and the view sits in an IActivityExtender.
	 */
	public void setPreParsedSpannableText(Integer sender, String text, MsnLinkSpannable spannable,
			float sizeScale, boolean isLinkable, int verticalAlignment) {
		IActivityExtender activity = getActivityExtender();
		boolean linkable = isLinkable && activity != null;
		setText(SpannableTextTool.transToSpannable(activity, sender, text, spannable,
				getImageSize(sizeScale), linkable, verticalAlignment));
		applyLinkable(linkable);
	}

	protected final IActivityExtender getActivityExtender() {
		return getContext() instanceof IActivityExtender ? (IActivityExtender) getContext() : null;
	}

	protected final int getImageSize(float sizeScale) {
		return (int) (getLineHeight() * sizeScale);
	}

	/**
	 * Links are clickable only with a movement method.
	 */
	protected final void applyLinkable(boolean linkable) {
		if (linkable) {
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
