package com.zaldetra.arsys.apiext.data.arx;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.FieldInformation;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportErrors;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.ParseEvent;
import com.zaldetra.arsys.apiext.data.Parser;
import com.zaldetra.arsys.apiext.data.ThreadLocalStorage;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 *ARXParser is a parser class to parse a .arx file and created needed Objects
 *on the basis of sections given below 
 *
 *It is intend to parse files with ARX information and return a list of Strings known as tokens. 
 *One of the more common variations on the ARX standard is the inclusion of unescaped backslashes in the
 *data being parsed. In order to get around problems caused by the presence of unescaped backslashes, the
 *parser itself has some handling within to determine if a backslash is indeed escaping a quote.
 *The content can either be read line-by-line through the reader returned by openFile(), or parsed as a
 *whole through the parseFile() method, which reports its results as events.
 *
 *This parser class has exposed following methods:
 *	1.parseDataSection 
 *	2.parseFieldSection 
 *	3.parseFldIDSection 
 *	4.parseCharSetSection 
 *	5.parseSchemaSection 
 *	6.parseDTypesSection
 *	7.extractFormInformation 
 *	8.openFile 
 *	9.parseFile
 **/
public class ARXParser extends Parser {

    // Tags used in the ARX file.
    /**
     * Schema Tag
     */
    public final static String SCHEMA_TAG = "SCHEMA";

    /**
     * Char Set Tag
     */
    public final static String CHARSET_TAG = "CHAR-SET";

    /**
     * Field Tag
     */
    public final static String FIELDS_TAG = "FIELDS";

    /**
     * Field Id Tag
     */
    public final static String FLDID_TAG = "FLD-ID";

    /**
     * Data Tag
     */
    public final static String DATA_TAG = "DATA";

    /**
     * DataTypes Tag
     */
    public final static String DTYPES_TAG = "DTYPES";

    /**
     *Data Type Int
     */
    public final static String DTYPE_INT = "INTEGER";
  
    /**
     * DataType Real
     */
    public final static String DTYPE_REAL = "REAL";
 
    /**
     * DataType Char
     */
    public final static String DTYPE_CHAR = "CHAR";
  
    /**
     * DataType Diar
     */
    public final static String DTYPE_DIAR = "DIARY";
   
    /**
     * DataType Enum
     */
    public final static String DTYPE_ENUM = "ENUM";
    
    /**
     * DataType Time
     */
    public final static String DTYPE_TIME = "TIME";
    
    /**
     * DataType TimeOfDay 
     */
    public final static String DTYPE_TIME_OF_DAY = "TIMEOFDAY";
    
    /**
     * DataType Decimal
     */
    public final static String DTYPE_DECIMAL = "DECIMAL";
   
    /**
     * DataType Date
     */
    public final static String DTYPE_DATE = "DATE";
   
    /**
     *	DataType Currency
     */
    public final static String DTYPE_CURRENCY = "CURRENCY";
    
    /**
     *dataType Attach 
     */
    public final static String DTYPE_ATTACH = "ATTACH";

    /**
     * <p>Line separator; {@code null} unless set from outside.</p>
     */
    public static String lineSeparator = null;

    /**
     * Parse a line in the ARX file corresponding to the DATA section. <p> <p>Data is represented as a string
     * with double quotes ({@code "}) surrounding a value and values separated by whitespace.</p>
     * This method of parsing data will result in tokens with spaces maintained. The parsed tokens are stored in
     * an {@code ArrayList} which is returned.
     *
     * @param line string with data from the ARX file.
     * @param i    the line number in the ARX file.
     * @return the list of tokens.
     * @throws ARImportException when the arx file is corrupted.
     */
    public List<String> parseDataSection(final String line, int i) throws ARImportException {
        // There is no tag check here. The first DATA_TAG length + 1 characters are skipped
        // whatever they are.
        return tokenizeLine(DATA_TAG, line, i);
    }

