/*
 * Reads and writes ARM mapping scripts. populateFromARM walks a script line by line, hands each
 * recognised "Key:" prefix to a small parse helper and copies the result into the ImportOptions
 * passed in; saveToARM writes the same keys back out from an ImportOptions. Mapping and
 * Fallback-Mapping lines go through parseMapping, which classifies the text after '=' as a
 * constant, keyword, field id, field name or compound expression by counting '$' delimiters. The
 * ImportOptions held in the options field is consulted separately, and it and the setByCommandLine
 * keys can override values from the script. One MappingOptions object is created per read, and the
 * SchemaName entry and every mapping line share it.
 */
package com.zaldetra.arsys.apiext.data.arm;

import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.DataOptions;
import com.zaldetra.arsys.apiext.data.FieldInformation;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportErrors;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.Mapping;
import com.zaldetra.arsys.apiext.data.MappingOptions;
import com.zaldetra.arsys.apiext.data.Parser;
import com.zaldetra.arsys.apiext.data.ThreadLocalStorage;
import com.zaldetra.arsys.apiext.data.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class parses the ARM scripts into mapping options
 */
public class ARMParser extends Parser {

    /**
     * Marks the start and end of a field reference, keyword number or NULL token in mapping text;
     * parseMapping counts occurrences of it to pick the mapping type.
     */
    public final static String DELIMETER = "$";
    /**
     * Consulted by parseServerName and parseImportFilename so that an already-set server or data
     * file overrides the script; it need not be the ImportOptions passed to populateFromARM or
     * saveToARM, which is the one actually filled or written.
     */
    private ImportOptions options = null;
    /**
     * Starts as an empty map, so isSetByCommandLine works even when the two-argument constructor
     * receives null.
     */
    private Map<String, String> setByCommandLine = new HashMap<String, String>();
    private final static String SPACE = " ";
    /**
     * saveToARM ends every written line with CR LF whatever the platform separator is;
     * BufferedReader.readLine in populateFromARM accepts CR, LF or CR LF, so the file reads back
     * on any platform.
     */
    private final static String LINE_BREAK = "\r\n";

    /**
     * With this constructor setByCommandLine stays empty, so every script setting is applied
     * unless options already carries a server or data file.
     */
    public ARMParser(ImportOptions options) {
        super();
        this.options = options;
    }

    /**
     * setByCommandLine holds the command-line arguments of the run (as keys). A script line whose
     * option was also given on the command line (-x, -o, -f, -D, -c, -q, -h, -l) is skipped, so the
     * command line wins over the mapping file.
     */
    public ARMParser(ImportOptions options, Map<String, String> setByCommandLine) {
        this(options);
        // A null map keeps the empty default instead of replacing it.
        if (setByCommandLine != null) {
            this.setByCommandLine = setByCommandLine;
        }
    }

    /**
     * Only the presence of the key matters; the value stored under it is never read.
     */
    private boolean isSetByCommandLine(String flag) {
        return setByCommandLine.containsKey(flag);
    }

