/*
 * Inner node of a key tree that stores values by splitting each key into a chain of parts, one
 * tree level per part. add walks the chain: it finds or creates the child for the current part,
 * using an end entry when that part is the last one and a branch otherwise. It then hands the rest
 * of the chain to that child. Branches hold no value of their own, so getValue and setValue throw.
 */
package cn.telnolin.msn.backend.tools;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.misc.LinkedEntry;

public class TreeBranchEntry<TKey extends Comparable<TKey>, TValue> implements
		IKeyTreeEntry<TKey, TValue> {

	/**
	 * The head link holds null and is never searched, because find starts at its next link and
	 * stops at the first null item.
	 */
	private LinkedEntry<IKeyTreeEntry<TKey, TValue>> sons = new LinkedEntry<IKeyTreeEntry<TKey, TValue>>(
			null);
	private TKey key;

	public TreeBranchEntry(TKey key) {
		this.key = key;
	}

	@Override
	public void add(LinkedEntry<TKey> key, TValue value) {
		ExceptionUtil.assertArgumentNotNull(key, "key");

		IKeyTreeEntry<TKey, TValue> entry = this.find(key.getItem());
		if (entry == null) {
			// Not Exist
			if (key.getNext() == null) {
				// End
				entry = new TreeEndEntry<TKey, TValue>(key.getItem(), value);
			} else {
				// Middle
				entry = new TreeBranchEntry<TKey, TValue>(key.getItem());
			}
			this.sons.insertAfter(entry);
		} else {
			// An existing end entry takes the new value only for the same full key. An end entry
			// holds no children, so a longer key leaves the shorter key's value as it is.
			if (entry.isEnd() && key.getNext() == null) {
				entry.setValue(value);
			}
		}

		// Example: adding k→e→y→1 to an empty root creates branches k, e and y and then an end
		// entry 1. Adding k→e→y→2 reuses k, e and y and adds a second end entry under y.
		if (key.getNext() != null && !entry.isEnd()) {
			entry.add(key.getNext(), value);
		}
	}

	@Override
	public IKeyTreeEntry<TKey, TValue> find(TKey k) {
		IKeyTreeEntry<TKey, TValue> ret = null;
		LinkedEntry<IKeyTreeEntry<TKey, TValue>> entry = this.sons.getNext();
		for (; entry != null && entry.getItem() != null; entry = entry
				.getNext()) {
			if (entry.getItem().isMatch(k)) {
				ret = entry.getItem();
				break;
			}
		}
		return ret;
	}

	@Override
	public boolean isMatch(TKey k) {
		return this.key.compareTo(k) == 0;
	}

	@Override
	public TValue getValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public TKey getKey() {
		return key;
	}

	@Override
	public void setValue(TValue value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEnd() {
		return false;
	}

}
