/*
 * Indexes form entries into an Elastic Search backed full text service and removes entries, fields
 * and whole schemas from that index, updating the matching ft_pending records through inherited
 * helpers. indexFields works out which fields to read, walks the matching entries page by page (in
 * chunks for large plain forms, by offset otherwise) and hands each page to indexChunk. indexChunk
 * either indexes entry by entry or builds bulk requests, and splits large pages across the shared
 * indexTaskExecutor pool. That pool is created in the constructor and on takeover, resized when
 * the indexer thread count changes, and shut down on failover; synchronized create and destroy
 * methods guard it. init and deleteIndexForSchema do their work in static body methods, reached
 * through closure classes and static join points under ARTransactionalManager and then Spring's
 * AnnotationTransactionAspect.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.domain.FtsIndexRequest;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.rx.services.search.SearchService;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.scheduler.FTSScheduler;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.PluginService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.fts.dochandler.DocumentHandler;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections4.ListUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Full text indexing service backed by Elastic Search.
 * 1. Indexes entries and fields of forms
 * 2. Removes entries, fields and forms from the index
 * 3. Contains a threadpool for indexing chunks of entries in bulk
 * 4. Also processes data source and join forms
 */
@ServerGroupComponent(
  type = OperationType.FULL_TEXT_INDEX
)
public class ElasticSearchServiceImpl extends AbstractFTSServiceImpl {

    /**
     * ArLogger object for logging
     */
    private static final FtsLogger LOGGER = new FtsLogger(ElasticSearchServiceImpl.class);

    /**
     * Start Up Logger enabled via arstartup_trace log file.
     */
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");

    /**
     * Maximum indexing threads
     */
    private static final int MAX_CHUNK_INDEX_THREADS = 15;

    /**
     * Default indexing threads
     */
    private static final int DEFAULT_CHUNK_INDEX_THREADS = 9;

    /**
     * indexTaskExecutor core threads is 3 times of numIndexerThreads (upto MAX_CHUNK_INDEX_THREADS)
     */
    private static final int INDEX_THREAD_MULTIPLIER = 3;

    /**
     * This executor executes chunk indexing of entries
     */
    private ThreadPoolExecutor indexTaskExecutor;

    /**
     * Static join point of the transactional init method
     */
    private static JoinPoint.StaticPart initJoinPoint;

    /**
     * Static join point of the transactional deleteIndexForSchema method
     */
    private static JoinPoint.StaticPart deleteIndexForSchemaJoinPoint;

    static {
        // Builds the static join points that init and deleteIndexForSchema hand to the transaction
        // aspects. It runs once when the class loads, so both fields are set before any instance
        // can call those methods.
        initJoinPoints();
    }

     /**
     * constructor for ElasticSearchServiceImpl
     *
     * @param systemFormService                   FormService object
     * @param ftsServiceManager                   FTSServiceManager object
     * @param documentHandler                     DocumentHandler object
     * @param formRepository                      formRepository object
     * @param entryRepository                     entryRepository object
     * @param ftsRepository                       ftsRepository object
     * @param serverStatisticRepository           serverStatisticRepository object
     * @param configurator                        Configurator object
     * @param ftsScheduler                        ftsScheduler object
     * @param entryValidationHandler              entryValidationHandler object
     * @param ftsMessagePublisher                 ftsMessagePublisher object
     * @param configService                       configService object
     * @param searchService                       searchService object
     * @param ftsSchedulingMessagePublisher       ftsSchedulingMessagePublisher object
     * @param configurationRepository             configurationRepository object
     * @throws ARException
     */
    public ElasticSearchServiceImpl(
            SystemFormService systemFormService,
            FtsServiceManager ftsServiceManager,
            DocumentHandler documentHandler,
            FormRepository formRepository,
            EntryRepository entryRepository,
            FTSRepository ftsRepository,
            ServerStatisticRepositoryImpl serverStatisticRepository,
            Configurator configurator,
            FTSScheduler ftsScheduler,
            EntryValidationHandler entryValidationHandler,
            MessagePublisher ftsMessagePublisher,
            ConfigurationService configService,
            SearchService searchService,
            MessagePublisher ftsSchedulingMessagePublisher,
            ConfigurationRepository configurationRepository) throws ARException {
        // super receives every collaborator, including the configurator that
        // initIndexTaskThreadPool reads below, so the pool is only created after this call.
        super(systemFormService, ftsServiceManager, documentHandler, formRepository,
                entryRepository, ftsRepository, serverStatisticRepository, configurator,
                ftsScheduler, entryValidationHandler, ftsMessagePublisher, configService,
                searchService, ftsSchedulingMessagePublisher);
        // Registers this instance with the configuration repository before the constructor has
        // finished, so the repository can reach the service from then on.
        configurationRepository.setFtsService(this);
        // Creates the chunk indexing pool at construction time; initIndexServiceIfNeeded creates
        // it again if a failover has destroyed it since.
        initIndexTaskThreadPool();
    }

    /**
     * Resizes the chunk indexing thread pool when the number of indexer threads is updated.
     *
     * @param updatedValue
     */
    @Override
    protected void onUpdateIndexerThreads(int updatedValue) {
        // Pool size is three threads per indexer thread, capped at MAX_CHUNK_INDEX_THREADS: 4
        // indexer threads give 12, and 6 give 18, which is cut to 15.
        int indexExecutorMaxThreads = updatedValue * INDEX_THREAD_MULTIPLIER;
        if (indexExecutorMaxThreads > MAX_CHUNK_INDEX_THREADS) {
            indexExecutorMaxThreads = MAX_CHUNK_INDEX_THREADS;
        }

        // The pool is null between destroyIndexTaskThreadPool and the next
        // initIndexTaskThreadPool. In that window only the superclass learns the new value, and a
        // later initIndexTaskThreadPool sizes the pool from ARFTSConfiguration instead.
        if (indexTaskExecutor != null) {
            // The order matters because setMaximumPoolSize throws IllegalArgumentException for a
            // maximum below the current core size, and newer JDKs also reject a core size above
            // the maximum. So when growing, the maximum is raised first; when shrinking, the core
            // is lowered first. Example: going from 9 to 15 sets max 15 then core 15, and going
            // from 15 to 6 sets core 6 then max 6.
            if (indexExecutorMaxThreads > indexTaskExecutor.getMaximumPoolSize()) {
                indexTaskExecutor.setMaximumPoolSize(indexExecutorMaxThreads);
                indexTaskExecutor.setCorePoolSize(indexExecutorMaxThreads);
            } else {
                indexTaskExecutor.setCorePoolSize(indexExecutorMaxThreads);
                indexTaskExecutor.setMaximumPoolSize(indexExecutorMaxThreads);
            }
        }

        // The superclass reacts to the new indexer thread count only after the pool has been
        // resized.
        super.onUpdateIndexerThreads(updatedValue);
    }

    /**
     * Does nothing; initialization is done by the transactional init variant.
     *
     * @throws ARException
     */
    @Override
    public void init() throws ARException {
    }

