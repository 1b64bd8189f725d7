/*
 * Builds the column list of an SQL ORDER BY clause. Each column maps to a direction in a
 * LinkedHashMap, so the output follows the order in which columns were first added. Adding a
 * column again replaces its direction but keeps its position. toString joins "column DIRECTION"
 * pairs with ", ", or returns null when there are no columns.
 */
package cn.telnolin.framework.utilities.sqlsupports;

import android.text.TextUtils;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SqliteOrderByStructure {
    public static final SqliteOrderByKind DEFAULT_ORDER = SqliteOrderByKind.ASC;

    /**
     * The order columns were added decides column priority in the output.
     */
    private Map<String, SqliteOrderByKind> orderbys;

    public SqliteOrderByStructure() {
        orderbys = new LinkedHashMap<>();
    }

    public SqliteOrderByStructure(String column, SqliteOrderByKind order) {
        this();
        addOrderBy(column, order);
    }

    public SqliteOrderByKind addOrderBy(String column, SqliteOrderByKind order) {
        ExceptionUtil.assertArgumentNotNull(column, "column", true);
        // A null order falls back to ASC. The previous direction for the column is returned, or
        // null if the column is new.
        SqliteOrderByKind kind = order == null ? DEFAULT_ORDER : order;
        SqliteOrderByKind ret = orderbys.put(column, kind);
        return ret;
    }

    public SqliteOrderByKind removeOrderBy(String column) {
        SqliteOrderByKind ret = null;
        if (column != null) {
            ret = orderbys.remove(column);
        }
        return ret;
    }

    @Override
    public String toString() {
        String ret = null;
        if (orderbys.size() > 0) {
            ArrayList<String> segments = new ArrayList<>();
            for (Map.Entry<String, SqliteOrderByKind> entry : orderbys.entrySet()) {
                // Example: adding ("name", DESC) and then ("id", null) renders "name DESC, id
                // ASC".
                segments.add(StringUtil.formatInvariant(SQL_ORDERBY_STRING_FORMAT_SINGLE_COLUMN, entry.getKey(), entry.getValue()));
            }
            ret = TextUtils.join(SQL_ORDERBY_STRING_COLUMNS_CONNECTOR, segments);
        }
        return ret;
    }

    private static final String SQL_ORDERBY_STRING_FORMAT_SINGLE_COLUMN = "%s %s";
    private static final String SQL_ORDERBY_STRING_COLUMNS_CONNECTOR = ", ";
}
