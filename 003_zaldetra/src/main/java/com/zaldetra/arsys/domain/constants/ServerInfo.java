/*
 * Catalogues the server information parameters, each pairing a fixed integer tag with optional
 * metadata. That metadata can be a configuration key of some ConfigKeyWithDefaults type, a Details
 * flag marking hidden passwords, log files or deprecated entries, a configuration name, and a flag
 * allowing reads by non-administrators. Once every constant is built, a static initializer fills
 * two shared maps, one from tag to constant and one from configuration name to constant, and every
 * static lookup on ServerInfo reads one of them. Callers turn a number into a constant with
 * getTag(int), or a key string with getTag(String) or getTagByConfigName, then read the typed key
 * through getKey, getSharedKey or getArdbKey, each returning null when the key is of another type.
 * Unknown tags and keys raise ARException, while a miss on configuration name yields null, and the
 * nested Details enum maps its own small integers back to flags, falling back to NONE.
 */
package com.zaldetra.arsys.domain.constants;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 *	Server configuration parameter tags
 */
public enum ServerInfo implements ServerInfoTag {

	/**
	 * Tag-only constants such as this one use the one-argument constructor, so they carry no key,
	 * no configuration name and Details.NONE; getKey, getSharedKey and getArdbKey all return null
	 * for them, and getTag(String) can never find them because its scan skips null keys.
	 */
	DB_TYPE(1),
	SERVER_LICENSE(2),
	FIXED_LICENSE(3),
	VERSION(4),
	/**
	 * A plain key constant: the (int, ConfigKeyWithDefaults) constructor stores the
	 * ServerConfigKey, so getKey() returns it while getSharedKey() and getArdbKey() return null,
	 * and isReadableByNonAdmin stays false from the field initializer.
	 */
	ALLOW_GUESTS(5, ServerConfigKey.AllowGuests),
	/**
	 * Uses the four-argument constructor, so besides its SharedServerConfigKey this constant gets
	 * the configuration name "Whatfix-Disabled", which the static initializer indexes, and
	 * isReadableByNonAdmin true. Lookup by that name is exact, so "whatfix-disabled" yields null.
	 */
	WHATFIX_DISABLED(843, SharedServerConfigKey.WhatfixDisabled, "Whatfix-Disabled", true),
	ENABLE_EHCACHE_STATISTICS(462, ServerConfigKey.EnableEHCacheStatistics),
	WORKFLOW_SERVER_CHAR_SET(450, ServerConfigKey.WorkflowServerCharSet),
	USE_ETC_PASSWD(6, ServerConfigKey.UsePasswordFile),
	XREF_PASSWORDS(7, ServerConfigKey.CrossrefBlankPassword),
	DEBUG_MODE(8, ServerConfigKey.DebugMode),
	DEBUG_MODE_STARTTIME(864, ServerConfigKey.DebugModeStartTime),
	DEBUG_MODE_DURATION(865, ServerConfigKey.DebugModeDuration),
	DB_NAME(9, ServerConfigKey.DBName),
	/**
	 * The HIDDEN_PASSWORD detail makes isHiddenPassword() true here, and the key is still stored,
	 * since the (int, key, Details) constructor keeps both.
	 */
	DB_PASSWORD(10, ServerConfigKey.DbPassword, Details.HIDDEN_PASSWORD),
	HARDWARE(11),
	OS(12),
	SERVER_DIR(13, ServerConfigKey.ServerDirectory),
	DBHOME_DIR(14, ServerConfigKey.DbHomeDir),
	CONFIGURATION_NAME(605, ServerConfigKey.ConfigurationName),
	PREVIOUS_CONFIGURATION_NAME(495, ServerConfigKey.PreviousConfigurationName),
	SET_PROC_TIME(15, ServerConfigKey.SetProcTime),
	EMAIL_FROM(16, ServerConfigKey.EmailNotifyFrom),
	/**
	 * Built with Details.LOG_FILE, so isLogFile() returns true; that method reads only the detail,
	 * never the key or the name.
	 */
	SQL_LOG_FILE(17, ServerConfigKey.SQLLogFile, Details.LOG_FILE),
	FLOAT_LICENSE(18),
	FLOAT_TIMEOUT(19, ServerConfigKey.FloatTimeout),
	UNQUAL_QUERIES(20, ServerConfigKey.UnqualQueries), 
	FILTER_LOG_FILE(21, ServerConfigKey.FilterLogFile, Details.LOG_FILE), 
	USER_LOG_FILE(22, ServerConfigKey.UserLogFile, Details.LOG_FILE), 
	REM_SERV_ID(23),
	MULTI_SERVER(24),
	EMBEDDED_SQL(25),
	MAX_SCHEMAS(26),
	DB_VERSION(27),
	IS_READ_ONLY_DB(449),
	DB_ID(492),
	MAX_ENTRIES(28, ServerConfigKey.MaxEntriesPerQuery),
	/**
	 * Holds a SharedServerConfigKey, so getKey() returns null and getSharedKey() returns the key;
	 * code that needs the key whatever its type should call getConfigKeyWithDefaults().
	 */
	CONNECTOR_QUERY_PAGE_SIZE(719, SharedServerConfigKey.ConnectorQueryPageSize),
	ENTRIES_CHUNK_THRESHOLD(447, ServerConfigKey.EntriesChunkThreshold),
	ENTRIES_CHUNK_SIZE(448, ServerConfigKey.EntriesChunkSize),
	/**
	 * Deprecated through Details rather than through an annotation: the (int, Details) constructor
	 * leaves the key null, so isDeprecated() is true and all three typed key getters return null.
	 */
	MAX_F_DAEMONS(29, Details.DEPRECATED), 
	MAX_L_DAEMONS(30, Details.DEPRECATED), 
	ESCALATION_LOG_FILE(31, ServerConfigKey.EscalationLogFile, Details.LOG_FILE),
	ARCHIVE_LOG_FILE(403, ServerConfigKey.ArchiveLogFile, Details.LOG_FILE),
	ESCL_DAEMON(32, Details.DEPRECATED), 
	/**
	 * The trailing true selects the (int, key, boolean) constructor, making isReadableByNonAdmin()
	 * return true; a false in that slot, as used further down, gives the same result as leaving it
	 * out.
	 */
	SUBMITTER_MODE(33, ServerConfigKey.SubmitterMode, true), 
	API_LOG_FILE(34, ServerConfigKey.ApiLogFile, Details.LOG_FILE),
	FTEXT_FIXED(35),
	FTEXT_FLOAT(36),
	FTEXT_TIMEOUT(37, Details.DEPRECATED), 
	RESERV1_A(38, Details.DEPRECATED), 
	RESERV1_B(39, Details.DEPRECATED), 
	RESERV1_C(40, Details.DEPRECATED),
	SERVER_IDENT(41),
	DS_SVR_LICENSE(42),
	DS_MAPPING(43),
	DS_PENDING(44),
	DS_RPC_SOCKET(45, ServerConfigKey.DsRpcSocket), 
	DS_LOG_FILE(46, ServerConfigKey.DSLogFile, Details.LOG_FILE),
	SUPPRESS_WARN(47, ServerConfigKey.SuppressWarn), 
	HOSTNAME(48),
	FULL_HOSTNAME(49),
	SAVE_LOGIN(50, ServerConfigKey.SaveLogin), 
	U_CACHE_CHANGE(51), 
	G_CACHE_CHANGE(52),
	STRUCT_CHANGE(53),
	CASE_SENSITIVE(54, ServerConfigKey.CaseSensitive), 
	FUNCTIONAL_INDEX(354, ServerConfigKey.FunctionalIndex),
	SERVER_LANG(55),
	ADMIN_ONLY(56, ServerConfigKey.AdminOnlyMode),
	CACHE_LOG_FILE(57, Details.DEPRECATED), 
	FLASH_DAEMON(58),
	THREAD_LOG_FILE(59, ServerConfigKey.ThreadLogFile, Details.LOG_FILE),
	ADMIN_TCP_PORT(60, Details.DEPRECATED), 
	ESCL_TCP_PORT(61, Details.DEPRECATED), 
	FAST_TCP_PORT(62),
	LIST_TCP_PORT(63),
	FLASH_TCP_PORT(64, Details.DEPRECATED),
	SERVER_TCP_PORT(65, ServerConfigKey.TcpPort),
	SERVER_TCP_BIND(415, ServerConfigKey.TcpBind),	
	DSO_DEST_PORT(66, ServerConfigKey.DsoDestPort),
	INFORMIX_DBN(67, Details.DEPRECATED), 
	INFORMIX_TBC(68, Details.DEPRECATED), 
	INGRES_VNODE(69, Details.DEPRECATED), 
	ORACLE_SID(70, ServerConfigKey.OracleSid),
	ORACLE_TWO_T(71, ServerConfigKey.OracleTwoT),
	ORACLE_SERVICE(427, ServerConfigKey.OracleService),
	SYBASE_CHARSET(72, ServerConfigKey.SybaseCharSet),
	SYBASE_SERV(73, ServerConfigKey.SybaseServer),
	SHARED_MEM(74, Details.DEPRECATED), 
	SHARED_CACHE(75, Details.DEPRECATED), 
	CACHE_SEG_SIZE(76, Details.DEPRECATED), 
	DB_USER(77, ServerConfigKey.DBUser),
	NFY_TCP_PORT(78, Details.DEPRECATED), 
	FILT_MAX_TOTAL(79, ServerConfigKey.FilterMaxTotal),
	FILT_MAX_STACK(80, ServerConfigKey.FilterMaxStack),
	DEFAULT_ORDER_BY(81, ServerConfigKey.DefaultOrderBy),
	DELAYED_CACHE(82, ServerConfigKey.DelayedCache),
	DSO_MERGE_STYLE(83, ServerConfigKey.DsoMergeStyle),
	EMAIL_LINE_LEN(84, ServerConfigKey.EmailLineLen),
	EMAIL_SYSTEM(85, ServerConfigKey.EmailDeliverySystem),
	INFORMIX_RELAY_MOD(86, Details.DEPRECATED),
	PS_RPC_SOCKET(87, ServerConfigKey.RPCQueue),
	REGISTER_PORTMAPPER(88, ServerConfigKey.RegPortMapper),
	SERVER_NAME(89, ServerConfigKey.ServerName),
	SERVER_CONNECT_NAME(766, ServerConfigKey.ServerConnectName),
	/**
	 * The one constant given an ArdbConfigKey, so it is the only case where getArdbKey() returns
	 * non-null; getKey() and getSharedKey() return null for it.
	 */
	CUSTOM_DBCONF(90, ArdbConfigKey.ARDB_CONF),
	APPL_PENDING(91),
	AP_RPC_SOCKET(92, ServerConfigKey.AppRPCSocket),
	/**
	 * Its key is an ApprovalConfigKey, which matches none of the three instanceof checks, so
	 * getKey(), getSharedKey() and getArdbKey() all return null and only
	 * getConfigKeyWithDefaults() exposes it. getTag(String) and getTagByConfigName can still match
	 * it because they read the untyped key.
	 */
	APPROVAL_LOG_FILE(93, ApprovalConfigKey.AppLogFile, Details.LOG_FILE),
	@Deprecated AP_DEFN_CHECK(94, ServerConfigKey.AppDefnCheck),
	MAX_LOG_FILE_SIZE(95, ServerConfigKey.MaxLogFileSize),
	ALWAYS_ON_TRIGGER_DUMP(430),
	MAX_ALWAYS_ON_LOG_BUFFER_SIZE(431, SharedServerConfigKey.MaxAlwaysOnBufferSize),
	/**
	 * Built without a Details argument, so its detail is NONE and isLogFile() returns false for
	 * it; that check goes by the detail alone, not by the constant's name.
	 */
	ALWAYS_ON_LOG_FILE(433, ServerConfigKey.AlwaysOnLogFile),
	ERRORS_TRIGGERING_ALWAYS_ON_LOG_DUMP(432, SharedServerConfigKey.ErrorsTriggeringAlwaysOnLogDump),
	ALWAYS_ON_LOG_HISTORY(434, SharedServerConfigKey.AlwaysOnLogHistory),
	CLUSTERED_INDEX(96, ServerConfigKey.ClusteredIndex),
	ACTLINK_DIR(97, ServerConfigKey.ActlinkDir),
	ACTLINK_SHELL(98, ServerConfigKey.ActlinkShell),
	USER_CACHE_UTILS(99, ServerConfigKey.DisableUserCacheUtils),
	EMAIL_TIMEOUT(100, ServerConfigKey.EmailTimeout),
	EXPORT_VERSION(101),
	ENCRYPT_AL_SQL(102, ServerConfigKey.EncryptALSql),
	SCC_ENABLED(103, ServerConfigKey.SccEnabled),
	SCC_PROVIDER_NAME(104, ServerConfigKey.SccProviderName),
	SCC_TARGET_DIR(105, ServerConfigKey.SccTargetDir),
	SCC_COMMENT_CHECKIN(106, ServerConfigKey.SccCommentCheckin),
	SCC_COMMENT_CHECKOUT(107, ServerConfigKey.SccCommentCheckout),
	SCC_INTEGRATION_MODE(108, ServerConfigKey.SccIntegrationMode),
	EA_RPC_SOCKET(109, ServerConfigKey.ExternalAuthRPCSocket),
	EA_RPC_TIMEOUT(110, ServerConfigKey.ExternalAuthRPCTimeout),
	USER_INFO_LISTS(111, ServerConfigKey.UserInfoList),
	USER_INST_TIMEOUT(112, ServerConfigKey.UserInstTimeout),
	DEBUG_GROUPID(113, ServerConfigKey.DebugGroupId),
	APPLICATION_AUDIT(114, ServerConfigKey.ApplicationAudit),
	EA_SYNC_TIMEOUT(115, ServerConfigKey.ExternalAuthSyncTimeout),
	REST_AUTH_TOKEN_TIMEOUT(501, SharedServerConfigKey.RestAuthTokenTimeout),
	SAAS_AUTH_PLUGIN_NAME(508, SharedServerConfigKey.SAASAuthApluginName),
	REDIRECT_URL(509, SharedServerConfigKey.RedirectURL),
	USE_ENUM_FIELD_RECOMPUTE(619, SharedServerConfigKey.UseEnumFieldValuesRecompute),
	SERVER_TIME(116),
	SVR_SEC_CACHE(117, ServerConfigKey.SvrSecCache),
	LOGFILE_APPEND(118, ServerConfigKey.LogFileAppend),
	MINIMUM_API_VER(119, ServerConfigKey.MinApiVer),
	MAX_AUDIT_LOG_FILE_SIZE(120, Details.DEPRECATED),
	/**
	 * Tags need not be small or contiguous: a value like this works because the tag index is a
	 * HashMap keyed by value, where an array indexed by tag would need 100001 slots.
	 */
	MIN_AUDIT_LOG_FILE_SIZE(100000, Details.DEPRECATED),
	CANCEL_QUERY(121, ServerConfigKey.CancelQuery),
	MULT_ASSIGN_GROUPS(122, ServerConfigKey.AllowMultAssignGroups),
	ARFORK_LOG_FILE(123, ServerConfigKey.ARForkLogFile, Details.LOG_FILE),
	DSO_PLACEHOLDER_MODE(124, ServerConfigKey.DsoPlaceHolderMode),
	DSO_POLLING_INTERVAL(125, ServerConfigKey.DsoPollingInterval),
	DSO_SOURCE_SERVER(126, ServerConfigKey.DsoSourceServer),
	DS_POOL(127),
	DSO_TIMEOUT_NORMAL(128, ServerConfigKey.DsoTimeoutNormal),
	ENC_PUB_KEY(129),
	ENC_PUB_KEY_EXP(130, ServerConfigKey.PublicKeyExpiry),
	ENC_DATA_KEY_EXP(131, ServerConfigKey.DataKeyExpiry),
	ENC_DATA_ENCR_ALG(132, ServerConfigKey.DataEncryptionAlg),
	ENC_WORKFLOW_DATA_ENC_ALG(417, ServerConfigKey.WorkflowEncryptionAlgorithm),
	ENC_SEC_POLICY(133, ServerConfigKey.EncPolicy),
	ENC_SESS_H_ENTRIES(134, ServerConfigKey.EncSessionHashEntries),
	DSO_TARGET_CONNECTION(135, ServerConfigKey.DsoTargetConnection),  
	DSO_TARGET_USER(502,ServerConfigKey.DsoTargetUser),
	PREFERENCE_PRIORITY(136, ServerConfigKey.PreferencePriority), 
	ORACLE_QUERY_ON_CLOB(137, ServerConfigKey.OracleQueryOnClob),
	MESSAGE_CAT_SCHEMA(138),       
	ALERT_SCHEMA(139),             
	LOCALIZED_SERVER(140, ServerConfigKey.LocalizedServer),
	FIELD_VALUE_LOCALIZED(753, SharedServerConfigKey.FieldValueLocalized), 
	SVR_EVENT_LIST(141, ServerConfigKey.RecordServerEvents),
	DISABLE_ADMIN_OPERATIONS(142, ServerConfigKey.DisableAdminOperation),
	DISABLE_ESCALATIONS(143, ServerConfigKey.DisableEscalations),
	ALERT_LOG_FILE(144, ServerConfigKey.AlertLogFile, Details.LOG_FILE),
	DISABLE_ALERTS(145, ServerConfigKey.AlertDisable),
	CHECK_ALERT_USERS(146, ServerConfigKey.AlertCheckUsers),
	ALERT_SEND_TIMEOUT(147, ServerConfigKey.AlertSendTimeout),
	ALERT_OUTBOUND_PORT(148, ServerConfigKey.AlertOutboundPort),
	ALERT_SOURCE_AR(149),            
	ALERT_SOURCE_FB(150),               
	DSO_USER_PASSWD(151, ServerConfigKey.DsoUserPasswd, Details.HIDDEN_PASSWORD),
	DSO_TARGET_PASSWD(152, ServerConfigKey.DsoTargetPassword),
	APP_SERVICE_PASSWD(153, ServerConfigKey.AppServicePassword, Details.HIDDEN_PASSWORD),
	MID_TIER_PASSWD(154, ServerConfigKey.MidTierPassword, Details.HIDDEN_PASSWORD),
	PLUGIN_LOG_FILE(155, ServerConfigKey.PluginLogFile, Details.LOG_FILE),
	SVR_STATS_REC_MODE(156, ServerConfigKey.ServerRecordingMode),
	SVR_STATS_REC_INTERVAL(157, ServerConfigKey.ServerRecordingInterval),
	DEFAULT_WEB_PATH(158, ServerConfigKey.DefaultWebPath),
	FILTER_API_RPC_TIMEOUT(159, ServerConfigKey.FilterApiRpcTimeout),
	DISABLED_CLIENT(160, ServerConfigKey.DisableClient),
	PLUGIN_PASSWD(161, ServerConfigKey.PluginPassword, Details.HIDDEN_PASSWORD),
	PLUGIN_ALIAS(162, ServerConfigKey.PluginAlias),
	PLUGIN_TARGET_PASSWD(163, ServerConfigKey.PluginTargetPassword),
	REM_WKFLW_PASSWD(164, ServerConfigKey.LocalRemoteWorkflowPassword, Details.HIDDEN_PASSWORD),
	REM_WKFLW_TARGET_PASSWD(165, ServerConfigKey.RemoteWorkflowTargetPassword),
	EXPORT_SVR_OPS(166, Details.DEPRECATED),
	INIT_FORM(167, ServerConfigKey.InitForm),
	ENC_PUB_KEY_ALG(168, ServerConfigKey.PublicKeyAlg),
	IP_NAMES(169, ServerConfigKey.IPName),
	DSO_CACHE_CHK_INTERVAL(170, ServerConfigKey.DsoCacheChkInterval),
	DSO_MARK_PENDING_RETRY(171, ServerConfigKey.DsoMarkPendingRetry),
	DSO_RPCPROG_NUM(172, ServerConfigKey.DsoRpcProgNum),
	DELAY_RECACHE_TIME(173, ServerConfigKey.DelayRecacheTime), 
	DFLT_ALLOW_CURRENCIES(174, ServerConfigKey.DfltAllowCurrencies),
	CURRENCY_INTERVAL(175, ServerConfigKey.CurrencyInterval),
	MAX_DATABASE_CONNECTION_POOL_SIZE_FOR_TENANT(771, ServerConfigKey.MaxDatabaseConnections),
	SERVER_DATABASE_MAX_IDLE_CONNECTIONS(772, ServerConfigKey.DbMaxIdle),
	SERVER_DATABASE_TIME_BETWEEN_EVICTION_RUNS_MILLISECONDS(773, ServerConfigKey.DbTimeBetweenEvictionRunsMilliseconds),
	SERVER_DATABASE_MIN_EVICTABLE_IDLE_TIME_MILLIS(774, ServerConfigKey.DbMinEvictableIdleTimeMilliseonds),
	SERVER_DATABASE_NUM_TESTS_PER_EVICTION_RUN(775, ServerConfigKey.DbNumTestsPerEvictionRun),
	ORACLE_CURSOR_SHARE(176, ServerConfigKey.CursorSharing),
	DB2_DB_ALIAS(177, ServerConfigKey.Db2Alias),
	DB2_SERVER(178, ServerConfigKey.Db2Server),
	DFLT_FUNC_CURRENCIES(179, ServerConfigKey.DfltFuncCurrencies),
	EMAIL_IMPORT_FORM(180, ServerConfigKey.EmailImportForm),
	EMAIL_AIX_USE_OLD_EMAIL(181, ServerConfigKey.EmailAixUseOldEmail),
	TWO_DIGIT_YEAR_CUTOFF(182, ServerConfigKey.TwoDigitYearCutoff),
	ALLOW_BACKQUOTE_IN_PROCESS(183, ServerConfigKey.AllowBackquoteInProcess),
	DB_CONNECTION_RETRIES(184, ServerConfigKey.DbConnectionRetries),
	DB_CHAR_SET(185, ServerConfigKey.DbCharSet),
	CURR_PART_VALUE_STR(186),            
	CURR_PART_TYPE_STR(187),              
	CURR_PART_DATE_STR(188),              
	HOMEPAGE_FORM(189, ServerConfigKey.HomepageForm),
	DISABLE_FTS_INDEXER(190,ServerConfigKey.FTSIndexDisabled),
	DISABLE_ARCHIVE(191,ServerConfigKey.DisableArchive),
	SERVERGROUP_MEMBER(192,ServerConfigKey.ServerGroupMember),           
	SERVERGROUP_LOG_FILE(193,ServerConfigKey.ServerGroupLogFile, Details.LOG_FILE), 
	FLUSH_LOG_LINES(194,ServerConfigKey.FlushLogLines),                       
	SERVERGROUP_INTERVAL(195),       
	JAVA_VM_OPTIONS(196,ServerConfigKey.JavaVMOption),                                                                        
	PER_THREAD_LOGS(197,ServerConfigKey.PerThreadLogs),         
	CONFIG_FILE(198),  // config file                                
	SSTABLE_CHUNK_SIZE(199,ServerConfigKey.ServerSideTableChunkSize),
	SG_EMAIL_STATE(200,ServerConfigKey.ServerGroupEmailState),                               
	SG_FLASHBOARDS_STATE(201,ServerConfigKey.ServerGroupFlashboardState),                               
	SERVERGROUP_NAME(202),             
	SG_ADMIN_SERVER_NAME(203),     
	SG_ESCALATION_SERVER_NAME(621,SharedServerConfigKey.SGEscalationOpOwnerServerName),
	IS_ESCALATION_RUNNING(622,ServerConfigKey.IsEscalationRunning),
	OBJECT_CACHE_FORMS_COUNT(626,ServerConfigKey.CacheFormLoadCount),
	LOCKED_WKFLW_LOG_MODE(204,ServerConfigKey.LockedWkflwLogMode),
	ROLE_CHANGE(205),
	SG_ADMIN_SERVER_PORT(206,ServerConfigKey.ServerGroupEmailAdminPort),
	PLUGIN_LOOPBACK_RPC(207,ServerConfigKey.PluginLoopbackRpc),  
	CACHE_MODE(208,ServerConfigKey.CacheMode),    
	DB_FREESPACE(209),       
	GENERAL_AUTH_ERR(210,ServerConfigKey.DisplayGeneralAuthErr), 
	AUTH_CHAINING_MODE(211,ServerConfigKey.AuthChainingMode),
	RPC_NON_BLOCKING_IO(212,ServerConfigKey.RPCNonBlockingIO),
	SYS_LOGGING_OPTIONS(213,ServerConfigKey.SysLoggingOptions),
	EXT_AUTH_CAPABILITIES(214,ServerConfigKey.ExternalAuthReturnDataMask),
	DSO_ERROR_RETRY(215,ServerConfigKey.DsoErrorRetry),
	PREF_SERVER_OPTION(216,ServerConfigKey.PrefServerOption),	
	FTINDEXER_LOG_FILE(217,ServerConfigKey.FTSIndexerLogFile, Details.LOG_FILE),		
	EXCEPTION_OPTION(218,ServerConfigKey.ExceptionOption),	
	ERROR_EXCEPTION_LIST(219,ServerConfigKey.ErrorExceptionList),	
	DSO_MAX_QUERY_SIZE(220,ServerConfigKey.DsoMaxQuerySize),
	ADMIN_OP_TRACKING (221,ServerConfigKey.AdminOPTracking),
	ADMIN_OP_PROGRESS(222),
	PLUGIN_DEFAULT_TIMEOUT(223,ServerConfigKey.PluginDefaultTimeout),
	EA_IGNORE_EXCESS_GROUPS(224,ServerConfigKey.ExternalAuthIgnoreExcessGroups),
	EA_GROUP_MAPPING(225,ServerConfigKey.ExternalAuthGroupMapping),
	PLUGIN_LOG_LEVEL(226,ServerConfigKey.PluginLogLevel),
	FT_THRESHOLD_LOW(227,ServerConfigKey.FTSThresholdLow),	
	FT_THRESHOLD_HIGH(228,ServerConfigKey.FTSThresholdHigh),
	NOTIFY_WEB_PATH(229,SharedServerConfigKey.NotifyWebPath),	
	RETRIAL_DURATION_TIMEOUT(890,SharedServerConfigKey.RetrialDurationTimeoutMap),
	BUNDLE_DEPLOY_CONTROL_MAP(887,SharedServerConfigKey.BundleDeployControlMap),
	MIGRATION_MODE(903,SharedServerConfigKey.MigrationMode),
	RX_TRANSACTION_TIMEOUT(888,SharedServerConfigKey.RxTransactionTimeout),
	DISABLE_NON_UNICODE_CLIENTS(230,ServerConfigKey.DisableNonUnicodeClients),	
	FT_COLLECTION_DIR(231,ServerConfigKey.FTSCollectionDir),
	FT_CONFIGURATION_DIR(232,ServerConfigKey.FTSConfigurationDir),	
	@Deprecated FT_TEMP_DIR(233,ServerConfigKey.FTSTempDir),		
	FT_REINDEX(234),
	FT_FORM_REINDEX(341),
	FT_SERVER_FORM_REINDEX(606),
	FT_DISABLE_SEARCH(235,ServerConfigKey.FTSSearchDisabled),
	FT_CASE_SENSITIVITY(236,ServerConfigKey.FTSCase),	
	FT_INDEX_COMMIT_INTERVAL(428,ServerConfigKey.FTSIndexCommitInterval),
	FT_INDEX_SCHEDULER_INTERVAL(429,ServerConfigKey.FTSIndexSchedulerInterval),
	FT_INDEX_DELETE_POLICY_TIME(441,ServerConfigKey.FTSIndexDeletePolicyTime),
	FT_INDEX_NUM_INDEXER_THREADS(442,ServerConfigKey.FTSIndexNumIndexerThreads),
	FT_SEARCH_MATCH_OP(237,ServerConfigKey.FTSMatchOption),
	FT_STOP_WORDS(238,SharedServerConfigKey.FTSIgnoreWordList),
	FT_SYNONYMS_LIST(813,SharedServerConfigKey.FTSSynonymsList),
	FT_RECOVERY_INTERVAL(239,ServerConfigKey.FTSRecoveryInterval),
	FT_OPTIMIZE_THRESHOLD(240,ServerConfigKey.FTSOptimizeThreshold),
	MAX_PASSWORD_ATTEMPTS(241,ServerConfigKey.MaxPasswordAttempts),
	AUTO_TIME_TO_UNLOCK(926,ServerConfigKey.AutoTimeToUnlock),
	MAX_UNLOCK_ATTEMPTS(927,ServerConfigKey.MaxUnlockAttempts),
	GUESTS_RESTRICT_READ(242,ServerConfigKey.GuestRestrictedRead),
	ORACLE_CLOB_STORE_INROW(243,ServerConfigKey.ClobStoreInRow),
	NEXT_ID_BLOCK_SIZE(244,ServerConfigKey.NextIdBlockSize),
	NEXT_ID_COMMIT(245,ServerConfigKey.NextIdCommit),
	RPC_CLIENT_XDR_LIMIT(246,ServerConfigKey.RpcClientXdrLimit),
	CACHE_DISP_PROP(247,ServerConfigKey.CacheDispProp),
	USE_CON_NAME_IN_STATS(248,ServerConfigKey.UseConNameInStats),
	DB_MAX_ATTACH_SIZE(249,ServerConfigKey.DbMaxAttachSize),
	DB_MAX_TEXT_SIZE(250,ServerConfigKey.DbMaxTextSize),
	GUID_PREFIX(251,ServerConfigKey.GuidPrefix),
	MULTIPLE_ARSYSTEM_SERVERS(252,ServerConfigKey.MultipleARsystemServers),
	ORACLE_BULK_FETCH_COUNT(253,ServerConfigKey.DbBulkFetchCount),
	MINIMUM_CMDB_API_VER(254,ServerConfigKey.MinCmdbApiVer),
	PLUGIN_PORT(255,ServerConfigKey.PluginPort),
	PLUGIN_LIST(256, ServerConfigKey.PluginList),
	PLUGIN_PATH_LIST(257, ServerConfigKey.PluginPathList),
	SHARED_LIB(258,ServerConfigKey.SharedLib),
	SHARED_LIB_PATH(259,ServerConfigKey.SharedLibPath),
	CMDB_INSTALL_DIR(260,ServerConfigKey.CMDBInstallDir),
	RE_LOG_DIR(261, ServerConfigKey.RELogDir),
	LOG_TO_FORM(262, ServerConfigKey.LogToForm),
	SQL_LOG_FORM(263),
	API_LOG_FORM(264),
	ESCL_LOG_FORM(265),
	FILTER_LOG_FORM(266),
	USER_LOG_FORM(267),
	ALERT_LOG_FORM(268),
	SVRGRP_LOG_FORM(269),
	FTINDX_LOG_FORM(270),
	THREAD_LOG_FORM(271),
	FIPS_SERVER_MODE(272),
	FIPS_CLIENT_MODE(273),
	FIPS_STATUS(274),
	INFO_ENC_LEVEL(275),
	ENC_ALGORITHM(276),
	FIPS_MODE_INDEX(277),
	FIPS_DUAL_MODE_INDEX(278),
	ENC_LEVEL_INDEX(279),
	DSO_MAIN_POLL_INTERVAL(280, ServerConfigKey.DsoMainPollInterval),
	RECORD_OBJECT_RELS(281,SharedServerConfigKey.RecordObjectRelationships),
	LICENSE_USAGE(282,ServerConfigKey.LicenseUsageRecording),
	COMMON_LOG_FORM(283),
	COMMON_LOG_FORM_SELECTED(284,ServerConfigKey.CommonLogFormSelected),
	PROCESS_LOG_FORM(756),
	MAX_CLIENT_MANAGED_TRANSACTIONS(285,ServerConfigKey.MaxClientManagedTransactions),
	CLIENT_MANAGED_TRANSACTION_TIMEOUT(286,ServerConfigKey.ClientManagedTransactionTimeout),
	OBJ_RESERVATION_MODE(287, ServerConfigKey.ObjectReservationMode),
	OBJ_RESERVATION_REPOSITORY_TYPE(382, ServerConfigKey.ObjectReservationRepositoryType),
	/**
	 * Shares PublicKeyExpiry with ENC_PUB_KEY_EXP (tag 130). Tag lookups stay distinct, but
	 * getTag(String) and getTagByConfigName match both constants and return whichever HashMap
	 * iteration reaches first. The same pairing holds for tags 289 and 131, 291 and 133, 299 and
	 * 168, and for 290 and 302 with 132.
	 */
	NEW_ENC_PUB_KEY_EXP(288, ServerConfigKey.PublicKeyExpiry),
	NEW_ENC_DATA_KEY_EXP(289, ServerConfigKey.DataKeyExpiry),
	NEW_ENC_DATA_ALG(290, ServerConfigKey.DataEncryptionAlg),
	NEW_ENC_SEC_POLICY(291, ServerConfigKey.EncPolicy),
	NEW_FIPS_SERVER_MODE(292), 
	NEW_ENC_LEVEL(293),   
	NEW_ENC_ALGORITHM(294),    
	NEW_FIPS_MODE_INDEX(295), 
	NEW_ENC_LEVEL_INDEX(296),    
	NEW_ENC_PUB_KEY(297),
	CUR_ENC_PUB_KEY(298),
	/**
	 * Reuses PublicKeyAlg, already held by ENC_PUB_KEY_ALG (168), so the key-based scans may land
	 * on either constant.
	 */
	NEW_ENC_PUB_KEY_INDEX(299,ServerConfigKey.PublicKeyAlg),
	CURRENT_ENC_SEC_POLICY(300),
	ENC_LIBRARY_LEVEL(301),
	/**
	 * A third constant carrying DataEncryptionAlg, after tags 132 and 290.
	 */
	NEW_FIPS_ALG(302,ServerConfigKey.DataEncryptionAlg),
	FIPS_ALG(303),
	FIPS_PUB_KEY(304),
	WFD_QUEUES(305),
	/**
	 * The configuration name "objectModificationLogMode" is stored apart from the key and is what
	 * getServerInfoFromConfigurationName matches; getTagByConfigName ignores it and compares the
	 * key's toString() instead.
	 */
	VERCNTL_OBJ_MOD_LOG_MODE(306, ServerConfigKey.ObjectModificationLogMode, "objectModificationLogMode"),
	MAX_RECURSION_LEVEL(307, ServerConfigKey.MaxRecursiveQueryLevel),
	FT_SERVER_NAME(308),
	FT_SERVER_PORT(309),
	DISABLE_AUDIT_ONLY_CHANGED_FIELDS(310, ServerConfigKey.AuditOnlyChangeFields),
	VERCNTL_OBJ_MOD_LOG_SAVE_DEF(311, ServerConfigKey.ObjectModificationSaveDefFiles, "objectModificationSaveDefFiles"),
	SG_AIE_STATE(312),
	MAX_VENDOR_TEMP_TABLES(313, ServerConfigKey.MaxVendorTempTables),
	DSO_LOG_LEVEL(314, ServerConfigKey.DsoLogLevel),
	DS_PENDING_ERR(315),
	REGISTRY_LOCATION(316, ServerConfigKey.WSRegistryLocation),
	REGISTRY_USER(317, ServerConfigKey.WSRegistryUserName),
	REGISTRY_PASSWORD(318, ServerConfigKey.WSRegistryPassword),
	USE_EXTERNAL_UDDI(760, SharedServerConfigKey.WSRegistryExtFlag), 
	DSO_LOG_ERR_FORM(319, ServerConfigKey.DsoLogErrorToForm),
	ARSIGNALD_LOG_FILE(320, Details.DEPRECATED),
	FIRE_ESCALATIONS(321),
	PRELOAD_NUM_THREADS(322,ServerConfigKey.NumOfPreloadThreads),
	PRELOAD_NUM_SCHEMA_SEGS(323,ServerConfigKey.NumPreloadSchemaSegments),
	PRELOAD_THREAD_INIT_ONLY(324,ServerConfigKey.PreloadStrategy),
	REG_ENDPOINT_CACHE_FLUSH(325),
	CREATE_WKFLW_PLACEHOLDER(326, ServerConfigKey.CreateWorkflowPlaceHolder),
	MFS_TITLE_FIELD_WEIGHT(327, ServerConfigKey.MFSTitleFieldWeight),
	MFS_ENVIRONMENT_FIELD_WEIGHT(328, ServerConfigKey.MFSEnvironmentFieldWeight),
	MFS_KEYWORDS_FIELD_WEIGHT(329, ServerConfigKey.MFSKeywordsFieldWeight),
	COPY_CACHE_LOGGING(330, Details.DEPRECATED),
	DSO_SUPRESS_NO_SUCH_ENTRY_FOR_DELETE(331, ServerConfigKey.DsoSupressNoSuchEntryForDelete),
	USE_FTS_IN_WORKFLOW(332, ServerConfigKey.FTSUseFTSInWorkflow),
	MAX_ATTACH_SIZE(333, ServerConfigKey.MaxAttachSize),
	DISABLE_ARSIGNALS(334, ServerConfigKey.DisableARSignals),
	FT_SEARCH_THRESHOLD(335, ServerConfigKey.FTSSearchThreshold),
	REQ_FIELD_IDENTIFIER(336, ServerConfigKey.ReqFieldIdentifier),
	REQ_FIELD_IDENTIFIER_LOCATION(337, ServerConfigKey.ReqFieldIdentifierLocation),
	FT_SIGNAL_DELAY(338, ServerConfigKey.FTSSignalDelay),
	ATRIUM_SSO_AUTHENTICATION(339, ServerConfigKey.ExternalAuthAtriumSSO),
	DEFAULT_OVERLAY_MODE (340, ServerConfigKey.DefaultOverlayMode),
	DS_LOGICAL_MAPPING (342),
	DB_CONNECTION_TIMEOUT (343,ServerConfigKey.DbConnectionTimeout),
	ATRIUMSSO_LOCATION(344,ServerConfigKey.AtriumSSOLocation),
	ATRIUMSSO_USER(345,ServerConfigKey.AtriumSSOAdminUser),
	ATRIUMSSO_PASSWORD(346,ServerConfigKey.AtriumSSOAdminPassword),
	SUPPRESS_DOMAIN_IN_URL(347,ServerConfigKey.SuppressDomainInURL),
	RESTART_PLUGIN(348),
	USE_PROMPT_BAR_FOR(349,ServerConfigKey.SystemMessagesDisplayed),
	ATRIUMSSO_KEYSTORE_PATH(350,ServerConfigKey.AtriumSSOKeystorePath),
	ATRIUMSSO_KEYSTORE_PASSWORD(351,ServerConfigKey.AtriumSSOKeystorePassword),
	MAX_LOG_HISTORY(352,ServerConfigKey.MaxLogHistory),
	SUPPRESS_LOGOFF_SIGNALS(353,ServerConfigKey.SuppressLogoffSignals),
	ENFORCE_ARSIGNALS_ADMIN_PRIV(465, ServerConfigKey.EnforceARSignalsAdminPrivileges),
	CONTENT_DEFINITION(874, SharedServerConfigKey.ContentDefinition),
	MESSAGE_BROKER_URL(374),
	NUMBER_OF_SELECTOR_THREADS(375, ServerConfigKey.NumSelectorThreads),
	MESSAGE_BROKER_PORT(376, ServerConfigKey.DefaultMessageBrokerPort),
	JMS_MAX_INACTIVITY_DURATION_INITAL_DELAY(445, SharedServerConfigKey.JMSMaxInactivityDurationInitalDelay),
	JMS_MAX_INACTIVITY_DURATION(446, SharedServerConfigKey.JMSMaxInactivityDuration),
	JMS_BROKER_MAX_MEMORY_USAGE(472, ServerConfigKey.JMSBrokerMaxMemoryUsage),
	JMS_BROKER_MAX_TEMP_STORAGE(473, ServerConfigKey.JMSBrokerMaxTempStorage),
	JMS_BROKER_TEMP_STORAGE_DIR(474, ServerConfigKey.JMSBrokerTempStorageDir),
	JMS_BROKER_SEND_FAILED_NO_SPACE_AFTER_TIMEOUT(475, ServerConfigKey.JMSBrokerSendFailedNoSpaceAfterTimeout),
	SEND_JMS_USER_PROPERTY_CHANGE(476, SharedServerConfigKey.SendJMSUserPropertyChange),
    JMX_PORT(377, ServerConfigKey.JMXPort),
    JMX_USE_SSL(607, ServerConfigKey.JMXSSLUseForClientServer),
	SSL_KEYSTORE_PATH(610, ServerConfigKey.KeystorePath),
	SSL_KEYSTORE_PASSWORD(611, ServerConfigKey.KeystorePassword),
	SSL_TRUSTSTORE_PATH(612, ServerConfigKey.TruststorePath),
	SSL_TRUSTSTORE_PASSWORD(613, ServerConfigKey.TruststorePassword),
	PEER_LISTENER_PORT(378, ServerConfigKey.ClusteredCachePeerListenerPort),
	PEER_REMOTE_OBJECT_PORT(452, ServerConfigKey.ClusteredCachePeerRemoteObjectPort),
	API_RECORDING_UPDATE_INTERVAL(379, ServerConfigKey.ApiRecordingUpdateInterval),
	API_RECORDING_CLIENT_TYPE(380, ServerConfigKey.ApiRecordingClientType),
	API_RECORDING_ENABLE(381, ServerConfigKey.ApiRecordingEnable),
	SERVICE_RECORDING_ENABLE(383, ServerConfigKey.ServiceRecordingEnable),
	SERVICE_RECORDING_UPDATE_INTERVAL(424, ServerConfigKey.ServiceRecordingUpdateInterval),
	SERVERGROUP_FLASHBOARD_ADMIN_PORT(385,ServerConfigKey.ServerGroupFlashboardAdminPort),
	FTS_FAILOVER(414, ServerConfigKey.FTSFailover),
	ATTACH_EXT_FILTER(393, ServerConfigKey.AttachmentExtFilter),		
	ATTACH_EXT_LIST (394, ServerConfigKey.AttachmentExtList),		
	ATTACH_EXCEPTION_LIST (395, ServerConfigKey.AttachmentExceptionList),		
	ATTACH_SYSTEM_EXCEPTION_LIST (401, ServerConfigKey.AttachmentSystemExceptionList),
	ATTACH_DISPLAY_FILTER (396, ServerConfigKey.DisplayFilter),		
	ATTACH_DISPLAY_LIST (397, ServerConfigKey.DisplayExtList),		
	ATTACH_VALIDATION_PLUGIN_NAME (398, ServerConfigKey.AttachValidationPluginName),
	FTS_FILTER_API_RPC_TIMEOUT (399, ServerConfigKey.FTSFilterApiTimeout),
	DEV_STUDIO_DEVELOPMENT_MODE (400, ServerConfigKey.DevStudioDevelopmentMode),
	SSO_CONFIRM_PASSWORD_PLUGIN_NAME (402, ServerConfigKey.SSOConfirmPasswordPluginName),
	ARCHIVE_LOG_FORM(404),
	RESTRICT_LOGGING (405, ServerConfigKey.RestrictLogging),
	RESTRICT_USER_LOGGING (406, ServerConfigKey.RestrictUserLogging),
	RESTRICT_CLIENT_TYPE_LOGGING (407, ServerConfigKey.RestrictClientTypeLogging),
	RESTRICT_RPCQUEUE_LOGGING (409, ServerConfigKey.RestrictRpcQueueLogging),
	RESTRICT_PROCESS_NAME_LOGGING(759, SharedServerConfigKey.RestrictProcessNameLogging), 
	ARCHIVE_INTERVAL (410, SharedServerConfigKey.ArchiveInterval),
	DEPLOYMENT_TIMEOUT_INTERVAL (481, SharedServerConfigKey.DeploymentTimeoutInterval),
	LONGEST_API_SQL_CONTROL (384, ServerConfigKey.LongestRunningApiSqlControl),
	LONGEST_API_SQL_COLLECTION_INTERVAL (387, ServerConfigKey.LongestRunningApiSqlCollectionInterval),
	LONGEST_API_SQL_COLLECTION_THRESHOLD (388, ServerConfigKey.LongestRunningApiSqlThreshold),
	MAX_LONGEST_API_SQL	(386, ServerConfigKey.MaxLongestRunningApiSql), 		
	/**
	 * Passing Details.NONE explicitly through the (int, Details) constructor yields the same state
	 * as the one-argument constructor: tag only, null key, no flags.
	 */
	STATS_GET_INCOMPLETE_API	(389, Details.NONE),
	STATS_GET_LONGEST_API	(390, Details.NONE),
	STATS_GET_INCOMPLETE_SQL (391, Details.NONE),
	STATS_GET_LONGEST_SQL (392, Details.NONE),
	/**
	 * Combines a SharedServerConfigKey with HIDDEN_PASSWORD, so getSharedKey() returns the key and
	 * isHiddenPassword() is true, while getKey() returns null.
	 */
	AUTH_TOKEN_SIGNATURE_SALT(418,SharedServerConfigKey.AuthTokenSignatureSalt, Details.HIDDEN_PASSWORD),
	FORCE_RSSO_AUTHENTICATION(627,SharedServerConfigKey.FORCE_RSSO_AUTHENTICATION),	
	RSSO_EXTERNAL_URL(628,SharedServerConfigKey.RSSO_EXTERNAL_URL),	
	RSSO_CLIENT_ID_AND_SECRET(629,SharedServerConfigKey.RSSO_CLIENTID_SECRET),	
	RSSO_INTERNAL_URL(630,SharedServerConfigKey.RSSO_INTERNAL_URL),	
	DISABLE_ARCHIVE_GLOBAL(419,SharedServerConfigKey.DisableArchiveGlobal),
	LARGE_RESULT_LOGGING_THRESHOLD(420,ServerConfigKey.LargeResultLoggingThreshold),
	DISABLE_ESCALATIONS_GLOBAL(422,SharedServerConfigKey.DisableEscalationsGlobal),
	DISABLE_NOTIFICATIONS(652,SharedServerConfigKey.DisableNotifications),
	DISABLE_ADMIN_OPERATIONS_GLOBAL(423,SharedServerConfigKey.DisableAdminOperationGlobal),
	WS_FILTERAPI_WSSE_NO_MUSTUNDERSTAND_ENDPOINTS(425, ServerConfigKey.WSFilterapiWsseNoMustUnderstandEndpoints),
	WS_FILTERAPI_WSSE_USE_PREEMPTIVE_AUTH_ENDPOINTS(444, ServerConfigKey.WSFilterapiWsseUsePreemptiveAuthEndpoints),
	WS_USE_OLD_PARSING(478,SharedServerConfigKey.WS_USE_OLD_PARSING),
	REST_URL_USE_OLD_PARSING(648,SharedServerConfigKey.REST_URL_USE_OLD_PARSING),
	AR_SERVER_INFO_HG_DISABLE(437,SharedServerConfigKey.DisableHierarchicalGroups),
	AR_SERVER_INFO_HG_INTERVAL(438,SharedServerConfigKey.HierarchicalGroupsInterval),
	AR_SERVER_INFO_HG_THREADPOOL_SIZE(439,SharedServerConfigKey.HierarchicalGroupsThreads),
	AR_SERVER_INFO_HG_CHUNK_SIZE(451,SharedServerConfigKey.HierarchicalGroupsChunkSize),
	AR_SERVER_INFO_DATA_STREAMING_BROKER_LIST(780,SharedServerConfigKey.DataStreamingBrokerList),
	AR_SERVER_INFO_DATA_STREAMING_SERVICE_ENDPOINT(781,SharedServerConfigKey.DataStreamingServiceEndpoint),
	AR_SERVER_INFO_DATA_STREAMING_SUPER_USER(782,SharedServerConfigKey.DataStreamingSuperUser),	
	AR_SERVER_INFO_DATA_STREAMING_SUPER_USER_PASSWORD(783,SharedServerConfigKey.DataStreamingSuperUserPassword),
	AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER(786,SharedServerConfigKey.DataStreamingAdminUser),									
	AR_SERVER_INFO_DATA_STREAMING_ADMIN_USER_PASSWORD(788,SharedServerConfigKey.DataStreamingAdminUserPassword),
	AR_SERVER_INFO_INNOVATION_SUITE_POD_ID(784,SharedServerConfigKey.InnovationSuitePodId),
	AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_TOGGLE(789,SharedServerConfigKey.DataStreamingRegistrationToggle),
	AR_SERVER_INFO_DATA_STREAMING_REGISTRATION_STATUS(790,SharedServerConfigKey.DataStreamingRegistrationStatus),
	AR_SERVER_INFO_TELEMETRY_APP_NAME(791, SharedServerConfigKey.TelemetryAppName),
	AR_SERVER_INFO_TELEMETRY_SERVICE_ENDPOINT(785, SharedServerConfigKey.TelemetryServiceEndpoint),
	AR_SERVER_INFO_TELEMETRY_REGISTRATION_TOGGLE(794,SharedServerConfigKey.TelemetryRegistrationToggle),
	AR_SERVER_INFO_TELEMETRY_REGISTRATION_STATUS(795,SharedServerConfigKey.TelemetryRegistrationStatus, "telemetryRegistrationStatus"),
	AR_SERVER_INFO_TELEMETRY_USER(792,SharedServerConfigKey.TelemetryUser),
	AR_SERVER_INFO_TELEMETRY_USER_PASSWORD(793,SharedServerConfigKey.TelemetryUserPassword),
	HIERARCHICAL_GROUPS_ENABLE_FALLBACK(640,SharedServerConfigKey.HierarchicalGroupsEnableFallback),	
	DISABLE_NEW_RLS_IMPL(440,SharedServerConfigKey.DisableNewRLSImpl),
	RLS_FIELD_ORDER_RLS_SPLIT(467,SharedServerConfigKey.RLSFieldOrderRLSSplit),
	RLS_FIELD_ORDER_COMBINED_LIKES(468,SharedServerConfigKey.RLSFieldOrderCombinedLikes),
	DEV_STUDIO_THREEWAY_RECON_PACKINGLIST(426,ServerConfigKey.DevStudioThreeWayReconPackingList),
	RPC_QUEUE_BY_CLIENT_TYPE(435,SharedServerConfigKey.RpcQueueByClientType),
	FORM_ACTION_RESTRICTION(507,SharedServerConfigKey.FormActionRestriction),
	RPC_QUEUE_STATISTIC(436),
	RELOAD_LOG_CONFIG_FILE(443,SharedServerConfigKey.ReloadLogConfigFile),
	OPERATING_MODE (463, ServerConfigKey.OperatingMode, "operatingMode"),
	OPERATING_MODE_BACKUP (464, ServerConfigKey.OperatingModeBackup),
	/**
	 * The explicit false matches the field default, so this constant behaves exactly as if built
	 * with the two-argument key constructor.
	 */
	CACHE_PROCESS_INFO_ONLY (866, ServerConfigKey.CacheProcessInfoOnly, false),
	FLUSH_EXPIRED_USER_SESSIONS_INTERVAL (873, ServerConfigKey.FlushExpiredUserSessionInterval, false),
	PROCESS_LOG_FILE(751, SharedServerConfigKey.ProcessLogFile, Details.LOG_FILE),
	RX_MAX_ALLOWED_PAGE_SIZE(752, SharedServerConfigKey.RxMaxAllowedPageSize),
	SERVICE_LOG_FILE(763, SharedServerConfigKey.ServiceLogFile, Details.LOG_FILE),
	SERVICE_LOG_FORM(764),
	ROOT_DIR(757),
	IGNORE_FORM_PERMISSIONS_NOTIFICATION(466,SharedServerConfigKey.IgnoreFormPermissionsForNotificationData),
	USE_SHA256(469,SharedServerConfigKey.UseSHA256),
	USE_PBKDF2(897,SharedServerConfigKey.UsePBKDF2),
	UPGRADE_STATUS(477,SharedServerConfigKey.UpgradeStatus),
	APPS_UPGRADE_STATUS(623),
	JMS_MAX_CONNECTIONS(484,SharedServerConfigKey.JMSMaxConnections),
	JMS_MAX_ACTIVE_SESSIONS_PER_CONNECTION(485,SharedServerConfigKey.JMSMaxActiveSessionsPerConnection),
	COGNITIVE_SERVICE_USER_NAME(486,SharedServerConfigKey.CognitiveServiceUserName),
	COGNITIVE_SERVICE_USER_PASSWORD(487,SharedServerConfigKey.CognitiveServiceUserPassword),
	COGNITIVE_SERVICE_URL(488,SharedServerConfigKey.CognitiveServiceUrl),
	COGNITIVE_SERVICE_TRAINING_DATA_GENERATOR_THREADS(489,SharedServerConfigKey.CognitiveServiceTrainingDataGeneratorThreads),        
	ENABLE_COGNITIVE_SERVICE (490, SharedServerConfigKey.EnableCognitiveService),
	COGNITIVE_SERVICE_CONFIDENCE_THRESHOLD (491, SharedServerConfigKey.CognitiveServiceConfidenceThreshold),
	ZDT_UPGRADE_MAX_WAIT_HOUR_FOR_INACTIVE_SERVER(479,SharedServerConfigKey.ZDTUpgradeMaxWaitHourForInactiveServer),
	JETTY_PORT(482,ServerConfigKey.JettyPort),
	JETTY_PROTOCOL(483,ServerConfigKey.JettyProtocol),
	COMMON_LOGGING_ROOT_PATH(480,ServerConfigKey.CommonLoggingRootPath),
	RUNNING_IN_CONTAINER(493),
	PROVIDER_ID(494, ServerConfigKey.ProviderId),
	DISABLE_MANAGE_PROCESS_OPERATION(496, ServerConfigKey.DisableManageProcessOperation),
	DISABLE_VIEW_LOG(497, ServerConfigKey.DisableViewLog),
	MAX_GET_LOG_FILE_SIZE(498, ServerConfigKey.MaxGetLogFileSize),
	FT_SCHEMA_ID_REINDEX(499),
	SQL_DOP(504,SharedServerConfigKey.SQLDoP),
	NUM_ARCHIVE_THREADS(500,SharedServerConfigKey.NumArchiveThreads),
	ROLLBACK_TIMEOUT_INTERVAL(506,SharedServerConfigKey.RollbackTimeoutInterval),
	SERVER_TEMP_TABLE_THRESHOLD(505,SharedServerConfigKey.ServerTempTableThreshold),
	RLS_SUBQUERY_TEMP_TABLE_THRESHOLD(608,SharedServerConfigKey.RlsSubqueryTempTableThreshold),
	CUSTOM_DB_FUNCTION_VALIDATION(609,SharedServerConfigKey.DOCustomDbFunctionValidation),		
	AR_JDBC_SCRIPT_EXECUTION_STATUS(620,SharedServerConfigKey.ARJdbcScriptExecutionStatus),
	AR_CALCULATE_OBJECT_CACHE_STATISTICS(625,SharedServerConfigKey.CalculateObjectCacheStatistics),
	OMIT_TIMESTAMP_IN_FILTER_LOGFILE(510, SharedServerConfigKey.OmitTimestampInFilterLogFile),	
	CORS_ACCESS_CONTROL_ALLOW_ORIGIN(614, SharedServerConfigKey.CorsAccessControlAllowOrigin),	
	CORS_ACCESS_CONTROL_ALLOW_CREDENTIALS(615, SharedServerConfigKey.CorsAccessControlAllowCredentials),	
    CORS_ACCESS_CONTROL_ALLOW_METHODS(617, SharedServerConfigKey.CorsAccessControlAllowMethods),
    CORS_ACCESS_CONTROL_ALLOW_HEADERS(616, SharedServerConfigKey.CorsAccessControlAllowHeaders),
    CORS_ACCESS_CONTROL_EXPOSE_HEADERS(618, SharedServerConfigKey.CorsAccessControlExposeHeaders),
	AR_SERVER_TIMEZONE(624, SharedServerConfigKey.ARServerTimeZone),	
	ORACLE_SORT_NULL_FIRST(631, SharedServerConfigKey.OracleSortNullFirst),	
	POSTGRES_SORT_NULL_FIRST(657, SharedServerConfigKey.PostgresSortNullFirst),
	ESCALATION_PUSH_ACTION_CREATE_TIME_PER_ENTRY(632, SharedServerConfigKey.EscalationPushActionCreateTimePerEntry),
	ENFORCE_APPS_ZDT_UPGRADE(633, SharedServerConfigKey.EnforceAppsZDTUpgrade),
	APPS_ZDT_MAX_SERVER_RESTART_WAIT_INTERVAL(634, SharedServerConfigKey.appsZDTMaxServerRestartWaitInterval),
	FT_SUPPORT_EXACT_MATCH_SEARCH(635, ServerConfigKey.FTSSupportExactMatchSearch),
	WEBHOOK_CALLBACK_RETRY_INTERVAL(636, SharedServerConfigKey.WebhookCallbackRetryInterval),
	WEBHOOK_CALLBACK_MAX_RETRIES(637, SharedServerConfigKey.WebhookCallbackMaxRetries),
	WEBHOOK_WORKER_THREAD_COUNT(641, SharedServerConfigKey.WebhookWorkerThreadCount),
	MAINTENANCE_WINDOW(638,SharedServerConfigKey.MaintenanceWindow),
	NUM_ESCALATION_THREADS(646,SharedServerConfigKey.NumEscalationThreads),
	WEBHOOK_PENDING_POLLING_INTERVAL(639, SharedServerConfigKey.WebhookPendingPollingInterval),
	OUTBOUND_HTTP_CONNECTION_READ_TIMEOUT(642, SharedServerConfigKey.OutboundHttpClientReadTimeout),
	ENABLE_PROGRESSIVE_VIEWS(643, SharedServerConfigKey.EnableProgressiveViews),
	CORS_ALLOW_ORIGIN_VALIDATION_REGEX(645, SharedServerConfigKey.CorsAllowOriginValidationRegex),
	CORS_ALLOW_AND_EXPOSE_HEADER_VALIDATION_REGEX(644, SharedServerConfigKey.CorsAllowAndExposeHeaderValidationRegex),
	ALLOW_SEMI_COLON_IN_LOGIN_NAME(647, SharedServerConfigKey.AllowSemiColonInLoginName),
	RLS_AUTODISCOVERY_THRESHOLD(649,SharedServerConfigKey.RLSAutoDiscoveryThreshold),
	FLTR_SET_VALIDATES_LIMITS(650, SharedServerConfigKey.FilterSetValidatesLimits),
	SERVICE_ENTRY_USE_OLD_FLOW(651, SharedServerConfigKey.ServiceEntry_USE_OLD_FLOW),
	POSTGRES_CASE_SENSITIVE_ORDERING_FIELDIDS (653, SharedServerConfigKey.PostgresCaseSensitiveOrderingFieldIds),
	EXTERNAL_COMMAND_REPLACE_NEW_FLOW (654, SharedServerConfigKey.ExternalCommandReplaceNewFlow),
	POSTGRES_BULK_FETCH_COUNT (655, ServerConfigKey.PostgresDbBulkFetchCount),
	COLFUN_CALLGUIDE_RUN_ON_ALLROWS (656, SharedServerConfigKey.ColfunInCallguideRunOnAllrows),
	/**
	 * The true here sets isReadableByNonAdmin; no configuration name is attached, so this constant
	 * is absent from the configuration-name index.
	 */
	IMS_ENDPOINT_URL(658, SharedServerConfigKey.ImsEndPointURL,true),
	IMS_TENANT_ID (659, SharedServerConfigKey.ImsTenantId), 
	SESSION_ABSOLUTE_TIMEOUT(762, SharedServerConfigKey.SessionAbsoluteTimeout),
	FIELDID_RANGE(768, SharedServerConfigKey.FieldIdRange),
	@Deprecated DEVELOPER_ID(767, SharedServerConfigKey.DeveloperId),
	ENFORCE_PASSWORD_POLICY (818, SharedServerConfigKey.EnforcePasswordPolicy),
	EMAIL_MAX_ATTACHMENT_SIZE ( 820, SharedServerConfigKey.EmailMaxAttachmentSize),
	EMAIL_MAX_NUMBER_OF_ATTACHMENTS (821, SharedServerConfigKey.EmailMaxNumOfAttachments),
	/**
	 * Lookup by configuration name is case-sensitive, so callers must pass "enableIPRestriction"
	 * exactly; the key's own spelling plays no part in that map.
	 */
	ENABLE_IP_RESTRICTION(796, SharedServerConfigKey.enableIpRestriction, "enableIPRestriction"),
	PROCESS_TIMER_JOB_THREAD_POOL_SIZE(769, ServerConfigKey.ProcessTimerJobThreadPoolSize), 
	ENTRY_EVENT_NOTIFICATION_THREAD_POOL_SIZE(770, ServerConfigKey.EntryEventNotificationThreadPoolSize),
	/**
	 * Configuration names in this block are indexed when the class loads; a later constant
	 * declared with the same name would replace this one in that map.
	 */
	COGNITIVE_SERVICE_CREDENTIAL(778, SharedServerConfigKey.CognitiveServiceCredential, "cognitiveServiceCredential"),
	COGNITIVE_SERVICE_REGION_TENANT_CONFIGURATION(850, SharedServerConfigKey.CognitiveServiceRegionTenantConfiguration, "cognitiveServiceRegionTenantConfiguration"),
	COGNITIVE_SERVICE_ORG_DETAIL(805, SharedServerConfigKey.CognitiveServiceOrgDetail, "cognitiveServiceOrgDetail"),		
	COGNITTIVE_SERVICE_ORG_DETAIL_MAX_DATASET(806, SharedServerConfigKey.CognitiveServiceOrgDetailMaxDataSet, "cognitiveServiceOrgDetailMaxDataSet"),
	COGNITIVE_MAX_TEST_RECORDS(823, SharedServerConfigKey.CognitiveMaxTestRecords, "cognitiveMaxTestRecords"),
	COGNITIVE_ADMIN_CREDENTIAL(804, SharedServerConfigKey.CognitiveAdminCredential, "cognitiveAdminCredential"),	
	COGNITIVE_ADMIN_TENANT_CREDENTIAL(817, SharedServerConfigKey.CognitiveAdminTenantCredential, "cognitiveAdminTenantCredential"),
	CHAT_SESSION_IDLE_TIMEOUT(798, SharedServerConfigKey.ChatSessionIdleTimeout, "chatSessionIdleTimeout"),
	CHAT_USER_IDLE_TIMEOUT(909, SharedServerConfigKey.ChatUserIdleTimeout, "chatUserIdleTimeout"),
	CHAT_CONTEXT_VARIABLES_PROCESS_NAME(819, SharedServerConfigKey.ChatContextVariablesProcessName, "chatContextVariablesProcessName"),
	CHATBOT_PROVIDER(779, SharedServerConfigKey.ChatbotProvider, "chatbotProvider"),		
	WATSON_MESSAGE_RETRY_COUNT(881, SharedServerConfigKey.WatsonMessageRetryCount, "watsonMessageRetryCount"),
	WATSON_MESSAGE_TIMEOUT(882, SharedServerConfigKey.WatsonMessageTimeout, "watsonMessageTimeout"),
	WATSON_SEARCH_RETRY_COUNT(883, SharedServerConfigKey.WatsonSearchRetryCount, "watsonSearchRetryCount"),
	WATSON_SEARCH_TIMEOUT(884, SharedServerConfigKey.WatsonSearchTimeout, "watsonSearchTimeout"),
	COGNITIVE_SERVICE_ENABLED(800, SharedServerConfigKey.CognitiveServiceEnabled, "cognitiveServiceEnabled"),
	COGNITIVE_SEARCH_SERVICE_PROVIDER(827, SharedServerConfigKey.CognitiveSearchServiceProvider, "cognitiveSearchServiceProvider"),
	CLASSIFICATION_SERVICE_PROVIDER(824, SharedServerConfigKey.ClassificationServiceProvider, "classificationServiceProvider"),	
	TONE_ANALYSIS_SERVICE_PROVIDER(844, SharedServerConfigKey.ToneAnalysisServiceProvider, "toneAnalysisServiceProvider"),	
	TONE_SCORE_THRESHOLD(846, SharedServerConfigKey.ToneScoreThreshold, "toneScoreThreshold"),	
	GCP_SERVICE_CREDENTIAL(825, SharedServerConfigKey.GcpServiceCredential, "gcpServiceCredential" ),
	GCP_PROJECT_ID(826, SharedServerConfigKey.GcpProjectId, "gcpProjectId" ),
	GCP_REGION(842, SharedServerConfigKey.GcpRegion, "gcpRegion" ),
	GCP_TRANSLATION_SERVICE_CREDENTIAL(849, SharedServerConfigKey.GcpTranslationServiceCredential, "gcpTranslationServiceCredential" ),	
	TRANSLATION_SERVICE_PROVIDER(847, SharedServerConfigKey.TranslationServiceProvider, "translationServiceProvider" ),		
	MICROSOFT_SERVICE_CREDENTIAL(848, SharedServerConfigKey.MicrosoftServiceCredential, "microsoftServiceCredential" ),
	LIVE_CHAT_CONFIGURATION(807, SharedServerConfigKey.LiveChatConfiguration, "liveChatConfiguration"), 
	/**
	 * The four-argument constructor attaches "liveChatClientPoll" and non-admin read access, so
	 * getServerInfoFromConfigurationName("liveChatClientPoll") resolves to this constant.
	 */
	LIVE_CHAT_CLIENT_POLL(822, SharedServerConfigKey.LiveChatClientPoll, "liveChatClientPoll", true),
	SUMMARIZATION_SERVICE_ENDPOINT_CONFIGURATION(840, SharedServerConfigKey.SummarizationServiceEndpointConfiguration, "summarizationServiceEndpointConfiguration"),
	SUMMARIZATION_SERVICE_TENANT_CONFIGURATION(841, SharedServerConfigKey.SummarizationServiceTenantConfiguration, "summarizationServiceTenantConfiguration"),	
	ERROR_REPORTING_SERVICE_SAAS_CONFIGURATION(815, SharedServerConfigKey.ErrorReportingServiceSaasConfiguration, "errorReportingServiceSaasConfiguration"),
	ERROR_REPORTING_SERVICE_TENANT_CONFIGURATION(816, SharedServerConfigKey.ErrorReportingServiceTenantConfiguration, "errorReportingServiceTenantConfiguration"),
	IFRAME_ALLOWED_SITES(875, SharedServerConfigKey.IFRAME_ALLOWED_SITES, "iframeAllowedSites"),
	TRUSTED_WEB_SITES(836, SharedServerConfigKey.TRUSTED_WEB_SITES, "trustedWebsites"),
	PERMISSIONS_POLICY(904, SharedServerConfigKey.PERMISSIONS_POLICY, "permissionsPolicy"),
	MAX_NUMBER_OF_TRAINING_RECORDS_PER_FILE(797, SharedServerConfigKey.MaxNumberOfTrainingRecordsPerFile, "maxNumberOfTrainingRecordsPerFile"),
	AR_SERVER_INFO_WATSON_CONVERSATION_ENDPOINT(801, SharedServerConfigKey.WatsonConversationEndpointUrl),
	AR_SERVER_INFO_WATSON_CLASSIFIER_ENDPOINT(802, SharedServerConfigKey.WatsonClassifierEndpointUrl),
	AR_SERVER_INFO_WATSON_DISCOVERY_ENDPOINT(803, SharedServerConfigKey.WatsonDiscoveryEndpointUrl),
	AR_SERVER_INFO_WATSON_TONE_ANALYZER_ENDPOINT(845, SharedServerConfigKey.WatsonToneAnalyzerEndpointUrl),
	BMC_DOMAIN_IDENTIFIER (808, SharedServerConfigKey.BMCDomainIdentifier),
	AR_SMART_REPORTING_SERVER_URL(809,SharedServerConfigKey.SmartReportingServerUrl),
	AR_SMART_REPORTING_USER_NAME(810,SharedServerConfigKey.SmartReportingUserName),
	AR_SMART_REPORTING_PASSWORD(811,SharedServerConfigKey.SmartReportingUserPassword),
	AR_SMART_REPORTING_CUSTOMER_NAME(812,SharedServerConfigKey.SmartReportingCustomerName),
	PROCESS_HISTORY_LEVEL(814, SharedServerConfigKey.ProcessHistoryLevel, true),
	JMS_QUEUE_MEMORY_USAGE_LIMIT(828, SharedServerConfigKey.JMSQueueMemoryUsageLimit),
	ASYNCHRONOUS_MESSAGE_HANDLER_THREAD_POOL_SIZE(831, SharedServerConfigKey.AsynchronousMessageHandlerThreadPoolSize),
	ASYNCHRONOUS_MESSAGE_HANDLER_QUEUE_SIZE(832, SharedServerConfigKey.AsynchronousMessageHandlerQueueSize),
	UPGRADE_MODE(829,SharedServerConfigKey.UpgradeMode),
	UPGRADE_DB_BACKUP_TIMESTAMP(839,SharedServerConfigKey.UpgradeDbBackupTimestamp),
	/**
	 * Four-argument form: configuration name "UpgradeNotificationText", whose capital first letter
	 * must be matched exactly, plus isReadableByNonAdmin true.
	 */
	UPGRADE_NOTIFICATION_TEXT(830,SharedServerConfigKey.UpgradeNotificationText, "UpgradeNotificationText", true),
	UPGRADE_THROTTLE_INTERVAL(837,SharedServerConfigKey.UpgradeThrottleInterval),
	DISABLE_UPGRADE_DB_TRANSACTION_LOCK(838, SharedServerConfigKey.DisableUpgradeDBTransactionLock),
	HTTP_CLIENT_MAX_TOTAL_CONNECTIONS(834, SharedServerConfigKey.HttpClientMaxTotalConnections),
	HTTP_CLIENT_MAX_TOTAL_CONNECTIONS_PER_ROUTE(835, SharedServerConfigKey.HttpClientMaxTotalConnectionsPerRoute),
	DATA_LOAD_TENANTS(851, SharedServerConfigKey.DataLoadTenants),
	ENABLE_MESSAGE_PERSISTENCE(852, SharedServerConfigKey.EnableMessagePersistence, "enableMessagePersistence"),
	PERSISTENCE_MESSAGE_RETRY_INTERVAL(853, SharedServerConfigKey.PersistenceMessageRetryInterval, "persistenceMessageRetryInterval"),
	PERSISTENCE_MESSAGE_PENDING_THRESHOLD_MINUTES(907, SharedServerConfigKey.PersistenceMessagePendingThresholdMinutes, "persistenceMessagePendingThresholdMinutes"),
	IMPORT_APP_VERSION_IN_PLACE(854, SharedServerConfigKey.ImportAppVersionInPlace),
	COMPARE_DEFINITION_ON_IMPORT(855, SharedServerConfigKey.CompareDefinitionOnImport),
	PREFERRED_USER_LOCALE(857, SharedServerConfigKey.PreferredUserLocale),
	NPS_SURVEY_BASE_URL(856, SharedServerConfigKey.NPSSurveyBaseURL,true),		
	ERROR_REPORTING_LP(858, SharedServerConfigKey.ErrorReportingLP,true),
	ERROR_REPORTING_DR(859, SharedServerConfigKey.ErrorReportingDR,true),
	TRUST_INSECURE_CONNECTION(860, SharedServerConfigKey.TrustInsecureConnection),
	FTS_TYPE(872, ServerConfigKey.FtsType),	
	ELASTIC_SEARCH_ENABLED(867),
	ELASTIC_SEARCH_HOSTNAME(868, ServerConfigKey.ESHostName),	
	ELASTIC_SEARCH_PORT(869, ServerConfigKey.ESPort),	
	ELASTIC_SEARCH_USE_SSL(902, ServerConfigKey.ESUseSsl),
	ELASTIC_SEARCH_USER(870, ServerConfigKey.ESUser),	
	ELASTIC_SEARCH_USER_PASSWORD(871, ServerConfigKey.ESUserPassword),	
	ELASTIC_BULK_INDEX_SIZE(900, SharedServerConfigKey.ESBulkIndexSize),
	PROCESS_DATA_ARCHIVAL_INTERVAL(861, SharedServerConfigKey.ProcessDataArchivalInterval),
	ENABLE_PROCESS_DATA_CLEANUP(885, SharedServerConfigKey.EnableProcessDataCleanup),
	PROCESS_DATA_CLEANUP_FROM(886, SharedServerConfigKey.ProcessDataCleanupFrom),
	PROCESS_DATA_CLEANUP_CHUNK_SIZE(895, SharedServerConfigKey.ProcessDataCleanupChunkSize),
	/**
	 * Readable by non-admins but without a configuration name, so it is reachable by tag or key,
	 * not through the configuration-name map.
	 */
	MAX_FILE_SIZE_FOR_UPLOAD_TO_CHAT_CLIENT(863, SharedServerConfigKey.MaxFileSizeToPushToChatClient, true),
	RLS_IMPLEMENTATION(862, SharedServerConfigKey.RLSImplementation),		
	SAT_TOOL_HOSTNAME(877, SharedServerConfigKey.SATToolHostname, false),
	INSTALL_NAMESPACE(876, SharedServerConfigKey.InstallNamespace, false),
	OAUTH_URL(878, SharedServerConfigKey.SATToolOAUTH_URL, false),
	OAUTH_CLIENT_ID(879, SharedServerConfigKey.SATToolOAuthClientId, false),	
	OAUTH_CLIENT_SECRET(880, SharedServerConfigKey.SATToolOAuthClientSecret, false),
	PASSWORD_ENCRYPTION_VERSION(889, SharedServerConfigKey.PasswordEncryptionVersion, true),
	ENABLE_REGEX_USER_SEARCH(892, SharedServerConfigKey.EnableRegexUserSearch),
	USERMESSAGE_RETENTION_DURATION(893, SharedServerConfigKey.UserMessageRetentionDuration),
	USERMESSAGE_CLEANUP_FREQUENCY(894, SharedServerConfigKey.UserMessageCleanupFrequency),
	EXECUTE_WINDOW_CLOSE_UNDISPLAY_ACTIVELINKS(891, SharedServerConfigKey.ExecuteWindowCloseUndisplayActivelinks),
	IGNORE_DST_HANDLING(511, SharedServerConfigKey.IgnoreDSTHandling),
	RULE_EXCEPTION_LIST (896, SharedServerConfigKey.RuleExceptionList),
	OLD_GET_LIST_GROUP(901,SharedServerConfigKey.OldGetListGroup),	
	MAX_DB_CONNECTION_IN_POOL(512, ServerConfigKey.MaxDBConnectionInPool),
	SERVER_WEB_PATH(905,SharedServerConfigKey.ServerWebPath),
	TIMEOUT_QUERIES_FROM_GET_CALLS_ONLY(911,SharedServerConfigKey.TimeoutQueriesFromGetCallsOnly),
	FT_ACCENT_CHARS_ASCII_CONVERT(906, ServerConfigKey.FTSAccentCharsAsciiConvert),
	ELASTIC_CHAR_LIMIT_HIGHLIGHT(513, SharedServerConfigKey.ESCharLimitHighlight),
	SMART_APP_UPGRADE_IDENTIFIER(908, SharedServerConfigKey.SmartAppUpgradeIdentifier),
	SAAS_ADMIN_GROUP_LIST(923, SharedServerConfigKey.SaaSAdminGroupList),
	SAAS_ADMIN_LICENSE_LIST(924, SharedServerConfigKey.SaaSAdminLicenseList),
	JDBC_READ_TIMEOUT(928, SharedServerConfigKey.JDBCReadTimeout),
	JDBC_WRITE_TIMEOUT(929, SharedServerConfigKey.JDBCWriteTimeout),	
	RUN_PROCESS_COMMAND_WHITELIST(925, SharedServerConfigKey.RunProcessCommandWhiteList),
	// The constants below come last: the configuration helpers switch on each constant's position,
	// so constants are only ever added at the end.
	/**
	 * Retries and delay ("count" or "count:delayMs") for getting a released index searcher; no
	 * configuration key stores it.
	 */
	FULL_TEXT_INDEX_SEARCHER_RETRY_DELAY(359),
	/**
	 * Tags in this tail (359 to 361) fall between values declared much earlier, so declaration
	 * order and tag order are independent: lookups go by tag, while ordinal() follows position.
	 */
	FULL_TEXT_FIELD_MAX_DATA_LENGTH(360,ServerConfigKey.FTSFieldMaxDataLength),
	/**
	 * The semicolon closes the constant list; anything declared after it is a member rather than a
	 * constant, so new constants belong before it.
	 */
	FULL_TEXT_EXCLUDE_LIST(361,ServerConfigKey.FTSExcludeList);

