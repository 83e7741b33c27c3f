package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleOperationStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployDefinitionHandler {

    private static Logger log = LoggerFactory.getLogger(BundleDeployDefinitionHandler.class);

    protected BundleDeployServiceUtil bundleServiceUtil;

    private ServerGroupService serverGroupService;

    private HashMap<String, Lock> bundleLocks = new HashMap<String, Lock>();

    /**
     * Builds the export status text from the call context messages. A null message set returns ""
     * and logs nothing. An empty set gives "<TYPE>_PACKAGE_APPLICATION_SUCCESS". Any messages give
     * a warning status, or an error status if one has type 2, followed by the text of every
     * message.
     */
    protected String parseStatus(CallContext callContext, String appBundleName, DeploymentPackageType packageType) {
        log.info("Parsing status for :{}", appBundleName);
        String deploymentPackageType = packageType.toString();
        String exportServerInfo = "SERVER FOR " + deploymentPackageType + " PACKAGE TYPE : " + serverGroupService.getThisServerName() + "\n";
        String recordStatus = "";
        SortedSet<StatusInfo> exportResponse = callContext.getMessages();
        if (exportResponse != null) {
            if (!exportResponse.isEmpty()) {
                recordStatus = exportServerInfo + "_APPLICATION_WARNING";
                for (StatusInfo si : exportResponse) {
                    // Type 2 marks an error. The first one found ends the scan, since one error is
                    // enough to choose the error status.
                    if (si.getMessageType() == 2) {
                        recordStatus = exportResponse + BundleOperationStatus.EXPORT_APPLICATION_ERROR.name();
                        break;
                    }
                }
                // Every message, warning or error, is appended after the status, separated by ":
                // ".
                String formattedResponse = this.getFormattedStatusResponse(exportResponse);
                recordStatus += ": " + formattedResponse;
            } else {
                recordStatus = deploymentPackageType + "_PACKAGE_APPLICATION_SUCCESS";
            }
            log.info("\nApplication Name: [{}], Status: [{}]", appBundleName, recordStatus);
        }
        return recordStatus;
    }

    /**
     * Parse the Data import status from import result and store it deployment registry
     * 
     * @return true if data import completed with out errors
     */
    protected boolean parseImportStatusForData(CallContext callContext, String packageId, String packageType, String appBundleName, List<Integer> errorsCodesToIgnore, DeploymentParsedStatus deploymentParsedStatus) {
        // An error message (type 2) fails the import unless its number is in errorsCodesToIgnore.
        // Ignored errors are downgraded to type 1 and count as warnings. Any remaining messages
        // give WARNING, and none give SUCCESS. With a null message set this returns true and
        // stores nothing.
        log.info("Parsing import status for application :{}", appBundleName);
        // The bundle callback receives this same instance, and the result is read only after the
        // callback, so any change the callback makes is what gets returned.
        final AtomicBoolean isImportSuccess = new AtomicBoolean();
        isImportSuccess.set(true);

        String importServerInfo = serverGroupService.getThisServerName() + ":" + ARHostAddressUtil.getFormatedHostIPAddress(serverGroupService.getThisServerName());

        deploymentParsedStatus.setImportingServer(importServerInfo);

        SortedSet<StatusInfo> importResponse = callContext.getMessages();
        LinkedList<String> formattedResponse = new LinkedList<String>();

        if (importResponse != null) {

            if (!importResponse.isEmpty()) {
                for (StatusInfo si : importResponse) {
                    if (si.getMessageType() == 2) {
                        if (!errorsCodesToIgnore.contains(si.getMessageNum())) {
                            isImportSuccess.set(false);
                        } else {
                            // The downgrade changes the message itself, so the stored text and
                            // later readers of the context messages see it as type 1.
                            si.setMessageType(1);
                        }
                    }
                }
                if (!isImportSuccess.get()) {
                    deploymentParsedStatus.setDataOverallImportStatus(BundleOperationStatus.IMPORT_DATA_ERROR.name());
                } else {
                    deploymentParsedStatus.setDataOverallImportStatus(BundleOperationStatus.IMPORT_DATA_WARNING.name());
                }
                importResponse.forEach(n -> formattedResponse.add(n.toString()));
                // The data messages are stored under tenant key "0".
                deploymentParsedStatus.setTenantDataStatusContent("0", formattedResponse);
            } else {
                deploymentParsedStatus.setDataOverallImportStatus(BundleOperationStatus.IMPORT_DATA_SUCCESS.name());
            }
            // The loaded application state is reset before the callback and the registry update,
            // whether or not the import failed.
            fixConfigurtaionData(appBundleName);
            afterDataImportCallback(appBundleName, deploymentParsedStatus, isImportSuccess);
            // The registry is written after the callback, so status fields the callback sets on
            // deploymentParsedStatus are saved too.
            updateImportStatusToRegistry(callContext, packageId, deploymentParsedStatus);
            log.info("packageRegistryId: {} \nApplication Name: [{}] Import status for [{}]: [{}]", packageId, appBundleName, packageType, deploymentParsedStatus);
        }

        return isImportSuccess.get();
    }

    @CacheOnlyTransactional(readOnly = false)
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void fixConfigurtaionData(String currentApp) {
        // Reset the loaded application state
        DomainAccessor.getServerDefService().resetLoadApplicationState();
    }

    /**
     * A failure to find the bundle, or a failure in its hook, is only logged. This keeps the
     * registry update running.
     */
    private void afterDataImportCallback(String currentApp, DeploymentParsedStatus deploymentParsedStatus, AtomicBoolean isImportSuccess) {
        try {
            RxBundle.getBundle(currentApp).afterDataImport(isImportSuccess, deploymentParsedStatus);
        } catch (Exception e) {
            log.error("Exception in afterDataImportCallback ", e);
        }
    }

    /**
     * Parse the definition import status from import result and store it deployment registry
     * 
     * @return true if definitions import completed with out errors
     */
    protected boolean parseImportStatusForDefinition(CallContext callContext, String packageId, String packageType, String appBundleName, List<Integer> errorsCodesToIgnore, DeploymentParsedStatus deploymentParsedStatus) {
        // This follows the same rules as the data import parse, but for definitions. No
        // configuration reset runs before the callback.
        log.info("Parsing import status for application :{}", appBundleName);
        final AtomicBoolean isImportSuccess = new AtomicBoolean();
        isImportSuccess.set(true);

        String importServerInfo = serverGroupService.getThisServerName() + ":" + ARHostAddressUtil.getFormatedHostIPAddress(serverGroupService.getThisServerName());
        deploymentParsedStatus.setImportingServer(importServerInfo);

        SortedSet<StatusInfo> importResponse = callContext.getMessages();
        LinkedList<String> formattedResponse = new LinkedList<String>();

        if (importResponse != null) {

            if (!importResponse.isEmpty()) {

                for (StatusInfo si : importResponse) {
                    if (si.getMessageType() == 2) {
                        if (!errorsCodesToIgnore.contains(si.getMessageNum())) {
                            isImportSuccess.set(false);
                        } else {
                            si.setMessageType(1);
                        }
                    }
                }
                if (!isImportSuccess.get()) {
                    deploymentParsedStatus.setDefinitionsOverallImportStatus(BundleOperationStatus.IMPORT_DEFINITIONS_ERROR.name());
                } else {
                    deploymentParsedStatus.setDefinitionsOverallImportStatus(BundleOperationStatus.IMPORT_DEFINITIONS_WARNING.name());
                }

                importResponse.forEach(n -> formattedResponse.add(n.toString()));
                deploymentParsedStatus.setDefinitionsStatusContent(formattedResponse);
            } else {
                deploymentParsedStatus.setDefinitionsOverallImportStatus(BundleOperationStatus.IMPORT_DEFINITIONS_SUCCESS.name());
            }
            afterDefinitionImportCallback(appBundleName, deploymentParsedStatus, isImportSuccess);
            updateImportStatusToRegistry(callContext, packageId, deploymentParsedStatus);
            log.info("packageRegistryId: {} \nApplication Name: [{}] Import status for [{}]: [{}]", packageId, appBundleName, packageType, deploymentParsedStatus);
        }
        return isImportSuccess.get();
    }

    private void afterDefinitionImportCallback(String currentApp, DeploymentParsedStatus deploymentParsedStatus, AtomicBoolean isImportSuccess) {
        try {
            RxBundle.getBundle(currentApp).afterDefinitionImport(isImportSuccess, deploymentParsedStatus);
        } catch (Exception e) {
            log.error("Exception in afterDefinitionImportCallback ", e);
        }
    }

    /**
     * update the deployment parsed status to deployment registry based on currnet context context.
     */
    private synchronized void updateImportStatusToRegistry(CallContext context, String packageRegistryId, DeploymentParsedStatus deploymentParsedStatus) {
        // update the deployment status to registry.
        boolean updated = false;
        // The method is synchronized, so registry updates through this handler happen one at a
        // time.
        updated = bundleServiceUtil.updateDeploymentParsedStatus(context, packageRegistryId,
                DeployStatusEnum.Deployed, deploymentParsedStatus);
        // The caller's overlay group is saved so the finally block can restore it after the
        // fallback attempt.
        int contextOverlay = context.getOverlayGroup();
        if (!updated) {
            try {
                // use tenant context could not update deploy status record, so change to base overlay context to update deploy status record.
                context.setOverlayGroup(0);
                bundleServiceUtil.updateDeploymentParsedStatus(context, packageRegistryId, DeployStatusEnum.Deployed, deploymentParsedStatus);
            } finally {
                context.setOverlayGroup(contextOverlay);
            }
        }
    }

    /**
     * Each message is followed by one space, so two messages A and B give "A B ".
     */
    String getFormattedStatusResponse(Collection<StatusInfo> response) {
        StringBuilder formattedStatusResponse = new StringBuilder();
        for (StatusInfo si : response) {
            formattedStatusResponse.append(si).append(" ");
        }
        return formattedStatusResponse.toString();
    }

    /**
     * Deletes the items of a bundle for the overlay group of the current context. In base overlay mode the tenants' custom objects in the
     * default overlay group and the license entry are deleted as well.
     */
    protected void deleteItems(String bundleName, String version, int overlayId, Map<String, QueryPredicate> queryPredicatesByDefinitionId, DataPageQueryParameters dataPageQueryParameters, Map<StructItemInfo.Type, List<String>> newSIMD) throws ARException {

        // Getting the overlay groupId from the request.
        int orignalOverlayGroup = ContextUtils.getContext().getOverlayGroup();

        // Delete the item for the user tenancy
        deleteStructItemsForUserTenancy(bundleName, version, overlayId, queryPredicatesByDefinitionId, dataPageQueryParameters, newSIMD, orignalOverlayGroup);

        // check the base overlay and perform operation for the base overlay
        if (isBaseOverlayMode(orignalOverlayGroup)) {
            // Only the base overlay (group 0) also deletes the tenants' custom objects, which are
            // kept in group 1.
            deleteTenantsCustomObjects(bundleName, version, overlayId, queryPredicatesByDefinitionId, dataPageQueryParameters, orignalOverlayGroup, newSIMD);
        }

        if (isBaseOverlayMode(orignalOverlayGroup)) {
            // This runs only in the base overlay. The false flag skips the extra overlay-0 tenant
            // license delete.
            undeployLicenseEntry(bundleName, overlayId, false);
        }
    }

    /**
     * Check the Overlay User mode
     */
    private boolean isBaseOverlayMode(int orignalOverlayGroup) {
        boolean isBaseOverlay = false;
        // Only group 0 counts as base; every other group is a user tenancy.
        if (orignalOverlayGroup == 0) {
            isBaseOverlay = true;
        }
        return isBaseOverlay;
    }

    /**
     * Perform the delete user object action for the user overlay id
     */
    private void deleteStructItemsForUserTenancy(String bundleName, String version, int overlayId, Map<String, QueryPredicate> queryPredicatesByDefinitionId, DataPageQueryParameters dataPageQueryParameters, Map<StructItemInfo.Type, List<String>> newSIMD, int orignalOverlayGroup) throws ARException {
        // The caller's group is set on the context so the deletes below run against that group.
        ContextUtils.getContext().setOverlayGroup(orignalOverlayGroup);
        deleteStructItems(bundleName, version, overlayId, queryPredicatesByDefinitionId, dataPageQueryParameters, newSIMD, orignalOverlayGroup);
    }

    /**
     * Deleting the Tenants custom objects
     */
    private void deleteTenantsCustomObjects(String bundleName, String version, int overlayId, Map<String, QueryPredicate> queryPredicatesByDefinitionId, DataPageQueryParameters dataPageQueryParameters, int orignalOverlayGroup, Map<StructItemInfo.Type, List<String>> newSIMD) throws ARException {
        // Group 1 is passed both as the overlay id and as the target group of the delete.
        int overlayGroup = 1;
        try {
            log.info("Executing the delete struct items operation for Overlay Group : {}", overlayGroup);
            // switch to overlay group 1 and execute the delete for it
            ContextUtils.getContext().setOverlayGroup(overlayGroup);
            deleteStructItems(bundleName, version, overlayGroup, queryPredicatesByDefinitionId, dataPageQueryParameters, newSIMD, overlayGroup);
            log.info("completed the delete struct items operation for Overlay Group : {}", overlayGroup);
        } finally {
            // Messages from the group-1 delete are cleared so they don't reach the caller's
            // result. The original group is restored even when the delete throws.
            ContextUtils.getContext().getMessages().clear();
            ContextUtils.getContext().setOverlayGroup(orignalOverlayGroup);
        }
    }

    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    protected void deleteApplicationData(String bundleName, String version, int orignalOverlayGroup) throws ARException {
        // The overlay group is passed as the overlay id, with no predicates, query parameters or
        // new SIMD map.
        deleteItems(bundleName, version, orignalOverlayGroup, null, null, null);
    }

    private void deleteStructItems(String bundleName, String version, int overlayId, Map<String, QueryPredicate> queryPredicatesByDefinitionId, DataPageQueryParameters dataPageQueryParameters, Map<StructItemInfo.Type, List<String>> newSIMD, int targetOverlayGroup) throws ARException {

        // Localizations and Rx objects are removed first, and both finish before config objects,
        // roles and the license are deleted.
        deleteRxDefinitionObjects(bundleName, dataPageQueryParameters, targetOverlayGroup);

        // Delete other config objects
        deleteConfigObjects(ContextUtils.getContext(), bundleName);

        List<String> propertySelections = new ArrayList<>(Arrays.asList("applicationName", "roleName"));
        // An infinite page size at offset 0 fetches all matching roles in one page, selecting only
        // applicationName and roleName.
        DataPageQueryParameters dataPageQueryParam = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, propertySelections, null, queryPredicatesByDefinitionId);

        // Delete roles
        deleteRoles(bundleName, dataPageQueryParam);
        deleteFunctionalRoles(bundleName);
        // With true, the license at overlay 0 is removed first, then the one for overlayId.
        undeployLicenseEntry(bundleName, overlayId, true);
    }

    private void deleteAllLocalizationsForVersion(String bundleName) {
        log.info("Attempting to delete all localizations for bundle:{} ", bundleName);
        this.deleteLocalization(ContextUtils.getContext(), bundleName);
        log.info("Completed deleting all localizations for bundle:{} ", bundleName);
    }

    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = ARException.class)
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    void deleteLocalization(CallContext context, String bundleName) {
    }

    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void undeployLicenseEntry(String bundleName, int overlayId, boolean deleteTenantLicense) throws ARException {

        if (deleteTenantLicense) {
            // Messages from the license service are added to the current thread's call context.
            DomainAccessor.getInternalBundleDeployService().undeployLicenseEntry(bundleName, 0, context -> ThreadLocalContext.getCallContext().addMessages(context));
        }
        // Delete the license Entry
        DomainAccessor.getInternalBundleDeployService().undeployLicenseEntry(bundleName, overlayId, context -> ThreadLocalContext.getCallContext().addMessages(context));
    }

    /**
     * Deletes the localizations and the Rx objects of a bundle in parallel and waits for both tasks.
     *
     * @param bundleName
     */
    private void deleteRxDefinitionObjects(String bundleName, DataPageQueryParameters dataPageQueryParameters, final int targetOverlayGroup) {
        CallContext context = ContextUtils.getContext();
        // The pool has two threads, one for each task. Each task gets its own cloned call context
        // plus the caller's thread context and custom values.
        ExecutorService taskExecutor = Executors.newFixedThreadPool(2);
        Map<String, Future<Runnable>> parallelTasks = new LinkedHashMap<>();
        log.info("<<<<< Deleting Localizable Strings and RxObjects in parallel. >>>>>");

        // Queue the localization delete task
        Future futureTaskforLocalization = taskExecutor.submit(deleteLocalizationsInParallel(bundleName, ContextUtils.getClonedContext(context), ThreadLocalContext.getThreadContext(), getCustomThreadContextValuesMap()));
        parallelTasks.put("delete-Localizations", futureTaskforLocalization);

        // Queue the Rx object delete task
        Future futureTaskforRxObjects = taskExecutor.submit(deleteRxObjectsInParallel(bundleName, dataPageQueryParameters, targetOverlayGroup, ContextUtils.getClonedContext(context), ThreadLocalContext.getThreadContext(), getCustomThreadContextValuesMap()));
        parallelTasks.put("delete-RxObjects", futureTaskforRxObjects);

        // Tasks are awaited in insertion order, up to 60 minutes each. On failure, an error (type
        // 2, number -1) naming the task is added to the caller's context, and running tasks are
        // interrupted.
        for (Map.Entry<String, Future<Runnable>> taskEntry : parallelTasks.entrySet()) {
            try {
                Future<Runnable> futureTask = taskEntry.getValue();
                futureTask.get(60L, TimeUnit.MINUTES);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                log.error("Exception in parallel delete rxObjects.", e);
                context.addMessage(new StatusInfo(2, -1, "Error in executing task:" + taskEntry.getKey() + ":" + e.getMessage()));
                if (taskExecutor != null) {
                    taskExecutor.shutdownNow();
                }
            }
            // shutdown refuses new tasks but lets tasks already submitted finish.
            if (taskExecutor != null) {
                taskExecutor.shutdown();
            }
        }
    }

    private Runnable deleteLocalizationsInParallel(String bundleName, CallContext context, ThreadContext threadContext, Map<String, Object> customThreadContextValues) {
        // The operation id is read on the calling thread, because the pool thread does not see the
        // caller's thread-local values.
        final String operationId = ThreadLocalContext.getOperationId();
        return new Runnable() {
            @Override
            public void run() {
                // The thread name shows in log lines written by this task.
                Thread.currentThread().setName("parallel-delete-Localizations");
                // The cloned context and thread-local storage are installed before any work, since
                // pool threads start without them.
                ContextUtils.setCallContext(context);
                ThreadLocalStorage.initialize(context);
                try {
                    ThreadLocalContext.setThreadContext(threadContext);
                    ThreadLocalContext.setOperationId(operationId);
                    setCustomThreadContextValues(customThreadContextValues);

                    String key = bundleName + "-RxLocalizations";

                    // One lock per key, e.g. "myApp-RxLocalizations", so localization deletes for
                    // the same bundle run one at a time.
                    Lock lock = bundleLocks.get(key);
                    if (lock == null) {
                        lock = new ReentrantLock();
                        bundleLocks.put(key, lock);
                    }

                    // The lock is held only around the delete and is released in finally, even if
                    // the delete fails.
                    lock.lock();
                    try {
                        deleteAllLocalizationsForVersion(bundleName);
                    } finally {
                        lock.unlock();
                    }

                } finally {
                    // Thread-local state is cleared in finally, so the pool thread keeps no
                    // context after the task ends, even on failure.
                    ThreadLocalContext.removeValue("log-operation-id");
                    ThreadLocalStorage.cleanUp();
                }
            }
        };
    }

}
