/*
 * Persists action log records in a single SQLite table named actionLogs. On insert it maps
 * ActionLogItem fields to columns, and on read it maps cursor rows back to items. The create
 * statement is wrapped in TABLE_INFO, which the base store obtains through
 * getTableSchemaAutomationInfo. getTableName and getAllColumns likewise feed the base class
 * queries. SharedActionBase.logAction reaches this store through the storage center and calls
 * insertActionLog, while fetchAll and deleteAll read or clear every row.
 */
package cn.telnolin.shared.actions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import cn.telnolin.framework.databases.DirectSingleTableStoreBase;
import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;

import java.util.List;

public class ActionLogsStore extends DirectSingleTableStoreBase<ActionLogItem> implements IActionLogsColumns {
	
	public static final String TABLE_NAME = "actionLogs";
	
	/**
	 * Column order matches ALL_COLUMNS, and _ID autoincrements, so inserted items carry a null id.
	 * Email, time, name and context are not null, so an item missing any of them fails the insert;
	 * sender, args and extra may be null.
	 */
	public static final String TABLE_ACTIOIN_LOGS_CREATE = String.format("CREATE TABLE IF NOT EXISTS %s (%s integer not null primary key autoincrement, %s text not null, %s integer not null, %s text not null, %s text not null, %s text null, %s text null, %s text null)"
			, TABLE_NAME
			, _ID
			, EMAIL
			, TIME
			, NAME
			, CONTEXT
			, SENDER
			, ARGS
			, EXTRA);
	
	public static final TableSchemaAutomationInfo TABLE_INFO;
	
	static {
		// The create statement uses IF NOT EXISTS, so running it against an existing database
		// leaves the table and its rows as they are.
		TABLE_INFO = new TableSchemaAutomationInfo(new String[] {TABLE_ACTIOIN_LOGS_CREATE}, null);
	}

	public ActionLogsStore(IRoutineCarrier routineCarrier, Context context, StoreOpenHelper helper) {
		super(routineCarrier, context, helper);
	}

	@Override
	protected String[] getAllColumns() {
		return ALL_COLUMNS;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected TableSchemaAutomationInfo getTableSchemaAutomationInfo() {
		return TABLE_INFO;
	}

	@Override
	public ContentValues makeContentValuesForItem(final ActionLogItem item) {
		// Starts from the base class values for the item, then adds every column other than _ID.
		ContentValues ret = buildDefaultContentValues(item);
		ret.put(IActionLogsColumns.EMAIL, item.getEmail());
		ret.put(IActionLogsColumns.TIME, item.getTime());
		ret.put(IActionLogsColumns.NAME, item.getName());
		ret.put(IActionLogsColumns.CONTEXT, item.getContext());
		ret.put(IActionLogsColumns.SENDER, item.getSender());
		ret.put(IActionLogsColumns.ARGS, item.getArgs());
		ret.put(IActionLogsColumns.EXTRA, item.getExtra());
		return ret;
	}

	@Override
	public ActionLogItem parseCurrentItem(Cursor cursor) {
		// Columns are looked up by name, so the cursor must have been queried with these columns
		// (ALL_COLUMNS); otherwise getColumnIndex returns -1.
		long id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		String email = cursor.getString(cursor.getColumnIndex(IActionLogsColumns.EMAIL));
		long time = cursor.getLong(cursor.getColumnIndex(IActionLogsColumns.TIME));
		String name = cursor.getString(cursor.getColumnIndex(IActionLogsColumns.NAME));
		String context = cursor.getString(cursor.getColumnIndex(IActionLogsColumns.CONTEXT));
		String sender = cursor.getString(cursor.getColumnIndex(IActionLogsColumns.SENDER));
		String args = cursor.getString(cursor.getColumnIndex(IActionLogsColumns.ARGS));
		String extra = cursor.getString(cursor.getColumnIndex(IActionLogsColumns.EXTRA));
		return new ActionLogItem(Long.valueOf(id), email, time, name, context, sender, args, extra);
	}
	
	public List<ActionLogItem> fetchAll() {
		return fetchItems(true, null, null, null, getDefaultItemListBuilder());
	}
	
	public int deleteAll() {
		return super.deleteAll();
	}
	
	public Long insertActionLog(final ActionLogItem item) {
		return insertItem(item);
	}

}
