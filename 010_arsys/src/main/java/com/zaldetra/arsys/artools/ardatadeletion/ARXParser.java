package com.zaldetra.arsys.artools.ardatadeletion;

import com.zaldetra.arsys.artools.ARToolsException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser for AR export (ARX) files. Collects the form name, field names, field
 * IDs, data types and data rows of every form found in the file.
 */
public class ARXParser {
	/**
	 * Tags are matched with startsWith at the start of a line. parseLine expects the tag and one
	 * separator char before the first value.
	 */
	public final static String SCHEMA_TAG = "SCHEMA";
	public final static String CHARSET_TAG = "CHAR-SET";
	public final static String FIELDS_TAG = "FIELDS";
	public final static String FLDID_TAG = "FLD-ID";
	public final static String DATA_TAG = "DATA";
	public final static String DTYPES_TAG = "DTYPES";
	public static String lineSeparator = null;

	private List<ARXDataCollector> arxDataInfo = null;
	private String fileName = null;

	// UTF byte order marks
	protected static final byte[] UTF8_BOM = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
	protected static final byte[] UTF16BE_BOM = new byte[] { (byte) 0xFE, (byte) 0xFF };
	protected static final byte[] UTF16LE_BOM = new byte[] { (byte) 0xFF, (byte) 0xFE };

	public ARXParser(final String fileName) {
		this.fileName = fileName;
		arxDataInfo = new ArrayList<ARXDataCollector>();
	}

	/**
	 * Method to parse the line in Data Section of ARX file. Escaped quotes are
	 * unescaped, escaped backslashes are kept as they are.
	 */
	private List<String> parseDataSection(final String row, final int lineNoInFile) {
		return parseLine(DATA_TAG, row, lineNoInFile);
	}

	/**
	 * Splits a section line into its values. Values are delimited by spaces
	 * and may be enclosed in double quotes.
	 */
	private List<String> parseLine(final String tag, final String row, final int lineNoInFile) {
		int i, edOfRow;
		boolean inQuote;
		char ch, prevCh;
		char prevPrevCh, prevPrevPrevCh;
		final String PARSER_QUOTE = "\"";
		StringBuilder sb = null;
		List<String> parsedData = null;
		final char PARSER_DELIM = ' ';// empty SPACE
		boolean markVal;

		// ch starts as a space, so the first pass acts as a delimiter and appends nothing. The
		// char read at index i is handled on the next pass, which is why the loop runs to edOfRow
		// inclusive.
		ch = prevCh = prevPrevCh = prevPrevPrevCh = ' '; // END char
		parsedData = new ArrayList<String>();
		sb = new StringBuilder();
		markVal = inQuote = false;

		// Skips the tag and the separator after it, e.g. "DATA " gives 5. A row no longer than
		// that yields an empty list.
		i = tag.length() + 1;
		edOfRow = row.length();
		// s stays null while the current char belongs to the value
		String s;

		for (; i <= edOfRow; i++) {
			s = null;
			// An opening quote is dropped and starts a value. A closing quote is dropped and sets
			// markVal, so the value ends at the next space. A quote right after a single backslash
			// stays in the value and is unescaped when the value is emitted.
			if (PARSER_QUOTE.charAt(0) == ch) {
				if (!inQuote) {
					inQuote = true;
					s = "";
					markVal = false;
				} else {
					if (prevCh == '\\') {
						if (prevPrevCh == '\\') {
							if (prevPrevPrevCh == '\\') {
								// Three or more backslashes precede the quote, so count the run
								// back from the char before it (ch sits at index i-1). An even
								// count, e.g. four, means the backslashes escape each other and
								// the quote closes the value. An odd count keeps the quote.
								int escapedCharCount = 0;
								int j = i - 2;

								char tmp = row.charAt(j);
								while (tmp == '\\') {
									escapedCharCount++;
									tmp = row.charAt(--j);
								}

								if (escapedCharCount % 2 == 0) {
									// even number of backslashes, so the
									// quote itself is not escaped
									markVal = true;
									s = "";
								}
							} else {
								// Exactly two backslashes escape each other, so the quote closes
								// the value.
								s = "";
								markVal = true;
							}
						}
					} else {
						s = "";
						markVal = true;
					}
				}
			}// quote handling
			else if (PARSER_DELIM == ch) { // end of value unless inside an open quote
				// Only a non-empty builder is emitted, so runs of spaces outside quotes yield no
				// empty values.
				if (!inQuote) {
					if (sb.length() > 0) {
						// DATA values keep doubled backslashes. Other sections also turn a doubled
						// backslash into one, after the quotes are unescaped.
						if (tag.equals(DATA_TAG))
							parsedData.add(sb.toString().replace("\\\"", "\""));
						else
							parsedData.add(sb.toString().replace("\\\"", "\"").replace("\\\\", "\\"));

					}
					sb = new StringBuilder();
					markVal = inQuote = false;
					s = "";
				} else {
					// An empty builder is emitted too, so a quoted "" yields an empty value,
					// unlike a bare gap. A space before the closing quote stays in the value.
					if (markVal) {
						if (tag.equals(DATA_TAG))
							parsedData.add(sb.toString().replace("\\\"", "\""));
						else
							parsedData.add(sb.toString().replace("\\\"", "\"").replace("\\\\", "\\"));
						sb = new StringBuilder();
						markVal = inQuote = false;
						s = "";
					}
				}
			}

			if (s == null) {
				sb.append(ch);
			}

			prevPrevPrevCh = prevPrevCh;
			prevPrevCh = prevCh;
			prevCh = ch;

			// On the last pass, ch is the row's final char. If that char is a space, the value was
			// already emitted by the delimiter branch.
			if (i == edOfRow) {
				if (ch != ' ') {
					if (tag.equals(DATA_TAG))
						parsedData.add(sb.toString().replace("\\\"", "\""));
					else
						parsedData.add(sb.toString().replace("\\\"", "\"").replace("\\\\", "\\"));
				}
			} else {
				ch = row.charAt(i);
			}

		}// end line parsing
		return parsedData;
	}

