package com.zaldetra.arsys.utils;

import com.zaldetra.arsys.artranscode.ARCharSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * ARFileHandler is the utility class for File handling.<br>
 * 
 * This class reads Text file into String and read bytes from file and write bytes to file.<br>
 * This class also has serialization and de-serialization methods to save/populate an object and 
 * save byte buffer into a file and read the contents of a file into byte buffer
 */
public class ARFileHandler {
	private static Logger logger = Logger.getLogger(ARFileHandler.class);

	/**
	 * On Windows this is the platform separator ("\r\n"); elsewhere it is "\n". Used to find the
	 * first line of a definition.
	 */
	private static final String LOCAL_LINE_SEPERATOR = System
			.getProperty("os.name").contains("Win")
			? System.getProperty("line.separator")
			: "\n";
	private static final String XML_DOC_INDICATOR = "?xml version=";
	public static final String XML_FIRST_EOL_INDICATOR = "?>";
	public static final String XML_ENCODING_INDICATOR = "encoding=";
	public static final String DEF_LEADING_CHARSET_INDICATOR = "char-set: ";

	
	/**
	 * Constructor to disallow instantiation
	 */
	private ARFileHandler()
	{
		
	}
	/**
	 * Reads the source file contents into a String Object
	 * This detects the char-set given in the first line and reads the file with it
	 * @param source, the name of file to be read
	 * @param charset, receives the charset used in the file
	 * @return String, content of the file
	 */
	public static String readTextFile(String source, StringBuilder charset)
	throws IOException{
		// The file is opened twice. This first pass reads only the first line to find a
		// "char-set:" header. A missing file fails here with FileNotFoundException, before any
		// fallback applies.
		String fcharset = null;
		BufferedReader in = null;
		
		try 
		{
			in = new BufferedReader(new FileReader(source));
			String line;
			if ((line = in.readLine())!= null) 
			{
				int pos = 0;
				// The charset is the text after the first colon of the first line, trimmed. For
				// example, "char-set: UTF-8" yields "UTF-8".
				if (line.contains("char-set:")) {
					pos = line.indexOf(":");
					if (pos < line.length()) {
						fcharset = line.substring(pos+1).trim();
						charset.append(fcharset);
					}
				}
			}
		} finally
		{
			if (in!=null)
			{
				try
				{
					in.close();
				}
				catch(IOException ioexception)
				{
					logger.error("close file: "+source+" failed", ioexception);
				}
			}
		}
		
		// With no header the file is decoded as utf-8, and utf-8 is still appended, so the caller
		// always receives a charset name.
		if (fcharset == null)
		{
			fcharset = "utf-8";
			charset.append(fcharset);
		}
		
		StringBuilder cbuf = new StringBuilder();
		FileInputStream in1 = null;
		InputStreamReader in2 = null;
		Reader r = null;
		String returnStr = "";
		try
		{
			in1 = new FileInputStream(source);
			// An unknown charset name raises UnsupportedEncodingException, an IOException. It is
			// logged below and passed on to the caller.
			in2 = new InputStreamReader(in1, fcharset); 
			r = new BufferedReader(in2);
			int c;
			// Reads from the start of the file, so the header line is part of the returned text.
			while ((c = r.read()) > -1){
				cbuf.append((char)c);
			}
			returnStr = cbuf.toString();
		}
		catch(IOException ioe)
		{
            logger.error("open file: "+source+" failed", ioe);
            throw ioe;
		} finally
	   	{
	   		if (r != null)
	   		{
	   			try
	   			{
	   				r.close();
	   			}
	  			catch(IOException ioexception)
	   			{
	  				logger.error("close file: "+source+" failed", ioexception);
	   			}
	   		}
	   		if (in2 != null)
	   		{
	   			try
	   			{
	   				in2.close();
	   			}
	   			catch(IOException ioexception)
	   			{
	   				logger.error("close file: "+source+" failed", ioexception);
	   			}
	   		}
	   		if (in1 != null)
	   			{
	   				try
	   				{
	   					in1.close();
	   				}
	   				catch(IOException ioexception)
	   				{
	   				 logger.error("close file: "+source+" failed", ioexception);
	   				}
	   		}
	   	}
   	
		// Reached only when the second pass succeeded; a failure there has been thrown.
		return returnStr;
  }
	
	/**
	 * Reads the source file contents into a String Object
	 * @param source, the name of file to be read
	 * @return String, content of the file
	 */
	public static String readTextFile(String source)
			throws IOException 
	{
		// The detected charset is discarded.
		return readTextFile(source, new StringBuilder());
	}
	
