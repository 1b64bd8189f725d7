/*
 * Delivers message events to subclasses, optionally only those whose message's user id matches a
 * given contact. hits adds the user check on top of the inherited one. handleEvent skips null
 * payloads and otherwise returns processMessage's result.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.data.ContactItem;

public abstract class MessageListenerBase extends MessagingEventListenerBase<MessageWrapper>
{

       /**
        * Null means messages from every user are accepted.
        */
       private ContactItem caresUser;

       protected MessageListenerBase(ContactItem caresUser, boolean careDealed)
       {
              super(careDealed);
              this.caresUser = caresUser;
       }

       protected MessageListenerBase(ContactItem caresUser)
       {
              this.caresUser = caresUser;
       }

       protected MessageListenerBase(boolean careDealed)
       {
              super(careDealed);
       }

       protected MessageListenerBase()
       {

       }

       @Override
       public boolean hits(MessagingEventArgs<MessageWrapper> args)
       {
              boolean ret = false;
              if (super.hits(args)) {
                     ret = false;
                     if (this.caresUser == null) {
                            ret = true;
                     } else {
                            MessageWrapper msg = args.getData();

                            // A null payload never matches a filtered listener.
                            if (msg != null) {

                                   // Compares the contact's id with the message item's user id by
                                   // value. For example, id 42 matches a message whose user is 42.
                                   if (this.caresUser.getId().longValue() == args.getData()
                                          .getMessageItem().getUser()) {
                                          ret = true;

                                   } else {
                                          ret = false;
                                   }
                            }
                     }
              }
              return ret;
       }

       @Override
       protected final Boolean handleEvent(Object sender, MessageWrapper msg)
       {
              Boolean ret = null;
              // A null wrapper yields null without calling processMessage.
              if (msg != null) {
                     ret = this.processMessage(msg);
              }
              return ret;
       }

       protected abstract Boolean processMessage(MessageWrapper message);

}