	/**
	 * Method to parse the line in FIELD Section of ARX file.
	 */
	private List<String> parseFieldSection(final String row, final int lineNoInFile) {
		return parseLine(FIELDS_TAG, row, lineNoInFile);
	}

	/**
	 * Method to parse the line in FLD-ID Section of ARX file.
	 */
	private List<String> parseFldIDSection(final String row, final int lineNoInFile) {
		return parseLine(FLDID_TAG, row, lineNoInFile);
	}

	/**
	 * Method to parse the line in CharSet Section of ARX file.
	 */
	private List<String> parseCharSetSection(final String row, final int lineNoInFile) {
		return parseLine(CHARSET_TAG, row, lineNoInFile);
	}

	/**
	 * Method to parse the line in SCHEMA Section of ARX file.
	 */
	private List<String> parseSchemaSection(final String row, final int lineNoInFile) {
		return parseLine(SCHEMA_TAG, row, lineNoInFile);
	}

	/**
	 * Method to parse the line in DTypes Section of ARX file.
	 */
	private List<String> parseDTypesSection(final String row, final int lineNoInFile) {
		return parseLine(DTYPES_TAG, row, lineNoInFile);
	}

	/**
	 * If charset is null, the first line is read to find a CHAR-SET value and the file is reopened
	 * with it. If charset is empty, only a UTF-8 byte order mark is checked for, otherwise the
	 * platform default is used. Any other charset is used as given. The returned reader always
	 * starts at the first byte of the file, past a detected UTF-8 byte order mark.
	 */
	private BufferedReader openFile(final String fileName, String charset) throws IOException {

		FileInputStream fis = new FileInputStream(fileName);
		InputStreamReader isr = null;
		BufferedReader reader = null;

		try {
			if (charset != null && charset.length() > 0) {
				isr = new InputStreamReader(fis, charset);
			} else {
				byte[] bom = new byte[3];

				// detect a UTF-8 byte order mark
				if (fis.read(bom) != -1) {
					if (bom[0] == UTF8_BOM[0] && bom[1] == UTF8_BOM[1] && bom[2] == UTF8_BOM[2]) {
						// The three probed bytes are consumed, so the stream is reopened. The mark
						// is then decoded as a leading U+FEFF char, which is skipped.
						fis.close(); // close the stream and reload it.
						fis = new FileInputStream(fileName);
						isr = new InputStreamReader(fis, "utf-8");
						isr.skip(1);
					} else {
						fis.close(); // close the stream and reload it.
						fis = new FileInputStream(fileName);
						isr = new InputStreamReader(fis);
					}
				}
			}

			reader = new BufferedReader(isr);

			if (charset != null) {
				return reader;
			} else {
				String row = reader.readLine();
				if (row != null) {
					// contains is used rather than startsWith, so a leading byte order mark char
					// does not hide the tag. The first value is the charset name, e.g. "CHAR-SET
					// UTF-8" gives "UTF-8".
					if (row.contains(CHARSET_TAG)) {
						charset = parseCharSetSection(row, 0).get(0);
						reader.close();
						return openFile(fileName, charset);
					}
				}
				reader.close();
				// An empty charset returns at the check above, so this recursion ends after one
				// more open.
				return openFile(fileName, "");
			}

		} catch (IOException e) {
			if (fis != null) {
				fis.close();
			}
			if (isr != null) {
				isr.close();
			}
			if (reader != null) {
				reader.close();
			}
			throw e;
		}
	}

