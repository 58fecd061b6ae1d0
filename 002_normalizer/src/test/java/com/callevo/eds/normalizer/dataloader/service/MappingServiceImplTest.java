/*
 * Wires FileConfiguration, FileProcessingServiceImpl, NormalizationJsonParser, a NormalizerCache
 * and NormalizeServiceImpl together over temporary folders, and checks the cache through normalize
 * after each load. Feed files are built from JSON fragments. Full loads fill the cache, update
 * files add, change and delete keys, a newer restart replaces the cache, and gzipped files load
 * when decompression is on. Both loads report false when no new file is found.
 */
package com.callevo.eds.normalizer.dataloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callevo.eds.common.fileprocessor.filemanager.FileConfiguration;
import com.callevo.eds.common.fileprocessor.service.FileProcessingServiceImpl;
import com.callevo.eds.normalizer.caches.NormalizerCache;
import com.callevo.eds.normalizer.dataloader.parser.NormalizationJsonParser;
import com.callevo.eds.normalizer.domain.Normalizers;
import com.callevo.eds.normalizer.service.NormalizeService;
import com.callevo.eds.normalizer.service.NormalizeServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The services wired as NormalizerExample wires them, on feed files written to a temp folder.
 */
public class MappingServiceImplTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File source;
	private FileConfiguration config;
	private MappingService mappingService;
	private NormalizeService<String> normalizeService;

	@Before
	public void setUp() throws IOException {
		source = folder.newFolder("source");
		config = new FileConfiguration();
		// Only the directories are set; prefixes and the .json extension keep the
		// FileConfiguration defaults, which the file names below follow.
		config.setSourceDirectory(source.getPath() + File.separator);
		config.setTempDirectory(folder.newFolder("temp").getPath() + File.separator);
		// One cache is shared: mappingService writes to it and normalizeService reads from it.
		NormalizerCache cache = new NormalizerCache();
		mappingService = new MappingServiceImpl(new FileProcessingServiceImpl<List<Normalizers>>(config, new NormalizationJsonParser()), cache);
		normalizeService = new NormalizeServiceImpl<String>(cache);
	}

	/** Writes a feed file, gzipped when its name ends with .gz. */
	private void write(String name, String json) throws IOException {
		// The file stream is opened first and then wrapped for gzip, so closing the outer stream
		// writes the gzip trailer and closes the file too.
		OutputStream out = new FileOutputStream(new File(source, name));
		if (name.endsWith(".gz")) {
			out = new GZIPOutputStream(out);
		}
		try {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	private static String full(String entries) {
		return "{\"normalizers\": {\"FULL_NORMALIZERS\": [" + entries + "]}}";
	}

	private static String update(String type, String entries) {
		// A restart keeps its list under FULL_NORMALIZERS and other types under normalizers,
		// matching what the parser reads for each type.
		String field = "FULL_NORMALIZERS".equals(type) ? type : "normalizers";
		return "{\"update_nodeList\": {\"normalizerType\": \"" + type + "\", \"" + field + "\": [" + entries + "]}}";
	}

	private static String entry(String key, String val) {
		// Entries use the context state in lower case while lookups pass STATE, so loading is
		// expected to upper-case contexts.
		return "{\"context\": \"state\", \"key\": \"" + key + "\", \"val\": \"" + val + "\"}";
	}

	@Test
	public void fullLoadThenDeltaChangesAddsAndDeletes() throws IOException {
		write("ncs_full_100.json", full(entry("Calif.", "CA") + "," + entry("Texas", "TX") + "," + entry("Fla.", "FL")));
		assertTrue(mappingService.loadFull());
		// normalize lower-cases the value before lookup, so CALIF. and fla. are expected to match
		// the keys loaded from Calif. and Fla.
		assertEquals("CA", normalizeService.normalize("STATE", "CALIF."));
		assertEquals("FL", normalizeService.normalize("STATE", "fla."));

		write("ncs_delta_200.json", update("UPDATE_NORMALIZERS",
				entry("Texas", "TEX") + "," + entry("N.Y.", "NY") + ",{\"context\": \"STATE\", \"key\": \"Fla.\", \"delete\": true}"));
		assertTrue(mappingService.loadUpdates());
		assertEquals("TEX", normalizeService.normalize("STATE", "Texas"));
		assertEquals("NY", normalizeService.normalize("STATE", "N.Y."));
		assertNull(normalizeService.normalize("STATE", "Fla."));
		assertEquals("CA", normalizeService.normalize("STATE", "Calif."));

		// Delta 200 was already staged and nothing newer exists, so the call returns false.
		assertFalse(mappingService.loadUpdates());
	}

	@Test
	public void newerRestartReplacesTheWholeCache() throws IOException {
		write("ncs_full_100.json", full(entry("Calif.", "CA")));
		mappingService.loadFull();
		// Restart 200 is newer than full 100, so loadUpdates loads it in place of the whole cache
		// and Calif. is gone.
		write("ncs_full_restart_200.json", update("FULL_NORMALIZERS", entry("Texas", "TX")));
		assertTrue(mappingService.loadUpdates());
		assertEquals("TX", normalizeService.normalize("STATE", "Texas"));
		assertNull(normalizeService.normalize("STATE", "Calif."));
	}

	@Test
	public void gzippedFeedFilesWithDecompress() throws IOException {
		// With decompression on, both .gz files are unpacked into temp before parsing.
		config.setUseDecompress(true);
		write("ncs_full_100.json.gz", full(entry("Calif.", "CA")));
		write("ncs_delta_200.json.gz", update("UPDATE_NORMALIZERS", entry("Texas", "TX")));
		assertTrue(mappingService.loadFull());
		assertTrue(mappingService.loadUpdates());
		assertEquals("CA", normalizeService.normalize("STATE", "Calif."));
		assertEquals("TX", normalizeService.normalize("STATE", "Texas"));
	}

	@Test
	public void loadFullOnEmptyFolderIsFalse() {
		// With no full file the call returns false and the cache stays empty.
		assertFalse(mappingService.loadFull());
		assertNull(normalizeService.normalize("STATE", "Calif."));
	}

}
