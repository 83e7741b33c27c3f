package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.common.utils.LocaleUtil;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSController;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract FullText Search (FTS) service.
 */
public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {

    private static final FtsLogger LOGGER;

    protected final Configurator configurator;

    private final FormRepository formRepository;
    
    protected final FTSRepository ftsRepository;

    private String indexerLogFile;

    private String language;
    
    private List<String> excludeListFileType;

    private FTSConfiguration configuration;

    private boolean caseSensitive;

    private int indexCommitInterval;

    private boolean disableIndexing;

    private boolean disableSearching;

    protected int operatingMode;

    protected boolean hasFTSLicense;

    private boolean useFTSInWorkflow;

    private int optimizeThreshold;
    
    private int searchThreshold;
    
    private int fullTextThresholdLow;

    private int fullTextThresholdHigh;

    private ARFTSConfiguration.FTSMatchOptionEnum matchOptionEnum;

    private long fullTextRecoveryInterval;

    private long signalDelay;
    
    private int deletePolicyTime;

    private String indexSearcherRetryDelay;

    private String collectionDir;

    private String configurationDir;

    private int maxDataLength;

    private boolean isFTSFailover;
    
    private boolean fullTextSupportExactMatchSearch;

    /**
     * EnumMap keyed by field type. It is refilled on each full load or full update, never cleared.
     */
    private final Map<WeightedFieldType, Float> weightedFieldsConfigurations = new EnumMap<WeightedFieldType, Float>(WeightedFieldType.class);

    /**
     * Not thread-safe on its own. All access is expected to synchronize on this map.
     */
    private final Map<FTSPending.FTPendingPrimaryKey, Long> allEnqueuedPendingTaskIds = new HashMap<FTSPending.FTPendingPrimaryKey, Long>();
    
    private static ReIndexFormsInProcess reIndexFormsInProcess;
    
    /**
     * Static, so the reindex state is shared by all instances of the service.
     */
    protected static AtomicBoolean reindexInProgress;

    protected boolean isFtsServiceReady;
    
    protected static int entriesChunkThreshold;
    
    protected static int entriesChunkSize;
    
    protected FTSController ftsController;

    @Override
    public void reloadCache(boolean invalidateBeforeReload) throws ARException {
        // Invalidation must happen before the sequence number and cache preload below, or the
        // preload would be mixed with stale entries.
        if (invalidateBeforeReload) {
            invalidateCache();
        }
        // If the last sequence number cannot be read, the failure is only logged and the next
        // sequence number is derived from 0.
        int lastSeqNumberInDB = 0;
        try {
            lastSeqNumberInDB = ftsRepository.getLastSeqNumber(getCurrentServerName());
        } catch (ARException e) {
            logError("Failed to get the last sequence number from the ft_pending table", e);
        }
        getNextSeqNumber(lastSeqNumberInDB);
        ftsRepository.preloadFTSCacheInBackgroundThread(getCurrentServerName(), 3, 100, true);
    }

    @Override
    public void invalidateAndReloadNameIdCache() {
    }

    @Override
    public void onFTSLicenseEvent(boolean hasFTSLicense) throws ARException {
        // Acts only when the licence state actually changes, so repeated events with the same
        // value do not re-run init or destroy.
        if (this.hasFTSLicense != hasFTSLicense) {
            // The flag is stored before init or destroy runs. If that step fails, a later event
            // with the same value is ignored.
            this.hasFTSLicense = hasFTSLicense;
            LogContext logContext = ThreadLocalStorage.getLogContext();
            try {
                if (hasFTSLicense) {
                    LOGGER.info(logContext, "Full text feature is licensed.");
                    initFtsServices(true);
                } else {
                    LOGGER.info(logContext, "Full text feature is not licensed.");
                    destroyFtsServices();
                }
            } catch (Throwable e) {
                LOGGER.error(logContext, "Error while init/destroy FTS Service", e);
            }
        }
    }

    public boolean retrieveFTSLicense() {
        try {
            LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
            // On failure the previously known licence state is kept and returned.
            hasFTSLicense = config.isFtsLicensed();
        } catch (ARException e) {
            logError("Failed to get fts configuration", e);
        }
        return hasFTSLicense;
    }

    @Override
    public boolean isFTSLicensed() {
        return hasFTSLicense;
    }

    /**
     * Reads the FTS settings from the server configuration and builds a new FTS configuration from them.
     * 
     * @return the new FTS configuration
     * @throws ARException
     */
    protected FTSConfiguration loadConfiguration() throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        ARFTSConfiguration arFTSConfig = configurator.getConfiguration(ARFTSConfiguration.class);
        LOGGER.info(logContext, "****  FTS Initialization ****");
        LOGGER.info(logContext, "****  FTS Indexer Trace Log load/update configuration ****");
        collectionDir = arFTSConfig.getFullTextCollectionDir();
        // A relative collection directory is resolved against the configured home directory. For
        // example, home H and "coll" give the absolute path of H/coll.
        File tempDir = new File(collectionDir);
        if (!tempDir.isAbsolute()) {
            tempDir = new File(arFTSConfig.getHomeDirectory(), arFTSConfig.getFullTextCollectionDir());
            collectionDir = tempDir.getAbsolutePath();
        }
        // An unusable collection directory tears down the FTS services, but loading continues and
        // a configuration object is still returned.
        if (!FileUtil.isValidPathWithWritePermission(collectionDir)) {
            LOGGER.warn(logContext,
                    "FTS: The specified FTS Collection directory could not be found It may be inaccessible or non-existent:"
                            + collectionDir);
            LOGGER.warn(logContext, "FTS: Full Text Feature Disabled.");
            destroyFtsServices();
        }
        indexerLogFile = arFTSConfig.getFullTextIndexerLogFile();
        caseSensitive = arFTSConfig.isFullTextCase();
        indexCommitInterval = arFTSConfig.getIndexCommitInterval();
        int indexSchedulerInterval = arFTSConfig.getIndexSchedulerInterval();
        disableIndexing = arFTSConfig.isFullTextIndexDisabled();
        operatingMode = commonConfig.getOperatingMode();
        disableSearching = arFTSConfig.isFullTextSearchDisabled();
        optimizeThreshold = arFTSConfig.getFullTextOptimizeThreshold();
        searchThreshold = arFTSConfig.getFullTextSearchThreshold();
        fullTextThresholdLow = arFTSConfig.getFullTextThresholdLow();
        fullTextThresholdHigh = arFTSConfig.getFullTextThresholdHigh();
        // The match option is mapped to an enum that can be null, which is why the log line below
        // checks for null.
        matchOptionEnum = ARFTSConfiguration.FTSMatchOptionEnum.get(arFTSConfig.getFullTextMatchOption());
        useFTSInWorkflow = arFTSConfig.isFullTextUseFTSInWorkflow();
        fullTextRecoveryInterval = arFTSConfig.getFullTextRecoveryInterval();
        signalDelay = arFTSConfig.getFullTextSignalDelay();
        deletePolicyTime = arFTSConfig.getDeletePolicyTime();
        indexSearcherRetryDelay = "1:0";
        maxDataLength = arFTSConfig.getFullTextFieldMaxDataLength();
        int minDispatchLimitMultiplier = arFTSConfig.getFullTextDispatchMinLimitMultiplier();
        int maxDispatchLimitMultiplier = arFTSConfig.getFullTextDispatchMaxLimitMultiplier();
        // These are static, so loading configuration in one instance changes the chunking used by
        // all instances.
        entriesChunkThreshold = commonConfig.getEntriesChunkThreshold();
        entriesChunkSize = commonConfig.getEntriesChunkSize();
        isFTSFailover = arFTSConfig.isFtsFailover();
        fullTextSupportExactMatchSearch = arFTSConfig.doesFullTextSupportExactMatchSearch();
        String excludeList = arFTSConfig.getFullTextExcludeList();
        if ((excludeList != null) && (excludeList.length() > 0)) {
            // The list is split on single spaces, so "pdf  exe" with two spaces yields an empty
            // entry between the two types.
            String[] split = excludeList.split(" ");
            excludeListFileType = Arrays.asList(split);
        }
        // DEFAULT is always fixed at 1.0. Only TITLE, KEYWORD and ENVIRONMENT come from
        // configuration.
        weightedFieldsConfigurations.put(WeightedFieldType.DEFAULT, 1.0f);
        weightedFieldsConfigurations.put(WeightedFieldType.TITLE, (float) arFTSConfig.getMfsTitleFieldWeight());
        weightedFieldsConfigurations.put(WeightedFieldType.KEYWORD, (float) arFTSConfig.getMfsKeywordsFieldWeight());
        weightedFieldsConfigurations.put(WeightedFieldType.ENVIRONMENT, (float) arFTSConfig.getMfsEnvironmentFieldWeight());
        configurationDir = arFTSConfig.getFullTextConfigurationDir();
        tempDir = new File(configurationDir);
        // The configuration directory follows the same rule as the collection directory: a
        // relative path is made absolute under the home directory.
        if (!tempDir.isAbsolute()) {
            tempDir = new File(arFTSConfig.getHomeDirectory(), arFTSConfig.getFullTextConfigurationDir());
            configurationDir = tempDir.getAbsolutePath();
        }
        LOGGER.info(logContext, "FTS Configuration: Full text operations now case "
                + (caseSensitive ? "sensitive" : "insensitive"));
        LOGGER.info(logContext, "FTS Configuration: " + (disableIndexing ? "Disabling" : "Enabling")
                + " full text indexing");
        LOGGER.info(logContext, "FTS Configuration: " + (disableSearching ? "Disabling" : "Enabling")
                + " full text searching");
        LOGGER.info(logContext, "FTS Configuration: Full text search threshold is set to " + searchThreshold);
        LOGGER.info(logContext, "FTS Configuration: Full text search threshold low is set to " + fullTextThresholdLow);
        LOGGER.info(logContext, "FTS Configuration: Full text search threshold high is set to " + fullTextThresholdHigh);
        LOGGER.info(logContext, "FTS Configuration: Full text index commit interval is set to " + indexCommitInterval);
        LOGGER.info(logContext, "FTS Configuration: Full text index scheduler interval is set to " + indexSchedulerInterval);
        LOGGER.info(logContext, "FTS Configuration: Full text match option is set to "
                + (matchOptionEnum != null ? matchOptionEnum.getDescription() : null));
        LOGGER.info(logContext, "FTS Configuration: Full text collection directory is set to " + collectionDir);
        LOGGER.info(logContext, "FTS Configuration: Full text configuration files directory is set to " + configurationDir);
        LOGGER.info(logContext, "FTS Configuration: Server does " + (useFTSInWorkflow ? "" : "NOT")
                + " use FTS In Workflow");
        LOGGER.info(logContext, "FTS Configuration: Exclude list (file type) " + excludeList);
        LOGGER.info(logContext, "FTS Configuration: Recovery interval (minutes) " + fullTextRecoveryInterval);
        LOGGER.info(logContext, "FTS Configuration: Signal delay " + signalDelay);
        LOGGER.info(logContext, "FTS Configuration: Field max data length " + maxDataLength);
        LOGGER.info(logContext, "FTS Configuration: FTS Failover :" + (isFTSFailover ? "Enabled" : "Disabled"));
        LOGGER.info(logContext, "FTS Configuration: Full-Text-Dispatch-Min-Threshold-Multiplier is set to "
                + minDispatchLimitMultiplier);
        LOGGER.info(logContext, "FTS Configuration: Full-Text-Dispatch-Max-Limit-Multiplier is set to "
                + maxDispatchLimitMultiplier);
        LOGGER.info(logContext, "FTS Configuration: Full text exact match search is "
                + (fullTextSupportExactMatchSearch ? "supported" : "not supported"));
        Locale locale = LocaleUtil.getLocale();
        // Only the language part of the default locale is passed on, so en_US and en_GB both
        // become "en".
        language = locale.getLanguage();
        FTSConfiguration ftsConfig = new FTSConfiguration();
        ftsConfig.setFullTextCaseInSensitive(caseSensitive);
        ftsConfig.setFullTextCollectionDir(collectionDir);
        ftsConfig.setFullTextConfigurationDir(configurationDir);
        ftsConfig.setFullTextLocale(language);
        ftsConfig.setFullTextOptimizeThreshold(optimizeThreshold);
        ftsConfig.setSearchThreshold(searchThreshold);
        ftsConfig.setDeletePolicyTime(deletePolicyTime);
        ftsConfig.setGetIndexSearcherRetry(indexSearcherRetryDelay);
        ftsConfig.setServerCharSet(getServerCharSet());
        ftsConfig.setFullTextSupportExactMatchSearch(fullTextSupportExactMatchSearch);
        // The boosts are read back from the weight map, so the map must be filled before this
        // point.
        ftsConfig.setBoost(FTSConfiguration.BoostedFieldType.TITLE, weightedFieldsConfigurations.get(WeightedFieldType.TITLE));
        ftsConfig.setBoost(FTSConfiguration.BoostedFieldType.KEYWORD, weightedFieldsConfigurations.get(WeightedFieldType.KEYWORD));
        ftsConfig.setBoost(FTSConfiguration.BoostedFieldType.ENVIRONMENT, weightedFieldsConfigurations.get(WeightedFieldType.ENVIRONMENT));
        // Controller settings are pushed as a side effect of loading. The controller must already
        // be set when this method runs.
        ftsController.setMinDispatchLimitMultiplier(minDispatchLimitMultiplier);
        ftsController.setMaxDispatchLimitMultiplier(maxDispatchLimitMultiplier);
        ftsController.setFtsConfiguration(arFTSConfig);
        ftsController.setCurrentServerName(getCurrentServerName());
        ftsController.setIndexSchedulerInterval(indexSchedulerInterval);
        return ftsConfig;
    }

    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        // Configuration changes are ignored until the service is licensed and ready. Configuration
        // types other than FTS and common are ignored as well.
        if (isFTSLicensed() && isFtsServiceReady) {
            ARConfiguration config = configurationInfo.getConfiguration();
            ServerInfoMap changed = configurationInfo.getChangedConfiguration();
            if (config instanceof ARFTSConfiguration) {
                updateFTSConfiguration((ARFTSConfiguration) config, changed);
            } else if (config instanceof CommonConfiguration) {
                updateCommonConfiguration((CommonConfiguration) config, changed);
            }
        }
    }
    
    private void updateCommonConfiguration(CommonConfiguration config, ServerInfoMap changed) {
        if (changed.containsKey(ServerInfo.PS_RPC_SOCKET)) {
            RPCQueueInfo fulltextQueue = getFTSIndexerQueueInfo(config.getRpcQueues());
            // With no full-text RPC queue, the method returns at once. The chunk threshold, chunk
            // size and operating mode changes in the same update are then not applied.
            if (fulltextQueue == null) {
                return;
            }
            ftsController.updateThreadPoolWithRPCQueueInfo(fulltextQueue);
        }
        if (changed.containsKey(ServerInfo.ENTRIES_CHUNK_THRESHOLD)) {
            if (entriesChunkThreshold != config.getEntriesChunkThreshold()) {
                if (config.getEntriesChunkSize() >= 1) {
                    // These static fields are shared by every instance of this class, and
                    // loadConfiguration also writes them.
                    entriesChunkThreshold = config.getEntriesChunkThreshold();
                }
            }
        }
        if (changed.containsKey(ServerInfo.ENTRIES_CHUNK_SIZE)) {
            if (entriesChunkSize != config.getEntriesChunkSize()) {
                int defaultValue = ServerInfo.ENTRIES_CHUNK_SIZE.getKey().getIntDefaultValue();
                // A chunk size below the key's default is replaced by the default. With default D,
                // a value of D-1 becomes D.
                if (config.getEntriesChunkSize() >= defaultValue) {
                    entriesChunkSize = config.getEntriesChunkSize();
                } else {
                    entriesChunkSize = defaultValue;
                }
            }
        }
        if (changed.containsKey(ServerInfo.OPERATING_MODE)) {
            operatingMode = config.getOperatingMode();
        }
    }
    
    @Transactional(readOnly = false, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
    public void updateFTSConfiguration(ARFTSConfiguration ftsConfiguration, ServerInfoMap changedConfig) throws ARException {
        // A null change set means apply everything. Otherwise only keys present in the change set
        // are re-read from the configuration.
        if (changedConfig == null) {
            // No change set: apply the whole configuration
            caseSensitive = ftsConfiguration.isFullTextCase();
            // Most settings are kept both in a field here and in the FTS configuration object.
            // Settings that are only stored in fields, such as the thresholds, do not reach that
            // object.
            configuration.setFullTextCaseInSensitive(caseSensitive);
            indexCommitInterval = ftsConfiguration.getIndexCommitInterval();
            disableIndexing = ftsConfiguration.isFullTextIndexDisabled();
            disableSearching = ftsConfiguration.isFullTextSearchDisabled();
            optimizeThreshold = ftsConfiguration.getFullTextOptimizeThreshold();
            configuration.setFullTextOptimizeThreshold(optimizeThreshold);
            searchThreshold = ftsConfiguration.getFullTextSearchThreshold();
            configuration.setSearchThreshold(searchThreshold);
            fullTextThresholdLow = ftsConfiguration.getFullTextThresholdLow();
            fullTextThresholdHigh = ftsConfiguration.getFullTextThresholdHigh();
            matchOptionEnum = ARFTSConfiguration.FTSMatchOptionEnum.get(ftsConfiguration.getFullTextMatchOption());
            useFTSInWorkflow = ftsConfiguration.isFullTextUseFTSInWorkflow();
            fullTextRecoveryInterval = ftsConfiguration.getFullTextRecoveryInterval();
            signalDelay = ftsConfiguration.getFullTextSignalDelay();
            deletePolicyTime = ftsConfiguration.getDeletePolicyTime();
            configuration.setDeletePolicyTime(deletePolicyTime);

            indexSearcherRetryDelay = ftsConfiguration.getFullTextIndexSearcherRetryDelay();
            configuration.setGetIndexSearcherRetry(null);

            maxDataLength = ftsConfiguration.getFullTextFieldMaxDataLength();
            isFTSFailover = ftsConfiguration.isFtsFailover();
            fullTextSupportExactMatchSearch = ftsConfiguration.doesFullTextSupportExactMatchSearch();
            String excludeList = ftsConfiguration.getFullTextExcludeList();
            // A null or empty exclude list leaves the previously loaded file-type list in place,
            // so clearing the setting does not clear the list.
            if ((excludeList != null) && (excludeList.length() > 0)) {
                String[] split = excludeList.split(" ");
                excludeListFileType = Arrays.asList(split);
            }
            weightedFieldsConfigurations.put(WeightedFieldType.DEFAULT, 1.0f);
            // Field weights and dispatch multipliers are refreshed only in this full-apply branch.
            // A partial change set does not touch them.
            weightedFieldsConfigurations.put(WeightedFieldType.TITLE, (float) ftsConfiguration.getMfsTitleFieldWeight());
            configuration.setBoost(FTSConfiguration.BoostedFieldType.TITLE, weightedFieldsConfigurations.get(WeightedFieldType.TITLE));
            weightedFieldsConfigurations.put(WeightedFieldType.KEYWORD, (float) ftsConfiguration.getMfsKeywordsFieldWeight());
            configuration.setBoost(FTSConfiguration.BoostedFieldType.KEYWORD, weightedFieldsConfigurations.get(WeightedFieldType.KEYWORD));
            weightedFieldsConfigurations.put(WeightedFieldType.ENVIRONMENT, (float) ftsConfiguration.getMfsEnvironmentFieldWeight());
            configuration.setBoost(FTSConfiguration.BoostedFieldType.ENVIRONMENT, weightedFieldsConfigurations.get(WeightedFieldType.ENVIRONMENT));

            ftsController.setMinDispatchLimitMultiplier(ftsConfiguration.getFullTextDispatchMinLimitMultiplier());
            ftsController.setMaxDispatchLimitMultiplier(ftsConfiguration.getFullTextDispatchMaxLimitMultiplier());
            ftsController.setFtsConfiguration(ftsConfiguration);
        } else {
            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_CASE)) {
                caseSensitive = ftsConfiguration.isFullTextCase();
                configuration.setFullTextCaseInSensitive(caseSensitive);
            }
            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_COMMIT_INTERVAL)) {
                indexCommitInterval = ftsConfiguration.getIndexCommitInterval();
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_INDEX_DISABLED)) {
                disableIndexing = ftsConfiguration.isFullTextIndexDisabled();
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_SEARCH_DISABLED)) {
                disableSearching = ftsConfiguration.isFullTextSearchDisabled();
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_OPTIMIZE_THRESHOLD)) {
                optimizeThreshold = ftsConfiguration.getFullTextOptimizeThreshold();
                configuration.setFullTextOptimizeThreshold(optimizeThreshold);
            }

            if (changedConfig.containsKey(ServerInfo.FTS_SEARCH_THRESHOLD)) {
                searchThreshold = ftsConfiguration.getFullTextSearchThreshold();
                configuration.setSearchThreshold(searchThreshold);
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_THRESHOLD_LOW)) {
                fullTextThresholdLow = ftsConfiguration.getFullTextThresholdLow();
            }
            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_THRESHOLD_HIGH)) {
                fullTextThresholdHigh = ftsConfiguration.getFullTextThresholdHigh();
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_MATCH_OPTION)) {
                matchOptionEnum = ARFTSConfiguration.FTSMatchOptionEnum.get(ftsConfiguration.getFullTextMatchOption());
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_USE_FTS_IN_WORKFLOW)) {
                useFTSInWorkflow = ftsConfiguration.isFullTextUseFTSInWorkflow();
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_RECOVERY_INTERVAL)) {
                fullTextRecoveryInterval = ftsConfiguration.getFullTextRecoveryInterval();
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_SIGNAL_DELAY)) {
                signalDelay = ftsConfiguration.getFullTextSignalDelay();
            }

            if (changedConfig.containsKey(ServerInfo.FTS_DELETE_POLICY_TIME)) {
                deletePolicyTime = ftsConfiguration.getDeletePolicyTime();
                configuration.setDeletePolicyTime(deletePolicyTime);
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_INDEX_SEARCHER_RETRY_DELAY)) {
                indexSearcherRetryDelay = ftsConfiguration.getFullTextIndexSearcherRetryDelay();
                configuration.setGetIndexSearcherRetry(null);
            }

            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_FIELD_MAX_DATA_LENGTH)) {
                maxDataLength = ftsConfiguration.getFullTextFieldMaxDataLength();
            }

            if (changedConfig.containsKey(ServerInfo.FTS_FAILOVER)) {
                isFTSFailover = ftsConfiguration.isFtsFailover();
            }
            
            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_SUPPORT_EXACT_MATCH_SEARCH)) {
                fullTextSupportExactMatchSearch = ftsConfiguration.doesFullTextSupportExactMatchSearch();
            }

            // The same rule applies here: an empty exclude list keeps the old list.
            if (changedConfig.containsKey(ServerInfo.FULL_TEXT_EXCLUDE_LIST)) {
                String excludeList = ftsConfiguration.getFullTextExcludeList();
                if ((excludeList != null) && (excludeList.length() > 0)) {
                    String[] split = excludeList.split(" ");
                    excludeListFileType = Arrays.asList(split);
                }
            }
            // The controller receives the new ARFTSConfiguration on every partial update, even
            // when none of its keys changed.
            ftsController.setFtsConfiguration(ftsConfiguration);
        }  
    }
        
    protected void onUpdateIndexerThreads(int indexerThreads) {
    }
    
    protected void clearInProcessTasks() {
        // Guarded by the map's own monitor. Other code touching the map must lock the same object.
        synchronized (allEnqueuedPendingTaskIds) {
            allEnqueuedPendingTaskIds.clear();
        }
    }
    
    private Charset getServerCharSet() throws ARException {
        ImmutableConfiguration immutConfig = configurator.getConfiguration(ImmutableConfiguration.class);
        // Charset.forName throws an unchecked exception for an unknown or unsupported name, and
        // that exception is not turned into an ARException.
        Charset serverCharSet = Charset.forName(immutConfig.getServerCharsetName());
        return serverCharSet;
    }

    @Override
    public String getIndexForms() throws ARException {

        StringBuilder builder = new StringBuilder();
        // While a reindex is running this returns the single marker "1" instead of form names, so
        // callers must treat "1" as a status and not as a form name.
        if (!reindexInProgress.get()) {
        	Set<String> forms = reIndexFormsInProcess.getAll();
            for (String formName : forms) {
                // Names are joined with a form-feed separator. The trailing separator is removed
                // below, so {A, B} gives "A\fB" and an empty set gives "".
                builder.append(formName).append("\f");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        } else {
            // In case of Reindexing, Return 1
            builder.append("1");
        }
        return builder.toString();
    }
    
    @Override
    public String getIndexingForms() throws ARException {

        StringBuilder builder = new StringBuilder();

        if (!reindexInProgress.get()) {
            Map<Integer, Integer> formIdsIndexing = ftsRepository.getIndexingSchemasWithServerCount();
            int indexerCount = getIndexerCount();
            List<Integer> schemaIds = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : formIdsIndexing.entrySet()) {
                Integer indexingServerCount = entry.getValue();
				// Only forms that are being indexed on at least as many servers as there are
				// indexer servers in the group are listed. With 3 indexers, a form indexed on 2
				// servers is left out and one on 3 is included. With no indexer servers, every
				// form in the map qualifies.
				if (indexingServerCount >= indexerCount) {
                    schemaIds.add(entry.getKey());
                }
            }        	
            if (schemaIds != null && schemaIds.size() > 0) {
                Form form;
                for (Integer schemaIdValue: schemaIds) {
                	int schemaId = schemaIdValue;
                    form = this.getFormById(schemaId);
                    builder.append(form.getName()).append("\f");
                }
                if (builder.length() > 0) {
                	builder.deleteCharAt(builder.length() - 1);
                }
            }
        } else {
            // In case of Reindexing, Return 1
            builder.append("1");
        }
        return builder.toString();
    }

    /**
     * 
     * @return number of servers in the server group with the <b>FULL_TEXT_INDEX</b> operation type
     */
    protected int getIndexerCount() {
        // Counts servers in the group that have the full-text index operation type.
        return getServerCountByOperationType(OperationType.FULL_TEXT_INDEX);
    }
    
    @Override
    public String getIndexingSchemaIds() throws ARException {

        StringBuilder builder = new StringBuilder();

        List<Integer> schemaIds = new ArrayList<>();
        Set<String> formsBeingReindexed = reIndexFormsInProcess.getAll();
        for (String formName : formsBeingReindexed) {
            try {
                // A name that cannot be resolved is dropped, so the output can list fewer ids than
                // there are forms being reindexed.
                int formId = formRepository.getIdByName(formName);
                schemaIds.add(formId);
            } catch (ARException ex) {
                // Forms whose id cannot be resolved are skipped.
            }
        }

        if (schemaIds != null && schemaIds.size() > 0) {
            int schemaId;
            for (Integer schemaIdValue: schemaIds) {
            	schemaId = schemaIdValue;
                // Ids are joined with ';', for example 12;40. Unlike the two methods above, this
                // runs whether or not a reindex is in progress and never returns the "1" marker.
                builder.append(schemaId);
                builder.append(";");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }
    

}
