package com.zaldetra.arsys.domain.constants;

/**
 * This class holds the int ids passed to GetServerInfo, plus a few value constants read alongside
 * them. Every id is a public static final int with a literal value, so it is a compile-time
 * constant and is copied into each class that references it. Changing a value here has no effect
 * on callers until they are recompiled. Ids are not consecutive and the file is not sorted by
 * value, so check a new id against every existing value, not just the last one. Within this class
 * no two ids share a value.
 */
public class Constants {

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


}
