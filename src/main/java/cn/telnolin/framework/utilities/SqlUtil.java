/*
 * Carries "distinct" and "limit" query options as extra query parameters on a content Uri, so a
 * query's Uri can carry them to the side that runs it, and also runs a batch of SQL statements in
 * order. Each withAppend method pairs with the parse method that reads the same key back.
 */
package cn.telnolin.framework.utilities;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * TODO Figure out if we have any way to bind some params
 */
public class SqlUtil {

	private static final String URI_QUERY_KEY_DISTINCT = "[distinct]";
	private static final String URI_QUERY_KEY_LIMIT = "[limit]";

	/**
	 * Appends rather than replaces, so a second call adds a duplicate key; getQueryParameter
	 * returns the first value, so true then false still parses as true.
	 */
	public static final Uri withAppendDistinct(Uri u, boolean value) {
		Uri ret = u;
		if (u != null) {
			Uri.Builder ub = u.buildUpon();
			ub.appendQueryParameter(URI_QUERY_KEY_DISTINCT, String.valueOf(value));
			ret = ub.build();
		}
		return ret;
	}

	/**
	 * Gives false when the Uri is null or the key is absent or empty; Boolean.parseBoolean accepts
	 * "true" in any letter case and treats any other text as false.
	 */
	public static final boolean parseDistinct(Uri u) {
		boolean ret = false;
		if (u != null) {
			String str = u.getQueryParameter(URI_QUERY_KEY_DISTINCT);
			if (!EmptyUtil.isEmpty(str)) {
				ret = Boolean.parseBoolean(str);
			}
		}
		return ret;
	}

	public static final Uri withAppendLimit(Uri u, String value) {
		Uri ret = u;
		// An empty limit leaves the Uri unchanged, so parseLimit then gives null.
		if (u != null && !EmptyUtil.isEmpty(value)) {
			Uri.Builder ub = u.buildUpon();
			ub.appendQueryParameter(URI_QUERY_KEY_LIMIT, value);
			ret = ub.build();
		}
		return ret;
	}

	public static final String parseLimit(Uri u) {
		String ret = null;
		if (u != null) {
			ret = u.getQueryParameter(URI_QUERY_KEY_LIMIT);
		}
		return ret;
	}

	/**
	 * Runs each non-null statement in array order with no transaction around them; if execSQL
	 * throws, the later statements are not run and the earlier ones stay applied.
	 */
	public static final void executeScripts(SQLiteDatabase db, String[] scripts) {
		// TODO ExceptionUtil.throwIfArgumentNull
		if (db != null && scripts != null) {
			for (String sql : scripts) {
				if (sql != null) {
					db.execSQL(sql);
				}
			}
		}
	}

	private SqlUtil() {
	}

}
