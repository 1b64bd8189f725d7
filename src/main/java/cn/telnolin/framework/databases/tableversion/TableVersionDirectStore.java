/*
 * Single-table store that keeps a version number per table name, in a table called "tables". It
 * maps TableVersionItem objects to rows and back by column name, and looks a row up by table name.
 */
package cn.telnolin.framework.databases.tableversion;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telnolin.framework.databases.DirectSingleTableStoreBase;
import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;

public class TableVersionDirectStore
extends DirectSingleTableStoreBase<TableVersionItem>
implements ITableVersion {
    public TableVersionDirectStore(IRoutineCarrier routineCarrier, Context context,
            StoreOpenHelper helper) {
        super(routineCarrier, context, helper);
    }

    @Override
    protected String[] getAllColumns() {
        return ALL_COLUMNS;
    }

    @Override
    public String getTableName() {
        // Physical table name; it is also used in the CREATE TABLE script below.
        return "tables";
    }

    @Override
    protected TableSchemaAutomationInfo getTableSchemaAutomationInfo() {
        return new TableSchemaAutomationInfo(new String[] {
            String.format("CREATE TABLE IF NOT EXISTS %s (" +
                    "%s integer not null primary key autoincrement, " +
                    "%s text not null, " +
                    "%s integer not null)",
                    getTableName(),
                    _ID,
                    TABLE_NAME,
                    CURRENT_VERSION)
        }, null);
    }

    @Override
    protected boolean requiresTableSchemaAutomation() {
        return false;
    }

    @Override
    public ContentValues makeContentValuesForItem(TableVersionItem item) {
        // Begins with the id only when it is positive, then always adds the name and version. The
        // item must not be null, because item.getName() is called on it directly.
        ContentValues ret = buildDefaultContentValues(item);
        ret.put(TABLE_NAME, item.getName());
        ret.put(CURRENT_VERSION, item.getVersion());
        return ret;
    }

    @Override
    public TableVersionItem parseCurrentItem(Cursor cursor) {
        // Looks up each column by name, so the order of the projection does not matter.
        // getColumnIndex returns -1 when a column is missing from the cursor.
        long id = cursor.getLong(cursor.getColumnIndex(_ID));
        String name = cursor.getString(cursor.getColumnIndex(TABLE_NAME));
        int version = cursor.getInt(cursor.getColumnIndex(CURRENT_VERSION));
        return new TableVersionItem(id, name, version);
    }

    /**
     * Matches rows on "table_name=?" with the name passed as a bound argument rather than written
     * into the SQL, and returns a single item with no ordering or limit.
     */
    public TableVersionItem getTableVersion(String tableName) {
        ExceptionUtil.assertArgumentNotNull(tableName, "tableName", true);
        SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant(
                "%s=?", TABLE_NAME), tableName);
        return fetchSingleItem(where, null, null);
    }
}
