/*
 * A node in a doubly linked chain that holds one item. insertBefore and insertAfter create a new
 * node that shares this node's callback and splice it in next to this node. remove unlinks this
 * node from its neighbours. Each change, made while holding this node's lock, reports its kind and
 * the node involved to the optional callback.
 */
package cn.telnolin.framework.utilities.misc;

import java.util.ArrayList;
import java.util.List;

public class LinkedEntry<TItem> {
    private final Object lock = new Object();
    private final TItem item;
    private LinkedEntry<TItem> next;
    private LinkedEntry<TItem> previous;
    private final ILinkChangedCallback<TItem> linkChangedCallback;

    public LinkedEntry(TItem item, ILinkChangedCallback<TItem> linkChangedCallback) {
        this.item = item;
        this.linkChangedCallback = linkChangedCallback;
    }

    public LinkedEntry(TItem item) {
        this(item, null);
    }

    public final TItem getItem() {
        return item;
    }

    public final LinkedEntry<TItem> getPrevious() {
        return previous;
    }

    public final LinkedEntry<TItem> getNext() {
        return next;
    }

    /**
     * Example: with A<->B, calling B.insertBefore(x) gives A<->X<->B. When B has no previous node,
     * X becomes the new head.
     */
    public final LinkedEntry<TItem> insertBefore(TItem item) {
        LinkedEntry<TItem> ret = new LinkedEntry<>(item, this.linkChangedCallback);
        synchronized (lock) {
            if (this.previous != null) {
                this.previous.next = ret;
                ret.previous = this.previous;
            }
            ret.next = this;
            this.previous = ret;
            onLinkChanged(EntryChangeTypeKind.INSERT_BEFORE, ret);
        }
        return ret;
    }

    public final LinkedEntry<TItem> insertAfter(TItem item) {
        LinkedEntry<TItem> ret = new LinkedEntry<>(item, linkChangedCallback);
        synchronized (lock) {
            if (this.next != null) {
                this.next.previous = ret;
                ret.next = this.next;
            }
            ret.previous = this;
            this.next = ret;
            onLinkChanged(EntryChangeTypeKind.INSERT_AFTER, ret);
        }
        return ret;
    }

    /**
     * Returns a neighbour to carry on from: the previous node if there is one; otherwise the next
     * node, or this node when returnSelfIfNoPrevious is set. It returns null when the node had no
     * neighbours. The removed node keeps its own next and previous fields.
     */
    public final LinkedEntry<TItem> remove(boolean returnSelfIfNoPrevious) {
        LinkedEntry<TItem> ret = null;
        synchronized (lock) {
            if (previous != null) {
                previous.next = next;
                ret = previous;
            }

            if (next != null) {
                next.previous = previous;
                if (ret == null) {
                    if (returnSelfIfNoPrevious) {
                        ret = this;
                    } else {
                        ret = next;
                    }
                }
            }
            onLinkChanged(EntryChangeTypeKind.REMOVE, this);
        }
        return ret;
    }

    private void onLinkChanged(EntryChangeTypeKind changeType, LinkedEntry<TItem> item) {
        if (linkChangedCallback != null) {
            linkChangedCallback.onLinkChanged(changeType, item);
        }
    }

    /**
     * Collects the items from the node after this one to the end of the chain, leaving out this
     * node's own item, so A->B->C from A gives [B, C]. Items are appended to lst when it is given,
     * otherwise to a new list.
     */
    public final List<TItem> convertToList(List<TItem> lst) {
        List<TItem> ret = lst;
        if (ret == null) {
            ret = new ArrayList<>();
        }
        for (LinkedEntry<TItem> head = getNext(); head != null; head = head.getNext()) {
            ret.add(head.getItem());
        }
        return ret;
    }

    public enum EntryChangeTypeKind {
        INSERT_BEFORE,
        INSERT_AFTER,
        REMOVE

    }

    public interface ILinkChangedCallback<TItem> {
        void onLinkChanged(EntryChangeTypeKind changeType, LinkedEntry<TItem> item);
    }
}
