/*
 * Maps AccountItem objects to and from rows of the accounts table. makeContentValuesForItem writes
 * each field to its column, and parseCurrentItem reads one cursor row back into an item. The
 * lookup and update helpers select rows by the account column through a parameterized where clause
 * built by getWhereByOwner.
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
import cn.telnolin.framework.utilities.sqlsupports.SqliteWhereStructure;
import cn.telnolin.messaging.contacts.ConversationStatusKind;

import java.util.List;

public class AccountStore
	extends DirectSingleTableStoreBase<AccountItem>
	implements IAccountColumns {

	/**
	 * 默认的构造函数
	 * 
	 * @param routineCarrier
	 * @param context
	 * @param openHelper
	 */
	public AccountStore (IRoutineCarrier routineCarrier, Context context, StoreOpenHelper openHelper) {

		super(routineCarrier, context, openHelper);
	}

	public String getTableName () {

		return "accounts";
	}

	protected TableSchemaAutomationInfo getTableSchemaAutomationInfo() {

		return TABLE_INFO;
	}

	protected String[] getAllColumns() {

		return ALL_COLUMNS;
	}

	public ContentValues makeContentValuesForItem(AccountItem item) {

		ContentValues ret = this.buildDefaultContentValues(item);
		ret.put("account", item.getAccount());
		// getStatus must not be null here, because getValue is called on it directly.
		ret.put("status", item.getStatus().getValue());
		ret.put("roster_ver", item.getRosterVer());
		ret.put("last_login", item.getLastlogin());
		ret.put("extra_flags", item.getExtraFlags());
		return ret;
	}

	public AccountItem parseCurrentItem (Cursor cursor) {
		
		long id = cursor.getInt(cursor.getColumnIndex("_id"));
		String user = cursor.getString(cursor.getColumnIndex("account"));
		// A stored code with no matching constant gives a null status.
		ConversationStatusKind status = ConversationStatusKind.convert(cursor.getInt(cursor
			.getColumnIndex("status")));
		String rosterVer = cursor.getString(cursor.getColumnIndex("roster_ver"));
		long last = cursor.getLong(cursor.getColumnIndex("last_login"));
		int extraFlags = cursor.getInt(cursor.getColumnIndex("extra_flags"));
		return new AccountItem(id, user, status, rosterVer, last, extraFlags);
	}

	protected SqliteWhereStructure getWhereByOwner (String user) {

		ExceptionUtil.assertArgumentNotNull(user, "user");
		// The user value is bound as a parameter, not put into the SQL text.
		return new SqliteWhereStructure(StringUtil.formatInvariant("%s=?", "account"), user);
	}

	public AccountItem getAccount (String user) {

		return this.fetchSingleItem(this.getWhereByOwner(user), null, null);
	}

	public List<AccountItem> searchAccounts (String keyword) {

		ExceptionUtil.assertArgumentNotNull(keyword, "search keyword");
		// The keyword and the column are both upper-cased, making this a case-insensitive prefix
		// match: "ab" and "ab*" both become "AB*". GLOB wildcards such as ? or [ inside the
		// keyword still act as wildcards.
		String s = keyword.endsWith("*") ? keyword.toUpperCase() : keyword.toUpperCase() + "*";
		SqliteWhereStructure where = new SqliteWhereStructure(StringUtil.formatInvariant("UPPER(%s) GLOB ?",
			"account"), s);
		return this.fetchItems(false, where, null, null, this.getDefaultItemListBuilder());
	}

	public int updateRosterVer (String user, String ver) {

		ContentValues values = new ContentValues();
		values.put("roster_ver", ver);
		// Only the roster_ver column is changed, on rows whose account equals user.
		return this.update(values, this.getWhereByOwner(user));
	}

}