	/** Read the text file and convert the characters to a byte array using the given charset parameter
	 * 
	 * @param fname
	 * @param charSetName
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] readAndConvertTextFile(String fname, String charSetName) 
	throws IOException {
		if (charSetName == null)
			charSetName = "utf-8";
		// Decodes with the file's header charset, then re-encodes the text in charSetName.
		return (readTextFile(fname)).getBytes(charSetName);
	}
	
	/**
	 * Returns null for null or empty input. Only the text up to the first newline is checked for a
	 * "char-set:" header.
	 */
	public static byte[] replaceCharsetAndConvertByteBuffer(String allLines, String charSetName) 
	throws UnsupportedEncodingException {
		if (allLines == null)
			return null;
		
		if (allLines.length() < 1)
			return null;
		
		int newline = allLines.indexOf("\n");
		String firstLine = newline < 0 ? allLines : allLines.substring(0, newline);
		int pos = 0;
		byte[] bytes = null;
		String fcharset = null;
		if (firstLine.contains("char-set:")) {
			pos = firstLine.indexOf(":");
			if (pos < firstLine.length()) {
				fcharset = firstLine.substring(pos+1).trim();
			}
			
		}
		if (isCharSetMismatch(firstLine, fcharset, charSetName))
		{
			String newLines = null;
			if (fcharset != null) {
				// Every occurrence of the declared charset name in the whole text is replaced, not
				// only the one in the header.
				newLines = allLines.replace(fcharset, ARCharSet.getServerKnownCharSetString(charSetName));
			} else {
				newLines = allLines;
			}
			if (fcharset == null)
				fcharset = "utf-8";

			bytes = newLines.getBytes(charSetName);
			logger.debug("read in file in "+fcharset+", converted to "+ ARCharSet.getServerKnownCharSetString(charSetName));
		}
		
		// Without a mismatch the text is encoded in its declared charset, or in the platform
		// default charset when there is no header.
		if (bytes == null) {
			if (fcharset != null)
				bytes = allLines.getBytes(fcharset);
			else
				bytes = allLines.getBytes();
		}
		return bytes;
	}

	/**
	 * With both charsets known, a mismatch means the server name for a header value longer than 3
	 * characters does not contain localeCharSet. Without a header, only a localeCharSet of exactly
	 * "utf-8" counts as a mismatch.
	 */
	private static boolean isCharSetMismatch(String firstLine, String fcharset, String localeCharSet) {
		boolean result = false;
		int pos = firstLine.indexOf(":");		
		if (fcharset != null && localeCharSet != null) {
			if (firstLine.contains("char-set:")) {
				pos = firstLine.indexOf(":");
				if (pos < firstLine.length()) {
					fcharset = firstLine.substring(pos+1).trim();
					if (fcharset != null && fcharset.length() > 3 && localeCharSet != null) {
						String serverCharSet = ARCharSet.getServerCharSetName(fcharset);
						if (!serverCharSet.contains(localeCharSet)) {
							result = true;
						}
					}
				}
			}
		} else if (fcharset == null) {
			if (localeCharSet != null && "utf-8".equals(localeCharSet))
				result = true;
		}
		return result;
	}

	/**
	 * Reads the content of two files one after the other and writes it to the standard
	 * output, followed by the number of bytes read
	 * @param source1
	 * @param source2
	 * @param dest
	 * @throws IOException
	 */
	public static void concatenateFiles(String source1, String source2, String dest)
			throws IOException {
		FileInputStream in1 = null;
		FileInputStream in2 = null;
		SequenceInputStream in = null;
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		try {
			in1 = new FileInputStream(source1);
			in2 = new FileInputStream(source2);
			in = new SequenceInputStream(in1, in2);
			bin = new BufferedInputStream(in);
			bout = new BufferedOutputStream(System.out);
			int count = 0;
			boolean eof = false;
			while (!eof) {
				int c = bin.read();
				if (c == -1)
					eof = true;
				else {
					bout.write((char) c);
					++count;
				}
			}
			String temp = String.valueOf(count);
			temp += " bytes were read\n";
			// The text is only digits and ASCII, so its length equals its byte count.
			bout.write(temp.getBytes(), 0, temp.length());
		} finally{
			if (bin != null)
			{
				try
				{
					// Closing bin also closes the sequence stream and, through it, the file
					// streams. The later closes cover a failure before bin was built.
					bin.close();
				}
				catch(IOException e)
				{
					logger.error("close instream failed", e);
				}
			}	
			if (bout!=null)
			{
				try
				{
					bout.flush();
				}
				catch(IOException e)
				{
					logger.error("flush outstream failed", e);
				}
			}
			if (in1!=null)
			{
				try
				{
					in1.close();
				}
				catch(IOException ioexception)
				{
					logger.error("close file: "+source1+" failed",ioexception);
				}
			}
			if (in2!=null)
			{
				try
				{
					in2.close();
				}
				catch(IOException ioexception)
				{
					logger.error("close file: "+source2+" failed",ioexception);
				}
			}
			
		}
	}

