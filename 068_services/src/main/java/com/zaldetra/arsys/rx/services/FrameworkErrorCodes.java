/*
 * Holds a fixed set of named constants and nothing else. Two strings name a bundle identifier and
 * a properties file, and a long run of int codes covers errors, warnings, prompts and labels,
 * going by their names. No method runs and no state changes, because every field is a static final
 * literal that the compiler copies into each class that reads it. The codes fall into numeric
 * blocks that start at 12001, 13000, 13501, 14001 and 16001, but those blocks are interleaved in
 * declaration order. To see whether a number is free, search for it across the whole class rather
 * than reading off its neighbours.
 */
package com.zaldetra.arsys.rx.services;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated. Every member is reached statically, as in
 * FrameworkErrorCodes.RX_ERROR_FEATURE_NOT_SUPPORTED.
 */
public final class FrameworkErrorCodes
{
    /**
     * Private constructor to prevent instantiation of this class.
     */
    private FrameworkErrorCodes()
    {
    }

    /**
     * A compile-time constant String, so each class that references it embeds the literal
     * "rx-framework" when it is compiled. A change here reaches those classes only after they are
     * recompiled as well.
     */
    public static final String BUNDLE_ID = "rx-framework";

    /**
     * The value is a bare file name ending in .properties. No directory and no locale suffix is
     * part of it, so choosing where to look and which locale to load is left to whatever code
     * opens it.
     */
    public static final String ERROR_TEXT_FILENAME = "localized-strings.properties";

    /**
     * The two lowest codes, 442 and 874, sit far below the 12001 framework block. Going by their
     * names, they cover a null required argument and an invalid required input.
     */
    public static final int RX_ERROR_REQUIRED_API_INPUT_NULL = 442;

    public static final int RX_ERROR_REQUIRED_INPUT_INVALID = 874;

    /**
     * Valued 8790; the next constant takes 8791. Callers must write this exact identifier, because
     * the field name as declared here is the only spelling that compiles.
     */
    public static final int RX_ERROR_UNKOWN = 8790;
    
    /**
     * Every code here is a constant expression, so any of them can appear as a case label in a
     * switch over an int, for example case
     * FrameworkErrorCodes.RX_ERROR_CALLCONTEXT_PARAMETER_INDEX.
     */
    public static final int RX_ERROR_CALLCONTEXT_PARAMETER_INDEX = 8791;

    /**
     * At 9875 this is the highest of the codes declared before the 12001 block begins.
     */
    public static final int RX_ERROR_FEATURE_NOT_SUPPORTED = 9875;
    
    // Framework related error codes

    public static final int RX_ERROR_ASSOCIATION_CARDINALITY = 12001;

    public static final int RX_ERROR_ASSOCIATION_DIRECT_TO_INDIRECT_MODIFICATION = 12002;

    public static final int RX_ERROR_ASSOCIATION_INDIRECT_TO_DIRECT_MODIFICATION = 12003;

    public static final int RX_ERROR_METADATA_INSTANCE_TRN_MIX_MATCH = 12004;

    public static final int RX_ERROR_QUERY_NOT_SUPPORTED_FOR_PROPERTY = 12005;

    public static final int RX_ERROR_SORTING_NOT_SUPPORTED_FOR_PROPERTY = 12006;

    public static final int RX_ERROR_GET_CONNECTOR_SERVICE = 12007;

    public static final int RX_ERROR_MISSING_ARFIELD_TO_STORAGETYPE_CONVERTER = 12008;

    public static final int RX_ERROR_MISSING_CONSTRUCTOR_WITH_PARAMETER = 12009;

    public static final int RX_ERROR_CREATE_FIELD_CONVERTER = 12010;

    public static final int RX_ERROR_ATTACHMENT_FIELD_SIZE = 12011;

    public static final int RX_ERROR_CHAR_FIELD_MAX_LENGTH_NEGATIVE = 12012;

    public static final int RX_ERROR_NAMEDLIST_DEFN_PROPERTY_EMPTY = 12013;

    /**
     * This pair and the next take 12014 and 12015, one for an upper bound and one for a lower
     * bound. The decimal, real and integer bound checks further down follow the same pairing, at
     * 12019/12020, 12030/12031 and 12094/12096.
     */
    public static final int RX_ERROR_MAX_CURRENCY_VALUE_SHOULD_BE_LESS = 12014;

    public static final int RX_ERROR_MAX_CURRENCY_VALUE_SHOULD_BE_MORE = 12015;

    public static final int RX_ERROR_CURRENCY_PRECISION_RANGE = 12016;

    public static final int RX_ERROR_ALLOWABLE_CURRENCY_PRECISION_RANGE = 12017;

    public static final int RX_ERROR_FUNCTIONAL_CURRENCY_PRECISION_RANGE = 12018;

    public static final int RX_ERROR_MAX_DECIMAL_VALUE_SHOULD_BE_LESS = 12019;

    public static final int RX_ERROR_MIN_DECIMAL_VALUE_SHOULD_BE_MORE = 12020;

    public static final int RX_ERROR_PRECISION_DECIMAL_VALUE_SHOULD_BE_LESS = 12021;
    
