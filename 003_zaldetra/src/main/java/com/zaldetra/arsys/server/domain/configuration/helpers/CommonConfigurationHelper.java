/*
 * Loads, checks, converts and stores the server's common settings, one ServerInfo key at a time.
 * At startup, initConfiguration reads each key through the base-class readers and fills a
 * CommonConfiguration. It also mirrors most values into the shared configuration map and returns a
 * ServerInfoMap of published values. When a client sets values, validateSetServerInfo and
 * validateConfigurationValue check the raw input, and convert builds a partial CommonConfiguration
 * holding only the changed key. prepareStoreConfiguration then copies the changed keys into the
 * cached configuration, the shared map and the config delegator. Both switches pick their branch
 * by each ServerInfo constant's declaration position, read from a table built on first use.
 */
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
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import org.springframework.util.StringUtils;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.domain.configuration.data.ContentHandlerMetaData;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.server.domain.configuration.data.DisableClientInfo;
import com.zaldetra.arsys.domain.constants.RLSImplementation;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.rx.services.common.PermissionsPolicyFeature;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SortedSet;

/**
 * Keeps two collaborators of its own besides what the base class holds. The repository is read
 * during validation to see the currently cached configurations: common, database and auth. The
 * control DAO is the store for the upgrade status values, both when reading at startup and when
 * writing a change.
 */
public class CommonConfigurationHelper extends ConfigurationHelper {

    /**
     * Shared by all instances. It records an out-of-range TCP port, escalation-thread entries that
     * fail to parse, and JSON errors in content-handler metadata.
     */
    private static ARErrorLogger logger = new ARErrorLogger(CommonConfigurationHelper.class);
    /**
     * Used only for reads at validation time. It supplies the cached CORS regexes, the RLS
     * migration flag, the database type and the admin-operations switch that the validators
     * compare against.
     */
    private final ConfigurationRepository configRepository;
    /**
     * Supplies the upgrade status and apps upgrade status at startup. Upgrade status changes are
     * written back through it both in convert and in prepareStoreConfiguration.
     */
    private final ControlDAO controlDAO;
    /**
     * Built once in the constructor. isURLValid uses it to check each quoted origin in a
     * permissions-policy allow list.
     */
    private UrlValidator urlValidator;
    /**
     * Tokens of the permissions-policy value syntax: the wildcard, the self and none keywords, the
     * brackets around an allow list, and the quotes around each origin.
     */
    private static final String WILDCARD_STAR = "*";
    private static final String ALLOWLIST_SELF = "self";
    private static final String ALLOWLIST_NONE = "none";
    private static final char LEFT_ROUND_BRACKET = '(';
    private static final char RIGHT_ROUND_BRACKET = ')';
    private static final char DOUBLE_QUOTE = '"';
    /**
     * Cache for the ordinal-to-position table that the static method at the end of the class
     * builds. It stays null until the first switch in convert or prepareStoreConfiguration asks
     * for it, and holds the same array after that.
     */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

  /**
   * Padding that validateGuidPrefix appends to a prefix shorter than two characters before cutting
   * it back to two. For example, "A" becomes "A__" and then "A_", and an empty prefix becomes
   * "__".
   */
  private static final String UNDERSCORES = "__";

    /**
     * Hands the repository, bundle service and delegator to the base class, which makes
     * configDelegator available to the store step. It also keeps its own references to the
     * repository and the control DAO.
     */
    public CommonConfigurationHelper(final ConfigurationRepository configRepository,
                                     final Configuration configBundleService,
                                     final ARConfigDelegator configDelegator, final ControlDAO controlDAO) {
        super(configRepository, configBundleService, configDelegator);
        this.configRepository = configRepository;
        this.controlDAO = controlDAO;
        String[] schemes = new String[] { "http", "https" };
        urlValidator = new UrlValidator(schemes);
    }


