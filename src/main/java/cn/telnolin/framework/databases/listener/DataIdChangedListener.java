/*
 * Adapts a generic event listener so subclasses receive only the data item carried as the event's
 * state, without the sender.
 */
package cn.telnolin.framework.databases.listener;

import cn.telnolin.framework.databases.DataItemBase;
import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;

public abstract class DataIdChangedListener
extends EventListenerBase<Object, StateEventArgs<DataItemBase>> {
    @Override
    public final void onEvent(Object sender, StateEventArgs<DataItemBase> args) {
        handleData(args.getState());
    }
    
    protected abstract void handleData(DataItemBase item);
}
