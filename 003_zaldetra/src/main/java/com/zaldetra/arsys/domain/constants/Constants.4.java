package com.zaldetra.arsys.domain.constants;

/**
 * Every int and boolean here, and every String set from a literal, is a compile-time constant that
 * javac copies into calling classes. Changing a value only takes effect in callers after they are
 * recompiled.
 */
public class Constants {

	public static final int AR_OPROP_MAX_VENDOR_TEMP_TABLES = 60038;
	public static final int AR_OPROP_STATIC_PERMISSION_INHERITED = 60039;
	public static final int AR_OPROP_DYNAMIC_PERMISSION_INHERITED = 60040;
	public static final int AR_OPROP_DYNAMIC_PERMISSION_DESCENDED = 60110;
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

	/**
	 * Private so the class only holds constants and cannot be instantiated or subclassed from
	 * outside.
	 */
	private Constants() {
	}
}
