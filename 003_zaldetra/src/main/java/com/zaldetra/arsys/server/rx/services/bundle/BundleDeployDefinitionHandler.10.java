package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.TextNode;
import java.util.Comparator;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * This is handler for Bundle APIs invoked from Service.
 */
public class BundleDeployDefinitionHandler {

	private static Logger log = LoggerFactory.getLogger(BundleDeployDefinitionHandler.class);

	
	@Autowired
	protected RecordService recordService;

	@Autowired
	private ContainerService arContainerService;

	
	@Autowired
	private ProcessService processService;

	@Autowired
	private AssociationService associationService;

	@Autowired
	private NamedListService namedListService;

	@Autowired
	private WebApiService webApiService;

	@Autowired
	private DocumentService documentService;

	@Autowired
	private EventService eventService;

	@Autowired
	private RuleService ruleService;

	@Autowired
	private ViewService viewService;

	@Autowired
	protected BundleDeployServiceUtil bundleServiceUtil;
	

	/**
	 * Every localizable string must share one overlay group. The first group seen is adopted if
	 * none was given, and a different one throws. A null or empty map returns the input unchanged.
	 */
	private String validateLocalizableStringOverlay(final String definitionOverlay,
			final Map<String, LocalizableString> defLocalizableStrings) {
		String overlay = definitionOverlay;
		if (defLocalizableStrings != null && !defLocalizableStrings.isEmpty()) {
			for (Map.Entry<String, LocalizableString> localizableStringEntry : defLocalizableStrings.entrySet()) {
				if (localizableStringEntry != null && localizableStringEntry.getValue() != null) {
					final LocalizableString localizableString = localizableStringEntry.getValue();
					if (localizableString != null) {
						if (StringUtils.isBlank(overlay)) {
							overlay = Integer.toString(localizableString.getOverlayGroupId());
						} else if (!overlay.equalsIgnoreCase(Integer.toString(localizableString.getOverlayGroupId()))) {
							throw new RxException(new StringBuilder("Invalid Overlay group")
									.append(localizableString.getOverlayGroupId()).append("  in localizable String  ")
									.append(localizableString.getName())
									.append(". OverlayGroupId must be same for all objects in bundle.").toString());

						}
					}
				}
			}
		}
		return overlay;
	}

