/*
 * Defines the server's configuration file keys as enum constants, each holding the key text, a
 * typed default and flags for runtime refresh, repeated entries and read-only status. The
 * constructor overload that the Java type of the default literal selects fixes each constant's
 * ConfigType, and the typed getters unbox the stored default to match. Enum constants are built
 * first, in declaration order; a static block then fills a key-text lookup map and the array of
 * non-read-only keys. Static helpers expose database rename maps, vendor property subsets and
 * bootstrap key lists, all built from the same constants' getKey values.
 */
package com.zaldetra.arsys.domain.constants;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents the keys to be used in arsys config file.
 * 
 */
public enum ServerConfigKey implements ConfigKeyWithDefaults {
	/*
	 * Attributes in this Enum are defined by the following.
	 * 
	 * KEY: the key which is used in the arsys.cfg file
	 * 
	 * Default value: default value associated with the key.
	 * 
	 * refresh: boolean indicating if the server needs to read the value at runtime, whereever it is needed, instead of
	 * storing the value during initialization.
	 * 
	 * multiple: boolean indicating multiple instances
	 * 
	 * readOnly: boolean indicating read only
	 */
	
	ServerCharSet("Server-char-set", "UTF-8", true), 
	/**
	 * A boolean default selects the (String, boolean, boolean) constructor, so this constant is
	 * ConfigType.BOOLEAN with readOnly and multiple left false. In the same way an int literal
	 * selects INT, a long literal LONG, a double literal DOUBLE, and a String or null default
	 * STRING.
	 */
	Standalone("Stand-alone", true, true), 
	RedirectStdout("Redirect-stdout-to-log", true, true), 
	BackupChangesToConfigFile("Backup-db-changes-to-config-file", true, true), 
	/**
	 * SERVER_NATIVE_CONF_DEFAULT_PARAM is a compile-time constant, so its value is inlined here
	 * even though it is declared after the constants. The default is the literal text
	 * "${com.zaldetra.arsys.server.nativeConf}", and nothing in this enum expands it.
	 */
	NativeServerConfigFile("Native-server-config-file", "${" + ServerConfigKey.SERVER_NATIVE_CONF_DEFAULT_PARAM + "}", true), 
	/**
	 * The boolean second argument selects the (String, boolean readOnly, String, boolean)
	 * constructor, so this key is read-only with an empty-string default and is left out of
	 * getNonReadOnlyConfigKeys.
	 */
	ConfigurationName("Configuration-Name", true, "", true), 
	NumSelectorThreads("Num-selector-threads", 1, true), 
	DefaultMessageBrokerPort("Default-messaging-port", 61617, true), 
	DefaultMessageBrokerLocation("Default-messageBroker-location", "localhost", true), 
	PreloadStrategy("Preload-Strategy", 0, true), 
	NumPreloadSchemaSegments("Num-Preload-Schema-Segments", 50, true), 
	NumOfPreloadThreads("Num-Preload-Threads", 10, true), 
	DebugWorkflow("Allow-workflow-debugging", false, true), 
	EmitWorkflowJSToFile("Emit-workflow-js-to-file", false, true), 
	ApiRecordingUpdateInterval("API-Recording-Update-Interval", 0, true), 
	ApiRecordingEnable("API-Recording-Enable", false, true),
	ApiRecordingClientType("API-Recording-Client-Type", "", true),
	ServiceRecordingUpdateInterval("Service-Recording-Update-Interval", 0, true),
	ServiceRecordingEnable("Service-Recording-Enable", false, true),
	DisablePatternMatching("Disable-pattern-matching", false, true),
	/**
	 * A null default fits only the String parameter among the three-argument constructors, so the
	 * type is STRING and getDefaultValue returns null.
	 */
	DefaultLogActionOutputFile("Default-log-action-output-file", null, true),
	ShutdownPort("Shutdown-port",  10001 ,true),
	ShutdownMessage("Shutdown-message", "s#HUT!dOWN" ,true),
	FtsType("FTS-Type", "native", false),
	ESHostName("Elasticsearch-Host-Name", "localhost", false),
	ESPort("Elasticsearch-Port", 9200, false),
	ESUseSsl("Elasticsearch-Use-SSL", false, false),
	ESUser("Elasticsearch-User", "",false),
	ESUserPassword("Elasticsearch-User-Password", "", false),
	JMSMaxInactivityDuration("Max-Inactivity-Duration", 30, true),
	JMSBrokerMaxMemoryUsage("Broker-Max-Memory-Usage", 1024, true),
	JMSBrokerMaxTempStorage("Broker-Max-Temp-Storage", 8192, true),
	JMSBrokerTempStorageDir("Broker-Temp-Storage-Directory", "", true),
	JMSBrokerSendFailedNoSpaceAfterTimeout("Broker-Send-Failed-No-Space-After-Timeout", 30, true),
	AdminOPTracking("Track-Admin-Op-Progress", false, true),
	ApplicationEnable("Application-Enable", false, true), 
	AllowBackquoteInProcess("Allow-Backquote-In-Process-String", false, true), 
	CheckChangedByAnother("Changed-By-Another-Check", true, true), 
	DefaultOrderBy("Default-Order-By", true, true), 
	DefaultOverlayMode("Overlay-mode", 1, true), 
	DefaultWebPath("Default-Web-Path", "", true), 
	DisableArchive("Disable-Archive", false, true), 
	/**
	 * A String default followed by two booleans selects the constructor that sets multiple, so
	 * isMultiple returns true for this key.
	 */
	DisableClient("Disable-Client-Operation", "", true, true), 
	DisableNonUnicodeClients("Disable-Non-Unicode-Clients", false, true), 
	DisableARSignals("Disable-ARSignals", false, true), 
	EnforceARSignalsAdminPrivileges("Enforce-ARSignals-Admin-Privileges", true, true), 
	ErrorExceptionList("Arerror-Exception-List", "", true),
	ExceptionOption("Exception-Diagnostic-Option", 0, true), 
	GetListEntryServerDateFormat("GetListEntry-Server-Date-Format", false, true), 
	GuidPrefix("GUID-Prefix", null, true), 
	HomepageForm("Homepage-Form", "AR System Customizable Home Page", true), 
	InitForm("Init-Form", "", true), 
	IPName("IP-Name", "", true, true), 
	JavaVMOption("ARF-Java-VM-Options", "", true), 
	LocalizedServer("Localized-Server", true, true), 
	MaxEntriesPerQuery("Max-Entries-Per-Query", 2000, true), 
	MaxEntriesPerSearchMenu("Max-Entries-Per-Search-Menu", 20000, true), 
	MinApiVer("Minimum-API-Version", 0, true), 
	MinCmdbApiVer("Minimum-CMDB-API-Version", 3, true), 
	MultipleARsystemServers("Multiple-ARSystem-Servers",false, false),
	NotifyWebPath("Notification-Web-Path", "", true),
	PreferencePriority("Preference-Priority", 0, true), 
	PrefServerOption("Preference-Server-Option", 1, true), 
	RegPortMapper("Register-With-Portmapper", false, true), 
	ReqFieldIdentifier("Required-Field-Identifier", "*", true), 
	ReqFieldIdentifierLocation("Required-Field-Identifier-Location", 1, true), 
	RpcClientXdrLimit("RPC-Client-XDR-Size-Limit", 0, true), 
	RPCNonBlockingIO("RPC-Non-Blocking-IO", false, true), 
	RPCMaxRecordSize("RPC-Max-Record-Size", 132768, false),
	SystemMessagesDisplayed("System-Messages-Displayed", 0, true), 
	SuppressDomainInURL("Suppress-Server-Domain-In-URL", false, true),
	LocaleList("Locale-List", null, true), 
	MaxAttachSize("AR-Max-Attach-Size", 0, true), 
	/**
	 * Deprecated constants are still placed in lookup, in getKeySet and, when not read-only, in
	 * the non-read-only array, because the static block filters only on isReadOnly.
	 */
	@Deprecated
	MaxNumCaches("Max-Num-Caches",Integer.MAX_VALUE, false), 
	@Deprecated
	CopyCacheLogging("Copy-Cache-Logging", false, true), 
	FloatTimeout("License-Timeout", 2, true), 
	UserInstTimeout("Internal-User-Instance-Timeout", 7200, true), 
	EntriesChunkThreshold("Entries-Chunk-Threshold", 10000, true), 
	EntriesChunkSize("Entries-Chunk-Size", 1000, true), 
	/**
	 * A null key is stored in lookup under the single null entry, which each later null-key
	 * constant replaces; getByKey(null) therefore returns the last one declared,
	 * ServerGroupFlashboardState.
	 */
	ApplicationAudit(null, null, true), 
	LicenseUsageRecording("License-Usage-Recording", 0, true), 
	RecordServerEvents("Record-Server-Events", null, true), 
	SaveLogin("Save-Login", 2, true), 
	ServerName("Server-Name", null, true), 
	ServerConnectName("Server-Connect-Name", null, false), 
	DomainName("Domain-Name", null, true), 
	/**
	 * This default is the literal text "${com.zaldetra.arsys.server.directory}", inlined from the
	 * compile-time constant declared below. The constant must stay above every constant whose
	 * initializer calls ServerDirectory.getKey(), because those calls run during enum construction
	 * and would find the field still null.
	 */
	ServerDirectory("Server-directory", "${" + ServerConfigKey.SERVER_DIRECTORY_DEFAULT_PARAM + "}", true), 
	ServerSideTableChunkSize("Server-Side-Table-Chunk-Size", 1000, true), 
	SuppressWarn("Suppress-warnings", "", true), 
	SysLoggingOptions("System-Logging-Options", 0, true), 
	EnableEHCacheStatistics("Enable-EHCache-Statistics", false, true), 
	WorkflowServerCharSet("Workflow-Server-Char-Set", "", true), 
	TcpPort("TCD-Specific-Port", 10000, false), 
	TcpBind("TCD-Specific-Bind", false, false), 
	TwoDigitYearCutoff("Two-Digit-Year-Cutoff", -1, true), 
	UnqualQueries("Allow-Unqual-Queries", false, true), 
	UseConNameInStats("Use-Server-Connect-Name-In-Stats", false, true), 
	SubmitterMode("Submitter-Mode", 1, false), 

