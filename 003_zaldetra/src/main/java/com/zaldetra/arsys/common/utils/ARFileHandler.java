package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.transcode.ARCharSet;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.SequenceInputStream;

import org.slf4j.Logger;

/**
 * ARFileHandler has a list of utility methods for reading and writing of files. It takes care of server
 * charset handling and conversions.
 */
public class ARFileHandler
{
	private static Logger log = PlatformLogFactory.getCommonLogger(ARFileHandler.class);
	/**
	 * On Windows the platform separator is used, elsewhere "\n". getFirstLine, addCharSetNameToDef
	 * and parseForCharsetName split on it, so text whose lines end any other way is treated as one
	 * line.
	 */
	private static final String LOCAL_LINE_SEPERATOR =
			System.getProperty("os.name").contains("Win") ? System.getProperty("line.separator") : "\n";
	/**
	 * Fallback charset when a file declares none in its first non-blank line.
	 */
	private static final String LOCAL_SYSTEM_FILE_ENCODING = System.getProperty("file.encoding");

	private static final String XML_DOC_INDICATOR = "?xml version=";
	public static final String XML_FIRST_EOL_INDICATOR = "?>";
	public static final String XML_ENCODING_INDICATOR = "encoding=";

	public static final String DEF_LEADING_CHARSET_INDICATOR = "char-set: ";

	private ARFileHandler()
	{
	}

