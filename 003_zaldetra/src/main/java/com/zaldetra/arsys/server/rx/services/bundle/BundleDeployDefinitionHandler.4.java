package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.rx.services.bundle.domain.DefinitionType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.SmartAppUpgradeTrackerService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class deploys the definition and data files of a bundle package, and deletes the
 * configuration data tracked for a bundle.
 */
public class BundleDeployDefinitionHandler {

    private static Logger log = LoggerFactory.getLogger(BundleDeployDefinitionHandler.class);
	/**
	 * This is the platform separator, so the bytes placed between concatenated files are "\n" or
	 * "\r\n" depending on the host.
	 */
	public static final String LINE_SEPERATOR = System.getProperty("line.separator");
	
	private ImportExportService arImportExportService;
	
	protected BundleDeployServiceUtil bundleServiceUtil;
	
	private SmartAppUpgradeTrackerService smartAppUpgradeTrackerService;
	
	/**
	 * This method deploys the localized string and structure definitions of a deployment package
	 * @throws ARException 
	 * @throws IOException 
	 */
	private void importAllTypesStructItems(DeployMessageData deployMessageData, Map<String, String> overlayGroupMapping,int importOption, String appContainerName ,CallContext callContext,List<String> defFilePaths) throws IOException, ARException{
		// Types are imported one call each, in this fixed order. A failing type does not stop the
		// ones after it.
		MetadataType metaDataType = MetadataType.FORM;
		importStructItemsPerType(deployMessageData, overlayGroupMapping, importOption,appContainerName, callContext, defFilePaths, DefinitionType.RECORD,metaDataType);
		
		metaDataType = MetadataType.MENU;
		importStructItemsPerType(deployMessageData, overlayGroupMapping,importOption, appContainerName, callContext, defFilePaths, DefinitionType.NAMED_LIST,metaDataType);
		
		metaDataType = MetadataType.ASSOCIATION;
		importStructItemsPerType(deployMessageData,overlayGroupMapping,importOption, appContainerName, callContext, defFilePaths, DefinitionType.ASSOCIATION,metaDataType);
		
		metaDataType = MetadataType.EVENT;
		importStructItemsPerType(deployMessageData,overlayGroupMapping,importOption, appContainerName, callContext, defFilePaths, DefinitionType.EVENT,metaDataType);
		
		metaDataType = MetadataType.EVENT_STATISTICS;
		importStructItemsPerType(deployMessageData,overlayGroupMapping,importOption, appContainerName, callContext, defFilePaths, DefinitionType.EVENT_STATISTICS,metaDataType);
		
		metaDataType = MetadataType.PROCESS;
		importStructItemsPerType(deployMessageData, overlayGroupMapping, importOption, appContainerName, callContext, defFilePaths, DefinitionType.PROCESS,metaDataType);
		
		metaDataType = MetadataType.FILTER;
		importStructItemsPerType(deployMessageData, overlayGroupMapping, importOption, appContainerName, callContext, defFilePaths, DefinitionType.RULE,metaDataType);
		
		metaDataType = MetadataType.VIEW;
		importStructItemsPerType(deployMessageData, overlayGroupMapping, importOption, appContainerName, callContext, defFilePaths, DefinitionType.VIEW,metaDataType);
		
		metaDataType = MetadataType.LOCALIZABLE_STRING;
		importStructItemsPerType(deployMessageData, overlayGroupMapping, importOption, appContainerName, callContext, defFilePaths, DefinitionType.LOCALIZED_STRING,metaDataType);
		
		metaDataType = MetadataType.DOCUMENT;
		importStructItemsPerType(deployMessageData, overlayGroupMapping, importOption, appContainerName , callContext, defFilePaths, DefinitionType.DOCUMENT,metaDataType);

		metaDataType = MetadataType.WEBAPI; 
		importStructItemsPerType(deployMessageData,overlayGroupMapping,importOption, appContainerName, callContext, defFilePaths, DefinitionType.WEBAPI,metaDataType);
		
	}

