package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.container.BundleType;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.PackageType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DefinitionType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.bundle.domain.DuplicateRecordActionType;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.services.v1.platform.Log;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This component is intended to define deploy definition related operations offered by the Rx services
 *  
 */
public class BundleDeployDefinitionHandler {	
	private static Logger log;
	private static final String CONNECTOR_CONFIGURATION_DATAFILE;
	
	protected RecordService 	   recordService;
	private ProcessService 		   processService;
	private AssociationService     associationService;
	private NamedListService 	   namedListService;
	private WebApiService 		   webApiService;
	private DocumentService 	   documentService;
	private EventService 		   eventService;
	private RuleService 		   ruleService;	
	private ViewService 		   viewService;

	protected BundleDeployServiceUtil bundleServiceUtil;
	
	private Log extensionLogService;
	
	protected boolean processDataImport(DeployMessageData deployMessageData,
			CallContext callContext, String packageRegistryId,
			boolean dataImport, DeploymentParsedStatus deploymentParsedStatus,
			String bundleId, List<String> defFilePaths,
			List<String> importOptionFiles) throws IOException, ARException {
		// Errors are collected rather than thrown, so a tenant data failure does not prevent the
		// event report role step.
		List<Exception> deployDataErrors = new ArrayList<>();
		Exception dataErrors = deployTenantData(deployMessageData
				.getManifestProperties(), packageRegistryId, defFilePaths, deploymentParsedStatus,
				importOptionFiles);
		if(dataErrors != null){
			deployDataErrors.add(dataErrors);
		}
		try {
			createEventReportRole(bundleId);
		} catch (Exception ex) {
			deployDataErrors.add(ex);
		}
		// Any collected error forces the returned dataImport flag to false.
		if (!deployDataErrors.isEmpty()) {
			dataImport = false;
			List<String> deployDataErrorMessages = new ArrayList<>();
			deployDataErrorMessages.add("PARSE_DEF_TENANT_DATA_IMPORT_STATUS");
			// Each error becomes "message:cause", for example "Disk full:null" when the exception
			// has no cause; the status key stays first in the list.
			deployDataErrors.stream()
				.forEach(
					ex -> deployDataErrorMessages.add(ex.getMessage()+":"+ex.getCause()));					
				bundleServiceUtil.updateDeploymentErrorAndLog(callContext, packageRegistryId,
						deployDataErrorMessages, deploymentParsedStatus);
			
		}
		return dataImport;
	}
	
	protected void processDefinitionsImport(DeployMessageData deployMessageData,
			CallContext callContext, String packageRegistryId,
			DeploymentParsedStatus deploymentParsedStatus, String bundleId,
			String bundleDeveloperId, List<String> defFilePaths,
			List<String> deleteDefinitionFiles, List<String> importOptionFiles)
			throws ARException, Exception {
		// An empty package is an error only for CONTENT packages; other package types with nothing
		// to import or delete carry on to the container steps below.
		if(defFilePaths.isEmpty() && deleteDefinitionFiles.isEmpty()) {
			if(deployMessageData.getDeploymentPackageType() == DeploymentPackageType.CONTENT){
				log.error("No items in package");		
				throw new ARException(2, 6600, "No items in package");
			}
		}
		if(deployMessageData.getDeploymentPackageType() == DeploymentPackageType.CONTENT) {
			// A definition file counts as connector configuration when its path merely contains
			// the constant's text anywhere.
			boolean connectorConfigurationExists = defFilePaths.stream()
		        .anyMatch(fileName -> fileName.contains(CONNECTOR_CONFIGURATION_DATAFILE));
			callContext.setConnectorConfigurationIncluded(connectorConfigurationExists);
		} 	
		try{			
			createOrUpdateIfExistContainer(deployMessageData); 
			// Clearing here means the messages read back after deleteDefinitions come only from
			// the deletions, so earlier container messages are not reported as deployment errors.
			callContext.getMessages().clear();
			if(deployMessageData.getDeploymentType() != DeploymentType.FreshDeploy){ 
				// A fresh deploy skips sanitizing the existing container.
				sanitizeContainer(deployMessageData.getTargetOverlayGroupId(), bundleId);
			}
			deleteDefinitions(callContext, deleteDefinitionFiles, bundleId);
			SortedSet<StatusInfo> contextMessages =  callContext.getMessages();
			if(contextMessages != null && !contextMessages.isEmpty()) {
				for(StatusInfo contextMessage: contextMessages) {
					deploymentParsedStatus.addErrorMessage(contextMessage.getMessageText());
				}
			}	
			// The thread-local import settings are placed only when there is something to import,
			// and always before importDefinitionFiles runs on this thread.
			if (!defFilePaths.isEmpty()) {
				setTLCForDefImport(deployMessageData, importOptionFiles, bundleId);
				importDefinitionFiles(packageRegistryId, defFilePaths, deployMessageData, deploymentParsedStatus);
			}
			if(deployMessageData.isBundleDeploymentRollback()){
				deleteDefinitionsForRollback(callContext, bundleId); 
			}
			Properties manifestProperties = deployMessageData.getManifestProperties(); 
			String appContainerName = bundleServiceUtil.getBundleId(manifestProperties);
			// A false status is only logged: the ARException is built for the log entry and never
			// thrown, so the deployment continues.
			if (!parseImportStatusForDefinition(callContext, packageRegistryId, "DEFINITIONS", appContainerName,Arrays.asList(1741),
					deploymentParsedStatus)) {
				log.error("Exception while importing definitions ", new ARException(2, 8790,deployMessageData.getPackageName()+" Definitions"));

			}
		} catch (ARException e) {
			log.error("Exception while importing definitions ", e);
		} finally {
			callContext.getMessages().clear();
			// Reset together with the message clear so the connector flag and leftover messages
			// never carry over to later work on this call context, even when an exception escapes.
			callContext.setConnectorConfigurationIncluded(false);
		}
		processPostStructItemsImport(callContext, deployMessageData,
			bundleId, bundleDeveloperId);
		if (!bundleServiceUtil.isExportOrContentPackage(deployMessageData.getDeploymentPackageType())) {
			// Throws NumberFormatException if the target overlay group id is not a decimal
			// integer; it is parsed only for packages that are neither export nor content.
			int targetOverlayGroup = Integer.parseInt(deployMessageData.getTargetOverlayGroupId());
			// The container is read and written back with the ALL criteria for the same bundle and
			// overlay group.
			Container container = getContainerSilent(bundleId, targetOverlayGroup, ContainerGetCriteria.CRITERIA_GET_ALL);
			setContainerSilent(container, bundleId, targetOverlayGroup, ContainerSetCriteria.CRITERIA_SET_ALL);
		}
	}

