package com.zaldetra.arsys.domain.constants;

public class Constants
{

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
}