    /**
     * Delimiters are counted on the untrimmed text, but the special-case checks use the trimmed
     * copy. Zero or one '$' gives a constant holding the untrimmed text, so 'Mapping: 7= abc'
     * yields the constant ' abc' with its leading space. Exactly two gives a constant, keyword,
     * field id or field name when the trimmed text is wrapped in '$', and a compound otherwise.
     * Three or more is always compound. fi is optional: with it, names resolve to field ids;
     * without it, as parseMappingLine calls it, names stay FIELDNAME and compound text is not
     * normalized.
     */
    public Mapping parseMapping(String mapping, FormInformation fi) {
        String mappingTrim = null;
        Mapping map = new Mapping();
        mappingTrim = mapping.trim();
        // For example 'abc' has 0 delimiters and 'a$b' has 1, so both become constants, while
        // '$7$' has 2 and goes on to the wrapped checks.
        switch (Util.countDelimeters(mapping, DELIMETER)) {
            case 0:
            case 1:
                map.setType(Mapping.Type.CONSTANT);
                map.setConstant(mapping);
                break;
            case 2: //could be FieldName, FieldId or Keyword
                //TODO do faster checks here first so we don't always have to do the try catch for an integer
                String value;
                // A trimmed '$$' is an empty constant, not a field reference with an empty name.
                if (mappingTrim.length() == 2 && mappingTrim.startsWith(DELIMETER)
                        && mappingTrim.endsWith(DELIMETER)) {
                    //special constant
                    map.setType(Mapping.Type.CONSTANT);
                    map.setConstant("");
                    break; //we are done here;
                }
                // parseInt rejects '--1', so without this shortcut the text would land in the
                // catch block and be looked up as keyword text or a field name; this is the form
                // normalizeMappingText writes for $NULL$.
                if ("$--1$".equals(mappingTrim)) {
                    map.setType(Mapping.Type.KEYWORD);
                    map.setKeyword(-1);
                    break;
                }
                if (mappingTrim.startsWith(DELIMETER) && mappingTrim.endsWith(DELIMETER)) {
                    // Strips the surrounding '$' to get the candidate id, keyword number or name,
                    // e.g. '$7$' gives '7'.
                    value = mappingTrim.substring(1, mappingTrim.length() - 1);
                    try {
                        int fieldId = Integer.parseInt(value);
                        // A positive number is a field id; zero or a negative number is a keyword
                        // number with the sign flipped, e.g. '$-3$' becomes Keyword.toKeyword(3).
                        if (fieldId > 0) { //Field number
                            map.setType(Mapping.Type.FIELDID);
                            map.setFieldId(fieldId);
                            break; //inner inner if break
                        } else {
                            map.setType(Mapping.Type.KEYWORD);
                            map.setKeyword(Keyword.toKeyword(fieldId * -1));
                            if (map.getKeyword() == null) {
                                throw new ARImportException("Unable to convert value to keyword : " + value);
                            }
                            break; //we are done here
                        }
                    } catch (Exception e) {
                        //parse exception don't care here
                        //normally we would just fall through to FIELDNAME
                        //but need to check for NULL
                        if (!"$NULL$".equals(mapping.trim())) {
                            //TODO move this to a static init
                            for (int i = 0; i < Mapping.keywords.length; i++) {
                                if (mapping.equals(Mapping.keywords[i].toString())) {
                                    map.setType(Mapping.Type.KEYWORD);
                                    map.setKeyword(Mapping.keywords[i]);
                                    // This break leaves only the keyword loop, not the switch, so
                                    // the NONE check below still runs.
                                    break; //only one mapping per field so we can break out
                                }
                            }
                        } else {
                            // $NULL$ becomes keyword -1, the same result as the '$--1$' shortcut
                            // above.
                            map.setType(Mapping.Type.KEYWORD);
                            Integer value1 = new Integer(-1);
                            map.setKeyword(value1);
                        }
                        // Still NONE means neither keyword text nor NULL set a type, so value is
                        // treated as a field reference.
                        if (map.getType() == Mapping.Type.NONE) {
                            if (fi != null) {
                                // Every field is visited and each match overwrites the previous
                                // one, so the last field whose name or id string equals value
                                // decides field name, id and token index; e.g. value '7' matches a
                                // field with id 7 as well as a field named '7'.
                                Iterator<FieldInformation> fit = fi.getFields().values().iterator();
                                FieldInformation fif = null;
                                while (fit.hasNext()) {
                                    fif = fit.next();
                                    if (value.equals(fif.getName())) {
                                        map.setType(Mapping.Type.FIELDID);
                                        map.setFieldName(fif.getName());
                                        map.setFieldId(fif.getFieldId());
                                        map.setTokenIndex(fif.getTokenIndex());
                                        continue; // don't break need to search for potential duplicates
                                    }
                                    if (value.equals(Long.toString(fif.getFieldId()))) {
                                        map.setType(Mapping.Type.FIELDID);
                                        map.setFieldName(fif.getName());
                                        map.setFieldId(fif.getFieldId());
                                        map.setTokenIndex(fif.getTokenIndex());
                                    }
                                }
                                break; //outer if break
                            } else { //no FormInformation so can't determine if Id or Name
                                // Without form information the name cannot be turned into an id
                                // here, so it is kept as a FIELDNAME mapping.
                                map.setType(Mapping.Type.FIELDNAME);
                                map.setFieldName(value);
                                // For CSV and ASC files, names of the form 'Field-N' become a
                                // zero-based position: '$Field-3$' gives field id 2 and token
                                // index 2. A suffix that is not an integer makes parseInt throw
                                // NumberFormatException out of this catch block.
                                if (options.getFileOptions().getType().equals("CSV") || options.getFileOptions()
                                        .getType().equals("ASC")) {
                                    if (map.getFieldName().startsWith("Field-")) {
                                        Integer fid =
                                                Integer.parseInt(map.getFieldName().replace("Field-", "").trim());
                                        map.setFieldId(fid - 1);
                                        map.setTokenIndex(fid - 1);
                                    }
                                }
                                break; //outer if break
                            }
                        }
                        break;
                    }
                } else { // COMPOUND
                    // Two '$' that do not wrap the whole trimmed text, e.g. 'ID $7$', form an
                    // expression mixing literal text with one reference.
                    map.setType(Mapping.Type.COMPOUND);
                    map.setCompound(normalizeMappingText(mapping, fi));
                }
                break;
            default:
                // Three or more '$', as in '$1$-$2$', always mean an expression.
                String cp = normalizeMappingText(mapping, fi);
                map.setType(Mapping.Type.COMPOUND);
                map.setCompound(cp);
        }
        return map;
    }

