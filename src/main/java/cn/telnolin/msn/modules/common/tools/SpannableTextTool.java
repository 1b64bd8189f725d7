/*
 * Turns plain message text into styled text in two passes. A scan pass records web URL and phone
 * ranges (only when linkable), then emoji and emoticon ranges, into a MsnLinkSpannable, and can
 * also write them into a serialized string. A fill pass converts each recorded range into a
 * UrlSpan or a square ImageSpan on a Spannable. Rendering either scans on the spot or rebuilds
 * from a stored string, as chosen by SpannableParseCfg, and parseTextSpannables does the same in
 * place on an Editable.
 */
package cn.telnolin.msn.modules.common.tools;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.backend.tools.IKeyTreeEntry;
import cn.telnolin.msn.core.EmojiCodeManager;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.chat.widgets.SpannableTypes;
import cn.telnolin.msn.modules.stream.data.UrlSpan;
import cn.telnolin.shared.suites.misc.drawing.IDrawableCreator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableTextTool {

	/**
	 * "|" means alternation in a regex. The brackets make it a literal character for split.
	 */
	public static final String SAGMENT_SPLITTER_PATTERN = "[|]";
	public static final String EMAIL_DOMAIN_SPLITOR = "@";
	private static IMatcherFilter webUrlMatcherFilter = new IMatcherFilter() {
		@Override
		public boolean isMatched(String s, int start, int end) {
			boolean ret = true;
			//skip those email url
			if(start > 0){
				String pre = s.substring(start-1, start);
				if(EMAIL_DOMAIN_SPLITOR.equals(pre)){
					ret = false;
				}
			}
			return ret;
		}
	};
	/**
	 * Returns only the serialized range string. The scan result is discarded.
	 */
	public static final String parseToSpannableString(String text,
			boolean isLinkable) {
		StringBuilder sb = new StringBuilder();
		parseToSpannableConfig(text, isLinkable, sb);
		return sb.toString();
	}

	/**
	 * Returns null and leaves sb untouched for empty text. URLs are gathered before phones, so a
	 * phone match inside a URL is dropped. Link segments are written to sb first, and emoji and
	 * emotion segments are appended during the later scan.
	 */
	public static final MsnLinkSpannable parseToSpannableConfig(String text,
			boolean isLinkable, StringBuilder sb) {
		MsnLinkSpannable span = null;
		if (!EmptyUtil.isEmpty(text)) {
			span = new MsnLinkSpannable(text);
			if (isLinkable) {
				gatherWebUrlLinks(span);
				gatherPhoneLinks(span);
				if (sb != null) {
					span.appendTo(sb);
				}
			}
			appendEmotionCfgAndStrings(span, sb);
		}
		return span;
	}

	private static final void gatherEmailUrlLinks(MsnLinkSpannable span) {
		gatherLinks(SpannableTypes.email,
				MsnConstants.Application.MESSAGE_EMAIL_FORMAT_PATTERN, span,
				false, null);
	}

	private static final void gatherWebUrlLinks(MsnLinkSpannable span) {
		gatherLinks(SpannableTypes.weburl,
				MsnConstants.Application.MESSAGE_WEB_URL_FORMAT_PATTERN, span,
				false,webUrlMatcherFilter);
	}

	private static final void gatherPhoneLinks(MsnLinkSpannable span) {
		gatherLinks(SpannableTypes.phone,
				MsnConstants.Application.MESSAGE_PHONE_FORMAT_PATTERN, span,
				false, null);
	}

	/**
	 * No caller passes overlapping=true, so a match is kept only when neither its start nor its
	 * end falls in an existing range. For example, with a URL at [0,20), a phone match at [5,12)
	 * is skipped. The filter is consulted only after that check.
	 */
	private static final void gatherLinks(SpannableTypes type, Pattern pattern,
			MsnLinkSpannable span, boolean overlapping,IMatcherFilter filter) {
		Matcher matcher = pattern.matcher(span.getText());
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			if ((overlapping) || ((span.checkStartPos(start) < 0) 
					&& (span.checkEndPos(end) < 0))) {
				if(filter == null || filter.isMatched(span.getText(), start, end)){
					span.addSpannable(type, start, end);
				}
			}
		}
	}

	/**
	 * Walks the text one char index at a time. Indexes inside an already recorded range jump to
	 * that range's end. Otherwise the code point there is tested first as an emoji and then as the
	 * start of an emoticon.
	 */
	private static final void appendEmotionCfgAndStrings(MsnLinkSpannable span,
			StringBuilder sb) {
		int len = span.length();
		int pos = 0;
		int lastPos = 0;
		while (pos < len) {
			boolean found = false;
			lastPos = span.checkStartPos(pos);
			if (lastPos >= 0) {
				pos = lastPos;
				continue;
			}
			int code = span.codePointAt(pos);
			// A positive count marks an emoji starting here and gives how many chars to advance. A
			// count of 2 that EmojiCodeManager.isBanner accepts becomes 4, covering two pairs. A
			// count of 1 that isNumber accepts starts the range one char earlier, so with the code
			// at index 5 the range is [4,6).
			int codeCount = EmojiCodeManager.getEmojiCodeCount(code);
			if (codeCount > 0) {
				int startEmoji = 0;
				int endEmoji = 0;
				if ((codeCount == 2)
						&& (EmojiCodeManager.isBanner(code, pos, span))) {
					codeCount = 4;
					startEmoji = pos;
					endEmoji = pos + codeCount;
				} else if ((codeCount == 1)
						&& (EmojiCodeManager.isNumber(code, pos, span))) {
					startEmoji = pos - 1;
					endEmoji = pos + 1;
				} else {
					startEmoji = pos;
					endEmoji = pos + codeCount;
				}
				span.addSpannable(SpannableTypes.emoji, startEmoji, endEmoji);
				if (sb != null) {
					MsnLinkSpannable.appendTo(sb, SpannableTypes.emoji,
							startEmoji, endEmoji);
				}
				pos += codeCount;
				continue;
			}

			// Follows the emoticon key tree one code point at a time from this position and stops
			// at the first entry marked as an end. For example, a three-char match starting at 2
			// leaves epos at 4 and records [2,5). Reaching the text end or a missing child leaves
			// found false.
			IKeyTreeEntry<Integer, IDrawableCreator> cacheCorsor = MsnApplicationWithCenterHub
					.getInstance().getConfigurationCenter()
					.findEmotionCache(code);
			int emotionStart = pos;
			int epos = pos;
			while (cacheCorsor != null) {
				if (cacheCorsor.isEnd()) {
					found = true;
					break;
				} else {
					epos++;
					if (epos >= len) {
						break;
					}
				}
				int epcode = span.codePointAt(epos);
				cacheCorsor = cacheCorsor.find(epcode);
			}

			// After a match, pos is set to the emoticon's last char so the pos++ below moves past
			// it. Without a match, scanning moves on by just one char.
			if (found) {
				pos = epos;
				span.addSpannable(SpannableTypes.emotion, emotionStart, pos + 1);
				if (sb != null) {
					MsnLinkSpannable.appendTo(sb, SpannableTypes.emotion,
							emotionStart, pos + 1);
				}
			}
			pos++;
		}
	}

	/**
	 * Unparsed configs scan the text now. Parsed configs rebuild the spans from the stored range
	 * string.
	 */
	public static final SpannableStringBuilder transToSpannable(
			IActivityExtender activty, String text, SpannableParseCfg cfg,int verticalAlign) {
		SpannableStringBuilder ret = null;
		if(!cfg.isParsed){
			ret = parseAndTransToSpannable(activty, cfg.sender, text, cfg.size,cfg.isLinkable,verticalAlign);
		}else{
			ret = transToSpannable(activty, cfg.sender, text, cfg.spannable,
					cfg.size,cfg.isLinkable,verticalAlign);
		}
		return ret;
	}
	public static final SpannableStringBuilder transToSpannable(IActivityExtender activty,
			Object sender, String text, MsnLinkSpannable spans, int size,boolean isLinkable,int verticalAlignment) {
		SpannableStringBuilder ret = null;
		if (text != null) {
			ret = new SpannableStringBuilder(text);
			fillSpannables(activty, sender, ret, spans, size,isLinkable,verticalAlignment,false);
		}
		return ret;
	}
	/**
	 * Works on the Editable in place. Because clearOld is true, every existing ImageSpan is
	 * removed first so edited emoticons leave no stale pictures, while other span types stay.
	 */
	public static final void parseTextSpannables(IActivityExtender activty, Object sender, Editable text, int size,boolean isLinkable,int verticalAlignment) {
		if (text != null) {
			MsnLinkSpannable spans = parseToSpannableConfig(text.toString(), isLinkable, null);
			fillSpannables(activty, sender, text, spans, size,isLinkable,verticalAlignment,true);
		}
	}
	
	/**
	 * Each "|"-separated segment is parsed and applied on its own, and a null or empty range
	 * string yields plain text.
	 */
	private static final SpannableStringBuilder transToSpannable(IActivityExtender activty,
			Object sender, String text, String spannable, int size,boolean isLinkable,int verticalAlignment) {
		SpannableStringBuilder ret = null;

		if (text != null) {
			ret = new SpannableStringBuilder(text);
			if (!EmptyUtil.isEmpty(spannable)) {
				String[] sagments = spannable.split(SAGMENT_SPLITTER_PATTERN);
				for (String sagment : sagments) {
					MsnLinkSpannable.SpannableInfo span = MsnLinkSpannable.parse(sagment);
					fillSpannable(activty, sender, ret, span, size,isLinkable,verticalAlignment);
				}
			}
		}
		return ret;
	}

	private static final SpannableStringBuilder parseAndTransToSpannable(
			IActivityExtender activty, Object sender, String text, int size,
			boolean isLinkable,int verticalAlignment) {
		SpannableStringBuilder ret = null;
		if (text != null) {
			ret = new SpannableStringBuilder(text);
			MsnLinkSpannable spans = parseToSpannableConfig(text,isLinkable,null);
			fillSpannables(activty, sender, ret, spans, size,isLinkable,verticalAlignment,false);
		}
		return ret;
	}

	/**
	 * After clearing, a missing scan result or one with no ranges leaves the text without new
	 * spans.
	 */
	private static final void fillSpannables(IActivityExtender activty,
			Object sender, Spannable sb, MsnLinkSpannable spans, int size,boolean isLinkable,int verticalAlignment,boolean clearOld) {
		if (sb == null) {
			return;
		}
		if(clearOld){
			ImageSpan[] olds = sb.getSpans(0, sb.length(), ImageSpan.class);
			if(!EmptyUtil.isEmpty(olds)){
				for(ImageSpan old : olds){
					sb.removeSpan(old);
				}
			}
		}
		if (spans == null || spans.getSpans() == null) {
			return;
		}
		for (MsnLinkSpannable.SpannableInfo span : spans.getSpans()) {
			fillSpannable(activty, sender, sb, span, size,isLinkable,verticalAlignment);
		}
	}

	private static final void fillSpannable(IActivityExtender activty,
			Object sender, Spannable sb, MsnLinkSpannable.SpannableInfo span, int size,boolean isLinkable,int verticalAlignment) {
		// Emoji and emotion images are always applied. Link ranges, even ones read from a stored
		// string, are applied only when isLinkable is set.
		switch (span.type) {
		case emotion:
			addEmotion(sb, span.start, span.end, size,verticalAlignment);
			break;
		case emoji:
			addEmoji(sb, span.start, span.end, size,verticalAlignment);
			break;
		case email:
			if (isLinkable) {
				addEmail(activty, sender, sb, span.start, span.end);
			}
			break;
		case weburl:
			if (isLinkable) {
				addWebUrl(activty, sender, sb, span.start, span.end);
			}
			break;
		case phone:
			if (isLinkable) {
				addPhone(activty, sender, sb, span.start, span.end);
			}
			break;
		default:
			break;
		}
	}

	private static final void addWebUrl(IActivityExtender activty,
			Object sender, Spannable sb, int start, int end) {
		String url = sb.subSequence(start, end).toString();
		if (url.indexOf("://") < 0) {
			url = "http://" + url;
		}
		sb.setSpan(new UrlSpan(activty, sender, url, true,true), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static final void addPhone(IActivityExtender activty,
			Object sender, Spannable sb, int start, int end) {
		String url = "tel:" + sb.subSequence(start, end).toString();
		sb.setSpan(new UrlSpan(activty, sender, url, true,true), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static final void addEmail(IActivityExtender activty,
			Object sender, Spannable sb, int start, int end) {
		String url = "mailto:" + sb.subSequence(start, end).toString();
		sb.setSpan(new UrlSpan(activty, sender, url, true,true), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Looks up the drawable by the exact text of the range. With no entry, the text stays as
	 * typed. The bounds make a size-by-size square.
	 */
	private static final void addEmotion(Spannable sb, int start, int end,
			int size,int verticalAlignment) {
		IDrawableCreator emotionCreator = (IDrawableCreator) MsnApplicationWithCenterHub
				.getInstance().getConfigurationCenter().getEmoticons()
				.get(sb.subSequence(start, end).toString());
		if (emotionCreator != null) {
			Drawable dr = emotionCreator.createDrawable();
			dr.setBounds(0, 0, size, size);
			sb.setSpan(new ImageSpan(dr,verticalAlignment), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static final void addEmoji(Spannable sb, int start, int end,
			int size,int verticalAlignment) {
		
		// The range length picks the lookup table. A length of 4 uses the banner table, keyed by
		// the first and third code points. A length of 2 tries the number table, then the head-1F
		// table. Any other length tries three tables in turn until one returns a drawable.
		int count = end - start;
		String emojiString = sb.subSequence(start, end).toString();
		int emojiCode = emojiString.codePointAt(0);
		IDrawableCreator emojiCreator = null;
		if (count == 4) {
			emojiCreator = MsnApplicationWithCenterHub
					.getInstance()
					.getConfigurationCenter()
					.getEmojiAboutBanner(
							EmojiCodeManager.getEmojiAboutBanner(emojiCode,
									emojiString.codePointAt(2)));
		}else if (count == 2) {
			
			emojiCreator = MsnApplicationWithCenterHub
					.getInstance()
					.getConfigurationCenter()
					.getEmojiAboutNumber(
							EmojiCodeManager.getEmojiAboutNumber(emojiString.codePointAt(1),emojiCode));
			if (emojiCreator == null) {
				emojiCreator = MsnApplicationWithCenterHub
						.getInstance()
						.getConfigurationCenter()
						.getEmojiHead1F(
								EmojiCodeManager.getEmojiPosHead1F(emojiCode));
			}
		} else {

			emojiCreator = MsnApplicationWithCenterHub.getInstance()
					.getConfigurationCenter()
					.getEmojiHeadOther(EmojiCodeManager.getEmojiPosHeadOther(emojiCode));
			if(emojiCreator == null){
				emojiCreator = MsnApplicationWithCenterHub.getInstance()
						.getConfigurationCenter()
						.getEmojiHeadE(EmojiCodeManager.getEmojiPosHeadE(emojiCode));
				if(emojiCreator == null){
					emojiCreator = MsnApplicationWithCenterHub.getInstance()
							.getConfigurationCenter()
							.getEmojiHead2(EmojiCodeManager.getEmojiPosHead2(emojiCode));
				}
			}
		}
		if (emojiCreator != null) {
			Drawable dr = emojiCreator.createDrawable();
			dr.setBounds(0, 0, size, size);
			sb.setSpan(new ImageSpan(dr,verticalAlignment), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}


	
	private SpannableTextTool() {
	}

	/**
	 * The constructor used decides the mode. Passing a range string marks the text as already
	 * parsed, and omitting it makes rendering scan the text.
	 */
	public static class SpannableParseCfg {

		private Object sender;
		private int size;
		private String spannable;
		private boolean isParsed;
		private boolean isLinkable;

		public SpannableParseCfg(Object sender, int size, String spannable,
				boolean isLinkable) {
			this.sender = sender;
			this.size = size;
			this.spannable = spannable;
			this.isParsed = true;
			this.isLinkable = isLinkable;
		}

		public SpannableParseCfg(Object sender, int size, boolean isLinkable) {
			this.sender = sender;
			this.size = size;
			this.isParsed = false;
			this.isLinkable = isLinkable;
		}
	}
	
	private interface IMatcherFilter{
		boolean isMatched(String s,int start,int end);
	}
}
