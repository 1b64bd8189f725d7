/*
 * Reads one attribute from a context's theme and returns the resource ID it refers to. It falls
 * back to the caller's default when the context, its theme or the attribute itself is absent.
 */
package cn.telnolin.framework.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ResourceUtil {

	/**
	 * Gives null when the context or its theme is null; otherwise a one-entry TypedArray that the
	 * caller must recycle.
	 */
	private static final TypedArray obtainAttributesFromTheme(Context c, int resId) {
		TypedArray ret = null;
		if (c != null) {
			Resources.Theme theme = c.getTheme();
			if (theme != null) {
				int[] resIds = new int[] { resId };
				ret = theme.obtainStyledAttributes(resIds);
			}
		}
		return ret;
	}

	public static final int obtainResIdFromTheme(Context c, int themeResId, int defaultValue) {
		int ret = defaultValue;
		TypedArray a = obtainAttributesFromTheme(c, themeResId);
		// TODO Is this the right way to determine this thing is a reference to resource?
		if (a != null) {
			try {
				// A count of zero means the theme does not define the attribute, so the default is
				// kept.
				if (a.getIndexCount() > 0) {
					ret = a.getResourceId(0, defaultValue);
				}
			}
			finally {
				// Recycling in finally returns the array to the framework even if the lookup
				// throws.
				a.recycle();
			}
		}
		return ret;
	}

	private ResourceUtil() {
	}

}
