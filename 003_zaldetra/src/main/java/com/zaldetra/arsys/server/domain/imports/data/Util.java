package com.zaldetra.arsys.server.domain.imports.data;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.encoder.Encoder;

import com.zaldetra.arsys.domain.etc.ARException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.LoggerFactory;

/**
 * Static import helpers, plus a singleton that holds the file appender used by logEntry.
 */
public final class Util {
    
    private static Logger logger = (Logger) LoggerFactory.getLogger(Util.class);
    
    /**
     * Created eagerly. The fileAppender it holds is shared by every caller.
     */
    private static final Util INSTANCE = new Util();

    /**
     * The constant for the field title.
     */
    private static final String FIELD_TITLE = "Field ";
    
    public static final String ARIMPORT_FILE_APPENDER = "ARIMPORT_FILE_APPENDER";
    private static final PatternLayoutEncoder ENCODER = new PatternLayoutEncoder();
    static {
        // Message plus newline only, so lines passed to logEntry reach the file with no level or
        // timestamp prefix.
        ENCODER.setPattern("%m%n");
        ENCODER.setContext(logger.getLoggerContext());
        ENCODER.start();
    }
    
    private FileAppender<ILoggingEvent> fileAppender;

    /**
     * The class default constructor.
     */
    private Util() {

    }

    /**
     * Count the number of delimiters in a string.
     * 
     * @param value
     *            - the string to count the delimiters in.
     * @param strDelimeter
     *            - the delimiter.
     * @return the number of delimiters found.
     */
    public static int countDelimeters(String value, String strDelimeter) {
        int iResult = 0;

        int iLength = strDelimeter.length();

        int start = value.indexOf(strDelimeter);
        while (start != -1) {
            iResult++;
            // The search resumes after the whole match, so matches never overlap. "a,,,b" counts 3
            // for "," but 1 for ",,".
            start = value.indexOf(strDelimeter, start + iLength);
        }

        return iResult;
    }

    /**
     * Get the number of seconds since midnight from a specific calendar or if not supplied the current time.
     * 
     * @param cal
     *            - the calendar to use to get the time or if null use current time.
     * @return the number of seconds.
     */
    public static long secondsSinceMidnight(Calendar cal) {
        Calendar localCal = cal;
        if (localCal == null) {
            localCal = Calendar.getInstance();
            localCal.setTime(new Date());
        }
        // Milliseconds are ignored. For 13:45:30 this gives 13*3600 + 45*60 + 30 = 49530. With a
        // null cal, the default time zone applies.
        return localCal.get(Calendar.HOUR_OF_DAY) * 3600 + localCal.get(Calendar.MINUTE) * 60
                + localCal.get(Calendar.SECOND);
    }

    /**
     * Generate mappings between two AR forms.
     * 
     * This will map a source field to a destination field automatically if the field id and data type for both fields
     * are exactly the same.
     * 
     * @param targetForm
     *            - the destination form.
     * @param sourceForm
     *            - the source form.
     * @return a mapping object.
     */
    public static MappingOptions generateMappingsForARX(FormInformation targetForm, FormInformation sourceForm) {

        MappingOptions result = new MappingOptions();

        if ((targetForm != null) && (sourceForm != null)) {
            if (logger.isInfoEnabled()) {
                logger.info("Auto generating mapping information");
            }

            // A target field is mapped only when the source has a field with the same id and an
            // equal data type. The token index comes from the source field.
            for (FieldInformation fieldInfo : targetForm.getFields().values()) {

                // Skip fields without a data type
                if (fieldInfo.getDataType() == null) {
                    continue;
                }

                Mapping mapping = new Mapping();
                mapping.setType(Mapping.Type.FIELDID);

                mapping.setFieldId(fieldInfo.getFieldId());
                mapping.setFieldName(fieldInfo.getName());

                FieldInformation sourceField = sourceForm.getFields().get(fieldInfo.getFieldId());
                if ((sourceField != null) && (fieldInfo.getDataType().equals(sourceField.getDataType()))) {
                    mapping.setTokenIndex(sourceField.getTokenIndex());

                    result.addMapping(fieldInfo.getFieldId(), mapping);
                }
            }
        }

        return result;
    }

    /**
     * Generate mappings for plain text files
     * 
     * @param targetForm
     *            - the destination form.
     * @param tokens
     *            - the text file tokens.
     * @param isTitles
     *            - if true tokens are titles if not tokens are indexes.
     * @return a mapping object.
     */
    public static MappingOptions generateMappingsForTextFiles(FormInformation targetForm, List<String> tokens,
            boolean isTitles) {

        MappingOptions result = new MappingOptions();

        if (logger.isInfoEnabled()) {
            logger.info("Auto generating mapping information");
        }

        for (FieldInformation field : targetForm.getFields().values()) {
            // This is an exact, case-sensitive name match, and the first occurrence wins. The
            // mapping's field id is the token index, while the map key is the target field id. For
            // tokens ["Name","Age"] and target field 8 named "Age", the key is 8 and the fieldId
            // and tokenIndex are both 1.
            int index = tokens.indexOf(field.getName());

            if (index != -1) {
                Mapping mapping = new Mapping();

                mapping.setType(Mapping.Type.FIELDID);
                mapping.setFieldId(index);
                mapping.setTokenIndex(index);

                if (isTitles) {
                    mapping.setFieldName(tokens.get(index));
                } else {
                    // Without titles the name is synthetic, for example "Field 1".
                    mapping.setFieldName(FIELD_TITLE + index);
                }

                result.addMapping(field.getFieldId(), mapping);
            }
        }

        return result;
    }

