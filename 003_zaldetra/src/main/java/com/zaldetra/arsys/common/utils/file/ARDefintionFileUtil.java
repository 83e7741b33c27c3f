/*
 * Reads and writes AR definition text, either XML or plain definitions, whose first line names the
 * character set. The readers open the source twice: once with the default decoder to take the
 * charset name from the first non-empty line, and again with the decoder that ARCharSet maps that
 * name to. The text is then passed to addCharSetNameToDef so it starts with a "char-set: " header.
 * parseForCharsetName extracts the name from either an XML declaration or a char-set line, and the
 * write, export and replace helpers use it to choose or rewrite the encoding a document declares.
 */
package com.zaldetra.arsys.common.utils.file;

import com.zaldetra.arsys.common.transcode.ARCharSet;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;

/**
 * 
 * Utility class for reading and writing definition files
 * 
 */
public class ARDefintionFileUtil {
	private static Logger log = PlatformLogFactory.getCommonLogger( ARDefintionFileUtil.class );

	/**
	 * On OS names containing "Win" this is the platform separator, normally "\r\n"; everywhere
	 * else it is "\n". Header splitting and the headers this class builds use it.
	 */
	private static final String LOCAL_LINE_SEPERATOR = System
			.getProperty("os.name").contains("Win")
			? System.getProperty("line.separator")
			: "\n";
	/**
	 * The JVM's default encoding is the charset assumed when a document names none, and the client
	 * encoding given to exports.
	 */
	private static final String LOCAL_SYSTEM_FILE_ENCODING = System
			.getProperty("file.encoding");
	/**
	 * isXMLDoc matches this text anywhere in a string, not only at the start.
	 */
	private static final String XML_DOC_INDICATOR = "?xml version=";
	public static final String XML_FIRST_EOL_INDICATOR = "?>";
	public static final String XML_ENCODING_INDICATOR = "encoding=";
	public static final String DEF_LEADING_CHARSET_INDICATOR = "char-set: ";

	private ARDefintionFileUtil() {
	}

	/**
	 * Both overloads build a File and delegate to readTextFile(File), so they parse the charset
	 * and add the header the same way.
	 */
	public static String readTextFile(String filePathName) throws IOException {
		File file = new File(filePathName);
		return readTextFile(file);
	}

	public static String readTextFile(URL url) throws IOException,
			URISyntaxException {
		File file = new File(url.toURI());
		return readTextFile(file);
	}

	/**
	 * Reads a class path resource, using the encoding named in its first
	 * non-empty line.
	 */
	public static String readTextResource(Class clazz, String resourceName)
			throws IOException {

		String line = null;

		String charsetName = "";

		BufferedReader bfReader = null;

		// Checked first so a missing resource gives FileNotFoundException with its name rather
		// than a failure on a null stream.
		if (clazz.getClassLoader().getResource(resourceName) == null) {

			throw new FileNotFoundException(resourceName);
		}

		InputStream is = clazz.getClassLoader().getResourceAsStream(
				resourceName);

		InputStreamReader fReader = new InputStreamReader(is);

		bfReader = new BufferedReader(fReader);

		StringBuilder buffer = new StringBuilder();

		InputStream fis = null;
		InputStreamReader isr = null;

		try {

			// First pass: only the first non-blank line is read, decoded with the platform
			// default, which is enough to read the header text.
			while ((line = bfReader.readLine()) != null) {
				if (line.trim().length() > 0) { // The first non-empty line
												// carries the encoding
					charsetName = parseForCharsetName(line);
					break;
				}
			}

			fReader.close();

			bfReader.close();

			is.close();

			// No header found, so the JVM default encoding, mapped through ARCharSet, is used for
			// decoding and for the header that gets added.
			if (charsetName.length() == 0) {
				charsetName = ARCharSet
						.getServerKnownCharSetString(LOCAL_SYSTEM_FILE_ENCODING);
			}

			// The first stream has been closed, so a fresh stream is opened for the second pass
			// from the start of the resource.
			fis = clazz.getClassLoader().getResourceAsStream(resourceName);

			// The Java decoder name comes from ARCharSet's mapping of the header name rather than
			// from the header text itself.
			String javaCharSet = ARCharSet
					.getServerCharSetName(";" + charsetName);

			isr = new InputStreamReader(fis, javaCharSet);
			bfReader = new BufferedReader(isr);

			int oneChar;

			// Characters are appended one at a time until read() returns -1, so all line endings
			// stay exactly as in the source.
			while ((oneChar = bfReader.read()) > -1) {
				buffer.append((char) oneChar);
			}

		} finally {

			if (bfReader != null)

				try {
					if (fReader != null) {
						fReader.close();
					}
					bfReader.close();
				}

				catch (IOException e) {

					log.warn("close file: " + resourceName + " failed", e);
				}

			if (isr != null) {

				try {

					isr.close();

				}

				catch (IOException e) {

					log.warn("close file: " + resourceName + " failed", e);
				}

			}

			if (fis != null) {

				try {

					fis.close();

				} catch (IOException e) {

					log.warn("close file: " + resourceName + " failed", e);
				}

			}

		}

		// The decoded text is given a char-set header naming the charset used, unless it is XML, a
		// single line, or already names that same set.
		return addCharSetNameToDef(buffer.toString(), charsetName);
	}

