/*
 * Builds a grouped friends list for "Sifang" from the cache's main contact map. Groups are kept in
 * a linked chain that starts with a sentinel entry holding null and is ordered by the base group
 * comparator. Each group holds its own chain of contacts passed to reorderContact with
 * SifangContactSortComparator. A friend with no groups lands in the OTHER system group, and a
 * friend in several groups appears in each one. Contacts merged during initial import are routed
 * to the contacts holder.
 */
package cn.telnolin.msn.backend;

import android.content.Context;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.misc.LinkedEntry;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.contacts.ContactCache;
import cn.telnolin.messaging.contacts.SifangContactSortComparator;
import cn.telnolin.messaging.contacts.data.AccountItem;
import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.data.ContactTypeKind;
import cn.telnolin.messaging.contacts.data.GroupInfo;
import cn.telnolin.messaging.contacts.data.SysGroupInfo;
import cn.telnolin.messaging.contacts.data.SysGroupKind;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

import java.util.ArrayList;
import java.util.List;

public class MsnContactCache extends ContactCache {
    private final SifangContactSortComparator sifangContactSortComparator = new SifangContactSortComparator();

    public MsnContactCache(IRoutineCarrier routineCarrier, Context context, AccountItem owner) {
	super(routineCarrier, context, owner);
    }

    /**
     * Synchronized on this cache while the main map is walked. getNext() skips the sentinel head
     * so it never reaches the result.
     */
    public synchronized List<ContactGroup> retrieveFriendsListForSifang() {
	LinkedEntry<SifangFirendGroup> grp = new LinkedEntry<SifangFirendGroup>(null);
	for (ContactItem item : getMainCache().values()) {
	    bulidIntoGroups(grp, item);
	}
	return (buildSifangFriendList(grp.getNext()));
    }

    private void bulidIntoGroups(LinkedEntry<SifangFirendGroup> grp, ContactItem contact) {
	// Non-friends are skipped entirely.
	if (contact.isFriend()) {
	    if (EmptyUtil.isEmpty(contact.getGroups())) {
		findAndBuildIntoGroup(grp, new SysGroupInfo(SysGroupKind.OTHER), contact);
	    } else {
		for (GroupInfo group : contact.getGroups()) {
		    findAndBuildIntoGroup(grp, group, contact);
		}
	    }
	}
    }

    private void findAndBuildIntoGroup(LinkedEntry<SifangFirendGroup> grp, GroupInfo grpInfo,
	    ContactItem contact) {
	// Relies on the chain already being sorted. For example, with groups A and C present and B
	// arriving, A compares at or below B and C compares above it, so B goes before C, giving A, B,
	// C. An equal group is reused, and reaching the tail appends a new group.
	LinkedEntry<SifangFirendGroup> current = grp;
	SifangFirendGroup g = null;
	while (current != null) {
	    LinkedEntry<SifangFirendGroup> next = current.getNext();
	    if (next == null) {
		// new the equal group and insert
		g = new SifangFirendGroup(grpInfo);
		current.insertAfter(g);
		break;
	    }
	    if (grpInfo.equals(next.getItem().group)) {
		g = next.getItem();
		break;
	    }
	    int result = getGroupSortComparator().compare(next.getItem().group, grpInfo);
	    if (result > 0) {
		// this grpInfo is prior...
		g = new SifangFirendGroup(grpInfo);
		next.insertBefore(g);
		break;
	    }

	    current = next;
	}
	if (g != null) {
	    reorderContact(g.contacts, sifangContactSortComparator, contact, true, true);
	}
    }

    private final List<ContactGroup> buildSifangFriendList(LinkedEntry<SifangFirendGroup> grp) {
	List<ContactGroup> ret = new ArrayList<ContactGroup>();
	while (grp != null) {
	    // Keeps the chain order, so the returned list follows the group sort order.
	    ret.add(new ContactGroup(grp.getItem().group, grp.getItem().contacts.convertToList(null)));
	    grp = grp.getNext();
	}
	return ret;
    }

    @Override
    protected void mergeContactForInitialImport(ContactItem contact, boolean forbidPersist) {
	// The final flag is true for every contact except component-type contacts.
	MsnApplicationWithCenterHub.getInstance().getCommunicationCenter(this).getContactsHolder()
		.doUpdateContact(contact, null, forbidPersist, contact.getType() != ContactTypeKind.component);
    }

    /**
     * Pairs one group with the chain of its contacts. The contact chain starts from an entry
     * created with null arguments.
     */
    private class SifangFirendGroup {
	private GroupInfo group;
	private LinkedEntry<ContactItem> contacts;

	public SifangFirendGroup(GroupInfo group) {
	    this.group = group;
	    contacts = new LinkedEntry<ContactItem>(null, null);
	}
    }

}
