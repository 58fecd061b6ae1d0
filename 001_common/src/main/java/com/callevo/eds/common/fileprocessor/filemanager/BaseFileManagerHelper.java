package com.callevo.eds.common.fileprocessor.filemanager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for scanning, ordering, copying and decompressing feed files. Time stamps are the
 * digits of a file name, compared as strings, so they only order correctly when they have equal
 * length.
 */
public class BaseFileManagerHelper 
{
	private static Logger logger =  LoggerFactory.getLogger(BaseFileManagerHelper.class);
	
	/**
	 * Returns, in ascending order, the delta files whose digit stamp is greater than
	 * lastUpdateAccessTime. Sorts the caller's list in place, and throws NullPointerException on a
	 * null list.
	 */
	public static List<String> getLatestDeltaFiles(List<String> deltaFiles, String lastUpdateAccessTime, String allDigitsRegEx) throws FileNotFoundException
	{
		List<String> latestDeltaFiles = new ArrayList<String>();
		
		String lastFileTimeStamp = lastUpdateAccessTime;
		
		if(!deltaFiles.isEmpty())
		{
			// Sorts the list in ascending order
			Collections.sort(deltaFiles);
			for (String deltaFile : deltaFiles)
			{
				
				String deltaFileTimeStamp = deltaFile.replaceAll(allDigitsRegEx, "");  
				
				// Each file that is kept raises the bar, so a later file with the same stamp is
				// dropped. For example, stamps 100, 100, 101 after 099 keep the first 100 and the
				// 101.
				if(deltaFileTimeStamp.compareTo(lastFileTimeStamp) > 0)
				{
					lastFileTimeStamp = deltaFileTimeStamp;
					latestDeltaFiles.add(deltaFile);
				}
			}
		}
		
		return latestDeltaFiles;
	} 
	/**
	 * Filters without sorting, and keeps duplicates. An empty lastAccessTimestamp keeps every name
	 * whose stamp is non-empty.
	 */
	public static List<String> getLatestFileNames(List<String> list, String lastAccessTimestamp,String allDigitsRegEx)
	{
		List<String> tempList = new ArrayList<String>();
			
		for (String newFile : list)
		{
			String newFileTimestamp = newFile.replaceAll(allDigitsRegEx, "");
			
			if (newFileTimestamp.compareTo(lastAccessTimestamp) > 0)
			{
				
				tempList.add(newFile);
			}
		}
		
		return tempList;
	}
	
	
	/**
	 * Sorts the caller's list in place and returns the greatest name by plain string order, not by
	 * digit stamp. Returns null for a null or empty list.
	 */
	public static String getLatestFileName(List<String> list)
	{
		if(list != null && list.size() > 0)
		{
			// Sorts the list in ascending order
			Collections.sort(list);

			return list.get(list.size() - 1);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Both lists must be non-null because both are sorted in place. Returns null when both are
	 * empty.
	 */
	public static String getLatestFileName(List<String> fullList, List<String> restartList, String allDigitsRegEx)
	{
		int fullFile = -1;
		int restartFile = -1;
		
		// Sorts the lists in ascending order
		Collections.sort(fullList);
		Collections.sort(restartList);
		
		if (!fullList.isEmpty())
		{
			fullFile = fullList.size() - 1;
		}
		if (!restartList.isEmpty())
		{
			restartFile = restartList.size() - 1;
		}

		if (!fullList.isEmpty() && !restartList.isEmpty())
		{
			// On equal stamps the restart name wins, because getLatestFileByTimestamp returns
			// file2 unless file1 is strictly greater.
			return getLatestFileByTimestamp(fullList.get(fullFile), restartList.get(restartFile),allDigitsRegEx);
			
		}
		else if (!fullList.isEmpty() && restartList.isEmpty())
		{
			return fullList.get(fullFile);
		}
		else if (fullList.isEmpty() && !restartList.isEmpty())
		{
			return restartList.get(restartFile);
		}
		else
		{
			return null;
		}

	}

	/**
	 * Strips every non-digit character, so "ncs_full_20200101.json" gives "20200101".
	 */
	public static String getLatestFileByTimestamp(String file1, String file2, String allDigitsRegEx)
	{	
		//Extract numeric char from filename
		String timestamp1 = file1.replaceAll(allDigitsRegEx, "");
		String timestamp2 = file2.replaceAll(allDigitsRegEx, "");
		
		//compare and return latest file
		if (timestamp1.compareTo(timestamp2) > 0)
		{
			return file1;
		}
		else
		{
			return file2;
		}		
	}
	

	/**
	 * Overwrites dst. Both streams are closed, also when opening or the transfer fails.
	 */
	public static void copy(String src, String dst, int bufferSize) throws IOException,FileNotFoundException 
	{
		File srcFile = new File(src);
		File destFile = new File(dst);
		
		//create input/output streams, closed at the end of the block
		try (InputStream in = new FileInputStream(srcFile);
			 OutputStream out = new FileOutputStream(destFile))
		{
			// Transfer bytes from in to out
			byte[] buf = new byte[bufferSize];
			int len;
			while ((len = in.read(buf)) > 0) 
			{
				out.write(buf, 0, len);
			}
		}
	}

	
	/**
	 * Writes the file named as the input minus its last three characters into dir_output, and
	 * returns that name. For example, "a.json.gz" becomes "a.json".
	 */
	public static String gunzipFile(File file_input, File dir_output, int bufferSize) throws Exception
	{
		
		FileInputStream in = null;
		BufferedInputStream source = null;
		GZIPInputStream gzip_in_stream = null;
		FileOutputStream out = null;
		BufferedOutputStream destination = null;
		
		String file_output_name = null;
		
		//Catch Exception to be thrown after all streams are close
		Exception exception = null;
		
		try 
		{
			
			in = new FileInputStream(file_input);
			source = new BufferedInputStream(in);
			gzip_in_stream = new GZIPInputStream(source);

			
			
			String file_input_name = file_input.getName();
			// strip the 3-character zip extension
			file_output_name = file_input_name.substring(0, file_input_name.length() - 3);
			
			File output_file = new File(dir_output, file_output_name);

			
			byte[] input_buffer = new byte[bufferSize];
			int len = 0;

			// read input file, gzip_in_stream i.e. compressed file and write
			// it out to output file, out
			out = new FileOutputStream(output_file);
			destination = new BufferedOutputStream(out, bufferSize);
			while ((len = gzip_in_stream.read(input_buffer, 0, bufferSize)) != -1) 
			{
				destination.write(input_buffer, 0, len);
			}

			
			destination.flush();
			
		} 
		catch (Exception e) 
		{
			logger.error("Gunzip Exception.");
			// The error is held so that the finally block closes every stream first, and it is
			// rethrown after the streams are closed.
			exception = e;
		} 
		finally 
		{
			//close all running streams
			if(destination != null)
				destination.close();
			if(out != null)
				out.close();
			if(gzip_in_stream != null)
				gzip_in_stream.close();
			if(source != null)
				source.close();
			if(in != null)
				in.close();
		}
		
		//throw exception, if there is any
		if(exception != null)
		{
			throw exception;
		}
		
		return file_output_name;
	}
	
	
	/**
	 * The argument is a full path, such as the names BaseFileManager returns. The delete result is
	 * ignored, so a missing file passes silently.
	 */
	public static void cleanTempDataDirectory(String removableFileName) 
	{

		File tempDirectoryWithFilename = new File(removableFileName);
		tempDirectoryWithFilename.delete();

	}
	

	/**
	 * Returns a map keyed by the three prefixes. Every key is always present, possibly with an
	 * empty list.
	 */
	public static Map<String, List<String>> scanSrcDirectory(
																String srcDir, 
																String restartFileName, 
																String fullFileName, 
																String deltaFileName,
																String lastFullFileAccesstime, 
																String lastUpdateFileAccesstime,
																String fileExtension,
																String allDigitsRegEx
															) 
	{
		
		Map<String, List<String>> scanDirectoryMap = new HashMap<String, List<String>>();

		List<String> filenames_full = new ArrayList<String>();
		List<String> filenames_restart = new ArrayList<String>();
		List<String> filenames_delta = new ArrayList<String>();
		
		File filesFromDir = new File(srcDir);
		File[] dirListing = filesFromDir.listFiles();

		//separate restart, full and delta files from file listing
		if (dirListing != null) 
		{
			
			for (File file : dirListing) 
			{
				
				//if file is restart file,and it is valid than add files
				if (file.getName().startsWith(restartFileName) && file.getName().endsWith(fileExtension))
				{
					filenames_restart.add(file.getName());
				}
				//else if file is full file, and it is valid than add files
				else if (file.getName().startsWith(fullFileName) && file.getName().endsWith(fileExtension))
				{
					filenames_full.add(file.getName());
				}
				//else if file is delta file, and it is valid than add files
				else if (file.getName().startsWith(deltaFileName) && file.getName().endsWith(fileExtension))
				{
					filenames_delta.add(file.getName());
				}
				
			}
		}

		

		// Filtering happens only after a full time stamp is known. On the first scan, every
		// matching file of each kind is returned.
		if (lastFullFileAccesstime != null && !lastFullFileAccesstime.isEmpty()) 
		{
			
			//get new files list 
			filenames_full = getLatestFileNames(filenames_full, lastFullFileAccesstime,allDigitsRegEx);
			filenames_restart = getLatestFileNames(filenames_restart, lastFullFileAccesstime,allDigitsRegEx);
			filenames_delta = getLatestFileNames(filenames_delta, lastUpdateFileAccesstime,allDigitsRegEx);
		}
		
		//populate file map keyed by prefix
		scanDirectoryMap.put(fullFileName, filenames_full);
		scanDirectoryMap.put(restartFileName, filenames_restart);
		scanDirectoryMap.put(deltaFileName, filenames_delta);
	
		return scanDirectoryMap;
	}
	
	/**
	 * Ignores restart and delta files and all access times, and matches only the plain,
	 * uncompressed extension.
	 */
	public static Map<String, List<String>> simpleScanSrcDirectory(
			String srcDir, 
			String fullFileName, 
			String fileExtension,
			String allDigitsRegEx
		) 
	{
	
		Map<String, List<String>> scanDirectoryMap = new HashMap<String, List<String>>();
		
		List<String> filenames_full = new ArrayList<String>();
		File filesFromDir = new File(srcDir);
		File[] dirListing = filesFromDir.listFiles();
		
		//separate full files from file listing
		if (dirListing != null) 
		{
			
			for (File file : dirListing) 
			{
				//if file is full file, and it is valid than add file
				if (file.getName().startsWith(fullFileName) && file.getName().endsWith(fileExtension))
				{
					filenames_full.add(file.getName());
				}
				
			}
		}


		//populate file map keyed by prefix
		scanDirectoryMap.put(fullFileName, filenames_full);
	
	
		return scanDirectoryMap;
	}
	
	
	/**
	 * With useDecompress, ".json" plus ".gz" gives ".json.gz".
	 */
	public static String getFileExtension(String formatExtension, String zipExtension, boolean useDecompress)
	{
		String fileExtension = null;
		
		//if file is compressed
		if(useDecompress)
		{
			fileExtension = formatExtension + zipExtension;
		}
		else
		{
			fileExtension = formatExtension;
		}
		
		return fileExtension;
	}

}
