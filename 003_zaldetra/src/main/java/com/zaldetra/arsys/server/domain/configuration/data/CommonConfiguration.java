/*
 * Holds the server's common configuration values as one serializable bean. The constructor fills
 * in defaults, some hard-coded and some taken from SharedServerConfigKey and ServerConfigKey
 * default values; every other field starts at Java's zero, false or null until its setter is
 * called. Most members are plain getter and setter pairs over a single field. A smaller set
 * converts between ';'- or whitespace-separated text and collections: server events, error
 * numbers, suppressed warnings, IP names, locales, rule-exception form names and disabled clients.
 * setRpcQueues and setFieldIdRange also derive dependent state (the debug-enabled queue ids and
 * the min and max field ids), so those derived values change only through these two methods.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

/**
 * All fields are private and reached only through the accessors below. The ...AsString helpers
 * read the same fields as the plain getters, so replacing a collection through its plain setter
 * also changes what the matching helper prints.
 */
public class CommonConfiguration extends ARConfiguration
{
	/**
	 * Public string constants "ASC" and "DESC". Callers can compare against these exact texts
	 * instead of repeating the literals.
	 */
	public static final String RLS_FIELD_ORDER_ASCENDING = "ASC";
	public static final String RLS_FIELD_ORDER_DESCENDING = "DESC";
	/**
	 * Pinned serial version. Changing it makes instances serialized under the current value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -913720220246637992L;
	/**
	 * Static, so one flag is shared by every instance and by the static accessors. The constructor
	 * sets it to true each time an instance is built.
	 */
	private static boolean isStandalone;
	private boolean disablePatternMatching;
	/**
	 * Final and assigned only in the constructor, so it always holds the empty string.
	 */
	private final String serverInstallPath;
	private int shutdownPort;
	private String shutdownMessage;
	private boolean customDbFunctionValidation;
	private String arJdbcScriptExecutionStatus;
	private int jmxPort;
	private boolean jmxUseSSL;
	private String SSLKeystorePath;
	private String SSLKeystorePassword;
	private String SSLTruststorePath;
	private String SSLTruststorePassword;
	private int tcpPort;
	private int numSelectorThreads;
	private int threadTimeout;
	private int clientXdrSizeLimit;
	private int minAPIVersion;
	private int minCMDBAPIVersion;
	private int preferenceServerOption;
	private int systemLoggingOptionsMask;
	private int sstableChunkSize;
	private int saveLogin;
	private int cancelQuery;
	private int preferencePriority;
	private int twoDigitYearCutoff;
	private int exceptionOption;
	private int reqFieldIdentifierLocation;
	private int overlayMode;
	private int maxAttachSize;
	private int systemMessagesDisplayed;
	private long largeResultBufferSizeLimit;
	private long serverMaxEntries;
	private int entriesChunkThreshold;
	private int entriesChunkSize;
	private boolean isRegPortMapper;
	private boolean isLocalized;
	private boolean isFieldValueLocalized;
	private boolean unqualifiedQueries;
	private boolean defaultSortByEntryID;
	private boolean multipleServers;
	private boolean disableNonUnicodeClients;
	private boolean allowBackquoteInProcessString;
	private int rxTransactionTimeout;
	private boolean checkChangeByAnother;
	private boolean clusteredIndex;
	private boolean disableArchive;
	private boolean disableARSignals;
	private boolean enforceArsignalsAdminPrivileges;
	private boolean rpcNonBlockingIO;
	private boolean useServerConnectNameInStats;
	private boolean recordObjectRels;
	private boolean suppressDomainInUrl;
	private boolean isTrasactionCommitOnPersistEnabled;
	private boolean formatDateOnServer;
	private boolean backupChangesToFile;
	private String nativeConfFilePath;
	private String homepageForm;
	private String guidPrefix;
	private String defaultWebPath;
	private String initForm;
	private String javaVMOptions;
	private String notifyWebPath;
	private String bundleDeployControlMap;
	private String migrationMode;
	private String retrialDurationTimeoutMap;
	private String reqFieldIdentifier;
	private List<String> localeList;
	private int maxEntriesPerSearchMenu;
	/**
	 * Indexed by server event number, where a true slot means that event is enabled. The
	 * constructor allocates 16 null slots, and null is read as false by
	 * getServerEventsArrayAsString.
	 */
	private Boolean[] serverEventsArray;
	private List<DisableClientInfo> disabledClientList;
	private List<Long> suppressWarningList;
	/**
	 * Stays null until setErrorList or setErrorListFromString runs; the string setter creates the
	 * list if it is still null.
	 */
	private List<Integer> errorList;
	private List<String> ipNameList;
	/**
	 * Input to setRpcQueues, which also rebuilds debugEnabledRpcQueues from it.
	 */
	private Set<RPCQueueInfo> rpcQueues;
	/**
	 * Derived field: holds the ids of the queues in rpcQueues whose isDebugEnabled() is true at
	 * the moment setRpcQueues runs. Nothing else assigns it.
	 */
	private Set<Integer> debugEnabledRpcQueues;
	/**
	 * Null until setServerEventsConfig is called; serializeServerEvents iterates it directly.
	 */
	private Set<ServerEventType> serverEventsConfig;
	private int messageBrokerPort;
	private int maxInactivityDurationIniDelay;
	private int maxInactivityDuration;
	private int brokerMaxMemoryUsage;
	private int brokerMaxTempStorage;
	private String brokerTempStorageDir;
	private int brokerSendFailedNoSpaceAfterTimeout;
	private boolean sendJMSForUserPropertyChange;
	private Map<Integer, Integer> rpcQueueByClientType; // maps client type to RPC queue
	private Map<String, Integer> formActionRestriction;
	private int apiRecordingUpdateInterval;
	private boolean apiRecordingEnabled;
	private String apiRecordingClientType;
	private int serviceRecordingUpdateInterval;
	private boolean serviceRecordingEnabled;
	private double archiveInterval;
	private int deploymentPayloadInterval;
	private int rollbackTimeoutInterval;
	private boolean disableArchiveGlobal;
	private int serverTempTableThreshold;
	private int rlsSubqueryTempTableThreshold;
	private Map<Integer, Integer> numEscalationThreads;
	private boolean enableProcessDataCleanup;
	private String sharedLibPath;
	private String sharedLib;
	private String reLogDir;
	private String cmdbInstallDir;
	private String serverName;
	private String serverConnectName;
	private int devStudioDevelopmentMode;
	private int rxMaxAllowedPageSize;
	private String wsFilterApiNoMustUnderstandEndpoints;
	private String wsFilterApiUsePreemptiveAuthEndpoints;
	private String devStudioThreeWayReconPackingList;
	private boolean hgDisable;
	private int hgInterval;
	private int hgThreadPoolSize;
	private boolean newRLSImplDisabled;
	/**
	 * -1 for both means no range is known. Only setMinMaxIds changes them, either to parsed values
	 * or back to -1.
	 */
	private int minFieldId = -1;
	private int maxFieldId = -1;
	private String fieldIdRange;
	private String developerId;
	private boolean enforcePasswordValidation;
	private boolean whatfixDisabled;
	/**
	 * Zero unless set; the constructor does not touch these two fields.
	 */
	private int emailMaxAttchmentSize = 0;
	private int emailMaxNumberOfAttchments = 0;
	private int jettyPort;
	private String jettyProtocol;
	private String rlsFieldOrderRlsSplit;
	private String rlsFieldOrderCombinedLikes;
	private int hgChunkSize;
	private boolean hgEnableFallback;
	private int operatingMode;
	private String operatingModeBackup;
	private boolean enableIpRestriction;
	private int processHistoryLevel;
	private String trustedIframeSites;
	private String trustedWebsites;
	private String permissionsPolicy;
	private String contentHandlerMetaData;
	private boolean upgradeMode;
	private long upgradeDbBackupTime;
	private String upgradeNotificationText;
	private boolean disableUpgradeDBTransactionLock;
	private boolean importAppVersionInPlace;
	private boolean compareDefinitionOnImport;
	private int throttleInterval;
	private long jmsQueueMemoryUsageLimit;
	private int asyncMessageThreadPoolSize;
	private int asyncMessageQueueSize;
	private boolean ignoreFormPermissionsForNotificationData;
	private int httpClientMaxTotalConnections;
	private int httpClientMaxTotalConnectionsPerRoute;
	private Map<String, Set<String>> dataLoadTenantsByServer;
	private boolean enableMessagePersistence;
	private int persistenceMessageRetryInterval;
	private int persistenceMessagePendingThresholdMinutes;
	private String npsSurveyBaseURL;
	private String preferredUserLocale;
	private int queryPageSize;
	private boolean enableRegexUserSearch;
	private int userMessageRetentionDuration;
	private int userMessageCleanupFrequency;
	private String errorReportingLP;
	private String errorReportingDR;
	private boolean trustInsecureConnection;
	private int processDataArchivalInterval;
	private int rlsImplementation;
	private boolean rlsMigrationSuccessful;
	private int maxFileSizetoPushToChatClient;
	private String upgradeStatus;
	private String installNameSpace;
	private String satToolHostname;
	private String oAuthURL;
	private String oAuthClientId;
	private String oAuthClientSecret;
	private String processDataCleanupFrom;
	private int processDataCleanupChunkSize;
	/**
	 * Created once here and only cleared or filled in place afterwards, so a set obtained from
	 * getRuleExceptionList keeps reflecting later calls to setRuleExceptionListString.
	 */
	private Set<String> ruleExceptionList = new HashSet<>(); // set of form names
	private int zdtUpgradeMaxWaitHour;
	private int jmsMaxConnections;
	private int jmsMaxActiveSessionsPerConnection;
	private String cognitiveServiceUserName;
	private String cognitiveServiceUserPassword;
	private String encryptedCognitiveServiceUserPassword;
	private String cognitiveServiceUrl;
	private int cognitiveServiceTrainingDataGeneratorThreads;
	private boolean cognitiveServiceEnabled;
	private double confidenceThreshold;
	private String providerId;
	private String disableManageProcessOperation;
	private String disableViewLog;
	private long maxGetLogFileSize;
	private int numArchiveThreads;
	private String corsAccessControlAllowOrigin;
	private boolean corsAccessControlAllowCredentials;
	private String corsAccessControlAllowMethods;
	private String corsAccessControlAllowHeaders;
	private String corsAccessControlExposeHeaders;
	private boolean useEnumFieldRecompute;
	private boolean calculateObjectCacheStats;
	/**
	 * Starts at -1 rather than 0; it changes only through its setter.
	 */
	private int preLoadFormsCountFromStats = -1;
	private boolean escalationPushActionCreateTimePerEntry;
	private boolean enforceAppsZDTUpgrade;
	private ZDTAppsUpgradeStatus appsUpgradeStatus;
	private int appsZDTMaxServerRestartWaitInterval;
	private int webhookCallbackRetryInterval;
	private int webhookCallbackMaxRetries;
	private int webhookPendingPollingInterval;
	private int webhookWorkerThreadCount;
	private int outboundHttpClientReadTimeout;
	private boolean enableMaintenanceWindow;
	private boolean enableProgressiveViews;
	private String corsAllowAndExposeHeaderValidationRegex;
	private String corsAllowOriginValidationRegex;
	private boolean allowSemiColonInLoginName;
	private boolean useOldParsingMechanism;
	private int rlsAutoDiscoveryThreshold;
	private boolean filterSetValidatesLimits;
	private boolean useOldServiceEntry;
	private boolean externalCommandReplaceNewFlow;
	/**
	 * Starts true, unlike the other booleans in this class, which default to false unless the
	 * constructor sets them.
	 */
	private boolean colopsOnAllRows = true;
	private boolean executeWindowCloseUndisplayActivelinks;
	private boolean ignoreDSTHandling;
	private boolean useOldGetListGroup;
	private String serverWebPath;
	private String smartAppUpgradeIdentifier;

