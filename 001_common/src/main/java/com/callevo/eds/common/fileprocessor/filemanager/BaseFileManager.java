package com.callevo.eds.common.fileprocessor.filemanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BaseFileManager provides function call implementation for retrieving Full-Restart Files and Update/Delta Files
 * 
 * It implements the FileManager Interface. It tracks progress through the last full and last update
 * time stamps held in config, so one instance should be used across calls.
 * 
 *
 */
public class BaseFileManager implements FileManager
{
	protected static Logger logger = LoggerFactory.getLogger(BaseFileManager.class);
	///Default File Configuration object
	private FileConfiguration config = null;
	
	public BaseFileManager()
	{
		config = new FileConfiguration();
		
	}
	
	@Override
	public void setConfig(FileConfiguration fileConfiguration)
	{
		config = fileConfiguration;
		
	}
	
	/**
	 * Stages the newest restart file, if one exists, then each newer delta file in ascending
	 * order. Returns the staged paths and advances the time stamps in config.
	 */
	@Override
	public List<String> getUpdateListing() throws Exception 
	{
		List<String> fileNames = new ArrayList<String>();
		
		//get new list of files from source directory
		Map<String, List<String>> filesFromDir = BaseFileManagerHelper.scanSrcDirectory(
																					config.getSourceDirectory(), 
																					config.getRestartFilePrefix(), 
																					config.getFullFilePrefix(), 
																					config.getDeltaFilePrefix(),
																					config.getLastFullAccessTime(),
																					config.getLastUpdateAccessTime(),
																					BaseFileManagerHelper.getFileExtension(config.getFileExtension(), config.getZipExtension(), config.getUseDecompress()),
																					FileConfiguration.allDigitsRegEx
																					);
		
		
		List<String> restartFiles = filesFromDir.get(config.getRestartFilePrefix());
		List<String> deltaFiles = filesFromDir.get(config.getDeltaFilePrefix());
		
		
		/*if new full-restart file exist */
		if(restartFiles != null && restartFiles.size() > 0 )
		{
			// Only restart files reset the baseline here. A new plain full file is not considered
			// by this method.
			String latestRestartFile = BaseFileManagerHelper.getLatestFileName(restartFiles);
			if(latestRestartFile != null && !latestRestartFile.isEmpty())
			{
				//set new last update time based on new full/restart file
				config.setLastFullAccessTime(latestRestartFile.replaceAll(FileConfiguration.allDigitsRegEx, ""));
				// A restart resets the delta baseline, so only deltas newer than the restart
				// follow it.
				config.setLastUpdateAccessTime(config.getLastFullAccessTime());
				
				//add/process full/restart
				fileNames.add(processFullFile(latestRestartFile));
				
				deltaFiles = BaseFileManagerHelper.getLatestDeltaFiles(deltaFiles, config.getLastUpdateAccessTime(), FileConfiguration.allDigitsRegEx);
			}
			
		}
		
		//process latest delta files 
		if(deltaFiles != null && !deltaFiles.isEmpty())
		{
			Collections.sort(deltaFiles);
			
			if(logger.isInfoEnabled())
				logger.info("Number of delta files to be processed::"+deltaFiles.size());
						
			for(String deltaFile : deltaFiles)
			{
				//set new last time stamp name 
				config.setLastUpdateAccessTime(deltaFile.replaceAll(FileConfiguration.allDigitsRegEx, ""));
				
				//add/process update file
				 fileNames.add(processUpdateFile(deltaFile));
			}
			
			if(logger.isInfoEnabled())
				logger.info("OnProduct LastUpdate AccessTime::" + config.getLastUpdateAccessTime());
		}
		
		return fileNames;
	}

	
	/**
	 * Copies, or gunzips, one source file into the temp directory and returns the staged path.
	 */
	private String processUpdateFile(String fileName) throws Exception
	{
		
		//get source and destination file name to be processed
		String srcFile = config.getSourceDirectory().concat(fileName);
		// Source and temp directories must end with a separator, because names are joined by plain
		// concatenation.
		String destFile = config.getTempDirectory().concat(fileName);
		
		if(config.getUseDecompress())
		{
			//decompress gzipfile
			String jsonFileName = BaseFileManagerHelper.gunzipFile(new File(srcFile), 
					   new File(config.getTempDirectory()), 
					   FileConfiguration.BUF_SIZE);
			
			//set new file name
			destFile = config.getTempDirectory().concat(jsonFileName);
		}
		else //Just Copy file
		{
			BaseFileManagerHelper.copy(srcFile, destFile, FileConfiguration.BUF_SIZE);
		}
		
		return destFile;
	}

