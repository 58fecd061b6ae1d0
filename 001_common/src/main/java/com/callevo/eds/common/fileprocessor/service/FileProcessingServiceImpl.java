/*
 * Pulls listing files from a FileManager and hands each name to a FileParser, returning the parsed
 * results. Full and update runs clean each file after parsing it; the simple run does not. All
 * failures are caught and logged, so callers get an empty or partial result rather than an
 * exception.
 */
package com.callevo.eds.common.fileprocessor.service;

import com.callevo.eds.common.fileprocessor.filemanager.BaseFileManager;
import com.callevo.eds.common.fileprocessor.filemanager.FileConfiguration;
import com.callevo.eds.common.fileprocessor.filemanager.FileManager;
import com.callevo.eds.common.fileprocessor.parser.FileParser;
import com.callevo.eds.common.fileprocessor.parser.FileParserResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileProcessingServiceImpl<T> implements FileProcessingService<T> {

	protected static Logger logger = LoggerFactory.getLogger(FileProcessingServiceImpl.class);

	private FileManager fileManager = null;
	private FileParser<T> parser = null;

	/**
	 * Builds a BaseFileManager with no configuration and a resolver with no parsers registered, so
	 * parsing yields empty results until a parser is set.
	 */
	public FileProcessingServiceImpl() {
		this(null, null);
	}

	public FileProcessingServiceImpl(FileConfiguration fileConfig, FileParser<T> parser) {
		fileManager = new BaseFileManager();

		if (fileConfig != null) {
			fileManager.setConfig(fileConfig);
		}

		// A null parser falls back to an empty FileParserResolver.
		if (parser != null) {
			this.parser = parser;
		} else {
			this.parser = new FileParserResolver<T>();
		}
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setParser(FileParser<T> parser) {
		this.parser = parser;
	}

	@Override
	public List<Map<String, T>> getFull() {
		return getFull(null);
	}

	@Override
	public List<Map<String, T>> getUpdates() {
		return getUpdates(null);
	}

	@Override
	public List<T> getSimpleFull() {
		return getSimpleFull(null);
	}

	/**
	 * fileNames is an optional output list; passing null skips recording the names.
	 */
	public List<Map<String, T>> getFull(List<String> fileNames) {
		List<Map<String, T>> fullListResponse = new ArrayList<Map<String, T>>();
		String fileName = null;

		try {
			fileName = fileManager.getFullListing();
			fullListResponse = parser.getFullListingObjectsFromFile(fileName, null);
			// Runs only after a successful parse; if parsing throws, the file is neither cleaned
			// nor recorded.
			fileManager.cleanFiles(fileName);

			if (fileNames != null && fileName != null && !"".equals(fileName)) {
				fileNames.add(fileName);
			}

		} catch (Exception e) {
			logger.error("Exception Occured in GetFullListing", e);
		}

		return fullListResponse;
	}

	public List<Map<String, T>> getUpdates(List<String> fileNames) {
		List<Map<String, T>> updateListResponse = new ArrayList<Map<String, T>>();
		Map<String, T> updateMap = null;
		List<String> updateFileNames = null;
		String fileName = null;

		// If one file fails, the maps already added for earlier files are still returned, but no
		// file names are recorded because that step comes after the loop.
		try {
			updateFileNames = fileManager.getUpdateListing();
			for (Iterator<String> iterator = updateFileNames.iterator(); iterator.hasNext();) {
				fileName = iterator.next();
				updateMap = parser.getUpdateListingObjectsFromFile(fileName, null);
				fileManager.cleanFiles(fileName);
				for (String key : updateMap.keySet()) {
						if(logger.isInfoEnabled()) {
						logger.info("FileConfiguration processed with updateEvent ::" + key + "--->" + fileName);
					}
				}
				// Empty results are left out of the response, though their file names are still
				// recorded below.
				if (updateMap != null && !updateMap.isEmpty()) {
					updateListResponse.add(updateMap);
				}
			}

			if (fileNames != null && updateFileNames != null) {
				for (String name : updateFileNames) {
					fileNames.add(name);
				}
			}

		} catch (Exception e) {
			logger.error("Exception Occured in GetUpdateListing.", e);
		}
		return updateListResponse;
	}

	public List<T> getSimpleFull(List<String> fileNames) {
		List<T> simplefullListResponse = new ArrayList<T>();
		String fileName = null;

		try {
			// This file is not passed to cleanFiles.
			fileName = fileManager.getSimpleFullListing();
			simplefullListResponse = parser.getSimpleObjectsFromFile(fileName);

			if (fileNames != null && fileName != null && !"".equals(fileName)) {
				fileNames.add(fileName);
			}

		} catch (Exception e) {
			logger.error("Exception Occured in GetSimpleFullListing.", e);
		}
		return simplefullListResponse;
	}

}
