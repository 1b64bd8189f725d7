/*
 * Orders contacts so that Sifang users come before all others. Nulls go first, and contacts in the
 * same group are ordered by display name through the Chinese collator.
 */
package cn.telnolin.messaging.contacts;

import cn.telnolin.messaging.contacts.data.ContactItem;

/**
 * 联系人的排序比较器, 四方用户排在前面
 */
public class SifangContactSortComparator
	extends ChineseComparatorBase<ContactItem> {

	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare (ContactItem contact1, ContactItem contact2) {

		int ret = 0;

		if (contact1 != contact2) {

			if (contact1 == null) {
				ret = -1;
			}
			else if (contact2 == null) {
				ret = 1;
			}
			else {

				boolean issifang1 = contact1.isSifangUser();
				boolean issifang2 = contact2.isSifangUser();

				if (issifang1 != issifang2) {
					// Exactly one of the two is a Sifang user, and that one sorts first.
					ret = issifang1 ? -1 : 1;
				}
				else {

					String name1 = contact1.getDisplayName();
					String name2 = contact2.getDisplayName();
					// Names go through toHalf before the collator compares them.
					ret = CHINESE_COLLATOR.compare(toHalf(name1), toHalf(name2));
				}
			}
		}

		return ret;
	}
}
