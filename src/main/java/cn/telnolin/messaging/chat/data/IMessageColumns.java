/*
 * Defines the messages table: its column names, the CREATE statement for a new database, and three
 * upgrade steps that add columns to older tables. All of these are bundled into one
 * TableSchemaAutomationInfo. ALL_COLUMNS_0 to ALL_COLUMNS_3 list the projection for each schema
 * level, and ALL_COLUMNS points at the latest. The create script already includes every column the
 * upgrades add, so a newly created table starts at the final level.
 */
package cn.telnolin.messaging.chat.data;

import android.provider.BaseColumns;

import cn.telnolin.framework.databases.SingleTableWrapperBase;
import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.messaging.MessagingConstants;

/**
 * Extends BaseColumns to inherit the _ID column name used as the autoincrement primary key.
 */
public interface IMessageColumns extends BaseColumns
{
	/** Table name */
	String TABLE_NAME = MessagingConstants.Application.TABLE_NAME_MESSAGE;

	/** Columns */
	String PACKET_ID = "packet_id";
	/**
	 * OWNER and USER are integer columns, which matches the long fields in MessageItem.
	 */
	String OWNER = "owner";
	String USER = "user";
	String USER_RES = "user_res"; // maybe null
	String DIRECTION = "direction";
	String BODY = "body";
	String BODY_SPANNABLE = "body_spannable";
	String REFER = "refer";
	String TIMESTAMP = "timestamp";
	String SEND_TIME = "send_time";
	String TYPE = "type";
	String STATUS = "status";
	/** use to display additional infomation */
	String FLAG = "flag";
	String ERROR = "error"; // error may be null

	/**
	 * Level 0 projection, which has no packet id, send time, refer, type or flag. Each later list
	 * adds the columns of one more upgrade.
	 */
	String[] ALL_COLUMNS_0 = new String[] { _ID, OWNER, USER, USER_RES,
			DIRECTION, BODY, BODY_SPANNABLE, STATUS, ERROR, TIMESTAMP };

	/**
	 * Level 1 adds SEND_TIME, matching upgrade 1.
	 */
	String[] ALL_COLUMNS_1 = new String[] { _ID, OWNER, USER, USER_RES,
			DIRECTION, BODY, BODY_SPANNABLE, STATUS, ERROR, SEND_TIME,
			TIMESTAMP };

	/**
	 * Level 2 adds PACKET_ID, matching upgrade 2.
	 */
	String[] ALL_COLUMNS_2 = new String[] { _ID, PACKET_ID, OWNER, USER,
			USER_RES, DIRECTION, BODY, BODY_SPANNABLE, STATUS, ERROR,
			SEND_TIME, TIMESTAMP };

	/**
	 * Level 3 adds REFER, TYPE and FLAG, matching upgrade 3.
	 */
	String[] ALL_COLUMNS_3 = new String[] { _ID, PACKET_ID, OWNER, USER,
			USER_RES, DIRECTION, BODY, BODY_SPANNABLE, REFER, TYPE, STATUS,
			FLAG, ERROR, SEND_TIME, TIMESTAMP };

	/**
	 * The projection to use against the current schema; it is the same array as the level 3 list.
	 */
	String[] ALL_COLUMNS = ALL_COLUMNS_3;

	/** Table schema */
	String TABLE_MESSAGE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ " (" + _ID + " integer not null primary key autoincrement, "
			+ PACKET_ID + " text null, " + OWNER + " integer null, " + USER
			+ " integer null, " + USER_RES + " text null, " + DIRECTION
			+ " smallint null, " + BODY + " text null, " + BODY_SPANNABLE
			+ " text null, " + REFER + " text null, " + TYPE
			+ " smallint null, " + STATUS + " smallint null, " + FLAG
			+ " integer null, " + ERROR + " text null, " + SEND_TIME
			+ " integer null, " + TIMESTAMP + " integer null)";

	/** Table upgrades */
	TableSchemaAutomationInfo.IUpgradeInfo TABLE_MESSAGE_UPGRADE_1 = new TableSchemaAutomationInfo.UpgradeInfoBase() {
		// Upgrade 1 adds send_time as a nullable integer, so rows that existed before it read null
		// there.
		@Override
		protected String[] getUpgradeScripts() {
			return new String[] {
			    StringUtil.formatInvariant("ALTER TABLE %s ADD COLUMN %s integer null",
			            TABLE_NAME,
                        SEND_TIME)
			};
		}
	};

	TableSchemaAutomationInfo.IUpgradeInfo TABLE_MESSAGE_UPGRADE_2 = new TableSchemaAutomationInfo.UpgradeInfoBase() {
		// Upgrade 2 adds packet_id as nullable text, so older rows have no packet id.
		@Override
		protected String[] getUpgradeScripts() {
			return new String[] {
			    StringUtil.formatInvariant(
			            "ALTER TABLE %s ADD COLUMN %s text null",
			            TABLE_NAME, PACKET_ID)
			};
		}
	};

	TableSchemaAutomationInfo.IUpgradeInfo TABLE_MESSAGE_UPGRADE_3 = new TableSchemaAutomationInfo.UpgradeInfoBase() {
		// Upgrade 3 adds type, flag and refer.
		@Override
		protected String[] getUpgradeScripts() {
			// Order matters here: the type column must be added before the final UPDATE writes
			// TEXT's value into it. Without that update, older rows would keep a null type, which
			// MessageType lookups would not match.
			return new String[] {
			    StringUtil.formatInvariant(
                        "ALTER TABLE %s ADD COLUMN %s smallint null",
                        TABLE_NAME, TYPE),
                StringUtil.formatInvariant(
                        "ALTER TABLE %s ADD COLUMN %s integer null",
                        TABLE_NAME, FLAG),
                StringUtil.formatInvariant("ALTER TABLE %s ADD COLUMN %s text null", TABLE_NAME, REFER),
                // existing rows are plain text messages
                SingleTableWrapperBase.getSetValueUpdateString(
                        TABLE_NAME,
                        TYPE,
                        MessageType.TEXT.getValue(),
                        true)
            };
		}
	};
	/**
	 * The upgrade array is ordered by number, so index 0 holds upgrade 1 and index 2 holds upgrade
	 * 3. A new upgrade belongs at the end, with a matching ALL_COLUMNS_n list and its column added
	 * to the create script.
	 */
	@SuppressWarnings("unused")
	TableSchemaAutomationInfo TABLE_INFO = new TableSchemaAutomationInfo(
			new String[] { TABLE_MESSAGE_CREATE }, new TableSchemaAutomationInfo.IUpgradeInfo[] {
					TABLE_MESSAGE_UPGRADE_1, TABLE_MESSAGE_UPGRADE_2,
					TABLE_MESSAGE_UPGRADE_3 });
}
