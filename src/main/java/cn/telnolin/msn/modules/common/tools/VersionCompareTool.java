/*
 * Reports whether a server version string is newer than a saved one by comparing their
 * dot-separated numeric parts from left to right.
 */
package cn.telnolin.msn.modules.common.tools;

import cn.telnolin.framework.utilities.ExceptionUtil;

public class VersionCompareTool {

	public static boolean compare(String currentNewVersionWithSave,
			String serverVersion) {
		ExceptionUtil.assertArgumentNotNull(currentNewVersionWithSave,
				"currentNewVersionWithSave is not null");
		ExceptionUtil.assertArgumentNotNull(serverVersion,
				"serverVersion is not null");

		String[] c = currentNewVersionWithSave.split("\\.");
		String[] s = serverVersion.split("\\.");

		// Missing parts count as 0. So "1.2" against "1.2.0" is equal and returns false, while
		// "1.2" against "1.10" returns true because 10 is greater than 2.
		for (int i = 0; i < Math.max(c.length, s.length); i++) {
			int current = 0, server = 0;
			// A non-numeric part leaves that side at 0. If the current part fails, the server part
			// is never parsed and also stays 0.
			try {
				current = c.length > i ? Integer.parseInt(c[i]) : 0;
				server = s.length > i ? Integer.parseInt(s[i]) : 0;
			} catch (NumberFormatException e) {
			}

			if (server > current) {
				return true;
			}
			if (server < current) {
				return false;
			}
		}
		// Equal versions are not newer, so the result is false.
		return false;
	}

}
