/*
 * Orders contacts for the recent-activity list by passing the arguments in swapped order to an
 * ascending helper, which reverses its order: contacts with an active time come newest first,
 * contacts with no positive time come ahead of them, and null entries go last.
 */
package cn.telnolin.messaging.contacts;

import cn.telnolin.messaging.contacts.data.ContactItem;

import java.util.Comparator;

public class ContactActiveComparator implements Comparator<ContactItem> {
    /*
     * (non-Javadoc)
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(ContactItem contact1, ContactItem contact2) {
        // Example: for active times 200 and 100, this calls compareAsc(100-contact, 200-contact),
        // which returns -1, so the 200 contact sorts first.
        return this.compareAsc(contact2, contact1);
    }

    /**
     * ASC for time
     *
     * @param contact1
     * @param contact2
     * @return
     */
    private int compareAsc(ContactItem contact1, ContactItem contact2) {
        int ret = 0;
        if (contact1 != contact2) {
            if (contact1 == null) {
                ret = -1;
            } else if (contact2 == null) {
                ret = 1;
            } else {
                Long time1 = contact1.getActive();
                // A null active time counts as 0, the same as having no time.
                time1 = (time1 == null ? 0l : time1);

                Long time2 = contact2.getActive();
                time2 = (time2 == null ? 0l : time2);

                if (time1 > 0 || time2 > 0) {
                    if (time1 <= 0) {
                        ret = 1;
                    } else if (time2 <= 0) {
                        ret = -1;
                    } else {
                        ret = time1.compareTo(time2);
                    }
                }
            }
        }

        return ret;
    }
}