	/* SECURITY options */
	AdminOnlyMode("Admin-Only-Mode", false, true),
	DevStudioDevelopmentMode("Dev-Studio-Development-Mode", 3, true),
	AllowGuests("Allow-Guest-Users", false, true),
	AuthChainingMode("Authentication-Chaining-Mode", 1, true),
	CrossrefBlankPassword("Crossref-Blank-Password", false, true),
	DisableAdminOperation("Disable-Admin-Ops", false, true),
	DisplayGeneralAuthErr("Display-General-Auth-Message", true, true),
	GuestRestrictedRead("Guest-Restricted-Read", false, true),
	MaxPasswordAttempts("Max-Password-Attempts", 3, true),
	AutoTimeToUnlock("Auto-Time-To-Unlock", 600, true),
	MaxUnlockAttempts("Max-Unlock-Attempts", 5, true),
	AllowMultAssignGroups("Multiple-Assign-Groups", true, true),
	UsePasswordFile("Use-Password-File", false, true),
	UserInfoList("Internal-User-Info-Hash-Lists", 128, true),
	ExternalAuthGroupMapping("External-Authentication-Group-Mapping", "", true),
	ExternalAuthIgnoreExcessGroups("External-Authentication-Ignore-Excess-Groups", false,
			true),
	ExternalAuthReturnDataMask("External-Authentication-Return-Data-Capabilities", 31, true),
	ExternalAuthRPCSocket("External-Authentication-RPC-Socket", 0, true),
	ExternalAuthRPCTimeout("External-Authentication-RPC-Timeout", 40, true),
	ExternalAuthSyncTimeout("External-Authentication-Sync-Timeout", 3600, true),
	ExternalAuthAtriumSSO("External-Authentication-Atrium-SSO", false, true),

	
	/* Jetty options */
	JettyPort("Jetty-Port", 8008, false),
	JettyProtocol("Jetty-Protocol", "HTTP", false),
	
