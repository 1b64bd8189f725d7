/*
 * Keeps one latest-stream value per user in a single SQLite table, built on the framework's
 * single-table store base. The static schema and column list reach the base class through the
 * overridden hooks. makeContentValuesForItem and parseCurrentItem map items to rows and back.
 * insertStreamLatestItem first looks up the user's row through getLatestStream, updates that row
 * in place, and inserts only when none exists. So as long as writes go through it, each user has
 * one row, even though the schema itself does not make userid unique.
 */
package cn.telnolin.msn.modules.stream.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telnolin.framework.databases.DirectSingleTableStoreBase;
import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;
import cn.telnolin.msn.modules.stream.StreamLatestItem;

public class StreamLatestStore extends
		DirectSingleTableStoreBase<StreamLatestItem> implements
		IStreamLatestColumns {
	public static final String TABLE_NAME = "stream_latest";

	/**
	 * Every column is NOT NULL, so SQLite rejects a row whose user id or latest value is null. IF
	 * NOT EXISTS lets the statement run again on an existing database without error.
	 */
	public static final String TABLE_STREAM_LATEST_CREATE = String.format(
			"CREATE TABLE IF NOT EXISTS %s ("
					+ "%s integer not null primary key autoincrement,"
					+ " %s text not null," + " %s text not null" + ")",
			TABLE_NAME, "_id", USERID, LATEST);

	/**
	 * Wraps the create statement so the base class can apply the schema. The second argument is
	 * passed as null.
	 */
	public static final TableSchemaAutomationInfo TABLE_INFO = new TableSchemaAutomationInfo(
			new String[] { TABLE_STREAM_LATEST_CREATE }, null);

	public StreamLatestStore(IRoutineCarrier routineCarrier, Context context,
			StoreOpenHelper helper) {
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
	public ContentValues makeContentValuesForItem(
			StreamLatestItem streamLatestItem) {
		// Begins with the base class's default values for the item, then adds the two text columns
		// named in ALL_COLUMNS.
		ContentValues ret = buildDefaultContentValues(streamLatestItem);
		ret.put(USERID, streamLatestItem.getUserID());
		ret.put(LATEST, streamLatestItem.getLatest());
		return ret;
	}

	@Override
	public StreamLatestItem parseCurrentItem(Cursor cursor) {
		// Columns are looked up by name, so the cursor must project _id, userid and latest, as
		// ALL_COLUMNS does. A missing column gives index -1 and the getter fails.
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		String userid = cursor.getString(cursor.getColumnIndex(USERID));
		String latest = cursor.getString(cursor.getColumnIndex(LATEST));
		return new StreamLatestItem(id,userid, latest);

	}

	/**
	 * find the stored latest stream record of the given user
	 * 
	 * @param userid,
	 *            the given user id
	 * @return the stored item, or null if none
	 */
	public StreamLatestItem getLatestStream(String userid) {
		// Binds the user id as the single ? parameter of the clause userid=? instead of
		// concatenating it into the SQL.
		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant(
				"%s=?", USERID), userid);
		StreamLatestItem ret = this.fetchSingleItem(where, null, null);
		return ret;
	}

	/**
	 * Exposes the base class's deleteAll as a public method and passes its result straight back.
	 */
	public int deleteAll() {
		return super.deleteAll();
	}

	/**
	 * replace the stream
	 * 
	 * @param streamlatestitem
	 *            StreamLatestItem
	 * @return Long 0 when an existing item of the user was updated; otherwise
	 *         the result of inserting the item
	 */
	public Long insertStreamLatestItem(StreamLatestItem streamlatestitem) {
		// Stays 0 on the update path, so callers get no row id back when an existing row was
		// replaced.
		Long ret = 0l;
		StreamLatestItem fromDatabase = null;
		if (streamlatestitem != null) {
			String userid = streamlatestitem.getUserID();
			// Looks up the user's stored row first, so the method replaces that row instead of
			// adding a second one for the same user.
			fromDatabase = this.getLatestStream(userid);
		}

		if (fromDatabase != null) {
			// Only the latest value is copied onto the stored item. Its _id and user id stay as
			// read, so updateItem writes to the existing row.
			fromDatabase.setLatest(streamlatestitem.getLatest());
			// update
			this.updateItem(fromDatabase);
		} else {
			// No stored row for this user: insert the passed item and return whatever insertItem
			// returns.
			ret = this.insertItem(streamlatestitem);
		}
		return ret;

	}

}
