package cn.telnolin.msn.modules.chat.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;

/**
 * Text view for names, signatures, stream text and messages. Besides parsed ranges it also takes
 * ranges stored as text, the form kept with saved messages.
 */
public class SpannableTextWrapperViewer extends CustomTextView {

	public SpannableTextWrapperViewer(Context context) {
		super(context);
	}

	public SpannableTextWrapperViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpannableTextWrapperViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * spannableConfig is the stored range string ("type:start,end|..."), replayed as is; null
	 * parses the text now.
	 */
	public void setPreParsedSpannableText(Integer sender, String text, String spannableConfig,
			float sizeScale, boolean isLinkable, int verticalAlignment) {
		IActivityExtender activity = getActivityExtender();
		boolean linkable = isLinkable && activity != null;
		int size = getImageSize(sizeScale);
		SpannableTextTool.SpannableParseCfg cfg = spannableConfig == null
				? new SpannableTextTool.SpannableParseCfg(sender, size, linkable)
				: new SpannableTextTool.SpannableParseCfg(sender, size, spannableConfig, linkable);
		setText(SpannableTextTool.transToSpannable(activity, text, cfg, verticalAlignment));
		applyLinkable(linkable);
	}
}
