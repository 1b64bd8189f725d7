/*
 * Wraps one table of a StoreOpenHelper's database with insert, query, update and delete calls
 * driven by SqliteWhereStructure, order and limit objects. The first call to getDatabase runs the
 * helper's per-table schema setup with the subclass's table name and schema info, so that setup
 * happens before any statement on the table. Row-id conditions are built on the id column, which
 * is "_id" unless overridden, and can be combined with a caller-given selection for
 * content-provider style access. Static SQL templates and getSetValueUpdateString help build
 * schema-upgrade statements.
 */
package cn.telnolin.framework.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.sqlsupports.SqliteLimitStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;

public abstract class SingleTableWrapperBase
{
	static final int TABLE_VERSION_START_NUMBER = 1;
	public static final String ALERT_TABLE_ADD_INTEGER_NULL  = "ALTER TABLE %s ADD COLUMN %s integer null";
	public static final String ALERT_TABLE_ADD_SMALLINT_NULL = "ALTER TABLE %s ADD COLUMN %s smallint null";
	public static final String ALERT_TABLE_ADD_TINYINT_NULL  = "ALTER TABLE %s ADD COLUMN %s tinyint null";
	public static final String ALERT_TABLE_ADD_TEXT_NULL     = "ALTER TABLE %s ADD COLUMN %s text null";
	public static final String UPDATE_TABLE_NO_QUOT          = "UPDATE %s SET %s = %s";
	public static final String UPDATE_TABLE_NO_QUOT_IS_NULL  = UPDATE_TABLE_NO_QUOT + " WHERE %s IS NULL";
	public static final String UPDATE_TABLE_NO_QUOT_IS_NOT_NULL  = UPDATE_TABLE_NO_QUOT + " WHERE %s IS NOT NULL";
	
	/**
	 * Fills the template's slots in order; for ("t", "c", 0, true) the column name also fills the
	 * WHERE slot, giving "UPDATE t SET c = 0 WHERE c IS NULL", so only null fields are
	 * overwritten.
	 */
	public static final String getSetValueUpdateString(String tableName, String setColName, int setVal, boolean onlyNullFields) {
		String str;
		if (onlyNullFields) {
			str = StringUtil.formatInvariant(UPDATE_TABLE_NO_QUOT_IS_NULL, tableName, setColName, setVal, setColName);
		} else {
			str = StringUtil.formatInvariant(UPDATE_TABLE_NO_QUOT, tableName, setColName, setVal);
		}
		return str;
	}
	
	private Context context;
	private StoreOpenHelper helper;
	/**
	 * Set after initializeDatabase completes; it is per wrapper instance, so each new wrapper runs
	 * the setup again on its first access.
	 */
	private boolean initialized;

	protected SingleTableWrapperBase(Context context, StoreOpenHelper helper)
	{
		ExceptionUtil.assertArgumentNotNull(context, "context");
		ExceptionUtil.assertArgumentNotNull(helper, "helper");

		this.context = context;
		this.helper = helper;
	}

	protected final Context getContext()
	{
		return this.context;
	}

	public abstract String getTableName();
	protected abstract TableSchemaAutomationInfo getTableSchemaAutomationInfo();

	public String getIdColumnName()
	{
		return BaseColumns._ID;
	}

	protected boolean requiresTableSchemaAutomation()
	{
		return true;
	}

	/**
	 * Synchronized so two threads calling it first cannot both start the table setup on this
	 * wrapper.
	 */
	protected final synchronized SQLiteDatabase getDatabase()
	{
		SQLiteDatabase ret = helper.getReadableDatabase();

		if (!this.initialized)
		{
			this.helper.initializeDatabase(ret, this.getTableName(), this.getTableSchemaAutomationInfo(), this.requiresTableSchemaAutomation());
			this.initialized = true;
		}

		return ret;
	}

	public final void closeDatabase()
	{
	}

	protected final Cursor query(boolean distinct, String[] columns, SqliteWhereStructure whereStructure, SqliteOrderByStructure orderBy, SqliteLimitStructure limit)
	{
		// Null order or limit objects become null strings, which SQLite treats as leaving out that
		// clause.
		return query(distinct, columns, whereStructure, orderBy == null ? null : orderBy.toString(), limit == null ? null : limit.toString());
	}
	
	/**
	 * The string form lets queryByOptionalId pass a provider's raw sortOrder and limit straight
	 * through.
	 */
	private final Cursor query(boolean distinct, String[] columns, SqliteWhereStructure whereStructure, String orderBy, String limit)
	{
		return this.getDatabase().query(distinct, this.getTableName(), columns, whereStructure == null ? null : whereStructure.getClause(),
				whereStructure == null ? null : whereStructure.getArgs(), null, null, orderBy, limit);
	}
	
	protected final int update(ContentValues values, SqliteWhereStructure whereStructure)
	{
		return this.getDatabase().update(this.getTableName(), values, whereStructure == null ? null : whereStructure.getClause(), whereStructure == null ? null : whereStructure.getArgs());
	}
	
	protected final int delete(SqliteWhereStructure whereStructure)
	{
		return this.getDatabase().delete(this.getTableName(), whereStructure == null ? null : whereStructure.getClause(), whereStructure == null ? null : whereStructure.getArgs());
	}
	
	public final long insert(ContentValues values)
	{
		return this.getDatabase().insert(this.getTableName(), null, values);
	}
	
	/**
	 * The id condition is combined with the caller's selection, so both must hold for a row to
	 * match.
	 */
	public final Cursor queryByOptionalId(Long id, boolean distinct, String[] columns, String selection, String[] selectionArgs, String sortOrder, String limit)
	{
		return query(distinct, columns, this.makeWhereStructureForOptionalId(id, selection, selectionArgs), sortOrder, limit);
	}
	
	public final int updateByOptionalId(ContentValues values, Long id, String selection, String[] selectionArgs)
	{
		return update(values, this.makeWhereStructureForOptionalId(id, selection, selectionArgs));
	}
	
	public final int deleteByOptionalId(Long id, String selection, String[] selectionArgs)
	{
		return delete(this.makeWhereStructureForOptionalId(id, selection, selectionArgs));
	}
	
	protected final SqliteWhereStructure makeWhereStructureForId(Long id)
	{
		SqliteWhereStructure ret = null;
		
		if (id != null)
		{
			String idColumn = this.getIdColumnName();
			if (idColumn != null)
			{
				// Produces a condition such as "_id=?" with the id as the bound argument; a null
				// id or a null id column gives null.
				ret = new SqliteWhereStructure(StringUtil.formatInvariant("%s=?", idColumn), id.longValue());
			}
		}
			
		return ret;
	}

	protected final SqliteWhereStructure makeWhereStructureForOptionalId(Long id, String selection, String[] selectionArgs)
	{
		// The caller's selection and arguments are always the base; for selection "name=?" with
		// args {"x"} and id 5, the result joins that with "_id=?" bound to 5 through
		// SqliteWhereStructure.concat.
		SqliteWhereStructure ret = new SqliteWhereStructure(selection, selectionArgs);
		if(id != null)
		{	
			ret = SqliteWhereStructure.concat(ret, this.makeWhereStructureForId(id));
		}
		
		return ret;
	}
}