	/**
	 * Reads a file, using the encoding named in its first non-empty line.
	 */
	public static String readTextFile(File file) throws IOException {
		String line = null;

		String charsetName = "";

		BufferedReader bfReader = null;

		// FileReader decodes with the platform default; this reader serves only to find the header
		// line and is closed before the real read.
		FileReader fReader = new FileReader(file);

		bfReader = new BufferedReader(fReader);

		StringBuilder buffer = new StringBuilder();

		FileInputStream fis = null;
		InputStreamReader isr = null;

		try {

			while ((line = bfReader.readLine()) != null) {
				if (line.trim().length() > 0) { // The first non-empty line
												// carries the encoding
					charsetName = parseForCharsetName(line);
					break;
				}
			}

			fReader.close();

			bfReader.close();

			if (charsetName.length() == 0) {
				charsetName = ARCharSet
						.getServerKnownCharSetString(LOCAL_SYSTEM_FILE_ENCODING);
			}

			// A new stream starts the second pass at byte zero, and that pass decodes the whole
			// file with the charset just found.
			fis = new FileInputStream(file);

			String javaCharSet = ARCharSet
					.getServerCharSetName(";" + charsetName);

			isr = new InputStreamReader(fis, javaCharSet);
			bfReader = new BufferedReader(isr);

			int oneChar;

			while ((oneChar = bfReader.read()) > -1) {
				buffer.append((char) oneChar);
			}

		} finally {

			if (bfReader != null)

				try {
					try {
						if (fReader != null)
							fReader.close();
					} catch (IOException e) {

						log.warn(
								"close file: " + file.getAbsolutePath()
										+ " failed", e);
					}
					bfReader.close();
				}

				catch (IOException e) {

					log.warn("close file: " + file.getAbsolutePath()
							+ " failed", e);
				}

			if (isr != null) {

				try {

					isr.close();

				}

				catch (IOException e) {

					log.warn("close file: " + file.getAbsolutePath()
							+ " failed", e);
				}

			}

			if (fis != null) {

				try {

					fis.close();

				} catch (IOException e) {

					log.warn("close file: " + file.getAbsolutePath()
							+ " failed", e);
				}

			}

		}

		return addCharSetNameToDef(buffer.toString(), charsetName);
	}