	/**
	 * Numeric identifier returned by intValue() and used as the key in lookup; every constructor
	 * sets it and no code here reassigns it.
	 */
	private int tag;
	/**
	 * Holds the configuration key of whatever ConfigKeyWithDefaults subtype was passed, or null
	 * for constants built from a tag alone or from a tag and a Details; the typed getters narrow
	 * it with instanceof.
	 */
	private ConfigKeyWithDefaults key;
	/**
	 * Every constructor assigns this, to NONE unless a Details argument is given, and no constant
	 * passes null, so the equals calls in isDeprecated, isHiddenPassword and isLogFile never see
	 * null.
	 */
	private Details infoDetail;
	/**
	 * Null unless one of the two constructors taking a String was used; only non-empty values
	 * enter configurationNameToServerInfoLookup.
	 */
	private String configurationName;
	/**
	 * Defaults to false; only the constructors with a boolean parameter change it.
	 */
	private boolean isReadableByNonAdmin = false;

	/**
	 * Tag-to-constant index shared by getTag(int), getKey(int), getSharedKey(int), getKeySet and
	 * the two string scans. If two constants ever shared a tag, the later one in declaration order
	 * would replace the earlier, leaving the earlier unreachable by tag.
	 */
	private static final  Map<Integer, ServerInfo> lookup = new HashMap<>();
	/**
	 * Exact-case index from configuration name to constant, read only by
	 * getServerInfoFromConfigurationName.
	 */
	private static final Map<String, ServerInfo> configurationNameToServerInfoLookup = new HashMap<>();