	public String getOAuthClientId(){
		return oAuthClientId;
	}

	public void setOAuthClientId(String oAuthClientId) {
		this.oAuthClientId = oAuthClientId;
	}

	public String getOAuthClientSecret(){
		return oAuthClientSecret;
	}

	public void setOAuthClientSecret(String oAuthClientSecret) {
		this.oAuthClientSecret = oAuthClientSecret;
	}

	public String getInstallNameSpace(){
		return installNameSpace;
	}

	public void setInstallNameSpace(String installNameSpace) {
		this.installNameSpace = installNameSpace;
	}

	public String getSatToolHostname(){
		return satToolHostname;
	}

	public void setSatToolHostname(String satToolHostname) {
		this.satToolHostname = satToolHostname;
	}

	public String getOAuthURL(){
		return oAuthURL;
	}

	public void setOAuthURL(String oAuthURL) {
		this.oAuthURL = oAuthURL;
	}

	/**
	 * Sets defaults in a fixed order. Fields not named here keep their declaration initializers
	 * (such as -1 for minFieldId and maxFieldId, or true for colopsOnAllRows) or Java's zero,
	 * false and null.
	 */
	public CommonConfiguration()
	{
		// Because the flag is static, building any instance switches standalone mode back on for
		// all instances. A setStandalone(false) made earlier is lost, so it must come after
		// construction.
		isStandalone = true;
		whatfixDisabled = false;
		// This is the only assignment of the final field, so getServerInstallPath returns "" for
		// every instance.
		serverInstallPath = "";
		isRegPortMapper = false;
		// Defaults of 3 selector threads and a thread timeout of 10000. The units of the timeout
		// are not stated here.
		numSelectorThreads = 3;
		threadTimeout = 10000;
		clientXdrSizeLimit = 0;
		isLocalized = false;
		// The two localization flags start opposite: isLocalized is false and
		// isFieldValueLocalized is true.
		isFieldValueLocalized = true; // field values are localized by default
		serverMaxEntries = 0;
		// TempTable / Chunk parameters
		entriesChunkThreshold = 10000;
		// Chunk size defaults to 1000, a tenth of the 10000 threshold above. Both values are
		// independent fields and can be changed separately.
		entriesChunkSize = 1000;
		defaultSortByEntryID = true;
		checkChangeByAnother = true;
		enforceArsignalsAdminPrivileges = true;
		// API recording
		apiRecordingClientType = null;
		apiRecordingEnabled = false;
		// The API recording interval defaults to 5 and the service recording interval to 60, with
		// both recording switches off.
		apiRecordingUpdateInterval = 5;
		serviceRecordingEnabled = false;
		serviceRecordingUpdateInterval = 60;

		// The array length bounds setServerEventsArrayFromString, so with this default only ids 0
		// through 15 are accepted.
		serverEventsArray = new Boolean[16]; // server events recording

		// Both lists are created here so that setSuppressWarningListFromString and
		// setIpNameListFromString can append to them without a null check.
		suppressWarningList = new ArrayList<>(); // list of suppressed warnings
		ipNameList = new ArrayList<>();
		// default archive interval is 24 hour
		archiveInterval = 24;
		// Deployment payload and rollback timeout intervals both default to 48. The archive
		// interval is a double, so fractional values are allowed.
		deploymentPayloadInterval = 48;
		rollbackTimeoutInterval = 48;

		// Integer.MAX_VALUE (2147483647) widened into a long field. Larger long limits can still
		// be set through setLargeResultBufferSizeLimit.
		largeResultBufferSizeLimit = Integer.MAX_VALUE;

		// These defaults come from the key definitions, so changing a key's declared default
		// changes the value a new instance starts with.
		hgDisable = SharedServerConfigKey.DisableHierarchicalGroups.getBoolDefaultValue();
		hgInterval = SharedServerConfigKey.HierarchicalGroupsInterval.getIntDefaultValue();
		hgThreadPoolSize = SharedServerConfigKey.HierarchicalGroupsThreads.getIntDefaultValue();
		hgChunkSize = SharedServerConfigKey.HierarchicalGroupsChunkSize.getIntDefaultValue();
		hgEnableFallback =  SharedServerConfigKey.HierarchicalGroupsEnableFallback.getBoolDefaultValue();

		newRLSImplDisabled = SharedServerConfigKey.DisableNewRLSImpl.getBoolDefaultValue();
		sendJMSForUserPropertyChange = false;
		ignoreFormPermissionsForNotificationData = SharedServerConfigKey.IgnoreFormPermissionsForNotificationData.getBoolDefaultValue();
		// The upgrade status starts as the key's raw default string, while appsUpgradeStatus below
		// starts at the enum value DONE.
		upgradeStatus = SharedServerConfigKey.UpgradeStatus.getDefaultValue();
		zdtUpgradeMaxWaitHour = SharedServerConfigKey.ZDTUpgradeMaxWaitHourForInactiveServer.getIntDefaultValue();
		jmsMaxConnections = SharedServerConfigKey.JMSMaxConnections.getIntDefaultValue();
		jmsMaxActiveSessionsPerConnection = SharedServerConfigKey.JMSMaxActiveSessionsPerConnection.getIntDefaultValue();
		cognitiveServiceUserName = SharedServerConfigKey.CognitiveServiceUserName.getDefaultValue();
		cognitiveServiceUserPassword = SharedServerConfigKey.CognitiveServiceUserPassword.getDefaultValue();
		cognitiveServiceUrl = SharedServerConfigKey.CognitiveServiceUrl.getDefaultValue();
		cognitiveServiceTrainingDataGeneratorThreads = SharedServerConfigKey.CognitiveServiceTrainingDataGeneratorThreads.getIntDefaultValue();
		cognitiveServiceEnabled = SharedServerConfigKey.EnableCognitiveService.getBoolDefaultValue();
		// Explicitly null, so getProviderId returns null until setProviderId is called.
		providerId = null;
		escalationPushActionCreateTimePerEntry = false;
		enforceAppsZDTUpgrade = false;
		appsUpgradeStatus = ZDTAppsUpgradeStatus.DONE;
		appsZDTMaxServerRestartWaitInterval = 60;
		filterSetValidatesLimits = false;
		// The key's default is text parsed with Integer.valueOf and unboxed into the int field. A
		// non-numeric default would throw NumberFormatException and abort construction.
		jettyPort = Integer.valueOf(ServerConfigKey.JettyPort.getDefaultValue());
		jettyProtocol = ServerConfigKey.JettyProtocol.getDefaultValue();
		enableIpRestriction = SharedServerConfigKey.enableIpRestriction.getBoolDefaultValue();
		// Hard-coded defaults: 500 for rxMaxAllowedPageSize, 2 for throttleInterval, 90 for
		// processDataArchivalInterval and 1 for rlsImplementation.
		rxMaxAllowedPageSize = 500;
		throttleInterval = 2;
		enableMessagePersistence = SharedServerConfigKey.EnableMessagePersistence.getBoolDefaultValue();
		persistenceMessageRetryInterval = SharedServerConfigKey.PersistenceMessageRetryInterval.getIntDefaultValue();
		persistenceMessagePendingThresholdMinutes = SharedServerConfigKey.PersistenceMessagePendingThresholdMinutes.getIntDefaultValue();
		npsSurveyBaseURL = SharedServerConfigKey.NPSSurveyBaseURL.getDefaultValue();
		trustInsecureConnection = false;
		processDataArchivalInterval = 90;
		rlsImplementation = 1;
		maxFileSizetoPushToChatClient = SharedServerConfigKey.MaxFileSizeToPushToChatClient.getIntDefaultValue();
	}

	/**
	 * Writes each configured event's id followed by ';', so the result always ends with a
	 * separator. For example, ids 2 and 5 give "2;5;". The order follows the iteration order of
	 * whatever Set was passed to setServerEventsConfig.
	 */
	public String serializeServerEvents()
	{
		// Only a starting capacity of three characters per event; the StringBuilder grows if ids
		// are longer.
		int initialCapacity = serverEventsConfig.size() * 3;
		StringBuilder builder = new StringBuilder(initialCapacity);
		for (ServerEventType serverEventType : serverEventsConfig) {
			builder.append(serverEventType.getId()).append(';');
		}
		return builder.toString();
	}

	/**
	 * Static: returns the flag shared by all instances. It is true after any construction unless
	 * setStandalone(false) was called afterwards.
	 */
	public static boolean isStandalone() {
		return isStandalone;
	}

	public boolean isDisablePatternMatching() {
		return disablePatternMatching;
	}
	
	public boolean isEnforcePasswordValidation() {
		return enforcePasswordValidation;
	}

	public void setEnforcePasswordValidation(boolean enforcePasswordValidation) {
		this.enforcePasswordValidation = enforcePasswordValidation;
	}

	public boolean isWhatfixDisabled() {
		return whatfixDisabled;
	}

	public void setWhatfixDisabled(boolean whatfixDisabled) {
		this.whatfixDisabled = whatfixDisabled;
	}

	public int getShutdownPort() {
		return shutdownPort;
	}

	public String getShutdownMessage() {
		return shutdownMessage;
	}

	/**
	 * Always "" because the final field is assigned only once, in the constructor.
	 */
	public String getServerInstallPath() {
		return serverInstallPath;
	}

	public boolean isRegPortMapper() {
		return isRegPortMapper;
	}

	/**
	 * 0 until setTcpPort is called; the constructor sets no port default.
	 */
	public int getTcpPort() {
		return tcpPort;
	}

	public boolean isLocalized() {
		return isLocalized;
	}

	/**
	 * True unless setFieldValueLocalized(false) has been called.
	 */
	public boolean isFieldValueLocalized() {
		return isFieldValueLocalized;
	}

	public int getNumSelectorThreads() {
		return numSelectorThreads;
	}

	public int getThreadTimeout() {
		return threadTimeout;
	}

	public int getClientXdrSizeLimit() {
		return clientXdrSizeLimit;
	}

	/**
	 * Returns 2147483647 unless setLargeResultBufferSizeLimit stored another value.
	 */
	public long getLargeResultBufferSizeLimit() {
		return largeResultBufferSizeLimit;
	}

	/**
	 * 0 by default, as set in the constructor.
	 */
	public long getServerMaxEntries() {
		return serverMaxEntries;
	}

