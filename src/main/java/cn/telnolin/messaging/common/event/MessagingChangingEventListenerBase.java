/*
 * Adds an optional real-change filter to messaging listeners whose payload is a changing event
 * holding an old and a new value. It then splits that payload into both values for handleChange.
 * The filter is on unless a constructor turns it off.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.event.ChangingEventArgs;

public abstract class MessagingChangingEventListenerBase<T, TChangedEventArgs extends ChangingEventArgs<T>>
       extends MessagingEventListenerBase<TChangedEventArgs>
{

       private boolean careActuallyChangedOnly;

       protected MessagingChangingEventListenerBase()
       {
              // Defaults: careDealed false, and only actually changed events are accepted.
              this(false,true);
       }

       protected MessagingChangingEventListenerBase(boolean careActuallyChangedOnly)
       {
              // The one-argument form sets careActuallyChangedOnly, not careDealed, and keeps
              // careDealed false.
              this(false, careActuallyChangedOnly);
       }

       protected MessagingChangingEventListenerBase(boolean careDealed,
              boolean careActuallyChangedOnly)
       {
              super(careDealed);
              this.careActuallyChangedOnly = careActuallyChangedOnly;
       }

       @Override
       public boolean hits(MessagingEventArgs<TChangedEventArgs> args)
       {
              return super.hits(args) && this.hitForActuallyChanged(args);
       }

       private boolean hitForActuallyChanged(MessagingEventArgs<TChangedEventArgs> args)
       {
              // With the filter off every event passes. With it on, a null args or payload fails,
              // and otherwise the payload decides.
              return !this.careActuallyChangedOnly || (args != null && args.getData() != null && args
                     .getData().actuallyChanged());
       }

       @Override
       protected Boolean handleEvent(Object sender, TChangedEventArgs data)
       {
              return this.handleChange(data.getOldObject(), data.getNewObject());
       }

       /**
        * Returns null by default; subclasses override this to handle the old and new pair.
        */
       protected Boolean handleChange(T oldValue, T newValue)
       {
              return null;
       }

}