	/* Passwords */
	AppServicePassword("Remedy-App-Service-Password", null, true),
	MidTierPassword("Mid-Tier-Service-Password", null, true),
	LocalRemoteWorkflowPassword("Remote-Workflow-Password", null, true),
	RemoteWorkflowTargetPassword("Remote-Workflow-Target-Password", null, true, true),
	AtriumSSOAdminUser("Atrium-SSO-Admin-User", null, true),
	AtriumSSOAdminPassword("Atrium-SSO-Admin-Password", null, true),
	AtriumSSOLocation("Atrium-SSO-Location", null, true),
	AtriumSSOKeystorePath("Atrium-SSO-Keystore-Path", null, true),
	AtriumSSOKeystorePassword("Atrium-SSO-Keystore-Password", null, true),
	SSOConfirmPasswordPluginName("SSO-Confirm-Password-Plugin-Name", "ARSYS.ARF.ATSSOCONFIRMPWD", true),
	
	AppRPCSocket("Approval-RPC-Socket", 390600, true),
	AppDefnCheck("Approval-Defn-Check-Interval-DEPRECATED", 300, true),
	AuditOnlyChangeFields("Disable-Audit-Only-Changed-Fields", false, true),

	/* Cache options */

	CacheConfiguration("Cache-configuration", "15", true), 
	ClusteredCachePeerListenerPort("Peer-listener-port", 40001, true),
	LocalizedMessagesCache("Localized-Messages-To-Cache", true, false),
	ClusteredCachePeerRemoteObjectPort("Peer-Remote-Object-Port", 40002, true),
	CacheDispProp("Cache-Display-Properties", true, false), 
	CacheMode("Cache-Mode", 0, false), 
	DelayedCache("Disable-Shared-Cache-Delay", false, true), 
	DelayRecacheTime("Delay-Recache-Time", 5, true), 
	SvrSecCache("Server-Security-Cache", false, true),  
	DisableUserCacheUtils("Disable-User-Cache-Utilities", false, true), 
	CacheForms("CacheForms", "", false), 
	CacheAllForms("Cacheconfiguration-CacheForms-CacheAll", 1, false), 
	CacheFormNames("Cacheconfiguration-CacheForms-Names", "", false), 
	SharedLib("Load-Shared-Library", null, true), 
	SharedLibPath("Load-Shared-Library-Path", null, true), 
	CMDBInstallDir("CMDB-Install-Directory", null, true), 
	RELogDir("RE-Log-File-Location", null, true), 
	AlertDisable("Disable-Alerts", false, true), 
	AlertCheckUsers("Alert-Check-Users", false, true), 
	AlertConnectRetries("Alert-Connect-Retries", 1, true), 
	AlertIgnoreActualClientIP("Alert-Ignore-Actual-Client-IP", false, false), 
	AlertOutboundPort("Alert-Outbound-Port", 0, true), 
	AlertIPAddressMappings("Map-IP-Address", null, true, true), 
	DfltAllowCurrencies("Default-Allowable-Currencies", "", true), 
	DfltFuncCurrencies("Default-Functional-Currencies", "", true), 
	CurrencyInterval("Currency-Ratio-Client-Refresh-Interval", 1440, true), 
	ExpandCurrencyQualifier("Expand-Currency-Qualifier", true, true),
	
	/* DataBase options */
	
	CancelQuery("Cancel-Query-Option", 1, true), 
	ClusteredIndex("Clustered-Index", true, true), 
	/**
	 * The read-only constructor with a null String default is chosen here, so this key is
	 * read-only, STRING-typed and has no default.
	 */
	DbType("Db-Type", true, null, false), 
	/**
	 * getDefaultCharset runs once while this constant is constructed, so the default reflects the
	 * JVM default charset at class initialization; a later change to that charset does not alter
	 * it.
	 */
	DbCharSet("Db-Character-Set", getDefaultCharset(), true), 
	DbConnectionRetries("Db-Connection-Retries", 100, true), 
	DbConnectionTimeout("Db-Connection-Timeout", 30, true), 
	DBName("Db-name", true, "ARSystem", true), 
	DBUser("Db-user", "ARAdmin", true), 
	DbHomeDir("Db-home-directory", null, false), 
	DbMaxAttachSize("Db-Max-Attach-Size", 0, true), 
	DbMaxTextSize("Db-Max-Text-Size", 0, true), 
	DbPassword("Db-password", null, true), 
	MaxRecursiveQueryLevel("Max-Recursion-Level", 25, true), 
	MaxVendorTempTables("Max-Vendor-Temp-Tables", 1, true), 
	NextIdBlockSize("Next-ID-Block-Size", 100, true), 
	NextIdCommit("Next-ID-Commit", false, true), 
	EncryptALSql("Encrypt-AL-Direct-SQL", true, true), 
	QueryHint("Select-Query-Hint", null, false), 
	/**
	 * Although this value names a port, its null default makes the type STRING, so
	 * getIntDefaultValue would throw NullPointerException on the null default.
	 */
	DbServerPort("Db-Server-Port", null, false), 
	DbLinkPort("Db-Link-Port", -1, false), 
	DbHostName("Db-Host-Name", null, false), 
	DbCustomConnProps("Db-Custom-Conn-Props", null, false), 
	MaxDatabaseConnections("Max-Database-Connections", 400, false), 
	DbMaxIdle("Db-Max-Idle", 8, false), 
	DbTimeBetweenEvictionRunsMilliseconds("Db-Time-Between-Eviction-Runs-Milliseconds", 9000000, false),
	DbMinEvictableIdleTimeMilliseonds("Db-Min-Evictable-Idle-Time-Milliseconds", 9000000, false),
	DbNumTestsPerEvictionRun("Db-Num-Tests-Per-Eviction-Run", 3, false),
	/**
	 * The key text and the rename map both speak of case insensitivity; the constant name is only
	 * the Java identifier and is what getByEnumString matches.
	 */
	CaseSensitive("Db-Case-Insensitive", false, false), 
	DbBulkFetchCount("Oracle-Bulk-Fetch-Count", 100, true), 
	CursorSharing("Oracle-Cursor-Sharing", null, true), 
	OracleQueryOnClob("Oracle-Search-On-Clob", true, true), 
	OracleSid("Oracle-SID", "", false), 
	ClobStoreInRow("Oracle-Clob-Storage-In-Row", true, true), 
	OracleTwoT("Oracle-Two-Task", "", false),
	OracleService("Oracle-Service", "", false), 
	FunctionalIndex("Db-Functional-Index", false, false), 
	OracleMaxCachedBufferSize("Oracle-JDBC-MaxCachedBufferSize", 1048576, false), 
	OracleJDBCURL("Oracle-JDBC-URL", null, false), 
	OracleSecureConnection("Oracle-Secure-Connection", false, false), 
	
