/*
 * Pairs a WHERE clause with its positional arguments and combines such pairs. concat wraps each
 * non-null clause in parentheses and joins them with " and ". It appends the arguments in the same
 * order so they stay aligned with the placeholders. in builds a column IN list with one
 * placeholder per argument. getArgs turns the arguments into strings for query APIs.
 */
package cn.telnolin.framework.utilities.sqlsupports;

import android.text.TextUtils;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SqliteWhereStructure {
    private String mClause;
    private Object[] mArgs;

    public SqliteWhereStructure(String whereClause, Object... whereArgs) {
        this.mClause = whereClause;
        this.mArgs = whereArgs;
    }

    public String getClause() {
        return mClause;
    }

    /**
     * Null arguments stay null entries, and a null argument array gives null.
     */
    public String[] getArgs() {
        String[] ret = null;
        if (mArgs != null) {
            int l = mArgs.length;
            ret = new String[l];
            for (int i = 0; i < l; i++) {
                Object o = mArgs[i];
                if (o != null) {
                    ret[i] = o.toString();
                }
            }
        }
        return ret;
    }

    /**
     * Example: concat of ("a=?", 1) and ("b=?", 2) gives "(a=?) and (b=?)" with arguments [1, 2].
     * Null structures are skipped, and a structure with a null clause still adds its arguments.
     */
    public static SqliteWhereStructure concat(SqliteWhereStructure... wheres) {
        ArrayList<String> clauses = new ArrayList<>();
        ArrayList<Object> args = new ArrayList<>();
        for (SqliteWhereStructure where : wheres) {
            if (where != null) {
                if (where.mClause != null) {
                    clauses.add(StringUtil.formatInvariant(SQL_WHERE_CONJUNCTION_FORMAT, where.mClause));
                }
                if (where.mArgs != null) {
                    args.addAll(Arrays.asList(where.mArgs));
                }
            }
        }
        // With no clauses the result is an empty string rather than null.
        String clause = TextUtils.join(SQL_WHERE_CONNECTOR, clauses.toArray());
        Object[] arg = args.toArray();
        return new SqliteWhereStructure(clause, arg);
    }

    /**
     * Example: in("id", {1, 2, 3}) gives "id in(?,?,?)" with those three arguments; an empty array
     * gives "id in()".
     */
    public static SqliteWhereStructure in(String colName, Object[] args) {
        ExceptionUtil.assertArgumentNotNull(args, "where args");
        StringBuilder sb = new StringBuilder();
        sb.append(colName).append(" in(");
        int N = args.length;
        for (int i = 0; i < N; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        sb.append(")");
        return new SqliteWhereStructure(sb.toString(), args);
    }

    private static final String SQL_WHERE_CONJUNCTION_FORMAT = "(%s)";
    private static final String SQL_WHERE_CONNECTOR = " and ";
}