	/**
	 * This method gives the deployment for specific definition type
	 */
	private void importStructItemsPerType(DeployMessageData deployMessageData, Map<String, String> overlayGroupMapping,int importOption, String appContainerName,CallContext callContext, List<String> defFilePaths, DefinitionType type,MetadataType metaDataType) throws IOException, ARException{
		try{
			List<String> filePathsForDefType = getDefFilePathForDefType(defFilePaths, type);
			if(filePathsForDefType != null && !filePathsForDefType.isEmpty()){
				log.info("Importing {} definition file(s) for bundle {} .....",String.valueOf(type),appContainerName);
				byte[] definitionStreamBytesForType = getDefinitionsStream(filePathsForDefType);
				MetadataType metadataTypeToImport = null;
				// The metadata type is passed to the import only for INSTALL packages; every other
				// package type imports with null.
				if(DeploymentPackageType.INSTALL == getPackageTypeFromPackageManifest(deployMessageData.getManifestProperties())){
					metadataTypeToImport = metaDataType;
				}
				arImportExportService.importDef(callContext, null, definitionStreamBytesForType, importOption, overlayGroupMapping,metadataTypeToImport);
			}
		}catch(Exception ex){
			log.error("Error Importing {} definition file(s) for bundle {} .....",String.valueOf(type),appContainerName,ex);
			callContext.addMessage(2, -1, ex.getMessage());
		}
	}

	/**
	 * This method gives list of def files for passed def type
	 */
	private List<String> getDefFilePathForDefType(List<String> allDefItemFilePaths,
			DefinitionType defType) {
		List<String> defTypeFilePaths = new ArrayList<>();
		String dirPath = getDirectoryPathForDefinitionType(defType);
		if (defType == DefinitionType.LOCALIZED_STRING) {
			// On a '/' separator this gives "db/localized-strings", with no trailing separator. So
			// any path containing that text matches, not only entries inside that directory.
			dirPath = dirPath + "localized-strings";
		}
		for (String  filePath : allDefItemFilePaths) {
			// This is a substring match, so a path qualifies if the directory appears anywhere in
			// it. An unmatched type maps to "", and "" is contained in every path.
			if (filePath.contains(dirPath)) {
				defTypeFilePaths.add(filePath);
			}
		}
		return defTypeFilePaths;
	}

	/**
	 * This returns a path relative to the package root, using the platform separator and ending
	 * with a separator, such as "db/record/" on '/'. An unlisted type returns "".
	 */
	private String getDirectoryPathForDefinitionType(DefinitionType definitionType) {
		String path = "";
		String pathSep = File.separator;
		if (definitionType == DefinitionType.RECORD) {
			path = new StringBuilder("db").append(pathSep).append("record").append(pathSep).toString();
		} else if (definitionType == DefinitionType.VIEW) {
			path = new StringBuilder("db").append(pathSep).append("view").append(pathSep).toString();
		}else if (definitionType == DefinitionType.ASSOCIATION) {
			path = new StringBuilder("db").append(pathSep).append("association").append(pathSep).toString();
		}else if (definitionType == DefinitionType.NAMED_LIST) {
			path = new StringBuilder("db").append(pathSep).append("named-list").append(pathSep).toString();
		}else if (definitionType == DefinitionType.PROCESS) {
			path = new StringBuilder("db").append(pathSep).append("process").append(pathSep).toString();
		}else if (definitionType == DefinitionType.RULE) {
			path = new StringBuilder("db").append(pathSep).append("rule").append(pathSep).toString();
		}else if (definitionType == DefinitionType.LOCALIZED_STRING) {
			path = new StringBuilder("db").append(pathSep).toString();
		}else if (definitionType == DefinitionType.CONFIGURATION_DATA) {
			path = new StringBuilder("db").append(pathSep).append("configuration").append(pathSep).toString();
		}else if (definitionType == DefinitionType.RECORD_DATA) {
			// RECORD_DATA maps to the same directory as RECORD.
			path = new StringBuilder("db").append(pathSep).append("record").append(pathSep).toString();
		}else if(definitionType == DefinitionType.WEBAPI){
			path = new StringBuilder("db").append(pathSep).append("webapi").append(pathSep).toString();
		}else if(definitionType == DefinitionType.DOCUMENT){
			path = new StringBuilder("db").append(pathSep).append("document").append(pathSep).toString();
		}else if(definitionType == DefinitionType.EVENT){
			path = new StringBuilder("db").append(pathSep).append("event").append(pathSep).toString();
		}else if(definitionType == DefinitionType.EVENT_STATISTICS){
			path = new StringBuilder("db").append(pathSep).append("event-statistics").append(pathSep).toString();
		}
		return path;
	}

