package com.zaldetra.arsys.domain.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum to hold shared server configuration settings.
 */
public enum SharedServerConfigKey implements ConfigKeyWithDefaults {
    /**
     * In seconds, global runtime configuration setting. With default value of
     * 7200
     */
    RxTransactionTimeout("Rx-Transaction-Timeout", 7200, true),
    /**
     * In seconds, global runtime configuration setting. With default value of
     * 900
     */
    JDBCReadTimeout("JDBC-Read-Timeout", 900, true),
    /**
     * In seconds, global runtime configuration setting. With default value of
     * 1800
     */
    JDBCWriteTimeout("JDBC-Write-Timeout", 1800, true),
    /**
     * Global runtime configuration setting. Disable archive means no form
     * archiving
     */
    DisableArchiveGlobal("Disable-Archive-Global", false, true),
    /**
     * Global runtime configuration setting. Enables process data cleanup.
     */
    EnableProcessDataCleanup("Enable-Process-Data-Cleanup", false, true),
    /**
     * Global runtime configuration setting. Disables all escalations globally.
     */
    DisableEscalationsGlobal("Disable-Escalations-Global", false, true),
    /**
     * Global runtime configuration setting. Disables all notifications globally.
     */
    DisableNotifications("Disable-Notifications", false, true),
    /**
     * Global runtime configuration setting. Disables all admin operation globally.
     */
    DisableAdminOperationGlobal("Disable-Admin-Ops-Global", false, true),
    /**
     * Global runtime configuration setting. Archive interval.
     */
    ArchiveInterval("Archive-Interval", 24.0, true),
    /**
     * Auth Token signature secret string
     */
    AuthTokenSignatureSalt("Auth-Token-Signature-Salt", null, true),
    /**
     * A setting to hold max buffer size for Always On Log
     */
    MaxAlwaysOnBufferSize("Max-AlwaysOn-Buffer-Size", 0 , true),
    /**
     * This config key holds semicolon-separated error messages
     * which will trigger AlwaysOn log dump whenever it will occur
     * in the server.
     */
    ErrorsTriggeringAlwaysOnLogDump("Errors-Triggering-AlwaysOnLog-Dump", "8790;", true),
    /**
     * This config key holds maximum entries of log stored in AlwaysOnLog buffer
     */
    AlwaysOnLogHistory("AlwaysOn-Log-History", 20, true),
    /**
     * Maximum allowed chunk size of hierarchical groups data to be shared with other servers (Full table dump)
     */
    HierarchicalGroupsChunkSize("Hierarchical-Groups-Chunk-Size", 1000, true),
    /**
     * Runtime configuration setting, Separates the RPC queue based on the client type
     * Value of setting should contain list of client types prefixed with +, - and separated by ;
     * Ex: + CTServer; - Approval Server
     * When a client type is prefixed with + it will be separated from the existing queue
     * When a client type is prefixed with - it will be added to the existing queue
     */
    RpcQueueByClientType("RPC-Queue-By-Client-Type", "", true, true),
    /**
     * Server setting, enables IP Restriction functionality when set to true
     */
    enableIpRestriction("enable-IP-Restriction", false, true),
    /**
     * Server setting, list of host:port that contain IP addresses of Kafka Brokers, used for Data Streaming
     */
    DataStreamingBrokerList("Data-Streaming-Broker-List","", true),
    /**
     * Server setting, Utilities Service Endpoint url, used for Data Streaming
     */
    DataStreamingServiceEndpoint("Data-Streaming-Service-Endpoint","", true),
    /**
     * Data Streaming Super User
     */
    DataStreamingSuperUser("Data-Streaming-Super-User","",true),
    /**
     * Data Streaming Super User Password
     */
    DataStreamingSuperUserPassword("Data-Streaming-Super-User-Password","",true),
    /**
     * Data Streaming Admin User
     */
    DataStreamingAdminUser("Data-Streaming-Admin-User","",true),
    /**
     * Data Streaming Admin User Password
     */
    DataStreamingAdminUserPassword("Data-Streaming-Admin-User-Password","",true),
    /**
     * Helix subscription Tenant Id
     */
    InnovationSuitePodId("Innovation-Suite-Pod-Id", "", true),
    /**
     * Data Streaming Registration Toggle
     */
    DataStreamingRegistrationToggle("Data-Streaming-Registration-Toggle",false, true),
    /**
     * Data Streaming Registration Status
     */
    DataStreamingRegistrationStatus("Data-Streaming-Registration-Status","",true),
    /**
     * Telemetry Service endpoint, used to determine destination of telemetry data
     */
    TelemetryServiceEndpoint("Telemetry-Service-Endpoint","", true),
    /**
     * Telemetry App name
     */
    TelemetryAppName("Telemetry-App-Name","", true),
    /**
     * Telemetry Registration Toggle
     */
    TelemetryRegistrationToggle("Telemetry-Registration-Toggle", false, true),
    /**
     * Telemetry Registration Status
     */
    TelemetryRegistrationStatus("Telemetry-Registration-Status", "", true),
    /**
     * Telemetry User
     */
    TelemetryUser("Telemetry-User", "", true),
    /**
     * Telemetry User Password
     */
    TelemetryUserPassword("Telemetry-User-Password", "", true),
    /**
     * The Watson URL for conversations
     */
    WatsonConversationEndpointUrl("Watson-Conversation-Endpoint-Url", "", true),

    /**
     * The Watson URL for getting Watson Classification
     */
    WatsonClassifierEndpointUrl("Watson-Classifier-Endpoint-Url", "", true),