    /**
     * Method to parse the {@code line}.
     *
     * @param lineTagged the specific tag defining which section of the ARX file this is.
     * @param line       the line.
     * @param i          the line number in the ARX file (not used for tokenizing).
     * @return the list of tokens.
     * @throws ARImportException when the arx file is corrupted.
     */
    private List<String> tokenizeLine(String lineTagged, String line, int i) throws ARImportException {
        if (lineTagged == null) {
            throw new ARImportException("Line tag was not supplied.");
        }
        // Starting c as a space makes the first pass do nothing. After that the read jumps to
        // index tagLength + 1, so the single separator after the tag is never examined. A line of
        // at most tagLength + 1 characters gives an empty list.
        char c = ' ';
        char lastC = ' ';
        char lastLastC = ' ';
        char lastLastLastC = ' ';
        List<String> tokens = new ArrayList<String>();
        StringBuilder token = new StringBuilder();
        boolean insideToken = false;
        boolean readyForSpace = false;
        boolean appendChar;
        // Skip the tag and the separator after it, then walk the rest of the line character by character
        for (int pos = lineTagged.length() + 1; pos <= line.length(); pos++) {
            appendChar = true;
            // Each pass handles c, the character read on the previous pass at pos - 1. A quote
            // outside a value opens one and is dropped. A closing quote is also dropped, but it
            // only arms readyForSpace, so the value ends at the next space rather than at the
            // quote.
            if (c == '"') {
                if (!insideToken) {
                    insideToken = true;
                    appendChar = false;
                    readyForSpace = false;
                } else if (lastC == '\\') {
                    // A quote preceded by backslashes closes the value only when those backslashes
                    // pair up among themselves. With one backslash the quote is escaped and stays
                    // in the token. With exactly two, the pair is an escaped backslash and the
                    // quote closes the value.
                    if (lastLastC == '\\') {
                        if (lastLastLastC == '\\') {
                            // With three or more, count the whole run of backslashes ending just
                            // before the quote, starting at pos - 2, the index of the character
                            // before c. An even count closes the value and an odd count keeps the
                            // quote. For example a\\\" (three) keeps the quote, while a\\\\"
                            // (four) closes. The walk stops at the opening quote at the latest,
                            // since insideToken means one was already seen on this line.
                            int numOfBackslashes = 0;
                            int index = pos - 2;
                            char slash = line.charAt(index);
                            while (slash == '\\') {
                                numOfBackslashes++;
                                index--;
                                slash = line.charAt(index);
                            }
                            if (numOfBackslashes % 2 == 0) {
                                readyForSpace = true;
                                appendChar = false;
                            }
                        } else {
                            readyForSpace = true;
                            appendChar = false;
                        }
                    }
                } else {
                    readyForSpace = true;
                    appendChar = false;
                }
            }
            // Outside quotes, a space ends an unquoted value such as a bare number. A run of
            // spaces adds nothing because the token is still empty.
            if (c == ' ') {
                if (!insideToken) {
                    if (token.length() > 0) {
                        // DATA values only turn \" into ". Backslashes are kept as written, so
                        // C:\path stays C:\path. Other sections also collapse \\ to \, after the
                        // quote step: a\\\"b becomes a\\"b, then a\"b.
                        if (lineTagged.equals(DATA_TAG)) {
                            tokens.add(token.toString().replace("\\\"", "\""));
                        } else {
                            tokens.add(token.toString().replace("\\\"", "\"").replace("\\\\", "\\"));
                        }
                    }
                    token = new StringBuilder();
                    appendChar = false;
                    insideToken = false;
                    readyForSpace = false;
                } else {
                    // Inside quotes, a space before the closing quote is part of the value. After
                    // the closing quote, the space ends the value.
                    if (readyForSpace) {
                        if (lineTagged.equals(DATA_TAG)) {
                            tokens.add(token.toString().replace("\\\"", "\""));
                        } else {
                            tokens.add(token.toString().replace("\\\"", "\"").replace("\\\\", "\\"));
                        }
                        token = new StringBuilder();
                        appendChar = false;
                        insideToken = false;
                        readyForSpace = false;
                    }
                }
            }
            if (appendChar) {
                token.append(c);
            }
            lastLastLastC = lastLastC;
            lastLastC = lastC;
            lastC = c;
            // On the final pass pos equals line.length() and c still holds the last character. The
            // pending value is flushed unless that character is a space, which has already flushed
            // it. A line ending inside an open quote still yields the partial value, as long as
            // its last character is not a space.
            if (pos != line.length()) {
                c = line.charAt(pos);
            } else {
                // Handle the last value.
                if (c != ' ') {
                    if (lineTagged.equals(DATA_TAG)) {
                        tokens.add(token.toString().replace("\\\"", "\""));
                    } else {
                        tokens.add(token.toString().replace("\\\"", "\"").replace("\\\\", "\\"));
                    }
                }
            }
        }
        return tokens;
    }