	protected void setTLCForDefImport(DeployMessageData deployMessageData,List<String> importOptionFiles, String bundleId){

		// An empty list of option files yields an empty map.
		Map<String, DataImportOptions> dataImportOptionsByRecordDefinition = readDataImportOptions(importOptionFiles);
		ThreadLocalContext.putValue("dataImportOptions", dataImportOptionsByRecordDefinition);
		ThreadLocalContext.putValue("metaDatasChangeInfo", deployMessageData.getMetaDatasChangeInfo());
		ThreadLocalContext.putValue("deploymentType", deployMessageData.getDeploymentType());
		ThreadLocalContext.putValue("skipCompare", deployMessageData.getCompareDefinitionProp());
		setSchemaDataImportOrderToLocalContext(bundleId);
	}

	@CacheOnlyTransactional(rollbackFor = ARException.class)
	@Transactional(rollbackFor = ARException.class)
	private void sanitizeContainer(String overlayGroup, String bundleId){
		bundleServiceUtil.sanitizeBundleContainer(overlayGroup, bundleId); 
	}
	

	protected void processPostApplicationDataImport(String bundleId) {
		if(isApplicationBundle(bundleId)){
			extensionLogService.getLogConfigurationSettingValues(bundleId);
			}	
		}

	protected boolean isApplicationBundle(String bundleId) {
		boolean isApplication = false;
		// A bundle that is not registered counts as not an application.
		RxBundle deployedBundle = RxBundle.getBundle(bundleId);
		isApplication = deployedBundle != null && deployedBundle.getIsApplication() ? true : false;	
		return isApplication; 
	}
			
	protected boolean containsAngular(String bundleId) {
		// A bundle that is not registered counts as not using Angular.
		RxBundle deployedBundle = RxBundle.getBundle(bundleId);
		if(deployedBundle != null && deployedBundle.containsAngular()) {
			return true;
		}else{
			return false;
		}				
	}
	
	@PostTransactionalOps
	@Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void processPostStructItemsImport(CallContext callContext,
			DeployMessageData deployMessageData, String bundleId,
			String bundleDeveloperId) throws ARException {
		// Reads whatever was stored under "structs" on this thread; if nothing was stored, null is
		// passed on.
		ModernPackageManifest structProperties = (ModernPackageManifest) ThreadLocalContext.getValue("structs");
		bundleServiceUtil.processPostStructImport(structProperties, bundleId, bundleDeveloperId);
	}

