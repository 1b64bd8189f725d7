/*
 * Stands in for org.jivesoftware.smack.packet.RosterPacket of Smack 3.2.1, as patched for this
 * project: it adds the roster version (XEP-0237 "ver" attribute), read with getVersion and set with
 * setVersion. It keeps every public member of the Smack 3.2.1 class, so smack and smackx 3.2.1
 * still link against it. Written for this project; it is not Smack's source.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A roster IQ (namespace jabber:iq:roster): a roster request, the roster result, or a roster push
 * or set carrying items.
 */
public class RosterPacket extends IQ {

    private final List<Item> rosterItems = new ArrayList<Item>();
    private String version;

    public RosterPacket() {
    }

    public void addRosterItem(Item item) {
        synchronized (rosterItems) {
            rosterItems.add(item);
        }
    }

    public int getRosterItemCount() {
        synchronized (rosterItems) {
            return rosterItems.size();
        }
    }

    /**
     * A read-only snapshot of the items.
     */
    public Collection<Item> getRosterItems() {
        synchronized (rosterItems) {
            return Collections.unmodifiableList(new ArrayList<Item>(rosterItems));
        }
    }

    /**
     * The roster version; null when the packet carries none.
     */
    public String getVersion() {
        return version;
    }

    /**
     * A non-null version, the empty one included, is written as the ver attribute. An empty
     * version asks the server for the whole roster.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public String getChildElementXML() {
        StringBuilder xml = new StringBuilder("<query xmlns=\"jabber:iq:roster\"");
        if (version != null) {
            xml.append(" ver=\"").append(StringUtils.escapeForXML(version)).append('"');
        }
        xml.append('>');
        for (Item item : getRosterItems()) {
            xml.append(item.toXML());
        }
        return xml.append("</query>").toString();
    }

    /**
     * One contact of the roster. The JID is kept in lower case.
     */
    public static class Item {

        private String user;
        private String name;
        private ItemType itemType;
        private ItemStatus itemStatus;
        private final Set<String> groupNames = new CopyOnWriteArraySet<String>();

        public Item(String user, String name) {
            this.user = user.toLowerCase();
            this.name = name;
        }

        public String getUser() {
            return user;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ItemType getItemType() {
            return itemType;
        }

        public void setItemType(ItemType itemType) {
            this.itemType = itemType;
        }

        public ItemStatus getItemStatus() {
            return itemStatus;
        }

        public void setItemStatus(ItemStatus itemStatus) {
            this.itemStatus = itemStatus;
        }

        public Set<String> getGroupNames() {
            return Collections.unmodifiableSet(groupNames);
        }

        public void addGroupName(String groupName) {
            groupNames.add(groupName);
        }

        public void removeGroupName(String groupName) {
            groupNames.remove(groupName);
        }

        /**
         * name, subscription and ask are written only when set.
         */
        public String toXML() {
            StringBuilder xml = new StringBuilder("<item jid=\"").append(user).append('"');
            if (name != null) {
                xml.append(" name=\"").append(StringUtils.escapeForXML(name)).append('"');
            }
            if (itemType != null) {
                xml.append(" subscription=\"").append(itemType.name()).append('"');
            }
            if (itemStatus != null) {
                xml.append(" ask=\"").append(itemStatus.toString()).append('"');
            }
            xml.append('>');
            for (String group : groupNames) {
                xml.append("<group>").append(StringUtils.escapeForXML(group)).append("</group>");
            }
            return xml.append("</item>").toString();
        }
    }

    /**
     * The "ask" state of an item: a subscription or an unsubscription is pending.
     */
    public static class ItemStatus {

        public static final ItemStatus SUBSCRIPTION_PENDING = new ItemStatus("subscribe");

        public static final ItemStatus UNSUBSCRIPTION_PENDING = new ItemStatus("unsubscribe");

        private final String value;

        private ItemStatus(String value) {
            this.value = value;
        }

        /**
         * Maps an ask attribute, in any case, to its status; null for anything else.
         */
        public static ItemStatus fromString(String value) {
            if (value != null) {
                String ask = value.toLowerCase();
                if (SUBSCRIPTION_PENDING.value.equals(ask)) {
                    return SUBSCRIPTION_PENDING;
                }
                if (UNSUBSCRIPTION_PENDING.value.equals(ask)) {
                    return UNSUBSCRIPTION_PENDING;
                }
            }
            return null;
        }

        public String toString() {
            return value;
        }
    }

    /**
     * The subscription state of an item; remove deletes the item.
     */
    public static enum ItemType {
        none,
        to,
        from,
        both,
        remove
    }
}
