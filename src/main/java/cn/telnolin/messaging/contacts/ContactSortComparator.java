/*
 * Orders contacts first by conversation status and then by display name, with no argument swap, so
 * null contacts sort first and identical references compare equal.
 */
package cn.telnolin.messaging.contacts;

import cn.telnolin.messaging.contacts.data.ContactItem;

/**
 * The contact data comparator
 */
public class ContactSortComparator extends ChineseComparatorBase<ContactItem> {
    /*
     * (non-Javadoc)
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(ContactItem contact1, ContactItem contact2) {
        int ret = 0;
        if (contact1 != contact2) {
            if (contact1 == null) {
                ret = -1;
            } else if (contact2 == null) {
                ret = 1;
            } else {
                ConversationStatusKind status1 = contact1.getStatus();
                ConversationStatusKind status2 = contact2.getStatus();
                // A null status sorts before any set status; otherwise the lower enum ordinal
                // sorts first, so ordinal 1 comes before ordinal 3 whatever the names.
                if (status1 != status2) {
                    if (status1 == null
                            || (status2 != null && status1.ordinal() < status2
                            .ordinal())) {
                        ret = -1;
                    } else {
                        ret = 1;
                    }
                } else {
                    String name1 = contact1.getDisplayName();
                    String name2 = contact2.getDisplayName();

                    // Only contacts with the same status reach this point; both names pass through
                    // the base class's toHalf and are then ordered by CHINESE_COLLATOR.
                    ret = CHINESE_COLLATOR.compare(toHalf(name1),
                            toHalf(name2));
                }
            }
        }
        return ret;
    }
}
