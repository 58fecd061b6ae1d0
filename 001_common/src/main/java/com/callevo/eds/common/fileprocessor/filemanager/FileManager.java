/*
 * Declares calls that choose full or update files to process, delete files afterwards, and set the
 * configuration.
 */
package com.callevo.eds.common.fileprocessor.filemanager;

import java.util.List;

public interface FileManager 
{
	String getFullListing() throws Exception;
	/**
	 * BaseFileManager's version moves the configuration's stored time stamps forward past the
	 * files it returns.
	 */
	List<String> getUpdateListing() throws Exception;
	String getSimpleFullListing() throws Exception;
	void cleanFiles(String... fileNames);
	void setConfig(FileConfiguration fileConfiguration);
}
