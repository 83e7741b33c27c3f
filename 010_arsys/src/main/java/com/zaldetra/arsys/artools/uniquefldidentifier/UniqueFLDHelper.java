/*
 * Gathers the inputs the utility needs. getDefFiles turns a path into a list of definition files,
 * reading a text file of paths or walking a directory tree, and the text-file route sends each
 * listed line back through getDefFiles. The other helpers read exclusion entries into a Properties
 * object, split a delimited string into integer IDs, and detect time-outs in an ARException's
 * status list. A process-wide static flag records whether a time-out occurred.
 */
package com.zaldetra.arsys.artools.uniquefldidentifier;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class defines helper routines for UniqueFldIdentifier utility
 * 
 *
 */
public class UniqueFLDHelper {
	/**
	 * This method identifies list of def files from given path
	 * 
	 * @param pathToProcess
	 * @return
	 * @throws ARToolsException
	 */
	public static List<String> getDefFiles(String pathToProcess) throws ARToolsException {
		List<String> defList = new LinkedList<String>();	
		
		if(pathToProcess == null || pathToProcess.trim().length() == 0) {
			throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_ERROR_NO_DEF_FILE.toString());
		}
		
		// The choice depends only on the extension, ignoring case: "list.TXT" is read as a path
		// list, "a.def" is returned as is without checking that it exists, and anything else is
		// treated as a directory.
		if((pathToProcess.toLowerCase()).endsWith(UniqueFLDConstants.TEXT_FILE_EXT)) {
			defList = getDefsFromFile(pathToProcess);
		} else if((pathToProcess.toLowerCase()).endsWith(UniqueFLDConstants.DEF_FILE_EXT)) {
			defList.add(pathToProcess);
		} else {
			defList = getDefsFromDir(pathToProcess);
		}		
		