	Db2Alias("DB2-Database-Alias", null, true), 
	Db2Server("DB2-Server-Name", null, true), 
	
	SqlSecureCon("SQL-Secure-Connection", true, true), 
	SqlServerAlwaysOn("SQL-Server-Always-On", true, true), 
	SqlServerSetAnsi("SQL-Server-Set-ANSI-Defaults", false, true), 
	
	SybaseCharSet("Sybase-Character-Set", null, false), 
	SybaseServer("Sybase-Server-Name", null, false),
	
	PostgresDbBulkFetchCount("Postgres-Bulk-Fetch-Count", 0, true),
	DbDeadlockRetries("Create-Entry-DeadLock-Retries", 3, true),
	DbDeadlockRetryDelay("Create-Entry-DeadLock-Retry-Delay", 0, true), 
	
	// hidden config options
	CustomDbConfig(null, null, true), 
	CustomDbConfigDb(null, null, true), 
	/**
	 * With null key and default plus two booleans, the multiple-setting constructor is used, so
	 * this and the following hidden keys report isMultiple true while the two above do not.
	 */
	CustomDbConfigDbType(null, null, true, true),
	CustomDbConfigOption(null, null, true, true),
	CustomDbConfigOptionName(null, null, true, true),
	CustomDbConfigOptionValue(null, null, true, true),
	CustomDbConfigForm(null, null, true, true), 
	CustomDbConfigFormName(null, null, true, true),
	CustomDbConfigField(null, null, true, true), 
	CustomDbConfigIndex(null, null, true, true),
	CustomDbConfigCaluse(null, null, true, true),
	CustomDbConfigFieldId(null, null, true, true),
	DebugGroupId("Debug-GroupId", 1, true), 
	
	/* DSO options */
	
	DsoCacheChkInterval("DSO-Cache-Check-Interval", 1800, true),  
	DsoErrorRetry("DSO-Error-Retry-Option", 0, true), 
	DsRpcSocket("Distributed-RPC-Socket", 0, true), 
	DsoMarkPendingRetry("DSO-Mark-Pending-Retry-Flag", true, true), 
	DsoMergeStyle("DSO-Merge-DupId-Overwrite", false, true), 
	DsoPollingInterval("DSO-Polling-Interval", 0, true), 
	DsoTargetConnection("DSO-Target-Connection", null, true, true), 
	DsoTargetUser("DSO-Target-User", null, true, true), 
	DsoTargetPassword("DSO-Target-Password", null, true, true), 
	DsoTimeoutNormal("DSO-Timeout-Normal", 120, true), 
	DsoUserPasswd("DSO-User-Password", null, true), 
	DsoDestPort("DSO-private-dest-port", 0, true), 
	DsoMainPollInterval("DSO-Main-Thread-Polling-Interval", 0, true), 
	DsoRpcProgNum("DSO-Local-RPC-Socket", 0, true), 
	DsoMaxQuerySize("DSO-Max-Pending-Records-Per-Query", 1000, true), 
	DsoPlaceHolderMode("DSO-Placeholder-Mode", false, true), 
	DsoSourceServer("DSO-Source-Server", "", true), 
	DsoLogLevel("DSO-Log-Level", 0, true), 
	DsoLogErrorToForm("Log-DSO-Errors-To-Form", false, true), 
	DsoSupressNoSuchEntryForDelete("DSO-Suppress-No-Such-Entry-For-Delete", true, true), 
	
	/* Mail Options */
	
	EmailAixUseOldEmail("Email-AIX-Use-Old-System", false, true), 
	EmailNotifyFrom("Email-Notify-From", "ARSystem", true), 
	EmailDeliverySystem("Email-Delivery-System", "/usr/lib/sendmail -t -oi -f \"%f\"", true), 
	EmailNotifySubject(null, "AR System Notification", true), 
	EmailImportForm("Email-Import-Form-By-Default", false, true), 
	EmailLineLen("Max-Notify-Mail-Line-Len", 1024, true),  
	ServerGroupEmailState(null, 0, true), 
	
	/* Encryption options */
	
	DataEncryptionAlg("Encrypt-Data-Encryption-Algorithm", 1, true), 
	DataKeyExpiry("Encrypt-Symmetric-Data-Key-Expire", 2700, true), 
	PublicKeyAlg("Encrypt-Public-Key-Algorithm", 4, true), 
	PublicKeyExpiry("Encrypt-Public-Key-Expire", 86400, true), 
	EncPolicy("Encrypt-Security-Policy", 2, true), 
	EncSessionHashEntries("Encrypt-Session-Hash-Entries", 509, true), 
	
	/* FTS options */
	
