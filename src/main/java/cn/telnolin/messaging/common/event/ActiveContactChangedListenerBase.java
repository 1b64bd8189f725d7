/*
 * Adapts a generic state event to one callback, passing the event's Boolean state to the subclass
 * as the active flag.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.event.EventListenerBase;
import cn.telnolin.framework.utilities.event.StateEventArgs;

public abstract class ActiveContactChangedListenerBase extends
       EventListenerBase<Object, StateEventArgs<Boolean>>
{

       @Override
       public void onEvent(Object sender, StateEventArgs<Boolean> args)
       {
              this.handleActiveContactChange(args.getState());
       }

       /**
        * Receives the Boolean state exactly as the event carried it, without conversion.
        */
       protected abstract void handleActiveContactChange(Boolean isActive);

}
