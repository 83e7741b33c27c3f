/*
 * Defines the option keywords of an import settings text, each ending in a colon except the "end"
 * marker. It also defines the integer codes for duplicate id handling, bad record handling and
 * import file type. The nested classes only group constants, and their private constructors, like
 * the outer one, prevent instantiation.
 */
package com.zaldetra.arsys.domain.constants;

/**
 * arm constants
 */

public class ARMConstants {
	/*
     * Import options keywords
     */
    public static final String SERVER_NAME    = "ServerName:";
    public static final String SCHEMA_NAME    = "SchemaName:";
    public static final String IMPORT_FILENAME  = "Import-Filename:";
    public static final String IMPORT_FILEFMT = "Import-File-Format:";
    public static final String IMPORT_FLDTITLE =  "Import-Field-Titles:";
    public static final String IMPORT_SEPSTR  = "Import-Field-Separator:";
    public static final String BAD_RECORDS    = "Bad-Record-Handling:";
    public static final String DUP_ID     = "Duplicate-Id-Handling:";
    public static final String LOG_FILENAME   = "Import-Log-Filename:";
    public static final String STRIP_LWS    = "Strip-White-Space:";
    public static final String TRUNC_VALS   = "Truncate-Values:";
    public static final String DISABLE_REQUIRED = "Disable-Required-ness:";
    public static final String DISABLE_PATTERN  = "Disable-Pattern:";
    public static final String ALLOW_TOO_MANY   = "Allow-Too-Many-Fields:";
    public static final String ALLOW_TOO_FEW    = "Allow-Too-Few-Fields:";
    public static final String FALLBACK_MAP   = "Fallback-Mapping:";
    public static final String MAPPING      = "Mapping:";

    /*
     * Text server settings
     */
    public static final String HOUR24_MODE    = "24-Hour-Format:";
    public static final String TIME_SEPCHAR   = "Time-Separator:";
    public static final String DATE_SEPCHAR   = "Date-Separator:";
    public static final String LONG_DATEFMT   = "Long-Date-Format:";
    public static final String SHORT_DATEFMT  = "Short-Date-Format:";
    public static final String AM_STRING    = "Morning-String:";
    public static final String PM_STRING    = "Afternoon-String:";

    /**
     * Unlike the keywords above, this value has no trailing colon and is lower case, so it must be
     * compared exactly as written.
     */
    public static final String END      = "end";

    /*
     * Duplicate ID setting values
     */
    public class DuplicateIdHandling
    {
        /**
         * The three nested classes are inner rather than static, which Java allows here because
         * their fields are compile-time constants. Their codes overlap: 1 means OLDID here, SKIP
         * in BadRecordHandling and ASCII in ImportFileType, so a reader must know which setting a
         * number belongs to.
         */
        public static final int NEWID           = 0;
        public static final int OLDID           = 1;
        public static final int FIXUPID         = 2;
        public static final int REPLACEID       = 3;
        public static final int UPDATEID        = 4;

        private DuplicateIdHandling() {}
    }

    /*
     * Bad records setting values
     */
    public class BadRecordHandling {
        public static final int ALERTUSER       = 0;
        public static final int SKIP            = 1;
        public static final int FALLBACK        = 2;

        private BadRecordHandling() {}
    }

    /*
     * File Type values
     */
    public class ImportFileType {
        /**
         * UNKNOWN takes 0, so an int field left at its Java default reads as the unknown file
         * type.
         */
        public static final int UNKNOWN         = 0;
        public static final int ASCII           = 1;
        public static final int CSV             = 2;
        public static final int ARX             = 3;
        public static final int XML             = 4;

        private ImportFileType() {}
    }

    private ARMConstants() {}
}