	/**
	 * Same overlay rule as for localizable strings, applied to every definition of every type. A
	 * definition with no overlay group is skipped by this check.
	 */
	private String validateDefinitions(final DeployMessageData deployMessage, final String definitionOverlay,
			final Map<StructItemInfo.Type, Map<String, Definition>> rxDefinitionsMap) {
		String overlay = definitionOverlay;
		Definition rxDefinition = null;
		StructItemInfo.Type type = null;
		if (rxDefinitionsMap != null && !rxDefinitionsMap.isEmpty()) {
			for (Map.Entry<StructItemInfo.Type, Map<String, Definition>> rxDefTypesEntryMap : rxDefinitionsMap.entrySet()) {
				type = rxDefTypesEntryMap.getKey();
				Map<String, Definition> rxDefAnyTypeNameValueMap = rxDefTypesEntryMap.getValue();
				
				if (rxDefAnyTypeNameValueMap != null) {

					for (Map.Entry<String, Definition> rxDefinitonEntry : rxDefAnyTypeNameValueMap.entrySet()) {
						
						rxDefinition = rxDefinitonEntry.getValue();
						if (rxDefinition != null && rxDefinition.getOverlayGroupId() != null) {
							if (StringUtils.isBlank(overlay)) {
								overlay = rxDefinition.getOverlayGroupId();
							} else if (!overlay.equalsIgnoreCase(rxDefinition.getOverlayGroupId())) {
								throw new RxException(
										new StringBuilder("Invalid Overlay group").append(rxDefinition.getOverlayGroupId())
												.append("  in definition  ").append(rxDefinition.getName()).toString());
							}
						}
					}
					if (rxDefinition != null) {
						if(shouldCompareDefinitions(deployMessage.getDeploymentType(), deployMessage.getCompareDefinitionProp())) {
							log.info(String.format("comparing Definition-> %s:%s",type, rxDefinition.getName()));
							Definition savedDefinition = getExistingDefinition(ContextUtils.getContext(), rxDefinition, type);
							boolean isDefinitionChanged = isDefinitionObjectChanged(type, rxDefinition, savedDefinition, deployMessage);
							// The key is the definition's simple class name, "-", then its name.
							// The value is true when the definition differs from the stored one.
							deployMessage.getMetaDatasChangeInfo().put(rxDefinition.getClass().getSimpleName().concat("-").concat(rxDefinition.getName()), isDefinitionChanged);
							if (!isDefinitionChanged) {
								log.warn(String.format("======Definition not changed : Type : %s Name :%s=%s",type, rxDefinition.getName(), isDefinitionChanged));
							}
						}
					}
				}
			}
		}
		return overlay;
	}
	/**
	 * Returns null when the type is not listed below or the lookup throws. Callers then treat the
	 * definition as changed.
	 */
	protected Definition getExistingDefinition(CallContext callContext, Definition definition, StructItemInfo.Type type) {

		Definition definitionObject = null;
		try {
			// Reads in export form so the saved definition serializes like the incoming one.
			callContext.setExport(true);
			ContextUtils.setCallContext(callContext);
			switch(type) {
			case PROCESS_DEFINITION:
				definitionObject = processService.getProcessDefinition(definition.getName());
				break;
			case VIEW_DEFINITION:
				definitionObject = viewService.getViewDefinition(definition.getName());
				break;
			case RULE_DEFINITION:
				definitionObject = ruleService.getRuleDefinition(definition.getName());
				break;
			case RECORD_DEFINITION:
				definitionObject = recordService.getRecordDefinition(definition.getName());
				break;
			case ASSOCIATION_DEFINITION:
				definitionObject = associationService.getAssociationDefinition(definition.getName());
				break;
			case NAMEDLIST_DEFINITION:
				definitionObject = namedListService.getNamedListDefinition(definition.getName());
				break;
			case WEBAPI_DEFINITION:
				definitionObject = webApiService.getWebApiDefinition(definition.getName());
				break;
			case DOCUMENT_DEFINITION:
				definitionObject = documentService.getDocumentDefinition(definition.getName());
				break;
			case EVENT_DEFINITION:
				definitionObject = eventService.getEventDefinition(definition.getName());
				break;
			case EVENT_STATISTICS_DEFINITION:
				definitionObject = eventService.getEventStatisticsDefinition(definition.getName());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			return definitionObject;
		}finally {
			// Runs on success and failure alike, so the shared call context never stays in export
			// mode.
			callContext.setExport(false);
			ContextUtils.resetCallContext();
		}
		
		return definitionObject;
	}
	
	/**
	 * Compares only when a type is given and the global compare flag is on. Then either
	 * deployments must not create new versions, or the type must be DropUpgrade. Passing "skip"
	 * always disables it. Example: new versions on plus a non-DropUpgrade type gives false.
	 */
	public static boolean shouldCompareDefinitions(final DeploymentType type, final String skipCompare) {
		boolean shouldCompare = false;
		if (type != null && 
				GenericAccessControl.getInstance().compareDefinitionVersionOnImport()) {
			
			if ((! GenericAccessControl.getInstance().createNewVersionInDeployment() ||  
					type == DeploymentType.DropUpgrade) && !StringUtils.equals("skip", skipCompare)) {
				shouldCompare = true;
			}
		}
		return shouldCompare;
	}
	
	abstract class IgnorePropertiesMixIn {
        @JsonIgnore
        abstract int getLastUpdateTime();

        @JsonIgnore
        abstract int getLastChangedBy();

        @JsonIgnore
        abstract int getOwner();

        @JsonIgnore
        abstract int getVersion();
        
        @JsonIgnore
        abstract int getOverlayGroupId();

        @JsonIgnore
        abstract int getIndexName();
        
        @JsonIgnore
        abstract int getDeveloperId();

        @JsonIgnore
        abstract int getExplicitPermissions();
    }
	
	/**
	 * compares input json representation of definition with its current in db json representation.
	 */
	public boolean isDefinitionObjectChanged(final StructItemInfo.Type type, final Definition inDefinition, final Definition savedDefinition, final DeployMessageData deployMessageData) {
		final String compareDefinitionVal = deployMessageData.getCompareDefinitionProp();
		// Starts as changed, so a missing saved definition, a null input or a failed serialization
		// all count as a change.
		boolean defChanged = true;
		if (inDefinition != null && savedDefinition != null ) {
			final ObjectMapper om = new ObjectMapper();
		    om.setNodeFactory(new ISJsonNodeFactory());
		    // Sorts map entries by key so the same content in a different map order does not
		    // compare as different.
		    om.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
	        // Applies to every serialized type. Audit and ownership getters such as last update
	        // time, owner, version and overlay group are dropped by name, so they never count as a
	        // difference.
	        om.addMixIn(Object.class, IgnorePropertiesMixIn.class);
	        
			try {
				final JsonNode inputTree = om.readTree(om.writeValueAsString(inDefinition));
				final JsonNode dbTree = om.readTree(om.writeValueAsString(savedDefinition));		  
				// Jackson's comparator-based equals walks both trees and calls this comparator on
				// leaf values; a result of 0 counts as equal. So a field that is null on one side
				// and "" on the other does not mark the definition as changed.
				defChanged =  ! dbTree.equals(new Comparator<JsonNode>() { 
	                @Override 
	                public 	int compare(final JsonNode o1, final JsonNode o2) {
	                	if (o1.equals(o2))
	                        return 0;
	
	                	// an empty text value is treated as equal to null
	                	if ((o1 instanceof TextNode && o2 instanceof NullNode) ){
	                		
	                		if(((((TextNode)o1).textValue() != null && !((TextNode)o1).textValue().isEmpty()))) {
	                			return 1;
	                		}else {
	                				return 0;
	                		}
	                	} else if ((o2 instanceof TextNode && o1 instanceof NullNode) ){
	                		if(((((TextNode)o2).textValue() != null && !((TextNode)o2).textValue().isEmpty()))) {
	                			return 1;
	                		}else {
	                				return 0;
	                		}
	                	} 
	                	// Any other pair of unequal values, including non-empty text against null,
	                	// is a difference.
	                	return 1;
	                }
	            }, inputTree);
				
				log.info("isDefinition changed {}:{}-{} ", type.name(), inDefinition.getName(), defChanged);
			
				if(StringUtils.equals("verbose", compareDefinitionVal)) {
					// Indenting is switched on only after the comparison, and only for the log
					// output of this local mapper.
					om.configure(SerializationFeature.INDENT_OUTPUT, true); 
					final StringBuilder sb = new StringBuilder("Input Json (excluding ignored fields:").append("\n");
					sb.append(om.writeValueAsString(inputTree));
					sb.append("\n").append("\n");
					sb.append("Existing Json (excluding ignored fields:").append("\n");
					sb.append(om.writeValueAsString(dbTree));
					log.info("Compare Definition {}:{}-\n{}", type.name(), inDefinition.getName(), sb.toString());
				}
			} catch (Exception e) {
				log.debug("Error in isDefinitionObjectChanged", e);
			}
		}
		return defChanged;
	}

	protected DataPage getAssociationDataPage(final DataPageQueryParameters dataPageQueryParameters) {
		final DataPage dataPage = associationService.getAssociationDefinitionDataPage(dataPageQueryParameters);
		return dataPage;
	}

	@Transactional
	public void sanitizeContainer(String overlayGroup, String bundleId) {
		Container container = getContainerSilent(bundleId, OverlayUtil.convertToInteger(overlayGroup),
				ContainerGetCriteria.CRITERIA_GET_ALL);
		arContainerService.sanitizeApplicationContainer(container);
	}

	/**
	 * Creates the modern shell for application bundles and registers the application license entry
	 * once the struct items are imported.
	 */
	public void processPostStructItemsImport(CallContext context, DeployMessageData deployMessageData, String bundleId,
			String bundleDeveloperId) {
		try {
			// A non-numeric target overlay group throws here, before any import options are
			// touched.
			int targetOverlayGroup = Integer.parseInt(deployMessageData.getTargetOverlayGroupId());
			ImportOption origImportOptions = ContextUtils.getContext().getImportOptions();
			try {
				// Clears the bundle's import options while the shell is checked and created. The
				// finally block restores them even when this fails.
				ContextUtils.getContext().setImportOptions(null);
				boolean isApplication = isApplicationBundle(bundleId);
				DeploymentPackageType deploymentPackageType = getPackageTypeFromPackageManifest(deployMessageData.getManifestProperties());
				if (isApplication && !bundleServiceUtil.isExportOrContentPackage(deploymentPackageType)) {
					String homePageViewName = "com.zaldetra.arsys.rx.settings:Default Home Page";
					// The shell view is named "<bundleId>:BMC Modern Shell". An existing shell is
					// never recreated.
					if (!isViewDefinitionExists(new StringBuilder(String.valueOf(bundleId))
							.append(":BMC Modern Shell").toString(), targetOverlayGroup)) {
						createModernShellContainer(bundleId, bundleDeveloperId, targetOverlayGroup, homePageViewName);
					}
				}
			} catch (ARException e) {
				// Logged only, so the license step below still runs after a failed shell creation.
				log.error("Exception while importing definitions ", e);
			} finally {
				ContextUtils.getContext().setImportOptions(origImportOptions);
			}
			// The license entry is written only when the container exists and the application is
			// licensed.
			if (verifyContainerExistsSilent(bundleId, targetOverlayGroup)
					&& bundleServiceUtil.isApplicationLicensed(bundleId, targetOverlayGroup)) {
				AppAuthorType appAuthorType = bundleServiceUtil.getApplicationAppAuthorType(bundleId, targetOverlayGroup);
				boolean endUserLicenseEnforced = bundleServiceUtil.isEndUserLicenseCheckEnforced(bundleId,
						targetOverlayGroup);
				bundleServiceUtil.createApplicationLicenseEntry(bundleId, appAuthorType, endUserLicenseEnforced);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
