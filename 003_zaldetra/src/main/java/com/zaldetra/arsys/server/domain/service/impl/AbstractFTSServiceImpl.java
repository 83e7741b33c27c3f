package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.rx.services.search.SearchService;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.scheduler.FTSScheduler;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.FTSController;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl;
import com.zaldetra.arsys.server.fts.dochandler.DocumentHandler;
import com.zaldetra.arsys.server.fts.impl.FTSOperationType;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.util.FTSSearchUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.springframework.transaction.annotation.Propagation;

public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {

    public static final String CAT_NAF = "_CAT_NAF";

    private static final FtsLogger LOGGER = new FtsLogger(AbstractFTSServiceImpl.class);
    private static final ARErrorLogger ARLOGGER = new ARErrorLogger();
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger(AbstractFTSServiceImpl.class);
    private static final String FTS_BEING_INDEXED_TAG = "FTS_BEING_INDEXED_TAG";
    /**
     * 5 * 60 = 300. lastMessageProcessedTimestamp is kept in seconds, so on that scale this is
     * five minutes.
     */
    public static final long THRESHOLD_TO_PROCESS_FTS_MESSAGE = 5L * 60L;
    public static final int FT_PENDING_DELETE_CHUNK_SIZE = 30;
    public static final String RECORD_DEFINITION_GUID = "recordDefinitionGuid";
    public static final String RECORD_ID = "recordId";
    public static final String REQUEST_ID = "entryId";
    private static final boolean TRX_REQUIRED_IN_CONFIG_CHANGE = false;

    private final FtsServiceManager ftsServiceManager;
    private com.zaldetra.arsys.fts.FTSService ftsService;


    /**
     * Two synchronized lists and a volatile reference that starts at the first one. A thread that
     * reads ftPendingEntriesToCommit sees whichever list was last assigned, without taking a lock.
     * Entries added through the reference land in the list it pointed to at that moment.
     */
    private final List<FTSPending> copy1OfFtPendingEntriesToCommit = Collections.synchronizedList(
            new ArrayList<FTSPending>());
    private final List<FTSPending> copy2OfFtPendingEntriesToCommit = Collections.synchronizedList(
            new ArrayList<FTSPending>());
    private volatile List<FTSPending> ftPendingEntriesToCommit = copy1OfFtPendingEntriesToCommit;
    private boolean commitTimerToggle;
    private FTPendingCommitTimerTask commitTimer;

    private final DocumentHandler documentHandler;
    protected final Configurator configurator;
    private QualAssignEvaluationService evalService;
    private final FormRepository formRepository;
    protected final FTSRepository ftsRepository;

    private final ServerStatisticRepositoryImpl serverStatisticRepository;
    private final FTSScheduler ftsScheduler;


    private FTSSearchUtil ftsSearchUtil;
    private final EntryValidationHandler entryValidationHandler;

    private String indexerLogFile;
    private String language;
    private List<String> excludeListFileType;
    private FTSConfiguration configuration;
    protected final MessagePublisher ftsMessagePublisher;
    protected final EntryRepository entryRepository;
    private ConfigurationService configService;
    private SearchService searchService;
    private CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;
    protected ParseFormatServiceImpl parseFormatService;

    private boolean caseSensitive;
    private int indexCommitInterval;
    private boolean disableIndexing;
    private boolean disableSearching;
    protected int operatingMode;
    protected boolean hasFTSLicense;
    private boolean reindexAfterEnableIndexing;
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
    private boolean fullTextAccentToAscii;
    private long lastMessageProcessedTimestamp;
    private volatile Map<String, Long> maxUpdateTimePerSearcher;
    private AtomicBoolean upgradeModeReset = new AtomicBoolean(false);

    /**
     * A plain HashMap created in the constructor. Concurrent access needs outside synchronization.
     */
    private final Map<com.zaldetra.arsys.server.domain.FTSPending.FTPendingEntryLocator, Long> indexedEntriesInLastperiod;

    /**
     * Reserved fields that are indexed in addition to the fields of the form.
     */
    public static final List<Integer> ADDITIONAL_FIELDS_FOR_INDEXING = Arrays.asList(
            ReservedFieldId.CORE_CREATE_DATE.id(),
            ReservedFieldId.CORE_MODIFIED_DATE.id(),
            ReservedFieldId.FTS_DOC_BOOST.id(),
            ReservedFieldId.RECORD_ID.id());

    public static final int FT_COMMMIT_YES = 1;
    public static final int FT_COMMIT_FIELD_IMMEDIATE = 3;
    public static final int FT_COMMIT_FIELD_FORCE = 4;
    public static final long FT_LUCENE_COMMIT_TIMEOUT = 2000;
    private final Map<WeightedFieldType, Float> weightedFieldsConfigurations = new EnumMap<>(WeightedFieldType.class);

    private static ReIndexFormsInProcess reIndexFormsInProcess = new ReIndexFormsInProcess();

    private static SimpleDateFormat diaryValueDateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
    public static final String DEFAULT_DATE = "0";

    /**
     * Reference count of reindex runs per form name. A name stays present until every add has been
     * matched by a remove. For example, add("F") twice, then remove("F") once, leaves a count of
     * 1, so exists("F") is still true.
     */
    private static class ReIndexFormsInProcess {
        private final Map<String, Integer> reIndexFormInProcess = new HashMap<String, Integer>();

        synchronized void add(String formName) {
            if (reIndexFormInProcess.containsKey(formName)) {
                int incrementedCounter = reIndexFormInProcess.get(formName) + 1;
                reIndexFormInProcess.put(formName, incrementedCounter);
            } else {
                reIndexFormInProcess.put(formName, 1);
            }
        }

        /**
         * A name that was never added is ignored. A count of 1 or less removes the key rather than
         * storing 0, so exists() alone reflects whether a run is active.
         */
        synchronized void remove(String formName) {
            if (reIndexFormInProcess.containsKey(formName)) {
                int counter = reIndexFormInProcess.get(formName);
                if (counter > 1) {
                    reIndexFormInProcess.put(formName, counter - 1);
                } else {
                    reIndexFormInProcess.remove(formName);
                }
            }
        }

        synchronized boolean exists(String formName) {
            return reIndexFormInProcess.containsKey(formName);
        }

        /**
         * Returns the map's own key set view, not a copy, so it reflects later adds and removes.
         */
        synchronized Set<String> getAll() {
            return reIndexFormInProcess.keySet();
        }
    }

    public static final int MAX_ENTRY_SIZE = 1000;
    public static final int MAX_ENTRY_SIZE_FOR_ATTACHMENT = 100;
    public static final int FT_PENDING_CHUNK_SIZE = 3000;
    public static final int CHUNK_SIZE_FOR_PRELOAD_CACHE = 100;
    public static final int NO_OF_PRELOADING_THREADS = 3;
    public static final int MIN_CHUNK_VALUE = 1;
    private static int nextSeqNumber;                 // Sequence number for FTPending entry ids
    private static long nextEntryIDForMetadataOp;   // Entry id to be used when metadata of an entry is being updated
    protected static AtomicBoolean reindexInProgress = new AtomicBoolean(false);
    private boolean indexServiceInitialized;
    private boolean searchServiceInitialized;
    protected boolean isFtsServiceReady;
    protected boolean ftsOperationOwner;
    private boolean lastSeqNumberPopulated;
    private boolean entryIDForMetadataOpPopulated;

    protected static int entriesChunkThreshold;
    protected static int entriesChunkSize;

    /**
     * A plain HashMap keyed by FT_PENDING primary key. Concurrent access needs outside
     * synchronization.
     */
    private final Map<FTSPending.FTPendingPrimaryKey, Long> allEnqueuedPendingTaskIds = new HashMap<FTSPending.FTPendingPrimaryKey, Long>();

    protected FTSController ftsController;

    private TenantService tenantService;
    /**
     * Concurrent map keyed by an int id. It can be updated from several threads without external
     * locking.
     */
    private final ConcurrentHashMap<Integer, Boolean> formScanForUpdateProcessing = new ConcurrentHashMap<Integer, Boolean>();

    private MessagePublisher ftsSchedulingMessagePublisher;

    /**
     * Insertion-ordered. It currently holds only the INDEX_FORM_UPDATED_SINCE action value.
     */
    private static final Set<Integer> UNPICKED_OPERATION_TYPES = new LinkedHashSet<>();

    static {
        UNPICKED_OPERATION_TYPES.add(FTSActionType.INDEX_FORM_UPDATED_SINCE.getVal());
    }

    public void setFtsController(FTSController ftsController) {
        this.ftsController = ftsController;
    }

    public FTSController getFtsController() {
        return ftsController;
    }


    /**
     * The scheduler receives this instance from within the constructor, before any subclass
     * constructor body has run. ftsScheduler may be null, in which case no registration happens.
     */
    public AbstractFTSServiceImpl(SystemFormService systemFormService,
                                  FtsServiceManager luceneServiceManager,
                                  DocumentHandler documentHandler, FormRepository formRepository, EntryRepository entryRepository,
                                  FTSRepository ftsRepository, ServerStatisticRepositoryImpl serverStatisticRepository,
                                  Configurator configurator, FTSScheduler ftsScheduler, final EntryValidationHandler entryValidationHandler,
                                  MessagePublisher ftsMessagePublisher, ConfigurationService configService, SearchService searchService, MessagePublisher ftsSchedulingMessagePublisher) throws ARException {
        super(systemFormService, configurator);

        this.ftsServiceManager = luceneServiceManager;
        this.documentHandler = documentHandler;
        this.formRepository = formRepository;
        this.ftsRepository = ftsRepository;
        this.serverStatisticRepository = serverStatisticRepository;
        this.configurator = configurator;
        this.ftsScheduler = ftsScheduler;
        this.entryRepository = entryRepository;
        this.entryValidationHandler = entryValidationHandler;
        this.ftsMessagePublisher = ftsMessagePublisher;
        this.configService = configService;
        this.searchService = searchService;
        this.ftsSchedulingMessagePublisher = ftsSchedulingMessagePublisher;
        this.indexedEntriesInLastperiod = new HashMap<>();
        if (ftsScheduler != null) {
            ftsScheduler.setFtsService(this);
        }
    }

    @Override
    public void setSearchService(SearchService searchService) {
        this.searchService = searchService;
    }


    public void setConfigurationService(ConfigurationService configService) {
        this.configService = configService;
    }

    @Override
    public void setParseFormatService(ParseFormatServiceImpl parseFormatService) {
        this.parseFormatService = parseFormatService;
    }

    @Override
    public void setCognitiveDataSetDescriptorService(CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService) {
        this.cognitiveDataSetDescriptorService = cognitiveDataSetDescriptorService;
    }

    /**
     * The configuration is loaded before the listeners are registered, so a change event can only
     * arrive once a configuration is in place. ARFTSConfiguration changes are handled
     * synchronously and CommonConfiguration changes asynchronously.
     */
    private void initializeConfigurationsAndRegisterListner() throws ARException {
        configuration = loadConfiguration();

        //register listener and make handler method synchronous.
        boolean isSynch = true;
        configurator.registerConfigurationChangeListener(ARFTSConfiguration.class, this, false, isSynch);

        //register listener and make handler method asynchronous.
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
    }

    /**
     * Initializes the FTS search service and, where this server owns the FTS operations, the indexing service.
     *
     * @param isLicenseEvent true if the event is because of a license change.
     * @throws ARException
     */
    public void initFtsServices(final boolean isLicenseEvent) throws ARException {
        // Repeated calls do nothing until destroyFtsServices sets isFtsServiceReady back to false.
        if (isFtsServiceReady) {
            return;
        }

        LogContext logContext = ThreadLocalStorage.getLogContext();


        // Configuration is loaded, and the listeners registered, only on the first call.
        // destroyFtsServices does not clear configuration, so a later re-init does not register
        // the listeners a second time.
        if (configuration == null) { //init only once
            initializeConfigurationsAndRegisterListner();
        }

        // The literals 3 and 100 equal NO_OF_PRELOADING_THREADS and CHUNK_SIZE_FOR_PRELOAD_CACHE.
        // Keep them in step if either constant changes.
        ftsRepository.preloadFTSCacheInBackgroundThread(getCurrentServerName(), 3, 100, false);

        // Search is set up first. On a non-indexer server it builds ftsSearchUtil here. On the
        // indexer, initIndexServiceIfNeeded below builds it instead.
        initSearchService();
        if (this.isIndexerServer()) {
            // Set before the call, because the guard in initIndexServiceIfNeeded tests
            // isFtsOperationOwner().
            ftsOperationOwner = true;
            initIndexServiceIfNeeded();
        } else if (isLicenseEvent && isFtsOperationOwner()) {
            // A failed take-over is only logged. The service is still marked ready below.
            try {
                // this server got the FTS license and owns the FTS operations, so take them over
                takeOver();
            } catch (ARException e) {
                LOGGER.error(logContext, "Error while taking over on FTS operation on fts license event.", e);
            }

        }

        // Reached even without an FTS license, in which case neither service was initialized. The
        // timestamp is in seconds, e.g. 1700000000123 ms becomes 1700000000.
        isFtsServiceReady = true;
        lastMessageProcessedTimestamp = (System.currentTimeMillis() / 1000); // in seconds

    }

    @Override
    public void destroyFtsServices() throws ARException {
        // The index service is torn down before the search service and the cache flush. Readiness
        // is cleared last, so initFtsServices can run again afterwards.
        destroyIndexServiceIfNeeded();
        destroySearchService();
        ftsRepository.flushFTSCache();
        isFtsServiceReady = false;
    }


    protected void initIndexServiceIfNeeded() throws ARException {
        // Does nothing unless the server is licensed, owns FTS operations and has not already been
        // initialized.
        if (isFTSLicensed() && isFtsOperationOwner() && !indexServiceInitialized) {
            LogContext logContext = ThreadLocalStorage.getLogContext();

            // Normally loaded already by initFtsServices. This covers a direct call made before
            // that.
            if (configuration == null) { //init only once
                initializeConfigurations();
            }

            ftsServiceManager.initialize(configuration, true, false);
            ftsService = ftsServiceManager.getFtsService(FTSOperationType.INDEX, isIndexerServer());
            ftsSearchUtil = new FTSSearchUtil(ftsServiceManager, formRepository, entryRepository, serverStatisticRepository, ftsRepository, getServerGroupService(), isIndexerServer(), configurator);
            ftsSearchUtil.setMatchOption(matchOptionEnum);
            // ftsController must have been set through setFtsController before this point.
            // Otherwise this call throws NullPointerException.
            ftsController.initializeFTSIndexerThreads(configurator.getConfiguration(CommonConfiguration.class));

            // A read-only database skips the scheduler restart. Any Throwable from the restart is
            // logged and swallowed, so initialization carries on.
            if (!configurator.isReadOnlyDB()) {
                try {
                    LOGGER.info(logContext, "Restarting fts Scheduler for scan jobs and recovery.");
                    ftsScheduler.restartScheduler();
                } catch (Throwable e) {
                    LOGGER.error(logContext, "Error while restarting fts scheduler.", e); //suppress error
                }
            }

            indexServiceInitialized = true;

            // A fresh map on each initialization drops the per-searcher times from any earlier
            // run. The field is volatile, so other threads see the new map.
            maxUpdateTimePerSearcher = new ConcurrentHashMap<String, Long>();
            initServerPendingTimestamps();
            ftsController.setupScheduler();
            LOGGER.info(logContext, "FTS Indexing Service has been initialized.");
        }
    }

    /**
     * Only the initialized flag is reset. ftsOperationOwner, ftsService and ftsSearchUtil keep
     * their values.
     */
    public void destroyIndexServiceIfNeeded() throws ARException {
        if (indexServiceInitialized) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            ftsScheduler.unscheduleAll();
            LOGGER.info(logContext, "Unscheduled all fts scan and recovery jobs.");
            ftsController.destroyFTSIndexerThreads();
            //reset values here
            indexServiceInitialized = false;
            LOGGER.info(logContext, "FTS Indexing Service has been destroyed.");
        }
    }

    private void initSearchService() throws ARException {
        if (isFTSLicensed() && !searchServiceInitialized) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            ftsServiceManager.initialize(configuration, false, false);
            // The indexer builds ftsSearchUtil in initIndexServiceIfNeeded, passing
            // isIndexerServer() as true.
            if (!isIndexerServer()) {
                ftsSearchUtil = new FTSSearchUtil(ftsServiceManager, formRepository, entryRepository, serverStatisticRepository, ftsRepository, getServerGroupService(), isIndexerServer(), configurator);
                ftsSearchUtil.setMatchOption(matchOptionEnum);
            }
            searchServiceInitialized = true;
            LOGGER.info(logContext, "FTS Search Service has been initialized.");
        }
    }

    private void destroySearchService() throws ARException {
        // Cleared without a check, so calling this when the search service was never initialized
        // is harmless.
        searchServiceInitialized = false;
        LogContext logContext = ThreadLocalStorage.getLogContext();
        LOGGER.info(logContext, "FTS Search Service has been destroyed.");
    }

    /**
     * Loads the configuration.
     *
     * @throws ARException
     */
    private void initializeConfigurations() throws ARException {
        configuration = loadConfiguration();
    }

    /**
     * Gets the last saved sequence number of this server from the FT_PENDING table
     * through the FTSRepository; returns 0 if it cannot be read.
     *
     * @return Integer
     */
    private int getLastSeqNumInFTPendingTable() {
        int lastSeqNumberInDB = 0;
        try {
            lastSeqNumberInDB = ftsRepository.getLastSeqNumber(getCurrentServerName());
        } catch (ARException e2) {
            logError("Failed to get the last sequence number from the ft_pending table", e2);
        }
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logContext, ("Last sequence number is : " + lastSeqNumberInDB));
        }
        return lastSeqNumberInDB;
    }

    /**
     * Does nothing here. invalidateCacheInTransaction calls this method, so an override runs
     * inside that cache-only transaction.
     */
    @Override
    public void invalidateCache() throws ARException {

    }

    /**
     * REQUIRED joins a caller's transaction if one exists. An ARException rolls it back.
     */
    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void invalidateCacheInTransaction() throws ARException {
        invalidateCache();
    }


}
