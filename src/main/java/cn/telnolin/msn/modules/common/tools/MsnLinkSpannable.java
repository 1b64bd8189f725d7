/*
 * Holds a message text and a list of typed ranges found in it (links, emoji, emotions), with end
 * positions exclusive. The ranges can be written to a compact string of "type:start,end|"
 * segments, and parse reads one segment back. checkStartPos and checkEndPos let scanners detect
 * positions already inside a recorded range, so later passes do not overlap earlier ones.
 */
package cn.telnolin.msn.modules.common.tools;

import cn.telnolin.msn.modules.chat.widgets.SpannableTypes;

import java.util.ArrayList;
import java.util.List;

public class MsnLinkSpannable {
	public static final String TYPE_SPLITTER = ":";
	public static final String POSION_SPLITTER = ",";
	public static final String SAGMENT_SPLITTER = "|";
	
	private String text;
	private List<SpannableInfo> spans;

	public MsnLinkSpannable(String text) {
		this.text = text;
	}
	public String getText(){
		return this.text;
	}
	public int length(){
		return this.text.length();
	}
	public char charAt(int index){
		return this.text.charAt(index);
	}
	public int codePointAt(int index){
		return this.text.codePointAt(index);
	}
	public int codePointCount(int beginIndex, int endIndex){
		return this.text.codePointCount(beginIndex, endIndex);
	}
	public final List<SpannableInfo> getSpans() {
		return spans;
	}
	/**
	 * Creates the list on first use. getSpans, by contrast, returns null until something has been
	 * added.
	 */
	public List<SpannableInfo> getOrCreateSpans() {
		if (spans == null) {
			synchronized (this) {
				if (spans == null) {
					spans = new ArrayList<MsnLinkSpannable.SpannableInfo>();
				}
			}
		}
		return spans;
	}
	//returns the end of the span containing pos, the text length if pos is past the end, or -1
	public int checkStartPos(int pos) {
		int ret = -1;
		if (pos >= this.length()) {
			ret = this.length();
		}else if(this.spans != null){
			for(SpannableInfo span : this.spans){
				if(pos >= span.start && pos < span.end){
					ret = span.end;
					break;
				}
			}
		}
		return ret;
	}
	/**
	 * The range test is shifted by one so it fits exclusive match ends. With span [3,8), an end of
	 * 8 or 5 gives 8, an end of 3 gives -1, and any end past the length returns the length.
	 */
	public int checkEndPos(int pos) {
		int ret = -1;
		if (pos > this.length()) {
			ret = this.length();
		}else if(this.spans != null){
			for(SpannableInfo span : this.spans){
				if(pos > span.start && pos <= span.end){
					ret = span.end;
					break;
				}
			}
		}
		return ret;
	}
	public CharSequence subSequence(int start, int end){
		return this.text.subSequence(start, end);
	}

	public void addSpannable(SpannableTypes type, int start, int end) {
		this.getOrCreateSpans().add(new SpannableInfo(type, start, end));
	}
	public void appendTo(StringBuilder sb) {
		if (this.spans != null) {
			for (SpannableInfo span : this.spans) {
				appendTo(sb, span.type, span.start, span.end);
			}
		}
	}
	/**
	 * Each segment ends with the splitter, so a span from 3 to 8 becomes its type value followed
	 * by ":3,8|", and segments can simply be concatenated.
	 */
	public static void appendTo(StringBuilder sb, SpannableTypes type,
			int start, int end) {
		sb.append(type.getValue()).append(TYPE_SPLITTER).append(start)
				.append(POSION_SPLITTER).append(end).append(SAGMENT_SPLITTER);
	}
	/**
	 * Expects one segment with the "|" already removed. A segment with no ":" or "," throws an
	 * index exception, and non-numeric positions throw NumberFormatException.
	 */
	public static SpannableInfo parse(String info) {
		String[] strs = info.split(TYPE_SPLITTER);
		SpannableTypes type = SpannableTypes.convert(strs[0]);
		String[] pos = strs[1].split(POSION_SPLITTER);
		return new SpannableInfo(type, Integer.parseInt(pos[0]),
				Integer.parseInt(pos[1]));
	}

	/**
	 * The fields are package-private and are read directly by the rendering code. end is
	 * exclusive.
	 */
	static class SpannableInfo {
		public SpannableInfo(SpannableTypes type, int start, int end) {
			this.type = type;
			this.start = start;
			this.end = end;
		}
		SpannableTypes type;
		int start;
		int end;

	}
	
}