    public static final int RX_ERROR_ENTRY_TO_FIELDVALUEMAPS_CONVERSION = 12022;

    public static final int RX_ERROR_ENTRY_TO_RECORDINSTANCE_CONVERSION = 12023;

    public static final int RX_ERROR_RECORDINSTANCE_CLASS_LOAD = 12024;

    public static final int RX_ERROR_RECORDINSTANCE_CREATION = 12025;

    public static final int RX_ERROR_RECORDINSTANCE_CREATION_UNDEFINED_TYPE = 12026;
    
    public static final int RX_ERROR_FIELDINSTANCE_TO_ARVALUE_CONVERTER_CREATION = 12027;
    
    public static final int RX_ERROR_FIELDDEFINITION_CLASS_MISSING = 12028;
    
    public static final int RX_ERROR_FIELDDEFINITION_CLASS_STORAGE_TYPE_INDETERMINATE = 12029;
    
    public static final int RX_ERROR_MAX_REAL_VALUE_SHOULD_BE_LESS = 12030;

    public static final int RX_ERROR_MIN_REAL_VALUE_SHOULD_BE_MORE = 12031;

    public static final int RX_ERROR_INDEX_FIELDS_CONTAINS_INVALID_FIELD = 12032;

    public static final int RX_ERROR_INVALID_FIELD_DEFAULT_VALUE = 12033;

    public static final int RX_ERROR_CONSTRUCTOR_UNAVAILABLE = 12034;

    public static final int RX_ERROR_INSTANCE_CREATION_FAILED = 12035;

    public static final int RX_ERROR_NO_ATTACHMENT_AVAILABLE = 12036;
    
    public static final int RX_ERROR_NOT_ATTACHMENT_FIELD = 12037;

    public static final int RX_ERROR_RECORD_DEFINITION_NEGATIVE_FIELD_ID = 12038;

    public static final int RX_ERROR_RECORD_DEFINITION_NEW_CORE_FIELD = 12039;

    public static final int RX_ERROR_INCORRECCT_OVERLAY_PROPERTIES_IN_FORM = 12040;

    public static final int RX_ERROR_INCORRECCT_OVERLAY_PROPERTIES_IN_FIELD = 12041;

    public static final int RX_ERROR_CONVERT_FORM_DATA_TO_BINARY = 12042;
    
    public static final int RX_ERROR_DATAPAGEQUERY_CLASS_UNAVAILABLE = 12043;

    public static final int RX_ERROR_SQL_DRIVER_REGISTRATION = 12044;

    public static final int RX_ERROR_INVALID_PROPERTY_SELECTION = 12045;

    public static final int RX_ERROR_UNSUPPORTED_QUERY_PARAM = 12046;

    public static final int RX_ERROR_INVALID_QUERY_PARAM_VAL = 12047;
    
    public static final int RX_ERROR_INVALID_DEFINITION_NAME = 12048;

    public static final int RX_ERROR_INCORRECT_BUNDLE_SCOPE = 12049;

    public static final int RX_ERROR_HTTP_RESOURCE_REGISTER = 12050;

    public static final int RX_ERROR_HTTP_SERVLET_REGISTER = 12051;

    /**
     * 12052 and 12053 cover conversion between objects and JSON. The separately declared 12084 and
     * 12085 below cover JSON serialization and deserialization, so the value a caller uses decides
     * which of the two pairs it reports.
     */
    public static final int RX_ERROR_OBJECT_TO_JSON_CONVERT = 12052;

    public static final int RX_ERROR_JSON_TO_OBJECT_CONVERT = 12053;

    public static final int RX_ERROR_TYPE_ALREADY_REGISTERED = 12054;

    public static final int RX_ERROR_INVALID_FIELD_INSTANCE_TYPE = 12055;

    public static final int RX_ERROR_LOCALIZED_STRING_OWNER_TYPE = 12056;

    public static final int RX_ERROR_MANDATORY_BUNDLE_ID = 12057;

    public static final int RX_ERROR_STORAGE_TYPE_UNAVAILABLE = 12058;

    public static final int RX_ERROR_INVALID_DEFINITION_NAME_PATTERN = 12059;

    public static final int RX_ERROR_RECORD_DEFINITION_NAME_LENGTH = 12060;

    public static final int RX_ERROR_VIEW_DEFINITION_NAME_LENGTH = 12061;

    public static final int RX_ERROR_ASSOCIATION_DEFINITION_NAME_LENGTH = 12062;

    public static final int RX_ERROR_NAMEDLIST_DEFINITION_NAME_LENGTH = 12063;
    
    public static final int RX_ERROR_BUNDLE_SCOPE = 12064;

    public static final int RX_ERROR_RECORD_DEF_ZERO_NAME_LENGTH = 12065;

    public static final int RX_ERROR_RECORD_DEF_NAME_AND_PROVIDED_NAME = 12066;

    public static final int RX_ERROR_VIEW_DEF_NAME_AND_PROVIDED_NAME = 12067;

    public static final int RX_ERROR_NAMEDLIST_NAME_AND_PROVIDED_NAME = 12068;

