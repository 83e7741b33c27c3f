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
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.rx.services.bundle.domain.CreatePackageStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.UndeployPackageStagingStatus;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;
import com.zaldetra.arsys.server.domain.runtime.jms.UndeployMessageData;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import org.apache.commons.lang3.BooleanUtils;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleOperationStatus;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.server.domain.configuration.helpers.CommonConfigurationHelper;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployLifecycleStage;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.fasterxml.jackson.core.JsonProcessingException;
import java.nio.file.Files;
import org.apache.commons.codec.binary.Base64;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryImpl;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.Iterator;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployDeploymentRegistryImpl;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTracker;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.impl.SmartAppUpgradeTrackerImpl;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import lombok.SneakyThrows;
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
import com.zaldetra.arsys.rx.services.bundle.domain.PackageDescriptor;
import com.zaldetra.arsys.server.domain.util.PackageVersionUtil;
import java.nio.charset.StandardCharsets;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import java.io.FileInputStream;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.collections.CollectionUtils;
import org.osgi.framework.FrameworkUtil;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import java.util.Objects;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import java.util.Set;

@ServerGroupComponent(type = OperationType.ADMINISTRATION)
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
	/**
	 * Each static part describes one advised method's signature and is shared by every call. All
	 * of them are filled once during class initialization, before any advised method can run.
	 */
   private static JoinPoint.StaticPart ajc$tjp_0;
   private static JoinPoint.StaticPart ajc$tjp_1;
   private static JoinPoint.StaticPart ajc$tjp_2;
   private static JoinPoint.StaticPart ajc$tjp_3;
   private static JoinPoint.StaticPart ajc$tjp_4;
   private static JoinPoint.StaticPart ajc$tjp_5;
   private static JoinPoint.StaticPart ajc$tjp_6;
	/**
	 * Static join point descriptors, one per method, handed to the transaction advice.
	 */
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
    * startup goes on. Then joins the server group's components, so that its taking over of the
    * administration imports the started bundles' definitions.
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
       try {
          serverGroupService.registerManagedComponent(this);
       } catch (ARException e) {
          log.error("Exception in registering the bundle deploy service with the server group", e);
       }
   }

   /**
    * Imports the definitions the started bundles carry (BundleDeployDefinitionHandler
    * importBundleDefinitions) once this server administers its group, on the admin queue.
    */
   @OnTakeover
   public void importStartedBundlesDefinitions() {
      arRpcExecutorFactory.getAdminQueueExecutor().execute(() -> {
         for (Bundle bundle : FrameworkUtil.getBundle(BundleDeployServiceImpl.class).getBundleContext().getBundles()) {
            try {
               if (bundle.getState() == Bundle.ACTIVE) {
                  bundleDefinitionHandler.importBundleDefinitions(bundle, true);
               }
            } catch (Exception e) {
               log.error("Unable to import the definitions of bundle " + bundle.getSymbolicName(), e);
            }
         }
      });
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
     * The status of the package with this GUID, only if it is registered with the given version.
     * Another registered version is reported as no such package; a null version matches any.
     */
    @Override
    public DeploymentStatus getDeploymentStatusByGuidAndVersion(String packageGuid, String packageVersion) {
        DeploymentStatus deploymentStatus = getDeploymentPackageStatusByGuid(packageGuid);
        if (packageVersion != null && !packageVersion.equals(deploymentStatus.getPackageVersion())) {
            deploymentStatus = new DeploymentStatus();
            deploymentStatus.setPackageId(packageGuid);
            deploymentStatus.getDeploymentParsedStatus().getErrorMessages()
                    .add("No such Package found:" + packageGuid + " version " + packageVersion);
        }
        return deploymentStatus;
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
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { bundleId, Conversions.booleanObject(developmentMode), bundleDeveloperId, appAuthorType, Conversions.booleanObject(enforceEndUserLicenses) });
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure3(new Object[] { this, bundleId, Conversions.booleanObject(developmentMode), bundleDeveloperId, appAuthorType, Conversions.booleanObject(enforceEndUserLicenses), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of licenseApplication.
     */
    static final void licenseApplication_aroundBody0(BundleDeployServiceImpl ajc$this, String bundleId, boolean developmentMode, String bundleDeveloperId, AppAuthorType appAuthorType, boolean enforceEndUserLicenses, JoinPoint joinPoint) {
        try {

    try {
      // Admin rights are checked before any license entry or server-managed property is written.
      ajc$this.bundleServiceUtil.validateUserIsAdmin(BundleDeployOperation.LICENSE.toString());
      log.info("Licensing Application bundleid:[{}] ", bundleId);

      // The license entry is created before the server-managed property is set. Both run in one
      // transaction, and every failure is rethrown as RxException.
      ajc$this.bundleServiceUtil.createApplicationLicenseEntry(
          bundleId, appAuthorType, enforceEndUserLicenses);
      ajc$this.bundleServiceUtil.setServerManagedProp(bundleId, appAuthorType, enforceEndUserLicenses);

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
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** licenseApplication, Spring transaction layer. */
    static final void licenseApplication_aroundBody2(BundleDeployServiceImpl ajc$this, String bundleId, boolean developmentMode, String bundleDeveloperId, AppAuthorType appAuthorType, boolean enforceEndUserLicenses, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployServiceImpl$AjcClosure1(new Object[] { ajc$this, bundleId, Conversions.booleanObject(developmentMode), bundleDeveloperId, appAuthorType, Conversions.booleanObject(enforceEndUserLicenses), joinPoint }), ajc$tjp_0);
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

        executeOnAdminQueueAfterCommit(runnable);
    }

    /**
     * The admin task reads the registry entries written by the caller's transaction, so while a
     * transaction is open on this thread the task is queued only once it has committed (and not
     * at all if it rolls back). Without a transaction the task is queued at once.
     */
    private void executeOnAdminQueueAfterCommit(final Runnable runnable) {
        final Executor adminQueue = arRpcExecutorFactory.getAdminQueueExecutor();
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    adminQueue.execute(runnable);
                }
            });
        } else {
            adminQueue.execute(runnable);
        }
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
                if ((((ARException) e).getLastStatus().first()).getMessageNum() == 353) {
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
            if (e.getLastStatus().first().getMessageNum() == 353) {
                deploymentStatus.getDeploymentParsedStatus().getErrorMessages().add("Please log-in as USER used while deploying bundle to access status URI.");
            }
        } catch (Exception e) {
            log.error("Exception in getDeploymentPackageStatus for package {}", packageGuid, e);
            deploymentStatus.getDeploymentParsedStatus().getErrorMessages()
                    .add("Error in fetching Package Entry:" + e.getMessage());
        }
        return deploymentStatus;
    }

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
		executeOnAdminQueueAfterCommit(runnable);
	}

	/**
	 * Synchronizes on this server the package currently registered for the container a tenant
	 * opted in to. This server's deployment records of the package are recreated, as in
	 * syncPackages; with a read-only database the bundles are only written back to the deploy
	 * folder.
	 */
	@Override
	public void syncPackageForOptin(String containerId) throws Exception {
		BundleDeployPackageRegistry currentPackage = bundleDeployPackageRegistryService.getCurrentPackageRegistry(ContextUtils.getContext(), containerId);
		if (currentPackage == null) {
			log.info("No package registered for container {}, nothing to sync for opt-in", containerId);
			return;
		}
		if (configurator != null && configurator.isReadOnlyDB()) {
			syncPackageForReadOnlyDB(currentPackage, false);
		} else {
			stageAndSyncPackage(currentPackage.getName(), currentPackage.getVersion(), currentPackage, true);
		}
	}

  @Transactional
  public void syncPackages(final CallContext callContext) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, callContext);
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure7(new Object[] { this, callContext, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of syncPackages.
     */
    static final void syncPackages_aroundBody4(BundleDeployServiceImpl ajc$this, CallContext callContext, JoinPoint joinPoint) {
        try {

    log.info("In syncPackages method. ");
    // Context and thread-local storage are set before any registry read. The finally below clears
    // them on every path, success or failure.
    ContextUtils.setCallContext(callContext);
    ThreadLocalStorage.initialize(callContext);
    try {

      List<BundleDeployPackageRegistry> currentDeployedPackages =
          ajc$this.bundleDeployPackageRegistryService.getActiveDeployedPackages(callContext);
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
        ajc$this.prepareDeploymentPackageState(packageName, deploymentStatus, currentDeployedPackage);
        log.info("Deployment package: {}", deploymentStatus);

        // check if this server requires sync
        if (!ajc$this.thisServerSyncRequired(
                deploymentStatus.getServerDeploymentStatus(),
                ajc$this.serverGroupService.getThisServerName())
            && ajc$this.bundlePresentInDeployFolder(packageGuid)) {
          // status of this server is in sync state. No sync needed.
          log.info(
              "sync info=[{}]:[{}]:[{}]:[in sync]",
              packageGuid,
              ajc$this.serverGroupService.getThisServerName(),
              deploymentStatus.getPackageName());
          continue;
        }
        log.info(
            "sync info=[{}]:[{}]:[{}]:[sync needed]",
            packageGuid,
            ajc$this.serverGroupService.getThisServerName(),
            deploymentStatus.getPackageName());
        // This is read before syncing changes the status, so staging knows whether this server
        // already had a deployment entry.
        boolean existingEntryPresent =
            deploymentStatus
                .getServerDeploymentStatus()
                .containsKey(ajc$this.serverGroupService.getThisServerName());
        // A null configurator is treated as a writable database and takes the staging path.
        if (ajc$this.configurator != null && ajc$this.configurator.isReadOnlyDB())
          ajc$this.syncPackageForReadOnlyDB(currentDeployedPackage, false);
        else ajc$this.stageAndSyncPackage(packageName, packageVersion, currentDeployedPackage, existingEntryPresent);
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
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** syncPackages, Spring transaction layer. */
    static final void syncPackages_aroundBody6(BundleDeployServiceImpl ajc$this, CallContext callContext, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployServiceImpl$AjcClosure5(new Object[] { ajc$this, callContext, joinPoint }), ajc$tjp_1);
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

  /**
   * Creates deployment registries for this server for the specified package and bundle guids.
   * If requested, this server's existing deployment registries for the given bundle registry
   * entries are deleted first.
   *
   * @param packageRegistryId
   * @param bundleRegistryIds
   * @return ids of the created deployment registries
   */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private List<String> prepareDeployRegistryForSync(CallContext callContext, boolean clearExistingDeploymentEntry, List<String> bundleRegistryIds, String packageRegistryId, List<BundleDeployBundleRegistry> bundleRegistryEntries) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { callContext, Conversions.booleanObject(clearExistingDeploymentEntry), bundleRegistryIds, packageRegistryId, bundleRegistryEntries });
            return (List<String>) ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure11(new Object[] { this, callContext, Conversions.booleanObject(clearExistingDeploymentEntry), bundleRegistryIds, packageRegistryId, bundleRegistryEntries, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of prepareDeployRegistryForSync.
     */
    static final List<String> prepareDeployRegistryForSync_aroundBody8(BundleDeployServiceImpl ajc$this, CallContext callContext, boolean clearExistingDeploymentEntry, List<String> bundleRegistryIds, String packageRegistryId, List<BundleDeployBundleRegistry> bundleRegistryEntries, JoinPoint joinPoint) {
        try {

		try {
			List<String> deployRegistryIds;
			String thisServerName = ajc$this.serverGroupService.getThisServerName();
			// Check whether the deploy status is there in deploy ebo: this server's records for
			// the package's bundles.
			List<BundleDeployDeploymentRegistry> bundleDeploymentRegistries = new ArrayList<>();
			for (String bundleRegistryId : bundleRegistryIds) {
				for (BundleDeployDeploymentRegistry entry : ajc$this.bundleDeployDeploymentRegistryService.getDeploymentRegistriesForBundleGuid(callContext, bundleRegistryId)) {
					if (thisServerName.equalsIgnoreCase(entry.getDeploymentServer())) {
						bundleDeploymentRegistries.add(entry);
					}
				}
			}

			// New deployment records are created when none exist or when clearing is requested.
			// Either way, all ids are set to InProgress below.
			if (bundleDeploymentRegistries.isEmpty() || clearExistingDeploymentEntry) {
				for (BundleDeployDeploymentRegistry entry : bundleDeploymentRegistries) {
					ajc$this.bundleDeployDeploymentRegistryService.delete(callContext, entry.getName());
				}
				// Create the record in the Deployment EBO to indicate status of deployment.
				// createDeploymentRegistry resets the context, so the caller's is put back.
				deployRegistryIds = ajc$this.createDeploymentRegistry(packageRegistryId, bundleRegistryIds, Collections.singletonList(thisServerName));
				ContextUtils.setCallContext(callContext);
			} else {
				deployRegistryIds = BundleDeployServiceUtil.getDeployRegistryIdList(bundleDeploymentRegistries);
			}
			for (String deployRegistryId : deployRegistryIds) {
				BundleDeployDeploymentRegistry deployRegistry = ajc$this.bundleDeployDeploymentRegistryService.getByGUID(deployRegistryId);
				if (deployRegistry != null) {
					deployRegistry.setServerDeployStatus(DeployStatusEnum.InProgress);
					ajc$this.bundleDeployDeploymentRegistryService.set(deployRegistry);
				}
			}

			return deployRegistryIds;
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** prepareDeployRegistryForSync, Spring transaction layer. */
    static final List<String> prepareDeployRegistryForSync_aroundBody10(BundleDeployServiceImpl ajc$this, CallContext callContext, boolean clearExistingDeploymentEntry, List<String> bundleRegistryIds, String packageRegistryId, List<BundleDeployBundleRegistry> bundleRegistryEntries, JoinPoint joinPoint) {
        return (List<String>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployServiceImpl$AjcClosure9(new Object[] { ajc$this, callContext, Conversions.booleanObject(clearExistingDeploymentEntry), bundleRegistryIds, packageRegistryId, bundleRegistryEntries, joinPoint }), ajc$tjp_2);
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

	private boolean isRedeploymentRequest(DeploymentType deploymentType) {
		return deploymentType == DeploymentType.DropUpgrade || deploymentType == DeploymentType.VersionUpgrade
				|| deploymentType == DeploymentType.VersionDownGrade;
	}

	private boolean isSyncOperation(String operation) {
		// A null operation is never treated as a sync.
		return operation != null && operation.equals(BundleDeployOperation.SYNC.toString());
	}

  @Transactional
  public void updateDeploymentRegistrySaaS(
      CallContext context,
      BundleDeployDeploymentRegistry deployRegistryRecdInstance,
      DeployStatusEnum status) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { context, deployRegistryRecdInstance, status });
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure15(new Object[] { this, context, deployRegistryRecdInstance, status, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of updateDeploymentRegistrySaaS.
     */
    static final void updateDeploymentRegistrySaaS_aroundBody12(BundleDeployServiceImpl ajc$this, CallContext context, BundleDeployDeploymentRegistry deployRegistryRecdInstance, DeployStatusEnum status, JoinPoint joinPoint) {
        try {

    try {
      // The caller's context is kept so the finally below can restore it after the save runs under
      // getContext(), including when the save throws.
      CallContext currentContext = ContextUtils.getContext();

      try {
        CallContext callcontext = ajc$this.getContext();
        ContextUtils.setCallContext(callcontext);
        ThreadLocalStorage.initialize(ContextUtils.getContext());
        deployRegistryRecdInstance.setServerDeployStatus(status);
        ajc$this.bundleDeployDeploymentRegistryService.set(deployRegistryRecdInstance);
      } finally {
        ThreadLocalStorage.cleanUp();
        ContextUtils.resetCallContext();
        ContextUtils.setCallContext(currentContext);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** updateDeploymentRegistrySaaS, Spring transaction layer. */
    static final void updateDeploymentRegistrySaaS_aroundBody14(BundleDeployServiceImpl ajc$this, CallContext context, BundleDeployDeploymentRegistry deployRegistryRecdInstance, DeployStatusEnum status, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployServiceImpl$AjcClosure13(new Object[] { ajc$this, context, deployRegistryRecdInstance, status, joinPoint }), ajc$tjp_3);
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

  @Transactional
  public void synchronizePackage(
      final CallContext callcontext, final DeployMessageData deployMessageData) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, callcontext, deployMessageData);
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure19(new Object[] { this, callcontext, deployMessageData, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of synchronizePackage.
     */
    static final void synchronizePackage_aroundBody16(BundleDeployServiceImpl ajc$this, CallContext callcontext, DeployMessageData deployMessageData, JoinPoint joinPoint) {
        try {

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
        ajc$this.deployPackage(deployMessageData, true);
      } finally {
        ThreadLocalStorage.cleanUp();
        ContextUtils.resetCallContext();
      }
      log.info(
          "Package {} synchronized successfully on server {}",
          deployMessageData.getPackageName(),
          ajc$this.serverGroupService.getThisServerName());
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** synchronizePackage, Spring transaction layer. */
    static final void synchronizePackage_aroundBody18(BundleDeployServiceImpl ajc$this, CallContext callcontext, DeployMessageData deployMessageData, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployServiceImpl$AjcClosure17(new Object[] { ajc$this, callcontext, deployMessageData, joinPoint }), ajc$tjp_4);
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
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { callcontext, message, packageName, packageVersion, packageDesc, packageZipBase64, targetOverlayGroup, defFilePaths, bundleFiles, jarFilePaths, tempdirPath, base64DefinitionsContent, content });
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure23(new Object[] { this, callcontext, message, packageName, packageVersion, packageDesc, packageZipBase64, targetOverlayGroup, defFilePaths, bundleFiles, jarFilePaths, tempdirPath, base64DefinitionsContent, content, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of createMetadatPhaseOneInTxn.
     */
    static final String createMetadatPhaseOneInTxn_aroundBody20(BundleDeployServiceImpl ajc$this, CallContext callcontext, DeployMessageData message, String packageName, String packageVersion, String packageDesc, String packageZipBase64, String targetOverlayGroup, List defFilePaths, List bundleFiles, List jarFilePaths, String tempdirPath, String base64DefinitionsContent, byte[] content, JoinPoint joinPoint) {
        try {

    try {
      // All arguments go to createMetadataPhaseOne unchanged; this wrapper only adds the
      // transactional annotation around that call.
      return ajc$this.createMetadataPhaseOne(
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
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** createMetadatPhaseOneInTxn, Spring transaction layer. */
    static final String createMetadatPhaseOneInTxn_aroundBody22(BundleDeployServiceImpl ajc$this, CallContext callcontext, DeployMessageData message, String packageName, String packageVersion, String packageDesc, String packageZipBase64, String targetOverlayGroup, List defFilePaths, List bundleFiles, List jarFilePaths, String tempdirPath, String base64DefinitionsContent, byte[] content, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployServiceImpl$AjcClosure21(new Object[] { ajc$this, callcontext, message, packageName, packageVersion, packageDesc, packageZipBase64, targetOverlayGroup, defFilePaths, bundleFiles, jarFilePaths, tempdirPath, base64DefinitionsContent, content, joinPoint }), ajc$tjp_5);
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
   * Writes the bundle attachment of the first deployment registry that qualifies for deploy on
   * its server as bundle jar file to the deployment folder.
   *
   * @param packageRegistryId - PackageRegistry entry
   * @param bundleRegistryIds - List of bundle registry guids
   * @param deployRegistryIds - List of DeploymentRegistry entries
   * @return the last deployment registry entry looked at, or null
   */
  @Transactional
  @CacheOnlyTransactional
  public BundleDeployDeploymentRegistry deployBundleJar(
      String packageRegistryId, List<String> bundleRegistryIds, List<String> deployRegistryIds) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { packageRegistryId, bundleRegistryIds, deployRegistryIds });
            return (BundleDeployDeploymentRegistry) ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure29(new Object[] { this, packageRegistryId, bundleRegistryIds, deployRegistryIds, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deployBundleJar.
     */
    static final BundleDeployDeploymentRegistry deployBundleJar_aroundBody24(BundleDeployServiceImpl ajc$this, String packageRegistryId, List<String> bundleRegistryIds, List<String> deployRegistryIds, JoinPoint joinPoint) {
        try {

    try {
      List<Bundle> installedBundleList = new ArrayList<Bundle>();
      BundleDeployDeploymentRegistry deployRegistryRecdInstance = null;
      // Entries that are missing or do not qualify for deploy on their server are skipped. The
      // first one that qualifies ends the loop, so at most one jar is written per call.
      for (String recordInstanceGuid : deployRegistryIds) {
        // Get the deployment record instance
        deployRegistryRecdInstance = ajc$this.bundleDeployDeploymentRegistryService.getByGUID(recordInstanceGuid);
        if (deployRegistryRecdInstance == null
                || !ajc$this.serverQualifyForDeploy(
                deployRegistryRecdInstance.getDeploymentServer(),
                deployRegistryRecdInstance.getServerDeployStatus())) {
          continue;
        }

        // Get the bundle registry EBO record instance
        BundleDeployBundleRegistry bundleRecordInstance =
                ajc$this.bundleDeployBundleRegistryService.getByGUIDWithAttachment(
                        ContextUtils.getContext(), deployRegistryRecdInstance.getBundleID());
        if (bundleRecordInstance != null) {
          String bundleJarFileName = ajc$this.getBundleJarFileName(bundleRecordInstance);
          // Write the attachment to the deployment folder
          ajc$this.bundleJarHandler.writeBundleToDeployFolder(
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
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deployBundleJar, Spring transaction layer. */
    static final BundleDeployDeploymentRegistry deployBundleJar_aroundBody26(BundleDeployServiceImpl ajc$this, String packageRegistryId, List<String> bundleRegistryIds, List<String> deployRegistryIds, JoinPoint joinPoint) {
        return (BundleDeployDeploymentRegistry) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployServiceImpl$AjcClosure25(new Object[] { ajc$this, packageRegistryId, bundleRegistryIds, deployRegistryIds, joinPoint }), ajc$tjp_6);
    }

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
				if (bundleServiceUtil.isAdminServer()) {					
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
			if (bundleServiceUtil.isAdminServer()) {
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
				if (bundleServiceUtil.isAdminServer()) {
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
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, deploymentStatus, packageRegistryInstance);
			ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure35(new Object[] { this, deploymentStatus, packageRegistryInstance, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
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
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] { bundleRegistryGuid, deploymentStatus, Conversions.booleanObject(emptyAttachment) });
			ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure39(new Object[] { this, bundleRegistryGuid, deploymentStatus, Conversions.booleanObject(emptyAttachment), joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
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

	/**
	 * Adds at most one upgrade tracker entry per upgrade identifier and package name. It does
	 * nothing during a rollback or when no identifier is available.
	 */
	private void createSmartAppRollbackTrackerEntry(CallContext context, String packageName, String version, String packageGuid) throws ARException {
		
		// No tracker entry is created while a bundle deployment is being rolled back
        if(context.isBundleDeploymentRollback()){
            return;
        }
        
        String smartAppUpgradeIdentifier = null;
        // A failed identifier lookup is treated as "not a smart app upgrade" and leaves the
        // identifier null.
        try {
        	smartAppUpgradeIdentifier = bundleServiceUtil.getSmartAppUpgradeIdentifer();
        }catch(Exception e) {
        	// not a smart app upgrade
        }
        if(smartAppUpgradeIdentifier != null && !smartAppUpgradeIdentifier.isEmpty()){
        	
        	SmartAppUpgradeTracker existingEntry = smartAppUpgradeTrackerEBOService.getUpgradeTrackerEntry(smartAppUpgradeIdentifier, packageName);
        	
        	// If an entry already exists it is left unchanged, so repeated deployments under the
        	// same identifier do not add duplicates.
        	if(null == existingEntry){
        		log.info("Create tracker entry for bundle : {} and Identifier : {}",packageName, smartAppUpgradeIdentifier);
                SmartAppUpgradeTracker smartAppUpgradeTracker = new SmartAppUpgradeTrackerImpl();
                smartAppUpgradeTracker.setBundleName(packageName);
                smartAppUpgradeTracker.setCurrentGUID(packageGuid);
                
                BundleDeployPackageRegistry packageRegistry = bundleDeployPackageRegistryService.getCurrentPackageRegistry(context, packageName);
                if(packageRegistry != null) {
                    smartAppUpgradeTracker.setPreviousGUID(packageRegistry.getRecordId()); 
                }
                smartAppUpgradeTracker.setIdentifier(smartAppUpgradeIdentifier);
                // A new tracker entry starts with status 0.
                smartAppUpgradeTracker.setStatus(0);
                smartAppUpgradeTracker.setShortDescription(packageName + " Tracking");
                smartAppUpgradeTrackerEBOService.create(context, smartAppUpgradeTracker);
        	}else{
        		log.info("Existing upgrade tracker entry : {} found for bundle : {} and Identifier : {}",existingEntry.getEntryId(), packageName, smartAppUpgradeIdentifier);
        	}
        }
		
	}

    /**
     * This function creates a package registry data
     *
     * @param context
     * @param packageName Deployment Package Name
     * @param version Deployment Package Version
     * @param description
     * @param base64DefContent Framework Definition File
     * @param overlayGroupId Overlay group for the package
     * @param createForExport
     * @param content
     * @param packageType
     * @param updateFromVersion The previous version of bundle
     * @param displayVersion
     * @return
     */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    @PostTransactionalOps
    @SneakyThrows
    private String createPackageRegistryInTenant(CallContext context, String packageName, String version, String description, String base64DefContent, String overlayGroupId, boolean createForExport, byte[] content, DeploymentPackageType packageType, String updateFromVersion, String displayVersion) {
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { context, packageName, version, description, base64DefContent, overlayGroupId, Conversions.booleanObject(createForExport), content, packageType, updateFromVersion, displayVersion });
    		return (String) PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployServiceImpl$AjcClosure45(new Object[] { this, context, packageName, version, description, base64DefContent, overlayGroupId, Conversions.booleanObject(createForExport), content, packageType, updateFromVersion, displayVersion, joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable undeclared) {
    		throw rethrow$(undeclared);
    	}
    }

    /**
     * Creates entries in the Bundle Registry Form
     * @param context
     * @param packageName
     * @param version
     * @param packageRegistryId
     * @param jarAttachment
     * @param displayVersion
     */
    private String createBundleRegistry(CallContext context, String packageName, String version, String packageRegistryId, String jarAttachment, String displayVersion) throws IOException, ARException {
        String description = "--";
        //jar attachment
        String base64JarContent = Base64.encodeBase64String(Files.readAllBytes(Paths.get(jarAttachment)));
        BundleDeployBundleRegistry bundleRegistryRecordInstance = new BundleDeployBundleRegistryImpl();
        String user = ContextUtils.getContext().getUser();
        bundleRegistryRecordInstance.setSubmitter(user);
        bundleRegistryRecordInstance.setDescription(description);
        bundleRegistryRecordInstance.setPackageGUID(packageRegistryId);
        bundleRegistryRecordInstance.setName(packageName);
        bundleRegistryRecordInstance.setVersion(version);
        bundleRegistryRecordInstance.setDisplayVersion(displayVersion);
        // Bundle registries start as PendingDeploy, while the package registry starts as
        // ReadyDeploy and the deployment records as ReadyDeploy.
        bundleRegistryRecordInstance.setStatus(DeployStatusEnum.PendingDeploy);
        bundleRegistryRecordInstance.setEnabled(false);
        bundleRegistryRecordInstance.setCurrentlyDeployed(false);
        bundleRegistryRecordInstance.setBundleAttachment(base64JarContent);
        bundleDeployBundleRegistryService.create(context, bundleRegistryRecordInstance);
        return bundleRegistryRecordInstance.getRecordId();

    }

    /**
     * Creates the entries for bundle deployment registry
     *
     * @param packageRegistryId
     * @param bundlesList
     * @param serversList
     */
    private List<String> createDeploymentRegistry(String packageRegistryId, List<String> bundlesList, List<String> serversList) throws ARException{
        List<String> bundleDeployDeploymentRegistryIdList = new ArrayList<>();
        String user = null;
        String bundleId= null;
        String deploymentServer=null;
        DeployStatusEnum deployServerStatus = DeployStatusEnum.ReadyDeploy;
        String serverRegistryDesc =  "--";
        CallContext currentContext = ContextUtils.getContext();

        try{
            // Records are created under the internal ARSERVER admin context, so the submitter read
            // at 211 is that internal user and not the caller.
            final CallContext callcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
            ContextUtils.setCallContext(callcontext);
            ThreadLocalStorage.setCallContext(callcontext);
            ThreadLocalStorage.initialize(callcontext);
            //Bundle Deployment
            for (Iterator<String> iterator = serversList.iterator(); iterator.hasNext();) {
                deploymentServer = iterator.next();
                for (Iterator<String> iterator2 = bundlesList.iterator(); iterator2.hasNext();) {
                    bundleId = iterator2.next();
                    BundleDeployDeploymentRegistry deploymentRegistryRecordInstance = new BundleDeployDeploymentRegistryImpl();
                    user = ContextUtils.getContext().getUser();
                    deploymentRegistryRecordInstance.setSubmitter(user);
                    deploymentRegistryRecordInstance.setBundleID(bundleId);
                    deploymentRegistryRecordInstance.setDeploymentServer(deploymentServer);
                    deploymentRegistryRecordInstance.setServerDeployStatus(deployServerStatus);
                    deploymentRegistryRecordInstance.setServerDeployDescription(serverRegistryDesc);
                    bundleDeployDeploymentRegistryService.create(callcontext, deploymentRegistryRecordInstance);
                    bundleDeployDeploymentRegistryIdList.add(deploymentRegistryRecordInstance.getRecordID());

                }
            }
            return bundleDeployDeploymentRegistryIdList;
        }catch(Exception e){
            // Every failure, including an ARException from create, is rethrown as 6107 with the
            // cause attached.
            throw new ARException (6107, 6107, e);

        }finally{
            //clean deployment call context
            ThreadLocalStorage.cleanUp();
            // Only ThreadLocalStorage gets the original context back afterwards. ContextUtils is
            // left in its reset state.
            ContextUtils.resetCallContext();
            //clean to original call context
            ThreadLocalStorage.setCallContext(currentContext);
        }



    }
    
    /**
     * Populates Bundle Registry of each bundle in the package
     *
     * @param context
     * @param packageName
     * @param version
     * @param packageRegistryId
     * @param bundleExtractedPath
     * @param displayVersion
     */
    private List<String> prepareBundleRegistryEntries(CallContext context, String packageName, String version, String packageRegistryId, List<String> bundleExtractedPath, String displayVersion) throws ARException, IOException{
        List<String> bundleRegistryIdList = new ArrayList<>();
        // A package with no extracted jars fails with 6102 before any bundle registry is written.
        if(bundleExtractedPath.isEmpty()){
        	log.error("Deployment package does not contain any jar.");
            throw new ARException (6102, 6102);
        }

        for (Iterator<String> iterator = bundleExtractedPath.iterator(); iterator.hasNext();) {
            String jarFilePath = iterator.next();
            // Ids are returned in the same order as the extracted paths.
            String bundleRegistryId = createBundleRegistry(context, packageName, version, packageRegistryId, jarFilePath, displayVersion);
            bundleRegistryIdList.add(bundleRegistryId);
        }
        return bundleRegistryIdList;
    }

    /**
     * Updates Bundle Registry with bundle info read from OSGI manifest.
     *
     * @param registryIdList
     * @param bundleManifestDetailsMap
     * @return
     */
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private boolean updateBundleRegistry(List<String> registryIdList, Map<String, Map<String,String>> bundleManifestDetailsMap) throws ARException {
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, registryIdList, bundleManifestDetailsMap);
    		return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure49(new Object[] { this, registryIdList, bundleManifestDetailsMap, joinPoint }).linkClosureAndJoinPoint(69648)));
    	} catch (Throwable undeclared) {
    		throw rethrow$(undeclared);
    	}
    }

    /**
     * @param packageRegistryId
     * @param dataLoaded
     * @throws ARException
     */
    @CacheOnlyTransactional(readOnly = false)
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    void updatePackageRegistryPostDefinitionLoad(String packageRegistryId, boolean dataLoaded) throws ARException {
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, packageRegistryId, Conversions.booleanObject(dataLoaded));
    		ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure55(new Object[] { this, packageRegistryId, Conversions.booleanObject(dataLoaded), joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable undeclared) {
    		throw rethrow$(undeclared);
    	}
    }
    
    /**
     * @param packageRegistryId
     * @throws ARException
     */
    @CacheOnlyTransactional(readOnly = false)
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    void clearPakcageRegistryErrorDetails(String packageRegistryId) throws ARException {
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, packageRegistryId);
    		ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure61(new Object[] { this, packageRegistryId, joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable undeclared) {
    		throw rethrow$(undeclared);
    	}
    }

	/**.
	 * @param packageRegistryGuid
	 * @param deploymentStatus
	 * @throws ARException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 * @throws IOException
	 */
	private DeployStatusEnum setPackageDeploymentState(String packageRegistryGuid, DeploymentStatus deploymentStatus)
			throws ARException, JsonParseException, JsonMappingException, IOException {

		BundleDeployPackageRegistry packageRegistryInstance = bundleDeployPackageRegistryService
				.getByGUID(packageRegistryGuid);
		String osgiName = null;
		// Export and content packages take their status from the registry description and load
		// flags. Other packages derive it from per-server deployment records.
		if (bundleServiceUtil.isExportOrContentPackage(packageRegistryInstance.getType())) {
			String pkgStatus = packageRegistryInstance.getDescription();
			final boolean definitionLoadStatus = packageRegistryInstance.isDefinitionLoaded();
			final boolean dataLoadStatus = packageRegistryInstance.isDataLoaded();
			// Only Deployed and DeployedWithImportWarning are re-evaluated. Any other stored
			// description is returned as it is. If definitions or data are not fully loaded, the
			// package is reported as pending.
			if (DeployStatusEnum.Deployed.name().equalsIgnoreCase(pkgStatus) || DeployStatusEnum.DeployedWithImportWarning.name().equalsIgnoreCase(pkgStatus)) {
				if (definitionLoadStatus && dataLoadStatus) {
					pkgStatus = fineTunePendingStatusWithErrorValue(deploymentStatus.getDeploymentParsedStatus(), DeployStatusEnum.valueOf(pkgStatus)).name();
				} else {
					pkgStatus = DeployStatusEnum.PendingDeploy.name();
					pkgStatus = fineTunePendingStatusWithErrorValue(deploymentStatus.getDeploymentParsedStatus(), DeployStatusEnum.PendingDeploy).name();
				}
			}
			deploymentStatus.setPackageDeployStatus(pkgStatus);
			log.info("Package deployment status [{}]:[{}]  ", packageRegistryInstance.getName(),
					deploymentStatus.getPackageDeployStatus());
			// The description must be an exact DeployStatusEnum constant name, or valueOf throws
			// IllegalArgumentException.
			return DeployStatusEnum.valueOf(pkgStatus);
		} else {
			List<BundleDeployBundleRegistry> bundleRegistryList = bundleDeployBundleRegistryService
					.getBundleRegistriesForPackageGuid(ContextUtils.getContext(), packageRegistryGuid, false);
			for (BundleDeployBundleRegistry bundleDeployBundleRegistry : bundleRegistryList) {
				osgiName = bundleDeployBundleRegistry.getOSGIName();
				List<BundleDeployDeploymentRegistry> deploymentRegistryList = bundleDeployDeploymentRegistryService
						.getDeploymentRegistriesForBundleGuid(ContextUtils.getContext(),
								bundleDeployBundleRegistry.getRecordId());
				for (BundleDeployDeploymentRegistry bundleDeployDeploymentRegistry : deploymentRegistryList) {
					deploymentStatus.setServerDeploymentStatus(bundleDeployDeploymentRegistry.getDeploymentServer(),
							bundleDeployDeploymentRegistry.getServerDeployStatus());
				}
			}
			// For a sync operation the stored error is blanked on this in-memory instance only.
			// Nothing is saved here, so parsing sees a blank value and uses a default parsed
			// status.
			if (deploymentStatus.isSyncOperation()) {
				packageRegistryInstance.setError(StringUtils.EMPTY);
			}
			String deploymentParsedStatus = packageRegistryInstance.getError();
			boolean dataLoadComplete = packageRegistryInstance.isDataLoaded();
			// osgiName holds the last bundle's name from the loop above, so only that bundle
			// decides the no-definition check.
			boolean isNoDefBundle = BundleServiceImpl.NO_CONTAINER_BUNDLE_LIST.contains(osgiName);
			DeployStatusEnum pkgStatusEnum = evaluateOverallPackageStatus(deploymentStatus, deploymentParsedStatus,
					dataLoadComplete, isNoDefBundle);
			if (pkgStatusEnum == null) {
				deploymentStatus.setPackageDeployStatus("NO_SUCH_DEPLOYED_PACKAGE");
			} else {
				deploymentStatus.setPackageDeployStatus(pkgStatusEnum.toString());
			}
			log.info("Package deployment status [{}]:[{}]  ", packageRegistryInstance.getName(),
					deploymentStatus.getPackageDeployStatus());
			return pkgStatusEnum;
		}
	}

	/**.
	 * @param deploymentStatus
	 * @param deploymentParsedStatusObj
	 * @param isDataLoaded 
	 * @param isNoDefBundle 
	 * @return
	 * @throws ARException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 * @throws IOException
	 */
	private DeployStatusEnum evaluateOverallPackageStatus(DeploymentStatus deploymentStatus, String deploymentParsedStatusObj, boolean isDataLoaded, boolean isNoDefBundle)
			throws JsonParseException, JsonMappingException, IOException, ARException {

		Map<String, DeployStatusEnum> serverDeployStatusMap = deploymentStatus.getServerDeploymentStatus();
		// make sure when tenant is reinitialized same status of package is retrieved
		final List<String> currentDeploymentServers = getDeployServersList();
		DeployStatusEnum pkgStatusEnum = null;
		DeploymentParsedStatus deploymentParsedStatus = new DeploymentParsedStatus();
        // A blank value keeps the default parsed status. Otherwise the value is parsed as JSON.
        if (StringUtils.isNotBlank(deploymentParsedStatusObj)) {
            try {
                deploymentParsedStatus = new ObjectMapper().readValue(deploymentParsedStatusObj,
        				DeploymentParsedStatus.class);
            } catch (Exception e) {
            	// On a parse failure the raw text becomes an error message on the default
            	// instance, so it is not lost.
            	deploymentParsedStatus.getErrorMessages().add(deploymentParsedStatusObj);
                log.error("Unable to parse deploymentParsedStatus {}", e.getMessage());
                log.debug("Unable to parse deploymentParsedStatus ", e);
            }
        }

		// Checking for the server which is added after package deployment, it is still
		// in pending deploy state
		for (String server : currentDeploymentServers) {
			// A server present now but missing from the staged statuses is only recorded as newly
			// added. It does not by itself change the package status.
			if (!serverDeployStatusMap.containsKey(server)) {
				deploymentStatus.getNewlyAddedServers().add(server);
			}
		}

		// Checking for the server which is removed after package deployment, it is
		// still having its status in staged serverDeployStatusMap
		for (Object stagedDeploymentServer : serverDeployStatusMap.keySet().toArray()) {
			if (!currentDeploymentServers.contains(stagedDeploymentServer)) {
                // Removing server which is removed from environment from the staged list
				serverDeployStatusMap.remove(stagedDeploymentServer);
			}
		}

        // Precedence is Error, then any undeploy in progress, then Undeployed, then any deploy in
        // progress or missing data, then Deployed. For example, with current servers A and B and a
        // map of {A: Deployed, C: Error}: C is dropped above, B is only listed as newly added, and
        // the result is Deployed after fine-tuning.
        if (serverDeployStatusMap.containsValue(DeployStatusEnum.Error)) {
            deploymentStatus.setPackageDeployStatus(DeployStatusEnum.Error.toString());
            pkgStatusEnum = DeployStatusEnum.Error;
        } else if (serverDeployStatusMap.containsValue(DeployStatusEnum.PendingUndeploy)
				|| serverDeployStatusMap.containsValue(DeployStatusEnum.ReadyUndeploy)
				|| serverDeployStatusMap.containsValue(DeployStatusEnum.Undeploying)) {
            pkgStatusEnum = DeployStatusEnum.PendingUndeploy;
        } else if (serverDeployStatusMap.containsValue(DeployStatusEnum.Undeployed)) {
            pkgStatusEnum = DeployStatusEnum.Undeployed;
			// An undeployed package is reported as Error if the parsed status has an error, or if
			// its messages contain the literal constant name "Error".
			if (statusContainsError(deploymentParsedStatus)
                    || (deploymentParsedStatus != null && !deploymentParsedStatus.getErrorMessages().isEmpty()
                            && deploymentParsedStatus.getErrorMessages().contains(DeployStatusEnum.Error.name()))) {
				pkgStatusEnum = DeployStatusEnum.Error;
            }
		} else if (serverDeployStatusMap.containsValue(DeployStatusEnum.PendingDeploy)
				|| serverDeployStatusMap.containsValue(DeployStatusEnum.ReadyDeploy)
                || serverDeployStatusMap.containsValue(DeployStatusEnum.Deploying)
                || (!isNoDefBundle && !isDataLoaded)) {
            pkgStatusEnum = DeployStatusEnum.PendingDeploy;
		} else if (serverDeployStatusMap.containsValue(DeployStatusEnum.Deployed)) {
            pkgStatusEnum = DeployStatusEnum.Deployed;
            pkgStatusEnum = fineTuneDeployedStatusWithErrorValue(deploymentParsedStatus, pkgStatusEnum);
		}
        // Only the two pending states are refined here. Deployed was already refined above, and
        // Error or Undeployed pass through unchanged.
        if (pkgStatusEnum == DeployStatusEnum.PendingDeploy
				|| pkgStatusEnum == DeployStatusEnum.PendingUndeploy) {
			pkgStatusEnum = fineTunePendingStatusWithErrorValue(deploymentParsedStatus, pkgStatusEnum);
        }
        // Null when no branch matched, for example when no current server has a recorded status
        // and data is loaded. The caller turns null into "NO_SUCH_DEPLOYED_PACKAGE".
        return pkgStatusEnum;
	}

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
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] { packageRegistryId, packageName, Conversions.booleanObject(emptyAttachment) });
			ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure67(new Object[] { this, packageRegistryId, packageName, Conversions.booleanObject(emptyAttachment), joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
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
		executeOnAdminQueueAfterCommit(runnable);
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
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, bundleId);
			return (BundleDescriptor) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployServiceImpl$AjcClosure69(new Object[] { this, bundleId, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
	@Transactional( propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	private void updatePackageRegistryEntryForCreate(CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, String packageRegistryId, BundleDescriptor bundleDescriptor, String packageZipBase64) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] { context, requestedDeploymentPackageDescriptor, packageRegistryId, bundleDescriptor, packageZipBase64 });
			ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure73(new Object[] { this, context, requestedDeploymentPackageDescriptor, packageRegistryId, bundleDescriptor, packageZipBase64, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
	@Transactional( propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	public String createPackageInNewTransaction(CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, context, requestedDeploymentPackageDescriptor);
			return (String) ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure77(new Object[] { this, context, requestedDeploymentPackageDescriptor, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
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
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, callContext, requestDeploymentPackageDescriptor);
			return (BundleDeployPackageRegistry) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployServiceImpl$AjcClosure79(new Object[] { this, callContext, requestDeploymentPackageDescriptor, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	@Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
	private String queueFreshDeployInNewTxn(CallContext callContext,
			DeploymentPackageDescriptor requestDeploymentPackageDescriptor, String packageAsBytesInString,
			DeployMessageData deployMessageData, String bundleDescriptorVersionOld) throws ARException, IOException 
            {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, new Object[] { callContext, requestDeploymentPackageDescriptor, packageAsBytesInString, deployMessageData, bundleDescriptorVersionOld });
			return (String) ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployServiceImpl$AjcClosure83(new Object[] { this, callContext, requestDeploymentPackageDescriptor, packageAsBytesInString, deployMessageData, bundleDescriptorVersionOld, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
 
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

    /**
     * Validates OSGI properties in manifest.
     * 
     * @param bundleFiles
     *            bundle file
     * @throws ARException
     * @throws IOException
     */
    private void validateOSGIProperties(List<File> bundleFiles) throws ARException, IOException {

        // Only the first file is inspected. A null or empty list is a no-op.
        if (bundleFiles != null && !bundleFiles.isEmpty()) {
            File bundleJar = bundleFiles.get(0);

            JarInputStream jis = new JarInputStream(new FileInputStream(bundleJar));
            try {
                Manifest mf = jis.getManifest();

                // Validating OSGI properties in manifest
                List<String> osgiProperties = new ArrayList<String>();
                osgiProperties.add("Bundle-Version");
                osgiProperties.add("Bundle-SymbolicName");
                osgiProperties.add("Bundle-Activator");

                Attributes attributes = mf.getMainAttributes();

                // The list order decides which missing header is reported, and only the first
                // missing one is thrown. Bundle-Version is format-checked only once it is known to
                // be non-blank.
                for (String osgiProperty : osgiProperties) {
                    if (StringUtils.isBlank(attributes.getValue(osgiProperty))) {
                        // The status message text is formatted with the missing header name as
                        // argument {0}.
                        StatusInfo statusInfo = new StatusInfo(2, 6613, null);
                        statusInfo.setMessageText(MessageFormat.format(statusInfo.getMessageText(), osgiProperty));
                        throw new ARException(Arrays.asList(statusInfo));
                    } else if (osgiProperty.equals("Bundle-Version")) {
                        validateOSGIVersion(attributes.getValue(osgiProperty));
                    }
                }
            } finally {
                // Closed in finally so the jar stream is released even when validation throws.
                jis.close();
            }
        }
    }

    private void validateOSGIVersion(String version) throws ARException {
        // The pattern must match the whole string and needs at least major.minor. A qualifier is
        // allowed only after a micro part and only after a dot. For example, "1.0" and
        // "1.0.0.SNAPSHOT" pass, while "1", "1.0.0." and "1.0.0-beta" fail.
        String osgiVersionRegex = "((\\d+\\.\\d+)(\\.\\d+(([.]([\\d\\w]+.*))?))?)";

        // A null version is accepted silently. The caller above never passes one, because blank
        // values are rejected first.
        if (null != version && !Pattern.matches(osgiVersionRegex, version)) {
            StatusInfo statusInfo = new StatusInfo(2, 6612, null);
            statusInfo.setMessageText(MessageFormat.format(statusInfo.getMessageText(), version));
            throw new ARException(Arrays.asList(statusInfo));
        }
    }

    /**
     * This method fetches service for existing create package from database.
     * 
     * @param packageRegistryId
     *            the GUID to find the package in DB.
     * @return the Package descriptor.
     */
    public PackageDescriptor getCreateDeploymentPackage(String packageRegistryId) {

        PackageDescriptor packageDescriptor = new PackageDescriptor();
        try {
            // When no entry exists, an empty descriptor is returned, not null. ARException is
            // rethrown unchecked with the GUID attached.
            BundleDeployPackageRegistry existingCreatePackage = bundleDeployPackageRegistryService.getByGUIDWithAttachments(ContextUtils.getContext(), packageRegistryId);
            if (existingCreatePackage != null) {
                String encodedPackageBytes = existingCreatePackage.getDefinitionAttachment();
                if (encodedPackageBytes != null) {
                    // The attachment is stored as Base64 text. Package bytes stay unset when it is
                    // null.
                    byte[] packageBytes = Base64.decodeBase64(encodedPackageBytes.getBytes(StandardCharsets.UTF_8));
                    packageDescriptor.setPackageBytes(packageBytes);
                }
                packageDescriptor.setPackageName(existingCreatePackage.getName());
                packageDescriptor.setPackageType(existingCreatePackage.getType());
                packageDescriptor.setVersion(existingCreatePackage.getVersion());
                packageDescriptor.setUpdateFromVersion(existingCreatePackage.getUpdateFromVersion());
            }

        } catch (ARException e) {
            throw new RxFrameworkException(6118, packageRegistryId, e);
        }
        return packageDescriptor;
    }

    /**
     * This method fetches status for existing create package from database using GuId.
     * 
     * @param packageRegistryId
     *            the GUID to find the package in DB.
     * @return An instance of CreatePackageStatus
     */
    public CreatePackageStatus getCreatePackageStatusByGuid(String packageRegistryId) {

        String exportedBy = ContextUtils.getUserNameWithoutDomain();
        CreatePackageStatus createPackageStatus = getPackageEntryStatusByGuid(packageRegistryId);
        // The exporter reported is the current caller without domain, not a value stored on the
        // registry entry.
        createPackageStatus.setLastExportedBy(exportedBy);

        return createPackageStatus;

    }

    private CreatePackageStatus getPackageEntryStatusByGuid(String packageRegistryId) {
        CreatePackageStatus createPackageStatus = new CreatePackageStatus();

        try {
            BundleDeployPackageRegistry existingCreatePackageEntry = bundleDeployPackageRegistryService.getByGUID(packageRegistryId);
            if (existingCreatePackageEntry != null) {
                createPackageStatus.setPackageExportStatus(existingCreatePackageEntry.getDescription());
                // Name, version and type are joined with hyphens. For example, name "app" and
                // version "1.0" give "app-1.0-" followed by the type.
                createPackageStatus.setPackageName(String.format("%s-%s-%s", existingCreatePackageEntry.getName(), existingCreatePackageEntry.getVersion(),
                        existingCreatePackageEntry.getType()));
                createPackageStatus.setPackageVersion(existingCreatePackageEntry.getVersion());
                String errorMessage = existingCreatePackageEntry.getError();
                DeploymentParsedStatus deploymentParsedStatus = convertToDeploymentParsedStatus(errorMessage);
                createPackageStatus.setDeploymentParsedStatus(deploymentParsedStatus);
            } else {
                // A missing entry is not thrown as an error. The status is returned carrying a
                // message instead.
                createPackageStatus.getDeploymentParsedStatus().getErrorMessages()
                        .add(new StringBuilder("No such Package found:").append(packageRegistryId).toString());
            }
        } catch (ARException e) {
            // Lookup failures are logged and reported inside the returned status rather than
            // thrown.
            log.error("Exception in getPackageEntryStatus for package {}", packageRegistryId, e);
            createPackageStatus.getDeploymentParsedStatus().getErrorMessages()
                    .add(new StringBuilder("Error in fetching Package:").append(e.getMessage()).toString());
        }

        // The export date is the time of this call in the server's default locale and time zone,
        // not a stored timestamp.
        String createdDate = DateTimeUtil.formatDateTime(new Date(), Locale.getDefault(), TimeZone.getDefault());
        createPackageStatus.setLastExportedDate(createdDate);
        return createPackageStatus;
    }

    /**
     * Returns loaded-active bundles from the framework.
     * 
     * @return HashMap<String, Boolean> - Map of bundle symbolic name to active status.
     */
    @Override
    public HashMap<String, Boolean> getActiveLoadedBundleStatus() {
        return getCurrentAndActiveBundles(ContextUtils.getContext());
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private HashMap<String, Boolean> getCurrentAndActiveBundles(CallContext callContext) {

        // Yields an empty map when this class is not loaded by an OSGi framework or its bundle has
        // no context.
        Bundle currentBundle = FrameworkUtil.getBundle(BundleDeployServiceImpl.class);
        Bundle[] bundles = currentBundle != null && currentBundle.getBundleContext() != null
                ? currentBundle.getBundleContext().getBundles() : null;

        HashMap<String, Boolean> bundleStatusArray = new HashMap<>();

        if (bundles == null || bundles.length == 0) {
            return bundleStatusArray;
        }
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                boolean isBundleactive = bundle.getState() == Bundle.ACTIVE ? true : false;
                // Keys are symbolic names, so two installed bundles with the same symbolic name
                // collapse into one entry and the last one iterated wins.
                bundleStatusArray.put(bundle.getSymbolicName(), isBundleactive);
            }
        }
        return bundleStatusArray;

    }

    /**
     * Finds the list of bundles installed in this server.
     * 
     * @throws ARException
     */
    List<Value> getServerBundleIds() throws ARException {
        // Every exception is swallowed, so an empty result covers three cases: no connect name, no
        // registry rows, or a failed lookup.
        try {
            Optional<Value> serverConnectName = getServerConnectName();
            if (!serverConnectName.isPresent()) {
                log.debug("ServerConnectName is not available");
            } else {

                log.debug(String.format("Retrieving BundleIds for ServerConnectName = %s", serverConnectName.get()));
                Qualification qualification = getDeployedServerQualification(serverConnectName.get());
                List<BundleDeployDeploymentRegistry> entries = bundleDeployDeploymentRegistryService.getObjects(qualification);

                if (CollectionUtils.isNotEmpty(entries)) {
                    // Each registry row's bundle ID is wrapped as a Value for use in
                    // qualifications.
                    return entries.stream().map(BundleDeployDeploymentRegistry::getBundleID).map(ValueImpl::new).collect(Collectors.toList());
                }
            }
        } catch (Exception e) {
            log.error("Exception while getting server bundleIds", e);
        }
        return Collections.emptyList();
    }

    Optional<Value> getServerConnectName() throws ARException {
        ServerInfoMap serverInfo = configurationService.getServerInfo(Collections.singletonList(ServerInfo.SERVER_CONNECT_NAME));
        // A null info map and a missing key both give an empty Optional.
        return Optional.ofNullable(serverInfo).map(info -> info.get(ServerInfo.SERVER_CONNECT_NAME));
    }

    private Qualification getDeployedServerQualification(Value serverConnectName) {
        // Selects registry rows whose field 3288 equals this server's connect name.
        ArithmeticOrRelationalOperand left = new FieldOperand(3288);
        ArithmeticOrRelationalOperand right = new ValueOperand(serverConnectName);
        return new RelationalQualificationImpl(left, RelationalQualification.OPERATOR.Equal, right);
    }

    /**
     * Retrieves list of bundles to be deployed from manifest file and publishes Bundle Deployed Event.
     * 
     * @param deployMessageData
     * @param packageTypeFromManifest
     * @param bundleManifestValuesMap
     */
    private void notifyBundleDeploymentEvent(DeployMessageData deployMessageData, DeploymentPackageType packageTypeFromManifest,
            Map<String, Map<String, String>> bundleManifestValuesMap) {
        // This is null when the package is absent from the map. The descriptor then falls back to
        // the message's package name and version.
        Map<String, String> bundleDetails = bundleManifestValuesMap.get(deployMessageData.getPackageName());

        BundleDescriptor bundle = getBundleDescriptorFromManifest(deployMessageData.getPackageName(), deployMessageData.getPackageVersion(), bundleDetails);

        String displayVersion = getDisplayVersionFromPackageManifest(deployMessageData.getManifestProperties());

        // A blank display version in the package manifest falls back to the package version.
        bundle.setDisplayVersion(StringUtils.isBlank(displayVersion) ? deployMessageData.getPackageVersion() : displayVersion);

        BundleDeployLifecycleStage applicableStage = null;
        // A sync operation takes precedence over package and deployment type. For any combination
        // not listed, such as UPDATE with FreshDeploy, the stage stays null and is passed on as
        // is.
        if (isSyncOperation(deployMessageData.getOperation())) {
            applicableStage = BundleDeployLifecycleStage.SYNC;
        } else if (packageTypeFromManifest == DeploymentPackageType.UPDATE
                && (DeploymentType.VersionUpgrade == deployMessageData.getDeploymentType() || DeploymentType.DropUpgrade == deployMessageData.getDeploymentType())) {
            applicableStage = BundleDeployLifecycleStage.UPDATE;
        } else if (packageTypeFromManifest == DeploymentPackageType.INSTALL
                && (DeploymentType.VersionUpgrade == deployMessageData.getDeploymentType()
                        || DeploymentType.DropUpgrade == deployMessageData.getDeploymentType()
                        || DeploymentType.FreshDeploy == deployMessageData.getDeploymentType())) {
            applicableStage = BundleDeployLifecycleStage.DEPLOYED;
        }

        try {
            // This checks the package type carried by the message, not the type read from the
            // manifest. CONTENT packages never notify listeners.
            if (deployMessageData.getDeploymentPackageType() != DeploymentPackageType.CONTENT) {
                notifyBundleDeployLifecycleEvent(ContextUtils.getContext(), bundle, applicableStage);
            }
        } catch (Exception e) {
            // Notification failures are only logged, so a listener problem never fails the
            // deployment.
            log.error("Exception in creating / updating Opt In Configuration for Bundle {} \n", bundle, e);
        }
    }

    private void notifyBundleDeployLifecycleEvent(CallContext callcontext, BundleDescriptor bundle, BundleDeployLifecycleStage stage) {

        try {
            bundleDeploymentLifecycleListenerRegistrar.notifyLifecycleListener(callcontext, bundle, stage);

            log.info("BundleDeploymentLifecycleListener Event: Package Name: {}, Package Version: {}, Stage: {}", bundle.getId(), bundle.getVersion(), stage.toString());
        } catch (Exception e) {
            // Listener failures are logged only at debug level.
            log.debug("Unable to notify BundleDeploymentLifecycle event", e);
        }
    }

    public BundleDescriptor getBundleDescriptorFromManifest(String appName, String appVersion, Map<String, String> manifestProp) {
        BundleDescriptor bundle = new BundleDescriptor();

        if (manifestProp != null) {
            // When a manifest map is given, appName and appVersion are ignored even if these
            // headers are missing, which leaves the fields null.
            bundle.setId((manifestProp.get("Bundle-SymbolicName")));
            bundle.setVersion(manifestProp.get("Bundle-Version"));
            bundle.setFriendlyName(manifestProp.get("RxBundle-FriendlyName"));
            bundle.setDescription(manifestProp.get("Bundle-Description"));
        } else {
            bundle.setId(appName);
            bundle.setVersion(appVersion);
        }

        return bundle;
    }

    /**
     * Gets the list of options by Configuration Record Definition.
     *
     * @return Mapped data.
     */

    @Override
    public ConcurrentHashMap<String, DataImportOptions> getDataImportOptionsByConfigRecordDefinition(DeploymentPackageDescriptor deploymentPackageDescriptor) {

        // Only CONTENT packages pass their bundle definitions from bundleService. Other package
        // types pass null.
        List<String> formNames = getBundleDefinitionHandler().getConfigDataFormList(deploymentPackageDescriptor,
                deploymentPackageDescriptor.getPackageType() == DeploymentPackageType.CONTENT ? bundleService.getBundles(deploymentPackageDescriptor.getId(), true, true)
                        : null);

        ConcurrentHashMap<String, DataImportOptions> dataDescriptor = new ConcurrentHashMap<>();

        // Every configuration form gets the same duplicate-data action taken from the descriptor.
        for (String form : formNames) {
            DataImportOptions recordDefOption = new DataImportOptions();
            recordDefOption.setDuplicateDataActionType(deploymentPackageDescriptor.getDuplicateDataActionTypeForConfigurationData());
            dataDescriptor.put(form, recordDefOption);
        }

        return dataDescriptor;
    }

    @Override
    public DataImportOptions getDataImportOptionsForIndirectAssociationRecordDefinition(DeploymentPackageDescriptor deploymentPackageDescriptor) {

        ConcurrentHashMap<String, DataImportOptions> indirectDirectDefinitionOptions = new ConcurrentHashMap<>();

        // We add on this qualification.
        StringBuilder finalQualification = new StringBuilder();

        // An approval filter is built for non-CONTENT packages that include configuration data, or
        // for CONTENT packages with approval query options.
        if ( (deploymentPackageDescriptor.getPackageType() != DeploymentPackageType.CONTENT && deploymentPackageDescriptor.getIsConfigurationDataIncluded())
                || (deploymentPackageDescriptor.getPackageType() == DeploymentPackageType.CONTENT && !deploymentPackageDescriptor.getApprovalConfigurationQueryOptions().isEmpty()))
             {
            // Get the approval Indirect Association qualification
            finalQualification = getApprovalIndirectAssociationQualification(deploymentPackageDescriptor.getDependentBundles(), finalQualification);
        }

        // If there is a qualification then add the options to the list
        if (!finalQualification.toString().isBlank()) {

            // When no filter was built, null is returned instead of options. When one was built,
            // the options import first, at order 0.
            DataImportOptions indirectDirectDefinitionDataImportOptions = new DataImportOptions();
            indirectDirectDefinitionDataImportOptions.setImportOrder(0);
            indirectDirectDefinitionDataImportOptions.setDataFilter(finalQualification.toString());
            indirectDirectDefinitionOptions.put("IndirectAssociationRecordDefinition", indirectDirectDefinitionDataImportOptions);

            return indirectDirectDefinitionDataImportOptions;
        } else {
            return null;
        }
    }

    /**
     * Adds the approval association clause only when a dependent bundle has the approval ID,
     * compared case-insensitively.
     */
    private StringBuilder getApprovalIndirectAssociationQualification(List<BundleDescriptor> dependentBundles, StringBuilder qualification) {

        // Approval Indirect Association
        Optional<BundleDescriptor> approvalBundleDescriptor = dependentBundles.stream().filter(bundle -> bundle.getId().equalsIgnoreCase("com.zaldetra.arsys.rx.approval"))
                .findAny();
        if (approvalBundleDescriptor.isPresent()) {
            // Add the Approval indirect association qualification to the list.
            qualification = generateAssociationQualification(qualification, "IDGADGG8ECDC0APRUNV9PQXJ3POFB1");
        }

        return qualification;
    }

    private StringBuilder generateAssociationQualification(StringBuilder qualification, String associationGuid) {
        StringBuilder currentQualification = new StringBuilder();

        // Builds a clause of the form 'id' = "guid" with a trailing space. Two clauses joined by "
        // OR " read 'id' = "A"  OR 'id' = "B" .
        currentQualification.append(new StringBuilder("'").append(ReservedFieldId.ASSOCIATION_GUID.id()).append("' = \"").toString()).append(associationGuid)
                .append("\" ");

        // When the incoming builder is empty, a new builder is returned and the caller's builder
        // is left untouched. Otherwise the clause is appended in place, so callers must always use
        // the returned value.
        if (!StringUtils.isEmpty(qualification)) {
            qualification.append(" OR ").append(currentQualification);
        } else {
            qualification = currentQualification;
        }

        return qualification;

    }

    /**
     * Checks if the package is requested.
     * 
     * @param packageNameInQuery
     *            the package name according to the user request
     * @param deploymentPackageTypeInQuery
     *            the deployment package type like INSTALL/UPDATE
     * @param packageEntry
     *            the package registry entry being validated
     * @return true is this is a requested package else false
     */
    private boolean isRequestedCreatePackage(String packageNameInQuery, String deploymentPackageTypeInQuery, BundleDeployPackageRegistry packageEntry) {
        // A null entry is never treated as requested.
        if (packageEntry == null) {
            return false;
        }

        DeploymentPackageType deploymentPackageType = packageEntry.getType();

        // A null name or type in the query means no filter on it, and comparisons ignore case. An
        // entry with a null type fails any type filter.
        boolean packageNameAllowed = packageNameInQuery == null || packageNameInQuery.equalsIgnoreCase(packageEntry.getName());
        boolean packageTypeAllowed = deploymentPackageTypeInQuery == null
                || (deploymentPackageType != null && deploymentPackageType.toString().equalsIgnoreCase(deploymentPackageTypeInQuery));
        boolean packageStatusAllowed = false;

        // Entries not in Error status always pass. Error entries pass only when some parsed error
        // message contains CREATE_PACKAGE_ERROR, so entries that failed in any other way are
        // filtered out.
        if (packageEntry.getStatus() != DeployStatusEnum.Error) {
            packageStatusAllowed = true;
        } else {
            DeploymentParsedStatus deploymentParsedStatus = convertToDeploymentParsedStatus(packageEntry.getError());

            if (deploymentParsedStatus.getErrorMessages() != null) {
                packageStatusAllowed = deploymentParsedStatus.getErrorMessages().stream()
                        .anyMatch(errorMessage -> errorMessage != null && errorMessage.contains("CREATE_PACKAGE_ERROR"));

            }
        }

        if (packageNameAllowed && packageTypeAllowed && packageStatusAllowed) {
            return true;
        } else {
            return false;
        }
    }

    private DeploymentParsedStatus convertToDeploymentParsedStatus(String errorMessage) {
        DeploymentParsedStatus deploymentParsedStatus = new DeploymentParsedStatus();
        // A blank message yields an empty parsed status without attempting to parse.
        if (StringUtils.isBlank(errorMessage)) {
            return deploymentParsedStatus;
        }

        // Text that is not valid JSON for DeploymentParsedStatus is kept verbatim as a single
        // error message, so the stored error is never dropped.
        try {
            ObjectMapper mapper = new ObjectMapper();
            deploymentParsedStatus = mapper.readValue(errorMessage, DeploymentParsedStatus.class);
        } catch (Exception e) {
            deploymentParsedStatus.getErrorMessages().add(errorMessage);
            log.error(new StringBuilder("Unable to parse errorMessage ").append(e.getMessage()).toString());
            log.debug("Unable to parse errorMessage ", e);
        }
        return deploymentParsedStatus;
    }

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

	static final BundleDeployDeploymentRegistry deployBundleJar_aroundBody28(BundleDeployServiceImpl ajc$this,
			String bundleId, List<Map<String, String>> mapping, List<String> overlayReferenceList,
			JoinPoint paramJoinPoint) {
		try {
			// This runs inside the ARTransactionalManager cache-only transaction.
			return (BundleDeployDeploymentRegistry) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployServiceImpl$AjcClosure27(
					new Object[] { ajc$this, bundleId, mapping, overlayReferenceList, paramJoinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updateCurrentPackageRegistry_aroundBody30(BundleDeployServiceImpl ajc$this, String deployStatus,
			BundleDeployPackageRegistry bundleDeployPackageRegService, JoinPoint paramJoinPoint) {
		try {
			bundleDeployPackageRegService.setDescription(deployStatus);
			// valueOf needs the exact constant name. Any other string fails with
			// IllegalArgumentException, and null fails with NullPointerException, before anything
			// is saved; only the in-memory description set above has changed.
			if (DeployStatusEnum.valueOf(deployStatus) == DeployStatusEnum.Undeployed) {
				bundleDeployPackageRegService.setCurrentlyDeployed(Boolean.valueOf(false));
			}
			// Every status drops the stored definition and content and resets both load flags, so
			// a later deploy has to load them again.
			bundleDeployPackageRegService.setDefinitionAttachment("");
			bundleDeployPackageRegService.setContent(null);
			bundleDeployPackageRegService.setDefinitionLoaded(Boolean.valueOf(false));
			bundleDeployPackageRegService.setDataLoaded(Boolean.valueOf(false));
			bundleDeployPackageRegService.setStatus(DeployStatusEnum.valueOf(deployStatus));
			// Only the exact-case name can get here, because valueOf above already rejected other
			// spellings. The stored error JSON holds a single message, which is the status string
			// itself.
			if (deployStatus.equalsIgnoreCase(DeployStatusEnum.Error.toString())) {
				DeploymentParsedStatus deploymentStatusData = new DeploymentParsedStatus();
				List<String> message = new ArrayList<String>();
				message.add(deployStatus);
				deploymentStatusData.setErrorMessages(message);
				ObjectMapper mapper = new ObjectMapper();
				String serializeError = mapper.writeValueAsString(deploymentStatusData);
				bundleDeployPackageRegService.setError(serializeError);
			}
			// Nothing is written until this call, so every field change above is saved together or
			// not at all.
			ajc$this.bundleServiceUtil.setBundleDeployPackageRegistry(ContextUtils.getContext(),
					bundleDeployPackageRegService);
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updateCurrentPackageRegistry_aroundBody32(BundleDeployServiceImpl ajc$this, String deployStatus,
			BundleDeployPackageRegistry bundleDeployPackageRegService, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		// The closure reads its arguments by position, so the slot order (this, arguments, join
		// point) must match what AjcClosure31 expects.
		Object[] closureArgs = new Object[4];
		closureArgs[0] = ajc$this;
		closureArgs[1] = deployStatus;
		closureArgs[2] = bundleDeployPackageRegService;
		closureArgs[3] = paramJoinPoint;
		// This runs the AjcClosure31 work inside the Spring annotation transaction advice for
		// ajc$tjp_7.
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure31(closureArgs), ajc$tjp_7);
	}

	static final void updateCurrentPackageRegistry_aroundBody34(BundleDeployServiceImpl ajc$this, String deployStatus,
			BundleDeployPackageRegistry bundleDeployPackageRegService, JoinPoint paramJoinPoint) {
		try {
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new BundleDeployServiceImpl$AjcClosure33(new Object[] { ajc$this, deployStatus,
							bundleDeployPackageRegService, paramJoinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updateDeploymentAndBundleRegistry_aroundBody36(BundleDeployServiceImpl ajc$this, String bundle,
			DeployStatusEnum deployStatus, boolean emptyAttachment, JoinPoint paramJoinPoint) {
		try {
			// The deployment register is updated for every status and on every server. Only the
			// bundle record below depends on Undeployed on the admin server.
			ajc$this.updatedeploymentRegister(bundle, deployStatus);
			if ((deployStatus.equals(DeployStatusEnum.Undeployed)) && (ajc$this.bundleServiceUtil.isAdminServer())) {

				log.debug("Updating the status for bundleGuid : {}", bundle);

				BundleDeployBundleRegistry bundleRecordInstance = ajc$this.bundleDeployBundleRegistryService.getByGUID(bundle);

				// A missing bundle record is skipped without error, after the deployment register
				// has already been updated.
				if (bundleRecordInstance == null) {
					return;
				}

				bundleRecordInstance.setEnabled(Boolean.valueOf(false));
				bundleRecordInstance.setCurrentlyDeployed(Boolean.valueOf(false));

				// The attachment and content are cleared only on request, so an undeployed bundle
				// can keep its payload.
				if (emptyAttachment) {
					bundleRecordInstance.setBundleAttachment("");
					bundleRecordInstance.setContent(null);
				}

				bundleRecordInstance.setDescription(deployStatus.toString());

				ajc$this.bundleDeployBundleRegistryService.set(ContextUtils.getContext(), bundleRecordInstance);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updateDeploymentAndBundleRegistry_aroundBody38(BundleDeployServiceImpl ajc$this, String bundle,
			DeployStatusEnum deployStatus, boolean emptyAttachment, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[5];
		closureArgs[0] = ajc$this;
		closureArgs[1] = bundle;
		closureArgs[2] = deployStatus;
		// The primitive flag is boxed because the closure takes only Object slots.
		closureArgs[3] = Conversions.booleanObject(emptyAttachment);
		closureArgs[4] = paramJoinPoint;
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure37(closureArgs), ajc$tjp_8);
	}

	static final String createPackageRegistryInTenant_aroundBody40(BundleDeployServiceImpl ajc$this, CallContext context,
			String packageName, String packageVersion, String description, String base64DefContent,
			String overlayGroupId, boolean createForExport, byte[] content, DeploymentPackageType deploymentPackageType,
			String updateFromVersion, String displayVersion, JoinPoint paramJoinPoint) {
		return ajc$this.createPackageRegistry(context, packageName, packageVersion, description, base64DefContent,
				overlayGroupId, createForExport, content, deploymentPackageType, updateFromVersion, displayVersion);
	}

	static final String createPackageRegistryInTenant_aroundBody42(BundleDeployServiceImpl ajc$this,
			CallContext context, String packageName, String packageVersion, String description,
			String base64DefContent, String overlayGroupId, boolean createForExport, byte[] content,
			DeploymentPackageType deploymentPackageType, String updateFromVersion, String displayVersion,
			JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		// There are thirteen slots: this, eleven arguments and the join point. Adding a parameter
		// changes every later index.
		Object[] closureArgs = new Object[13];
		closureArgs[0] = ajc$this;
		closureArgs[1] = context;
		closureArgs[2] = packageName;
		closureArgs[3] = packageVersion;
		closureArgs[4] = description;
		closureArgs[5] = base64DefContent;
		closureArgs[6] = overlayGroupId;
		closureArgs[7] = Conversions.booleanObject(createForExport);
		closureArgs[8] = content;
		closureArgs[9] = deploymentPackageType;
		closureArgs[10] = updateFromVersion;
		closureArgs[11] = displayVersion;
		closureArgs[12] = paramJoinPoint;
		return (String) localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure41(closureArgs), ajc$tjp_9);
	}

	/**
	 * This wrapper uses manageTransaction, not the cache-only transaction that the other methods
	 * here use.
	 */
	final static String createPackageRegistryInTenant_aroundBody44(BundleDeployServiceImpl ajc$this, CallContext context,
			String packageName, String packageVersion, String description, String base64DefContent,
			String overlayGroupId, boolean createForExport, byte[] content, DeploymentPackageType deploymentPackageType,
			String updateFromVersion, String displayVersion, JoinPoint paramJoinPoint) {
		try {
			return (String) ARTransactionalManager.aspectOf()
					.manageTransaction(new BundleDeployServiceImpl$AjcClosure43(
							new Object[] { ajc$this, context, packageName, packageVersion, description, base64DefContent,
									overlayGroupId, Conversions.booleanObject(createForExport), content,
									deploymentPackageType, updateFromVersion, displayVersion, paramJoinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	final static boolean updateBundleRegistry_aroundBody46(BundleDeployServiceImpl ajc$this,
			List<String> bundleRegistryIds, Map<String, Map<String, String>> bundleManifestDetailsMap,
			JoinPoint paramJoinPoint) {
		try {
			log.debug("Updating the bundle registry status for deployed bundles : {}", bundleRegistryIds);
			// A null id list throws NullPointerException. Ids with no registry record are skipped
			// without error.
			Iterator<String> iterator = bundleRegistryIds.iterator();
			while (iterator.hasNext()) {
				String bundleRecordInstanceId = iterator.next();
				BundleDeployBundleRegistry bundleRecordInstance = ajc$this.bundleDeployBundleRegistryService
						.getByGUIDWithAttachment(ContextUtils.getContext(), bundleRecordInstanceId);

				if (bundleRecordInstance != null) {
					bundleRecordInstance.setEnabled(Boolean.valueOf(true));
					bundleRecordInstance.setCurrentlyDeployed(Boolean.valueOf(true));
					bundleRecordInstance.setDescription("DEPLOYED");
					String bundleName = bundleRecordInstance.getName();
					Map<String, String> manifestMap = null;
					// A null manifest map is allowed; the records are then marked deployed without
					// changing their OSGi fields.
					if(Objects.nonNull(bundleManifestDetailsMap)) {
						manifestMap = bundleManifestDetailsMap.get(bundleName);
					}
					if(manifestMap != null) {
						// Bundle-SymbolicName, Bundle-Version and Bundle-Description are standard
						// OSGi manifest headers. A header missing from the map stores null over
						// the old value.
						bundleRecordInstance.setOSGIName(manifestMap.get("Bundle-SymbolicName"));
						bundleRecordInstance.setOSGIVersion(manifestMap.get("Bundle-Version"));
						bundleRecordInstance.setBundleFriendlyName(manifestMap.get("RxBundle-FriendlyName"));
						bundleRecordInstance.setDeveloperDescription(manifestMap.get("Bundle-Description"));						
					}
					
					ajc$this.bundleDeployBundleRegistryService.set(ContextUtils.getContext(), bundleRecordInstance);
				}
			}

			log.info("Successfully updated the bundle registry status for deployed bundles : {}",
					bundleRegistryIds);

			// This always returns true. Failures come out only as exceptions.
			return true;
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final boolean updateBundleRegistry_aroundBody48(BundleDeployServiceImpl ajc$this,
			List<String> bundleRegistryIds, Map<String, Map<String, String>> bundleManifestDetailsMap,
			final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[4];
		closureArgs[0] = ajc$this;
		closureArgs[1] = bundleRegistryIds;
		closureArgs[2] = bundleManifestDetailsMap;
		closureArgs[3] = paramJoinPoint;
		// The advice returns Object, so the result is unboxed back to boolean.
		return Conversions.booleanValue(
				localAbstractTransactionAspect
						.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
								ajc$this, 
								new BundleDeployServiceImpl$AjcClosure47(closureArgs),
								ajc$tjp_10));
	}

	static final void updatePackageRegistryPostDefinitionLoad_aroundBody50(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, boolean dataLoaded, JoinPoint paramJoinPoint) {
		try {
			log.info("Updating the status for Definition and data load for packageid: {} overlay: {}",
					packageRegistryId, Integer.valueOf(ContextUtils.getContext().getOverlayGroup()));
			try {
				BundleDeployPackageRegistry packageRecordInstance = ajc$this.bundleDeployPackageRegistryService
						.getByGUIDWithAttachments(ContextUtils.getContext(), packageRegistryId);
				// A null record throws NullPointerException here, which the ARException handler
				// below does not catch.
				packageRecordInstance.setDefinitionLoaded(Boolean.valueOf(true));
				// When dataLoaded is false the flag is left as it is, never reset to false.
				if (dataLoaded) {
					packageRecordInstance.setDataLoaded(Boolean.valueOf(true));
				}
				// Export and content packages are marked as loaded but never as currently
				// deployed.
				if (!ajc$this.bundleServiceUtil.isExportOrContentPackage(packageRecordInstance.getType())) {
					packageRecordInstance.setCurrentlyDeployed(Boolean.valueOf(true));
				}

				ajc$this.bundleServiceUtil.setBundleDeployPackageRegistry(ContextUtils.getContext(),
						packageRecordInstance);
			} catch (ARException e) {
				// This logs the overlay group for context and rethrows the same exception
				// unchanged.
				log.error("Exception in updatePackageRegistryPostDefinitionLoad with overlay={}",
						Integer.valueOf(ContextUtils.getContext().getOverlayGroup()));
				throw e;
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void updatePackageRegistryPostDefinitionLoad_aroundBody52(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, boolean dataLoaded, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[4];
		closureArgs[0] = ajc$this;
		closureArgs[1] = packageRegistryId;
		closureArgs[2] = Conversions.booleanObject(dataLoaded);
		closureArgs[3] = paramJoinPoint;
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure51(closureArgs), ajc$tjp_11);
	}

	static final void updatePackageRegistryPostDefinitionLoad_aroundBody54(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, boolean dataLoaded, JoinPoint paramJoinPoint) {
		try {
			// Same cache-only wrapping as the other methods, around AjcClosure53.
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new BundleDeployServiceImpl$AjcClosure53(new Object[] { ajc$this, packageRegistryId,
							Conversions.booleanObject(dataLoaded), paramJoinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void clearPakcageRegistryErrorDetails_aroundBody56(BundleDeployServiceImpl ajc$this,
			String packageReference, JoinPoint paramJoinPoint) {
		try {
			BundleDeployPackageRegistry packageRecordInstance = ajc$this.bundleDeployPackageRegistryService
					.getByGUID(packageReference);
			// The record is saved only when there is an error to clear, so a clean record causes
			// no write. A null record throws NullPointerException.
			if (!StringUtils.isBlank(packageRecordInstance.getError())) {
				packageRecordInstance.setError("");

				ajc$this.bundleServiceUtil.setBundleDeployPackageRegistry(ContextUtils.getContext(),
						packageRecordInstance);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void clearPakcageRegistryErrorDetails_aroundBody58(BundleDeployServiceImpl ajc$this,
			String packageReference, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[3];
		closureArgs[0] = ajc$this;
		closureArgs[1] = packageReference;
		closureArgs[2] = paramJoinPoint;
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure57(closureArgs), ajc$tjp_12);
	}

	static final void clearPakcageRegistryErrorDetails_aroundBody60(BundleDeployServiceImpl ajc$this,
			String packageReference, JoinPoint paramJoinPoint) {
		try {
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployServiceImpl$AjcClosure59(
					new Object[] { ajc$this, packageReference, paramJoinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void undeployOlderPackageRegistries_aroundBody62(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, String packageName, boolean removeDef, JoinPoint paramJoinPoint) {
		try {
			// Only the admin server changes the older package entries. Other servers return
			// without reading anything.
			if (!ajc$this.bundleServiceUtil.isAdminServer()) {
				return;
			}
			Qualification packageRegQual = ajc$this.getAllCurrentPackagesQual(packageName);
			List<BundleDeployPackageRegistry> packageRegistryEntries = null;
			try {
				packageRegistryEntries = ajc$this.bundleDeployPackageRegistryService
						.getObjectsWithInfoFields(ContextUtils.getContext(), packageRegQual, null);
				// No matching entries is a normal case and returns without writing.
				if ((packageRegistryEntries == null) || (packageRegistryEntries.isEmpty())) {
					return;
				}
				Iterator<BundleDeployPackageRegistry> iterator = packageRegistryEntries.iterator();
				while (iterator.hasNext()) {
					BundleDeployPackageRegistry packageEntry = iterator.next();

					// A null package id throws NullPointerException on the comparison below. The
					// comparison ignores case.
					String prevguid = packageEntry.getPackageId();
					// the currently referenced package keeps its state
					if (!prevguid.equalsIgnoreCase(packageRegistryId)) {

						// With removeDef false, the stored definition and content of the older
						// entries are kept and only their status changes.
						if (removeDef) {
							packageEntry.setDefinitionAttachment("");
							packageEntry.setContent(null);
						}

						packageEntry.setCurrentlyDeployed(Boolean.valueOf(false));
						packageEntry.setDescription("Undeployed");
						ajc$this.bundleServiceUtil.setBundleDeployPackageRegistry(ThreadLocalStorage.getCallContext(),
								packageEntry);
					}
				}
			} catch (ARException e) {
				// ARException is wrapped so callers see RxFrameworkException.
				throw new RxFrameworkException(e);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final void undeployOlderPackageRegistries_aroundBody64(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, String packageName, boolean removeDef, final JoinPoint paramJoinPoint) {
		AbstractTransactionAspect localAbstractTransactionAspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[5];
		closureArgs[0] = ajc$this;
		closureArgs[1] = packageRegistryId;
		closureArgs[2] = packageName;
		closureArgs[3] = Conversions.booleanObject(removeDef);
		closureArgs[4] = paramJoinPoint;
		localAbstractTransactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new BundleDeployServiceImpl$AjcClosure63(closureArgs), ajc$tjp_13);
	}

	static final void undeployOlderPackageRegistries_aroundBody66(BundleDeployServiceImpl ajc$this,
			String packageRegistryId, String packageName, boolean removeDef, JoinPoint paramJoinPoint) {
		try {
			ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new BundleDeployServiceImpl$AjcClosure65(
							new Object[] { ajc$this, packageRegistryId, packageName, Conversions.booleanObject(removeDef),
									paramJoinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	static final BundleDescriptor getBundleDescriptor_aroundBody68(BundleDeployServiceImpl ajc$this, String bundleId,
			JoinPoint paramJoinPoint) {
		// The result is passed through unchanged; exceptions from bundleService propagate without
		// being wrapped.
		BundleDescriptor bundleDescriptorResponse = ajc$this.bundleService.getBundleDescriptor(bundleId, true, true,
				true);

		return bundleDescriptorResponse;
	}

	static final void updatePackageRegistryEntryForCreate_aroundBody70(BundleDeployServiceImpl ajc$this,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor,
			String packageRegistryId, BundleDescriptor bundleDescriptor, String packageZipBase64,
			JoinPoint paramJoinPoint) {
		try {
			try {
				// The passed context is bound to this thread so the lookup and update below run
				// under it.
				ThreadLocalStorage.initialize(context);
				BundleDeployPackageRegistry packageRegistry = ajc$this.bundleDeployPackageRegistryService
						.getByGUID(packageRegistryId);
				// The status is always PackageCreated. The version comes from the bundle
				// descriptor, and type, update-from version and display version come from the
				// requested descriptor.
				ajc$this.updatePackageRegistryEntry(packageRegistry, packageZipBase64,
						DeployStatusEnum.PackageCreated.toString(), bundleDescriptor.getVersion(),
						requestedDeploymentPackageDescriptor.getPackageType(),
						requestedDeploymentPackageDescriptor.getBundleUpdateFromVersion(),
						requestedDeploymentPackageDescriptor.getDisplayVersion());
			} finally {
				// The context is cleared even on failure, so this thread never keeps the caller's
				// context.
				ThreadLocalStorage.cleanUp();
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Runs updatePackageRegistryEntryForCreate inside the Spring transaction advice.
	 */
	static final void updatePackageRegistryEntryForCreate_aroundBody72(BundleDeployServiceImpl service,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor,
			String packageRegistryId, BundleDescriptor bundleDescriptor, String packageZipBase64, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// The slots follow the parameter order of the body method, with the join point last. The
		// closure hands them back by position, so reordering parameters means reordering these
		// slots too.
		Object[] closureArgs = new Object[7];
		closureArgs[0] = service;
		closureArgs[1] = context;
		closureArgs[2] = requestedDeploymentPackageDescriptor;
		closureArgs[3] = packageRegistryId;
		closureArgs[4] = bundleDescriptor;
		closureArgs[5] = packageZipBase64;
		closureArgs[6] = point;
		// The static part tells the transaction aspect which method is being run, so the
		// transaction settings of updatePackageRegistryEntryForCreate apply to this call.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure71(closureArgs), ajc$tjp_15);
	}

	static final String createPackageInNewTransaction_aroundBody74(BundleDeployServiceImpl service,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, JoinPoint point) {
		// Only the descriptor reaches the jar handler, and its result is returned unchanged as the
		// package string.
		return service.bundleJarHandler.createBundlePackage(requestedDeploymentPackageDescriptor);
	}

	/**
	 * Runs createPackageInNewTransaction inside the Spring transaction advice.
	 */
	static final String createPackageInNewTransaction_aroundBody76(BundleDeployServiceImpl service,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[4];
		closureArgs[0] = service;
		closureArgs[1] = context;
		closureArgs[2] = requestedDeploymentPackageDescriptor;
		closureArgs[3] = point;
		// The aspect returns Object, so the cast relies on the advised method's declared String
		// result.
		return (String) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure75(closureArgs), ajc$tjp_16);
	}

	static final BundleDeployPackageRegistry getCurrentPackageRegistryInNewCacheTxn_aroundBody78(BundleDeployServiceImpl service,
			CallContext context, DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, JoinPoint point) {
		try {
			// The registry is looked up by descriptor id, so a null descriptor fails here before
			// any lookup.
			return service.bundleDeployPackageRegistryService.getCurrentPackageRegistry(context,
					requestedDeploymentPackageDescriptor.getId());
		} catch (Throwable thrown) {
			// Checked exceptions from the registry lookup reach the caller as they are, with no
			// RxException wrapping, so callers catching a specific exception type still see it.
			throw rethrow$(thrown);
		}
	}

	static final String queueFreshDeployInNewTxn_aroundBody80(BundleDeployServiceImpl service, CallContext callContext,
			DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, String packageZipBase64,
			DeployMessageData message, String version, JoinPoint point) {
		try {
			// The package arrives as Base64 text and is queued as raw bytes. For example, "AAEC"
			// decodes to the three bytes 0, 1, 2. The decoding runs inside the advised call, so it
			// belongs to the same transaction as the queueing.
			return service.queueFreshDeploy(message, requestedDeploymentPackageDescriptor.getId(), version,
					Base64.decodeBase64(packageZipBase64));
		} catch (Throwable thrown) {
			// Failures from queueFreshDeploy, checked ones included, pass through unwrapped.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs queueFreshDeployInNewTxn inside the Spring transaction advice.
	 */
	static final String queueFreshDeployInNewTxn_aroundBody82(BundleDeployServiceImpl service, CallContext callContext,
			DeploymentPackageDescriptor requestedDeploymentPackageDescriptor, String packageZipBase64,
			DeployMessageData message, String version, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[7];
		closureArgs[0] = service;
		closureArgs[1] = callContext;
		closureArgs[2] = requestedDeploymentPackageDescriptor;
		closureArgs[3] = packageZipBase64;
		closureArgs[4] = message;
		closureArgs[5] = version;
		closureArgs[6] = point;
		return (String) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure81(closureArgs), ajc$tjp_18);
	}

	static final void updatePackageRegistryEntryInTenant_aroundBody84(BundleDeployServiceImpl service,
			BundleDeployPackageRegistry packageRegistry, String attachmentInBytes, String packageStatus,
			String packageVersion, DeploymentPackageType packageType, String updateFromVersion, String displayVersion,
			JoinPoint point) {
		// Arguments are passed through in the same order. attachmentInBytes is a String here
		// despite its name.
		service.updatePackageRegistryEntry(packageRegistry, attachmentInBytes, packageStatus, packageVersion,
				packageType, updateFromVersion, displayVersion);
	}

	/**
	 * Runs updatePackageRegistryEntryInTenant inside the Spring transaction advice.
	 */
	static final void updatePackageRegistryEntryInTenant_aroundBody86(BundleDeployServiceImpl service,
			BundleDeployPackageRegistry packageRegistry, String attachmentInBytes, String packageStatus,
			String packageVersion, DeploymentPackageType packageType, String updateFromVersion, String displayVersion,
			JoinPoint point) {
		// This wrapper only applies the Spring transaction. The cache-only scope is added by the
		// wrapper further below, which runs this one inside it.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[9];
		closureArgs[0] = service;
		closureArgs[1] = packageRegistry;
		closureArgs[2] = attachmentInBytes;
		closureArgs[3] = packageStatus;
		closureArgs[4] = packageVersion;
		closureArgs[5] = packageType;
		closureArgs[6] = updateFromVersion;
		closureArgs[7] = displayVersion;
		closureArgs[8] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure85(closureArgs), ajc$tjp_19);
	}

	/**
	 * Wraps the transactional call of updatePackageRegistryEntryInTenant in a cache-only transaction.
	 */
	static final void updatePackageRegistryEntryInTenant_aroundBody88(BundleDeployServiceImpl service,
			BundleDeployPackageRegistry packageRegistry, String attachmentInBytes, String packageStatus,
			String packageVersion, DeploymentPackageType packageType, String updateFromVersion, String displayVersion,
			JoinPoint point) {
		try {
			// Order matters: the cache-only transaction is opened first, and the Spring
			// transaction and the update run inside it.
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[9];
			closureArgs[0] = service;
			closureArgs[1] = packageRegistry;
			closureArgs[2] = attachmentInBytes;
			closureArgs[3] = packageStatus;
			closureArgs[4] = packageVersion;
			closureArgs[5] = packageType;
			closureArgs[6] = updateFromVersion;
			closureArgs[7] = displayVersion;
			closureArgs[8] = point;
			// The closure is bound to its join point before being handed to the manager, because
			// the manager only receives the closure.
			manager.manageCacheOnlyTransaction(((AroundClosure) new BundleDeployServiceImpl$AjcClosure87(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Whatever the cache-only transaction or the inner transactional call throws is passed
			// on as it is, not wrapped.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Maps each currently active bundle id from the registry to whether the bundle is loaded on this server.
	 */
	static final HashMap getCurrentAndActiveBundles_aroundBody90(BundleDeployServiceImpl service,
			CallContext callContext, JoinPoint point) {
		// Keys are bundle ids and values are Booleans. The map is raw, so callers must cast.
		HashMap allActiveBundleStatusMap = new HashMap<>();
		try {
			// Thread storage is filled from ContextUtils.getContext(), while the registry lookup
			// below receives callContext. The two are set up independently.
			ThreadLocalStorage.initialize(ContextUtils.getContext());
			// Only bundles known to this server are looked up, so the result never covers bundles
			// outside this list.
			List serverBundleIds = service.getServerBundleIds();
			Map activeBundles = service.bundleDeployBundleRegistryService.getCurrentActiveBundlesFromRegistry(callContext,
					serverBundleIds);
			// Every id returned by the registry gets exactly one entry. If the registry reports no
			// active bundles, the result is an empty map, not null.
			for (Map.Entry bundleInfo : (Set<Map.Entry>) activeBundles.entrySet()) {
				String bundleId = (String) bundleInfo.getKey();
				// TRUE means the bundle is currently loaded here. An id that is active in the
				// registry but not loaded maps to FALSE rather than being left out. For example,
				// registry ids {a, b} with only a loaded give {a=TRUE, b=FALSE}.
				if (RxBundle.getBundle(bundleId) != null) {
					allActiveBundleStatusMap.put(bundleId, Boolean.TRUE);
					continue;
				}
				allActiveBundleStatusMap.put(bundleId, Boolean.FALSE);
			}
			return allActiveBundleStatusMap;
		} catch (Exception e) {
			log.error("Exception in getActiveLoadedBundleStatus ", e);
			throw new RxException(e);
		} finally {
			// Cleanup runs on every exit, including RxException and errors that the catch does not
			// handle, so no thread-local state is left on a pooled thread.
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * Runs getCurrentAndActiveBundles inside the Spring transaction advice.
	 */
	static final HashMap getCurrentAndActiveBundles_aroundBody92(BundleDeployServiceImpl service, CallContext callContext,
			JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] closureArgs = new Object[3];
		closureArgs[0] = service;
		closureArgs[1] = callContext;
		closureArgs[2] = point;
		// The cast relies on the advised method's declared HashMap result.
		return (HashMap) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new BundleDeployServiceImpl$AjcClosure91(closureArgs), ajc$tjp_20);
	}

	/**
	 * Builds the static join point descriptions of the advised methods.
	 */
	private static void ajc$preClinit() {
		// The file name and class given here identify where the join points belong. They are the
		// same for every static part built below.
		Factory factory = new Factory("BundleDeployServiceImpl.java", BundleDeployServiceImpl.class);
		// Each static part records the kind of join point, modifiers, name, declaring type,
		// parameter types and names, declared exceptions and return type. These must match the
		// advised method exactly, or the transaction aspect resolves its settings against the
		// wrong signature.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "licenseApplication",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:boolean:java.lang.String:com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType:boolean",
				"bundleId:developmentMode:bundleDeveloperId:appAuthorType:enforceEndUserLicenses", "", "void"), 932);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "syncPackages",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext", "callContext", "com.zaldetra.arsys.domain.etc.ARException",
				"void"), 1298);
		ajc$tjp_10 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updateBundleRegistry",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl", "java.util.List:java.util.Map",
				"bundleRegistryIds:bundleManifestDetailsMap", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 3197);
		ajc$tjp_11 = factory.makeSJP("method-execution",
				factory.makeMethodSig("0", "updatePackageRegistryPostDefinitionLoad",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl", "java.lang.String:boolean",
				"packageRegistryId:dataLoaded", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3253);
		ajc$tjp_12 = factory.makeSJP("method-execution",
				factory.makeMethodSig("0", "clearPakcageRegistryErrorDetails",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl", "java.lang.String",
				"packageRegistryId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 3290);
		ajc$tjp_13 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "undeployOlderPackageRegistries",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:java.lang.String:boolean", "packageRegistryId:packageName:emptyAttachment",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 3532);
		ajc$tjp_14 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "getBundleDescriptor",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl", "java.lang.String", "bundleId", "",
				"com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor"), 3867);
		// This is the signature the transaction advice for updatePackageRegistryEntryForCreate
		// uses. The parameter names listed here follow the body method's parameters.
		ajc$tjp_15 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updatePackageRegistryEntryForCreate",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor:java.lang.String:com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor:java.lang.String",
				"context:requestedDeploymentPackageDescriptor:packageRegistryId:bundleDescriptor:packageZipBase64",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 3873);
		ajc$tjp_16 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "createPackageInNewTransaction",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor",
				"context:requestedDeploymentPackageDescriptor", "", "java.lang.String"), 3902);
		ajc$tjp_17 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "getCurrentPackageRegistryInNewCacheTxn",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor",
				"context:requestedDeploymentPackageDescriptor", "com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry"), 3980);
		ajc$tjp_18 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "queueFreshDeployInNewTxn",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor:java.lang.String:com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData:java.lang.String",
				"callContext:requestedDeploymentPackageDescriptor:packageZipBase64:message:version",
				"com.zaldetra.arsys.domain.etc.ARException:java.io.IOException", "java.lang.String"), 3988);
		// This signature is shared by the transactional wrapper and, through the join point passed
		// along, by the cache-only wrapper.
		ajc$tjp_19 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updatePackageRegistryEntryInTenant",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry:java.lang.String:java.lang.String:java.lang.String:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType:java.lang.String:java.lang.String",
				"packageRegistry:attachmentInBytes:packageStatus:packageVersion:packageType:updateFromVersion:displayVersion",
				"", "void"), 4071);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "prepareDeployRegistryForSync",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:boolean:java.util.List:java.lang.String:java.util.List",
				"callContext:clearExistingDeploymentEntry:bundleRegistryIds:packageRegistryId:bundleRegistryEntries",
				"com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 1539);
		// This signature describes getCurrentAndActiveBundles, which declares no checked
		// exceptions. Its failures surface as RxException.
		ajc$tjp_20 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "getCurrentAndActiveBundles",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext", "callContext", "", "java.util.HashMap"), 4543);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updateDeploymentRegistrySaaS",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry:com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum",
				"context:deployRegistryRecdInstance:status", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1799);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "synchronizePackage",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData",
				"callcontext:deployMessageData", "com.zaldetra.arsys.domain.etc.ARException:java.lang.Exception", "void"),
				1966);
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "createMetadatPhaseOneInTxn",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.util.List:java.util.List:java.util.List:java.lang.String:java.lang.String:[B",
				"callcontext:message:packageName:packageVersion:packageDesc:packageZipBase64:targetOverlayGroup:defFilePaths:bundleFiles:jarFilePaths:tempdirPath:base64DefinitionsContent:content",
				"com.zaldetra.arsys.domain.etc.ARException:java.io.IOException", "java.lang.String"), 2183);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "deployBundleJar",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:java.util.List:java.util.List",
				"packageRegistryId:bundleRegistryIds:deployRegistryIds",
				"java.io.IOException:com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry"), 2353);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "updateCurrentPackageRegistry",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry",
				"deploymentStatus:packageRegistryInstance",
				"com.zaldetra.arsys.domain.etc.ARException:com.fasterxml.jackson.core.JsonProcessingException", "void"),
				2484);
		ajc$tjp_8 = factory.makeSJP("method-execution",
				factory.makeMethodSig("0", "updateDeploymentAndBundleRegistry",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"java.lang.String:com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum:boolean",
				"bundleRegistryGuid:deploymentStatus:emptyAttachment", "com.zaldetra.arsys.domain.etc.ARException", "void"),
				2615);
		ajc$tjp_9 = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "createPackageRegistryInTenant",
				"com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:boolean:[B:com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType:java.lang.String:java.lang.String",
				"context:packageName:packageVersion:description:base64DefContent:overlayGroupId:createForExport:content:deploymentPackageType:updateFromVersion:displayVersion",
				"", "java.lang.String"), 3040);
	}

	/**
	 * Rethrows any throwable, checked ones included, without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so any throwable, checked or not, leaves this
		// method unchanged and unwrapped. It never returns normally. The RuntimeException return
		// type only lets callers write "throw rethrow$(...)", so every path visibly ends in a
		// throw.
		throw (T) thrown;
	}

}
