package com.zaldetra.arsys.server.domain.imports.data.arx;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.data.Parser;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for AR Exchange files.
 */
public class ARXParser extends Parser {

	/**
	 * Logger for this class.
	 */
	private static Logger logger = LoggerFactory.getLogger(ARXParser.class);

	public static final String SCHEMA_TAG = "SCHEMA";
	public static final String CHARSET_TAG = "CHAR-SET";
	public static final String FIELDS_TAG = "FIELDS";
	public static final String FLDID_TAG = "FLD-ID";
	public static final String DATA_TAG = "DATA";
	public static final String DTYPES_TAG = "DTYPES";

	public static final String DTYPE_INT = "INTEGER";
	public static final String DTYPE_REAL = "REAL";
	public static final String DTYPE_CHAR = "CHAR";
	public static final String DTYPE_DIAR = "DIARY";
	public static final String DTYPE_ENUM = "ENUM";
	public static final String DTYPE_TIME = "TIME";
	public static final String DTYPE_TIME_OF_DAY = "TIMEOFDAY";
	public static final String DTYPE_DECIMAL = "DECIMAL";
	public static final String DTYPE_DATE = "DATE";
	public static final String DTYPE_CURRENCY = "CURRENCY";
	public static final String DTYPE_ATTACH = "ATTACH";

	/**
	 * Parses a <code>DATA</code> section of an ARX document.
	 * 
	 * @param line
	 *            A tokenized string that should start with <code>DATA</code>.
	 * @return A list of strings representing the value of each token.
	 */
	public List<String> parseDataSection(String line, int lineNumber)
			throws ARImportException {
		return parseLine(DATA_TAG, line, lineNumber);
	}

	/**
	 * Retrieves the children tokens of a tokenized parent element, which has a
	 * tag provided by tag parameter.
	 * 
	 * @param tag
	 *            Tag to look for, i.e., <code>DATA</code> or
	 *            <code>FIELDS</code>.
	 * @param line
	 *            Tokenized string to process.
	 * @return A list containing the values of each child token in the parent
	 *         element.
	 * @throws ARImportException
	 *             if a parsing error occurs.
	 */
	private List<String> parseLine(String tag, String line, int lineNumber)
			throws ARImportException {
		if (tag == null) {
			throw new ARImportException("Line tag was not supplied.");
		}

		char currentChar = ' ';
		List<String> result = new ArrayList<String>();
		StringBuilder currentToken = new StringBuilder();
		boolean startQuote = false;
		boolean endquote = false;
		int bufferLength = line.length();

		// Parsing starts one past the tag, so the tag and the single character after it are
		// skipped. Each pass handles the character read on the previous pass. That is why the loop
		// runs up to bufferLength inclusive and currentChar starts as a space. For example, a line
		// of just "DATA" gives no passes and an empty list.
		for (int index = tag.length() + 1; index <= bufferLength; ++index) {
			boolean addToToken = true;

			if (currentChar == '"') {
				if (startQuote) {
					int numBackSlash = 0;
					// A quote closes the token only when an even number of backslashes comes
					// before it. With an odd count the quote is escaped and kept, so the quoted
					// text a\"b yields a"b once unescaped.
					for (int i = currentToken.length() - 1; i >= 0; i--) {
						// count how many backslash character this string has at
						// its end
						if (currentToken.charAt(i) != '\\')
							break;
						numBackSlash++;
					}

					if (numBackSlash % 2 == 0) {
						endquote = true;
						addToToken = false;
					}
				} else {
					startQuote = true;
					addToToken = false;
					endquote = false;
				}
			}

			if (currentChar == ' ') {
				if (!startQuote) {
					// Outside quotes only a non-empty buffer is emitted, so repeated spaces
					// produce no empty tokens.
					if (currentToken.length() > 0) {
						String str = currentToken.toString()
								.replace("\\\"", "\"").replace("\\\\", "\\");
						result.add(str);
					}
					currentToken = new StringBuilder();
					addToToken = false;
					startQuote = false;
					endquote = false;
				} else if (endquote) {
					String str = currentToken.toString()
							.replace("\\\"", "\"").replace("\\\\", "\\");
					result.add(str);
					currentToken = new StringBuilder();
					addToToken = false;
					startQuote = false;
					endquote = false;
				}
			}

			if (addToToken) {
				currentToken.append(currentChar);
			}
			// need to look at last character
			if (index != bufferLength) {
				currentChar = line.charAt(index);
			} else {
				// On the final pass the remaining token is flushed unless the line ended in a
				// space. A closing quote at the end of the line is flushed here.
				if (currentChar != ' ') {
					result.add(currentToken.toString().replace("\\\"", "\"")
							.replace("\\\\", "\\"));
				}
			}
		}

		return result;
	}