	/**
	 * Read the content of the file into a byte array
	 * @param fname
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] readBytesFromFile(String fname) 
	throws IOException {
		return readBytesFromFile(new File(fname));
	}


	/**
	 * Read the content of the file into a byte array
	 * @param file
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] readBytesFromFile(File file) throws IOException{
		return readBytesFromFile(file,-1,-1);
	}	
	
	
	
	/**
	 * Read the content of the file into a byte array
	 * @param file
	 * @param sOffset
	 * @param sLength
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] readBytesFromFile(File file, int sOffset, long sLength) throws IOException{
		// The stream is opened before the try, so a missing file throws before anything is
		// allocated.
		InputStream is = new FileInputStream(file);
		byte[] bytes = null;
		try{

			long length = sLength;			
			if (sLength<0){
				// A negative length means the whole file.
				length = file.length();
			}else if (sLength>Integer.MAX_VALUE){
				String mstr="file "+file.getCanonicalFile()+" with size of : "+sLength+", is too large.";
				logger.error(mstr);
			}
			bytes = new byte[(int)length];
		
			int offset = 0;
			if (sOffset>0){
				// sOffset is a position in the returned array, not in the file. Reading always
				// starts at the file's beginning. For example, sOffset 4 and sLength 10 put the
				// first 6 file bytes at indexes 4..9 and leave 0..3 zero.
				offset = sOffset;
			}
			int numRead = 0;
			
			// read may return fewer bytes than asked, so the loop runs until the array is full or
			// the file ends.
			while (offset < bytes.length
					     && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
					    offset += numRead;
				}
			
				// Ensure all the bytes have been read in
				if (offset < bytes.length) {
			
					String mstr="Could not completely read file "+file.getCanonicalFile();
					logger.error(mstr);
					throw new IOException(mstr);
				}
		}finally{
			is.close();
		}
		return bytes;
	}
	
	/**
	 * Write the content of the byte array into a file
	 * @param content
	 * @param destFileName
	 * @throws IOException
	 * @return boolean
	 */
	public static boolean writeBytesIntoFile(byte[] content, String destFileName)
			throws IOException {
		// A null content creates no file and still returns true. The write methods return true
		// whenever they do not throw.
		if (content != null) {
			FileOutputStream out = new FileOutputStream(destFileName);
			out.write(content);
			out.flush();
			out.close();
		}
		return true;
	}

	
	
	/**
	 * Write the content of the byte array into a file
	 * @param content
	 * @param destFile
	 * @throws IOException
	 * @return boolean
	 */
	public static boolean writeBytesIntoFile(byte[] content, File destFile) throws IOException{
			// An existing file is truncated.
			FileOutputStream out = new FileOutputStream(destFile);
			out.write(content);
			out.flush();
			out.close();
		return true;
	}
	
	
	/**
	 * Append the content of the byte array into a file
	 * @param content
	 * @param destFileName
	 * @throws IOException
	 * @return boolean
	 */
	public static boolean appendBytesIntoFile(byte[] content, String destFileName)
			throws IOException {
			// The second argument opens in append mode. A missing file is created.
			FileOutputStream out = new FileOutputStream(destFileName, true);
			out.write(content);
			out.flush();
			out.close();
		return true;
	}	
	
	/**
	 * Append the content of the byte array into a file
	 * @param content
	 * @param destFile
	 * @throws IOException
	 * @return boolean
	 */
	public static boolean appendBytesIntoFile(byte[] content, File destFile)
			throws IOException {
			FileOutputStream out = new FileOutputStream(destFile, true);
			out.write(content);
			out.flush();
			out.close();
		return true;
	}	
	
	/**
	 * Serializes the Object into disk
	 * @param fileName
	 * @param object
	 * @throws IOException
	 */
	
	public static void serializeObject(String fileName, Object object) 
	throws IOException
	{
		// An existing file is overwritten.
		FileOutputStream fout = new FileOutputStream(fileName);
		ObjectOutputStream oos = new ObjectOutputStream(fout);
		oos.writeObject(object);
		oos.flush();
		oos.close();
	}
	
