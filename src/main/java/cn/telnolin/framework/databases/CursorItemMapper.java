/*
 * Maps data items to database rows and back, delegating the actual storage calls to an
 * IMapperActions supplied at construction. Writes turn an item into ContentValues and pass it to
 * insert, update or delete with a where structure built for that item. Reads run a query through
 * the actions, then walk the cursor, parsing each row and feeding it to an IFetchResultBuilder
 * that decides the shape of the result, a list by default. Every fetch method closes the cursor it
 * reads, including cursors passed in by the caller.
 */
package cn.telnolin.framework.databases;

import android.content.ContentValues;
import android.database.Cursor;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.sqlsupports.SqliteLimitStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide some tools to map from cursor to item or list of items and vice versa.
 */
public class CursorItemMapper<TItem extends DataItemBase> {

    /**
     * Required collaborator, checked non-null in the constructor, that performs every database
     * call and row conversion.
     */
    private IMapperActions<TItem> mapperActions;

    protected CursorItemMapper(IMapperActions<TItem> mapperActions) {
        ExceptionUtil.assertArgumentNotNull(mapperActions, "mapperActions");
        this.mapperActions = mapperActions;
    }

    /**
     * Each fetch calls initialResult, which makes a new ArrayList, so this one builder instance
     * can be reused across fetches without results mixing.
     */
    private IFetchResultBuilder<List<TItem>, TItem> itemListBuilder = new IFetchResultBuilder<List<TItem>, TItem>() {
        @Override
        public List<TItem> initialResult() {
            List<TItem> ret = new ArrayList<TItem>();
            return ret;
        }

        @Override
        public void addResultItem(List<TItem> result, TItem item) {
            result.add(item);
        }
    };

    public final IFetchResultBuilder<List<TItem>, TItem> getDefaultItemListBuilder() {
        return itemListBuilder;
    }

    /**
     * Runs onPreInsertItem, builds values and inserts; when the actions return null values nothing
     * is inserted and null is returned, and a non-null row id is written back through setId, which
     * can fire the item's id-changed listeners.
     */
    public final Long insertItem(TItem item) {
        ExceptionUtil.assertArgumentNotNull(item, "item");
        Long ret = null;
        if (item != null) {
            mapperActions.onPreInsertItem(item);
            ContentValues values = mapperActions.makeContentValuesForItem(item);
            if (values != null) {
                ret = mapperActions.insert(
                        item,
                        values);
                if (ret != null) {
                    item.setId(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Returns the updated row count, or 0 without touching the database when no values are
     * produced; the row is selected by the where structure built for the item.
     */
    public final int updateItem(TItem item) {
        ExceptionUtil.assertArgumentNotNull(item, "item");
        int ret = 0;
        ContentValues values = mapperActions.makeContentValuesForItem(item);
        if (values != null) {
            ret =
                    mapperActions
                            .update(
                                    item,
                                    values,
                                    mapperActions.buildWhereStructureForItem(item));
        }
        return ret;
    }

    public final int deleteItem(TItem item) {
        ExceptionUtil.assertArgumentNotNull(item, "item");
        return mapperActions.delete(
                item,
                mapperActions.buildWhereStructureForItem(item));
    }

    /**
     * Deletes one item at a time and sums the counts; for example, three items matching 1, 0 and 1
     * rows return 2.
     */
    public final int deleteItems(TItem[] items) {
        ExceptionUtil.assertArgumentNotNull(items, "items");
        int ret = 0;
        for (TItem item : items) {
            ret += deleteItem(item);
        }
        return ret;
    }

    /**
     * Passes a null item, so the delete action must rely on the where structure alone.
     */
    public final int deleteItemsByWhere(SqliteWhereStructure whereStructure) {
        return mapperActions.delete(
                null,
                whereStructure);
    }

    /**
     * A null cursor gives the builder's initial result unchanged; otherwise every row from the
     * first on is parsed and added, and the cursor is closed in finally even if parsing throws.
     */
    public final <TResult> TResult fetchItemsFromCursor(Cursor cursor,
            IFetchResultBuilder<TResult, TItem> resultBuilder) {
        ExceptionUtil.assertArgumentNotNull(resultBuilder, "resultBuilder");
        TResult ret = resultBuilder.initialResult();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        TItem item = mapperActions.parseCurrentItem(cursor);
                        resultBuilder.addResultItem(
                                ret,
                                item);
                    }
                    while (cursor.moveToNext());
                }
            }
            finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Parses only the first row and ignores the rest; an empty or null cursor gives null.
     */
    public final TItem fetchSingleItemFromCursor(Cursor cursor) {
        TItem ret = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ret = mapperActions.parseCurrentItem(cursor);
                }
            }
            finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Always queries all columns from the actions, so parseCurrentItem sees the full row.
     */
    public final <TResult> TResult fetchItems(boolean distinct, SqliteWhereStructure whereStructure,
            SqliteOrderByStructure orderBy, SqliteLimitStructure limit,
            IFetchResultBuilder<TResult, TItem> resultBuilder) {
        ExceptionUtil.assertArgumentNotNull(resultBuilder, "resultBuilder");
        Cursor cursor =
                fetchCursor(
                        distinct,
                        mapperActions.getAllColumns(),
                        whereStructure, // where
                        orderBy, // orderBy
                        limit
                        );
        return fetchItemsFromCursor(
                cursor,
                resultBuilder);
    }

    /**
     * Returns an open cursor that the caller must close, unlike the fetch methods.
     */
    public final Cursor fetchCursor(boolean distinct, String[] columns, SqliteWhereStructure where,
            SqliteOrderByStructure orderBy, SqliteLimitStructure limit) {
        return mapperActions.query(
                distinct,
                columns,
                where,
                orderBy,
                limit
                );
    }

    public final TItem fetchItemById(long id) {
        Cursor cursor = mapperActions.queryById(id, mapperActions.getAllColumns());
        return fetchSingleItemFromCursor(cursor);
    }

    /**
     * Queries with distinct set to true; the limit is left to the caller, and only the first
     * returned row becomes the result.
     */
    public final TItem fetchSingleItem(SqliteWhereStructure where, SqliteOrderByStructure orderBy,
            SqliteLimitStructure limit) {
        Cursor cursor = fetchCursor(
                true,
                mapperActions.getAllColumns(),
                where,
                orderBy,
                limit);
        return fetchSingleItemFromCursor(cursor);
    }

    /**
     * Strategy for collecting rows: initialResult creates the container and addResultItem appends
     * one parsed item to it.
     */
    public static interface IFetchResultBuilder<TResult, TItem> {
        public TResult initialResult();

        public void addResultItem(TResult ret, TItem data);
    }

    /**
     * Operations the mapper needs from a concrete store; the mapper calls them in a fixed order
     * for each write and never touches the database itself.
     */
    public static interface IMapperActions<TItem> {
        public void onPreInsertItem(TItem item);

        public ContentValues makeContentValuesForItem(TItem item);

        public Long insert(TItem item, ContentValues values);

        public int update(TItem item, ContentValues values, SqliteWhereStructure whereStructure);

        public SqliteWhereStructure buildWhereStructureForItem(TItem item);

        public Cursor query(boolean distinct, String[] columns, SqliteWhereStructure whereStructure,
                SqliteOrderByStructure orderBy, SqliteLimitStructure limit);

        public Cursor queryById(long id, String[] columns);

        public int delete(TItem item, SqliteWhereStructure whereStructure);

        public TItem parseCurrentItem(Cursor cursor);

        public String[] getAllColumns();
    }

}
