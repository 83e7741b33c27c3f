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

	/*
	 ** The different type of data options available for fields/values.
	 */
	public static final int		AR_ARITHMETIC							= 3;			// arithmetic expression
	public static final int		AR_STAT_HISTORY						= 4;			// history statistics
	public static final int		AR_VALUE_SET							= 5;			// value set
	public static final int		AR_CURRENCY_FLD						= 6;			// currency field
	public static final int		AR_VALUE_SET_QUERY						= 7;			// menuQuery
	public static final int		AR_WORKFLOW_VARIABLE					= 8;			// WorkflowVariable
	public static final int		AR_FUNCTION							= 9;			// Function
	public static final int		AR_CASE								= 10;		// Case
	public static final int		AR_JAVA_BEAN_VARIABLE					= 10;			// JavaBeanVariable
	public static final int		AR_VALUE_EXPRESSION					= 11;		// value expression
	
	/*
	 ** Parts of a currency value
	 */
	public static final int		AR_CURRENCY_PART_FIELD					= 0;			// contains a field id
	public static final int		AR_CURRENCY_PART_VALUE					= 1;			// contains a currency value
	public static final int		AR_CURRENCY_PART_TYPE					= 2;			// currency type
	public static final int		AR_CURRENCY_PART_DATE					= 3;			// currency date
	public static final int		AR_CURRENCY_PART_FUNCTIONAL			= 4;			// this currency is the functional currency
	
	/*
	 ** The different type of field/value options available.
	 */
	public static final int		AR_FIELD_TRAN							= 50;			// transient field
	public static final int		AR_FIELD_DB							= 51;			// database field
	public static final int		AR_LOCAL_VARIABLE						= 52;			// workspace local variable
	public static final int		AR_QUERY								= 53;			// query from a character field
	public static final int		AR_CURRENCY_FLD_TRAN					= 54;			// transient currency field
	public static final int		AR_CURRENCY_FLD_DB						= 55;			// database metadata for a currency part field
	public static final int		AR_CURRENCY_FLD_CURRENT				= 56;			// current value of currency part field
	public static final int		AR_REGULAR_COMPLEX_QUERY				= 57;			// Regular or Complex Query
	public static final int		AR_FIELD_ALIAS							= 58;			// Field Alias
	public static final int		AR_LITERAL_ALIAS						= 59;			// Literal Alias
	public static final int		AR_TEMP_TABLE							= 60;			// Temporary Table
	public static final int		AR_ASTERISK							= 61;			// Asterisk
	/**
	 * 99 stands apart from the 50 to 61 run of field/value kinds. None of these values overlaps
	 * the data-type codes 3 to 11 in the first group.
	 */
	public static final int		AR_FIELD_CURRENT						= 99;			// current version of field/values
	
	/*
	 ** The different type of arithmetic operations available.
	 */
	public static final int		AR_ARITH_OP_ADD						= 1;
	public static final int		AR_ARITH_OP_SUBTRACT					= 2;
	public static final int		AR_ARITH_OP_MULTIPLY					= 3;
	public static final int		AR_ARITH_OP_DIVIDE						= 4;
	public static final int		AR_ARITH_OP_MODULO						= 5;
	public static final int		AR_ARITH_OP_NEGATE						= 6;
	
	/*
	 ** The different types of relational operations available.
	 */
	public static final int		AR_REL_OP_EQUAL						= 1;			//Equal
	public static final int		AR_REL_OP_GREATER						= 2;			//Greater
	public static final int		AR_REL_OP_GREATER_EQUAL				= 3;			//Greater or equal;
	public static final int		AR_REL_OP_LESS							= 4;			//Less
	public static final int		AR_REL_OP_LESS_EQUAL					= 5;			//Less or equal
	public static final int		AR_REL_OP_NOT_EQUAL					= 6;			//Not equal
	public static final int		AR_REL_OP_LIKE							= 7;			//like
	public static final int		AR_REL_OP_IN							= 8;
	public static final int		AR_REL_OP_NOT_IN						= 9;
	public static final int		AR_REL_OP_EXISTS						= 10;			//Exists
	public static final int		AR_REL_OP_NOT_LIKE						= 11;			//Not like
	public static final int		AR_REL_OP_IS_NOT						= 12;
	public static final int		AR_REL_OP_IS							= 13;
	
	/*
	 ** Define the different types of conditional expressions available.
	 */
	public static final int		AR_COND_OP_NONE						= 0;			//No operator
	public static final int		AR_COND_OP_AND							= 1;			//AND operator
	public static final int		AR_COND_OP_OR							= 2;			//OR operator
	public static final int		AR_COND_OP_NOT							= 3;			//NOT operator
	public static final int		AR_COND_OP_REL_OP						= 4;			//A relational operation
	public static final int		AR_COND_OP_FROM_FIELD					= 5;			//Searches based upon another field
	public static final int		AR_COND_OP_FROM_JAVABEAN				= 6;
	
	/*
	 ** Sort orders.
	 */
	public static final int		AR_SORT_ASCENDING						= 1;
	public static final int		AR_SORT_DESCENDING						= 2;
	
	/*
	 ** Statistics operations.
	 */
	public static final int		AR_STAT_OP_COUNT						= 1;			//Count statistic
	public static final int		AR_STAT_OP_SUM							= 2;			//Sum statistic
	public static final int		AR_STAT_OP_AVERAGE						= 3;			//Average statistic
	public static final int		AR_STAT_OP_MINIMUM						= 4;			//Find minimum
	public static final int		AR_STAT_OP_MAXIMUM						= 5;			//Find maximum
	
	/*
	 ** Field options
	 */
	public static final int		AR_FIELD_OPTION_REQUIRED				= 1;
	public static final int		AR_FIELD_OPTION_OPTIONAL				= 2;
	public static final int		AR_FIELD_OPTION_SYSTEM					= 3;
	public static final int		AR_FIELD_OPTION_DISPLAY				= 4;
	public static final int		AR_FIELD_OPTION_FORCE_SYSTEM			= 5;
	
	/*
	 ** Field AR_FIELD_CREATEMODE Values
	 */
	public static final int		AR_FIELD_OPEN_AT_CREATE				= 1;
	public static final int		AR_FIELD_PROTECTED_AT_CREATE			= 2;
	
	/*
	 ** Field AR_FIELD_BITOPTION Values
	 */
	public static final int		AR_FIELD_BITOPTION_NONE				= 0;
	/**
	 * AUDIT and COPY are bits 0 and 1. The LOG_KEY values that follow use bits 2 and 3 under their
	 * own mask.
	 */
	public static final int		AR_FIELD_BITOPTION_AUDIT				= 1;
	public static final int		AR_FIELD_BITOPTION_COPY				= 2;
	public static final int		AR_FIELD_BITOPTION_LOG_KEY1			= 4;
	public static final int		AR_FIELD_BITOPTION_LOG_KEY2			= 8;
	/**
	 * LOG_KEY3 is LOG_KEY1 | LOG_KEY2 (4 | 8 = 12), so the log-key setting is a two-bit number
	 * under AUDIT_LOG_KEY_MASK, not three separate flags. Read it as (opts & AUDIT_LOG_KEY_MASK)
	 * == LOG_KEY3. A test like (opts & LOG_KEY1) != 0 is also true for LOG_KEY3. Example: opts 13
	 * gives 13 & 3 = 1 (audit) and 13 & 12 = 12 (key 3).
	 */
	public static final int		AR_FIELD_BITOPTION_LOG_KEY3			= 12;
	/**
	 * Covers bits 0 and 1, AUDIT (1) and COPY (2). It shares no bit with AUDIT_LOG_KEY_MASK (12),
	 * so the audit part and the log-key part can be read independently from one int. Example: 6 &
	 * 3 = 2 (copy) and 6 & 12 = 4 (key 1).
	 */
	public static final int		AR_FIELD_BITOPTION_AUDIT_MASK			= 3;
	public static final int		AR_FIELD_BITOPTION_AUDIT_LOG_KEY_MASK	= 12;
	
	/*
	 ** Display tag for SQL
	 */
	public static final String		AR_DISPLAY_TAG_SQL						= "SQL";
	/*
	 ** Common display properties to view/workspace fields.  Each display property may
	 ** have an integer value.
	 */
	public static final int		AR_DPROP_NONE							= 0;			// blank property
	
	
	/*
	 ** AR_DPROP_TRIM_TYPE Properties
	 */
	public static final int			AR_DPROP_TRIM_TYPE						= 1;			// trim type
	/**
	 * 0 means no trim. The remaining trim types run 1 to 4 and are not bits.
	 */
	public static final int			AR_DVAL_TRIM_NONE						= 0;			// no trim
	public static final int				AR_DVAL_TRIM_LINE					= 1;				// big line look
	public static final int				AR_DVAL_TRIM_SHAPE					= 2;				// big shape look
	public static final int				AR_DVAL_TRIM_TEXT					= 3;				// multiple text list
	public static final int				AR_DVAL_TRIM_IMAGE					= 4;				// contains an image
	
	/*
	 ** AR_DPROP_CNTL_TYPE Properties
	 */
	public static final int			AR_DPROP_CNTL_TYPE						= 2;			// control type for control field
	/**
	 * Control types are single bits from 1 to 512 with no 0 entry, so a combination such as BUTTON
	 * | MENU = 3 stays distinguishable. Test each type with &, not ==.
	 */
	public static final int				AR_DVAL_CNTL_BUTTON					= 1;				// push button(s) control
	public static final int				AR_DVAL_CNTL_MENU					= 2;				// menu object
	public static final int				AR_DVAL_CNTL_TOOLBAR				= 4;				// infobar
	public static final int				AR_DVAL_CNTL_TAB_SWITCH				= 8;				// tab field
	public static final int				AR_DVAL_CNTL_URL					= 16;				// URL field
	public static final int				AR_DVAL_CNTL_CHART					= 32;				// chart field
	public static final int				AR_DVAL_CNTL_METER					= 64;				// meter field
	public static final int				AR_DVAL_CNTL_HORIZNAV				= 128;				// horizontal navigation
	public static final int				AR_DVAL_CNTL_VERTICALNAV			= 256;				// vertical navigation
	public static final int				AR_DVAL_CNTL_NAV_ITEM				= 512;				// Generic TabItem control type
	
	/*
	 ** Scale factor for fixed point numbers, i.e. 2 decimal digits.
	 */
	public static final int		AR_FIXED_POINT_PRECISION				= 100;
	
	/*
	 ** AR_DPROP_BBOX Properties
	 */
	public static final int		AR_DPROP_BBOX							= 3;			// bounding box (x, y, wd, ht)
	
	/*
	 ** AR_DPROP_VISIBLE Properties
	 */
	public static final int		AR_DPROP_VISIBLE						= 4;			// visible 1/0
	
	/*
	 ** AR_DPROP_ENABLE Properties
	 */
	public static final int		AR_DPROP_ENABLE							= 5;			// enable state
	/**
	 * 0 is DEFAULT, distinct from both READ_ONLY (1) and READ_WRITE (2). DISABLE is 3.
	 */
	public static final int			AR_DVAL_ENABLE_DEFAULT				= 0;				// default value
	public static final int			AR_DVAL_ENABLE_READ_ONLY			= 1;				// grey and disable
	public static final int			AR_DVAL_ENABLE_READ_WRITE			= 2;				// normal, editable field
	public static final int			AR_DVAL_ENABLE_DISABLE				= 3;				// disabled
	
	/*
	 ** AR_DPROP_HELP Properties
	 */
	public static final int		AR_DPROP_HELP							= 6;			// tool tip help
	
	/*
	 ** AR_DPROP_Z_ORDER Properties
	 */
	public static final int		AR_DPROP_Z_ORDER						= 7;			// z-order
	
	/*
	 ** AR_DPROP_COLOR_FILL Properties
	 */
	public static final int		AR_DPROP_COLOR_FILL						= 8;			// default fill color
	/**
	 * Fill colour values are String keywords, unlike the int AR_DVAL_ sets elsewhere in this
	 * class. Compare them with equals, not ==.
	 */
	public static final String			AR_DVAL_COLOR_NONE					= "none";			// transparent
	public static final String			AR_DVAL_COLOR_BG					= "bg";			// background
	public static final String			AR_DVAL_COLOR_FG					= "fg";			// foreground
	public static final String			AR_DVAL_COLOR_EDIT_BG				= "edit_bg";		// edit field background
	public static final String			AR_DVAL_COLOR_EDIT_FG				= "edit_fg";		// edit field foreground
	public static final String			AR_DVAL_COLOR_FOCUS					= "focus";			// focus color
	public static final String			AR_DVAL_COLOR_INSET1				= "inset1";		// inset color 1
	public static final String			AR_DVAL_COLOR_INSET2				= "inset2";		// inset color 2
	
	
	/*
	 ** AR_DPROP_DEPTH_EFFECT Properties
	 */
	public static final int		AR_DPROP_DEPTH_EFFECT					= 9;			// depth effect
	/**
	 * 0 is FLAT. Every other depth effect is a nonzero code from 1 to 4.
	 */
	public static final int			AR_DVAL_DEPTH_EFFECT_FLAT			= 0;			// no 3-D look
	public static final int			AR_DVAL_DEPTH_EFFECT_RAISED			= 1;
	public static final int			AR_DVAL_DEPTH_EFFECT_SUNKEN			= 2;
	public static final int			AR_DVAL_DEPTH_EFFECT_FLOATING		= 3;
	public static final int			AR_DVAL_DEPTH_EFFECT_ETCHED			= 4;
	
	/*
	 ** AR_DPROP_DEPTH_AMOUNT Properties
	 */
	public static final int		AR_DPROP_DEPTH_AMOUNT					= 10;
	
	/*
	 ** AR_DPROP_COLOR_LINE Properties
	 */
	public static final int		AR_DPROP_COLOR_LINE						= 11;		// default line color
	
	/*
	 ** AR_DPROP_COLOR_TEXT Properties
	 */
	public static final int		AR_DPROP_COLOR_TEXT						= 12;		// default text/frame color
	
	/*
	 ** AR_DPROP_PROMPT Properties
	 */
	public static final int		AR_DPROP_PROMPT							= 13;			// help prompt text
	
	public static final int		AR_DPROP_HIDE_WEBHELP					= 14;			// globally hide the help link
	
	/*
	 ** AR_DPROP_LABEL Properties
	 */
	public static final int		AR_DPROP_LABEL							= 20;			// label string
	
	/*
	 ** AR_DPROP_LABEL_BBOX Properties
	 */
	public static final int		AR_DPROP_LABEL_BBOX						= 21;			// label offset coordinates
	
	/*
	 ** AR_DPROP_LABEL_FONT_STYLE Properties
	 */
	public static final int		AR_DPROP_LABEL_FONT_STYLE				= 22;			// label font style (bit wise)
	
	/*
	 ** AR_DPROP_LABEL_FONT_SIZE Properties
	 */
	public static final int		AR_DPROP_LABEL_FONT_SIZE				= 23;			// label font size
	
	
	/*
	 ** AR_DPROP_LABEL_COLOR_TEXT Properties
	 */
	public static final int		AR_DPROP_LABEL_COLOR_TEXT				= 24;		// color label text
	
	/*
	 ** AR_DPROP_LABEL_JUSTIFY Properties
	 */
	public static final int		AR_DPROP_LABEL_JUSTIFY					= 25;			// justify for label only
	public static final int			AR_DVAL_JUSTIFY_DEFAULT				= 0;
	public static final int			AR_DVAL_JUSTIFY_LEFT				= 1;
	public static final int			AR_DVAL_JUSTIFY_CENTER				= 2;
	public static final int			AR_DVAL_JUSTIFY_FILL				= 3;
	public static final int			AR_DVAL_JUSTIFY_RIGHT				= 4;
	public static final int			AR_DVAL_JUSTIFY_TILE				= 5;
	/*
	 ** AR_DPROP_LABEL_ALIGN Properties
	 */
	public static final int		AR_DPROP_LABEL_ALIGN					= 26;		// vertical align for label
	/**
	 * Align shares DEFAULT (0), FILL (3) and TILE (5) with the justify set above, but 1, 2 and 4
	 * differ: TOP, MIDDLE and BOTTOM here against LEFT, CENTER and RIGHT for justify. A value is
	 * only meaningful together with the property that holds it.
	 */
	public static final int			AR_DVAL_ALIGN_DEFAULT				= 0;
	public static final int			AR_DVAL_ALIGN_TOP					= 1;
	public static final int			AR_DVAL_ALIGN_MIDDLE				= 2;
	public static final int			AR_DVAL_ALIGN_FILL					= 3;
	public static final int			AR_DVAL_ALIGN_BOTTOM				= 4;
	public static final int			AR_DVAL_ALIGN_TILE					= 5;
	
	/*
	 ** AR_DPROP_LABEL_POS_SECTOR Properties
	 */
	public static final int		AR_DPROP_LABEL_POS_SECTOR				= 27;		// sector position for label
	/**
	 * NONE is 0 and every other sector is its own bit (1, 2, 4, 8, 16), so sectors can be combined
	 * with |, e.g. NORTH | WEST = 0x12, and each one tested with &. A result of 0 after masking
	 * means no sector.
	 */
	public static final int			AR_DVAL_SECTOR_NONE					= 0;
	public static final int			AR_DVAL_SECTOR_CENTER				= 0x00000001;
	public static final int			AR_DVAL_SECTOR_NORTH				= 0x00000002;
	public static final int			AR_DVAL_SECTOR_EAST					= 0x00000004;
	public static final int			AR_DVAL_SECTOR_SOUTH				= 0x00000008;
	public static final int			AR_DVAL_SECTOR_WEST					= 0x00000010;
	
	/*
	 ** AR_DPROP_LABEL_POS_JUSTIFY Properties
	 */
	public static final int		AR_DPROP_LABEL_POS_JUSTIFY				= 28;		// justify for label only
	
	/*
	 ** AR_DPROP_LABEL_POS_ALIGN Properties
	 */
	public static final int		AR_DPROP_LABEL_POS_ALIGN				= 29;		// vertical align for label
	
	/*
	 ** AR_DPROP_LABEL_COLOR_FILL Properties
	 */
	public static final int		AR_DPROP_LABEL_COLOR_FILL				= 30;		//color label background
	
	/*
	 ** AR_DPROP_LABEL_COLOR_LINE Properties
	 */
	public static final int		AR_DPROP_LABEL_COLOR_LINE				= 31;		//color value line
	
	/*
	 ** AR_DPROP_COORDS Properties
	 */
	public static final int		AR_DPROP_COORDS							= 40;			// coordinates for GDI draw
	
	/*
	 ** AR_DPROP_LINE_WIDTH Properties
	 */
	public static final int		AR_DPROP_LINE_WIDTH						= 41;		//line width
	
	/*
	 ** AR_DPROP_LINE_PATTERN Properties
	 */
	public static final int		AR_DPROP_LINE_PATTERN					= 42;		//line pattern of enum(dash, dot, etc.)
	
	/*
	 ** AR_DPROP_JOINT_STYLE Properties
	 */
	public static final int		AR_DPROP_JOINT_STYLE					= 43;		// joint styles for vertexs in numeric
	/**
	 * Joint styles run 0 to 4 in sequence. EXTENDED takes 0.
	 */
	public static final int			AR_DVAL_JOINT_EXTENDED				= 0;
	public static final int			AR_DVAL_JOINT_SHARP					= 1;
	public static final int			AR_DVAL_JOINT_ROUNDED				= 2;
	public static final int			AR_DVAL_JOINT_SMOOTH				= 3;
	public static final int			AR_DVAL_JOINT_MAX_SMOOTH			= 4;
	
	/*
	 ** AR_DPROP_ENDCAP_START/END Properties
	 */
	public static final int		AR_DPROP_ENDCAP_START					= 44;		// end cap styles for vertexs in numeric
	public static final int		AR_DPROP_ENDCAP_END						= 45;		// end cap styles for vertexs in numeric
	/**
	 * AR_DPROP_ENDCAP_START and AR_DPROP_ENDCAP_END are separate properties that take this same
	 * value set, ROUND (0) to ARROW1 (3).
	 */
	public static final int			AR_DVAL_ENDCAP_ROUND				= 0;
	public static final int			AR_DVAL_ENDCAP_FLUSH				= 1;
	public static final int			AR_DVAL_ENDCAP_EXTENDED				= 2;
	public static final int			AR_DVAL_ENDCAP_ARROW1				= 3;
	
	/*
	 ** Data display properties
	 */
	public static final int		AR_DPROP_DATA_ROWS						= 60;		//number of rows(lines, spin, table, text)
	public static final int		AR_DPROP_DATA_COLS						= 61;		//number of columns(table, text)
	public static final int		AR_DPROP_DATA_SPIN						= 62;		//spin-box parameter value(lo:hi:inc)
	public static final int		AR_DPROP_DATA_MENU						= 63;		//menu parameter value
	public static final int		AR_DPROP_DATA_RADIO						= 64;

	/**
	 * These values belong to AR_DPROP_DATA_RADIO. 0 is DROPDOWN, so a group of radio buttons is 1
	 * and check boxes are 2.
	 */
	public static final int			AR_DVAL_RADIO_DROPDOWN				= 0;
	public static final int			AR_DVAL_RADIO_RADIO					= 1;
	public static final int			AR_DVAL_RADIO_CHECKBOX				= 2;

	/*
	 ** AR_DPROP_DATA_MENU_BBOX Properties; offset from DPROP_BBOX
	 */
	public static final int		AR_DPROP_DATA_MENU_BBOX					= 65;

	/*
	 ** AR_DPROP_DATA_EXPAND_BBOX Properties; offset from DPROP_BBOX
	 */
	public static final int		AR_DPROP_DATA_EXPAND_BBOX				= 66;

	/*
	 ** AR_DPROP_CHARFIELD_DISPLAY_TYPE Properties
	 */
	public static final int		AR_DPROP_CHARFIELD_DISPLAY_TYPE			= 67;
	/**
	 * 0 is the plain edit field. The other display types run 1 to 8 in sequence and are not bits.
	 */
	public static final int			AR_DVAL_CHARFIELD_EDIT				= 0;
	public static final int			AR_DVAL_CHARFIELD_DROPDOWN			= 1;
	public static final int			AR_DVAL_CHARFIELD_MASKED			= 2;
	public static final int			AR_DVAL_CHARFIELD_FILE				= 3;
	public static final int			AR_DVAL_CHARFIELD_RICH_TEXT			= 4;
	public static final int			AR_DVAL_CHARFIELD_RICH_TEXT_ADV		= 5;
	public static final int			AR_DVAL_CHARFIELD_EMAIL				= 6;
	public static final int			AR_DVAL_CHARFIELD_PHONE				= 7;
	public static final int			AR_DVAL_CHARFIELD_THUMBNAIL			= 8;

	/*
	 ** AR_DPROP_CHARFIELD_AUTO_COMPLETE Properties
	 */
	public static final int		AR_DPROP_CHARFIELD_AUTO_COMPLETE		= 68;
	public static final int			AR_DVAL_AUTO_COMPLETE_NONE			= 0;
	public static final int			AR_DVAL_AUTO_COMPLETE_LEADING		= 1;
	public static final int			AR_DVAL_AUTO_COMPLETE_ANYWHERE		= 2;

	/*
	 ** AR_DPROP_CHARFIELD_AUTO_COMPLETE_MATCH_BY Properties
	 */
	public static final int		AR_DPROP_CHARFIELD_AUTO_COMPLETE_MATCH_BY	= 69;
	/**
	 * 0 matches on the stored value. Matching on the shown label is 1.
	 */
	public static final int			AR_DVAL_AUTO_COMPLETE_MATCH_BY_VALUE		= 0;
	public static final int			AR_DVAL_AUTO_COMPLETE_MATCH_BY_LABEL	= 1;

	/*
	 ** AR_DPROP_ENABLE_CLEAR Properties
	 */
	public static final int		AR_DPROP_ENABLE_CLEAR						= 70;
	/**
	 * 0 is ALWAYS. Limiting clearing to search mode takes the explicit value 1.
	 */
	public static final int			AR_DVAL_ENABLE_CLEAR_ALWAYS				= 0;
	public static final int			AR_DVAL_ENABLE_CLEAR_SEARCH_ONLY		= 1;
	
	/*
	 ** AR_DPROP_TEXT Properties
	 */
	public static final int		AR_DPROP_TEXT							= 80;		// text string
	
	/*
	 ** AR_DPROP_TEXT_FONT_STYLE Properties
	 */
	public static final int		AR_DPROP_TEXT_FONT_STYLE				= 81;		// text font style(bit wise)
	
	/*
	 ** AR_DPROP_TEXT_FONT_SIZE Properties
	 */
	public static final int		AR_DPROP_TEXT_FONT_SIZE					= 82;		// text font size
	
	
	/*
	 ** AR_DPROP_HTML_TEXT Properties
	 */
	public static final int		AR_DPROP_HTML_TEXT						= 83;
	
	/*
	 ** AR_DPROP_HTML_TEXT_COLOR Properties
	 */
	public static final int		AR_DPROP_HTML_TEXT_COLOR				= 84;
	
	/*
	 ** AR_DPROP_JUSTIFY Properties
	 */
	public static final int		AR_DPROP_JUSTIFY						= 90;		// justify
	
	/*
	 ** AR_DPROP_ALIGN Properties
	 */
	public static final int		AR_DPROP_ALIGN							= 91;		// vertical align
	
	/*
	 ** AR_DPROP_IMAGE Properties
	 */
	public static final int		AR_DPROP_IMAGE							= 100;

	/*
	 ** AR_DPROP_PUSH_BUTTON_IMAGE Properties
	 */
	public static final int		AR_DPROP_PUSH_BUTTON_IMAGE				= 101;

	/*
	 ** AR_DPROP_BUTTON_TEXT Properties
	 */
	public static final int		AR_DPROP_BUTTON_TEXT					= 110;
	
	/*
	 ** AR_DPROP_BUTTON_2D Properties - 3D/2D
	 */
	public static final int		AR_DPROP_BUTTON_2D						= 111;

	/*
	 ** AR_DPROP_BUTTON_IMAGE_POSITION Properties
	 */
	public static final int		AR_DPROP_BUTTON_IMAGE_POSITION			= 112;
	/**
	 * 0 centres the image. The other positions run 1 to 4.
	 */
	public static final int			AR_DVAL_IMAGE_CENTER			= 0;
	public static final int			AR_DVAL_IMAGE_LEFT				= 1;
	public static final int			AR_DVAL_IMAGE_RIGHT				= 2;
	public static final int			AR_DVAL_IMAGE_ABOVE				= 3;
	public static final int			AR_DVAL_IMAGE_BELOW				= 4;

	/*
	 ** AR_DPROP_BUTTON_SCALE_IMAGE Properties
	 */
	public static final int		AR_DPROP_BUTTON_SCALE_IMAGE				= 113;

	/*
	 ** AR_DPROP_BUTTON_MAINTAIN_RATIO Properties
	 */
	public static final int		AR_DPROP_BUTTON_MAINTAIN_RATIO			= 114;
	
	/*
	 ** AR_DPROP_MENU_TEXT Properties
	 */
	public static final int		AR_DPROP_MENU_TEXT						= 120;		// menu text
	
	/*
	 ** AR_DPROP_MENU_POS Properties
	 */
	public static final int		AR_DPROP_MENU_POS						= 121;		// menu x,y position
	
	/*
	 ** AR_DPROP_MENU_MODE Properties
	 */
	public static final int		AR_DPROP_MENU_MODE						= 122;		// menu mode
	/**
	 * Menu-mode values run 0 to 5 in sequence and are not bits. They share the AR_DVAL_CNTL_
	 * prefix with the control types above: 2 is SEPARATOR here but MENU as a control type, and 4
	 * is DIALOG here but TOOLBAR there. Only the property id tells which set a number belongs to.
	 */
	public static final int				AR_DVAL_CNTL_ITEM				= 0;
	public static final int				AR_DVAL_CNTL_ON					= 1;
	public static final int				AR_DVAL_CNTL_SEPARATOR			= 2;
	public static final int				AR_DVAL_CNTL_CHOICE				= 3;
	public static final int				AR_DVAL_CNTL_DIALOG				= 4;
	public static final int				AR_DVAL_CNTL_A_MENU				= 5;				// a menu
	
	/*
	 ** AR_DPROP_MENU_PARENT Properties
	 */
	public static final int		AR_DPROP_MENU_PARENT					= 123;		// menu parent
	
	/*
	 ** AR_DPROP_MENU_HELP Properties
	 */
	public static final int		AR_DPROP_MENU_HELP						= 124;		// menu help text
	
	/*
	 ** AR_DPROP_TOOLTIP Properties
	 */
	public static final int		AR_DPROP_TOOLTIP						= 130;		// tooltip
	
	/*
	 ** AR_DPROP_TOOLBAR_POS Properties
	 */
	public static final int		AR_DPROP_TOOLBAR_POS					= 131;		// toolbar position
	
	/*
	 ** AR_DPROP_TOOLBAR_MODE Properties
	 */
	public static final int		AR_DPROP_TOOLBAR_MODE					= 132;		// toolbar mode
	
	/*
	 ** AR_DPROP_TOOLBAR_TEXT Properties
	 */
	public static final int		AR_DPROP_TOOLBAR_TEXT					= 133;		// toolbar text
	
	/*
	 ** AR_DPROP_TAB_MODE Properties
	 */
	public static final int		AR_DPROP_TAB_MODE						= 140;		// tab mode
	
	/*
	 ** AR_DPROP_TAB_COORD Properties
	 */
	public static final int		AR_DPROP_TAB_COORD						= 141;		// tab coordinates
	
	/*
	 ** AR_DPROP_TAB_TEXT Properties
	 */
	public static final int		AR_DPROP_TAB_TEXT						= 142;		// tab text string
	
	/*
	 ** AR_DPROP_TAB_ORDER Properties
	 */
	public static final int		AR_DPROP_TAB_ORDER						= 143;		// tab order
	
	
	/*
	 ** AR_DPROP_DATETIME_POPUP Properties
	 */
	public static final int		AR_DPROP_DATETIME_POPUP					= 144;

	/**
	 * 0 shows both parts of the popup. TIME (1) and DATE (2) each limit it to one part.
	 */
	public static final int			AR_DVAL_DATETIME_BOTH				= 0;
	public static final int			AR_DVAL_DATETIME_TIME				= 1;
	public static final int			AR_DVAL_DATETIME_DATE				= 2;
	
	/*
	 ** AR_DPROP_BACKGROUND_MODE Properties
	 */
	public static final int		AR_DPROP_BACKGROUND_MODE					= 145;
	
	/**
	 * 0 is OPAQUE, so transparency takes the explicit value 1.
	 */
	public static final int			AR_DVAL_BKG_MODE_OPAQUE					= 0;
	public static final int			AR_DVAL_BKG_MODE_TRANSPARENT			= 1;
	
	/*
	 ** AR_DPROP_TAB_NEXT Properties
	 */
	public static final int		AR_DPROP_TAB_NEXT						= 150;		// next tab
	
	/*
	 ** AR_DPROP_DATA_BBOX Properties
	 */
	public static final int		AR_DPROP_DATA_BBOX						= 151;
	
	/*
	 ** AR_DPROP_VIEW_GRID_BBOX Properties
	 */
	public static final int		AR_DPROP_VIEW_GRID_BBOX					= 160;		// size grid
	
	/*
	 ** AR_DPROP_VUI_DEFAULT Properties
	 */
	public static final int		AR_DPROP_VUI_DEFAULT					= 161;		// name of default view
	
	/*
	 ** AR_DPROP_PANE_LAYOUT Properties
	 */
	public static final int		AR_DPROP_PANE_LAYOUT					= 162;		// pane layout
	
	/*
	 ** AR_DPROP_DETAIL_PANE_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_VISIBILITY				= 163;
	/**
	 * The values are not in listed order: HIDDEN 0, VISIBLE 1, ALWAYS_VISIBLE 2, ALWAYS_HIDDEN 3.
	 * A check of value != 0 for visibility would also count ALWAYS_HIDDEN as visible.
	 */
	public static final int			AR_DVAL_PANE_ALWAYS_HIDDEN			= 3;				// pane always hidden
	public static final int			AR_DVAL_PANE_HIDDEN					= 0;				// pane hidden
	public static final int			AR_DVAL_PANE_VISIBLE				= 1;				// pane visible
	public static final int			AR_DVAL_PANE_ALWAYS_VISIBLE			= 2;				// pane always visible
	
	/*
	 ** AR_DPROP_PROMPT_PANE_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_PROMPT_PANE_VISIBILITY			= 164;
	
	/*
	 ** AR_DPROP_RESULT_PANE_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_RESULT_PANE_VISIBILITY				= 165;
	/*
	 ** AR_DPROP_DETAIL_PANE_COLOR Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_COLOR				= 166;
	
	/*
	 ** AR_DPROP_DETAIL_PANE_IMAGE Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_IMAGE				= 167;
	
	/*
	 ** AR_DPROP_IMAGE_ALIGN Properties
	 */
	public static final int		AR_DPROP_IMAGE_ALIGN					= 168;
	
	/*
	 ** AR_DPROP_IMAGE_JUSTIFY Properties
	 */
	public static final int		AR_DPROP_IMAGE_JUSTIFY					= 169;
	
	/*
	 ** AR_DPROP_DISPLAY_PARENT Properties
	 */
	public static final int		AR_DPROP_DISPLAY_PARENT					= 170;
	
	/*
	 ** AR_DPROP_PAGE_ORDER Properties
	 */
	public static final int		AR_DPROP_PAGE_ORDER						= 180;	// page order
	
	/*
	 ** AR_DPROP_PAGE_FIELD_TYPE Properties
	 */
	public static final int		AR_DPROP_PAGE_FIELD_TYPE				= 181;	// non-editable or editable
	/**
	 * 0 is the non-editable page field. Editable is 1.
	 */
	public static final int			AR_DVAL_PAGE_FIELD_NONEDITABLE			= 0;
	public static final int			AR_DVAL_PAGE_FIELD_EDITABLE				= 1;

	/*
	 ** AR_DPROP_TABLE_PANEL_BBOX Properties
	 */
	public static final int		AR_DPROP_TABLE_PANEL_BBOX						= 182;
	
	/*
	 ** AR_DPROP_PAGE_LABEL_DISPLAY Properties
	 */
	public static final int		AR_DPROP_PAGE_LABEL_DISPLAY				= 190;	// none,top,bottom,left,right
	/**
	 * 0 selects TOP even though the property's comment lists none first. NONE is 4.
	 */
	public static final int			AR_DVAL_PAGE_DISPLAY_TOP			= 0;
	public static final int			AR_DVAL_PAGE_DISPLAY_BOTTOM			= 1;
	public static final int			AR_DVAL_PAGE_DISPLAY_LEFT			= 2;
	public static final int			AR_DVAL_PAGE_DISPLAY_RIGHT			= 3;
	public static final int			AR_DVAL_PAGE_DISPLAY_NONE			= 4;

	/*
	 ** AR_DPROP_PAGE_ARRANGEMENT Properties
	 */
	public static final int		AR_DPROP_PAGE_ARRANGEMENT				= 191;	// scroll, layer
	/**
	 * 0 scrolls the pages. Layering them is 1.
	 */
	public static final int			AR_DVAL_PAGE_SCROLL					= 0;
	public static final int			AR_DVAL_PAGE_LAYER					= 1;
	
	/*
	 ** AR_DPROP_DEFAULT_PAGE Properties
	 */
	public static final int		AR_DPROP_DEFAULT_PAGE					= 192;	// default page
	
	/*
	 ** AR_DPROP_TITLE_BAR_ICON_IMAGE Properties
	 */
	public static final int		AR_DPROP_TITLE_BAR_ICON_IMAGE					= 200;
	
	/*
	 ** AR_DPROP_DETAIL_PANE_WIDTH Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_WIDTH							= 201;
	
	/*
	 ** AR_DPROP_DETAIL_PANE_HEIGHT Properties
	 */
	public static final int		AR_DPROP_DETAIL_PANE_HEIGHT							= 202;
	
	/*
	 ** AR_DPROP_DETAIL_BANNER_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_DETAIL_BANNER_VISIBILITY					= 203;
	
	/*
	 ** AR_DPROP_PROMPT_BANNER_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_PROMPT_BANNER_VISIBILITY							= 204;
	
	/*
	 ** AR_DPROP_RESULT_BANNER_VISIBILITY Properties
	 */
	public static final int		AR_DPROP_RESULT_BANNER_VISIBILITY							= 205;

	/*
	 ** AR_DPROP_ALIAS_SINGULAR Properties
	 */
	public static final int		AR_DPROP_ALIAS_SINGULAR											= 206;
	
	/*
	 ** AR_DPROP_ALIAS_PLURAL Properties
	 */
	public static final int		AR_DPROP_ALIAS_PLURAL											= 207;

	/*
	 ** AR_DPROP_ALIAS_SHORT_SINGULAR Properties
	 */
	public static final int		AR_DPROP_ALIAS_SHORT_SINGULAR											= 208;

	/*
	 ** AR_DPROP_ALIAS_SHORT_PLURAL Properties
	 */
	public static final int		AR_DPROP_ALIAS_SHORT_PLURAL											= 209;

	/*
	 ** AR_DPROP_ALIAS_ABBREV_SINGULAR Properties
	 */
	public static final int		AR_DPROP_ALIAS_ABBREV_SINGULAR											= 210;

	/*
	 ** AR_DPROP_ALIAS_ABBREV_PLURAL Properties
	 */
	public static final int		AR_DPROP_ALIAS_ABBREV_PLURAL											= 211;

	/*
	 ** AR_DPROP_NAMED_SEARCHES Properties
	 */
	public static final int		AR_DPROP_NAMED_SEARCHES													= 212;

	/*
	 ** AR_DPROP_MENU_ACCESS Properties
	 */
	public static final int		AR_DPROP_MENU_ACCESS													= 213;

	/*
	 ** AR_DPROP_PANE_VISIBILITY_OPTION Properties
	 */
	public static final int		AR_DPROP_PANE_VISIBILITY_OPTION						= 214;
	
	public static final int			AR_DVAL_PANE_VISIBILITY_USER_CHOICE			= 0;	//The client saves the user's choice of pane visibility
	
	public static final int			AR_DVAL_PANE_VISIBILITY_ADMIN					= 1;	//The client doesn't save the user's choice, but use the settings specified in the admin
	
	/*
	 ** AR_DPROP_REQUEST_IDENTIFIER Properties
	 */
	public static final int		AR_DPROP_REQUEST_IDENTIFIER							= 215;

	/*
	 ** AR_DPROP_QUERY_LIST_COLOR Properties
	 */
	public static final int		AR_DPROP_QUERY_LIST_COLOR							= 216;
	
	/*
	 ** AR_DPROP_COLUMN_WIDTH Properties
	 */
	public static final int		AR_DPROP_COLUMN_WIDTH							= 220;
	
	/*
	 ** AR_DPROP_COLUMN_ORDER Properties
	 */
	public static final int		AR_DPROP_COLUMN_ORDER							= 221;
	
	/*
	 ** AR_DPROP_SORT_SEQ Properties
	 */
	public static final int		AR_DPROP_SORT_SEQ								= 222;
	
	/*
	 ** AR_DPROP_SORT_DIR Properties
	 */
	public static final int		AR_DPROP_SORT_DIR								= 223;
	/**
	 * Ascending is 0 in this set. AR_SORT_ASCENDING is 1 and AR_SORT_DESCENDING is 2, so a value
	 * from one encoding means something else in the other and has to be converted, not passed
	 * across.
	 */
	public static final int			AR_DVAL_SORT_DIR_ASCENDING						= 0;
	public static final int			AR_DVAL_SORT_DIR_DESCENDING						= 1;
	
	/*
	 ** AR_DPROP_DRILL_DOWN Properties
	 */
	public static final int		AR_DPROP_DRILL_DOWN							= 224;
	/**
	 * 0 turns drill-down off. 1 turns it on.
	 */
	public static final int			AR_DVAL_DRILL_DOWN_NONE						= 0;
	public static final int			AR_DVAL_DRILL_DOWN_ENABLE					= 1;
	
	/*
	 ** AR_DPROP_REFRESH Properties
	 */
	public static final int		AR_DPROP_REFRESH							= 225;
	/**
	 * Only NONE (0) and TABLE_MAX (1) are defined for this property.
	 */
	public static final int			AR_DVAL_REFRESH_NONE						= 0;
	public static final int			AR_DVAL_REFRESH_TABLE_MAX					= 1;
	
	/*
	 ** AR_DPROP_AUTO_REFRESH Properties
	 */
	public static final int		AR_DPROP_AUTO_REFRESH						= 226;
	/**
	 * AR_DPROP_AUTO_REFRESH uses the same two numbers as AR_DPROP_REFRESH under its own names.
	 */
	public static final int			AR_DVAL_AUTO_REFRESH_NONE					= 0;
	public static final int			AR_DVAL_AUTO_REFRESH_TABLE_MAX				= 1;
	
	/*
	 ** AR_DPROP_AUTOFIT_COLUMNS Properties
	 */
	public static final int		AR_DPROP_AUTOFIT_COLUMNS						= 227;

	/**
	 * Every field here is a compile-time constant, so Java copies the value into each class that
	 * reads it. A changed number takes effect elsewhere only after those classes are recompiled.
	 * This pair uses 1 and 2, unlike the 0/1 disable/enable pairs below, so 0 is neither of these
	 * values.
	 */
	public static final int AR_DVAL_VIEWFIELD_BORDERS_NONE = 1;
	public static final int AR_DVAL_VIEWFIELD_BORDERS_ENABLE = 2;
	public static final int AR_DPROP_ENTRYPOINT_LABEL_DEFAULT_NEW = 5026;
	public static final int AR_DPROP_ENTRYPOINT_LABEL_DEFAULT_SEARCH = 5027;
	public static final int AR_DPROP_TABLE_COL_WRAP_TEXT = 5058;
	public static final int AR_DVAL_TABLE_COL_WRAP_TEXT_DISABLE = 0;
	public static final int AR_DVAL_TABLE_COL_WRAP_TEXT_ENABLE = 1;
	public static final int AR_DPROP_TABLE_PREFERENCES = 5060;
	public static final int AR_DPROP_FIELD_CUSTOMSTYLE = 5061;
	public static final int AR_DPROP_TABLE_TREE_CUSTOM_NULL_VALUE = 5062;
	public static final int AR_DPROP_NAVBAR_INITIAL_SELECTED_ITEM = 5063;
	public static final int AR_DPROP_NAVBAR_WORKFLOW_ON_SELECTED_ITEM = 5064;
	public static final int AR_DVAL_NAVBAR_SELITEM_NOFIRE = 0;
	public static final int AR_DVAL_NAVBAR_SELITEM_FIRE = 1;
	public static final int AR_DPROP_NAVBAR_SELECT_ITEM_ON_CLICK = 5065;
	public static final int AR_DPROP_BUTTON_ALT_TEXT = 5066;
	public static final int AR_DPROP_TABLE_USE_LOCALE = 5067;
	public static final int AR_DPROP_QUERY_LIST_BKG_COLOR = 5068;
	public static final int AR_DPROP_AUTO_MAXIMIZE_WINDOW = 5069;
	public static final int AR_DVAL_AUTO_MAXIMIZE_WINDOW_DISABLE = 0;
	public static final int AR_DVAL_AUTO_MAXIMIZE_WINDOW_ENABLE = 1;
	public static final int AR_DPROP_VIEW_RTL = 5070;
	public static final int AR_DVAL_VIEW_RTL_DISABLE = 0;
	public static final int AR_DVAL_VIEW_RTL_ENABLE = 1;
	public static final int AR_DPROP_TABLE_HEADER_VISIBILITY = 5071;
	public static final int AR_DPROP_TABLE_SHOW_BORDER = 5072;
	public static final int AR_DPROP_PANEL_TYPE = 5073;
	/**
	 * The panel type values are not contiguous. 1 and 2 are not defined, and the menu variants
	 * jump to 101-103. Range checks must list the values instead of using bounds.
	 */
	public static final int AR_DVAL_TYPE_NONE = 0,
					AR_DVAL_TYPE_CONTAINER_PANEL = 3,
					AR_DVAL_TYPE_SUB_PANEL = 4,
					AR_DVAL_TYPE_SECTION_PANEL = 5,
					AR_DVAL_TYPE_FIXED_PANEL = 6,
					AR_DVAL_TYPE_HIDDEN_PANEL = 7,
					AR_DVAL_TYPE_MENU_MOBILE = 8,
					AR_DVAL_TYPE_MENU_CONTAINER = 101,
					AR_DVAL_TYPE_MENU_SECTION = 102,
					AR_DVAL_TYPE_MENU_FIXED = 103;
	/**
	 * The alignment ids are not in numeric order. Desktop is 5074, breakpoint is 5075, then mobile
	 * 5076 and tablet 5077. Loops over 5074..5077 would include the breakpoint property.
	 */
	public static final int AR_DPROP_ALIGN_PANEL_ITEM_DESKTOP = 5074;
	public static final int AR_DPROP_ALIGN_PANEL_ITEM_MOBILE = 5076;
	public static final int AR_DPROP_ALIGN_PANEL_ITEM_TABLET = 5077;
	public static final int AR_DPROP_PANEL_BREAKPOINT = 5075;
	/**
	 * The breakpoint values order the devices as desktop 0, mobile 1, tablet 2. This matches the
	 * per-device order of the padding and margin ids below, not the ALIGN_PANEL_ITEM id order.
	 */
	public static final int AR_DVAL_PANEL_BREAKPOINT_DESKTOP = 0,
					AR_DVAL_PANEL_BREAKPOINT_MOBILE = 1,
					AR_DVAL_PANEL_BREAKPOINT_TABLET = 2;
	/**
	 * Ids 5100-5103 are followed by 5236-5243 and only then by 5104. Declaration order does not
	 * follow numeric order.
	 */
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_LEFT_MARGIN = 5100;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_RIGHT_MARGIN = 5101;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_TOP_MARGIN = 5102;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_BOTTOM_MARGIN = 5103;
	/**
	 * 5238 and 5240-5242 are not defined in this class.
	 */
	public static final int AR_DPROP_CHARFIELD_THUMBNAIL_EXTENSION = 5236;
	public static final int AR_DPROP_LABEL_FOR_EMPTY_VALUE = 5237;
	public static final int AR_DPROP_CHARFIELD_MENU_WIDTH = 5239;
	public static final int AR_DPROP_CHARFIELD_DEFAULT_THUMBNAIL_IMAGE = 5243;
	public static final int AR_DPROP_TABLE_PAGE_VISIBLE_COLUMNS = 5104;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_HOR_SPACE = 5109;
	public static final int AR_DPROP_TABLE_PAGE_ARRAY_VER_SPACE = 5110;
	public static final int AR_DPROP_FORM_LOCK_ALLVUI = 5111;
	public static final int AR_DPROP_VUI_LOCK_VUI = 5112;
	public static final int AR_DPROP_TABLE_ROOT_NODE_IMAGE = 5113;
	public static final int AR_DPROP_TABLE_ROOT_NODE_ALT_TEXT = 5114;
	public static final int AR_DPROP_TABLE_COL_IMAGE_LIST = 5115;
	public static final int AR_DPROP_SHOWURL = 5116;
	public static final int AR_DPROP_NAVIGATION_MODE = 5117;
	public static final int AR_DVAL_NAV_EXPANDABLE = 0,
					AR_DVAL_NAV_FLYOUT = 1;
	public static final int AR_DPROP_TABLE_CELL_BKG_COLOR = 5118;
	public static final int AR_DPROP_TABLE_COL_ENABLE_SORT = 5119;
      public static final int AR_DVAL_TABLE_COL_SORT_DISABLED = 0; 
      public static final int AR_DVAL_TABLE_COL_SORT_ENABLED = 1;
	public static final int AR_DPROP_APPLIST_MODE = 5120;
	public static final int  AR_DVAL_APP_TRADITIONAL       = 0;
	public static final int  AR_DVAL_APP_FLYOUT            = 1;
	public static final int AR_DPROP_TABLE_COLUMN_CHECKBOX = 5121;
	public static final int AR_DVAL_TABLE_COLUMN_CHECKBOX_DISABLE = 0;  
      public static final int AR_DVAL_TABLE_COLUMN_CHECKBOX_ENABLE = 1;
	public static final int AR_DPROP_SKIN_STYLE = 5200;
	public static final int AR_DPROP_ATTACH_FIELD_IMAGE_CACHE = 5201;
	public static final int AR_DPROP_LOCALIZE_FIELD_DATA = 5202;
	public static final int AR_DPROP_FIELD_PROCESS_ENTRY_MODE = 5203;
	public static final int AR_DVAL_FIELD_PROCESS_NOT_REQUIRED = 0;
	public static final int AR_DVAL_FIELD_PROCESS_REQUIRED = 1;
	public static final int AR_DPROP_SORT_GROUP = 5204;
	public static final int AR_DPROP_SORT_AGGREGATION_TYPE = 5205;
	public static final int AR_DVAL_SORT_AGGREGATION_NONE = 0;
	public static final int AR_DVAL_SORT_AGGREGATION_COUNT = 1;
	public static final int AR_DPROP_TABLE_HDRFTR_GRADTYPE = 5206;
	public static final int AR_DPROP_TABLE_COLUMN_HEADER_TEXT_COLOR = 5207;
	public static final int AR_DPROP_TABLE_HDRFTR_GRADCOLOR = 5208;
	public static final int AR_DPROP_TABLE_HDRFTR_GRADBKGCOLOR = 5209;
	public static final int AR_DPROP_VIEW_BORDER_COLOR = 5210;
	public static final int AR_DPROP_VERTNAV_SUBLEVELTWO_COLOR = 5211;
	public static final int AR_DPROP_TABLE_CONTENT_CLIPPED = 5212;
	public static final int AR_DVAL_TABLE_CONTENT_NOT_CLIPPED = 0;
	public static final int AR_DVAL_TABLE_CONTENT_CLIPPED = 1;
	public static final int AR_DPROP_COL_HEADBKG_GRADTYPE = 5213;
	public static final int AR_DPROP_COL_HEADBKG_GRADCOLOR = 5214;
	public static final int AR_DPROP_COL_HEADBKG_GRADBKGCOLOR = 5215;
	public static final int AR_DPROP_DROP_SHADOW = 5216;
	public static final int AR_DVAL_DROP_SHADOW_NONE = 0;
	public static final int AR_DVAL_DROP_SHADOW_NORTH_WEST = 1;
	public static final int AR_DPROP_ATTACH_FTRGRAD_COLOR = 5217;
	public static final int AR_DPROP_ATTACH_FTRGRADBKG_COLOR = 5218;
	public static final int AR_DPROP_ATTACH_FTRGRAD_TYPE = 5219;
	public static final int AR_DPROP_ATTACH_COLGRAD_COLOR = 5220;
	public static final int AR_DPROP_ATTACH_COLGRADBKG_COLOR = 5221;
	public static final int AR_DPROP_ATTACH_COLGRAD_TYPE = 5222;
	public static final int AR_DPROP_ATTACH_COLHDRTXT_COLOR = 5223;
	public static final int AR_DPROP_MENU_BOX = 5224;
	public static final int AR_DPROP_CHARFIELD_BORDER = 5225;
	public static final int AR_DPROP_DISABLED_IMAGE = 5226;
	public static final int AR_DPROP_APPLIST_TOP_BKG_COLOR = 5227;
	public static final int AR_DPROP_APPLIST_SUB_EVEN_LVL_BKG_COLOR = 5228;
	public static final int AR_DPROP_APPLIST_SUB_ODD_LVL_BKG_COLOR = 5229;
	/**
	 * 5230 is not defined here, so the button ids start after a gap.
	 */
	public static final int AR_DPROP_BUTTON_TYPE = 5231;
	public static final int AR_DVAL_BUTTON_TYPE_PRIMARY = 0,
					AR_DVAL_BUTTON_TYPE_SECONDARY = 1,
					AR_DVAL_BUTTON_TYPE_TERTIARY = 2,
					AR_DVAL_BUTTON_TYPE_SUCCESS = 3,
					AR_DVAL_BUTTON_TYPE_INFO = 4,
					AR_DVAL_BUTTON_TYPE_WARNING = 5,
					AR_DVAL_BUTTON_TYPE_CRITICAL = 6;
	public static final int AR_DPROP_SIZE = 5232;
	public static final int AR_DVAL_SIZE_XTRA_SMALL = 0,
					AR_DVAL_SIZE_SMALL = 1,
					AR_DVAL_SIZE_LARGE = 2,
					AR_DVAL_SIZE_XTRA_LARGE = 3,
					AR_DVAL_SIZE_BLOCK = 4;
	public static final int AR_DPROP_ICON = 5233;
	public static final int AR_DPROP_ICON_POSITION = 5234;
	public static final int AR_DVAL_ICON_POSITION_LEFT = 0,
					AR_DVAL_ICON_POSITION_RIGHT = 1,
					AR_DVAL_ICON_POSITION_TOP = 2,
					AR_DVAL_ICON_POSITION_BOTTOM = 3;
	/**
	 * This value separates the 5xxx ids from the 600xx ids that follow from 60001 on.
	 */
	public static final int AR_OPROP_RESERVED = 60000;
	/**
	 * The progressive width ids are not consecutive: desktop 5235, tablet 5244, mobile 5245. The
	 * visible flags at 5246-5248 run desktop, tablet, mobile.
	 */
	public static final int AR_DPROP_PROGRESSIVE_WIDTH_DESKTOP = 5235;
	public static final int AR_DPROP_PROGRESSIVE_WIDTH_TABLET = 5244;
	public static final int AR_DPROP_PROGRESSIVE_WIDTH_MOBILE = 5245;
	public static final int AR_DPROP_DESKTOP_VISIBLE = 5246;
	public static final int AR_DPROP_TABLET_VISIBLE = 5247;
	public static final int AR_DPROP_MOBILE_VISIBLE = 5248;
	public static final int AR_DPROP_PROGRESSIVE_CUSTOM_STYLE = 5249;
	/**
	 * Padding and margin ids come in blocks of four ordered top, bottom, left, right, with devices
	 * ordered desktop, mobile, tablet. For example, PADDING_LEFT_TABLET = 5258 + 2 = 5260, and
	 * MARGIN_RIGHT_MOBILE = 5266 + 3 = 5269.
	 */
	public static final int AR_DPROP_PADDING_TOP_DESKTOP = 5250;
	public static final int AR_DPROP_PADDING_BOTTOM_DESKTOP = 5251;
	public static final int AR_DPROP_PADDING_LEFT_DESKTOP = 5252;
	public static final int AR_DPROP_PADDING_RIGHT_DESKTOP = 5253;
	public static final int AR_DPROP_PADDING_TOP_MOBILE = 5254;
	public static final int AR_DPROP_PADDING_BOTTOM_MOBILE = 5255;
	public static final int AR_DPROP_PADDING_LEFT_MOBILE = 5256;
	public static final int AR_DPROP_PADDING_RIGHT_MOBILE = 5257;
	public static final int AR_DPROP_PADDING_TOP_TABLET = 5258;
	public static final int AR_DPROP_PADDING_BOTTOM_TABLET = 5259;
	public static final int AR_DPROP_PADDING_LEFT_TABLET = 5260;
	public static final int AR_DPROP_PADDING_RIGHT_TABLET = 5261;
	public static final int AR_DPROP_MARGIN_TOP_DESKTOP = 5262;
	public static final int AR_DPROP_MARGIN_BOTTOM_DESKTOP = 5263;
	public static final int AR_DPROP_MARGIN_LEFT_DESKTOP = 5264;
	public static final int AR_DPROP_MARGIN_RIGHT_DESKTOP = 5265;
	public static final int AR_DPROP_MARGIN_TOP_MOBILE = 5266;
	public static final int AR_DPROP_MARGIN_BOTTOM_MOBILE = 5267;
	public static final int AR_DPROP_MARGIN_LEFT_MOBILE = 5268;
	public static final int AR_DPROP_MARGIN_RIGHT_MOBILE = 5269;
	public static final int AR_DPROP_MARGIN_TOP_TABLET = 5270;
	public static final int AR_DPROP_MARGIN_BOTTOM_TABLET = 5271;
	public static final int AR_DPROP_MARGIN_LEFT_TABLET = 5272;
	public static final int AR_DPROP_MARGIN_RIGHT_TABLET = 5273;
	public static final int AR_DPROP_ACTIVELINK_TO_EXECUTE_ON_CLEAR = 5274;
	public static final int AR_DPROP_COL_AL_ON_URL = 5275;
	/**
	 * These device-neutral margin ids 5276-5279 and the padding ids 5281-5284 keep the top,
	 * bottom, left, right order. 5280 sits between them for button font size.
	 */
	public static final int AR_DPROP_MARGIN_TOP = 5276;
	public static final int AR_DPROP_MARGIN_BOTTOM = 5277;
	public static final int AR_DPROP_MARGIN_LEFT = 5278;
	public static final int AR_DPROP_MARGIN_RIGHT = 5279;
	public static final int AR_DPROP_BUTTON_FONT_SIZE = 5280;
	public static final int AR_DPROP_PADDING_TOP = 5281;
	public static final int AR_DPROP_PADDING_BOTTOM = 5282;
	public static final int AR_DPROP_PADDING_LEFT = 5283;
	public static final int AR_DPROP_PADDING_RIGHT = 5284;
	public static final int AR_DPROP_ATTACH_MAX_SIZE = 5285;
	public static final int AR_DPROP_ATTACH_ENTRY_MODE = 5286;
	/**
	 * The entry-mode values are 1, 2 and 4. 3 is not defined, so validation cannot accept the
	 * whole range 1..4.
	 */
	public static final int AR_DVAL_ATTACH_OPTION_REQUIRED = 1;
	public static final int AR_DVAL_ATTACH_OPTION_OPTIONAL = 2;
	public static final int AR_DVAL_ATTACH_OPTION_DISPLAY = 4;
	public static final int AR_DPROP_TABLE_COLUMN_FILTER = 5290;
	public static final int AR_DPROP_TABLE_COLUMN_FILTER_EXTERNAL_ID = 5291;
	public static final int AR_DPROP_COLUMN_FILTER_DISPLAY_AS_SELECT = 5292;
	public static final int AR_DPROP_COLUMN_FILTER_VALUE_AS_QUALIFICATION = 5293;
	public static final int AR_DPROP_COLUMN_FILTER_QBE_MATCH = 5294;
	/**
	 * QBE match values start at 1. 0 is not one of them.
	 */
	public static final int AR_DVAL_COLUMN_FILTER_QBE_MATCH_ANYWHERE = 1;
	public static final int AR_DVAL_COLUMN_FILTER_QBE_MATCH_LEADING = 2;
	public static final int AR_DVAL_COLUMN_FILTER_QBE_MATCH_EQUALS = 3;
	public static final int AR_DPROP_COLUMN_DISPLAY_ORDER = 5295;
	public static final int AR_DPROP_MENTION_PROPERTIES = 5296;
	public static final int AR_DPROP_PAGE_HOLDER_TAB_TYPE = 5297;
	public static final int AR_DPROP_PAGE_HOLDER_TAB_TO_SUB_CONTAINER_MOBILE = 5298;
	public static final int AR_DPROP_PAGE_BADGE_COUNT = 5299;
	public static final int AR_DPROP_COLUMN_PROGRESSBAR_FIELD = 5300;
	public static final int AR_DPROP_MAPPING_IDENTIFIER = 5301;
	public static final int AR_DPROP_ENABLE_MENTION = 5302;
	public static final int AR_DPROP_CHARFIELD_CHUNK_SIZE = 5303;
	public static final int AR_DPROP_DATE_DISPLAY_MODE = 5304;
	public static final int AR_DPROP_SUCCESS_MESSAGE = 5305;
	public static final int AR_DPROP_WARNING_MESSAGE = 5306;
	public static final int AR_DPROP_TABLE_TAG_VIEW_SEPARATOR = 5307;
	public static final int AR_DPROP_TABLE_WRAP_TEXT = 5308;
	public static final int AR_DPROP_COLUMN_HIDE_HEADER = 5309;
	public static final int AR_DPROP_LABEL_FLOAT = 5310;
	public static final int AR_DPROP_PAGE_SHOW_BADGE = 5311;
	/**
	 * This name lacks the AR_DPROP_ prefix even though its id, 5312, continues the same 53xx
	 * sequence. Search for it by this exact name.
	 */
	public static final int TABLE_COLUMN_AL_ON_CONTENT_CHANGE = 5312;
	public static final int AR_DPROP_COLUMN_DISPLAY_QUALIFICATION = 5313;
	public static final int AR_DPROP_CHARFIELD_EXPANDABLE = 5314;
	public static final int AR_DPROP_CHARFIELD_MAX_ROWS = 5315;
	public static final int AR_DPROP_TABLE_COL_SHOW_AS_URL = 5316;
	public static final int AR_DPROP_TABLE_EXPANDABLE = 5317;
	/**
	 * These are the values for AR_DPROP_DATE_DISPLAY_MODE (5304), declared away from it. 0 defers
	 * to the system setting.
	 */
	public static final int AR_DVAL_DATE_DISPLAY_MODE_USE_SYSTEM_DEFINED = 0;
	public static final int AR_DVAL_DATE_DISPLAY_MODE_ABSOLUTE = 1;
	public static final int AR_DVAL_DATE_DISPLAY_MODE_RELATIVE = 2;
	/**
	 * The values for AR_DPROP_PAGE_HOLDER_TAB_TYPE (5297) start at 1 and run to 5. 0 is not among
	 * them.
	 */
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_TABS = 1;
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_PILLS = 2;
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_INVERTED = 3;
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_BORDERED = 4;
	public static final int AR_DVAL_PAGE_HOLDER_TAB_TYPE_STACKED = 5;
	public static final int AR_OPROP_VENDOR_NAME = 60001;
	public static final int AR_OPROP_VENDOR_PRODUCT = 60002;
	public static final int AR_OPROP_VENDOR_VERSION = 60003;
	public static final int AR_OPROP_GUID = 60004;
	public static final int AR_OPROP_COPYRIGHT = 60005;
	public static final int AR_OPROP_SCC_LOCKED_BY = 60006;
	public static final int AR_OPROP_SCC_VERSION = 60007;
	public static final int AR_OPROP_SCC_TIMESTAMP = 60008;
	public static final int AR_OPROP_SCC_USER = 60009;
	public static final int AR_OPROP_SCC_LOCATION = 60010;
	public static final int AR_OPROP_SCC_DATA_LOCKED_BY = 60011;
	public static final int AR_OPROP_SCC_DATA_VERSION = 60012;
	public static final int AR_OPROP_SCC_DATA_TIMESTAMP = 60013;
	public static final int AR_OPROP_SCC_DATA_USER = 60014;
	public static final int AR_OPROP_SCC_DATA_LOCATION = 60015;
	public static final int AR_OPROP_WINDOW_OPEN_IF_SAMPLE_SERVER_SCHEMA = 60016;
	public static final int AR_OPROP_WINDOW_OPEN_ELSE_SAMPLE_SERVER_SCHEMA =60017;
	public static final int AR_OPROP_FORM_NAME_WEB_ALIAS = 60018;
	public static final int AR_OPROP_VIEW_LABEL_WEB_ALIAS = 60019;
	public static final int AR_OPROP_APP_WEB_ALIAS = 60020;
	public static final int AR_OPROP_INTERVAL_VALUE = 60021;
	public static final int AR_OPROP_INTEGRITY_KEY = 60022;
	public static final int AR_OPROP_NEXT_ID_BLOCK_SIZE = 60023;
	public static final int AR_OPROP_POOL_NUMBER = 60024;
	public static final int AR_OPROP_CORE_FIELDS_OPTION_MASK = 60025;
	/**
	 * These are the values for AR_OPROP_CORE_FIELDS_OPTION_MASK. 0 selects no option.
	 */
	public static final int AR_CORE_FIELDS_OPTION_NONE = 0;
	public static final int AR_CORE_FIELDS_OPTION_DISABLE_STATUS_HISTORY = 1;
	/**
	 * 60026-60029 are not defined here. The full-text scan ids resume at 60030.
	 */
	public static final int AR_OPROP_FT_SCAN_TIME_MONTH_MASK = 60030;
	public static final int AR_OPROP_FT_SCAN_TIME_WEEKDAY_MASK = 60031;
	public static final int AR_OPROP_FT_SCAN_TIME_HOUR_MASK = 60032;
	public static final int AR_OPROP_FT_SCAN_TIME_MINUTE = 60033;
	public static final int AR_OPROP_FT_SCAN_TIME_INTERVAL = 60034;
	public static final int AR_OPROP_GUIDE_PARAMETERS = 60035;
	public static final int AR_OPROP_CACHE_DISP_PROP = 60036;
	public static final int AR_OPROP_TRANSACTION_HANDLE_ID = 60037;


	public static final int AR_OPROP_MAX_VENDOR_TEMP_TABLES = 60038;
	public static final int AR_OPROP_STATIC_PERMISSION_INHERITED = 60039;
	public static final int AR_OPROP_DYNAMIC_PERMISSION_INHERITED = 60040;
	public static final int AR_OPROP_DYNAMIC_PERMISSION_DESCENDED = 60041;
	/**
	 * Shares the value 60045 with AR_OPROP_MFS_OPTION_MASK, so a switch can carry only one of the
	 * two as a case label.
	 */
	@Deprecated
	public static final int AR_OPROP_MULTI_FORM_SEARCH = 60045; // same as AR_OPROP_MFS_OPTION_MASK
	public static final int AR_OPROP_MFS_OPTION_MASK = 60045;
	public static final int AR_MULTI_FORM_SEARCH_OPTION_NONE = 0;
	public static final int AR_MULTI_FORM_SEARCH_OPTION_EXCLUDE = 1;
	public static final int AR_OPROP_FORM_ALLOW_DELETE = 60046;
	public static final int AR_OPROP_TABLE_PERSIST_DIRTY_ROWS = 60047;
	public static final int AR_OPROP_MFS_WEIGHTED_RELEVANCY_FIELDS = 60048;
	public static final int AR_MFS_WEIGHTED_RELEVANCY_TITLE_FIELD_TAG = 1;
	public static final int AR_MFS_WEIGHTED_RELEVANCY_ENVIRONMENT_FIELD_TAG = 2;
	public static final int AR_MFS_WEIGHTED_RELEVANCY_KEYWORDS_FIELD_TAG = 3;
	public static final int AR_OPROP_APP_INTEGRATION_WORKFLOW = 60049;
	public static final int AR_OPROP_LOCALIZE_FORM_VIEWS = 60050;
	public static final int AR_LOCALIZE_FORM_VIEWS_SKIP = 0;
	public static final int AR_LOCALIZE_FORM_VIEWS_ALL = 1;
	public static final int AR_LOCALIZE_FORM_VIEWS_ALIASES = 2;
	public static final int AR_OPROP_LOCALIZE_FORM_DATA = 60051;
	public static final int AR_LOCALIZE_FORM_DATA_SKIP = 0;
	public static final int AR_LOCALIZE_FORM_DATA_ALL = 1;
	public static final int AR_OPROP_LOCALIZE_FIELD_DATA = 60052;
	public static final int AR_LOCALIZE_FIELD_DATA_SKIP = 0;
	public static final int AR_LOCALIZE_FIELD_DATA_ALL = 1;
	public static final int AR_OPROP_FT_MFS_CATEGORY_NAME = 60055;
	public static final int AR_OPROP_FT_MFS_INDEX_TABLE_FIELD = 60056;
	public static final int AR_FT_MFS_INDEX_TABLE_FIELD_OPTION_NO = 0;
	public static final int AR_FT_MFS_INDEX_TABLE_FIELD_OPTION_YES = 1;
	public static final int AR_OPROP_OBJECT_MODE = 60057;
	public static final int AR_CUSTOMIZE_MODE_OBJECT = 0;
	public static final int AR_FULL_MODE_OBJECT = 1;
	public static final int AR_OPROP_OVERLAY_GROUP = 60058;
	public static final int AR_OPROP_OVERLAY_DESIGN_GROUP = 60059;
	public static final int AR_OVERLAY_GROUP_BASE = 0;
	public static final int AR_OVERLAY_GROUP_ONE = 1;
	/**
	 * A constant false that javac inlines; an if on it is compiled out in callers, so flipping it
	 * requires recompiling them.
	 */
	public static final boolean AR_DISABLE_RLS_CTV = false;
	/**
	 * These three Strings come from Integer.toString, a method call, so unlike the literal fields
	 * they are not compile-time constants. They are not inlined into callers and cannot be case
	 * labels in a switch. They read "0", "1" and "999999999".
	 */
	public static final String AR_OVERLAY_GROUP_BASE_STR = Integer.toString(AR_OVERLAY_GROUP_BASE);
	public static final String AR_OVERLAY_GROUP_ONE_STR = Integer.toString(AR_OVERLAY_GROUP_ONE);
	/**
	 * 999999999 is below Integer.MAX_VALUE (2147483647), so it fits an int. It is far above
	 * AR_OVERLAY_GROUP_BASE and AR_OVERLAY_GROUP_ONE.
	 */
	public static final int AR_OVERLAY_GROUP_READ_ONLY = 999999999;
	public static final String AR_OVERLAY_GROUP_READ_ONLY_ADMIN = Integer.toString(AR_OVERLAY_GROUP_READ_ONLY);
	public static final int AR_OPROP_OVERLAY_PROP = 60060;
	public static final int AR_OPROP_FORM_RESULTSET_MAX_ENTRIES = 60072;
	public static final int AR_ORIGINAL_OBJECT = 0;
	public static final int AR_OVERLAID_OBJECT = 1;
	public static final int AR_OVERLAY_OBJECT = 2;
	/**
	 * 1, 2, 4 and 8 are single bits, so each can be tested with &. AR_ORIGINAL_OBJECT is 0, has no
	 * bit and can only be matched by equality.
	 */
	public static final int AR_CUSTOM_OBJECT = 4;
	public static final int AR_DISABLED_OBJECT = 8;

    public static final int AR_ORIGINAL_OBJECT_RELATION = -1;
    public static final int AR_OVERLAID_OBJECT_RELATION = 0;
    public static final int AR_CUSTOM_OR_OVERLAY_OBJECT_RELATION = 1;
	
	public static final int AR_MAX_CHAR_OVERLAID_OBJ_NAME = 244;
	/**
	 * These strings are the decimal forms of AR_OVERLAY_BASE_MODE_INT and
	 * AR_OVERLAY_FULL_MODE_INT: Integer.parseInt("-1") gives -1 and "-2" gives -2. Change a string
	 * and its int together.
	 */
	public static final String AR_OVERLAY_CLIENT_MODE_BASE = "-1";
    public static final String AR_OVERLAY_CLIENT_MODE_FULL = "-2";

    public static final int AR_OVERLAY_BASE_MODE_INT = -1;
    public static final int AR_OVERLAY_FULL_MODE_INT = -2;
	public static final int AR_OPROP_DRILL_DOWN_IN_WEB_REPORTS = 60062;
	public static final int AR_PROHIBIT_DRILL_DOWN_IN_WEB_REPORTS = 0;
	public static final int AR_ALLOW_DRILL_DOWN_IN_WEB_REPORTS = 1;
	public static final int AR_OPROP_FT_STRIP_TAGS = 60063;
	public static final int AR_FT_STRIP_TAGS_OPTION_NO = 0;
	public static final int AR_FT_STRIP_TAGS_OPTION_YES = 1;
	public static final int AR_OPROP_DISPLAY_FORM_SINGLETON = 60064;
	public static final int AR_OPEN_FORM_MULTIPLE = 0;
	public static final int AR_OPEN_FORM_SINGLETON = 1;
	public static final int AR_MULTIFORM_SEARCH_SCHEMA = 1;
	public static final int AR_OPROP_FT_FILTER_SEARCH = 60065;
	public static final int AR_FT_FILTER_SEARCH_OPTION_NO = 0;
	public static final int AR_FT_FILTER_SEARCH_OPTION_YES = 1;
	public static final int AR_OPROP_FORM_TAG_NAME = 60066;
	public static final int AR_OPROP_VUI_OVERLAY_CHANGED_FIELD_LIST = 60067;
	public static final int AR_OPROP_GRANULAR_OVERLAY_MODE = 60068;
	public static final int AR_OPROP_OVERLAY_EXTEND_MASK = 60069;
	public static final int AR_OPROP_OVERLAY_INHERIT_MASK = 60070;
	public static final int AR_GRANULAR_UNSET = 0;
    public static final int AR_GRANULAR_PERMISSIONS = 1;
	public static final int AR_GRANULAR_FORM_LIST = 2;
	public static final int AR_GRANULAR_INDEX = 4;
	public static final int AR_GRANULAR_OTHER = 8;
	/**
	 * 9 is not a single bit: it equals AR_GRANULAR_OTHER | AR_GRANULAR_PERMISSIONS (8 | 1). A mask
	 * holding 9 therefore passes an & test for both of those flags.
	 */
	public static final int AR_GRANULAR_EVENT_NAMES = 9;
	public static final int AR_GRANULAR_ARCHIVE_ASSOC_LIST = 16;
	/**
	 * Counts the five single-bit components 1, 2, 4, 8 and 16, which together make the mask 31.
	 * AR_GRANULAR_UNSET and the composite 9 are not counted.
	 */
	public static final int AR_GRANULAR_COMPONENTS_TOTAL = 5;
	public static final int AR_FULL_GRANULAR_OVERLAY_MODE = 0;
	public static final int AR_PARTIAL_GRANULAR_OVERLAY_MODE = 1;
	public static final int END_CLIENT_IP_ADDRESS = 60071;
	public static final int AR_OPROP_SYSTEM_SERVICE_STATISTICS = 60073;
	public static final int AR_OPROP_TENANT_ID = 60074;
	public static final int AR_OPROP_SYSTEM_CONFIGURED_RPCQUEUE = 60075;
	public static final int AR_OPROP_ENCRYPT_DATA_AT_REST = 60076;
    public static final int AR_ENCRYPT_DATA_AT_REST_OPTION_NO = 0;
    public static final int AR_ENCRYPT_DATA_AT_REST_OPTION_YES = 1;
	public static final int AR_OPROP_RLS_FIELD_ID_ORDER = 60077;
	public static final int AR_OPROP_RLS_QUAL_ALGORITHM = 60078;
	public static final int AR_RLS_QUAL_ALGORITHM_DEFAULT = 0;
	public static final int AR_RLS_QUAL_ALGORITHM_EXISTS = 1;
	public static final int AR_RLS_QUAL_ALGORITHM_OR = 2;
	public static final int AR_RLS_QUAL_ALGORITHM_SUBQUERY = 3;
	public static final int AR_OPROP_FORM_MAX_ATTACHMENT_SIZE = 60079;
	public static final int AR_OPPROP_RLS_ENABLE_SECURITY_TABLE = 60080;
	public static final int AR_RLS_SECURITY_TABLE_ENABLED = 1;
	public static final int AR_OPPROP_RLS_PK_FIELDS = 60081;
	public static final int AR_OPROP_ACTLINK_RUN_IN_PARALLEL = 60082;
	public static final int AR_OPROP_ACTLINK_DONT_WAIT_FOR_COMPLETION = 60083;
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_ROW_UNSELECT = 60085;
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_URL_CLICK = 60086;
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_CLEAR = 60087;
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_CONTENT_CHANGE = 60088;
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_ROW_EXPANSION = 60089;
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_ROW_COLLAPSE = 60127;
	public static final int AR_OPROP_SMART_MENU_VIEW_NAME = 60090;
	public static final int AR_OPROP_SAAS_ADMIN_ONLY = 60091;
	public static final int AR_SAAS_ADMIN_ONLY = 1;
	public static final int AR_OPROP_ROW_SECURITY_PROPOGATION_LIST = 60092;
	public static final int AR_OPROP_DEVELOPER_ID = 60093;
	public static final int AR_OPROP_OVERLAY_GROUP_MAPPING = 60094;
	public static final int AR_OPROP_RULE_ACTION_NAMES = 60095;
	public static final int AR_OPROP_RULE_QUAL_NAME = 60096;
	public static final int AR_OPROP_VALID_FOR_UNION_VIEW = 60097;
	public static final int AR_OPROP_RESTRICT_OVERLAYS = 60098;
    public static final int AR_OPROP_ALLOW_ADDITIVE_OVERLAYS = 60099;
    public static final int AR_OPROP_ALLOW_OVERWRITE_OVERLAYS = 60100;
    public static final int AR_RESTRICT_OVERLAY_ALL = 1 ;
	public static final int AR_OPROP_RESTRICT_CUSTOM_DEFINITIONS = 60101;
	/**
	 * The restriction values 1, 2 and 4 are bits, so they combine: fields plus views is 1 | 4 = 5,
	 * and 0 means no restriction. AR_RESTRICT_NOTHING..AR_RESTRICT_VIEWS below carry the same
	 * numbers.
	 */
	public static final int AR_RESTRICT_CUSTOM_NOTHING = 0;
	public static final int AR_RESTRICT_CUSTOM_FIELDS = 1;
	public static final int AR_RESTRICT_CUSTOM_DATA_FIELDS = 2;
	public static final int AR_RESTRICT_CUSTOM_VIEWS = 4;
	public static final int AR_OPROP_RESTRICT_OVERLAYS_ALLOWED_TAGS = 60102;
	public static final int AR_OPROP_RESTRICT_OPERATIONS = 60103;
	public static final int AR_RESTRICT_OPERATIONS_ALL = 1;
	public static final int AR_OPROP_ALLOW_GRANULAR_SECTION_OPERATIONS = 60104;
	public static final int AR_OPROP_RESTRICT_CHILD_DEFINITIONS_OPERATIONS = 60105;
	public static final int AR_RESTRICT_NOTHING = 0;
	public static final int AR_RESTRICT_FIELDS = 1;
	public static final int AR_RESTRICT_DATA_FIELDS = 2;
	public static final int AR_RESTRICT_VIEWS = 4;
	public static final int AR_OPROP_RESTRICT_OPERATIONS_ALLOWED_TAGS = 60106;
	public static final int AR_OPROP_PROCESS_RUN_AS_USER = 60107;
	public static final int AR_OPROP_FORM_IS_CREATE_ENTRY_ALLOWED = 60108;
	public static final int AR_OPROP_FORM_IS_INHERITABLE = 60109;
	public static final int AR_OPROP_FORM_IS_DATA_SHARED = 60110;
	public static final int AR_OPROP_FORM_CORE_FIELD_FORM_NAME = 60111;
	public static final int AR_OPROP_FIELD_INHERITANCE_CHARACTERSTICS = 60112;
	public static final int AR_OPROP_FIELD_INHERITANCE_FIELD_SOURCE_SCHEMA_NAME = 60113;
	public static final int AR_OPROP_PROCESS_CONTEXT_KEY_PARAMETER = 60114;
	public static final int AR_OPROP_DEFER_METADATA_CREATION = 60115;
	public static final int AR_OPROP_SKIP_TENANT_DATA_PROPAGATION = 60116;
	public static final int AR_OPROP_FIELD_ASSOCIATION_GUID = 60117;
	public static final int AR_OPROP_DISPLAY_FIELD_ID_IN_ASSOCIATION = 60118;
	public static final int AR_OPROP_PERSIST_DATA_HASHED = 60119;
	public static final int AR_OPROP_PERSIST_DATA_HASHED_OPTION_NO = 0;
    public static final int AR_OPROP_PERSIST_DATA_HASHED_OPTION_YES = 1;

	public static final int AR_OPROP_WEBHOOK_ENABLED = 60120;
	public static final int WEBHOOK_ENABLED_FALSE = 0;
    public static final int WEBHOOK_ENABLED_TRUE = 1;
	
	public static final int AR_OPROP_IS_IDENTITY_FIELD = 60121;
	public static final int AR_OPROP_IS_IDENTITY_FIELD_NO = 0;
    public static final int AR_OPROP_IS_IDENTITY_FIELD_YES = 1;
	
	public static final int AR_OPROP_INTERNAL_DEF = 60122;
	public static final int AR_OPROP_INTERNAL_DEF_NO = 0;
    public static final int AR_OPROP_INTERNAL_DEF_YES = 1;
	
	public static final int AR_OPROP_CONFIDENTIIAL_DATA_INFO = 60123;
	public static final int AR_OPROP_SECONDARY_CONFIDENTIIAL_DATA_INFO = 60124;

    public static final int AR_OPROP_SKIP_CACHING = 60125;
	
	public static final int AR_OPROP_RLS_MODE = 60126;
	
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_ATTACHMENT_START = 60128;
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_ATTACHMENT_END = 60129;
	public static final int AR_OPROP_AL_PV_BULK_GROUP_NAME = 60130;
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_FILTER_CHANGE = 60131;
	public static final int AR_OPROP_ACTLINK_FIELD_EXECUTE_ON_ATTACHMENT_CANCEL = 60132;
	/**
	 * Bounds for the AR_SMOPROP ids, both inclusive as values: 90000 to 119999. AR_SMOPROP_NONE
	 * shares 90000 with AR_SMOPROP_MIN.
	 */
	public static final int AR_SMOPROP_MIN = 90000;
	public static final int AR_SMOPROP_MAX = 119999;
	public static final int AR_SMOPROP_NONE = 90000;
	public static final int AR_SMOPROP_OBJECT_VERSION = 90001;
	public static final int AR_SMOPROP_APP_OWNER = 90002;
	public static final int AR_SMOPROP_OBJECT_LOCK_TYPE = 90003;
	public static final int AR_SMOPROP_OBJECT_LOCK_KEY = 90004;
	public static final int AR_SMOPROP_ENTRYPOINT_DEFAULT_NEW_ORDER = 90005;
	public static final int AR_SMOPROP_ENTRYPOINT_DEFAULT_SEARCH_ORDER = 90006;
	public static final int AR_SMOPROP_NO_APP_STATS_LOGGING = 90007;
	public static final int AR_SMOPROP_APP_LIC_VERSION = 90008;
	public static final int AR_SMOPROP_APP_LIC_DESCRIPTOR = 90009;
	public static final int AR_SMOPROP_APP_LIC_USER_LICENSABLE = 90010;
	public static final int AR_SMOPROP_APP_ACCESS_POINT = 90011;
	public static final int AR_SMOPROP_APP_BSM_TAG = 90012;
	public static final int AR_SMOPROP_PRIMARY_FIELDSET = 90013;
	public static final int AR_SMOPROP_FILTER_GET_DATA_AS_USER = 90014;
	public static final int AR_FILTER_GET_DATA_AS_ADMIN = 0;
	public static final int AR_FILTER_GET_DATA_AS_USER = 1;
	public static final int AR_SMOPROP_OVERLAY_PROPERTY = 90015;
	public static final int AR_SMOPROP_OVERLAY_GROUP = 90016;
	public static final int AR_SMOPROP_ESCAL_GET_DATA_AS_GROUP_MEMBER = 90017;
	public static final int AR_SMOPROP_RECORD_TYPE = 90018;
	public static final int AR_SMOPROP_RX_DEFINITION_TYPE = 90019;
	public static final int AR_SMOPROP_PROCESS_PARAMETER_TYPE = 90020;
	public static final int AR_SMOPROP_BUNDLE_SCOPE = 90021;
	public static final int AR_SMOPROP_RX_TYPE_CLASSNAME = 90022;
	public static final int AR_SMOPROP_FIELD_JSON_METADATA = 90024;
	public static final int AR_SMOPROP_RX_COMPOSITE_TYPE_NAME = 90025;
	public static final int AR_SMOPROP_RX_SHOULD_EXPORT_DATA = 90026;
	public static final int AR_SMOPROP_APP_AUTHOR_TYPE = 90027;
	public static final int AR_SMOPROP_APP_PLATFORM_LIC_DESCRIPTOR = 90028;
	public static final int AR_SMOPROP_ENFORCE_END_USER_LICENCES = 90029;
	public static final int AR_AUDIT_ASSOCIATION_FIELD_INFO = 90030;
	public static final int AR_AUDIT_ASSOCIATION_FORM_INFO = 90031;
	public static final int AR_SMOPROP_ENFORCE_CONTAINER_PERM_CHECK = 90032;
	public static final int AR_SMOPROP_RX_ENABLE_COGNITIVE_SEARCH = 90033;
	/**
	 * Despite its AR_OPROP prefix, 90034 lies inside AR_SMOPROP_MIN..AR_SMOPROP_MAX, so a range
	 * check on those bounds groups it with the SMOPROP ids. The same holds for the two AR_AUDIT
	 * ids 90030 and 90031.
	 */
	public static final int AR_OPROP_EVENT_STATISTICS_RECORD = 90034;
	public static final int AR_SMOPROP_PROCESS_LIST_VARIABLE_SUBTYPE = 90035;

	public static final int AR_PROCESS_INPUT_PARAMETER = 1;
	public static final int AR_PROCESS_OUTPUT_PARAMETER = 2;
	public static final String AR_RESERV_OVERLAY_STRING = "__o";
	public static final String AR_CURRENT_SERVER_TAG = "@";
	/**
	 * Server and schema tags are both "@", and screen and transaction tags below are both "*".
	 * String equality alone cannot tell which tag of a pair was meant.
	 */
	public static final String AR_CURRENT_SCHEMA_TAG = "@";
	public static final String AR_CURRENT_SCREEN_TAG = "*";
	public static final String AR_CURRENT_TRAN_TAG = "*";
	public static final String AR_REP_SCHEMA_TAG = "&";
	public static final int AR_NO_MATCH_ERROR = 1;
	public static final int AR_NO_MATCH_SET_NULL = 2;
	public static final int AR_NO_MATCH_NO_ACTION = 3;
	public static final int AR_NO_MATCH_SUBMIT = 4;
	/**
	 * Multi-match codes reuse 1 to 4 with meanings that differ from the no-match codes above: 3 is
	 * USE_FIRST here but NO_ACTION there. Their own NO_ACTION is 6, so the two sets must not be
	 * mixed.
	 */
	public static final int AR_MULTI_MATCH_ERROR = 1;
	public static final int AR_MULTI_MATCH_SET_NULL = 2;
	public static final int AR_MULTI_MATCH_USE_FIRST = 3;
	public static final int AR_MULTI_MATCH_PICKLIST = 4;
	public static final int AR_MULTI_MATCH_MODIFY_ALL = 5;
	public static final int AR_MULTI_MATCH_NO_ACTION = 6;
	public static final int AR_MULTI_MATCH_USE_LOCALE = 7;
	public static final int AR_DDE_EXECUTE = 1;
	public static final int AR_DDE_POKE = 2;
	public static final int AR_DDE_REQUEST = 3;
	public static final int AR_COM_PARM_NULL = 0;
	public static final int AR_COM_PARM_FIELDID = 1;
	public static final int AR_COM_PARM_VALUE = 2;
	public static final int AR_COM_METHOD_NULL = 0;
	public static final int AR_COM_METHOD_FIELDID = 1;
	public static final String AR_ASSIGN_SQL_SCHEMA_NAME = "_SQL_";
	public static final int AR_ASSIGN_TYPE_NONE = 0;
	public static final int AR_ASSIGN_TYPE_VALUE = 1;
	public static final int AR_ASSIGN_TYPE_FIELD = 2;
	public static final int AR_ASSIGN_TYPE_PROCESS = 3;
	public static final int AR_ASSIGN_TYPE_ARITH = 4;
	public static final int AR_ASSIGN_TYPE_FUNCTION = 5;
	public static final int AR_ASSIGN_TYPE_DDE = 6;
	public static final int AR_ASSIGN_TYPE_SQL = 7; /* assignment from SQL */
	public static final int AR_ASSIGN_TYPE_FILTER_API = 8; /* assignment from plug-in */
	public static final int AR_ASSIGN_TYPE_WORKFLOW_VARIABLE = 9; /* retrieve variable */
	public static final int AR_ASSIGN_TYPE_JAVA_BEAN = 10; /* assignment from customer java bean */
	public static final int AR_ASSIGN_TYPE_CUSTOM_ACTION = 11; /* custom filter action */
	public static final int AR_ASSIGN_TYPE_VALUE_EXPRESSION = 12;
	public static final int AR_FUNCTION_DATE = 1;
	public static final int AR_FUNCTION_TIME = 2;
	public static final int AR_FUNCTION_MONTH = 3;
	public static final int AR_FUNCTION_DAY = 4;
	public static final int AR_FUNCTION_YEAR = 5;
	public static final int AR_FUNCTION_WEEKDAY = 6;
	public static final int AR_FUNCTION_HOUR = 7;
	public static final int AR_FUNCTION_MINUTE = 8;
	public static final int AR_FUNCTION_SECOND = 9;
	public static final int AR_FUNCTION_TRUNC = 10; // truncate decimal places
	public static final int AR_FUNCTION_ROUND = 11; // round to decimal places
	public static final int AR_FUNCTION_CONVERT = 12; // conversion function
	public static final int AR_FUNCTION_LENGTH = 13; // length of the string
	public static final int AR_FUNCTION_UPPER = 14; // converts a string to uppercase


	/*
	 * String, numeric, table column and date functions
	 */
	public static final int AR_FUNCTION_LOWER = 15; // Convert to lowercase		
	public static final int AR_FUNCTION_SUBSTR = 16; // Make a substring
	public static final int AR_FUNCTION_LEFT = 17;
	public static final int AR_FUNCTION_RIGHT = 18;
	public static final int AR_FUNCTION_LTRIM = 19; // trim blanks from the left
	public static final int AR_FUNCTION_RTRIM = 20; // trim blanks from the right
	public static final int AR_FUNCTION_LPAD = 21; // pad a string from the left
	public static final int AR_FUNCTION_RPAD = 22; // pad a string from the right
	public static final int AR_FUNCTION_REPLACE = 23; // Replace a substring
	public static final int AR_FUNCTION_STRSTR = 24; // position of substring
	public static final int AR_FUNCTION_MIN = 25; // Min of arguments
	public static final int AR_FUNCTION_MAX = 26; // Max of arguments
	public static final int AR_FUNCTION_COLSUM = 27; // Sum of table column
	public static final int AR_FUNCTION_COLCOUNT = 28; // Count of table column
	public static final int AR_FUNCTION_COLAVG = 29; // Average of table column
	public static final int AR_FUNCTION_COLMIN = 30; // Minimum of table column
	public static final int AR_FUNCTION_COLMAX = 31; // Maximum of table column
	public static final int AR_FUNCTION_DATEADD = 32; // add a value to a date
	public static final int AR_FUNCTION_DATEDIFF = 33; // subtract 2 dates
	public static final int AR_FUNCTION_DATENAME = 34; // extract info from a date
	public static final int AR_FUNCTION_DATENUM = 35; // convert a date to a number

	/*
	 * Currency functions
	 */
	public static final int AR_FUNCTION_CURRCONVERT = 36;
	public static final int AR_FUNCTION_CURRSETDATE = 37;
	public static final int AR_FUNCTION_CURRSETTYPE = 38;
    public static final int AR_FUNCTION_CURRSETVALUE = 39;

	/*
	 * Functions that handle multibyte characters
	 */
	public static final int AR_FUNCTION_LENGTHC = 40; // string length
	public static final int AR_FUNCTION_LEFTC = 41;
	public static final int AR_FUNCTION_RIGHTC = 42;
	public static final int AR_FUNCTION_LPADC = 43;
	public static final int AR_FUNCTION_RPADC = 44;
	public static final int AR_FUNCTION_STRSTRC = 45;
	public static final int AR_FUNCTION_SUBSTRC = 46;

	/*
	 * Encryption functions
	 */
	public static final int AR_FUNCTION_ENCRYPT = 47;
	public static final int AR_FUNCTION_DECRYPT = 48;

	public static final int AR_FUNCTION_HOVER = 49;
	public static final int AR_FUNCTION_TEMPLATE = 50;
	public static final int AR_FUNCTION_SELECTEDROWCOUNT = 51;
	public static final int AR_FUNCTION_DROPPEDROWINDEX = 52;
	public static final int AR_FUNCTION_DROPPEDCOLUMNINDEX = 53;

	public static final int AR_FUNCTION_MAPGET = 54;
	public static final int AR_FUNCTION_LISTGET = 55;
	public static final int AR_FUNCTION_LISTSIZE = 56;
	public static final int AR_FUNCTION_STRIPHTML = 57;
	public static final int AR_FUNCTION_VISIBLEROWS = 58;

	/* database aggregate functions */
	public static final int AR_FUNCTION_DB_COUNT = 59;
	public static final int AR_FUNCTION_DB_SUM = 60;
	public static final int AR_FUNCTION_DB_AVG = 61;
	public static final int AR_FUNCTION_DB_MIN = 62;
	public static final int AR_FUNCTION_DB_MAX = 63;
	public static final int AR_FUNCTION_QUARTER = 64;
	public static final int AR_FUNCTION_WEEK = 65;
	public static final int AR_FUNCTION_DB_SUBSTR = 66;
	public static final int AR_FUNCTION_DISTINCT = 67;
	public static final int AR_FUNCTION_CURRENT_DATE = 68;
	public static final int AR_FUNCTION_CHARINDEX = 69;
	public static final int AR_FUNCTION_FIRSTDAYOF = 70;
	public static final int AR_FUNCTION_LISTAGG = 71;
	public static final int AR_FUNCTION_STRCONVERT = 72;
	public static final int AR_FUNCTION_ARDIRECTDBFUNCTION = 73;
	public static final int AR_FUNCTION_USERS = 74;
	public static final int AR_FUNCTION_OLDVALUE = 75;
	public static final int AR_FUNCTION_NEWVALUE = 76;
	public static final int AR_FUNCTION_SECLABELCHANGE = 77;
	public static final int AR_FUNCTION_HASHCODE = 78;
	public static final int AR_FUNCTION_SUBSTRING = 79;
	public static final int AR_FUNCTION_REPLACEALL = 80;
	public static final int AR_FUNCTION_STARTSWITH = 81;
	public static final int AR_FUNCTION_SPLIT = 82;
	public static final int AR_FUNCTION_INDEXOF = 83;
	public static final int AR_FUNCTION_GENERATEGUID = 84;
	public static final int AR_FUNCTION_OPENVIEW = 85;
	public static final int AR_FUNCTION_ELEMENT_LISTSIZE = 86;
	public static final int AR_FUNCTION_DATE_TIME_ADD = 87;
	public static final int AR_FUNCTION_DATE_TIME_DIFF = 88;
	public static final int AR_Function_DATEPARSE = 89;
	public static final int AR_FUNCTION_GETSURVEYSTATUS = 90;
	public static final int AR_FUNCTION_ISTABLESELECTALLCHECKED = 91;
	/**
	 * Function codes run without gaps from 15 to 92. AR_MAX_FUNCTION_USED is defined as this
	 * constant, so a new function takes the next code, 93, and AR_MAX_FUNCTION_USED has to be
	 * moved to it, since that constant names the highest code in use.
	 */
	public static final int AR_FUNCTION_JSON_MAP = 92;
	/* highest function code in use */
	public static final int AR_MAX_FUNCTION_USED = AR_FUNCTION_JSON_MAP;

	/* Maximum order value for field lists in an Active Link. */
	public static final int AR_ORDER_MAX = 1000;

	/* operations (bitmask) */
	public static final int AR_OPERATION_NONE = 0;
	/**
	 * Operations are single bits. For example, GET | SET = 3, and all seven flags together make
	 * 127.
	 */
	public static final int AR_OPERATION_GET = 1;
	public static final int AR_OPERATION_SET = 2;
	public static final int AR_OPERATION_CREATE = 4;
	public static final int AR_OPERATION_DELETE = 8;
	public static final int AR_OPERATION_MERGE = 16;
	public static final int AR_OPERATION_GUIDE = 32;
	public static final int AR_OPERATION_SERVICE = 64;

	/* notify mechanisms */
	public static final int AR_NOTIFY_NONE = 0;
	public static final int AR_NOTIFY_VIA_NOTIFIER = 1;
	public static final int AR_NOTIFY_VIA_EMAIL = 2;
	public static final int AR_NOTIFY_VIA_DEFAULT = 3;
	/**
	 * XREF is 99, outside the 0 to 3 run of the other notify mechanisms, so a range check over
	 * 0..3 excludes it.
	 */
	public static final int AR_NOTIFY_VIA_XREF = 99;


	public static final int AR_NOTIFY_PRIORITY_MAX = 10;

	/* filter notify field IDs (none to changed fields) */
	public static final int AR_FILTER_FIELD_IDS_NONE = 0;
	/**
	 * These select which field IDs a filter notify carries. They are exclusive choices, not bits:
	 * 3 means CHANGED, not ALL | LIST.
	 */
	public static final int AR_FILTER_FIELD_IDS_ALL = 1;
	public static final int AR_FILTER_FIELD_IDS_LIST = 2;
	public static final int AR_FILTER_FIELD_IDS_CHANGED = 3;

	/* filter actions */
	public static final int AR_FILTER_ACTION_NONE = 0; /* "no filter actions" */
	public static final int AR_FILTER_ACTION_NOTIFY = 1;
	public static final int AR_FILTER_ACTION_MESSAGE = 2;
	public static final int AR_FILTER_ACTION_LOG = 3;
	public static final int AR_FILTER_ACTION_FIELDS = 4;
	public static final int AR_FILTER_ACTION_PROCESS = 5;
	public static final int AR_FILTER_ACTION_FIELDP = 6;
	public static final int AR_FILTER_ACTION_SQL = 7;
	public static final int AR_FILTER_ACTION_GOTOACTION = 8;
	public static final int AR_FILTER_ACTION_CALLGUIDE = 9;
	public static final int AR_FILTER_ACTION_EXITGUIDE = 10;
	public static final int AR_FILTER_ACTION_GOTOGUIDELABEL = 11;
	public static final int AR_FILTER_ACTION_SERVICE = 12;

	/* Error handler values */
	public static final int AR_ERRHANDLER_ENABLE = 1; /* enable error handler */

	/* execute-on values (bitmask) */
	public static final int AR_EXECUTE_ON_NONE = 0;
	/**
	 * Each execute-on value is a distinct power of two, so conditions combine with |. For example,
	 * SUBMIT | MODIFY = 12, and a test reads (mask & AR_EXECUTE_ON_MODIFY) != 0. NONE (0) sets no
	 * bit and cannot be tested that way.
	 */
	public static final int AR_EXECUTE_ON_BUTTON = 1;
	public static final int AR_EXECUTE_ON_RETURN = 2;
	public static final int AR_EXECUTE_ON_SUBMIT = 4;
	public static final int AR_EXECUTE_ON_MODIFY = 8;
	public static final int AR_EXECUTE_ON_DISPLAY = 16;
	public static final int AR_EXECUTE_ON_MODIFY_ALL = 32;
	public static final int AR_EXECUTE_ON_MENU_OPEN = 64;
	public static final int AR_EXECUTE_ON_MENU_CHOICE = 128;
	public static final int AR_EXECUTE_ON_LOSE_FOCUS = 256;
	public static final int AR_EXECUTE_ON_SET_DEFAULT = 512;
	public static final int AR_EXECUTE_ON_QUERY = 1024;
	public static final int AR_EXECUTE_ON_AFTER_MODIFY = 2048;
	public static final int AR_EXECUTE_ON_AFTER_SUBMIT = 4096;
	public static final int AR_EXECUTE_ON_GAIN_FOCUS = 8192;
	public static final int AR_EXECUTE_ON_WINDOW_OPEN = 16384;
	public static final int AR_EXECUTE_ON_WINDOW_CLOSE = 32768;
	public static final int AR_EXECUTE_ON_UNDISPLAY = 65536;
	public static final int AR_EXECUTE_ON_COPY_SUBMIT = 131072;
	public static final int AR_EXECUTE_ON_LOADED = 262144;
	public static final int AR_EXECUTE_ON_INTERVAL = 524288;
	public static final int AR_EXECUTE_ON_EVENT = 1048576;
	public static final int AR_EXECUTE_ON_TABLE_CONTENT_CHANGE = 2097152;
	public static final int AR_EXECUTE_ON_HOVER_FIELD_LABEL = 4194304;
	public static final int AR_EXECUTE_ON_HOVER_FIELD_DATA = 8388608;
	public static final int AR_EXECUTE_ON_HOVER_FIELD = 16777216;
	public static final int AR_EXECUTE_ON_PAGE_EXPAND = 33554432;
	public static final int AR_EXECUTE_ON_PAGE_COLLAPSE = 67108864;
	public static final int AR_EXECUTE_ON_DRAG = 134217728;
	/**
	 * DROP is bit 28, the highest flag. AR_EXECUTE_ON_MASK_MAX below is 2^29 - 1 = 536870911,
	 * which sets every bit up to DROP. A flag added at 2^29 falls outside it unless that mask is
	 * widened as well.
	 */
	public static final int AR_EXECUTE_ON_DROP = 268435456;

	/* Various useful masks */
	public static final int AR_EXECUTE_ON_MASK_MAX = 536870911;
	/**
	 * Equals 2^21 - 1, so it keeps BUTTON (1) through EVENT (2^20) and clears TABLE_CONTENT_CHANGE
	 * (2^21) and every later flag. For example, 4194305 (HOVER_FIELD_LABEL | BUTTON) masked with
	 * it leaves 1.
	 */
	public static final int AR_EXECUTE_ON_MASK_EXP_V10 = 2097151;
	/**
	 * Combines RETURN (2), MENU_OPEN (64), MENU_CHOICE (128), LOSE_FOCUS (256) and GAIN_FOCUS
	 * (8192), which sum to 8642, with every flag from TABLE_CONTENT_CHANGE (2^21) through DROP
	 * (2^28), which sum to 534773760. Together they give 534782402. A new flag is not part of this
	 * mask until the number is recomputed.
	 */
	public static final int AR_EXECUTE_ON_MASK_FOCUS_FIELD = 534782402;

	/* call guide modes */
	public static final int AR_CALL_GUIDE_FORM_HIDDEN = 1;
	public static final int AR_CALL_GUIDE_LOOP_SELECTED_ONLY = 2;
	public static final int AR_CALL_GUIDE_LOOP_ALL_ROWS_VISIBLE = 4;
	/**
	 * 7 is 1 | 2 | 4, the three call guide flags above set together. A mode value above 7 carries
	 * a bit that no flag defines.
	 */
	public static final int AR_CALL_GUIDE_MODE_MAX = 7;

	/* Set Fields focus option: */
	public static final int AR_FOCUS_UNCHANGED = 0;
	public static final int AR_FOCUS_SET_TO_FIELD = 1;

	/* Set Fields field access option: */
	public static final int AR_ACCESS_OPTION_UNCHANGED = 0;
	public static final int AR_ACCESS_OPTION_READ_ONLY = 1;
	public static final int AR_ACCESS_OPTION_READ_WRITE = 2;
	public static final int AR_ACCESS_OPTION_DISABLE = 3;

	/* Set Fields field character option: */
	public static final int AR_FIELD_CHAR_OPTION_REFERENCE = 1;
	/* active link actions */
	public static final int AR_ACTIVE_LINK_ACTION_NONE = 0; /* no action */
	/**
	 * Active link action codes share numbers with the filter action codes but not their meanings.
	 * For example, 4 is MESSAGE here and FIELDS for filters, so the two sets must be kept apart.
	 */
	public static final int AR_ACTIVE_LINK_ACTION_MACRO = 1; /* execute a macro */
	public static final int AR_ACTIVE_LINK_ACTION_FIELDS = 2; /* set fields from action */
	public static final int AR_ACTIVE_LINK_ACTION_PROCESS = 3; /* run a program */
	public static final int AR_ACTIVE_LINK_ACTION_MESSAGE = 4; /* post message window */
	public static final int AR_ACTIVE_LINK_ACTION_SET_CHAR = 5;
	public static final int AR_ACTIVE_LINK_ACTION_DDE = 6; /* Execute a DDE message */
	public static final int AR_ACTIVE_LINK_ACTION_FIELDP = 7; /* run a program, grab fields */
	public static final int AR_ACTIVE_LINK_ACTION_SQL = 8; /* run a SQL command */
	public static final int AR_ACTIVE_LINK_ACTION_AUTO = 9;
	public static final int AR_ACTIVE_LINK_ACTION_OPENDLG = 10; /* open window action */
	public static final int AR_ACTIVE_LINK_ACTION_COMMITC = 11; /* commit change action */
	public static final int AR_ACTIVE_LINK_ACTION_CLOSEWND = 12; /* close window action */
	public static final int AR_ACTIVE_LINK_ACTION_CALLGUIDE = 13;
	public static final int AR_ACTIVE_LINK_ACTION_EXITGUIDE = 14;
	public static final int AR_ACTIVE_LINK_ACTION_GOTOGUIDELABEL = 15;
	public static final int AR_ACTIVE_LINK_ACTION_WAIT = 16;
	public static final int AR_ACTIVE_LINK_ACTION_GOTOACTION = 17;
	public static final int AR_ACTIVE_LINK_ACTION_SERVICE = 18;

	/* active link action open types */
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DLG = 0;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_SEARCH = 1;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_SUBMIT = 2;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_LST = 3;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DETAIL = 4;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_SPLIT = 5;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DSPLY_LST = 6;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DSPLY_DETAIL = 7;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DSPLY_SPLIT = 8;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_REPORT = 9;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY = 10;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DSPLY = 11;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DIRECT = 12;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DIRECT_LST = 13;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DIRECT_DETAIL = 14;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_MODIFY_DIRECT_SPLIT = 15;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DISPLAY_DIRECT = 16;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DISPLAY_DIRECT_LST = 17;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DISPLAY_DIRECT_DETAIL = 18;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_DISPLAY_DIRECT_SPLIT = 19;
	public static final int AR_ACTIVE_LINK_ACTION_OPEN_POPUP = 20;

	/* report attributes */
	public static final int AR_REPORT_ATTR_LAYOUT = 1;
	public static final int AR_REPORT_ATTR_IDLIST = 2;
	public static final int AR_REPORT_ATTR_NAME = 3;
	public static final int AR_REPORT_ATTR_TITLE = 4;
	public static final int AR_REPORT_ATTR_HEADER = 5;
	public static final int AR_REPORT_ATTR_FOOTER = 6;
	public static final int AR_REPORT_ATTR_LINES = 7;
	public static final int AR_REPORT_ATTR_TOP = 8;
	public static final int AR_REPORT_ATTR_BOTTOM = 9;
	public static final int AR_REPORT_ATTR_CHARS = 10;
	public static final int AR_REPORT_ATTR_LEFT = 11;
	public static final int AR_REPORT_ATTR_RIGHT = 12;
	public static final int AR_REPORT_ATTR_COL_SEP = 13;
	public static final int AR_REPORT_ATTR_ONE_REC_PER_PAGE = 14;
	public static final int AR_REPORT_ATTR_COMPRESSED = 15;
	public static final int AR_REPORT_ATTR_TITLE_SEP_CHAR = 16;
	/**
	 * These three lack the ATTR_ infix but continue the report attribute numbering, taking 17 to
	 * 19.
	 */
	public static final int AR_REPORT_REC_SEP = 17;
	public static final int AR_REPORT_LONG_FIELD_FORMAT = 18;
	public static final int AR_REPORT_COL_TITLE_PER = 19;
	public static final int AR_REPORT_ATTR_PAGE_BREAKS = 20;
	public static final int AR_REPORT_ATTR_TYPE = 21;
	public static final int AR_REPORT_ATTR_FILENAME = 22;
	public static final int AR_REPORT_ATTR_PRINT_ORIENT = 23;
	public static final int AR_REPORT_ATTR_SCHEMANAME = 24;
	public static final int AR_REPORT_ATTR_SERVERNAME = 25;
	public static final int AR_REPORT_ATTR_QUERY = 26;
	public static final int AR_REPORT_ATTR_ENTRYIDS = 27;
	public static final int AR_REPORT_ATTR_QUERY_OVERRIDE = 28;
	public static final int AR_REPORT_ATTR_OPERATION = 29;
	public static final int AR_REPORT_ATTR_LOCATION = 30;
	public static final int AR_REPORT_ATTR_CHAR_ENCODING = 31;
	public static final int AR_REPORT_ATTR_INLINE_FORM = 32;


	/* pre-defined report types */
	public static final int REPORT_TYPE_AR_SYSTEM = 1;

	/* where the report definition is to be stored */
	public static final int AR_REPORT_LOCATION_EMBEDDED = 0;
	public static final int AR_REPORT_LOCATION_LOCAL = 1;
	public static final int AR_REPORT_LOCATION_REPORTING_FORM = 2;
	public static final int AR_REPORT_LOCATION_FIELD = 3;

	/**********************************************************************
	 * Display permissions for schemas and fields: none, visible and hidden.
	 **********************************************************************
	 */
	public static final int AR_PERMISSIONS_NONE = 0;
	/**
	 * These display permissions are plain values, not the bitmasks below. VISIBLE and VIEW are
	 * both 1 but belong to different sets.
	 */
	public static final int AR_PERMISSIONS_VISIBLE = 1;
	public static final int AR_PERMISSIONS_HIDDEN = 2;


	/* permission bitmasks */
	public static final int AR_PERMISSIONS_VIEW = 0x0001;
	public static final int AR_PERMISSIONS_CHANGE = 0x0002;
	/**
	 * Shares bit 0x0001 with AR_PERMISSIONS_VIEW, so a mask value alone cannot tell the two apart.
	 */
	public static final int AR_PERMISSIONS_EXECUTE = 0x0001;

	/***********************************************************************
	 * Object status values.
	 ***********************************************************************
	 */
	public static final int AR_STATUS_CURRENT = 0;
	public static final int AR_STATUS_DISABLED = 1;


	/* group-type constants */
	public static final int AR_GROUP_TYPE_NONE = 0;
	public static final int AR_GROUP_TYPE_VIEW = 1;
	public static final int AR_GROUP_TYPE_CHANGE = 2;

	/* group categories */
	public static final int AR_GROUP_CATEGORY_REGULAR = 0;
	public static final int AR_GROUP_CATEGORY_DYNAMIC = 1;
	public static final int AR_GROUP_CATEGORY_COMPUTED = 2;

	public static final int AR_GROUP_PARENT_NONE = 0;

	/* user list types */
	public static final int AR_USER_LIST_MYSELF = 0;
	public static final int AR_USER_LIST_REGISTERED = 1;
	public static final int AR_USER_LIST_CURRENT = 2;
	public static final int AR_USER_LIST_INVALID = 3;
	public static final int AR_USER_LIST_APPLICATION = 4;

	/**
	 * -1 lies below every digit count from 0 to AR_DECIMAL_PRECISION_LIMIT (28), so it cannot be
	 * read as a real precision.
	 */
	public static final int AR_PRECISION_NONE = -1; /* denotes precision none */

	/*
	 * The maximum number of digits after the decimal point for data type
	 * AR_DATA_TYPE_DECIMAL.
	 */
	public static final int AR_DECIMAL_PRECISION_LIMIT = 28;

	/* menu definitions */
	public static final int AR_MENU_APPEND = 1;

	public static final int AR_MENU_OVERWRITE = 2;

	/* menu match types (anywhere to equal) */
	public static final int AR_QBE_MATCH_ANYWHERE = 1; /* = "*xxx*" search */
	public static final int AR_QBE_MATCH_LEADING = 2; /* = "xxx*" search */
	public static final int AR_QBE_MATCH_EQUAL = 3; /* = "xxx" search */

	/* fulltext options */
	public static final int AR_FULLTEXT_OPTIONS_NONE = 0;
	public static final int AR_FULLTEXT_OPTIONS_INDEXED = 1;
	public static final int AR_FULLTEXT_OPTIONS_LITERAL = 2;
	/**
	 * Numerically INDEXED | LITERAL (1 | 2). EXCLUDE_FIELD_BASED takes the next bit, 4.
	 */
	public static final int AR_FULLTEXT_OPTIONS_LITERAL_INDEXED = 3;
	public static final int AR_FULLTEXT_OPTIONS_EXCLUDE_FIELD_BASED = 4;

	public static final int AR_SEARCH_COGNITIVE = 64;

	public static final int AR_LENGTH_UNIT_BYTE = 0;
	public static final int AR_LENGTH_UNIT_CHAR= 1;
	public static final int AR_COREFIELD_LENGTH_FACTOR = 4;




	public static final int AR_STORE_OPT_DEF = 0;
	public static final int AR_STORE_OPT_INROW = 1;
	public static final int AR_STORE_OPT_OUTROW = 2;

	public static final int AR_FIELD_LIMIT_NONE = 0;


	/**************************************************************
	 *
	 * Menu Refresh Options
	 *
	 **************************************************************
	 */
	public static final int AR_MENU_REFRESH_CONNECT = 1;

	/**************************************************************
	 *
	 *  Column limit data source field positions.
	 *
	 **************************************************************
	 */
	public static final int AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD  = 0;
	public static final int AR_COLUMN_LIMIT_DATASOURCE_DISPLAY_FIELD = AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD + 1;
	public static final int AR_COLUMN_LIMIT_DATASOURCE_CONTROL_FIELD = AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD + 2;
	public static final int AR_COLUMN_LIMIT_DATASOURCE_TRIM_FIELD = AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD + 3;
	public static final int AR_COLUMN_LIMIT_DATASOURCE_VIEW_FIELD = AR_COLUMN_LIMIT_DATASOURCE_DATA_FIELD + 4;
	/**
	 * Positions are offsets from DATA_FIELD: DISPLAY is 1, CONTROL 2, TRIM 3 and VIEW 4. MAX is
	 * the last valid position, not a count, so holding every position takes MAX + 1 = 5 slots.
	 */
	public static final int AR_COLUMN_LIMIT_DATASOURCE_MAX = AR_COLUMN_LIMIT_DATASOURCE_VIEW_FIELD;


	/**
	 * Continues the menu refresh options begun by AR_MENU_REFRESH_CONNECT (1) above. The column
	 * limit positions in between use a separate numbering.
	 */
	public static final int AR_MENU_REFRESH_OPEN = 2;
	public static final int AR_MENU_REFRESH_INTERVAL = 3;


	/**************************************************************
	 *
	 * Menu Types
	 *
	 **************************************************************
	 */
	public static final int AR_MENU_TYPE_NONE = 0;
	public static final int AR_MENU_TYPE_VALUE = 1;
	public static final int AR_MENU_TYPE_MENU = 2;

	/**************************************************************
	 *
	 * Menu file types
	 *
	 **************************************************************
	 */
	public static final int AR_MENU_FILE_SERVER = 1;
	public static final int AR_MENU_FILE_CLIENT = 2;

	/**************************************************************
	 *
	 * Character Menu Types
	 *
	 **************************************************************
	 */
	public static final int AR_CHAR_MENU_DD_NONE = 0;
	public static final int AR_CHAR_MENU_DD_FORM = 1;
	public static final int AR_CHAR_MENU_DD_FIELD = 2;
	public static final int AR_CHAR_MENU_DD_LICENSE = 3;

	/**
	 * A separate set from the AR_CHAR_MENU_DD_NONE to AR_CHAR_MENU_DD_LICENSE values above,
	 * reusing 0 to 2. Compare a value only against the set it was taken from.
	 */
	public static final int AR_CHAR_MENU_DD_DB_NAME = 0;
	public static final int AR_CHAR_MENU_DD_LOCAL_NAME = 1;
	public static final int AR_CHAR_MENU_DD_ID = 2;


	/**
	 * Another separate set reusing 0 to 2, distinct from both the menu types and the name kinds
	 * above.
	 */
	public static final int AR_CHAR_MENU_DD_FORMAT_NONE = 0;
	public static final int AR_CHAR_MENU_DD_FORMAT_ID = 1;
	public static final int AR_CHAR_MENU_DD_FORMAT_NAME = 2;


    /**
     * quotes labels, $Caption$ values
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_QUOTES = 3;

    /**
     * $Caption$ labels, $Caption$ values
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_DOLLARS = 4;

    /**
     * Qualified id labels, qualified id values
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_ID_NAME = 5;

    /**
     * Fully qualified name labels, Fully qualified name values
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_NAMEL = 6;

    /**
     * quotes labels, $Caption$ values with localization info
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_QUOTESL = 7;

    /**
     * $Caption$ label, $Caption$ values with localization info
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_DOLLARSL = 8;

    /**
     * qualified id labels with id in top byte,id values
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_ID_L = 9;

    /**
     * qualified name labels with id in top byte,qualified name values
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_NAME_L = 10;

    /**
     * fully qualified name labels with id in top byte, fully qualed name values
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_L_NAME = 11;

    /**
     * match by name with ';' as label and value separator
     */
    public static final int AR_CHAR_MENU_DD_FORMAT_NAME_SEMICOLONS = 12;

    /**
     * Menu type: none
     */
    public static final int AR_CHAR_MENU_NONE = 0;

    /**
     * Menu type: list
     */
    public static final int AR_CHAR_MENU_LIST = 1;

    /**
     * Menu type: query
     */
    public static final int AR_CHAR_MENU_QUERY = 2;

    /**
     * Menu type: file
     */
    public static final int AR_CHAR_MENU_FILE = 3;

    /**
     * Menu type: SQL command
     */
    public static final int AR_CHAR_MENU_SQL = 4;

    /**
     * Menu type: self-service character menu
     */
    public static final int AR_CHAR_MENU_SS = 5;

    /**
     * Menu type: data dictionary
     */
    public static final int AR_CHAR_MENU_DATA_DICTIONARY = 6;

    /**
     * Suppress the rendition of the nonstructural change tag when exporting
     */
    public static final int AR_STRUCT_SUPPRESS_NONSTRUCTURAL_CHANGE_TAG = 0x20000000;

    /**
     * export in AR definition file format
     */
    public static final int AR_EXPORT_FORMAT_AR_DEF = 1;

    /**
     * export in XML file definition format
     */
    public static final int AR_EXPORT_FORMAT_XML = 2;

    /**
     * The following are item types for schema.
     */
    public static final int AR_STRUCT_ITEM_SCHEMA = 1; /*
     * Item type for creating a schema
     * definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_SCHEMA_DEFN = 2; /*
     * Item type for creating a schema
     * definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_SCHEMA_VIEW = 3; /*
     * See definition for AR_STRUCT_ITEM_SCHEMA_VIEW_2.
     */
    public static final int AR_STRUCT_ITEM_SCHEMA_MAIL = 4; /*
     * Item type for creating a schema mail
     * definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_FILTER = 5; /*
     * Item type for creating a filter
     * definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_ACTIVE_LINK = 6; /*
     * Item type for creating an active
     * link definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_ADMIN_EXT = 7; /*
     * Item type for creating an unsupported
     * definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_CHAR_MENU = 8; /*
     * Item type for creating a character
     * menu definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_ESCALATION = 9; /*
     * Item type for creating an escalation
     * definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_DIST_MAP = 10; /*
     * Item type for creating a distributed
     * mapping definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_SCHEMA_VIEW_MIN = 11; /*
     * See definition for AR_STRUCT_ITEM_SCHEMA_VIEW_2.
     */
    public static final int AR_STRUCT_ITEM_CONTAINER = 12;
    /**
     * These are compile-time constants, so their values are copied into any class that uses them
     * when it is compiled. Changing a number here has no effect on already compiled callers until
     * they are rebuilt.
     */
    public static final int AR_STRUCT_ITEM_DIST_POOL = 13; /*
     * Item type for creating distributed
     * pool definitions
     */
    public static final int AR_STRUCT_ITEM_VUI = 14;
    /**
     * Each item type must keep a distinct value. Wherever an item is told apart by its number
     * alone, two types sharing a value could not be distinguished.
     */
    public static final int AR_STRUCT_ITEM_FIELD = 15;
    public static final int AR_STRUCT_ITEM_APP = 16;
    public static final int AR_STRUCT_ITEM_IMAGE = 17;
    public static final int AR_STRUCT_ITEM_LOCALE_VUI = 18;
    public static final int AR_STRUCT_ITEM_TASK = 19;
    public static final int AR_STRUCT_ITEM_ASSOCIATION = 20;
    public static final int AR_STRUCT_ITEM_ASSOCIATION_DEFINITION = 21;

    /**
     * AR_STRUCT_XML_OFFSET is added to an object type for XML definitions. For example,
     * AR_STRUCT_ITEM_RECORD_DEFINITION gives 24 + 0x40000000 = 0x40000018 (1073741848). Item types
     * stay far below 0x20000000, so the sum never reaches
     * AR_STRUCT_SUPPRESS_NONSTRUCTURAL_CHANGE_TAG or the sign bit.
     */
    public static final int AR_STRUCT_ITEM_NAMEDLIST_DEFINITION = 22;
    public static final int AR_STRUCT_ITEM_PROCESS_DEFINITION = 23;
    public static final int AR_STRUCT_ITEM_RECORD_DEFINITION = 24;
    public static final int AR_STRUCT_ITEM_RULE_DEFINITION = 25;
    public static final int AR_STRUCT_ITEM_VIEW_DEFINITION = 26;
    public static final int AR_STRUCT_ITEM_LOCALIZABLE_STRING = 27;
    /**
     * This is declared before the value 28 below it, but only the written value matters.
     * Reordering these two lines changes nothing, while swapping their numbers would change both
     * item types.
     */
    public static final int AR_STRUCT_ITEM_WEB_API_DEFINITION = 29;
    public static final int AR_STRUCT_ITEM_DOCUMENT_DEFINITION = 28;
    public static final int AR_STRUCT_ITEM_SCHEMA_DATA = 30;
    public static final int AR_STRUCT_ITEM_LOCK_BLOCK = 31;
    public static final int AR_STRUCT_ITEM_EVENT_DEFINITION = 32;
    /**
     * The highest item type in this run is 33. The schema view item types resume at 103, so 34
     * through 102 are not assigned in this class.
     */
    public static final int AR_STRUCT_ITEM_EVENT_STATISTICS_DEFINITION = 33;

    /**
     * Indicates that only the XML definitions will be exported.
     */
    public static final int AR_STRUCT_XML_OFFSET = 0x40000000; /*
     * Offset added to object type for XML definitions.
     */

    /**
     * The following are item types for schema views.
     */
    public static final int AR_STRUCT_ITEM_SCHEMA_VIEW_2 = 103; /*
     * Item type for creating a schema view
     * definition (use the
     * ARExportDefinitions call)
     */
    public static final int AR_STRUCT_ITEM_LOCALE_VUI_DATA = 104; /*
     * Item type for obtaining VUI locale
     * specific information
     */
    public static final int AR_STRUCT_ITEM_LOCALE_APP_DATA = 105; /*
     * Item type for obtaining application
     * locale specific information
     */
    public static final int AR_STRUCT_ITEM_PLACEHOLDER = 106;

    /**
     * No export options.
     */
    public static final int EXPORT_OPTION_NONE = 0x0000;

    /**
     * This is an export option bit, distinct from EXPORT_OPTION_NONE (0x0000). Combining it with
     * OR gives 0x0001, and OR-ing it a second time leaves the value unchanged.
     */
    public static final int EXPORT_VUI_MINIMUM = 0x0001;

    /**
     * OK to create, error if already exists
     */
    public static final int AR_IMPORT_OPT_CREATE = 0x0000;

    /**
     * OK to overwrite existing
     */
    public static final int AR_IMPORT_OPT_OVERWRITE = 0x0001;

    /**
     * Mask for basic options
     */
    public static final int AR_IMPORT_OPT_BASIC_MASK = 0x000F;

    /**
     * When schema exists, error out (D)
     */
    public static final int AR_IMPORT_OPT_HANDLE_CONFLICT_ERROR = 0x0010;

    /**
     * When schema exists, overwrite existing one
     */
    public static final int AR_IMPORT_OPT_HANDLE_CONFLICT_OVERWRITE = 0x0020;

    /**
     * When schema exists, do nothing, no error
     */
    public static final int AR_IMPORT_OPT_HANDLE_CONFLICT_NO_ACTION = 0x0030;

    /**
     * Mask for the conflict handling
     */
    public static final int AR_IMPORT_OPT_HANDLE_CONFLICT_MASK = 0x0030;

    /**
     * Avoid deleting fields not listed in field list (D)
     */
    public static final int AR_IMPORT_OPT_NOT_DELETE_FIELD = 0x0040;

    /**
     * When duplicate entry exists, reject the new one (D)
     */
    public static final int AR_IMPORT_OPT_DATA_REJECT_FOR_DUP = 0x0080;

    /**
     * When duplicate entry exists, use new id
     */
    public static final int AR_IMPORT_OPT_DATA_NEWID_FOR_DUP = 0x0100;

    /**
     * When duplicate entry exists, overwrite existing one
     */
    public static final int AR_IMPORT_OPT_DATA_OVERWRITE_FOR_DUP = 0x0200;

    /**
     * When duplicate entry exists, merge with existing one
     */
    public static final int AR_IMPORT_OPT_DATA_MERGE_FOR_DUP = 0x0400;

    /**
     * For all duplicate entries, use new id
     */
    public static final int AR_IMPORT_OPT_DATA_NEWID_FOR_ALL = 0x0800;

    /**
     * When import application avoid deleting fields in VUI not listed
     */
    public static final int AR_IMPORT_OPT_NOT_DELETE_VUI = 0x1000;

    /**
     * When import application avoid changing permissions for fields already in server
     */
    public static final int AR_IMPORT_OPT_NOT_OVERWRITE_PERMISSION = 0x2000;

    /**
     * When import application as well as workflow preserve the definition
     */
    public static final int AR_IMPORT_OPT_WORKFLOW_PRESERVE_DEFN = 0x4000;

    /**
     * When import application as well as workflow merge the attachment
     */
    public static final int AR_IMPORT_OPT_WORKFLOW_MERGE_ATTACHLIST = 0x8000;

    /**
     * Save new requests in audit table when importing old
     */
    public static final int AR_IMPORT_OPT_PRESERVE_HISTORY = 0x10000;

    /**
     * Save index information when importing old
     */
    public static final int AR_IMPORT_OPT_PRESERVE_INDEX = 0x20000;

    /**
     * Save install vui namespace information when importing old
     */
    public static final int AR_IMPORT_OPT_PRESERVE_VUI_NAMESPACE = 0x40000;

    /**
     * Save extra forms present in server as well as inbound import list
     */
    public static final int AR_IMPORT_OPT_PRESERVE_EXTRA_APP_FORMS = 0x80000;

    /**
     * Import objects with application owner
     */
    public static final int AR_IMPORT_OPT_WITH_APP_OWNER = 0x100000;

    /**
     * When import application as well as workflow preserve the attachments, importer overrides merge option
     */
    public static final int AR_IMPORT_OPT_WORKFLOW_PRESERVE_ATTACHLIST = 0x200000;

    /**
     * When import application as well as workflow remove the attachments, importer overrides merge option
     */
    public static final int AR_IMPORT_OPT_WORKFLOW_REMOVE_ATTACHLIST = 0x400000;

    /**
     * Overwritting full text option while importing
     */
    public static final int AR_IMPORT_OPT_OVERWRITE_FULL_TEXT_OPTION = 0x800000;

    /**
     * this suggests that we need to overwrite display properties
     */
    public static final int AR_IMPORT_OPT_OVERWRITE_DISP_PROPS = 0x1000000;

    /**
     * Importer would create New objects and if they exists ignore them instead of failing
     */
    public static final int AR_IMPORT_OPT_CREATE_NEW_ONLY = 0x2000000;

    /**
     * AR would check if the corresponding locale VUI is installed for the format in which definition is to be changed
     */
    public static final int AR_IMPORT_OPT_ONLY_INSTALLED_VUIS = 0x4000000;

    /**
     * This option would let AR server retain the display properties which are not listed in the 'inFieldInfoUnListed' parameter of the ARSETAPPFIELDWITHCOMMONATTACHMODE  call. No deletes of display properties for the VUI specified
     */
    public static final int AR_SETFIELD_OPT_PRESERVE_UNLISTED_DISPLAY_INSTANCES = 0x0001;

    /**
     * This option would let AR server mark the display properties which are listed in the 'inFieldInfoListed' parameter of the ARSETAPPFIELDWITHCOMMONATTACHMODE  call for deletion. No new display properties/instances will be created for the fields listed. It updates only the existing display properties, if any, operation could be either deletion or mode change, based on the display instance update from swap UI.
     */
    public static final int AR_SETFIELD_OPT_DELETE_LISTED_DISPLAY_INSTANCES = 0x0002;

    /**
     * This option would let AR server retain the unlisted display properties and mark the listed display properties for deletion.
     */
    public static final int AR_SETFIELD_OPT_PRESERVE_DELETE_BITS = 0x0003;

    /**
     * Database type
     */
    public static final int AR_SERVER_INFO_DB_TYPE = 1;

    /**
     * AR server license string
     */
    public static final int AR_SERVER_INFO_SERVER_LICENSE = 2;

    /**
     * Fixed license information
     */
    public static final int AR_SERVER_INFO_FIXED_LICENSE = 3;

    /**
     * Version number
     */
    public static final int AR_SERVER_INFO_VERSION = 4;

    /**
     * Allow guests string
     */
    public static final int AR_SERVER_INFO_ALLOW_GUESTS = 5;

    /**
     * Whether /etc/passwd is being used
     */
    public static final int AR_SERVER_INFO_USE_ETC_PASSWD = 6;

    /**
     * Whether to check password from registration form
     */
    public static final int AR_SERVER_INFO_XREF_PASSWORDS = 7;

    /**
     * Debug mode string information
     */
    public static final int AR_SERVER_INFO_DEBUG_MODE = 8;

    /**
     * Real database name string
     */
    public static final int AR_SERVER_INFO_DB_NAME = 9;

    /**
     * Add Remedy user password information
     */
    public static final int AR_SERVER_INFO_DB_PASSWORD = 10;

    /**
     * AR server hardware information
     */
    public static final int AR_SERVER_INFO_HARDWARE = 11;

    /**
     * AR server operating system information
     */
    public static final int AR_SERVER_INFO_OS = 12;

    /**
     * AR server directory information
     */
    public static final int AR_SERVER_INFO_SERVER_DIR = 13;

    /**
     * AR server's database home directory information
     */
    public static final int AR_SERVER_INFO_DBHOME_DIR = 14;

    /**
     * Whether to process time information
     */
    public static final int AR_SERVER_INFO_SET_PROC_TIME = 15;

    /**
     * Email sender name string
     */
    public static final int AR_SERVER_INFO_EMAIL_FROM = 16;

    /**
     * SQL log file string
     */
    public static final int AR_SERVER_INFO_SQL_LOG_FILE = 17;

    /**
     * Floating license information
     */
    public static final int AR_SERVER_INFO_FLOAT_LICENSE = 18;

    /**
     * Floating license timeout timeliness string
     */
    public static final int AR_SERVER_INFO_FLOAT_TIMEOUT = 19;

    /**
     * Unbounded query unsigned long
     */
    public static final int AR_SERVER_INFO_UNQUAL_QUERIES = 20;

    /**
     * Filter log string logfile
     */
    public static final int AR_SERVER_INFO_FILTER_LOG_FILE = 21;

    /**
     * User log string logfile
     */
    public static final int AR_SERVER_INFO_USER_LOG_FILE = 22;

    /**
     * Server ID string logfile
     */
    public static final int AR_SERVER_INFO_REM_SERV_ID = 23;

    /**
     * Multiserver information, writing back
     */
    public static final int AR_SERVER_INFO_MULTI_SERVER = 24;

    /**
     * SQL information to fully embed
     */
    public static final int AR_SERVER_INFO_EMBEDDED_SQL = 25;

    /**
     * Maximum schema number unsigned long
     */
    public static final int AR_SERVER_INFO_MAX_SCHEMAS = 26;

    /**
     * Version number, writing
     */
    public static final int AR_SERVER_INFO_DB_VERSION = 27;

    /**
     * Maximum query number unsigned long
     */
    public static final int AR_SERVER_INFO_MAX_ENTRIES = 28;

    /**
     * Maximum transmission number unsigned long
     *
     * @deprecated unable to use
     */
    @Deprecated
    public static final int AR_SERVER_INFO_MAX_F_DAEMONS = 29;

    /**
     * Maximum label number unsigned long
     *
     * @deprecated unable to use
     */
    @Deprecated
    public static final int AR_SERVER_INFO_MAX_L_DAEMONS = 30;

    /**
     * Escalation log string file
     */
    public static final int AR_SERVER_INFO_ESCALATION_LOG_FILE = 31;

    /**
     * Whether modeling escalation, yes/no
     *
     * @deprecated unable to use
     */
    @Deprecated
    public static final int AR_SERVER_INFO_ESCL_DAEMON = 32;

    /**
     * Bulk information: Yes/ Blocking/ No
     */
    public static final int AR_SERVER_INFO_SUBMITTER_MODE = 33;

    /**
     * The API Log string information file
     */
    public static final int AR_SERVER_INFO_API_LOG_FILE = 34;

    /**
     * @deprecated FULLTEXT_FIXED
     */
    @Deprecated
    public static final int AR_SERVER_INFO_FTEXT_FIXED = 35;

    /**
     * @deprecated FULLTEXT_FLOAT
     */
    @Deprecated
    public static final int AR_SERVER_INFO_FTEXT_FLOAT = 36;

    /**
     * @deprecated FULLTEXT_TIMEOUT
     */
    @Deprecated
    public static final int AR_SERVER_INFO_FTEXT_TIMEOUT = 37;

    /**
     * @deprecated Reserved
     */
    @Deprecated
    public static final int AR_SERVER_INFO_RESERV1_A = 38;

    /**
     * @deprecated Reserve reserved character string
     */
    @Deprecated
    public static final int AR_SERVER_INFO_RESERV1_B = 39;

    /**
     * @deprecated Reserve reserved character string
     */
    @Deprecated
    public static final int AR_SERVER_INFO_RESERV1_C = 40;

    /**
     * Server instance name string
     */
    public static final int AR_SERVER_INFO_SERVER_IDENT = 41;

    /**
     * The number of concurrent note Whether to allow the unsigned long
     */
    public static final int AR_SERVER_INFO_DS_SVR_LICENSE = 42;

    /**
     * Dsid1=Name1;DSID2=NAME2 mapping
     */
    public static final int AR_SERVER_INFO_DS_MAPPING = 43;

    /**
     * The way the backup process the Yes/No
     */
    public static final int AR_SERVER_INFO_DS_PENDING = 44;

    /**
     * Long program number dsrpc
     */
    public static final int AR_SERVER_INFO_DS_RPC_SOCKET = 45;

    /**
     * Backup process log file path name
     */
    public static final int AR_SERVER_INFO_DS_LOG_FILE = 46;

    /**
     * Whether to restrain alarm Yes/No
     */
    public static final int AR_SERVER_INFO_SUPPRESS_WARN = 47;

    /**
     * Short host name
     */
    public static final int AR_SERVER_INFO_HOSTNAME = 48;

    /**
     * Full host name
     */
    public static final int AR_SERVER_INFO_FULL_HOSTNAME = 49;

    /**
     * Save the last login
     */
    public static final int AR_SERVER_INFO_SAVE_LOGIN = 50;

    /**
     * Update the user cache
     */
    public static final int AR_SERVER_INFO_U_CACHE_CHANGE = 51;

    /**
     * User group cache refresh
     */
    public static final int AR_SERVER_INFO_G_CACHE_CHANGE = 52;

    /**
     * Information cache (list, field refresh)
     */
    public static final int AR_SERVER_INFO_STRUCT_CHANGE = 53;

    /**
     * Yes/No Is Case Sensitive
     */
    public static final int AR_SERVER_INFO_CASE_SENSITIVE = 54;

    /**
     * AR language server information processing
     */
    public static final int AR_SERVER_INFO_SERVER_LANG = 55;

    /**
     * The administrator can only use the Yes/No
     */
    public static final int AR_SERVER_INFO_ADMIN_ONLY = 56;

    /**
     * Cache Log String logfile
     *
     * @deprecated
     */
    @Deprecated
    public static final int AR_SERVER_INFO_CACHE_LOG_FILE = 57;

    /**
     * Threaded backup process Yes/No
     *
     * @deprecated
     */
    @Deprecated
    public static final int AR_SERVER_INFO_FLASH_DAEMON = 58;

    /**
     * Thread trace log file
     */
    public static final int AR_SERVER_INFO_THREAD_LOG_FILE = 59;

    /**
     * @deprecated RPC administration program number ARBase services
     */
    @Deprecated
    public static final int AR_SERVER_INFO_ADMIN_TCP_PORT = 60;

    /**
     * RPC escalation program arbase escalation services
     */
    @Deprecated
    public static final int AR_SERVER_INFO_ESCL_TCP_PORT = 61;

    /**
     * Portal Update date Status field to install SIA services RPC on ARBASE
     * program number Services Object Specific
     */
    @Deprecated
    public static final int AR_SERVER_INFO_FAST_TCP_PORT = 62;

    /**
     * Update date Status field to install multi-label processing on ARBASE
     * services RPC program number
     */
    @Deprecated
    public static final int AR_SERVER_INFO_LIST_TCP_PORT = 63;

    /**
     * Update date Status field to install multi-label processing on ARBASE
     * services RPC program number
     */
    @Deprecated
    public static final int AR_SERVER_INFO_FLASH_TCP_PORT = 64;

    /**
     * TCD RPC services program number Status field Update Date on the ARBASE
     */
    public static final int AR_SERVER_INFO_TCD_TCP_PORT = 65;

    /**
     * The target server sending objects
     */
    public static final int AR_SERVER_INFO_DSO_DEST_PORT = 66;

    /**
     * @deprecated Informix database name information
     */
    @Deprecated
    public static final int AR_SERVER_INFO_INFORMIX_DBN = 67;

    /**
     * @deprecated Informix information
     */
    @Deprecated
    public static final int AR_SERVER_INFO_INFORMIX_TBC = 68;

    /**
     * @deprecated Ingres vnode information
     */
    @Deprecated
    public static final int AR_SERVER_INFO_INGRES_VNODE = 69;

    /**
     * Oracle SID
     */
    public static final int AR_SERVER_INFO_ORACLE_SID = 70;

    /**
     * Oracle the table field usage limit information
     */
    public static final int AR_SERVER_INFO_ORACLE_TWO_T = 71;

    /**
     * Sybase character set information
     */
    public static final int AR_SERVER_INFO_SYBASE_CHARSET = 72;

    /**
     * Sybase server information
     */
    public static final int AR_SERVER_INFO_SYBASE_SERV = 73;

    /**
     * @deprecated Shared memory cache information
     */
    @Deprecated
    public static final int AR_SERVER_INFO_SHARED_MEM = 74;

    /**
     * @deprecated Shared memory cache information
     */
    @Deprecated
    public static final int AR_SERVER_INFO_SHARED_CACHE = 75;

    /**
     * @deprecated Cache segment size information
     */
    @Deprecated
    public static final int AR_SERVER_INFO_CACHE_SEG_SIZE = 76;

    /**
     * Add the Remedy user, the database user name information
     */
    public static final int AR_SERVER_INFO_DB_USER = 77;

    /**
     * @deprecated The Note server's RPC program number
     */
    @Deprecated
    public static final int AR_SERVER_INFO_NFY_TCP_PORT = 78;

    /**
     * Whether to enforce the maximum number of filtering operation limit Yes
     * /No
     */
    public static final int AR_SERVER_INFO_FILT_MAX_TOTAL = 79;

    /**
     * The maximum number of filtering operation limit Yes /No
     */
    public static final int AR_SERVER_INFO_FILT_MAX_STACK = 80;

    /**
     * Default sort order information
     */
    public static final int AR_SERVER_INFO_DEFAULT_ORDER_BY = 81;

    /**
     * delayed cache settings
     */
    public static final int AR_SERVER_INFO_DELAYED_CACHE = 82;

    /**
     * DSO merge method settings
     */
    public static final int AR_SERVER_INFO_DSO_MERGE_STYLE = 83;

    /**
     * email maximum line length settings
     */
    public static final int AR_SERVER_INFO_EMAIL_LINE_LEN = 84;

    /**
     * email source settings
     */
    public static final int AR_SERVER_INFO_EMAIL_SYSTEM = 85;

    /**
     * @deprecated repeated status field Informix
     */
    @Deprecated
    public static final int AR_SERVER_INFO_INFORMIX_RELAY_MOD = 86;

    /**
     * setting repeat the backup process to push the program
     * number of the RPC
     */
    public static final int AR_SERVER_INFO_PS_RPC_SOCKET = 87;

    /**
     * RPC in the ARBASE portmapper registered
     */
    public static final int AR_SERVER_INFO_REGISTER_PORTMAPPER = 88;

    /**
     * AR server name settings
     */
    public static final int AR_SERVER_INFO_SERVER_NAME = 89;

    /**
     * database configuration data
     */
    public static final int AR_SERVER_INFO_DBCONF = 90;

    /**
     * application service back log push settings
     */
    public static final int AR_SERVER_INFO_APPL_PENDING = 91;

    /**
     * application service RPC program number
     */
    public static final int AR_SERVER_INFO_AP_RPC_SOCKET = 92;

    /**
     * The application service daemon log file path name
     */
    public static final int AR_SERVER_INFO_AP_LOG_FILE = 93;

    /**
     * The application service definition upload Yes /No check
     */
    public static final int AR_SERVER_INFO_AP_DEFN_CHECK = 94;

    /**
     * the maximum size of the log file
     */
    public static final int AR_SERVER_INFO_MAX_LOG_FILE_SIZE = 95;

    /**
     * with a clustered index
     */
    public static final int AR_SERVER_INFO_CLUSTERED_INDEX = 96;

    /**
     * Directory name actlink
     */
    public static final int AR_SERVER_INFO_ACTLINK_DIR = 97;

    /**
     * actlink Shell
     */
    public static final int AR_SERVER_INFO_ACTLINK_SHELL = 98;

    /**
     * user information cache utility
     */
    public static final int AR_SERVER_INFO_USER_CACHE_UTILS = 99;

    /**
     * Email overtime
     */
    public static final int AR_SERVER_INFO_EMAIL_TIMEOUT = 100;

    /**
     * Export version
     */
    public static final int AR_SERVER_INFO_EXPORT_VERSION = 101;

    /**
     * Encrypt AL statement for SQL operations
     */
    public static final int AR_SERVER_INFO_ENCRYPT_AL_SQL = 102;

    /**
     * Server Source Code Control Enable
     */
    public static final int AR_SERVER_INFO_SCC_ENABLED = 103;

    /**
     * Source Code Control Provider Name
     */
    public static final int AR_SERVER_INFO_SCC_PROVIDER_NAME = 104;

    /**
     * Server Source Code Control Target Directory
     */
    public static final int AR_SERVER_INFO_SCC_TARGET_DIR = 105;

    /**
     * Source Code Control Checkin Comment
     */
    public static final int AR_SERVER_INFO_SCC_COMMENT_CHECKIN = 106;

    /**
     * Source Code Control Checkout Comment
     */
    public static final int AR_SERVER_INFO_SCC_COMMENT_CHECKOUT = 107;

    /**
     * Source Code Control Integration Mode
     */
    public static final int AR_SERVER_INFO_SCC_INTEGRATION_MODE = 108;

    /**
     * The external authority Socket Program Number
     */
    public static final int AR_SERVER_INFO_EA_RPC_SOCKET = 109;

    /**
     * The external authority of synchronous request Timeout
     */
    public static final int AR_SERVER_INFO_EA_RPC_TIMEOUT = 110;

    /**
     * The name of the user list information page Field
     */
    public static final int AR_SERVER_INFO_USER_INFO_LISTS = 111;

    /**
     * user information object timeout settings
     */
    public static final int AR_SERVER_INFO_USER_INST_TIMEOUT = 112;

    /**
     * Administrator group ID
     */
    public static final int AR_SERVER_INFO_DEBUG_GROUPID = 113;

    /**
     * application audit trail is enabled
     */
    public static final int AR_SERVER_INFO_APPLICATION_AUDIT = 114;

    /**
     * external authority server synchronizes timeout settings
     */
    public static final int AR_SERVER_INFO_EA_SYNC_TIMEOUT = 115;

    /**
     * server time
     */
    public static final int AR_SERVER_INFO_SERVER_TIME = 116;

    /**
     * Server info keys run without gaps from 1 up to this point and continue that way below. The
     * one exception is 147, which is shared by two names.
     */
    public static final int AR_SERVER_INFO_SVR_SEC_CACHE = 117;

    public static final int AR_SERVER_INFO_LOGFILE_APPEND = 118;

    public static final int AR_SERVER_INFO_MINIMUM_API_VER = 119;

    @Deprecated
    public static final int AR_SERVER_INFO_MAX_AUDIT_LOG_FILE_SIZE = 120;

    /**
     * From here on the keys have no descriptions. Each one is identified only by its name and
     * number.
     */
    public static final int AR_SERVER_INFO_CANCEL_QUERY = 121;
    public static final int AR_SERVER_INFO_MULT_ASSIGN_GROUPS = 122;
    public static final int AR_SERVER_INFO_ARFORK_LOG_FILE = 123;
    public static final int AR_SERVER_INFO_DSO_PLACEHOLDER_MODE = 124;
    public static final int AR_SERVER_INFO_DSO_POLLING_INTERVAL = 125;
    public static final int AR_SERVER_INFO_DSO_SOURCE_SERVER = 126;
    public static final int AR_SERVER_INFO_DS_POOL = 127;
    public static final int AR_SERVER_INFO_DSO_TIMEOUT_NORMAL = 128;
    public static final int AR_SERVER_INFO_ENC_PUB_KEY = 129;
    public static final int AR_SERVER_INFO_ENC_PUB_KEY_EXP = 130;
    public static final int AR_SERVER_INFO_ENC_DATA_KEY_EXP = 131;
    public static final int AR_SERVER_INFO_ENC_DATA_ENCR_ALG = 132;
    public static final int AR_SERVER_INFO_ENC_SEC_POLICY = 133;
    public static final int AR_SERVER_INFO_ENC_SESS_H_ENTRIES = 134;
    public static final int AR_SERVER_INFO_DSO_TARGET_CONNECTION = 135;
    public static final int AR_SERVER_INFO_PREFERENCE_PRIORITY = 136;
    public static final int AR_SERVER_INFO_ORACLE_QUERY_ON_CLOB = 137;
    public static final int AR_SERVER_INFO_MESSAGE_CAT_SCHEMA = 138;
    public static final int AR_SERVER_INFO_ALERT_SCHEMA = 139;
    public static final int AR_SERVER_INFO_LOCALIZED_SERVER = 140;
    public static final int AR_SERVER_INFO_SVR_EVENT_LIST = 141;
    public static final int AR_SERVER_INFO_DISABLE_ADMIN_OPERATIONS = 142;
    public static final int AR_SERVER_INFO_DISABLE_ESCALATIONS = 143;
    public static final int AR_SERVER_INFO_ALERT_LOG_FILE = 144;
    public static final int AR_SERVER_INFO_DISABLE_ALERTS = 145;
    public static final int AR_SERVER_INFO_CHECK_ALERT_USERS = 146;
    /**
     * This value is also used by AR_SERVER_INFO_NOTIF_SEND_TIMEOUT on the next line. Both names
     * stand for the same key, so a lookup by either one returns the same entry. A switch cannot
     * list both as case labels, because Java rejects duplicate case values.
     */
    public static final int AR_SERVER_INFO_ALERT_SEND_TIMEOUT = 147;
    /**
     * This is the same number as AR_SERVER_INFO_ALERT_SEND_TIMEOUT. Code that turns a key number
     * back into a name can only yield one of the two.
     */
    public static final int AR_SERVER_INFO_NOTIF_SEND_TIMEOUT = 147;
    /**
     * Numbering resumes at 148 because 147 is taken by both timeout names above. Later keys
     * therefore stay one number lower than the count of names would suggest.
     */
    public static final int AR_SERVER_INFO_ALERT_OUTBOUND_PORT = 148;
    public static final int AR_SERVER_INFO_ALERT_SOURCE_AR = 149;
    public static final int AR_SERVER_INFO_ALERT_SOURCE_FB = 150;
    public static final int AR_SERVER_INFO_DSO_USER_PASSWD = 151;
    public static final int AR_SERVER_INFO_DSO_TARGET_PASSWD = 152;
    public static final int AR_SERVER_INFO_APP_SERVICE_PASSWD = 153;
    public static final int AR_SERVER_INFO_MID_TIER_PASSWD = 154;
    public static final int AR_SERVER_INFO_PLUGIN_LOG_FILE = 155;
    public static final int AR_SERVER_INFO_SVR_STATS_REC_MODE = 156;
    public static final int AR_SERVER_INFO_SVR_STATS_REC_INTERVAL = 157;
    public static final int AR_SERVER_INFO_DEFAULT_WEB_PATH=158;
    public static final int AR_SERVER_INFO_FILTER_API_RPC_TIMEOUT =159;
    public static final int AR_SERVER_INFO_DISABLED_CLIENT =160;
    public static final int AR_SERVER_INFO_PLUGIN_PASSWD =161;
    public static final int AR_SERVER_INFO_PLUGIN_ALIAS =162;
    public static final int AR_SERVER_INFO_PLUGIN_TARGET_PASSWD =163;
    /**
     * This is the highest server info key in this class.
     */
    public static final int AR_SERVER_INFO_REM_WKFLW_PASSWD =164;

    /**
     * This is the lowest setting code in the class. The codes run upward by one from here, with
     * the exceptions marked further down.
     */
    public static final int AR_SERVER_INFO_REM_WKFLW_TARGET_PASSWD            = 165;
    /**
     * This constant is deprecated but still declared, so 166 stays taken. A new setting must not
     * reuse it while this line exists.
     */
    @Deprecated
    public static final int AR_SERVER_INFO_EXPORT_SVR_OPS                     = 166;
    public static final int AR_SERVER_INFO_INIT_FORM                          = 167;
    public static final int AR_SERVER_INFO_ENC_PUB_KEY_ALG                     = 168;
    public static final int AR_SERVER_INFO_IP_NAMES                           = 169;
    public static final int AR_SERVER_INFO_DSO_CACHE_CHK_INTERVAL             = 170;
    public static final int AR_SERVER_INFO_DSO_MARK_PENDING_RETRY             = 171;
    public static final int AR_SERVER_INFO_DSO_RPCPROG_NUM                    = 172;
    public static final int AR_SERVER_INFO_DELAY_RECACHE_TIME                 = 173;
    public static final int AR_SERVER_INFO_DFLT_ALLOW_CURRENCIES              = 174;
    public static final int AR_SERVER_INFO_CURRENCY_INTERVAL                  = 175;
    public static final int AR_SERVER_INFO_ORACLE_CURSOR_SHARE                = 176;
    public static final int AR_SERVER_INFO_DB2_DB_ALIAS                       = 177;
    public static final int AR_SERVER_INFO_DB2_SERVER                         = 178;
    public static final int AR_SERVER_INFO_DFLT_FUNC_CURRENCIES               = 179;
    public static final int AR_SERVER_INFO_EMAIL_IMPORT_FORM                  = 180;
    public static final int AR_SERVER_INFO_EMAIL_AIX_USE_OLD_EMAIL            = 181;
    public static final int AR_SERVER_INFO_TWO_DIGIT_YEAR_CUTOFF              = 182;
    public static final int AR_SERVER_INFO_ALLOW_BACKQUOTE_IN_PROCESS         = 183;
    public static final int AR_SERVER_INFO_DB_CONNECTION_RETRIES              = 184;
    public static final int AR_SERVER_INFO_DB_CHAR_SET                        = 185;
    public static final int AR_SERVER_INFO_CURR_PART_VALUE_STR                = 186;
    public static final int AR_SERVER_INFO_CURR_PART_TYPE_STR                 = 187;
    public static final int AR_SERVER_INFO_CURR_PART_DATE_STR                 = 188;
    public static final int AR_SERVER_INFO_HOMEPAGE_FORM                      = 189;
    public static final int AR_SERVER_INFO_DISABLE_FTS_INDEXER                = 190;
    public static final int AR_SERVER_INFO_DISABLE_ARCHIVE                    = 191;
    public static final int AR_SERVER_INFO_SERVERGROUP_MEMBER                 = 192;
    public static final int AR_SERVER_INFO_SERVERGROUP_LOG_FILE               = 193;
    public static final int AR_SERVER_INFO_FLUSH_LOG_LINES                    = 194;
    public static final int AR_SERVER_INFO_SERVERGROUP_INTERVAL               = 195;
    public static final int AR_SERVER_INFO_JAVA_VM_OPTIONS                    = 196;
    public static final int AR_SERVER_INFO_CONFIG_FILE                        = 198;
    public static final int AR_SERVER_INFO_SSTABLE_CHUNK_SIZE                 = 199;
    /**
     * This value is declared out of numeric order, after 198 and 199. When looking for an unused
     * number, check the values themselves, not their position in the class.
     */
    public static final int AR_SERVER_INFO_PER_THREAD_LOGS                    = 197;
    public static final int AR_SERVER_INFO_SG_EMAIL_STATE                     = 200;
    public static final int AR_SERVER_INFO_SG_FLASHBOARDS_STATE               = 201;
    public static final int AR_SERVER_INFO_SERVERGROUP_NAME                   = 202;
    public static final int AR_SERVER_INFO_SG_ADMIN_SERVER_NAME               = 203;
    public static final int AR_SERVER_INFO_LOCKED_WKFLW_LOG_MODE              = 204;
    public static final int AR_SERVER_INFO_ROLE_CHANGE                        = 205;
    public static final int AR_SERVER_INFO_SG_ADMIN_SERVER_PORT               = 206;
    public static final int AR_SERVER_INFO_PLUGIN_LOOPBACK_RPC                = 207;
    public static final int AR_SERVER_INFO_CACHE_MODE                         = 208;
    public static final int AR_SERVER_INFO_DB_FREESPACE                       = 209;
    public static final int AR_SERVER_INFO_GENERAL_AUTH_ERR                   = 210;
    public static final int AR_SERVER_INFO_AUTH_CHAINING_MODE                 = 211;
    public static final int AR_SERVER_INFO_RPC_NON_BLOCKING_IO                = 212;
    public static final int AR_SERVER_INFO_SYS_LOGGING_OPTIONS                = 213;
    public static final int AR_SERVER_INFO_EXT_AUTH_CAPABILITIES              = 214;
    public static final int AR_SERVER_INFO_DSO_ERROR_RETRY                    = 215;
    public static final int AR_SERVER_INFO_PREF_SERVER_OPTION                 = 216;
    public static final int AR_SERVER_INFO_FTINDEXER_LOG_FILE                 = 217;
    public static final int AR_SERVER_INFO_EXCEPTION_OPTION                   = 218;
    public static final int AR_SERVER_INFO_ERROR_EXCEPTION_LIST               = 219;
    public static final int AR_SERVER_INFO_DSO_MAX_QUERY_SIZE                 = 220;
    public static final int AR_SERVER_INFO_ADMIN_OP_TRACKING                  = 221;
    public static final int AR_SERVER_INFO_ADMIN_OP_PROGRESS                  = 222;
    public static final int AR_SERVER_INFO_PLUGIN_DEFAULT_TIMEOUT             = 223;
    public static final int AR_SERVER_INFO_EA_IGNORE_EXCESS_GROUPS            = 224;
    public static final int AR_SERVER_INFO_EA_GROUP_MAPPING                   = 225;
    public static final int AR_SERVER_INFO_PLUGIN_LOG_LEVEL                   = 226;
    public static final int AR_SERVER_INFO_FT_THRESHOLD_LOW                  = 227;
    public static final int AR_SERVER_INFO_FT_THRESHOLD_HIGH                 = 228;
    public static final int AR_SERVER_INFO_NOTIFY_WEB_PATH                    = 229;
    public static final int AR_SERVER_INFO_DISABLE_NON_UNICODE_CLIENTS        = 230;
    public static final int AR_SERVER_INFO_FT_COLLECTION_DIR                  = 231;
    public static final int AR_SERVER_INFO_FT_CONFIGURATION_DIR               = 232;
    /**
     * This constant is deprecated but still declared, so 233 stays taken. The codes on either side
     * of it are still current.
     */
    @Deprecated
    public static final int AR_SERVER_INFO_FT_TEMP_DIR                        = 233;
    public static final int AR_SERVER_INFO_FT_REINDEX                         = 234;
    public static final int AR_SERVER_INFO_FT_DISABLE_SEARCH                  = 235;
    public static final int AR_SERVER_INFO_FT_CASE_SENSITIVITY                = 236;
    public static final int AR_SERVER_INFO_FT_SEARCH_MATCH_OP                 = 237;
    public static final int AR_SERVER_INFO_FT_STOP_WORDS                      = 238;
    public static final int AR_SERVER_INFO_FT_RECOVERY_INTERVAL               = 239;
    public static final int AR_SERVER_INFO_FT_OPTIMIZE_THRESHOLD              = 240;
    public static final int AR_SERVER_INFO_MAX_PASSWORD_ATTEMPTS              = 241;
    public static final int AR_SERVER_INFO_GUESTS_RESTRICT_READ               = 242;
    public static final int AR_SERVER_INFO_ORACLE_CLOB_STORE_INROW            = 243;
    public static final int AR_SERVER_INFO_NEXT_ID_BLOCK_SIZE                 = 244;
    public static final int AR_SERVER_INFO_NEXT_ID_COMMIT                     = 245;
    public static final int AR_SERVER_INFO_RPC_CLIENT_XDR_LIMIT               = 246;
    public static final int AR_SERVER_INFO_CACHE_DISP_PROP                    = 247;
    public static final int AR_SERVER_INFO_USE_CON_NAME_IN_STATS              = 248;
    public static final int AR_SERVER_INFO_DB_MAX_ATTACH_SIZE                 = 249;
    public static final int AR_SERVER_INFO_DB_MAX_TEXT_SIZE                   = 250;
    public static final int AR_SERVER_INFO_GUID_PREFIX                        = 251;
    public static final int AR_SERVER_INFO_MULTIPLE_ARSYSTEM_SERVERS          = 252;
    public static final int AR_SERVER_INFO_ORACLE_BULK_FETCH_COUNT            = 253;
    public static final int AR_SERVER_INFO_MINIMUM_CMDB_API_VER               = 254;
    public static final int AR_SERVER_INFO_PLUGIN_PORT                        = 255;
    public static final int AR_SERVER_INFO_PLUGIN_LIST                        = 256;
    public static final int AR_SERVER_INFO_PLUGIN_PATH_LIST                   = 257;
    public static final int AR_SERVER_INFO_SHARED_LIB                         = 258;
    public static final int AR_SERVER_INFO_SHARED_LIB_PATH                    = 259;
    public static final int AR_SERVER_INFO_CMDB_INSTALL_DIR                   = 260;
    public static final int AR_SERVER_INFO_RE_LOG_DIR                         = 261;
    public static final int AR_SERVER_INFO_LOG_TO_FORM                        = 262;
    public static final int AR_SERVER_INFO_SQL_LOG_FORM                       = 263;
    public static final int AR_SERVER_INFO_API_LOG_FORM                       = 264;
    public static final int AR_SERVER_INFO_ESCL_LOG_FORM                      = 265;
    public static final int AR_SERVER_INFO_FILTER_LOG_FORM                    = 266;
    public static final int AR_SERVER_INFO_USER_LOG_FORM                      = 267;
    public static final int AR_SERVER_INFO_ALERT_LOG_FORM                     = 268;
    public static final int AR_SERVER_INFO_SVRGRP_LOG_FORM                    = 269;
    public static final int AR_SERVER_INFO_FTINDX_LOG_FORM                    = 270;
    public static final int AR_SERVER_INFO_THREAD_LOG_FORM                    = 271;
    public static final int AR_SERVER_INFO_FIPS_SERVER_MODE                   = 272;
    public static final int AR_SERVER_INFO_FIPS_CLIENT_MODE                   = 273;
    public static final int AR_SERVER_INFO_FIPS_STATUS                        = 274;
    public static final int AR_SERVER_INFO_ENC_LEVEL                          = 275;
    public static final int AR_SERVER_INFO_ENC_ALGORITHM                      = 276;
    public static final int AR_SERVER_INFO_FIPS_MODE_INDEX                    = 277;
    public static final int AR_SERVER_INFO_FIPS_DUAL_MODE_INDEX               = 278;
    public static final int AR_SERVER_INFO_ENC_LEVEL_INDEX                    = 279;
    public static final int AR_SERVER_INFO_DSO_MAIN_POLL_INTERVAL             = 280;
    public static final int AR_SERVER_INFO_RECORD_OBJECT_RELS                 = 281;
    public static final int AR_SERVER_INFO_LICENSE_USAGE                      = 282;
    public static final int AR_SERVER_INFO_COMMON_LOG_FORM                    = 283;
    public static final int AR_SERVER_INFO_COMMON_LOG_FORM_SELECTED           = 284;
    public static final int AR_SERVER_INFO_MAX_CLIENT_MANAGED_TRANSACTIONS    = 285;
    public static final int AR_SERVER_INFO_CLIENT_MANAGED_TRANSACTION_TIMEOUT = 286;
    public static final int AR_SERVER_INFO_OBJ_RESERVATION_MODE               = 287;
    public static final int AR_SERVER_INFO_NEW_ENC_PUB_KEY_EXP                = 288;
    public static final int AR_SERVER_INFO_NEW_ENC_DATA_KEY_EXP               = 289;
    public static final int AR_SERVER_INFO_NEW_ENC_DATA_ALG                   = 290;
    public static final int AR_SERVER_INFO_NEW_ENC_SEC_POLICY                 = 291;
    public static final int AR_SERVER_INFO_NEW_FIPS_SERVER_MODE               = 292;
    public static final int AR_SERVER_INFO_NEW_ENC_LEVEL                      = 293;
    public static final int AR_SERVER_INFO_NEW_ENC_ALGORITHM                  = 294;
    public static final int AR_SERVER_INFO_NEW_FIPS_MODE_INDEX                = 295;
    public static final int AR_SERVER_INFO_NEW_ENC_LEVEL_INDEX                = 296;
    public static final int AR_SERVER_INFO_NEW_ENC_PUB_KEY                    = 297;
    public static final int AR_SERVER_INFO_CUR_ENC_PUB_KEY                    = 298;
    public static final int AR_SERVER_INFO_NEW_ENC_PUB_KEY_INDEX              = 299;
    public static final int AR_SERVER_INFO_CURRENT_ENC_SEC_POLICY             = 300;
    public static final int AR_SERVER_INFO_ENC_LIBRARY_LEVEL                  = 301;
    public static final int AR_SERVER_INFO_NEW_FIPS_ALG                       = 302;
    public static final int AR_SERVER_INFO_FIPS_ALG                           = 303;
    public static final int AR_SERVER_INFO_FIPS_PUB_KEY                       = 304;
    public static final int AR_SERVER_INFO_WFD_QUEUES                         = 305;
    public static final int AR_SERVER_INFO_VERCNTL_OBJ_MOD_LOG_MODE           = 306;
    public static final int AR_SERVER_INFO_MAX_RECURSION_LEVEL                = 307;
    public static final int AR_SERVER_INFO_FT_SERVER_NAME                     = 308;
    public static final int AR_SERVER_INFO_FT_SERVER_PORT                     = 309;
    public static final int AR_SERVER_INFO_DISABLE_AUDIT_ONLY_CHANGED_FIELDS  = 310;
    public static final int AR_SERVER_INFO_VERCNTL_OBJ_MOD_LOG_SAVE_DEF       = 311;
    public static final int AR_SERVER_INFO_SG_AIE_STATE                       = 312;
    public static final int AR_SERVER_INFO_MAX_VENDOR_TEMP_TABLES             = 313;
    public static final int AR_SERVER_INFO_DSO_LOG_LEVEL                      = 314;
    public static final int AR_SERVER_INFO_DS_PENDING_ERR                     = 315;
    public static final int AR_SERVER_INFO_REGISTRY_LOCATION                  = 316;
    public static final int AR_SERVER_INFO_REGISTRY_USER                      = 317;
    public static final int AR_SERVER_INFO_REGISTRY_PASSWORD                  = 318;
    public static final int AR_SERVER_INFO_DSO_LOG_ERR_FORM                   = 319;
    /**
     * This constant is deprecated but still declared, so 320 remains occupied and must not be
     * given to a new setting.
     */
    @Deprecated
    public static final int AR_SERVER_INFO_ARSIGNALD_LOG_FILE                 = 320;
    public static final int AR_SERVER_INFO_FIRE_ESCALATIONS                   = 321;
    public static final int AR_SERVER_INFO_PRELOAD_NUM_THREADS                = 322;
    public static final int AR_SERVER_INFO_PRELOAD_NUM_SCHEMA_SEGS            = 323;
    public static final int AR_SERVER_INFO_PRELOAD_THREAD_INIT_ONLY           = 324;
    public static final int AR_SERVER_INFO_REG_ENDPOINT_CACHE_FLUSH           = 325;
    public static final int AR_SERVER_INFO_CREATE_WKFLW_PLACEHOLDER           = 326;
    public static final int AR_SERVER_INFO_MFS_TITLE_FIELD_WEIGHT             = 327;
    public static final int AR_SERVER_INFO_MFS_ENVIRONMENT_FIELD_WEIGHT       = 328;
    public static final int AR_SERVER_INFO_MFS_KEYWORDS_FIELD_WEIGHT          = 329;
    /**
     * This constant is deprecated but still declared, so 330 remains occupied and must not be
     * given to a new setting.
     */
    @Deprecated
    public static final int AR_SERVER_INFO_COPY_CACHE_LOGGING                 = 330;
    public static final int AR_SERVER_INFO_DSO_SUPRESS_NO_SUCH_ENTRY_FOR_DELETE = 331;
    public static final int AR_SERVER_INFO_USE_FTS_IN_WORKFLOW               = 332;
    public static final int AR_SERVER_INFO_MAX_ATTACH_SIZE                    = 333;
    public static final int AR_SERVER_INFO_DISABLE_ARSIGNALS                  = 334;
    public static final int AR_SERVER_INFO_FT_SEARCH_THRESHOLD                = 335;
    public static final int AR_SERVER_INFO_REQ_FIELD_IDENTIFIER               = 336;
    public static final int AR_SERVER_INFO_REQ_FIELD_IDENTIFIER_LOCATION      = 337;
    public static final int AR_SERVER_INFO_FT_SIGNAL_DELAY                    = 338;
    public static final int AR_SERVER_INFO_ATRIUM_SSO_AUTHENTICATION          = 339;
    public static final int AR_SERVER_INFO_OVERLAY_MODE                       = 340;
    public static final int AR_SERVER_INFO_FT_FORM_REINDEX                    = 341;
    public static final int AR_SERVER_INFO_DS_LOGICAL_MAPPING                 = 342;
    public static final int AR_SERVER_INFO_DB_CONNECTION_TIMEOUT              = 343;
    public static final int AR_SERVER_INFO_ATRIUMSSO_LOCATION                 = 344;
    public static final int AR_SERVER_INFO_ATRIUMSSO_USER                     = 345;
    public static final int AR_SERVER_INFO_ATRIUMSSO_PASSWORD                 = 346;
    public static final int AR_SERVER_INFO_SUPPRESS_DOMAIN_IN_URL             = 347;
    public static final int AR_SERVER_INFO_RESTART_PLUGIN                     = 348;
    public static final int AR_SERVER_INFO_USE_PROMPT_BAR_FOR                 = 349;
    public static final int AR_SERVER_INFO_ATRIUMSSO_KEYSTORE_PATH            = 350;
    public static final int AR_SERVER_INFO_ATRIUMSSO_KEYSTORE_PASSWORD        = 351;
    public static final int AR_SERVER_INFO_MAX_LOG_HISTORY                    = 352;
    public static final int AR_SERVER_INFO_SUPRESS_LOGOFF_SIGNALS             = 353;
    public static final int AR_SERVER_INFO_DB_FUNCTIONAL_INDEX                = 354;
    public static final int AR_SERVER_INFO_UPGRADE_MODE                       = 355;
    public static final int AR_SERVER_INFO_UPGRADE_RESERVED                   = 356;
    public static final int AR_SERVER_INFO_UPGRADE_ADMIN_USER                 = 357;
    public static final int AR_SERVER_INFO_UPGRADE_DUAL_DATA_FORMS            = 358;
    /**
     * Codes 359 through 373 are held by numbered placeholders with no setting behind them.
     * Repurposing one changes what that number means to anything already using it.
     */
    public static final int AR_SERVER_INFO_RESERVED5                          = 359;
    public static final int AR_SERVER_INFO_RESERVED6                          = 360;
    public static final int AR_SERVER_INFO_RESERVED7                          = 361;
    public static final int AR_SERVER_INFO_RESERVED8                          = 362;
    public static final int AR_SERVER_INFO_RESERVED9                          = 363;
    public static final int AR_SERVER_INFO_RESERVED10                         = 364;
    public static final int AR_SERVER_INFO_RESERVED11                         = 365;
    public static final int AR_SERVER_INFO_RESERVED12                         = 366;
    public static final int AR_SERVER_INFO_RESERVED13                         = 367;
    public static final int AR_SERVER_INFO_RESERVED14                         = 368;
    public static final int AR_SERVER_INFO_RESERVED15                         = 369;
    public static final int AR_SERVER_INFO_RESERVED16                         = 370;
    public static final int AR_SERVER_INFO_RESERVED17                         = 371;
    public static final int AR_SERVER_INFO_RESERVED18                         = 372;
    public static final int AR_SERVER_INFO_RESERVED19                         = 373;
    /**
     * This constant lacks the AR_SERVER_INFO_ prefix, yet it continues the same sequence at 374.
     * Anything that matches these codes by name prefix will not see it, though its value does not
     * collide with the rest.
     */
    public static final int MESSAGE_BROKER_URL                         = 374;
    public static final int AR_SERVER_INFO_NUMBER_OF_SELECTOR_THREADS = 375;
    public static final int AR_SERVER_INFO_MESSAGE_BROKER_PORT        = 376;
    public static final int AR_SERVER_INFO_JMX_PORT                   = 377;
    public static final int AR_SERVER_INFO_PEER_LISTENER_PORT         = 378;
    public static final int AR_SERVER_INFO_API_MONITORING_UPDATE_INTERVAL = 379;
    public static final int AR_SERVER_INFO_API_RECORDING_CLIENT_TYPE = 380;
    public static final int AR_SERVER_INFO_API_RECORDING_ENABLE = 381;
    public static final int AR_SERVER_INFO_OBJ_RESERVATION_REPOSITORY_TYPE = 382;
    public static final int AR_SERVER_INFO_SERVICE_RECORDING_ENABLE = 383;
    /**
     * The SRV_STAT_* constants that follow are values and flags for statistics control, not
     * setting codes. Numbering of setting codes resumes at 385 after them.
     */
    public static final int AR_SERVER_INFO_STATS_APISQL_CONTROL = 384;
    // API and SQL server statistics control
    public static final int SRV_STAT_APISQL_DISPLAY = (1 << 0x00000);  // display statistics history
    /**
     * This flag turns long API and SQL requests into exceptions. The threshold that counts as long
     * is a separate setting code and is not encoded in this bit.
     */
    public static final int SRV_STAT_APISQL_EXCEPTION_LOGGING = (1 << 0x00001);  // create exceptions for long api and sql requests
    /**
     * These are char values, not ints: '1' has code 49, so a caller that checks against the number
     * 1 will never match. Compare against these constants or against character literals.
     */
    public static final char SRV_STAT_FLUSH_LONG_API = '1';  // flush longest recent API statistics
    public static final char SRV_STAT_FLUSH_OPEN_API = '2';  // flush opened API statistics
    public static final char SRV_STAT_FLUSH_LONG_SQL = '3';  // flush longest recent SQL statistics
    public static final char SRV_STAT_FLUSH_OPEN_SQL = '4';  // flush opened SQL statistics

    /**
     * These are mode values, not bits: AUTO is 0, so ORing it into anything changes nothing. A
     * zero that was never set explicitly reads as AUTO. The type is long, so int arguments widen
     * and compare correctly.
     */
    public static final long SRV_STAT_FLUSH_CREATE_MODE_AUTO = 0;
    public static final long SRV_STAT_FLUSH_CREATE_MODE_DEMAND = 1;
    public static final long SRV_STAT_FLUSH_CREATE_MODE_INPROCESS = 2;

    /**
     * This resumes the setting codes directly after 384. The statistics constants declared in
     * between share no values with this range, so they do not break it.
     */
    public static final int AR_SERVER_INFO_SERVERGROUP_FLASHBOARD_ADMIN_PORT          = 385;
    /**
     * These statistics settings, 386 to 392, sit with the control code and flush values above. The
     * GET_* codes are separate from SRV_STAT_FLUSH_* because the former are setting codes and the
     * latter are char values.
     */
    public static final int AR_SERVER_INFO_STATS_APISQL_MAX_SAVED                     = 386;
    public static final int AR_SERVER_INFO_STATS_APISQL_INTERVAL                      = 387;
    public static final int AR_SERVER_INFO_STATS_APISQL_MIN_TIME                      = 388;
    public static final int AR_SERVER_INFO_STATS_GET_INCOMPLETE_API                   = 389;
    public static final int AR_SERVER_INFO_STATS_GET_LONGEST_API                      = 390;
    public static final int AR_SERVER_INFO_STATS_GET_INCOMPLETE_SQL                   = 391;
    public static final int AR_SERVER_INFO_STATS_GET_LONGEST_SQL                      = 392;
    public static final int AR_SERVER_INFO_ATTACH_EXT_FILTER                          = 393;
    public static final int AR_SERVER_INFO_ATTACH_EXT_LIST                            = 394;
    public static final int AR_SERVER_INFO_ATTACH_EXCEPTION_LIST                      = 395;
    public static final int AR_SERVER_INFO_ATTACH_DISPLAY_FILTER                      = 396;
    public static final int AR_SERVER_INFO_ATTACH_DISPLAY_LIST                        = 397;
    public static final int AR_SERVER_INFO_ATTACH_VALIDATION_PLUGIN_NAME              = 398;
    /**
     * This is the highest setting code declared here, so the next new setting in sequence takes
     * 400.
     */
    public static final int AR_SERVER_INFO_FTS_FILTER_API_RPC_TIMEOUT                 = 399;


	/**
	 * These are the types for calling GetServerInfo.
	 * Specifying more information about the server
	 */
	/**
	 * Is development mode on
	 */
	public static final int AR_SERVER_INFO_DEV_STUDIO_DEVELOPMENT_MODE = 400;
	/**
	 * Whether system exception handling on or off
	 * The <code>AR_FILTER_EXCEPTION_OPTION_ENUM</code>
	 */
	public static final int AR_SERVER_INFO_ATTACH_SYSTEM_EXCEPTION_LIST = 401;
	/**
	 * Password Confirm plugin name
	 */
	public static final int AR_SERVER_INFO_SSO_CONFIRM_PASSWORD_PLUGIN_NAME = 402;
	/**
	 * Archive log file
	 */
	public static final int AR_SERVER_INFO_ARCHIVE_LOG_FILE = 403;
	/**
	 * Archive log form
	 */
	public static final int AR_SERVER_INFO_ARCHIVE_LOG_FORM = 404;
	/**
	 * server-restricted logging
	 */
	public static final int AR_SERVER_RSTRICT_LOGGING = 405;
	/**
	 * user restriction
	 */
	public static final int AR_SERVER_INFO_USER_RESTRICT = 406;
	/**
	 * client type restriction
	 */
	public static final int AR_SERVER_INFO_CLIENT_TYPE_RESTRICT = 407;
	/**
	 * RPC queue restriction
	 */
	public static final int AR_SERVER_INFO_RPCQUEUE_RESTRICT = 409;
	/**
	 * Archive interval
	 */
	public static final int AR_SERVER_INFO_ARCHIVE_INTERVAL = 410;
	/**
	 * AR_SERVER_INFO_FTS_FAILOVER
	 */
	public static final int AR_SERVER_INFO_FTS_FAILOVER = 414;
	/**
	 * AR_SERVER_INFO_TCD_TCP_BIND
	 */
	public static final int AR_SERVER_INFO_TCD_TCP_BIND = 415;
	/**
	 * AR_SERVER_INFO_ENC_WORKFLOW_DATA_ENC_ALG
	 * <p>
	 * Allows customers to turn on or off encryption protection for workflow
	 * special characters, followed by the symbol of choice:
	 * 1. Turn off using: '$!$<symbol>
	 * 2. Turn on using: '$?$<symbol>
	 * 3. Redirect legacy to old method: '$!$'
	 * By default, encryption is turned on without any symbol.
	 */
	public static final int AR_SERVER_INFO_ENC_WORKFLOW_DATA_ENC_ALG = 417;
	/**
	 * AR_SERVER_INFO_AUTH_TOKEN_SIGNATURE_SALT
	 * Sets the Salt value.
	 */
	public static final int AR_SERVER_INFO_AUTH_TOKEN_SIGNATURE_SALT = 418;
	/**
	 * AR_SERVER_INFO_DISABLE_ARCHIVE_GLOBAL
	 * Allows a customer to disable archives globally without disturbing other settings.
	 */
	public static final int AR_SERVER_INFO_DISABLE_ARCHIVE_GLOBAL = 419;
	/**
	 * The thresholds for logging potentially expensive queries
	 * LARGE RESULT THRESHOLD = numRecord + 10 * numFields
	 */
	public static final int AR_SERVER_INFO_LARGE_RESULT_LOGGING_THRESHOLD = 420;
	/**
	 * AR_SERVER_INFO_DISABLE_ESCALATIONS_GLOBAL
	 * Allows a customer to disable escalations globally without disturbing other settings or
	 * importing an xml.
	 */
	public static final int AR_SERVER_INFO_DISABLE_ESCALATIONS_GLOBAL = 422;
	/**
	 * AR_SERVER_INFO_DISABLE_ADMIN_OPERATIONS_GLOBAL
	 * Allows a customer to turn on/off the Modify(DataImport) privilege globally
	 */
	public static final int AR_SERVER_INFO_DISABLE_ADMIN_OPERATIONS_GLOBAL = 423;
	/**
	 * This parameter is for defining what is the frequency of data updating at SNMPAgent.
	 * The value is set in seconds. There are 3 properties associated with this parameter:
	 * (a) SNMP threads ( in Advanced tab of monitor dialog of Server administration centre)
	 * (b) AR_SERVER_INFO_SERVICE_MONITORING_UPDATE_INTERVAL ( in Advanced tab of monitor
	 * dialog of Server administration centre)
	 * (c) monitorRate ( in snmpAgent.properties file)
	 * Thread mode:
	 * In the above case (a), Reads the value of "monitorRate" property from "snmpAgent.property"
	 * file and updates the MIB table accordingly. Thus the value of SNMP table keeps changing at
	 * every interval specified.
	 * Table mode:
	 * Checks the value of SNMP threads (a) , if it is more then 1, it the table is updated after
	 * every monitorRate duration provided in file.
	 * If it is disabled using the "set" function, each service has separate mib files and
	 * DataSource in there has its own refresh interval, so the
	 * AR_SERVER_INFO_SERVICE_MONITORING_UPDATE_INTERVAL configuration is
	 * not used anymore.
	 */
	public static final int AR_SERVER_INFO_SERVICE_MONITORING_UPDATE_INTERVAL = 424;
	/**
	 * Comma separated list of endpoints for which AR Server will/will not validate the
	 * UsernameToken ticket in WS-Security headers of the incoming request.
	 * <ul>
	 * <li>Default Value: - null
	 * <li>Allows to temporarily disable mustUnderstand verification for WS-Security headers on
	 * selected endpoints.
	 * <li>WS security applier/filter still inserts UsernameToken ticket in SOAP request header,
	 * but AR Server only verifies the ticket if the endpoint does not exist in this list.
	 * <li>When this list is null/empty for both filter/plugin, AR Server uses UsernameToken to
	 * authenticate user (old behavior)
	 * <li>When not-null and endpoint does not exist in filter list for a plugin that does not exist
	 * in this config parameter list,
	 * <li>AR Server still replies to the client with ticket in the header, but doesn't verify the
	 * ticket for authentication
	 * <li>Usage on how to disable mustUnderstand verification:
	 * <ul>
	 * <li>Enable the setting by adding the config parameter:
	 * com.zaldetra.arsys.server.ws.ws_filterapi_wsse_no_mustunderstand_endpoints:ADWS,ACDEFRH
	 * <li>This setting disables mustUnderstand verification for Asset Inventory Web Service and ADF
	 * Comment Endpoints. Remove these plugin names to re-enable
	 * mustUnderstand verification for these endpoints.
	 * </ul>
	 * </ul>
	 */
	public static final int AR_SERVER_INFO_WS_FILTERAPI_WSSE_NO_MUSTUNDERSTAND_ENDPOINTS = 425;
	/**
	 * This is the location of the packinglist file.
	 */
	public static final int AR_SERVER_INFO_DEV_STUDIO_THREEWAY_RECON_PACKINGLIST = 426;
	/**
	 * This is the oracle service
	 */
	public static final int AR_SERVER_INFO_ORACLE_SERVICE = 427;
	/**
	 * This is the Full Text Index commit interval
	 */
	public static final int AR_SERVER_INFO_FT_INDEX_COMMIT_INTERVAL = 428;
	/**
	 * This is the Full Text Index Update interval
	 */
	public static final int AR_SERVER_INFO_FT_INDEX_SCHEDULER_INTERVAL = 429;
	/**
	 * There are two types of memorylogs : Multiline MemoryLog and one-line MemoryLog
	 * Multiline memory log is used by server to log 'option 15' log when memory log is enabled.
	 * Last 100 mutiline memory logs are kept.
	 * One-line memory log is used for tracking various errors, and their calling stacks.
	 * When an error is recorded, MemoryLog will tell whether this error is first-time error or
	 * re-occurred error.
	 * If it is first-time error, it will dump the benchmark log files, so that they can be analyzed
	 * for diagnosing the error.
	 * MemoryLog can also be configured not to dump the benchmark log files even when it is the
	 * first-time error, or to append special error numbers that MemoryLog can dump log files for.
	 */
	/**
	 * if this parameter is on or not
	 */
	public static final int AR_SERVER_INFO_MEMLOG_DUMP = 430;
	/**
	 * indicates the maximum records of memory logs
	 */
	public static final int AR_SERVER_INFO_MEMLOG_MAX = 431;
	/**
	 * special error numbers that need to dump log files
	 */
	public static final int AR_SERVER_INFO_MEMLOG_ERROR_NUMBERS = 432;
	/**
	 * the file name of the logs
	 */
	public static final int AR_SERVER_INFO_MEMLOG_LOGFILE = 433;
	/**
	 * the history error log files kept
	 */
	public static final int AR_SERVER_INFO_MEMLOG_HISTORY = 434;
	/**
	 * AR_SERVER_INFO_RPC_QUEUE_BY_CLIENT_TYPE
	 * This parameter will let the server know what RPC queue are available for
	 * each client type. This is like a lookup table for normal client operations that use
	 * queues no user friendly name just queue numbers. When added to the config the values
	 * in the list indicate the queues to be used per client type.
	 * Example: "1 101 11 121 197"
	 * The notation is the same as that for normal RPC queue settings.
	 * The order of the queue list is based on client operation ranges, where there
	 * are 100 operations per range, for a total of 500 operations.
	 * The queue associated with the range 0-100 appears first in the list, followed
	 * by all other ranges.
	 */
	public static final int AR_SERVER_INFO_RPC_QUEUE_BY_CLIENT_TYPE = 435;
	/**
	 * Ids 436 to 440 continue from 435 without gaps. The HG ids here share their prefix with
	 * AR_SERVER_INFO_HG_CHUNK_SIZE (451) and AR_SERVER_INFO_HG_ENABLE_FALLBACK (640), which are
	 * declared far apart. Search by name, not by position, to find all of them.
	 */
	public static final int AR_SERVER_INFO_RPC_QUEUE_STATISTICS = 436;
	public static final int AR_SERVER_INFO_HG_DISABLE = 437;
	public static final int AR_SERVER_INFO_HG_INTERVAL = 438;
	public static final int AR_SERVER_INFO_HG_THREADPOOL_SIZE = 439;
	public static final int AR_SERVER_INFO_DISABLE_NEW_RLS_IMPL = 440;
	/**
	 * AR_SERVER_INFO_FT_INDEX_DELETE_POLICY_TIME
	 * This is the length of time it takes receipts to expire. Value is spcified in seconds.
	 */
	public static final int AR_SERVER_INFO_FT_INDEX_DELETE_POLICY_TIME = 441;
	/**
	 * AR_SERVER_INFO_FT_INDEX_NUM_INDEXER_THREADS
	 * Allows the administrator to configure the number of threads used to index the FTS server.
	 */
	public static final int AR_SERVER_INFO_FT_INDEX_NUM_INDEXER_THREADS = 442;
	/**
	 * AR_SERVER_INFO_RELOAD_LOG_CONFIG_FILE
	 * if set to 1, the server will monitor the change of the log4j.xml file and change log
	 * configuration.
	 * else if set to 0, the server will convert the value of server properties related to log and
	 * rewrite log4j.xml.
	 */
	public static final int AR_SERVER_INFO_RELOAD_LOG_CONFIG_FILE = 443;
	/**
	 * Comma separated list of endpoints for which AR Server will/will not validate the
	 * UsernameToken ticket in SOAP request for preemptive authentication.
	 * <ul>
	 * <li>Default Value: - null
	 * <li>Allows to disable preemptive authentication.
	 * <li>Examples:-
	 * <ul>
	 * <li>A) Disable preemptive authentication for Asset Inventory web service: com.zaldetra.arsys.server
	 * .ws.ws_filterapi_wsse_use_preemptive_auth_endpoints:ADWS
	 * <li>B) Disable preemptive authentication for ALL web services:
	 * com.zaldetra.arsys.server.ws.ws_filterapi_wsse_use_preemptive_auth_endpoints:All
	 * </ul>
	 * </ul>
	 */
	public static final int AR_SERVER_INFO_WS_FILTERAPI_WSSE_USE_PREEMPTIVE_AUTH_ENDPOINTS = 444;
	/**
	 * AR_SERVER_INFO_JMS_MAX_INACTIVITY_DURATION_INITAL_DELAY
	 * JMS broker configuration for setType max inactivity duration initial
	 */
	public static final int AR_SERVER_INFO_JMS_MAX_INACTIVITY_DURATION_INITAL_DELAY = 445;
	/**
	 * AR_SERVER_INFO_JMS_MAX_INACTIVITY_DURATION
	 * JMS broker configuration for setType max inactivity duration
	 */
	public static final int AR_SERVER_INFO_JMS_MAX_INACTIVITY_DURATION = 446;
	/**
	 * AR_SERVER_INFO_ENTRIES_CHUNK_THRESHOLD
	 * Threshold level for chunking threshold
	 */
	public static final int AR_SERVER_INFO_ENTRIES_CHUNK_THRESHOLD = 447;
	/**
	 * AR_SERVER_INFO_ENTRIES_CHUNK_SIZE
	 * This value sets the chunk size which should be used for fllowing query in Database Server
	 * for entry retrieval:
	 * "select t3.*, t2.* from arf? t3 inner join (select id, string1 from arj? where arf? id in (?)
	 * and arf? entryid in (?)) t2 on (t3.entryid = t2.string1)"
	 *
	 * If we notice that query taking more time we need to fine tune that by tuning this parameter
	 */
	public static final int AR_SERVER_INFO_ENTRIES_CHUNK_SIZE = 448;
	/**
	 * AR_SERVER_INFO_IS_READ_ONLY_DB
	 * Contains state information
	 */
	public static final int AR_SERVER_INFO_IS_READ_ONLY_DB = 449;
	/**
	 * AR_SERVER_INFO_WORKFLOW_SERVER_CHAR_SET
	 * Corresponds to the database server character encoding setting.
	 * This value will be an empty string if a character encoding is not set.
	 */
	public static final int AR_SERVER_INFO_WORKFLOW_SERVER_CHAR_SET = 450;
	/**
	 * AR_SERVER_INFO_HG_CHUNK_SIZE = 451
	 * This is an Integer value. It specifies the count
	 * of how may snapshot input records(in a set size) to be used and
	 * SQL IN query used to retrieve the result set.
	 */
	public static final int AR_SERVER_INFO_HG_CHUNK_SIZE = 451;
	/**
	 * AR_SERVER_INFO_PEER_REMOTE_OBJECT_PORT = 452
	 * This is an Integer value defaulting to the port on which the LRPC thread is listening.
	 * It information about the LRPC thread listening port over JMS. It helps to communicate with the
	 * corresponding thread on the other Active Node.
	 */
	public static final int AR_SERVER_INFO_PEER_REMOTE_OBJECT_PORT = 452;
	/**
	 * ENABLE_EHCACHE_STATISTICS
	 * This is a string value to specify whether the ehcache stats needs to be collected.
	 * Note:  The stats can be only collected for one cache(i.e., ARSERVER cache) at any given time.
	 * Below is the supported set of values:
	 * <ul>
	 * <li> off - stats won't be collected
	 * <li> all - stats would be collected for all instances of the ARSERVER cache. Includes Forms
	 * Cache, Dd Cache & MetaData Cache.
	 * <li> any tenant guid will be caterd with just the stats collection of that specific tenant.
	 * </ul>
	 */
	public static final int ENABLE_EHCACHE_STATISTICS = 462;
	/**
	 * AR_SERVER_INFO_OPERATING_MODE
	 * ZDT operating mode configured in AR System server configuration
	 * Server can start in below 4 valid operating modes:
	 * 1. Normal = 0
	 * 2. Upgrade Primary = 1
	 * 3. Upgrade Secondary = 2
	 * 4. Upgrade Applications = 3
	 */
	public static final int AR_SERVER_INFO_OPERATING_MODE = 463;
	/**
	 * These are the values of AR_SERVER_INFO_OPERATING_MODE, numbered 0 to 3 as in the comment
	 * above. They are setting values, not info ids, so their small numbers are outside the id
	 * numbering, which starts at 400 here.
	 */
	public static final int OPERATING_MODE_NORMAL = 0;
	public static final int OPERATING_MODE_UPGRADE_PRIMARY = 1;
	public static final int OPERATING_MODE_UPGRADE_SECONDARY = 2;
	public static final int OPERATING_MODE_UPGRADE_APPS = 3;
	/**
	 * Operating mode of the server as gathered from system database.
	 * Applies only for ZDT aware servers.
	 */
	public static final int AR_SERVER_INFO_OPERATING_MODE_BACKUP = 464;
	/**
	 * AR_SERVER_INFO_ENFORCE_ARSIGNALS_ADMIN_PRIV = 465
	 * Server property which controls if ArSignals user with Administrator permission..
	 * or ArSignals user with admin group should be used..
	 * if the value is false(default) and if server has some form level route file configured then..
	 * ArSignals user with admin group should be used
	 * if the value is true and if server has some form level route file configured then..
	 * ArSignals user with Administrator permission should be used
	 */
	public static final int AR_SERVER_INFO_ENFORCE_ARSIGNALS_ADMIN_PRIV = 465;
	/**
	 * AR_SERVER_INFO_IGNORE_FORM_PERMISSIONS_NOTIFICATION = 466
	 * server property which controls if form permission changes should trigger calculateRequiredFields
	 * or not.
	 */
	public static final int AR_SERVER_INFO_IGNORE_FORM_PERMISSIONS_NOTIFICATION = 466;
	/**
	 * AR_SERVER_INFO_RLS_FIELD_ORDER_RLS_SPLIT = 467
	 * Configure the order in which LIKE parts will be processed in the SQL  - for all other parts,
	 * the order is the same as LIKE parts.
	 * RLS split LIKES will be processed (or not) in front of others
	 */
	public static final int AR_SERVER_INFO_RLS_FIELD_ORDER_RLS_SPLIT = 467;
	/**
	 * AR_SERVER_INFO_RLS_FIELD_ORDER_COMBINED_LIKES = 468;
	 * Configure the order in which LIKE parts will be processed in the SQL  - for all other parts,
	 * the order is the same as LIKE parts.
	 * Combined LIKES will be processed (or not) in front of others
	 */
	public static final int AR_SERVER_INFO_RLS_FIELD_ORDER_COMBINED_LIKES = 468;
	/**
	 * AR_SERVER_INFO_USE_SHA256 = 469
	 * Server property which controls if SHA256 algorithm will be used for all the dependent
	 * hmac/hash calculation.
	 * if the value is false (default) SHA1 algorithm will be used
	 * if the value is true, SHA256 algorithm will be used
	 */
	public static final int AR_SERVER_INFO_USE_SHA256 = 469;

	/**
	 * JMS Broker Limit Changes
	 * Allows user to set the memory usage limit for the JMS Broker. Default system property name
	 * is bmc.argent.plugin.jms.broker_limit_configuration or it supports configuration specifically
	 * configured for each of the plugins. For eg., jms_broker_limit_configuration or
	 * StrealineJMSPlugin.jms_broker_limit_configuration.
	 * Value for the property : JMS Broker Allocated Memory,Max Allowed Usage Of JMS Storage,Temp Dir
	 * for JMS Broker Storage Usage,Transmission Timeout(In Minutes)
	 * if the value is 0, TimeOut for not consuming messages is indefinite
	 * if the value is >0, TimeOut for not consuming messages is the same value
	 * if the value < 0, TimeOut for not consuming messages is auto-calculated based on the quota
	 * priority and configurations)
	 * Default System property value : 512mb,19Gb,/tmp,-1
	 * Supported unit for first three entries are gb,mb,kb,b
	 */

	/*
	 * AR_SERVER_INFO_JMS_BROKER_MAX_MEMORY_USAGE   contains the memory usage information
	 * (e.g. 512mb )
	 */
	public static final int AR_SERVER_INFO_JMS_BROKER_MAX_MEMORY_USAGE = 472;
	/*
	 * AR_SERVER_INFO_JMS_BROKER_MAX_TEMP_STORAGE   contains the temp storage information
	 * (e.g. 19gb )
	 */
	public static final int AR_SERVER_INFO_JMS_BROKER_MAX_TEMP_STORAGE = 473;
	/*
	 * AR_SERVER_INFO_JMS_BROKER_TEMP_STORAGE_DIR   contains the temp dir information
	 * (e.g. /tmp )
	 */
	public static final int AR_SERVER_INFO_JMS_BROKER_TEMP_STORAGE_DIR = 474;
	/*
	 * AR_SERVER_INFO_JMS_BROKER_SEND_FAILED_NO_SPACE_AFTER_TIMEOUT contains the timeout information
	 * (e.g. -1 )
	 */
	public static final int AR_SERVER_INFO_JMS_BROKER_SEND_FAILED_NO_SPACE_AFTER_TIMEOUT = 475;
	/*
	 *  JMS plugin Support
	 *  Code related to get and set server config
	 */
	/**
	 * Control the Registration of MBean listening user property changes.
	 */
	public static final int AR_SERVER_INFO_JMS_USER_PROPERTY_CHANGE = 476;
	/**
	 * AR_SERVER_INFO_UPGRADE_STATUS
	 * Applicable for ZDT aware servers
	 * This is a string value to specify a status that will keep updating during specific stages of
	 * zero downtime upgrade.
	 * Below is the supported set of values:
	 * "Upgrade In Progress"
	 * "Upgrade Passed"
	 * "Upgrade Pending Restart"
	 */
	public static final int AR_SERVER_INFO_UPGRADE_STATUS = 477;
	/**
	 * Use the old logic of parsing WS request with wstx library(i.e before we have upgraded this
	 * library to the latest version).
	 */
	public static final int AR_SERVER_INFO_WS_USE_OLD_PARSING = 478;
	/**
	 * 479 completes a run that starts at 472. 470 and 471 are not defined in this class.
	 */
	public static final int AR_SERVER_INFO_ZDT_UPGRADE_MAX_WAIT_HOUR_FOR_INACTIVE_SERVER = 479;
	/**
	 * COMMON_LOGGING_ROOT_PATH
	 */
	public static final int AR_SERVER_INFO_COMMON_LOGGING_ROOT_PATH = 480;
	/*
	 * CDM parameters Id can be added under valid numbers between 481 to 485
	 */
	public static final int AR_SERVER_INFO_DEPLOYMENT_TIMEOUT_INTERVAL = 481;
	/**
	 * With 481 above, 482 to 485 take every id in the 481 to 485 range named in the comment, so no
	 * free number is left in that range.
	 */
	public static final int AR_SERVER_INFO_JETTY_PORT = 482;
	public static final int AR_SERVER_INFO_JETTY_PROTOCOL = 483;
	public static final int AR_SERVER_INFO_JMS_MAX_CONNECTIONS = 484;
	public static final int AR_SERVER_INFO_JMS_MAX_ACTIVE_SESSIONS_PER_CONNECTION = 485;

	/**
	 * Ids 486 to 491 form one unbroken block. These constants hold only the id numbers, never the
	 * user name, password or URL themselves. AR_COGNITTIVE_SERVICE_CREDENTIAL (778) and
	 * AR_COGNITTIVE_ADMIN_CREDENTIAL (804) are separate ids.
	 */
	public static final int AR_SERVER_INFO_COGNITIVE_SERVICE_USER_NAME = 486;
	public static final int AR_SERVER_INFO_COGNITIVE_SERVICE_USER_PASSWORD = 487;
	public static final int AR_SERVER_INFO_COGNITIVE_SERVICE_URL = 488;
	public static final int AR_SERVER_INFO_COGNITIVE_SERVICE_TRAINING_DATA_GENERATOR_THREADS = 489;
	public static final int AR_SERVER_INFO_ENABLE_COGNITIVE_SERVICE = 490;
	public static final int AR_SERVER_INFO_COGNITIVE_SERVICE_CONFIDENCE_THRESHOLD = 491;

	/**
	 * Unique id associated with database.
	 */
	public static final int AR_SERVER_INFO_DB_ID = 492;
	/**
	 * Flag to store whether running in container or not.
	 */
	public static final int AR_SERVER_INFO_RUNNING_IN_CONTAINER = 493;
	/**
	 * ContentServerInfo for Provider ID
	 */
	public static final int AR_SERVER_INFO_PROVIDER_ID = 494;

	/**
	 * AR_SERVER_INFO_PREVIOUS_CONFIGURATION_NAME
	 * Stores the previous name of the current configuration
	 */
	public static final int AR_SERVER_INFO_PREVIOUS_CONFIGURATION_NAME = 495;

	/**
	 * AR_SERVER_INFO_DISABLE_MANAGE_PROCESS_OPERATION
	 * Stores the information of whether manage process operation is enabled or disabled.
	 */
	public static final int AR_SERVER_INFO_DISABLE_MANAGE_PROCESS_OPERATION = 496;

	/**
	 * The AR_SERVER_INFO_DISABLE_VIEW_LOG event can disable the Manage Log Files action for Virtual
	 * and Physical Diagnosis Type.
	 */
	public static final int AR_SERVER_INFO_DISABLE_VIEW_LOG = 497;

	/**
	 * Max Log File Size which can be read via get log files API without breaking into multiple
	 * chunks.
	 */
	public static final int AR_SERVER_INFO_MAX_GET_LOG_FILE_SIZE = 498;

	/**
	 * Flag to check fts reindex is schema id bases or not.
	 */
	public static final int AR_SERVER_INFO_FT_SCHEMA_ID_REINDEX = 499;


	/**
	 * 500 to 502 follow 499 with no gap. 503 is not defined, and the next id is 504.
	 */
	public static final int AR_SERVER_INFO_NUM_ARCHIVE_THREADS = 500;
	public static final int AR_SERVER_INFO_REST_AUTH_TOKEN_TIMEOUT = 501;
	public static final int AR_SERVER_INFO_DSO_TARGET_USER = 502;

	/**
	 * This is Oracle specific Property.
	 * Stores SQL DOP configuration
	 */
	public static final int AR_SERVER_INFO_SQL_DOP = 504;
	/**
	 *  AR_SERVER_INFO_SERVER_TEMP_TABLE_THRESHOLD
	 *  Threshold level for server temp table
	 */
	public static final int AR_SERVER_INFO_SERVER_TEMP_TABLE_THRESHOLD = 505;
	/**
	 * 506 follows 505 directly. The next id, 507, starts a run that ends at 513.
	 */
	public static final int AR_SERVER_INFO_ROLLBACK_TIMEOUT_INTERVAL = 506;

	public static final int AR_SERVER_INFO_FORM_ACTION_RESTRICTION = 507;
	public static final int AR_SERVER_INFO_SAAS_AUTH_PLUGIN_NAME = 508;
	public static final int AR_SERVER_INFO_REDIRECT_URL = 509;
	/**
	 * The name is spelled as it stands. Callers refer to it by this exact name, so changing the
	 * spelling means changing every reference.
	 */
	public static final int AR_SERVER_INFO_OMIT_TIMESTAMP_IN_FILTER_LOGIFLE = 510;

	/**
	 * 511 and 512 continue from 510. 513 below is the last id before the jump to 606.
	 */
	public static final int AR_SERVER_INFO_IGNORE_DST_HANDLING = 511;
	public static final int AR_SERVER_INFO_MAX_CONNECTION_IN_POOL = 512;
	/*
	 ContentServerInfo for Full-Text Search
	*/
	public static final int AR_SERVER_INFO_FT_CHAR_LIMIT_HIGHLIGHT = 513;

	/**
	 * Numbering jumps from 513 to 606. 605 is declared further down, and nothing between 514 and
	 * 604 is defined in this class.
	 */
	public static final int AR_SERVER_INFO_FT_SERVER_FORM_REINDEX = 606;
	/*
	AR_SERVER_INFO_USE_SSL_JMX = 607
	Server property which controls, whether jmx is going to run over ssl or not.
	*/
	public static final int AR_SERVER_INFO_USE_SSL_JMX = 607;

	/**
	 * 608 follows 607 above. 609 starts the ids without INFO in the prefix.
	 */
	public static final int AR_SERVER_INFO_RLS_SUBQUERY_TEMP_TABLE_THRESHOLD = 608;

	/**
	 * 609 to 613, and the later 619, 620 and 771 to 775, drop INFO from the prefix. They still
	 * share one numbering with the AR_SERVER_INFO_ ids, so the prefix cannot tell them apart or
	 * find the highest id.
	 */
	public static final int AR_SERVER_CUSTOM_DB_FUNCTION_VALIDATION = 609;
	/* server property which contains SSL Keystore path*/
	public static final int AR_SERVER_SSL_KEYSTORE_PATH = 610;
	/*server property which contains KEYSTORE Password*/
	public static final int AR_SERVER_SSL_KEYSTORE_PASSWORD = 611;
	/*server property which contains TRUST SSL Keystore path*/
	public static final int AR_SERVER_SSL_TRUSTSTORE_PATH = 612;
	/*TRUST KEYSTORE Password*/
	public static final int AR_SERVER_SSL_TRUSTSTORE_PASSWORD = 613;
	/**
	 * 614 to 618 are consecutive, one id per header setting. 644 and 645 further down are separate
	 * ids whose names point to validation regexes for the same headers.
	 */
	public static final int AR_SERVER_INFO_ACCESS_CONTROL_ALLOW_ORIGIN = 614;
	public static final int AR_SERVER_INFO_ACCESS_CONTROL_ALLOW_CREDENTIALS = 615;
	public static final int AR_SERVER_INFO_ACCESS_CONTROL_ALLOW_HEADERS = 616;
	public static final int AR_SERVER_INFO_ACCESS_CONTROL_ALLOW_METHODS = 617;
	public static final int AR_SERVER_INFO_ACCESS_CONTROL_EXPOSE_HEADERS = 618;
	/**
	 * This is a string value to specify whether enum field ids are recomputed based on the updated
	 * server properties
	 * Below is the supported set of values:
	 * FALSE - Enum ids are not recomputed, AR_SERVER_INFO_RECOMPUTE_ENUM_FIELDS config param is
	 * cleared from the Admin tab
	 * TRUE - Enum ids are recomputed, Server admin tab is blocked for a situation when config
	 * parameters are pushed to server though xml.
	 * IN_PROGRESS -  AR_SERVER_INFO_RECOMPUTE_ENUM_FIELDS is set to "true" internally while recompute
	 * enum is in progress.
	 * This works after AR-System restart
	 */
	public static final int AR_SERVER_USE_ENUM_FIELD_RECOMPUTE = 619;

	/*
	   * All DBA scripts status
	   */
	public static final int AR_JDBC_SCRIPT_EXECUTION_STATUS = 620;
	/**
	 * 621 sits between 620 above and 622 below.
	 */
	public static final int AR_SERVER_INFO_SG_ESCALATION_SERVER_NAME = 621;
	/**
	 * IS_ESCALATION_RUNNING = 622
	 * Property to check if escalation tasks are running.
	 */
	public static final int AR_SERVER_INFO_IS_ESCALATION_RUNNING = 622;

	/*
	   * Store Apps ZDT upgrade status
	   */
	public static final int AR_SERVER_INFO_APPS_UPGRADE_STATUS = 623;
	/**
	 * These are the values for AR_SERVER_INFO_APPS_UPGRADE_STATUS. They are worded differently
	 * from the statuses listed for AR_SERVER_INFO_UPGRADE_STATUS ("In Progress" against "Upgrade
	 * In Progress"), so a string taken from one setting does not match the constants of the other.
	 */
	public static final String APPS_UPGRADE_STATUS_IN_PROGRESS = "In Progress";
	public static final String APPS_UPGRADE_STATUS_DONE = "Done";
	public static final String APPS_UPGRADE_STATUS_PENDING_RESTARTS = "Pending Restart";
	public static final String APPS_UPGRADE_STATUS_PENDING_POST_ZDT_TASK = "Pending Post ZDT";

	/**
	 * The status strings just above are values, not ids. This id, 624, is the one that follows
	 * 623.
	 */
	public static final int AR_SERVER_INFO_TIMEZONE = 624;
	/**
	 * Whether server must calculate the forms count in cache
	 */
	public static final int AR_SERVER_INFO_CALCULATE_OBJECT_CACHE_STATISTICS = 625;

	public static final int AR_SERVER_INFO_OBJECT_CACHE_FORMS_COUNT = 626;
	/**
	 * This is a sentinel paired with AR_SERVER_INFO_OBJECT_CACHE_FORMS_COUNT. A real forms count
	 * is never negative, so -1 cannot be mistaken for one. It is a value, not an info id.
	 */
	public static final int OBJECT_CACHE_FORMS_COUNT_ALL = -1;

	/**
	 * 627 to 632 run without gaps across the blank lines.
	 */
	public static final int AR_SERVER_INFO_FORCE_RSSO_AUTHENTICATION = 627;

	public static final int AR_SERVER_INFO_RSSO_EXTERNAL_URL = 628;

	public static final int AR_SERVER_INFO_RSSO_CLIENT_ID_AND_SECRET = 629;
	public static final int AR_SERVER_INFO_RSSO_INTERNAL_URL = 630;
	public static final int AR_SERVER_INFO_ORACLE_SORT_NULL_FIRST = 631;
	public static final int AR_SERVER_INFO_ESCALATION_PUSH_ACTION_CREATE_TIME_PER_ENTRY = 632;

	/**
	 * Whether server must enforce ZDT Apps upgrade.
	 */
	public static final int AR_SERVER_INFO_ENFORCE_APPS_ZDT_UPGRADE = 633;
	/**
	 * 634 follows 633 directly, and 635 comes next.
	 */
	public static final int AR_SERVER_INFO_APPS_ZDT_MAX_SERVER_RESTART_WAIT_INTERVAL = 634;
	//Flag to store the rlsvalue of SERVER_FT_SUPPORT_EXACT_MATCH
	public static final int AR_SERVER_INFO_FT_SUPPORT_EXACT_MATCH_SEARCH = 635;
	/**
	 * Whether the value of this server parameter, specifies the interval between two continuous retries between two consecutive retry
	 * for un-successful web-hook call
	 */
	public static final int AR_SERVER_INFO_WEBHOOK_CALLBACK_RETRY_INTERVAL = 636;
	/**
	 * Whether the value of this server parameter, specifies the count of the max retries in case of failure for web-hook call
	 */
	public static final int AR_SERVER_INFO_WEBHOOK_CALLBACK_MAX_RETRIES = 637;
	/**
	 * Value of the server property is the comma separated list of {DayOfWeek, MaintenanceWindowStartTime, MaintenanceWindowEndTime}.
	 */
	public static final int AR_SERVER_INFO_MAINTENANCE_WINDOW = 638;
	/**
	 * 639 follows 638 above, and 640 comes next.
	 */
	public static final int AR_SERVER_INFO_WEBHOOK_PENDING_POLLING_INTERVAL = 639;
	/**
	 * This parameter will enable/disable fallback(server fallback) for high availability environments.
	 */
	public static final int AR_SERVER_INFO_HG_ENABLE_FALLBACK = 640;
	/**
	 * Value of this server parameter signifies the number of threads spawned up for processing web-hook requests to perform call backs.
	 * Min value = 1
	 * Max value = 20
	 * Default value = 1
	 */
	public static final int AR_SERVER_INFO_WEBHOOK_WORKER_THREAD_COUNT = 641;
	/*
	The value of this server parameter specifies the read timeout of the outbound HTTP client
	*/
	public static final int AR_SERVER_INFO_OUTBOUND_HTTP_CLIENT_READ_TIMEOUT = 642;

	/**
	 * 643 to 646 are consecutive even though blank lines split them.
	 */
	public static final int AR_SERVER_INFO_ENABLE_PROGRESSIVE_VIEWS = 643;

	public static final int AR_SERVER_INFO_CORS_ALLOW_AND_EXPOSE_HEADER_VALIDATION_REGEX = 644;

	public static final int AR_SERVER_INFO_CORS_ALLOW_ORIGIN_VALIDATION_REGEX = 645;

	public static final int AR_SERVER_INFO_NUM_ESCALATION_THREADS = 646;

	/**
	 * Flag for user name which allow ';' in it.
	 */
	public static final int AR_SERVER_INFO_ALLOW_SEMI_COLON_IN_LOGIN_NAME = 647;

	/**
	 * Flag to use old flow to parse REST url.
	 */
	public static final int AR_SERVER_INFO_REST_URL_USE_OLD_PARSING = 648;
	/** Returns the current rls join auto discovery threshold */
	public static final int AR_SERVER_INFO_RLS_AUTODISCOVERY_THRESHOLD = 649;

	/**
	 * 650 follows 649 just above.
	 */
	public static final int AR_SERVER_INFO_FLTR_SET_VALIDATES_LIMITS = 650;
	/*Parameter to decide which service entry flow you want to
	use legacy or optimized one.Legacy flow can be used by passing value 1*/
	public static final int AR_SERVER_INFO_SERVICE_ENTRY_USE_OLD_FLOW = 651;
	/**
	 * Flag for excluding all notifications(Web Hook and Automation) included in transactions.
	 * Useful in development mode to execute a transaction that can debugged in short time without being
	 * blocked by a long running Web hook or Automation.
	 */
	public static final int AR_SERVER_INFO_DISABLE_NOTIFICATIONS = 652;

	/*Parameter to perform Order By on case-sensitive fieldIds always(used when we insufficient disk space). Disabled by default */
	public static final int AR_SERVER_INFO_POSTGRES_CASE_SENSITIVE_ORDERING_FIELDIDS = 653;

	/**
	 * 654 to 659 continue without gaps through the declarations below.
	 */
	public static final int AR_SERVER_INFO_EXTERNAL_COMMAND_REPLACE_NEW_FLOW = 654;

	/*Parameter to override postgres Bulk Fetch Count(used when we want to override user setting for bulk fetch.Disabled by default */
	public static final int AR_SERVER_INFO_POSTGRES_BULK_FETCH_COUNT = 655;

	public static final int AR_SERVER_INFO_COLFUN_CALLGUIDE_RUN_ON_ALLROWS = 656;

	public static final int AR_SERVER_INFO_POSTGRES_SORT_NULL_FIRST = 657;

	public static final int AR_SERVER_INFO_IMS_ENDPOINT_URL = 658;

	public static final int AR_SERVER_INFO_IMS_TENANT_ID = 659;

	/**
	 * Numbering jumps from 659 to 751. Nothing between 660 and 750 is defined in this class.
	 */
	public static final int AR_SERVER_INFO_PROCESS_LOG_FILE = 751;

	public static final int AR_SERVER_INFO_RX_MAX_ALLOWED_PAGE_SIZE = 752;
	/** Parameter controlling whether return the field value as-is or as per user preference*/
	public static final int AR_SERVER_INFO_FIELD_VALUE_LOCALIZED = 753;
	/**
	 * This constant still holds 754. References compile with a deprecation warning, and the value
	 * must not be given to a new id while this constant exists.
	 */
	@Deprecated
	public static final int AR_SERVER_INFO_SINGLE_TENANT_MODE = 754;
	/**
	 * 755 is skipped between 754 and 756, and 758 is skipped between 757 and 759.
	 */
	public static final int AR_SERVER_INFO_PROCESS_LOG_FORM = 756;
	public static final int AR_SERVER_INFO_ROOT_DIR = 757;
	/**
	 * 605 sits among the 750s, not next to 606 further up. Position in the file does not follow
	 * the numbering, so keep this value as it is and do not renumber its neighbours to match.
	 */
	public static final int AR_SERVER_INFO_CONFIGURATION_NAME = 605;
	/** Process names are restriced for given list of process names. The value to this server
	 * property should be comma separated processes.
	 */
	public static final int AR_SERVER_INFO_PROCESS_NAME_RESTRICT = 759;
	/**
	 * 760 follows 759.
	 */
	public static final int AR_SERVER_INFO_USE_EXTERNAL_UDDI = 760;
	/** Session idle timeout. */
	public static final int AR_SERVER_INFO_SESSION_IDLE_TIMEOUT = 761;
	/**
	 * Absolute session timeout. Number of minutes after session creation that the session expires.
	 * The default value is 0, which indicates that sessions do not have a set absolute timeout.
	 */
	public static final int AR_SERVER_INFO_SESSION_ABSOLUTE_TIMEOUT = 762;
	/**
	 * 763 to 765 follow 762, and 766 is next.
	 */
	public static final int AR_SERVER_INFO_SERVICE_LOG_FILE = 763;
	public static final int AR_SERVER_INFO_SERVICE_LOG_FORM = 764;
	public static final int AR_SERVER_INFO_AE_LOG_FILE = 765;
	/* SSO SERVER CONNECTIONS DETAILS */
	public static final int AR_SERVER_INFO_SERVER_CONNECT_NAME = 766;
	/**
	 * 767 follows 766, and 768 comes next.
	 */
	public static final int AR_SERVER_INFO_SERVER_DEVELOPER_ID = 767;
	/** This is used  to configure the FieldId range*/
	public static final int AR_SERVER_INFO_FIELDID_RANGE = 768;
	/** This is used to configure the thread pool size of timer job threads.*/
	public static final int AR_SERVER_INFO_PROCESS_TIMER_JOB_THREAD_POOL_SIZE = 769;
	/** This is used to configure the thread pool size of entry event notification threads.*/
	public static final int AR_SERVER_INFO_ENTRY_EVENT_NOTIFICATION_THREAD_POOL_SIZE = 770;


	/** This is used to configure the MAX Connection Pool Size For Every Tenant.*/
	public static final int AR_DATABASE_MAX_CONNECTION_POOL_SIZE_FOR_TENANT = 771;
	/** This is used to configure the MAX Number of Idle Connections for every Tenant in a Pool*/
	public static final int AR_SERVER_DATABASE_MAX_IDLE_CONNECTIONS = 772;
	/** This is used to configure the Time in millisec for which the thread sleeps before checking
	 * idle object evictor, negative value specifies that eviction thread will not run.*/
	public static final int AR_SERVER_DATABASE_TIME_BETWEEN_EVICTION_RUNS_MILLISECONDS = 773;
	/** This is used to configure the minimum time value for which object is idle and can be evicted, value provided in millisec.*/
	public static final int AR_SERVER_DATABASE_MIN_EVICTABLE_IDLE_TIME_MILLIS = 774;
	/** This is used to configure the number of objects to examine during each run of the idle object evictor thread*/
	public static final int AR_SERVER_DATABASE_NUM_TESTS_PER_EVICTION_RUN = 775;

	/**
	 * CognitiveService credential
	 */
	public static final int AR_COGNITTIVE_SERVICE_CREDENTIAL = 778;
	/**
	 * Chatbot provider
	 */
	public static final int AR_CHATBOT_PROVIDER = 779;

	/**
	 * Allow User to Configure how many children nodes (Recursive) can be processed for a Dialog Control
	 */
	public static final int DIALOG_CHILD_NODE_RECURSION_COUNT_LIMIT = 10;

	/**
	 * The 10 just above is a recursion limit, not an info id. The id sequence continues here at
	 * 780, after 779.
	 */
	public static final int AR_SERVER_INFO_DATA_STREAMING_BROKER_LIST = 780;
	public static final int AR_SERVER_INFO_DATA_STREAMING_SERVICE_ENDPOINT = 781;
	public static final int AR_SERVER_INFO_DATA_STREAMING_SUPER_USER = 782;
	public static final int AR_SERVER_INFO_DATA_STREAMING_SUPER_USER_PASSWORD = 783;
	public static final int AR_SERVER_INFO_INNOVATION_SUITE_POD_ID = 784;
	public static final int AR_SERVER_INFO_TELEMETRY_SERVICE_ENDPOINT = 785;
	public static final int AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER = 786;
	/**
	 * 787 is skipped, since 786 is followed by 788. Ids in this block cannot be derived by adding
	 * one to the previous constant.
	 */
	public static final int AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER_PASSWORD = 788;
	public static final int AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_TOGGLE = 789;
	public static final int AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_STATUS = 790;
	public static final int AR_SERVER_INFO_TELEMETRY_APP_NAME = 791;
	public static final int AR_SERVER_INFO_TELEMETRY_USER = 792;
	public static final int AR_SERVER_INFO_TELEMETRY_USER_PASSWORD = 793;
	public static final int AR_SERVER_INFO_TELEMETRY_REGISTRATION_TOGGLE = 794;
	public static final int AR_SERVER_INFO_TELEMETRY_REGISTRATION_STATUS = 795;

	/**
	 * These two, and 798 further down, carry no AR_SERVER_ prefix at all. A search by prefix
	 * misses them when looking for a free number.
	 */
	public static final int ENABLE_IP_RESTRICTION = 796;
	public static final int MAX_NUMBER_OF_TRAINING_RECORDS_PER_FILE = 797;

	/**
	 * 798 follows 797 above, and 799 comes next.
	 */
	public static final int AR_CHAT_SESSION_IDLE_TIMEOUT = 798;

	public static final int AR_SERVER_INFO_SERVER_INSTANCE_TYPE = 799;
	/** AI Services enabled **/
	public static final int AR_COGNITIVE_SERVICE_ENABLED = 800;
	/** Watson conversation endpoint if instance type is STANDARD_CHATBOT */
	public static final int AR_SERVER_INFO_WATSON_CONVERSATION_ENDPOINT = 801;
	/** Watson classification endpoint if instance type is STANDARD_CHATBOT */
	public static final int AR_SERVER_INFO_WATSON_CLASSIFIER_ENDPOINT = 802;
	/** Watson discovery endpoint if instance type is STANDARD_CHATBOT */
	public static final int AR_SERVER_INFO_WATSON_DISCOVERY_ENDPOINT = 803;
	/**  Admin Credential for cognitive services */
	public static final int AR_COGNITTIVE_ADMIN_CREDENTIAL = 804;
	/**  Org Details for cognitive services */
	public static final int AR_COGNITTIVE_SERVICE_ORG_DETAIL = 805;
	/**
	 * 806 and 807 continue from 805. 808 comes next under a name without the AR_ prefix.
	 */
	public static final int AR_COGNITTIVE_SERVICE_ORG_DETAIL_MAX_DATASET = 806;
	public static final int AR_LIVE_CHAT_CONFIGURATION = 807;
	/** Domain for which this chat bot application is registered, only applicable if conversational
	 * framework used is N2O */
	public static final int BMC_DOMAIN_IDENTIFIER = 808;
	/** SAAS Server URL */
	public static final int AR_SMART_REPORTING_SERVER_URL = 809;
	/** SAAS Identity User Name */
	public static final int AR_SMART_REPORTING_USER_NAME = 810;
	/** SAAS Identity User Password */
	public static final int AR_SMART_REPORTING_PASSWORD = 811;
	/** SAAS Customer Name */
	public static final int AR_SMART_REPORTING_CUSTOMER_NAME = 812;
	/** Full Text Search Syonyms List **/
	public static final int AR_SERVER_INFO_FT_SYNONYMS_LIST = 813;

	/**
	 * 814 follows 813. 815 and 816 end the numbering in this class, so 816 is the highest id here.
	 */
	public static final int AR_SERVER_INFO_PROCESS_HISTORY_LEVEL = 814;
	/** Configuration details related to Error Reporting service SAAS instance */
	public static final int AR_ERROR_REPORTING_SERVICE_SAAS_CONFIGURATION = 815;
	/** Configuration details related to Error Reporting service TENANT instance */
	public static final int AR_ERROR_REPORTING_SERVICE_TENANT_CONFIGURATION = 816;


	/**
	 * The server-info ids in this block start at 817 and run up to AR_MAX_SERVER_INFO_USED.
	 */
	public static final int AR_COGNITTIVE_ADMIN_TENANT_CREDENTIAL = 817;
	public static final int AR_SERVER_INFO_ENFORCE_PASSWORD_POLICY = 818;
	public static final int AR_CHAT_CONTEXT_VARIABLES_PROCESS_NAME = 819;

	public static final int AR_EMAIL_MAX_ATTACHMENT_SIZE = 820;
	public static final int AR_EMAIL_MAX_NUMBER_OF_ATTACHMENTS = 821;
	public static final int LIVE_CHAT_CLIENT_POLL = 822;
	public static final int AR_COGNITIVE_MAX_TEST_RECORDS = 823;

	public static final int AR_CLASSIFICATION_SERVICE_PROVIDER = 824;
	public static final int AR_GCP_SERVICE_CREDENTIAL = 825;
	public static final int AR_GCP_PROJECT_ID = 826;
	public static final int AR_COGNITIVE_SEARCH_SERVICE_PROVIDER = 827;

	public static final int AR_SERVER_INFO_JMS_QUEUE_MEMORY_USAGE_LIMIT = 828;
	public static final int AR_SERVER_INFO_UPGRADE_MODE_IN_PROGRESS = 829;
	public static final int AR_SERVER_INFO_UPGRADE_NOTIFICATION_TEXT = 830;
	public static final int AR_SERVER_INFO_ASYNCHRONOUS_MESSAGE_HANDLER_THREAD_POOL_SIZE = 831;
	public static final int AR_SERVER_INFO_ASYNCHRONOUS_MESSAGE_HANDLER_QUEUE_SIZE = 832;
	/**
	 * The ids jump from 832 to 834, and no constant here uses 833.
	 */
	public static final int AR_SERVER_INFO_HTTP_CLIENT_MAX_TOTAL_CONNECTIONS = 834;
	public static final int AR_SERVER_INFO_HTTP_CLIENT_MAX_TOTAL_CONNECTIONS_PER_ROUTE = 835;
	public static final int AR_SERVER_INFO_TRUSTED_WEB_SITES = 836;
	public static final int AR_SERVER_INFO_UPGRADE_THROTTLE_INTERVAL = 837;
	public static final int AR_SERVER_INFO_DISABLE_UPGRADE_DB_TRANSACTION_LOCK = 838;
	public static final int AR_SERVER_INFO_UPGRADE_DB_BACKUP_TIMESTAMP = 839;
	public static final int AR_SERVER_INFO_SUMMARIZATION_SERVICE_ENDPOINT_CONFIGURATION = 840;
	public static final int AR_SERVER_INFO_SUMMARIZATION_SERVICE_TENANT_CONFIGUARATION = 841;
	public static final int AR_SERVER_INFO_GCP_REGION = 842;
	public static final int AR_SERVER_INFO_WHATFIX_DISABLE = 843;
	public static final int AR_SERVER_INFO_TONE_ANALYSIS_SERVICE_PROVIDER = 844;
	public static final int AR_SERVER_INFO_WATSON_TONE_ANALYZER_ENDPOINT = 845;
	public static final int AR_SERVER_INFO_TONE_SCORE_THRESHOLD = 846;
	public static final int AR_SERVER_INFO_TRANSLATION_SERVICE_PROVIDER = 847;
	public static final int AR_SERVER_INFO_MICROSOFT_SERVICE_CREDENTIAL = 848;
	public static final int AR_SERVER_INFO_GCP_TRANSLATION_SERVICE_CREDENTIAL = 849;
	public static final int AR_SERVER_INFO_COGNITIVE_SERVICE_REGION_TENANT_CONFIGURATION = 850;
	public static final int AR_SERVER_INFO_DATA_LOAD_TENANTS = 851;

	public static final int AR_SERVER_INFO_ENABLE_MESSAGE_PERSISTENCE = 852;
	public static final int AR_SERVER_INFO_PERSISTENCE_MESSAGE_RETRY_INTERVAL = 853;
	public static final int AR_SERVER_INFO_IMPORT_APP_VERSION_IN_PLACE = 854;
	public static final int AR_SERVER_INFO_COMPARE_DEFINITION_ON_IMPORT = 855;
	public static final int AR_SERVER_INFO_NPS_SURVEY_BASE_URL = 856;
	public static final int AR_SERVER_INFO_PREFERRED_USER_LOCALE = 857;
	public static final int AR_SERVER_INFO_ERROR_REPORTING_LP = 858;
	public static final int AR_SERVER_INFO_ERROR_REPORTING_DR = 859;
	public static final int AR_SERVER_INFO_TRUST_INSECURE_CONNECTION = 860;
	public static final int AR_SERVER_INFO_PROCESS_DATA_ARCHIVAL_INTERVAL = 861;
	public static final int AR_SERVER_INFO_RLS_IMPLEMENTATION = 862;
	public static final int AR_SERVER_INFO_MAX_FILE_SIZE_FOR_UPLOAD_TO_CHAT_CLIENT = 863;
	public static final int AR_SERVER_INFO_DEBUG_MODE_STARTTIME = 864;
	public static final int AR_SERVER_INFO_DEBUG_MODE_DURATION = 865;

	public static final int AR_SERVER_INFO_CACHE_PROCESS_INFO_ONLY = 866;
	public static final int AR_SERVER_INFO_ELASTIC_SEARCH_ENABLED = 867;
	public static final int AR_SERVER_INFO_ELASTIC_SEARCH_HOSTNAME = 868;
	public static final int AR_SERVER_INFO_ELASTIC_SEARCH_PORT = 869;
	public static final int AR_SERVER_INFO_ELASTIC_SEARCH_USER = 870;
	public static final int AR_SERVER_INFO_ELASTIC_SEARCH_USER_PASSWORD = 871;
	public static final int AR_SERVER_INFO_FTS_TYPE = 872;
	public static final int AR_SERVER_INFO_FLUSH_EXPIRED_USER_SESSIONS_INTERVAL = 873;
	public static final int AR_SERVER_CONTENT_DEFINITION = 874;

	public static final int AR_SERVER_INFO_IFRAME_ALLOWED_SITES = 875;
	public static final int AR_SERVER_INFO_SAT_TOOL_INSTALL_NAMESPACE = 876;
	public static final int AR_SERVER_INFO_SAT_TOOL_HOSTNAME = 877;
	public static final int AR_SERVER_INFO_SAT_TOOL_OAUTH_URL = 878;
	public static final int AR_SERVER_INFO_SAT_TOOL_OAUTH_CLIENT_ID = 879;
	public static final int AR_SERVER_INFO_SAT_TOOL_OAUTH_CLIENT_SECRET = 880;

	public static final int AR_SERVER_INFO_WATSON_MESSAGE_RETRY_COUNT = 881;
	public static final int AR_SERVER_INFO_WATSON_MESSAGE_TIMEOUT = 882;
	public static final int AR_SERVER_INFO_WATSON_SEARCH_RETRY_COUNT = 883;
	public static final int AR_SERVER_INFO_WATSON_SEARCH_TIMEOUT = 884;

	public static final int AR_SERVER_INFO_ENABLE_PROCESS_DATA_CLEANUP = 885;
	public static final int AR_SERVER_INFO_PROCESS_DATA_CLEANUP_FROM = 886;

	public static final int AR_SERVER_INFO_BUNDLE_DEPLOY_CONTROL_MAP = 887;

	public static final int AR_SERVER_INFO_DEFAULT_RX_TRANSACTION_TIMEOUT = 888;
	public static final int AR_SERVER_INFO_PASSWORD_ENCRYPTION_VERSION = 889;
	public static final int AR_SERVER_INFO_RETRIAL_DURATION_TIMEOUT_MAP = 890;

	// Please update AR_MAX_SERVER_INFO_USED if you add any new server-info
	// constant!

	public static final int AR_SERVER_INFO_EXECUTE_WINDOW_CLOSE_UNDISPLAY_ACTIVELINKS = 891;
	public static final int AR_SERVER_INFO_ENABLE_REGEX_USER_SEARCH = 892;
	public static final int AR_SERVER_INFO_USERMESSAGE_RETENTION_DURATION = 893;
	public static final int AR_SERVER_INFO_USERMESSAGE_CLEANUP_FREQUENCY = 894;
	public static final int AR_SERVER_INFO_PROCESS_DATA_CLEANUP_CHUNK_SIZE = 895;
	public static final int AR_SERVER_INFO_RULE_EXCEPTION_LIST = 896;

	// Use PBKDF2 encryption
	public static final int AR_SERVER_INFO_USE_PBKDF2 = 897;

	public static final int AR_SERVER_INFO_FTS_SNAPSHOT_ENABLE = 898;
	public static final int AR_SERVER_INFO_FTS_SNAPSHOT_DELAY = 899;
	public static final int AR_SERVER_INFO_ELASTIC_BULK_INDEXING_SIZE = 900;

	public static final int AR_SERVER_INFO_USE_OLD_GET_LIST_GROUP = 901;
	public static final int AR_SERVER_INFO_ELASTIC_SEARCH_USE_SSL = 902;
	public static final int AR_SERVER_INFO_MIGRATION_MODE = 903;

	public static final int AR_SERVER_INFO_PERMISSIONS_POLICY = 904;
	public static final int AR_SERVER_INFO_SERVER_WEB_PATH = 905;
	public static final int AR_SERVER_INFO_FT_ACCENT_CHARS_ASCII_CONVERT = 906;
	public static final int AR_SERVER_INFO_PERSISTENCE_MESSAGE_PENDING_THRESHOLD_MINUTES = 907;
	public static final int AR_SERVER_INFO_SMART_APP_UPGRADE_IDENTIFIER = 908;

	public static final int AR_CHAT_USER_IDLE_TIMEOUT = 909;

	/**
	 * No constant here uses 910, and the next block starts at 923.
	 */
	public static final int AR_SERVER_INFO_TIMEOUT_QUERIES_FROM_GET_CALLS_ONLY = 911;

	public static final int AR_SERVER_INFO_SAAS_ADMIN_GROUP_LIST = 923;
	public static final int AR_SERVER_INFO_SAAS_ADMIN_LICENSE_LIST = 924;
	public static final int AR_SERVER_INFO_RUN_PROCESS_COMMAND_WHITELIST = 925;
	public static final int AR_SERVER_INFO_AUTO_TIME_TO_UNLOCK = 926;
	public static final int AR_SERVER_INFO_MAX_UNLOCK_ATTEMPTS = 927;
	public static final int AR_SERVER_INFO_JDBC_READ_TIMEOUT = 928;
	public static final int AR_SERVER_INFO_JDBC_WRITE_TIMEOUT = 929;

	/**
	 * The highest server-info id defined here, equal to AR_SERVER_INFO_JDBC_WRITE_TIMEOUT (929).
	 * The ids are not contiguous (833, 910 and 912 to 922 are unused), so this is an upper
	 * bound for range checks, not a count of entries.
	 */
	public static final int AR_MAX_SERVER_INFO_USED = 929;

	/**
	 * The two dev-mode values are the distinct bits 1 and 2.
	 */
	public static final int AR_DEV_MODE_BASE_OK = 1;
	public static final int AR_DEV_MODE_OVERLAY_OK = 2;

	/**
	 * Zero means no debug category. Every other value is a single bit meant to be ORed into one
	 * mask; for example SQL | FILTER | API = 1 + 2 + 16 = 19.
	 */
	public static final int AR_DEBUG_SERVER_NONE = 0;
	public static final int AR_DEBUG_SERVER_SQL = 1;
	public static final int AR_DEBUG_SERVER_FILTER = 2;
	public static final int AR_DEBUG_SERVER_USER = 4;
	public static final int AR_DEBUG_SERVER_ESCALATION = 8;
	public static final int AR_DEBUG_SERVER_API = 16;
	public static final int AR_DEBUG_THREAD = 32;
	public static final int AR_DEBUG_SERVER_ALERT = 64;
	public static final int AR_DEBUG_SERVER_ARFORK = 128;
	public static final int AR_DEBUG_SERVER_SERVGROUP = 256;
	public static final int AR_DEBUG_SERVER_FTINDEXER = 512;
	public static final int AR_DEBUG_SERVER_ARCHIVE = 1024;
	/**
	 * 0x100000 is 1048576, which lies between CHECKDB (524288) and SERVICE (2097152). The bits
	 * 2048 to 16384 are not used by any debug flag here.
	 */
	public static final int AR_DEBUG_SERVER_PROCESS = 0x100000;
	public static final int AR_DEBUG_SERVER_DISTRIB = 32768;
	public static final int AR_DEBUG_SERVER_APPROVAL = 65536;
	public static final int AR_DEBUG_SERVER_PLUGIN = 131072;
	public static final int AR_DEBUG_SERVER_EXTLOG = 262144;
	public static final int AR_DEBUG_SERVER_CHECKDB = 524288;
	public static final int AR_DEBUG_SERVER_SERVICE = 2097152;
	@Deprecated
	public static final int AR_DEBUG_SERVER_ARSIGNALD = 0x100000;

	// The following definitions are valid bitmask values

	public static final int AR_LOG_TO_FORM_NONE = 0; // no logging
	public static final int AR_LOG_TO_FORM_SQL = 1; // log SQL statements
	public static final int AR_LOG_TO_FORM_FILTER = 2; // log details of filter processing
	public static final int AR_LOG_TO_FORM_USER = 4; // note user activity  (login and logoff)
	public static final int AR_LOG_TO_FORM_ESCALATION = 8; // log escalation processing
	public static final int AR_LOG_TO_FORM_API = 16; // log all API calls
	// arserver log time for each thread
	public static final int AR_LOG_TO_FORM_THREAD = 32;
	public static final int AR_LOG_TO_FORM_ALERT = 64; // log alert/notify processing
	public static final int AR_LOG_TO_FORM_SERVGROUP = 256;
	public static final int AR_LOG_TO_FORM_FTINDEXER = 512;
	public static final int AR_LOG_TO_FORM_ARCHIVE = 1024;
	/**
	 * Each log-to-form flag has the same value as its AR_DEBUG_SERVER_* counterpart, so one bit
	 * names the same category in both masks; 0x100000 here matches AR_DEBUG_SERVER_PROCESS. No
	 * log-to-form flag uses 128.
	 */
	public static final int AR_LOG_TO_FORM_PROCESS = 0x100000;
	public static final int AR_LOG_TO_FORM_SERVICE = 2097152; // log service events

	// restriction criteria for which root entries are logged

	public static final int AR_LOG_RESTRICT_USER = 1;
	/**
	 * Restriction flags are bits 1, 2, 8 and 16, with 4 unused, so USER together with RPC_QUEUE
	 * gives 1 + 8 = 9.
	 */
	public static final int AR_LOG_RESTRICT_CLIENT_TYPE = 2;
	public static final int AR_LOG_RESTRICT_RPC_QUEUE = 8;
	public static final int AR_LOG_RESTRICT_PROCESS_NAME = 16;

	// Submitter modes
	public static final int AR_SUBMITTER_MODE_LOCKED = 1;
	/**
	 * Submitter modes start at 1, and 0 is not a defined mode.
	 */
	public static final int AR_SUBMITTER_MODE_CHANGEABLE = 2;

	/*
	 * These defines are used to determine whether the user allows the server to
	 * maintain persistent saved login privileges
	 */

	/* user option depends on SaveLogin field */
	public static final int AR_SAVE_LOGIN_USER_OPTION = 0;

	/* always allow admins to save login */
	public static final int AR_SAVE_LOGIN_ADMIN_SAVE = 1;

	/* never allow admins to save login */
	public static final int AR_SAVE_LOGIN_ADMIN_NO_SAVE = 2;

	/*
	 * These defines are used to determine whether short info messages, notes, and
	 * warnings should be sent as message events.
	 */

	/* notes and warnings only */
	public static final int AR_SYS_MSG_DISP_NOTE_AND_WARN = 0;

	/* non-zero msgType, also for short & long events */
	public static final int AR_SYS_MSG_DISP_ALL = 1;

	/* non-zero msgType, not for short or long */
	public static final int AR_SYS_MSG_DISP_NONE = 2;

	/**
	 * Zero means case sensitive and 1 means not, so this value can't be read as a boolean "is
	 * sensitive" flag. -1 marks that the sensitivity is not known.
	 */
	public static final int AR_CASE_SENSITIVE_UNKNOWN = -1;
	public static final int AR_CASE_SENSITIVE_YES = 0;
	public static final int AR_CASE_SENSITIVE_NO = 1;

	/*
	 * These defines are used to determine the server used as the default for
	 * searching Currency and Time fields
	 */

	/* First server from user's list or default changes during session by user. */
	public static final int AR_PREF_SERVER_USER_OPTION = 1;

	/* User's default server for searching Currency and Time fields */
	public static final int AR_PREF_SERVER_USE_THIS_SERVER = 2;

	/* NOT this server */
	public static final int AR_PREF_SERVER_USE_NOT_THIS_SERVER = 3;

	/*
	 * These defines are used for the data type values for decoding the entries in
	 * the statistics data structure
	 */

	public static final int AR_SERVER_STAT_START_TIME = 1;
	public static final int AR_SERVER_STAT_BAD_PASSWORD = 2;
	public static final int AR_SERVER_STAT_NO_WRITE_TOKEN = 3;
	public static final int AR_SERVER_STAT_NO_FULL_TOKEN = 4;
	public static final int AR_SERVER_STAT_CURRENT_USERS = 5;
	public static final int AR_SERVER_STAT_WRITE_FIXED = 6;
	public static final int AR_SERVER_STAT_WRITE_FLOATING = 7;
	public static final int AR_SERVER_STAT_WRITE_READ = 8;
	public static final int AR_SERVER_STAT_FULL_FIXED = 9;
	public static final int AR_SERVER_STAT_FULL_FLOATING = 10;
	public static final int AR_SERVER_STAT_FULL_NONE = 11;
	public static final int AR_SERVER_STAT_API_REQUESTS = 12;
	public static final int AR_SERVER_STAT_API_TIME = 13;
	public static final int AR_SERVER_STAT_ENTRY_TIME = 14;
	public static final int AR_SERVER_STAT_ENTRY_COUNT = 0;
	public static final int AR_SERVER_STAT_RESTRUCT_TIME = 15;
	public static final int AR_SERVER_STAT_OTHER_TIME = 16;
	public static final int AR_SERVER_STAT_CACHE_TIME = 17;
	public static final int AR_SERVER_STAT_GET_E_COUNT = 18;
	public static final int AR_SERVER_STAT_GET_E_TIME = 19;
	public static final int AR_SERVER_STAT_SET_E_COUNT = 20;
	public static final int AR_SERVER_STAT_SET_E_TIME = 21;
	public static final int AR_SERVER_STAT_CREATE_E_COUNT = 22;
	public static final int AR_SERVER_STAT_CREATE_E_TIME = 23;
	public static final int AR_SERVER_STAT_DELETE_E_COUNT = 24;
	public static final int AR_SERVER_STAT_DELETE_E_TIME = 25;
	public static final int AR_SERVER_STAT_MERGE_E_COUNT = 26;
	public static final int AR_SERVER_STAT_MERGE_E_TIME = 27;
	public static final int AR_SERVER_STAT_GETLIST_E_COUNT = 28;
	public static final int AR_SERVER_STAT_GETLIST_E_TIME = 29;
	public static final int AR_SERVER_STAT_E_STATS_COUNT = 30;
	public static final int AR_SERVER_STAT_E_STATS_TIME = 31;
	public static final int AR_SERVER_STAT_FILTER_PASSED = 32;
	public static final int AR_SERVER_STAT_FILTER_FAILED = 33;
	public static final int AR_SERVER_STAT_FILTER_DISABLE = 34;
	public static final int AR_SERVER_STAT_FILTER_NOTIFY = 35;
	public static final int AR_SERVER_STAT_FILTER_MESSAGE = 36;
	public static final int AR_SERVER_STAT_FILTER_LOG = 37;
	public static final int AR_SERVER_STAT_FILTER_FIELDS = 38;
	public static final int AR_SERVER_STAT_FILTER_PROCESS = 39;
	public static final int AR_SERVER_STAT_FILTER_TIME = 40;
	public static final int AR_SERVER_STAT_ESCL_PASSED = 41;
	public static final int AR_SERVER_STAT_ESCL_FAILED = 42;
	public static final int AR_SERVER_STAT_ESCL_DISABLE = 43;
	public static final int AR_SERVER_STAT_ESCL_NOTIFY = 44;
	public static final int AR_SERVER_STAT_ESCL_LOG = 45;
	public static final int AR_SERVER_STAT_ESCL_FIELDS = 46;
	public static final int AR_SERVER_STAT_ESCL_PROCESS = 47;
	public static final int AR_SERVER_STAT_ESCL_TIME = 48;
	public static final int AR_SERVER_STAT_TIMES_BLOCKED = 49;
	public static final int AR_SERVER_STAT_NUMBER_BLOCKED = 50;
	public static final int AR_SERVER_STAT_CPU = 51;
	public static final int AR_SERVER_STAT_SQL_DB_COUNT = 52;
	public static final int AR_SERVER_STAT_SQL_DB_TIME = 53;
	public static final int AR_SERVER_STAT_FTS_SRCH_COUNT = 54;
	public static final int AR_SERVER_STAT_FTS_SRCH_TIME = 55;
	public static final int AR_SERVER_STAT_SINCE_START = 56;
	public static final int AR_SERVER_STAT_IDLE_TIME = 57;
	public static final int AR_SERVER_STAT_NET_RESP_TIME = 58;
	public static final int AR_SERVER_STAT_FILTER_FIELDP = 59;
	public static final int AR_SERVER_STAT_ESCL_FIELDP = 60;
	public static final int AR_SERVER_STAT_FILTER_SQL = 61;
	public static final int AR_SERVER_STAT_ESCL_SQL = 62;
	public static final int AR_SERVER_STAT_NUM_THREADS = 63;
	public static final int AR_SERVER_STAT_FILTER_GOTO_ACTION = 64;
	public static final int AR_SERVER_STAT_FILTER_CALL_GUIDE = 65;
	public static final int AR_SERVER_STAT_FILTER_EXIT_GUIDE = 66;
	public static final int AR_SERVER_STAT_FILTER_GOTO_GUIDE_LB = 67;
	public static final int AR_SERVER_STAT_FILTER_FIELDS_SQL = 68;
	public static final int AR_SERVER_STAT_FILTER_FIELDS_PROCESS = 69;
	public static final int AR_SERVER_STAT_FILTER_FIELDS_FLTAPI = 70;
	public static final int AR_SERVER_STAT_ESCL_FIELDS_SQL = 71;
	public static final int AR_SERVER_STAT_ESCL_FIELDS_PROCESS = 72;
	public static final int AR_SERVER_STAT_ESCL_FIELDS_FLTAPI = 73;
	public static final int AR_SERVER_STAT_WRITE_RESTRICTED_READ = 74;
	public static final int AR_SERVER_STAT_NUM_CACHES = 75;
	public static final int AR_SERVER_STAT_MAX_CACHES = 76;

	/**
	 * Matches AR_SERVER_STAT_MAX_CACHES (76), the highest statistic id in the list.
	 */
	public static final int AR_MAX_SERVER_STAT_USED = 76; // update if you change the last entry

	/*
	 * These defines are used for the data type values for decoding the entries in
	 * the fulltext information data structure
	 */

	public static final int AR_FULLTEXTINFO_COLLECTION_DIR = 1;
	public static final int AR_FULLTEXTINFO_STOPWORD = 2;
	public static final int AR_FULLTEXTINFO_REINDEX = 3;
	public static final int AR_FULLTEXTINFO_CASE_SENSITIVE_SRCH = 4;
	public static final int AR_FULLTEXTINFO_STATE = 5;
	public static final int AR_FULLTEXTINFO_FTS_MATCH_OP = 6;

	public static final int AR_FULLTEXTINFO_HOMEDIR = 7;
	public static final int AR_FULLTEXTINFO_DEBUG = 8;
	public static final int AR_FULLTEXTINFO_TEMP_DIR = 9;
	public static final int AR_FULLTEXTINFO_INDEX_COMMIT_INTERVAL = 10;
	public static final int AR_FULLTEXTINFO_INDEX_SCHEDULER_INTERVAL = 11;
	public static final int AR_FULLTEXTINFO_NUM_INDEXER_THREADS = 12;

	/**
	 * The fulltext-info ids run without gaps from 1 (COLLECTION_DIR) to 12 (NUM_INDEXER_THREADS),
	 * and this bound must match the last of them.
	 */
	public static final int AR_MAX_FULLTEXT_INFO_USED = 12; // update if you change the last entry

	/*
	 * Setting of the AR_FULLTEXTINFO_REINDEX value: a request to reindex the
	 * specified field.
	 */
	public static final int AR_FULLTEXT_REINDEX = 1;

	/*
	 * Settings of the AR_FULLTEXTINFO_CASE_SENSITIVE_SRCH value: whether full
	 * text searching is case sensitive or not.
	 */
	public static final int AR_CASE_SENSITIVE_SEARCH = 0;
	/**
	 * Only 1 makes fulltext search ignore case. 0, the value above it, keeps the search case
	 * sensitive, in the same order as AR_CASE_SENSITIVE_YES and AR_CASE_SENSITIVE_NO.
	 */
	public static final int AR_CASE_INSENSITIVE_SEARCH = 1;

	/*
	 * Settings of the AR_FULLTEXTINFO_STATE value: turns fulltext searching
	 * on/off on a field by field basis.
	 */
	public static final int AR_FULLTEXT_STATE_OFF = 0;
	public static final int AR_FULLTEXT_STATE_ON = 1;

	/*
	 * Settings of the AR_FULLTEXTINFO_FTS_MATCH_OP value: wildcard handling
	 * applied to fulltext match operands.
	 */
	public static final int AR_FULLTEXT_FTS_MATCH_FORCE_L_T_WILD = 0;
	public static final int AR_FULLTEXT_FTS_MATCH_FORCE_T_WILD = 1;


    /**
     * Values 0 and 1 are not defined in this group, which starts at 2.
     */
    public final static int AR_FULLTEXT_FTS_MATCH_IGNORE_L_WILD   = 2;
    public final static int AR_FULLTEXT_FTS_MATCH_REMOVE_WILD     = 3;
    public final static int AR_FULLTEXT_FTS_MATCH_UNCHANGED       = 4;

    /*
     * AR_FULL_TEXT_FORM_REINDEX_SEPARATOR, the full text section separator
     * (form feed).
     */

    public static final char   AR_FULL_TEXT_FORM_REINDEX_SEPARATOR = 12;

    public final static int AR_HOUR_A_DAY                      = 24;
    /**
     * AR_TIMEMARK_ALL and AR_TIMEMARK_NOTFOUND share -1, so a stored -1 does not say which one was
     * meant.
     */
    public final static int AR_TIMEMARK_ALL                    = -1;
    public final static int AR_TIMEMARK_NOTFOUND               = -1;
    public final static int AR_TIMEMARK_END_OF_MONTH           = 31;

    public final static int AR_ESCALATION_TYPE_INTERVAL        = 1;
    public final static int AR_ESCALATION_TYPE_TIMEMARK        = 2;

    public final static int AR_LONGVALUE_TYPE_HELPTEXT         = 1;
    public final static int AR_LONGVALUE_TYPE_CHANGEDIARY      = 2;

    /**
     * 2047 is 2048 - 1, the largest value that fits in 11 bits.
     */
    public static final int AR_MAX_TABLENAME_SIZE            = 2047;

    /*
     * Type of field.
     */
    public static final int AR_FIELD_NONE                    = 0;
    public static final int AR_FIELD_REGULAR                 = 1;
    public static final int AR_FIELD_JOIN                    = 2;
    public static final int AR_FIELD_VIEW                    = 3;
    public static final int AR_FIELD_VENDOR                  = 4;
    public static final int AR_FIELD_INHERITANCE             = 5;

    /*
     * Mode of deleting fields
     */
    public final static int AR_FIELD_CLEAN_DELETE  = 0;
    public final static int AR_FIELD_DATA_DELETE   = 1;
    public final static int AR_FIELD_FORCE_DELETE  = 2;

    public final static int AR_FIELD_MAPPING_PRIMARY    = 0;
    public final static int AR_FIELD_MAPPING_SECONDARY  = 1;

    /*
     * Schema types
     */
    public final static int AR_SCHEMA_NONE          = 0;
    /**
     * Schema type codes differ from field type and list schema codes for the same kind. Vendor is
     * 5 here, 4 as a field type and 8 as a list schema type, and dialog is 4 here but 6 as a list
     * type. One group's value cannot stand in for another's.
     */
    public final static int AR_SCHEMA_REGULAR       = 1;
    public final static int AR_SCHEMA_JOIN          = 2;
    public final static int AR_SCHEMA_VIEW          = 3;
    public final static int AR_SCHEMA_DIALOG        = 4;
    public final static int AR_SCHEMA_VENDOR        = 5;
    public final static int AR_SCHEMA_PLACEHOLDER   = 6;
    /**
     * Tracks AR_SCHEMA_PLACEHOLDER, so schema types run from 0 to 6. A type added after the
     * placeholder must also move this bound.
     */
    public final static int AR_SCHEMA_MAX_SCHEMA_TYPE = AR_SCHEMA_PLACEHOLDER;

    public final static int AR_DOCUMENT_TYPE_DEFAULT = 0;
    public final static int AR_DOCUMENT_TYPE_WEBHOOK = 1;

    /*
     * List schema types
     */
    public final static int AR_LIST_SCHEMA_ALL               = 0;
    public final static int AR_LIST_SCHEMA_REGULAR           = 1;
    public final static int AR_LIST_SCHEMA_JOIN              = 2;
    public final static int AR_LIST_SCHEMA_VIEW              = 3;
    public final static int AR_LIST_SCHEMA_UPLINK            = 4;
    public final static int AR_LIST_SCHEMA_DOWNLINK          = 5;
    public final static int AR_LIST_SCHEMA_DIALOG            = 6;
    public final static int AR_LIST_SCHEMA_ALL_WITH_DATA     = 7;
    public final static int AR_LIST_SCHEMA_VENDOR            = 8;
    public final static int AR_LIST_SCHEMA_ALLOWED_IN_MFSEARCH = 9;
    public final static int AR_LIST_SCHEMA_FTS_SCAN_TIME     = 10;
    public final static int AR_LIST_SCHEMA_ARCHIVE_DOWNLINK  = 11;

    /*
     * Field inheritance related constants
     */
    public final static int AR_FIELD_INHERITANCE_LIST_SCHEMA_SOURCE     = 12;
    public final static int AR_FIELD_INHERITANCE_LIST_SCHEMA_INHERITOR  = 13;

    public final static int AR_INHERITABLE_SCHEMAS                      = 14;

    public final static String AR_ASSOCIATION_TO_FOLLOW_TYPE_ARCHIVE      = "archive";
    public final static String AR_ASSOCIATION_TO_FOLLOW_TYPE_ROWSECURITY  = "rowSecurity";

    /*
     * Miscellaneous schema related flags
     */
    public final static int AR_HIDDEN_INCREMENT    = 1024;
    /**
     * 1024 and 2048 are single bits (1 << 10 and 1 << 11) and clear of every value below 1024.
     * ORed onto a smaller code they can be tested with a mask. For example, 5 | 1024 = 1029, and
     * 1029 & 1024 is nonzero.
     */
    public final static int AR_JOIN_LEVEL_ORDER    = 2048;

    /*
     * Field display property
     */
    public final static int AR_ATTRIB_NONE       = 0;
    /**
     * Same value as AR_ATTRIB_NONE, so the two cannot be told apart once stored.
     */
    public final static int AR_ATTRIB_VISIBLE    = 0;
    public final static int AR_ATTRIB_HIDDEN     = 1;

    /*
     * Join option
     */
    public final static int AR_JOIN_OPTION_NONE  = 0;
    public final static int AR_JOIN_OPTION_OUTER = 1;

    /*
     * Join SetOption
     */
    public final static int AR_JOIN_SETOPTION_NONE  = 0;
    public final static int AR_JOIN_SETOPTION_REF   = 1;
    /**
     * 1024 is bit 10, separate from AR_JOIN_SETOPTION_REF (1), so the two together give 1025.
     */
    public final static int ARI_WF_SETOPTION_OW     = 1024;

    /*
     * Join DeleteOption
     */
    public final static int AR_JOIN_DELOPTION_NONE  = 0;
    public final static int AR_JOIN_DELOPTION_FORCE = 1;

    /**
     * 2 uses a different bit from AR_JOIN_DELOPTION_FORCE (1), so the two ORed give 3.
     */
    public final static int AR_DELOPTION_NO_WORKFLOW = 2;

    public final static int AR_DEFAULT_DELETE_OPTION = 0;
    public final static int AR_FORCE_DELETE_OPTION   = 1;

    public final static int AR_SCHEMA_SET_NONE = 0;
    public final static int AR_SCHEMA_SET_DELETE_FIELDS_WITH_MAPPING = 1;
    public final static int AR_SCHEMA_SET_DELETE_CONFLICTING_FIELDS  = 2;

    public final static int AR_SUPPORT_FILE_NONE               = 0;
    public final static int AR_SUPPORT_FILE_EXTERNAL_REPORT    = 1;

    /*
     * Field display option property
     */
    public final static int AR_DISPLAY_TYPE_NONE        = 0;
    public final static int AR_DISPLAY_TYPE_TEXT        = 1;
    public final static int AR_DISPLAY_TYPE_NUMTEXT     = 2;
    /**
     * Value 3 is not assigned in this list.
     */
    public final static int AR_DISPLAY_TYPE_CHECKBOX    = 4;
    public final static int AR_DISPLAY_TYPE_CHOICE      = 5;
    public final static int AR_DISPLAY_TYPE_BUTTON      = 6;
    public final static int AR_DISPLAY_TYPE_TRIM        = 7;

    public final static int AR_DISPLAY_OPT_VISIBLE      = 1;
    public final static int AR_DISPLAY_OPT_HIDDEN       = 2;

    public final static int AR_DISPLAY_LABEL_LEFT       = 1;
    public final static int AR_DISPLAY_LABEL_TOP        = 2;

    /*
     * Container types.
     */
    public final static int ARCON_ALL              = 0;
    public final static int ARCON_GUIDE            = 1;
    public final static int ARCON_APP              = 2;
    public final static int ARCON_PACK             = 3;
    public final static int ARCON_FILTER_GUIDE     = 4;
    public final static int ARCON_WEBSERVICE       = 5;
    /**
     * 0xFFFF is 65535, the top of the container type range.
     */
    public final static int ARCON_LAST_RESERVED    = 0xFFFF;

    /*
     * Reference types for server objects.
     */
    public final static int ARREF_NONE             = 0;
    public final static int ARREF_ALL              = 1;
    public final static int ARREF_SCHEMA           = 2;
    public final static int ARREF_FILTER           = 3;
    public final static int ARREF_ESCALATION       = 4;
    public final static int ARREF_ACTLINK          = 5;
    public final static int ARREF_CONTAINER        = 6;
    public final static int ARREF_CHAR_MENU        = 7;
    public final static int ARREF_IMAGE            = 8;
    public final static int ARREF_TASK             = 9;
    /**
     * Server object reference types stay at or below 0x7FFF (32767), and application artifact
     * types start at 0x8000 (32768). A type code can therefore be classed by comparing it with
     * this bound.
     */
    public final static int ARREF_LAST_SERVER_OBJ  = 0x7FFF;

    /*
     *  Reference type for application specific artifacts.
     */
    public final static int  ARREF_ICON                                  = 0x8000;
    public final static int  ARREF_SMALL_ICON                            = 0x8001;
    public final static int  ARREF_MAXIMIZE_FORMS                        = 0x8002;
    public final static int  ARREF_APPLICATION_FORMS                     = 0x8003;
    public final static int  ARREF_ABOUT_BOX_IMAGE                       = 0x8004;
    public final static int  ARREF_ABOUT_BOX_FORM                        = 0x8005;
    public final static int  ARREF_NULL_STRING                           = 0x8006;
    public final static int  ARREF_APPLICATION_HELP_EXT                  = 0x8007;
    public final static int  ARREF_APPLICATION_HELP_FILE                 = 0x8008;
    public final static int  ARREF_APPLICATION_PRIMARY_FORM              = 0x8009;
    public final static int  ARREF_APPLICATION_FORM_VUI                  = 0x800a;
    public final static int  ARREF_APPLICATION_DISABLE_BEGIN_TASK        = 0x800b;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT            = 0x800c;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE           = 0x800d;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME            = 0x800e;
    public final static int  ARREF_PACKINGLIST_GUIDE                     = 0x800f;
    public final static int  ARREF_PACKINGLIST_APP                       = 0x8010;
    public final static int  ARREF_PACKINGLIST_PACK                      = 0x8011;
    public final static int  ARREF_GROUP_DATA                            = 0x8012;
    public final static int  ARREF_DISTMAPPING_DATA                      = 0x8013;
    public final static int  ARREF_APPLICATION_HAS_EXT_HELP              = 0x8014;
    public final static int  ARREF_APPLICATION_SUPPORT_FILES             = 0x8015;
    public final static int  ARREF_ACTIVELINK_GUIDE_HAS_QUERY_LIST_LOOP  = 0x8016;
    public final static int  ARREF_ACTIVELINK_GUIDE_QUERY_LIST_LOOP_FIELD= 0x8017;
    public final static int  ARREF_PACKINGLIST_DSOPOOL                   = 0x8018;
    public final static int  ARREF_PACKINGLIST_FILTER_GUIDE              = 0x8019;
    public final static int  ARREF_FLASH_BOARD_DEF                       = 0x801a;
    public final static int  ARREF_FLASH_DATA_SOURCE_DEF                 = 0x801b;
    public final static int  ARREF_FLASH_VARIABLE_DEF                    = 0x801c;
    public final static int  ARREF_WS_PROPERTIES                         = 0x801d;
    public final static int  ARREF_WS_OPERATION                          = 0x801e;
    public final static int  ARREF_WS_ARXML_MAPPING                      = 0x801f;
    public final static int  ARREF_WS_WSDL                               = 0x8020;
    public final static int  ARREF_PACKINGLIST_WEBSERVICE                = 0x8021;
    public final static int  ARREF_WS_PUBLISHING_LOC                     = 0x8022;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME2           = 0x8023;
    public final static int  ARREF_APPLICATION_HELP_EXT2                 = 0x8024;
    public final static int  ARREF_APPLICATION_HELP_FILE2                = 0x8025;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT2           = 0x8026;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE2          = 0x8027;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME3           = 0x8028;
    public final static int  ARREF_APPLICATION_HELP_EXT3                 = 0x8029;
    public final static int  ARREF_APPLICATION_HELP_FILE3                = 0x802a;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT3           = 0x802b;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE3          = 0x802c;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME4           = 0x802d;
    public final static int  ARREF_APPLICATION_HELP_EXT4                 = 0x802e;
    public final static int  ARREF_APPLICATION_HELP_FILE4                = 0x802f;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT4           = 0x8030;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE4          = 0x8031;
    public final static int  ARREF_APPLICATION_HELP_FILE_NAME5           = 0x8032;
    public final static int  ARREF_APPLICATION_HELP_EXT5                 = 0x8033;
    public final static int  ARREF_APPLICATION_HELP_FILE5                = 0x8034;
    public final static int  ARREF_APPLICATION_HELP_INDEX_EXT5           = 0x8035;
    public final static int  ARREF_APPLICATION_HELP_INDEX_FILE5          = 0x8036;
    public final static int  ARREF_APPLICATION_HELP_LABEL                = 0x8037;
    public final static int  ARREF_APPLICATION_HELP_LABEL2               = 0x8038;
    public final static int  ARREF_APPLICATION_HELP_LABEL3               = 0x8039;
    public final static int  ARREF_APPLICATION_HELP_LABEL4               = 0x803a;
    public final static int  ARREF_APPLICATION_HELP_LABEL5               = 0x803b;
    public final static int  ARREF_WS_XML_SCHEMA_LOC                     = 0x803c;
    public final static int  ARREF_ENTRYPOINT_ORDER                      = 0x803d;
    public final static int  ARREF_ENTRYPOINT_START_ACTLINK              = 0x803e;
    public final static int  ARREF_APP_AUTOLAYOUT_SS                     = 0x803f;
    public final static int  ARREF_APP_FORMACTION_FIELDS                 = 0x8040;
    public final static int  ARREF_ENCAPSULATED_APP_DATA                 = 0x8041;
    public final static int  ARREF_APP_DEFAULT_OBJ_PERMS                 = 0x8043;
    public final static int  ARREF_APP_ADD_FORMACTION_FIELDS             = 0x8044;
    public final static int  ARREF_APP_TABLE_FIXED_HEADER                = 0x8045;
    /**
     * Alias of ARREF_APP_TABLE_FIXED_HEADER, so both names carry 0x8045. A switch cannot list both
     * as cases, since Java rejects duplicate case labels.
     */
    public final static int  ARREF_APP_FORMACTION_RESULTS_LIST_FIXED_HEADER = ARREF_APP_TABLE_FIXED_HEADER;
    public final static int  ARREF_APP_FORMACTION_PAGE_PROPERTIES        = 0x8046;
    public final static int  ARREF_APP_OBJECT_VERSION                    = 0x8047;
    public final static int  ARREF_APP_PACKING_LISTS                     = 0x8048;
    public final static int  ARREF_APP_DATA_MERGE_IMP_QUAL               = 0x8049;
    public final static int  ARREF_APP_DATA_MERGE_IMP_OPTION             = 0x804a;
    /**
     * Upper bound of the reference type space, so application artifact codes run from 0x8000 to
     * 0xffff (65535). Code 0x8042 is not assigned in this list.
     */
    public final static int  ARREF_LAST_RESERVED                         = 0xffff;

    public final static int ARREF_DATA_ARSREF            = 0;
    public final static int ARREF_DATA_EXTREF            = 1;

    /*
     * Container owner type.
     */
    public final static int ARCONOWNER_NONE              = 0;
    public final static int ARCONOWNER_ALL               = 1;
    public final static int ARCONOWNER_SCHEMA            = 2;

    /** Max length of a container label            */
    public final static int ARMAX_CON_LABEL_LEN = 255;

    /** Max length of a container description       */
    public final static int ARMAX_CON_DESCRIPTION_LEN = 2000;

    public static final int AR_SIGNAL_CONFIG_CHANGED         = 1;
    public static final int AR_SIGNAL_GROUP_CACHE_CHANGED    = 2;
    public static final int AR_SIGNAL_LICENSE_CHANGED        = 3;
    public static final int AR_SIGNAL_ALERT_USER_CHANGED     = 4;
    public static final int AR_SIGNAL_DSO_SIGNAL             = 5;
    public static final int AR_SIGNAL_USER_CACHE_CHANGED     = 6;
    public static final int AR_SIGNAL_APPLICATION_SIGNAL     = 7;
    public static final int AR_SIGNAL_ARCHIVE_CHANGED        = 8;
    public static final int AR_SIGNAL_ESCALATION_CHANGED     = 9;
    public static final int AR_SIGNAL_RECACHE                = 10;
    public static final int AR_SIGNAL_COMPUTED_GROUP_CHANGED = 11;
    public static final int AR_SIGNAL_DYNAMIC_PERM_CHANGED   = 12;
    public static final int AR_SIGNAL_FULL_TEXT_PENDING      = 13;

    /* Values to distinguish between writing filter messages either
     * to a file, or passing them back as a status list
     */
    public static final int AR_WRITE_TO_FILE        = 1;
    public static final int AR_WRITE_TO_STATUS_LIST = 2;

    /* Workflow connection types */
    public static final int AR_WORKFLOW_CONN_NONE         = 0;
    public static final int AR_WORKFLOW_CONN_SCHEMA_LIST  = 1;

    /* Qualifier contexts */
    public static final int AR_QUALCONTEXT_DEFAULT        = 0;
    /**
     * Values 1 to 4 match AR_CONTEXT_ACTIVE_LINK through AR_CONTEXT_MENU_DEFS below.
     */
    public final static int AR_QUALCONTEXT_ACTIVE_LINK    = 1;
    public final static int AR_QUALCONTEXT_FILTER         = 2;
    public final static int AR_QUALCONTEXT_ESCALATION     = 3;
    public final static int AR_QUALCONTEXT_MENU_DEFS      = 4;

    public final static int AR_CONTEXT_ACTIVE_LINK              = 1;
    public final static int AR_CONTEXT_FILTER                   = 2;
    public final static int AR_CONTEXT_ESCALATION               = 3;
    public final static int AR_CONTEXT_MENU_DEFS                = 4;
    /**
     * These set-fields and time contexts are not in declaration order: filter is 13, active link
     * 14, and the escalation ones 21 and 29.
     */
    public final static int AR_CONTEXT_ACTIVE_LINK_SETFIELDS    = 14;
    public final static int AR_CONTEXT_FILTER_SETFIELDS         = 13;
    public final static int AR_CONTEXT_ESCALATION_SETFIELDS     = 21;
    public final static int AR_CONTEXT_ESCALATION_TIME          = 29;

    public static final int AR_SESS_CHUNK_RESPONSE_SIZE         = 1;
    public static final int AR_SESS_TIMEOUT_NORMAL              = 2;
    public static final int AR_SESS_TIMEOUT_LONG                = 3;
    public static final int AR_SESS_TIMEOUT_XLONG               = 4;
    public static final int AR_SESS_LOCK_TO_SOCKET_NUMBER       = 5;
    public static final int AR_SESS_POOLED                      = 6;
    public static final int AR_SESS_CLIENT_TYPE                 = 7;
    public static final int AR_SESS_VUI_TYPE                    = 8;
    public static final int AR_SESS_OVERRIDE_PREV_IP            = 9;
    public static final int AR_SESS_API_CMD_LOG                 = 10;
    public static final int AR_SESS_API_RES_LOG                 = 11;
    public static final int AR_SESS_CONTROL_PROP_DESIGN_OVERLAYGROUP      = 12;
    public static final int AR_SESS_CONTROL_PROP_API_OVERLAYGROUP         = 13;

    public static final int AR_GOTO_FIELD_XREF              = 1;
    public static final int AR_GOTO_ABSOLUTE_ORDER          = 2;
    public static final int AR_GOTO_OFFSET_FORWARD          = 3;
    public static final int AR_GOTO_OFFSET_BACKWARD         = 4;

    public final static int AR_CORE_ENTRY_ID             = 1;
    public final static int AR_CORE_SUBMITTER            = 2;
    public final static int AR_CORE_CREATE_DATE          = 3;
    public final static int AR_CORE_ASSIGNED_TO          = 4;
    public final static int AR_CORE_LAST_MODIFIED_BY     = 5;
    public final static int AR_CORE_MODIFIED_DATE        = 6;
    public final static int AR_CORE_STATUS               = 7;
    public final static int AR_CORE_SHORT_DESCRIPTION    = 8;
    public final static int AR_CORE_STATUS_HISTORY       = 15;
    /**
     * A count, not an ID. It is set on its own, so adding or removing an AR_CORE_ constant does
     * not change it.
     */
    public final static int AR_NUM_CORE_FIELDS           = 11;
    /**
     * The AR_CORE_ IDs here (1 to 8, 15 and 16) all lie at or below 99, while AR_CORE_RECORD_ID
     * (379) lies above it.
     */
    public final static int AR_MAX_CORE_FIELD_ID         = 99;

    public final static int AR_CORE_NOTIFIER_LISTENING   = 16;

    public final static int AR_CORE_RECORD_ID = 379;

    /**
     * Declared long although 536870911 (2^29 - 1) fits in an int. Comparisons with an int ID
     * promote to long, and storing it into an int needs a cast. From 450000151 to 536870911 the
     * range holds 86870761 values if both ends count.
     */
    public final static long  AR_MAX_RESERVED_FIELD_ID   = 536870911L;
    public final static int   AR_MIN_RESERVED_FIELD_ID   = 450000151;

    /**
     * 99, 98 and 97 fall inside the core ID range that ends at AR_MAX_CORE_FIELD_ID, and 99 equals
     * that maximum.
     */
    public static final int AR_RESERV_WEIGHT             = 99;
    public static final int AR_LIKE_ID                   = 98;
    public static final int AR_SET_DEFAULTS_ID           = 97;
    public final static int AR_RESERV_USER_NAME          = 101;
    public final static int AR_RESERV_PASSWORD           = 102;
    public final static int AR_RESERV_EMAIL              = 103;
    public final static int AR_RESERV_GROUP_LIST         = 104;
    public final static int AR_RESERV_GROUP_NAME         = 105;
    public final static int AR_RESERV_GROUP_ID           = 106;
    public final static int AR_RESERV_GROUP_TYPE         = 107;
    public final static int AR_RESERV_USER_NOTIFY        = 108;
    public final static int AR_RESERV_LICENSE_TYPE       = 109;
    public final static int AR_RESERV_LIC_FULL_TEXT      = 110;
    public final static int AR_RESERV_LIC_RESERVED1      = 111;
    public final static int AR_RESERV_ASSIGNED_GROUP     = 112;
    public final static int AR_RESERV_LIC_ASSET          = 113;
    public final static int AR_RESERV_LIC_CHANGE         = 114;
    public final static int AR_RESERV_GROUP_FLOATING_LIC = 115;
    public final static int AR_RESERV_GROUP_FLOATING_FTS_LIC = 116;
    public final static int AR_RESERV_AUTH_USER_NAME     = 117;
    public final static int AR_RESERV_AUTH_STRING        = 118;
    public final static int AR_RESERV_COMPUTED_GROUP_LIST = 119;
    public final static int AR_RESERV_GROUP_CATEGORY     = 120;
    public final static int AR_RESERV_COMPUTED_GROUP_QUAL = 121;
    public final static int AR_RESERV_APP_LICENSE        = 122;
    public final static int AR_RESERV_ENCRYPTED_STRING   = 123;
    public final static int AR_RESERV_FORCE_PWD_CHANGE   = 124;
    public final static int AR_RESERV_PWD_CHANGE_CONFIRM = 125;
    public final static int AR_RESERV_LAST_PWD_CHANGE    = 126;
    public final static int AR_RESERV_NUM_WARN_DAYS      = 127;
    public final static int AR_RESERV_NUM_DAYSTOEXPIRE   = 128;
    public final static int AR_RESERV_ZTEMP              = 129;
    public final static int AR_RESERV_TEMP_RESULT        = 130;
    /**
     * Both 490000000 and the object ID 490000100 fall between AR_MIN_RESERVED_FIELD_ID and
     * AR_MAX_RESERVED_FIELD_ID.
     */
    public final static int AR_RESERV_INSTANCE_ID        = 490000000;
    public final static int AR_RESERV_OBJECT_ID          = 490000100;

    /* message catalog qualification fields */
    public final static int ARMC_RESERV_MESSAGE_CAT_STATUS           = 7;
    /**
     * Status and name reuse 7 and 8, the same IDs as AR_CORE_STATUS and AR_CORE_SHORT_DESCRIPTION.
     */
    public final static int ARMC_RESERV_MESSAGE_CAT_NAME             = 8;
    public final static int ARMC_RESERV_MESSAGE_CAT_MSG_TYPE         = 150;
    public final static int ARMC_RESERV_MESSAGE_CAT_FLD_ID_OR_MSG_NUM= 151;
    public final static int ARMC_RESERV_MESSAGE_CAT_LOCALE           = 152;
    public final static int ARMC_RESERV_MESSAGE_CAT_RETURN_TYPE      = 155;
    public final static int ARMC_RESERV_MESSAGE_CAT_MSG_TEXT         = 156;
    public final static int ARMC_RESERV_MESSAGE_CAT_BIN_ATTACH_POOL  = 157;
    public final static int ARMC_RESERV_MESSAGE_CAT_BIN_ATTACH_FLD   = 158;
    public final static int ARMC_RESERV_MESSAGE_CAT_APPL_TAG         = 159;

    /* locale related reserved fields */
    public final static int AR_RESERV_LOCALE_LOCALIZED_SCHEMA   = 160;
    public final static int AR_RESERV_LOCALE_MSG_TYPE_MENU      = 161;
    public final static int AR_RESERV_LOCALE_BIN_ATTACH_LABEL   = 162;
    public final static int AR_RESERV_LOCALE_LOC_SEARCH_CRIT_LABEL = 163;
    public final static int AR_RESERV_LOCALE_RETURNED_VALUE_LABEL = 164;
    public final static int AR_RESERV_SETFIELD_SCHEMA_NAME      = 170;
    public final static int AR_RESERV_FTS_FORM_SEARCH           = 178;

    /* reserved GUID field */
    public static final int AR_RESERV_GUID                      = 179;

   /**
    * Identifiers involved with the ARS Distribution Service
    */

    public static final int AR_RESERV_RECORD_GUID = 379;
    /**
     * Every field here is a compile-time constant, so javac copies the number into each class that
     * reads it. Changing a value does nothing for callers that are already compiled until they are
     * rebuilt too.
     */
    public static final int AR_RESERV_CHANGE_DIARY   =    180;
    public static final int AR_RESERV_HELP           =    181;
    public static final int AR_RESERV_OPROP          =    182;
    public static final int AR_RESERV_REPLICATE_DATA_TO_ALL_TENANTS =   190;
    /**
     * This id is 8, shared with PENDING_NAME, POOL_NAME, ARAPP_RESERV_APPLIC_CATEGORY and
     * AR_RESERV_BAO_CONFIG_NAME. The id alone cannot tell these apart, and no two of them can be
     * separate case labels in one switch.
     */
    public static final int ARDS_RESERV_DISTRIB_MAPPING_NAME        =     8;
    public static final int ARDS_RESERV_DISTRIB_FROM_SCHEMA         =   200;
    public static final int ARDS_RESERV_DISTRIB_FROM_SERVER         =   201;
    public static final int ARDS_RESERV_DISTRIB_TO_SCHEMA           =   202;
    public static final int ARDS_RESERV_DISTRIB_TO_SERVER           =   203;
    public static final int ARDS_RESERV_DISTRIB_UPDATE_CODE         =   204;
    public static final int ARDS_RESERV_DISTRIB_TRANS_MODE          =   205;
    public static final int ARDS_RESERV_DISTRIB_MAP_TYPE            =   206;
    public static final int ARDS_RESERV_DISTRIB_MAPPING             =   207;
    public static final int ARDS_RESERV_DISTRIB_RTN_MAP_TYPE        =   208;
    public static final int ARDS_RESERV_DISTRIB_RTN_MAPPING         =   209;
    public static final int ARDS_RESERV_DISTRIB_DEFAULT_MAP         =   210;
    public static final int ARDS_RESERV_DISTRIB_DUP_ACTION          =   211;
    public static final int ARDS_RESERV_DISTRIB_RETRY_TIME          =   212;
    public static final int ARDS_RESERV_DISTRIB_PATTERN_MATCH       =   213;
    public static final int ARDS_RESERV_DISTRIB_REQUIRED_FIELDS     =   214;
    public static final int ARDS_RESERV_DISTRIB_MATCH_QUAL          =   215;
    /**
     * Also 8; see ARDS_RESERV_DISTRIB_MAPPING_NAME.
     */
    public static final int ARDS_RESERV_DISTRIB_PENDING_NAME        =     8;
    public static final int ARDS_RESERV_DISTRIB_SOURCE_ID           =   250;
    public static final int ARDS_RESERV_DISTRIB_PENDING_TYPE        =   251;
    public static final int ARDS_RESERV_DISTRIB_PENDING_OTHER       =   252;
    public static final int ARDS_RESERV_DISTRIB_POOL                =   253;
    /**
     * Also 8; see ARDS_RESERV_DISTRIB_MAPPING_NAME.
     */
    public static final int ARDS_RESERV_DISTRIB_POOL_NAME           =     8;
    public static final int ARDS_RESERV_DISTRIB_EXEORDER            =   230;
    public static final int ARDS_RESERV_DISTRIB_TCOUNT              =   275;
    public static final int ARDS_RESERV_DISTRIB_CONNECT             =   276;
    public static final int ARDS_RESERV_DISTRIB_DEFAULT             =   277;
    public static final int ARDS_RESERV_DISTRIB_OPROP               =   278;
    public static final int ARDS_RESERV_DISTRIB_TO_MAPPING          =   300;
    public static final int ARDS_RESERV_DISTRIB_TRANS_STATE         =   301;
    public static final int ARDS_RESERV_DISTRIB_UPDATE_STATE        =   302;
    public static final int ARDS_RESERV_DISTRIB_MASTER_FLAG         =   303;
    public static final int ARDS_RESERV_DISTRIB_CUR_SCHEMA          =   304;
    public static final int ARDS_RESERV_DISTRIB_CUR_SERVER          =   305;
    public static final int ARDS_RESERV_DISTRIB_FROM_MAPPING        =   306;
    public static final int ARDS_RESERV_DISTRIB_FROM_ENTRYID        =   307;
    public static final int ARDS_RESERV_DISTRIB_TO_ENTRYID          =   308;
    public static final int ARDS_RESERV_DISTRIB_MAP_HISTORY         =   309;
    /**
     * The _2 ids do not sit at a fixed offset from the first copies. FROM_SCHEMA 200 to TRANS_MODE
     * 205 map to 310-315 (+110), but DUP_ACTION 211 maps to 316 (+105) and PATTERN_MATCH 213 maps
     * to 319 (+106), with FROM_POOL taking 318. Pair them by name, never by arithmetic.
     */
    public static final int ARDS_RESERV_DISTRIB_FROM_SCHEMA_2       =   310;
    public static final int ARDS_RESERV_DISTRIB_FROM_SERVER_2       =   311;
    public static final int ARDS_RESERV_DISTRIB_TO_SCHEMA_2         =   312;
    public static final int ARDS_RESERV_DISTRIB_TO_SERVER_2         =   313;
    public static final int ARDS_RESERV_DISTRIB_UPDATE_CODE_2       =   314;
    public static final int ARDS_RESERV_DISTRIB_TRANS_MODE_2        =   315;
    public static final int ARDS_RESERV_DISTRIB_DUP_ACTION_2        =   316;
    public static final int ARDS_RESERV_DISTRIB_RETRY_TIME_2        =   317;
    public static final int ARDS_RESERV_DISTRIB_FROM_POOL           =   318;
    public static final int ARDS_RESERV_DISTRIB_PATTERN_MATCH_2     =   319;
    public static final int ARDS_RESERV_DISTRIB_REQUIRED_FIELDS_2   =   320;
    public static final int ARDS_RESERV_DISTRIB_MATCH_QUAL_2        =   321;
    public static final int ARDS_RESERV_DISTRIB_UNIQUE_ID           =   322;
    public static final int AR_RESERV_SCHEMA_UUID                   =   399;
    /**
     * Identifiers of Menu keyword fields
     */

    public static final long AR_RESERV_MENU_MIN = 400L;
    /**
     * Menu ids are long, while the distribution ids above are int. Java allows no long in a
     * switch, so tests against these need if/else or an int cast. AR_RESERV_MENU_MIN is 400 and
     * the named keywords start at 401.
     */
    public static final long AR_RESERV_MENU_MODIFYALL = 401L;
    public static final long AR_RESERV_MENU_DELETE = 402L;
    public static final long AR_RESERV_MENU_PREFERENCES = 403L;
    public static final long AR_RESERV_MENU_MENU = 404L;
    public static final long AR_RESERV_MENU_TOOLBAR = 405L;
    public static final long AR_RESERV_MENU_APPLY = 406L;
    public static final long AR_RESERV_MENU_POLLING = 407L;
    public static final long AR_RESERV_MENU_REPORTING = 408L;
    public static final long AR_RESERV_MENU_PRINT = 409L;
    public static final long AR_RESERV_MENU_CLEARALL = 410L;
    public static final long AR_RESERV_MENU_SETDEFAULT = 411L;
    public static final long AR_RESERV_MENU_SEARCH = 412L;
    public static final long AR_RESERV_MENU_NEW_SEARCH = 413L;
    public static final long AR_RESERV_MENU_NEW_REQUEST = 414L;
    public static final long AR_RESERV_MENU_SHOW_STAT_HIST = 415L;
    public static final long AR_RESERV_MENU_HOME = 416L;
    public static final long AR_RESERV_MENU_HELP = 417L;
    public static final long AR_RESERV_MENU_ADVANCED_SEARCH = 418L;
    public static final long AR_RESERV_MENU_LOGOUT = 419L;
    /**
     * This block ends at 420, but the menu sequence goes on with AR_RESERV_MENU_QUICK_REPORTS =
     * 421, which is declared among the form actions.
     */
    public static final long AR_RESERV_MENU_SAVED_SEARCH = 420L;

    /**
     * Identifiers of Audit keyword fields
     */

    public static final int AR_RESERVE_ARCHIVE_AUDIT_ENTRY_ID = 450;
    /**
     * These names use the prefix AR_RESERVE_, so a search for AR_RESERV_ followed by an underscore
     * misses them.
     */
    public static final int AR_RESERVE_ARCHIVE_CREATE_DATE = 451;
    public static final int AR_RESERVE_AUDIT_MOD_DATE = 452;
    public static final int AR_RESERVE_AUDIT_LAST_CHANGED = 453;
    public static final int AR_RESERVE_AUDIT_ACTION = 454;
    public static final int AR_RESERVE_AUDIT_USER = 455;
    public static final int AR_RESERVE_AUDIT_FIELDS_CHANGED = 456;
    public static final int AR_RESERVE_AUDIT_FORM_NAME = 457;
    public static final int AR_RESERVE_AUDIT_GUID_FIELD = 458;
    public static final int AR_RESERVE_AUDIT_LOG = 459;
    public static final int AR_RESERVE_AUDIT_LOG_KEY1 = 460;
    public static final int AR_RESERVE_AUDIT_LOG_KEY2 = 461;
    public static final int AR_RESERVE_AUDIT_LOG_KEY3 = 462;
    public static final int AR_RESERVE_AUDIT_JOIN_KEY = 463;

    /**
     * ARS Current field identifiers AP Identifiers
     */
    public static final int ARAPP_RESERV_APPLIC_CATEGORY             =   8;
    /**
     * Category is 8, outside the 501-509 run the other application ids use. It has the same value
     * as the distribution name ids.
     */
    public static final int ARAPP_RESERV_APPLIC_COMMAND              =   501;
    public static final int ARAPP_RESERV_APPLIC_SCHEMA               =   502;
    public static final int ARAPP_RESERV_APPLIC_ENTRY_ID             =   503;
    public static final int ARAPP_RESERV_APPLIC_TAG                  =   504;
    public static final int ARAPP_RESERV_APPLIC_FIELD_1              =   505;
    public static final int ARAPP_RESERV_APPLIC_FIELD_2              =   506;
    public static final int ARAPP_RESERV_APPLIC_FIELD_3              =   507;
    public static final int ARAPP_RESERV_APPLIC_OTHER_SHORT          =   508;
    public static final int ARAPP_RESERV_APPLIC_OTHER_LONG           =   509;

    /**
     * ARS Current field identifiers - Holiday File Fids
     */
    public static final int AR_RESERV_HOLIDAY_LIST               =  600;
    public static final int AR_RESERV_HOLIDAY_LEVEL              =  601;

    /**
     * ARS Current field identifiers - OPERATION TIME
     */

    public static final int AR_RESERV_WORKDAY_LEVEL = 619;
    /**
     * For set 0, with day d from Sun=0 to Sat=6, the open id is 620+d and the close id is 630+d.
     * For example, Wednesday opens at 623 and closes at 633.
     */
    public static final int AR_RESERV_WORKDAY_OPEN_SUN_0 = 620;
    public static final int AR_RESERV_WORKDAY_OPEN_MON_0 = 621;
    public static final int AR_RESERV_WORKDAY_OPEN_TUES_0 = 622;
    public static final int AR_RESERV_WORKDAY_OPEN_WED_0 = 623;
    public static final int AR_RESERV_WORKDAY_OPEN_THURS_0 = 624;
    public static final int AR_RESERV_WORKDAY_OPEN_FRI_0 = 625;
    public static final int AR_RESERV_WORKDAY_OPEN_SAT_0 = 626;
    public static final int AR_RESERV_WORKDAY_CLOSE_SUN_0 = 630;
    public static final int AR_RESERV_WORKDAY_CLOSE_MON_0 = 631;
    public static final int AR_RESERV_WORKDAY_CLOSE_TUES_0 = 632;
    public static final int AR_RESERV_WORKDAY_CLOSE_WED_0 = 633;
    public static final int AR_RESERV_WORKDAY_CLOSE_THURS_0 = 634;
    public static final int AR_RESERV_WORKDAY_CLOSE_FRI_0 = 635;
    public static final int AR_RESERV_WORKDAY_CLOSE_SAT_0 = 636;
    /**
     * This id, 637, sits between set 0 and set 1. A scan from 620 to 668 meets it, as well as the
     * unassigned 627-629 and 638.
     */
    public static final int AR_RESERV_WORKDAY_OFFSET_HOURS = 637;
    /**
     * For set 1 the open id is 639+d, so Friday is 644. The close ids that follow are not open+7
     * for every day.
     */
    public static final int AR_RESERV_WORKDAY_OPEN_SUN_1 = 639;
    public static final int AR_RESERV_WORKDAY_OPEN_MON_1 = 640;
    public static final int AR_RESERV_WORKDAY_OPEN_TUES_1 = 641;
    public static final int AR_RESERV_WORKDAY_OPEN_WED_1 = 642;
    public static final int AR_RESERV_WORKDAY_OPEN_THURS_1 = 643;
    public static final int AR_RESERV_WORKDAY_OPEN_FRI_1 = 644;
    public static final int AR_RESERV_WORKDAY_OPEN_SAT_1 = 645;
    /**
     * Set 1 close ids run 646-649 for Sunday to Wednesday only. From Thursday on they shift; see
     * below.
     */
    public static final int AR_RESERV_WORKDAY_CLOSE_SUN_1 = 646;
    public static final int AR_RESERV_WORKDAY_CLOSE_MON_1 = 647;
    public static final int AR_RESERV_WORKDAY_CLOSE_TUES_1 = 648;
    public static final int AR_RESERV_WORKDAY_CLOSE_WED_1 = 649;
    /**
     * The close ids skip 650 and 651, so Thursday is 652, not 650, and Saturday is 654. The
     * pattern 646+d breaks from here on.
     */
    public static final int AR_RESERV_WORKDAY_CLOSE_THURS_1 = 652;
    public static final int AR_RESERV_WORKDAY_CLOSE_FRI_1 = 653;
    public static final int AR_RESERV_WORKDAY_CLOSE_SAT_1 = 654;
    /**
     * Set 2 is contiguous again: open is 655+d and close is 662+d. For example, Saturday opens at
     * 661 and closes at 668.
     */
    public static final int AR_RESERV_WORKDAY_OPEN_SUN_2 = 655;
    public static final int AR_RESERV_WORKDAY_OPEN_MON_2 = 656;
    public static final int AR_RESERV_WORKDAY_OPEN_TUES_2 = 657;
    public static final int AR_RESERV_WORKDAY_OPEN_WED_2 = 658;
    public static final int AR_RESERV_WORKDAY_OPEN_THURS_2 = 659;
    public static final int AR_RESERV_WORKDAY_OPEN_FRI_2 = 660;
    public static final int AR_RESERV_WORKDAY_OPEN_SAT_2 = 661;
    public static final int AR_RESERV_WORKDAY_CLOSE_SUN_2 = 662;
    public static final int AR_RESERV_WORKDAY_CLOSE_MON_2 = 663;
    public static final int AR_RESERV_WORKDAY_CLOSE_TUES_2 = 664;
    public static final int AR_RESERV_WORKDAY_CLOSE_WED_2 = 665;
    public static final int AR_RESERV_WORKDAY_CLOSE_THURS_2 = 666;
    public static final int AR_RESERV_WORKDAY_CLOSE_FRI_2 = 667;
    public static final int AR_RESERV_WORKDAY_CLOSE_SAT_2 = 668;

    /**
     * ARS Current field identifiers - Alert Incident Form
     */

    public static final int AR_RESERV_ALERT_FORM = 701;
    public static final int AR_RESERV_ALERT_REQUEST = 702;
    public static final int AR_RESERV_ALERT_SERVER = 703;
    public static final int AR_RESERV_ALERT_MESSAGE = 704;
    public static final int AR_RESERV_ALERT_PRIORITY = 705;
    public static final int AR_RESERV_ALERT_LIST_QLV = 706;
    /**
     * The column ids run 711-718, leaving 707-710 unassigned after LIST_QLV 706.
     */
    public static final int AR_RESERV_ALERT_COLUMN_READ = 711;
    public static final int AR_RESERV_ALERT_COLUMN_PRIORITY = 712;
    public static final int AR_RESERV_ALERT_COLUMN_SOURCE = 713;
    public static final int AR_RESERV_ALERT_COLUMN_CREATEDATE = 714;
    public static final int AR_RESERV_ALERT_COLUMN_MESSAGE = 715;
    public static final int AR_RESERV_ALERT_COLUMN_REQUEST = 716;
    public static final int AR_RESERV_ALERT_COLUMN_FORM = 717;
    public static final int AR_RESERV_ALERT_COLUMN_SERVER = 718;
    /**
     * This id continues the alert column run at 719, although its name is not an alert name.
     */
    public static final int AR_SERVER_CONNECTOR_QUERY_PAGE_SIZE = 719;

    /**
     * Form action field identifiers.
     */

    public static final long AR_RESERV_FORM_ACTION_SUBMIT = 1001;
    public static final long AR_RESERV_FORM_ACTION_QUERY =  1002;
    public static final long AR_RESERV_FORM_ACTION_MODIFY =  1003;
    public static final long AR_RESERV_FORM_ACTION_MODIFYALL =  1004;
    public static final long AR_RESERV_FORM_ACTION_QUERYBAR =  1005;
    public static final long AR_RESERV_FORM_ACTION_CLEAR =  1006;
    public static final long AR_RESERV_FORM_ACTION_SETDEFAULT =  1007;
    public static final long AR_RESERV_FORM_ACTION_HELP =  1008;
    public static final long AR_RESERV_FORM_ACTION_NEWSEARCH =  1009;
    public static final long AR_RESERV_FORM_ACTION_NEWREQUEST =  1010;
    public static final long AR_RESERV_FORM_ACTION_SHOW_STATHST =  1011;
    public static final long AR_RESERV_FORM_ACTION_HOMEPAGE =  1012;
    public static final long AR_RESERV_FORM_ACTION_SAVEDSEARCHES =  1013;
    public static final long AR_RESERV_FORM_ACTION_QUICKREPORT =  1014;
    public static final long AR_RESERV_FORM_ACTION_MYREPORTS =  1016;
    /**
     * This is a menu id that follows SAVED_SEARCH 420, not a form action. It lies outside
     * 1001-1100 like the rest of its neighbours.
     */
    public static final long AR_RESERV_MENU_QUICK_REPORTS =  421;
    public static final long AR_RESERV_FORM_RESULTS_LIST =  1020;
    public static final long AR_RESERV_FORM_ACTION_MODE =  1100;

    /**
     * ARS Control field ids for Currency Feature
     */

    public static final long AR_RESERV_CURRENCY_DATE = 1501;
    /**
     * The currency ids form two runs: 1501-1504 and 1521-1525. Ids 1505-1520 are not named here.
     */
    public static final long AR_RESERV_CURRENCY_FROM = 1502;
    public static final long AR_RESERV_CURRENCY_TO = 1503;
    public static final long AR_RESERV_CURRENCY_RATIO = 1504;
    public static final long AR_RESERV_CURRENCY_CODE = 1521;
    public static final long AR_RESERV_CURRENCY_PRECISION = 1522;
    public static final long AR_RESERV_CURRENCY_LOCALE = 1523;
    public static final long AR_RESERV_CURRENCY_LABEL = 1524;
    public static final long AR_RESERV_CURRENCY_ACTIVE = 1525;
    
    /**
     * Feature id
     */
    public static final long AR_RESERV_FEATURE_ID = 1771;

    /**
     * Keyword field ids for homepage
     */
    public static final long AR_RESERV_HOMEPAGE_FIELD = 1575;
    public static final long AR_RESERV_HOMEPAGE_SUBSET = 1576;


    /**
     * AUTO_GUID and AUTO_GUID_MIN are both 1600. Read as inclusive bounds, MIN and MAX cover 100
     * ids, from 1600 to 1699.
     */
    public static final long AR_RESERV_AUTO_GUID = 1600;
    public static final long AR_RESERV_AUTO_GUID_MIN = 1600;
    public static final long AR_RESERV_AUTO_GUID_MAX = 1699;

// The field Identifier range from 2000-2199 is reserved for Role mapping.
    public static final long AR_RESERV_ROLE_MAPPING_STATE_MIN = 2000;
    /**
     * Inclusive, this range holds 200 ids, from 2000 to 2199.
     */
    public static final long AR_RESERV_ROLE_MAPPING_STATE_MAX = 2199;


// The range from 8000 is reserved for BAO app.
    public static final long AR_RESERV_BAO_GRIDNAME = 8000;
    public static final long AR_RESERV_BAO_LOCATION = 8001;
    /**
     * This value is 8, not in the 8000 range the comment above names. It is the same 8 used by the
     * distribution name ids.
     */
    public static final long AR_RESERV_BAO_CONFIG_NAME = 8;
    public static final long AR_RESERV_BAO_USERNAME = 8004;


// Schema-specific field identifiers go from 20000  to  29999
    public static final long   AR_RESERV_SCHEMA_SPECIFIC_FIELD_MIN =   20000;
    /**
     * Inclusive, this range holds 10000 ids. The preference block starts right after at 30000, so
     * raising MAX would overlap it.
     */
    public static final long   AR_RESERV_SCHEMA_SPECIFIC_FIELD_MAX =   29999;

//The Preference Reservation block starts from 30000
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_COMMON =   30000;
    /**
     * Preference ids 30000-30006, Developer Studio ids 30007-30016 and metadata ids 30020-30058
     * all share the 30000 block. A new id must be unique across all three.
     */
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_ADMIN =   30001;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_USER =   30002;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_WEBTIER =   30003;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_ALERT =   30004;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_MIGRATOR =   30005;
    public static final long AR_RESERV_PREFERENCE_ARS_SCHEMA_FILES =   30006;

//Developer Studio
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_CONTAINERS =  30007;
    /**
     * These continue directly after preference id 30006. The metadata run starts at 30020, leaving
     * 30017-30019 unassigned.
     */
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_ENCODED_STRUCTURES =  30008;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_ESCALATIONS =  30009;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_FIELDS =  30010;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_FILTERS =  30011;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_FORMS =  30012;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_IMAGES =  30013;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_MENUS =  30014;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_OBJECT_RELATIONSHIPS =  30015;
    public static final long   AR_RESERV_DEVELOPER_STUDIO_FORM_ACTIVE_LINKS =  30016;

    //metadata import/export
    public static final int  AR_RESERV_METADATA_ACTLINK           =  30020;
    /**
     * Metadata ids are int while their 30000-block neighbours are long. Comparing one with the
     * other widens without loss, but storing a long one in an int needs a cast.
     */
    public static final int  AR_RESERV_METADATA_IMAGE             =  30021;
    public static final int  AR_RESERV_METADATA_FILTER            =  30022;
    public static final int  AR_RESERV_METADATA_ESCALATION        =  30023;
    public static final int  AR_RESERV_METADATA_ARSCHEMA          =  30024;
    public static final int  AR_RESERV_METADATA_ARCONTAINER       =  30025;
    public static final int  AR_RESERV_METADATA_FIELD             =  30026;
    public static final int  AR_RESERV_METADATA_FIELD_DISPPROP    =  30027;
    public static final int  AR_RESERV_METADATA_ACTLINK_MAPPING   =  30028;
    public static final int  AR_RESERV_METADATA_ACTLINK_MACRO     =  30029;
    public static final int  AR_RESERV_METADATA_ACTLINK_MACRO_PARM =  30030;
    public static final int  AR_RESERV_METADATA_ACTLINK_SET       =  30031;
    public static final int  AR_RESERV_METADATA_ACTLINK_PROCESS   =  30032;
    public static final int  AR_RESERV_METADATA_ACTLINK_MESSAGE   =  30033;
    public static final int  AR_RESERV_METADATA_ACTLINK_SET_CHAR  =  30034;
    public static final int  AR_RESERV_METADATA_ACTLINK_DDE       =  30035;
    public static final int  AR_RESERV_METADATA_ACTLINK_AUTO      =  30036;
    public static final int  AR_RESERV_METADATA_ACTLINK_PUSH      =  30037;
    public static final int  AR_RESERV_METADATA_ACTLINK_SQL       =  30038;
    public static final int  AR_RESERV_METADATA_ACTLINK_OPEN      =  30039;
    public static final int  AR_RESERV_METADATA_ACTLINK_CALL      =  30040;
    public static final int  AR_RESERV_METADATA_ACTLINK_GOTO      =  30041;
    public static final int  AR_RESERV_METADATA_ACTLINK_WAIT      =  30042;
    public static final int  AR_RESERV_METADATA_ACTLINK_SERVICEACTION =  30043;
    public static final int  AR_RESERV_METADATA_ESCAL_MAPPING     =  30044;
    public static final int  AR_RESERV_METADATA_FILTER_MAPPING    =  30045;
    public static final int  AR_RESERV_METADATA_FILTER_NOTIFY     =  30046;
    public static final int  AR_RESERV_METADATA_FILTER_MESSAGE    =  30047;
    public static final int  AR_RESERV_METADATA_FILTER_LOG        =  30048;
    public static final int  AR_RESERV_METADATA_FILTER_SET        =  30049;
    public static final int  AR_RESERV_METADATA_FILTER_PROCESS    =  30050;
    public static final int  AR_RESERV_METADATA_FILTER_PUSH       =  30051;
    public static final int  AR_RESERV_METADATA_FILTER_SQL        =  30052;
    public static final int  AR_RESERV_METADATA_FILTER_CALL       =  30053;
    public static final int  AR_RESERV_METADATA_FILTER_GOTO       =  30054;
    public static final int  AR_RESERV_METADATA_FILTER_SERVICEACTION =  30055;
    public static final int  AR_RESERV_METADATA_CNTNR_OWNR_OBJ    =  30056;
    public static final int  AR_RESERV_METADATA_ARREFERENCE       =   30057;
    public static final int  AR_RESERV_METADATA_VUI				  =   30058;

	// Local Text Types
	/**
	 * Menu's label used for JSON tables
	 */
	public static final int AR_LOCAL_TEXT_TABLE_JSON_MENU_LABEL	= 66;
	/**
	 * Text Message
	 */
	public static final int AR_LOCAL_TEXT_MESSAGE = 101;
	/**
	 * Text Data
	 */
	public static final int AR_LOCAL_TEXT_DATA = 102;
	/**
	 * Text Entry Point
	 */
	public static final int AR_LOCAL_TEXT_ENTRY_POINT = 103;
	/**
	 * Text Menu
	 */
	public static final int AR_LOCAL_TEXT_MENU = 104;
	/**
	 * Text Description
	 */
	public static final int AR_LOCAL_TEXT_DISCRIPTION = 105;
	/**
	 * Text Guide Help Text
	 */
	public static final int AR_LOCAL_TEXT_GUIDE_HELP_TEXT = 106;
	/**
	 * Text Application Help Text
	 */
	public static final int AR_LOCAL_TEXT_APP_HELP_TEXT = 107;
	/**
	 * Active Message
	 */
	public static final int AR_LOCAL_TEXT_ACTIVE_MESSAGE = 0;
	/**
	 * Inactive Message
	 */
	public static final int AR_LOCAL_TEXT_INACTIVE_MESSAGE = 1;

	/**
	 * Returns localtext as message text
	 */
	public static final int AR_LOCAL_TEXT_RETURN_TYPE_MSG_TEXT = 0;
	/**
	 * Returns localtext with file attachment
	 */
	public static final int AR_LOCAL_TEXT_RETURN_TYPE_BIN_ATTACH = 1;

	/**
	 * Alert sources are numbered 1..5, with no value for 0.
	 */
	public static final int AR_ALERT_SOURCE_GP = 1;
	public static final int AR_ALERT_SOURCE_AR = 2;
	public static final int AR_ALERT_SOURCE_FIRST = 3;
	public static final int AR_ALERT_SOURCE_CHECK = 4;
	public static final int AR_ALERT_SOURCE_FB = 5;
	public static final String AR_ALERT_ACK = "ack";
	public static final String AR_ALERT_USER_BROADCAST = "*";				// broadcast tag
	/**
	 * This char literal is one backslash. In a regex it must be written as "\\\\" to match.
	 */
	public static final char AR_ALERT_STRING_SEP = '\\';					// separates strings in an alert message

	/**
	 * Retry modes are 0..3. STANDARD_DB covers only the database half of the STANDARD behavior.
	 */
	public static final int AR_DSO_ERROR_RETRY_STANDARD = 0;   // AR and DB retryable behavior
	public static final int AR_DSO_ERROR_RETRY_NO_RETRY = 1;   // non-retryable behavior
	public static final int AR_DSO_ERROR_RETRY_ALL_RETRY = 2;  // retryable on all errors
	public static final int AR_DSO_ERROR_RETRY_STANDARD_DB = 3; // DB retryable behavior

	public static final int AR_VUI_TYPE_NONE = 0;				/* a "dummy" value, used to represent undefined */
	public static final int AR_VUI_TYPE_WINDOWS = 1;			/* Windows based view */
	/**
	 * Same value as AR_VUI_TYPE_WINDOWS. Code comparing against 1 cannot tell the two apart, and a
	 * switch naming both as case labels will not compile because the labels duplicate.
	 */
	public static final int AR_VUI_TYPE_STANDARD = 1;			/* same as above .. fixed length (standard) form */
	public static final int AR_VUI_TYPE_WEB = 2;				/* general web based, no absolute positioning */
	public static final int AR_VUI_TYPE_WEB_ABS_POS = 3;		/* general web based, supports absolute positioning */
	public static final int AR_VUI_TYPE_WIRELESS = 4;			/* wireless access */
	public static final int AR_VUI_TYPE_WEB_AUTOGEN = 5;		/* like type=2 but supports auto generation of label position */
	public static final int AR_VUI_TYPE_WEB_ABS_POS_AUTOGEN = 6;/* like type=3 but supports auto generation of label position */
	public static final int AR_VUI_TYPE_DEFAULT = 7;			/* the vui version, regardless of type, that is designated as the default for a schema */
	public static final int AR_VUI_TYPE_SELECT = 8;				/* select view of a form, only usable when viewing data */
	public static final int AR_VUI_TYPE_PROGRESSIVE = 9;		/* progressive view */


	/*  Client Types */
	public static final int AR_CLIENT_TYPE_UNKNOWN                     = 0;
	public static final int AR_CLIENT_TYPE_PRE_50                      = 1;
	public static final int AR_CLIENT_TYPE_WAT                         = 2;
	public static final int AR_CLIENT_TYPE_WUT                         = 3;
	public static final int AR_CLIENT_TYPE_WIP                         = 4;
	public static final int AR_CLIENT_TYPE_DSO                         = 5;
	public static final int AR_CLIENT_TYPE_ODBC                        = 6;
	public static final int AR_CLIENT_TYPE_APPROVAL                    = 7;
	public static final int AR_CLIENT_TYPE_WEB_SERVER                  = 8;
	public static final int AR_CLIENT_TYPE_MID_TIER                    = 9;
	public static final int AR_CLIENT_TYPE_PALM_PILOT                  = 10;
	public static final int AR_CLIENT_TYPE_FLASHBOARDS                 = 11;
	public static final int AR_CLIENT_TYPE_FLASHBOARDS_MID_TIER        = 12;
	public static final int AR_CLIENT_TYPE_EIE                         = 13;
	public static final int AR_CLIENT_TYPE_RELOAD                      = 14;
	public static final int AR_CLIENT_TYPE_CACHE                       = 15;
	public static final int AR_CLIENT_TYPE_DIST                        = 16;
	public static final int AR_CLIENT_TYPE_RUN_MACRO                   = 17;
	public static final int AR_CLIENT_TYPE_MAIL                        = 18;
	public static final int AR_CLIENT_TYPE_IMPORT_CMD                  = 19;
	public static final int AR_CLIENT_TYPE_REPORT_PLUGIN               = 20;
	public static final int AR_CLIENT_TYPE_ALERT                       = 21;
	public static final int AR_CLIENT_TYPE_MAIL_DAEMON                 = 22;
	public static final int AR_CLIENT_TYPE_SIGNAL                      = 23;
	public static final int AR_CLIENT_TYPE_DEBUGGER                    = 24;
	public static final int AR_CLIENT_TYPE_OBJSTR                      = 25;
	public static final int AR_CLIENT_TYPE_OBJSTR_SYNC                 = 26;
	public static final int AR_CLIENT_TYPE_SERVER_ADMIN_PLUGIN         = 27;
	public static final int AR_CLIENT_TYPE_SIM_PUBLISHING_SERVER       = 28;
	public static final int AR_CLIENT_TYPE_SIM_SME                     = 29;
	public static final int AR_CLIENT_TYPE_CMDB_ENGINE                 = 30;
	public static final int AR_CLIENT_TYPE_CMDB_DRIVER                 = 31;
	public static final int AR_CLIENT_TYPE_RECON_ENGINE                = 32;
	public static final int AR_CLIENT_TYPE_ASSIGNMENT_ENGINE           = 33;
	public static final int AR_CLIENT_TYPE_WEBSERVICE                  = 34;
	public static final int AR_CLIENT_TYPE_NORMALIZATION_ENGINE        = 35;
	public static final int AR_CLIENT_TYPE_DEVELOPER_STUDIO            = 36;
	public static final int AR_CLIENT_TYPE_FT_TEXT_READER              = 37;
	public static final int AR_CLIENT_TYPE_ATRIUMSSO                   = 38;
	/**
	 * Alias of AR_CLIENT_TYPE_ATRIUMSSO with the same value, 38. Like the VUI pair above, the two
	 * cannot appear as separate case labels in one switch.
	 */
	public static final int AR_CLIENT_TYPE_ATRIUM                      = AR_CLIENT_TYPE_ATRIUMSSO;
	public static final int AR_CLIENT_TYPE_MIGRATOR                    = 39;
	public static final int AR_CLIENT_TYPE_UDM                         = 40;
	public static final int AR_CLIENT_TYPE_RKM_OPERATIONS              = 41;
	public static final int AR_CLIENT_TYPE_RKM_FORM_PERMISSIONS        = 42;
	public static final int AR_CLIENT_TYPE_RKM_DOCUMENT_MIGRATOR       = 43;
	public static final int AR_CLIENT_TYPE_RKM_FILE_SYSTEM             = 44;
	public static final int AR_CLIENT_TYPE_RKM_FILE_SYSTEM_SYNC        = 45;
	public static final int AR_CLIENT_TYPE_RKM_GROUP                   = 46;
	public static final int AR_CLIENT_TYPE_RKM_REGISTRATION            = 47;
	public static final int AR_CLIENT_TYPE_ASSET_SWLM_RULE_ENGINE      = 48;
	public static final int AR_CLIENT_TYPE_ASSET_SOFTWARE_USAGE        = 49;
	public static final int AR_CLIENT_TYPE_ASSET_RLE_CONFIG            = 50;
	public static final int AR_CLIENT_TYPE_ASSET_CHARGE_BACK           = 51;
	public static final int AR_CLIENT_TYPE_ITSM_COMMON                 = 52;
	public static final int AR_CLIENT_TYPE_ITSM_CAI                    = 53;
	public static final int AR_CLIENT_TYPE_ITSM_UTILITY                = 54;
	public static final int AR_CLIENT_TYPE_ITSM_APPQUERY               = 55;
	public static final int AR_CLIENT_TYPE_ITSM_NEXT_ID                = 56;
	public static final int AR_CLIENT_TYPE_ATRIUM_INTEGRATOR           = 57;
	public static final int AR_CLIENT_TYPE_ADDM                        = 58;
	public static final int AR_CLIENT_TYPE_BPPM                        = 59;
	public static final int AR_CLIENT_TYPE_ODA                         = 60;
	public static final int AR_CLIENT_TYPE_MYIT                        = 61;
	public static final int AR_CLIENT_TYPE_SERVICE_CONTEXT             = 62;
	public static final int AR_CLIENT_TYPE_ATRIUM_IMPACT_SIM           = 63;
	public static final int AR_CLIENT_TYPE_UNIFIED_SERVICE_MODEL       = 64;
	public static final int AR_CLIENT_TYPE_NOTIFICATION_ENGINE         = 65;
	public static final int AR_CLIENT_TYPE_DEPRECATION                 = 66;
	public static final int AR_CLIENT_TYPE_DYNAMIC_SERVICE_MODEL       = 67;
	public static final int AR_CLIENT_TYPE_DRIFT_MANAGEMENT            = 68;
	public static final int AR_CLIENT_TYPE_FEDERATION                  = 69;
	public static final int AR_CLIENT_TYPE_EVENT_ENGINE_CHANNELS       = 70;
	public static final int AR_CLIENT_TYPE_SG_MANAGEMENT_UTILITY       = 71;
	public static final int AR_CLIENT_TYPE_SG_MANAGEMENT_ACTION        = 72;
	public static final int AR_CLIENT_TYPE_FILE_DEPLOYER               = 73;
	public static final int AR_CLIENT_TYPE_ARSRENAME                   = 74;
	public static final int AR_CLIENT_TYPE_CHATBOT_PROVIDER_TWILIO	   = 75;
	public static final int AR_CLIENT_TYPE_CHATBOT_PROVIDER_SLACK	   = 76;
	public static final int AR_CLIENT_TYPE_CHATBOT_PROVIDER_SKYPE	   = 77;
	public static final int AR_CLIENT_TYPE_INNOVATION_STUDIO_RX		   = 78;
	
	
	/*  Unproductized Client Types */
	public static final int  AR_CLIENT_TYPE_END_OF_PRODUCT             = 3999;
	/**
	 * Shares the value 4000 with AR_CLIENT_TYPE_DRIVER, which is the first type in this block.
	 * Productized types stay at or below AR_CLIENT_TYPE_END_OF_PRODUCT (3999), so numbers 79..3999
	 * remain open below it.
	 */
	public static final int  AR_CLIENT_TYPE_UNPRODUCTIZED_START        = 4000;
	/**
	 * Control property ids and client type ids are separate number spaces. Equal numbers in
	 * different groups carry no shared meaning.
	 */
	public static final int  AR_CLIENT_TYPE_DRIVER                     = 4000;
	public static final int  AR_CLIENT_TYPE_DISPATCHER                 = 4001;
	public static final int  AR_CLIENT_TYPE_HELP                       = 4002;
	public static final int  AR_CLIENT_TYPE_JANITOR                    = 4003;
	public static final int  AR_CLIENT_TYPE_MENU                       = 4004;
	public static final int  AR_CLIENT_TYPE_STRUCT                     = 4005;
	public static final int  AR_CLIENT_TYPE_TEXT                       = 4006;
	public static final int  AR_CLIENT_TYPE_SQLED                      = 4007;
	public static final int  AR_CLIENT_TYPE_CHANGE_SEL                 = 4008;
	public static final int  AR_CLIENT_TYPE_CHANGE_ID                  = 4009;
	public static final int  AR_CLIENT_TYPE_LABEL                      = 4010;
	public static final int  AR_CLIENT_TYPE_INSTALLER                  = 4011;
	public static final int  AR_CLIENT_TYPE_RIK                        = 4012;
	public static final int  AR_CLIENT_TYPE_SMART_REPORTING            = 4013;
	public static final int  AR_CLIENT_TYPE_JDBC_DRIVER                = 4014;
	public static final int  AR_CLIENT_TYPE_D2P                        = 4015;
	public static final int  AR_CLIENT_TYPE_GDPR                       = 4016;
	public static final int  AR_CLIENT_TYPE_PALM_PILOT_PARALLEL        = 4017;
	public static final int  AR_CLIENT_TYPE_HEALTH_MONITOR             = 4018;
	public static final int  AR_CLIENT_TYPE_PLUGIN_SERVER              = 4019;
	public static final int  AR_CLIENT_TYPE_PROGRESSIVE_APP            = 4020;
	public static final int  AR_CLIENT_TYPE_HELIX_DASHBOARD            = 4021;
	
	
	/**
	 * Upper bound of this block. Types run from 4000 through 4021 today, so new entries here must
	 * stay under 5000.
	 */
	public static final int  AR_CLIENT_TYPE_END_OF_RESERVED_RANGE      = 5000;

	public static final int AR_TWO_DIGIT_YEAR_CUTOFF_INCREMENT = 29;
	public static final int AR_ENTRYPOINT_TYPE_AL_GUIDE = 1;
	public static final int AR_ENTRYPOINT_TYPE_DEFAULT_SEARCH = 2;
	public static final int AR_ENTRYPOINT_TYPE_DEFAULT_NEW = 3;

	public static final int AR_LOCK_TYPE_NONE = 0;		// no locking at all
	public static final int AR_LOCK_TYPE_READONLY = 1;	// field is read-only
	public static final int AR_LOCK_TYPE_HIDDEN = 2;		// field is hidden
	public static final int AR_LOCK_TYPE_MIN = 0;		// range of lock types
	/**
	 * MIN and MAX bound the lock types NONE..HIDDEN, i.e. 0..2. A new lock type must raise MAX, or
	 * range checks built on these limits will reject it.
	 */
	public static final int AR_LOCK_TYPE_MAX = 2;		// (provides limits)

	public static final String AR_RESERVED1_SERVER_TYPE = "AR Reserved1 Server";

	/**
	 * Local is 1 and distributable is 2. Neither uses 0.
	 */
	public static final int AR_APP_TYPE_LOCAL = 1;			// local, not to be distributed
	public static final int AR_APP_TYPE_DISTRIBUTABLE = 2;	// distributable outside of this server

	/**
	 * Bulk operations 1..7. The XML forms (5..7) follow the plain forms in the same order: create,
	 * set, delete.
	 */
	public static final int AR_BULK_ENTRY_CREATE = 1;
	public static final int AR_BULK_ENTRY_SET = 2;
	public static final int AR_BULK_ENTRY_DELETE = 3;
	public static final int AR_BULK_ENTRY_MERGE = 4;
	public static final int AR_BULK_ENTRY_XMLCREATE = 5;
	public static final int AR_BULK_ENTRY_XMLSET = 6;
	public static final int AR_BULK_ENTRY_XMLDELETE = 7;

	/**
	 * Send and cancel are separate from the operation codes above, though both start at 1.
	 */
	public static final int AR_BULK_ENTRY_ACTION_SEND = 1;
	public static final int AR_BULK_ENTRY_ACTION_CANCEL = 2;


	/**
	 * Enumeration styles start at 1.
	 */
	public static final int AR_ENUM_STYLE_REGULAR = 1;	/* regular enumeration type */
	public static final int AR_ENUM_STYLE_CUSTOM = 2;	/* custom enumeration type */
	public static final int AR_ENUM_STYLE_QUERY = 3;	/* query enumeration type */

	/**
	 * Values 0..3 choose one audit storage style. Unlike the archive values, they are not bits.
	 */
	public static final int AR_AUDIT_NONE = 0;			/* auditing is not enabled */
	public static final int AR_AUDIT_COPY = 1;			/* store in a copy form that is a shadow of the original schema */
	public static final int AR_AUDIT_LOG = 2;			/* store as a record in a log */
	public static final int AR_AUDIT_LOG_SHADOW = 3;	/* store as a record in a shadow log schema */

	/**
	 * 0 defers to the server setting, while 1 and 2 override it in either direction.
	 */
	public static final int AR_AUDIT_ONLY_CHNG_FLDS_DEFAULT = 0;    /* audit information depends on the server setting */
	public static final int AR_AUDIT_ONLY_CHNG_FLDS_YES = 1;    /* audit information should always include only fields that changed */
	public static final int AR_AUDIT_ONLY_CHNG_FLDS_NO = 2;    /* audit information should always include all fields */

	public static final int AR_ARCHIVE_NONE = 0;			/* archiving is not enabled */
	public static final int AR_ARCHIVE_FORM = 1;			/* archive to another form on this server */
	public static final int AR_ARCHIVE_DELETE = 2;			/* delete the entry from this server */
	/**
	 * Archive types use single bits: 1, 2, 4 and 8. Adding a type means taking the next free bit
	 * (16), not the next integer.
	 */
	public static final int AR_ARCHIVE_FILE_XML = 4;		/* archive to a xml file */
	public static final int AR_ARCHIVE_FILE_ARX = 8;		/* archive to a arx (binary format) file */

	/**
	 * These options (32 and 64) do not overlap the type bits, so a type and options fit in one
	 * int. For example, AR_ARCHIVE_FORM | AR_ARCHIVE_NO_DIARY = 1 | 64 = 65.
	 */
	public static final int AR_ARCHIVE_NO_ATTACHMENTS = 32; /* do not archive attachments */
	public static final int AR_ARCHIVE_NO_DIARY = 64; 		/* do not archive diary data */

	public static final String ARSYS_CONFIGFILE = "arsys_base.xml";

	/* currency information */
	public static final int AR_CURRENT_CURRENCY_RATIOS = 0;

	/*  Session catalog, AR_SESS_* */
	public static final int AR_SESS_TRY_UNENCRYPTED_PASSWORD = 1955;
	/**
	 * Session catalog ids run consecutively from 1955 to 1960. A new entry takes 1961.
	 */
	public static final int AR_SESS_LAST_COUNT = 1956;
	public static final int AR_SESS_LAST_ID = 1957;
	public static final int AR_SESS_USING_PRIVATE_SERVER = 1958;
	public static final int AR_SESS_OBJSTR_SESSION_CONTEXT = 1959;
	public static final int AR_SESS_CLIENT_GUID = 1960;

    /* Control property names */
    public static final int AR_CONTROL_PROP_USER_AUTHINFO = 0;
    /**
     * Control property ids run consecutively from 0 to 10 across the following groups. A new
     * property takes 11.
     */
    public static final int AR_CONTROL_PROP_IMPERSONATED_USER = 1;
    public static final int AR_CONTROL_PROP_CLIENT_AUTHINFO = 2;
    public static final int AR_CONTROL_PROP_AUTH_TOKEN = 3;
    
    public static final int AR_CONTROL_PROP_CUSTOM_GROUP_LIST = 4;
    public static final int AR_CONTROL_PROP_ENABLE_AUTH_TOKEN_VALIDATION = 5;

	/* Core ID control property */
	public static final int AR_CONTROL_PROP_CORE_ID = 6;

	/* Counter control properties */
	public static final int AR_CONTROL_PROP_COUNTER = 7;
	public static final int AR_CONTROL_PROP_IS_COUNTER_LOCKED = 8;
    public static final int AR_CONTROL_PROP_IS_PROGRESSIVE_VIEW_SUPPORTED = 9;
    public static final int AR_CONTROL_PROP_IS_SAAS_ADMIN = 10;

	public static final int AR_NEXTID_USE_SERVER_DEFAULT = 0;
	/**
	 * Both this and AR_MIN_NEXTID_BLOCK_SIZE are 1, so a stored setting of 1 has the same value
	 * under either name.
	 */
	public static final int AR_NEXTID_BLOCKS_DISABLED = 1;
	public static final int AR_MIN_NEXTID_BLOCK_SIZE = 1;
	public static final int AR_DEFAULT_NEXTID_BLOCK_SIZE = 100;
	/**
	 * Block sizes range from 1 to 15000. The default, 100, lies inside that range.
	 */
	public static final int AR_MAX_NEXTID_BLOCK_SIZE = 15000;

	/**
	 * 0x7fff = 32767, the largest signed 16-bit value.
	 */
	public static final int FT_MAX_INDEX_COL_SIZE = 0x7fff;

	public static final int AR_MAX_GROUP_LIST_SIZE = 4000;


	/**
	 * Both bounds are inclusive, giving 1,000,000 ids (1000000..1999999). A check must use <= MAX,
	 * not < MAX.
	 */
	public static final int AR_RESERV_GLOBAL_FIELDS_MIN = 1000000; // global field range 1000000..1999999
	public static final int AR_RESERV_GLOBAL_FIELDS_MAX = 1999999;

	/**
	 * Inclusive bounds, giving 1,000,000 ids. This range does not touch the global field range
	 * above.
	 */
	public static final int AR_RESERV_WINDOW_GLOBAL_FIELDS_MIN = 3000000; // window global field range 3000000..3999999
	public static final int AR_RESERV_WINDOW_GLOBAL_FIELDS_MAX = 3999999;

	/**
	 * Inclusive bounds, giving 1000 ids (5000..5999).
	 */
	public static final int AR_RESERV_AUDIT_FIELD_CHANGED_MIN = 5000; // audit changed fields
	public static final int AR_RESERV_AUDIT_FIELD_CHANGED_MAX = 5999;

	public static final int AR_CONTAINER_INTERNAL_REFERENCE = 0;
	public static final int AR_CONTAINER_EXTERNAL_REFERENCE = 1;

	public static final int AR_AUTH_CHAINING_MODE_DEFAULT		= 0;
	public static final int AR_AUTH_CHAINING_MODE_ARS_THEN_AREA	= 1;
	public static final int AR_AUTH_CHAINING_MODE_AREA_THEN_ARS	= 2;
	public static final int AR_AUTH_CHAINING_MODE_ARS_OS_AREA   = 3;
	public static final int AR_AUTH_CHAINING_MODE_ARS_AREA_OS   = 4;
	/**
	 * Equals the last mode, ARS_AREA_OS (4). A new chaining mode must raise this along with it.
	 */
	public static final int AR_AUTH_CHAINING_MODE_MAX			= 4;

  	/**
  	 * This separator and the next two are all ";". A group name, role id or attachment entry that
  	 * itself holds ";" would be split at that point.
  	 */
  	public static final String AR_DEFN_ATTACH_SEPARATOR = ";";
	public static final String AR_GROUP_SEPARATOR = ";";

	public static final String FUNCTIONAL_ROLE_ID_SEPARATOR = ";";
	/**
	 * Unlike the separators above, this one is a comma.
	 */
	public static final String SECURITY_LABEL_SEPARATOR = ",";

	public static final String AR_AUDIT_USER = "AR_AUDITOR";
	/**
	 * "|" is the alternation operator in a regex. Passed to String.split as is, it matches the
	 * empty string and splits between every character, so it must be quoted, e.g. Pattern.quote.
	 */
	public static final String AR_FLATDB_FIELD_SEP = "|";          // flat file field delimiter

	public static final int AR_KEYWORD_VALUE_LIST_SEP_SPACE = 0;    /* separate keywords with spaces */
	public static final int AR_KEYWORD_VALUE_LIST_SEP_NEWLINE = 1;    /* separate keywords with newlines */ 
	
	
	/**
	 * Rows per query block, 500.
	 */
	public static final int AR_DFLT_ROWS_PER_BLOCK = 500;			 // number of rows returned per query block

	public static final String SERVERPASSWORD = "                              ";  // server password, spaces

	public static final String DEFAULT_REMOTE_SEC_KEY = "DEFAULT_REMOTE_SERVER_SEC";

	public static final String INVALID_ACCOUNT_PASSWORD = "INVALID";
	/**
	 * 15 * 60 * 1000 = 900000.
	 */
	public static final int AR_ALLOW_IP_OVERRIDE_INTERVAL = 900000; // 15 minutes in milliseconds

	/* inter-workflow phase defer flags */
	public static final int AR_IWF_PHASE_DEFERRED_CREATE_MODE = 1;
	public static final int AR_IWF_PHASE_DEFERRED_DELETE_MODE = 2;

	/* query relationship related variables */
	public static final String AR_REC_QRY_PARENT_ALIAS	= "parent";
	/**
	 * A single char, not a String. It is appended as a character.
	 */
	public static final char   AR_SQL_MS_ALIAS_PREFIX	= 'J';

	/**
	 * Join kinds start at 0 for inner.
	 */
	public static final int AR_MULTI_SCHEMA_JOIN_INNER=0;
	public static final int AR_MULTI_SCHEMA_JOIN_LEFT=1;
	public static final int AR_MULTI_SCHEMA_JOIN_RIGHT=2;

	// Client transaction control
	public static final int AR_COMMIT_CLIENT_TRANSACTION = 1;
	public static final int AR_ROLLBACK_CLIENT_TRANSACTION = 2;

	// Constants for REST transactions
	public static final int MAX_CLIENT_MANAGED_TRANSACTIONS_TIMEOUT = 600; // Max time allowed to keep a REST Transaction open  (in seconds)
	/**
	 * In seconds, like the maximum above. 60 stays within the 600 limit.
	 */
	public static final int DEFAULT_CLIENT_MANAGED_TRANSACTIONS_TIMEOUT = 60; // Time allowed if not specified (in seconds)
	public static final int MAX_CONCURRENT_CLIENT_MANAGED_TRANSACTIONS = 100; // Number of maximum concurrent REST transactions
	/**
	 * 10 stays within the limit of 100 concurrent transactions.
	 */
	public static final int DEFAULT_NUM_CONCURRENT_CLIENT_MANAGED_TRANSACTIONS = 10; // default number of REST transactions that can be in progress


	/**
	 * 30 * 1000 = 30000 milliseconds. These REST timeouts are in milliseconds, while the
	 * transaction timeouts below are in seconds.
	 */
	public static final int DEFAULT_REST_CONNECTION_TIMEOUT = 30 * 1000; //default connection timeout for REST requests (in milliseconds)
	public static final int DEFAULT_REST_READ_TIMEOUT = 50 * 1000; //default read timeout for REST requests (in milliseconds)
    /**
     * 120 * 1000 = 120000 milliseconds, i.e. 2 minutes.
     */
    public static final int DEFAULT_WEB_API_REST_READ_TIMEOUT = 120 * 1000; //default read timeout for web-api service (in milliseconds)

    // Transaction timeout choices
	public static final int MIN_RX_TRANSACTION_TIMEOUT  =  120; //minimum timeout value (in seconds)
	/**
	 * 5 * 120 = 600 seconds, i.e. 10 minutes.
	 */
	public static final int MODERATE_RX_TRANSACTION_TIMEOUT = 5*MIN_RX_TRANSACTION_TIMEOUT; //moderate timeout value (in seconds)
	/**
	 * 15 * 120 = 1800 seconds, i.e. 30 minutes.
	 */
	public static final int LARGE_RX_TRANSACTION_TIMEOUT = 15 * MIN_RX_TRANSACTION_TIMEOUT;//large timeout value (in seconds)
	/**
	 * 60 * 120 = 7200 seconds, i.e. 2 hours. Changing MIN_RX_TRANSACTION_TIMEOUT rescales all
	 * three derived values.
	 */
	public static final int MAX_RX_TRANSACTION_TIMEOUT = 60 * MIN_RX_TRANSACTION_TIMEOUT;//maximum timeout value (in seconds)

	public static final String OBJ_RESERVATION_FORM_NAME = "AR System Version Control: Object Reservation";

	/** maximum number of queues */
	public static final int AR_MAXQUEUES = 127;

	/* workflow debugger states */
	public static final int WFD_IDLE	     =  0; /* nothing happening at all */
	public static final int WFD_RUNNING      =  1;  /* client is running at the moment */
	public static final int WFD_BEFORE_API   =  2;  /* stopped before API call */
	public static final int WFD_BEFORE_QUAL  =  3;  /* stopped before qualification */
	public static final int WFD_PHASE_1      =  4;  /* stopped between phases 1 and 2 */
	public static final int WFD_PHASE_2      =  5;  /* stopped between phases 2 and 3 */
	public static final int WFD_PHASE_3      =  6;  /* stopped after phase 3 */
	public static final int WFD_ESCL         =  7;  /* stopped on escalation */
	public static final int WFD_BEFORE_CMDB  =  8; /* stopped before CMDB process */
	/**
	 * State numbers do not follow execution order. BEFORE_API is 2 while AFTER_API is 9, and
	 * BEFORE_CMDB is 8, so compare states only for equality, never with < or >.
	 */
	public static final int WFD_AFTER_API    =  9; /* stopped after API call */
	
	

	/**
	 * Execute modes start at 0. Values 2 and 3 carry reserved names only.
	 */
	public static final int WFD_EXECUTE_STEP = 0;
	public static final int WFD_EXECUTE_RUN = 1;
	public static final int WFD_EXECUTE_RESV_1 = 2;
	public static final int WFD_EXECUTE_RESV_2 = 3;

	/**
	 * Execution results run 0..5, from NOTHING through QUERY.
	 */
	public static final int WFD_EXEC_NOTHING = 0;
	public static final int WFD_EXEC_STEPPED = 1;
	public static final int WFD_EXEC_BRK_POINT = 2;
	public static final int WFD_EXEC_USER_BRK = 3;
	public static final int WFD_EXEC_CONTINUE = 4;
	public static final int WFD_EXEC_QUERY = 5;

	/* WorkFlow Debugging stop bits */
	public static final int WFD_STOP_START_API = 1;
	/**
	 * Stop bits are distinct powers of two and combine into one mask. For example, START_API |
	 * QUALIFIER = 1 | 4 = 5, and all seven bits give 0x7f = 127. A new stop takes 0x80.
	 */
	public static final int WFD_STOP_END_API = 2;
	public static final int WFD_STOP_QUALIFIER = 4;
	public static final int WFD_STOP_P1_ACTION = 8;
	public static final int WFD_STOP_P2_ACTION = 0x10;
	public static final int WFD_STOP_P3_ACTION = 0x20;
	public static final int WFD_STOP_ESC_ACTION = 0x40;


	public static final int WFD_STOP_CMDB = 128;

	public static final int AR_CACHE_ADMINONLYCREATE_EVENT = 1;
	public static final int AR_CACHE_ADMINONLYPUBLIC_EVENT = 2;
	public static final int AR_CACHE_FREE_EVENT = 3;
	public static final int AR_CACHE_GROUPCHANGEPUBLIC_EVENT = 4;
	/**
	 * This must equal the highest AR_CACHE_*_EVENT code, which is currently 4. Adding an event
	 * code means raising this as well.
	 */
	public static final int AR_CACHE_EVENT_MAX = 4;

	public static final int AR_CACHE_MODE_PRODUCTION = 0;
	public static final int AR_CACHE_MODE_DEVELOPMENT = 1;

	public static final int AR_GCE_OPTION_NONE = 0;
	public static final int AR_GCE_OPTION_NEXT = 1;

	public static final String ENABLE_WORKFLOW = "1";
	public static final String DISABLE_WORKFLOW = "0";

	public static final int DATABASE_EXPECTED_VERSION = 199;
	public static final int EXPORTED_VERSION_63 = 9;
	public static final int EXPORTED_VERSION_71 = 10;
	/**
	 * EXPORTED_VERSION_75 and EXPORTED_VERSION_76 share the value 11, so no comparison against
	 * these constants can tell those two apart.
	 */
	public static final int EXPORTED_VERSION_75 = 11;	
	public static final int EXPORTED_VERSION_76 = 11;	
	
	public static final int AR_SERVER_CODE_FAST = 1;
	public static final int AR_SERVER_CODE_LIST = 2;
	public static final int AR_SERVER_CODE_ADMIN = 3;

	/**
	 * If both bounds are counted, internal request IDs span 10018 - 10001 + 1 = 18 values.
	 */
	public static final int AR_INTERNAL_REQ_FIRST_ID                        = 10001;
	public static final int AR_INTERNAL_REQ_LAST_ID                         = 10018;

	/* Maximum value for database bulk fetch count */
	public static final int AR_DB_BULK_FETCH_COUNT_MAX                      = 100;

	/**
	 * The user-log codes run from 0 to 32 with no gaps or repeats, so a new code takes 33.
	 */
	public static final int AR_USER_LOG_TRUNCATE                            = 0;
	public static final int AR_USER_LOG_ADMIN_REL                           = 1;
	public static final int AR_USER_LOG_PASSWORD                            = 2;
	public static final int AR_USER_LOG_LOGIN                               = 3;
	public static final int AR_USER_LOG_LOGIN_FAILED                        = 4;
	public static final int AR_USER_LOG_LOGOUT                              = 5;
	public static final int AR_USER_LOG_GRANT                               = 6;
	public static final int AR_USER_LOG_GRANT_FULL                          = 7;
	public static final int AR_USER_LOG_GRANT_APP                           = 8;
	public static final int AR_USER_LOG_NO_FREE                             = 9;
	public static final int AR_USER_LOG_NO_FULL_FREE                        = 10;
	public static final int AR_USER_LOG_NO_FREE_APP                         = 11;
	public static final int AR_USER_LOG_UPGRADED                            = 12;
	public static final int AR_USER_LOG_UP_FULL                             = 13;
	public static final int AR_USER_LOG_UPGRADED_APP                        = 14;
	public static final int AR_USER_LOG_RELEASE                             = 15;
	public static final int AR_USER_LOG_RELEASE_FULL                        = 16;
	public static final int AR_USER_LOG_RELEASE_APP                         = 17;
	public static final int AR_USER_LOG_FLUSH                               = 18;
	public static final int AR_USER_LOG_FLUSH_APP                           = 19;
	public static final int AR_USER_LOG_EXP_WRITE                           = 20;
	public static final int AR_USER_LOG_EXP_FULL                            = 21;
	public static final int AR_USER_LOG_EXP_WRITE_APP                       = 22;
	public static final int AR_USER_LOG_EXP_SESSION                         = 23;
	public static final int AR_USER_LOG_IP_CLASH                            = 24;
	public static final int AR_USER_LOG_IP_OVERRIDE                         = 25;
	public static final int AR_USER_LOG_INFO                                = 26;
	public static final int AR_USER_LOG_INFO_EXTAUTH                        = 27;
	public static final int AR_USER_LOG_JWT_CREATED		                = 28;
	public static final int AR_USER_LOG_GRANT_EXISTING                       = 29;
	public static final int AR_USER_LOG_GRANT_APP_EXISTING                   = 30;
	public static final int AR_USER_LOG_UPGRADED_EXISTING                    = 31;
	public static final int AR_USER_LOG_UPGRADED_APP_EXISTING                = 32;

	/**
	 * ENFORCE_ALL (0) is a selector that matches every relationship, not an enforcement mode of
	 * its own.
	 */
	public static final int AR_ASSOCIATION_ENFORCE_ALL          = 0; // All relationships
	public static final int AR_ASSOCIATION_ENFORCE_YES          = 1;
	public static final int AR_ASSOCIATION_ENFORCE_NO           = 2; // Informational relationships
	public static final int AR_ASSOCIATION_ENFORCE_YES_WITHOUT_CASCADE_DELETE = 3;

	/**
	 * TYPE_ALL (0) selects both direct and indirect associations.
	 */
	public static final int AR_ASSOCIATION_TYPE_ALL = 0;
	public static final int AR_ASSOCIATION_TYPE_DIRECT = 1;
	public static final int AR_ASSOCIATION_TYPE_INDIRECT = 2;

	public static final int AR_PKFK_MAPPING_PRIMARY_TO_SECONDARY = 1;
	public static final int AR_PKFK_MAPPING_PRIMARY_TO_ASSOCIATION_FORM = 2;
    public static final int AR_PKFK_MAPPING_SECONDARY_TO_ASSOCIATION_FORM = 3;

	public static final String GLOBAL_INDIRECT_ASSOCIATION_RECORD_DEFINITION = "IndirectAssociationRecordDefinition";
	public static final String ASSOCIATION_NODE_A = "nodeA";
    public static final String ASSOCIATION_NODE_B = "nodeB";

    /**
     * Tenant IDs are strings, so compare them with equals and not as numbers.
     */
    public static final String BASE_TENANT_ID = "0";
    public static final String DEFAULT_TENANT_ID = "1";
	public static final String SERVICE_PROVIDER_ID = "Service Provider";
    /**
     * The username is separated from the domain identifier at "@".
     */
    public static final String USERNAME_DOMAIN_IDENTIFIER_SEPARATOR = "@";

	/**
	 * CARDINALITY_ALL (0) selects every cardinality and is not a cardinality itself.
	 */
	public static final int AR_ASSOCIATION_CARDINALITY_ALL = 0;
	public static final int AR_ASSOCIATION_CARDINALITY_ONE_TO_ONE = 1;
	public static final int AR_ASSOCIATION_CARDINALITY_ONE_TO_MANY = 2;
	public static final int AR_ASSOCIATION_CARDINALITY_MANY_TO_MANY = 3;

	public static final int AR_ASSOCIATION_SELECTION_TYPE_NONE = 0;
	public static final int AR_ASSOCIATION_SELECTION_TYPE_SPECIFIC_ONLY = 1;
	public static final int AR_ASSOCIATION_SELECTION_TYPE_ALL_ENFORCED = 2;
	public static final int AR_ASSOCIATION_SELECTION_TYPE_ALL = 3;

	public static final String AR_ASSOCIATION_CASCADE_DELETE = "AssociationCascadeDelete";

	public static final int MODALITY_REQUIRED = 1;
	/**
	 * The values are inverted relative to their order here: required is 1 and optional is 0.
	 */
	public static final int MODALITY_OPTIONAL = 0;

	public static final int DEFINITION_SCOPE_BUNDLE = 1;
	/**
	 * Public scope is 0 and bundle scope is 1.
	 */
	public static final int DEFINITION_SCOPE_PUBLIC = 0;

	public static final int MAX_IN_PARAMETER = 250;

	public static final int DEPRECATED_RELATED_TO_MAX_SIZE = 128;

	/**
	 * The retry limit and the sleep interval together allow up to 120 x 5000 ms = 600000 ms, or
	 * ten minutes of sleeping, before giving up on a port.
	 */
	public static final int PORT_BIND_RETRY_COUNT = 120;
	public static final long PORT_RETRY_SLEEP_INTERVAL = 5000L;

	/**
	 * These are server-group operation states, where 0 means the operation is not managed at all.
	 */
	public static final int SERVER_GROUP_OP_NOT_MANAGED = 0;
	public static final int SERVER_GROUP_OP_SUSPENDED = 1;
	public static final int SERVER_GROUP_OP_RESUMED = 2;

	/**
	 * 2601 is the SQL Server error number for a duplicate key in a unique index. The next constant
	 * holds the PostgreSQL SQLSTATE for a unique violation, which is a string and not an int.
	 */
	public static final int SQL_ERROR_CODE_UNIQUE_INDEX_VIOLATED = 2601;
	public static final String PSQL_ERROR_CODE_UNIQUE_INDEX_VIOLATED = "23505";

	public static final int ATTACHMENT_EXT_SECURITY_FILTER_NONE = 0;
    public static final int ATTACHMENT_EXT_SECURITY_FILTER_ALLOWEXTENSIONS = 1;
    public static final int ATTACHMENT_EXT_SECURITY_FILTER_DISALLOWEXTENSIONS = 2;
    /**
     * The list is built by concatenation, and each char such as ',' lands after a String operand,
     * so it is appended as a comma and not added as the number 44. The result is
     * "sh,pl,dll,exe,dmg,jar,vbs,js,bat,ksh", ten extensions with no spaces. If two char operands
     * are ever moved to the front of the expression, they would be summed as ints.
     */
    public static final String ATTACHMENT_EXT_DEFAULT_MALICIOUS_EXTENSIONS = "" +
    		"sh"+","+"pl"+","+"dll"+","+"exe"+","+"dmg" + ',' + "jar" + ','+ "vbs" + ',' + "js" + ',' + "bat" + ',' + "ksh";

    /**
     * "*" as the user name addresses the alert to everyone. GLOBAL_CONFIGURATION_COMPONENT_NAME
     * uses the same "*" for a different purpose.
     */
    public static final String ALERT_BROADCAST_USER = "*";


    /**
     * Defining for value to use as the wait in milliseconds in sending messages to indicate immediate delivery.
     */
    public static final int DELAY_OUTSIDE_JMS_MSG_DELIVERY_MILLISECONDS = 2000;

    /**
     * Define the option for Job type to "Run Now" for Archive.
     */
    public static final int RUN_NOW_ARCHIVE = 1;

    /**
     * These change-ID types identify the kind of object changed, numbered 1 to 4.
     */
    public static final int AR_CHANGEID_TYPE_FIELD  = 1;
    public static final int AR_CHANGEID_TYPE_VUI    = 2;
    public static final int AR_CHANGEID_TYPE_FORM   = 3;
    public static final int AR_CHANGEID_TYPE_GROUP  = 4;

	public static final int AR_EXT_AUTH_DATA_EMAIL_ADDR = 1;
	public static final int AR_EXT_AUTH_DATA_NOTIFY_MECH = 2;
	public static final int AR_EXT_AUTH_DATA_GROUP_IDS = 4;
	public static final int AR_EXT_AUTH_DATA_LICENSE_INFO = 8;
	public static final int AR_EXT_AUTH_DATA_NOTIFY_VALIDATION = 16;
	/**
	 * Each AR_EXT_AUTH_DATA flag occupies its own bit, so the mask is 1|2|4|8|16 = 31. A new flag
	 * needs the next free power of two (32) and must also be OR-ed in here, or the mask will drop
	 * it.
	 */
	public static final int AR_EXT_AUTH_DATA_MASK = AR_EXT_AUTH_DATA_EMAIL_ADDR | AR_EXT_AUTH_DATA_NOTIFY_MECH | AR_EXT_AUTH_DATA_GROUP_IDS | AR_EXT_AUTH_DATA_LICENSE_INFO | AR_EXT_AUTH_DATA_NOTIFY_VALIDATION;

	public static final int AR_CONFIG_SETTING_TYPE_MERGE                = 0;
	public static final int AR_CONFIG_SETTING_TYPE_LOCAL                = 1;
	public static final int AR_CONFIG_SETTING_TYPE_GLOBAL               = 2;

	/**
	 * "*" names the component that holds global settings, which are separate from per-component
	 * ones.
	 */
	public static final String GLOBAL_CONFIGURATION_COMPONENT_NAME = "*";

	/**
	 * The decimal scale is capped at 9 digits.
	 */
	public static final int AR_DECIMAL_SCALE_LIMIT = 9;

	public static final String AR_INSTALLER_ACCOUNT = "Action Request Installer Account";

	public static final String TRACE_ID_SEPARATOR = ":";
    
    //ARSEPARATORs
    public static final String ARSEPARATOR = "#ARSEP#";
	public static final String ARCOLSEPARATOR = "#COLSEP#";
	public static final String ARMULTIPARTVALUESEP = "#MULTSEP#";
	
	public static final int GET_OBJECTS_FROM_DEF_RETURN_ALL = 0;
	public static final int GET_OBJECTS_FROM_DEF_RETURN_ONLY_IF_OVERLAID = 1;
	
	public final static String DEFAULT_RAS_USER_E = "DEFAULT_RAS_USER_SEC";
	
	/**
	 * The pattern accepts http, https, ftp, ftps, gopher, telnet or nntp followed by "://", or
	 * mailto: or news:, then at least one allowed character or %XX escape where XX is two hex
	 * digits.
	 */
	public static final String URL_REGEXP = "^((((https?|ftps?|gopher|telnet|nntp)://)|(mailto:|news:))(%[0-9A-Fa-f]{2}|[-()_.!~*';/?:@&=+$,A-Za-z0-9])+)([).!';/?:,][[:blank:]])?$";

	/**
	 * The pattern allows only letters, digits, underscore and hyphen. Because of the * it also
	 * matches the empty string.
	 */
	public static final String HTTP_HEADER_REGEXP = "^[a-zA-Z0-9_-]*$";

	public static final String DATA_IMPORT_MODE_PROPERTY_NAME = "dataImportMode";
	
	/**
	 * The AR_DPROP display-property IDs in this class run from 5318 to 5374 without repeats,
	 * including those defined further down. A new property should take 5375 so it does not collide
	 * with an existing one.
	 */
	public static final int AR_DPROP_BUTTON_DISABLE_FOR_INVALID_FORM         = 5318;
	public static final int AR_DPROP_ENABLE_ROW_REORDERING                   = 5319;
	public static final int AR_DPROP_ORDER_COLUMN_ID                         = 5320;
	public static final int AR_DPROP_ACTIVE_LINK_ON_ROW_REORDERING           = 5321;
	public static final int AR_DPROP_FIELD_ICON_ONLY                         = 5322;
	public static final int AR_DPROP_NESTED_TABLE_PARENT_COLUMN              = 5323;
	public static final int AR_DPROP_ENABLE_NESTED_ROW_REORDERING            = 5324;

	public static final String useReadOnlyOperations = "USE_READONLY_DB_OPS";
	
	public static final int AR_DPROP_IMAGE_URL_DESKTOP                       = 5325;
	public static final int AR_DPROP_IMAGE_URL_MOBILE                        = 5326;
	public static final int AR_DPROP_IMAGE_URL_TABLET                        = 5327;

	public static final int AR_DPROP_ENABLE_ANCHOR_NAVIGATION                = 5328;
	public static final int AR_DPROP_ANCHOR_PLACEMENT                        = 5329;
	public static final int AR_DPROP_ANCHOR_ABLE                             = 5330;

	public static final int AR_DPROP_FIELD_MAX_HEIGHT_VIEW                   = 5331;
	public static final int AR_DPROP_FIELD_MIN_HEIGHT_VIEW                   = 5332;

	// Attachment Field Properties
	public static final int AR_DPROP_ATTACHMENT_LOCAL_FIELD                  = 5333;
	public static final int AR_DPROP_ATTACHMENT_FK                           = 5334;
	public static final int AR_DPROP_ADDITIONAL_ATTACHMENT_INFO              = 5335;

	/**
	 * These are per-database index limits. 255 applies to any database without its own entry
	 * below.
	 */
	public static final int DB_INDEX_LIMIT_DEFAULT = 255;
	public static final int DB_INDEX_LIMIT_SQLSERVER = 900;
	public static final int DB_INDEX_LIMIT_POSTGRES = 2712;
	public static final int DB_INDEX_LIMIT_ORACLE = 758;

	public static final String RECORD_ID_PROP_NAME = "id";
	public static final String RECORD_DISPLAY_ID_PROP_NAME = "displayId";
	public static final String RECORD_DEFINITION_NAME_PROP_NAME = "recordDefinitionName";
	public static final String SAMPLE_RECORD_DEFINITION_NAME_PROP_NAME = "sampleRecordDefinitionName";
	public static final String RECORD_PROP_NAME = "record";
	public static final String VALUES_PREFIX = "values";
	public static final String ASSOCIATION_PARSE_TOKEN = "_associations";
	public static final String RECORD_INSTANCE_PARSE_TOKEN = "_recordinstance";

 // Tokens used in parsing bean keys.
	public static final String BEANKEY_TOKEN_SEPARATOR = "#";
	public static final String DEFINITION_START_SEPERATOR = ":";
	public static final String PARAM_OUT_NAME = "output";
	public static final String PARAM_VALUE_AT = "valueAt";
	public static final String PARAM_SIZE = "size";
	public static final String WEB_REQUEST = "WebRequest";
	public static final String PARAM_PROCESS_ID_NAME = "Process ID";
	public static final String AR_SYSTEM_UNION_VIEW_METADATA = "AR System Union View MetaData";
	public static final String START_PROCESS = "START_PROCESS";
	public static final String CANCEL_PROCESS = "CANCEL_PROCESS";
	public static final String SIGNAL_PROCESS = "SIGNAL_PROCESS";
	public static final String AR_SYSTEM_APPLICATION_LICENSES = "AR System Application Licenses";
	
	public static final String X_REQUESTED_BY_HEADER_VALUE = "This header can be set to any value";

	public static final String ERROR_NUMBER = "errorNumber";
	public static final String ERROR_MESSAGE = "errorMessage";
  public static final String EXCEPTION_CLASS = "exceptionClass";

  public static final String REGISTRATION_STATUS_IN_PROGRESS = "IN PROGRESS";
  public static final String REGISTRATION_STATUS_SUCCESS = "SUCCESS";
  public static final String REGISTRATION_STATUS_FAILED = "FAILED";

  public static final String LOCALIZED_VALUES_SEPERATOR = ",";
  public static final String MAPPING_FILE_PATH = "/associationForeignKeyMapping.properties";

  public static final String POST_PHASE_ACTION = "post_phase_action";

	public static final String METADATA_LAST_UPDATE_TIME_HEADER_NAME = "Metadata-Last-Update-Time";
	public static final String UPGRADE_MOD_HEADER_NAME = "Upgrade-Mode";

	/**
	 * These are defaults: 25 handler threads and a queue of 10000 pending messages.
	 */
	public static final int ASYNCHROUNOUS_MESSAGE_HANDLER_THREAD_POOL_SIZE_DEFAULT = 25;
	public static final int ASYNCHROUNOUS_MESSAGE_HANDLER_QUEUE_SIZE_DEFAULT = 10000;

	// Attribute and Field Values for SRM Event Reports
	public static String EVENT_REPORT_ACCESS_ROLE = "Event Report Access Role";
	public static int EVENT_REPORT_ACCESS_ROLE_ID = -211;
	
	// Core Apps escalation range : 9900 -> 9950
	// Platform escalation range  : 9951 -> 9999
	public static final int AR_RESERV_CORE_APPS_ESCALATION_POOL_RANGE_MIN = 9900;
	public static final int AR_RESERV_CORE_APPS_ESCALATION_POOL_RANGE_MAX = 9950;
	public static final int AR_RESERV_PLATFORM_ESCALATION_POOL_RANGE_MIN = 9951;
	public static final int AR_RESERV_PLATFORM_ESCALATION_POOL_RANGE_MAX = 9999;
	public static final int DEFAULT_PROCESS_DATA_ARCHIVAL_INTERVAL = 90;
	public static final String DEFAULT_GUID_VALUE_IN_ARX = "NO ID GENERATED";
	
	/**
	 * This is read once, when the class is initialized, so later changes to the java.io.tmpdir
	 * system property are not reflected here.
	 */
	public static final String JAVA_TEMP_FOLDER = System.getProperty("java.io.tmpdir");
	public static final String PROCESS_TO_DELETE = "process_to_delete";

	public final static int MAX_WORKFLOW_EXEC_CONTEXT_MESSAGE_SIZE = 25;
	
	public final static String SG_REFRESH_CYCLE_LOGGER_NAME = "SGRefreshCycleLogger";

	// Properties for supporting tagging schema
	public static final int AR_DPROP_DVF_DISPLAY_TYPE									 = 5336;
	public static final int AR_DVAL_DVF_DISPLAY_TYPE_DATA_VISUALIZATION						 = 1;
	public static final int AR_DVAL_DVF_DISPLAY_TYPE_SURVEY_COMPONENT						 = 2;
	public static final int AR_DPROP_DVF_SURVEY_COMPONENT_QUALIFICATION_FIELD_ID				 = 5337;
	public static final int AR_DPROP_DVF_SURVEY_COMPONENT_ENTITY_FIELD_ID					 = 5338;

	// Property for TableColumnField column filter type
	public static final int AR_DPROP_TABLE_COLUMN_FILTER_TYPE							 = 5339;
	public static final int AR_DVAL_TABLE_COLUMN_FILTER_TYPE_ADVANCED					 = 1;
	public static final int AR_DVAL_TABLE_COLUMN_FILTER_TYPE_FACETED					 = 2;

	public static final int AR_DPROP_RENDER_DATA_AS_THUMBNAIL							= 5340;
	public static final int AR_DPROP_THUMBNAIL_HEIGHT							  = 5341;
	public static final int AR_DPROP_THUMBNAIL_WIDTH							   = 5342;
	public static final int AR_DPROP_DEFAULT_THUMBNAIL_IMAGE						   = 5343;
	public static final int AR_DPROP_FIELD_VALUE_TO_DEFINE_IMAGES						    = 5344;
	/**
	 * The three thumbnail display values are 1, 2 and 3, where 3 shows both the image and the
	 * text.
	 */
	public static final int AR_DVAL_SHOW_THUMBNAIL_IMAGE												= 1;
	public static final int AR_DVAL_SHOW_THUMBNAIL_TEXT													= 2;
	public static final int AR_DVAL_SHOW_THUMBNAIL_IMAGE_TEXT											= 3;

	// Properties for supporting tooltips
	public static final int AR_DPROP_TOOLTIP_ICON                                   = 5345;
	public static final int AR_DPROP_TOOLTIP_TRIGGER                               = 5346;
	public static final int AR_DVAL_TOOLTIP_TRIGGER_CLICK				            = 1;
	public static final int AR_DVAL_TOOLTIP_TRIGGER_HOVER				            = 2;
	public static final int AR_DPROP_TOOLTIP_TEXT                                 = 5347;

	//Active Link generate property for TableField column attachment field
	public static final int AR_DPROP_TABLE_AL_ATTACHMENT_START							= 5348;
	public static final int AR_DPROP_TABLE_AL_ATTACHMENT_END							= 5349;

	public final static String BASE_DEVELOPMENT_MODE = "Base Development Mode";
	public final static String BEST_PRACTICES_CUSTOMIZATION_MODE = "Best Practice Customization Mode";

	// Property for Tabler Filter Button ID
	public static final int AR_DPROP_TABLE_FILTER_BUTTON_ID						 	= 5350;

	// Properties for Border around edit boxes
	public static final int AR_DPROP_BORDER_THICKNESS                               = 5351;
	public static final int AR_DPROP_BORDER_RADIUS                                  = 5352;
	public static final int AR_DPROP_CHARMENU_DELIMETER                             = 5353;
	// Definitions for timestamp field with P/L Table Field Component
	public static final int AR_NO_DST                                               = 0;
	public static final int AR_IGNORE_DST                                           = 1;
	public static final int AR_APPLY_DST                                            = 2;
	/**
	 * This is a semicolon-separated list of form names. The names themselves contain spaces, so
	 * split only on ';'.
	 */
	public static final String DEFAULT_RULE_EXCEPTION_LIST = "AR System Email Attachments;AR System Email Templates;AR System Email Mailbox Configuration;AR System Email Attachment Join;AR System Resource Definitions;AR System Job;CognitiveConsumptionReportConfiguration";

	// AR Warnings Header.
	public final static String AR_MESSAGES_HEADER_NAME = "X-AR-Messages";
	
 // Properties for supporting POS schema
	public static final int AR_DPROP_PAUSE_INTERVAL									     = 5354;
	public static final int AR_DPROP_MENU_NAME												= 5355;
	public static final int AR_DPROP_FILTER_VISIBILITY										= 5356;
	public static final int AR_DPROP_SHOW_APPLY_BUTTON										= 5357;
	public static final int AR_DPROP_FILTER_ADDITIONAL_OPTIONS								= 5358;
	public static final int AR_DPROP_HIDE_EMPTY_COLUMN										= 5359;
	public static final int AR_DPROP_TABLE_HIDE_EXPAND_COLUMN_EMPTY						= 5360;
	public static final int AR_DPROP_VERTICAL_BUTTON_ALIGN									= 5361;
	public static final int AR_DPROP_HORIZONTAL_BUTTON_ALIGN								= 5362;
	public static final int AR_DPROP_BULK_SELECT_LABEL										= 5363;
	public static final int AR_DPROP_TABLE_GROUPS											= 5364;
	public static final int AR_DPROP_GROUP_NAME											= 5365;
	public static final int AR_DPROP_GROUP_ORDER											= 5366;
	public static final int AR_DPROP_GENERATE_QUALIFICATION							 		= 5367;
	public static final int AR_DPROP_JSON_MENU_LABEL										= 5368;
	public static final int AR_DPROP_JSON_MENU_VALUE										= 5369;
	public static final int AR_DPROP_JSON_FIELD_ID											= 5370;

	//configuration change topic for CoreApprovalService.
	public final static String APPROVAL_CORE_SERVICE_BUNDLE = "com.zaldetra.dsom.approval-core-service";

	/*property to hold Information text for display only field*/
	public static final int AR_DPROP_INFORMATION_TEXT										= 5371;

	public final static int AR_DPROP_TABLE_SELECTION                        = 5372;
	public final static int AR_DPROP_MANAGE_EXPANDBOX_BY_WORKFLOW           = 5373;
	public final static int AR_DPROP_OVERRIDE_MENU_FILTER                   = 5374;
	
/**
 * Some entries carry literal double quotes as part of the string. For example, the first entry is
 * "../artools/arexport.sh" with the quote marks included. The remoteaction .bat entry holds one
 * backslash, not two. Each entry is compared exactly as written.
 */
public static final String[] DEFAULT_RUN_PROCESS_WHITELIST = 
    {   "\"../artools/arexport.sh\"",
        "\"./artools/arexport.bat\"",
        "\"pdp.sh\"",
        "\"./artools/pdp.bat\"",
        "remoteaction/remoteaction.sh",
        "remoteaction\\remoteaction.bat",
        "DMLDataImport.bat",
        "DMLDataImport.sh",
				"../AtriumCore/cmdb/utils/DashboardDataGenerator/rundashboardutil.cmd",
				"../AtriumCore/cmdb/utils/DashboardDataGenerator/rundashboardutil.sh",
        "\"/opt/bmc/ARSystem/db/mkdir.sh\""
    };

    /**
     * "|" is the regex alternation symbol. If this separator is passed to String.split, it must be
     * quoted (for example with Pattern.quote), or every character becomes a split point.
     */
    public static final String RUN_PROCESS_WHITELIST_SEPARATOR = "|";

	/**
	 * Private so the class only holds constants and cannot be instantiated or subclassed from
	 * outside.
	 */
	private Constants() {
	}

}
