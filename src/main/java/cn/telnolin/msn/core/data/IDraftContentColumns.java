/*
 * Declares the drafts table: its name, its column names (the store implements this interface to
 * use them unqualified), the ordered column list, the create statement and the schema info built
 * from it. The create statement uses IF NOT EXISTS, requires owner and target, allows content and
 * timestamp to be null, and makes _ID an autoincrement primary key. The column name constants here
 * must stay in step with that statement.
 */
package cn.telnolin.msn.core.data;

import android.provider.BaseColumns;

import cn.telnolin.framework.databases.TableSchemaAutomationInfo;
import cn.telnolin.framework.utilities.StringUtil;

/**
 * “草稿”表的相关定义。
 * 
 */
public interface IDraftContentColumns extends BaseColumns {
	/**
	 * 数据表的名称。
	 */
	static final String TABLE_NAME = "drafts";

	/**
	 * 各个字段的定义。
	 */
	static final String OWNER = "owner";
	/**
	 * 目的方的信息。
	 */
	static final String TARGET = "target";
	/**
	 * “草稿”的内容。
	 */
	static final String CONTENT = "content";
	/**
	 * 獲取該草稿最後更新的時間戳。
	 */
	static final String TIMESTAMP = "timestamp";

	/*
	 * 各个列的定义。
	 */
	static final String[] ALL_COLUMNS = new String[] { IDraftContentColumns._ID, OWNER,
			TARGET, CONTENT, TIMESTAMP };

	/*
	 * 以下定義了了用于在数据库中构建表结构的相关信息。 如果数据表的定义需要进行修改，则应注意修改之。
	 */
	static final String TABLE_MESSAGE_CREATE = StringUtil.formatInvariant(
			"CREATE TABLE IF NOT EXISTS %s (%s integer not null primary key autoincrement, %s integer not null, %s text not null, %s text null, %s integer null)", TABLE_NAME, IDraftContentColumns._ID,
		OWNER, TARGET, CONTENT, TIMESTAMP);
	
	/**
	 * The schema info wraps the single create statement; the second argument is passed as null.
	 */
	static final TableSchemaAutomationInfo TABLE_INFO = new TableSchemaAutomationInfo(
		new String[] { TABLE_MESSAGE_CREATE }, null);
}
