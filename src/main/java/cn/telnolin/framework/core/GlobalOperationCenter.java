/*
 * Per-routine center holding shared state for global processes: a lazily built list of activity
 * process registers, a string-keyed object cache, and one looper shared by all instances.
 * initialize calls initializePredefinedProcessRegisters, the hook where subclasses add registers
 * through addActivityPredefinedProcessRegister. disposeForHost disposes everything DisposerHub
 * keeps for a host, either on the calling thread or posted to the shared looper.
 * createDefaultDisposableHost gives callers a host whose dispose routes back through
 * disposeForHost and whose routine is this center's.
 */
package cn.telnolin.framework.core;

import cn.telnolin.framework.activities.extenders.IActivityPredefinedProcessRegister;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One of the Mutable Application Center which is based upon
 * {@link cn.telnolin.framework.core.ApplicationCenterWithRoutineBase ApplicationCenterWithRoutineBase}.<br>
 * For any Global Processes which are required to be present during certain
 * {@link cn.telnolin.framework.utilities.routine.RoutineIdentifier RoutineIdentifier}.<br/>
 * Predefined process registers are supposed to be dynamically added to this center.
 *
 */
public class GlobalOperationCenter extends ApplicationCenterWithRoutineBase {
    /**
     * Static, so every instance, across all routines, posts its asynchronous disposals to the same
     * looper named operation_center.
     */
    private final static ImmutableLooperProvider looperProvider = new ImmutableLooperProvider("operation_center", null);
    private volatile List<IActivityPredefinedProcessRegister> activityPredefinedProcessRegisters;
    private volatile Map<String, Object> cachedObjects;

    public GlobalOperationCenter(ApplicationWithCenterHub app) {
        super(app);
    }

    @Override
    public void initialize() {
        // Ensure Super Bootstrap is completed
        super.initialize();

        initializePredefinedProcessRegisters();
    }

    protected void initializePredefinedProcessRegisters() {
    }

    /**
     * Double-checked lazy creation; the volatile field makes the new list visible to other
     * threads. The lock covers only creation, and the returned ArrayList is then used without
     * locking.
     */
    public final List<IActivityPredefinedProcessRegister> getActivityPredefinedProcessRegisters() {
        if (activityPredefinedProcessRegisters == null) {
            synchronized (this) {
                if (activityPredefinedProcessRegisters == null) {
                    activityPredefinedProcessRegisters = new ArrayList<IActivityPredefinedProcessRegister>();
                }
            }
        }

        return activityPredefinedProcessRegisters;
    }

    /**
     * Same lazy pattern as the register list; the HashMap is handed out directly, so all callers
     * share one mutable map for this center's lifetime.
     */
    public final Map<String, Object> getCachedObjects() {
        if (cachedObjects == null) {
            synchronized (this) {
                if (cachedObjects == null) {
                    cachedObjects = new HashMap<String, Object>();
                }
            }
        }

        return cachedObjects;
    }

    public final ImmutableLooperProvider getLooperprovider() {
        return looperProvider;
    }

    /**
     * Rejects null before appending; a list keeps every entry added, so the same register added
     * twice appears twice.
     */
    protected final void addActivityPredefinedProcessRegister(final IActivityPredefinedProcessRegister activityPredefinedProcessRegister) {
        ExceptionUtil.assertArgumentNotNull(activityPredefinedProcessRegister, "activityPredefinedProcessRegister");

        getActivityPredefinedProcessRegisters().add(activityPredefinedProcessRegister);
    }

    public final void disposeForHost(final IDisposableHost host, final boolean isInSync) {
        // In sync mode the disposal runs on the caller's thread; otherwise it is handed to
        // ThreadUtil to run on the shared looper in NORMAL mode.
        if (isInSync) {
            doDisposeForHost(host);
        } else {
            ThreadUtil.runOnLooper(
                    null,
                    looperProvider.getImmutableLooper(),
                    new Runnable() {
                        @Override
                        public void run() {
                            doDisposeForHost(host);
                        }
                    },
                    ThreadUtil.RunInLooperModeKind.NORMAL);
        }
    }

    /**
     * Override point; the default asks DisposerHub to dispose every disposable recorded for this
     * host.
     */
    protected void doDisposeForHost(final IDisposableHost host) {
        DisposerHub.disposeAllForHost(host);
    }

    public IDisposableHost createDefaultDisposableHost() {
        return new DefaultDisposable();
    }

    /**
     * A host that is itself disposable: disposing it disposes what was registered under it, and
     * its routine always matches the enclosing center's.
     */
    private class DefaultDisposable implements IDisposableWithRoutine {
        public DefaultDisposable() {
            // Checked and logged with DisposerHub on creation, in the same way as the routine
            // centers.
            DisposerHub.checkLogRoutineDisposable(this);
        }

        @Override
        public void dispose(final boolean isInSync) {
            disposeForHost(this, isInSync);
        }

        @Override
        public RoutineIdentifier getRoutineIdentifier() {
            return GlobalOperationCenter.this.getRoutineIdentifier();
        }
    }
}