    /**
     * Declared here beside the other name-versus-provided-name checks, but 12301 and 12302 sit
     * numerically far above this block. The two values just before them are 12068 and 12069.
     */
    public static final int RX_ERROR_WEBAPI_NAME_AND_PROVIDED_NAME = 12301;
    
    public static final int RX_ERROR_WEBAPI_DEF_ZERO_NAME_LENGTH = 12302;
    
    /**
     * Resumes the sequence at 12069, directly after 12068 above, and continues one by one up to
     * 12121.
     */
    public static final int RX_ERROR_RECORD_DEFINITION_NULL = 12069;

    public static final int RX_ERROR_ASSOCIATION_UNEQUAL_PRIMARY_FOREIGN_KEYS = 12070;

    public static final int RX_ERROR_ZERO_NAME_LENGTH = 12071;

    public static final int RX_ERROR_INVALID_WEIGHTED_RELEVANCY_TITLE_FIELD = 12072;

    public static final int RX_ERROR_INVALID_ASSOCIATION_OPERATION = 12073;
    
    public static final int RX_ERROR_MULTIPLE_PRIMARY_FOREIGN_KEYS_IN_ASSOCIATION = 12074;
    
    public static final int RX_ERROR_INVALID_PRIMARY_KEY_IN_ASSOCIATION = 12075;

    public static final int RX_ERROR_INVALID_EMAIL = 12076;

    public static final int RX_ERROR_DATAPAGEQUERY_INSTANCE_CREATION = 12077;
    
    public static final int RX_ERROR_UNALLOWED_CHANGE_IN_FIELD_DEFINITION_CUSTOMIZATION = 12078;
    
    public static final int RX_ERROR_ATTACHMENT_FIELD_ID_EMPTY = 12079;
    
    public static final int RX_ERROR_ATTACHMENT_AND_FIELD_ID = 12080;
    
    public static final int RX_ERROR_ATTACHMENT_FIELD_ID_FORMAT = 12081;

    public static final int RX_ERROR_RECORD_DEFINITION_NAME_WITH_PATH = 12082;

    public static final int RX_ERROR_RECORD_INSTANCE_ID_WITH_PATH = 12083;

    /**
     * 12084 and 12085 are consecutive values for the two directions of JSON handling, serializing
     * and deserializing.
     */
    public static final int RX_ERROR_JSON_SERIALIZATION = 12084;

    public static final int RX_ERROR_JSON_DESERIALIZATION = 12085;

    public static final int RX_ERROR_ATTACHMENT_DECOMPRESSION_FAILED = 12086;
    
    public static final int RX_ERROR_COMMANDRESOURCE_CLASS_UNAVAILABLE = 12087;
    
    public static final int RX_ERROR_COMMANDRESOURCE_INSTANCE_CREATION = 12088;

    public static final int RX_ERROR_COMMANDRESOURCE_JSONBODY_PARSE_ERROR = 12089;

    public static final int RX_ERROR_INVALID_VALUE_IN_QUERY_PARAMTERE_DEPTH = 12090;

    public static final int RX_ERROR_UNKNOWN_MEDIA_TYPE = 12091;

    public static final int RX_ERROR_GUID_MISMATCH = 12092;

    public static final int RX_ERROR_GUID_EMPTY = 12093;

    /**
     * As a compile-time int, 12094 is copied into each class compiled against it. If this value
     * were changed to 12500, a class compiled earlier would keep using 12094 until it is rebuilt.
     */
    public static final int RX_ERROR_MAX_INTEGER_VALUE_SHOULD_BE_LESS = 12094;

    public static final int RX_ERROR_INVALID_DATE_FORMAT = 12095;

    public static final int RX_ERROR_MIN_INTEGER_VALUE_SHOULD_BE_GREATER = 12096;

    public static final int RX_ERROR_MANDATORY_DATAPAGE_QUERY_PARAMETER = 12097;

    public static final int RX_ERROR_UNSUPPORTED_DATAPAGE_QUERY_PARAMETER = 12098;

    public static final int RX_ERROR_FINITE_DATAPAGE_SIZE = 12099;

    /**
     * Begins the 12100 values. They run without a gap to 12121, and the next value declared after
     * that is 12123.
     */
    public static final int RX_ERROR_NOT_ALLOWED_AUDIT_FOR_SHARED_DATA_RECORD_DEFINITION = 12100;
    
    public static final int RX_ERROR_CREATE_AUDIT_RECORD_INSTANCE = 12101;

    public static final int RX_ERROR_UPDATE_AUDIT_RECORD_INSTANCE = 12102;

    public static final int RX_ERROR_DELETE_AUDIT_FIELD = 12103;

    public static final int RX_ERROR_AUDIT_RECORD_DEFINITION_CAN_NOT_BE_ABSTRACT = 12104;

    public static final int RX_ERROR_INVALID_ASSOCIATED_FIELD_ID_SYNTAX = 12105;

    public static final int RX_ERROR_EMPTY_ASSOCIATION_GUID_FIELD = 12106;

    public static final int RX_ERROR_ASSOCIATION_NOT_CARDINALITY_ONE = 12107;

    public static final int RX_ERROR_UNREALTED_ASSOCIATION_IN_FIELD_SPECIFIER = 12108;
    