    /**
     * The Watson URL for getting watson Discovery URL
     */
    WatsonDiscoveryEndpointUrl("Watson-Discovery-Endpoint-Url", "", true),

   /**
     * The Watson URL for getting watson Tone Analyzer URL
     */
    WatsonToneAnalyzerEndpointUrl("Watson-Tone-Analyzer-Endpoint-Url", "", true),    

    /**
     * Cognitive Administrator UserName and password
     */
    CognitiveAdminCredential("Cognitive-Admin-Credential", "", true),

    /**
     * In triaging time, the config setting specify the Max number of records of the recent created tickets
     * getting accessed from DB and sent it to Cognitive service.
     */
    CognitiveMaxTestRecords("Cognitive-Max-Test-Records", 10000, true),

    /**
     * Smart Reporting Server Url
     */
    SmartReportingServerUrl("Smart-Reporting-Server-Url", "", true),
    /**
     * Authorized user name
     */
    SmartReportingUserName("Smart-Reporting-User-Name", "", true),
    /**
     * Authorized user password
     */
    SmartReportingUserPassword("Smart-Reporting-User-Password", "", true),
    /**
     * Customer name
     */
    SmartReportingCustomerName("Smart-Reporting-Customer-Name", "", true),/**
     * Summarization Service Endpoint configuration
     */
    SummarizationServiceEndpointConfiguration("Summarization-Service-Endpoint-Configuration", "", true),
    /**
     * Internal configuration for error reporting service details
     */
    ErrorReportingServiceSaasConfiguration("Error-Reporting-Service-Saas-Configuration", "", true),
    /**
     * External Auth RPC socket
     */
    ExternalAuthRPCSocket("External-Authentication-RPC-Socket", 390695, true),
    /**
     * External Auth RPC timeout
     */
    ExternalAuthRPCTimeout("External-Authentication-RPC-Timeout", 40, true),
    /**
     * Use password file
     */
    UsePasswordFile("Use-Password-File", true, true),
    /**
     * Authentication Chaining Mode
     */
    AuthChainingMode("Authentication-Chaining-Mode", 2, true),
    /**
     * CrossRef Blank Password
     */
    CrossrefBlankPassword("Crossref-Blank-Password", false, true),
    /**
     * ContentDefinition
     */
    ContentDefinition("Content-Definition", "", true),
    /**
     * AttachValidationPluginName
     */
    AttachValidationPluginName("Attach-Validation-Plugin-Name", "", true),
    /**
     * Upgrade Mode
     */
    UpgradeMode("Upgrade-Mode", false, true),
    /**
     * Database backup timestamp
     */
    UpgradeDbBackupTimestamp("Upgrade-Db-Backup-Timestamp", 0, true),
    /**
     * Upgrade Management: Upgrade Notification message text
     */
    UpgradeNotificationText("Upgrade-Notification-Text", "", true),
    /**
     * Upgrade Management: Notification interval
     */
    UpgradeThrottleInterval("Upgrade-Throttle-Interval", 2, true),

    /**
     * Upgrade Management: Disables the DB transaction lock during upgrade
     */
    DisableUpgradeDBTransactionLock("Disable-Upgrade-DB-Transaction-Lock", false, true),

    /**
     * Client Threshold Health check
     */
    HttpClientMaxTotalConnections("Http-Client-Max-Total-Connections", 100, false),

    /**
     * Client Threshold Health check
     */
    HttpClientMaxTotalConnectionsPerRoute("Http-Client-Max-Total-Connections-Per-Route", 10, false),

    /**
     * Enable Message Persistence
     */
    EnableMessagePersistence("Enable-Message-Persistence", true, true),
    /**
     * Persistence Message Retry Interval in minutes
     */
    PersistenceMessageRetryInterval("Persistence-Message-Retry-Interval", 60, true),
    /**
     * Persistence Message Pending Threshold in minutes
     */
    PersistenceMessagePendingThresholdMinutes("Persistence-Message-Pending-Threshold-Minutes", 60, true),

    /**
     * Data load tenants
     */
    DataLoadTenants("Data-Load-Tenants", "", true, true),

    /**
     * Determine whether an import of the same AR App and same version will be updated with the existing or will
     * be create a new one.
     */
    ImportAppVersionInPlace("Import-App-Version-In-Place", false, true),

    /*
     * Compares the definition up the chain of the app on import.
     */
    CompareDefinitionOnImport("Compare-Definition-On-Import", true, true),

    /**
     * NPS Survey base URL
     */
    NPSSurveyBaseURL("NPS-Survey-Base-URL", "https://survey.example/form/nps", true),
        
    /**
     * Built-in connector query page size
     */
    ConnectorQueryPageSize("Connector-Query-Page-Size", 500, true),

    /**
     * Error Reporting LP
     */
    ErrorReportingLP("Error-Reporting-LP", "BMC Helix Platform", true),

    /**
     * Error Reporting DR
     */
    ErrorReportingDR("Error-Reporting-DR", "BMC Helix Platform", true),

    /**
     * Disables Whatfix
     */
    WhatfixDisabled("Whatfix-Disabled", false, true),

    /**
     * FTS Ignore Word List
     */
    FTSIgnoreWordList("Full-Text-Ignore-Word-List", "", true),
    /**
     * FTS Synonyms List
     */
    FTSSynonymsList("Full-Text-Synonyms", "", true),

