/*
 * Declares the bundle deployment workflow: queueing packages for deploy, undeploy, creation and
 * rollback, reading their status and descriptors back, exporting application definitions,
 * licensing, data-import options and smart application upgrade tracking. Queueing calls return at
 * once with a String or a staging status. Progress is read back separately through the status
 * getters, by package id, guid, guid and version, or file name.
 */
package com.zaldetra.arsys.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.CreatePackageStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.PackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.UndeployPackageStagingStatus;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public interface BundleDeployService {
	
	/**
	 * Property keys that callers and implementations share as constants instead of repeating the
	 * literals.
	 */
	public static final String BUNDLE_ID = "bundleId";
	public static final String DEPLOYMENT_PAKAGE_TYPE = "deploymentPackageType";
	
	/**
	 * The package content is passed in as a byte array under the parameter name shown. The
	 * returned String is the only handle this call gives back.
	 */
	public String queueDeployPackage(String contextName, String deploymentPackageId, byte[] pckFileLocation); 
	
	public DeploymentStatus getDeploymentStatus(String packageId);
 
	public DataPage getDeploymentPackageStatusList(
			DataPageQueryParameters query);
	
	public DataPage getCreatePackageStatusList(DataPageQueryParameters query);

	/**
	 * Both guid lookups still name their parameter packageId. The second one narrows the match to
	 * a single package version.
	 */
	public DeploymentStatus getDeploymentStatusByGuid(String packageId);
	
	public DeploymentStatus getDeploymentStatusByGuidAndVersion(String packageId, String packageVersion);

	public CreatePackageStatus getCreatePackageStatus(String fileName);
	public CreatePackageStatus getCreatePackageStatusByGuid(String fileName);
	
	public void licenseApplication(String appName, boolean licenseRequired, String userName, AppAuthorType appCreatedByType, boolean rfeApp);

	public String exportApplicationDefinition(String appName, boolean exportWithData, String userName, DeploymentPackageType packageType);

	public String createBundle(BundleDescriptor bundleDescriptor);
	
	/**
	 * Three ways to reach a package descriptor: by bundle id and version, by package id alone, or
	 * as the current package of a bundle.
	 */
	public PackageDescriptor getDeploymentPackage(String bundleId, String bundleVersion);
	
	public PackageDescriptor getDeploymentPackage(String packageId);
	
	public PackageDescriptor getDeploymentCurrentPackage(String bundleId);

	public HashMap<String, Boolean> getActiveLoadedBundleStatus();

	public String queueCreateDeploymentPackage(
			DeploymentPackageDescriptor packageDescriptor,
			boolean deployImmediate);

	/**
	 * Unlike exportApplicationDefinition, which returns a String, this export hands back raw bytes
	 * built from a package descriptor.
	 */
	public byte[] exportApplicationDefinitionForSplitFiles(
			DeploymentPackageDescriptor packageDescriptor);

	public PackageDescriptor getCreateDeploymentPackage(String id);


	/**
	 * Undeploy returns a staging status object, not a String. It takes either one package id, or a
	 * bundle id and a package type given as text.
	 */
	public UndeployPackageStagingStatus queueUnDeployPackage(final String packageId);

	public UndeployPackageStagingStatus queueUnDeployPackage(
			String bundleId, String deploymentPackageType);


	/**
	 * The result is a ConcurrentHashMap keyed by String, so it can be filled or read from several
	 * threads without extra locking.
	 */
	public ConcurrentHashMap<String, DataImportOptions> getDataImportOptionsByConfigRecordDefinition(
			DeploymentPackageDescriptor deploymentPackageDescriptor);


	/**
	 * The only method here that declares a checked exception, and it declares the broadest one, so
	 * every caller must catch or rethrow Exception.
	 */
	public void syncPackageForOptin(String containerId) throws Exception;

	public DataImportOptions getDataImportOptionsForIndirectAssociationRecordDefinition(
			DeploymentPackageDescriptor deploymentPackageDescriptor);

	/**
	 * Starts tracking an upgrade of a smart application under the identifier given, dropping the
	 * entries of earlier upgrades when asked; returns the identifier.
	 */
	public String beginSmartAppUpgradeTracking(String smartAppUpgradeTrackerIdentifier, boolean cleanUpPreviousAppUpgradeEntries);

	/**
	 * Ends the tracking of the smart application upgrade.
	 */
	public void endSmartAppUpgradeTracking(String smartAppUpgradeTrackerIdentifier);

	/**
	 * Queues the rollback of the bundle's last deployment; returns the id of the queued package.
	 */
	public String queueRollbackDeployPackage(String bundleIdForRollback);

	/**
	 * As queueDeployPackage above, into the overlay group the user asked for.
	 */
	public String queueDeployPackage(String bundleIdForReInstall, String packageTypeExpectedFromPackageManifest, byte[] zipBytes,
			String userRequestedOverlayGroup);
}
