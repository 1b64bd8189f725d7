/*
 * A key paired with a value that can be read and replaced.
 */
package cn.telnolin.msn.backend.tools;

public interface IKeyEntry<K, V> {

	K getKey();

	V getValue();

	void setValue(V obj);
}
