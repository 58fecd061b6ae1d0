/*
 * Sends each parse call to one registered parser, chosen by matching the dot-separated parts of
 * the file name against parser types, so one object can stand in for all parsers. When no parser
 * matches, it logs an error and returns an empty immutable list or map instead of throwing.
 */
package com.callevo.eds.common.fileprocessor.parser;

import com.callevo.eds.common.fileprocessor.filemanager.BaseFileManager;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileParserResolver <T> implements FileParser<T> {
	
	protected static Logger logger = LoggerFactory.getLogger(BaseFileManager.class);
	
	/**
	 * Keyed by each parser's getType(). The map stays null until setParsers is called, and until
	 * then every lookup fails.
	 */
	private Map<String, FileParser<T>> parsers = null;
	
	public void setParsers(List<FileParser<T>> parsers) {
		this.parsers = new HashMap<String, FileParser<T>>();
		if (parsers != null) {
			for (FileParser<T> parser : parsers) {			
				// A later parser with the same type replaces an earlier one.
				this.parsers.put(parser.getType(), parser);
			}
		}
	}

	public List<Map<String, T>> getFullListingObjectsFromFile(String fileName, Map<String, Boolean> refetchEventsMap) throws IOException {
		FileParser<T> parser = resolve(fileName);
		if (parser != null) {
			return parser.getFullListingObjectsFromFile(fileName, refetchEventsMap);
		} else {
			logger.error("The correct parser could not be resolved for file " + fileName);
			return Collections.emptyList();
		}		
	}
	
	public Map<String, T> getUpdateListingObjectsFromFile(String fileName, Map<String, Boolean> refetchEventsMap) throws IOException {
		FileParser<T> parser = resolve(fileName);
		if (parser != null) {
			return parser.getUpdateListingObjectsFromFile(fileName, refetchEventsMap);
		} else {
			logger.error("The correct parser could not be resolved for file " + fileName);
			return Collections.emptyMap();
		}	
	}
	
	private FileParser<T> resolve(String fileName) {
		if (this.parsers == null || this.parsers.size() == 0) {
			return null;
		}
		if (fileName == null || "".equals(fileName)) {
			return null;
		} else {
			// For "feed.2.JSON" the tokens are feed, 2 and JSON, so a parser of type "json"
			// matches without regard to case. The type may appear in any part of the name, not
			// only the last.
			String[] tokens = fileName.split("[.]");
			if (tokens != null && tokens.length > 0) {
				// HashMap iteration order is unspecified, so if two types each match a different
				// part of the name, which parser wins is not fixed.
				Iterator<String> iter = this.parsers.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					if (key != null && !"".equals(key)) {
						for (String token : tokens) {
							if (key.equalsIgnoreCase(token)) {
								return this.parsers.get(key);
							}	
						}
					}
				}
			}
			return null;
		}
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public List<T> getSimpleObjectsFromFile(String fileName) throws IOException {
		FileParser<T> parser = resolve(fileName);
		if (parser != null) {
			return parser.getSimpleObjectsFromFile(fileName);
		} else {
			logger.error("The correct parser could not be resolved for file " + fileName);
			return Collections.emptyList();
		}
		
	}
	
	

}
