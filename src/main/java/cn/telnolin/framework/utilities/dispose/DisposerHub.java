/*
 * Keeps two static registries, each guarded by its own monitor: the map of hubs with their weak
 * lists, and the list of routine-bound objects. Every disposing path copies the live objects under
 * the lock and calls dispose after releasing it, so dispose code may register again without
 * disturbing the iteration. Cleared references are purged whenever a list is touched by
 * registration or host disposal.
 */
package cn.telnolin.framework.utilities.dispose;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Registry of disposables. There is one hub per owner type (EventHandler, TaskBase, ...);
 * disposeAllForHost asks every object of every hub to drop what it holds for a host.
 * Objects bound to a routine are recorded separately and disposed when the routine ends.
 * Everything is held weakly, so registration never keeps an object alive.
 */
public final class DisposerHub {

    /**
     * Implemented by objects that hold listeners, tasks or images on behalf of hosts.
     */
    public interface IDisposableWithHub {
        /**
         * Drops everything held for host and returns how many items were dropped.
         */
        int dispose(IDisposableHost host);
    }

    /**
     * Guarded by synchronizing on the map itself; entries are never removed, so a hub stays
     * reachable once created.
     */
    private static final HashMap<Class<?>, DisposerHub> hubs = new HashMap<Class<?>, DisposerHub>();

    private static final List<WeakReference<IDisposableWithRoutine>> routineDisposables =
            new ArrayList<WeakReference<IDisposableWithRoutine>>();

    /**
     * Returns the same hub for the same class; creation happens under the lock, so two threads
     * cannot end up with two hubs for one type.
     */
    public static DisposerHub getInstance(final Class<?> ownerType) {
        ExceptionUtil.assertArgumentNotNull(ownerType, "ownerType");

        synchronized (hubs) {
            DisposerHub ret = hubs.get(ownerType);
            if (ret == null) {
                ret = new DisposerHub(ownerType);
                hubs.put(ownerType, ret);
            }
            return ret;
        }
    }

    /**
     * Calls dispose(host) on every registered disposable of every hub.
     */
    public static void disposeAllForHost(final IDisposableHost host) {
        List<DisposerHub> all;
        synchronized (hubs) {
            // A snapshot, so each hub is disposed without holding the map lock; hubs created after
            // this point are not visited.
            all = new ArrayList<DisposerHub>(hubs.values());
        }

        int count = 0;
        for (DisposerHub hub : all) {
            count += hub.disposeForHost(host);
        }
        LogUtil.v(DisposerHub.class, "%s items got disposed for host \"%s\".", count, host);
    }

    /**
     * Records an object bound to a routine, so that disposeAllForRoutines disposes it. The routine
     * is read now: an object whose routine is null is bound to none (e.g. a process-wide looper
     * provider) and is not recorded.
     */
    public static void checkLogRoutineDisposable(final IDisposableWithRoutine disposable) {
        ExceptionUtil.assertArgumentNotNull(disposable, "disposable");

        if (disposable.getRoutineIdentifier() == null) {
            return;
        }

        synchronized (routineDisposables) {
            // Dropping cleared references on each add keeps the list from growing with dead
            // entries.
            purge(routineDisposables);
            routineDisposables.add(new WeakReference<IDisposableWithRoutine>(disposable));
        }
    }

    /**
     * Disposes every recorded routine-bound object and forgets them all.
     */
    public static void disposeAllForRoutines(final boolean isInSync) {
        List<IDisposableWithRoutine> all = new ArrayList<IDisposableWithRoutine>();
        synchronized (routineDisposables) {
            for (WeakReference<IDisposableWithRoutine> ref : routineDisposables) {
                IDisposableWithRoutine d = ref.get();
                if (d != null) {
                    all.add(d);
                }
            }
            // Objects recorded after this point, including those recorded by the dispose calls
            // below, wait for the next call.
            routineDisposables.clear();
        }

        // Disposed outside the lock, because dispose may record new objects.
        for (IDisposableWithRoutine d : all) {
            // One failing object is logged and the rest are still disposed; only RuntimeException
            // is caught.
            try {
                d.dispose(isInSync);
            } catch (RuntimeException ex) {
                LogUtil.w(DisposerHub.class, ex, "Failed to dispose \"%s\".", d);
            }
        }
        LogUtil.v(DisposerHub.class, "%s routine disposables got disposed.", all.size());
    }

    /**
     * Removes cleared references through the iterator; the caller must hold the list's lock.
     */
    private static <T> void purge(final List<WeakReference<T>> refs) {
        for (Iterator<WeakReference<T>> it = refs.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    private final Class<?> ownerType;

    private final List<WeakReference<IDisposableWithHub>> disposables =
            new ArrayList<WeakReference<IDisposableWithHub>>();

    private DisposerHub(final Class<?> ownerType) {
        this.ownerType = ownerType;
    }

    /**
     * No duplicate check: the same object registered twice is held twice and disposed twice per
     * host.
     */
    public void registerDisposable(final IDisposableWithHub disposable) {
        ExceptionUtil.assertArgumentNotNull(disposable, "disposable");

        synchronized (disposables) {
            purge(disposables);
            disposables.add(new WeakReference<IDisposableWithHub>(disposable));
        }
    }

    private int disposeForHost(final IDisposableHost host) {
        List<IDisposableWithHub> all = new ArrayList<IDisposableWithHub>();
        // Copied under the lock, so a dispose that registers into this hub does not change the
        // list being iterated.
        synchronized (disposables) {
            purge(disposables);
            for (WeakReference<IDisposableWithHub> ref : disposables) {
                IDisposableWithHub d = ref.get();
                if (d != null) {
                    all.add(d);
                }
            }
        }

        int ret = 0;
        for (IDisposableWithHub d : all) {
            // Unlike the routine path, an exception here is not caught and ends disposal of the
            // remaining objects and hubs.
            ret += d.dispose(host);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "DisposerHub(" + ownerType.getName() + ")";
    }
}
