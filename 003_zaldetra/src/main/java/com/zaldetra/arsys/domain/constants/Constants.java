package com.zaldetra.arsys.domain.constants;

/**
 * Every field here is a static final primitive or String set from a constant expression, so the
 * Java compiler copies its value into each class that reads it. Changing a value has no effect on
 * callers until they are recompiled too; a class built against the old value keeps the old number.
 */
public class Constants
{
    public static final String AR_SYSTEM_NAME = "Action Request System";

    //Declaration of parameters
    //depends on system type

    public static final String AR_HOME_CONFIGDIR_WIN32     = "conf";
    public static final String AR_HOME_CONFIGFILE_WIN32    = "ar.cfg";
    public static final String AR_HOME_DB_CONFIGFILE_WIN32 = "ardb.cfg";
    public static final String AR_HOME_AUDIT_CONFIGFILE_WIN32 = "araudit.cfg";
    /**
     * The doubled backslash is a Java string escape; the path itself has one backslash after the
     * drive letter.
     */
    public static final String  AR_HOME_DEFAULT_WIN32       = "c:\\arservdb";


    /**
     * UTF-8 is one of the charsets every Java platform must support, so looking it up by this name
     * does not fail as unsupported.
     */
    public static final String AR_DEFAULT_ENCODING = "UTF-8";


    // Environment variable names
    public static final String AR_ENV_CONFIGDIR            = "ARCONFIGDIR";
    public static final String AR_ENV_INSTALLDIR           = "ARINSTALLDIR";

    public static final String AR_ENV_MONITOR_CONFIG       = "ARMCONFIGFILE";

    public static final String AR_ENV_ARDATETIME           = "ARDATE";
    public static final String AR_ENV_ARDATEONLY           = "ARDATEONLY";
    public static final String AR_ENV_ARTIMEONLY           = "ARTIMEONLY";

    public static final String AR_HOME_CONFIGDIR           = "/etc";
    public static final String AR_HOME_CONFIGFILE          = "ar.conf";
    public static final String AR_HOME_DB_CONFIGFILE       = "ardb.conf";
    public static final String AR_HOME_DEFAULT             = "/usr/ar";
    public static final String AR_HOME_AUDIT_CONFIGFILE    = "araudit.conf";


    //Application Files (in AR_HOME_DIR)
    public static final String AR_LOG_FILE                 = "ar.log";
    public static final String AR_DIRECTORY_FILE           = "ar";
    public static final String AR_APPL_AUDIT_FILE          = "appl.aud";
    public static final String AR_APPL_VIOLATION_FILE      = "appl.vio";

    public static final String AR_DIRECTORY_AR_TAG         = "AR";
    public static final String AR_LOG_OPERATION_ID_PREFIX  = "OP";


