package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.rpc.RpcQueueByClientType;
import com.zaldetra.arsys.domain.rpc.impl.RPCQueueInfoImpl;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.dataload.impl.DataLoadTenantsByServerType;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.util.ConfigurationUtil;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.validator.routines.UrlValidator;

/**
 * Reads the common server settings one key at a time and copies each onto a CommonConfiguration.
 * Most keys are also mirrored into the helper's configuration map through
 * updateConfigurationMapItem and into the ServerInfoMap returned to the caller.
 */
public class CommonConfigurationHelper extends ConfigurationHelper {

    private static ARErrorLogger logger = new ARErrorLogger(CommonConfigurationHelper.class);
    private final ConfigurationRepository configRepository;
    private final ControlDAO controlDAO;
    private UrlValidator urlValidator;
    private static final String WILDCARD_STAR = "*";
    private static final String ALLOWLIST_SELF = "self";
    private static final String ALLOWLIST_NONE = "none";
    private static final char LEFT_ROUND_BRACKET = '(';
    private static final char RIGHT_ROUND_BRACKET = ')';
    private static final char DOUBLE_QUOTE = '"';

    /**
     * Besides the collaborators passed up to the superclass, this keeps controlDAO, which
     * initConfiguration uses to read the upgrade status and the apps upgrade status.
     */
    public CommonConfigurationHelper(final ConfigurationRepository configRepository,
                                     final Configuration configBundleService,
                                     final ARConfigDelegator configDelegator, final ControlDAO controlDAO) {
        super(configRepository, configBundleService, configDelegator);
        this.configRepository = configRepository;
        this.controlDAO = controlDAO;
        String[] schemes = new String[] { "http", "https" };
        // UrlValidator is built to accept only URLs with the http or https scheme.
        urlValidator = new UrlValidator(schemes);
    }


