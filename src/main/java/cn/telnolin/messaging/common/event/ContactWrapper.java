/*
 * Carries a batch of contacts keyed by account, together with the event kind, a passive flag and
 * optionally the friend group list, as the payload of contact events. Static helpers build the
 * account map and classify a kind. The instance checks delegate to those helpers, so a null kind
 * reads as changed.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactWrapper
{
       private List<ContactGroup> friendsData;

       /**
        * Keyed by account. It may be null, in which case retrieveContact returns null for any
        * account.
        */
       private Map<String, ContactItem> contacts;

       private ContactEventKind type;

       /**
        * Stored and returned as given, so it may be null.
        */
       private Boolean passive;

       public ContactWrapper(Map<String, ContactItem> contacts, ContactEventKind type,
              Boolean passive)
       {
              this.contacts = contacts;
              this.type = type;
              this.passive = passive;
       }

       public Map<String, ContactItem> getContacts()
       {
              return this.contacts;
       }

       public final Boolean isPassive()
       {
              return this.passive;
       }

       public void setFriendsData(List<ContactGroup> list)
       {
              this.friendsData = list;
       }

       public List<ContactGroup> getFriendData()
       {
              return this.friendsData;
       }

       public final ContactEventKind getType()
       {
              return this.type;
       }

       public final void setType(ContactEventKind type)
       {
              this.type = type;
       }

       public final ContactItem retrieveContact(String account)
       {
              return this.contacts == null ? null : this.contacts.get(account);
       }

       public final boolean isChanged()
       {
              return isChanged(this.getType());
       }

       public final boolean isRemoving()
       {
              return isRemoving(this.getType());
       }
       
       /**
        * Null entries are skipped. When contacts share an account, the last one passed wins; for
        * example, A then A' with the same account leaves A'.
        */
       public static final Map<String, ContactItem> buildContactsMap(ContactItem... contacts){
              Map<String, ContactItem> ret = new HashMap<String, ContactItem>();

              for(ContactItem contact : contacts){
                     if (contact != null) {
	                     ret.put(contact.getAccount(), contact);
                     }
              }
              return ret;
       }

       public static final boolean isChanged(ContactEventKind type){
              // Null counts as changed, so a wrapper built without a kind is still delivered to
              // change listeners.
              return type == null || type == ContactEventKind.changed;
       }

       public static final boolean isRemoving(ContactEventKind type){
              return type == ContactEventKind.removing;
       }
}
