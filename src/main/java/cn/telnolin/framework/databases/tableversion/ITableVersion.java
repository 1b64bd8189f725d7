/*
 * Names the columns of the table that records a current version number for each named table,
 * including the inherited _ID.
 */
package cn.telnolin.framework.databases.tableversion;

import android.provider.BaseColumns;

public interface ITableVersion extends BaseColumns {
    String TABLE_NAME = "table_name";
    String CURRENT_VERSION = "current_version";
    String[] ALL_COLUMNS = new String[] {
        _ID, TABLE_NAME, CURRENT_VERSION
    };
}
