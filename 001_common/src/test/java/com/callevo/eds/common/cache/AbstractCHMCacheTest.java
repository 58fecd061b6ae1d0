/*
 * Checks how ChmConfig reads its comma-separated configuration string, and that a cache's
 * setMapConfig writes into a default config that other cache instances also hold.
 */
package com.callevo.eds.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.callevo.eds.common.fileprocessor.util.ChmConfig;

import org.junit.Test;

public class AbstractCHMCacheTest {

	static class Cache extends AbstractCHMCache<String, String> {
	}

	private static void assertConfig(int initialCapacity, float loadFactor, int concurrencyLevel, ChmConfig config) {
		assertEquals(initialCapacity, config.getInitialCapacity());
		assertEquals(loadFactor, config.getLoadFactor(), 0F);
		assertEquals(concurrencyLevel, config.getConcurrencyLevel());
	}

	@Test
	public void configTakesOneTwoOrThreeParts() {
		// With one part only the capacity is given, and the load factor and concurrency level are
		// expected at 0.75 and 16.
		ChmConfig config = new ChmConfig("32");
		assertConfig(32, 0.75F, 16, config);
		config.setConfig("64,0.5");
		assertConfig(64, 0.5F, 16, config);
		config.setConfig("8,0.9,4");
		assertConfig(8, 0.9F, 4, config);
	}

	@Test
	public void setMapConfigChangesTheSharedDefault() {
		Cache first = new Cache();
		Cache second = new Cache();
		try {
			first.setMapConfig("64,0.5,4");
			// second never called setMapConfig, yet it holds the same object, so the change made
			// through first shows through it.
			assertSame(AbstractCHMCache.DEFAULT_CONFIG, second.mapConfig);
			assertConfig(64, 0.5F, 4, second.mapConfig);
		} finally {
			// Restores the shared default so that later tests see the usual values.
			AbstractCHMCache.DEFAULT_CONFIG.setConfig("16,0.75,16");
		}
	}

}