    public static final int   AR_MAX_ACTIONS                = 25;
    public static final int   AR_MAX_AL_MESSAGE_SIZE        = 4095;
    public static final int   AR_MAX_AUTOMATION_SIZE        = 2000;
    public static final int   AR_MAX_BUFFER_SIZE            = 128;
    public static final int   AR_MAX_CMENU_SIZE             = 255;
    public static final int   AR_MAX_COMMAND_SIZE           = 255;
    public static final int   AR_MAX_COMMAND_SIZE_LONG      = 4096;
    public static final int   AR_MAX_DDE_ITEM               = 32767;
    public static final int   AR_MAX_DDE_NAME               = 64;
    public static final int   AR_MAX_COM_NAME               = 64;
    public static final int   AR_MAX_COM_METHOD_NAME        = 128;
    public static final int   AR_MAX_COM_ID_SIZE            = 128;
    public static final int   AR_MAX_DEFAULT_SIZE           = 255;
    public static final int   AR_MAX_EMAIL_ADDR             = 255;
    public static final int   AR_MAX_ENTRYID_SIZE           = 15;
    public static final int   AR_MAX_GROUPLIST_SIZE         = 6000;
    @Deprecated
    public static final int   AR_MAX_INDEX_BYTES            = 255;
    public static final int   AR_MAX_INDEX_FIELDS           = 16;
    public static final int   AR_MAX_LANG_SIZE              = 15;
    public static final int   AR_MAX_MACRO_VALUE            = 255;
    public static final int   AR_MAX_MENU_ITEMS             = 199;
    public static final int   AR_MAX_MENU_LEVELS            = 15;
    public static final int   AR_MAX_LEVELS_DYNAMIC_MENU    = 5;
    public static final int   AR_MAX_MESSAGE_SIZE           = 255;
    public static final int   AR_MAX_MULT_ENTRIES           = 100;
    public static final int   AR_MAX_NAME_CHARACTERS        = 80;
    public static final int   AR_MAX_NAME_SIZE              = 254;
    /**
     * Twice AR_MAX_NAME_SIZE: 2 × 254 = 508.
     */
    public static final int   AR_MAX_EXT_NAME_SIZE          = 508;
    public static final int   AR_MAX_ACCESS_NAME_SIZE       = 254;
    public static final int   AR_MAX_ACCESS_NAME_SIZE_63    = 30;
    public static final int   AR_MAX_ENCRYPTED_PASSWORD_SIZE    = 120;
    public static final int   AR_MAX_DOUBLE_ENCRYPTED_PASSWORD_SIZE    = 224;
    public static final int   AR_MAX_PASSWORD_SIZE          = 30;
    public static final int   AR_MAX_HASH_SIZE              = 28;
    public static final int   AR_MAX_HASH_SHA_256_SIZE      = 67;
    public static final int   AR_MAX_HASH_PBKDF2_SIZE       = 169;
    public static final int   AR_MAX_AUTH_SIZE              = 2047;
    public static final int   AR_MAX_HOSTID_SIZE            = 100;
    public static final int   AR_MAX_NOTIFY_SIZE            = 255;
    public static final int   AR_MAX_NOTIFY_LINE            = 1024;
    public static final int   AR_MAX_NOTIFY_USER            = 255;
    public static final int   AR_MAX_PATTERN_SIZE           = 255;
    public static final int   AR_MAX_RELATED_SIZE           = 128;
    public static final int   AR_MAX_SCHEMAID_SIZE          = 5;
    public static final int   AR_MAX_SERVER_SIZE            = 64;
    public static final int   AR_MAX_SDESC_SIZE             = 254;
    public static final int   AR_MAX_GUID_SIZE              = 128;
    public static final int   AR_MAX_OLD_GUID_SIZE          = 30;
    public static final int   AR_MAX_SUBJECT_SIZE           = 255;
    public static final int   SCHEMA_IDENTIFIER_LENGTH      = 254;
    /**
     * Twelve characters hold the eight-character base of AR_MAX_FILENAME_BASE plus a dot and three
     * more characters: 8 + 1 + 3 = 12.
     */
    public static final int   AR_MAX_FILENAME_SIZE          = 12;
    public static final int   AR_MAX_FILENAME_BASE          = 8;
    public static final int   AR_MAX_FULL_FILENAME          = 255;
    public static final int   AR_MAX_TARGET_STRING_SIZE     = 255;
    public static final int   AR_MAX_TBLFLD_NUMCOLS         = 255;
    public static final int   AR_MAX_TBLFLD_RETROWS         = 9999;
    public static final int   AR_MAX_COLFLD_COLLENGTH      = 255;
    public static final int   AR_MAX_CURRENCY_CODE_SIZE     = 3;
    public static final int   AR_CURRENCY_CODE_LEN          = 3;
    public static final int   AR_MAX_RECURSION_LEVEL_DEFAULT = 25;
    public static final int   AR_MAX_VENDOR_TEMP_TABLES_DEFAULT = 1;

    public  static final int  MAXHOSTNAMELEN                = 255;

    // maximum (hard) and warning (soft) limits for attached flat file struct item
    public static final int   AR_MAX_FLATFILE_LIMIT         = 10000000; // 10 MB
    public static final int   AR_WARN_FLATFILE_LIMIT        = 9000000; // 9MB

