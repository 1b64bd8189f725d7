/*
 * Orders contact groups by ascending order weight, putting null groups first. Groups whose weights
 * are both zero are ordered by their names through the shared Chinese collator.
 */
package cn.telnolin.messaging.contacts;

import cn.telnolin.messaging.contacts.data.GroupInfo;

/**
 * 联系人的分组排序比较器
 */
public class GroupSortComparator
	extends ChineseComparatorBase<GroupInfo> {

	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare (GroupInfo group1, GroupInfo group2) {

		int ret = 0;

		if (group1 != group2) {

			if (group1 == null) {
				ret = -1;
			}
			else if (group2 == null) {
				ret = 1;
			}
			else {

				int order1 = group1.getOrderWeight();
				int order2 = group2.getOrderWeight();
				ret = Integer.valueOf(order1).compareTo(order2);

				// Names are compared only when both weights are zero. Two groups that both weigh,
				// say, 2 compare as equal whatever their names.
				if (ret == 0
					&& order1 == 0) {

					ret = CHINESE_COLLATOR.compare(
						toHalf(group1.getName()), toHalf(group2.getName()));
				}
			}
		}

		return ret;
	}
}
