/*
 * Keeps contacts in the contacts table as ContactItem rows, taking table name, schema and column
 * list from IContactColumns. Items go into the database through makeContentValuesForItem and come
 * back through parseCurrentItem, so the two must agree on column names and on TYPE holding the
 * enum constant's name as text. onPreInsertItem stamps each inserted item with the current
 * account's id as owner, and the three query helpers all filter by owner, so each account only
 * reaches its own contacts.
 */
package cn.telnolin.messaging.contacts.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.telnolin.framework.databases.DirectSingleTableStoreBase;
import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.sqlsupports.SqliteLimitStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByKind;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;

import java.util.Date;
import java.util.List;

public class ContactStore extends DirectSingleTableStoreBase<ContactItem>
		implements IContactColumns {

	public ContactStore(IRoutineCarrier routineCarrier, Context context,
			StoreOpenHelper helper) {
		super(routineCarrier, context, helper);
	}

	@Override
	public String getTableName() {
		return IContactColumns.TABLE_NAME;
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
	protected void onPreInsertItem(ContactItem item) {
		// Any owner the caller set is overwritten with the id of the account held by the
		// application's data center.
		item.setOwner(MessagingApplicationWithCenterHub.getInstance()
				.getDataCenter(this).getAccount().getId());
		// A non-null type is needed later, because makeContentValuesForItem calls toString on it
		// and parseCurrentItem passes the stored text to valueOf.
		if (item.getType() == null)
			item.setType(ContactTypeKind.unknown);
	}

	@Override
	public ContentValues makeContentValuesForItem(ContactItem item) {
		// The timestamp is set on the caller's item itself on every conversion, in milliseconds
		// since the epoch, so the item and its row carry the time of the last write.
		item.setTimestamp(new Date().getTime());
		ContentValues ret = this.buildDefaultContentValues(item);
		ret.put(IContactColumns.OWNER, item.getOwner());
		ret.put(IContactColumns.NAME, item.getName());
		ret.put(IContactColumns.NICKNAME, item.getNickname());
		ret.put(IContactColumns.ACCOUNT, item.getAccount());
		ret.put(IContactColumns.LABEL, item.getLabel());
		ret.put(IContactColumns.GROUP, item.getGroup());
		ret.put(IContactColumns.PHOTO, item.getPhotoImageKey());
		// The enum name is stored, so friend is written as "friend"; hasFriends and the second
		// upgrade script compare TYPE against such names.
		ret.put(IContactColumns.TYPE, item.getType().toString());
		ret.put(IContactColumns.ACTIVE, item.getActive());
		ret.put(IContactColumns.LAST_MESSAGE, item.getLastMessage());
		ret.put(IContactColumns.LAST_MESSAGE_SPANNABLE, item.getLastMessageSpannable());
		ret.put(IContactColumns.LAST_MESSAGE_FLAG, item.getLastMessageFlag());
		ret.put(IContactColumns.IS_SIFANG_USER, item.isSifangUser());
		ret.put(IContactColumns.TIMESTAMP, item.getTimestamp());
		return ret;
	}

	@Override
	public ContactItem parseCurrentItem(Cursor cursor) {
		// Columns are looked up by name, so their order in the cursor does not matter, but every
		// column read below must be in the query's projection.
		long id = cursor.getLong(cursor.getColumnIndex(IContactColumns._ID));
		long owner = cursor.getLong(cursor
				.getColumnIndex(IContactColumns.OWNER));
		String name = cursor.getString(cursor
				.getColumnIndex(IContactColumns.NAME));
		String nickname = cursor.getString(cursor
				.getColumnIndex(IContactColumns.NICKNAME));
		String account = cursor.getString(cursor
				.getColumnIndex(IContactColumns.ACCOUNT));
		String label = cursor.getString((cursor
				.getColumnIndex(IContactColumns.LABEL)));
		String group = cursor.getString(cursor
				.getColumnIndex(IContactColumns.GROUP));
		String photo = cursor.getString(cursor
				.getColumnIndex(IContactColumns.PHOTO));
		// valueOf throws for text that names no constant, so renaming or removing a
		// ContactTypeKind constant makes existing rows with that name unreadable.
		ContactTypeKind type = ContactTypeKind.valueOf(cursor
				.getString(cursor.getColumnIndex(IContactColumns.TYPE)));
		Long alive   = cursor.getLong(cursor
				.getColumnIndex(IContactColumns.ACTIVE));
		String last_message = cursor.getString(cursor.getColumnIndex(IContactColumns.LAST_MESSAGE));		
		String last_message_spannable = cursor.getString(cursor.getColumnIndex(IContactColumns.LAST_MESSAGE_SPANNABLE));
		long last_message_flag = cursor.getLong(cursor
				.getColumnIndex(IContactColumns.LAST_MESSAGE_FLAG));
		// Any nonzero stored value reads as true.
		boolean is_sifang_user = cursor.getInt(cursor
				.getColumnIndex(IContactColumns.IS_SIFANG_USER))!=0?true:false;
		long timestamp = cursor.getLong(cursor
				.getColumnIndex(IContactColumns.TIMESTAMP));
 		return new ContactItem(id, owner, name, nickname, account, label,
				group, photo, type, alive, last_message, last_message_spannable, last_message_flag, is_sifang_user, timestamp);
	}

	/**
	 * Returns every contact of the owner, with the largest ACTIVE value first.
	 */
	public List<ContactItem> querySomebodyContacts(long owner) {
		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil
				.formatInvariant("%s=?", IContactColumns.OWNER), owner);
		return this.fetchItems(false, where, new SqliteOrderByStructure(
				IContactColumns.ACTIVE, SqliteOrderByKind.DESC), null,
				getDefaultItemListBuilder());
	}

	/**
	 * The limit of 1 is used because only whether a row with owner and TYPE "friend" exists
	 * matters, not how many there are.
	 */
	public final boolean hasFriends(long ownerId) {
		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil
				.formatInvariant("%s=? and %s=?", IContactColumns.OWNER,
						IContactColumns.TYPE),
				ownerId, ContactTypeKind.friend.toString());
		return count(where, null, new SqliteLimitStructure(1)) > 0;
	}

	public ContactItem queryContact(long owner, String account) {
		ExceptionUtil.assertArgumentNotNull(owner, IContactColumns.OWNER);
		ExceptionUtil.assertArgumentNotNull(account, IContactColumns.ACCOUNT);
		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil
				.formatInvariant("%s=? and %s=?", IContactColumns.OWNER,
						IContactColumns.ACCOUNT), owner,
				account);
		// The unique index on (owner, account) allows at most one matching row.
		return fetchSingleItem(where, null, null);
	}

}