	/**
	 * Reads the field queryPageSize; its setter is setConnectorQueryPageSize. The value is 0 until
	 * that setter runs.
	 */
	public int getConnectorQueryPageSize() {
		return queryPageSize;
	}

	public int getEntriesChunkThreshold() {
		return entriesChunkThreshold;
	}

	public int getEntriesChunkSize() {
		return entriesChunkSize;
	}

	/**
	 * Its setter is setNativeConfFile, not setNativeConfFilePath; the value is null until that
	 * setter is called.
	 */
	public String getNativeConfFilePath() {
		return nativeConfFilePath;
	}

	public boolean isUnqualifiedQueries() {
		return unqualifiedQueries;
	}

	/**
	 * True by default, as set in the constructor.
	 */
	public boolean isDefaultSortByEntryID(){
		return defaultSortByEntryID;
	}

	public boolean isMultipleServers() {
		return multipleServers;
	}

	public boolean isDisableNonUnicodeClients() {
		return disableNonUnicodeClients;
	}

	public boolean isAllowBackquoteInProcessString() {
		return allowBackquoteInProcessString;
	}

	public int getMinAPIVersion() {
		return minAPIVersion;
	}

	public int getMinCMDBAPIVersion() {
		return minCMDBAPIVersion;
	}

	public int getPreferenceServerOption() {
		return preferenceServerOption;
	}

	public int getSystemLoggingOptionsMask() {
		return systemLoggingOptionsMask;
	}

	public int getSstableChunkSize() {
		return sstableChunkSize;
	}

	public String getHomepageForm() {
		return homepageForm;
	}

	public String getGuidPrefix(){
		return guidPrefix;
	}

	public boolean isClusteredIndex() {
		return clusteredIndex;
	}

	public boolean isDisableArchive() {
		return disableArchive;
	}

	public boolean isRpcNonBlockingIO() {
		return rpcNonBlockingIO;
	}

	public boolean isUseServerConnectNameInStats() {
		return useServerConnectNameInStats;
	}

	/**
	 * Boolean getter with a "get" prefix instead of "is"; it returns true unless
	 * setCheckChangeByAnother(false) was called.
	 */
	public boolean getCheckChangeByAnother(){
		return checkChangeByAnother;
	}

	public int getSaveLogin() {
		return saveLogin;
	}

	public int getCancelQuery() {
		return cancelQuery;
	}

	public int getPreferencePriority() {
		return preferencePriority;
	}

	public int getTwoDigitYearCutoff() {
		return twoDigitYearCutoff;
	}

	public int getExceptionOption() {
		return exceptionOption;
	}

	public boolean isRecordObjectRels() {
		return recordObjectRels;
	}

	public String getDefaultWebPath() {
		return defaultWebPath;
	}

	public String getInitForm() {
		return initForm;
	}

	public String getJavaVMOptions() {
		return javaVMOptions;
	}

	public String getNotifyWebPath() {
		return notifyWebPath;
	}

	/**
	 * Returns the array object held by this configuration itself. Writing into it changes the
	 * enabled events and what getServerEventsArrayAsString prints.
	 */
	public Boolean[] getServerEventsArray() {
		return serverEventsArray;
	}

	/**
	 * Lists the indices of true slots joined by ';' with no trailing separator. For example, true
	 * at 1 and 4 gives "1;4". This is the format setServerEventsArrayFromString reads back.
	 */
	public String getServerEventsArrayAsString() {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < serverEventsArray.length; i++) {
			// The null check is needed because slots start null and only parsed ids are ever set
			// to true.
			if ((serverEventsArray[i] != null) && (serverEventsArray[i].booleanValue())) {
				stringBuilder.append(i);
				stringBuilder.append(";");
			}
		}
		// Removes the last ';'. The guard keeps deleteCharAt from running on an empty builder when
		// no event is enabled.
		if (stringBuilder.length() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		return stringBuilder.toString();
	}

	/**
	 * Null until one of the three setDisabledClientList... setters runs.
	 */
	public List<DisableClientInfo> getDisabledClientList() {
		return disabledClientList;
	}