	/**
	 * This method reads the bytes from the definition files, each followed by a line separator.
	 * @throws IOException
	 */
	private byte[] getDefinitionsStream(List<String> filePaths)
			throws IOException {
		Vector<InputStream> inputStreams = new Vector<>();
		for (String filePath: filePaths) {
			InputStream structInputStream = new FileInputStream(filePath);
			inputStreams.add(structInputStream);
			// A line separator follows each file so that the end of one file and the start of the
			// next stay apart in the combined bytes. For example, two files give four streams:
			// file, separator, file, separator.
			inputStreams.add(new ByteArrayInputStream(
					LINE_SEPERATOR.getBytes(StandardCharsets.UTF_8)));
		}
		SequenceInputStream sequenceInputStream = new SequenceInputStream(
				inputStreams.elements());
		// An empty path list yields an empty byte array.
		byte[] bytes = IOUtils.toByteArray(sequenceInputStream);
		sequenceInputStream.close();
		return bytes;
	}	
	
	/**
	 * This method imports the data files found among the definition files.
	 * @throws IOException
	 * @throws ARException 
	 */
	protected Exception deployTenantData(Properties manifestProperties,String packageRegistryId,List<String> defFilePaths,DeploymentParsedStatus deploymentParsedStatus,List<String> importOptionFiles) throws IOException, ARException{
		Exception deployDataErrors = null;
		//Get the data file paths
		List<String> dataFilePaths = getDataFilePaths(defFilePaths);
		if(dataFilePaths == null || dataFilePaths.isEmpty())
			return deployDataErrors;
		
		CallContext callContext = ContextUtils.getContext();
		// This is the caller's overlay group. The cloned context is reset to it after the import
		// finishes.
		int orignalOverlayGroup = callContext.getOverlayGroup();
		
		importTenantsDataInParallel(manifestProperties,packageRegistryId,
				deployDataErrors, dataFilePaths, callContext,
				orignalOverlayGroup,deploymentParsedStatus,importOptionFiles);

		return deployDataErrors;
	}

	private void importTenantsDataInParallel(
			Properties manifestProperties, String packageRegistryId,
			Exception deployDataErrors, List<String> dataFilePaths,
			CallContext callContext, int orignalOverlayGroup,DeploymentParsedStatus deploymentParsedStatus,List<String> importOptionFiles) {
		
		// There is a single worker thread and one task per call, keyed by packageRegistryId.
		ExecutorService taskExecutor = Executors.newFixedThreadPool(1);
		Map<String, Future<Runnable>> futureTasks = new LinkedHashMap<>();

		log.info("<<<<< All tenants data import starting in parallel. >>>>>");

		// The worker runs on another thread with its own thread-locals. The context is cloned, and
		// the thread context and custom values are captured here on the calling thread, then
		// re-installed by the worker.
		CallContext clonedCallContext = ContextUtils.getClonedContext(callContext);
		ThreadContext threadContext = ThreadLocalContext.getThreadContext();
		Map<String, Object> customThreadContextValues = getCustomThreadContextValuesMap();
		
		Future<Runnable> futureTask = (Future<Runnable>) taskExecutor.submit(importTenantDataRunnable(manifestProperties, packageRegistryId, deployDataErrors, dataFilePaths, clonedCallContext, threadContext,customThreadContextValues, orignalOverlayGroup,deploymentParsedStatus,importOptionFiles));
		futureTasks.put(packageRegistryId, futureTask);
		
		for (Map.Entry<String, Future<Runnable>> futureTasksEntry : futureTasks.entrySet()) {
			try {
				Future<Runnable> future = futureTasksEntry.getValue();
				// The caller blocks for at most 30 minutes. On timeout, interruption or a task
				// failure, the error goes onto the caller's original context, not the clone, and
				// the worker is interrupted through shutdownNow.
				future.get(30, TimeUnit.MINUTES);
			} catch (ExecutionException | InterruptedException | TimeoutException e) {
				log.error("Exception in tenant data import in parallel.", e);
				callContext.addMessage(new StatusInfo(2, -1,
						new StringBuilder("Error in executing task:").append(futureTasksEntry.getKey()).append(":").append(e.getMessage()).toString()));
				if (taskExecutor != null) {
					taskExecutor.shutdownNow();
				}
			}
			if (taskExecutor != null) {
				taskExecutor.shutdown();
			}
		}
		log.info(">>>>> All tenants data import completed in parallel. <<<<<");
	}
	
