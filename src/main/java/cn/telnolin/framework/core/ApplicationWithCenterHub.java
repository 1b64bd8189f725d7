package cn.telnolin.framework.core;

import android.app.Application;

import cn.telnolin.framework.exceptions.SingletonMultiInstantiationException;
import cn.telnolin.framework.exceptions.SingletonNotInstantiatedException;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * An Application Object with centers to manage the external-resource
 * {@link cn.telnolin.framework.core.ApplicationCenterBase Application Process
 * Units} centrally.
 *
 *
 * Note: registration of the new {@link cn.telnolin.framework.core.ApplicationCenterBase Application Process Units}<br/>
 * would come in two ways, that is 'Immutable' or 'Mutuable' relative to the
 * {@link cn.telnolin.framework.utilities.routine.RoutineIdentifier RoutineIdentifier}.<br/>
 * <p>
 * Immutable ones would be initialized once on the startup. No
 * {@link cn.telnolin.framework.core.ApplicationCenterWithRoutineBase ApplicationCenterWithRoutineBase}
 * allowed.
 * </p>
 * <p>
 * For those mutable ones, they may get renewed after the
 * {@link cn.telnolin.framework.core.ApplicationWithCenterHub#startNewRoutine() startNewRoutine}.
 * All
 * {@link cn.telnolin.framework.core.ApplicationCenterWithRoutineBase ApplicationCenterWithRoutineBase}
 * are supposed to be hooked here.<br/>
 * There are two kinds of them: <br>
 * A. Persistent/pre-defined centers. For example: NetworkCenter, GlobalOperationCenter.<br/>
 * B. On-demand registered Business Centers.
 * </p>
 * If two or more Application Centers depend upon each other, <br/>
 * it's recommended to use the {@link cn.telnolin.framework.core.GlobalOperationCenter} for co-ordination.
 *
 */
public class ApplicationWithCenterHub extends Application implements IRoutineCarrier {
    private static ApplicationWithCenterHub mInstance;
    private static final Object lockInstance = new Object();

    /**
     * This only works after the platform has constructed the application. Before that it throws.
     */
    public static ApplicationWithCenterHub getInstance() {
        synchronized (lockInstance) {
            if (mInstance == null) {
                throw new SingletonNotInstantiatedException(ApplicationWithCenterHub.class);
            }

            return mInstance;
        }
    }

    private RoutineIdentifier currentRoutine;

    private LinkedHashMap<Class<?>, ApplicationCenterBase> immutableCenters;

    private HashMap<RoutineIdentifier, LinkedHashMap<Class<?>, ApplicationCenterWithRoutineBase>> mutableCenters;

    /**
     * The platform constructs the Application. A second construction throws, so only one hub
     * exists per process.
     */
    public ApplicationWithCenterHub() {
        ensureSilgleton();

        immutableCenters = new LinkedHashMap<Class<?>, ApplicationCenterBase>();
        mutableCenters = new HashMap<RoutineIdentifier, LinkedHashMap<Class<?>, ApplicationCenterWithRoutineBase>>();
    }

    private void ensureSilgleton() {
        synchronized (lockInstance) {
            if (mInstance != null) {
                throw new SingletonMultiInstantiationException(ApplicationWithCenterHub.class);
            }
            mInstance = this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This starts the first routine. With no earlier routine, it also registers and
        // initializes the immutable centers.
        startNewRoutine();

        LogUtil.i(this, "Application created.");

        postInitialized();
    }

    /**
     * A null routine means the current one. An unknown routine gets a new empty map stored for it,
     * so a lookup with a stale routine returns null centers and does not throw.
     */
    private synchronized LinkedHashMap<Class<?>, ApplicationCenterWithRoutineBase> getMutableCenters(final RoutineIdentifier routine) {
        RoutineIdentifier rt = routine;
        if (rt == null) {
            rt = currentRoutine;
        }

        LinkedHashMap<Class<?>, ApplicationCenterWithRoutineBase> ret = mutableCenters.get(rt);
        if (ret == null) {
            ret = new LinkedHashMap<Class<?>, ApplicationCenterWithRoutineBase>();
            mutableCenters.put(rt, ret);
        }
        return ret;
    }

    protected void preCentersInitializeCheck(final RoutineIdentifier originRoutine) {
    }

    protected void postInitialized() {
    }

    public final synchronized RoutineIdentifier getCurrentRoutine() {
        return currentRoutine;
    }

    /**
     * This ends the current routine, starts a new one, and returns the routine just ended (null on
     * the first call). Old centers are pruned and disposables disposed before the new identifier
     * is set. Centers are built after it is set, so their constructors capture the new routine
     * through the reentrant lock.
     */
    public final synchronized RoutineIdentifier startNewRoutine() {
        clearOldCenters();

        RoutineIdentifier ret = currentRoutine;
        if (ret != null) {
            // This only happens when a routine is ending. On the first call there is nothing to
            // dispose.
            DisposerHub.disposeAllForRoutines(true);
            LogUtil.i(this, "Routine %s got disposed.", ret);
        }
        currentRoutine = new RoutineIdentifier();

        buildCenters(ret);

        return ret;
    }

    /**
     * This keeps only the centers of the routine about to end, so callers still holding that
     * routine can look them up until the next switch. Anything older is dropped.
     */
    private synchronized void clearOldCenters() {
        LinkedHashMap<Class<?>, ApplicationCenterWithRoutineBase> centers = mutableCenters.get(currentRoutine);
        mutableCenters.clear();
        if (centers != null) {
            mutableCenters.put(currentRoutine, centers);
        }
    }

    /**
     * Every center of a group is registered before any is initialized. Immutable centers are set
     * up only for the first routine, and always before the mutable ones.
     */
    private void buildCenters(final RoutineIdentifier originRoutine) {
        if (originRoutine == null) {
            registerImmutableCenters();
        }

        registerMutableCenters();

        // Subclasses can check or replace registrations here before any initialize() runs.
        // originRoutine is null on startup.
        preCentersInitializeCheck(originRoutine);

        if (originRoutine == null) {
            initializeImmutableCenters();
        }

        initializeMutableCenters();
    }

    @Override
    public void onTerminate() {
        LogUtil.i(this, "Application is being terminating...");

        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        LogUtil.i(this, "Application encountered low memory.");

        super.onLowMemory();
    }

    /***
     * Register some core "Application Center" which should be initialized and
     * by ahead of the registration of regular application centers.
     */
    protected void registerImmutableCenters() {
        // Registration order is the order initialize() runs in, because the map keeps insertion
        // order.
        registerSingleImmutableCenter(SystemServiceCenter.class, createSystemServiceCenter());

        registerSingleImmutableCenter(PreferenceCenter.class, createPreferenceCenter());

        registerSingleImmutableCenter(ConfigurationCenter.class, createConfigurationCenter());

        registerSingleImmutableCenter(ExceptionCenter.class, createExceptionCenter());
    }

    /**
     * Registering a class again replaces its instance but keeps its original place in the
     * initialization order.
     */
    protected final <TCenter extends ApplicationCenterBase> void registerSingleImmutableCenter(final Class<TCenter> cls, final TCenter center) {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");
        ExceptionUtil.assertArgumentNotNull(center, "center");

        immutableCenters.put(cls, center);
    }

    private void initializeImmutableCenters() {
        for (ApplicationCenterBase ac : immutableCenters.values()) {
            ac.initialize();
        }
    }

    protected void registerMutableCenters() {
        registerSingleMutableCenter(StorageCenter.class, createStorageCenter());

        registerSingleMutableCenter(NetworkCenter.class, createNetworkCenter());

        registerSingleMutableCenter(GlobalOperationCenter.class, createGlobalOperationCenter());
    }

    protected final <TCenter extends ApplicationCenterWithRoutineBase> void registerSingleMutableCenter(final Class<TCenter> cls, final TCenter center) {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");
        ExceptionUtil.assertArgumentNotNull(center, "center");

        // Null resolves to the current routine, which is already the new one when this is called
        // from startNewRoutine.
        getMutableCenters(null).put(cls, center);
    }

    private void initializeMutableCenters() {
        for (ApplicationCenterWithRoutineBase ac : getMutableCenters(null).values()) {
            ac.initialize();
        }
    }

    /***
     * Factory method to create System Service Center.
     *
     * @return System Service Center instance.
     */
    protected SystemServiceCenter createSystemServiceCenter() {
        return new SystemServiceCenter(this);
    }

    /***
     * Factory method to create Preference Center.
     *
     * @return Preference Center instance.
     */
    protected PreferenceCenter createPreferenceCenter() {
        return new PreferenceCenter(this);
    }

    /***
     * Factory method to create Configuration Center.
     *
     * @return Configuration Center instance.
     */
    protected ConfigurationCenter createConfigurationCenter() {
        return new ConfigurationCenter(this);
    }

    /***
     * Factory method to create Network Center.
     *
     * @return Network Center instance.
     */
    protected NetworkCenter createNetworkCenter() {
        return new NetworkCenter(this);
    }

    /***
     * Factory method to create Exception Center.
     *
     * @return Exception Center instance.
     */
    protected ExceptionCenter createExceptionCenter() {
        return new ExceptionCenter(this);
    }

    /***
     * Factory method to create Global Operation Center.
     *
     * @return Global Operation Center instance.
     */
    protected GlobalOperationCenter createGlobalOperationCenter() {
        return new GlobalOperationCenter(this);
    }

    /***
     * Factory method to create Storage Center.
     *
     * @return Storage Center instance.
     */
    protected StorageCenter createStorageCenter() {
        return new StorageCenter(this);
    }

    protected final <TCenter extends ApplicationCenterBase> TCenter retrieveSingleImmutableCenter(
            final Class<TCenter> cls) {
        // The cast holds because registration pairs each key class with an instance of that type.
        // An unregistered class yields null.
        return (TCenter) immutableCenters.get(cls);
    }

    protected final <TCenter extends ApplicationCenterWithRoutineBase> TCenter retrieveSingleMutableCenter(
            final IRoutineCarrier routine, final Class<TCenter> cls) {
        // A null carrier means the current routine.
        return (TCenter) getMutableCenters(routine == null ? null : routine.getRoutineIdentifier()).get(cls);
    }

    /***
     * Get the Application Center which is designated for the access to System
     * Service.
     *
     * @return System Service Center instance.
     */
    public SystemServiceCenter getSystemServiceCenter() {
        return retrieveSingleImmutableCenter(SystemServiceCenter.class);
    }

    /***
     * Get the Application Center which is designated for the access to the
     * Common Private Preference.
     *
     * @return Preference Center instance.
     */
    public PreferenceCenter getPreferenceCenter() {
        return retrieveSingleImmutableCenter(PreferenceCenter.class);
    }

    /***
     * Get the Application Center which is designated for the access to the
     * Common Application Essential Configurations.
     *
     * @return Configuration Center instance.
     */
    public ConfigurationCenter getConfigurationCenter() {
        return retrieveSingleImmutableCenter(ConfigurationCenter.class);
    }

    /***
     * Get the Application Center which is designated for the management of the
     * Exceptions which get escaped from the regular exception-handling routines.
     *
     * @return Exception Center instance.
     */
    public ExceptionCenter getExceptionCenter() {
        return retrieveSingleImmutableCenter(ExceptionCenter.class);
    }

    /***
     * Get the Application Center which is designated for the access + manage
     * the Network Service.
     *
     * @return Network Center instance.
     */
    public NetworkCenter getNetworkCenter(final IRoutineCarrier routine) {
        return retrieveSingleMutableCenter(routine, NetworkCenter.class);
    }

    /***
     * Get the Application Center which is designated for the registration + execution + co-ordination
     * of the Global Operation Objects.
     *
     * @return Global Operation Objects instance.
     */
    public GlobalOperationCenter getGlobalOperationCenter(final IRoutineCarrier routine) {
        return retrieveSingleMutableCenter(routine, GlobalOperationCenter.class);
    }

    /***
     * Get the Application Center which is designated for the close management of the Storage Service.
     * That includes the operations based on the File System, {@link android.provider.ContentProvider Content Provider}
     * , {@link cn.telnolin.framework.databases.ModelStore Model Store} and {@link android.content.SharedPreferences Shared Preferences}
     *
     * @return Storage Center instance.
     */
    public StorageCenter getStorageCenter(final IRoutineCarrier routine) {
        return retrieveSingleMutableCenter(routine, StorageCenter.class);
    }

    @Override
    public RoutineIdentifier getRoutineIdentifier() {
        // The application always reports the current routine, so anything keyed on it follows
        // routine switches.
        return getCurrentRoutine();
    }
}
