/*
 * Checks that getDate parses a timestamp with milliseconds and an offset, and gives null for a
 * bare date.
 */
package com.callevo.eds.common.fileprocessor.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FileConfigurationTest {

	@Test
	public void getDateParsesTheFormatAndGivesNullOtherwise() {
		FileConfiguration config = new FileConfiguration();
		// One day plus one millisecond after the epoch: 86400000 + 1.
		assertEquals(86400001L, config.getDate("1970-01-02T00:00:00.001+0000").getTime());
		assertNull(config.getDate("1970-01-02"));
	}

}