    /**
     * Rewrites references in expression text to numeric forms when form information is available:
     * $NULL$ becomes $--1$, each keyword's string form becomes '$-' plus its number plus '$', and
     * each '$Name$' becomes '$Id$'. For a field named Status with id 7, 'Open $Status$' becomes
     * 'Open $7$'. These are plain substring replacements over the whole text in that order;
     * without fi the text is returned unchanged.
     */
    private String normalizeMappingText(String cp, FormInformation fi) {
        // normalize mapping information to field ids and keywords
        String cpNew = cp;
        if (fi != null) {
            cpNew = cpNew.replace("$NULL$", "$--1$");
            for (int i = 0; i < Mapping.keywords.length; i++) {
                cpNew = cpNew.replace(Mapping.keywords[i].toString(),
                        DELIMETER + "-" + Mapping.keywords[i].toInt() + DELIMETER);
            }
            Iterator<FieldInformation> fit = fi.getFields().values().iterator();
            String fn = null;
            String ffn = null;
            FieldInformation fif = null;
            while (fit.hasNext()) {
                fif = fit.next();
                fn = DELIMETER + fif.getName() + DELIMETER;
                ffn = DELIMETER + fif.getFieldId() + DELIMETER;
                cpNew = cpNew.replace(fn, ffn);

            }
        }
        return cpNew;
    }

    /**
     * Like the other numeric settings, the line must be at least two characters longer than its
     * key: 'Allow-Too-Few-Fields: 1' (21 + 2 = 23 > 22) passes, while 'Allow-Too-Few-Fields:1'
     * (22) is rejected as undefined. Only 1 means true, other integers mean false, and non-numeric
     * text makes parseInt throw NumberFormatException.
     */
    private boolean parseAllowTooFew(String line) throws ARImportException {
        if (line.length() > "Allow-Too-Few-Fields:".length() + 1) {
            int val = Integer.parseInt(line.substring("Allow-Too-Few-Fields:".length()).trim());
            return val == 1;
        } else {
            throw new ARImportException("Allow-Too-Few-Fields:is not defined");
        }
    }

    /**
     * Same length rule and meaning of 1 as parseAllowTooFew.
     */
    private boolean parseAllowTooMany(String line) throws ARImportException {
        if (line.length() > "Allow-Too-Many-Fields:".length() + 1) {
            int val = Integer.parseInt(line.substring("Allow-Too-Many-Fields:".length()).trim());
            return val == 1;
        } else {
            throw new ARImportException("Allow-Too-Many-Fields:is not defined");
        }
    }

    /**
     * Converts the number through BadRecords.fromARMValue; saveToARM writes getARMValue back, so
     * the two must stay inverse for a script to round-trip.
     */
    private DataOptions.BadRecords parseBadRecordHandling(String line) throws ARImportException {
        if (line.length() > "Bad-Record-Handling:".length() + 1) {
            int val = Integer.parseInt(line.substring("Bad-Record-Handling:".length()).trim());
            return DataOptions.BadRecords.fromARMValue(val);
        } else {
            throw new ARImportException("Bad-Record-Handling:is not defined");
        }
    }

    /**
     * Only 1 means true; the result is ignored when -h was given.
     */
    private boolean parseDisablePattern(String line) throws ARImportException {
        if (line.length() > "Disable-Pattern:".length() + 1) {
            int val = Integer.parseInt(line.substring("Disable-Pattern:".length()).trim());
            return val == 1;
        } else {
            throw new ARImportException("Disable-Pattern:is not defined");
        }
    }

    /**
     * Only 1 means true; the result is ignored when -q was given.
     */
    private boolean parseDisableRequiredness(String line) throws ARImportException {
        if (line.length() > "Disable-Required-ness:".length() + 1) {
            int val = Integer.parseInt(line.substring("Disable-Required-ness:".length()).trim());
            return val == 1;
        } else {
            throw new ARImportException("Disable-Required-ness:is not defined");
        }
    }

    /**
     * Uses DuplicateHandling.fromARMValue, paired with getARMValue in saveToARM; the result is
     * ignored when -D was given.
     */
    private DataOptions.DuplicateHandling parseDuplicateIdHandling(String line) throws ARImportException {
        if (line.length() > "Duplicate-Id-Handling:".length() + 1) {
            int val = Integer.parseInt(line.substring("Duplicate-Id-Handling:".length()).trim());
            return DataOptions.DuplicateHandling.fromARMValue(val);
        } else {
            throw new ARImportException("Duplicate-Id-Handling:is not defined");
        }
    }

    /**
     * Unlike the other settings, a value no more than one character longer than the key is not an
     * error: an empty string is returned. Longer values are trimmed.
     */
    private String parseImportFieldSeparator(String line) throws ARImportException {
        if (line.length() > "Import-Field-Separator:".length() + 1) {
            return line.substring("Import-Field-Separator:".length()).trim();
        } else {
            return "";
        }
    }

    /**
     * Feeds FileOptions.setHasTitles; only 1 means true.
     */
    private boolean parseImportFieldTitles(String line) throws ARImportException {
        if (line.length() > "Import-Field-Titles:".length() + 1) {
            int val = Integer.parseInt(line.substring("Import-Field-Titles:".length()).trim());
            return val == 1;
        } else {
            throw new ARImportException("Import-Field-Titles:is not defined");
        }
    }

