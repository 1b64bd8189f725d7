/*
 * Read-only view over a RosterPacket.Item that swaps in a separately supplied user string for the
 * item's JID. The name, type and groups are read from the item on every call, not copied.
 */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.RosterPacket;

import java.util.Collection;

/**
 * A roster item as the contacts code reads it: the item's account instead of its JID, plus the
 * item's name, subscription and groups.
 */
public class Roster4FEntry {

    private final String user;
    /**
     * This must not be null, since every getter except getUser dereferences it.
     */
    private final RosterPacket.Item item;

    public Roster4FEntry(String user, RosterPacket.Item item) {
        this.user = user;
        this.item = item;
    }

    /**
     * The account the entry stands for, not the JID of the roster item.
     */
    public String getUser() {
        return user;
    }

    public String getName() {
        return item.getName();
    }

    /**
     * The subscription of the item.
     */
    public RosterPacket.ItemType getType() {
        return item.getItemType();
    }

    public Collection<String> getGroups() {
        return item.getGroupNames();
    }
}
