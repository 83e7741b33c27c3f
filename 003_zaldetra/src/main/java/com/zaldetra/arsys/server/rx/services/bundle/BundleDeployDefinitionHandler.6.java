package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleOperationStatus;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployDefinitionHandler {

    private static Logger log;

    private HashMap<String, Lock> bundleLocks = new HashMap<>();

    protected BundleDeployServiceUtil bundleServiceUtil;

    /************************************************** Definition Methods ******************************************************************************/

    /**
     * Method to be used to parallelize the deletion of the RX objects for an
     * application
     */
    private Runnable deleteRxObjectsInParallel(final String bundle,
            final DataPageQueryParameters dataPageQueryParameters, final int targetOverlayGroup,
            final CallContext context, final ThreadContext threadContext,
            final Map<String, Object> customThreadContextValues) {

        // Read on the submitting thread, because thread-local values are not visible to the worker
        // thread that later runs the Runnable.
        final String operationId = ThreadLocalContext.getOperationId();
        final Runnable aRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setName("parallel-delete-RxObjects");
                    ContextUtils.setCallContext(context);
                    ThreadLocalStorage.initialize(context);
                    ThreadLocalContext.setThreadContext(threadContext);
                    ThreadLocalContext.setOperationId(operationId);
                    setCustomThreadContextValues(customThreadContextValues);

                    // lock
                    String key = bundle + "-RxObjects";
                    Lock lock;
                    // HashMap is not thread-safe, so lookup and insert happen under one monitor.
                    // This guarantees that concurrent tasks for the same bundle get the same Lock
                    // instance. Entries stay in the map and are reused by later tasks for that
                    // bundle.
                    synchronized (bundleLocks) {
                        lock = bundleLocks.get(key);
                        if (lock == null) {
                            lock = new ReentrantLock();
                            bundleLocks.put(key, lock);
                        }
                    }

                    // Deletions for one bundle run one at a time. Tasks for different bundles use
                    // different keys and can run concurrently.
                    lock.lock();
                    try {
                        deleteRxDefinitionObjectsInternal(bundle, dataPageQueryParameters, targetOverlayGroup);
                    } finally {
                        // Release the lock
                        lock.unlock();
                    }

                } finally {
                    // Runs even when a deletion throws, so a reused pool thread does not keep this
                    // task's thread-local state.
                    ThreadLocalStorage.cleanUp();
                    ThreadLocalContext.removeValue("log-operation-id");
                }
            }
        };
        return aRunnable;
    }

    private void deleteRxDefinitionObjectsInternal(String bundle, DataPageQueryParameters dataPageQueryParameters,
            int targetOverlayGroup) {
        // The same map is passed to both record deletions. The second call replaces the
        // "resourceType" predicate set by the first, so each query sees only its own type.
        Map<String, QueryPredicate> queryPredicates = new HashMap<String, QueryPredicate>();

        // Deletion order is fixed here, and record definitions come last, with join records before
        // regular records. Every type reuses the same query parameters; only the object type code
        // changes.
        deleteWebApis(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteNamedList(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteRules(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteAssociations(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteViews(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteProcessDefinitions(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteDocumentDefinitions(bundle, dataPageQueryParameters, targetOverlayGroup);
        // Event statistics definitions are removed before event definitions.
        deleteEventStatisticsDefinitions(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteEventDefinitions(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteRecordDefinitions(bundle, JoinRecordDefinition.class.getName(), queryPredicates, targetOverlayGroup);
        deleteRecordDefinitions(bundle, RegularRecordDefinition.class.getName(), queryPredicates, targetOverlayGroup);
    }

    private void deleteApplicationData(String bundle, String packageGuid, Collection<StatusInfo> errorStatusCollection)
            throws ARException {

        try {
            CallContext context = ContextUtils.getContext();
            context.getMessages().clear();
            context.setWithinRxInstanceTransaction(true);

            // The reversed import order means forms imported later are emptied first. If no import
            // order is stored, the list is empty and no form data is deleted.
            List<String> reverseOrderedDataSchemaNames = getSchemaDataNamesReverseImportOrderForDelete();
            WorkflowExecutorContext wkflowContext = null;

            WorkflowExecutorFactory wkflowContextFactory = WorkflowExecutorFactory.getInstance();

            if (null != wkflowContextFactory) {
                // Stays null when no factory instance exists; the null context is then passed on
                // to the query and delete calls.
                wkflowContext = wkflowContextFactory.createFilterExecutorContext(ContextUtils.getContext());
            }

            Set<String> dataSetToDelete = getDataFormSetToDelete(wkflowContext, bundle, reverseOrderedDataSchemaNames);

            for (String formName : dataSetToDelete) {
                // Each form gets a fresh CallContext, and the per-form transaction marks that
                // context, not the caller's.
                cleanupEachFormTenantData(new CallContext(), bundle, bundleServiceUtil.getApplicationQual(bundle),
                        wkflowContext, errorStatusCollection, formName);
            }

            // Per-form failures were collected rather than thrown, so every form is attempted
            // before they are reported together as one exception.
            if (!errorStatusCollection.isEmpty()) {
                throw new ARException(errorStatusCollection);
            }

        } catch (ARException e) {
            // The exception is recorded against the package with the text of its last status and
            // is not rethrown. Callers therefore see a normal return.
            bundleServiceUtil.updateDeploymentErrorAndLog(
                    ContextUtils.getContext(), packageGuid,
                    Arrays.asList(new String[] { BundleOperationStatus.UNDEPLOY_PACKAGE_DATA_ERROR.name(),
                            e.getLastStatus().last().toString() }),
                    null);
            log.error("Exception in deleteDataForApplication ", e);
        }

    }

    @CacheOnlyTransactional(readOnly = false)
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private Set<String> getDataFormSetToDelete(WorkflowExecutorContext wkflowContext, String bundle,
            List<String> reverseOrderedDataSchemaNames) throws ARException {

        CallContext context = ContextUtils.getContext();

        context.setWithinRxInstanceTransaction(true);

        // Get the application level qualification
        Qualification applicationQual = bundleServiceUtil.getApplicationQual(bundle);

        // First query all the data forms then delete each of them
        Set<String> dataSetToDelete = new LinkedHashSet<String>();
        EntryList listEntry = new EntryList();

        // first query to get the list of forms
        for (String formName : reverseOrderedDataSchemaNames) {
            // Only field 1 is fetched, because the result is used only to check whether the form
            // has entries matching the application qualification. Forms with no such entries are
            // skipped.
            listEntry = ServerUtilCommonAPI.getListEntryWithFields(wkflowContext, formName, applicationQual,
                    new int[] { 1 }, new FieldList(), new SortList());
            if (null != listEntry && !listEntry.isEmpty()) {
                dataSetToDelete.add(formName);
            }
        }
        return dataSetToDelete;
    }

    private void cleanupEachFormTenantData(CallContext context, String bundle, Qualification applicationQual,
            WorkflowExecutorContext wkflowContext, Collection<StatusInfo> errorStatusCollection, String formName) {
        try {
            ThreadLocalStorage.initialize();
            if (null != wkflowContext) {
                // The workflow context's CallContext is installed only for the duration of this
                // form's cleanup. It is reset in the finally block only when it was set.
                ThreadLocalStorage.setCallContext(wkflowContext.getCallContext());
            }

            cleanupEachFormTenantDataInTransaction(context, bundle, applicationQual, wkflowContext, errorStatusCollection,
                    formName);

        } finally {
            if (null != wkflowContext) {
                ThreadLocalStorage.resetCallContext();
            }
            ThreadLocalStorage.cleanUp();
        }
    }

    @CacheOnlyTransactional(readOnly = false)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void cleanupEachFormTenantDataInTransaction(CallContext context, String bundle, Qualification applicationQual,
            WorkflowExecutorContext wkflowContext, Collection<StatusInfo> errorStatusCollection, String formName) {

        context.setWithinRxInstanceTransaction(true);

        try {
            // A failure on one form is logged and added to errorStatusCollection with bundle, form
            // name and message, so the remaining forms still run.
            ServerUtilCommonAPI.bulkDeleteEntries(wkflowContext, formName,
                    applicationQual, true);
        } catch (Exception e) {
            // log and continue to collect errors
            log.error("Exception in bulkDeleteEntries for form {}, trying to continue to handle any other objects", formName,
                    e);
            errorStatusCollection.add(new StatusInfo(ARBaseEntry.LEVEL_ERROR, ARBaseEntry.OPERATION_BULK_DELETE,
                    Arrays.asList(new String[] { bundle, formName, e.getMessage() }), null));
        } finally {
            // The count reported is the running total of errors across all forms so far, not just
            // this form's.
            if (log.isDebugEnabled()) {
                log.debug(
                        "ServerUtilCommonAPI.bulkDeleteEntries for form {}, application {} and {} errors collected",
                        formName, bundle, errorStatusCollection.size());
            }
        }

    }

    private List<String> getSchemaDataNamesReverseImportOrderForDelete() {
        @SuppressWarnings("unchecked")
        List<String> orderedDataSchemaNames = (List<String>) ThreadLocalContext.getValue("schemaDataImportOrder");
        if (orderedDataSchemaNames != null) {
            // Reverses a copy so the list stored in the thread context keeps its original order.
            // Example: an import order of [A, B, C] gives [C, B, A].
            ArrayList<String> orderedDataSchemaNamesCopy = new ArrayList<String>(orderedDataSchemaNames);
            Collections.reverse(orderedDataSchemaNamesCopy);
            return orderedDataSchemaNamesCopy;
        } else {
            return new ArrayList<String>();
        }
    }

    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false)
    private void deleteContainerIfExists(String bundle) {
        // The container name is the bundle name followed by a fixed suffix. It is deleted only if
        // it exists, and a failure is only logged.
        final String appContainerName = bundle + AR_TENANTEVENT_ALL_EL;

        try {
            if (verifyContainerExists(appContainerName, null)) {
                RecordUtil.deleteContainerDefinition(appContainerName);
            }
        } catch (ARException e) {
            log.error("Exception while deleting container {}", appContainerName, e);
        }
    }

    @CacheOnlyTransactional(readOnly = false)
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private boolean verifyContainerExists(String appContainerName, Integer deployedOverlayId) throws ARException {

        // deployedOverlayId is not used; only the container name decides the result.
        return ServerUtilAPI.containerExists(appContainerName);
    }

    private DataPage getDataPageResults(DataPageQueryParameters dataPageQueryParameters, int rxObjectType) {

        return getDataPageResultsInTxn(dataPageQueryParameters, rxObjectType);
    }

    private void deleteRecordDefinitions(String bundle, String recdType, Map<String, QueryPredicate> queryPredicatesByDefinitionId,
            int targetOverlayGroup) {
        List<String> propertySelections = new ArrayList<String>(Arrays.asList(new String[] { "name" }));
        QueryPredicate resourceTypeQueryPredicate = new QueryPredicate("resourceType", recdType);
        queryPredicatesByDefinitionId.put("resourceType", resourceTypeQueryPredicate);
        // Fetches every matching definition in one page starting at offset 0, selecting only the
        // "name" property.
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0,
                propertySelections, null, queryPredicatesByDefinitionId);
        DataPage recordDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 24);
        if (recordDefinitionsDataPage != null && recordDefinitionsDataPage.getData() != null
                && !recordDefinitionsDataPage.getData().isEmpty()) {
            for (Object recordDefinition : recordDefinitionsDataPage.getData()) {
                final String recordDefinitionName = (String) ((HashMap<?, ?>) recordDefinition)
                        .get("name");
                // Is this for an application?
                if (recordDefinitionName != null && recordDefinitionName.startsWith(bundle)) {
                    deleteRecordDef(ContextUtils.getContext(), bundle, recordDefinitionName, targetOverlayGroup);
                }
            }
        }
    }

    private void handleIgnorableRxFrameworkException(RxFrameworkException rfe, List<Integer> errorsToIgnore, String objectType, String objectName) throws RxFrameworkException{

        // Errors whose first message number is in errorsToIgnore are only logged at debug level.
        // Any other error is added to the context messages at level 2 with the object type and
        // name. The exception is not rethrown in either case.
        if (errorsToIgnore.contains(rfe.getFirstMessageNum())) {
            log.debug("Ignoring the RxFrameworkException:{}", rfe.getMessage());
        } else {
            // add rfe messages to the context
            ContextUtils.getContext().getMessages().add(new StatusInfo(2, 0, null, "Error Deleting " + objectType + " - " + objectName + " - " + rfe.getMessage()));
        }

    }
    
    private void deleteProcessDefinitions(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage processDefinitionDataPage = getDataPageResults(dataPageQueryParameters, 23);
        if (processDefinitionDataPage != null && processDefinitionDataPage.getData() != null
                && !processDefinitionDataPage.getData().isEmpty()) {
            for (Object processDefinitionName : processDefinitionDataPage.getData()) {
                String processName = (String) ((HashMap<?, ?>) processDefinitionName).get("name");
                if (processName != null && processName.startsWith(bundle)) {
                    deleteProcessDef(ContextUtils.getContext(), processName, targetOverlay);
                }
            }
        }
    }

    private void deleteViews(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlayGroup) {

        DataPage viewDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 26);
        if (viewDefinitionsDataPage != null && viewDefinitionsDataPage.getData() != null
                && !viewDefinitionsDataPage.getData().isEmpty()) {
            for (Object viewDefinition : viewDefinitionsDataPage.getData()) {
                final String viewName = (String) ((HashMap<?, ?>) viewDefinition).get("name");
                if (viewName != null && viewName.startsWith(bundle)) {
                    deleteViewDef(ContextUtils.getContext(), viewName, targetOverlayGroup);
                }
            }
        }
    }

    private void deleteRoles(String bundle, DataPageQueryParameters dataPageQueryParameters) {

        DataPage rolesDataPage = getDataPageResults(dataPageQueryParameters, 9999);
        if (rolesDataPage != null && rolesDataPage.getData() != null && !rolesDataPage.getData().isEmpty()) {
            for (Object role : rolesDataPage.getData()) {
                final String roleName = (String) ((HashMap<?, ?>) role).get("roleName");
                final String applicationName = (String) ((HashMap<?, ?>) role)
                        .get("applicationName");
                // Roles are matched by exact application name rather than by name prefix, and both
                // roleName and applicationName must be present.
                if (applicationName != null && roleName != null
                        && applicationName.equals(bundle)) {
                    deleteRole(ContextUtils.getContext(), roleName, applicationName);
                }
            }
        }
    }

    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteFunctionalRoles(String bundle) {

        DataServiceFactory dataServiceFactory = DataServiceFactory.getInstance();

        // Does nothing when either the factory or its form operations are unavailable.
        if (null != dataServiceFactory) {
            DataServiceFormOperations dataServiceFormOperations = dataServiceFactory.getDataServiceFormOperations();

            if (null != dataServiceFormOperations) {
                dataServiceFormOperations.deleteFunctionalRoles(bundle);
            }
        }
    }

    private void deleteAssociations(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage associationDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 21);
        if (associationDefinitionsDataPage != null && associationDefinitionsDataPage.getData() != null
                && !associationDefinitionsDataPage.getData().isEmpty()) {
            for (Object associationDefinition : associationDefinitionsDataPage.getData()) {
                final String associationName = (String) ((HashMap<?, ?>) associationDefinition)
                        .get("name");
                if (associationName != null && associationName.startsWith(bundle)) {
                    deleteAssociationDef(ContextUtils.getContext(), associationName, targetOverlay);
                }
            }
        }
    }

    private void deleteRules(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage ruleDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 25);
        if (ruleDefinitionsDataPage != null && ruleDefinitionsDataPage.getData() != null
                && !ruleDefinitionsDataPage.getData().isEmpty()) {
            for (Object ruleDefinitionName : ruleDefinitionsDataPage.getData()) {
                final String ruleName = (String) ((HashMap<?, ?>) ruleDefinitionName).get("name");
                if (ruleName != null && ruleName.startsWith(bundle)) {
                    deleteRuleDef(ContextUtils.getContext(), ruleName, targetOverlay);
                }
            }
        }
    }

    private void deleteNamedList(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage namedListDefinitionsDataPage = getDataPageResults(dataPageQueryParameters,
                22);
        if (namedListDefinitionsDataPage != null && namedListDefinitionsDataPage.getData() != null
                && !namedListDefinitionsDataPage.getData().isEmpty()) {
            for (Object namedListDefinitionName : namedListDefinitionsDataPage.getData()) {
                // Here each data element is taken as the name string itself, not a map. Every
                // returned name is deleted without a bundle prefix check.
                deleteNamedListDef(ContextUtils.getContext(), (String) namedListDefinitionName, targetOverlay);
            }
        }
    }

    private void deleteWebApis(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage webApiDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 29);
        if (webApiDefinitionsDataPage != null && webApiDefinitionsDataPage.getData() != null
                && !webApiDefinitionsDataPage.getData().isEmpty()) {
            for (Object webApiDefinition : webApiDefinitionsDataPage.getData()) {
                // No bundle prefix check is made here, so every definition the query returns is
                // deleted. The query parameters alone decide the scope.
                final String webApiDefinitionName = (String) ((Map<?, ?>) webApiDefinition)
                        .get("name");
                deleteWebApiDef(ContextUtils.getContext(), webApiDefinitionName, targetOverlay);
            }
        }
    }

    private void deleteDocumentDefinitions(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage documentDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 28);
        if (documentDefinitionsDataPage != null && documentDefinitionsDataPage.getData() != null
                && !documentDefinitionsDataPage.getData().isEmpty()) {
            for (Object documentDefinition : documentDefinitionsDataPage.getData()) {
                // As with web APIs, every returned document definition is deleted without checking
                // its name against the bundle.
                final String documentDefinitionName = (String) ((Map<?, ?>) documentDefinition)
                        .get("name");
                deleteDocumentDef(ContextUtils.getContext(), documentDefinitionName, targetOverlay);
            }
        }
    }

    private void deleteEventDefinitions(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage eventDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 32);
        // Here CollectionUtils.isNotEmpty covers both a null and an empty data list in one check.
        if (eventDefinitionsDataPage != null && CollectionUtils.isNotEmpty(eventDefinitionsDataPage.getData())) {
            for (Object eventDefinition : eventDefinitionsDataPage.getData()) {
                final String eventDefinitionName = (String) ((Map<?, ?>) eventDefinition)
                        .get("name");
                // Every returned event definition is deleted; no name filter is applied.
                deleteEventDef(ContextUtils.getContext(), eventDefinitionName, targetOverlay);
            }
        }
    }

    private void deleteEventStatisticsDefinitions(String bundle, DataPageQueryParameters dataPageQueryParameters,
            int targetOverlay) {

        DataPage eventStatDefinitionsDataPage = getDataPageResults(dataPageQueryParameters,
                33);
        if (eventStatDefinitionsDataPage != null && CollectionUtils.isNotEmpty(eventStatDefinitionsDataPage.getData())) {
            for (Object eventDefinition : eventStatDefinitionsDataPage.getData()) {
                final String eventDefinitionName = (String) ((Map<?, ?>) eventDefinition)
                        .get("name");
                // Every returned event statistics definition is deleted; no name filter is
                // applied.
                deleteEventStatisticsDef(ContextUtils.getContext(), eventDefinitionName, targetOverlay);
            }
        }
    }

}
