/*
 * Column names for the per-user latest-stream table; ALL_COLUMNS is the full projection, with _id
 * first.
 */
package cn.telnolin.msn.modules.stream.database;

public interface IStreamLatestColumns {
	public static final String USERID = "userid";
	public static final String LATEST = "latest";

	public static final String[] ALL_COLUMNS = new String[] { "_id", USERID,
			LATEST };
}