    /**
     * Generate mappings for plain text form to form, matching fields by name.
     * 
     * @param targetForm
     *            - the destination form.
     * @param sourceForm
     *            - the source form.
     * @return a mapping object.
     */
    public static MappingOptions generateMappingsForTextFiles(FormInformation targetForm, FormInformation sourceForm) {

        MappingOptions result = new MappingOptions();

        if (logger.isInfoEnabled()) {
            logger.info("Auto generating mapping information");
        }

        for (FieldInformation targetField : targetForm.getFields().values()) {
            FieldInformation sourceField = null;
            for (FieldInformation fieldInfo : sourceForm.getFields().values()) {
                // The first source field with an equal name wins. Later duplicates are ignored.
                if (targetField.getName().equals(fieldInfo.getName())) {
                    sourceField = fieldInfo;
                    break;
                }
            }

            if (sourceField != null) {
                int index = sourceField.getTokenIndex();

                // Source fields with token index -1 are skipped.
                if (index != -1) {
                    Mapping mapping = new Mapping();

                    mapping.setType(Mapping.Type.FIELDID);
                    mapping.setFieldId(index);
                    mapping.setTokenIndex(index);

                    mapping.setFieldName(sourceField.getName());

                    result.addMapping(targetField.getFieldId(), mapping);
                }
            }
        }

        return result;
    }

    /**
     * Get a single instance of the Util class.
     * 
     * @return an instance of the Util class.
     */
    public static Util getInstance() {

        return INSTANCE;
    }

    /**
     * Create the form information for the specified form.
     * 
     * @param options
     *            - the import options.
     * @param formName
     *            - the form name to get the information for.
     * @return the form information for the specified form.
     * @throws ARException
     *             if there is an ARSystem error.
     */
    public static FormInformation getServerForm(ImportOptions options, String formName) throws ARException {
        FormInformation result = null;

        result = new FormInformation(formName);

        return result;
    }

    /**
     * From a specific mapping directory, search for a mapping file with the same name as requested.
     * 
     * @param mappingDir
     *            - the mappings directory to use
     * @param mappingName
     *            - the name of the mapping
     * @param charSet
     *            - the character set to use
     *            
     * @return the path of the ARM file, built from the mappings directory and the matching file name,
     *         or null when no file matches
     * 
     * @throws IOException
     */
    public static String findMappingFile(String mappingDir, String mappingName, String charSet) throws IOException {

        String result = null;

        if ((mappingDir == null) || ((mappingDir != null) && (mappingDir.length() == 0))) {
            // A null or empty directory means the current working directory.
            mappingDir = new File(".").getCanonicalPath();
        }

        File dir = new File(mappingDir);
        String[] children = dir.list();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The extension check ignores case, so "x.arm" and "X.Arm" both qualify.
                return name.toUpperCase().endsWith(".ARM");
            }
        };

        children = dir.list(filter);

        if (children != null) {
            // Every candidate file is read. If several match, the last one in list order wins, and
            // File.list gives no guaranteed order.
            for (String fileName : children) {
                BufferedReader fileReader = null;

                try {
                    // Build the full path of the mapping file
                    String fullPath = dir.getCanonicalPath() + File.separator + fileName;

                    if ((charSet != null) && (charSet.length() > 0)) {
                        fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fullPath), charSet));
                    } else {
                        fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fullPath)));
                    }

                    // The first line of a mapping file holds the mapping name
                    String line = fileReader.readLine();
                    // The first line must equal the name exactly, with no trimming or case
                    // folding. An empty file yields null and never matches.
                    if ((line != null) && (line.equals(mappingName))) {
                        result = fileName;
                    }
                } finally {
                    if (fileReader != null) {
                        // Each file is closed even if reading fails. An IOException still
                        // propagates and ends the scan.
                        fileReader.close();                        
                    }
                }
            }
        }

        if (result == null) {
            return null;
        }

        // The path joins with "/" and uses mappingDir as passed or defaulted, not dir's canonical
        // path.
        return mappingDir + "/" + result;
    }
    
    public static void logEntry(String line) {
        // Lines are dropped silently unless info logging is on and an appender has been set.
        if (logger.isInfoEnabled() && (getInstance().getFileAppender() != null)) {
            Encoder oldEncoder = getInstance().getFileAppender().getEncoder();
            
            // The encoder is swapped temporarily so this line is written bare. The original
            // encoder is restored straight after.
            getInstance().getFileAppender().setEncoder(ENCODER);
            logger.info(line);
            getInstance().getFileAppender().setEncoder(oldEncoder);            
        }
    }

    public void setFileAppender(FileAppender fileAppender) {
        this.fileAppender = fileAppender;
    }

    public FileAppender getFileAppender() {
        return fileAppender;
    }    
}