    /**
     * Parse a line in the ARX file corresponding to the FIELDS section. <p> Field definitions are represented as
     * a string with double quotes ({@code "}) surrounding the definition and definitions separated by whitespace.</p>
     *
     * @param line string with fields from the ARX file.
     * @param i    line number in the ARX file.
     * @return the list of tokens.
     * @throws ARImportException when the arx file is corrupted.
     */
    public List<String> parseFieldSection(final String line, int i) throws ARImportException {
        // Verify we're dealing with a FIELDS element
        if (!line.startsWith(FIELDS_TAG)) {
            throw new ARImportException("String provided is not a FIELDS element.");
        }
        return tokenizeLine(FIELDS_TAG, line, i);
    }

    /**
     * Parse a line in the file corresponding to the FLD-ID section. <p> Field ID definitions are represented as
     * a string with double quotes ({@code "}) surrounding the definition and definitions separated by whitespace.</p>
     *
     * @param line string with field IDs from the file.
     * @param i    line number in the file.
     * @return the list of tokens.
     * @throws ARImportException thrown if an error parsing the string occurs
     */
    public List<String> parseFldIDSection(final String line, int i) throws ARImportException {
        // Verify we're dealing with a FLD-ID element
        if (!line.startsWith(FLDID_TAG)) {
            throw new ARImportException("String provided is not a FLD-ID element.");
        }
        return tokenizeLine(FLDID_TAG, line, i);
    }

    /**
     * Parse a charset element out of an ARX file. <p> Character sets are represented as a simple string with double
     * quotes ({@code "}) surrounding the set name.</p>
     *
     * @param line string with the character set from the file.
     * @param i    line number in the file.
     * @return the list of tokens.
     * @throws ARImportException thrown if an error parsing the string occurs
     */
    public List<String> parseCharSetSection(final String line, int i) throws ARImportException {
        // Verify we're dealing with a CHAR-SET element
        if (!line.contains(CHARSET_TAG)) {
            // Using contains rather than startsWith also accepts a first line that begins with a
            // decoded UTF-8 BOM. Tokenizing still skips tag length + 1 characters from the start.
            // With one BOM character in front, the first character examined is the separator
            // space, which adds nothing.
            throw new ARImportException("String provided is not a CHAR-SET element.");
        }
        return tokenizeLine(CHARSET_TAG, line, i);
    }

    /**
     * Parse a schema element out of an ARX file. <p> Forms are represented as a simple string with double
     * quotes ({@code "}) surrounding the schema name.</p>
     *
     * @param line string with the schema from the ARX file.
     * @param i    line number in the ARX file.
     * @return the list of tokens.
     * @throws ARImportException when the arx file is corrupted.
     */
    public List<String> parseSchemaSection(final String line, int i) throws ARImportException {
        // Verify we're dealing with a SCHEMA element
        if (!line.startsWith(SCHEMA_TAG)) {
            throw new ARImportException("String provided is not a SCHEMA element.");
        }
        return tokenizeLine(SCHEMA_TAG, line, i);
    }

