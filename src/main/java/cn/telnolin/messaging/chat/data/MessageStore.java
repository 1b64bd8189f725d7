/*
 * Stores chat messages in the single "messages" table. Writes turn a MessageItem into
 * ContentValues, and reads rebuild it from a cursor row, with the enum fields kept as their short
 * codes. Every query is scoped by owner, and most also by the conversation partner in the user
 * column. Reads go through the private queryMessages helper into fetchItems, while status changes,
 * deletions and counts call the base class's update, delete and count directly. Recency is decided
 * by _id, not by the timestamp column.
 */
package cn.telnolin.messaging.chat.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageStore extends DirectSingleTableStoreBase<MessageItem> implements IMessageColumns {

	public MessageStore(IRoutineCarrier routineCarrier, Context context,
			StoreOpenHelper helper) {
		super(routineCarrier, context, helper);
	}

	@Override
	public String getTableName() {
		return "messages";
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
	public ContentValues makeContentValuesForItem(MessageItem item) {
		// Starts from the base class's default values and adds each message column. The direction,
		// type and status fields are written as their short codes so parseCurrentItem can map them
		// back with convert.
		ContentValues ret = this.buildDefaultContentValues(item);
		ret.put("packet_id", item.getPacketId());
		ret.put("owner", item.getOwner());
		ret.put("user", item.getUser());
		ret.put("user_res", item.getUserRes());		
		ret.put("direction", item.getDirection().getValue());
		ret.put("body", item.getBody());

		ret.put("body_spannable", item.getBodySpannable());
		ret.put("refer", item.getRefer());
		ret.put("type", item.getType().getValue());
		ret.put("status", item.getStatus().getValue());
		ret.put("flag", item.getFlag());
		
		ret.put("error", item.getError());
		ret.put("send_time", item.getSendTime());
		ret.put("timestamp", item.getTimestamp());

		return ret;
	}

	@Override
	public MessageItem parseCurrentItem(Cursor cursor) {
		// Columns are looked up by name, so the projection from getAllColumns has to include each
		// of them.
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		String packetId = cursor.getString(cursor
				.getColumnIndex("packet_id"));
		long owner = cursor.getLong(cursor.getColumnIndex("owner"));
		long user = cursor.getLong(cursor.getColumnIndex("user"));
		String userRes = cursor.getString(cursor.getColumnIndex("user_res"));		
		MessageDirection dir = MessageDirection.convert(cursor.getShort(cursor
				.getColumnIndex("direction")));
		String body = cursor.getString(cursor.getColumnIndex("body"));

		String bodySpannable = cursor.getString(cursor
				.getColumnIndex("body_spannable"));
		String refer = cursor.getString(cursor.getColumnIndex("refer"));
		// MessageType.convert returns null for a code it does not know, such as 5, so such a row
		// gets a null type.
		MessageType type = MessageType.convert(cursor.getShort(cursor
				.getColumnIndex("type")));
		MessageStatus status = MessageStatus.convert(cursor.getShort(cursor
				.getColumnIndex("status")));
		long flag = cursor.getLong(cursor.getColumnIndex("flag"));

		String error = cursor.getString(cursor.getColumnIndex("error"));
		long sendTime = cursor.getLong(cursor.getColumnIndex("send_time"));
		long time = cursor.getLong(cursor.getColumnIndex("timestamp"));
		// A stored send_time of 0 is read back as a null send time, so 0 and null cannot be told
		// apart after a round trip; any other value is boxed.
		return new MessageItem(id, packetId, owner, user, userRes, dir, body, bodySpannable,
				refer, type, status, flag, error, sendTime == 0 ? null : new Long(sendTime), time);
	}

	private List<MessageItem> queryMessages(SqliteWhereStructure where,
			SqliteOrderByStructure orderby,
			SqliteLimitStructure sqlitelimit) {
		return fetchItems(false, where, orderby, sqlitelimit, getDefaultItemListBuilder());
	}
	
	public int updateMessageToRead(Long[] ids) {
		ContentValues values = new ContentValues();
		values.put("status", MessageStatus.READ.getValue());
		// Marks the given rows READ by _id whatever their current status, and returns update's
		// result.
		return update(values, SqliteWhereStructure.in("_id", ids));
	}
	
	public int updateMessageToRead(long owner, long user) {
		ContentValues values = new ContentValues();
		values.put("status", MessageStatus.READ.getValue());
		// Only rows still UNREAD in this owner/user conversation are changed, so rows in any other
		// status keep it.
		SqliteWhereStructure where = new SqliteWhereStructure(
				StringUtil.formatInvariant("%s=? and %s=? and %s=?",
						"owner", "user", "status"),
				owner, user, MessageStatus.UNREAD.getValue());
		return update(values, where);
	}
	
	/**
	 * 拉取历史消息：按_id倒序取最近的若干条，可选限定在beforeTheId之前，ascOrder为true时按升序返回
	 */
	public List<MessageItem> queryMessageLastHistroy(long owner, long user,
			int limitcount, Long beforeTheId, boolean ascOrder) {
		SqliteWhereStructure where = null;
		// Without beforeTheId the query covers the whole conversation. With it, only rows whose
		// _id is below it are read, which lets a caller page backwards by passing the oldest _id
		// it already holds.
		if (EmptyUtil.isEmpty(beforeTheId, true))
			where = new SqliteWhereStructure(
					StringUtil.formatInvariant("%s=? and %s=?", "owner", "user"),
					owner, user);
		else 
			where = new SqliteWhereStructure(
					StringUtil.formatInvariant("%s=? and %s=? and %s<?", "owner", "user", "_id"),
					owner, user, beforeTheId);

		SqliteOrderByStructure orderby = new SqliteOrderByStructure("_id",
				SqliteOrderByKind.DESC);
		SqliteLimitStructure limit = null;
		// A limitcount of zero or less leaves the query without a limit.
		if (limitcount > 0) {
			limit = new SqliteLimitStructure(limitcount);
		}
		List<MessageItem> list = this.queryMessages(where, orderby, limit);
		List<MessageItem> ret = null;
		// Example: with _ids 1 to 10, beforeTheId 8 and limitcount 3, the fetch returns 7, 6, 5.
		// With ascOrder the loop copies from the end and returns 5, 6, 7. A null fetch result
		// gives null in both modes.
		if (ascOrder) {
			if (list != null) {
				ret = new ArrayList<MessageItem>();
				for (int i = list.size(); i > 0; i--) {
					ret.add(list.get(i - 1));
				}
				return ret;
			}
		} else {
			ret = list;
		}

		return ret;
	}

	public List<MessageItem> queryMessagesByStatus(long owner,
			MessageStatus status) {
		// status is checked before getValue is called on it. The result is neither sorted nor
		// limited.
		ExceptionUtil.assertArgumentNotNull(status, "status");
		SqliteWhereStructure where = new SqliteWhereStructure(
				StringUtil.formatInvariant("%s=? and %s=?", "owner", "status"),
				owner,
				status.getValue());
		List<MessageItem> ret = this.queryMessages(where, null, null);

		return ret;
	}

	public MessageItem queryLastSendMessageByContent(long owner, long user, String content) {
		MessageItem ret = null;
		// Matches the body exactly among sent messages only. Ordering by _id descending with limit
		// 1 picks the most recently inserted match, and null is returned when there is none.
		SqliteWhereStructure where = new SqliteWhereStructure(
				StringUtil.formatInvariant("%s=? and %s=? and %s=? and %s=?", "owner", "user", "direction", "body"),
				owner, user, MessageDirection.SEND.getValue(), content);
		SqliteOrderByStructure orderby = new SqliteOrderByStructure("_id",
				SqliteOrderByKind.DESC);
		SqliteLimitStructure limit = new SqliteLimitStructure(1);
		List<MessageItem> list = this.queryMessages(where, orderby, limit);
		if (!EmptyUtil.isEmpty(list)) {
			ret = list.get(0);
		}
		return ret;
	}
	
	/**
	 * 根据消息ID检测是否已经被处理
	 */
	public boolean hasRecievedTheMessage(long owner, long user, String packetId) {
		// Detects an already stored packet by packet_id within one conversation; limit 1 is enough
		// because only the existence of a match matters.
		SqliteWhereStructure where = new SqliteWhereStructure(
				StringUtil.formatInvariant("%s=? and %s=? and %s=?",
						"owner", "user", "packet_id"),
				owner, user, packetId);
		SqliteLimitStructure limit = new SqliteLimitStructure(1);
		return this.count(where, null, limit) > 0;
	}
	
	public int deleteSomebodyMessage(long owner, long user) {
		// Removes every message between owner and user, in all directions and statuses, and
		// returns delete's result.
		SqliteWhereStructure where = new SqliteWhereStructure(
				StringUtil.formatInvariant("%s=? and %s=?", "owner", "user"),
				owner, user);
		return this.delete(where);
	}
	
	public Map<String, Integer> queryUnreadCount(long owner) {
		final Map<String, Integer> ret = new HashMap<String, Integer>();
		
		SqliteWhereStructure where = new SqliteWhereStructure(
				StringUtil.formatInvariant("%s=? and %s=?", "owner", "status"),
				owner, MessageStatus.UNREAD.getValue());
		
		// Counts UNREAD rows with user as the column set. The callback reads the count from column
		// 0 and the user from column 1, so map keys are user ids as strings, for example "42"
		// mapped to 3.
		this.count(new String[]{"user"}, where, null, null, null, new QueryCallback() {
			
			@Override
			public void dealRecord(Cursor cursor) {
				int count = cursor.getInt(0);
				String user = cursor.getString(1);
				ret.put(user, count);
			}
		});
		
		return ret;
	}

}
