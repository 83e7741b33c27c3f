package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ContainerViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermissionType;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrSubstitutor;
import org.joda.time.DateTimeUtils;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployDefinitionHandler {
    private final static Logger log = LoggerFactory.getLogger(BundleDeployDefinitionHandler.class);
    private final static String BMC_MODERN_SHELL_CONTAINER = "rx-shell";
    private final static String BMC_MODERN_SHELL_MENU_ITEM = "rx-shell-menu-item";
    /**
     * All timestamps printed with this formatter are in UTC, whatever the server's time zone.
     */
    protected final static DateTimeFormatter DATE_TIME_FORMATTER = ISODateTimeFormat.dateTime().withZoneUTC();
    
    private ImportExportService arImportExportService;
    
    protected BundleDeployServiceUtil bundleServiceUtil;

    /**
     * Builds a SHELL view holding one shell container with a single menu item that navigates to
     * homePageViewName. Its name is the bundle id plus ":BMC Modern Shell", so "app1" gives
     * "app1:BMC Modern Shell".
     */
    private ViewDefinition getModernShellViewDefinition(String bundleId, String bundleDeveloperId, int overlayGroup, String homePageViewName) {
        Map<String, String> replaceGuids = new HashMap<>();
        replaceGuids.put("double_quote", "\"");
        replaceGuids.put("newGuid", getNewGuid());

        // The menu item must be built first: it registers viewComponentDefinitionId, which the
        // container layout built next refers to. The container in turn registers
        // containerViewComponentDefinitionId for the view layout below, so these two calls cannot
        // swap.
        ViewComponentDefinition viewComponentDefinition = getMenuItemViewComponentDefinition(replaceGuids, homePageViewName);            
        List<ComponentDefinition> viewComponentDefinitions = new ArrayList<>();
        viewComponentDefinitions.add(viewComponentDefinition);

        ContainerViewComponentDefinition containerViewComponentDefinition = getShellContainerViewComponentDefinition(replaceGuids, viewComponentDefinitions);
        ArrayList<ComponentDefinition> containerComponentDefinitions = new ArrayList<>();
        containerComponentDefinitions.add(containerViewComponentDefinition);

        ViewDefinition viewDefinition = new ViewDefinition();
        viewDefinition.setName(bundleId + ":" + "BMC Modern Shell");
        viewDefinition.setComponentDefinitions(containerComponentDefinitions);
        String viewDefinitionId = getNewGuid();
        viewDefinition.setGuid(viewDefinitionId);
        replaceGuids.put("viewDefinitionId", viewDefinitionId);

        StrSubstitutor guidSubstitutor = new StrSubstitutor(replaceGuids);
        // The quotes are written as ${double_quote} so the JSON needs no escaping in Java. After
        // substitution this reads
        // {"outlets":[{"name":"DEFAULT","columns":[{"children":["<container
        // guid>"],"span":null}]}]}.
        String viewLayout = "{${double_quote}outlets${double_quote}:[{${double_quote}name${double_quote}:${double_quote}DEFAULT${double_quote},${double_quote}columns${double_quote}:[{${double_quote}children${double_quote}:[${double_quote}${containerViewComponentDefinitionId}${double_quote}],${double_quote}span${double_quote}:null}]}]}";
        viewLayout = guidSubstitutor.replace(viewLayout);
        viewDefinition.setLayout(viewLayout);
        viewDefinition.setType("SHELL");

        viewDefinition.setAllowOverlay(true);

        List<ViewDefinitionPermission> permissions = new ArrayList<>();
        ViewDefinitionPermission viewDefinitionPermission = new ViewDefinitionPermission();
        PermissionOwnerId ownerId = new PermissionOwnerId();
        ownerId.setValue(0);
        ownerId.setType(PermissionObjectType.GROUP);
        viewDefinitionPermission.setOwnerId(ownerId);
        viewDefinitionPermission.setType(ViewDefinitionPermissionType.VISIBLE);
        permissions.add(viewDefinitionPermission);
        viewDefinition.setPermissions(permissions);
        
        // The overlay group is stored as its decimal string, e.g. 3 becomes "3".
        viewDefinition.setOverlayGroupId(Integer.toString(overlayGroup));
        viewDefinition.setOwner(bundleDeveloperId);
        return viewDefinition;
    }
    
    private ContainerViewComponentDefinition getShellContainerViewComponentDefinition(Map<String, String> replaceGuids, List<ComponentDefinition> viewComponentDefinitions) {
        ContainerViewComponentDefinition containerViewComponentDefinition = new ContainerViewComponentDefinition();
        containerViewComponentDefinition.setComponentDefinitions(viewComponentDefinitions);
        String containerViewComponentDefinitionId = getNewGuid();
        containerViewComponentDefinition.setGuid(containerViewComponentDefinitionId);
        replaceGuids.put("containerViewComponentDefinitionId", containerViewComponentDefinitionId);
        containerViewComponentDefinition.setType(BMC_MODERN_SHELL_CONTAINER);
        Map<String, String> propertiesByName = new HashMap<>();
        // The shell container's switching property is stored as the string "true", not a boolean.
        propertiesByName.put("allowAppSwitching", "true");
        containerViewComponentDefinition.setPropertiesByName(propertiesByName);

        StrSubstitutor guidSubstitutor = new StrSubstitutor(replaceGuids);
        // This resolves to
        // {"componentDefinitionId":"<newGuid>","columns":[{"children":[{"componentDefinitionId":"<menu
        // item guid>"}]}]}. newGuid was drawn once in getModernShellViewDefinition and is shared
        // by every template that uses it.
        String containerLayoutString = "{${double_quote}componentDefinitionId${double_quote}:${double_quote}${newGuid}${double_quote},${double_quote}columns${double_quote}:[{${double_quote}children${double_quote}:[{${double_quote}componentDefinitionId${double_quote}:${double_quote}${viewComponentDefinitionId}${double_quote}}]}]}";
        containerLayoutString = guidSubstitutor.replace(containerLayoutString);
        containerViewComponentDefinition.setLayout(containerLayoutString);
        
        return containerViewComponentDefinition;
    }

    private ViewComponentDefinition getMenuItemViewComponentDefinition(Map<String, String> replaceGuids, String homePageViewName) {
        ViewComponentDefinition viewComponentDefinition = new ViewComponentDefinition();
        String viewComponentDefinitionId = getNewGuid();
        viewComponentDefinition.setGuid(viewComponentDefinitionId);
        replaceGuids.put("viewComponentDefinitionId", viewComponentDefinitionId);
        viewComponentDefinition.setType(BMC_MODERN_SHELL_MENU_ITEM);
        Map<String, String> propertiesByName = new HashMap<>();
        propertiesByName.put("viewDefinitionName", homePageViewName);
        propertiesByName.put("menuItemName", "Home Page");
        propertiesByName.put("actionName", "rxShellNavigateToViewAction");
        viewComponentDefinition.setPropertiesByName(propertiesByName);
        
        return viewComponentDefinition;
    }
    
    /**
     * Builds the thread-local data import order: forms of dependent bundles first, then this
     * bundle's own, without duplicates. The role mapping form is at the front if it was not
     * listed.
     */
    void setSchemaDataImportOrderToLocalContext(String bundleId) {
        List<String> orderedDataFormsWithDependentBundlesDataForms = new ArrayList<>();
        List<String> processedBundleIds = new ArrayList<>();
        processedBundleIds.add(bundleId);
        setSchemaDataImportOrderDependentBundle(bundleId, orderedDataFormsWithDependentBundlesDataForms, processedBundleIds);
        
        List<String> thisBundleOrderedDataForms = getSchemaDataImportOrder(bundleId);
        orderedDataFormsWithDependentBundlesDataForms.addAll(thisBundleOrderedDataForms);
        // distinct() keeps the first occurrence, so a form named by both a dependency and this
        // bundle stays at the dependency's position. For example, a dependency with "f1,f2" and
        // this bundle with "f2,f3" give [f1, f2, f3].
        List<String> dedupedOrderedDataFormsWithDependentBundlesDataForms =  orderedDataFormsWithDependentBundlesDataForms.stream().distinct().collect(Collectors.toList());
        
        // The role mapping form may be missing from the configured order,
        // but its data records are always imported first.
        if(dedupedOrderedDataFormsWithDependentBundlesDataForms != null) {
        		if(!dedupedOrderedDataFormsWithDependentBundlesDataForms.contains(SystemFormType.ROLE_MAPPING.getDefaultName())) {
	        		dedupedOrderedDataFormsWithDependentBundlesDataForms.add(0, SystemFormType.ROLE_MAPPING.getDefaultName());
	        }
        }

        log.info("Schema data import order : {}", dedupedOrderedDataFormsWithDependentBundlesDataForms);
        ThreadLocalContext.putValue("schemaDataImportOrder",dedupedOrderedDataFormsWithDependentBundlesDataForms);
    }
    
    /**
     * Walks the static dependencies depth first and appends each dependency's form order after
     * those of its own dependencies, so deeper libraries come earlier. processedBundleIds stops
     * cycles and repeat visits. An unknown bundle id adds nothing.
     */
    private void setSchemaDataImportOrderDependentBundle(String bundleId, List<String> orderedDataFormsWithDependentBundlesDataForms, List<String> processedBundleIds) {
      RxBundle bundle = RxBundle.getBundle(bundleId);
      if (bundle == null) {
        return;
      }
      Map<String, String> dependentBundleIdsMap = bundle.getStaticDependentLibraryIds();
      if (dependentBundleIdsMap == null || dependentBundleIdsMap.isEmpty()) {
        List<String> dependentBundleOrderedSchemaData = getSchemaDataImportOrder(bundleId);
        if (dependentBundleOrderedSchemaData != null && !dependentBundleOrderedSchemaData.isEmpty()) {
          orderedDataFormsWithDependentBundlesDataForms.addAll(dependentBundleOrderedSchemaData);
        }
        return;
      }

      // Only the keys of the dependency map are used, and siblings are visited in the map's
      // iteration order.
      for (String dependentBundleId : dependentBundleIdsMap.keySet()) {
        if (processedBundleIds.contains(dependentBundleId)) {
          continue;
        } else {
          processedBundleIds.add(dependentBundleId);
          setSchemaDataImportOrderDependentBundle(dependentBundleId, orderedDataFormsWithDependentBundlesDataForms, processedBundleIds);
          List<String> dependentBundleOrderedSchemaData = getSchemaDataImportOrder(dependentBundleId);
          if (dependentBundleOrderedSchemaData != null && !dependentBundleOrderedSchemaData.isEmpty()) {
            orderedDataFormsWithDependentBundlesDataForms.addAll(dependentBundleOrderedSchemaData);
          }
        }
      }
    }

    List<String> getSchemaDataImportOrder(String bundleId) {
        String schemaDataImportOrdering = null;
        RxBundle bundle = RxBundle.getBundle(bundleId);
        if(bundle != null) {
            try {
                schemaDataImportOrdering = bundle.getBundlesSchemaDataImportOrder();
                if (StringUtils.isNotBlank(schemaDataImportOrdering)) {
                    // Entries are trimmed. "a,,b" keeps an empty entry between a and b, while a
                    // trailing comma adds nothing.
                    return Arrays.asList(schemaDataImportOrdering.split(",")).stream().map(String::trim).collect(Collectors.toList());
                }
            } catch (Exception e) {
                log.error("Exception in validateSchemaDataImportOrder with schemaDataImportOrdering={} \n", schemaDataImportOrdering, e);
                throw new RxException("schemaDataImportOrder format appears not valid. Valid format example:<schemaDataImportOrder>form1,form2</schemaDataImportOrder>");
            }
        }
        // A missing bundle or a blank order yields an empty list, never null.
        return new ArrayList<>();
    }

    /**
     * Method : undeploy the rx objects, application data and container of a bundle
     * 
     * @param bundleName
     *            : name of physical bundle
     * @param packageGuid
     *            : scope package guid of this bundle
     * @param deployedOverlayId
     *            :scope group id of deployed overlay group
     * @param deletedObjectsTypeListMap
     *            : deleted objects by type
     * @return : status of undeployment
     * @throws ARException
     */
    public boolean undeployDefinitionObjects(String bundleName, String packageGuid, int deployedOverlayId, Map<StructItemInfo.Type, List<String>> deletedObjectsTypeListMap) throws ARException {
        log.info("deleting the conntainer and objects for bundle:{}", bundleName);
        // The caller's bundle scope and thread-local overlay group are saved here and restored in
        // the finally block, whether undeploy succeeds or fails.
        String originalBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
        int originalOverlayGroup = bundleServiceUtil.getTLSOverlayGroup();
        try {
            ThreadLocalContext.putValue("default-bundle-scope", bundleName);
              // Query predicate map
            Map<String, QueryPredicate> queryPredicatesByDefinitionId = new HashMap<>();
            // Setting up query page request
            List<String> propertySelections = new ArrayList<>(Arrays.asList(new String[] { "name"}));
            // Only the name property is selected, on a single page of unlimited size, so each
            // query returns every match at once.
            DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, propertySelections, null, queryPredicatesByDefinitionId);
            bundleServiceUtil.setTLSOverlayGroup(deployedOverlayId);
            // This is the context's overlay group, separate from the thread-local group set just
            // above. It is passed to the data deletion and written back below.
            int orignalOverlayGroup = ContextUtils.getContext().getOverlayGroup();
            // Definition objects go first, then application data, and the container is deleted
            // last.
            deleteItems(bundleName, packageGuid, deployedOverlayId, queryPredicatesByDefinitionId, dataPageQueryParameters, deletedObjectsTypeListMap);

            //We need this to set schemaDataImportOrder for following delete app call
            setSchemaDataImportOrderToLocalContext(bundleName);

            deleteApplicationData(bundleName, packageGuid, orignalOverlayGroup);

            deleteContainer(bundleName);
            ContextUtils.getContext().setOverlayGroup(orignalOverlayGroup);
            log.info("completed with deleting the container and objects for:{}", bundleName);
        } catch (ARException e) {
		    log.error("ARException in undeployDefinitionObjects ", e);
		    throw e;
        } catch (Exception e) {
		    log.error("Exception in undeployDefinitionObjects ", e);
		    // Any non-AR failure is rethrown as an ARException, so callers only ever see
		    // ARException.
		    throw new ARException(2, 2);
        } finally {
        	// Context messages gathered during undeploy are cleared on every path.
        	ContextUtils.getContext().getMessages().clear();
		    ThreadLocalContext.putValue("default-bundle-scope", originalBundleScope);
		    bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
		}
        // The result is always true; a failure surfaces only as an exception.
        return true;
    }
    
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW, rollbackFor = { ARException.class })
	private void deleteContainer(String bundleName) {
		IApplicationAdminService applicationAdminService = (IApplicationAdminService) ServiceFactory.getService(ServiceType.APPLICATION_ADMIN);
		applicationAdminService.deleteContainer(ContextUtils.getContext(), bundleName);
	}
    
    /**
     * The thread-local storage is always cleaned up, even when container creation throws.
     */
    private void createApplicationContainerInTenant(CallContext context, String bundleId, String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties) throws ARException {
        try {
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            createApplicationContainer(bundleId, bundleDeveloperId, overlayGroup, appVersion, manifestProperties);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }
    
    @PostTransactionalOps
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = { ARException.class })
    private void createApplicationContainer(String bundleId, String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties) throws ARException {
        // The context overlay group is switched to the target group only while the application is
        // created, and restored even if creation fails.
        int oldOverlayGroup = ContextUtils.getContext().getOverlayGroup();
        try {
        	ContextUtils.getContext().setOverlayGroup(overlayGroup);
        	
	        BundleCreationAttributes bundleAttributes = new BundleCreationAttributes();
	        ViewDefinition viewDefinition = getModernShellViewDefinition(bundleId, bundleDeveloperId, overlayGroup, appVersion);
	        bundleAttributes.setHomePageViewDefinition(viewDefinition);
	        bundleAttributes.setViewDefinitions(Arrays.asList(viewDefinition));
	        bundleAttributes.setName(bundleId);
	        bundleAttributes.setVersion(appVersion);
	        bundleAttributes.setDisplayName(bundleId);
	        bundleAttributes.setDescription("Application " + bundleId);
			// Printed as ISO 8601 in UTC with milliseconds and a trailing "Z".
			bundleAttributes.setInstalledAt(DATE_TIME_FORMATTER.print(DateTimeUtils.currentTimeMillis()));
	        SMObjectPropertyMap smPropMap = getLicenseProperties(manifestProperties);
	        bundleAttributes.setPropertyMap(smPropMap);
	        
	        BundleCreationOptions createOptions = new BundleCreationOptions();
	        bundleAttributes.setLibraryIds(Arrays.asList());               // create container only

	        IApplicationAdminService applicationAdminService = (IApplicationAdminService)ServiceFactory.getService(ServiceType.APPLICATION_ADMIN);
	        applicationAdminService.createApplication(ContextUtils.getContext(), bundleAttributes, createOptions);
        } finally {
        	ContextUtils.getContext().setOverlayGroup(oldOverlayGroup);
        }
    }
        
    /**
     * Copies only the manifest attributes known to BundleManifestContainerAttributes. An absent
     * attribute is skipped, and each value is typed by the type of its mapped property name.
     */
    private SMObjectPropertyMap getLicenseProperties(Properties manifestProperties) {
        Set<String> containerManifestAttributes = BundleManifestContainerAttributes.getManifestAttributes();
        SMObjectPropertyMap smPropMap = new SMObjectPropertyMap();
        for(String containerManifestAttribute : containerManifestAttributes) {
            String propertyValue = manifestProperties.getProperty(containerManifestAttribute);
            if(propertyValue == null) {
                continue;
            } else if(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR.equals(BundleManifestContainerAttributes.getObjectPropertyName(containerManifestAttribute)) && "InnovationSuite".equals(propertyValue)) {
                propertyValue = "HelixPlatform";
            }

            ObjectPropertyName objectPropertyName = BundleManifestContainerAttributes.getObjectPropertyName(containerManifestAttribute);
            Value valueImpl = new ValueImpl(propertyValue, objectPropertyName.type());
            smPropMap.put(objectPropertyName, valueImpl);
        }
            
        return smPropMap;
    }

    /**
     * With several paths, only those ending in ".def" are imported and the rest are ignored. A
     * single path is imported whatever its extension. An empty list fails on get(0), and that
     * failure is wrapped like any other.
     */
    private void importDefinitionFiles(String packageRegistryId, List<String> defFilePaths, DeployMessageData deployMessageData, DeploymentParsedStatus deploymentParsedStatus) throws ARException, Exception {
        int originalOverlayGroup = bundleServiceUtil.getTLSOverlayGroup();
        Properties manifestProperties = deployMessageData.getManifestProperties();
        String appContainerName = bundleServiceUtil.getBundleId(manifestProperties);
        CallContext context = ContextUtils.getContext();
        try {
            context.setBundleDeploymentCall(true);
            context.setWithinRxInstanceTransaction(true);
            context.setWithinRxDefinitionTransaction(true);
            
            // A target overlay group id that is not numeric fails here, inside the try, and is
            // wrapped in the ARException below.
            bundleServiceUtil.setTLSOverlayGroup(Integer.parseInt(deployMessageData.getTargetOverlayGroupId()));
            ThreadLocalStorage.initialize(context);

            Map<String, String> overlayGroupMapping = new HashMap<>();
            // The definition overlay group is remapped to the requested one only when both ids are
            // non-empty.
            if(StringUtils.isNotEmpty(deployMessageData.getUserRequestedOverlayGroup()) && StringUtils.isNotEmpty(deployMessageData.getDefinitionOverlayGroupId())){
                overlayGroupMapping.put(deployMessageData.getDefinitionOverlayGroupId(),deployMessageData.getUserRequestedOverlayGroup());
            }
            List<String> structDefFilePaths = new ArrayList<>();
            if (defFilePaths.size() > 1) { // multiple-definition files
                for (String defFilePath : defFilePaths) {
                    if(defFilePath.endsWith(".def")) {
                        structDefFilePaths.add(defFilePath);
                    }
                }
                log.info("Importing multiple definition files for bundle {} .....", appContainerName);
                importAllTypesStructItems(deployMessageData, overlayGroupMapping, 8388769, appContainerName, context, structDefFilePaths);
            } else { // single-definition file
            	log.info("Importing definition file for bundle {} .....", appContainerName);
                structDefFilePaths.add(defFilePaths.get(0));
                byte[] structItemBytes = getDefinitionsStream(structDefFilePaths);
                arImportExportService.importDef(context, null, structItemBytes, 8388769, overlayGroupMapping, null);
            }
        } catch (Exception e) {
            throw new ARException(2, 8790, e, "definitions");
        } finally {
            ThreadLocalStorage.cleanUp();
            bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
        }

        // This runs after the finally block has restored the thread-local overlay group, so the
        // target group is passed in explicitly.
        verifyContainerExists(appContainerName, Integer.parseInt(deployMessageData.getTargetOverlayGroupId()));
    }
}
