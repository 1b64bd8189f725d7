/*
 * Persists exception log items in a single table and keeps that table bounded. saveLog inserts an
 * item and then trims old rows. fetchAll lists items newest first, optionally only those not yet
 * submitted. makeContentValuesForItem and parseCurrentItem map between items and rows using the
 * column names from IExceptionLogColumns.
 */
package cn.telnolin.shared.suites.traceback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telnolin.framework.databases.DirectSingleTableStoreBase;
import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByKind;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;

import java.util.List;

public class ExceptionLogStore extends DirectSingleTableStoreBase<ExceptionLogItem> implements IExceptionLogColumns {

	/**
	 * Number of rows kept after a trim; zero or a negative value turns trimming off.
	 */
	private final int logNumberLimitationFactor;

	public ExceptionLogStore(IRoutineCarrier carrier, Context context, StoreOpenHelper openHelper,
			int logNumberLimitationFactor) {
		super(carrier, context, openHelper);
		this.logNumberLimitationFactor = logNumberLimitationFactor;
	}

	@Override
	protected String[] getAllColumns() {
		return IExceptionLogColumns.ALL_COLUMNS;
	}

	public int deleteAll() {
		return super.deleteAll();
	}

	public List<ExceptionLogItem> fetchAll(boolean unsubmittedOnly) {
		SqliteWhereStructure where = null;
		if (unsubmittedOnly)
			where = new SqliteWhereStructure(StringUtil.formatInvariant("%s is null or %s <= 0", SUBMITTED, SUBMITTED));

		return this.fetchItems(true, where, new SqliteOrderByStructure(OCCUR_TIME, SqliteOrderByKind.DESC), null,
				getDefaultItemListBuilder());
	}

	public void saveLog(ExceptionLogItem item) {
		this.insertItem(item);
		checkCleanLogs();
	}

	// Once the log count exceeds twice the factor, only the newest "factor" logs are kept.
	public void checkCleanLogs() {
		// Trimming counts every row, ordered by id descending. With a factor of 50 the threshold
		// is 100. Once a save brings the count to 101, position 49 holds the 50th newest id, and
		// every lower id is deleted, leaving 50 rows.
		if (logNumberLimitationFactor > 0) {
			int logNumberThreshold = logNumberLimitationFactor * 2;
			Cursor cur = this.fetchCursor(true, new String[] { _ID }, (SqliteWhereStructure) null,
					new SqliteOrderByStructure(_ID, SqliteOrderByKind.DESC), null);
			if (cur.getCount() > logNumberThreshold) {
				// Position factor-1 always exists here, because the factor is positive and the row
				// count exceeds twice the factor.
				if (cur.moveToPosition(logNumberLimitationFactor - 1)) {
					long delimiter = cur.getLong(0);
					deleteItemsByWhere(new SqliteWhereStructure(StringUtil.formatInvariant("%s < ?", _ID), delimiter));
				}
			}
			// The cursor is closed whether or not rows were deleted.
			cur.close();
		}
	}

	@Override
	public ContentValues makeContentValuesForItem(ExceptionLogItem item) {
		ContentValues ret = buildDefaultContentValues(item);
		ret.put(OCCUR_TIME, item.getOccurTime());
		ret.put(THREAD_NAME, item.getThreadName());
		ret.put(EXCEPTION_TYPE, item.getExceptionType());
		ret.put(MESSAGE, item.getMessage());
		ret.put(LOG_INFO, item.getLogInfo());
		ret.put(ENV_INFO, item.getEnvInfo());
		// Stored as 1 or 0 to fit the tinyint column.
		ret.put(SUBMITTED, (item.isSubmitted() ? 1 : 0));
		return ret;
	}

	@Override
	public ExceptionLogItem parseCurrentItem(Cursor cursor) {
		long id = cursor.getLong(cursor.getColumnIndex(_ID));
		long occurTime = cursor.getLong(cursor.getColumnIndex(OCCUR_TIME));
		String threadName = cursor.getString(cursor.getColumnIndex(THREAD_NAME));
		String exceptionType = cursor.getString(cursor.getColumnIndex(EXCEPTION_TYPE));
		String message = cursor.getString(cursor.getColumnIndex(MESSAGE));
		String logInfo = cursor.getString(cursor.getColumnIndex(LOG_INFO));
		String envInfo = cursor.getString(cursor.getColumnIndex(ENV_INFO));
		// Any value above zero reads back as submitted.
		boolean submitted = cursor.getShort(cursor.getColumnIndex(SUBMITTED)) > 0;
		ExceptionLogItem ret = new ExceptionLogItem(id, occurTime, threadName, exceptionType, message, logInfo,
				envInfo, submitted);
		return ret;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected TableSchemaAutomationInfo getTableSchemaAutomationInfo() {
		return TABLE_INFO;
	}
}
