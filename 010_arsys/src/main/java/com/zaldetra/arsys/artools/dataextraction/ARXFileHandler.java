/*
 * Reads and rewrites ARX text files, keeping each DATA line in an insertion-ordered map keyed by
 * its entry id and holding header details in instance fields. getDataFromARX, reached through
 * loadARX, records the charset, form name, DTYPES and FLD-ID lines and up to five header lines.
 * writeARX writes those headers back, with CHAR-SET and SCHEMA rebuilt from the current values,
 * then the entries, and afterwards empties the header list. getMergedARX combines a reader's DATA
 * lines with a loaded file, and removeDirtyData drops entries whose ids getDirtyFlag reads from
 * the server while collecting attachment paths. Because this state lives in fields, a file must be
 * loaded before it is written or merged, and flushAll resets the state between files.
 */
package com.zaldetra.arsys.artools.dataextraction;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARQualifierHelper;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

public class ARXFileHandler {

	private static ARLogger logger= ARLogger.getLogger(ARXFileHandler.class);
	/**
	 * Prefix that marks entry rows; every other non-empty line is a header candidate.
	 */
	private final String DATA = "DATA";
	/**
	 * Holds the first five non-empty non-DATA lines of the last load; writeARX and flushAll empty
	 * it.
	 */
	private List<String> headerData = null;
	private String formName = null;
	private String charSet = null;
	private int fieldCount = 0;
	private String dTypes = null;
	private String fldIDs = null;
	/**
	 * Accumulates attachment paths across removeDirtyData calls until it is cleared.
	 */
	private List<String> dirtyAttachments = null;
	/**
	 * Zero-based positions of ATTACH tokens recorded by countFields; while this is null or empty,
	 * removeDirtyData skips attachment lookup.
	 */
	private List<String> attachLocation = null;
	
	public ARXFileHandler() {
		headerData = new ArrayList<String>();
		dirtyAttachments = new ArrayList<String>();
	}
	
	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	/**
	 * Load errors are logged and null is returned instead of an exception, so callers receive a
	 * null map on failure.
	 */
	public LinkedHashMap<String,String> loadARX(String arxFile) {
		logger.debug("Loading ARX file : "+arxFile+"...");
		File arxFilePath = new File(arxFile);
		LinkedHashMap<String,String> arxContents = null;
		try {
			arxContents = getDataFromARX(arxFilePath);
		} catch (ARToolsException e) {
			logger.error("Error occured while loading ARX file :"+arxFile);
		}
		logger.debug("Finished up with loading ARX file : "+arxFile);
		return arxContents;
	}
	
