/*
 * Base for stored items, holding a nullable row id and notifying listeners when that id changes.
 * The id-changed event handler is created lazily when a listener is first added or removed, and
 * setId fires it only when the value differs.
 */
package cn.telnolin.framework.databases;

import cn.telnolin.framework.databases.listener.DataIdChangedListener;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.framework.utilities.event.StateEventArgs;

public abstract class DataItemBase {

    /**
     * Null until the item is given a row id, for example by CursorItemMapper after an insert.
     */
    private Long id;

    protected DataItemBase() {
    }

    protected DataItemBase(Long id) {
        this.id = id;
    }

    public final Long getId() {
        return this.id;
    }

    public final void setId(Long id) {
        // Fires only if a handler exists and the value differs, comparing nulls safely: 5 to 5
        // stays silent, null to 7 fires and 7 to null fires; with no listener ever added, nothing
        // fires.
        boolean changed = this.event != null
                && (this.id == null ? id != null : !this.id.equals(id));
        // The new id is stored before listeners run, so they read the updated value from the args.
        this.id = id;
        if (changed) {
            this.event
                    .executeListeners(
                            this,
                            new StateEventArgs<DataItemBase>(
                                    this),
                            null);
        }
    }

    private EventHandler<Object, StateEventArgs<DataItemBase>, DataIdChangedListener> event;

    /**
     * Created on first use, so items without listeners carry no handler; removeDataIdChanged also
     * creates one.
     */
    private EventHandler<Object, StateEventArgs<DataItemBase>, DataIdChangedListener> getEvent() {
        if (event == null) {
            synchronized (this) {
                if (event == null) {
                    event =
                            new EventHandler<Object, StateEventArgs<DataItemBase>, DataIdChangedListener>(
                                    this,
                                    "DataItemIdChanged",
                                    null);
                }
            }
        }
        return event;
    }

    public void addDataIdChanged(IDisposableHost host, DataIdChangedListener listener) {
        this.getEvent().addListener(
                host,
                listener);
    }

    public void removeDataIdChanged(DataIdChangedListener listener) {
        this.getEvent().removeListener(listener);
    }
}