	/**
	 * Appends each entry's toString() followed by ';', so a non-empty result ends with ';'. A null
	 * or empty list yields "".
	 */
	public String getDisabledClientListAsString() {
		StringBuilder stringBuilder = new StringBuilder();
		if (disabledClientList != null) {
			for (DisableClientInfo info : disabledClientList) {
				stringBuilder.append(info);
				stringBuilder.append(";");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the list held by this configuration, so elements added by the caller show up in
	 * getSuppressWarningListAsString.
	 */
	public List<Long> getSuppressWarningList() {
		return suppressWarningList;
	}

	/**
	 * Separates with single spaces and leaves a trailing space. For example, [100, 200] gives "100
	 * 200 ". The whitespace tokenizer in setSuppressWarningListFromString ignores that trailing
	 * space.
	 */
	public String getSuppressWarningListAsString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		for (Long warning : suppressWarningList) {
			stringBuilder.append(warning);
			stringBuilder.append(" ");
		}
		return stringBuilder.toString();
	}

	/**
	 * Null until setErrorList or setErrorListFromString is called.
	 */
	public List<Integer> getErrorList() {
		return errorList;
	}

	/**
	 * Joins the numbers with ';' and removes the final separator. For example, [5, 12] gives
	 * "5;12", which setErrorListFromString accepts again.
	 */
	public String getErrorListAsString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		for (Integer error : errorList) {
			stringBuilder.append(error);
			stringBuilder.append(";");
		}
		if (stringBuilder.length() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the list held by this configuration; setIpNameListFromString appends to that same
	 * list.
	 */
	public List<String> getIpNameList()
	{
		return ipNameList;
	}

	/**
	 * Returns "" at once for an empty list. Otherwise it joins the names with ';' and drops the
	 * last one, so ["a", "b"] gives "a;b".
	 */
	public String getIpNameListAsString() {
		if(ipNameList.isEmpty()) {
			return "";
		}
		else {
			StringBuilder stringBuilder = new StringBuilder();
			for (String ipName : ipNameList) {
				stringBuilder.append(ipName);
				stringBuilder.append(";");
			}
			// A non-empty list has appended at least one ';', so there is always a character to
			// remove here.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			return stringBuilder.toString();
		}
	}

	public boolean isSuppressDomainInUrl() {
		return suppressDomainInUrl;
	}

	public int getSystemMessagesDisplayed() {
		return systemMessagesDisplayed;
	}

	public int getOverlayMode()	{
		return overlayMode;
	}

	/**
	 * Null until setLocaleList runs. After a non-empty input, the returned list is fixed-size, so
	 * add or remove on it throws UnsupportedOperationException.
	 */
	public List<String> getLocaleList() {
		return localeList;
	}

	public int getMaxEntriesPerSearchMenu() {
		return maxEntriesPerSearchMenu;
	}

	public boolean isBackupChangesToFile() {
		return backupChangesToFile;
	}

	public int getMessageBrokerPort() {
		return messageBrokerPort;
	}

	public int getBrokerMaxInactivityDurationIniDelay() {
		return maxInactivityDurationIniDelay;
	}

	public int getBrokerMaxInactivityDuration() {
		return maxInactivityDuration;
	}

	public int getBrokerMaxMemoryUsage() {
		return brokerMaxMemoryUsage;
	}

	public int getBrokerMaxTempStorage() {
		return brokerMaxTempStorage;
	}

	public String getBrokerTempStorageDir() {
		return brokerTempStorageDir;
	}

	public int getBrokerSendFailedNoSpaceAfterTimeout() {
		return brokerSendFailedNoSpaceAfterTimeout;
	}

	/**
	 * Static: changes the flag for every instance. Any later constructor call sets it back to
	 * true.
	 */
	public static void setStandalone(boolean standAlone) {
		CommonConfiguration.isStandalone = standAlone;
	}

	public void setDisablePatternMatching(boolean disablePatternMatching) {
		this.disablePatternMatching = disablePatternMatching;
	}

	public void setShutdownPort(int shutdownPort) {
		this.shutdownPort = shutdownPort;
	}

	public void setShutdownMessage(String shutdownMessage) {
		this.shutdownMessage = shutdownMessage;
	}

	public void setRegPortMapper(boolean isRegPortMapper) {
		this.isRegPortMapper = isRegPortMapper;
	}

	public void setTcpPort(int tcpPort) {
		this.tcpPort = tcpPort;
	}

	public void setLocalized(boolean isLocalized) {
		this.isLocalized = isLocalized;
	}

	public void setFieldValueLocalized(boolean isFieldValueLocalized) {
		this.isFieldValueLocalized = isFieldValueLocalized;
	}

	public void setNumSelectorThreads(int numSelectorThreads) {
		this.numSelectorThreads = numSelectorThreads;
	}

	public void setThreadTimeout(int threadTimeout) {
		this.threadTimeout = threadTimeout;
	}

	public void setClientXdrSizeLimit(int clientXdrSizeLimit) {
		this.clientXdrSizeLimit = clientXdrSizeLimit;
	}

	public void setLargeResultBufferSizeLimit(long largeResultBufferSizeLimit) {
		this.largeResultBufferSizeLimit = largeResultBufferSizeLimit;
	}

	/**
	 * Takes a long, while most numeric limits in this class are int.
	 */
	public void setServerMaxEntries(long serverMaxEntries) {
		this.serverMaxEntries = serverMaxEntries;
	}

	/**
	 * Stores into queryPageSize, which is read back through getConnectorQueryPageSize.
	 */
	public void setConnectorQueryPageSize(int queryPageSize) {
		this.queryPageSize = queryPageSize;
	}

	public void setEntriesChunkThreshold(int chunkThreshold) {
		this.entriesChunkThreshold = chunkThreshold;
	}

	public void setEntriesChunkSize(int chunkSize) {
		this.entriesChunkSize = chunkSize;
	}

	/**
	 * Named without "Path" but stores nativeConfFilePath, which getNativeConfFilePath returns.
	 */
	public void setNativeConfFile(String nativeConfFilePath)
	{
		this.nativeConfFilePath = nativeConfFilePath;
	}

	public void setUnqualifiedQueries(boolean unqualifiedQueries) {
		this.unqualifiedQueries = unqualifiedQueries;
	}

	public void setDefaultSortByEntryID(boolean defaultSortByEntryID){
		this.defaultSortByEntryID = defaultSortByEntryID;
	}

	public void setMultipleServers(boolean multipleServers) {
		this.multipleServers = multipleServers;
	}

	public void setDisableNonUnicodeClients(boolean disableNonUnicodeClients) {
		this.disableNonUnicodeClients = disableNonUnicodeClients;
	}

	public void setAllowBackquoteInProcessString(boolean allowBackquoteInProcessString) {
		this.allowBackquoteInProcessString = allowBackquoteInProcessString;
	}

	public void setMinAPIVersion(int minAPIVersion) {
		this.minAPIVersion = minAPIVersion;
	}

	public void setMinCMDBAPIVersion(int minCMDBAPIVersion) {
		this.minCMDBAPIVersion = minCMDBAPIVersion;
	}

	public void setPreferenceServerOption(int preferenceServerOption) {
		this.preferenceServerOption = preferenceServerOption;
	}

	public void setSystemLoggingOptionsMask(int systemLoggingOptionsMask) {
		this.systemLoggingOptionsMask = systemLoggingOptionsMask;
	}

	public void setSstableChunkSize(int sstableChunkSize) {
		this.sstableChunkSize = sstableChunkSize;
	}

	public void setHomepageForm(String homepageForm) {
		this.homepageForm = homepageForm;
	}

	public void setGuidPrefix(String guidPrefix){
		this.guidPrefix = guidPrefix  ;
	}

	public void setClusteredIndex(boolean clusteredIndex) {
		this.clusteredIndex = clusteredIndex;
	}

	public void setDisableArchive(boolean disableArchive) {
		this.disableArchive = disableArchive;
	}

	public void setRpcNonBlockingIO(boolean rpcNonBlockingIO) {
		this.rpcNonBlockingIO = rpcNonBlockingIO;
	}

	public void setUseServerConnectNameInStats(boolean useServerConnectNameInStats) {
		this.useServerConnectNameInStats = useServerConnectNameInStats;
	}

	/**
	 * Pairs with getCheckChangeByAnother, whose default is true.
	 */
	public void setCheckChangeByAnother(boolean value){
		this.checkChangeByAnother = value;
	}

	public void setSaveLogin(int saveLogin) {
		this.saveLogin = saveLogin;
	}

	public void setCancelQuery(int cancelQuery) {
		this.cancelQuery = cancelQuery;
	}

	public void setPreferencePriority(int preferencePriority) {
		this.preferencePriority = preferencePriority;
	}

	public void setTwoDigitYearCutoff(int twoDigitYearCutoff) {
		this.twoDigitYearCutoff = twoDigitYearCutoff;
	}

	public void setExceptionOption(int exceptionOption) {
		this.exceptionOption = exceptionOption;
	}

	public void setRecordObjectRels(boolean recordObjectRels) {
		this.recordObjectRels = recordObjectRels;
	}

	public void setDefaultWebPath(String defaultWebPath) {
		this.defaultWebPath = defaultWebPath;
	}

	public void setInitForm(String initForm) {
		this.initForm = initForm;
	}

	public void setJavaVMOptions(String javaVMOptions) {
		this.javaVMOptions = javaVMOptions;
	}

	public void setNotifyWebPath(String notifyWebPath) {
		this.notifyWebPath = notifyWebPath;
	}

	/**
	 * Replaces the array. Its length becomes the upper bound for ids in later
	 * setServerEventsArrayFromString calls, and the old array is no longer referenced by this
	 * configuration.
	 */
	public void setServerEventsArray(Boolean[] serverEventsArray)
	{
		this.serverEventsArray = serverEventsArray;
	}

	/**
	 * Parses ';'-separated event ids and sets each matching slot to true. It never clears slots,
	 * so previously enabled events stay enabled. StringTokenizer skips empty tokens, so "1;;4"
	 * acts like "1;4", and an empty string changes nothing. A null argument is not handled here.
	 */
	public void setServerEventsArrayFromString(String serverEventsArrayAsString) throws ARException
	{
		StringTokenizer stringTokenizer = new StringTokenizer(serverEventsArrayAsString, ";");
		while (stringTokenizer.hasMoreTokens()) {
			String nextToken = stringTokenizer.nextToken();
			try {
				int parseInt = Integer.parseInt(nextToken);
				// The range is checked before indexing, so an id such as 16 against the default
				// 16-slot array raises an ARException instead of ArrayIndexOutOfBoundsException.
				// That ARException is not a NumberFormatException, so it passes through the catch
				// below.
				if (parseInt < 0 || parseInt >= serverEventsArray.length) {
					throw new ARException(2, 447, "");
				}
				// Autoboxes to Boolean.TRUE. Tokens processed before a failing one have already
				// been applied.
				serverEventsArray[parseInt] = true;
			} catch (NumberFormatException e) {
				// A token such as "x" or "1.5" ends here with a different ARException code than
				// the out-of-range case.
				throw new ARException(2, 436, "");
			}
		}
	}

	public void setErrorList(List<Integer> errorList) {
		this.errorList = errorList;
	}

	/**
	 * Rebuilds the list from ';'-separated numbers. For example, "5;12" gives [5, 12]. An existing
	 * list object is cleared and reused rather than replaced, so references obtained earlier from
	 * getErrorList see the new contents.
	 */
	public void setErrorListFromString(String errorListStr) throws ARException
	{
		// Creates the list on first use; on later calls the old contents are dropped before
		// parsing.
		if (errorList == null) {
			errorList = new ArrayList<>();
		} else {
			errorList.clear();
		}

		// A null string leaves an empty list rather than null.
		if (errorListStr != null) {
			StringTokenizer stringTokenizer = new StringTokenizer(errorListStr, ";");
			while (stringTokenizer.hasMoreTokens()) {
				String nextToken = stringTokenizer.nextToken();
				try {
					int parseInt = Integer.parseInt(nextToken);
					// If a later token is bad, the numbers parsed before it stay in the list,
					// because it was cleared first.
					errorList.add(Integer.valueOf(parseInt));
				} catch (NumberFormatException e) {
					// The exception detail is the ServerInfo.ERROR_EXCEPTION_LIST value converted
					// to text.
					throw new ARException(2, 436,
							String.valueOf(ServerInfo.ERROR_EXCEPTION_LIST.intValue()));
				}
			}
		}
	}
	
	public void setDisabledClientList(List<DisableClientInfo> disabledClientList) {
		this.disabledClientList = disabledClientList;
	}

	/**
	 * Replaces the whole list with whatever DisableClientInfo.parseDisableClientConfigStrList
	 * returns for the given strings.
	 */
	public void setDisabledClientListFromStringList(List<String> disabledClientList) {
		this.disabledClientList = DisableClientInfo.parseDisableClientConfigStrList(disabledClientList);
	}

	/**
	 * Replaces the whole list with the result of parsing one configuration line.
	 */
	public void setDisabledClientListFromString(String disabledClientList) {
		this.disabledClientList = DisableClientInfo.parseDisableClientConfigLine(disabledClientList);
	}

	public void setSuppressWarningList(List<Long> suppressWarningList) {
		this.suppressWarningList = suppressWarningList;
	}
	
	/**
	 * Splits on StringTokenizer's default whitespace delimiters (space, tab, newline, carriage
	 * return, form feed), matching the space-separated output of getSuppressWarningListAsString.
	 * It appends without clearing, so parsing "100 200" twice leaves four entries.
	 */
	public void setSuppressWarningListFromString(String suppressWarningList) throws ARException
	{
		StringTokenizer stringTokenizer = new StringTokenizer(suppressWarningList);
		while (stringTokenizer.hasMoreTokens()) {
			String nextToken = stringTokenizer.nextToken();
			try {
				long warnNum = Long.parseLong(nextToken);
				// Autoboxed to Long. Values beyond the long range raise NumberFormatException,
				// which becomes an ARException.
				this.suppressWarningList.add(warnNum);
			} catch (NumberFormatException e) {
				// Numbers parsed before the bad token remain in the list.
				throw new ARException(2, 436, "");
			}
		}
	}

	public void setIpNameList(List<String> ipNameList) {
		this.ipNameList = ipNameList;
	}

	/**
	 * Appends each ';'-separated name to the existing list without clearing it, so repeated calls
	 * accumulate duplicates. For example, "a;b" adds "a" and "b".
	 */
	public void setIpNameListFromString(String ipNameList) {
		StringTokenizer stringTokenizer = new StringTokenizer(ipNameList, ";");
		while (stringTokenizer.hasMoreTokens()) {
			String domain = stringTokenizer.nextToken();
			this.ipNameList.add(domain);
		}
	}

	public void setReqFieldIdentifier(String reqFieldIdentifier) {
		this.reqFieldIdentifier = reqFieldIdentifier;
	}

	public void setReqFieldIdentifierLocation(int reqFieldIdentifierLocation) {
		this.reqFieldIdentifierLocation = reqFieldIdentifierLocation;
	}

	public String getReqFieldIdentifier() {
		return reqFieldIdentifier;
	}

	public int getReqFieldIdentifierLocation() {
		return reqFieldIdentifierLocation;
	}

	public Set<RPCQueueInfo> getRpcQueues() {
		return rpcQueues;
	}

	/**
	 * Returns the set built in setRpcQueues. It is null before that call, and it is not recomputed
	 * if the queue set is modified afterwards.
	 */
	public Set<Integer> getDebugEnabledRpcQueues() {
		return debugEnabledRpcQueues;
	}

	/**
	 * Stores the queue set and immediately derives debugEnabledRpcQueues from it. Queues whose
	 * isDebugEnabled() is true contribute their id.
	 */
	public void setRpcQueues(Set<RPCQueueInfo> rpcQueues) {
		this.rpcQueues = rpcQueues;
		// A fresh set on every call, so ids from an earlier queue set do not carry over.
		debugEnabledRpcQueues = new HashSet<>();
		for (RPCQueueInfo rpcQueueInfo : rpcQueues) {
			if (rpcQueueInfo.isDebugEnabled()) {
				// Two queues with the same id leave a single entry, because the target is a Set.
				debugEnabledRpcQueues.add(rpcQueueInfo.getId());
			}
		}
	}

	public Map<Integer, Integer> getRpcQueueByClientType() {
		return rpcQueueByClientType;
	}

	public void setRpcQueueByClientType(Map<Integer, Integer> rpcQueueByClientType) {
		this.rpcQueueByClientType = rpcQueueByClientType;
	}

	/**
	 * Must be called before serializeServerEvents, which iterates this set without a null check.
	 */
	public void setServerEventsConfig(Set<ServerEventType> serverEventsConfig) {
		this.serverEventsConfig = serverEventsConfig;
	}

	public Set<ServerEventType> getServerEventsConfig() {
		return serverEventsConfig;
	}

	public void setSuppressDomainInUrl(boolean suppressDomainInUrl) {
		this.suppressDomainInUrl = suppressDomainInUrl;
	}

	public void setSystemMessagesDisplayed(int systemMessagesDisplayed) {
		this.systemMessagesDisplayed = systemMessagesDisplayed;
	}

	public void setOverlayMode(int overlayMode) {
		this.overlayMode = overlayMode;
	}

	public boolean isDisableARSignals() {
		return disableARSignals;
	}

	public void setDisableARSignals(boolean disableARSignals) {
		this.disableARSignals = disableARSignals;
	}

	/**
	 * Splits on ';' into the locale list. For example, "en;fr" gives [en, fr]. String.split drops
	 * trailing empty pieces, so "en;" gives [en], but a leading ";" keeps an empty first entry.
	 */
	public void setLocaleList(String localeListStr)
	{
		if (localeListStr != null && localeListStr.length() > 0) {
			String[] locales = localeListStr.split(";");
			// Arrays.asList returns a fixed-size list backed by the split array.
			localeList = Arrays.asList(locales);
		} else {
			// Null or empty input yields an empty, growable ArrayList instead of null.
			localeList = new ArrayList<>(1);
		}
	}

	public void setMaxEntriesPerSearchMenu(int maxEntriesPerSearchMenu) {
		this.maxEntriesPerSearchMenu = maxEntriesPerSearchMenu;
	}

	public void setMaxAttachSize(int maxAttachSize)
	{
		this.maxAttachSize = maxAttachSize;
	}

	public int getMaxAttachSize()
	{
		return this.maxAttachSize;
	}

	/**
	 * Method names keep the field's "Trasaction" spelling, so searches for "Transaction" will not
	 * find them.
	 */
	public void setTrasactionCommitOnPersistEnabled(boolean isTrasactionCommitOnPersistEnabled) {
		this.isTrasactionCommitOnPersistEnabled = isTrasactionCommitOnPersistEnabled;
	}

	public boolean isTrasactionCommitOnPersistEnabled() {
		return isTrasactionCommitOnPersistEnabled;
	}

	public void setFormatDateOnServer(boolean formatDateOnServer) {
		this.formatDateOnServer = formatDateOnServer;
	}

	/**
	 * Boolean getter with a "get" prefix; false until setFormatDateOnServer(true) is called.
	 */
	public boolean getFormatDateOnServer() {
		return formatDateOnServer;
	}

	/**
	 * True by default, as set in the constructor.
	 */
	public boolean isEnforceArsignalsAdminPrivileges() {
		return enforceArsignalsAdminPrivileges;
	}

	public void setEnforceArsignalsAdminPrivileges(
			boolean enforceArsignalsAdminPrivileges) {
		this.enforceArsignalsAdminPrivileges = enforceArsignalsAdminPrivileges;
	}

	public void setMessageBrokerPort(int messageBrokerPort) {
		this.messageBrokerPort = messageBrokerPort;
	}

	public void setBrokerMaxInactivityDurationIniDelay(
			int maxInactivityDurationIniDelay) {
		this.maxInactivityDurationIniDelay = maxInactivityDurationIniDelay;
	}

	public void setBrokerMaxInactivityDuration(int maxInactivityDuration) {
		this.maxInactivityDuration = maxInactivityDuration;
	}

	public void setBrokerMaxMemoryUsage(int brokerMaxMemoryUsage) {
		this.brokerMaxMemoryUsage = brokerMaxMemoryUsage;
	}

	public void setBrokerMaxTempStorage(int brokerMaxTempStorage) {
		this.brokerMaxTempStorage = brokerMaxTempStorage;
	}

	public void setBrokerTempStorageDir(String brokerTempStorageDir) {
		this.brokerTempStorageDir = brokerTempStorageDir;
	}

	public void setBrokerSendFailedNoSpaceAfterTimeout(
			int brokerSendFailedNoSpaceAfterTimeout) {
		this.brokerSendFailedNoSpaceAfterTimeout = brokerSendFailedNoSpaceAfterTimeout;
	}

	/**
	 * Reads the set derived in setRpcQueues and formats it with the overload below.
	 */
	public String getDebugEnabledRpcQueuesAsString() {
		Set<Integer> debuggableQueues = getDebugEnabledRpcQueues();

		return getDebugEnabledRpcQueuesAsString(debuggableQueues);
	}

	/**
	 * Appends each id followed by ';', leaving a trailing separator. For example, {3, 7} gives
	 * "3;7;" in the set's iteration order.
	 */
	public String getDebugEnabledRpcQueuesAsString(Set<Integer> debuggableQueues) {
		StringBuilder debuggableQueuesBuffer = new StringBuilder();
		for (Integer rpcQueueInfo: debuggableQueues) {
			debuggableQueuesBuffer.append(rpcQueueInfo).append(";");
		}
		return debuggableQueuesBuffer.toString();
	}

	public void setBackupChangesToFile(boolean backupChangesToFile) {
		this.backupChangesToFile = backupChangesToFile;
	}

	public String getSharedLibPath() {
		return sharedLibPath;
	}

	public void setSharedLibPath(String sharedLibPath) {
		this.sharedLibPath = sharedLibPath;
	}

	public String getSharedLib() {
		return sharedLib;
	}

	public void setSharedLib(String sharedLib) {
		this.sharedLib = sharedLib;
	}

	public String getReLogDir() {
		return reLogDir;
	}

	public void setReLogDir(String reLogDir) {
		this.reLogDir = reLogDir;
	}

	public String getCmdbInstallDir() {
		return cmdbInstallDir;
	}
	public void setCmdbInstallDir(String cmdbInstallDir) {
		this.cmdbInstallDir = cmdbInstallDir;
	}
	
	/**
	 * Paired with setJMXPort, which uses a different capitalization; 0 until set.
	 */
	public int getJmxPort() {
		return jmxPort;
	}

	public void setJMXPort(int jmxPort) {
		this.jmxPort = jmxPort;
	}
	
	/**
	 * Overrides the port parsed from the JettyPort key default in the constructor.
	 */
	public void setJettyPort(int jettyPort){
		this.jettyPort=jettyPort;
	}

	/**
	 * Starts as the JettyProtocol key default string.
	 */
	public String getJettyProtocol() {
		return jettyProtocol;
	}

	public void setJettyProtocol(String jettyProtocol) {
		this.jettyProtocol = jettyProtocol;
	}
	
	/**
	 * 5 unless changed by its setter.
	 */
	public int getApiRecordingUpdateInterval() {
		return apiRecordingUpdateInterval;
	}

	public void setApiRecordingUpdateInterval(int apiRecordingUpdateInterval) {
		this.apiRecordingUpdateInterval = apiRecordingUpdateInterval;
	}

	public boolean isApiRecordingEnabled() {
		return apiRecordingEnabled;
	}

	public void setApiRecordingEnabled(boolean apiRecordingEnabled) {
		this.apiRecordingEnabled = apiRecordingEnabled;
	}

	/**
	 * Null by default; the constructor assigns null explicitly.
	 */
	public String getApiRecordingClientType() {
		return apiRecordingClientType;
	}

	public void setApiRecordingClientType(String apiRecordingClientType) {
		this.apiRecordingClientType = apiRecordingClientType;
	}

	/**
	 * 60 unless changed by its setter.
	 */
	public int getServiceRecordingUpdateInterval() {
		return serviceRecordingUpdateInterval;
	}

	public void setServiceRecordingUpdateInterval(int serviceRecordingUpdateInterval) {
		this.serviceRecordingUpdateInterval = serviceRecordingUpdateInterval;
	}

	public boolean isServiceRecordingEnabled() {
		return serviceRecordingEnabled;
	}

	public void setServiceRecordingEnabled(boolean serviceRecordingEnabled) {
		this.serviceRecordingEnabled = serviceRecordingEnabled;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerConnectName() {
		return this.serverConnectName;
	}

	public void setServerConnectName(String serverConnectName) {
		this.serverConnectName = serverConnectName;
	}

	public int getDevStudioDevelopmentMode() {
		return devStudioDevelopmentMode;
	}

	public void setDevStudioDevelopmentMode(int devStudioDevelopmentMode) {
		this.devStudioDevelopmentMode = devStudioDevelopmentMode;
	}

	/**
	 * 500 unless changed by its setter.
	 */
	public int getRxMaxAllowedPageSize() {
		return rxMaxAllowedPageSize;
	}

	public void setRxMaxAllowedPageSize(int rxMaxAllowedPageSize) {
		this.rxMaxAllowedPageSize = rxMaxAllowedPageSize;
	}

	/**
	 * A double, 24 by default, so fractional intervals can be stored.
	 */
	public double getArchiveInterval() {
		return archiveInterval;
	}

	public void setArchiveInterval(double archiveInterval) {
		this.archiveInterval = archiveInterval;
	}

	/**
	 * 48 unless changed by its setter.
	 */
	public int getDeploymentPayloadInterval() {
		return deploymentPayloadInterval;
	}

	public void setDeploymentPayloadInterval(int deploymentPayloadInterval) {
		this.deploymentPayloadInterval = deploymentPayloadInterval;
	}

	/**
	 * A separate field from disableArchive; each getter reads only its own flag, and setting one
	 * does not change the other.
	 */
	public boolean isDisableArchiveGlobal() {
		return disableArchiveGlobal;
	}

	public int getServerTempTableThreshold() {
		return serverTempTableThreshold;
	}

	public void setServerTempTableThreshold(int serverTempTableThreshold) {
		this.serverTempTableThreshold = serverTempTableThreshold;
	}

	public int getRlsSubqueryTempTableThreshold() {
		return rlsSubqueryTempTableThreshold;
	}

	public void setRlsSubqueryTempTableThreshold(int rlsSubqueryTempTableThreshold) {
		this.rlsSubqueryTempTableThreshold = rlsSubqueryTempTableThreshold;
	}

	public void setDisableArchiveGlobal(boolean disableArchiveGlobal) {
		this.disableArchiveGlobal = disableArchiveGlobal;
	}

	public boolean isEnableProcessDataCleanup() {
		return enableProcessDataCleanup;
	}

	public void setEnableProcessDataCleanup(boolean enableProcessDataCleanup) {
		this.enableProcessDataCleanup = enableProcessDataCleanup;
	}


	public String getWsFilterApiNoMustUnderstandEndpoints() {
		return wsFilterApiNoMustUnderstandEndpoints;
	}

	public void setWsFilterApiNoMustUnderstandEndpoints(String wsFilterApiNoMustUnderstandEndpoints) {
		this.wsFilterApiNoMustUnderstandEndpoints = wsFilterApiNoMustUnderstandEndpoints;
	}

	public String getWsFilterApiUsePreemptiveAuthEndpoints() {
		return wsFilterApiUsePreemptiveAuthEndpoints;
	}

	public void setWsFilterApiUsePreemptiveAuthEndpoints(String wsFilterApiUsePreemptiveAuthEndpoints) {
		this.wsFilterApiUsePreemptiveAuthEndpoints = wsFilterApiUsePreemptiveAuthEndpoints;
	}

	public String getDevStudioThreeWayReconPackingList() {
		return devStudioThreeWayReconPackingList;
	}

	public void setDevStudioThreeWayReconPackingList(String devStudioThreeWayReconPackingList) {
		this.devStudioThreeWayReconPackingList = devStudioThreeWayReconPackingList;
	}

	/**
	 * Starts at the DisableHierarchicalGroups key default, like the other hg fields below.
	 */
	public boolean isHgDisable() {
		return hgDisable;
	}

	public void setHgDisable(boolean hgDisable) {
		this.hgDisable = hgDisable;
	}

	public int getHgInterval() {
		return hgInterval;
	}

	public void setHgInterval(int hgInterval) {
		this.hgInterval = hgInterval;
	}

	public int getHgThreadPoolSize() {
		return hgThreadPoolSize;
	}

	public void setHgThreadPoolSize(int hgThreadPoolSize) {
		this.hgThreadPoolSize = hgThreadPoolSize;
	}

	/**
	 * Starts at the DisableNewRLSImpl key default; it is independent of rlsImplementation, which
	 * starts at 1.
	 */
	public boolean isNewRLSImplDisabled() {
		return newRLSImplDisabled;
	}

	public void setNewRLSImplDisabled(boolean newRLSImplDisabled) {
		this.newRLSImplDisabled = newRLSImplDisabled;
	}

	/**
	 * -1 until setFieldIdRange has parsed a valid last range.
	 */
	public int getMinFieldId() {
		return minFieldId;
	}

	public int getMaxFieldId() {
		return maxFieldId;
	}

	public String getDeveloperId() {
		return developerId;
	}

	/**
	 * Normalizes an empty string to null, so callers only need a null check for "no developer id".
	 */
	public void setDeveloperId(String developerId) {
		if (developerId != null && developerId.length() > 0) {
			this.developerId = developerId;
		}
		else
		{
			this.developerId = null;
		}
	}
	
	/**
	 * Returns the raw range text as given; the parsed bounds are in minFieldId and maxFieldId.
	 */
	public String getFieldIdRange() {
		return fieldIdRange;
	}

	/**
	 * Always stores the raw text first and then re-derives the min and max ids from it. Assigning
	 * the field directly would leave the two ids out of step.
	 */
	public void setFieldIdRange(String fieldIdRange) 
	{
		this.fieldIdRange = fieldIdRange;
		setMinMaxIds();
	}

	// takes min and max field id from the last "min:max" entry of the ';' separated range list
	private void setMinMaxIds()
	{
		// Only the last entry counts. For example, "100:200;300:400" gives minFieldId 300 and
		// maxFieldId 400.
		String[] minMaxFieldId = null;
		if (this.fieldIdRange != null && !this.fieldIdRange.isEmpty()) 
		{
			// split drops trailing empty pieces, so "100:200;" still uses "100:200" as the last
			// range.
			String[] ranges = this.fieldIdRange.split(";");
			String lastRange = ranges[ranges.length-1];
			minMaxFieldId = lastRange.split(":");
			// An entry with no colon or an empty side, such as "300" or "300:", fails this check
			// and changes neither id.
			if (minMaxFieldId != null && minMaxFieldId.length > 1 && !minMaxFieldId[0].isEmpty() && !minMaxFieldId[1].isEmpty())
			{
				try
				{
					// min is assigned before max is parsed, so with "300:x" minFieldId becomes 300
					// while maxFieldId keeps its earlier value.
					this.minFieldId = Integer.parseInt(minMaxFieldId[0]);
					this.maxFieldId = Integer.parseInt(minMaxFieldId[1]);
				}
				catch (NumberFormatException e) {
					// ignored, the ids keep their previous values
				}
			}
		}
		else
		{
			// Null or empty range text resets both ids to the -1 sentinel.
			this.minFieldId = -1;
			this.maxFieldId = -1;
		}
	}

	/**
	 * Starts at the value parsed from the JettyPort key default.
	 */
	public int getJettyPort(){
		return jettyPort;
	}

  public boolean isHgEnableFallback() {
		return hgEnableFallback;
	}

	public void setHgEnableFallback(boolean hgEnableFallback) {
		this.hgEnableFallback = hgEnableFallback;
	}

	public String getRlsFieldOrderRlsSplit() {
		return rlsFieldOrderRlsSplit;
	}

	public void setRlsFieldOrderRlsSplit(String rlsFieldOrderRlsSplit) {
		this.rlsFieldOrderRlsSplit = rlsFieldOrderRlsSplit;
	}

	public String getRlsFieldOrderCombinedLikes() {
		return rlsFieldOrderCombinedLikes;
	}

	public void setRlsFieldOrderCombinedLikes(String rlsFieldOrderCombinedLikes) {
		this.rlsFieldOrderCombinedLikes = rlsFieldOrderCombinedLikes;
	}

	public int getHgChunkSize() {
		return hgChunkSize;
	}

	public void setHgChunkSize(int hgChunkSize) {
		this.hgChunkSize = hgChunkSize;
	}
	
	public int getOperatingMode() {
		return operatingMode;
	}

	public void setOperatingMode(int operatingMode) {
		this.operatingMode = operatingMode;
	}
	
	public String getOperatingModeBackup() {
		return operatingModeBackup;
	}

	public void setOperatingModeBackup(String operatingModeBackup) {
		this.operatingModeBackup = operatingModeBackup;
	}

	/**
	 * Uses a "do" prefix instead of "is"; its setter is
	 * setIgnoreFormPermissionsForNotificationData.
	 */
	public boolean doIgnoreFormPermissionsForNotificationData()
	{
		return ignoreFormPermissionsForNotificationData;
	}

	public void setIgnoreFormPermissionsForNotificationData(boolean ignoreFormPermissionsForNotificationData)
	{
		this.ignoreFormPermissionsForNotificationData = ignoreFormPermissionsForNotificationData;
	}

	/**
	 * Starts at the UpgradeStatus key default string.
	 */
	public String getUpgradeStatus() {
		return upgradeStatus;
	}

	public void setUpgradeStatus(String upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}
	
	/**
	 * Starts at the ZDTUpgradeMaxWaitHourForInactiveServer key default.
	 */
	public int getZdtUpgradeMaxWaitHour() {
		return zdtUpgradeMaxWaitHour;
	}

	public void setZdtUpgradeMaxWaitHour(int zdtUpgradeMaxWaitHour) {
		this.zdtUpgradeMaxWaitHour = zdtUpgradeMaxWaitHour;
	}

	public boolean isEnableIpRestriction() {
		return enableIpRestriction;
	}

	public void setEnableIpRestriction(boolean enableIpRestriction) {
		this.enableIpRestriction = enableIpRestriction;
	}

	public boolean isSendJMSForUserPropertyChange()
	{
		return sendJMSForUserPropertyChange;
	}

	public void setSendJMSForUserPropertyChange(boolean sendJMSForUserPropertyChange)
	{
		this.sendJMSForUserPropertyChange = sendJMSForUserPropertyChange;
	}
	
	public int getProcessHistoryLevel() {
		return processHistoryLevel;
	}

	public void setProcessHistoryLevel(int processHistoryLevel) {
		this.processHistoryLevel = processHistoryLevel;
	}

	public String getTrustedIframeSites() {
		return trustedIframeSites;
	}

	public void setTrustedIframeSites(String trustedIframeSites) {
		this.trustedIframeSites = trustedIframeSites;
	}

	public String getTrustedWebsites() {
		return trustedWebsites;
	}

	public void setTrustedWebsites(String trustedWebsites) {
		this.trustedWebsites = trustedWebsites;
	}

	public String getPermissionsPolicy() {
		return permissionsPolicy;
	}

	public void setPermissionsPolicy(String permissionsPolicy) {
		this.permissionsPolicy = permissionsPolicy;
	}
	
	public String getContentHandlerMetaData() {
		return contentHandlerMetaData;
	}

	public void setContentHandlerMetaData(String json) {
		this.contentHandlerMetaData = json;
	}

	public int getEmailMaxAttchmentSize() {
		return emailMaxAttchmentSize;
	}

	public void setEmailMaxAttchmentSize(int emailMaxAttchmentSize) {
		this.emailMaxAttchmentSize = emailMaxAttchmentSize;
	}

	public int getEmailMaxNumberOfAttchments() {
		return emailMaxNumberOfAttchments;
	}

	public void setEmailMaxNumberOfAttchments(int emailMaxNumberOfAttchments) {
		this.emailMaxNumberOfAttchments = emailMaxNumberOfAttchments;
	}
	
	public boolean isUpgradeMode() {
		return upgradeMode;
	}

	public void setUpgradeMode(boolean upgradeMode) {
		this.upgradeMode = upgradeMode;
	}
	
	public long getUpgradeDbBackupTime() {
		return upgradeDbBackupTime;
	}

	public void setUpgradeDbBackupTime(long upgradeDbBackupTime) {
		this.upgradeDbBackupTime = upgradeDbBackupTime;
	}

	/**
	 * Singular name over the plural field jmsMaxConnections; its setter is setJmsMaxConnection.
	 */
	public int getJmsMaxConnection() {
		return jmsMaxConnections;
	}

	public long getJmsQueueMemoryUsageLimit() {
		return jmsQueueMemoryUsageLimit;
	}

	public void setJmsQueueMemoryUsageLimit(long jmsQueueMemoryUsageLimit) {
		this.jmsQueueMemoryUsageLimit = jmsQueueMemoryUsageLimit;
	}

	public int getAsyncMessageThreadPoolSize() {
		return asyncMessageThreadPoolSize;
	}

	public void setAsyncMessageThreadPoolSize(int asyncMessageThreadPoolSize) {
		this.asyncMessageThreadPoolSize = asyncMessageThreadPoolSize;
	}

	public int getAsyncMessageQueueSize() {
		return asyncMessageQueueSize;
	}

	public void setAsyncMessageQueueSize(int asyncMessageQueueSize) {
		this.asyncMessageQueueSize = asyncMessageQueueSize;
	}

	public void setHttpClientMaxTotalConnections(int httpClientMaxTotalConnections) {
		this.httpClientMaxTotalConnections = httpClientMaxTotalConnections;
	}

	public int getHttpClientMaxTotalConnections() {
		return httpClientMaxTotalConnections;
	}

	public String getUpgradeNotificationText() {
		return upgradeNotificationText;
	}

	public void setUpgradeNotificationText(String upgradeNotificationText) {
		this.upgradeNotificationText = upgradeNotificationText;
	}

	public void setHttpClientMaxTotalConnectionsPerRoute(int httpClientMaxTotalConnectionsPerRoute) {
		this.httpClientMaxTotalConnectionsPerRoute = httpClientMaxTotalConnectionsPerRoute;
	}

	public int getHttpClientMaxTotalConnectionsPerRoute() {
		return httpClientMaxTotalConnectionsPerRoute;
	}

	/**
	 * 2 unless changed by its setter.
	 */
	public int getThrottleInterval() {
		return this.throttleInterval;
	}

	public void setThrottleInterval(int interval) {
		this.throttleInterval = interval;
	}

	public boolean isDisableUpgradeDBTransactionLock() {
		return disableUpgradeDBTransactionLock;
	}

	public void setDisableUpgradeDBTransactionLock(boolean disableUpgradeDBTransactionLock) {
		this.disableUpgradeDBTransactionLock = disableUpgradeDBTransactionLock;
	}

	/**
	 * Returns the map held by this configuration, or null until setDataLoadTenantsByServer is
	 * called.
	 */
	public Map<String, Set<String>> getDataLoadTenantsByServer() {
		return this.dataLoadTenantsByServer;
	}

	public void setDataLoadTenantsByServer(Map<String, Set<String>> loadTenantsByServer) {
		this.dataLoadTenantsByServer = loadTenantsByServer;
	}

	public boolean isEnableMessagePersistence() {
		return enableMessagePersistence;
	}

	public void setEnableMessagePersistence(boolean enableMessagePersistence) {
		this.enableMessagePersistence = enableMessagePersistence;
	}

	public int getPersistenceMessageRetryInterval() {
		return persistenceMessageRetryInterval;
	}

	public void setPersistenceMessageRetryInterval(int persistedMessageRetryInterval) {
		this.persistenceMessageRetryInterval = persistedMessageRetryInterval;
	}

	public int getPersistenceMessagePendingThresholdMinutes() {
		return persistenceMessagePendingThresholdMinutes;
	}

	public void setPersistenceMessagePendingThresholdMinutes(int persistedMessagePendingThresholdMinutes) {
		this.persistenceMessagePendingThresholdMinutes = persistedMessagePendingThresholdMinutes;
	}

	public boolean isImportAppVersionInPlace() {
		return importAppVersionInPlace;
	}

	public void setImportAppVersionInPlace(boolean importAppVersionInPlace) {
		this.importAppVersionInPlace = importAppVersionInPlace;
	}

	public boolean isCompareDefinitionOnImport() {
		return compareDefinitionOnImport;
	}

	public void setCompareDefinitionOnImport(boolean compareDefinitionOnImport) {
		this.compareDefinitionOnImport = compareDefinitionOnImport;
	}

	public String getNpsSurveyBaseURL() {
		return npsSurveyBaseURL;
	}

	public void setNpsSurveyBaseURL(String npsSurveyBaseURL) {
		this.npsSurveyBaseURL = npsSurveyBaseURL;
	}

	public String getPreferredUserLocale() {
		return preferredUserLocale;
	}

	public void setPreferredUserLocale(String preferredUserLocale) {
		this.preferredUserLocale = preferredUserLocale;
	}

	public void setErrorReportingDR(String errorReportingDR) {
		this.errorReportingDR = errorReportingDR;
	}

	public String getErrorReportingDR() {
		return errorReportingDR;
	}

	public void setErrorReportingLP(String errorReportingLP) {
		this.errorReportingLP = errorReportingLP;
	}

	public String getErrorReportingLP() {
		return errorReportingLP;
	}
  
	/**
	 * Read name differs from its setter, setTrustInsecureConnection; false by default.
	 */
	public boolean isInsecureConnectionTrusted() {
		return trustInsecureConnection;
	}

	public void setTrustInsecureConnection(boolean trustInsecureConnection) {
		this.trustInsecureConnection = trustInsecureConnection;
	}

	/**
	 * 90 unless changed by its setter.
	 */
	public int getProcessDataArchivalInterval() {
		return processDataArchivalInterval;
	}

	public void setProcessDataArchivalInterval(int processDataArchivalInterval) {
		this.processDataArchivalInterval = processDataArchivalInterval;
	}

	/**
	 * 1 unless changed by its setter.
	 */
	public int getRlsImplementation() {
		return rlsImplementation;
	}

	public void setRlsImplementation(int rlsImplementation) {
		this.rlsImplementation = rlsImplementation;
	}

	public boolean isRlsMigrationSuccessful() {
		return rlsMigrationSuccessful;
	}

	public void setRlsMigrationSuccessful(boolean rlsMigrationSuccessful) {
		this.rlsMigrationSuccessful = rlsMigrationSuccessful;
	}

	public int getMaxFileSizetoPushToChatClient() {
		return maxFileSizetoPushToChatClient;
	}

	public void setMaxFileSizetoPushToChatClient(int maxFileSizetoPushToChatClient) {
		this.maxFileSizetoPushToChatClient = maxFileSizetoPushToChatClient;
	}

	public void setJmsMaxConnection(int jmsMaxConnection) {
		this.jmsMaxConnections = jmsMaxConnection;
	}

	public int getJmsMaxActiveSessionsPerConnection() {
		return jmsMaxActiveSessionsPerConnection;
	}

	public void setJmsMaxActiveSessionsPerConnection(int jmsMaxActiveSessionsPerConnection) {
		this.jmsMaxActiveSessionsPerConnection = jmsMaxActiveSessionsPerConnection;
	}

	public String getCognitiveServiceUserName() {
		return cognitiveServiceUserName;
	}

	public void setCognitiveServiceUserName(String cognitiveServiceUserName) {
		this.cognitiveServiceUserName = cognitiveServiceUserName;
	}

	/**
	 * The plain and encrypted password fields are independent, so setting one leaves the other
	 * unchanged.
	 */
	public String getCognitiveServiceUserPassword() {
		return cognitiveServiceUserPassword;
	}

	public void setCognitiveServiceUserPassword(String cognitiveServiceUserPassword) {
		this.cognitiveServiceUserPassword = cognitiveServiceUserPassword;
	}

	public String getCognitiveServiceUrl() {
		return cognitiveServiceUrl;
	}

	public void setCognitiveServiceUrl(String cognitiveServiceUrl) {
		this.cognitiveServiceUrl = cognitiveServiceUrl;
	}

	/**
	 * Null until setEncryptedCognitiveServiceUserPassword is called; the constructor sets no
	 * default for it.
	 */
	public String getEncryptedCognitiveServiceUserPassword() {
		return encryptedCognitiveServiceUserPassword;
	}

	public void setEncryptedCognitiveServiceUserPassword(String encryptedCognitiveServiceUserPassword) {
		this.encryptedCognitiveServiceUserPassword = encryptedCognitiveServiceUserPassword;
	}

	public int getCognitiveServiceTrainingDataGeneratorThreads() {
		return cognitiveServiceTrainingDataGeneratorThreads;
	}

	public void setCognitiveServiceTrainingDataGeneratorThreads(int cognitiveServiceTrainingDataGeneratorThreads) {
		this.cognitiveServiceTrainingDataGeneratorThreads = cognitiveServiceTrainingDataGeneratorThreads;
	}

	public boolean isCognitiveServiceEnabled() {
		return cognitiveServiceEnabled;
	}

	public void setCognitiveServiceEnabled(boolean cognitiveServiceEnabled) {
		this.cognitiveServiceEnabled = cognitiveServiceEnabled;
	}

	/**
	 * 0.0 until set; the constructor does not assign it.
	 */
	public double getConfidenceThreshold() {
		return confidenceThreshold;
	}

	public void setConfidenceThreshold(double confidenceThreshold) {
		this.confidenceThreshold = confidenceThreshold;
	}

	/**
	 * Null unless setProviderId has stored a value.
	 */
	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getDisableManageProcessOperation() {
		return disableManageProcessOperation;
	}

	public void setDisableManageProcessOperation(String disableManageProcessOperation) {
		this.disableManageProcessOperation = disableManageProcessOperation;
	}

	public String getDisableViewLog() {
		return disableViewLog;
	}

	public void setDisableViewLog(String disableViewLog) {
		this.disableViewLog = disableViewLog;
	}

	public long getMaxGetLogFileSize() {
		return maxGetLogFileSize;
	}

	public void setMaxGetLogFileSize(long maxGetLogFileSize) {
		this.maxGetLogFileSize = maxGetLogFileSize;
	}

	public int getNumArchiveThreads() {
		return numArchiveThreads;
	}

	public void setNumArchiveThreads(int numArchiveThreads) {
		this.numArchiveThreads = numArchiveThreads;
	}

	/**
	 * 48 unless changed by its setter.
	 */
	public int getRollbackTimeoutInterval() {
		return rollbackTimeoutInterval;
	}

	public void setRollbackTimeoutInterval(int rollbackTimeoutInterval) {
		this.rollbackTimeoutInterval = rollbackTimeoutInterval;
	}

	public Map<String, Integer> getFormActionRestriction() {
		return formActionRestriction;
	}

	public void setFormActionRestriction(Map<String, Integer> formActionRestriction) {
		this.formActionRestriction = formActionRestriction;
	}

	public boolean isJmxUseSSL() {
		return jmxUseSSL;
	}

	public void setJmxUseSSL(boolean jmxUseSSL) {
		this.jmxUseSSL = jmxUseSSL;
	}

	public boolean isCustomDbFunctionValidation() {
		return customDbFunctionValidation;
	}

	public void setCustomDbFunctionValidation(boolean customDbFunctionValidation) {
		this.customDbFunctionValidation = customDbFunctionValidation;
	}

	public String getSSLKeystorePath() {
		return SSLKeystorePath;
	}

	/**
	 * The parameter starts with lowercase 's', so the unqualified assignment targets the field
	 * whose name starts with uppercase 'S'.
	 */
	public void setSSLKeystorePath(String sSLKeystorePath) {
		SSLKeystorePath = sSLKeystorePath;
	}

	public String getSSLKeystorePassword() {
		return SSLKeystorePassword;
	}

	public void setSSLKeystorePassword(String sSLKeystorePassword) {
		SSLKeystorePassword = sSLKeystorePassword;
	}

	public String getSSLTruststorePath() {
		return SSLTruststorePath;
	}

	public void setSSLTruststorePath(String sSLTruststorePath) {
		SSLTruststorePath = sSLTruststorePath;
	}

	public String getSSLTruststorePassword() {
		return SSLTruststorePassword;
	}

	public void setSSLTruststorePassword(String sSLTruststorePassword) {
		SSLTruststorePassword = sSLTruststorePassword;
	}

	public String getCorsAccessControlAllowOrigin() {
		return corsAccessControlAllowOrigin;
	}

	public boolean isCorsAccessControlAllowCredentials() {
		return corsAccessControlAllowCredentials;
	}

	public String getCorsAccessControlAllowMethods() {
		return corsAccessControlAllowMethods;
	}

	public String getCorsAccessControlAllowHeaders() {
		return corsAccessControlAllowHeaders;
	}

	public String getCorsAccessControlExposeHeaders() {
		return corsAccessControlExposeHeaders;
	}

	public void setCorsAccessControlAllowOrigin(String corsAccessControlAllowOrigin) {
		this.corsAccessControlAllowOrigin = corsAccessControlAllowOrigin;
	}

	public void setCorsAccessControlAllowCredentials(boolean corsAccessControlAllowCredentials) {
		this.corsAccessControlAllowCredentials = corsAccessControlAllowCredentials;
	}

	public void setCorsAccessControlAllowMethods(String corsAccessControlAllowMethods) {
		this.corsAccessControlAllowMethods = corsAccessControlAllowMethods;
	}

	public void setCorsAccessControlAllowHeaders(String corsAccessControlAllowHeaders) {
		this.corsAccessControlAllowHeaders = corsAccessControlAllowHeaders;
	}

	public void setCorsAccessControlExposeHeaders(String corsAccessControlExposeHeaders) {
		this.corsAccessControlExposeHeaders = corsAccessControlExposeHeaders;
	}

	public boolean isUseEnumFieldRecompute() {
			return useEnumFieldRecompute;
	}

	public void setUseEnumFieldRecompute(boolean useEnumFieldRecompute) {
			this.useEnumFieldRecompute = useEnumFieldRecompute;
	}

	public String getArJdbcScriptExecutionStatus() {
			return arJdbcScriptExecutionStatus;
	}

	public void setArJdbcScriptExecutionStatus(String arJdbcScriptExecutionStatus) {
			this.arJdbcScriptExecutionStatus = arJdbcScriptExecutionStatus;
	}

	public boolean isCalculateObjectCacheStats() {
		return calculateObjectCacheStats;
	}

	public void setCalculateObjectCacheStats(boolean calculateObjectCacheStats) {
		this.calculateObjectCacheStats = calculateObjectCacheStats;
	}

	/**
	 * -1 unless changed by its setter.
	 */
	public int getPreLoadFormsCountFromStats() {
		return preLoadFormsCountFromStats;
	}

	public void setPreLoadFormsCountFromStats(int preLoadFormsCountFromStats) {
		this.preLoadFormsCountFromStats = preLoadFormsCountFromStats;
	}

	public boolean isEscalationPushActionCreateTimePerEntry() {
		return escalationPushActionCreateTimePerEntry;
	}

	public void setEscalationPushActionCreateTimePerEntry(boolean escalationPushActionCreateTimePerEntry) {
		this.escalationPushActionCreateTimePerEntry = escalationPushActionCreateTimePerEntry;
	}

	public boolean isEnforceAppsZDTUpgrade() {
		return enforceAppsZDTUpgrade;
	}

	public void setEnforceAppsZDTUpgrade(boolean enforceAppsZDTUpgrade) {
		this.enforceAppsZDTUpgrade = enforceAppsZDTUpgrade;
	}

	/**
	 * DONE unless changed by its setter.
	 */
	public ZDTAppsUpgradeStatus getAppsUpgradeStatus() {
		return appsUpgradeStatus;
	}

	public void setAppsUpgradeStatus(ZDTAppsUpgradeStatus appsUpgradeStatus) {
		this.appsUpgradeStatus = appsUpgradeStatus;
	}

	/**
	 * 60 unless changed by its setter.
	 */
	public int getAppsZDTMaxServerRestartWaitInterval() {
		return appsZDTMaxServerRestartWaitInterval;
	}

	public void setAppsZDTMaxServerRestartWaitInterval(int appsZDTMaxServerRestartWaitInterval) {
		this.appsZDTMaxServerRestartWaitInterval = appsZDTMaxServerRestartWaitInterval;
	}

	public int getWebhookCallbackMaxRetries() {
		return webhookCallbackMaxRetries;
	}

	public void setWebhookCallbackMaxRetries(int webhookCallbackMaxRetries) {
		this.webhookCallbackMaxRetries = webhookCallbackMaxRetries;
	}

	public int getWebhookCallbackRetryInterval() {
		return webhookCallbackRetryInterval;
	}

	public void setWebhookCallbackRetryInterval(int webhookCallbackRetryInterval) {
		this.webhookCallbackRetryInterval = webhookCallbackRetryInterval;
	}

	public int getWebhookPendingPollingInterval() {
		return webhookPendingPollingInterval;
	}

	public void setWebhookPendingPollingInterval(int webhookPendingPollingInterval) {
		this.webhookPendingPollingInterval = webhookPendingPollingInterval;
	}

	public int getWebhookWorkerThreadCount() {
		return webhookWorkerThreadCount;
	}

	public void setWebhookWorkerThreadCount(int webhookWorkerThreadCount) {
		this.webhookWorkerThreadCount = webhookWorkerThreadCount;
	}

	public int getOutboundHttpClientReadTimeout() {
		return outboundHttpClientReadTimeout;
	}

	public void setOutboundHttpClientReadTimeout(int outboundHttpClientReadTimeout) {
		this.outboundHttpClientReadTimeout = outboundHttpClientReadTimeout;
	}

	public boolean isEnableMaintenanceWindow() {
		return enableMaintenanceWindow;
	}

	public void setEnableMaintenanceWindow(boolean enableMaintenanceWindow) {
		this.enableMaintenanceWindow = enableMaintenanceWindow;
	}

	/**
	 * Returns the map held by this configuration, or null until setNumEscalationThreads is called.
	 */
	public Map<Integer, Integer> getNumEscalationThreads() {
		return numEscalationThreads;
	}

	public boolean isEnableProgressiveViews() {
		return enableProgressiveViews;
	}

	public void setEnableProgressiveViews(boolean enableProgressiveViews) {
		this.enableProgressiveViews = enableProgressiveViews;
	}

	public void setNumEscalationThreads(Map<Integer, Integer> numEscalationThreads) {
		this.numEscalationThreads = numEscalationThreads;
	}

	public String getCorsAllowAndExposeHeaderValidationRegex() {
		return corsAllowAndExposeHeaderValidationRegex;
	}

	public String getCorsAllowOriginValidationRegex() {
		return corsAllowOriginValidationRegex;
	}

	public void setCorsAllowAndExposeHeaderValidationRegex(String corsAllowAndExposeHeaderValidationRegex) {
		this.corsAllowAndExposeHeaderValidationRegex = corsAllowAndExposeHeaderValidationRegex;
	}

	public void setCorsAllowOriginValidationRegex(String corsAllowOriginValidationRegex) {
		this.corsAllowOriginValidationRegex = corsAllowOriginValidationRegex;
	}

	public boolean isAllowSemiColonInLoginName() {
		return allowSemiColonInLoginName;
	}

	public void setAllowSemiColonInLoginName(boolean allowSemiColonInLoginName) {
		this.allowSemiColonInLoginName = allowSemiColonInLoginName;
	}

	public boolean isUseOldParsingMechanism() {
		return useOldParsingMechanism;
	}

	public void setUseOldParsingMechanism(boolean useOldParsingMechanism) {
		this.useOldParsingMechanism = useOldParsingMechanism;
	}

	public int getRlsAutoDiscoveryThreshold() {
		return rlsAutoDiscoveryThreshold;
	}

	/**
	 * The parameter name mentions a timeout interval, but the value is stored as
	 * rlsAutoDiscoveryThreshold.
	 */
	public void setRlsAutoDiscoveryThreshold(int rlsAutoDiscoveryTimeoutInterval) { this.rlsAutoDiscoveryThreshold = rlsAutoDiscoveryTimeoutInterval; }

	/**
	 * False by default; the constructor sets it explicitly.
	 */
	public boolean isFilterSetValidatesLimits() {
		return filterSetValidatesLimits;
	}

	public void setFilterSetValidatesLimits(boolean filterSetValidatesLimits) {
		this.filterSetValidatesLimits = filterSetValidatesLimits;
	}

	public boolean isUseOldServiceEntry(){
		return useOldServiceEntry;
	}

	public void setUseOldServiceEntry(boolean useOldServiceEntry) {
		this.useOldServiceEntry = useOldServiceEntry;
	}

	public boolean isExternalCommandReplaceNewFlow() {
		return externalCommandReplaceNewFlow;
	}

	public void setExternalCommandReplaceNewFlow(boolean externalCommandReplaceNewFlow) {
		this.externalCommandReplaceNewFlow = externalCommandReplaceNewFlow;
	}

	/**
	 * True unless changed, from the field initializer.
	 */
	public boolean isColopsOnAllRows() {
		return colopsOnAllRows;
	}

	public void setColopsOnAllRows(boolean colopsOnAllRows) {
		this.colopsOnAllRows = colopsOnAllRows;
	}

	public String getProcessDataCleanupFrom() {
		return processDataCleanupFrom;
	}

	public void setProcessDataCleanupFrom(String processDataCleanupFrom) {
		this.processDataCleanupFrom = processDataCleanupFrom;
	}

	public int getProcessDataCleanupChunkSize() {
		return processDataCleanupChunkSize;
	}

	public void setProcessDataCleanupChunkSize(int processDataCleanupChunkSize) {
		this.processDataCleanupChunkSize = processDataCleanupChunkSize;
	}

	public String getBundleDeployControlMap() {
		return bundleDeployControlMap;
	}

	public void setBundleDeployControlMap(String bundleDeployControlMap) {
		this.bundleDeployControlMap = bundleDeployControlMap;
	}

	public String getMigrationMode() {
		return migrationMode;
	}

	public void setMigrationMode(String migrationMode) {
		this.migrationMode = migrationMode;
	}

	public int getRxTransactionTimeout() {
		return rxTransactionTimeout;
	}

	public void setRxTransactionTimeout(int rxTransactionTimeout) {
		this.rxTransactionTimeout = rxTransactionTimeout;
	}

	public String getRetrialDurationTimeoutMap() {
		return retrialDurationTimeoutMap;
	}

	public void setRetrialDurationTimeoutMap(String retrialDurationTimeoutMap) {
		this.retrialDurationTimeoutMap = retrialDurationTimeoutMap;
	}

	public boolean isExecuteWindowCloseUndisplayActivelinks() {
		return executeWindowCloseUndisplayActivelinks;
	}

	public void setExecuteWindowCloseUndisplayActivelinks(boolean executeActivelinkOnWindowCloseUndisplay) {
		this.executeWindowCloseUndisplayActivelinks = executeActivelinkOnWindowCloseUndisplay;
	}

	public int getUserMessageRetentionDuration() {
		return userMessageRetentionDuration;
	}

	public void setUserMessageRetentionDuration(int userMessageRetentionDuration) {
		this.userMessageRetentionDuration = userMessageRetentionDuration;
	}

	public int getUserMessageCleanupFrequency() {
		return userMessageCleanupFrequency;
	}

	public void setUserMessageCleanupFrequency(int userMessageCleanupFrequency) {
		this.userMessageCleanupFrequency = userMessageCleanupFrequency;
	}

	public boolean isEnableRegexUserSearch() {
		return enableRegexUserSearch;
	}

	public void setEnableRegexUserSearch(boolean enableRegexUserSearch) {
		this.enableRegexUserSearch = enableRegexUserSearch;
	}

	public void setIgnoreDSTHandling(boolean ignoreDSTHandling){
		this.ignoreDSTHandling = ignoreDSTHandling;
	}

	public boolean isIgnoreDSTHandling(){
		return ignoreDSTHandling;
	}

	/**
	 * Returns the set held by this configuration, the same one setRuleExceptionListString clears
	 * and refills.
	 */
	public Set<String> getRuleExceptionList() {
		return ruleExceptionList;
	}

	/**
	 * Replaces the contents with the ';'-separated form names. For example, "A;B;A" leaves {A, B},
	 * because duplicates collapse in the HashSet. Empty tokens are skipped, and an empty string
	 * leaves the set empty.
	 */
	public void setRuleExceptionListString(String ruleExceptionList) {
		StringTokenizer stringTokenizer = new StringTokenizer(ruleExceptionList, ";");
		this.ruleExceptionList.clear();
		while (stringTokenizer.hasMoreTokens()) {
			String formName = stringTokenizer.nextToken();
			this.ruleExceptionList.add(formName);
		}
	}

	public String getRuleExceptionListString() {
		// Joins with ';' and no trailing separator, in HashSet iteration order, which need not
		// match the input order. An empty set gives "".
		return ruleExceptionList.stream().collect(Collectors.joining(";"));
	}

	public boolean isUseOldGetListGroup() {
		return useOldGetListGroup;
	}

	public void setUseOldGetListGroup(boolean useOldGetListGroup) {
		this.useOldGetListGroup = useOldGetListGroup;
	}

	public String getServerWebPath() {
		return serverWebPath;
	}

	public void setServerWebPath(String serverWebPath) {
		this.serverWebPath = serverWebPath;
	}

	/**
	 * Null until setSmartAppUpgradeIdentifier is called.
	 */
	public String getSmartAppUpgradeIdentifier() {
		return smartAppUpgradeIdentifier;
	}

	public void setSmartAppUpgradeIdentifier(String smartAppUpgradeIdentifier) {
		this.smartAppUpgradeIdentifier = smartAppUpgradeIdentifier;
	}
}
