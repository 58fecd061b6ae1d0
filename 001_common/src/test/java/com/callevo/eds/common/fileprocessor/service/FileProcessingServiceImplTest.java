/*
 * Runs FileProcessingServiceImpl end to end over temporary folders, with a small Jackson parser
 * chosen through a FileParserResolver. Full and update calls are checked for the parsed maps they
 * return, the staged paths they add to a caller's list, and an empty temp folder afterwards. A
 * file type that no parser takes gives an empty result, and the simple call parses only the newest
 * full file.
 */
package com.callevo.eds.common.fileprocessor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callevo.eds.common.fileprocessor.filemanager.FileConfiguration;
import com.callevo.eds.common.fileprocessor.parser.FileParser;
import com.callevo.eds.common.fileprocessor.parser.FileParserResolver;
import com.callevo.eds.common.fileprocessor.parser.json.AbstractJacksonMappingFileParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileProcessingServiceImplTest {

	/**
	 * A parser as a caller writes one: each file holds one JSON object of strings.
	 */
	static class StringMapParser extends AbstractJacksonMappingFileParser<String> {

		StringMapParser() {
			// The mapper must be set before any read, since read uses the inherited mapper field.
			setMapper(new ObjectMapper());
		}

		private Map<String, String> read(String fileName) throws IOException {
			// The anonymous TypeReference subclass keeps the generic type, so Jackson builds a map
			// of strings.
			return mapper.readValue(new File(fileName), new TypeReference<Map<String, String>>() {});
		}

		@Override
		public List<Map<String, String>> getFullListingObjectsFromFile(String fileName, Map<String, Boolean> refetchEventsMap) throws IOException {
			// A full file yields a one-element list holding its whole map; refetchEventsMap is
			// ignored.
			return Collections.singletonList(read(fileName));
		}

		@Override
		public List<String> getSimpleObjectsFromFile(String fileName) throws IOException {
			// Only the values are kept, in the map's iteration order.
			return new ArrayList<String>(read(fileName).values());
		}

		@Override
		public Map<String, String> getUpdateListingObjectsFromFile(String fileName, Map<String, Boolean> refetchEventsMap) throws IOException {
			return read(fileName);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String source;
	private String temp;

	@Before
	public void setUp() throws IOException {
		source = folder.newFolder("source").getPath() + File.separator;
		temp = folder.newFolder("temp").getPath() + File.separator;
	}

	private void write(String name, String content) throws IOException {
		Files.write(Paths.get(source, name), content.getBytes(StandardCharsets.UTF_8));
	}

	private FileProcessingServiceImpl<String> service(String fileExtension) {
		FileParserResolver<String> resolver = new FileParserResolver<String>();
		// The resolver holds only this parser, so any file type it does not handle is left without
		// a parser.
		resolver.setParsers(Collections.<FileParser<String>>singletonList(new StringMapParser()));
		// Only the extension varies between tests, which lets one test feed .xml files.
		return new FileProcessingServiceImpl<String>(
				new FileConfiguration(source, temp, "ncs_full", "ncs_full_restart", "ncs_delta", fileExtension, ".gz", false), resolver);
	}

	@Test
	public void fullAndUpdatesAreParsedRecordedAndCleaned() throws IOException {
		write("ncs_full_100.json", "{\"a\": \"1\"}");
		// Delta 200 is newer than full 100, so getUpdates picks it up after getFull.
		write("ncs_delta_200.json", "{\"b\": \"2\"}");
		FileProcessingServiceImpl<String> service = service(".json");
		List<String> names = new ArrayList<String>();

		assertEquals(Collections.singletonList(Collections.singletonMap("a", "1")), service.getFull(names));
		assertEquals(Collections.singletonList(Collections.singletonMap("b", "2")), service.getUpdates(names));
		// Both calls append their staged temp paths to names in call order, and temp ends up
		// empty, so staged files are removed once parsed.
		assertEquals(Arrays.asList(temp + "ncs_full_100.json", temp + "ncs_delta_200.json"), names);
		assertEquals(0, new File(temp).list().length);
	}

	@Test
	public void fileTypeWithoutParserGivesEmptyResult() throws IOException {
		write("ncs_full_100.xml", "<a/>");
		// No parser takes .xml files, so the full result is empty rather than an error.
		assertTrue(service(".xml").getFull().isEmpty());
	}

	@Test
	public void simpleFullParsesTheNewestFullFile() throws IOException {
		write("ncs_full_100.json", "{\"a\": \"1\"}");
		write("ncs_full_200.json", "{\"b\": \"2\"}");
		// Full 200 is the newer file, so its only value "2" is returned.
		assertEquals(Collections.singletonList("2"), service(".json").getSimpleFull());
	}

}
