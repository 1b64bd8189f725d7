/*
 * Column names and the creation SQL for the accounts table, bundled into TABLE_INFO for the schema
 * automation.
 */
package cn.telnolin.messaging.contacts.data;

import android.provider.BaseColumns;

import cn.telnolin.framework.databases.TableSchemaAutomationInfo;

public interface IAccountColumns extends BaseColumns
{
	static final String TABLE_NAME = "accounts";
	static final String ACCOUNT = "account";
	static final String STATUS = "status";
	static final String ROSTER_VER = "roster_ver";
	static final String LAST_LOGIN = "last_login";
	static final String EXTRA_FLAGS = "extra_flags";
	
	/**
	 * Lists the columns in the same order as they appear in the creation statement.
	 */
	static final String[] ALL_COLUMNS = new String[] {
			_ID,
			ACCOUNT,
			STATUS,
			ROSTER_VER,
			LAST_LOGIN,
			EXTRA_FLAGS,
	};
	
	static final String TABLE_CREATTION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("
			+ _ID + " integer not null primary key autoincrement, "
			+ ACCOUNT + " text null, "
			+ STATUS + " smallint null, " // SiFang status
			+ ROSTER_VER + " text null, "
			+ LAST_LOGIN + " integer null, "
			+ EXTRA_FLAGS + " integer null"
			+ ")";
	
	/**
	 * Passes only the creation script, with null in the upgrade list, so no upgrade steps are
	 * defined for this table.
	 */
	static final TableSchemaAutomationInfo TABLE_INFO = new TableSchemaAutomationInfo(
			new String[] {
					TABLE_CREATTION,
			},
			null);
}
