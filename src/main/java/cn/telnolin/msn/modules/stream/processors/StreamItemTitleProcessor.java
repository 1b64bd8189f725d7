/*
 * Builds a title as spannable text from an array of link items. Each item's text is appended in
 * order, with a span attached according to its dest kind. getTitle does the work.
 * getTitleWithNoIncludeAction keeps only the first two items, then calls getTitle with clickable
 * spans.
 */
package cn.telnolin.msn.modules.stream.processors;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tools.MsnLinkSpannable;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;
import cn.telnolin.msn.modules.stream.data.UrlSpan;
import cn.telnolin.msn.modules.stream.data.UserSpan;
import cn.telnolin.msn.modules.stream.data.VenueSpan;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItemLink;

public class StreamItemTitleProcessor {
	public static CharSequence getTitle(IActivityExtender context,
			TextView view, StreamItemLink[] titleItems,
			boolean isClickable) {
		// Collects every piece in order; a null array returns this builder empty.
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		if (titleItems != null) {
			for (StreamItemLink titleItem : titleItems) {
				String data = titleItem.getData();
				MsnLinkSpannable dataSpannable = titleItem.getDataSpannable();
				String dest = titleItem.getDest();
				String arg = titleItem.getArg();
				// Items with empty data add nothing to the title, even when dest and arg are set.
				if (!EmptyUtil.isEmpty(data)) {
					// Passes the TextView's line height as an int, for example 42 for a 42-pixel
					// line.
					SpannableStringBuilder ss = SpannableTextTool
							.transToSpannable(context, null, data,
									dataSpannable, (int) (view.getLineHeight() * 1f),
									false, 1);
					// Without both dest and arg, the text is appended with no link span.
					if (EmptyUtil.isEmpty(dest) || EmptyUtil.isEmpty(arg)) {
						ssb.append(ss);
						continue;
					}
					// Each span covers the whole piece, from 0 to its length.
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
					// span.
					if (TextUtils.equals(dest, "user")) {
						ss.setSpan(
								new UserSpan(context, arg, isClickable), 0,
								ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (TextUtils.equals(dest, "venue")) {
						// Here arg must be a decimal integer. Integer.parseInt throws
						// NumberFormatException otherwise, which aborts the whole title.
						ss.setSpan(
								new VenueSpan(context, Integer
										.parseInt(arg), isClickable), 0,
								ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else if (TextUtils.equals(dest, "url")) {
						// Besides the arg URL, the url span also receives a label string loaded
						// from the application resources.
						ss.setSpan(
								new UrlSpan(
										context,
										MsnApplicationWithCenterHub
												.getInstance()
												.getString(
														R.string.action_sender_notification_view_detail_link_msn),
										arg, isClickable), 0, ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// A dest other than user, venue or url also reaches this line, so its text is
					// appended without a span.
					ssb.append(ss);
				}
			}
		}
		return ssb;
	}

	public static CharSequence getTitleWithNoIncludeAction(IActivityExtender context,
			TextView view, StreamItemLink[] titleItems) {
		// titleItems must be non-null and hold at least two entries, or arraycopy throws. Later
		// entries are dropped; for example, four items give a title built from items 0 and 1 only.
		StreamItemLink[] titles = new StreamItemLink[2];
		System.arraycopy(titleItems, 0, titles, 0, 2);
		return getTitle(context, view, titles, true);
	}
}