	/**
	 * Read and convert definition file
	 */
	public static byte[] readAndConvertTextFile(String filePathName,
			String newCharSetName) throws IOException {
		// A null target charset means UTF-8.
		if (newCharSetName == null) {
			newCharSetName = "UTF-8";
		}
		// The text is decoded by readTextFile and re-encoded here; its char-set header line stays
		// as readTextFile left it, and only the byte encoding changes.
		return readTextFile(filePathName).getBytes(newCharSetName);
	}

	
	/**
	 * Writes text to a file in the given charset
	 */
	public static void writeTextToFile(String fileContent, String filePath,
			String charsetName, boolean overwrite) throws IOException {

		FileOutputStream fos = null;

		OutputStreamWriter osw = null;

		BufferedWriter bfWriter = null;

		try {

			// FileOutputStream's second argument is append, so overwrite=false adds to the end of
			// an existing file and overwrite=true truncates it.
			fos = new FileOutputStream(filePath, !overwrite);
			osw = new OutputStreamWriter(fos, charsetName);
			bfWriter = new BufferedWriter(osw);

			bfWriter.write(fileContent);
			// Flushing inside the try pushes the buffered text to the file stream before the
			// finally block closes the streams.
			bfWriter.flush();

		} finally {

			if (fos != null) {
				fos.close();
			}

			if (osw != null) {
				osw.close();
			}

			if (bfWriter != null) {
				bfWriter.close();

			}

		}

	}

	public static void writeTextToFile(String fileContent, String filePath,
			boolean overwrite) throws IOException {
		// The charset to write with is whatever parseForCharsetName finds on the content's first
		// line, either an XML encoding or a char-set header.
		writeTextToFile(fileContent, filePath, parseForCharsetName(getFirstLine(fileContent)), overwrite);
	}
	
	public static boolean isXMLDoc(String StrLineBuf) {
		if (StrLineBuf != null && StrLineBuf.contains(XML_DOC_INDICATOR)) {
			return true;
		}

		return false;
	}

	/**
	 * Sets the local client encoding on an exported document
	 */
	public static String updateExportDoc(String exportString) {
		// Null or one-character input gives null, not the input unchanged.
		if (exportString == null || exportString.length() < 2)
			return null;

		String updatedDoc = null;
		String clientEncoding = ARCharSet
				.getServerKnownCharSetString(LOCAL_SYSTEM_FILE_ENCODING);
		if (isXMLDoc(exportString)) {
			// An XML export has the encoding in its declaration replaced; any other export gets a
			// char-set header line added in front.
			updatedDoc = setEncodingForXMLDoc(exportString, clientEncoding);
		} else {
			updatedDoc = prependCharSetFlagForDef(exportString, clientEncoding);
		}

		return updatedDoc;
	}

	public static String setEncodingForXMLDoc(String xmlString,
			String newEncoding) {
		if (!isXMLDoc(xmlString) || newEncoding == null
				|| newEncoding.length() == 0)
			return xmlString;

		// Only the text up to the first '\n' is searched, so an encoding= later in the document is
		// ignored.
		int headerEndIndex = xmlString.indexOf('\n');
		String xmlHeader = headerEndIndex < 0 ? xmlString : xmlString
				.substring(0, headerEndIndex);

		// Tracing encoding="UTF-8"?>: the start skips "encoding=" plus the opening quote, and the
		// end sits one before "?>", on the closing quote, so the substring is UTF-8.
		int encodeNameBeginIndex = xmlHeader.indexOf(XML_ENCODING_INDICATOR);
		if (encodeNameBeginIndex != -1)
			encodeNameBeginIndex += XML_ENCODING_INDICATOR.length() + 1;
		int encodeNameEndIndex = xmlHeader.indexOf(XML_FIRST_EOL_INDICATOR) - 1;

		if (encodeNameBeginIndex == -1 || encodeNameEndIndex == -1
				|| encodeNameEndIndex < encodeNameBeginIndex) {
			// Null, not the input, is returned when the header lacks encoding= or "?>" or they are
			// out of order.
			return null;
		}

		String fileEncodingName = xmlHeader.substring(encodeNameBeginIndex,
				encodeNameEndIndex);

		if (fileEncodingName.equals(newEncoding)) {
			return xmlString;
		}

		// replaceFirst changes the first match in the whole string, which is the one in the
		// header, since the name was found there.
		return xmlString.replaceFirst(fileEncodingName, newEncoding);
	}

