/*
 * A contact record that records which of its fields changed, in a bitmask of dirty flags that
 * stays set until clearDirtyFlags is called. Callers read the mask to decide whether to update
 * storage, sort order, validity, the friend or request lists, or activity. Setters compare the old
 * and new value and set only the bits whose value actually moved. Derived bits, such as display
 * name, validity or the active switch, are set by comparing the derived value before and after the
 * change. Group membership is held both as a comma-joined string and as a GroupInfo collection,
 * and getGroup lazily rebuilds the string from the collection. mergeFrom applies another item's
 * non-null fields through these setters, cloneFrom copies raw fields, and the Parcel code carries
 * a fixed subset of fields in a fixed order.
 */
package cn.telnolin.messaging.contacts.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.telnolin.framework.databases.DataItemBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;
import cn.telnolin.messaging.tools.ContactTools;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ContactItem extends DataItemBase implements Parcelable {
	/**
	 * Each flag is its own bit. Name through last message sit in the low 16 bits covered by
	 * DIRTY_MASK_STORAGE; status, display name, unread count and the type and active-switch bits
	 * sit above them.
	 */
	public static final int DIRTY_FLAG_NAME = 1;
	public static final int DIRTY_FLAG_NICKNAME = 2;
	public static final int DIRTY_FLAG_LABLE = 4;
	public static final int DIRTY_FLAG_GROUPS = 8;
	public static final int DIRTY_FLAG_PHOTO = 16;
	public static final int DIRTY_FLAG_TYPE = 32;
	public static final int DIRTY_FLAG_ACTIVE = 64;
	public static final int DIRTY_FLAG_LAST_MESSAGE = 128;
	public static final int DIRTY_FLAG_DISPLAY_NAME = 131072;
	public static final int DIRTY_FLAG_UNREAD_MESSAGE_COUNT = 262144;
	public static final int DIRTY_FLAG_STATUS = 65536;
	public static final int DIRTY_FLAG_TYPE_FRIEND = 1048576;
	public static final int DIRTY_FLAG_TYPE_REQUEST = 2097152;
	public static final int DIRTY_FLAG_TYPE_VALID = 4194304;

	public static final int DIRTY_FLAG_ACTIVE_SWITCH = 16777216;

	/**
	 * Covers bits 0-15, so status, display name, unread count, the type-category bits and the
	 * active switch never make an item dirty for storage.
	 */
	public static final int DIRTY_MASK_STORAGE = 0x0000ffff;
	/**
	 * Equals 65536 + 131072 + 1048576, i.e. STATUS, DISPLAY_NAME and TYPE_FRIEND. Example:
	 * NAME|DISPLAY_NAME (131073) is dirty for both storage and sort, while NAME alone (1) is dirty
	 * only for storage.
	 */
	public static final int DIRTY_MASK_SORT = 0x00130000;

	/**
	 * A null type counts as invalid, so an item built from an account alone is not valid.
	 */
	public static boolean isValid(ContactTypeKind type) {
		return type != null && type != ContactTypeKind.unknown && type != ContactTypeKind.removing;
	}

	public static boolean isRemoving(ContactTypeKind type) {
		return type == ContactTypeKind.removing;
	}
	public static boolean isFriend(ContactTypeKind type) {
		return type == ContactTypeKind.friend;
	}
	public static boolean isSelf(ContactTypeKind type) {
		return type == ContactTypeKind.self;
	}
	public static boolean isRequest(ContactTypeKind type) {
		return type == ContactTypeKind.request;
	}
	/**
	 * Null and zero both count as inactive; only a strictly positive value is active.
	 */
	public static boolean isActive(Long active) {
		return active != null && active > 0;
	}

	/**
	 * A plain positive test is enough because the highest flag is bit 24, so a combination of
	 * flags never sets the sign bit.
	 */
	public static final boolean isDirty(int dirtyFlags) {
		return dirtyFlags > 0;
	}

	public static final boolean isDirtyForStorage(int dirtyFlags) {
		return (DIRTY_MASK_STORAGE & dirtyFlags) > 0;
	}

	public static final boolean isDirtyForSort(int dirtyFlags) {
		return (DIRTY_MASK_SORT & dirtyFlags) > 0;
	}

	/**
	 * Each single-flag test below checks only its own bit and ignores any others that are set.
	 */
	public static final boolean isDirtyForActive(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_ACTIVE) == DIRTY_FLAG_ACTIVE;
	}

	public static final boolean isDirtyForGroups(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_GROUPS) == DIRTY_FLAG_GROUPS;
	}

	public static final boolean isDirtyForLable(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_LABLE) == DIRTY_FLAG_LABLE;
	}

	public static final boolean isDirtyForName(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_NAME) == DIRTY_FLAG_NAME;
	}

	public static final boolean isDirtyForNickname(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_NICKNAME) == DIRTY_FLAG_NICKNAME;
	}

	public static final boolean isDirtyForDisplayName(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_DISPLAY_NAME) == DIRTY_FLAG_DISPLAY_NAME;
	}

	public static final boolean isDirtyForPhoto(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_PHOTO) == DIRTY_FLAG_PHOTO;
	}

	public static final boolean isDirtyForStatus(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_STATUS) == DIRTY_FLAG_STATUS;
	}

	public static final boolean isDirtyForType(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_TYPE) == DIRTY_FLAG_TYPE;
	}

	public static final boolean isDirtyForLastMessage(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_LAST_MESSAGE) == DIRTY_FLAG_LAST_MESSAGE;
	}

	public static final boolean isDirtyForUnreadMessageCount(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_UNREAD_MESSAGE_COUNT) == DIRTY_FLAG_UNREAD_MESSAGE_COUNT;
	}

	public static final boolean isDirtyForValid(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_TYPE_VALID) == DIRTY_FLAG_TYPE_VALID;
	}

	public static final boolean isDirtyForFriend(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_TYPE_FRIEND) == DIRTY_FLAG_TYPE_FRIEND;
	}

	public static final boolean isDirtyForRequest(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_TYPE_REQUEST) == DIRTY_FLAG_TYPE_REQUEST;
	}

	public static final boolean isDirtyForActiveSwitch(int dirtyFlags) {
		return (dirtyFlags & DIRTY_FLAG_ACTIVE_SWITCH) == DIRTY_FLAG_ACTIVE_SWITCH;
	}

	private static final String GROUP_ID_DELIMITER = ",";
	private ContactTypeKind type;
	private String name;
	private String account;
	private String nickname;
	private String label;
	private String photoImageKey;
	/**
	 * Comma-joined string form of groups, the form that is parcelled. It can lag behind groups
	 * until getGroup rebuilds it.
	 */
	private String group;
	/**
	 * Collection form of group; it is unmodifiable when produced by parseGroups.
	 */
	private Collection<GroupInfo> groups;
	private long owner;
	/**
	 * Nullable; null is written to a Parcel as -1 and read back as null.
	 */
	private Long active;
	/**
	 * Bitmask of DIRTY_FLAG_* values, cleared only by clearDirtyFlags or overwritten by cloneFrom.
	 */
	private int dirtyFlags;
	
	private boolean pendingRemove;
	/**
	 * Null means ConversationStatusKind.defaultStatus in getStatus; statusForGroup follows the
	 * same rule.
	 */
	private ConversationStatusKind status;
	private ConversationStatusKind statusForGroup;
	private String lastMessage;
	private String lastMessageSpannable;
	private long lastMessageFlag;
	private boolean isSifangUser;
	private int unreadMessageCount;
	
	private long timestamp;
	
	public ContactItem() {
	}

	/**
	 * The read order must match writeToParcel exactly. Nickname, status, statusForGroup,
	 * pendingRemove and dirtyFlags are not in the Parcel, and groups stays null because
	 * parseGroups is not called here.
	 */
	public ContactItem(Parcel source) {
		setId((Long) source.readValue(Long.class.getClassLoader()));
		owner = source.readLong();
		name = source.readString();
		account = source.readString();
		label = source.readString();
		group = source.readString();
		photoImageKey = source.readString();
		
		String typestring = source.readString();
		if (typestring != null) {
			// Enum valueOf throws IllegalArgumentException for a name that is not a constant.
			type = ContactTypeKind.valueOf(typestring);
		}
		active = source.readLong();
		// Any negative value, including the -1 written for null, becomes null.
		if (active < 0) {
			active = null;
		}
		
		lastMessage = source.readString();
		lastMessageSpannable = source.readString();
		lastMessageFlag = source.readLong();
		int su = source.readInt();
		if (su == 0) {
			isSifangUser = false;
		} else {
			isSifangUser = true;
		}
		unreadMessageCount = source.readInt();
		timestamp = source.readLong();
	}

	/**
	 * Unlike the Parcel constructor, this one builds groups from the group string, so both forms
	 * agree on creation. No dirty flags are set.
	 */
	private ContactItem(Long id, long owner, String name,
			String nickname, String account, String label, String group,
			String photo, ContactTypeKind type, Long active,
			String lastMessage, String lastMessageSpannable,
			long lastMessageFlag, boolean isSifangUser, int unreadMessageCount,
			long timestamp) {
		super(id);
		this.owner = owner;
		this.name = name;
		this.nickname = nickname;
		this.account = account;
		this.label = label;
		this.group = group;
		this.photoImageKey = photo;
		this.type = type;
		this.active = active;
		this.lastMessage = lastMessage;
		this.lastMessageSpannable = lastMessageSpannable;
		this.lastMessageFlag = lastMessageFlag;
		this.isSifangUser = isSifangUser;
		this.unreadMessageCount = unreadMessageCount;
		this.timestamp = timestamp;
		
		// Example: group "a,b" yields a collection of two entries, each decoded by
		// ContactTools.decodeGroup.
		parseGroups();
	}
	
	public ContactItem(long owner, String name, 
			String nickname, String account, String label, String group,
			String photo, ContactTypeKind type, Long active,
			String lastMessage, String lastMessageSpannable, 
			long lastMessageFlag, boolean isSifangUser, long timestamp) {
		// A null id marks an item with no id yet; the unread count always starts at 0.
		this(null, owner, name, nickname, account, label, group, photo, type,
				active, lastMessage, lastMessageSpannable, lastMessageFlag, 
				isSifangUser, 0, timestamp);
	}
	
	public ContactItem(long id, long owner, String name, 
			String nickname, String account, String label, String group,
			String photo, ContactTypeKind type, Long active,
			String lastMessage, String lastMessageSpannable, 
			long lastMessageFlag, boolean isSifangUser, long timestamp) {
		this(Long.valueOf(id), owner, name, nickname, account, label, group, photo, type,
				active, lastMessage, lastMessageSpannable, lastMessageFlag, 
				isSifangUser, 0, timestamp);
	}
	
	/**
	 * No validation runs here because type stays null.
	 */
	public ContactItem(String account) {
		this.account = account;
	}
	
	public ContactItem(String account, ContactTypeKind type) {
		this.account = account;
		this.type = type;
		// Throws if type is self and account is anything but "", including null.
		checkValidate();
	}
	
	public final long getOwner() {
		return owner;
	}
	
	public final void setOwner(long owner) {
		this.owner = owner;
	}
	
	public final String getName() {
		return name;
	}
	
	public final String getNickname() {
		return nickname;
	}
	
	/**
	 * A null argument means "keep the current value", so each of the two names can be updated
	 * alone. The display name is read before and after the change so DIRTY_FLAG_DISPLAY_NAME is
	 * set only when the visible name really changes. Example: nickname "Bo" set and name changed
	 * from "Al" to "Ann" sets NAME only, since the display name stays "Bo".
	 */
	public final void setNames(String name, String nickname) {
		boolean isNameChanged = (name != null && !TextUtils.equals(this.name, name));
		boolean isNicknameChanged = (nickname != null && !TextUtils.equals(this.nickname, nickname));
		if (isNameChanged || isNicknameChanged) {
			String oldDisplayName = getDisplayName();
			if (isNameChanged) {
				this.dirtyFlags |= DIRTY_FLAG_NAME;
				this.name = name;
			}
			if (isNicknameChanged) {
				this.dirtyFlags |= DIRTY_FLAG_NICKNAME;
				this.nickname = nickname;
			}
			
			String newDisplayName = getDisplayName();
			if (!TextUtils.equals(oldDisplayName, newDisplayName)) {
				this.dirtyFlags |= DIRTY_FLAG_DISPLAY_NAME;
			}
		}
	}
	
	public final String getAccount() {
		return account;
	}
	
	/**
	 * Sets no dirty flag. The field is assigned before checkValidate, so when the check throws for
	 * a self contact the new account is already stored.
	 */
	public final void setAccount(String account) {
		this.account = account;
		checkValidate();
	}
	
	public final String getLabel() {
		return label;
	}
	
	public final void setLabel(String label) {
		if (!TextUtils.equals(this.label, label)) {
			this.dirtyFlags |= DIRTY_FLAG_LABLE;
			this.label = label;
		}
	}
	
	/**
	 * Rebuilding here and then clearing DIRTY_FLAG_GROUPS means a getGroup call erases the groups
	 * bit. Callers that test isDirtyForStorage or isDirtyForGroups must do so before calling
	 * getGroup.
	 */
	public final String getGroup() {
		if ((dirtyFlags & DIRTY_FLAG_GROUPS) == DIRTY_FLAG_GROUPS) {
			extractGroups();
			dirtyFlags &= ~DIRTY_FLAG_GROUPS;
		}
		return group;
	}
	
	public final String getPhotoImageKey() {
		return photoImageKey;
	}
	
	public final void setPhotoImageKey(String photoImageKey) {
		if (!TextUtils.equals(this.photoImageKey, photoImageKey)) {
			this.dirtyFlags |= DIRTY_FLAG_PHOTO;
			this.photoImageKey = photoImageKey;
		}
	}
	
	/**
	 * Builds the result from both the account and the photo key through ContactTools, so it can
	 * change when either one changes.
	 */
	public final String getPhoto() {
		return ContactTools.getPhotoResourceIndicator(account, photoImageKey);
	}
	
	public final ContactTypeKind getType() {
		return type;
	}
	
	/**
	 * The category checks run on this.type before the assignment, so they compare old against new.
	 * Example: request to friend sets TYPE, FRIEND and REQUEST but not VALID, since both types are
	 * valid. checkValidate runs after the flags are set, so a throw leaves both the type and the
	 * flags changed.
	 */
	public final void setType(ContactTypeKind type) {
		if (this.type != type) {
			this.dirtyFlags |= DIRTY_FLAG_TYPE;
			if (this.isValid() != isValid(type)) {
				this.dirtyFlags |= DIRTY_FLAG_TYPE_VALID;
			}
			if (this.isFriend() != isFriend(type)) {
				this.dirtyFlags |= DIRTY_FLAG_TYPE_FRIEND;
			}
			if (this.isRequest() != isRequest(type)) {
				this.dirtyFlags |= DIRTY_FLAG_TYPE_REQUEST;
			}
			this.type = type;
			checkValidate();
		}
	}
	
	public final boolean isValid() {
		return isValid(getType());
	}
	
	public final boolean isRemoving() {
		return isRemoving(getType());
	}
	
	public final boolean isFriend() {
		return isFriend(getType());
	}
	
	public final boolean isSelf() {
		return isSelf(getType());
	}
	
	public final boolean isRequest() {
		return isRequest(getType());
	}
	
	public final boolean isActive() {
		return isActive(this.active);
	}
	
	public final Long getActive() {
		return this.active;
	}
	
	/**
	 * ACTIVE_SWITCH marks a crossing of the active threshold. Example: null to 5 sets both bits; 3
	 * to 7 sets only ACTIVE; null to 0 sets only ACTIVE, since both values are inactive.
	 */
	public final void setActive(Long active) {
		if (this.active != active) {
			this.dirtyFlags |= DIRTY_FLAG_ACTIVE;
			if (isActive(this.active) != isActive(active)) {
				this.dirtyFlags |= DIRTY_FLAG_ACTIVE_SWITCH;
			}
			this.active = active;
		}
	}

	public final long getTimestamp() {
		return this.timestamp;
	}
	
	/**
	 * Sets no dirty flag, so timestamp changes alone never make the item dirty.
	 */
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public final ConversationStatusKind getStatus() {
		return this.status == null ? ConversationStatusKind.defaultStatus : this.status;
	}
	
	/**
	 * The flag depends on the effective status, so replacing null with defaultStatus changes the
	 * field but sets no flag. With alsoForGroup, the group status is set to the same value even
	 * when the own status did not change.
	 */
	public final void setStatus(ConversationStatusKind status, boolean alsoForGroup) {
		if (this.status != status) {
			ConversationStatusKind statusOld = getStatus();
			this.status = status;
			ConversationStatusKind statusNew = getStatus();
			if (statusOld != statusNew) {
				this.dirtyFlags |= DIRTY_FLAG_STATUS;
			}
		}
		if (alsoForGroup) {
			setStatusForGroup(status);
		}
	}
	
	public final void setStatus(ConversationStatusKind status) {
		setStatus(status, true/*default*/);
	}
	
	public final ConversationStatusKind getStatusForGroup() {
		return this.statusForGroup == null ? ConversationStatusKind.defaultStatus : this.statusForGroup;
	}
	
	/**
	 * Shares DIRTY_FLAG_STATUS with setStatus, so the flag alone cannot tell which of the two
	 * statuses moved.
	 */
	private final void setStatusForGroup(ConversationStatusKind status) {
		if (this.statusForGroup != status) {
			ConversationStatusKind statusOld = getStatusForGroup();
			this.statusForGroup = status;
			ConversationStatusKind statusNew = getStatusForGroup();
			if (statusOld != statusNew) {
				this.dirtyFlags |= DIRTY_FLAG_STATUS;
			}
		}
	}
	
	public String getLastMessage() {
		return lastMessage;
	}
	
	/**
	 * lastMessage, lastMessageSpannable and lastMessageFlag all share DIRTY_FLAG_LAST_MESSAGE.
	 */
	public void setLastMessage(String lastMessage) {
		if (!TextUtils.equals(this.lastMessage, lastMessage)) {
			this.dirtyFlags |= DIRTY_FLAG_LAST_MESSAGE;
			this.lastMessage = lastMessage;
		}
	}
	
	public final String getLastMessageSpannable() {
		return lastMessageSpannable;
	}
	
	public final void setLastMessageSpannable(String lastMessageSpannable) {
		if (!TextUtils.equals(this.lastMessageSpannable, lastMessageSpannable)) {
			this.dirtyFlags |= DIRTY_FLAG_LAST_MESSAGE;
			this.lastMessageSpannable = lastMessageSpannable;
		}
	}
	
	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}
	
	/**
	 * When isSync2Sort is false the count changes silently with no dirty bit.
	 */
	public void setUnreadMessageCount(int unreadMessageCount, boolean isSync2Sort) {
		if (this.unreadMessageCount != unreadMessageCount) {
			if (isSync2Sort) {
				this.dirtyFlags |= DIRTY_FLAG_UNREAD_MESSAGE_COUNT;
			}
			this.unreadMessageCount = unreadMessageCount;
		}
	}
	
	public long getLastMessageFlag() {
		return lastMessageFlag;
	}
	
	public void setLastMessageFlag(long flag) {
		if (this.lastMessageFlag != flag) {
			this.dirtyFlags |= DIRTY_FLAG_LAST_MESSAGE;
			this.lastMessageFlag = flag;
		}
	}
	
	public boolean isSifangUser() {
		return isSifangUser;
	}
	
	/**
	 * Sets no dirty flag, as setPendingRemove below does not either.
	 */
	public void setSifangUser(boolean isSifangUser) {
		this.isSifangUser = isSifangUser;
	}
	
	public final boolean isPendingRemove() {
		return this.pendingRemove;
	}
	
	public final void setPendingRemove(boolean pr) {
		this.pendingRemove = pr;
	}
	
	public final Collection<GroupInfo> getGroups() {
		return this.groups;
	}
	
	/**
	 * The check compares references, so a different collection with the same contents still sets
	 * DIRTY_FLAG_GROUPS. The group string is not rebuilt until getGroup.
	 */
	public final void setGroups(Collection<GroupInfo> groups) {
		if (this.groups != groups) {
			this.dirtyFlags |= DIRTY_FLAG_GROUPS;
			this.groups = groups;
		}
	}
	
	/**
	 * An empty or null string gives a null collection rather than an empty one.
	 */
	private void parseGroups() {
		if (!TextUtils.isEmpty(this.group)) {
			ArrayList<GroupInfo> gps = new ArrayList<GroupInfo>();
			String[] gnames = this.group.split(GROUP_ID_DELIMITER);
			for (String gname : gnames) {
				gps.add(ContactTools.decodeGroup(gname));
			}
			this.groups = Collections.unmodifiableCollection(gps);
		} else {
			this.groups = null;
		}
	}

	/**
	 * The inverse of parseGroups: a null collection gives a null string, and an empty collection
	 * joins to "".
	 */
	private final void extractGroups() {
		if (this.groups != null) {
			ArrayList<String> gnames = new ArrayList<String>();
			for (GroupInfo ginfo : this.groups) {
				gnames.add(ContactTools.encodeGroup(ginfo));
			}
			this.group = TextUtils.join(GROUP_ID_DELIMITER, gnames);
		} else {
			this.group = null;
		}
	}
	
	public final int getDirtyFlags() {
		return this.dirtyFlags;
	}
	
	/**
	 * Contacts of type npc get their name from the configuration center by account. Self falls
	 * back to the signed-in account of the data center, and others fall back to their own account.
	 * Because setNames calls this, it reaches these application singletons too.
	 */
	public final String getDisplayName() {
		if (getType() == ContactTypeKind.npc) {
			return MessagingApplicationWithCenterHub.getInstance().getConfigurationCenter().getNPCName(getAccount());
		} else if (type == ContactTypeKind.self) {
			return EmptyUtil.isEmpty(nickname) ? (EmptyUtil.isEmpty(name) ? MsnApplicationWithCenterHub.getInstance().getDataCenter(null).getAccount().getAccount() : name) : nickname;
		} else {
			return EmptyUtil.isEmpty(nickname) ? (EmptyUtil.isEmpty(name) ? account : name) : nickname; 
		}
	}
	
	public final boolean isDirty() {
		return isDirty(dirtyFlags);
	}
	
	public final boolean isDirtyForStorage() {
		return isDirtyForStorage(dirtyFlags);
	}

	public final boolean isDirtyForSort() {
		return isDirtyForSort(dirtyFlags);
	}
	
	public final boolean isDirtyForValid() {
		return isDirtyForValid(dirtyFlags);
	}
	
	public final boolean isDirtyForFriend() {
		return isDirtyForFriend(dirtyFlags);
	}
	
	public final boolean isDirtyForRequest() {
		return isDirtyForRequest(dirtyFlags);
	}
	
	public final boolean isDirtyForActive() {
		return isDirtyForActive(dirtyFlags);
	}
	
	public final boolean isDirtyForActiveSwitch() {
		return isDirtyForActiveSwitch(dirtyFlags);
	}
	
	/**
	 * Call this once the changes in the mask have been handled, or the same bits will be reported
	 * again.
	 */
	public final void clearDirtyFlags() {
		this.dirtyFlags = 0;
	}
	
	/**
	 * Only non-null source fields are applied, and always through the setters, so the dirty flags
	 * record only real changes. A removing type is never merged. The own status is merged with
	 * alsoForGroup false so that the source's statusForGroup is applied on its own. Owner,
	 * account, timestamp, unread count, lastMessageFlag and isSifangUser are not merged.
	 * checkValidate runs even when src is null.
	 */
	public final void mergeFrom(ContactItem src) {
		if (src != null) {
			if (src.active != null) {
				setActive(src.active);
			}
			if (src.groups != null) {
				setGroups(src.groups);
			}
			if (src.label != null) {
				setLabel(src.label);
			}
			if (src.name != null || src.nickname != null) {
				setNames(src.name, src.nickname);
			}
			if (src.photoImageKey != null) {
				setPhotoImageKey(src.photoImageKey);
			}
			if (src.status != null) {
				setStatus(src.status, false);
			}
			if (src.statusForGroup != null) {
				setStatusForGroup(src.statusForGroup);
			}
			if (src.type != null && src.type != ContactTypeKind.removing) {
				setType(src.type);
			}
			if (src.lastMessage != null) {
				setLastMessage(src.lastMessage);
			}
			if (src.lastMessageSpannable != null) {
				setLastMessageSpannable(src.lastMessageSpannable);
			}
		}
		checkValidate();
	}
	
	/**
	 * Raw field copy with no flag bookkeeping: dirtyFlags is copied too, and groups shares the
	 * source's collection reference. pendingRemove is not copied.
	 */
	public final void cloneFrom(ContactItem src) {
		if (src != null) {
			setId(src.getId());
			this.owner = src.owner;
			this.name = src.name;
			this.nickname = src.nickname;
			this.account = src.account;
			this.label = src.label;
			this.group = src.group;
			this.photoImageKey = src.photoImageKey;
			this.type = src.type;
			this.active = src.active;
			this.timestamp = src.timestamp;
			this.status = src.status;
			this.statusForGroup = src.statusForGroup;
			
			this.lastMessage = src.lastMessage;
			this.lastMessageSpannable = src.lastMessageSpannable;
			this.lastMessageFlag = src.lastMessageFlag;
			this.isSifangUser = src.isSifangUser;
			this.unreadMessageCount = src.unreadMessageCount;
			
			this.groups = src.groups;
			this.dirtyFlags = src.dirtyFlags;
		}
	}
	
	@Override
	public final ContactItem clone() {
		// Builds the copy through cloneFrom, not Object.clone, so the dirty flags carry over but
		// pendingRemove does not.
		ContactItem ret = new ContactItem();
		ret.cloneFrom(this);
		return ret;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(getId());
		dest.writeLong(owner);
		dest.writeString(name);
		dest.writeString(account);
		dest.writeString(label);
		dest.writeString(group);
		dest.writeString(photoImageKey);
		dest.writeString(type == null ? null : type.toString());
		// -1 stands for null, matching the negative check in the Parcel constructor.
		dest.writeLong(active == null ? -1 : active);
		
		dest.writeString(lastMessage);
		dest.writeString(lastMessageSpannable);
		dest.writeLong(lastMessageFlag);
		// The boolean is written as 1 or 0; the reader treats any non-zero value as true.
		if (isSifangUser) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}
		dest.writeInt(unreadMessageCount);
		dest.writeLong(timestamp);
	}
	
	public static final Parcelable.Creator<ContactItem> CREATOR = new Parcelable.Creator<ContactItem>() {
		@Override
		public ContactItem createFromParcel(Parcel source) {
			return new ContactItem(source);
		}

		@Override
		public ContactItem[] newArray(int size) {
			return new ContactItem[size];
		}	
	};
	
	private void checkValidate() {
		// Also throws when account is null, since "".equals(null) is false.
		if (this.type == ContactTypeKind.self && !"".equals(this.account)) {
			throw new RuntimeException("Self's acount could not be set but \"\".");
		}
	}
	
}