    /**
     * FTS Reindex
     */
    FTSReindex("Full-Text-ReIndex", 0, true),
    /**
     * ES bulk index size
     */
    ESBulkIndexSize("Elasticsearch-BulkIndex-Size", 100, true),
    /**
     * Process Log File
     */
    ProcessLogFile("Process-Log-File", "server.log", true),
    /**
     * Service Log File
     */
    ServiceLogFile("Service-Log-File", "server.log", true),
    /**
     * Use old RLS field ordering when splitting RLS strings into temp table
     */
    RLSFieldOrderRLSSplit("RLS-Field-Order-RLS-Split", null, true),
    /**
     * Use old RLS field ordering when combining fields like permissions into temp table
     */
    RLSFieldOrderCombinedLikes("RLS-Field-Order-Combined-Likes", null, true),

    /**
     * Disable new RLS implementation
     */
    DisableNewRLSImpl("Disable-New-RLS-Implementation", true, true),

    /**
     * Disable hierarchical groups processing
     */
    DisableHierarchicalGroups("Disable-Hierarchical-Groups", false, true),

    /**
     * Hierarchical Groups processing interval
     */
    HierarchicalGroupsInterval("Hierarchical-Groups-Interval", 300, true),

    /**
     * Number of threads used for hierarchical group processing
     */
    HierarchicalGroupsThreads("Hierarchical-Groups-Threads", 3, true),

    /**
     * Use g_User table instead of GroupList during authentication if Hierarchical groups are disabled
     */
    HierarchicalGroupsEnableFallback("Hierarchical-Groups-Enable-Fallback", false, true),

    /**
     * Use SHA-256 algorithm for password
     */
    UseSHA256("Use-SHA256", false, true),

    /**
     * Use PBKDF2 algorithm for password
     */
    UsePBKDF2("Use-PBKDF2", false, true),

    /**
     * Use old WS parsing utility
     */
    WS_USE_OLD_PARSING("WS-OldParsing", false, true),

    /**
     * Use old REST URL parsing utility
     */
    REST_URL_USE_OLD_PARSING("REST-URL-OldParsing", false, true),

    /**
     * Ignore form level permissions when querying Notification data
     */
    IgnoreFormPermissionsForNotificationData("Ignore-Form-Permissions-For-Notification-Data", false, true),

    /**
     * Flag to send JMS message on setting change in User Form
     */
    SendJMSUserPropertyChange("Send-JMS-User-Property-Change", false, true),

    /**
     * ZDT deployment timeout for bundles in hours
     */
    DeploymentTimeoutInterval("Deployment-Timeout-Interval", 48, true),

    /**
     * App Import/Export/D2P/P2D Migration status
     */
    UpgradeStatus("Upgrade-Status", null, true),

    /**
     * ZDT upgrade maximum wait in hours for an inactive server
     */
    ZDTUpgradeMaxWaitHourForInactiveServer("ZDT-Upgrade-Max-Wait-Hour-For-Inactive-Server", 48, true),

    /**
     * JMS Adaptor: Maximum number of allowed JMS connections.
     */
    JMSMaxConnections("JMS-Max-Connections", 50, true),

    /**
     * JMS Adaptor: Maximum number of Active Sessions per JMS Connection.
     */
    JMSMaxActiveSessionsPerConnection("JMS-Max-Active-Sessions-Per-Connection", 10, true),
    /**
     * Cognitive Service User Name
     */
    CognitiveServiceUserName("Cognitive-Service-User-Name", "", true),
    /**
     * Cognitive Service User Password
     */
    CognitiveServiceUserPassword("Cognitive-Service-User-Password", "", true),
    /**
     * Cognitive Service Url
     */
    CognitiveServiceUrl("Cognitive-Service-Url", "", true),

    /**
     * Cognitive Service Threads
     */
    CognitiveServiceTrainingDataGeneratorThreads("Cognitive-Service-Training-Data-Generator-Threads", 1, true),
    /**
     * Cognitive Enabled or Not
     */
    EnableCognitiveService("Enable-Cognitive-Service", false, true),
    /**
     * Confidence Threshold for Cognitive Service i.e certainty that prediction is correct
     */
    CognitiveServiceConfidenceThreshold("Cognitive-Service-Confidence-Threshold", 90.0, true),
    /**
     * Feature to Record Relationship in case of Cognitive learning
     */
    RecordObjectRelationships("Record-Object-Relationships", false, true),
    /**
     * Number of threads for bulk archival supporting archival API
     */
    NumArchiveThreads("Num-Archive-Threads", 1, true),

    /**
     * Number of threads for bulk Escalation supporting escalation API
     */
    NumEscalationThreads("Num-Escalation-Threads", "", true),

    /**
     * REST Auth Token timeout in seconds
     * */
    RestAuthTokenTimeout("Rest-Authentication-Token-Timeout", 3600, true),
    /**
     * D2P deployment rollback timeout interval in hours
     */
    RollbackTimeoutInterval("D2P-Rollback-Timeout-Interval", 48, true),

    /**
     * SAAS specific Auth Plugin
     */
    SAASAuthApluginName("SAAS-Auth-Plugin-Name", null, true),

    /**
     * Form Action Restriction
     */
    FormActionRestriction("Form-Action-Restriction", "", true, true),

    /**
     * Redirect URL
     */
    RedirectURL("Redirect-URL", "", true, false),

    /**
     * Temporary table threshold on the server for stored procedures.
     * Use tables with quantity of rows less than this number for subqueries.
     */
    ServerTempTableThreshold("Server-Temp-Table-Threshold", 200, true),

