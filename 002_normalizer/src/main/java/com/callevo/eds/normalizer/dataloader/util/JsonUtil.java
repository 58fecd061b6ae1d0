/*
 * Checks whether the parser's current token is a JSON null, without advancing the parser.
 */
package com.callevo.eds.normalizer.dataloader.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public class JsonUtil {

	public static boolean isValueNull(JsonParser jp) {
		return jp.getCurrentToken() == JsonToken.VALUE_NULL;
	}
}
