package cn.telnolin.messaging.contacts;

import cn.telnolin.framework.utilities.cache.CacheWithPersistBase;
import cn.telnolin.framework.utilities.cache.ItemOperationResult;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.messaging.contacts.data.ContactTypeKind;
import cn.telnolin.messaging.contacts.data.GroupInfo;

import java.util.Collection;

/**
 * The result of contract manipulation test operation result class
 */
public class ContactOperationResult extends
        ItemOperationResult<ContactItem> {
    /**
     * The flag for check updated values
     */
    private int dirtyFlag;

    /**
     * The origin data
     */
    private ContactItem originValue;

    /**
     * The incoming new data
     */
    private ContactItem incomingValue;

    // The origin value belongs to which type collection
    private ContactTypeKind originType;

    // The real value stored, cache result's union
    private ContactItem currentValue;

    // The origin value belongs to which collection
    private Collection<GroupInfo> originGroups;

    /**
     * The person's status in the group list before the update. Like the other origin fields, only
     * this package reads it.
     */
    private ConversationStatusKind originStatusForGroup;

    // friend list need changed
    private boolean friendListChanged;

    /**
     * Set when the update means the active contact list has to change.
     */
    private boolean activeListChanged;
    /**
     * Set when the update means the contact request list has to change.
     */
    private boolean requestListChanged;

    /**
     * Gets the flag for check updated values
     *
     * @return The dirty flag
     */
    public final int getDirtyFlag() {
        return dirtyFlag;
    }

    /**
     * Sets the flag for check updated values
     *
     * @param dirtyFlag The dirty flag
     */
    final void setDirtyFlag(int dirtyFlag) {
        // The setters are package-private, so code outside this package can read a result but
        // never change it.
        this.dirtyFlag = dirtyFlag;
    }

    /**
     * Gets a list of groups for person stay in before update
     *
     * @return a list of groups for person stay in before update
     */
    final Collection<GroupInfo> getOriginGroups() {
        // Returns the stored collection itself, not a copy, so changes made through it show up
        // here too.
        return originGroups;
    }

    /**
     * Sets a list of groups for person stay in before update
     *
     * @param originGroups a list of groups for person stay in before update
     */
    final void setOriginGroups(Collection<GroupInfo> originGroups) {
        this.originGroups = originGroups;
    }

    /**
     * Gets the person status in group before update
     *
     * @return The person status kind in ConversationStatusKind
     */
    final ConversationStatusKind getOriginStatusForGroup() {
        return originStatusForGroup;
    }

    /**
     * Sets the person status in group before update
     *
     * @param originStatus The person status kind in ConversationStatusKind
     */
    final void setOriginStatusForGroup(ConversationStatusKind originStatus) {
        this.originStatusForGroup = originStatus;
    }

    /**
     * Gets the origin data position
     *
     * @return The contact type kind
     */
    final ContactTypeKind getOriginType() {
        return originType;
    }

    /**
     * Sets the origin data position
     *
     * @param originType The contact type kind
     */
    final void setOriginType(ContactTypeKind originType) {
        this.originType = originType;
    }

    /**
     * Gets the friend list need changed
     *
     * @return true if has changed
     */
    public final boolean isFriendListChanged() {
        return friendListChanged;
    }

    /**
     * Sets the friend list need changed
     *
     * @param friendListChanged true if has changed
     */
    final void setFriendListChanged(boolean friendListChanged) {
        this.friendListChanged = friendListChanged;
    }

    /**
     * Gets the active list need changed
     *
     * @return The active list changed.
     */
    public final boolean isActiveListChanged() {
        return activeListChanged;
    }

    /**
     * Sets the active list need changed
     *
     * @param activeListChanged The active list changed.
     */
    final void setActiveListChanged(boolean activeListChanged) {
        this.activeListChanged = activeListChanged;
    }

    /**
     * Gets the request list need changed
     *
     * @return The request list changed.
     */
    public final boolean isRequestListChanged() {
        return requestListChanged;
    }

    /**
     * Sets the request list need changed
     *
     * @param requestListChanged The request list changed.
     */
    final void setRequestListChanged(boolean requestListChanged) {
        this.requestListChanged = requestListChanged;
    }

    /**
     * Gets origin data to be updated
     *
     * @return The contact item before updated
     */
    public final ContactItem getOriginValue() {
        return originValue;
    }

    /**
     * Sets raw data to be updated
     *
     * @param origin The contact item before updated
     */
    final void setOriginValue(ContactItem origin) {
        this.originValue = origin;
    }

    /**
     * Gets incoming updated data
     *
     * @return The contact item to be updated
     */
    public final ContactItem getIncomingValue() {
        return incomingValue;
    }

    /**
     * Sets incoming updated data
     *
     * @param value The contact item to be updated
     */
    final void setIncomingValue(ContactItem value) {
        this.incomingValue = value;
    }

    /**
     * Gets the final stored data
     *
     * @return The contact stored
     */
    public final ContactItem getCurrentValue() {
        return currentValue;
    }

    /**
     * Sets the final stored data
     *
     * @param currentValue the contact stored
     */
    final void setCurrentValue(ContactItem currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Determines any updated has done
     *
     * @return Return true if any updated has done, false otherwise
     */
    public final boolean hasChanges() {
        // INSERT and DELETE always count as changes, whatever the dirty flag holds. Any other
        // action counts only when ContactItem.isDirty reports a change in dirtyFlag.
        return (this.getAction() == CacheWithPersistBase.PersistActionKind.INSERT
                || this.getAction() == CacheWithPersistBase.PersistActionKind.DELETE || ContactItem
                .isDirty(dirtyFlag));
    }
}
