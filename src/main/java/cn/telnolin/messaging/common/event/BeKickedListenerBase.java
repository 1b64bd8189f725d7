/*
 * Routes a kicked-out error packet to the subclass unchanged. handleEvent is final, so subclasses
 * customise handling only through handleMsnBeKicked.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.packet.BeKickedError;

public abstract class BeKickedListenerBase extends MessagingEventListenerBase<BeKickedError>
{

       public BeKickedListenerBase()
       {
              // The no-argument form sets careDealed to true.
              this(true);
       }

       public BeKickedListenerBase(boolean careDealed)
       {
              super(careDealed);
       }

       @Override
       protected final Boolean handleEvent(Object sender, BeKickedError data)
       {
              return this.handleMsnBeKicked(data);
       }

       protected abstract Boolean handleMsnBeKicked(BeKickedError error);

}
