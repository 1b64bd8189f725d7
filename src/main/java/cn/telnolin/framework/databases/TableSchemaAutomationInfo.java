/*
 * Holds the SQL statements that create a table, together with optional upgrade steps that each act
 * on an open SQLiteDatabase. UpgradeInfoBase fixes the order of each upgrade: first preUpgrade,
 * then the scripts, then postUpgrade.
 */
package cn.telnolin.framework.databases;

import android.database.sqlite.SQLiteDatabase;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.SqlUtil;

public class TableSchemaAutomationInfo {
    /**
     * Required: the constructor rejects null. The statements are run by code outside this class.
     */
    private String[] creationScript;
    /**
     * May be null when the table has no upgrades, as with the table-version store.
     */
    private IUpgradeInfo[] upgrades;
    
    public TableSchemaAutomationInfo(String[] creationScript, IUpgradeInfo[] upgrades) {
        ExceptionUtil.assertArgumentNotNull(creationScript, "creationScript");
        
        this.creationScript = creationScript;
        this.upgrades = upgrades;
    }

    public final String[] getCreationScript() {
        return creationScript;
    }

    public final IUpgradeInfo[] getUpgrades() {
        return upgrades;
    }

    public static interface IUpgradeInfo {
        void upgrade(SQLiteDatabase db);
    }

    public abstract static class UpgradeInfoBase implements IUpgradeInfo {
        @Override
        public final void upgrade(SQLiteDatabase db) {
            preUpgrade(db);

            SqlUtil.executeScripts(db, getUpgradeScripts());

            postUpgrade(db);
        }

        protected void preUpgrade(SQLiteDatabase db) {
        }

        protected void postUpgrade(SQLiteDatabase db) {
        }

        /**
         * Statements that SqlUtil.executeScripts runs on the given database between the two hooks.
         */
        protected abstract String[] getUpgradeScripts();
    }
}
