/*
 * Keeps the full text index in step with forms and entries. Each index method first checks the
 * licence, the indexing-disabled flag and the operating mode. It then changes the index only when
 * this server owns the FTS operation, and afterwards clears the FT pending record or marks it
 * failed. init wires in the entry, evaluation, server group and ranking services and starts the
 * index services when licensed; takeOver and failOver move this server into and out of that
 * ownership. sendFTSMessage writes a pending row and publishes a light message to an active
 * indexer, and sendFTSMessageToAllIndexers sends one message to every ranked indexer. Fields read
 * but not declared here, such as the licence, readiness and owner flags, the repositories and the
 * publishers, come from the base class.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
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
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.scheduler.FTSScheduler;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.ranking.ServerGroupRanker;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.PluginService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.fts.dochandler.DocumentHandler;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageDataLite;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Full Text Search service implementation: initializes the FTS service manager and performs the
 * indexing operations for forms, fields and entries.
 */
public class FTSServiceImpl extends AbstractFTSServiceImpl
{
    /**
     * Three loggers are used: general FTS logging, startup tracing under the arstartup_trace name,
     * and server group messages such as the notice when a message for an inactive indexer is
     * skipped.
     */
    private static final FtsLogger LOGGER = new FtsLogger(FTSServiceImpl.class);
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");
    private static final ServerGroupLogger SGLOGGER = new ServerGroupLogger(FTSServiceImpl.class);
    /**
     * Used only by init, to open a connection for syncing this server's FTS operation types; the
     * base class is not given this data source.
     */
    private final DataSource ds;

    public FTSServiceImpl(SystemFormService systemFormService, FtsServiceManager ftsServiceManager,
                          DocumentHandler docHandler, FormRepository formRepo, EntryRepository entryRepo,
                          FTSRepository ftsRepo, ServerStatisticRepositoryImpl stats, Configurator configurator,
                          FTSScheduler scheduler, EntryValidationHandler entryValidationHandler,
                          MessagePublisher ftsMessagePublisher,
                          ConfigurationRepository configurationRepository, DataSource ds, MessagePublisher ftsSchedulingMessagePublisher)
        throws ARException
    {
        // The two null arguments fill base class parameters that this subclass does not supply.
        super(systemFormService, ftsServiceManager, docHandler, formRepo, entryRepo, ftsRepo, stats, configurator, scheduler, entryValidationHandler, ftsMessagePublisher, null, null, ftsSchedulingMessagePublisher);
        this.ds = ds;
        // Runs after the data source is stored, so the repository holds a service whose own fields
        // are all set.
        configurationRepository.setFtsService(this);
    }