	private Runnable importTenantDataRunnable(final Properties manifestProperties, final String packageRegistryId,
			Exception deployDataErrors, List<String> dataFilePaths, final CallContext clonedCallContext,
			final ThreadContext threadContext, final Map<String, Object> customThreadContextValues,
			final int orignalOverlayGroup, final DeploymentParsedStatus deploymentParsedStatus,
			final List<String> importOptionFiles) {

		final Exception errors = deployDataErrors;
		
		Runnable aRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.currentThread().setName("parallel-import-Data");
					importTenantData(manifestProperties, packageRegistryId, errors, dataFilePaths, clonedCallContext,
							threadContext, customThreadContextValues, orignalOverlayGroup,deploymentParsedStatus,importOptionFiles);
				} finally {
					// The pool thread's log operation id is always removed after the task, whether
					// the import succeeds or fails.
					ThreadLocalContext.removeValue("log-operation-id");
				}
			}

		};
		return aRunnable;
	}
	
	private void importTenantData(final Properties manifestProperties, final String packageRegistryId,
			Exception deployDataErrors, List<String> dataFilePaths, final CallContext clonedCallContext,
			final ThreadContext threadContext, final Map<String, Object> customThreadContextValues,
			final int orignalOverlayGroup, final DeploymentParsedStatus deploymentParsedStatus,
			final List<String> importOptionFiles) {
		final Exception errors = deployDataErrors;
		int originOverlayGroup = clonedCallContext.getOverlayGroup();
		log.info("Executing the data repeat operation for Overlay : {}", originOverlayGroup);
		// Data is imported under overlay group 1. The finally block resets the clone to the
		// caller's group captured in deployTenantData, not to the clone's own starting value that
		// is logged above.
		clonedCallContext.setOverlayGroup(1);
		try {
			ContextUtils.setCallContext(clonedCallContext);
			// The thread-local storage set up here is always released in the finally block, even
			// if the import throws.
			ThreadLocalStorage.initialize(clonedCallContext);
			ThreadLocalContext.setThreadContext(threadContext);
			setCustomThreadContextValues(customThreadContextValues);
			executeDataImportOperationForTenant(manifestProperties, clonedCallContext, errors, dataFilePaths,
					packageRegistryId,deploymentParsedStatus,importOptionFiles);
		}
		finally {
			ThreadLocalStorage.cleanUp();
			clonedCallContext.setOverlayGroup(orignalOverlayGroup);
		}
	}


	private void appendErrors(Exception errors, Exception e) {
		if (errors == null) {
			errors = e;
		}else
			errors.addSuppressed(e);
	}

	/**
	 * This must run on the calling thread, because it reads that thread's ThreadLocalContext. A
	 * key that is not set is carried as a null value.
	 */
	private Map<String, Object> getCustomThreadContextValuesMap() {
		final Map<String, Object> customThreadContextValuesMap = new HashMap<>();
		customThreadContextValuesMap.put("schemaDataImportOrder", ThreadLocalContext.getValue("schemaDataImportOrder"));
		customThreadContextValuesMap.put("dataImportOptions", ThreadLocalContext.getValue("dataImportOptions"));
		customThreadContextValuesMap.put("default-bundle-scope", ThreadLocalContext.getValue("default-bundle-scope"));
		return customThreadContextValuesMap;
	}

	private void setCustomThreadContextValues(
			final Map<String, Object> customThreadContextValues) {
		for (Map.Entry<String, Object> customThreadContextValuesEntry : customThreadContextValues.entrySet()) {
			ThreadLocalContext.putValue(customThreadContextValuesEntry.getKey(), customThreadContextValuesEntry.getValue());
		}
	}

	/**
	 * A null or empty input gives an empty list, which makes deployTenantData return before any
	 * context or thread work.
	 */
	private List<String> getDataFilePaths(List<String> defFilePaths) {
		List<String> dataFilePaths = new  ArrayList<>(); 
		if(defFilePaths == null || defFilePaths.isEmpty()){
			return dataFilePaths;
		}
		
		if(defFilePaths.size() > 1){
			for(String filePath:defFilePaths){
				if(filePath.endsWith(".data")){
					dataFilePaths.add(filePath);
				}
			}
		}else if(defFilePaths.size() == 1){
			// With exactly one path, that path is taken as the data file whatever its name; the
			// ".data" suffix filter applies only when there are two or more paths.
			dataFilePaths.add(defFilePaths.get(0));
		}
		return dataFilePaths;
	}
	
	protected void executeDataImportOperationForTenant(Properties manifestProperties, CallContext callContext,
			Exception errors, List<String> dataFilePaths, String packageRegistryId,DeploymentParsedStatus deploymentParsedStatus, List<String> importOptionFiles) {
		try{
			// Messages are cleared before and after the import, so statuses from earlier work
			// never mix into this import's parsing.
			callContext.getMessages().clear();
			importData(callContext,manifestProperties,packageRegistryId,dataFilePaths,deploymentParsedStatus,importOptionFiles);
		}catch(Exception e){
			log.warn("Exception while executing the data repeat operation ",e);
			appendErrors(errors, e);
		}finally{
			callContext.getMessages().clear();
		}
	}
	
	private void importData(CallContext callContext,Properties manifestProperties, String packageRegistryId, List<String> dataFilePaths,DeploymentParsedStatus deploymentParsedStatus, final List<String> importOptionsFiles) throws ARException, IOException {
		callContext.getMessages().clear();
		String appContainerName = bundleServiceUtil.getBundleId(manifestProperties);
		String exportedServerVersion = bundleServiceUtil.getExportedServerVersion(manifestProperties);
		// These flags mark the import as a bundle deployment running inside an instance
		// transaction but not a definition transaction.
		callContext.setBundleDeploymentCall(true);
		callContext.setWithinRxInstanceTransaction(true);
		callContext.setWithinRxDefinitionTransaction(false);
		callContext.setExportedServerVersion(exportedServerVersion);

		List<Integer> dataImportErrorsCodesToIgnore = Arrays.asList(382);
		// With several files, all of them go into one concatenated stream with no struct item
		// list. With a single file, the struct items come from the manifest; if that list is null
		// or empty, nothing is imported.
		if(dataFilePaths.size() > 1){
			final List<String> formList = getConfigDataFormList(importOptionsFiles);
			try {
				// Tracking is started before the import and always stopped in finally with the
				// same form list.
				smartAppUpgradeTrackerService.startTrackingConfigData(callContext, formList);
				byte[] definitionStreamBytesForType = getDefinitionsStream(dataFilePaths);
				log.info("Importing data definitions files for bundle {} .....", appContainerName);
				// 8388833 is the combined import option mask used for data import
				arImportExportService.importDef(callContext, null, definitionStreamBytesForType, 8388833, null,null);
				parseImportStatusForData(callContext,packageRegistryId,"DATA",appContainerName,dataImportErrorsCodesToIgnore,deploymentParsedStatus);
			}finally{
				smartAppUpgradeTrackerService.stopTrackingConfigData(callContext, formList);

			}
		}else if(dataFilePaths.size() == 1){
			final String defFilePath = dataFilePaths.get(0);
			List<StructItemInfo> strcDataItemInfos = bundleServiceUtil.getStructItemsForDataImport(manifestProperties, defFilePath);
			if(strcDataItemInfos != null && !strcDataItemInfos.isEmpty()){
				// The names of the struct items to import serve as the tracked form names.
				final List<String> formList = getConfigDataFormFromStructItemList(strcDataItemInfos);
				try {
					smartAppUpgradeTrackerService.startTrackingConfigData(callContext, formList);
					log.info("Importing data definition file.....", appContainerName);
					arImportExportService.importDef(callContext, strcDataItemInfos, FileUtil.readBytesFromFile(defFilePath), 8388833, null,null);
					parseImportStatusForData(callContext,packageRegistryId,"DATA",appContainerName,dataImportErrorsCodesToIgnore,deploymentParsedStatus);
				} finally {
					smartAppUpgradeTrackerService.stopTrackingConfigData(callContext, formList);
				}
			}
		}
		
	}
	
	@Transactional(propagation=Propagation.REQUIRED)
	public void deleteConfigData(String appContainerName) throws ARException {
		List<SmartAppRollbackDeleteConfigDataInfo> configDataList = smartAppUpgradeTrackerService.getConfigDataUpgradeFormsToBeDeleted(appContainerName);
		if(configDataList == null || configDataList.isEmpty())
			return;
		// Entries are deleted in reverse of their natural ordering. The tracker entries for the
		// bundle are removed only after every delete has returned; if one delete throws, the loop
		// stops there.
		Collections.sort(configDataList,Collections.reverseOrder());
		for(SmartAppRollbackDeleteConfigDataInfo configDataInfo:configDataList){
			this.deleteOneConfigData(configDataInfo);
		}
		smartAppUpgradeTrackerService.deleteConfigDataUpgradeEntries(appContainerName);
	}
	
	
	@Transactional(propagation=Propagation.REQUIRES_NEW)
	private void deleteOneConfigData(SmartAppRollbackDeleteConfigDataInfo appGroupConfigData) throws ARException {
		CallContext callContext = ContextUtils.getContext();
		// This sets the flag on the caller's object before it is wrapped in a one-element list for
		// the delete call.
		appGroupConfigData.setWithPartConfigurationData(true);
		List<SmartAppRollbackDeleteConfigDataInfo> deleteConfigDataInfo = new ArrayList<>();
		deleteConfigDataInfo.add(appGroupConfigData);
		callContext.getMessages().clear();
		log.info("Deleting configuration data for Form : {} of Application Group : {}",appGroupConfigData.getConfigName(),appGroupConfigData.getApplicationGroupName());
		arImportExportService.deleteDefinitionsSilently(callContext, deleteConfigDataInfo, true);
		List<String> configDataFormNames = new ArrayList<>();
		configDataFormNames.add(appGroupConfigData.getConfigName());
		// Only this form's deletion entry is removed here. The bulk removal for the whole bundle
		// happens in deleteConfigData.
		smartAppUpgradeTrackerService.removeConfigDataDeletionEntries(callContext, configDataFormNames, true);
	}
	
	private List<String> getConfigDataFormFromStructItemList(List<StructItemInfo> strcDataItemInfos) {
		List<String> formList = new ArrayList<>();
		for(StructItemInfo structItem : strcDataItemInfos){
			formList.add(structItem.getName());
		}
		return formList; 
	}

	/**
	 * One form name is read from each options file's "Name" property, in file order. A file
	 * without that key adds null to the list.
	 */
	private List<String> getConfigDataFormList (final List<String> importOptionsFile) throws IOException, FileNotFoundException {
		List<String> formList = new ArrayList<>();
		for(String optionFile : importOptionsFile){
	        Properties properties = new Properties(); 
	        properties.load(new FileInputStream(optionFile));
	        String formName = properties.getProperty("Name");
	        formList.add(formName);
		}
		return formList; 
	}
}
