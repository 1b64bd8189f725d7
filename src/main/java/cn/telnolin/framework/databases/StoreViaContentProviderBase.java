/*
 * Stores and loads items through Android's ContentResolver instead of opening a database directly.
 * Each public or protected data method hands off to a CursorItemMapper, which calls back into the
 * inner MapperActions. MapperActions passes column lists, value building, where building and
 * cursor parsing to the subclass hooks, and turns insert, update, delete and query into
 * ContentResolver calls on URIs built from getBaseContentUri. Subclasses must supply the base URI,
 * the column list and the URI check, and normally override the hooks whose defaults return null.
 */
package cn.telnolin.framework.databases;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.SqlUtil;
import cn.telnolin.framework.utilities.sqlsupports.SqliteLimitStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;

import java.util.List;

public abstract class StoreViaContentProviderBase<TItem extends DataItemBase> {
    /**
     * Kept so that every operation asks the context for its ContentResolver at call time rather
     * than caching one.
     */
    private final Context context;
    /**
     * Holds the shared create, read, update and delete logic, and calls back into this store
     * through the MapperActions instance built in the constructor.
     */
    private CursorItemMapper<TItem> mapper;

    protected StoreViaContentProviderBase(Context context) {
        ExceptionUtil.assertArgumentNotNull(context, "context");

        this.context = context;
        mapper = new CursorItemMapper<TItem>(new MapperActions());
    }

    protected abstract Uri getBaseContentUri();

    protected final ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    /**
     * Adds the item's id to the base URI when one is known, so base plus id 42 gives base/42. A
     * null item or a null id gives the bare base URI, which is what insert uses for a new item.
     */
    public Uri getContentUri(TItem item) {
        Uri ret = getBaseContentUri();
        if (item != null) {
            Long id = item.getId();
            if (id != null) {
                ret = ContentUris.withAppendedId(ret, id);
            }
        }
        return ret;
    }

    /**
     * Behaves like getContentUri, but from a raw id. A null id again yields the base URI.
     */
    public Uri getContentUriById(Long id) {
        Uri ret = getBaseContentUri();
        if (id != null) {
            ret = ContentUris.withAppendedId(getBaseContentUri(), id);
        }
        return ret;
    }

    /**
     * Column name used by buildDefaultContentValues when it writes an item's id; subclasses may
     * override it.
     */
    public String getIdColumnName() {
        return BaseColumns._ID;
    }

    protected abstract String[] getAllColumns();

    protected final CursorItemMapper.IFetchResultBuilder<List<TItem>, TItem>
            getDefaultItemListBuilder() {
        return mapper.getDefaultItemListBuilder();
    }

    /**
     * Guards fetchItemByUri, which queries nothing when this returns false.
     */
    protected abstract boolean isCorrectUri(Uri uri);

    protected ContentValues makeContentValuesForItem(TItem item) {
        // Default: do nothing.
        return null;
    }

    /**
     * Starts the values for insert or update with the id only when it is positive. For example, id
     * 7 is written, while a null, 0 or -1 id leaves the ContentValues empty so the provider can
     * assign the key. A null item also yields empty values.
     */
    protected final ContentValues buildDefaultContentValues(TItem item) {
        ContentValues ret = new ContentValues();
        if (item != null) {
            Long id = item.getId();
            if (id != null && id > 0) {
                ret.put(getIdColumnName(), item.getId());
            }
        }
        return ret;
    }

    protected SqliteWhereStructure buildWhereStructureForItem(TItem item) {
        // Default: do nothing.
        return null;
    }

    protected TItem parseCurrentItem(Cursor cursor) {
        return null;
    }

    /**
     * Empty hook that MapperActions forwards to the mapper; subclasses can adjust an item here
     * before it is inserted.
     */
    protected void onPreInsertItem(TItem item) {
    }

    public final Long insertItem(TItem item) {
        return mapper.insertItem(item);
    }

    public final int updateItem(TItem item) {
        return mapper.updateItem(item);
    }

    public final int deleteItem(TItem item) {
        return mapper.deleteItem(item);
    }

    public final int deleteItems(TItem[] items) {
        return mapper.deleteItems(items);
    }

    protected final int deleteItemsByWhere(SqliteWhereStructure whereStructure) {
        return mapper.deleteItemsByWhere(whereStructure);
    }