    /**
     * Parse a line in the file corresponding to the DTYPES section. <p> Field definitions are represented as
     * a string with double quotes ({@code "}) surrounding the definition and definitions separated by whitespace.</p>
     *
     * @param line string with data types from the arx file.
     * @param i    line number in the arx file.
     * @return the list of tokens.
     * @throws ARImportException when the arx file is corrupted.
     */
    public List<String> parseDTypesSection(final String line, int i) throws ARImportException {
        // Verify we're dealing with a DTYPES element
        if (!line.startsWith(DTYPES_TAG)) {
            throw new ARImportException("String provided is not a DTYPES element.");
        }

        return tokenizeLine(DTYPES_TAG, line, i);
    }

    /**
     * Extract the form information from the ARX file. <p> <p>This is an optional method in the parsing process.
     * The forms information can be extracted at file-opening time, so that logic on the content of the file
     * (normally defined by the Form and Field dictionaries) can be performed before parsing the data.</p></p>
     *
     * @param arxFile          the name of the arx file to import.
     * @param includeDataTypes not used by this parser.
     * @return the list of formInformation objects.
     * @throws FileNotFoundException        thrown if the file was not found.
     * @throws UnsupportedEncodingException thrown if the explicitly set character encoding is not supported.
     * @throws ARImportException            when the arx file is corrupted.
     * @throws IOException                  parse error.
     */
    public List<FormInformation> extractFormInformation(String arxFile, boolean includeDataTypes) throws
            FileNotFoundException, UnsupportedEncodingException, ARImportException, IOException {
        final Logger l = ThreadLocalStorage.getLogger();
        List<FormInformation> formInformationList = new ArrayList<FormInformation>();
        if (l.isTraceEnabled()) {
            l.trace(ImportErrors.EXTRACT_FORM_INFO.toDefMsg());
        }
        BufferedReader br = null;
        try {
            br = openFile(arxFile, null);
            String line;
            String schemaName = null;
            List<String> fields = null;
            List<String> fldIDs = null;
            List<String> dTypes = null;
            FormInformation fi = null;
            int lineNumber = 0;
            while ((line = br.readLine()) != null) {
                ++lineNumber;
                if (line.startsWith(SCHEMA_TAG)) {
                    // A SCHEMA line while the previous schema's form is still incomplete is an
                    // error.
                    if (schemaName != null) {
                        throw new ARImportException(
                                ImportErrors.PARSE_ERROR_ON_FORM_INFO.toDefMsg() + schemaName);
                    } else {
                        // fi is cleared at each SCHEMA line. DATA lines that come before the new
                        // form is complete are then counted against no form, not against the
                        // previous one.
                        fi = null;
                        List<String> schema = parseSchemaSection(line, lineNumber);
                        if (schema != null && schema.size() > 0) {
                            schemaName = schema.get(0);
                        }
                    }
                } else if (line.startsWith(FIELDS_TAG)) {
                    fields = parseFieldSection(line, lineNumber);
                } else if (line.startsWith(FLDID_TAG)) {
                    fldIDs = parseFldIDSection(line, lineNumber);
                } else if (line.startsWith(DTYPES_TAG)) {
                    dTypes = parseDTypesSection(line, lineNumber);
                } else if (line.startsWith(DATA_TAG)) {
                    if (fi != null) {
                        // Records are counted only once the form is complete. SCHEMA, FIELDS,
                        // FLD-ID, DTYPES followed by three DATA lines add 3 to that form's count.
                        fi.setFileRecords(fi.getFileRecords() + 1);
                    }
                }
                // Check if we have all we need
                if (schemaName != null && fields != null && fldIDs != null && dTypes != null) {
                    // Yes, we are ready
                    fi = buildFormInformation(schemaName, fields, fldIDs, dTypes);
                    // The completed form is added once. The four parts are then cleared, so a
                    // following SCHEMA starts a new form.
                    formInformationList.add(fi);
                    // Reset variables
                    schemaName = null;
                    fields = null;
                    fldIDs = null;
                    dTypes = null;
                }
            }
        } catch (IOException e) {
            // An IOException is logged and rethrown, like ARImportException and a
            // NumberFormatException from a non-numeric field ID. The reader is still closed.
            l.error(MessageFormat.format(ImportErrors.ERROR_PARSING_ARX_FILE.toDefMsg(), e), e);
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }
        return formInformationList;
    }

