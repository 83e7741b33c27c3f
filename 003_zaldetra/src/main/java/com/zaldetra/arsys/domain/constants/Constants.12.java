package com.zaldetra.arsys.domain.constants;

/**
 * Every field here is a compile-time constant, so javac copies its value into each class that
 * reads it. Changing a value takes effect in those classes only after they are recompiled too.
 */
public class Constants {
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
}