	FTSCase("Full-Text-Case-Option", 1, true), 
	FTSIndexDisabled("Full-Text-Disable-Indexing", false, true), 
	FTSIndexCommitInterval("Full-Text-Index-Commit-Interval", 60000, true), 
	FTSIndexSchedulerInterval("Full-Text-Index-Scheduler-Interval", 120000, true), 
	FTSIndexDeletePolicyTime("Full-Text-Delete-Policy-Time", 0, true), 
	FTSIndexNumIndexerThreads("Full-Text-Num-Indexer-Threads", 2, true), 
	FTSSearchThreshold("Full-Text-Search-Threshold", 10000, true), 
	FTSSearchDisabled("Full-Text-Disable-Searching", false, true), 
	FTSUseFTSInWorkflow("Use-FTS-In-Workflow", true, true), 
	FTSCollectionDir("Full-Text-Collection-Directory", "index", true), 
	FTSConfigurationDir("Full-Text-Configuration-Directory", "ftsconfiguration/conf", true), 
	FTSTempDir("Full-Text-Temp-Directory", "temp", true), 
	/**
	 * getKey runs during enum construction, so the default becomes
	 * "${Server-directory}${file.separator}arftindx.log"; both placeholders are left as text for
	 * code outside this enum to expand.
	 */
	FTSIndexerLogFile("Full-Text-Indexer-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}arftindx.log", true), 
	FTSMatchOption("Full-Text-Match-Option", 4, true), 
	FTSOptimizeThreshold("Full-Text-Indexer-Optimize-Threshold", 1000, true), 
	FTSThresholdLow("Full-Text-Search-Threshold-Low", 200, true), 
	FTSThresholdHigh("Full-Text-Search-Threshold-High", 1000000, true), 
	FTSRecoveryInterval("Full-Text-Indexer-Recovery-Interval", 60, true), 
	FTSExcludeList("Full-Text-Exclude-List", "", false), 
	FTSSignalDelay("Full-Text-Indexer-Signal-Delay", 10, true), 
	/**
	 * A double literal selects the DOUBLE constructor; getDefaultValue gives "4.0" and
	 * getIntDefaultValue gives 4.
	 */
	MFSTitleFieldWeight("MFS-Title-Field-Weight", 4.0, true), 
	MFSKeywordsFieldWeight("MFS-Keywords-Field-Weight", 2.0, true), 
	MFSEnvironmentFieldWeight("MFS-Environment-Field-Weight", 1.0, true), 
	FTSFieldMaxDataLength("Full-Text-Max-Field-Data-Length", 10485760, true), 
	FTSDispatchMinLimitMultiplier("Full-Text-Dispatch-Min-Threshold-Multiplier", 3000, true), 
	FTSDispatchMaxLimitMultiplier("Full-Text-Dispatch-Max-Limit-Multiplier", 5000, true), 
	FTSFilterApiTimeout("Full-Text-Filter-Api-Timeout", 1800, true), 
	FTSFailover("FTS-Failover", false, true), 
	FTSMode("Full-Text-Mode", "Disabled", true), 
	FTSSupportExactMatchSearch("Full-Text-Support-Exact-Match-Search", false, true), 
	FTSAccentCharsAsciiConvert("Full-Text-Accent-Chars-Ascii-Convert", false, true), 
	
	/* Log file options */
	
	AppLogFile("Approval-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}arapp.log", true), 
	ApiLogFile("API-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}arapi.log", true), 
	ARForkLogFile("Arfork-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}arforked.log", true), 
	AlertLogFile("Alert-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}aralert.log", true), 
	DSLogFile("Distrib-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}ardist.log", true), 
	EscalationLogFile("Escalation-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}aresc.log", true), 
	ArchiveLogFile("Archive-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}ararchive.log", true), 
	FilterLogFile("Filter-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}arfilter.log", true), 
	PluginLogFile("Plugin-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}arplugin.log", true), 
	SQLLogFile("SQL-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}arsql.log", true), 
	ThreadLogFile("Thread-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}arthread.log", true), 
	UserLogFile("User-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}aruser.log", true), 
	FlushLogLines("Flush-Log-Lines", true, true), 
	LockedWkflwLogMode("Locked-Workflow-Log-Mode", 0, true), 
	LogFileAppend("Log-File-Append",  false, true), 
	MaxLogFileSize("Max-Log-File-Size", 0, true), 
	MaxLogHistory("Max-Log-History", 1, true), 
	/**
	 * Unlike the log files above, the separator here is concatenated at class load from
	 * File.separator, so on a system using "/" the default is "${Server-directory}/alwayson.log"
	 * with no file.separator placeholder.
	 */
	AlwaysOnLogFile("AlwaysOn-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}" + File.separator + "alwayson.log", true), 
	PerThreadLogs("Per-Thread-Logging", false, true), 
	PluginLogLevel("Plugin-Log-Level", 0, true), 
	LogToForm("Log-To-Form",  0, true), 
	CommonLogFormSelected("Log-Form-Selected",  0, true), 
	DebugMode("Debug-mode", 0, true), 
	UnlimitedLogLineLength("Enable-Unlimited-Log-Line-Length", false, false), 
	/**
	 * The 0L literal selects the LONG constructor; a plain 0 would make the type INT.
	 */
	LargeResultBufferSizeLimit("Large-Result-Buffer-Size-Limit", 0L, false), 
	LongRunningEscalationThreshold("Long-Running-Escalation-Logging-Threshold", -1L, false), 
	LargeResultLoggingThreshold("Large-Result-Logging-Threshold", 0, true), 
	ComputedGroupLogging("Computed-Group-Logging", false, false),
	JerseyTracing("Enable-Jersey-Tracing", false, false),
	
	/* Plugin options */
	
	PluginLoopbackRpc("Plugin-Loopback-RPC-Socket", 0, true), 
	PluginPassword("Plugin-Password", null, true), 
	PluginTargetPassword("Server-Plugin-Target-Password", "", true, true), 
	PluginList("Plugin", null, true, true), 
	PluginPathList("Plugin-Path", null, true, true), 
	PluginPort("Plugin-Port", 0, true), 
	PluginAlias("Server-Plugin-Alias", "", true, true), 
	RPCQueue("Private-RPC-Socket", "", true, true), 
	
	/* SCC options */
	
	SccCommentCheckin("SCC-Comment-Checkin", 0, true), 
	SccCommentCheckout("SCC-Comment-Checkout", 0, true), 
	SccEnabled("SCC-Enabled", 0, true), 
	SccIntegrationMode("SCC-Integration-Mode", 0, true), 
	SccProviderName("SCC-Provider-Name", null, true), 
	SccTargetDir("SCC-Target-Dir", null, true), 
	SuppressLogoffSignals("Suppress-Logoff-Signals", false, true), 
	
	/* Server Group options */
	
