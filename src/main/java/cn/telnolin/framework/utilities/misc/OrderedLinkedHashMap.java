/*
 * A LinkedHashMap whose iteration order is kept sorted by key. put removes any existing entry for
 * the key and inserts the new one. It then moves every entry from the first key greater than the
 * new key onward behind the new entry. Sorting uses sortComparator, or the keys' natural order
 * when that is null. When keyIdentifier is set, remove also drops every key it compares as equal
 * to the given key.
 */
package cn.telnolin.framework.utilities.misc;

import cn.telnolin.framework.utilities.ExceptionUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderedLinkedHashMap<TKey, TValue> extends LinkedHashMap<TKey, TValue> {
    private Comparator<TKey> sortComparator;
    private Comparator<TKey> keyIdentifier;

    public OrderedLinkedHashMap() {
        this(null, null);
    }

    public OrderedLinkedHashMap(Comparator<TKey> sortComparator) {
        this(sortComparator, null);
    }

    public OrderedLinkedHashMap(Comparator<TKey> sortComparator, Comparator<TKey> keyIdentifier) {
        this.sortComparator = sortComparator;
        this.keyIdentifier = keyIdentifier;
    }

    /**
     * With no sortComparator the keys must be Comparable, or the cast throws ClassCastException.
     */
    private int compare(TKey v1, TKey v2) {
        return sortComparator == null ? ((Comparable<TKey>) v1).compareTo(v2) : sortComparator.compare(v1, v2);
    }

    @Override
    public TValue put(TKey key, TValue value) {
        ExceptionUtil.assertArgumentNotNull(key, "key");
        TValue ret = null;
        synchronized (this) {
            remove(key);
            ArrayList<Map.Entry<TKey, TValue>> stash = new ArrayList<>();
            boolean stashing = false;
            Iterator<Map.Entry<TKey, TValue>> iter = entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<TKey, TValue> entry = iter.next();
                // Once one key compares greater, stashing stays true, so every later entry is
                // stashed too; this relies on the current order already being sorted.
                stashing |= compare(entry.getKey(), key) > 0;
                if (stashing) {
                    stash.add(entry);
                }
            }

            // The key was removed above, so this is null. Example: keys 1, 3, 5 and put(4) stashes
            // [5] and appends 4, giving 1, 3, 5, 4 before the loop below.
            ret = super.put(key, value);

            for (Map.Entry<TKey, TValue> entry : stash) {
                // The remove is needed because putting an existing key again keeps its old
                // position in insertion order; re-adding moves 5 to the end, giving 1, 3, 4, 5.
                super.remove(entry.getKey());
                super.put(entry.getKey(), entry.getValue());
            }
        }
        return ret;
    }

    @Override
    public TValue remove(Object key) {
        synchronized (this) {
            TValue ret = super.remove(key);
            if (keyIdentifier != null) {
                List<TKey> toRemove = new ArrayList<>();
                for (Map.Entry<TKey, TValue> entry : entrySet()) {
                    // The key is cast to TKey unchecked, so keyIdentifier must accept whatever
                    // type callers pass in.
                    if (keyIdentifier.compare(entry.getKey(), (TKey) key) == 0) {
                        toRemove.add(entry.getKey());
                    }
                }
                for (TKey keyRemove : toRemove) {
                    // The recursive call removes each matching key, and ret keeps the first
                    // non-null value found.
                    TValue v = remove(keyRemove);
                    if (ret == null) {
                        ret = v;
                    }
                }
            }
            return ret;
        }
    }

    private static final long serialVersionUID = 6099224563663783203L;
}
