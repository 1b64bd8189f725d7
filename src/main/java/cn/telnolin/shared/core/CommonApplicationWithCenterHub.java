package cn.telnolin.shared.core;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.core.ExceptionCenter;
import cn.telnolin.framework.exceptions.IExceptionHandler;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.suites.misc.tasks.TaskExceptionHandler;
import cn.telnolin.shared.suites.misc.wizards.WizardExceptionHandler;
import cn.telnolin.shared.suites.traceback.CrashExceptionHandler;

/**
 * Shared layer of the application: it adds the resource and location centers, the shared
 * exception handlers, and narrows the framework centers to their shared types.
 */
public abstract class CommonApplicationWithCenterHub extends ApplicationWithCenterHub {

    /**
     * Hides the framework's static getInstance with the shared type. It casts the framework
     * instance, so this throws ClassCastException if the registered application is not a
     * CommonApplicationWithCenterHub.
     */
    public static CommonApplicationWithCenterHub getInstance() {
        return (CommonApplicationWithCenterHub) ApplicationWithCenterHub.getInstance();
    }

    @Override
    protected void registerImmutableCenters() {
        // Super runs first so the framework centers initialize before the resource center.
        super.registerImmutableCenters();
        registerSingleImmutableCenter(CommonResourceCenter.class, createResourceCenter());
    }

    @Override
    protected void registerMutableCenters() {
        super.registerMutableCenters();
        registerSingleMutableCenter(CommonLocationCenter.class, createLocationCenter());
    }

    // #region Exception Center

    /**
     * The shared exception center hands out the crash, task and wizard handlers.
     */
    @Override
    protected ExceptionCenter createExceptionCenter() {
        return new ExceptionCenter(this) {
            @Override
            public IExceptionHandler getCrashLogExceptionHandler() {
                return new CrashExceptionHandler();
            }

            @Override
            public IExceptionHandler getTaskExceptionHandler() {
                return new TaskExceptionHandler();
            }

            @Override
            public IExceptionHandler getWizardExceptionHandler() {
                return new WizardExceptionHandler();
            }
        };
    }

    // #endregion

    // #region Resource Center

    protected CommonResourceCenter createResourceCenter() {
        return new CommonResourceCenter(this);
    }

    public CommonResourceCenter getResourceCenter() {
        return retrieveSingleImmutableCenter(CommonResourceCenter.class);
    }

    // #endregion

    // #region Location Center

    protected CommonLocationCenter createLocationCenter() {
        return new CommonLocationCenter(this);
    }

    public CommonLocationCenter getLocationCenter(IRoutineCarrier routine) {
        return retrieveSingleMutableCenter(routine, CommonLocationCenter.class);
    }

    // #endregion

    // #region Preference Center

    @Override
    protected CommonPreferenceCenter createPreferenceCenter() {
        return new CommonPreferenceCenter(this);
    }

    @Override
    public CommonPreferenceCenter getPreferenceCenter() {
        return (CommonPreferenceCenter) super.getPreferenceCenter();
    }

    // #endregion

    // #region Configuration Center

    @Override
    protected CommonConfigurationCenter createConfigurationCenter() {
        return new CommonConfigurationCenter(this);
    }

    @Override
    public CommonConfigurationCenter getConfigurationCenter() {
        return (CommonConfigurationCenter) super.getConfigurationCenter();
    }

    // #endregion

    // #region Storage Center

    @Override
    protected CommonStorageCenter createStorageCenter() {
        return new CommonStorageCenter(this);
    }

    @Override
    public CommonStorageCenter getStorageCenter(IRoutineCarrier routine) {
        return (CommonStorageCenter) super.getStorageCenter(routine);
    }

    // #endregion

    // #region Network Center

    @Override
    protected CommonNetworkCenter createNetworkCenter() {
        return new CommonNetworkCenter(this);
    }

    @Override
    public CommonNetworkCenter getNetworkCenter(IRoutineCarrier routine) {
        return (CommonNetworkCenter) super.getNetworkCenter(routine);
    }

    // #endregion

    // #region GlobalOperation Center

    @Override
    protected CommonGlobalOperationCenter createGlobalOperationCenter() {
        return new CommonGlobalOperationCenter(this);
    }

    @Override
    public CommonGlobalOperationCenter getGlobalOperationCenter(IRoutineCarrier routine) {
        return (CommonGlobalOperationCenter) super.getGlobalOperationCenter(routine);
    }

    // #endregion
}