	ServerGroupLogFile("Server-Group-Log-File", "${" + ServerConfigKey.ServerDirectory.getKey() + "}${file.separator}arsrvgrp.log", true), 
	ServerGroupMember("Server-Group-Member", true, false), 
	QuickDiscovery("Server-Group-Quick-Discovery", true, true), 
	ServerGroupEmailAdminPort("Server-Group-Email-Admin-Port", 1100, true), 
	ServerGroupFlashboardAdminPort("Server-Group-Flashboards-Admin-Port", 1099, true), 
	ServerGroupFlashboardState(null, 0, true), 
	ServerRecordingMode("Server-Stats-Rec-Mode", 0, true), 
	ServerRecordingInterval("Server-Stats-Rec-Interval", 60, true), 
	FilterApiRpcTimeout("Filter-Api-Timeout", 40, true), 
	PluginDefaultTimeout("Server-Plugin-Default-Timeout", 120, true), 
	EmailTimeout("Email-Timeout", 10, true), 
	AlertSendTimeout("Alert-Send-Timeout", 7, true), 
	SetProcTime("Set-Process-Timeout", 5, true), 
	DisableEscalations("Disable-Escalations", false, true), 
	ActlinkDir("Active-Link-Dir", "", false), 
	ActlinkShell("Active-Link-Shell", null, false), 
	CreateWorkflowPlaceHolder("Create-Workflow-Placeholders", false, true),
	ProcessTimerJobThreadPoolSize("Process-Timer-Job-Thread-Pool-Size", 10, true),
	EntryEventNotificationThreadPoolSize("Entry-Event-Notification-Thread-Pool-Size", 5, true),
	/**
	 * Four arguments of types String, boolean, boolean, boolean select the read-only BOOLEAN
	 * constructor, so the first true is readOnly and the default is false.
	 */
	CacheProcessInfoOnly("Cache-ProcessInfo-Only", true, false, false),
	/**
	 * The 300l literal selects the read-only LONG constructor: readOnly is true, the default is
	 * 300 as a Long and getIntDefaultValue gives 300.
	 */
	FlushExpiredUserSessionInterval("Flush-Expired-UserSession-Interval", true, 300l, false),
	FilterMaxStack("Filter-Max-Stack", 100, true),
	FilterMaxTotal("Filter-Max-Total", 100000, true),
	
	/* Version Control options */
	
	ObjectReservationMode("VersionControl-Object-Reservation-Mode", 0, true), 
	ObjectReservationRepositoryType("VersionControl-Object-Reservation-Repository-Type", 0, true), 
	ObjectModificationLogMode("VersionControl-Object-Modification-Log-Mode", 0, true), 
	ObjectModificationSaveDefFiles("VersionControl-Object-Modification-Log-Save-Definition-Files", 0, true), 
	
	/* WebServices registry options */
	
	WSRegistryLocation("Registry-Location", null, true), 
	WSRegistryUserName("Registry-Admin-User", null, true), 
	WSRegistryPassword("Registry-Admin-Password", null, true), 
	
	/* Transaction options */
	
	MaxClientManagedTransactions("Maximum-Concurrent-Client-Managed-Transactions", 10, true), 
	ClientManagedTransactionTimeout("Client-Managed-Transaction-Timeout", 60, true), 
	NativeStyleTransactions("Native-Style-Transactions", true, false), 
	
	/* JMX options */
	JMXPort("Jmx-port", 61500, true),
	JMXSSLUseForClientServer("Jmx-SSL-Use-Client-Server", false, true),
	KeystorePath("Keystore-Path", "", true),
	KeystorePassword("Keystore-Password", "", true),
	TruststorePath("Truststore-Path", "", true),
	TruststorePassword("Truststore-Password", "", true),
	
	WorkflowEncryptionAlgorithm("Workflow-Encryption-Algorithm", 1, true),
	AttachmentExtFilter("Attachment-Ext-Filter", 0, true),
	AttachmentExtList("Attachment-Ext-List", "", true),
	AttachmentExceptionList("Attachment-Exception-List", "", true),
	AttachmentSystemExceptionList("Attachment-System-Exception-List", "", true),
	AttachValidationPluginName("Attach-Validation-Plugin-Name", "", true),
	DisplayFilter("Display-Filter", 0, true),
	DisplayExtList("Display-Ext-List", "", true),
	RestrictLogging("Restrict-Logging", 0, true),
	RestrictUserLogging("Restrict-Log-Users", "", true),
	RestrictClientTypeLogging("Restrict-Client-Type", "", true),
	RestrictRpcQueueLogging("Restrict-RPC-Queue", "", true),
	LongestRunningApiSqlControl("API-SQL-Stats-Control", 0, true),
	MaxLongestRunningApiSql("API-SQL-Stats-Max-Saved-Long-Operations", 20, true),
	LongestRunningApiSqlCollectionInterval("API-SQL-Stats-Flush-To-DB-Interval", 0, true),
	LongestRunningApiSqlThreshold("API-SQL-Stats-Minimum-Elapsed-Time", 5000, true),
	WSFilterapiWsseNoMustUnderstandEndpoints("WebSvc-FilterAPI-Wsse-No-MustUnderstand-Endpoints", "", true),
	WSFilterapiWsseUsePreemptiveAuthEndpoints("WebSvc-FilterAPI-Wsse-Use-Preemptive-Auth-Endpoints", "", true),
	DevStudioThreeWayReconPackingList("Dev-Studio-ThreeWay-Recon-PackingList", "", true),
	
	OperatingMode("Operating-Mode", 0, true), 
	OperatingModeBackup("Operating-Mode-Backup", null, true), 
	CommonLoggingRootPath("Common-Logging-Root-Path", null, true), 
	ProviderId("Provider-Id", null, false), 
	PreviousConfigurationName("Previous-Configuration-Name", "", true), 
	
	DisableManageProcessOperation("Disable-Manage-Process-Operation", null, true), 
	DebugModeStartTime("Debug-Mode-StartTime", 0L, true), 
	DebugModeDuration("Debug-Mode-Duration", 30, true), 
	MaxGetLogFileSize("Max-Get-Log-File-Size", 524288000L, true), 
	DisableViewLog("Disable-View-Log", null, true), 
	IsEscalationRunning("Is-Escalation-Running", null, true),

