package com.zaldetra.arsys.domain.constants;

/**
 * These are int codes that each name one server setting, so every value must be unique within the
 * class. They are compile-time constants, so Java copies each value into the classes that use it.
 * Renumbering one therefore has no effect on a caller until that caller is recompiled.
 */
public class Constants
{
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
}