    /**
     * RLS temporary table threshold on the server. It controls if RLS props joins will be replaced with exists or not.
     * If count of RLS props is less than threshold. them we will use exists
     */
    RlsSubqueryTempTableThreshold("Rls-Subquery-Temp-Table-Threshold", 400, true),

    /**
     * Adds Degree of Parallelism hint for Oracle
     */
    SQLDoP("Sql-DoP", 8, true),

    /**
     * CORS configs - Access Control Allow Origin
     */
    CorsAccessControlAllowOrigin("Access-Control-Allow-Origin", "", true),

    /**
     * CORS configs - Access Control Allow Credentials
     */
    CorsAccessControlAllowCredentials("Access-Control-Allow-Credentials", true, true),

    /**
     * CORS configs - Access Control Allow Methods
     */
    CorsAccessControlAllowMethods("Access-Control-Allow-Methods", "DELETE,GET,HEAD,OPTIONS,PATCH,POST,PUT,TRACE", true),

    /**
     * CORS configs - Access Control Allow Headers
     */
    CorsAccessControlAllowHeaders("Access-Control-Allow-Headers", "Pragma,X-Requested-By,Authorization,Content-Type,Cache-Control", true),

    /**
     * CORS configs - Access Control Expose Headers
     */
    CorsAccessControlExposeHeaders("Access-Control-Expose-Headers","",true),

    /**
     * Configuration to enable Enumerated Field values recompute and set values on CFG save in definitions API
     */
    UseEnumFieldValuesRecompute("Use-Enum-Field-Recompute", false, true),

    /**
     * Configuration to omit the timestamp, timezone from the filter log entries
     * when this configuration is set to true
     */
    OmitTimestampInFilterLogFile("Omit-Timestamp-In-Filter-Log-File", false, true),

    /**
     * Runtime parameter to enable or disable validation of Custom DB Function
     */
    DOCustomDbFunctionValidation("Do-customdb-function-validation", true, true),

    /**
     * Post ZDT upgrade execution status of arjdbc_ctm.sql script
     */
    ARJdbcScriptExecutionStatus("ARJdbc-Script-Execution-Status", "Not Started", true),

    /**
     * Service Gateway OutboundConnection Escalation FailOver
     */
    SGEscalationOpOwnerServerName("SG-Escalation-Owner-Server-Name", null, true),

    /**
     * AR Server Timezone
     */
    ARServerTimeZone("AR-Server-TimeZone", null, true),

    /**
     * Calculate object cache size and items
     */
    CalculateObjectCacheStatistics("AR-Calculate-Object-Cache-Statistics", true, true),

    /**
     * External URL for RSSO Authentication and RSSO Authorization
     */
    RSSO_EXTERNAL_URL("RSSO-External-URL", null, true),
    /**
     * Client secrets for RSSO Authentication and RSSO Authorization
     */
    RSSO_CLIENTID_SECRET("RSSO-Client-Secret", null, true, true),
    /**
     * Used for forcing RSSO Authentication
     */
    FORCE_RSSO_AUTHENTICATION("Force-RSSO-Authentication", null, true),
    /**
     * Internal URL for RSSO Authentication and RSSO Authorization
     */
    RSSO_INTERNAL_URL("RSSO-Internal-URL", null, true),
    /**
     * Sorts Null first for Oracle and Postgres
     */
    OracleSortNullFirst("Oracle-Sort-Null-First", false, true),
    /**
     * Postgres counterpart of the Oracle flag above, with its own key so each can be set
     * independently; the boolean literal makes it BOOLEAN with default false.
     */
    PostgresSortNullFirst("Postgres-Sort-Null-First", false, true),

    /**
     * Create time per entry for Escalation Push Fields actions
     */
    EscalationPushActionCreateTimePerEntry("Escalation-Push-Action-Create-Time-Per-Entry", false, true),

    /**
     * Enforce ZDT upgrade for apps
     */
    EnforceAppsZDTUpgrade("Enforce-Apps-ZDT-Upgrade", false, true),

    /**
     * Wait time for inactive server determination, used in App Import/Export
     */
    appsZDTMaxServerRestartWaitInterval("Apps-ZDT-Max-Server-Restart-Wait-Interval", 60, true),

    /**
     * Webhook callback retry interval in seconds
     */
    WebhookCallbackRetryInterval("Webhook-Callback-Retry-Interval", 5 * 60, true),

    /**
     * Webhook callback maximum number of retries before expired
     */
    WebhookCallbackMaxRetries("Webhook-Callback-Max-Retries", 288, true), // (12 * 24) where 12 represents 1 hour

    /**
     * Enabling/Disabling maintenance window
     */
    MaintenanceWindow("Enable-Maintenance-Window", false, true),

	/**
     * Webhook returned pending polling in seconds
     */
    WebhookPendingPollingInterval("Webhook-Pending-Polling-Interval", 300, true),

    /**
     * Webhook counts of worker threads
     */
    WebhookWorkerThreadCount("Webhook-Worker-Thread-Count", 10, true),
    /**
     * Outbound Http Client Read Timeout in seconds
     */
    OutboundHttpClientReadTimeout("Outbound-Http-Client-Read-Timeout", 60, true),
    
    /**
     * Enabling/disabling progressive views
     */
    EnableProgressiveViews("Enable-Progressive-Views", false, true),

    /**
     * Cors allow and expose header validation regex
     */
    CorsAllowAndExposeHeaderValidationRegex("Cors-Allow-And-Expose-Header-Validation-Regex", "^[a-zA-Z0-9_-]*$", true),

