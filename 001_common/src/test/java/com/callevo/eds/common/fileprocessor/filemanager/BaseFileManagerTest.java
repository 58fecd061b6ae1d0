/*
 * Exercises BaseFileManager on a temporary source and temp directory. Files named
 * prefix_number.json are written to source, and the tests check which ones each listing call
 * copies into temp, in what order, and that a file is staged only once across calls. The number
 * after the prefix orders the files, with a restart file counting as a full file. Updates are only
 * those newer than the last full listing. Gunzipping of .gz files, the source-only simple listing
 * and closing the source after a failed copy are also covered.
 */
package com.callevo.eds.common.fileprocessor.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.management.UnixOperatingSystemMXBean;

public class BaseFileManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String source;
	private String temp;
	private FileConfiguration config;
	private BaseFileManager manager;

	@Before
	public void setUp() throws IOException {
		// Both directories end with a separator because the expected staged paths are built by
		// plain string concatenation.
		source = folder.newFolder("source").getPath() + File.separator;
		temp = folder.newFolder("temp").getPath() + File.separator;
		// Sets the prefixes ncs_full, ncs_full_restart and ncs_delta, the .json extension and the
		// .gz suffix, with decompression off until a test turns it on.
		config = new FileConfiguration(source, temp, "ncs_full", "ncs_full_restart", "ncs_delta", ".json", ".gz", false);
		manager = new BaseFileManager();
		manager.setConfig(config);
	}

	/** Writes a source file whose content is its own name. */
	private void write(String... names) throws IOException {
		for (String name : names) {
			Files.write(Paths.get(source, name), name.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	@Test
	public void fullListingStagesNewerOfFullAndRestartOnce() throws Exception {
		// Restart 150 is newer than full 100, so only the restart is staged; the delta plays no
		// part in a full listing.
		write("ncs_full_100.json", "ncs_full_restart_150.json", "ncs_delta_300.json");
		String staged = manager.getFullListing();
		assertEquals(temp + "ncs_full_restart_150.json", staged);
		assertEquals("ncs_full_restart_150.json", read(staged));
		// A second call finds nothing newer and gives null, so each file is staged once.
		assertNull(manager.getFullListing());

		// Full 200 is newer than restart 150, so it becomes the next full listing.
		write("ncs_full_200.json");
		assertEquals(temp + "ncs_full_200.json", manager.getFullListing());
		assertNull(manager.getFullListing());

		// cleanFiles is expected to delete the staged copy from temp.
		manager.cleanFiles(staged);
		assertFalse(new File(staged).exists());
	}

	@Test
	public void updateListingStagesNewerDeltasOldestFirstOnce() throws Exception {
		write("ncs_full_200.json", "ncs_delta_100.json", "ncs_delta_300.json", "ncs_delta_250.json");
		// The full listing stages full 200 and fixes the cut-off, so delta 100 is skipped, and 250
		// and 300 come back oldest first although they were written in another order.
		manager.getFullListing();
		assertEquals(Arrays.asList(temp + "ncs_delta_250.json", temp + "ncs_delta_300.json"), manager.getUpdateListing());
		assertEquals("ncs_delta_300.json", read(temp + "ncs_delta_300.json"));
		assertTrue(manager.getUpdateListing().isEmpty());
	}

	@Test
	public void newerRestartComesFirstAndDropsOlderDeltas() throws Exception {
		write("ncs_full_100.json");
		manager.getFullListing();
		// With full 100 loaded, restart 250 is newer than delta 200, so delta 200 is dropped and
		// the restart is listed ahead of delta 300.
		write("ncs_delta_200.json", "ncs_full_restart_250.json", "ncs_delta_300.json");
		assertEquals(Arrays.asList(temp + "ncs_full_restart_250.json", temp + "ncs_delta_300.json"), manager.getUpdateListing());
	}

	@Test
	public void decompressGunzipsIntoTemp() throws Exception {
		config.setUseDecompress(true);
		write("ncs_full_200.json");
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(source + "ncs_full_100.json.gz"))) {
			out.write("{\"gz\": true}".getBytes(StandardCharsets.UTF_8));
		}
		String staged = manager.getFullListing();
		// With decompression on, the plain full 200 is passed over and the gzipped full 100 is
		// staged, unpacked and without its .gz suffix.
		assertEquals(temp + "ncs_full_100.json", staged);
		assertEquals("{\"gz\": true}", read(staged));
	}

	@Test
	public void simpleFullListingIsTheNewestFullSourceFile() throws Exception {
		write("ncs_full_200.json", "ncs_full_100.json", "ncs_delta_300.json");
		// The simple listing gives the newest full file's path in source and copies nothing into
		// temp.
		assertEquals(source + "ncs_full_200.json", manager.getSimpleFullListing());
		assertEquals(0, new File(temp).list().length);
	}

	@Test
	public void failedCopyClosesTheSourceFile() throws Exception {
		write("ncs_full_100.json");
		// A directory with the staged file's name makes the copy into temp fail.
		new File(temp, "ncs_full_100.json").mkdir();
		UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// Equal open-descriptor counts before and after show that the source stream was closed
		// despite the IOException; the cast works only on Unix-like JVMs.
		long open = os.getOpenFileDescriptorCount();
		assertThrows(IOException.class, manager::getFullListing);
		assertEquals(open, os.getOpenFileDescriptorCount());
	}

}