    /**
     * Loads every common setting in a fixed order. Each block assigns serverInfo before reading
     * its key, so a block added without reassigning serverInfo would write its value under the
     * previous key. The returned map holds only the keys that a block explicitly puts into
     * serverInfoList.
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        // The caller must pass a CommonConfiguration. Any other ARConfiguration fails this cast
        // with ClassCastException before any setting is read.
        CommonConfiguration commonConfig = (CommonConfiguration) configuration;
        // Collects the published value of each key. It is built fresh on every call and returned
        // at the end, separately from the map updated through updateConfigurationMapItem.
        ServerInfoMap serverInfoList = new ServerInfoMap();

        // Backing up changes to the config file is always on
        ConfigKeyWithDefaults configKey =
                ServerConfigKey.BackupChangesToConfigFile;
        // Backup of configuration changes is forced on. The BackupChangesToConfigFile key is
        // assigned but not read, so no configured value can turn it off.
        boolean booleanValue = true;
        commonConfig.setBackupChangesToFile(booleanValue);

        // Plain ServerConfigKey settings such as this one only set commonConfig and are published
        // to neither map.
        configKey = ServerConfigKey.DisablePatternMatching;
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setDisablePatternMatching(booleanValue);

        configKey =
                ServerConfigKey.LocaleList;
        String stringValue = getConfigurationStringValue(configKey);
        commonConfig.setLocaleList(stringValue);

        configKey =
                ServerConfigKey.MaxEntriesPerSearchMenu;
        int intValue = getConfigurationIntValue(configKey);
        commonConfig.setMaxEntriesPerSearchMenu(intValue);

        configKey =
                ServerConfigKey.ShutdownPort;
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setShutdownPort(intValue);

        configKey =
                ServerConfigKey.ShutdownMessage;
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setShutdownMessage(stringValue);

        //---------------------------------------------------------------------
        ServerInfo serverInfo = ServerInfo.UNQUAL_QUERIES;

		/*
         * Allow unqualified queries, 0=Disabled (not allowed), 1=Enabled
		 * (allowed)
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setUnqualifiedQueries(booleanValue);

        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.ALLOW_BACKQUOTE_IN_PROCESS;
        /*
         * Allow backquotes in process strings.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setAllowBackquoteInProcessString(booleanValue);
        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.ERROR_EXCEPTION_LIST;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setErrorListFromString(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.JAVA_VM_OPTIONS;
		/*
         * Options for the Java VM.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setJavaVMOptions(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //---------------------------------------------------------------------
        configKey =
                ServerConfigKey.CheckChangedByAnother;
        // This flag is only set on commonConfig and is not published to either map.
        boolean isCheckChangeByAnother = getConfigurationBooleanValue(configKey);
        commonConfig.setCheckChangeByAnother(isCheckChangeByAnother);

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DEFAULT_ORDER_BY;
		/*
         * Default sort order for queries
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setDefaultSortByEntryID(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DEFAULT_OVERLAY_MODE;
		/*
         * An integer that specifies the default overlay behavior on the server.
		 * 0 is for base mode, 1 is for overlay mode, and 2 is for custom mode.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setOverlayMode(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DEFAULT_WEB_PATH;
		/*
         * A string that specifies the URL of the web server where the BMC
		 * Remedy Mid Tier resides.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setDefaultWebPath(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DISABLE_ARCHIVE;
		/*
         * Disables archive definitions. 0 = Enabled, 1 = Disabled
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setDisableArchive(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DISABLED_CLIENT;

        configKey = serverInfo.getConfigKeyWithDefaults();
        List<String> stringList = getConfigurationListValue(configKey);
        commonConfig.setDisabledClientListFromStringList(stringList);
        // The configuration map and the returned map get the list as serialized back by
        // commonConfig after parsing. They do not get the raw configured strings, so both hold the
        // form the setter kept.
        String serializedListStr = commonConfig.getDisabledClientListAsString();

        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(serializedListStr));
        serverInfoList.put(serverInfo, new ValueImpl(serializedListStr));

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DISABLE_NON_UNICODE_CLIENTS;

        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setDisableNonUnicodeClients(booleanValue);

        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        //---------------------------------------------------------------------

        serverInfo = ServerInfo.EXCEPTION_OPTION;
		/*
         * An integer option setting for the AR System exception options.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setExceptionOption(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.GUID_PREFIX;

        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        // The GUID prefix keeps at most its first two characters. For example, "ABCD" becomes
        // "AB". A null value, or one of length 0, 1 or 2, passes through untouched, so the setter
        // and both maps can still receive null or a one-character prefix.
        if (stringValue != null && stringValue.length() > 2) {
            stringValue = stringValue.substring(0, 2);
        }
        commonConfig.setGuidPrefix(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.HOMEPAGE_FORM;
		/*
         * A string that specifies the Home page form.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setHomepageForm(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.INIT_FORM;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setInitForm(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.IP_NAMES;
		/*
         * An optional comma-delimited list that tells the call that the IP addresses
		 * are associated with the IP names when a server connection is made.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringList = getConfigurationListValue(configKey);
        commonConfig.setIpNameList(stringList);
        // As with the disabled client list, the published value is the IP name list serialized
        // back from commonConfig after setIpNameList, not the configured strings.
        stringValue = commonConfig.getIpNameListAsString();
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //-----------------------------------------------------------------------
        // only positive values below Integer.MAX_VALUE are applied
        configKey =
                ServerConfigKey.LargeResultBufferSizeLimit;
        long longValue = getConfigurationLongValue(configKey);
        // The setter runs only for values from 1 to Integer.MAX_VALUE - 1. For 0, any negative
        // value or 2147483647 it is skipped, so commonConfig keeps whatever limit it already held.
        // For example, 0 leaves the old limit and 1048576 replaces it. This key goes into neither
        // map.
        if (longValue > 0 && longValue < Integer.MAX_VALUE) {
            commonConfig.setLargeResultBufferSizeLimit(longValue);
        }
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.MAX_ENTRIES;
		/*
         * The default maximum number of entries returned from a query
		 * operation.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setServerMaxEntries(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.CONNECTOR_QUERY_PAGE_SIZE;

        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setConnectorQueryPageSize(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intValue)));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.ENTRIES_CHUNK_THRESHOLD;
		/*
         * Controls at what number of returned entries it will swap from an
		 * 'interactive model' to a 'chunking model' for returning entries.
		 */
        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setEntriesChunkThreshold(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.ENTRIES_CHUNK_SIZE;
		/*
         * Number of entries returned in each chunk.
		 */
        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setEntriesChunkSize(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.RX_TRANSACTION_TIMEOUT;
        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setRxTransactionTimeout(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));

        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.LOCALIZED_SERVER;

		/*
         * Determines whether the server is localized. When set to 1, the server
		 * is localized; when set to 0, the server is not localized.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setLocalized(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.MINIMUM_API_VER;
		/*
         * The minimum AR Server API version that is supported. By specifying
		 * the minimum API version, you are allowing older clients.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setMinAPIVersion(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.MINIMUM_CMDB_API_VER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setMinCMDBAPIVersion(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.MULTIPLE_ARSYSTEM_SERVERS;
		/*
         * Indicates the server is using multiple AR System servers.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setMultipleServers(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.NOTIFY_WEB_PATH;
		/*
         * A string that specifies the URL of the web server for notifications
		 * sent in URL format.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setNotifyWebPath(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.BUNDLE_DEPLOY_CONTROL_MAP;
		/*
         * The servers on which the bundles are to be deployed
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setBundleDeployControlMap(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.MIGRATION_MODE;

        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setMigrationMode(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.RETRIAL_DURATION_TIMEOUT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setRetrialDurationTimeoutMap(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.PREF_SERVER_OPTION;
		/*
         * An integer that represents the Preferred Server option.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setPreferenceServerOption(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.SERVER_TCP_PORT;
		/*
         * An integer that specifies the TCP port number of the primary AR System
		 * server.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);

        // validate tcpPort
        intValue = validatePort(intValue);

        commonConfig.setTcpPort(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.REGISTER_PORTMAPPER;
		/*
         * Whether the server registers with the port mapper.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);

        // validate isRegPortMapper against the tcp port read above
        booleanValue = validateRegPortMapper(intValue, booleanValue);

        commonConfig.setRegPortMapper(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));
        //---------------------------------------------------------------------

        serverInfo = ServerInfo.REQ_FIELD_IDENTIFIER;

        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setReqFieldIdentifier(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //---------------------------------------------------------------------

        serverInfo = ServerInfo.REQ_FIELD_IDENTIFIER_LOCATION;
		/*
         * Controls whether the identifier (if used) is a field name prefix or
		 * suffix indicator (0 for prefix, 1 for suffix).
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setReqFieldIdentifierLocation(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //---------------------------------------------------------------------

        serverInfo = ServerInfo.SVR_EVENT_LIST;

        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        // Server events are parsed into a set for commonConfig, but both maps store the original
        // string. The published value therefore keeps the configured spelling and order, whatever
        // the parser accepts.
        Set<ServerEventType> serverEvents =
                ConfigurationUtil.parseServerInfoValueOfRecordServerEvent(stringValue);
        commonConfig.setServerEventsConfig(serverEvents);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //-----------------------------------------------------------------------
		/* RPC: NIO updates */
        serverInfo = ServerInfo.RPC_NON_BLOCKING_IO;

		/*
         * Use non blocking IO for rpc connections.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setRpcNonBlockingIO(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.SAVE_LOGIN;

        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setSaveLogin(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.SSTABLE_CHUNK_SIZE;

		/*
         * DB2 cursor read ahead chunk size for read-only cursor
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setSstableChunkSize(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.SUPPRESS_WARN;

        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setSuppressWarningListFromString(stringValue);
        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.SYS_LOGGING_OPTIONS;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setSystemLoggingOptionsMask(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.TWO_DIGIT_YEAR_CUTOFF;
		/*
         * A integer that specifies the two-digit year cutoff in Short Text
		 * dates.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setTwoDigitYearCutoff(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.USE_CON_NAME_IN_STATS;
		/*
         * Setting this to yes the transaction stats log file includes the user's
		 * Client Name when this information is available.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setUseServerConnectNameInStats(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.RPC_CLIENT_XDR_LIMIT;
		/*
         * The maximum size of an RPC XDR packet that the server will allow on
		 * each request.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setClientXdrSizeLimit(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.PREFERENCE_PRIORITY;

        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setPreferencePriority(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.SUPPRESS_DOMAIN_IN_URL;
		/*
         * Controls whether the AR System server's full domain name is sent in
		 * a URL when a notification is rerouted to a Mid Tier.
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setSuppressDomainInUrl(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));
        //-----------------------------------------------------------------------
        //FEATURE: disable system messages

        serverInfo = ServerInfo.USE_PROMPT_BAR_FOR;

        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setSystemMessagesDisplayed(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------
        //FEATURE: disable internal utility (ARSignals) usage
        serverInfo = ServerInfo.DISABLE_ARSIGNALS;

        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setDisableARSignals(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));

        //------------------------------------------------------------------------
        //FEATURE: transactions commit on persist enabled.
        configKey =
                ServerConfigKey.NativeStyleTransactions;
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setTrasactionCommitOnPersistEnabled(booleanValue);

        //------------------------------------------------------------------------
        //FEATURE: rpc queues
        serverInfo = ServerInfo.PS_RPC_SOCKET;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringList = getConfigurationListValue(configKey);
        // RPC queues are deserialized from the configured list, stored as a set, and then
        // serialized again on the next line. The maps therefore hold the round-tripped text rather
        // than the configured strings.
        Set<RPCQueueInfo> queueList = RPCQueueInfoImpl.deserializeRpcQueues(stringList);
        commonConfig.setRpcQueues(queueList);
        String serializedRpcQueues = RPCQueueInfoImpl.serializeRpcQueues(queueList);

        updateConfigurationMapItem(serverInfo, new ValueImpl(serializedRpcQueues));
        serverInfoList.put(serverInfo, new ValueImpl(serializedRpcQueues));

        //------------------------------------------------------------------------
        //FEATURE: Number of selector threads
        serverInfo = ServerInfo.NUMBER_OF_SELECTOR_THREADS;

        // The selector thread count and the broker and JMS settings below it are only set on
        // commonConfig. Neither map gets them, even though serverInfo is reassigned for each one.
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setNumSelectorThreads(intValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Port Number
        serverInfo = ServerInfo.MESSAGE_BROKER_PORT;

        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setMessageBrokerPort(intValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Max InActivity Duration Initial Delay
        serverInfo = ServerInfo.JMS_MAX_INACTIVITY_DURATION_INITAL_DELAY;

        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setBrokerMaxInactivityDurationIniDelay(intValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Max Inactivity Duration
        serverInfo = ServerInfo.JMS_MAX_INACTIVITY_DURATION;

        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setBrokerMaxInactivityDuration(intValue);
        //------------------------------------------------------------------------
        //FEATURE: JMS Queue Memory Limit
        serverInfo = ServerInfo.JMS_QUEUE_MEMORY_USAGE_LIMIT;

        configKey = serverInfo.getKey();
        // The JMS queue memory limit is read as a long, unlike the other broker sizes nearby,
        // which are read as int.
        longValue = getConfigurationLongValue(configKey);
        commonConfig.setJmsQueueMemoryUsageLimit(longValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Max Memory Usage
        serverInfo = ServerInfo.JMS_BROKER_MAX_MEMORY_USAGE;

        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setBrokerMaxMemoryUsage(intValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Max Temp Storage
        serverInfo = ServerInfo.JMS_BROKER_MAX_TEMP_STORAGE;

        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setBrokerMaxTempStorage(intValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Temp Storage Dir
        serverInfo = ServerInfo.JMS_BROKER_TEMP_STORAGE_DIR;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setBrokerTempStorageDir(stringValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Send Failed No Space After Timeout
        serverInfo = ServerInfo.JMS_BROKER_SEND_FAILED_NO_SPACE_AFTER_TIMEOUT;

        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setBrokerSendFailedNoSpaceAfterTimeout(intValue);
        //------------------------------------------------------------------------

        serverInfo = ServerInfo.MAX_ATTACH_SIZE;

		/*
         * The maximum size for attachments that you can attach to entries or to
		 * field definitions.
		 */
        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setMaxAttachSize(intValue);
        //--------------------------------------------------------------------------

        configKey =
                ServerConfigKey.GetListEntryServerDateFormat;
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setFormatDateOnServer(booleanValue);
        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.ENFORCE_ARSIGNALS_ADMIN_PRIV;

        configKey = serverInfo.getKey();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnforceArsignalsAdminPrivileges(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        // Here the returned map gets a ValueImpl built from the boolean itself, not from
        // Boolean.toString. Readers of serverInfoList see both forms across different keys.
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));
        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.CMDB_INSTALL_DIR;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setCmdbInstallDir(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.RE_LOG_DIR;

        // RE_LOG_DIR, SHARED_LIB and SHARED_LIB_PATH are each passed to setCmdbInstallDir, the
        // same setter used for CMDB_INSTALL_DIR. Each of the four keys is still published under
        // its own ServerInfo entry.
        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setCmdbInstallDir(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.SHARED_LIB;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setCmdbInstallDir(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.SHARED_LIB_PATH;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setCmdbInstallDir(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.JMX_PORT;

        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setJMXPort(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));

        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.JMX_USE_SSL;

        configKey = serverInfo.getKey();

        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setJmxUseSSL(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        // As with ENFORCE_ARSIGNALS_ADMIN_PRIV, the returned map holds the typed boolean rather
        // than its string form.
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));
        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.SSL_KEYSTORE_PATH;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);

        commonConfig.setSSLKeystorePath(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(
                stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.SSL_KEYSTORE_PASSWORD;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);

        // The keystore password is stored and published exactly as read from configuration.
        commonConfig.setSSLKeystorePassword(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(
                stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.SSL_TRUSTSTORE_PATH;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);

        commonConfig.setSSLTruststorePath(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(
                stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.SSL_TRUSTSTORE_PASSWORD;
        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);

        // The truststore password is likewise stored and published as read, without any decrypt
        // step.
        commonConfig.setSSLTruststorePassword(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(
                stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
		
		
		/* Below are the jetty prefernce service related server config*/
        serverInfo = ServerInfo.JETTY_PORT;
        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setJettyPort(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intValue)));

        serverInfo = ServerInfo.JETTY_PROTOCOL;
        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setJettyProtocol(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
		
		
		/*API recording related params*/
        serverInfo = ServerInfo.API_RECORDING_UPDATE_INTERVAL;
        // The API recording and service recording settings update only the configuration map. The
        // returned serverInfoList gets none of them.
        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setApiRecordingUpdateInterval(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        
        serverInfo = ServerInfo.API_RECORDING_ENABLE;
        configKey = serverInfo.getKey();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setApiRecordingEnabled(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        
        serverInfo = ServerInfo.API_RECORDING_CLIENT_TYPE;
        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        // A null client type becomes the empty string. That way setApiRecordingClientType and the
        // map entry never receive null from this path.
        if (stringValue == null) {
        	stringValue = "";
        }

        commonConfig.setApiRecordingClientType(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        
        
        /*Service recording related params*/
        serverInfo = ServerInfo.SERVICE_RECORDING_UPDATE_INTERVAL;
        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setServiceRecordingUpdateInterval(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        
        serverInfo = ServerInfo.SERVICE_RECORDING_ENABLE;
        configKey = serverInfo.getKey();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setServiceRecordingEnabled(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        
        /*Server info related to server name and connect name*/
        serverInfo = ServerInfo.SERVER_NAME;
        // Server name and server connect name also update only the configuration map and are
        // absent from the returned map.
        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setServerName(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        
        serverInfo = ServerInfo.SERVER_CONNECT_NAME;
        // Connect name is read with getConfigKeyWithDefaults(), while the server name just above
        // uses getKey().
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setServerConnectName(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        
        /*Developer studio related configuration*/
        serverInfo = ServerInfo.DEV_STUDIO_DEVELOPMENT_MODE;
        configKey = serverInfo.getKey();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setDevStudioDevelopmentMode(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Integer.toString(intValue)));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intValue)));
        
        /*Entry page size limit configuration*/
        serverInfo = ServerInfo.RX_MAX_ALLOWED_PAGE_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setRxMaxAllowedPageSize(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Integer.toString(intValue)));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intValue)));
        
        /* Cluster based configurations */
		// start : Shared configuration properties

        serverInfo = ServerInfo.ARCHIVE_INTERVAL;
		/*
		 * Sets the time duration for the Transmitter and receiver program processes, in minutes.
		 */
        SharedServerConfigKey sharedConfigKey = serverInfo.getSharedKey();
        double archiveInterval = getConfigurationDoubleValue(sharedConfigKey);

        //validate the archive interval
        archiveInterval = validateArchiveInterval(archiveInterval);

        commonConfig.setArchiveInterval(archiveInterval);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Double.toString(archiveInterval)));
        serverInfoList.put(serverInfo, new ValueImpl(Double.toString(archiveInterval)));


        serverInfo = ServerInfo.DEPLOYMENT_TIMEOUT_INTERVAL;
        SharedServerConfigKey payloadConfigKey = serverInfo.getSharedKey();
        // Deployment timeout is stored on commonConfig under the name deploymentPayloadInterval
        // and published as a decimal string.
        int deploymentPayloadInterval = getConfigurationIntValue(payloadConfigKey);

        commonConfig.setDeploymentPayloadInterval(deploymentPayloadInterval);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Integer.toString(deploymentPayloadInterval)));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(deploymentPayloadInterval)));


        serverInfo = ServerInfo.SERVER_TEMP_TABLE_THRESHOLD;
		/*
		 * Temporary table will get used if total query size will be equal to or exceed this threshold.
		 */
        SharedServerConfigKey serverTempTableThresholdKey = serverInfo.getSharedKey();
        // Both temp table thresholds are stored as read, with no range check, and published as
        // decimal strings.
        int serverTempTableThreshold = getConfigurationIntValue(serverTempTableThresholdKey);

        commonConfig.setServerTempTableThreshold(serverTempTableThreshold);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Integer.toString(serverTempTableThreshold)));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(serverTempTableThreshold)));


        serverInfo = ServerInfo.RLS_SUBQUERY_TEMP_TABLE_THRESHOLD;
		/*
		 * Temporary table will get used if total query size will be equal to or exceed this threshold.
		 */
        SharedServerConfigKey rlsSubqueryTempTableThresholdKey = serverInfo.getSharedKey();
        int rlsSubqueryTempTableThreshold = getConfigurationIntValue(rlsSubqueryTempTableThresholdKey);

        commonConfig.setRlsSubqueryTempTableThreshold(rlsSubqueryTempTableThreshold);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Integer.toString(rlsSubqueryTempTableThreshold)));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(rlsSubqueryTempTableThreshold)));


        serverInfo = ServerInfo.ROLLBACK_TIMEOUT_INTERVAL;
        //This is the timeout specifying the timeout for the transaction.
        SharedServerConfigKey rollbackTimeoutConfigKey = serverInfo.getSharedKey();
        // Rollback timeout is published as a decimal string in both maps.
        int rollbackTimeoutInterval = getConfigurationIntValue(rollbackTimeoutConfigKey);

        commonConfig.setRollbackTimeoutInterval(rollbackTimeoutInterval);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Integer.toString(rollbackTimeoutInterval)));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(rollbackTimeoutInterval)));


        serverInfo = ServerInfo.SEND_JMS_USER_PROPERTY_CHANGE;
		/*
         * Specifies whether to send JMS messages to delete ids from the USP cache after a USP definition is updated.
		 */

        sharedConfigKey = serverInfo.getSharedKey();
        // The configuration map gets the typed boolean and the returned map gets "true" or
        // "false".
        boolean sendJMSForUserPropertyChange = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setSendJMSForUserPropertyChange(sendJMSForUserPropertyChange);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(sendJMSForUserPropertyChange));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(sendJMSForUserPropertyChange)));

        serverInfo = ServerInfo.DISABLE_ARCHIVE_GLOBAL;
		/*
         * Disables archive definitions. 0 = Enabled, 1 = Disabled
		 */

        sharedConfigKey = serverInfo.getSharedKey();
        // The global archive switch is read from a shared key. It is kept separately from the
        // DISABLE_ARCHIVE value read earlier, and each has its own setter and map entry.
        boolean disableArchiveGlobal = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setDisableArchiveGlobal(disableArchiveGlobal);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(disableArchiveGlobal));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(disableArchiveGlobal)));

        serverInfo = ServerInfo.RPC_QUEUE_BY_CLIENT_TYPE;
        /*
		 *  Assign RPC queues to specific client program IDs
		 */
        sharedConfigKey = serverInfo.getSharedKey();
        List<String> rpcQueueByClientList = getConfigurationListValue(sharedConfigKey);

        // Queues by client type are applied only when the list is non-null and has at least one
        // entry. If the list is null or empty, the setter is not called and the configuration map
        // is not updated, so any earlier value remains in place. This key is never added to the
        // returned serverInfoList, on either path.
        if(rpcQueueByClientList != null && !rpcQueueByClientList.isEmpty()){
            Map<Integer, Integer> rpcQueueByClientType = RpcQueueByClientType.fromStrings(rpcQueueByClientList);
            commonConfig.setRpcQueueByClientType(rpcQueueByClientType);
            // The map stores the serialized form of the parsed map, not the raw strings. Entries
            // that fromStrings drops or normalises therefore do not show up in the published
            // value.
            String serializedRpcQueueByClientType = RpcQueueByClientType.serialize(rpcQueueByClientType);
            updateConfigurationMapItem(serverInfo, new ValueImpl(serializedRpcQueueByClientType));
        }

        // API form action restriction
        serverInfo = ServerInfo.FORM_ACTION_RESTRICTION;
        sharedConfigKey = serverInfo.getSharedKey();
        List<String> formActionRestrictionList = getConfigurationListValue(sharedConfigKey);

        // Same rule as the RPC queue block: a null or empty list leaves both commonConfig and the
        // configuration map unchanged. The returned map never gets this key.
        if (formActionRestrictionList != null && !formActionRestrictionList.isEmpty()) {
            Map<String, Integer> formActionRestriction = FormActionRestrictionHelper.fromStrings(formActionRestrictionList);
            commonConfig.setFormActionRestriction(formActionRestriction);
            // The configuration map gets the re-serialized restriction map rather than the strings
            // as configured.
            String serializedformActionRestriction = FormActionRestrictionHelper.serialize(formActionRestriction);
            updateConfigurationMapItem(serverInfo, new ValueImpl(serializedformActionRestriction));
        }
        
        serverInfo = ServerInfo.WS_FILTERAPI_WSSE_NO_MUSTUNDERSTAND_ENDPOINTS;
        configKey = serverInfo.getKey();
        // The endpoint string is stored and published as read, including null. Neither map update
        // guards against null here.
        String wsNoMustUnderstandURLs = getConfigurationStringValue(configKey);
        commonConfig.setWsFilterApiNoMustUnderstandEndpoints(wsNoMustUnderstandURLs);
        // local configuration, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(wsNoMustUnderstandURLs));
        serverInfoList.put(serverInfo, new ValueImpl(wsNoMustUnderstandURLs ));
        
        serverInfo = ServerInfo.WS_FILTERAPI_WSSE_USE_PREEMPTIVE_AUTH_ENDPOINTS;
        configKey = serverInfo.getKey();
        String wsUsePreemptiveAuthURLs = getConfigurationStringValue(configKey);
        commonConfig.setWsFilterApiUsePreemptiveAuthEndpoints(wsUsePreemptiveAuthURLs);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(wsUsePreemptiveAuthURLs));
		serverInfoList.put(serverInfo, new ValueImpl(wsUsePreemptiveAuthURLs));
		
        //Developer studio -- BEGIN
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DEV_STUDIO_THREEWAY_RECON_PACKINGLIST;
        configKey = serverInfo.getKey();
        String devStudioreconPackingList = getConfigurationStringValue(configKey);
        commonConfig.setDevStudioThreeWayReconPackingList(devStudioreconPackingList);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(devStudioreconPackingList));
        serverInfoList.put(serverInfo, new ValueImpl(devStudioreconPackingList));
        //---------------------------------------------------------------------
        //Developer studio -- END

     // Start --- Hierarchical Group tuning parameters
        /*
         * Indicator for disabling the computed group.
         */
        serverInfo = ServerInfo.AR_SERVER_INFO_HG_DISABLE;
        // The hierarchical group settings below store the typed value in both maps, not a string
        // form.
        SharedServerConfigKey sharedServerConfigKey = serverInfo.getSharedKey();
        boolean hgDisable = getConfigurationBooleanValue(sharedServerConfigKey);
        commonConfig.setHgDisable(hgDisable);
        updateConfigurationMapItem(serverInfo, new ValueImpl(hgDisable));
        serverInfoList.put(serverInfo, new ValueImpl(hgDisable));
        
        /*
        * Minimum interval in seconds between background maintenance jobs.
        */
        serverInfo = ServerInfo.AR_SERVER_INFO_HG_INTERVAL;
        sharedServerConfigKey = serverInfo.getSharedKey();
        int hgInterval = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setHgInterval(hgInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(hgInterval));
        serverInfoList.put(serverInfo, new ValueImpl(hgInterval));

        /*
         * number of threads in work control thread pool.
         */
        serverInfo = ServerInfo.AR_SERVER_INFO_HG_THREADPOOL_SIZE;
        sharedServerConfigKey = serverInfo.getSharedKey();
        int hgThreadPoolSize = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setHgThreadPoolSize(hgThreadPoolSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(hgThreadPoolSize));
        serverInfoList.put(serverInfo, new ValueImpl(hgThreadPoolSize));
        
        /*
         * chunk size for the group lists to be wrapped in a qualification.
         */
        serverInfo = ServerInfo.AR_SERVER_INFO_HG_CHUNK_SIZE;
        sharedServerConfigKey = serverInfo.getSharedKey();
        int hgChunkSize = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setHgChunkSize(hgChunkSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(hgChunkSize));
        serverInfoList.put(serverInfo, new ValueImpl(hgChunkSize));
        
        // enable the hg fallback 
        serverInfo = ServerInfo.HIERARCHICAL_GROUPS_ENABLE_FALLBACK;
        sharedServerConfigKey = serverInfo.getSharedKey();
        boolean hgEnableFallback = getConfigurationBooleanValue(sharedServerConfigKey);
        commonConfig.setHgEnableFallback(hgEnableFallback);
        updateConfigurationMapItem(serverInfo, new ValueImpl(hgEnableFallback));
        serverInfoList.put(serverInfo, new ValueImpl(hgEnableFallback));
        
        // RLS for new cache based implementation
        serverInfo = ServerInfo.DISABLE_NEW_RLS_IMPL;
        sharedServerConfigKey = serverInfo.getSharedKey();
        boolean newRLSImplDisabled = getConfigurationBooleanValue(sharedServerConfigKey);
        commonConfig.setNewRLSImplDisabled(newRLSImplDisabled);
        updateConfigurationMapItem(serverInfo, new ValueImpl(newRLSImplDisabled));
        serverInfoList.put(serverInfo, new ValueImpl(newRLSImplDisabled));
        
        
        serverInfo = ServerInfo.RLS_FIELD_ORDER_RLS_SPLIT;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The two RLS field order strings are passed through unparsed, to commonConfig and to both
        // maps.
        String rlsFieldOrderRlsSplit = getConfigurationStringValue(sharedServerConfigKey);
        commonConfig.setRlsFieldOrderRlsSplit(rlsFieldOrderRlsSplit);
		updateConfigurationMapItem(serverInfo, new ValueImpl(rlsFieldOrderRlsSplit));
		serverInfoList.put(serverInfo, new ValueImpl(rlsFieldOrderRlsSplit));
		
		serverInfo = ServerInfo.RLS_FIELD_ORDER_COMBINED_LIKES;
        sharedServerConfigKey = serverInfo.getSharedKey();
        String rlsFieldOrderCombinedLikes = getConfigurationStringValue(sharedServerConfigKey);
        commonConfig.setRlsFieldOrderCombinedLikes(rlsFieldOrderCombinedLikes);
		updateConfigurationMapItem(serverInfo, new ValueImpl(rlsFieldOrderCombinedLikes));
        serverInfoList.put(serverInfo, new ValueImpl(rlsFieldOrderCombinedLikes));
        // end --- Hierarchical Group tuning parameters
        
        //Start -- api user info changes
        serverInfo = ServerInfo.OPERATING_MODE;
        //Web Admin Mode
        configKey = serverInfo.getKey();
        // Operating mode is an int, while OPERATING_MODE_BACKUP further down is read as a string
        // under a separate key.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setOperatingMode(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));
        serverInfo = ServerInfo.FIELDID_RANGE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setFieldIdRange(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //End -- api user info changes
        
        //Set developer Id
        serverInfo = ServerInfo.DEVELOPER_ID;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setDeveloperId(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
		//password policy validation configuration
        serverInfo = ServerInfo.ENFORCE_PASSWORD_POLICY;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnforcePasswordValidation(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        // Whatfix client
        serverInfo = ServerInfo.WHATFIX_DISABLED;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setWhatfixDisabled(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        // Email Size and Attachment Size
        serverInfo = ServerInfo.EMAIL_MAX_ATTACHMENT_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setEmailMaxAttchmentSize(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));

        serverInfo = ServerInfo.EMAIL_MAX_NUMBER_OF_ATTACHMENTS;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setEmailMaxNumberOfAttchments(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));
		
		//Operating mode backup 
	    serverInfo = ServerInfo.OPERATING_MODE_BACKUP;
        // The backup of the operating mode is read and published as plain text, separate from the
        // int operating mode.
        configKey = serverInfo.getKey();
       stringValue = getConfigurationStringValue(configKey);
       commonConfig.setOperatingModeBackup(stringValue);
       updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
       serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
        //-----------------------
        serverInfo = ServerInfo.IGNORE_FORM_PERMISSIONS_NOTIFICATION;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // This value is read from a shared key and published typed in both maps.
        boolean ignoreFormPermissionsForNotificationData = 
        		getConfigurationBooleanValue(sharedServerConfigKey);
        commonConfig.setIgnoreFormPermissionsForNotificationData(
        		ignoreFormPermissionsForNotificationData);
        updateConfigurationMapItem(serverInfo, 
        		new ValueImpl(ignoreFormPermissionsForNotificationData));
        serverInfoList.put(serverInfo, new ValueImpl(ignoreFormPermissionsForNotificationData));
        
        // upgrade status is read from the control table
        serverInfo = ServerInfo.UPGRADE_STATUS;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // This value comes from the control table through controlDAO, not from the configuration
        // source. The sharedServerConfigKey assigned just above is not passed to any read here.
        String upgradeStatus = controlDAO.getUpgradeStatus();
        commonConfig.setUpgradeStatus(upgradeStatus);
        updateConfigurationMapItem(serverInfo, 
        		new ValueImpl(upgradeStatus));
        serverInfoList.put(serverInfo, new ValueImpl(upgradeStatus));
        
        //get value of inactive server
        serverInfo = ServerInfo.ZDT_UPGRADE_MAX_WAIT_HOUR_FOR_INACTIVE_SERVER;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The maximum wait in hours is stored as read, with no range check.
        int zdtUpgradeMaxWaitHour = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setZdtUpgradeMaxWaitHour(zdtUpgradeMaxWaitHour);
        updateConfigurationMapItem(serverInfo, new ValueImpl(zdtUpgradeMaxWaitHour));
        serverInfoList.put(serverInfo, new ValueImpl(zdtUpgradeMaxWaitHour));
        
        serverInfo = ServerInfo.ENABLE_IP_RESTRICTION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnableIpRestriction(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));
        serverInfo = ServerInfo.FIELD_VALUE_LOCALIZED;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setFieldValueLocalized(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));
        serverInfo = ServerInfo.PREFERRED_USER_LOCALE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String userLocale = getConfigurationStringValue(configKey);
        // The preferred user locale is passed through as read, including null.
        commonConfig.setPreferredUserLocale(userLocale);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(userLocale));
        serverInfoList.put(serverInfo, new ValueImpl(userLocale));
        serverInfo = ServerInfo.PROCESS_HISTORY_LEVEL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int processHistoryLevel = getConfigurationIntValue(configKey);
        // values outside 0..2 fall back to 2
        if (processHistoryLevel > 2 || processHistoryLevel < 0) {
            processHistoryLevel = 2;
        }
        commonConfig.setProcessHistoryLevel(processHistoryLevel);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(processHistoryLevel));
        serverInfoList.put(serverInfo, new ValueImpl(processHistoryLevel));

        serverInfo = ServerInfo.IFRAME_ALLOWED_SITES;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        // The iframe sites, trusted web sites and permissions policy strings are stored as read.
        // They are not checked against the urlValidator built in the constructor.
        commonConfig.setTrustedIframeSites(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.TRUSTED_WEB_SITES;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setTrustedWebsites(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.PERMISSIONS_POLICY;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setPermissionsPolicy(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.CONTENT_DEFINITION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The content definition metadata is published unchanged in both maps.
        String metaData = getConfigurationStringValue(configKey);
        commonConfig.setContentHandlerMetaData(metaData);
        updateConfigurationMapItem(serverInfo, new ValueImpl(metaData));
        serverInfoList.put(serverInfo, new ValueImpl(metaData));

        //Async message handler changes
        serverInfo = ServerInfo.ASYNCHRONOUS_MESSAGE_HANDLER_THREAD_POOL_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The thread pool size is stored as read, with no lower bound applied here.
        int threadPoolSize = getConfigurationIntValue(configKey);
        commonConfig.setAsyncMessageThreadPoolSize(threadPoolSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(threadPoolSize));
        serverInfoList.put(serverInfo, new ValueImpl(threadPoolSize));

        // AR System Server Upgrade
        serverInfo = ServerInfo.UPGRADE_MODE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setUpgradeMode(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));

        // AR System Server Upgrade - DBbackup date
        serverInfo = ServerInfo.UPGRADE_DB_BACKUP_TIMESTAMP;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The backup timestamp is a long and is published typed, not as text.
        longValue = getConfigurationLongValue(configKey);
        commonConfig.setUpgradeDbBackupTime(longValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(longValue));
        serverInfoList.put(serverInfo, new ValueImpl(longValue));

        // AR System Server Upgrade - Text
        serverInfo = ServerInfo.UPGRADE_NOTIFICATION_TEXT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setUpgradeNotificationText(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //AR System Server Upgrade - Throttle interval
        serverInfo = ServerInfo.UPGRADE_THROTTLE_INTERVAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setThrottleInterval(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));

        // AR System Server Upgrade - Disable upgrade DB transaction lock
        serverInfo = ServerInfo.DISABLE_UPGRADE_DB_TRANSACTION_LOCK;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setDisableUpgradeDBTransactionLock(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));

        //Async message handler changes
        serverInfo = ServerInfo.ASYNCHRONOUS_MESSAGE_HANDLER_QUEUE_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The queue size is stored as read, with no lower bound applied here.
        int queueSize = getConfigurationIntValue(configKey);
        commonConfig.setAsyncMessageQueueSize(queueSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(queueSize));
        serverInfoList.put(serverInfo, new ValueImpl(queueSize));

        //Http Client Params
        serverInfo = ServerInfo.HTTP_CLIENT_MAX_TOTAL_CONNECTIONS;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The total connection count and the per-route count are read independently. Nothing here
        // checks that the per-route value is at most the total.
        int maxTotalConnections = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setHttpClientMaxTotalConnections(maxTotalConnections);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxTotalConnections));
        serverInfoList.put(serverInfo, new ValueImpl(maxTotalConnections));
        serverInfo = ServerInfo.HTTP_CLIENT_MAX_TOTAL_CONNECTIONS_PER_ROUTE;
        sharedServerConfigKey = serverInfo.getSharedKey();
        int maxConnectionsPerRoute = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setHttpClientMaxTotalConnectionsPerRoute(maxConnectionsPerRoute);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxConnectionsPerRoute));
        serverInfoList.put(serverInfo, new ValueImpl(maxConnectionsPerRoute));

        // Data load tenants by server
        serverInfo = ServerInfo.DATA_LOAD_TENANTS;
        configKey = serverInfo.getConfigKeyWithDefaults();
        List<String> dataLoadTenantsByServerList = getConfigurationListValue(configKey);
        Map<String, Set<String>> dataLoadTenantsByServer = DataLoadTenantsByServerType.
                deserializeDataLoadTenants(dataLoadTenantsByServerList);
        commonConfig.setDataLoadTenantsByServer(dataLoadTenantsByServer);
        String dataLoadTenantsByServerString = DataLoadTenantsByServerType.serialize(dataLoadTenantsByServer);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dataLoadTenantsByServerString));
        serverInfoList.put(serverInfo, new ValueImpl(dataLoadTenantsByServerString));
        
        //persist message properties
        serverInfo = ServerInfo.ENABLE_MESSAGE_PERSISTENCE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnableMessagePersistence(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        serverInfo = ServerInfo.PERSISTENCE_MESSAGE_RETRY_INTERVAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The retry interval and pending threshold are published as decimal strings, unlike the
        // typed ints used by several nearby blocks.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setPersistenceMessageRetryInterval(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intValue)));
        
        serverInfo = ServerInfo.PERSISTENCE_MESSAGE_PENDING_THRESHOLD_MINUTES;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setPersistenceMessagePendingThresholdMinutes(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intValue)));
        
        serverInfo = ServerInfo.IMPORT_APP_VERSION_IN_PLACE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setImportAppVersionInPlace(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));

        serverInfo = ServerInfo.COMPARE_DEFINITION_ON_IMPORT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setCompareDefinitionOnImport(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));
        serverInfo = ServerInfo.NPS_SURVEY_BASE_URL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setNpsSurveyBaseURL(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.ERROR_REPORTING_LP;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setErrorReportingLP(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.ERROR_REPORTING_DR;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setErrorReportingDR(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.TRUST_INSECURE_CONNECTION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setTrustInsecureConnection(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));

        //------------------------------------------------------------------------
        //FEATURE: process data archival interval
        serverInfo = ServerInfo.PROCESS_DATA_ARCHIVAL_INTERVAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        // The archival interval is stored as read and published typed.
        commonConfig.setProcessDataArchivalInterval(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));

        //------------------------------------------------------------------------
        //FEATURE: process data cleanup
        serverInfo = ServerInfo.ENABLE_PROCESS_DATA_CLEANUP;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnableProcessDataCleanup(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        //------------------------------------------------------------------------
        serverInfo = ServerInfo.PROCESS_DATA_CLEANUP_FROM;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The cleanup start value is kept as a string, with no parsing at this point.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setProcessDataCleanupFrom(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.PROCESS_DATA_CLEANUP_CHUNK_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setProcessDataCleanupChunkSize(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));

        serverInfo = ServerInfo.ENABLE_REGEX_USER_SEARCH;
        configKey = serverInfo.getConfigKeyWithDefaults();
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnableRegexUserSearch(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        // RLS new implementation
        serverInfo = ServerInfo.RLS_IMPLEMENTATION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setRlsImplementation(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));

        //------------------------------------------------------------------------
        //FEATURE: max file size for upload to chat client
        serverInfo = ServerInfo.MAX_FILE_SIZE_FOR_UPLOAD_TO_CHAT_CLIENT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The maximum file size for chat upload is an int, stored and published as read.
        int maxFileizeForPushTochatClient = getConfigurationIntValue(configKey);
        commonConfig.setMaxFileSizetoPushToChatClient(maxFileizeForPushTochatClient);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxFileizeForPushTochatClient));
        serverInfoList.put(serverInfo, new ValueImpl(maxFileizeForPushTochatClient));

        // JMS connection limits
        serverInfo = ServerInfo.JMS_MAX_CONNECTIONS;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The JMS connection limits come from shared keys and are stored without range checks.
        int jmsMaxConnections = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setJmsMaxConnection(jmsMaxConnections);
        updateConfigurationMapItem(serverInfo, new ValueImpl(jmsMaxConnections));
        serverInfoList.put(serverInfo, new ValueImpl(jmsMaxConnections));

        serverInfo = ServerInfo.JMS_MAX_ACTIVE_SESSIONS_PER_CONNECTION;
        sharedServerConfigKey = serverInfo.getSharedKey();
        int jmsMaxActiveSessionsPerConnection = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setJmsMaxActiveSessionsPerConnection(jmsMaxActiveSessionsPerConnection);
        updateConfigurationMapItem(serverInfo, new ValueImpl(jmsMaxActiveSessionsPerConnection));
        serverInfoList.put(serverInfo, new ValueImpl(jmsMaxActiveSessionsPerConnection));

        //Cognitive Service Training data genrator threads
        serverInfo = ServerInfo.COGNITIVE_SERVICE_TRAINING_DATA_GENERATOR_THREADS;
        sharedServerConfigKey = serverInfo.getSharedKey();
        int numberOfTrainingDataGeneratorThreads = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setCognitiveServiceTrainingDataGeneratorThreads(numberOfTrainingDataGeneratorThreads);
        updateConfigurationMapItem(serverInfo, new ValueImpl(numberOfTrainingDataGeneratorThreads));
        serverInfoList.put(serverInfo, new ValueImpl(numberOfTrainingDataGeneratorThreads));

        // CSM Configuration

        serverInfo = ServerInfo.ENABLE_COGNITIVE_SERVICE;
        sharedServerConfigKey = serverInfo.getSharedKey();
        boolean isCognitiveServiceEnabled = getConfigurationBooleanValue(sharedServerConfigKey);
        commonConfig.setCognitiveServiceEnabled(isCognitiveServiceEnabled);
        updateConfigurationMapItem(serverInfo, new ValueImpl(isCognitiveServiceEnabled));
        serverInfoList.put(serverInfo, new ValueImpl(isCognitiveServiceEnabled));

        serverInfo = ServerInfo.COGNITIVE_SERVICE_URL;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The service URL is stored as read. It is not passed through urlValidator here.
        String cognitiveServiceUrl = getConfigurationStringValue(sharedServerConfigKey);
        commonConfig.setCognitiveServiceUrl(cognitiveServiceUrl);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUrl));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceUrl));

        serverInfo = ServerInfo.COGNITIVE_SERVICE_USER_NAME;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The user name is published as read, including null.
        String cognitiveServiceUserName = getConfigurationStringValue(sharedServerConfigKey);
        commonConfig.setCognitiveServiceUserName(cognitiveServiceUserName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUserName));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceUserName));

        serverInfo = ServerInfo.COGNITIVE_SERVICE_USER_PASSWORD;
        sharedServerConfigKey = serverInfo.getSharedKey();
        String cognitiveServiceUserPassword = getConfigurationStringValue(sharedServerConfigKey);
        // The runtime setter gets the decrypted password, and the encrypted text is kept
        // separately on the next line. Only the encrypted text goes into the configuration map and
        // the returned map, so the plain password stays on commonConfig alone.
        commonConfig.setCognitiveServiceUserPassword(decryptPassword(serverInfo, cognitiveServiceUserPassword));
        commonConfig.setEncryptedCognitiveServiceUserPassword(cognitiveServiceUserPassword);
        // The stored and published value is the encrypted string as read, not the result of
        // decryptPassword.
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUserPassword));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceUserPassword));

        serverInfo = ServerInfo.COGNITIVE_SERVICE_CONFIDENCE_THRESHOLD;
        sharedConfigKey = serverInfo.getSharedKey();
        double confidenceThreshold = getConfigurationDoubleValue(sharedConfigKey);

        //validate the confidenceThreshold
        confidenceThreshold = validateConfidenceThreshold(confidenceThreshold);

        commonConfig.setConfidenceThreshold(confidenceThreshold);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Double.toString(confidenceThreshold)));
        serverInfoList.put(serverInfo, new ValueImpl(Double.toString(confidenceThreshold)));
        // END CSM configuration


        serverInfo = ServerInfo.RECORD_OBJECT_RELS;
        sharedConfigKey = serverInfo.getSharedKey();
        // Object relationship recording is published typed in the configuration map and as "true"
        // or "false" in the returned map.
        boolean recRelationships = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setRecordObjectRels(recRelationships);

        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(recRelationships));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(recRelationships)));

        serverInfo = ServerInfo.PROVIDER_ID;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);

        commonConfig.setProviderId(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DISABLE_MANAGE_PROCESS_OPERATION;
		/*
         * Disable manage system process from admin console
		 */
        configKey = serverInfo.getKey();
        // This flag is read as a string, not a boolean, and is passed on unchanged.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setDisableManageProcessOperation(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DISABLE_VIEW_LOG;
		/*
         * Disable view field logs button in system process page
		 */
        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setDisableViewLog(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.MAX_GET_LOG_FILE_SIZE;
        /*
		 * The maximum size for grtting log contents to be displayed in browser
		 */
        configKey = serverInfo.getKey();
        // The maximum log size is a long, stored and published typed.
        longValue = getConfigurationLongValue(configKey);
        commonConfig.setMaxGetLogFileSize(longValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(longValue));
        serverInfoList.put(serverInfo, new ValueImpl(longValue));		

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.NUM_ARCHIVE_THREADS;
        sharedConfigKey = serverInfo.getSharedKey();
        // The configuration map gets the typed int, and the returned map gets the decimal string.
        int numArchiveThreads = getConfigurationIntValue(sharedConfigKey);
        commonConfig.setNumArchiveThreads(numArchiveThreads);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(numArchiveThreads));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(numArchiveThreads)));
        //---------------------------------------------------------------------
        //Cross origin resource sharing;

        serverInfo = ServerInfo.CORS_ACCESS_CONTROL_ALLOW_ORIGIN;
        sharedConfigKey = serverInfo.getSharedKey();
        // The CORS strings are stored and published as read. The validation regexes read further
        // down are only stored here and are not applied to these values in this method.
        String allowOrigin = getConfigurationStringValue(sharedConfigKey);
        commonConfig.setCorsAccessControlAllowOrigin(allowOrigin);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(allowOrigin));
        serverInfoList.put(serverInfo, new ValueImpl(allowOrigin));

        serverInfo = ServerInfo.CORS_ACCESS_CONTROL_ALLOW_METHODS;
        sharedConfigKey = serverInfo.getSharedKey();
        String allowMethods = getConfigurationStringValue(sharedConfigKey);
        commonConfig.setCorsAccessControlAllowMethods(allowMethods);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(allowMethods));
        serverInfoList.put(serverInfo, new ValueImpl(allowMethods));

        serverInfo = ServerInfo.CORS_ACCESS_CONTROL_ALLOW_HEADERS;
        sharedConfigKey = serverInfo.getSharedKey();
        String allowHeaders = getConfigurationStringValue(sharedConfigKey);
        commonConfig.setCorsAccessControlAllowHeaders(allowHeaders);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(allowHeaders));
        serverInfoList.put(serverInfo, new ValueImpl(allowHeaders));

        serverInfo = ServerInfo.CORS_ACCESS_CONTROL_EXPOSE_HEADERS;
        sharedConfigKey = serverInfo.getSharedKey();
        String exposeHeaders = getConfigurationStringValue(sharedConfigKey);
        commonConfig.setCorsAccessControlExposeHeaders(exposeHeaders);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(exposeHeaders));
        serverInfoList.put(serverInfo, new ValueImpl(exposeHeaders));

        serverInfo = ServerInfo.CORS_ACCESS_CONTROL_ALLOW_CREDENTIALS;
        sharedConfigKey = serverInfo.getSharedKey();
        // Allow credentials is published typed in both maps.
        boolean allowCredentials = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setCorsAccessControlAllowCredentials(allowCredentials);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(allowCredentials));
        serverInfoList.put(serverInfo, new ValueImpl(allowCredentials));

        serverInfo = ServerInfo.USE_ENUM_FIELD_RECOMPUTE;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean useEnumfieldRecompute = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setUseEnumFieldRecompute(useEnumfieldRecompute);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(useEnumfieldRecompute));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(useEnumfieldRecompute)));

        serverInfo = ServerInfo.CUSTOM_DB_FUNCTION_VALIDATION;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean customDbFunctionValidation = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setCustomDbFunctionValidation(customDbFunctionValidation);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(customDbFunctionValidation));
        serverInfoList.put(serverInfo, new ValueImpl(customDbFunctionValidation));

        serverInfo = ServerInfo.AR_CALCULATE_OBJECT_CACHE_STATISTICS;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean calculateObjectCacheStats = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setCalculateObjectCacheStats(calculateObjectCacheStats);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(calculateObjectCacheStats));
        serverInfoList.put(serverInfo, new ValueImpl(calculateObjectCacheStats));

        // Number of forms to preload into the object cache
        serverInfo = ServerInfo.OBJECT_CACHE_FORMS_COUNT;
        configKey = serverInfo.getKey();
        // The forms preload count comes from a getKey() key and is stored through
        // setPreLoadFormsCountFromStats.
        int formpreloadCount = getConfigurationIntValue(configKey);
        commonConfig.setPreLoadFormsCountFromStats (formpreloadCount);
        updateConfigurationMapItem(serverInfo, new ValueImpl(formpreloadCount));
        serverInfoList.put(serverInfo, new ValueImpl(formpreloadCount));

        serverInfo = ServerInfo.AR_JDBC_SCRIPT_EXECUTION_STATUS;
        sharedConfigKey = serverInfo.getSharedKey();
        // The JDBC script status is a string from a shared key and is published as read.
        String arJdbcScriptExecutionStatus = getConfigurationStringValue(sharedConfigKey);
        commonConfig.setArJdbcScriptExecutionStatus(arJdbcScriptExecutionStatus);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(arJdbcScriptExecutionStatus));
        serverInfoList.put(serverInfo, new ValueImpl(arJdbcScriptExecutionStatus));

        serverInfo = ServerInfo.ESCALATION_PUSH_ACTION_CREATE_TIME_PER_ENTRY;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean escalationPushActionCreateTimePerEntry = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setEscalationPushActionCreateTimePerEntry(escalationPushActionCreateTimePerEntry);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(escalationPushActionCreateTimePerEntry));
        serverInfoList.put(serverInfo, new ValueImpl(escalationPushActionCreateTimePerEntry));

        // Enforce To Run AR Apps ZDT Upgrade
        serverInfo = ServerInfo.ENFORCE_APPS_ZDT_UPGRADE;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean enforceAppsZDTUpgrade = getConfigurationBooleanValue(sharedConfigKey);

        commonConfig.setEnforceAppsZDTUpgrade(enforceAppsZDTUpgrade);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(enforceAppsZDTUpgrade));
        serverInfoList.put(serverInfo, new ValueImpl(enforceAppsZDTUpgrade));

        // Existing AR Apps ZDT Upgrade Status
        serverInfo = ServerInfo.APPS_UPGRADE_STATUS;
        // Apps upgrade status is also read through controlDAO and converted with
        // ZDTAppsUpgradeStatus.getStatus. The converted status then goes to commonConfig.
        ZDTAppsUpgradeStatus appsUpgradeStatus = ZDTAppsUpgradeStatus.getStatus(controlDAO.getAppsUpgradeStatus());
        commonConfig.setAppsUpgradeStatus(appsUpgradeStatus);
        // Only the returned serverInfoList gets this status, as its getStatus() value; the
        // configuration map is not updated for this key.
        serverInfoList.put(serverInfo, new ValueImpl(appsUpgradeStatus.getStatus()));

        serverInfo = ServerInfo.APPS_ZDT_MAX_SERVER_RESTART_WAIT_INTERVAL;
        // The wait interval is read straight from the shared key, with no range check.
        int appsZDTMaxServerRestartWaitInterval = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setAppsZDTMaxServerRestartWaitInterval(appsZDTMaxServerRestartWaitInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(appsZDTMaxServerRestartWaitInterval));
        serverInfoList.put(serverInfo, new ValueImpl(appsZDTMaxServerRestartWaitInterval));

        serverInfo = ServerInfo.WEBHOOK_CALLBACK_RETRY_INTERVAL;
        // The webhook retry interval, maximum retries, polling interval and worker count are each
        // stored as read, with no bounds applied.
        int webhookCallbackRetryInterval = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setWebhookCallbackRetryInterval(webhookCallbackRetryInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(webhookCallbackRetryInterval));
        serverInfoList.put(serverInfo, new ValueImpl(webhookCallbackRetryInterval));


        serverInfo = ServerInfo.WEBHOOK_CALLBACK_MAX_RETRIES;
        int webhookCallbackMaxRetries = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setWebhookCallbackMaxRetries(webhookCallbackMaxRetries);
        updateConfigurationMapItem(serverInfo, new ValueImpl(webhookCallbackMaxRetries));
        serverInfoList.put(serverInfo, new ValueImpl(webhookCallbackMaxRetries));

        serverInfo = ServerInfo.WEBHOOK_PENDING_POLLING_INTERVAL;
        int webhookPendingPollingInterval = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setWebhookPendingPollingInterval(webhookPendingPollingInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(webhookPendingPollingInterval));
        serverInfoList.put(serverInfo, new ValueImpl(webhookPendingPollingInterval));

        serverInfo = ServerInfo.WEBHOOK_WORKER_THREAD_COUNT;
        int webhookWorkerThreadCount = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setWebhookWorkerThreadCount(webhookWorkerThreadCount);
        updateConfigurationMapItem(serverInfo, new ValueImpl(webhookWorkerThreadCount));
        serverInfoList.put(serverInfo, new ValueImpl(webhookWorkerThreadCount));

        serverInfo = ServerInfo.MAINTENANCE_WINDOW;
        // The maintenance window flag is published as "true" or "false" in both maps through
        // String.valueOf.
        boolean enableMaintenanceWindow = getConfigurationBooleanValue(serverInfo.getSharedKey());
        commonConfig.setEnableMaintenanceWindow(enableMaintenanceWindow);
        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enableMaintenanceWindow)));
        serverInfoList.put(serverInfo, new ValueImpl(String.valueOf(enableMaintenanceWindow)));

        // OUTBOUND_HTTP_CONNECTION_READ_TIMEOUT
        serverInfo = ServerInfo.OUTBOUND_HTTP_CONNECTION_READ_TIMEOUT;
        // The read timeout is stored as read, typed, with no lower bound applied.
        int outboundHttpClientReadTimeout = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setOutboundHttpClientReadTimeout(outboundHttpClientReadTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(outboundHttpClientReadTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(outboundHttpClientReadTimeout));
        
        serverInfo = ServerInfo.ENABLE_PROGRESSIVE_VIEWS;
        boolean enableProgressiveViews = getConfigurationBooleanValue(serverInfo.getSharedKey());
        commonConfig.setEnableProgressiveViews(enableProgressiveViews);
        updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enableProgressiveViews)));
        serverInfoList.put(serverInfo, new ValueImpl(String.valueOf(enableProgressiveViews)));

        serverInfo = ServerInfo.CORS_ALLOW_AND_EXPOSE_HEADER_VALIDATION_REGEX;
        // This regex is stored as a plain string. It is not compiled or checked here, so a pattern
        // that does not compile is not caught at this point.
        String corsAllowAndExposeHeaderValidationRegex = getConfigurationStringValue(serverInfo.getSharedKey());
        commonConfig.setCorsAllowAndExposeHeaderValidationRegex(corsAllowAndExposeHeaderValidationRegex);
        updateConfigurationMapItem(serverInfo, new ValueImpl(corsAllowAndExposeHeaderValidationRegex));
        serverInfoList.put(serverInfo, new ValueImpl(corsAllowAndExposeHeaderValidationRegex));
        
      //URL validation for CORS Allow ORIGIN
        serverInfo = ServerInfo.CORS_ALLOW_ORIGIN_VALIDATION_REGEX;
        String corsAllowOriginValidationRegex = getConfigurationStringValue(serverInfo.getSharedKey());
        commonConfig.setCorsAllowOriginValidationRegex(corsAllowOriginValidationRegex);
        updateConfigurationMapItem(serverInfo, new ValueImpl(corsAllowOriginValidationRegex));
        serverInfoList.put(serverInfo, new ValueImpl(corsAllowOriginValidationRegex));
        
        serverInfo = ServerInfo.NUM_ESCALATION_THREADS;
        sharedConfigKey = serverInfo.getSharedKey();
        String numEscalationThreadsString = getConfigurationStringValue(sharedConfigKey);
        // Escalation threads are parsed only when the string is non-null. A null value skips the
        // setter and both map updates, so the key is absent from the returned map. An empty string
        // is not null and is still passed to fromNumEscalationString.
        if (numEscalationThreadsString != null) {
           Map<Integer, Integer> numEscalationThreadByPool = fromNumEscalationString(numEscalationThreadsString);

           commonConfig.setNumEscalationThreads(numEscalationThreadByPool);
           // Both maps receive the re-serialized pool-to-thread-count map. The published text can
           // therefore differ in form from what was configured.
           String serializedNumEscalationThreads = serializeNumEscalationThread(numEscalationThreadByPool);
           //Local config, update map
           updateConfigurationMapItem(serverInfo, new ValueImpl(serializedNumEscalationThreads));
           serverInfoList.put(serverInfo, new ValueImpl(serializedNumEscalationThreads));
        }
        serverInfo = ServerInfo.ALLOW_SEMI_COLON_IN_LOGIN_NAME;
        // Both maps get "true" or "false" through Boolean.toString.
        boolean allowSemiColonInLoginName = getConfigurationBooleanValue(serverInfo.getSharedKey());
        commonConfig.setAllowSemiColonInLoginName(allowSemiColonInLoginName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(Boolean.toString(allowSemiColonInLoginName)));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(allowSemiColonInLoginName)));

        serverInfo = ServerInfo.REST_URL_USE_OLD_PARSING;
        SharedServerConfigKey sharedKey = serverInfo.getSharedKey();
        // This value is held in a new local, sharedKey, and not in the reused sharedConfigKey
        // variable.
        boolean useOldParsingMechanism = getConfigurationBooleanValue(sharedKey);
        commonConfig.setUseOldParsingMechanism(useOldParsingMechanism);
        updateConfigurationMapItem(serverInfo, new ValueImpl(useOldParsingMechanism));
        serverInfoList.put(serverInfo, new ValueImpl(useOldParsingMechanism));
        
        // RLS timeoout threshold
        serverInfo = ServerInfo.RLS_AUTODISCOVERY_THRESHOLD;
        // The auto-discovery threshold is stored as read, typed, in both maps.
        int rlsAutoDiscoveryTimeoutInterval = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setRlsAutoDiscoveryThreshold(rlsAutoDiscoveryTimeoutInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(rlsAutoDiscoveryTimeoutInterval));
        serverInfoList.put(serverInfo, new ValueImpl(rlsAutoDiscoveryTimeoutInterval));

        //Enable filterSet validate limits
        serverInfo = ServerInfo.FLTR_SET_VALIDATES_LIMITS;
        // Both maps get "true" or "false" for this flag.
        boolean filterSetValidatesLimits = getConfigurationBooleanValue(serverInfo.getSharedKey());
        commonConfig.setFilterSetValidatesLimits(filterSetValidatesLimits);
        updateConfigurationMapItem(serverInfo, new ValueImpl(Boolean.toString(filterSetValidatesLimits)));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(filterSetValidatesLimits)));

        // Service Entry new code flow
        serverInfo = ServerInfo.SERVICE_ENTRY_USE_OLD_FLOW;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean useOldServiceEntryFlow = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setUseOldServiceEntry(useOldServiceEntryFlow);
        updateConfigurationMapItem(serverInfo, new ValueImpl(useOldServiceEntryFlow));
        serverInfoList.put(serverInfo, new ValueImpl(useOldServiceEntryFlow));

        // External Command BA using new code flow
        serverInfo = ServerInfo.EXTERNAL_COMMAND_REPLACE_NEW_FLOW;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean externalCommandReplaceNewFlow = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setExternalCommandReplaceNewFlow(externalCommandReplaceNewFlow);
        updateConfigurationMapItem(serverInfo, new ValueImpl(externalCommandReplaceNewFlow));
        serverInfoList.put(serverInfo, new ValueImpl(externalCommandReplaceNewFlow));
        
        serverInfo = ServerInfo.COLFUN_CALLGUIDE_RUN_ON_ALLROWS;
        sharedConfigKey = serverInfo.getSharedKey();
        boolean colfunOnAllRows = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setColopsOnAllRows(colfunOnAllRows);
        updateConfigurationMapItem(serverInfo, new ValueImpl(colfunOnAllRows));
        serverInfoList.put(serverInfo, new ValueImpl(colfunOnAllRows));
        
        /*Server info to be used in SAT*/
        serverInfo = ServerInfo.SAT_TOOL_HOSTNAME;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The SAT host name, install namespace, OAuth URL and client id are stored and published
        // unchanged.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setSatToolHostname(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
        /*Install namespace to be used in SAT*/
        serverInfo = ServerInfo.INSTALL_NAMESPACE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setInstallNameSpace(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        /*OAuth URL to be used in SAT*/
        serverInfo = ServerInfo.OAUTH_URL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setOAuthURL(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        /*Client id used in SAT*/
        serverInfo = ServerInfo.OAUTH_CLIENT_ID;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setOAuthClientId(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        /*Client secret to be used in SAT*/
        serverInfo = ServerInfo.OAUTH_CLIENT_SECRET;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The client secret is published as read in both maps, with no decrypt step, unlike the
        // cognitive service password.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setOAuthClientSecret(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
        // USER MESSAGE CLEAN UP
        serverInfo = ServerInfo.USERMESSAGE_RETENTION_DURATION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The retention duration and cleanup frequency are ints stored without range checks.
        int userMessageRetentionDuration = getConfigurationIntValue(configKey);
        commonConfig.setUserMessageRetentionDuration(userMessageRetentionDuration);
        updateConfigurationMapItem(serverInfo, new ValueImpl(userMessageRetentionDuration));
        serverInfoList.put(serverInfo, new ValueImpl(userMessageRetentionDuration));
        
        serverInfo = ServerInfo.USERMESSAGE_CLEANUP_FREQUENCY;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int userMessageCleanupFrequency = getConfigurationIntValue(configKey);
        commonConfig.setUserMessageCleanupFrequency(userMessageCleanupFrequency);
        updateConfigurationMapItem(serverInfo, new ValueImpl(userMessageCleanupFrequency));
        serverInfoList.put(serverInfo, new ValueImpl(userMessageCleanupFrequency));
        
        // Execute active links on window close with option undisplay
        serverInfo = ServerInfo.EXECUTE_WINDOW_CLOSE_UNDISPLAY_ACTIVELINKS;
        // This flag is published as "true" or "false" in both maps through String.valueOf.
        boolean executeActivelinkOnWindowCloseUndisplay = getConfigurationBooleanValue(serverInfo.getSharedKey());
        commonConfig.setExecuteWindowCloseUndisplayActivelinks(executeActivelinkOnWindowCloseUndisplay);
        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(executeActivelinkOnWindowCloseUndisplay)));
        serverInfoList.put(serverInfo, new ValueImpl(String.valueOf(executeActivelinkOnWindowCloseUndisplay)));

        /*
         * Ignore DST handling
         */
        serverInfo = ServerInfo.IGNORE_DST_HANDLING;
        sharedConfigKey = serverInfo.getSharedKey();
        // The DST handling flag is published typed in both maps.
        boolean ignoreDSTHandling = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setIgnoreDSTHandling(ignoreDSTHandling);
        updateConfigurationMapItem(serverInfo, new ValueImpl(ignoreDSTHandling));
        serverInfoList.put(serverInfo, new ValueImpl(ignoreDSTHandling));

 		/*
        Rule exception list, merged with the custom rules
        */
        serverInfo = ServerInfo.RULE_EXCEPTION_LIST;
        sharedConfigKey = serverInfo.getSharedKey();
        String ruleExceptionList = getConfigurationStringValue(sharedConfigKey);
        // The value read from configuration is first combined by buildFinalRuleExceptionList. Only
        // that combined list reaches commonConfig.
        String finalList = buildFinalRuleExceptionList(ruleExceptionList);
        commonConfig.setRuleExceptionListString(finalList);
        // The list is read back from commonConfig after the setter, so both maps publish whatever
        // the setter kept. Swapping these two lines would publish the unprocessed combined string
        // instead.
        finalList = commonConfig.getRuleExceptionListString();
        updateConfigurationMapItem(serverInfo, new ValueImpl(finalList));
        serverInfoList.put(serverInfo, new ValueImpl(finalList));

       /*
        Computed Group Performance: use the old get list group
        */
        serverInfo = ServerInfo.OLD_GET_LIST_GROUP;
        // This value is held in a separate local, shareKey, rather than in sharedConfigKey.
        SharedServerConfigKey shareKey = serverInfo.getSharedKey();
        boolean useOldGetListGroup = getConfigurationBooleanValue(shareKey);
        commonConfig.setUseOldGetListGroup(useOldGetListGroup);
        updateConfigurationMapItem(serverInfo, new ValueImpl(useOldGetListGroup));
        serverInfoList.put(serverInfo, new ValueImpl(useOldGetListGroup));

        /*
        Server web path
        */
        serverInfo = ServerInfo.SERVER_WEB_PATH;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The server web path is stored as read. It is not validated with urlValidator here.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setServerWebPath(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        /*
        Smart app upgrade identifier
        */
        serverInfo = ServerInfo.SMART_APP_UPGRADE_IDENTIFIER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setSmartAppUpgradeIdentifier(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        // Returns only the keys that were explicitly put into serverInfoList. Keys updated only in
        // the configuration map, or skipped by a null or empty guard, are missing from the result.
        return serverInfoList;
    }



}