	/**
	 * Overwrites the file. Header lines starting with CHAR-SET or SCHEMA are rebuilt from charSet
	 * and formName, so calling setCharSet or setFormName beforehand changes them; CHAR-SET is
	 * written unquoted and SCHEMA quoted. Entries follow in map order.
	 */
	public void writeARX(File arxFile, LinkedHashMap<String,String> arxContents) throws ARToolsException {
		logger.debug("Starting updation of file : "+arxFile.getName());
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			fw = new FileWriter(arxFile, false);
			bw = new BufferedWriter(fw);

			for(String headerdata : headerData) {
				if (headerdata.startsWith("CHAR-SET")) {
					headerdata="CHAR-SET "+charSet;
				}
				if (headerdata.startsWith("SCHEMA")) {
					headerdata="SCHEMA \""+formName+"\"";
				}
				bw.write(headerdata.trim());
				bw.newLine();
			}
			
			for(String arxEntryId : arxContents.keySet()) {
				bw.write(arxContents.get(arxEntryId).trim());
				bw.newLine();
			}
			
		} catch (IOException e) {
			logger.error("Error occured while writing to file : "+arxFile.getName()+", "+e.getMessage());
			throw new ARToolsException();
		}finally{
			try {
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}
				// Because the list is emptied here, a second write without a fresh load produces a
				// file with no header lines.
				headerData.clear();
			} catch (IOException e) {
				logger.error("Error occured while saving file : "+arxFile.getName());
			}
		}
		logger.debug("Updation completed for file : "+arxFile.getName());
	}
	
	//Making data in ARX file(in workspace) and Perforce to be same
	public LinkedHashMap<String, String> getMergedARX(String arxFile, BufferedReader bReader, boolean fileExists) throws ARToolsException {
		// Loads arxFile first so that fldIDs and dTypes hold its signature lines. When fileExists
		// is false, DATA lines from bReader are added first and the file's entries are then put
		// over them. A LinkedHashMap keeps a key's first position, so shared ids take the file's
		// line in the reader's order, and file-only ids are appended. When fileExists is true, the
		// result holds only the file's entries.
		logger.debug("Starting execution of getMergedARX()...");
		
		logger.debug("Loading file : "+arxFile+"...");
		LinkedHashMap<String, String> sourceContents = loadARX(arxFile);
		LinkedHashMap<String, String> mappedARX = new LinkedHashMap<String, String>();
		logger.debug("Reading perforce file.");
		try {
			if(!fileExists){
				while(bReader.ready()) {
					String resLine = bReader.readLine();
					
					// A FLD-ID or DTYPES line that differs from the loaded file's line aborts the
					// merge with an empty map, and the finally block still closes the reader.
					if(resLine.startsWith("FLD-ID")) {
						if (!fldIDs.equals(resLine.trim())) {
							logger.warn("Field signatures are different (New field is added/deleted)");
							mappedARX.clear();
							return mappedARX;
						}
					}
					if (resLine.startsWith("DTYPES")) {
						if (!dTypes.equals(resLine.trim())) {
							logger.warn("Field signatures are different (Fields data type is changed)");
							mappedARX.clear();
							return mappedARX;
						}
					}
					
					if (resLine.startsWith(DATA)){
						String entryId = "";
						int tmpIndex = resLine.indexOf(" ",0);
						// The entry id is the text between the first and second spaces with quotes
						// removed, so DATA "000123" "x" gives 000123; a DATA line therefore needs
						// at least two spaces.
						entryId = resLine.substring(tmpIndex, resLine.indexOf(" ", tmpIndex+1)).replaceAll("\"", "").trim();
						mappedARX.put(entryId, resLine.trim());
					}
				}
			}
			// A failed load leaves sourceContents null, which fails here and is rethrown as
			// ARToolsException.
			for(String fileEntryId : sourceContents.keySet()){
				mappedARX.put(fileEntryId, sourceContents.get(fileEntryId));
			}
		} catch (Exception e) {
			throw new ARToolsException("Error occured during reading perforce file :"+arxFile+", "+e.getMessage());
		}finally{
			try {
				bReader.close();
			} catch (IOException e) {
				throw new ARToolsException("Error occured while closing connection to file : "+arxFile+", "+e.getMessage());
			}
		}
		
		logger.debug("Finished up with execution of getMergedARX().");
		return mappedARX;
		
	}
	
	
	/**
	 * Parses the file into entries and, as a side effect, sets charSet (quotes stripped),
	 * formName, dTypes and fldIDs from the matching header lines.
	 */
	private LinkedHashMap<String, String> getDataFromARX(File arxFileObj) throws ARToolsException {
		logger.debug("Starting loading file : " + arxFileObj.getName());
		LinkedHashMap<String, String> arxContents = new LinkedHashMap<String, String>();
		
		FileReader fr = null;
		BufferedReader br = null;
		try {

			fr = new FileReader(arxFileObj);
			br = new BufferedReader(fr);
			while (br.ready()) {
				String entryId="";
				String resLine = br.readLine();
				
				if (resLine.startsWith("CHAR-SET")) {
					charSet = resLine.replaceAll("CHAR-SET", "").replaceAll("\"","").trim();
				} else if (resLine.startsWith("SCHEMA")) {
					formName = resLine.replaceAll("SCHEMA","").replaceAll("\"", "").trim();
				} else if (resLine.startsWith("DTYPES")) {
					dTypes = resLine.trim();
				} else if (resLine.startsWith("FLD-ID")) {
					fldIDs = resLine.trim();
				}
				
				if (resLine.startsWith(DATA)){
					int tmpIndex = resLine.indexOf(" ",0);
					entryId = resLine.substring(tmpIndex, resLine.indexOf(" ", tmpIndex+1)).replaceAll("\"", "").trim();
						
					arxContents.put(entryId, resLine.trim());
				} else {
					// Non-DATA lines, including the CHAR-SET, SCHEMA, DTYPES and FLD-ID lines
					// matched above, are kept only while fewer than five are stored; empty lines
					// are dropped.
					if(resLine.length() != 0 && headerData.size() < 5) {
						headerData.add(resLine.trim());
					}
				}
			}
		} catch (FileNotFoundException e) {
			throw new ARToolsException("Unable to read file :"+arxFileObj.getName()+"; "+e.getMessage());
		} catch (IOException e) {
			throw new ARToolsException("Unable to read file :"+arxFileObj.getName()+"; "+e.getMessage());
		}finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				throw new ARToolsException("Error occured while closing file: "+arxFileObj.getName()+"; "+e.getMessage());
			}
		}
		logger.debug("Finished up with loading file : "+arxFileObj.getName());
		return arxContents;
	}
	
	// Counts the fields of a line and records the positions of ATTACH tokens
	@SuppressWarnings("unused")
	private int countFields(String resLine){
		
		// The total token count is taken before iterating, and attachLocation is replaced on each
		// call; for example, "DATA x ATTACH y" returns 4 and records position 2.
		StringTokenizer countTokens = new StringTokenizer(resLine, " ");
		int countFields = 0;
		attachLocation = new ArrayList<String>();
		
		countFields = countTokens.countTokens();
		
		int i = 0;
		while (countTokens.hasMoreTokens()) {
			String token = countTokens.nextToken().trim();
			if(token.equals("ATTACH")) {
				attachLocation.add(String.valueOf(i));
			}
			i++;
		}
		return countFields;
	}

	/**
	 * Removes each listed id that is present in sourceContents, which changes the caller's map,
	 * and records attachment paths when attachLocation is non-empty. It then rewrites the file and
	 * returns true only if the write succeeds; a write failure is logged and yields false.
	 */
	public boolean removeDirtyData(List<String> dirtyRecords, LinkedHashMap<String,String> sourceContents, String arxFile) throws ARToolsException {
		logger.debug("Starting deletion of dirty data from file :"+arxFile);
		boolean returnValue = false;
		try {
			File arxFileObj = new File(arxFile);
			
			for(String recordId : dirtyRecords) {
				if(sourceContents.containsKey(recordId)){
					if(attachLocation != null && attachLocation.size() > 0){
						List<String> listOfAttachments = new ArrayList<String>();
						listOfAttachments.addAll(getAttachment(recordId));
						for(String attachment : listOfAttachments){
							int temp = arxFile.lastIndexOf(".");
							// Attachments are looked up in a directory named after the ARX path
							// without its extension, so /w/Foo.arx and a.txt give /w/Foo/a.txt.
							String attachmentParentDirPath = arxFile.substring(0, temp);
							String attachmentPath = attachmentParentDirPath+File.separator+attachment;
							dirtyAttachments.add(attachmentPath);
						}
					}
					sourceContents.remove(recordId);
				}		
			}
			writeARX(arxFileObj, sourceContents);
			returnValue = true;
		} catch (ARToolsException e) {
			logger.error("Unable to remove dirty data from file : "+arxFile);
		}
		logger.debug("Finished up with deletion of dirty data from file :"+arxFile);
		return returnValue;
	}

	/**
	 * Uses the ARServerUser stored under "serverUser" and the formName field. It fetches the
	 * record with every field id listed for the form and returns the base name of each attachment
	 * value. Errors are logged, and whatever names were gathered are returned.
	 */
	public List<String> getAttachment(String recordId) {
		
		logger.debug("Getting attachments associated with record : "+recordId);
		List<String> attachmentNames = new ArrayList<String>();
		ARServerUser arServerUser = (ARServerUser)ARCommandReference.getInstance().getCommandReference("serverUser");
			
		try {
			List<Integer> fieldList = arServerUser.getListField(formName, 128, 0L);
			int[] fieldIds = new int[fieldList.size()];
			int i=0;
			for(Integer fieldId : fieldList) {
				fieldIds[i] = fieldId;
				i++;
			}
			Entry fieldData = arServerUser.getEntry(formName, recordId, fieldIds);
			for(int id:fieldData.keySet()) {
				if(fieldData.get(id).getValue() instanceof AttachmentValue) {
					String dspPath = ((AttachmentValue)fieldData.get(id).getValue()).getName();
					// Backslashes become slashes so that the cut at the last separator handles
					// both forms; C:\dir\a.txt yields a.txt.
					dspPath = dspPath.replace('\\', '/');
					String attachName = dspPath.substring(dspPath.lastIndexOf('/')+1, dspPath.length());
					attachmentNames.add(attachName);
				}
			}
			
		} catch (Exception e) {
			logger.error("Unable to get attachments associated with record : "+recordId+", in form -"+formName);	
		}
		logger.debug("Finished up with getting attachments associated with record : "+recordId);
		return attachmentNames;
	}
	
	/**
	 * Recursively appends to listFile, and returns, the absolute paths of writable files whose
	 * lowercased names end with extension, so extension must be lowercase to match. A path that is
	 * not a directory is logged and leaves the list unchanged.
	 */
	public static List<String> getAllFiles(String arxFileExt, List<String> listFile, String extension) throws ARToolsException {
		logger.debug("Starting excution of getAllFiles() for directory :"+arxFileExt);
		File file = new File(arxFileExt);
		if (file.isDirectory()) {
			File[] files = file.listFiles();

			for (File tempfile : files) {
				if (tempfile.isDirectory() == false) {
					if (tempfile.getName().toLowerCase().endsWith(extension)
							&& tempfile.canWrite() == true) {
						listFile.add(tempfile.getAbsolutePath());
					}
				} else {
					listFile = getAllFiles(tempfile.getAbsolutePath(), listFile, extension);
				}
			}
		} else {
			logger.error(arxFileExt+": This is not a directory, so DET will skip it.");
		}
		logger.debug("Finished up with excution of getAllFiles() for directory :"+arxFileExt);
		return listFile;
	}
	
	/**
	 * Queries xDET:ExcludePendingRecord for rows whose field 536870914 equals formName and returns
	 * each row's field 536870913 as a record id. Errors are logged, and the ids collected so far
	 * are returned.
	 */
	public List<String> getDirtyFlag(String formName, ARServerUser serverUser) throws ARToolsException {
		logger.debug("Starting execution of getDirtyFlag() for formName : "+formName);
		List<String> dirtyRecords = new ArrayList<String>();
		String dirtyRecordsQualification = "'536870914'=\""+formName+"\"";
		int[] fields = new int[] {536870913};
		List<Entry> listOfDirtyEntries = null;
		try {
			QualifierInfo qualifier = getQualifier(dirtyRecordsQualification, "xDET:ExcludePendingRecord", 536870912, serverUser);
			listOfDirtyEntries = serverUser.getListEntryObjects("xDET:ExcludePendingRecord", qualifier, 0,
					0, null, fields, false, null);
			for(Entry entry : listOfDirtyEntries){
				dirtyRecords.add(entry.get(536870913).toString());
			}
		} catch (Exception e) {
			logger.error("For form '"+formName+"'-error occured during reading data from form : "+"xDET:ExcludePendingRecord"+", "+e.getMessage());
		}
		logger.debug("Finished up with execution of getDirtyFlag() for formName : "+formName);
		return dirtyRecords;
		
	}
	
	/**
	 * Builds field maps from the named form's field objects and parses the qualification text in
	 * the server's locale; fieldType is passed straight to generateFieldMaps.
	 */
	private QualifierInfo getQualifier(String qualification, String formName, int fieldType, ARServerUser arServer)
			throws ARException {
		QualifierInfo qualifierInfo = null;
		
		List<Field> allFields = arServer.getListFieldObjects(formName, 511,
		0L);
		ARQualifierHelper ar = new ARQualifierHelper();
		ar.generateFieldMaps(allFields, fieldType, null, null);
		qualifierInfo = ar.parseQualification(arServer.getLocale(), qualification);
		
		return qualifierInfo;
	}
	
	/**
	 * Unlisted locales get windows-1252. Matches are exact apart from the en prefix, so en_US
	 * gives windows-1252 and ja_JP also falls back to windows-1252. A null locale throws.
	 */
	private String getCharSET(String locale) {

		String charSET = "windows-1252";

		if (locale.equals("en") || locale.startsWith("en") || locale.equals("de")
				|| locale.equals("es") || locale.equals("it") || locale.equals("pt_BR")) {
			charSET = "windows-1252";
		} else if (locale.equals("ja")) {
			charSET = "euc-jp";
		} else if (locale.equals("ko")) {
			charSET = "euc-kr";
		} else if (locale.equals("ru")) {
			charSET = "windows-1251";
		} else if (locale.equals("zh_CN")) {
			charSET = "gb2312";
		}
		return charSET;
	}
	
	/**
	 * The chosen charset replaces any loaded one and is written by the next writeARX.
	 */
	public void setCharSet(String locale){
		charSet = getCharSET(locale);
	}

	public List<String> getDirtyAttachments() {
		return dirtyAttachments;
	}

	public void clearDirtyAttachments() {
		dirtyAttachments.clear();
	}
	
	/**
	 * Resets state for the next file. String fields become empty rather than null, and emptying
	 * attachLocation makes removeDirtyData skip attachment lookup.
	 */
	public void flushAll() {
		if(attachLocation != null)
			attachLocation.clear();
		charSet = "";
		if(headerData != null)
			headerData.clear();
		if(dirtyAttachments != null)
			dirtyAttachments.clear();
		fieldCount = 0;
		formName = "";
		dTypes = "";
		fldIDs = "";
	}

}
