/*
 * Stores drafts in the drafts table through the single-table base store, taking its table name,
 * schema and column list from IDraftContentColumns. makeContentValuesForItem and parseCurrentItem
 * convert between DraftContentItem and a row in each direction. The two lookups narrow rows by the
 * owner and target pair: one returns the newest matching draft, and the other deletes all matching
 * drafts.
 */
package cn.telnolin.msn.core.data;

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
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByKind;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;

import java.util.List;

/**
 * “草稿”數據獲取器。
 * 
 */
public class DraftContentStore
		extends
		DirectSingleTableStoreBase<DraftContentItem> implements
		IDraftContentColumns {
	public DraftContentStore(IRoutineCarrier routineCarrier, Context context,
			StoreOpenHelper openHelper) {
		super(routineCarrier, context, openHelper);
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
	protected String[] getAllColumns() {
		return ALL_COLUMNS;
	}

	@Override
	public ContentValues makeContentValuesForItem(DraftContentItem item) {
		// The base-built values come first, and the four draft columns are then added under the
		// same names the create statement declares.
		ContentValues ret = buildDefaultContentValues(item);
		ret.put(OWNER, item.getOwner());
		ret.put(TARGET, item.getTarget());
		ret.put(CONTENT, item.getContent());
		ret.put(TIMESTAMP, item.getTimestamp());
		return ret;
	}

	@Override
	public DraftContentItem parseCurrentItem(Cursor cursor) {
		// Every column read here must be present in the cursor, because getColumnIndex returns -1
		// for a missing one.
		long id = cursor.getLong(cursor.getColumnIndex(_ID)), owner = cursor
				.getLong(cursor.getColumnIndex(OWNER));
		String target = cursor.getString(cursor.getColumnIndex(TARGET)), cotent = cursor
				.getString(cursor.getColumnIndex(CONTENT));
		// TIMESTAMP is declared nullable, and what Cursor.getLong gives for a null value is left
		// to the cursor implementation.
		long time = cursor.getLong(cursor.getColumnIndex(TIMESTAMP));
		return new DraftContentItem(id, owner, target, cotent, time);
	}

	private List<DraftContentItem> queryMessages(SqliteWhereStructure where,
			SqliteOrderByStructure order, SqliteLimitStructure limit) {
		return fetchItems(false, where, order, limit,
				getDefaultItemListBuilder());

	}

	/**
	 * 根据用户获取最后一条未发送的对话草稿。
	 */
	public DraftContentItem getLastDraftByTarget(long owner, String target) {
		// A null target is rejected up front because it would be bound as a query argument.
		ExceptionUtil.assertArgumentNotNull(target, "target");
		DraftContentItem ret = null;
		// Owner and target are bound as ? arguments rather than placed into the SQL text.
		SqliteWhereStructure where = new SqliteWhereStructure(
				StringUtil.formatInvariant("%s=? and %s=?", OWNER, TARGET),
				owner, target);
		// Ordering by _ID descending with a limit of 1 picks the last inserted matching row. That
		// row is not necessarily the one with the latest TIMESTAMP value.
		SqliteOrderByStructure order = new SqliteOrderByStructure(_ID, SqliteOrderByKind.DESC);
		SqliteLimitStructure limit = new SqliteLimitStructure(
				Integer.valueOf(1));
		List<DraftContentItem> list = queryMessages(where, order, limit);
		// No matching row leaves ret null, so callers must handle a null result.
		if (!EmptyUtil.isEmpty(list)) {
			ret = list.get(0);
		}
		return ret;
	}

	/**
	 * 根据用户删除草稿。
	 */
	public int deleteDraftByTarget(long owner, String target) {
		ExceptionUtil.assertArgumentNotNull(target, "target");
		SqliteWhereStructure where = new SqliteWhereStructure(
				StringUtil.formatInvariant("%s=? and %s=?", OWNER, TARGET),
				owner, target);
		// Every row for this owner and target is removed, and the base delete's result is returned
		// as is.
		return this.delete(where);
	}
}
