/*
 * Renders the argument text of an SQLite LIMIT clause from an optional limit and offset, or null
 * when both are null.
 */
package cn.telnolin.framework.utilities.sqlsupports;

import cn.telnolin.framework.utilities.StringUtil;

public class SqliteLimitStructure {
    private Integer limit;
    private Integer offset;

    public SqliteLimitStructure(Integer limit, Integer offset) {
        this.limit = limit;
        this.offset = offset;
    }

    public SqliteLimitStructure(Integer limit) {
        this(limit, null);
    }

    @Override
    public String toString() {
        String ret = null;
        // An offset uses the "offset, count" form, with a missing limit written as -1, which
        // SQLite treats as no upper bound. Example: limit 10 and offset 20 give "20, 10", and
        // offset 20 alone gives "20, -1".
        if (offset != null) {
            ret = toStringWithOffset();
        } else if (limit != null) {
            ret = toStringWithoutOffset();
        }
        return ret;
    }

    private String toStringWithOffset() {
        return StringUtil.formatInvariant(SQL_LIMIT_STRING_FORMAT_HAS_OFFSET, offset, limit == null ? LIMIT_FOR_NO_LIMITATION : limit);
    }

    private String toStringWithoutOffset() {
        return StringUtil.formatInvariant(SQL_LIMIT_STRING_FORMAT_NO_OFFSET, limit);
    }

    private static final String SQL_LIMIT_STRING_FORMAT_NO_OFFSET = "%d";
    private static final String SQL_LIMIT_STRING_FORMAT_HAS_OFFSET = "%d, %d";
    private static final int LIMIT_FOR_NO_LIMITATION = -1;
}
