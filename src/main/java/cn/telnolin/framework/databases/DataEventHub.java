/*
 * Registers and removes data-id-changed listeners on an event hub, storing them under one fixed
 * event key. Adding and removing both go through that key, and the base hub handles the events,
 * default owner, sender and looper.
 */
package cn.telnolin.framework.databases;

import cn.telnolin.framework.databases.listener.DataIdChangedListener;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.framework.utilities.event.EventHandlerHub;

/**
 * Manage events using EventHandler
 */
public class DataEventHub extends EventHandlerHub<Object> {

    /**
     * Key under which both add and remove look up the event, so they must stay identical.
     */
    public static final String EVENT_KEY_ON_ID_CHANGED = "id_changed";

    public DataEventHub(Object defaultEventHandlerOwner, Object defaultEventSender,
            EventHandler.ILooperProvider defaultLooperProvider) {
        super(
                defaultEventHandlerOwner,
                defaultEventSender,
                defaultLooperProvider);
    }

    public void addDataIdChanged(IDisposableHost host,
            DataIdChangedListener dataIdChangedListener) {
        // The host is handed on together with the listener; removal below needs only the listener.
        this.addListenerToEvent(EVENT_KEY_ON_ID_CHANGED, host, dataIdChangedListener);
    }

    public void removeDataIdChanged(DataIdChangedListener dataIdChangedListener) {
        this.removeListenerFromEvent(EVENT_KEY_ON_ID_CHANGED, dataIdChangedListener);
    }

}
