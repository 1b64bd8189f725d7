/*
 * Orders contact requests by timestamp in the same way the active comparator orders by active
 * time: the arguments are swapped into an ascending helper, so stamped requests come newest first,
 * requests with a zero or negative timestamp come ahead of them, and null entries go last.
 */
package cn.telnolin.messaging.contacts;

import cn.telnolin.messaging.contacts.data.ContactItem;

import java.util.Comparator;

public class ContactRequestComparator implements Comparator<ContactItem> {
    /*
     * (non-Javadoc)
     *
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(ContactItem contact1, ContactItem contact2) {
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
                long time1 = contact1.getTimestamp();
                long time2 = contact2.getTimestamp();

                // When both timestamps are zero or negative, the result stays 0 and the two
                // requests rank equal.
                if (time1 > 0 || time2 > 0) {
                    if (time1 <= 0) {
                        ret = 1;
                    } else if (time2 <= 0) {
                        ret = -1;
                    } else {
                        // Boxing allows Long.compareTo here; for 50 versus 80 it returns a
                        // negative value.
                        ret = ((Long) time1).compareTo((Long) time2);
                    }
                }
            }
        }

        return ret;
    }
}