	public static String prependCharSetFlagForDef(String defContent,
			String newEncoding) {
		if (null == defContent || defContent.length() < 1
				|| newEncoding == null || newEncoding.length() == 0)
			return defContent;

		// The header is added without checking for an existing one, uses the name from
		// getServerKnownCodeSet, and always ends in '\n'.
		StringBuilder headerBuf = new StringBuilder();
		headerBuf.append(DEF_LEADING_CHARSET_INDICATOR);
		headerBuf.append(ARCharSet.getServerKnownCodeSet(newEncoding)).append(
				'\n');
		headerBuf.append(defContent);

		return headerBuf.toString();

	}

	public static String parseForCharsetName(String line) {
		String encodingName = "";

		if (null == line || line.length() == 0)
			return encodingName;

		int encodeNameBeginIndex = -1;
		int encodeNameEndIndex = -1;

		// For XML, the name is taken between the quotes after encoding= and before "?>", as in
		// setEncodingForXMLDoc, and is trimmed. A missing or misplaced part leaves the result
		// empty.
		if (isXMLDoc(line)) {
			encodeNameBeginIndex = line.indexOf(XML_ENCODING_INDICATOR);
			if (encodeNameBeginIndex >= 0)
				encodeNameBeginIndex += XML_ENCODING_INDICATOR.length() + 1;
			encodeNameEndIndex = line.indexOf(XML_FIRST_EOL_INDICATOR) - 1;

			if (encodeNameBeginIndex >= 0 && encodeNameEndIndex >= 0
					&& encodeNameEndIndex > encodeNameBeginIndex) {
				encodingName = line.substring(encodeNameBeginIndex,
						encodeNameEndIndex).trim();

			}

		} else if (line.contains(DEF_LEADING_CHARSET_INDICATOR)) {
			// For a char-set line, the name starts after the first colon and runs to the line end,
			// so "char-set: UTF-8\nx" gives "UTF-8".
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

			// A line with no line end, as readLine returns it, takes everything after the colon:
			// "char-set: UTF-8" gives "UTF-8".
			if (encodeNameBeginIndex > 0 && encodeNameEndIndex == -1) { // only
																		// char-set
																		// line
				encodingName = line.substring(encodeNameBeginIndex).trim();
			}
		}

		return encodingName;
	}

	/**
	 * Replace CharSet name in a XML document
	 */
	public static String replaceCharSetNameInXMLDoc(String xmlString,
			String newEncoding) {
		if (!isXMLDoc(xmlString) || newEncoding == null
				|| newEncoding.length() == 0)
			return xmlString;

		// The current name comes from the first line only; if none is found, or it matches
		// ignoring case, the text is returned unchanged.
		String fileEncodingName = parseForCharsetName(getFirstLine(xmlString));

		if (fileEncodingName.isEmpty() || fileEncodingName.equalsIgnoreCase(newEncoding)) {
			return xmlString;
		}

		return xmlString.replaceFirst(fileEncodingName, newEncoding);
	}

	public static String getFirstLine(String defContent) {
		// Lines are split on LOCAL_LINE_SEPERATOR, so on Windows a "\n"-only document counts as
		// one line and is returned whole.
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

		// Text without a line separator is returned as it is, with no header added.
		int firstLineIdx = defContent.indexOf(LOCAL_LINE_SEPERATOR);

		if (firstLineIdx < 0) { // single line
			return defContent;
		}

		String firstLine = getFirstLine(defContent);

		// XML text keeps its declaration and gets no char-set line.
		if (isXMLDoc(firstLine))
			return defContent;

		String fileCharset = parseForCharsetName(firstLine);

		if (fileCharset.length() > 0) {
			if (fileCharset.equals(charSetName))
				return defContent;

			// The old indicator and name are cut from the front; for "char-set: A" this removes 11
			// characters and keeps what follows, including its line break.
			defContent = defContent.substring((DEF_LEADING_CHARSET_INDICATOR + fileCharset).length());
		}
		
		// The new header is the indicator, the name and LOCAL_LINE_SEPERATOR, followed by the rest
		// of the content.
		StringBuilder headerBuf = new StringBuilder();
		headerBuf.append(DEF_LEADING_CHARSET_INDICATOR);
		headerBuf.append(charSetName).append(LOCAL_LINE_SEPERATOR);
		headerBuf.append(defContent);

		return headerBuf.toString();
	}
}
