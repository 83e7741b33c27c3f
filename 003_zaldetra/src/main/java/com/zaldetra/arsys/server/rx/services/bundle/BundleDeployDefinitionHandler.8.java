package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleOperationStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DefinitionType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.io.Charsets;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployDefinitionHandler {
	private static Logger log = LoggerFactory.getLogger(BundleDeployDefinitionHandler.class);

	private ImportExportService arImportExportService;
    protected BundleDeployServiceUtil bundleServiceUtil;
	private SystemFormService systemFormService;
	private FormService formService;
	private ChatService chatService;
	private ConnectorConfigurationUtil connectorConfigurationUtil = new ConnectorConfigurationUtil();
	
	
	/**
	 * Sets the target overlay group on the shared context before initializing thread-local
	 * storage, so the delete runs against that group; cleanUp in the finally runs even when the
	 * delete throws RxException.
	 */
	private void deleteEventDef(CallContext context, String eventDefinitionName,int targetOverlayGroup){
		try{
			ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
			ThreadLocalStorage.initialize(ContextUtils.getContext());
			deleteEventDefInTransaction(context,eventDefinitionName,targetOverlayGroup);
		}finally{

			ThreadLocalStorage.cleanUp();
		}

	}
	

	@PostTransactionalOps
	@CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void deleteEventDefInTransaction(CallContext context, String eventDefinitionName,int targetOverlayGroup) {
		// The name and overlay group are handed to the single-argument delete through context
		// variables, so both must be set before that call.
		try{
			context.setVariable(EVENT_DEFINITION_NAME,eventDefinitionName);
			context.setVariable(OVERLAY_GROUP,targetOverlayGroup);
			deleteEventDef(context);
		}catch(ARException exception){
			log.error("exception deleting event definitons."+eventDefinitionName,exception);
			// Any ARException is turned into an RxException that carries only the status name; the
			// cause is logged here, not passed on.
			throw new RxException(BundleOperationStatus.DEPLOY_OVERWRITE_EVENT_DEFINITION_ERROR.name());
		}

	}


	/**
	 * Same setup and cleanup order as deleteEventDef, for event statistics definitions.
	 */
	private void deleteEventStatisticsDef(CallContext context, String eventStatisticsDefinitionName,int targetOverlayGroup){
		try{
			ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
			ThreadLocalStorage.initialize(ContextUtils.getContext());
			deleteEventStatisticsDefInTransaction(context,eventStatisticsDefinitionName,targetOverlayGroup);
		}finally{

			ThreadLocalStorage.cleanUp();
		}

	}


	@PostTransactionalOps
	@CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void deleteEventStatisticsDefInTransaction(CallContext context, String eventStatisticsDefinitionName, int targetOverlayGroup) {
		try{
			context.setVariable(EVENT_STATISTICS_DEFINITION_NAME,eventStatisticsDefinitionName);
			context.setVariable(OVERLAY_GROUP,targetOverlayGroup);
			deleteEventStatisticsDef(context);
		}catch(ARException exception){
			log.error("exception deleting event statistics definitons."+eventStatisticsDefinitionName,exception);
			throw new RxException(BundleOperationStatus.DEPLOY_OVERWRITE_EVENT_STATISTICS_DEFINITION_ERROR.name());
		}

	}

	/**
	 * Unlike the event deletes, this leaves the context's overlay group unchanged.
	 */
	private void deleteRole(CallContext context, String roleName, String applicationName) {
		
			log.info("deleting role {}", roleName);
	    	 try{ 
	    		ThreadLocalStorage.initialize(ContextUtils.getContext());
				deleteRoleInTransaction(context,  roleName, applicationName);
				log.info("completed deleting role {}", roleName);
			}finally{
				
				ThreadLocalStorage.cleanUp();
			}

	}

	@CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
	@Transactional(readOnly = false, rollbackFor = ARException.class,propagation=Propagation.REQUIRES_NEW)
	private void deleteRoleInTransaction(CallContext context, String roleName, String applicationName) {
		
	    // Role name and application are handed to the delete through context variables, so both
	    // must be set before the call.
	    try {
	        context.setVariable(ROLE_NAME, roleName);
	        context.setVariable(ROLE_APPLICATION_ID,applicationName);
	        bundleServiceUtil.deleteRole(context);
	    } catch (ARException exception) {
			log.error("Remove Role Failed for Role="+roleName+", Application="+applicationName, exception);
			throw new RxException(BundleOperationStatus.REMOVE_CUSTOM_ROLE_ERROR.name());
		}
	}

	

    /**
     * Returns null when no export items are built, and an RxException for any failure; the
     * caller's overlay group is always restored.
     */
    public byte[] exportDeployableApplicationByDefinitionType(DeploymentPackageDescriptor deploymentPackageDescriptor, List<String> dependentBundleIds) {
        String exportResponse = "";
		int originalOverlay =  ContextUtils.getContext().getOverlayGroup();
        byte[] exportAppContent = null;

        try {

            bundleServiceUtil.validateUserIsAdmin(deploymentPackageDescriptor.getPackageType().toString());

            // The chat workspace is exported as a resource before the items are collected and
            // exported.
            chatService.exportChatWorkspaceAsResource(deploymentPackageDescriptor.getId());

            sanitizeContainer(String.valueOf(originalOverlay), deploymentPackageDescriptor.getId());

            List<StructItemInfo> exportItems = null;
            // An INSTALL package exports the whole container as one item; every other package type
            // lists its definitions and data one by one.
            if(deploymentPackageDescriptor.getPackageType() == DeploymentPackageType.INSTALL){
            	// 16 is the container item type
            	StructItemInfo exportItem = new StructItemInfo(16, deploymentPackageDescriptor.getId(), null);
            	exportItems = Arrays.asList(exportItem);
            }
            else{

            	exportItems = buildExportItems(deploymentPackageDescriptor.getId(), deploymentPackageDescriptor.getDefinitionsToDeployByType(),
            		deploymentPackageDescriptor.getDataImportOptionsByRecordDefinitionName(), deploymentPackageDescriptor.getIsConfigurationDataIncluded(),deploymentPackageDescriptor.getExcludeApplicationDataRecordDefinitions(), deploymentPackageDescriptor.getPackageType(), dependentBundleIds);
        	}

            // With an empty item list nothing is exported, and the method returns null rather than
            // an empty array.
            if (exportItems != null && !exportItems.isEmpty()) {

                Map<StructItemInfo, byte[]> exportAppContentByStructItemInfo = arImportExportService.exportDefByType(
                		ContextUtils.getContext(),exportItems,
                        null, 0, Arrays.asList(ExportOption.EXPORT_DEFAULT), deploymentPackageDescriptor.getName());

                Map<DefinitionType, Map<String, byte[]>> exportAppContentByType = convertType(exportAppContentByStructItemInfo);
                // The container entry is found by an equal key; it is null when no container item
                // was exported, and then getFullPackageBytes adds no container file.
                byte[] containerBytes = exportAppContentByStructItemInfo.get(new StructItemInfo(16, deploymentPackageDescriptor.getId(), null));

                exportAppContent = getFullPackageBytes(exportAppContentByType, deploymentPackageDescriptor.getVersion(), deploymentPackageDescriptor.getPackageType(),containerBytes, deploymentPackageDescriptor.getId());

                exportResponse = this.parseStatus(ContextUtils.getContext(),deploymentPackageDescriptor.getName(),deploymentPackageDescriptor.getPackageType());

                // The export reports failure through the status text, not an exception, so the
                // text is checked here.
                if (exportResponse.contains(BundleOperationStatus.EXPORT_APPLICATION_ERROR.name())){
                    // This RxException is caught by the generic handler below and rethrown with
                    // ":" and the cause appended to its message.
                    throw new RxException(exportResponse);
                }
            }

        } catch (ARException e) {
            log.error("ARException in exportApplicationDefinition" + e);
            throw new RxException(e.getMessage()+":"+e.getCause());
        } catch (Exception e) {
            log.error("Exception in exportApplicationDefinition", e);
			throw new RxException(e.getMessage()+":"+e.getCause());
        }finally{
			// Restored in every case, because sanitizeContainer and the export run on the same
			// context.
			ContextUtils.getContext().setOverlayGroup(originalOverlay);
		}
        return exportAppContent;
    }


	/**
	 * Items are added in a fixed order: definitions, then per-record data, then configuration and
	 * application data.
	 */
	private List<StructItemInfo> buildExportItems(String bundleId, Map<DefinitionType, List<String>> definitionsToDeployByType, Map<String, DataImportOptions> dataImportOptionsByRecordDefinitionName,
												  boolean includeConfigurationData, List<String> exlcudeRecordDefinitionNames, DeploymentPackageType deploymentPackageType, List<String> listOfDependentBundleIds ) throws ARException {

		List<StructItemInfo> exportItems = new ArrayList<StructItemInfo>();

		Set<DefinitionType> definitionTypes = definitionsToDeployByType.keySet();
		for (DefinitionType definitionType : definitionTypes) {
			List<String> definitionNames = definitionsToDeployByType.get(definitionType);
			for (String definitonName : definitionNames) {
				// Every name is qualified with the bundle id before it goes into the export item.
				String absoluteName = Definition.buildAbsoluteName(definitonName, bundleId);
				if (definitionType == DefinitionType.RECORD) {
					exportItems.add(new StructItemInfo(StructItemInfo.Type.RECORD_DEFINITION.value(), absoluteName));
				} else if (definitionType == DefinitionType.VIEW) {
					exportItems.add(new StructItemInfo(StructItemInfo.Type.VIEW_DEFINITION.value(), absoluteName));
				} else if (definitionType == DefinitionType.PROCESS) {
					exportItems.add(new StructItemInfo(StructItemInfo.Type.PROCESS_DEFINITION.value(), absoluteName));
				} else if (definitionType == DefinitionType.RULE) {
					exportItems.add(new StructItemInfo(StructItemInfo.Type.RULE_DEFINITION.value(), absoluteName));
				} else if (definitionType == DefinitionType.NAMED_LIST) {
					exportItems.add(new StructItemInfo(StructItemInfo.Type.NAMEDLIST_DEFINITION.value(), absoluteName));
				} else if (definitionType == DefinitionType.ASSOCIATION) {
					exportItems.add(new StructItemInfo(StructItemInfo.Type.ASSOCIATION_DEFINITION.value(), absoluteName));
				} else if (definitionType == DefinitionType.WEBAPI) {
					exportItems.add(new StructItemInfo(StructItemInfo.Type.WEBAPI_DEFINITION.value(), absoluteName));
				} else if (definitionType == DefinitionType.DOCUMENT) {
					exportItems.add(new StructItemInfo(StructItemInfo.Type.DOCUMENT_DEFINITION.value(), absoluteName));
				} else if (definitionType == DefinitionType.EVENT) {
					exportItems.add(new StructItemInfo(StructItemInfo.Type.EVENT_DEFINITION.value(), absoluteName));
				} else if (definitionType == DefinitionType.EVENT_STATISTICS) {
					// A definition type not listed in this chain adds no item and raises no error.
					exportItems.add(new StructItemInfo(StructItemInfo.Type.EVENT_STATISTICS_DEFINITION.value(), absoluteName));
				}
			}
		}

            
    	 Collection<String> recordDefinitionNames = dataImportOptionsByRecordDefinitionName.keySet();
		   for(String recordDefinitionName : recordDefinitionNames) {

		String dataFilter = dataImportOptionsByRecordDefinitionName.get(recordDefinitionName).getDataFilter();

			String absoluteName = Definition.buildAbsoluteName(recordDefinitionName, bundleId);

			StructItemInfo itemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), absoluteName);

			// A record with no data filter exports all its rows; a non-empty filter becomes its
			// only selected element.
			if (!StringUtils.isEmpty(dataFilter)) {
				List<String> dataFilters = new ArrayList<String>();
				dataFilters.add(dataFilter);
				itemInfo.setSelectedElements(dataFilters);
			}
			exportItems.add(itemInfo);
		}

     	if (includeConfigurationData) {
	      	// These five configuration forms are added under fixed names, not qualified with the
	      	// bundle id.
	      	exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_Storage"));
	        exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_ComponentDisplay"));
	        exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_SettingDisplay"));
	        exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_SettingBase"));
	        exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_ComponentBase"));

     		List<String> dependentBundleIds = null;
			// Dependent bundle data is included only for CONTENT packages; for other types null is
			// passed, so only the bundle's own data is matched.
			if (deploymentPackageType == DeploymentPackageType.CONTENT) {
				dependentBundleIds = listOfDependentBundleIds;
			}
	        exportApplicationData(bundleId, exportItems, exlcudeRecordDefinitionNames, dependentBundleIds);
	        connectorConfigurationUtil.exportConnectorConfigurationData(bundleId,exportItems, dependentBundleIds);
            }
     		return exportItems;
    }



	/**
	 * Export all the data for all forms whose application-name matches the "bundleId"
	 * or one of the non-platform "dependentBundleIds"
	 * @param bundleId
	 * @param exportItems
	 * @param exlcudeRecordDefinitionNames 
	 * @param dependentBundleIds
	 * @throws ARException
	 */
	private void exportApplicationData(String bundleId, List<StructItemInfo> exportItems, List<String> exlcudeRecordDefinitionNames, List<String> dependentBundleIds) throws ARException {
		// get all app-data forms
		Set<String> appDataFormNames = systemFormService.getFormNamesForCategory(SystemFormType.SystemFormCategory.APP_DATA_OBJECT);
	
		// also get all forms that contain Application-Name field
		appDataFormNames.addAll(formService.getFormsContainingApplicationNameField(ContextUtils.getContext()));
		
		// remove the tenant specific forms
		removeTenantSpecificDataForms(appDataFormNames);
		// remove the platform install specific forms
		removePlatformSpecificDataForms(appDataFormNames);
		// remove specific forms accordingly if it is excluded from the supplied exlcudeRecordDefinitionNames list
		appDataFormNames.removeAll(exlcudeRecordDefinitionNames);
		
		// Builds a left-nested OR over Application-Name. For bundle "a" and dependents ["b",
		// "com.zaldetra.arsys.rx.foundation"] it becomes (Application-Name = "a") OR (Application-Name
		// = "b"); the platform bundle is skipped.
		Qualification qualification = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.APPLICATION_NAME.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(bundleId)));
		 // also match the data of each dependent bundle
        if(dependentBundleIds!=null){
            for(String dependentBundleId: dependentBundleIds){
            	if (isPlatformBundle(dependentBundleId)) // platform bundle data is not exported
					continue;
                qualification = new BinaryLogicalQualificationImpl(qualification, BinaryLogicalQualification.OPERATOR.Or , new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.APPLICATION_NAME.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(dependentBundleId))));
            }
        }
       
		// each form is exported with the encoded qualification as its selected element
		for(String formName: appDataFormNames){
			// All forms share the same qualification, encoded as UTF-8 for each form.
			exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), formName, 
																Arrays.asList(EncodeDecodeUtil.encodeQualification(qualification, Charsets.UTF_8))));

		}
	}

		/**
		 * Exact match only, whereas removePlatformSpecificDataForms matches form names by prefix.
		 */
		private boolean isPlatformBundle(String bundleName){
		if(bundleName.equals("com.zaldetra.arsys.rx.foundation") || bundleName.equals("com.zaldetra.arsys.rx.dataload"))
			return true;
		else
			return false;
	}

	private void removeTenantSpecificDataForms(Set<String> appDataformNames) {
		List<String> EXCLUDE_TENANT_SPECIFIC_FORMS = Arrays.asList(
						SystemFormType.OAUTH_CONFIGURATION.getDefaultName(),
						SystemFormType.CHATBOT_CHANNEL.getDefaultName());

		// remove the tenant specific forms
		for (String systemForm : EXCLUDE_TENANT_SPECIFIC_FORMS) {
			// Forms that are absent are skipped; the set is changed in place.
			if (appDataformNames.contains(systemForm)) appDataformNames.remove(systemForm);
		}
	}
	
	/**
	 * Removal goes through the iterator so the set can be changed while it is being walked without
	 * a ConcurrentModificationException.
	 */
	private void removePlatformSpecificDataForms(Set<String> appDataformNames) {
		// removing forms whose names start with the foundation or dataload bundle id
		for(Iterator<String> iter = appDataformNames.iterator();iter.hasNext();){
			String appDataformName = iter.next();
			if(appDataformName.startsWith("com.zaldetra.arsys.rx.foundation")
					|| appDataformName.startsWith("com.zaldetra.arsys.rx.dataload"))
			{
				iter.remove();
			}
		}
	}
    
	/**
	 * Builds the archive by appending one entry at a time, starting from an empty array; with no
	 * content and no container it returns a zero-length array, not null.
	 */
	private byte[] getFullPackageBytes(Map<DefinitionType, Map<String, byte[]>> exportContentByType, String appVersion, DeploymentPackageType deploymentPackageType, byte[] containerBytes, String bundleId) throws FileNotFoundException, IOException {
		byte[] fullPackageBytes = new byte[0];
		Set<DefinitionType> definitionTypes = exportContentByType.keySet();
		for (DefinitionType definitionType : definitionTypes) {
			Map<String, byte[]> definitionsByName = exportContentByType.get(definitionType);
			if (definitionsByName != null) {
				Set<String> names = definitionsByName.keySet();
				for (String name : names) {
					byte[] definitionContent = definitionsByName.get(name);
					// A null content entry is skipped and adds no file to the archive.
					if (definitionContent != null) {
						// The bytes are decoded as UTF-8 so the version can be rewritten, then
						// encoded back as UTF-8.
						String bytes = new String(definitionContent, StandardCharsets.UTF_8);
						// CONTENT packages keep the versions in their definitions unchanged.
						if (deploymentPackageType != DeploymentPackageType.CONTENT) {
							bytes = updateVersionInRxObjects(bytes, appVersion);
						}
						byte[] definitionBytes = bytes.getBytes(StandardCharsets.UTF_8);
						String fileName = getFilePathForDefinitionType(definitionType, name, deploymentPackageType);
						fullPackageBytes = bundleServiceUtil.appendToZipOrJarFile(fileName, null, definitionBytes, fullPackageBytes, null, null);
					}
				}
			}
		}
		
		if(containerBytes != null){
			// Uses File.separator, so on a system with "/" as separator and bundle id "my.bundle"
			// the entry is "db/container/my.bundle.def".
			String fileName = new StringBuilder("db").append(File.separator).append("container")
				.append(File.separator)
				.append(bundleId)
				.append(".def").toString();
			
			fullPackageBytes = bundleServiceUtil.appendToZipOrJarFile(fileName, null, containerBytes, fullPackageBytes, null, null);
		}
		
		
        return fullPackageBytes;
    }
}
