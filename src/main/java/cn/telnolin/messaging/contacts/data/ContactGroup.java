/*
 * Pairs a group's GroupInfo with the list of its contacts, so an expandable list adapter can show
 * the group as a header and the contacts as its children.
 */
package cn.telnolin.messaging.contacts.data;

import cn.telnolin.framework.adapters.ItemsExpandableListAdapterBase;
import cn.telnolin.framework.utilities.EmptyUtil;

import java.util.List;

/**
 * 表达联系人的分组实体类
 */
public class ContactGroup
	implements ItemsExpandableListAdapterBase.IGroupItem<ContactItem> {

	/**
	 * 分组的信息项
	 */
	private GroupInfo info;

	/**
	 * 此分组所属的联系人项的列表
	 */
	private List<ContactItem> items;

	/**
	 * 默认的构造函数
	 */
	public ContactGroup (GroupInfo info, List<ContactItem> items) {

		this.info = info;
		// The list is kept as given, so changes made to it elsewhere show up through getItems.
		this.items = items;
	}

	/**
	 * @return the info
	 */
	public GroupInfo getInfo() {
		return info;
	}

	/* (non-Javadoc) <br />
	 * @return
	 * @see cn.telnolin.framework.adapters.ItemsExpandableListAdapterBase.IGroupItem#getItems() */
	@Override
	public List<ContactItem> getItems() {

		return this.items;
	}

	public static boolean assertEmptyList (List<ContactGroup> contactGroups) {

		// Despite the name, this returns the result of EmptyUtil.isEmpty and throws nothing.
		return EmptyUtil.isEmpty(contactGroups);
	}
}
