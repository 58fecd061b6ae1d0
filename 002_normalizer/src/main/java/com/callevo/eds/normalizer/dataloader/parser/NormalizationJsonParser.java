/*
 * Links the generic streaming JSON file parser to normalizer entries. Each call opens a Jackson
 * parser for the file and hands it to the helper. The helper closes the parser when it finishes.
 * For full listings, nvMap controls whether the normalizer section is read.
 */
package com.callevo.eds.normalizer.dataloader.parser;

import com.callevo.eds.common.fileprocessor.parser.json.AbstractJacksonStreamingFileParser;
import com.callevo.eds.normalizer.domain.Normalizers;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NormalizationJsonParser extends AbstractJacksonStreamingFileParser<List<Normalizers>> {

	protected static Logger logger = LoggerFactory.getLogger(NormalizationJsonParser.class);
	
	@Override
	public List<Map<String, List<Normalizers>>> getFullListingObjectsFromFile(String fileName, Map<String, Boolean> nvMap) throws IOException {
		return NormalizationJsonParserHelper.parseOnProductFullListings(getJsonparser(fileName), nvMap);
	}

	/**
	 * Returns null, so callers must check the result before using it.
	 */
	@Override
	public List<List<Normalizers>> getSimpleObjectsFromFile(String fileName) throws IOException {
		/* This feature is not applicable to normalization json */
		return null;
	}

	/**
	 * The result is keyed UPDATE_NORMALIZERS or FULL_NORMALIZERS, matching the type given in the
	 * file, or is empty for any other type.
	 */
	@Override
	public Map<String, List<Normalizers>> getUpdateListingObjectsFromFile(String fileName, Map<String, Boolean> nvMap) throws IOException {
		return NormalizationJsonParserHelper.parseOnProductUpdateListings(getJsonparser(fileName), nvMap);
	}

}
