package cn.telnolin.msn.backend.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import cn.telnolin.framework.utilities.misc.LinkedEntry;

public class TreeBranchEntryTest {

	/** A key as the emoticon table gives one: a chain of its characters. */
	private static LinkedEntry<Integer> key(String text) {
		LinkedEntry<Integer> ret = new LinkedEntry<Integer>(text.codePointAt(0));
		LinkedEntry<Integer> last = ret;
		for (int i = 1; i < text.length(); i++) {
			last = last.insertAfter(text.codePointAt(i));
		}
		return ret;
	}

	/** A longer key that starts with a stored one leaves the stored one's value as it is; the same key replaces it. */
	@Test
	public void aLongerKeyLeavesTheShorterKeysValue() {
		TreeBranchEntry<Integer, String> tree = new TreeBranchEntry<Integer, String>(null);
		tree.add(key(":("), "sad");
		tree.add(key(":(("), "sadder");
		assertEquals("sad", tree.find((int) ':').find((int) '(').getValue());
		tree.add(key(":("), "crying");
		assertEquals("crying", tree.find((int) ':').find((int) '(').getValue());
	}
}