    /**
     * Reads every common setting once, in a fixed order, and returns the values to publish. Most
     * blocks pick a ServerInfo, read its key with the typed reader, store the value on the
     * configuration object, update the shared map, and put a display value into the returned map.
     * Some blocks leave out the map steps, and some publish an int or boolean Value instead of its
     * string form. Where a value is adjusted first (port, GUID prefix, history level, rule list),
     * both maps get the adjusted value.
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        // The caller must pass the CommonConfiguration to fill. Any other ARConfiguration subtype
        // fails this cast with ClassCastException before any key is read.
        CommonConfiguration commonConfig = (CommonConfiguration) configuration;
        // Collects only what is handed back to the caller. It is separate from the shared map
        // written through updateConfigurationMapItem, and several keys below go into only one of
        // the two.
        ServerInfoMap serverInfoList = new ServerInfoMap();

        // Backing up changes to the config file is always on
        ConfigKeyWithDefaults configKey =
                ServerConfigKey.BackupChangesToConfigFile;
        boolean booleanValue = true;
        commonConfig.setBackupChangesToFile(booleanValue);

        // Settings read through a ServerConfigKey constant, like this one, have no ServerInfo
        // entry. They are only stored on the configuration object, and neither map hears about
        // them.
        configKey = ServerConfigKey.DisablePatternMatching;
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setDisablePatternMatching(booleanValue);

        configKey =
                ServerConfigKey.LocaleList;
        // The locale list is stored as the raw string read from the key. No splitting or checking
        // is done here.
        String stringValue = getConfigurationStringValue(configKey);
        commonConfig.setLocaleList(stringValue);

        configKey =
                ServerConfigKey.MaxEntriesPerSearchMenu;
        // The search-menu entry limit, shutdown port and shutdown message are local-only like the
        // pattern-matching flag. The port is not range-checked the way the server TCP port is
        // further down.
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
        // Unqualified queries is the first setting with a ServerInfo. Its key comes from
        // getConfigKeyWithDefaults. The shared map gets a boolean Value while the returned map
        // gets "true" or "false", a split that most boolean blocks below repeat.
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
        // Backquote permission follows the same pattern. convert handles it too, and
        // prepareStoreConfiguration writes it back to the delegator.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setAllowBackquoteInProcessString(booleanValue);
        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.ERROR_EXCEPTION_LIST;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The raw string goes into both maps unchanged, while setErrorListFromString parses it
        // into the object's error list. prepareStoreConfiguration later publishes the object's own
        // string form instead.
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
        // JVM options are stored verbatim at startup. When set through convert, the value is read
        // with a length argument of 254.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setJavaVMOptions(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //---------------------------------------------------------------------
        configKey =
                ServerConfigKey.CheckChangedByAnother;
        // The changed-by-another check is another local-only flag with no ServerInfo entry.
        boolean isCheckChangeByAnother = getConfigurationBooleanValue(configKey);
        commonConfig.setCheckChangeByAnother(isCheckChangeByAnother);

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DEFAULT_ORDER_BY;
		/*
         * Default sort order for queries
		 */
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The sort default is a boolean here even though its ServerInfo is named for an order-by
        // setting. True maps to sorting by entry ID through the setter.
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
        // The overlay mode integer is stored with no range check. convert likewise passes any
        // integer through for this key.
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
        // The web path is stored as read. convert reads the same key with a length argument of
        // 255, and prepareStoreConfiguration maps it through createValueCheckNull.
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
        // The local archive switch. The cluster-wide counterpart is read later through
        // DISABLE_ARCHIVE_GLOBAL, and both are kept on the configuration object.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setDisableArchive(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DISABLED_CLIENT;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // Disabled clients arrive as a list of strings. The setter parses them into
        // DisableClientInfo entries, and both maps receive the object's serialised string, so its
        // format is decided by CommonConfiguration rather than by the stored list.
        List<String> stringList = getConfigurationListValue(configKey);
        commonConfig.setDisabledClientListFromStringList(stringList);
        String serializedListStr = commonConfig.getDisabledClientListAsString();

        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(serializedListStr));
        serverInfoList.put(serverInfo, new ValueImpl(serializedListStr));

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.DISABLE_NON_UNICODE_CLIENTS;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // The non-Unicode client switch follows the usual boolean pattern, and convert and
        // prepareStoreConfiguration handle it the same way.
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
        // The exception option integer is not range-checked, neither here nor in convert.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setExceptionOption(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.GUID_PREFIX;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // The GUID prefix is read before its length is adjusted below.
        stringValue = getConfigurationStringValue(configKey);
        // Prefixes longer than two characters are cut to their first two, so "ABC" becomes "AB".
        // Shorter or null values are kept as read, whereas convert pads short prefixes through
        // validateGuidPrefix.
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
        // The home page form name is stored as read. convert reads this key with a length argument
        // of 254.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setHomepageForm(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.INIT_FORM;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The init form uses the same pattern as the home page form, including the length argument
        // of 254 in convert.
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
        // IP names are read as a list. Both maps receive the configuration's own string form, the
        // same approach used for disabled clients.
        stringList = getConfigurationListValue(configKey);
        commonConfig.setIpNameList(stringList);
        stringValue = commonConfig.getIpNameListAsString();
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //-----------------------------------------------------------------------
        // only positive values below Integer.MAX_VALUE are applied
        configKey =
                ServerConfigKey.LargeResultBufferSizeLimit;
        // Read as a long so that values beyond int range can be seen and skipped. Outside the
        // accepted range, such as 0 or 3000000000, the setter is not called and the object keeps
        // the value it already holds.
        long longValue = getConfigurationLongValue(configKey);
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
        // The default query entry limit. convert validates it with 0 as its lower bound and no
        // upper bound.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setServerMaxEntries(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //---------------------------------------------------------------------
        serverInfo = ServerInfo.CONNECTOR_QUERY_PAGE_SIZE;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // The connector query page size. convert requires at least 1.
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
        // The chunk threshold and chunk size read their keys with getKey rather than
        // getConfigKeyWithDefaults. convert validates the threshold with a lower bound of 10000.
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
        // The chunk size. convert validates it with a lower bound of 1.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setEntriesChunkSize(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.RX_TRANSACTION_TIMEOUT;
        configKey = serverInfo.getKey();
        // The transaction timeout for the rx layer. convert validates a changed value with a lower
        // bound of 120.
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
        // The localized-server switch. convert and prepareStoreConfiguration both handle it.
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
        // The minimum API version. convert bounds a changed value between 0 and 19.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setMinAPIVersion(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.MINIMUM_CMDB_API_VER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The minimum CMDB API version. convert bounds a changed value between 0 and 4.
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
        // The multiple-servers switch. When changed through convert, it sets the reLogin flag.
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
        // The notification web path. It uses the 255 length argument and null-aware map value on
        // the convert and store paths, like the default web path.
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
        // Stored as a raw string here. On the convert and store paths the value is first parsed as
        // a JSON map, and a non-empty value that does not parse stops the change.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setBundleDeployControlMap(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.MIGRATION_MODE;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // The migration mode string is stored as read, with no format check on any path.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setMigrationMode(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.RETRIAL_DURATION_TIMEOUT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // Retrial duration timeouts get the same JSON-map parse on the convert and store paths as
        // the bundle deploy control map.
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
        // The preferred server option. convert bounds it between 1 and 3 and passes error code
        // 490.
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
        // The port is read before validatePort so that an out-of-range value is logged and
        // replaced. For example, 70000 or -1 becomes 0.
        intValue = getConfigurationIntValue(configKey);

        // validate tcpPort
        intValue = validatePort(intValue);

        // The already-validated port goes into the object and both maps. intValue keeps this value
        // for the next block.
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
        // This block must stay directly after the TCP port block. intValue is not reread, and a
        // port of 0 forces portmapper registration on, so a configured port of 0 with registration
        // off is stored as on.
        booleanValue = getConfigurationBooleanValue(configKey);

        // validate isRegPortMapper against the tcp port read above
        booleanValue = validateRegPortMapper(intValue, booleanValue);

        // The value adjusted by validateRegPortMapper is the one stored and published, not the raw
        // flag.
        commonConfig.setRegPortMapper(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));
        //---------------------------------------------------------------------

        serverInfo = ServerInfo.REQ_FIELD_IDENTIFIER;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // The required-field identifier text is stored as read. convert and
        // prepareStoreConfiguration pass it on unchanged.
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
        // The required-field identifier location. convert bounds a changed value between 0 and 1.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setReqFieldIdentifierLocation(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //---------------------------------------------------------------------

        serverInfo = ServerInfo.SVR_EVENT_LIST;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // The raw event string is kept in both maps, while ConfigurationUtil turns it into a set
        // of ServerEventType for the object. prepareStoreConfiguration later publishes the
        // object's own serialised form.
        stringValue = getConfigurationStringValue(configKey);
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
        // The non-blocking RPC I/O switch follows the usual boolean pattern.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setRpcNonBlockingIO(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(booleanValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.SAVE_LOGIN;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // The save-login setting. convert bounds a changed value between 0 and 2 and passes error
        // code 263.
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
        // The read-ahead chunk size. convert validates a changed value with a lower bound of 0.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setSstableChunkSize(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------
        serverInfo = ServerInfo.SUPPRESS_WARN;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // The suppressed warnings are parsed by the setter into a list of longs, and the raw
        // string goes into both maps. prepareStoreConfiguration publishes the object's
        // re-serialised list.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setSuppressWarningListFromString(stringValue);
        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.SYS_LOGGING_OPTIONS;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The system logging options bit mask. convert validates a changed value with a lower
        // bound of 0.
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
        // The two-digit year cutoff. convert bounds a changed value between 100 and 9999.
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
        // The connect-name-in-stats switch follows the usual boolean pattern.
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
        // The client XDR size limit is stored with no range check on any path.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setClientXdrSizeLimit(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));
        //-----------------------------------------------------------------------

        serverInfo = ServerInfo.PREFERENCE_PRIORITY;

        configKey = serverInfo.getKey();
        // The preference priority uses getKey. convert validates it with a lower bound of 0.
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
        // The domain-in-URL suppression switch follows the usual boolean pattern.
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
        // USE_PROMPT_BAR_FOR feeds setSystemMessagesDisplayed. The same integer is stored under
        // that name on every path.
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
        // The ARSignals switch. convert and prepareStoreConfiguration handle it as a plain
        // boolean.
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
        // The value read under the native-style transaction key becomes the commit-on-persist
        // flag. It is local-only, with no ServerInfo and no map entry.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setTrasactionCommitOnPersistEnabled(booleanValue);

        //------------------------------------------------------------------------
        //FEATURE: rpc queues
        serverInfo = ServerInfo.PS_RPC_SOCKET;
        // RPC queues are read with getConfigKeyWithDefaults as a list, one entry per queue
        // definition.
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringList = getConfigurationListValue(configKey);
        // Parsed into RPCQueueInfo objects before storage, so duplicates or malformed entries are
        // handled by RPCQueueInfoImpl, not here.
        Set<RPCQueueInfo> queueList = RPCQueueInfoImpl.deserializeRpcQueues(stringList);
        commonConfig.setRpcQueues(queueList);
        // Re-serialised with the default separator, so both maps see a normalised string rather
        // than the raw list. convert re-serialises with a space separator instead.
        String serializedRpcQueues = RPCQueueInfoImpl.serializeRpcQueues(queueList);

        updateConfigurationMapItem(serverInfo, new ValueImpl(serializedRpcQueues));
        serverInfoList.put(serverInfo, new ValueImpl(serializedRpcQueues));

        //------------------------------------------------------------------------
        //FEATURE: Number of selector threads
        serverInfo = ServerInfo.NUMBER_OF_SELECTOR_THREADS;

        // From the selector thread count through the date-format flag, each value is stored only
        // on the configuration object. None of these blocks touches either map.
        configKey = serverInfo.getConfigKeyWithDefaults();
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setNumSelectorThreads(intValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Port Number
        serverInfo = ServerInfo.MESSAGE_BROKER_PORT;

        configKey = serverInfo.getConfigKeyWithDefaults();
        // The message broker port is stored without the range check that the server TCP port gets.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setMessageBrokerPort(intValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Max InActivity Duration Initial Delay
        serverInfo = ServerInfo.JMS_MAX_INACTIVITY_DURATION_INITAL_DELAY;

        // The broker inactivity delay and duration read their keys with getKey. When changed
        // through convert, both set reLogin.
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
        // The queue memory limit is read as a long here. convert reads a change through the int
        // reader and widens it, so changed values are limited to int range.
        longValue = getConfigurationLongValue(configKey);
        commonConfig.setJmsQueueMemoryUsageLimit(longValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Max Memory Usage
        serverInfo = ServerInfo.JMS_BROKER_MAX_MEMORY_USAGE;

        configKey = serverInfo.getKey();
        // Broker memory and temp-storage limits are int values stored without checks.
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
        // The broker temporary storage directory is stored as read.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setBrokerTempStorageDir(stringValue);
        //------------------------------------------------------------------------
        //FEATURE: Broker Send Failed No Space After Timeout
        serverInfo = ServerInfo.JMS_BROKER_SEND_FAILED_NO_SPACE_AFTER_TIMEOUT;

        configKey = serverInfo.getKey();
        // The send-failure timeout is stored as read. convert passes changes through unchecked.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setBrokerSendFailedNoSpaceAfterTimeout(intValue);
        //------------------------------------------------------------------------

        serverInfo = ServerInfo.MAX_ATTACH_SIZE;

		/*
         * The maximum size for attachments that you can attach to entries or to
		 * field definitions.
		 */
        configKey = serverInfo.getKey();
        // The attachment size limit is local at startup. convert and prepareStoreConfiguration
        // still handle it as a published key.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setMaxAttachSize(intValue);
        //--------------------------------------------------------------------------

        configKey =
                ServerConfigKey.GetListEntryServerDateFormat;
        // Server-side date formatting for list results is another local-only flag.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setFormatDateOnServer(booleanValue);
        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.ENFORCE_ARSIGNALS_ADMIN_PRIV;

        configKey = serverInfo.getKey();
        // The ARSignals admin-privilege flag goes into the returned map as a boolean Value instead
        // of "true" or "false", unlike the earlier boolean blocks.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnforceArsignalsAdminPrivileges(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));
        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.CMDB_INSTALL_DIR;

        configKey = serverInfo.getKey();
        // The CMDB install directory is published under its own ServerInfo. When changed through
        // convert, it sets reLogin.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setCmdbInstallDir(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.RE_LOG_DIR;

        // RE_LOG_DIR, SHARED_LIB and SHARED_LIB_PATH each have their own setter, separate from
        // the one used for CMDB_INSTALL_DIR. Each of the four keys is still published under
        // its own ServerInfo entry.
        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setReLogDir(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.SHARED_LIB;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setSharedLib(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.SHARED_LIB_PATH;

        configKey = serverInfo.getKey();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setSharedLibPath(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.JMX_PORT;

        configKey = serverInfo.getKey();
        // The JMX port is stored with no range check. A change through convert sets reLogin.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setJMXPort(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer
                .toString(intValue)));

        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.JMX_USE_SSL;

        configKey = serverInfo.getKey();

        // The JMX SSL flag goes into the returned map as a boolean Value. A change sets reLogin.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setJmxUseSSL(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));
        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.SSL_KEYSTORE_PATH;

        configKey = serverInfo.getKey();
        // The four SSL path and password settings are each stored as read. Any change to them
        // through convert sets reLogin.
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

        commonConfig.setSSLTruststorePassword(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(
                stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
		
		
		/* Below are the jetty prefernce service related server config*/
        serverInfo = ServerInfo.JETTY_PORT;
        configKey = serverInfo.getKey();
        // The Jetty port is published in string form in the returned map and as an int in the
        // shared map.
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
        configKey = serverInfo.getKey();
        // The API and service recording settings, and the server name and connect name after them,
        // update only the shared map. They are not added to the returned map.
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
        // A missing client type becomes the empty string, so neither the object nor the map holds
        // null for it.
        if (stringValue == null) {
        	stringValue = "";
        }

        commonConfig.setApiRecordingClientType(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        
        
        /*Service recording related params*/
        serverInfo = ServerInfo.SERVICE_RECORDING_UPDATE_INTERVAL;
        configKey = serverInfo.getKey();
        // The service recording interval, like the API one, is stored with no range check.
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
        configKey = serverInfo.getKey();
        // The server name uses getKey, while the connect name below uses getConfigKeyWithDefaults.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setServerName(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        
        serverInfo = ServerInfo.SERVER_CONNECT_NAME;
        configKey = serverInfo.getConfigKeyWithDefaults();
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setServerConnectName(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        
        /*Developer studio related configuration*/
        serverInfo = ServerInfo.DEV_STUDIO_DEVELOPMENT_MODE;
        configKey = serverInfo.getKey();
        // The development mode is put into the shared map as a string, unlike most int settings,
        // which put an int Value there.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setDevStudioDevelopmentMode(intValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Integer.toString(intValue)));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intValue)));
        
        /*Entry page size limit configuration*/
        serverInfo = ServerInfo.RX_MAX_ALLOWED_PAGE_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The rx page size limit is read with defaults. Both maps get its string form.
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
        // The archive interval is the first cluster-wide value and the first read as a double. It
        // passes through validateArchiveInterval before storage, and both maps get Double.toString
        // of the result.
        double archiveInterval = getConfigurationDoubleValue(sharedConfigKey);

        //validate the archive interval
        archiveInterval = validateArchiveInterval(archiveInterval);

        // The validated interval is what gets stored. For example, 1.0 is published as "1.0".
        commonConfig.setArchiveInterval(archiveInterval);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Double.toString(archiveInterval)));
        serverInfoList.put(serverInfo, new ValueImpl(Double.toString(archiveInterval)));


        serverInfo = ServerInfo.DEPLOYMENT_TIMEOUT_INTERVAL;
        SharedServerConfigKey payloadConfigKey = serverInfo.getSharedKey();
        // The deployment interval is stored as read at startup. The 1 to 336 check in
        // validateDeploymentPayloadIntervalHour applies only when the value comes through convert.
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
        // The temp table threshold is stored as read. convert bounds changes between 1 and 10000.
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
        // The RLS subquery threshold uses the same 1 to 10000 bounds in convert as the server
        // threshold.
        int rlsSubqueryTempTableThreshold = getConfigurationIntValue(rlsSubqueryTempTableThresholdKey);

        commonConfig.setRlsSubqueryTempTableThreshold(rlsSubqueryTempTableThreshold);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Integer.toString(rlsSubqueryTempTableThreshold)));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(rlsSubqueryTempTableThreshold)));


        serverInfo = ServerInfo.ROLLBACK_TIMEOUT_INTERVAL;
        //This is the timeout specifying the timeout for the transaction.
        SharedServerConfigKey rollbackTimeoutConfigKey = serverInfo.getSharedKey();
        // The rollback timeout is stored as read. Through convert, validateRollbackTimeoutInterval
        // limits it to 48 to 168.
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
        // The USP cache message flag. prepareStoreConfiguration writes a change only to the object
        // and the delegator, not the shared map.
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
        // The cluster-wide archive switch. The store path updates only the object and the shared
        // map for it.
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
        // Queue-by-client assignments are read as a list of strings from the shared key.
        List<String> rpcQueueByClientList = getConfigurationListValue(sharedConfigKey);

        // These are applied only when the list has entries. A missing or empty list leaves the
        // object's mapping and the shared map untouched, and this key never enters the returned
        // map.
        if(rpcQueueByClientList != null && !rpcQueueByClientList.isEmpty()){
            // RpcQueueByClientType builds a map from client type to queue number. The serialised
            // form of that map, not the raw list, goes into the shared map.
            Map<Integer, Integer> rpcQueueByClientType = RpcQueueByClientType.fromStrings(rpcQueueByClientList);
            commonConfig.setRpcQueueByClientType(rpcQueueByClientType);
            String serializedRpcQueueByClientType = RpcQueueByClientType.serialize(rpcQueueByClientType);
            updateConfigurationMapItem(serverInfo, new ValueImpl(serializedRpcQueueByClientType));
        }

        // API form action restriction
        serverInfo = ServerInfo.FORM_ACTION_RESTRICTION;
        sharedConfigKey = serverInfo.getSharedKey();
        // Form action restrictions follow the same rule as queue-by-client: applied only when
        // non-empty, and never added to the returned map.
        List<String> formActionRestrictionList = getConfigurationListValue(sharedConfigKey);

        if (formActionRestrictionList != null && !formActionRestrictionList.isEmpty()) {
            // FormActionRestrictionHelper turns the list into a map from form name to restriction
            // number and serialises it back for the shared map.
            Map<String, Integer> formActionRestriction = FormActionRestrictionHelper.fromStrings(formActionRestrictionList);
            commonConfig.setFormActionRestriction(formActionRestriction);
            String serializedformActionRestriction = FormActionRestrictionHelper.serialize(formActionRestriction);
            updateConfigurationMapItem(serverInfo, new ValueImpl(serializedformActionRestriction));
        }
        
        serverInfo = ServerInfo.WS_FILTERAPI_WSSE_NO_MUSTUNDERSTAND_ENDPOINTS;
        configKey = serverInfo.getKey();
        // The endpoint lists for the WS filter API are kept as raw strings. Both maps get the same
        // string.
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
        // The three-way reconciliation packing list is stored as a raw string on every path.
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
        // The hierarchical group settings read their values with getSharedKey. In both maps they
        // are Values of their native type rather than strings.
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
        // The hg interval. convert validates it with a lower bound of 0.
        int hgInterval = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setHgInterval(hgInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(hgInterval));
        serverInfoList.put(serverInfo, new ValueImpl(hgInterval));

        /*
         * number of threads in work control thread pool.
         */
        serverInfo = ServerInfo.AR_SERVER_INFO_HG_THREADPOOL_SIZE;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The hg thread pool size. convert checks it against 0 as a lower bound.
        int hgThreadPoolSize = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setHgThreadPoolSize(hgThreadPoolSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(hgThreadPoolSize));
        serverInfoList.put(serverInfo, new ValueImpl(hgThreadPoolSize));
        
        /*
         * chunk size for the group lists to be wrapped in a qualification.
         */
        serverInfo = ServerInfo.AR_SERVER_INFO_HG_CHUNK_SIZE;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The hg chunk size. convert validates it with a lower bound of 1000.
        int hgChunkSize = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setHgChunkSize(hgChunkSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(hgChunkSize));
        serverInfoList.put(serverInfo, new ValueImpl(hgChunkSize));
        
        // enable the hg fallback 
        serverInfo = ServerInfo.HIERARCHICAL_GROUPS_ENABLE_FALLBACK;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The hg fallback switch follows the same native-Value pattern as the other hg settings.
        boolean hgEnableFallback = getConfigurationBooleanValue(sharedServerConfigKey);
        commonConfig.setHgEnableFallback(hgEnableFallback);
        updateConfigurationMapItem(serverInfo, new ValueImpl(hgEnableFallback));
        serverInfoList.put(serverInfo, new ValueImpl(hgEnableFallback));
        
        // RLS for new cache based implementation
        serverInfo = ServerInfo.DISABLE_NEW_RLS_IMPL;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The switch that disables the new RLS implementation is kept separately from the
        // RLS_IMPLEMENTATION integer read further down.
        boolean newRLSImplDisabled = getConfigurationBooleanValue(sharedServerConfigKey);
        commonConfig.setNewRLSImplDisabled(newRLSImplDisabled);
        updateConfigurationMapItem(serverInfo, new ValueImpl(newRLSImplDisabled));
        serverInfoList.put(serverInfo, new ValueImpl(newRLSImplDisabled));
        
        
        serverInfo = ServerInfo.RLS_FIELD_ORDER_RLS_SPLIT;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The two RLS field-order strings are stored as read. The store path copies them to the
        // delegator without touching the shared map.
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
        // The operating mode uses getKey. convert bounds changes between 0 and 3 with code 8852,
        // and a move of apps upgrade status to DONE can also set it to 0.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setOperatingMode(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));
        serverInfo = ServerInfo.FIELDID_RANGE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The field ID range is stored without the syntax check that validateFieldIdRange applies
        // when the range is set through a request.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setFieldIdRange(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        //End -- api user info changes
        
        //Set developer Id
        serverInfo = ServerInfo.DEVELOPER_ID;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The developer ID is stored as read. The static helpers near the end convert between this
        // dotted form and a domain identifier.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setDeveloperId(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
		//password policy validation configuration
        serverInfo = ServerInfo.ENFORCE_PASSWORD_POLICY;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The password policy switch. The store path writes it to the delegator only.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnforcePasswordValidation(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        // Whatfix client
        serverInfo = ServerInfo.WHATFIX_DISABLED;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The Whatfix switch. The store path updates the object, shared map and delegator for it.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setWhatfixDisabled(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        // Email Size and Attachment Size
        serverInfo = ServerInfo.EMAIL_MAX_ATTACHMENT_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The email attachment size and count are int Values in both maps and have no range check
        // on any path.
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
        configKey = serverInfo.getKey();
       // The operating mode backup string is stored as read. Its indentation differs, but it is
       // part of the same sequence.
       stringValue = getConfigurationStringValue(configKey);
       commonConfig.setOperatingModeBackup(stringValue);
       updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
       serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
        //-----------------------
        serverInfo = ServerInfo.IGNORE_FORM_PERMISSIONS_NOTIFICATION;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The notification form-permission switch is read from the shared key and published as a
        // boolean Value in both maps.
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
        // The upgrade status comes from the control DAO, not configuration storage, so the control
        // table's value wins at startup. convert and prepareStoreConfiguration write changes back
        // through the same DAO.
        String upgradeStatus = controlDAO.getUpgradeStatus();
        commonConfig.setUpgradeStatus(upgradeStatus);
        updateConfigurationMapItem(serverInfo, 
        		new ValueImpl(upgradeStatus));
        serverInfoList.put(serverInfo, new ValueImpl(upgradeStatus));
        
        //get value of inactive server
        serverInfo = ServerInfo.ZDT_UPGRADE_MAX_WAIT_HOUR_FOR_INACTIVE_SERVER;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The ZDT wait hours are stored as read. Through convert, validateZDTMaxWaitHour limits
        // them to 0 to 336.
        int zdtUpgradeMaxWaitHour = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setZdtUpgradeMaxWaitHour(zdtUpgradeMaxWaitHour);
        updateConfigurationMapItem(serverInfo, new ValueImpl(zdtUpgradeMaxWaitHour));
        serverInfoList.put(serverInfo, new ValueImpl(zdtUpgradeMaxWaitHour));
        
        serverInfo = ServerInfo.ENABLE_IP_RESTRICTION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The IP restriction switch. The store path writes it to the delegator only.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnableIpRestriction(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));
        serverInfo = ServerInfo.FIELD_VALUE_LOCALIZED;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The field-value localization switch is read with defaults and published as a string in
        // the returned map.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setFieldValueLocalized(booleanValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));
        serverInfo = ServerInfo.PREFERRED_USER_LOCALE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The preferred user locale is stored as a plain string, with no parsing into a locale
        // object here.
        String userLocale = getConfigurationStringValue(configKey);
        commonConfig.setPreferredUserLocale(userLocale);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(userLocale));
        serverInfoList.put(serverInfo, new ValueImpl(userLocale));
        serverInfo = ServerInfo.PROCESS_HISTORY_LEVEL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The history level is read with defaults, then forced into its valid range below.
        int processHistoryLevel = getConfigurationIntValue(configKey);
        // values outside 0..2 fall back to 2
        if (processHistoryLevel > 2 || processHistoryLevel < 0) {
            // For example, a stored 5 or -1 becomes 2. A change through convert is instead checked
            // against 0 to 2 with code 6731.
            processHistoryLevel = 2;
        }
        commonConfig.setProcessHistoryLevel(processHistoryLevel);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(processHistoryLevel));
        serverInfoList.put(serverInfo, new ValueImpl(processHistoryLevel));

        serverInfo = ServerInfo.IFRAME_ALLOWED_SITES;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The trusted iframe sites and trusted websites strings are stored as read on every path.
        stringValue = getConfigurationStringValue(configKey);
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
        // The permissions policy string is stored without syntax checks here.
        // validatePermissionsPolicy runs only when the value arrives through
        // validateConfigurationValue.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setPermissionsPolicy(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.CONTENT_DEFINITION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The content handler metadata is stored as read. convert re-serialises a changed value
        // through Jackson, so stored and changed values can differ in formatting.
        String metaData = getConfigurationStringValue(configKey);
        commonConfig.setContentHandlerMetaData(metaData);
        updateConfigurationMapItem(serverInfo, new ValueImpl(metaData));
        serverInfoList.put(serverInfo, new ValueImpl(metaData));

        //Async message handler changes
        serverInfo = ServerInfo.ASYNCHRONOUS_MESSAGE_HANDLER_THREAD_POOL_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The async message thread pool size has no range check on any path.
        int threadPoolSize = getConfigurationIntValue(configKey);
        commonConfig.setAsyncMessageThreadPoolSize(threadPoolSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(threadPoolSize));
        serverInfoList.put(serverInfo, new ValueImpl(threadPoolSize));

        // AR System Server Upgrade
        serverInfo = ServerInfo.UPGRADE_MODE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The upgrade mode switch is published as a boolean Value in both maps.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setUpgradeMode(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));

        // AR System Server Upgrade - DBbackup date
        serverInfo = ServerInfo.UPGRADE_DB_BACKUP_TIMESTAMP;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The backup time is read as a long. convert replaces a changed value of 0 with the
        // current time in seconds.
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
        // The upgrade throttle interval is an int with no range check.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setThrottleInterval(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));

        // AR System Server Upgrade - Disable upgrade DB transaction lock
        serverInfo = ServerInfo.DISABLE_UPGRADE_DB_TRANSACTION_LOCK;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The upgrade DB transaction lock switch is published as a boolean Value.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setDisableUpgradeDBTransactionLock(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));

        //Async message handler changes
        serverInfo = ServerInfo.ASYNCHRONOUS_MESSAGE_HANDLER_QUEUE_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The async message queue size has no range check on any path.
        int queueSize = getConfigurationIntValue(configKey);
        commonConfig.setAsyncMessageQueueSize(queueSize);
        updateConfigurationMapItem(serverInfo, new ValueImpl(queueSize));
        serverInfoList.put(serverInfo, new ValueImpl(queueSize));

        //Http Client Params
        serverInfo = ServerInfo.HTTP_CLIENT_MAX_TOTAL_CONNECTIONS;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The HTTP client connection limits are read from shared keys. There is no check that the
        // per-route limit stays below the total.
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
        // Data load tenants arrive as a list of strings with defaults applied.
        List<String> dataLoadTenantsByServerList = getConfigurationListValue(configKey);
        // These are turned into a map from server to a set of tenants. Re-serialising it gives
        // both maps a normalised string, and convert uses a comma separator when it does the same.
        Map<String, Set<String>> dataLoadTenantsByServer = DataLoadTenantsByServerType.
                deserializeDataLoadTenants(dataLoadTenantsByServerList);
        commonConfig.setDataLoadTenantsByServer(dataLoadTenantsByServer);
        String dataLoadTenantsByServerString = DataLoadTenantsByServerType.serialize(dataLoadTenantsByServer);
        updateConfigurationMapItem(serverInfo, new ValueImpl(dataLoadTenantsByServerString));
        serverInfoList.put(serverInfo, new ValueImpl(dataLoadTenantsByServerString));
        
        //persist message properties
        serverInfo = ServerInfo.ENABLE_MESSAGE_PERSISTENCE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The message persistence switch is published as a string in the returned map.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnableMessagePersistence(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        serverInfo = ServerInfo.PERSISTENCE_MESSAGE_RETRY_INTERVAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The retry interval is stored as read. Through validateConfigurationValue, values under
        // 10 are refused with code 8511.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setPersistenceMessageRetryInterval(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intValue)));
        
        serverInfo = ServerInfo.PERSISTENCE_MESSAGE_PENDING_THRESHOLD_MINUTES;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The pending-threshold minutes have no range check on any path.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setPersistenceMessagePendingThresholdMinutes(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intValue)));
        
        serverInfo = ServerInfo.IMPORT_APP_VERSION_IN_PLACE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The import-in-place and compare-on-import switches are published as boolean Values in
        // the returned map.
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
        // The survey base URL is stored as read. It is not checked with the URL validator used for
        // permissions-policy origins.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setNpsSurveyBaseURL(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        //----------------------------------------------------------------------------
        serverInfo = ServerInfo.ERROR_REPORTING_LP;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The two error-reporting strings, LP and DR, are stored and published as read.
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
        // The insecure-connection switch is published as a boolean Value in the returned map.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setTrustInsecureConnection(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(booleanValue));

        //------------------------------------------------------------------------
        //FEATURE: process data archival interval
        serverInfo = ServerInfo.PROCESS_DATA_ARCHIVAL_INTERVAL;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The archival interval is stored as read. convert reads a change with the extra argument
        // 90.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setProcessDataArchivalInterval(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));

        //------------------------------------------------------------------------
        //FEATURE: process data cleanup
        serverInfo = ServerInfo.ENABLE_PROCESS_DATA_CLEANUP;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The cleanup switch is published as "true" or "false" in the returned map.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnableProcessDataCleanup(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        //------------------------------------------------------------------------
        serverInfo = ServerInfo.PROCESS_DATA_CLEANUP_FROM;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The cleanup start date string is stored as read. validateProcessDataCleanupFromDate
        // checks the format and rejects future dates only on the validateConfigurationValue path.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setProcessDataCleanupFrom(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        serverInfo = ServerInfo.PROCESS_DATA_CLEANUP_CHUNK_SIZE;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The cleanup chunk size has no range check on any path.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setProcessDataCleanupChunkSize(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));

        serverInfo = ServerInfo.ENABLE_REGEX_USER_SEARCH;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The regex user search switch is published as a string in the returned map.
        booleanValue = getConfigurationBooleanValue(configKey);
        commonConfig.setEnableRegexUserSearch(booleanValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(booleanValue));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(booleanValue)));

        // RLS new implementation
        serverInfo = ServerInfo.RLS_IMPLEMENTATION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The RLS implementation integer is stored as read. convert checks a change against the
        // database type, the migration state and the enum values through
        // validateRLSMigrationValue.
        intValue = getConfigurationIntValue(configKey);
        commonConfig.setRlsImplementation(intValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(intValue));
        serverInfoList.put(serverInfo, new ValueImpl(intValue));

        //------------------------------------------------------------------------
        //FEATURE: max file size for upload to chat client
        serverInfo = ServerInfo.MAX_FILE_SIZE_FOR_UPLOAD_TO_CHAT_CLIENT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The chat client upload limit has no range check on any path.
        int maxFileizeForPushTochatClient = getConfigurationIntValue(configKey);
        commonConfig.setMaxFileSizetoPushToChatClient(maxFileizeForPushTochatClient);
        updateConfigurationMapItem(serverInfo, new ValueImpl(maxFileizeForPushTochatClient));
        serverInfoList.put(serverInfo, new ValueImpl(maxFileizeForPushTochatClient));

        // JMS connection limits
        serverInfo = ServerInfo.JMS_MAX_CONNECTIONS;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The JMS connection count is stored as read. convert refuses changes outside 50 to 200.
        int jmsMaxConnections = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setJmsMaxConnection(jmsMaxConnections);
        updateConfigurationMapItem(serverInfo, new ValueImpl(jmsMaxConnections));
        serverInfoList.put(serverInfo, new ValueImpl(jmsMaxConnections));

        serverInfo = ServerInfo.JMS_MAX_ACTIVE_SESSIONS_PER_CONNECTION;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // Sessions per connection are stored as read. convert refuses changes outside 10 to 50.
        int jmsMaxActiveSessionsPerConnection = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setJmsMaxActiveSessionsPerConnection(jmsMaxActiveSessionsPerConnection);
        updateConfigurationMapItem(serverInfo, new ValueImpl(jmsMaxActiveSessionsPerConnection));
        serverInfoList.put(serverInfo, new ValueImpl(jmsMaxActiveSessionsPerConnection));

        //Cognitive Service Training data genrator threads
        serverInfo = ServerInfo.COGNITIVE_SERVICE_TRAINING_DATA_GENERATOR_THREADS;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The training data thread count is stored as read. convert refuses changes below 1 with
        // code 8525.
        int numberOfTrainingDataGeneratorThreads = getConfigurationIntValue(sharedServerConfigKey);
        commonConfig.setCognitiveServiceTrainingDataGeneratorThreads(numberOfTrainingDataGeneratorThreads);
        updateConfigurationMapItem(serverInfo, new ValueImpl(numberOfTrainingDataGeneratorThreads));
        serverInfoList.put(serverInfo, new ValueImpl(numberOfTrainingDataGeneratorThreads));

        // CSM Configuration

        serverInfo = ServerInfo.ENABLE_COGNITIVE_SERVICE;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The cognitive service switch is published as a boolean Value in both maps.
        boolean isCognitiveServiceEnabled = getConfigurationBooleanValue(sharedServerConfigKey);
        commonConfig.setCognitiveServiceEnabled(isCognitiveServiceEnabled);
        updateConfigurationMapItem(serverInfo, new ValueImpl(isCognitiveServiceEnabled));
        serverInfoList.put(serverInfo, new ValueImpl(isCognitiveServiceEnabled));

        serverInfo = ServerInfo.COGNITIVE_SERVICE_URL;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The service URL and user name are stored as read on every path.
        String cognitiveServiceUrl = getConfigurationStringValue(sharedServerConfigKey);
        commonConfig.setCognitiveServiceUrl(cognitiveServiceUrl);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUrl));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceUrl));

        serverInfo = ServerInfo.COGNITIVE_SERVICE_USER_NAME;
        sharedServerConfigKey = serverInfo.getSharedKey();
        String cognitiveServiceUserName = getConfigurationStringValue(sharedServerConfigKey);
        commonConfig.setCognitiveServiceUserName(cognitiveServiceUserName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUserName));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceUserName));

        serverInfo = ServerInfo.COGNITIVE_SERVICE_USER_PASSWORD;
        sharedServerConfigKey = serverInfo.getSharedKey();
        // The value stored under this key is kept in encrypted form.
        String cognitiveServiceUserPassword = getConfigurationStringValue(sharedServerConfigKey);
        // The object gets two copies: the result of decryptPassword through the plain setter, and
        // the stored encrypted value through its own setter. Both maps get only the encrypted
        // value.
        commonConfig.setCognitiveServiceUserPassword(decryptPassword(serverInfo, cognitiveServiceUserPassword));
        commonConfig.setEncryptedCognitiveServiceUserPassword(cognitiveServiceUserPassword);
        updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUserPassword));
        serverInfoList.put(serverInfo, new ValueImpl(cognitiveServiceUserPassword));

        serverInfo = ServerInfo.COGNITIVE_SERVICE_CONFIDENCE_THRESHOLD;
        sharedConfigKey = serverInfo.getSharedKey();
        // The confidence threshold is read as a double from the shared key.
        double confidenceThreshold = getConfigurationDoubleValue(sharedConfigKey);

        //validate the confidenceThreshold
        confidenceThreshold = validateConfidenceThreshold(confidenceThreshold);

        // The value stored is the one returned by validateConfidenceThreshold, which works over
        // 0.0 to 100.0. Both maps get Double.toString of it.
        commonConfig.setConfidenceThreshold(confidenceThreshold);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(Double.toString(confidenceThreshold)));
        serverInfoList.put(serverInfo, new ValueImpl(Double.toString(confidenceThreshold)));
        // END CSM configuration


        serverInfo = ServerInfo.RECORD_OBJECT_RELS;
        sharedConfigKey = serverInfo.getSharedKey();
        // The object relationship recording switch is published as "true" or "false" in the
        // returned map.
        boolean recRelationships = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setRecordObjectRels(recRelationships);

        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(recRelationships));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean
                .toString(recRelationships)));

        serverInfo = ServerInfo.PROVIDER_ID;

        configKey = serverInfo.getKey();
        // The provider ID uses getKey and is stored as read.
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
        // The two admin-console switches are held as strings rather than booleans on every path.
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
        // The log display size limit is read as a long, and convert also reads changes as a long.
        longValue = getConfigurationLongValue(configKey);
        commonConfig.setMaxGetLogFileSize(longValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(longValue));
        serverInfoList.put(serverInfo, new ValueImpl(longValue));		

        //---------------------------------------------------------------------
        serverInfo = ServerInfo.NUM_ARCHIVE_THREADS;
        sharedConfigKey = serverInfo.getSharedKey();
        // The archive thread count. convert validates a change with a lower bound of 0.
        int numArchiveThreads = getConfigurationIntValue(sharedConfigKey);
        commonConfig.setNumArchiveThreads(numArchiveThreads);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(numArchiveThreads));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(numArchiveThreads)));
        //---------------------------------------------------------------------
        //Cross origin resource sharing;

        serverInfo = ServerInfo.CORS_ACCESS_CONTROL_ALLOW_ORIGIN;
        sharedConfigKey = serverInfo.getSharedKey();
        // The CORS values are stored as read at startup. The origin, method and header checks in
        // the validateCrossOrigin methods run only for values set through convert.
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
        // The allow-credentials switch is published as a boolean Value in both maps.
        boolean allowCredentials = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setCorsAccessControlAllowCredentials(allowCredentials);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(allowCredentials));
        serverInfoList.put(serverInfo, new ValueImpl(allowCredentials));

        serverInfo = ServerInfo.USE_ENUM_FIELD_RECOMPUTE;
        sharedConfigKey = serverInfo.getSharedKey();
        // The enum field recompute switch is published as a string in the returned map.
        boolean useEnumfieldRecompute = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setUseEnumFieldRecompute(useEnumfieldRecompute);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(useEnumfieldRecompute));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(useEnumfieldRecompute)));

        serverInfo = ServerInfo.CUSTOM_DB_FUNCTION_VALIDATION;
        sharedConfigKey = serverInfo.getSharedKey();
        // The custom DB function validation switch is published as a boolean Value.
        boolean customDbFunctionValidation = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setCustomDbFunctionValidation(customDbFunctionValidation);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(customDbFunctionValidation));
        serverInfoList.put(serverInfo, new ValueImpl(customDbFunctionValidation));

        serverInfo = ServerInfo.AR_CALCULATE_OBJECT_CACHE_STATISTICS;
        sharedConfigKey = serverInfo.getSharedKey();
        // The object cache statistics switch is published as a boolean Value.
        boolean calculateObjectCacheStats = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setCalculateObjectCacheStats(calculateObjectCacheStats);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(calculateObjectCacheStats));
        serverInfoList.put(serverInfo, new ValueImpl(calculateObjectCacheStats));

        // Number of forms to preload into the object cache
        serverInfo = ServerInfo.OBJECT_CACHE_FORMS_COUNT;
        configKey = serverInfo.getKey();
        // The preload form count uses getKey. A change through convert sets reLogin.
        int formpreloadCount = getConfigurationIntValue(configKey);
        commonConfig.setPreLoadFormsCountFromStats (formpreloadCount);
        updateConfigurationMapItem(serverInfo, new ValueImpl(formpreloadCount));
        serverInfoList.put(serverInfo, new ValueImpl(formpreloadCount));

        serverInfo = ServerInfo.AR_JDBC_SCRIPT_EXECUTION_STATUS;
        sharedConfigKey = serverInfo.getSharedKey();
        // The JDBC script execution status is a plain string on every path.
        String arJdbcScriptExecutionStatus = getConfigurationStringValue(sharedConfigKey);
        commonConfig.setArJdbcScriptExecutionStatus(arJdbcScriptExecutionStatus);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(arJdbcScriptExecutionStatus));
        serverInfoList.put(serverInfo, new ValueImpl(arJdbcScriptExecutionStatus));

        serverInfo = ServerInfo.ESCALATION_PUSH_ACTION_CREATE_TIME_PER_ENTRY;
        sharedConfigKey = serverInfo.getSharedKey();
        // The escalation push action switch is published as a boolean Value.
        boolean escalationPushActionCreateTimePerEntry = getConfigurationBooleanValue(sharedConfigKey);
        commonConfig.setEscalationPushActionCreateTimePerEntry(escalationPushActionCreateTimePerEntry);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(escalationPushActionCreateTimePerEntry));
        serverInfoList.put(serverInfo, new ValueImpl(escalationPushActionCreateTimePerEntry));

        // Enforce To Run AR Apps ZDT Upgrade
        serverInfo = ServerInfo.ENFORCE_APPS_ZDT_UPGRADE;
        sharedConfigKey = serverInfo.getSharedKey();
        // The apps ZDT upgrade enforcement switch is published as a boolean Value.
        boolean enforceAppsZDTUpgrade = getConfigurationBooleanValue(sharedConfigKey);

        commonConfig.setEnforceAppsZDTUpgrade(enforceAppsZDTUpgrade);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(enforceAppsZDTUpgrade));
        serverInfoList.put(serverInfo, new ValueImpl(enforceAppsZDTUpgrade));

        // Existing AR Apps ZDT Upgrade Status
        serverInfo = ServerInfo.APPS_UPGRADE_STATUS;
        // The apps upgrade status comes from the control DAO and is mapped to the
        // ZDTAppsUpgradeStatus enum. It goes into the returned map only, as the enum's status
        // string, and the shared map is not updated for it.
        ZDTAppsUpgradeStatus appsUpgradeStatus = ZDTAppsUpgradeStatus.getStatus(controlDAO.getAppsUpgradeStatus());
        commonConfig.setAppsUpgradeStatus(appsUpgradeStatus);
        serverInfoList.put(serverInfo, new ValueImpl(appsUpgradeStatus.getStatus()));

        serverInfo = ServerInfo.APPS_ZDT_MAX_SERVER_RESTART_WAIT_INTERVAL;
        // The restart wait interval and the webhook values below pass getSharedKey inline instead
        // of through a local variable, and are published as int Values.
        int appsZDTMaxServerRestartWaitInterval = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setAppsZDTMaxServerRestartWaitInterval(appsZDTMaxServerRestartWaitInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(appsZDTMaxServerRestartWaitInterval));
        serverInfoList.put(serverInfo, new ValueImpl(appsZDTMaxServerRestartWaitInterval));

        serverInfo = ServerInfo.WEBHOOK_CALLBACK_RETRY_INTERVAL;
        // The webhook retry interval, retry count, polling interval and worker count have no range
        // checks on any path.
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
        // The maintenance window switch is published as a string in both maps.
        boolean enableMaintenanceWindow = getConfigurationBooleanValue(serverInfo.getSharedKey());
        commonConfig.setEnableMaintenanceWindow(enableMaintenanceWindow);
        // Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enableMaintenanceWindow)));
        serverInfoList.put(serverInfo, new ValueImpl(String.valueOf(enableMaintenanceWindow)));

        // OUTBOUND_HTTP_CONNECTION_READ_TIMEOUT
        serverInfo = ServerInfo.OUTBOUND_HTTP_CONNECTION_READ_TIMEOUT;
        // The outbound HTTP read timeout is published as an int Value in both maps.
        int outboundHttpClientReadTimeout = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setOutboundHttpClientReadTimeout(outboundHttpClientReadTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(outboundHttpClientReadTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(outboundHttpClientReadTimeout));
        
        serverInfo = ServerInfo.ENABLE_PROGRESSIVE_VIEWS;
        // The progressive views switch is published as a string in both maps.
        boolean enableProgressiveViews = getConfigurationBooleanValue(serverInfo.getSharedKey());
        commonConfig.setEnableProgressiveViews(enableProgressiveViews);
        updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enableProgressiveViews)));
        serverInfoList.put(serverInfo, new ValueImpl(String.valueOf(enableProgressiveViews)));

        serverInfo = ServerInfo.CORS_ALLOW_AND_EXPOSE_HEADER_VALIDATION_REGEX;
        // The validateCrossOrigin methods later fetch this regex from the cached configuration.
        // When it is empty they pass null as the pattern to ValidationUtils.
        String corsAllowAndExposeHeaderValidationRegex = getConfigurationStringValue(serverInfo.getSharedKey());
        commonConfig.setCorsAllowAndExposeHeaderValidationRegex(corsAllowAndExposeHeaderValidationRegex);
        updateConfigurationMapItem(serverInfo, new ValueImpl(corsAllowAndExposeHeaderValidationRegex));
        serverInfoList.put(serverInfo, new ValueImpl(corsAllowAndExposeHeaderValidationRegex));
        
      //URL validation for CORS Allow ORIGIN
        serverInfo = ServerInfo.CORS_ALLOW_ORIGIN_VALIDATION_REGEX;
        // The origin regex is stored here and read back in
        // validateCrossOriginAllowOriginHeaderValue.
        String corsAllowOriginValidationRegex = getConfigurationStringValue(serverInfo.getSharedKey());
        commonConfig.setCorsAllowOriginValidationRegex(corsAllowOriginValidationRegex);
        updateConfigurationMapItem(serverInfo, new ValueImpl(corsAllowOriginValidationRegex));
        serverInfoList.put(serverInfo, new ValueImpl(corsAllowOriginValidationRegex));
        
        serverInfo = ServerInfo.NUM_ESCALATION_THREADS;
        sharedConfigKey = serverInfo.getSharedKey();
        // The escalation thread setting is read as a single string of pool and count pairs.
        String numEscalationThreadsString = getConfigurationStringValue(sharedConfigKey);
        // It is applied only when a value exists. A null string leaves the object's mapping and
        // both maps untouched, so this key can be missing from the returned map.
        if (numEscalationThreadsString != null) {
           // For example, "* 4;2 3" becomes {0=4, 2=3}. A "*" pool is stored as pool 0.
           Map<Integer, Integer> numEscalationThreadByPool = fromNumEscalationString(numEscalationThreadsString);

           commonConfig.setNumEscalationThreads(numEscalationThreadByPool);
           // Re-serialised so that both maps hold the normalised form. Pool 0 is written back as
           // "*", each pair ends in ";", and pairs that failed to parse are gone.
           String serializedNumEscalationThreads = serializeNumEscalationThread(numEscalationThreadByPool);
           //Local config, update map
           updateConfigurationMapItem(serverInfo, new ValueImpl(serializedNumEscalationThreads));
           serverInfoList.put(serverInfo, new ValueImpl(serializedNumEscalationThreads));
        }
        serverInfo = ServerInfo.ALLOW_SEMI_COLON_IN_LOGIN_NAME;
        // The semicolon-in-login-name switch is published as a string in both maps.
        boolean allowSemiColonInLoginName = getConfigurationBooleanValue(serverInfo.getSharedKey());
        commonConfig.setAllowSemiColonInLoginName(allowSemiColonInLoginName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(Boolean.toString(allowSemiColonInLoginName)));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(allowSemiColonInLoginName)));

        serverInfo = ServerInfo.REST_URL_USE_OLD_PARSING;
        SharedServerConfigKey sharedKey = serverInfo.getSharedKey();
        // The old REST URL parsing switch is published as a boolean Value.
        boolean useOldParsingMechanism = getConfigurationBooleanValue(sharedKey);
        commonConfig.setUseOldParsingMechanism(useOldParsingMechanism);
        updateConfigurationMapItem(serverInfo, new ValueImpl(useOldParsingMechanism));
        serverInfoList.put(serverInfo, new ValueImpl(useOldParsingMechanism));
        
        // RLS timeoout threshold
        serverInfo = ServerInfo.RLS_AUTODISCOVERY_THRESHOLD;
        // The RLS autodiscovery threshold has no range check. convert publishes it as a string.
        int rlsAutoDiscoveryTimeoutInterval = getConfigurationIntValue(serverInfo.getSharedKey());
        commonConfig.setRlsAutoDiscoveryThreshold(rlsAutoDiscoveryTimeoutInterval);
        updateConfigurationMapItem(serverInfo, new ValueImpl(rlsAutoDiscoveryTimeoutInterval));
        serverInfoList.put(serverInfo, new ValueImpl(rlsAutoDiscoveryTimeoutInterval));

        //Enable filterSet validate limits
        serverInfo = ServerInfo.FLTR_SET_VALIDATES_LIMITS;
        // The filter set limit validation switch is published as a string in both maps.
        boolean filterSetValidatesLimits = getConfigurationBooleanValue(serverInfo.getSharedKey());
        commonConfig.setFilterSetValidatesLimits(filterSetValidatesLimits);
        updateConfigurationMapItem(serverInfo, new ValueImpl(Boolean.toString(filterSetValidatesLimits)));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(filterSetValidatesLimits)));

        // Service Entry new code flow
        serverInfo = ServerInfo.SERVICE_ENTRY_USE_OLD_FLOW;
        sharedConfigKey = serverInfo.getSharedKey();
        // The old service entry flow, external command flow and column-function switches are
        // published as boolean Values.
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
        // The SAT settings (host name, namespace, OAuth URL, client ID and client secret) are
        // stored as read on every path.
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
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setOAuthClientSecret(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));
        
        // USER MESSAGE CLEAN UP
        serverInfo = ServerInfo.USERMESSAGE_RETENTION_DURATION;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The retention duration and cleanup frequency for user messages have no range checks and
        // no convert branch.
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
        // The switch for running active links on window close is published as a string in both
        // maps.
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
        // The DST handling switch is published as a boolean Value in both maps.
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
        // The configured list gets the fixed set of form names appended before it is stored. See
        // buildFinalRuleExceptionList.
        String finalList = buildFinalRuleExceptionList(ruleExceptionList);
        commonConfig.setRuleExceptionListString(finalList);
        // The value is read back from the object after setting it, so both maps reflect any
        // normalisation done by setRuleExceptionListString.
        finalList = commonConfig.getRuleExceptionListString();
        updateConfigurationMapItem(serverInfo, new ValueImpl(finalList));
        serverInfoList.put(serverInfo, new ValueImpl(finalList));

       /*
        Computed Group Performance: use the old get list group
        */
        serverInfo = ServerInfo.OLD_GET_LIST_GROUP;
        SharedServerConfigKey shareKey = serverInfo.getSharedKey();
        // The old get-list-group switch is published as a boolean Value in both maps.
        boolean useOldGetListGroup = getConfigurationBooleanValue(shareKey);
        commonConfig.setUseOldGetListGroup(useOldGetListGroup);
        updateConfigurationMapItem(serverInfo, new ValueImpl(useOldGetListGroup));
        serverInfoList.put(serverInfo, new ValueImpl(useOldGetListGroup));

        /*
        Server web path
        */
        serverInfo = ServerInfo.SERVER_WEB_PATH;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The server web path is stored as read. convert uses the length argument of 255 for it.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setServerWebPath(stringValue);
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        /*
        Smart app upgrade identifier
        */
        serverInfo = ServerInfo.SMART_APP_UPGRADE_IDENTIFIER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // The smart app upgrade identifier is stored as read. The store path maps it through
        // createValueCheckNull.
        stringValue = getConfigurationStringValue(configKey);
        commonConfig.setSmartAppUpgradeIdentifier(stringValue);
        //Local config, update map
        updateConfigurationMapItem(serverInfo, new ValueImpl(stringValue));
        serverInfoList.put(serverInfo, new ValueImpl(stringValue));

        // Keys that update only the shared map, or only the object, are absent from this map.
        // Callers cannot treat it as a full list of what was read.
        return serverInfoList;
    }

    /**
     * Appends ";" and a fixed list of seven form names to the given list. For example, "Form A"
     * becomes "Form A;AR System Email Attachments;...;CognitiveConsumptionReportConfiguration".
     * initConfiguration, convert and prepareStoreConfiguration all call it.
     */
    private String buildFinalRuleExceptionList(String exceptionList) {
        StringBuilder sb = new StringBuilder();
        sb.append(exceptionList);
        sb.append(";AR System Email Attachments;AR System Email Templates;AR System Email Mailbox Configuration;AR System Email Attachment Join;AR System Resource Definitions;AR System Job;CognitiveConsumptionReportConfiguration");
        return sb.toString();
    }

    /**
     * Checks the two keys that need extra checks before a set-server-info request is applied;
     * every other key passes untouched. The field ID range is checked only when present. The apps
     * upgrade check can rewrite the caller's map, replacing the status with an operating mode of
     * 0.
     */
    @Override
    public void validateSetServerInfo(CallContext context, ServerInfoMap serverInfoMap) throws ARException {
        // ServerInfoMap.get returns null when the request does not carry the range, so that check
        // is skipped.
        Value value = serverInfoMap.get(ServerInfo.FIELDID_RANGE);
        if (value != null) {
            String fieldIdRange = value.getStringValue();
            validateFieldIdRange(context, fieldIdRange);
        }
        // containsKey is used rather than a null check so that a status entry with a null Value
        // still reaches the admin-operations check.
        if (serverInfoMap.containsKey(ServerInfo.APPS_UPGRADE_STATUS)) {
            validateAppsUpgradeStatusServerInfo(context, serverInfoMap);

        }
    }

    /**
     * Accepts a single "min:max" range or an empty string. A null range passes without any check.
     * For example, "600000000:700000000" passes silently, while "100:200" passes but adds a
     * warning message to the context. Every rejection throws ARException with code 9178, and only
     * the multiple-range case adds a message text.
     */
    private void validateFieldIdRange(CallContext context, String fieldIdRange) throws ARException {
        if (fieldIdRange != null) {
            String[] minMaxFieldId = null;
            // split drops trailing empty strings. An empty string therefore gives one empty
            // element, and a string of only semicolons gives none.
            String[] ranges = fieldIdRange.split(";");
            // This branch is reached only for input made entirely of semicolons, such as ";".
            if (ranges.length == 0) {
                throw new ARException(2, 9178);
            } else if (ranges.length > 1) {
                // For example, "100:200;300:400" splits into two ranges and is refused.
                throw new ARException(2, 9178, "Multiple ranges are not supported");
            } else {
                // With exactly one range left, the last element is the only element.
                String lastRange = ranges[ranges.length - 1];
                // More than one colon, as in "100:200:300", is refused before any splitting.
                int occurencesOfColon = StringUtils.countOccurrencesOf(lastRange, ":");
                if (occurencesOfColon > 1) {
                    throw new ARException(2, 9178);
                } else {
                    // ":" splits to nothing and is refused, "100" gives one non-empty part and is
                    // refused, and "" gives one empty part and is accepted as no range.
                    minMaxFieldId = lastRange.split(":");
                    if (minMaxFieldId.length == 0) {
                        throw new ARException(2, 9178);
                    } else if (minMaxFieldId.length == 1 && (minMaxFieldId[0].isEmpty() == false)) {
                        throw new ARException(2, 9178);
                    } else if (minMaxFieldId.length > 1) {
                        int minFieldId = -1;
                        int maxFieldId = -1;
                        try {
                            // Both parts must parse as integers. ":200" has an empty first part,
                            // which throws NumberFormatException and becomes code 9178.
                            minFieldId = new Integer(minMaxFieldId[0]).intValue();
                            maxFieldId = new Integer(minMaxFieldId[1]).intValue();
                        } catch (NumberFormatException e) {
                            throw new ARException(2, 9178);
                        }
                        // Both ends must be at least 100, and max must be strictly greater than
                        // min. "50:200" fails on min, and "300:300" fails on order.
                        if (minFieldId < 100 || maxFieldId < 100||  maxFieldId <= minFieldId) {
                            throw new ARException(2, 9178);
                        }
                        // ranges starting at or below the reserved limit are accepted with a warning
                        if(536870911 >= minFieldId) {
                            // The text includes the range as given, so "100:200" produces
                            // "Specified field id range - 100:200 is within reserved range (<
                            // 536870911)".
                            String appendText = new StringBuilder("Specified field id range - ").append(lastRange).append(" is within reserved range (< ").append(536870911).append(")").toString();
                            // The range is still accepted. Only a message is added to the context,
                            // so the request goes on.
                            context.addMessage(1, 9178, appendText);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook for checking a single value. The upgrade status and field ID range reuse
     * validateSetServerInfo on a one-entry map, three keys have their own validators, and all
     * other keys pass unchecked. Unlike convert and prepareStoreConfiguration, this switch uses
     * the enum constants directly.
     */
    @Override
    public void validateConfigurationValue(CallContext context, ServerInfo serverInfo, Value value)
            throws ARException {
        switch (serverInfo) {
            case APPS_UPGRADE_STATUS:
            case FIELDID_RANGE:
                // Any change the apps upgrade check makes to this one-entry map stays local. Here
                // only the exceptions it throws have an effect.
                ServerInfoMap serverInfoMap = new ServerInfoMap();
                serverInfoMap.put(serverInfo, value);
                validateSetServerInfo(context, serverInfoMap);
                break;
            case PERSISTENCE_MESSAGE_RETRY_INTERVAL:
                // Values below 10 are refused with code 8511. For example, 5 fails and 10 passes.
                int messageRetryInterval = getServerInfoInt(serverInfo, value);
                validateMessgeRetryInterval(messageRetryInterval);
                break;
            case PROCESS_DATA_CLEANUP_FROM:
                // The date must parse as MM-dd-yyyy and must not lie in the future. An empty
                // string passes.
                String cleanupFromDate = getServerInfoChar(serverInfo, value);
                validateProcessDataCleanupFromDate(cleanupFromDate);
                break;
            case PERMISSIONS_POLICY:
                // An empty policy passes. Otherwise each comma-separated feature must be
                // "name=value" with a known name and a well-formed allow list.
                String permissionsPolicy = getServerInfoChar(serverInfo, value);
                validatePermissionsPolicy(permissionsPolicy);
                break;
            default:

        }
    }

    /**
     * Checks the interval against a minimum of 0.05 and a maximum of Integer.MAX_VALUE through the
     * base-class double validator, passing error code 0. Callers store the returned value, not the
     * argument.
     */
    private double validateArchiveInterval(double archiveInterval) throws ARException {
        return validateServerInfoDouble(ServerInfo.ARCHIVE_INTERVAL, archiveInterval, 0.05,
                new Double(Integer.MAX_VALUE), 0);
    }

    /**
     * Accepts 1 to 336. For example, 0 throws code 3135 and 400 throws code 3136. The method never
     * returns false, so callers' if-blocks run whenever no exception escapes.
     */
    private boolean validateDeploymentPayloadIntervalHour(int deploymentPayloadIntervalHour) throws ARException {
        if (deploymentPayloadIntervalHour <= 0) {
            throw new ARException(2, 3135);
        }
        if (deploymentPayloadIntervalHour > 336) {
            throw new ARException(2, 3136);
        }
        return true;
    }

    /**
     * Accepts 48 to 168. For example, 24 throws code 3137 and 200 throws code 3138. Like the other
     * boolean validators, it returns true or throws.
     */
    private boolean validateRollbackTimeoutInterval(int rollbackTimeoutInterval) throws ARException {
        if (rollbackTimeoutInterval < 48) {
            throw new ARException(2, 3137);
        }
        if (rollbackTimeoutInterval > 168) {
            throw new ARException(2, 3138);
        }
        return true;
    }

    /**
     * Returns the port unchanged when it is within 0 to 65535. Otherwise it logs error 8202
     * against the current thread's call context and returns 0, so -1 and 70000 both become 0.
     */
    private int validatePort(int tcpPort) {
        if (tcpPort < 0 || tcpPort > 65535) {
            logger.error(ThreadLocalStorage.getCallContext(), 8202);
            tcpPort = 0;
        }
        return tcpPort;
    }

    /**
     * A port of 0 forces registration on and logs that the portmapper will pick a port. Any other
     * port keeps the flag as configured.
     */
    private boolean validateRegPortMapper(int tcpPort, boolean isRegPortMapper) {
        if (tcpPort == 0) {
            isRegPortMapper = true;
            logger.info("Using portmapper for an available port");
        }
        return isRegPortMapper;
    }

    // Converts a server setting into its typed configuration value and records the change.
    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo key, Value value) throws ARException {
        // The object is filled only with the one key being converted, and the cached configuration
        // is not touched here. The upgrade status is the one exception: it is written to the
        // control DAO right away.
        CommonConfiguration commonConfiguration = new CommonConfiguration();
        String stringValue;
        // Holds the normalised value for the key, which is handed to createConfigurationInfo
        // together with the partial object.
        ServerInfoMap serverInfoMap = new ServerInfoMap();
        // Starts false. Branches that change ports, broker inactivity, JMX, SSL files, shared
        // libraries, multiple servers, preload count or queue memory set it true. A few branches
        // set false explicitly, which leaves it unchanged.
        boolean reLogin = false;
        // case labels are positions in the ServerInfo switch table
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[key.ordinal()]) {
            // The switch picks the branch by the key's declaration position from the table, where
            // the first constant is 1. A key with no branch falls to default and yields an empty
            // change map. This branch sets the entries chunk size with a lower bound of 1.
            case 40:
                int entriesChunkSize = getServerInfoInt(key, value);
                entriesChunkSize = validateServerInfoInt(key, entriesChunkSize, 1, null, 0);
                commonConfiguration.setEntriesChunkSize(entriesChunkSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(entriesChunkSize)));
                break;

            // The chunk threshold is validated with a lower bound of 10000. For example, 10000
            // passes at the edge.
            case 39:
                int entriesChunkThreshold = getServerInfoInt(key, value);
                entriesChunkThreshold = validateServerInfoInt(key, entriesChunkThreshold, 10000, null, 0);
                commonConfiguration.setEntriesChunkThreshold(entriesChunkThreshold);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(entriesChunkThreshold)));
                break;

            // The query entry limit is validated with a lower bound of 0 and no upper bound.
            case 37:
                int maxEntries = getServerInfoInt(key, value);
                maxEntries = validateServerInfoInt(key, maxEntries, 0, null, 0);
                commonConfiguration.setServerMaxEntries(maxEntries);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(maxEntries)));
                break;

            // The connector page size must be at least 1.
            case 38:
                int queryPageSize = getServerInfoInt(key, value);
                queryPageSize = validateServerInfoInt(key, queryPageSize, 1, null, 0);
                commonConfiguration.setConnectorQueryPageSize(queryPageSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(queryPageSize)));
                break;

            // Booleans are published as "true" or "false" through String.valueOf, the pattern most
            // boolean branches here follow.
            case 27:
                boolean unqualifiedQueries = getServerInfoBoolean(key, value);
                commonConfiguration.setUnqualifiedQueries(unqualifiedQueries);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(unqualifiedQueries)));
                break;

            // The suppressed warnings string is parsed by the setter, and the raw string is what
            // the change map carries.
            case 60:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSuppressWarningListFromString(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Save login is validated between 0 and 2 with code 263.
            case 63:
                int saveLogin = getServerInfoInt(key, value);
                saveLogin = validateServerInfoInt(key, saveLogin, 0, 2, 263);
                commonConfiguration.setSaveLogin(saveLogin);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(saveLogin)));
                break;

            // The sort-by-entry-ID switch is stored as a plain boolean.
            case 97:
                boolean sortByEntryId = getServerInfoBoolean(key, value);
                commonConfiguration.setDefaultSortByEntryID(sortByEntryId);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(sortByEntryId)));
                break;

            // The clustered index switch has a convert branch and a store branch but is not read
            // in initConfiguration.
            case 118:
                boolean clusteredIndex = getServerInfoBoolean(key, value);
                commonConfiguration.setClusteredIndex(clusteredIndex);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(clusteredIndex)));
                break;

            // The port is validated between 0 and 0xFFFF with code 8202, the same code
            // validatePort logs at startup.
            case 79:
                int tcpPort = getServerInfoInt(key, value);
                tcpPort = validateServerInfoInt(key, tcpPort, 0,
                        0xFFFF, 8202);
                commonConfiguration.setTcpPort(tcpPort);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(tcpPort)));
                reLogin = true;
                break;

            // The minimum API version is validated between 0 and 19.
            case 145:
                int minApiVersion = getServerInfoInt(key, value);
                minApiVersion = validateServerInfoInt(key, minApiVersion, 0,
                        19, 0);
                commonConfiguration.setMinAPIVersion(minApiVersion);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(minApiVersion)));
                break;


            // The preference priority is validated with a lower bound of 0.
            case 165:
                int prefPriority = getServerInfoInt(key, value);
                prefPriority = validateServerInfoInt(key, prefPriority, 0, null, 0);
                commonConfiguration.setPreferencePriority(prefPriority);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(prefPriority)));
                break;


            // The year cutoff is validated between 100 and 9999, passing 1 as the last argument.
            case 217:
                int cutoff = getServerInfoInt(key, value);
                cutoff = validateServerInfoInt(key, cutoff, 100, 9999, 1);
                commonConfiguration.setTwoDigitYearCutoff(cutoff);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(cutoff)));
                break;


            // The preferred server option is validated between 1 and 3 with code 490.
            case 254:
                int prefServerOption = getServerInfoInt(key, value);
                prefServerOption = validateServerInfoInt(key, prefServerOption, 1, 3, 490);
                commonConfiguration.setPreferenceServerOption(prefServerOption);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(prefServerOption)));
                break;


            // The enum recompute switch follows the String.valueOf boolean pattern.
            case 141:
                boolean useEnumFieldRecompute = getServerInfoBoolean(key, value);
                commonConfiguration.setUseEnumFieldRecompute(useEnumFieldRecompute);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(useEnumFieldRecompute)));
                break;


            // A change to portmapper registration is stored as given. No port-based adjustment is
            // made here.
            case 104:
                boolean portmapper = getServerInfoBoolean(key, value);
                commonConfiguration.setRegPortMapper(portmapper);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(portmapper)));
                break;


            // The exception option integer is stored unchecked.
            case 256:
                int exceptionOption = getServerInfoInt(key, value);
                commonConfiguration.setExceptionOption(exceptionOption);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(exceptionOption)));
                break;


            // The minimum CMDB version is validated between 0 and 4.
            case 305:
                int minCmdbVersion = getServerInfoInt(key, value);
                minCmdbVersion = validateServerInfoInt(key, minCmdbVersion, 0, 4, 0);
                commonConfiguration.setMinCMDBAPIVersion(minCmdbVersion);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(minCmdbVersion)));
                break;


            // The localized-server switch is stored as a plain boolean.
            case 169:
                boolean isLocalized = getServerInfoBoolean(key, value);
                commonConfiguration.setLocalized(isLocalized);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(isLocalized)));
                break;

            // The field-value localization switch is published as a string.
            case 170:
                boolean isFieldValueLocalized = getServerInfoBoolean(key, value);
                commonConfiguration.setFieldValueLocalized(isFieldValueLocalized);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(isFieldValueLocalized)));
                break;

            // The raw event string goes into the change map while the parsed set goes into the
            // object, matching what initConfiguration does.
            case 171:
                stringValue = getServerInfoChar(key, value);
                Set<ServerEventType> serverEvents = ConfigurationUtil.parseServerInfoValueOfRecordServerEvent(stringValue);
                commonConfiguration.setServerEventsConfig(serverEvents);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The log directory is the one path setting that leaves reLogin at false. The shared
            // library and CMDB paths set it true.
            case 312:
                String reLogDir = getServerInfoChar(key, value);
                commonConfiguration.setReLogDir(reLogDir);
                serverInfoMap.put(key, new ValueImpl(reLogDir));
                reLogin = false;
                break;


            // The identifier location is validated between 0 and 1.
            case 391:
                int reqFieldLocation = getServerInfoInt(key, value);
                reqFieldLocation = validateServerInfoInt(key, reqFieldLocation, 0, 1, 0);
                commonConfiguration.setReqFieldIdentifierLocation(reqFieldLocation);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(reqFieldLocation)));
                break;


            // The overlay mode and system message settings are stored without range checks.
            case 394:
                int overlayMode = getServerInfoInt(key, value);
                commonConfiguration.setOverlayMode(overlayMode);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(overlayMode)));
                break;


            case 402:
                int messagesDisplayed = getServerInfoInt(key, value);
                commonConfiguration.setSystemMessagesDisplayed(messagesDisplayed);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(messagesDisplayed)));
                break;


            // The non-blocking I/O switch follows the String.valueOf boolean pattern.
            case 250:
                boolean nonBlockingIO = getServerInfoBoolean(key, value);
                commonConfiguration.setRpcNonBlockingIO(nonBlockingIO);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(nonBlockingIO)));
                break;

            // The logging mask is validated with a lower bound of 0.
            case 251:
                int sysLoggingOpt = getServerInfoInt(key, value);
                sysLoggingOpt = validateServerInfoInt(key, sysLoggingOpt, 0, null, 0);
                commonConfiguration.setSystemLoggingOptionsMask(sysLoggingOpt);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(sysLoggingOpt)));
                break;


            // The selector thread count is unchecked and sets reLogin.
            case 410:
                int numSelectorThreads = getServerInfoInt(key, value);
                commonConfiguration.setNumSelectorThreads(numSelectorThreads);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(numSelectorThreads)));
                reLogin = true;
                break;


            // The broker port is unchecked and sets reLogin.
            case 411:
                int messageBrokerPort = getServerInfoInt(key, value);
                commonConfiguration.setMessageBrokerPort(messageBrokerPort);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(messageBrokerPort)));
                reLogin = true;
                break;


            // The broker timeout, temp storage and memory limits are unchecked and do not set
            // reLogin.
            case 417:
                int brokerSendFailedNoSpaceAfterTimeout = getServerInfoInt(key, value);
                commonConfiguration.setBrokerSendFailedNoSpaceAfterTimeout(brokerSendFailedNoSpaceAfterTimeout);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(brokerSendFailedNoSpaceAfterTimeout)));
                break;


            case 415:
                int brokerMaxTempStorage = getServerInfoInt(key, value);
                commonConfiguration.setBrokerMaxTempStorage(brokerMaxTempStorage);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(brokerMaxTempStorage)));
                break;


            case 414:
                int brokerMaxMemoryUsage = getServerInfoInt(key, value);
                commonConfiguration.setBrokerMaxMemoryUsage(brokerMaxMemoryUsage);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(brokerMaxMemoryUsage)));
                break;


            // The broker inactivity duration and its initial delay set reLogin.
            case 413:
                int maxInactivityDuration = getServerInfoInt(key, value);
                commonConfiguration.setBrokerMaxInactivityDuration(maxInactivityDuration);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(maxInactivityDuration)));
                reLogin = true;
                break;


            case 412:
                int maxInactivityDurationIniDelay = getServerInfoInt(key, value);
                commonConfiguration.setBrokerMaxInactivityDurationIniDelay(maxInactivityDurationIniDelay);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(maxInactivityDurationIniDelay)));
                reLogin = true;
                break;


            // The JMX port is unchecked and sets reLogin.
            case 419:
                int jmxPort = getServerInfoInt(key, value);
                commonConfiguration.setJMXPort(jmxPort);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(jmxPort)));
                reLogin = true;
                break;


            // The two recording intervals are stored unchecked.
            case 427:
                int apiRecordingInterval = getServerInfoInt(key, value);
                commonConfiguration.setApiRecordingUpdateInterval(apiRecordingInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(apiRecordingInterval)));
                break;

            case 431:
                int serviceRecordingInterval = getServerInfoInt(key, value);
                commonConfiguration.setServiceRecordingUpdateInterval(serviceRecordingInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(serviceRecordingInterval)));
                break;

            // The single string is parsed with fromString and re-serialised. The change map
            // carries the normalised form, not the raw input.
            case 498:
                stringValue = getServerInfoChar(key, value);
                Map<Integer, Integer> queueByClient = RpcQueueByClientType.fromString(stringValue);
                commonConfiguration.setRpcQueueByClientType(queueByClient);
                stringValue = RpcQueueByClientType.serialize(queueByClient);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The restriction string is parsed into a map for the object. The raw input string is
            // what the change map carries.
            case 499:
                stringValue = getServerInfoChar(key, value);
                Map<String, Integer> formActionRestriction = FormActionRestrictionHelper.fromString(stringValue);
                commonConfiguration.setFormActionRestriction(formActionRestriction);
                FormActionRestrictionHelper.serialize(formActionRestriction);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The operating mode is validated between 0 and 3 with code 8852.
            case 502:
                int operatingMode = getServerInfoInt(key, value);
                operatingMode = validateServerInfoInt(key, operatingMode, 0, 3, 8852);
                commonConfiguration.setOperatingMode(operatingMode);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(operatingMode)));
                break;

            // The operating mode backup is stored as a raw string.
            case 503:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setOperatingModeBackup(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 507:
                int rxMaxAllowedPageSize = getServerInfoInt(key, value);
                commonConfiguration.setRxMaxAllowedPageSize(rxMaxAllowedPageSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rxMaxAllowedPageSize)));
                break;

            // The control DAO is written before the object is filled. The new status is therefore
            // in the control table as soon as convert returns, ahead of the store step.
            case 514:
                stringValue = getServerInfoChar(key, value);
                controlDAO.setUpgradeStatus(stringValue);
                commonConfiguration.setUpgradeStatus(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The status string is read with a null third argument and mapped to the enum. The
            // change map carries the enum's status string.
            case 515:
                ZDTAppsUpgradeStatus appsUpgradeStatus = ZDTAppsUpgradeStatus.getStatus(getServerInfoChar(key, value, null));
                commonConfiguration.setAppsUpgradeStatus(appsUpgradeStatus);
                serverInfoMap.put(key, new ValueImpl(appsUpgradeStatus.getStatus()));
                break;

            // Values outside 50 to 200 throw. Since the validator returns true or throws, the
            // value is recorded whenever no exception escapes. For example, 100 passes and 40
            // throws code 6726.
            case 516:
                int jmsMaxConnections = getServerInfoInt(key, value);
                if (validateMaxConnections(jmsMaxConnections)) {
                    commonConfiguration.setJmsMaxConnection(jmsMaxConnections);
                    serverInfoMap.put(key, new ValueImpl(jmsMaxConnections));
                }
                break;

            // Values outside 10 to 50 throw code 8512, and negative values throw code 6726. For
            // example, 20 passes.
            case 517:
                int jmsMaxSessionsPerConnection = getServerInfoInt(key, value);
                if (validateMaxSessionsPerConnection(jmsMaxSessionsPerConnection)) {
                    commonConfiguration.setJmsMaxActiveSessionsPerConnection(jmsMaxSessionsPerConnection);
                    serverInfoMap.put(key, new ValueImpl(jmsMaxSessionsPerConnection));
                }
                break;

            // The cognitive service user name is stored as given.
            case 518:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCognitiveServiceUserName(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The object gets the decrypted password from getServerInfoPasswordDecrypted and the
            // encrypted form from getServerInfoPasswordEncrypted. The change map carries only the
            // encrypted form.
            case 519:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCognitiveServiceUserPassword(getServerInfoPasswordDecrypted(key, stringValue));
                stringValue = getServerInfoPasswordEncrypted(key, stringValue);
                commonConfiguration.setEncryptedCognitiveServiceUserPassword(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The cognitive service URL is stored without URL validation.
            case 520:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCognitiveServiceUrl(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The threshold is read as a double and limited to 0.0 to 100.0. It is published as
            // its String.valueOf form, such as "75.0".
            case 523:
                double confidenceThreshold = getServerInfoDouble(key, value);
                confidenceThreshold = validateConfidenceThreshold(confidenceThreshold);
                commonConfiguration.setConfidenceThreshold(confidenceThreshold);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(confidenceThreshold)));
                break;

            // The thread count must be at least 1, or code 8525 is thrown.
            case 521:
                int numberOfTrainingDataGeneratorThreads = getServerInfoInt(key, value);
                if (validateTrainingDataGeneratorThreadsCount(numberOfTrainingDataGeneratorThreads)) {
                    commonConfiguration.setCognitiveServiceTrainingDataGeneratorThreads(numberOfTrainingDataGeneratorThreads);
                    serverInfoMap.put(key, new ValueImpl(numberOfTrainingDataGeneratorThreads));
                }
                break;

            // The cognitive service switch follows the String.valueOf boolean pattern.
            case 522:
                boolean isCognitiveServiceEnabled = getServerInfoBoolean(key, value);
                commonConfiguration.setCognitiveServiceEnabled(isCognitiveServiceEnabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(isCognitiveServiceEnabled)));
                break;

            // The rollback interval must be between 48 and 168, or codes 3137 and 3138 are thrown.
            case 536:
                int rollbackTimeoutInterval = getServerInfoInt(key, value);
                if (validateRollbackTimeoutInterval(rollbackTimeoutInterval)) {
                    commonConfiguration.setRollbackTimeoutInterval(rollbackTimeoutInterval);
                    serverInfoMap.put(key, new ValueImpl(rollbackTimeoutInterval));
                }
                break;

            // The wait hours must be between 0 and 336, or codes 471 and 472 are thrown.
            case 524:
                int zdtUpgradeMaxWaitHour = getServerInfoInt(key, value);
                if (validateZDTMaxWaitHour(zdtUpgradeMaxWaitHour)) {
                    commonConfiguration.setZdtUpgradeMaxWaitHour(zdtUpgradeMaxWaitHour);
                    serverInfoMap.put(key, new ValueImpl(zdtUpgradeMaxWaitHour));
                }
                break;

            // The Jetty port is stored unchecked.
            case 525:
                int jettyPort = getServerInfoInt(key, value);
                commonConfiguration.setJettyPort(jettyPort);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(jettyPort)));
                break;

            // The log size limit is read as a long and published as a long Value.
            case 532:
                long maxGetLogFileSize = getServerInfoLong(key, value);
                commonConfiguration.setMaxGetLogFileSize(maxGetLogFileSize);
                serverInfoMap.put(key, new ValueImpl(maxGetLogFileSize));
                break;

            // The required-field identifier is stored as a raw string.
            case 390:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setReqFieldIdentifier(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Both temp table thresholds are validated between 1 and 10000.
            case 537:
                int serverTempTableThreshold = getServerInfoInt(key, value);
                serverTempTableThreshold = validateServerInfoInt(key, serverTempTableThreshold, 1, 10000, 0);
                commonConfiguration.setServerTempTableThreshold(serverTempTableThreshold);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(serverTempTableThreshold)));
                break;

            case 538:
                int rlsSubqueryTempTableThreshold = getServerInfoInt(key, value);
                rlsSubqueryTempTableThreshold = validateServerInfoInt(key, rlsSubqueryTempTableThreshold, 1, 10000, 0);
                commonConfiguration.setRlsSubqueryTempTableThreshold(rlsSubqueryTempTableThreshold);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rlsSubqueryTempTableThreshold)));
                break;

            // The Whatfix switch follows the String.valueOf boolean pattern.
            case 6:
                boolean whatfixDisabled = getServerInfoBoolean(key, value);
                commonConfiguration.setWhatfixDisabled(whatfixDisabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(whatfixDisabled)));
                break;

            // The custom DB function validation switch is stored as given. Its explicit reLogin of
            // false changes nothing.
            case 539:
                boolean customDbFunctionValidation = getServerInfoBoolean(key, value);
                commonConfiguration.setCustomDbFunctionValidation(customDbFunctionValidation);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(customDbFunctionValidation)));
                reLogin = false;
                break;

            // The JDBC script status and object cache statistics are stored as given, and neither
            // sets reLogin.
            case 540:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setArJdbcScriptExecutionStatus(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = false;
                break;

            case 541:
                boolean calculateObjectCacheStats = getServerInfoBoolean(key, value);
                commonConfiguration.setCalculateObjectCacheStats(calculateObjectCacheStats);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(calculateObjectCacheStats)));
                reLogin = false;
                break;

            // The origin list is checked against the cached origin regex before it is stored, so
            // an invalid entry stops the change with code 8521. A value of exactly "*" skips the
            // check.
            case 543:
                stringValue = getServerInfoChar(key, value);
                validateCrossOriginAllowOriginHeaderValue(stringValue);
                commonConfiguration.setCorsAccessControlAllowOrigin(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The credentials flag goes into the change map as a boolean Value rather than a
            // string.
            case 544:
                boolean corsAccessControlAllowCredentials = getServerInfoBoolean(key, value);
                commonConfiguration.setCorsAccessControlAllowCredentials(corsAccessControlAllowCredentials);
                serverInfoMap.put(key, new ValueImpl(corsAccessControlAllowCredentials));
                break;

            // Every comma-separated method must be one of eight upper-case HTTP method names, or
            // code 8520 is thrown.
            case 545:
                stringValue = getServerInfoChar(key, value);
                validateCrossOriginAllowMethodsHeaderValue(stringValue);
                commonConfiguration.setCorsAccessControlAllowMethods(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // Allow-headers and expose-headers share one validator and differ only in the error
            // code passed, 8522 here and 8523 in the next branch.
            case 546:
                stringValue = getServerInfoChar(key, value);
                validateCrossOriginAllowAndExposeHeadersHeaderValue(stringValue, 8522);
                commonConfiguration.setCorsAccessControlAllowHeaders(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 547:
                stringValue = getServerInfoChar(key, value);
                validateCrossOriginAllowAndExposeHeadersHeaderValue(stringValue, 8523);
                commonConfiguration.setCorsAccessControlExposeHeaders(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The pool string is parsed and re-serialised. For example, "*  4;1 2" becomes "* 4;1
            // 2;" in the order the map gives.
            case 559:
                stringValue = getServerInfoChar(key, value);
                Map<Integer, Integer> numEscalationThreadByPool = fromNumEscalationString(stringValue);
                commonConfiguration.setNumEscalationThreads(numEscalationThreadByPool);
                stringValue = serializeNumEscalationThread(numEscalationThreadByPool);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The escalation, ZDT enforcement and restart wait settings are stored without checks.
            case 551:
                boolean escalationPushActionCreateTimePerEntry = getServerInfoBoolean(key, value);
                commonConfiguration.setEscalationPushActionCreateTimePerEntry(escalationPushActionCreateTimePerEntry);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(escalationPushActionCreateTimePerEntry)));
                break;

            case 552:
                boolean enforceAppsZDTUpgrade = getServerInfoBoolean(key, value);
                commonConfiguration.setEnforceAppsZDTUpgrade(enforceAppsZDTUpgrade);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enforceAppsZDTUpgrade)));
                break;

            case 553:
                int appsZDTMaxServerRestartWaitInterval = getServerInfoInt(key, value);
                commonConfiguration.setAppsZDTMaxServerRestartWaitInterval(appsZDTMaxServerRestartWaitInterval);
                serverInfoMap.put(key, new ValueImpl(appsZDTMaxServerRestartWaitInterval));
                break;

            // The webhook retry interval, retry count and worker count, and the polling interval
            // and read timeout further down, are stored without range checks.
            case 555:
                int webhookCallbackRetryInterval = getServerInfoInt(key, value);
                commonConfiguration.setWebhookCallbackRetryInterval(webhookCallbackRetryInterval);
                serverInfoMap.put(key, new ValueImpl(webhookCallbackRetryInterval));
                break;

            case 556:
                int webhookCallbackMaxRetries = getServerInfoInt(key, value);
                commonConfiguration.setWebhookCallbackMaxRetries(webhookCallbackMaxRetries);
                serverInfoMap.put(key, new ValueImpl(webhookCallbackMaxRetries));
                break;

            case 557:
                int webhookWorkerThreadCount = getServerInfoInt(key, value);
                commonConfiguration.setWebhookWorkerThreadCount(webhookWorkerThreadCount);
                serverInfoMap.put(key, new ValueImpl(webhookWorkerThreadCount));
                break;

            case 558:
                boolean enableMaintenanceWindow = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableMaintenanceWindow(enableMaintenanceWindow);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableMaintenanceWindow)));
                break;

            case 560:
                int webhookPendingPollingInterval = getServerInfoInt(key, value);
                commonConfiguration.setWebhookPendingPollingInterval(webhookPendingPollingInterval);
                serverInfoMap.put(key, new ValueImpl(webhookPendingPollingInterval));
                break;

            case 561:
                int outboundHttpClientReadTimeout = getServerInfoInt(key, value);
                commonConfiguration.setOutboundHttpClientReadTimeout(outboundHttpClientReadTimeout);
                serverInfoMap.put(key, new ValueImpl(outboundHttpClientReadTimeout));
                break;

            // The progressive views switch is published as a string.
            case 562:
                boolean enableProgressiveViews = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableProgressiveViews(enableProgressiveViews);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableProgressiveViews)));
                break;

            // The two validation regexes are stored as given. They are not compiled here, so a
            // malformed pattern is only met when the CORS validators use it.
            case 563:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCorsAllowOriginValidationRegex(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 564:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCorsAllowAndExposeHeaderValidationRegex(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The semicolon switch, autodiscovery threshold and filter limit switch are stored
            // without checks.
            case 565:
                boolean allowSemiColonInLoginName = getServerInfoBoolean(key, value);
                commonConfiguration.setAllowSemiColonInLoginName(allowSemiColonInLoginName);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(allowSemiColonInLoginName)));
                break;

            case 566:
                int rlsAutodiscoveryTimeoutInterval = getServerInfoInt(key, value);
                commonConfiguration.setRlsAutoDiscoveryThreshold(rlsAutodiscoveryTimeoutInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rlsAutodiscoveryTimeoutInterval)));
                break;

            case 567:
                boolean filterSetValidatesLimits = getServerInfoBoolean(key, value);
                commonConfiguration.setFilterSetValidatesLimits(filterSetValidatesLimits);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(filterSetValidatesLimits)));
                break;
            // The history level is validated between 0 and 2 with code 6731, whereas
            // initConfiguration quietly forces it to 2.
            case 629:
                int processHistoryLevel = getServerInfoInt(key, value);
                processHistoryLevel = validateServerInfoInt(key, processHistoryLevel, 0, 2, 6731);
                commonConfiguration.setProcessHistoryLevel(processHistoryLevel);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(processHistoryLevel)));
                break;
            // The limit is read with the int reader and widened to long, so it is limited to int
            // range on this path. It sets reLogin.
            case 630:
                long jmsQueueMemoryUsageLimit = getServerInfoInt(key, value);
                commonConfiguration.setJmsQueueMemoryUsageLimit(jmsQueueMemoryUsageLimit);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(jmsQueueMemoryUsageLimit)));
                reLogin=true;
                break;


            // The async pool and queue sizes are stored unchecked.
            case 631:
                int asyncMessageHandlerThreadPoolSize = getServerInfoInt(key, value);
                commonConfiguration.setAsyncMessageThreadPoolSize(asyncMessageHandlerThreadPoolSize);
                serverInfoMap.put(key, new ValueImpl(asyncMessageHandlerThreadPoolSize));
                break;

            case 632:
                int asyncMessageHandlerQueueSize = getServerInfoInt(key, value);
                commonConfiguration.setAsyncMessageQueueSize(asyncMessageHandlerQueueSize);
                serverInfoMap.put(key, new ValueImpl(asyncMessageHandlerQueueSize));
                break;

            // The upgrade mode switch goes into the change map as a boolean Value.
            case 633:
                boolean upgradeMode = getServerInfoBoolean(key, value);
                commonConfiguration.setUpgradeMode(upgradeMode);
                serverInfoMap.put(key, new ValueImpl(upgradeMode));
                break;

            case 634:
                // 0 means "now". If currentTimeMillis returns 5000999, the stored value is 5000
                // seconds. Other values are stored as given, also read through the int reader.
                long dbBackupTimestamp = getServerInfoInt(key,value);
                if(dbBackupTimestamp==0)
                    dbBackupTimestamp=System.currentTimeMillis()/1000;

                commonConfiguration.setUpgradeDbBackupTime(dbBackupTimestamp);
                serverInfoMap.put(key, new ValueImpl(dbBackupTimestamp));
                break;

            // The throttle interval and HTTP connection limits are stored unchecked.
            case 636:
                int throttleInterval = getServerInfoInt(key, value);
                commonConfiguration.setThrottleInterval(throttleInterval);
                serverInfoMap.put(key,new ValueImpl(throttleInterval));
                break;

            case 638:
                int httpClientMaxTotalConnections = getServerInfoInt(key, value);
                commonConfiguration.setHttpClientMaxTotalConnections(httpClientMaxTotalConnections);
                serverInfoMap.put(key,new ValueImpl(httpClientMaxTotalConnections));
                break;

            case 639:
                int httpClientMaxTotalConnectionsPerRoute = getServerInfoInt(key, value);
                commonConfiguration.setHttpClientMaxTotalConnectionsPerRoute(httpClientMaxTotalConnectionsPerRoute);
                serverInfoMap.put(key,new ValueImpl(httpClientMaxTotalConnectionsPerRoute));
                break;

            // The insecure-connection switch is published as a string.
            case 650:
                boolean trustInsecureConnectionValue = getServerInfoBoolean(key, value);
                commonConfiguration.setTrustInsecureConnection(trustInsecureConnectionValue);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(trustInsecureConnectionValue)));
                break;

            // The archival interval is read with the extra argument 90.
            case 659:
                int processDataArchivalInterval = getServerInfoInt(key, value, 90);
                commonConfiguration.setProcessDataArchivalInterval(processDataArchivalInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(processDataArchivalInterval)));
                break;

            // The cleanup chunk size and chat upload limit are stored unchecked.
            case 662:
                int processDataCleanupChunkSize = getServerInfoInt(key, value);
                commonConfiguration.setProcessDataCleanupChunkSize(processDataCleanupChunkSize);
                serverInfoMap.put(key, new ValueImpl(processDataCleanupChunkSize));
                break;

            case 663:
                int maxFileSizeToPushToChatClient = getServerInfoInt(key, value);
                commonConfiguration.setMaxFileSizetoPushToChatClient(maxFileSizeToPushToChatClient);
                serverInfoMap.put(key, new ValueImpl(maxFileSizeToPushToChatClient));
                break;

            // The RLS implementation is read with the extra argument 1, then
            // validateRLSMigrationValue checks the database type, migration state and allowed
            // values before storage.
            case 664:
                int rlsImplementation = getServerInfoInt(key, value, 1);
                validateRLSMigrationValue(context, rlsImplementation);
                commonConfiguration.setRlsImplementation(rlsImplementation);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rlsImplementation)));
                break;

            // The old get-list-group switch is published through Boolean.toString.
            case 677:
                boolean useOldGetListGroup = getServerInfoBoolean(key, value);
                commonConfiguration.setUseOldGetListGroup(useOldGetListGroup);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(useOldGetListGroup)));
                break;

            // The two RLS field-order strings are stored as given.
            case 495:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setRlsFieldOrderRlsSplit(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 496:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setRlsFieldOrderCombinedLikes(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The service entry, external command and column-function switches follow the same
            // boolean pattern.
            case 568:
                boolean useOldServiceEntryFlow = getServerInfoBoolean(key, value);
                commonConfiguration.setUseOldServiceEntry(useOldServiceEntryFlow);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(useOldServiceEntryFlow)));
                break;

            case 570:
                boolean useExternalCommandReplaceNewFlow = getServerInfoBoolean(key, value);
                commonConfiguration.setExternalCommandReplaceNewFlow(useExternalCommandReplaceNewFlow);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(useExternalCommandReplaceNewFlow)));
                break;

            case 572:
                boolean colopsOnAllRows = getServerInfoBoolean(key, value);
                commonConfiguration.setColopsOnAllRows(colopsOnAllRows);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(colopsOnAllRows)));
                break;

            // The DR error reporting string is stored as given. The LP string has its own branch
            // further down.
            case 649:
                String errorReportingDR = getServerInfoChar(key, value);
                commonConfiguration.setErrorReportingDR(errorReportingDR);
                serverInfoMap.put(key, new ValueImpl(errorReportingDR));
                break;

            // The reconciliation packing list is stored as a raw string.
            case 497:
                String devStudioreconPackingList = getServerInfoChar(key, value);
                commonConfiguration.setDevStudioThreeWayReconPackingList(devStudioreconPackingList);
                serverInfoMap.put(key, new ValueImpl(devStudioreconPackingList));
                break;

            // The SAT host name and OAuth settings are stored as given, with no URL check for the
            // OAuth URL.
            case 665:
                String satToolUrl = getServerInfoChar(key, value);
                commonConfiguration.setSatToolHostname(satToolUrl);
                serverInfoMap.put(key, new ValueImpl(satToolUrl));
                break;

            case 667:
                String oAuthURL = getServerInfoChar(key, value);
                commonConfiguration.setOAuthURL(oAuthURL);
                serverInfoMap.put(key, new ValueImpl(oAuthURL));
                break;

            case 668:
                String oAuthClientId = getServerInfoChar(key, value);
                commonConfiguration.setOAuthClientId(oAuthClientId);
                serverInfoMap.put(key, new ValueImpl(oAuthClientId));
                break;

            case 669:
                String oAuthClientSecret = getServerInfoChar(key, value);
                commonConfiguration.setOAuthClientSecret(oAuthClientSecret);
                serverInfoMap.put(key, new ValueImpl(oAuthClientSecret));
                break;

            // The regex user search and window-close switches are published as strings.
            case 671:
                boolean enableRegexUserSearch = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableRegexUserSearch(enableRegexUserSearch);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableRegexUserSearch)));
                break;

            case 674:
                boolean executeALOnWindowCloseUndisplay = getServerInfoBoolean(key, value);
                commonConfiguration.setExecuteWindowCloseUndisplayActivelinks(executeALOnWindowCloseUndisplay);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(executeALOnWindowCloseUndisplay)));
                break;

            // The rule exception list gets the fixed form names appended. The value read back from
            // the object is published, as in initConfiguration.
            case 676:
                stringValue = getServerInfoChar(key, value);
                String finalRuleExceptionList = buildFinalRuleExceptionList(stringValue);
                commonConfiguration.setRuleExceptionListString(finalRuleExceptionList);
                finalRuleExceptionList = commonConfiguration.getRuleExceptionListString();
                serverInfoMap.put(key, new ValueImpl(finalRuleExceptionList));
                break;

            // The server web path, default web path and notify web path are read with the length
            // argument of 255.
            case 679:
                stringValue = getServerInfoChar(key, value, 255);
                commonConfiguration.setServerWebPath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            case 188:
                stringValue = getServerInfoChar(key, value, 255);
                commonConfiguration.setDefaultWebPath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 267:
                stringValue = getServerInfoChar(key, value, 255);
                commonConfiguration.setNotifyWebPath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            // The error exception list is parsed by the setter, and the raw string is what the
            // change map carries.
            case 257:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setErrorListFromString(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            // The queues are parsed from a single string. The change map carries them
            // re-serialised with a space separator, unlike the default separator initConfiguration
            // uses.
            case 103:
                stringValue = getServerInfoChar(key, value);
                Set<RPCQueueInfo> queues = RPCQueueInfoImpl.deserializeRpcQueues(stringValue);
                commonConfiguration.setRpcQueues(queues);
                stringValue = RPCQueueInfoImpl.serializeRpcQueues(queues, ' ');
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            // The server name and connect name are stored as given.
            case 105:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setServerName(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 106:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setServerConnectName(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            // The IP names are parsed from a single string by the object's own setter.
            case 199:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setIpNameListFromString(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            // The disabled clients are parsed from a single string by the object's setter. The
            // change map carries the raw input.
            case 190:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setDisabledClientListFromString(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            // The JVM options, init form and home page form are read with the length argument of
            // 254.
            case 231:
                stringValue = getServerInfoChar(key, value, 254);
                commonConfiguration.setJavaVMOptions(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The read-ahead chunk size is validated with a lower bound of 0.
            case 234:
                int sstableChunkSize = getServerInfoInt(key, value);
                sstableChunkSize = validateServerInfoInt(key, sstableChunkSize, 0, null, 0);
                commonConfiguration.setSstableChunkSize(sstableChunkSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(sstableChunkSize)));
                break;


            case 197:
                stringValue = getServerInfoChar(key, value, 254);
                commonConfiguration.setInitForm(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            case 224:
                stringValue = getServerInfoChar(key, value, 254);
                commonConfiguration.setHomepageForm(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The local archive switch follows the String.valueOf boolean pattern.
            case 226:
                boolean disableArchive = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableArchive(disableArchive);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(disableArchive)));
                break;


            // The GUID prefix goes through validateGuidPrefix. "|" is refused, and the rest is
            // padded or cut to two characters.
            case 302:
                stringValue = getServerInfoChar(key, value);
                stringValue = validateGuidPrefix(stringValue);
                commonConfiguration.setGuidPrefix(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;


            // A non-empty value must parse as a JSON map. The result of the parse is discarded,
            // because the call is made only for its check.
            case 268:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setRetrialDurationTimeoutMap(stringValue);
                if (!StringUtils.isEmpty(stringValue))
                    ObjectUtils.deserializeJsonString(stringValue, Map.class);

                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The bundle deploy map gets the same JSON-map parse check as the retrial timeouts.
            case 269:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setBundleDeployControlMap(stringValue);
                if (!StringUtils.isEmpty(stringValue))
                    ObjectUtils.deserializeJsonString(stringValue, Map.class);

                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The migration mode string is stored as given.
            case 270:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setMigrationMode(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The transaction timeout is validated with a lower bound of 120.
            case 271:
                int rxTxnTimeout = getServerInfoInt(key, value);
                rxTxnTimeout = validateServerInfoInt(key, rxTxnTimeout, 120, null, 0);
                commonConfiguration.setRxTransactionTimeout(rxTxnTimeout);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(rxTxnTimeout)));
                break;

            // The non-Unicode client switch is stored as a plain boolean.
            case 272:
                boolean disableNonUnicode = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableNonUnicodeClients(disableNonUnicode);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(disableNonUnicode)));
                break;

            // The multiple-servers switch sets reLogin.
            case 303:
                boolean multipleServers = getServerInfoBoolean(key, value);
                commonConfiguration.setMultipleServers(multipleServers);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(multipleServers)));
                reLogin = true;
                break;

            // The broker temp directory is stored as given, without reLogin.
            case 416:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setBrokerTempStorageDir(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The shared library, library path and CMDB directory each set reLogin.
            case 309:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSharedLib(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;

            case 310:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSharedLibPath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;

            case 311:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setCmdbInstallDir(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;

            // The four SSL path and password branches each store the raw string and set reLogin.
            case 421:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSSLKeystorePath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;
            case 422:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSSLKeystorePassword(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;
            case 423:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSSLTruststorePath(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;
            case 424:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setSSLTruststorePassword(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                reLogin = true;
                break;


            // The XDR limit is stored unchecked.
            case 297:
                int clientXdrLimit = getServerInfoInt(key, value);
                commonConfiguration.setClientXdrSizeLimit(clientXdrLimit);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(clientXdrLimit)));
                break;

            // The recording client type and the two recording switches are stored as given.
            case 428:
                String apiRecordingClient = getServerInfoChar(key, value);
                commonConfiguration.setApiRecordingClientType(apiRecordingClient);
                serverInfoMap.put(key, new ValueImpl(apiRecordingClient));
                break;

            case 429:
                boolean apiRecordingEnabled = getServerInfoBoolean(key, value);
                commonConfiguration.setApiRecordingEnabled(apiRecordingEnabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(apiRecordingEnabled)));
                break;

            case 430:
                boolean serviceRecordingEnabled = getServerInfoBoolean(key, value);
                commonConfiguration.setServiceRecordingEnabled(serviceRecordingEnabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(serviceRecordingEnabled)));
                break;

            // The connect-name-in-stats switch follows the String.valueOf boolean pattern.
            case 299:
                boolean useNameInStats = getServerInfoBoolean(key, value);
                commonConfiguration.setUseServerConnectNameInStats(useNameInStats);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(useNameInStats)));
                break;


            // The development mode is checked against 1 to 3 with code 8852.
            case 442:
                int devStudioDevelopmentMode = getServerInfoInt(key, value);
                validateServerInfoInt(key, devStudioDevelopmentMode, 1, 3, 8852);
                commonConfiguration.setDevStudioDevelopmentMode(devStudioDevelopmentMode);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(devStudioDevelopmentMode)));
                break;


            // The archive interval is read as a double, checked by validateArchiveInterval, and
            // published as a string such as "0.5".
            case 450:
                double archiveInterval = getServerInfoDouble(key, value);
                archiveInterval = validateArchiveInterval(archiveInterval);
                commonConfiguration.setArchiveInterval(archiveInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(archiveInterval)));
                break;

            // The cluster-wide archive switch is stored as a plain boolean.
            case 465:
                boolean disableArchiveGlobal = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableArchiveGlobal(disableArchiveGlobal);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(disableArchiveGlobal)));
                break;

            // The deployment interval must be 1 to 336, or codes 3135 and 3136 are thrown.
            case 451:
                int deploymentPayloadIntervalHour = getServerInfoInt(key, value);
                if (validateDeploymentPayloadIntervalHour(deploymentPayloadIntervalHour)) {
                    commonConfiguration.setDeploymentPayloadInterval(deploymentPayloadIntervalHour);
                    serverInfoMap.put(key, new ValueImpl(deploymentPayloadIntervalHour));
                }
                break;

            // The archive thread count is validated with a lower bound of 0.
            case 535:
                int numArchiveThreads = getServerInfoInt(key, value);
                numArchiveThreads = validateServerInfoInt(key, numArchiveThreads, 0, null, 0);
                commonConfiguration.setNumArchiveThreads(numArchiveThreads);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(numArchiveThreads)));
                break;

            // The two WS filter endpoint lists are stored as raw strings.
            case 470:
                String wsFilterapiNoMustUnderstandURLs = getServerInfoChar(key, value);
                commonConfiguration.setWsFilterApiNoMustUnderstandEndpoints(wsFilterapiNoMustUnderstandURLs);
                serverInfoMap.put(key, new ValueImpl(wsFilterapiNoMustUnderstandURLs));
                break;

            case 471:
                String wsFilterapiUsePreemptiveAuthURLs = getServerInfoChar(key, value);
                commonConfiguration.setWsFilterApiUsePreemptiveAuthEndpoints(wsFilterapiUsePreemptiveAuthURLs);
                serverInfoMap.put(key, new ValueImpl(wsFilterapiUsePreemptiveAuthURLs));
                break;

            // The old parsing switch is published through Boolean.toString.
            case 473:
                boolean useOldParsingMechanism = getServerInfoBoolean(key, value);
                commonConfiguration.setUseOldParsingMechanism(useOldParsingMechanism);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(useOldParsingMechanism)));
                break;

            // The hg switch is stored as a plain boolean.
            case 474:
                boolean hgDisable = getServerInfoBoolean(key, value);
                commonConfiguration.setHgDisable(hgDisable);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgDisable)));
                break;

            // The hg interval is validated with a lower bound of 0.
            case 475:
                int hgInterval = getServerInfoInt(key, value);
                hgInterval = validateServerInfoInt(key, hgInterval, 0, null, 0);
                commonConfiguration.setHgInterval(hgInterval);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgInterval)));
                break;

            // The hg pool size is checked against 0 as a lower bound.
            case 476:
                int hgThreadPoolSize = getServerInfoInt(key, value);
                validateServerInfoInt(key, hgThreadPoolSize, 0, null, 0);
                commonConfiguration.setHgThreadPoolSize(hgThreadPoolSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgThreadPoolSize)));
                break;

            // The hg chunk size is validated with a lower bound of 1000.
            case 477:
                int hgChunkSize = getServerInfoInt(key, value);
                hgChunkSize = validateServerInfoInt(key, hgChunkSize, 1000, null, 0);
                commonConfiguration.setHgChunkSize(hgChunkSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgChunkSize)));
                break;

            // The hg fallback and new-RLS-disabled switches are stored as plain booleans.
            case 493:
                boolean hgEnableFallback = getServerInfoBoolean(key, value);
                commonConfiguration.setHgEnableFallback(hgEnableFallback);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(hgEnableFallback)));
                break;
            case 494:
                boolean newRLSImplDisabled = getServerInfoBoolean(key, value);
                commonConfiguration.setNewRLSImplDisabled(newRLSImplDisabled);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(newRLSImplDisabled)));
                break;

            // The object relationship recording switch is published as a string.
            case 332:
                boolean recordObjectRels = getServerInfoBoolean(key, value);
                commonConfiguration.setRecordObjectRels(recordObjectRels);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(recordObjectRels)));
                break;

            // The DST switch is published through Boolean.toString.
            case 675:
                boolean ignoreDSTHandling = getServerInfoBoolean(key, value);
                commonConfiguration.setIgnoreDSTHandling(ignoreDSTHandling);
                serverInfoMap.put(key, new ValueImpl(Boolean.toString(ignoreDSTHandling)));
                break;

            // The attachment limit, ARSignals, privilege and domain-suppression settings are
            // stored as given.
            case 387:
                int maxAttachSize = getServerInfoInt(key, value);
                commonConfiguration.setMaxAttachSize(maxAttachSize);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(maxAttachSize)));
                break;

            case 388:
                boolean disableSignals = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableARSignals(disableSignals);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(disableSignals)));
                break;

            case 407:
                boolean enforceARSignalsAdminPrivs = getServerInfoBoolean(key, value);
                commonConfiguration.setEnforceArsignalsAdminPrivileges(enforceARSignalsAdminPrivs);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enforceARSignalsAdminPrivs)));
                break;

            case 400:
                boolean suppressDomain = getServerInfoBoolean(key, value);
                commonConfiguration.setSuppressDomainInUrl(suppressDomain);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(suppressDomain)));
                break;

            // The USP cache message switch is stored as a plain boolean.
            case 418:
                boolean sendJMSForUserPropertyChange = getServerInfoBoolean(key, value);
                commonConfiguration.setSendJMSForUserPropertyChange(sendJMSForUserPropertyChange);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(sendJMSForUserPropertyChange)));
                break;

            // The JMX SSL switch sets reLogin.
            case 420:
                boolean jmxUseLSSL = getServerInfoBoolean(key, value);
                commonConfiguration.setJmxUseSSL(jmxUseLSSL);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(jmxUseLSSL)));
                reLogin = true;
                break;

            // The two import switches and the transaction lock switch go into the change map as
            // boolean Values.
            case 644:
                boolean importAppVersionInPlace = getServerInfoBoolean(key, value);
                commonConfiguration.setImportAppVersionInPlace(importAppVersionInPlace);
                serverInfoMap.put(key, new ValueImpl(importAppVersionInPlace));
                break;

            case 645:
                boolean compareDefinitionOnImport = getServerInfoBoolean(key, value);
                commonConfiguration.setCompareDefinitionOnImport(compareDefinitionOnImport);
                serverInfoMap.put(key, new ValueImpl(compareDefinitionOnImport));
                break;

            case 637:
                boolean disableUpgradeDBTransLock = getServerInfoBoolean(key, value);
                commonConfiguration.setDisableUpgradeDBTransactionLock(disableUpgradeDBTransLock);
                serverInfoMap.put(key, new ValueImpl(disableUpgradeDBTransLock));
                break;

            // The tenant string is parsed into a server-to-tenants map and re-serialised with a
            // comma separator for the change map.
            case 640:
                String dataLoadTenants = getServerInfoChar(key, value);
                Map<String, Set<String>> dataLoadTenantsByServer = DataLoadTenantsByServerType.deserializeDataLoadTenants(dataLoadTenants);
                commonConfiguration.setDataLoadTenantsByServer(dataLoadTenantsByServer);
                dataLoadTenants = DataLoadTenantsByServerType.serialize(dataLoadTenantsByServer, ',');
                serverInfoMap.put(key, new ValueImpl(dataLoadTenants));
                break;

            // The message persistence switch is published as a string. The retry and threshold
            // values after it go into the change map as int Values.
            case 641:
                boolean enableMessagePersistence = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableMessagePersistence(enableMessagePersistence);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableMessagePersistence)));
                break;

            case 642:
                int persistenceMessageRetryInterval = getServerInfoInt(key, value);
                commonConfiguration.setPersistenceMessageRetryInterval(persistenceMessageRetryInterval);
                serverInfoMap.put(key, new ValueImpl(persistenceMessageRetryInterval));
                break;

            case 643:
                int persistenceMessageProcessThresholdMinutes = getServerInfoInt(key, value);
                commonConfiguration.setPersistenceMessagePendingThresholdMinutes(persistenceMessageProcessThresholdMinutes);
                serverInfoMap.put(key, new ValueImpl(persistenceMessageProcessThresholdMinutes));
                break;

            // The locale, LP error reporting and survey URL strings are stored as given.
            case 646:
                String preferredUserLocale = getServerInfoChar(key, value);
                commonConfiguration.setPreferredUserLocale(preferredUserLocale);
                serverInfoMap.put(key, new ValueImpl(preferredUserLocale));
                break;

            case 648:
                String errorReportingLP = getServerInfoChar(key, value);
                commonConfiguration.setErrorReportingLP(errorReportingLP);
                serverInfoMap.put(key, new ValueImpl(errorReportingLP));
                break;

            case 647:
                String npsSurveyBaseURL = getServerInfoChar(key, value);
                commonConfiguration.setNpsSurveyBaseURL(npsSurveyBaseURL);
                serverInfoMap.put(key, new ValueImpl(npsSurveyBaseURL));
                break;

            // The preload form count sets reLogin.
            case 241:
                int objectCacheFormCount = getServerInfoInt(key, value);
                commonConfiguration.setPreLoadFormsCountFromStats(objectCacheFormCount);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(objectCacheFormCount)));
                reLogin = true;
                break;

            // The notification form-permission switch is published as a string.
            case 511:
                boolean ignoreFormPermissionsForNotificationData = getServerInfoBoolean(key, value);
                commonConfiguration.setIgnoreFormPermissionsForNotificationData(ignoreFormPermissionsForNotificationData);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(ignoreFormPermissionsForNotificationData)));
                break;

            // The cleanup start date is stored as given. Its format check belongs to
            // validateConfigurationValue.
            case 661:
                String processDataCleanupFrom = getServerInfoChar(key, value);
                commonConfiguration.setProcessDataCleanupFrom(processDataCleanupFrom);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(processDataCleanupFrom)));
                break;

            // The cleanup switch is published as a string.
            case 660:
                boolean enableProcessDataCleanup = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableProcessDataCleanup(enableProcessDataCleanup);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableProcessDataCleanup)));
                break;

            // An empty value stays "". Anything else is round-tripped through Jackson, so the
            // object and the change map hold the compact re-serialised JSON.
            case 408:
                stringValue = getServerInfoChar(key, value);
                String generatedJson = "";
                if (!stringValue.isEmpty())
                    generatedJson = generateJsonString(stringValue);

                commonConfiguration.setContentHandlerMetaData(generatedJson);
                serverInfoMap.put(key, new ValueImpl(generatedJson));
                break;

            // The install namespace is stored as given.
            case 666:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setInstallNameSpace(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The field ID range is stored as given. Its syntax is checked in
            // validateSetServerInfo.
            case 576:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setFieldIdRange(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The developer ID is stored as given.
            case 577:
                stringValue = getServerInfoChar(key, value);
                commonConfiguration.setDeveloperId(stringValue);
                serverInfoMap.put(key, new ValueImpl(stringValue));
                break;

            // The email attachment limits go into the change map as int Values.
            case 579:
                int emailMaxAttachmentSize = getServerInfoInt(key, value);
                commonConfiguration.setEmailMaxAttchmentSize(emailMaxAttachmentSize);
                serverInfoMap.put(key, new ValueImpl(emailMaxAttachmentSize));
                break;

            case 580:
                int emailMaxNumberOfAttachments = getServerInfoInt(key, value);
                commonConfiguration.setEmailMaxNumberOfAttchments(emailMaxNumberOfAttachments);
                serverInfoMap.put(key, new ValueImpl(emailMaxNumberOfAttachments));
                break;

            // The iframe sites, websites and permissions policy strings are stored as given. The
            // policy syntax is checked in validateConfigurationValue.
            case 616:
                String trustedIframeSites = getServerInfoChar(key,value);
                commonConfiguration.setTrustedIframeSites(trustedIframeSites);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(trustedIframeSites)));
                break;

            case 617:
                String trustedWebsites = getServerInfoChar(key,value);
                commonConfiguration.setTrustedWebsites(trustedWebsites);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(trustedWebsites)));
                break;

            case 618:
                String permissionsPolicy = getServerInfoChar(key,value);
                commonConfiguration.setPermissionsPolicy(permissionsPolicy);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(permissionsPolicy)));
                break;

            // The IP restriction and password policy switches are published as strings.
            case 581:
                boolean enableIpRestriction = getServerInfoBoolean(key, value);
                commonConfiguration.setEnableIpRestriction(enableIpRestriction);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enableIpRestriction)));
                break;


            case 578:
                boolean enforcePasswordValidation = getServerInfoBoolean(key, value);
                commonConfiguration.setEnforcePasswordValidation(enforcePasswordValidation);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(enforcePasswordValidation)));
                break;
            // The Jetty protocol string is stored as given.
            case 526:
                String jettyProtocol = getServerInfoChar(key, value);
                commonConfiguration.setJettyProtocol(jettyProtocol);
                serverInfoMap.put(key, new ValueImpl(jettyProtocol));
                break;

            // The provider ID and the two admin-console strings are published through
            // String.valueOf.
            case 529:
                String providerId = getServerInfoChar(key,value);
                commonConfiguration.setProviderId(providerId);
                serverInfoMap.put(key,new ValueImpl(String.valueOf(providerId)));
                break;
            case 530:
                String disableManageProcessOperation = getServerInfoChar(key,value);
                commonConfiguration.setDisableManageProcessOperation(disableManageProcessOperation);
                serverInfoMap.put(key,new ValueImpl(String.valueOf(disableManageProcessOperation)));
                break;
            case 531:
                String disableViewLog = getServerInfoChar(key,value);
                commonConfiguration.setDisableViewLog(disableViewLog);
                serverInfoMap.put(key,new ValueImpl(String.valueOf(disableViewLog)));
                break;

            // The upgrade notification text is stored as given.
            case 635:
                String upgradeNotificationText = getServerInfoChar(key, value);
                commonConfiguration.setUpgradeNotificationText(upgradeNotificationText);
                serverInfoMap.put(key, new ValueImpl(upgradeNotificationText));
                break;

            // The backquote switch follows the String.valueOf boolean pattern.
            case 218:
                boolean allowBackquote = getServerInfoBoolean(key, value);
                commonConfiguration.setAllowBackquoteInProcessString(allowBackquote);
                serverInfoMap.put(key, new ValueImpl(String.valueOf(allowBackquote)));
                break;

            // The smart app upgrade identifier is stored as given.
            case 683:
                String smartAppUpgradeIdentifier = getServerInfoChar(key, value);
                commonConfiguration.setSmartAppUpgradeIdentifier(smartAppUpgradeIdentifier);
                serverInfoMap.put(key, new ValueImpl(smartAppUpgradeIdentifier));
                break;

            // Keys this helper does not handle leave both the object and the change map empty.
            default:
                break;
        }

        // The base class packages the partial object, the one-key change map and the reLogin flag
        // into the ConfigurationInfo returned to the caller.
        return createConfigurationInfo(commonConfiguration, serverInfoMap, reLogin);
    }

    /**
     * Parses the text as a JSON array of ContentHandlerMetaData and writes it back out, which
     * normalises formatting and drops anything Jackson does not map to that type. A JSON object
     * instead of an array, or broken JSON, is logged and rethrown as code 8960 carrying the
     * parser's message.
     */
    private String generateJsonString(String contentHandlerMetaDataStringRepresentation) throws ARException {
        String json = "";
        List<ContentHandlerMetaData> listOfContentHandlerMetaData= null;
        // A new ObjectMapper is created on each call, so nothing is shared between callers.
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The collection type tells Jackson to build a List of ContentHandlerMetaData rather
            // than a list of plain maps.
            listOfContentHandlerMetaData = mapper.readValue(contentHandlerMetaDataStringRepresentation ,mapper.getTypeFactory().constructCollectionType(List.class, ContentHandlerMetaData.class));
            json = mapper.writeValueAsString(listOfContentHandlerMetaData);
        } catch (IOException e) {
            logger.error("Json processing exception",e);
            throw new ARException(2, 8960, e.getMessage());
        }
        return json;
    }

    /**
     * Splits the value on commas, trims each part, and collects every part that is not one of the
     * eight listed method names. The comparison is case-sensitive, so "GET, post" fails on "post".
     * All invalid parts are reported together with code 8520.
     */
    private void validateCrossOriginAllowMethodsHeaderValue(String allowMethods) throws ARException {
        final String[] httpMethods = new String[]{"DELETE", "GET", "HEAD", "OPTIONS", "PATCH", "POST", "PUT", "TRACE"};
        // A HashSet gives constant-time membership checks for each part.
        Set<String> httpMethodSet = new HashSet<>(Arrays.asList(httpMethods));

        String trimmedMethod = null;
        List<String> invalidMethods = null;
        // An empty value splits to one empty string, which is not a method name and is reported.
        for (String method : allowMethods.split(",")) {
            trimmedMethod = method.trim();
            if (!httpMethodSet.contains(trimmedMethod)) {
                if (invalidMethods == null) {
                    invalidMethods = new ArrayList<>();
                }
                invalidMethods.add(trimmedMethod);
            }
        }

        if (invalidMethods != null && !invalidMethods.isEmpty()) {
            // Strips the brackets from List.toString. For example, "[post, put]" becomes "post,
            // put".
            String invalidMethodStr = invalidMethods.toString().substring(1, invalidMethods.toString().length() - 1);
            // One invalid part gives "post is not a valid HTTP method.", while two or more give
            // "post, foo are not valid HTTP methods".
            String appendMsg = invalidMethods.size() > 1 ? invalidMethodStr + " are not valid HTTP methods" : invalidMethodStr + " is not a valid HTTP method.";
            throw new ARException(2, 8520, appendMsg);
        }
    }

    /**
     * Accepts exactly "*". Otherwise each comma-separated origin must match the origin regex from
     * the cached configuration, and all failures are reported together with code 8521.
     */
    private void validateCrossOriginAllowOriginHeaderValue(String allowOrigin) throws ARException {

        if (!allowOrigin.equals("*")) {
            // The regex comes from the cached configuration through the repository, not from the
            // object convert is building.
            CommonConfiguration commonConfig = configRepository.getConfiguration(CommonConfiguration.class);
            String regexToValidate = null;
            // An empty regex leaves regexToValidate null, and ValidationUtils decides how a null
            // pattern is treated.
            if (!StringUtils.isEmpty(commonConfig.getCorsAllowOriginValidationRegex())){
                regexToValidate = commonConfig.getCorsAllowOriginValidationRegex();
            }
            List<String> invalidUrls = null;
            // Origins are not trimmed. In "a, b" the second value tested is " b" with its leading
            // space.
            for (String origin : allowOrigin.split(",")) {

                if (!ValidationUtils.validateWithRegexPattern(origin, regexToValidate)) {
                    if (invalidUrls == null) {
                        invalidUrls = new ArrayList<>();
                    }
                    invalidUrls.add(origin);
                }
            }
            if (invalidUrls != null && !invalidUrls.isEmpty()) {
                // The same bracket stripping as for methods. One failure gives "x is not a valid
                // url" and several give "x, y are not valid urls".
                String invalidUrlStr = invalidUrls.toString().substring(1, invalidUrls.toString().length() - 1);
                String appendMsg = invalidUrls.size() > 1 ? invalidUrlStr + " are not valid urls" : invalidUrlStr + " is not a valid url";
                throw new ARException(2, 8521, appendMsg);
            }
        }
    }

    /**
     * Accepts exactly "*". Otherwise each comma-separated header name, trimmed, must match the
     * cached header regex. Failures are reported together under the caller's error code.
     */
    private void validateCrossOriginAllowAndExposeHeadersHeaderValue(String headerName, int errorCode) throws ARException {

        // Each comma separated header name is checked against the configured validation regex.
        if (!headerName.equals("*")) {
            String trimmedHeaderName = null;
            // The regex is read from the cached configuration on each call.
            CommonConfiguration commonConfig = configRepository.getConfiguration(CommonConfiguration.class);
            String regexToValidate = null;
            if (!StringUtils.isEmpty(commonConfig.getCorsAllowAndExposeHeaderValidationRegex())){
                regexToValidate = commonConfig.getCorsAllowAndExposeHeaderValidationRegex();
            }
            List<String> invalidHeaders = null;
            for (String header : headerName.split(",")) {
                // Unlike origins, header names are trimmed. "X-A, X-B" therefore tests "X-A" and
                // "X-B".
                trimmedHeaderName = header.trim();
                if (!ValidationUtils.validateWithRegexPattern(trimmedHeaderName, regexToValidate)) {
                    if (invalidHeaders == null) {
                        invalidHeaders = new ArrayList<String>();
                    }
                    invalidHeaders.add(trimmedHeaderName);
                }
            }

            if (invalidHeaders != null && !invalidHeaders.isEmpty()) {
                // The message lists only the failing names, comma-separated, such as "X A, X B".
                String invalidHeaderStr = invalidHeaders.toString().substring(1, invalidHeaders.toString().length() - 1);
                throw new ARException(2, errorCode, invalidHeaderStr);
            }
        }
    }

    /**
     * Checks the threshold over 0.0 to 100.0 through the base-class double validator, passing code
     * 0. Callers store the returned value.
     */
    private double validateConfidenceThreshold(double confidenceThreshold) throws ARException
    {
        return validateServerInfoDouble(ServerInfo.COGNITIVE_SERVICE_CONFIDENCE_THRESHOLD, confidenceThreshold, 0.0, 100.0, 0);
    }

    /**
     * Refuses counts below 1 with code 8525. 1 and above return true.
     */
    private boolean validateTrainingDataGeneratorThreadsCount(int numberOfTrainingDataGeneratorThreads) throws ARException
    {
        if(numberOfTrainingDataGeneratorThreads < 1){
            throw new ARException(2, 8525);
        }
        return true;
    }

    /**
     * Refuses negatives and values outside 50 to 200 with code 6726. For example, -1 gives "Value
     * can not be negative", 40 and 250 give the range message, and 50 passes.
     */
    private boolean validateMaxConnections(int jmsMaxConnections) throws ARException
    {
        if(jmsMaxConnections < 0){
            throw new ARException(2, 6726,"Value can not be negative");
        }

        if(jmsMaxConnections > 200 || jmsMaxConnections < 50){
            throw new ARException(2, 6726,"Value can't be greater than 200 and less than 50");
        }
        return true;
    }

    /**
     * Negatives throw code 6726, while values outside 10 to 50 throw code 8512. For example, 5 and
     * 60 fail, and 10 and 50 pass.
     */
    private boolean validateMaxSessionsPerConnection(int jmsMaxSessionsPerConnection) throws ARException
    {
        if(jmsMaxSessionsPerConnection < 0){
            throw new ARException(2, 6726,"Value can not be negative");
        }

        if(jmsMaxSessionsPerConnection > 50 || jmsMaxSessionsPerConnection < 10){
            throw new ARException(2, 8512,"Value can't be greater than 50 and less than 10");
        }
        return true;
    }

    /**
     * Refuses negatives with code 471 and values above 336 with code 472. 0 and 336 both pass.
     */
    private boolean validateZDTMaxWaitHour(int zdtUpgradeMaxWaitHour) throws ARException
    {
        if(zdtUpgradeMaxWaitHour < 0){
            throw new ARException(2, 471);
        }

        if(zdtUpgradeMaxWaitHour > 336){
            throw new ARException(2, 472);
        }
        return true;
    }

    /**
     * Parses "pool count" pairs separated by semicolons into a map from pool number to thread
     * count. For example, "* 4; 2 3; x 1; 5" gives {0=4, 2=3}: "*" becomes pool 0, "x 1" fails to
     * parse and is logged, and "5" has no count, so it is skipped.
     */
    private Map<Integer,Integer> fromNumEscalationString(String stringValues){

        HashMap<Integer,Integer> numEscalationThreadByPool = new HashMap<>();
        // Each segment is trimmed before tokenising, so spaces around the semicolons do not
        // matter.
        String[] arrayofconfig = stringValues.split(";");
        if (arrayofconfig!=null){
            for (String value:arrayofconfig) {
                if (value != null) {
                    // StringTokenizer treats runs of spaces as one separator. "2   3" therefore
                    // still yields two tokens.
                    StringTokenizer tokenizer = new StringTokenizer(value.trim(), " ");
                    if (tokenizer.hasMoreTokens()) {
                        try {
                            String strPoolNum = tokenizer.nextToken();
                            // "*" is stored as pool 0, which serializeNumEscalationThread turns
                            // back into "*".
                            if (strPoolNum.equals("*")) {
                                //check if next token is present
                                if (tokenizer.hasMoreElements()) {
                                    Integer poolNum = Integer.valueOf("0");
                                    Integer numThread = Integer.valueOf(tokenizer.nextToken());
                                    numEscalationThreadByPool.put(poolNum, numThread);
                                }
                            } else {
                                // A non-numeric pool throws NumberFormatException, which the catch
                                // below logs before moving on to the next segment.
                                Integer poolNum = Integer.valueOf(strPoolNum);
                                //check if next token is present
                                if (tokenizer.hasMoreElements()) {
                                    Integer numThread = Integer.valueOf(tokenizer.nextToken());
                                    // A later segment for the same pool replaces an earlier one.
                                    // For example, "1 2;1 5" keeps 5.
                                    numEscalationThreadByPool.put(poolNum, numThread);
                                }
                            }
                        }catch(Exception e){
                            // Only the failing segment is dropped. Segments parsed before and
                            // after it are kept.
                            logger.info("Unable to parse the string :" + value.trim());
                        }
                    }
                }
            }
            return numEscalationThreadByPool;
        }
        return numEscalationThreadByPool;
    }

    /**
     * Writes each pool as "pool count;" and uses "*" for pool 0. For example, {0=4, 2=3} becomes
     * "* 4;2 3;", in the order the map iterates. A null or empty map gives null rather than "".
     */
    private String serializeNumEscalationThread(Map<Integer,Integer> numEscalationThreadByPool){
        String serializedValue = null;
        if( (numEscalationThreadByPool != null && !numEscalationThreadByPool.isEmpty())) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<Integer,Integer> mapEntry : numEscalationThreadByPool.entrySet()) {
                builder.append((mapEntry.getKey().intValue() == 0)?"*":mapEntry.getKey());
                builder.append(' ');
                builder.append(mapEntry.getValue());
                builder.append(';');
            }

            serializedValue= builder.toString();
        }
        return serializedValue;
    }

	/**
	 * Copies each changed key from the converted configuration into the cached one. Most branches
	 * also refresh the shared map and set the delegator property under the key's name, but several
	 * update only one of these. Branches are chosen by declaration position, as in convert. The
	 * method returns true whenever the change map has any key, including keys that fall to
	 * default.
	 */
	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo cfgInfo,
	        ARConfiguration cachedConfig)
	            throws ARException
	{
		// Becomes true below as soon as any key changed. It does not depend on which branches ran.
		boolean needToPersistChanges = false;
		// The cached configuration is updated in place, so readers holding it see each new value
		// as soon as its branch runs.
		CommonConfiguration config = (CommonConfiguration) cachedConfig;
		// This is the partial object built by convert. Only the fields for the changed keys hold
		// meaningful values.
		CommonConfiguration modifiedConfig = (CommonConfiguration) cfgInfo.getConfiguration();

		// The keys of this map decide which branches run. Their values are not read here.
		ServerInfoMap configurationChangeMap = cfgInfo.getChangedConfiguration();
		Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

		/***
		 * If the changedConfiguration set contains any key
		 *   then these values need to be persisted in DB.
		 */
		if (!changedConfiguration.isEmpty())
			needToPersistChanges = true;

		for (ServerInfoTag serverInfoTag : changedConfiguration) {
			// Each tag is cast to ServerInfo, so the change map must hold only ServerInfo keys.
			ServerInfo serverInfo = (ServerInfo)serverInfoTag;
			// case labels are the positions that the ServerInfo switch table assigns to each constant
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
				// The Whatfix switch is copied to the cache, the map and the delegator, the full
				// pattern most branches follow.
				case 6:
					{
						boolean whatfixDisabled = modifiedConfig.isWhatfixDisabled();
						config.setWhatfixDisabled(whatfixDisabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(whatfixDisabled));
						configDelegator.setProperty(serverInfo.getKey(), whatfixDisabled);
					}
					break;
				// The unqualified-query switch follows the same three-step copy.
				case 27:
					{
						boolean unqualifiedQueries = modifiedConfig.isUnqualifiedQueries();
						config.setUnqualifiedQueries(unqualifiedQueries);
						updateConfigurationMapItem(serverInfo, new ValueImpl(unqualifiedQueries));
						configDelegator.setProperty(serverInfo.getKey(), unqualifiedQueries);
					}
					break;
				// The entry limit is read as a long. The shared map gets it cast to int, while the
				// delegator gets the long.
				case 37:
					{
						long serverMaxEntries = modifiedConfig.getServerMaxEntries();
						config.setServerMaxEntries(serverMaxEntries);
						updateConfigurationMapItem(serverInfo, new ValueImpl((int)serverMaxEntries));
						configDelegator.setProperty(serverInfo.getKey(), serverMaxEntries);
					}
					break;
				// The connector page size follows the full three-step copy.
				case 38:
					{
						int queryPageSize = modifiedConfig.getConnectorQueryPageSize();
						config.setConnectorQueryPageSize(queryPageSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(queryPageSize));
						configDelegator.setProperty(serverInfo.getKey(), queryPageSize);
					}
					break;
				// The chunk threshold and chunk size follow the full three-step copy.
				case 39:
					{
						int chunkThreshold = modifiedConfig.getEntriesChunkThreshold();
						config.setEntriesChunkThreshold(chunkThreshold);
						updateConfigurationMapItem(serverInfo, new ValueImpl(chunkThreshold));
						configDelegator.setProperty(serverInfo.getKey(), chunkThreshold);
					}
					break;
				case 40:
					{
						int chunkSize = modifiedConfig.getEntriesChunkSize();
						config.setEntriesChunkSize(chunkSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(chunkSize));
						configDelegator.setProperty(serverInfo.getKey(), chunkSize);
					}
					break;
				// The suppressed warnings are copied as a list. Both the map and the delegator get
				// the re-serialised string from the converted object.
				case 60:
					{
						List<Long> suppressWarningList = modifiedConfig.getSuppressWarningList();
						config.setSuppressWarningList(suppressWarningList);
						updateConfigurationMapItem(serverInfo, new ValueImpl(modifiedConfig.getSuppressWarningListAsString()));
						configDelegator.setProperty(serverInfo.getKey(), modifiedConfig.getSuppressWarningListAsString());
					}
					break;
				// Save login and TCP port follow the full three-step copy.
				case 63:
					{
						int saveLogin = modifiedConfig.getSaveLogin();
						config.setSaveLogin(saveLogin);
						updateConfigurationMapItem(serverInfo, new ValueImpl(saveLogin));
						configDelegator.setProperty(serverInfo.getKey(), saveLogin);
					}
					break;
				case 79:
					{
						int tcpPort = modifiedConfig.getTcpPort();
						config.setTcpPort(tcpPort);
						updateConfigurationMapItem(serverInfo, new ValueImpl(tcpPort));
						configDelegator.setProperty(serverInfo.getKey(), tcpPort);
					}
					break;
				case 97:
					{
						boolean defaultSortByEntryID = modifiedConfig.isDefaultSortByEntryID();
						config.setDefaultSortByEntryID(defaultSortByEntryID);
						updateConfigurationMapItem(serverInfo, new ValueImpl(defaultSortByEntryID));
						configDelegator.setProperty(serverInfo.getKey(), defaultSortByEntryID);
					}
					break;
				// The queues are serialised twice: with the default separator for the shared map,
				// and with a space separator for the delegator property.
				case 103:
					{
						Set<RPCQueueInfo> rpcQueues = modifiedConfig.getRpcQueues();
						config.setRpcQueues(rpcQueues);
						String strQueues = RPCQueueInfoImpl.serializeRpcQueues(rpcQueues);
						updateConfigurationMapItem(serverInfo, new ValueImpl(strQueues));
						strQueues = RPCQueueInfoImpl.serializeRpcQueues(rpcQueues, ' ');
						configDelegator.setProperty(serverInfo.getKey(), strQueues);
					}
					break;
				// The portmapper flag is copied as stored in the converted object, with no
				// port-based adjustment.
				case 104:
					{
						boolean regPortMapper = modifiedConfig.isRegPortMapper();
						config.setRegPortMapper(regPortMapper);
						updateConfigurationMapItem(serverInfo, new ValueImpl(regPortMapper));
						configDelegator.setProperty(serverInfo.getKey(), regPortMapper);
					}
					break;
				// The server name and connect name follow the full three-step copy.
				case 105:
					{
						String serverName = modifiedConfig.getServerName();
						config.setServerName(serverName);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serverName));
						configDelegator.setProperty(serverInfo.getKey(), serverName);
					}
					break;
				case 106:
					{
						String serverConnectName = modifiedConfig.getServerConnectName();
						config.setServerConnectName(serverConnectName);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serverConnectName));
						configDelegator.setProperty(serverInfo.getKey(), serverConnectName);
					}
					break;
				// The clustered index switch follows the full three-step copy, though
				// initConfiguration never reads it.
				case 118:
					{
						boolean clusteredIndex = modifiedConfig.isClusteredIndex();
						config.setClusteredIndex(clusteredIndex);
						updateConfigurationMapItem(serverInfo, new ValueImpl(clusteredIndex));
						configDelegator.setProperty(serverInfo.getKey(), clusteredIndex);
					}
					break;
				case 141:
					{
						boolean useEnumFieldRecompute = modifiedConfig.isUseEnumFieldRecompute();
						config.setUseEnumFieldRecompute(useEnumFieldRecompute);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useEnumFieldRecompute));
						configDelegator.setProperty(serverInfo.getKey(), useEnumFieldRecompute);
					}
					break;
				case 145:
					{
						int minAPIVersion = modifiedConfig.getMinAPIVersion();
						config.setMinAPIVersion(minAPIVersion);
						updateConfigurationMapItem(serverInfo, new ValueImpl(minAPIVersion));
						configDelegator.setProperty(serverInfo.getKey(), minAPIVersion);
					}
					break;
				case 165:
					{
						int preferencePriority = modifiedConfig.getPreferencePriority();
						config.setPreferencePriority(preferencePriority);
						updateConfigurationMapItem(serverInfo, new ValueImpl(preferencePriority));
						configDelegator.setProperty(serverInfo.getKey(), preferencePriority);
					}
					break;
				case 169:
					{
						boolean localized = modifiedConfig.isLocalized();
						config.setLocalized(localized);
						updateConfigurationMapItem(serverInfo, new ValueImpl(localized));
						configDelegator.setProperty(serverInfo.getKey(), localized);
					}
					break;
				// The event set is copied, then serialised from the cached object, so both the map
				// and the delegator get the object's own format rather than the string the request
				// sent.
				case 171:
					{
						Set<ServerEventType> serverEvents = modifiedConfig.getServerEventsConfig();
						config.setServerEventsConfig(serverEvents);
						String serialized = config.serializeServerEvents();
						updateConfigurationMapItem(serverInfo, new ValueImpl(serialized));
						configDelegator.setProperty(serverInfo.getKey(), serialized);
					}
					break;
				// createValueCheckNull is used for the web path, so a null path gets a null-aware
				// Value in the map. The delegator still receives the raw value.
				case 188:
					{
						String defaultWebpath = modifiedConfig.getDefaultWebPath();
						config.setDefaultWebPath(defaultWebpath);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(defaultWebpath));
						configDelegator.setProperty(serverInfo.getKey(), defaultWebpath);
					}
					break;
				// The disabled clients are copied as a list, and their serialised string goes to
				// both the map and the delegator.
				case 190:
					{
						List<DisableClientInfo> configValue = modifiedConfig.getDisabledClientList() ;
						config.setDisabledClientList(configValue);
						String configValueInString = modifiedConfig.getDisabledClientListAsString();
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValueInString));
						configDelegator.setProperty(serverInfo.getKey(), configValueInString);
					}
					break;
				case 197:
					{
						String initForm = modifiedConfig.getInitForm();
						config.setInitForm(initForm);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(initForm));
						configDelegator.setProperty(serverInfo.getKey(), initForm);
					}
					break;
				// The IP names are copied as a list. The map and the delegator get the object's
				// string form.
				case 199:
					{
						List<String> configValue = modifiedConfig.getIpNameList() ;
						config.setIpNameList(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(modifiedConfig.getIpNameListAsString()));
						configDelegator.setProperty(serverInfo.getKey(), modifiedConfig.getIpNameListAsString());
					}
					break;
				case 217:
					{
						int twoDigitYearCutoff = modifiedConfig.getTwoDigitYearCutoff();
						config.setTwoDigitYearCutoff(twoDigitYearCutoff);
						updateConfigurationMapItem(serverInfo, new ValueImpl(twoDigitYearCutoff));
						configDelegator.setProperty(serverInfo.getKey(), twoDigitYearCutoff);
					}
					break;
				case 218:
					{
						boolean allowBackquoteInProcessString = modifiedConfig.isAllowBackquoteInProcessString();
						config.setAllowBackquoteInProcessString(allowBackquoteInProcessString);
						updateConfigurationMapItem(serverInfo, new ValueImpl(allowBackquoteInProcessString));
						configDelegator.setProperty(serverInfo.getKey(), allowBackquoteInProcessString);
					}
					break;
				case 224:
					{
						String homepageForm = modifiedConfig.getHomepageForm();
						config.setHomepageForm(homepageForm);
						updateConfigurationMapItem(serverInfo, new ValueImpl(homepageForm));
						configDelegator.setProperty(serverInfo.getKey(), homepageForm);
					}
					break;
				case 226:
					{
						boolean disableArchive = modifiedConfig.isDisableArchive();
						config.setDisableArchive(disableArchive);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableArchive));
						configDelegator.setProperty(serverInfo.getKey(), disableArchive);
					}
					break;
				case 231:
					{
						String javaVMOptions = modifiedConfig.getJavaVMOptions();
						config.setJavaVMOptions(javaVMOptions);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(javaVMOptions));
						configDelegator.setProperty(serverInfo.getKey(), javaVMOptions);
					}
					break;
				case 234:
					{
						int sstableChunkSize = modifiedConfig.getSstableChunkSize();
						config.setSstableChunkSize(sstableChunkSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sstableChunkSize));
						configDelegator.setProperty(serverInfo.getKey(), sstableChunkSize);
					}
					break;
				case 241:
					{
						int preloadFormsCount = modifiedConfig.getPreLoadFormsCountFromStats();
						config.setPreLoadFormsCountFromStats(preloadFormsCount);
						updateConfigurationMapItem(serverInfo, new ValueImpl(preloadFormsCount));
						configDelegator.setProperty(serverInfo.getKey(), preloadFormsCount);
					}
					break;
				case 250:
					{
						boolean rpcNonBlockingIO = modifiedConfig.isRpcNonBlockingIO();
						config.setRpcNonBlockingIO(rpcNonBlockingIO);
						updateConfigurationMapItem(serverInfo, new ValueImpl(rpcNonBlockingIO));
						configDelegator.setProperty(serverInfo.getKey(), rpcNonBlockingIO);
					}
					break;
				case 251:
					{
						int systemLoggingOptionsMask = modifiedConfig.getSystemLoggingOptionsMask();
						config.setSystemLoggingOptionsMask(systemLoggingOptionsMask);
						updateConfigurationMapItem(serverInfo, new ValueImpl(systemLoggingOptionsMask));
						configDelegator.setProperty(serverInfo.getKey(), systemLoggingOptionsMask);
					}
					break;
				case 254:
					{
						int preferenceServerOption = modifiedConfig.getPreferenceServerOption();
						config.setPreferenceServerOption(preferenceServerOption);
						updateConfigurationMapItem(serverInfo, new ValueImpl(preferenceServerOption));
						configDelegator.setProperty(serverInfo.getKey(), preferenceServerOption);
					}
					break;
				case 256:
					{
						int exceptionOption = modifiedConfig.getExceptionOption();
						config.setExceptionOption(exceptionOption);
						updateConfigurationMapItem(serverInfo, new ValueImpl(exceptionOption));
						configDelegator.setProperty(serverInfo.getKey(), exceptionOption);
					}
					break;
				// The error list is copied as integers. The map and the delegator get its
				// re-serialised string.
				case 257:
					{
						List<Integer> errorList = modifiedConfig.getErrorList();
						config.setErrorList(errorList);
						updateConfigurationMapItem(serverInfo, new ValueImpl(modifiedConfig.getErrorListAsString()));
						configDelegator.setProperty(serverInfo.getKey(), modifiedConfig.getErrorListAsString());
					}
					break;
				case 267:
					{
						String msgWebPath = modifiedConfig.getNotifyWebPath();
						config.setNotifyWebPath(msgWebPath);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(msgWebPath));
						configDelegator.setProperty(serverInfo.getKey(), msgWebPath);
					}
					break;
				// The JSON check is repeated here for values that reach storage without passing
				// through convert.
				case 268:
					{
						String configVal = modifiedConfig.getRetrialDurationTimeoutMap();
						// parsing rejects a value that is not a valid JSON map
						if (!StringUtils.isEmpty(configVal)) {
							ObjectUtils.deserializeJsonString(configVal, Map.class);
						}
						config.setRetrialDurationTimeoutMap(configVal);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(configVal));
						configDelegator.setProperty(serverInfo.getKey(), configVal);
					}
					break;
				case 269:
					{
						String bundleDeployControlMap = modifiedConfig.getBundleDeployControlMap();
						// parsing rejects a value that is not a valid JSON map
						if (!StringUtils.isEmpty(bundleDeployControlMap)) {
							ObjectUtils.deserializeJsonString(bundleDeployControlMap, Map.class);
						}
						config.setBundleDeployControlMap(bundleDeployControlMap);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(bundleDeployControlMap));
						configDelegator.setProperty(serverInfo.getKey(), bundleDeployControlMap);
					}
					break;
				case 270:
					{
						String configValue = modifiedConfig.getMigrationMode();
						config.setMigrationMode(configValue);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 271:
					{
						int rxTxnTimeout = modifiedConfig.getRxTransactionTimeout();
						config.setRxTransactionTimeout(rxTxnTimeout);
						updateConfigurationMapItem(serverInfo, new ValueImpl(rxTxnTimeout));
						configDelegator.setProperty(serverInfo.getKey(), rxTxnTimeout);
					}
					break;
				case 272:
					{
						boolean disableNonUnicodeClients = modifiedConfig.isDisableNonUnicodeClients();
						config.setDisableNonUnicodeClients(disableNonUnicodeClients);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableNonUnicodeClients));
						configDelegator.setProperty(serverInfo.getKey(), disableNonUnicodeClients);
					}
					break;
				case 297:
					{
						int clientXdrSizeLimit = modifiedConfig.getClientXdrSizeLimit();
						config.setClientXdrSizeLimit(clientXdrSizeLimit);
						updateConfigurationMapItem(serverInfo, new ValueImpl(clientXdrSizeLimit));
						configDelegator.setProperty(serverInfo.getKey(), clientXdrSizeLimit);
					}
					break;
				case 299:
					{
						boolean useServerConnectNameInStats = modifiedConfig.isUseServerConnectNameInStats();
						config.setUseServerConnectNameInStats(useServerConnectNameInStats);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useServerConnectNameInStats));
						configDelegator.setProperty(serverInfo.getKey(), useServerConnectNameInStats);
					}
					break;
				// The GUID prefix is copied as convert left it, already limited to two characters.
				case 302:
					{
						String guidPrefix = modifiedConfig.getGuidPrefix() ;
						config.setGuidPrefix(guidPrefix);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(guidPrefix));
						configDelegator.setProperty(serverInfo.getKey(), guidPrefix);
					}
					break;
				case 303:
					{
						boolean multipleServerSupport = modifiedConfig.isMultipleServers();
						config.setMultipleServers(multipleServerSupport);
						updateConfigurationMapItem(serverInfo, new ValueImpl(multipleServerSupport));
						configDelegator.setProperty(serverInfo.getKey(), multipleServerSupport);
					}
					break;
				case 305:
					{
						int minCMDBAPIversion = modifiedConfig.getMinCMDBAPIVersion();
						config.setMinCMDBAPIVersion(minCMDBAPIversion);
						updateConfigurationMapItem(serverInfo, new ValueImpl(minCMDBAPIversion));
						configDelegator.setProperty(serverInfo.getKey(), minCMDBAPIversion);
					}
					break;
				case 309:
					{
						String sharedLib = modifiedConfig.getSharedLib();
						config.setSharedLib(sharedLib);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sharedLib));
						configDelegator.setProperty(serverInfo.getKey(), sharedLib);
					}
					break;
				case 310:
					{
						String sharedLibPath = modifiedConfig.getSharedLibPath();
						config.setSharedLibPath(sharedLibPath);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sharedLibPath));
						configDelegator.setProperty(serverInfo.getKey(), sharedLibPath);
					}
					break;
				case 311:
					{
						String cmdbInstallDir = modifiedConfig.getCmdbInstallDir();
						config.setCmdbInstallDir(cmdbInstallDir);
						updateConfigurationMapItem(serverInfo, new ValueImpl(cmdbInstallDir));
						configDelegator.setProperty(serverInfo.getKey(), cmdbInstallDir);
					}
					break;
				case 312:
					{
						String reLogDir = modifiedConfig.getReLogDir();
						config.setReLogDir(reLogDir);
						updateConfigurationMapItem(serverInfo, new ValueImpl(reLogDir));
						configDelegator.setProperty(serverInfo.getKey(), reLogDir);
					}
					break;
				// The relationship recording switch updates the cache and the map only. No
				// delegator property is written.
				case 332:
					{
						boolean recObjRels = modifiedConfig.isRecordObjectRels();
						config.setRecordObjectRels(recObjRels);
						updateConfigurationMapItem(serverInfo, new ValueImpl(recObjRels));
					}
					break;
				case 387:
					{
						int maxattachsize = modifiedConfig.getMaxAttachSize();
						config.setMaxAttachSize(maxattachsize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(maxattachsize));
						configDelegator.setProperty(serverInfo.getKey(), maxattachsize);
					}
					break;
				case 388:
					{
						boolean disableARSignals = modifiedConfig.isDisableARSignals();
						config.setDisableARSignals(disableARSignals);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableARSignals));
						configDelegator.setProperty(serverInfo.getKey(), disableARSignals);
					}
					break;
				case 390:
					{
						String prefix = modifiedConfig.getReqFieldIdentifier();
						config.setReqFieldIdentifier(prefix);
						updateConfigurationMapItem(serverInfo, new ValueImpl(prefix));
						configDelegator.setProperty(serverInfo.getKey(), prefix);
					}
					break;
				case 391:
					{
						int position = modifiedConfig.getReqFieldIdentifierLocation();
						config.setReqFieldIdentifierLocation(position);
						updateConfigurationMapItem(serverInfo, new ValueImpl(position));
						configDelegator.setProperty(serverInfo.getKey(), position);
					}
					break;
				case 394:
					{
						int exportOverlay = modifiedConfig.getOverlayMode() ;
						config.setOverlayMode(exportOverlay);
						updateConfigurationMapItem(serverInfo, new ValueImpl(exportOverlay));
						configDelegator.setProperty(serverInfo.getKey(), exportOverlay);
					}
					break;
				case 400:
					{
						boolean suppressDomainInUrl = modifiedConfig.isSuppressDomainInUrl();
						config.setSuppressDomainInUrl(suppressDomainInUrl);
						updateConfigurationMapItem(serverInfo, new ValueImpl(suppressDomainInUrl));
						configDelegator.setProperty(serverInfo.getKey(), suppressDomainInUrl);
					}
					break;
				case 402:
					{
						int systemMessagesDisplayed = modifiedConfig.getSystemMessagesDisplayed();
						config.setSystemMessagesDisplayed(systemMessagesDisplayed);
						updateConfigurationMapItem(serverInfo, new ValueImpl(systemMessagesDisplayed));
						configDelegator.setProperty(serverInfo.getKey(), systemMessagesDisplayed);
					}
					break;
				case 407:
					{
						boolean enforceSigAdminPriv = modifiedConfig.isEnforceArsignalsAdminPrivileges();
						config.setEnforceArsignalsAdminPrivileges(enforceSigAdminPriv);
						updateConfigurationMapItem(serverInfo, new ValueImpl(enforceSigAdminPriv));
						configDelegator.setProperty(serverInfo.getKey(), enforceSigAdminPriv);
					}
					break;
				// The content metadata goes to the cache and the delegator, and the shared map is
				// not refreshed.
				case 408:
					{
						String contentDefinition = modifiedConfig.getContentHandlerMetaData();
						config.setContentHandlerMetaData(contentDefinition);
						configDelegator.setProperty(serverInfo.getKey(), contentDefinition);
					}
					break;
				case 410:
					{
						int numSelectorThreads = modifiedConfig.getNumSelectorThreads();
						config.setNumSelectorThreads(numSelectorThreads);
						updateConfigurationMapItem(serverInfo, new ValueImpl(numSelectorThreads));
						configDelegator.setProperty(serverInfo.getKey(), numSelectorThreads);
					}
					break;
				case 411:
					{
						int messageBrokerPort = modifiedConfig.getMessageBrokerPort();
						config.setMessageBrokerPort(messageBrokerPort);
						updateConfigurationMapItem(serverInfo, new ValueImpl(messageBrokerPort));
						configDelegator.setProperty(serverInfo.getKey(), messageBrokerPort);
					}
					break;
				case 412:
					{
						int configValue = modifiedConfig.getBrokerMaxInactivityDurationIniDelay() ;
						config.setBrokerMaxInactivityDurationIniDelay(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 413:
					{
						int configValue = modifiedConfig.getBrokerMaxInactivityDuration() ;
						config.setBrokerMaxInactivityDuration(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 414:
					{
						int configValue = modifiedConfig.getBrokerMaxMemoryUsage() ;
						config.setBrokerMaxMemoryUsage(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 415:
					{
						int configValue = modifiedConfig.getBrokerMaxTempStorage() ;
						config.setBrokerMaxTempStorage(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 416:
					{
						String configValue = modifiedConfig.getBrokerTempStorageDir() ;
						config.setBrokerTempStorageDir(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 417:
					{
						int configValue = modifiedConfig.getBrokerSendFailedNoSpaceAfterTimeout() ;
						config.setBrokerSendFailedNoSpaceAfterTimeout(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValue));
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				// The USP cache message switch goes to the cache and the delegator only.
				case 418:
					{
						boolean sendJMSForUserPropertyChange = modifiedConfig.isSendJMSForUserPropertyChange();
						config.setSendJMSForUserPropertyChange(sendJMSForUserPropertyChange);
						configDelegator.setProperty(serverInfo.getKey(), sendJMSForUserPropertyChange);
					}
					break;
				case 419:
					{
						int jmxPort = modifiedConfig.getJmxPort();
						config.setJMXPort(jmxPort);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmxPort));
						configDelegator.setProperty(serverInfo.getKey(), jmxPort);
					}
					break;
				case 420:
					{
						boolean jmxUseSSL = modifiedConfig.isJmxUseSSL();
						config.setJmxUseSSL(jmxUseSSL);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmxUseSSL));
						configDelegator.setProperty(serverInfo.getKey(), jmxUseSSL);
					}
					break;
				// The SSL paths and passwords are copied as strings through the full three-step
				// copy.
				case 421:
					{
						String sslKeystorePath = modifiedConfig.getSSLKeystorePath();
						config.setSSLKeystorePath(sslKeystorePath);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sslKeystorePath));
						configDelegator.setProperty(serverInfo.getKey(), sslKeystorePath);
					}
					break;
				case 422:
					{
						String sslKeystorePassword = modifiedConfig.getSSLKeystorePassword();
						config.setSSLKeystorePassword(sslKeystorePassword);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sslKeystorePassword));
						configDelegator.setProperty(serverInfo.getKey(), sslKeystorePassword);
					}
					break;
				case 423:
					{
						String sslTruststorePath = modifiedConfig.getSSLTruststorePath();
						config.setSSLTruststorePath(sslTruststorePath);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sslTruststorePath));
						configDelegator.setProperty(serverInfo.getKey(), sslTruststorePath);
					}
					break;
				case 424:
					{
						String sslTruststorePassword = modifiedConfig.getSSLTruststorePassword();
						config.setSSLTruststorePassword(sslTruststorePassword);
						updateConfigurationMapItem(serverInfo, new ValueImpl(sslTruststorePassword));
						configDelegator.setProperty(serverInfo.getKey(), sslTruststorePassword);
					}
					break;
				case 427:
					{
						int interval = modifiedConfig.getApiRecordingUpdateInterval();
						config.setApiRecordingUpdateInterval(interval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(interval));
						configDelegator.setProperty(serverInfo.getKey(), interval);
					}
					break;
				case 428:
					{
						String clientTypes = modifiedConfig.getApiRecordingClientType();
						config.setApiRecordingClientType(clientTypes);
						updateConfigurationMapItem(serverInfo, new ValueImpl(clientTypes));
						configDelegator.setProperty(serverInfo.getKey(), clientTypes);
					}
					break;
				case 429:
					{
						boolean enabled = modifiedConfig.isApiRecordingEnabled();
						config.setApiRecordingEnabled(enabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(enabled));
						configDelegator.setProperty(serverInfo.getKey(), enabled);
					}
					break;
				case 430:
					{
						boolean serviceRecordingEnabled = modifiedConfig.isServiceRecordingEnabled();
						config.setServiceRecordingEnabled(serviceRecordingEnabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serviceRecordingEnabled));
						configDelegator.setProperty(serverInfo.getKey(), serviceRecordingEnabled);
					}
					break;
				case 431:
					{
						int serviceRecordingUpdateInterval = modifiedConfig.getServiceRecordingUpdateInterval();
						config.setServiceRecordingUpdateInterval(serviceRecordingUpdateInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serviceRecordingUpdateInterval));
						configDelegator.setProperty(serverInfo.getKey(), serviceRecordingUpdateInterval);
					}
					break;
				case 442:
					{
						int devStudioDevelopmentMode = modifiedConfig.getDevStudioDevelopmentMode();
						config.setDevStudioDevelopmentMode(devStudioDevelopmentMode);
						updateConfigurationMapItem(serverInfo, new ValueImpl(devStudioDevelopmentMode));
						configDelegator.setProperty(serverInfo.getKey(), devStudioDevelopmentMode);
					}
					break;
				// The archive interval is copied as a double and written to the delegator in that
				// form.
				case 450:
					{
						double archiveInterval = modifiedConfig.getArchiveInterval();
						config.setArchiveInterval(archiveInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(archiveInterval));
						configDelegator.setProperty(serverInfo.getKey(), archiveInterval);
					}
					break;
				case 451:
					{
						int deploymentPayloadInterval = modifiedConfig.getDeploymentPayloadInterval();
						config.setDeploymentPayloadInterval(deploymentPayloadInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(deploymentPayloadInterval));
						configDelegator.setProperty(serverInfo.getKey(), deploymentPayloadInterval);
					}
					break;
				// The global archive switch updates the cache and the map only.
				case 465:
					{
						boolean disableArchiveGlobal = modifiedConfig.isDisableArchiveGlobal();
						config.setDisableArchiveGlobal(disableArchiveGlobal);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableArchiveGlobal));
					}
					break;
				case 470:
					{
						String wsFilterapiNoMustUnderstandURLs = modifiedConfig.getWsFilterApiNoMustUnderstandEndpoints();
						config.setWsFilterApiNoMustUnderstandEndpoints(wsFilterapiNoMustUnderstandURLs);
						updateConfigurationMapItem(serverInfo, new ValueImpl(wsFilterapiNoMustUnderstandURLs));
						configDelegator.setProperty(serverInfo.getKey(), wsFilterapiNoMustUnderstandURLs);
					}
					break;
				case 471:
					{
						String wsFilterapiUsePreemptiveAuthURLs = modifiedConfig.getWsFilterApiUsePreemptiveAuthEndpoints();
						config.setWsFilterApiUsePreemptiveAuthEndpoints(wsFilterapiUsePreemptiveAuthURLs);
						updateConfigurationMapItem(serverInfo, new ValueImpl(wsFilterapiUsePreemptiveAuthURLs));
						configDelegator.setProperty(serverInfo.getKey(), wsFilterapiUsePreemptiveAuthURLs);
					}
					break;
				// The old parsing switch updates the cache and the map only.
				case 473:
					{
						boolean useOldParsingMechanism = modifiedConfig.isUseOldParsingMechanism();
						config.setUseOldParsingMechanism(useOldParsingMechanism);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useOldParsingMechanism));
					}
					break;
				// The four hg settings go to the cache and the delegator, and the shared map is
				// left as it was.
				case 474:
					{
						boolean hgDisable = modifiedConfig.isHgDisable();
						config.setHgDisable(hgDisable);
						configDelegator.setProperty(serverInfo.getKey(), hgDisable);
					}
					break;
				case 475:
					{
						int hgInterval = modifiedConfig.getHgInterval();
						config.setHgInterval(hgInterval);
						configDelegator.setProperty(serverInfo.getKey(), hgInterval);
					}
					break;
				case 476:
					{
						int hgThreadPoolSize = modifiedConfig.getHgThreadPoolSize();
						config.setHgThreadPoolSize(hgThreadPoolSize);
						configDelegator.setProperty(serverInfo.getKey(), hgThreadPoolSize);
					}
					break;
				case 477:
					{
						int hgChunkSize = modifiedConfig.getHgChunkSize();
						config.setHgChunkSize(hgChunkSize);
						configDelegator.setProperty(serverInfo.getKey(), hgChunkSize);
					}
					break;
				case 493:
					{
						boolean hgEnableFallback = modifiedConfig.isHgEnableFallback();
						config.setHgEnableFallback(hgEnableFallback);
						updateConfigurationMapItem(serverInfo, new ValueImpl(hgEnableFallback));
						configDelegator.setProperty(serverInfo.getKey(), hgEnableFallback);
					}
					break;
				case 494:
					{
						boolean newRLSImplDisabled = modifiedConfig.isNewRLSImplDisabled();
						config.setNewRLSImplDisabled(newRLSImplDisabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(newRLSImplDisabled));
						configDelegator.setProperty(serverInfo.getKey(), newRLSImplDisabled);
					}
					break;
				// The RLS field-order strings go to the cache and the delegator only.
				case 495:
					{
						String rlsFieldOrderRlsSplit = modifiedConfig.getRlsFieldOrderRlsSplit();
						config.setRlsFieldOrderRlsSplit(rlsFieldOrderRlsSplit);
						configDelegator.setProperty(serverInfo.getKey(), rlsFieldOrderRlsSplit);
					}
					break;
				case 496:
					{
						String rlsFieldOrderCombinedLikes = modifiedConfig.getRlsFieldOrderCombinedLikes();
						config.setRlsFieldOrderCombinedLikes(rlsFieldOrderCombinedLikes);
						configDelegator.setProperty(serverInfo.getKey(), rlsFieldOrderCombinedLikes);
					}
					break;
				case 497:
					{
						String devStudioReconPackingList = modifiedConfig.getDevStudioThreeWayReconPackingList();
						config.setDevStudioThreeWayReconPackingList(devStudioReconPackingList);
						updateConfigurationMapItem(serverInfo, new ValueImpl(devStudioReconPackingList));
						configDelegator.setProperty(serverInfo.getKey(), devStudioReconPackingList);
					}
					break;
				// Queue-by-client is re-serialised for the map. No delegator property is written.
				case 498:
					{
						Map<Integer, Integer> queueByClient = modifiedConfig.getRpcQueueByClientType();
						config.setRpcQueueByClientType(queueByClient);
						String serializedQueueByClient = RpcQueueByClientType.serialize(queueByClient);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serializedQueueByClient));
					}
					break;
				// The form action restrictions are re-serialised for the map. No delegator
				// property is written.
				case 499:
					{
						Map<String, Integer> configValue = modifiedConfig.getFormActionRestriction();
						config.setFormActionRestriction(configValue);
						String configValueInString = FormActionRestrictionHelper.serialize(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(configValueInString));
					}
					break;
				case 502:
					{
						int operatingMode = modifiedConfig.getOperatingMode();
						config.setOperatingMode(operatingMode);
						updateConfigurationMapItem(serverInfo, new ValueImpl(operatingMode));
						configDelegator.setProperty(serverInfo.getKey(), operatingMode);
					}
					break;
				case 503:
					{
						String operatingModeBackup = modifiedConfig.getOperatingModeBackup();
						config.setOperatingModeBackup(operatingModeBackup);
						updateConfigurationMapItem(serverInfo, new ValueImpl(operatingModeBackup));
						configDelegator.setProperty(serverInfo.getKey(), operatingModeBackup);
					}
					break;
				case 507:
					{
						int rxMaxAllowedPageSize = modifiedConfig.getRxMaxAllowedPageSize();
						config.setRxMaxAllowedPageSize(rxMaxAllowedPageSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(rxMaxAllowedPageSize));
						configDelegator.setProperty(serverInfo.getKey(), rxMaxAllowedPageSize);
					}
					break;
				case 511:
					{
						boolean ignoreFormPermissionsForNotificationData = modifiedConfig.doIgnoreFormPermissionsForNotificationData();
						config.setIgnoreFormPermissionsForNotificationData(ignoreFormPermissionsForNotificationData);
						updateConfigurationMapItem(serverInfo, new ValueImpl(ignoreFormPermissionsForNotificationData));
						configDelegator.setProperty(serverInfo.getKey(), ignoreFormPermissionsForNotificationData);
					}
					break;
				// The control DAO is written again with the status, after convert already wrote
				// it. The status also goes to the cache, the map and the delegator.
				case 514:
					{
						String upgradeStatus = modifiedConfig.getUpgradeStatus();
						controlDAO.setUpgradeStatus(upgradeStatus);
						config.setUpgradeStatus(upgradeStatus);
						updateConfigurationMapItem(serverInfo, new ValueImpl(upgradeStatus));
						configDelegator.setProperty(serverInfo.getKey(), upgradeStatus);
					}
					break;
				// The apps upgrade status goes to the cache and the map as its status string.
				// There is no delegator write and no control DAO write.
				case 515:
					{
						ZDTAppsUpgradeStatus appsUpgradeStatus = modifiedConfig.getAppsUpgradeStatus();
						config.setAppsUpgradeStatus(appsUpgradeStatus);
						updateConfigurationMapItem(serverInfo, new ValueImpl(appsUpgradeStatus.getStatus()));
					}
					break;
				case 516:
					{
						int jmsMaxConnections = modifiedConfig.getJmsMaxConnection();
						config.setJmsMaxConnection(jmsMaxConnections);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmsMaxConnections));
						configDelegator.setProperty(serverInfo.getKey(), jmsMaxConnections);
					}
					break;
				case 517:
					{
						int jmsMaxActiveSessionsPerConnection = modifiedConfig.getJmsMaxActiveSessionsPerConnection();
						config.setJmsMaxActiveSessionsPerConnection(jmsMaxActiveSessionsPerConnection);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmsMaxActiveSessionsPerConnection));
						configDelegator.setProperty(serverInfo.getKey(), jmsMaxActiveSessionsPerConnection);
					}
					break;
				case 518:
					{
						String cognitiveServiceUserName = modifiedConfig.getCognitiveServiceUserName();
						config.setCognitiveServiceUserName(cognitiveServiceUserName);
						updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUserName));
						configDelegator.setProperty(serverInfo.getKey(), cognitiveServiceUserName);
					}
					break;
				// The plain and encrypted passwords both go to the cache, only the encrypted one
				// goes to the delegator, and the map is not refreshed.
				case 519:
					{
						String cognitiveServiceUserPassword = modifiedConfig.getCognitiveServiceUserPassword();
						config.setCognitiveServiceUserPassword(cognitiveServiceUserPassword);
						String encryptedCognitiveServiceUserPassword = modifiedConfig.getEncryptedCognitiveServiceUserPassword();
						config.setEncryptedCognitiveServiceUserPassword(encryptedCognitiveServiceUserPassword);
						configDelegator.setProperty(serverInfo.getKey(), encryptedCognitiveServiceUserPassword);
					}
					break;
				case 520:
					{
						String cognitiveServiceUrl = modifiedConfig.getCognitiveServiceUrl();
						config.setCognitiveServiceUrl(cognitiveServiceUrl);
						updateConfigurationMapItem(serverInfo, new ValueImpl(cognitiveServiceUrl));
						configDelegator.setProperty(serverInfo.getKey(), cognitiveServiceUrl);
					}
					break;
				case 521:
					{
						int trainingDataThreadCount = modifiedConfig.getCognitiveServiceTrainingDataGeneratorThreads();
						config.setCognitiveServiceTrainingDataGeneratorThreads(trainingDataThreadCount);
						updateConfigurationMapItem(serverInfo, new ValueImpl(trainingDataThreadCount));
						configDelegator.setProperty(serverInfo.getKey(), trainingDataThreadCount);
					}
					break;
				case 522:
					{
						boolean isCognitiveServiceEnabled = modifiedConfig.isCognitiveServiceEnabled();
						config.setCognitiveServiceEnabled(isCognitiveServiceEnabled);
						updateConfigurationMapItem(serverInfo, new ValueImpl(isCognitiveServiceEnabled));
						configDelegator.setProperty(serverInfo.getKey(), isCognitiveServiceEnabled);
					}
					break;
				// The confidence threshold goes to the map and the delegator as a double.
				case 523:
					{
						double confidenceThreshold = modifiedConfig.getConfidenceThreshold();
						config.setConfidenceThreshold(confidenceThreshold);
						updateConfigurationMapItem(serverInfo, new ValueImpl(confidenceThreshold));
						configDelegator.setProperty(serverInfo.getKey(), confidenceThreshold);
					}
					break;
				case 524:
					{
						int zdtUpgradeMaxWaitHour = modifiedConfig.getZdtUpgradeMaxWaitHour();
						config.setZdtUpgradeMaxWaitHour(zdtUpgradeMaxWaitHour);
						updateConfigurationMapItem(serverInfo, new ValueImpl(zdtUpgradeMaxWaitHour));
						configDelegator.setProperty(serverInfo.getKey(), zdtUpgradeMaxWaitHour);
					}
					break;
				case 525:
					{
						int jettyPort = modifiedConfig.getJettyPort();
						config.setJettyPort(jettyPort);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jettyPort));
						configDelegator.setProperty(serverInfo.getKey(), jettyPort);
					}
					break;
				case 526:
					{
						String jettyProtocol = modifiedConfig.getJettyProtocol();
						config.setJettyProtocol(jettyProtocol);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jettyProtocol));
						configDelegator.setProperty(serverInfo.getKey(), jettyProtocol);
					}
					break;
				case 529:
					{
						String providerId = modifiedConfig.getProviderId();
						config.setProviderId(providerId);
						updateConfigurationMapItem(serverInfo, new ValueImpl(providerId));
						configDelegator.setProperty(serverInfo.getKey(), providerId);
					}
					break;
				case 530:
					{
						String disableManageProcessOperation = modifiedConfig.getDisableManageProcessOperation();
						config.setDisableManageProcessOperation(disableManageProcessOperation);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableManageProcessOperation));
						configDelegator.setProperty(serverInfo.getKey(), disableManageProcessOperation);
					}
					break;
				case 531:
					{
						String disableViewLog = modifiedConfig.getDisableViewLog();
						config.setDisableViewLog(disableViewLog);
						updateConfigurationMapItem(serverInfo, new ValueImpl(disableViewLog));
						configDelegator.setProperty(serverInfo.getKey(), disableViewLog);
					}
					break;
				case 532:
					{
						long maxGetLogFileSize = modifiedConfig.getMaxGetLogFileSize();
						config.setMaxGetLogFileSize(maxGetLogFileSize);
						updateConfigurationMapItem(serverInfo, new ValueImpl(maxGetLogFileSize));
						configDelegator.setProperty(serverInfo.getKey(), maxGetLogFileSize);
					}
					break;
				case 535:
					{
						int numArchiveThreads = modifiedConfig.getNumArchiveThreads();
						config.setNumArchiveThreads(numArchiveThreads);
						updateConfigurationMapItem(serverInfo, new ValueImpl(numArchiveThreads));
						configDelegator.setProperty(serverInfo.getKey(), numArchiveThreads);
					}
					break;
				case 536:
					{
						int rollbackTimeoutInterval = modifiedConfig.getRollbackTimeoutInterval();
						config.setRollbackTimeoutInterval(rollbackTimeoutInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(rollbackTimeoutInterval));
						configDelegator.setProperty(serverInfo.getKey(), rollbackTimeoutInterval);
					}
					break;
				// The temp table thresholds go to the map as strings and to the delegator as ints.
				case 537:
					{
						int serverTempTableThreshold = modifiedConfig.getServerTempTableThreshold();
						config.setServerTempTableThreshold(serverTempTableThreshold);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(serverTempTableThreshold)));
						configDelegator.setProperty(serverInfo.getKey(), serverTempTableThreshold);
					}
					break;
				case 538:
					{
						int rlsSubqueryTempTableThreshold = modifiedConfig.getRlsSubqueryTempTableThreshold();
						config.setRlsSubqueryTempTableThreshold(rlsSubqueryTempTableThreshold);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(rlsSubqueryTempTableThreshold)));
						configDelegator.setProperty(serverInfo.getKey(), rlsSubqueryTempTableThreshold);
					}
					break;
				case 540:
					{
						String arJdbcScriptExecutionStatus = modifiedConfig.getArJdbcScriptExecutionStatus();
						config.setArJdbcScriptExecutionStatus(arJdbcScriptExecutionStatus);
						updateConfigurationMapItem(serverInfo, new ValueImpl(arJdbcScriptExecutionStatus));
						configDelegator.setProperty(serverInfo.getKey(), arJdbcScriptExecutionStatus);
					}
					break;
				case 539:
					{
						boolean customDbFunctionValidation = modifiedConfig.isCustomDbFunctionValidation();
						config.setCustomDbFunctionValidation(customDbFunctionValidation);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(customDbFunctionValidation)));
						configDelegator.setProperty(serverInfo.getKey(), customDbFunctionValidation);
					}
					break;
				case 551:
					{
						boolean escalationPushActionCreateTimePerEntry = modifiedConfig.isEscalationPushActionCreateTimePerEntry();
						config.setEscalationPushActionCreateTimePerEntry(escalationPushActionCreateTimePerEntry);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(escalationPushActionCreateTimePerEntry)));
						configDelegator.setProperty(serverInfo.getKey(), escalationPushActionCreateTimePerEntry);
					}
					break;
				case 541:
					{
						boolean calculateObjectCacheStats = modifiedConfig.isCalculateObjectCacheStats();
						config.setCalculateObjectCacheStats(calculateObjectCacheStats);
						updateConfigurationMapItem(serverInfo, new ValueImpl(calculateObjectCacheStats));
						configDelegator.setProperty(serverInfo.getKey(), calculateObjectCacheStats);
					}
					break;
				case 543:
					{
						String allowOrigin = modifiedConfig.getCorsAccessControlAllowOrigin();
						config.setCorsAccessControlAllowOrigin(allowOrigin);
						updateConfigurationMapItem(serverInfo, new ValueImpl(allowOrigin));
						configDelegator.setProperty(serverInfo.getKey(), allowOrigin);
					}
					break;
				case 544:
					{
						boolean allowCredentials = modifiedConfig.isCorsAccessControlAllowCredentials();
						config.setCorsAccessControlAllowCredentials(allowCredentials);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(allowCredentials)));
						configDelegator.setProperty(serverInfo.getKey(), allowCredentials);
					}
					break;
				case 545:
					{
						String allowMethods = modifiedConfig.getCorsAccessControlAllowMethods();
						config.setCorsAccessControlAllowMethods(allowMethods);
						updateConfigurationMapItem(serverInfo, new ValueImpl(allowMethods));
						configDelegator.setProperty(serverInfo.getKey(), allowMethods);
					}
					break;
				case 546:
					{
						String allowHeaders = modifiedConfig.getCorsAccessControlAllowHeaders();
						config.setCorsAccessControlAllowHeaders(allowHeaders);
						updateConfigurationMapItem(serverInfo, new ValueImpl(allowHeaders));
						configDelegator.setProperty(serverInfo.getKey(), allowHeaders);
					}
					break;
				case 547:
					{
						String exposeHeaders = modifiedConfig.getCorsAccessControlExposeHeaders();
						config.setCorsAccessControlExposeHeaders(exposeHeaders);
						updateConfigurationMapItem(serverInfo, new ValueImpl(exposeHeaders));
						configDelegator.setProperty(serverInfo.getKey(), exposeHeaders);
					}
					break;
				// From ZDT enforcement through the column-function switch, each branch updates the
				// cache and the shared map only. No delegator properties are written.
				case 552:
					{
						boolean enforceAppsZDTUpgrade = modifiedConfig.isEnforceAppsZDTUpgrade();
						config.setEnforceAppsZDTUpgrade(enforceAppsZDTUpgrade);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enforceAppsZDTUpgrade)));
					}
					break;
				case 553:
					{
						int appsZDTMaxServerRestartWaitInterval = modifiedConfig.getAppsZDTMaxServerRestartWaitInterval();
						config.setAppsZDTMaxServerRestartWaitInterval(appsZDTMaxServerRestartWaitInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(appsZDTMaxServerRestartWaitInterval));
					}
					break;
				case 555:
					{
						int webhookCallbackRetryInterval = modifiedConfig.getWebhookCallbackRetryInterval();
						config.setWebhookCallbackRetryInterval(webhookCallbackRetryInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(webhookCallbackRetryInterval));
					}
					break;
				case 556:
					{
						int webhookCallbackMaxRetries = modifiedConfig.getWebhookCallbackMaxRetries();
						config.setWebhookCallbackMaxRetries(webhookCallbackMaxRetries);
						updateConfigurationMapItem(serverInfo, new ValueImpl(webhookCallbackMaxRetries));
					}
					break;
				case 557:
					{
						int webhookWorkerThreadCount = modifiedConfig.getWebhookWorkerThreadCount();
						config.setWebhookWorkerThreadCount(webhookWorkerThreadCount);
						updateConfigurationMapItem(serverInfo, new ValueImpl(webhookWorkerThreadCount));
					}
					break;
				case 558:
					{
						boolean enableMaintenanceWindow = modifiedConfig.isEnableMaintenanceWindow();
						config.setEnableMaintenanceWindow(enableMaintenanceWindow);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enableMaintenanceWindow)));
					}
					break;
				// The escalation threads are re-serialised with serializeNumEscalationThread for
				// the map, and nothing goes to the delegator.
				case 559:
					{
						Map<Integer, Integer> numEscalationThreadByPool = modifiedConfig.getNumEscalationThreads();
						config.setNumEscalationThreads(numEscalationThreadByPool);
						String serializedNumEscalationThreads = serializeNumEscalationThread(numEscalationThreadByPool);
						updateConfigurationMapItem(serverInfo, new ValueImpl(serializedNumEscalationThreads));
					}
					break;
				case 560:
					{
						int webhookPendingPollingInterval = modifiedConfig.getWebhookPendingPollingInterval();
						config.setWebhookPendingPollingInterval(webhookPendingPollingInterval);
						updateConfigurationMapItem(serverInfo, new ValueImpl(webhookPendingPollingInterval));
					}
					break;
				case 561:
					{
						int outboundHttpClientReadTimeout = modifiedConfig.getOutboundHttpClientReadTimeout();
						config.setOutboundHttpClientReadTimeout(outboundHttpClientReadTimeout);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(outboundHttpClientReadTimeout)));
					}
					break;
				case 562:
					{
						boolean enableProgressiveViews = modifiedConfig.isEnableProgressiveViews();
						config.setEnableProgressiveViews(enableProgressiveViews);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(enableProgressiveViews)));
					}
					break;
				case 563:
					{
						String corsAllowOriginValidationRegex = modifiedConfig.getCorsAllowOriginValidationRegex();
						config.setCorsAllowOriginValidationRegex(corsAllowOriginValidationRegex);
						updateConfigurationMapItem(serverInfo, new ValueImpl(corsAllowOriginValidationRegex));
					}
					break;
				case 564:
					{
						String corsAllowAndExposeHeaderValidationRegex = modifiedConfig.getCorsAllowAndExposeHeaderValidationRegex();
						config.setCorsAllowAndExposeHeaderValidationRegex(corsAllowAndExposeHeaderValidationRegex);
						updateConfigurationMapItem(serverInfo, new ValueImpl(corsAllowAndExposeHeaderValidationRegex));
					}
					break;
				case 565:
					{
						boolean allowSemiColonInLoginName = modifiedConfig.isAllowSemiColonInLoginName();
						config.setAllowSemiColonInLoginName(allowSemiColonInLoginName);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(allowSemiColonInLoginName)));
					}
					break;
				case 566:
					{
						int rlsAutoDiscoveryThreshold = modifiedConfig.getRlsAutoDiscoveryThreshold();
						config.setRlsAutoDiscoveryThreshold(rlsAutoDiscoveryThreshold);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(rlsAutoDiscoveryThreshold)));
					}
					break;
				case 567:
					{
						boolean filterSetValidatesLimits = modifiedConfig.isFilterSetValidatesLimits();
						config.setFilterSetValidatesLimits(filterSetValidatesLimits);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(filterSetValidatesLimits)));
					}
					break;
				case 568:
					{
						boolean useOldServiceEntryFlow = modifiedConfig.isUseOldServiceEntry();
						config.setUseOldServiceEntry(useOldServiceEntryFlow);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useOldServiceEntryFlow));
					}
					break;
				case 570:
					{
						boolean externalCommandReplaceNewFlow = modifiedConfig.isExternalCommandReplaceNewFlow();
						config.setExternalCommandReplaceNewFlow(externalCommandReplaceNewFlow);
						updateConfigurationMapItem(serverInfo, new ValueImpl(externalCommandReplaceNewFlow));
					}
					break;
				case 572:
					{
						boolean colopsOnAllRows = modifiedConfig.isColopsOnAllRows();
						config.setColopsOnAllRows(colopsOnAllRows);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(colopsOnAllRows)));
					}
					break;
				// From the field ID range through the history level, each branch updates the cache
				// and the delegator only, and the shared map is left as it was.
				case 576:
					{
						String fieldIdRange = modifiedConfig.getFieldIdRange();
						config.setFieldIdRange(fieldIdRange);
						configDelegator.setProperty(serverInfo.getKey(), fieldIdRange);
					}
					break;
				case 577:
					{
						String developerId = modifiedConfig.getDeveloperId();
						config.setDeveloperId(developerId);
						configDelegator.setProperty(serverInfo.getKey(), developerId);
					}
					break;
				case 578:
					{
						boolean enforcePasswordPolicy = modifiedConfig.isEnforcePasswordValidation();
						config.setEnforcePasswordValidation(enforcePasswordPolicy);
						configDelegator.setProperty(serverInfo.getKey(), enforcePasswordPolicy);
					}
					break;
				case 579:
					{
						int emailMaxAttchmentSize = modifiedConfig.getEmailMaxAttchmentSize();
						config.setEmailMaxAttchmentSize(emailMaxAttchmentSize);
						configDelegator.setProperty(serverInfo.getKey(), emailMaxAttchmentSize);
					}
					break;
				case 580:
					{
						int emailMaxNumberOfAttchments = modifiedConfig.getEmailMaxNumberOfAttchments();
						config.setEmailMaxNumberOfAttchments(emailMaxNumberOfAttchments);
						configDelegator.setProperty(serverInfo.getKey(), emailMaxNumberOfAttchments);
					}
					break;
				case 581:
					{
						boolean enableIpRestriction = modifiedConfig.isEnableIpRestriction();
						config.setEnableIpRestriction(enableIpRestriction);
						configDelegator.setProperty(serverInfo.getKey(), enableIpRestriction);
					}
					break;
				case 616:
					{
						String trustedIframeSites = modifiedConfig.getTrustedIframeSites();
						config.setTrustedIframeSites(trustedIframeSites);
						configDelegator.setProperty(serverInfo.getKey(), trustedIframeSites);
					}
					break;
				case 617:
					{
						String trustedWebsites = modifiedConfig.getTrustedWebsites();
						config.setTrustedWebsites(trustedWebsites);
						configDelegator.setProperty(serverInfo.getKey(), trustedWebsites);
					}
					break;
				case 618:
					{
						String permissionsPolicy = modifiedConfig.getPermissionsPolicy();
						config.setPermissionsPolicy(permissionsPolicy);
						configDelegator.setProperty(serverInfo.getKey(), permissionsPolicy);
					}
					break;
				case 629:
					{
						int processHistoryLevel = modifiedConfig.getProcessHistoryLevel();
						config.setProcessHistoryLevel(processHistoryLevel);
						configDelegator.setProperty(serverInfo.getKey(), processHistoryLevel);
					}
					break;
				// The queue memory limit is one of the few later branches that refresh both the
				// map and the delegator.
				case 630:
					{
						long jmsQueueMemoryUsageLimit = modifiedConfig.getJmsQueueMemoryUsageLimit();
						config.setJmsQueueMemoryUsageLimit(jmsQueueMemoryUsageLimit);
						updateConfigurationMapItem(serverInfo, new ValueImpl(jmsQueueMemoryUsageLimit));
						configDelegator.setProperty(serverInfo.getKey(), jmsQueueMemoryUsageLimit);
					}
					break;
				case 631:
					{
						int asyncMessageThreadPoolSize = modifiedConfig.getAsyncMessageThreadPoolSize();
						config.setAsyncMessageThreadPoolSize(asyncMessageThreadPoolSize);
						configDelegator.setProperty(serverInfo.getKey(), asyncMessageThreadPoolSize);
					}
					break;
				case 632:
					{
						int asyncMessageQueueSize = modifiedConfig.getAsyncMessageQueueSize();
						config.setAsyncMessageQueueSize(asyncMessageQueueSize);
						configDelegator.setProperty(serverInfo.getKey(), asyncMessageQueueSize);
					}
					break;
				case 633:
					{
						boolean upgradeMode = modifiedConfig.isUpgradeMode();
						config.setUpgradeMode(upgradeMode);
						configDelegator.setProperty(serverInfo.getKey(), upgradeMode);
					}
					break;
				case 634:
					{
						long dbBackupTimestamp = modifiedConfig.getUpgradeDbBackupTime();
						config.setUpgradeDbBackupTime(dbBackupTimestamp);
						configDelegator.setProperty(serverInfo.getKey(), dbBackupTimestamp);
					}
					break;
				case 635:
					{
						String upgradeNotificationText = modifiedConfig.getUpgradeNotificationText();
						config.setUpgradeNotificationText(upgradeNotificationText);
						configDelegator.setProperty(serverInfo.getKey(), upgradeNotificationText);
					}
					break;
				case 636:
					{
						int throttleIntervalInSec = modifiedConfig.getThrottleInterval();
						config.setThrottleInterval(throttleIntervalInSec);
						configDelegator.setProperty(serverInfo.getKey(), throttleIntervalInSec);
					}
					break;
				case 637:
					{
						boolean disableUpgradeDBTransactionLock = modifiedConfig.isDisableUpgradeDBTransactionLock();
						config.setDisableUpgradeDBTransactionLock(disableUpgradeDBTransactionLock);
						configDelegator.setProperty(serverInfo.getKey(), disableUpgradeDBTransactionLock);
					}
					break;
				case 638:
					{
						int httpClientMaxTotalConnections = modifiedConfig.getHttpClientMaxTotalConnections();
						config.setHttpClientMaxTotalConnections(httpClientMaxTotalConnections);
						configDelegator.setProperty(serverInfo.getKey(), httpClientMaxTotalConnections);
					}
					break;
				case 639:
					{
						int httpClientMaxTotalConnectionsPerRoute = modifiedConfig.getHttpClientMaxTotalConnectionsPerRoute();
						config.setHttpClientMaxTotalConnectionsPerRoute(httpClientMaxTotalConnectionsPerRoute);
						configDelegator.setProperty(serverInfo.getKey(), httpClientMaxTotalConnectionsPerRoute);
					}
					break;
				// The tenants are serialised twice: the default form for the map, and a
				// space-separated form for the delegator.
				case 640:
					{
						Map<String, Set<String>> dataLoadTenantsByServer = modifiedConfig.getDataLoadTenantsByServer();
						config.setDataLoadTenantsByServer(dataLoadTenantsByServer);
						String dataLoadTenantsByServerString = DataLoadTenantsByServerType.serialize(dataLoadTenantsByServer);
						updateConfigurationMapItem(serverInfo, new ValueImpl(dataLoadTenantsByServerString));
						dataLoadTenantsByServerString = DataLoadTenantsByServerType.serialize(dataLoadTenantsByServer, ' ');
						configDelegator.setProperty(serverInfo.getKey(), dataLoadTenantsByServerString);
					}
					break;
				// From message persistence through the SAT and regex settings, each branch writes
				// the cache and the delegator only.
				case 641:
					{
						boolean enableMessagePersistence = modifiedConfig.isEnableMessagePersistence();
						config.setEnableMessagePersistence(enableMessagePersistence);
						configDelegator.setProperty(serverInfo.getKey(), enableMessagePersistence);
					}
					break;
				case 642:
					{
						int persistenceMessageRetryInterval = modifiedConfig.getPersistenceMessageRetryInterval();
						config.setPersistenceMessageRetryInterval(persistenceMessageRetryInterval);
						configDelegator.setProperty(serverInfo.getKey(), persistenceMessageRetryInterval);
					}
					break;
				case 643:
					{
						int persistenceMessageProcessThresholdMinutes = modifiedConfig.getPersistenceMessagePendingThresholdMinutes();
						config.setPersistenceMessagePendingThresholdMinutes(persistenceMessageProcessThresholdMinutes);
						configDelegator.setProperty(serverInfo.getKey(), persistenceMessageProcessThresholdMinutes);
					}
					break;
				case 644:
					{
						boolean importAppVersionInPlace = modifiedConfig.isImportAppVersionInPlace();
						config.setImportAppVersionInPlace(importAppVersionInPlace);
						configDelegator.setProperty(serverInfo.getKey(), importAppVersionInPlace);
					}
					break;
				case 645:
					{
						boolean compareDefinitionOnImport = modifiedConfig.isCompareDefinitionOnImport();
						config.setCompareDefinitionOnImport(compareDefinitionOnImport);
						configDelegator.setProperty(serverInfo.getKey(), compareDefinitionOnImport);
					}
					break;
				case 646:
					{
						String configValue = modifiedConfig.getPreferredUserLocale() ;
						config.setPreferredUserLocale(configValue);
						configDelegator.setProperty(serverInfo.getKey(), configValue);
					}
					break;
				case 647:
					{
						String npsSurveyBaseURL = modifiedConfig.getNpsSurveyBaseURL();
						config.setNpsSurveyBaseURL(npsSurveyBaseURL);
						configDelegator.setProperty(serverInfo.getKey(), npsSurveyBaseURL);
					}
					break;
				case 648:
					{
						String errorReportingLP = modifiedConfig.getErrorReportingLP();
						config.setErrorReportingLP(errorReportingLP);
						configDelegator.setProperty(serverInfo.getKey(), errorReportingLP);
					}
					break;
				case 649:
					{
						String errorReportingDR = modifiedConfig.getErrorReportingDR();
						config.setErrorReportingDR(errorReportingDR);
						configDelegator.setProperty(serverInfo.getKey(), errorReportingDR);
					}
					break;
				case 650:
					{
						boolean trustInsecureConnection = modifiedConfig.isInsecureConnectionTrusted();
						config.setTrustInsecureConnection(trustInsecureConnection);
						configDelegator.setProperty(serverInfo.getKey(), trustInsecureConnection);
					}
					break;
				case 659:
					{
						int processDataArchivalInterval = modifiedConfig.getProcessDataArchivalInterval();
						config.setProcessDataArchivalInterval(processDataArchivalInterval);
						configDelegator.setProperty(serverInfo.getKey(), processDataArchivalInterval);
					}
					break;
				case 660:
					{
						boolean enableProcessDataCleanup = modifiedConfig.isEnableProcessDataCleanup();
						config.setEnableProcessDataCleanup(enableProcessDataCleanup);
						configDelegator.setProperty(serverInfo.getKey(), enableProcessDataCleanup);
					}
					break;
				case 661:
					{
						String processDataCleanupFrom = modifiedConfig.getProcessDataCleanupFrom();
						config.setProcessDataCleanupFrom(processDataCleanupFrom);
						configDelegator.setProperty(serverInfo.getKey(), processDataCleanupFrom);
					}
					break;
				case 662:
					{
						int processDataCleanupChunkSize = modifiedConfig.getProcessDataCleanupChunkSize();
						config.setProcessDataCleanupChunkSize(processDataCleanupChunkSize);
						configDelegator.setProperty(serverInfo.getKey(), processDataCleanupChunkSize);
					}
					break;
				case 663:
					{
						int maxFileSizeToPushToChatClient = modifiedConfig.getMaxFileSizetoPushToChatClient();
						config.setMaxFileSizetoPushToChatClient(maxFileSizeToPushToChatClient);
						configDelegator.setProperty(serverInfo.getKey(), maxFileSizeToPushToChatClient);
					}
					break;
				case 664:
					{
						int rlsImplementation = modifiedConfig.getRlsImplementation();
						config.setRlsImplementation(rlsImplementation);
						configDelegator.setProperty(serverInfo.getKey(), rlsImplementation);
					}
					break;
				case 665:
					{
						String satToolHostname = modifiedConfig.getSatToolHostname();
						config.setSatToolHostname(satToolHostname);
						configDelegator.setProperty(serverInfo.getKey(), satToolHostname);
					}
					break;
				case 666:
					{
						String installNameSpace = modifiedConfig.getInstallNameSpace();
						config.setInstallNameSpace(installNameSpace);
						configDelegator.setProperty(serverInfo.getKey(), installNameSpace);
					}
					break;
				case 667:
					{
						String oAuthURL = modifiedConfig.getOAuthURL();
						config.setOAuthURL(oAuthURL);
						configDelegator.setProperty(serverInfo.getKey(), oAuthURL);
					}
					break;
				case 668:
					{
						String oAuthClientId = modifiedConfig.getOAuthClientId();
						config.setOAuthClientId(oAuthClientId);
						configDelegator.setProperty(serverInfo.getKey(), oAuthClientId);
					}
					break;
				case 669:
					{
						String oAuthClientSecret = modifiedConfig.getOAuthClientSecret();
						config.setOAuthClientSecret(oAuthClientSecret);
						configDelegator.setProperty(serverInfo.getKey(), oAuthClientSecret);
					}
					break;
				case 671:
					{
						boolean enableRegexUserSearch = modifiedConfig.isEnableRegexUserSearch();
						config.setEnableRegexUserSearch(enableRegexUserSearch);
						configDelegator.setProperty(serverInfo.getKey(), enableRegexUserSearch);
					}
					break;
				// The window-close, DST and old-group switches update the cache and the map
				// without a delegator write.
				case 674:
					{
						boolean configValue = modifiedConfig.isExecuteWindowCloseUndisplayActivelinks() ;
						config.setExecuteWindowCloseUndisplayActivelinks(configValue);
						updateConfigurationMapItem(serverInfo, new ValueImpl(String.valueOf(configValue)));
					}
					break;
				case 675:
					{
						boolean ignoreDSTHandling = modifiedConfig.isIgnoreDSTHandling();
						config.setIgnoreDSTHandling(ignoreDSTHandling);
						updateConfigurationMapItem(serverInfo, new ValueImpl(ignoreDSTHandling));
					}
					break;
				// The list from the converted object is passed through buildFinalRuleExceptionList
				// again before it is stored, and the map gets the value read back from the cache.
				case 676:
					{
						String ruleExceptionList = modifiedConfig.getRuleExceptionListString();
						String finalRuleExceptionList = buildFinalRuleExceptionList(ruleExceptionList);
						config.setRuleExceptionListString(finalRuleExceptionList);
						updateConfigurationMapItem(serverInfo, new ValueImpl(config.getRuleExceptionListString()));
					}
					break;
				case 677:
					{
						boolean useOldGetListGroup = modifiedConfig.isUseOldGetListGroup();
						config.setUseOldGetListGroup(useOldGetListGroup);
						updateConfigurationMapItem(serverInfo, new ValueImpl(useOldGetListGroup));
					}
					break;
				// The server web path and smart upgrade identifier use createValueCheckNull for
				// the map and also go to the delegator.
				case 679:
					{
						String serverWebPath = modifiedConfig.getServerWebPath();
						config.setServerWebPath(serverWebPath);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(serverWebPath));
						configDelegator.setProperty(serverInfo.getKey(), serverWebPath);
					}
					break;
				case 683:
					{
						String smartAppUpgradeIdentifier = modifiedConfig.getSmartAppUpgradeIdentifier();
						config.setSmartAppUpgradeIdentifier(smartAppUpgradeIdentifier);
						updateConfigurationMapItem(serverInfo, createValueCheckNull(smartAppUpgradeIdentifier));
						configDelegator.setProperty(serverInfo.getKey(), smartAppUpgradeIdentifier);
					}
					break;
				// Keys with no branch change nothing, but they have already made the return value
				// true.
				default:
					break;
			}
		}
		return needToPersistChanges;
	}

  /**
   * Returns null unchanged. It refuses any prefix containing "|" with code 6810, pads shorter
   * prefixes with "__", and then keeps the first two characters. For example, "" becomes "__", "A"
   * becomes "A_", "AB" stays "AB", and "ABC" becomes "AB".
   */
  private String validateGuidPrefix(String guidPrefix) throws ARException {
    if (guidPrefix != null) {
      // ID should only be 2 characters.
      if (guidPrefix.contains("|")) {
        // Invalid GUID Prefix. The character "|" is not allowed.
        throw new ARException(2, 6810);
      }
      // Padding always adds two underscores, and the cut below removes any excess. A one-character
      // prefix therefore ends up with exactly one underscore.
      if (guidPrefix.length() < 2) {
        guidPrefix = guidPrefix + UNDERSCORES;
      }
      if (guidPrefix.length() > 2) {
        guidPrefix = guidPrefix.substring(0, 2);
      }
    }
    return guidPrefix;
  }

  /**
   * This is a public API to convert Domain Identifier to the developer ID
   *
   * @return developer ID e.g. es.bmc.itsm
   */
  public static String convertDomainIdentifierToDeveloperId(String domainIdentifier) {
    // Returns null for null, empty or dot-free input. Otherwise it reverses the dot-separated
    // parts, so "com.example.app" becomes "app.example.com".
    if (!StringUtils.isEmpty(domainIdentifier) && domainIdentifier.contains(".")) {
      return (reverseStringPhrases(domainIdentifier));
    }
    return null;
  }

  /**
   * This is a public API to convert developer ID to domain identifier
   *
   * @return its domain identifier
   */
  public static String convertDeveloperIdToDomainIdentifier(String developerId) {
    // Stays null unless the input is non-empty and contains a dot. This method and the one above
    // apply the same reversal, so running either twice returns the input.
    String domain = null;
    if (!StringUtils.isEmpty(developerId) && developerId.contains(".")) {
      domain = reverseStringPhrases(developerId);
    }
    return domain;
  }

  /**
   * Splits on literal dots, rebuilds the parts in reverse order each preceded by ".", and removes
   * the leading dot. For example, "a.b.c" builds ".c.b.a" and returns "c.b.a". Empty parts
   * survive, so "a..b" gives "b..a".
   */
  private static String reverseStringPhrases(String inputString) {
    StringBuilder bundleDeveloperId = new StringBuilder();
    // The pattern is escaped because split takes a regular expression, in which a bare "." would
    // match every character.
    String[] domainTokens = inputString.split("\\.");

    for (int domainIDIndex = domainTokens.length - 1; domainIDIndex >= 0; domainIDIndex--) {
      bundleDeveloperId.append(".").append(domainTokens[domainIDIndex]);
    }

    // replaceFirst also takes a regex, so "." here matches whatever the first character is. That
    // character is always the "." the loop added first, so only that separator is removed.
    String outString = bundleDeveloperId.toString().replaceFirst(".", "");
    return outString;
  }

  /**
   * Refuses intervals below 10 with code 8511. For example, 9 fails and 10 passes.
   */
  private void validateMessgeRetryInterval(int messageRetryInterval) throws ARException {
    if (messageRetryInterval < 10) {
      throw new ARException(2, 8511); // Invalid Retry Interval minimum is 10
    }
  }

  /**
   * Accepts an empty or null string. Otherwise the value must parse as MM-dd-yyyy and must not lie
   * after the current moment, or codes 8957 and 8958 are thrown with a hint appended.
   */
  private void validateProcessDataCleanupFromDate(String cleanupFromdate) throws ARException {
    if (!StringUtils.isEmpty(cleanupFromdate)) {
      Date processDataCleanupFromDate;
      try {
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads.
        DateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        // Strict parsing rejects a month of 13 or a day of 30 in February rather than rolling them
        // into the next month.
        format.setLenient(false);
        processDataCleanupFromDate = format.parse(cleanupFromdate);
      } catch (ParseException e) {
          throw new ARException(2, 8957, "\n Please use date format as MM-dd-yyyy");
      }

      // The parsed date is midnight at the start of that day. Today's date is therefore never
      // after now and is accepted.
      Date currentDate = new Date();
      if (processDataCleanupFromDate.compareTo(currentDate) > 0) {
        throw new ARException(
                2, 8958, "\n Process-Data-Cleaup-From does not accept future date");
      }
    }
  }

  /**
   * Verify content is per syntax
   * e.g. feature=("origin1" "origin2" ...)
   */
  private void validatePermissionsPolicy(String permissionsPolicy) throws ARException {

    if (StringUtils.isEmpty(permissionsPolicy)) {

      // nothing to validate

      return;

    }

    // Features are separated by commas. A comma inside a bracketed allow list would therefore
    // split that feature and fail the syntax check.
    List<String> features = new ArrayList<String>(Arrays.asList(permissionsPolicy.split(",")));

    for (String feature : features) {

      // feature format is feature=value

      String[] featureTokens = feature.trim().split("=");

      // Each feature needs exactly one "=". "camera" has none, and "camera=a=b" splits into three
      // parts, so both throw code 6580.
      if (featureTokens.length != 2) {
        throw new ARException(2, 6580, " Incorrect syntax " + feature); // Permissions Policy with incorrect syntax

      }

      // Name and value are taken as split. The whole feature was trimmed, but spaces around "="
      // stay in the name or value.
      String featureName = featureTokens[0];
      String featureValue = featureTokens[1];

      // The name is checked first. A feature with an unknown name never reaches the value checks.
      validatePermissionsPolicyFeatureName(featureName);
      validatePermissionsPolicyFeatureValue(featureName, featureValue);
    }
  }

  /**
   * An empty name, as in "=(self)", and any name that PermissionsPolicyFeature does not recognise
   * both throw code 6580.
   */
  private void validatePermissionsPolicyFeatureName(String featureName) throws ARException {

    if (StringUtils.isEmpty(featureName)) {
      throw new ARException(2, 6580, " Feature name can not be empty."); // Feature name can not be empty

    }

    // Feature names are looked up through PermissionsPolicyFeature, which returns null for names
    // it does not support.
    if (PermissionsPolicyFeature.getPermissionsPolicyFeature(featureName) == null) {
      throw new ARException(2, 6580, " Feature name not supported " + featureName); // Feature name not supported

    }
  }

  private void validatePermissionsPolicyFeatureValue(String featureName, String featureValue) throws ARException {

    if (StringUtils.isEmpty(featureValue)) {
      throw new ARException(
              2, 6580, " Feature value can not be empty for Featue name " + featureName); // Feature value can not be empty

    }

    // The value is trimmed before the wildcard and bracket checks.
    String featureValueToValidate = featureValue.trim();

    // "*" allows every origin, so nothing further is checked.
    if (featureValueToValidate.equals("*")) {

      // no further checks for *

      return;

    }

    // Make sure the value allow list encloses in ()
    // then make sure each origin must conform url format and enclosed into double quotes
    // , except for self and none

    if (featureValueToValidate.charAt(0) == '('
            && featureValueToValidate.charAt(featureValueToValidate.length() - 1) == ')') {

      // The brackets are removed to get the allow list. "()" leaves an empty list, which is
      // accepted.
      String allowList = featureValueToValidate.substring(1, featureValueToValidate.length() - 1);

      if (StringUtils.isEmpty(allowList)) {
        return;
      }

      // Origins are split on single spaces after trimming the list.
      String origins[] = allowList.trim().split(" ");

      for (String origin : origins) {

        // The self and none keywords are accepted without quotes.
        if (origin.equals("self") || origin.equals("none")) {
          continue;
        }

        // make sure it enclose into double quotes

        if (origin.charAt(0) == '"' && origin.charAt(origin.length() - 1) == '"') {
          String actualOrigin = origin.substring(1, origin.length() - 1);

          if (isURLValid(actualOrigin) == false) {
            throw new ARException(
                    2, 6580, " Feature name " + featureName + " URL in origin is invalid " + actualOrigin); // URL in origin is invalid
          }

        }
        else {
          // Origin in the value allow list must be enclosed in double quotes
          throw new ARException(2, 6580, " Feature name " + featureName
                  + " origin in value allow list must be enclosed in double quotes " + origin);
        }

      }

    }
    else {
      // Feature name %1 value allow list must be enclosed in ()
      throw new ARException(2, 6580, " Feature name " + featureName
              + " value allow list must be enclosed in () " + featureValue);
    }

  }

  /**
   * Empty or null URLs are invalid. Otherwise the decision belongs to the Apache UrlValidator,
   * which allows only the http and https schemes.
   */
  private boolean isURLValid(String url) {
    if (StringUtils.isEmpty(url)) {
      return false;
    }
    return urlValidator.isValid(url);
  }

  /**
   * The checks run in a fixed order. TERMVECTOR is refused on any database other than PostgreSQL,
   * then while RLS migration has not succeeded. After that, the value must match one of the
   * RLSImplementation values. Every rejection throws code 5759 with its own message.
   */
  private void validateRLSMigrationValue(CallContext context, int rlsImplementation) throws ARException {
    // The migration flag and database type come from the cached configurations, not from the
    // request.
    CommonConfiguration configuration = this.configRepository.getConfiguration(CommonConfiguration.class);
    boolean rlsMigrationSuccessful = configuration.isRlsMigrationSuccessful();

    boolean valid = false;

    DBConfiguration dbConfiguration = configRepository.getConfiguration(DBConfiguration.class);
    String dbType = dbConfiguration.getDbType();

    // The type name is compared ignoring case. A stored type such as "postgresql" still matches
    // the PostgreSQL enum name.
    if (!(SQLHelper.DatabaseType.PostgreSQL.name().equalsIgnoreCase(dbType))
            && (rlsImplementation == RLSImplementation.TERMVECTOR.getValue())) {
      throw new ARException(2, 5759, "Invalid value. Term Vector search is not supported for " + dbType);
    }
    // This check runs only once the database type allows TERMVECTOR, so on other databases the
    // type message is the one reported.
    if (!rlsMigrationSuccessful && (rlsImplementation == RLSImplementation.TERMVECTOR.getValue())) {
      throw new ARException(2, 5759, "Cannot select term vector search if migration is in progress or unsuccessful");
    }

    // The loop stops at the first match. Any value not equal to an enum value's number leaves
    // valid false.
    for (RLSImplementation validValue : RLSImplementation.values()) {
      if (rlsImplementation == validValue.getValue()) {
        valid = true;
        break;
      }
    }
    if (!valid) {
      throw new ARException(2, 5759, "Invalid Value for RLS Implementation. Valid values are 0 (LIKE), 1 (REGEX), 2 (TERM VECTOR)");
    }
  }

  /**
   * In case if user is trying to update appsUpgradeStatus via non-admin server it should fail.
   */
  private void validateAppsUpgradeStatusServerInfo(CallContext context, ServerInfoMap serverInfoMap)
          throws ARException {
    // Disable updating appsUpgradeStatus via nonAdmin server.
    AuthConfiguration authConfig = configRepository.getConfiguration(AuthConfiguration.class);
    // When admin operations are disabled, every status update is refused with code 435, whatever
    // the value.
    if (authConfig.getDisableAdminOps()) {
      throw new ARException(2, 435, "Updating application upgrade status through non-admin" + " server is not allowed.");
    }

    // A missing value or one of NULL data type skips the transition check entirely.
    Value value = serverInfoMap.get(ServerInfo.APPS_UPGRADE_STATUS);

    if (value != null && value.getDataType() != DataType.NULL) {
      Value operatingModeValue = serverInfoMap.get(ServerInfo.OPERATING_MODE);
      // If operating mode is not send along then validate
      if (operatingModeValue == null) {

        // The Value's toString is what is matched against the statuses. An unrecognised string
        // gives null, which the validator refuses.
        ZDTAppsUpgradeStatus newStatus = ZDTAppsUpgradeStatus.getStatus(value.toString());

        // check if this phase change is allowed or not
        ZDTAppsUpgradeStatus existingAppsUpgradeStatus = ZDTAppsUpgradeStatus.getStatus(controlDAO.getAppsUpgradeStatus());

        // The current status is read fresh from the control DAO for each request, so the check
        // always compares against the stored phase.
        validateAppsUpgradeStatus(existingAppsUpgradeStatus, newStatus, value.toString());

        // Only DONE gets extra handling. For PENDING_RESTARTS the map is left as sent.
        switch (newStatus) {
          case DONE:
            //In case if status is DONE then operating mode should be set to 0, i.e. normal mode
            serverInfoMap.remove(ServerInfo.APPS_UPGRADE_STATUS);
            // The caller's map now carries an operating mode of 0 instead of the status. Callers
            // that go on to apply the map set the mode, not the status.
            serverInfoMap.put(ServerInfo.OPERATING_MODE, new ValueImpl(0));
            break;
          default:
            break;
        }
      }
    }
  }

  /** Validate appsUpgradeStatus */
  private void validateAppsUpgradeStatus(ZDTAppsUpgradeStatus existingStatus,
                                         ZDTAppsUpgradeStatus newStatus,
                                         String statusString) throws ARException {
    // Only DONE and PENDING_RESTARTS may be set. A null status, from an unrecognised string, or
    // any other status throws code 9120 quoting the string that was sent.
    if ((newStatus == null)
            || ((newStatus != ZDTAppsUpgradeStatus.DONE)
            && (newStatus != ZDTAppsUpgradeStatus.PENDING_RESTARTS))) {
      throw new ARException(2, 9120, "Invalid value for upgrade status - " + statusString);
    }
    switch (newStatus) {
      // Done and pending restarts can only be set while the upgrade is in progress
      case DONE:
      case PENDING_RESTARTS:
        // Either target is allowed only while the stored status is IN_PROGRESS. For example, DONE
        // over PENDING_RESTARTS is refused with code 9120.
        if (ZDTAppsUpgradeStatus.IN_PROGRESS != existingStatus) {
          String message = "Not allowed to set application upgrade status as {0} when existing status is - {1}";
          message = MessageFormat.format(message, newStatus.getStatus(), existingStatus);
          throw new ARException(2,
                  9120,
                  "Not allowed to set applicatoin upgrade status as Done when existing phase is - " + existingStatus);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Handles the apps upgrade status outside the normal convert path. It builds a fresh object and
   * change map for that key, turns errors into context messages instead of throwing them, and
   * returns null when nothing was converted. The result is marked as an in-memory update.
   */
  @Override
  public ConfigurationInfo handleSpecialSSI(CallContext context, ServerInfoMap serverInfoMap) {
    ConfigurationInfo configurationInfo = null;

    CommonConfiguration commonConfiguration = new CommonConfiguration();
    ServerInfoMap changedConfiguration = new ServerInfoMap();
    boolean needServerRestart = false;

    // Each entry is handled on its own. An error on one entry is added to the context, and the
    // loop goes on with the rest.
    for (Map.Entry<ServerInfoTag, Value> mapEntry : serverInfoMap.entrySet()) {
      // Keys are cast to ServerInfo, so the map must hold only ServerInfo tags.
      ServerInfo serverInfo = (ServerInfo) mapEntry.getKey();
      Value value = mapEntry.getValue();
      try {
        switch (serverInfo) {
          case APPS_UPGRADE_STATUS:
            ZDTAppsUpgradeStatus appsUpgradeStatus =
                    ZDTAppsUpgradeStatus.getStatus(getServerInfoChar(serverInfo, value, null));
            commonConfiguration.setAppsUpgradeStatus(appsUpgradeStatus);
            changedConfiguration.put(serverInfo, new ValueImpl(appsUpgradeStatus.getStatus()));
            // This change never asks for a server restart.
            needServerRestart = false;
            break;
          default:
            break;
        }
      } catch (ARException e) {
        // catch ARException and add messages to the context
        SortedSet<StatusInfo> lastStatus = e.getLastStatus();
        // The exception's last status entries are copied to the context so the caller reports
        // them. The entry is simply left out of the change map.
        context.addMessages(lastStatus);
      }
    }

    // With no successful entries, the method returns null rather than an empty ConfigurationInfo.
    if (!changedConfiguration.isEmpty()) {
      configurationInfo =
              new ConfigurationInfo(
                      commonConfiguration,
                      changedConfiguration,
                      ConfigurationInfo.ConfigurationAction.UPDATE,
                      ConfigurationInfo.ConfigurationSavingType.IN_MEMORY,
                      needServerRestart);
    }

    return configurationInfo;
  }

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        // For constants declared A, B, C the table is [1, 2, 3], indexed by ordinal. Because
        // ordinal equals declaration index, entry i always holds i + 1, so case label N matches
        // the constant declared Nth.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        // The table is built on the first call only. Later calls return the array cached in the
        // static field.
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            // The table is stored only after it is fully filled, so the field never holds a partly
            // built array.
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }
}
