/*
 * Imports and removes the definitions and data of deployment packages and bundles, and exports
 * applications as package bytes. A deployment runs through deployDefinitionsAndData: unzip the
 * package, create or update the container, delete and import definitions type by type, parse the
 * status, add the shell view and license entry, then import data on a worker thread. An undeploy
 * runs through undeployDefinitionObjects: localizations and Rx objects are deleted on two threads,
 * then config, roles, license, data and container. Most steps switch the overlay group in the call
 * context or thread-local storage and restore it afterwards.
 */
package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.container.BundleType;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.PackageType;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DefinitionType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.bundle.domain.DuplicateRecordActionType;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.SortedSet;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.transaction.annotation.Isolation;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ContainerViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermissionType;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang3.text.StrSubstitutor;
import org.joda.time.DateTimeUtils;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import java.util.LinkedHashSet;
import org.apache.commons.collections.CollectionUtils;
import org.osgi.framework.Bundle;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.apache.commons.codec.binary.Base64;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import java.util.Iterator;
import org.apache.commons.io.Charsets;
import java.util.concurrent.ConcurrentHashMap;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.TextNode;
import java.util.Comparator;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ContainerFactoryImpl;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteDefinitionInfo;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import java.util.ListIterator;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import lombok.SneakyThrows;
import com.zaldetra.arsys.rx.services.role.domain.Role;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;

public class BundleDeployDefinitionHandler 
{

	/**
	 * Section names for status parsing; the parsers in this class are called with the same words
	 * written as literals, DATA for tenant data and DEFINITIONS for definitions.
	 */
	private static final String									DATA														= "DATA";

	private static final String									DEFINITIONS													= "DEFINITIONS";

	/**
	 * Upper bound on parse threads; getSourceDefinitionsOverlay caps its pool at the same number,
	 * written there as the literal 30, and shrinks it to the file count when there are fewer
	 * files.
	 */
	private static final int									PARSE_DEF_THREAD_POOL_SIZE = 30;

	/**
	 * Suffix appended to an application name to form its chat definition name;
	 * cleanupEachFormTenantDataInTransaction builds the same name with the text written inline.
	 */
	private static final String									CHAT_DEFINION_SUFFIX = ":Chat";	

	/**
	 * Feature id that must be enabled before data cleanup deletes an application's chat definition
	 * instead of its resource entries.
	 */
	private static final String									CHAT_DESIGNER_FEATURE_ID = "CHAT_DESIGNER";

	/**
	 * Property names, component types and placeholder keys of the generated shell view.
	 * getModernShellViewDefinition and its helpers use the same strings written as literals, so
	 * changing a value here alone does not change the generated view.
	 */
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
	 * Template for the shell container's layout. Each ${double_quote} becomes a quote character
	 * through StrSubstitutor, so with newGuid G0 and viewComponentDefinitionId G1 it yields
	 * {"componentDefinitionId":"G0","columns":[{"children":[{"componentDefinitionId":"G1"}]}]}.
	 */
	private static final String									CONTAINER_VIEW_COMPONENT_LAYOUT = "{${" + STR_DOUBLE_QUOTE + "}componentDefinitionId${" + STR_DOUBLE_QUOTE + "}:${"
																		+ STR_DOUBLE_QUOTE + "}${" + STR_NEW_GUID + "}${" + STR_DOUBLE_QUOTE + "},${" + STR_DOUBLE_QUOTE
																		+ "}columns${" + STR_DOUBLE_QUOTE + "}:[{${" + STR_DOUBLE_QUOTE + "}children${" + STR_DOUBLE_QUOTE
																		+ "}:[{${" + STR_DOUBLE_QUOTE + "}componentDefinitionId${" + STR_DOUBLE_QUOTE + "}:${"
																		+ STR_DOUBLE_QUOTE + "}${" + STR_VIEW_COMPONENT_DEFINITION_ID + "}${" + STR_DOUBLE_QUOTE
																		+ "}}]}]}";

	/**
	 * Template for the shell view's layout: one DEFAULT outlet with a single column whose only
	 * child is the container component. With containerViewComponentDefinitionId G2 it yields
	 * {"outlets":[{"name":"DEFAULT","columns":[{"children":["G2"],"span":null}]}]}.
	 */
	private static final String									VIEW_LAYOUT = "{${" + STR_DOUBLE_QUOTE + "}outlets${" + STR_DOUBLE_QUOTE + "}:[{${" + STR_DOUBLE_QUOTE + "}name${"
																		+ STR_DOUBLE_QUOTE + "}:${" + STR_DOUBLE_QUOTE + "}DEFAULT${" + STR_DOUBLE_QUOTE + "},${"
																		+ STR_DOUBLE_QUOTE + "}columns${" + STR_DOUBLE_QUOTE + "}:[{${" + STR_DOUBLE_QUOTE + "}children${"
																		+ STR_DOUBLE_QUOTE + "}:[${" + STR_DOUBLE_QUOTE + "}${" + STR_CONTAINER_VIEW_COMPONENT_DEFINITION_ID
																		+ "}${" + STR_DOUBLE_QUOTE + "}],${" + STR_DOUBLE_QUOTE + "}span${" + STR_DOUBLE_QUOTE + "}:null}]}]}";

	/**
	 * Together with DB_FOLDER, forms the search importBundleDefinitions runs over a bundle: every
	 * entry ending in .def anywhere below the db folder.
	 */
	private static final String									EXTENSION_DEF = ".def";

	/**
	 * Extension of data files; getDataFilePaths and getFilePathForDefinitionType use the same text
	 * as a literal when picking or naming data entries.
	 */
	private static final String									EXTENSION_DATA = ".data";

	private static final String									DB_FOLDER = "db";

	/**
	 * Folder names of the definition types inside a package's db directory;
	 * getDirectoryPathForDefinitionType builds paths such as db/record/ from the same names
	 * written as literals.
	 */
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
     * Text that addDataImportOption treats as an absent ImportOrder, written there as a literal
     * too.
     */
    private static final String									NULL_IMPORT_OPTION = "null";

    /**
     * Property keys read from delete-definition and import-option files; the readers use the same
     * keys written as literals.
     */
    private static final String									DEFINITION_TYPE_KEY = "DefinitionType";

    private static final String									NAME_KEY = "Name";

    /**
     * Object type that getDataPageResultsInTxn maps to the role service's data page; deleteRoles
     * passes the same number as a literal.
     */
    private static final int									ROLE_MAPPING_APPLICATION = 9999;
	
	/**
	 * Minutes importTenantsDataInParallel waits for the tenant data task; the wait there is
	 * written as the literal 30.
	 */
	private static final long									IMPORT_TENAT_DATA_THREAD_TIMEOUT_MINUTES = 30;

	/**
	 * Minutes deleteRxDefinitionObjects waits for each of its two delete tasks, written there as
	 * 60.
	 */
	private static final long									DELETE_RX_OBJECTS_THREAD_TIMEOUT_MINUTES = 60;

	/**
	 * Platform bundle ids: forms whose names start with them are removed from application data
	 * exports, and dependents with these ids add no clause to the export qualification.
	 */
	private static final String									FOUNDATION_BUNDLE = "com.zaldetra.arsys.rx.foundation";

	private static final String									DATALOAD_BUNDLE = "com.zaldetra.arsys.rx.dataload";

	/**
	 * Bundle id that setDefinitionsSourceAndTargetOverlay always targets at the base overlay
	 * group, and for which createEventReportRole deletes, rather than creates, the event report
	 * role.
	 */
	private static final String									INNOVATION_STUDIO = "innovation-studio";

	/**
	 * File name of the connector configuration form's data; processDefinitionsImport flags CONTENT
	 * packages whose extracted paths contain it.
	 */
	private static final String									CONNECTOR_CONFIGURATION_DATAFILE = SystemFormType.CONNECTOR_CONFIGURATIONS
																		.getDefaultName() + EXTENSION_DATA;
																		
	/**
	 * Written after every file by getDefinitionsStream, so each file's content starts on a new
	 * line once several files are concatenated into one import stream.
	 */
	public static final String									LINE_SEPERATOR = System.getProperty("line.separator");
		
	/**
	 * The service fields below are assigned only by the setters that follow; none of them is
	 * created in this class.
	 */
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

	/**
	 * Shared helper behind manifest reading, thread-local overlay switching, license checks and
	 * entries, and registry status updates; nearly every step here goes through it.
	 */
	protected BundleDeployServiceUtil bundleServiceUtil;

	private ServerGroupService									serverGroupService;

	private SystemFormService									systemFormService;

	private FormService 										formService;

	private OverlayGroupService 								overlayGroupService;

	private AdminSettingsService 								adminSettingsService;

	private EntryService 										entryService;

	private FeatureService										featureService;

	/**
	 * Used after data import to read the log configuration settings of application bundles.
	 */
	private Log													extensionLogService; 

	/**
	 * Source of the package registry record whose base64 definition attachment extractDefFiles
	 * decodes and unzips.
	 */
	private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

	private ChatService chatService;

	private LocalizableStringService 							arLocalizableStringService;

	/**
	 * Created with the handler; setProcessService, setRuleService and setAliasMappingService pass
	 * their services on to it, and buildExportItems asks it to add connector configuration data to
	 * export items.
	 */
	private ConnectorConfigurationUtil connectorConfigurationUtil = new ConnectorConfigurationUtil();

	/**
	 * Brackets every data importDef call: tracking of config data starts before the import and
	 * stops in a finally block after it.
	 */
	private SmartAppUpgradeTrackerService						smartAppUpgradeTrackerService; 

	private EntryService 										arEntryService;

	/**
	 * Locks keyed by bundle name plus -RxLocalizations or -RxObjects, created on first use by the
	 * delete runnables, so two deletions of the same bundle's localizations, or of its Rx objects,
	 * run one at a time. Entries are never removed.
	 */
	private HashMap<String, Lock> bundleLocks = new HashMap<String, Lock>();
    /**
     * Component types of the shell container and of its menu item, set on the generated view
     * components.
     */
    private final static String BMC_MODERN_SHELL_CONTAINER = "rx-shell";
    private final static String BMC_MODERN_SHELL_MENU_ITEM = "rx-shell-menu-item";
    protected final static DateTimeFormatter DATE_TIME_FORMATTER = ISODateTimeFormat.dateTime().withZoneUTC();

