package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.LicenseLevel;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleOperationStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

	private static Logger log;

	private BundleDeployServiceUtil bundleServiceUtil;
	private RpcExecutorFactory arRpcExecutorFactory;
	private BundleDeployBundleJarHandler bundleJarHandler;
	private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

	/**
	 * Returns the given state unchanged when the parsed status is null. Any error wins and gives
	 * Error; otherwise a data-import warning, then a definitions-import warning, gives
	 * DeployedWithImportWarning. Without any of these, the state passed in is kept.
	 */
	private DeployStatusEnum fineTuneDeployedStatusWithErrorValue(DeploymentParsedStatus deploymentParsedStatus, DeployStatusEnum overallPackageState) {
		if (deploymentParsedStatus != null) {
			// An error message equal to the name of DeployStatusEnum.Error also counts as an
			// error, beyond what statusContainsError checks.
			if (!statusContainsError(deploymentParsedStatus) && !deploymentParsedStatus.getErrorMessages().contains(DeployStatusEnum.Error.name())) {
				if (StringUtils.isNotBlank(deploymentParsedStatus.getDataOverallImportStatus()) && 
						deploymentParsedStatus.getDataOverallImportStatus().equals(BundleOperationStatus.IMPORT_DATA_WARNING.name())) {
					overallPackageState = DeployStatusEnum.DeployedWithImportWarning;
				} else if (StringUtils.isNotBlank(deploymentParsedStatus.getDefinitionsOverallImportStatus()) && 
						deploymentParsedStatus.getDefinitionsOverallImportStatus().equals(BundleOperationStatus.IMPORT_DEFINITIONS_WARNING.name())) {
					overallPackageState = DeployStatusEnum.DeployedWithImportWarning;
				}
			} else {
				overallPackageState = DeployStatusEnum.Error;
			}
		}
		return overallPackageState;
	}

	/**
	 * True if the overall data status is IMPORT_DATA_ERROR or the overall definitions status is
	 * IMPORT_DEFINITIONS_ERROR. It is also true if the error messages contain the name of a
	 * BundleOperationStatus whose status type is "error". Warning-type names in the messages do
	 * not count.
	 */
	private boolean statusContainsError(
			DeploymentParsedStatus deploymentParsedStatus) {
		if (deploymentParsedStatus != null) {
			if (StringUtils.isNotBlank(deploymentParsedStatus.getDataOverallImportStatus()) && 
					deploymentParsedStatus.getDataOverallImportStatus().equals(BundleOperationStatus.IMPORT_DATA_ERROR.name())) {
				return true;
			} else if (StringUtils.isNotBlank(deploymentParsedStatus.getDefinitionsOverallImportStatus()) && 
					deploymentParsedStatus.getDefinitionsOverallImportStatus().equals(BundleOperationStatus.IMPORT_DEFINITIONS_ERROR.name())) {
				return true;
			} else if (!deploymentParsedStatus.getErrorMessages().isEmpty()) {
				for (BundleOperationStatus operationStatus : BundleOperationStatus.values()) {
					if (deploymentParsedStatus.getErrorMessages().contains(operationStatus.name()) && 
							operationStatus.getStatusType().equals("error")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Unlike the deployed variant, this only ever escalates to Error and never sets a warning
	 * state.
	 */
	private DeployStatusEnum fineTunePendingStatusWithErrorValue(DeploymentParsedStatus deploymentParsedStatus, DeployStatusEnum overallPackageState) {
		if (deploymentParsedStatus != null && statusContainsError(deploymentParsedStatus)) {
			overallPackageState = DeployStatusEnum.Error;
		}
		return overallPackageState;
	}

	/**
	 * Marks the current entry for this package name as Undeployed and records the replacement on
	 * the new registry entry. When the attachment is not empty, it also records the replacement on
	 * the old entry and deletes the old package's definitions. Nothing happens when no current
	 * entry exists.
	 */
	@CacheOnlyTransactional(readOnly = false)
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	private void undeployOlderPackageRegistries(String packageRegistryId, String packageName, boolean emptyAttachment)
			throws ARException {
		BundleDeployPackageRegistry existingPackage = getCurrentCreatePackageRegistry(packageName);
		
		if (existingPackage != null) {
			// The description is set before the cross-logging, so the old entry is Undeployed even
			// if a later step fails.
			existingPackage.setDescription(DeployStatusEnum.Undeployed.toString());
			bundleDeployPackageRegistryService.updateObject(getContext(), existingPackage);
			bundleServiceUtil.updateDeploymentErrorAndLog(getContext(), packageRegistryId,
					Arrays.asList("Older package with id " + existingPackage.getId() + " replaced by this."), null);
			if (!emptyAttachment) {
				bundleServiceUtil.updateDeploymentErrorAndLog(getContext(), existingPackage.getId(), 
						Arrays.asList("Older package with id " + packageRegistryId + " replaced by this."), null);
				bundleServiceUtil.getObjectDefAndDeletePackage(getContext(), packageName, existingPackage.getId());
			}
		}
	}

	/**
	 * Matches entries where field 3290 is true and field 3276 equals the package name, with the
	 * value operand on the left of each comparison.
	 */
	protected Qualification getAllCurrentPackagesQual(String packageName) {
		ArithmeticOrRelationalOperand left = new FieldOperand(3290);
		ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(true));
		Qualification qualification1 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal,
				left);

		left = new FieldOperand(3276);
		right = new ValueOperand(new ValueImpl(packageName));
		Qualification qualification2 = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal,
				left);
		BinaryLogicalQualificationImpl qualifier = new BinaryLogicalQualificationImpl(qualification1,
				BinaryLogicalQualification.OPERATOR.And, qualification2);
		return qualifier;
	}

	/**
	 * Builds the same two conditions as getAllCurrentPackagesQual with the operands reversed.
	 * Returns the first match or null, and wraps a lookup failure in RxFrameworkException.
	 */
	private BundleDeployPackageRegistry getCurrentCreatePackageRegistry(String packageName) throws ARException{
		BundleDeployPackageRegistry existingPkgCreateEntry = null;
		
		ArithmeticOrRelationalOperand left = new FieldOperand(3276);
		ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(packageName));
		RelationalQualificationImpl qualification1 = new RelationalQualificationImpl(right,
				RelationalQualification.OPERATOR.Equal, left);

		left = new FieldOperand(3290);
		right = new ValueOperand(new ValueImpl(true));
		RelationalQualificationImpl qualification2 = new RelationalQualificationImpl(right,
				RelationalQualification.OPERATOR.Equal, left);
		
		Qualification packageCreateRegQual = new BinaryLogicalQualificationImpl(qualification1,
				BinaryLogicalQualification.OPERATOR.And, qualification2);
		
		try {
			List<BundleDeployPackageRegistry> entries = bundleDeployPackageRegistryService.getObjectsWithAttachments(
					ContextUtils.getContext(), packageCreateRegQual, null);
			
			if (entries != null && entries.size() > 0)
				existingPkgCreateEntry = entries.get(0);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		
		return existingPkgCreateEntry;
	
	}

	/**
	 * Rejects an existing bundle id before any package bytes are built. Returns the guid of the
	 * queued INSTALL package.
	 */
	public String createBundle(BundleDescriptor bundleDescriptor) {
		checkForDuplicateBundle(bundleDescriptor.getId());
		
		// A blank version defaults to 1.0.0, and the descriptor passed in is changed in place.
		if(StringUtils.isBlank(bundleDescriptor.getVersion()))
			bundleDescriptor.setVersion("1.0.0");
		
		// Build a minimal bundle package from the template
		byte[] packageBytes = bundleJarHandler.createBundlePackageFromTemplate(bundleDescriptor);
		
		String packageGuid = queueDeployPackage(null, DeploymentPackageType.INSTALL.name(), packageBytes);
		return packageGuid;
	}

	/**
	 * Throws RxFrameworkException 6100 when a current registry entry already exists for the id. A
	 * failed lookup is wrapped in RxException instead.
	 */
	private void checkForDuplicateBundle(String bundleId) {
		BundleDeployPackageRegistry existingPackage = null;
		
		try {
			existingPackage = bundleDeployPackageRegistryService.getCurrentPackageRegistry(ContextUtils.getContext(), bundleId);
		} catch (ARException e) {
			throw new RxException(e);
		}
		
		if ( existingPackage != null ) {
			throw new RxFrameworkException( 6100, bundleId);
		}
		
	}
	
	/**
	 * Throws 6117 only when not forced and the existing entry's description is
	 * PendingPackageCreate, compared ignoring case. With shouldForce, any existing entry is
	 * returned as is, and null means none exists.
	 */
	private BundleDeployPackageRegistry validateCreatePackageAlreadyInProgress(String packageName, boolean shouldForce) throws RxFrameworkException, ARException {
		BundleDeployPackageRegistry existingCreatePackageEntry = 
				bundleDeployPackageRegistryService.getCurrentCreatePackageRegistry(ContextUtils.getContext(), packageName, null, false);
		
		if (existingCreatePackageEntry != null) {
			final String currentPackageCreateStatus = existingCreatePackageEntry.getDescription();
			if (!shouldForce && (DeployStatusEnum.PendingPackageCreate.toString().equalsIgnoreCase(currentPackageCreateStatus))) {
				String appendedMessage = new StringBuilder().append("Package creation is already in progress.")
						.append(packageName)
						.toString();
				throw new RxFrameworkException(6117, appendedMessage);
			}
		}
		
		return existingCreatePackageEntry;
	}
	
	/**
	 * Creation is refused while deploy or undeploy is pending, or once the package is Undeployed;
	 * every other status passes. The status and its deploy status are expected to be non-null.
	 */
	private void validateCurrentDeploymentState(String packageName) throws RxFrameworkException {
		DeploymentStatus deploymentStatus = getDeploymentPackageStatus(packageName);
		final String packageDeployStatus = deploymentStatus.getPackageDeployStatus();
			if (packageDeployStatus.equalsIgnoreCase(DeployStatusEnum.PendingDeploy.toString()) || packageDeployStatus.equalsIgnoreCase(DeployStatusEnum.PendingUndeploy.toString()) || packageDeployStatus.equalsIgnoreCase(DeployStatusEnum.Undeployed.toString())) {
				String appendedMessage = new StringBuilder().append("Either deploy/undeploy is in progress or package is undeployed. Can not proceeed with creation of package ")
						.append(packageName)
						.toString();
				throw new RxFrameworkException(6117, appendedMessage);
			}
	}
	
	private void createPackageMonoServer(DeploymentPackageDescriptor deploymentPackageDescriptor,
			String packageRegistryId, int overlayGroup) throws ARException {
		// The class loader, user and licenses are captured on the calling thread, because the task
		// runs later on an admin-queue thread with its own context.
		final ClassLoader currentCL = this.getClass().getClassLoader();
		final User currentUser = ContextUtils.getContext().getUserObject();
		final List<UserLicense> currentUserLicenses = currentUser.getUnmodifiableLicenses();

		Runnable runnable = () -> {
			ClassLoader preCL = null;
			// live objects to be set and unset
			User arServerUser = null;
			List<UserLicense> arServerUserLicenses = null;
			try {
				// The previous class loader is saved first so finally can put it back on the
				// pooled thread.
				preCL = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(currentCL);
				CallContext callcontext = getContext();
				arServerUser = callcontext.getUserObject();
				// The admin thread's user briefly gets the caller's licenses, and finally restores
				// its own.
				if (arServerUser != null) {
					arServerUserLicenses = arServerUser.getUnmodifiableLicenses();
					arServerUser.setLicenses(currentUserLicenses);
				}
				// Clears leftover messages and sets the overlay group, an empty REST URL and
				// ARSystem licensing before the create runs.
				callcontext.setMessages(null);
				callcontext.setMessageChunks(null);
				callcontext.setOverlayGroup(overlayGroup);
				callcontext.setRestUrl("");
				callcontext.setApiLicensingLevel(LicenseLevel.ARSystem);
				createPackageAsync(callcontext, deploymentPackageDescriptor, packageRegistryId);
			} catch (Throwable t) {
				log.error("Error in createPackageMonoServer in non-server-group via admin thread: ", t);
				try {
					bundleServiceUtil.updateDeploymentErrorAndLog(ContextUtils.getContext(), packageRegistryId,
							Arrays.asList("CREATE_PACKAGE_ERROR",
									String.valueOf(t.getMessage()) + ":" + t.getCause()),
							null);
				} catch (Exception e) {
					log.error("Error in updateDeploymentErrorAndLog ", e);
				}
				String appendedMessage = new StringBuilder().append("Error while creating package ")
						.append(deploymentPackageDescriptor.getId()).toString();
				throw new RxFrameworkException(6117, appendedMessage, t);
			} finally {
				if (preCL != null)
					Thread.currentThread().setContextClassLoader(preCL);
				if (arServerUser != null)
					arServerUser.setLicenses(arServerUserLicenses);
			}
		};
		Executor adminQueue = arRpcExecutorFactory.getAdminQueueExecutor();
		adminQueue.execute(runnable);
	}

	public void createPackageAsync(CallContext callcontext, DeploymentPackageDescriptor deploymentPackageDescriptor, String packageRegistryId) throws ARException, Exception {
		// The prior scope is read before anything changes so finally can restore it, even when it
		// was absent.
		String originalDefaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
		try {
			ContextUtils.setCallContext(callcontext);
			ThreadLocalStorage.initialize(callcontext);
			// For the duration of the create, the default bundle scope is the package's bundle id.
			ThreadLocalContext.putValue("default-bundle-scope", deploymentPackageDescriptor.getId());
			ContextUtils.getContext().getMessages().clear();
			createPackage(deploymentPackageDescriptor, packageRegistryId);
		} finally {
			ContextUtils.resetCallContext();
			ThreadLocalStorage.cleanUp();
			ThreadLocalContext.putValue("default-bundle-scope", originalDefaultBundleScope);
		}
	}
	
	/**
	 * deploymentStage names the step that failed, so an ARException is recorded as
	 * CREATE_PACKAGE_ERROR or REDEPLOY_PACKAGE_ERROR. Other exceptions pass through without being
	 * recorded here.
	 */
	private void createPackage(DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, String packageRegistryId) throws Exception {
		String deploymentStage = "CREATE_PACKAGE";
		try {
			BundleDescriptor bundleDescriptor = getBundleDescriptor(requestedDeploymentPackageDescriptor.getId());
			updateBundleDescriptorWithUserRequestedDetails(requestedDeploymentPackageDescriptor, bundleDescriptor);

			// The standard library dependency is added before the package is built, so the built
			// package lists it.
			final String dependencies = prependFrameworkDependencies(requestedDeploymentPackageDescriptor);
			requestedDeploymentPackageDescriptor.setUserRequestedDependentBundles(dependencies);
			
			String packageZipBase64 = createPackageInNewTransaction(ContextUtils.getContext(), requestedDeploymentPackageDescriptor);
			
			// From here on, failures are tagged as redeploy errors.
			deploymentStage = "REDEPLOY_PACKAGE";
			reDeployAfterPackageCreate(ContextUtils.getContext(), requestedDeploymentPackageDescriptor, bundleDescriptor, packageZipBase64);
			
			updatePackageRegistryEntryForCreate(ContextUtils.getContext(), requestedDeploymentPackageDescriptor, packageRegistryId, bundleDescriptor, packageZipBase64);
			
			
		} catch (ARException e) {
			bundleServiceUtil.updateDeploymentErrorAndLog(ContextUtils.getContext(), packageRegistryId, Arrays.asList(deploymentStage + "_ERROR", String.valueOf(e.getMessage()) + ":" + e.getCause()), null);
			throw new RxFrameworkException(e);
		}
	}

	@CacheOnlyTransactional(readOnly = true)
	private BundleDescriptor getBundleDescriptor(String bundleId) {
		return bundleServiceUtil.getBundleDescriptor(bundleId);
	}
	
	@Transactional( propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	private void updatePackageRegistryEntryForCreate(CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, String packageRegistryId, BundleDescriptor bundleDescriptor, String packageZipBase64) throws ARException {
	}
	
	@Transactional( propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	public String createPackageInNewTransaction(CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor) {
		return null;
	}
	
	/**
	 * Puts the standard library first unless the user's list already mentions it. With version V:
	 * empty gives "standardlib;V"; "a;1.0" gives "standardlib;V,a;1.0"; "standardlib;2.0,a;1.0" is
	 * kept as is.
	 */
	private String prependFrameworkDependencies(DeploymentPackageDescriptor requestedDeploymentPackageDescriptor) {
		
		StringBuilder dependencies = new StringBuilder();
		
		final String userSpecifiedBundleDependencies = requestedDeploymentPackageDescriptor.getUserRequestedDependentBundles();
		final String standardLibDependency = getStandardLibDependency();
		
		if(StringUtils.isEmpty(userSpecifiedBundleDependencies)) {
			dependencies.append(standardLibDependency);
		} else if(!userSpecifiedBundleDependencies.contains("standardlib")) {
			dependencies.append(standardLibDependency)
			.append(",")
			.append(userSpecifiedBundleDependencies);
		} else {
			dependencies.append(userSpecifiedBundleDependencies);
		}
		
		return dependencies.toString();
	}

	private String getStandardLibDependency() {
		// Gives "standardlib;" followed by the bundle version, for example "standardlib;V".
		return String.join(";", "standardlib", RxBundle.getBundleVersion("standardlib"));
	}
}
