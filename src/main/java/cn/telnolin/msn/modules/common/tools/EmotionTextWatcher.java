/*
 * Re-parses an EditText's whole content after every edit, so that emoticon and emoji text is shown
 * as image spans as the user types. The selection is read before parsing and then set again. If an
 * image span now covers the caret and does not start exactly at it, the caret moves to the far end
 * of that span so it never sits inside an image.
 */
package cn.telnolin.msn.modules.common.tools;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.EditText;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.EmptyUtil;

public class EmotionTextWatcher implements TextWatcher {
	private EditText input;
	private IActivityExtender activity;
	public EmotionTextWatcher(IActivityExtender activity,EditText input){
		this.activity = activity;
		this.input = input;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		toSpannableContent(s);
	}

	private void toSpannableContent(CharSequence s) {
		// Empty input needs no parsing and keeps its current selection.
		if (EmptyUtil.isEmpty(s.toString(),true)) {
			return;
		}
		Editable text = input.getEditableText();
		int selStart = Selection.getSelectionStart(text);
		int selEnd = Selection.getSelectionEnd(text);
		// The image size follows the line height so pictures match the text. Links are off, and
		// old image spans are cleared first.
		SpannableTextTool.parseTextSpannables(activity, null, text,
				(int) (input.getLineHeight() * 1.0F), false, 0);
		ImageSpan[] spans = input.getText().getSpans(selStart, selEnd,
				ImageSpan.class);
		if (!EmptyUtil.isEmpty(spans)) {
			int end = -1;
			for (ImageSpan span : spans) {
				// A span that starts exactly at the caret lies after it, so it must not push the
				// caret forward.
				if (selStart != input.getText().getSpanStart(span)) {
					end = Math.max(end, input.getText().getSpanEnd(span));
				}
			}
			if (end >= 0) {
				selStart = end;
				selEnd = end;
			}
		}
		input.setSelection(selStart, selEnd);
	}

}
