package com.callevo.eds.common.fileprocessor.filemanager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 	Holds directories, file prefixes, extensions and access time stamps used by the file manager.
 */
public class FileConfiguration
{
	protected final static Logger log = LoggerFactory.getLogger(FileConfiguration.class);
	public static final int BUF_SIZE = 8192;
	/**
	 * Matches every non-digit, and is used with replaceAll to reduce a file name to its digit time
	 * stamp.
	 */
	public static final String allDigitsRegEx = "\\D";
	
	public static final String FILE_NAME = "FILE_NAME";
	
	/**
	 * Directory defaults end with "/" because file names are appended by plain concatenation.
	 */
	protected String sourceDirectory = "/opt/dtv/guidelisting_share/";
	protected String tempDirectory = "/opt/dtv/program_guide/data/";  
	protected String fullFilePrefix = "ncs_full";
	/**
	 * This prefix begins with the full prefix, so the scanner must test it first.
	 */
	protected String restartFilePrefix = "ncs_full_restart";
	protected String deltaFilePrefix = "ncs_delta";
	protected boolean useDecompress = false;
	/**
	 * An empty string means nothing has been processed yet, which lets the first scan take every
	 * file.
	 */
	protected AtomicReference<String> lastFullAccessTime = new AtomicReference<String>("");
	protected AtomicReference<String> lastUpdateAccessTime= new AtomicReference<String>("");
	protected String dateFormatString = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	protected SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
	protected String fileExtension = ".json";
	protected String zipExtension = ".gz";


	/**
	 *	Accepts String and converts it to Date 
	 * 
	 * @param value
	 *           - String representation of the date
	 * @return Date object
	 */
	public Date getDate(String value)
	{
		Date date = null;

		// extract date from string
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		if (value != null)
		{
			 
			try
			{
				// parse it into a date
				date = dateFormat.parse(value);
			}
			catch (ParseException e)
			{
				log.debug("Parsing error in formatting date string.", e);
				
			}
		}

		return date;
	}



	/**
	 * set fileExtension
	 * 
	 * @param fileExtension
	 *           File Extension
	 */
	public void setFileExtension(String fileExtension)
	{
		this.fileExtension = fileExtension;
	}


	/**
	 * set zipExtension
	 * 
	 * @param zipExtension
	 *           Zip Extension
	 */
	public void setZipExtension(String zipExtension)
	{
		this.zipExtension = zipExtension;
	}


	/**
	 * set sourceDirectory
	 * 
	 * @param sourceDirectory
	 *           of source file directory
	 */
	public void setSourceDirectory(String sourceDirectory)
	{
		this.sourceDirectory = sourceDirectory;
	}


	/**
	 * set tempDirectory
	 * 
	 * @param tempDirectory
	 *           of temporary file directory
	 */
	public void setTempDirectory(String tempDirectory)
	{
		this.tempDirectory = tempDirectory;
	}


	/**
	 * set fullFilePrefix
	 * 
	 * @param fullFilePrefix
	 *           of prefix of full file names
	 */
	public void setFullFilePrefix(String fullFilePrefix)
	{
		this.fullFilePrefix = fullFilePrefix;
	}


	/**
	 * set restartFilePrefix
	 * 
	 * @param restartFilePrefix
	 *           of prefix for restart file name
	 */
	public void setRestartFilePrefix(String restartFilePrefix)
	{
		this.restartFilePrefix = restartFilePrefix;
	}


	/**
	 * set deltaFilePrefix
	 * 
	 * @param deltaFilePrefix
	 *           of prefix for delta file names
	 */
	public void setDeltaFilePrefix(String deltaFilePrefix)
	{
		this.deltaFilePrefix = deltaFilePrefix;
	}


	/**
	 * set boolean Decompress flag
	 * 
	 * @param useDecompress
	 *           whether source files are gzip compressed
	 */
	public void setUseDecompress(boolean useDecompress)
	{
		this.useDecompress = useDecompress;
	}


