package com.zaldetra.arsys.server.domain.imports.data;

import java.io.File;

/**
 * A simple container class for the options of the import data file.
 * 
 */
public class FileOptions {
	public abstract static class FileType {
		/**
		 * The plain-text type value is "ASC", not "ASCII". EntryFactory compares type strings with
		 * equals, so matching is exact and case-sensitive.
		 */
		public static final String ASCII = "ASC";
		public static final String CSV = "CSV";
		public static final String ARX = "ARX";
		public static final String XML = "XML";
	}
	private String dataFile;
	private String type;
	private String path;
	/**
	 * Files are assumed to have a title row unless told otherwise.
	 */
	private boolean hasTitles = true;
	private String separator;
	private String charSet;

	/** 
	 * Getter for the name of the source file
	 * @return name of the source file
	 */
	public String getDataFile() {
		return this.dataFile;
	}

	/** 
	 * Setter for the name of the source file; also calculates its path
	 * @param fileName name of the source file
	 */
	public void setDataFile(String fileName) {
		this.dataFile = fileName;
		// Calling this overwrites any path given earlier through setPath, so call setPath
		// afterwards to override it.
		this.caluclatePath(fileName);
	}

	/** 
	 * Return whether the source file has field titles
	 * @return true if file has field titles
	 */
	public boolean isHasTitles() {
		return this.hasTitles;
	}

	/** 
	 * Setter to set whether the source file has field titles
	 * @param hasTitles value to be set
	 */
	public void setHasTitles(boolean hasTitles) {
		this.hasTitles = hasTitles;
	}

	/** 
	 * Returns the separator used
	 * @return the separator used
	 */
	public String getSeparator() {
		return this.separator;
	}

	/** 
	 * Setter for the separator used
	 * @param seperator the separator to be set
	 */
	public void setSeparator(String seperator) {
		this.separator = seperator;
	}

	/**
	 * Getter for type of file
	 * 
	 * @return type : is the type of file
	 */
	public String getType() {
		return this.type;
	}

	/**
	 * Setter for the type of file
	 * 
	 * @param type : Type of file to be set
	 */
	public void setType(String type) {
		this.type = type;
	}	
	
	/**
	 * Getter where the source file exists
	 * @return path of the source file
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Setter to set path of the source file
	 * @param path path of the source file
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Calculate the path of the source file
	 * @param fileName name of the source file
	 */
	private void caluclatePath(String fileName){
		String path="";		
		File file = new File(fileName);		
		String fileNameWithPath = file.getAbsolutePath();
		String fileNameWithOutPath = file.getName();
		// Keeps the absolute path up to the file name and drops the separator before it. For
		// example, "data/in.csv" read from "/home/u" gives "/home/u/data".
		path = fileNameWithPath.substring(0, fileNameWithPath.lastIndexOf(fileNameWithOutPath)-1);		
		// The Java literal is two backslash characters, so only a doubled backslash becomes "/".
		// Single separators are left as they are.
		path = path.replace("\\\\", "/");		
		this.path=path;
	}

	/**
	 * Getter returns character set required to translate characters to set of valid AR-Specific characters
	 * @return the character set
	 */
	public String getCharSet() {
		return charSet;
	}

	/**
	 * Setter required to set character set to translate characters to set of valid AR-Specific characters
	 * @param charSet the character set
	 */
	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}
}
