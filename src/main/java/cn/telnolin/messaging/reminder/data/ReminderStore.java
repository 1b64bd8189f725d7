package cn.telnolin.messaging.reminder.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telnolin.framework.databases.CursorItemMapper;
import cn.telnolin.framework.databases.DirectSingleTableStoreBase;
import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.sqlsupports.SqliteLimitStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByKind;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;

import java.util.ArrayList;
import java.util.List;

public class ReminderStore extends DirectSingleTableStoreBase<ReminderItem> implements IReminderColumns {

    public ReminderStore(IRoutineCarrier routineCarrier, Context context, StoreOpenHelper dbHelper) {
        super(routineCarrier, context, dbHelper);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected TableSchemaAutomationInfo getTableSchemaAutomationInfo() {
        return TABLE_INFO;
    }

    @Override
    protected String[] getAllColumns() {
        return ALL_COLUMNS;
    }

    @Override
    public ContentValues makeContentValuesForItem(ReminderItem item) {
        ContentValues ret = buildDefaultContentValues(item);

        ret.put(PACKET_ID, item.getPacketId());
        ret.put(OWNER, item.getOwner());
        ret.put(BODY, item.getBody());
        ret.put(STATUS, item.getStatus().getValue());
        ret.put(TIMESTAMP, item.getTimestamp());
        
        
        return ret;
    }
    @Override
    public ReminderItem parseCurrentItem(Cursor cursor) {
        // The int id widens to long, so this selects the ReminderItem constructor that takes a
        // primitive long.
        int id = cursor.getInt(cursor.getColumnIndex(_ID));
        String packetId = cursor.getString(cursor.getColumnIndex(PACKET_ID));
        Long owner = cursor.getLong(cursor.getColumnIndex(OWNER));
        String body = cursor.getString(cursor.getColumnIndex(BODY));
        // A status value with no matching constant becomes null here.
        ReminderStatus status = ReminderStatus.convert(cursor.getShort(cursor.getColumnIndex(STATUS)));
        long time = cursor.getLong(cursor.getColumnIndex(TIMESTAMP));
        return new ReminderItem(id, packetId,owner, body, status, time);
    }
    
    private List<ReminderItem> queryReminders(SqliteWhereStructure where, SqliteOrderByStructure order, SqliteLimitStructure limit) {
    	return fetchItems(false, where, order, limit,
                new CursorItemMapper.IFetchResultBuilder<List<ReminderItem>, ReminderItem>() {

                    @Override
                    public List<ReminderItem> initialResult() {
                        return new ArrayList<ReminderItem>();
                    }

                    @Override
                    public void addResultItem(List<ReminderItem> result, ReminderItem item) {
                        result.add(item);
                    }
                });
    }
    
    /**
     * Returns the owner's unread reminders with the newest first. A null or zero beforeTheId means
     * no bound; otherwise only ids strictly below it are returned. A limitCount of 0 or less means
     * no limit.
     */
    public List<ReminderItem> queryUnreadReminder(Long ownerId, int limitCount, Long beforeTheId) {
		ExceptionUtil.assertArgumentNotNull(ownerId, "reminder owner's id");

		SqliteWhereStructure where;

		if (EmptyUtil.isEmpty(beforeTheId, /* isEmptyWhenZero */true)) {
			where = new SqliteWhereStructure(StringUtil.formatInvariant("%s=? and %s=?", OWNER, STATUS), 
					ownerId, ReminderStatus.UNREAD.getValue());
		} else {	
			where = new SqliteWhereStructure(StringUtil.formatInvariant("%s=? and %s=? and %s<?", OWNER, STATUS, _ID),
					ownerId, ReminderStatus.UNREAD.getValue(), beforeTheId);
		}
		
		SqliteOrderByStructure order = new SqliteOrderByStructure(_ID, SqliteOrderByKind.DESC);
		SqliteLimitStructure limit = null;
		if (limitCount > 0)
			limit = new SqliteLimitStructure(limitCount);

		return queryReminders(where, order, limit);
	}
    
	public int updateReminderToRead(Long[] ids) {
		ContentValues values = new ContentValues();

		values.put(STATUS, ReminderStatus.READ.getValue());

		return update(values,
				SqliteWhereStructure.in(_ID, ids));
	}
    
	public int deleteReminders(Long[] ids) {
		return delete(SqliteWhereStructure.in(_ID, ids));
	}
	
	/**
	 * The bound is inclusive (<=), unlike the strict bound in the queries, so the newest id just
	 * shown is also marked read. Only null removes the bound; zero is used as a real bound.
	 */
	public int updateReminderToRead(Long ownerId, Long beforeTheId) {
		ExceptionUtil.assertArgumentNotNull(ownerId, "reminder owner's id");

		ContentValues values = new ContentValues();

		values.put(STATUS, ReminderStatus.READ.getValue());

		SqliteWhereStructure where;

		if (beforeTheId == null) {
			where = new SqliteWhereStructure(StringUtil.formatInvariant(
					"%s=? and %s=?", OWNER, STATUS),
					ownerId, ReminderStatus.UNREAD.getValue());
		} else {
			where = new SqliteWhereStructure(StringUtil.formatInvariant(
					"%s=? and %s=? and %s<=?", OWNER, STATUS, _ID),
					ownerId, ReminderStatus.UNREAD.getValue(), beforeTheId);
		}

		return update(values, where);
	}
	
	/**
	 * The query always takes the newest rows first, so the limit keeps the latest N. ascOrder only
	 * reverses that page. Example: ids 1 to 10 with limit 3 give 10, 9, 8, or 8, 9, 10 when
	 * ascOrder is true.
	 */
	public List<ReminderItem> queryReminderLastHistroy(Long ownerId, int limitcount, Long beforeTheId,boolean ascOrder) {
		ExceptionUtil.assertArgumentNotNull(ownerId, "reminder owner's id");

		SqliteWhereStructure where;
		if (EmptyUtil.isEmpty(beforeTheId, /* isEmptyWhenZero */true)) {
			where = new SqliteWhereStructure(StringUtil.formatInvariant("%s=?", OWNER),
					ownerId);
		} else {
			where = new SqliteWhereStructure(StringUtil.formatInvariant(
					"%s=? and %s<?", OWNER, _ID), ownerId,
					beforeTheId);
		}
		SqliteOrderByStructure order = new SqliteOrderByStructure(_ID,
				SqliteOrderByKind.DESC);
		SqliteLimitStructure limit = null;
		if (limitcount > 0)
			limit = new SqliteLimitStructure(limitcount);
		List<ReminderItem> ret = queryReminders(where, order, limit);
		if (ascOrder) {
			if (ret != null) {
				List<ReminderItem> result = new ArrayList<ReminderItem>();
				for (int i = ret.size(); i > 0; i--) {
					result.add(ret.get(i - 1));
				}

				return result;
			}
		}
		return ret;

	}
	
	/**
	 * Only rows with READ status are deleted; the owner's unread reminders are kept.
	 */
	public int deleteAllSomebodysReminder(Long ownerId) {
		ExceptionUtil.assertArgumentNotNull(ownerId, "reminder owner's id");

		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant(
				"%s=? and %s=?", OWNER, STATUS), ownerId, ReminderStatus.READ.getValue());

		return delete(where);
	}
	
	public int getUnreadCount(Long ownerId) {
		ExceptionUtil.assertArgumentNotNull(ownerId, "reminder owner's id");

		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant(
				"%s=? and %s=?", OWNER, STATUS), ownerId, ReminderStatus.UNREAD.getValue());

		int ret = count(where);

		return ret;
	}
	
	/**
	 * Checks whether this owner already has a row with the given packet id. The count stops after
	 * one match.
	 */
	public boolean hasRecievedTheNotification(long owner ,String packetId)
	{
		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant(
				"%s=? and %s=?", OWNER, PACKET_ID), owner, packetId);
		SqliteLimitStructure  limit = new SqliteLimitStructure(1);
		return count(where, null, limit) > 0;
	}
}