    /**
     * Cors allow origin validation regex
     */
    CorsAllowOriginValidationRegex("Cors-Allow-Origin-Validation-Regex", "^((((https?|ftps?|gopher|telnet|nntp)://)|(mailto:|news:))(%[0-9A-Fa-f]{2}|[-()_.!~*';/?:@&=+$,A-Za-z0-9])+)([).!';/?:,][[:blank:]])?$", true),

    /**
     * Allow semicolon in login name 
     */
    AllowSemiColonInLoginName("Allow-Semi-Colon-In-Login-Name", false, true),

    /**
     * Adjust RLS autodiscovery time threshold
     */
    RLSAutoDiscoveryThreshold("Rls-Autodiscovery-Minimum-Elapsed-Time", 5, true),

    /**
     * Flag to change behavior of ar filter set api to validate validate limits 
     */
    FilterSetValidatesLimits("Filter-Set-Validates-Limits", false, true),

    /**
     * Flag to use old flow of service entrypoint
     */
    ServiceEntry_USE_OLD_FLOW("Service-Entry-Use-Old-Flow", false, true),

    /**
     * Postgres Case sensitive ordering of field ids
     */
    PostgresCaseSensitiveOrderingFieldIds("Postgres-Case-Sensitive-Ordering-FieldIds", "", true),

    /**
     * Use optimized methods for external command processing
     */
    ExternalCommandReplaceNewFlow("External-Command-Replace-New-Flow", true, true),

    /**
     * Control running guide column functions on column functions on all rows in row processing set.
     */
    ColfunInCallguideRunOnAllrows("Guide-Column-Functions-Run-On-All-Rows", true, true),

    /**
     * Helix Portal URL and Helix Portal tenant id
     */
    ImsEndPointURL("Helix-Portal-URL", null, true),
    /**
     * Shares the comment above with ImsEndPointURL; the null default resolves to the String
     * constructor, so this key is STRING typed and getDefaultValue returns null.
     */
    ImsTenantId("Helix-Portal-Tenant-Id", null, true),

    /**
     * Runtime setting to decide whether to use legacy UDDI WS registry or use WS apps registry.
     */
    WSRegistryExtFlag("Use-Uddi-Registry", 1, true),

    /**
     * Absolute session timeout in seconds
     */
    SessionAbsoluteTimeout("Session-Absolute-Timeout", 24*60*60, true),
    /**
     * Cognitive Service Credential
     */
    CognitiveServiceCredential("Cognitive-Service-Credential", "", true),

    /**
     * Empty-string default through the String constructor, so the key is STRING typed and
     * refreshable.
     */
    CognitiveServiceRegionTenantConfiguration("Cognitive-Service-Region-Tenant-Configuration", "", true),
    /**
     * Cognitive Service organization detail
     */
    CognitiveServiceOrgDetail("Cognitive-Service-Org-Details", "", true),
    /**
     * Cognitive Service organization Maximum dataset configuration
     */
    CognitiveServiceOrgDetailMaxDataSet("Cognitive-Service-Org-Detail-MaxDataSet", "", true),

    /**
     * Cognitive Admin Credential used for API Authentication
     */
    CognitiveAdminTenantCredential("cognitiveAdminTenantCredential", "", true),

    /**
     * Cognitive Search Service Provider
     */
    CognitiveSearchServiceProvider("Cognitive-Search-Service-Provider", "WATSON", true),

    /**
     * Classification Service Provider
     */
    ClassificationServiceProvider("Classification-Service-Provider", "WATSON", true),

    /**
     * ToneAnalyser Service Provider
     */
    ToneAnalysisServiceProvider("Tone-Analysis-Service-Provider", "WATSON", true),

    /**
     * Tone Score Threshold
     */
    ToneScoreThreshold("Tone-Score-Threshold", 0.5d, true),

    /**
     * Gcp Service Credential
     */
    GcpServiceCredential("Gcp-Service-Credential", "", true),

    /**
     * Gcp Project Id
     */
    GcpProjectId("Gcp-Project-Id", "", true),

    /**
     * Gcp Region
     */
    GcpRegion("Gcp-Region", "", true),
    
    /**
     * Translation Service Provider
     */
    TranslationServiceProvider("Translation-Service-Provider", "", true),

    /**
     * Gcp Translation Service Credential
     */
    GcpTranslationServiceCredential("Gcp-Translation-Service-Credential", "", true),

    /**
     * MicroSoft Service Credential
     */
    MicrosoftServiceCredential("Microsoft-Service-Credential","",true),

   /**
     * Summarization Service Tenant Configuration
     */
     SummarizationServiceTenantConfiguration("Summarization-Service-Tenant-Configuration","",true),
    /**
     * Live Chat Configuration
     */
    LiveChatConfiguration("Live-Chat-Configuration", "", true),

    /**
     * Live Chat Client poll request timeout in seconds
     */
    LiveChatClientPoll("Live-Chat-Client-Poll", 1, true),

    /**
     * Chat Session Idle Timeout in seconds
     */
    ChatSessionIdleTimeout("Chat-Session-Idle-Timeout", 900, true),

    /**
     * User inactivity to bring him offline in minutes
     */
    ChatUserIdleTimeout("Chat-User-Idle-Timeout", 30, true),

    /**
     * Context variables process group name
     */
     ChatContextVariablesProcessName("Chat-Context-Variables-Process-Name", "com.zaldetra.dsm.chatbot:Get Chat Context Variables", true),

    /**
      * Chatbot provider - Slack, Teams etc..
      */
      ChatbotProvider("Cognitive-Service-Chatbot-Provider", "Slack", true),