    // default maximum filter and set-field work loads (total and stack)
    public static final int   AR_FILTER_MAX_TOTAL_DEFAULT       = 100000;
    public static final int   AR_FILTER_MAX_STACK_DEFAULT       = 100;
    public static final int   AR_PROCESS_TIMER_JOB_THREAD_POOL_SIZE_DEFAULT       = 10;
    public static final int   AR_ENTRY_EVENT_NOTIFICATION_THREAD_POOL_SIZE_DEFAULT       = 5;

    /**
     * This is Integer.MAX_VALUE, held in a long. The long type does not raise the limit; it only
     * lets arithmetic on sizes go past 2147483647 without wrapping.
     */
    public static final long  AR_MAX_BLOB_SIZE              = 2147483647;
    public static final int   AR_DEFAULT_INTERVAL           = 300;
    public static final int   AR_MAX_GOTOGUIDE_LABEL_SIZE   = 128;
    public static final int   AR_MAX_WAIT_CONT_TITLE_SIZE   = 64;
    public static final int   AR_MAX_PICKLIST_SIZE          = 256;

    public static final int   AR_CURRENT_API_VERSION        = 19;
    public static final int   AR_SERVER_RPC_VERSION_TENANT_ID_SUPPORT = 24;

    public static final int   AR_MINIMUM_CMDB_API_VERSION   = 3;
    public static final int   AR_CURRENT_CMDB_API_VERSION   = 4;

    //encryption
    public static final int AR_NATIVE_ENCRYPTION        = 0x30;    // '0'
    public static final int AR_UNICODE_ENCRYPTION       = 0x31;    // '1'
    public static final int AR_ENCRYPTION_VERSION_1     = AR_NATIVE_ENCRYPTION ;
    public static final int AR_ENCRYPTION_VERSION_2     = AR_UNICODE_ENCRYPTION ;
    public static final int AR_ENCRYPTION_VERSION_3     = 0x32; // '2'

    @Deprecated
    public static final int AR_SERVER_MIN_AUDIT_LOG_FILE_SIZE = 100000; 
    public static final int AR_MAX_LOG_LINE_LENGTH          = 4096;
    /**
     * Both spellings of each truth value hold the same int, 0 for false and 1 for true. These are
     * ints, not Java booleans, so they are compared with == and cannot stand alone as a condition.
     */
    public static final int FALSE                           = 0;
    public static final int False                           = 0;
    public static final int TRUE                            = 1;
    public static final int True                            = 1;

    public static final int   AR_RETURN_OK                  = 0;
    public static final int   AR_RETURN_WARNING             = 1;
    public static final int   AR_RETURN_ERROR               = 2;
    public static final int   AR_RETURN_FATAL               = 3;
    public static final int   AR_RETURN_BAD_STATUS          = 4;
    public static final int   AR_RETURN_PROMPT              = 5;
    public static final int   AR_RETURN_ACCESSIBLE          = 6;
    public static final int   AR_RETURN_TOOLTIP             = 7;
    /**
     * This success code lies far outside the 0 to 7 range of the other return codes, so it cannot
     * be confused with any of them.
     */
    public static final int   AR_RETURN_SUCCESS             = 52001;


    public static final int AR_BYTE_LIST_SELF_DEFINED       = 0;
    public static final int AR_BYTE_LIST_WIN30_BITMAP       = 1;
    public static final int AR_BYTE_LIST_JPEG               = 2;
    public static final int AR_BYTE_LIST_TIFF               = 3;
    public static final int AR_BYTE_LIST_TARGA              = 4;
    public static final int AR_BYTE_LIST_PCX                = 5;
    public static final int AR_BYTE_LIST_LOCALIZED_FILE     = 6 ;
    public static final int AR_BYTE_LIST_AUTH_STRING        = 7;
    public static final int AR_BYTE_LIST_FUNC_PTR           = 8;
    public static final int AR_BYTE_LIST_GIF                = 9;
    public static final int AR_BYTE_LIST_PNG                = 10;
    public static final int AR_BYTE_LIST_SVG                = 11;

