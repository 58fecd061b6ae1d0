package com.callevo.eds.normalizer.dataloader.parser;

import com.callevo.eds.normalizer.dataloader.util.JsonUtil;
import com.callevo.eds.normalizer.domain.Normalizers;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NormalizationJsonParserHelper {

	public static final String FULL_NORMALIZERS = "FULL_NORMALIZERS";
	public static final String UPDATE_NORMALIZERS = "UPDATE_NORMALIZERS";
	public static final String INCLUDE_NORMALIZERS = "INCLUDE_NORMALIZERS";
	
	/**
	 * Parse the full listings json and return a List of Map.
	 * Map represents a single json object, that contains multiple entries. e.g.
	 * "FULL_NORMALIZERS" => [normalizers1, normalizer2]
	 * 
	 * @param jp
	 * @param nvMap
	 */
	public static List<Map<String, List<Normalizers>>> parseOnProductFullListings(JsonParser jp, Map<String, Boolean> nvMap) throws IOException {

		List<Map<String, List<Normalizers>>> resultList = new ArrayList<Map<String, List<Normalizers>>>();
	
		List<Normalizers> normalizers = new ArrayList<Normalizers>();
		
		boolean includeAll = true; //if nv is null or empty, include all json Object
		
		if(null != nvMap && !nvMap.isEmpty()) {
			includeAll = false;
		}
	
		Map<String, List<Normalizers>> resultMap = new HashMap<String, List<Normalizers>>();
		try {
			// These three reads skip the fixed wrapper tokens so the loop starts on the fields of the
			// inner object.
			jp.nextToken();
			// Obtain elements
			jp.nextToken();
			// handle object type
			jp.nextToken(); 
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = jp.getCurrentName();
				jp.nextToken(); // }, and { and array
				// With a non-empty nvMap the section is read only when INCLUDE_NORMALIZERS maps to
				// true; otherwise it is skipped and an empty list is stored.
				if (fieldName.equalsIgnoreCase(FULL_NORMALIZERS) && (includeAll || (nvMap.get(INCLUDE_NORMALIZERS)!=null && nvMap.get(INCLUDE_NORMALIZERS)))) {
					if (!JsonUtil.isValueNull(jp))
						normalizers = parseNormalizers(jp);
				} else {
					jp.skipChildren();
				}
			}
		} finally {
			jp.close(); // important to close both parser and underlying
							// stream, also when parsing fails
		}
		resultMap.put(FULL_NORMALIZERS, normalizers);
		resultList.add(resultMap);
		
		return resultList;
	}
	
	public static Map<String, List<Normalizers>> parseOnProductUpdateListings(JsonParser jp, Map<String, Boolean> nvMap) throws IOException {
		
		List<Normalizers> normalizers = null;
		Map<String, List<Normalizers>> resultMap = new HashMap<String, List<Normalizers>>();
		try {
			// Five fixed reads land on the normalizerType string value; the JSON must follow that
			// exact layout.
			jp.nextToken();
			// Obtain update_nodeList
			jp.nextToken();
			// Obtain normalizers
			jp.nextToken();
			// Obtain Normalizer obj start
			jp.nextToken();
			// Obtain normalizerType
			jp.nextToken();
			// Obtain normalizerType's string value, which should be one of the values 
			// UPDATE_NORMALIZERS or FULL_NORMALIZERS
			String updateType = jp.getText();
			if (updateType.equalsIgnoreCase(UPDATE_NORMALIZERS)) {
				normalizers = new ArrayList<Normalizers>();
				// Each pass reads one array, replacing the list, so only the last array in the object
				// is kept.
				while (jp.nextToken() != JsonToken.END_OBJECT) {
					jp.nextToken();
					normalizers = parseNormalizers(jp);
				}
				resultMap.put(UPDATE_NORMALIZERS, normalizers);
			} else if (updateType.equalsIgnoreCase(FULL_NORMALIZERS)) {
				normalizers = new ArrayList<Normalizers>();
				while (jp.nextToken() != JsonToken.END_OBJECT) {
					jp.nextToken();
					normalizers = parseNormalizers(jp);
				}
				resultMap.put(FULL_NORMALIZERS, normalizers);
			} else {
				// An unknown type yields an empty map.
				jp.skipChildren();
			}
		} finally {
			jp.close(); // important to close both parser and underlying stream, also when parsing fails
		}
		return resultMap;
	}
	
	private static List<Normalizers> parseNormalizers(JsonParser jp) throws IOException {
		List<Normalizers> normalizersList = new ArrayList<Normalizers>();
		// nextValue moves onto each array element; null elements are dropped.
		while (jp.nextValue() != JsonToken.END_ARRAY) {
			if (!JsonUtil.isValueNull(jp)) {
				Normalizers normalizersObj = new Normalizers();
				while (jp.nextToken() != JsonToken.END_OBJECT) {
					String fieldName = jp.getCurrentName();
					jp.nextToken();
					// Field names are matched case-sensitively; unknown fields, including nested
					// ones, are skipped.
					if ("context".equals(fieldName)) {
						if (!JsonUtil.isValueNull(jp))
							normalizersObj.setContext(jp.getText());
					} else if ("key".equals(fieldName)) {
						if (!JsonUtil.isValueNull(jp))
							normalizersObj.setKey(jp.getText());
					} else if ("val".equals(fieldName)) {
						if (!JsonUtil.isValueNull(jp))
							normalizersObj.setVal(jp.getText());
					} else if ("delete".equals(fieldName)) {
						if (!JsonUtil.isValueNull(jp))
							normalizersObj.setDelete(jp.getValueAsBoolean());
					} else {
						jp.skipChildren();
					}
				}
				// Every non-null element is added, even one with no context or key, which makes the
				// cache's toUpperCase fail later.
				normalizersList.add(normalizersObj);
			}
		}
		return normalizersList;
	}
}
