/*
 * Declares the contract through which the server requests full-text index work, searches that
 * index, and reacts to license and server-group changes. Most send methods describe index work by
 * form or schema id plus field ids or entry ids. performFullTextIndexerOperations and
 * processFtsIndexingTask each take an FTSMessageData. The useFTSearch overloads and
 * canUseFTSForSearch serve the query side. The setters supply the search, parse-format and
 * cognitive descriptor services.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.rx.services.search.SearchService;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.service.impl.FTPendingOption;
import com.zaldetra.arsys.server.extension.impl.ParseFormatServiceImpl;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageDataLite;
import com.zaldetra.arsys.server.fts.util.FTSConstants;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extending ConfigurationChangeListener, Initializer and Cachable means every implementation must
 * also meet those three contracts besides the methods declared here.
 */
public interface FTSService extends ConfigurationChangeListener, Initializer, Cachable {
    /**
     * Hands over the five collaborating services in one call and reports failure as ARException.
     */
    void init(EntryService entryService,

              QualAssignEvaluationService qualAssignEvaluationService,

              ServerGroupService serverGroupService,

              ServerGroupOperationRankingService serverGroupOperationRankingService,

              PluginService pluginService)

            throws ARException;

    /**
     * The new license state arrives as a single flag, and isFTSLicensed reads licensing back as a
     * boolean.
     */
    void onFTSLicenseEvent(boolean licensed)
            throws ARException;

    void destroyFtsServices()
            throws ARException;

    /**
     * Declares ARException, unlike processFtsIndexingTask, which takes the same message type but
     * declares no checked exception.
     */
    void performFullTextIndexerOperations(FTSMessageData messageData)
            throws ARException;

    void processFtsIndexingTask(FTSMessageData messageData);

    /**
     * Takes the same two arguments as sendFTSMessageToAllIndexers, and neither declares
     * ARException.
     */
    void sendFTSMessage(FTSMessageData messageData, FTPendingOption pendingOption);

    /**
     * The FTSActionType argument selects which index action is requested for the one entry of the
     * given form.
     */
    void sendIndexEntryToFTSQueue(Form form, Entry entry, FTSActionType actionType)
            throws ARException;

    void sendDeleteIndexSchemaToFTSQueue(int schemaId, String formName, boolean option)
            throws ARException;

    void sendDeleteEntryIndexToFTSQueue(String entryId, Form form)
            throws ARException;

    /**
     * Field ids are passed as a list alongside the schema id, and sendReindexFieldToFTSQueue uses
     * the same shape, including the boolean option.
     */
    void sendDeleteIndexFieldToFTSQueue(int schemaId, List<Integer> fieldIds, boolean option)
            throws ARException;

    void sendReindexFormsToFTSQueue(List<String> formNames)
            throws ARException;

    void sendReindexFieldToFTSQueue(int schemaId, List<Integer> fieldIds, boolean option)
            throws ARException;

    void scanForUpdate(String formName)
            throws ARException;

    void performFTSIndexRecovery(FTSConstants.RecoveryType recoveryType, String formName)
            throws ARException;

    void startProcessingPendingTasks();

    void startProcessingPendingTasks(FTSMessageDataLite messageData);

    void indexPendingEntries(String formName)
            throws ARException;

    boolean isFTSLicensed();

    /**
     * The result maps String keys to Float values, and the overload below also takes a
     * WorkflowExecutorContext.
     */
    Map<String, Float> useFTSearch(CallContext callContext, Form form, Qualification qualification)
            throws ARException;

    Map<String, Float> useFTSearch(CallContext callContext, WorkflowExecutorContext workflowContext, Form form, Qualification qualification)
            throws ARException;

    /**
     * Takes the same contexts and qualification as the second useFTSearch overload but no form,
     * and returns a boolean.
     */
    boolean canUseFTSForSearch(CallContext callContext, WorkflowExecutorContext workflowContext, Qualification qualification)
            throws ARException;

    void takeOver()
            throws ARException;

    void failOver()
            throws ARException;

    List<Integer> getModifiedDateFieldIDs(JoinForm joinForm)
            throws ARException;

    /**
     * Returns a boolean and declares no checked exception.
     */
    boolean markFTSPendingRecord(int schemaId, String entryId, FTSConstants.FTSPendingStatus status, String serverName, String message, int count);

    /**
     * Schedules work under a caller-given job name for one form, with interval and delay passed as
     * ints.
     */
    void scheduleFTSScanJob(String jobName, String formName, int interval, int delay);

    void sendFTSMessageToAllIndexers(FTSMessageData messageData, FTPendingOption pendingOption);

    void deleteFtsScanTime(int schemaId)
            throws ARException;

    /**
     * Returns a single RPCQueueInfo given a set of them.
     */
    RPCQueueInfo getFTSIndexerQueueInfo(Set<RPCQueueInfo> queueInfos);

    boolean isFtsOperationOwner();

    boolean isDisableIndexing();

    /**
     * Like the two getters after it, returns a single String and may throw ARException.
     */
    String getIndexForms()
            throws ARException;

    String getIndexingForms()
            throws ARException;

    String getIndexingSchemaIds()
            throws ARException;

    void resetAllServerFTPendingTimes();

    void sendReindexServerFormsToFTSQueue(String serverName, List<String> formNames)
            throws ARException;

    /**
     * Unlike init, takes only the two server-group services and declares no ARException.
     */
    void initForDataImportMode(ServerGroupService serverGroupService, ServerGroupOperationRankingService serverGroupOperationRankingService);

    Collection<FTSFormInfo> getAllFTSFormInfos()
            throws ARException;

    void indexDependentJoinEntries(int schemaId, String entryId, FTSActionType actionType)
            throws ARException;

    /**
     * This setter supplies the search service, and the two setters that follow do the same for the
     * parse-format and cognitive descriptor services.
     */
    void setSearchService(SearchService searchService);

    void setParseFormatService(ParseFormatServiceImpl parseFormatService);

    void setCognitiveDataSetDescriptorService(CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService);

    /**
     * Cognitive-search counterpart of the field indexing sends, adding an explicit FTSActionType.
     */
    void sendIndexFieldForCognitiveSearchToFTSQueue(int schemaId, List<Integer> fieldIds, boolean option, FTSActionType actionType)
            throws ARException;

    void sendNewRecordDefinitionMessageForCognitiveSearch(String recordDefinitionName, String dataSetName)
            throws ARException;

    void sendRemoveRecordDefinitionMessageForCognitiveSearch(String recordDefinitionName, String dataSetName)
            throws ARException;

    void sendDeleteIndexFieldForCognitiveSearchToFTSQueue(int schemaId, List<Integer> fieldIds, boolean option)
            throws ARException;

    void triggerGlobalReindex();

    /**
     * Passes a schedule name and value for one form and declares no ARException.
     */
    void sendFTSSchedulingMessageToAllIndexers(Form form, String scheduleName, String scheduleValue);
}