	/**
	 * read the de-serialized object from file system
	 * @param fileName
	 * @return Object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	
	public static Object deSerializeObject(String fileName) 
	throws IOException, ClassNotFoundException
	{
		FileInputStream fin = null;
		fin = new FileInputStream(fileName);
		ObjectInputStream ois = new ObjectInputStream(fin);
		// Only the first object in the file is read.
		Object object = ois.readObject();
		ois.close();
		return object;
	}

	

/**
	 * Matches the indicator anywhere in the string, not only at its start.
	 */
	public static boolean isXMLDoc(String StrLineBuf) {
		if (StrLineBuf != null && StrLineBuf.contains(XML_DOC_INDICATOR)) {
			return true;
		}

		return false;
	}

	/**
	 * Never returns null; "" means no name was found. For a definition, the name is the text after
	 * the first ':' on the line, so "char-set: UTF-8" gives "UTF-8".
	 */
	public static String parseForCharsetName(String line) {
		String encodingName = "";

		if (null == line || line.length() == 0)
			return encodingName;

		int encodeNameBeginIndex = -1;
		int encodeNameEndIndex = -1;

		if (isXMLDoc(line)) {
			encodeNameBeginIndex = line.indexOf(XML_ENCODING_INDICATOR);
			if (encodeNameBeginIndex >= 0)
				encodeNameBeginIndex += XML_ENCODING_INDICATOR.length() + 1;
			encodeNameEndIndex = line.indexOf(XML_FIRST_EOL_INDICATOR) - 1;

			// An empty attribute such as encoding="" fails this check and yields "".
			if (encodeNameBeginIndex >= 0 && encodeNameEndIndex >= 0
					&& encodeNameEndIndex > encodeNameBeginIndex) {
				encodingName = line.substring(encodeNameBeginIndex,
						encodeNameEndIndex).trim();

			}

		} else if (line.contains(DEF_LEADING_CHARSET_INDICATOR)) {
			encodeNameBeginIndex = line.indexOf(":") + 1; // the name follows
															// the colon
			encodeNameEndIndex = line.indexOf(LOCAL_LINE_SEPERATOR);

			if (encodeNameEndIndex == -1) { // fall back to a bare newline
				encodeNameEndIndex = line
						.indexOf('\n');
			}

			if (encodeNameBeginIndex >= 0 && encodeNameEndIndex >= 0
					&& encodeNameEndIndex > encodeNameBeginIndex) {
				encodingName = line.substring(encodeNameBeginIndex,
						encodeNameEndIndex).trim();

			}

			// Lines from readLine carry no terminator, so this is the usual path: the rest of the
			// line after the colon is the name.
			if (encodeNameBeginIndex > 0 && encodeNameEndIndex == -1) { // only
																		// char-set
																		// line
				encodingName = line.substring(encodeNameBeginIndex).trim();
			}
		}

		return encodingName;
	}

	/**
	 * With no separator, the whole text is returned as the first line.
	 */
	public static String getFirstLine(String defContent) {
		int firstLineIdx = defContent.indexOf(LOCAL_LINE_SEPERATOR);

		if (firstLineIdx < 0) {
			return defContent;
		}

		return defContent.substring(0, firstLineIdx);
	}

	/**
	 * Puts a char-set header line naming charSetName in front of a
	 * definition, replacing an existing one.
	 */
	public static String addCharSetNameToDef(String defContent,
			String charSetName) {
		if (null == defContent || defContent.length() < 1
				|| null == charSetName || charSetName.length() == 0)
			return defContent;

		int firstLineIdx = defContent.indexOf(LOCAL_LINE_SEPERATOR);

		if (firstLineIdx < 0) { // single line
			return defContent;
		}

		String firstLine = getFirstLine(defContent);

		if (isXMLDoc(firstLine))
			return defContent;

		String fileCharset = parseForCharsetName(firstLine);

		if (fileCharset.length() > 0) {
			if (fileCharset.equals(charSetName))
				return defContent;

			// Assumes the header starts at offset 0 with exactly "char-set: " plus the name. The
			// old line terminator stays and ends up right after the new header.
			defContent = defContent.substring((DEF_LEADING_CHARSET_INDICATOR + fileCharset).length());
		}
		
		StringBuilder headerBuf = new StringBuilder();
		headerBuf.append(DEF_LEADING_CHARSET_INDICATOR);
		headerBuf.append(charSetName).append(LOCAL_LINE_SEPERATOR);
		headerBuf.append(defContent);

		return headerBuf.toString();
	}
}
