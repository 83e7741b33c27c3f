package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployDeploymentRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTrackerEBOService;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

  private static Logger log;

  private ServerGroupService serverGroupService;

  private BundleDeployServiceUtil bundleServiceUtil;

  private BundleDeployBundleJarHandler bundleJarHandler;

  private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

  private BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService;

  private BundleDeployDeploymentRegistryServiceImpl bundleDeployDeploymentRegistryService;

  private SmartAppUpgradeTrackerEBOService smartAppUpgradeTrackerEBOService;

  private Configurator configurator;

  private ConfigurationService configurationService;

  public SmartAppUpgradeTrackerEBOService getsmartAppUpgradeTrackerEBOService() {
    return smartAppUpgradeTrackerEBOService;
  }

  public void setsmartAppUpgradeTrackerEBOService(
      SmartAppUpgradeTrackerEBOService smartAppUpgradeTrackerEBOService) {
    this.smartAppUpgradeTrackerEBOService = smartAppUpgradeTrackerEBOService;
  }

  public String beginSmartAppUpgradeTracking(
      final String inputSmartAppUpgradeTrackerIdentifier, boolean cleanUpPreviousAppUpgradeEntries) {
    try {
      // If server is already in upgrade mode other jApps cannot start upgrade
      CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
      String currentUpgradeIdentifier = commonConfig.getSmartAppUpgradeIdentifier();

      // Only a different upgrade in progress is rejected, so calling again with the identifier
      // already stored goes on and reuses it. Message 5403 gets the current identifier in place of
      // {0}.
      if (StringUtils.isNotEmpty(currentUpgradeIdentifier)
          && !StringUtils.equals(inputSmartAppUpgradeTrackerIdentifier, currentUpgradeIdentifier)) {
        StatusInfo si = new StatusInfo(2, 5403, "");
        si.setMessageText(si.getMessageText().replace("{0}", currentUpgradeIdentifier));
        throw new RxFrameworkException(new ARException(Arrays.asList(si)));
      }

      String upgradeTrackerIdentifier;
      // if the inputSmartAppUpgradeTrackerIdentifier is provided, use that as the identifier
      if (StringUtils.isNotEmpty(inputSmartAppUpgradeTrackerIdentifier)) {
        upgradeTrackerIdentifier = inputSmartAppUpgradeTrackerIdentifier;
      } else {
        // Generate a new identifier
        upgradeTrackerIdentifier = Uuid32Generator.generate32ByteGuiD("UPGD");
      }

      // Old tracker entries are deleted under the identifier chosen above, which may be new,
      // before that identifier is stored.
      if (cleanUpPreviousAppUpgradeEntries) {
        log.info("Clean up previous entries parameter is either not passed or passed as true. Previous tracker entries will be deleted for {} identifier.", upgradeTrackerIdentifier);
        smartAppUpgradeTrackerEBOService.deleteEntries(upgradeTrackerIdentifier);
      }
      // Storing the identifier in server info is what the check above reads back through
      // CommonConfiguration, so from here a begin with any other identifier fails until tracking
      // ends.
      ServerInfoMap serverInfoMap = new ServerInfoMap();
      ValueImpl serverInfoVal = new ValueImpl(upgradeTrackerIdentifier);
      serverInfoMap.put(ServerInfo.SMART_APP_UPGRADE_IDENTIFIER, serverInfoVal);
      configurationService.setServerInfo(ContextUtils.getContext(), serverInfoMap);

      return upgradeTrackerIdentifier;
    } catch (ARException e) {
      throw new RxFrameworkException(5404, e);
    }
  }

  public void endSmartAppUpgradeTracking(final String inputSmartAppUpgradeTrackerIdentifier) {
    try {
      CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
      String currentUpgradeIdentifier = commonConfig.getSmartAppUpgradeIdentifier();

      // Fails if neither an input nor a stored identifier is set.
      if (StringUtils.isEmpty(inputSmartAppUpgradeTrackerIdentifier)
          && StringUtils.isEmpty(currentUpgradeIdentifier)) {
        throw new RxFrameworkException(5400, "");
      }

      // A given identifier must match the stored one; a stored value that is empty also fails here
      // with 5406. An empty input ends whatever upgrade is currently stored.
      if (StringUtils.isNotEmpty(inputSmartAppUpgradeTrackerIdentifier)
          && !StringUtils.equals(
              inputSmartAppUpgradeTrackerIdentifier, currentUpgradeIdentifier)) {
        throw new RxFrameworkException(5406, "");
      }

      ServerInfoMap serverInfoMap = new ServerInfoMap();
      // A ValueImpl built with no value takes the place of the stored identifier.
      ValueImpl serverInfoVal = new ValueImpl();
      serverInfoMap.put(ServerInfo.SMART_APP_UPGRADE_IDENTIFIER, serverInfoVal);
      configurationService.setServerInfo(ContextUtils.getContext(), serverInfoMap);
    } catch (ARException e) {
      throw new RxFrameworkException(5405, e);
    }
  }

  @Override
  public void cleanUp(String packageRegistryID) {
    try {
      BundleDeployPackageRegistry packageRegistryEntry =
          bundleDeployPackageRegistryService.getByGUID(packageRegistryID);
      // No package registry entry, nothing to clean up
      if (packageRegistryEntry == null) return;
      // The package row is cleared and saved before the bundle registries are read. If that list
      // is null, the package stays marked undeployed and no deployment or bundle registry changes.
      packageRegistryEntry.setDefinitionAttachment("");
      packageRegistryEntry.setContent(null);
      packageRegistryEntry.setCurrentlyDeployed(false);
      packageRegistryEntry.setDescription("Undeployed");
      bundleServiceUtil.setBundleDeployPackageRegistry(
          ContextUtils.getContext(), packageRegistryEntry);

      List<BundleDeployBundleRegistry> bundleRegistryEntryList =
          bundleDeployBundleRegistryService.getBundleRegistriesForPackageGuid(
              ContextUtils.getContext(), packageRegistryID, false);
      // No bundle registry entries, nothing more to clean up
      if (bundleRegistryEntryList == null) return;
      for (BundleDeployBundleRegistry bundleRegistryEntry : bundleRegistryEntryList) {
        // Field 379 is the value prepareDeployRegistryForSync reads as the bundle registry guid.
        updateDeploymentAndBundleRegistry(
            bundleRegistryEntry.getAsString(379),
            DeployStatusEnum.Undeployed,
            true);
      }
    } catch (ARException e) {
      throw new RxFrameworkException(e);
    }
  }
  /*
   * Applies the license of the given author type (Customer or Partner) and sets
   * whether end user licenses are enforced.
   */
  @Transactional
  public void licenseApplication(
      final String bundleId,
      final boolean developmentMode,
      final String bundleDeveloperId,
      final AppAuthorType appAuthorType,
      final boolean enforceEndUserLicenses) {
    try {
      // Admin rights are checked before any license entry or server-managed property is written.
      bundleServiceUtil.validateUserIsAdmin(BundleDeployOperation.LICENSE.toString());
      log.info("Licensing Application bundleid:[{}] ", bundleId);

      // The license entry is created before the server-managed property is set. Both run in one
      // transaction, and every failure is rethrown as RxException.
      bundleServiceUtil.createApplicationLicenseEntry(
          bundleId, appAuthorType, enforceEndUserLicenses);
      bundleServiceUtil.setServerManagedProp(bundleId, appAuthorType, enforceEndUserLicenses);

      log.info(
          appAuthorType
              + " License Applied to bundleid: ["
              + bundleId
              + "], enforcing of end user license set to: "
              + enforceEndUserLicenses);
    } catch (ARException e) {
      log.error("ARException in applying " + appAuthorType + " License for {}", bundleId, e);
      throw new RxException(e);
    } catch (Exception e) {
      log.error("Exception in applying " + appAuthorType + " License for {}", bundleId, e);
      throw new RxException(e);
    }
  }
  @Transactional
  public void syncPackages(final CallContext callContext) {
    log.info("In syncPackages method. ");
    // Context and thread-local storage are set before any registry read. The finally below clears
    // them on every path, success or failure.
    ContextUtils.setCallContext(callContext);
    ThreadLocalStorage.initialize(callContext);
    try {

      List<BundleDeployPackageRegistry> currentDeployedPackages =
          bundleDeployPackageRegistryService.getActiveDeployedPackages(callContext);
      // An exception for one package leaves the loop, so the packages after it are not synced in
      // this call.
      for (BundleDeployPackageRegistry currentDeployedPackage : currentDeployedPackages) {
        String packageName = currentDeployedPackage.getName();
        String packageVersion = currentDeployedPackage.getVersion();
        String packageGuid = currentDeployedPackage.getPackageId();

        // sync this package locally
        DeploymentStatus deploymentStatus = new DeploymentStatus();
        deploymentStatus.setIsSyncOperation(true);
        // Any error from an earlier attempt is cleared before the state for this pass is prepared.
        currentDeployedPackage.setError("");
        prepareDeploymentPackageState(packageName, deploymentStatus, currentDeployedPackage);
        log.info("Deployment package: {}", deploymentStatus);

        // check if this server requires sync
        if (!thisServerSyncRequired(
                deploymentStatus.getServerDeploymentStatus(),
                serverGroupService.getThisServerName())
            && bundlePresentInDeployFolder(packageGuid)) {
          // status of this server is in sync state. No sync needed.
          log.info(
              "sync info=[{}]:[{}]:[{}]:[in sync]",
              packageGuid,
              serverGroupService.getThisServerName(),
              deploymentStatus.getPackageName());
          continue;
        }
        log.info(
            "sync info=[{}]:[{}]:[{}]:[sync needed]",
            packageGuid,
            serverGroupService.getThisServerName(),
            deploymentStatus.getPackageName());
        // This is read before syncing changes the status, so staging knows whether this server
        // already had a deployment entry.
        boolean existingEntryPresent =
            deploymentStatus
                .getServerDeploymentStatus()
                .containsKey(serverGroupService.getThisServerName());
        // A null configurator is treated as a writable database and takes the staging path.
        if (configurator != null && configurator.isReadOnlyDB())
          syncPackageForReadOnlyDB(currentDeployedPackage, false);
        else stageAndSyncPackage(packageName, packageVersion, currentDeployedPackage, existingEntryPresent);
      }

      log.info("syncPackages method end. ");
    } catch (ARException e) {
      log.error("ARException in syncPackages " + e);
      throw new RxException(e);
    } catch (Exception e) {
      log.error("Exception in syncPackages " + e);
      throw new RxException(e);
    } finally {
          ThreadLocalStorage.cleanUp();
          ContextUtils.resetCallContext();
    }
  }

  /**
   * Creates deployment registries for this server for the specified package and bundle guids.
   * If requested, this server's existing deployment registries for the given bundle registry
   * entries are deleted first.
   *
   * @param packageRegistryId
   * @param bundleRegistryIds
   * @return ids of the created deployment registries
   */
  @Transactional
  public List<String> prepareDeployRegistryForSync(
      CallContext callContext,
      boolean clearExistingDeploymentEntry,
      List<String> bundleRegistryIds,
      String packageRegistryId,
      List<Entry> bundlesAttachmentContent) {
    try {
      List<String> deployRegistryIds;
      // remove this server's existing deployment entries for each bundle
      if (clearExistingDeploymentEntry) {
        // Deletion walks bundlesAttachmentContent, not bundleRegistryIds, so this list must be
        // non-null whenever clearing is requested.
        for (Entry bundleRegistryEntry : bundlesAttachmentContent) {
          String bundleRegistryGuid =
              bundleRegistryEntry.getAsString(379);
          bundleDeployDeploymentRegistryService.deleteDeploymentRegistriesForBundleGuid(
              callContext, bundleRegistryGuid, serverGroupService.getThisServerName());
        }
      }
      // Registries are created only for this server, whatever servers the package targets.
      deployRegistryIds =
          createDeploymentRegistry(
              packageRegistryId,
              bundleRegistryIds,
              Arrays.asList(serverGroupService.getThisServerName()));
      return deployRegistryIds;
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Transactional
  public void updateDeploymentRegistrySaaS(
      CallContext context,
      BundleDeployDeploymentRegistry deployRegistryRecdInstance,
      DeployStatusEnum status) {
    try {
      // The caller's context is kept so the finally below can restore it after the save runs under
      // getContext(), including when the save throws.
      CallContext currentContext = ContextUtils.getContext();

      try {
        CallContext callcontext = getContext();
        ContextUtils.setCallContext(callcontext);
        ThreadLocalStorage.initialize(ContextUtils.getContext());
        deployRegistryRecdInstance.setServerDeployStatus(status);
        bundleDeployDeploymentRegistryService.set(deployRegistryRecdInstance);
      } finally {
        ThreadLocalStorage.cleanUp();
        ContextUtils.resetCallContext();
        ContextUtils.setCallContext(currentContext);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Transactional
  public void synchronizePackage(
      final CallContext callcontext, final DeployMessageData deployMessageData) {
    try {
      log.info(
          "inside synchronizePackage, synchronous processing packageId: {}  packageName:{}",
          deployMessageData.getPackageRegistryId(),
          deployMessageData.getPackageName());

      ContextUtils.setCallContext(callcontext);
      ThreadLocalStorage.initialize(callcontext);
      // The inner finally clears context and thread-local storage before the success log. That log
      // is reached only if deployPackage returned normally.
      try {
        deployPackage(deployMessageData, true);
      } finally {
        ThreadLocalStorage.cleanUp();
        ContextUtils.resetCallContext();
      }
      log.info(
          "Package {} synchronized successfully on server {}",
          deployMessageData.getPackageName(),
          serverGroupService.getThisServerName());
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  @Transactional
  protected String createMetadatPhaseOneInTxn(
      final CallContext callcontext,
      final DeployMessageData message,
      final String packageName,
      final String packageVersion,
      final String packageDesc,
      final String packageZipBase64,
      final String targetOverlayGroup,
      final List defFilePaths,
      final List bundleFiles,
      final List jarFilePaths,
      final String tempdirPath,
      final String base64DefinitionsContent,
      final byte[] content) {
    try {
      // All arguments go to createMetadataPhaseOne unchanged; this wrapper only adds the
      // transactional annotation around that call.
      return createMetadataPhaseOne(
          callcontext,
          message,
          packageName,
          packageVersion,
          packageDesc,
          packageZipBase64,
          targetOverlayGroup,
          defFilePaths,
          bundleFiles,
          jarFilePaths,
          tempdirPath,
          base64DefinitionsContent,
          content);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Writes the bundle attachment of the first deployment registry that qualifies for deploy on
   * its server as bundle jar file to the deployment folder.
   *
   * @param packageRegistryId - PackageRegistry entry
   * @param bundleRegistryIds - List of bundle registry guids
   * @param deployRegistryIds - List of DeploymentRegistry entries
   * @return the last deployment registry entry looked at, or null
   */
  @Transactional
  public BundleDeployDeploymentRegistry deployBundleJar(
      String packageRegistryId, List<String> bundleRegistryIds, List<String> deployRegistryIds) {
    try {
      List<String> installedBundleList = new ArrayList<String>();
      BundleDeployDeploymentRegistry deployRegistryRecdInstance = null;
      // Entries that are missing or do not qualify for deploy on their server are skipped. The
      // first one that qualifies ends the loop, so at most one jar is written per call.
      for (String recordInstanceGuid : deployRegistryIds) {
        // Get the deployment record instance
        deployRegistryRecdInstance = bundleDeployDeploymentRegistryService.getByGUID(recordInstanceGuid);
        if (deployRegistryRecdInstance == null
                || !serverQualifyForDeploy(
                deployRegistryRecdInstance.getDeploymentServer(),
                deployRegistryRecdInstance.getServerDeployStatus())) {
          continue;
        }

        // Get the bundle registry EBO record instance
        BundleDeployBundleRegistry bundleRecordInstance =
                bundleDeployBundleRegistryService.getByGUIDWithAttachment(
                        ContextUtils.getContext(), deployRegistryRecdInstance.getBundleID());
        if (bundleRecordInstance != null) {
          String bundleJarFileName = getBundleJarFileName(bundleRecordInstance);
          // Write the attachment to the deployment folder
          bundleJarHandler.writeBundleToDeployFolder(
                  bundleJarFileName, bundleRecordInstance.getBundleAttachment(), installedBundleList);
        }
        // The loop breaks even when the bundle record is null, and then no jar is written.
        break;
      }
      // With an empty id list this is null. If nothing qualifies, it is the last entry fetched,
      // which may be null or one that does not qualify.
      return deployRegistryRecdInstance;
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }
}