	/**
	 * Parses a <code>FIELDS</code> section of an ARX document.
	 * 
	 * @param line
	 *            A tokenized string that should start with
	 *            <code>FIELDS</code>.
	 * @return A list of string with the values of all the field names.
	 * @throws ARImportException
	 *             if parsing is unsuccessful.
	 */
	public List<String> parseFieldSection(String line, int lineNumber)
			throws ARImportException {
		if (line.startsWith(FIELDS_TAG) == false) {
			throw new ARImportException(
					"String provided is not a FIELDS element.");
		}

		return parseLine(FIELDS_TAG, line, lineNumber);
	}

	/**
	 * Parses an <code>FLD-ID</code> section of an ARX document.
	 * 
	 * @param line
	 *            A tokenized string that should start with
	 *            <code>FLD-ID</code>.
	 * @return A list of <code>String</code> with the values of each ID found.
	 */
	public List<String> parseFldIDSection(String line, int lineNumber)
			throws ARImportException {
		if (line.startsWith(FLDID_TAG) == false) {
			throw new ARImportException(
					"String provided is not a FLD-ID element.");
		}

		return parseLine(FLDID_TAG, line, lineNumber);
	}

	/**
	 * Parses a <code>CHAR-SET</code> element in an ARX file.
	 * 
	 * @param line
	 *            A tokenized string that should start with
	 *            <code>CHAR-SET</code>.
	 * @return List of <code>String</code>s with the values of each child.
	 * @throws ARImportException
	 *             if a parsing problem occurs.
	 */
	public List<String> parseCharSetSection(String line, int lineNumber)
			throws ARImportException {
		if (line.startsWith(CHARSET_TAG) == false) {
			throw new ARImportException(
					"String provided is not a CHAR-SET element.");
		}

		return parseLine(CHARSET_TAG, line, lineNumber);
	}

	/**
	 * Parses a <code>SCHEMA</code> element in an ARX file.
	 * 
	 * @param line
	 *            A tokenized string that should start with
	 *            <code>SCHEMA</code>.
	 * @return List of <code>String</code>s with the values of each child.
	 */
	public List<String> parseSchemaSection(String line, int lineNumber)
			throws ARImportException {
		if (line.startsWith(SCHEMA_TAG) == false) {
			throw new ARImportException(
					"String provided is not a SCHEMA element.");
		}

		return parseLine(SCHEMA_TAG, line, lineNumber);
	}

	/**
	 * Parses a <code>DTYPES</code> element in an ARX file, returning list of
	 * data type identifiers.
	 * 
	 * @param line
	 *            A tokenized string that should start with
	 *            <code>DTYPES</code>.
	 * @return List of <code>String</code> identifiers.
	 */
	public List<String> parseDTypesSection(String line, int lineNumber)
			throws ARImportException {
		if (line.startsWith(DTYPES_TAG) == false) {
			throw new ARImportException(
					"String provided is not a DTYPES element.");
		}

		return parseLine(DTYPES_TAG, line, lineNumber);

	}