    /**
     * Maps the script's numeric format code to the type names used elsewhere: 1 is ASC, 2 CSV, 3
     * ARX and 4 XML; any other number is rejected. toArmFileFormat does the reverse.
     */
    private String parseImportFileFormat(String line) throws ARImportException {
        if (line.length() > "Import-File-Format:".length() + 1) {
            int val = Integer.parseInt(line.substring("Import-File-Format:".length()).trim());
            switch (val) {
                case 1:
                    return "ASC";
                case 2:
                    return "CSV";
                case 3:
                    return "ARX";
                case 4:
                    return "XML";
                default:
                    throw new ARImportException("Import-File-Format: has an unsupported value");
            }
        } else {
            throw new ARImportException("Import-File-Format:is not defined");
        }

    }

    /**
     * A data file already set in the held options is returned as is and logged, even when the line
     * has no value. populateFromARM also skips storing the result when -o was given.
     */
    private String parseImportFilename(String line) throws ARImportException {
        Logger l = ThreadLocalStorage.getLogger();
        //if user passed a filename then use it and ignore the Import-Filename on the mapping
        if (this.getOptions() != null && this.getOptions().getFileOptions().getDataFile() != null
                && this.getOptions().getFileOptions().getDataFile().length() > 0) {
            l.info(MessageFormat.format(ImportErrors.EXTRACT_IMPORT_FILE_NAME.toDefMsg(),
                    this.getOptions().getFileOptions().getDataFile()));
            return this.getOptions().getFileOptions().getDataFile();
        }
        if (line.length() > "Import-Filename:".length() + 1) {
            return line.substring("Import-Filename:".length()).trim();
        } else {
            throw new ARImportException("Import-Filename:is not defined");
        }
    }

    /**
     * Splits 'Mapping: 7=$Name$' at the first '=': the left part '7' is the target field id, and
     * the right part '$Name$' is classified by parseMapping. The form information passed is null,
     * so names stay FIELDNAME and compound text keeps its names. Fallback lines use the same
     * format but go into the fallback table of mo.
     */
    private void parseMappingLine(String line, boolean isFallback, MappingOptions mo) throws ARImportException {
        Logger l = ThreadLocalStorage.getLogger();
        Mapping lm = null;

        String map;
        if (isFallback) {
            map = line.substring("Fallback-Mapping:".length()).trim();
        } else {
            map = line.substring("Mapping:".length()).trim();
        }
        int len = map.indexOf("=");
        String fieldId = map.substring(0, len).trim();

        lm = parseMapping(map.substring(len + 1), null);

        int fid = Integer.parseInt(fieldId);
        if (isFallback) {
            mo.addFallback(fid, lm);
        } else {
            mo.addMapping(fid, lm);
        }
        // The trace message is formatted only when tracing is on, so it adds no cost per mapping
        // line otherwise.
        if (l.isTraceEnabled()) {
            l.trace(MessageFormat.format(ImportErrors.EXTRACT_MAPPING.toDefMsg(), isFallback, lm));
        }

    }

    /**
     * An empty value returns null rather than throwing, and populateFromARM then registers the
     * MappingOptions with a null form name.
     */
    private String parseSchemaName(String line) throws ARImportException {
        if (line.length() > "SchemaName:".length() + 1) {
            return line.substring("SchemaName:".length()).trim();
        } else {
            //TODO should we check options to make sure no schema was set
            return null;
        }
    }

    /**
     * A server already in the held options wins and is logged; otherwise the line's value is used,
     * or null when it is empty. populateFromARM stores the result only when -x was not given.
     */
    private String parseServerName(String line) throws ARImportException {
        Logger l = ThreadLocalStorage.getLogger();
        //if user passed a server name then use it and ignore the ServerName on the mapping
        if (this.getOptions() != null && this.getOptions().getContext().getServer() != null
                && this.getOptions().getContext().getServer().length() > 0) {
            l.info(MessageFormat.format(ImportErrors.EXTRACT_SERVER_NAME.toDefMsg(),
                    this.getOptions().getContext().getServer()));
            return this.getOptions().getContext().getServer();
        }
        if (line.length() > "ServerName:".length() + 1) {
            return line.substring("ServerName:".length()).trim();
        } else {
            return null;
        }
    }

    /**
     * One flag drives both leading and trailing stripping in populateFromARM.
     */
    private boolean parseStripWhiteSpace(String line) throws ARImportException {
        if (line.length() > "Strip-White-Space:".length() + 1) {
            int val = Integer.parseInt(line.substring("Strip-White-Space:".length()).trim());
            return val == 1;
        } else {
            throw new ARImportException("Strip-White-Space:is not defined");
        }
    }

    /**
     * Only 1 means true; the result is ignored when -c was given.
     */
    private boolean parseTruncateValues(String line) throws ARImportException {
        if (line.length() > "Truncate-Values:".length() + 1) {
            int val = Integer.parseInt(line.substring("Truncate-Values:".length()).trim());
            return val == 1;
        } else {
            throw new ARImportException("Truncate-Values:is not defined");
        }
    }