    protected final <TResult> TResult fetchItems(boolean distinct,
            SqliteWhereStructure whereStructure,
            SqliteOrderByStructure orderBy,
            SqliteLimitStructure limit,
            CursorItemMapper.IFetchResultBuilder<TResult, TItem> resultBuilder) {
        return mapper.fetchItems(
                distinct, whereStructure, orderBy, limit, resultBuilder);
    }

    protected final Cursor fetchCursor(
            boolean distinct,
            String[] columns,
            SqliteWhereStructure whereStructure,
            SqliteOrderByStructure orderBy,
            SqliteLimitStructure limit) {
        return mapper.fetchCursor(
                distinct, columns, whereStructure, orderBy, limit);
    }

    public final TItem fetchItemById(long id) {
        return mapper.fetchItemById(id);
    }

    /**
     * Queries the given URI exactly as passed, with all columns and no selection, and maps at most
     * a single item from the cursor. It returns null for a null URI or one that isCorrectUri
     * rejects.
     */
    public final TItem fetchItemByUri(Uri uri) {
        TItem ret = null;
        if (uri != null && isCorrectUri(uri)) {
            ret = mapper.fetchSingleItemFromCursor(getContentResolver().query(
                    uri, getAllColumns(), null, null, null));
        }
        return ret;
    }

    protected final TItem fetchSingleItem(SqliteWhereStructure whereStructure,
            SqliteOrderByStructure orderBy, SqliteLimitStructure limit) {
        return mapper.fetchSingleItem(whereStructure, orderBy, limit);
    }

    /**
     * Adapter the mapper calls; it forwards the mapping hooks to the enclosing store and performs
     * the actual provider I/O.
     */
    private class MapperActions implements CursorItemMapper.IMapperActions<TItem> {
        @Override
        public String[] getAllColumns() {
            return StoreViaContentProviderBase.this.getAllColumns();
        }

        @Override
        public ContentValues makeContentValuesForItem(TItem item) {
            return StoreViaContentProviderBase.this.makeContentValuesForItem(item);
        }

        @Override
        public SqliteWhereStructure buildWhereStructureForItem(TItem item) {
            return StoreViaContentProviderBase.this.buildWhereStructureForItem(item);
        }

        @Override
        public TItem parseCurrentItem(Cursor cursor) {
            return StoreViaContentProviderBase.this.parseCurrentItem(cursor);
        }

        @Override
        public void onPreInsertItem(TItem item) {
            StoreViaContentProviderBase.this.onPreInsertItem(item);
        }

        /**
         * Posts to the item's URI, so an item that already has an id targets base/id.
         * ContentUris.parseId reads the id from the last segment of the returned URI; if the
         * provider returns null, the result is null.
         */
        @Override
        public Long insert(TItem item, ContentValues values) {
            Long ret = null;
            Uri u = getContentResolver().insert(getContentUri(item), values);
            if (u != null) {
                ret = ContentUris.parseId(u);
            }
            return ret;
        }

        @Override
        public int update(TItem item, ContentValues values, SqliteWhereStructure whereStructure) {
            return getContentResolver().update(
                    getContentUri(item),
                    values,
                    whereStructure == null ? null : whereStructure.getClause(),
                    whereStructure == null ? null : whereStructure.getArgs());
        }

        @Override
        public int delete(TItem item, SqliteWhereStructure whereStructure) {
            return getContentResolver().delete(
                    getContentUri(item),
                    whereStructure == null ? null : whereStructure.getClause(),
                    whereStructure == null ? null : whereStructure.getArgs());
        }

        /**
         * ContentResolver.query has no parameters for distinct or limit, so SqlUtil encodes both
         * into the URI for the provider to read. The order-by text goes in as the sort order.
         */
        @Override
        public Cursor query(boolean distinct, String[] columns,
                SqliteWhereStructure whereStructure,
                SqliteOrderByStructure orderby,
                SqliteLimitStructure limit) {
            Uri uri = getBaseContentUri();
            uri = SqlUtil.withAppendDistinct(uri, distinct);
            uri = SqlUtil.withAppendLimit(uri, limit == null ? null : limit.toString());
            return getContentResolver().query(
                    uri,
                    columns,
                    whereStructure == null ? null : whereStructure.getClause(),
                    whereStructure == null ? null : whereStructure.getArgs(),
                    orderby == null ? null : orderby.toString());
        }

        @Override
        public Cursor queryById(long id, String[] columns) {
            return getContentResolver().query(
                    getContentUriById(id),
                    columns,
                    null,
                    null,
                    null);
        }
    }
}
