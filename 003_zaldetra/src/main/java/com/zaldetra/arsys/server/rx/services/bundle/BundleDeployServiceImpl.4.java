package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.helpers.CommonConfigurationHelper;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployLifecycleStage;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UndeployMessageData;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

	private static Logger log = org.slf4j.LoggerFactory.getLogger(BundleDeployServiceImpl.class);

	private ServerGroupService serverGroupService;

	private BundleDeployServiceUtil bundleServiceUtil;

	private BundleDeployBundleJarHandler bundleJarHandler;

	private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

	private Configurator configurator;

	private boolean isRedeploymentRequest(DeploymentType deploymentType) {
		return deploymentType == DeploymentType.DropUpgrade || deploymentType == DeploymentType.VersionUpgrade
				|| deploymentType == DeploymentType.VersionDownGrade;
	}

	private boolean isSyncOperation(String operation) {
		// A null operation is never treated as a sync.
		return operation != null && operation.equals(BundleDeployOperation.SYNC.toString());
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	private void updateDeploymentRegistrySaaS(CallContext ctx, BundleDeployDeploymentRegistry deployRegistry,
			DeployStatusEnum deployStatus) throws ARException {
		bundleDeployDeploymentRegistryService.updateDeploymentStatus(ctx, deployRegistry, deployStatus);
	}

	/**
	 * Returns false without importing when the message is a sync operation or this server is not
	 * the controlling admin server. Either way the caller treats the package as having no
	 * definitions loaded.
	 */
	private boolean deployDefinitions(DeployMessageData deployMessageData) throws ARException, IOException, Exception {
		CallContext originalCallContext = deployMessageData.getCallContext();
		// Captured before the import so that the overlay group in effect now is written back onto
		// the original context in the finally block, whatever the import does to the context.
		int orgContextOverlay = ContextUtils.getContext().getOverlayGroup();

		if (isSyncOperation(deployMessageData.getOperation())) {
			log.info(
					"This is sync operation meant only for bundle jar synching. Hence not importing definitions on this server.");
			return false;
		}

		if (!bundleServiceUtil.isAdminServer()) {
			log.info(
					"This server [{}] is not controlling admin server. Hence not importing definitions on this server.",
					new StringBuilder().append(serverGroupService.getThisServerName()).append(":")
							.append(ARHostAddressUtil.getFormatedHostIPAddress(serverGroupService.getThisServerName()))
							.toString());
			return false;
		}

		// wait for the bundle refresh before loading definitions
		bundleJarHandler.waitForBundleRefresh(deployMessageData.getPackageName(), 60L);

		boolean dataLoaded = false;
		// switch the object modification log mode while the definitions are imported
		int operatingMode = bundleServiceUtil.setObjectModificationLogOperationMode(1);
		// The try makes sure the modification log mode and the call context are restored even when
		// the import throws.
		try {
			dataLoaded = getBundleDefinitionHandler().deployDefinitionsAndData(deployMessageData);
		} finally {
			// restore the previous operating mode of the modification log
			bundleServiceUtil.setObjectModificationLogOperationMode(operatingMode);

			// switch back to the original context
			originalCallContext.setOverlayGroup(orgContextOverlay);
			ThreadLocalStorage.setCallContext(originalCallContext);
			ContextUtils.setCallContext(originalCallContext);
		}

		return dataLoaded;
	}

	public void undeployPackageAsync(CallContext callContext, UndeployMessageData undeployMessageData)
			throws ARException, JsonProcessingException {
		undeployPackage(callContext, undeployMessageData);
	}

	/**
	 * Runs the undeploy as the internal ARSERVER user with the caller's overlay group and both
	 * deployment flags set. The outer finally always clears thread-local storage and the call
	 * context, even if the undeploy fails.
	 */
	private void undeployPackage(CallContext callContext, UndeployMessageData undeployMessageData) throws ARException,
			JsonProcessingException {
		try {
			log.info("inside undeployPackageAsync, processing phase-2 with packageId: {}  packageName:{}",
					undeployMessageData.getPackageRegistryId(), undeployMessageData.getPackageName());
			callContext.setBundleDeploymentCall(true);
			callContext.setBundleUndeploymentCall(true);
			InternalUserCallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
			context.setBundleDeploymentCall(true);
			context.setBundleUndeploymentCall(true);
			context.setOverlayGroup(callContext.getOverlayGroup());
			ContextUtils.setCallContext(context);
			ThreadLocalStorage.initialize(context);
			// Messages are cleared so the undeploy starts without messages left on the context by
			// earlier work.
			ContextUtils.getContext().getMessages().clear();
			// switch the object modification log mode while the package is undeployed
			int operatingMode = bundleServiceUtil.setObjectModificationLogOperationMode(1);
			try {

				undeployPackage(undeployMessageData.getPackageRegistryId(), DeployStatusEnum.Undeployed.toString(),
						undeployMessageData.isForceUndeploy());
				log.info("Package {} undeployed successfully in undeployPackageAsync operation.",
						undeployMessageData.getPackageName());
			} finally {
				bundleServiceUtil.setObjectModificationLogOperationMode(operatingMode);
			}
			BundleDescriptor bundle = new BundleDescriptor();
			bundle.setId(undeployMessageData.getPackageName());
			String version = undeployMessageData.getPackageVersion();
			BundleDeployPackageRegistry packageRegistry = bundleDeployPackageRegistryService
					.getByGUID(undeployMessageData.getPackageRegistryId());

			// The registry's display version wins when the entry exists and the value is not
			// empty. Otherwise the version from the message is kept.
			if (packageRegistry != null && !StringUtils.isEmpty(packageRegistry.getDisplayVersion())) {
				version = packageRegistry.getDisplayVersion();
			}
			bundle.setVersion(version);

			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			// The lifecycle event is sent only when the operating mode is 0.
			if (commonConfig.getOperatingMode() == 0) {
				notifyBundleDeployLifecycleEvent(callContext, bundle, BundleDeployLifecycleStage.UNDEPLOYED);
			}
		} finally {
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * Order matters: wait for the jar download, deploy and register the jars, mark this server's
	 * record, then under the lock import definitions, set the final status, wait for overlays and
	 * finalization, notify, and only then clear the package zip.
	 */
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void synchronizePackage(CallContext callcontext, DeployMessageData deployMessageData) throws ARException,
			Exception {

		log.info("# JMS message # synchronizePackage : {}, {}", deployMessageData.getPackageName(),
				deployMessageData.getPackageVersion());

		// wait on latch and check jar refresh status
		bundleJarHandler
				.waitOnAndValidateJarDownloadStatus(deployMessageData.getPackageName(),
						deployMessageData.getPackageVersion(), 1, 300);
		List<File> bundleFiles = bundleJarHandler.getAllBundleJarFileList(deployMessageData.getTempDirPath());

		deployBundleJar(deployMessageData.getPackageRegistryId(), new ArrayList<>(),
				deployMessageData.getDeploymentRegistryIds());

		if (!isUnitTestMode) {
			// register the bundles for deployment
			bundleJarHandler.registerBundlesForDeployments(bundleFiles);
		}

		DeployStatusEnum deployStatus = bundleServiceUtil.getDeployStatus(deployMessageData.getOperation(),
				DeployStatusEnum.DefinitionsAdded.toString());

		BundleDeployDeploymentRegistry deployRegistryRecdInstance = null;
		// Only the record whose server id equals this host's formatted IP address is updated, and
		// the loop stops at the first match. If no record belongs to this server, nothing is
		// updated here.
		for (String registryId : deployMessageData.getDeploymentRegistryIds()) {
			deployRegistryRecdInstance = (BundleDeployDeploymentRegistry) bundleDeployDeploymentRegistryService
					.getEboByGUId(callcontext, registryId);
			if (deployRegistryRecdInstance.getServerId() != null
					&& deployRegistryRecdInstance.getServerId().equals(ARHostAddressUtil.getFormatedHostIPAddress())) {
				log.info("Update on current server deployment registry of operation..." + deployMessageData.getOperation()
						+ ", with current status[" + deployRegistryRecdInstance.getDeploymentStatus() + "] to status["
						+ deployStatus + "]");
				if (CommonConfigurationHelper.isSaaSMode()) {
					// update the deployment registry in a separate transaction
					updateDeploymentRegistrySaaS(callcontext, deployRegistryRecdInstance, deployStatus);
				} else {
					bundleDeployDeploymentRegistryService.updateDeploymentStatus(callcontext, deployRegistryRecdInstance,
						deployStatus);
				}
				// The sync follows the status update so the change is flushed before the next
				// step.
				bundleDeployDeploymentRegistryService.sync(callcontext);
				break;
			}
		}

		// The class-level lock serializes definition import, the final status update and
		// finalization across every instance in this JVM, so two packages never import definitions
		// at the same time here.
		synchronized (BundleDeployServiceImpl.class) {

			// definitions are loaded after the bundle downloads
			boolean definitionsLoaded = deployDefinitions(deployMessageData);

			// valueOf throws IllegalArgumentException for an unknown type name and
			// NullPointerException for a null one.
			DeploymentType deploymentType = DeploymentType.valueOf(deployMessageData.getDeploymentType());

			// Deployed is the default. It changes only for a redeployment whose definitions were
			// not loaded outside unit test mode, where the package state decides the next status.
			DeployStatusEnum nextQueue = DeployStatusEnum.Deployed;

			if ((!definitionsLoaded)) {
				if (isUnitTestMode) {
					log.info(
							"Definitions not loaded for post deployed for unit test. marking package as deployed as of now.");
				} else {

					// definitions not imported on redeployment: wait on client script execution
					if (isRedeploymentRequest(deploymentType)) {
						if (deployMessageData.getTriggerClientScriptsStatus() == null
								|| deployMessageData.getTriggerClientScriptsStatus().isEmpty()) {
							log.info("There is no client script to be executed on each server");
						} else {
							bundleJarHandler
									.waitOnAndValidateClientScriptStatus(
											deployMessageData.getTriggerClientScriptsStatus());
						}
						// Reads the first deployment registry id, so the list must not be empty on
						// this path.
						String packageId = bundleJarHandler.getPackageIdFromDeploymentRegistryId(
								deployMessageData.getDeploymentRegistryIds().get(0));
						DeploymentStatus deploymentStatus = new DeploymentStatus();
						deploymentStatus.setPackageId(packageId);
						nextQueue = setPackageDeploymentState(packageId, deploymentStatus);
					}
				}

			} else {
				waitForFinalizationComplete(deployMessageData.getPackageRegistryId(),
						deployMessageData.getFinalization());
			}

			deployStatus = bundleServiceUtil.getDeployStatus(deployMessageData.getOperation(), nextQueue.toString());

			// update the deployment record of the current server to its final status
			boolean isDeploymentTaskUpdated = false;
			for (String registryId : deployMessageData.getDeploymentRegistryIds()) {
				deployRegistryRecdInstance = (BundleDeployDeploymentRegistry) bundleDeployDeploymentRegistryService
						.getEboByGUId(callcontext, registryId);
				if (deployRegistryRecdInstance.getServerId() != null && deployRegistryRecdInstance.getServerId()
						.equals(ARHostAddressUtil.getFormatedHostIPAddress())) {
					isDeploymentTaskUpdated = true;
					log.info("Update on current server deployment registry of operation..."
							+ deployMessageData.getOperation() + ", with current status["
							+ deployRegistryRecdInstance.getDeploymentStatus() + "] to final status[" + deployStatus
							+ "]");
					if (CommonConfigurationHelper.isSaaSMode()) {
						// update the deployment registry in a separate transaction
						updateDeploymentRegistrySaaS(callcontext, deployRegistryRecdInstance, deployStatus);
					} else {
						bundleDeployDeploymentRegistryService.updateDeploymentStatus(callcontext, deployRegistryRecdInstance,
								deployStatus);
					}
					bundleDeployDeploymentRegistryService.sync(callcontext);
					break;
				}
			}

			// wait for applying overlays to complete for other pending packages
			if (isDeploymentTaskUpdated) {
				waitForApplyOverlayCustomizationsComplete();
			}

			// Runs on every path, including after the wait already made in the definitions-loaded
			// branch.
			waitForFinalizationComplete(deployMessageData.getPackageRegistryId(),
					deployMessageData.getFinalization());

			BundleDescriptor bundle = new BundleDescriptor();
			bundle.setId(deployMessageData.getPackageName());
			bundle.setVersion(deployMessageData.getPackageVersion());
			notifyBundleDeployLifecycleEvent(callcontext, bundle, BundleDeployLifecycleStage.MT_BUNDLE_DEPLOYED);

			bundleServiceUtil.clearBundleDeploymentPackageZip(deployMessageData);
		}
	}

	/**
	 * Unzips the package, checks its bundle id against the manifest and creates
	 * the phase-one metadata.
	 */
	String queueFreshDeploy(DeployMessageData message, String bundleId, String version, byte[] zipBytes)
			throws ARException, IOException {

		String targetOverlayGroup = Constants.AR_OVERLAY_GROUP_BASE_STR;

		List<String> defFilePaths = new ArrayList<String>();
		List<String> dataFilePaths = new ArrayList<String>();
		List<File> bundleFiles = new ArrayList<File>();
		List<String> jarFilePaths = new ArrayList<String>();

		Properties manifestProp = new Properties();
		// unzip the package

		String tempdirPath = ThreadLocalContext.getValue("DEPLOY_TEMP").toString();

		bundleServiceUtil.unzipPackage(zipBytes, tempdirPath, jarFilePaths, bundleFiles, defFilePaths, dataFilePaths,
				manifestProp);

		message.setManifestProperties(manifestProp);

		String bundleIdFromPackageManifest = bundleServiceUtil.getBundleId(manifestProp);
		// The check is skipped when no bundle id is given. When one is given, it must equal the
		// manifest's id or error 6600 is thrown.
		if (!StringUtils.isEmpty(bundleId) && !bundleId.equals(bundleIdFromPackageManifest)) {
			throw new RxFrameworkException(6600,
					"Deployment bundle Id does not match with bundle Id specified in the manifest file of provided package zip file.");
		}

		DeploymentPackageType packageType = getPackageTypeFromPackageManifest(manifestProp);
		getBundleDefinitionHandler().setDefinitionsSourceAndTargetOverlay(message, defFilePaths, bundleId, packageType,
				manifestProp);

		targetOverlayGroup = message.getTargetOverlayGroupId();

		// derive the server developer id from the domain identifier
		String domain = bundleServiceUtil.getDomainIdentifier(ContextUtils.getContext());
		String serverDeveloperId = CommonConfigurationHelper.convertDomainIdentifierToDeveloperId(domain);
		message.setServerDeveloperId(serverDeveloperId);

		String defZipTempPath = Paths.get(tempdirPath, "def.zip").toString();
		// An existing readable def.zip is reused. Only when none exists is it built from the
		// definition files followed by the data files.
		if (!Files.isReadable(Paths.get(defZipTempPath))) {
			List<String> allDataAndDefPaths = new ArrayList<String>(defFilePaths);
			allDataAndDefPaths.addAll(dataFilePaths);
			bundleServiceUtil.createZipFromFiles(allDataAndDefPaths, defZipTempPath);
		}

		// Both the whole package and the definitions zip are carried along Base64-encoded.
		String packageZipBase64 = Base64.encodeBase64String(zipBytes);
		String base64DefinitionsContent = Base64.encodeBase64String(Files.readAllBytes(Paths.get(defZipTempPath)));

		CallContext callcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER,
				message.getTargetOverlayGroupId());
		// The internal admin context is installed only for the registry creation and is reset in
		// the finally block, even if creation fails.
		try {
			ThreadLocalStorage.setCallContext(callcontext);
			ContextUtils.setCallContext(callcontext);
			callcontext.setMigrationMode(message.getMigrationMode());
			callcontext.setBundleDeploymentRollback(message.isBundleDeploymentRollback());

			// The package name passed on is the id from the manifest, not the bundle id argument,
			// which may be empty.
			return createMetadatPhaseOne(callcontext, message, bundleIdFromPackageManifest, version, "",
					packageZipBase64, targetOverlayGroup, defFilePaths, bundleFiles, jarFilePaths, tempdirPath,
					base64DefinitionsContent, zipBytes);
		} finally {
			ThreadLocalStorage.resetCallContext();
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * Falls back to INSTALL when the manifest has no PackageType key or its value is empty. An
	 * unknown name makes valueOf throw IllegalArgumentException.
	 */
	private DeploymentPackageType getPackageTypeFromPackageManifest(Properties manifestProp) {
		DeploymentPackageType deployementPackageType = DeploymentPackageType.INSTALL;
		if (manifestProp.containsKey("PackageType")) {
			String packageType = bundleServiceUtil.getPackageType(manifestProp);
			if (!StringUtils.isEmpty(packageType)) {
				deployementPackageType = DeploymentPackageType.valueOf(packageType);
			}
		}
		return deployementPackageType;
	}

	private String getPackageVersionFromPackageManifest(Properties manifestProp) {
		String packageVersion = "";
		if (manifestProp.containsKey("BundleVersion")) {
			packageVersion = bundleServiceUtil.getAppVersion(manifestProp);
		}
		return packageVersion;
	}

	/**
	 * Creates the package registry entry and, for install and update packages, the
	 * bundle and deployment registry entries.
	 */
	public String createMetadatPhaseOne(CallContext callcontext, DeployMessageData message, String packageName,
			String packageVersion, String packageDesc, String packageZipBase64, String targetOverlayGroup,
			List<String> defFilePaths, List<File> bundleFiles, List<String> jarFilePaths, String tempdirPath,
			String base64DefinitionsContent, byte[] content) throws ARException, IOException {

		return createMetadatPhaseOneInTxn(callcontext, message, packageName, packageVersion, packageDesc,
				packageZipBase64, targetOverlayGroup, defFilePaths, bundleFiles, jarFilePaths, tempdirPath,
				base64DefinitionsContent, content);
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	private String createMetadatPhaseOneInTxn(CallContext callcontext, DeployMessageData message, String packageName,
			String packageVersion, String packageDesc, String packageZipBase64, String targetOverlayGroup,
			List<String> defFilePaths, List<File> bundleFiles, List<String> jarFilePaths, String tempdirPath,
			String base64DefinitionsContent, byte[] content) throws ARException, IOException {

		return createMetadataPhaseOne(callcontext, message, packageName, packageVersion, packageDesc, packageZipBase64,
				targetOverlayGroup, defFilePaths, bundleFiles, jarFilePaths, tempdirPath, base64DefinitionsContent,
				content);
	}

	private String createMetadataPhaseOne(CallContext callcontext, DeployMessageData message, String packageName,
			String packageVersion, String packageDesc, String packageZipBase64, String targetOverlayGroup,
			List<String> defFilePaths, List<File> bundleFiles, List<String> jarFilePaths, String tempdirPath,
			String base64DefinitionsContent, byte[] content) throws ARException, IOException {

		DeploymentPackageType packageType = getPackageTypeFromPackageManifest(message.getManifestProperties());
		String displayVersion = getDisplayVersionFromPackageManifest(message.getManifestProperties());
		// A blank display version in the manifest falls back to the package version, e.g. no
		// BundleDisplayVersion with version "1.2" gives "1.2".
		displayVersion = StringUtils.isBlank(displayVersion) ? packageVersion : displayVersion;

		// preparing separate entry in package registry form
		message.setPackageName(packageName);
		message.setPackageVersion(packageVersion);
		String packageRegistryId = null;
		// Export, content and update packages are created with the flag set to true, and every
		// other type with it set to false.
		if (bundleServiceUtil.isExportOrContentPackage(packageType)
				|| packageType == DeploymentPackageType.UPDATE) {
			packageRegistryId = createPackageRegistry(callcontext, packageName, packageVersion, packageDesc,
					packageZipBase64, targetOverlayGroup, true, content, packageType, null, displayVersion);
		} else {
			packageRegistryId = createPackageRegistry(callcontext, packageName, packageVersion, packageDesc,
					packageZipBase64, targetOverlayGroup, false, content, packageType, null, displayVersion);
		}
		message.setPackageRegistryId(packageRegistryId);

		// Only install and update packages get bundle and deployment registry entries. For other
		// types the message's registry id lists are left as they were.
		if ((packageType == DeploymentPackageType.INSTALL) || (packageType == DeploymentPackageType.UPDATE)) {
			// preparing bundle registry entry
			List<String> bundleRegistryIds = prepareBundleRegistryEntries(callcontext, packageName, packageVersion,
					packageRegistryId, jarFilePaths, displayVersion);
			List<String> serversList = getDeployServersList();
			// preparing deploy registry entry
			List<String> deployRegistryIds = createDeploymentRegistry(packageRegistryId, bundleRegistryIds,
					serversList);
			message.setDeploymentRegistryIds(deployRegistryIds);
			message.setBundleRegistryIds(bundleRegistryIds);
		}

		return packageRegistryId;
	}

	private String getDisplayVersionFromPackageManifest(Properties manifestProperties) {
		String displayVersion = "";
		if (manifestProperties.containsKey("BundleDisplayVersion")) {
			displayVersion = bundleServiceUtil.getDisplayVersion(manifestProperties);
		}
		return displayVersion;
	}

	/**
	 * Throws error 6104 when the package has no current registry entry. For an admin user, the
	 * entry's overlay id must equal the caller's overlay group as a string, e.g. "1" against 1, or
	 * error 6119 is thrown.
	 */
	private BundleDeployPackageRegistry validatePackageForUndeploy(String packageName)
			throws ARException, JsonParseException, JsonMappingException, IOException {
		BundleDeployPackageRegistry existingPkgEntry = bundleDeployPackageRegistryService
				.getCurrentPackageRegistry(ContextUtils.getContext(), packageName);
		DeploymentStatus deploymentStatus = new DeploymentStatus();
		deploymentStatus.setPackageName(packageName);

		if (existingPkgEntry == null) {
			log.error("No such active bundle exist. Can not proceeed with undeployment. {}", packageName);
			throw new ARException(2, 6104);
		}

		String packageRegistryId = existingPkgEntry.getPackageId();
		deploymentStatus.setPackageId(packageRegistryId);

		DeployStatusEnum currentPkgState = setPackageDeploymentState(packageRegistryId, deploymentStatus);
		if (currentPkgState == DeployStatusEnum.Deployed || currentPkgState == DeployStatusEnum.DeployedWithImportError
				|| currentPkgState == DeployStatusEnum.DeployedWithImportWarning
				|| currentPkgState == DeployStatusEnum.Error) {
			// can proceed for undeployment. These are the final states, all others are
			// in-progress states
		} else {
			log.error("Undeploy can not proceed. Deployment in progress for the requested package deployment. {}",
					deploymentStatus);
		}

		String overlayId = existingPkgEntry.getOverlayID();
		if (bundleServiceUtil.isAdminUser()) {
			if (!overlayId.equals(Integer.toString(ContextUtils.getContext().getOverlayGroup()))) {
				throw new ARException(2, 6119, packageName);
			}
		}
		return existingPkgEntry;
	}

	/**
	 * Loads the current entry with its attachments and throws error 6104 when there is none.
	 */
	private BundleDeployPackageRegistry validatePackageForCreate(String packageName) throws ARException {
		BundleDeployPackageRegistry existingPkgEntry = bundleDeployPackageRegistryService
				.getCurrentPackageRegistryWithAttachments(ContextUtils.getContext(), packageName);
		if (existingPkgEntry == null) {
			throw new ARException(2, 6104);
		}
		return existingPkgEntry;
	}

	/**
	 * Deploys the bundle jars for the given package registry entry.
	 * 
	 * @param packageRegistryId
	 * @param bundleRegistryIds
	 * @param deployRegistryIds
	 * @return the last deployment registry entry that was updated
	 * @throws IOException
	 * @throws ARException
	 */
	@CacheOnlyTransactional(readOnly = false)
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private BundleDeployDeploymentRegistry deployBundleJar(String packageRegistryId, List<String> bundleRegistryIds,
			List<String> deployRegistryIds) throws IOException, ARException {
		BundleDeployDeploymentRegistry deployRegistryRecdInstance = null;
		List<BundleDeployBundleRegistry> bundleRegistryRecdInstances = bundleDeployBundleRegistryService
				.getByGUIdList(ContextUtils.getContext(), bundleRegistryIds);
		List<BundleDeployDeploymentRegistry> deployRegistryRecdInstances = bundleDeployDeploymentRegistryService
				.getByGUIdList(ContextUtils.getContext(), deployRegistryIds);

		List<File> bundleFiles = new ArrayList<File>();
		for (BundleDeployDeploymentRegistry bundleDeployDeploymentRegistry : deployRegistryRecdInstances) {
			bundleDeployDeploymentRegistry.updateDeploymentStatus(DeployStatusEnum.AddingBundles.toString());
			deployRegistryRecdInstance = bundleDeployDeploymentRegistry;
			if (isUnitTestMode) {
				// In unit test mode the requested bundle ids are ignored and every bundle registry
				// entry is used instead.
				bundleRegistryRecdInstances = bundleDeployBundleRegistryService.getByGUIdList(ContextUtils.getContext());
			}

			for (BundleDeployBundleRegistry bundleDeployBundleRegistry : bundleRegistryRecdInstances) {
				bundleFiles.add(bundleDeployBundleRegistry.getJarDescriptor().getBundleFile());
			}
		}

		if (!isUnitTestMode) {
			// register the bundles in silent mode
			bundleJarHandler.registerBundlesForDeploymentSilentMode(bundleFiles);
		}

		return deployRegistryRecdInstance;
	}
}
