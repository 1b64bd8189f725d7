/*
 * Base for listeners on contact change or removal events carried by a ContactWrapper, optionally
 * narrowed to one target account. hits admits an event only when the inherited check passes and
 * the wrapper is a change, or a removal if isListenRemoving returns true. With a target set, the
 * wrapper's map must also hold that account. handleEvent then either walks every contact in the
 * map or looks up only the target, sending removals through process and changes to processChange.
 * Results from several contacts are combined by mergeBoolean.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.contacts.data.ContactItem;

public abstract class ContactChangedListenerBase extends
       MessagingEventListenerBase<ContactWrapper>
{

       /**
        * Optional account filter. Null means every contact in the event is handled.
        */
       private ContactItem target;

       protected ContactChangedListenerBase(ContactItem target, boolean careDealed)
       {
              super(careDealed);
              this.target = target;
       }

       protected ContactChangedListenerBase(ContactItem target)
       {
              this.target = target;
       }

       protected ContactChangedListenerBase(boolean careDealed)
       {
              super(careDealed);
       }

       protected ContactChangedListenerBase()
       {
       }

       /**
        * Returns the target's account, or null when there is no target; a null result switches
        * handleEvent to loop over all contacts.
        */
       public final String getTragetAccount()
       {
              return target == null ? null : target.getAccount();
       }

       /**
        * Removal events are rejected by hits unless a subclass returns true here.
        */
       protected boolean isListenRemoving()
       {
              return false;
       }

       @Override
       public boolean hits(MessagingEventArgs<ContactWrapper> args)
       {
              boolean ret = false;
              // isChanged also counts a wrapper with a null kind as a change.
              if (super.hits(args) && args.getData() != null
                  && (args.getData().isChanged() || (this.isListenRemoving() && args.getData()
                         .isRemoving()))) {

                     if (this.target == null) {
                            ret = true;
                     } else {
                            ContactWrapper contact = args.getData();

                            // A wrapper with no contact map never matches a targeted listener.
                            if (contact != null && contact.getContacts() != null) {

                                   // The map is keyed by account, so this looks up the target
                                   // directly. The found contact's own account must also equal the
                                   // target's.
                                   ContactItem contactTarget = contact.getContacts().get(
                                          this.target.getAccount());

                                   if (contactTarget != null
                                       && contactTarget.getAccount()
                                              .equals(this.target.getAccount())) {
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
       protected final Boolean handleEvent(Object sender, ContactWrapper args)
       {
              Boolean ret = null;
              if (args != null) {
                     if (this.getTragetAccount() == null) {
                            ret = this.loopProcessChange(args);

                     } else {
                            // With a target, only that contact is processed, looked up by account.
                            // It may be null if the map lacks it; for a removal, process then
                            // returns null without calling processRemoving.
                            ret = args.isRemoving() ? this.process(args, this.getTargetContact(args))
                                   : this.processChange(args, this.getTargetContact(args));
                     }
              }
              return ret;
       }

       private Boolean loopProcessChange(ContactWrapper args)
       {
              Boolean ret = null;

              if (args.getContacts() != null) {
                     for (ContactItem item : args.getContacts().values()) {

                            // Null entries are skipped unless isDealNull returns true, which is
                            // the default.
                            if (item != null || this.isDealNull()) {

                                   Boolean r = args.isRemoving() ? this.process(args, item)
                                          : this.processChange(args, item);
                                   ret = mergeBoolean(ret, r);
                            }
                     }
              } else if (this.isDealNull()) {
                     Boolean r = args.isRemoving() ? this.process(args, null)
                            : this.processChange(args, null);
                     ret = mergeBoolean(ret, r);
              }
              return ret;
       }

       /**
        * The default of true lets null contacts reach the processing methods. Subclasses that read
        * contact fields return false.
        */
       protected boolean isDealNull()
       {
              return true;
       }

       /**
        * Null means no opinion: two nulls give null, one null yields the other value, and two
        * values are ORed. For example, false and true give true.
        */
       public static Boolean mergeBoolean(Boolean b1, Boolean b2)
       {
              Boolean ret = null;
              if (b1 != null) {
                     if (b2 != null) {
                            ret = b1 || b2;
                     } else {
                            ret = b1;
                     }
              } else {
                     if (b2 != null) {
                            ret = b2;
                     }
              }
              return ret;

       }

       protected final Boolean process(ContactWrapper contactWrapper, ContactItem contact)
       {
              Boolean ret = null;
              // Only the removing kind goes to processRemoving; any other kind goes to
              // processChange.
              switch (contactWrapper.getType())
              {

              case removing:
                     // A removal with no contact yields null without calling processRemoving.
                     if (contact != null) {
                            ret = this.processRemoving(contactWrapper, contact);
                     }
                     break;
              default:
                     ret = this.processChange(contactWrapper, contact);
                     break;
              }
              return ret;
       }

       /**
        * By default removals are ignored by returning null. Override this together with
        * isListenRemoving.
        */
       protected Boolean processRemoving(ContactWrapper contactWrapper, ContactItem contact)
       {
              return null;
       }

       protected final ContactItem getTargetContact(ContactWrapper args)
       {
              return args == null ? null : args.retrieveContact(this.getTragetAccount());
       }

       protected abstract Boolean processChange(ContactWrapper args, ContactItem contacts);

}
