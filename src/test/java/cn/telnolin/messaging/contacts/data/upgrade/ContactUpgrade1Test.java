/*
 * Builds an old-layout contacts and messages schema in an in-memory database, runs
 * TABLE_MESSAGE_UPGRADE_1 on it, and checks that duplicate contacts collapse into one row that
 * keeps every message.
 */
package cn.telnolin.messaging.contacts.data.upgrade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cn.telnolin.messaging.contacts.data.IContactColumns;
import cn.telnolin.msn.AppTestBase;

public class ContactUpgrade1Test extends AppTestBase {

	/** A database from before upgrade 3 has contacts without its two columns, and may hold a contact twice. */
	@Test
	public void duplicateContactsOfAnOldDatabaseMergeIntoTheNewestWithTheirMessages() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id integer primary key autoincrement, owner integer, name text, nickname text, account text, label text,"
				+ " groups text, photo text, type smallint, active integer, last_message text, last_message_spannable text, timestamp integer)");
		db.execSQL("CREATE TABLE messages (_id integer primary key autoincrement, user integer)");
		db.execSQL("INSERT INTO contacts (owner, name, account, timestamp) VALUES (1, 'Bob', 'bob@example.com', 1), (1, 'Bobby', 'bob@example.com', 2)");
		// One message points at each duplicate, _id 1 and _id 2.
		db.execSQL("INSERT INTO messages (user) VALUES (1), (2)");

		IContactColumns.TABLE_MESSAGE_UPGRADE_1.upgrade(db);

		try (Cursor contacts = db.rawQuery("SELECT _id, name FROM contacts", null)) {
			assertEquals(1, contacts.getCount());
			contacts.moveToFirst();
			assertEquals("Bobby", contacts.getString(1));
			// The surviving _id is bound as text and must now be the user of both messages.
			try (Cursor messages = db.rawQuery("SELECT user FROM messages WHERE user = ?", new String[] { contacts.getString(0) })) {
				assertEquals(2, messages.getCount());
			}
		}
	}
}
