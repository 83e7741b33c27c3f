/*
 * Reads a two-level Migrator automation suite: a suite text file lists instruction files under an
 * "Instructions" label, and each instruction file lists definition files under a
 * "Def_File_To_Import" label. parse drives the work through parseFile and stores, for every
 * instruction file path, its list of entries in a map that keeps suite order. The reader fields
 * are shared between parseFile and destroy, and they are closed and cleared after each file. Call
 * parse before getInstructions; after destroy the map is null.
 */
package com.zaldetra.arsys.artools.defloader;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Migrator Automation Parser class
 */
public class MigratorSuiteParser {
	
	private static ARLogger logger = ARLogger.getLogger("artools");
	
	private final String FILETYPE = ".txt";
	private String suiteFile = null;
	/**
	 * Keyed by instruction file path; a path listed twice in the suite is parsed twice but keeps
	 * one entry.
	 */
	private  Map<String, List<String>> instructions = new LinkedHashMap<String, List<String>>();	
	private FileInputStream inStream = null;
	private InputStreamReader streamReader = null;
    private BufferedReader reader = null;
	
	/**
	 * 
	 * @param suiteFile
	 */
	public MigratorSuiteParser(String suiteFile) {
		if((suiteFile != null && suiteFile.trim().length() > 0) || suiteFile.toLowerCase().endsWith(FILETYPE))
			this.suiteFile = suiteFile;
		
		
	}
	
	/**
	 * 
	 * @throws ARToolsException
	 */
	public void parse() throws ARToolsException {
		
		List<String> files = new LinkedList<String>();
		
		
		try {
			// A suite file that does not exist yields an empty list, so no instruction files are
			// read and the map stays empty.
			files.addAll(parseFile(suiteFile, MigratorSuitInstructions.INSTRUCTIONS));
			
			for(String ifile : files) {
				List<String> fileInstr = new LinkedList<String>();
				logger.debug("Parsing instruction file - " + ifile);
				
				// A failing instruction file is logged and gets no map entry, and the remaining
				// files are still parsed. A missing file, by contrast, maps to an empty list.
				try {
					fileInstr.addAll(parseFile(ifile, MigratorSuitInstructions.DEF_FILE_TO_IMPORT));
					instructions.put(ifile, fileInstr);
				} catch (Exception e) {					
					logger.error("Failed to parse instruction file - " + ifile + ". " , e);
				}
				logger.debug("Done with instruction file parsing - " + ifile);
			}
			
		} catch (Exception e) {
			throw new ARToolsException("Failed to parse Migrator Automation Suite file.", e);
		}
	}
	
	
	
	/**
	 * 
	 * @param line
	 * @return
	 */
	private boolean isOtherInstruction(MigratorSuitInstructions instr, String line) {
		// Matches by prefix against every label except the one being collected. With
		// DEF_FILE_TO_IMPORT, a line starting "Def_File_To_Be_Converted" counts as another
		// instruction and is skipped.
		boolean value = false;
		
		for(MigratorSuitInstructions i : MigratorSuitInstructions.values()) {
			if(i != instr && line.startsWith(i.getString())) {
				value = true;
				break;
			}
		}
		return value;
	}
	
	/**
	 * 
	 * @return instructions
	 */
	public  Map<String, List<String>> getInstructions() {
		return instructions;
	}


	private List<String> parseFile(String file, MigratorSuitInstructions instr) throws ARToolsException {
		List<String> list = new LinkedList<String>();
		try {
			
			File suiteFile = new File(file);

			if(!suiteFile.exists()) {
				logger.error("Specified file does not exist - " + file);
				return list;
			}
		
			inStream = new FileInputStream(suiteFile);
	        streamReader = new InputStreamReader(inStream);
	        reader = new BufferedReader(streamReader);
	        
	        boolean isFound = false;
	        while (reader.ready()) {
	        	String line = reader.readLine();
	            line = line != null ? line.trim() : line;
	            
	            // Because && binds tighter than ||, a line is kept when it starts with the wanted
	            // label, or when that label was already seen and the line is neither a comment, a
	            // "#define " line nor another label. isFound is never reset, so it stays true to
	            // the end of the file.
	            if(line.startsWith(instr.getString()) || 
	            		!(line.startsWith(MigratorSuitInstructions.DEFINE.getString()) || 
	            				line.startsWith("#") || isOtherInstruction(instr, line)) && isFound) {
	            	
	            	isFound = true;
	            	// Worked example for INSTRUCTIONS: the line Instructions: "a.txt", becomes
	            	// a.txt once the label with its colon, the quotes and the commas are removed.
	            	// Commas inside a name are removed too.
	            	line = line.replaceAll(instr.getString() + ":", "").trim();
	            	line = line.replaceAll("\"", "");
	            	line = line.replaceAll(",", "");
	            	
	            	// Blank lines pass the test above once the label is seen, but they are dropped
	            	// here because they trim to nothing.
	            	if(line.length() > 0)
	            		list.add(line);
	            }
	            
	        }

		} catch (Exception e) {
			throw new ARToolsException("Error occured while parsing instruction file - " + file, e);
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (streamReader != null)
					streamReader.close();
				if (inStream != null)
					inStream.close();

				// Cleared so a later parseFile or destroy sees no reader left from this file.
				inStream = null;
				streamReader = null;
				reader = null;

			} catch (Exception ee) {}
		}
	        
		return list;
    }
	
	/**
	 * 
	 */
	public void destroy() {
		 try {
			 if (instructions != null) {
				 instructions.clear();
			 }
			if (reader != null)
				reader.close();
			if (streamReader != null)
				streamReader.close();
			if (inStream != null)
				inStream.close();

			inStream = null;
			streamReader = null;
			reader = null;
			suiteFile = null;
			// After this, getInstructions returns null, so the parser cannot be reused.
			instructions = null;
			
			
		} catch (Throwable e) {
			logger.warn("Falied to destroy object - " + e.getMessage(), e);
		} 
	}

}