	/**
	 * Groups lines per form. FIELDS, FLD-ID and DTYPES replace the current lists, DATA rows go
	 * into the current collector, and a SCHEMA line closes the previous form. Any failure,
	 * including I/O, is rethrown as ARToolsException naming the file.
	 */
	public void parseFile() throws ARToolsException {
		BufferedReader reader = null;
		String row = null;

		int lineNumber = 0;

		String schema = null;
		String previousSchema = null;
		List<String> fields = null;
		List<String> fldids = null;
		List<String> dTypes = null;
		ARXDataCollector arxDataCollector = new ARXDataCollector();

		try {
			reader = openFile(fileName, null);

			for (; (row = reader.readLine()) != null;) {
				lineNumber++;
				if (row.startsWith(SCHEMA_TAG)) {
					List<String> parsedCols = parseSchemaSection(row, lineNumber);
					if (parsedCols != null && parsedCols.size() > 0)
						schema = parsedCols.get(0);

					if (previousSchema == null)
						previousSchema = schema;

					// The previous form is stored only once all three header lists were seen.
					// Otherwise its collector keeps gathering rows under the earlier name.
					// previousSchema holds that name because schema already holds the new one.
					if ((schema != null) && (fields != null) && (fldids != null) && (dTypes != null)) {
						arxDataCollector.setFormName(previousSchema);
						arxDataCollector.setFieldIDs(fldids);
						arxDataCollector.setFieldNames(fields);
						arxDataCollector.setFieldTypes(dTypes);
						arxDataInfo.add(arxDataCollector);
						arxDataCollector = new ARXDataCollector();
						previousSchema = schema;
						fields = null;
						fldids = null;
						dTypes = null;
					}
				}

				if (row.startsWith(FIELDS_TAG)) {
					fields = parseFieldSection(row, lineNumber);
				}

				if (row.startsWith(FLDID_TAG)) {
					fldids = parseFldIDSection(row, lineNumber);
				}

				if (row.startsWith(DTYPES_TAG)) {
					dTypes = parseDTypesSection(row, lineNumber);
				}

				if (row.startsWith(DATA_TAG)) {
					List<String> d = parseDataSection(row, lineNumber);
					if (arxDataCollector == null)
						throw new ARToolsException(ARDataDeletionMessages.DELETION_ERROR_CORRUPT_ARX.toDefMsg());
					arxDataCollector.insertData(d);
				}
			}

			// The last collector is always added, even for a file with no SCHEMA line, where its
			// name and lists stay null.
			arxDataCollector.setFormName(previousSchema);
			arxDataCollector.setFieldIDs(fldids);
			arxDataCollector.setFieldNames(fields);
			arxDataCollector.setFieldTypes(dTypes);
			arxDataInfo.add(arxDataCollector);

		} catch (Exception e) {
			throw new ARToolsException(MessageFormat
					.format(ARDataDeletionMessages.DELETION_ERROR_IN_ARX_PARSING.toDefMsg(), fileName), e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ioX) {
			}
			row = null;
			fields = fldids = dTypes = null;
			arxDataCollector = null;
		}
	}

	public List<ARXDataCollector> getArxDataInfo() {
		return arxDataInfo;
	}

	/**
	 * After this call, getArxDataInfo returns null.
	 */
	public void clear() {
		if (arxDataInfo != null) {
			for (ARXDataCollector c : arxDataInfo) {
				c.clear();
			}
			arxDataInfo.clear();
		}
		arxDataInfo = null;
		fileName = null;
	}
}