	/**
	 * Returns the source path of the newest plain full file. It neither stages the file nor
	 * touches any time stamp, and it returns null when none exists.
	 */
	@Override
	public String getSimpleFullListing() throws Exception {
		
		String fileName = null;
		//get new list of files from source directory
		Map<String, List<String>> allFilesFromDirectory = BaseFileManagerHelper.simpleScanSrcDirectory(
																					config.getSourceDirectory(), 
																					config.getFullFilePrefix(), 
																					config.getFileExtension(),
																					FileConfiguration.allDigitsRegEx
																					);
		//get newest full file
		String new_Full_FileName = BaseFileManagerHelper.getLatestFileName(
																		allFilesFromDirectory.get(config.getFullFilePrefix()),
																		allFilesFromDirectory.get(config.getFullFilePrefix()),
																		FileConfiguration.allDigitsRegEx
																		);
		
		if(new_Full_FileName != null)
		{
			fileName = config.getSourceDirectory().concat(new_Full_FileName);
		}
		
		 return fileName;
	}
	
	/**
	 * Stages the newer of the latest full and restart files and resets both time stamps to its
	 * stamp. Returns null when neither is newer than the last full stamp.
	 */
	@Override
	public String getFullListing() throws Exception 
	{
		
		String fileName = null;
		
		//get new list of files from source directory
		Map<String, List<String>> allFilesFromDirectory = BaseFileManagerHelper.scanSrcDirectory(
																					config.getSourceDirectory(), 
																					config.getRestartFilePrefix(), 
																					config.getFullFilePrefix(), 
																					config.getDeltaFilePrefix(),
																					config.getLastFullAccessTime(),
																					config.getLastUpdateAccessTime(),
																					BaseFileManagerHelper.getFileExtension(config.getFileExtension(), config.getZipExtension(), config.getUseDecompress()),
																					FileConfiguration.allDigitsRegEx
																					);
		//get newest full/restart file
		String new_Full_Restart_FileName = BaseFileManagerHelper.getLatestFileName(
																		allFilesFromDirectory.get(config.getFullFilePrefix()),
																		allFilesFromDirectory.get(config.getRestartFilePrefix()),
																		FileConfiguration.allDigitsRegEx
																		);
		
		 
		if(new_Full_Restart_FileName != null)
		{
			//set new last update time based on new full/restart file
			config.setLastFullAccessTime(new_Full_Restart_FileName.replaceAll(FileConfiguration.allDigitsRegEx, ""));
			config.setLastUpdateAccessTime(config.getLastFullAccessTime());
			
			//add/process full/restart file
			fileName = processFullFile(new_Full_Restart_FileName);
		}
		
		return fileName;
	}


	/**
	 * Unlike processUpdateFile, a null name from gunzip falls back to the copied-name path.
	 */
	private String processFullFile(String fileName) throws Exception
	{
		
		//get source and destination file name to be processed
		String srcFile = config.getSourceDirectory().concat(fileName);
		String destFile = config.getTempDirectory().concat(fileName);
		
		if(logger.isInfoEnabled())
			logger.info("FileConfiguration processing onproduct full/restart file ::" + fileName);
		
		if(config.getUseDecompress())
		{
			//decompressed file
			String jsonFileName = BaseFileManagerHelper.gunzipFile(new File(srcFile), 
																	   new File(config.getTempDirectory()), 
																	   FileConfiguration.BUF_SIZE);
			//set new file name
			if(jsonFileName != null)
			{
				destFile = config.getTempDirectory().concat(jsonFileName);
			}
		}
		else //just copy file
		{
			BaseFileManagerHelper.copy(srcFile, destFile, FileConfiguration.BUF_SIZE);
		}
		
		return destFile;
	}
	
	@Override
	public void cleanFiles(String... fileNames)
	{
		// Each argument is deleted as a full path, and a null varargs array throws here.
		for(String fileName : fileNames)
		{
			BaseFileManagerHelper.cleanTempDataDirectory(fileName);
		}
		
	}

}
