package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleOperationStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployOwnerAppRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UndeployMessageData;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

    private static Logger log;

    private ServerGroupService serverGroupService;

    private BundleDeployServiceUtil bundleServiceUtil;

    private RpcExecutorFactory arRpcExecutorFactory;

    private BundleDeployBundleJarHandler bundleJarHandler;

    private BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService;

    private Configurator configurator;

    private static final SqlLogger SQL_LOGGER;

    // Fills the deployment status from the given package entry and returns the package's current state
    private DeployStatusEnum prepareDeploymentPackageState(String packageName, DeploymentStatus deploymentStatus, BundleDeployPackageRegistry existingPkgEntry) throws ARException, JsonParseException, JsonMappingException, IOException {
    	DeployStatusEnum currentPkgState = null;

    	// check if existing entry is available
    	if (existingPkgEntry != null) {
    		String packageRegistryId = existingPkgEntry.getPackageId();
    		deploymentStatus.setPackageId(packageRegistryId);
    		deploymentStatus.setPackageName(existingPkgEntry.getName());
    		deploymentStatus.setPackageVersion(existingPkgEntry.getVersion());
    		String errorMessage = existingPkgEntry.getError();
    		DeploymentParsedStatus deploymentParsedStatus = convertToDeploymentParsedStatus(errorMessage);
    		deploymentStatus.setDeploymentParsedStatus(deploymentParsedStatus);

    		CallContext context = ContextUtils.getContext();
    		// context's overlay group differs from the entry's overlay ID
    		if (!existingPkgEntry.getOverlayID().equals(Integer.toString(context.getOverlayGroup()))) {
    			currentPkgState = setPackageDeploymentStateNonMatchingOverlay(context, existingPkgEntry, packageRegistryId, deploymentStatus);
    		} else {
    			currentPkgState = setPackageDeploymentState(packageRegistryId, deploymentStatus);
    		}
        log.debug("Deployment Status Graph : {}", deploymentStatus);
    	} else {
    		// With no entry, only an error message is recorded and the method returns null as the
    		// state.
    		deploymentStatus.getDeploymentParsedStatus().getErrorMessages().add(new StringBuilder("No Matching Package Entry:").append(packageName).toString());
    	}
    	return currentPkgState;
    }

    private DeployStatusEnum setPackageDeploymentStateNonMatchingOverlay(CallContext context, BundleDeployPackageRegistry existingPkgEntry, String packageRegistryId, DeploymentStatus deploymentStatus) throws ARException, JsonParseException, JsonMappingException, IOException {
    	// Captured before the switch so the finally block can restore it whatever
    	// setPackageDeploymentState throws.
    	int originalOverlayGroup = context.getOverlayGroup();
    	DeployStatusEnum currentPkgState = null;
    	try {
    		// Integer.parseInt throws NumberFormatException for a non-numeric overlay ID; the
    		// finally block still puts the caller's overlay group back on the shared context.
    		context.setOverlayGroup(Integer.parseInt(existingPkgEntry.getOverlayID()));
    		currentPkgState = setPackageDeploymentState(packageRegistryId, deploymentStatus);
    	} finally {
    		context.setOverlayGroup(originalOverlayGroup);
    	}
    	return currentPkgState;
    }

    /**
	 * Undeploys the package on the admin queue as the internal admin user.
	 */
	protected void undeployPackageMonoServer(UndeployMessageData undeployMessage) {
		ClassLoader currentCL = this.getClass().getClassLoader();
		CallContext context = ContextUtils.getContext();
		String operationId = ThreadLocalContext.getOperationId();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				ClassLoader preCL = null;
				try {
					preCL = Thread.currentThread().getContextClassLoader();
					ThreadLocalContext.setOperationId(operationId);
					Thread.currentThread().setContextClassLoader(currentCL);
					CallContext callcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, Integer.toString(context.getOverlayGroup()));
					callcontext.setRestUrl("");
					undeployMessage.setCallContext(callcontext);
					undeployPackageAsync(callcontext, undeployMessage);
				} catch (Throwable t) {
					log.error("Error in undeployPackageSync in non-server-group via admin thread", t);
				} finally {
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

    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void syncPackages(CallContext callContext) throws ARException {
		try {
			try {
				// get the application name list from the owner object
				BundleDeployOwnerAppRegistry ownerRecord = bundleServiceUtil.getOwnerObject(callContext);
				String appNameList = ownerRecord.getApplicationName();
				// An empty list string gives null rather than an empty list. "a,b" gives
				// ["a","b"]. Parts are not trimmed, so "a, b" gives " b". A null application name
				// throws NullPointerException.
				List<String> appNames = !appNameList.equals("") ? Arrays.asList(appNameList.split(",")) : null;

				String appExpiryDate = ownerRecord.getValidTillDate();

				// fetch the package entries from bundledeploypackageregistry ebo.
				List<BundleDeployPackageRegistry> packageEntries = bundleServiceUtil.getBundleDeployPackageRegistryEntries(appNames, appExpiryDate, callContext);


				String packageName, packageVersion;
				boolean doesBundleExistInDeployFolder = false;
				for (BundleDeployPackageRegistry packageEntry : packageEntries) {
					packageName = packageEntry.getName();
					packageVersion = packageEntry.getVersion();

					Map<String, DeployStatusEnum> jarToServerDeploymentStatus = bundleServiceUtil.getJarToServerDeploymentStatusMap(packageEntry.get(379).getStringValue());
					String hostNameIPAddress = bundleServiceUtil.getLocalInetAddressHostNameAndIPAddress();
					// Sync is required when this server has no entry in the map, or when its
					// status is neither Deployed nor Error.
					boolean isSyncRequired = thisServerSyncRequired(jarToServerDeploymentStatus, hostNameIPAddress);
					log.debug("syncRequired[{}] for server [{}] for package [{}] , version [{}]", isSyncRequired, hostNameIPAddress, packageEntry.getName(), packageEntry.getVersion());

					if (isSyncRequired) {
						doesBundleExistInDeployFolder = bundlePresentInDeployFolder(packageEntry.get(379).getStringValue());
						// If the jar is already in the deploy folder, the package is undeployed
						// and its jars are rewritten from the registry. Otherwise full staging
						// builds deployment records and a SYNC deploy message.
						if (doesBundleExistInDeployFolder) {
							syncPackageForReadOnlyDB(packageEntry, false /*restart bundles flag*/);
						} else {
							stageAndSyncPackage(packageName, packageVersion, packageEntry, false/*clear existing deployment content entries*/);
						}
					}
				}

			} catch (FileNotFoundException fileNotFoundException) {
				log.error("BundleDeployEBOConfig,isReadOnlyDB - AR Exception in syncPackages while checking for bundle \n", fileNotFoundException);
			} catch (ARException arEx) {
				log.error("BundleDeployServiceImpl, isReadOnlyDB - AR Excpetion in syncPackages  \n", arEx);
			} catch (BundleException e) {
				log.error("BundleDeployEBOConfig,isReadOnlyDB - error syncing packages", e);
			} catch (Throwable t) {
				log.error("BundleDeployEBOConfig - error syncing packages", t);
			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Synchronizes the bundles of a package on this server: the existing package is
	 * undeployed and its bundle jars are written back to the deploy folder.
	 * @param packageRegistry : the package registry entry to synchronize
	 * @param restartBundles : not used
	 */
	private void syncPackageForReadOnlyDB(BundleDeployPackageRegistry packageRegistry, boolean restartBundles) throws ARException, BundleException {
		String packageRegistryId = packageRegistry.getRecordId();
		// Undeploy the existing package before writing its bundles again
		undeployExistingPackageForSynchronization(packageRegistryId);
		writeBundleToDeployFolder(packageRegistryId);
	}

	private void writeBundleToDeployFolder(String packageRegistryId) throws ARException {
		// Read bundledeploybundleregistry entry
		List<BundleDeployBundleRegistry> bundleRegistryEntries = bundleDeployBundleRegistryService.getBundleRegistriesForPackageGuid(ContextUtils.getContext(), packageRegistryId, false);
		// if bundleRegistryEntry is not null and not empty , then proceed with copying jar to deploy folder.
		if (bundleRegistryEntries != null && !bundleRegistryEntries.isEmpty()) {
			// Write the Bundle to Deploy folder
			for (BundleDeployBundleRegistry bundleEntry : bundleRegistryEntries) {
				BundleDeployBundleRegistry bundleRecordInstance = bundleDeployBundleRegistryService.getByGUIDWithAttachment(ContextUtils.getContext(), bundleEntry.getRecordId());
				// Entries whose record cannot be read with its attachment are skipped.
				if (bundleRecordInstance != null) {
					try {
						bundleJarHandler.writeBundleToDeployFolder(getBundleJarFileName(bundleRecordInstance), bundleRecordInstance.getBundleAttachment(), Collections.emptyList());
					} catch (IOException e) {
						log.error("Error writing bundle jar to deploy folder", e);
					}
				}
			}
		}
	}

	/**
	 * Checks whether sync is required on this server
	 * @param jarToServerDeployStatusMap - map of server name to the
	 *         deploy status of the package on that server
	 * @param hostNameIPAddress - key of this server in the above map
	 * @return <code>false</code> if the deploy status of the package on
	 *         this server is Deployed or Error,
	 <code>true</code> otherwise.
	 * @throws FileNotFoundException
	 */
	private boolean thisServerSyncRequired(Map<String, DeployStatusEnum> jarToServerDeployStatusMap, String hostNameIPAddress) throws ARException, FileNotFoundException {
		// Defaults to true, so a server missing from the map is synced. For example, if this
		// server's key maps to Deployed or Error the result is false; if it maps to InProgress the
		// result is true.
		boolean syncRequired = true;
		if (jarToServerDeployStatusMap.containsKey(hostNameIPAddress)) {
			if (!jarToServerDeployStatusMap.containsKey(hostNameIPAddress) || (DeployStatusEnum.Deployed == jarToServerDeployStatusMap.get(hostNameIPAddress) || DeployStatusEnum.Error == jarToServerDeployStatusMap.get(hostNameIPAddress))) {
				syncRequired = false;
			}
		}
		return syncRequired;
	}

	/**
	 * Checks whether the first bundle jar of the package already exists in the deployedsmartbundles folder.
	 * @param packageGuid the package registry id
	 * @return <code>true</code> if the jar file exists
	 * @throws FileNotFoundException
	 * @throws ARException
	 */
	private boolean bundlePresentInDeployFolder(String packageGuid) throws FileNotFoundException, ARException {

		// The deploy folder is <home directory>/deployedsmartbundles.
		String deployDirectory = Paths.get(bundleServiceUtil.getHomeDirectory().getAbsolutePath(), "deployedsmartbundles").toString();
		// fetch the bundle jar name from bundledeploybundleregistry ebo.
		Path deployedJarFilePath = Paths.get(deployDirectory,
				getBundleJarFileName(bundleDeployBundleRegistryService.getBundleRegistriesForPackageGuid(ContextUtils.getContext(), packageGuid, false).get(0)));
		if (new File(deployedJarFilePath.toString()).exists()) {
			return true;
		}
		return false;
	}

	// Prepares the registry entries of the package and synchronizes it on this server
	private void stageAndSyncPackage(String packageName, String packageVersion, BundleDeployPackageRegistry existingPkgEntry, boolean clearExistingDeploymentEntry) {
		log.info("inside  stageAndSyncPackage for package name- {} version- {} ", packageName, packageVersion);
		List<String> bundleRegistryIds = new ArrayList<>();
		List<String> deployRegistryIds = new ArrayList<>();
		try {
			/* field 379 holds the record ID of the Package entry */
			String packageRegistryId = existingPkgEntry.get(379).getStringValue();
			// Read bundledeploybundleregistry entry
			List<BundleDeployBundleRegistry> bundleRegistryEntries = bundleDeployBundleRegistryService.getBundleRegistriesForPackageGuid(ContextUtils.getContext(), packageRegistryId, false);
			Properties manifestProp = new Properties();
			manifestProp.setProperty("BundleId", existingPkgEntry.getName());
			manifestProp.setProperty("BundleVersion", existingPkgEntry.getVersion());
			for (BundleDeployBundleRegistry bundleRegistryEntry : bundleRegistryEntries) {
				bundleRegistryIds.add(bundleRegistryEntry.getRecordId());
			}
			DeployMessageData deployMessageData = new DeployMessageData(ServerGroupMessageType.DEPLOY_MESSAGE);

			// The sync path passes false, so existing deployment records of the package are reused
			// when present.
			deployRegistryIds = prepareDeployRegistryForSync(ContextUtils.getContext(), clearExistingDeploymentEntry, bundleRegistryIds, packageRegistryId, bundleRegistryEntries);
			// Prepare the deploy message object
			deployMessageData.setPackageRegistryId(packageRegistryId);
			deployMessageData.setDeploymentRegistryIds(deployRegistryIds);
			deployMessageData.setBundleRegistryIds(bundleRegistryIds);
			deployMessageData.setPackageName(packageName);
			deployMessageData.setPackageVersion(packageVersion);
			deployMessageData.setDeploymentType(DeploymentType.VersionUpgrade);
			// The undeploy target is the package's own registry id, so the sync branch of
			// deployInstallOrUpdatePackage undeploys the package being resynced.
			deployMessageData.setUndeployPackageRegistryId(packageRegistryId);
			deployMessageData.setOperation(BundleDeployOperation.SYNC.toString());
			deployMessageData.setManifestProperties(manifestProp);
			synchronizePackage(ContextUtils.getContext(), deployMessageData);
		} catch (ARException e) {
			log.error("Arexception Error in stageAndSyncPackage for package:{} \n", packageName, e);
		} catch (Throwable e) {
			log.error("Exception in stageAndSyncPackage for package:{} \n", packageName, e);
		}
	}

    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private List<String> prepareDeployRegistryForSync(CallContext callContext, boolean clearExistingDeploymentEntry, List<String> bundleRegistryIds, String packageRegistryId, List<BundleDeployBundleRegistry> bundleRegistryEntries) throws ARException {
		try {
			List<String> deployRegistryIds;
			// Check whether the deploy status is there in deploy ebo.
			List<BundleDeployDeploymentRegistry> bundleDeploymentRegistries;
			bundleDeploymentRegistries = bundleDeployDeploymentRegistryService.getBundleDeploymentRegistryEntriesForPackage(callContext, packageRegistryId);

			// New deployment records are created when none exist or when clearing is requested.
			// Either way, all ids are set to InProgress below.
			if (null == bundleDeploymentRegistries || (bundleDeploymentRegistries.isEmpty()) || clearExistingDeploymentEntry) {
				// Create the record in the Deployment EBO to indicate status of deployment
				deployRegistryIds = bundleDeployDeploymentRegistryService.createDeploymentRegistryRecords(callContext, bundleRegistryIds);
			} else {
				deployRegistryIds = BundleDeployServiceUtil.getDeployRegistryIdList(bundleDeploymentRegistries);
			}
			bundleDeployDeploymentRegistryService.updateStateDateForRegistries(callContext, deployRegistryIds, DeployStatusEnum.InProgress);

			return deployRegistryIds;
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Asynchronously deploy package.
	 *
	 * @param callContext
	 * @param deployMessageData
	 * @throws ARException
	 * @throws Exception
	 */
	public void deployPackageAsync(CallContext callContext, DeployMessageData deployMessageData) throws ARException, Exception {
		// Export and content packages deploy only on the admin server. Elsewhere the call returns
		// without deploying.
		if (bundleServiceUtil.isExportOrContentPackage(deployMessageData.getDeploymentPackageType()) && !bundleServiceUtil.isAdminServer()) {
			SQL_LOGGER.info(null, new StringBuilder("skipping deployment of export package, since this is non-admin server - ").append(serverGroupService.getCurrentMember()).toString());
			return;
		}
		SQL_LOGGER.debug(callContext, new StringBuilder("Deploying package: ").append(deployMessageData.getPackageName()).toString());

		deployPackage(callContext, deployMessageData);
	}

	private void deployPackage(CallContext callcontext, DeployMessageData deployMessageData) throws ARException, Exception {
		log.info("inside deployPackageAsync, processing phase-2 with packageId: {}  packageName:{}", deployMessageData.getPackageRegistryId(), deployMessageData.getPackageName());
		try {
			CallContext originalContext = deployMessageData.getCallContext();
			// The flags are set before the context is installed on the thread, so everything run
			// by deployPackage sees a bundle deployment call.
			originalContext.setBundleDeploymentCall(true);
			originalContext.setBundleDeploymentRollback(deployMessageData.isBundleDeploymentRollback());

			ContextUtils.setCallContext(originalContext);
			ThreadLocalStorage.initialize(originalContext);
			// Clears messages left from earlier work on this context, so they do not mix with this
			// deployment's status.
			ContextUtils.getContext().getMessages().clear();
			deployPackage(deployMessageData, true);
		} finally {
			// Cleanup runs in finally, so the thread does not keep this deployment's context after
			// a failure.
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * Deploy Package
	 * @param deployMessageData
	 * @param deployDefinitions whether the package definitions are deployed too
	 * @throws ARException
	 * @throws BundleException
	 * @throws Exception
	 */
	protected void deployPackage(DeployMessageData deployMessageData, boolean deployDefinitions) throws ARException, BundleException, Exception {
		Map<String, Map<String, String>> bundleManifestValuesMap = new HashMap<>();
		boolean dataLoaded = false;

		// For example, package "sales" with registry id "R1" uses
		// <java.io.tmpdir>/deployedsmartbundles/sales_R1. The folder is removed in the finally
		// block.
		String tempdirPath = Paths
				.get(System.getProperty("java.io.tmpdir"), "deployedsmartbundles", deployMessageData.getPackageName().concat("_").concat(deployMessageData.getPackageRegistryId()))
				.toString();
		// Store the temp dir path in thread local for access in bundles
		ThreadLocalContext.putValue("DEPLOY_TEMP", tempdirPath);
		// Stays null until the configuration is read, so the finally block restores the setting
		// only if it was captured.
		Boolean inPlaceImport = null;
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			inPlaceImport = commonConfig.isImportAppVersionInPlace();
			if (deployMessageData.shouldInPlaceImport()) {
				// This changes the shared CommonConfiguration for the whole deployment; the
				// finally block sets the prior value back.
				commonConfig.setImportAppVersionInPlace(true);
			}

			DeploymentPackageType packageTypeFromManifest = getPackageTypeFromPackageManifest(deployMessageData.getManifestProperties());

			// Install the bundles of install or update packages
			if (packageTypeFromManifest == DeploymentPackageType.INSTALL || packageTypeFromManifest == DeploymentPackageType.UPDATE) {
				deployInstallOrUpdatePackage(deployMessageData, bundleManifestValuesMap);
			}

			if (deployDefinitions) {
				dataLoaded = deployDefinitions(deployMessageData);
			} else {
				// When definitions are not deployed, the registry is still marked as loaded.
				updatePackageRegistryPostDefinitionLoad(deployMessageData.getPackageRegistryId(), true);
			}
			/* undeploy the older package registries of install or update packages */
			if (packageTypeFromManifest == DeploymentPackageType.INSTALL || packageTypeFromManifest == DeploymentPackageType.UPDATE) {
				boolean emptyAttachment = shouldRemoveAttachment(ContextUtils.getContext());
				undeployOlderPackageRegistries(deployMessageData.getPackageRegistryId(), deployMessageData.getPackageName(), emptyAttachment);
			}

			// Sync operations and non-admin servers leave this registry update to the earlier
			// branch only.
			if (!isSyncOperation(deployMessageData.getOperation()) && bundleServiceUtil.isAdminServer()) {
				updatePackageRegistryPostDefinitionLoad(deployMessageData.getPackageRegistryId(), dataLoaded);
			}

			// notify only when package is not export/content package and the operating mode is 0
			if (!bundleServiceUtil.isExportOrContentPackage(packageTypeFromManifest) && commonConfig.getOperatingMode()==0) {
				notifyBundleDeploymentEvent(deployMessageData, packageTypeFromManifest, bundleManifestValuesMap);
			}

		} catch (BundleException e) {
			log.error("BundleException in deploying bundle in deployPackageAsync \n", e);

			bundleServiceUtil.updateDeploymentErrorAndLog(ContextUtils.getContext(), deployMessageData.getPackageRegistryId(),
					Arrays.asList(BundleOperationStatus.DEPLOY_PACKAGE_JAR_ERROR.name(), e.getMessage() + ":" + e.getCause()), null);
			throw e;
		} catch (ARException e) {
			log.error("ARException in deploying package in deployPackageAsync \n", e);
			bundleServiceUtil.updateDeploymentErrorAndLog(ContextUtils.getContext(), deployMessageData.getPackageRegistryId(),
					Arrays.asList(BundleOperationStatus.DEPLOY_PACKAGE_ERROR.name(), getBundleDefinitionHandler().getFormattedStatusResponse(e.getLastStatus())), null);

		} catch (Exception e) {
			log.error("Exception in deploying package in deployPackageAsync \n", e);
			bundleServiceUtil.updateDeploymentErrorAndLog(ContextUtils.getContext(), deployMessageData.getPackageRegistryId(),
					Arrays.asList(BundleOperationStatus.DEPLOY_PACKAGE_ERROR.name(), e.getMessage() + ":" + e.getCause()), null);

		} finally {
			// The temp folder is removed on success and on failure.
			bundleServiceUtil.cleanUpTempFolder(tempdirPath);
			if (inPlaceImport != null) {
				configurator.getConfiguration(CommonConfiguration.class).setImportAppVersionInPlace(inPlaceImport);
			}
		}

	}

	private BundleDeployDeploymentRegistry deployInstallOrUpdatePackage(DeployMessageData deployMessageData, Map<String, Map<String, String>> bundleManifestValuesMap) throws ARException, IOException, BundleException {
		// Recomputed from the manifest; deployPackage calls this only for INSTALL and UPDATE
		// types.
		DeploymentPackageType packageTypeFromPackageManifest = getPackageTypeFromPackageManifest(deployMessageData.getManifestProperties());
		BundleDeployDeploymentRegistry deployRegistryRecdInstance;
		if ((packageTypeFromPackageManifest == DeploymentPackageType.INSTALL || packageTypeFromPackageManifest == DeploymentPackageType.UPDATE)
				&& isRedeploymentRequest(deployMessageData.getDeploymentType())) {
			if (isSyncOperation(deployMessageData.getOperation())) {
				undeployExistingPackageForSynchronization(deployMessageData.getUndeployPackageRegistryId());
			} else {
				// For Install/Update operations which are re-deployments, undeploy the prior version
				undeployExistingPackageForRedeployment(deployMessageData);
			}
		}

		// The file list is read before deployBundleJar runs.
		List<File> bundleFiles = getBundleList(deployMessageData.getManifestProperties());

		deployRegistryRecdInstance = deployBundleJar(deployMessageData.getPackageRegistryId()
				, deployMessageData.getBundleRegistryIds(), deployMessageData.getDeploymentRegistryIds());

		// In a sync operation the jars are put in place and registry records are updated, but no
		// bundle is installed or started.
		if (isSyncOperation(deployMessageData.getOperation())) {
			log.debug("Sync operation, Not starting the package {} right now.", deployMessageData.getPackageName());
		} else {
			// Install and start the bundles from the BundleContext
			List<Bundle> bundles = bundleJarHandler.installBundles(deployMessageData.getManifestProperties(), bundleFiles, bundleManifestValuesMap);
			bundleJarHandler.startBundles(bundles);
			// Bundle registry records are updated only on the admin server.
			if (bundleServiceUtil.isAdminServer()) {//Update bundle registry only when it is admin server.
				updateBundleRegistry(deployMessageData.getBundleRegistryIds(), bundleManifestValuesMap);
			}
		}

		// When deployBundleJar returns null, no deployment record is set to Deployed.
		if (null != deployRegistryRecdInstance) {
			updateDeploymentRegistrySaaS(ContextUtils.getContext(), deployRegistryRecdInstance, DeployStatusEnum.Deployed);
		}
		return deployRegistryRecdInstance;
	}
}