	@Transactional(readOnly = true, rollbackFor = ARException.class)
	private Container getContainerSilent(String appContainerName, int overlayGroupId,
			ContainerGetCriteria containerGetCriteria){
		return bundleServiceUtil.getContainerSilent(appContainerName, overlayGroupId, containerGetCriteria);
	}
	
	@Transactional(rollbackFor = ARException.class)
	private void setContainerSilent(Container container, String bundleId, int overlayGroupId,
			ContainerSetCriteria setCriteria){
		bundleServiceUtil.setContainerSilent(container, bundleId, overlayGroupId,
				setCriteria);
	}
	 
	private DeploymentPackageType getPackageTypeFromPackageManifest(
			Properties manifestProp) {
		// Manifests without a PackageType entry are treated as INSTALL packages
		DeploymentPackageType deployementPackageType = DeploymentPackageType.INSTALL; 
		if(manifestProp.containsKey("PackageType")){
			String packageType = bundleServiceUtil.getPackageType(manifestProp);
			// An empty PackageType value keeps the INSTALL default; an unknown name makes valueOf
			// throw IllegalArgumentException.
			if(!StringUtils.isEmpty(packageType)) {
				deployementPackageType = DeploymentPackageType.valueOf(packageType);
			} 
		}		 
		return deployementPackageType;
	}
	
	protected Map<String, DataImportOptions> readDataImportOptions(List<String> importOptionFiles) {
		Map<String, DataImportOptions> dataImportOptionsByRecordDefinitionName = new HashMap<> ();
		Properties prop = null;
		// Files are applied in list order, so a later file with the same Name replaces the options
		// of an earlier one. A missing or unreadable file gives no Name and is skipped with a log
		// line.
		for(String importOptionFile : importOptionFiles) {
			prop = readPropertiesFromFile(importOptionFile);
			addDataImportOption(prop, importOptionFile, dataImportOptionsByRecordDefinitionName);
		}
		return dataImportOptionsByRecordDefinitionName;
	}

	private void addDataImportOption(Properties prop, String importOptionFile, Map<String, DataImportOptions> dataImportOptionsByRecordDefinitionName) {
		// Defaults when a key is absent: rules run, duplicates throw an error, and no import order
		// is set.
		boolean ignoreRuleExecution=false;
		Integer importOrder =null;
		DuplicateRecordActionType duplicateDataActionType = DuplicateRecordActionType.THROW_ERROR;
		String definitionName = prop.getProperty("Name");
		if(StringUtils.isEmpty(definitionName)) {
			log.info("Name is empty ignoring this file {} for import option", importOptionFile );
		}
		else {
			String ignoreRuleExecutionAsString = prop.getProperty("IgnoreRuleExecution");
			if(!StringUtils.isEmpty(ignoreRuleExecutionAsString)) {
				// Any value other than "true" in any letter case gives false.
				ignoreRuleExecution= Boolean.valueOf(ignoreRuleExecutionAsString);
			}				
			String duplicateDataActionTypeAsString = prop.getProperty("DuplicateDataActionType");
			if(!StringUtils.isEmpty(duplicateDataActionTypeAsString)) {
				// An unknown action name throws IllegalArgumentException and stops the whole
				// options read.
				duplicateDataActionType= DuplicateRecordActionType.valueOf(duplicateDataActionTypeAsString);
			}
			String importOrderAsString = prop.getProperty("ImportOrder");
			// The literal text "null" is treated like a missing value; any other non-integer
			// throws NumberFormatException.
			if(!StringUtils.isEmpty(importOrderAsString)&& !importOrderAsString.equals("null")) {
				importOrder=Integer.valueOf(importOrderAsString);
			}
			DataImportOptions importOptions = new DataImportOptions();
			importOptions.setDuplicateDataActionType(duplicateDataActionType);
			importOptions.setImportOrder(importOrder);
			importOptions.setIgnoreRuleExecution(ignoreRuleExecution);
			dataImportOptionsByRecordDefinitionName.put(definitionName,importOptions);
		}
	}

	@PostTransactionalOps
	@Transactional(rollbackFor = ARException.class, isolation=Isolation.DEFAULT, propagation=Propagation.REQUIRED, readOnly = false)
	private void deleteDefinitions(CallContext callContext, List<String> deleteDefinitionFiles, String bundleId){		
		Properties prop = null;
		if(deleteDefinitionFiles == null || deleteDefinitionFiles.isEmpty()){
			return;
		}
		for(String deleteDefinitionFile : deleteDefinitionFiles) {

			// A missing or unreadable file yields empty properties and is skipped.
			prop = readPropertiesFromFile(deleteDefinitionFile);
			if(prop == null || prop.isEmpty()){
				continue;
			}
			// A file without a DefinitionType entry makes valueOf throw NullPointerException, and
			// an unknown name throws IllegalArgumentException; neither is caught here, so the
			// remaining files are not processed.
			DefinitionType definitiontype = DefinitionType.valueOf(prop.getProperty("DefinitionType"));		
			String definitionName = prop.getProperty("Name");	
			try {
				deleteDefinition(callContext, definitiontype, definitionName,
						bundleId);
			} catch (ARException e) {
				log.error("Error while deleting definition {}", definitionName, e);
			}
		}
	}
	