    /**
     * Convenience method for building a form information object.
     *
     * @param schemaName schema name.
     * @param fields     the list of fields.
     * @param fldIDs     the list of field ids.
     * @param dTypes     the list of dtypes.
     * @return the populated form information object.
     * @throws ARImportException the form information is invalid.
     */
    private FormInformation buildFormInformation(final String schemaName, final List<String> fields,
                                                 final List<String> fldIDs,
                                                 final List<String> dTypes)
            throws ARImportException {
        // All three lists must have the same length, because entry i of each describes the same
        // field.
        if (!(fields.size() == fldIDs.size() && fields.size() == dTypes.size() && fldIDs.size() == dTypes.size())) {
            throw new ARImportException(ImportErrors.FIELD_COUNT_NOT_MATCHING.toDefMsg());
        } else {

            FormInformation fi = new FormInformation();
            fi.setName(schemaName);

            for (int i = 0; i < fldIDs.size(); i++) {
                String fldIDStr = fldIDs.get(i);
                String fieldName = fields.get(i);
                String dType = dTypes.get(i);

                FieldInformation fieldInfo = new FieldInformation();
                // Field IDs must be decimal integers. Otherwise Integer.parseInt throws
                // NumberFormatException, which is not wrapped in ARImportException.
                fieldInfo.setFieldId(Integer.parseInt(fldIDStr));
                fieldInfo.setName(fieldName);
                fieldInfo.setDataType(dType);
                // Fields are keyed by field ID, so the token index keeps each field's position in
                // the FIELDS list.
                fieldInfo.setTokenIndex(i);

                fi.getFields().put(fieldInfo.getFieldId(), fieldInfo);
            }
            return fi;
        }
    }

