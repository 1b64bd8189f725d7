package cn.telnolin.messaging.contacts;

import android.content.Context;
import android.os.SystemClock;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.cache.MessagingCacheWithPersistBase;
import cn.telnolin.framework.utilities.misc.LinkedEntry;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.contacts.data.AccountItem;
import cn.telnolin.messaging.contacts.data.ContactGroup;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.data.ContactStore;
import cn.telnolin.messaging.contacts.data.ContactTypeKind;
import cn.telnolin.messaging.contacts.data.GroupInfo;
import cn.telnolin.messaging.contacts.data.SysGroupInfo;
import cn.telnolin.messaging.contacts.data.SysGroupKind;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts of the logged-in account, keyed by account, with the current user under the empty
 * account. Contacts are loaded from the ContactStore on first use; every change made through
 * mergeItem or deleteItem shows at once and is written to the store afterwards on the cache
 * looper. The friend, active and request lists are built from the cached contacts when asked for.
 * <p>
 * The reservation flags passed with a change:
 * <ul>
 * <li>{@link #RESERVATION_FLAG_CREATE}: the user or a component. A contact of this kind is created
 * even when the change carries no type, and gets type self (empty account) or component.</li>
 * <li>{@link #RESERVATION_FLAG_RENEW}: the contact counts as new again, so its timestamp becomes
 * now (the request list is ordered by it).</li>
 * <li>{@link #RESERVATION_FLAG_UNLISTED}: the user or a component, which are not chat partners, so
 * the latest message never makes them active.</li>
 * <li>{@link #RESERVATION_FLAG_IN_ROSTER}: the contact is listed in the full roster just received,
 * so it is no longer pending removal.</li>
 * </ul>
 * Any other change of a contact that is not cached yet is kept only when it carries a valid type,
 * so presences of strangers create no contacts.
 */
public class ContactCache extends MessagingCacheWithPersistBase<ContactItem, String, ContactOperationResult> {

    public static final int RESERVATION_FLAG_CREATE = 0x1;
    public static final int RESERVATION_FLAG_RENEW = 0x2;
    public static final int RESERVATION_FLAG_UNLISTED = 0x4;
    public static final int RESERVATION_FLAG_IN_ROSTER = 0x8;

    /**
     * The current user is cached under this account.
     */
    private static final String OWNER_ACCOUNT = "";

    private final GroupSortComparator groupSortComparator = new GroupSortComparator();
    private final ContactSortComparator contactSortComparator = new ContactSortComparator();
    private final ContactActiveComparator contactActiveComparator = new ContactActiveComparator();
    private final ContactRequestComparator contactRequestComparator = new ContactRequestComparator();

    /**
     * Runnables handed to runAfterImported while the import was still running on this thread.
     */
    private final List<Runnable> runnablesAfterImported = new ArrayList<Runnable>();

    /**
     * The flags of the change being applied. Set by processOriginState, which the base calls first
     * in every change, under this cache's monitor.
     */
    private int currentReserveFlags;

    private volatile boolean disposed;

    /**
     * @param context the application; the contacts are stored through the storage center.
     */
    public ContactCache(IRoutineCarrier routineCarrier, Context context, AccountItem owner) {
        super(routineCarrier, owner);
    }

    private ContactStore getContactStore() {
        return MessagingApplicationWithCenterHub.getInstance().getStorageCenter(this).getContactStore();
    }

    // #region Loading and persisting

    /**
     * Loads the owner's contacts with their unread message counts, then adds the current user if
     * the store has none.
     */
    @Override
    protected void initializeLocalCache() {
        long ownerId = getOwner().getId();
        List<ContactItem> contacts = getContactStore().querySomebodyContacts(ownerId);
        Map<String, Integer> unreadCounts = MessagingApplicationWithCenterHub.getInstance()
                .getStorageCenter(this).getMessageStore().queryUnreadCount(ownerId);

        LogUtil.d(this, "Importing %d contacts of owner %d...", contacts.size(), ownerId);
        for (ContactItem contact : contacts) {
            // The counts are keyed by the contact's id as a string.
            Integer unread = unreadCounts.get(String.valueOf(contact.getId()));
            if (unread != null) {
                contact.setUnreadMessageCount(unread, false);
            }
            mergeContactForInitialImport(contact, true);
        }

        if (getCachedItemByKey(OWNER_ACCOUNT) == null) {
            mergeContactForInitialImport(new ContactItem(OWNER_ACCOUNT, ContactTypeKind.self), false);
        }

        // Queued only by a call made from inside this import; they run once it is over.
        for (Runnable r : runnablesAfterImported) {
            getHandler().post(r);
        }
        runnablesAfterImported.clear();
    }

    /**
     * Merges one contact read from the store (forbidPersist true), or the new current user (false).
     */
    protected void mergeContactForInitialImport(ContactItem contact, boolean forbidPersist) {
        doMergeItem(contact, RESERVATION_FLAG_NONE, forbidPersist);
    }

    /**
     * Runs r at once when the contacts are imported (importing them first if needed), outside this
     * cache's monitor. Called from inside the import, r is posted to the cache looper instead and
     * runs after the import.
     */
    public void runAfterImported(Runnable r) {
        boolean runNow;
        synchronized (this) {
            ensureIntialized();
            runNow = isInitialized();
            if (!runNow) {
                runnablesAfterImported.add(r);
            }
        }

        if (runNow) {
            r.run();
        }
    }

    /**
     * Runs r on the cache looper after every change queued so far has been written. Like the
     * writes, it is dropped by dispose.
     */
    public void postPersistProcess(Runnable r) {
        // Same token as the persist runnables of the base, so clearPendingPersistRunnables drops it
        // too.
        getHandler().postAtTime(r, this, SystemClock.uptimeMillis());
    }

    /**
     * An update is written only when a stored field changed. The group string is brought up to
     * date now, then the dirty flags are cleared, so a later change starts from clean flags while
     * the write still stores this state. Returns the cached item itself, so an insert gives it its
     * id.
     */
    @Override
    protected ContactItem prepareItemForPersist(ContactItem item, PersistActionKind action) {
        ContactItem ret = item;
        if (action == PersistActionKind.UPDATE && !item.isDirtyForStorage()) {
            ret = null;
        }
        item.getGroup();
        item.clearDirtyFlags();
        return ret;
    }

    /**
     * A null item is an update with nothing to store.
     */
    @Override
    protected void persistItem(ContactItem item, PersistActionKind action) {
        if (item == null || disposed) {
            return;
        }

        try {
            switch (action) {
            case INSERT:
                getContactStore().insertItem(item);
                break;
            case UPDATE:
                getContactStore().updateItem(item);
                break;
            case DELETE:
                getContactStore().deleteItem(item);
                break;
            }
        } catch (RuntimeException e) {
            LogUtil.w(this, e, "Failed to %s contact \"%s\".", action, item.getAccount());
        }
    }

    /**
     * Drops the writes not done yet; the cache is not used after this.
     */
    public void dispose() {
        disposed = true;
        clearPendingPersistRunnables();
    }

    // #endregion

    // #region Merging

    @Override
    protected String getKey(ContactItem item) {
        return item.getAccount();
    }

    @Override
    protected ContactOperationResult buildOperationResult() {
        return new ContactOperationResult();
    }

    /**
     * Records the contact as it was before the change. Unless the cached item itself was changed
     * by the caller and is merged again, its dirty flags are cleared first, so afterwards they
     * tell exactly what this change did.
     */
    @Override
    protected void processOriginState(ContactOperationResult ret, ContactItem origin, ContactItem update,
            int reserveFlags) {
        currentReserveFlags = reserveFlags;
        ret.setIncomingValue(update);

        if (origin != null) {
            if (origin != update) {
                origin.getGroup();
                origin.clearDirtyFlags();
            }
            ret.setOriginValue(origin.clone());
            ret.setOriginType(origin.getType());
            ret.setOriginGroups(origin.getGroups());
            ret.setOriginStatusForGroup(origin.getStatusForGroup());
        } else if (update != null && (reserveFlags & RESERVATION_FLAG_CREATE) != 0
                && (update.getType() == null || update.getType() == ContactTypeKind.unknown)) {
            update.setType(OWNER_ACCOUNT.equals(update.getAccount()) ? ContactTypeKind.self
                    : ContactTypeKind.component);
        }
    }

    /**
     * A new contact without a valid type is not kept (see applyItemChangeForExtraCache).
     */
    @Override
    protected PersistActionKind determinePersistAction(PersistActionKind quote, ContactItem origin,
            ContactItem update) {
        PersistActionKind ret = quote;
        if (quote == PersistActionKind.INSERT && !update.isValid()) {
            ret = null;
        }
        return ret;
    }

    /**
     * Applies the fields the update carries to the cached contact. A removing type, which
     * ContactItem.mergeFrom leaves out, is applied here: the contact stays until the server drops
     * it. The latest-message fields of updateLatestMessage are applied as well.
     */
    @Override
    protected ContactItem mergeItem(ContactItem origin, ContactItem update) {
        if (origin != update) {
            origin.mergeFrom(update);
            if (update.isRemoving()) {
                origin.setType(ContactTypeKind.removing);
            }
            if (update instanceof LatestMessageUpdate) {
                ((LatestMessageUpdate) update).applyTo(origin);
            }
        }

        if ((currentReserveFlags & RESERVATION_FLAG_RENEW) != 0) {
            origin.setTimestamp(new Date().getTime());
        }
        if ((currentReserveFlags & RESERVATION_FLAG_IN_ROSTER) != 0) {
            origin.setPendingRemove(false);
        }
        return origin;
    }

    /**
     * Fills the rest of the result once the change is made: the dirty flags, the contact as it is
     * now (as it was, for a removal), and which lists the change affects. A new contact that is not kept is taken out of the
     * cache again and reports no change.
     */
    @Override
    protected void applyItemChangeForExtraCache(ContactOperationResult ret, int reserveFlags) {
        ContactItem item = ret.getItem();
        if (item == null) {
            return;
        }

        ContactItem origin = ret.getOriginValue();
        boolean deleted = ret.getIncomingValue() == null;

        if (origin == null && !deleted && ret.getAction() == null) {
            removeItemFromMainCache(item);
            return;
        }

        if (deleted) {
            if (ret.getAction() != null) {
                // Listeners of changed events read the new value, so a removed contact is reported
                // as it was removed.
                ret.setCurrentValue(origin);
                ret.setFriendListChanged(origin.isFriend());
                ret.setActiveListChanged(origin.isActive() && origin.isValid());
                ret.setRequestListChanged(origin.isRequest());
            }
            return;
        }

        int dirty = item.getDirtyFlags();
        ret.setDirtyFlag(dirty);
        ret.setCurrentValue(item.clone());

        if (origin == null) {
            ret.setFriendListChanged(item.isFriend());
            ret.setActiveListChanged(item.isActive());
            ret.setRequestListChanged(item.isRequest());
        } else {
            boolean friend = origin.isFriend() || item.isFriend();
            ret.setFriendListChanged(friend
                    && (ContactItem.isDirtyForSort(dirty) || ContactItem.isDirtyForGroups(dirty)));

            boolean active = origin.isActive() || item.isActive();
            ret.setActiveListChanged(ContactItem.isDirtyForActiveSwitch(dirty)
                    || (item.isActive() && ContactItem.isDirtyForActive(dirty))
                    || (active && ContactItem.isDirtyForValid(dirty)));

            ret.setRequestListChanged(ContactItem.isDirtyForRequest(dirty)
                    || (item.isRequest() && ContactItem.isDirtyForValid(dirty)));
        }
    }

    /**
     * Sets the latest message shown in the active list for a cached contact; a contact that is not
     * cached is left alone and the result holds no item. A null countToAdd clears the unread count,
     * any other value is added to it (never below 0). message, messageSpannable, lastMessageFlag,
     * isSifangUser and time (the active stamp; 0 makes the contact inactive) are set only when not
     * null.
     */
    public synchronized ContactOperationResult updateLatestMessage(String account, Integer countToAdd,
            String message, String messageSpannable, Long lastMessageFlag, Boolean isSifangUser, Long time,
            Integer reservationFlags) {
        ensureIntialized();

        int flags = reservationFlags == null ? RESERVATION_FLAG_NONE : reservationFlags.intValue();
        if (account == null || getCachedItemByKey(account) == null) {
            return buildOperationResult();
        }

        LatestMessageUpdate update = new LatestMessageUpdate(account, countToAdd, lastMessageFlag, isSifangUser);
        if (time != null && (flags & RESERVATION_FLAG_UNLISTED) == 0) {
            update.setActive(time);
        }
        if (message != null) {
            update.setLastMessage(message);
        }
        if (messageSpannable != null) {
            update.setLastMessageSpannable(messageSpannable);
        }
        return doMergeItem(update, flags, false);
    }

    /**
     * Carries the latest-message fields that ContactItem.mergeFrom does not copy.
     */
    private static class LatestMessageUpdate extends ContactItem {
        private final Integer countToAdd;
        private final Long lastMessageFlag;
        private final Boolean isSifangUser;

        LatestMessageUpdate(String account, Integer countToAdd, Long lastMessageFlag, Boolean isSifangUser) {
            super(account);
            this.countToAdd = countToAdd;
            this.lastMessageFlag = lastMessageFlag;
            this.isSifangUser = isSifangUser;
        }

        void applyTo(ContactItem contact) {
            if (countToAdd == null) {
                contact.setUnreadMessageCount(0, true);
            } else {
                contact.setUnreadMessageCount(Math.max(0, contact.getUnreadMessageCount() + countToAdd), true);
            }
            if (lastMessageFlag != null) {
                contact.setLastMessageFlag(lastMessageFlag);
            }
            if (isSifangUser != null) {
                contact.setSifangUser(isSifangUser);
            }
        }
    }

    // #endregion

    // #region Lookups

    public synchronized ContactItem findContactById(long id) {
        ensureIntialized();
        for (ContactItem contact : getMainCache().values()) {
            if (contact.getId() != null && contact.getId().longValue() == id) {
                return contact;
            }
        }
        return null;
    }

    public synchronized ContactItem findContactByAccount(String account) {
        ensureIntialized();
        return account == null ? null : getCachedItemByKey(account);
    }

    /**
     * The current user, cached under the empty account.
     */
    public synchronized ContactItem findContactForOwner() {
        ensureIntialized();
        return getCachedItemByKey(OWNER_ACCOUNT);
    }

    public synchronized int getTotalUnreadMessageCount() {
        ensureIntialized();
        int ret = 0;
        for (ContactItem contact : getMainCache().values()) {
            ret += contact.getUnreadMessageCount();
        }
        return ret;
    }

    // #endregion

    // #region Lists

    protected GroupSortComparator getGroupSortComparator() {
        return groupSortComparator;
    }

    /**
     * Keeps a linked list sorted: removes contact from the list after head when removeExisting,
     * then inserts it after the last entry that does not sort after it when insert. The head holds
     * no contact.
     */
    protected void reorderContact(LinkedEntry<ContactItem> head, Comparator<ContactItem> comparator,
            ContactItem contact, boolean removeExisting, boolean insert) {
        if (removeExisting) {
            for (LinkedEntry<ContactItem> entry = head.getNext(); entry != null; entry = entry.getNext()) {
                if (entry.getItem() == contact) {
                    entry.remove(false);
                    break;
                }
            }
        }

        if (insert) {
            LinkedEntry<ContactItem> previous = head;
            while (previous.getNext() != null && comparator.compare(previous.getNext().getItem(), contact) <= 0) {
                previous = previous.getNext();
            }
            previous.insertAfter(contact);
        }
    }

    /**
     * The friends by group, groups in group order and friends by status then name. A friend shown
     * offline in the list is in the offline group only, one without groups in the other group, and
     * one in several groups in each of them.
     */
    public synchronized List<ContactGroup> retrieveFriendList() {
        ensureIntialized();

        LinkedEntry<FriendGroup> head = new LinkedEntry<FriendGroup>(null);
        for (ContactItem contact : getMainCache().values()) {
            if (contact.isFriend()) {
                if (!contact.getStatusForGroup().isOnlineStatus()) {
                    addToFriendGroup(head, new SysGroupInfo(SysGroupKind.OFFLINE), contact);
                } else if (EmptyUtil.isEmpty(contact.getGroups())) {
                    addToFriendGroup(head, new SysGroupInfo(SysGroupKind.OTHER), contact);
                } else {
                    for (GroupInfo group : contact.getGroups()) {
                        addToFriendGroup(head, group, contact);
                    }
                }
            }
        }

        List<ContactGroup> ret = new ArrayList<ContactGroup>();
        for (LinkedEntry<FriendGroup> entry = head.getNext(); entry != null; entry = entry.getNext()) {
            ret.add(new ContactGroup(entry.getItem().group, entry.getItem().contacts.convertToList(null)));
        }
        return ret;
    }

    private void addToFriendGroup(LinkedEntry<FriendGroup> head, GroupInfo group, ContactItem contact) {
        FriendGroup target = null;
        LinkedEntry<FriendGroup> previous = head;
        while (target == null) {
            LinkedEntry<FriendGroup> next = previous.getNext();
            if (next == null || groupSortComparator.compare(next.getItem().group, group) > 0) {
                target = new FriendGroup(group);
                previous.insertAfter(target);
            } else if (group.equals(next.getItem().group)) {
                target = next.getItem();
            } else {
                previous = next;
            }
        }
        reorderContact(target.contacts, contactSortComparator, contact, false, true);
    }

    private static class FriendGroup {
        private final GroupInfo group;
        private final LinkedEntry<ContactItem> contacts = new LinkedEntry<ContactItem>(null);

        FriendGroup(GroupInfo group) {
            this.group = group;
        }
    }

    /**
     * The active contacts, latest active first.
     */
    public synchronized List<ContactItem> retrieveActiveList() {
        ensureIntialized();
        List<ContactItem> ret = new ArrayList<ContactItem>();
        for (ContactItem contact : getMainCache().values()) {
            if (contact.isActive() && contact.isValid()) {
                ret.add(contact);
            }
        }
        Collections.sort(ret, contactActiveComparator);
        return ret;
    }

    /**
     * The contact requests, latest first.
     */
    public synchronized List<ContactItem> retrieveRequestList() {
        ensureIntialized();
        List<ContactItem> ret = new ArrayList<ContactItem>();
        for (ContactItem contact : getMainCache().values()) {
            if (contact.isRequest()) {
                ret.add(contact);
            }
        }
        Collections.sort(ret, contactRequestComparator);
        return ret;
    }

    /**
     * The friends whose display name or account contains text, ignoring case and full-width forms,
     * by status then name; all friends for an empty text. When none matches, the list holds one
     * contact without account, which the search views show as "no result".
     */
    public synchronized List<ContactItem> searchFriends(String text) {
        ensureIntialized();
        String key = EmptyUtil.isEmpty(text, true) ? null : normalizeForSearch(text.trim());

        List<ContactItem> ret = new ArrayList<ContactItem>();
        for (ContactItem contact : getMainCache().values()) {
            if (contact.isFriend()
                    && (key == null || normalizeForSearch(contact.getDisplayName()).contains(key)
                            || normalizeForSearch(contact.getAccount()).contains(key))) {
                ret.add(contact);
            }
        }
        Collections.sort(ret, contactSortComparator);

        if (ret.isEmpty()) {
            ret.add(new ContactItem());
        }
        return ret;
    }

    private static String normalizeForSearch(String value) {
        return ChineseComparatorBase.toHalf(value).toLowerCase();
    }

    /**
     * The friends shown online in the friend list, by account. With onlyStale, only those whose own
     * status is already offline: they were left in their online groups (a passive drop changes the
     * status only) and sent no presence since.
     */
    public synchronized HashMap<String, ContactItem> obtainContactsFromOnlineGroups(boolean onlyStale) {
        ensureIntialized();
        HashMap<String, ContactItem> ret = new HashMap<String, ContactItem>();
        for (ContactItem contact : getMainCache().values()) {
            if (contact.isFriend()) {
                boolean inOnlineGroup = contact.getStatusForGroup().isOnlineStatus();
                boolean online = contact.getStatus().isOnlineStatus();
                if (onlyStale ? inOnlineGroup && !online : inOnlineGroup || online) {
                    ret.put(contact.getAccount(), contact);
                }
            }
        }
        return ret;
    }

    // #endregion

    // #region Full roster

    /**
     * Marks every contact that comes from the roster (friends, NPCs and contacts being removed) as
     * pending removal. Each item of the full roster merged with RESERVATION_FLAG_IN_ROSTER clears
     * its mark.
     */
    public synchronized void startPendingRemoveContacts() {
        ensureIntialized();
        for (ContactItem contact : getMainCache().values()) {
            ContactTypeKind type = contact.getType();
            contact.setPendingRemove(type == ContactTypeKind.friend || type == ContactTypeKind.npc
                    || type == ContactTypeKind.removing);
        }
    }

    /**
     * The contacts still pending removal, by account; their marks are cleared.
     */
    public synchronized Map<String, ContactItem> retirevePendingRemoveContacts() {
        ensureIntialized();
        HashMap<String, ContactItem> ret = new HashMap<String, ContactItem>();
        for (ContactItem contact : getMainCache().values()) {
            if (contact.isPendingRemove()) {
                contact.setPendingRemove(false);
                ret.put(contact.getAccount(), contact);
            }
        }
        return ret;
    }

    // #endregion
}
