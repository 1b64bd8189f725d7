/*
 * Gives a typed, item-based store over one SQLite table: the public insert, update, delete and
 * fetch calls are forwarded to a CursorItemMapper, which calls back through the inner
 * MapperActions. Those callbacks reach this class's overridable hooks (columns, content values,
 * row parsing, item where-clause, pre-insert) and the raw table operations inherited from
 * SingleTableWrapperBase. Counting bypasses the mapper and runs its own aggregate query. The
 * routine identifier is always taken from the carrier handed to the constructor.
 */
package cn.telnolin.framework.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.framework.utilities.sqlsupports.SqliteLimitStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;

import java.util.List;

public abstract class DirectSingleTableStoreBase<TItem extends DataItemBase> extends SingleTableWrapperBase implements IRoutineCarrier
{
	private final IRoutineCarrier routineCarrier;
	/**
	 * Built once in the constructor around a MapperActions bound to this instance, so every mapper
	 * operation ends up in this object's hooks and table.
	 */
	private CursorItemMapper<TItem> mapper;
	
	protected DirectSingleTableStoreBase(IRoutineCarrier routineCarrier, Context context, StoreOpenHelper helper)
	{
		super(context, helper);
		
		ExceptionUtil.assertArgumentNotNull(routineCarrier, "routineCarrier");
		
		this.routineCarrier = routineCarrier;
		this.mapper = new CursorItemMapper<TItem>(new MapperActions());
	}
	
	protected final CursorItemMapper.IFetchResultBuilder<List<TItem>, TItem> getDefaultItemListBuilder()
	{
		return this.mapper.getDefaultItemListBuilder();
	}
	
	protected abstract String[] getAllColumns();
	
	/**
	 * Returns null unless a subclass overrides it; the mapper obtains the values it writes on
	 * insert and update only through this method.
	 */
	public ContentValues makeContentValuesForItem(TItem item)
	{
		return null;
	}
	
	/**
	 * The id is written only when it is positive, so a new item with a null or zero id is inserted
	 * without an id column and SQLite assigns the row id.
	 */
	protected final ContentValues buildDefaultContentValues(TItem item)
	{	
		ContentValues ret = new ContentValues();
		if(item != null)
		{
			Long id = item.getId();
			if(id != null && id > 0)
			{
				ret.put(getIdColumnName(), item.getId());
			}
		}
		return ret;
	}
	
	/**
	 * A null item gives a null where-structure, which MapperActions.update and delete turn into a
	 * result of 0 instead of touching every row.
	 */
	protected SqliteWhereStructure buildWhereStructureForItem(TItem item)
	{
		return item == null ? null : makeWhereStructureForId(item.getId());
	}
	
	/**
	 * Returns null unless a subclass overrides it; the mapper uses it to turn the current cursor
	 * row into an item.
	 */
	public TItem parseCurrentItem(Cursor cursor)
	{
		return null;
	}

	protected void onPreInsertItem(TItem item)
	{
	}
	
	public final Long insertItem(TItem item)
	{
		return this.mapper.insertItem(item);
	}
	
	public final int updateItem(TItem item)
	{
		return this.mapper.updateItem(item);
	}
	
	public final int deleteItem(TItem item)
	{
		return this.mapper.deleteItem(item);
	}
	
	public final int deleteItems(TItem items[])
	{
		return this.mapper.deleteItems(items);
	}
	
	protected final int deleteItemsByWhere(SqliteWhereStructure whereStructure)
	{
		return this.mapper.deleteItemsByWhere(whereStructure);
	}
	
	/**
	 * Passes a null where-structure, so the database delete receives no where clause and removes
	 * every row of the table.
	 */
	public int deleteAll()
	{
		return delete(null);
	}
	
	protected final <TResult> TResult fetchItems(boolean distinct, SqliteWhereStructure whereStructure, SqliteOrderByStructure orderBy, SqliteLimitStructure limit, CursorItemMapper.IFetchResultBuilder<TResult, TItem> resultBuilder)
	{
		return this.mapper.fetchItems(distinct, whereStructure, orderBy, limit, resultBuilder);
	}

	private static final String COUNT_SQL = "COUNT(*) AS _COUNT";
	public static final  String COLUMN_COUNT = "_COUNT";
	/**
	 * With grouping columns, the count is selected first and the columns follow, grouped by the
	 * same columns joined with commas: for {"a","b"} the columns are {"COUNT(*) AS
	 * _COUNT","a","b"} and GROUP BY is "a,b", so the callback receives one row per group. With no
	 * grouping columns, having is discarded, since HAVING needs a GROUP BY.
	 */
	public final void count(String[] countingColumns, SqliteWhereStructure where, String having, SqliteOrderByStructure order, SqliteLimitStructure limit, QueryCallback callback)
	{
		String groupBy = null;
		String[] columns;
		if (!EmptyUtil.isEmpty(countingColumns))
		{
			columns = new String[countingColumns.length + 1];
			columns[0] = COUNT_SQL;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < countingColumns.length; i++)
			{
				columns[i + 1] = countingColumns[i];
				if (i != 0)
				{
					sb.append(",");
				}
				sb.append(countingColumns[i]);
			}
			groupBy = sb.toString();
		}
		else
		{
			columns = new String[] { COUNT_SQL };
			having = null;
		}
		