	// index every constant by tag and, where set, by configuration name
	static {
		// Runs after every constant has been constructed, because enum constants initialize before
		// the enum's other static members; the constructors cannot fill these maps themselves.
		// EnumSet.allOf iterates in declaration order.
		for (ServerInfo s: EnumSet.allOf(ServerInfo.class)) {
			lookup.put(s.intValue(), s);
			// The null check must come first because constants built without a name hold null; an
			// empty name is skipped as well, so it can never be looked up.
			if(s.getConfigurationName()!=null && !s.getConfigurationName().isEmpty()) {
				configurationNameToServerInfoLookup.put(s.getConfigurationName(), s);
			}
		}
	}

	/**
	 * Tag-only form: key and configuration name stay null and the detail is NONE, as for DB_TYPE.
	 */
	ServerInfo(int op) {
		this.tag = op;
		this.infoDetail = Details.NONE;
	}

	/**
	 * Tag plus detail with the key left null; used by the DEPRECATED entries and by the STATS_GET_
	 * entries that pass NONE.
	 */
	ServerInfo(int op, Details detail) {
		this.tag = op;
		this.infoDetail = detail;
	}

	/**
	 * Tag plus key, the most common form; the detail is NONE and no configuration name is set.
	 */
	ServerInfo(int op, ConfigKeyWithDefaults key) {
		this.tag = op;
		this.key = key;
		this.infoDetail = Details.NONE;
	}