	/**
	 * set lastFullAccessTime
	 * 
	 * @param lastFullAccessTime
	 *           of last full access time stamp
	 */
	public void setLastFullAccessTime(String lastFullAccessTime)
	{

		this.lastFullAccessTime.set(lastFullAccessTime);
	}


	/**
	 * set lastUpdateAccessTime
	 * 
	 * @param lastUpdateAccessTime
	 *           of time stamp of last update file
	 */
	public void setLastUpdateAccessTime(String lastUpdateAccessTime)
	{
		
		this.lastUpdateAccessTime.set(lastUpdateAccessTime);
	}


	/**
	 * set dateFormat
	 * 
	 * @param dateFormat
	 *           for the date format
	 */
	public void setDateFormat(String dateFormat)
	{
		// The new format has no time zone set until getDate sets it to UTC.
		this.dateFormatString = dateFormat;
		this.dateFormat = new SimpleDateFormat(dateFormatString);
	}


	/**
	 * get sourceDirectory
	 * 
	 * @return - String value name of the sourceDirectory
	 */
	public String getSourceDirectory()
	{
		return sourceDirectory;
	}


	/**
	 * get tempDirectory
	 * 
	 * @return - String value name of the tempDirectory
	 */
	public String getTempDirectory()
	{
		return tempDirectory;
	}


	/**
	 * get fullFilePrefix
	 * 
	 * @return - String value name of the fullFilePrefix
	 */
	public String getFullFilePrefix()
	{
		return fullFilePrefix;
	}


	/**
	 * get restartFilePrefix
	 * 
	 * @return - String value name of the restartFilePrefix
	 */
	public String getRestartFilePrefix()
	{
		return restartFilePrefix;
	}


	/**
	 * get deltaFilePrefix
	 * 
	 * @return - String value name of the deltaFilePrefix
	 */
	public String getDeltaFilePrefix()
	{
		return deltaFilePrefix;
	}


	/**
	 * get useDecompress
	 * 
	 * @return - boolean value of the useDecompress
	 */
	public boolean getUseDecompress()
	{
		return useDecompress;
	}


	/**
	 * get lastFullAccessTime
	 * 
	 * @return - String value name of the lastFullAccessTime
	 */
	public String getLastFullAccessTime()
	{
		return lastFullAccessTime.get();
	}


	/**
	 * get lastUpdateAccessTime
	 * 
	 * @return - String value name of the lastUpdateAccessTime
	 */
	public String getLastUpdateAccessTime()
	{
		return lastUpdateAccessTime.get();
	}


	/**
	 * get dateFormat
	 * 
	 * @return - SimpleDateFormat value name of the dateFormat
	 */
	public SimpleDateFormat getDateFormat()
	{
		return dateFormat;
	}


	/**
	 * get fileExtension
	 * 
	 * @return - String value name of the fileExtension
	 */
	public String getFileExtension()
	{
		return this.fileExtension;
	}


	/**
	 * get zipExtension
	 * 
	 * @return - String value name of the zipExtension
	 */
	public String getZipExtension()
	{
		return this.zipExtension;
	}


	/**
	 * default constructor
	 */
	public FileConfiguration()
	{

	}


	/**
	 * overloaded constructor that sets directories, file prefixes, extensions and the decompress flag
	 */
	public FileConfiguration(String srcDirectory, String tempDirectory, String fullFileName, String restartFileName,
			String deltaFilename, String fileExtension, String zipExtension, boolean useDecompress)
	{
		// Time stamps are not set here, so a new configuration starts with no history.
		setSourceDirectory(srcDirectory);
		setTempDirectory(tempDirectory);
		setUseDecompress(useDecompress);
		setDeltaFilePrefix(deltaFilename);
		setFullFilePrefix(fullFileName);
		setRestartFilePrefix(restartFileName);
		setFileExtension(fileExtension);
		setZipExtension(zipExtension);

	}


}