		Cursor c = this.getDatabase().query(this.getTableName(), columns, where == null ? null : where.getClause(), where == null ? null : where.getArgs(), groupBy, having, order == null ? null : order.toString(), limit == null ? null : limit.toString());
		if(c != null)
		{
			try
			{
				// Each result row is handed to the callback before moving on; the cursor is closed
				// in finally even if the callback throws.
				if(c.moveToFirst())
				{
					do
					{
						callback.dealRecord(c);
					} while(c.moveToNext());
				}
			}
			finally
			{
				c.close();
			}
		}
	}
	
	public final int count(SqliteWhereStructure where)
	{
		return count(where, null, null);
	}
	
	public final int count(SqliteWhereStructure where, SqliteOrderByStructure order, SqliteLimitStructure limit)
	{
		// A one-element array lets the anonymous callback write the result; it stays 0 when the
		// query gives no cursor or no row.
		final int[] ret = new int[1];
		count(null, where, null, order, limit,
			new QueryCallback()
			{
				@Override
				public void dealRecord(Cursor cursor)
				{
					// No grouping columns are passed, so the query returns a single aggregate row
					// and column 0 is the COUNT(*) value.
					ret[0] = cursor.getInt(0);
				}
			});
		return ret[0];
	}
	
	protected final Cursor fetchCursor(boolean distinct, String[] columns, SqliteWhereStructure whereStructure, SqliteOrderByStructure orderBy, SqliteLimitStructure limit)
	{
		return this.mapper.fetchCursor(distinct, columns, whereStructure, orderBy, limit);
	}
	
	public final TItem fetchItemById(long id)
	{
		return this.mapper.fetchItemById(id);
	}
	
	protected final TItem fetchSingleItem(SqliteWhereStructure whereStructure, SqliteOrderByStructure orderBy, SqliteLimitStructure limit)
	{
		return this.mapper.fetchSingleItem(whereStructure, orderBy, limit);
	}
	
	@Override
	public RoutineIdentifier getRoutineIdentifier()
	{
		return this.routineCarrier.getRoutineIdentifier();
	}
	
	private class MapperActions implements CursorItemMapper.IMapperActions<TItem>
	{
		@Override
		public String[] getAllColumns()
		{
			return DirectSingleTableStoreBase.this.getAllColumns();
		}

		@Override
		public ContentValues makeContentValuesForItem(TItem item)
		{
			return DirectSingleTableStoreBase.this.makeContentValuesForItem(item);
		}

		@Override
		public SqliteWhereStructure buildWhereStructureForItem(TItem item)
		{
			return DirectSingleTableStoreBase.this.buildWhereStructureForItem(item);
		}

		@Override
		public TItem parseCurrentItem(Cursor cursor)
		{
			return DirectSingleTableStoreBase.this.parseCurrentItem(cursor);
		}

		@Override
		public void onPreInsertItem(TItem item)
		{
			DirectSingleTableStoreBase.this.onPreInsertItem(item);
		}

		@Override
		public Long insert(TItem item, ContentValues values)
		{
			// SQLiteDatabase.insert returns -1 on failure, which is reported to the mapper as null
			// rather than as a row id.
			long ret = DirectSingleTableStoreBase.this.insert(values);
			return ret < 0 ? null : ret;
		}

		@Override
		public int update(TItem item, ContentValues values, SqliteWhereStructure where)
		{
			int ret = 0;
			// A null where-structure yields 0 without calling update, so a missing item condition
			// never updates the whole table.
			if(where != null)
			{
				ret = DirectSingleTableStoreBase.this.update(values, where);
			}
			return ret;
		}

		@Override
		public int delete(TItem item, SqliteWhereStructure where)
		{
			int ret = 0;
			// As with update, a null where-structure yields 0 here instead of deleting all rows.
			if(where != null)
			{
				ret = DirectSingleTableStoreBase.this.delete(where);
			}
			return ret;
		}

		@Override
		public Cursor query(boolean distinct, String[] columns, SqliteWhereStructure whereStructure, SqliteOrderByStructure orderby, SqliteLimitStructure limit)
		{
			return DirectSingleTableStoreBase.this.query(distinct, columns, whereStructure, orderby, limit);
		}

		@Override
		public Cursor queryById(long id, String[] columns)
		{
			SqliteWhereStructure ws = DirectSingleTableStoreBase.this.makeWhereStructureForId(id);
			// Looks up the row by the id column with DISTINCT set and no ordering or limit.
			return this.query(true, columns, ws, null, null);
		}
	}

	public interface QueryCallback
	{
		void dealRecord(Cursor cursor);
	}
}
