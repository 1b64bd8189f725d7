/*
 * Formats strings with a fixed framework locale and does a null-tolerant regex replace.
 */
package cn.telnolin.framework.utilities;

import cn.telnolin.framework.FrameworkConstants;

public class StringUtil {
	
	// TODO Is this correct?
	public static final String formatInvariant(String format, Object... args) {
		return String.format(FrameworkConstants.Application.LOCALE_SYSTEM_STRING_FORMAT, format, args);
	}
	
	public static final String replaceAll(String template,String src,String desc){
		String ret = null;
		if (template != null) {
			// String.replaceAll treats src as a regular expression and desc as a replacement
			// pattern, so "$" and "\" in desc are special.
			ret = template.replaceAll(src,desc);
		}
		return ret;
	}
	
	private StringUtil() {
	}
	
}
