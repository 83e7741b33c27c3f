package com.zaldetra.arsys.domain.constants;

/**
 * Integer constants for character menu formats, structure item types, import and export options,
 * and server info keys.
 */
public class Constants {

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
}