	MaxDBConnectionInPool("Max-Db-Connection-In-Pool", 120, false),
	CacheFormLoadCount("Cache-Form-Load-Count", -1, false),
	;

		
	/**
	 * Being a compile-time constant, its value is inlined into ServerDirectory's initializer even
	 * though enum constants are built before this field. If the initializer became a non-constant
	 * expression, the enum would read null here and build the text "${null}".
	 */
	public static final String SERVER_DIRECTORY_DEFAULT_PARAM = "com.zaldetra.arsys.server.directory";
	public static final String SERVER_NATIVE_CONF_DEFAULT_PARAM = "com.zaldetra.arsys.server.nativeConf";
	/**
	 * Maps key text to its constant; it is written only in the static block and only read
	 * afterwards.
	 */
	private static final Map<String, ServerConfigKey> lookup;
	/**
	 * Holds the constants whose readOnly flag is false, in declaration order.
	 */
	private static final ServerConfigKey[] nonReadOnlyConfigKeys;
	static {
		// This block runs after all enum constants are constructed, since constant initializers
		// come first in the class's static initialization order.
		lookup = new HashMap<String, ServerConfigKey>();
		final List<ServerConfigKey> nonReadOnlyConfigKeyList = new ArrayList<ServerConfigKey>();
		// values() iterates in declaration order, so for any key text shared by more than one
		// constant, the last declared one is what remains in lookup.
		for (final ServerConfigKey conf : ServerConfigKey.values()) {
			lookup.put(conf.getKey(), conf);
			if (!conf.isReadOnly()) {
				nonReadOnlyConfigKeyList.add(conf);
			}
		}
		// Passing a zero-length array lets toArray allocate one of the exact size and component
		// type.
		nonReadOnlyConfigKeys = nonReadOnlyConfigKeyList.toArray(new ServerConfigKey[0]);
	}
	/**
	 * Returns the JVM default charset name lowercased, collapsing any name that contains "euc-jp"
	 * or "eucjp" to "euc-jp". For example "UTF-8" becomes "utf-8" and "x-eucJP-Open" becomes
	 * "x-eucjp-open", which contains "eucjp" and is returned as "euc-jp". Being static, it can be
	 * called from a constant's constructor arguments before the static block runs.
	 */
	private static String getDefaultCharset() {
		final Charset charset = Charset.defaultCharset();
		String name = charset.name().toLowerCase();
		if (name.contains("euc-jp") || name.contains("eucjp")) {
			name = "euc-jp";
		}
		return name;
	}
	/**
	 * Text matched against the configuration file and used as the lookup key; null for the hidden
	 * constants.
	 */
	private String key;
	/**
	 * Boxed Integer, Long, Double, Boolean or String chosen by the constructor, or null; when not
	 * null its class matches configType.
	 */
	private Object defaultValue;
	private boolean refreshable;
	
	/**
	 * Set to true only by the (String, String, boolean, boolean) constructor; constructor
	 * assignments run after this initializer, so they take effect.
	 */
	private boolean multiple = false;
	
	/**
	 * Fixed by which constructor overload ran, never by parsing the default.
	 */
	private ConfigType configType;
	
	/**
	 * Set only by the constructors that take a boolean readOnly as their second argument.
	 */
	private boolean readOnly = false;

