package com.zaldetra.arsys.artools.arexport;

/**
 * The <code>ARExportConstants</code>contains the constants used for
 * implementation of ARExport utility.
 *
 */
public interface ARExportConstants {

    int RETRY_COUNTER = 3;

    /**
     * Default number of records per chunk, replaced by any nonzero -T.
     */
    int TRANSACTION_SIZE = 100;

    String LOCALE = "en_US.UTF8";

    String REVERT_FILE = "temp_";

    /**
     * Compared against the lower-cased -form value, so it must stay lower case.
     */
    String INPUT_FILE_EXT = ".txt";

    /**
     * Default separator for both the -form list and the -e list.
     */
    String DELIM = ",";

    /**
     * Serves as both the -delim parameter name and the command reference key for the delimiter.
     */
    String DELIM_STR ="delim";

    /**
     * Matches every record.
     */
    String DEFAULT_QUAL = "1 = 1";

    /**
     * Must stay upper case, because the file type and the data file name are upper-cased before
     * they are compared with it.
     */
    String ARX = "ARX";

    String CHARSET = "UTF-8";

    /** The INTEGER constant */

    String INTEGER = "Integer";

    /** The CHARSET_TAG constant */

    static final String CHARSET_TAG = "CHAR-SET";

    /** The FIELDS_TAG constant */

    static final String FIELDS_TAG = "FIELDS";

    /** The SCHEMA_TAG constant */

    static final String SCHEMA_TAG = "SCHEMA";

    /** The FLDID_TAG constant */

    static final String FLDID_TAG = "FLD-ID";

    /** The DATA_TAG constant */

    static final String DATA_TAG = "DATA";

    /** The DTYPES_TAG constant */

    static final String DTYPES_TAG = "DTYPES";

    /** The DTYPE_INT constant */

    static final String DTYPE_INT = "INTEGER";

    /** The DTYPE_REAL constant */

    static final String DTYPE_REAL = "REAL";

    /** The DTYPE_CHAR constant */

    static final String DTYPE_CHAR = "CHAR";

    /** The DTYPE_DIAR constant */

    static final String DTYPE_DIAR = "DIARY";

    /** The DTYPE_ENUM constant */

    static final String DTYPE_ENUM = "ENUM";

    /** The DTYPE_TIME constant */
    static final String DTYPE_TIME = "TIME";

    /** The DTYPE_TIME_OF_DAY constant */
    static final String DTYPE_TIME_OF_DAY = "TIMEOFDAY";

    /** The DTYPE_DECIMAL constant */

    static final String DTYPE_DECIMAL = "DECIMAL";

    /** The DTYPE_DATE constant */
    static final String DTYPE_DATE = "DATE";

    /** The DTYPE_CURRENCY constant */
    static final String DTYPE_CURRENCY = "CURRENCY";

    /** The DTYPE_ATTACH constant */

    static final String DTYPE_ATTACH = "ATTACH";

    /** The UNKNOWN constant */

    static final String UNKNOWN = "Unknown";

    /** The SPACE constant */

    static final String SPACE = " ";

    /** The QUOTES constant */
    static final String QUOTES = "\"";

    /** The NEWLINE constant */

    static final String NEWLINE = "\r\n";

    /** The DOT constant */

    static final String DOT = ".";

    /** The FILE_SEP constant */

    static final String FILE_SEP = "file.separator";

    /** The FORWARD_SLASH constant */

    static final String FORWARD_SLASH = "/";

    /** The BACK_SLASH constant */

    static final String BACK_SLASH = "\\";

    /** The UNDERSCORE constant */

    static final String UNDERSCORE = "_";

    public static final char AR_DEFN_DIARY_COMMA = (char) 0x0004;

    public static final char AR_DEFN_DIARY_SEP = (char) 0x0003;
}