    //Data types/VIEW fields
    public static final int AR_DATA_TYPE_NULL               = 0;
    public static final int AR_DATA_TYPE_KEYWORD            = 1;
    public static final int AR_DATA_TYPE_INTEGER            = 2;
    public static final int AR_DATA_TYPE_REAL               = 3;
    public static final int AR_DATA_TYPE_CHAR               = 4;
    public static final int AR_DATA_TYPE_DIARY              = 5;
    public static final int AR_DATA_TYPE_ENUM               = 6;
    public static final int AR_DATA_TYPE_TIME               = 7;
    public static final int AR_DATA_TYPE_BITMASK            = 8;
    public static final int AR_DATA_TYPE_BYTES              = 9;
    public static final int AR_DATA_TYPE_DECIMAL            = 10;
    public static final int AR_DATA_TYPE_ATTACH             = 11;
    public static final int AR_DATA_TYPE_CURRENCY           = 12;
    public static final int AR_DATA_TYPE_DATE               = 13;
    public static final int AR_DATA_TYPE_TIME_OF_DAY        = 14;
    public static final int AR_DATA_TYPE_STATUS_HISTORY     = 15;

    /**
     * This bound equals AR_DATA_TYPE_TIME_OF_DAY, so range checks against it leave out status
     * history (15), localized char (16) and term vector (17), even though those numbers follow
     * directly.
     */
    public static final int AR_MAX_STD_DATA_TYPE            = 14;
    public static final int AR_DATA_TYPE_LOCALIZED_CHAR     = 16;
    public static final int AR_DATA_TYPE_TERM_VECTOR        = 17;

    public static final int AR_DATA_TYPE_JOIN               = 30;
    public static final int AR_DATA_TYPE_TRIM               = 31;
    public static final int AR_DATA_TYPE_CONTROL            = 32;
    public static final int AR_DATA_TYPE_TABLE              = 33;
    public static final int AR_DATA_TYPE_COLUMN             = 34;
    public static final int AR_DATA_TYPE_PAGE               = 35;
    public static final int AR_DATA_TYPE_PAGE_HOLDER        = 36;
    public static final int AR_DATA_TYPE_ATTACH_POOL        = 37;

    public static final int AR_DATA_TYPE_ULONG              = 40;
    public static final int AR_DATA_TYPE_COORDS             = 41;
    public static final int AR_DATA_TYPE_VIEW               = 42;
    public static final int AR_DATA_TYPE_DISPLAY            = 43;
    /**
     * Set to the display type, 43. Boolean, object, entry, value list and unknown use larger
     * numbers, so a test of type <= AR_DATA_TYPE_MAX_TYPE rejects them.
     */
    public static final int AR_DATA_TYPE_MAX_TYPE           = AR_DATA_TYPE_DISPLAY;
    public static final int AR_DATA_TYPE_BOOLEAN            = 50;

    public static final int AR_DATA_TYPE_OBJECT             = 98;
    public static final int AR_DATA_TYPE_ENTRY              = 99;
    public static final int AR_DATA_TYPE_VALUE_LIST         = 100;
    public static final int AR_DATA_TYPE_UNKNOWN            = 101;

    //--field types
    public static final int AR_FIELD_OFFSET                 = 12;
    public static final int AR_FIELD_TYPE_DATA              = 1;
    public static final int AR_FIELD_TYPE_TRIM              = 2;
    public static final int AR_FIELD_TYPE_CONTROL           = 4;
    public static final int AR_FIELD_TYPE_PAGE              = 8;
    public static final int AR_FIELD_TYPE_PAGE_HOLDER       = 16;
    public static final int AR_FIELD_TYPE_TABLE             = 32;
    public static final int AR_FIELD_TYPE_COLUMN            = 64;
    public static final int AR_FIELD_TYPE_ATTACH            = 128;
    public static final int AR_FIELD_TYPE_ATTACH_POOL       = 256;
    /**
     * Each field type is a distinct power of two, so types combine with OR and are tested with
     * AND. This value is the OR of all nine, 1 + 2 + ... + 256 = 511. A new type would take the
     * next bit, 512, and this total would have to become 1023 to keep covering every type.
     */
    public static final int AR_FIELD_TYPE_ALL               = 511;

