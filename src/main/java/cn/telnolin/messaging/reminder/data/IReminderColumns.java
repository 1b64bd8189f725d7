package cn.telnolin.messaging.reminder.data;

import android.provider.BaseColumns;

import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.StringUtil;

public interface IReminderColumns extends BaseColumns {

	String TABLE_NAME = "reminders";
	String OWNER = "owner";
	String PACKET_ID = "packet_id";
	String BODY = "body";
	String STATUS = "status";
	String TIMESTAMP = "timestamp";

	/**
	 * Column set of the table before packet_id existed; ALL_COLUMNS points at the newer set.
	 */
	String[] ALL_COLUMNS_0 = new String[] { _ID, OWNER, BODY, STATUS, TIMESTAMP};
	String[] ALL_COLUMNS_1 = new String[] {_ID, PACKET_ID, OWNER, BODY, STATUS, TIMESTAMP};

	String[] ALL_COLUMNS = ALL_COLUMNS_1;

	/**
	 * The autoincrement primary key keeps ids increasing with insert order, which the "before this
	 * id" paging and read-marking in ReminderStore depend on.
	 */
	String TABLE_REMINDER_CREATE = StringUtil
			.formatInvariant(
					"CREATE TABLE IF NOT EXISTS %s (%s integer not null primary key autoincrement, %s text null, %s integer null, %s text null, %s smallint null, %s integer null)",
					TABLE_NAME, _ID, PACKET_ID, OWNER, BODY, STATUS, TIMESTAMP);
	
	/**
	 * Adds packet_id to tables created with the older layout. CREATE TABLE above already contains
	 * the column, so a new table does not need this.
	 */
	TableSchemaAutomationInfo.IUpgradeInfo TABLE_REMINDER_UPGRADE_1 = new TableSchemaAutomationInfo.UpgradeInfoBase() {

		@Override
		protected String[] getUpgradeScripts() {
			return new String[] {
					// 为旧表增加 packet_id 列
					StringUtil.formatInvariant(
							"ALTER TABLE %s ADD COLUMN %s text null",
							TABLE_NAME, PACKET_ID),
			};
		}

	};

	public static final TableSchemaAutomationInfo TABLE_INFO = new TableSchemaAutomationInfo(
			new String[] { TABLE_REMINDER_CREATE }, new TableSchemaAutomationInfo.IUpgradeInfo[] {
					TABLE_REMINDER_UPGRADE_1});
}
