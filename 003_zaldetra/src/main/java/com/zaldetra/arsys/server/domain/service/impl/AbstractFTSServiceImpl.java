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
import com.zaldetra.arsys.common.utils.LocaleUtil;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Locale;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.fts.domain.FtsIndexRequest;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.BitSet;
import java.util.HashSet;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import java.util.Iterator;
import org.apache.commons.lang3.time.StopWatch;
import com.zaldetra.arsys.server.logger.FtsLoggerFactory;
import com.zaldetra.arsys.server.rx.services.search.SearchServiceImpl;
import java.util.EnumSet;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageDataLite;
import java.util.SortedSet;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;
import com.zaldetra.arsys.common.utils.HTMLUtil;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.server.fts.dochandler.impl.TikaDocHandler;
import com.zaldetra.arsys.server.logger.LogUtil;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.NavigableSet;
import java.util.concurrent.ConcurrentNavigableMap;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.io.FilenameUtils;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.domain.entry.impl.CompositeEntryImpl;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.impl.TableFieldImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItemImpl;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.fts.impl.jms.FTSSchedulingMessageData;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.FormInfo;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import javax.persistence.RollbackException;
import java.util.TimerTask;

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

	/**
	 * Used to commit a schema's index after an updated-since scan.
	 */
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

    //initially ftPendingEntriesToCommit points to copy1OfFtPendingEntriesToCommit
    private volatile List<FTSPending> ftPendingEntriesToCommit = copy1OfFtPendingEntriesToCommit;
    private boolean commitTimerToggle;

    /**
     * Null until a commit timer is scheduled. A changed commit interval reschedules only an
     * existing timer.
     */
    private FTPendingCommitTimerTask commitTimer;

    private final DocumentHandler documentHandler;
    protected final Configurator configurator;
    private QualAssignEvaluationService evalService;
    private final FormRepository formRepository;

    // variables for pending entries in ft_pending table to be commited
    protected final FTSRepository ftsRepository;

    private final ServerStatisticRepositoryImpl serverStatisticRepository;

	/** The FTS scheduler object. */
	private final FTSScheduler ftsScheduler;

	/** The FTS search utility object */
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

    //configuration settings:
    //true if case-sensitive. False if case-insensitive.
    private boolean caseSensitive;

    //interval between index commit operations; a change reschedules the commit timer.
    private int indexCommitInterval;

	/**
	 * When true, every queued indexing message is ignored.
	 */
	private boolean disableIndexing = false;

    //indicates full text searching disabled for this server.
    private boolean disableSearching;

    /**
     * Operating mode of this server; indexing runs only in mode 0.
     */
    protected int operatingMode;
    protected boolean hasFTSLicense;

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
    private int maxDataLength;
    private boolean isFTSFailover;
    private boolean fullTextSupportExactMatchSearch;

    /**
     * By default, Accented Chars conversion to Ascii is disabled.
     */
    private boolean fullTextAccentToAscii;
    private long lastMessageProcessedTimestamp;

	/** 
	 * The latest known update time per searcher server name.
	 */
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

    /**
     * EnumMap keyed by field type. It is refilled on each full load or full update, never cleared.
     */
    private final Map<WeightedFieldType, Float> weightedFieldsConfigurations = new EnumMap<WeightedFieldType, Float>(WeightedFieldType.class);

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

    /**
     * Checked when the collection directory changes, so index services are started at most once
     * from that path.
     */
    private boolean indexServiceInitialized = false;
    private boolean searchServiceInitialized;

	
	/**
	 * Indicates that current server can perform FTS operations
	 */
	protected boolean isFtsServiceReady;

    
    /**
     * Gates reindex requests and indexer-thread updates to the server that owns FTS operations.
     */
    protected boolean ftsOperationOwner = false;
    private boolean lastSeqNumberPopulated;
    private boolean entryIDForMetadataOpPopulated;

    protected static int entriesChunkThreshold;
    protected static int entriesChunkSize;

    /**
     * A plain HashMap keyed by FT_PENDING primary key. Concurrent access needs outside
     * synchronization.
     */
    private final Map<FTSPending.FTPendingPrimaryKey, Long> allEnqueuedPendingTaskIds = new HashMap<FTSPending.FTPendingPrimaryKey, Long>();

	/**
	 * Controller instance
	 */
	protected FTSController ftsController;

    private TenantService tenantService;

	/**
	 * Per-schema flags for form-updated-since scans. This method only removes the entry once a
	 * scan message finishes.
	 */
	private final ConcurrentHashMap<Integer,Boolean> formScanForUpdateProcessing = new ConcurrentHashMap<Integer, Boolean>();

    private MessagePublisher ftsSchedulingMessagePublisher;

    /**
     * Insertion-ordered. It currently holds only the INDEX_FORM_UPDATED_SINCE action value.
     */
    private static final Set<Integer> UNPICKED_OPERATION_TYPES = new LinkedHashSet<>();

    private static JoinPoint.StaticPart ajc$tjp_2;

    
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType;

	private static int[] $SWITCH_TABLE$com$bmc$arsys$server$fts$util$FTSConstants$FTSPendingStatus;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static JoinPoint.StaticPart ajc$tjp_22;

	private static JoinPoint.StaticPart ajc$tjp_23;
	private static JoinPoint.StaticPart ajc$tjp_24;

	private static final int MAX_ENTRY_LENGTH = 4096;
	/**
	 * 2000 ms is the window shared by the commit-flag choice and by both cleanup passes.
	 */
	private static final long TIMECHECK_FOR_EXPEDITING_TASKS = (long) (1000 * 2);

    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;

    private static JoinPoint.StaticPart ajc$tjp_1;

    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;

	/**
	 * Join point static parts handed to the transaction aspect; each wrapper passes its own, so
	 * they must stay paired with the method they advise.
	 */
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_13;

    /**
     * One static join point descriptor per advised method, filled once by ajc$preClinit. The
     * transaction wrappers pass a specific index (23 for getEntries, 25 for
     * sendReindexServerFormsToFTSQueue), so renumbering must keep each index matched to the
     * signature built for it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static JoinPoint.StaticPart ajc$tjp_5;

    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;

    private static JoinPoint.StaticPart ajc$tjp_12;

    private static JoinPoint.StaticPart ajc$tjp_25;

    private static final int FT_COMMIT_ENTRIES = 30;

    static {
        ajc$preClinit();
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
            if (changedConfig.containsKey(ServerInfo.FT_CASE_SENSITIVITY)) {
                caseSensitive = ftsConfiguration.isFullTextCase();
                configuration.setFullTextCaseInSensitive(caseSensitive);
            }
            if (changedConfig.containsKey(ServerInfo.FT_INDEX_COMMIT_INTERVAL)) {
                indexCommitInterval = ftsConfiguration.getIndexCommitInterval();
            }

            if (changedConfig.containsKey(ServerInfo.DISABLE_FTS_INDEXER)) {
                disableIndexing = ftsConfiguration.isFullTextIndexDisabled();
            }

            if (changedConfig.containsKey(ServerInfo.FT_DISABLE_SEARCH)) {
                disableSearching = ftsConfiguration.isFullTextSearchDisabled();
            }

            if (changedConfig.containsKey(ServerInfo.FT_OPTIMIZE_THRESHOLD)) {
                optimizeThreshold = ftsConfiguration.getFullTextOptimizeThreshold();
                configuration.setFullTextOptimizeThreshold(optimizeThreshold);
            }

            if (changedConfig.containsKey(ServerInfo.FT_SEARCH_THRESHOLD)) {
                searchThreshold = ftsConfiguration.getFullTextSearchThreshold();
                configuration.setSearchThreshold(searchThreshold);
            }

            if (changedConfig.containsKey(ServerInfo.FT_THRESHOLD_LOW)) {
                fullTextThresholdLow = ftsConfiguration.getFullTextThresholdLow();
            }
            if (changedConfig.containsKey(ServerInfo.FT_THRESHOLD_HIGH)) {
                fullTextThresholdHigh = ftsConfiguration.getFullTextThresholdHigh();
            }

            if (changedConfig.containsKey(ServerInfo.FT_SEARCH_MATCH_OP)) {
                matchOptionEnum = ARFTSConfiguration.FTSMatchOptionEnum.get(ftsConfiguration.getFullTextMatchOption());
            }

            if (changedConfig.containsKey(ServerInfo.USE_FTS_IN_WORKFLOW)) {
                useFTSInWorkflow = ftsConfiguration.isFullTextUseFTSInWorkflow();
            }

            if (changedConfig.containsKey(ServerInfo.FT_RECOVERY_INTERVAL)) {
                fullTextRecoveryInterval = ftsConfiguration.getFullTextRecoveryInterval();
            }

            if (changedConfig.containsKey(ServerInfo.FT_SIGNAL_DELAY)) {
                signalDelay = ftsConfiguration.getFullTextSignalDelay();
            }

            if (changedConfig.containsKey(ServerInfo.FT_INDEX_DELETE_POLICY_TIME)) {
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
            
            if (changedConfig.containsKey(ServerInfo.FT_SUPPORT_EXACT_MATCH_SEARCH)) {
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

    /**
     * Returns the resolved directory. The resolved path goes into changedConfiguration only when a
     * directory was already configured and that setting is relative or differs from the resolved
     * value. When existingDir is null, nothing is recorded, even if the default is used.
     */
    protected String updateAndGetDirectory(ServerInfoMap changedConfiguration, String existingDir, String defaultDir, ServerInfo serverInfoKey) throws ARException {

        String absoluteDir = this.getAbsoluteDir(existingDir, defaultDir);
        if (absoluteDir != null && existingDir != null) {
            File existingDirFile = new File(existingDir);
            if (!existingDirFile.isAbsolute() || existingDirFile.isAbsolute() && !existingDir.equals(absoluteDir)) {
                changedConfiguration.put(serverInfoKey, new ValueImpl(absoluteDir));
            }
        }
        return absoluteDir;

    }
    /**
     * The configured dir wins over defaultDir. Returns null only when both are null.
     */
    protected String getAbsoluteDir(String dir, String defaultDir) {
        String retDir = dir;
        if (retDir == null) {
            retDir = defaultDir;
        }

        if (retDir == null) {
            return null;
        }

        return retDir;
    }

    /**
     * The base gives no tenant root, so callers must accept null.
     */
    protected String getTenantRootDirectory() throws ARException {
        return null;
    }

    @Override
    public void sendIndexEntryToFTSQueue(Form form, Entry entry, FTSActionType actionType) throws ARException {
        // FTS is applicable only for regular forms and Rx join forms
        boolean isFormRegularOrJoin = form instanceof RegularForm || form instanceof JoinForm && form.isRxDefinition();
        // Other form types are dropped silently, and no message is queued.
        if (!isFormRegularOrJoin) {
            return;
        }
        //Prepare FTS message data
        final Set<Integer> combinedFields = new HashSet<>();
        final int formId = form.getId();
        // Looked up once and shared by the FTS and cognitive checks below. A null result means
        // neither path can send.
        FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(this.getCurrentServerName(), form.getId());
        boolean sendMessageForFts = false;
        if (isFTSLicensed() && isFtsServiceReady()) {
            Map<Integer, FTSFieldInfo> ftsFieldInfoMap = null;
            if (ftsFormInfo != null) {
                ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
            }
            if (ftsFieldInfoMap != null && !ftsFieldInfoMap.isEmpty()) {
                sendMessageForFts = true;
                // Only a SET_ENTRY that does not touch the FTS document boost field is narrowed to
                // changed fields. Any other action, or a boost change, sends with no FTS field ids
                // so the whole entry is handled.
                final boolean setEntryDockBoostCheck = FTSActionType.SET_ENTRY.equals(actionType) && !entry.contains(ReservedFieldId.FTS_DOC_BOOST.id());
                List<Integer> ftsFieldIds = setEntryDockBoostCheck ? getFieldsForSetEntryForFTS(form, entry, actionType, ftsFieldInfoMap) : null;
                if (ftsFieldIds != null && !ftsFieldIds.isEmpty()) {
                    combinedFields.addAll(ftsFieldIds);
                }
                // A narrowed SET_ENTRY with no indexed fields changed queues nothing for FTS. The
                // cognitive check below can still cause a send.
                if (setEntryDockBoostCheck && (ftsFieldIds == null || ftsFieldIds.isEmpty())) {
                    sendMessageForFts = false;
                }
            }
        }
        boolean sendMessageForCognitive =  false;
        if (isCognitiveSearchEnabled(form.getName())) {
            Map<Integer, FTSFieldInfo> cognitiveFieldInfoMap = null;
            if (ftsFormInfo != null) {
                cognitiveFieldInfoMap = ftsFormInfo.getCognitiveSearchFieldInfoMap();
            }
            if (cognitiveFieldInfoMap != null && !cognitiveFieldInfoMap.isEmpty()) {
                sendMessageForCognitive = true;
                // Unlike the FTS path, the document boost field does not matter here. Only the
                // action type decides whether changed fields are narrowed.
                List<Integer> cognitiveFieldIds =  FTSActionType.SET_ENTRY.equals(actionType) ? getFieldsForSetEntryForCognitiveSearch(entry, actionType, cognitiveFieldInfoMap) : null;
                if (cognitiveFieldIds != null && !cognitiveFieldIds.isEmpty()) {
                    combinedFields.addAll(cognitiveFieldIds);
                }
                if (FTSActionType.SET_ENTRY.equals(actionType) && (cognitiveFieldIds == null || cognitiveFieldIds.isEmpty())) {
                    sendMessageForCognitive = false;
                }
            }
        }
        if (sendMessageForFts || sendMessageForCognitive) {
            List<Integer> fieldIds = new ArrayList<>();
            // combinedFields is a set, so a field indexed by both FTS and cognitive search appears
            // once. The list order is not defined.
            fieldIds.addAll(combinedFields);
            // The message is built with sequence 0 and an empty trailing string.
            FTSMessageData messageData = new FTSMessageData(0, this.getCurrentServerName(), actionType, formId, entry.getEntryId(), "");
            messageData.setFieldIds(fieldIds);
            messageData.setFormName(form.getName());
            FTPendingOption ftPendingOption = getFTPendingOption(form.getFormType());
            // Cognitive routing wins. When both FTS and cognitive apply, the single message goes
            // only to the controlling server, not to every indexer.
            if (sendMessageForCognitive) {
                sendFTSMessageToControllingServer(messageData, ftPendingOption);
            } else {
                sendFTSMessageToAllIndexers(messageData, ftPendingOption);
            }
        }
    }

    boolean isFtsServiceReady() {
        return this.isFtsServiceReady;
    }

    /**
     * Returns null unless this is a SET_ENTRY without the document boost field, or when the entry
     * has no field ids. Otherwise it returns the changed fields that are FTS-indexed, plus every
     * indexed table field found on the form. Table fields are added even when unchanged. For
     * example, with entry fields {8, 536870913}, where only 536870913 is indexed, and an indexed
     * table field 536870920, the result is [536870913, 536870920]. A changed table field can
     * appear twice; the caller's set removes the duplicate.
     */
    List<Integer> getFieldsForSetEntryForFTS(Form form, Entry entry, FTSActionType actionType, Map<Integer, FTSFieldInfo> ftsFieldInfoMap) {
        List<Integer> fieldIds = null;

        if (FTSActionType.SET_ENTRY.equals(actionType) && !entry.contains(ReservedFieldId.FTS_DOC_BOOST.id())) {
            Set<Integer> fieldIdsInSetEntry = entry.getFieldIds();
            if (fieldIdsInSetEntry != null) {
                fieldIds = new ArrayList<>();
                for (int fieldId : fieldIdsInSetEntry) {
                    final FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);
                    if (ftsFieldInfo != null) {
                        fieldIds.add(fieldId);
                    }
                }
                //add table fields explicitly
                for (FTSFieldInfo ftsFieldInfo : ftsFieldInfoMap.values()) {
                    // Both the recorded data type and the form's actual field type must say table
                    // before the id is added.
                    if (ftsFieldInfo != null && DataType.TABLE.equals(ftsFieldInfo.getFieldDataType())) {
                        final Field field = form.getField(ftsFieldInfo.getFieldId());
                        if (field instanceof TableField) {
                            fieldIds.add(field.getId());
                        }
                    }
                }
            }
        }
        return fieldIds;
    }

    /**
     * Same narrowing as the FTS variant, without the table-field addition. Returns null for any
     * action other than SET_ENTRY.
     */
    List<Integer> getFieldsForSetEntryForCognitiveSearch(final Entry entry, final FTSActionType actionType, final Map<Integer, FTSFieldInfo> ftsFieldInfoMap) {
        List<Integer> fieldIds = null;
        if (FTSActionType.SET_ENTRY.equals(actionType)) {
            Set<Integer> fieldIdsInSetEntry = entry.getFieldIds();
            if (fieldIdsInSetEntry != null) {
                fieldIds = new ArrayList<>();
                for (int fieldId : fieldIdsInSetEntry) {
                    final FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);
                    if (ftsFieldInfo != null) {
                        fieldIds.add(fieldId);
                    }
                }
            }
        }
        return fieldIds;
    }

    boolean isCognitiveSearchEnabled(String formName) throws ARException {
        // With no descriptor service wired in, cognitive search counts as off.
        if (null != this.cognitiveDataSetDescriptorService) {
            CallContext callContext = ContextUtils.getContext();
            // Outside an Rx instance or definition transaction, the thread-local call context is
            // used instead of the one from ContextUtils.
            if (!callContext.isWithinRxInstanceTransaction() && !callContext.isWithinRxDefinitionTransaction()) {
                callContext = ThreadLocalStorage.getCallContext();
            }
            return this.cognitiveDataSetDescriptorService.isCognitiveSearchEnabled(callContext, formName);
        }
        return false;
    }

    boolean isCognitiveSearchEnabledByGuid(String recordDefinitionGuid) throws ARException {
        if (null != this.cognitiveDataSetDescriptorService) {
            CallContext callContext = ContextUtils.getContext();
            if (!callContext.isWithinRxInstanceTransaction() && !callContext.isWithinRxDefinitionTransaction()) {
                callContext = ThreadLocalStorage.getCallContext();
            }
            return this.cognitiveDataSetDescriptorService.isCognitiveSearchEnabledByGuid(callContext, recordDefinitionGuid);
        }
        return false;
    }

    private boolean isCognitiveSearchEnabled(FTSMessageData ftsMessageData) throws ARException {
        boolean isCognitiveSearchEnabled = false;
        // For a schema index delete, the lookup is by record data set id rather than by form. An
        // empty id means cognitive search counts as off.
        if (ftsMessageData.getFtsActionType() == FTSActionType.SCHEMA_DELETE_INDEX) {
            if (!StringUtils.isEmpty(ftsMessageData.getRecordDataSetId())) {
                isCognitiveSearchEnabled = isCognitiveSearchEnabledByGuid(ftsMessageData.getRecordDataSetId());
            }
        } else {
            // The schema id may arrive negative. Its absolute value is used to find the form, so
            // -42 and 42 resolve to the same form.
            final int schemaId = Math.abs(ftsMessageData.getSchemaId());
            Form form = getFormById(schemaId);
            isCognitiveSearchEnabled = isCognitiveSearchEnabled(form.getName());
        }
        return isCognitiveSearchEnabled;
    }

    @Transactional(
        readOnly = true,
        rollbackFor = ARException.class,
        propagation = Propagation.REQUIRED
    )
    public void indexEntry(CallContext context, String serverName, int schemaId, String entryId, List<Integer> fieldIds, FTSActionType actionType, FTPendingOption ftPendingOption, int seqNumber, int commitMode, String indexServerName, String recordDataSetId, boolean isRecoveryTask) throws ARException {
        // The arguments are packed twice: once for the join point and once as closure state, with
        // this at index 0 and the join point last. The closure reads them by position, so the
        // order must match the parameter list.
        try {
            // The indexing body runs inside the transactional aspect's closure
            Object[] joinPointArgs = new Object[12];
            joinPointArgs[0] = context;
            joinPointArgs[1] = serverName;
            joinPointArgs[2] = Conversions.intObject(schemaId);
            joinPointArgs[3] = entryId;
            joinPointArgs[4] = fieldIds;
            joinPointArgs[5] = actionType;
            joinPointArgs[6] = ftPendingOption;
            joinPointArgs[7] = Conversions.intObject(seqNumber);
            joinPointArgs[8] = Conversions.intObject(commitMode);
            joinPointArgs[9] = indexServerName;
            joinPointArgs[10] = recordDataSetId;
            joinPointArgs[11] = Conversions.booleanObject(isRecoveryTask);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, joinPointArgs);
            ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[14];
            closureState[0] = this;
            closureState[1] = context;
            closureState[2] = serverName;
            closureState[3] = Conversions.intObject(schemaId);
            closureState[4] = entryId;
            closureState[5] = fieldIds;
            closureState[6] = actionType;
            closureState[7] = ftPendingOption;
            closureState[8] = Conversions.intObject(seqNumber);
            closureState[9] = Conversions.intObject(commitMode);
            closureState[10] = indexServerName;
            closureState[11] = recordDataSetId;
            closureState[12] = Conversions.booleanObject(isRecoveryTask);
            closureState[13] = joinPoint;
            transactionalManager.manageTransaction(((AroundClosure) new AbstractFTSServiceImpl$AjcClosure9(closureState))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Checked and unchecked failures from the transactional body are passed back to the
            // caller through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Appends to the caller's mutable list and does nothing when the list is null. ftsFormInfo
     * must be non-null. Map keys are not checked for duplicates. The create and modified dates are
     * added only if absent, but the document boost field is always appended, so a second call
     * repeats it.
     */
    private void setFtsFieldIds(List<Integer> fieldIds, FTSFormInfo ftsFormInfo) {

        if (fieldIds != null) {
            Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
            if (ftsFieldInfoMap != null) {
                for (Integer fieldId : ftsFieldInfoMap.keySet()) {
                    fieldIds.add(fieldId);
                }
            }

            if (!fieldIds.contains(CoreField.CREATE_DATE.id())) {
                fieldIds.add(CoreField.CREATE_DATE.id());
            }

            if (!fieldIds.contains(CoreField.MODIFIED_DATE.id())) {
                fieldIds.add(CoreField.MODIFIED_DATE.id());
            }

            fieldIds.add(ReservedFieldId.FTS_DOC_BOOST.id());
        }

    }

    /**
     * Same as setFtsFieldIds, but uses the cognitive field map and ends with the record id instead
     * of the document boost field.
     */
    private void setCognitiveSearchFieldIds(List<Integer> fieldIds, FTSFormInfo ftsFormInfo) {

        if (fieldIds != null) {
            Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getCognitiveSearchFieldInfoMap();
            if (ftsFieldInfoMap != null) {
                for (Integer fieldId : ftsFieldInfoMap.keySet()) {
                    fieldIds.add(fieldId);
                }
            }

            if (!fieldIds.contains(CoreField.CREATE_DATE.id())) {
                fieldIds.add(CoreField.CREATE_DATE.id());
            }

            if (!fieldIds.contains(CoreField.MODIFIED_DATE.id())) {
                fieldIds.add(CoreField.MODIFIED_DATE.id());
            }

            fieldIds.add(CoreField.RECORD_ID.id());
        }
    }


    public void prepareEntryForBulkIndex( List<FtsIndexRequest> indexRequestsToPopulate, CallContext context,String serverName, Entry entry, FTSFormInfo ftsFormInfo, FTSActionType actionType, int seqNum,int commitMode, String indexServerName, Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId) throws ARException {
        // Entries on a form without FTS field info, or a null entry, add no request.
        if (ftsFormInfo.getFtsFieldInfoMap() == null || entry == null) {
            return;
        }
        float docBoostValue = this.getDocBoost(entry);
        int schemaId = ftsFormInfo.getFormId();
        String entryId = entry.getEntryId();
        List<String> fieldNames = new ArrayList<String>();
        List<String> fieldValues = new ArrayList<String>();
        List<BitSet> fullTextOptions = new ArrayList<BitSet>();
        List<Float> fieldBoosts = new ArrayList<Float>();
        Set<com.zaldetra.arsys.fts.FTSService.BoostedField> boostedFields = FTSUtil.getBoostedFields(ftsFormInfo.getWeightedTypeFieldMap());
        Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();

        // The four lists are filled in step, one slot per indexed field. A false result means
        // there is nothing worth indexing.
        boolean hasValidData = prepareEntryDataForIndexing(context,schemaId, ftsFieldInfoMap, serverName, seqNum, entry, fieldNames, fieldValues, fullTextOptions, fieldBoosts, ftsFormInfo, actionType, indexServerName, attachmentsByEntryIdAndFieldId, true, false);
        if (!hasValidData) {
            return;
        }
        int numInpFieldValues = fieldNames.size();
        // The lists must have equal length because the indexer pairs them by position. A mismatch
        // is logged and raised as error 441 instead of sending a misaligned request.
        if (fieldValues.size() != numInpFieldValues || fullTextOptions.size() != numInpFieldValues || fieldBoosts.size() != numInpFieldValues) {
            ARException ex = new ARException(2, 441, "Invalid data for indexing");
            logError("Expected number of input values " + numInpFieldValues + " Full Text Options size " + fullTextOptions.size() + " Field Boost size " + fieldBoosts.size(), ex);
            throw ex;
        }
        // The request is only collected here, and boosts get their defaults applied now. Sending
        // is left to the caller.
        FtsIndexRequest indexRequest = new FtsIndexRequest(seqNum,schemaId,entryId,docBoostValue,fieldNames.toArray(new String[fieldNames.size()]),fieldValues.toArray(new String[fieldValues.size()]),fullTextOptions.toArray(new BitSet[fullTextOptions.size()]),
                FTSUtil.getFieldBoostsWithDefault(fieldBoosts.toArray(new Float[fieldBoosts.size()])),commitMode,boostedFields);
        indexRequestsToPopulate.add(indexRequest);
    }

    public void indexEntry(CallContext context, String serverName, Entry entry, FTSFormInfo ftsFormInfo, FTSActionType actionType, int seqNum, int commitMode, String indexServerName, Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId, boolean isRecoveryTask) throws ARException
    {
        // Same preparation as the bulk path, but the recovery flag is passed through and the entry
        // is indexed immediately.
        if (ftsFormInfo.getFtsFieldInfoMap() == null || entry == null) {
            return;
        }

        float docBoostValue = this.getDocBoost(entry);
        int schemaId = ftsFormInfo.getFormId();
        String entryId = entry.getEntryId();
        List<String> fieldNames = new ArrayList<String>();
        List<String> fieldValues = new ArrayList<String>();
        List<BitSet> fullTextOptions = new ArrayList<BitSet>();
        List<Float> fieldBoosts = new ArrayList<Float>();
        Set<com.zaldetra.arsys.fts.FTSService.BoostedField> boostedFields = FTSUtil.getBoostedFields(ftsFormInfo.getWeightedTypeFieldMap());
        Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();

        boolean hasValidData = prepareEntryDataForIndexing(context,schemaId, ftsFieldInfoMap, serverName, seqNum, entry, fieldNames, fieldValues, fullTextOptions, fieldBoosts, ftsFormInfo, actionType, indexServerName, attachmentsByEntryIdAndFieldId, true, isRecoveryTask);
        if (!hasValidData) {
            return;
        }
        int numInpFieldValues = fieldNames.size();
        if (fieldValues.size() != numInpFieldValues || fullTextOptions.size() != numInpFieldValues || fieldBoosts.size() != numInpFieldValues) {
            ARException ex = new ARException(2, 441, "Invalid data for indexing");
            logError("Expected number of input values " + numInpFieldValues + " Full Text Options size " + fullTextOptions.size() + " Field Boost size " + fieldBoosts.size(), ex);
            throw ex;
        }

        // Raw boosts are passed here. Unlike the bulk path, no defaults are applied before this
        // call.
        indexEntryFields(serverName, schemaId, entryId,
                fieldNames.toArray(new String[fieldNames.size()]),
                fieldValues.toArray(new String[fieldValues.size()]),
                fullTextOptions.toArray(new BitSet[fullTextOptions.size()]),
                fieldBoosts.toArray(new Float[fieldBoosts.size()]),
                boostedFields, docBoostValue, seqNum, commitMode, indexServerName);
    }

	/**
	 * Does nothing when the form has no indexable-field map. Field ids become the field names as
	 * decimal strings, so field 8 is sent as "8". No document is sent when every non-reserved
	 * value is empty.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void addEntryForCognitiveSearch(CallContext context, String serverName, String formName, Entry entry,
			FTSFormInfo ftsFormInfo, FTSActionType actionType, int seqNum, String indexServerName,
			Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId, String dataSetId,
			boolean isRecoveryTask) throws ARException {
		Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
		if (ftsFieldInfoMap == null) {
			return;
		}
		Form form = getFormById(ftsFormInfo.getSchemaId());
		List<String> fieldNames = new ArrayList<String>();
		List<String> fieldValues = new ArrayList<String>();
		for (Integer fieldId : ftsFieldInfoMap.keySet()) {
			fieldNames.add(String.valueOf(fieldId));
			fieldValues.add(entry.getAsString(fieldId));
		}

		Map<String, String> metaData = new HashMap<String, String>();
		String document = prepareDocumentData(form, ftsFieldInfoMap, fieldNames, fieldValues, metaData, "");
		if (StringUtils.isNotEmpty(document)) {
			InputStream documentStream = new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8));
			enrichDocument(dataSetId, metaData, documentStream, actionType, entry);
		}
	}

	private void enrichDocument(String dataSetName, Map<String, String> metaData, InputStream documentStream,
			FTSActionType actionType, Entry entry) throws ARException {
		// Create and dataset-add always enrich a new document. Set-entry needs a document that
		// already exists. Field delete and field enable update the document, or create it if it is
		// missing. Any other action type sends nothing.
		if (actionType == FTSActionType.CREATE_ENTRY) {
			searchService.enrichDocument(dataSetName, metaData, documentStream);
		} else if (actionType == FTSActionType.COGINITIVE_SEARCH_DATASET_ADD_RECORD_DEFINITION) {
			searchService.enrichDocument(dataSetName, metaData, documentStream);
		} else if (actionType == FTSActionType.SET_ENTRY) {
			String recordId = entry.getAsString(ReservedFieldId.RECORD_ID.id());
			String documentId = searchService.getDocumentId(dataSetName, recordId);
			// A set-entry whose record has no document yet fails with ARException 9717 instead of
			// creating one.
			if (StringUtils.isEmpty(documentId)) {
				throw new ARException(2, 9717, "Record Id: "
						+ recordId);
			}
			searchService.reEnrichDocument(dataSetName, documentId, metaData, documentStream);
		} else if ((actionType == FTSActionType.COGINITIVE_SEARCH_FIELD_DELETE)
				|| (actionType == FTSActionType.COGINITIVE_SEARCH_FIELD_ENABLE)) {
			String recordId = entry.getAsString(ReservedFieldId.RECORD_ID.id());
			String documentId = searchService.getDocumentId(dataSetName, recordId);
			if (StringUtils.isEmpty(documentId)) {
				// data set document not created yet
				searchService.enrichDocument(dataSetName, metaData, documentStream);
			} else {
				searchService.reEnrichDocument(dataSetName, documentId, metaData, documentStream);
			}
		}
	}

	/**
	 * Fills metaData and returns the non-reserved values, each followed by ";". For values "a" and
	 * "b" with a starting document of "", it returns "a;b;". Returns "" when only reserved or
	 * empty values exist, and metaData is then left untouched.
	 */
	private String prepareDocumentData(Form form, Map<Integer, FTSFieldInfo> ftsFieldInfoMap, List<String> fieldNames,
			List<String> fieldValues, Map<String, String> metaData, String document) throws ARException {

		if (checkIfAllIndexableFieldValuesAreNull(fieldNames, fieldValues)) {
			return "";
		}
		metaData.put("recordDefinitionGuid", form.getGuid());
		Integer titleField = FTSUtil.getTitleField(form);
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = fieldNames.get(i);
			String fieldValue = fieldValues.get(i);
			// Reserved names go into metaData under fixed keys and are never added to the document
			// text.
			if (fieldName.equals("createTime")) {
				metaData.put("createTime", fieldValue);
			} else if (fieldName.equals("modifiedTime")) {
				metaData.put("modifiedTime", fieldValue);
			} else if (fieldName.equals(String.valueOf(CoreField.RECORD_ID.id()))) {
				metaData.put("recordId", fieldValue);
			} else if (fieldName.equals(String.valueOf(CoreField.REQUEST_ID.id()))) {
				metaData.put("entryId", fieldValue);
			} else if (String.valueOf(titleField).equals(fieldName)) {
				// The title field is added only once. For an attachment title, the display title
				// is the file name, while the raw value still goes into metaData and the document.
				if (!metaData.containsKey(fieldName)) {
					FTSFieldInfo ftsFieldInfoTitleField = ftsFieldInfoMap.get(titleField);
					String title = fieldValue;
					if (ftsFieldInfoTitleField != null && ftsFieldInfoTitleField.getFieldDataType() == DataType.ATTACHMENT) {
						title = getAttachmentFileNameFromFieldValue(fieldValue);
					}
					metaData.put("title", title);
					metaData.put(fieldName, fieldValue);
					document = document.concat(fieldValue + ";");
				}
			} else {
				metaData.put(fieldName, fieldValue);
				document = document.concat(fieldValue + ";");
			}
		}
		// The "title" key is always present once values exist, and it maps to null when the form
		// has no title field among them.
		if (!metaData.containsKey("title"))
			metaData.put("title", null);
		return document;
	}

	/**
	 * Splits on whitespace and keeps the last token, so "a b c" gives "c". Null, empty or
	 * whitespace-only input gives "".
	 */
	private String getAttachmentFileNameFromFieldValue(String fieldValue) {
		String filename = "";
		if (fieldValue != null) {
			String[] tokens = StringUtils.split(fieldValue);
			if (tokens.length > 0)
				filename = tokens[tokens.length - 1];
		}
		return filename;
	}

	/**
	 * Reserved and metadata fields are left out, so an entry that holds only metadata is not
	 * indexed. Works on a copy so the caller's list is not changed. Returns true for empty lists.
	 */
	private boolean checkIfAllIndexableFieldValuesAreNull(List<String> fieldNames, List<String> fieldValues){
		boolean areAllNullValues = true;
		List<String> values = new ArrayList<String>(fieldValues);
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = fieldNames.get(i);
			String fieldValue = fieldValues.get(i);
			if (fieldName.equals("createTime") || fieldName.equals("modifiedTime")
					|| fieldName.equals(String.valueOf(CoreField.RECORD_ID.id()))
					|| fieldName.equals(String.valueOf(CoreField.REQUEST_ID.id())) || fieldName.equals("title")) {
				values.remove(fieldValue);
			}
		}
		for (String value : values) {
			if (!StringUtils.isEmpty(value)){
				areAllNullValues = false;
				break;
			}
		}
		return areAllNullValues;
	}

	private String absEntryId(String entryId) {
		return (entryId != null && entryId.startsWith("-")) ? entryId.substring(1) : entryId;
	}
	
	abstract public void indexEntryFields(String serverName, int schemaId, String entryId, String[] fieldIdsRequested,
	                                      String[] fieldValues, BitSet[] fieldOperations, Float[] numericFieldValues,
	                                      Set<com.zaldetra.arsys.fts.FTSService.BoostedField> indexableDatetimeFields,
	                                      float boost, int seqNumber,
	                                      int fieldModifyType, String indexServerName) throws ARException;

	/**
	 * A null target defaults to this server. The sender is always this server, with sequence 0.
	 */
	public void sendGlobalReindexMessage(String serverName) throws ARException {
		if (serverName == null) {
			serverName = getCurrentServerName();
		}
		FTSMessageData messageData = new FTSMessageData(0, getCurrentServerName(), FTSActionType.GLOBAL_REINDEX, serverName);
		setTraceIdInMessageDataFromTLS(messageData);
		sendFTSMessage(messageData, FTPendingOption.NO);

	}

	/**
	 * The trace id is copied only when the thread carries a call context.
	 */
	private void setTraceIdInMessageDataFromTLS(FTSMessageData ftsMessageData) {
		CallContext callContext = ThreadLocalStorage.getCallContext();
		if (callContext != null)
			ftsMessageData.setTraceId(callContext.getTraceId());
	}

	@Override
	public Collection<FTSFormInfo> getAllFTSFormInfos() throws ARException {
		Collection<FTSFormInfo> ftsFormInfoList = ftsRepository.getAllFTSFormInfos(getCurrentServerName());
		return ftsFormInfoList;
	}

	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private synchronized void reindexAllFTSForms() throws ARException {
		Collection<FTSFormInfo> formInfoList = getAllFTSFormInfos();
		if (formInfoList != null) {
			// A null qualification reindexes every entry of each form.
			for (FTSFormInfo formInfo : formInfoList) {
				// Index all the entries of the form
				reIndexEntriesForSchemaSingleThreaded(formInfo.getSchemaId(), null, FTSActionType.GLOBAL_REINDEX, 0,
						getCurrentServerName(), getCurrentServerName());
			}
		}
	}

	/**
	 * A scheduled scan of a non-regular form resumes from the scan time stored on the form. Every
	 * other case uses the caller's scan time. Returns the number of entries indexed, and 0 when
	 * the form has no FTS info.
	 */
	private int reIndexEntriesForSchemaUpdatedSince(int schemaId, FTSActionType actionType, int seqNum, String scanTime, String serverName, String indexServerName, boolean isFTSScheduleScan) throws ARException {

		LogContext logContext = ThreadLocalStorage.getLogContext();
		int numEntriesIndexed = 0;
		Form form = getFormById(schemaId);
		FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
		if (ftsFormInfo != null) {
			Value modifiedSince = null;
			if (isFTSScheduleScan && ftsFormInfo.getFormType() != Form.FormType.REGULAR) {
				int scanTimeFromForm = ftsFormInfo.getLastFtsScanTime();
				LOGGER.info(logContext, "Scan time from ftsFormInfo for form " + ftsFormInfo.getFormName()
						+ " is :" + scanTimeFromForm);
				modifiedSince = DatatypeConversionUtil.convertIntegerToTime(new ValueImpl(scanTimeFromForm, DataType.INTEGER));
			} else {
				// A blank scan time becomes "0", so every entry qualifies.
				if (scanTime == null || scanTime.isEmpty()) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.info(logContext, "Scan time from user is invalid. Setting it to zero");
					}
					scanTime = "0"; // reindex from beginning of time
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.info(logContext, "Scan time from user for form " + ftsFormInfo.getFormName()
							+ " is :" + scanTime);
				}
				modifiedSince = DatatypeConversionUtil.convertCharToTime(new ValueImpl(scanTime, DataType.CHAR));
			}
			// Taken before reindexing starts, in epoch seconds. Entries modified during the run
			// are therefore picked up again by the next ">=" scan rather than missed.
			int currentTime = (int) (System.currentTimeMillis() / 1000L);
			Qualification qual = prepareModifiedSinceQualifier(form, modifiedSince);
			numEntriesIndexed = reIndexEntriesForSchemaSingleThreaded(schemaId, qual, actionType, seqNum, serverName, indexServerName);
			// The scan time is stored in both the repository and the cached form info, even when
			// no entries were indexed.
			ftsRepository.updateFtsScanTime(serverName, schemaId, currentTime);
			ftsFormInfo.setLastFtsScanTime(currentTime);
		}
		return numEntriesIndexed;
	}

	/**
	 * A null return means no filter, so all entries are indexed. This happens when modifiedSince
	 * is null, or when a join has no modified-date fields or a plain form lacks the core
	 * modified-date field.
	 */
	private Qualification prepareModifiedSinceQualifier(Form form, Value modifiedSince) throws ARException {
		Qualification qual = null;
		if (modifiedSince == null) {
			return qual; // empty qual
		}
		ArithmeticOrRelationalOperand ftScanTimeValueOperand = new ValueOperand(modifiedSince);
		// For a join, an entry qualifies if any member's modified date is at or after the scan
		// time. Fields [a, b, c] give ((a >= t) OR (b >= t)) OR (c >= t).
		if (form instanceof JoinForm) {
			List<Integer> modifiedFields = getModifiedDateFieldIDs((JoinForm) form);
			if (!modifiedFields.isEmpty()) {
				Integer tempId = modifiedFields.remove(0);
				ArithmeticOrRelationalOperand tempAROperand = new FieldOperand(tempId);
				Qualification previous = new RelationalQualificationImpl(tempAROperand,
						RelationalQualification.OPERATOR.GreaterThanOrEqual, ftScanTimeValueOperand);
				qual = previous;
				for (Integer modifiedFieldId : modifiedFields) {
					ArithmeticOrRelationalOperand modifyDateFieldOperand = new FieldOperand(modifiedFieldId);
					RelationalQualificationImpl qualModified = new RelationalQualificationImpl(modifyDateFieldOperand,
							RelationalQualification.OPERATOR.GreaterThanOrEqual, ftScanTimeValueOperand);
					qual = new BinaryLogicalQualificationImpl(previous, BinaryLogicalQualification.OPERATOR.Or,
							qualModified);
					previous = qual;
				}
			}
		} else if (form.containsField(ReservedFieldId.CORE_MODIFIED_DATE.id())) {
			ArithmeticOrRelationalOperand modifyDateFieldOperand = new FieldOperand(
					ReservedFieldId.CORE_MODIFIED_DATE.id());
			RelationalQualification.OPERATOR greaterThanOrEqual = RelationalQualification.OPERATOR.GreaterThanOrEqual;
			qual = new RelationalQualificationImpl(modifyDateFieldOperand, greaterThanOrEqual, ftScanTimeValueOperand);
		}
		return qual;
	}

	/**
	 * Returns the number of entries processed, or 0 when the form has no FTS info or no field map.
	 */
	private int reIndexEntriesForSchemaSingleThreaded(int schemaId, Qualification qual, FTSActionType actionType, int seqNum, String serverName, String indexServerName) throws ARException {
		int numEntriesProcessed = 0;
		FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);

		if (ftsFormInfo != null) {
			Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
			if (ftsFieldInfoMap != null) {
				List<Integer> ftsFieldIds = new ArrayList<Integer>(ftsFieldInfoMap.keySet());

				// Indexing runs as the internal FTS indexer admin, not as the calling user.
				CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
				LogContext logContext = ThreadLocalStorage.getLogContext();

				LOGGER.info(logContext, "Re-indexing started for form " + ftsFormInfo.getFormName());
				numEntriesProcessed = indexFields(context, serverName, schemaId, ftsFieldIds, qual, actionType, seqNum, indexServerName, null);
				LOGGER.info(logContext, "Re-indexing completed for form " + ftsFormInfo.getFormName() + " with "
						+ numEntriesProcessed + " entries processed." + " Sequence#: " + seqNum);
				// Clears the global reindex flag only once bulk indexing has also ended.
				updateReIndexInProgress(indexServerName, true);
			} else {
				// A form without indexable fields only has its pending entry cleared.
				clearFTSPendingEntry(serverName, schemaId, actionType, seqNum, FTPendingOption.YES, indexServerName);
			}
		}
		return numEntriesProcessed;
	}

	/**
	 * Sets reindexInProgress to true when re-indexing starts, and back to false
	 * once re-indexing is completed and the bulk index operation has ended.
	 * @param indexServerName
	 * @param reIndexCompleted
	 */
	protected void updateReIndexInProgress(String indexServerName, boolean reIndexCompleted) throws ARException {
		// The flag is static, so it is shared by every instance in the JVM. Completion clears it
		// only if it was set and the bulk operation on indexServerName has ended. The selection is
		// released before the flag drops.
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (reIndexCompleted) {
			if (reindexInProgress.get() && isBulkIndexOperationEnded(indexServerName)) {
				releaseReIndexingSelection();
				reindexInProgress.set(false);
				LOGGER.info(logContext, "ReIndexInProgress set to false");
			}
		} else {
			reindexInProgress.set(true);
			LOGGER.info(logContext, "ReIndexInProgress set to true");
		}
	}

	private int reIndexFields(CallContext context, String serverName, int schemaId, List<Integer> fieldIds,
			String specialFieldNames, FTSActionType actionType, int seqNumber, String indexServerName)
					throws ARException {
		// Existing field index data is deleted first, so no stale content remains. The later null
		// qualification then reindexes every entry.
		deleteIndexForField(context, serverName, schemaId, actionType, fieldIds, specialFieldNames, seqNumber,
				FTPendingOption.NO, indexServerName);
		int numOfEntriesProcessed = indexFields(context, serverName, schemaId, fieldIds, null, actionType, seqNumber,
				indexServerName, null);
		return numOfEntriesProcessed;
	}

	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private int reIndexFieldsForCognitiveSearch(CallContext context, String serverName, int schemaId,
			List<Integer> fieldIds, String specialFieldNames, FTSActionType actionType, int seqNumber,
			String indexServerName) throws ARException {
		// Same deletion and then full reindex as reIndexFields.
		deleteIndexForField(context, serverName, schemaId, actionType, fieldIds, specialFieldNames, seqNumber,
				FTPendingOption.NO, indexServerName);
		int numOfEntriesProcessed = indexFields(context, serverName, schemaId, fieldIds, null, actionType, seqNumber,
				indexServerName, null);
		return numOfEntriesProcessed;
	}

	abstract public int indexFields(CallContext context, String serverName, int schemaId, List<Integer> fieldIds,
	                                Qualification qual, FTSActionType actionType, int seqNumber,
	                                String indexServerName, String dataSetId) throws ARException;

    /**
     * Indexes the form's cognitive-search fields for the entries matching qual and returns the
     * number of entries handled. It returns 0 when indexing is disabled, when the form has no
     * cognitive-search fields, or when this server stops owning FTS operations.
     */
    private int indexFieldsForCognitiveSearch(CallContext context, String serverName, int schemaId,
            List<Integer> fieldIds, Qualification qual, FTSActionType actionType, int seqNumber,
            String indexServerName, String dataSetId) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        // Returns without touching the pending entry, so the entry remains for later processing.
        if ((this.disableIndexing) || (this.operatingMode != 0)) {
            LOGGER.info(logContext, "FTS index is disabled, reIndex field is ignored");
            return 0;
        }
        Form form = getFormById(schemaId);
        String formName = form.getName();
        FTSFormInfo ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
        List<Integer> attachmentFields = new ArrayList();
        List<Integer> fieldsToGet = new ArrayList();
        Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getCognitiveSearchFieldInfoMap();

        // With no cognitive-search fields, every document for the form's GUID is removed and the
        // pending entry is cleared.
        if (ftsFieldInfoMap == null) {
            deleteDocumentsByRecordDefinitionGuid(form.getGuid());
            clearFtPendingEntry(serverName, schemaId, actionType.name(), seqNumber, indexServerName, logContext, false);
            return 0;
        } else {
            for (Integer fieldId : ftsFieldInfoMap.keySet()) {
                fieldsToGet.add(fieldId);
                if (ftsFieldInfoMap.get(fieldId).getFieldDataType() == DataType.ATTACHMENT) {
                    attachmentFields.add(fieldId);
                }
            }
            // Extra fields are requested only if the form defines them.
            for (Integer fieldId : ADDITIONAL_FIELDS_FOR_INDEXING) {
                if (form.containsField(fieldId.intValue())) {
                    fieldsToGet.add(fieldId);
                }
            }
            boolean didDefer = validateFieldsBeingIndexed(serverName, fieldIds, actionType, seqNumber, indexServerName,
                    form);
            // Read the form info again because validateFieldsBeingIndexed has just tagged fields
            // and stored a new copy.
            ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
            int numEntriesProcessed = 0;
            // The list is empty when every requested field was deferred. Fetching is then skipped,
            // but the pending entry is still cleared below with didDefer set.
            if (!fieldIds.isEmpty()) {
                String joinVendorGuid = null;
                try {
                    boolean useChunkApproach = true;
                    // For shared-data forms the caller's qualification is ANDed with SCHEMA_UUID
                    // equal to the form GUID. This happens before the count, so the count and the
                    // fetched pages use the same condition.
                    if ((form.isDataShared()) && (form.getGuid() != null)) {
                        ArithmeticOrRelationalOperand schemaRowIdFieldOperand = new FieldOperand(
                                ReservedFieldId.SCHEMA_UUID.id());
                        ValueOperand schemaRowIdValueOperand = new ValueOperand(new ValueImpl(form.getGuid()));
                        Qualification schemaRowIdQual = new RelationalQualificationImpl(schemaRowIdFieldOperand,
                                RelationalQualification.OPERATOR.Equal, schemaRowIdValueOperand);
                        qual = BinaryLogicalQualificationImpl.merge(qual, schemaRowIdQual,
                                BinaryLogicalQualification.OPERATOR.And);
                    }
                    if ((form instanceof JoinForm)) {
                        validateGetEntries(context, qual, formName);
                        // A join with vendor sources gets a vendor-join GUID in thread-local
                        // storage and is flagged as the first get call. The finally block deletes
                        // that vendor data and clears the GUID.
                        if (((JoinForm) form).getVendorSourcesCount() > 0) {
                            joinVendorGuid = new Uuid32Generator(this.configurator).getVendorJoinGuid();
                            ThreadLocalStorage.putJoinVendorGuid(joinVendorGuid);
                            ThreadLocalStorage.setFirstGetCallForVendorJoin(true);
                            useChunkApproach = false;
                        }
                    } else if ((form instanceof VendorForm)) {
                        useChunkApproach = false;
                    }
                    StopWatch stopWatch = new StopWatch();
                    stopWatch.start();
                    int totalEntries = this.entryRepository.getNumberOfEntriesInDB(context, form, qual);
                    stopWatch.stop();
                    List<SortInfo> sortInfo = new ArrayList(1);
                    sortInfo.add(new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING));
                    // Chunking applies only to forms without vendor sources, and only when the
                    // count is above entriesChunkThreshold. Otherwise pages of 1000 are read by
                    // offset: 2500 entries give offsets 0, 1000 and 2000.
                    useChunkApproach = (useChunkApproach) && (totalEntries > entriesChunkThreshold);
                    int chunkSize = useChunkApproach ? entriesChunkSize : 1000;
                    ChunkedEntriesHelper chunkedEntriesHelper = null;
                    if (useChunkApproach) {
                        chunkedEntriesHelper = new ChunkedEntriesHelper(context, this.entryRepository, form, qual,
                                fieldsToGet, sortInfo, chunkSize);
                    }
                    LOGGER.info(logContext,
                            new StringBuilder().append("Total time taken to get #entries in DB for form ")
                                    .append(formName).append(" in (indexFields) is: ").append(stopWatch.toString())
                                    .toString());
                    int startEntryId = 0;
                    LOGGER.info(logContext, new StringBuilder().append("Found (").append(totalEntries)
                            .append(") entries to be indexed ").append("for form ").append(formName)
                            .append(" using chunk approach: ").append(useChunkApproach).toString());
                    while (startEntryId < totalEntries) {
                        // Checked on every page so indexing can stop partway through. After the
                        // break, clearFtPendingEntry does nothing while indexing is disabled.
                        if (this.disableIndexing) {
                            LOGGER.info(logContext, "FTS index is disabled, reIndex field is paused");
                            break;
                        }
                        if ((form instanceof JoinForm)) {
                            validateGetEntries(context, qual, formName);
                        }
                        List<Entry> entries = getEntries(context, ftsFormInfo, formName, qual, fieldsToGet, sortInfo,
                                startEntryId, chunkSize, chunkedEntriesHelper);
                        Map<Integer, List<EntryLocator>> entryLocatorsChunk = new HashMap();
                        List<EntryLocator> entryLocators = null;
                        // Locators are grouped 100 at a time, keyed by the index of each group's
                        // first entry. For example, 250 entries give keys 0, 100 and 200 holding
                        // 100, 100 and 50 locators.
                        for (int i = 0; i < entries.size(); i++) {
                            if (i % 100 == 0) {
                                entryLocators = new ArrayList();
                                entryLocatorsChunk.put(Integer.valueOf(i), entryLocators);
                            }
                            Entry entry = entries.get(i);
                            EntryLocator locator = new EntryLocatorImpl(formName, entry.getEntryId());
                            entryLocators.add(locator);
                        }
                        Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId = null;
                        for (int i = 0; i < entries.size(); i++) {
                            Entry entry = entries.get(i);
                            try {
                                // This uses the same i % 100 boundary as the grouping loop, so
                                // entryLocatorsChunk.get(i) always finds a group. Attachments are
                                // fetched once per group and attachment field, then reused for the
                                // next 99 entries.
                                if (i % 100 == 0) {
                                    attachmentsByEntryIdAndFieldId = new HashMap();
                                    for (int fieldId : attachmentFields) {
                                        Map<String, AttachmentValue> attachments = getAttachments(context, formName,
                                                entryLocatorsChunk.get(Integer.valueOf(i)), fieldId);

                                        attachmentsByEntryIdAndFieldId.put(Integer.valueOf(fieldId), attachments);
                                    }
                                }
                                addEntryForCognitiveSearch(context, serverName, formName, entry, ftsFormInfo,
                                        actionType, seqNumber, indexServerName, attachmentsByEntryIdAndFieldId,
                                        dataSetId, false);
                            } catch (Throwable e) {
                                LOGGER.error(context, new StringBuilder()
                                        .append(CatalogReader.getInstance().getMessage("arcatalog_misc", 875,
                                                Locale.getDefault())).append(" for form: ").append(form.getName())
                                        .append(", Entry Id: ").append(entry.getEntryId()).toString(), e);
                            }
                            numEntriesProcessed++;
                            // Progress is logged every 5000 entries. Only SCHEMA_REINDEX also
                            // records the count on its pending record.
                            if (numEntriesProcessed % 5000 == 0) {
                                LOGGER.info(logContext, new StringBuilder().append("Indexed ")
                                        .append(numEntriesProcessed).append("/").append(totalEntries).append(" for form ")
                                        .append(formName).toString());
                                if (actionType == FTSActionType.SCHEMA_REINDEX) {
                                    updateFTPendingReindexStatus(seqNumber, serverName, numEntriesProcessed,
                                            indexServerName);
                                }
                            }
                        }
                        try {
                            // Ownership is checked before every page commit. Returning 0 here
                            // skips clearFtPendingEntry, but the finally block still runs.
                            if (!isFtsOperationOwner()) {
                                LOGGER.info(logContext, "Current server is not owning FTS operation.");
                                return 0;
                            }
                            this.ftsService.commitNow(String.valueOf(schemaId));
                        } catch (FTSServiceException e) {
                            logError(new StringBuilder().append("Could not commit index for Field ").append(fieldIds)
                                    .append(" for schema ").append(form.getName()).append(" with schema ID ")
                                    .append(form.getId()).toString(), e);
                        }
                        // The offset always advances by chunkSize, even when a page returns fewer
                        // entries.
                        startEntryId += chunkSize;
                    }
                } finally {
                    if (((form instanceof JoinForm)) && (((JoinForm) form).getVendorSourcesCount() > 0)
                            && (joinVendorGuid != null)) {
                        this.entryRepository.deleteVendorDataForJoinOnVendor((JoinForm) form, joinVendorGuid);
                        ThreadLocalStorage.putJoinVendorGuid(null);
                    }
                    // Tags are cleared in finally, even on an early return or an exception.
                    // Otherwise later requests for these fields would keep being deferred.
                    clearTagForFieldBeingIndexed(ftsFormInfo.getFormId(), fieldIds);
                }
            }
            clearFtPendingEntry(serverName, schemaId, actionType.name(), seqNumber, indexServerName, logContext,
                    didDefer);
            return numEntriesProcessed;
        }
    }

    /**
     * Does nothing while indexing is disabled. actionType must be an FTSActionType name, otherwise
     * valueOf throws IllegalArgumentException.
     */
    public void clearFtPendingEntry(String serverName, int schemaId, String actionType, int seqNumber,
            String indexServerName, LogContext logContext, boolean didDefer) throws ARException {
        if (!this.disableIndexing) {
            clearFTSPendingEntry(serverName, schemaId, FTSActionType.valueOf(actionType), seqNumber,
                    FTPendingOption.YES, indexServerName);
            // A deferral starts a recovery run limited to deferred tasks so they are picked up
            // later.
            if (didDefer) {
                LOGGER.info(logContext, "Triggering on-demand recovery task for differed tasks.");
                performFTSIndexRecovery(FTSConstants.RecoveryType.DEFERRED_TASKS_ONLY, indexServerName);
            }
        }
    }

    public boolean validateFieldsBeingIndexed(String serverName, List<Integer> fieldIds, FTSActionType actionType,
            int seqNumber, String indexServerName, Form form) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        boolean didDefer = false;
        // The lock is the interned string "FTS_BEING_INDEXED_TAG" plus the form id, so every
        // thread handling the same form gets the same monitor. isFieldBeingIndexed uses the same
        // key, so checking and tagging a field happen as one step within this JVM.
        Object ftsInfo = new StringBuilder().append("FTS_BEING_INDEXED_TAG").append(form.getId()).toString().intern();
        synchronized (ftsInfo) {
            FTSFormInfo ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());

            Iterator<Integer> fieldListItr = fieldIds.iterator();
            while (fieldListItr.hasNext()) {
                int fieldId = fieldListItr.next().intValue();
                if (!isFieldIsBeingIndexed(ftsFormInfo, Integer.valueOf(fieldId))) {
                    continue;
                }
                LOGGER.info(logContext, new StringBuilder().append("Deferred indexing of schema Id ").append(form.getId())
                        .append("field Id ").append(fieldId).append(" due to conflict with previous indexing operation")
                        .toString());

                // A schema reindex leaves its own pending record alone. Instead it queues a new
                // FIELD_REINDEX entry for each conflicting field and marks that new entry as
                // deferred. Other action types mark their own record deferred.
                if (FTSActionType.SCHEMA_REINDEX.equals(actionType)) {
                    int newSeqNumber = getNextSeqNumber(1);
                    createFTSPendingEntry(form.getId(), "0", fieldId, FTSActionType.FIELD_REINDEX, newSeqNumber,
                            FTPendingOption.YES, indexServerName, false, null);
                    markFTSPendingRecord(newSeqNumber, serverName, FTSConstants.FTSPendingStatus.DEFFERAL_STATUS,
                            indexServerName, null, -1);
                } else {
                    markFTSPendingRecord(seqNumber, serverName, FTSConstants.FTSPendingStatus.DEFFERAL_STATUS,
                            indexServerName, null, -1);
                }
                // Deferred fields are removed from the caller's list. Afterwards fieldIds holds
                // only the fields this call tagged, and the caller relies on that to index and
                // untag exactly those.
                fieldListItr.remove();
                didDefer = true;
            }
            // Remaining fields are tagged and stored while the lock is held.
            if (!fieldIds.isEmpty()) {
                tagFieldsBeingIndexed(ftsFormInfo, fieldIds);
                this.ftsRepository.setFTSFormInfo(ftsFormInfo);
            }
        }
        return didDefer;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void validateGetEntries(CallContext context, Qualification qual, String formName)
            throws ARException {
    }

    @Override
    public void sendReindexFieldToFTSQueue(int schemaId, List<Integer> fieldIds, boolean delayOutsideMsgDelivery)
            throws ARException {
        // Does nothing unless FTS is licensed and the service is ready. One message is sent to all
        // indexers per field.
        if ((isFTSLicensed()) && (this.isFtsServiceReady)) {
            for (Integer fieldId : fieldIds) {
                FTSFormInfo ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);
                StringBuilder specialFieldNames = null;
                if (ftsFormInfo != null) {
                    FTSFieldInfo ftsFieldInfo = ftsFormInfo.getFtsFieldInfo(fieldId);
                    if (ftsFieldInfo != null) {
                        specialFieldNames = new StringBuilder();
                        if (ftsFieldInfo.getWeightedFieldType() == WeightedFieldType.TITLE) {
                            specialFieldNames.append("title");
                            specialFieldNames.append(';');
                        }
                        String category = ftsFieldInfo.getCategory();
                        // The category is appended only if the combined length stays under 15.
                        // After "title;" (6 characters), an 8-character category fits (14) but a
                        // 9-character one does not.
                        if ((category != null) && (specialFieldNames.length() + category.length() < 15)) {
                            specialFieldNames.append(category);
                        }
                    }
                }
                FTSMessageData messageData = new FTSMessageData(0, getCurrentServerName(),
                        FTSActionType.FIELD_REINDEX, schemaId, getNextEntryIDForMetadataOp(),
                        Collections.singletonList(fieldId), "");
                // The message's entry id is replaced only when there is a title marker or a
                // category.
                if ((specialFieldNames != null) && (specialFieldNames.length() > 0)) {
                    messageData.setEntryId(specialFieldNames.toString());
                }
                messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
                sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
            }
        }
    }

    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void sendReindexFormsToFTSQueue(List<String> formsToBeReindexed)
            throws ARException {
    }

    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void releaseReIndexingSelection()
            throws ARException {
    }

    /**
     * True when any field used in the qualification is currently tagged as being indexed. Always
     * false when FTS is unlicensed or not ready.
     */
    private boolean isFormBeingIndexed(Form form, Qualification qualifier) {
        if ((!isFTSLicensed()) || (!this.isFtsServiceReady)) {
            return false;
        }
        List<QueryFieldLocator> queryFields = FieldOperandEvaluator.getFieldOperands(qualifier);
        for (QueryFieldLocator qfl : queryFields) {
            int fieldId = qfl.getFieldId();
            FieldLocator fieldLocator = new FieldLocatorImpl(form.getName(), fieldId);
            if (!isFieldBeingIndexed(form.getId(), fieldLocator)) {
                continue;
            }
            return true;
        }
        return false;
    }

    private boolean isFieldBeingIndexed(int schemaId, FieldLocator fieldLocator) {
        try {
            Object ftsInfo = new StringBuilder().append("FTS_BEING_INDEXED_TAG").append(schemaId).toString().intern();
            synchronized (ftsInfo) {
                FTSFormInfo ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);
                if ((ftsFormInfo != null) && (isFieldIsBeingIndexed(ftsFormInfo, Integer.valueOf(fieldLocator.getFieldId()))))
                    return true;
            }
        } catch (ARException e) {
        }
        return false;
    }

   @Override
   public void sendDeleteIndexFieldToFTSQueue(int schemaId, List<Integer> fieldIds, boolean delayOutsideMsgDelivery)
        throws ARException {

       // Unlicensed or not-ready servers return silently without queueing anything.
       if (!isFTSLicensed() || !isFtsServiceReady) {
           return;
       }

       for (int fieldId : fieldIds) {
           // The form info is read again for every field. A missing form or field entry leaves
           // specialFieldNames null, so the message keeps its generated entry id.
           FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);
           StringBuilder specialFieldNames = null;
           if (ftsFormInfo != null) {
               FTSFieldInfo ftsFieldInfo = ftsFormInfo.getFtsFieldInfo(fieldId);
               if (ftsFieldInfo != null) {
                   specialFieldNames = new StringBuilder();
                   if (ftsFieldInfo.getWeightedFieldType() == WeightedFieldType.TITLE) {
                       specialFieldNames.append("title");
                       specialFieldNames.append(';');
                   }
                   String category = ftsFieldInfo.getCategory();

                   // The category is appended only while the total stays under 15 characters.
                   // After "title;" (6 characters) a category of up to 8 characters fits (6 + 8 =
                   // 14); a 9-character one is dropped. With no title prefix, categories of up to
                   // 14 characters fit.
                   if (category != null && specialFieldNames.length() + category.length() < 15) {
                       specialFieldNames.append(category);
                   }
               }
           }

           FTSMessageData messageData = new FTSMessageData(0, getCurrentServerName(),
                   FTSActionType.FIELD_DELETE_INDEX, schemaId, getNextEntryIDForMetadataOp(), Collections.singletonList(fieldId), "");

           // When title or category names were collected, they replace the generated metadata
           // entry id in the message. Otherwise the id from getNextEntryIDForMetadataOp is kept.
           if (specialFieldNames != null && specialFieldNames.length() > 0) {
               messageData.setEntryId(specialFieldNames.toString());
           }

           messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
           sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
       }
   }

   @Override
   public void sendIndexFieldForCognitiveSearchToFTSQueue(int schemaId, List<Integer> fieldIds, boolean delayOutsideMsgDelivery ,FTSActionType actionType)
           throws ARException {

       Form form = getFormById(schemaId);

       // Only the cognitive search setting of the form is checked here, not the FTS license or
       // readiness.
       if (!isCognitiveSearchEnabled(form.getName())) {
           return;
       }

       for (int fieldId : fieldIds) {
           FTSMessageData messageData = new FTSMessageData(
                   0,
                   getCurrentServerName(),
                   actionType,
                   schemaId,
                   getNextEntryIDForMetadataOp(),
                   Collections.singletonList(fieldId),
                   ""
           );
           messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
           // Goes to the controlling server alone, unlike the deletes, which go to all indexers.
           sendFTSMessageToControllingServer(messageData, FTPendingOption.YES);
       }
   }

   public abstract void deleteIndexForField(CallContext ctx, String serverName, int schemaId, FTSActionType actionType, List<Integer> fieldIds, String indexServerName, int seqNumber, FTPendingOption ftPendingOption, String entryId) throws ARException;

   public abstract void deleteIndexForSpecialFields(int schemaId, String indexServerName) throws ARException;

   @Override
   public void sendDeleteEntryIndexToFTSQueue(String entryId, Form form)
        throws ARException {

       if (!isFTSLicensed() || !isFtsServiceReady ) {
           return;
       }

       FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
       // Without form info, or with neither field map, the form has nothing indexed and no message
       // is sent.
       if (ftsFormInfo == null
               || (ftsFormInfo.getFtsFieldInfoMap() == null && ftsFormInfo.getCognitiveSearchFieldInfoMap() == null)) {
           return;
       }

       int formId = form.getId();
       FTSMessageData messageData;
       // The form id is sent negated here. The other senders in this class pass the schema id
       // unchanged.
       messageData = new FTSMessageData(
           0,
           getCurrentServerName(),
           FTSActionType.DELETE_ENTRY,
           -formId,
           entryId,
           "");

       // With cognitive search fields present, the entry's record id is read as an internal admin
       // user. It travels as the data set id.
       if (ftsFormInfo.getCognitiveSearchFieldInfoMap() != null) {
           List<Integer> fieldIds = new ArrayList<>();
           fieldIds.add(CoreField.RECORD_ID.id());
           CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
           Entry entry = getEntry(context, new EntryLocatorImpl(form.getName(), entryId), fieldIds);
           String recordId = entry.getAsString(CoreField.RECORD_ID.id());
           messageData.setRecordDataSetId(recordId);
       }

       sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
    }

   public abstract void deleteIndexForEntry(CallContext callContext, String indexName, int schemaId, String entryId, String indexServerName, int seqNumber, String dataSetId)
           throws ARException;

   @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
   public void deleteEntryDocumentForCognitiveSearch(CallContext context, int schemaId, String recordId)
           throws ARException {
       if (!isCognitiveSearchEnabled(getFormById(schemaId).getName())) {
           return;
       }
       searchService.deleteEnrichedDocument(getFormById(schemaId).getName(), recordId);
   }

   @Override
    public void sendDeleteIndexSchemaToFTSQueue(int schemaId, String schemaGuid, boolean delayOutsideMsgDelivery)
                throws ARException {
       if (!isFTSLicensed() || !isFtsServiceReady ) {
          return;
        }

       FTSMessageData messageData = new FTSMessageData(0, getCurrentServerName(), FTSActionType.SCHEMA_DELETE_INDEX, schemaId, getNextEntryIDForMetadataOp(), "");
       messageData.setRecordDataSetId(schemaGuid);
        messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
       sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
   }

   @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
   public abstract void deleteIndexForSchema(String serverName, int schemaId, FTPendingOption ftPendingOption,
                                             String indexServerName, String dataSetId) throws ARException;

    public void deleteDocumentsByRecordDefinitionGuid(String schemaGuid) {
        // The cast requires searchService to be a SearchServiceImpl. Any other implementation
        // throws ClassCastException.
        Map<String, List<String>> dataSetDocumentMap = ((SearchServiceImpl)searchService).getDocumentIdsByDataSetName(schemaGuid);
        if(MapUtils.isEmpty(dataSetDocumentMap)) {
           return;
        }
        for(Map.Entry<String, List<String>> dataSetNamePerDocumentIdList : dataSetDocumentMap.entrySet()) {
            String dataSetName = dataSetNamePerDocumentIdList.getKey();
            List<String> documentIds = dataSetNamePerDocumentIdList.getValue();
            // Data sets with a null or empty id list are skipped.
            if(CollectionUtils.isEmpty(documentIds)) {
               continue;
            }
            for(String documentId : documentIds) {
                searchService.deleteEnrichedDocument(dataSetName, documentId);
            }
        }
    }

   @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
   public void deleteCognitiveSearchIndexForSchema(String serverName, int schemaId, FTPendingOption ftPendingOption,
                                                     String indexServerName, String dataSetId)
           throws ARException {
      // The data set id of a schema deletion is the record definition guid
      deleteDocumentsByRecordDefinitionGuid(dataSetId);
   }

    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public void scanForUpdate(String formName) throws ARException {
    }

    @Override
    public void deleteFtsScanTime(int formId) throws ARException {
        // Zero and negative form ids are ignored.
        if (formId > 0) {
            ftsRepository.deleteFtsScanTime(getCurrentServerName(), formId);
        }
    }

    @Override
    public void performFTSIndexRecovery(FTSConstants.RecoveryType ftsIndexRecoveryType, String indexServerName) throws ARException{
        // Recovery also stops when indexing is disabled or the operating mode is non-zero.
        // Readiness is not checked here.
        if (!isFTSLicensed() || disableIndexing || operatingMode != 0) {
            return;
        }

        int numOfRecoveryRecordProcessed = 0;

        LogContext logContext = ThreadLocalStorage.getLogContext();
        EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates = EnumSet.noneOf(FTSConstants.FTSPendingStatus.class);

        List<FTSPending> tasks;

        // A null index server means the current server.
        if (indexServerName == null) {
            indexServerName = getCurrentServerName();
        }

        try {
            switch (ftsIndexRecoveryType) {
                case FAILED_TASKS_ONLY:
                    if (LOGGER.isDebugEnabled(logContext)) {
                        LOGGER.debug(logContext, "Performing recovery check for failed indexing tasks");
                    }
                    ftPendingStates.add(FTSConstants.FTSPendingStatus.FAILED_STATUS);
                    break;
                case DEFERRED_TASKS_ONLY:
                    if (LOGGER.isDebugEnabled(logContext)) {
                        LOGGER.debug(logContext, "Performing recovery check for deferred indexing tasks");
                    }
                    ftPendingStates.add(FTSConstants.FTSPendingStatus.DEFFERAL_STATUS);
                    break;
                case ALL_RECOVERABLE_TASKS:
                    if (LOGGER.isDebugEnabled(logContext)) {
                        LOGGER.debug(logContext, "Performing periodic recovery check for indexing tasks");
                    }
                    ftPendingStates.add(FTSConstants.FTSPendingStatus.FAILED_STATUS);
                    ftPendingStates.add(FTSConstants.FTSPendingStatus.DEFFERAL_STATUS);
                    break;
                // An unknown recovery type leaves the state set empty and is still queried.
                default:
                    break;
            }

            // The row count is read once, before paging. Pages hold 3000 rows. For example, 7000
            // rows are read at offsets 0, 3000 and 6000, which is three pages.
            int rowCount = ftsRepository.getFTPendingByStateRowCount(ftPendingStates,
                    indexServerName, 0L);
            int start = 0;
            // This set is shared by every page of the run.
            Set<FTSPending.FTPendingPrimaryKey> allEnqueuedTaskIds = new HashSet<>();

            if (LOGGER.isDebugEnabled(logContext)) {
                LOGGER.debug(logContext, "#Pending recoverable row count:"+ rowCount);
            }

            while (start < rowCount) {
                tasks = ftsRepository
                        .getFTPendingByState(ftPendingStates, start, 3000,
                                indexServerName, 0L, null, null, 0L);
                enqueueFTSPendingTasksForProcessing(tasks, allEnqueuedTaskIds, indexServerName, true);
                // Each page's tasks are queued for deletion right after being enqueued for
                // processing.
                clearFTSPendingTasks(tasks);

                start += 3000;
                // Counts the rows actually returned, so the logged total can be below rowCount.
                numOfRecoveryRecordProcessed += tasks.size();
            }
        } catch (ARException e) {
            // The error is logged and rethrown; the finally block still runs.
            logError("Error retrieving pending indexing tasks"+ e.getMessage(), e);
            throw e;
        } finally {
            // Runs on success and on failure. The timestamp is kept in seconds.
            lastMessageProcessedTimestamp = System.currentTimeMillis() / 1000L;
            cleanOldFTPendingEntryLocators();
        }

        if (LOGGER.isDebugEnabled(logContext)) {
            LOGGER.debug(logContext,  "Recovery check complete with " + numOfRecoveryRecordProcessed + " tasks to be recovered");
        }
    }

    /**
     * Each task is identified for deletion by server, index server, schema, action type and
     * sequence number.
     */
    private void clearFTSPendingTasks(List<FTSPending> tasks) throws ARException {
        Iterator<FTSPending> itr = tasks.listIterator();
        while (itr.hasNext()) {
            FTSPending task = itr.next();
            enqueueFTPendingEntryToDelete(task.getServerName(), task.getIndexServerName(), task.getSchemaId(),
                    task.getFTSActionType(), task.getSeqNum());
        }

    }

    @Override
    public void sendFTSMessage(FTSMessageData ftsMessageData, FTPendingOption ftPendngOption) {

        CallContext callContext = ThreadLocalStorage.getCallContext();

        boolean bulkTransactionFlag = callContext.isWithinBulkEntryTransaction();
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (ftsMessageData.getIndexServerName() == null) {
            ftsMessageData.setIndexServerName(getCurrentServerName());
        }

        String indexServerName = ftsMessageData.getIndexServerName();
        // Starts true, so the message is still published, without a pending record, when indexing
        // is off or the option is not YES.
        boolean isCreated = true;
        boolean isCognitiveSearchEnabled = false;
        try {
            // GLOBAL_REINDEX skips the cognitive check. A failure in the check is logged and
            // treated as disabled.
            if (ftsMessageData.getFtsActionType() != FTSActionType.GLOBAL_REINDEX) {
                isCognitiveSearchEnabled = isCognitiveSearchEnabled(ftsMessageData);
            }
        } catch (Throwable t) {
            LOGGER.error(logContext, "Error while sending an FTS indexing request message to local broker ", t);
        }
        // Evaluates as (licensed and ready) or cognitive enabled.
        if (isFTSLicensed() && isFtsServiceReady || isCognitiveSearchEnabled) {

            // A sequence number of 0 means none was assigned yet, so one is drawn here.
            if (ftsMessageData.getSeqNumber() == 0) {
                ftsMessageData.setSeqNumber(getNextSeqNumber(1));
            }

            if (ftsMessageData.getServerName() == null) {
                ftsMessageData.setServerName(getCurrentServerName());
            }

            LOGGER.info(logContext, "Sending a FT indexing message with Sequence # " + ftsMessageData.getSeqNumber());

            if(ftPendngOption == FTPendingOption.YES){
               List<Integer> fieldIdList =  ftsMessageData.getFieldIds();
               FTSActionType ftsActionType = ftsMessageData.getFtsActionType();
               int fieldId =0;
               // SET_ENTRY records a field id only when exactly one field is listed; otherwise 0.
               // Other actions take the first field, if any.
               if(ftsActionType ==  FTSActionType.SET_ENTRY) {
                  if (fieldIdList != null && fieldIdList.size() == 1) {
                      fieldId = fieldIdList.get(0);
                  }
               }else {
                  if (fieldIdList != null && !fieldIdList.isEmpty()) {
                      fieldId = ftsMessageData.getFieldIds().get(0);
                  }
               }

               // For this action the pending record's field id slot holds the scan time. The text
               // is converted to a time, then to an integer. Text that cannot be converted is
               // logged and leaves the field id as chosen above.
               if(ftsActionType == FTSActionType.INDEX_FORM_UPDATED_SINCE){
                   String scanArgument = ftsMessageData.getScanArgument();

                   if (scanArgument != null && !"".equals(scanArgument)) {
                       Value modifiedSince = null;
                       try {
                            modifiedSince = DatatypeConversionUtil.convertCharToTime(new ValueImpl(scanArgument, DataType.CHAR));
                       } catch (Exception ex) {
                           LOGGER.warn(null, "Bad scan time specified for Application-FTS-Reindex-Form");
                       }
                       if (modifiedSince != null && modifiedSince.getDataType() == DataType.TIME) {
                           modifiedSince = DatatypeConversionUtil.convertTimeToInteger(modifiedSince);
                           if (modifiedSince != null) {
                               fieldId = modifiedSince.getIntValue(); // scan time
                           }
                       }
                   }

               }

               isCreated = createFTSPendingEntry(ftsMessageData.getSchemaId(), ftsMessageData.getEntryId(), fieldId, ftsActionType, ftsMessageData.getSeqNumber(),
                       FTPendingOption.YES, indexServerName, false, ftsMessageData.getRecordDataSetId());
            }
        }

        if (isCreated) {
            // Inside a bulk entry transaction, only the first message is published. The flag is
            // set only after a successful send.
            if (!bulkTransactionFlag || (bulkTransactionFlag && !callContext.isSentFtsMessageForBulkEntry())) {
                try {
                    // The update time is in seconds.
                    ftsMessageData.setUpdateTime(System.currentTimeMillis() / 1000L);
                    ftsMessagePublisher.sendMessage(ftsMessageData.getLightWeightMessage());

                    if (bulkTransactionFlag) {
                        callContext.setSentFtsMessageForBulkEntry(true);
                    }

                } catch (Throwable t) {
                    LOGGER.error(logContext, "Error while sending an FTS indexing request message to local broker ", t);
                    // Mark record as failed. Recovery will pick it up.
                    FTSActionType ftsActionType = ftsMessageData.getFtsActionType();
                    // Entry operations and form-updated-since scans mark the record as failed in a
                    // new transaction; other actions use the current one.
                    boolean useNewTxn = FTSActionType.isEntryOperation(ftsActionType) || ftsActionType == FTSActionType.INDEX_FORM_UPDATED_SINCE;
                    markFTSPendingRecord(ftsMessageData.getSeqNumber(), getCurrentServerName(), FTSConstants.FTSPendingStatus.FAILED_STATUS, indexServerName, null, -1, useNewTxn);
                }
            }
        }
    }

    
    /**
     * Send FTSMessageData to all the servers that are in the server group and has indexer operation.
     */
    @Override
    public void sendFTSMessageToAllIndexers(FTSMessageData ftsMessageData, final FTPendingOption ftPendngOption) {

	    	// A server outside a server group indexes for itself. A member with no ranking service
	    	// sends nothing.
	    	if(!getServerGroupService().isServerGroupMember()) {
	    		ftsMessageData.setIndexServerName(getCurrentServerName());
	    		sendFTSMessage(ftsMessageData, ftPendngOption);
	    	} else if (getRankingService() != null) {
	
	            final SortedSet<ServerGroupOperationRanking> indexerServers = (SortedSet<ServerGroupOperationRanking>) this.getRankingService()
	                    .getServerGroupOperationRankings(OperationType.FULL_TEXT_INDEX);
	
	            if (indexerServers != null) {
	            	//Set the indexer server name in the message and send it to each indexer server.
	                for (ServerGroupOperationRanking indexerServer : indexerServers) {
	                	//Set indexing server name
	                	ftsMessageData.setIndexServerName(indexerServer.getServer());
	                	// The same message object is reused, and its index server name is
	                	// overwritten before each send.
	                	sendFTSMessage(ftsMessageData, ftPendngOption);
	                }
	            }
	    	}
    }
    
    public void sendFTSMessageToCurrentServer(FTSMessageData ftsMessageData, final FTPendingOption ftPendngOption) {
	    	
	    	String currentServer = getCurrentServerName();
	    	ftsMessageData.setIndexServerName(currentServer);
	         
	    	sendFTSMessage(ftsMessageData, ftPendngOption);
    }
    
    public void sendFTSMessageToControllingServer(FTSMessageData ftsMessageData, final FTPendingOption ftPendngOption) {
    	
    	try{
    		//Process the FTS operation on the controlling server
    		String controllingServer = getFTSControllingServer();
    		ftsMessageData.setIndexServerName(controllingServer);
    		sendFTSMessage(ftsMessageData, ftPendngOption);
    	}catch(Exception e) {
    		LogContext logContext = ThreadLocalStorage.getLogContext();
	        LOGGER.error(logContext, "Unable to send FTS message to controlling server.", e);
    	}
    }

    private String getFTSControllingServer() {
		
		String controllingServer = null;
		if (getServerGroupService().isServerGroupMember()) {
			controllingServer = getServerGroupService().getControllingServerName(OperationType.FULL_TEXT_INDEX);
		}

		// Falls back to this server when it is not a group member or no controlling server is
		// returned.
		if (controllingServer == null) {
			controllingServer = getCurrentServerName();
		}
		return controllingServer;
	}

	/**
     * Functions that starts processing ft_pending on a 5 second timer
     */
    @Override
    public void startProcessingPendingTasks() {
    	// Poll interval of 5000 ms, that is 5 seconds.
    	ftsController.doWork(5000L);
    }
    
    /**
     * Functions that starts processing ft_pending on a 5 second timer.
     * In case of reindex operation it will also perform reindexing
     */
    @Override
    public void startProcessingPendingTasks(FTSMessageDataLite message) {
    	
    	// A global reindex runs directly through the controller after the in-process tasks are
    	// cleared. Any other action just restarts pending processing.
    	if(message.getFtsActionType() == FTSActionType.GLOBAL_REINDEX) {
    		
    		// The reindex trace id is carried into the call context only when one is present.
    		if(ThreadLocalStorage.getCallContext() != null){
          	  ThreadLocalStorage.getCallContext().setTraceId(message.getTraceId());
            }
    		clearInProcessTasks();
            try {
            	ftsController.performFullTextIndexerOperations(new FTSMessageData(message));
			} catch (ARException e) {
				// A failed reindex is logged and not rethrown.
				logError("REINDEX: FTS reindex operation failed ", e);
			}
    	} else {
    		startProcessingPendingTasks();
    	}
    }
    
    /**
     * Indexes all pending entries from the ft_pending table for the given index server.
     * @param indexServerName index server name whose pending entries are processed
     * @throws ARException
     */
    @Override
    public void indexPendingEntries(String indexServerName) throws ARException {

	    final LogContext logContext = ThreadLocalStorage.getLogContext();
	    // Indexing runs only when FTS is licensed, the service is ready, indexing is enabled and
	    // the operating mode is 0.
	    if (isFTSLicensed() && isFtsServiceReady && !disableIndexing && operatingMode == 0 ) {

	        LOGGER.info(logContext, "Start indexing of pending entries for indexServerName: [" + indexServerName + "] and "
	        		+ "greater than or equal to serverName/updateTime: [" + maxUpdateTimePerSearcher + "]");
	
	        try {
	          final int ftPendingMinChunkSize = FTSControllerImpl.getFtPendingMinChunkSize();
	          final int ftPendingMaxChunkSize = FTSControllerImpl.getFtPendingMaxChunkSize();
	
	          // Reads from ft_pending start only after the FTS cache has loaded or the wait has
	          // timed out.
	          ftsRepository.proceedIfFTSCacheLoadedOrTimeOut();
	          int ftPendingChunkSize = ftPendingMaxChunkSize;
	          // Cut-off in epoch seconds, five minutes before now. For example, at 1,000,000 s the
	          // cut-off is 999,700. It is passed with UNPICKED_OPERATION_TYPES to both the count
	          // and the fetch, and is recomputed after each chunk.
	          long unpickedTillTimestamp = (System.currentTimeMillis()/1000) - 300L;
	
	          // Empty and never filled here. The same set goes to both the row count and the fetch
	          // so they select the same rows.
	          final EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates = EnumSet.noneOf(FTSConstants.FTSPendingStatus.class);
	    	    	  
	          int rowCount = ftsRepository.getFTPendingByStateRowCount(ftPendingStates, indexServerName, 0L, this.maxUpdateTimePerSearcher,UNPICKED_OPERATION_TYPES ,unpickedTillTimestamp);
	          LOGGER.debug(logContext, "Number of unprocessed rows in ft_pending is " + rowCount);
	          
	          // Shared by every chunk of this run, so a row read again in a later chunk is not
	          // enqueued twice.
	          final Set<FTSPending.FTPendingPrimaryKey> allEnqueuedTaskIds = new HashSet<>();
	    
	          while (rowCount > 0) {
	            List<FTSPending> ftPendingList = ftsRepository.getFTPendingByState(ftPendingStates, 0, ftPendingChunkSize, indexServerName,
	                                                                               0L, this.maxUpdateTimePerSearcher,UNPICKED_OPERATION_TYPES ,unpickedTillTimestamp);
	            //trace data
	            StringBuilder message = new StringBuilder("Retrieved data: ");
				for(FTSPending ft : ftPendingList)
	            {
	            	message.append(ft.getEntryId()).append(" ").append(ft.getSeqNum()).append("\n");
	            }
	            LOGGER.trace(logContext, message.toString());
	            int tasksEnqueuedForProcessing = enqueueFTSPendingTasksForProcessing(ftPendingList, allEnqueuedTaskIds, indexServerName, false);
	            // Leave when a chunk adds nothing new. Otherwise rows that stay counted, because
	            // they are duplicates or repeated form scans, would keep this loop running
	            // forever.
	            if(tasksEnqueuedForProcessing == 0) {
	            	break;
	            }
	
	            LOGGER.trace(logContext, ftPendingChunkSize + " records requested from db, actually got " + ftPendingList.size()
	                                       + " and " + tasksEnqueuedForProcessing + " records enqueued for processing");
	
	            // Wait until the indexer queue drops to the minimum chunk size
	            ThreadPoolExecutor ftsIndexerThreadPool = ftsController.getFtsIndexerEntriesThreadPool();
	            int currentQueueSize = ftsIndexerThreadPool.getQueue().size();
	            // Back-pressure: no more rows are fetched until the indexer pool queue is at or
	            // below the minimum chunk size. The queue is checked once a second.
	            while (currentQueueSize > ftPendingMinChunkSize)
	            {
	              try
	              {
	                Thread.sleep(1000);
	              }
	              catch (InterruptedException e)
	              {
	                LOGGER.error(logContext, "Interrupted while processing ft_pending entries during recovery at queue size: " + currentQueueSize);
	                Thread.currentThread().interrupt();
	              }
	              currentQueueSize = ftsIndexerThreadPool.getQueue().size();
	            }
	
	            // The next chunk fills the queue back up to the maximum. For example, max 1000
	            // with 200 queued gives 800. The wait above leaves at most the minimum queued, so
	            // a chunk is never smaller than max minus min.
	            ftPendingChunkSize= (ftPendingMaxChunkSize - currentQueueSize);
	            unpickedTillTimestamp = (System.currentTimeMillis()/1000) - 300L;
	            rowCount = ftsRepository.getFTPendingByStateRowCount(ftPendingStates, indexServerName, 0L, this.maxUpdateTimePerSearcher,UNPICKED_OPERATION_TYPES ,unpickedTillTimestamp);
	            LOGGER.debug(logContext, "Number of unprocessed rows in ft_pending is " + rowCount);
	          }
	        } finally {
	        	// Runs even when a fetch or enqueue throws.
	        	cleanOldFTPendingEntryLocators();
	        }
	      } else {
	    	  LOGGER.warn(logContext, "FTS is either not licensed or the FTS Service is not ready yet");
	      }
    }
    
    /**
     * initialize max update time data structure
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void initServerPendingTimestampsWithTransaction() {
    		Map<String, Long> serverMaxTime = ftsRepository.getServerMaxTime();
    		// A new map is installed in the volatile field rather than clearing the old one, so
    		// readers see either the old map or the filled new one.
    		this.maxUpdateTimePerSearcher = new ConcurrentHashMap<String, Long>();
        if (serverMaxTime != null) {
        	maxUpdateTimePerSearcher.putAll(serverMaxTime);
        }
    }

    /**
     * Synchronized so concurrent callers cannot both claim the same schema in
     * formScanForUpdateProcessing.
     */
    private synchronized int enqueueFTSPendingTasksForProcessing(List<FTSPending> indexingTasks,
                                                                    Set<FTSPending.FTPendingPrimaryKey> enqueuedTaskIds,
                                                                    String indexServerName, boolean isRecoveryThread) throws ARException {
        int actuallyEnqueuedTaskCount = 0;

        for (FTSPending indexingTask : indexingTasks) {

            String entryId = indexingTask.getEntryId();

            // Only the recovery path strips one leading "-" from the entry id, so "-123" becomes
            // "123". Other callers keep the id unchanged.
            if(isRecoveryThread && (entryId != null) && entryId.startsWith("-")) {
            	entryId = entryId.substring(1);
            }

            if (!enqueuedTaskIds.contains(indexingTask.getFTPendingPrimaryKey())) {
              List<Integer> fieldIds = new ArrayList<Integer>();
              fieldIds.add(indexingTask.getFieldId());
              FTSMessageData messageData = new FTSMessageData(indexingTask.getSeqNum(), indexingTask.getServerName(),
                                                              indexingTask.getFTSActionType(), indexingTask.getSchemaId(), entryId, fieldIds,
                                                              indexingTask.getIndexServerName(), isRecoveryThread);
              messageData.setRecordDataSetId(indexingTask.getRecordDataSetId());
              messageData.setTraceId(indexingTask.getTraceId());
              //set scan parameter for INDEX_FORM_UPDATED_SINCE operation
              if(messageData.getFtsActionType() == FTSActionType.INDEX_FORM_UPDATED_SINCE) {
               // For this action the field id column holds the scan time, passed on as its decimal
               // text. For example, 1234 becomes "1234".
               int scanTimeFromFtPending = indexingTask.getFieldId();
               String scanArgument = Integer.toString(scanTimeFromFtPending);
               messageData.setScanArgument(scanArgument);
              }
              //index_form_updated_since is for a schema; each such request is processed only once per schema.
              
              if ((messageData.getFtsActionType() == FTSActionType.INDEX_FORM_UPDATED_SINCE) && formScanForUpdateProcessing.containsKey(messageData.getSchemaId()))
              {
                continue;
              } else if (messageData.getFtsActionType() == FTSActionType.INDEX_FORM_UPDATED_SINCE) {
                formScanForUpdateProcessing.put(messageData.getSchemaId(), true);
              }
              performFullTextIndexerOperations(messageData);
              // Recorded only after the operation returns. If it throws, the exception ends the
              // whole batch and the key is not recorded.
              enqueuedTaskIds.add(indexingTask.getFTPendingPrimaryKey());
              actuallyEnqueuedTaskCount = actuallyEnqueuedTaskCount + 1;
              // The recovery path leaves the per-server max update time untouched.
              if(!isRecoveryThread){
            	  updateMaxTime(indexingTask.getServerName(), indexingTask.getUpdateTime());
              }
            } else {
              if (LOGGER.isTraceEnabled()) {
                LOGGER.debug(ThreadLocalStorage.getLogContext(), "Attempted to add duplicate task for entryId: "
                                                                 + absEntryId(indexingTask.getEntryId()) + " schemaId: "
                                                                 + Math.abs(indexingTask.getSchemaId()) + " seqNo: "
                                                                 + indexingTask.getSeqNum());
              }
            }
        }
        return actuallyEnqueuedTaskCount;
    }

	/**
     * 
     * Create entry in pending table if ftPendingOption is YES.
     * 
     * Return true if an entry is created in ft_pending and false---otherwise
     */
    public boolean createFTSPendingEntry(int formId, String entryId, int fieldId, FTSActionType actionType, int seqNumber, FTPendingOption ftPendingOption, String indexServerName, boolean isFromGlobalReindexing, String recordId)
    {
      boolean isCreated = false;
      if(entryId == null || entryId.length() == 0) {
      		// A missing or empty entry id is replaced by a generated one. The last argument below
      		// is taken from a separate call.
      		entryId = getNextEntryIDForMetadataOp();
      }
      // No row is written unless the option is YES, and then the result is false.
      if(ftPendingOption == FTPendingOption.YES) {
    	  isCreated = ftsRepository.createFTSPending(getCurrentServerName(), formId, entryId,  recordId, fieldId, actionType, seqNumber, indexServerName, isFromGlobalReindexing, getNextEntryIDForMetadataOp());
      }
      return isCreated;
    }
    
    /**  This method enqueues the pending entry for deletion if ftPendingOption is YES.
     */
    protected void clearFTSPendingEntry(String serverName, int schemaId, FTSActionType actionType, int seqNumber, FTPendingOption ftPendingOption, String indexServerName)  {
    	if(ftPendingOption == FTPendingOption.YES) {
   	 		//Crate pending entry to delete
	     	enqueueFTPendingEntryToDelete(serverName, indexServerName, schemaId, actionType, seqNumber);
   	 	}
    }
    
    protected void clearFTSPendingEntryBySchemaId(int schemaId, FTSActionType actionType, FTPendingOption ftPendingOption, String indexServerName){
	    if (ftPendingOption == FTPendingOption.YES) {
      		//Crate pending entry to delete
	    	enqueueFTPendingEntryToDelete(null, indexServerName, schemaId, actionType, -1 );
	    }
    	}
    
    private void enqueueFTPendingEntryToDelete(String serverName, String indexServerName, int schemaId, FTSActionType actionType, int seqNumber) {
    		//Create a pending entry with only information required to find-delete pending entry.
    		FTSPending entry = new FTSPending(serverName, schemaId,  0, null, actionType, 0, seqNumber, indexServerName, null,null);
	     	entry.setSchemaId(schemaId);
	     	ftPendingEntriesToCommit.add(entry);
	     	// The timer starts with the first queued delete. If scheduling is refused because the
	     	// conditions are not met, commitTimer stays null and the next enqueue tries again.
	     	if(commitTimer == null) {
	    	 scheduleCommitTimer();
	     	}
    }
    
    private void scheduleCommitTimer() {
    	  //Create the commit timer task, replacing any existing one
    		if(isFtsOperationOwner() && !disableIndexing && operatingMode == 0){
		    		if(commitTimer != null)
		    			commitTimer.cancel();
		    		commitTimer = new FTPendingCommitTimerTask();
		        // Each call creates a new Timer. The first run is immediate and then repeats every
		        // indexCommitInterval milliseconds.
		        Timer timer = new Timer();
		        LogContext logContext = ThreadLocalStorage.getLogContext();
		        LOGGER.info(logContext, "FTS Configuration: Full text commit interval now set to " + this.indexCommitInterval + " milliseconds");
		        try{
		        	timer.schedule(commitTimer, 0, this.indexCommitInterval);
		        	}
		        catch(Exception ex){
		        	LOGGER.warn(logContext, "Not able to schedule timer task. No need to worry, other thread must have already scheduled it. " + ex.getMessage());
		        }
    	}
    }
    
    
    private FTPendingOption getFTPendingOption(Form.FormType formType) {

    	// Form types mapped to switch entries 4 or 6 skip ft_pending. All others use it.
    	switch ($SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType()[formType.ordinal()])
	    {
	      case 4: case 6:
	    		  return FTPendingOption.NO;
	      default:
	    		  return FTPendingOption.YES;
    		}
    }

    @Override
    public boolean canUseFTSForSearch(CallContext context, WorkflowExecutorContext workflowExecutorContext, Qualification qual) throws ARException
    {
      // Every condition must hold. A workflow caller also needs useFTSInWorkflow, and only
      // relational or binary logical qualifications qualify.
      if ( ftsSearchUtil != null && isFTSLicensed() && !disableSearching && operatingMode == 0 && context.isFTSearchEnabled()
           && (useFTSInWorkflow || workflowExecutorContext == null) && 
           ((qual instanceof RelationalQualification) || (qual instanceof BinaryLogicalQualification)) && this.searchServiceInitialized)
      {
        return true;
      }
      return false;
    }
    
    @Override
    public Map<String, Float> useFTSearch(CallContext context, Form form, Qualification qual ) throws ARException {
    	return useFTSearch(context, null, form, qual);
    }
    
    @Override
    public Map<String, Float> useFTSearch(CallContext context, WorkflowExecutorContext workflowExecutorContext, Form form, Qualification qual) throws ARException
    {
      // Null means FTS was not used, either because search is not allowed or because the form is
      // neither FTS-enabled nor a join form.
      if(canUseFTSForSearch(context,workflowExecutorContext,qual))
    {
      if (form == null)
      {
        // During a global reindex the message is added but the search still runs, with the reindex
        // flag passed on.
        if (reindexInProgress.get())
        {
          context.addMessage(1, 682);
        }

    	 Map<String, Float> entriesDataMap = ftsSearchUtil.getAvgWeightForEachEntryUsingFTSAndModifiedQual(context, qual, null, reindexInProgress.get());
    	 return entriesDataMap;
      }
      else
      {
        FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
        if (ftsFormInfo.isFTSEnabled() || form instanceof JoinForm )
        {
          if ( isFormBeingIndexed(form, qual) )
          {
            context.addMessage(1, 682, ("form is being indexed , Form Name : " + form.getName()));
          }
          /*
           * pass them in the order - global reindex in progress or reindex in progress for a particular form in reindex form list
           */
          Map<String, Float> entriesDataMap = ftsSearchUtil.getAvgWeightForEachEntryUsingFTSAndModifiedQual(context, qual, form, reindexInProgress.get() || reIndexFormsInProcess.exists(form.getName()) || isFormBeingIndexed(form, qual));
          return entriesDataMap;
        }
      }
      }
      return null;
    }

    
    @Override
    public void performFullTextIndexerOperations(FTSMessageData messageData) throws ARException
    {
    
      // Stamped in seconds for every message, even one that is only deferred.
      lastMessageProcessedTimestamp = System.currentTimeMillis()/1000;
      LogContext logContext = ThreadLocalStorage.getLogContext();
      if(this.indexServiceInitialized)
      {
    	  ftsController.performFullTextIndexerOperations(messageData);
      }
      else
	  {
    	  FTSActionType actionType = messageData.getFtsActionType();
		  // Form-scan and pending-task actions are not marked as deferred.
		  if(actionType != FTSActionType.INDEX_FORM_UPDATED_SINCE
				  && actionType != FTSActionType.INDEX_PENDING_TASKS)
		  {
			  //Since index service is not ready, we will mark the record with DEFFERAL_STATUS
			  markFTSPendingRecordInTransaction(messageData.getSeqNumber(), messageData.getServerName(), FTSConstants.FTSPendingStatus.DEFFERAL_STATUS, messageData.getIndexServerName());
		  }
		  if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug(logContext, "Can not process Indexing task received as indexing service has not been initialized."
        			                   + "Seq # " +  messageData.getSeqNumber() + ", Action : " + messageData.getFtsActionType().name());
          }
	  }
    }

    /**
     * Joins the caller's transaction or starts a new one; an ARException rolls it back.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    protected void markFTSPendingRecordInTransaction(int seqNumber, String serverName,
            FTSConstants.FTSPendingStatus defferalStatus, String indexServerName) {
        markFTSPendingRecord(seqNumber, serverName, defferalStatus, indexServerName, null, 0, false);
    }
    
    @Override
    public RPCQueueInfo getFTSIndexerQueueInfo(Set<RPCQueueInfo> rpcQueues) {
    	// Returns the queue with id 390602, or null when the set holds none.
    	Iterator<RPCQueueInfo> itr = rpcQueues.iterator();
        while (itr.hasNext()) {
        	RPCQueueInfo rpcQueue = itr.next();
            if (rpcQueue.getId() == 390602) {
            	return rpcQueue; 
            }
        }
        return null;
    }  
    
    private boolean prepareEntryDataForIndexing(CallContext context, int formId, Map<Integer, FTSFieldInfo> ftsFieldInfoMap, String pendingServerName, int pendingId, Entry entry, List<String> fieldNames, 
                                                List<String> values, List<BitSet> fullTextOptions, List<Float> boosts, FTSFormInfo ftsFormInfo, FTSActionType type, String rpcQName, 
                                                Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId, boolean isFTSIndexing, boolean isFromRecoveryTask) throws ARException {
        // With no configured fields, the method returns true without adding anything, not even the
        // create and modify times.
        if (ftsFieldInfoMap == null || ftsFieldInfoMap.isEmpty()) {
            return true;
        }
        
        // Callers must pass a ConcurrentNavigableMap; any other Map implementation fails this
        // cast. Keys are walked in descending order, so the non-weighted fields are visited from
        // highest id to lowest.
        ConcurrentNavigableMap<Integer, FTSFieldInfo> fieldsMapToWork = (ConcurrentNavigableMap<Integer, FTSFieldInfo>) ftsFieldInfoMap;
        NavigableSet<Integer> keys = fieldsMapToWork.descendingKeySet();

        Form form = getFormById((formId)); 
        String valueAsString; 
        List<Integer> fieldIds = sortFieldIds(fieldsMapToWork, keys, form);

        LogContext logContext = ThreadLocalStorage.getLogContext();

        int CREATE_FIELDID = CoreField.CREATE_DATE.id();
        int MODIFIED_FIELDID = CoreField.MODIFIED_DATE.id();
        boolean canProceed = true;
        // A pending record is marked only for live entry operations on REGULAR forms. If marking
        // fails, the method returns false before anything is added to the output lists.
        final boolean markFTSPendingRecord = !isFromRecoveryTask && (form.getFormType() == Form.FormType.REGULAR) && FTSActionType.isEntryOperation(type);
        if (markFTSPendingRecord) {
            canProceed = markFTSPendingRecord(pendingId, pendingServerName, FTSConstants.FTSPendingStatus.PRE_INDEX_INPROGRESS_STATUS, rpcQName, entry.getEntryId(), formId);
            if (!canProceed) {
                return false;
            }
        }

        Set<Integer> modifiedFields = entry.getFieldIds();

        for (Integer fieldId: fieldIds) {
            // Only fields carried by this entry are indexed; the others keep what the index
            // already holds.
            if(!modifiedFields.contains(fieldId)) {
                continue;
            }
            final int fieldID = fieldId.intValue();
            if(form.containsField(fieldID)) {
                String ftsIndexValue = null;
                Value value = entry.get(fieldID); 
                FTSFieldInfo ftsFieldInfo = fieldsMapToWork.get(fieldId);
                // Title, environment and keyword ids come from the form and may not be configured
                // for indexing, so they are skipped here.
                if(ftsFieldInfo == null) {
                    continue;
                }
                DataType type1 = ftsFieldInfo.getFieldDataType();
                String logString = "";
                StringBuilder logStr = new StringBuilder();
                WeightedFieldType weightedFieldType = ftsFieldInfo.getWeightedFieldType();
                switch(type1) {
                    case CHAR:
                        if(ftsFieldInfo.isStripTags()) {
                            valueAsString = value.toString();
                            ftsIndexValue = HTMLUtil.stripHTML(valueAsString);
                        } else {
                            ftsIndexValue = value.toString();
                        }
                        logString = "character ";
                        break;
                    case TABLE:
                        ftsIndexValue = buildFTSIndexValue(context, formId, ftsFieldInfo.getFieldId(), entry);
                        logString = "table ";
                        break;
                    case DIARY:
                        // Plain string diary values are used as they are, without tag stripping.
                        // Any other kind of value leaves the index text null, which becomes ""
                        // below.
                        Object inValue = value.getValue();
                        if (inValue instanceof String)
                            ftsIndexValue = (String) inValue;
                        else if (inValue instanceof DiaryListValue){
                            DiaryListValue diaryListValue = (DiaryListValue) inValue;
                            ftsIndexValue = this.scrubDiaryData(diaryListValue);
                            if(ftsFieldInfo.isStripTags()) {
                                valueAsString = ftsIndexValue.toString();
                                ftsIndexValue = HTMLUtil.stripHTML(valueAsString);
                            }
                        }
                        logString = "diary ";
                        break;
                    case ATTACHMENT:
                        AttachmentValue att = null;
                        // When a preloaded map is given, it is keyed by field id and then entry
                        // id. A miss there is not fetched again; only a null map triggers a
                        // per-entry fetch.
                        if (attachmentsByEntryIdAndFieldId != null) {
                            Map<String, AttachmentValue> attachmentByEntryId = attachmentsByEntryIdAndFieldId.get(fieldId);
                            if (attachmentByEntryId != null)
                                att = attachmentByEntryId.get(entry.getEntryId());
                        } else {
                            att = getAttachment(context, entry.getLocator(), fieldId);
                        }
                        if (att != null) {
                            Object attachMetadata = value.getValue();
                            String attachName = null;
                            long originalAttachmentSize = 0;
                            // The name and original size come from the entry value. The size stays
                            // 0 when that value is not an AttachmentValue.
                            if (attachMetadata instanceof AttachmentValue) {
                                attachName = ((AttachmentValue) attachMetadata).getValueFileName();
                                originalAttachmentSize = ((AttachmentValue) attachMetadata).getOriginalSize();
                            }
                            ftsIndexValue = convertAttachedToString(att, attachName);
                            if (attachName != null) {
                                logStr.append(attachName);
                                logStr.append(" - Document Size: ");
                                logStr.append(originalAttachmentSize);
                                logStr.append(", Indexed Text Size: ");
                                logStr.append(ftsIndexValue == null ? 0 : ftsIndexValue.length());
                            }
                        }
                        logString = "attachment ";
                        break;
                    // Other data types add nothing for this field.
                    default:
                        continue;
                }
                // A missing value is indexed as an empty string. Text longer than maxDataLength is
                // dropped with all its copies (title and category); a maxDataLength of 0 means no
                // limit.
                if (ftsIndexValue==null) {
                    ftsIndexValue = "";
                } else if (maxDataLength != 0 && ftsIndexValue.length() > maxDataLength) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(logContext, String.format("Excluded Indexing for schema: %d, fieldId : %d, length of text field data(%d)exceeds configured maximum data length", formId, fieldID, ftsIndexValue.length())); 
                    }
                    continue; // skip the field if the length of text exceeds configured maximum data length
                }
                if (LOGGER.isDebugEnabled() && !DataType.ATTACHMENT.equals(type1)) {
                    // The size prefix is logged only above 4096 characters, and only for diary,
                    // table or unbounded character fields.
                    if (ftsIndexValue.length() > 4096) {
                        Field indexedField = form.getField(fieldID);
                        if (indexedField instanceof DiaryField || indexedField instanceof TableField || (indexedField instanceof CharacterField && ((CharacterField) indexedField).getMaxLength() == 0)) {
                            logStr.append("(Indexed Text Size: ");
                            logStr.append(ftsIndexValue.length());
                            logStr.append(") ");
                        }
                    }
                    if (LogUtil.isUnlimitedLogLength()) {
                        logStr.append(ftsIndexValue);
                    } else {
                        logStr.append(trimLogString(ftsIndexValue));
                    }
                }
                Float boost = null;
                // With an option of 0, the field is not indexed under its own id, but it can still
                // be indexed under its category.
                if(ftsFieldInfo.getFullTextOption() != 0) {
                    fieldNames.add(fieldID + "");
                    values.add(ftsIndexValue);
                    BitSet ftOption = FTSUtil.convertFullTextOptionFromMask(ftsFieldInfo.getFullTextOption());
                    // The fallback option mask depends on the mode, so both branches must stay in
                    // step with how each index is queried.
                    if(ftOption == null) {
                        if(isFTSIndexing) {
                           ftOption = FTSUtil.convertFullTextOptionFromMask(1);
                        }else {
                           ftOption = FTSUtil.convertFullTextOptionFromMask(64);
                        }
                    }
                    fullTextOptions.add(ftOption);

                    // Boosts are appended only in this mode. Otherwise the main field gets no
                    // boost entry, so boosts runs shorter than the other three lists.
                    if(isFTSIndexing) {
                        boost = weightedFieldsConfigurations.get(weightedFieldType);
                        // A boost is accepted if it is exactly 1.0 or lies in [0, 2000]; null and
                        // anything else fall back to 1.0. For example, 0 and 2000 are kept, while
                        // 2500, -1 and NaN become 1.0, since NaN compares greater than 2000.
                        if(boost == null || (0 != Float.compare(boost, 1.0f) && ((Float.compare(boost, 2000.0f) > 0) || (Float.compare(boost, 0.0f) < 0)))) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Invalid field boost value");
                            sb.append(boost);
                            sb.append(" specifed.");
                            sb.append(" The default field boost 1.0 will be used");
                            LOGGER.info(logContext, sb.toString());
                            boost = (float) 1.0;
                        }
                        boosts.add(boost);
                        StringBuilder sb = new StringBuilder();
                        sb.append("Indexing ");
                        sb.append(logString);
                        sb.append("field data for schema ");
                        sb.append(formId);
                        sb.append(", field ");
                        sb.append(fieldID);
                        sb.append(" with field boost ");
                        sb.append(boost);
                        sb.append(", entry ");
                        sb.append(entry.getEntryId());
                        sb.append("[");
                        sb.append(logStr);
                        sb.append("]");
                        LOGGER.debug(logContext, sb.toString());
                    }
                    // The title field is indexed a second time under the fixed name "title".
                    // Outside full-text indexing, the boost added here is null.
                    if (weightedFieldType.equals(WeightedFieldType.TITLE)) {
                        fieldNames.add("title");
                        values.add(ftsIndexValue);
                        fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(1));
                        boosts.add(boost);
                        LOGGER.debug(logContext,"Indexing data as title for schema " + formId + ", field " + fieldID + ", entry " + entry.getEntryId());
                    }
                } 
                
                // The category copy below needs a boost even when the field had no full-text
                // option or no boost was computed, so 1.0 is used.
                if (boost == null) 
                   boost = 1.0f;

                String category = ftsFieldInfo.getCategory();

                if (category != null) {
                    // Category copies are stored under the category name plus "_CAT_NAF", so
                    // fields sharing a category share one index field.
                    fieldNames.add(category + "_CAT_NAF");
                    values.add(ftsIndexValue);
                    fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(2));
                    boosts.add(boost);
                    LOGGER.debug(logContext,"Indexing data as category " + category + " for schema " + formId + ", field " + fieldID + ", entry " + entry.getEntryId());
                }
            }
        }

        addDateInfo(fieldNames, values, fullTextOptions, boosts, entry, CREATE_FIELDID, "createTime", ftsFieldInfoMap);
        addDateInfo(fieldNames, values, fullTextOptions, boosts, entry, MODIFIED_FIELDID, "modifiedTime", ftsFieldInfoMap);
        // Outside full text search, record id and request id are indexed with the exact match option
        if (!isFTSIndexing) {
            int RECORD_ID_FIELD_ID =  CoreField.RECORD_ID.id();
            fieldNames.add(String.valueOf(RECORD_ID_FIELD_ID));
            values.add(entry.getAsString(RECORD_ID_FIELD_ID));
            fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(64));
            
            int E2E_REQUEST_ID =  CoreField.REQUEST_ID.id();
            fieldNames.add(String.valueOf(E2E_REQUEST_ID));
            values.add(entry.getAsString(CoreField.REQUEST_ID.id()));
            fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(64));
        }
        return true;
    }

    /**
     * Returns the title, environment and keyword ids first, in that order, when the form defines
     * them. The other configured fields follow in descending id order. ListUtils.union appends the
     * second list to the first.
     */
    private List<Integer> sortFieldIds(ConcurrentNavigableMap<Integer, FTSFieldInfo> contentsItem, NavigableSet<Integer> contentIds, Form form) {
        List<Integer> titleAndCategoryField = new ArrayList<Integer>(contentIds.size());
        List<Integer> otherFields = new ArrayList<Integer>(contentIds.size());

        //Adding the title, environment and keyword fields at the top and remaining fields after that.
        EnumMap<WeightedFieldType, Integer> weightRelevancyFieldMap = FTSUtil.getWeightRelevancyFieldMap(form);
        if (weightRelevancyFieldMap != null) {
            Integer titleFieldId = weightRelevancyFieldMap.get(WeightedFieldType.TITLE);
            Integer envFieldId = weightRelevancyFieldMap.get(WeightedFieldType.ENVIRONMENT);
            Integer keywordFieldId = weightRelevancyFieldMap.get(WeightedFieldType.KEYWORD);

            if(titleFieldId != null) 
                titleAndCategoryField.add(titleFieldId);
            if(envFieldId != null)
            	titleAndCategoryField.add(envFieldId);
            if(keywordFieldId != null)
            	titleAndCategoryField.add(keywordFieldId);
        }

        for (Integer contentId : contentIds) {
            FTSFieldInfo inf = contentsItem.get(contentId);
            // Weighted fields are left out here so they are not listed twice.
            if(inf.getWeightedFieldType() != WeightedFieldType.TITLE &&
            	inf.getWeightedFieldType() != WeightedFieldType.ENVIRONMENT &&
            	inf.getWeightedFieldType() != WeightedFieldType.KEYWORD) {
            	otherFields.add(contentId);
            }
        }

        List<Integer> fieldIds = ListUtils.union(titleAndCategoryField, otherFields);
        return fieldIds;
    }

    /**
     * Always adds one entry to each of the four lists, even when the date field was not modified
     * or is not configured.
     */
    private void addDateInfo(List<String> fieldNames, List<String> values, List<BitSet> fullTextOptions,
            List<Float> boosts, Entry entry, int fieldId, String filedName, Map<Integer, FTSFieldInfo> ftsFieldInfoMap) {
        // A missing date is indexed as "0".
        String ftsIndexValue = "0";
        long timeInSec;
        Value value = entry.get(fieldId);
        if (value != null && value.getValue() != null) {
            //indexed as seconds since the epoch
            timeInSec = ((Date) value.getValue()).getTime() / 1000L;
            ftsIndexValue = String.valueOf(timeInSec);
        }
        fieldNames.add(filedName);
        values.add(ftsIndexValue);
        fullTextOptions.add(FTSUtil.convertFullTextOptionFromMask(2));

        Float weight;
        FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);
        if (ftsFieldInfo != null) {
            WeightedFieldType weightedFieldType = ftsFieldInfo.getWeightedFieldType();

            weight = weightedFieldsConfigurations.get(weightedFieldType);
            if(weight == null) {
                weight = 1.0f;
            }
            boosts.add(weight);
        } else {
            // An unconfigured date field takes the DEFAULT type weight as it is, without the 1.0
            // fallback.
            boosts.add(weightedFieldsConfigurations.get(WeightedFieldType.DEFAULT));
        }
    }
   
    /**
     * Converts an attachment to readable text to be indexed.
     */
    private String convertAttachedToString(AttachmentValue attachment, String attachName) {
        String ftsIndexValue = null;
        LogContext logContext = ThreadLocalStorage.getLogContext();

        InputStream is = null;

        String fileName = attachment.getValueFileName();
        if (fileName == null && attachName != null) {
            // use AttachmentValue name if fileName is null
            fileName = attachName;
            // This sets the name on the caller's AttachmentValue so that the metadata appended
            // later has a name.
            attachment.setName(attachName);
        }
        if (shouldExcludeAttachment(fileName)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(logContext, "The list of excluded file types is: " + excludeListFileType);
                LOGGER.debug(logContext, "The file extension for " + fileName + " is in the excluded list, Attachment won't be indexed");
            }
            return ftsIndexValue;
        }
        File file = null;
        try {
            // Location 1 reads a file by path, location 2 decompresses inline content, and any
            // other type is only logged, leaving no stream.
            if (attachment.getLocationType() == 1) {
                if (fileName != null) {
                    file = new File(fileName);
                } else {
                    logError("Attachment file name can't be null", new ARException(2, 658));
                }
                if (file != null) {
                    is = new FileInputStream(file);
                }
            } else if (attachment.getLocationType() == 2) {
                is = new ByteArrayInputStream(decompressBytes(attachment.getContent()));
            } else {
                logError("Attachment fieldvalue has bad location type.", new ARException(2, 658));
            }

            if (is != null) {
                try {
                    // Zip files go through the Tika handler with nested documents enabled. If the
                    // handler is not a TikaDocHandler, the cast fails, the catch below handles it,
                    // and no text is extracted.
                    if (fileName != null && "zip".equals(FilenameUtils.getExtension(fileName)))
                        ftsIndexValue = ((TikaDocHandler) documentHandler).getText(is, true); // To handle nested embedded documents in .zip file
                    else
                        ftsIndexValue = documentHandler.getText(is);
                } catch (Exception ex) {
                    LOGGER.info(logContext, "No indexable data was extracted from the document.  This may be normal if the document is binary in nature, or it may indicate that the document is either an unsupported type or corrupt.");
                    LOGGER.trace(logContext, "Unable to get content from attachment " + fileName, ex);
                }
            }

            // The name is indexed even when extraction produced nothing, so the attachment can
            // still be found by name.
            final String attachmentMeta = " " + cleanAttachMetadata(attachment.getName());
            if (ftsIndexValue == null || ftsIndexValue.trim().length() == 0) {
                ftsIndexValue = attachmentMeta;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(logContext, "No indexable data was extracted from the document.  This may be normal if the document is binary in nature, or it may indicate that the document is either an unsupported type or corrupt.");
                }
            } else {
                ftsIndexValue = ftsIndexValue + attachmentMeta;
                LOGGER.trace(logContext, fileName + " contents: " + trimLogString(ftsIndexValue));
            }
        } catch (FileNotFoundException ex) {
            logError("Attachment file not found : " + (file != null ? file.getAbsolutePath() : "null"), new ARException(2, 658));
        } catch (ARException ex) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(logContext, "No indexable data was extracted from the document.  This may be normal if the document is binary in nature, or it may indicate that the document is either an unsupported type or corrupt.");
            }
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(logContext, "Unable to get content from attachment " + fileName, ex);
            }
        } finally {
            // A failure to close is ignored, so the extracted text is still returned.
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException ex) {
                is = null;
            }
        }
        return ftsIndexValue;
    }

	/**
	 * Extract the information from DiaryListValue and combine the items to one string
	 * 
	 * @param diaryListValue
	 * @return
	 */
	private String scrubDiaryData(DiaryListValue diaryListValue)
	{
		// formatter like Tue May 31 18:14:24 2011
		SimpleDateFormat diaryValueDateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

		StringBuilder sb = new StringBuilder();

		for (DiaryItem dItem : diaryListValue)
		{
			// Each item adds "timestamp user text " with a trailing space. For example, "Tue May
			// 31 18:14:24 2011 user1 note ". An empty diary gives "".
			sb.append(diaryValueDateFormatter.format(dItem.getTimestamp())).append(" ").append(dItem.getUser()).append(" ").append(dItem.getText())
					.append(" ");

		}

		return sb.toString();
	}

	/**
	 * Parse the filename and get the file extension and check if this doesn't exist in the exclude list type
	 * 
	 * @param fileName
	 * @return
	 *         if the fileExtension exist in the exclude type list it will return true
	 *         otherwise false
	 */
	private boolean shouldExcludeAttachment(String fileName)
	{
		boolean result = false;

		// A null file name, or a null or empty exclude list, never excludes anything.
		if (fileName != null && excludeListFileType != null && !excludeListFileType.isEmpty())
		{
			String fileExtension;
			int dot = fileName.lastIndexOf('.');

			// there is no dot, so it is not a valid extension
			if (dot >= 0)
			{
				// The extension keeps its dot and is matched exactly, with case counted.
				// "a.tar.gz" gives ".gz", "file." gives ".", and ".bashrc" gives ".bashrc". So the
				// exclude list entries must be written the same way, for example ".zip".
				fileExtension = fileName.substring(dot, fileName.length());
				result = excludeListFileType.contains(fileExtension);

			}
		}

		return result;
	}

	/**
	 * Decompress bytes
	 * 
	 * @param bytes
	 *            - compressed bytes
	 * @return uncompressed bytes
	 */
	private byte[] decompressBytes(byte[] bytes) throws ARException
	{
		try
		{
			return CompressionUtils.decompressBytes(bytes);
		}
		catch (ARException e)
		{
			// Every decompression failure becomes the same ARException(2, 160), and the original
			// exception is not kept as its cause.
			throw new ARException(2, 160);
		}
	}

	@Override
	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public boolean markFTSPendingRecord(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId)
	{
		try
		{
			// The arguments are packed into a closure and the body runs inside
			// ARTransactionalManager.manageTransaction. This applies the @Transactional settings
			// above even though the call comes from inside the class.
			Object[] args = new Object[] { Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId, Conversions.intObject(formId) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
					Conversions.intObject(formId), joinPoint };
			// run the body through the transaction aspect
			return Conversions.booleanValue(manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure49(closureArgs).linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable thrown)
		{
			// Any Throwable, including checked ARException, is rethrown as is through rethrow$.
			throw rethrow$(thrown);
		}
	}

	/**
	 * @return <b>true</b> if at least one record was marked, otherwise <b>false</b>
	 */
	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	protected boolean markFTSPendingRecord(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, boolean useNewTxn)
	{
		try
		{
			Object[] args = new Object[] { Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId, Conversions.intObject(formId),
					Conversions.booleanObject(useNewTxn) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
					Conversions.intObject(formId), Conversions.booleanObject(useNewTxn), joinPoint };
			// The extra useNewTxn flag is passed on so the body can choose between the
			// new-transaction and same-transaction paths.
			return Conversions.booleanValue(manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure53(closureArgs).linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	private boolean markFTSPendingRecordNewOrSameTX(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName,
			String entryId, int formId, boolean useNewTxn) throws ARException
	{
		// With a new transaction the mark commits or rolls back apart from the caller's
		// transaction. Without it, the mark shares the caller's outcome.
		if (useNewTxn)
		{
			return markFTSPendingRecordNewTX(seqNum, serverName, statusToMark, indexServerName, entryId, formId);
		}
		else
		{
			return markFTSPendingRecordInSameTX(seqNum, serverName, statusToMark, indexServerName, entryId, formId);
		}
	}

	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	private boolean markFTSPendingRecordNewTX(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId) throws ARException
	{
		try
		{
			Object[] args = new Object[] { Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId, Conversions.intObject(formId) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
					Conversions.intObject(formId), joinPoint };
			// The REQUIRES_NEW setting on this private method takes effect because the call is
			// routed through the transaction manager here.
			return Conversions.booleanValue(manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure57(closureArgs).linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	private boolean markFTSPendingRecordInSameTX(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName,
			String entryId, int formId) throws ARException
	{
		boolean isMarkedFTSPending = true;
		// number of records updated
		int numRecords = 0;

		try
		{
			FTSPending ftPending = new FTSPending(seqNum, serverName, indexServerName);
			// The case numbers come from the lookup table, not from the enum ordinals. Cases 1 to
			// 3 stamp the status marker into the update time. Case 4 rewrites the action type. Any
			// other status updates nothing, so numRecords stays 0 and the method returns false.
			switch ($SWITCH_TABLE$com$bmc$arsys$server$fts$util$FTSConstants$FTSPendingStatus()[statusToMark.ordinal()])
			{
				case 1:
				case 2:
				case 3:
				{
					ftPending.setUpdateTime(statusToMark.getMarker());

					// The entry id is stored with a leading '-', added only once. "000123" becomes
					// "-000123", and "-000123" is left as is.
					if (entryId != null && entryId.charAt(0) != '-')
					{
						ftPending.setEntryId('-' + entryId);
					}

					// Delete other post-commit FT_PENDING rows for the entry except the row to be marked
					if (formId != -1)
					{
						ftsRepository.cleanupUnrequiredTasksForEntry(formId, entryId, indexServerName, true);
					}

					numRecords = ftsRepository.updateFTPending(ftPending, FTSConstants.FTSPendingColumns.UPDATE_TIME);
					break;
				}
				case 4:
				{
					numRecords = ftsRepository.updateFTPending(ftPending, FTSConstants.FTSPendingColumns.ACTION_TYPE);
					break;
				}
				default:
				{
					break;
				}
			}

			// No row matched the sequence number, server and index server, so the record counts as
			// not marked.
			if (numRecords < 1)
			{
				isMarkedFTSPending = false;
			}
		}
		catch (ARException e)
		{
			LogContext context = ThreadLocalStorage.getLogContext();

			// Errors 382 and 302 are treated as expected: they are logged at debug level and the
			// method returns false. Other ARExceptions are logged at error level and are not
			// rethrown.
			final List<Integer> errorsToIgnore = Arrays.asList(382, 302);
			if (ExceptionUtil.isExceptionIgnorable(e, errorsToIgnore))
			{
				LOGGER.debug(context, "Unable to mark ft_pending record. seq # " + seqNum + ", server name : " + serverName + (" Status : " + (null != statusToMark ? statusToMark.name() : "null")));
				isMarkedFTSPending = false;
			}
			else
			{
				LOGGER.error(context, "Unable to mark ft_pending record. seq # " + seqNum + ", server name : " + serverName + (" Status : " + (null != statusToMark ? statusToMark.name() : "null")));
			}
		}
		return isMarkedFTSPending;
	}

	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public void updateFTPendingReindexStatus(int seqNum, String serverName, int numEntriesProcessed, String indexServerName)
	{
		try
		{
			Object[] args = new Object[] { Conversions.intObject(seqNum), serverName, Conversions.intObject(numEntriesProcessed), indexServerName };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(seqNum), serverName, Conversions.intObject(numEntriesProcessed), indexServerName,
					joinPoint };
			// Records reindex progress for the pending row. Nothing is returned, so a missing row
			// is not reported to the caller.
			manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure61(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	@Transactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private Entry getEntry(CallContext context, EntryLocator locator, List<Integer> fieldIds) throws ARException
	{
		try
		{
			Object[] args = new Object[] { context, locator, fieldIds };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, context, locator, fieldIds, joinPoint };
			// The entry is read in a read-only transaction, limited to the given field ids.
			return (Entry) manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure65(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public Form getFormById(int schemaId) throws ARException
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, Conversions.intObject(schemaId));
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(schemaId), joinPoint };
			// Uses the cache-only transaction path, so the form lookup runs without a regular
			// database transaction.
			return (Form) manager.manageCacheOnlyTransaction(new AbstractFTSServiceImpl$AjcClosure67(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	/**
	 * In case of a character data source field, keep the field. Otherwise remove the field.
	 * This will be use to fetch value for table field which has dynamic fill on the form.
	 * 
	 * @param workflowExecutorContext
	 * @param form
	 * @param tableFieldId
	 * @param allColumnIds
	 *            - ft_enabled column ids
	 */
	private Set<Integer> removeNonCharTableFieldColumns(WorkflowExecutorContext workflowExecutorContext, Form form, int tableFieldId, Set<Integer> allColumnIds)
			throws ARException
	{
		WorkflowExecutorContextItem wkflowCtxItem = workflowExecutorContext.getCurrentWorkflowContextItem();
		// no current workflow item: keep all columns
		if (wkflowCtxItem == null)
		{
			return allColumnIds;
		}

		Field tField = form.getField(tableFieldId);
		// A missing or non-table field also leaves the columns unfiltered.
		if (tField == null || !(tField.getDataType() == DataType.TABLE))
		{
			return allColumnIds;
		}

		TableField tableField = (TableField) tField;

		// getFormName  
		String formName = form.getName();

		// find the source form out of form and source name
		String sourceFormName = evalService.getDynamicFormName(workflowExecutorContext, wkflowCtxItem, tableField, formName);
		Form sourceForm = formRepository.get(sourceFormName);

		Map<Integer, Field> sourceFormFields = sourceForm.getUnmodifiableFields();

		Set<Integer> ftsColumnFieldIds = new HashSet<Integer>();

		// Only DATA_FIELD columns whose source field exists on the source form and has a character
		// type survive. Other column sources and missing source fields are dropped.
		for (int cid : allColumnIds)
		{
			// Every id in allColumnIds is assumed to be a column field of this form; any other
			// field type fails the cast.
			ColumnField cf = (ColumnField) form.getField(cid);
			if (cf.getDataSource() == ColumnField.DataSource.DATA_FIELD)
			{
				int srcFid = cf.getDataField();
				Field sf = sourceFormFields.get(srcFid);
				if (sf != null)
				{
					DataType dt = sf.getDataType();
					// if character data type keep the field id 
					if (DataType.isCharacterDataTypeForFTSTableField(dt))
					{
						ftsColumnFieldIds.add(cid);
					}
				}
			}
		}

		// The filtered result is a new set, but the early returns hand back the caller's own set.
		// Callers must not rely on getting a copy.
		return ftsColumnFieldIds;
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private Value getTableFieldValue(WorkflowExecutorContext workflowExecutorContext, Form form, int tableFieldId, Set<Integer> columnIds,
			EntryLocator locator) throws ARException
	{
		try
		{
			Object[] args = new Object[] { workflowExecutorContext, form, Conversions.intObject(tableFieldId), columnIds, locator };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, workflowExecutorContext, form, Conversions.intObject(tableFieldId), columnIds, locator, joinPoint };
			// The table value is read through the cache-only path, with the given columns and
			// entry locator.
			return (Value) manager.manageCacheOnlyTransaction(new AbstractFTSServiceImpl$AjcClosure69(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public AttachmentValue getAttachment(CallContext context, EntryLocator locator, int fieldId) throws ARException
	{
		try
		{
			Object[] args = new Object[] { context, locator, Conversions.intObject(fieldId) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, context, locator, Conversions.intObject(fieldId), joinPoint };
			return (AttachmentValue) manager.manageCacheOnlyTransaction(new AbstractFTSServiceImpl$AjcClosure71(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	/**
	 * Get All Attachments based on given entry locators
	 * 
	 * @param entryLocators
	 * @param fieldId
	 * @return Map containing Attachment Field value for each entryid
	 */
	@SuppressWarnings("unchecked")
	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public Map<String, AttachmentValue> getAttachments(CallContext context, String formName, List<EntryLocator> entryLocators, int fieldId) throws ARException
	{
		try
		{
			Object[] args = new Object[] { context, formName, entryLocators, Conversions.intObject(fieldId) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, context, formName, entryLocators, Conversions.intObject(fieldId), joinPoint };
			// The map is keyed by entry id, holding one attachment value per locator, and the
			// unchecked cast relies on that.
			return (Map<String, AttachmentValue>) manager
					.manageCacheOnlyTransaction(new AbstractFTSServiceImpl$AjcClosure73(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	
	// transaction handling is woven in through ARTransactionalManager
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public List<Entry> getEntries(CallContext context, FTSFormInfo ftsFormInfo, String formName,
			Qualification qual, List<Integer> ftsFieldIds, List<SortInfo> sortInfo, int start, int max, ChunkedEntriesHelper chunkedEntriesHelper) throws ARException {
		try {
			Object[] joinPointArgs = new Object[] { context, ftsFormInfo, formName, qual, ftsFieldIds, sortInfo,
					Conversions.intObject(start), Conversions.intObject(max), chunkedEntriesHelper };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, joinPointArgs);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, context, ftsFormInfo, formName, qual, ftsFieldIds, sortInfo,
					Conversions.intObject(start), Conversions.intObject(max), chunkedEntriesHelper, joinPoint };
			return (List<Entry>) manager.manageTransaction(((AroundClosure) new AbstractFTSServiceImpl$AjcClosure77(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor=ARException.class, propagation = Propagation.REQUIRED)
	public List<Integer> getModifiedDateFieldIDs(JoinForm joinForm)throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, joinForm);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, joinForm, joinPoint };
			return (List<Integer>) manager.manageCacheOnlyTransaction(((AroundClosure) new AbstractFTSServiceImpl$AjcClosure79(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	/*
	 * To figure out if the last modified field from the member form 
	 * has propagated all the way up to the join form 
	 */
	private boolean isLastModifiedField(JoinForm form, int memberFieldId) throws ARException{
		Field field = form.getField(memberFieldId); 
		if (field instanceof DateTimeField && field.getFieldMap() instanceof JoinFieldMapping){
			JoinFieldMapping fieldMap = (JoinFieldMapping) field.getFieldMap();
			JoinFieldMapping.JoinMapIndex index = fieldMap.getIndex();
			int fieldId = fieldMap.getFieldId();
			Form member;
			// PRIMARY mappings follow member A, and all others follow member B. A member not
			// attached to the join is loaded by name from the repository.
			if (index.equals(JoinFieldMapping.JoinMapIndex.PRIMARY)){
				member = form.getMemberA();
				if (member == null){
					member = formRepository.get(form.getMemberAName());
				}
			} else{
				member = form.getMemberB();
				if (member == null){
					member = formRepository.get(form.getMemberBName());
				}
			}
			// Nested joins are followed down with the mapped member field ID until a non-join form
			// is reached.
			if (member instanceof JoinForm){
				return isLastModifiedField((JoinForm)member, fieldId);
			} else{
				// At a non-join member, the field counts only if it maps to the core Modified Date
				// field.
				if (fieldId == CoreField.MODIFIED_DATE.id()){
					return true;
				}
			}
		}
		return false;
	}
	boolean isBulkIndexOperationEnded(String serverName) throws ARException {
		// Bulk reindexing has ended only when no pending reindex task remains for this server.
		int pendingReindexTaskCount = ftsRepository.getFTSPendingReindexingTaskCount(serverName);
		return (pendingReindexTaskCount == 0);
	}

	
	public FormRepository getFormRepository() {
		return this.formRepository;
	}
	@Override
	public void scheduleFTSScanJob(String formName, String oldFormName, int overlayGroupId, int schemaId) {
		ftsScheduler.scheduleFTSScanJob(formName, oldFormName, overlayGroupId, schemaId);
	}
	public synchronized int getNextSeqNumber(int seqDelta) {
		if(!lastSeqNumberPopulated) {
			nextSeqNumber = getLastSeqNumInFTPendingTable();
			lastSeqNumberPopulated = true;
		}
		
		// The first call seeds the counter from the highest sequence already in the pending table,
		// so numbering carries on from stored rows. The modulo keeps results below
		// Integer.MAX_VALUE; for example, last stored 41 with seqDelta 1 gives 42.
		nextSeqNumber = (nextSeqNumber + seqDelta) % Integer.MAX_VALUE;
		return nextSeqNumber;
	}
	public synchronized String getNextEntryIDForMetadataOp() {
		if(!entryIDForMetadataOpPopulated) {
			nextEntryIDForMetadataOp = System.currentTimeMillis() / 1000 ;
			entryIDForMetadataOpPopulated = true;
		}
		// The counter is seeded once from the current time in seconds and then grows by one per
		// call. The format zero-pads to 14 digits and appends a tab, so a seed of 1000 yields
		// "00000000001001\t", which is 15 characters.
		nextEntryIDForMetadataOp = (nextEntryIDForMetadataOp + 1) % Long.MAX_VALUE;
		return String.format("%014d\t", nextEntryIDForMetadataOp);
	}

	/**
	 * Get the document boost value from the workflow used field for the specified entry.
	 * @return the boost value limited to 0..2000, or 1.0 when it is missing or not a number
	 */
	public float getDocBoost(Entry entry) {
		final float defaultBoostValue = 1.0f;

		final Value boostValue = entry.get(ReservedFieldId.FTS_DOC_BOOST.id());
		if ((boostValue == null) || (boostValue.getValue() == null)) {
			return defaultBoostValue;
		}
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			// The value is parsed from its string form. "2500" is clamped to 2000.0, "-3" to 0.0,
			// and a non-numeric value such as "abc" falls back to 1.0.
			float docBoostValue = Float.parseFloat(boostValue.getStringValue());
			if (docBoostValue < 0.0f) {
				docBoostValue = 0.0f;
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(logContext, "Supplied doc boost value for entry " + docBoostValue +
					" is smaller than the minimum value allowed. The minmum value " +
							0.0f + " will be used.");
				}
			} else if (docBoostValue > 2000.0f) {
				docBoostValue = 2000.0f;
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(logContext, "Supplied doc boost value for entry " + docBoostValue +
					"exceeds the maximum value allowed. The maximum value " +
							2000.0f + " will be used.");
				}
			}
			return docBoostValue;
		} catch (final NumberFormatException nfe) {
			return defaultBoostValue;
		}
	}

	private String cleanAttachMetadata(String metadatastring) {
		String escapedMetadatastring = "";
		if(metadatastring != null) {
			// File.getName strips the path using the platform separator. The backslash step also
			// strips Windows-style paths on other platforms, so "C:\docs\a.txt" becomes "a.txt". A
			// null input gives "".
			escapedMetadatastring = new File(metadatastring).getName();
			if (escapedMetadatastring.contains("\\")) {
				escapedMetadatastring = escapedMetadatastring.substring(escapedMetadatastring.lastIndexOf("\\") + 1);				
			}
		}
		return escapedMetadatastring;
	}

	public void logError(String message, Throwable th) {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		LOGGER.error(logContext, message, th);
		ARLOGGER.error(message + th.getMessage());
	}

	private String trimLogString(String originalStr) {
		if(originalStr == null)
			return "";
		// Log text is cut to the first MAX_ENTRY_LENGTH (4096) characters, and null becomes "".
		if(originalStr.length() > MAX_ENTRY_LENGTH) {
			return originalStr.substring(0, MAX_ENTRY_LENGTH);
		}
		else {
			return originalStr;
		}
	}

	/*
	 * Method to convert the passed in table field to a string that can be full text indexed. Caller needs to make sure the passed in table
	 * field type can be indexed 
	 */
	private String buildFTSIndexValue(final CallContext ac, int schemaId, int fieldId, final Entry entry) throws ARException {
		final StringBuilder value = new StringBuilder();
		final WorkflowExecutorFactory executorFactory = WorkflowExecutorFactory.getInstance();
		final WorkflowExecutorContext execContext = executorFactory.createFilterExecutorContext(ac);

        final FilterExecutorJavaContextItemImpl ctxItem = new FilterExecutorJavaContextItemImpl(entry, Filter.ExecutionEvent.SERVICE, null);
        ThreadLocalStorage.initializeDeferredEntriesForContext(ctxItem);
        // The context item must be on the workflow stack before the table field values are read.
        // The finally block below pops it and clears its deferred entries even when reading
        // throws.
        execContext.pushWorkflowContextItem(ctxItem);
        Form form = getFormById(schemaId);
		final Field field = form.getField(fieldId);

		//Return null if the field doesn't exist
		if(field == null)
			return null;
		
		try {
			final Set<Integer> columnFieldIds = ((TableFieldImpl) field).getColumnIds();
	
			// extract the field values from the entries
			final Value tableFieldValue = getTableFieldValue(execContext, form, fieldId, columnFieldIds, entry.getLocator());
			// Only a composite entry value holds table rows. Any other result leaves the builder
			// empty, and an empty string is returned.
			if(tableFieldValue != null && tableFieldValue.getDataType().equals(DataType.ENTRY) && tableFieldValue.getValue() instanceof CompositeEntryImpl) {
				final CompositeEntryImpl tableEntry = (CompositeEntryImpl)tableFieldValue.getValue();
	
				final List<Entry> childTableEntries = tableEntry.getChildEntries(); 
				for (final Entry childTableEntry : childTableEntries) {
					final Map<FieldLocator, Value> map = childTableEntry.getFieldValues();
	
					for (final FieldLocator fieldLocator : map.keySet()) {
						// Only the table's own column fields that hold CHAR values are collected,
						// each followed by a space. For example, rows "a" and "b" give "a b ".
						if(columnFieldIds.contains(fieldLocator.getFieldId())) {
							final Value temp = map.get(fieldLocator);
							if(temp != null && temp.getDataType().equals(DataType.CHAR)) {
								value.append(temp.getStringValue()).append(" ");
							}
						}
					}
				}
			}
		} finally {
	        execContext.popWorkflowContextItem();
	        ThreadLocalStorage.clearDeferredEntries(ctxItem, true);
		}
		return value.toString();
	}


	/**
	 * Tag the given fields as being indexed
	 * @param ftsFormInfo
	 * @param cachedFTSFields
	 */
	private void tagFieldsBeingIndexed(FTSFormInfo ftsFormInfo,
			List<Integer> cachedFTSFields) {
		Map<Integer, FTSFieldInfo> ftsFormInfoFieldMap = ftsFormInfo.getFtsFieldInfoMap();
		if (ftsFormInfoFieldMap == null) {
			return;
		}
		// A field ID with no info entry is skipped, and a form info without a field map is left
		// untouched.
		for (Integer fieldId : cachedFTSFields) {
			FTSFieldInfo ftsFieldInfo = ftsFormInfoFieldMap.get(fieldId);
			if (ftsFieldInfo != null)
				ftsFieldInfo.setBeingIndexed(true);
		}
	}
	/**
	 * Tag the given fields as not being indexed
	 * @param nextFormId
	 * @param cachedFTSFields
	 * @throws ARException 
	 */
	public void clearTagForFieldBeingIndexed(int nextFormId, List<Integer> cachedFTSFields) throws ARException {
		// The interned string gives every caller for the same form ID one shared monitor, for
		// example "FTS_BEING_INDEXED_TAG12". This makes the read, change and store of the form
		// info atomic per form.
		String tagIndexingValue = ("FTS_BEING_INDEXED_TAG" + nextFormId).intern();
		synchronized (tagIndexingValue) {
			FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), nextFormId);
			Map<Integer, FTSFieldInfo> ftsFormInfoFieldMap = ftsFormInfo.getFtsFieldInfoMap();
			if (ftsFormInfoFieldMap != null) {
				for (Integer cachedFieldId: cachedFTSFields) {
					FTSFieldInfo ftsFieldInfo = ftsFormInfoFieldMap.get(cachedFieldId);
					if (ftsFieldInfo != null)
						ftsFieldInfo.setBeingIndexed(false);
				}
			}
			ftsRepository.setFTSFormInfo(ftsFormInfo);
		}
	}

	protected boolean isFieldIsBeingIndexed(FTSFormInfo ftsFormInfo, Integer fieldId) {
		Map<Integer, FTSFieldInfo> ftsFormInfoFieldMap = ftsFormInfo.getFtsFieldInfoMap();
		if (ftsFormInfoFieldMap != null) {
			FTSFieldInfo ftsFieldInfo = ftsFormInfoFieldMap.get(fieldId);
			if (ftsFieldInfo != null && ftsFieldInfo.isBeingIndexed())
				return true;
		}
		return false;
	}

	@Override
	public boolean isFtsOperationOwner() {
		return ftsOperationOwner;
	}

	protected String getConfigurationDir() {
		return configurationDir;
	}

	protected void setConfigurationDir(String configurationDir) {
		this.configurationDir = configurationDir;
	}
	public void setDisableIndexing(boolean disableIndexing) {
		this.disableIndexing = disableIndexing;
	}
	@Override
	public boolean isDisableIndexing() {
		// Indexing counts as disabled when the flag is set or when operatingMode is anything other
		// than 0.
		if (disableIndexing) return true;
		if(operatingMode == 0) return false;
		else return true;
	}
	
	
	/*
	 * Returns commit flag 1 when the entry was already processed within the last 2 seconds, 4 otherwise
	 */
	private int getFTCommitFlag(FTSPending.FTPendingEntryLocator entryLocator, LogContext logContext) {
		// Flag 1 is returned only when the same entry was seen less than
		// TIMECHECK_FOR_EXPEDITING_TASKS ago, otherwise 4. For example, seen at t and again at
		// t+1500 ms gives 1; at t+2500 ms it gives 4.
		int ret = 4;
		synchronized (indexedEntriesInLastperiod) {
			Long processedTime = indexedEntriesInLastperiod.get(entryLocator);
			long timeNow = System.currentTimeMillis();
			if((processedTime != null) && (timeNow - processedTime < TIMECHECK_FOR_EXPEDITING_TASKS)) {
				ret = 1;
				if (LOGGER.isDebugEnabled(logContext)) {
					LOGGER.debug(logContext, "FTPending just processed in last 2 seconds for schema ID: " + entryLocator.getSchemaId() + " Entry ID: "
								+ entryLocator.getEntryId() + " Using Commit flag " + ret);
				}
			}
			// The timestamp is refreshed on every call, so an entry that keeps arriving within 2
			// seconds keeps getting flag 1.
			indexedEntriesInLastperiod.put(entryLocator, timeNow);
		}
		return ret;
	}
	private void cleanOldFTPendingEntryLocators() {
		try {
			long nowTime = System.currentTimeMillis();
			// This uses the same lock as getFTCommitFlag, so cleanup never runs while a flag is
			// being chosen.
			synchronized (indexedEntriesInLastperiod) {
				for (Iterator<FTSPending.FTPendingEntryLocator> iter=indexedEntriesInLastperiod.keySet().iterator(); iter.hasNext(); ) {
					FTSPending.FTPendingEntryLocator loc = iter.next();
					Long processingTime = indexedEntriesInLastperiod.get(loc);
					if (processingTime != null) {
						// Locators older than the 2-second window can no longer produce flag 1, so
						// dropping them keeps the map small without changing results.
						if (nowTime - processingTime > TIMECHECK_FOR_EXPEDITING_TASKS)
							iter.remove();
					}
				}
			}
		} catch(Throwable t) {
			// cleanup failures are ignored
		}
	}
	
	private boolean isFTPendingTaskInProcess(FTSPending.FTPendingPrimaryKey primaryKey, LogContext logContext) {
		boolean inProcess = false;
		synchronized (allEnqueuedPendingTaskIds) {
			removeProcessedTasks(logContext);
			if (allEnqueuedPendingTaskIds.keySet().contains(primaryKey)) {
				if (LOGGER.isDebugEnabled(logContext)) {
					LOGGER.debug(logContext, "FTPending task already in progress, skipping it, Sequence: " + primaryKey.getSequenceNumber() +
							 " ServerName: " + primaryKey.getServer() +  " IndexServerName " + primaryKey.getIndexServerName());
				}
				inProcess = true;
			} else {
				/* Not yet in processing state, add it to the map */
				allEnqueuedPendingTaskIds.put(primaryKey, (long)0);
			}
		}
		return inProcess;
		
	}
	
	/**
	 * This is not synchronized itself. Callers must hold the allEnqueuedPendingTaskIds lock, as
	 * isFTPendingTaskInProcess does, or iteration can race with puts.
	 */
	private void removeProcessedTasks(LogContext logContext) {
		
		long nowTime = System.currentTimeMillis();
		try {
			for (Iterator<FTSPending.FTPendingPrimaryKey> iter=allEnqueuedPendingTaskIds.keySet().iterator(); iter.hasNext(); ) {
				FTSPending.FTPendingPrimaryKey key = iter.next();
				Long processingTime = allEnqueuedPendingTaskIds.get(key);
				// Only tasks stamped with a processing time more than 2 seconds old are removed.
				// Zero or null values are kept.
				if ((processingTime != null) && (processingTime > 0)) {
					if ((nowTime - processingTime) > TIMECHECK_FOR_EXPEDITING_TASKS)
						iter.remove();
				}
			}
		} catch(Exception e) {
			if (LOGGER.isDebugEnabled(logContext))
				LOGGER.debug(logContext, "Error cleaning up map of processed tasks");
		}
	}



	/**
	 * Processes a queued FTS indexing task message.
	 */
	@Override
	public void processFtsIndexingTask(FTSMessageData messageData) {

		if(null == messageData)
			return;

		// Messages are dropped without touching any pending record unless FTS is licensed,
		// indexing is enabled and operatingMode is 0.
		if(!(isFTSLicensed() && !disableIndexing && operatingMode == 0))
			return;

		// Remember whether this call set up the thread-local storage, so that only this call tears
		// it down in the finally block.
		boolean initialized = FTSUtil.InitializeThreadLocalStorage();

		FTSPending.FTPendingPrimaryKey key = null;
		int schemaId, commitFlag;
		String entryId, serverName, indexServerName, ftsTenantSchemaLock, traceId;

		LogContext logContext = ThreadLocalStorage.getLogContext();

		FTSActionType ftsActionType;
		int seqNumber;
		boolean processed = false;
		Form form = null;
		String recordDataSetId; // cognitive search data set
		try {
			// extract message from the provided message data
			schemaId = messageData.getSchemaId();
			entryId = messageData.getEntryId();

			// Interning gives every thread the same String instance for a schema (schema 42 gives
			// "FTS:42"), so the synchronized blocks below serialize schema-wide work per schema
			// across threads. Any other code that locks on an equal interned string shares this
			// monitor.
			ftsTenantSchemaLock = new StringBuilder("FTS:").append(schemaId).toString().intern();

			ftsActionType = messageData.getFtsActionType();
			seqNumber = messageData.getSeqNumber();

			serverName = messageData.getServerName();
			indexServerName = messageData.getIndexServerName();
			recordDataSetId = messageData.getRecordDataSetId();
			CallContext context = ThreadLocalStorage.getCallContext();
			String tokenForSpecialField = "\t";
			String specialFieldNames = null;
			traceId = messageData.getTraceId();

			Form form1 = null;
			FTSPending.FTPendingEntryLocator locator = null;
			try {
				key = new FTSPending.FTPendingPrimaryKey(messageData.getSeqNumber(), messageData.getServerName(), messageData.getIndexServerName());
				if (context != null) {
					context.setTraceId(traceId);
				}

				// The form is only used for the debug log below. A failed lookup just leaves form1
				// null.
				form1 = getFormById(schemaId);
			} catch (ARException arEx) {
				// The form is only needed for logging; it may be missing.
			}

			if (LOGGER.isDebugEnabled(logContext)) {
				LOGGER.debug(logContext, String.format(
								"Got processFtsIndexingTask for SeqNumber:%s, ServerName:%s, IndexServerName:%s, Form:%s, for Operation:%s",
								messageData.getSeqNumber(), messageData.getServerName(), messageData.getIndexServerName(),
								(form1 != null ? form1.getName(): null),
								ftsActionType));
			}

			// Checked before processed is set, so a skipped duplicate does not count as processed
			// in the finally block.
			if (isFTPendingTaskInProcess(key, logContext)) {
				// The task is already in process, there is no need to run it again
				return;
			}
			processed = true;

			// Default used by action types that never look up the commit flag; DELETE_ENTRY logs
			// it unchanged.
			commitFlag = 4;

			// A switch on a null enum throws NullPointerException, so null must be rejected first.
			// processed is already true here, so the finally block still refreshes the timestamp.
			if (ftsActionType == null) {
				LOGGER.info(logContext, "Unknown FTS action received in message data");
				return;
			}
			switch (ftsActionType) {
				case CREATE_ENTRY:
				case SET_ENTRY:
					key = new FTSPending.FTPendingPrimaryKey(messageData.getSeqNumber(), messageData.getServerName(), messageData.getIndexServerName());
					List<Integer> fieldIds = messageData.getFieldIds();

					// get the correct value of FT_Commit flag...
					locator = new FTSPending.FTPendingEntryLocator(schemaId, entryId);
					commitFlag = getFTCommitFlag(locator, logContext);
					String actionName = null;

					if (ftsActionType == FTSActionType.CREATE_ENTRY)
						actionName = "CREATE_ENTRY";
					else
						actionName = "SET_ENTRY";

					if (LOGGER.isDebugEnabled(logContext))
						LOGGER.debug(logContext, new StringBuilder("FTS action: ").append(actionName)
								.append(" received for schema ID: ").append(schemaId).append(" Entry ID: ").append(entryId)
								.append(" Fields: ").append(fieldIds).append(" Sequence#: ").append(seqNumber).toString());

					// Every Throwable is logged and swallowed, so one failing entry does not stop
					// the message from completing.
					try {
						// Add new or Replace existing index for the entry...
						indexEntry(context, serverName, schemaId, entryId, fieldIds, ftsActionType,
								FTPendingOption.YES, seqNumber, commitFlag, indexServerName,
								recordDataSetId, messageData.isRecoveryTask());
					} catch (Throwable ex) {
						logError(actionName != null? actionName : "Entry operation failed ", ex);
					}
					break;
				case DELETE_ENTRY:
					// Delete and index actions use the absolute schema ID (-42 becomes 42). The
					// lock string above is built from the unmodified ID, but these cases take no
					// lock.
					schemaId = Math.abs(messageData.getSchemaId());
					entryId = absEntryId(messageData.getEntryId());

					if (LOGGER.isDebugEnabled(logContext)) {
						LOGGER.debug(logContext, new StringBuilder("FTS action: DELETE_ENTRY received for schema ID: ")
								.append(schemaId).append(" Entry ID: ").append(entryId).append(" Sequence#: ")
								.append(seqNumber).append(" Commit flag ").append(commitFlag).toString());
					}

					// Entry-level deletes take no schema lock, so they can run alongside a
					// schema-wide operation on the same schema.
					try {
						deleteIndexForEntry(context, serverName, Math.abs(schemaId), entryId,
								recordDataSetId, seqNumber, indexServerName);
					} catch (Throwable ex) {
						logError("FTS action: DELETE_ENTRY failed ", ex);
					}
					break;
				case INDEX_ENTRY:
					fieldIds = messageData.getFieldIds();
					schemaId = Math.abs(messageData.getSchemaId());
					entryId = absEntryId(messageData.getEntryId());

					// get the correct value of FT_Commit flag...
					locator = new FTSPending.FTPendingEntryLocator(schemaId, entryId);
					commitFlag = getFTCommitFlag(locator, logContext);

					if (LOGGER.isDebugEnabled(logContext))
						LOGGER.debug(logContext, new StringBuilder("FTS action: INDEX_ENTRY received for schema ID: ")
								.append(schemaId).append(" entry ID: ").append(entryId).append(" Sequence#: ")
								.append(seqNumber).append(" Commit flag ").append(commitFlag).toString());

					try {
						// Add new or Replace existing index for the entry...
						indexEntry(context, serverName, schemaId, entryId, fieldIds, ftsActionType,	FTPendingOption.YES, seqNumber, commitFlag, indexServerName, recordDataSetId,
								messageData.isRecoveryTask());
					} catch (Throwable ex) {
						logError("FTS action: INDEX_ENTRY failed ", ex);
					}

					break;

				case SCHEMA_DELETE_INDEX:
					LOGGER.info(logContext, new StringBuilder("FTS action: SCHEMA_DELETE_INDEX received for schema ID: ")
							.append(schemaId).append("Sequence#: ")
							.append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in SCHEMA_DELETE_INDEX for schema ID: ")
									.append(schemaId).append("Sequence#: ")
									.append(seqNumber).toString());
							deleteIndexForSchema(serverName, schemaId,
									FTPendingOption.YES, indexServerName, recordDataSetId);
						}
					} catch (Throwable ex) {
						logError("FTS action: SCHEMA_DELETE_INDEX failed ", ex);
					}
					break;

				// When the form has been deleted the lookup fails with an ignorable error;
				// the ft_pending entry for that schema is then cleared so it is not processed again.
				case SCHEMA_REINDEX:
					// form.getName() is used inside the lock and in the finally block, so a failed
					// lookup must end up in the ARException handler before anything is registered.
					try {
						form = getFormById(schemaId);
						LOGGER.info(logContext, new StringBuilder("FTS action: SCHEMA_REINDEX received for form: ")
								.append(form.getName()).append(" Sequence#: ")
								.append(seqNumber).toString());

						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in SCHEMA_REINDEX for form: ")
									.append(form.getName()).append(" Sequence#: ")
									.append(seqNumber).toString());
							// Runs under the schema lock before the rebuild, so the pending tasks
							// removed here cannot race with the full re-index.
							ftsRepository.cleanupUnrequiredTasksForSchema(schemaId,
									serverName, seqNumber, indexServerName);

							// maintain count of form to be re-indexed.
							reIndexFormsInProcess.add(form.getName());
							try {
								// Re-indexing runs only when the pending record was marked in
								// progress. If marking returns false, the existing index stays and
								// nothing is rebuilt.
								if (markFTSPendingRecord(seqNumber, serverName,
										FTSConstants.FTSPendingStatus.SCHEMA_REINDEX_INPROGRESS_STATUS, indexServerName, null, -1)) {
										/*
										 * Step-1 Clean up old indexes for this form: <br>
										 * Step-2 Scan the data and re-index all data for this form from the scratch: <br>
										 */
									deleteIndexForSchema(serverName, form.getId(),
											FTPendingOption.NO, indexServerName, null);
									// Deleting the old index first means entries removed from the
									// form do not stay indexed after the rebuild.
									reIndexEntriesForSchemaSingleThreaded(schemaId,
											null, ftsActionType, seqNumber, serverName,
											indexServerName);
								}
							} finally {
								// success or failure ensure this count is decremented.
								reIndexFormsInProcess.remove(form.getName());
							}
						}
					} catch (ARException arEx) {
						// Only these codes clear the pending entry. Any other ARException is just
						// logged, and the ft_pending entry stays.
						List<Integer> errorsToIgnore = Arrays.asList(303, 556);
						if (ExceptionUtil.isExceptionIgnorable(arEx, errorsToIgnore)) {
							LOGGER.info(logContext, "Ignore error and clear ft_pending entry, as form seems to be deleted for schemaId: " + schemaId);
							clearFTSPendingEntry(serverName, schemaId, ftsActionType, seqNumber, FTPendingOption.YES, indexServerName);
						} else {
							logError("FTS action: SCHEMA_REINDEX failed ", arEx);
						}
					} catch (Throwable ex) {
						logError("FTS action: SCHEMA_REINDEX failed ", ex);
					}
					break;
				case INDEX_FORM_UPDATED_SINCE:
					try {
						form = getFormById(schemaId);
						fieldIds = messageData.getFieldIds();

						String reason = null;

						if (messageData.isFTSScheduleScan()) {
							reason = "Periodic scan";
						} else {
							reason = "Application-FTS-Reindex-Form";
						}

						String scanArgument = messageData.getScanArgument();

						if (LOGGER.isDebugEnabled(logContext)) {
							LOGGER.debug(logContext, new StringBuilder("Started processing schema re-index operation for form ").append(form.getName())
									.append(" initiated due to ").append(reason).append(" Sequence#: ")
									.append(messageData.getSeqNumber()).append(" Scan Argument ").append(scanArgument).toString());
						}

						// Scheduled scans neither register the form as being re-indexed nor mark
						// the pending record. Only explicitly requested re-indexes do.
						if (!messageData.isFTSScheduleScan()) {

							// maintain count of form to be re-indexed.
							reIndexFormsInProcess.add(form.getName());

							// The result of marking is not checked here.
							markFTSPendingRecord(seqNumber, serverName,
									FTSConstants.FTSPendingStatus.SCHEMA_REINDEX_INPROGRESS_STATUS,
									indexServerName, null, -1);
						}

						try {
							/* Scan the data and re-index all data for this form that has changed since the scan argument */
							int numEntriesIndexed = reIndexEntriesForSchemaUpdatedSince(schemaId, ftsActionType,
									messageData.getSeqNumber(), scanArgument, serverName, indexServerName, messageData.isFTSScheduleScan());
							// Commits only when at least one entry was indexed, so a scan with no
							// changes causes no commit.
							if(numEntriesIndexed > 0) {
								ftsService.commitNow(String.valueOf(schemaId));
							}
						} finally {
							if (!messageData.isFTSScheduleScan()) {
								// success or failure ensure this count is decremented.
								reIndexFormsInProcess.remove(form.getName());
							}
						}

						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(logContext, new StringBuilder("Completed schema re-index operation for form ").append(form.getName())
									.append(" initiated due to ").append(reason).append(" Sequence#: ").append(messageData.getSeqNumber())
									.toString());
						}
					} catch (Throwable ex) {
						logError("FTS action: INDEX_FORM_UPDATED_SINCE failed ", ex);
					}
					finally {
						// Runs even when the form lookup or the scan throws, so this schema's
						// entry never outlives the message.
						formScanForUpdateProcessing.remove(schemaId);
					}

					break;
				case FIELD_REINDEX:
					fieldIds = messageData.getFieldIds();
					// An entry ID ending in a tab means no special field names. Otherwise the
					// whole entry ID is passed as the special field names. A null entry ID throws
					// here, outside the inner try, and reaches the caller after the finally block.
					if (!messageData.getEntryId().endsWith(tokenForSpecialField)) {
						specialFieldNames = messageData.getEntryId();
					}

					LOGGER.info(logContext, new StringBuilder("FTS action: FIELD_REINDEX received for schema ID: ")
							.append(schemaId).append(" Field ").append(fieldIds).append(" Sequence#: ")
							.append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in FIELD_REINDEX for schema ID: ")
									.append(schemaId).append(" Field ").append(fieldIds).append(" Sequence#: ")
									.append(seqNumber).toString());
							ftsRepository.cleanupUnrequiredTasksForFields(schemaId,
									serverName, seqNumber, indexServerName);
							int numEntriesProcessed = reIndexFields(context, serverName, schemaId,
									fieldIds, specialFieldNames, ftsActionType, seqNumber, indexServerName);
							LOGGER.info(logContext, new StringBuilder("FTS action: FIELD_REINDEX " +
											"completed for schema ID: ")
									.append(schemaId).append(" Field ").append(fieldIds).append(" with ")
									.append(numEntriesProcessed).append(" entries processed")
									.toString());
						}
					} catch (Throwable ex) {
						logError("FTS action: FIELD_REINDEX failed ", ex);
					}
					break;
				case FIELD_DELETE_INDEX:
					fieldIds = messageData.getFieldIds();

					if (!messageData.getEntryId().endsWith(tokenForSpecialField)) {
						specialFieldNames = messageData.getEntryId();
					}

					LOGGER.info(logContext, new StringBuilder("FTS action: FIELD_DELETE_INDEX received for schema ID: ")
							.append(messageData.getSchemaId()).append(" Fields: ").append(fieldIds)
							.append(" Sequence#: ").append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in FIELD_DELETE_INDEX for schema ID: ")
									.append(schemaId).append(" Fields: ").append(fieldIds)
									.append(" Sequence#: ").append(seqNumber).toString());
							deleteIndexForField(context, serverName, schemaId,
									FTSActionType.FIELD_DELETE_INDEX, fieldIds, specialFieldNames, seqNumber,
									FTPendingOption.YES, indexServerName);
						}
					} catch (Throwable ex) {
						logError("FTS action: FIELD_DELETE_INDEX failed ", ex);
					}
					break;
				case GLOBAL_REINDEX:
					LOGGER.info(logContext, "FTS action: Global RE-INDEX Signal received.");
					try {
						reindexAllFTSForms();
					} catch (Throwable ex) {
						logError("FTS action: REINDEX failed ", ex);
					}
					break;
				case INDEX_PENDING_TASKS:
					LOGGER.info(logContext, "FTS action: INDEX PENDING ENTRIES Signal received.");
					// Unlike the other cases, this call has no catch, so a failure propagates to
					// the caller once the finally block has run.
					ftsController.doWork(5000L);
					break;
				// Both action types are handled the same way. specialFieldNames is always null
				// here.
				case COGINITIVE_SEARCH_FIELD_DELETE:
				case COGINITIVE_SEARCH_FIELD_ENABLE:
					fieldIds = messageData.getFieldIds();

					LOGGER.info(logContext, new StringBuilder("Coginitive search action: COGINITIVE_SEARCH_FIELD_REINDEX received for schema ID: ")
							.append(schemaId).append(" Field ").append(fieldIds).append(" Sequence#: ")
							.append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("Coginitive search action: acquired lock " +
											"in COGINITIVE_SEARCH_FIELD_REINDEX for schema ID: ")
									.append(schemaId).append(" Field ").append(fieldIds).append(" Sequence#: ")
									.append(seqNumber).toString());
							ftsRepository.cleanupUnrequiredTasksForFields(schemaId,
									serverName, seqNumber, indexServerName);
							int numEntriesProcessed = reIndexFieldsForCognitiveSearch(context, serverName, schemaId,
									fieldIds, specialFieldNames, ftsActionType, seqNumber, indexServerName);
							LOGGER.info(logContext, new StringBuilder("Coginitive search action: COGINITIVE_SEARCH_FIELD_REINDEX " +
											"completed for schema ID: ")
									.append(schemaId).append(" Field ").append(fieldIds).append(" with ")
									.append(numEntriesProcessed).append(" entries processed")
									.toString());
						}
					} catch (Throwable ex) {
						logError("Coginitive search action: COGINITIVE_SEARCH_FIELD_REINDEX failed ", ex);
					}
					break;

				case COGINITIVE_SEARCH_DATASET_ADD_RECORD_DEFINITION:
					try {
						form = getFormById(schemaId);
						LOGGER.info(logContext, new StringBuilder("FTS action: COGINITIVE_SEARCH_RECORD_DEFINITION_INDEX received for form: ")
								.append(form.getName()).append(" Sequence#: ")
								.append(seqNumber).toString());

						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in SCHEMA_REINDEX for form: ")
									.append(form.getName()).append(" Sequence#: ")
									.append(seqNumber).toString());

							// maintain count of form to be re-indexed.
							reIndexFormsInProcess.add(form.getName());

							try {
								if (markFTSPendingRecord(seqNumber, serverName,
										FTSConstants.FTSPendingStatus.PRE_INDEX_INPROGRESS_STATUS, indexServerName, entryId, -1)) {
									// Runs only when the pending record was marked as pre-index in
									// progress.
									reIndexCognitiveForSchemaSingleThreaded(schemaId,
											null, ftsActionType, seqNumber, serverName, indexServerName, recordDataSetId);
								}
							} finally {
								// success or failure ensure this count is decremented.
								reIndexFormsInProcess.remove(form.getName());
							}
						}
					} catch (ARException arEx) {
						List<Integer> errorsToIgnore = Arrays.asList(303, 556);
						if (ExceptionUtil.isExceptionIgnorable(arEx, errorsToIgnore)) {
							LOGGER.info(logContext, "Ignore error and clear ft_pending entry, as form seems to be deleted for schemaId: " + schemaId);
							clearFTSPendingEntry(serverName, schemaId, FTSActionType.SCHEMA_REINDEX, seqNumber, FTPendingOption.YES, indexServerName);
						} else {
							logError("FTS action: SCHEMA_REINDEX failed ", arEx);
						}
					} catch (Throwable ex) {
						logError("FTS action: SCHEMA_REINDEX failed ", ex);
					}
					break;

				case COGINITIVE_SEARCH_DATASET_REMOVE_RECORD_DEFINITION:
					LOGGER.info(logContext, new StringBuilder("Cognitive Search action: COGINITIVE_SEARCH_DELETE_RECORD_DEFINITION_INDEX received for schema ID: ")
							.append(schemaId).append("Sequence#: ")
							.append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("Cognitive Search action: acquired lock " +
											"in COGINITIVE_SEARCH_DELETE_RECORD_DEFINITION_INDEX for schema ID: ")
									.append(schemaId).append("Sequence#: ")
									.append(seqNumber).toString());
							deleteCognitiveSearchIndexForSchema(serverName, schemaId,
									FTPendingOption.YES, indexServerName, recordDataSetId);
						}
					} catch (Throwable ex) {
						logError("FTS action: SCHEMA_DELETE_INDEX failed ", ex);
					}
					break;

				default:
					LOGGER.info(logContext, "Unknown FTS action received in message data");
					break;
			}


		} finally {
			// The timestamp is refreshed only for a key that is already tracked; this never adds
			// keys. A duplicate task that returned early leaves processed false, so its timestamp
			// is not touched.
			if(null != key && processed) {
				long currentTime = System.currentTimeMillis();
				// HashMap is not thread-safe, so every access to this map must hold its monitor.
				synchronized (allEnqueuedPendingTaskIds) {
					if (allEnqueuedPendingTaskIds.containsKey(key)) {
						allEnqueuedPendingTaskIds.put(key, currentTime);
					}
				}
			}

			// Clean up old ft_pending entry locators.
			cleanOldFTPendingEntryLocators();

			// Reset the thread's call context for reuse.
			InternalUserCallContext context = (InternalUserCallContext) ThreadLocalStorage.getCallContext();
			// The thread is reused for later messages, so the call context must not carry this
			// message's state. The cast assumes the thread's context is an
			// InternalUserCallContext.
			if(context != null) {
				context.resetForReuse();
			}

			// Cleanup only when this call initialized the storage, so storage set up by an outer
			// caller is left intact.
			if (initialized)
				FTSUtil.cleanupThreadLocalStorage();
		}
	}

	
	
	
	private int reIndexCognitiveForSchemaSingleThreaded(int schemaId, Qualification qual, FTSActionType actionType, int seqNum, String serverName, String indexServerName, String dataSetId) throws ARException {

		// Stays 0 when the form has no FTS info or no cognitive search fields.
		int numEntriesProcessed = 0;
		FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);

		if (ftsFormInfo != null) {
			//Get the cognitive search field info mapping for this form.
			Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getCognitiveSearchFieldInfoMap();
			if(ftsFieldInfoMap != null){
				List<Integer> ftsFieldIds = new ArrayList<Integer>(ftsFieldInfoMap.keySet());
				// Indexing runs as the internal FTS indexer admin user rather than the caller.
				CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
				LogContext logContext = ThreadLocalStorage.getLogContext();

				LOGGER.info(logContext, "Re-indexing started for form "+ftsFormInfo.getFormName());          

				// If this throws, the re-index-in-progress update below is not reached.
				numEntriesProcessed = indexFieldsForCognitiveSearch (context, serverName, schemaId, ftsFieldIds, qual, actionType, seqNum, indexServerName, dataSetId);

				LOGGER.info(logContext, "Re-indexing completed for form "+ftsFormInfo.getFormName()+" with "+ numEntriesProcessed + " entries processed." + " Sequence#: " + seqNum);

				//completed successfully
				updateReIndexInProgress(indexServerName, true);
				
			}else{
				//No cognitive search fields: clear the pending entry.
				clearFTSPendingEntry (serverName, schemaId, actionType, seqNum, FTPendingOption.YES, indexServerName);
			}
		}
		return numEntriesProcessed;
	}

	/** {@inheritDoc} */
	@Override
	public void indexDependentJoinEntries(int memberFormId, String memberEntryId, FTSActionType memberEntryActionType) throws ARException {
		// The map holds only join forms that have at least one dependent entry. It is empty when
		// none are found.
		Map<Integer, Set<String>> joinFormIdEntriesMap = getFtsEnabledJoinFormIdJoinEntriesMap(memberFormId, memberEntryId);
		if(!joinFormIdEntriesMap.isEmpty()) {
			LogContext logContext = ThreadLocalStorage.getLogContext();
			LOGGER.info(logContext, "FTS action: Started finding join form entries associated with base entry "+ memberEntryId + " of base form " + memberFormId + " and sending FTS messages for index processing of join entries");
			for (Map.Entry<Integer, Set<String>> joinFormEntry : joinFormIdEntriesMap.entrySet()) {
				Set<String> joinEntries = joinFormEntry.getValue();
				if(CollectionUtils.isNotEmpty(joinEntries)) {
					int joinFormId = joinFormEntry.getKey();
					Form joinForm = formRepository.get(joinFormId);
					List<Integer> fieldIds = new ArrayList<Integer>();
					FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), joinFormId);

					//Get ftsfields ids for this join form. Same fields Ids can be used for all the join entries as schema is same.
					if (ftsFormInfo != null) {
						if(fieldIds != null) {
							fieldIds.clear();
						}
						// Field ids are collected once per join form and reused for all its
						// entries, since they share one schema.
						setFtsFieldIds(fieldIds, ftsFormInfo);
						setCognitiveSearchFieldIds(fieldIds, ftsFormInfo);
					}

					for(String joinEntryId : joinEntries) {
						//Index action if created or modified in member form and Delete action when deleted in member form.
						if (memberEntryActionType == FTSActionType.CREATE_ENTRY || memberEntryActionType == FTSActionType.SET_ENTRY) {
							// Without FTS info for the join form, create and set actions are
							// skipped for its entries. Deletes below are still queued.
							if(ftsFormInfo != null) {
								EntryLocator joinEntryLocator = new EntryLocatorImpl(ftsFormInfo.getFormName(), joinEntryId);
								Entry joinEntry = getEntry(ContextUtils.getContext(), joinEntryLocator, fieldIds);
								sendIndexEntryToFTSQueue(joinForm, joinEntry, memberEntryActionType);
							}
						} else if (memberEntryActionType == FTSActionType.DELETE_ENTRY) {
							sendDeleteEntryIndexToFTSQueue(joinEntryId, joinForm);
						}
					}
				}
			}
			LOGGER.info(logContext, "FTS action: Completed finding join form entries associated with base entry "+ memberEntryId + " of base form " + memberFormId + " and sending FTS messages for index processing of join entries, if any");
		}
	}

	private Map<Integer, Set<String>> getFtsEnabledJoinFormIdJoinEntriesMap(int memberFormId, String memberFormEntryId) throws ARException {
		Form memberForm = getFormById(memberFormId);
		String memberFormName = memberForm.getName();

		List<JoinForm> ftsEnabledDependentJoinForms = getFtsEnabledDependentJoinForms(memberFormName);
		Map<Integer, Set<String>> joinFormIdEntriesMap = new HashMap<Integer, Set<String>>();
		EntryLocator entryLocator = new EntryLocatorImpl(memberFormName, memberFormEntryId);
		CallContext context = ThreadLocalStorage.getCallContext();
		for (JoinForm joinForm : ftsEnabledDependentJoinForms) {
			String joinFormName = joinForm.getName();
			Set<String> joinFormEntriesTobeIndexed = entryRepository.getDependentJoinEntryIds(context, entryLocator, joinFormName);
			if(CollectionUtils.isNotEmpty(joinFormEntriesTobeIndexed)) {
				int joinFormId = joinForm.getId();
				// Several uplinks can resolve to the same join form id, so their entry ids are
				// merged under one key.
				if(joinFormIdEntriesMap.containsKey(joinFormId)) {
					joinFormIdEntriesMap.get(joinFormId).addAll(joinFormEntriesTobeIndexed);
				} else {
					joinFormIdEntriesMap.put(joinFormId, joinFormEntriesTobeIndexed);
				}
			}
		}
		return joinFormIdEntriesMap;
	}

	private List<JoinForm> getFtsEnabledDependentJoinForms(String memberFormName) throws ARException {
		// The linked set keeps the uplink order and drops repeated form names.
		Set<String> uplinkSet = new LinkedHashSet<>();
		formRepository.getJoinUpLinks(memberFormName, uplinkSet, true, ContextUtils.getContext().getOverlayGroup());
		List<JoinForm> ftsEnabledDependentJoinForms = new ArrayList<JoinForm>();
		for (String dependentJoinFormName : uplinkSet) {
			Form joinForm = formRepository.get(dependentJoinFormName);
			// Only forms that are both FTS-enabled and actual join forms are kept.
			if ((joinForm.isFTSEnabled() && (joinForm instanceof JoinForm))){
				ftsEnabledDependentJoinForms.add((JoinForm)joinForm);
			}
		}
		return ftsEnabledDependentJoinForms;
	}	

	private void initServerPendingTimestamps() {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (getServerGroupService() != null && getServerGroupService().isServerGroupMember()) {
			try {
				List<String> serverNames = getServerGroupService().getAllServerNames();
				for (String serverName : serverNames) {
					// Every known server starts at -300, so any later updateMaxTime with a greater
					// time replaces it. putIfAbsent never overwrites a time that is already
					// recorded.
					maxUpdateTimePerSearcher.putIfAbsent(serverName, -300L);
				}
			} catch (ARException ex) {
				//not crash but only log it
				maxUpdateTimePerSearcher.putIfAbsent(getCurrentServerName(), -300L);
				LOGGER.debug(logContext, "Could not get server group server names", ex);
			}
		} else {
			maxUpdateTimePerSearcher.putIfAbsent(getCurrentServerName(), -300L);
		}

		// server names known to the FTS repository
		List<String> serverNames = ftsRepository.getAllServerNames();
		if(serverNames != null) {
			for (String serverName : serverNames) {
				maxUpdateTimePerSearcher.putIfAbsent(serverName, -300L);
			}
		}
		LOGGER.info(logContext, "Server Names with their updatetime : "+maxUpdateTimePerSearcher);
	}

	/** {@inheritDoc} */
	@Override
	public void resetAllServerFTPendingTimes() {
		if (null == maxUpdateTimePerSearcher) {
			return;
		}
		// Only existing keys are written, so the key set does not change during the iteration.
		// This is a value replacement, not a structural change.
		Iterator<String> iter = maxUpdateTimePerSearcher.keySet().iterator();
		while (iter.hasNext()) {
			String serverName = iter.next();
			maxUpdateTimePerSearcher.put(serverName, -300L);
		}
	}

	/**
	 * Keeps only the largest time seen per server. With 1000 stored, 900 leaves 1000 in place and
	 * 1200 replaces it. An unknown server is added with the given time.
	 */
	private void updateMaxTime(String serverName, long updateTime) {
		// The map may not be created yet. Until then, updates are silently dropped.
		if (null == maxUpdateTimePerSearcher) {
			return;
		}
		Long existingupdateTime = maxUpdateTimePerSearcher.get(serverName);
		if (existingupdateTime == null || existingupdateTime < updateTime) {
			maxUpdateTimePerSearcher.put(serverName, updateTime);
		}
	}

	@Override
	public void onJoinMember(MemberNode node, Set<MemberNode> membersSnapshot) {
		if (null == maxUpdateTimePerSearcher) {
			return;
		}
		// putIfAbsent returns null only for a host that has no entry yet. A rejoining host keeps
		// its recorded time and is not logged.
		Long preVal = maxUpdateTimePerSearcher.putIfAbsent(node.getHost(), -300L);
		if (preVal == null) {
			LOGGER.info(null, "New server"+node.getHost()+ "added, current updateTime are "+maxUpdateTimePerSearcher); 
		}
	}

	@Override
	public void onLeftMember(MemberNode node, Set<MemberNode> membersSnapshot) {
	}

	@Override
	public void unchangedMembers(List<MemberNode> membersSnapshot) {
	}

	@Override
	public void sendNewRecordDefinitionMessageForCognitiveSearch(String dataSetName,
			String recordDefinitionGuid) throws ARException {
		int formId = formRepository.getIdByGuid(recordDefinitionGuid);
		Form form = formRepository.get(formId);
		// Dataset definition messages carry sequence 0 and empty entry values. The form and
		// dataset identify the work.
		FTSMessageData messageData =  new FTSMessageData(0, 
				getCurrentServerName(), 
				FTSActionType.COGINITIVE_SEARCH_DATASET_ADD_RECORD_DEFINITION, 
				formId, "", "");
		messageData.setRecordDataSetId(dataSetName);
		FTPendingOption ftPendingOption = getFTPendingOption(form.getFormType());
		sendFTSMessageToControllingServer(messageData, ftPendingOption);
	}

	@Override
	public void sendRemoveRecordDefinitionMessageForCognitiveSearch(String dataSetName,
			String recordDefinitionGuid) throws ARException {
		int formId = formRepository.getIdByGuid(recordDefinitionGuid);
		Form form = formRepository.get(formId);
		FTSMessageData messageData =  new FTSMessageData(0, 
				getCurrentServerName(), 
				FTSActionType.COGINITIVE_SEARCH_DATASET_REMOVE_RECORD_DEFINITION, 
				formId, "", "");
		messageData.setRecordDataSetId(dataSetName);
		FTPendingOption ftPendingOption = getFTPendingOption(form.getFormType());

		// While cognitive search is still enabled on the form, only the controlling server is
		// told. Otherwise every indexer gets the removal.
		if(isCognitiveSearchEnabled(form.getName())){
			sendFTSMessageToControllingServer(messageData, ftPendingOption);
		} else {
			sendFTSMessageToAllIndexers(messageData, ftPendingOption);
		}
	}

	@Override
	public void sendDeleteIndexFieldForCognitiveSearchToFTSQueue(int schemaId, List<Integer> fieldIds, boolean delayOutsideMsgDelivery) throws ARException {
		Form form = formRepository.get(schemaId);
		if(isCognitiveSearchEnabled(form.getName())){
			// One message is sent per field, each with its own metadata-op entry id. An empty list
			// sends nothing, and so does a form without cognitive search.
			for (int fieldId : fieldIds) {
				FTSMessageData messageData =  new FTSMessageData(0, getCurrentServerName(),
						FTSActionType.COGINITIVE_SEARCH_FIELD_DELETE, schemaId, getNextEntryIDForMetadataOp(), 
						Collections.singletonList(fieldId), "");
				messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
				sendFTSMessageToControllingServer(messageData, FTPendingOption.YES);
			}
		}
	}

	protected boolean isUpgradeRunning() {
		try {
			CommonConfiguration commonConf = this.configurator.getConfiguration(CommonConfiguration.class);
			if (commonConf != null && commonConf.isUpgradeMode()) {
				return true;
			}
		} catch (ARException e) {
			return false;
		}
		return false;
	}

	public int getOperatingMode() {
		return operatingMode;
	}

	public CognitiveDataSetDescriptorService getCognitiveDataSetDescriptorService() {
		return cognitiveDataSetDescriptorService;
	}

	public FTSRepository getFtsRepository() {
		return ftsRepository;
	}

	@Override
	public EntryRepository getEntryRepository() {
		return entryRepository;
	}

	public Configurator getConfigurator() {
		return configurator;
	}

	public com.zaldetra.arsys.fts.FTSService getFtsService() {
		return ftsService;
	}

	public SearchService getSearchService() {
		return searchService;
	}

	/** Getter method for <code>FtsServiceManager</code> object. */
	public FtsServiceManager getFtsServiceManager() {
		return ftsServiceManager;
	}

	/** Setter method for <code>QualAssignEvaluationService</code> object. */
	public void setEvalService(QualAssignEvaluationService evalService) {
		this.evalService = evalService;
	}



	public TenantService getTenantService() {
		return tenantService;
	}

	public FTSSearchUtil getFtsSearchUtil() {
		return ftsSearchUtil;
	}

	public FTSScheduler getFtsScheduler() {
		return ftsScheduler;
	}

	public void setIndexServiceInitialized(boolean indexServiceInitialized) {
		this.indexServiceInitialized = indexServiceInitialized;
	}

	@Transactional(readOnly = false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	@Override
	public void sendReindexServerFormsToFTSQueue(String server,
			List<String> formsToBeReindexed) throws ARException {
	}

	@Override
	public void sendFTSSchedulingMessageToAllIndexers(Form form,
			String scheduleName, String oldScheduleName) {
		// A server outside a group schedules only on itself.
		if (!getServerGroupService().isServerGroupMember()) {
			createAndSendSchedulingMessage(form, scheduleName, oldScheduleName, getServerGroupService().getThisServerName());
			return;
		}

		// In a group, every server ranked for full-text indexing gets its own message. A null
		// ranking set sends nothing.
		SortedSet<ServerGroupOperationRanking> indexerServers = (SortedSet) getRankingService().getServerGroupOperationRankings(OperationType.FULL_TEXT_INDEX);
		if (indexerServers == null) return;
		for (ServerGroupOperationRanking indexerServer : indexerServers) {
			createAndSendSchedulingMessage(form, scheduleName, oldScheduleName, indexerServer.getServer());
		}
	}

	protected void sendFTSSchedulingMessageToControllingServer(Form form, String scheduleName, String oldScheduleName){
		createAndSendSchedulingMessage(form, scheduleName, oldScheduleName, getFTSControllingServer());
	}

	private void createAndSendSchedulingMessage(Form form, String scheduleName, String oldScheduleName, String indexerServerName) {
		FTSSchedulingMessageData schedulingMessageData = new FTSSchedulingMessageData(scheduleName, ServerGroupMessageType.FTS_SCAN_CHANGED, form.getOverlayGroupId(), indexerServerName, form.getId());
		boolean delayOutsideMsgDelivery=true;
		schedulingMessageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
		// The old schedule name is set only when one exists.
		if (oldScheduleName != null) {
			schedulingMessageData.setOldScheduleName(oldScheduleName);

		}

		try {
			ftsSchedulingMessagePublisher.sendMessage(schedulingMessageData);
		} catch (MessagingException e) {
			LOGGER.error(null, "Error while sending a message for scheduling fts scan job for form " + form.getName() , e);
		}
	}

  // Body of invalidateCacheInTransaction: checked exceptions from invalidateCache are rethrown unchecked.
  static final void invalidateCacheInTransaction_aroundBody0(AbstractFTSServiceImpl instance, JoinPoint point)
  {
    try
    {
      // Every Throwable, Errors included, is caught below and passed on; none is swallowed.
      instance.invalidateCache();
    }
    catch (Throwable thrown)
    {
      // The throw keyword ends this path for the compiler, whatever the helper does.
      throw rethrow$(thrown);
    }
  }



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

    // Runs updateFTSConfiguration inside the transaction advice.
    static final void updateFTSConfiguration_aroundBody4(AbstractFTSServiceImpl impl, ARFTSConfiguration configuration,
            ServerInfoMap map, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[4];
        arguments[0] = impl;
        arguments[1] = configuration;
        arguments[2] = map;
        arguments[3] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AbstractFTSServiceImpl$AjcClosure3(arguments), ajc$tjp_1);
    }

    static final void indexEntry_aroundBody6(AbstractFTSServiceImpl impl, CallContext context, String serverName,
            int schemaId, String entryId, List<Integer> fieldIds, FTSActionType actionType,
            FTPendingOption ftPendingOption, int seqNumber, int commitMode, String indexServerName,
            String recordDataSetId, boolean isRecoveryTask, JoinPoint point) {
        try {
            if (fieldIds != null) {
                // The caller's list is reused as an output. Its old contents are dropped here, and
                // the list is refilled from the form's cognitive and FTS field info. A null list
                // is left as is.
                fieldIds.clear();
            }
            Form form = impl.getFormById(schemaId);
            // The cognitive field ids are set before the licence check, so they are filled even
            // when FTS is not licensed.
            if (impl.isCognitiveSearchEnabled(form.getName())) {
                FTSFormInfo ftsFormInfo = impl.ftsRepository.getFTSFormInfo(impl.getCurrentServerName(), schemaId);
                if (ftsFormInfo != null) {
                    impl.setCognitiveSearchFieldIds(fieldIds, ftsFormInfo);
                }
            }
            if (impl.isFTSLicensed()) {
                try {
                    // When indexing is disabled or the mode is not 0, nothing is indexed and the
                    // pending entry is not cleared, so it stays recorded.
                    if (!impl.disableIndexing && impl.operatingMode == 0) {
                        FTSFormInfo ftsFormInfo = impl.ftsRepository.getFTSFormInfo(impl.getCurrentServerName(),
                                schemaId);
                        if (ftsFormInfo != null) {
                            impl.setFtsFieldIds(fieldIds, ftsFormInfo);
                            // Dependent join entries are queued only for create and set actions on
                            // regular rx forms. A failure there is only logged and does not stop
                            // indexing of the base entry.
                            if (actionType == FTSActionType.CREATE_ENTRY || actionType == FTSActionType.SET_ENTRY) {
                                try {
                                    if (form instanceof RegularForm && form.isRxDefinition()) {
                                        impl.indexDependentJoinEntries(schemaId, entryId, actionType);
                                    }
                                } catch (Exception e) {
                                    impl.logError("FTS action: Error while finding join form entries associated with base entry "
                                            + entryId + " of base form " + schemaId
                                            + " and sending FTS messages for index processing of join entries", e);
                                }
                            }
                            // With no caller context, the entry is read as an internal admin user
                            // for the FTS indexer.
                            if (context == null) {
                                context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER,
                                        390602);
                            }
                            EntryLocator entryLocator = new EntryLocatorImpl(ftsFormInfo.getFormName(), entryId);
                            Entry entry = impl.getEntry(context, entryLocator, fieldIds);
                            // Order matters: cognitive search first, then the FTS index. The
                            // pending entry is cleared only after both return. If either throws,
                            // control goes to the handler below and the entry is not cleared.
                            impl.addEntryForCognitiveSearch(context, serverName, form.getName(), entry, ftsFormInfo,
                                    actionType, seqNumber, indexServerName, null, recordDataSetId, isRecoveryTask);
                            impl.indexEntry(context, serverName, entry, ftsFormInfo, actionType, seqNumber,
                                    commitMode, indexServerName, null, isRecoveryTask);
                            impl.clearFTSPendingEntry(serverName, schemaId, actionType, seqNumber, ftPendingOption,
                                    indexServerName);
                        }
                    }
                } catch (Throwable e) {
                    if (e instanceof ARException) {
                        SortedSet<StatusInfo> status = ((ARException) e).getLastStatus();
                        if (status != null && status.size() > 0) {
                            // These errors leave nothing to index, so the pending entry is cleared
                            if (status.first().getMessageNum() == 303) {
                                impl.clearFTSPendingEntry(serverName, schemaId, actionType, seqNumber,
                                        ftPendingOption, indexServerName);
                                return;
                            }
                            if (status.first().getMessageNum() == 302) {
                                impl.clearFTSPendingEntry(serverName, schemaId, actionType, seqNumber,
                                        ftPendingOption, indexServerName);
                                return;
                            }
                            // A first status of 9717 is logged with its own catalog text. Any
                            // other number falls through with no log line but is still marked
                            // failed.
                            if (status.first().getMessageNum() == 9717) {
                                impl.logError(CatalogReader.getInstance().getMessage(9717, Locale.getDefault()), e);
                            }
                        } else {
                            impl.logError(CatalogReader.getInstance().getMessage(9718, Locale.getDefault()), e);
                        }
                    } else {
                        impl.logError(CatalogReader.getInstance().getMessage(9718, Locale.getDefault()), e);
                    }
                    // The failure is recorded on the pending row and not rethrown, so the caller
                    // continues as if indexing had returned.
                    impl.markFTSPendingRecord(seqNumber, serverName, FTSConstants.FTSPendingStatus.FAILED_STATUS,
                            indexServerName, null, -1);
                }
            }
        } catch (Throwable throwable) {
            // Errors outside the inner handler propagate, for example from the form lookup or the
            // cognitive field setup.
            throw rethrow$(throwable);
        }
    }

    // Runs indexEntry inside the transaction advice.
    static final void indexEntry_aroundBody8(AbstractFTSServiceImpl impl, CallContext context, String serverName,
            int schemaId, String entryId, List<Integer> fieldIds, FTSActionType actionType,
            FTPendingOption ftPendingOption, int seqNumber, int commitMode, String indexServerName,
            String recordDataSetId, boolean isRecoveryTask, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[14];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = serverName;
        arguments[3] = Conversions.intObject(schemaId);
        arguments[4] = entryId;
        arguments[5] = fieldIds;
        arguments[6] = actionType;
        arguments[7] = ftPendingOption;
        arguments[8] = Conversions.intObject(seqNumber);
        arguments[9] = Conversions.intObject(commitMode);
        arguments[10] = indexServerName;
        arguments[11] = recordDataSetId;
        arguments[12] = Conversions.booleanObject(isRecoveryTask);
        arguments[13] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AbstractFTSServiceImpl$AjcClosure7(arguments), ajc$tjp_2);
    }

    static final void addEntryForCognitiveSearch_aroundBody10(AbstractFTSServiceImpl impl, CallContext context,
            String serverName, String recordName, Entry entry, FTSFormInfo ftsFormInfo, FTSActionType actionType,
            int seqNum, String indexServerName, Map octetData, String dataSetId, boolean isRecoveryTask,
            JoinPoint point) {
        try {
            if (!impl.isCognitiveSearchEnabled(recordName)) {
                return;
            }
            // With a null cognitive field map or a null entry, nothing is sent and no error is
            // raised.
            if (ftsFormInfo.getCognitiveSearchFieldInfoMap() != null && entry != null) {
                int schemaId = ftsFormInfo.getFormId();
                List<String> fieldNameList = new ArrayList<>();
                List<String> fieldValueList = new ArrayList<>();
                List fullTextOptionsList = new ArrayList<>();
                List fieldBoostList = new ArrayList<>();
                Map cognitiveSearchFieldInfoMap = ftsFormInfo.getCognitiveSearchFieldInfoMap();
                // This call fills the four lists. A false result means there is nothing to index
                // for this entry.
                if (!impl.prepareEntryDataForIndexing(context, schemaId, cognitiveSearchFieldInfoMap, serverName,
                        seqNum, entry, fieldNameList, fieldValueList, fullTextOptionsList, fieldBoostList,
                        ftsFormInfo, actionType, indexServerName, octetData, false, isRecoveryTask)) {
                    return;
                }
                int numInputFieldValues = fieldNameList.size();
                // The name, value and full text option lists must line up index by index. For
                // example, 3 names with 2 values gives error 441. The boost list's size is only
                // logged and is not part of the check.
                if (fieldValueList.size() != numInputFieldValues
                        || fullTextOptionsList.size() != numInputFieldValues) {
                    ARException exception = new ARException(2, 441, "Invalid data for indexing");
                    impl.logError("Expected number of input values " + numInputFieldValues
                            + " Full Text Options size " + fullTextOptionsList.size()
                            + " Field Boost size " + fieldBoostList.size(), exception);
                    throw exception;
                }
                Form form = impl.formRepository.get(schemaId);
                // Prepare metadata for building the document
                Map<String, String> metaData = new HashMap<>();
                // Assign blank string to the document
                String document = new String();
                // Convert the field data to string
                document = impl.prepareDocumentData(form, cognitiveSearchFieldInfoMap, fieldNameList, fieldValueList,
                        metaData, document);
                // An empty document sends nothing to any data set.
                if (StringUtils.isNotEmpty(document)) {
                    // Create a stream from the document string
                    InputStream documentStream = new ByteArrayInputStream(document.getBytes(Charset.forName("UTF-8")));
                    List<String> dataSetNames = new ArrayList<>();
                    // A null or empty dataSetId means every data set bound to the record name.
                    // Otherwise only the data set with that id is used.
                    if (StringUtils.isEmpty(dataSetId)) {
                        // Get the list of data sets by record name
                        dataSetNames = impl.cognitiveDataSetDescriptorService
                                .getDataSetNamesForRecordDefinitionName(context, recordName);
                    } else {
                        // Get Data set by dataSetId
                        String dataSetName = impl.cognitiveDataSetDescriptorService.getDataSetNameById(context,
                                dataSetId);
                        dataSetNames = Collections.singletonList(dataSetName);
                    }
                    // For each data set, enrich the document with metadata
                    if (CollectionUtils.isNotEmpty(dataSetNames)) {
                        for (String dsName : dataSetNames) {
                            documentStream = new ByteArrayInputStream(document.getBytes(Charset.forName("UTF-8")));
                            impl.enrichDocument(dsName, metaData, documentStream, actionType, entry);
                        }
                        return;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Runs addEntryForCognitiveSearch inside the transaction advice.
    static final void addEntryForCognitiveSearch_aroundBody12(AbstractFTSServiceImpl impl, CallContext context,
            String serverName, String recordName, Entry entry, FTSFormInfo ftsFormInfo, FTSActionType actionType,
            int seqNum, String indexServerName, Map octetData, String dataSetId, boolean isRecoveryTask,
            JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[13];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = serverName;
        arguments[3] = recordName;
        arguments[4] = entry;
        arguments[5] = ftsFormInfo;
        arguments[6] = actionType;
        arguments[7] = Conversions.intObject(seqNum);
        arguments[8] = indexServerName;
        arguments[9] = octetData;
        arguments[10] = dataSetId;
        arguments[11] = Conversions.booleanObject(isRecoveryTask);
        arguments[12] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AbstractFTSServiceImpl$AjcClosure11(arguments), ajc$tjp_3);
    }

    static final void reindexAllFTSForms_aroundBody14(AbstractFTSServiceImpl impl, JoinPoint point) {
        try {
            if (impl.isFTSLicensed()) {
                // Pending rows for this server are cleared before the reindex rows below are
                // created.
                impl.ftsRepository.cleanupFTPending(impl.getCurrentServerName());
                long startTime = System.currentTimeMillis();
                LogContext logContext = ThreadLocalStorage.getLogContext();
                LOGGER.info(logContext, "REINDEX: FTS reindex start at: " + new Date(startTime));
                try {
                    // This static flag is shared by all instances and is not reset in this method.
                    reindexInProgress.set(true);
                    // The service is cleaned up and then reinitialized before any form is queued,
                    // so the queued work runs against the fresh index.
                    impl.ftsService.cleanup();
                    impl.ftsServiceManager.initialize(impl.configuration, true, false);
                    Collection<FTSFormInfo> ftsFormInfoList = impl.ftsRepository
                            .getAllFTSFormInfos(impl.getCurrentServerName());
                    // A null form list ends the reindex after the cleanup, without logging a form
                    // count.
                    if (ftsFormInfoList != null) {
                        LOGGER.info(logContext, "REINDEX: FTS reindex for total no of forms : " + ftsFormInfoList.size());
                        List<FTSMessageData> ftsMessageList = new ArrayList<>();
                        for (FTSFormInfo ftsFormInfo : ftsFormInfoList) {
                            // Forms without an FTS field map are skipped and get no sequence
                            // number.
                            if (ftsFormInfo != null && ftsFormInfo.getFtsFieldInfoMap() != null) {
                                // Each form gets its own sequence number and metadata entry id.
                                // The pending row is written first, so the request is kept even
                                // when indexing is disabled.
                                int seqNum = impl.getNextSeqNumber(1);
                                String entryId = impl.getNextEntryIDForMetadataOp();
                                boolean isCreated = impl.createFTSPendingEntry(ftsFormInfo.getFormId(), entryId, 0,
                                        FTSActionType.SCHEMA_REINDEX, seqNum, FTPendingOption.YES,
                                        impl.getCurrentServerName(), true, null);
                                // A form whose pending row was not created is not logged as
                                // reindexed.
                                if (isCreated) {
                                    impl.updateReIndexInProgress(null, false);
                                    FTSMessageData messageData = new FTSMessageData(seqNum,
                                            impl.getCurrentServerName(), FTSActionType.SCHEMA_REINDEX,
                                            ftsFormInfo.getFormId(), "0", impl.getCurrentServerName());
                                    ftsMessageList.add(messageData);
                                    LOGGER.info(logContext, "REINDEX: FTS reindex for form " + ftsFormInfo.getFormName());
                                }
                            }
                        }
                        // Processing starts only when indexing is enabled and the mode is 0.
                        // Otherwise the rows wait in ft_pending.
                        if (!impl.disableIndexing && impl.operatingMode == 0) {
                            impl.startProcessingPendingTasks();
                            return;
                        }
                        LOGGER.info(logContext,
                                "FTS index is Disable, reIndex operation is ignored for now, but recorded in ft_pending.");
                        return;
                    }
                } catch (ARException | FTSServiceException e) {
                    impl.logError("REINDEX: FTS reindex operation failed ", e);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Runs reindexAllFTSForms inside the transaction advice.
    static final void reindexAllFTSForms_aroundBody16(AbstractFTSServiceImpl impl, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[2];
        arguments[0] = impl;
        arguments[1] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AbstractFTSServiceImpl$AjcClosure15(arguments), ajc$tjp_4);
    }

    static final int reIndexFieldsForCognitiveSearch_aroundBody18(AbstractFTSServiceImpl impl, CallContext context,
            String serverName, int schemaId, List<Integer> fieldIds, String specialFieldNames,
            FTSActionType actionType, int seqNumber, String indexServerName, JoinPoint point) {
        try {
            return impl.indexFieldsForCognitiveSearch(context, serverName, schemaId, fieldIds, null, actionType,
                    seqNumber, indexServerName, null);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void validateGetEntries_aroundBody20(AbstractFTSServiceImpl impl, CallContext context,
            Qualification qual, String formName, JoinPoint point) {
        try {
            // Only the validation's side effect of throwing matters. The new list passed in is
            // never read here.
            impl.entryValidationHandler.validateGetEntries(context, formName, qual, new ArrayList<>(), null, 0, 0,
                    null);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Runs validateGetEntries inside the transaction advice.
    static final void validateGetEntries_aroundBody22(AbstractFTSServiceImpl impl, CallContext context,
            Qualification qualification, String formName, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[5];
        arguments[0] = impl;
        arguments[1] = context;
        arguments[2] = qualification;
        arguments[3] = formName;
        arguments[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AbstractFTSServiceImpl$AjcClosure21(arguments), ajc$tjp_6);
    }

    static final void sendReindexFormsToFTSQueue_aroundBody24(AbstractFTSServiceImpl impl,
            List<String> formsToBeReindexed, JoinPoint point) {
        try {
            for (String formName : formsToBeReindexed) {
                FormInfo formInfo = impl.formRepository.getInfo(formName);
                // An unknown form name stops the loop. Forms earlier in the list have already been
                // sent.
                if (formInfo == null) {
                    throw new ARException(2, 303, formName);
                }
                // These messages carry sequence number 0 and an empty index server name, and are
                // sent to every indexer.
                FTSMessageData messageData = new FTSMessageData(0, impl.getCurrentServerName(),
                        FTSActionType.SCHEMA_REINDEX, formInfo.getId(), impl.getNextEntryIDForMetadataOp(), "");
                impl.sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    // Runs sendReindexFormsToFTSQueue inside the transaction advice.
    static final void sendReindexFormsToFTSQueue_aroundBody26(AbstractFTSServiceImpl impl,
            List<String> formsToBeReindexed, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] arguments = new Object[3];
        arguments[0] = impl;
        arguments[1] = formsToBeReindexed;
        arguments[2] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new AbstractFTSServiceImpl$AjcClosure25(arguments), ajc$tjp_7);
    }

    /**
     * Releases the re-indexing flag in the configuration without saving it.
     */
    static final void releaseReIndexingSelection_aroundBody28(AbstractFTSServiceImpl impl, JoinPoint point) {
        try {
            final ARFTSConfiguration ftsConfig = new ARFTSConfiguration();
            ftsConfig.setFullTextReIndexRequired(false);
            final ServerInfoMap changedConfiguration = new ServerInfoMap();
            // The change map carries FT_REINDEX as false next to the configuration object, so the
            // update lists the changed key.
            changedConfiguration.put(ServerInfo.FT_REINDEX, new ValueImpl("false"));
            final ConfigurationInfo configInfo = new ConfigurationInfo(ftsConfig,
                    changedConfiguration, ConfigurationInfo.ConfigurationAction.UPDATE,
                    ConfigurationInfo.ConfigurationSavingType.DO_NOT_SAVE, false);
            final List<ConfigurationInfo> configList = new ArrayList<>();
            configList.add(configInfo);
            impl.configurator.updateConfigurations(configList);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

	/**
	 * Find if entry document exists for schema in FTS index. If exists, then delete
	 * it from FTS index
	 * 
	 * @param context
	 * @param schemaId
	 * @param recordId
	 */
	static final void deleteEntryDocumentForCognitiveSearch_aroundBody30(AbstractFTSServiceImpl service,
			CallContext context, int schemaId, String recordId, JoinPoint point) {
		try {
			if (context == null) {
				// A missing context is replaced by an internal admin user for the FTS indexer, so
				// the data set lookup below always has a caller.
				context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
			}
			// form.getName() is used right away, so a form must exist for schemaId.
			Form form = service.formRepository.get(schemaId);
			// check if cognitive search is enabled
			if (service.isCognitiveSearchEnabled(form.getName())) {
				// find out which dataSet the document is posted to. There could be more than 1
				// data set mappings
				List<String> dataSetNames = service.cognitiveDataSetDescriptorService
						.getDataSetNamesForRecordDefinitionName(context, form.getName());
				// With no data set mapped to the form, nothing is deleted.
				if (CollectionUtils.isNotEmpty(dataSetNames)) {
					for (String datasetName : dataSetNames) {
						// Find out document for given entryId
						String documentId = service.searchService.getDocumentId(datasetName, recordId);
						// An empty document id means the record has no document in that data set,
						// so it is skipped.
						if (!StringUtils.isEmpty(documentId)) {
							service.searchService.deleteEnrichedDocument(datasetName, documentId);
						}
					}
					return;
				}
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, propagates to the caller through rethrow$.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Deletes the documents of the given schema from the cognitive search index of the
	 * given data set and, if asked for, the schema's ft_pending records.
	 *
	 * @param serverName
	 * @param schemaId
	 * @param ftPendingOption
	 *            whether the ft_pending records of the schema are deleted as well
	 * @param dataSetId   the dataset id to be deleted
	 */
	static final void deleteCognitiveSearchIndexForSchema_aroundBody32(AbstractFTSServiceImpl service,
			String serverName, int schemaId, FTPendingOption ftPendingOption, String indexServerName, String dataSetId,
			JoinPoint point) {
		try {
			// When unlicensed, when indexing is disabled, or when the operating mode is 1, the
			// call does nothing and logs nothing.
			if (service.isFTSLicensed() && !service.disableIndexing && service.operatingMode != 1) {
				LogContext logContext = ThreadLocalStorage.getLogContext();
				LOGGER.info(logContext, "Removing index for schema ID " + schemaId);
				try {
					Form form = service.getFormById(schemaId);
					// Only the server owning FTS operations deletes documents and ft_pending rows;
					// other servers just log and return normally.
					if (service.isFtsOperationOwner()) {
						// Get dataSet Name
						String dataSetName = service.cognitiveDataSetDescriptorService.getDataSetNameById(ContextUtils.getContext(), dataSetId);
						// getDocumentIds is called on SearchServiceImpl, so searchService must be
						// that class; documents are found by the form's guid, not its id.
						final List<String> documentIds = ((SearchServiceImpl) service.searchService).getDocumentIds(dataSetName, form.getGuid());
						if (CollectionUtils.isNotEmpty(documentIds)) {
							for (String id : documentIds) {
								service.searchService.deleteEnrichedDocument(dataSetName, id);
							}
						}
						if (ftPendingOption == FTPendingOption.YES) {
							try {
								// The row has seq -1 and no server name; only schemaId and
								// indexServerName are filled in before it goes to the bulk delete.
								FTSPending entry = new FTSPending(-1, null, indexServerName);
								entry.setSchemaId(schemaId);
								List<FTSPending> logEntries = Arrays.asList(entry);
								service.ftsRepository.deleteFTSPendingInBulk(logEntries);
							} catch (Exception ex) {
								LOGGER.warn(logContext, "Exception while deleting entries from ft_pending for schema : "
										+ schemaId + ex);
							}
						}
						LOGGER.info(logContext, "Successfully removed index for schema ID " + schemaId);
					} else {
						LOGGER.info(logContext, "Current server is not owning FTS operation.");
					}
				} catch (Throwable throwable) {
					// Any failure inside, including the form and data set lookups, is wrapped in
					// one ARException that keeps the cause.
					throw new ARException(2, 9718, throwable);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs deleteCognitiveSearchIndexForSchema inside the transaction advice.
	 */
	static final void deleteCognitiveSearchIndexForSchema_aroundBody34(AbstractFTSServiceImpl service,
			String serverName, int schemaId, FTPendingOption ftPendingOption, String indexServerName, String dataSetId,
			JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, serverName, Conversions.intObject(schemaId), ftPendingOption, indexServerName,
				dataSetId, point };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure33(args), ajc$tjp_10);
	}

	/**
	 * Scheduled scan: hands the indexing of the entries of the form that were updated
	 * since the last scan to the indexer, unless such a scan of the form is already
	 * being processed.
	 *
	 * @param formName
	 */
	static final void scanForUpdate_aroundBody36(AbstractFTSServiceImpl service, String formName, JoinPoint point) {
		try {
			// The scan needs a ready service and operating mode 0 exactly, which is stricter than
			// the index deletion, where any mode but 1 passes.
			if (service.isFTSLicensed() && !service.disableIndexing && service.isFtsServiceReady
					&& service.operatingMode == 0) {
				LogContext logContext = ThreadLocalStorage.getLogContext();
				if (LOGGER.isDebugEnabled(logContext)) {
					LOGGER.debug(logContext,
							"Performing periodic scan for entries updated since last scan time for form: " + formName);
				}
				int formId = service.formRepository.getIdByName(formName);
				final FTSFormInfo ftsFormInfo = service.ftsRepository.getFTSFormInfo(service.getCurrentServerName(),
						formId);
				// Forms with no FTS field produce no indexer message at all.
				if (ftsFormInfo.hasAnyFTSField()) {
					FTSMessageData messageData = new FTSMessageData(service.getNextSeqNumber(1),
							service.getCurrentServerName(), FTSActionType.INDEX_FORM_UPDATED_SINCE,
							service.getCurrentServerName());
					service.setTraceIdInMessageDataFromTLS(messageData);
					messageData.setSchemaId(formId);
					messageData.setFTSScheduleScan(true);
					// A form already in the map is skipped, so only one scheduled scan per form id
					// is handed to the indexer at a time. The flag is set before the handoff.
					if (!service.formScanForUpdateProcessing.containsKey(formId)) {
						service.formScanForUpdateProcessing.put(formId, true);
						service.performFullTextIndexerOperations(messageData);
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs scanForUpdate inside the transaction advice.
	 */
	static final void scanForUpdate_aroundBody38(AbstractFTSServiceImpl service, String formName, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, formName, point };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure37(args), ajc$tjp_11);
	}

	static final void initServerPendingTimestampsWithTransaction_aroundBody40(AbstractFTSServiceImpl service,
			JoinPoint point) {
		// Calls initServerPendingTimestamps directly, without going through the transaction
		// aspect.
		service.initServerPendingTimestamps();
	}

	/**
	 * Marks the ft_pending record with the deferral status.
	 */
	static final void markFTSPendingRecordInTransaction_aroundBody42(AbstractFTSServiceImpl service, int seqNumber,
			String serverName, FTSConstants.FTSPendingStatus defferalStatus, String indexServerName, JoinPoint point) {
		service.markFTSPendingRecord(seqNumber, serverName, FTSConstants.FTSPendingStatus.DEFFERAL_STATUS,
				indexServerName, null, -1);
	}

	/**
	 * Runs markFTSPendingRecordInTransaction inside the transaction advice.
	 */
	static final void markFTSPendingRecordInTransaction_aroundBody44(AbstractFTSServiceImpl service, int seqNumber,
			String serverName, FTSConstants.FTSPendingStatus defferalStatus, String indexServerName, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNumber), serverName, defferalStatus, indexServerName,
				point };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure43(args), ajc$tjp_13);
	}

	/**
	 * Method to mark the ftpending record. We will try to update the status in the same transaction first. If we are
	 * not able to update the status in the same transaction then we will try in new transaction provided existing
	 * transaction is marked for rollback
	 *
	 * @param seqNum
	 *            seq_number of ftpending record
	 * @param serverName
	 *            serverName of ftpending record
	 * @param statusToMark error or rollback status to be marked
	 * @param entryId entryId of current entry in process for indexing
	 * @param formId formId of current form for which operation is performed
	 * @return false if the marking reported that the record was not marked, else true
	 */
	static final boolean markFTSPendingRecord_aroundBody46(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, JoinPoint point) {
		// Delegates to the variant that allows a new transaction, with useNewTxn set to true.
		return service.markFTSPendingRecord(seqNum, serverName, statusToMark, indexServerName, entryId, formId, true);
	}

	/**
	 * Runs markFTSPendingRecord inside the transaction advice.
	 */
	static final boolean markFTSPendingRecord_aroundBody48(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
				Conversions.intObject(formId), point };
		return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure47(args), ajc$tjp_14));
	}

	static final boolean markFTSPendingRecord_aroundBody50(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, boolean useNewTxn, JoinPoint point) {

		// Starts as true, so an exception that is not retried, or a retry that itself fails, still
		// reports the record as marked. For example, a RollbackException followed by a failing
		// retry returns true.
		boolean isMarkedFTSPending = true;
		try {
			isMarkedFTSPending = service.markFTSPendingRecordNewOrSameTX(seqNum, serverName, statusToMark, indexServerName, entryId, -1, useNewTxn);
		} catch (Exception e) {
			boolean retryUpdate = false;
			if (e instanceof ARException) {
				// Among ARExceptions, only those ExceptionUtil deems ignorable for 382 lead to a
				// retry; any other ARException is not retried unless it is, or is caused by, a
				// RollbackException.
				List<Integer> errorsToIgnore = Arrays.asList(382);
				if (ExceptionUtil.isExceptionIgnorable((ARException) e, errorsToIgnore)) {
					retryUpdate = true;
				}
			}
			// retry in a new transaction when the current one is rolled back
			if (retryUpdate
					|| e instanceof RollbackException
					|| e.getCause() instanceof RollbackException) {
				try {
					// The retry's result replaces the first attempt's; if the retry throws, the
					// earlier value is kept.
					isMarkedFTSPending = service.markFTSPendingRecordNewTX(seqNum, serverName, statusToMark, indexServerName, entryId, formId);
				} catch (Exception ex) {
					// a failed retry is ignored
				}
			}
		}
		return isMarkedFTSPending;
	}

	/**
	 * Runs markFTSPendingRecord with the transaction choice inside the transaction advice.
	 */
	static final boolean markFTSPendingRecord_aroundBody52(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, boolean useNewTxn, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
				Conversions.intObject(formId), Conversions.booleanObject(useNewTxn), point };
		return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure51(args), ajc$tjp_15));
	}

	static final boolean markFTSPendingRecordNewTX_aroundBody54(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, JoinPoint point) {
		try {
			return service.markFTSPendingRecordInSameTX(seqNum, serverName, statusToMark, indexServerName, entryId,
					formId);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs markFTSPendingRecordNewTX inside the transaction advice.
	 */
	static final boolean markFTSPendingRecordNewTX_aroundBody56(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
				Conversions.intObject(formId), point };
		return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure55(args), ajc$tjp_16));
	}

	/**
	 * Stores the number of entries processed by a schema reindex in its ft_pending
	 * record. Log exceptions and do not propagate
	 */
	static final void updateFTPendingReindexStatus_aroundBody58(AbstractFTSServiceImpl service, final int seqNum,
			final String serverName, final int numEntriesProcessed, final String indexServerName, JoinPoint point) {
		// Save the number of records processed to UPDATE_TIME in ft_pending.
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			final FTSPending ftPending = new FTSPending(seqNum, serverName, indexServerName);
			ftPending.setUpdateTime(numEntriesProcessed);
			service.ftsRepository.updateFTPending(ftPending, FTSConstants.FTSPendingColumns.UPDATE_TIME);
		} catch (ARException e) {
			LOGGER.error(logContext, "Unable update ft_pending record for schema reindex operation. seq # " + seqNum
					+ ", server name : " + serverName);
		}
	}

	/**
	 * Runs updateFTPendingReindexStatus inside the transaction advice.
	 */
	static final void updateFTPendingReindexStatus_aroundBody60(AbstractFTSServiceImpl service, int seqNum,
			String serverName, int numEntriesProcessed, String indexServerName, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNum), serverName,
				Conversions.intObject(numEntriesProcessed), indexServerName, point };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure59(args), ajc$tjp_17);
	}

	/**
	 * Load an entry for indexing.
	 * @param context
	 *            context
	 * @param locator
	 *            locator
	 * @param fieldIds
	 *            fieldIds
	 * @return The entry.
	 */
	static final Entry getEntry_aroundBody62(AbstractFTSServiceImpl service, CallContext context,
			EntryLocator locator, List<Integer> fieldIds, JoinPoint point) {
		try {
			return service.entryRepository.getEntry(context, locator, fieldIds);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs getEntry inside the transaction advice.
	 */
	static final Entry getEntry_aroundBody64(AbstractFTSServiceImpl service, CallContext context,
			EntryLocator locator, List<Integer> fieldIds, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, context, locator, fieldIds, point };
		return (Entry) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure63(args), ajc$tjp_18);
	}

	/**
	 * Get the form definition for the given schema id.
	 *
	 * @param schemaId
	 * @return Form
	 */
	static final Form getFormById_aroundBody66(AbstractFTSServiceImpl service, int schemaId, JoinPoint point) {
		try {
			return service.formRepository.get(schemaId);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Helper method to get the table field value.
	 *
	 * @param workflowExecutorContext  context
	 * @param form  form
	 * @param tableFieldId  tableFieldId
	 * @param columnIds  columnIds
	 * @param locator  locator
	 * @return table field value
	 */
	static final Value getTableFieldValue_aroundBody68(AbstractFTSServiceImpl service,
			WorkflowExecutorContext workflowExecutorContext, Form form, int tableFieldId, Set<Integer> columnIds,
			EntryLocator locator, JoinPoint point) {
		try {
			// Columns that are not character fields are dropped first. If none remain, an empty
			// ValueImpl is returned without evaluating the table.
			Set<Integer> ftsColumnFieldIds = service.removeNonCharTableFieldColumns(workflowExecutorContext, form,
					tableFieldId, columnIds);
			if (ftsColumnFieldIds.isEmpty()) {
				return new ValueImpl();
			}
			return service.evalService.getTableFieldValue(workflowExecutorContext, form, tableFieldId,
					ftsColumnFieldIds, locator, false);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Gets the value of a attachment field
	 * 
	 * @param context
	 *            context
	 * @param locator
	 *            locator
	 * @param fieldId
	 *            fieldId
	 * @return AttachmentValue
	 */
	static final AttachmentValue getAttachment_aroundBody70(AbstractFTSServiceImpl service, CallContext context,
			EntryLocator locator, int fieldId, JoinPoint point) {
		try {
			// Validation may return a different entry and field. When more than one locator comes
			// back, the first must be an EntryLocator and the second a FieldLocator, and they
			// replace the arguments.
			List locators = service.entryValidationHandler.validateGetAttachment(context, locator, fieldId);
			try {
				if (locators.size() > 1) {
					return service.entryRepository.getAttachment(context, (EntryLocator) locators.get(0),
							((FieldLocator) locators.get(1)).getFieldId());
				}
				return service.entryRepository.getAttachment(context, locator, fieldId);
			} catch (ARException e) {
				// An ARException ExceptionUtil deems ignorable for 302 yields null, so callers
				// must accept a null attachment.
				if (ExceptionUtil.isExceptionIgnorable(e, 302)) {
					return null;
				}
				throw e;
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

    /**
     * Body of getAttachments. Every locator is validated first, so a validation ARException stops
     * the whole call. The result maps entry id to attachment. It is null when the bulk read fails
     * with an ignorable 302.
     */
    static final Map getAttachments_aroundBody72(AbstractFTSServiceImpl ajc$this, CallContext context, String formName,
            List entryLocators, int fieldId, JoinPoint point) {
        try {
            boolean isVendorForm = false;
            // Sized for the worst case, where every entry turns out to be on a vendor form.
            Map vendorFormAttachments = new HashMap<>(entryLocators.size());
            Map locatorsByEntryId = new HashMap<>();
            List entryIds = new ArrayList<>();
            int finalFieldId = fieldId;
            for (EntryLocator entryLocator : (List<EntryLocator>) entryLocators) {
                List locators = ajc$this.entryValidationHandler.validateGetAttachment(context, entryLocator, fieldId);
                EntryLocator locator = entryLocator;
                // More than one locator means the attachment lives on a vendor form: entry locator plus field locator
                if (locators.size() > 1) {
                    isVendorForm = true;
                    // Reads through the locators returned by validation, not the caller's. The
                    // field id comes from the returned FieldLocator, not from the fieldId
                    // argument.
                    AttachmentValue attachmentValue = ajc$this.entryRepository.getAttachment(context,
                            (EntryLocator) locators.get(0), ((FieldLocator) locators.get(1)).getFieldId());
                    // Keyed by the caller's entry id, so results line up with the requested
                    // locators rather than the vendor ones.
                    vendorFormAttachments.put(entryLocator.getEntryId(), attachmentValue);
                }
                // isVendorForm is never reset inside the loop. Once one entry is a vendor entry,
                // later entries are not added to entryIds, and the result holds only what
                // vendorFormAttachments collected.
                if (!isVendorForm) {
                    String entryId = locator.getEntryId();
                    locatorsByEntryId.put(entryId, locator);
                    entryIds.add(locator);
                }
            }
            // Only the final read sits in this try. ARExceptions from validation or the per-entry
            // vendor reads go straight to the outer catch and are rethrown.
            try {
                if (isVendorForm) {
                    return vendorFormAttachments;
                }
                // With an empty entryLocators list this still runs, passing an empty list to the
                // repository.
                return ajc$this.entryRepository.getAttachments(context, formName, entryIds, finalFieldId);
            } catch (ARException ex) {
                // Only an error that ExceptionUtil reports as ignorable for 302 becomes a null
                // result. Any other ARException propagates unchanged.
                if (!ExceptionUtil.isExceptionIgnorable(ex, 302)) {
                    throw ex;
                }
                return null;
            }
        } catch (Throwable undeclared$) {
            // Rethrows the original throwable as is, so callers see the ARException itself, not a
            // wrapper.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Body of getEntries. Without a chunk helper it reads one page, rows start to start+max,
     * matching qual. With a helper, the helper alone decides the rows, and qual, sortInfo, start
     * and max have no effect.
     */
    static final List getEntries_aroundBody74(AbstractFTSServiceImpl ajc$this, CallContext context,
            FTSFormInfo ftsFormInfo, String formName, Qualification qual, List ftsFieldIds, List sortInfo, int start,
            int max, ChunkedEntriesHelper chunkedEntriesHelper, JoinPoint point) {
        try {
            List entries = null;
            if (chunkedEntriesHelper == null) {
                entries = ajc$this.entryRepository.getEntries(context, formName, qual, ftsFieldIds, sortInfo, start,
                        max, null);
            } else {
                // The helper keeps its own position, so each call moves to the next chunk.
                entries = chunkedEntriesHelper.getNextChunk();
            }
            return entries;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Runs getEntries inside the transaction advice
    static final List getEntries_aroundBody76(AbstractFTSServiceImpl ajc$this, CallContext context,
            FTSFormInfo ftsFormInfo, String formName, Qualification qual, List ftsFieldIds, List sortInfo, int start,
            int max, ChunkedEntriesHelper chunkedEntriesHelper, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The closure receives this array. The order (this, the nine arguments, then the join
        // point) must stay as it is.
        Object[] args = new Object[11];
        args[0] = ajc$this;
        args[1] = context;
        args[2] = ftsFormInfo;
        args[3] = formName;
        args[4] = qual;
        args[5] = ftsFieldIds;
        args[6] = sortInfo;
        // start and max are boxed because the array holds only objects.
        args[7] = Conversions.intObject(start);
        args[8] = Conversions.intObject(max);
        args[9] = chunkedEntriesHelper;
        args[10] = point;
        // The around advice opens or joins the transaction and then invokes
        // getEntries_aroundBody74 through the closure.
        return (List) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new AbstractFTSServiceImpl$AjcClosure75(args), ajc$tjp_23);
    }

    /**
     * Body of getModifiedDateFieldIDs. Collects the ids of join form fields that
     * isLastModifiedField accepts, in the map's key order. It returns an empty list when none
     * match.
     */
    static final List getModifiedDateFieldIDs_aroundBody78(AbstractFTSServiceImpl ajc$this, JoinForm joinForm,
            JoinPoint point) {
        try {
            List modifiedFields = new ArrayList<>();
            // Only the keys are read, so the unmodifiable view is enough.
            Map fields = joinForm.getUnmodifiableFields();
            Set keySet = fields.keySet();
            for (Integer fieldId : (Set<Integer>) keySet) {
                if (ajc$this.isLastModifiedField(joinForm, fieldId)) {
                    modifiedFields.add(fieldId);
                }
            }
            return modifiedFields;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Body of sendReindexServerFormsToFTSQueue. Queues one SCHEMA_REINDEX message per form,
     * addressed to the given server.
     */
    static final void sendReindexServerFormsToFTSQueue_aroundBody80(AbstractFTSServiceImpl ajc$this, String server,
            List formsToBeReindexed, JoinPoint point) {
        try {
            for (String formName : (List<String>) formsToBeReindexed) {
                FormInfo formInfo = ajc$this.formRepository.getInfo(formName);
                // A missing form stops the loop with error 303. Forms earlier in the list have
                // already been passed to sendFTSMessage by then.
                if (formInfo == null) {
                    throw new ARException(2, 303, formName);
                }
                // Each message takes a fresh id from getNextEntryIDForMetadataOp, so reindex
                // requests for different forms do not share an id. The sequence number is 0.
                FTSMessageData messageData = new FTSMessageData(0, ajc$this.getCurrentServerName(),
                        FTSActionType.SCHEMA_REINDEX, formInfo.getId(), ajc$this.getNextEntryIDForMetadataOp(), server);
                // YES asks sendFTSMessage to record the request as FT pending.
                ajc$this.sendFTSMessage(messageData, FTPendingOption.YES);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Runs sendReindexServerFormsToFTSQueue inside the transaction advice
    static final void sendReindexServerFormsToFTSQueue_aroundBody82(AbstractFTSServiceImpl ajc$this, String server,
            List formsToBeReindexed, JoinPoint point) {
        // Same pattern as the getEntries wrapper, with a four-slot array and ajc$tjp_25.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[4];
        args[0] = ajc$this;
        args[1] = server;
        args[2] = formsToBeReindexed;
        args[3] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
                new AbstractFTSServiceImpl$AjcClosure81(args), ajc$tjp_25);
    }

    /**
     * Builds every join point descriptor. Each makeMethodSig takes the modifiers as hex
     * java.lang.reflect.Modifier flags: "1" is public, "2" private, "4" protected, and "22" is
     * 0x22, private plus synchronized. It then takes the declaring type, colon-separated parameter
     * types and names, the declared exception, and the return type. Fields are assigned by name,
     * so the order of the statements does not matter.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AbstractFTSServiceImpl.java", AbstractFTSServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "invalidateCacheInTransaction",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "", "",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 620);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateFTSConfiguration",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration:com.zaldetra.arsys.domain.etc.ServerInfoMap",
                        "ftsConfiguration:changedConfig", "com.zaldetra.arsys.domain.etc.ARException", "void"), 766);
        ajc$tjp_10 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteCognitiveSearchIndexForSchema",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "java.lang.String:int:com.zaldetra.arsys.server.domain.service.impl.FTPendingOption:java.lang.String:java.lang.String",
                        "serverName:schemaId:ftPendingOption:indexServerName:dataSetId",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 3034);
        ajc$tjp_11 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "scanForUpdate",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "java.lang.String", "formName",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 3103);
        // An empty exception string means the method declares no checked exceptions.
        ajc$tjp_12 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "initServerPendingTimestampsWithTransaction",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "", "", "", "void"), 3560);
        ajc$tjp_13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "markFTSPendingRecordInTransaction",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:com.zaldetra.arsys.server.fts.util.FTSConstants$FTSPendingStatus:java.lang.String",
                        "seqNumber:serverName:defferalStatus:indexServerName", "", "void"), 3895);
        ajc$tjp_14 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "markFTSPendingRecord",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:com.zaldetra.arsys.server.fts.util.FTSConstants$FTSPendingStatus:java.lang.String:java.lang.String:int",
                        "seqNum:serverName:statusToMark:indexServerName:entryId:formId", "", "boolean"), 4418);
        ajc$tjp_15 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "markFTSPendingRecord",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:com.zaldetra.arsys.server.fts.util.FTSConstants$FTSPendingStatus:java.lang.String:java.lang.String:int:boolean",
                        "seqNum:serverName:statusToMark:indexServerName:entryId:formId:useNewTxn", "", "boolean"), 4425);
        ajc$tjp_16 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "markFTSPendingRecordNewTX",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:com.zaldetra.arsys.server.fts.util.FTSConstants$FTSPendingStatus:java.lang.String:java.lang.String:int",
                        "seqNum:serverName:statusToMark:indexServerName:entryId:formId",
                        "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 4473);
        ajc$tjp_17 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateFTPendingReindexStatus",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "int:java.lang.String:int:java.lang.String", "seqNum:serverName:numEntriesProcessed:indexServerName",
                        "", "void"), 4533);
        ajc$tjp_18 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getEntry",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.EntryLocator:java.util.List",
                        "context:locator:fieldIds", "com.zaldetra.arsys.domain.etc.ARException",
                        "com.zaldetra.arsys.domain.entry.Entry"), 4553);
        ajc$tjp_19 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getFormById",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "int", "schemaId",
                        "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.form.Form"), 4560);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "indexEntry",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:java.lang.String:java.util.List:com.zaldetra.arsys.server.fts.impl.jms.FTSActionType:com.zaldetra.arsys.server.domain.service.impl.FTPendingOption:int:int:java.lang.String:java.lang.String:boolean",
                        "context:serverName:schemaId:entryId:fieldIds:actionType:ftPendingOption:seqNumber:commitMode:indexServerName:recordDataSetId:isRecoveryTask",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 1656);
        ajc$tjp_20 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getTableFieldValue",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext:com.zaldetra.arsys.domain.form.Form:int:java.util.Set:com.zaldetra.arsys.domain.locators.EntryLocator",
                        "workflowExecutorContext:form:tableFieldId:columnIds:locator",
                        "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.value.Value"), 4610);
        ajc$tjp_21 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAttachment",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.EntryLocator:int",
                        "context:locator:fieldId", "com.zaldetra.arsys.domain.etc.ARException",
                        "com.zaldetra.arsys.domain.value.AttachmentValue"), 4625);
        ajc$tjp_22 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getAttachments",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List:int",
                        "context:formName:entryLocators:fieldId", "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.Map"), 4648);
        ajc$tjp_23 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getEntries",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.fts.impl.FTSFormInfo:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.util.List:int:int:com.zaldetra.arsys.server.domain.service.impl.ChunkedEntriesHelper",
                        "context:ftsFormInfo:formName:qual:ftsFieldIds:sortInfo:start:max:chunkedEntriesHelper",
                        "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 4693);
        ajc$tjp_24 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getModifiedDateFieldIDs",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.form.JoinForm", "joinForm", "com.zaldetra.arsys.domain.etc.ARException",
                        "java.util.List"), 4708);
        ajc$tjp_25 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "sendReindexServerFormsToFTSQueue",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "java.lang.String:java.util.List",
                        "server:formsToBeReindexed", "com.zaldetra.arsys.domain.etc.ARException", "void"), 6105);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addEntryForCognitiveSearch",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:com.zaldetra.arsys.domain.entry.Entry:com.zaldetra.arsys.server.fts.impl.FTSFormInfo:com.zaldetra.arsys.server.fts.impl.jms.FTSActionType:int:java.lang.String:java.util.Map:java.lang.String:boolean",
                        "context:serverName:formName:entry:ftsFormInfo:actionType:seqNum:indexServerName:attachmentsByEntryIdAndFieldId:dataSetId:isRecoveryTask",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 1918);
        ajc$tjp_4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("22", "reindexAllFTSForms",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "", "",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 2163);
        ajc$tjp_5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "reIndexFieldsForCognitiveSearch",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:java.util.List:java.lang.String:com.zaldetra.arsys.server.fts.impl.jms.FTSActionType:int:java.lang.String",
                        "context:serverName:schemaId:fieldIds:specialFieldNames:actionType:seqNumber:indexServerName",
                        "com.zaldetra.arsys.domain.etc.ARException", "int"), 2400);
        ajc$tjp_6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "validateGetEntries",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.qual.Qualification:java.lang.String",
                        "context:qual:formName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2710);
        ajc$tjp_7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "sendReindexFormsToFTSQueue",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "java.util.List",
                        "formsToBeReindexed", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2767);
        ajc$tjp_8 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "releaseReIndexingSelection",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl", "", "",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 2787);
        ajc$tjp_9 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteEntryDocumentForCognitiveSearch",
                        "com.zaldetra.arsys.server.domain.service.impl.AbstractFTSServiceImpl",
                        "com.zaldetra.arsys.domain.context.CallContext:int:java.lang.String", "context:schemaId:recordId",
                        "com.zaldetra.arsys.domain.etc.ARException", "void"), 2963);
    }

    // Rethrows any throwable unchecked, so checked exceptions pass through methods that do not declare them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so this cast is never checked and the
        // original throwable escapes unwrapped. The method never returns, and the return type only
        // lets callers write throw rethrow$(...).
        throw (T) thrown;
    }

    private class FTPendingCommitTimerTask extends TimerTask {

        @Override
        public void run() {

            // Initialize thread local storage context
            boolean initialized = FTSUtil.InitializeThreadLocalStorage();

            try {
                LogContext context = ThreadLocalStorage.getLogContext();

                // No entries to commit, do nothing
                if (ftPendingEntriesToCommit.size() == 0) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(context, "Timer: No ft_pending entries to commit"); //$NON-NLS-1$
                    }
                } else {

                    // Keeps the list being committed while the swap below sends newly added
                    // entries to the other copy.
                    List<FTSPending> ftPendingEntries = ftPendingEntriesToCommit;

                    // Switch pending entries list
                    if (commitTimerToggle) {
                        ftPendingEntriesToCommit = copy1OfFtPendingEntriesToCommit;
                        commitTimerToggle = false;
                    } else {
                        ftPendingEntriesToCommit = copy2OfFtPendingEntriesToCommit;
                        commitTimerToggle = true;
                    }

                    // Commit all the pending entries
                    try {
                        ftsService.commitAll();
                    } catch (Exception e) {
                        logError("Timer: Exception in commitAll", e); //$NON-NLS-1$
                        // If the commit fails, we leave the ft_pending entries as they are. They will be recommited in the next cycle.
                        return;
                    }

                    int commitEntriesSize = ftPendingEntries.size();

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(context, "Timer: Committed [" + commitEntriesSize + //$NON-NLS-1$
                                "] indexing entries in bulk"); //$NON-NLS-1$
                    }

                    try {
                        // If the commit is successful  for entries size more than FT_COMMIT_ENTRIES then deleting entries in chunk of FT_COMMIT_ENTRIES
                        for (int startIndex = 0; startIndex < commitEntriesSize; startIndex += FT_COMMIT_ENTRIES) {
                            List<FTSPending> ftPendingEntriesChunkList = ftPendingEntries.subList(startIndex, Math.min(startIndex + FT_COMMIT_ENTRIES, commitEntriesSize));
                            ftsRepository.deleteFTSPendingInBulk(ftPendingEntriesChunkList);
                        }
                        // checking in case bulk index in progress then we should reset the reindexInProgress to false
                        if (reindexInProgress.get()) {
                            boolean tasksIncludedSchemaReindex = false;
                            String indexServerName = "";
                            // Only the first SCHEMA_REINDEX entry is used, so its index server
                            // alone decides whether the reindex has ended.
                            for (FTSPending ftPendingEntry : ftPendingEntries) {
                                if (ftPendingEntry.getFTSActionType() == FTSActionType.SCHEMA_REINDEX) {
                                    tasksIncludedSchemaReindex = true;
                                    indexServerName = ftPendingEntry.getIndexServerName();
                                    break;
                                }
                            }
                            // The selection is released and the flag reset only when a schema
                            // reindex was part of this batch and the bulk operation has finished.
                            if (tasksIncludedSchemaReindex && isBulkIndexOperationEnded(indexServerName)) {
                                releaseReIndexingSelection(); // reindex completed
                                reindexInProgress.set(false);
                            }
                        }
                        // Cleared only after every slice is deleted, so a failed delete keeps the
                        // entries in this copy for a later run.
                        ftPendingEntries.clear();
                    } catch (Exception e) {
                        LOGGER.debug(context, "Timer: Exception while deleting entries from ft_pending, will try to commit in next cycle: " + e); //$NON-NLS-1$
                    }
                }

                // Runs even when nothing was pending, so the timer stops itself once this server
                // no longer owns FTS work or indexing is disabled.
                if (!isFtsOperationOwner() || disableIndexing) {
                    if (commitTimer != null) {
                        commitTimer.cancel();
                        commitTimer = null;
                    }
                }

            } finally {

                // Clean up thread local storage context
                if (initialized) {
                    FTSUtil.cleanupThreadLocalStorage();
                }
            }
        }
    }

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }

    /**
     * Case positions of the switches over FormType: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType;
        if (table == null) {
            com.zaldetra.arsys.domain.form.Form.FormType[] values = com.zaldetra.arsys.domain.form.Form.FormType.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType = table;
        }
        return table;
    }

    /**
     * Case positions of the switches over FTSPendingStatus: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$server$fts$util$FTSConstants$FTSPendingStatus() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$server$fts$util$FTSConstants$FTSPendingStatus;
        if (table == null) {
            com.zaldetra.arsys.server.fts.util.FTSConstants.FTSPendingStatus[] values = com.zaldetra.arsys.server.fts.util.FTSConstants.FTSPendingStatus.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$server$fts$util$FTSConstants$FTSPendingStatus = table;
        }
        return table;
    }
}
