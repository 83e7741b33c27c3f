package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentStatus;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployDeploymentRegistryImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployDeploymentRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTracker;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTrackerEBOService;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.impl.SmartAppUpgradeTrackerImpl;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployServiceImpl implements BundleDeployService, InternalBundleDeployService, Service {

    private static Logger log;

    private BundleDeployServiceUtil bundleServiceUtil;

    private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

    private BundleDeployBundleRegistryServiceImpl bundleDeployBundleRegistryService;

    private BundleDeployDeploymentRegistryServiceImpl bundleDeployDeploymentRegistryService;

    private SmartAppUpgradeTrackerEBOService smartAppUpgradeTrackerEBOService;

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
    	
    	// Runs before the new package registry is created, so getCurrentPackageRegistry inside it
    	// still returns the earlier package and its record id becomes the tracker's previous GUID.
    	// The tracker's current GUID is left null here.
    	createSmartAppRollbackTrackerEntry(context, packageName, version, null);
    	
        String packageRegistryId = null;
        BundleDeployPackageRegistry packageRegistryRecordInstance = new BundleDeployPackageRegistryImpl();
        String user = ContextUtils.getContext().getUser();
        log.info("Create a Deployment package registry in the tenant DB {} version {} and type {} for user {} ",packageName, version, packageType, user);
        packageRegistryRecordInstance.setSubmitter(user);
        packageRegistryRecordInstance.setDescription(description);
        packageRegistryRecordInstance.setName(packageName);
        packageRegistryRecordInstance.setVersion(version);
        packageRegistryRecordInstance.setDisplayVersion(displayVersion);
        packageRegistryRecordInstance.setStatus(DeployStatusEnum.ReadyDeploy);
        packageRegistryRecordInstance.setEnabled(false);
        packageRegistryRecordInstance.setCurrentlyDeployed(false);
        // The package counts as an overlay only for a non-null, non-empty group id.
        packageRegistryRecordInstance.setOverlay(overlayGroupId != null && !overlayGroupId.isEmpty());
        packageRegistryRecordInstance.setOverlaidByOthers(false);
        // The error field starts out holding updateFromVersion. Later the same field is read as
        // JSON parsed status in evaluateOverallPackageStatus, and text that does not parse is kept
        // as a single error message.
        packageRegistryRecordInstance.setError(updateFromVersion);
        packageRegistryRecordInstance.setOverlayGroupGUID(overlayGroupId);
        packageRegistryRecordInstance.setDefinitionAttachment(base64DefContent);
        packageRegistryRecordInstance.setDataAttachment(content);
        packageRegistryRecordInstance.setType(packageType);
        packageRegistryRecordInstance.setDefinitionLoaded(false);
        packageRegistryRecordInstance.setDataLoaded(false);
        // Registries created for export are marked not good. All others are marked good.
        if(createForExport){
            packageRegistryRecordInstance.setGoodRegistry(false);
        } else {
            packageRegistryRecordInstance.setGoodRegistry(true);
        }
        bundleDeployPackageRegistryService.create(context, packageRegistryRecordInstance);
        // The record id is read from the instance after create, so create is expected to fill it
        // in.
        packageRegistryId = packageRegistryRecordInstance.getRecordId();
        return packageRegistryId;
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
                deploymentServer = (String) iterator.next();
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
        BundleDeployBundleRegistry bundleRegistryInstance = null;
        boolean goodAllBundleExist = false;
        // Used While Undeploy
        List<String> deployServersList = getDeployServersList();
        String bundleId= "";
        
        // Every bundle id must have a registry record, manifest attributes, and a deployment
        // record for every current server. The first one missing throws 6107 and the remaining ids
        // are not processed.
        for (Iterator<String> iterator = registryIdList.iterator(); iterator.hasNext();) {
            bundleId = iterator.next();
            bundleRegistryInstance = bundleDeployBundleRegistryService.getRegistryInstance(ContextUtils.getContext(), bundleId);
            if(bundleRegistryInstance != null){
                
                String bundleRegistryAttachment = bundleRegistryInstance.getBundleAttachment();
                String fileName = bundleRegistryAttachment;
                // The manifest map is looked up by the stored attachment value first, then by the
                // text after its last "/".
                Map<String,String> bundleAttributes = bundleManifestDetailsMap.get(fileName);
                if (bundleAttributes == null) {
                    if(bundleRegistryAttachment.contains("/")){
                        fileName = bundleRegistryAttachment.substring(bundleRegistryAttachment .lastIndexOf("/")+1,bundleRegistryAttachment.length());
                        bundleAttributes = bundleManifestDetailsMap.get(fileName);
                    }

                }
                if(bundleAttributes != null){

                    bundleRegistryInstance.setOSGIName(bundleAttributes.get(BundleDeployServiceConstants.OSGI_BUNLDE_NAME));
                    bundleRegistryInstance.setOSGIActivator(bundleAttributes.get(BundleDeployServiceConstants.OSGI_BUNLDE_ACTIVATOR));
                    bundleRegistryInstance.setOSGIVersion(bundleAttributes.get(BundleDeployServiceConstants.OSGI_BUNLDE_VERSION));
                    bundleRegistryInstance.setPkgImport(bundleAttributes.get(BundleDeployServiceConstants.OSGI_BUNLDE_PACKAGE_IMPORT));
                    bundleRegistryInstance.setPkgExport(bundleAttributes.get(BundleDeployServiceConstants.OSGI_BUNLDE_PACKAGE_EXPORT));
                    bundleRegistryInstance.setEnabled(true);
                    bundleRegistryInstance.setDescription(BundleDeployServiceConstants.BUNDLE_REGISTRY_DEPLOY_ENABLED);

                    bundleDeployBundleRegistryService.modify(ContextUtils.getContext(), bundleId, bundleRegistryInstance);

                    //Prepare for Bundle Undeploy
                    for (Iterator<String> iterator1 = deployServersList.iterator(); iterator1.hasNext();) {
                        String deploy_server = (String) iterator1.next();
                        //update bundle deployment registry

                        BundleDeployDeploymentRegistry deploymentRegistryInstance = bundleDeployDeploymentRegistryService.getByDeploymentServer(ContextUtils.getContext(), bundleId, deploy_server);
                        if(deploymentRegistryInstance!= null){
                        	deploymentRegistryInstance.setUndeployPkgImports(bundleAttributes.get(BundleDeployServiceConstants.OSGI_BUNLDE_PACKAGE_IMPORT));
                        	deploymentRegistryInstance.setUndeployPkgExports(bundleAttributes.get(BundleDeployServiceConstants.OSGI_BUNLDE_PACKAGE_EXPORT));
                            bundleDeployDeploymentRegistryService.modify(ContextUtils.getContext(), deploymentRegistryInstance.getRecordID(),deploymentRegistryInstance);

                        }else{
                        	log.error("Deployment registry does not exist for bundle {} and server {}", bundleId,deploy_server);
                            throw new ARException (6107, 6107);

                        }

                    }


                }else{
                	log.error("No bundle attributes found in the bundle manifest");
                    throw new ARException (6107, 6107);
                }
            }else{
            	log.error("No bundle registry found for {}", bundleId);
                throw new ARException (6107, 6107);
            }
        }

        //marking it as true, it is successfully created and jars are extracted
        goodAllBundleExist = true;

        // The method either returns true or throws. An empty id list also returns true.
        return goodAllBundleExist;
    }

    /**
     * @param packageRegistryId
     * @param dataLoaded
     * @throws ARException
     */
    @CacheOnlyTransactional(readOnly = false)
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    void updatePackageRegistryPostDefinitionLoad(String packageRegistryId, boolean dataLoaded) throws ARException {

        BundleDeployPackageRegistry packageRegistryInstance = bundleDeployPackageRegistryService.getByGUID(packageRegistryId);
        packageRegistryInstance.setDefinitionLoaded(true);
        packageRegistryInstance.setDataLoaded(dataLoaded);
       bundleDeployPackageRegistryService.modify(ContextUtils.getContext(), packageRegistryId,packageRegistryInstance);
    }
    
    /**
     * @param packageRegistryId
     * @throws ARException
     */
    @CacheOnlyTransactional(readOnly = false)
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    void clearPakcageRegistryErrorDetails(String packageRegistryId) throws ARException {
    
        BundleDeployPackageRegistry packageRegistryInstance = bundleDeployPackageRegistryService.getByGUID(packageRegistryId);
        packageRegistryInstance.setError(StringUtils.EMPTY);
        bundleDeployPackageRegistryService.modify(ContextUtils.getContext(), packageRegistryId,packageRegistryInstance);
        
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

}
