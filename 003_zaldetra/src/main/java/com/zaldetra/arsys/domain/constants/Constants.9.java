package com.zaldetra.arsys.domain.constants;

/**
 * Numeric ids and flag values for server-info, statistics, fulltext-info, debug and logging
 * settings. Every field is a compile-time constant, so Java inlines its value into the code that
 * uses it, and a changed value takes effect only once those callers are recompiled.
 */
public class Constants {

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

	public static final int AR_CHAT_USER_IDLE_TIMEOUT = 904;

	/**
	 * No constant here uses 909 or 910, and the next block starts at 923.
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
	 * The ids are not contiguous (833, 909, 910 and 912 to 922 are unused), so this is an upper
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

}