    //int constant for License Types.
    public static final int AR_LICENSE_TYPE_AR_USER             = 1;
    public static final int AR_LICENSE_TYPE_APPLICATION_USER    = 2;
    public static final int AR_LICENSE_TYPE_BUNDLED             = 4;
    public static final int AR_LICENSE_TYPE_COMPONENT_APPLICATION = 8;

    //Default value types
    public static final int AR_DEFAULT_VALUE_NONE           = 0;

    //Defined keywords
    public static final int AR_KEYWORD_DEFAULT              = 0;
    public static final int AR_KEYWORD_USER                 = 1;
    public static final int AR_KEYWORD_TIMESTAMP            = 2;
    public static final int AR_KEYWORD_TIME_ONLY            = 3;
    public static final int AR_KEYWORD_DATE_ONLY            = 4;
    public static final int AR_KEYWORD_SCHEMA               = 5;
    public static final int AR_KEYWORD_SERVER               = 6;
    public static final int AR_KEYWORD_WEEKDAY              = 7;
    public static final int AR_KEYWORD_GROUPS               = 8;
    public static final int AR_KEYWORD_OPERATION            = 9;
    public static final int AR_KEYWORD_HARDWARE             = 10;
    public static final int AR_KEYWORD_OS                   = 11;
    public static final int AR_KEYWORD_DATABASE             = 12;
    public static final int AR_KEYWORD_LASTID               = 13;
    public static final int AR_KEYWORD_LASTCOUNT            = 14;
    public static final int AR_KEYWORD_VERSION              = 15;
    public static final int AR_KEYWORD_VUI                  = 16;
    public static final int AR_KEYWORD_GUIDETEXT            = 17;
    public static final int AR_KEYWORD_FIELDHELP            = 18;
    public static final int AR_KEYWORD_GUIDE                = 19;
    public static final int AR_KEYWORD_APPLICATION          = 20;
    public static final int AR_KEYWORD_LOCALE               = 21;
    public static final int AR_KEYWORD_CLIENT_TYPE          = 22;
    public static final int AR_KEYWORD_SCHEMA_ALIAS         = 23;
    public static final int AR_KEYWORD_ROWSELECTED          = 24;
    public static final int AR_KEYWORD_ROWCHANGED           = 25;
    public static final int AR_KEYWORD_BROWSER              = 26;
    public static final int AR_KEYWORD_VUI_TYPE             = 27;
    public static final int AR_KEYWORD_TCPPORT              = 28;
    public static final int AR_KEYWORD_HOMEURL              = 29;
    public static final int AR_KEYWORD_ROLES                = 30;
    public static final int AR_KEYWORD_EVENTTYPE            = 31;
    public static final int AR_KEYWORD_EVENTSRCWINID        = 32;
    public static final int AR_KEYWORD_CURRENTWINID         = 33;
    public static final int AR_KEYWORD_LASTOPENEDWINID      = 34;
    public static final int AR_KEYWORD_INBULKTRANS          = 35;
    public static final int AR_KEYWORD_FIELDID              = 36;
    public static final int AR_KEYWORD_FIELDNAME            = 37;
    public static final int AR_KEYWORD_FIELDLABEL           = 38;
    public static final int AR_KEYWORD_SERVERTIMESTAMP      = 39;
    public static final int AR_KEYWORD_GROUPIDS             = 40;
    public static final int AR_KEYWORD_EVENTDATA            = 41;
    public static final int AR_KEYWORD_ERRNO                = 42;
    public static final int AR_KEYWORD_ERRMSG               = 43;
    public static final int AR_KEYWORD_ERRAPPENDMSG         = 44;
    public static final int AR_KEYWORD_INCLNTMANAGEDTRANS   = 45;
    public static final int AR_KEYWORD_DRAGSRCFIELDID       = 46;
    public static final int AR_KEYWORD_DROPTGTFIELDID       = 47;
    public static final int AR_KEYWORD_SHIFT_KEY            = 48;
    public static final int AR_KEYWORD_CTRL_KEY             = 49;
    public static final int AR_KEYWORD_ALT_KEY              = 50;
    public static final int AR_KEYWORD_AUTHSTRING           = 51;
    public static final int AR_KEYWORD_ROWVISIBLE           = 52;
    public static final int AR_KEYWORD_CURRENTTIMESTAMP     = 53;
    public static final int AR_KEYWORD_TRACEID              = 54;
    public static final int AR_KEYWORD_CURRENTROWINDEX      = 55;
    public static final int AR_KEYWORD_PREVIOUSROWINDEX     = 56;
    public static final int AR_KEYWORD_NO                   = 57;
    public static final int AR_KEYWORD_TRANSPORT            = 58;
    public static final int AR_KEYWORD_PROCESSCORRELATIONID = 59;
    public static final int AR_KEYWORD_ENTRY                = 60;
    public static final int AR_KEYWORD_SERVERURL            = 61;
    public static final int AR_KEYWORD_NEWLINE              = 62;
    public static final int AR_KEYWORD_CROSS_LAUNCH         = 63;
    public static final int AR_KEYWORD_PRINT_MODE           = 64;
    public static final int AR_KEYWORD_CROSS_LAUNCH_CONTEXT = 65;
    public static final int AR_KEYWORD_LAST_MENU_VALUE      = 66;
    public static final int AR_KEYWORD_LAST_MENU_RUN        = 67;
    public static final int AR_KEYWORD_SURVEY_CURRENT_QUESTION_ID = 68;
    public static final int AR_KEYWORD_SURVEY_LAST_QUESTION_RESPONSE = 69;
    public static final int AR_KEYWORD_SURVEY_CURRENT_QUESTION_RESPONSE = 70;
    public static final int AR_KEYWORD_TARGET_FORM          = 71;
    public static final int AR_KEYWORD_TARGET_VIEW          = 72;
    public static final int AR_KEYWORD_TARGET_ID            = 73;

