/*
 * Merges contact rows that share the same owner and account so that a unique index on those two
 * columns can be added. preUpgrade finds every duplicated owner/account pair and calls
 * mergeDuplicateContacts once per pair. For each pair, the first row returned is kept as the
 * survivor. The survivor takes the field values of the row with the newest timestamp, and every
 * other row has its messages re-pointed to the survivor before it is deleted. getUpgradeScripts
 * returns only the index statement.
 */
package cn.telnolin.messaging.contacts.data.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.messaging.contacts.data.IContactColumns;

public class ContactUpgrade1 extends TableSchemaAutomationInfo.UpgradeInfoBase {

	@Override
	protected String[] getUpgradeScripts() {
		return new String[] { IContactColumns.UNIQUE_INDEX_OWNER_ACCOUNT };
	}

	// Duplicates must be merged before the unique index on owner/account can be created.
	@Override
	protected void preUpgrade(SQLiteDatabase db) {
		Cursor c = findRepeatedContacts(db);
		while (c.moveToNext()) {
			long owner = c.getLong(c.getColumnIndex("owner"));
			String account = c.getString(c.getColumnIndex("account"));
			mergeDuplicateContacts(db, owner, account);
		}
	}

	/**
	 * Groups by "owner,account" with HAVING count(*) > 1, so the cursor yields one row per
	 * owner/account pair that occurs more than once, and no rows when all pairs are already
	 * unique.
	 */
	private Cursor findRepeatedContacts(SQLiteDatabase db) {
		return db.query(

				"contacts", new String[] { "owner", "account" }, null, null, StringUtil.formatInvariant("%s,%s", "owner", "account"),
				"count(*) > 1", null);
	}

	private void mergeDuplicateContacts(SQLiteDatabase db, long owner, String account) {
		LogUtil.i(this, "Merging duplicated contacts for \"%s\".", account);
		ContentValues v = new ContentValues();
		// Id of the surviving row: the first row of the group. It stays null until the first row
		// is read.
		Long id = null;
		v.put("owner", owner);
		v.put("account", account);
		Cursor c = retrieveDuplicatedContacts(db, owner, account);
		while (c.moveToNext()) {
			long cid = c.getLong(c.getColumnIndex("_id"));
			if (id == null) {
				id = cid;
			}
			long timestamp = c.getLong(c.getColumnIndex("timestamp"));
			// Keeps the values of the newest row. The comparison is strict, so on equal timestamps
			// the earlier row wins. Example: rows _id 5 (timestamp 100) and _id 9 (timestamp 200)
			// give survivor 5 carrying row 9's name, photo and other fields.
			if (!v.containsKey("timestamp") || v.getAsLong("timestamp") < timestamp) {
				v.put("timestamp", timestamp);
				v.put("name", c.getString(c.getColumnIndex("name")));
				v.put("nickname", c.getString(c.getColumnIndex("nickname")));
				v.put("label", c.getString(c.getColumnIndex("label")));
				v.put("groups", c.getString(c.getColumnIndex("groups")));
				v.put("photo", c.getString(c.getColumnIndex("photo")));
				v.put("type", c.getString(c.getColumnIndex("type")));
				v.put("photo", c.getString(c.getColumnIndex("photo")));
				v.put("active", c.getLong(c.getColumnIndex("active")));
				v.put("last_message", c.getString(c.getColumnIndex("last_message")));
				v.put("last_message_spannable", c.getString(c.getColumnIndex("last_message_spannable")));
			}
			// Every row after the first is a duplicate. Its messages move to the survivor before
			// the row is deleted, so no message is left pointing at a removed contact id.
			if (id != cid) {
				moveMessages(db, cid, id);
				deleteContacts(db, cid);
			}
		}
		// Writes the collected values onto the survivor only after the loop, once the newest
		// timestamp's values are known.
		updateContacts(db, id, v);
	}

	private Cursor retrieveDuplicatedContacts(SQLiteDatabase db, long owner, String account) {
		// Owner is inlined as a number through %d, while account is passed as a bound argument.
		return db.query("contacts", IContactColumns.ALL_COLUMNS_1, StringUtil.formatInvariant("%s=%d and %s=?", "owner", owner, "account"), new String[] { account },
				null, null, null);
	}

	private void moveMessages(SQLiteDatabase db, long fromContact, long toContact) {
		ContentValues v = new ContentValues();
		v.put("user", toContact);
		// Rewrites the user column of every message that belonged to fromContact, so those
		// messages now belong to toContact.
		db.update("messages", v, StringUtil.formatInvariant("%s=%d", "user", fromContact), null);
	}

	private void deleteContacts(SQLiteDatabase db, long id) {
		db.delete("contacts", StringUtil.formatInvariant("%s=%d", "_id", id), null);
	}

	private void updateContacts(SQLiteDatabase db, long id, ContentValues v) {
		db.update("contacts", v, StringUtil.formatInvariant("%s=%d", "_id", id), null);
	}

}