		return defList;
	}
	
	/**
	 * scans the given text file and identifies list of DEF file paths
	 * 
	 * @param filePath 
	 * @return
	 * @throws ARToolsException
	 */
	private static List<String> getDefsFromFile(String filePath) throws ARToolsException {
		logger.info(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_INFO_READING_TXT_FILE.toString(), filePath));
		
		List<String> defList 				= new LinkedList<String>();
		
		FileInputStream fileStream 			= null;
		InputStreamReader inputReader 		= null;
		BufferedReader bufferedReader 		= null;
		
		try {
			File fileToRead = new File(filePath);			
			if(!fileToRead.exists()) {
				throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_ERROR_TXT_FILE_NOT_EXIST.toString());
			}
			
			fileStream = new FileInputStream(fileToRead);
			inputReader = new InputStreamReader(fileStream, UniqueFLDConstants.CHARSET);
			bufferedReader = new BufferedReader(inputReader);
						
			while(bufferedReader.ready()) {
				String tmpStr = bufferedReader.readLine();
				if(tmpStr != null) {
					tmpStr = tmpStr.trim();
					if(tmpStr.length() > 0) {
						// Each non-blank trimmed line goes back through getDefFiles, so a line may
						// name a .def file, another .txt list or a directory.
						defList.addAll(getDefFiles(tmpStr));
					}
				}
			}
		} catch(Exception e) {
			// Any failure, including a missing file, throws away the paths gathered so far and is
			// reported as one wrapped error naming the text file.
			defList.clear();
			defList = null;
			throw new ARToolsException(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_FAIL_TXT_FILE_READ.toString(), filePath), e);
		} finally {
			try {
				if(fileStream != null) {
					fileStream.close();
				}
				
				if(inputReader != null) {
					inputReader.close();
				}
				
				if(bufferedReader != null) {
					bufferedReader.close();
				}
				
				fileStream = null;
				inputReader = null;
				bufferedReader = null;
			} catch(Exception e) {}
		}
		
		return defList;
	}	
	
	/**
	 * This method will scan given directory and identifies a list of DEF files
	 * 
	 * @param dirPath
	 * @return
	 * @throws ARToolsException
	 */
	private static List<String> getDefsFromDir(String dirPath) throws ARToolsException {
		logger.info(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_INFO_READING_DIR.toString(), dirPath));
		
		List<String> defList = new LinkedList<String>();
		
		try {
			File dirRef = new File(dirPath);
			if(!dirRef.exists()) {
				throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_ERROR_NO_DIR.toString());
			}
						
			// listFiles returns null when the path is not a directory, so a plain file without the
			// .def extension fails at the length read and is reported as FAIL_TO_READ_DIR.
			File[] listChildren = dirRef.listFiles();
			File childRef 		= null;
			
			for(int nIndex=0; nIndex < listChildren.length; nIndex++) {
				childRef = listChildren[nIndex];
				if(childRef.isDirectory()) {
					// Subdirectories are searched recursively, and the paths are stored in
					// canonical form.
					defList.addAll(getDefsFromDir(childRef.getCanonicalPath()));
				} else {
					String name = childRef.getName();
					if((name.toLowerCase()).endsWith(UniqueFLDConstants.DEF_FILE_EXT)) {
						defList.add(childRef.getCanonicalPath());
					}
				}
			}
		} catch(Exception e) {
			defList.clear();
			defList = null;
			
			throw new ARToolsException(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_FAIL_TO_READ_DIR.toString(), dirPath), e);
		}
		
		return defList;
	}
	
	
	/**
	 * Reads the static flag, which is shared by every caller in the process; nothing here resets
	 * it.
	 */
	public static boolean isTimedout() {
		return isTimedout;
	}

	public static void setTimedout(boolean isTimedout) {
		UniqueFLDHelper.isTimedout = isTimedout;
	}
	
	/**
	 * This method identifies a time out from the status list of the given exception
	 * 
	 * @param arEx
	 * @return
	 */
	public static boolean isTimedout(ARException arEx) {
		// Looks through the status entries and stops at the first one whose message number is in
		// the range listed below; with no match, the result is false.
		boolean isTimeOut = false;
		List<StatusInfo> lisStatus  = arEx.getLastStatus();
		StatusInfo statusList[] = lisStatus.toArray(new StatusInfo[0]);
		StatusInfo status;
		for (int i = 0; i < statusList.length; i++) {
			status = statusList[i];
			long messageNum = status.getMessageNum();
			
			// message numbers 90 to 94 indicate a time out
			if (messageNum == 90L || messageNum == 91L || messageNum == 92L || messageNum == 93L || messageNum == 94L) {
				isTimeOut = true;
			}
			
			if(isTimeOut) {
				break;
			}
		}
		return isTimeOut;
	}
	
	/**
	 * this method fetches field Ids to be excluded from file
	 * 
	 * @param fileName
	 * @param exclusionFieldList
	 * @throws ARToolsException 
	 */
	public static void readExlusionFieldsFromfile(String fileName, Properties exclusionFieldList) throws ARToolsException {
		FileInputStream fileStream 			= null;
		InputStreamReader inputReader 		= null;
		BufferedReader bufferedReader 		= null;
		
		try {
			File fileToRead = new File(fileName);			
			if(!fileToRead.exists()) {
				throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_ERROR_TXT_FILE_NOT_EXIST.toString());
			}
			
			fileStream = new FileInputStream(fileToRead);
			inputReader = new InputStreamReader(fileStream, UniqueFLDConstants.CHARSET);
			bufferedReader = new BufferedReader(inputReader);
						
			while(bufferedReader.ready()) {
				String tmpStr = bufferedReader.readLine();
				// Only lines containing '=' count. The split is at the last '=', so "a=b=c" stores
				// key "a=b" and value "c", both trimmed. A repeated key overwrites the earlier
				// value in the caller's Properties.
				if(tmpStr != null && tmpStr.trim().length() > 0 && tmpStr.indexOf("=") != -1) {
					tmpStr = tmpStr.trim();
					exclusionFieldList.put(tmpStr.substring(0, tmpStr.lastIndexOf("=")).trim(), tmpStr.substring(tmpStr.lastIndexOf("=") + 1).trim());
				}
			}
		} catch(Exception e) {			
			// Problems such as a missing file arrive here and are rethrown naming the exclusion
			// file; entries added before the failure stay in the Properties object.
			throw new ARToolsException(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_FAIL_EXCLUSION_TXT_FILE_READ.toString(), fileName), e);
		} finally {
			try {
				if(fileStream != null) {
					fileStream.close();
				}
				
				if(inputReader != null) {
					inputReader.close();
				}
				
				if(bufferedReader != null) {
					bufferedReader.close();
				}
				
				fileStream = null;
				inputReader = null;
				bufferedReader = null;
			} catch(Exception e) {}
		}
	}
	
	/**
	 * returns a list of field Ids
	 * 
	 * @param strList
	 * @param delim
	 * @return
	 */
	public static List<Integer> getFieldList(String strList, String delim) {
		// Tokens are not trimmed, so "1, 2" split on "," fails on " 2" with NumberFormatException,
		// whereas "536870913,8" gives [536870913, 8]. An empty string gives an empty list.
		List<Integer> fieldList = new LinkedList<Integer>();
		StringTokenizer tokens = new StringTokenizer(strList, delim);
		
		while(tokens.hasMoreTokens()) {			
			fieldList.add(Integer.parseInt(tokens.nextToken()));
		}
		
		return fieldList;
	}
	
	/**
	 * Static, so a time-out recorded by one part of the run is seen by every later call to
	 * isTimedout().
	 */
	private static boolean isTimedout					= false;
	private static ARLogger logger 						= ARLogger.getLogger("artools");	
}
