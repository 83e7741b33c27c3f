package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.license.LicenseLevel;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.BundleDeployNotify;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeploymentLifecycleListenerRegistrar;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployDeploymentRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTrackerEBOService;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.facade.ServerManagementFacade;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.bundle.migration.BundleMigrationDefinitionHandler;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;

public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {
   private static final String DEFAULT_BUNDLE_VERSION = "1.0.0";
   private static Logger log;
   private ServerGroupService serverGroupService;
   private BundleDeployNotify notifyServerImpl;
   private BundleDeployServiceUtil bundleServiceUtil;
   private RpcExecutorFactory arRpcExecutorFactory;
   private BundleDeployDefinitionHandler bundleDefinitionHandler;
   private BundleMigrationDefinitionHandler bundleMigrationDefinitionHandler;
   private BundleDeployBundleJarHandler bundleJarHandler;
   private BundleService bundleService;
   private BundleContentService bundleContentService;
   private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;
   private BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService;
   private BundleDeployDeploymentRegistryServiceImpl bundleDeployDeploymentRegistryService;
   private BundleDeploymentLifecycleListenerRegistrar bundleDeploymentLifecycleListenerRegistrar;
   private SmartAppUpgradeTrackerEBOService smartAppUpgradeTrackerEBOService;
   private Configurator configurator;
   private ConfigurationService configurationService;
   public static final String SMART_APP_LICENSE = "AR System Application Licenses";
   public static final int BMC_APPLICATION_NAME;
   public static final int APPLICATION_LICENSE_NAME;
   public static final int APPLICATION_LICENSE_TYPE;
   public static final int APPLICATION_LICENSE_OVERLAYGROUP;
   public static final String BUNDLE_DEPLOY_TEMP_DEPLOY_FOLDER_KEY = "DEPLOY_TEMP";
   public static final String SMART_BUNDLE_DEPLOY_FOLDER = "deployedsmartbundles";
   public static final String ATTACHMENT_EMPTY = "";
   private static final String CARDINALITY_QUERY_PARAMETER_NAME = "cardinality";
   private static final String APPROVAL_MANY_TO_MANY_ASSOCIATION_GUID = "IDGADGG8ECDC0APRUNV9PQXJ3POFB1";
   private static final SqlLogger SQL_LOGGER;
   private static JoinPoint.StaticPart ajc$tjp_0;
   private static JoinPoint.StaticPart ajc$tjp_1;
   private static JoinPoint.StaticPart ajc$tjp_2;
   private static JoinPoint.StaticPart ajc$tjp_3;
   private static JoinPoint.StaticPart ajc$tjp_4;
   private static JoinPoint.StaticPart ajc$tjp_5;
   private static JoinPoint.StaticPart ajc$tjp_6;
   private static JoinPoint.StaticPart ajc$tjp_7;
   private static JoinPoint.StaticPart ajc$tjp_8;
   private static JoinPoint.StaticPart ajc$tjp_9;
   private static JoinPoint.StaticPart ajc$tjp_10;
   private static JoinPoint.StaticPart ajc$tjp_11;
   private static JoinPoint.StaticPart ajc$tjp_12;
   private static JoinPoint.StaticPart ajc$tjp_13;
   private static JoinPoint.StaticPart ajc$tjp_14;
   private static JoinPoint.StaticPart ajc$tjp_15;
   private static JoinPoint.StaticPart ajc$tjp_16;
   private static JoinPoint.StaticPart ajc$tjp_17;
   private static JoinPoint.StaticPart ajc$tjp_18;
   private static JoinPoint.StaticPart ajc$tjp_19;
   private static JoinPoint.StaticPart ajc$tjp_20;

	static {
       ajc$preClinit();
       log = PlatformLogFactory.getCommonLogger(BundleDeployServiceImpl.class);
       // Field ids are resolved once when the class loads, so every instance shares them.
       BMC_APPLICATION_NAME = ReservedFieldId.SMART_APP_NAME.id();
       APPLICATION_LICENSE_NAME = ReservedFieldId.SMART_APP_LIC_NAME.id();
       APPLICATION_LICENSE_TYPE = ReservedFieldId.SMART_APP_LIC_TYPE.id();
       APPLICATION_LICENSE_OVERLAYGROUP = ReservedFieldId.SMART_APP_LIC_OVERLAY_GRP.id();
       SQL_LOGGER = new SqlLogger(BundleDeployServiceImpl.class);
    }

   public void setServerGroupService(ServerGroupService serverGroupService) {
      this.serverGroupService = serverGroupService;
   }

   public void setConfigurationService(ConfigurationService configurationService) {
      this.configurationService = configurationService;
   }

   public void setBundleDefinitionHandler(BundleDeployDefinitionHandler bundleDefinitionHandler) {
      this.bundleDefinitionHandler = bundleDefinitionHandler;
   }

   public void setBundleMigrationDefinitionHandler(BundleMigrationDefinitionHandler bundleMigrationDefinitionHandler) {
      this.bundleMigrationDefinitionHandler = bundleMigrationDefinitionHandler;
   }

   public void setBundleJarHandler(BundleDeployBundleJarHandler bundleJarHandler) {
      this.bundleJarHandler = bundleJarHandler;
   }

   public void setBundleServiceUtil(BundleDeployServiceUtil bundleServiceUtil) {
      this.bundleServiceUtil = bundleServiceUtil;
   }

   public void setNotifyServerImpl(BundleDeployNotify notifyServerImpl) {
      this.notifyServerImpl = notifyServerImpl;
   }

   /**
    * Only registers this service with the facade; the facade itself is not kept.
    */
   public void setServerManagementFacade(ServerManagementFacade serverManagementFacade) {
      serverManagementFacade.setBundleDeployService(this);
   }

   public void setArRpcExecutorFactory(RpcExecutorFactory arRpcExecutorFactory) {
      this.arRpcExecutorFactory = arRpcExecutorFactory;
   }

   public void setBundleDeployPackageRegistryService(BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService) {
      this.bundleDeployPackageRegistryService = bundleDeployPackageRegistryService;
   }

   public void setBundleDeployBundleRegistryService(BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService) {
      this.bundleDeployBundleRegistryService = bundleDeployBundleRegistryService;
   }

   public void setBundleDeployDeploymentRegistryService(BundleDeployDeploymentRegistryServiceImpl bundleDeployDeploymentRegistryService) {
      this.bundleDeployDeploymentRegistryService = bundleDeployDeploymentRegistryService;
   }

   public void setBundleDeploymentLifecycleListenerRegistrar(BundleDeploymentLifecycleListenerRegistrar bundleDeploymentLifecycleListenerRegistrar) {
      this.bundleDeploymentLifecycleListenerRegistrar = bundleDeploymentLifecycleListenerRegistrar;
   }

   public void setConfigurator(Configurator configurator) {
      this.configurator = configurator;
   }

   public BundleDeployDefinitionHandler getBundleDefinitionHandler() {
      // Migration mode set on the current call context or globally selects the migration handler.
      // Otherwise the regular definition handler is used.
      return !StringUtils.isNotBlank(ContextUtils.getContext().getMigrationMode()) && !GenericAccessControl.getInstance().isMigrationMode() ? this.bundleDefinitionHandler : this.bundleMigrationDefinitionHandler;
   }

   /**
    * Syncs deployed artifacts with peer servers as an internal admin user. A failure is logged and
    * startup goes on.
    */
   public void init() {
       log.info("Attempting to sync the deployed artifacts that are missing on this server but deployed on peer servers and vice-versa.");
       CallContext callcontext = null;
       try {
          callcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
          this.syncPackages(callcontext);
       } catch (Exception e) {
          log.error("Exception in syncPackages method", e);
       } finally {
          // Leaves the internal admin context on the thread with overlay group 0 once the sync
          // ends, even if the sync failed.
          if (callcontext != null) {
             callcontext.setOverlayGroup(0);
             ThreadLocalStorage.setCallContext(callcontext);
          }
       }
       log.info("Sync packages completed.");
   }

   public String exportApplicationDefinition(String applicationName, boolean developmentMode, String bundleDeveloperId, DeploymentPackageType packageType) {
      String exportResponse = this.bundleDefinitionHandler.exportDeployableApplication(applicationName, developmentMode, bundleDeveloperId, packageType);
      return exportResponse;
   }

   @Override
   public byte[] exportApplicationDefinitionForSplitFiles(DeploymentPackageDescriptor deploymentPackageDescriptor) {
       // Existing bundles are looked up and passed only for CONTENT packages; other types get
       // null.
       byte[] exportResponse = bundleDefinitionHandler.exportDeployableApplicationByDefinitionType(deploymentPackageDescriptor, (deploymentPackageDescriptor.getPackageType() == DeploymentPackageType.CONTENT ? bundleService.getBundles(deploymentPackageDescriptor.getId(), true, true) : null));
       return exportResponse;
   }

   /**
    * A non-empty rollback package is redeployed as an INSTALL. An empty one only marks the current
    * package as undeployed and returns null. A null package fails with 5407.
    */
   public String queueRollbackDeployPackage(String bundleIdForRollback) {
      try {
         log.info("Bundle for rollback : " + bundleIdForRollback);
         byte[] zipBytes = this.bundleServiceUtil.getRollbackPackageBytes(bundleIdForRollback);
         // Sets the licensing level to ARSystem on the context before either rollback path runs.
         ContextUtils.getContext().setApiLicensingLevel(LicenseLevel.ARSystem);
         BundleDeployPackageRegistry bundleDeployPackageRegistry;
         if (zipBytes != null && zipBytes.length > 0) {
            try {
               // The flag is read into the deploy message and forces the deployment. It is reset
               // afterwards even if the deploy throws.
               ContextUtils.getContext().setBundleDeploymentRollback(true);
               return this.queueDeployPackage(bundleIdForRollback, DeploymentPackageType.INSTALL.name(), zipBytes, null);
            } finally {
               ContextUtils.getContext().setBundleDeploymentRollback(false);
            }
         } else if (zipBytes != null && zipBytes.length == 0) {
            // An empty rollback package means there is nothing to redeploy: only mark the current package as undeployed
            bundleDeployPackageRegistry = this.bundleDeployPackageRegistryService.getCurrentPackageRegistry(ContextUtils.getContext(), bundleIdForRollback);
            if (bundleDeployPackageRegistry != null) {
                getBundleDefinitionHandler().deleteConfigData(bundleIdForRollback);
               bundleDeployPackageRegistry.setCurrentlyDeployed(false);
               this.bundleServiceUtil.setBundleDeployPackageRegistry(ContextUtils.getContext(), bundleDeployPackageRegistry);
            } else {
               log.info("No current package registry found for bundle {}", bundleIdForRollback);
            }

            return null;
         } else {
            throw new RxFrameworkException(5407, new Object[0]);
         }
      } catch (ARException e) {
         // ARExceptions from either path surface as error 5402.
         throw new RxFrameworkException(5402, e, new Object[0]);
      }
   }

   public String queueDeployPackage(String bundleIdForReInstall, String packageTypeExpectedFromPackageManifest, byte[] zipBytes) {
      return this.queueDeployPackage(bundleIdForReInstall, packageTypeExpectedFromPackageManifest, zipBytes, null);
   }

   /**
    * Unpacks the zip into a temp folder and validates it. It then queues a deployment and either
    * deploys on this node or notifies the server group. Returns the package registry id from
    * queueFreshDeploy.
    */
   public String queueDeployPackage(String bundleIdForReInstall, String packageTypeExpectedFromPackageManifest, byte[] zipBytes, String userRequestedOvelayGroup) {
      String packageRegistryId = null;
      String tempdirPath = null;
      CallContext currentContext = ContextUtils.getContext();
      List<String> defFilePaths = new ArrayList<String>();
      List<String> dataFilePaths = new ArrayList<String>();
      List<File> bundleFiles = new ArrayList<File>();
      List<String> jarFilePaths = new ArrayList<String>();
      Properties manifestProps = new Properties();
      this.validateUpgradeInProgress();

      try {
         this.validateAdminServerPresentInServerGroup();
         // Each call unpacks into its own subfolder named by the current millisecond, under
         // java.io.tmpdir/deployedsmartbundles.
         tempdirPath = Paths.get(System.getProperty("java.io.tmpdir"), "deployedsmartbundles", String.valueOf(System.currentTimeMillis())).toString();
         this.bundleServiceUtil.unzipPackage(zipBytes, tempdirPath, jarFilePaths, bundleFiles, defFilePaths, dataFilePaths, manifestProps);
         DeploymentPackageType packageTypeFromPackageManifest = this.getPackageTypeFromPackageManifest(manifestProps);
         // OSGi properties are checked only for INSTALL and UPDATE, the types that carry bundle
         // jars.
         if (packageTypeFromPackageManifest == DeploymentPackageType.INSTALL || packageTypeFromPackageManifest == DeploymentPackageType.UPDATE) {
            this.validateOSGIProperties(bundleFiles);
         }

         this.bundleServiceUtil.validatePackageTypeForGivenOperation(DeploymentPackageType.valueOf(packageTypeExpectedFromPackageManifest), packageTypeFromPackageManifest);
         String bundleIdFromManifest = this.bundleServiceUtil.getpropertyValueFromManifestFile(manifestProps, "BundleId");
         // On re-install the caller's bundle id replaces the manifest one, but the manifest must
         // still carry some bundle id.
         if (StringUtils.isNotEmpty(bundleIdForReInstall)) {
            if (StringUtils.isEmpty(bundleIdFromManifest)) {
               String errorMsg = "Bundle id is missing in the manifest file of provided package zip file for re-install operation.";
               log.error(errorMsg);
               throw new RxFrameworkException(6603, errorMsg);
            }

            bundleIdFromManifest = bundleIdForReInstall;
         }

         this.bundleServiceUtil.getpropertyValueFromManifestFile(manifestProps, "BundleVersion");
         this.bundleServiceUtil.validateUserIsAdmin(BundleDeployOperation.DEPLOY.toString());
         BundleDeployPackageRegistry existingPkgEntry = this.bundleDeployPackageRegistryService.getCurrentPackageRegistry(ContextUtils.getContext(), bundleIdFromManifest);
         if (packageTypeFromPackageManifest == DeploymentPackageType.CONTENT) {
            this.bundleServiceUtil.validateDependentBundlesExistance(manifestProps, bundleIdFromManifest);
         }

         DeployMessageData message = null;
         // Later deployment steps on this thread look up the unzip folder under this key.
         ThreadLocalContext.putValue("DEPLOY_TEMP", tempdirPath);
         // Clears messages left by earlier calls so only this deployment's messages remain.
         ContextUtils.getContext().getMessages().clear();
         message = new DeployMessageData(ServerGroupMessageType.DEPLOY_MESSAGE);
         message.setOperationId(ThreadLocalContext.getOperationId());
         message.setMigrationMode(ContextUtils.getContext().getMigrationMode());
         message.setPackageName(bundleIdFromManifest);
         message.setUserRequestedOverlayGroup(userRequestedOvelayGroup);
         message.setBundleDeploymentRollback(ContextUtils.getContext().isBundleDeploymentRollback());
         String version = this.bundleServiceUtil.getAppVersion(manifestProps);
         String packageVersion = this.getPackageVersionFromPackageManifest(manifestProps);
         message.setPackageVersion(packageVersion);
         message.setDeploymentPackageType(packageTypeFromPackageManifest);
         log.info(new StringBuilder().append("Is deployment rollback Call : ").append(message.isBundleDeploymentRollback()).toString());
         // Migration mode or a rollback forces deployment, so getDeploymentType may accept a
         // version it would otherwise reject.
         boolean forceDeploy = StringUtils.isNotBlank(message.getMigrationMode()) || message.isBundleDeploymentRollback();
         DeploymentType deploymentType = this.bundleServiceUtil.getDeploymentType(bundleIdFromManifest, packageVersion, existingPkgEntry, forceDeploy, packageTypeFromPackageManifest);
         message.setDeploymentType(deploymentType);
         String compareDefinitionVal = this.bundleServiceUtil.getCompareDefinitionValue(manifestProps);
         message.setCompareDefinitionProp(compareDefinitionVal);
         packageRegistryId = this.queueFreshDeploy(message, bundleIdFromManifest, version, zipBytes);
         // Runs after queueing, so missing dependencies are written as a deployment error on the
         // new registry entry instead of aborting the call.
         this.validateForMissingDependencies(packageRegistryId, bundleFiles, packageTypeFromPackageManifest, bundleIdFromManifest, ContextUtils.getContext());
         if (packageTypeFromPackageManifest != DeploymentPackageType.INSTALL && packageTypeFromPackageManifest != DeploymentPackageType.UPDATE) {
            // Export and content packages deploy directly on an admin server. On any other server
            // they are pushed to the group.
            if (this.bundleServiceUtil.isExportOrContentPackage(packageTypeFromPackageManifest)) {
               if (this.bundleServiceUtil.isAdminServer()) {
                  log.info("Deploying export package on admin server");
                  this.deployPackageMonoServer(message);
               } else {
                  log.info("Deploying export package on non-admin server");
                  this.notifyServersInGroupForDeploy(message);
               }
            }
         } else {
            // INSTALL and UPDATE need a package version; an empty one fails here.
            if (StringUtils.isEmpty(packageVersion)) {
               throw new RxException("Package version is not set in the package manifest file. Cannot deploy .");
            }

            // Installing over an existing package records the current package guid (field 379) for
            // undeploy. This reads existingPkgEntry, so it must be non-null whenever
            // deploymentType is not FreshDeploy.
            if (packageTypeFromPackageManifest == DeploymentPackageType.INSTALL && deploymentType != DeploymentType.FreshDeploy) {
               String currentPackageGuid = existingPkgEntry.get(379).getStringValue();
               message.setUndeployPackageRegistryId(currentPackageGuid);
               ThreadLocalContext.putValue("current-package-id", currentPackageGuid);
            }

            // Only INSTALL may create a first deployment; an UPDATE with nothing deployed yet is
            // rejected.
            if (deploymentType == DeploymentType.FreshDeploy && packageTypeFromPackageManifest != DeploymentPackageType.INSTALL) {
               throw new RxFrameworkException(12115, new Object[0]);
            }

            // Deploys only on this node when exactly one deployment registry id is present or an
            // upgrade is in progress. Zero, several or null ids go through the server group.
            if ((message.getDeploymentRegistryIds() == null || message.getDeploymentRegistryIds().size() != 1) && !this.isUpgradeInProgress()) {
               log.info("Deploying package for multi server setup");
               this.notifyServersInGroupForDeploy(message);
            } else {
               log.info("Deploying package on current node only");
               this.deployPackageMonoServer(message);
            }
         }
      } catch (ARException e) {
         throw new RxException(e);
      } catch (IOException e) {
         throw new RxException(e);
      } catch (Exception e) {
         throw new RxException(e);
      } finally {
         this.bundleServiceUtil.cleanUpTempFolder(tempdirPath);
         ContextUtils.setCallContext(currentContext);
         ThreadLocalStorage.setCallContext(currentContext);
         // Clears the undeploy guid so it cannot leak into the next request served by this thread.
         ThreadLocalContext.removeValue("current-package-id");
      }

      return packageRegistryId;
   }

   /**
    * Checks INSTALL and UPDATE packages against the supplied bundle files and CONTENT packages
    * against the bundles already known. Other types find nothing absent and do nothing.
    */
   private void validateForMissingDependencies(String packageRegistryId, List<File> bundleFiles, DeploymentPackageType packageTypeFromPackageManifest, String bundleIdFromManifest, CallContext ctx) throws IOException, ARException {
      List<String> absentBundles = new ArrayList<>();
      if (packageTypeFromPackageManifest == DeploymentPackageType.INSTALL || packageTypeFromPackageManifest == DeploymentPackageType.UPDATE) {
         absentBundles = this.bundleServiceUtil.getAbsentDependentBundles(bundleIdFromManifest, bundleFiles);
      } else if (packageTypeFromPackageManifest == DeploymentPackageType.CONTENT) {
         absentBundles = RxBundle.getAbsentBundles(bundleIdFromManifest);
      }

      if (!absentBundles.isEmpty()) {
         StatusInfo statusInfo = new StatusInfo(1, 6615, null);
         // The absent list fills the message placeholder in its list form, e.g. [b1, b2].
         statusInfo.setMessageText(MessageFormat.format(statusInfo.getMessageText(), absentBundles.toString()));
         // Records the error on the registry entry instead of throwing.
         this.bundleServiceUtil.updateDeploymentErrorAndLog(ctx, packageRegistryId, Arrays.asList(new String[]{statusInfo.toString()}), null);
      }

   }

}
