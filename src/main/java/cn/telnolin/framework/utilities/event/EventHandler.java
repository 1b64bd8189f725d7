/*
 * Keeps a priority-ordered set of listeners for one named event and runs them either on the
 * calling thread or through ThreadUtil.runOnLooper, with a looper chosen by an ILooperProvider.
 * Each listener is stored with the IDisposableHost that owns it, so dispose can drop all listeners
 * of one host at once. executeListeners picks the provider and executeListenersImpl walks a
 * snapshot of the map, honouring each listener's remove and interrupt flags. The listeners map is
 * the shared state, and every access to it locks on the map.
 */
package cn.telnolin.framework.utilities.event;

import android.os.Looper;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.misc.ImmutableLooperProvider;
import cn.telnolin.framework.utilities.misc.OrderedLinkedHashMap;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class EventHandler<TSender, TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
        implements DisposerHub.IDisposableWithHub {

    //region Event Helpers...

    public interface ILooperProvider {

        /**
         * Only called when a provider is present; the looper it returns is passed straight to
         * ThreadUtil.runOnLooper.
         */
        Looper getLooperForEvent(EventHandler evt, Object sender, EventArgs args);

        ThreadUtil.RunInLooperModeKind getRunningMode();
    }

    /**
     * Marker provider: executeListeners tests for this type and runs listeners synchronously, so
     * its null-returning methods are never consulted there.
     */
    public static class SimulateCurrentThreadLooperProviderForEvent implements ILooperProvider {

        public static final SimulateCurrentThreadLooperProviderForEvent instance =
                new SimulateCurrentThreadLooperProviderForEvent();

        private SimulateCurrentThreadLooperProviderForEvent() {
            // NOTHING...
        }

        @Override
        public Looper getLooperForEvent(EventHandler evt, Object sender, EventArgs args) {
            // Call for getting current thread...
            return null;
        }

        @Override
        public ThreadUtil.RunInLooperModeKind getRunningMode() {
            return null;
        }
    }

    /**
     * Returns the same ImmutableLooperProvider looper for every event, with a fixed running mode
     * that may be null.
     */
    public static class ImmutableLooperProviderForEvent extends ImmutableLooperProvider
            implements ILooperProvider {

        private final ThreadUtil.RunInLooperModeKind runningMode;

        public ImmutableLooperProviderForEvent(
                String threadName,
                RoutineIdentifier trackedBy) {
            this(
                    threadName, trackedBy,
                    null);
        }

        public ImmutableLooperProviderForEvent(
                String threadName,
                RoutineIdentifier trackedBy,
                ThreadUtil.RunInLooperModeKind runningMode) {
            super(threadName, trackedBy);
            this.runningMode = runningMode;
        }

        @Override
        public Looper getLooperForEvent(EventHandler evt, Object sender, EventArgs args) {
            return this.getImmutableLooper();
        }

        @Override
        public ThreadUtil.RunInLooperModeKind getRunningMode() {
            return this.runningMode;
        }
    }

    /**
     * Shared instance built from the thread name event_handler and a null tracker.
     */
    public static final ILooperProvider defaultNonUiLooperProvider =
            new ImmutableLooperProviderForEvent("event_handler", null);

    public static final ILooperProvider mainLooperProvider = new ILooperProvider() {
        @Override
        public Looper getLooperForEvent(EventHandler handler, Object sender, EventArgs args) {
            return Looper.getMainLooper();
        }

        @Override
        public ThreadUtil.RunInLooperModeKind getRunningMode() {
            return null;
        }
    };

    //endregion

    //region Event Helpers...

    public static final DisposerHub getDisposerHub() {
        return DisposerHub.getInstance(EventHandler.class);
    }

    //endregion

    //region Fields...

    private final Object owner;
    private final String name;
    /**
     * Fallback used by executeListeners when the caller passes no provider; may itself be null.
     */
    private final ILooperProvider looperProvider;

    /**
     * Listener to owning host; the value is never null because addListener substitutes the stub.
     */
    private final OrderedLinkedHashMap<TListener, IDisposableHost> listeners;

    //endregion

    public EventHandler(Object owner, String name, ILooperProvider looperProvider) {
        this(owner,
                name, looperProvider,
                null);
    }

    public EventHandler(Object owner, String name, ILooperProvider looperProvider,
                        Comparator<TListener> listenerIdentifier) {

        // Only owner is checked; name, looperProvider and listenerIdentifier may be null.
        ExceptionUtil.assertArgumentNotNull(owner, "owner");

        this.owner = owner;
        this.name = name;
        this.looperProvider = looperProvider;
        // The first comparator ranks higher priority first: for priorities 5 and 1,
        // compare(5-listener, 1-listener) gives 1.compareTo(5) = -1. listenerIdentifier goes to
        // the map as a second comparator.
        this.listeners = new OrderedLinkedHashMap<TListener, IDisposableHost>(
                new Comparator<TListener>() {
                    @Override
                    public int compare(TListener l1, TListener l2) {
                        return Integer.valueOf(l2.getPriority())
                                .compareTo(l1.getPriority());
                    }
                },
                listenerIdentifier);

        // Registers as an IDisposableWithHub, the interface that declares dispose(IDisposableHost)
        // at the end of this class.
        getDisposerHub().registerDisposable(this);
    }

    public final Object getOwner() {
        return owner;
    }

    public final String getName() {
        return name;
    }

    //region Register...

    public final void addListener(IDisposableHost host, TListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this.listeners) {
            this.listeners.put(
                    listener,
                    IDisposableHost.Stub.StubIfNull(host));
        }
    }

    public final void removeListener(TListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (this.listeners) {
            // May run from inside a listener during dispatch, because executeListenersImpl
            // iterates a snapshot rather than the live map.
            this.listeners.remove(listener);
        }
    }

    //endregion

    //region Execute...

    public final void executeListeners(TSender sender, TArgs args, ILooperProvider looperProvider) {
        // Prepare...
        if (looperProvider == null) {
            // A per-call provider overrides the one given at construction.
            looperProvider = this.looperProvider;
        }

        // The marker provider skips the looper and runs every listener before this method returns.
        if (looperProvider instanceof SimulateCurrentThreadLooperProviderForEvent) {
            // Execute Listeners...
            executeListenersImpl(sender, args);
        } else {
            // Wrap execution...
            final TSender sender1 = sender;
            final TArgs args1 = args;
            // Runs on the provider's looper; if both providers are null, a null looper and a null
            // mode are passed.
            Runnable routine = new Runnable() {
                @Override
                public void run() {
                    executeListenersImpl(sender1, args1);
                }
            };

            // Run in routine...
            ThreadUtil.runOnLooper(
                    null,
                    looperProvider == null ? null :
                            looperProvider.getLooperForEvent(this, sender, args),
                    routine,
                    looperProvider == null ? null : looperProvider.getRunningMode());
        }
    }

    /**
     * Synchronized on the handler so two dispatches never overlap, while add and remove use the
     * map's lock and are not blocked by a running pass.
     */
    private synchronized void executeListenersImpl(TSender sender, TArgs args) {

        LogUtil.v(this, "Executing listeners in event \"%s\" on owner \"%s\" with sender \"%s\" and args \"%s\".",
                this.name, this.owner, sender, args);

        // Declared outside the try so the catch block can name the failing listener.
        TListener listener = null;

        try {
            // Get keys...
            Object[] keys = null;
            synchronized (this.listeners) {
                // Taken under the lock. Listeners added or removed during the pass, including by
                // the listeners themselves, do not change which ones run now.
                keys = this.listeners.entrySet().toArray();
            }

            LogUtil.v(this, "%d listeners got prepared for executing...", keys.length);

            // Proceed listeners...
            for (Object keyObj : keys) {
                @SuppressWarnings("unchecked")
                Map.Entry<TListener, IDisposableHost> listenerEntry =
                        (Map.Entry<TListener, IDisposableHost>)keyObj;

                listener = listenerEntry.getKey();

                // Execute...
                if (listener != null && listener.hits(args)) {
                    LogUtil.v(this, "Listener \"%s\" is being triggered.", listener);
                    listener.onEvent(sender, args);
                } else {
                    LogUtil.v(this, "Listener \"%s\" is given up.", listener);
                }

                // Remove...
                if (listener != null && listener.requiresRemove()) {
                    LogUtil.v(this, "Removing listener \"%s\" after execution...", listener);
                    this.removeListener(listener);
                }

                // Check interrupt...
                if (listener != null && listener.requiresInterrupt()) {
                    LogUtil.v(this, "Interrupting after listener \"%s\" executed...", listener);
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception ends the pass; it is logged with the failing listener and rethrown
            // wrapped in a RuntimeException.
            LogUtil.w(this, e,
                    "Exception happened when executing listener \"%s\" (sender:%s, args:%s, priority: %s).",
                    listener, sender, args, listener == null ? null : listener.getPriority());
            throw new RuntimeException(e);
        }
    }

    //endregion

    //region IDisposableWithHub...

    @Override
    public int dispose(IDisposableHost disposableHost) {
        int ret = 0;

        synchronized (this.listeners) {
            // A null host clears every listener and returns how many there were.
            if (disposableHost == null) {
                ret = this.listeners.size();
                this.listeners.clear();
            } else {
                // Otherwise removes each entry whose host is the same instance as disposableHost
                // (identity, not equals), counting them in ret.
                for (Iterator<Map.Entry<TListener, IDisposableHost>> it = this.listeners.entrySet().iterator();
                     it.hasNext(); ) {

                    Map.Entry<TListener, IDisposableHost> entry = it.next();
                    if (entry.getValue() == disposableHost) {
                        it.remove();
                        ret++;
                    }
                }
            }
        }

        if (ret > 0) {
            LogUtil.v(this, "%s handlers got cleared for host \"%s\" in event \"%s\" of \"%s\".",
                    ret, disposableHost, this.name, this.owner);
        }

        // The number of listeners removed, or 0 when none matched.
        return ret;
    }

    //endregion

}