    public static final int RX_ERROR_NOT_ALLOWED_COGNITIVE_SERVICE_OPERATION = 12109;

    public static final int RX_ERROR_INVALID_TRAINING_DATA_FILE = 12110;

    public static final int RX_ERROR_INVALID_CHAT_ACTION = 12111;
    
    public static final int RX_ERROR_MANDATORY_PARAM_MISSING = 12112;

    public static final int RX_ERROR_READING_BUNDLE_PACKAGE_FILE = 12113;

    public static final int RX_ERROR_EMPTY_BASE_VERSION_UPDATE_PACKAGE = 12114;
    
    public static final int RX_ERROR_CANNOT_DEPLOY_AS_FRESH = 12115;
    
    public static final int RX_ERROR_INVALID_OPERATION = 12116;

    public static final int RX_ERROR_EITHER_OF_PARAM_MISSING = 12117;

    public static final int RX_ERROR_FROM_DATE_GREATER_THAN_TO_DATE = 12118;
    
    public static final int RX_ERROR_INVALID_OBJECT_OPERATION_TYPE = 12119;

    public static final int RX_ERROR_INVALID_OBJECT_TYPE = 12120;
    
    public static final int RX_ERROR_NOT_EXPECTED_DATE_FORMAT = 12121;
    
    /**
     * 12122 is not declared in this class, so this constant takes 12123. Likewise 12128 is skipped
     * before 12129 further down.
     */
    public static final int RX_ERROR_ML_PROVIDER_OPERATION_FAILED = 12123;

    public static final int RX_ERROR_COGNITIVE_SERVICE_WORKSPACE_CUSTOMIZED = 12124;

    public static final int RX_ERROR_COGNITIVE_SERVICE_NOT_ENABLED = 12125;

    public static final int RX_ERROR_CHAT_USER_MAPPING = 12126;

    public static final int RX_ERROR_COGNITIVE_SERVICE_TRAINING_IN_PROGRESS = 12127;

    public static final int RX_ERROR_IN_GETTING_SMART_REPORTING_URL = 12129;
    
    public static final int RX_ERROR_COGNITIVE_ENC_CATEGORY_TOO_LONG = 12130;

    public static final int RX_ERROR_IN_MICROSOFT_JWT_TOKEN_FAILED = 12131;

    public static final int RX_ERROR_IN_CHAT_APPLICATION_CONFIG = 12132;

    public static final int RX_ERROR_COGNITIVE_CSV_FILE_ROWS_LESS_THAN_MIN_ROWS = 12133;

    public static final int RX_ERROR_CONVERSATION_DIALOG_CHILD_RECURSION_EXCEEDED = 12134;

    public static final int RX_ERROR_CHAT_WS_NOT_FOUND_FOR_LOCALE = 12135;

    public static final int RX_ERROR_CHAT_WS_NOT_TRAINED = 12136;

    public static final int RX_ERROR_CHAT_WS_MUST_BE_CONFIGURED = 12137;

    public static final int RX_ERROR_FIELD_DEFINITION_CAN_NOT_BE_FTS_ENABLED_WHEN_RECORD_IS_COGNITIVE_SEARCH_ENABLED = 12138;

    public static final int RX_ERROR_FIELD_DEFINITION_CAN_NOT_BE_COGNITIVE_ENABLED_WHEN_RECORD_IS_NOT_COGNITIVE_SEARCH_ENABLED = 12139;

    public static final int RX_ERROR_LIVE_CHAT_SESSION_NOT_CREATED = 12133;
    
    /**
     * 12140 is not declared in this class, so this pair takes 12141 and 12142. The neighbouring
     * values 12143 and 12144 are declared much further down, beside the chat event codes.
     */
    public static final int RX_ERROR_COGNITIVE_DATASET_NAME_OR_GUID_MUST_BE_SPECIFIED = 12141;

    public static final int RX_ERROR_COGNITIVE_DATASET_BOTH_NAME_AND_GUID_CANT_BE_SPECIFIED = 12142;

    /**
     * Jumps to 12150 and runs to 12162. The next declared value is 12164, and the run then
     * continues to 12176.
     */
    public static final int RX_ERROR_EXTERNAL_SEARCH_DATA_SET_COLLECTION_ID_MUST_BE_PROVIDED = 12150;

    public static final int RX_ERROR_SEARCH_DATA_PAGE_QUERY_ID_MUST_BE_PROVIDED = 12151;

    public static final int RX_ERROR_INVALID_COGNITIVE_SEARCH_SERVICE_PROVIDER = 12152;

    public static final int RX_ERROR_GETTING_COGNITIVE_CONFIGURATION = 12153;

    public static final int RX_ERROR_VALID_COGNITIVE_SEARCH_SERVICE_PROVIDER_MUST_BE_SPECIFIED = 12154;

    public static final int RX_ERROR_RESPONSE_STRING_TO_JSON_CONVERSION_FAILED = 12155;

    public static final int RX_ERROR_INTERNAL_SERVER_ERROR_COGNITIVE_OPERATION = 12156;

    public static final int RX_ERROR_INVALID_INPUT_DATA_FILE_HAVING_INCORRECT_NUMBER_OF_COLUMNS = 12157;