   /**
     * Watson message retry count
     */
    WatsonMessageRetryCount("Watson-Message-Retry-Count", 3, true),

    /**
     * Watson Message timeout in Sec
     */
    WatsonMessageTimeout("Watson-Message-Timeout", 8, true),

   /**
     * Watson Search retry count
     */
    WatsonSearchRetryCount("Watson-Search-Retry-Count", 3, true),

    /**
     * Watson Search timeout in Sec
     */
    WatsonSearchTimeout("Watson-Search-Timeout", 8, true),

    /**
     * Cognitive Service enabled
     * Separate setting to enable the cognitive service
     */
   CognitiveServiceEnabled("Cognitive-Service-Enabled", "", true),
   
   /**
    * A setting to limit number of records which can be triggered in one file upload
    */
   MaxNumberOfTrainingRecordsPerFile("Max-Number-Of-Training-Records-Per-File", 0, true),
    /**
     * Internal configuration for error reporting at tenant level
     */
    ErrorReportingServiceTenantConfiguration("Error-Reporting-Service-Tenant-Configuration", "", true),

    /**
     * Allowed sites for Choose and Apply Iframe Permission Policy (comma separated)
     */
    IFRAME_ALLOWED_SITES("IFrame-Allowed-Sites", "", true),

    /**
     * Trusted Web Sites for SetUp and redirection Feature Permission Policy (Comma separated)
     */
    TRUSTED_WEB_SITES("Trusted-Web-Sites", "", true),
    /**
     * Permission Policy Header
     */
    PERMISSIONS_POLICY("Permissions-Policy", "",  true),

    /**
     * Field Id range configured for ranged storage in AR
     */
    FieldIdRange("FieldId-Range", "", true),
    /**
     * ID of the developer.
     */
    @Deprecated
    DeveloperId("Developer-Id","",true),

    /**
     * Process History Level
     */
    ProcessHistoryLevel("Process-History-Level", 2, true),

    /**
     * Bundle deploy control map
     */
    BundleDeployControlMap("Bundle-Deploy-Control-Map", "", true),
    
    /**
     * To know migration mode
     */
    MigrationMode("Migration-Mode", "", true),
    
    /**
     * Used for retrial feature
     * "<timeout1>-<timeout2..>": Represents a mapping of timeout intervals (in seconds) to retry intervals (in milliseconds).
     * Each entry specifies a timeout in seconds, followed by a retry interval in milliseconds.
     * Example: "10-1000-20-2000" means:
     * - A 10-second operation timeout corresponds to a 1000-millisecond retry interval.
     * - A 20-second operation timeout corresponds to a 2000-millisecond retry interval.
     */
    RetrialDurationTimeoutMap("Retrial-Duration-Timeout", "{\"DWP-SRM-RequestId\":\"10-1000\"}", true),

    /**
     * If true, enforce password policy in user save 
     */
    EnforcePasswordPolicy("Enforce-Password-Policy", false, true),

    /**
     * Email attachments max size
     */
    EmailMaxAttachmentSize("Email-Max-Attachment-Size", 0, true),

    /**
     * Email max number of attachments
     */
    EmailMaxNumOfAttachments("Email-Max-Number-Of-Attachments", 0, true),

    /**
     * Preferred User Locale
     */
    PreferredUserLocale("Preferred-User-Locale", null, true),

    /**
     * Trust insecure connections
     */
    TrustInsecureConnection("Trust-Insecure-Connection", false, true),

    /**
    * Process data archival interval
    */
    ProcessDataArchivalInterval("Process-Data-Archival-Interval", 90, true),

    /**
     * Starting point of process data cleanup
     */
    ProcessDataCleanupFrom("Process-Data-Cleanup-From", "", true),

    /**
     * Number of process data cleanup block size
     */
    ProcessDataCleanupChunkSize("Process-Data-Cleanup-Chunk-Size", 500, true),

    /**
     * RLS implementation to use
     */
    RLSImplementation("RLS-Implementation", 1, true),

    /**
     * Configuration to determine the time period of retention of user messages.
     * If the "DeleteAfter" field in the user messages is less than a specified duration in days,
     * those messages will be deleted.
     */
    UserMessageRetentionDuration("UserMessage-Retention-Duration(days)", 30, false),

    /**
     * Frequency of cleanup of user message records from g_user_messages table.
     */
    UserMessageCleanupFrequency("UserMessage-Cleanup-Frequency(hours)", 12, false),

    /**
    * Max file size to be pushed to chat client in bytes
    */
    MaxFileSizeToPushToChatClient("Max-File-Size-For-Push-To-Chat-Client", 5 * 1024 * 1024, true),
    /**
    * Namespace where INSTALL APP tenant is installed
    */
    InstallNamespace("SAT-Tool-Install-Namespace", "", true),

    /**
    * Underlying service name of INSTALL APP tenant
    */
    InstallClusterServiceName("Installation-Cluster-Service-Name", "", true),

    /**
    * Used in the SAT tool process with REST call.
    */
    SATToolHostname("SAT-Tool-Hostname", "", true),

    /**
    * OAuth server URL
    */
    SATToolOAUTH_URL("SAT-Tool-OAuthServer-URL", "", true),

    /**
    * OAuth client id
    */
    SATToolOAuthClientId("SAT-Tool-OAuth-ClientId", "", true),

    /**
    * OAuth client secret
    */
    SATToolOAuthClientSecret("SAT-Tool-OAuth-ClientSecret", "", true),