    /**
     * Reads the script at armFile in the given encoding, or the platform default when encoding is
     * null or empty, and applies each recognised line to options. Unknown lines are ignored, and
     * reading stops after a line starting with 'end'. Parse errors propagate as ARImportException
     * or NumberFormatException after the stream is closed. An IOException during reading is only
     * logged.
     */
    public void populateFromARM(ImportOptions options, String armFile, String encoding) throws FileNotFoundException,
            UnsupportedEncodingException, ARImportException {

        Logger l = ThreadLocalStorage.getLogger();
        BufferedReader br = null;
        InputStream is = null;
        InputStreamReader isr = null;

        is = new FileInputStream(armFile);
        try {
            if (encoding != null && encoding.length() > 0) {
                isr = new InputStreamReader(is, encoding);
            } else {
                isr = new InputStreamReader(is);
            }
            br = new BufferedReader(isr);

            // Marks the options as coming from a script before any setting is applied.
            options.setFromARM(true);
            String line;
            MappingOptions mo = new MappingOptions();
            boolean firstLine = true;
            boolean endFound = false; // track if the loop was ended by the end keyword
            // Collects every line read so the whole script can be logged in one message at the
            // end.
            StringBuffer mappingFile = new StringBuffer();
            mappingFile.append(System.getProperty("line.separator"));
            while ((line = br.readLine()) != null && !endFound) {
                if (l.isTraceEnabled()) {
                    l.trace(MessageFormat.format(ImportErrors.PROCESSING.toDefMsg(), line));
                }

                mappingFile.append(line).append(System.getProperty("line.separator"));

                if (firstLine) {
                    // Any first line, even a key line, becomes the mapping name; it still goes
                    // through the checks below because this test is not part of the else-if chain.
                    mo.setMappingName(line);
                    firstLine = false;
                }
                // The MappingOptions is registered under the fixed key 'ARImport_Data_Holder' with
                // the schema as form, and the form map gets the same key. Because mo is the object
                // every Mapping line fills, Mapping lines may come before or after SchemaName, as
                // long as a SchemaName line appears before end.
                if (line.startsWith("SchemaName:")) {
                    //TODO make sure we are reading the first schema name we find
                    String form = parseSchemaName(line);
                    options.addMappingOptions("ARImport_Data_Holder", form, mo);
                    //TODO this sets it to single schema mode need to check how this works with multiple SchemaName in the .arm file.
                    options.setImportAllDataSets(false);
                    options.getFormMap().put("ARImport_Data_Holder", form);
                } else if (line.startsWith("ServerName:")) {
                    String server = parseServerName(line);
                    // Command-line checks come after parsing, so a malformed script value still
                    // raises an error even when its flag overrides it.
                    if (!isSetByCommandLine("-x")) {
                        options.getContext().setServer(server);
                    }
                } else if (line.startsWith("Import-Filename:")) {
                    String file = parseImportFilename(line);
                    if (!isSetByCommandLine("-o")) {
                        options.getFileOptions().setDataFile(file);
                    }
                } else if (line.startsWith("Import-File-Format:")) {
                    String format = parseImportFileFormat(line);
                    if (!isSetByCommandLine("-f")) {
                        options.getFileOptions().setType(format);
                    }
                } else if (line.startsWith("Import-Field-Titles:")) {
                    // These settings, like the date and number formats below, have no command-line
                    // check and always take the script value.
                    boolean headers = parseImportFieldTitles(line);
                    options.getFileOptions().setHasTitles(headers);
                } else if (line.startsWith("Import-Field-Separator:")) {
                    String separator = parseImportFieldSeparator(line);
                    options.getFileOptions().setSeparator(separator);
                } else if (line.startsWith("Bad-Record-Handling:")) {
                    DataOptions.BadRecords bad = parseBadRecordHandling(line);
                    options.getDataOptions().setBadRecordHandling(bad);
                } else if (line.startsWith("Duplicate-Id-Handling:")) {
                    DataOptions.DuplicateHandling duplicate = parseDuplicateIdHandling(line);
                    if (!isSetByCommandLine("-D")) {
                        options.getDataOptions().setDuplicateIdHandling(duplicate);
                    }
                } else if (line.startsWith("Strip-White-Space:")) {
                    boolean strip = parseStripWhiteSpace(line);
                    options.getDataOptions().setStripLeading(strip);
                    options.getDataOptions().setStripTrailing(strip); // these are always the same value
                } else if (line.startsWith("Truncate-Values:")) {
                    boolean trunc = parseTruncateValues(line);
                    if (!isSetByCommandLine("-c")) {
                        options.getDataOptions().setTruncate(trunc);
                    }
                } else if (line.startsWith("Disable-Required-ness:")) {
                    boolean ro = parseDisableRequiredness(line);
                    if (!isSetByCommandLine("-q")) {
                        options.getDataOptions().setDisableRequired(ro);
                    }
                } else if (line.startsWith("Disable-Pattern:")) {
                    boolean dp = parseDisablePattern(line);
                    if (!isSetByCommandLine("-h")) {
                        options.getDataOptions().setDisablePattern(dp);
                    }
                } else if (line.startsWith("Allow-Too-Many-Fields:")) {
                    boolean atm = parseAllowTooMany(line);
                    options.getDataOptions().setAllowTooMany(atm);
                } else if (line.startsWith("Allow-Too-Few-Fields:")) {
                    boolean atf = parseAllowTooFew(line);
                    options.getDataOptions().setAllowTooFew(atf);
                } else if (line.startsWith("Mapping:")) {
                    parseMappingLine(line, false, mo);
                } else if (line.startsWith("Fallback-Mapping:")) {
                    parseMappingLine(line, true, mo);
                } else if (line.startsWith("end")) {
                    endFound = true;

                } else if (line.startsWith("Import-Log-Filename:")) {
                    String logFile = parseImportLogFilename(line);
                    if (!isSetByCommandLine("-l")) {
                        options.setLogFile(logFile);
                    }
                } else if (line.startsWith("24-Hour-Format:")) {
                    // Each date, time and number setting below needs a non-empty value, or its
                    // helper throws.
                    boolean val = parse24HourFormat(line);
                    options.getDataOptions().setUse24Hour(val);
                } else if (line.startsWith("Time-Separator:")) {
                    String val;
                    val = parseTimeSeparator(line);
                    options.getDataOptions().setTimeSeperator(val);
                } else if (line.startsWith("Date-Separator:")) {
                    String val;
                    val = parseDateSeparator(line);
                    options.getDataOptions().setDateSeperator(val);
                } else if (line.startsWith("Long-Date-Format:")) {
                    String val;
                    val = parseLongDateFormat(line);
                    options.getDataOptions().setDateTimeFormat(val);
                } else if (line.startsWith("Short-Date-Format:")) {
                    String val;
                    val = parseShortDateFormat(line);
                    options.getDataOptions().setDateFormat(val);
                } else if (line.startsWith("Morning-String:")) {
                    String val;
                    val = parseMorningString(line);
                    options.getDataOptions().setAMString(val);
                } else if (line.startsWith("Afternoon-String:")) {
                    String val;
                    val = parseAfternoonString(line);
                    options.getDataOptions().setPMString(val);
                } else if (line.startsWith("Digit-Group-Separator:")) {
                    String val;
                    val = parseDigitGroupSeparator(line);
                    options.getDataOptions().setDigitGroupSeparator(val);
                } else if (line.startsWith("Decimal-Separator:")) {
                    String val;
                    val = parseDecimalSeparator(line);
                    options.getDataOptions().setDecimalSeparator(val);
                }
            }
            // The echoed script, with a blank line before and after it, is logged at info level
            // together with the script path.
            mappingFile.append(System.getProperty("line.separator"));
            l.info(MessageFormat.format(ImportErrors.MAPPING.toDefMsg(), armFile, mappingFile.toString()));
        } catch (java.io.IOException ie) {
            l.error(MessageFormat.format(ImportErrors.EXCEPTION_AT_PARSING_ARM.toDefMsg(), ie), ie);
        } finally {
            // A failure to close is logged as a warning and not rethrown, so it never replaces an
            // exception already propagating from the try block.
            try {
                if (is != null) {
                    is.close();
                }

            } catch (IOException e) {
                l.warn(MessageFormat
                        .format(ImportErrors.NOT_CLOSE_ARM_FILE.toDefMsg(), System.getProperty("line.separator"),
                                e.getMessage()), e);
            }
        }
    }

