package com.zaldetra.arsys.apiext.data.arm;

/**
 * Holds the constants used for the mapping file format.
 */
public interface ARMConstants
{
    /**
     * Identifies the mapping file line which holds the name of the server to
     * which the selected records should be imported.
     */
    static String SERVER_NAME = "ServerName:";
    /**
     * Identifies the mapping file line which includes the system defined
     * schema name of the form into which records should be imported.
     */
    static String SCHEMA_NAME = "SchemaName:";
    /**
     * Identifies the mapping file line which has the file extension for the
     * ARX file.
     */
    static String IMPORT_FILENAME = "Import-Filename:";
    /**
     * Identifies the mapping file line which specifies the file format. Note
     * that we ignore this field.
     */
    static String IMPORT_FILEFMT = "Import-File-Format:";
    /**
     * Identifies the mapping file line which indicates whether the first
     * record in the ARX file contained the field header list.
     */
    static String IMPORT_FLDTITLE = "Import-Field-Titles:";
    /**
     * Identifies the mapping file line which identifies the field separator
     * for the ARX file.
     */
    static String IMPORT_SEPSTR = "Import-Field-Separator:";
    /**
     * Identifies the mapping file line which indicates how to proceed if the
     * ARX file contains bad records.
     */
    static String BAD_RECORDS = "Bad-Record-Handling:";
    /**
     * Identifies the mapping file line which identifies how to proceed if a
     * Entry ID is duplicated.
     */
    static String DUP_ID = "Duplicate-Id-Handling:";
    /**
     * Identifies the mapping file line which has the log filename.
     */
    static String LOG_FILENAME = "Import-Log-Filename:";
    /**
     * Identifies the mapping file line which specifies whether white space
     * should be stripped from the values of all fields during import.
     */
    static String STRIP_LWS = "Strip-White-Space:";
    /**
     * Identifies the mapping file line which specifies whether values should
     * be truncated if they exceed the limits given in the form.
     */
    static String TRUNC_VALS = "Truncate-Values:";
    /**
     * Identifies the mapping file line which specifies whether fields should be
     * forced to be null if they are not required and their values are invalid.
     */
    static String DISABLE_REQUIRED = "Disable-Required-ness:";
    /**
     * Identifies the mapping file line which specifies whether to ignore the
     * patterns of character and diary fields during import.
     */
    static String DISABLE_PATTERN = "Disable-Pattern:";
    /**
     * Identifies the mapping file line which specifies whether it is ok to
     * import records that have more field values than was expected.
     */
    static String ALLOW_TOO_MANY = "Allow-Too-Many-Fields:";
    /**
     * Identifies the mapping file line which specifies whether it is ok to
     * import records that have fewer field values than was expected.
     */
    static String ALLOW_TOO_FEW = "Allow-Too-Few-Fields:";
    /**
     * Identifies the mapping file line which specifies the Entry Id to apply
     * to a record that is imported when Bad-Record-Handling is set to
     * FALLBACK.
     */
    static String FALLBACK_MAP = "Fallback-Mapping:";
    /**
     * Identifies the mapping file line which specifies the map between the ARX
     * file and the destination server.
     */
    static String MAPPING = "Mapping:";
    /**
     * Identifies the mapping file line which specifies whether 24 hour mode
     * should be active for timestamp formats.
     */
    static String HOUR24_MODE = "24-Hour-Format:";
    /**
     * Identifies the mapping file line which gives the TIME separator to use
     * on timestamp fields.
     */
    static String TIME_SEPCHAR = "Time-Separator:";
    /**
     * Identifies the mapping file line which specifies the date separator to
     * use on timestamp fields.
     */
    static String DATE_SEPCHAR = "Date-Separator:";
    /**
     * Identifies the mapping file line which specifies the local override for
     * the date formats that should be supported.
     */
    static String LONG_DATEFMT = "Long-Date-Format:";
    /**
     * Identifies the mapping file line which specifies the local override for
     * the date format that should be supported as a shorthand.
     */
    static String SHORT_DATEFMT = "Short-Date-Format:";
    /**
     * Identifies the mapping file line which specifies the local override for
     * AM.
     */
    static String AM_STRING = "Morning-String:";
    /**
     * Identifies the mapping file line which specifies the local override for
     * PM.
     */
    static String PM_STRING = "Afternoon-String:";
    /**
     * Identifies the mapping file line which gives the character to use to
     * group digits in numbers.
     */
    static String DIGIT_GROUP_SEPARATOR = "Digit-Group-Separator:";
    /**
     * Identifies the mapping file line which gives the character to use as the
     * decimal character for numbers.
     */
    static String DECIMAL_SEPARATOR = "Decimal-Separator:";
    /**
     * Identifies the terminating string within the mapping file.
     */
    static String END = "end";

    /**
     * Provides the file type code used to identify what kind of file is being
     * imported.
     */
    interface ImportFileType
    {
        /**
         * An unknown import file type.
         */
        static int UNKNOWN = 0x00;
        /**
         * The import file is a generic ASCII file.
         */
        static int ASCII = 0x01;
        /**
         * The import file is a CSV file.
         */
        static int CSV = 0x02;
        /**
         * The import file is an ARX file.
         */
        static int ARX = 0x03;
        /**
         * The import file is an XML file.
         */
        static int XML = 0x04;
    } // interface ImportFileType

    /**
     * Provides the set of constants used in the bad record handling setting of
     * the mapping file.
     */
    interface BadRecordHandling
    {
        /**
         * On hitting a bad record, pass control back to the user for a
         * decision.
         */
        static int ALERTUSER = 0x00;
        /**
         * On hitting a bad record, silently skip it.
         */
        static int SKIP = 0x01;
        /**
         * On hitting a bad record, attempt to save it along with fallback
         * information.
         */
        static int FALLBACK = 0x02;
    } // interface BadRecordHandling

    /**
     * Provides the set of constants used in the duplicate Entry Id handling
     * setting of the mapping file.
     */
    interface DuplicateIdHandling
    {
        /**
         * On finding a duplicate Entry ID, assign a new Entry ID to the
         * record.
         */
        static int NEWID = 0x00;
        /**
         * On finding a duplicate Entry ID, reassign the old Entry ID value.
         */
        static int OLDID = 0x01;
        /**
         * On finding a duplicate Entry ID, make pseudo Entry IDs in the range
         * of 30 characters unique.
         */
        static int FIXUPID = 0x02;
        /**
         * On finding a duplicate Entry ID, replace the other record.
         */
        static int REPLACEID = 0x03;
        /**
         * On finding a duplicate Entry ID, update the first one found.
         */
        static int UPDATEID = 0x04;
    } // interface DuplicateIdHandling

} // interface ARMConstants