	/**
	 * Adds the non-admin read flag to the key form.
	 */
	ServerInfo(int op, ConfigKeyWithDefaults key, boolean isReadableByNonAdmin) {
		this.tag = op;
		this.key = key;
		this.infoDetail = Details.NONE;
		this.isReadableByNonAdmin = isReadableByNonAdmin;
	}

	/**
	 * Adds a configuration name, which the static initializer indexes when it is non-empty.
	 */
	ServerInfo(int op, ConfigKeyWithDefaults key, String configurationName) {
		this.tag = op;
		this.key = key;
		this.configurationName = configurationName;
		this.infoDetail = Details.NONE;
	}

	/**
	 * Combines the configuration name with the non-admin read flag, as WHATFIX_DISABLED uses.
	 */
	ServerInfo(int op, ConfigKeyWithDefaults key, String configurationName, boolean isReadableByNonAdmin) {
		this.tag = op;
		this.key = key;
		this.configurationName = configurationName;
		this.infoDetail = Details.NONE;
		this.isReadableByNonAdmin = isReadableByNonAdmin;
	}

	/**
	 * Key plus detail, used for hidden passwords and log files. No constructor takes both a
	 * Details and the read flag, so every constant flagged HIDDEN_PASSWORD, LOG_FILE or DEPRECATED
	 * reports isReadableByNonAdmin() false.
	 */
	ServerInfo(int op, ConfigKeyWithDefaults key, Details detail) {
		this.tag = op;
		this.key = key;
		this.infoDetail = detail;
	}

