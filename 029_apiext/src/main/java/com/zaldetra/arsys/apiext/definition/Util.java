package com.zaldetra.arsys.apiext.definition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This class contains utility methods that are required by multiple classes in the package.
 */
public class Util {
	/** Windows invalid directory pattern. */
	private static final String windowsInvalidDirPattern = ".*[*?|\"].*";
	/** Non-Windows invalid directory pattern. */
	private static final String invalidDirPattern = ".*[:*?|\"].*";
	/** Valid file name */
	public static final int VALID = 0;
	/** Invalid characters are present in the directory */
	public static final int INVALID_DIR = 1;
	/** Invalid characters are present in the filename */
	public static final int INVALID_NAME = 2;
	/** Filepath is empty or null */
	public static final int EMPTY = 3;
	/** Filepath does not include a name */
	public static final int NONAME = 4;
	/** Directory does not exist */
	public static final int DIR_NONEXIST = 5;
	/** File extension is missing */
	public static final int NO_EXTENSION = 6;
	/** Characterset tag */
	public static final String CHARSET_TAG = "char-set:";
	
	/**
	 * Opens a file for reading.
	 * @param fileName The file to open
	 * @param charSet The charSet to use
	 * @return A BufferedReader object with the file open.
	 * @throws IOException
	 */
	public static BufferedReader openFile(String fileName, String charSet) throws IOException {
		InputStreamReader isr = null;
		
		// Open the file using the specified charSet
		FileInputStream fis = new FileInputStream(fileName);
		// An empty charSet opens with the platform default. Only null triggers the header check
		// below.
		if (charSet != null && charSet.length() > 0)
			isr = new InputStreamReader(fis, charSet);
		else
			isr = new InputStreamReader(fis);
		BufferedReader br = new BufferedReader(isr);
		
		// If the charset is null, check for the header tag
		if (charSet == null) {
			// A first line such as "char-set: UTF-8" yields "UTF-8". The reopened reader starts at
			// the beginning again, so the caller still reads the tag line.
			String firstLine = br.readLine();
			String newCharSet = null;
			if (firstLine != null && firstLine.startsWith(CHARSET_TAG))
				newCharSet = firstLine.replaceFirst(CHARSET_TAG, "").trim();
			// The recursion goes at most one level deep, because both reopen calls pass a non-null
			// charset.
			br.close(); // close the file since a different charset may be used
			if (newCharSet != null)
				return openFile(fileName, newCharSet); // open the file using the charset found in the header
			else
				return openFile(fileName, ""); // open the file using the charset of the environment
		} else
			return br;
	}

	/**
	 * Validates the file name.
	 * @param fileName The filename including directory
	 * @return VALID, INVALID_DIR, INVALID_NAME, EMPTY, NONAME, DIR_NONEXIST, NO_EXTENSION
	 */
	public static int validateFileName(String fileName) {
		if(fileName == null || fileName.length() == 0 )
		{
			return EMPTY;
		}
		File file = new File(fileName);
		// The extension check runs before the existence checks, so "/tmp" returns NO_EXTENSION,
		// not NONAME. A dot anywhere counts: "dir.v2/readme" passes this check.
		int indexOfDot = fileName.lastIndexOf(".");
		if(indexOfDot == -1 || indexOfDot == fileName.length() - 1)
		{
			return NO_EXTENSION;
		}
		if (file.isDirectory()) {
			return NONAME;
		}
		if(file.exists()) {
			return VALID;
		}		
		// The file does not exist yet, so check its directory and name
		int index = fileName.lastIndexOf(System.getProperty("file.separator"));
		// Falls back to "/" when the platform separator is absent, so forward-slash paths are
		// split on Windows too.
		if (index == -1) index = fileName.lastIndexOf("/");	
		if (index == fileName.length()) {
			return NONAME;
		}
		else {
			String filename = null;
			String directory = null;
			if (index == -1) {
				filename = fileName;
			} else {
				filename = fileName.substring(index + 1);
				directory = fileName.substring(0, index);
			}
			//now check the validity of the directory and filename
			if (directory != null)
			{
				boolean invalidDir = false;
				// The Windows pattern leaves out ':' so a drive prefix such as "C:" is allowed in
				// the directory.
				if (isWindows())
				{
					invalidDir = directory.matches(windowsInvalidDirPattern);
				}
				else
				{
					invalidDir = directory.matches(invalidDirPattern);
				}
				if (invalidDir)
				{
					return INVALID_DIR;
				}
				else
				{
					File directoryFile = new File(directory);
					if (!directoryFile.exists())
					{
						directoryFile = null;
						return DIR_NONEXIST;
					}
				}
			}
			
			// Rejects / : * ? | and double quote in the name on every platform. A backslash is not
			// in this class.
			if(filename.matches(".*[\\/:*?|\"].*"))
			{
				return INVALID_NAME;
			}
			return VALID;
		}
	}
	private static boolean isWindows()
	{
		String osName = System.getProperty("os.name").toUpperCase();
		if(osName != null && osName.startsWith("WINDOWS"))
			return true;
		else
			return false;
	} 
}
