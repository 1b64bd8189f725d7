/*
 * A tree node keyed by one part of a key path, which it matches, finds children for, or extends.
 */
package cn.telnolin.msn.backend.tools;

import cn.telnolin.framework.utilities.misc.LinkedEntry;

public interface IKeyTreeEntry<K, V> extends IKeyEntry<K, V> {

	void add(LinkedEntry<K> key, V value);

	IKeyTreeEntry<K, V> find(K k);

	boolean isEnd();

	boolean isMatch(K k);
}
