/*
 * Opens a named SQLite database whose version comes from the application's configuration center,
 * while onCreate and onUpgrade only log. Schema is managed per table by initializeDatabase, which
 * keeps each table's schema version in a table-version store: a table without a record is created
 * from its creation script, and a recorded table runs the upgrade steps it has not yet applied.
 * deleteDatabase removes the database file from the context's database path.
 */
package cn.telnolin.framework.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.databases.tableversion.TableVersionItem;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.SqlUtil;

import java.io.File;

public class StoreOpenHelper extends SQLiteOpenHelper
{
	private final Context context;
	private final String dbName;

	public StoreOpenHelper(Context context, String name)
	{
		super(context, name, null, ApplicationWithCenterHub.getInstance().getConfigurationCenter().getRequiredDatabaseVersion());
		this.context = context;
		this.dbName = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		LogUtil.i(this, "Database \"%s\" got created.", db.getPath());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		
		LogUtil.i(this, "Database \"%s\" requires vesion %d, but currently is %d.", db.getPath(), newVersion, oldVersion);
	}

	public void initializeDatabase(SQLiteDatabase db, String tblName, TableSchemaAutomationInfo info, boolean requiresTableSchemaAutomation)
	{
		ExceptionUtil.assertArgumentNotNull(db, "db");
		ExceptionUtil.assertArgumentNotNull(info, "info");
		ExceptionUtil.assertArgumentNotNull(tblName, "tblName");
		
		synchronized (this)
		{
			// The table version read here decides between running the creation script and running
			// upgrades; when requiresTableSchemaAutomation is false no version is read or stored,
			// so the creation script runs on each call.
			if (info != null)
			{
				TableVersionItem tvi = null;
				if (requiresTableSchemaAutomation)
				{
					tvi = ApplicationWithCenterHub.getInstance().getStorageCenter(null).getTableVersionStore().getTableVersion(tblName);
				}

				TableSchemaAutomationInfo.IUpgradeInfo[] upgrades = info.getUpgrades();
				int upgradeCount = upgrades == null ? 0 : upgrades.length;
				if (tvi == null)
				{
					/* No table Definition. */
					// Create it.
					SqlUtil.executeScripts(db, info.getCreationScript());
					if (requiresTableSchemaAutomation)
					{
						ApplicationWithCenterHub.getInstance().getStorageCenter(null).getTableVersionStore()
								.insertItem(new TableVersionItem(tblName, upgradeCount + 1));
					}
				}
				else
				{
					// A stored version v has applied upgrades[0..v-2], so work resumes at index
					// v-1; for example, version 2 with three upgrades runs upgrades[1] and
					// upgrades[2] and then stores version 4.
					int versionDiffIndex = tvi.getVersion() - 1;
					if (versionDiffIndex < upgradeCount)
					{
						for (int i = versionDiffIndex; i < upgradeCount; i++)
						{
							// Null entries in the upgrade array are skipped but still count toward
							// the stored version.
							if (upgrades[i] != null)
							{
								upgrades[i].upgrade(db);
							}
						}
						tvi.setVersion(upgradeCount + 1);
						ApplicationWithCenterHub.getInstance().getStorageCenter(null).getTableVersionStore().updateItem(tvi);
					}
				}
			}
		}
	}

	public boolean deleteDatabase()
	{
		boolean ret = false;
		// Only the file at the context's database path is removed; the result is false when the
		// file does not exist or could not be deleted.
		File f = this.context.getDatabasePath(this.dbName);
		if (f != null && f.exists())
		{
			ret = f.delete();
		}
		return ret;
	}
}
