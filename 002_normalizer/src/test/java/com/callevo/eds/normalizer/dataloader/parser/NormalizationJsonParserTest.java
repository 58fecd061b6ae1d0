/*
 * Feeds NormalizationJsonParser small JSON files written to a temporary folder and checks the
 * Normalizers lists it returns. Full files keep their entries under FULL_NORMALIZERS inside a
 * normalizers object. Update files wrap a normalizerType and a list inside update_nodeList, and
 * the type decides whether the result is keyed UPDATE_NORMALIZERS or FULL_NORMALIZERS. Unknown
 * fields are skipped, null elements are dropped, and malformed input must leave the Jackson parser
 * closed.
 */
package com.callevo.eds.normalizer.dataloader.parser;

import static com.callevo.eds.normalizer.dataloader.parser.NormalizationJsonParserHelper.FULL_NORMALIZERS;
import static com.callevo.eds.normalizer.dataloader.parser.NormalizationJsonParserHelper.INCLUDE_NORMALIZERS;
import static com.callevo.eds.normalizer.dataloader.parser.NormalizationJsonParserHelper.UPDATE_NORMALIZERS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.callevo.eds.normalizer.domain.Normalizers;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NormalizationJsonParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final NormalizationJsonParser parser = new NormalizationJsonParser();

	private String file(String json) throws IOException {
		// Each call makes a new, uniquely named file, so a test can write several without clashes.
		File file = folder.newFile();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private static void assertEntry(String context, String key, String val, boolean deleted, Normalizers normalizer) {
		assertEquals(context, normalizer.getContext());
		assertEquals(key, normalizer.getKey());
		assertEquals(val, normalizer.getVal());
		assertEquals(deleted, normalizer.isDeleted());
	}

	@Test
	public void fullFileGivesFullNormalizersWithoutNullElements() throws IOException {
		// The version object, the unknown note field and the null array elements are all expected
		// to be skipped, leaving one entry.
		String full = file("{\"normalizers\": {\"version\": {\"major\": 1}, \"FULL_NORMALIZERS\": "
				+ "[null, {\"context\": \"STATE\", \"key\": \"Calif.\", \"note\": [1], \"val\": \"CA\"}, null]}}");
		// With a null refetch map the normalizers are loaded as usual.
		List<Map<String, List<Normalizers>>> result = parser.getFullListingObjectsFromFile(full, null);
		assertEquals(1, result.size());
		List<Normalizers> normalizers = result.get(0).get(FULL_NORMALIZERS);
		assertEquals(1, normalizers.size());
		assertEntry("STATE", "Calif.", "CA", false, normalizers.get(0));

		// INCLUDE_NORMALIZERS mapped to false keeps the key but leaves its list empty.
		result = parser.getFullListingObjectsFromFile(full, Collections.singletonMap(INCLUDE_NORMALIZERS, false));
		assertTrue(result.get(0).get(FULL_NORMALIZERS).isEmpty());
	}

	@Test
	public void updateFileGivesUpdateNormalizersWithDeletesFlagged() throws IOException {
		// The second entry has no val and has delete true, so it is expected as a deletion with a
		// null value.
		String delta = file("{\"update_nodeList\": {\"normalizerType\": \"UPDATE_NORMALIZERS\", \"normalizers\": ["
				+ "{\"context\": \"STATE\", \"key\": \"Tex.\", \"val\": \"TX\"}, {\"context\": \"STATE\", \"key\": \"Calif.\", \"delete\": true}]}}");
		Map<String, List<Normalizers>> result = parser.getUpdateListingObjectsFromFile(delta, null);
		// For this type the result holds only the UPDATE_NORMALIZERS key.
		assertEquals(Collections.singleton(UPDATE_NORMALIZERS), result.keySet());
		assertEquals(2, result.get(UPDATE_NORMALIZERS).size());
		assertEntry("STATE", "Tex.", "TX", false, result.get(UPDATE_NORMALIZERS).get(0));
		assertEntry("STATE", "Calif.", null, true, result.get(UPDATE_NORMALIZERS).get(1));
	}

	@Test
	public void restartFileGivesFullNormalizersOnBothPathsAndUnknownTypeNothing() throws IOException {
		// A restart file has normalizerType FULL_NORMALIZERS, with its list under a field of the
		// same name.
		String restart = file("{\"update_nodeList\": {\"normalizerType\": \"FULL_NORMALIZERS\", \"FULL_NORMALIZERS\": ["
				+ "{\"context\": \"STATE\", \"key\": \"Fla.\", \"val\": \"FL\"}]}}");
		Map<String, List<Normalizers>> update = parser.getUpdateListingObjectsFromFile(restart, null);
		assertEquals(Collections.singleton(FULL_NORMALIZERS), update.keySet());
		assertEntry("STATE", "Fla.", "FL", false, update.get(FULL_NORMALIZERS).get(0));
		// The same restart file read as a full listing also gives its entry under
		// FULL_NORMALIZERS.
		assertEntry("STATE", "Fla.", "FL", false, parser.getFullListingObjectsFromFile(restart, null).get(0).get(FULL_NORMALIZERS).get(0));

		String unknown = file("{\"update_nodeList\": {\"normalizerType\": \"OTHER\", \"normalizers\": []}}");
		// An unrecognised normalizerType gives an empty map rather than an error.
		assertTrue(parser.getUpdateListingObjectsFromFile(unknown, null).isEmpty());
	}

	@Test
	public void malformedFullAndUpdateFilesCloseTheParser() throws IOException {
		// The unquoted Calif. is invalid JSON, so parsing fails partway through the array.
		JsonParser full = new JsonFactory().createParser(new File(file("{\"normalizers\": {\"FULL_NORMALIZERS\": [{\"key\": Calif.}]}}")));
		// The helper gets a parser the test holds, so the test can check afterwards that the
		// helper closed it even though parsing failed.
		assertThrows(JsonParseException.class, () -> NormalizationJsonParserHelper.parseOnProductFullListings(full, null));
		assertTrue(full.isClosed());

		JsonParser update = new JsonFactory().createParser(new File(file("{\"update_nodeList\": {\"normalizerType\": \"UPDATE_NORMALIZERS\", \"normalizers\": [{\"key\": Tex.}]}}")));
		assertThrows(JsonParseException.class, () -> NormalizationJsonParserHelper.parseOnProductUpdateListings(update, null));
		assertTrue(update.isClosed());
	}

}
