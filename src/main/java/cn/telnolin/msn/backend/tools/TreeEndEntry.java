/*
 * Leaf of a key tree that holds the value for the last part of a key path. It has no children, so
 * add and find throw, and only its value can change.
 */
package cn.telnolin.msn.backend.tools;

import cn.telnolin.framework.utilities.misc.LinkedEntry;

/*
 * map.put key1 value1 
map.put key2 value2 
{
    'k':{
        'e':{
            'y':{
                '1':value1
                '2':value2
            }
        }
    }
}
 */
public class TreeEndEntry<TKey extends Comparable<TKey>, TValue> implements
		IKeyTreeEntry<TKey, TValue> {

	private TKey key;
	private TValue value;

	public TreeEndEntry(TKey key, TValue value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * A key matches when compareTo returns 0, not by equals, so any two parts that compare equal
	 * share one leaf.
	 */
	@Override
	public boolean isMatch(TKey k) {
		return this.key.compareTo(k) == 0;
	}

	@Override
	public boolean isEnd() {
		return true;
	}

	@Override
	public TValue getValue() {
		return value;
	}

	@Override
	public TKey getKey() {
		return key;
	}

	@Override
	public void setValue(TValue value) {
		this.value = value;
	}

	@Override
	public void add(LinkedEntry<TKey> key, TValue value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IKeyTreeEntry<TKey, TValue> find(TKey k) {
		throw new UnsupportedOperationException();
	}

}
