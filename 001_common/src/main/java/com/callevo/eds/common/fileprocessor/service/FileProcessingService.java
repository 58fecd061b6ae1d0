/*
 * Fetches listing files and parses them; each overload that takes a list also appends the
 * processed file names to it.
 */
package com.callevo.eds.common.fileprocessor.service;

import java.util.List;
import java.util.Map;

public interface FileProcessingService<T> {
	
	public List<Map<String, T>> getFull();
	public List<Map<String, T>> getUpdates();
	public List<T> getSimpleFull();	
	public List<Map<String, T>> getFull(List<String> fileNames);
	public List<Map<String, T>> getUpdates(List<String> fileNames);
	public List<T> getSimpleFull(List<String> fileNames);

}
