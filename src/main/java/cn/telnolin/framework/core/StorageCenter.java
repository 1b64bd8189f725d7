/*
 * Owns the database-backed stores for the application: initialize creates the table-version store
 * and the action-log store, both built on the open helper supplied by the configuration center.
 * The create methods are overridable factories, and the getters return null until initialize has
 * run.
 */
package cn.telnolin.framework.core;

import cn.telnolin.framework.databases.StoreOpenHelper;
import cn.telnolin.framework.databases.tableversion.TableVersionDirectStore;
import cn.telnolin.shared.actions.ActionLogsStore;

public class StorageCenter extends ApplicationCenterWithRoutineBase {

    private TableVersionDirectStore tableVersionStore;
    private ActionLogsStore actionLogsStore;

    public StorageCenter(ApplicationWithCenterHub app) {
        super(app);
    }

    @Override
    public void initialize() {
        // Base initialization runs before the stores are created.
        super.initialize();
        tableVersionStore = createTableVersionStore();
        actionLogsStore = createActionLogsStore();
    }

    /**
     * Subclasses may override this to supply a different store; the result is what
     * getTableVersionStore returns.
     */
    protected TableVersionDirectStore createTableVersionStore() {
        return new TableVersionDirectStore(
                this,
                getApplication(),
                this.getDatabaseOpenHelper());
    }

    public final TableVersionDirectStore getTableVersionStore() {
        return tableVersionStore;
    }

    protected ActionLogsStore createActionLogsStore() {
        return new ActionLogsStore(this, getApplication(), this.getDatabaseOpenHelper());
    }

    public final ActionLogsStore getActionLogStore() {
        return actionLogsStore;
    }

    /**
     * Fetched from the configuration center on each call rather than cached, so both stores and
     * clearDatabase use whatever helper it currently provides.
     */
    public final StoreOpenHelper getDatabaseOpenHelper() {
        return ApplicationWithCenterHub.getInstance()
                .getConfigurationCenter()
                .getDatabaseOpenHelper();
    }

    /**
     * delete database DANGEROUS!!!!!!!!!!!!!!!!!!!!!!!!!
     */
    public boolean clearDatabase() {
        // Returns the helper's deleteDatabase result.
        return this.getDatabaseOpenHelper().deleteDatabase();
    }
}
