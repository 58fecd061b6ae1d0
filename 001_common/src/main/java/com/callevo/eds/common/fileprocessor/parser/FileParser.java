/*
 * Defines the contract for parsers that are keyed by a type string, each reading a named file into
 * a flat list, a per-key map or a list of such maps.
 */
package com.callevo.eds.common.fileprocessor.parser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface FileParser<T> {
	public String getType();
	
	public List<Map<String, T>> getFullListingObjectsFromFile(String fileName, Map<String, Boolean> refetchEventsMap) throws IOException;
	
	public List<T> getSimpleObjectsFromFile(String fileName) throws IOException;
	
	public Map<String, T> getUpdateListingObjectsFromFile(String fileName, Map<String, Boolean> refetchEventsMap) throws IOException;

}
