/*
 * Filters contact change events so that only new contacts, or contacts whose online state flipped,
 * reach subclasses. Every other check, including whether the change is real, is inherited from the
 * changing-event base.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.framework.utilities.event.ChangingEventArgs;
import cn.telnolin.messaging.contacts.data.ContactItem;

public abstract class ComponentChangedListenerBase extends
       MessagingChangingEventListenerBase<ContactItem, ChangingEventArgs<ContactItem>>
{

       protected ComponentChangedListenerBase(boolean careDealed)
       {
              // Also asks for actually-changed events only. The no-argument constructor sets that
              // flag to true as well.
              super(careDealed, true);
       }

       protected ComponentChangedListenerBase()
       {
              super();
       }

       // Hits only when the contact is new or its online state flipped.
       @Override
       public boolean hits(MessagingEventArgs<ChangingEventArgs<ContactItem>> args)
       {
              boolean ret = false;
              if (super.hits(args)) {
                     // With no old object the contact counts as new and hits. Otherwise an
                     // unchanged online flag, for example online both before and after, is
                     // rejected.
                     if (args.getData().getOldObject() != null
                         && args.getData().getOldObject().getStatus().isOnlineStatus() == args
                                .getData().getNewObject().getStatus().isOnlineStatus()) {
                            ret = false;
                     } else {
                            ret = true;
                     }
              }
              return ret;
       }

}