    /**
     * Only 1 turns the 24-hour setting on; other integers turn it off.
     */
    private boolean parse24HourFormat(String line) throws ARImportException {
        if (line.length() > "24-Hour-Format:".length() + 1) {
            int val = Integer.parseInt(line.substring("24-Hour-Format:".length()).trim());
            return val == 1;
        } else {
            throw new ARImportException("24-Hour-Format:is not defined");
        }
    }

    /**
     * Returns the trimmed text after the key; unlike parseImportFieldSeparator, a missing value is
     * an error here.
     */
    private String parseTimeSeparator(String line) throws ARImportException {
        if (line.length() > "Time-Separator:".length() + 1) {
            return line.substring("Time-Separator:".length()).trim();
        } else {
            throw new ARImportException("Time-Separator:is not defined");
        }
    }

    private String parseDateSeparator(String line) throws ARImportException {
        if (line.length() > "Date-Separator:".length() + 1) {
            return line.substring("Date-Separator:".length()).trim();
        } else {
            throw new ARImportException("Date-Separator:is not defined");
        }
    }

    private String parseShortDateFormat(String line) throws ARImportException {
        if (line.length() > "Short-Date-Format:".length() + 1) {
            return line.substring("Short-Date-Format:".length()).trim();
        } else {
            throw new ARImportException("Short-Date-Format:is not defined");
        }
    }