    /**
     * Equals the last keyword, AR_KEYWORD_TARGET_ID. A keyword added at 74 without raising this
     * bound falls outside any range check that uses it.
     */
    public static final int AR_MAX_KEYWORD_USED             = 73;

//Define different tokens as operation strings to be put in the error structure
    public static final String AR_KEY_OPERATION_CREATE      = "CREATE";
    public static final String  AR_KEY_OPERATION_DELETE     = "DELETE";
    public static final String  AR_KEY_OPERATION_GET        = "GET";
    public static final String AR_KEY_OPERATION_GETLIST     = "GETLIST";
    public static final String  AR_KEY_OPERATION_MERGE      = "MERGE";
    public static final String  AR_KEY_OPERATION_SET        = "SET";
    public static final String  AR_KEY_OPERATION_SET_ALL    = "SET ALL";
    public static final String  AR_KEY_OPERATION_QUERY      = "QUERY";
    public static final String  AR_KEY_OPERATION_GUIDE      = "GUIDE";
    public static final String  AR_KEY_OPERATION_SERVICE    = "SERVICE";
    public static final String  AR_KEY_OPERATION_ERRHANDLE  = "ERROR-HANDLER";

    //Pattern keywords
    public static final int   AR_PATTERN_KEY_DIGIT          = 101;
    public static final int   AR_PATTERN_KEY_ALPHA          = 102;
    public static final int   AR_PATTERN_KEY_ALNUM          = 103;
    public static final int   AR_PATTERN_KEY_PRINT          = 104;
    public static final int   AR_PATTERN_KEY_UPPER          = 105;
    public static final int   AR_PATTERN_KEY_LOWER          = 106;
    public static final int   AR_PATTERN_KEY_MENU           = 107;

