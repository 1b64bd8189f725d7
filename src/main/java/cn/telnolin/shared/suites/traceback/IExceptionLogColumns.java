/*
 * Names the crash table, its columns and its schema steps for the exception log store. The
 * creation script builds the full current table. Two upgrade steps add the submitted column and
 * then the env_info column to tables created earlier.
 */
package cn.telnolin.shared.suites.traceback;

import android.provider.BaseColumns;

import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.StringUtil;

public interface IExceptionLogColumns extends BaseColumns {
	public static final String TABLE_NAME = "crashes";
	public static final String OCCUR_TIME = "occur_time";
	public static final String THREAD_NAME = "thread_name";
	public static final String EXCEPTION_TYPE = "exception_type";
	public static final String MESSAGE = "message";
	public static final String LOG_INFO = "log_info";
	public static final String ENV_INFO = "env_info";
	public static final String SUBMITTED = "submitted";
	/**
	 * Column sets for each schema stage: stage 0 has neither added column, stage 1 adds submitted,
	 * and stage 2 adds env_info. ALL_COLUMNS points to the latest set, which the store queries.
	 */
	public static final String[] ALL_COLUMNS_0 = { _ID, OCCUR_TIME, THREAD_NAME, EXCEPTION_TYPE, MESSAGE, LOG_INFO };
	public static final String[] ALL_COLUMNS_1 = { _ID, OCCUR_TIME, THREAD_NAME, EXCEPTION_TYPE, MESSAGE, LOG_INFO,
			SUBMITTED };
	public static final String[] ALL_COLUMNS_2 = { _ID, OCCUR_TIME, THREAD_NAME, EXCEPTION_TYPE, MESSAGE, LOG_INFO,
			ENV_INFO, SUBMITTED };
	public static final String[] ALL_COLUMNS = ALL_COLUMNS_2;

	/**
	 * Every column except the id is nullable. The id is an autoincrement primary key, so newer
	 * rows get higher ids, which the store's id-ordered trimming depends on.
	 */
	static final String TABLE_CRASH_LOG_CREATE = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
			.append(" (").append(_ID).append(" integer not null primary key autoincrement, ").append(OCCUR_TIME)
			.append(" integer null, ").append(THREAD_NAME).append(" text null, ").append(EXCEPTION_TYPE)
			.append(" text null, ").append(MESSAGE).append(" text null, ").append(LOG_INFO).append(" text null, ")
			.append(ENV_INFO).append(" text null, ").append(SUBMITTED).append(" tinyint null)").toString();

	static final TableSchemaAutomationInfo.IUpgradeInfo TABLE_CRASH_LOG_UPGRADE_1 = new TableSchemaAutomationInfo.UpgradeInfoBase() {
		@Override
		protected String[] getUpgradeScripts() {
			return new String[] { StringUtil.formatInvariant("ALTER TABLE %s ADD COLUMN %s tinyint null", TABLE_NAME, SUBMITTED) };
		}
	};

	static final TableSchemaAutomationInfo.IUpgradeInfo TABLE_CRASH_LOG_UPGRADE_2 = new TableSchemaAutomationInfo.UpgradeInfoBase() {
		@Override
		protected String[] getUpgradeScripts() {
			return new String[] { StringUtil.formatInvariant("ALTER TABLE %s ADD COLUMN %s text null", TABLE_NAME, ENV_INFO) };
		}
	};

	/**
	 * Upgrades are listed in the order that matches stages 1 and 2 of the column sets.
	 */
	static final TableSchemaAutomationInfo TABLE_INFO = new TableSchemaAutomationInfo(
			new String[] { TABLE_CRASH_LOG_CREATE }, new TableSchemaAutomationInfo.IUpgradeInfo[] {
					TABLE_CRASH_LOG_UPGRADE_1, TABLE_CRASH_LOG_UPGRADE_2 });
}
