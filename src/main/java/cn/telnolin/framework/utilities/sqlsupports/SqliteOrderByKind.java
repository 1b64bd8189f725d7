/*
 * The two sort directions; SqliteOrderByStructure writes their names straight into the ORDER BY
 * text.
 */
package cn.telnolin.framework.utilities.sqlsupports;

public enum SqliteOrderByKind {
    ASC,
    DESC
}
