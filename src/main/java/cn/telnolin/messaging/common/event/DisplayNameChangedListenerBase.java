/*
 * Narrows contact change events to a contact's account and display name, which are handed to the
 * subclass.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.data.ContactItem;

public abstract class DisplayNameChangedListenerBase extends ContactChangedListenerBase
{

       public DisplayNameChangedListenerBase()
       {
       }

       public DisplayNameChangedListenerBase(boolean careDealed)
       {
              super(careDealed);
       }

       /**
        * filterOfFrom becomes the target contact; only its account is matched.
        */
       public DisplayNameChangedListenerBase(ContactItem filterOfFrom, boolean careDealed)
       {
              super(filterOfFrom, careDealed);
       }

       @Override
       protected boolean isDealNull()
       {
              // Null contacts are skipped in the loop because processChange reads fields from the
              // contact.
              return false;
       }

       @Override
       protected final Boolean processChange(ContactWrapper args, ContactItem contact)
       {
              return this.processDisplayName(args, contact.getAccount(), contact.getName());
       }

       protected abstract Boolean processDisplayName(ContactWrapper args, String account,
              String displayName);
}