    // Locations in environment structures
    public static final int   AR_LOC_NULL                  = 0;
    public static final int   AR_LOC_FILENAME              = 1;
    public static final int   AR_LOC_BUFFER                = 2;

    // retrieve all records in GetList calls
    public static final  int  AR_NO_MAX_LIST_RETRIEVE      = 0;

    // retrieve maximum records (maybe result could be truncated)
    public static final int   AR_DEFAULT_MAX_LIST_RETRIEVE = 2000;    //default if nothing is specified
    /**
     * Equals Integer.MAX_VALUE, so any int addition to it, such as a start offset plus this count,
     * wraps to a negative number. Unlike AR_NO_MAX_LIST_RETRIEVE, which is 0 and means no limit,
     * this is an actual record count.
     */
    public static final int    AR_MAX_LIST_RETRIEVE         = 2147483647; //absolute upper bound
    public static final int    AR_DEFAULT_MAX_ENTRIES_SEARCH_MENU   = 20000;  //default for search menu functions

    // retrieve all records in GetEntry calls
    public static final  int  AR_RETRIEVE_ALL_ENTRIES      = 999999999;

    // starting the query at the beginning of the list
    public static final  int  AR_START_WITH_FIRST_ENTRY    = 0;

    //---[ constants used in the Merge Entry call
    public static final int   AR_MERGE_ENTRY_DUP_ERROR              = 1;
    public static final int   AR_MERGE_ENTRY_DUP_NEW_ID             = 2;
    public static final int   AR_MERGE_ENTRY_DUP_OVERWRITE          = 3;
    public static final int   AR_MERGE_ENTRY_DUP_MERGE              = 4;
    public static final int   AR_MERGE_ENTRY_GEN_NEW_ID             = 5;
    public static final int   AR_MERGE_ENTRY_DUP_MERGE_ERROR_ON_ID_MISMATCH = 6;
    /**
     * The duplicate-handling choices 1 through 6 sit inside the low ten bits covered by this mask,
     * while the options below it start at 1024 and are single bits above it. A caller can OR them
     * together and recover the choice with the mask: 3 | 4096 = 4099, and 4099 & 1023 = 3, which
     * is AR_MERGE_ENTRY_DUP_OVERWRITE. A new duplicate choice has to stay at or below 1023, and a
     * new option has to be a fresh power of two above it.
     */
    public static final int   AR_MERGE_ENTRY_BASIC_MASK             = 1023;
    public static final int   AR_MERGE_NO_REQUIRED_INCREMENT        = 1024; //= 10000000000
    public static final int   AR_MERGE_NO_PATTERNS_INCREMENT        = 2048;
    /**
     * These two are not bit flags. Their values 0 and 1 overlap the duplicate choices above, so
     * OR-ing them into a merge type value would change it: 2 | 1 gives 3.
     */
    public static final int   AR_MERGE_ENTRY_MULT_MATCH_ERROR       = 0;
    public static final int   AR_MERGE_ENTRY_MULT_MATCH_USE_FIRST   = 1;
    public static final int   AR_MERGE_NO_WORKFLOW_FIRED            = 4096;
    public static final int   AR_MERGE_NO_ASSOCIATION_FIRED         = 8192;
    public static final int   AR_MERGE_NO_FIELD_LIMIT_CHECK         = 16384;

    // Status history values
    public static final int       AR_STAT_HISTORY_USER             = 1;
    public static final int       AR_STAT_HISTORY_TIME             = 2;

    public static final int    AR_MAX_LOCAL_VARIABLES       = 10;

    // Duplicate value selection on QualBuildSqlStatement
    public static final int   AR_QUERY_VALUE_MULTI_ERROR      = 1;
    public static final int   AR_QUERY_VALUE_MULTI_FIRST      = 2;
    public static final int   AR_QUERY_VALUE_MULTI_SET        = 3;

    // Assignment types
    public static final int   AR_FIELD            =  1;
    public static final int   AR_VALUE            =  2;

}