    /**
     * Static join point parts, one per transactional method, filled by ajc$preClinit. Each entry
     * method passes its part to Factory.makeJP, and the Spring layer methods hand the same part to
     * the transaction aspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_19;

    private static JoinPoint.StaticPart ajc$tjp_20;

    static {
        // Fills the join point parts when the class loads, so they exist before any transactional
        // method can run.
        ajc$preClinit();
    }

	/**
	 * Each setter stores its argument; the few that also feed connectorConfigurationUtil are noted
	 * where they do.
	 */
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
	/**
	 * Also hands the process service to connectorConfigurationUtil, which the export of connector
	 * configuration data goes through.
	 */
	public void setProcessService(final ProcessService processService1) {
		processService = processService1;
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
	/**
	 * Forwards the same rule service to connectorConfigurationUtil.
	 */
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
	 * Nothing is stored in this class; the alias mapping service only reaches
	 * connectorConfigurationUtil.
	 */
	public void setAliasMappingService(final AliasMappingService aliasMappingService) {
		connectorConfigurationUtil.setAliasMappingService(aliasMappingService);
	}

	public void setSmartAppUpgradeTrackerService(
			final SmartAppUpgradeTrackerService smartAppUpgradeTrackerService1) {
		smartAppUpgradeTrackerService = smartAppUpgradeTrackerService1;
	}

	/**
	 * Exports the whole application container and returns the export as a UTF-8 string. Every
	 * failure, including an error status found by parseStatus, comes out as an RxException whose
	 * text is message:cause, and the caller's overlay group is put back in any case.
	 */
	String exportDeployableApplication(final String applicationName, final boolean developmentMode, final String bundleDeveloperId,
			final DeploymentPackageType packageType) {

		byte[] exportAppContent = null;
		String exportResponse = "";
		// Kept so the finally block can put the caller's overlay group back after the export has
		// run in group one.
		int originalOverlay = ContextUtils.getContext().getOverlayGroup();

		try {
			// Export is done from overlay group one
			ContextUtils.getContext().setOverlayGroup(1);
			
			// Runs before anything is exported, so a caller who fails the admin check exports
			// nothing, not even chat resources.
			bundleServiceUtil.validateUserIsAdmin(packageType.toString());
			
			//1. export chat workspace resources if any exists
			chatService.exportChatWorkspaceAsResource(applicationName);
			//2. Export the application definition
			StructItemInfo exportItems = new StructItemInfo(
					16,
					applicationName, null);
			// One container item named after the application, no sub-object list and the default
			// export option.
			exportAppContent = this.arImportExportService.exportDef(
					ContextUtils.getContext(),
					Arrays.asList(exportItems),
					null, // no sub objects
					0,
					Arrays.asList(ExportOption.EXPORT_DEFAULT));

			// parseStatus reads the messages the export left on the call context. An error status
			// is thrown as RxException inside the try, so the catch for Exception below wraps it
			// again and the caller gets message:cause of that exception.
			exportResponse = parseStatus(ContextUtils.getContext(),applicationName, packageType);
			if (exportResponse.contains(BundleOperationStatus.EXPORT_APPLICATION_ERROR.name())) {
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
			ContextUtils.getContext().setOverlayGroup(originalOverlay);
		}
		// Reached only when the try block ends normally; the status string from parseStatus is
		// dropped here and replaced by the exported content.
		exportResponse = new String(exportAppContent,Charset.forName("UTF-8"));
		return exportResponse;
	}
	
	/**
	 * Decides the source and target overlay groups of a deployment and stores both on the message.
	 * Without a user request: no overlay in the files gives the context's current group, base or
	 * one is kept, any other group becomes one, and the INNOVATION_STUDIO bundle always gets base.
	 * A user request wins outright, e.g. source 5 with request 7 targets 7.
	 */
	void setDefinitionsSourceAndTargetOverlay(final DeployMessageData deployMessage,final List<String> defFilePaths,
			final String bundleId, DeploymentPackageType packageType, final Properties manifestProps) throws ARException, IOException {

		// Also checks that all files agree on one overlay; a disagreement throws RxException
		// before either value is stored.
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
			if(bundleId.equals(INNOVATION_STUDIO)){
				targetOverlayGroup = Constants.AR_OVERLAY_GROUP_BASE_STR;
			}
		} else {
			targetOverlayGroup = deployMessage.getUserRequestedOverlayGroup();
		}
		// Both values are read later: importDefinitionFiles maps the definition group to the
		// user's group, and the import, shell and container steps parse the target as an int.
		deployMessage.setDefinitionOverlayGroupId(defSourceOverlayGroup);
		deployMessage.setTargetOverlayGroupId(targetOverlayGroup);

		// verify if container exists in another non custom overlay
		validateContainerOverlayConflict(bundleId, packageType, Integer.parseInt(targetOverlayGroup));
	}
	
	/**
	 * Rejects targets that would put a container into a second non-custom overlay. For
	 * install-like packages a container in base fails with 6100 unless the target is 0, and so
	 * does a container in group one whose overlay property 4 is set unless the target is 1. Export
	 * and content packages skip both checks, though the base lookup still runs.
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
			// getContainerSilent returns a container only when its own group is the one asked for,
			// so a container seen through another group counts as absent here.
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
	 * Entry of a read-only transactional check. The body runs as closure 3 under
	 * ARTransactionalManager, which leads through the Spring layer aroundBody2 to aroundBody0;
	 * rethrow$ passes any throwable on unchanged.
	 */
	@Transactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	boolean verifyContainerExistsSilent(final String appContainerName, final int overlayGroupId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, appContainerName, Conversions.intObject(overlayGroupId));
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure3(new Object[] { this, appContainerName, Conversions.intObject(overlayGroupId), joinPoint }).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of verifyContainerExistsSilent.
     */
    static final boolean verifyContainerExistsSilent_aroundBody0(BundleDeployDefinitionHandler ajc$this, String appContainerName, int overlayGroupId, JoinPoint joinPoint) {
        try {

		// Starts as true: only a null container from getContainerSilent makes it false, while an
		// exception from the lookup is logged as a warning and leaves it true.
		boolean isContainerPresent = true;
		try {
			if (ajc$this.getContainerSilent(appContainerName, overlayGroupId, null) == null) {
				isContainerPresent = false;
			}
		}catch (Exception e) {
			log.warn("Exception occurred while getting Container Using Criteria - " + e);
		}
		
		return isContainerPresent;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** verifyContainerExistsSilent, Spring transaction layer. */
    static final boolean verifyContainerExistsSilent_aroundBody2(BundleDeployDefinitionHandler ajc$this, String appContainerName, int overlayGroupId, JoinPoint joinPoint) {
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure1(new Object[] { ajc$this, appContainerName, Conversions.intObject(overlayGroupId), joinPoint }), ajc$tjp_0));
    }
		
	/**
	 * Tells whether the named view exists in exactly the given overlay group. The lookup runs with
	 * thread-local storage switched to that group, and the group of the current call context, or 0
	 * without one, is put back afterwards.
	 */
	private boolean isViewDefinitionExists(final String viewDefinitionName, final int overlayGroupId) {
		boolean result = false;
		CallContext callContext = ThreadLocalStorage.getCallContext();
		int overlayGroup = 0;
		if (callContext != null)
			overlayGroup = callContext.getOverlayGroup();
		
		try {
			bundleServiceUtil.setTLSOverlayGroup(overlayGroupId); 
			
			ViewDefinition viewDefinition = viewService.getViewDefinition(viewDefinitionName);
			// A view found through another group does not count: its overlay id string must equal
			// the requested group, e.g. "1" for 1.
			result = (viewDefinition != null) && (viewDefinition.getOverlayGroupId().equals(Integer.toString(overlayGroupId)));
		} catch (RxFrameworkException exp) {
			// Only a wrapped ARException that is ignorable under number 1700 is swallowed, leaving
			// the result false; any other RxFrameworkException reaches the caller.
			boolean ignore = false;
			if (exp.getCause() instanceof ARException) {
				// a "not found" error only means the view definition does not exist
				ignore = ExceptionUtil.isExceptionIgnorable((ARException) exp.getCause(), 1700);
			}
			if (!ignore) {
				throw exp;
			}
		} finally {
			bundleServiceUtil.setTLSOverlayGroup(overlayGroup); 
		}
		return result;
	}
	
	/**
	 * Runs a whole package deployment for one bundle: unzip, rollback cleanup of config data when
	 * asked, definition import, data import and the post-import hook. It returns only the data
	 * import outcome; definition import problems are logged and written to the deployment status
	 * rather than returned.
	 */
	boolean deployDefinitionsAndData(final DeployMessageData deployMessageData) throws ARException, IOException, Exception {
		final CallContext callContext = ContextUtils.getContext();
		String  packageRegistryId  = deployMessageData.getPackageRegistryId();
		final String bundleId = bundleServiceUtil.getBundleId(deployMessageData.getManifestProperties());
		final String bundleDeveloperId = bundleServiceUtil.getDeveloperId(deployMessageData.getManifestProperties());
		// Makes this bundle the default bundle scope of the thread; the value stays set after the
		// method ends and is copied into the data import worker by
		// getCustomThreadContextValuesMap.
		ThreadLocalContext.putValue("default-bundle-scope", bundleId);
		
		// Filled by extractDefFiles with definition and data paths, delete-definition property
		// files and import option property files.
		final List<String> defFilePaths = new ArrayList<String>();
		final List<String> deleteDefinitionFiles = new ArrayList<String>();
		final List<String> importOptionFiles = new ArrayList<String>();

		//Step 1 - Extract the definition files from the package registry (zip file)
		extractDefFiles(packageRegistryId,  defFilePaths,  deleteDefinitionFiles, importOptionFiles); 
		
		final DeploymentParsedStatus deploymentParsedStatus = new DeploymentParsedStatus();
		// Default result, kept only when processDataImport records no error.
		boolean importData = true;

		//Remove all config data for the application on a rollback deployment
		if(deployMessageData.isBundleDeploymentRollback()) {
			// On a rollback, the config data entries tracked for the bundle are deleted before any
			// definition is touched.
			deleteConfigData(bundleId);
		}

		//Step 2 - Import the definitions 
		processDefinitionsImport(deployMessageData, callContext, packageRegistryId, deploymentParsedStatus, bundleId, bundleDeveloperId, defFilePaths, deleteDefinitionFiles, importOptionFiles);
		
		//Step 3 - Import data
		importData = processDataImport(deployMessageData, callContext, packageRegistryId, importData, deploymentParsedStatus,bundleId, defFilePaths, importOptionFiles);

		// Runs after data import whatever its outcome.
		processPostApplicationDataImport(bundleId);

		return importData;
	}
	
	/**
	 * Imports tenant data and creates the event report role, collecting a failure from either. Any
	 * failure sets the result to false and writes one list to the registry: the heading
	 * PARSE_DEF_TENANT_DATA_IMPORT_STATUS followed by message:cause of each error, so a data error
	 * plus a role error give three entries.
	 */
	protected boolean processDataImport(DeployMessageData deployMessageData,
			CallContext callContext, String packageRegistryId,
			boolean dataImport, DeploymentParsedStatus deploymentParsedStatus,
			String bundleId, List<String> defFilePaths,
			List<String> importOptionFiles) throws IOException, ARException {
		List<Exception> deployDataErrors = new ArrayList<>();
		// deployTenantData returns its first recorded error rather than throwing, so the role step
		// below still runs after a failed data import.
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
		if (!deployDataErrors.isEmpty()) {
			dataImport = false;
			List<String> deployDataErrorMessages = new ArrayList<>();
			deployDataErrorMessages.add("PARSE_DEF_TENANT_DATA_IMPORT_STATUS");
			deployDataErrors.stream()
				.forEach(
					ex -> deployDataErrorMessages.add(ex.getMessage()+":"+ex.getCause()));					
				bundleServiceUtil.updateDeploymentErrorAndLog(callContext, packageRegistryId,
						deployDataErrorMessages, deploymentParsedStatus);
			
		}
		return dataImport;
	}
	
	/**
	 * Imports a package's definitions in a fixed order: container create or update, sanitize on
	 * redeploys, listed deletions, per-type import, rollback deletions, then status parsing.
	 * ARExceptions inside that sequence are logged only. Afterwards the shell view and license
	 * entry are handled and, for install-like packages, the container is read and saved again with
	 * every criterion.
	 */
	protected void processDefinitionsImport(DeployMessageData deployMessageData,
			CallContext callContext, String packageRegistryId,
			DeploymentParsedStatus deploymentParsedStatus, String bundleId,
			String bundleDeveloperId, List<String> defFilePaths,
			List<String> deleteDefinitionFiles, List<String> importOptionFiles)
			throws ARException, Exception {
		// A package with nothing to import and nothing to delete fails only when it is a CONTENT
		// package; other types go on and still create or update the container.
		if(defFilePaths.isEmpty() && deleteDefinitionFiles.isEmpty()) {
			if(deployMessageData.getDeploymentPackageType() == DeploymentPackageType.CONTENT){
				log.error("No items in package");		
				throw new ARException(2, 6600, "No items in package");
			}
		}
		// Tells later steps whether the content package carries connector configuration data; the
		// finally block clears the flag again.
		if(deployMessageData.getDeploymentPackageType() == DeploymentPackageType.CONTENT) {
			boolean connectorConfigurationExists = defFilePaths.stream()
		        .anyMatch(fileName -> fileName.contains(CONNECTOR_CONFIGURATION_DATAFILE));
			callContext.setConnectorConfigurationIncluded(connectorConfigurationExists);
		} 	
		try{			
			// A creation failure throws ARException, which the catch below logs, so no definition
			// is imported; that failure has already been written to the registry by
			// createOrUpdateIfExistContainer.
			createOrUpdateIfExistContainer(deployMessageData); 
			// Drops messages left by container handling, so deletion and import status start from
			// an empty list.
			callContext.getMessages().clear();
			// Fresh deployments skip sanitizing; any other deployment type sanitizes the existing
			// container in the target group first.
			if(deployMessageData.getDeploymentType() != DeploymentType.FreshDeploy){ 
				sanitizeContainer(deployMessageData.getTargetOverlayGroupId(), bundleId);
			}
			deleteDefinitions(callContext, deleteDefinitionFiles, bundleId);
			// Messages left by the deletions become error messages of the deployment status before
			// the import adds its own.
			SortedSet<StatusInfo> contextMessages =  callContext.getMessages();
			if(contextMessages != null && !contextMessages.isEmpty()) {
				for(StatusInfo contextMessage: contextMessages) {
					deploymentParsedStatus.addErrorMessage(contextMessage.getMessageText());
				}
			}	
			if (!defFilePaths.isEmpty()) {
				// Thread-local import options and schema order must be in place before
				// importDefinitionFiles runs.
				setTLCForDefImport(deployMessageData, importOptionFiles, bundleId);
				importDefinitionFiles(packageRegistryId, defFilePaths, deployMessageData, deploymentParsedStatus);
			}
			// Rollback deletions run after the import, working backwards through the definitions
			// recorded for the bundle.
			if(deployMessageData.isBundleDeploymentRollback()){
				deleteDefinitionsForRollback(callContext, bundleId); 
			}
			Properties manifestProperties = deployMessageData.getManifestProperties(); 
			String appContainerName = bundleServiceUtil.getBundleId(manifestProperties);
			// Error messages numbered 1741 are downgraded and do not fail the definitions; a
			// failed result is only logged with an ARException built for the package's
			// definitions, never thrown.
			if (!parseImportStatusForDefinition(callContext, packageRegistryId, "DEFINITIONS", appContainerName,Arrays.asList(1741),
					deploymentParsedStatus)) {
				log.error("Exception while importing definitions ", new ARException(2, 8790,deployMessageData.getPackageName()+" Definitions"));

			}
		} catch (ARException e) {
			log.error("Exception while importing definitions ", e);
		} finally {
			callContext.getMessages().clear();
			callContext.setConnectorConfigurationIncluded(false);
		}
		// Runs even after a logged import failure.
		processPostStructItemsImport(callContext, deployMessageData,
			bundleId, bundleDeveloperId);
		// Install-like packages get their container read with all criteria and set back in the
		// target group; export and content packages skip this.
		if (!bundleServiceUtil.isExportOrContentPackage(deployMessageData.getDeploymentPackageType())) {
			int targetOverlayGroup = Integer.parseInt(deployMessageData.getTargetOverlayGroupId());
			Container container = getContainerSilent(bundleId, targetOverlayGroup, ContainerGetCriteria.CRITERIA_GET_ALL);
			setContainerSilent(container, bundleId, targetOverlayGroup, ContainerSetCriteria.CRITERIA_SET_ALL);
		}
	}

	/**
	 * Publishes the data import options, change info, deployment type, compare setting and schema
	 * data import order as thread-local values for the import that follows.
	 * getCustomThreadContextValuesMap later copies dataImportOptions and schemaDataImportOrder to
	 * the data import thread.
	 */
	protected void setTLCForDefImport(DeployMessageData deployMessageData,List<String> importOptionFiles, String bundleId){

		Map<String, DataImportOptions> dataImportOptionsByRecordDefinition = readDataImportOptions(importOptionFiles);
		ThreadLocalContext.putValue("dataImportOptions", dataImportOptionsByRecordDefinition);
		ThreadLocalContext.putValue("metaDatasChangeInfo", deployMessageData.getMetaDatasChangeInfo());
		ThreadLocalContext.putValue("deploymentType", deployMessageData.getDeploymentType());
		ThreadLocalContext.putValue("skipCompare", deployMessageData.getCompareDefinitionProp());
		setSchemaDataImportOrderToLocalContext(bundleId);
	}

	/**
	 * Entry: runs through ARTransactionalManager as closure 9, then the cache-only layer
	 * aroundBody8, the Spring layer aroundBody6 and finally the body aroundBody4.
	 */
	@Transactional
	@CacheOnlyTransactional(readOnly = false)
	public void sanitizeContainer(String overlayGroup, String bundleId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, overlayGroup, bundleId);
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure9(new Object[] { this, overlayGroup, bundleId, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of sanitizeContainer.
     */
    static final void sanitizeContainer_aroundBody4(BundleDeployDefinitionHandler ajc$this, String overlayGroup, String bundleId, JoinPoint joinPoint) {
        try {

		// The overlay string is converted to an int, and the container read with all criteria, or
		// null if it is absent from that group, is handed to the container service.
		Container container = ajc$this.getContainerSilent(bundleId, OverlayUtil.convertToInteger(overlayGroup),
				ContainerGetCriteria.CRITERIA_GET_ALL);
		ajc$this.arContainerService.sanitizeApplicationContainer(container);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** sanitizeContainer, Spring transaction layer. */
    static final void sanitizeContainer_aroundBody6(BundleDeployDefinitionHandler ajc$this, String overlayGroup, String bundleId, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure5(new Object[] { ajc$this, overlayGroup, bundleId, joinPoint }), ajc$tjp_1);
    }

    /** sanitizeContainer, cache-only transaction layer. */
    static final void sanitizeContainer_aroundBody8(BundleDeployDefinitionHandler ajc$this, String overlayGroup, String bundleId, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure7(new Object[] { ajc$this, overlayGroup, bundleId, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
	

	/**
	 * Only bundles registered as applications get their log configuration settings read through
	 * the extension log service.
	 */
	protected void processPostApplicationDataImport(String bundleId) {
		if(isApplicationBundle(bundleId)){
			extensionLogService.getLogConfigurationSettingValues(bundleId);
			}	
		}

	/**
	 * False when the bundle is not registered with RxBundle or is not marked as an application.
	 */
	protected boolean isApplicationBundle(String bundleId) {
		boolean isApplication = false;
		RxBundle deployedBundle = RxBundle.getBundle(bundleId);
		isApplication = deployedBundle != null && deployedBundle.getIsApplication() ? true : false;	
		return isApplication; 
	}
			
	/**
	 * False for unregistered bundles as well as for bundles without Angular content.
	 */
	protected boolean containsAngular(String bundleId) {
		RxBundle deployedBundle = RxBundle.getBundle(bundleId);
		if(deployedBundle != null && deployedBundle.containsAngular()) {
			return true;
		}else{
			return false;
		}				
	}

	/**
	 * Creates the modern shell for application bundles and registers the application license entry
	 * once the struct items are imported.
	 */
	@Transactional
	public void processPostStructItemsImport(CallContext context, DeployMessageData deployMessageData, String bundleId,
			String bundleDeveloperId) {
        // Runs under PostTransactionalOpsHandler as closure 15, then the AR transaction manager
        // layer aroundBody14, the Spring layer aroundBody12 and the body aroundBody10.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { context, deployMessageData, bundleId, bundleDeveloperId });
            PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure15(new Object[] { this, context, deployMessageData, bundleId, bundleDeveloperId, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of processPostStructItemsImport.
     */
    static final void processPostStructItemsImport_aroundBody10(BundleDeployDefinitionHandler ajc$this, CallContext context, DeployMessageData deployMessageData, String bundleId, String bundleDeveloperId, JoinPoint joinPoint) {
        try {

		try {
			// Parsed from the message, so a non-numeric target group throws NumberFormatException
			// before any work.
			int targetOverlayGroup = Integer.parseInt(deployMessageData.getTargetOverlayGroupId());
			// Import options are cleared while the shell view is created and put back in the
			// finally block, so the view is not created under the package's import options.
			ImportOption origImportOptions = ContextUtils.getContext().getImportOptions();
			try {
				ContextUtils.getContext().setImportOptions(null);
				boolean isApplication = ajc$this.isApplicationBundle(bundleId);
				DeploymentPackageType deploymentPackageType = ajc$this.getPackageTypeFromPackageManifest(deployMessageData.getManifestProperties());
				if (isApplication && !ajc$this.bundleServiceUtil.isExportOrContentPackage(deploymentPackageType)) {
					// Home page view that the generated menu item navigates to; it belongs to the
					// settings bundle, not to the deployed bundle.
					String homePageViewName = "com.zaldetra.arsys.rx.settings:Default Home Page";
					// The shell is created only when the bundle's shell view, bundleId plus the
					// shell suffix, is absent from the target group, so a redeploy leaves an
					// existing shell view in place.
					if (!ajc$this.isViewDefinitionExists(new StringBuilder(String.valueOf(bundleId))
							.append(":BMC Modern Shell").toString(), targetOverlayGroup)) {
						ajc$this.createModernShellContainer(bundleId, bundleDeveloperId, targetOverlayGroup, homePageViewName);
					}
				}
			} catch (ARException e) {
				log.error("Exception while importing definitions ", e);
			} finally {
				ContextUtils.getContext().setImportOptions(origImportOptions);
			}
			// A license entry is created only when the container is in the target group and the
			// bundle is licensed there; its author type and end-user enforcement are read from the
			// same group.
			if (ajc$this.verifyContainerExistsSilent(bundleId, targetOverlayGroup)
					&& ajc$this.bundleServiceUtil.isApplicationLicensed(bundleId, targetOverlayGroup)) {
				AppAuthorType appAuthorType = ajc$this.bundleServiceUtil.getApplicationAppAuthorType(bundleId, targetOverlayGroup);
				boolean endUserLicenseEnforced = ajc$this.bundleServiceUtil.isEndUserLicenseCheckEnforced(bundleId,
						targetOverlayGroup);
				ajc$this.bundleServiceUtil.createApplicationLicenseEntry(bundleId, appAuthorType, endUserLicenseEnforced);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Entry of a read-only lookup through ARTransactionalManager as closure 19, the Spring layer
	 * aroundBody18 and the body aroundBody16; returns null when the container is absent or belongs
	 * to another group.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class)
	private Container getContainerSilent(String appContainerName, int overlayGroupId,
			ContainerGetCriteria containerGetCriteria){
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { appContainerName, Conversions.intObject(overlayGroupId), containerGetCriteria });
			return (Container) ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure19(new Object[] { this, appContainerName, Conversions.intObject(overlayGroupId), containerGetCriteria, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Entry of a container write through ARTransactionalManager as closure 23, the Spring layer
	 * aroundBody22 and the body aroundBody20, which ignores error 8804.
	 */
	@Transactional(rollbackFor = ARException.class)
	private void setContainerSilent(Container container, String bundleId, int overlayGroupId,
			ContainerSetCriteria setCriteria){
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { container, bundleId, Conversions.intObject(overlayGroupId), setCriteria });
			ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure23(new Object[] { this, container, bundleId, Conversions.intObject(overlayGroupId), setCriteria, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	 
	/**
	 * Reads the package type from the manifest. Without a PackageType key or with an empty value
	 * the result is INSTALL; any other value must be an exact enum name, since valueOf throws
	 * IllegalArgumentException otherwise, e.g. CONTENT gives CONTENT.
	 */
	private DeploymentPackageType getPackageTypeFromPackageManifest(
			Properties manifestProp) {
		// Manifests without a PackageType entry are treated as INSTALL packages
		DeploymentPackageType deployementPackageType = DeploymentPackageType.INSTALL; 
		if(manifestProp.containsKey("PackageType")){
			String packageType = bundleServiceUtil.getPackageType(manifestProp);
			if(!StringUtils.isEmpty(packageType)) {
				deployementPackageType = DeploymentPackageType.valueOf(packageType);
			} 
		}		 
		return deployementPackageType;
	}
	
	/**
	 * Builds options keyed by record definition name, one properties file each. A later file with
	 * the same Name replaces an earlier one, and an unreadable file gives empty properties, which
	 * addDataImportOption skips.
	 */
	protected Map<String, DataImportOptions> readDataImportOptions(List<String> importOptionFiles) {
		Map<String, DataImportOptions> dataImportOptionsByRecordDefinitionName = new HashMap<> ();
		Properties prop = null;
		for(String importOptionFile : importOptionFiles) {
			prop = readPropertiesFromFile(importOptionFile);
			addDataImportOption(prop, importOptionFile, dataImportOptionsByRecordDefinitionName);
		}
		return dataImportOptionsByRecordDefinitionName;
	}

	/**
	 * Adds one options entry unless Name is empty. Defaults are THROW_ERROR, no import order and
	 * rules executed; e.g. Name=X, ImportOrder=3, IgnoreRuleExecution=true gives X with
	 * THROW_ERROR, order 3 and rule execution ignored.
	 */
	private void addDataImportOption(Properties prop, String importOptionFile, Map<String, DataImportOptions> dataImportOptionsByRecordDefinitionName) {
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
				// Boolean.valueOf gives true only for the word true in any letter case; any other
				// text means false.
				ignoreRuleExecution= Boolean.valueOf(ignoreRuleExecutionAsString);
			}				
			String duplicateDataActionTypeAsString = prop.getProperty("DuplicateDataActionType");
			if(!StringUtils.isEmpty(duplicateDataActionTypeAsString)) {
				// Must be an exact enum name; other text throws IllegalArgumentException out of
				// readDataImportOptions.
				duplicateDataActionType= DuplicateRecordActionType.valueOf(duplicateDataActionTypeAsString);
			}
			String importOrderAsString = prop.getProperty("ImportOrder");
			// Both empty text and the word null leave the order unset; any other non-number throws
			// NumberFormatException.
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

	/**
	 * Deletes the definitions named in delete-definition files, one per file. Missing or empty
	 * files are skipped, and each ARException from a deletion is logged while the loop goes on.
	 */
	@PostTransactionalOps
	@Transactional(rollbackFor = ARException.class, isolation=Isolation.DEFAULT, propagation=Propagation.REQUIRED, readOnly = false)
	private void deleteDefinitions(CallContext callContext, List<String> deleteDefinitionFiles, String bundleId){		
		Properties prop = null;
		if(deleteDefinitionFiles == null || deleteDefinitionFiles.isEmpty()){
			return;
		}
		for(String deleteDefinitionFile : deleteDefinitionFiles) {

			prop = readPropertiesFromFile(deleteDefinitionFile);
			if(prop == null || prop.isEmpty()){
				continue;
			}
			// Both keys are expected: a file with other properties but no DefinitionType makes
			// valueOf throw NullPointerException, which is not caught here.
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
	
	/**
	 * Entry through PostTransactionalOpsHandler as closure 35, the AR transaction manager layer
	 * aroundBody34, the Spring layer aroundBody32 and the body aroundBody30.
	 */
	@PostTransactionalOps
	@Transactional(rollbackFor = ARException.class, isolation=Isolation.DEFAULT, propagation=Propagation.REQUIRED, readOnly = false)
	private void deleteDefinitionsForRollback(CallContext callContext, String bundleId) throws ARException{		 
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, callContext, bundleId);
			PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure35(new Object[] { this, callContext, bundleId, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
	
	/**
	 * Routes one deletion to the service for its type. Types without a branch, such as
	 * LOCALIZED_STRING or the data types, are left alone without an error.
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
	 * Never returns null: a missing or unreadable file is logged at info and gives empty
	 * properties, or whatever was loaded before a read error. The stream is closed quietly in
	 * finally.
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

	/**
	 * 32-character guid from Uuid32Generator with an empty prefix and the current time in
	 * milliseconds; the shell view draws its view, container, menu item and container layout ids
	 * from here.
	 */
	private String getNewGuid() {
		return Uuid32Generator.generate32ByteGuiD("", Long.valueOf(System
				.currentTimeMillis()));
	}

	@PostTransactionalOps
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ARException.class)
	private void createModernShellContainer(String bundleId, String bundleDeveloperId, int overlayGroup, String homePageViewName) throws ARException {
		// Woven entry: the body (createModernShellContainer_aroundBody36) runs inside the Spring
		// transaction, the AR transaction manager and the post-transaction operations monitor.
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { bundleId, bundleDeveloperId, Conversions.intObject(overlayGroup), homePageViewName });
			PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure41(new Object[] { this, bundleId, bundleDeveloperId, Conversions.intObject(overlayGroup), homePageViewName, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}	

    /**
     * Builds the shell view in memory. Order matters: the menu item and the container register
     * their guids in replaceGuids before the layouts that name them are substituted, and
     * StrSubstitutor leaves unknown variables as ${...} text. With newGuid G0, menu item G1 and
     * container G2, the container layout names G0 and G1 and the view layout names G2.
     */
    private ViewDefinition getModernShellViewDefinition(String bundleId, String bundleDeveloperId, int overlayGroup, String homePageViewName) {
        Map<String, String> replaceGuids = new HashMap<>();
        // Quotes enter the JSON templates through this placeholder, so the template strings carry
        // no escaped quotes.
        replaceGuids.put("double_quote", "\"");
        replaceGuids.put("newGuid", getNewGuid());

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

        // Of the registered keys, this layout only uses double_quote and
        // containerViewComponentDefinitionId.
        StrSubstitutor guidSubstitutor = new StrSubstitutor(replaceGuids);
        String viewLayout = "{${double_quote}outlets${double_quote}:[{${double_quote}name${double_quote}:${double_quote}DEFAULT${double_quote},${double_quote}columns${double_quote}:[{${double_quote}children${double_quote}:[${double_quote}${containerViewComponentDefinitionId}${double_quote}],${double_quote}span${double_quote}:null}]}]}";
        viewLayout = guidSubstitutor.replace(viewLayout);
        viewDefinition.setLayout(viewLayout);
        viewDefinition.setType("SHELL");

        viewDefinition.setAllowOverlay(true);

        // A single permission: VISIBLE for the group with id 0.
        List<ViewDefinitionPermission> permissions = new ArrayList<>();
        ViewDefinitionPermission viewDefinitionPermission = new ViewDefinitionPermission();
        PermissionOwnerId ownerId = new PermissionOwnerId();
        ownerId.setValue(0);
        ownerId.setType(PermissionObjectType.GROUP);
        viewDefinitionPermission.setOwnerId(ownerId);
        viewDefinitionPermission.setType(ViewDefinitionPermissionType.VISIBLE);
        permissions.add(viewDefinitionPermission);
        viewDefinition.setPermissions(permissions);
        
        // Group id stored as a string, the form isViewDefinitionExists compares against.
        viewDefinition.setOverlayGroupId(Integer.toString(overlayGroup));
        viewDefinition.setOwner(bundleDeveloperId);
        return viewDefinition;
    }
    
    /**
     * Builds the container component that wraps the menu items. Its guid is registered as
     * containerViewComponentDefinitionId for the view layout; its own layout names newGuid and the
     * menu item id, so getMenuItemViewComponentDefinition must have run first.
     */
    private ContainerViewComponentDefinition getShellContainerViewComponentDefinition(Map<String, String> replaceGuids, List<ComponentDefinition> viewComponentDefinitions) {
        ContainerViewComponentDefinition containerViewComponentDefinition = new ContainerViewComponentDefinition();
        containerViewComponentDefinition.setComponentDefinitions(viewComponentDefinitions);
        String containerViewComponentDefinitionId = getNewGuid();
        containerViewComponentDefinition.setGuid(containerViewComponentDefinitionId);
        replaceGuids.put("containerViewComponentDefinitionId", containerViewComponentDefinitionId);
        containerViewComponentDefinition.setType(BMC_MODERN_SHELL_CONTAINER);
        Map<String, String> propertiesByName = new HashMap<>();
        propertiesByName.put("allowAppSwitching", "true");
        containerViewComponentDefinition.setPropertiesByName(propertiesByName);

        StrSubstitutor guidSubstitutor = new StrSubstitutor(replaceGuids);
        String containerLayoutString = "{${double_quote}componentDefinitionId${double_quote}:${double_quote}${newGuid}${double_quote},${double_quote}columns${double_quote}:[{${double_quote}children${double_quote}:[{${double_quote}componentDefinitionId${double_quote}:${double_quote}${viewComponentDefinitionId}${double_quote}}]}]}";
        containerLayoutString = guidSubstitutor.replace(containerLayoutString);
        containerViewComponentDefinition.setLayout(containerLayoutString);
        
        return containerViewComponentDefinition;
    }

    /**
     * Builds the single Home Page menu item, whose action navigates to homePageViewName, and
     * registers its guid as viewComponentDefinitionId for the container layout.
     */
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
     * Sets schemaDataImportOrder: forms of dependent bundles first, then this bundle's own,
     * duplicates removed keeping the first position, the role mapping form put in front when
     * absent. E.g. A with f2,f3 depending on B with f1,f2 collects f1,f2,f1,f2,f2,f3, since B is
     * added once by the recursion and once by the loop, then f1,f2,f3, then role mapping,f1,f2,f3.
     */
    void setSchemaDataImportOrderToLocalContext(String bundleId) {
        List<String> orderedDataFormsWithDependentBundlesDataForms = new ArrayList<>();
        List<String> processedBundleIds = new ArrayList<>();
        // The bundle itself counts as processed, so a dependency cycle back to it adds nothing
        // more.
        processedBundleIds.add(bundleId);
        setSchemaDataImportOrderDependentBundle(bundleId, orderedDataFormsWithDependentBundlesDataForms, processedBundleIds);
        
        List<String> thisBundleOrderedDataForms = getSchemaDataImportOrder(bundleId);
        orderedDataFormsWithDependentBundlesDataForms.addAll(thisBundleOrderedDataForms);
        // distinct keeps the first occurrence, so a form's place is fixed by the earliest bundle
        // that lists it.
        List<String> dedupedOrderedDataFormsWithDependentBundlesDataForms =  orderedDataFormsWithDependentBundlesDataForms.stream().distinct().collect(Collectors.toList());
        
        // The role mapping form may be missing from the configured order,
        // but its data records are always imported first.
        if(dedupedOrderedDataFormsWithDependentBundlesDataForms != null) {
        		if(!dedupedOrderedDataFormsWithDependentBundlesDataForms.contains(SystemFormType.ROLE_MAPPING.getDefaultName())) {
	        		dedupedOrderedDataFormsWithDependentBundlesDataForms.add(0, SystemFormType.ROLE_MAPPING.getDefaultName());
	        }
        }

        log.info("Schema data import order : {}", dedupedOrderedDataFormsWithDependentBundlesDataForms);
        // Read by the data import, which copies it to its worker thread, and in reverse by the
        // data deletion of an undeploy.
        ThreadLocalContext.putValue("schemaDataImportOrder",dedupedOrderedDataFormsWithDependentBundlesDataForms);
    }
    
    /**
     * Depth-first walk over static dependencies. A bundle without dependencies adds its own order
     * and stops; otherwise each unvisited dependency is marked, walked, and then its own order is
     * added again. Unregistered bundles add nothing.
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

    /**
     * Splits the bundle's comma-separated order and trims each part, e.g. "f1, f2 ,f3" gives f1,
     * f2, f3; empty parts such as in "f1,,f2" stay as empty strings. A blank order or unregistered
     * bundle gives an empty list; any failure is rethrown as RxException with a format hint.
     */
    List<String> getSchemaDataImportOrder(String bundleId) {
        String schemaDataImportOrdering = null;
        RxBundle bundle = RxBundle.getBundle(bundleId);
        if(bundle != null) {
            try {
                schemaDataImportOrdering = bundle.getBundlesSchemaDataImportOrder();
                if (StringUtils.isNotBlank(schemaDataImportOrdering)) {
                    return Arrays.asList(schemaDataImportOrdering.split(",")).stream().map(String::trim).collect(Collectors.toList());
                }
            } catch (Exception e) {
                log.error("Exception in validateSchemaDataImportOrder with schemaDataImportOrdering={} \n", schemaDataImportOrdering, e);
                throw new RxException("schemaDataImportOrder format appears not valid. Valid format example:<schemaDataImportOrder>form1,form2</schemaDataImportOrder>");
            }
        }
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
        // Both values are put back in the finally block, whether or not the undeploy succeeds.
        String originalBundleScope = (String)ThreadLocalContext.getValue("default-bundle-scope");
        int originalOverlayGroup = bundleServiceUtil.getTLSOverlayGroup();
        try {
            ThreadLocalContext.putValue("default-bundle-scope", bundleName);
              // Query predicate map
            Map<String, QueryPredicate> queryPredicatesByDefinitionId = new HashMap<>();
            // Setting up query page request
            List<String> propertySelections = new ArrayList<>(Arrays.asList(new String[] { "name"}));
            // One page of unlimited size selecting only name; the shared predicate map is filled
            // later by deleteRecordDefinitions.
            DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, propertySelections, null, queryPredicatesByDefinitionId);
            // Thread-local storage works in the deployed group from here on.
            bundleServiceUtil.setTLSOverlayGroup(deployedOverlayId);
            int orignalOverlayGroup = ContextUtils.getContext().getOverlayGroup();
            // packageGuid travels on as deleteItems' version argument.
            deleteItems(bundleName, packageGuid, deployedOverlayId, queryPredicatesByDefinitionId, dataPageQueryParameters, deletedObjectsTypeListMap);

            //We need this to set schemaDataImportOrder for following delete app call
            setSchemaDataImportOrderToLocalContext(bundleName);

            // Deletes data forms in reverse schema order under the context group read before
            // deleteItems ran; errors are written to the registry against packageGuid rather than
            // thrown.
            deleteApplicationData(bundleName, packageGuid, orignalOverlayGroup);

            // The container goes last, in a new transaction, after its objects and data.
            deleteContainer(bundleName);
            ContextUtils.getContext().setOverlayGroup(orignalOverlayGroup);
            log.info("completed with deleting the container and objects for:{}", bundleName);
        } catch (ARException e) {
		    log.error("ARException in undeployDefinitionObjects ", e);
		    throw e;
        } catch (Exception e) {
		    log.error("Exception in undeployDefinitionObjects ", e);
		    // Non-AR failures are logged with their details and replaced by ARException(2, 2), so
		    // callers only ever see ARException.
		    throw new ARException(2, 2);
        } finally {
        	// Messages left by any step are dropped so they do not reach a later operation on this
        	// context.
        	ContextUtils.getContext().getMessages().clear();
		    ThreadLocalContext.putValue("default-bundle-scope", originalBundleScope);
		    bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
		}
        // true is the only value returned; failure is reported by exception.
        return true;
    }
    
    /**
     * Runs in a new transaction: ARTransactionalManager as closure 45, the Spring layer
     * aroundBody44, then aroundBody42, which calls deleteContainerIfExists.
     */
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW, rollbackFor = { ARException.class })
	private void deleteContainer(String bundleName) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, bundleName);
			ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure45(new Object[] { this, bundleName, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}
    
    /**
     * Wraps container creation in thread-local storage initialised from the current context and
     * cleaned up afterwards, even when creation throws.
     */
    private void createApplicationContainerInTenant(CallContext context, String bundleId, String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties) throws ARException {
        try {
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            createApplicationContainer(bundleId, bundleDeveloperId, overlayGroup, appVersion, manifestProperties);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }
    
    /**
     * Runs in a new transaction under the post-transaction monitor as closure 51, then the AR
     * transaction manager layer aroundBody50, the Spring layer aroundBody48 and the body
     * aroundBody46.
     */
    @PostTransactionalOps
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = { ARException.class })
    private void createApplicationContainer(String bundleId, String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] { bundleId, bundleDeveloperId, Conversions.intObject(overlayGroup), appVersion, manifestProperties });
			PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure51(new Object[] { this, bundleId, bundleDeveloperId, Conversions.intObject(overlayGroup), appVersion, manifestProperties, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
    }
        
    /**
     * Turns manifest attributes known to BundleManifestContainerAttributes into typed
     * server-managed properties. Absent attributes are skipped, and one specific license
     * descriptor value is replaced by another fixed value before storing. E.g. a manifest holding
     * one known attribute with value v yields a one-entry map typed by that property's type.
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
     * Imports definition files into the target overlay group. Several files are imported per type,
     * .def files only; a single file is imported as it is. Any failure becomes ARException 8790
     * naming definitions, thread-local state is reset, and the container's presence in the target
     * group is then checked.
     */
    private void importDefinitionFiles(String packageRegistryId, List<String> defFilePaths, DeployMessageData deployMessageData, DeploymentParsedStatus deploymentParsedStatus) throws ARException, Exception {
        int originalOverlayGroup = bundleServiceUtil.getTLSOverlayGroup();
        Properties manifestProperties = deployMessageData.getManifestProperties();
        String appContainerName = bundleServiceUtil.getBundleId(manifestProperties);
        CallContext context = ContextUtils.getContext();
        try {
            // These flags are set on the shared context and not reset by this method.
            context.setBundleDeploymentCall(true);
            context.setWithinRxInstanceTransaction(true);
            context.setWithinRxDefinitionTransaction(true);
            
            // Target parsed from the message; the original thread-local group is put back in the
            // finally block.
            bundleServiceUtil.setTLSOverlayGroup(Integer.parseInt(deployMessageData.getTargetOverlayGroupId()));
            ThreadLocalStorage.initialize(context);

            Map<String, String> overlayGroupMapping = new HashMap<>();
            // A mapping exists only when the user asked for a group and the files carry one, e.g.
            // files from group 1 with request 7 pass {"1": "7"} to importDef.
            if(StringUtils.isNotEmpty(deployMessageData.getUserRequestedOverlayGroup()) && StringUtils.isNotEmpty(deployMessageData.getDefinitionOverlayGroupId())){
                overlayGroupMapping.put(deployMessageData.getDefinitionOverlayGroupId(),deployMessageData.getUserRequestedOverlayGroup());
            }
            List<String> structDefFilePaths = new ArrayList<>();
            // With more than one path, data files are left for the data import and only .def files
            // are imported here.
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
                // A single path is imported whatever its extension.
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

        // Throws when the container lookup fails; it runs only when the import itself did not
        // throw.
        verifyContainerExists(appContainerName, Integer.parseInt(deployMessageData.getTargetOverlayGroupId()));
    }

	/**
	 * Imports the definitions a started bundle carries as its deployment package carries them
	 * (db/<type>/<name>.def), the way a package's definitions are imported: in the bundle's
	 * container, made from its headers, in the base overlay group as the internal admin user. A
	 * bundle without them is left as it is, and so is every bundle while this server does not
	 * administer its group: definitions are imported where design calls run, once the server
	 * takes the administration over (BundleDeployServiceImpl.importStartedBundlesDefinitions, which
	 * runs before the group refresh that takes it over has committed: takenOver).
	 */
	public void importBundleDefinitions(Bundle bundle, boolean takenOver) throws Exception {
		// Recursive search below db for .def entries; findEntries gives null when the bundle has
		// none.
		Enumeration<URL> entries = bundle.findEntries(DB_FOLDER, "*" + EXTENSION_DEF, true);
		// Skipped when there is nothing to import, or when this server is a group member that does
		// not control administration and the caller has not taken it over.
		if (entries == null || (!takenOver && serverGroupService.isServerGroupMember()
				&& !serverGroupService.isOperationControlled(OperationType.ADMINISTRATION))) {
			return;
		}
		// Entries are copied into a temporary directory because the import reads definition files
		// by path; the directory is deleted in the finally block.
		Path tempdir = Files.createTempDirectory("bundledefinitions");
		List<String> defFilePaths = new ArrayList<String>();
		while (entries.hasMoreElements()) {
			URL entry = entries.nextElement();
			// The entry path minus its leading slash keeps the db/<type>/<name>.def layout that
			// getDefFilePathForDefType matches on.
			Path defFile = tempdir.resolve(entry.getPath().substring(1));
			Files.createDirectories(defFile.getParent());
			try (InputStream in = entry.openStream()) {
				Files.copy(in, defFile);
			}
			defFilePaths.add(defFile.toString());
		}
		// the package manifest's entries, from the bundle's headers
		Properties manifestProperties = new Properties();
		// Only BundleId, BundleVersion and DeveloperId are set, so
		// getPackageTypeFromPackageManifest treats the bundle as an INSTALL package.
		manifestProperties.setProperty("BundleId", bundle.getSymbolicName());
		manifestProperties.setProperty("BundleVersion", bundle.getVersion().toString());
		manifestProperties.setProperty("DeveloperId", bundle.getHeaders().get("Bundle-Vendor"));
		// No package registry id is set, and the target group is base.
		DeployMessageData deployMessageData = new DeployMessageData(ServerGroupMessageType.DEPLOY_MESSAGE);
		deployMessageData.setManifestProperties(manifestProperties);
		deployMessageData.setTargetOverlayGroupId(Constants.AR_OVERLAY_GROUP_BASE_STR);
		log.info("Importing the definitions of bundle {} .....", bundle.getSymbolicName());
		// The import runs as the internal admin user; call context, storage and bundle scope are
		// reset in finally.
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		ContextUtils.setCallContext(callContext);
		ThreadLocalStorage.initialize(callContext);
		ThreadLocalContext.putValue("default-bundle-scope", bundle.getSymbolicName());
		try {
			// Creates the container in base when missing, or updates its license properties and
			// version when present.
			createOrUpdateIfExistContainer(deployMessageData);
			importDefinitionFiles(null, defFilePaths, deployMessageData, new DeploymentParsedStatus());
		} finally {
			ThreadLocalContext.removeValue("default-bundle-scope");
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
			FileUtils.deleteQuietly(tempdir.toFile());
		}
	}
	
	/**
	 * This method deploys the localized string and structure definitions of a deployment package
	 * @throws ARException 
	 * @throws IOException 
	 */
	private void importAllTypesStructItems(DeployMessageData deployMessageData, Map<String, String> overlayGroupMapping,int importOption, String appContainerName ,CallContext callContext,List<String> defFilePaths) throws IOException, ARException{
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
			dirPath = dirPath + "localized-strings";
		}
		for (String  filePath : allDefItemFilePaths) {
			if (filePath.contains(dirPath)) {
				defTypeFilePaths.add(filePath);
			}
		}
		return defTypeFilePaths;
	}

	/**
	 * Maps a type to db, separator, folder, separator. LOCALIZED_STRING gives just db and a
	 * separator, which its callers extend; RECORD_DATA shares the record folder; any type without
	 * a branch gives an empty string, which every path contains.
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
			inputStreams.add(new ByteArrayInputStream(
					LINE_SEPERATOR.getBytes(StandardCharsets.UTF_8)));
		}
		SequenceInputStream sequenceInputStream = new SequenceInputStream(
				inputStreams.elements());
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
		// Returns the still-null holder, so callers see no error.
		if(dataFilePaths == null || dataFilePaths.isEmpty())
			return deployDataErrors;
		
		CallContext callContext = ContextUtils.getContext();
		int orignalOverlayGroup = callContext.getOverlayGroup();
		// The worker records its errors as suppressed exceptions of this holder.
		deployDataErrors = new Exception("Tenant data import failed");
		
		importTenantsDataInParallel(manifestProperties,packageRegistryId,
				deployDataErrors, dataFilePaths, callContext,
				orignalOverlayGroup,deploymentParsedStatus,importOptionFiles);

		// Only the first recorded error is handed back; any later ones stay on the holder.
		Throwable[] importErrors = deployDataErrors.getSuppressed();
		return importErrors.length == 0 ? null : (Exception) importErrors[0];
	}

	/**
	 * Runs the data import as a single task on a one-thread pool and waits up to 30 minutes. A
	 * failure, interruption or timeout is logged, added as an error message on the caller's
	 * context and stops the pool at once; otherwise the pool is shut down normally.
	 */
	private void importTenantsDataInParallel(
			Properties manifestProperties, String packageRegistryId,
			Exception deployDataErrors, List<String> dataFilePaths,
			CallContext callContext, int orignalOverlayGroup,DeploymentParsedStatus deploymentParsedStatus,List<String> importOptionFiles) {
		
		ExecutorService taskExecutor = Executors.newFixedThreadPool(1);
		Map<String, Future<Runnable>> futureTasks = new LinkedHashMap<>();

		log.info("<<<<< All tenants data import starting in parallel. >>>>>");

		// The worker gets a clone of the context, so its switch to group one does not touch the
		// caller's context; the thread context and custom values come from the caller's thread.
		CallContext clonedCallContext = ContextUtils.getClonedContext(callContext);
		ThreadContext threadContext = ThreadLocalContext.getThreadContext();
		Map<String, Object> customThreadContextValues = getCustomThreadContextValuesMap();
		
		// Keyed by the package registry id, which the error message names if the task fails.
		Future<Runnable> futureTask = (Future<Runnable>) taskExecutor.submit(importTenantDataRunnable(manifestProperties, packageRegistryId, deployDataErrors, dataFilePaths, clonedCallContext, threadContext,customThreadContextValues, orignalOverlayGroup,deploymentParsedStatus,importOptionFiles));
		futureTasks.put(packageRegistryId, futureTask);
		
		for (Map.Entry<String, Future<Runnable>> futureTasksEntry : futureTasks.entrySet()) {
			try {
				Future<Runnable> future = futureTasksEntry.getValue();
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
	
	/**
	 * Wraps importTenantData for the pool: names the worker thread and removes its log operation
	 * id afterwards.
	 */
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
					ThreadLocalContext.removeValue("log-operation-id");
				}
			}

		};
		return aRunnable;
	}
	
	/**
	 * Runs on the worker: switches the cloned context to overlay group one and installs it as call
	 * context and storage, with the thread context and custom values, then imports. Storage is
	 * cleaned and the clone gets the caller's original group afterwards; the clone's earlier group
	 * is only logged.
	 */
	private void importTenantData(final Properties manifestProperties, final String packageRegistryId,
			Exception deployDataErrors, List<String> dataFilePaths, final CallContext clonedCallContext,
			final ThreadContext threadContext, final Map<String, Object> customThreadContextValues,
			final int orignalOverlayGroup, final DeploymentParsedStatus deploymentParsedStatus,
			final List<String> importOptionFiles) {
		final Exception errors = deployDataErrors;
		int originOverlayGroup = clonedCallContext.getOverlayGroup();
		log.info("Executing the data repeat operation for Overlay : {}", originOverlayGroup);
		clonedCallContext.setOverlayGroup(1);
		try {
			ContextUtils.setCallContext(clonedCallContext);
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


	/**
	 * Adds a data import failure to the holder created in deployTenantData, which returns the
	 * first suppressed error.
	 */
	private void appendErrors(Exception errors, Exception e) {
		if (errors == null) {
			errors = e;
		}else
			errors.addSuppressed(e);
	}

	/**
	 * Snapshot of the three thread-local values worker threads need: schema order, data import
	 * options and default bundle scope. A missing key is stored as null.
	 */
	private Map<String, Object> getCustomThreadContextValuesMap() {
		final Map<String, Object> customThreadContextValuesMap = new HashMap<>();
		customThreadContextValuesMap.put("schemaDataImportOrder", ThreadLocalContext.getValue("schemaDataImportOrder"));
		customThreadContextValuesMap.put("dataImportOptions", ThreadLocalContext.getValue("dataImportOptions"));
		customThreadContextValuesMap.put("default-bundle-scope", ThreadLocalContext.getValue("default-bundle-scope"));
		return customThreadContextValuesMap;
	}

	/**
	 * Puts each snapshot entry into the current thread's context, null values included.
	 */
	private void setCustomThreadContextValues(
			final Map<String, Object> customThreadContextValues) {
		for (Map.Entry<String, Object> customThreadContextValuesEntry : customThreadContextValues.entrySet()) {
			ThreadLocalContext.putValue(customThreadContextValuesEntry.getKey(), customThreadContextValuesEntry.getValue());
		}
	}

	/**
	 * Data paths for import: with several paths only those ending in .data, with exactly one that
	 * path whatever it is, with none an empty list. E.g. a.def, b.data, c.data gives b.data,
	 * c.data, while a lone x.def gives x.def.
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
			dataFilePaths.add(defFilePaths.get(0));
		}
		return dataFilePaths;
	}
	
	/**
	 * Clears messages before and after the import; any exception is logged and added to the error
	 * holder instead of propagating.
	 */
	protected void executeDataImportOperationForTenant(Properties manifestProperties, CallContext callContext,
			Exception errors, List<String> dataFilePaths, String packageRegistryId,DeploymentParsedStatus deploymentParsedStatus, List<String> importOptionFiles) {
		try{
			callContext.getMessages().clear();
			importData(callContext,manifestProperties,packageRegistryId,dataFilePaths,deploymentParsedStatus,importOptionFiles);
		}catch(Exception e){
			log.warn("Exception while executing the data repeat operation ",e);
			appendErrors(errors, e);
		}finally{
			callContext.getMessages().clear();
		}
	}
	
	/**
	 * Imports data files with the definition flag off. Several files go as one stream, tracked by
	 * the form names from the import option files; one file goes with struct items from
	 * bundleServiceUtil, tracked by their names. Error 382 is downgraded during status parsing,
	 * and tracking always stops in finally.
	 */
	private void importData(CallContext callContext,Properties manifestProperties, String packageRegistryId, List<String> dataFilePaths,DeploymentParsedStatus deploymentParsedStatus, final List<String> importOptionsFiles) throws ARException, IOException {
		callContext.getMessages().clear();
		String appContainerName = bundleServiceUtil.getBundleId(manifestProperties);
		String exportedServerVersion = bundleServiceUtil.getExportedServerVersion(manifestProperties);
		callContext.setBundleDeploymentCall(true);
		callContext.setWithinRxInstanceTransaction(true);
		callContext.setWithinRxDefinitionTransaction(false);
		// The manifest's exported server version is put on the context for the import.
		callContext.setExportedServerVersion(exportedServerVersion);

		List<Integer> dataImportErrorsCodesToIgnore = Arrays.asList(382);
		if(dataFilePaths.size() > 1){
			// Reads each option file's Name; unlike readPropertiesFromFile, a missing file throws
			// FileNotFoundException here.
			final List<String> formList = getConfigDataFormList(importOptionsFiles);
			try {
				// Tracking stops in finally even when the import or the status parsing throws.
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
			// A single file with no struct items imports nothing and parses no status.
			if(strcDataItemInfos != null && !strcDataItemInfos.isEmpty()){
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
	
	/**
	 * Entry through ARTransactionalManager as closure 55, the Spring layer aroundBody54 and the
	 * body aroundBody52.
	 */
	@Transactional(propagation=Propagation.REQUIRED)
	public void deleteConfigData(String appContainerName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, appContainerName);
			ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure55(new Object[] { this, appContainerName, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

    /** deleteConfigData, spring layer. */
    static final void deleteConfigData_aroundBody54(BundleDeployDefinitionHandler ajc$this, String appContainerName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure53(new Object[] { ajc$this, appContainerName, joinPoint }), ajc$tjp_10);
    }


	@Transactional
	@SneakyThrows
	protected void deleteOneConfigData(final SmartAppRollbackDeleteConfigDataInfo info) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, info);
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure59(new Object[] { this, info, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteOneConfigData.
     */
    static final void deleteOneConfigData_aroundBody56(BundleDeployDefinitionHandler ajc$this, SmartAppRollbackDeleteConfigDataInfo info, JoinPoint joinPoint) {
        try {

		// Entry deletions run under a filter executor context built from the current call context.
		WorkflowExecutorContext workflowExecutorContext =
			WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
		try {
			ajc$this.entryService.deleteEntry(workflowExecutorContext, info.getFormName(), info.getEntryId(), 0);

		} catch (ARException ex) {
			// 302: the entry is already gone
			if (ExceptionUtil.isExceptionIgnorable(ex, 302)) {
				String errorMsg = String.format("Entry %s not found for form %s", info.getEntryId(), info.getFormName());
				log.warn(errorMsg);
			} else {
				throw ex;
			}
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteOneConfigData, Spring transaction layer. */
    static final void deleteOneConfigData_aroundBody58(BundleDeployDefinitionHandler ajc$this, SmartAppRollbackDeleteConfigDataInfo info, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure57(new Object[] { ajc$this, info, joinPoint }), ajc$tjp_11);
    }
	
	/**
	 * One form name per struct item, in list order.
	 */
	private List<String> getConfigDataFormFromStructItemList(List<StructItemInfo> strcDataItemInfos) {
		List<String> formList = new ArrayList<>();
		for(StructItemInfo structItem : strcDataItemInfos){
			formList.add(structItem.getName());
		}
		return formList; 
	}

	/**
	 * One Name per option file, null when a file has none; each file is opened with a new
	 * FileInputStream.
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

    /**
     * Builds export status text from the context messages. None gives
     * TYPE_PACKAGE_APPLICATION_SUCCESS; only non-error messages give the server line,
     * _APPLICATION_WARNING and the messages. A type 2 message makes the text start with the
     * message set and contain EXPORT_APPLICATION_ERROR, which exporters search for. A null message
     * set gives an empty string.
     */
    protected String parseStatus(CallContext callContext, String appBundleName, DeploymentPackageType packageType) {
        log.info("Parsing status for :{}", appBundleName);
        String deploymentPackageType = packageType.toString();
        String exportServerInfo = "SERVER FOR " + deploymentPackageType + " PACKAGE TYPE : " + serverGroupService.getThisServerName() + "\n";
        String recordStatus = "";
        SortedSet<StatusInfo> exportResponse = callContext.getMessages();
        if (exportResponse != null) {
            if (!exportResponse.isEmpty()) {
                recordStatus = exportServerInfo + "_APPLICATION_WARNING";
                for (StatusInfo si : exportResponse) {
                    if (si.getMessageType() == 2) {
                        recordStatus = exportResponse + BundleOperationStatus.EXPORT_APPLICATION_ERROR.name();
                        break;
                    }
                }
                String formattedResponse = this.getFormattedStatusResponse(exportResponse);
                recordStatus += ": " + formattedResponse;
            } else {
                recordStatus = deploymentPackageType + "_PACKAGE_APPLICATION_SUCCESS";
            }
            log.info("\nApplication Name: [{}], Status: [{}]", appBundleName, recordStatus);
        }
        return recordStatus;
    }

    /**
     * Parse the Data import status from import result and store it deployment registry
     * 
     * @return true if data import completed with out errors
     */
    protected boolean parseImportStatusForData(CallContext callContext, String packageId, String packageType, String appBundleName, List<Integer> errorsCodesToIgnore, DeploymentParsedStatus deploymentParsedStatus) {
        log.info("Parsing import status for application :{}", appBundleName);
        final AtomicBoolean isImportSuccess = new AtomicBoolean();
        isImportSuccess.set(true);

        // Server name and host address of this server, stored on the status as name:address.
        String importServerInfo = serverGroupService.getThisServerName() + ":" + ARHostAddressUtil.getFormatedHostIPAddress(serverGroupService.getThisServerName());

        deploymentParsedStatus.setImportingServer(importServerInfo);

        SortedSet<StatusInfo> importResponse = callContext.getMessages();
        LinkedList<String> formattedResponse = new LinkedList<String>();

        if (importResponse != null) {

            if (!importResponse.isEmpty()) {
                for (StatusInfo si : importResponse) {
                    if (si.getMessageType() == 2) {
                        if (!errorsCodesToIgnore.contains(si.getMessageNum())) {
                            isImportSuccess.set(false);
                        } else {
                            si.setMessageType(1);
                        }
                    }
                }
                if (!isImportSuccess.get()) {
                    deploymentParsedStatus.setDataOverallImportStatus(BundleOperationStatus.IMPORT_DATA_ERROR.name());
                } else {
                    deploymentParsedStatus.setDataOverallImportStatus(BundleOperationStatus.IMPORT_DATA_WARNING.name());
                }
                importResponse.forEach(n -> formattedResponse.add(n.toString()));
                // Stored under tenant key 0 as one text per message.
                deploymentParsedStatus.setTenantDataStatusContent("0", formattedResponse);
            } else {
                deploymentParsedStatus.setDataOverallImportStatus(BundleOperationStatus.IMPORT_DATA_SUCCESS.name());
            }
            fixConfigurtaionData(appBundleName);
            afterDataImportCallback(appBundleName, deploymentParsedStatus, isImportSuccess);
            updateImportStatusToRegistry(callContext, packageId, deploymentParsedStatus);
            log.info("packageRegistryId: {} \nApplication Name: [{}] Import status for [{}]: [{}]", packageId, appBundleName, packageType, deploymentParsedStatus);
        }

        return isImportSuccess.get();
    }

	@Transactional
	@CacheOnlyTransactional(readOnly = false)
	protected void fixConfigurtaionData(final String appContainerName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, appContainerName);
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure65(new Object[] { this, appContainerName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of fixConfigurtaionData.
     */
    static final void fixConfigurtaionData_aroundBody60(BundleDeployDefinitionHandler ajc$this, String appContainerName, JoinPoint joinPoint) {
        try {

		try {
			// Query on the application's component base config form; each match is updated one by
			// one, and any failure is logged, never thrown.
			Map<String, QueryPredicate> queryPredicates = new HashMap<String, QueryPredicate>();

			QueryPredicate queryPredicateForm =
				new QueryPredicate("recorddefinition", "AppLocalConfigComponentBase");
			queryPredicates.put("recorddefinition", queryPredicateForm);

			// Online (200) or active (3250 = 1) configurations of the application that are not yet in mode 3 (field 3265)
			QueryPredicate queryPredicate = new QueryPredicate("queryExpression", "(('"
					+ ReservedFieldId.CORE_STATUS.id() + "'= \"200\") OR ('" + 3250
					+ "'= \"1\" ) ) AND ('" + ReservedFieldId.APPLICATION_NAME.id() + "' = \"" + appContainerName
					+ "\")  AND ('" + 3265 + "' != \"3\") ");

			queryPredicates.put("queryExpression", queryPredicate);

			DataPageQueryParameters queryParams = new DataPageQueryParameters(
				DataPage.INFINITE_PAGE_SIZE, 0, null, null, queryPredicates);

			DataPage dataPage = ajc$this.recordService.getRecordInstancesByIdDataPage(queryParams);

			if (!dataPage.getData().isEmpty()) {
				for (Object data : dataPage.getData()) {
					Map<?, ?> dataById = (Map<?, ?>) data;
					String recordID =
						(String) dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
					RecordInstance recordInstance =
						new RecordInstance("AppLocalConfigComponentBase", recordID);
					// Only field 3265 is set; the record is named by form and id.
					recordInstance.setFieldValue(3265, "3");
					ajc$this.recordService.updateRecordInstance(recordInstance);
				}
			}
		} catch (Exception ex) {
			log.error("Exception in fixConfigurtaionData ",ex);
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** fixConfigurtaionData, Spring transaction layer. */
    static final void fixConfigurtaionData_aroundBody62(BundleDeployDefinitionHandler ajc$this, String appContainerName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure61(new Object[] { ajc$this, appContainerName, joinPoint }), ajc$tjp_12);
    }

    /** fixConfigurtaionData, cache-only transaction layer. */
    static final void fixConfigurtaionData_aroundBody64(BundleDeployDefinitionHandler ajc$this, String appContainerName, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure63(new Object[] { ajc$this, appContainerName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Calls the bundle's afterDataImport hook with the shared success flag; an unregistered bundle
     * or a failing hook is only logged.
     */
    private void afterDataImportCallback(String currentApp, DeploymentParsedStatus deploymentParsedStatus, AtomicBoolean isImportSuccess) {
        try {
            RxBundle.getBundle(currentApp).afterDataImport(isImportSuccess, deploymentParsedStatus);
        } catch (Exception e) {
            log.error("Exception in afterDataImportCallback ", e);
        }
    }

    /**
     * Parse the definition import status from import result and store it deployment registry
     * 
     * @return true if definitions import completed with out errors
     */
    protected boolean parseImportStatusForDefinition(CallContext callContext, String packageId, String packageType, String appBundleName, List<Integer> errorsCodesToIgnore, DeploymentParsedStatus deploymentParsedStatus) {
        log.info("Parsing import status for application :{}", appBundleName);
        final AtomicBoolean isImportSuccess = new AtomicBoolean();
        isImportSuccess.set(true);

        String importServerInfo = serverGroupService.getThisServerName() + ":" + ARHostAddressUtil.getFormatedHostIPAddress(serverGroupService.getThisServerName());
        deploymentParsedStatus.setImportingServer(importServerInfo);

        SortedSet<StatusInfo> importResponse = callContext.getMessages();
        LinkedList<String> formattedResponse = new LinkedList<String>();

        if (importResponse != null) {

            if (!importResponse.isEmpty()) {

                for (StatusInfo si : importResponse) {
                    if (si.getMessageType() == 2) {
                        if (!errorsCodesToIgnore.contains(si.getMessageNum())) {
                            isImportSuccess.set(false);
                        } else {
                            si.setMessageType(1);
                        }
                    }
                }
                if (!isImportSuccess.get()) {
                    deploymentParsedStatus.setDefinitionsOverallImportStatus(BundleOperationStatus.IMPORT_DEFINITIONS_ERROR.name());
                } else {
                    deploymentParsedStatus.setDefinitionsOverallImportStatus(BundleOperationStatus.IMPORT_DEFINITIONS_WARNING.name());
                }

                importResponse.forEach(n -> formattedResponse.add(n.toString()));
                deploymentParsedStatus.setDefinitionsStatusContent(formattedResponse);
            } else {
                deploymentParsedStatus.setDefinitionsOverallImportStatus(BundleOperationStatus.IMPORT_DEFINITIONS_SUCCESS.name());
            }
            afterDefinitionImportCallback(appBundleName, deploymentParsedStatus, isImportSuccess);
            updateImportStatusToRegistry(callContext, packageId, deploymentParsedStatus);
            log.info("packageRegistryId: {} \nApplication Name: [{}] Import status for [{}]: [{}]", packageId, appBundleName, packageType, deploymentParsedStatus);
        }
        return isImportSuccess.get();
    }

    /**
     * Definition-side counterpart of afterDataImportCallback, logging failures the same way.
     */
    private void afterDefinitionImportCallback(String currentApp, DeploymentParsedStatus deploymentParsedStatus, AtomicBoolean isImportSuccess) {
        try {
            RxBundle.getBundle(currentApp).afterDefinitionImport(isImportSuccess, deploymentParsedStatus);
        } catch (Exception e) {
            log.error("Exception in afterDefinitionImportCallback ", e);
        }
    }

    /**
     * update the deployment parsed status to deployment registry based on currnet context context.
     */
    private synchronized void updateImportStatusToRegistry(CallContext context, String packageRegistryId, DeploymentParsedStatus deploymentParsedStatus) {
        // update the deployment status to registry.
        boolean updated = false;
        updated = bundleServiceUtil.updateDeploymentParsedStatus(context, packageRegistryId,
                DeployStatusEnum.Deployed, deploymentParsedStatus);
        int contextOverlay = context.getOverlayGroup();
        if (!updated) {
            try {
                // use tenant context could not update deploy status record, so change to base overlay context to update deploy status record.
                context.setOverlayGroup(0);
                bundleServiceUtil.updateDeploymentParsedStatus(context, packageRegistryId, DeployStatusEnum.Deployed, deploymentParsedStatus);
            } finally {
                context.setOverlayGroup(contextOverlay);
            }
        }
    }

    /**
     * Each message followed by one space, trailing space included.
     */
    String getFormattedStatusResponse(Collection<StatusInfo> response) {
        StringBuilder formattedStatusResponse = new StringBuilder();
        for (StatusInfo si : response) {
            formattedStatusResponse.append(si).append(" ");
        }
        return formattedStatusResponse.toString();
    }

    /**
     * Deletes the items of a bundle for the overlay group of the current context. In base overlay mode the tenants' custom objects in the
     * default overlay group and the license entry are deleted as well.
     */
    protected void deleteItems(String bundleName, String version, int overlayId, Map<String, QueryPredicate> queryPredicatesByDefinitionId, DataPageQueryParameters dataPageQueryParameters, Map<StructItemInfo.Type, List<String>> newSIMD) throws ARException {

        // Getting the overlay groupId from the request.
        int orignalOverlayGroup = ContextUtils.getContext().getOverlayGroup();

        // Delete the item for the user tenancy
        deleteStructItemsForUserTenancy(bundleName, version, overlayId, queryPredicatesByDefinitionId, dataPageQueryParameters, newSIMD, orignalOverlayGroup);

        // check the base overlay and perform operation for the base overlay
        if (isBaseOverlayMode(orignalOverlayGroup)) {
            // Only a base-group caller, group 0, also deletes group one's copies of the bundle's
            // objects.
            deleteTenantsCustomObjects(bundleName, version, overlayId, queryPredicatesByDefinitionId, dataPageQueryParameters, orignalOverlayGroup, newSIMD);
        }

        if (isBaseOverlayMode(orignalOverlayGroup)) {
            // In base mode the license is handled again with deleteTenantLicense false, after
            // deleteStructItems already handled it with true.
            undeployLicenseEntry(bundleName, overlayId, false);
        }
    }

    /**
     * Check the Overlay User mode
     */
    private boolean isBaseOverlayMode(int orignalOverlayGroup) {
        boolean isBaseOverlay = false;
        if (orignalOverlayGroup == 0) {
            isBaseOverlay = true;
        }
        return isBaseOverlay;
    }

    /**
     * Perform the delete user object action for the user overlay id
     */
    private void deleteStructItemsForUserTenancy(String bundleName, String version, int overlayId, Map<String, QueryPredicate> queryPredicatesByDefinitionId, DataPageQueryParameters dataPageQueryParameters, Map<StructItemInfo.Type, List<String>> newSIMD, int orignalOverlayGroup) throws ARException {
        ContextUtils.getContext().setOverlayGroup(orignalOverlayGroup);
        deleteStructItems(bundleName, version, overlayId, queryPredicatesByDefinitionId, dataPageQueryParameters, newSIMD, orignalOverlayGroup);
    }

    /**
     * Deleting the Tenants custom objects
     */
    private void deleteTenantsCustomObjects(String bundleName, String version, int overlayId, Map<String, QueryPredicate> queryPredicatesByDefinitionId, DataPageQueryParameters dataPageQueryParameters, int orignalOverlayGroup, Map<StructItemInfo.Type, List<String>> newSIMD) throws ARException {
        int overlayGroup = 1;
        try {
            log.info("Executing the delete struct items operation for Overlay Group : {}", overlayGroup);
            // switch to overlay group 1 and execute the delete for it
            ContextUtils.getContext().setOverlayGroup(overlayGroup);
            deleteStructItems(bundleName, version, overlayGroup, queryPredicatesByDefinitionId, dataPageQueryParameters, newSIMD, overlayGroup);
            log.info("completed the delete struct items operation for Overlay Group : {}", overlayGroup);
        } finally {
            ContextUtils.getContext().getMessages().clear();
            ContextUtils.getContext().setOverlayGroup(orignalOverlayGroup);
        }
    }

    /**
     * New transaction: ARTransactionalManager as closure 69, the Spring layer aroundBody68 and the
     * body aroundBody66, which delegates to the private overload.
     */
    @Transactional(readOnly = false, isolation = Isolation.DEFAULT, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    protected void deleteApplicationData(String bundleName, String version, int orignalOverlayGroup) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] { bundleName, version, Conversions.intObject(orignalOverlayGroup) });
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure69(new Object[] { this, bundleName, version, Conversions.intObject(orignalOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteApplicationData.
     */
    static final void deleteApplicationData_aroundBody66(BundleDeployDefinitionHandler ajc$this, String bundleName, String version, int orignalOverlayGroup, JoinPoint joinPoint) {
        try {

        // The records of the bundle's data forms are deleted in the caller's overlay group; the
        // second argument is the package guid that errors are recorded against.
        ContextUtils.getContext().setOverlayGroup(orignalOverlayGroup);
        // A fresh error list, so only this call's errors are collected and reported.
        ajc$this.deleteApplicationData(bundleName, version, new ArrayList<StatusInfo>());
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteApplicationData, Spring transaction layer. */
    static final void deleteApplicationData_aroundBody68(BundleDeployDefinitionHandler ajc$this, String bundleName, String version, int orignalOverlayGroup, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure67(new Object[] { ajc$this, bundleName, version, Conversions.intObject(orignalOverlayGroup), joinPoint }), ajc$tjp_13);
    }

    /**
     * Deletes one group's copies of a bundle: Rx objects, with localizations in parallel, then
     * config components, application roles, functional roles and finally the license entry.
     */
    private void deleteStructItems(String bundleName, String version, int overlayId, Map<String, QueryPredicate> queryPredicatesByDefinitionId, DataPageQueryParameters dataPageQueryParameters, Map<StructItemInfo.Type, List<String>> newSIMD, int targetOverlayGroup) throws ARException {

        deleteRxDefinitionObjects(bundleName, dataPageQueryParameters, targetOverlayGroup);

        // Delete other config objects
        deleteConfigObjects(ContextUtils.getContext(), bundleName);

        // Role queries select applicationName and roleName, which deleteRoles reads from each row.
        List<String> propertySelections = new ArrayList<>(Arrays.asList("applicationName", "roleName"));
        DataPageQueryParameters dataPageQueryParam = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0, propertySelections, null, queryPredicatesByDefinitionId);

        // Delete roles
        deleteRoles(bundleName, dataPageQueryParam);
        deleteFunctionalRoles(bundleName);
        undeployLicenseEntry(bundleName, overlayId, true);
    }

    /**
     * Logs around the single localization delete.
     */
    private void deleteAllLocalizationsForVersion(String bundleName) {
        log.info("Attempting to delete all localizations for bundle:{} ", bundleName);
        this.deleteLocalization(ContextUtils.getContext(), bundleName);
        log.info("Completed deleting all localizations for bundle:{} ", bundleName);
    }

	/**
	 * Entry through ARTransactionalManager as closure 75, the cache-only layer aroundBody74, the
	 * Spring layer aroundBody72 and the body aroundBody70.
	 */
	@Transactional
	@CacheOnlyTransactional(readOnly = false)
	protected void deleteLocalization(CallContext context, String bundleName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, context, bundleName);
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure75(new Object[] { this, context, bundleName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteLocalization.
     */
    static final void deleteLocalization_aroundBody70(BundleDeployDefinitionHandler ajc$this, CallContext context, String bundleName, JoinPoint joinPoint) {
        try {


		// Failures are logged as warnings; storage is cleaned and the context's group put back in
		// any case.
		int originalOverlayGroup = context.getOverlayGroup();

		try {
			ajc$this.arLocalizableStringService.deleteAllLocalizableStrings(context, bundleName, null);

		} catch (Exception ex) {
			log.warn("Exception in deleteLocalization for {}", bundleName , ex);
		} finally {
			ThreadLocalStorage.cleanUp();
			context.setOverlayGroup(originalOverlayGroup);
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteLocalization, Spring transaction layer. */
    static final void deleteLocalization_aroundBody72(BundleDeployDefinitionHandler ajc$this, CallContext context, String bundleName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure71(new Object[] { ajc$this, context, bundleName, joinPoint }), ajc$tjp_14);
    }

    /** deleteLocalization, cache-only transaction layer. */
    static final void deleteLocalization_aroundBody74(BundleDeployDefinitionHandler ajc$this, CallContext context, String bundleName, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure73(new Object[] { ajc$this, context, bundleName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Entry through ARTransactionalManager as closure 81, the cache-only layer aroundBody80, the
	 * Spring layer aroundBody78 and the body aroundBody76.
	 */
	@Transactional
	@CacheOnlyTransactional(readOnly = false)
	protected void undeployLicenseEntry(final String bundleName, final int deployedOverlayId,
			final boolean deleteTenantLicense) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] { bundleName, Conversions.intObject(deployedOverlayId), Conversions.booleanObject(deleteTenantLicense) });
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure81(new Object[] { this, bundleName, Conversions.intObject(deployedOverlayId), Conversions.booleanObject(deleteTenantLicense), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of undeployLicenseEntry.
     */
    static final void undeployLicenseEntry_aroundBody76(BundleDeployDefinitionHandler ajc$this, String bundleName, int deployedOverlayId, boolean deleteTenantLicense, JoinPoint joinPoint) {
        try {


		// Nothing is deleted unless the container is in the deployed group and the bundle is
		// licensed there; ARExceptions from the license calls are logged as warnings.
		if (ajc$this.verifyContainerExistsSilent(bundleName, deployedOverlayId)) {
			try {

				if (ajc$this.bundleServiceUtil.isApplicationLicensed(bundleName, deployedOverlayId)) {
					ajc$this.bundleServiceUtil.deleteTenantLicenseEntry(bundleName);
					ajc$this.bundleServiceUtil.deleteApplicationLicenseEntry(bundleName);
					if (deleteTenantLicense) {
						ajc$this.bundleServiceUtil.deleteTenantLicenseEntry(bundleName);
					}
				}
			} catch (ARException e) {
				log.warn(
					"ARException in undeployLicenseEntry:{}",
					(e.getMessage() + ":" + e.getCause()));
			}
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** undeployLicenseEntry, Spring transaction layer. */
    static final void undeployLicenseEntry_aroundBody78(BundleDeployDefinitionHandler ajc$this, String bundleName, int deployedOverlayId, boolean deleteTenantLicense, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure77(new Object[] { ajc$this, bundleName, Conversions.intObject(deployedOverlayId), Conversions.booleanObject(deleteTenantLicense), joinPoint }), ajc$tjp_15);
    }

    /** undeployLicenseEntry, cache-only transaction layer. */
    static final void undeployLicenseEntry_aroundBody80(BundleDeployDefinitionHandler ajc$this, String bundleName, int deployedOverlayId, boolean deleteTenantLicense, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure79(new Object[] { ajc$this, bundleName, Conversions.intObject(deployedOverlayId), Conversions.booleanObject(deleteTenantLicense), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Deletes the localizations and the Rx objects of a bundle in parallel and waits for both tasks.
     *
     * @param bundleName
     */
    private void deleteRxDefinitionObjects(String bundleName, DataPageQueryParameters dataPageQueryParameters, final int targetOverlayGroup) {
        CallContext context = ContextUtils.getContext();
        // Two threads, one per task; each task gets its own clone of the context and a fresh
        // snapshot of thread values.
        ExecutorService taskExecutor = Executors.newFixedThreadPool(2);
        Map<String, Future<Runnable>> parallelTasks = new LinkedHashMap<>();
        log.info("<<<<< Deleting Localizable Strings and RxObjects in parallel. >>>>>");

        // Queue the localization delete task
        Future futureTaskforLocalization = taskExecutor.submit(deleteLocalizationsInParallel(bundleName, ContextUtils.getClonedContext(context), ThreadLocalContext.getThreadContext(), getCustomThreadContextValuesMap()));
        parallelTasks.put("delete-Localizations", futureTaskforLocalization);

        // Queue the Rx object delete task
        Future futureTaskforRxObjects = taskExecutor.submit(deleteRxObjectsInParallel(bundleName, dataPageQueryParameters, targetOverlayGroup, ContextUtils.getClonedContext(context), ThreadLocalContext.getThreadContext(), getCustomThreadContextValuesMap()));
        parallelTasks.put("delete-RxObjects", futureTaskforRxObjects);

        // Waits up to 60 minutes for each task in turn; a failure adds an error message to the
        // caller's context and stops the pool at once.
        for (Map.Entry<String, Future<Runnable>> taskEntry : parallelTasks.entrySet()) {
            try {
                Future<Runnable> futureTask = taskEntry.getValue();
                futureTask.get(60L, TimeUnit.MINUTES);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                log.error("Exception in parallel delete rxObjects.", e);
                context.addMessage(new StatusInfo(2, -1, "Error in executing task:" + taskEntry.getKey() + ":" + e.getMessage()));
                if (taskExecutor != null) {
                    taskExecutor.shutdownNow();
                }
            }
            if (taskExecutor != null) {
                taskExecutor.shutdown();
            }
        }
    }

    /**
     * Localization delete task: installs the cloned context, storage, thread context, operation id
     * and custom values, then deletes under the bundle's -RxLocalizations lock. Storage and the
     * log operation id are cleared afterwards.
     */
    private Runnable deleteLocalizationsInParallel(String bundleName, CallContext context, ThreadContext threadContext, Map<String, Object> customThreadContextValues) {
        // Read on the caller thread so the worker logs under the same operation id.
        final String operationId = ThreadLocalContext.getOperationId();
        return new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("parallel-delete-Localizations");
                ContextUtils.setCallContext(context);
                ThreadLocalStorage.initialize(context);
                try {
                    ThreadLocalContext.setThreadContext(threadContext);
                    ThreadLocalContext.setOperationId(operationId);
                    setCustomThreadContextValues(customThreadContextValues);

                    // One key per bundle, so deletions of different bundles do not wait for each
                    // other.
                    String key = bundleName + "-RxLocalizations";

                    Lock lock = bundleLocks.get(key);
                    if (lock == null) {
                        lock = new ReentrantLock();
                        bundleLocks.put(key, lock);
                    }

                    lock.lock();
                    try {
                        deleteAllLocalizationsForVersion(bundleName);
                    } finally {
                        lock.unlock();
                    }

                } finally {
                    ThreadLocalContext.removeValue("log-operation-id");
                    ThreadLocalStorage.cleanUp();
                }
            }
        };
    }

    /************************************************** Definition Methods ******************************************************************************/

    /**
     * Method to be used to parallelize the deletion of the RX objects for an
     * application
     */
    private Runnable deleteRxObjectsInParallel(final String bundle,
            final DataPageQueryParameters dataPageQueryParameters, final int targetOverlayGroup,
            final CallContext context, final ThreadContext threadContext,
            final Map<String, Object> customThreadContextValues) {

        final String operationId = ThreadLocalContext.getOperationId();
        final Runnable aRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setName("parallel-delete-RxObjects");
                    ContextUtils.setCallContext(context);
                    ThreadLocalStorage.initialize(context);
                    ThreadLocalContext.setThreadContext(threadContext);
                    ThreadLocalContext.setOperationId(operationId);
                    setCustomThreadContextValues(customThreadContextValues);

                    // lock
                    String key = bundle + "-RxObjects";
                    Lock lock;
                    synchronized (bundleLocks) {
                        lock = bundleLocks.get(key);
                        if (lock == null) {
                            lock = new ReentrantLock();
                            bundleLocks.put(key, lock);
                        }
                    }

                    lock.lock();
                    try {
                        deleteRxDefinitionObjectsInternal(bundle, dataPageQueryParameters, targetOverlayGroup);
                    } finally {
                        // Release the lock
                        lock.unlock();
                    }

                } finally {
                    ThreadLocalStorage.cleanUp();
                    ThreadLocalContext.removeValue("log-operation-id");
                }
            }
        };
        return aRunnable;
    }

    /**
     * Deletes the bundle's Rx definitions type by type in a fixed order, ending with join record
     * definitions before regular ones. Both record calls share queryPredicates, and the second
     * replaces the first's resourceType predicate.
     */
    private void deleteRxDefinitionObjectsInternal(String bundle, DataPageQueryParameters dataPageQueryParameters,
            int targetOverlayGroup) {
        Map<String, QueryPredicate> queryPredicates = new HashMap<String, QueryPredicate>();

        deleteWebApis(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteNamedList(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteRules(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteAssociations(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteViews(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteProcessDefinitions(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteDocumentDefinitions(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteEventStatisticsDefinitions(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteEventDefinitions(bundle, dataPageQueryParameters, targetOverlayGroup);
        deleteRecordDefinitions(bundle, JoinRecordDefinition.class.getName(), queryPredicates, targetOverlayGroup);
        deleteRecordDefinitions(bundle, RegularRecordDefinition.class.getName(), queryPredicates, targetOverlayGroup);
    }

    /**
     * Deletes the data of the bundle's forms: forms in reverse schema order first, then the other
     * application data forms. Each form is cleaned separately; collected errors become one
     * ARException, caught here, written to the registry under packageGuid with
     * UNDEPLOY_PACKAGE_DATA_ERROR and the last status, and not rethrown.
     */
    private void deleteApplicationData(String bundle, String packageGuid, Collection<StatusInfo> errorStatusCollection)
            throws ARException {

        try {
            CallContext context = ContextUtils.getContext();
            context.getMessages().clear();
            // The instance-transaction flag is set for the deletions and not reset here.
            context.setWithinRxInstanceTransaction(true);

            List<String> reverseOrderedDataSchemaNames = getSchemaDataNamesReverseImportOrderForDelete();
            WorkflowExecutorContext wkflowContext = null;

            WorkflowExecutorFactory wkflowContextFactory = WorkflowExecutorFactory.getInstance();

            // Without a factory the workflow context stays null, and form lookup and deletion run
            // without one.
            if (null != wkflowContextFactory) {
                wkflowContext = wkflowContextFactory.createFilterExecutorContext(ContextUtils.getContext());
            }

            Set<String> dataSetToDelete = getDataFormSetToDelete(wkflowContext, bundle, reverseOrderedDataSchemaNames);

            for (String formName : dataSetToDelete) {
                // Each form gets a new empty CallContext and the application qualification from
                // bundleServiceUtil.
                cleanupEachFormTenantData(new CallContext(), bundle, bundleServiceUtil.getApplicationQual(bundle),
                        wkflowContext, errorStatusCollection, formName);
            }

            if (!errorStatusCollection.isEmpty()) {
                throw new ARException(errorStatusCollection);
            }

        } catch (ARException e) {
            bundleServiceUtil.updateDeploymentErrorAndLog(
                    ContextUtils.getContext(), packageGuid,
                    Arrays.asList(new String[] { BundleOperationStatus.UNDEPLOY_PACKAGE_DATA_ERROR.name(),
                            e.getLastStatus().last().toString() }),
                    null);
            log.error("Exception in deleteDataForApplication ", e);
        }

    }

	/**
	 * Entry through ARTransactionalManager as closure 87, the cache-only layer aroundBody86, the
	 * Spring layer aroundBody84 and the body aroundBody82.
	 */
	@Transactional
	@SneakyThrows
	@CacheOnlyTransactional(readOnly = false)
	private Set<String> getDataFormSetToDelete(WorkflowExecutorContext wkflowContext, final String bundleName,
		final List<String> reverseOrderedDataSchemaNames) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, new Object[] { wkflowContext, bundleName, reverseOrderedDataSchemaNames });
            return (Set<String>) ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure87(new Object[] { this, wkflowContext, bundleName, reverseOrderedDataSchemaNames, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getDataFormSetToDelete.
     */
    static final Set<String> getDataFormSetToDelete_aroundBody82(BundleDeployDefinitionHandler ajc$this, WorkflowExecutorContext wkflowContext, String bundleName, List<String> reverseOrderedDataSchemaNames, JoinPoint joinPoint) {
        try {


		try {
			// Storage is initialised without a context and takes the workflow context's call
			// context when there is one; both are reset in finally.
			ThreadLocalStorage.initialize();
			if (wkflowContext != null) {
				ThreadLocalStorage.setCallContext(wkflowContext.getCallContext());
			}

			Set<String> formList =
				ajc$this.arImportExportService.getApplicationDataForms(ContextUtils.getContext(), bundleName);

			// The reverse ordered schema list goes first, then the data forms of the application,
			// so that the deletion order is kept.
			final Set<String> dataSetToDelete = new LinkedHashSet<String>(reverseOrderedDataSchemaNames);
			if (formList != null && !formList.isEmpty()) {
				dataSetToDelete.addAll(formList);
			}
			return dataSetToDelete;
		} finally {
			if (wkflowContext != null) {
				ThreadLocalStorage.resetCallContext();
			}
			ThreadLocalStorage.cleanUp();
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** getDataFormSetToDelete, Spring transaction layer. */
    static final Set<String> getDataFormSetToDelete_aroundBody84(BundleDeployDefinitionHandler ajc$this, WorkflowExecutorContext wkflowContext, String bundleName, List<String> reverseOrderedDataSchemaNames, JoinPoint joinPoint) {
        return (Set<String>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure83(new Object[] { ajc$this, wkflowContext, bundleName, reverseOrderedDataSchemaNames, joinPoint }), ajc$tjp_16);
    }

    /** getDataFormSetToDelete, cache-only transaction layer. */
    static final Set<String> getDataFormSetToDelete_aroundBody86(BundleDeployDefinitionHandler ajc$this, WorkflowExecutorContext wkflowContext, String bundleName, List<String> reverseOrderedDataSchemaNames, JoinPoint joinPoint) {
        try {
            return (Set<String>) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure85(new Object[] { ajc$this, wkflowContext, bundleName, reverseOrderedDataSchemaNames, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same storage setup as getDataFormSetToDelete, around the transactional cleanup of one form.
     */
    private void cleanupEachFormTenantData(CallContext context, String bundle, Qualification applicationQual,
            WorkflowExecutorContext wkflowContext, Collection<StatusInfo> errorStatusCollection, String formName) {
        try {
            ThreadLocalStorage.initialize();
            if (null != wkflowContext) {
                ThreadLocalStorage.setCallContext(wkflowContext.getCallContext());
            }

            cleanupEachFormTenantDataInTransaction(context, bundle, applicationQual, wkflowContext, errorStatusCollection,
                    formName);

        } finally {
            if (null != wkflowContext) {
                ThreadLocalStorage.resetCallContext();
            }
            ThreadLocalStorage.cleanUp();
        }
    }

	/**
	 * Entry through ARTransactionalManager as closure 93, the cache-only layer aroundBody92, the
	 * Spring layer aroundBody90 and the body aroundBody88.
	 */
	@Transactional
	@CacheOnlyTransactional(readOnly = false)
	protected void cleanupEachFormTenantDataInTransaction(final CallContext callContext, final String appName,
	    final Qualification configLoaderQual, final WorkflowExecutorContext wkflowContext,
	    final Collection<StatusInfo> errorStatusCollection,
	    final String formName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, new Object[] { callContext, appName, configLoaderQual, wkflowContext, errorStatusCollection, formName });
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure93(new Object[] { this, callContext, appName, configLoaderQual, wkflowContext, errorStatusCollection, formName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of cleanupEachFormTenantDataInTransaction.
     */
    static final void cleanupEachFormTenantDataInTransaction_aroundBody88(BundleDeployDefinitionHandler ajc$this, CallContext callContext, String appName, Qualification configLoaderQual, WorkflowExecutorContext wkflowContext, Collection<StatusInfo> errorStatusCollection, String formName, JoinPoint joinPoint) {
        try {


		try {
			// With the chat designer feature on, the resource definition form is handled by
			// deleting the application's chat definition, named appName:Chat, when one exists;
			// otherwise entries matching the application qualification are deleted.
			if (ajc$this.featureService.isFeatureEnabled("CHAT_DESIGNER")
					&& formName.equals(SystemFormType.RESOURCE_DEF.getDefaultName())
			    && ajc$this.chatService.doesChatDefinitionExist(appName)) {
				String chatDefinitionName = appName + ":Chat";
				ajc$this.chatService.deleteChatDefinition(chatDefinitionName);
			} else {
				ajc$this.entryService.deleteEntries(wkflowContext, formName, configLoaderQual, 1);
			}

		} catch (ARException arEx) {
			// Ignorable error 303 is dropped; other AR errors add their statuses, and any other
			// exception adds one type 2 status with number -1.
			if (!ExceptionUtil.isExceptionIgnorable(arEx, 303)) {
				errorStatusCollection.addAll(arEx.getLastStatus());
				log.error("ARException while deleting data for application [" + appName + "] and form ["
							+ formName + "] ",arEx);
			}
		} catch (Exception ex) {
			errorStatusCollection.add(new StatusInfo(2, -1, ex.getMessage()));
			log.error("Exception while deleting data for application [" + appName + "] and form [" + formName
					+ "]",ex);
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** cleanupEachFormTenantDataInTransaction, Spring transaction layer. */
    static final void cleanupEachFormTenantDataInTransaction_aroundBody90(BundleDeployDefinitionHandler ajc$this, CallContext callContext, String appName, Qualification configLoaderQual, WorkflowExecutorContext wkflowContext, Collection<StatusInfo> errorStatusCollection, String formName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure89(new Object[] { ajc$this, callContext, appName, configLoaderQual, wkflowContext, errorStatusCollection, formName, joinPoint }), ajc$tjp_17);
    }

    /** cleanupEachFormTenantDataInTransaction, cache-only transaction layer. */
    static final void cleanupEachFormTenantDataInTransaction_aroundBody92(BundleDeployDefinitionHandler ajc$this, CallContext callContext, String appName, Qualification configLoaderQual, WorkflowExecutorContext wkflowContext, Collection<StatusInfo> errorStatusCollection, String formName, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure91(new Object[] { ajc$this, callContext, appName, configLoaderQual, wkflowContext, errorStatusCollection, formName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reversed copy of the thread's schemaDataImportOrder, leaving the thread value unchanged.
     * E.g. role mapping, f1, f2 gives f2, f1, role mapping, so the role mapping form is cleaned
     * last. Empty list when none is set.
     */
    private List<String> getSchemaDataNamesReverseImportOrderForDelete() {
        @SuppressWarnings("unchecked")
        List<String> orderedDataSchemaNames = (List<String>) ThreadLocalContext.getValue("schemaDataImportOrder");
        if (orderedDataSchemaNames != null) {
            ArrayList<String> orderedDataSchemaNamesCopy = new ArrayList<String>(orderedDataSchemaNames);
            Collections.reverse(orderedDataSchemaNamesCopy);
            return orderedDataSchemaNamesCopy;
        } else {
            return new ArrayList<String>();
        }
    }

	/**
	 * Entry through ARTransactionalManager as closure 97, the cache-only layer aroundBody96 and
	 * the body aroundBody94.
	 */
	@Transactional
	@CacheOnlyTransactional
	protected void deleteContainerIfExists(String bundleName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, bundleName);
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure97(new Object[] { this, bundleName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteContainerIfExists.
     */
    static final void deleteContainerIfExists_aroundBody94(BundleDeployDefinitionHandler ajc$this, String bundleName, JoinPoint joinPoint) {
        try {

		CallContext context = ContextUtils.getContext();
		// Delete options are built from 6 and passed unchanged to the container service.
		DeleteOptions options = new DeleteOptions(6);
		try {
			ThreadLocalStorage.initialize(ContextUtils.getContext());
			// Checked in the context's current group; an absent container ends the method quietly.
			if (!ajc$this.verifyContainerExistsSilent(bundleName, ContextUtils.getContext().getOverlayGroup())) {
				return;
			}

			try {
				ajc$this.arContainerService.deleteContainer(context, bundleName, options);
				log.info("completed with deleting the container and objects for:{} ",bundleName);
			} catch (ARException e) {
				log.error("ARException in deleteContainerIfExists for container:{} v{}", bundleName,e);
			}
		} finally {
			ThreadLocalStorage.cleanUp();
		}
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteContainerIfExists, cache-only transaction layer. */
    static final void deleteContainerIfExists_aroundBody96(BundleDeployDefinitionHandler ajc$this, String bundleName, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure95(new Object[] { ajc$this, bundleName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * New read-only transaction: ARTransactionalManager as closure 103, the cache-only layer
     * aroundBody102, the Spring layer aroundBody100 and the body aroundBody98, which throws when
     * the lookup fails.
     */
    @CacheOnlyTransactional(readOnly = false)
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private boolean verifyContainerExists(String appContainerName, Integer deployedOverlayId) throws ARException {

		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, appContainerName, deployedOverlayId);
			return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure103(new Object[] { this, appContainerName, deployedOverlayId, joinPoint }).linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
    }

    /**
     * Pass-through, so every page query runs in its own new read-only transaction.
     */
    private DataPage getDataPageResults(DataPageQueryParameters dataPageQueryParameters, int rxObjectType) {

        return getDataPageResultsInTxn(dataPageQueryParameters, rxObjectType);
    }

    /**
     * Lists record definitions of one resource type and deletes those whose names start with the
     * bundle id. The match is a plain prefix, so bundle com.a also matches com.ab:Form.
     */
    private void deleteRecordDefinitions(String bundle, String recdType, Map<String, QueryPredicate> queryPredicatesByDefinitionId,
            int targetOverlayGroup) {
        List<String> propertySelections = new ArrayList<String>(Arrays.asList(new String[] { "name" }));
        QueryPredicate resourceTypeQueryPredicate = new QueryPredicate("resourceType", recdType);
        // Written into the caller's map, replacing any earlier resourceType predicate there.
        queryPredicatesByDefinitionId.put("resourceType", resourceTypeQueryPredicate);
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0,
                propertySelections, null, queryPredicatesByDefinitionId);
        DataPage recordDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 24);
        if (recordDefinitionsDataPage != null && recordDefinitionsDataPage.getData() != null
                && !recordDefinitionsDataPage.getData().isEmpty()) {
            for (Object recordDefinition : recordDefinitionsDataPage.getData()) {
                final String recordDefinitionName = (String) ((HashMap<?, ?>) recordDefinition)
                        .get("name");
                // Is this for an application?
                if (recordDefinitionName != null && recordDefinitionName.startsWith(bundle)) {
                    deleteRecordDef(ContextUtils.getContext(), bundle, recordDefinitionName, targetOverlayGroup);
                }
            }
        }
    }

    /**
     * Drops the exception when its first message number is listed; otherwise adds an error status
     * "Error Deleting <type> - <name> - <message>" to the context. Nothing is rethrown.
     */
    private void handleIgnorableRxFrameworkException(RxFrameworkException rfe, List<Integer> errorsToIgnore, String objectType, String objectName) throws RxFrameworkException{

        if (errorsToIgnore.contains(rfe.getFirstMessageNum())) {
            log.debug("Ignoring the RxFrameworkException:{}", rfe.getMessage());
        } else {
            // add rfe messages to the context
            ContextUtils.getContext().getMessages().add(new StatusInfo(2, 0, null, "Error Deleting " + objectType + " - " + objectName + " - " + rfe.getMessage()));
        }

    }
    
    /**
     * Deletes process definitions, type 23, whose names start with the bundle id.
     */
    private void deleteProcessDefinitions(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage processDefinitionDataPage = getDataPageResults(dataPageQueryParameters, 23);
        if (processDefinitionDataPage != null && processDefinitionDataPage.getData() != null
                && !processDefinitionDataPage.getData().isEmpty()) {
            for (Object processDefinitionName : processDefinitionDataPage.getData()) {
                String processName = (String) ((HashMap<?, ?>) processDefinitionName).get("name");
                if (processName != null && processName.startsWith(bundle)) {
                    deleteProcessDef(ContextUtils.getContext(), processName, targetOverlay);
                }
            }
        }
    }

    /**
     * Deletes view definitions, type 26, whose names start with the bundle id.
     */
    private void deleteViews(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlayGroup) {

        DataPage viewDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 26);
        if (viewDefinitionsDataPage != null && viewDefinitionsDataPage.getData() != null
                && !viewDefinitionsDataPage.getData().isEmpty()) {
            for (Object viewDefinition : viewDefinitionsDataPage.getData()) {
                final String viewName = (String) ((HashMap<?, ?>) viewDefinition).get("name");
                if (viewName != null && viewName.startsWith(bundle)) {
                    deleteViewDef(ContextUtils.getContext(), viewName, targetOverlayGroup);
                }
            }
        }
    }

    /**
     * Deletes roles, type 9999, whose applicationName equals the bundle id exactly, unlike the
     * prefix match used for definitions.
     */
    private void deleteRoles(String bundle, DataPageQueryParameters dataPageQueryParameters) {

        DataPage rolesDataPage = getDataPageResults(dataPageQueryParameters, 9999);
        if (rolesDataPage != null && rolesDataPage.getData() != null && !rolesDataPage.getData().isEmpty()) {
            for (Object role : rolesDataPage.getData()) {
                final String roleName = (String) ((HashMap<?, ?>) role).get("roleName");
                final String applicationName = (String) ((HashMap<?, ?>) role)
                        .get("applicationName");
                if (applicationName != null && roleName != null
                        && applicationName.equals(bundle)) {
                    deleteRole(ContextUtils.getContext(), roleName, applicationName);
                }
            }
        }
    }

    /**
     * New transaction: ARTransactionalManager as closure 107, the Spring layer aroundBody106 and
     * the body aroundBody104.
     */
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteFunctionalRoles(String bundle) {

		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, bundle);
			ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure107(new Object[] { this, bundle, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
    }

    /**
     * Deletes association definitions, type 21, whose names start with the bundle id.
     */
    private void deleteAssociations(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage associationDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 21);
        if (associationDefinitionsDataPage != null && associationDefinitionsDataPage.getData() != null
                && !associationDefinitionsDataPage.getData().isEmpty()) {
            for (Object associationDefinition : associationDefinitionsDataPage.getData()) {
                final String associationName = (String) ((HashMap<?, ?>) associationDefinition)
                        .get("name");
                if (associationName != null && associationName.startsWith(bundle)) {
                    deleteAssociationDef(ContextUtils.getContext(), associationName, targetOverlay);
                }
            }
        }
    }

    /**
     * Deletes rule definitions, type 25, whose names start with the bundle id.
     */
    private void deleteRules(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage ruleDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 25);
        if (ruleDefinitionsDataPage != null && ruleDefinitionsDataPage.getData() != null
                && !ruleDefinitionsDataPage.getData().isEmpty()) {
            for (Object ruleDefinitionName : ruleDefinitionsDataPage.getData()) {
                final String ruleName = (String) ((HashMap<?, ?>) ruleDefinitionName).get("name");
                if (ruleName != null && ruleName.startsWith(bundle)) {
                    deleteRuleDef(ContextUtils.getContext(), ruleName, targetOverlay);
                }
            }
        }
    }

    /**
     * Deletes every named list, type 22, that the page returns; each row is cast to the name
     * itself and no prefix filter is applied.
     */
    private void deleteNamedList(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage namedListDefinitionsDataPage = getDataPageResults(dataPageQueryParameters,
                22);
        if (namedListDefinitionsDataPage != null && namedListDefinitionsDataPage.getData() != null
                && !namedListDefinitionsDataPage.getData().isEmpty()) {
            for (Object namedListDefinitionName : namedListDefinitionsDataPage.getData()) {
                deleteNamedListDef(ContextUtils.getContext(), (String) namedListDefinitionName, targetOverlay);
            }
        }
    }

    /**
     * Deletes every web API, type 29, that the page returns, reading name from each row, with no
     * prefix filter.
     */
    private void deleteWebApis(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage webApiDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 29);
        if (webApiDefinitionsDataPage != null && webApiDefinitionsDataPage.getData() != null
                && !webApiDefinitionsDataPage.getData().isEmpty()) {
            for (Object webApiDefinition : webApiDefinitionsDataPage.getData()) {
                final String webApiDefinitionName = (String) ((Map<?, ?>) webApiDefinition)
                        .get("name");
                deleteWebApiDef(ContextUtils.getContext(), webApiDefinitionName, targetOverlay);
            }
        }
    }

    /**
     * Deletes every document definition, type 28, that the page returns, with no prefix filter.
     */
    private void deleteDocumentDefinitions(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage documentDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 28);
        if (documentDefinitionsDataPage != null && documentDefinitionsDataPage.getData() != null
                && !documentDefinitionsDataPage.getData().isEmpty()) {
            for (Object documentDefinition : documentDefinitionsDataPage.getData()) {
                final String documentDefinitionName = (String) ((Map<?, ?>) documentDefinition)
                        .get("name");
                deleteDocumentDef(ContextUtils.getContext(), documentDefinitionName, targetOverlay);
            }
        }
    }

    /**
     * Deletes every event definition, type 32, that the page returns, with no prefix filter.
     */
    private void deleteEventDefinitions(String bundle, DataPageQueryParameters dataPageQueryParameters, int targetOverlay) {

        DataPage eventDefinitionsDataPage = getDataPageResults(dataPageQueryParameters, 32);
        if (eventDefinitionsDataPage != null && CollectionUtils.isNotEmpty(eventDefinitionsDataPage.getData())) {
            for (Object eventDefinition : eventDefinitionsDataPage.getData()) {
                final String eventDefinitionName = (String) ((Map<?, ?>) eventDefinition)
                        .get("name");
                deleteEventDef(ContextUtils.getContext(), eventDefinitionName, targetOverlay);
            }
        }
    }

    /**
     * Deletes every event statistics definition, type 33, that the page returns, with no prefix
     * filter.
     */
    private void deleteEventStatisticsDefinitions(String bundle, DataPageQueryParameters dataPageQueryParameters,
            int targetOverlay) {

        DataPage eventStatDefinitionsDataPage = getDataPageResults(dataPageQueryParameters,
                33);
        if (eventStatDefinitionsDataPage != null && CollectionUtils.isNotEmpty(eventStatDefinitionsDataPage.getData())) {
            for (Object eventDefinition : eventStatDefinitionsDataPage.getData()) {
                final String eventDefinitionName = (String) ((Map<?, ?>) eventDefinition)
                        .get("name");
                deleteEventStatisticsDef(ContextUtils.getContext(), eventDefinitionName, targetOverlay);
            }
        }
    }

    // The transactional methods below run their bodies through the around advice of the
    // transaction and post-transaction aspects, handing them a closure over the arguments.

    @CacheOnlyTransactional(readOnly = false)
    @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = true, rollbackFor = ARException.class)
    private DataPage getDataPageResultsInTxn(DataPageQueryParameters dataPageQueryParameters, int rxObjectType) {
        // New read-only transaction: ARTransactionalManager as closure 113, the cache-only layer
        // aroundBody112, the Spring layer aroundBody110 and the body aroundBody108, which picks
        // the service by type.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, dataPageQueryParameters,
                    Conversions.intObject(rxObjectType));
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[] { this, dataPageQueryParameters, Conversions.intObject(rxObjectType),
                    joinPoint };
            return (DataPage) manager.manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure113(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sets the instance-transaction flag for the config deletion and puts its earlier value back
     * afterwards, with storage initialised from the current context.
     */
    private void deleteConfigObjects(CallContext context, String bundleName) {
        boolean isWithinRxInstanceTransaction = false;
        try {
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            isWithinRxInstanceTransaction = ContextUtils.getContext().isWithinRxInstanceTransaction();
            ContextUtils.getContext().setWithinRxInstanceTransaction(true);
            deleteConfigObjectsInTransaction(context, bundleName);
        } finally {
            ContextUtils.getContext().setWithinRxInstanceTransaction(isWithinRxInstanceTransaction);
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * New transaction: ARTransactionalManager as closure 119, the cache-only layer aroundBody118,
     * the Spring layer aroundBody116 and the body aroundBody114.
     */
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteConfigObjectsInTransaction(CallContext context, String bundleName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, context, bundleName);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[] { this, context, bundleName, joinPoint };
            manager.manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure119(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Decodes the package's base64 definition attachment and unzips it under DEPLOY_TEMP/def,
     * sorting entries into the three lists. DEPLOY_TEMP must be set on the thread context first.
     * An IOException is written to the registry as EXTRACT_DEF_FILE and not thrown, so the lists
     * may be partly filled.
     */
    private void extractDefFiles(String packageId, List<String> defFiles, List<String> deleteDef , List<String> importOptionsList) throws ARException {
        byte[] definitionInBytes;
        String tempdirPath = null;
        BundleDeployPackageRegistry registry = bundleDeployPackageRegistryService.getByGUIDWithAttachments(ContextUtils.getContext(),packageId);
        String definitionAttachment = registry.getDefinitionAttachment();
        definitionInBytes = Base64.decodeBase64(definitionAttachment);
        tempdirPath = Paths.get(ThreadLocalContext.getValue("DEPLOY_TEMP").toString(),"def").toString();
        try {
            bundleServiceUtil.unzipDefinitionPackage(definitionInBytes,tempdirPath ,defFiles,deleteDef,importOptionsList);
        } catch (IOException e) {
            log.error("Exception in writing def to temp directory path {}", tempdirPath, e);
            bundleServiceUtil.updateDeploymentErrorAndLog(ContextUtils.getContext(), packageId, Arrays.asList("EXTRACT_DEF_FILE",e.getMessage()+":"+e.getCause()), null);
        }
    }

    /**
     * Deletes a record definition after first deleting its inheritor forms. The definition itself
     * is only deleted when it belongs to the given bundle; otherwise it is logged as orphaned.
     *
     * @param defName name of the record definition
     * @param bundleName name of the bundle being undeployed
     * @param targetOverlayGroup target overlay 
     * @throws ARException if there is error encountered during delete operation
     */
    private void deleteRecordDefinition(String defName, String bundleName, int targetOverlayGroup) throws ARException {
        // Reads the form with its fields; the inheritor form read next supplies the owner and
        // scope checked below.
        Form formImpl = formService.getForm(ContextUtils.getContext(), defName, FormGetCriteria.CRITERIA_GET_FIELDS,null);
        FormImpl masterForm = formService.getInheritorForm(ThreadLocalStorage.getCallContext(),
                formImpl.getMetadataDefLocator(), false);
        Set<FormLocator> inheritorLocators = ((FormImpl)formImpl).getInheritorForms();

        // Inheritors are deleted first, recursively, ignoring error 303 for any already gone.
        if(inheritorLocators != null && inheritorLocators.size() > 0) {
            for (FormLocator loc : inheritorLocators) {
                try {
                    this.deleteRecordDefinition(loc.getFormName(), bundleName, targetOverlayGroup);
                } catch (ARException ex) {
                    if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                        throw ex;
                    }
                }
            }
        }
        String formAppOwner = masterForm.getAppOwnerName();
        String bundleScope = masterForm.getBundleScope();
        // Deleted only when the bundle is the form's app owner or its bundle scope; otherwise the
        // form stays and a warning is logged.
        if (!(bundleName.equals(formAppOwner) || bundleName.equals(bundleScope))) {
           log.warn("Form [{}] is orphan now. Form Bundle Scope[{}] or App Owner Name[{}] and  Bundle Name[{}] of App being undeployed did not match ", defName, bundleScope, formAppOwner, bundleName);
        } else {
            recordService.deleteRecordDefinition(defName);
        }

    }

    /**
     * Switches the context to the target group and wraps the deletion in thread-local storage,
     * cleaned afterwards.
     */
    private void deleteRecordDef(CallContext context, String bundleName, String recdDefName, int targetOverlayGroup) {
        log.info("deleting record Definition {}", recdDefName);
        try {

            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteRecordDefInTransaction(context, bundleName, recdDefName, targetOverlayGroup);
            log.info("completed deleting record Definition {}", recdDefName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * New transaction under the post-transaction monitor as closure 127, then the AR manager layer
     * aroundBody126, cache-only aroundBody124, Spring aroundBody122 and the body aroundBody120.
     */
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteRecordDefInTransaction(CallContext context, String bundleName, String recdDefName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, bundleName, recdDefName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, bundleName, recdDefName,
                    Conversions.intObject(targetOverlayGroup), joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure127(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Like the other per-definition deletes, but also installs the context as thread-local call
     * context and as the InternalCallContext value, and resets the call context afterwards.
     */
    private void deleteProcessDef(CallContext context, String processName, int targetOverlayGroup) {
        log.info("deleting process Definition {}", processName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            ThreadLocalStorage.setCallContext(ContextUtils.getContext());
            ThreadLocalContext.setContext(InternalCallContext.class.getName(), ContextUtils.getContext());
            deleteProcessDefInTransaction(context, processName,targetOverlayGroup);
            log.info("completed deleting process Definition {}", processName);
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    /**
     * Chain: monitor as closure 135, AR manager aroundBody134, cache-only aroundBody132, Spring
     * aroundBody130, body aroundBody128.
     */
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteProcessDefInTransaction(CallContext context, String processName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, processName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, processName, Conversions.intObject(targetOverlayGroup),
                    joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure135(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Switches the context to the target group and wraps the view deletion in storage.
     */
    private void deleteViewDef(CallContext context, String viewName, int targetOverlayGroup) {
        log.info("deleting view {}", viewName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteViewDefInTransaction(context, viewName, targetOverlayGroup);
            log.info("completed deleting view {}", viewName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Chain: monitor as closure 143, AR manager aroundBody142, cache-only aroundBody140, Spring
     * aroundBody138, body aroundBody136.
     */
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteViewDefInTransaction(CallContext context, String viewName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, viewName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, viewName, Conversions.intObject(targetOverlayGroup),
                    joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure143(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Switches the context to the target group and wraps the association deletion in storage.
     */
    private void deleteAssociationDef(CallContext context, String associationName, int targetOverlayGroup) {
        log.info("deleting association {}", associationName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteAssociationDefInTransaction(context, associationName, targetOverlayGroup);
            log.info("completed deleting association {}", associationName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Chain: monitor as closure 151, AR manager aroundBody150, cache-only aroundBody148, Spring
     * aroundBody146, body aroundBody144.
     */
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteAssociationDefInTransaction(CallContext context, String associationName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, associationName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_26, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, associationName,
                    Conversions.intObject(targetOverlayGroup), joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure151(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /** deleteAssociationDefInTransaction, artx layer. */
    static final void deleteAssociationDefInTransaction_aroundBody150(BundleDeployDefinitionHandler ajc$this, CallContext context, String associationName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure149(new Object[] { ajc$this, context, associationName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }


    /**
     * Switches the context to the target group and wraps the rule deletion in storage.
     */
    private void deleteRuleDef(CallContext context, String ruleDefinitionName, int targetOverlayGroup) {
        log.info("deleting rule {}", ruleDefinitionName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteRuleDefInTransaction(context, ruleDefinitionName, targetOverlayGroup);
            log.info("completed deleting rule {}", ruleDefinitionName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void deleteRuleDefInTransaction(CallContext context,
                                           String ruleDefinitionName,
                                           int targetOverlayGroup)
    {
        // Chain: monitor as closure 159, AR manager aroundBody158, cache-only aroundBody156,
        // Spring aroundBody154, body aroundBody152.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_27, this, this, new Object[] { context, ruleDefinitionName, Conversions.intObject(targetOverlayGroup) });
            PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure159(new Object[] { this, context, ruleDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteRuleDefInTransaction.
     */
    static final void deleteRuleDefInTransaction_aroundBody152(BundleDeployDefinitionHandler ajc$this, CallContext context, String ruleDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {

        // Framework error 323 is ignored; any other becomes an error message on the context.
        try {
            ajc$this.ruleService.deleteRuleDefinition(ruleDefinitionName);
        } catch(RxFrameworkException rfe) {
            ajc$this.handleIgnorableRxFrameworkException(rfe, Arrays.asList(323), "rule", ruleDefinitionName);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteRuleDefInTransaction, Spring transaction layer. */
    static final void deleteRuleDefInTransaction_aroundBody154(BundleDeployDefinitionHandler ajc$this, CallContext context, String ruleDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure153(new Object[] { ajc$this, context, ruleDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }), ajc$tjp_27);
    }

    /** deleteRuleDefInTransaction, cache-only transaction layer. */
    static final void deleteRuleDefInTransaction_aroundBody156(BundleDeployDefinitionHandler ajc$this, CallContext context, String ruleDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure155(new Object[] { ajc$this, context, ruleDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteRuleDefInTransaction, AR transaction manager layer. */
    static final void deleteRuleDefInTransaction_aroundBody158(BundleDeployDefinitionHandler ajc$this, CallContext context, String ruleDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure157(new Object[] { ajc$this, context, ruleDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Switches the context to the target group and wraps the named list deletion in storage.
     */
    private void deleteNamedListDef(CallContext context, String namedListDefinitionName, int targetOverlayGroup) {
        log.info("deleting named list {}", namedListDefinitionName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteNamedListDefInTransaction(context, namedListDefinitionName, targetOverlayGroup);
            log.info("completed deleting named list {}", namedListDefinitionName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void deleteNamedListDefInTransaction(CallContext context,
                                                String namedListDefinitionName,
                                                int targetOverlayGroup)
    {
        // Chain: monitor as closure 167, AR manager aroundBody166, cache-only aroundBody164,
        // Spring aroundBody162, body aroundBody160.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, new Object[] { context, namedListDefinitionName, Conversions.intObject(targetOverlayGroup) });
            PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure167(new Object[] { this, context, namedListDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteNamedListDefInTransaction.
     */
    static final void deleteNamedListDefInTransaction_aroundBody160(BundleDeployDefinitionHandler ajc$this, CallContext context, String namedListDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {

        // Framework error 320 is ignored; any other becomes an error message on the context.
        try {
            ajc$this.namedListService.deleteNamedListDefinition(namedListDefinitionName);
        } catch(RxFrameworkException rfe) {
            ajc$this.handleIgnorableRxFrameworkException(rfe, Arrays.asList(320), "named list", namedListDefinitionName);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteNamedListDefInTransaction, Spring transaction layer. */
    static final void deleteNamedListDefInTransaction_aroundBody162(BundleDeployDefinitionHandler ajc$this, CallContext context, String namedListDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure161(new Object[] { ajc$this, context, namedListDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }), ajc$tjp_28);
    }

    /** deleteNamedListDefInTransaction, cache-only transaction layer. */
    static final void deleteNamedListDefInTransaction_aroundBody164(BundleDeployDefinitionHandler ajc$this, CallContext context, String namedListDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure163(new Object[] { ajc$this, context, namedListDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteNamedListDefInTransaction, AR transaction manager layer. */
    static final void deleteNamedListDefInTransaction_aroundBody166(BundleDeployDefinitionHandler ajc$this, CallContext context, String namedListDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure165(new Object[] { ajc$this, context, namedListDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Switches the context to the target group and wraps the web API deletion in storage, without
     * logging.
     */
    private void deleteWebApiDef(CallContext context, String webApiDefinitionName, int targetOverlayGroup) {
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteWebApiDefInTransaction(context, webApiDefinitionName, targetOverlayGroup);
        } finally {
            ThreadLocalStorage.cleanUp();
        }


    }

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void deleteWebApiDefInTransaction(CallContext context,
                                             String webApiDefinitionName,
                                             int targetOverlayGroup)
    {
        // Chain: monitor as closure 175, AR manager aroundBody174, cache-only aroundBody172,
        // Spring aroundBody170, body aroundBody168.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this, new Object[] { context, webApiDefinitionName, Conversions.intObject(targetOverlayGroup) });
            PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure175(new Object[] { this, context, webApiDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteWebApiDefInTransaction.
     */
    static final void deleteWebApiDefInTransaction_aroundBody168(BundleDeployDefinitionHandler ajc$this, CallContext context, String webApiDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {

        // Framework error 5001 is ignored; any other becomes an error message on the context.
        try {
            ajc$this.webApiService.deleteWebApiDefinition(webApiDefinitionName);
        } catch(RxFrameworkException rfe) {
            ajc$this.handleIgnorableRxFrameworkException(rfe, Arrays.asList(5001), "web api", webApiDefinitionName);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteWebApiDefInTransaction, Spring transaction layer. */
    static final void deleteWebApiDefInTransaction_aroundBody170(BundleDeployDefinitionHandler ajc$this, CallContext context, String webApiDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure169(new Object[] { ajc$this, context, webApiDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }), ajc$tjp_29);
    }

    /** deleteWebApiDefInTransaction, cache-only transaction layer. */
    static final void deleteWebApiDefInTransaction_aroundBody172(BundleDeployDefinitionHandler ajc$this, CallContext context, String webApiDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure171(new Object[] { ajc$this, context, webApiDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteWebApiDefInTransaction, AR transaction manager layer. */
    static final void deleteWebApiDefInTransaction_aroundBody174(BundleDeployDefinitionHandler ajc$this, CallContext context, String webApiDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure173(new Object[] { ajc$this, context, webApiDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Switches the context to the target group and wraps the document deletion in storage.
     */
    private void deleteDocumentDef(CallContext context, String documentDefinitionName, int targetOverlayGroup) {
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteDocumentDefInTransaction(context, documentDefinitionName, targetOverlayGroup);
        } finally {
            ThreadLocalStorage.cleanUp();
        }


    }

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void deleteDocumentDefInTransaction(CallContext context,
                                               String documentDefinitionName,
                                               int targetOverlayGroup)
    {
        // Chain: monitor as closure 183, AR manager aroundBody182, cache-only aroundBody180,
        // Spring aroundBody178, body aroundBody176.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, new Object[] { context, documentDefinitionName, Conversions.intObject(targetOverlayGroup) });
            PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure183(new Object[] { this, context, documentDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteDocumentDefInTransaction.
     */
    static final void deleteDocumentDefInTransaction_aroundBody176(BundleDeployDefinitionHandler ajc$this, CallContext context, String documentDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {

        // Framework error 1800 is ignored; any other becomes an error message on the context.
        try {
            ajc$this.documentService.deleteDocumentDefinition(documentDefinitionName);
        } catch(RxFrameworkException rfe) {
            ajc$this.handleIgnorableRxFrameworkException(rfe, Arrays.asList(1800), "document", documentDefinitionName);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteDocumentDefInTransaction, Spring transaction layer. */
    static final void deleteDocumentDefInTransaction_aroundBody178(BundleDeployDefinitionHandler ajc$this, CallContext context, String documentDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure177(new Object[] { ajc$this, context, documentDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }), ajc$tjp_30);
    }

    /** deleteDocumentDefInTransaction, cache-only transaction layer. */
    static final void deleteDocumentDefInTransaction_aroundBody180(BundleDeployDefinitionHandler ajc$this, CallContext context, String documentDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure179(new Object[] { ajc$this, context, documentDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteDocumentDefInTransaction, AR transaction manager layer. */
    static final void deleteDocumentDefInTransaction_aroundBody182(BundleDeployDefinitionHandler ajc$this, CallContext context, String documentDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure181(new Object[] { ajc$this, context, documentDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
	
	
	/**
	 * Switches the context to the target group and wraps the event deletion in storage.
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

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void deleteEventDefInTransaction(CallContext context,
                                            String eventDefinitionName,
                                            int targetOverlayGroup)
    {
        // Chain: monitor as closure 191, AR manager aroundBody190, cache-only aroundBody188,
        // Spring aroundBody186, body aroundBody184.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this, new Object[] { context, eventDefinitionName, Conversions.intObject(targetOverlayGroup) });
            PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure191(new Object[] { this, context, eventDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteEventDefInTransaction.
     */
    static final void deleteEventDefInTransaction_aroundBody184(BundleDeployDefinitionHandler ajc$this, CallContext context, String eventDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {

        // Framework error 5201 is ignored; any other becomes an error message on the context.
        try {
            ajc$this.eventService.deleteEventDefinition(eventDefinitionName);
        } catch(RxFrameworkException rfe) {
            ajc$this.handleIgnorableRxFrameworkException(rfe, Arrays.asList(5201), "event", eventDefinitionName);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteEventDefInTransaction, Spring transaction layer. */
    static final void deleteEventDefInTransaction_aroundBody186(BundleDeployDefinitionHandler ajc$this, CallContext context, String eventDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure185(new Object[] { ajc$this, context, eventDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }), ajc$tjp_31);
    }

    /** deleteEventDefInTransaction, cache-only transaction layer. */
    static final void deleteEventDefInTransaction_aroundBody188(BundleDeployDefinitionHandler ajc$this, CallContext context, String eventDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure187(new Object[] { ajc$this, context, eventDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteEventDefInTransaction, AR transaction manager layer. */
    static final void deleteEventDefInTransaction_aroundBody190(BundleDeployDefinitionHandler ajc$this, CallContext context, String eventDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure189(new Object[] { ajc$this, context, eventDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }


	/**
	 * Switches the context to the target group and wraps the event statistics deletion in storage.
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

    // Also runs inside ARTransactionalManager's cache-only transaction, itself inside its managed transaction.
    @Transactional
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    public void deleteEventStatisticsDefInTransaction(CallContext context,
                                                      String eventStatisticsDefinitionName,
                                                      int targetOverlayGroup)
    {
        // Chain: monitor as closure 199, AR manager aroundBody198, cache-only aroundBody196,
        // Spring aroundBody194, body aroundBody192.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_32, this, this, new Object[] { context, eventStatisticsDefinitionName, Conversions.intObject(targetOverlayGroup) });
            PostTransactionalOpsHandler.aspectOf().monitor(new BundleDeployDefinitionHandler$AjcClosure199(new Object[] { this, context, eventStatisticsDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteEventStatisticsDefInTransaction.
     */
    static final void deleteEventStatisticsDefInTransaction_aroundBody192(BundleDeployDefinitionHandler ajc$this, CallContext context, String eventStatisticsDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {

        // Framework error 1951 is ignored; any other becomes an error message on the context.
        try {
            ajc$this.eventService.deleteEventStatisticsDefinition(eventStatisticsDefinitionName);
        } catch(RxFrameworkException rfe) {
            ajc$this.handleIgnorableRxFrameworkException(rfe, Arrays.asList(1951), "event statistics", eventStatisticsDefinitionName);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteEventStatisticsDefInTransaction, Spring transaction layer. */
    static final void deleteEventStatisticsDefInTransaction_aroundBody194(BundleDeployDefinitionHandler ajc$this, CallContext context, String eventStatisticsDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure193(new Object[] { ajc$this, context, eventStatisticsDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }), ajc$tjp_32);
    }

    /** deleteEventStatisticsDefInTransaction, cache-only transaction layer. */
    static final void deleteEventStatisticsDefInTransaction_aroundBody196(BundleDeployDefinitionHandler ajc$this, CallContext context, String eventStatisticsDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure195(new Object[] { ajc$this, context, eventStatisticsDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteEventStatisticsDefInTransaction, AR transaction manager layer. */
    static final void deleteEventStatisticsDefInTransaction_aroundBody198(BundleDeployDefinitionHandler ajc$this, CallContext context, String eventStatisticsDefinitionName, int targetOverlayGroup, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure197(new Object[] { ajc$this, context, eventStatisticsDefinitionName, Conversions.intObject(targetOverlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Wraps the role deletion in storage from the current context; unlike the definition deletes,
	 * no group switch is made.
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

    // Also runs inside ARTransactionalManager's cache-only transaction.
    @Transactional
    @CacheOnlyTransactional(readOnly = false)
    public void deleteRoleInTransaction(CallContext context,
                                        String roleName,
                                        String applicationName)
    {
        // Chain: ARTransactionalManager as closure 205, the cache-only layer aroundBody204, the
        // Spring layer aroundBody202 and the body aroundBody200.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_33, this, this, new Object[] { context, roleName, applicationName });
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure205(new Object[] { this, context, roleName, applicationName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of deleteRoleInTransaction.
     */
    static final void deleteRoleInTransaction_aroundBody200(BundleDeployDefinitionHandler ajc$this, CallContext context, String roleName, String applicationName, JoinPoint joinPoint) {
        try {

        // Framework error 9781 is ignored; any other becomes an error message on the context.
        try {
            ajc$this.roleService.deleteRole(applicationName, roleName);
        } catch (RxFrameworkException rfe) {
            ajc$this.handleIgnorableRxFrameworkException(rfe, Arrays.asList(9781), "role", roleName);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** deleteRoleInTransaction, Spring transaction layer. */
    static final void deleteRoleInTransaction_aroundBody202(BundleDeployDefinitionHandler ajc$this, CallContext context, String roleName, String applicationName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure201(new Object[] { ajc$this, context, roleName, applicationName, joinPoint }), ajc$tjp_33);
    }

    /** deleteRoleInTransaction, cache-only transaction layer. */
    static final void deleteRoleInTransaction_aroundBody204(BundleDeployDefinitionHandler ajc$this, CallContext context, String roleName, String applicationName, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure203(new Object[] { ajc$this, context, roleName, applicationName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	

    /**
     * Exports a package built from a descriptor and returns zip bytes, or null when there is
     * nothing to export. INSTALL exports the whole container; other types export only the listed
     * definitions and data. All failures become RxException with message:cause, and the caller's
     * group is put back.
     */
    public byte[] exportDeployableApplicationByDefinitionType(DeploymentPackageDescriptor deploymentPackageDescriptor, List<String> dependentBundleIds) {
        String exportResponse = "";
		int originalOverlay =  ContextUtils.getContext().getOverlayGroup();
        byte[] exportAppContent = null;

        try {

            bundleServiceUtil.validateUserIsAdmin(deploymentPackageDescriptor.getPackageType().toString());

            chatService.exportChatWorkspaceAsResource(deploymentPackageDescriptor.getId());

            // The container is sanitized in the caller's group before anything is exported.
            sanitizeContainer(String.valueOf(originalOverlay), deploymentPackageDescriptor.getId());

            List<StructItemInfo> exportItems = null;
            if(deploymentPackageDescriptor.getPackageType() == DeploymentPackageType.INSTALL){
            	// 16 is the container item type
            	StructItemInfo exportItem = new StructItemInfo(16, deploymentPackageDescriptor.getId(), null);
            	exportItems = Arrays.asList(exportItem);
            }
            else{

            	// For other package types the items come from the descriptor's definitions, data
            	// options, config flag and exclusions; dependents only matter for CONTENT.
            	exportItems = buildExportItems(deploymentPackageDescriptor.getId(), deploymentPackageDescriptor.getDefinitionsToDeployByType(),
            		deploymentPackageDescriptor.getDataImportOptionsByRecordDefinitionName(), deploymentPackageDescriptor.getIsConfigurationDataIncluded(),deploymentPackageDescriptor.getExcludeApplicationDataRecordDefinitions(), deploymentPackageDescriptor.getPackageType(), dependentBundleIds);
        	}

            if (exportItems != null && !exportItems.isEmpty()) {

                // Content comes back per export item, keyed by its StructItemInfo.
                Map<StructItemInfo, byte[]> exportAppContentByStructItemInfo = arImportExportService.exportDefByType(
                		ContextUtils.getContext(),exportItems,
                        null, 0, Arrays.asList(ExportOption.EXPORT_DEFAULT), deploymentPackageDescriptor.getName());

                Map<DefinitionType, Map<String, byte[]>> exportAppContentByType = convertType(exportAppContentByStructItemInfo);
                // Looked up with a new StructItemInfo of type 16 and the bundle id;
                // buildExportItems adds no such item, so for non-INSTALL packages this depends on
                // what exportDefByType returns.
                byte[] containerBytes = exportAppContentByStructItemInfo.get(new StructItemInfo(16, deploymentPackageDescriptor.getId(), null));

                exportAppContent = getFullPackageBytes(exportAppContentByType, deploymentPackageDescriptor.getVersion(), deploymentPackageDescriptor.getPackageType(),containerBytes, deploymentPackageDescriptor.getId());

                exportResponse = this.parseStatus(ContextUtils.getContext(),deploymentPackageDescriptor.getName(),deploymentPackageDescriptor.getPackageType());

                // Thrown inside the try, so the catch for Exception below wraps it once more as
                // RxException.
                if (exportResponse.contains(BundleOperationStatus.EXPORT_APPLICATION_ERROR.name())){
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
			ContextUtils.getContext().setOverlayGroup(originalOverlay);
		}
        return exportAppContent;
    }


	/**
	 * Turns the descriptor into export items: one per definition of a mapped type under its
	 * absolute name, one data item per record definition with options, and, when configuration
	 * data is included, the five configuration forms plus application data and connector
	 * configuration data. Types without a branch add nothing.
	 */
	private List<StructItemInfo> buildExportItems(String bundleId, Map<DefinitionType, List<String>> definitionsToDeployByType, Map<String, DataImportOptions> dataImportOptionsByRecordDefinitionName,
												  boolean includeConfigurationData, List<String> exlcudeRecordDefinitionNames, DeploymentPackageType deploymentPackageType, List<String> listOfDependentBundleIds ) throws ARException {

		List<StructItemInfo> exportItems = new ArrayList<StructItemInfo>();

		Set<DefinitionType> definitionTypes = definitionsToDeployByType.keySet();
		for (DefinitionType definitionType : definitionTypes) {
			List<String> definitionNames = definitionsToDeployByType.get(definitionType);
			for (String definitonName : definitionNames) {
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
					exportItems.add(new StructItemInfo(StructItemInfo.Type.EVENT_STATISTICS_DEFINITION.value(), absoluteName));
				}
			}
		}

            
    	 // Every record definition with options is exported as data, with its data filter as the
    	 // only selected element when one is given.
    	 Collection<String> recordDefinitionNames = dataImportOptionsByRecordDefinitionName.keySet();
		   for(String recordDefinitionName : recordDefinitionNames) {

		String dataFilter = dataImportOptionsByRecordDefinitionName.get(recordDefinitionName).getDataFilter();

			String absoluteName = Definition.buildAbsoluteName(recordDefinitionName, bundleId);

			StructItemInfo itemInfo = new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), absoluteName);

			if (!StringUtils.isEmpty(dataFilter)) {
				List<String> dataFilters = new ArrayList<String>();
				dataFilters.add(dataFilter);
				itemInfo.setSelectedElements(dataFilters);
			}
			exportItems.add(itemInfo);
		}

     	// Configuration forms are named without a bundle prefix and are exported unfiltered.
     	if (includeConfigurationData) {
	      	exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_Storage"));
	        exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_ComponentDisplay"));
	        exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_SettingDisplay"));
	        exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_SettingBase"));
	        exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), "AppLocalConfig_ComponentBase"));

     		// Only CONTENT packages bring dependent bundles' data along.
     		List<String> dependentBundleIds = null;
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
			exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA_DATA.value(), formName, 
																Arrays.asList(EncodeDecodeUtil.encodeQualification(qualification, Charsets.UTF_8))));

		}
	}

		/**
		 * True only for the foundation and dataload bundle ids, compared exactly.
		 */
		private boolean isPlatformBundle(String bundleName){
		if(bundleName.equals("com.zaldetra.arsys.rx.foundation") || bundleName.equals("com.zaldetra.arsys.rx.dataload"))
			return true;
		else
			return false;
	}

	/**
	 * Drops the OAuth configuration and chatbot channel forms from the set being exported.
	 */
	private void removeTenantSpecificDataForms(Set<String> appDataformNames) {
		List<String> EXCLUDE_TENANT_SPECIFIC_FORMS = Arrays.asList(
						SystemFormType.OAUTH_CONFIGURATION.getDefaultName(),
						SystemFormType.CHATBOT_CHANNEL.getDefaultName());

		// remove the tenant specific forms
		for (String systemForm : EXCLUDE_TENANT_SPECIFIC_FORMS) {
			if (appDataformNames.contains(systemForm)) appDataformNames.remove(systemForm);
		}
	}
	
	private void removePlatformSpecificDataForms(Set<String> appDataformNames) {
		// removing forms whose names start with the foundation or dataload bundle id
		for(Iterator<String> iter = appDataformNames.iterator();iter.hasNext();){
			String appDataformName = iter.next();
			if(appDataformName.startsWith("com.zaldetra.arsys.rx.foundation")
					|| appDataformName.startsWith("com.zaldetra.arsys.rx.dataload"))
			{
				// Removing through the iterator keeps the loop over the set valid.
				iter.remove();
			}
		}
	}
    
	/**
	 * Builds the package zip entry by entry through appendToZipOrJarFile, starting from an empty
	 * array. Entries follow the map's iteration order, null contents are skipped, and packages
	 * other than CONTENT get their version fields rewritten to appVersion.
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
					if (definitionContent != null) {
						String bytes = new String(definitionContent, StandardCharsets.UTF_8);
						if (deploymentPackageType != DeploymentPackageType.CONTENT) {
							bytes = updateVersionInRxObjects(bytes, appVersion);
						}
						byte[] definitionBytes = bytes.getBytes(StandardCharsets.UTF_8);
						String fileName = getFilePathForDefinitionType(definitionType, name, deploymentPackageType);
						// The bytes returned replace fullPackageBytes and are passed into the next
						// call.
						fullPackageBytes = bundleServiceUtil.appendToZipOrJarFile(fileName, null, definitionBytes, fullPackageBytes, null, null);
					}
				}
			}
		}
		
		// Container entry, added last, e.g. db/container/app1.def with the platform separator.
		if(containerBytes != null){
			String fileName = new StringBuilder("db").append(File.separator).append("container")
				.append(File.separator)
				.append(bundleId)
				.append(".def").toString();
			
			fullPackageBytes = bundleServiceUtil.appendToZipOrJarFile(fileName, null, containerBytes, fullPackageBytes, null, null);
		}
		
		
        return fullPackageBytes;
    }

	/**
	 * Folder of the type plus the file name from bundleServiceUtil, ending .data for configuration
	 * and record data and .def for the other mapped types; types without a branch give null.
	 */
	private String getFilePathForDefinitionType(final DefinitionType definitionType, final String name, final DeploymentPackageType deploymentPackageType) {

		String path = null;
		final String definitionDirectoryPath = getDirectoryPathForDefinitionType(definitionType);
		final String objectName = bundleServiceUtil.getFileName(deploymentPackageType, name);

		if (definitionType == DefinitionType.RECORD) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.VIEW) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.ASSOCIATION) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.NAMED_LIST) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.PROCESS) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.RULE) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.WEBAPI) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.LOCALIZED_STRING) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.CONFIGURATION_DATA) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".data").toString();
		} else if (definitionType == DefinitionType.RECORD_DATA) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".data").toString();
		} else if (definitionType == DefinitionType.DOCUMENT) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.EVENT) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		} else if (definitionType == DefinitionType.EVENT_STATISTICS) {
			path = new StringBuilder(String.valueOf(definitionDirectoryPath)).append(objectName).append(".def").toString();
		}
		return path;
	}

	/**
	 * Groups exported content by definition type from the item type: 21 association, 22 named
	 * list, 23 process, 24 record, 25 rule, 26 view, 27 localized string, 28 document, 29 web API,
	 * 30 data, 32 event, 33 event statistics. Any other type, including the container's 16, is
	 * left out.
	 */
	private Map<DefinitionType, Map<String, byte[]>> convertType(final Map<StructItemInfo, byte[]> exportAppContent) {
		final Map<DefinitionType, Map<String, byte[]>> exportContentByDefinitionType = new HashMap<DefinitionType, Map<String, byte[]>>();
		final Set<StructItemInfo> structItemInfos = exportAppContent.keySet();
		final Iterator iterator = structItemInfos.iterator();

		// The loop ends only through the return once the iterator is exhausted.
		while (true) {
			if (!iterator.hasNext()) {
				return exportContentByDefinitionType;
			}
			StructItemInfo structItemInfo = (StructItemInfo) iterator.next();
			byte[] exportContent = exportAppContent.get(structItemInfo);

			switch (structItemInfo.getType()) {
			case 21: {
				addExportContent(exportContentByDefinitionType, DefinitionType.ASSOCIATION, structItemInfo.getName(), exportContent);
				break;
			}
			case 22: {
				addExportContent(exportContentByDefinitionType, DefinitionType.NAMED_LIST, structItemInfo.getName(), exportContent);
				break;
			}
			case 23: {
				addExportContent(exportContentByDefinitionType, DefinitionType.PROCESS, structItemInfo.getName(), exportContent);
				break;
			}
			case 24: {
				addExportContent(exportContentByDefinitionType, DefinitionType.RECORD, structItemInfo.getName(), exportContent);
				break;
			}
			case 25: {
				addExportContent(exportContentByDefinitionType, DefinitionType.RULE, structItemInfo.getName(), exportContent);
				break;
			}
			case 26: {
				addExportContent(exportContentByDefinitionType, DefinitionType.VIEW, structItemInfo.getName(), exportContent);
				break;
			}
			case 27: {
				addExportContent(exportContentByDefinitionType, DefinitionType.LOCALIZED_STRING, structItemInfo.getName(), exportContent);
				break;
			}
			case 28: {
				addExportContent(exportContentByDefinitionType, DefinitionType.DOCUMENT, structItemInfo.getName(), exportContent);
				break;
			}
			case 29: {
				addExportContent(exportContentByDefinitionType, DefinitionType.WEBAPI, structItemInfo.getName(), exportContent);
				break;
			}
			case 30: {
				addDataContent(exportContentByDefinitionType, structItemInfo.getName(), exportContent);
				break;
			}
			case 32: {
				addExportContent(exportContentByDefinitionType, DefinitionType.EVENT, structItemInfo.getName(), exportContent);
				break;
			}
			case 33: {
				addExportContent(exportContentByDefinitionType, DefinitionType.EVENT_STATISTICS, structItemInfo.getName(), exportContent);
				break;
			}
			}
		}
	}

	private void addExportContent(final Map<DefinitionType, Map<String, byte[]>> exportContentByDefinitionType, DefinitionType definitionType,
			String name, byte[] exportContent) {
		Map<String, byte[]> exportContentByName = exportContentByDefinitionType.get(definitionType);
		if (exportContentByName == null) {
			exportContentByName = new HashMap<String, byte[]>();
			exportContentByDefinitionType.put(definitionType, exportContentByName);
		}
		exportContentByName.put(name, exportContent);
	}

	/**
	 * Sorts one data item: the five configuration forms count as configuration data, any other
	 * form as record data.
	 */
	private void addDataContent(final Map<DefinitionType, Map<String, byte[]>> exportContentByDefinitionType, String name, byte[] exportContent) {
		if (name.equals("AppLocalConfig_Storage") || name.equals("AppLocalConfig_ComponentDisplay") || name.equals("AppLocalConfig_SettingDisplay")
				|| name.equals("AppLocalConfig_SettingBase") || name.equals("AppLocalConfig_ComponentBase")) {
			addExportContent(exportContentByDefinitionType, DefinitionType.CONFIGURATION_DATA, name, exportContent);
		} else {
			addExportContent(exportContentByDefinitionType, DefinitionType.RECORD_DATA, name, exportContent);
		}
	}

	/**
	 * Rewrites version and bundle-version values on each line to appVersion. The version pattern
	 * needs a quoted value and one whitespace character each side of the colon, e.g. "version" :
	 * "1.0.0", becomes "version" : "2.1",. bundle-version may be unquoted, e.g. bundle-version :
	 * 1.0 becomes bundle-version : 2.1. Text after the value on the line is kept.
	 */
	private String updateVersionInRxObjects(String objectBytes, String appVersion) {
		String versionPattern = "([\"]?)(version)([\"]?\\s[:]\\s)([\"]{1})([a-zA-Z0-9.-]*)([\"]{1}.*)";
		String bundleVersionPattern = "([\"]?)(bundle-version)([\"]?\\s[:]\\s)([\"]?)([a-zA-Z0-9.-]*)([\"]?.*)";
		String modifiedObjectBytes = objectBytes.replaceAll(versionPattern, new StringBuilder("$1$2$3$4").append(appVersion).append("$6").toString());
		modifiedObjectBytes = modifiedObjectBytes.replaceAll(bundleVersionPattern, new StringBuilder("$1$2$3$4").append(appVersion).append("$6")
				.toString());
		return modifiedObjectBytes;
	}

	/**
	 * Returns the names of the data items, type 30, that a package export would contain, found by
	 * running the export. INSTALL packages export the whole container; others use
	 * buildExportItems. Failures become RxException and the caller's group is put back.
	 */
	public List<String> getConfigDataFormList(final DeploymentPackageDescriptor deploymentPackageDescriptor, final List<String> dependentBundleIds) {
		final int originalOverlay = ContextUtils.getContext().getOverlayGroup();
		List<StructItemInfo> exportItems = null;
		final List<String> formNames = new ArrayList<String>();
		try {
			if (deploymentPackageDescriptor.getPackageType() == DeploymentPackageType.INSTALL) {
				final StructItemInfo exportItem = new StructItemInfo(16, deploymentPackageDescriptor.getId(), null);
				exportItems = Arrays.asList(exportItem);
			} else {
				exportItems = buildExportItems(deploymentPackageDescriptor.getId(),
						deploymentPackageDescriptor.getDefinitionsToDeployByType(),
						deploymentPackageDescriptor.getDataImportOptionsByRecordDefinitionName(),
						deploymentPackageDescriptor.getIsConfigurationDataIncluded(),
						deploymentPackageDescriptor.getExcludeApplicationDataRecordDefinitions(), deploymentPackageDescriptor.getPackageType(),
						dependentBundleIds);
			}

			if (exportItems == null || exportItems.isEmpty()) {
				return formNames;
			}

			final Map<StructItemInfo, byte[]> exportAppContentByStructItemInfo = arImportExportService.exportDefByType(ContextUtils.getContext(),
					exportItems, null, 0, Arrays.asList(ExportOption.EXPORT_DEFAULT), deploymentPackageDescriptor.getName());
			convertType(exportAppContentByStructItemInfo);
			for (final StructItemInfo key : exportAppContentByStructItemInfo.keySet()) {
				// type 30 items are record data
				if (key.getType() == 30) {
					formNames.add(key.getName());
				}
			}
			return formNames;
		} catch (final ARException e) {
			log.error(new StringBuilder("ARException in exportApplicationDefinition").append(e).toString());
			throw new RxException(new StringBuilder().append(e.getMessage()).append(":").append(e.getCause()).toString());
		} catch (final Exception e) {
			log.error(new StringBuilder("Exception in exportApplicationDefinition").append(e).toString());
			throw new RxException(new StringBuilder().append(e.getMessage()).append(":").append(e.getCause()).toString());
		} finally {
			ContextUtils.getContext().setOverlayGroup(originalOverlay);
		}
	}

	/**
	 * Creates the bundle's container in the target group when missing, or updates it when present.
	 * Creation happens only for install-like packages; its failure is added to the context,
	 * written to the registry as CREATE_CONTAINER_ERROR and rethrown. An update merges license
	 * properties and sets the property list, plus the bundle version unless the package is
	 * CONTENT.
	 */
	private void createOrUpdateIfExistContainer(DeployMessageData deployMessageData) throws ARException {
		final String bundleId = bundleServiceUtil.getBundleId(deployMessageData.getManifestProperties());
		final String bundleDeveloperId = bundleServiceUtil.getDeveloperId(deployMessageData.getManifestProperties());
		final String bundleVersion = bundleServiceUtil.getAppVersion(deployMessageData.getManifestProperties());
		final String packageRegistryId = deployMessageData.getPackageRegistryId();
		DeploymentParsedStatus deploymentParsedStatus = new DeploymentParsedStatus();
		int targetOverlayGroupId = Integer.parseInt(deployMessageData.getTargetOverlayGroupId());
		// Looked up in the target group only; a container in another group counts as missing here.
		Container existingContainer = getContainerSilent(bundleId, targetOverlayGroupId, null);
		if (existingContainer == null) {
			try {
				log.info("Container {} not present. Will be creating container", bundleId);
				DeploymentPackageType deploymentPackageType = getPackageTypeFromPackageManifest(deployMessageData.getManifestProperties());
				if (!bundleServiceUtil.isExportOrContentPackage(deploymentPackageType)) {
					createApplicationContainerInTenant(ContextUtils.getContext(), bundleId, bundleDeveloperId, targetOverlayGroupId, bundleVersion,
							deployMessageData.getManifestProperties());
				}
				log.info("Container {} successfully created in overlay {}.", bundleId, deployMessageData.getTargetOverlayGroupId());
			} catch (ARException e) {
				SortedSet<StatusInfo> messages = e.getLastStatus();
				ContextUtils.getContext().addMessages(messages);
				String formattedResponse = "";
				if (messages != null) {
					formattedResponse = getFormattedStatusResponse(messages);
				}
				List<String> errorMessages = new ArrayList<String>();
				errorMessages.add(BundleOperationStatus.CREATE_CONTAINER_ERROR.name());
				errorMessages.add(formattedResponse);
				deploymentParsedStatus.setErrorMessages(errorMessages);
				// update the error messages in the registry.
				bundleServiceUtil.updateDeploymentParsedStatus(ContextUtils.getContext(), packageRegistryId, DeployStatusEnum.Error,
						deploymentParsedStatus);
				log.error("Exception while creating container ", e);
				throw e;
			}
		} else {
			log.info("Updating Container - {}", bundleId);
			final SMObjectPropertyMap licenseProperties = getLicenseProperties(deployMessageData.getManifestProperties());
			// License properties are merged only when the container already has a server-managed
			// property map.
			if (existingContainer.getServerManagedProperties() != null) {
				existingContainer.getServerManagedProperties().putAll(licenseProperties);
			}
			ContainerSetCriteria setCriteria = new ContainerSetCriteria();
			if (deployMessageData.getDeploymentPackageType() != DeploymentPackageType.CONTENT) {
				setCriteria.setParameter(ContainerSetCriteria.ParameterIndex.BUNDLE_VERSION, true);
			}
			setCriteria.setParameter(ContainerSetCriteria.ParameterIndex.PROPERTY_LIST, true);
			setContainerSilent(existingContainer, bundleId, targetOverlayGroupId, setCriteria);
		}
	}

    /**
     * Entry through ARTransactionalManager as closure 209, the Spring layer aroundBody208 and the
     * body aroundBody206.
     */
    @Transactional
    public void createEventReportRole(String applicationName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, this, this, applicationName);
            ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure209(new Object[] { this, applicationName, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of createEventReportRole.
     */
    static final void createEventReportRole_aroundBody206(BundleDeployDefinitionHandler ajc$this, String applicationName, JoinPoint joinPoint) {
        try {

        try {
            // Runs as the internal server user; storage and call context are reset in finally.
            final InternalUserCallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
            ThreadLocalStorage.initialize(context);
            ContextUtils.setCallContext(context);
            // A found role is logged; for INNOVATION_STUDIO it is then deleted instead of kept.
            Role role = ajc$this.roleService.getRole(applicationName, Constants.EVENT_REPORT_ACCESS_ROLE);
            log.info("Role {} with id {} already exists.", role.getRoleName(), role.getRoleID());

            if ("innovation-studio".equals(applicationName)) {
                // Remove existing role
                ajc$this.roleService.deleteRole(role.getApplicationName(), role.getRoleName());
            }
        } catch (RxFrameworkException rxE) {
            // 302: the role does not exist yet
            if (rxE.getFirstMessageNum() == 302){
                // A missing role is created with the fixed name and id from Constants, except for
                // INNOVATION_STUDIO; framework errors with any other first number are rethrown.
                if (!"innovation-studio".equals(applicationName)) {
                    Role roleToCreate = new Role();
                    roleToCreate.setApplicationName(applicationName);
                    roleToCreate.setRoleName(Constants.EVENT_REPORT_ACCESS_ROLE);
                    roleToCreate.setRoleID(Constants.EVENT_REPORT_ACCESS_ROLE_ID);
                    ajc$this.roleService.createRole(roleToCreate);
                }
            }
            else {
                throw rxE;
            }
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** createEventReportRole, Spring transaction layer. */
    static final void createEventReportRole_aroundBody208(BundleDeployDefinitionHandler ajc$this, String applicationName, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure207(new Object[] { ajc$this, applicationName, joinPoint }), ajc$tjp_34);
    }

	/**
	 * Finds the overlay group of the package's definitions and checks that all files agree. The
	 * first file with a non-blank overlay sets it; every file is then checked again in parallel,
	 * and any mismatch throws RxException listing each file. Empty input gives an empty string.
	 */
	protected String getSourceDefinitionsOverlay(final DeployMessageData deployMessage, final List<String> definitionFilesPaths, final String bundleId)
			throws ARException, IOException {
		if (definitionFilesPaths == null || definitionFilesPaths.isEmpty()) {
			return "";
		}
		// Loop till the first object's overlay is done (should be non blank).
		String expectedDefOverlay = "";
		// Sequential and stops at the first non-blank result; each parse is cached in the
		// context's metadata map under bundleId,path.
		for (String defFilePath : definitionFilesPaths) {
			expectedDefOverlay = validateOverlayInDefinition(deployMessage, bundleId, defFilePath, "");
			if (StringUtils.isNotBlank(expectedDefOverlay)) {
				break;
			}
		}
		log.info(new StringBuilder("expectedDefOverlay=").append(expectedDefOverlay).toString());

		ConcurrentHashMap<String, String> parseErrors = new ConcurrentHashMap<String, String>();
		// Pool size is 30, or the file count when smaller; each task gets count divided by pool
		// size files, and the last takes the rest.
		int maxPoolSize = 30;
		if (maxPoolSize > definitionFilesPaths.size()) {
			maxPoolSize = definitionFilesPaths.size();
		}

		int perThreadPayload = definitionFilesPaths.size() / maxPoolSize;
		int startIndex = 0;

		Map<String, Future<Runnable>> parallelTasks = new LinkedHashMap<String, Future<Runnable>>();
		ExecutorService taskExecutor = Executors.newFixedThreadPool(maxPoolSize);
		// Ranges are start-inclusive and end-exclusive: the first is 0 to payload+1, then
		// (i-1)*payload+1 to i*payload+1, and the last ends at the count. E.g. 65 files, pool 30,
		// payload 2 give 0-3, 3-5, ..., 57-59, 59-65. With 5 files and payload 1 the last range is
		// 5-5, which is empty.
		for (int i = 1; i <= maxPoolSize; i++) {
			if (i != 1) {
				startIndex = ((i - 1) * perThreadPayload) + 1;
			}

			int endIndex = (i * perThreadPayload) + 1;

			if (i == maxPoolSize) {
				endIndex = definitionFilesPaths.size();
			}
			log.info("<<<<<Starting all defintion parsing/validation in parallel. >>>>>");

			// Each task gets its own clone of the current context and the shared parseErrors map,
			// which is concurrent.
			Future futureTask = taskExecutor.submit(validateOverlayInDefinitionRunnable(ContextUtils.getClonedContext(ContextUtils.getContext()),
					deployMessage, bundleId, definitionFilesPaths.subList(startIndex, endIndex),
					new StringBuilder(String.valueOf(startIndex)).append("-").append(endIndex).toString(), expectedDefOverlay, parseErrors));
			parallelTasks.put(new StringBuilder(String.valueOf(startIndex)).append("-").append(endIndex).toString(), futureTask);
		}
		for (Map.Entry<String, Future<Runnable>> taskEntry : parallelTasks.entrySet()) {
			try {
				Future<Runnable> futureTask = taskEntry.getValue();
				// Each task gets 60 seconds; a timeout or failure is logged and stops the pool,
				// and only the collected parse errors decide the outcome.
				futureTask.get(60L, TimeUnit.SECONDS);
			} catch (ExecutionException | InterruptedException | TimeoutException e) {
				log.error("Exception in parse/validate definition files in parallel.", e);
				if (taskExecutor != null) {
					taskExecutor.shutdownNow();
				}
			}
			if (taskExecutor != null) {
				taskExecutor.shutdown();
			}
		}

		if (parseErrors != null && !parseErrors.isEmpty()) {
			log.error(">>>>> All definitions parse/validate in parallel errored.<<<<<");
			log.error("OverlayGroupId must be non-zero and same for all objects in bundle. \n{}", parseErrors.toString());
			throw new RxException(new StringBuilder("OverlayGroupId must be non-zero and same for all objects in bundle.\n").append(parseErrors.toString())
					.toString());
		} else {
			log.info(">>>>> All definitions parse/validate completed in parallel. <<<<<");
		}
		log.info("metaDatasChangeInfo={}", deployMessage.getMetaDatasChangeInfo());
		return expectedDefOverlay;
	}

	/**
	 * Validates a slice of files on a pool thread, one file at a time under the cloned context.
	 * ARException, IOException and RxException are collected by file name, so two files with the
	 * same name in different folders keep one message.
	 */
	private Runnable validateOverlayInDefinitionRunnable(final CallContext context, final DeployMessageData deployMessage, final String bundleId,
			final List<String> defFilePaths, final String range, final String expectedDefinitionOverlay,
			final ConcurrentHashMap<String, String> parseErrors) {
		final String operationId = ThreadLocalContext.getOperationId();
		Runnable aRunnable = new Runnable() {
			@Override
			public void run() {
				for (String defFilePath : defFilePaths) {
					String metaDataNameFromFile = defFilePath.substring(defFilePath.lastIndexOf(File.separator) + 1);
					Thread.currentThread()
							.setName(new StringBuilder("parallel-parse-def-").append(bundleId).append("-").append(range).toString());
					try {
						ThreadLocalStorage.initialize(context);
						ContextUtils.setCallContext(context);
						ThreadLocalContext.setOperationId(operationId);
						validateOverlayInDefinition(deployMessage, bundleId, defFilePath, expectedDefinitionOverlay);
					} catch (ARException | IOException | RxException e) {
						parseErrors.put(metaDataNameFromFile, e.getMessage());
					} finally {
						ThreadLocalStorage.cleanUp();
						ThreadLocalContext.removeValue("log-operation-id");
					}
				}
			}
		};
		return aRunnable;
	}

	/**
	 * New read-only transaction: ARTransactionalManager as closure 215, the cache-only layer
	 * aroundBody214, the Spring layer aroundBody212 and the body aroundBody210.
	 */
	@CacheOnlyTransactional(readOnly = false)
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private String validateOverlayInDefinition(final DeployMessageData deployMessage, final String bundleId, final String defFilePath,
			final String expectedDefinitionOverlay) throws ARException, RxException, IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_35, this, this, new Object[] { deployMessage, bundleId, defFilePath, expectedDefinitionOverlay });
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new BundleDeployDefinitionHandler$AjcClosure215(new Object[] { this, deployMessage, bundleId, defFilePath, expectedDefinitionOverlay, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of validateOverlayInDefinition.
     */
    static final String validateOverlayInDefinition_aroundBody210(BundleDeployDefinitionHandler ajc$this, DeployMessageData deployMessage, String bundleId, String defFilePath, String expectedDefinitionOverlay, JoinPoint joinPoint) {
        try {

		// Reads the overlay of one definition file, cached per bundleId,path in the context's
		// metadata map. A file that cannot be parsed counts as blank, and blank never mismatches.
		// With an expected group, a different non-blank group throws, e.g. expected 1 and actual
		// 0.
		String actualDefOverlay = "";
		final String keyName = new StringBuilder(bundleId).append(",").append(defFilePath).toString();
		actualDefOverlay = ContextUtils.getContext().getIMetaDataMap().get(keyName);
		if (actualDefOverlay == null) {
			try {
				actualDefOverlay = ajc$this.arImportExportService.parseAppObjectDefinitionForOverlayDetail(ContextUtils.getContext(), defFilePath);
			} catch (Exception e) {
				actualDefOverlay = "";
			}
			// putIfAbsent keeps the first value when two threads parse the same key.
			ContextUtils.getContext().getIMetaDataMap().putIfAbsent(keyName, actualDefOverlay);
		}
		if (StringUtils.isNotBlank(actualDefOverlay)) {
			if (!expectedDefinitionOverlay.equalsIgnoreCase("")) {
				if (!expectedDefinitionOverlay.equalsIgnoreCase(actualDefOverlay)) {
					throw new RxException(new StringBuilder("Invalid Overlay group").append(actualDefOverlay).append("  in definition  ")
							.append(defFilePath).toString());
				}
			}
		}
		return actualDefOverlay;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** validateOverlayInDefinition, Spring transaction layer. */
    static final String validateOverlayInDefinition_aroundBody212(BundleDeployDefinitionHandler ajc$this, DeployMessageData deployMessage, String bundleId, String defFilePath, String expectedDefinitionOverlay, JoinPoint joinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new BundleDeployDefinitionHandler$AjcClosure211(new Object[] { ajc$this, deployMessage, bundleId, defFilePath, expectedDefinitionOverlay, joinPoint }), ajc$tjp_35);
    }

    /** validateOverlayInDefinition, cache-only transaction layer. */
    static final String validateOverlayInDefinition_aroundBody214(BundleDeployDefinitionHandler ajc$this, DeployMessageData deployMessage, String bundleId, String defFilePath, String expectedDefinitionOverlay, JoinPoint joinPoint) {
        try {
            return (String) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new BundleDeployDefinitionHandler$AjcClosure213(new Object[] { ajc$this, deployMessage, bundleId, defFilePath, expectedDefinitionOverlay, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Checks a container's group against the expected one: no container keeps the expected value,
	 * a blank expectation adopts the container's group, and a different group throws RxException
	 * naming the bundle.
	 */
	private String validateContainerOverlay(final String bundleId, final String expectedDefinitionOverlay, final Container container) {
		if (container == null) {
			return expectedDefinitionOverlay;
		}

		String defOverlay = expectedDefinitionOverlay;
		if (StringUtils.isBlank(expectedDefinitionOverlay)) {
			defOverlay = container.getOverlayGroupIdStr();
		} else if (!expectedDefinitionOverlay.equalsIgnoreCase(container.getOverlayGroupIdStr())) {
			throw new RxException(new StringBuilder("Invalid Overlay group").append(container.getOverlayGroupIdStr()).append("  in definition  ")
					.append(bundleId).toString());
		}

		return defOverlay;
	}
	

	/**
	 * The first localizable string fixes the group when none is given; any later string with
	 * another group throws RxException.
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
	 * Checks that all definitions share one overlay group, adopting the first when none is given.
	 * When comparison is on, it records for the last definition of each type whether it changed,
	 * keyed by class simple name and definition name, e.g. RegularRecordDefinition-app:Order.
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
					// rxDefinition still holds the last entry of this type's map here, so only
					// that definition is compared.
					if (rxDefinition != null) {
						if(shouldCompareDefinitions(deployMessage.getDeploymentType(), deployMessage.getCompareDefinitionProp())) {
							log.info(String.format("comparing Definition-> %s:%s",type, rxDefinition.getName()));
							Definition savedDefinition = getExistingDefinition(ContextUtils.getContext(), rxDefinition, type);
							boolean isDefinitionChanged = isDefinitionObjectChanged(type, rxDefinition, savedDefinition, deployMessage);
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
	 * Reads the stored definition of the same name and type with the export flag set. A failure or
	 * an unlisted type gives null; the flag is cleared and the call context reset afterwards.
	 */
	protected Definition getExistingDefinition(CallContext callContext, Definition definition, StructItemInfo.Type type) {

		Definition definitionObject = null;
		try {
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
			callContext.setExport(false);
			ContextUtils.resetCallContext();
		}
		
		return definitionObject;
	}
	
	/**
	 * Compares only when a deployment type is given and comparison on import is enabled, and then
	 * only when new versions are not created or the type is DropUpgrade, and the compare setting
	 * is not skip. E.g. DropUpgrade with skip gives false.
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
	
	/**
	 * Mix-in for the comparison mapper: registered for Object, it leaves these properties out of
	 * every serialized definition, so timestamps, owners, versions, overlay ids and similar values
	 * are not compared.
	 */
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
		boolean defChanged = true;
		if (inDefinition != null && savedDefinition != null ) {
			final ObjectMapper om = new ObjectMapper();
		    om.setNodeFactory(new ISJsonNodeFactory());
		    om.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
	        om.addMixIn(Object.class, IgnorePropertiesMixIn.class);
	        
			try {
				// Each side is written to JSON and read back as a tree, so the mix-in and key
				// order apply to both alike.
				final JsonNode inputTree = om.readTree(om.writeValueAsString(inDefinition));
				final JsonNode dbTree = om.readTree(om.writeValueAsString(savedDefinition));		  
				// The comparator returns 0 for equal nodes and for empty text against null, 1
				// otherwise.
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
	                	return 1;
	                }
	            }, inputTree);
				
				log.info("isDefinition changed {}:{}-{} ", type.name(), inDefinition.getName(), defChanged);
			
				if(StringUtils.equals("verbose", compareDefinitionVal)) {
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

	/**
	 * Single query on the association service with no transaction layer of its own.
	 */
	protected DataPage getAssociationDataPage(final DataPageQueryParameters dataPageQueryParameters) {
		final DataPage dataPage = associationService.getAssociationDefinitionDataPage(dataPageQueryParameters);
		return dataPage;
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void processPostStructItemsImport_aroundBody12(BundleDeployDefinitionHandler handler,
			CallContext context, DeployMessageData messageData, String bundleDeveloperId, String bundleId, JoinPoint joinPoint) {
		// Spring layer of processPostStructItemsImport. Its parameter names list bundleDeveloperId
		// before bundleId, but values travel by position, so the body still receives bundleId
		// third.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = handler;
		args[1] = context;
		args[2] = messageData;
		args[3] = bundleDeveloperId;
		args[4] = bundleId;
		args[5] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure11(args), ajc$tjp_2);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void processPostStructItemsImport_aroundBody14(BundleDeployDefinitionHandler handler,
			CallContext context, DeployMessageData messageData, String bundleDeveloperId, String bundleId, JoinPoint joinPoint) {
		// AR transaction manager layer of processPostStructItemsImport, reached from the
		// post-transaction monitor; it wraps closure 13, which leads to the Spring layer.
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = handler;
			args[1] = context;
			args[2] = messageData;
			args[3] = bundleDeveloperId;
			args[4] = bundleId;
			args[5] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure13(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Body of getContainerSilent: reads the container with thread-local storage switched to the
	 * requested group and returns it only when its own group is that group, e.g. asking group 1
	 * for a container stored in 0 gives null. Error 8804 also gives null; other AR errors become
	 * RxFrameworkException. The previous group, or 0 without a context, is restored.
	 */
	static final Container getContainerSilent_aroundBody16(BundleDeployDefinitionHandler handler,
			String appContainerName, int overlayGroupId, ContainerGetCriteria containerGetCriteria, JoinPoint joinPoint) {
		Container container = null;
		CallContext callContext = ThreadLocalStorage.getCallContext();
		int originalOverlayGroup = 0;
		if (callContext != null) {
			originalOverlayGroup = callContext.getOverlayGroup();
		}
		try {
			handler.bundleServiceUtil.setTLSOverlayGroup(overlayGroupId);
			Container deployableAppContainer = handler.arContainerService.getContainer(ContextUtils.getContext(), appContainerName, containerGetCriteria);
			if (deployableAppContainer != null&& overlayGroupId == deployableAppContainer.getOverlayGroupId()) {
					log.info("container {} exists in given overlay {} in verifyContainerExistsSafe method.", appContainerName, Integer.valueOf(overlayGroupId));
					container=deployableAppContainer;
				}

		} catch (ARException e) {
			boolean isExceptionIgnorable = false;
			isExceptionIgnorable = ExceptionUtil.isExceptionIgnorable(e,8804);
			if (!isExceptionIgnorable) {
				throw new RxFrameworkException(e);
			}
			return container;
		}
		finally {
			handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
		}
		return container;
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final Container getContainerSilent_aroundBody18(BundleDeployDefinitionHandler handler, String appContainerName, int overlayGroupId,
			ContainerGetCriteria containerGetCriteria, JoinPoint joinPoint) {
		// Spring layer of getContainerSilent around closure 17.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[5];
		args[0] = handler;
		args[1] = appContainerName;
		args[2] = Conversions.intObject(overlayGroupId);
		args[3] = containerGetCriteria;
		args[4] = joinPoint;
		return (Container) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure17(args), ajc$tjp_3);
	}

	/**
	 * Body of setContainerSilent: writes the container in the given group with storage
	 * reinitialised from the current call context. Error 8804 is ignored; other AR errors become
	 * RxFrameworkException. The group is restored and storage cleaned in finally.
	 */
	static final void setContainerSilent_aroundBody20(BundleDeployDefinitionHandler handler, Container container,
			String bundleId, int overlayGroupId, ContainerSetCriteria containerSetCriteria, JoinPoint joinPoint) {
		CallContext callContext = ThreadLocalStorage.getCallContext();

		int originalOverlayGroup = 0;
		if (callContext != null) {
			originalOverlayGroup = callContext.getOverlayGroup();
		}
		try {
			ThreadLocalStorage.initialize(callContext);
			handler.bundleServiceUtil.setTLSOverlayGroup(overlayGroupId);
			handler.arContainerService.setContainer(ContextUtils.getContext(),bundleId, container, containerSetCriteria, true);

		} catch (ARException e) {
			boolean isExceptionIgnorable = false;
			isExceptionIgnorable = ExceptionUtil.isExceptionIgnorable(e,8804);
			if (!isExceptionIgnorable) {
				throw new RxFrameworkException(e);
			}
			return;
		}
		finally {
			handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
			ThreadLocalStorage.cleanUp();
		}
		
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void setContainerSilent_aroundBody22(BundleDeployDefinitionHandler handler, Container container,
			String bundleId, int overlayGroupId, ContainerSetCriteria containerSetCriteria, JoinPoint joinPoint) {
		// Spring layer of setContainerSilent around closure 21.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = handler;
		args[1] = container;
		args[2] = bundleId;
		args[3] = Conversions.intObject(overlayGroupId);
		args[4] = containerSetCriteria;
		args[5] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure21(args), ajc$tjp_4);
	}

	/**
	 * Variant body for deleting definitions named in delete files: reads Name and DefinitionType
	 * per file and deletes. Not-found errors are dropped; other framework or AR errors add a type
	 * 1 status, which the status parsers do not count as failures, and are logged.
	 */
	static final void deleteDefinitions_aroundBody24(BundleDeployDefinitionHandler handler, CallContext callContext,
			List deleteDefinitionFiles, String bundleId, JoinPoint joinPoint) {
		String definitionName = null;
		for (String deleteDefinitionFile : (List<String>) deleteDefinitionFiles) {
			try {
				Properties prop = handler.readPropertiesFromFile(deleteDefinitionFile);
				definitionName = prop.getProperty("Name");
				DefinitionType definitiontype = DefinitionType.valueOf(prop
						.getProperty("DefinitionType"));
				handler.deleteDefinition(callContext, definitiontype,
						definitionName, bundleId);
			} catch (RxFrameworkException | ARException ex) {
				int errorCode = 0;
				if (ex instanceof RxFrameworkException) {
					errorCode = ((RxFrameworkException) ex).getFirstMessageNum();
				} else if (ex instanceof ARException) {
					// An AR error's code is the number of the first status in its last status set.
					errorCode = (((ARException) ex).getLastStatus().first()).getMessageNum();
				}

				if (!ExceptionUtil.isNotFoundError(errorCode)) {
					callContext.addMessage(new StatusInfo(1, 1, ex.getMessage()));
					log.warn("Error during deleting the file definition {}",
							definitionName, ex);
				}
			}
		}
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void deleteDefinitions_aroundBody26(BundleDeployDefinitionHandler handler, CallContext callContext,
			List deleteDefinitionFiles, String bundleId, JoinPoint joinPoint) {
		// Spring layer of the delete-files variant, joined through ajc$tjp_5 around closure 25.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[5];
		args[0] = handler;
		args[1] = callContext;
		args[2] = deleteDefinitionFiles;
		args[3] = bundleId;
		args[4] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure25(args), ajc$tjp_5);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void deleteDefinitions_aroundBody28(BundleDeployDefinitionHandler handler, CallContext callContext,
			List deleteDefinitionFiles, String bundleId, JoinPoint joinPoint) {
		// AR transaction manager layer of the delete-files variant around closure 27.
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[5];
			args[0] = handler;
			args[1] = callContext;
			args[2] = deleteDefinitionFiles;
			args[3] = bundleId;
			args[4] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure27(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Body of deleteDefinitionsForRollback: takes the bundle's tracked definitions from
	 * bundleServiceUtil and deletes them from last to first, with the same error handling as the
	 * delete-files variant.
	 */
	static final void deleteDefinitionsForRollback_aroundBody30(BundleDeployDefinitionHandler handler,
			CallContext callContext, String bundleId, JoinPoint joinPoint) {
		try {
			log.info("Inside deleteDefinitionsForRollback for bundle : {}", bundleId);

			List rollbackDeleteDefinitionList = handler.bundleServiceUtil.getDeploymentRollbackDeleteDefinitionList(bundleId);
			ListIterator rollbackDeleteDefInfoItr = rollbackDeleteDefinitionList.listIterator(rollbackDeleteDefinitionList.size());

			/* delete in reverse order of creation */
			while (rollbackDeleteDefInfoItr.hasPrevious()) {
				SmartAppRollbackDeleteDefinitionInfo deleteDefInfo = (SmartAppRollbackDeleteDefinitionInfo) rollbackDeleteDefInfoItr.previous();
				try {
					log.info("Start delete definition : {} for bundle : {}", 
							deleteDefInfo, bundleId);
					handler.deleteDefinition(callContext,
							handler.bundleServiceUtil.getDefinitionType(deleteDefInfo),
							deleteDefInfo.getDefinitionName(), bundleId);
					log.info("End delete definition : {} for bundle : {}", 
							deleteDefInfo, bundleId);
				} catch (RxFrameworkException | ARException ex) {
					int errorCode = 0;
					if (ex instanceof RxFrameworkException) {
						errorCode = ((RxFrameworkException) ex).getFirstMessageNum();
					} else if (ex instanceof ARException) {
						errorCode = (((ARException) ex).getLastStatus().first()).getMessageNum();
					}

					if (!ExceptionUtil.isNotFoundError(errorCode)) {
						callContext.addMessage(new StatusInfo(1, 1, ex.getMessage()));
						log.warn("Error during deleting the definition for rollback {}",
								deleteDefInfo.getDefinitionName(), ex);
					}
				}
			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void deleteDefinitionsForRollback_aroundBody32(BundleDeployDefinitionHandler handler,
			CallContext callContext, String bundleId, JoinPoint joinPoint) {
		// Spring layer of deleteDefinitionsForRollback around closure 31.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[4];
		args[0] = handler;
		args[1] = callContext;
		args[2] = bundleId;
		args[3] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure31(args), ajc$tjp_6);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void deleteDefinitionsForRollback_aroundBody34(BundleDeployDefinitionHandler handler,
			CallContext callContext, String bundleId, JoinPoint joinPoint) {
		// AR transaction manager layer of deleteDefinitionsForRollback around closure 33.
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[4];
			args[0] = handler;
			args[1] = callContext;
			args[2] = bundleId;
			args[3] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure33(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Body of createModernShellContainer: builds the view first, then creates it with storage and
	 * the thread-local group set to the target; both are put back afterwards.
	 */
	static final void createModernShellContainer_aroundBody36(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String homePageViewName, JoinPoint joinPoint) {
		ViewDefinition modernShellView = handler.getModernShellViewDefinition(bundleId, bundleDeveloperId, overlayGroup,homePageViewName);

		CallContext callContext=ThreadLocalStorage.getCallContext();
		int originalOverlayGroup = 0;
		if (callContext != null) {
			originalOverlayGroup = callContext.getOverlayGroup();
		}
		try {
			handler.bundleServiceUtil.setTLSOverlayGroup(overlayGroup);
			ThreadLocalStorage.initialize(ContextUtils.getContext());
			handler.viewService.createViewDefinition(modernShellView);

		} finally {
			ThreadLocalStorage.cleanUp();
			handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
		}
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void createModernShellContainer_aroundBody38(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String homePageViewName, JoinPoint joinPoint) {
		// Spring layer of createModernShellContainer around closure 37.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[6];
		args[0] = handler;
		args[1] = bundleId;
		args[2] = bundleDeveloperId;
		args[3] = Conversions.intObject(overlayGroup);
		args[4] = homePageViewName;
		args[5] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure37(args), ajc$tjp_7);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void createModernShellContainer_aroundBody40(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String homePageViewName, JoinPoint joinPoint) {
		// AR transaction manager layer of createModernShellContainer around closure 39.
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[6];
			args[0] = handler;
			args[1] = bundleId;
			args[2] = bundleDeveloperId;
			args[3] = Conversions.intObject(overlayGroup);
			args[4] = homePageViewName;
			args[5] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure39(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Body of deleteContainer: delegates to deleteContainerIfExists, which has its own transaction
	 * layers.
	 */
	static final void deleteContainer_aroundBody42(BundleDeployDefinitionHandler handler, String bundleName,
			JoinPoint joinPoint) {
		handler.deleteContainerIfExists(bundleName);
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void deleteContainer_aroundBody44(BundleDeployDefinitionHandler handler, String bundleName, JoinPoint joinPoint) {
		// Spring layer of deleteContainer around closure 43.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[3];
		args[0] = handler;
		args[1] = bundleName;
		args[2] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure43(args), ajc$tjp_8);
	}

	/**
	 * Body of createApplicationContainer: builds an APPLICATION container named after the bundle
	 * with definition type, overlay group, app owner and bundle scope, overlay property 0 in base
	 * and 4 elsewhere, manifest license properties, the developer as owner and an
	 * APP_OBJECT_VERSION reference of 2, then creates it in the target group. A null from the
	 * factory creates nothing.
	 */
	static final void createApplicationContainer_aroundBody46(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties,
			JoinPoint joinPoint) {
		try {
			Container applicationContainer = null;
			applicationContainer = ContainerFactoryImpl.createDomainObject(ContainerType.APPLICATION);
			if (applicationContainer != null) {
				applicationContainer.setName(bundleId);

				SMObjectPropertyMap smProps = new SMObjectPropertyMap();
				Value appContainerTypeValue = new ValueImpl(MetadataType.APPLICATION.getValue());
				smProps.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,appContainerTypeValue);
				smProps.put(ObjectPropertyName.SMOPROP_OVERLAY_GROUP, new ValueImpl(overlayGroup));
				smProps.put(ObjectPropertyName.SMOPROP_APP_OWNER, new ValueImpl(bundleId));
				smProps.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleId));
				if(overlayGroup == 0) {
				    smProps.setOverlayProperty(0);
				} else {
				    smProps.setOverlayProperty(4);
				}

				SMObjectPropertyMap licenseProps = handler.getLicenseProperties(manifestProperties);
				smProps.putAll(licenseProps);

				applicationContainer.setServerManagedProperties(smProps);
				applicationContainer.setOwner(bundleDeveloperId);
				applicationContainer.addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION, new ValueImpl(2), true));

				CallContext callContext = ThreadLocalStorage.getCallContext();
				int originalOverlayGroup = 0;
				if (callContext != null) {
					originalOverlayGroup = callContext.getOverlayGroup();
				}
				try {
					handler.bundleServiceUtil.setTLSOverlayGroup(overlayGroup);
					handler.arContainerService.createContainer(ContextUtils.getContext(),applicationContainer, false);
				} finally {
					handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
				}
			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/* runs the wrapped call inside the Spring transaction aspect */
	static final void createApplicationContainer_aroundBody48(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties, JoinPoint joinPoint) {
		// Spring layer of createApplicationContainer around closure 47.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = new Object[7];
		args[0] = handler;
		args[1] = bundleId;
		args[2] = bundleDeveloperId;
		args[3] = Conversions.intObject(overlayGroup);
		args[4] = appVersion;
		args[5] = manifestProperties;
		args[6] = joinPoint;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(handler,
				new BundleDeployDefinitionHandler$AjcClosure47(args), ajc$tjp_9);
	}

	/* runs the wrapped call inside the AR transaction manager */
	static final void createApplicationContainer_aroundBody50(BundleDeployDefinitionHandler handler, String bundleId,
			String bundleDeveloperId, int overlayGroup, String appVersion, Properties manifestProperties, JoinPoint joinPoint) {
		// AR transaction manager layer of createApplicationContainer around closure 49.
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] args = new Object[7];
			args[0] = handler;
			args[1] = bundleId;
			args[2] = bundleDeveloperId;
			args[3] = Conversions.intObject(overlayGroup);
			args[4] = appVersion;
			args[5] = manifestProperties;
			args[6] = joinPoint;
			manager.manageTransaction(((AroundClosure) new BundleDeployDefinitionHandler$AjcClosure49(args))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

	/**
	 * Body of deleteConfigData: deletes the config entries tracked for the bundle from last to
	 * first, each under a new internal admin context built for the current group. AR errors are
	 * logged and the loop goes on; any other exception ends it.
	 */
	static final void deleteConfigData_aroundBody52(BundleDeployDefinitionHandler handler, String bundleId,
			JoinPoint joinPoint) {
		try {
			List rollbackDeleteConfigDataList = handler.bundleServiceUtil.getDeploymentRollbackDeleteConfigDataList(bundleId);

			ListIterator rollbackDeleteConfigDataInfoItr = rollbackDeleteConfigDataList
					.listIterator(rollbackDeleteConfigDataList.size());
			/* delete in reverse order of creation */
			while (rollbackDeleteConfigDataInfoItr.hasPrevious()) {
				SmartAppRollbackDeleteConfigDataInfo deleteConfigDataInfo = (SmartAppRollbackDeleteConfigDataInfo) rollbackDeleteConfigDataInfoItr.previous();
				try {
					log.info("Deleting entry {} from form {}", deleteConfigDataInfo.getEntryId(),
							deleteConfigDataInfo.getFormName());
					CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER,String.valueOf(ContextUtils.getContext().getOverlayGroup()));
					ContextUtils.setCallContext(callContext);
					ThreadLocalStorage.initialize(callContext);
					handler.deleteOneConfigData(deleteConfigDataInfo);
					log.info("Entry {} deleted successfully from form {}",
							deleteConfigDataInfo.getEntryId(), deleteConfigDataInfo.getFormName());
				} catch (Exception ex) {
					// deleteOneConfigData throws its ARException sneakily; anything else goes on.
					if (!(ex instanceof ARException)) {
						throw ex;
					}
					String errorMsg = String.format("Error deleting entry %s for form %s", 
							deleteConfigDataInfo.getEntryId(), deleteConfigDataInfo.getFormName());
					log.warn(errorMsg, ex);
				}
				finally{
					ThreadLocalStorage.cleanUp();
					ContextUtils.resetCallContext();
				}

			}
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}

    /**
     * Body of verifyContainerExists: looks the container up in the given group, or base when none
     * is given; false when absent, true when found. AR errors are logged and rethrown, and the
     * thread-local group is restored either way.
     */
    static final boolean verifyContainerExists_aroundBody98(BundleDeployDefinitionHandler handler,
            String appContainerName, Integer deployedOverlayId, JoinPoint point) {
        try {
            Integer originalOverlayGroup = handler.bundleServiceUtil.getTLSOverlayGroup();
            try {
                if (null != deployedOverlayId) {
                    // set the next operation to occur in the right overlay group
                    handler.bundleServiceUtil.setTLSOverlayGroup(deployedOverlayId);
                } else {
                    // set the next operation to occur in the base overlay group
                    handler.bundleServiceUtil.setTLSOverlayGroup(0);
                }
                // now check to see if the container exists
                Container deployableAppContainer = handler.arContainerService
                        .getContainer(ContextUtils.getContext(), appContainerName, null);
                if (null == deployableAppContainer) {
                    return false;
                }
                log.info("container exists for {}.", appContainerName);
            } catch (ARException arE) {
                log.info("container {} does not exist.", appContainerName, arE);
                throw arE;
            } finally {
                // set the next operation to occur in the original overlay group
                handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
            }

            return true;
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    // runs the body inside the Spring transaction aspect
    static final boolean verifyContainerExists_aroundBody100(final BundleDeployDefinitionHandler handler,
            final String appContainerName, final Integer deployedOverlayId, final JoinPoint point) {
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure99(new Object[] {handler, appContainerName, deployedOverlayId, point }),
                ajc$tjp_19));
    }

    // runs the body inside a cache-only transaction
    static final boolean verifyContainerExists_aroundBody102(final BundleDeployDefinitionHandler handler,
            final String appContainerName, final Integer deployedOverlayId, final JoinPoint point) {
        try {
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure101(new Object[] {handler, appContainerName, deployedOverlayId, point })
                            .linkClosureAndJoinPoint(69648)));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * Body of deleteFunctionalRoles: deletes every functional roles entry whose application name
     * equals the bundle, through a filter executor context. Without a factory nothing is deleted;
     * AR errors are logged.
     */
    static final void deleteFunctionalRoles_aroundBody104(BundleDeployDefinitionHandler handler, String bundleName,
            JoinPoint point) {
        final FieldOperand leftOperandAppName = new FieldOperand(
                ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_NAME.id());
        final ValueOperand rightOperandAppName = new ValueOperand(
                new ValueImpl(bundleName));
        final Qualification qualAppName = new RelationalQualificationImpl(leftOperandAppName,
                RelationalQualification.OPERATOR.Equal, rightOperandAppName);

        try {
            final WorkflowExecutorFactory workflowExecutorFactory = WorkflowExecutorFactory.getInstance();
            if (null == workflowExecutorFactory) {
                return;
            }

            final WorkflowExecutorContext workflowExecutorContext = workflowExecutorFactory
                                                                                            .createFilterExecutorContext(ContextUtils
                                                                                                                                    .getContext());
            handler.entryService.deleteEntries(workflowExecutorContext,
                    SystemFormType.FUNCTIONAL_ROLES.getDefaultName(), qualAppName, 1);

        } catch (final ARException e) {
            log.error("Exception while deleting functional role for bundle: {}", bundleName, e);
        }
    }

    /**
     * Spring layer of deleteFunctionalRoles around closure 105.
     */
    static final void deleteFunctionalRoles_aroundBody106(final BundleDeployDefinitionHandler handler,
            final String bundleName, final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler, new BundleDeployDefinitionHandler$AjcClosure105(new Object[] {handler, bundleName, point }),
                ajc$tjp_20);
    }

    /**
     * Generic API to take the specified query parameters and return back a data
     * page for the specified object type.
     */
    static final DataPage getDataPageResultsInTxn_aroundBody108(BundleDeployDefinitionHandler handler,
            DataPageQueryParameters dataPageQueryParameters, int rxObjectType, JoinPoint point) {
        DataPage dataPageResult = null;

        // 21 association, 22 named list names, 23 process, 24 record, 25 rule, 26 view, 28
        // document, 29 web API, 32 event, 33 event statistics, 9999 roles; any other code returns
        // null, which every caller checks for.
        switch (rxObjectType) {
            case 21: {
                dataPageResult = handler.associationService.getAssociationDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 22: {
                dataPageResult = handler.namedListService.getNamedListDefinitionNamesDataPage(dataPageQueryParameters);
            }
            break;
            case 23: {
                dataPageResult = handler.processService.getProcessDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 24: {
                dataPageResult = handler.recordService.getRecordDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 25: {
                dataPageResult = handler.ruleService.getRuleDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 9999: {
                dataPageResult = handler.roleService.getRoleDataPage(dataPageQueryParameters);
            }
            break;
            case 26: {
                dataPageResult = handler.viewService.getViewDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 29: {
                dataPageResult = handler.webApiService.getWebApiDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 28: {
                dataPageResult = handler.documentService.getDocumentDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 32: {
                dataPageResult = handler.eventService.getEventDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 33: {
                dataPageResult = handler.eventService.getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            default:
                break;
        }

        return dataPageResult;
    }

    /**
     * Spring layer of the page query around closure 109.
     */
    static final DataPage getDataPageResultsInTxn_aroundBody110(final BundleDeployDefinitionHandler handler,
            final DataPageQueryParameters dataPageQueryParameters, final int rxObjectType, final JoinPoint point) {
        return (DataPage) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure109(new Object[] {handler, dataPageQueryParameters, Conversions.intObject(rxObjectType), point }),
                ajc$tjp_21);
    }

    /**
     * Cache-only layer of the page query around closure 111.
     */
    static final DataPage getDataPageResultsInTxn_aroundBody112(final BundleDeployDefinitionHandler handler,
            final DataPageQueryParameters dataPageQueryParameters, final int rxObjectType, final JoinPoint point) {
        try {
            return (DataPage) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure111(new Object[] {handler, dataPageQueryParameters, Conversions.intObject(rxObjectType), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * Body of deleteConfigObjectsInTransaction: deletes the bundle's admin setting components;
     * framework error 1700 is ignored, others become context messages.
     */
    static final void deleteConfigObjectsInTransaction_aroundBody114(BundleDeployDefinitionHandler handler,
            CallContext context, String bundleName, JoinPoint point) {
        try {
            handler.adminSettingsService.deleteComponents(bundleName);
        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    1700
            };
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "configurations",
                    bundleName);
        }
    }

    /**
     * Spring layer of the config object deletion around closure 115.
     */
    static final void deleteConfigObjectsInTransaction_aroundBody116(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler, new BundleDeployDefinitionHandler$AjcClosure115(new Object[] {handler, context, bundleName, point }),
                ajc$tjp_22);
    }

    /**
     * Cache-only layer of the config object deletion around closure 117.
     */
    static final void deleteConfigObjectsInTransaction_aroundBody118(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure117(new Object[] {handler, context, bundleName, point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * Body of deleteRecordDefInTransaction: deletes the form after its inheritors. Framework
     * errors 303 and 1722 are ignored; AR errors whose first status is 303 are logged at info,
     * others at warn, and none is rethrown.
     */
    static final void deleteRecordDefInTransaction_aroundBody120(BundleDeployDefinitionHandler handler,
            CallContext context, String bundleName, String recdDefName, int targetOverlayGroup, JoinPoint point) {
        try {
            handler.deleteRecordDefinition(recdDefName, bundleName, targetOverlayGroup);

        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    303, 1722
            };
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "record definition",
                    recdDefName);
        } catch (final ARException arE) {
            final SortedSet<StatusInfo> statusMsgs = arE.getLastStatus();
            if ((null != statusMsgs) && (!statusMsgs.isEmpty())) {
                if (statusMsgs.first().getMessageNum() == 303) {
                    log.info("record definition [{}] is already deleted.", recdDefName);
                } else {
                    log.warn("record definition [{}] is not deleted {}", recdDefName, arE.getMessage());
                }
            }
        }
    }

    /**
     * Spring layer of the record definition deletion around closure 121.
     */
    static final void deleteRecordDefInTransaction_aroundBody122(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final String recdDefName,
            final int targetOverlayGroup, final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure121(new Object[] {handler, context, bundleName, recdDefName, Conversions.intObject(targetOverlayGroup), point }),
                ajc$tjp_23);
    }

    /**
     * Cache-only layer of the record definition deletion around closure 123.
     */
    static final void deleteRecordDefInTransaction_aroundBody124(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final String recdDefName,
            final int targetOverlayGroup, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure123(
                            new Object[] {handler, context, bundleName, recdDefName, Conversions.intObject(targetOverlayGroup), point }).linkClosureAndJoinPoint(
                                    69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    // runs the body inside a full managed transaction
    static final void deleteRecordDefInTransaction_aroundBody126(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final String recdDefName,
            final int targetOverlayGroup, final JoinPoint point) {
        // AR transaction manager layer of the record definition deletion around closure 125.
        try {
            ARTransactionalManager.aspectOf().manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure125(
                            new Object[] {handler, context, bundleName, recdDefName, Conversions.intObject(targetOverlayGroup), point }).linkClosureAndJoinPoint(
                                    69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * Body of deleteProcessDefInTransaction; framework error 901 is ignored, others become context
     * messages.
     */
    static final void deleteProcessDefInTransaction_aroundBody128(BundleDeployDefinitionHandler handler,
            CallContext context, String processName, int targetOverlayGroup, JoinPoint point) {
        try {
            handler.processService.deleteProcessDefinition(processName);
        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    901
            };
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "process", processName);
        }
    }

    /**
     * Spring layer of the process deletion around closure 129.
     */
    static final void deleteProcessDefInTransaction_aroundBody130(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String processName, final int targetOverlayGroup, final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure129(new Object[] {handler, context, processName, Conversions.intObject(targetOverlayGroup), point }),
                ajc$tjp_24);
    }

    /**
     * Cache-only layer of the process deletion around closure 131.
     */
    static final void deleteProcessDefInTransaction_aroundBody132(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String processName, final int targetOverlayGroup, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure131(new Object[] {handler, context, processName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * AR transaction manager layer of the process deletion around closure 133.
     */
    static final void deleteProcessDefInTransaction_aroundBody134(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String processName, final int targetOverlayGroup, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure133(new Object[] {handler, context, processName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * Body of deleteViewDefInTransaction; framework error 1700 is ignored, others become context
     * messages.
     */
    static final void deleteViewDefInTransaction_aroundBody136(BundleDeployDefinitionHandler handler,
            CallContext context, String viewName, int targetOverlayGroup, JoinPoint point) {
        try {
            handler.viewService.deleteViewDefinition(viewName);
        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    1700
            };
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "view", viewName);
        }
    }

    /**
     * Spring layer of the view deletion around closure 137.
     */
    static final void deleteViewDefInTransaction_aroundBody138(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String viewName, final int targetOverlayGroup, final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure137(new Object[] {handler, context, viewName, Conversions.intObject(targetOverlayGroup), point }),
                ajc$tjp_25);
    }

    /**
     * Cache-only layer of the view deletion around closure 139.
     */
    static final void deleteViewDefInTransaction_aroundBody140(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String viewName, final int targetOverlayGroup, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure139(new Object[] {handler, context, viewName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * AR transaction manager layer of the view deletion around closure 141.
     */
    static final void deleteViewDefInTransaction_aroundBody142(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String viewName, final int targetOverlayGroup, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure141(new Object[] {handler, context, viewName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * Body of deleteAssociationDefInTransaction; framework error 493 is ignored, others become
     * context messages.
     */
    static final void deleteAssociationDefInTransaction_aroundBody144(BundleDeployDefinitionHandler handler,
            CallContext context, String associationName, int targetOverlayGroup, JoinPoint point) {
        try {
            handler.associationService.deleteAssociationDefinition(associationName);
        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    493
            };
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "association",
                    associationName);
        }
    }

    /**
     * Spring layer of the association deletion around closure 145.
     */
    static final void deleteAssociationDefInTransaction_aroundBody146(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String associationName, final int targetOverlayGroup,
            final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure145(new Object[] {handler, context, associationName, Conversions.intObject(targetOverlayGroup), point }),
                ajc$tjp_26);
    }

    /**
     * Cache-only layer of the association deletion around closure 147.
     */
    static final void deleteAssociationDefInTransaction_aroundBody148(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String associationName, final int targetOverlayGroup,
            final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure147(new Object[] {handler, context, associationName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * Builds every join point static part once. Each names the method, its modifiers as a
     * java.lang.reflect.Modifier number (0 package, 1 public, 2 private, 4 protected), parameter
     * types and names, declared exceptions and return type, and must match the method that passes
     * it to makeJP.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("BundleDeployDefinitionHandler.java", BundleDeployDefinitionHandler.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "verifyContainerExistsSilent", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String:int", "appContainerName:overlayGroupId", "", "boolean"), 665);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sanitizeContainer", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String:java.lang.String", "overlayGroup:bundleId", "", "void"), 901);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "processPostStructItemsImport", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData:java.lang.String:java.lang.String", "context:deployMessageData:bundleId:bundleDeveloperId", "", "void"), 967);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getContainerSilent", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String:int:com.zaldetra.arsys.domain.criteria.ContainerGetCriteria", "appContainerName:overlayGroupId:containerGetCriteria", "", "com.zaldetra.arsys.domain.container.Container"), 1027);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setContainerSilent", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.container.Container:java.lang.String:int:com.zaldetra.arsys.domain.criteria.ContainerSetCriteria", "container:bundleId:overlayGroupId:setCriteria", "", "void"), 1033);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteDefinitions", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.util.List:java.lang.String", "callContext:deleteDefinitionFiles:bundleId", "", "void"), 1105);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteDefinitionsForRollback", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "callContext:bundleId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1133);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createModernShellContainer", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String:java.lang.String:int:java.lang.String", "bundleId:bundleDeveloperId:overlayGroup:homePageViewName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1204);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteContainer", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String", "bundleName", "", "void"), 1474);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createApplicationContainer", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String:java.lang.String:int:java.lang.String:java.util.Properties", "bundleId:bundleDeveloperId:overlayGroup:appVersion:manifestProperties", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1493);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteConfigData", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String", "appContainerName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1986);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "deleteOneConfigData", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo", "info", "", "void"), 2008);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "fixConfigurtaionData", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String", "appContainerName", "", "void"), 2168);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "deleteApplicationData", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String:java.lang.String:int", "bundleName:version:orignalOverlayGroup", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2409);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "deleteLocalization", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:bundleName", "", "void"), 2466);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "undeployLicenseEntry", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String:int:boolean", "bundleName:deployedOverlayId:deleteTenantLicense", "", "void"), 2516);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getDataFormSetToDelete", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext:java.lang.String:java.util.List", "wkflowContext:bundleName:reverseOrderedDataSchemaNames", "", "java.util.Set"), 2795);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "cleanupEachFormTenantDataInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext:java.util.Collection:java.lang.String", "callContext:appName:configLoaderQual:wkflowContext:errorStatusCollection:formName", "", "void"), 2876);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "deleteContainerIfExists", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String", "bundleName", "", "void"), 2951);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "verifyContainerExists", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String:java.lang.Integer", "appContainerName:deployedOverlayId", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 3002);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteFunctionalRoles", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String", "bundle", "", "void"), 3097);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getDataPageResultsInTxn", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.rx.services.common.DataPageQueryParameters:int", "dataPageQueryParameters:rxObjectType", "", "com.zaldetra.arsys.rx.services.common.DataPage"), 3219);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteConfigObjectsInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:bundleName", "", "void"), 3262);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteRecordDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:int", "context:bundleName:recdDefName:targetOverlayGroup", "", "void"), 3365);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteProcessDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:processName:targetOverlayGroup", "", "void"), 3410);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteViewDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:viewName:targetOverlayGroup", "", "void"), 3443);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteAssociationDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:associationName:targetOverlayGroup", "", "void"), 3472);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteRuleDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:ruleDefinitionName:targetOverlayGroup", "", "void"), 3512);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteNamedListDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:namedListDefinitionName:targetOverlayGroup", "", "void"), 3579);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteWebApiDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:webApiDefinitionName:targetOverlayGroup", "", "void"), 3649);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteDocumentDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:documentDefinitionName:targetOverlayGroup", "", "void"), 3720);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEventDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:eventDefinitionName:targetOverlayGroup", "", "void"), 3793);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteEventStatisticsDefInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:eventStatisticsDefinitionName:targetOverlayGroup", "", "void"), 3864);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteRoleInTransaction", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String", "context:roleName:applicationName", "", "void"), 3935);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createEventReportRole", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "java.lang.String", "applicationName", "", "void"), 4515);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "validateOverlayInDefinition", "com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler", "com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData:java.lang.String:java.lang.String:java.lang.String", "deployMessage:bundleId:defFilePath:expectedDefinitionOverlay", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.String"), 4703);
    }

    // Throws any throwable unchecked, so the woven bodies pass checked exceptions on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Never returns: the cast to T lets a checked exception leave methods that do not declare
        // it, and callers write throw rethrow$(...) so their control flow ends there.
        throw (T) thrown;
    }
}