    /**
     * Runs in a read-only Spring transaction that rolls back on ARException. The four services are
     * set before retrieveFTSLicense and the manager's init, because the manager receives them
     * through the getters. The operation-type sync and the licensed index-service start each catch
     * their own errors. A failure in either is only logged, and init still reaches the listener
     * registration at the end.
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init(EntryService entryService, QualAssignEvaluationService evalService, ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService, PluginService pluginService)
        throws ARException
    {
        STARTUP_LOGGER.info("Initializing full text indexer service.");
        // The log context is taken once from thread-local storage and reused by every log call in
        // this method.
        LogContext context = ThreadLocalStorage.getLogContext();

        setEntryService(entryService);
        setServerGroupService(serverGroupService);
        setRankingService(rankingService);
        setEvalService(evalService);
        // The return value is not kept here; the licence branch below reads isFTSLicensed instead.
        retrieveFTSLicense();
        getFtsServiceManager().init(getServerGroupService(), getRankingService(), getConfigurator(), pluginService);
        // synchronize the FTS operation types of this server
        try(Connection connection = ds.getConnection()) {
            // The connection is closed by try-with-resources. Any exception, including a failed
            // getConnection, is only logged, so startup goes on.
            UpgradeServiceImpl.syncFTSOperationType(connection, getCurrentServerName());
        } catch (Exception e) {
            LOGGER.error(context,"Error while synchronizing operation types: "+e, e);
        }
        if (isFTSLicensed()) {
            try {
                LOGGER.info(context, "Full text feature is licensed.");
                // Throwable is caught, so even errors from the index services do not stop init
                // from registering the listener below.
                initFtsServices(false);
            } catch (Throwable e2) {
                LOGGER.error(context, "Error while indexing/searching service initialization.", e2);
            }
        } else {
            LOGGER.info(context, "Full text feature is not licensed.");
        }

        // Runs whether or not the feature is licensed and whether or not the index services
        // started.
        getServerGroupService().registerLifeCycleListener(this);
    }

    @Override
    public void initForDataImportMode(ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService)
    {
        // A lighter setup for data import mode. Only the server group and ranking services are
        // set, and the manager's init is never called.
        setServerGroupService(serverGroupService);
        setRankingService(rankingService);
        // The licence result is stored directly here, unlike init, which ignores the return value.
        hasFTSLicense = retrieveFTSLicense();
        // Marking the service ready lets sendFTSMessage take its licensed branch whenever the
        // licence is present, although no index service was started here.
        this.isFtsServiceReady = true;
    }


    /**
     * Deletes indexed documents of single entry.
     * @param context - Call context
     * @param serverName Server name
     * @param schemaId Schema ID
     * @param entryId Entry ID
     * @param recordId Record ID used for the cognitive search document
     * @param seqNumber Sequence number of the FT pending record
     * @param indexServerName 
     * @throws ARException
     */
    @Override
    public void deleteIndexForEntry(CallContext context, String serverName, int schemaId, String entryId, String recordId, int seqNumber, String indexServerName)
        throws ARException
    {
        // Returns silently when unlicensed, when indexing is disabled, or when the operating mode
        // is anything other than 0. The pending record is left as it was.
        if (!isFTSLicensed() || isDisableIndexing() || (getOperatingMode() != 0))
        {
            return;
        }
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (LOGGER.isDebugEnabled(logContext) )
        {
            LOGGER.debug(logContext, new StringBuilder()
                .append("Removing index entry for schema ID ").append(schemaId)
                .append(", Entry id = ").append(entryId)
                .toString());
        }
        try {
            // Only the server that owns the FTS operation touches the index. Any other server just
            // logs and returns without clearing the pending record.
            if (isFtsOperationOwner()) {
                // The cognitive search document, keyed by recordId, is removed first, then the
                // index document keyed by schema and entry id. The pending record is cleared only
                // after both succeed, so a failure reaches the catch blocks with the record still
                // in place.
                deleteEntryDocumentForCognitiveSearch(context, schemaId, recordId);
                getFtsService().deleteEntryDocument(String.valueOf(schemaId), entryId);
                clearFTSPendingEntry(serverName, schemaId, FTSActionType.DELETE_ENTRY, seqNumber, FTPendingOption.YES, indexServerName);
                if (LOGGER.isDebugEnabled(logContext)) {
                    LOGGER.debug(logContext, new StringBuilder()
                        .append("Successfully removed index entry for schema ID ").append(schemaId)
                        .append(", Entry id = ").append(entryId)
                        .toString()
                    );
                }
            }
            else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(logContext, "Current server is not owning FTS operation.");
                }
            }
        } catch (FTSServiceException e) {
            // An FTSServiceException is wrapped without marking the pending record, unlike the
            // Throwable branch below.
            throw new ARException(2, 9718, e);
        } catch (Throwable e) {
            // Any other failure marks the pending record FAILED before the same wrapping exception
            // is thrown.
            markFTSPendingRecord(seqNumber, serverName, FTSConstants.FTSPendingStatus.FAILED_STATUS, indexServerName, null, -1);
            throw new ARException(2, 9718, e);
        }
    }


    /**
     * Deletes index for specified fieldIds of specified schemaId
     * @param context - Call context
     * @param serverName 
     * @param schemaId Schema ID
     * @param actionType The type of FTS message
     * @param fieldIds
     * @param systemFieldsToBeDeleted Title/category field names separated by ';'
     * @param ftPendingOperation Sequence number of the FT pending record
     * @param recordFromFTPendingTable
     * @param indexServerName 
     * @throws ARException
     */
    @Override
    public void deleteIndexForField(CallContext context, String serverName, int schemaId, FTSActionType actionType, List<Integer> fieldIds,
                                    String systemFieldsToBeDeleted, int ftPendingOperation, FTPendingOption recordFromFTPendingTable, String indexServerName)
        throws ARException
    {
        // Same guard as the other delete methods, but it reads the operatingMode field directly.
        if (!isFTSLicensed() || isDisableIndexing() || (this.operatingMode != 0))
        {
            return;
        }
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            // The form and its FTS info are both read before any index change; a failing lookup
            // jumps to the final catch, which only logs.
            Form form = getFormById(schemaId);
            FTSFormInfo formInfo = getFtsRepository().getFTSFormInfo(getCurrentServerName(), schemaId);
            // systemFieldIndexDeleted means the whole schema index was dropped in place of
            // per-field removal. docBoostIndexDeleted asks for a schema reindex after the loop.
            // titleCategoryDeleted records that the title/category ids already went out with the
            // first field's query.
            boolean systemFieldIndexDeleted = false;
            boolean docBoostIndexDeleted = false;
            boolean titleCategoryDeleted = false;
            List<String> fieldIdsListString = new ArrayList<String>();
            // Both null and "0" mean there are no title/category fields. Example: "600;;601"
            // splits into 600, an empty piece and 601. The empty piece is dropped, giving [600,
            // 601].
            if (systemFieldsToBeDeleted!=null && !systemFieldsToBeDeleted.equals("0"))
            {
                for (String fieldID : systemFieldsToBeDeleted.split(String.valueOf(';')))
                {
                    if (!fieldID.isEmpty()) {
                        fieldIdsListString.add(fieldID);
                    }
                }
            }

            for (int fieldId : fieldIds)
            {
                // field is null when the id is not on the form. Such an id is never taken as the
                // doc boost field, but its removal still runs below.
                Field field = form.getField(fieldId);
                if (field != null && field.getId() == ReservedFieldId.FTS_DOC_BOOST.id())
                {
                    LOGGER.info(logContext, new StringBuilder()
                                             .append("FTS_Doc_Boost Field(177) for schema ").append(schemaId)
                                             .append(" has been deleted.")
                                             .toString());
                    docBoostIndexDeleted = true;
                }

                if (LOGGER.isInfoEnabled(logContext)) {
                    LOGGER.info(logContext, new StringBuilder()
                                            .append("Index field removal started for schema ").append(form.getName())
                                            .append(" with schema ID ").append(form.getId())
                                            .append(" field ").append(fieldId)
                                            .append(", and title/category fields, if any: ").append(fieldIdsListString)
                                            .toString());
                }

                // Per-field removal runs when there is no form info or when it has a field info
                // map. A form info with a null map goes to the else branch, which drops the whole
                // schema index and leaves the loop.
                if (formInfo == null || formInfo.getFtsFieldInfoMap() != null) {

                    if (isFtsOperationOwner()) {
                        // The core field id goes to position 0, so one query removes it together
                        // with any title/category ids. Example: fields [536870913, 536870914] with
                        // title/category [600]. The first query removes [536870913, 600], then the
                        // list is cleared, and the second query removes [536870914].
                        fieldIdsListString.add(0, String.valueOf(fieldId));
                        // Removing both core arsystem field ids and title/category if exists, using query.
                        getFtsService().removeFieldFromDocumentsByQuery(String.valueOf(schemaId), fieldIdsListString, null, null, 1);
                        // Each field's removal is committed on its own, before the next field is
                        // handled.
                        getFtsService().commitNow(String.valueOf(schemaId));
                        if (LOGGER.isDebugEnabled(logContext)) {
                            LOGGER.debug(logContext, new StringBuilder()
                                                    .append("Index field removal completed for schema ").append(form.getName())
                                                    .append(" with schema ID ").append(form.getId())
                                                    .append(" field ").append(fieldIdsListString)
                                                    .append(" including title/category, if any")
                                                    .toString());
                        }

                        if (!titleCategoryDeleted) {
                            // The list is cleared only on the first pass. Setting the flag also
                            // skips the separate deleteIndexForSpecialFields call after the loop.
                            titleCategoryDeleted = true;
                            // title/category fields are removed only once, drop them from the list.
                            fieldIdsListString.clear();
                        }
                    } else {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(logContext, "Current server is not owning FTS operation.");
                        }
                        // A non-owner returns here, before the pending-record clearing at the end
                        // of the method.
                        return;
                    }
                } else {
                    // FTPendingOption.NO keeps deleteIndexForSchema from deleting the index
                    // directory or the schema's pending rows. The flag then skips the
                    // special-field and doc-boost steps below.
                    this.deleteIndexForSchema(serverName, form.getId(), FTPendingOption.NO, indexServerName, null);
                    systemFieldIndexDeleted = true;
                    break;
                }
            }

            if (!systemFieldIndexDeleted) {
                if (!titleCategoryDeleted)
                {
                    // Reached when no per-field query carried the title/category ids, for example
                    // when fieldIds is empty and the loop never ran.
                    this.deleteIndexForSpecialFields(schemaId, systemFieldsToBeDeleted);
                }
                if (docBoostIndexDeleted)
                {
                    if (LOGGER.isDebugEnabled(logContext) )
                    {
                        LOGGER.debug(logContext, new StringBuilder()
                            .append("REINDEX Schema : ").append(form.getName())
                            .append(" With schemaId : ").append(form.getId())
                            .append(" Started.")
                            .toString());
                    }
                    // After the doc boost field is removed, a schema reindex is queued. A new
                    // sequence number and a metadata entry id are used for a SCHEMA_REINDEX
                    // pending row, and the reindex runs here only if createFTSPendingEntry returns
                    // true.
                    int seqNum = getNextSeqNumber(1);
                    String entryID = this.getNextEntryIDForMetadataOp();
                    boolean shouldIndexSendMessage = this.createFTSPendingEntry(form.getId(), entryID, 0,
                        FTSActionType.SCHEMA_REINDEX, seqNum, FTPendingOption.YES, indexServerName, false, null);
                    if(shouldIndexSendMessage)
                    {
                        // The message carries "0" as its entry id, while the pending row uses the
                        // metadata entry id taken above; both share seqNum.
                        FTSMessageData messageData = new FTSMessageData(seqNum, serverName, FTSActionType.SCHEMA_REINDEX,
                            form.getId(), "0", indexServerName);
                        //Call FTSService to perform the indexing task
                        this.performFullTextIndexerOperations(messageData);
                        if (LOGGER.isDebugEnabled(logContext))
                        {
                            LOGGER.debug(logContext, new StringBuilder()
                                .append("REINDEX Schema : ").append(form.getName())
                                .append(" With schemaId : ").append(form.getId())
                                .append(" Completed.")
                                .toString());
                        }
                    }
                }
            }

            // The original request's pending record is cleared only after all removals and any
            // reindex succeed. An error jumps past this line into the catch.
            clearFTSPendingEntry(serverName, schemaId, actionType, ftPendingOperation, recordFromFTPendingTable, indexServerName);

        } catch (Throwable e) {
            // Errors are logged and swallowed, so callers never see a failure from this method;
            // the pending record is then not cleared.
            logError("Error occured while removing index " + " for field.", e);
        }
    }
    /**
     * Reads the indexed field values of all entries of the form matching the qualification, in chunks, and indexes
     * each entry.
     * @param context
     * @param serverName
     * @param schemaId
     * @param fieldIds
     * @param qual
     * @param actionType
     * @param seqNumber
     * @param indexServerName 
     * @param recordDefinitionGuid
     * @return number of entries processed
     * @throws ARException
     */
    @Override
    public int indexFields(CallContext context, String serverName, int schemaId, List<Integer> fieldIds, Qualification qual, FTSActionType actionType,
                           int seqNumber, String indexServerName, String recordDefinitionGuid)
        throws ARException
    {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        // Unlike the other index methods, this guard does not check the licence. It logs the skip
        // at info level and reports 0 entries processed.
        if (isDisableIndexing() || (this.operatingMode != 0))
        {
            LOGGER.info(logContext, "FTS index is disabled, reIndex field is ignored");
            return 0;
        }
        Form form = getFormById(schemaId);
        String formName = form.getName();
        FTSFormInfo formInfo = getFtsRepository().getFTSFormInfo(getCurrentServerName(), form.getId());
        // fieldsToGet collects every column the entry query must return: each indexed field, the
        // fields that table field qualifiers refer to, and the additional fields the form has.
        // attachmentFieldIds are read separately for each block of entries below.
        List<Integer> attachmentFieldIds = new ArrayList<Integer>();
        List<Integer> fieldsToGet = new ArrayList<Integer>();
        Map<Integer, FTSFieldInfo> ftsFieldInfoMap = formInfo.getFtsFieldInfoMap();
        if (ftsFieldInfoMap != null) {
            for (Integer fieldId : ftsFieldInfoMap.keySet()) {
                fieldsToGet.add(fieldId);
                if (ftsFieldInfoMap.get(fieldId).getFieldDataType() == DataType.ATTACHMENT) {
                    attachmentFieldIds.add(fieldId);
                } else if (ftsFieldInfoMap.get(fieldId).getFieldDataType() == DataType.TABLE) {
                    // Fields named in a table field's qualifier are fetched too, unless
                    // isFieldIsBeingIndexed already reports them for this form. The form's field
                    // with this id is cast to TableField because its indexed data type is TABLE.
                    Set<Integer> currentFieldIds = new LinkedHashSet<>();
                    Set<String> keywords = new LinkedHashSet<>();
                    TableField tableField = (TableField) form.getField(fieldId);
                    Qualification qualification = tableField.getQualifier();
                    parseFormatService.populateCurrentFieldsAndKeywordsReferred(qualification, currentFieldIds, keywords );
                    if (currentFieldIds != null && !currentFieldIds.isEmpty()) {
                        for (Integer currentFieldId : currentFieldIds) {
                            if (!isFieldIsBeingIndexed(formInfo, currentFieldId)) {
                                fieldsToGet.add(currentFieldId);
                            }
                        }
                    }
                }
            }
        }
        // Each id in ADDITIONAL_FIELDS_FOR_INDEXING is fetched only when this form has that field.
        for (Integer fieldId : ADDITIONAL_FIELDS_FOR_INDEXING) {
            if (form.containsField(fieldId)) {
                fieldsToGet.add(fieldId);
            }
        }
        // didDefer, the result of validating the requested fields, is passed to the final pending
        // clear. The form info is read again afterwards, so the indexing loop and the finally
        // block use the state stored after validation.
        boolean didDefer = validateFieldsBeingIndexed(serverName, fieldIds, actionType, seqNumber, indexServerName, form);
        formInfo = getFtsRepository().getFTSFormInfo(getCurrentServerName(), form.getId());
        int numEntriesProcessed = 0;
        // An empty fieldIds skips all reading and indexing; the pending record is still cleared
        // below and 0 is returned.
        if (!fieldIds.isEmpty())
        {
            String joinVendorGuid = null;
            try {
                int totalEntries= 0;
                boolean useChunkedApprachForCurrentSchema = true;
                // For shared-data forms the caller's qualification is ANDed with SCHEMA_UUID equal
                // to the form guid, so only this form's rows are counted and read.
                if (form.isDataShared() && form.getGuid() != null) {
                    ArithmeticOrRelationalOperand schemaRowIdFieldOperand = new FieldOperand(
                            ReservedFieldId.SCHEMA_UUID.id());
                    ValueOperand schemaRowIdValueOperand = new ValueOperand(
                            new ValueImpl(form.getGuid()));
                    Qualification schemaRowIdQual = new RelationalQualificationImpl(
                            schemaRowIdFieldOperand,
                            RelationalQualification.OPERATOR.Equal, schemaRowIdValueOperand);

                    qual = BinaryLogicalQualificationImpl.merge(qual, schemaRowIdQual, BinaryLogicalQualification.OPERATOR.And);
                }
                // Join forms with vendor sources get a fresh vendor join guid in thread-local
                // storage and are read without the chunk helper, and vendor forms also skip it.
                // The finally block deletes that vendor data and clears the guid.
                if (form instanceof JoinForm) {
                    validateGetEntries(context, qual, formName);
                    if (((JoinForm) form).getVendorSourcesCount() > 0) {
                        joinVendorGuid = new Uuid32Generator(getConfigurator()).getVendorJoinGuid();
                        ThreadLocalStorage.putJoinVendorGuid(joinVendorGuid);
                        ThreadLocalStorage.setFirstGetCallForVendorJoin(true);
                        useChunkedApprachForCurrentSchema = false;
                    }
                }
                else if (form instanceof VendorForm) {
                    useChunkedApprachForCurrentSchema = false;
                }

                StopWatch getTotalEntriesWatch = new StopWatch();
                getTotalEntriesWatch.start();
                // The count taken here, timed by the stop watch, is the upper bound of the reading
                // loop below.
                totalEntries = getEntryRepository().getNumberOfEntriesInDB(context, form, qual);
                getTotalEntriesWatch.stop();


                List<SortInfo> sortInformationList = new ArrayList<>(1);
                // Sorting by request id in ascending order keeps the row order the same from one
                // chunk read to the next.
                sortInformationList.add(new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING));

                // The chunk helper is used only when the form type allows it and the count exceeds
                // entriesChunkThreshold; otherwise getEntries gets a null helper. Example: with a
                // threshold of 10000, a regular form with 25000 entries gets a helper, and one
                // with 8000 does not.
                useChunkedApprachForCurrentSchema = useChunkedApprachForCurrentSchema && (totalEntries > entriesChunkThreshold);
                int chunkSize = entriesChunkSize;
                ChunkedEntriesHelper chunkedEntriesHelper = null;
                if (useChunkedApprachForCurrentSchema) {
                    chunkedEntriesHelper = new ChunkedEntriesHelper(context, entryRepository, form, qual, fieldsToGet, sortInformationList, chunkSize);
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(logContext, new StringBuilder()
                                            .append("Total time taken to get #entries in DB")
                                            .append(" for form ").append(formName)
                                            .append(" in (indexFields) is: ").append(getTotalEntriesWatch.toString())
                                            .toString());
                }

                int startEntryId = 0;
                LOGGER.info(logContext, new StringBuilder()
                                        .append("Found (").append(totalEntries).append(") entries to be indexed ")
                                        .append("for form ").append(formName)
                                        .append(" using chunk approach: ").append(useChunkedApprachForCurrentSchema)
                                        .toString());

                // startEntryId grows by chunkSize on each pass, so 25000 entries with a chunk size
                // of 10000 are read at offsets 0, 10000 and 20000. If indexing is disabled between
                // chunks, the loop stops before reading the next one.
                while(startEntryId < totalEntries) {
                    if (isDisableIndexing()) {
                        LOGGER.info(logContext, "FTS index is disabled, reIndex field is paused");
                        break;
                    }

                    if(form instanceof JoinForm) {
                        // Join forms are validated again before every chunk read, not only once
                        // before the count.
                        validateGetEntries(context,qual, formName);
                    }
                    List<Entry> entries = getEntries(context, formInfo, formName, qual, fieldsToGet, sortInformationList, startEntryId, chunkSize, chunkedEntriesHelper);

                    // Locators are grouped in blocks of 100, keyed by the block's first index.
                    // Example: 250 entries give keys 0, 100 and 200, holding 100, 100 and 50
                    // locators.
                    Map<Integer,List<EntryLocator>> entryLocatorsChunk = new HashMap<>();
                    List<EntryLocator> entryLocators = null; //lazy initialization
                    for (int i = 0; i < entries.size(); i++) {
                        if (i % 100 == 0) {
                            entryLocators = new ArrayList<>();
                            entryLocatorsChunk.put(i, entryLocators);
                        }
                        Entry entry = entries.get(i);
                        EntryLocator locator = new EntryLocatorImpl(formName, entry.getEntryId());
                        entryLocators.add(locator);
                    }

                    Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId = null; //lazy initialization
                    for (int i = 0; i < entries.size(); i++) {
                        Entry entry = entries.get(i);
                        try {
                            // At the start of each block, the attachments of that block's entries
                            // are fetched with one call per attachment field, and the map is
                            // replaced. indexEntry therefore sees only attachments for its own
                            // block of 100.
                            if (i % 100 == 0) {
                                attachmentsByEntryIdAndFieldId = new HashMap<>();
                                for (int fieldId : attachmentFieldIds) {
                                    Map<String, AttachmentValue> attachments = getAttachments(context, formName, entryLocatorsChunk.get(i), fieldId);
                                    attachmentsByEntryIdAndFieldId.put(fieldId, attachments);
                                }
                            }
                            // 3 and false are passed as indexEntry's commit-mode and final
                            // arguments. The commit for the whole chunk follows after the loop.
                            this.indexEntry(context, serverName, entry, formInfo, actionType, seqNumber, 3, indexServerName, attachmentsByEntryIdAndFieldId, false);
                        } catch (Throwable e) {
                            LOGGER.error(context, new StringBuilder()
                                                    .append(CatalogReader.getInstance().getMessage("arcatalog_misc", 875,
                                                            Locale.getDefault()))
                                                    .append(" for form: ").append(form.getName())
                                                    .append(", Entry Id: ").append(entry.getEntryId())
                                                    .toString(), e);
                        }
                        // Counted even when indexing the entry failed, so this is the number of
                        // entries attempted. Every 5000, progress is logged and, for
                        // SCHEMA_REINDEX, written to the pending record.
                        numEntriesProcessed++;
                        if (numEntriesProcessed % 5000 == 0)
                        {
                            LOGGER.info(logContext, new StringBuilder()
                                                    .append("Indexed ").append(numEntriesProcessed)
                                                    .append("/").append(totalEntries)
                                                    .append(" for form ").append(formName)
                                                    .toString());

                            if (actionType == FTSActionType.SCHEMA_REINDEX) {
                                updateFTPendingReindexStatus(seqNumber, serverName, numEntriesProcessed, indexServerName);
                            }
                        }
                    }

                    try {
                        // One commit per chunk. A server that is not the owner returns 0 here; the
                        // finally block still runs, but the pending-record clear after it does
                        // not.
                        if (isFtsOperationOwner()) {
                            getFtsService().commitNow(String.valueOf(schemaId));
                        }
                        else {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug(logContext, "Current server is not owning FTS operation.");
                            }
                            return 0;
                        }
                    } catch (FTSServiceException e) {
                        // A failed commit is logged, and the next chunk is still read.
                        logError("Could not commit index for Field " + fieldIds + " for schema " + form.getName() + " with schema ID " + form.getId(), e);
                    }
                    startEntryId += chunkSize;
                }
            } finally {
                // Runs even on exceptions. It removes temporary vendor join data and the
                // thread-local guid, then clears the being-indexed tag on the requested fields
                // using the re-read form info.
                if (form instanceof JoinForm) {
                    JoinForm joinSchema = (JoinForm)form;
                    if (joinSchema.getVendorSourcesCount() > 0 && joinVendorGuid != null) {
                        getEntryRepository().deleteVendorDataForJoinOnVendor(joinSchema, joinVendorGuid);
                        ThreadLocalStorage.putJoinVendorGuid(null);
                    }
                }
                clearTagForFieldBeingIndexed(formInfo.getFormId(), fieldIds );
            }
        }

        // Reached after the loop and also when fieldIds was empty. The clear receives the action
        // type's name and didDefer.
        clearFtPendingEntry(serverName, schemaId, actionType.name(), seqNumber, indexServerName, logContext, didDefer);
        return numEntriesProcessed;

    }


    /**
     * Runs in a read-only Spring transaction that rolls back on ARException. With
     * FTPendingOption.YES the index directory is removed too, and the schema's pending rows are
     * deleted; with NO only the documents go.
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void deleteIndexForSchema(String serverName, int schemaId, FTPendingOption ftPendingOption, String indexServerName, String recordDefinitionGuid)
        throws ARException
    {
        if (!isFTSLicensed() || isDisableIndexing() || (getOperatingMode() != 0))
        {
            return;
        }
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (LOGGER.isDebugEnabled(logContext) )
        {
            LOGGER.debug(logContext, new StringBuilder()
                .append("Removing index for schema ID ").append(schemaId)
                .toString()
            );
        }

        try {
            if (isFtsOperationOwner()) {
                boolean deleteIndexDirectory = (ftPendingOption==FTPendingOption.YES)?true:false;
                // A non-empty record definition guid also removes the documents stored under that
                // guid, before the schema's documents are deleted.
                if (StringUtils.isNotEmpty(recordDefinitionGuid)) {
                    deleteDocumentsByRecordDefinitionGuid(recordDefinitionGuid);
                }
                getFtsService().deleteDocuments(String.valueOf(schemaId), deleteIndexDirectory);
                if(ftPendingOption == FTPendingOption.YES) {
                    //Clear the FT_Pending entries of this schema
                    try {
                        // The template row carries sequence number -1, no server name, the index
                        // server and the schema id, and is handed to the bulk delete. A failure
                        // here is only warned about, and the method still logs success.
                        FTSPending ftsPendingEntryToDeleteFromPending = new FTSPending(-1, null, indexServerName);
                        ftsPendingEntryToDeleteFromPending.setSchemaId(schemaId);
                        List<FTSPending> ftPendingEntries = Arrays.asList(ftsPendingEntryToDeleteFromPending);
                        getFtsRepository().deleteFTSPendingInBulk(ftPendingEntries);
                    } catch (Exception e) {
                        LOGGER.warn(logContext, new StringBuilder("Exception while deleting entries from ft_pending for schema : ")
                            .append(schemaId)
                            .append(e)
                            .toString());
                    }
                }
                LOGGER.info(logContext, new StringBuilder()
                    .append("Successfully removed index for schema ID ").append(schemaId)
                    .toString()
                );
            }
            else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(logContext, "Current server is not owning FTS operation.");
                }
            }
            // Runs for owners and non-owners alike, so a server that does not own the operation
            // still clears the schema's SCHEMA_DELETE_INDEX pending record.
            clearFTSPendingEntryBySchemaId(schemaId, FTSActionType.SCHEMA_DELETE_INDEX, ftPendingOption, indexServerName);
            if (LOGGER.isDebugEnabled(logContext))
            {
                LOGGER.debug(logContext, new StringBuilder()
                    .append("Successfully removed index for schema ID ").append(schemaId)
                    .toString()
                );
            }
        } catch (FTSServiceException e) {
            // Both catch branches wrap the error the same way; unlike deleteIndexForEntry, no
            // pending record is marked failed.
            throw new ARException(2, 9718, e);
        } catch (Throwable e) {
            throw new ARException(2, 9718, e);
        }
    }

    /**
     * Removes the specified title/category fields from the indexed documents of specified schemaId
     * @param schemaId Schema ID
     * @param specialFields Field names separated by ';'
     * @throws ARException 
     */
    @Override
    public void deleteIndexForSpecialFields(int schemaId, String specialFields)
        throws ARException
    {
        // Null or "0" means no title/category fields. This guard checks only the string, not the
        // licence, the disabled flag or the mode.
        if (specialFields== null || specialFields.equals("0") )
        {
            return;
        }
        LogContext logContext = ThreadLocalStorage.getLogContext();

        // Each non-empty id is removed by a query and committed on its own, and an
        // FTSServiceException for one id is logged before the loop moves on. Example: "600;601"
        // gives two queries and two commits.
        for (String fieldId : specialFields.split(String.valueOf(';')))
        {
            if (!fieldId.isEmpty()) {
                try {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(logContext, new StringBuilder()
                                                        .append("Index field removal started for schema with ID ").append(schemaId)
                                                        .append(", (title/category) field : ").append(fieldId)
                                                        .toString());
                    }
                    if (isFtsOperationOwner()) {
                        getFtsService().removeFieldFromDocumentsByQuery(String.valueOf(schemaId), fieldId, null, null, 1);
                        getFtsService().commitNow(String.valueOf(schemaId));
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(logContext, new StringBuilder()
                                .append("Index field removal completed for schema with ID ").append(schemaId)
                                .append(", (title/category) field : ").append(fieldId)
                                .toString());
                        }
                    } else {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(logContext, "Current server is not owning FTS operation.");
                        }
                        // A non-owner returns at the first non-empty id, so it removes nothing.
                        return;
                    }
                } catch (FTSServiceException e) {
                    logError("Error occured while removing index " + " for field.", e);
                }
            }
        }
    }


    /**
     * Indexes the specified fields of specified entry
     * @param serverName 
     * @param schemaId Schema ID
     * @param entryId EntryID of the entry to be indexed
     * @param fieldNames Names of the fields to be indexed
     * @param values Values of fields to be indexed
     * @param fullTextOptions Full text options of each field
     * @param fieldBoosts Boost of each field; null is treated as 0
     * @param boostedFields
     * @param docBoost Document boost
     * @param seqNumber
     * @param commitMode 
     * @param indexServerName 
     * @throws ARException
     */
    @Override
    public void indexEntryFields(String serverName, int schemaId, String entryId, String[] fieldNames, String[] values, BitSet[] fullTextOptions, Float[] fieldBoosts, Set<FTSService.BoostedField> boostedFields, float docBoost,
             int seqNumber, int commitMode, String indexServerName) throws ARException
    {
        if (!isFTSLicensed() || isDisableIndexing() || (getOperatingMode() != 0)) {
            return;
        }
        // A null server name defaults to this server; that name is also used if the pending record
        // has to be marked failed.
        if (serverName == null) {
            serverName = getCurrentServerName();
        }
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (LOGGER.isDebugEnabled(logContext) )
        {
            LOGGER.debug(logContext, new StringBuilder()
                .append("Processing started for schema ").append(schemaId)
                .append(", entry ").append(entryId)
                .toString());
        }
        try {
            // Boxed boosts become primitives, with null counted as 0.0. Example: [2.0, null, 1.5]
            // becomes [2.0, 0.0, 1.5]. A null fieldBoosts array throws here and is handled by the
            // catch below.
            float[] fieldBoostsForIndexing = new float[fieldBoosts.length];
            for (int i = 0; i < fieldBoosts.length; i++) {
                Float boost = fieldBoosts[i];
                float value = 0.0F;
                if (boost != null) {
                    value = boost.floatValue();
                }
                fieldBoostsForIndexing[i] = value;
            }
            if (isFtsOperationOwner()) {
                // fieldNames, values, fullTextOptions and the converted boosts are passed as
                // parallel arrays in the same order.
                getFtsService().indexEntryFieldsAll(String.valueOf(schemaId), entryId, docBoost, fieldNames, values, fullTextOptions, fieldBoostsForIndexing, boostedFields, commitMode);
            }
            else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(logContext, "Current server is not owning FTS operation.");
                }
                // A non-owner returns without the completion log and leaves the pending record
                // untouched.
                return;
            }
        } catch (Throwable e) {
            this.logError(new StringBuilder()
                .append(" Indexing operation failed for schema ").append(schemaId)
                .append(" entry ID ").append(entryId)
                .append(" with error ").toString(), e);
            // Any failure is logged, marks the pending record FAILED and is rethrown wrapped in an
            // ARException.
            markFTSPendingRecord(seqNumber, serverName, FTSConstants.FTSPendingStatus.FAILED_STATUS, indexServerName, null, -1);
            throw new ARException(2, 9718, e);
        }
        if (LOGGER.isDebugEnabled(logContext) )
        {
            LOGGER.debug(logContext, new StringBuilder()
                .append("Processing completed for schema ").append(schemaId)
                .append(", entry ").append(entryId)
                .toString());
        }
    }

    @Override
    public Collection<FTSFormInfo> getAllFTSFormInfos() throws ARException {
        // Returns the FTS info of every form recorded for this server, taken straight from the
        // repository.
        Collection<FTSFormInfo> ftsFormInfoList = ftsRepository.getAllFTSFormInfos(getCurrentServerName());
        return ftsFormInfoList;
    }

    @Override
    public void takeOver() throws ARException {
        // Refreshes the licence. When licensed, it starts the index service if needed and
        // refreshes the search utility's reference for this server's indexer role. Any failure is
        // logged and marks the index service uninitialized, so no exception leaves this method.
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            retrieveFTSLicense();
            if (isFTSLicensed()) {
                LOGGER.info(logContext, "Take Over tasks for FTS Operation Started.");
                initIndexServiceIfNeeded();
                if (getFtsSearchUtil() != null) {
                    getFtsSearchUtil().refreshLuceneServiceReference(isIndexerServer());
                }
                LOGGER.info(logContext, "Take Over tasks for FTS Operation Completed.");
            }
        } catch (Throwable e) {
            LOGGER.error(logContext, "Error while taking over on FTS operation.", e);
            setIndexServiceInitialized(false);
        }
    }

    @Override
    public void failOver() throws ARException {
        // The owner flag is cleared first, so methods that check isFtsOperationOwner stop changing
        // the index from here on, even when unlicensed.
        ftsOperationOwner = false;
        hasFTSLicense = retrieveFTSLicense();
        if (isFTSLicensed()) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            // The scheduler is set up before the index service is destroyed. A failure while
            // destroying it is logged, and the search reference is still refreshed afterwards.
            getFtsController().setupScheduler();
            LOGGER.info(logContext, "Fail Over tasks for FTS Operation Started.");
            try {
                destroyIndexServiceIfNeeded();
            } catch (Throwable e) {
                LOGGER.error(logContext, "Error while destroying indexing service.", e);
            }
            if (getFtsSearchUtil() != null) {
                getFtsSearchUtil().refreshLuceneServiceReference(this.isIndexerServer());
            }
            LOGGER.info(logContext, "Fail Over tasks for FTS Operation Completed.");

        }
    }

    @Override
    public void sendFTSMessage(FTSMessageData ftsMessageData, FTPendingOption ftPendngOption) {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        // A missing index server name defaults to this server. This happens on every path, so the
        // activity check below always has a name.
        if(ftsMessageData.getIndexServerName() == null){
            ftsMessageData.setIndexServerName(getCurrentServerName());
        }
        String indexServeName = ftsMessageData.getIndexServerName();
        boolean shouldIndexSendMessage = true;
        // Sequence number, server name and the pending row are handled only when the service is
        // licensed and ready.
        if (isFTSLicensed() && this.isFtsServiceReady) {

            // 0 means no number was assigned yet. A new one is taken so that the pending row and
            // the message share it.
            if (ftsMessageData.getSeqNumber() == 0) {
                ftsMessageData.setSeqNumber(getNextSeqNumber(1));
            }
            if(ftsMessageData.getServerName() == null){
                ftsMessageData.setServerName(getCurrentServerName());
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(logContext, new StringBuilder("Sending a FT indexing message with Sequence # ").append(ftsMessageData.getSeqNumber()).toString());
            }
            // pendingOptions is the single int stored with the row. For SET_ENTRY it is the field
            // id only when exactly one field is given; for other actions it is the first field id.
            // Example: SET_ENTRY with fields [7, 8] stores 0, with [7] stores 7.
            if (ftPendngOption == FTPendingOption.YES) {
                int pendingOptions = 0;
                List<Integer> fieldIds = ftsMessageData.getFieldIds();
                FTSActionType actionType = ftsMessageData.getFtsActionType();
                if (actionType == FTSActionType.SET_ENTRY) {
                    if (fieldIds != null && fieldIds.size() == 1) {
                        pendingOptions = fieldIds.get(0);
                    }
                } else if (fieldIds != null && ! fieldIds.isEmpty()) {
                    pendingOptions = ftsMessageData.getFieldIds().get(0);
                }

                // For INDEX_FORM_UPDATED_SINCE the scan time, converted to an integer, replaces
                // any field id. A string that cannot be converted is warned about, and the field
                // id value stays.
                if (actionType == FTSActionType.INDEX_FORM_UPDATED_SINCE) {
                    String modifiedSince = ftsMessageData.getScanArgument();
                    if (modifiedSince != null && !modifiedSince.isEmpty()) {
                        Value timeVal = null;
                        try
                        {
                            timeVal = DatatypeConversionUtil.convertCharToTime(new ValueImpl(modifiedSince, DataType.CHAR));
                        }
                        catch(Exception e)
                        {
                            LOGGER.warn(null, "Bad scan time specified for Application-FTS-Reindex-Form");
                        }
                        if (timeVal != null && timeVal.getDataType() == DataType.TIME) {
                            timeVal = DatatypeConversionUtil.convertTimeToInteger(timeVal);
                            if (timeVal != null) {
                                pendingOptions = timeVal.getIntValue();
                            }
                        }
                    }
                }
                // createFTSPendingEntry decides whether the message is sent at all; false
                // suppresses the publish below.
                shouldIndexSendMessage = createFTSPendingEntry(
                    ftsMessageData.getSchemaId(),
                    ftsMessageData.getEntryId(),
                    pendingOptions,
                    actionType,
                    ftsMessageData.getSeqNumber(),
                    FTPendingOption.YES,
                    indexServeName,
                    false,
                    ftsMessageData.getRecordDataSetId()
                );
            }
        } else {
            // When unlicensed or not ready, no pending row is made and shouldIndexSendMessage
            // stays true, so the message is still published if a publisher exists.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(logContext, "Sending a FT indexing message.");
            }
        }
        if (shouldIndexSendMessage && ftsMessagePublisher != null) {
            try
            {
                // The update time is set in whole seconds just before publishing. A message for an
                // inactive indexer is skipped with an info log, and any pending row made above
                // stays.
                if(isActiveIndexerServer(indexServeName)){
                    ftsMessageData.setUpdateTime(System.currentTimeMillis()/1000);
                    ftsMessagePublisher.sendMessage(ftsMessageData.getLightWeightMessage());
                }
                else{
                    SGLOGGER.info(logContext, new StringBuilder()
                                    .append("skipping sending of JMS message for indexer server ")
                                    .append(indexServeName).append(" as it is not active ")
                                    .toString());
                }
            } catch (Throwable e) {
                // Publish failures mark the pending record FAILED; a new transaction is requested
                // for entry operations and for INDEX_FORM_UPDATED_SINCE.
                LOGGER.error(logContext, "Error while sending an FTS indexing request message to local broker ", e);
                FTSActionType actionType = ftsMessageData.getFtsActionType();
                boolean newTransaction =    (FTSActionType.isEntryOperation(actionType)
                                                    || actionType == FTSActionType.INDEX_FORM_UPDATED_SINCE);
                markFTSPendingRecord(ftsMessageData.getSeqNumber(), getCurrentServerName(),
                                    FTSConstants.FTSPendingStatus.FAILED_STATUS, indexServeName, null, -1, newTransaction);
            }
        }

    }
    /**
     * A null name counts as active. Otherwise the server group's active member nodes are turned
     * into a list and searched for the name.
     */
    private boolean isActiveIndexerServer(String indexServeName){
        if(indexServeName != null){
            return ServerGroupRanker.isServerActive(ServerGroupRanker.convertToActiveServersList(getServerGroupService().activeMemberNodes()), indexServeName);
        }
        else return true;
        
    }

    @Override
    public void sendFTSMessageToAllIndexers(FTSMessageData ftsMessageData, FTPendingOption ftPendngOption)
    {
        // Outside a server group, the message goes once, to this server.
        if (!getServerGroupService().isServerGroupMember()) {
            ftsMessageData.setIndexServerName(getCurrentServerName());
            sendFTSMessage(ftsMessageData, ftPendngOption);
        }
        else {
            if (getRankingService() != null) {
                // In a group, one send is made per FULL_TEXT_INDEX ranking, and nothing is sent
                // when the ranking service or its rankings are null. The same message object is
                // reused, so a sequence number assigned on the first send stays for the later
                // sends, while the index server name is overwritten each time.
                SortedSet<ServerGroupOperationRanking> indexerServers = (SortedSet) getRankingService().getServerGroupOperationRankings(OperationType.FULL_TEXT_INDEX);

                if (indexerServers != null) {
                    for (ServerGroupOperationRanking indexServers : indexerServers) {
                        String indexServerName = indexServers.getServer();
                        ftsMessageData.setIndexServerName(indexServerName);
                        sendFTSMessage(ftsMessageData, ftPendngOption);
                    }
                }
            }
        }

    }

    @Override
    public void startProcessingPendingTasks() {
        // Hands pending-task processing to the controller with 5000L as its argument.
        this.ftsController.doWork(5000L);
    }

    @Override
    public void startProcessingPendingTasks(FTSMessageDataLite ftsMessageDataLite) {
        // GLOBAL_REINDEX copies its trace id onto the call context when one exists, clears
        // in-process tasks and runs the reindex at once on the full message data; a failure is
        // logged, not thrown. Every other action type uses the pending-task processing above.
        if (ftsMessageDataLite.getFtsActionType() == FTSActionType.GLOBAL_REINDEX){
            if(ThreadLocalStorage.getCallContext() != null){
                ThreadLocalStorage.getCallContext().setTraceId(ftsMessageDataLite.getTraceId());
            }
            clearInProcessTasks();
            try {
                ftsController.performFullTextIndexerOperations(new FTSMessageData(ftsMessageDataLite));
            } catch (ARException e) {
                logError("REINDEX: FTS reindex operation failed ", e);
            }
        } else {
            startProcessingPendingTasks();
        }
    }

    @Override
    public void triggerGlobalReindex() {

        // Sequence number 0 and a null server name let sendFTSMessage fill in both. The message
        // goes to all indexers, with a pending row when licensed and ready.
        FTSMessageData messageData = new FTSMessageData(0, null, FTSActionType.GLOBAL_REINDEX);
        sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
    }

    /**
     * Does nothing; setup happens in the overload that takes the services.
     */
    @Override
    public void init() throws ARException {
        //do nothing
    }

}