    public static final int RX_ERROR_SUMMARIZATION_SERVICE_NOT_CONFIGURED = 12158;

    public static final int RX_ERROR_SUMMARIZATION_SOURCE_INVALID = 12159;

    public static final int RX_ERROR_SUMMARIZATION_SERVICE_NOT_ENABLED = 12160;
    
    public static final int RX_ERROR_SUMMARY_INPUT_FIELD_INVALID = 12161;

    public static final int RX_ERROR_SUMMARY_OUTPUT_FIELD_INVALID = 12162;

    public static final int RX_ERROR_SUMMARIZATION_SERVICE_CALL_FAILED = 12164;

    public static final int RX_ERROR_SUMMARIZATION_SERVICE_CALL_INVOCATION_ERROR = 12165;

    public static final int RX_ERROR_SUMMARY_INPUT_AND_OUTPUT_FIELD_CANT_BE_SAME = 12166;

    public static final int RX_ERROR_SUMMARIZATION_SERVICE_CALL_CONNECTION_ERROR = 12167;
    
    public static final int RX_ERROR_CHAT_MESSAGE_LENGTH_EXCEEDED = 12168;

    public static final int RX_ERROR_TRANSLATION_SERVICE_CALL_CONNECTION_ERROR = 12169;

    public static final int RX_ERROR_TRANSLATION_SERVICE_TRANSLATE_ERROR = 12170;
    
    public static final int RX_ERROR_TRANSLATION_SERVICE_TRANSLATE_OBJECT_ERROR = 12171;

    public static final int RX_ERROR_TRANSLATION_SERVICE_NO_DATA_ERROR = 12172;

    public static final int RX_ERROR_TRANSLATION_SERVICE_INPUT_ERROR = 12173;
    
    public static final int RX_ERROR_TRANSLATION_SERVICE_CONFIG_ERROR = 12174;
    
    /**
     * This name and the next carry no ERROR part, yet they share the same int space as the error
     * codes. Nothing in the value itself tells an error code apart from a message code.
     */
    public static final int RX_DEFAULT_LOCALE_MESSAGE = 12175;
    
    public static final int RX_TRANSLATION_SERVICE_LOCALE_MESSAGE = 12176;
    
    /**
     * Opens the 13000 block. It declares 13000, then 13002 with 13001 absent, then 13003 to 13005,
     * and then 13010 to 13019.
     */
    public static final int RX_ERROR_AUDIT_RECORD_DEFINITION_CANNOT_BE_SET_TO_FINAL = 13000;
    
    public static final int RX_ERROR_AUDIT_RECORD_DEFINITION_CAN_NOT_HAVE_INHERITANCE = 13002;
    
    public static final int RX_ERROR_INVALID_SECONDARY_KEY_IN_INDIRECT_ASSOCIATION = 13003;

    public static final int RX_ERROR_LICENSE_AGREEMENT_NOT_ACCEPTED = 13004;

    public static final int RX_ERROR_SERVICE_LICENSE_USAGE_NOT_FOUND = 13005;

    public static final int RX_ERROR_CHAT_DEFINITION_NOT_FOUND = 13010;

    public static final int RX_ERROR_CHAT_DEFINITION_ALREADY_EXISTS = 13011;

    public static final int RX_ERROR_INVALID_CHAT_DEFINITION_NAME = 13012;

    public static final int RX_ERROR_CHAT_DEFINITION_CUSTOMIZATION_NOT_ALLOWED = 13013;

    public static final int RX_ERROR_LENGTH_EXCEEDS_LIMIT = 13014;

    public static final int RX_ERROR_DUPLICATE_ITEM_IN_CHAT_DEFINITION = 13015;

    public static final int RX_ERROR_CHAT_DEFINITION_DISABLED = 13016;

    public static final int RX_ERROR_CHAT_DEFINITION_IS_NOT_TRAINED = 13017;

    public static final int RX_ERROR_INVALID_CHAT_DEFINITION_EXPRESSION = 13018;

    public static final int RX_ERROR_INVALID_ENTITY_NAME = 13019;
    
    /**
     * 13501 and 13502 begin a range that picks up again at 13503, after the OAuth and support
     * codes declared next.
     */
    public static final int RX_ERROR_PROCESS_ENGINE = 13501;

    public static final int RX_ERROR_INVALID_CHATBOT_PROVIDER = 13502;

    /**
     * Drops back to 12200 and runs through 12215. Numerically this run falls between 12176 and
     * 13000, so its place in the file does not match its place in the numbering.
     */
    public static final int RX_ERROR_OAUTH_JWT_TOKEN = 12200;

    public static final int RX_ERROR_OAUTH_CONFIGURATION_DOES_NOT_EXIST = 12201;

    public static final int RX_ERROR_OAUTH_ACCESS_TOKEN = 12202;

    public static final int RX_ERROR_OAUTH_REFRESH_TOKEN = 12203;

    public static final int RX_ERROR_OAUTH_NOT_CONFIGURED = 12204;

    public static final int RX_ERROR_OAUTH_INVALID_USER = 12205;

    public static final int RX_ERROR_OAUTH_AUTHENTICATION_REQUIRED = 12206;

