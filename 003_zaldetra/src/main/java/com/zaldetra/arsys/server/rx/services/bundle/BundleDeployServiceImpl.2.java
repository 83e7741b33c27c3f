package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.rx.services.bundle.domain.CreatePackageStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.UndeployPackageStagingStatus;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UndeployMessageData;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

    private static Logger log;

    private ServerGroupService serverGroupService;

    private BundleDeployServiceUtil bundleServiceUtil;

    private RpcExecutorFactory arRpcExecutorFactory;

    private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

    private BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService;

    private Configurator configurator;

    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * Decide if deployment needs to be tunneled to SaaS. it is decided by 2 factors 1)
     * package type 2) Property.
     */
    private void processDeploymentTunnelingToSaas(Properties manifestProps,
            String bundleIdFromManifest, BundleDeployPackageRegistry existingPkgEntry) throws ARException {

        Map<String, String> bundleControlMapEntry = null;

        // With no existing package entry the context is left unchanged.
        if (existingPkgEntry != null) {
            String packageOverlayId = existingPkgEntry.getOverlayID();
            // A null overlay id on the registry entry counts as base, overlay 0.
            int overlayIdFrompackageEntry = ((packageOverlayId == null) ? 0 : OverlayUtil.convertToInteger(packageOverlayId));

            // Only a package deployed on base while the context is an overlay is considered.
            if (overlayIdFrompackageEntry != ContextUtils.getContext().getOverlayGroup()
                    && overlayIdFrompackageEntry == 0) {
                // Only INSTALL and UPDATE packages can be redirected to base; other package types
                // keep the caller's overlay.
                DeploymentPackageType packageTypeFromPackageManifest = getPackageTypeFromPackageManifest(manifestProps);
                if (packageTypeFromPackageManifest == DeploymentPackageType.INSTALL
                        || packageTypeFromPackageManifest == DeploymentPackageType.UPDATE) {

                    // The entry is null when the control map is blank or has no key for this
                    // bundle id. In that case nothing is redirected.
                    bundleControlMapEntry = getControlMapEntryForBundleId(bundleIdFromManifest);
                    if (bundleControlMapEntry != null
                            && BooleanUtils.toBoolean(bundleControlMapEntry
                                    .get("deployToBase"))) {

                        // The caller's context is replaced by an internal admin context on overlay
                        // group 0, and it is set in both ContextUtils and ThreadLocalStorage so
                        // readers of either see the same context. This method does not restore the
                        // previous context; a caller that needs it back must save it first.
                        CallContext callcontext = AccessControlServiceImpl
                                .createInternalAdminUser(InternalUsers.ARSERVER,
                                        "0");

                        callcontext.setOverlayGroup(0);
                        ContextUtils.setCallContext(callcontext);
                        ThreadLocalStorage.setCallContext(callcontext);
                    }

                }
            }

        }
    }

    /**
     * returns controlMapEntry for a bundleId
     */
    private Map<String, String> getControlMapEntryForBundleId(String bundleId) throws ARException {
        Map<String, String> bundleControlMapEntry = null;
        String bundleDeployControlMapStr = configurator.getConfiguration(CommonConfiguration.class).getBundleDeployControlMap();
        if (StringUtils.isNotBlank(bundleDeployControlMapStr)) {
            // The top level maps a bundle id to its settings, e.g. {"b1":{"deployToBase":"true"}}
            // gives {"deployToBase":"true"} for "b1". BooleanUtils.toBoolean reads a missing or
            // null value as false.
            Map<String, Map<String, String>> bundleControlMap = ObjectUtils.deserializeJsonString(bundleDeployControlMapStr, Map.class);
            bundleControlMapEntry = bundleControlMap.get(bundleId);
        }
        return bundleControlMapEntry;
    }

    /**
     * The check applies only to a server group member, where the administration controlling server
     * must be in the deployment server list; otherwise it throws RxFrameworkException 6112.
     */
    public void validateAdminServerPresentInServerGroup() throws ARException {
        // check if this is Server Group
        if (serverGroupService.isServerGroupMember()) {
            boolean adminServerPresent = false;
            log.debug("This is server group deployment.");
            // get deployment server list
            List<String> serversList = getDeployServersList();
            String adminServerName = serverGroupService.getControllingServerName(OperationType.ADMINISTRATION);
            if (serversList.contains(adminServerName)) {
                adminServerPresent = true;
            }
            if (!adminServerPresent) {
                throw new RxFrameworkException(6112);
            }
        }
    }

    /**
     * Validates if upgrade is in progress or not. If in progress then throws an exception.
     *
     */
    public void validateUpgradeInProgress() {
        try {
            // Standalone mode skips the upgrade check entirely. An ARException from reading
            // configuration or from the upgrade helper is rethrown as unchecked
            // RxFrameworkException.
            if (!isStandaloneMode()){
				CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
	            if (commonConfiguration != null && commonConfiguration.isUpgradeMode()) {
	                ExceptionUtil.throwOperationNotAllowedExceptionDuringUpgrade("Admin Operations");
	            }
			}
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    boolean isStandaloneMode() {
        return GenericAccessControl.getInstance().isStandaloneMode();
    }

    @Override
    public DeploymentStatus getDeploymentStatus(String packageName) {
        return getDeploymentPackageStatus(packageName);
    }

    public DeploymentStatus getDeploymentStatusByGuid(String packageGuid) {
        return getDeploymentPackageStatusByGuid(packageGuid);
    }

    /**
     * The export date is the current time in the default locale and time zone, and the exporter is
     * the current caller, not values read from the registry. A missing package or a lookup failure
     * is reported in the status instead of thrown.
     */
    public CreatePackageStatus getCreatePackageStatus(String packageName) {
        String exportedBy = ContextUtils.getUserNameWithoutDomain();
        CreatePackageStatus createPackageStatus = new CreatePackageStatus();
        try {
            BundleDeployPackageRegistry existingCreatePackageEntry = bundleDeployPackageRegistryService.getCurrentCreatePackageRegistry(ContextUtils.getContext(), packageName,null, false);
            if (existingCreatePackageEntry != null) {
                createPackageStatus.setPackageExportStatus(existingCreatePackageEntry.getDescription());
                createPackageStatus.setPackageId(existingCreatePackageEntry.getName());
                createPackageStatus.setPackageVersion(existingCreatePackageEntry.getVersion());
                String errorMessage = existingCreatePackageEntry.getError();
                DeploymentParsedStatus deploymentParsedStatus = convertToDeploymentParsedStatus(errorMessage);
                createPackageStatus.setDeploymentParsedStatus(deploymentParsedStatus);
            } else {
                createPackageStatus.getDeploymentParsedStatus().getErrorMessages()
                        .add("No such Package found:" + packageName);
            }

        } catch (ARException e) {
            log.error("Exception in getPackageEntryStatus for package {}", packageName, e);
            createPackageStatus.getDeploymentParsedStatus().getErrorMessages()
                    .add("Error in fetching Package:" + e.getMessage());
        }
        String lastExportedDate = DateTimeUtil.formatDateTime(new Date(), Locale.getDefault(), TimeZone.getDefault());
        createPackageStatus.setLastExportedDate(lastExportedDate);
        createPackageStatus.setLastExportedBy(exportedBy);
        return createPackageStatus;
    }

    // Undeploys the package without naming a version.
    public UndeployPackageStagingStatus queueUnDeployPackage(String packageName) {
        return queueUnDeployPackage(packageName, null);
    }

    public UndeployPackageStagingStatus queueUnDeployPackage(String packageName, String packageVersion) {

        // upgrade management mode validation
        validateUpgradeInProgress();

        UndeployPackageStagingStatus packageStagingStatus = new UndeployPackageStagingStatus();
        log.info("In queueUndeployPackage for package=[{}] version(s)=[{}]", packageName, packageVersion != null ? packageVersion : "all");
        String packageRegistryId = null;
        CallContext context = ContextUtils.getContext();
        // The overlay group is saved so the finally block can put it back on whatever context is
        // current at that point. This keeps an overlay change made during undeploy from leaking to
        // the caller.
        int originalOverlayGroup = context.getOverlayGroup();
        try {

            // check if we are in Server Group and AJE Server is present in the
            // selected servers
            validateAdminServerPresentInServerGroup();

            // only an administrator may undeploy
            bundleServiceUtil.validateUserIsAdmin(BundleDeployOperation.UNDEPLOY.toString());

            BundleDeployPackageRegistry existingPkgEntry = validatePackageForUndeploy(packageName);

            packageRegistryId = existingPkgEntry.getPackageId();
            packageStagingStatus.setPackageId(packageRegistryId);
            // Bundle registries are marked PendingUndeploy before any message is sent, so status
            // queries see the pending state at once.
            List<BundleDeployBundleRegistry> bundleRegistries = bundleDeployBundleRegistryService.getBundleRegistriesForPackageGuid(context, packageRegistryId, false);
            updateDeploymentAndBundleRegistries(context, bundleRegistries, DeployStatusEnum.PendingUndeploy, true);
            // Clear earlier error details of the package before undeploy.
            clearPakcageRegistryErrorDetails(packageRegistryId);
            // The packageVersion argument is used only in the log line. The status always reports
            // "all", and the message takes its version from the registry entry.
            packageStagingStatus.setUndeployType("UNDEPLOY_COMPLETE");
            packageStagingStatus.setPackageVersion("all");

            UndeployMessageData unDeployMessageData = new UndeployMessageData(
                    ServerGroupMessageType.UNDEPLOY_MESSAGE);
            unDeployMessageData.setOperationId(ThreadLocalContext.getOperationId());
            unDeployMessageData.setPackageRegistryId(packageRegistryId);
            unDeployMessageData.setPackageName(packageName);
            unDeployMessageData.setPackageVersion(existingPkgEntry.getVersion());

            // check if we are in Server Group
            if (serverGroupService.isServerGroupMember() && serverGroupService.activeMemberNodes().size() > 1 && !isUpgradeInProgress()) {
                log.info("UnDeploying package for Server-Group having multiple server.");
                notifyServersInGroupForUnDeploy(unDeployMessageData);
                log.info("Undeploy queued in Server Group for [{}] ", packageName);
            } else {
                log.info("UnDeploying package for Non-Server-Group/Server-Group having single server.");
                undeployPackageMonoServer(unDeployMessageData);
                log.info("Undeploy queued for [{}]", packageName);
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        } catch (Exception e) {
            throw new RxException(e);
        } finally {
            ContextUtils.getContext().setOverlayGroup(originalOverlayGroup);
        }
        return packageStagingStatus;
    }

    /**
     * A null or empty list does nothing. Each registry is updated separately by its record id.
     */
    private void updateDeploymentAndBundleRegistries(CallContext context, List<BundleDeployBundleRegistry> bundleRegistries, DeployStatusEnum deploymentStatus, boolean emptyAttachment) throws ARException {
        if (bundleRegistries == null || bundleRegistries.isEmpty()) {
            return;
        }
        for (BundleDeployBundleRegistry bundleRegistryEntry : bundleRegistries) {
            String bundleRegistryGuid = bundleRegistryEntry.getRecordId();
            updateDeploymentAndBundleRegistry(bundleRegistryGuid, deploymentStatus, emptyAttachment);
        }
    }

    /**
     * The licensing body runs through the ARTransactionalManager closure. The arguments are boxed
     * in the same order for the join point and the closure; slot 0 of the closure is this and slot
     * 6 is the join point. Any Throwable is passed to rethrow$.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = ARException.class)
    public void licenseApplication(String bundleId, boolean developmentMode, String bundleDeveloperId, AppAuthorType appAuthorType, boolean enforceEndUserLicenses) {
        try {
            // The licensing body runs inside the transaction managed by the transactional aspect.
            Object[] joinPointArgs = new Object[5];
            joinPointArgs[0] = bundleId;
            joinPointArgs[1] = Conversions.booleanObject(developmentMode);
            joinPointArgs[2] = bundleDeveloperId;
            joinPointArgs[3] = appAuthorType;
            joinPointArgs[4] = Conversions.booleanObject(enforceEndUserLicenses);
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, joinPointArgs);
            ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[7];
            closureState[0] = this;
            closureState[1] = bundleId;
            closureState[2] = Conversions.booleanObject(developmentMode);
            closureState[3] = bundleDeveloperId;
            closureState[4] = appAuthorType;
            closureState[5] = Conversions.booleanObject(enforceEndUserLicenses);
            closureState[6] = joinPoint;
            transactionalManager.manageTransaction(((AroundClosure) new BundleDeployServiceImpl$AjcClosure3(closureState))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The deployment runs on the admin queue executor, so this returns before it completes and
     * failures are only logged. The class loader and operation id are captured here because the
     * worker thread does not share this thread's values.
     */
    private void deployPackageMonoServer(final DeployMessageData deployMessageData) {
        final ClassLoader currentCL = this.getClass().getClassLoader();
        final String operationId = ThreadLocalContext.getOperationId();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ClassLoader preCL = null;
                try {
                    // Stale thread-local values left by an earlier task on the pooled thread are
                    // cleared before the operation id is set.
                    ThreadLocalContext.cleanUp();
                    ThreadLocalContext.setOperationId(operationId);
                    preCL = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(currentCL);
                    // The context uses the message's target overlay group, not the caller's, and
                    // always runs as the internal admin user.
                    CallContext callcontext = AccessControlServiceImpl
                            .createInternalAdminUser(InternalUsers.ARSERVER,
                                    deployMessageData.getTargetOverlayGroupId());
                    callcontext.setRestUrl("");
                    callcontext.setMigrationMode(deployMessageData
                            .getMigrationMode());
                    callcontext.setBundleDeploymentRollback(deployMessageData
                            .isBundleDeploymentRollback());

                    // The context is stored on the message so deployPackageAsync and later steps
                    // read the same context.
                    deployMessageData.setCallContext(callcontext);

                    deployPackageAsync(callcontext, deployMessageData);
                } catch (Throwable t) {
                    log.error("Error in deployPackageSync in non-server-group via admin thread", t);
                } finally {
                    // Only the operation id key is removed. The context class loader is put back
                    // only if it was read before a failure.
                    ThreadLocalContext.removeValue("log-operation-id");
                    if (preCL != null) {
                        Thread.currentThread().setContextClassLoader(preCL);
                    }
                }
            }
        };

        Executor adminQueue = arRpcExecutorFactory.getAdminQueueExecutor();
        adminQueue.execute(runnable);
    }

    /**
     * Get the status of a deployed package
     */
    DeploymentStatus getDeploymentPackageStatus(String packageName) {
        DeploymentStatus deploymentStatus = new DeploymentStatus();
        deploymentStatus.setPackageName(packageName);

        BundleDeployPackageRegistry existingPkgEntry = null;
        try {
            existingPkgEntry = bundleDeployPackageRegistryService
                    .getCurrentPackageRegistry(ContextUtils.getContext(), packageName);
            if (existingPkgEntry == null) {
                existingPkgEntry = bundleDeployPackageRegistryService.getUndeployedPackageRegistry(ContextUtils.getContext(), packageName);
            }

            prepareDeploymentPackageState(packageName, deploymentStatus, existingPkgEntry);

        } catch (Exception e) {
            log.error("Exception in getDeploymentPackageStatus for package {}", packageName, e);
            deploymentStatus.getDeploymentParsedStatus().getErrorMessages()
                    .add("Error in fetching Package Entry:" + e.getMessage());
            if (e instanceof ARException) {
                // Message number 353 on the first status adds a hint to log in as the user who
                // deployed the bundle.
                if (((StatusInfo) ((ARException) e).getLastStatus().first()).getMessageNum() == 353) {
                    deploymentStatus.getDeploymentParsedStatus().getErrorMessages().add("Please log-in as USER used while deploying bundle to access status URI.");
                }
            }
        }
        return deploymentStatus;
    }

    public DataPage getDeploymentPackageStatusList(DataPageQueryParameters dataPageQueryParameters) {
        // A null bundleId returns every package. Otherwise names are matched ignoring case, and
        // the page total equals the list size with no paging.
        String packageName = dataPageQueryParameters.getQueryPredicateValue("bundleId");
        List<DeploymentStatus> deploymentStatusList = new ArrayList<DeploymentStatus>();
        try {
            List<BundleDeployPackageRegistry> currentDeployedPackages = bundleDeployPackageRegistryService.getDistinctCurrentPackages(ContextUtils.getContext(), false);
            for (BundleDeployPackageRegistry packageEntry : currentDeployedPackages) {
                if (packageName != null && !packageEntry.getName().equalsIgnoreCase(packageName)) {
                    continue;
                }
                String entryPackageName = packageEntry.getName();
                String packageGuid = packageEntry.getPackageId();
                DeploymentStatus deploymentStatus = new DeploymentStatus();
                deploymentStatus.setPackageId(packageGuid);

                prepareDeploymentPackageState(entryPackageName, deploymentStatus, packageEntry);

                log.info("Deployment package: {}", deploymentStatus);
                deploymentStatusList.add(deploymentStatus);

            }
        } catch (ARException e) {
            log.error("ARException in getDeploymentPackagesStatus " + e);
            throw new RxException(e);
        } catch (Exception e) {
            log.error("Exception in getDeploymentPackagesStatus " + e);
            throw new RxException(e);
        }
        return new DataPage(deploymentStatusList.size(), deploymentStatusList);
    }

    public DataPage getCreatePackageStatusList(DataPageQueryParameters dataPageQueryParameters) {
        List<CreatePackageStatus> createPackageStatusList = new ArrayList<CreatePackageStatus>();
        String packageNameInQuery = dataPageQueryParameters.getQueryPredicateValue("bundleId");
        String deploymentPackageTypeInQuery = dataPageQueryParameters.getQueryPredicateValue("deploymentPackageType");
        try {
            List<BundleDeployPackageRegistry> currentDeployedPackages = bundleDeployPackageRegistryService.getDistinctCurrentPackages(ContextUtils.getContext(), true);
            for (BundleDeployPackageRegistry packageEntry : currentDeployedPackages) {
                if (isRequestedCreatePackage(packageNameInQuery, deploymentPackageTypeInQuery, packageEntry)) {
                    CreatePackageStatus createPackageStatus = new CreatePackageStatus();
                    createPackageStatus.setPackageId(packageEntry.getPackageId());
                    createPackageStatus.setPackageName(packageEntry.getName());

                    DeploymentPackageType deploymentPackageType = packageEntry.getType();
                    if (deploymentPackageType != null) {
                        createPackageStatus.setPackageType(deploymentPackageType.toString());
                    }
                    DeployStatusEnum packageExportStatus = packageEntry.getStatus();
                    if (packageExportStatus != null) {
                        createPackageStatus.setPackageExportStatus(packageExportStatus.toString());
                    }
                    createPackageStatus.setPackageVersion(packageEntry.getVersion());
                    createPackageStatus.setLastExportedBy(packageEntry.getLastModifiedBy());
                    Date date = packageEntry.getLastModifiedDate();
                    if (date != null) {
                        // This uses Date.toString, so the format differs from
                        // getCreatePackageStatus, which formats with DateTimeUtil.
                        createPackageStatus.setLastExportedDate(date.toString());
                    }

                    String errorMessage = packageEntry.getError();
                    DeploymentParsedStatus deploymentParsedStatus = convertToDeploymentParsedStatus(errorMessage);
                    createPackageStatus.setDeploymentParsedStatus(deploymentParsedStatus);

                    log.info("Created package: {}", createPackageStatus);
                    createPackageStatusList.add(createPackageStatus);
                }
            }
        } catch (ARException e) {
            log.error("ARException in getCreatePackageStatusList " + e);
            throw new RxException(e);
        } catch (Exception e) {
            log.error("Exception in getCreatePackageStatusList " + e);
            throw new RxException(e);
        }
        return new DataPage(createPackageStatusList.size(), createPackageStatusList);
    }

    /**
     * When no entry matches the guid, the package name stays null and
     * prepareDeploymentPackageState still runs with a null entry. An ARException with a number
     * other than 353 adds no message and is not logged.
     */
    DeploymentStatus getDeploymentPackageStatusByGuid(String packageGuid) {
        DeploymentStatus deploymentStatus = new DeploymentStatus();

        BundleDeployPackageRegistry existingPkgEntry = null;
        try {
            existingPkgEntry = bundleDeployPackageRegistryService.getByGUID(packageGuid);
            if (existingPkgEntry != null) {
                deploymentStatus.setPackageName(existingPkgEntry.getName());
                deploymentStatus.setPackageId(existingPkgEntry.getGUID());
            }

            prepareDeploymentPackageState(deploymentStatus.getPackageName(), deploymentStatus, existingPkgEntry);

        } catch (ARException e) {
            if (((StatusInfo) e.getLastStatus().first()).getMessageNum() == 353) {
                deploymentStatus.getDeploymentParsedStatus().getErrorMessages().add("Please log-in as USER used while deploying bundle to access status URI.");
            }
        } catch (Exception e) {
            log.error("Exception in getDeploymentPackageStatus for package {}", packageGuid, e);
            deploymentStatus.getDeploymentParsedStatus().getErrorMessages()
                    .add("Error in fetching Package Entry:" + e.getMessage());
        }
        return deploymentStatus;
    }
}