    /**
     * Read and return the {@link BufferedReader} wrapping the passed ARX file. The file encoding is determined
     * as follows: <p></p>
     * <ul>
     *     <li>If the passed {@code charSetName} is not {@code null} and not empty, use it.</li>
     *     <li>Otherwise check the first three bytes of the file to see if they match the UTF-8 BOM. If so, interpret
     *     the file according to UTF-8, else use the platform default encoding.</li>
     *     <li>If {@code charSetName} is {@code null}, peek the first line for the existence of a character set
     *     definition. If a character set is defined then reopen the file with that character set.</li>
     * </ul>
     *
     * @param arxFile     the name of the arx file to import
     * @param charSetName optional aliased name of a character set in which the file is encoded
     *                    (see <a href="http://docs.oracle.com/javase/7/docs/api/java/nio/charset/Charset.html">Charset</a>)
     * @return the reader.
     * @throws IOException       parse error.
     * @throws ARImportException when the arx file is corrupted.
     */
    public BufferedReader openFile(String arxFile, String charSetName)
            throws IOException, ARImportException {
        FileInputStream fis = new FileInputStream(arxFile);
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // A non-empty name is used as is, with no BOM check and no CHAR-SET peek. An
            // unsupported name raises UnsupportedEncodingException, an IOException, so the catch
            // below closes the stream and rethrows it.
            if (charSetName != null && charSetName.length() > 0) {
                isr = new InputStreamReader(fis, charSetName);
            } else {
                // Look for the UTF-8 BOM
                byte[] bom = new byte[3];
                // Reading the three bytes consumes them, so both branches reopen the file to start
                // again from the beginning.
                if (fis.read(bom) != -1) {
                    // We didn't reach the end of the file.
                    if (bom[0] == UTF8_BOM[0] && bom[1] == UTF8_BOM[1] && bom[2] == UTF8_BOM[2]) {
                        // We matched the UTF-8 BOM, reopen the file stream and
                        // pass back the Reader as UTF-8.
                        fis.close();
                        // The stream is reopened at byte 0, so the BOM is not skipped. UTF-8
                        // decoding in InputStreamReader keeps it as the first character of the
                        // first line.
                        fis = new FileInputStream(arxFile);
                        isr = new InputStreamReader(fis, "utf-8");
                    } else {
                        // No BOM, open the file stream by default.
                        fis.close();
                        fis = new FileInputStream(arxFile);
                        isr = new InputStreamReader(fis);
                    }
                } else {
                    // An empty file has not even a CHAR-SET line: it is refused as corrupted.
                    fis.close();
                    throw new ARImportException(MessageFormat.format(ImportErrors.ERROR_PARSING_ARX_FILE.toDefMsg(), arxFile));
                }

            }
            br = new BufferedReader(isr);
            // Only a null name leads to the peek. An empty name still went through BOM detection
            // above but returns here, which is what ends the recursion below.
            if (charSetName != null) {
                return br;
            } else {
                String line;
                // Peek at the first line and check to see if it includes a CHAR-SET tag. If so, load the file
                // using the CHAR-SET definition.
                line = br.readLine();
                // Every path reopens the file, so the returned reader is always at the first line,
                // CHAR-SET line included. Callers pass over that line because it matches none of
                // the other tags.
                if (line != null && line.contains(CHARSET_TAG)) {
                    List<String> tokens = parseCharSetSection(line, 0);
                    charSetName = tokens.get(0);
                    br.close();
                    // The name read from the file overrides BOM detection. The non-null argument
                    // makes the nested call return without peeking again.
                    return openFile(arxFile, charSetName);
                } else {
                    br.close();
                    // With no CHAR-SET on the first line, the file is reopened with "", which
                    // means BOM detection only.
                    return openFile(arxFile, "");
                }
            }
        } catch (IOException ie) {
            if (fis != null) {
                fis.close();
            }
            if (isr != null) {
                isr.close();
            }
            if (br != null) {
                br.close();
            }
            throw ie;
        }
    }

    /**
     * This method will generate events for every line in the ARX file. It parses the data file and the structure
     * and generates the appropriate {@link ParseEvent} events for the attached listeners:
     * <p>
     * <ul>
     * <li>type {@code 0} (form information): sent once the schema, fields, fldids, and dtypes of a form have all been read.</li>
     * <li>type {@code 1} (data): sent for every DATA line; after an abort with copy to log the tokens are {@code null}.</li>
     * <li>type {@code 2} (parse completed): sent after the last line has been read.</li>
     * </ul>
     *
     * @param arxFile     the name of the arx file to import.
     * @param charSetName the encoding (specified as character set) for the file.
     * @param options     file options to direct parsing.
     * @throws ARImportException when the arx file is corrupted.
     * @throws IOException       parse error.
     * @throws ARException       data conversion error.
     */
    public void parseFile(String arxFile, String charSetName, ImportOptions options)
            throws ARImportException, IOException, ARException {
        final Logger l = ThreadLocalStorage.getLogger();
        BufferedReader br = null;
        try {
            // Open the file
            br = openFile(arxFile, charSetName);
            String schemaName = null;
            List<String> fields = null;
            List<String> fldIDs = null;
            List<String> dTypes = null;
            int lineNumber = 0;
            String line;
            // Once isAbort() is true, reading stops unless isCopyToLog() is also true. In that
            // case the rest of the file is still read.
            while ((line = br.readLine()) != null && (!isAbort() || (isAbort() && isCopyToLog()))) {
                ++lineNumber;
                // After an abort with copy to log, DATA lines are passed on raw with null tokens
                // and are not tokenized. Section lines below are still handled.
                if (isAbort() && isCopyToLog() && line.startsWith(DATA_TAG)) {
                    fireEvent(new ParseEvent(1, null, line));
                    continue;
                }
                // DATA lines are sent whether or not a form has been completed.
                if (line.startsWith(DATA_TAG)) {
                    List<String> results =
                            parseDataSection(line, lineNumber);
                    // Direct parsing through the listener interface.
                    fireEvent(new ParseEvent(1, results, line));
                    continue;
                }
                if (line.startsWith(SCHEMA_TAG)) {
                    // A SCHEMA line while the previous schema's form is still incomplete is an
                    // error.
                    if (schemaName != null) {
                        throw new ARImportException(
                                ImportErrors.PARSE_ERROR_ON_FORM_INFO.toDefMsg() + schemaName);
                    } else {
                        List<String> schema = parseSchemaSection(line, lineNumber);
                        if (schema != null && schema.size() > 0) {
                            schemaName = schema.get(0);
                        }
                    }
                    // A form is complete when the last of SCHEMA, FIELDS, FLD-ID and DTYPES
                    // arrives, in any order. The same check therefore follows each of the four,
                    // and the event fires on whichever line completes the set.
                    if (schemaName != null && fields != null && fldIDs != null
                            && dTypes != null) {
                        FormInformation fi =
                                buildFormInformation(schemaName, fields, fldIDs, dTypes);
                        // Add the form information to the ImportOptions.
                        if (!options.getFileForms().containsKey(schemaName)) {
                            // Only the first form with a given schema name is stored in the
                            // options. A later form with the same name still fires its own event.
                            options.addFileForm(fi);
                        }
                        // Direct parsing through the listener interface.
                        fireEvent(new ParseEvent(0, fi));
                        // Clearing all four lets the next form start fresh.
                        schemaName = null;
                        fields = null;
                        fldIDs = null;
                        dTypes = null;
                    }
                    continue;
                }
                if (line.startsWith(FIELDS_TAG)) {
                    fields = parseFieldSection(line, lineNumber);
                    if (schemaName != null && fields != null && fldIDs != null
                            && dTypes != null) {
                        FormInformation fi =
                                buildFormInformation(schemaName, fields, fldIDs, dTypes);
                        // Add the form information to the ImportOptions.
                        if (!options.getFileForms().containsKey(schemaName)) {
                            options.addFileForm(fi);
                        }
                        // Direct parsing through the listener interface.
                        fireEvent(new ParseEvent(0, fi));
                        schemaName = null;
                        fields = null;
                        fldIDs = null;
                        dTypes = null;
                    }
                    continue;
                }
                if (line.startsWith(FLDID_TAG)) {
                    fldIDs = parseFldIDSection(line, lineNumber);
                    if (schemaName != null && fields != null && fldIDs != null && dTypes != null) {
                        FormInformation fi =
                                buildFormInformation(schemaName, fields, fldIDs, dTypes);
                        // Add the form information to the ImportOptions.
                        if (!options.getFileForms().containsKey(schemaName)) {
                            options.addFileForm(fi);
                        }
                        // Direct parsing through the listener interface.
                        fireEvent(new ParseEvent(0, fi));
                        schemaName = null;
                        fields = null;
                        fldIDs = null;
                        dTypes = null;
                    }
                    continue;
                }
                if (line.startsWith(DTYPES_TAG)) {
                    dTypes = parseDTypesSection(line, lineNumber);
                    if (schemaName != null && fields != null && fldIDs != null
                            && dTypes != null) {
                        FormInformation fi =
                                buildFormInformation(schemaName, fields, fldIDs, dTypes);
                        // Add the form information to the ImportOptions.
                        if (!options.getFileForms().containsKey(schemaName)) {
                            options.addFileForm(fi);
                        }
                        // Direct parsing through the listener interface.
                        fireEvent(new ParseEvent(0, fi));
                        schemaName = null;
                        fields = null;
                        fldIDs = null;
                        dTypes = null;
                    }
                }
            }
            // Direct parsing through the listener interface.
            fireEvent(new ParseEvent(2));
        } catch (IOException e) {
            // Reaching here means the completion event was not sent. The IOException is logged
            // and rethrown, like ARImportException and ARException. The reader is closed either
            // way.
            l.error(MessageFormat.format(ImportErrors.ERROR_PARSING_ARX_FILE.toDefMsg(),
                    e), e);
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }
}