	/**
	 * readTextFile reads files in proper server charset and returns content in a string
	 */
	public static String readTextFile(String filePathName) throws IOException
	{
		String line = null;
		String charsetName = "";
		BufferedReader bfReader = null;
		FileReader fReader = null;
		// Lets read the first line and see if we get charset name
		try
		{
			fReader = new FileReader(filePathName);
			bfReader = new BufferedReader(fReader);

			// Only the first non-blank line is examined. The name stays "" if the file is empty or
			// that line has neither an XML encoding nor a "char-set: " header.
			while ((line = bfReader.readLine()) != null)
			{
				if (line.trim().isEmpty())
				{
					continue;// ignore empty lines
				}
				charsetName = parseForCharsetName(line);
				break;
			}
		}
		finally
		{
			if (bfReader != null)
			{
				bfReader.close();
			}
			if (fReader != null)
			{
				fReader.close();
			}
		}

		// No declaration found, so the JVM default file encoding is used instead.
		if (charsetName.isEmpty())
		{
			charsetName = ARCharSet.getServerKnownCharSetString(LOCAL_SYSTEM_FILE_ENCODING);
		}
		StringBuilder buffer = new StringBuilder();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		// The file is opened again so the whole content, first line included, is decoded with the
		// chosen charset.
		try
		{
			fis = new FileInputStream(filePathName);
			String javaCharSet = ARCharSet.getServerCharSetName(";" + charsetName);
			isr = new InputStreamReader(fis, javaCharSet);
			// Note: InputStream read() will block until new data becomes
			// available or until an exception is thrown.
			bfReader = new BufferedReader(isr);
			int oneChar;
			// Reading single chars keeps the file's own line terminators, which
			// addCharSetNameToDef needs to find the first line; readLine would drop them.
			while ((oneChar = bfReader.read()) > -1)
			{
				buffer.append((char) oneChar);
			}

			// The result can differ from the file: non-XML multi-line content gets a "char-set: "
			// header naming the charset used to read it.
			return addCharSetNameToDef(buffer.toString(), charsetName);
		}
		finally
		{
			// Close failures are only logged, so they never replace the returned text or an
			// exception already thrown.
			if (bfReader != null)
			{
				try
				{
					bfReader.close();
				}
				catch (IOException e)
				{
					log.warn("close file: " + filePathName + " failed", e);
				}
			}
			if (isr != null)
			{
				try
				{
					isr.close();
				}
				catch (IOException e)
				{
					log.warn("close file: " + filePathName + " failed", e);
				}
			}
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					log.warn("close file: " + filePathName + " failed", e);
				}
			}
		}
	}

	/**
	 * reads a text file into string and then converts the string into a byte array using charset
	 * 
	 * @return contents of the file encoded in the given charset
	 */
	public static byte[] readAndConvertTextFile(String filePathName, String newCharSetName) throws IOException
	{
		// A null target charset is taken as UTF-8.
		if (newCharSetName == null)
		{
			// if charset name is null then we will assume that it is utf-8/most common charset
			newCharSetName = "UTF-8";
		}

		return readTextFile(filePathName).getBytes(newCharSetName);
	}

	public static void writeTextToFile(String fileContent, String filePath, String charsetName, boolean overwrite)
			throws IOException
	{
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bfWriter = null;
		// open the file for writing in the appropriate charset
		try
		{
			// The second argument is FileOutputStream's append flag, so overwrite=false appends to
			// an existing file.
			fos = new FileOutputStream(filePath, !overwrite);
			// charsetName must be a charset name Java accepts, or the writer constructor throws
			// before anything is written.
			osw = new OutputStreamWriter(fos, charsetName);
			bfWriter = new BufferedWriter(osw);

			// Now write the text into file
			bfWriter.write(fileContent);
			bfWriter.flush();
		}
		finally
		{
			// Close errors are ignored, so only open and write failures reach the caller.
			if (bfWriter != null)
			{
				try
				{
					bfWriter.close();
				}
				catch (Throwable e)
				{
				} // ignore errors
			}
			if (osw != null)
			{
				try
				{
					osw.close();
				}
				catch (Throwable e)
				{
				} // ignore errors
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Throwable e)
				{
				} // ignore errors
			}
		}
	}

	public static void writeTextToFile(String fileContent, String filePath, boolean overwrite) throws IOException
	{
		// The charset comes from the content's first line. If that line declares none, the name is
		// "" and the writer constructor rejects it.
		writeTextToFile(fileContent, filePath, parseForCharsetName(getFirstLine(fileContent)), overwrite);
	}

	public static boolean isXMLDoc(String StrLineBuf)
	{
		// Plain substring test: the marker may appear anywhere in the string, not only at its
		// start.
		if (StrLineBuf != null && StrLineBuf.contains(XML_DOC_INDICATOR))
		{
			return true;
		}
		return false;
	}

	public static String parseForCharsetName(String line)
	{
		String encodingName = "";
		if (line == null || line.length() == 0)
		{
			return encodingName;
		}

		// if it contains '?xml version=' then it is a xml declaration line
		// e.g. <?xml version="1.0"?> or <?xml version="1.0" encoding="UTF-8"?>
		int encodeNameBeginIndex = -1;
		int encodeNameEndIndex = -1;

		if (isXMLDoc(line))
		{
			// The +1 skips the opening quote and the -1 drops the closing quote. For example,
			// <?xml version="1.0" encoding="UTF-8"?> gives "UTF-8". Without "?>" the end index is
			// negative and "" is returned.
			int encodingIdx = line.indexOf(XML_ENCODING_INDICATOR);
			encodeNameBeginIndex = encodingIdx < 0 ? -1 : encodingIdx + XML_ENCODING_INDICATOR.length() + 1;
			encodeNameEndIndex = line.indexOf(XML_FIRST_EOL_INDICATOR) - 1;
			if (encodeNameBeginIndex >= 0 && encodeNameEndIndex >= 0 && encodeNameEndIndex > encodeNameBeginIndex)
			{
				encodingName = line.substring(encodeNameBeginIndex, encodeNameEndIndex).trim();
			}
		}
		// "char-set: ISO8859-1"
		else if (line.contains(DEF_LEADING_CHARSET_INDICATOR))
		{
			// The name runs from after the colon to the line separator, or to the end of the line.
			// For example, "char-set: ISO8859-1" gives "ISO8859-1" after trim.
			encodeNameBeginIndex = line.indexOf(":") + 1;
			encodeNameEndIndex = line.indexOf(LOCAL_LINE_SEPERATOR);
			if (encodeNameBeginIndex >= 0 && encodeNameEndIndex >= 0 && encodeNameEndIndex > encodeNameBeginIndex)
			{
				encodingName = line.substring(encodeNameBeginIndex, encodeNameEndIndex).trim();
			}
			else if (encodeNameBeginIndex > 0 && encodeNameEndIndex == -1)
			{
				encodingName = line.substring(encodeNameBeginIndex).trim();
			}
		}

		return encodingName;
	}

	/**
	 * Replaces the encoding name in the declaration of a xml document
	 */
	public static String replaceCharSetNameInXMLDoc(String xmlString, String newEncoding)
	{
		// if the content is not a xml document
		// or the input string is empty
		// return the original thing
		if (!isXMLDoc(xmlString) || newEncoding == null || newEncoding.length() == 0)
		{
			return xmlString;
		}

		// The old name is read from the first line only.
		String fileEncodingName = parseForCharsetName(getFirstLine(xmlString));
		// Case-insensitive, so "utf-8" against "UTF-8" leaves the text unchanged.
		if (fileEncodingName.isEmpty() || fileEncodingName.equalsIgnoreCase(newEncoding))
		{
			return xmlString;
		}
		else
		{
			// The first line is something like this:
			// <?xml version="1.0" encoding="ISO-8859-1"?>
			// so it is covered with string replace
			return xmlString.replaceFirst(fileEncodingName, newEncoding);
		}
	}

	public static String getFirstLine(String defContent)
	{
		// defContent must not be null. With no separator the whole string is the first line.
		int firstLineIdx = defContent.indexOf(LOCAL_LINE_SEPERATOR);
		if (firstLineIdx < 0)
		{
			return defContent; // single line..
		}

		String firstLine = defContent.substring(0, firstLineIdx);
		return firstLine;
	}

	/**
	 * Use if this is not a xml doc
	 */
	public static String addCharSetNameToDef(String defContent, String charSetName)
	{
		if (defContent == null || defContent.length() < 1 || charSetName == null || charSetName.length() == 0)
		{
			return defContent;
		}

		// Check the first line of the content
		int firstLineIdx = defContent.indexOf(LOCAL_LINE_SEPERATOR);
		// Single-line content never receives a header.
		if (firstLineIdx < 0)
		{
			return defContent; // single line..
		}

		String firstLine = getFirstLine(defContent);

		// XML carries its charset in its own declaration, so no header is added.
		if (isXMLDoc(firstLine))
		{
			return defContent;
		}

		// Check if char set name already exists
		String fileCharset = parseForCharsetName(firstLine);
		if (!fileCharset.isEmpty())
		{
			// Case-sensitive here, unlike the check in replaceCharSetNameInXMLDoc.
			if (fileCharset.equals(charSetName))
			{
				// already the same charset
				return defContent;
			}

			// charset is already defined in the file but is not the applicable one
			int charsetStartIndex = ("char-set: " + fileCharset).length();
			defContent = defContent.substring(charsetStartIndex);
		}

		// Header is "char-set: NAME" plus the separator. For example, "UTF-8" with "a\nb" on a
		// non-Windows system gives "char-set: UTF-8\na\nb".
		StringBuilder headerBuf = new StringBuilder();
		headerBuf.append(DEF_LEADING_CHARSET_INDICATOR);
		headerBuf.append(charSetName).append(LOCAL_LINE_SEPERATOR);
		headerBuf.append(defContent);
		return headerBuf.toString();
	}

	/***************************************************
	 * Concatenates two files, prints it, and counts number of bytes of input stream
	 * 
	 * @param file1
	 *        the first file
	 * @param file2
	 *        the second file
	 * @throws IOException
	 *         if an I/O error occurs
	 */
	public static void concatenateFiles(String file1, String file2, String file3) throws IOException
	{
		SequenceInputStream f3 = null;
		FileInputStream f1 = null;
		FileInputStream f2 = null;
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try
		{
			f1 = new FileInputStream(file1);
			f2 = new FileInputStream(file2);

			// This is how file1 and file2 are concatenated.
			f3 = new SequenceInputStream(f1, f2);
			inStream = new BufferedInputStream(f3);
			outStream = new BufferedOutputStream(System.out);

			// Lets print it now. We also want to find out how many bytes are read.
			boolean eof = false;
			int c = 0;
			int byteCount = 0;
			while (!eof)
			{
				c = inStream.read();

				if (c == -1)
				{
					eof = true;
				}
				else
				{
					// write(int) keeps only the low 8 bits, so each byte passes through unchanged.
					outStream.write((char) c);
					byteCount = byteCount + 1;
				}
			}
			String bytesRead = String.valueOf(byteCount);
			bytesRead = bytesRead + " bytes were read\n";
			// The text is ASCII, so its char length equals its byte length. For example, 1200
			// gives "1200 bytes were read\n".
			outStream.write(bytesRead.getBytes(), 0, bytesRead.length());
		}
		finally
		{
			if (inStream != null)
			{
				try
				{
					inStream.close();
				}
				catch (IOException e)
				{
					log.error("close instream failed", e);
				}
			}
			if (outStream != null)
			{
				try
				{
					outStream.flush();
				}
				catch (IOException e)
				{
					log.error("flush outstream failed", e);
				}
			}
			if (f3 != null)
			{
				try
				{
					f3.close();
				}
				catch (IOException e)
				{
					log.error("close sequence stream failed", e);
				}
			}
			if (f1 != null)
			{
				try
				{
					f1.close();
				}
				catch (IOException e)
				{
					log.error("close file: " + file1 + " failed", e);
				}
			}
			if (f2 != null)
			{
				try
				{
					f2.close();
				}
				catch (IOException e)
				{
					log.error("close file: " + file2 + " failed", e);
				}
			}
		}
	}

	/**
	 * Read entire file
	 * 
	 * @param filePathName
	 * @return byte array containing the file bytes, or null if length is 0
	 */
	public static byte[] readBytesFromFile(String filePathName) throws IOException
	{
		File file = new File(filePathName);
		return readBytesFromFile(file);
	}

	public static byte[] readBytesFromFile(File file) throws IOException
	{
		return readBytesFromFile(file, 0, -1);
	}

	/**
	 * 
	 * @param file
	 * @param offset
	 * @param length
	 * @return byte array containing the file bytes, or null if length is 0
	 */
	public static byte[] readBytesFromFile(File file, int offset, int length) throws IOException
	{
		// A requested length of 0 returns null without opening the file.
		if (length == 0)
		{
			return null;
		}

		if (offset < 0)
		{
			offset = 0;
		}

		int numBytesToRead = length;
		// A negative length means the whole file, sized from File.length().
		if (length < 0)
		{
			long fileSize = file.length();
			if (fileSize > Integer.MAX_VALUE)
			{
				log.error("Cannot read the whole file " + file.getCanonicalFile()
						+ ". Can only read 2147483647 bytes a time");
			}
			numBytesToRead = (int) Math.max(0, fileSize - offset);
		}

		// The stream is opened before the try, so a missing file throws with nothing left to
		// close.
		InputStream fStream = new FileInputStream(file);
		BufferedInputStream inputStream = new BufferedInputStream(fStream);

		byte[] bytes = null;
		try
		{
			// create byte array and read bytes from the file
			bytes = new byte[numBytesToRead];

			// Read partial or full
			inputStream.skip(offset);
			int numBytesRead = inputStream.read(bytes, 0, numBytesToRead);
			// A short read is treated as an error only for whole-file reads. A partial read keeps
			// unfilled trailing bytes as 0. An empty file read whole gives an empty array, not
			// null.
			if (length < 0 && numBytesRead < numBytesToRead)
			{
				String msg = "Could not read the whole file " + file.getCanonicalFile();
				log.error(msg);
				throw new IOException(msg);
			}
		}
		finally
		{
			inputStream.close();
			fStream.close();
		}

		return bytes;
	}

	public static boolean writeBytesIntoFile(byte[] buffer, String filePathName) throws IOException
	{
		// A null buffer writes nothing and leaves any existing file untouched, yet true is still
		// returned.
		if (buffer != null)
		{
			FileOutputStream outputStream = null;
			try
			{
				outputStream = new FileOutputStream(filePathName);
				outputStream.write(buffer);
				outputStream.flush();
			}
			finally
			{
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
		}
		// Always true; failures surface only as IOException.
		return true;
	}

	public static boolean writeBytesIntoFile(ARByteArrayBuffer buf, File file) throws IOException
	{
		FileOutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(file);
			outputStream.write(buf.getBuffer());
			outputStream.flush();
		}
		finally
		{
			if (outputStream != null)
			{
				outputStream.close();
			}
		}
		return true;
	}

	public static boolean writeBytesIntoFile(byte[] buffer, File file) throws IOException
	{
		FileOutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(file);
			outputStream.write(buffer);
			outputStream.flush();
		}
		finally
		{
			if (outputStream != null)
			{
				outputStream.close();
			}
		}
		return true;
	}

	public static boolean appendBytesIntoFile(byte[] buffer, String filePathName) throws IOException
	{
		FileOutputStream outputStream = null;
		try
		{
			// Append mode: existing content is kept and the buffer is added at the end.
			outputStream = new FileOutputStream(filePathName, true);
			outputStream.write(buffer);
			outputStream.flush();
		}
		finally
		{
			if (outputStream != null)
			{
				outputStream.close();
			}
		}
		return true;
	}

	public static boolean appendBytesIntoFile(byte[] buffer, File file) throws IOException
	{
		FileOutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(file, true);
			outputStream.write(buffer);
			outputStream.flush();
		}
		finally
		{
			if (outputStream != null)
			{
				outputStream.close();
			}
		}
		return true;
	}

	/**
	 * Serialize a java object into a file
	 */
	public static void serializeObject(String fileName, Object obj) throws IOException
	{
		FileOutputStream fo = null;
		ObjectOutputStream so = null;
		try
		{
			fo = new FileOutputStream(fileName);
			so = new ObjectOutputStream(fo);
			// obj and everything it references must be Serializable, or writeObject throws.
			so.writeObject(obj);
			so.flush();
		}
		finally
		{
			if (so != null)
			{
				try
				{
					so.close();
					so = null;
				}
				catch (Throwable e)
				{
				}
			}
			if (fo != null)
			{
				try
				{
					fo.close();
					fo = null;
				}
				catch (Throwable e)
				{
				}
			}
		}
	}

	/**
	 * Read a serialized java object from a file
	 */
	public static Object deSerializeObject(String fileName) throws IOException, ClassNotFoundException
	{
		Object deserializabledObj = null;
		FileInputStream fi = null;
		ObjectInputStream si = null;
		try
		{
			fi = new FileInputStream(fileName);
			si = new ObjectInputStream(fi);

			// The caller gets a plain Object and must cast it. ClassNotFoundException is thrown
			// when the stored class is not on the classpath.
			deserializabledObj = si.readObject();
		}
		finally
		{
			if (si != null)
			{
				try
				{
					si.close();
					si = null;
				}
				catch (Throwable e)
				{
				}
			}
			if (fi != null)
			{
				try
				{
					fi.close();
					fi = null;
				}
				catch (Throwable e)
				{
				}
			}
		}
		return deserializabledObj;
	}

	public static String readFromFile(String filePath)
	{
		StringBuffer strBuff = new StringBuffer();
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new FileReader(filePath));
			String str;
			while ((str = in.readLine()) != null)
			{
				// readLine strips terminators, so lines are joined with nothing between them. For
				// example, "a\nb\n" gives "ab" after trim.
				strBuff.append(str);
			}
			in.close();
		}
		catch (FileNotFoundException e)
		{
			log.error("File Not Found while trying to read ", e);
			// Read failures return null instead of throwing.
			return null;
		}
		catch (IOException e1)
		{
			log.error("IOException  while trying to read file", e1);
			return null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return strBuff.toString().trim();
	}

	public static boolean writeToFile(File fileToWrite, String stringToWrite)
	{
		boolean success = false;
		BufferedWriter out = null;
		try
		{
			// FileWriter uses the platform default encoding and replaces any existing content.
			out = new BufferedWriter(new FileWriter(fileToWrite));
			out.write(stringToWrite);
			// Closing inside the try makes a failed final flush count as failure. The second close
			// in finally has no effect on an already closed writer.
			out.close();
			success = true;
		}
		catch (IOException e)
		{
			log.error("Write to file failed ", e);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Throwable e)
				{
				}
				out = null;
			}
		}
		return success;
	}
}
