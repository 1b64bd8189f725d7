/*
 * Maps event names to EventHandler instances and creates a handler the first time a listener is
 * added under a name, never on removal or firing. Subclasses can supply the owner, sender and
 * handler construction for each event through the protected hooks. fireEvent looks up the handler,
 * asks for the sender and hands dispatch to EventHandler.executeListeners. Every lookup or
 * insertion in the handlers map locks on it.
 */
package cn.telnolin.framework.utilities.event;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;

import java.util.HashMap;
import java.util.Map;

public class EventHandlerHub<TSender> {

    /**
     * Holds handlers with mixed type arguments; getOrCreateEventHandler casts back, so each event
     * name must keep the same args and listener types across calls.
     */
    private final Map<String, EventHandler<?, ?, ?>> handlers;

    protected final Object defaultEventHandlerOwner;
    protected final TSender defaultEventSender;
    protected final EventHandler.ILooperProvider defaultLooperProvider;

    public EventHandlerHub(
            Object defaultEventHandlerOwner, TSender defaultEventSender,
            EventHandler.ILooperProvider defaultLooperProvider) {

        this.defaultEventHandlerOwner = defaultEventHandlerOwner;
        this.defaultEventSender = defaultEventSender;
        this.defaultLooperProvider = defaultLooperProvider;

        this.handlers = new HashMap<String, EventHandler<?, ?, ?>>();
    }

    //region Extensions...

    protected Object getEventHandlerOwner(String eventName) {
        // Override to give each event its own owner; it must be non-null, since EventHandler
        // asserts its owner.
        return this.defaultEventHandlerOwner;
    }

    protected TSender getEventSender(String eventName) {
        return this.defaultEventSender;
    }

    protected final EventHandler.ILooperProvider getDefaultLooperProvider() {
        return this.defaultLooperProvider;
    }

    //endregion

    //region Register & Trigger...

    private <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
    EventHandler<TSender, TArgs, TListener> getOrCreateEventHandler(String eventName, boolean isCreate) {

        ExceptionUtil.assertArgumentNotNull(eventName, "event");

        EventHandler<TSender, TArgs, TListener> ret = null;

        synchronized (this.handlers) {
            if (this.handlers.containsKey(eventName)) {
                @SuppressWarnings("unchecked")
                EventHandler<TSender, TArgs, TListener> evtHandler =
                        (EventHandler<TSender, TArgs, TListener>)this.handlers.get(eventName);
                ret = evtHandler;
            } else if (isCreate) {
                // Creation and insertion share one lock, so concurrent first callers for a new
                // name get a single handler.
                Object eventOwner = this.getEventHandlerOwner(eventName);
                ret = this.createEventHandler(eventOwner, eventName);
                this.handlers.put(eventName, ret);
            }
        }

        return ret;
    }

    protected <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
    EventHandler<TSender, TArgs, TListener> createEventHandler(
            Object eventOwner,
            String eventName) {

        // Handlers built here fall back to defaultLooperProvider when fireEvent passes none.
        return new EventHandler<TSender, TArgs, TListener>(
                eventOwner,
                eventName, this.defaultLooperProvider);
    }

    public final <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
    void addListenerToEvent(String eventName, IDisposableHost host, TListener listener) {
        if (listener != null) {
            EventHandler<TSender, TArgs, TListener> evt =
                    this.getOrCreateEventHandler(eventName, true);
            // Null only if an overriding createEventHandler returned null.
            if (evt != null) {
                evt.addListener(host, listener);
            }
        }
    }

    public final <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
    void removeListenerFromEvent(String eventName, TListener listener) {
        if (listener != null) {
            EventHandler<TSender, TArgs, TListener> evt =
                    this.getOrCreateEventHandler(eventName, false);
            if (evt != null) {
                evt.removeListener(listener);
            }
        }
    }

    public final <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
    void fireEvent(String eventNameToTrigger, TArgs args) {
        // A null provider makes the handler use the one it was created with.
        this.fireEvent(eventNameToTrigger,
                args,
                null);
    }

    protected final <TArgs extends EventArgs, TListener extends IEventListener<TSender, TArgs>>
    void fireEvent(
            String eventName,
            TArgs args,
            EventHandler.ILooperProvider looperProvider) {

        EventHandler<TSender, TArgs, TListener> evt =
                getOrCreateEventHandler(eventName, false);

        // An event that never had a listener added has no handler, so firing it only logs.
        if (evt == null) {
            LogUtil.v(this, "No listener registered onto event \"%s\", so nothing got fired with args \"%s\".",
                    eventName,
                    args);
        } else {
            // The sender comes from getEventSender rather than from the caller, so a subclass can
            // choose it for each event name.
            TSender sender = this.getEventSender(eventName);
            evt.executeListeners(sender, args, looperProvider);
        }
    }

    //endregion
}
