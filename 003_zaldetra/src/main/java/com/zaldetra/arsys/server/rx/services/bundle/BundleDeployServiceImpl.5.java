package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleOperationStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.BundleDeployNotify;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployDeploymentRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UndeployMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

	private static Logger log;

	private ServerGroupService serverGroupService;

	private BundleDeployNotify notifyServerImpl;

	private BundleDeployServiceUtil bundleServiceUtil;
	
	private BundleDeployBundleJarHandler bundleJarHandler;

	private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

	private BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService;

	private BundleDeployDeploymentRegistryServiceImpl bundleDeployDeploymentRegistryService;
	
	private Configurator configurator;

	/**
	 * Undeploys every bundle of the package. For each bundle it removes definitions (admin server
	 * only), then the jar, then updates the registries. After that it gives the package and any
	 * other packages of the same app that still hold an attachment the same status.
	 * deploymentStatus must be a DeployStatusEnum constant name, or valueOf throws
	 * IllegalArgumentException, which the catch below does not handle.
	 */
	void undeployPackage(String packageGuid, String deploymentStatus, boolean isForceUndeploy)
			throws ARException, JsonProcessingException {

		List<BundleDeployBundleRegistry> bundleRegistryEntries = null;
		boolean jarUndeployed = false;
		try {
			// Get package registry
			BundleDeployPackageRegistry packageRegistryInstance = bundleDeployPackageRegistryService
					.getByGUID(packageGuid);
			// get deployed overlay id
			Integer deployedOverlayId = buildDeployedOverlayId(packageRegistryInstance.getOverlayID());

			// get bundles within the package
			bundleRegistryEntries = bundleDeployBundleRegistryService
					.getBundleRegistriesForPackageGuid(ContextUtils.getContext(), packageGuid, false);

			for (BundleDeployBundleRegistry bundleRegistryEntry : bundleRegistryEntries) {
				// step 1 Undeploy object Definitions
				if (((BundleDeployServiceUtil) bundleServiceUtil).isAdminServer()) {					
					// Cleared per bundle so that handleForceUndeployErrors reports only the
					// messages from this bundle's definition undeploy.
					ContextUtils.getContext().getMessages().clear();// ensures no old and irrelevant messages are there					 
					undeployDefinitionObjects(bundleRegistryEntry.getName(), packageGuid,
							deployedOverlayId);
					// handle forceUndeploy check
					handleForceUndeployErrors(packageRegistryInstance, isForceUndeploy);
				}
				// step 2 Undeploy bundle JAR
				jarUndeployed=uninstallBundleJar(getBundleName(bundleRegistryEntry));
				// step 3 Mark the given status in Bundle Registry and Deployment registry
				updateDeploymentAndBundleRegistry(bundleRegistryEntry.getAsString(379),
						DeployStatusEnum.valueOf(deploymentStatus), true);
			}
			// step 4 mark package deploy Status with the given status
			if (((BundleDeployServiceUtil) bundleServiceUtil).isAdminServer()) {
				updateCurrentPackageRegistry(deploymentStatus, packageRegistryInstance);
				// delete older version of Packages of same app not deployed
				undeployOlderPackageRegistries(packageGuid, packageRegistryInstance.getName(), true);
			}
			// other packages of this app that still have an attachment
			List<BundleDeployPackageRegistry> packages = bundleDeployPackageRegistryService
					.getPackageRegistryEntriesHavingAttachment(ContextUtils.getContext(),
							packageRegistryInstance.getName());
			// update deployment state and bundle state of those packages
			for (BundleDeployPackageRegistry packageReg : packages) {
				// exclude current package
				if (packageReg.getPackageId().equals(packageRegistryInstance.getPackageId())) {
					continue;
				}

				// modify bundle and deployment registry
				bundleRegistryEntries = bundleDeployBundleRegistryService
						.getBundleRegistriesForPackageGuid(ContextUtils.getContext(), packageReg.getPackageId(), false);

				// Bundles of the other packages get the same status and also lose their jar
				// content, because emptyAttachment is true.
				for (BundleDeployBundleRegistry bundleRegistryEntry : bundleRegistryEntries) {
					updateDeploymentAndBundleRegistry(bundleRegistryEntry.getAsString(379),
							DeployStatusEnum.valueOf(deploymentStatus), true);
				}

				// update package registry with status
				if (((BundleDeployServiceUtil) bundleServiceUtil).isAdminServer()) {
					updateCurrentPackageRegistry(deploymentStatus, packageReg);
				}
			}

		} catch (ARException | RxException e) {
			bundleServiceUtil.updateDeploymentErrorAndLog(ContextUtils.getContext(), packageGuid,
					Arrays.asList(BundleOperationStatus.UNDEPLOY_PACKAGE_ERROR.name(), e.getMessage() + ":" + e.getCause()),
					null);
			
			// Bundle registries go back to Deployed only while no jar has been uninstalled. Once
			// one jar is gone, the entries keep whatever status the loop already wrote.
			if(!jarUndeployed)
			updateDeploymentAndBundleRegistries(ContextUtils.getContext(), bundleRegistryEntries,
					DeployStatusEnum.Deployed, true);
			// The error is recorded on the package first, then rethrown to the caller.
			throw e;
		}
	}
	
	@CacheOnlyTransactional(readOnly = false)
	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	private void updateCurrentPackageRegistry(String deploymentStatus,
			BundleDeployPackageRegistry packageRegistryInstance) throws ARException, JsonProcessingException {
		packageRegistryInstance.setStatus(DeployStatusEnum.valueOf(deploymentStatus));
		packageRegistryInstance.modify(ContextUtils.getContext());
	}
	
	/**
	 * Always returns true. A failure arrives as ARException, so the caller's flag stays false.
	 */
	private boolean uninstallBundleJar(String bundleName) throws ARException {
		bundleJarHandler.stopAndUninstallExistingBundles(Arrays.asList(bundleName), false);
		return true;
	}

	/**
	 * A null or empty overlay id becomes 0. A non-numeric one throws NumberFormatException, which
	 * undeployPackage does not catch.
	 */
	private Integer buildDeployedOverlayId(String deployedOverlayId) {
		return (StringUtils.isEmpty(deployedOverlayId) ? 0 : Integer.parseInt(deployedOverlayId));
	}

	public void undeployDefinitionObjects(String bundleName, String packageGuid, int deployedOverlayId) throws ARException {
		getBundleDefinitionHandler().undeployDefinitionObjects(bundleName, packageGuid, deployedOverlayId, null);
	}

	/**
	 * Any context messages mean the definition undeploy left objects behind. Without force this
	 * throws, and the caller records it as UNDEPLOY_PACKAGE_ERROR. With force the messages become
	 * a warning, logged and set as JSON on the package instance that updateCurrentPackageRegistry
	 * modifies later.
	 */
	private void handleForceUndeployErrors(BundleDeployPackageRegistry packageInstance, boolean isForceUndeploy)
			throws ARException, JsonProcessingException {
		if ((ContextUtils.getContext().getMessages() != null) && !ContextUtils.getContext().getMessages().isEmpty()) {
			String undeployErrors = getBundleDefinitionHandler().getFormattedStatusResponse(ContextUtils.getContext().getMessages());
			if (!isForceUndeploy) {
				throw new RxException("Undeploy Failed. Delete these objects manually using innovation studio and retry to undeploy:\n"
						+ undeployErrors);
			}
			// as force undeploy is set , update the message as Warning
			bundleServiceUtil.updateDeploymentErrorAndLog(ContextUtils.getContext(),packageInstance.getPackageId(),
					Arrays.asList(BundleOperationStatus.FORCE_UNDEPLOY_PACKAGE_WARNING.name(),
							undeployErrors),
					null);
			DeploymentParsedStatus deploymentParsedStatus = new DeploymentParsedStatus();
			List<String> errorMessages = new ArrayList<>();
			errorMessages.add(BundleOperationStatus.FORCE_UNDEPLOY_PACKAGE_WARNING.name());
			errorMessages.add(undeployErrors);
			deploymentParsedStatus.setErrorMessages(errorMessages);
			String errorMessage = new ObjectMapper().writeValueAsString(deploymentParsedStatus);
			packageInstance.setError(errorMessage);
		}

	}

	/**
	 * Prefers the OSGi name and falls back to the plain name when the OSGi name is null or empty.
	 * Example: OSGi name "" and name "app" gives "app".
	 */
	String getBundleName(BundleDeployBundleRegistry bundleRegistryEntry) {
		String osgiBundleName = null;
		String normalBundleName = null;
		if (bundleRegistryEntry.getOSGIName() != null) {
			osgiBundleName = bundleRegistryEntry.getOSGIName();
		}
		// to support both earlier deployed and newly deployed bundles
		normalBundleName = bundleRegistryEntry.getName();
		return StringUtils.isEmpty(osgiBundleName) ? normalBundleName : osgiBundleName;
	}

	/**
	 * Writes the deployment registry before the bundle registry. Deployment time and error are
	 * always cleared. The jar content is cleared only when emptyAttachment is true.
	 */
	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	void updateDeploymentAndBundleRegistry(String bundleRegistryGuid, DeployStatusEnum deploymentStatus,
			boolean emptyAttachment) throws ARException {

		// update current deployment registry with status
		updatedeploymentRegister(bundleRegistryGuid, deploymentStatus);

		// update bundle registry
		BundleDeployBundleRegistry bundleRegistryInstance = bundleDeployBundleRegistryService.get(bundleRegistryGuid);
		bundleRegistryInstance.setDeploymentTime(null);
		bundleRegistryInstance.setError(null);
		bundleRegistryInstance.setStatus(deploymentStatus);
		if (emptyAttachment) {			
			bundleRegistryInstance.setContent(null);// empty bundle jar binary
		}
		bundleRegistryInstance.modify(ContextUtils.getContext());
	}

	/**
	 * Always returns a new internal admin context for the AR server user, independent of the
	 * current call context.
	 */
	protected CallContext getContext() {
		return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
	}	

	/**
	 * Runs the lookup and update under the internal admin context. The finally block restores the
	 * caller's context on both the thread and ThreadLocalStorage, even when the update throws.
	 */
	private void updatedeploymentRegister(String bundleRegistryGuid, DeployStatusEnum deploymentStatus)
			throws ARException {

		CallContext currentContext = ContextUtils.getContext();
		try {
			CallContext callcontext = getContext();
			ContextUtils.setCallContext(callcontext);
			ThreadLocalStorage.initialize(ContextUtils.getContext());
			ThreadLocalStorage.setCallContext(callcontext);
			// Update DeploymentRegistry records
			List<BundleDeployDeploymentRegistry> deploymentRegistryEntries = bundleDeployDeploymentRegistryService
					.getDeploymentRegistriesForBundleGuid(ContextUtils.getContext(), bundleRegistryGuid);

			for (BundleDeployDeploymentRegistry deploymentRegistryEntry : deploymentRegistryEntries) {
				String deployRegServerName = deploymentRegistryEntry.getDeploymentServer();
				DeployStatusEnum serverDeployState = deploymentRegistryEntry.getServerDeployStatus();
				// Only this server's record is touched, matched case-insensitively, and records
				// already Undeployed are skipped.
				if (serverQualifyForUnDeploy(deployRegServerName, serverDeployState)) {

					BundleDeployDeploymentRegistry deployRecordInstance = bundleDeployDeploymentRegistryService
							.get(deploymentRegistryEntry.getAsString(379));

					// The record can be gone between the listing and this get, so null is skipped.
					if (deployRecordInstance != null) {
						updateDeploymentRegistrySaaS(ContextUtils.getContext(), deployRecordInstance, deploymentStatus);
					}
				}
			}

		} finally {
			ThreadLocalStorage.cleanUp();
			ContextUtils.setCallContext(currentContext);
			ThreadLocalStorage.setCallContext(currentContext);
		}
	}

	private void undeployExistingPackageForRedeployment(DeployMessageData deployMessageData) throws ARException {

		List<BundleDeployBundleRegistry> bundleRegistryEntries = bundleDeployBundleRegistryService
				.getBundleRegistriesForPackageGuid(ContextUtils.getContext(),
						deployMessageData.getUndeployPackageRegistryId(), false);

		// The attachment is kept while a smart app upgrade is tracked, unless this deployment is a
		// rollback.
		boolean emptyAttachment = shouldRemoveAttachment(ContextUtils.getContext());

		log.info("Empty existing package attachment is set to : " + emptyAttachment);

		for (BundleDeployBundleRegistry bundleRegistryEntry : bundleRegistryEntries) {
			String bundleName = getBundleName(bundleRegistryEntry);
			// Undeploy bundle and jar
			bundleJarHandler.stopAndUninstallExistingBundles(Arrays.asList(bundleName), false);
			updateDeploymentAndBundleRegistry(bundleRegistryEntry.getAsString(379),
					DeployStatusEnum.Undeployed, emptyAttachment);
		}
	}

	private boolean shouldRemoveAttachment(CallContext context) throws ARException {

		// do not remove the attachment if smart app upgrade is in progress, and deploy
		// rollback is not happening.
		if (bundleServiceUtil.isSmartAppUpgradeTrackingSet() && !context.isBundleDeploymentRollback()) {
			return false;
		}

		// else remove the attachment
		return true;
	}

	/**
	 * Only the jars are stopped and uninstalled; no registry status is changed here.
	 */
	private void undeployExistingPackageForSynchronization(String packageGuid) throws ARException {

		List<BundleDeployBundleRegistry> bundleRegistryEntries = bundleDeployBundleRegistryService
				.getBundleRegistriesForPackageGuid(ContextUtils.getContext(), packageGuid, false);

		for (BundleDeployBundleRegistry bundleRegistryEntry : bundleRegistryEntries) {
			String bundleName = getBundleName(bundleRegistryEntry);
			// Undeploy bundle and jar
			bundleJarHandler.stopAndUninstallExistingBundles(Arrays.asList(bundleName), true);
		}
	}

	/**
	 * Example: name "app" and version "1.2" give "app-1.2.jar".
	 */
	private String getBundleJarFileName(BundleDeployBundleRegistry bundleRegistryEntry) {
		String jarFileName = bundleRegistryEntry.getName() + "-" + bundleRegistryEntry.getVersion() + ".jar";
		return jarFileName;
	}

	/**
	 * Stamps this server as facilitator before messaging. A messaging failure is logged and
	 * replaced by a new ARException that does not carry the original as its cause.
	 */
	void notifyServersInGroupForDeploy(DeployMessageData message) throws ARException {
		message.setFacilitatorServer(serverGroupService.getThisServerName());
		try {
			notifyServerImpl.execute(message);
		} catch (ServerGroupMessagingException e) {
			log.error("Exception in notifying server" + e);
			throw new ARException(2, 8505);
		}
	}

	private void notifyServersInGroupForUnDeploy(UndeployMessageData unDeployMessageData) throws ARException {
		unDeployMessageData.setFacilitatorServer(serverGroupService.getThisServerName());
		try {
			notifyServerImpl.execute(unDeployMessageData);
		} catch (ServerGroupMessagingException e) {
			log.error("Exception in notifying server" + e);
			throw new ARException(2, 8505);
		}
	}

	/**
	 * Returns list of servers to deploy the application bundle
	 * 
	 * @return names of the servers to deploy to
	 * @throws ARException
	 */
	private List<String> getDeployServersList() throws ARException {
		// In upgrade mode only this server is returned. Otherwise the list holds the hosts of all
		// active members plus this server.
		List<String> deployServersList = new ArrayList<>();

		// In upgrade mode return only the current server.
		if (isUpgradeInProgress()) {
			deployServersList.add(serverGroupService.getThisServerName());
			return deployServersList;
		}

		if (serverGroupService.isServerGroupMember()) {
			Iterator<MemberNode> serverIterator = serverGroupService.activeMemberNodes().iterator();
			while (serverIterator.hasNext()) {
				deployServersList.add(serverIterator.next().getHost());
			}
		}
		
		// contains is case-sensitive, so a member host differing from this server's name only in
		// letter case is added alongside it.
		if(!deployServersList.contains(serverGroupService.getThisServerName())) {
			deployServersList.add(serverGroupService.getThisServerName());
		}

		log.info("Servers list in getDeployServersList: {}", deployServersList);

		return deployServersList;
	}

	/**
	 * Any operating mode other than 0 counts as an upgrade in progress.
	 */
	private boolean isUpgradeInProgress() throws ARException {
		int operatingMode = configurator.getConfiguration(CommonConfiguration.class).getOperatingMode();
		if (operatingMode != 0) {
			return true;
		}
		return false;
	}

	/**
	 * This server qualifies when the record names it and its state is neither Error nor Deployed.
	 * A null state qualifies.
	 */
	private boolean serverQualifyForDeploy(String recordServerName, DeployStatusEnum serverDeployState) {
		boolean serverQualifyForDeploy = ((serverGroupService.getThisServerName().equalsIgnoreCase(recordServerName))
				&& (serverDeployState != DeployStatusEnum.Error && serverDeployState != DeployStatusEnum.Deployed));
		return serverQualifyForDeploy;
	}

	private boolean serverQualifyForUnDeploy(String recordServerName, DeployStatusEnum serverDeployState) {
		boolean serverQualifyForUnDeploy = ((serverGroupService.getThisServerName().equalsIgnoreCase(recordServerName))
				&& serverDeployState != DeployStatusEnum.Undeployed);
		return serverQualifyForUnDeploy;
	}

	/**
	 * Uninstalls any running bundle with this id before returning the path. The path is
	 * deployedsmartbundles/<id>-<version>.jar under the home directory, and the file is not
	 * checked for existence.
	 */
	private List<File> getBundleList(Properties manifestProps) throws ARException, RxException {
		List<File> bundleFiles = new ArrayList<>();
		String deployDirectory = null;
		String bundleId = bundleServiceUtil.getBundleId(manifestProps);
		String bundleVersion = bundleServiceUtil.getAppVersion(manifestProps);

		bundleJarHandler.stopAndUninstallExistingBundles(Arrays.asList(bundleId), false);

		try {
			deployDirectory = Paths.get(bundleServiceUtil.getHomeDirectory().getAbsolutePath(), "deployedsmartbundles")
					.toString();
		} catch (FileNotFoundException e) {
			log.error("Exception in getting deploy directory", e);
			throw new RxException("Bundle Deploy directory not located.");
		}

		String jarFileName = bundleId + "-" + bundleVersion + ".jar";
		File deployBundle = new File(deployDirectory, jarFileName);
		bundleFiles.add(deployBundle);
		return bundleFiles;
	}

	private String createPackageRegistryInNewTransaction(String packageName, String packageVersion, String description,
			String base64DefContent, String overlayGroupId, boolean createForExport, byte[] content,
			DeploymentPackageType deploymentPackageType, String updateFromVersion, String displayVersion) {

		return createPackageRegistryInTenant(ContextUtils.getContext(), packageName, packageVersion, description,
				base64DefContent, overlayGroupId, createForExport, content, deploymentPackageType, updateFromVersion,
				displayVersion);

	}

	/**
	 * Builds and persists a new package registry record, returning its package id.
	 */
	private String createPackageRegistry(CallContext context, String packageName, String packageVersion,
			String description, String base64DefContent, String overlayGroupId, boolean createForExport, byte[] content,
			DeploymentPackageType deploymentPackageType, String updateFromVersion, String displayVersion) {
		BundleDeployPackageRegistry packageRegistryRecordInstance = new BundleDeployPackageRegistryImpl();

		packageRegistryRecordInstance.setName(packageName);
		packageRegistryRecordInstance.setSubmitter(ContextUtils.getContext().getUser());
		packageRegistryRecordInstance.setVersion(packageVersion);
		packageRegistryRecordInstance.setDisplayVersion(displayVersion);
		// An empty description is stored as " - ". For export or content packages it is replaced
		// below with PendingDeploy.
		packageRegistryRecordInstance.setDescription(StringUtils.isEmpty(description) ? " - " : description);
		// The status comes from the original description, so an empty one sets no status.
		DeployStatusEnum deployStatus = DeployStatusEnum.getDeployStatus(description);
		if (null != deployStatus) {
			packageRegistryRecordInstance.setStatus(deployStatus);
		}

		packageRegistryRecordInstance.setDefinitionAttachment(base64DefContent);
		// The error starts as an empty string, not null.
		packageRegistryRecordInstance.setError("");
		packageRegistryRecordInstance.setOverlayID(overlayGroupId);
		packageRegistryRecordInstance.setMigrationMode(context.getMigrationMode());
		if (null != content) {
			// The content is attached under the name "<packageName>.zip".
			AttachmentValue data = new AttachmentValueImpl(packageName + ".zip", content, true);
			packageRegistryRecordInstance.setContent(data);
		}
		if (createForExport) {
			packageRegistryRecordInstance.setCurrentlyDeployed(false);
		}

		// set Deployment Package Type
		if (deploymentPackageType != null) {
			packageRegistryRecordInstance.setType(deploymentPackageType);

			// set Description if its Exported Package and there is no Deployed status set
			if (bundleServiceUtil.isExportOrContentPackage(deploymentPackageType)
					&& StringUtils.isEmpty(description)) {
				packageRegistryRecordInstance.setDescription(DeployStatusEnum.PendingDeploy.name());
			}
		}

		packageRegistryRecordInstance.setUpdateFromVersion(updateFromVersion);

		try {
			// The rollback tracker entry is created before the registry record, using the id the
			// new instance already holds. ARException from either call surfaces as
			// RxFrameworkException.
			createSmartAppRollbackTrackerEntry(context, packageName, packageVersion,
					packageRegistryRecordInstance.getPackageId());
			bundleDeployPackageRegistryService.create(context, packageRegistryRecordInstance);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}

		return packageRegistryRecordInstance.getPackageId();
	}

}