	/**
	 * Returns the tag given at construction; getTag(intValue()) gives the same constant back
	 * unless another constant shares its tag.
	 */
	@Override
	public int intValue() {
		return tag;
	}
	
	public boolean isDeprecated() {
		return infoDetail.equals(Details.DEPRECATED);
	}
	
	/**
	 * True only when the detail is HIDDEN_PASSWORD; the check goes by that flag alone, not by the
	 * constant's name or key.
	 */
	public boolean isHiddenPassword() {
		return infoDetail.equals(Details.HIDDEN_PASSWORD);
	}
	
    /**
     * Same pattern as isDeprecated, for Details.LOG_FILE.
     */
    public boolean isLogFile() {
		return infoDetail.equals(Details.LOG_FILE);
	}
    
    /**
     * Null for constants built without a name; getServerInfoFromConfigurationName maps a non-empty
     * name back to its constant.
     */
    public String getConfigurationName(){
    	return this.configurationName;
    }
    
    public boolean isReadableByNonAdmin(){
    	return this.isReadableByNonAdmin;
    }

	/**
	 * Narrows the stored key with instanceof; a null key or one of another type gives null, so
	 * callers must null-check. SERVER_TCP_PORT yields its ServerConfigKey, while WHATFIX_DISABLED
	 * yields null because it holds a SharedServerConfigKey.
	 */
	@Override
	public ServerConfigKey getKey() {
		if (key instanceof ServerConfigKey) {
			return ((ServerConfigKey) key);
		}
		else {
			return null;
		}
	}
	/**
	 * Counterpart to getKey() for SharedServerConfigKey: it returns null for a null key or for a
	 * key of any other type.
	 */
	public SharedServerConfigKey getSharedKey() {
		if (key instanceof SharedServerConfigKey) {
			return ((SharedServerConfigKey) key);
		}
		else {
			return null;
		}
	}
	/**
	 * Returns non-null only for CUSTOM_DBCONF, the constant whose key is an ArdbConfigKey; every
	 * other constant gets null.
	 */
	public ArdbConfigKey getArdbKey() {
		if (key instanceof ArdbConfigKey) {
			return ((ArdbConfigKey) key);
		}
		else {
			return null;
		}
	}
	/**
	 * Returns the key untyped, whatever its subtype, or null; the string lookups use this accessor
	 * so that keys of every subtype take part.
	 */
	public ConfigKeyWithDefaults getConfigKeyWithDefaults(){
		return key;
	}	

