/*
 * Column names for the action log table, with ALL_COLUMNS listing them in table order for queries
 * and cursor parsing.
 */
package cn.telnolin.shared.actions;

import android.provider.BaseColumns;

public interface IActionLogsColumns extends BaseColumns {
	
	/**
	 * _ID comes from BaseColumns. When adding a column, keep this array in step with the create
	 * statement and parseCurrentItem.
	 */
	final String[] ALL_COLUMNS = {
			BaseColumns._ID
			, IActionLogsColumns.EMAIL
			, IActionLogsColumns.TIME
			, IActionLogsColumns.NAME
			, IActionLogsColumns.CONTEXT
			, IActionLogsColumns.SENDER
			, IActionLogsColumns.ARGS
			, IActionLogsColumns.EXTRA
	};
	
	final static String EMAIL = "email";
	final static String TIME = "time";
	
	final static String NAME = "name";
	final static String CONTEXT = "context";
	final static String SENDER = "sender";
	final static String ARGS = "args";
	
	final static String EXTRA = "extra";
	
}
