/*
 * Stands in for org.jivesoftware.smack.packet.Presence of Smack 3.2.1, as patched for this
 * project: Mode also has "invisible" and "offline", which the client sends as <show> values.
 * It keeps every public member of the Smack 3.2.1 class, so smack and smackx 3.2.1 still link
 * against it. Written for this project; it is not Smack's source.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A presence stanza: availability and subscription changes, with an optional show mode, status
 * text and priority.
 */
public class Presence extends Packet {

    /**
     * Marks "no priority given"; the priority element is then left out.
     */
    private static final int NO_PRIORITY = Integer.MIN_VALUE;

    private Type type = Type.available;
    private String status;
    private int priority = NO_PRIORITY;
    private Mode mode;
    private String language;

    public Presence(Type type) {
        setType(type);
    }

    public Presence(Type type, String status, int priority, Mode mode) {
        this(type);
        setStatus(status);
        setPriority(priority);
        setMode(mode);
    }

    public boolean isAvailable() {
        return Type.available == type;
    }

    /**
     * Available, but in one of the modes that mean the user is not at hand (away, xa, dnd).
     */
    public boolean isAway() {
        if (!isAvailable()) {
            return false;
        }
        return Mode.away == mode || Mode.xa == mode || Mode.dnd == mode;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new NullPointerException("Presence type must not be null.");
        }
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * XMPP allows -128 to 128.
     */
    public void setPriority(int priority) {
        if (priority > 128 || priority < -128) {
            throw new IllegalArgumentException("Presence priority out of range -128..128: " + priority);
        }
        this.priority = priority;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    private String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The type attribute is written only when it is not "available", and show only for a mode other
     * than "available".
     */
    public String toXML() {
        StringBuilder xml = new StringBuilder("<presence");
        appendAttribute(xml, "xmlns", getXmlns(), false);
        appendAttribute(xml, "xml:lang", getLanguage(), false);
        appendAttribute(xml, "id", getPacketID(), false);
        appendAttribute(xml, "to", getTo(), true);
        appendAttribute(xml, "from", getFrom(), true);
        if (type != Type.available) {
            appendAttribute(xml, "type", type.name(), false);
        }
        xml.append('>');

        if (status != null) {
            xml.append("<status>").append(StringUtils.escapeForXML(status)).append("</status>");
        }
        if (priority != NO_PRIORITY) {
            xml.append("<priority>").append(priority).append("</priority>");
        }
        if (mode != null && mode != Mode.available) {
            xml.append("<show>").append(mode.name()).append("</show>");
        }
        xml.append(getExtensionsXML());
        XMPPError error = getError();
        if (error != null) {
            xml.append(error.toXML());
        }
        return xml.append("</presence>").toString();
    }

    private static void appendAttribute(StringBuilder xml, String name, String value, boolean escape) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(escape ? StringUtils.escapeForXML(value) : value)
                    .append('"');
        }
    }

    /**
     * For example "available: away (Out for lunch)".
     */
    public String toString() {
        StringBuilder text = new StringBuilder(type.name());
        if (mode != null) {
            text.append(": ").append(mode.name());
        }
        if (status != null) {
            text.append(" (").append(status).append(')');
        }
        return text.toString();
    }

    /**
     * The presence types of XMPP.
     */
    public enum Type {
        available,
        unavailable,
        subscribe,
        subscribed,
        unsubscribe,
        unsubscribed,
        error
    }

    /**
     * The show values. The first five are those of XMPP; invisible and offline are added for this
     * project's server and stay last so the XMPP ones keep their ordinals.
     */
    public enum Mode {
        chat,
        available,
        away,
        xa,
        dnd,
        invisible,
        offline
    }
}