    private String parseLongDateFormat(String line) throws ARImportException {
        if (line.length() > "Long-Date-Format:".length() + 1) {
            return line.substring("Long-Date-Format:".length()).trim();
        } else {
            throw new ARImportException("Long-Date-Format:is not defined");
        }
    }

    /**
     * The trimmed text is stored as the AM string without further checks; Afternoon-String below
     * works the same way for the PM string.
     */
    private String parseMorningString(String line) throws ARImportException {
        if (line.length() > "Morning-String:".length() + 1) {
            return line.substring("Morning-String:".length()).trim();
        } else {
            throw new ARImportException("Morning-String:is not defined");
        }
    }

    private String parseAfternoonString(String line) throws ARImportException {
        if (line.length() > "Afternoon-String:".length() + 1) {
            return line.substring("Afternoon-String:".length()).trim();
        } else {
            throw new ARImportException("Afternoon-String:is not defined");
        }
    }

    /**
     * Digit-group and decimal separators are stored as the trimmed text, so a separator made only
     * of whitespace is trimmed to nothing before the length check can pass.
     */
    private String parseDigitGroupSeparator(String line) throws ARImportException {
        if (line.length() > "Digit-Group-Separator:".length() + 1) {
            return line.substring("Digit-Group-Separator:".length()).trim();
        } else {
            throw new ARImportException("Digit-Group-Separator:is not defined");
        }
    }

    private String parseDecimalSeparator(String line) throws ARImportException {
        if (line.length() > "Decimal-Separator:".length() + 1) {
            return line.substring("Decimal-Separator:".length()).trim();
        } else {
            throw new ARImportException("Decimal-Separator:is not defined");
        }
    }

