/*
 * Column names, creation SQL, a unique (owner, account) index and three upgrade steps for the
 * contacts table, all gathered into TABLE_INFO, which ContactStore returns as its schema.
 */
package cn.telnolin.messaging.contacts.data;

import android.provider.BaseColumns;

import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo.IUpgradeInfo;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo.UpgradeInfoBase;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.messaging.contacts.data.upgrade.ContactUpgrade1;

public interface IContactColumns extends BaseColumns
{
	static final String TABLE_NAME = "contacts";
	static final String OWNER = "owner";
	static final String NAME = "name";
	static final String NICKNAME = "nickname";
	static final String ACCOUNT = "account";
	static final String LABEL = "label";
	/**
	 * The column is named groups because an unquoted group would be the SQL keyword.
	 */
	static final String GROUP = "groups";
	static final String PHOTO = "photo";
	/**
	 * Declared smallint, but ContactStore writes the enum constant's name as text here.
	 */
	static final String TYPE = "type";
	static final String ACTIVE = "active";
	static final String IS_SIFANG_USER = "is_sifang_user";
	static final String LAST_MESSAGE = "last_message";
	static final String LAST_MESSAGE_SPANNABLE = "last_message_spannable";
	static final String LAST_MESSAGE_FLAG = "last_message_flag";
	static final String TIMESTAMP = "timestamp";

	static final String[] ALL_COLUMNS_0 = new String[] {
			_ID, OWNER, NAME, NICKNAME, ACCOUNT, LABEL, GROUP, PHOTO, TYPE,
			ACTIVE, LAST_MESSAGE, LAST_MESSAGE_SPANNABLE, LAST_MESSAGE_FLAG, IS_SIFANG_USER,TIMESTAMP
	};

		
	/**
	 * This list lacks LAST_MESSAGE_FLAG and IS_SIFANG_USER, the two columns that the third upgrade
	 * adds.
	 */
	static final String[] ALL_COLUMNS_1 = new String[] {
		_ID, OWNER, NAME, NICKNAME, ACCOUNT, LABEL, GROUP, PHOTO, TYPE,
		ACTIVE, LAST_MESSAGE, LAST_MESSAGE_SPANNABLE, TIMESTAMP
	};

	static final String[] ALL_COLUMNS_2 = new String[] {
		_ID, OWNER, NAME, NICKNAME, ACCOUNT, LABEL, GROUP, PHOTO, TYPE,
		ACTIVE, LAST_MESSAGE, LAST_MESSAGE_SPANNABLE, LAST_MESSAGE_FLAG,
		IS_SIFANG_USER,TIMESTAMP
	};

	/**
	 * The current list, ALL_COLUMNS_2, includes both columns added by the third upgrade.
	 */
	static final String[] ALL_COLUMNS = IContactColumns.ALL_COLUMNS_2;
	
	
	static final String TABLE_CREATION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" 
			+ _ID + " integer not null primary key autoincrement, "
			+ OWNER + " integer null, " 
			+ NAME + " text null, "
			+ NICKNAME + " text null, " 
			+ ACCOUNT + " text null, " 
			+ LABEL
			+ " text null, " 
			+ GROUP + " text null, "
			+ PHOTO + " text null, " 
			+ TYPE + " smallint null, " 
			+ ACTIVE
			+ " integer null, "
			+ LAST_MESSAGE
			+ " text null, " 
			+ LAST_MESSAGE_SPANNABLE
			+ " text null, "
			+ LAST_MESSAGE_FLAG
			+ " integer null, "
			+ IS_SIFANG_USER
			+ " integer null, "			
			+ TIMESTAMP + " integer null" 
			+ ")";
	
	/**
	 * A second row with the same owner and account is rejected by SQLite; rows whose account is
	 * NULL never collide, because SQLite treats NULLs as distinct in unique indexes.
	 */
	static final String UNIQUE_INDEX_OWNER_ACCOUNT = StringUtil
			.formatInvariant("create unique index if not exists idx_contacts on %s (%s, %s)",
					TABLE_NAME, OWNER, ACCOUNT);
		
	static final IUpgradeInfo TABLE_MESSAGE_UPGRADE_1 = new ContactUpgrade1();
	static final IUpgradeInfo TABLE_MESSAGE_UPGRADE_2 = new UpgradeInfoBase() {
		@Override
		protected String[] getUpgradeScripts() {
			// Blanks the account of every row whose TYPE is the text "self".
			return new String[] { 
					StringUtil
					.formatInvariant(
							"UPDATE %s SET %s='' WHERE %s='%s'",
							TABLE_NAME, ACCOUNT,
							TYPE, ContactTypeKind.self),
			};
		}
	};
	
	static final IUpgradeInfo TABLE_MESSAGE_UPGRADE_3 = new UpgradeInfoBase() {
		@Override
		protected String[] getUpgradeScripts() {
			// Adds the two columns that exist in the current creation statement but not in
			// ALL_COLUMNS_1.
			return new String[] { 
					StringUtil
					.formatInvariant(
							"ALTER TABLE %s ADD COLUMN %s integer null",
							TABLE_NAME, LAST_MESSAGE_FLAG),
					StringUtil
					.formatInvariant(
							"ALTER TABLE %s ADD COLUMN %s integer null",
							TABLE_NAME, IS_SIFANG_USER),			
			};
		}
	};
	
	/**
	 * The creation statement comes before the index that depends on it, and the upgrades are
	 * listed in their numbering order.
	 */
	static final TableSchemaAutomationInfo TABLE_INFO = new TableSchemaAutomationInfo(
			new String[] { 
				TABLE_CREATION,
				UNIQUE_INDEX_OWNER_ACCOUNT},
			new IUpgradeInfo[] {
				TABLE_MESSAGE_UPGRADE_1,
				TABLE_MESSAGE_UPGRADE_2,
				TABLE_MESSAGE_UPGRADE_3});
}