    public static final int RX_ERROR_SUPPORT_ID_INVALID = 12207;

    public static final int RX_ERROR_SUPPORT_EMAIL_INVALID = 12208;

    public static final int RX_ERROR_SUPPORT_CASE_CREATE = 12209;

    public static final int RX_ERROR_SUPPORT_CASE_GET = 12210;

    public static final int RX_ERROR_SUPPORT_CASE_STATUS_INVALID = 12211;

    public static final int RX_ERROR_SUPPORT_CASE_UPDATE_DUPLICATE = 12212;

    public static final int RX_ERROR_SUPPORT_UPDATE_CASE_STATUS = 12213;

    public static final int RX_ERROR_ISSUE_REPORTING_SAAS_CONFIGURATION = 12214;

    public static final int RX_ERROR_ISSUE_REPORTING_TENANT_CONFIGURATION = 12215;

    /**
     * 12143 and 12144 fill the slot just after 12142 in the numbering, though they are declared
     * here among the 13500 values.
     */
    public static final int RX_ERROR_CONVERT_TO_CHAT_EVENT = 12143;

    public static final int RX_ERROR_PARSING_CHAT_INBOUND_EVENT = 12144;

    /**
     * Resumes the 13500 values at 13503 and runs to 13507. The next value declared is 13515, so
     * 13508 to 13514 are absent.
     */
    public static final int RX_ERROR_NO_SUCH_TEXT_TEMPLATE_EXIST = 13503;

    public static final int RX_ERROR_INVALID_GROUP_NAME_PATTERN = 13504;

    public static final int RX_ERROR_INVALID_HIERARCHICAL_SECURITY_LABEL = 13505;

    public static final int RX_ERROR_MALFORMED_URL = 13506;

    public static final int RX_ERROR_INVALID_HASHED_FIELD = 13507;

    public static final int RX_ERROR_INVALID_APPROVAL_OPERATION = 13515;

    public static final int RX_ERROR_MESSAGE_NOT_FOUND = 13516;

    public static final int RX_ERROR_MISSING_LIVECHAT_NODE_ID = 13517;

    /**
     * 14000 is declared here among the 13500 values, while the rest of the 14000 range starts at
     * 14001 further down.
     */
    public static final int RX_ERROR_DOCUMENT_DEF_NAME_AND_PROVIDED_NAME = 14000;

    /**
     * Continues from 13518 and runs without a gap to 13549, then goes on to 13550 and 13551 under
     * the chatbot heading below.
     */
    public static final int RX_ERROR_EVENT_STATISTICS_DEF_NAME_AND_PROVIDED_NAME = 13518;

    public static final int RX_ERROR_EVENT_STATISTICS_OPERATIONS_EMPTY = 13519;

    public static final int RX_ERROR_EVENT_STATISTICS_OPERAND_EMPTY = 13520;

    public static final int RX_ERROR_EVENT_ATTRIBUTE_NOT_FOUND = 13521;

    public static final int RX_ERROR_EVENT_STATISTICS_AT_LEAST_ONE_FREQUENCY = 13522;

    public static final int RX_ERROR_EVENT_STATISTICS_GROUP_BY_UPDATE_NOT_ALLOWED = 13523;

    /**
     * A warning going by its name, yet it takes 13524 in the same run as the errors around it. The
     * int alone carries no severity.
     */
    public static final int RX_WARNING_EVENT_IS_DISABLED = 13524;

    public static final int RX_ERROR_EVENT_ATTRIBUTE_WRONG_VALUE = 13525;

    public static final int RX_ERROR_EVENT_ATTRIBUTE_VALUE_IS_REQUIRED = 13526;

    public static final int RX_ERROR_DUPLICATE_EVENT_STATISTICS_OPERATION_GUID = 13527;

    public static final int RX_ERROR_DUPLICATE_EVENT_STATISTICS_OPERATION_NAME = 13528;

    public static final int RX_ERROR_DUPLICATE_EVENT_ATTRIBUTE_GUID = 13529;

    public static final int RX_ERROR_DUPLICATE_EVENT_ATTRIBUTE_NAME = 13530;

    public static final int RX_ERROR_EVENT_DEF_NAME_AND_PROVIDED_NAME = 13531;

    public static final int RX_ERROR_INCORRECT_CORE_EVENT_ATTRIBUTE_DATA_TYPE = 13532;

    public static final int RX_ERROR_MAX_LIMIT_OF_EVENT_ATTRIBUTE_NAME = 13533;

    public static final int RX_INVALID_EVENT_ATTRIBUTE_NAME = 13534;

    public static final int RX_ERROR_MAX_LIMIT_OF_EVENT_STATISTICS_OPERATION_NAME = 13535;

    public static final int RX_INVALID_EVENT_STATISTICS_OPERATION_NAME = 13536;

    public static final int RX_ERROR_GROUP_BY_KEY_ATTRIBUTE_REQUIRED = 13537;

    public static final int RX_ERROR_GROUP_BY_KEY_INVALID_ATTRIBUTE_DATA_TYPE = 13538;

    public static final int RX_ERROR_EVENT_DEFINITION_RESTRICTED_OVERLAY = 13539;

