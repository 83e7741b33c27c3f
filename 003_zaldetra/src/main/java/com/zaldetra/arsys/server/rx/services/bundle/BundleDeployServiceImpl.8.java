package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.bundle.domain.PackageDescriptor;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.util.PackageVersionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates, reads and redeploys bundle deployment packages, keeping each package's state in a
 * package registry row whose definition attachment holds the package bytes as Base64 text.
 */
public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service
{
	private static Logger log = LoggerFactory.getLogger(BundleDeployServiceImpl.class);
	private BundleDeployServiceUtil bundleServiceUtil;

	private BundleService bundleService;

    private BundleContentService bundleContentService;

    private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

	/**
	 * Redeploys right after a package is created, but only for INSTALL or UPDATE packages whose
	 * bundle version is higher than the registered one. Returns the queued transaction id, or null
	 * when nothing is redeployed.
	 */
	private String reDeployAfterPackageCreate(
			CallContext callContext,
			DeploymentPackageDescriptor requestDeploymentPackageDescriptor,
			BundleDescriptor bundleDescriptor, String packageAsBase64String)
			throws ARException, IOException, Exception 
    {
		// The current registry entry is read first because its version gates the redeploy and its
		// package id becomes the undeploy target.
		BundleDeployPackageRegistry currentPackageRegistry = getCurrentPackageRegistryInNewCacheTxn(
				callContext, requestDeploymentPackageDescriptor);

		// only install and update packages with a higher version than the deployed one are redeployed
		if ((requestDeploymentPackageDescriptor.getPackageType() == DeploymentPackageType.INSTALL || requestDeploymentPackageDescriptor
				.getPackageType() == DeploymentPackageType.UPDATE) 
				&& bundleServiceUtil.isHigherVersion(bundleDescriptor.getVersion(), currentPackageRegistry.getVersion())) {
			String tempProperty = System.getProperty("java.io.tmpdir");
			// Gives each redeploy its own folder, for example
			// <tmpdir>/deployedsmartbundles/<package name>/1700000000000, so repeated deploys of
			// the same package do not share files.
			String tempdirPath = java.nio.file.Paths
					.get(tempProperty, "deployedsmartbundles",
							requestDeploymentPackageDescriptor.getName(), String.valueOf(System.currentTimeMillis()))
					.toString();
			// Deploy steps later in this thread read the folder through the DEPLOY_TEMP key, so it
			// must be set before queueing and deploying.
			ThreadLocalContext.putValue("DEPLOY_TEMP", tempdirPath);
			callContext.setBundleDeploymentCall(true);
			DeployMessageData deployMessageData = new DeployMessageData(ServerGroupMessageType.DEPLOY_MESSAGE);
			deployMessageData.setOperationId(ThreadLocalContext.getOperationId());
			// Captured before queueing and passed on as the old version, so later changes to the
			// descriptor do not affect it.
			String bundleDescriptorVersionOld = bundleDescriptor.getVersion();

				String transID = queueFreshDeployInNewTxn(callContext, requestDeploymentPackageDescriptor,
						packageAsBase64String, deployMessageData, bundleDescriptorVersionOld);
				// The package now registered is undeployed as part of this version upgrade.
				deployMessageData.setUndeployPackageRegistryId(currentPackageRegistry.getPackageId());
				deployMessageData.setDeploymentType(DeploymentType.VersionUpgrade);
				deployMessageData.setCallContext(callContext);
				// Thread storage is filled from the same call context given to the message, and
				// the finally block clears it even when the deploy throws, so it cannot leak into
				// the next task run on this thread.
				ThreadLocalStorage.initialize(callContext);
				try 
                {
					deployPackage(deployMessageData, true);
				} finally {
					ThreadLocalStorage.cleanUp();
				}
			return transID;
		}

		return null;
	}

	@CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
	private BundleDeployPackageRegistry getCurrentPackageRegistryInNewCacheTxn(CallContext callContext,
			DeploymentPackageDescriptor requestDeploymentPackageDescriptor) throws ARException 
    {
		return bundleServiceUtil.getBundleDeployPackageRegistry(callContext,
				requestDeploymentPackageDescriptor.getId(), DeploymentPackageType.ALL_DEPLOY_ACTION);
	}

	@Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	private String queueFreshDeployInNewTxn(CallContext callContext,
			DeploymentPackageDescriptor requestDeploymentPackageDescriptor, String packageAsBytesInString,
			DeployMessageData deployMessageData, String bundleDescriptorVersionOld) throws ARException, IOException 
            {
		return queueDeployPackage(callContext, requestDeploymentPackageDescriptor, packageAsBytesInString,
				deployMessageData, bundleDescriptorVersionOld);
 
                        }



	/**
	 * Helper method to update the BundleDescriptor with few user requested
	 * attributes provided
	 * 
	 * @param bundleDescriptor
	 * @param requestDeploymentPackageDescriptor
	 */
	private BundleDescriptor updateBundleDescriptorWithUserRequestedDetails(
			DeploymentPackageDescriptor requestDeploymentPackageDescriptor, BundleDescriptor bundleDescriptor) {
		// This must run before the version is overwritten below, because it records the bundle's
		// current version as the update-from version.
		requestDeploymentPackageDescriptor.setBundleUpdateFromVersion(bundleDescriptor.getVersion());

		// Set new name
		bundleDescriptor.setName(requestDeploymentPackageDescriptor.getName());

		// Set new description
		if (requestDeploymentPackageDescriptor.getDescription() != null)
			bundleDescriptor.setDescription(requestDeploymentPackageDescriptor.getDescription());
		else
			bundleDescriptor.setDescription(requestDeploymentPackageDescriptor.getName());

		// Set new friendly name
		if (requestDeploymentPackageDescriptor.getFriendlyName() != null)
			bundleDescriptor.setFriendlyName(requestDeploymentPackageDescriptor.getFriendlyName());
		else
			bundleDescriptor.setFriendlyName(requestDeploymentPackageDescriptor.getName());

		// Set new version
		bundleDescriptor.setVersion(requestDeploymentPackageDescriptor.getVersion());
		// The descriptor is changed in place and also returned. Description and friendly name fall
		// back to the package name when the request leaves them null.
		bundleDescriptor.setUserRequestedDependentBundles(
		requestDeploymentPackageDescriptor.getUserRequestedDependentBundles());

		return bundleDescriptor;
	}

	/**
	 * Clears the error and stores errorMsg as the description. The status changes only when
	 * errorMsg maps to a DeployStatusEnum, and the version only when it is non-null. Type,
	 * from-version, display version and attachment are always overwritten, even with null.
	 */
	private void updatePackageRegistryEntry(BundleDeployPackageRegistry packageRegistry, String attachmentInBytes,
			String errorMsg, String version, DeploymentPackageType packageType, String updateFromVersion,
			String displayVersion) {
        packageRegistry.setError("");
		packageRegistry.setDescription(errorMsg);
        DeployStatusEnum deployStatus = DeployStatusEnum.getDeployStatus(errorMsg);
        if (deployStatus != null)
			packageRegistry.setStatus(deployStatus);

		packageRegistry.setDefinitionAttachment(attachmentInBytes);
		if (version != null)
            packageRegistry.setVersion(version);
		packageRegistry.setType(packageType);
		packageRegistry.setUpdateFromVersion(updateFromVersion);
		packageRegistry.setDisplayVersion(displayVersion);

        try 
        {
            bundleServiceUtil.setBundleDeployPackageRegistry(ContextUtils.getContext(), packageRegistry);
        } 
        catch (ARException e) 
        {
            // ARException is rethrown unchecked so that callers need no throws clause.
            throw new RxFrameworkException(e);
        }

	}

    /**
     * Runs the registry update in its own transaction, separate from the caller's.
     */
    @CacheOnlyTransactional(readOnly = false)
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	private void updatePackageRegistryEntryInTenant(BundleDeployPackageRegistry packageRegistry,
			String attachmentInBytes, String errorMsg, String version, DeploymentPackageType packageType,
			String updateFromVersion, String displayVersion) {
		updatePackageRegistryEntry(packageRegistry, attachmentInBytes, errorMsg, version, packageType, updateFromVersion, displayVersion);
	}

	/** {@inheritDoc} */
	@Override
	public PackageDescriptor getDeploymentPackage(String bundleId, String status) 
    {
		PackageDescriptor packageDescriptor = new PackageDescriptor();
		try 
        {
			BundleDeployPackageRegistry deployPackageRegistry = bundleDeployPackageRegistryService.getCurrentCreatePackageRegistry(ContextUtils.getContext(), bundleId, status, true);

			if(null != deployPackageRegistry) 
			{
				String packageBytesStr = deployPackageRegistry.getDefinitionAttachment();

				if(null != packageBytesStr) 
				{
					byte[] packageBytes = Base64.decodeBase64(packageBytesStr.getBytes(StandardCharsets.UTF_8));
					packageDescriptor.setPackageBytes(packageBytes);
				}
				packageDescriptor.setVersion(deployPackageRegistry.getVersion());
				packageDescriptor.setPackageType(deployPackageRegistry.getType());
				packageDescriptor.setUpdateFromVersion(deployPackageRegistry.getUpdateFromVersion());
			}
        } 
        catch (ARException e) 
        {
            throw new RxFrameworkException(6118, bundleId, e);
        }
		return packageDescriptor;
	}

    /**
	 * Get the Package for a package registry entry
	 */
	public PackageDescriptor getDeploymentPackage(String packageRegId) {
		PackageDescriptor packageDescriptor = new PackageDescriptor();
		try {
			BundleDeployPackageRegistry deployPackageRegistry = bundleDeployPackageRegistryService
					.getByGUID(packageRegId);

			
				packageDescriptor.setVersion(deployPackageRegistry.getVersion());
			
			packageDescriptor.setPackageName(deployPackageRegistry.getName());

			// Add From Version
				packageDescriptor.setUpdateFromVersion(deployPackageRegistry.getUpdateFromVersion());
			
		} catch (ARException e) {
			throw new RxFrameworkException(6118, packageRegId, e);
		}
		return packageDescriptor;
	}


	public void setBundleService(BundleService bundleService) {
		this.bundleService = bundleService;
	}

	public void setBundleContentService(BundleContentService bundleContentService) {
		this.bundleContentService = bundleContentService;
	}

    /**
	 * Get the Current Package for a bundle
	 */
	public PackageDescriptor getDeploymentCurrentPackage(String bundleId) {
		PackageDescriptor packageDescriptor = null;
		byte[] packageBytes = null;
		String packageVersion = "";

		try {

			BundleDeployPackageRegistry deployPackageRegistry = getCurrentCreatePackageRegistry(bundleId);

			if (null != deployPackageRegistry) {

				String packageBytesStr = deployPackageRegistry.getDefinitionAttachment();

				if (null != packageBytesStr) {

					packageBytes = Base64.decodeBase64(packageBytesStr.getBytes(StandardCharsets.UTF_8));
				}
				packageVersion = deployPackageRegistry.getVersion();
			}

			packageDescriptor = new PackageDescriptor();
			packageDescriptor.setPackageBytes(packageBytes);
			packageDescriptor.setVersion(packageVersion);

		} catch (ARException e) {
			throw new RxFrameworkException(6118, bundleId, e);
		}
		return packageDescriptor;
	}

	/**
	 * Stage a bundle and create a deployment package from the staged entities.
	 * <p>
	 * The returned value is the id of the bundle deployment package that is
	 * being created. The value is used to check for the status of the deployment
	 * package creation.
	 * 
	 * @param deploymentPackageDescriptor
	 *            the descriptor that identifies the entities that will be used
	 *            in creating the deployment package.
	 * @param force
	 *            'true' to force an overwrite of a package that may already be
	 *            built for the same bundle; 'false' to not overwrite a package
	 *            that may already be built.
	 * 
	 * @return the id of the bundle deployment package that is being
	 *         created. The id is used to obtain the status of the deployment
	 *         package.
	 */
	public String queueCreateDeploymentPackage(DeploymentPackageDescriptor deploymentPackageDescriptor,
			boolean force) {
		return queueCreatePackage(deploymentPackageDescriptor, force);
	}

	/**
	 * The upgrade and admin checks run before any registry access, so a rejected caller changes
	 * nothing.
	 */
	private String queueCreatePackage(DeploymentPackageDescriptor bundleDeploymentDescriptor, boolean force) {
		validateUpgradeInProgress();
		bundleServiceUtil.validateUserIsAdmin(bundleDeploymentDescriptor.getPackageType().toString());
		String createPackageRegistryId = null;
		String existingPackageBytes = null;
		try {
			String id = bundleDeploymentDescriptor.getId();

			BundleDeployPackageRegistry bundleDeployPackageRegistry = validatePackageForCreate(id);

			validateFromVersionForCreateUpdatePackage(bundleDeploymentDescriptor);

			String version = bundleDeploymentDescriptor.getVersion();

			// if coded-smart app, skip check against the version
			boolean isCodedApplication = false;

			existingPackageBytes = bundleDeployPackageRegistry.getDefinitionAttachment();

			// if package type is not export or content, check if we have code in the exported package
			byte[] deployDescriptor = Base64.decodeBase64(existingPackageBytes);
			if (null != deployDescriptor && !bundleServiceUtil.isExportOrContentPackage(bundleDeploymentDescriptor.getPackageType())) {

				isCodedApplication = bundleServiceUtil.containsCode(deployDescriptor, id);
			}
			
			// if package type is install or update, validate the version format (because version will be used as the osgi bundle version)
			if (false == isCodedApplication &&
				(bundleDeploymentDescriptor.getPackageType().equals(DeploymentPackageType.INSTALL)
				|| bundleDeploymentDescriptor.getPackageType().equals(DeploymentPackageType.UPDATE)))
				validateOSGIVersion(version);
			else if (bundleDeploymentDescriptor.getPackageType() == DeploymentPackageType.CONTENT) {
				validateOverlayForContentPackageCreation();
			}
			validatePackageForEmptyContents(bundleDeploymentDescriptor);

			// Set the package version if not provided from uploaded bundle.
			if (bundleDeploymentDescriptor.getPackageType().equals(DeploymentPackageType.INSTALL)
					&& bundleDeploymentDescriptor.getVersion() == null)
				bundleDeploymentDescriptor.setVersion(bundleDeployPackageRegistry.getVersion());

			// With force, the current deployment state is not checked, so an already built package
			// can be overwritten.
			if (!force) {
				validateCurrentDeploymentState(id);
			}

			AttachmentValue attValue = bundleDeployPackageRegistry.getContent();
            byte[] content = null;
            if (attValue != null) {
                content = attValue.getContent();
            }

			// An entry that is already in progress is reused and reset to PendingPackageCreate
			// instead of a second one being created.
			BundleDeployPackageRegistry existingCreatePackageEntry =
                    validateCreatePackageAlreadyInProgress(id, force);

            // Content selections are saved to the package registry row before the create entry is
            // written.
            if(bundleDeploymentDescriptor.getPackageType() == DeploymentPackageType.CONTENT){
                //update content of the package-registry single row
                bundleContentService.updatePackageContent(bundleDeploymentDescriptor);
            }
			if (existingCreatePackageEntry == null) {
				createPackageRegistryId = createPackageRegistryInNewTransaction(id,
						bundleDeploymentDescriptor.getVersion(),
						DeployStatusEnum.PendingPackageCreate.toString(), existingPackageBytes,
						Integer.toString(ContextUtils.getContext().getOverlayGroup()), true,
				        content, bundleDeploymentDescriptor.getPackageType(),
						bundleDeploymentDescriptor.getBundleUpdateFromVersion(),
						bundleDeploymentDescriptor.getDisplayVersion());
			} else {
				createPackageRegistryId = existingCreatePackageEntry.getPackageId();
				updatePackageRegistryEntryInTenant(existingCreatePackageEntry, existingPackageBytes,
						DeployStatusEnum.PendingPackageCreate.toString(), bundleDeploymentDescriptor.getVersion(), 
						bundleDeploymentDescriptor.getPackageType(), bundleDeploymentDescriptor.getBundleUpdateFromVersion(), 
						bundleDeploymentDescriptor.getDisplayVersion());
			}

			if (createPackageRegistryId != null) {
				// go further with creating the package.
				log.debug("calling createPackageMonoServer...");
				// The returned id is what callers use to poll the creation status.
				createPackageMonoServer(bundleDeploymentDescriptor, createPackageRegistryId,
						ContextUtils.getContext().getOverlayGroup());

			}
			return createPackageRegistryId;
		} catch (ARException e) {
			log.error("Error in createPackageMonoServer in non-server-group via admin thread: inside stageAndCreateDeploymentPackage method", e);
			throw new RxFrameworkException(e);
        } catch (IOException ex) {
			throw new RxException(ex);
        }
	}

    /**
     * Content packages cannot be created from the base server, which is overlay group 0. Error
     * 6608 is raised there.
     */
    private void validateOverlayForContentPackageCreation() {
	    //check whether overlay of the caller is zero i.e. base server
        if(ContextUtils.getContext().getOverlayGroup() == 0){
            throw new RxFrameworkException(6608, new Object[0]);
        }
    }

    /**
     * Applies only to export and content packages. Null and empty collections count alike, and
     * error 6609 is raised when all six selections are empty, because the package would hold
     * nothing.
     */
    private void validatePackageForEmptyContents(DeploymentPackageDescriptor bundleDeploymentDescriptor) {
		
		if (false == bundleServiceUtil.isExportOrContentPackage(bundleDeploymentDescriptor.getPackageType()))
			return;

		if ((null == bundleDeploymentDescriptor.getDefinitionsToDeployByType() || bundleDeploymentDescriptor.getDefinitionsToDeployByType().isEmpty()) 
				&& (null == bundleDeploymentDescriptor.getDataImportOptionsByRecordDefinitionName() || bundleDeploymentDescriptor.getDataImportOptionsByRecordDefinitionName().isEmpty())
				&& ((null == bundleDeploymentDescriptor.getExcludeApplicationDataRecordDefinitions()) || (bundleDeploymentDescriptor.getExcludeApplicationDataRecordDefinitions().isEmpty()))
				&& ((null == bundleDeploymentDescriptor.getDefinitionsToDeleteByType()) || (bundleDeploymentDescriptor.getDefinitionsToDeleteByType().isEmpty()))
				&& ((null == bundleDeploymentDescriptor.getApprovalConfigurationQueryOptions()) || (bundleDeploymentDescriptor.getApprovalConfigurationQueryOptions().isEmpty()))
				&& ((null == bundleDeploymentDescriptor.getAssignmentConfigurationQueryOptions()) || (bundleDeploymentDescriptor.getAssignmentConfigurationQueryOptions().isEmpty()))){
			throw new RxFrameworkException(6609, bundleDeploymentDescriptor.getFriendlyName());
		}
	}

	/**
	 * Checks only UPDATE packages. The from-version must match the bundle's current version, and
	 * the new version must keep its major and minor parts.
	 */
	private void validateFromVersionForCreateUpdatePackage(
			DeploymentPackageDescriptor requestBundleDeploymentDescriptor) {

		BundleDescriptor currentBundleDescriptor = bundleService
				.getBundleDescriptor(requestBundleDeploymentDescriptor.getId(), false, false, false);

		if (requestBundleDeploymentDescriptor.getPackageType() == DeploymentPackageType.UPDATE) {
			String existingVersion = currentBundleDescriptor.getVersion();
			// Replace all the "-" within the version by "." and drop the snapshot suffix
			existingVersion = existingVersion.replace('-', '.');
			existingVersion = existingVersion.replace(".SNAPSHOT", "");
			String newVersion = requestBundleDeploymentDescriptor.getBundleUpdateFromVersion().replace('-', '.');
			newVersion = newVersion.replace(".SNAPSHOT", "");
			if (!bundleServiceUtil.isSameVersion(newVersion, existingVersion)) {
				String message = String.format("Invalid From Version: [%s]",
						requestBundleDeploymentDescriptor.getBundleUpdateFromVersion());
				log.error(message);
				throw new RxFrameworkException(6600, message);
			}
			// For example, with existing version 1.2.0, an update to 1.2.5 passes, while 1.3.0 or
			// 2.2.0 is rejected with error 6600.
			if (PackageVersionUtil.compareMajorMinorVersion(existingVersion,
					requestBundleDeploymentDescriptor.getVersion()) != 0) {
				String message = String.format("Update to Version: [%s]. Update Package Version should not differ in Major and Minor part of version",
						requestBundleDeploymentDescriptor.getVersion());
				log.error(message);
				throw new RxFrameworkException(6600, message);
			}

		}

	}

}
