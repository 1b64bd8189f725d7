/*
 * Narrows contact change events to a contact's account and its group collection, which are handed
 * to the subclass.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.data.GroupInfo;

import java.util.Collection;

public abstract class GroupChangedListenerBase extends ContactChangedListenerBase
{

       public GroupChangedListenerBase()
       {
       }

       public GroupChangedListenerBase(boolean careDealed)
       {
              super(careDealed);
       }

       /**
        * filterOfFrom becomes the target contact; only its account is matched.
        */
       public GroupChangedListenerBase(ContactItem filterOfFrom, boolean careDealed)
       {
              super(filterOfFrom, careDealed);
       }

       @Override
       protected boolean isDealNull()
       {
              // Null contacts are skipped in the loop because processChange reads the account and
              // groups from the contact.
              return false;
       }

       @Override
       protected final Boolean processChange(ContactWrapper args, ContactItem contact)
       {
              return this.processGroup(args, contact.getAccount(), contact.getGroups());
       }

       protected abstract Boolean processGroup(ContactWrapper args, String account,
              Collection<GroupInfo> groups);
}