	@PostTransactionalOps
	@Transactional(rollbackFor = ARException.class, isolation=Isolation.DEFAULT, propagation=Propagation.REQUIRED, readOnly = false)
	private void deleteDefinitionsForRollback(CallContext callContext, String bundleId) throws ARException{		 
		bundleServiceUtil.deleteDeltaContainer(callContext, bundleId);
	}
	
	/**
	 * Definition types not listed here are ignored without any message.
	 */
	private void deleteDefinition(CallContext callContext, DefinitionType definitiontype, String definitionName,String bundleId) throws ARException {
		if(definitiontype == DefinitionType.NAMED_LIST) {
			namedListService.deleteNamedListDefinition(definitionName);
		}
		else if(definitiontype == DefinitionType.ASSOCIATION) { 
			associationService.deleteAssociationDefinition(definitionName); 
		}
		else if(definitiontype == DefinitionType.PROCESS) {
			processService.deleteProcessDefinition(definitionName);
		}
		else if(definitiontype == DefinitionType.RULE) {
			ruleService.deleteRuleDefinition(definitionName);
		}				
		else if(definitiontype == DefinitionType.WEBAPI) {
			webApiService.deleteWebApiDefinition(definitionName);
		}
		else if(definitiontype == DefinitionType.VIEW) {
			viewService.deleteViewDefinition(definitionName);
		}	
		else if(definitiontype == DefinitionType.RECORD) {
			recordService.deleteRecordDefinition(definitionName);
		}
        else if(definitiontype == DefinitionType.DOCUMENT) {
            documentService.deleteDocumentDefinition(definitionName);
        }
        else if(definitiontype == DefinitionType.EVENT ) {
            eventService.deleteEventDefinition(definitionName);
         }
        else if(definitiontype == DefinitionType.EVENT_STATISTICS ) {
            eventService.deleteEventStatisticsDefinition(definitionName);
         } 
	}

	/**
	 * Never returns null: a missing file gives empty properties, and a read error returns whatever
	 * was loaded before it.
	 */
	private Properties readPropertiesFromFile(String deleteDefinitionFile) {		
		Properties prop = new Properties();
		InputStream input = null;
		try {
			input = new FileInputStream(deleteDefinitionFile);
			prop.load(input);	
		} catch (FileNotFoundException e) {
			log.info("File {} not found", deleteDefinitionFile);
		} catch (IOException e) {
			log.info("Error during loading the file {}", deleteDefinitionFile);
		}		
		finally{
			if(input != null){
				IOUtils.closeQuietly(input);
			}
		}		
		return prop;
	}

	private String getNewGuid() {
		// The id is generated with an empty prefix and the current time in milliseconds.
		return Uuid32Generator.generate32ByteGuiD("", Long.valueOf(System
				.currentTimeMillis()));
	}

	@PostTransactionalOps
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ARException.class)
	private void createModernShellContainer(String bundleId, String bundleDeveloperId, int overlayGroup, String homePageViewName) throws ARException {
			Container container = new Container();
			container.setAdditionalProps(null);
			container.setContainerDate(Calendar.getInstance().getTimeInMillis());
			container.setDeveloperName(bundleDeveloperId);
			container.setIsWhiteListing(false);
			container.setContainerId(null);
			container.setOverlayGroup(overlayGroup);
			container.setObjectInstanceId(getNewGuid());
			container.setName(bundleId);
			container.setUserFriendlyName(bundleId);
			container.setDescription("This container was generated by the sample bundle:"+bundleId);
			container.setCompatibility("9.1.0");
			container.setIconName("");
			container.setDirectHash("");
			container.setOverlaidGroup(null);
			container.setContainerType(ContainerType.BUNDLE);
			container.setBundleType(BundleType.MODERN);
			container.setVersion("1.0.0");
			container.setIsHidden(false);
			container.setPackageType(PackageType.CUSTOM);
			container.setHomePageViewName(homePageViewName);
			extensionLogService.getLogConfigurationSettingValues(bundleId);
	}	
}