	/**
	 * Returns one FormInformation per form, built once a SCHEMA name and FIELDS, FLD-ID and DTYPES
	 * lines have all been seen. Each following DATA line adds one to that form's record count.
	 */
	public List<FormInformation> extractFormInformation(String fileName,
			boolean firstOnly) throws ARImportException, IOException {
		List<FormInformation> result = new ArrayList<FormInformation>();
		if (logger.isTraceEnabled()) {
			logger.trace("Extracting form information from file");
		}
		String formName = null;
		List<String> nameTokens = null;
		List<String> idTokens = null;
		List<String> typeTokens = null;
		FormInformation formInfo = null;

		int lineNumber = 0;

		BufferedReader fileReader = null;

		try {
			fileReader = openFileReader(fileName, null);

			String line = null;
			while ((line = fileReader.readLine()) != null) {
				++lineNumber;

				// schema
				if (line.startsWith(SCHEMA_TAG)) {
					// A second SCHEMA that arrives before the previous form's FIELDS, FLD-ID and
					// DTYPES were all seen ends the scan with an exception.
					if (formName != null) {
						// this signals that there was a missing section in
						// the schema
						// definition, or something went wrong with the file
						throw new ARImportException(
								"There was a problem parsing the form information for form "
										+ formName);
					}

					// Clearing formInfo stops DATA lines after a new SCHEMA from being counted
					// against the previous form while the new header is incomplete.
					formInfo = null;
					List<String> tokens = parseSchemaSection(line, lineNumber);
					if (tokens != null && tokens.size() > 0) {
						formName = tokens.get(0);
					}
				}
				// fields
				if (line.startsWith(FIELDS_TAG)) {
					nameTokens = parseFieldSection(line, lineNumber);
				}
				// ids
				if (line.startsWith(FLDID_TAG)) {
					idTokens = parseFldIDSection(line, lineNumber);
				}
				// data types
				if (line.startsWith(DTYPES_TAG)) {
					typeTokens = parseDTypesSection(line, lineNumber);
				}
				// data
				if (line.startsWith(DATA_TAG)) {
					// DATA lines seen before the first complete header are not counted.
					if (formInfo != null) {
						formInfo.setFileRecords(formInfo.getFileRecords() + 1);
					}
				}

				// Once all four parts are present the form is built and the parts are reset. This
				// lets the next SCHEMA start a new form without tripping the check above.
				if (formName != null && nameTokens != null && idTokens != null
						&& typeTokens != null) {
					formInfo = generateFormInformation(formName, nameTokens,
							idTokens, typeTokens);
					result.add(formInfo);
					formName = null;
					nameTokens = null;
					idTokens = null;
					typeTokens = null;
				}
			}

		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format(
						"Exception encountered while parsing ARX file: {0}",
						e.getMessage()));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Exception encountered while parsing ARX file:", e);
			}
			throw e;
		} finally {
			closeFileReader(fileReader);
		}
		return result;

	}

	/**
	 * Generates a FormInformation instance from the values found in an ARX file
	 * and provided as parameters.
	 * 
	 * @param formName
	 *            Name of form.
	 * @param nameTokens
	 *            List of field names.
	 * @param idTokens
	 *            List of field IDs.
	 * @param typeTokens
	 *            List of field data types.
	 * @return An initialized FormInformation object.
	 * @throws ARImportException
	 *             If an error occurs generating the form definition.
	 */
	private FormInformation generateFormInformation(String formName,
			List<String> nameTokens, List<String> idTokens,
			List<String> typeTokens) throws ARImportException {
		// All three lists must have the same size, because position i in each list describes the
		// same field.
		if (nameTokens.size() != idTokens.size()
				|| nameTokens.size() != typeTokens.size()
				|| idTokens.size() != typeTokens.size()) {
			// every field must have a name, a type and an ID
			throw new ARImportException(
					"Field token counts do not match. This might be due to a corrupted file");
		}

		FormInformation formInfo = new FormInformation();
		formInfo.setName(formName);

		for (int index = 0; index < idTokens.size(); index++) {
			String idString = idTokens.get(index);
			String nameString = nameTokens.get(index);
			String typeString = typeTokens.get(index);

			FieldInformation fieldInfo = new FieldInformation();
			// A non-numeric ID throws NumberFormatException, which is not an ARImportException.
			fieldInfo.setFieldId(Integer.parseInt(idString));
			fieldInfo.setName(nameString);
			fieldInfo.setDataType(typeString);
			// Records the field's position in the header lists.
			fieldInfo.setTokenIndex(index);

			// Fields are keyed by ID, so a repeated ID leaves only the later field if the map
			// holds one entry per key.
			formInfo.getFields().put(fieldInfo.getFieldId(), fieldInfo);
		}

		return formInfo;
	}

	/**
	 * This method opens a buffered reader for the specified file, using the
	 * specified character encoding. In case that the charset provided is
	 * empty, the default encoding is used. If the charset is null, the first
	 * line of the file is checked for a CHAR-SET section, and the file is
	 * re-opened with that charset or with the default encoding.
	 * 
	 * @param fileName
	 *            The name of the file to open a reader.
	 * @param charSet
	 *            The charset to use.
	 * @return A BufferedReader.
	 * @throws IOException
	 *             if an I/O error occurs.
	 * @throws ARImportException
	 *             if a problem parsing CHAR-SET occurs.
	 */
	@Override
	public BufferedReader openFileReader(String fileName, String charSet)
			throws IOException, ARImportException {
		BufferedReader fileReader = null;
		try {
			// Null means the encoding is detected from the file. Empty means the platform default
			// encoding with no detection. Anything else is used as the encoding name.
			if (charSet != null && charSet.length() > 0) {
				fileReader = new BufferedReader(new InputStreamReader(
						new FileInputStream(fileName), charSet));
			} else {
				fileReader = new BufferedReader(
						new InputStreamReader(new FileInputStream(fileName)));
			}

			// a charset was supplied, so there is no need to look for a
			// CHAR-SET section
			if (charSet != null) {
				return fileReader;
			}

			// The first line is read in the platform default encoding only to look for CHAR-SET.
			// The file is then reopened, so callers read from the start in the declared encoding
			// and see the CHAR-SET line again. The recursive call always passes a non-null
			// charset, so it recurses at most once.
			String line = fileReader.readLine();
			if (line != null && line.startsWith(ARXParser.CHARSET_TAG)) {
				List<String> tokens = parseCharSetSection(line, 0);
				// A CHAR-SET line with no value leaves the token list empty, and this get throws
				// IndexOutOfBoundsException.
				String localCharSet = tokens.get(0);
				fileReader.close();
				return openFileReader(fileName, localCharSet);
			} else {
				fileReader.close();
				return openFileReader(fileName, "");
			}
		} catch (IOException e) {
			// The reader is closed before rethrowing. The new exception keeps only the message,
			// not the cause or the exception subtype.
			closeFileReader(fileReader);
			throw new IOException(e.getMessage());
		} catch (ARImportException e) {
			closeFileReader(fileReader);
			throw new ARImportException(e.getMessage());
		}
	}

	/**
	 * Streams the file as events: 0 with the form once its header is complete, 1 per DATA line
	 * with its tokens and raw text, and 2 at the end.
	 */
	public void parseFile(String fileName) throws ARImportException,
			IOException, ARException {
		String formName = null;
		List<String> nameTokens = null;
		List<String> idTokens = null;
		List<String> typeTokens = null;

		int lineNumber = 0;

		BufferedReader fileReader = null;

		try {

			fileReader = openFileReader(fileName, null);
			String line = fileReader.readLine();
			// The abort flag is re-read on every line, so an abort stops parsing at the next line.
			// If copy-to-log is set, the remaining lines are still read.
			while (line != null && (!isAbort() || (isAbort() && isCopyToLog()))) {

				++lineNumber;

				if (isAbort() && isCopyToLog()) {
					// once aborted, the remaining lines are only passed on
					// so that they can be copied to the log
					fireEvent(new ParseEvent(1, null, line));
				} else {
					// schema
					if (line.startsWith(SCHEMA_TAG)) {
						if (formName != null) {
							// this signals that there was a missing section in
							// the schema
							// definition, or something went wrong with the file
							throw new ARImportException(
									"There was a problem parsing the form information for form "
											+ formName);
						}

						List<String> tokens = parseSchemaSection(line,
								lineNumber);
						if (tokens != null && tokens.size() > 0) {
							formName = tokens.get(0);
						}
					}
					// fields
					if (line.startsWith(FIELDS_TAG)) {
						nameTokens = parseFieldSection(line, lineNumber);
					}
					// ids
					if (line.startsWith(FLDID_TAG)) {
						idTokens = parseFldIDSection(line, lineNumber);
					}
					// data types
					if (line.startsWith(DTYPES_TAG)) {
						typeTokens = parseDTypesSection(line, lineNumber);
					}

					// form info
					if (formName != null && nameTokens != null
							&& idTokens != null && typeTokens != null) {
						FormInformation currentForm = generateFormInformation(
								formName, nameTokens, idTokens, typeTokens);
						// firing the start event with the form
						// definition
						fireEvent(new ParseEvent(0, currentForm));

						formName = null;
						nameTokens = null;
						idTokens = null;
						typeTokens = null;
					}

					// Unlike extractFormInformation, DATA lines are passed on even before any form
					// header has been fired.
					if (line.startsWith(DATA_TAG)) {
						List<String> dataTokens = parseDataSection(line,
								lineNumber);
						fireEvent(new ParseEvent(1, dataTokens, line));
					}
				}
				line = fileReader.readLine();
			}

			// Not reached when an IOException ends the loop, because that exception is logged and
			// rethrown below.
			fireEvent(new ParseEvent(2));

		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format(
						"Exception encountered while parsing ARX file: {0}",
						e.getMessage()));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Exception encountered while parsing ARX file:", e);
			}
			throw e;
		} finally {
			closeFileReader(fileReader);
		}
	}
}