	/**
	 * The only constructor that sets multiple; it always yields a STRING key that is not
	 * read-only.
	 */
	ServerConfigKey(String key, String defaultValue, boolean refreshable, boolean multiple) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.multiple = multiple;
		this.configType = ConfigType.STRING;
	}

	
	/**
	 * Read-only-capable String constructor; multiple stays false.
	 */
	ServerConfigKey(String key, boolean readOnly, String defaultValue, boolean refreshable) {
		this.key = key;
		this.readOnly = readOnly;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.configType = ConfigType.STRING;
	}

	
	/**
	 * Read-only-capable BOOLEAN constructor, reached when four arguments after the key are all
	 * booleans.
	 */
	ServerConfigKey(String key, boolean readOnly, boolean defaultValue, boolean refreshable) {
		this.key = key;
		this.readOnly = readOnly;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.configType = ConfigType.BOOLEAN;
	}

	
	/**
	 * Selected for String literals and for null defaults, since null cannot fit the primitive
	 * overloads.
	 */
	ServerConfigKey(String key, String defaultValue, boolean refreshable) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.configType = ConfigType.STRING;
	}

	ServerConfigKey(String key, boolean defaultValue, boolean refreshable) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.configType = ConfigType.BOOLEAN;
	}

	/**
	 * Read-only-capable INT constructor; the int is boxed to Integer in defaultValue.
	 */
	ServerConfigKey(String key, boolean readOnly, int defaultValue, boolean refreshable) {
		this.key = key;
		this.readOnly = readOnly;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.configType = ConfigType.INT;
	}

	ServerConfigKey(String key, int defaultValue, boolean refreshable) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.configType = ConfigType.INT;
	}

	
	/**
	 * Read-only-capable LONG constructor, chosen only when the default literal has an L suffix.
	 */
	ServerConfigKey(String key, boolean readOnly, long defaultValue, boolean refreshable) {
		this.key = key;
		this.readOnly = readOnly;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.configType = ConfigType.LONG;
	}

	ServerConfigKey(String key, long defaultValue, boolean refreshable) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.configType = ConfigType.LONG;
	}
	
	/**
	 * The only DOUBLE constructor; there is no read-only variant for doubles.
	 */
	ServerConfigKey(String key, double defaultValue, boolean refreshable) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.refreshable = refreshable;
		this.configType = ConfigType.DOUBLE;

	}
	
	/**
	 * Returns the configuration file key text, which is null for hidden constants.
	 */
	@Override
	public String getKey() {
		return key;
	}
	
	public boolean isRefreshable() {
		return refreshable;
	}
	
	/**
	 * Decides membership in the array that the static block builds.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}
	
	
	public ConfigType getConfigType() {
		return configType;
	}

	
	
	/**
	 * Converts the boxed default with toString: INT 2000 gives "2000", BOOLEAN true gives "true",
	 * DOUBLE 4.0 gives "4.0", and a null default gives null rather than "null".
	 */
	public String getDefaultValue() {
		return defaultValue == null ? null : defaultValue.toString();
	}

	/**
	 * Casts the stored default to Number, so it works for INT, LONG and DOUBLE keys; a Long
	 * outside int range is truncated, a double loses its fraction, a String or Boolean default
	 * throws ClassCastException and a null default throws NullPointerException.
	 */
	public int getIntDefaultValue() {
		return ((Number)defaultValue).intValue();
	}
	
	/**
	 * Works for any numeric default, widening an int such as 3 to 3.0; String, Boolean or null
	 * defaults fail as in getIntDefaultValue.
	 */
	public double getDoubleDefaultValue() {
		return ((Number)defaultValue).doubleValue();
	}
	
	/**
	 * Unboxes the default as a Boolean, so it is valid only for BOOLEAN keys; other types throw
	 * ClassCastException and null throws NullPointerException.
	 */
	public boolean getBoolDefaultValue() {
		return (Boolean)defaultValue;
	}
	
	/**
	 * Widens int defaults, so MaxGetLogFileSize gives 524288000 and an INT key such as
	 * MaxEntriesPerQuery gives 2000; non-numeric or null defaults fail as above.
	 */
	public long getLongDefaultValue() {
		return ((Number)defaultValue).longValue();
	}
	
	/**
	 * Exact, case-sensitive match on the configuration file key text, not the constant name; an
	 * unknown key returns null, and null returns the last null-key constant.
	 */
	public static ServerConfigKey getByKey(final String key) {
		return lookup.get(key);
	}

	/**
	 * Returns the values view of the static lookup map, not a copy, in HashMap order rather than
	 * declaration order; constants whose key was replaced by a later duplicate, such as all but
	 * one null-key constant, are absent.
	 */
	public static Collection<ServerConfigKey> getKeySet() {
		return lookup.values();
	}
	
	/**
	 * Returns the shared array built once in the static block, not a copy, so an element a caller
	 * writes into it is seen by every later caller.
	 */
	public static ServerConfigKey[] getNonReadOnlyConfigKeys() {
		return nonReadOnlyConfigKeys;
	}
	
	/**
	 * Builds a new map on each call from configuration file key text to a dotted property name, so
	 * callers may change the result freely. Vendor-specific keys such as the SID, service name and
	 * secure-connection flags are included alongside the generic database keys.
	 */
	public static Map<String, String> getDbRenameMap() {
		final Map<String, String> renameMap = new HashMap<String, String>();
		renameMap.put(DbType.getKey(), "connect.database.type");
		renameMap.put(DbHostName.getKey(), "connect.database.hostName");
		renameMap.put(DbServerPort.getKey(), "connect.database.port");
		renameMap.put(DbCharSet.getKey(), "connect.database.charset");
		renameMap.put(DBName.getKey(), "connect.database.name");
		renameMap.put(DBUser.getKey(), "connect.database.userName");
		renameMap.put(DbPassword.getKey(), "connect.database.password");
		renameMap.put(OracleSid.getKey(), "connect.database.sid");
		renameMap.put(OracleService.getKey(), "connect.database.serviceName");
		renameMap.put(SqlSecureCon.getKey(), "connect.database.secureConnection");
		renameMap.put(SqlServerAlwaysOn.getKey(), "connect.sqlDatabase.alwaysOn");
		renameMap.put(CaseSensitive.getKey(), "connect.database.caseInsensitive");
		renameMap.put(OracleJDBCURL.getKey(), "connect.jdbc.url");
		renameMap.put(DbCustomConnProps.getKey(), "connect.database.custom.props");
		renameMap.put(OracleSecureConnection.getKey(), "connect.oracle.database.secureConnection");
		return renameMap;
	}
	
	/**
	 * Returns a new set on each call holding two of the rename map's keys, the secure-connection
	 * and always-on flags.
	 */
	public static Set<String> getSqlDBProperties() {
		final Set<String> sqlProps = new HashSet<String>();
		sqlProps.add(SqlSecureCon.getKey());
		sqlProps.add(SqlServerAlwaysOn.getKey());
		return sqlProps;
	}
	
	/**
	 * Returns a new set on each call with the SID and service keys, both also present in
	 * getDbRenameMap.
	 */
	public static Set<String> getOracleDBProperties() {
		final Set<String> oracleProps = new HashSet<String>();
		oracleProps.add(OracleSid.getKey());
		oracleProps.add(OracleService.getKey());
		return oracleProps;
	}
	
	@Override
	public boolean isMultiple() {
		return multiple;
	}
	
	/**
	 * Looks up by Java constant name through valueOf, not by key text: "DbType" returns DbType,
	 * while "Db-Type" throws IllegalArgumentException and null throws NullPointerException, both
	 * caught and turned into null.
	 */
	public static ServerConfigKey getByEnumString(String enumString) {
		try {
			return ServerConfigKey.valueOf(enumString);
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Initialized after the static block, in textual order, from key texts of already-built
	 * constants. Arrays.asList gives a fixed-size list, so add or remove throws
	 * UnsupportedOperationException while set still replaces an element.
	 */
	public static final List<String> bootstrapConfigurations = Arrays.asList(new String[] { ServerName.getKey(), ServerConnectName.getKey(), ConfigurationName.getKey(),
		DBName.getKey(), DbHostName.getKey(), DBUser.getKey(), DbServerPort.getKey(), DbPassword.getKey(),
		AppServicePassword.getKey(), FTSMode.getKey(), SqlServerAlwaysOn.getKey(), MidTierPassword.getKey(),
		DsoUserPasswd.getKey(), FtsType.getKey(), ESHostName.getKey(), ESPort.getKey(),ESUser.getKey(), ESUserPassword.getKey(), ESUseSsl.getKey(),
		OracleSecureConnection.getKey(), DbCustomConnProps.getKey() });

	/**
	 * The database subset of bootstrapConfigurations; each entry here also appears in that list.
	 */
	public static final List<String> dbBootstrapConfigurations = Arrays.asList(new String[] { DBName.getKey(),
		DbHostName.getKey(), DBUser.getKey(), DbServerPort.getKey(), DbPassword.getKey(),
		OracleSecureConnection.getKey(), DbCustomConnProps.getKey() });

	/**
	 * The full-text search subset of bootstrapConfigurations, made up of the type key and the
	 * search host, port, user, password and SSL keys.
	 */
	public static final List<String> ftsBootstrapConfigurations = Arrays.asList(new String[] { FtsType.getKey(), ESHostName.getKey(), ESPort.getKey(), ESUser.getKey(), ESUserPassword.getKey(), ESUseSsl.getKey() });
	
}