    /**
     * Does nothing in data import mode.
     *
     * @param serverGroupService
     * @param rankingService
     */
    @Override
    public void initForDataImportMode(ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService) {
    }

    /**
     * Creates the chunk indexing thread pool with an unbounded LinkedBlockingQueue, if not yet created.
     */
    protected synchronized void initIndexTaskThreadPool() {
        // Synchronized like destroyIndexTaskThreadPool, so creating and shutting down the pool
        // cannot interleave. The null check means calls from the constructor,
        // initIndexServiceIfNeeded and indexChunk create at most one pool.
        if (indexTaskExecutor == null) {
            // idle threads, including core threads, are released after 2 minutes
            int indexExecutorMaxThreads = DEFAULT_CHUNK_INDEX_THREADS;
            // If the configuration cannot be read, the pool keeps DEFAULT_CHUNK_INDEX_THREADS (9)
            // threads. Otherwise the same three-times rule and cap of 15 as in
            // onUpdateIndexerThreads apply. A configured count of 0 gives a size of 0, which the
            // ThreadPoolExecutor constructor rejects with IllegalArgumentException.
            try {
                ARFTSConfiguration arFTSConfiguration = configurator.getConfiguration(ARFTSConfiguration.class);
                indexExecutorMaxThreads = arFTSConfiguration.getNumIndexerThreads() * INDEX_THREAD_MULTIPLIER;
                if (indexExecutorMaxThreads > MAX_CHUNK_INDEX_THREADS) {
                    indexExecutorMaxThreads = MAX_CHUNK_INDEX_THREADS;
                }
            } catch (ARException e) {
                LOGGER.warn("Exception in getting numIndexerThreads configuration ", e);
            }

            // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
            // past the core size. Extra chunk tasks wait in the queue instead of being rejected.
            indexTaskExecutor = new ThreadPoolExecutor(
                    indexExecutorMaxThreads,
                    indexExecutorMaxThreads,
                    2, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory("ElasticSearchChunkIndexer"));

            // Lets even core threads end after the two-minute keep-alive, so an idle indexer holds
            // no threads between reindex runs.
            indexTaskExecutor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * This will do the partial initialisation of FTS components
     * 
     * @throws ARException If the initialisation fails
     */
    @Override
    @Transactional(
            readOnly = true,
            rollbackFor = ARException.class,
            propagation = Propagation.REQUIRED
    )
    public void init(
            EntryService entryService, 
            QualAssignEvaluationService evalService, 
            ServerGroupService serverGroupService,
            ServerGroupOperationRankingService rankingService, 
            PluginService pluginService) throws ARException {
        // The real work is in initBody, reached through two nested around advices.
        // ARTransactionalManager.manageTransaction gets
        // ElasticSearchServiceImplInitTransactionClosure, which calls initWithTransaction, which
        // runs ElasticSearchServiceImplInitBodyClosure under Spring's AnnotationTransactionAspect.
        try {
            // The join point pairs the static initJoinPoint with this object as target and with
            // the call arguments; it travels in the last slot of the closure state.
            JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this, new Object[] {entryService, evalService,
                    serverGroupService, rankingService, pluginService});
            // The closure state layout is fixed: slot 0 is this, slots 1 to 5 are the arguments in
            // declaration order, and slot 6 is the join point. The closure's run casts by these
            // positions, so reordering the array here breaks it.
            ARTransactionalManager.aspectOf().manageTransaction(new ElasticSearchServiceImplInitTransactionClosure(
                    new Object[] {this, entryService, evalService, serverGroupService, rankingService, pluginService,
                            joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from either layer, including a checked ARException, is rethrown
            // unchanged rather than wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * destroy FTSServices thread pool and worker thread
     * 
     * @throws ARException If the shutdown fails
     */
    @Override
    public void destroyIndexServiceIfNeeded() throws ARException {
        // The chunk pool is shut down first, letting queued chunk tasks finish, before the
        // superclass tears down the rest of the indexing service.
        destroyIndexTaskThreadPool();

        super.destroyIndexServiceIfNeeded();
    }

    /**
     * Shuts down the chunk indexing thread pool. New tasks are refused and it waits up to 5 minutes
     * for the existing tasks to complete.
     */
    private synchronized void destroyIndexTaskThreadPool(){
        // The null check makes repeated calls harmless, and synchronization stops
        // initIndexTaskThreadPool from creating a new pool while this one is being shut down.
        if (indexTaskExecutor != null) {
            // shutdown lets already submitted and queued tasks run to the end but accepts no new
            // ones.
            indexTaskExecutor.shutdown();
            try {
                // The wait is capped at five minutes. If tasks are still running then, or the wait
                // is interrupted, the field is cleared anyway and those tasks carry on in the old
                // executor.
                indexTaskExecutor.awaitTermination(5, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
            }
            // Clearing the field is what lets a later initIndexTaskThreadPool build a fresh pool.
            indexTaskExecutor = null;
        }
    }

    /**
     * This will initiate all partially initialized FTS services
     * 
     * @throws ARException If any error occurs while initializing full text services.
     */
    @Override
    protected void initIndexServiceIfNeeded() throws ARException {
        // The superclass services start first and then the chunk pool is ensured, so a takeover
        // after a failover gets a working pool again.
        super.initIndexServiceIfNeeded();
        initIndexTaskThreadPool();
    }

    /**
     * Indexes the given field values of a single entry.
     *
     * @param serverName
     * @param schemaId
     * @param entryId
     * @param textFields
     * @param allFieldValues
     * @param fullTextOptions
     * @param indexFieldBoosts
     * @param boostedFields    @throws ARException
     */
    @Override
    public void indexEntryFields(String serverName,
                                 int schemaId,
                                 String entryId,
                                 String[] textFields,
                                 String[] allFieldValues,
                                 BitSet[] fullTextOptions,
                                 Float[] indexFieldBoosts,
                                 Set<FTSService.BoostedField> boostedFields,
                                 float docBoost,
                                 int requestId,
                                 int commitSetting,
                                 String indexServerName) throws ARException {

        LogContext logContext = ThreadLocalStorage.getLogContext();

        // In operating mode 1 the call returns without indexing and without touching the
        // ft_pending record.
        if (getOperatingMode() == 1) {
            return;
        }

        // Defaults to this server's name, which is the name recorded if the pending record has to
        // be marked failed.
        if (serverName == null) {
            serverName = getCurrentServerName();
        }
        try {

            // Turns the nullable boost array into primitives, with null counting as 0: [2.0, null,
            // 1.5] becomes [2.0, 0.0, 1.5]. A null indexFieldBoosts array throws here, inside the
            // try, and is handled as an indexing failure.
            float[] boostFields = new float[indexFieldBoosts.length];
            for (int index = 0; index < indexFieldBoosts.length; index++){
                Float ifb = indexFieldBoosts[index];
                boostFields[index] = (ifb != null) ? ifb : 0;
            }

            // The schema ID is sent as its decimal string. deleteIndexForEntry,
            // deleteIndexForField and deleteIndexForSchemaBody use the same key to address this
            // form's documents.
            getFtsService().indexEntryFieldsAll(String.valueOf(schemaId), entryId, docBoost, textFields, allFieldValues,
                    fullTextOptions, boostFields, boostedFields, commitSetting);

            LOGGER.info(logContext, "Successfully indexed schema " + schemaId + " entry ID " + entryId);

        } catch (Throwable throwable) {

            // Any failure, checked or not, marks the ft_pending record for requestId as
            // FAILED_STATUS and is then thrown as an ARException that wraps the cause, so callers
            // see one exception type.
            logError("Indexing operation failed for schema " + schemaId + " entry ID " + entryId + " with error ", throwable);
            markFTSPendingRecord(requestId, serverName, FTSConstants.FTSPendingStatus.FAILED_STATUS, indexServerName, null, -1);
            throw new ARException(2, 9718, throwable);
        }
        LOGGER.info(logContext, "Processing completed for schema " + schemaId + ", entry " + entryId);
    }

    /**
     * Indexes the given entries in one bulk request.
     *
     * @param indexRequests
     * @param serverName
     * @throws ARException
     */
    private void indexEntriesFieldsBulk(List<FtsIndexRequest> indexRequests,
                                        String serverName,
                                        String indexServerName) throws ARException {

        LogContext logContext = ThreadLocalStorage.getLogContext();

        // Same operating mode 1 shortcut as in indexEntryFields.
        if (getOperatingMode() == 1) {
            return;
        }

        if (serverName == null) {
            serverName = getCurrentServerName();
        }
        // Failures of the bulk call are logged and not rethrown, so indexChunkWithBulk still
        // counts the whole batch as processed.
        try {
            getFtsService().bulkIndexEntriesFieldsAll(indexRequests, false);
        } catch (Throwable throwable) {
            logError("Bulk Indexing operation failed.", throwable);
        }
        // Reads the first and the last request to describe the batch, so the list must not be
        // empty; indexChunkWithBulk only calls this when it holds at least one request.
        LOGGER.info(logContext, "Bulk Processing completed for schema " + indexRequests.get(0).getSchemaId() +
                        ", entry range start: " + indexRequests.get(0).getEntryId() +
                        " end: " + indexRequests.get(indexRequests.size() - 1).getEntryId());
    }

    /**
     * Updated index for the specified entries.
     * @param context
     * @param serverName
     * @param formId
     * @param fieldIds
     * @param qual 
     * @param actionType 
     * @param requestId   from ft_pending table
     * @param indexServerName 
     * @param dataSetId    from ft_pending table
     * @return total number of entries processed for indexing
     * @throws ARException
     */
    @Override
    public int indexFields(CallContext context,
                           String serverName,
                           int formId,
                           List<Integer> fieldIds,
                           Qualification qual,
                           FTSActionType actionType,
                           int requestId,
                           String indexServerName,
                           String dataSetId) throws ARException {

        LogContext logContext = ThreadLocalStorage.getLogContext();

        // Indexed fields of attachment type, whose values are fetched with getAttachments for
        // groups of 100 entries rather than read as plain field values.
        List<Integer> attachmentFields = new ArrayList<Integer>();

        // Every field read for each entry: all indexed fields, any field that a table field's
        // qualification refers to and that is not itself being indexed, and the reserved fields
        // from ADDITIONAL_FIELDS_FOR_INDEXING that the form has.
        List<Integer> fieldsToGet = new ArrayList<Integer>();

        // Starts true and is turned off for join forms with vendor sources, for vendor forms, and
        // for forms with no more than entriesChunkThreshold matching entries.
        boolean useChunkApproach = true;
        int numEntriesProcessed = 0;
        String joinVendorGuid = null;

        // When indexing is disabled or the operating mode is 1, this returns 0 before any
        // ft_pending handling, so the pending request is left as it is.
        if (!isIndexingNotDisabled()) {
            LOGGER.info(logContext, "FTS index is disabled, reIndex field is ignored");
            return numEntriesProcessed;
        }

        Form form = getFormById(formId);
        String formName = form.getName();

        // Form info is looked up by this server's name and the form's ID. Its field map can be
        // null, and then only the reserved fields added below are read.
        FTSFormInfo ftsFormInformation = getFtsRepository()
                .getFTSFormInfo(getCurrentServerName(), form.getId());

        Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInformation.getFtsFieldInfoMap();

        // fetch all the fieldIds for which fts index operation needs to be performed
        if (ftsFieldInfoMap != null) {
            for (Integer fieldId : ftsFieldInfoMap.keySet()) {
                fieldsToGet.add(fieldId);

                // Table fields are cast to TableField below, so a field with TABLE data type must
                // be a TableField on the form.
                if (ftsFieldInfoMap.get(fieldId).getFieldDataType() == DataType.ATTACHMENT) {
                    attachmentFields.add(fieldId);
                } else if (ftsFieldInfoMap.get(fieldId).getFieldDataType() == DataType.TABLE) {
                    Set<Integer> currentFieldIds = new LinkedHashSet<Integer>();
                    Set<String> keywords = new LinkedHashSet<String>();

                    TableField tableField = (TableField) form.getField(fieldId);
                    Qualification qualification = tableField.getQualifier();

                    // Collects the field IDs and keywords that the table's qualification mentions;
                    // only the field IDs are used below, and the keyword set is not read again.
                    parseFormatService.populateCurrentFieldsAndKeywordsReferred(qualification, currentFieldIds,
                            keywords);

                    if (currentFieldIds != null && !currentFieldIds.isEmpty()) {
                        for (Integer currentFieldId : currentFieldIds) {
                            // add currentFieldIds of table and its dependency only if its not getting indexed
                            if (!isFieldIsBeingIndexed(ftsFormInformation, currentFieldId)) {
                                fieldsToGet.add(currentFieldId);
                            }
                        }
                    }
                }
            }
        }

        // Add all reserved fields which are part of any FTS options
        for (Integer ftId : ADDITIONAL_FIELDS_FOR_INDEXING) {
            if (form.containsField(ftId)) {
                fieldsToGet.add(ftId);
            }
        }

        // The didDefer result is carried to clearFtPendingEntry at the end. The form info is then
        // read again, and that second copy is the one used for entry retrieval, indexing and tag
        // clearing.
        boolean didDefer = validateFieldsBeingIndexed(serverName, fieldIds, actionType, requestId, indexServerName, form);

        ftsFormInformation = getFtsRepository()
                .getFTSFormInfo(getCurrentServerName(), form.getId());

        // With an empty fieldIds list no entries are read, but the ft_pending entry is still
        // cleared below and 0 is returned.
        if (!fieldIds.isEmpty()) {
            // If the form is shared, we have to get only the entries which have the same schema uuid.
            try {
                // For shared-data forms, SCHEMA_UUID equal to the form GUID is ANDed onto the
                // caller's qualification, so both the count and every page only see rows of this
                // form.
                if (form.isDataShared() && form.getGuid() != null) {
                    ArithmeticOrRelationalOperand schemaRowIdFieldOperand = new FieldOperand(ReservedFieldId.SCHEMA_UUID.id());
                    ValueOperand schemaRowIdValueOperand = new ValueOperand(new ValueImpl(form.getGuid()));
                    Qualification schemaRowIdQual = new RelationalQualificationImpl(schemaRowIdFieldOperand, RelationalQualification.OPERATOR.Equal, schemaRowIdValueOperand);
                    qual = BinaryLogicalQualificationImpl.merge(qual, schemaRowIdQual, BinaryLogicalQualification.OPERATOR.And);
                }

                // The count is taken with the final qualification and bounds the paging loop: the
                // loop stops once the offset reaches this number.
                int totalEntries = getEntryRepository().getNumberOfEntriesInDB(context, form, qual);

                if (form instanceof JoinForm) {
                    // if its a join form or alter join form validate the vendor forms
                    validateGetEntries(context, qual, formName);

                    // A join with vendor sources gets a fresh GUID, kept in thread-local storage
                    // for the entry reads. The finally block deletes the join's vendor data for
                    // that GUID and clears it.
                    if (((JoinForm) form).getVendorSourcesCount() > 0) {
                        // create a joinVendorGuid for join on vendor
                        joinVendorGuid = new Uuid32Generator(getConfigurator()).getVendorJoinGuid();
                        ThreadLocalStorage.putJoinVendorGuid(joinVendorGuid);
                        ThreadLocalStorage.setFirstGetCallForVendorJoin(true);

                        // join on vendor entries are not retrieved in chunks
                        useChunkApproach = false;
                    }
                } else if (form instanceof VendorForm) {
                    useChunkApproach = false;
                }

                // Sorting by request ID in ascending order gives a fixed order across pages, so
                // each offset window and each chunk picks up different entries.
                List<SortInfo> sortInfo = new ArrayList<SortInfo>();
                sortInfo.add(new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING));

                // Example: with entriesChunkThreshold at 10000, a plain form with 25000 matches
                // uses ChunkedEntriesHelper with entriesChunkSize per page, while a form with 8000
                // matches reads 1000 entries per page by offset.
                useChunkApproach = useChunkApproach && (totalEntries > entriesChunkThreshold);

                int chunkSize = (useChunkApproach) ? entriesChunkSize : 1000;
                ChunkedEntriesHelper chunkedEntriesHelper = null;

                // The helper is only built for the chunk approach; otherwise getEntries receives
                // null.
                if (useChunkApproach) {
                    chunkedEntriesHelper = new ChunkedEntriesHelper(context, getEntryRepository(), form, qual, fieldsToGet, sortInfo, chunkSize);
                }

                int startEntryId = 0;
                LOGGER.info(logContext, "Found (" + totalEntries + ") " + "entries to be indexed for form "
                        + formName + " using chunk approach: " + useChunkApproach);

                // startEntryId advances by chunkSize on each pass: 2500 entries with a page size
                // of 1000 give passes at 0, 1000 and 2000, and the last pass returns 500 entries.
                while (startEntryId < totalEntries) {

                    // check every time before processing a unit
                    if (isDisableIndexing()) {
                        // Breaking out leaves the remaining entries unindexed, yet the finally
                        // block and the ft_pending clearing below still run.
                        LOGGER.info(logContext, "FTS index is disabled, reIndex field is paused");
                        break;
                    }
                    // Join forms are validated before every page as well as once before the loop.
                    if (form instanceof JoinForm) {
                        validateGetEntries(context, qual, formName);
                    }
                    // get the entries thats needs to be indexed in a collection instance 
                    List<Entry> entries = getEntries(context, ftsFormInformation,
                                    formName, qual, fieldsToGet, sortInfo, startEntryId,
                                    chunkSize, chunkedEntriesHelper);
                    
                    // get entry locators for all the entries in the current unit, grouped by 100
                    Map<Integer, List<EntryLocator>> entryLocatorsChunk = new HashMap<Integer, List<EntryLocator>>();

                    List<EntryLocator> entryLocators = null;

                    for(int i = 0; i < entries.size(); i++) {
                        // A new group starts at every index that is a multiple of 100, keyed by
                        // that index within this page. For example, 250 entries give groups keyed
                        // 0, 100 and 200, holding 100, 100 and 50 locators.
                        if(i % 100 == 0) {
                            entryLocators = new ArrayList<EntryLocator>();

                            entryLocatorsChunk.put(i, entryLocators);
                        }

                        Entry entry = entries.get(i);
                        EntryLocator entryLocator = new EntryLocatorImpl(formName, entry.getEntryId());
                        entryLocators.add(entryLocator);
                    }
                    
                    Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId = null;
                    // indexChunk returns the running total, and that total becomes the value this
                    // method returns.
                    numEntriesProcessed = indexChunk(context, serverName, actionType, requestId, indexServerName, logContext, attachmentFields, numEntriesProcessed,
                            form, formName, ftsFormInformation, totalEntries, entries, entryLocatorsChunk, attachmentsByEntryIdAndFieldId);

                    startEntryId += chunkSize;
                }
            } finally {

                // The finally block runs whether indexing finished, stopped because indexing was
                // disabled, or threw, so the vendor join data and the field tags are cleaned up
                // even on failure.
                if (form instanceof JoinForm) {

                    JoinForm joinForm = (JoinForm) form;
                    if (joinForm.getVendorSourcesCount() > 0 && joinVendorGuid != null) {
                        getEntryRepository().deleteVendorDataForJoinOnVendor(joinForm, joinVendorGuid);
                        ThreadLocalStorage.putJoinVendorGuid(null);
                    }
                }

                // clear tag for fields
                clearTagForFieldBeingIndexed(ftsFormInformation.getFormId(), fieldIds);
            }
        }

        // Only reached when indexing did not throw; after a failure the ft_pending entry stays in
        // place.
        clearFtPendingEntry(serverName, formId, actionType.name(), requestId, indexServerName,
                            logContext, didDefer);
        return numEntriesProcessed;
    }


    /**
     * Chooses how one page of entries is indexed. SCHEMA_REINDEX, FIELD_REINDEX and
     * INDEX_FORM_UPDATED_SINCE go through bulk requests, and every other action type is indexed
     * entry by entry. Returns the running count passed in plus the entries counted for this page.
     */
    private int indexChunk(CallContext context, String serverName, FTSActionType actionType, int requestId,
            String indexServerName, LogContext logContext, List<Integer> attachmentFields, int numEntriesProcessed,
            Form form, String formName, FTSFormInfo ftsFormInformation, int totalEntries, List<Entry> entries,
            Map<Integer, List<EntryLocator>> entryLocatorsChunk,
            Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId)
            throws ARException {

        if (actionType != FTSActionType.SCHEMA_REINDEX && actionType != FTSActionType.FIELD_REINDEX
                && actionType != FTSActionType.INDEX_FORM_UPDATED_SINCE) {
            return indexChunkEntryByEntry(context, serverName, actionType, requestId, indexServerName, logContext,
                    attachmentFields, numEntriesProcessed, form, formName, ftsFormInformation, totalEntries, entries,
                    entryLocatorsChunk, attachmentsByEntryIdAndFieldId);
        } else {
            // The bulk batch size defaults to 100 when ARFTSConfiguration cannot be read.
            int bulkIndexSize = 100;
            try {
                ARFTSConfiguration arFTSConfiguration = configurator.getConfiguration(ARFTSConfiguration.class);
                bulkIndexSize = arFTSConfiguration.getEsBulkIndexSize();
            } catch (ARException e) {
                LOGGER.warn("Exception in getting EsBulkIndexSize ", e);
            }

            // A page larger than one batch is split and indexed in parallel. A page of at most
            // bulkIndexSize entries is sent as a single bulk request on the calling thread.
            if (entries.size() > bulkIndexSize) {

                // The pool may have been destroyed by a failover, so it is created again on
                // demand.
                if (indexTaskExecutor == null) {
                    initIndexTaskThreadPool();
                }

                List<Future<Integer>> indexTasks = new ArrayList<Future<Integer>>();

                // index the sub-chunks in parallel on the chunk indexing thread pool
                List<List<Entry>> subChunkedEntriesList = ListUtils.partition(entries, bulkIndexSize);
                
                // ListUtils.partition gives consecutive views of the page: 250 entries with a
                // batch size of 100 yield sub-lists of 100, 100 and 50, and each is submitted as
                // its own task.
                for (List<Entry> subChunkedEntries : subChunkedEntriesList) {

                    // The lambda needs effectively final locals. Each task starts its own count at
                    // 0, so its result is only the number of requests it sent, and the running
                    // total is added up below.
                    final int subListNumEntriesProcessed = 0;
                    final String server = serverName;
                    final String indexServer = indexServerName;
                    final FTSActionType action = actionType;
                    final int reqId = requestId;
                    final Form subChunkForm = form;
                    final String subChunkFormName = formName;
                    final FTSFormInfo ftsInfo = ftsFormInformation;
                    final LogContext reqLogContext = logContext;
                    final int totalChunkEntries = totalEntries;
                    final List<Entry> chunkedEntries = subChunkedEntries;

                    final List<Integer> cattachmentFields = attachmentFields;
                    final Map<Integer, List<EntryLocator>> cEntryLocatorsChunk = entryLocatorsChunk;
                    final Map<Integer, Map<String, AttachmentValue>> cAttachmentsByEntryIdAndFieldId = attachmentsByEntryIdAndFieldId;

                    Callable<Integer> task = () -> {
                        try {
                            // Each worker thread gets its own internal admin call context in
                            // ThreadLocalStorage, because the caller's thread-local context is not
                            // visible on pool threads. cleanUp in the finally block clears it
                            // before the thread runs another task.
                            CallContext tContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
                            ThreadLocalStorage.initialize(tContext);
                            // Passes false so that workers do not update the ft_pending count
                            // themselves; this thread records the sum once all tasks are read.
                            return indexChunkWithBulk(tContext, server, action, reqId, indexServer, reqLogContext,
                                    cattachmentFields, subListNumEntriesProcessed, subChunkForm, subChunkFormName,
                                    ftsInfo, totalChunkEntries, chunkedEntries,
                                    cEntryLocatorsChunk, cAttachmentsByEntryIdAndFieldId, false);
                        } finally {
                            ThreadLocalStorage.cleanUp();
                        }
                    };

                    // Submitting to the unbounded queue does not block; tasks beyond the pool size
                    // wait in the queue.
                    indexTasks.add(indexTaskExecutor.submit(task));
                }

                // wait for all task to be completed.
                for(Future<Integer> indexTask : indexTasks) {
                    try {
                        // Futures are read in submission order, each with its own five-minute
                        // limit. A failed or timed-out task adds nothing to the count and is not
                        // cancelled.
                        numEntriesProcessed += indexTask.get(5, TimeUnit.MINUTES);
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        LOGGER.error(logContext, "Error in sublist processing for form " + formName, e);
                    }
                }

                // Records the summed count for this page in ft_pending once, after every future
                // has been read.
                updateFTPendingReindexStatus(requestId, serverName, numEntriesProcessed, indexServerName);

                LOGGER.info(logContext, "Indexed " + numEntriesProcessed + "/" + totalEntries +
                        " for form " + formName);

                return numEntriesProcessed;
            }

            // The single-batch path runs on the calling thread with the caller's context and
            // updates ft_pending itself.
            numEntriesProcessed = indexChunkWithBulk(context, serverName, actionType, requestId, indexServerName,
                    logContext, attachmentFields, numEntriesProcessed, form, formName, ftsFormInformation, totalEntries,
                    entries, entryLocatorsChunk, attachmentsByEntryIdAndFieldId, true);
        }
        return numEntriesProcessed;
    }

    /**
     * Builds one FtsIndexRequest per entry and sends them all in one bulk request. Returns
     * numEntriesProcessed plus the number of requests built, so 2000 plus 100 gives 2100. Entries
     * whose preparation threw are logged and left out of both the request and the count. With no
     * requests at all, it logs an error and returns 0.
     */
    private int indexChunkWithBulk(CallContext context, String serverName, FTSActionType actionType, int requestId, String indexServerName, LogContext logContext, List<Integer> attachmentFields, int numEntriesProcessed, Form form, String formName,
                                   FTSFormInfo ftsFormInformation, int totalEntries, List<Entry> entries,
                                   Map<Integer, List<EntryLocator>> entryLocatorsChunk,
                                   Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId,
                                   boolean updateProcessedCount) {
        List<FtsIndexRequest> indexRequests = new ArrayList<FtsIndexRequest>();
        for (int currentEntryIndex = 0; currentEntryIndex < entries.size(); currentEntryIndex++) {
            Entry entry = entries.get(currentEntryIndex);
            try {
                fillAttachmentsInChunk(context, attachmentFields, formName, entryLocatorsChunk,
                        attachmentsByEntryIdAndFieldId, currentEntryIndex);
                prepareEntryForBulkIndex(indexRequests, context, serverName, entry, ftsFormInformation,
                        actionType, requestId, 3, indexServerName, attachmentsByEntryIdAndFieldId);
            } catch (Throwable e) {
                // The message text comes from the arcatalog_misc catalog in the JVM default
                // locale, followed by the form name and the entry ID.
                String resourceBundle = "arcatalog_misc";
                LOGGER.error(context, CatalogReader.getInstance().getMessage(resourceBundle, 875, Locale.getDefault()) +
                        " for form: " + form.getName() + ", Entry Id: " + entry.getEntryId(), e);
            }
        }
        int totalnumEntriesProcessed = 0;
        if (indexRequests.size() > 0) {
            try {
                indexEntriesFieldsBulk(indexRequests, serverName, indexServerName);
                totalnumEntriesProcessed = numEntriesProcessed + indexRequests.size();

                // Only the single-batch path records progress here; pool workers pass false, and
                // the submitting thread records their sum.
                if (updateProcessedCount) {
                    updateFTPendingReindexStatus(requestId, serverName, totalnumEntriesProcessed, indexServerName);

                    LOGGER.info(logContext, "Indexed " + totalnumEntriesProcessed + "/" + totalEntries +
                            " for form " + formName);
                } else {
                    LOGGER.info(logContext, "Indexed current chunk " + totalnumEntriesProcessed + " for form " + formName);
                }
            } catch (ARException e) {
                LOGGER.error(logContext, "Error in processing the chunk " + totalnumEntriesProcessed + "/" + totalEntries +
                        " for form " + formName);
            }
        } else {
            LOGGER.error(context, "Entries Size was :" + entries.size() + " While indexRequests size is null");
        }
        return totalnumEntriesProcessed;
    }

    /**
     * At entry indices 0, 100, 200 and so on, calls getAttachments once per attachment field for
     * the group of up to 100 locators that indexFields stored under the same index, and keys the
     * results by field ID. At other indices it does nothing, and with no attachment fields it
     * makes no calls.
     */
    private void fillAttachmentsInChunk(CallContext context, List<Integer> attachmentFields, String formName,
            Map<Integer, List<EntryLocator>> entryLocatorsChunk,
            Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId, int currentEntryIndex)
            throws ARException {
        if(currentEntryIndex % 100 == 0) {
            attachmentsByEntryIdAndFieldId = new HashMap<Integer, Map<String, AttachmentValue>>();

            for(int fieldId : attachmentFields) {
                attachmentsByEntryIdAndFieldId.put(fieldId, getAttachments(context, formName, entryLocatorsChunk.get(currentEntryIndex), fieldId));
            }
        }
    }

    /**
     * Indexes the page one entry at a time through indexEntry. A failing entry is logged with its
     * entry ID and still counted, so the returned total is the incoming count plus the page size.
     */
    private int indexChunkEntryByEntry(CallContext context, String serverName, FTSActionType actionType, int requestId,
            String indexServerName, LogContext logContext, List<Integer> attachmentFields, int numEntriesProcessed,
            Form form, String formName, FTSFormInfo ftsFormInformation, int totalEntries, List<Entry> entries,
            Map<Integer, List<EntryLocator>> entryLocatorsChunk,
            Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId) {
        for (int currentEntryIndex = 0; currentEntryIndex < entries.size(); currentEntryIndex++) {
            Entry entry = entries.get(currentEntryIndex);
            try {
                fillAttachmentsInChunk(context, attachmentFields, formName, entryLocatorsChunk,
                        attachmentsByEntryIdAndFieldId, currentEntryIndex);
                indexEntry(context, serverName, entry, ftsFormInformation, actionType, requestId, 3,
                        indexServerName, attachmentsByEntryIdAndFieldId,
                        false);
            } catch (Throwable e) {
                String resourceBundle = "arcatalog_misc";
                LOGGER.error(context, CatalogReader.getInstance().getMessage(resourceBundle, 875, Locale.getDefault()) + " for form: " + form.getName() + ", Entry Id: " + entry.getEntryId(), e);
            }
            numEntriesProcessed++;
            // Progress is logged at every multiple of 5000 in the running total: a run standing at
            // 4990 that gets 20 more entries logs once, at 5000.
            if (numEntriesProcessed % 5000 == 0) {
                LOGGER.info(logContext, "Indexed " + numEntriesProcessed + "/" + totalEntries + " for form " + formName);
            }
        }
        return numEntriesProcessed;
    }

    /**
     * Removes the given fields from every document of the schema, plus the title/category fields
     * named in affected, then clears the ft_pending entry. Errors of any kind are logged rather
     * than thrown, and in that case the pending entry stays.
     */
    @Override
    public void deleteIndexForField(CallContext context,
                                    String serverName,
                                    int schemaId,
                                    FTSActionType type,
                                    List<Integer> fieldIds,
                                    String affected,
                                    int requestId,
                                    FTPendingOption noticeNeeded,
                                    String indexServerName) throws ARException {
        
        LogContext logContext = ThreadLocalStorage.getLogContext();
        boolean deletedSchemaIndex = false;
        boolean deletedSpecialFields = false;

        if (isIndexingNotDisabled()) {
            try {
                Form form = getFormById(schemaId);
                FTSFormInfo ftsFormInfomration = getFtsRepository().getFTSFormInfo(getCurrentServerName(), schemaId);
                List<String> fieldsToBeDeleted = new ArrayList<String>();

                // affected is a semicolon-separated list of field names, with null or "0" meaning
                // none. Empty parts are skipped and each name gets the _CAT_NAF suffix, so
                // "Title;;Category" becomes Title_CAT_NAF and Category_CAT_NAF.
                if(affected != null && !affected.equals("0")) {
                    String[] fieldNames = affected.split(String.valueOf(';'));

                    for (String fieldName : fieldNames) {
                        if (!fieldName.isEmpty()) {
                            fieldsToBeDeleted.add(fieldName + "_CAT_NAF");
                        }
                    }
                }

                for (int fieldId : fieldIds) {

                    LOGGER.info(logContext, "Index field removal started for schema " + form.getName() + " with schema ID " +
                            form.getId() + " field " + fieldId + ", and title/category fields, if any: " + fieldsToBeDeleted);

                    // When the form info exists but has no field map, the whole schema index is
                    // deleted through deleteIndexForSchema without touching ft_pending, and no
                    // further fields are processed.
                    if (ftsFormInfomration != null && ftsFormInfomration.getFtsFieldInfoMap() == null) {
                        // send schema delete in this case
                        deleteIndexForSchema(serverName, form.getId(), FTPendingOption.NO, indexServerName, null);
                        deletedSchemaIndex = true;
                        break;
                    }

                    // The field ID goes to the front of the list, so the first call removes it
                    // together with the title/category names, for example [8, Title_CAT_NAF]. The
                    // list is then cleared, and later fields are removed on their own.
                    fieldsToBeDeleted.add(0, String.valueOf(fieldId));
                    getFtsService().
                            removeFieldFromDocumentsByQuery(String.valueOf(schemaId), fieldsToBeDeleted, null, null,
                                    1);

                    LOGGER.info(logContext, "Index field removal completed for schema " + form.getName() +
                            " with schema ID " + form.getId() + " field " + fieldsToBeDeleted + " including title/category, if any");

                    if(!deletedSpecialFields) {
                        deletedSpecialFields = true;
                        fieldsToBeDeleted.clear();
                    }
                }

                // Remove the index for affected keywords (title, category)
                if(!deletedSchemaIndex && !deletedSpecialFields) {
                    // Only reached when fieldIds is empty, because the first loop pass either
                    // deletes the schema index or sets deletedSpecialFields; the title/category
                    // names are then removed one by one.
                    deleteIndexForSpecialFields(schemaId, affected);
                }

                // Runs after a schema delete too, using the caller's type and noticeNeeded.
                clearFTSPendingEntry(serverName, schemaId, type, requestId, noticeNeeded, indexServerName);

            } catch (Throwable e) {
                logError("Error occured while removing index  for field.", e);
            }
        }
    }

    /**
     * Removes each semicolon-separated name in affected from the schema's documents with a
     * separate call. The names are used as given, without the _CAT_NAF suffix. A failure on one
     * name is logged and the remaining names are still processed. It does not check whether
     * indexing is disabled.
     */
    @Override
    public void deleteIndexForSpecialFields(int schemaId, String affected) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if(affected != null && !affected.equals("0")) {
            String[] fieldNames = affected.split(String.valueOf(';'));

            for (String fieldName : fieldNames) {
                if (!fieldName.isEmpty()) {
                    try {
                        LOGGER.info(logContext, "Index field removal started for schema with ID " + schemaId
                                + ", (title/category) field : " + fieldName);

                        getFtsService().removeFieldFromDocumentsByQuery(String.valueOf(schemaId), fieldName, null, null,
                                1);

                        LOGGER.info(logContext, "Index field removal completed for schema with ID " + schemaId
                                + ", (title/category) field : " + fieldName);
                    } catch (FTSServiceException e) {
                        logError("Error occured while removing index  for field.", e);
                    }
                }
            }
        }
    }

    /**
     * Checks whether indexing may run.
     * 
     * @return true if full text indexing is not disabled and the operating mode is not 1, else false
     */
    private boolean isIndexingNotDisabled() {
        if (isDisableIndexing() || getOperatingMode() == 1) {
            return false;
        }
        return true;
    }

    /**
     * Delete documents from full text index server for the specified entry(s).
     * 
     * @param entryId to be removed from index
     * @param serverName 
     * @throws ARException Full text search exception
     */
    @Override
    public void deleteIndexForEntry(CallContext context,
                                    String serverName,
                                    int formId,
                                    String entryId,
                                    String recordId, int requestId, String indexServerName) throws ARException {

        // When indexing is disabled or the operating mode is 1, nothing happens and the ft_pending
        // record is left as it is.
        if (isIndexingNotDisabled()) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            LOGGER.info(logContext, "Removing index entry for schema ID " + formId + ", Entry id = " + entryId);

            try {
                // The document is addressed by the form ID's decimal string and the entry ID, the
                // same keys that indexEntryFields writes with.
                getFtsService().deleteEntryDocument(String.valueOf(formId), entryId);

                // Clearing ft_pending is inside the try, so a failure while clearing also marks
                // the record failed and is thrown as an ARException.
                clearFTSPendingEntry(serverName, formId, FTSActionType.DELETE_ENTRY, requestId, FTPendingOption.YES, indexServerName);
                LOGGER.info(logContext, "Successfully removed index entry for schema ID " + formId + ", Entry id = " + entryId);
            } catch (Throwable throwable) {

                markFTSPendingRecord(requestId, serverName, FTSConstants.FTSPendingStatus.FAILED_STATUS, indexServerName, null, -1);

                throw new ARException(2, 9718, throwable);
            }
        }
    }

    /**
     * Delete an index for specified schema id.
     *  @param serverName Name of the server
     * @param schemaId   Schema id of the entry
     * @param schemaGuid
     */
    @Override
    @Transactional(
            readOnly = true,
            rollbackFor = ARException.class,
            propagation = Propagation.REQUIRED
    )
    public void deleteIndexForSchema(String serverName, int schemaId, FTPendingOption ftPendingOption, String indexServerName, String schemaGuid) throws ARException {
        // Same two-layer pattern as init. ElasticSearchServiceImplDeleteSchemaTransactionClosure
        // goes to ARTransactionalManager and calls deleteIndexForSchemaWithTransaction, which runs
        // ElasticSearchServiceImplDeleteSchemaBodyClosure under AnnotationTransactionAspect; the
        // work itself is in deleteIndexForSchemaBody.
        try {
            // schemaId is boxed with Conversions.intObject because the argument and state arrays
            // hold Objects; the closures unbox it with Conversions.intValue.
            JoinPoint joinPoint = Factory.makeJP(deleteIndexForSchemaJoinPoint, this, this, new Object[] {serverName,
                    Conversions.intObject(schemaId), ftPendingOption, indexServerName, schemaGuid});
            ARTransactionalManager.aspectOf().manageTransaction(new ElasticSearchServiceImplDeleteSchemaTransactionClosure(
                    new Object[] {this, serverName, Conversions.intObject(schemaId), ftPendingOption, indexServerName,
                            schemaGuid, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Sends indexing message to the controlling server
     *
     * @param ftsMessage messages
     */
    @Override
    public void sendFTSMessageToAllIndexers(FTSMessageData ftsMessage, FTPendingOption noticeNeeded) {
        // With getIndexerCount fixed at 1, a message meant for all indexers is only passed to
        // sendFTSMessageToControllingServer.
        sendFTSMessageToControllingServer(ftsMessage, noticeNeeded);
    }

    /**
     * Does the necessary initialization to support full text operations when taken over by the server.
     * The indexing services are initialized if full text is licensed.
     */
    @Override
    @OnTakeover
    public void takeOver() throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            // Ownership is claimed before the license check, so isIndexerServer reports true even
            // when full text is not licensed.
            ftsOperationOwner = true;
            retrieveFTSLicense();
            if(isFTSLicensed()) {
                LOGGER.info(logContext, "Take Over tasks for FTS Operation Started.");
                // Starts the superclass services and recreates the chunk pool that failOver shut
                // down.
                initIndexServiceIfNeeded();
                LOGGER.info(logContext, "Take Over tasks for FTS Operation Completed.");
            }
        } catch (Throwable throwable) {
            LOGGER.error(logContext, "Error while taking over on FTS operation.", throwable);
            // Errors are logged and the service is marked as not initialized, instead of being
            // thrown to the caller.
            setIndexServiceInitialized(false);
        }
    }

    /**
     * Destroys the indexing services and sets the fts operation as not owned
     */
    @Override
    @OnFailover
    public void failOver() throws ARException {
        // Ownership is dropped before anything else, so isIndexerServer reports false from this
        // point on.
        ftsOperationOwner = false;
        hasFTSLicense = retrieveFTSLicense();
        //if license is not available,dont start any fts operation and return.
        if (isFTSLicensed()) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            // The scheduler is set up before the indexing services are destroyed; both steps are
            // skipped when full text is not licensed.
            getFtsController().setupScheduler();
            LOGGER.info(logContext, "Fail Over tasks for FTS Operation Started.");
            try {
                // Shuts down the chunk pool, waiting up to five minutes for its tasks, then the
                // superclass services; errors are logged rather than thrown.
                destroyIndexServiceIfNeeded();
            } catch (Throwable th) {
                LOGGER.error(logContext, "Error while destroying indexing service.", th);
            }
            LOGGER.info(logContext, "Fail Over tasks for FTS Operation Completed.");
        }
    }

    @Override
    public boolean isIndexerServer() {
        // This server counts as an indexer exactly while it owns the FTS operation, which takeOver
        // sets and failOver clears.
        return isFtsOperationOwner();
    }

    /**
     * Sends a global re-index message for all schemas to the current server.
     */
    @Override
    public void triggerGlobalReindex(){
        // The message uses the GLOBAL_REINDEX action type and FTPendingOption.YES, and goes to
        // this server rather than to the controlling server.
        FTSMessageData ftsMessage = new FTSMessageData(0, null, FTSActionType.GLOBAL_REINDEX);
        sendFTSMessageToCurrentServer(ftsMessage, FTPendingOption.YES);
    }

    /**
     * Sends fts scheduling message to the controlling server
     *
     * @param schemaObject new metadata
     * @param scheduleName new metadata
     * @param oldScheduleName previous schedule name
     */
    @Override
    public void sendFTSSchedulingMessageToAllIndexers(Form schemaObject, String scheduleName, String oldScheduleName) {
        // Like sendFTSMessageToAllIndexers, the scheduling change is only passed to the
        // controlling server.
        sendFTSSchedulingMessageToControllingServer(schemaObject, scheduleName, oldScheduleName);
    }

     /**
     * Returns the number of active indexers.
     *
     * @return int
     */
    @Override
    protected int getIndexerCount() {
        // A constant 1, matching the single controlling server that the send methods target.
        return 1;
    }

    /**
     * Does init's work inside both transaction layers. The collaborators are stored on the
     * instance first, because the FtsServiceManager init below reads serverGroupService and
     * rankingService back through the getters. Errors while starting licensed services are logged
     * rather than thrown, so the server group registration at the end still happens; any other
     * Throwable is rethrown unchanged.
     */
    static final void initBody(ElasticSearchServiceImpl instance, EntryService entryService, QualAssignEvaluationService evalService, ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService, PluginService pluginService, JoinPoint joinPoint) {
        try {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            STARTUP_LOGGER.info("Initializing full text indexer service with elastic search.");
            instance.setEntryService(entryService);
            instance.setServerGroupService(serverGroupService);
            instance.setRankingService(rankingService);
            instance.setEvalService(evalService);
            instance.getFtsServiceManager().init(instance.getServerGroupService(), instance.getRankingService(), instance.getConfigurator(), pluginService);

            if (instance.isFTSLicensed()) {
                try {
                    LOGGER.info(logContext, "Full text feature is licensed.");
                    instance.initFtsServices(false);
                } catch (Throwable throwable) {
                    LOGGER.error(logContext, "Error while indexing/searching service initialization.", throwable);
                }
            } else {
                LOGGER.info(logContext, "Full text feature is not licensed.");
            }

            instance.getServerGroupService().registerLifeCycleListener(instance);
            instance.getServerGroupService().registerManagedComponent(instance);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void initWithTransaction(ElasticSearchServiceImpl instance, EntryService entryService, QualAssignEvaluationService evalService, ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService, PluginService pluginService, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(instance, new ElasticSearchServiceImplInitBodyClosure(new Object[] { instance, entryService, evalService, serverGroupService, rankingService, pluginService, joinPoint }), initJoinPoint);
    }

    /**
     * Deletes every document of the schema from the index. When ftPendingOption is YES, it also
     * deletes the schema's ft_pending rows in bulk, and a failure there is only logged. A failed
     * document delete is thrown as an ARException. When indexing is disabled or the operating mode
     * is 1, nothing is done.
     */
    static final void deleteIndexForSchemaBody(ElasticSearchServiceImpl instance, String serverName, int schemaId, FTPendingOption ftPendingOption, String indexServerName, String schemaGuid, JoinPoint joinPoint) {
        try {
            if (instance.isIndexingNotDisabled()) {
                LogContext logContext = ThreadLocalStorage.getLogContext();
                LOGGER.info(logContext, "Removing index for schema ID " + schemaId);

                try {
                    instance.getFtsService().deleteDocuments(String.valueOf(schemaId), false);

                    if (ftPendingOption == FTPendingOption.YES) {
                        // delete entries from ft_pending for the schema

                        try {

                            // The single FTSPending passed to deleteFTSPendingInBulk is built from
                            // -1, null and indexServerName, and the schema ID is set on it
                            // afterwards.
                            FTSPending ftsPending = new FTSPending(-1, null, indexServerName);
                            ftsPending.setSchemaId(schemaId);

                            instance.getFtsRepository().deleteFTSPendingInBulk(Arrays.asList(ftsPending));
                        } catch (Exception e) {
                            LOGGER.warn(logContext, "Exception while deleting entries from ft_pending for schema : " + schemaId + e);
                        }

                    }

                    LOGGER.info(logContext, "Successfully removed index for schema ID " + schemaId);

                } catch (Throwable throwable) {
                    throw new ARException(2, 9718, throwable);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same pattern as initWithTransaction, but it runs deleteIndexForSchemaBody through
     * ElasticSearchServiceImplDeleteSchemaBodyClosure with deleteIndexForSchemaJoinPoint.
     */
    static final void deleteIndexForSchemaWithTransaction(ElasticSearchServiceImpl instance, String serverName, int schemaId, FTPendingOption ftPendingOption, String indexServerName, String schemaGuid, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(instance, new ElasticSearchServiceImplDeleteSchemaBodyClosure(new Object[] { instance, serverName, Conversions.intObject(schemaId), ftPendingOption, indexServerName, schemaGuid, joinPoint }), deleteIndexForSchemaJoinPoint);
    }

    /**
     * Describes each transactional method by its kind, declaring class, parameter types, parameter
     * names, thrown exception and return type. The parameter lists must match the real init and
     * deleteIndexForSchema signatures so that the join points describe those methods.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ElasticSearchServiceImpl.java", ElasticSearchServiceImpl.class);
        initJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", "com.zaldetra.arsys.server.domain.service.impl.ElasticSearchServiceImpl", "com.zaldetra.arsys.server.domain.service.EntryService:com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService:com.zaldetra.arsys.server.domain.service.ServerGroupService:com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService:com.zaldetra.arsys.server.domain.service.PluginService", "entryService:evalService:serverGroupService:rankingService:pluginService", "com.zaldetra.arsys.domain.etc.ARException", "void"), 167);
        deleteIndexForSchemaJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteIndexForSchema", "com.zaldetra.arsys.server.domain.service.impl.ElasticSearchServiceImpl", "java.lang.String:int:com.zaldetra.arsys.server.domain.service.impl.FTPendingOption:java.lang.String:java.lang.String", "serverName:schemaId:ftPendingOption:indexServerName:schemaGuid", "com.zaldetra.arsys.domain.etc.ARException", "void"), 779);
    }

    /**
     * Rethrows the given throwable unchanged, including checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it never fails at run time. Callers infer T as
        // RuntimeException and write throw rethrow(x), which ends the code path without declaring
        // or wrapping a checked exception, while the original throwable is what actually
        // propagates.
        throw (T) thrown;
    }
}
