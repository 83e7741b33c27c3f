package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSController;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.FTSOperationType;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.fts.util.FTSSearchUtil;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.aspectj.lang.JoinPoint;

public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener
{
    private com.zaldetra.arsys.fts.FTSService ftsService;

    private static final FtsLogger LOGGER;

    private FTSSearchUtil ftsSearchUtil;

    private String indexerLogFile;

    private String language;

    private FTSConfiguration configuration;

    //configuration settings:
    //true if case-sensitive. False if case-insensitive.
    private boolean caseSensitive;
    //interval between index commit operations; a change reschedules the commit timer.
    private int indexCommitInterval;
    //indicates full text indexing disabled for this server
    private boolean disableIndexing;
    //indicates full text searching disabled for this server.
    private boolean disableSearching;
    //indicates that a pending reindex was delayed because fts indexing had been disabled.
    private boolean reindexAfterEnableIndexing;

    //indicates whether FTS is used in workflow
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

    /**
     * Directory of the full text configuration files.
     */
    private String configurationDir;
    
    private boolean isFTSFailover;

    private boolean fullTextSupportExactMatchSearch;

    /**
     * By default, Accented Chars conversion to Ascii is disabled.
     */
    private boolean fullTextAccentToAscii;

    /**
     * full text and weighted field context
     */
    private final Map<WeightedFieldType, Float> weightedFieldsConfigurations = new EnumMap<WeightedFieldType, Float>(WeightedFieldType.class);

    private final FtsServiceManager ftsServiceManager;

    /**
     * Checked when the collection directory changes, so index services are started at most once
     * from that path.
     */
    private boolean indexServiceInitialized = false;
    
    /**
     * Gates reindex requests and indexer-thread updates to the server that owns FTS operations.
     */
    protected boolean ftsOperationOwner = false;
    protected FTSController ftsController;

    /**
     * Null until a commit timer is scheduled. A changed commit interval reschedules only an
     * existing timer.
     */
    private FTPendingCommitTimerTask commitTimer;

    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;



    /**
     * Applies each changed server-info key to the cached FTS settings held on the given service
     * instance. Each key is compared with the value in currentConfig, the stored field is updated,
     * and the side effects are collected in three flags. After the loop, one rebuilt
     * FTSConfiguration is installed. Any failure is logged and swallowed, so fields changed before
     * the failure keep their new values.
     */
    static final void updateFTSConfiguration_aroundBody2(AbstractFTSServiceImpl ftsService, final ARFTSConfiguration currentConfig, final ServerInfoMap changedConfig, final JoinPoint joinPoint) {
        final LogContext logContext = ThreadLocalStorage.getLogContext();
        boolean reindexRequired = false;
        boolean isLuceneInitRequired = false;
        boolean esIndexUpdateRequired = false;
        try {

            // Every key is cast to ServerInfo. A key of another ServerInfoTag type throws
            // ClassCastException, which ends the whole update in the catch below.
            final Set configurationParametersChanged = changedConfig.keySet();
            for (Object configType : configurationParametersChanged) {
                ServerInfoTag key = (ServerInfoTag) configType;
                ServerInfo ftsConfigType = (ServerInfo) key;

                // the switch table maps each ServerInfo constant to its case value
                switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[ftsConfigType.ordinal()]) {
                    case 225:
                    {
                        // Acts only on a real toggle. A repeated value does not clear tasks or
                        // reset the scheduler.
                        if (ftsService.disableIndexing != currentConfig.isFullTextIndexDisabled()) {
                            ftsService.disableIndexing = currentConfig.isFullTextIndexDisabled();
                            LOGGER.info(logContext, "FTS Configuration: "+(ftsService.disableIndexing ? "Disabling" : "Enabling") + " full text indexing");
                            // Clear in progress server tasks
                            ftsService.clearInProcessTasks();
                            // In-process tasks are cleared before the scheduler is rebuilt, so the
                            // new schedule does not pick up tasks started under the old indexing
                            // state.
                            ftsService.ftsController.setupScheduler();

                            if (!ftsService.disableIndexing) {
                                // Pending times are reset before processing restarts, so queued
                                // work is not judged against times recorded while indexing was
                                // off.
                                ftsService.resetAllServerFTPendingTimes();
                                ftsService.startProcessingPendingTasks();
                                //we turned on full text indexing.  Has a reindex been requested?
                                if (ftsService.reindexAfterEnableIndexing)
                                    reindexRequired = true;
                            }
                        }
                        break;
                    }
                    case 276:
                    {
                        // While indexing is disabled, this key always ends in an ARException. The
                        // exception is caught below, so later keys in changedConfig are skipped
                        // and the final reinit does not run.
                        if (ftsService.disableIndexing)
                        {
                            //indexing is disabled: release a requested reindex selection and report the error
                            if (currentConfig.isFullTextReIndexRequired()) {
                                ftsService.releaseReIndexingSelection();
                            }
                            throw new ARException(2, 678, Integer.toString(ftsConfigType.intValue()));
                        }
                        else if (ftsService.ftsOperationOwner && currentConfig.isFullTextReIndexRequired())
                            reindexRequired = true;
                        break;
                    }
                    case 273:
                    {
                        if (!ftsService.collectionDir.equals(currentConfig.getFullTextCollectionDir())) {
                            ftsService.collectionDir = currentConfig.getFullTextCollectionDir();

                            //if the index service has not been initialized yet, we need to do so now.
                            if (!ftsService.indexServiceInitialized) {
                                ftsService.initFtsServices(false);
                            }
                            LOGGER.info(logContext, "FTS Configuration: Full text collection directory is set to " + ftsService.collectionDir);
                            isLuceneInitRequired = true;
                        }
                        break;
                    }
                    case 274:
                    {
                        // The directory is replaced only when one is already held. A null
                        // configurationDir is never updated by this path.
                        if (ftsService.configurationDir != null && !ftsService.configurationDir.equals(currentConfig.getFullTextConfigurationDir())) {
                            ftsService.configurationDir = currentConfig.getFullTextConfigurationDir();
                            if(LOGGER.isInfoEnabled(logContext)) {
                                LOGGER.info(logContext, "FTS Configuration: Full text configuration files directory is set to " + ftsService.configurationDir);
                            }
                            isLuceneInitRequired = true;
                        }
                        break;
                    }
                    case 255:
                    {
                        if (!ftsService.indexerLogFile.equals(currentConfig.getFullTextIndexerLogFile())) {
                            ftsService.indexerLogFile = currentConfig.getFullTextIndexerLogFile();
                        }
                        break;
                    }
                    case 280:
                    {
                        if (ftsService.caseSensitive != currentConfig.isFullTextCase()) {
                            ftsService.caseSensitive = currentConfig.isFullTextCase();
                            LOGGER.info(logContext, "FTS Configuration: Full text operations now case " + (ftsService.caseSensitive ? "sensitive" : "insensitive"));
                            // Case sensitivity changes the analysis, so Lucene must be
                            // reinitialized and, on the owner, existing content reindexed.
                            isLuceneInitRequired = true;

                            //a change in case sensitivity requires a reindex.
                            if (ftsService.isFtsOperationOwner())
                                reindexRequired = true;
                        }
                        break;
                    }
                    case 265:
                    {
                        if (ftsService.fullTextThresholdLow != currentConfig.getFullTextThresholdLow()) {
                            ftsService.fullTextThresholdLow = currentConfig.getFullTextThresholdLow();
                            LOGGER.info(logContext, "FTS Configuration: Full text search threshold low is set to " + ftsService.fullTextThresholdLow);
                        }
                        break;
                    }
                    case 266:
                    {
                        if (ftsService.fullTextThresholdHigh != currentConfig.getFullTextThresholdHigh()) {
                            ftsService.fullTextThresholdHigh = currentConfig.getFullTextThresholdHigh();
                            LOGGER.info(logContext, "FTS Configuration: Full text search threshold high is set to " + ftsService.fullTextThresholdHigh);
                        }
                        break;
                    }
                    case 289:
                    {
                        if (ftsService.optimizeThreshold != currentConfig.getFullTextOptimizeThreshold()) {
                            ftsService.optimizeThreshold = currentConfig.getFullTextOptimizeThreshold();

                            isLuceneInitRequired = true;
                        }
                        break;
                    }
                    case 389:
                    {
                        if (ftsService.searchThreshold != currentConfig.getFullTextSearchThreshold()) {
                            ftsService.searchThreshold = currentConfig.getFullTextSearchThreshold();
                            LOGGER.info(logContext, "FTS Configuration: Full text search threshold is set to " + ftsService.searchThreshold);

                            isLuceneInitRequired = true;
                        }
                        break;
                    }
                    case 283:
                    {
                        if (ftsService.deletePolicyTime !=  currentConfig.getDeletePolicyTime()) {
                            ftsService.deletePolicyTime = currentConfig.getDeletePolicyTime();
                            LOGGER.info(logContext, "FTS Configuration: Full text index delete policy time set to " + ftsService.deletePolicyTime);
                            isLuceneInitRequired = true;
                        }
                        break;
                    }
                    case 279:
                    {
                        if (ftsService.disableSearching != currentConfig.isFullTextSearchDisabled()) {
                            ftsService.disableSearching = currentConfig.isFullTextSearchDisabled();
                            LOGGER.info(logContext, "FTS Configuration: " + (ftsService.disableSearching ? "Disabling" : "Enabling") + " full text searching");
                        }
                        break;
                    }
                    case 281:
                    {
                        if (ftsService.indexCommitInterval != currentConfig.getIndexCommitInterval()) {
                            ftsService.indexCommitInterval = currentConfig.getIndexCommitInterval();
                            // Cancelled before rescheduling so only one commit timer runs with the
                            // new interval. With no timer yet, only the field changes.
                            if (ftsService.commitTimer != null) {
                                ftsService.commitTimer.cancel();
                                ftsService.scheduleCommitTimer();
                            }
                        }
                        break;
                    }
                    case 282:
                    {
                        // The current interval is read from the controller, not from a field here,
                        // so the controller stays the single holder of this value.
                        int currentSchedulerInterval = ftsService.ftsController.getIndexSchedulerInterval();
                        int newSchedulerInterval = currentSchedulerInterval;
                        if (currentSchedulerInterval != currentConfig.getIndexSchedulerInterval()) {
                            newSchedulerInterval = currentConfig.getIndexSchedulerInterval();
                            ftsService.ftsController.setIndexSchedulerInterval(newSchedulerInterval);
                            ftsService.ftsController.setupScheduler();
                        }
                        break;
                    }
                    case 284:
                    {
                        // Only the owner runs indexer threads. The count is pushed even when it
                        // has not changed.
                        if (ftsService.ftsOperationOwner) {
                            ftsService.ftsController.updateNumIndexerThreads(currentConfig.getNumIndexerThreads());
                            ftsService.onUpdateIndexerThreads(currentConfig.getNumIndexerThreads());
                        }
                        break;
                    }
                    case 285:
                    {
                        // The option is updated only when one is already held. When
                        // matchOptionEnum is null the new value is not applied, only logged as
                        // unset.
                        if (ftsService.matchOptionEnum != null) {
                            if (ftsService.matchOptionEnum.getValue() != currentConfig.getFullTextMatchOption()) {
                                ftsService.matchOptionEnum = ARFTSConfiguration.FTSMatchOptionEnum.get(currentConfig.getFullTextMatchOption());
                                ftsService.ftsSearchUtil.setMatchOption(ftsService.matchOptionEnum);
                                LOGGER.info(logContext, "FTS Configuration: Full text match option is set to " + (ftsService.matchOptionEnum != null ? ftsService.matchOptionEnum.getDescription() : ftsService.matchOptionEnum));
                            }
                        } else {
                            LOGGER.info(logContext, "FTS Configuration: Full text match option is not set");
                        }
                        break;
                    }
                    case 288:
                    {
                        // Assigned and logged on every change notification, with no comparison
                        // against the old value.
                        ftsService.fullTextRecoveryInterval = currentConfig.getFullTextRecoveryInterval();
                        LOGGER.info(logContext, "FTS Configuration: Recovery interval (minutes) " + ftsService.fullTextRecoveryInterval);
                        break;
                    }
                    case 392:
                    {
                        ftsService.signalDelay = currentConfig.getFullTextSignalDelay();
                        LOGGER.info(logContext, "FTS Configuration: Signal delay " + ftsService.signalDelay);
                        break;
                    }

                    case 386:
                    {
                        if (ftsService.useFTSInWorkflow != currentConfig.isFullTextUseFTSInWorkflow()) {
                            ftsService.useFTSInWorkflow = currentConfig.isFullTextUseFTSInWorkflow();
                            LOGGER.info(logContext, "FTS Configuration: Server "+(ftsService.useFTSInWorkflow ? "" : "NOT")+"use FTS In Workflow");
                        }
                        break;
                    }
                    case 278:
                    {
                        // Format is "server|forms", with forms separated by
                        // FTSConstants.FORM_FEED_CHAR. For example, "srvA|F1<sep>F2" gives server
                        // "srvA" and forms [F1, F2].
                        String reindexServerFormString = currentConfig.getReindexServerFormList();
                        if (reindexServerFormString != null) 
                        {
                            String reindexServerString = null;
                            String reindexFormListString = null;
                            int spearator = reindexServerFormString.indexOf('|');
                            // A leading '|' (separator 0) or no '|' at all (separator -1) leaves
                            // the server null. Without '|', the whole string is read as the form
                            // list.
                            if (spearator > 0) 
                            {
                                reindexServerString = reindexServerFormString.substring(0, spearator);
                            }
                            // A trailing '|' leaves the form list null, which leads to a global
                            // reindex for that server. An empty string yields neither part and
                            // does nothing.
                            if (spearator < (reindexServerFormString.length()-1)) 
                            {
                                reindexFormListString = reindexServerFormString.substring(spearator+1);
                            }
                            if (reindexFormListString != null) 
                            {
                                String[] displayForms = reindexFormListString.split(FTSConstants.FORM_FEED_CHAR);
                                List<String> formsToBeReindexed = Arrays.asList(displayForms);
                                ftsService.sendReindexServerFormsToFTSQueue(reindexServerString, formsToBeReindexed);
                                // With forms but no server, the forms are queued through both
                                // calls.
                                if (reindexServerString == null) 
                                {
                                    ftsService.sendReindexFormsToFTSQueue(formsToBeReindexed);
                                }
                            } 
                            else if (reindexServerString != null) 
                            {
                                ftsService.sendGlobalReindexMessage(reindexServerString);
                            }
                        }
                        break;
                    }

                    case 277:
                    {
                        String displayFormsString = currentConfig.getReindexServerFormList();
                        if (displayFormsString != null) {
                            String[] displayForms = displayFormsString.split(FTSConstants.FORM_FEED_CHAR);
                            List<String> formsToBeReindexed = Arrays.asList(displayForms);
                            ftsService.sendReindexFormsToFTSQueue(formsToBeReindexed);
                        }
                        break;
                    }

                    // These keys always force a Lucene reinit and an index update, without
                    // comparing old and new values.
                    case 286:
                    case 287:
                        isLuceneInitRequired = true;
                        esIndexUpdateRequired = true;
                        break;

                    case 682:
                        isLuceneInitRequired = true;
                        esIndexUpdateRequired = true;
                        break;

                    case 554:
                        if (ftsService.fullTextSupportExactMatchSearch != currentConfig.doesFullTextSupportExactMatchSearch()) {
                            ftsService.fullTextSupportExactMatchSearch = currentConfig.doesFullTextSupportExactMatchSearch();
                            if (LOGGER.isInfoEnabled(logContext)) {
                                LOGGER.info(logContext, "FTS Configuration: Full text exact match search is now " + (ftsService.fullTextSupportExactMatchSearch ? "supported" : "not supported"));
                            }
                            // Exact-match support changes how content is indexed, so the owner
                            // also reindexes.
                            isLuceneInitRequired = true;
                            if (ftsService.ftsOperationOwner) {
                                reindexRequired = true;
                            }
                        }
                        break;

                    case 681:
                        if (ftsService.fullTextAccentToAscii != currentConfig.isFullTextAccentToAscii()) {
                            ftsService.fullTextAccentToAscii = currentConfig.isFullTextAccentToAscii();
                            if (LOGGER.isInfoEnabled(logContext)) {
                                LOGGER.info(logContext, "FTS Configuration: Full text Accent Chars conversion to Ascii is now " + (ftsService.fullTextAccentToAscii ? "supported" : "not supported"));
                            }
                            isLuceneInitRequired = true;
                            esIndexUpdateRequired = true;
                        }
                        break;

                    case 381: {
                        final float weight = (float) currentConfig.getMfsTitleFieldWeight();
                        // The stored Float is unboxed, so this compares numeric values, not
                        // references.
                        if (ftsService.weightedFieldsConfigurations.get(WeightedFieldType.TITLE) != weight) {
                            ftsService.weightedFieldsConfigurations.put(WeightedFieldType.TITLE, weight);
                            LOGGER.info(logContext, "FTS Configuration: Multi Form Search - title field weight configuration is set to " + weight);
                        }
                        break;
                    }
                    case 383: {
                        final float weight = (float) currentConfig.getMfsKeywordsFieldWeight();
                        if (ftsService.weightedFieldsConfigurations.get(WeightedFieldType.KEYWORD) != weight) {
                            ftsService.weightedFieldsConfigurations.put(WeightedFieldType.KEYWORD, weight);
                            LOGGER.info(logContext, "FTS Configuration: Multi Form Search - keywords field weight configuration is set to " + weight);
                        }
                        break;
                    }
                    case 382: {
                        final float weight = (float) currentConfig.getMfsEnvironmentFieldWeight();
                        if (ftsService.weightedFieldsConfigurations.get(WeightedFieldType.ENVIRONMENT) != weight) {
                            ftsService.weightedFieldsConfigurations.put(WeightedFieldType.ENVIRONMENT, weight);
                            LOGGER.info(logContext, "FTS Configuration: Multi Form Search - environment field weight configuration is set to " + weight);
                        }
                        break;
                    }

                    case 433:
                        // Switching failover mode re-fetches the index service and refreshes the
                        // search util's reference. Both depend on isIndexerServer().
                        if(ftsService.isFTSFailover != currentConfig.isFtsFailover()) {
                            ftsService.isFTSFailover = currentConfig.isFtsFailover();
                            ftsService.ftsService = ftsService.ftsServiceManager.getFtsService(FTSOperationType.INDEX, ftsService.isIndexerServer());
                            ftsService.ftsSearchUtil.refreshLuceneServiceReference(ftsService.isIndexerServer());
                            LOGGER.info(logContext, "FTS Configuration : FTS Failover is " + (ftsService.isFTSFailover ? "Enabled" : "Disabled"));
                        }
                    break;

                    default:
                        break;
                }
            }
            
            //reInit the fts services.
            if(!changedConfig.isEmpty()) {
                final FTSConfiguration newConfig = new FTSConfiguration();

                //apply configuration settings
                newConfig.setFullTextCaseInSensitive(ftsService.caseSensitive);
                newConfig.setFullTextCollectionDir(ftsService.collectionDir);
                newConfig.setFullTextConfigurationDir(ftsService.configurationDir);
                newConfig.setFullTextLocale(ftsService.language);
                newConfig.setFullTextOptimizeThreshold(ftsService.optimizeThreshold);
                newConfig.setSearchThreshold(ftsService.searchThreshold);
                newConfig.setDeletePolicyTime(ftsService.deletePolicyTime);
                newConfig.setGetIndexSearcherRetry(ftsService.indexSearcherRetryDelay);
                newConfig.setServerCharSet(ftsService.getServerCharSet());
                newConfig.setFullTextSupportExactMatchSearch(ftsService.fullTextSupportExactMatchSearch);
                // Boosts are copied from weightedFieldsConfigurations, so all three weight types
                // must be present in the map by this point.
                newConfig.setBoost(FTSConfiguration.BoostedFieldType.TITLE, ftsService.weightedFieldsConfigurations.get(WeightedFieldType.TITLE));
                newConfig.setBoost(FTSConfiguration.BoostedFieldType.KEYWORD, ftsService.weightedFieldsConfigurations.get(WeightedFieldType.KEYWORD));
                newConfig.setBoost(FTSConfiguration.BoostedFieldType.ENVIRONMENT, ftsService.weightedFieldsConfigurations.get(WeightedFieldType.ENVIRONMENT));

                // Replaced as a whole new object, never mutated, so readers of the old
                // configuration see a consistent set.
                ftsService.configuration = newConfig;

                boolean isWriter = false;
                if (ftsService.isFtsOperationOwner()) {
                    isWriter = true;
                }

                // A reindex takes precedence. When one is required, initialize is not called here,
                // even if isLuceneInitRequired was also set.
                if (reindexRequired) {
                    //while indexing is disabled, the reindex is deferred until indexing is enabled again.
                    if (ftsService.disableIndexing)
                        ftsService.reindexAfterEnableIndexing = true;

                    else
                        ftsService.sendGlobalReindexMessage(null);
                }
                else if (isLuceneInitRequired) {
                    // isWriter follows operation ownership. esIndexUpdateRequired is passed
                    // through so the index is updated only for keys that set it.
                    ftsService.ftsServiceManager.initialize(newConfig,isWriter, esIndexUpdateRequired);
                }
            }
        } catch (Throwable t) {
            // Throwable is caught so a bad key or value never propagates out of the configuration
            // update. It is only logged.
            LOGGER.error(logContext, "Error while updating fts configuration.", t);
        }
    }
	
}