	/**
	 * Constant-time lookup in the tag map. An unknown tag throws ARException whose text is "Tag =
	 * " plus the value: getTag(65) returns SERVER_TCP_PORT, while getTag(0) throws because no
	 * constant has tag 0.
	 */
	public static ServerInfo getTag(int val) throws ARException {
		ServerInfo tag = lookup.get(val);

		if (tag == null) {
			throw new ARException (2, 123, "Tag = " + val);
		}
		return tag;
	}
	
	/**
	 * Linear scan over every indexed constant, comparing the key's getKey() string exactly and
	 * case-sensitively. Constants without a key, or whose key string is null, are skipped; a null
	 * or unmatched argument ends in ARException with "Key = " plus the argument. The scan follows
	 * HashMap order, which decides the result when two constants share a key.
	 */
	public static ServerInfo getTag(String strKey) throws ARException {
		for(ServerInfo info:lookup.values()){
			ConfigKey key = info.getConfigKeyWithDefaults();
			if(key != null && key.getKey() != null && key.getKey().equals(strKey))
				return info;
		}

		throw new ARException (2, 218, "Key = " + strKey);
	}

	/**
	 * Same scan shape, but compares the key object's toString() ignoring case, and reads neither
	 * the configurationName field nor the configuration-name map. A null argument matches nothing,
	 * because equalsIgnoreCase(null) is false, and throws the same ARException as getTag(String).
	 */
	public static ServerInfo getTagByConfigName(String strKey) throws ARException {
		for(ServerInfo info:lookup.values()){
			ConfigKey key = info.getConfigKeyWithDefaults();
			if (key != null && key.toString().equalsIgnoreCase(strKey)){
				return info;
			}
		}

		throw new ARException (2, 218, "Key = " + strKey);
	}

