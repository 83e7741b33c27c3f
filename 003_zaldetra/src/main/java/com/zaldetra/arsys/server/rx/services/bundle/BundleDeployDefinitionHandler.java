package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleOperationStatus;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentParsedStatus;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SmartAppUpgradeTrackerService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.Log;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class BundleDeployDefinitionHandler 
{

	private static final String									DATA														= "DATA";

	private static final String									DEFINITIONS													= "DEFINITIONS";

	private static final int									PARSE_DEF_THREAD_POOL_SIZE = 30;

	private static final String									CHAT_DEFINION_SUFFIX = ":Chat";	

	private static final String									CHAT_DESIGNER_FEATURE_ID = "CHAT_DESIGNER";

	private static final String									STR_VIEW_DEFINITION_ID = "viewDefinitionId";

	private static final String									STR_SHELL = "SHELL";

	private static final String									STR_BMC_MODERN_SHELL = ":BMC Modern Shell";

	private static final String									STR_RX_SHELL = "rx-shell";

	private static final String									STR_ALLOW_APP_SWITCHING = "allowAppSwitching";

	private static final String									STR_CONTAINER_VIEW_COMPONENT_DEFINITION_ID = "containerViewComponentDefinitionId";

	private static final String									STR_RX_SHELL_NAVIGATE_TO_STATE_ACTION = "rxShellNavigateToStateAction";

	private static final String									STR_RX_SHELL_NAVIGATE_TO_VIEW_ACTION = "rxShellNavigateToViewAction";

	private static final String									STR_ACTION_NAME = "actionName";

	private static final String									STR_HOME = "Home";

	private static final String									STR_BX_HOME = "bx.home";

	private static final String									STR_MENU_ITEM_NAME = "menuItemName";

	private static final String									STR_STATE = "state";

	private static final String									STR_RX_SHELL_MENU_ITEM = "rx-shell-menu-item";

	private static final String									STR_VIEW_COMPONENT_DEFINITION_ID = "viewComponentDefinitionId";

	private static final String									STR_DOUBLE_QUOTE = "double_quote";

	private static final String									STR_VIEW_DEFINITION_NAME = "viewDefinitionName";

	private static final String									DOUBLE_QUOTE_CHARACTER = "\"";

	private static final String									STR_NEW_GUID = "newGuid";

	/**
	 * A JSON template in which every double quote is written as the ${double_quote} placeholder.
	 * With double_quote as ", newGuid as a1 and viewComponentDefinitionId as b2, it reads
	 * {"componentDefinitionId":"a1","columns":[{"children":[{"componentDefinitionId":"b2"}]}]}.
	 */
	private static final String									CONTAINER_VIEW_COMPONENT_LAYOUT = "{${" + STR_DOUBLE_QUOTE + "}componentDefinitionId${" + STR_DOUBLE_QUOTE + "}:${"
																		+ STR_DOUBLE_QUOTE + "}${" + STR_NEW_GUID + "}${" + STR_DOUBLE_QUOTE + "},${" + STR_DOUBLE_QUOTE
																		+ "}columns${" + STR_DOUBLE_QUOTE + "}:[{${" + STR_DOUBLE_QUOTE + "}children${" + STR_DOUBLE_QUOTE
																		+ "}:[{${" + STR_DOUBLE_QUOTE + "}componentDefinitionId${" + STR_DOUBLE_QUOTE + "}:${"
																		+ STR_DOUBLE_QUOTE + "}${" + STR_VIEW_COMPONENT_DEFINITION_ID + "}${" + STR_DOUBLE_QUOTE
																		+ "}}]}]}";

	/**
	 * The same placeholder form. With containerViewComponentDefinitionId as c3, it reads
	 * {"outlets":[{"name":"DEFAULT","columns":[{"children":["c3"],"span":null}]}]}.
	 */
	private static final String									VIEW_LAYOUT = "{${" + STR_DOUBLE_QUOTE + "}outlets${" + STR_DOUBLE_QUOTE + "}:[{${" + STR_DOUBLE_QUOTE + "}name${"
																		+ STR_DOUBLE_QUOTE + "}:${" + STR_DOUBLE_QUOTE + "}DEFAULT${" + STR_DOUBLE_QUOTE + "},${"
																		+ STR_DOUBLE_QUOTE + "}columns${" + STR_DOUBLE_QUOTE + "}:[{${" + STR_DOUBLE_QUOTE + "}children${"
																		+ STR_DOUBLE_QUOTE + "}:[${" + STR_DOUBLE_QUOTE + "}${" + STR_CONTAINER_VIEW_COMPONENT_DEFINITION_ID
																		+ "}${" + STR_DOUBLE_QUOTE + "}],${" + STR_DOUBLE_QUOTE + "}span${" + STR_DOUBLE_QUOTE + "}:null}]}]}";

	private static final String									EXTENSION_DEF = ".def";

	private static final String									EXTENSION_DATA = ".data";

	private static final String									DB_FOLDER = "db";

	public static final String									RECORD = "record";

	public static final String									VIEW = "view";

    public static final String                                 ASSOCIATION = "association";

    public static final String                                 NAMED_LIST = "named-list";

    public static final String                                 EVENT_STATISTICS = "event-statistics";

    public static final String                                 PROCESS = "process";

    public static final String                                 RULE = "rule";

    public static final String                                 WEBAPI = "webapi";

    public static final String                                 DOCUMENT = "document";

    public static final String                                 EVENT = "event";

    private static final String                                 CONFIGURATION = "configuration";

    /**
     * This is the four-letter text "null", not a Java null reference.
     */
    private static final String									NULL_IMPORT_OPTION = "null";

    private static final String									DEFINITION_TYPE_KEY = "DefinitionType";

    private static final String									NAME_KEY = "Name";

    private static final int									ROLE_MAPPING_APPLICATION = 9999;
	
	private static final long									IMPORT_TENAT_DATA_THREAD_TIMEOUT_MINUTES = 30;

	private static final long									DELETE_RX_OBJECTS_THREAD_TIMEOUT_MINUTES = 60;

	private static final String									FOUNDATION_BUNDLE = "com.zaldetra.arsys.rx.foundation";

	private static final String									DATALOAD_BUNDLE = "com.zaldetra.arsys.rx.dataload";

	private static final String									INNOVATION_STUDIO = "innovation-studio";

	/**
	 * The data file name is the default name of the connector configurations form followed by
	 * ".data".
	 */
	private static final String									CONNECTOR_CONFIGURATION_DATAFILE = SystemFormType.CONNECTOR_CONFIGURATIONS
																		.getDefaultName() + EXTENSION_DATA;
																		
	/**
	 * Taken from the JVM at class load, so it differs by platform: "\n" on Unix and "\r\n" on
	 * Windows.
	 */
	public static final String									LINE_SEPERATOR = System.getProperty("line.separator");
		
	protected RecordService											recordService;

	private ImportExportService									arImportExportService;

	private ContainerService									arContainerService;

	private ProcessService 										processService;
	
	private AssociationService									associationService;
	
	private NamedListService									namedListService;
	
	private WebApiService									    webApiService;
	
	private DocumentService                                     documentService;
	
	private EventService                                        eventService;
	
	private RuleService											ruleService;
	
	private RoleService                                         roleService;

	private ViewService 										viewService;
	
	private static Logger										log = PlatformLogFactory
																		.getCommonLogger(BundleDeployDefinitionHandler.class);

	private TenantService										tenantService;

	protected BundleDeployServiceUtil bundleServiceUtil;

	private ServerGroupService									serverGroupService;

	private SystemFormService									systemFormService;

	private FormService 										formService;

	private OverlayGroupService 								overlayGroupService;

	private AdminSettingsService 								adminSettingsService;

	private EntryService 										entryService;

	private FeatureService										featureService;

	private Log													extensionLogService; 

	private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

	private ChatService chatService;

	private LocalizableStringService 							arLocalizableStringService;

	/**
	 * Created at construction so the setters below can hand their services to it whatever order
	 * they are called in.
	 */
	private ConnectorConfigurationUtil connectorConfigurationUtil = new ConnectorConfigurationUtil();

	private SmartAppUpgradeTrackerService						smartAppUpgradeTrackerService; 

	private EntryService 										arEntryService;

	private HashMap<String, Lock> bundleLocks = new HashMap<String, Lock>();

	public void setAdminSettingsService(final AdminSettingsService adminSettingsService1) {
		adminSettingsService = adminSettingsService1;
	}

	public void setOverlayGroupService(final OverlayGroupService overlayGroupService1) {
		overlayGroupService = overlayGroupService1;
	}

	public void setRecordService(final RecordService recordService1) {
		recordService = recordService1;
	}

	public void setServerGroupService(final ServerGroupService serverGroupService1) {
		serverGroupService = serverGroupService1;
	}

	public void setBundleServiceUtil(final BundleDeployServiceUtil bundleServiceUtil1) {
		bundleServiceUtil = bundleServiceUtil1;
	}

	public void setTenantService(final TenantService tenantService1) {
		tenantService = tenantService1;
	}
	public void setProcessService(final ProcessService processService1) {
		processService = processService1;
		// The same instance is also given to the connector configuration helper.
		connectorConfigurationUtil.setProcessService(processService1);
	}
	public void setAssociationService(final AssociationService associationService1) {
		associationService = associationService1;
	}
	public void setRoleService(final RoleService roleService1) {
		roleService = roleService1;
	}
	public void setNamedListService(final NamedListService namedListService1) {
		namedListService = namedListService1;
	}
	public void setWebApiService(final WebApiService webApiService1) {
		webApiService = webApiService1;
	}
	public void setDocumentService(final DocumentService documentService1) {
		documentService = documentService1;
	}
    public void setEventService(final EventService eventService1) {
		eventService = eventService1;
	}
	public void setRuleService(final RuleService ruleService1) {
		ruleService = ruleService1;
		connectorConfigurationUtil.setRuleService(ruleService);
	}

	public void setViewService(final ViewService viewService1) {
		viewService = viewService1;
	}

	public void setArImportExportService(final ImportExportService arImportExportService1) {
		arImportExportService = arImportExportService1;
	}

	public void setArContainerService(final ContainerService arContainerService1) {
		arContainerService = arContainerService1;
	}

	public void setSystemFormService(final SystemFormService systemFormService1) {
		systemFormService = systemFormService1;
	}

	public void setFormService(final FormService formService1) {
		formService = formService1;
	}
 
	public void setEntryService(final EntryService entryService1) {
		entryService = entryService1;
	}

	public void setFeatureService(final FeatureService featureService1) {
		featureService = featureService1;
	}
	
	public void setExtensionLogService(final Log extensionLogService1) {
		extensionLogService = extensionLogService1;
	}
	
	public void setBundleDeployPackageRegistryService(final BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService1) {
		bundleDeployPackageRegistryService = bundleDeployPackageRegistryService1;
	}

	public void setChatService(final ChatService chatService1) {
		chatService = chatService1;
	}
	
	public void setArLocalizableStringService(final LocalizableStringService arLocalizableStringService1) {
		arLocalizableStringService = arLocalizableStringService1;
	}

	/**
	 * The alias mapping service is kept only by the connector configuration helper, not in a field
	 * of this class.
	 */
	public void setAliasMappingService(final AliasMappingService aliasMappingService) {
		connectorConfigurationUtil.setAliasMappingService(aliasMappingService);
	}

	public void setSmartAppUpgradeTrackerService(
			final SmartAppUpgradeTrackerService smartAppUpgradeTrackerService1) {
		smartAppUpgradeTrackerService = smartAppUpgradeTrackerService1;
	}

	String exportDeployableApplication(final String applicationName, final boolean developmentMode, final String bundleDeveloperId,
			final DeploymentPackageType packageType) {

		byte[] exportAppContent = null;
		String exportResponse = "";
		// The caller's overlay group is saved so the finally block can restore it even when the
		// export fails.
		int originalOverlay = ContextUtils.getContext().getOverlayGroup();

		try {
			// Export is done from overlay group one
			ContextUtils.getContext().setOverlayGroup(1);
			
			// The admin check runs before the chat workspace export, so a non-admin caller
			// triggers no export side effects.
			bundleServiceUtil.validateUserIsAdmin(packageType.toString());
			
			//1. export chat workspace resources if any exists
			chatService.exportChatWorkspaceAsResource(applicationName);
			//2. Export the application definition
			StructItemInfo exportItems = new StructItemInfo(
					16,
					applicationName, null);
			exportAppContent = this.arImportExportService.exportDef(
					ContextUtils.getContext(),
					Arrays.asList(exportItems),
					null, // no sub objects
					0,
					Arrays.asList(ExportOption.EXPORT_DEFAULT));

			exportResponse = parseStatus(ContextUtils.getContext(),applicationName, packageType);
			// Failure is detected by the error status name appearing anywhere in the status text.
			// exportDef returning without an exception is not enough.
			if (exportResponse.contains(BundleOperationStatus.EXPORT_APPLICATION_ERROR.name())) {
				// This RxException is caught by the generic Exception handler below and rethrown
				// as a new RxException whose message is the status text, ":" and its cause.
				throw new RxException(exportResponse);
			}

		} catch (ARException arException) {
			log.error("ARException in exportApplicationDefinition" + arException);
			throw new RxException(
					arException.getMessage() + ":" + arException.getCause());
		} catch (Exception e) {
			log.error("Exception in exportApplicationDefinition" + e);
			throw new RxException(e.getMessage() + ":" + e.getCause());
		} finally {
			// Restoring here keeps the forced overlay group 1 from leaking into later work on the
			// same context.
			ContextUtils.getContext().setOverlayGroup(originalOverlay);
		}
		// This is reached only if no exception was thrown above. The status text is replaced by
		// the exported definition bytes decoded as UTF-8, so callers get the definition itself,
		// not the status.
		exportResponse = new String(exportAppContent,Charset.forName("UTF-8"));
		return exportResponse;
	}
	
	/**
	 * Works out the overlay the definitions come from and the overlay they are deployed to, stores
	 * both on the message, then checks for container conflicts. A user-requested overlay always
	 * wins. Otherwise an empty source uses the caller's current overlay, base or one is kept as
	 * is, and any other source goes to one.
	 */
	void setDefinitionsSourceAndTargetOverlay(final DeployMessageData deployMessage,final List<String> defFilePaths,
			final String bundleId, DeploymentPackageType packageType, final Properties manifestProps) throws ARException, IOException {

		final String defSourceOverlayGroup = getSourceDefinitionsOverlay(deployMessage, defFilePaths, bundleId);
		String targetOverlayGroup;
		
		if (StringUtils.isEmpty(deployMessage.getUserRequestedOverlayGroup())) {
			if (StringUtils.isEmpty(defSourceOverlayGroup)) {
				targetOverlayGroup = ContextUtils.getContext().getOverlayGroupStr();
			} else if ( defSourceOverlayGroup.equals(Constants.AR_OVERLAY_GROUP_BASE_STR) ||
					defSourceOverlayGroup.equals(Constants.AR_OVERLAY_GROUP_ONE_STR)){
				targetOverlayGroup = defSourceOverlayGroup;
			} else {
				// Definitions from a custom overlay are targeted to overlay group one
				targetOverlayGroup = Constants.AR_OVERLAY_GROUP_ONE_STR;
			}
			// The innovation-studio bundle is forced to the base overlay, but only when the user
			// did not request an overlay.
			if(bundleId.equals(INNOVATION_STUDIO)){
				targetOverlayGroup = Constants.AR_OVERLAY_GROUP_BASE_STR;
			}
		} else {
			targetOverlayGroup = deployMessage.getUserRequestedOverlayGroup();
		}
		deployMessage.setDefinitionOverlayGroupId(defSourceOverlayGroup);
		deployMessage.setTargetOverlayGroupId(targetOverlayGroup);

		// verify if container exists in another non custom overlay
		validateContainerOverlayConflict(bundleId, packageType, Integer.parseInt(targetOverlayGroup));
	}
	
	/**
	 * For export or content packages no conflict is raised, although the base-overlay lookup still
	 * runs first. For other packages, a container in the base overlay (0) allows only target 0,
	 * and a container in overlay 1 blocks any other target only when its overlay property 4 is
	 * set. Both cases throw error 6100.
	 */
	private void validateContainerOverlayConflict(final String bundleId,DeploymentPackageType packageType,
			 final int targetOverlayGroup) {
		//verify if container exists in base overlay
		boolean containerExists = verifyContainerExistsSilent(bundleId,
				0);

		if (!bundleServiceUtil.isExportOrContentPackage(packageType)) {
			if (containerExists &&
					targetOverlayGroup != 0){
				throw new RxFrameworkException(6100, new Object[0]);
			} 
	
			//verify if container exists in "system" overlay
			final Container container = getContainerSilent(bundleId,
					1, null);
			containerExists = container != null;
			if (containerExists &&
					targetOverlayGroup != 1) {
				if (container.isOverlayPropertySet(4)) {						
					throw new RxFrameworkException(6100, new Object[0]);
				} 
			}
		}
	}

	
	/**
	 * Read-only lookup that joins an existing transaction or starts one.
	 */
	@Transactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	boolean verifyContainerExistsSilent(final String appContainerName, final int overlayGroupId) {
		boolean isContainerPresent = true;
		try {
			if (getContainerSilent(appContainerName, overlayGroupId, null) == null) {
				isContainerPresent = false;
			}
		}catch (Exception e) {
			log.warn("Exception occurred while getting Container Using Criteria - " + e);
		}
		
		return isContainerPresent;
	}
		
	/**
	 * Returns true only if the view exists and its overlay id equals overlayGroupId. A view found
	 * in a different overlay gives false.
	 */
	private boolean isViewDefinitionExists(final String viewDefinitionName, final int overlayGroupId) {
		boolean result = false;
		CallContext callContext = ThreadLocalStorage.getCallContext();
		// With no call context the saved value stays 0, so the finally block then sets the
		// thread-local overlay to 0, not to its previous value.
		int overlayGroup = 0;
		if (callContext != null)
			overlayGroup = callContext.getOverlayGroup();
		
		try {
			bundleServiceUtil.setTLSOverlayGroup(overlayGroupId); 
			
			ViewDefinition viewDefinition = viewService.getViewDefinition(viewDefinitionName);
			result = (viewDefinition != null) && (viewDefinition.getOverlayGroupId().equals(Integer.toString(overlayGroupId)));
		} catch (RxFrameworkException exp) {
			boolean ignore = false;
			if (exp.getCause() instanceof ARException) {
				// a "not found" error only means the view definition does not exist
				ignore = ExceptionUtil.isExceptionIgnorable((ARException) exp.getCause(), 1700);
			}
			// Any error other than 1700, or one not caused by an ARException, is rethrown.
			if (!ignore) {
				throw exp;
			}
		} finally {
			bundleServiceUtil.setTLSOverlayGroup(overlayGroup); 
		}
		return result;
	}
	
	/**
	 * Runs the deployment steps in a fixed order: extract files, optionally clear config data,
	 * import definitions, import data, then post-import processing. The definitions must be
	 * imported before the data that is loaded for them. Returns the data-import result.
	 */
	boolean deployDefinitionsAndData(final DeployMessageData deployMessageData) throws ARException, IOException, Exception {
		final CallContext callContext = ContextUtils.getContext();
		String  packageRegistryId  = deployMessageData.getPackageRegistryId();
		final String bundleId = bundleServiceUtil.getBundleId(deployMessageData.getManifestProperties());
		final String bundleDeveloperId = bundleServiceUtil.getDeveloperId(deployMessageData.getManifestProperties());
		// The bundle scope is put on the thread and is not removed here, so it stays set for this
		// thread after the method returns.
		ThreadLocalContext.putValue("default-bundle-scope", bundleId);
		
		final List<String> defFilePaths = new ArrayList<String>();
		final List<String> deleteDefinitionFiles = new ArrayList<String>();
		final List<String> importOptionFiles = new ArrayList<String>();

		//Step 1 - Extract the definition files from the package registry (zip file)
		extractDefFiles(packageRegistryId,  defFilePaths,  deleteDefinitionFiles, importOptionFiles); 
		
		final DeploymentParsedStatus deploymentParsedStatus = new DeploymentParsedStatus();
		// Passed into processDataImport, which decides the final value returned by this method.
		boolean importData = true;

		//Remove all config data for the application on a rollback deployment
		if(deployMessageData.isBundleDeploymentRollback()) {
			deleteConfigData(bundleId);
		}

		//Step 2 - Import the definitions 
		processDefinitionsImport(deployMessageData, callContext, packageRegistryId, deploymentParsedStatus, bundleId, bundleDeveloperId, defFilePaths, deleteDefinitionFiles, importOptionFiles);
		
		//Step 3 - Import data
		importData = processDataImport(deployMessageData, callContext, packageRegistryId, importData, deploymentParsedStatus,bundleId, defFilePaths, importOptionFiles);

		// Runs whatever processDataImport returned, including false.
		processPostApplicationDataImport(bundleId);

		return importData;
	}
}
