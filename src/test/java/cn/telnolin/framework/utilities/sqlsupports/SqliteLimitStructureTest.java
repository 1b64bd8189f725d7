/*
 * Checks that SqliteLimitStructure prints its limit as plain ASCII digits even with ar-EG as the
 * default locale, and null when there is no limit, then restores the saved locale for later tests.
 */
package cn.telnolin.framework.utilities.sqlsupports;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class SqliteLimitStructureTest {

	@Test
	public void pagingLimitStaysPlainDigitsWhateverTheDeviceLocale() {
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("ar", "EG"));
			assertEquals("20", new SqliteLimitStructure(20).toString());
			assertEquals(null, new SqliteLimitStructure(null).toString());
		} finally {
			Locale.setDefault(saved);
		}
	}
}