	/**
	 * Two distinct outcomes: an unknown tag throws, while a known tag whose key is not a
	 * ServerConfigKey returns null. getKey(95) gives the MaxLogFileSize key, getKey(1) returns
	 * null because DB_TYPE has no key, and getKey(22) returns null because WHATFIX_DISABLED holds
	 * a SharedServerConfigKey.
	 */
	public static ServerConfigKey getKey(int val) throws ARException {
		ServerInfo tag = lookup.get(val);

		if (tag == null) {
			throw new ARException (2, 123, "Tag = " + val);
		}
		return tag.getKey();
	}
	
	/**
	 * Mirrors getKey(int) for shared keys: getSharedKey(22) returns WhatfixDisabled,
	 * getSharedKey(95) returns null, and an unknown tag throws.
	 */
	public static SharedServerConfigKey getSharedKey(int val) throws ARException {
		ServerInfo tag = lookup.get(val);

		if (tag == null) {
			throw new ARException (2, 123, "Tag = " + val);
		}
		return tag.getSharedKey();
	}

	/**
	 * Returns the tag map's own values view rather than a copy, in HashMap order rather than
	 * declaration order; a constant displaced by a duplicate tag would not appear in it.
	 */
	public static Collection<ServerInfo> getKeySet(){
		return lookup.values();
	}
	
