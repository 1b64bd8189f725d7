/*
 * Stores a hash, a length and a timestamp for each remote URL in a SQLite table named
 * file_addition, converting between rows and RemoteFileAdditionItem. Lookups go by exact URL.
 * insertOrUpdate adds a row only when the URL has none yet.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telnolin.framework.databases.DirectSingleTableStoreBase;
import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.sqlsupports.SqliteLimitStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;

import java.util.List;

public class RemoteFileAdditionStore extends DirectSingleTableStoreBase<RemoteFileAdditionItem> implements IRemoteFileAdditionColumns {

	public RemoteFileAdditionStore(IRoutineCarrier routineCarrier, Context context, StoreOpenHelper openHelper) {
		super(routineCarrier, context, openHelper);
	}

	@Override
	public String getTableName() {
		return "file_addition";
	}

	@Override
	protected TableSchemaAutomationInfo getTableSchemaAutomationInfo() {
		return IRemoteFileAdditionColumns.TABLE_INFO;
	}

	@Override
	protected String[] getAllColumns() {
		return ALL_COLUMNS;
	}

	@Override
	public ContentValues makeContentValuesForItem(RemoteFileAdditionItem item) {
		// These four columns, plus the defaults from buildDefaultContentValues, are the ones
		// parseCurrentItem reads back.
		ContentValues ret = buildDefaultContentValues(item);
		ret.put("url", item.getUrl());
		ret.put("hash", item.getHash());
		ret.put("length", item.getLength());
		ret.put("timestamp", item.getTimestamp());
		return ret;
	}

	@Override
	public RemoteFileAdditionItem parseCurrentItem(Cursor cursor) {
		// Each value is read by column name rather than by position, so the order of ALL_COLUMNS
		// does not matter here.
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		String url = cursor.getString(cursor.getColumnIndex("url"));
		String hash = cursor.getString(cursor.getColumnIndex("hash"));
		long length = cursor.getLong(cursor.getColumnIndex("length"));
		long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
		return new RemoteFileAdditionItem(id, url, hash, length, timestamp) ;
	}

	private List<RemoteFileAdditionItem> queryAdditions(SqliteWhereStructure where, SqliteOrderByStructure order,
			SqliteLimitStructure limit) {
		return fetchItems(false, where, order, limit, getDefaultItemListBuilder());
	}

	public RemoteFileAdditionItem fetchByUrl(String url) {
		// A null URL fails the argument check instead of being queried. The limit of 1 means only
		// the first matching row is read, even if several rows share a URL.
		ExceptionUtil.assertArgumentNotNull(url, "url");
		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant("%s=?", "url"), url);
		SqliteLimitStructure limit = new SqliteLimitStructure(1);
		List<RemoteFileAdditionItem> list = queryAdditions(where, null, limit);
		return EmptyUtil.isEmpty(list) ? null : list.get(0);
	}

	public RemoteFileAdditionItem insertOrUpdate(String url, String hash, long length, long timestamp) {
		// If a row for the URL exists, it is returned as stored, and the given hash, length and
		// timestamp are not written. Otherwise a new item is inserted and returned.
		RemoteFileAdditionItem ret = fetchByUrl(url);
		if(ret == null) {
			ret = new RemoteFileAdditionItem(url, hash, length, timestamp);
			insertItem(ret);
		}
		return ret;
	}

}