    /**
     * Writes the options for the first file form as a script that populateFromARM can read back:
     * the mapping name line, the fixed settings in a set order, optional lines only when their
     * values are non-empty, then Mapping and Fallback-Mapping lines and a closing 'end'. unicode
     * selects UTF-8; otherwise the platform default charset is used. An existing file at armFile
     * is overwritten.
     */
    public void saveToARM(ImportOptions options, String armFile, boolean unicode)
            throws IOException, ARImportException, NullPointerException {
        FileOutputStream fos = new FileOutputStream(armFile);
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            if (unicode) {
                osw = new OutputStreamWriter(fos, "UTF-8");
            } else {
                osw = new OutputStreamWriter(fos);
            }
            bw = new BufferedWriter(osw);

            //only doing this for the master form right now
            if (options.getFirstFileForm() == null) {
                throw new ARImportException("No Form Information found in the data file");
            }
            String schema = options.getFirstFileForm().getName();

            // Mapping options are looked up with the schema name as both arguments.
            MappingOptions mo = options.getMappingOptions(schema, schema);
            if (mo == null) {
                throw new NullPointerException("Mapping information cannot be null");
            }
            // A missing name falls back to the script path, so the first line, which
            // populateFromARM reads as the name, is never blank.
            if (mo.getMappingName() == null || mo.getMappingName().length() < 1) {
                mo.setMappingName(armFile);
            }
            bw.write(mo.getMappingName() + LINE_BREAK);
            bw.write("SchemaName: " + schema + LINE_BREAK);
            bw.write("ServerName: " + options.getContext().getServer() + LINE_BREAK);
            bw.write("Import-Filename: " + options.getFileOptions().getDataFile() + LINE_BREAK);
            bw.write("Import-File-Format: " + Integer.toString(toArmFileFormat(options.getFileOptions().getType())) +
                    LINE_BREAK);
            bw.write("Import-Field-Titles: " + (options.getFileOptions().isHasTitles() ? "1" : "0") + LINE_BREAK);
            bw.write("Import-Field-Separator: " + options.getFileOptions().getSeparator() + LINE_BREAK);
            bw.write("Bad-Record-Handling: " + Integer
                    .toString(options.getDataOptions().getBadRecordHandling().getARMValue()) + LINE_BREAK);
            bw.write("Duplicate-Id-Handling: " + Integer
                    .toString(options.getDataOptions().getDuplicateIdHandling().getARMValue()) + LINE_BREAK);
            // Written as 1 if either stripping flag is on; populateFromARM sets both from this one
            // value, so differing flags come back equal.
            bw.write("Strip-White-Space: " + (options.getDataOptions().isStripLeading() || options.getDataOptions()
                    .isStripTrailing() ? "1" : "0") + LINE_BREAK);
            bw.write("Truncate-Values: " + (options.getDataOptions().isTruncate() ? "1" : "0") + LINE_BREAK);
            bw.write(
                    "Disable-Required-ness: " + (options.getDataOptions().isDisableRequired() ? "1" : "0") + LINE_BREAK);
            bw.write("Disable-Pattern: " + (options.getDataOptions().isDisablePattern() ? "1" : "0") + LINE_BREAK);
            bw.write("Allow-Too-Many-Fields: " + (options.getDataOptions().isAllowTooMany() ? "1" : "0") + LINE_BREAK);
            bw.write("Allow-Too-Few-Fields: " + (options.getDataOptions().isAllowTooFew() ? "1" : "0") + LINE_BREAK);

            // The log file line is left out when unset, so reading the script back leaves the log
            // file setting untouched.
            if (options.getLogFile() != null && options.getLogFile().length() > 0) {
                bw.write("Import-Log-Filename: " + options.getLogFile() + LINE_BREAK);
            }
            bw.write("24-Hour-Format: " + (options.getDataOptions().is24Hour() ? "1" : "0") + LINE_BREAK);
            // Each format line is written only when non-empty, because populateFromARM rejects
            // these keys with an empty value.
            if (options.getDataOptions().getTimeSeperator() != null && options.getDataOptions().getTimeSeperator()
                    .length() > 0) {
                bw.write("Time-Separator: " + options.getDataOptions().getTimeSeperator() + LINE_BREAK);
            }
            if (options.getDataOptions().getDateSeperator() != null && options.getDataOptions().getDateSeperator()
                    .length() > 0) {
                bw.write("Date-Separator: " + options.getDataOptions().getDateSeperator() + LINE_BREAK);
            }
            if (options.getDataOptions().getDateTimeFormat() != null && options.getDataOptions().getDateTimeFormat()
                    .length() > 0) {
                bw.write("Long-Date-Format: " + options.getDataOptions().getDateTimeFormat() + LINE_BREAK);
            }
            if (options.getDataOptions().getDateFormat() != null && options.getDataOptions().getDateFormat()
                    .length() > 0) {
                bw.write("Short-Date-Format: " + options.getDataOptions().getDateFormat() + LINE_BREAK);
            }
            if (options.getDataOptions().getAMString() != null && options.getDataOptions().getAMString().length()
                    > 0) {
                bw.write("Morning-String: " + options.getDataOptions().getAMString() + LINE_BREAK);
            }
            if (options.getDataOptions().getPMString() != null && options.getDataOptions().getPMString().length()
                    > 0) {
                bw.write("Afternoon-String: " + options.getDataOptions().getPMString() + LINE_BREAK);
            }
            if (options.getDataOptions().getDigitGroupSeparator() != null && options.getDataOptions()
                    .getDigitGroupSeparator().length() > 0) {
                bw.write(
                        "Digit-Group-Separator: " + options.getDataOptions().getDigitGroupSeparator() + LINE_BREAK);
            }
            if (options.getDataOptions().getDecimalSeparator() != null && options.getDataOptions()
                    .getDecimalSeparator().length() > 0) {
                bw.write("Decimal-Separator: " + options.getDataOptions().getDecimalSeparator() + LINE_BREAK);
            }

            // Mapping lines are the key followed by the mapping's own ARM text, while fallback
            // lines get '=' inserted here; both follow the key iteration order of their maps.
            if (mo.getMappings() != null) {
                Iterator<Integer> it = mo.getMappings().keySet().iterator();
                while (it.hasNext()) {
                    int key = it.next().intValue();
                    bw.write("Mapping: " + key + mo.getMappings().get(key).toARMString() + LINE_BREAK);
                }
            }
            if (mo.getFallbacks() != null) {
                Iterator<Integer> it = mo.getFallbacks().keySet().iterator();
                while (it.hasNext()) {
                    int key = it.next().intValue();
                    bw.write(
                            "Fallback-Mapping: " + key + '=' + mo.getFallbacks().get(key).fallBackToArmString()
                                    + LINE_BREAK);
                }
            }
            // The end line stops populateFromARM. Flushing and closing the writer pushes the
            // buffered text to the stream before the finally block closes the stream.
            bw.write("end" + LINE_BREAK);
            bw.flush();
            bw.close();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * A null or unknown type name is rejected, so saveToARM never writes a format code that
     * parseImportFileFormat cannot read.
     */
    private int toArmFileFormat(String format) throws ARImportException {
        if (format != null) {
            if (format.equals("ARX")) {
                return 3;
            } else if (format.equals("XML")) {
                return 4;
            } else if (format.equals("CSV")) {
                return 2;
            } else if (format.equals("ASC")) {
                return 1;
            }
        }
        throw new ARImportException("Unsupported data file type specified");
    }

    /**
     * Returns the trimmed path; populateFromARM ignores it when -l was given.
     */
    private String parseImportLogFilename(String line) throws ARImportException {
        if (line.length() > "Import-Log-Filename:".length() + 1) {
            return line.substring("Import-Log-Filename:".length()).trim();
        } else {
            throw new ARImportException("Import-Log-Filename:is not defined");
        }
    }

    /**
     * @return the options
     */
    public final ImportOptions getOptions() {
        return options;
    }

    /**
     * @param anOptions the options to set
     */
    public final void setOptions(ImportOptions anOptions) {
        // Replacing the options changes which server and data file parseServerName and
        // parseImportFilename treat as overrides.
        this.options = anOptions;
    }
}