    /**
    * Notification web path
    */
    NotifyWebPath("Notification-Web-Path", "", true),
    /**
     * Restrict logging of process name information
     */
    RestrictProcessNameLogging("Restrict-Process-Name-Log","",true),

    /**
     * Rx Max Allowed PageSize
     */
    RxMaxAllowedPageSize("Rx-Max-Allowed-PageSize", 500, true),

    /**
     * Flag to track whether field values are localized or not
     */
    FieldValueLocalized("Field-Value-Localized", true, true),

    /**
     * Identifier for the BMC domain user
     */
	BMCDomainIdentifier ("BMC-Domain-Identifier", "vendor.example",false),

    /**
     * This property is used for defining the Asynchronous Message Handler Thread Pool size
     */
    AsynchronousMessageHandlerThreadPoolSize ("Asynchronous-Message-Handler-Thread-Pool-Size", 25, false),

    /**
     * This property is used for defining the Asynchronous Message Handler Queue size
     */
    AsynchronousMessageHandlerQueueSize ("Asynchronous-Message-Handler-Queue-Size", 10000, false),

    /**
     * Allows tracking of version of password encryption
     */
    PasswordEncryptionVersion("Password-Encryption-Version", 1, true),

    /**
     * Inital delay before checking for JMS Consumer Inactivy
     */
    JMSMaxInactivityDurationInitalDelay ("Max-Inactivity-Duration-Inital-Delay", 300, true),

    /**
     * Max allowed inactivity duration for any JMS Consumer in the server
     */
    JMSMaxInactivityDuration ("Max-Inactivity-Duration", 30, true),

    /**
     * JMS Queue Memory Limit, default memory allocated is 512MB
     */
    JMSQueueMemoryUsageLimit ("JmsQueue-Memory-Usage-Limit", 512*1024*1024, true),

    /**
     * Used to enable/disable log4j config file reload
     */
    ReloadLogConfigFile("Reload-Log-Config-File", false, false),

    /**
     * Used to enable/disable regex user search
     */

    EnableRegexUserSearch("Enable-Regex-User-Search", false,true),

    /**
     * Used to enable/disable the execution of Window close un-display of activelinks
     */
    ExecuteWindowCloseUndisplayActivelinks("Execute-Window-Close-Undisplay-Activelinks", false, true),

    /**
     * If this flag is false then DST Handling for transformation of various user date values e.g. ValueRole will be handled.
     * Marking this flag true will ignore DST handling and not convert value to it.
     */
    IgnoreDSTHandling("Ignore-DST-Handling", true, true),

    /**
     * Rule Exception List
     */
    RuleExceptionList("Rule-Exception-List", "AR System Email Attachments;AR System Email Templates;AR System Email Mailbox Configuration;AR System Email Attachment Join;AR System Resource Definitions;AR System Job;CognitiveConsumptionReportConfiguration", true),

    /**
     * Used to enable GetListGroup instead of NewGetListGroup when needed
     */
    OldGetListGroup("Use-Old-Get-List-Group", false, true),
    /**
     * Server Web URL
     */
    ServerWebPath("Server-Web-Path", "", true),

     /**
      * Used to set query timeout on getList and Search based API calls
      */
      TimeoutQueriesFromGetCallsOnly("Timeout-Queries-From-Get-Calls-Only", false, true),

    /**
     * This property is used for defining the elastic search char limit to be consider for highlight
     */
    ESCharLimitHighlight("Elasticsearch-Char-Limit-Highlight", 1000000, true),

    /**
     * SaaS Admin Group List - This config will have details about the SaaS Tenant Admin Group List
     */
    SaaSAdminGroupList("SaaS-Admin-Group-List", "", true),

    /**
     * SaaS Admin License List - This config will have details about the SaaS Tenant Admin License List
     */
    SaaSAdminLicenseList("SaaS-Admin-License-List", "", true),

    /**
     * Configurable WhiteList for Run Process
     */
    RunProcessCommandWhiteList("Run-Process-Command-WhiteList", String.join("|", Constants.DEFAULT_RUN_PROCESS_WHITELIST), true),
    
    /**
     * Smart App Upgrade Identifier
     */
    SmartAppUpgradeIdentifier("Smart-App-Upgrade-Identifier", "", true);

    /**
     * The external configuration name, e.g. "Rx-Transaction-Timeout" for RxTransactionTimeout;
     * getByKey matches this, while getByEnumString matches the constant name, and the two differ
     * for nearly every constant.
     */
    private String key;
    /**
     * Boxed default whose runtime class comes from the constructor used: Integer, Long, Double,
     * Boolean or String, or null for constants declared with a null default. That class decides
     * which typed getter below works and which one throws.
     */
    private Object defaultValue;
    /**
     * Third constructor argument; most constants pass true, a few such as
     * HttpClientMaxTotalConnections and UserMessageRetentionDuration pass false.
     */
    private boolean refreshable;
    /**
     * Only the four-argument String constructor sets this, so numeric and boolean keys are never
     * multiple; the other constructors leave it at this initial false.
     */
    private boolean multiple = false;
    /**
     * Each constructor sets this from the Java type of the default argument, so changing a
     * default's literal form (7200 versus 7200.0) changes the key's type as well.
     */
    private ConfigKey.ConfigType configType;