    public static final int RX_ERROR_EVENT_STATISTICS_DEFINITION_RESTRICTED_OVERLAY = 13540;

    public static final int RX_ERROR_EVENT_STATISTICS_NOT_SUPPORTED_FREQUENCY = 13541;

    public static final int RX_ERROR_CHATBOT_NOT_FOUND = 13542;

    public static final int RX_ERROR_ATTACHMENT_UPLOAD = 13543;

    public static final int RX_ERROR_ATTACHMENT_INVALID_FILETYPE = 13544;

    public static final int RX_ERROR_ATTACHMENT_FILE_LIMIT= 13545;

    public static final int RX_ERROR_COGNITIVE_SETUP_RESTAPI_DISABLED = 13546;

    public static final int RX_ERROR_COGNITIVE_SETUP_IAMPOLICY_DISABLED = 13547;

    public static final int RX_ERROR_COGNITIVE_SETUP_REGION_INVALID = 13548;

    public static final int RX_ERROR_COGNITIVE_SETUP_STORAGE_BUCKET_INVALID = 13549;

    // Chatbot Error Codes
    public static final int CHATBOT_CHANNEL_ERROR_RESPONSE = 13550;
    /**
     * 13551 closes the 13500 range; the next declaration jumps to 14001.
     */
    public static final int CHATBOT_SWITCH_ERROR_RESPONSE = 13551;

    /**
     * 14001 to 14006 form one run. The next value, 14051, leaves 14007 to 14050 undeclared.
     */
    public static final int RX_ERROR_GET_REMOTE_SERVER = 14001;

    public static final int RX_ERROR_REMOTE_EXEC_ERROR = 14002;

    public static final int RX_ERROR_REMOTE_CONN_ERROR = 14003;

    /**
     * Like several constants below it, this one has no RX_ prefix, yet it draws from the same
     * number space as the RX_ codes.
     */
    public static final int SLACK_FILE_URL_MISSING = 14004;

    public static final int WATSON_SEARCH_ERROR = 14005;

    public static final int RX_ERROR_DOCUMENT_CHECKER_CLASS_UNAVAILABLE = 14006;

    /**
     * Starts a run that climbs by one from 14051 to 14070 with no gaps.
     */
    public static final int RX_ERROR_SLASH_CMD_NOT_SUPPORTED_FOR_CHANNEL = 14051;

    public static final int RX_ERROR_SLASH_CMD_NO_SUCH_ACTIVE_BUNDLE = 14052;

    public static final int RX_ERROR_SLASH_CMD_IMPLEMENTATION_NOT_FOUND = 14053;

    public static final int RX_ERROR_SLASH_CMD_MULTIPLE_IMPLEMENTATIONS = 14054;

    public static final int RX_ERROR_NOT_SUPPORTED_OPERATION = 14055;

    public static final int RX_ERROR_NLC_SERVICE_NOT_CONFIGURED = 14056;

    /**
     * Another warning by name, valued 14057 inside a run of errors, so any difference in how it is
     * treated cannot come from its value.
     */
    public static final int RX_WARNING_ML_PROVIDER_GENERATED_WARNING = 14057;

    public static final int CHATBOT_MULTIPLE_TRANSFER_ERROR = 14058;

    public static final int MULTIPLE_CHATBOT_OF_SAME_NAME_ERROR = 14059;

    public static final int CHATBOT_ID_DOESNOT_BELONGS_CHATBOT_NAME_ERROR = 14060;

    public static final int RSSO_CROSS_LAUNCH_PRIVATE_KEY_GEN_ERROR = 14061;

    public static final int RSSO_CROSS_LAUNCH_CONFIGURATION_NOT_FOUND = 14062;

    public static final int RSSO_CROSS_LAUNCH_EMPTY_CONFIG_NAME = 14063;

    public static final int CHATBOT_NAME_NOT_FOUND_ERROR = 14064;

    public static final int RX_ERROR_SERVICE_NOT_LICENSED = 14065;

    public static final int RX_ERROR_WEB_REQUEST_NOT_FOUND_IN_WEB_API_COLLECTION = 14066;

    public static final int RX_ERROR_WEB_REQUEST_AND_DOCUMENT_REFERENCE = 14067;

    public static final int RX_ERROR_WEB_REQUEST_AND_OPERATION_REFERENCE = 14068;

    public static final int RX_ERROR_WEB_REQUEST_DOCUMENT_NULL = 14069;

    public static final int RX_ERROR_NEXT_PAGE_TOKEN_EXPIRED = 14070;

    /**
     * Opens the 16000 range with 16001 to 16010. Going by their names, these are status texts, a
     * confirmation prompt and yes/no labels rather than failures, but they are typed and stored
     * exactly like the error codes.
     */
    public static final int CHATBOT_STATUS_SUCCESS_RESPONSE = 16001;

    public static final int CHATBOT_STATUS_ERROR_RESPONSE = 16002;

    public static final int CHATBOT_ADJUST_RESPONSE_CONFIRMATION = 16003;

    public static final int CHATBOT_CONFIRMATION_PROMPT = 16004;

    public static final int LIVE_CHAT_CONNECTION_ERROR = 16005;