	/**
	 * Exact-match lookup that returns null instead of throwing. "operatingMode" gives
	 * OPERATING_MODE, while "OperatingMode" or null give null, because no null key is ever stored.
	 */
	public static ServerInfo getServerInfoFromConfigurationName(String configurationName) {
		return configurationNameToServerInfoLookup.get(configurationName);
	}
    	
	/**
	 * Classifies a constant's extra meaning; each value carries a small integer, converted both
	 * ways through getValue() and get(int).
	 */
	public enum Details {
		NONE(0),
		HIDDEN_PASSWORD(1),
		LOG_FILE(2),
		DEPRECATED(3);

		private int value;
		/**
		 * Separate from ServerInfo's tag map despite the same name; inside Details the simple name
		 * lookup refers to this field.
		 */
		private static final Map<Integer, Details> lookup = new HashMap<>();

		static {
			// Filled once when Details initializes, after its four constants exist, mapping 0 to
			// NONE through 3 to DEPRECATED.
			for (Details s : EnumSet.allOf(Details.class))
				lookup.put(s.getValue(), s);
		}
		
		/**
		 * Never returns null: any unmapped number falls back to NONE. get(2) is LOG_FILE, but
		 * get(7) or get(-1) is NONE, so an unknown number and 0 give the same result.
		 */
		public static Details get(int value) {
			Details detail = lookup.get(value);
			if(detail == null) {
				detail = Details.NONE;
			}
			return detail; 
		}

		private Details(int value) {
			this.value = value;
		}

		/**
		 * Inverse of get(int) for the four defined values.
		 */
		public int getValue() {
			return value;
		}
	}
}
