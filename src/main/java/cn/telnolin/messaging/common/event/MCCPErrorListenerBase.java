/*
 * Passes an error extension packet straight to the subclass's handleMccpError. handleEvent is
 * final, so that method is the only hook.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.packet.MCCPErrorExtension;

public abstract class MCCPErrorListenerBase extends MessagingEventListenerBase<MCCPErrorExtension>
{

       public MCCPErrorListenerBase()
       {
              // The no-argument form sets careDealed to true.
              this(true);
       }

       public MCCPErrorListenerBase(boolean careDealed)
       {
              super(careDealed);
       }

       @Override
       protected final Boolean handleEvent(Object sender, MCCPErrorExtension data)
       {
              return this.handleMccpError(data);
       }

       protected abstract Boolean handleMccpError(MCCPErrorExtension error);

}
