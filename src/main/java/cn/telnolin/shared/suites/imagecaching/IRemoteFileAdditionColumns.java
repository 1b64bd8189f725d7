/*
 * Defines the file_addition table, which records a url with its hash, length and timestamp, each
 * of them nullable. It has a create statement and no upgrade steps.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.provider.BaseColumns;

import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.StringUtil;

public interface IRemoteFileAdditionColumns extends BaseColumns {
	public static final String TABLE_NAME = "file_addition";

	public static final String URL = "url";
	public static final String HASH = "hash";
	public static final String LENGTH = "length";
	public static final String TIMESTAMP = "timestamp";

	public final static String[] ALL_COLUMNS = { // Base
		_ID, URL, HASH, LENGTH, TIMESTAMP };

	/**
	 * The argument order in the format call must match the placeholders: id, url, hash, length,
	 * timestamp.
	 */
	public static final String TABLE_FILE_ADDITION_CREATE = StringUtil
			.formatInvariant(
					"CREATE TABLE IF NOT EXISTS %s (%s integer not null primary key autoincrement, %s text null, %s text null, %s integer null, %s integer null)",
					TABLE_NAME, _ID, URL, HASH, LENGTH, TIMESTAMP);

	public static final TableSchemaAutomationInfo TABLE_INFO = new TableSchemaAutomationInfo(new String[] { TABLE_FILE_ADDITION_CREATE },
			null);
}
