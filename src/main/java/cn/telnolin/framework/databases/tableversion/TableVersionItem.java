/*
 * Holds one table name and its version number, on top of the id kept by DataItemBase. Both fields
 * can be changed after construction.
 */
package cn.telnolin.framework.databases.tableversion;

import cn.telnolin.framework.databases.DataItemBase;

public class TableVersionItem extends DataItemBase {
    private String name;
    private int version;

    public TableVersionItem(Long id, String name, int version) {
        super(id);
        this.name = name;
        this.version = version;
    }

    /**
     * For a record not yet stored: the id is null, so buildDefaultContentValues leaves it out and
     * the database assigns one.
     */
    public TableVersionItem(String name, int version) {
        this(null, name, version);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }
}