    /**
     * Used by constants that pass four arguments, such as RpcQueueByClientType and
     * RSSO_CLIENTID_SECRET; the type is always STRING. A null default also binds here because
     * String is the only reference type among the parameters.
     */
    SharedServerConfigKey(String key, String defaultValue, boolean refreshable, boolean multiple) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.refreshable = refreshable;
        this.multiple = multiple;
        this.configType = ConfigKey.ConfigType.STRING;
    }

    /**
     * Chosen for string literals and for a bare null default, since the other three-argument
     * constructors take primitives that null cannot bind to. AuthTokenSignatureSalt and
     * ImsEndPointURL, for example, get type STRING with a null default.
     */
    SharedServerConfigKey(String key, String defaultValue, boolean refreshable) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.refreshable = refreshable;
        this.configType = ConfigKey.ConfigType.STRING;
    }

    /**
     * Chosen for true and false literals; the default is boxed as a Boolean, so
     * getBoolDefaultValue works and getDefaultValue yields "true" or "false".
     */
    SharedServerConfigKey(String key, boolean defaultValue, boolean refreshable) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.refreshable = refreshable;
        this.configType = ConfigKey.ConfigType.BOOLEAN;
    }

    /**
     * Overload resolution prefers this exact int match over widening to long or double, so every
     * plain integer literal or int expression lands here. Constant expressions are folded in int
     * arithmetic first: 24*60*60 is 86400 and 512*1024*1024 is 536,870,912, both within range, but
     * 4*1024*1024*1024 wraps to 0 before it ever reaches this constructor.
     */
    SharedServerConfigKey(String key, int defaultValue, boolean refreshable) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.refreshable = refreshable;
        this.configType = ConfigKey.ConfigType.INT;
    }

    /**
     * Reached only when the argument already has type long, e.g. a literal with an L suffix; an
     * int argument never widens to this overload while the int one exists.
     */
    SharedServerConfigKey(String key, long defaultValue, boolean refreshable) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.refreshable = refreshable;
        this.configType = ConfigKey.ConfigType.LONG;
    }

    /**
     * Chosen for decimal literals such as 24.0, 90.0 and 0.5d. Writing 24 instead of 24.0 moves
     * the key to the int constructor and makes it report INT.
     */
    SharedServerConfigKey(String key, double defaultValue, boolean refreshable) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.refreshable = refreshable;
        this.configType = ConfigKey.ConfigType.DOUBLE;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    /**
     * Pairing the typed getter with this value avoids the exceptions below: INT with
     * getIntDefaultValue, LONG with getLongDefaultValue, DOUBLE with getDoubleDefaultValue,
     * BOOLEAN with getBoolDefaultValue, and STRING only with getDefaultValue.
     */
    @Override
    public ConfigKey.ConfigType getConfigType() {
        return configType;
    }

    /**
     * String form for every type: 7200 gives "7200", 24.0 gives "24.0", false gives "false". A
     * null default stays null rather than becoming "null", and an empty-string default stays "".
     */
    @Override
    public String getDefaultValue() {
        return defaultValue == null ? null : defaultValue.toString();
    }

    /**
     * Works for any numeric default and truncates doubles toward zero: 24.0 gives 24, 0.5 gives 0.
     * A String or Boolean default throws ClassCastException, and a null default throws
     * NullPointerException.
     */
    @Override
    public int getIntDefaultValue() {
        return ((Number)defaultValue).intValue();
    }

    /**
     * Numeric defaults widen: 7200 gives 7200.0 and 24.0 comes back unchanged. String and Boolean
     * defaults throw ClassCastException, and null throws NullPointerException.
     */
    @Override
    public double getDoubleDefaultValue() {
        return ((Number)defaultValue).doubleValue();
    }

    /**
     * Valid only for keys built by the boolean constructor; any other default throws
     * ClassCastException, and a null default throws NullPointerException.
     */
    @Override
    public boolean getBoolDefaultValue() {
        return ((Boolean)defaultValue).booleanValue();
    }

    /**
     * Int defaults widen exactly and doubles truncate, so 24.0 gives 24L. Non-numeric defaults
     * throw ClassCastException, and null throws NullPointerException.
     */
    @Override
    public long getLongDefaultValue() {
        return ((Number)defaultValue).longValue();
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * True only for constants declared with the four-argument constructor and true as the last
     * argument, such as RpcQueueByClientType, DataLoadTenants and FormActionRestriction;
     * RedirectURL passes false.
     */
    @Override
    public boolean isMultiple() {
        return multiple;
    }

    /**
     * Filled in a static block rather than from the constructors, because an enum constructor may
     * not touch the enum's non-constant static fields, and this field is initialized only after
     * every constant exists. It is written only during class initialization.
     */
    private static final Map<String, SharedServerConfigKey> lookup = new HashMap<>();
    static {
        // If two constants shared a key string, the later one in declaration order would replace
        // the earlier one, and the earlier one could no longer be found through getByKey.
        for (SharedServerConfigKey conf : SharedServerConfigKey.values()) {
            lookup.put(conf.getKey(), conf);
        }
    }

    /**
     * Exact, case-sensitive match on the external key: "Rx-Transaction-Timeout" finds
     * RxTransactionTimeout, while "rx-transaction-timeout" and the constant name
     * "RxTransactionTimeout" return null. Unknown keys and null also return null.
     */
    public static SharedServerConfigKey getByKey(String key) {
        return lookup.get(key);
    }

    /**
     * Matches the Java constant name, not the external key: "RxTransactionTimeout" works, while
     * "Rx-Transaction-Timeout" returns null.
     */
    public static SharedServerConfigKey getByEnumString(String enumString) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null; both are caught and turned into a null return, so callers check for null instead
        // of catching.
        try {
            return valueOf(enumString);
        } catch (Exception e) {
            return null;
        }
    }
}