    public static final int LIVE_CHAT_CONNECTION_SUCCESS = 16006;
    
    public static final int LIVE_CHAT_MAXIMUM_CONNECTION_ERROR = 16007;

    public static final int MULTI_SELECT_PROMPT_SUFFIX = 16008;

    public static final int RESPONSE_LABEL_YES = 16009;

    public static final int RESPONSE_LABEL_NO = 16010;

    /**
     * After 16010 the next value is 16016, so 16011 to 16015 are not declared here.
     */
    public static final int AUTH_ERROR = 16016;

    public static final int TEST_CONNECTION_FAIL = 16017;

    public static final int INCOMING_MAILBOX_ASSOCIATION_MISSING = 16018;

    public static final int LIVE_CHAT_AGENT_MANAGER_LOGIN_ERROR = 16019;

    public static final int LIVE_CHAT_AGENT_MANAGER_CREATE_SESSION_ERROR = 16020;

    public static final int USER_FEEDBACK_CAN_I_HELP_YOU_MESSAGE = 16021;

    public static final int USER_FEEDBACK_THANKS_FOR_FEEDBACK_MESSAGE = 16022;

    public static final int USER_FEEDBACK_ASK_RATING_PROMPT = 16023;

    public static final int USER_FEEDBACK_ANSWER_RATING_PROMPT = 16024;

    public static final int USER_FEEDBACK_EXPLAIN_ISSUE_MESSAGE = 16025;

    public static final int USER_FEEDBACK_GOOD_DAY_MESSAGE = 16026;

    public static final int USER_FEEDBACK_HOW_IMPROVE_MESSAGE = 16027;

    public static final int USER_FEEDBACK_WHAT_YOU_LIKE_MESSAGE = 16028;

    /**
     * The five rating entries take the consecutive values 16029 to 16033, in the order TERRIBLE,
     * DISLIKED, OK, GOOD, EXCELLENT. Moving any one of them changes which number stands for which
     * rating.
     */
    public static final int USER_FEEDBACK_ENTITY_TERRIBLE = 16029;

    public static final int USER_FEEDBACK_ENTITY_DISLIKED = 16030;

    public static final int USER_FEEDBACK_ENTITY_OK = 16031;

    public static final int USER_FEEDBACK_ENTITY_GOOD = 16032;

    public static final int USER_FEEDBACK_ENTITY_EXCELLENT = 16033;

    public static final int USER_FEEDBACK_INTENT_UTTERANCE_FEEDBACK = 16034;

    public static final int USER_FEEDBACK_INTENT_UTTERANCE_SURVEY = 16035;

    public static final int CHAT_ACTION_LABEL_SUBMITTED = 16036;

    public static final int CHAT_ACTION_LABEL_SUBMIT = 16037;

    public static final int CHAT_ACTION_LABEL_SHOW_MORE = 16038;

    public static final int CHATBOT_ENTITY_MAX_CHAR_SIZE_ERROR = 16039;

    public static final int WEBHOOK_CALLBACK_CONFIG_ERROR = 16040;

    /**
     * Starts the 16041 to 16052 run, whose names point to example phrases, prompts and messages
     * for one feature.
     */
    public static final int MYSTUFF_INTENT_EXAMPLE_MY_STUFF = 16041;

    public static final int MYSTUFF_INTENT_EXAMPLE_ITEMS = 16042;

    public static final int MYSTUFF_INTENT_EXAMPLE_DEVICES = 16043;

    public static final int MYSTUFF_INTENT_EXAMPLE_ASSETS = 16044;

    public static final int MYSTUFF_LIST_CATEGORY_MESSAGE = 16045;

    public static final int MYSTUFF_LIST_DEVICE_MESSAGE = 16046;

    public static final int MYSTUFF_NO_DEVICE_MESSAGE = 16047;

    public static final int MYSTUFF_NO_ACTION_MESSAGE = 16048;

    public static final int MYSTUFF_LIST_ACTION_MESSAGE = 16049;

    public static final int MYSTUFF_ERROR_MESSAGE = 16050;

    public static final int MYSTUFF_ANOTHER_DEVICE_PROMPT = 16051;

    public static final int MYSTUFF_ANOTHER_CATEGORY_PROMPT = 16052;

    public static final int REQUEST_CLARIFICATION_PROMPT = 16053;

    public static final int REQUEST_CLARIFICATION_NONE_OF_THESE_PROMPT = 16054;

    /**
     * 16055 is not declared, so the transfer pair takes 16056 and 16057.
     */
    public static final int CHATBOT_TRANSFER_MESSAGE = 16056;
    
    public static final int CHATBOT_TRANSFER_QUESTION_ASKED = 16057;

    /**
     * 16058 and 16059 are skipped, so the transcript codes take 16060 to 16062, the highest values
     * in the class.
     */
    public static final int CHATBOT_TRANSCRIPT_MAIL_HEADER_MESSAGE = 16060;

    public static final int CHATBOT_TRANSCRIPT_MAIL_SUBJECT_LINE = 16061;

    public static final int CHATBOT_TRANSCRIPT_TIMESTAMPS_MESSAGE = 16062;

}
