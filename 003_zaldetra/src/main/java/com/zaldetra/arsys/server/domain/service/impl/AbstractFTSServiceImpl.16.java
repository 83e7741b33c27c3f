package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {

    private static final FtsLogger LOGGER;
    private final FtsServiceManager ftsServiceManager;
    private com.zaldetra.arsys.fts.FTSService ftsService;
    protected final Configurator configurator;
    private final FormRepository formRepository;
    protected final FTSRepository ftsRepository;
    private final EntryValidationHandler entryValidationHandler;
    private FTSConfiguration configuration;
    private CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;
    /**
     * Determines whether the indexing of data is disabled.
     */
    private boolean disableIndexing;
    /**
     * Operating mode of this server; indexing runs only in mode 0.
     */
    protected int operatingMode;
    /**
     * Determines whether reindexing is in progress
     */
    protected static AtomicBoolean reindexInProgress;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;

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
}
