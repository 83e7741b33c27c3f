/*
 * Imports and exports server definitions, form data and files. Export reads each requested item
 * from the form, workflow, container, image, association, localizable string and Rx definition
 * services into a MetadataExportContext, which also gets inheritance source forms, overlay
 * ancestors and application data entries, and passes it to an exporter from
 * MetadataExporterFactory. Import parses bytes with a Parser from ParserFactory and sorts the
 * parsed objects into per-type maps, either all of them or only the selected StructItemInfo items.
 * It then settles placeholder forms and application ownership and has the chosen ImportHandler
 * import everything in dependency-graph order, followed by VUIs, error handlers and data. Both
 * directions change the CallContext's export flag, overlay group and exporting bundle name,
 * setting them before the work and restoring them in finally blocks.
 */
package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.common.utils.file.ARDefintionFileUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.export.data.DataExporter;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.export.data.impl.DataExporterImplFactory;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.export.def.MetadataExporter;
import com.zaldetra.arsys.server.domain.export.def.impl.MetadataDefExporter;
import com.zaldetra.arsys.server.domain.export.def.impl.MetadataExporterFactory;
import com.zaldetra.arsys.server.domain.export.def.impl.MetadataXmlExporter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.SupportFileService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.validation.handler.ImportExportValidationHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.impl.ApplicationFormImpl;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.FormImportComparator;
import com.zaldetra.arsys.server.domain.imports.def.ImportDependencyGraph;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportDependencyGraphImpl;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.SortedSet;
import java.util.TreeSet;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.imports.def.Application;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.domain.container.ApplicationFormData;
import com.zaldetra.arsys.domain.container.impl.ApplicationFormDataImpl;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.server.domain.export.def.ExportableApplicationImpl;
import com.zaldetra.arsys.domain.constants.AliasMappingType;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.rx.services.functionalrole.repository.ArFunctionalRoleRepository;
import java.util.HashSet;
import java.util.Set;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.rx.services.record.AssociatedFieldId;
import com.zaldetra.arsys.server.rx.services.record.converter.ArSupportedFields;
import com.zaldetra.arsys.server.rx.services.record.converter.RecordInstanceDataPageQueryParametersToTopQueryConverter;
import java.util.LinkedHashSet;
import java.util.stream.Collectors;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import java.util.Collections;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.locale.impl.LocalizedRequestImpl;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.MessageAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.server.domain.imports.data.KeywordExpander;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.PlaceholderFormImpl;

public class ImportExportServiceImpl implements ImportExportService {
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ImportExportServiceImpl.class);

	/**
	 * Property read only from workflow definitions by getIntegrationWorkflowFromDef. A non-null
	 * string value names the application the workflow integrates with, and filterDefObjects keeps
	 * or drops the workflow on that value depending on the integration export option.
	 */
	private static final MiscPropertyName INTEGRATION_WORKFLOW_PROPERTY_NAME = new MiscPropertyName(60049, DataType.CHAR);
	//map to convert clientapiid to export ver
	private static final Map<Integer, Integer> API_TO_EXPORT_VERSIO_NMAP = new HashMap<Integer, Integer>();


	static {
		// Each key is a client API version and each value is the export file version written for
		// it, so several API versions share one export version. For example, API 3 gives 2, API 16
		// gives 11 and API 21 gives 12. A version not listed here, such as 0 or 22, falls back to
		// CURRENT_EXPORT_VERSION in getExportVersion.
		API_TO_EXPORT_VERSIO_NMAP.put(1, 1);
		API_TO_EXPORT_VERSIO_NMAP.put(2, 2);
		API_TO_EXPORT_VERSIO_NMAP.put(3, 2);
		API_TO_EXPORT_VERSIO_NMAP.put(4, 3);
		API_TO_EXPORT_VERSIO_NMAP.put(5, 3);
		API_TO_EXPORT_VERSIO_NMAP.put(6, 4);
		API_TO_EXPORT_VERSIO_NMAP.put(7, 5);
		API_TO_EXPORT_VERSIO_NMAP.put(8, 6);
		API_TO_EXPORT_VERSIO_NMAP.put(9, 7);
		API_TO_EXPORT_VERSIO_NMAP.put(10, 8);
		API_TO_EXPORT_VERSIO_NMAP.put(11, 8);
		API_TO_EXPORT_VERSIO_NMAP.put(12, 9);
		API_TO_EXPORT_VERSIO_NMAP.put(13, 10);
		API_TO_EXPORT_VERSIO_NMAP.put(14, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(15, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(16, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(17, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(18, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(19, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(20, 11);
		API_TO_EXPORT_VERSIO_NMAP.put(21, 12);
	}
	//Version of the export file produced by export command or API
	public static final int CURRENT_EXPORT_VERSION = 12;
	/**
	 * Ten thousand, the same bound at which the approval and indirect association exports stop
	 * narrowing their association queries to the ids of the selected records.
	 */
	private static final int MAX_ENTRY_SIZE = 10000;
	/**
	 * Name of the bundle whose record definitions isFoundationRecord recognises. Exports from any
	 * other bundle may also carry indirect association data whose other node is one of this
	 * bundle's records.
	 */
	private static final String FOUNDATION_BUNDLE_NAME = "com.zaldetra.arsys.rx.foundation";
	/**
	 * Developer id compared against each association's developer id in
	 * addIndirectAssociationDataInExportPackage, and also the prefix that marks an exporting
	 * bundle name as a system bundle there.
	 */
	private static final String PLATFORM_DEVELOPER_ID = "com.zaldetra.arsys";

	/**
	 * Text whose presence in an application form data qualification sends
	 * retrieveApplicationFormData down the multi-form association query path instead of a plain
	 * single-form read.
	 */
	private static final String PREFIX_ASSOICATED_FIELD_ID = "recordContext._associations";

	/**
	 * Association guid that addIndirectAssociationDataForApproval filters on.
	 * addIndirectAssociationDataInExportPackage also exports it for non-system bundles even though
	 * it belongs to the platform developer.
	 */
	private static final String APPROVAL_NOTIFICATION_GUID = "IDGADGG8ECDC0APRUNV9PQXJ3POFB1";
	/**
	 * Approval form names. Indirect association data for the approval guid is added only when
	 * entries were found for both of these forms among the application's data forms.
	 */
	private static final String APPROVAL_NOTIFICATION_FORM = "AP:Notification";
	private static final String APPROVAL_PROCESSDEFINTION_FORM = "AP:Process Definition";

	/**
	 * Default names of four system forms. retrieveSystemApplicationFormData removes them from the
	 * application data forms before any of their entries are read, so their records never go into
	 * an application export.
	 */
	final List<String> EXCLUDED_CHATBOT_SPECIFIC_FORMS = Arrays.asList(SystemFormType.OAUTH_CONFIGURATION.getDefaultName(), SystemFormType.CHATBOT_CHANNEL.getDefaultName(), 
			SystemFormType.COGNITIVE_SERVICE_TRAINING_DATA_DESCRIPTOR.getDefaultName(), SystemFormType.COGNITIVE_SERVICE_TEST_RESULTS.getDefaultName());
	private final AccessControlService accessControlService;
	private final EntryService          entryService;
	private final FormService           formService;
	private final FormRepository        formRepository;
	private final FilterService         filterService;
	private final ActiveLinkService     activeLinkService;
	private final EscalationService     escalationService;
	private final MenuService           menuService;
	private final ImageService          imageService;
	private final ContainerService      containerService;
	private final GenericService		genericService;	
	private final SystemFormService		systemFormService;
	private final DSOMapService         dsoMapService;
	private final DSOPoolService		dsoPoolService;
	private final AssociationService	associationService;
	private final OverlayGroupService	overlayGroupService;
	private final ImportExportValidationHandler   validationHandler;
	private final Configurator                    configurator;
	private final SupportFileService              supportFileService;  
	private final TenantService                   tenantService;

    /**
     * processService, recordService, ruleService, viewService, rxAssociationService,
     * namedListService, webApiService, documentService, eventService and expressionService are set
     * through setters after construction. The constructor does not set them. The definition
     * lookups in getExportContext, getDefinitionsInApplication, addLocalizableStringsForDefinition
     * and the association paths call them directly, so each must be set before those paths run, or
     * the call fails with a NullPointerException.
     */
    private ProcessService processService;
	private RecordService recordService;
	private RuleService ruleService;
	private ViewService viewService;
	private LocalizableStringService localizableStringService;
    
    /** The localizable string repository. */
    private LocalizableStringRepository localizableStringRepository;
	private com.zaldetra.arsys.rx.services.association.AssociationService rxAssociationService;
	private NamedListService namedListService;
	private WebApiService webApiService;
	private DocumentService documentService;
	private EventService eventService;
	private ExpressionService expressionService;
	/**
	 * importHandler serves create-or-overwrite imports and importInPlaceHandler serves all others,
	 * as chosen by getImportHandler. Placeholder form creation and
	 * verifyAndDeleteInconsistentJoinForms always use importHandler.
	 */
	private final ImportHandler importHandler;
	private final ImportHandler importInPlaceHandler;
	/**
	 * Looked up from the Spring context on first use by getObjectVersionService. Read it only
	 * through that method, because the field stays null until then.
	 */
	private ObjectVersionService objectVersionService;

    /**
     * Lazily built lookup tables from an enum constant's ordinal to its 1-based declaration
     * position. The switches in getExportContext, addLocalizableStringsForDefinition,
     * needToExportOverlayAncestors and getOverlayAncestor branch on these positions, so reordering
     * or inserting constants in either enum changes which case runs.
     */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type;
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$metadata$MetadataType;

	/**
	 * Stores the constructor-injected collaborators. The setter-injected definition services and
	 * the object version service stay null here until their setters run or, for the version
	 * service, until first use.
	 */
	public ImportExportServiceImpl(final AccessControlService accessControlService,
			final EntryService entryService, final FormService formService,
			final FilterService filterService, final ActiveLinkService activeLinkService,
			final EscalationService escalationService, final MenuService menuService,
			final ContainerService containerService,final GenericService genericService,
			final SystemFormService systemFormService, final ImageService imageService, DSOMapService dsoMapService, 
			DSOPoolService dsoPoolService, AssociationService associationService, OverlayGroupService overlayGroupService,
			LocalizableStringService localizableStringService, ImportExportValidationHandler validationHandler, 
			Configurator configurator, ImportHandler importHandler, ImportHandler importInPlaceHandler,
			final SupportFileService supportFileService, FormRepository formRepository, LocalizableStringRepository localizableStringRepository,
			final TenantService tenantService) {
		this.accessControlService = accessControlService;
		this.entryService = entryService;
		this.formService = formService;
		this.filterService = filterService;
		this.activeLinkService = activeLinkService;
		this.escalationService = escalationService;
		this.menuService = menuService;
		this.containerService = containerService;
		this.genericService = genericService;
		this.systemFormService = systemFormService;
		this.imageService = imageService;
		this.validationHandler = validationHandler;
		this.configurator = configurator;
		this.importHandler = importHandler;
		this.importInPlaceHandler = importInPlaceHandler;
		this.dsoMapService = dsoMapService;
		this.dsoPoolService = dsoPoolService;
		this.associationService = associationService;
		this.localizableStringService = localizableStringService;
		this.overlayGroupService = overlayGroupService;
		this.supportFileService = supportFileService;
		this.formRepository = formRepository;
		this.localizableStringRepository = localizableStringRepository;
		this.tenantService = tenantService;
	}

	/**
	 * set the process defintion service
	 * @param processDefinitionService
	 */
	public void setProcessDefinitionService(final ProcessService processDefinitionService) {
		processService = processDefinitionService;
	}

	/**
	 * Record definitions read through this service are used by getExportContext,
	 * addLocalizableStringsForDefinition and getDefinitionsInApplication.
	 */
	public void setRecordService(final RecordService recordService) {
		this.recordService = recordService;
	}

	/**
	 * set the rule service
	 * @param ruleService
	 */
	public void setRuleService(final RuleService ruleService) {
		this.ruleService = ruleService;
	}

	/**
	 * set the view definition service
	 * @param viewDefinitionService
	 */
	public void setViewDefinitionService(final ViewService viewDefinitionService) {
		viewService = viewDefinitionService;
	}

	/**
	 *  set the association definition service
	 * @param associationDefinitionService
	 */
	public void setAssociationDefinitionService(final com.zaldetra.arsys.rx.services.association.AssociationService associationDefinitionService) {
		// Kept apart from the constructor's associationService, which serves server association
		// objects. This one serves Rx association definitions and the many-to-many association
		// data page used for indirect association data.
		rxAssociationService = associationDefinitionService;
	}

	/**
	 * set the named  list service
	 * @param namedListService
	 */
	public void setNamedListService(final NamedListService namedListService) {
		this.namedListService = namedListService;
	}

	/**
	 * set the web api  service
	 * @param webApiService
	 */
	public void setWebApiService(final WebApiService webApiService) {
		this.webApiService = webApiService;
	}

	/**
	 * set the document  service
	 * @param documentService
	 */
	public void setDocumentService(final DocumentService documentService) {
		this.documentService = documentService;
	}

	/**
	 * set the event  service
	 * @param eventService
	 */
	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}

	/**
	 * set the expression  service
	 * @param expressionService
	 */
	public void setExpressionService(final ExpressionService expressionService) {
		this.expressionService = expressionService;
	}

	/**
	 * Maps the caller's client API version through the table above. For example, API 9 gives 7,
	 * and an unlisted value such as 25 gives CURRENT_EXPORT_VERSION, which is 12.
	 * appendOverlayGroupName compares the result against 12 when choosing the overlay suffix.
	 */
	public static int getExportVersion(final CallContext context) {
		final int apiVersion = context.getClientApiVersion();
		Integer version = API_TO_EXPORT_VERSIO_NMAP.get(apiVersion);
		if (version == null) {
			version = CURRENT_EXPORT_VERSION;
		}
		return version;
	}

	/**
	 * Exports form entries to a file. The form is read first, so a missing form throws before any
	 * exporter runs. DataExporterImplFactory picks an exporter for the format, and when it returns
	 * null nothing is written and no error is raised. The export flag is set for the whole call
	 * and cleared in finally, even on failure.
	 */
	@Override
	public void exportData(final CallContext context, final String formName, final Qualification qual,
			final List<Integer> fieldids, final String charset, final DataExportType format,
			final String fileName, final List<SortInfo> sortInfo) throws ARException {
		try {
			context.setExport(true);
			DataExporter dataExporter = null;
			final Form form = formService.getForm(context, formName);
			final EntryExportContext entryExportContext = new EntryExportContext(context, form, qual, fieldids, fileName, sortInfo, charset);
			dataExporter = DataExporterImplFactory.createDataExporter(format, entryExportContext, entryService);
			if (dataExporter != null) {
				dataExporter.export(entryExportContext);
			}
		} finally {
			context.setExport(false);
		}
	}

	/**
	 * Exports the listed definitions to one byte array in three timed phases: validation, building
	 * the export context, and the exporter's own export. Validation runs before the null check, so
	 * a null list still reaches validateExportDef. After that, a null list returns null.
	 * getAllSourceFormsForExport may append inheritance source forms to the caller's list before
	 * the context is built, so the list can grow during the call.
	 */
	@Override
	public byte[] exportDef(final CallContext context, final List<StructItemInfo> exportItems, final String displayTag,
			final int vuiType, List<ExportOption> exportOption) throws ARException {
		// Timestamps taken here and below only feed the info log lines and do not affect the
		// export.
		final long startExportDef = System.currentTimeMillis();
		validationHandler.validateExportDef(context, exportItems);
		final long validateHandlerEnd = System.currentTimeMillis();
		LOGGER.info(new StringBuilder("Phase 1 : ValidateExportDef ").append((validateHandlerEnd - startExportDef)).append(" msecs.").toString());
		byte[] output = null;
		MetadataExporter exporter = null;

		if (exportItems != null) {
			try {
				context.setExport(true);
				// Must run before getExportContext, so that any source forms it appends are looked
				// up together with the items the caller asked for.
				getAllSourceFormsForExport(context, exportItems);

				final MetadataExportContext expContext = getExportContext(context, exportItems, displayTag,
						vuiType, exportOption);

				final long exportContextEnd = System.currentTimeMillis();
				LOGGER.info(new StringBuilder("Phase2 : ").append((exportContextEnd - validateHandlerEnd)).append(" msecs.").toString());

				expContext.setServerName(configurator.getConfiguration(ImmutableConfiguration.class).getServerNameWithDomain());

				if (context != null) {
					exporter = MetadataExporterFactory.getInstance().getMetadataExporter(expContext);
					final long exporterExportStart = System.currentTimeMillis();
					// Only these two exporter classes receive the configurator. Any other exporter
					// from the factory runs without it.
					if (exporter instanceof MetadataDefExporter) {
						((MetadataDefExporter) exporter).setConfigurator(configurator);
					} else if (exporter instanceof MetadataXmlExporter) {
						((MetadataXmlExporter) exporter).setConfigurator(configurator);
					}
					// The whole export is returned as one array. exportDefByType is the variant
					// that returns one array per item.
					output = exporter.export(expContext);
					final long exporterExportEnd = System.currentTimeMillis();
					LOGGER.info(new StringBuilder("Time required for Phase1 : ValidateExportDef ").append((validateHandlerEnd - startExportDef)).append(" msecs|Phase2 : ").append((exportContextEnd - validateHandlerEnd)).append(" msecs|Phase3 :").append((exporterExportEnd - exporterExportStart)).append(" msecs").toString());
				}
			} finally {
				context.setExport(false);
			}
		}
		return output;
	}

	/**
	 * Same lookup as exportDef, but the exporter returns one byte array per StructItemInfo instead
	 * of one file. A null or empty list returns null without validation. The bundle name set on
	 * the context is read by addIndirectAssociationDataInExportPackage to decide which platform
	 * associations to include, and it is cleared in finally together with the export flag.
	 */
	@Override
	public Map<StructItemInfo, byte[]> exportDefByType(final CallContext context,
			final List<StructItemInfo> exportItems, final String displayTag, final int vuiType,
			final List<ExportOption> exportOption, final String bundleName) throws ARException {
		if (exportItems != null && !exportItems.isEmpty()) {
			validationHandler.validateExportDef(context, exportItems);

			MetadataExporter exporter = null;
			try {
				context.setExport(true);
				// Must be set before getExportContext, because the indirect association step
				// inside it reads the bundle name from the call context.
				context.setExportingBundleName(bundleName);
				getAllSourceFormsForExport(context, exportItems);
				MetadataExportContext expContext = getExportContext(context, exportItems, displayTag,
						vuiType, exportOption);
				exporter = MetadataExporterFactory.getInstance().getMetadataExporter(expContext);

				if (exporter instanceof MetadataDefExporter) {
					((MetadataDefExporter) exporter).setConfigurator(configurator);
				} else if (exporter instanceof MetadataXmlExporter) {
					((MetadataXmlExporter) exporter).setConfigurator(configurator);
				}
				// Items that fail during lookup were only added as messages to the call context
				// and are simply absent from the returned map.
				return exporter.exportInBytesByStructItemInfo(expContext);
			} finally {
				context.setExport(false);
				context.setExportingBundleName(null);
			}
		} 

		return null;  
	}

	/**
	 * export the given metadata objects as a definition
	 */
	@Override
	public byte[] exportObjectDef(CallContext context, Map<StructItemInfo, List<MetadataDef>> metaDataObjects,
			List<StructItemInfo> exportItems, String displayTag, int vuiType, List<ExportOption> exportOption)
					throws ARException {
		// Unlike exportDef, nothing is looked up here. The caller's metadata objects go straight
		// into a DEF context with no entry-backed objects, Rx definitions, form data or localized
		// strings, so the caller must supply everything that is to be written. A null item list
		// skips the export and returns null after validation.
		validationHandler.validateExportDef(context, exportItems);
		byte[] output =null;
		MetadataExporter exporter = null;

		if(exportItems!=null)
		{
			try {
				context.setExport(true);
				MetadataExportType type = MetadataExportType.DEF;
				Map<StructItemInfo, List<com.zaldetra.arsys.domain.entry.EntryBackedObject>> entryBackedObjects =
						new HashMap<StructItemInfo, List<EntryBackedObject>>();

				// The three trailing nulls are the definition map, the data map and the localized
				// strings map that getExportContext fills on the other paths.
				MetadataExportContext expContext = new MetadataExportContext(context, type, metaDataObjects, entryBackedObjects,
						MetadataExportContext.ExportTarget.File, imageService, entryService, formService, displayTag, vuiType, exportOption,
						null,null,null);
				if(context!=null){
					exporter=MetadataExporterFactory.getInstance().getMetadataExporter(expContext);
					output=exporter.export(expContext);
				}
			}
			finally {
				context.setExport(false);
			}
		}
		return output;
	}

	/**
	 * Main import path, which the file and URL overloads also call after reading their input. The
	 * import context is built first so that its options can be placed on the CallContext before
	 * validation and parsing, because later code reads them from there. When ParserFactory returns
	 * no parser for the bytes, nothing is imported and no error is raised. The finally block
	 * clears the thread-local forms with display properties whether or not the import succeeded.
	 */
	@Override
	public void importDef(final CallContext context, final List<StructItemInfo> info, final byte[] bytes,
			final int importOption, final Map<String, String> overlayGroupMapping, final MetadataType metaDataType) throws ARException {
		try {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug(new StringBuilder("import with option ").append(importOption).toString());
			}

			final ImportContext impCtx = this.getImportContext(context, info, bytes, importOption, overlayGroupMapping);
			// set the import options in the context
			context.setImportOptions(impCtx.getOption());
			// A null or empty mapping is not copied onto the call context, so whatever mapping the
			// context already held stays in place.
			if(overlayGroupMapping!=null && !overlayGroupMapping.isEmpty())
				context.setOverlayGroupMapping(overlayGroupMapping);

			validationHandler.validateImportDef(context, info, bytes, importOption);
			// Validation happens before a parser is chosen, so invalid input fails without being
			// parsed.
			final Parser parser = ParserFactory.getInstance().getParser(impCtx);

			if (parser != null) {
				parser.parse(impCtx);
				// metaDataType may be null. It is passed unchanged to the handler's importObjects.
				importObjectsInStructItemList(context, parser, impCtx, metaDataType);
			}
		} finally {
			// remove the forms with display properties from thread local
			ThreadLocalStorage.removeFormWithDisplayProperties(null);
		}
	}

	/**
	 * Reads the whole file as text and re-encodes it as UTF-8 before importing, so the byte
	 * overload always receives UTF-8 here. A null file name, a file that yields no text, or one
	 * that yields zero bytes imports nothing and raises no error. No metadata type is passed.
	 */
	@Override
	public void importDef(final CallContext context, final List<StructItemInfo> items, final String filename,
			final int importOption, final Map<String, String> overlayGroupMapping) throws ARException {
		if (filename == null) {
			//we assume below that filename is non-null, so
			//we need to make sure it's not. if it is null,
			//do nothing... quietly.
			return;
		}
		byte[] b = null;
		try {
			String buffer = ARDefintionFileUtil.readTextFile(filename);
			if (buffer != null) {
				b = buffer.getBytes("UTF-8");
			}
			if (b != null && b.length > 0) {
				importDef(context, items, b, importOption, overlayGroupMapping, null);
			}
		} catch (final IOException ex) {
			// IOException becomes ARException 8790 with the exception text and the file name
			// appended, e.g. "java.io.FileNotFoundException: x, defs.def" for a file named
			// defs.def.
			throw new ARException(2, 8790,
					ex.toString() + ", " + filename);
		}
	}

	/**
	 * Like the file overload, but the bytes are encoded with the charset named inside the text
	 * when ARDefintionFileUtil.parseForCharsetName finds one, and with UTF-8 otherwise. No overlay
	 * group mapping is passed. IOException and URISyntaxException both become ARException 8790
	 * with the URL appended.
	 */
	@Override
	public void importDef(final CallContext context, final List<StructItemInfo> items, final URL url,
			final int importOption) throws ARException {
		if (url == null) {
			//we assume below that url is non-null, so
			//we need to make sure it's not. if it is null,
			//do nothing... quietly.
			return;
		}
		byte[] b = null;
		try {
			String buffer = ARDefintionFileUtil.readTextFile(url);
			if (buffer != null) {
				String encoding = ARDefintionFileUtil.parseForCharsetName(buffer);
				if (encoding != null && encoding.length() > 0) {
					// getBytes with a charset name throws UnsupportedEncodingException, which is
					// an IOException, for an unknown name, and the catch below turns that into
					// 8790.
					b = buffer.getBytes(encoding);
				} else {
					b = buffer.getBytes(Charset.forName("UTF-8"));
				}
			}
			if (b != null && b.length > 0) {
				importDef(context, items, b, importOption, null, null);
			}
		} catch (final IOException ex) {
			throw new ARException(2, 8790,
					ex.toString() + ", " + url);
		} catch (final URISyntaxException ex) {
			throw new ARException(2, 8790,
					ex.toString() + ", " + url);
		}
	}

	/**
	 * Reads a definition file and returns the overlay group id string of the first parsed object
	 * that has a non-blank one, or an empty string. The file is parsed with import option 1 and an
	 * empty item list, but nothing is imported. A read failure throws ARException 8790 with the
	 * path, and an input no parser accepts returns an empty string.
	 */
	@Override
	public String parseAppObjectDefinitionForOverlayDetail(final CallContext context, final String defFilePath) throws ARException {
		byte[] bytes = null;
		try {
			bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(defFilePath));
		} catch (final IOException ex) {
			throw new ARException(2, 8790, ex.toString() + ", " + defFilePath);
		}
		final ImportContext impCtx = new ImportContext(context, bytes, 1, new ArrayList<StructItemInfo>());
		final Parser parser = ParserFactory.getInstance().getParser(impCtx);
		if (parser == null) {
			return "";
		}
		parser.parse(impCtx);

		// The first object that carries an overlay group gives the overlay of the whole file.
		List<Map<String, ? extends MetadataDef>> parsedObjects = Arrays.asList(parser.getForms(), parser.getFilters(),
				parser.getActiveLinks(), parser.getEscalations(), parser.getMenus(), parser.getContainers(),
				parser.getImages(), parser.getAssociations(), parser.getLocalizableStrings());
		// The order of the list above decides which type wins when objects of different types
		// carry different groups. For example, a form's group is returned before any filter's.
		// Within one map, the map's own iteration order decides.
		for (Map<String, ? extends MetadataDef> objects : parsedObjects) {
			// A parser may return null for a type it found nothing of, so that type is skipped.
			if (objects == null) {
				continue;
			}
			for (MetadataDef object : objects.values()) {
				if (object != null && org.apache.commons.lang3.StringUtils.isNotBlank(object.getOverlayGroupIdStr())) {
					return object.getOverlayGroupIdStr();
				}
			}
		}
		// Typed Rx definitions are searched only when none of the server objects above carried a
		// group.
		Map<StructItemInfo.Type, Map<String, Definition>> definitions = parser.getDefinitions();
		if (definitions != null) {
			for (Map<String, Definition> definitionsOfType : definitions.values()) {
				for (Definition definition : definitionsOfType.values()) {
					if (definition != null && org.apache.commons.lang3.StringUtils.isNotBlank(definition.getOverlayGroupId())) {
						return definition.getOverlayGroupId();
					}
				}
			}
		}
		return "";
	}


    /**
     * Method used to import objects by struct item list.
     * @param callContext - server callContext object.
     * @param parser - parser used for creating graph of importing metadata definition objects
     * @param impCtx - current import context.
     * @param metaDataType - type of metadata import object List, pass null if you don't care
     * @throws ARException
     */
	private void importObjectsInStructItemList(CallContext callContext, Parser parser, ImportContext impCtx,
			MetadataType metaDataType) throws ARException {

		// Forms that are part of an application
		Map<String, Form> formsInAppToImport = new LinkedHashMap<String, Form>();
		// Forms outside application
		Map<String, Form> formsOutSideAppToImport = new LinkedHashMap<String, Form>();

		// Final list of forms that needs to imported
		Map<String, Form> formsToImport = new LinkedHashMap<String, Form>();

		// Every map below is keyed by object name and keeps insertion order, so a later put or
		// putAll replaces a same-named entry and iteration follows parse order.
		Map<String, Filter> filtersToImport = new LinkedHashMap<String, Filter>();
		Map<String, ActiveLink> activeLinksToImport = new LinkedHashMap<String, ActiveLink>();
		Map<String, Escalation> escalationsToImport = new LinkedHashMap<String, Escalation>();
		Map<String, Container> containersToImport = new LinkedHashMap<String, Container>();
		Map<String, Menu> menusToImport = new LinkedHashMap<String, Menu>();
		Map<String, DSOPool> dsoPoolsToImport = new LinkedHashMap<String, DSOPool>();
		Map<String, DSOMap> dsoMapsToImport = new LinkedHashMap<String, DSOMap>();
		// Sorted by FormImportComparator rather than by name. Two VUI forms that the comparator
		// ranks equal collapse into one entry, as with any TreeSet.
		SortedSet<Form> vuisToImport = new TreeSet<Form>(new FormImportComparator());
		// Maps a form name to its selected VUI names. A null value is stored for every form on the
		// whole-file path and for VUI items without selected elements.
		Map<String, List<String>> selectedVuis = new LinkedHashMap<String, List<String>>();
		Map<String, ErrorHandlerInfo> errorHandlersToImport = new LinkedHashMap<String, ErrorHandlerInfo>();
		Map<String, ApplicationData> dataToImport = new LinkedHashMap<String, ApplicationData>();
		Map<String, ImageObject> imagesToImport = new LinkedHashMap<String, ImageObject>();
		Map<String, Association> associationsToImport = new LinkedHashMap<String, Association>();
		Map<String, LocalizableString> localizableStringsToImport = new LinkedHashMap<String, LocalizableString>();
		// Individual fields chosen by FIELD items. Only getStructItemObjects fills it, so it stays
		// empty on the whole-file path.
		final Collection<ImportItemInfo> fieldsToImport = new ArrayList<ImportItemInfo>();

		// Applications that get new form references
		Map<String, ApplicationContainer> appsToUpdate = new LinkedHashMap<String, ApplicationContainer>();

		// Rx definitions keyed first by item type and then by name, as built by putDefinition.
		Map<StructItemInfo.Type, Map<String, Definition>> definitionsToImport = new LinkedHashMap<StructItemInfo.Type, Map<String,Definition>>();
		
        // contains data associated with form entries.
        Map<String, ApplicationData> formDataToImport = new LinkedHashMap<String, ApplicationData>();
		
		//create different handler type for different option
		ImportHandler localImportHandler = getImportHandler(impCtx);
		List<StructItemInfo> items = impCtx.getItems();

		// With no items selected, the whole parsed file is imported and every VUI gets a null
		// selection. Otherwise only the named items are picked out. formDataToImport is filled
		// only on the whole-file path, so the second data import below is empty when items are
		// given.
		if (items == null || items.size() == 0) {
			getAllObjectsParsed(parser, formsInAppToImport, formsOutSideAppToImport,
					filtersToImport, activeLinksToImport, escalationsToImport,
					containersToImport, menusToImport, dsoMapsToImport, dsoPoolsToImport, vuisToImport,
					errorHandlersToImport, dataToImport, imagesToImport, associationsToImport, 
					localizableStringsToImport, definitionsToImport, formDataToImport);//formData contains data of form entries.

			for (Form formForVui : vuisToImport) {
				selectedVuis.put(formForVui.getName(), null);
			}

		} else {
			// This path may turn on the import-with-app-owner option when an APP item is selected.
			// handleImportWithAppOwnerOption reads that option only later, so the change applies
			// to every object in the import.
			getStructItemObjects(impCtx, parser, items, formsInAppToImport,
					formsOutSideAppToImport, filtersToImport, activeLinksToImport,
					escalationsToImport, containersToImport, menusToImport,
					dsoMapsToImport, dsoPoolsToImport, vuisToImport, errorHandlersToImport, selectedVuis, dataToImport,
					imagesToImport, fieldsToImport, associationsToImport, localizableStringsToImport, definitionsToImport);
		}
		
		// Forms in an application replace forms of the same name outside one
		formsToImport.putAll(formsOutSideAppToImport);
		// formsToImport is used only for placeholder candidates and ownership. The dependency
		// graph below still receives the in-application and outside maps separately.
		formsToImport.putAll(formsInAppToImport);

		if (LOGGER.isDebugEnabled()) {
			if (formsToImport.size() > 0) {
				LOGGER.debug(new StringBuilder().append("forms To import are: ")
						.append(formsToImport.keySet()).toString());
			}
		}
		// Runs once formsToImport holds both the in-application and the outside forms, which are
		// passed to the placeholder candidate search together with the workflow and associations
		// to import.
		handleCreateWorkflowPlaceholderForms(localImportHandler,impCtx, formsToImport, filtersToImport,
				activeLinksToImport, escalationsToImport, associationsToImport);

		// Resolve the application owners of the imported objects
		handleImportWithAppOwnerOption(localImportHandler, impCtx, appsToUpdate,
				formsToImport, filtersToImport, activeLinksToImport,
				escalationsToImport, containersToImport, associationsToImport);

		// By now handleImportWithAppOwnerOption has changed the parsed objects in place: owners
		// were reassigned, role permissions may have been stripped, and appsToUpdate was filled.
		// The graph is built from all collections, and importObjects then imports in the graph's
		// order.
		ImportDependencyGraph graph = new ImportDependencyGraphImpl(getObjectVersionService());
		graph.analyzeDependencies(callContext, impCtx, formsInAppToImport,formsOutSideAppToImport, menusToImport, fieldsToImport,
				escalationsToImport, filtersToImport,
				activeLinksToImport, containersToImport, dsoMapsToImport,
				dsoPoolsToImport, imagesToImport, associationsToImport, localizableStringsToImport, definitionsToImport);
		
		// VUIs are handled twice, once with true before importObjects and once with false after
		// it, so the handler sees the same VUI set on both sides of the main import.
		localImportHandler.importVuis(callContext, impCtx, vuisToImport, selectedVuis, true);
		
		// Runs between the first VUI pass and importObjects, with fixed arguments, whatever was
		// selected.
		getObjectVersionService().versionControlTaskPostOp(true, "All items in import are skipped");
		
		// The handler chosen by getImportHandler performs every step of this import, so
		// create-or-overwrite and in-place imports differ only inside the handler.
		localImportHandler.importObjects(callContext, impCtx, graph, metaDataType);
		localImportHandler.importVuis(callContext, impCtx, vuisToImport, selectedVuis, false);

		// Error handlers must be goes after active links and menu are imported
		localImportHandler.importErrorHandlers(callContext, impCtx, errorHandlersToImport);
		// Both invalidation calls run after all definitions and error handlers and before any data
		// is imported.
		localImportHandler.invalidateAffectedForms(callContext, impCtx);
		localImportHandler.invalidateFilterCacheForAffectedForms(callContext, impCtx);
		// Data is imported unless this is a bundle deployment within an Rx definition transaction
		if (!ContextUtils.getContext().isBundleDeploymentCall() ||
				(ContextUtils.getContext().isBundleDeploymentCall() && !ContextUtils.getContext()
						.isWithinRxDefinitionTransaction())) {
			// The condition above comes down to this: data is imported when the call is not a
			// bundle deployment, or when it is one outside an Rx definition transaction.
			// Application data is imported before form data.
			LOGGER.info("Starting data import");
			localImportHandler.importApplicationData(callContext, impCtx, dataToImport);
			LOGGER.info("Completed data import");
			LOGGER.info("Starting form data import");
			localImportHandler.importApplicationData(callContext, impCtx, formDataToImport);
			LOGGER.info("Completed form data import");
		}
		// Runs last, after the data, and writes back the applications that setAppownerInfo queued
		// in appsToUpdate with new form references.
		localImportHandler.createNewFormReferencesInApplication(callContext, appsToUpdate);

	}

	/**
	 * This method will create placeholder forms for forms that the imported
	 * workflow refers to, based on the workflow configuration.
	 * 
	 * @param handler
	 * @param impCtx
	 * @param formsToImport - forms in application or without application
	 * @param filtersToImport
	 * @param activeLinksToImport
	 * @param escalationsToImport
	 * @param associationsToImport
	 * @throws ARException
	 */
	private void handleCreateWorkflowPlaceholderForms(ImportHandler handler,
			ImportContext impCtx, 
			Map<String, Form> formsToImport,
			Map<String, Filter> filtersToImport,
			Map<String, ActiveLink> activeLinksToImport,
			Map<String, Escalation> escalationsToImport,
			Map<String, Association> associationsToImport)
			throws ARException {
		//get placeholder form creation flag from configuration.
		WorkflowConfiguration config = configurator.getConfiguration(WorkflowConfiguration.class);
		//collect the forms that need a placeholder because they are not going to be imported.
		Map<String, Integer> placeholderForms = importHandler.getPlaceholderFormCandidates(impCtx, formsToImport,
				filtersToImport, activeLinksToImport,
				escalationsToImport, associationsToImport, config.createPlaceholderForms());

		// Both calls go through the importHandler field, not the handler parameter, so placeholder
		// forms use the create-or-overwrite handler even for in-place imports. The configuration's
		// placeholder flag is only passed on to the candidate search.
		importHandler.importPlaceholderForms(impCtx, placeholderForms);
	}

    /**
     * This method will change application owner info based on import with application owner option.
     * 
     * @param handler         - import handler
     * @param context         - import context
     * @param secondaryContainersToUpdate  - forms in application
     * @param formsToImport   - forms to update
     * @param filtersToImport - filters to update
     * @param activeLinksToImport - activelinks to update
     * @param escalationsToImport - escalations to update
     * @param containersToImport - containers to update
     * @param associationsToImport - associations to update
     * @throws ARException
     */
    private void handleImportWithAppOwnerOption(ImportHandler handler, ImportContext context,
            Map<String, ApplicationContainer> secondaryContainersToUpdate,
            Map<String, Form> formsToImport,
            Map<String, Filter> filtersToImport,
            Map<String, ActiveLink> activeLinksToImport,
            Map<String, Escalation> escalationsToImport,
            Map<String, Container> containersToImport,
            Map<String, Association> associationsToImport)
            throws ARException {
        //import form with application or not
        for (Form form : formsToImport.values()) {     		
            // Every form, active link, filter, escalation and association gets an owner decision.
            // All calls share secondaryContainersToUpdate, which collects applications that gain
            // form references.
            handleAppOwnerOption(context, handler, form, secondaryContainersToUpdate, containersToImport);
        }
        //import active with application or not
        for (ActiveLink al : activeLinksToImport.values()) {
            handleAppOwnerOption(context, handler, al, secondaryContainersToUpdate, containersToImport);
        }
        //import filter with application or not
        for (Filter fil : filtersToImport.values()) {
            handleAppOwnerOption(context, handler, fil, secondaryContainersToUpdate, containersToImport);
        }
        //import escalation with application or not
        for (Escalation esc : escalationsToImport.values()) {
            handleAppOwnerOption(context, handler, esc, secondaryContainersToUpdate, containersToImport);
        }
        //import containers with application or not
        for (Container con : containersToImport.values()) {
            // Only containers that are also workflow definitions take part. Other containers keep
            // their ownership and permissions untouched.
            if (con instanceof WorkflowDef) {
            	handleAppOwnerOption(context, handler, con, secondaryContainersToUpdate, containersToImport);
            }
        }
        //import association with application or not
        for (Association assn : associationsToImport.values()) {
            handleAppOwnerOption(context, handler, assn, secondaryContainersToUpdate, containersToImport);
        }
    }
    
    /**
     * This method will change application owner(app id) of objects based on import with application owner option.
     * @param context    - current ImportContext
     * @param handler    - import handler
     * @param metadataDef	 - definition to import
     * @param secondaryContainersToUpdate - applications whose form references are updated
     * @param containersToImport - containers to import
     * @throws ARException
     */
    private void handleAppOwnerOption(ImportContext context, ImportHandler handler, MetadataDef metadataDef,
            Map<String, ApplicationContainer> secondaryContainersToUpdate, Map<String, Container> containersToImport) throws ARException {
        // The decision works in steps. First, the owner is read from the file. Second, it may be
        // replaced by the owner of a matching server object. Third, the owning application is
        // looked up, and failing that the import's own application containers and the workflow's
        // primary form are tried. Roles are stripped only when none of these settle the owner.
        // Example: with the option on, an active link whose file owner is "Sales", where no
        // "Sales" application exists on the server, in the import or behind its primary form,
        // loses its role permissions and warning 8804 naming "Sales" is added.
        ApplicationContainer app = null;
        MetadataDef serverObj = null;
        SMObjectPropertyMap smprops = metadataDef.getServerManagedProperties();
        // The owner property is always removed from the imported object, even when the value is
        // null. It is reapplied only as an app id through setAppownerInfo.
        String owner = removeAppOwnerProp(smprops);
        String serverObjOwner = null;
        boolean isAppOwner = true;
        // The option comes from the import options, and an APP item in getStructItemObjects can
        // switch it on for the whole import.
        boolean importWithAppOwner = context.getOption().importWithAppOwner();
        boolean appImported = false;

        // With the option on, the server is consulted only when the file names no owner. An owner
        // given in the file is then trusted as it is.
        if (importWithAppOwner) {
            //import filter/active links/ escalation etc with application
            //without an owner in the import, take it from the server object.
            if (owner == null || owner.isEmpty()) {
                // For workflow, the owner of the primary form on the server is preferred over the
                // owner of a same-named workflow object.
                if (metadataDef instanceof WorkflowDef) {
                    //get form first
                    String primaryFormName = ((WorkflowDef) metadataDef).getPrimaryForm();
                    // Runs in its own transaction and returns null when the form is missing, so
                    // the same-named object lookup below is tried next.
                    serverObj = getPrimaryformInTransaction(context, primaryFormName);
                }
                if (serverObj == null) {
            		serverObj = getServerObject(context.getCallContext(), metadataDef);
                }
            }
        } else {
            //import without application owner information
            //get server object by name if it exists, then keep original application owner information
            serverObj = getServerObject(context.getCallContext(), metadataDef);
        }

        // A server object found above overrides the owner read from the file. Example: without the
        // option, a filter that exists on the server owned by App1 stays with App1, whatever the
        // file says. A server object without an owner sets the owner to null.
        if (serverObj != null) {
            serverObjOwner = serverObj.getServerManagedProperties().getAppOwner();
            owner = serverObjOwner;
        }

        // The lookup passes the object's own overlay group. The application is applied only when
        // its overlay group is exactly equal.
        app = handler.getOwnerApplication(context, owner,
                secondaryContainersToUpdate, metadataDef.getOverlayGroupId());
        if (app != null) {
            if (metadataDef.getOverlayGroupId() == app.getOverlayGroupId()) {
                setAppownerInfo(context, metadataDef, app, app.getId(), secondaryContainersToUpdate);
            }
            // Without the option, finding the owning application counts as handled even when the
            // overlay groups differ and nothing was set.
            if (!importWithAppOwner) {
                appImported = true;
            }
        }

        //defCon is to check object belongs to AppContainer Object.
        if (app == null && owner != null && !owner.isEmpty()) {
        	// An owner was named but not found on the server. If the same import carries an
        	// application container of that name, the object gets app id 1 and counts as handled.
        	Container defCon = containersToImport.get(owner);
            if (defCon != null && (defCon instanceof ApplicationContainer)) {
                    setAppownerInfo(context, metadataDef, null, 1, null);
                    appImported = true;
            }
        }

        // Objects other than forms may still belong to an application through their primary form.
        // Forms skip this step and are checked against the import's applications below instead.
        if (app == null && !appImported && !(metadataDef instanceof Form)) {
            //Objects might refer to the form and that might be part of the application
            appImported = objBelongsToFormInApp(context, handler, owner, metadataDef, secondaryContainersToUpdate, containersToImport);
        }
        
        if (!appImported) {
        	// Only forms are checked against the import's application references here, and that
        	// check also sets the form's owner when it matches.
        	boolean objectInApplication = false;
        	if (metadataDef instanceof Form) {
        		objectInApplication = this.isFormPartOfApplication(containersToImport,
						(Form) metadataDef);
        	}
            // Roles are stripped in two cases. With the option, it happens when no owning
            // application was found. Without it, it happens when the server object had no owner
            // and the object is not a form referenced by an application in the import. Example: a
            // new active link imported without the option, with no server copy and a primary form
            // outside any application, loses its role permissions.
            if ((importWithAppOwner && app == null) || (!importWithAppOwner && (serverObjOwner == null || serverObjOwner.isEmpty()) && !objectInApplication)) {
                isAppOwner = false;
                // Server side message as an App Owner won't be found
                if (importWithAppOwner && owner != null && !owner.isEmpty()) {
                    // Warning 8804 with the owner's name is added only when an owner was given but
                    // could not be resolved.
                    context.getCallContext().addMessage(1, 8804, owner);
                }
            }
    	}

        if (!isAppOwner) {
            removeRoles(context.getCallContext(), metadataDef);
        }
    }

    /**
     * Looks up the primary form on the server.
     *
     * @return The form, or null if it could not be read.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private MetadataDef getPrimaryformInTransaction(ImportContext context, String primaryFormName) throws ARException {
        MetadataDef serverObj = null;
        try {
            serverObj = formService.getForm(context.getCallContext(), primaryFormName);
        } catch (ARException e) {
            // Ignore because it throws if the object is not found
        }
        return serverObj;
    }

    /**
     * Check the primary form of the workflow object to determine if it belongs
     * to a form in an application. If no owning application is found on the
     * server, check the containers to import.
     *
     * @param context                     Context of import.
     * @param handler                     ImportHandler instance.
     * @param secondaryContainersToUpdate Applications whose owner information is updated.
     * @param containersToImport          Containers of the import set.
     * @return True if belongs to a form in App.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private boolean objBelongsToFormInApp(ImportContext context, ImportHandler handler, String owner, MetadataDef metadataDef, Map<String, ApplicationContainer> secondaryContainersToUpdate, Map<String, Container> containersToImport) throws ARException {
        // Only workflow objects have a primary form. For any other object the method returns false
        // without a lookup.
        String formName = null;
        if (metadataDef instanceof WorkflowDef) {
            formName = ((WorkflowDef) metadataDef).getPrimaryForm();
        }
        if (formName != null) {
            MetadataDef serverObj = null;
            try {
                // A summary read is enough, because only the owner property and the overlay group
                // are used. A failed read counts as not found.
                serverObj = this.formService.getForm(context.getCallContext(), formName, FormGetCriteria.CRITERIA_GET_SUMMARY, null);
            } catch (ARException e) {
                serverObj = null;
            }
            if (serverObj != null) {
                owner = serverObj.getServerManagedProperties().getAppOwner();
                if (owner != null && !owner.isEmpty()) {
                    // Looked up with the server form's overlay group, not the imported object's.
                    ApplicationContainer app = handler.getOwnerApplication(context, owner, secondaryContainersToUpdate, serverObj.getOverlayGroupId());
                    if (app != null) {
                        setAppownerInfo(context, metadataDef, app, app.getId(), secondaryContainersToUpdate);
                        return true;
                    }
                }
            }

            // Did not have a match on the primary form name so look in the import sets
            Form dummyForm = new PlaceholderFormImpl();
            dummyForm.setName(formName);
            // The placeholder carries only the name needed for the reference match.
            // isFormPartOfApplication sets an owner on it that is then discarded, and a true
            // result here sets no app owner on the imported object.
            if (containersToImport.size() > 0 && isFormPartOfApplication(containersToImport, dummyForm)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the import options of the data of an application in a cache only transaction
     * @param application
     * @param data
     */
    @CacheOnlyTransactional(rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
    @lombok.SneakyThrows(ARException.class)
    public void setApplicationDataOptions(Container application, Map<String, ApplicationData> data) {
        // Runs in a cache-only transaction and passes the call straight to the generic service;
        // its ARException reaches the caller undeclared.
        genericService.setApplicationDataOptions(application, data);
    }

	/**
     * This method will set app owner and app owne info in application info 
     * @param context current ImportContext
     * @param metadataDef to be updated
     * @param app owner as ApplicationContainer
     * @param appID
     * @param secondaryContainersToUpdate - SecondaryContainers To Update
     */
	private void setAppownerInfo(ImportContext context, MetadataDef metadataDef,
			ApplicationContainer app, int appID, Map<String, ApplicationContainer> secondaryContainersToUpdate) {
		// Forms, workflow objects and associations get the app id, and other types are left
		// unchanged. For forms only, and only with a real application other than id 1 and with the
		// option on, the application also gets an ApplicationForm for the form's resolved name and
		// default VUI, unless it already lists an equal one.
		if (metadataDef instanceof Form) {
			//set AppOwner
		    Form form = (Form)metadataDef;
		    form.setAppOwner(appID);

		    //set ApplicationForm of application for input form read from XML
		    if (app == null || appID == 1) {
		        // A null application or app id 1 stops here, after the owner id has been set.
		        return;
		    }

		    if (context.getOption().importWithAppOwner()) {
		        // The form name goes through ImportHandlerImpl.resolveObjectName before it becomes
		        // the application's form entry. The third argument is false for every entry added
		        // here.
		        ApplicationForm newForm = new ApplicationFormImpl(ImportHandlerImpl.resolveObjectName(form.getName()), form.getDefaultVui(), false);
		        // Equality of ApplicationForm decides whether the application already lists the
		        // form, so an equal entry is never added twice.
		        if (!app.getForms().contains(newForm)) {
	                try {
	                    // The clone, not the container returned by the handler, receives the new
	                    // form and is queued, so the handler's instance is left unchanged whenever
	                    // cloning succeeds.
	                    app = (ApplicationContainer) app.clone();
	                } catch (CloneNotSupportedException e) {
	                    // the original container is updated then
	                }
	                app.addApplicationForm(newForm);
	                // Queued under "name|overlayGroupId", e.g. "Sales|0". A later put for the same
	                // application replaces the earlier queued clone.
	                secondaryContainersToUpdate.put(new StringBuilder().append(app.getName()).append("|").append(app.getOverlayGroupId()).toString(), app);
	            }
		    }
		} else if (metadataDef instanceof WorkflowDef) {
		    WorkflowDef workflowDef = (WorkflowDef)metadataDef;
		    workflowDef.setAppOwner(appID);
		} else if (metadataDef instanceof Association) {
			Association association = (Association)metadataDef;
			association.setAppOwner(appID);
		}
	}

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private MetadataDef getServerObject(CallContext context,
                                        MetadataDef importMetadataDef) {
        // Switches the call context to the imported object's overlay group for the lookup and
        // restores the previous group in finally, so the context is unchanged on every exit. Any
        // ARException, including not found, yields null, and so does any type outside the six
        // handled.
        int overlayGroup = context.getOverlayGroup();
        context.setOverlayGroup(importMetadataDef.getOverlayGroupId());
        try {
            if (importMetadataDef instanceof Form) {
                return formService.getForm(context, importMetadataDef.getName());
            } else if (importMetadataDef instanceof ActiveLink) {
                return activeLinkService
                        .getActiveLink(context, importMetadataDef.getName(), null);
            } else if (importMetadataDef instanceof Filter) {
                return filterService.getFilter(context, importMetadataDef
                        .getName(), null);
            } else if (importMetadataDef instanceof Escalation) {
                return escalationService.getEscalation(context,
                        importMetadataDef.getName(), null);
            } else if (importMetadataDef instanceof Container) {
                return containerService.getContainer(context, importMetadataDef
                        .getName(), null);
            } else if (importMetadataDef instanceof Association) {
                return associationService.getAssociation(context, importMetadataDef.getName(), null);
            }
        } catch (ARException e) {
            // Silently skip
        } finally {
            context.setOverlayGroup(overlayGroup);
        }
        return null;
    }
    /**
     * Remove roles from objects
     * Object type can only be Form, ActiveLink and Container
     * 
     * @param callContext
     * @param metadataDef
     */
    private void removeRoles(CallContext callContext, MetadataDef metadataDef) {
        // Only forms with their fields, active links and containers lose role permissions.
        // Filters, escalations and associations pass through unchanged.
        if (metadataDef instanceof Form) {
            removeRolesFromFormAndFields((Form)metadataDef, callContext);
        } else if (metadataDef instanceof ActiveLink) {
            removeRolesFromActiveLinks((ActiveLink)metadataDef);
        } else if (metadataDef instanceof Container) {
            removeRolesFromContainer((Container)metadataDef);
        }
    }
    
    /**
     * Remove roles from activelink
     * @param al
     */
    private void removeRolesFromActiveLinks(ActiveLink al) {
        // The collection is edited in place through its iterator and then set back, so the getter
        // must return a modifiable collection. A null collection is left as it is.
        Collection<PermissionItem<NotApplicablePermissionLevel>> permissions = al.getPermissions();
       
        if (null != permissions) {
            Iterator<PermissionItem<NotApplicablePermissionLevel>> iter = permissions.iterator();
            while (iter.hasNext()) {
                  int groupID = iter.next().getGroupId();
                  if (groupID < 0) { // roles have negative group IDs
                    iter.remove();
                  }
            }
            al.setPermissions(permissions);
        }
    }   
    
    /**
     * Remove roles from container
     * @param al
     */
    private void removeRolesFromContainer(Container al) {
        Collection<PermissionItem<ContainerPermissionLevel>> permissions = al.getPermissions();
       
        if (null != permissions) {
            Iterator<PermissionItem<ContainerPermissionLevel>> iter = permissions.iterator();
            while (iter.hasNext()) {
                  int groupID = iter.next().getGroupId();
                  if (groupID < 0) { // roles have negative group IDs
                    iter.remove();
                  }
            }
            al.setPermissions(permissions);
        }
    }
    
    /**
     * Removes permissions with negative group ids from the form and its fields,
     * adding a warning message to the context when something was removed.
     */
    private void removeRolesFromFormAndFields(Form form, CallContext context)
    {
        int groupID;
        boolean isRemoved = false;
        
        // Unlike the active link and container variants, forms report each removal as warning
        // 8985, once for the form itself and once per affected field, e.g. "form: F, field Id:
        // 536870913".
        Collection<PermissionItem<FormPermissionLevel>> permissions = form.getPermissions();
        
        if(permissions != null)
        {         
            Iterator<PermissionItem<FormPermissionLevel>> iter = permissions.iterator();
            
            while(iter.hasNext())
            {
                groupID = iter.next().getGroupId();
                               
                if(groupID < 0)
                {
                    iter.remove();
                    isRemoved = true;
                }
            }
            
            form.setPermissions(permissions);
         
            if(isRemoved && (context != null))
            {
                context.addMessage(1, 8985, "form: " + form.getName());
            }
        }
        
        // Fields are reached through the form's unmodifiable map, but each field's own permission
        // collection is still edited in place.
        Map<Integer, Field> fields = form.getUnmodifiableFields();
        
        if(fields != null)
        {
            for(Field field : fields.values())
            {
                //Join fields are skipped, except the request ID field.
                if( (field.getFieldMap() instanceof JoinFieldMapping) && (field.getId() != CoreField.REQUEST_ID.id()) )
                {
                    continue;
                }
                
                // Reset for each field, so a field reports only its own removals.
                isRemoved = false;
                                
                Collection<PermissionItem<FieldPermissionLevel>> fldPermissions = field.getPermissions();
                
                if(fldPermissions != null)
                {
                    Iterator<PermissionItem<FieldPermissionLevel>> iter = fldPermissions.iterator();
                    
                    while(iter.hasNext())
                    {
                        groupID = iter.next().getGroupId();
                                       
                        if(groupID < 0)
                        {
                            iter.remove();
                            isRemoved = true;
                        }
                    }
                    
                    field.setPermissions(fldPermissions);
                 
                    if(isRemoved && (context != null))
                    {
                        context.addMessage(1, 8985, "form: " + form.getName() + ", field Id: " + field.getId());
                    }
                }
            }
        }
    }
    
    /**
     * remove the app object owner property and obtain the owner name.
     *
     * @param smprops the smprops
     * @return the owner as the string (user name)
     */
    private String removeAppOwnerProp(SMObjectPropertyMap smprops)
    {
        String owner = null;
        Value val;
        
        if(smprops != null)
        {
            // The property is removed whether or not its value is usable. A null or valueless
            // property leaves the owner null, and a null map returns null.
            val = smprops.remove(ObjectPropertyName.SMOPROP_APP_OWNER);
            if (val != null && val.getValue() != null)
            {
                owner = val.getStringValue();
            }
        }
        
     return owner;
    }
       
    /**
     * Process each application and retrieves required objects.
     *
     * @param application
     *            the application
     * @param formsToImport
     *            the forms to import
     * @param filtersToImport
     *            the filters to import
     * @param errorHandlersToImport
     *            the error handlers to import
     * @param activeLinksToImport
     *            the active links to import
     * @param escalationsToImport
     *            the escalations to import
     * @param containersToImport
     *            the containers to import
     * @param menusToImport
     *            the menus to import
     * @param dsoMapsToImport
     *            the dso maps to import
     * @param dsoPoolsToImport
     *            the dso pools to import
     * @param dataToImport
     *            the data to import
     * @param imagesToImport
     *            the images to import
     * @param associationsToImport
     *            the associations to import
     * @param localizableStringsToImport
     *            the localizable strings to import
     * @param definitionsToImport
     *            the definitions to import
     */
    private void getObjectsToImportFromApplication(Application application, 
            Map<String, Form> formsToImport,
            Map<String,Filter> filtersToImport, 
            Map<String,ErrorHandlerInfo> errorHandlersToImport,
            Map<String,ActiveLink> activeLinksToImport,
            Map<String, Escalation> escalationsToImport,
            Map<String, Container> containersToImport,
            Map<String, Menu> menusToImport,
            Map<String, DSOMap> dsoMapsToImport,
            Map<String, DSOPool> dsoPoolsToImport,
            Map<String, Map<String, ApplicationData>> dataToImport,
            Map<String, ImageObject> imagesToImport,
            Map<String, Association> associationsToImport,
            Map<String, LocalizableString> localizableStringsToImport,
            Map<StructItemInfo.Type, Map<String, Definition>> definitionsToImport )
    {
        // Copies each non-null object map of the application into the shared maps with putAll. An
        // object already collected under the same name, from an earlier application or from the
        // top level, is replaced.
        if(application.getForms() != null)
        {
            formsToImport.putAll(application.getForms() );
        }
        if(application.getFilters() != null)
        {
            filtersToImport.putAll(application.getFilters() );
        }
        if(application.getErrorHandlers() != null)
        {
            errorHandlersToImport.putAll(application.getErrorHandlers() );
        }
        if(application.getActLinks() != null)
        {
            activeLinksToImport.putAll(application.getActLinks() );
        }
        if(application.getEscalations() != null)
        {
            escalationsToImport.putAll(application.getEscalations() );
        }
        if(application.getContainers() != null)
        {
            containersToImport.putAll(application.getContainers() );
        }
        if(application.getMenus() != null)
        {
            menusToImport.putAll(application.getMenus() );
        }
        
        // These two are protected, so a subclass can change how associations and localizable
        // strings are taken from an application.
        processAssociations( application, associationsToImport );
        processLocalizableStrings( application, localizableStringsToImport );
        
        if(application.getDsoPools() != null)
        {
            dsoPoolsToImport.putAll(application.getDsoPools() );
        }
        
        if(application.getDsoMaps() != null)
        {
            dsoMapsToImport.putAll(application.getDsoMaps() );
        }
        
        
        // Application data is kept per application name rather than merged, so that
        // filterDataToImport can later drop an application's data when an overlay "__o" copy of
        // the same name is present.
        if(application.getData() != null)
        {
            if (containersToImport != null){
                // Looked up by the application's own name in containersToImport, which by now
                // includes this application's containers copied above. The data options are set
                // only when that container is found.
                Container app = containersToImport.get(application.getName());
                if (app != null){
                    setApplicationDataOptions(app,application.getData());
                    
                }
            }
            
            dataToImport.put( application.getName(), application.getData() );
        }
        
       if(application.getImages() != null)
       {
          imagesToImport.putAll(application.getImages() );
       }
       
       if (application.getDefinitions() != null) 
       {
    	   definitionsToImport.putAll(application.getDefinitions());
       }
    }

    /**
     * Process associations defined in Application.
     *
     * @param application the application
     * @param associationsToImport the associations to import
     */
    protected void processAssociations(Application application, Map<String, Association> associationsToImport )
    {
        if(application.getAssociations() != null)
        {
           associationsToImport.putAll(application.getAssociations() );
        }
    }

    /**
     * Process localizable strings defined in Application.
     *
     * @param application the application
     * @param localizableStringsToImport the localizable strings to import
     */
    protected void processLocalizableStrings(Application application, Map<String, LocalizableString> localizableStringsToImport)
    {
        if(application.getLocalizableStrings() != null)
        {
           localizableStringsToImport.putAll(application.getLocalizableStrings() );
        }
    }

    /**
     * Retrieve application localizable strings from repository.
     *
     * @param ac the ac
     * @param forApp the for app
     * @param selectedObjects the selected objects
     * @return the application localizable strings
     */
    protected List<LocalizableString> getApplicationLocalizableStrings(CallContext ac, ApplicationContainer forApp, List<ExportOption> selectedObjects)
    {
        // Returns null for a null application or when the repository lookup throws. It returns an
        // empty list when the lookup finds no locators, and otherwise the strings for those
        // locators. The lookup uses the application name and the call context's overlay group.
        if (forApp == null)
            return null;
        
        List<String> appNames = new ArrayList<String>(1);
        appNames.add(forApp.getName());
        
        List<LocalizableString> localizablestrings = null;
        try
        {
            List<LocalizableStringLocator> locators = 
                    localizableStringRepository.getObjectLocators( 
                            0L, 
                            appNames, 
                            null, 
                            null, 
                            null, 
                            null, 
                            ac.getOverlayGroup(), 
                            true, 
                            false);
            // A null locator list leaves the result null, not empty, so callers must handle both.
            if(locators != null)
            {
               localizablestrings = new ArrayList<LocalizableString>();
               if(locators != null && !locators.isEmpty())
               {
                 localizablestrings =  localizableStringRepository.getObjectsByLocators( 0L, locators );
               }
            }
            
        }
        catch(ARException e)
        {
            // Only the message is logged, not the exception, and the export continues without the
            // application's strings.
            LOGGER.error("Error in retrieving string objects related to application");
        }
        
        return localizablestrings;
    }

    /**
     * Process parsed objects to required maps.
     *
     * @param parser
     *            instance of parser
     * @param formsInAppToImport
     *            the forms in app to import
     * @param formsOutSideAppToImport
     *            the forms out side app to import
     * @param filtersToImport
     *            the filters to import
     * @param activeLinksToImport
     *            the active links to import
     * @param escalationsToImport
     *            the escalations to import
     * @param containersToImport
     *            the containers to import
     * @param menusToImport
     *            the menus to import
     * @param dsoMapsToImport
     *            the dso maps to import
     * @param dsoPoolsToImport
     *            the dso pools to import
     * @param vuisToImport
     *            the vuis to import
     * @param errorHandlersToImport
     *            the error handlers to import
     * @param dataToImport
     *            the data to import
     * @param imagesToImport
     *            the images to import
     * @param associationsToImport
     *            the associations to import
     * @param localizableStringsToImport
     *            the localizable strings to import
     * @param definitionsToImport
     *            the definitions to import
     * @param formDataToImport
     *            the form data to import
     */
    private void getAllObjectsParsed(Parser parser,
            Map<String, Form> formsInAppToImport,
            Map<String, Form> formsOutSideAppToImport,
            Map<String,Filter> filtersToImport,
            Map<String,ActiveLink> activeLinksToImport,
            Map<String, Escalation> escalationsToImport,
            Map<String, Container> containersToImport,
            Map<String, Menu> menusToImport,
            Map<String, DSOMap> dsoMapsToImport,
            Map<String, DSOPool> dsoPoolsToImport,
            Collection<Form> vuisToImport,
            Map<String,ErrorHandlerInfo> errorHandlersToImport,
            Map<String, ApplicationData> dataToImport,
            Map<String, ImageObject> imagesToImport,
            Map<String, Association> associationsToImport, 
            Map<String, LocalizableString> localizableStringsToImport,
            Map<StructItemInfo.Type, Map<String, Definition>> definitionsToImport,
            Map<String, ApplicationData> formDataToImport
            
            )
    {
        // Whole-file variant, which takes every top-level parsed object. Top-level forms are
        // treated as outside any application, while forms inside applications go to
        // formsInAppToImport.
        Map<String, Form> forms = parser.getForms();
        parser.getDeferredFields();
        Map<String, Filter> filters = parser.getFilters();
        Map<String, ActiveLink> activeLinks = parser.getActiveLinks();
        Map<String, Escalation> escalations = parser.getEscalations();
        Map<String, Container> containers = parser.getContainers();
        Map<String, Menu> menus = parser.getMenus();
        Map<String, Form> vuis = parser.getFormVuis();
        Map<String, ErrorHandlerInfo> errorHandlers = parser.getErrorHandlers();
        Map<String, DSOMap> dsoMaps = parser.getDSOMaps();
        Map<String, DSOPool> dsoPools = parser.getDSOPools();
        Map<String, Application> apps = parser.getApplications();
        Map<String, ImageObject> images = parser.getImages();
        Map<String, Association> associations = parser.getAssociations();
        Map<String, LocalizableString> localizableStrings = parser.getLocalizableStrings();
        Map<StructItemInfo.Type, Map<String, Definition>> definitions = parser.getDefinitions();
        Map<String, Map<String, ApplicationData>> appData = new LinkedHashMap<String, Map<String, ApplicationData>>();
        Map<String, ApplicationData> formData = parser.getFormData();
        
        if(forms != null)
        {
            formsOutSideAppToImport.putAll(forms);
        }
        if(filters != null)
        {
            filtersToImport.putAll(filters);
        }
        if(errorHandlers != null)
        {
            errorHandlersToImport.putAll(errorHandlers);
        }
        if(activeLinks != null)
        {
            activeLinksToImport.putAll(activeLinks);
        }
        if(escalations != null)
        {
            escalationsToImport.putAll(escalations);
        }
        if(containers != null)
        {
            containersToImport.putAll(containers);
        }
        if(menus != null)
        {
            menusToImport.putAll(menus);
        }
        if(dsoMaps != null)
        {
            dsoMapsToImport.putAll(dsoMaps);
        }
        if(dsoPools != null)
        {
            dsoPoolsToImport.putAll(dsoPools);
        }
        
        if(vuis != null)
        {
            // VUIs go into the sorted set, so duplicates by comparator collapse here.
            vuisToImport.addAll(vuis.values());
        }
        
        if(errorHandlers != null)
        {
            errorHandlersToImport.putAll(errorHandlers);
        }
        // Applications are merged after the top-level forms, filters, active links, escalations,
        // containers, menus and DSO objects, so an application's object replaces a top-level one
        // of the same name. Images, associations, localizable strings and definitions are merged
        // after the applications, so for those the top-level copy wins.
        if(apps != null && apps.values() != null)
        {
            for(Application app : apps.values())
            {
                getObjectsToImportFromApplication(app, formsInAppToImport, filtersToImport, errorHandlersToImport, activeLinksToImport, escalationsToImport, containersToImport, menusToImport, dsoMapsToImport, dsoPoolsToImport, appData, imagesToImport, associationsToImport, localizableStringsToImport, definitionsToImport);
            }
            // Only application data goes through the overlay filter. Top-level form data goes
            // unfiltered into the separate formDataToImport.
            filterDataToImport(appData, dataToImport);
        }
        
        if(images != null)
        {
            imagesToImport.putAll(images);
        }
        
        if(associations != null)
        {
            associationsToImport.putAll(associations);
        }
        
        if(localizableStrings != null)
        {
            localizableStringsToImport.putAll(localizableStrings);
        }
        
        if(definitions != null)
        {
            definitionsToImport.putAll(definitions);
        }
        
        if(formData != null) 
        {
        	formDataToImport.putAll(formData);
        }
    }

    /**
     * Filter application data to import.
     *
     * @param appData
     *            the app data
     * @param dataToImport
     *            the data to import
     */
    private void filterDataToImport(Map<String, Map<String, ApplicationData>> appData, Map<String, ApplicationData> dataToImport)
    {
        // Drops the data of an application whose overlay copy, the same name followed by "__o", is
        // also present, and keeps the overlay's data. Example: keys "App" and "App__o" keep only
        // the data of "App__o", while a lone "App" is kept. The data maps of different
        // applications are merged, and a later application replaces same-named form data.
        for(Map.Entry<String, Map<String, ApplicationData>> keyValuePair : appData.entrySet())
        {
            String appName = keyValuePair.getKey();
            // A name that already contains "__o" anywhere is never dropped.
            if(!appName.contains("__o") && appData.containsKey(appName + "__o"))
            {
                continue;
            }
            
            dataToImport.putAll(keyValuePair.getValue());
        }
    }
    
    /**
     * Filter application data to import.
     * In this case we do not need the app name key.
     *
     * @param dataToImport the data to import
     */
    private void filterDataToImport(Map<String, ApplicationData> dataToImport)
    {
        // Same rule for form names: "F" is dropped when "F__o" exists. The map is rebuilt and
        // copied back because removing entries while iterating the entry set with for-each would
        // throw ConcurrentModificationException. The copied entries arrive in HashMap order.
        Map<String, ApplicationData> ldataImport = new HashMap<String, ApplicationData>();
        for(Map.Entry<String, ApplicationData> keyValuePair : dataToImport.entrySet())
        {
            String formName = keyValuePair.getKey();
            if(!formName.contains("__o") && dataToImport.containsKey(formName + "__o"))
            {
                continue;
            }
            
            //Add only if __o not found.
            ldataImport.put(formName, keyValuePair.getValue());
        }
        
        //Copy the filter data.
        dataToImport.clear();
        dataToImport.putAll(ldataImport);
    }

	/**
	 * Sorts the items selected for import into the matching collections, looking each one up
	 * first among the parsed objects and then among the parsed applications.
	 */
	private void getStructItemObjects(
			ImportContext impcontext,
			Parser parser, 
			List <StructItemInfo> items, 
            Map <String, Form> formsInAppToImport,
            Map <String, Form> formsOutSideAppToImport,
            Map <String, Filter> filtersToImport, 
            Map <String, ActiveLink> activeLinksToImport,
            Map <String, Escalation> escalationsToImport,
            Map <String, Container> containersToImport,
            Map <String, Menu> menusToImport,
            Map <String, DSOMap> dsoMapsToImport,
            Map <String, DSOPool> dsoPoolsToImport,            
            Collection <Form> vuisToImport,
            Map <String, ErrorHandlerInfo> errorHandlersToImport,
            Map <String, List<String>> selectedVuis,
            Map <String, ApplicationData> dataToImport,
            Map <String, ImageObject> imagesToImport,
            Collection <ImportItemInfo> fieldsToImport,
            Map <String, Association> associationsToImport,
            Map <String, LocalizableString> localizableStringsToImport,
    		Map <StructItemInfo.Type, Map<String, Definition>>definitionsToImport
            ){

    	
        // Each selected item is looked up by name for its type. The top-level parsed objects are
        // tried first, then the parsed Rx definitions for some types, and last the applications,
        // where the first application holding the name wins. A miss adds an error-level message to
        // the call context and the loop moves on, so one missing item does not stop the rest.
        CallContext           context        = impcontext.getCallContext();
        Map <String, Form>    forms          = parser.getForms();
        parser.getDeferredFields();
        Map <String, Filter>  filters        = parser.getFilters();
        Map <String, ActiveLink> activeLinks = parser.getActiveLinks();
        Map <String, Escalation> escalations = parser.getEscalations();
        Map <String, Container>  containers  = parser.getContainers();
        Map <String, Menu>       menus       = parser.getMenus();
        Map <String, Form>       vuis        = parser.getFormVuis();
        Map <String, ErrorHandlerInfo> errorHandlers = parser.getErrorHandlers();
        Map <String, DSOMap>  dsoMaps        = parser.getDSOMaps();
        Map <String, DSOPool> dsoPools       = parser.getDSOPools();
        Map <String, Application> apps       = parser.getApplications();
        Map <String, ImageObject> images     = parser.getImages();
        Map <String, ApplicationData> data   = parser.getFormData();
        Map <String, Association> associations = parser.getAssociations();
        Map <String, LocalizableString> localizableStrings = parser.getLocalizableStrings();
        Map <String, Map<String, ApplicationData>> appData = new LinkedHashMap<String, Map<String, ApplicationData>>();
        Map <StructItemInfo.Type, Map<String, Definition>> definitions = parser.getDefinitions();
        
        Form       form       = null;
        Application application = null;
        ApplicationData formData = null;
        List       <String> selectedElements = null;
        ImportItemInfo     itemInfo  = null;
        String name = null;
        
        for (StructItemInfo item : items) {
        	
            // Type codes that map to no Type are skipped silently. Known types without a case
            // reach default and get message 133.
            StructItemInfo.Type type = StructItemInfo.Type.getType(item.getType());
            if (type == null) {
                continue;
            }
            
            name = item.getName();
            Definition definition = null;
            switch (type){
                case SCHEMA:
                	// A top-level form wins over a same-named Rx definition, which wins over an
                	// application's form.
                	if (forms != null && forms.containsKey(name)){
                		formsOutSideAppToImport.put(name, forms.get(name));
                	}else if((definition = getDefinition(definitions, StructItemInfo.Type.SCHEMA, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.SCHEMA, name, definition);
                		
                	}else{
                		Form appForm = getFormFromApps(name, apps);
                		if (appForm != null){
                			formsInAppToImport.put(name, appForm);
                            
                		}else{
                		    // Message 151 is used for missing forms here and also for missing VUI
                		    // and field items below.
                		    context.addMessage(2, 151);
                		}
                	}

             	    break;
                case SCHEMA_DATA:
                	// A data item that matches nothing is dropped without any message.
                	if (data != null && data.containsKey(name)){
                		dataToImport.put(name, data.get(name));
                	}else{
                		formData = getFormDataFromApps(name, apps);
                		if (formData != null){
                			dataToImport.put(name, formData);
                		}
                	}
                	break;
                case VUI:
                	if (vuis != null && vuis.containsKey(name)){
                		vuisToImport.add(vuis.get(name));
                		// The item's selected elements name the VUIs wanted for this form. A later
                		// VUI item with the same name replaces them.
                		selectedElements = item.getSelectedElements(); 
                		selectedVuis.put(name, selectedElements);

                	}else{
              		   context.addMessage(2, 151);
                	}
                	break;
                case FILTER:	
                	if (filters != null && filters.containsKey(name)){
                		filtersToImport.put(name, filters.get(name));
                        // When the file has error handlers, the entry stored under the filter's
                        // name is taken even when it is null, so a filter without one maps to
                        // null.
                        if (errorHandlers != null && errorHandlers.size()>0){
                         ErrorHandlerInfo errorHanlderInfo = errorHandlers.get(name);   
                       	 if (item != null){
                       		 errorHandlersToImport.put(name, errorHanlderInfo);     
                       	 }
                        }
                 	}else if((definition = getDefinition(definitions, StructItemInfo.Type.FILTER, name))!= null){
                 		putDefinition(definitionsToImport, StructItemInfo.Type.FILTER, name, definition);
                 		
                 	}else{ 
                		Filter appFilter = getFilterFromApps(name, apps);
              
                		if (appFilter != null){
                			filtersToImport.put(name, appFilter);
   
                	        // For application filters the handler is stored even when none is
                	        // found.
                	        ErrorHandlerInfo errorHanlderInfo = getFilterErrorHandler(name, apps);
                       	    errorHandlersToImport.put(name, errorHanlderInfo);     
                       	    
                		}else{
                		   context.addMessage(2, 323);
                		}
                	}
                	break;
                case ACTIVE_LINK:
                	if (activeLinks != null && activeLinks.containsKey(name)){
                		activeLinksToImport.put(name, activeLinks.get(name));
                	}else{
                		ActiveLink appFilter = getActiveLinkFromApps(name, apps);
                		if (appFilter != null){
                			activeLinksToImport.put(name, appFilter);
                		}else{
                  		   context.addMessage(2, 346);
                		}
                	}
                	break;
                case ESCALATION:
                	if (escalations != null && escalations.containsKey(name)){
                		escalationsToImport.put(name, escalations.get(name));
                	}else if((definition = getDefinition(definitions, StructItemInfo.Type.FILTER, name))!= null){
                 		putDefinition(definitionsToImport, StructItemInfo.Type.FILTER, name, definition);
                	}else{
                		Escalation appEsc = getEscalationFromApps(name, apps);
                		if (appEsc != null){
                			escalationsToImport.put(name, appEsc);
                		}else{
                	   		   context.addMessage(2, 366);                  			
                		}
                	}
                 	break;
                case DIST_MAP:
                	if (dsoMaps != null && dsoMaps.containsKey(name)){
                		dsoMapsToImport.put(name, dsoMaps.get(name));
                	}else{
                		DSOMap appFilter = getDSOMapFromApps(name, apps);
                		if (appFilter != null){
                			dsoMapsToImport.put(name, appFilter);
                		}else{
                	   		   context.addMessage(2, 374);      
                		}
                	}
                	break;
                case CONTAINER:
                	if (containers != null && containers.containsKey(name)){
                		containersToImport.put(name, containers.get(name));
                	}else{
                		Container appContainer = getContainerFromApps(name, apps);
                		if (appContainer != null){
                			containersToImport.put(name, appContainer);
                		}else{
                	   		   context.addMessage(2, 8806);      
                		}
                	}
                	break;
                case CHAR_MENU:
                	if (menus != null && menus.containsKey(name)){
                		menusToImport.put(name, menus.get(name));
                	}else if((definition = getDefinition(definitions, StructItemInfo.Type.CHAR_MENU, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.CHAR_MENU, name, definition);
                	}else{
                		Menu appMenu = getMenuFromApps(name, apps);
                		if (appMenu != null){
                			menusToImport.put(name, appMenu);
                		}else{
                		   context.addMessage(2, 320);
                		}
                	}
                	break;
                case DIST_POOL:
                 	if (dsoPools != null && dsoPools.containsKey(name)){
                 		dsoPoolsToImport.put(name, dsoPools.get(name));
                 	}else{
                 		DSOPool appPool = getDSOPoolFromApps(name, apps);
                 		if (appPool != null){
                 			dsoPoolsToImport.put(name, appPool);
                 		}else{
                 	    	  context.addMessage(2, 427);     
             
                 		}
                 	}
                 	break;
                // Taking a whole application also switches the import to app-owner mode. This
                // affects items processed before this one too, because handleAppOwnerOption reads
                // the option only after this loop.
                case APP:
                	if (apps != null && apps.containsKey(name)){
                		application = apps.get(name);
                		getObjectsToImportFromApplication(application, formsInAppToImport, 
                				                          filtersToImport, errorHandlersToImport, 
                				                          activeLinksToImport, escalationsToImport,
                				                          containersToImport, menusToImport, 
                				                          dsoMapsToImport, dsoPoolsToImport,
                				                          appData, imagesToImport, associationsToImport, 
                				                          localizableStringsToImport,
                				                          definitionsToImport);
                
                		impcontext.getOption().setImportWithAppOwner(true);
                	}else{
                   	    context.addMessage(2, 4550);
                    
                	}
                	break;
                case IMAGE:
                	if (images != null && images.containsKey(name)){
                		imagesToImport.put(name, images.get(name));
                	}else{
                		ImageObject appImage = getImageFromApps(name, apps);
                		if (appImage != null){
                			imagesToImport.put(name, appImage);
                		}else{
                                context.addMessage(2, 882);     
          
                		}
                	}
                	break;
                case FIELD:
                	// Each selected element is a field key passed to form.getField. The field's
                	// own field map is kept with the form name in the ImportItemInfo for the
                	// dependency graph.
                	form = null;
                	if (forms != null && forms.containsKey(name)){
                		form = forms.get(name);
                	}else{
                		form = getFormFromApps(name, apps);
                	}
                    if (form != null){
                    	selectedElements = item.getSelectedElements();
                    	if (selectedElements != null){
                    		for (String field : selectedElements){
                                Field fieldFromForm = form.getField(field);
                                itemInfo = new ImportItemInfo(fieldFromForm, name, fieldFromForm.getFieldMap());
                                fieldsToImport.add(itemInfo);
                            }
                    	}

                    }else{
                         context.addMessage(2, 151);
                    }
                	break;
                case ASSOCIATION:                	
                	if (associations != null && associations.containsKey(name)){
                		associationsToImport.put(name, associations.get(name));
                	}else if ((definition = getDefinition(definitions, StructItemInfo.Type.ASSOCIATION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.ASSOCIATION, name, definition);            		
                	}
                	else{
                		Association appAssociation = getAssociationFromApps(name, apps);
                		if (appAssociation != null){
                			associationsToImport.put(name, appAssociation);
                		}else{
                          context.addMessage(2, 493);     
              
                		}
                	}
                	break;
                case LOCALIZABLE_STRING:
                	if (localizableStrings != null && localizableStrings.containsKey(name)){
                	        localizableStringsToImport.put(name, localizableStrings.get(name));
                	}else{
                		LocalizableString appLocalizableStrings = getLocalizableStringFromApps(name, apps);
                		if (appLocalizableStrings != null){
                			localizableStringsToImport.put(name, appLocalizableStrings);
                		}else{
                            context.addMessage(2, 1740);
                		}
                	}
                	break;	
                // Rx definition items are found only among the parsed definitions, and a miss here
                // adds no message.
                case PROCESS_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.PROCESS_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.PROCESS_DEFINITION, name, definition);						
                	}
                	break;
                case VIEW_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.VIEW_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.VIEW_DEFINITION, name, definition);						
                	}
                	break;
                case RULE_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.RULE_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.RULE_DEFINITION, name, definition);						
                	}
                	break;
                case RECORD_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.RECORD_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.RECORD_DEFINITION, name, definition);						
                	}
                	break;
                case ASSOCIATION_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.ASSOCIATION_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.ASSOCIATION_DEFINITION, name, definition);						
                	}
                	break;
                case NAMEDLIST_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.NAMEDLIST_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.NAMEDLIST_DEFINITION, name, definition);						
                	}
                	break;
                case DOCUMENT_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.DOCUMENT_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.DOCUMENT_DEFINITION, name, definition);						
                	}
                	break;
                case EVENT_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.EVENT_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.EVENT_DEFINITION, name, definition);						
                	}
                	break;
                case WEBAPI_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.WEBAPI_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.WEBAPI_DEFINITION, name, definition);						
                	}
                	break;
                case EVENT_STATISTICS_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.EVENT_STATISTICS_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.EVENT_STATISTICS_DEFINITION, name, definition);						
                	}
                	break;
   
                // Known types without handling, such as types this import does not take item by
                // item, add message 133 naming the numeric type.
                default: 
                	context.addMessage(2, 133, "StructItemType " + item.getType());
                	break;

            }
        }
     
        // Application data collected by APP items goes through the per-application filter, which
        // merges it into dataToImport. Only when there is none are the form data items filtered by
        // form name instead, so just one of the two filters runs.
        if (!appData.isEmpty()){
        	filterDataToImport(appData, dataToImport);
        }else{
        	filterDataToImport(dataToImport);
        }
        
        //Update the data options of the application containers
        fillApplicationFormDataOptions(apps, dataToImport);
	}
	
	/**
	 * Creates the per-type map on first use. A second definition with the same type and name
	 * replaces the first.
	 */
	private void putDefinition(Map <StructItemInfo.Type, Map<String, Definition>> definitionsToImport, StructItemInfo.Type type, String name, Definition definition){
		Map <String, Definition> definitionByType = definitionsToImport.get(type);
		if(definitionByType == null){
			definitionByType = new HashMap<>();
		}
		definitionByType.put(name, definition);
		definitionsToImport.put(type, definitionByType);
	}
	
	/**
	 * Null-safe at both levels. It returns null when the outer map, the type or the name is
	 * missing.
	 */
	private Definition getDefinition(Map <StructItemInfo.Type, Map <String,Definition>> definitionMap, StructItemInfo.Type type, String name){
		if(definitionMap == null){
			return null;
		}
		Map <String,Definition> definitionByType = definitionMap.get(type);
		if(definitionByType != null){
			return definitionByType.get(name);
		}
		return null;
	}
	
	/**
	 * Scans the application containers for a FORM reference whose value equals the form name,
	 * case-sensitively. On the first match it sets that application's name as the form's owner and
	 * returns true. A null container map returns false.
	 */
	private boolean isFormPartOfApplication(Map <String, Container> containers, Form form){
		if (containers == null){
			return false;
		}
		for (Map.Entry<String, Container> container : containers.entrySet()){
			Container application = container.getValue();
			if (application != null && application.getContainerType() == ContainerType.APPLICATION){
				// getReferences is iterated without a null check, so an application container must
				// return a list.
				List<Reference> references = application.getReferences();
				for (Reference reference : references) {
					Value val = reference.getValue();
					if (reference.getReferenceType() == ReferenceType.FORM 
						&& val != null){
						
						Object formName = val.getValue();
						if (formName != null && form.getName() != null){
							if (formName.equals(form.getName())){
								//the application becomes the owner of the form
								form.setOwner(application.getName());
								// Stops at the first application that matches, so a form listed by
								// two applications gets the first one in map order as its owner.
								return true;
							}
						}
					}
				}
			}
		}
		return false;

	}

    
	/**
	 * Resolved by bean name on the first call and cached, so later calls return the same instance.
	 */
	private ObjectVersionService getObjectVersionService(){
		if (objectVersionService == null){
			objectVersionService = (ObjectVersionService)ContextFactory.createSpringBean("objectVersionService");
		}
		return objectVersionService;
	}
	
	
	/**
	 * The first application whose data holds the form name wins, in the iteration order of the
	 * applications map.
	 */
	private ApplicationData getFormDataFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getData() != null 
		        	&& app.getData().containsKey(objName)){
					return app.getData().get(objName);
				}
			}
		}
		return null;

	}
    
	
	/**
	 * For each application that has data and whose container can be found by its own name in the
	 * parsed applications, passes the whole filtered data map, not only that application's share.
	 * Nothing happens when there are no applications or no data.
	 */
	private void fillApplicationFormDataOptions(Map <String, Application> apps, Map <String, ApplicationData> data) {
		if ((apps != null) && (data != null && !data.isEmpty())) {
			for (Application application : apps.values()) {
				if (application.getData() != null) {
					Container appContainer = getContainerFromApps(application.getName(), apps);
					if (appContainer != null) {
						setApplicationDataOptions(appContainer, data);
					}
				}
			}
		}
	}

	/**
	 * This lookup and the ones below it each return the first application, in map iteration order,
	 * that holds an object of the name, or null when apps is null or none does.
	 */
	private ActiveLink getActiveLinkFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getActLinks() != null 
				        && app.getActLinks().containsKey(objName)){
					return app.getActLinks().get(objName);
				}
			}
		}
		return null;
	}
	
    
	private DSOPool getDSOPoolFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getDsoPools() != null 
				        && app.getDsoPools().containsKey(objName)){
					return app.getDsoPools().get(objName);
				}
			}
		}
		return null;
	}
	
	
	private DSOMap getDSOMapFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getDsoMaps() != null 
				        && app.getDsoMaps().containsKey(objName)){
					return app.getDsoMaps().get(objName);
				}
			}
		}
		return null;
	}
    
	
	private Menu getMenuFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getMenus() != null
                        && app.getMenus().containsKey(objName)){
					return app.getMenus().get(objName);
				}
			}
		}
		return null;
	}
	
	
	private Container getContainerFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getContainers() != null 
				        && app.getContainers().containsKey(objName)){
					return app.getContainers().get(objName);
				}
			}
		}
		return null;
	}
	
	
	private Escalation getEscalationFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getEscalations() != null 
				        && app.getEscalations().containsKey(objName)){
					return app.getEscalations().get(objName);
				}
			}
		}
		return null;
	}
	
	
	private Filter getFilterFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getFilters() != null 
				        && app.getFilters().containsKey(objName)){
					return app.getFilters().get(objName);
				}
			}
		}
		return null;
	}
	
	
	private ErrorHandlerInfo getFilterErrorHandler(String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getErrorHandlers() != null
                        && app.getErrorHandlers().containsKey(objName)){
					return app.getErrorHandlers().get(objName);
				}
			}
		}
		return null;
	}  
	
	
	private Form getFormFromApps(String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getForms() != null 
                        && app.getForms().containsKey(objName)){
					return app.getForms().get(objName);
				}
			}
		}
		return null;
	}
	
	private ImageObject getImageFromApps(String name, Map<String, Application> apps)
	{
		if(apps !=null)
		{
			for(Application app: apps.values())
			{
				if(app.getImages() != null)
				{
					if(app.getImages().containsKey(name))
					{
						return app.getImages().get(name);
					}
				}
			}
		}
		return null;
	}
	
	private Association getAssociationFromApps(String name, Map<String, Application> apps)
	{
		if(apps !=null)
		{
			for(Application app: apps.values())
			{
				if(app.getAssociations() != null)
				{
					if(app.getAssociations().containsKey(name))
					{
						return app.getAssociations().get(name);
					}
				}
			}
		}
		return null;
	}
	
	private LocalizableString getLocalizableStringFromApps(String name, Map<String, Application> apps)
	{
		if(apps !=null)
		{
			for(Application app: apps.values())
			{
				if(app.getLocalizableStrings() != null)
				{
					if(app.getLocalizableStrings().containsKey(name))
					{
						return app.getLocalizableStrings().get(name);
					}
				}
			}
		}
		return null;
	}
	
	private ImportHandler getImportHandler(ImportContext impCtx)
	{
		// Only the create-or-overwrite option selects importHandler. Every other option uses the
		// in-place handler.
		if(impCtx.getOption().isCreateOrOverwrite())
			return importHandler;
		else
			return importInPlaceHandler;
	}
	
	/**
	 * Only builds the context from the inputs. Nothing is parsed or validated here.
	 */
	private ImportContext getImportContext(CallContext callContext, List<StructItemInfo> items, byte[] bytes, int importOption, Map <String, String> overlayGroupMapping) throws ARException
	{
		ImportContext context = new ImportContext(callContext, bytes, importOption, overlayGroupMapping, items);			
		return context;
	}
	
	/**
	 * Turns each export item into objects for the exporter. Server definitions go into
	 * metaDataObjects, DSO objects into entryBackedObjects, and Rx definitions into
	 * definitionObjectMap with their localized strings. Form data items become dataObjects, read
	 * after the loop. A failure on one item is added to the call context as a message and the loop
	 * continues, so the export holds whatever could be read. The export type starts as DEF and
	 * becomes XML for the whole export if any item carries the XML flag.
	 */
	protected MetadataExportContext getExportContext(CallContext callContext, List<StructItemInfo> exportItems, String displaytag, int vuiType, List<ExportOption> exportOption)
	{
		MetadataExportType type = MetadataExportType.DEF;
		Map<StructItemInfo, List<MetadataDef>> metaDataObjects = new LinkedHashMap<>();
		Map<StructItemInfo, List<EntryBackedObject>> entryBackedObjects = new HashMap<>();
		Map<String, List<SupportFile>> supportFiles = new HashMap<>();
		Map<StructItemInfo, List<Definition>> definitionObjectMap = new LinkedHashMap<>();
		Map<MetadataDefLocator, List<Entry>> dataObjects = new LinkedHashMap<>();
		List<StructItemInfo> dataItems = new ArrayList<>();
		Map<String, Map<StructItemInfo, List<MetadataDef>>> localizedStringsByDefinitionName = new LinkedHashMap<>();

		// An overlay group of -2 on entry selects full mode. In full mode an item name may carry
		// an "__o<group>" suffix that sets the overlay group per item, and the finally block puts
		// -2 back afterwards.
		boolean isFullMode = callContext.getOverlayGroup() == -2;

		try
		{
			// Items appended by getAllSourceFormsForExport are included in this loop, because they
			// were added to the same list.
			for (StructItemInfo item : exportItems) 
			{
				List<MetadataDef> objects = new ArrayList<MetadataDef>();
				List<EntryBackedObject> ebos = new ArrayList<EntryBackedObject>();
				int itemType = item.getType();
				// Get the suppress structural changes field from item type.
				if ((itemType & 0x20000000) > 0) 
				{
					// The bit is cleared with XOR after the test, and the stripped type is written
					// back into the item, so the caller's item no longer carries the flag.
					// Example: 0x20000006 becomes 6, with suppression of non-structural changes
					// set.
					itemType ^= 0x20000000;
					item.setType(itemType);
					item.setSuppressNonStructuralChanges(true);
				}
				// Strip the XML flag from the item type and export as XML.
				if (itemType > 1073741824) 
				{
					// Only the local type loses 1073741824, which is 2 to the power 30, while the
					// item keeps it. The type must exceed that value, so exactly 1073741824 is
					// left as it is. Example: 1073741830 becomes 6 and the whole export switches
					// to XML.
					itemType -= 1073741824;
					type = MetadataExportType.XML;
				}
				MetadataDef def = null;
				EntryBackedObject ebo = null;
				List<MetadataDef> relatedObjects = null;
				Definition definitionObject = null;
				try 
				{
					StructItemInfo.Type iType = StructItemInfo.Type.getType(itemType);
					String itemName = item.getName();
					if(isFullMode)
					{
						// fromFullMode also sets the call context's overlay group for this item
						// from the name's suffix.
						itemName = fromFullMode(item, callContext);
					}
					// Case labels are positions from the switch table, 1-based in the declaration
					// order of StructItemInfo.Type, and are not type codes. Reordering the enum
					// constants changes which branch runs.
					switch($SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type()[iType.ordinal()])
					{
						// Form based items.
						case 1:
						case 2:
						case 3:
						case 5:
						case 11:
						case 14:
						case 15:
						case 18:
							
							// Form-based items. A placeholder form cannot be exported and fails
							// this item with error 9908. Only the define and view variants also
							// collect the related active links, menus, images and containers.
							def = formService.getForm(callContext, itemName);
							if (((Form) def).getFormType() == Form.FormType.PLACEHOLDER)
							{
								throw new ARException(2, 9908, def.getName());
							}
							if(iType == StructItemInfo.Type.SCHEMA_DEFN || iType == StructItemInfo.Type.SCHEMA_VIEW)
							{
								relatedObjects = getObjectsRelatedToSchema(callContext, (Form)def, iType);
							}
							break;
						// Form data is collected and retrieved after all items are processed.
						case 4:
							// Data items skip all per-item handling, and their entries are read in
							// one pass after the loop.
							dataItems.add(item);
							continue;
						case 6:
							def = filterService.getFilter(callContext, itemName, null);
							break;
						case 7:
							def = activeLinkService.getActiveLink(callContext, itemName, null);
							// Support files are gathered by active link name and attached to the
							// context after it is built. An empty list is not stored.
							List <SupportFile> temp = supportFileService.getSupportFiles(callContext, itemName);
							if(temp!= null && temp.size() > 0)
								supportFiles.put(itemName, temp);
							break;
						case 8:
							def = menuService.getMenu(callContext, itemName);
							break;
						case 9:
							def = escalationService.getEscalation(callContext, itemName, null);
							break;
						case 10:
							// DSO maps and pools are entry-backed objects, kept apart from
							// metadata definitions.
							ebo = dsoMapService.get(itemName);
							break;
						case 12:
							def = containerService.getContainer(callContext, itemName, null);
							break;
						case 13:
							ebo = dsoPoolService.get(itemName);
							break;
						case 16:
							def = containerService.getContainer(callContext, itemName, null);
							// In full mode the container's own overlay group becomes the context's
							// group for the application's related lookups, and -2 is restored at
							// the end.
							if(isFullMode)
							{
								callContext.setOverlayGroup(def.getOverlayGroupId());
							}
							// The application is replaced by its exportable wrapper, so the checks
							// below see the wrapper and its related objects.
							def = processApplicationContainer(callContext, item, (ApplicationContainer)def, vuiType, exportOption);

							break;
						case 17:
							def = imageService.getImage(callContext, itemName);
							break;
						case 20:
							def = associationService.getAssociation(callContext, itemName, null);
							break;
						case 21:
							def = localizableStringService.getLocalizableString(callContext, itemName, null);
							break;
						case 22:
							// The Rx definition services read the call context from ContextUtils,
							// so it is set for each lookup and reset in finally even when the
							// lookup throws.
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = processService.getProcessDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 23:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = viewService.getViewDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 24:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = ruleService.getRuleDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 25:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = recordService.getRecordDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 26:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = rxAssociationService.getAssociationDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 27:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = namedListService.getNamedListDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 32:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = webApiService.getWebApiDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 33:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = documentService.getDocumentDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 34:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = eventService.getEventDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						case 35:
							ContextUtils.setCallContext(callContext);
							try
							{
								definitionObject = eventService.getEventStatisticsDefinition(itemName);
							}
							finally
							{
								ContextUtils.resetCallContext();
							}
							break;
						default:
							// Types with no export handling are skipped without a message.
							continue;
					}
					if (def != null) 
					{
						// isOverlayPropertySet(2) decides whether the object gets the overlay name
						// suffix. Where the type allows it, and outside full mode, it also decides
						// whether the object's overlay ancestor is exported ahead of it.
						if (def.isOverlayPropertySet(2) )
						{
							if (needToExportOverlayAncestors(iType) && !isFullMode)
							{
								MetadataDef ancestor = getOverlayAncestor(callContext, def);
								if (ancestor != null)
								{
									if(ancestor instanceof ApplicationContainer)
									{
										try
										{
											// The ancestor application is expanded with the
											// context switched to its own overlay group.
											// Afterwards the group is set to the overlay's group,
											// not to the value it had before.
											callContext.setOverlayGroup(ancestor.getOverlayGroupId());
											ancestor = processApplicationContainer(callContext, item, (ApplicationContainer)ancestor, vuiType, exportOption);
										}
										finally
										{
											callContext.setOverlayGroup(def.getOverlayGroupId());
										}
									}
									// The ancestor is added before the overlay and keeps its plain
									// name.
									objects.add(ancestor);
								}
							}

							// Related objects of an exportable application that are themselves
							// overlays get the suffix too.
							if(def instanceof ExportableApplicationImpl)
							{
								for(MetadataDef relatedObj : ((ExportableApplicationImpl)def).getRelatedObjects())
								{
									if(relatedObj.isOverlayPropertySet(2))
									{
										appendOverlayGroupName(callContext, relatedObj, iType);
									}	
								}
							}
							
							// Renames the object in place, so anything else holding this instance
							// sees the suffixed name.
							appendOverlayGroupName(callContext, def, iType);
						}
						// With the integration workflow option, an application contributes only
						// its filtered related objects and not itself, and any other object itself
						// is left out.
						if(!exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW))
						{
							objects.add(def);
						}
						else if(def instanceof ExportableApplicationImpl && exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW))
						{
							objects.addAll(((ExportableApplicationImpl)def).getRelatedObjects());
						}
					}
					if (relatedObjects != null) 
					{
						objects.addAll(relatedObjects);
					}
					// An item that produced no metadata objects gets no entry, so the exporter
					// never sees an empty list.
					if (objects.size() > 0) 
					{
						metaDataObjects.put(item, objects);
					}
					// Each entry-backed item maps to a one-element list.
					if (ebo != null) 
					{
						ebos.add(ebo);
						entryBackedObjects.put(item, ebos);
					}
					// The localized strings found for a definition are also added to
					// metaDataObjects as items of their own. The per-definition copy is keyed by
					// type and name, e.g. constant T and name N give "T-N".
					if (definitionObject != null) {
						List <Definition> definitionObjectList = new ArrayList<Definition>();
						definitionObjectList.add(definitionObject);
						definitionObjectMap.put(item, definitionObjectList);
						Map<StructItemInfo, List<MetadataDef>> localizedStrings = addLocalizableStringsForDefinition(item, metaDataObjects);
						localizedStringsByDefinitionName.put(StructItemInfo.Type.getType(item.getType())+"-"+item.getName(), localizedStrings);
					}
				} 
				catch (ARException e) 
				{
					// Collect the errors.
					callContext.addMessages(e.getLastStatus());
				}
			}
			// Retrieve the application formData.
			List <ApplicationFormData> appFormDataList = new ArrayList<ApplicationFormData>();
			for(StructItemInfo dataItem: dataItems) {
				String qualification = null;
				// Only the first selected element is used, as the qualification, and without one
				// the qualification stays null.
				if(dataItem.getSelectedElements() != null && dataItem.getSelectedElements().size() > 0)
					qualification = dataItem.getSelectedElements().get(0);
				ApplicationFormData appFormData = new ApplicationFormDataImpl(dataItem.getName(), qualification, null, null);
				appFormDataList.add(appFormData);
			}
			// Read once for all data items, after the loop, together with the indirect association
			// data for them.
			dataObjects = retrieveApplicationFormData(callContext, appFormDataList);
		} finally
		{
			// Reset to default.
			if(isFullMode)
			{
				callContext.setOverlayGroup(-2);
			}
		}
		MetadataExportContext context = new MetadataExportContext(callContext, type, metaDataObjects,
				entryBackedObjects, MetadataExportContext.ExportTarget.File, imageService, entryService, formService, displaytag, vuiType, exportOption, definitionObjectMap, dataObjects, localizedStringsByDefinitionName);
			
			
		for (String activeLinkName : supportFiles.keySet()) 
		{
			List<SupportFile> values = supportFiles.get(activeLinkName);
			context.addSupportFileForActiveLink(activeLinkName, values);
		}
		return context;
	}
	
	/**
	 * Reads the definition again to collect its localizable string ids and then fetches those
	 * strings. The export flag on the ContextUtils context is turned off while reading and turned
	 * on in finally, whatever it was before. Types other than the four handled return null, and so
	 * do process and rule definitions that have no strings.
	 */
	private Map<StructItemInfo, List<MetadataDef>> addLocalizableStringsForDefinition(StructItemInfo item, Map<StructItemInfo, List<MetadataDef>> metaDataObjects) throws ARException {
		Map<StructItemInfo, List<MetadataDef>> metaDataObjectsForCurrentItem = null;
		// The bundle id taken from the definition name is used as the application name for the
		// string lookup.
		String applicationName = Definition.getBundleIdFromDefinitionName(item.getName());
		List <String> selectedLocalizeStringIds = new ArrayList<String>();
		try
		{
			ContextUtils.getContext().setExport(false);
			switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type()[StructItemInfo.Type.getType(item.getType()).ordinal()])
			{
				case 22:
				Map<String, String> processLocalizedStringMap = processService.getProcessDefinition(item.getName()).getLocalizableStrings();
					if(processLocalizedStringMap != null && !processLocalizedStringMap.isEmpty()) {
						selectedLocalizeStringIds = new ArrayList<String>(processLocalizedStringMap.keySet());
						metaDataObjectsForCurrentItem = addLocalizableStringsMetaData(applicationName, item.getName(), LocalizedStringId.OwnerType.ProcessDefinition, selectedLocalizeStringIds, metaDataObjects);
					}
				break;
				
				case 23:
					ViewDefinition viewDefinition = viewService.getViewDefinition(item.getName());
					selectedLocalizeStringIds = getLocalizableStringsMetaDataForViewDefinition(viewDefinition);
					metaDataObjectsForCurrentItem = addLocalizableStringsMetaData(applicationName, item.getName(), LocalizedStringId.OwnerType.ViewComponentDefinition, selectedLocalizeStringIds, metaDataObjects);
				break;
				
				case 24:
				Map<String, String> ruleLocalizedStringMap = ruleService.getRuleDefinition(item.getName()).getLocalizableStrings();
					if(ruleLocalizedStringMap != null && !ruleLocalizedStringMap.isEmpty()) {
						selectedLocalizeStringIds = new ArrayList<String>(ruleLocalizedStringMap.keySet());
						metaDataObjectsForCurrentItem = addLocalizableStringsMetaData(applicationName, item.getName(), LocalizedStringId.OwnerType.RuleDefinition, selectedLocalizeStringIds, metaDataObjects);
					}
				break;
				
				case 25:
					RecordDefinition recordDefinition = recordService.getRecordDefinition(item.getName());
					selectedLocalizeStringIds = getLocalizableStringsMetaDataForRecordDefinition(recordDefinition);
					// Record definitions pass no owner type, so strings of any owner type with
					// matching ids are taken.
					metaDataObjectsForCurrentItem = addLocalizableStringsMetaData(applicationName, item.getName(), null, selectedLocalizeStringIds, metaDataObjects);
				break;
			}
		}
		finally
		{
			ContextUtils.getContext().setExport(true);
		}
		return metaDataObjectsForCurrentItem;
	}

	/**
	 * Collects every string id across all fields. An id used by two fields is listed twice, which
	 * does not change the lookup.
	 */
	private List<String> getLocalizableStringsMetaDataForRecordDefinition(RecordDefinition recordDefinition) {
		List <String> selectiveStringIds = new ArrayList<String>();
		Map<Integer, Map<String, String>> localizableStringsByFieldId = recordDefinition.getLocalizableStringsByFieldId();
		if(localizableStringsByFieldId == null || localizableStringsByFieldId.isEmpty()) {
			return selectiveStringIds;
		}
		for(Integer fieldId : localizableStringsByFieldId.keySet()) {
			for(String stringId : localizableStringsByFieldId.get(fieldId).keySet()) {
				selectiveStringIds.add(stringId);
			}
		}
		return selectiveStringIds;
	}
	
	private List<String> getLocalizableStringsMetaDataForViewDefinition(ViewDefinition viewDefinition) {
		List <String> selectiveStringIds = new ArrayList<String>();
		Map<String, Map<String, String>> localizableComponentIdsMap = viewDefinition.getLocalizableStringsByComponentId();
		if(localizableComponentIdsMap == null || localizableComponentIdsMap.isEmpty()) {
			return selectiveStringIds;
		}
		for(String componentId : localizableComponentIdsMap.keySet()) {
			for(String stringId : localizableComponentIdsMap.get(componentId).keySet()) {
				selectiveStringIds.add(stringId);
			}
		}
		return selectiveStringIds;
	}

	/**
	 * Fetches the application's strings for the given ids and keeps only those in the request's
	 * overlay group whose id is in the list. Each match is added both to the shared
	 * metaDataObjects, as a new item of type 27 named after the string, and to the returned
	 * per-item map. An empty id list returns an empty map without a lookup.
	 */
	private Map<StructItemInfo, List<MetadataDef>> addLocalizableStringsMetaData(String applicationName, String objectName, LocalizedStringId.OwnerType ownerType, List<String> selectiveStringIds, Map<StructItemInfo, List<MetadataDef>> metaDataObjects) throws ARException {
		Map<StructItemInfo, List<MetadataDef>> metaDataObjectsForCurrentItem = new LinkedHashMap<>();
		int requestOverlayGroup = ContextUtils.getContext().getOverlayGroup();
		if(selectiveStringIds == null || selectiveStringIds.isEmpty()) {
			return metaDataObjectsForCurrentItem;
		}
		// The owner type filter is left null when no owner type is given, so only the application
		// and the ids restrict the lookup.
		List<LocalizableString> definitionLocalizableStrings = localizableStringService.getListLocalizableString(ContextUtils.getContext(), 0L, Arrays.asList(applicationName), null, ownerType == null ? null : Arrays.asList(Integer.valueOf(ownerType.getId())), null, selectiveStringIds, LocalizableStringCriteria.CRITERIA_ALL);
		for (LocalizableString localizableString : definitionLocalizableStrings) {
			// The service result is filtered again by overlay group and id, so strings from other
			// overlay groups are not exported.
			if(localizableString.getOverlayGroupId() == requestOverlayGroup
					&& selectiveStringIds.contains(localizableString.getStringId())) {
				StructItemInfo itemInfo = new StructItemInfo(27, localizableString.getName());
				metaDataObjects.put(itemInfo, Arrays.asList((MetadataDef)localizableString));
				metaDataObjectsForCurrentItem.put(itemInfo, Arrays.asList((MetadataDef) localizableString));
			}
		}
		return metaDataObjectsForCurrentItem;
	}

    /**
     * Adds the inheritance source forms of the exported forms to the export items, if they are not exported already.
     */
    private void getAllSourceFormsForExport(CallContext callContext, List<StructItemInfo> exportItems) throws ARException {
        // Appends inheritance source forms to the caller's list as SCHEMA items. Example:
        // exporting forms A and B, where A draws fields from B and C, adds only C. Names are
        // normalised through fromFullMode, which also changes the overlay group, so the original
        // group is restored in finally.
        Set<String> schemasInExportList = new HashSet<>();
        Set<String> sourceSchemaToBeExported = new HashSet<>();
        int originalOverlayGroup = callContext.getOverlayGroup();
        try {
            for (StructItemInfo item : exportItems) {
                final int itemType = item.getType();
                final StructItemInfo.Type iType = StructItemInfo.Type.getType(itemType);
                if (iType == StructItemInfo.Type.SCHEMA) {
                    String schemaName = fromFullMode(item, callContext);
                    schemasInExportList.add(schemaName);
                    Set<String> sourceSchemas = new HashSet<>();
                    // The repository fills the set passed in rather than returning one.
                    formRepository.getFieldInheritanceAllSourceForms(schemaName, sourceSchemas);
                    sourceSchemaToBeExported.addAll(sourceSchemas);
                }
            }
            // Forms already in the list are not added a second time.
            sourceSchemaToBeExported.removeAll(schemasInExportList);
            for (String sourceSchemaName : sourceSchemaToBeExported) {
                exportItems.add(new StructItemInfo(StructItemInfo.Type.SCHEMA.value(), sourceSchemaName));
            }
        } finally {
            callContext.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * Wraps an application in an ExportableApplicationImpl that carries its form data, its
     * filtered related objects, its Rx definitions and its localizable strings. System data such
     * as roles and reports is added only when the application is not an overlay. If
     * filterDefObjects throws, the whole item fails.
     */
    private ApplicationContainer processApplicationContainer(CallContext callContext, StructItemInfo item, ApplicationContainer def, int vuiType, List<ExportOption> exportOption) throws ARException {

        List<MetadataDef> relatedObjects = null;
        // process the application def
        Map<MetadataDefLocator, List<Entry>> formData = retrieveApplicationFormData(callContext, def.getFormDatas());
        // Overlay applications export only the data of their listed form data items, not the
        // system, role, report, message or alias data.
        if (!def.isOverlayPropertySet(2)) {
            retrieveDataForApplication(callContext, item.getName(), formData);
        }
        // The item's selected elements act as the locale list for the image lookup.
        relatedObjects = getObjectsInApplication(callContext, def, VuiType.getEnum(vuiType), item.getSelectedElements());
        // Filtering runs before the Rx definitions are read, and both lists are then trimmed
        // against each other.
        relatedObjects = filterDefObjects(item, relatedObjects, exportOption);
        List<Definition> relatedDefinitions = getDefinitionsInApplication(callContext, def, exportOption);
        List<LocalizableString> relatedLocalizableStrings = getApplicationLocalizableStrings(callContext, def, exportOption);
        //remove server objects if any exists for rx definitions
        removeNativeDefsForRxDefs(relatedObjects, relatedDefinitions);
        // filterDefObjects returns a new list whenever it does not throw, so the wrapper is built
        // in every normal case.
        if (relatedObjects != null) {
            def = new ExportableApplicationImpl(def, formData, relatedObjects, relatedDefinitions, relatedLocalizableStrings);
        }
        return def;
    }

    /**
     * in the relatedObjects list, there will be menu, association and filter/escalation server objects.
     * For each rx definition, the first server object of the matching type and name is removed from the relatedObjects list.
     */
    private void removeNativeDefsForRxDefs(List<MetadataDef> relatedObjects, List<Definition> relatedDefinitions) {
        // For each Rx definition, removes at most one server object of the matching kind and exact
        // name. Association definitions match associations, named lists match menus, and rules
        // match filters or escalations. Example: a rule "R" with both a filter and an escalation
        // named "R" removes only whichever comes first in the list.
        if (relatedDefinitions == null || relatedObjects == null) return;
        for (Definition relatedDefintion : relatedDefinitions) {
            Iterator itr = relatedObjects.iterator();
            while (itr.hasNext()) {
                final MetadataDef relatedObject = (MetadataDef) itr.next();
                if ((relatedDefintion instanceof AssociationDefinition && relatedObject.getType() == MetadataType.ASSOCIATION) && relatedDefintion.getName().equals(relatedObject.getName())) {
                    itr.remove();
                    break;
                }
                if ((relatedDefintion instanceof NamedListDefinition && relatedObject.getType() == MetadataType.MENU) && relatedDefintion.getName().equals(relatedObject.getName())) {
                    itr.remove();
                    break;
                }
                if ((relatedDefintion instanceof RuleDefinition && (relatedObject.getType() == MetadataType.FILTER || relatedObject.getType() == MetadataType.ESCALATION)) && relatedDefintion.getName().equals(relatedObject.getName())) {
                    itr.remove();
                    break;
                }
            }
        }
    }

    /*
        This method creates Relational Qualification.
       building a qual - (<associationGuidFieldId> = "<Association_Guid>")
    */
    private Qualification getIndirectAssociationGuidQual(int associationGuidFieldId, String assocGuid){
        Qualification associationDataQual;
        ArithmeticOrRelationalOperand left = new FieldOperand(associationGuidFieldId);
        // The guid is compared as a plain string value with the Equal operator.
        ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(assocGuid));
        associationDataQual = new RelationalQualificationImpl(left,RelationalQualification.OPERATOR.Equal,right);
        return associationDataQual;
    }

    protected void retrieveDataForApplication(CallContext callContext, String itemName, Map<MetadataDefLocator, List<Entry>> formData) throws ARException {

        // Each step adds entries under the locator of the form that holds them. Every step catches
        // its own errors and adds them to the call context, except the system data step, which may
        // throw. Flashboards add nothing.
        retrieveSystemApplicationFormData(callContext, itemName, formData);

        retrieveApplicationReports(callContext, itemName, formData);

        retrieveApplicationRoles(callContext, itemName, formData);

        retrieveApplicationFunctionalRoles(callContext, itemName, formData);

        retrieveApplicationLocalizedMessages(callContext, itemName, formData);

        retrieveApplicationFlashboards(callContext, itemName, formData);

        retrieveApplicationAliasMapping(callContext, itemName, formData);


    }

    private void appendOverlayGroupName(CallContext callContext, MetadataDef def, StructItemInfo.Type iType) throws ARException {
        // Define and view form items keep their names. Others get "__o", e.g. "MyFilter" becomes
        // "MyFilter__o", and the overlay group's name is appended as well only when the export
        // version exceeds 12.
        if (iType != StructItemInfo.Type.SCHEMA_DEFN && iType != StructItemInfo.Type.SCHEMA_VIEW) {
            String appending = "__o";
            if (getExportVersion(callContext) > 12) {
                OverlayGroup overlayGroup = overlayGroupService.getOverlayGroupById(def.getOverlayGroupId());
                if (overlayGroup != null) {
                    appending = appending + overlayGroup.getName();
                }
            }
            def.setName(def.getName() + appending);
        }
    }

    /**
     * Examples: "MyForm__o5" returns "MyForm" and sets overlay group 5; "MyForm__oX" or
     * "MyForm__o" returns "MyForm" and sets group 1; "MyForm" returns itself and sets -2. Only the
     * first "__o" counts, and a suffix of more than nine digits also gives group 1.
     */
    private String fromFullMode(StructItemInfo item, CallContext context) {
        String fullModeName = item.getName();
        int overlayGroupId = 0;
        int index = fullModeName.indexOf("__o");
        //given name is of type __o in full element mode
        if (index > -1) {
            fullModeName = fullModeName.substring(0, index);
            index += "__o".length();

            // Only a numeric suffix names a group; a form name that merely holds "__o" keeps group 1.
            if (item.getName().substring(index).matches("\\d{1,9}")) {
                String overlayGroupStr = item.getName().substring(index);
                overlayGroupId = Integer.parseInt(overlayGroupStr);
            } else {
                overlayGroupId = 1;
            }
            // The overlay group is set on the context as a side effect, so every caller restores
            // it afterwards.
            context.setOverlayGroup(overlayGroupId);
        } else {
            context.setOverlayGroup(-2);
        }
        return fullModeName;
    }

    /**
     * Collects the entries of the built-in application data forms and of the forms
     * containing an application name field for the given application
     */
    private void retrieveSystemApplicationFormData(CallContext callContext, String appName,
                                                   Map<MetadataDefLocator, List<Entry>> formData)
            throws ARException {
        // The data forms are the system application data category plus any form holding an
        // application name field, minus the chatbot forms. Each one that exists and is visible is
        // queried for entries whose application name field equals appName, reading all fields and
        // up to 999999999 entries.
        final Set<String> appDataformNames = systemFormService.getFormNamesForCategory(
                SystemFormType.SystemFormCategory.APP_DATA_OBJECT);
        appDataformNames.addAll(formService.getFormsContainingApplicationNameField(callContext));
        removeChatotSpecificDataForms(appDataformNames);
        Qualification qualification = generateAppDataQualification(appName);
        Map<String, String> formNames = new HashMap<>();
        for (final String formName : appDataformNames) {
            if (formExistsAndVisible(callContext, formName)) {
                final Form form = formService.getForm(callContext, formName);
                // Records the qualification for each form, for the approval check below. Only the
                // key set is used there, as the set of selected form names.
                formNames.put(form.getName(), qualification.toString());
                List<Integer> fieldIDs = new ArrayList<>(form.getUnmodifiableFields().keySet());

                // A form with no matching entries gets no entry in formData, so later steps see
                // only forms with data.
                List<Entry> entries = entryService.getEntries(callContext, formName, qualification, fieldIDs, null, 0, 999999999, null);
                if (entries != null && !entries.isEmpty()) {
                    formData.put(form.getMetadataDefLocator(), entries);
                }
            }
        }
        handleApprovalIndirectAssociationData(callContext, formNames, formData);
    }

    /**
     * Approval association data is added only when entries were found for both approval forms. The
     * names are compared ignoring case.
     */
    private void handleApprovalIndirectAssociationData(CallContext callContext, Map<String, String> formNames, Map<MetadataDefLocator, List<Entry>> formData) throws ARException{
        //fetching indirect association records
        if (formData.keySet().stream().anyMatch(o -> o.getMetadataDefName().equalsIgnoreCase("AP:Notification")) && formData.keySet().stream().anyMatch(o ->o.getMetadataDefName().equalsIgnoreCase("AP:Process Definition"))){
            addIndirectAssociationDataForApproval(callContext,formNames,formData);
        }
    }

    /**
     * Builds a qualification on the association guid field for the fixed approval association. It
     * is narrowed by IN lists of the selected record ids of the notification forms on node A and
     * of the process definition forms on node B. Each narrowing is skipped when a side has more
     * than 10000 entries, and then every entry of the association on that side is read. The
     * entries found are stored under the indirect association form, together with any already
     * collected.
     */
    private void addIndirectAssociationDataForApproval(CallContext callContext, Map<String, String> formNames, Map<MetadataDefLocator, List<Entry>> formData) throws ARException{

        List<Field> fieldList = new ArrayList<>();
        List<Integer> fieldIds= null;
        List<Entry> finalEntryList = new ArrayList<>();

        //Indirect association form record for the AP:Notification and the AP:Process Definition
        final Form indirectAssociationForm = formService.getForm(callContext, "IndirectAssociationRecordDefinition");
        fieldList.addAll(indirectAssociationForm.getUnmodifiableFields().values());
        fieldIds = new ArrayList<Integer>(indirectAssociationForm.getUnmodifiableFields().keySet());
        //Filter on Indirect association records

        Qualification associationDataQual = getIndirectAssociationGuidQual(ReservedFieldId.ASSOCIATION_GUID.id(),"IDGADGG8ECDC0APRUNV9PQXJ3POFB1");

        // Includes the named form and any selected forms inheriting from it, so entries of
        // inheriting forms count too.
        List<Form> primaryForms = getSelectedForms(callContext, formNames.keySet(), "AP:Notification");
        List<Form> secondaryForms = getSelectedForms(callContext, formNames.keySet(), "AP:Process Definition");


        List<Entry> selectedDataFromNodeA = getSelectedEntries(formData, primaryForms);
        //Narrow the qualification to the selected records only when there are at most 10000 of them
        if (selectedDataFromNodeA !=null && selectedDataFromNodeA.size() > 0 && selectedDataFromNodeA.size() <= 10000) {
            associationDataQual = getAssociationQualForSelectedRecord(selectedDataFromNodeA, associationDataQual, ReservedFieldId.NODE_A_ID.id());
        }

        List<Entry> selectedDataFromNodeB = getSelectedEntries(formData, secondaryForms);
        //Narrow the qualification to the selected records only when there are at most 10000 of them
        if (selectedDataFromNodeB !=null && selectedDataFromNodeB.size() > 0 && selectedDataFromNodeB.size() <= 10000) {
            associationDataQual = getAssociationQualForSelectedRecord(selectedDataFromNodeB, associationDataQual, ReservedFieldId.NODE_B_ID.id());
        }

        // Read with every field of the indirect association form and up to 999999999 entries.
        List<Entry> entries = getIndirectAssociationDataEntries(callContext, fieldIds, associationDataQual);

        finalEntryList.addAll(entries);

        if (finalEntryList.size() > 0){
            // New entries come first, then those stored earlier. Duplicates are not removed.
            List<Entry> alreadySelectedIndirectAssociationData = formData.get(indirectAssociationForm.getMetadataDefLocator());
            if (alreadySelectedIndirectAssociationData != null){
                finalEntryList.addAll(alreadySelectedIndirectAssociationData);
            }
            formData.put(indirectAssociationForm.getMetadataDefLocator(), finalEntryList);
        }
    }

    /**
     * True only when the form exists and the repository returns info for it with the second
     * argument true. Any ARException means false, so an unreadable form is skipped rather than
     * failing the export.
     */
    private boolean formExistsAndVisible(CallContext callContext, String formName) {
        boolean formVisible = false;
        try {
            formVisible = formService.isExist(formName) && formRepository.getInfo(formName, true) != null;
        } catch (ARException e) {

        }
        return formVisible;
    }

    private void removeChatotSpecificDataForms(Set<String> appDataformNames) {
        for (String systemForm : EXCLUDED_CHATBOT_SPECIFIC_FORMS) {
            if (appDataformNames.contains(systemForm)) {
                appDataformNames.remove(systemForm);
            }
        }
    }

    /**
     * Matches entries whose reserved application name field equals appName exactly.
     */
    private Qualification generateAppDataQualification(String appName) {
        Qualification ret = null;
        ret = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.APPLICATION_NAME.id()), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(appName)));
        return ret;
    }

    /**
     * Collects nothing; flashboards are not exported.
     */
    private void retrieveApplicationFlashboards(CallContext callContext, String name, Map<MetadataDefLocator, List<Entry>> formData) {
    }

    /**
     * look up the message catalog entries for a given application
     */
    private void retrieveApplicationLocalizedMessages(CallContext callContext, String applicationName, Map<MetadataDefLocator, List<Entry>> formData) {
        // Message entry ids come from the generic service. The entries are read from the message
        // catalog form and merged into any list already stored for that form, skipping entries
        // equal to one already there. Failures are logged and added to the call context, and the
        // export goes on.
        try {
            List<String> entryIds = genericService.getApplicationMessages(callContext, applicationName);
            if (entryIds != null && entryIds.size() > 0) {
                String msgCatFormName = systemFormService.getFormName(SystemFormType.MESSAGE_CATALOG, true);
                Map<String, Entry> entries = entryService.getEntries(callContext, msgCatFormName, entryIds, null, false);
                List<Entry> entryList = new ArrayList<>();
                if (entries != null) {
                    entryList.addAll(entries.values());
                }
                if (entries != null && entries.size() > 0) {
                    FormLocator locator = formService.getForm(callContext, msgCatFormName).getMetadataDefLocator();
                    List<Entry> msgCatalogEntries = formData.get(locator);
                    if (msgCatalogEntries != null) {
                        for (Entry entry : entryList) {
                            // List.contains depends on Entry equality, so only equal entries are
                            // skipped.
                            if (!msgCatalogEntries.contains(entry)) {
                                msgCatalogEntries.add(entry);
                            }
                        }
                    } else {
                        msgCatalogEntries = entryList;
                    }
                    formData.put(locator, msgCatalogEntries);
                }
            }
        }catch (ARException e) {
            LOGGER.error("failed to retrieve messages from the catalog form", e);
            callContext.addMessages(e.getLastStatus());
        }
    }

    /**
     * Retrieve the related roles for given application
     */
    private void retrieveApplicationRoles(CallContext callContext, String applicationName, Map<MetadataDefLocator, List<Entry>> formData) {
        // Exports the application's role mapping entries. For a role that some functional role
        // also references, the production and test mapped group fields are emptied when the
        // production value, with one trailing ";" removed, parses to 1000000 or more. Example:
        // "1000010;" gives 1000010 and both fields are cleared, while "12;" is left as it is. A
        // value that does not parse is logged and left.
        try {
            List<Role> roles = accessControlService.getRolesForApplication(callContext, applicationName, callContext.getUser(), null);
            List<Entry> entries = new ArrayList<>(roles);
            String value = null;
            if (entries != null && entries.size() > 0) {
                for (Entry entry : entries) {
                    // check if the line is part of a functional role
                    if (isApplicationRolePartOfFunctionalRole(callContext, entry)) {
                        value = entry.getAsString(ReservedFieldId.APP_STATE_PRODUCTION.id());
                        try {
                            // A value of just ";" is shorter than 2 characters, is not trimmed,
                            // and then fails to parse.
                            if (value != null && value.endsWith(";") && value.length() >= 2) {
                                value = value.substring(0, value.length() - 1);
                            }
                            if (value != null && !value.isEmpty()) {
                                int groupId = Integer.parseInt(value);
                                if (groupId >= 1000000) {
                                    entry.put(ReservedFieldId.APP_STATE_PRODUCTION.id(), new ValueImpl());
                                    entry.put(ReservedFieldId.APP_STATE_TEST.id(), new ValueImpl());
                                }
                            }
                        } catch (Exception e) {
                            LOGGER.info("failed to retrieve mapped group id {}", value, e);
                        }
                    }
                }
                // The role mapping entries are stored even when none of them was changed.
                String rolesFormName = systemFormService.getFormName(SystemFormType.ROLE_MAPPING, true);
                formData.put(formService.getForm(callContext, rolesFormName).getMetadataDefLocator(), entries);
            }
        } catch (ARException e) {
            LOGGER.error("failed to retrieve any roles", e);
            callContext.addMessages(e.getLastStatus());
        }
    }

    /**
     * Uses a LIKE match of both the application name and the role id anywhere in the functional
     * roles' application roles field, so it is a substring test, e.g. role id "1" matches any
     * field text containing "1". At most 2 entries are read, and a lookup failure counts as no
     * match.
     */
    private boolean isApplicationRolePartOfFunctionalRole(CallContext context, Entry roleEntry) {
        // get the application name and role-id
        String appName = roleEntry.getAsString(ReservedFieldId.ROLE_MAPPING_APPLICATION.id());
        String roleId = roleEntry.getAsString(ReservedFieldId.ROLE_MAPPING_ROLE_ID.id());
        // Entries missing either value are treated as not part of any functional role.
        if (appName == null || appName.isEmpty() || roleId == null || roleId.isEmpty()) {
            return false;
        }

        //build a qualification
        FieldOperand leftOperandAppName = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
        ValueOperand rightOperandAppName = new ValueOperand(new ValueImpl("%" + appName + "%"));
        Qualification qualAppName = new RelationalQualificationImpl(leftOperandAppName, RelationalQualification.OPERATOR.Like, rightOperandAppName);

        FieldOperand leftOperandRoleId = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_ROLES.id());
        ValueOperand rightOperandRoleId = new ValueOperand(new ValueImpl("%" + roleId + "%"));
        Qualification qualRoleId = new RelationalQualificationImpl(leftOperandRoleId, RelationalQualification.OPERATOR.Like, rightOperandRoleId);

        Qualification completeQualification = new BinaryLogicalQualificationImpl(qualAppName, BinaryLogicalQualification.OPERATOR.And, qualRoleId);

        try {
            Value numMatches = new ValueImpl(0);

            final List<Entry> resultList = entryService.getEntries(context, SystemFormType.FUNCTIONAL_ROLES.getDefaultName(), completeQualification, ArFunctionalRoleRepository.getFunctionalRoleFieldIds(),
                    null, 0, 2 /*stop if there is more than one match*/, numMatches);

            if (resultList == null || resultList.isEmpty()) {
                return false;
            }
        } catch (ARException e) {
            LOGGER.info(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Reads the functional roles whose application name field equals the application, using the
     * repository's field ids and -1 as the entry limit argument. Failures are logged and added to
     * the call context.
     */
    private void retrieveApplicationFunctionalRoles(CallContext callContext, String applicationName, Map<MetadataDefLocator, List<Entry>> formData) {
        try {

            final FieldOperand leftOperand = new FieldOperand(ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_NAME.id());
            final ValueOperand rightOperand = new ValueOperand(new ValueImpl(applicationName));
            final Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

            String functionalRolesFormName = systemFormService.getFormName(SystemFormType.FUNCTIONAL_ROLES, true);
            Value numMatches = new ValueImpl();
            List<Entry> entries = entryService.getEntries(callContext, functionalRolesFormName,
                    qual, ArFunctionalRoleRepository.getFunctionalRoleFieldIds(), null, 0, -1, numMatches);



            if (entries != null && entries.size() > 0) {
                formData.put(formService.getForm(callContext, functionalRolesFormName).getMetadataDefLocator(), entries);
            }
        } catch (ARException e) {
            LOGGER.error("failed to retrieve functional roles", e);
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void retrieveApplicationAliasMapping(CallContext callContext, String applicationName, Map<MetadataDefLocator, List<Entry>> formData) {
        try {
            // Only EMAIL alias mappings are read, and the application name is matched against the
            // alias application id field.
            final Qualification qual = buildCompleteQualification(AliasMappingType.EMAIL.getAliasMappingType() /*type*/, applicationName /*application name*/);
            String aliasMappingFormName = systemFormService.getFormName(SystemFormType.ALIAS_MAPPING, true);

            Value numMatches = new ValueImpl();
            // Only these seven reserved fields are exported for alias mappings.
            final List<Integer> fields = Arrays.asList(ReservedFieldId.RECORD_ID.id(), ReservedFieldId.ALIAS_TYPE.id(),
                    ReservedFieldId.ALIAS_APPLICATION_ID.id(), ReservedFieldId.APP_SHORT_NAME.id(),
                    ReservedFieldId.ALIAS_NAME.id(), ReservedFieldId.ALIAS_VALUE.id(),
                    ReservedFieldId.CORE_SHORT_DESCRIPTION.id());

            final List<Entry> entries = entryService.getEntries(callContext, aliasMappingFormName, qual, fields,
                    null, 0, -1, numMatches);

            if (entries != null && entries.size() > 0) {
                formData.put(formService.getForm(callContext, aliasMappingFormName).getMetadataDefLocator(), entries);
            }
        } catch (ARException e) {
            LOGGER.error("failed to retrieve alias mapping ", e);
            callContext.addMessages(e.getLastStatus());
        }
    }
	
	/**
	 * Joins the alias type match and the application id match with AND.
	 */
	private Qualification buildCompleteQualification(String aliasType, String bundleId) {
		Qualification aliasTypeQual = buildQualificationForFormField(
				ReservedFieldId.ALIAS_TYPE.id(), aliasType);
		Qualification bundleIdQual = buildQualificationForFormField(
				ReservedFieldId.ALIAS_APPLICATION_ID.id(), bundleId);

		return new BinaryLogicalQualificationImpl(aliasTypeQual,
				BinaryLogicalQualification.OPERATOR.And, bundleIdQual);
	}

	/**
	 * This method would construct a Relational qualification (fieldId = fieldValue)
	 * @param fieldId
	 * @param fieldValue
	 * @return The constructed qualification object.
	 */
	private Qualification buildQualificationForFormField(int fieldId, String fieldValue) {
		FieldOperand leftOperand = new FieldOperand(fieldId);
		ValueOperand rightOperand = new ValueOperand(new ValueImpl(fieldValue));
		Qualification qualification = new RelationalQualificationImpl(leftOperand,
				RelationalQualification.OPERATOR.Equal, rightOperand);
		return qualification;
	}
	
	/**
	 * This method will retrieve reports associated with an application and add them to the form data.
	 * @param callContext
	 * @param applicationName
	 * @param formData
	 */
	private void retrieveApplicationReports(CallContext callContext, String applicationName, 
			Map<MetadataDefLocator, List<Entry>> formData){
		// Reports come already as entries from the generic service and are stored under the report
		// form's locator. An empty result adds nothing.
		try {
			List<Entry> reports = genericService.getApplicationReports(callContext, applicationName);
			if (reports != null && reports.size() > 0){
				// Retrieve the report form
				String reportFormName = systemFormService.getFormName(SystemFormType.REPORT, true);
				formData.put(formService.getForm(callContext, reportFormName).getMetadataDefLocator(), reports);
			}
		}catch(ARException e){
			LOGGER.error("failed to retrieve any reports", e);
			callContext.addMessages(e.getLastStatus());
		}
	}
	
	/**
	 * This method will retrieve the data available for the application forms.
	 * @param callContext
	 * @param formDatas
	 * @return A map containing the MetadataDefLocator (as key) and Entry list as (value).
	 */
	protected Map<MetadataDefLocator, List<Entry>> retrieveApplicationFormData(
			CallContext callContext, Collection<ApplicationFormData> formDatas) {
		
		// Reads entries for each application form data item. A form that does not exist or is not
		// visible is skipped silently. An ARException for one form is logged and added to the call
		// context without stopping the others.
		Map<MetadataDefLocator, List<Entry>> data = new HashMap<MetadataDefLocator, List<Entry>>();		
		List<Integer> fieldIds = null;
		Map<String, String> formNames = new HashMap<>();
	
		for (ApplicationFormData appForm : formDatas) {
			try {
				if (formExistsAndVisible(callContext, appForm.getFormName())) {
					Form form = formService.getForm(callContext, appForm.getFormName());
					List<Field> fieldList = new ArrayList<>();
					// Fields that ArSupportedFields ignores are removed from fieldList, which is
					// used only for qualification parsing and the association query. fieldIds
					// still lists every field for the plain read.
					fieldList.addAll(form.getUnmodifiableFields().values());
					fieldIds = new ArrayList<>(form.getUnmodifiableFields().keySet());
					 
					Iterator<Field> iterator = fieldList.iterator();
					while (iterator.hasNext()) {
						if (ArSupportedFields.isFieldIgnored(iterator.next())) {
							iterator.remove();
						}
					}

					//IF data is coming from inheritor form then we need to use schema id
					String appFormQual = appForm.getQualification();
					// For forms with the schema id field, the qualification is ANDed with a match
					// on this form's guid, so only entries whose schema id equals this form's guid
					// are read.
					int schemaIdentifierField = ReservedFieldId.SCHEMA_UUID.id();
					//If selected form contains the Schema Id field, restrict the qualification to this form's schema
					if(fieldIds.contains(schemaIdentifierField)){
						appFormQual = buildQualForInheritedForms(schemaIdentifierField,form,appFormQual);  
					}

					List<Entry> entries = new ArrayList<>();

					// Qualifications that refer to associated records run as a multi-form query.
					// All others are decoded or parsed and read from this form alone. Only the
					// latter record their form name for the indirect association step.
					if(appFormQual!=null && appFormQual.contains("recordContext._associations")){
						TopQuery topQuery = parseAssociationQualification(appFormQual, form,fieldList);
						// Up to 999999999 rows. The boolean and null arguments are fixed for every
						// association query here.
						QueryResultSet queryResultSet = entryService.getEntriesFromMultipleForms(callContext, topQuery, 0, 999999999, false, null);
						Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
						List<LinkedHashMap<QueryFieldLocator, Value>> resultsRows = queryResultSet.getResults();

						// Each row's values are rekeyed from query field locators to field
						// locators of the main form before an entry is built.
						for (LinkedHashMap<QueryFieldLocator, Value> linkedHashMap : resultsRows) {
							for (QueryFieldLocator queryfieldLocator : linkedHashMap.keySet()) {
								Value value = linkedHashMap.get(queryfieldLocator);
								FieldLocator fieldLocator = new FieldLocatorImpl(form.getName() ,queryfieldLocator.getFieldId());
								fieldValues.put(fieldLocator, value);
							}
							entries.add(new EntryImpl(form.getName(), fieldValues));
						}

					}else{
						Qualification qual = getQualification(appFormQual, form, fieldList);
						formNames.put(appForm.getFormName(), appForm.getQualification());
						// Up to 999999999 entries with every field of the form.
						entries = entryService.getEntries(callContext, appForm.getFormName(), qual,
								fieldIds, null, 0, 999999999, null);
					}

					if (entries != null && entries.size() > 0){
						try {
							// Entries are stored only when confidential data access is allowed for
							// the form. A refusal is logged and the form's data is left out.
							entryService.validateConfidentialDataAccess(callContext, appForm.getFormName());
							data.put(form.getMetadataDefLocator(), entries);
						} catch(ARException ex) {
							LOGGER.error("Error during record data export", ex);
						}
					}
				}
			} catch(ARException e){
				LOGGER.error("failed to retrieve form data - {}",appForm.getFormName(), e);
				callContext.addMessages(e.getLastStatus());
			}
		}
		// This runs once, after every item in formDatas. It uses all form names recorded.
		try {
			// Errors here are logged and added as messages, and the data already read is still
			// returned.
			addIndirectAssociationDataInExportPackage(callContext, formNames, data);
		} catch(ARException e){
			LOGGER.error("failed to add Indirect Association Data Form", e);
			callContext.addMessages(e.getLastStatus());
		}
		return data;
	}
	
	/**
	 * The method would add the Guid Of the form in the Qualification and returns same.
	 * @param schemaIdentifierField
	 * @param form
	 * @param qualification
	 * @return The qualification
	 * @throws ARException 
	 */
	protected String buildQualForInheritedForms(int schemaIdentifierField, Form form, String qualification) throws ARException{
		// Example: with schema id field n and guid G, the qualification q becomes "(q AND 'n'=
		// "G")", and a null q gives just "'n'= "G"". The guid is looked up by the form's name.
		String schemaId = formService.getGuidByName(form.getName());
		String qual = String.format("'%d'= \"%s\"", schemaIdentifierField, schemaId);
		if(qualification!=null){
			String newQual= new StringBuilder().append("(").append(qualification).append(" AND ").append(qual).append(")").toString();
			return newQual;
		}
		return qual;
	}

	private void addIndirectAssociationDataInExportPackage(CallContext callContext, Map<String, String> formNames,
			Map<MetadataDefLocator, List<Entry>> data) throws ARException {

		List<Field> fieldList = new ArrayList<>();
		List<Integer> fieldIds = null;	
		// Only forms read through the plain qualification path count as selected. For every
		// many-to-many association definition, indirect association entries are exported in two
		// cases: when both node records were selected, or when one was and the other is a
		// foundation record while the exporting bundle is not the foundation bundle. Associations
		// of the platform developer are skipped unless the exporting bundle is a system bundle or
		// the association carries the approval guid.
		Set<String> recordsFromDataSelection = formNames.keySet();
			if(recordsFromDataSelection!=null &&!recordsFromDataSelection.isEmpty()){
				List<Entry> finalEntryList = new ArrayList<>();
				DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParametersForAssociationDataPage(callContext);
				DataPage associationDataPage = rxAssociationService.getAssociationDefinitionDataPage(dataPageQueryParameters);
				// Associations are read only when the page reports at least one.
				if(associationDataPage!=null && associationDataPage.getTotalSize().intValue()>0){
					try{
						Form indirectAssociationForm = formService.getForm(callContext, "IndirectAssociationRecordDefinition");
						fieldList.addAll(indirectAssociationForm.getUnmodifiableFields().values());
						fieldIds = new ArrayList<>(indirectAssociationForm.getUnmodifiableFields().keySet());
						String exportingBundleName = callContext.getExportingBundleName();
						// A null bundle name counts as not the foundation bundle and not a system
						// bundle.
						boolean notFoundationBundle = !"com.zaldetra.arsys.rx.foundation".equals(exportingBundleName) ;
						boolean systemBundle = exportingBundleName != null && exportingBundleName.startsWith("com.zaldetra.arsys");
						for(int i=0;i<associationDataPage.getData().size();i++){
							AssociationDefinition associationObject = (AssociationDefinition)associationDataPage.getData().get(i);
							// Associations owned by the system developer are exported only from system bundles, except this one association.
							if(systemBundle || !"com.zaldetra.arsys".equals(associationObject.getDeveloperId()) 
									|| associationObject.getGuid().equalsIgnoreCase("IDGADGG8ECDC0APRUNV9PQXJ3POFB1") ){
								String nodeARecord = associationObject.getNodeAId();
								String nodeBRecord = associationObject.getNodeBId();
								String associationGuid = associationObject.getGuid();

								// Both node lookups read the node forms by name, so an unreadable
								// node form throws and is caught below for the whole step.
								List<Form> primaryForms = getSelectedForms(callContext, recordsFromDataSelection, nodeARecord);
								List<Form> secondaryForms = getSelectedForms(callContext, recordsFromDataSelection, nodeBRecord);

								boolean exportBothAssociatedData = (!primaryForms.isEmpty() && !secondaryForms.isEmpty());
								boolean exportPrimaryFormAssociatedData = !primaryForms.isEmpty() && isFoundationRecord(nodeBRecord) && notFoundationBundle ;
								boolean exportSecondaryFormAssociatedData = !secondaryForms.isEmpty() && isFoundationRecord(nodeARecord) && notFoundationBundle ;
								if(exportBothAssociatedData || exportPrimaryFormAssociatedData || exportSecondaryFormAssociatedData){
									Qualification associationDataQual = getIndirectAssociationGuidQual(ReservedFieldId.ASSOCIATION_GUID.id(),associationGuid);
									// Entries are queried only when a relevant side had selected
									// entries. A side with more than 10000 entries is not narrowed
									// by record ids.
									boolean dataFound = false;
									if(exportBothAssociatedData || exportPrimaryFormAssociatedData) {
										List<Entry> selectedDataFromNodeA = getSelectedEntries(data, primaryForms);
										if(selectedDataFromNodeA!=null && selectedDataFromNodeA.size()>0){
											dataFound = true;
											if (selectedDataFromNodeA.size() <= 10000) {
												associationDataQual = getAssociationQualForSelectedRecord(selectedDataFromNodeA, associationDataQual, ReservedFieldId.NODE_A_ID.id());
											}
										}
									}
									if(exportBothAssociatedData || exportSecondaryFormAssociatedData) {
										List<Entry> selectedDataFromNodeB = getSelectedEntries(data, secondaryForms);
										if(selectedDataFromNodeB!=null && selectedDataFromNodeB.size()>0){
											dataFound = true;
											if (selectedDataFromNodeB.size() <= 10000) {
												associationDataQual = getAssociationQualForSelectedRecord(selectedDataFromNodeB, associationDataQual, ReservedFieldId.NODE_B_ID.id());
											}
										}
									}
									if(dataFound){
										List<Entry> entries = getIndirectAssociationDataEntries(callContext, fieldIds, associationDataQual);
										finalEntryList.addAll(entries);
									}

								}
							}

						}
						// New entries come first, followed by any stored earlier for the indirect
						// association form.
						if(finalEntryList.size()>0){
							List<Entry> alreadySelectedIndirectAssociationData = data.get(indirectAssociationForm.getMetadataDefLocator());
							if(alreadySelectedIndirectAssociationData!=null){
								finalEntryList.addAll(alreadySelectedIndirectAssociationData);
							}
							data.put(indirectAssociationForm.getMetadataDefLocator(), finalEntryList);
						}
					}catch(ARException e){
						LOGGER.error("failed to add Indirect Association Data Form", e);
						callContext.addMessages(e.getLastStatus());
					}

				}
			}
	}

	/**
	 * Reads the named form even when it is not selected, because forms inheriting from it may be.
	 * The result lists it if selected, then the selected inheritors, depth-first at any depth.
	 * Example: B inherits from A and C from B, with only C selected, so the result for A is [C].
	 * Throws if the form cannot be read.
	 */
	private List<Form> getSelectedForms(CallContext callContext, Set<String> selectedFormNames, String formName) throws ARException {
		List<Form> forms = new ArrayList<Form>();
		FormImpl formImpl = (FormImpl) formService.getForm(callContext, formName);
		if(selectedFormNames.contains(formName)) {
			forms.add(formImpl);
		}
		Set<FormLocator> inheritorFormLocators = formImpl.getInheritorForms();
		fillInheritorForms(callContext, inheritorFormLocators, selectedFormNames, forms);
		return forms;
	}

	private void fillInheritorForms(CallContext callContext, Set<FormLocator> formLocators, Set<String> selectedFormNames,
			List<Form> forms) throws ARException {
		if(formLocators == null || formLocators.isEmpty()) {
			return;
		}

		for(FormLocator formLocator: formLocators) {
			FormImpl formImpl = formService.getInheritorForm(callContext, formLocator, false);
			if(selectedFormNames.contains(formImpl.getName())) {
				forms.add(formImpl);
			}
			// Recurses into each inheritor's own inheritors, so inheritance chains of any depth
			// are covered.
			fillInheritorForms(callContext, formImpl.getInheritorForms(), selectedFormNames, forms);
		} 
	}

	/**
	 * Concatenates the entries stored under each form's locator. Forms without data add nothing,
	 * so the result is never null.
	 */
	private List<Entry> getSelectedEntries(Map<MetadataDefLocator, List<Entry>> data, List<Form> forms) {
		List<Entry> allEntries = new ArrayList<Entry>();
		for(Form form : forms) {
			List<Entry> entries = data.get(form.getMetadataDefLocator());
			if(entries != null) {
				allEntries.addAll(entries);
			}
		}
		return allEntries;
	}

	private Qualification getAssociationQualForSelectedRecord(
			List<Entry> selectedDataFromNode, Qualification associationDataQual, int nodeFieldId) {
		associationDataQual = getQualificationForDataRetrieved(selectedDataFromNode,associationDataQual, nodeFieldId);
		return associationDataQual;
	}

	private List<Entry> getIndirectAssociationDataEntries(CallContext callContext, List<Integer> fieldIds, Qualification associationDataQual)
			throws ARException {
		List<Entry> entries;
		entries = entryService.getEntries(callContext, "IndirectAssociationRecordDefinition", associationDataQual,
				fieldIds, null, 0, 999999999, null);
		return entries;
	}

	private Qualification getQualificationForDataRetrieved(
			List<Entry> selectedDataFromNode, Qualification associationQual, int fieldId) {
		//making distinct set of records id's
		List<Value> nodeValues = selectedDataFromNode.stream()
		.map((e) -> e.get(ReservedFieldId.RECORD_ID.id())).distinct().collect(Collectors.toList());
		
		// The distinct record ids of the selected entries form an IN list on the node field, which
		// is ANDed with the existing qualification. Example: entries with ids r1, r1 and r2 add
		// "node IN (r1, r2)".
		ArithmeticOrRelationalOperand rightOperandForNode = new ValueListOperand(nodeValues);
		FieldOperand leftOperandForNode = new FieldOperand(fieldId);
		RelationalQualification relationalQualForNodeField = new RelationalQualificationImpl(leftOperandForNode, RelationalQualification.OPERATOR.In, rightOperandForNode);
		Qualification associationDataQual = BinaryLogicalQualificationImpl.merge(associationQual, relationalQualForNodeField, BinaryLogicalQualification.OPERATOR.And);
		return associationDataQual;
	}

	protected Qualification getQualification(String qualification, Form form, List<Field> fieldList)
			throws ARException {
		Qualification qual = null;
		try {
			// The encoded form is tried first. Parsing against fieldList is the fallback when
			// decoding throws or returns null.
			qual = EncodeDecodeUtil.decodeQualification(qualification, null);
		}catch(ARException e){
			LOGGER.warn(new StringBuilder("Failed to decode qual string. Trying parsing as a fallback mechanism: ").append(qualification).toString(), e);
		}
		if (qual == null) {
			qual = ParseFormatHelper.parseQualification(qualification, fieldList);
		}
		return qual;
	}

	private TopQuery parseAssociationQualification(String qualificationText, Form mainRecordDefinition, List<Field> fieldList) throws ARException {

		// Turns a qualification that refers to associated records into a TopQuery over the main
		// form and one associated form. The converter is bound to the main form's name.
		RecordInstanceDataPageQueryParametersToTopQueryConverter recordInstanceConverter = new RecordInstanceDataPageQueryParametersToTopQueryConverter(formService,associationService,expressionService,null,null,mainRecordDefinition.getName());
		String regex = "('\\$)";
		String regex2 = "(}')";
		// Quotes around ${...} expressions are removed first, e.g.
		// '${recordContext._associations.x}' = "1" becomes ${recordContext._associations.x} = "1".
		// The replacement "\\$" yields a literal dollar sign.
		String interim=qualificationText.replaceAll(regex, "\\$");
		String finalQual=interim.replaceAll(regex2, "}");

		Qualification qual = recordInstanceConverter.parseQualificationText(finalQual);
		List<QueryFieldLocator> selectFields = getSelectFields(fieldList,mainRecordDefinition.getName());
		List<QuerySource> querySources;
		Set<FormQuerySource> formQuerySources = new LinkedHashSet<>();
		FormQuerySource querySource = new FormQuerySource(mainRecordDefinition);

		// Every remaining field of the main form is registered as a node of its query source and
		// is also selected.
		for (Field field : fieldList) {
			String fieldId = Integer.toString(field.getId());
			recordInstanceConverter.setNodeInfoByFormQuerySource(querySource,fieldId);
		}
		formQuerySources.add(querySource);
		// The set keeps the main form first and the association source second.
		formQuerySources.add(getAssociationFormQuerySource(qualificationText,mainRecordDefinition.getName(),recordInstanceConverter));
		recordInstanceConverter.replaceJavaBeanExpression(qual, formQuerySources);
		querySources = recordInstanceConverter.getQuerySources(formQuerySources);
		return convertToTopQuery(querySources, selectFields, qual);


	}

	/**
	 * Splits on the characters $, { and } and parses each piece that starts with the association
	 * prefix. With several such pieces, each is registered with the converter, but the last one
	 * sets the returned source. Returns null when there is none.
	 */
	private FormQuerySource getAssociationFormQuerySource(String qualificationText,String mainRecordDefinitionName,RecordInstanceDataPageQueryParametersToTopQueryConverter recordInstanceConverter) {
		FormQuerySource formQuerySource = null;
		String associationRegex = "[${}]";
		String[] arrSplit = qualificationText.split(associationRegex);
		for (int i = 0; i < arrSplit.length; i++) {
			if(arrSplit[i].startsWith("recordContext._associations")){
				String associationFieldExpression=arrSplit[i];
				AssociatedFieldId associatedFieldId = new AssociatedFieldId(mainRecordDefinitionName,associationService,formService,associationFieldExpression);
				associatedFieldId.parse();
				String formName = associatedFieldId.getFormName();
				formQuerySource = new FormQuerySource(formName, associatedFieldId.getAssociationGuid() + ":" + associatedFieldId.getRoleName());
				recordInstanceConverter.setNodeInfoByFormQuerySource(formQuerySource,associatedFieldId.getRoleName());

			}
		}
		return formQuerySource;
	}

	/**
	 * Every field is selected through a locator named after the main form.
	 */
	private List<QueryFieldLocator> getSelectFields(List<Field> fieldList,String mainRecordDefinitionName){
		QueryFieldLocator queryFieldLocator = null;
		List<QueryFieldLocator> selectionFields = new ArrayList<QueryFieldLocator>();
		QuerySourceNamedQueryLocator querySourceLocator = new QuerySourceNamedQueryLocator(mainRecordDefinitionName);


		for (Field field : fieldList) {
			int fieldId = field.getId();
			queryFieldLocator = new QueryFieldLocatorImpl(fieldId, querySourceLocator);
			selectionFields.add(queryFieldLocator);
		}

		return selectionFields;
	}
	private TopQuery convertToTopQuery(List<QuerySource> querySources, List<QueryFieldLocator> selectFields,
			Qualification qual) {
		TopQuery topQuery = new TopQuery(querySources, selectFields, qual, null);
		return topQuery;
	}	

    /**
     * Filter application integration workflow from other type of definitions.
     *
     * @param defs list of definitions to filter
     * @return filtered list of definitions
     */
    private List<MetadataDef> filterDefObjects(StructItemInfo item, List<MetadataDef> defs, List<ExportOption> exportOption) throws ARException {
        // Drops a workflow object when shared workflow export is off and its primary form is not
        // among the forms in the list. When exporting only selected locales, anything but forms
        // and images is dropped. Workflow tagged as integration workflow is kept only when the
        // integration option is on and it matches the first selected element, if one is given;
        // with that option on, untagged objects are dropped. If the option is on and nothing is
        // left, the method throws 8804.
        List<MetadataDef> metadataDefs = new ArrayList<>();

        List<String> formNames = new ArrayList<>();
        for (MetadataDef def : defs) {
            if (def instanceof Form) {
                formNames.add(def.getName());
            }
        }

        for (Iterator<MetadataDef> iterator = defs.iterator(); iterator.hasNext();) {
            boolean addToList = true;
            MetadataDef def = iterator.next();
            // Remove shared workflows if needed
            if (!exportOption.contains(ExportOption.EXPORT_SHARED_WORKFLOW)) {
                if (def instanceof WorkflowDef) {
                    WorkflowDef workflow = (WorkflowDef) def;
                    String primaryForm = workflow.getPrimaryForm();
                    // Example: an application holding form F and a filter on form G drops the
                    // filter unless shared workflow is exported.
                    if (!(formNames.contains(primaryForm))) {
                        // It's a shared workflow, don't add it to the list
                        addToList = false;
                    }
                }
            }

            // remove all type of definitions except Forms and Images
            if (exportOption.contains(ExportOption.EXPORT_LOCALE_ONLY) && exportOption.contains(ExportOption.EXPORT_SELECTED_LOCALES)) {
                if (!(def instanceof Form || def instanceof ImageObject)) {
                    addToList = false;
                }
            }

            String integrationWorkflow = getIntegrationWorkflowFromDef(def);
            if (exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW)) {
                if (integrationWorkflow == null) {
                    addToList = false;
                } else {
                    // Example: with selected element "App2", a filter tagged "App2" stays and one
                    // tagged "App3" goes. Without a selected element every tagged workflow stays.
                    if (item.getSelectedElements() != null && item.getSelectedElements().size() > 0) {
                        String appName = item.getSelectedElements().get(0);
                        if (!(integrationWorkflow != null && appName.equals(integrationWorkflow))) {
                            addToList = false;
                        }
                    }
                }
            } else {
                if (integrationWorkflow != null) {
                    addToList = false;
                }
            }

            if (addToList) {
                metadataDefs.add(def);
            }
        }

        if (exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW) && metadataDefs.isEmpty()) {
            // Export application integration workflow requested but no integration workflow found for the app.
            String appName = (item.getSelectedElements() != null && item.getSelectedElements().size() > 0)
                    ? item.getSelectedElements().get(0) : item.getName();
            throw new ARException(2, 8804, "No integration workflow found for Apllication \"" + appName + "\"");
        }

        return metadataDefs;
    }

    /**
     * Get integration workflow if specified as definition property.
     *
     * @param def property of this definition will be check
     * @return application name which workflow will be integrated to
     */
    private String getIntegrationWorkflowFromDef(MetadataDef def) {
        // Objects that are not workflow always return null, so only workflow can be tagged as
        // integration workflow.
        String appIntegration = null;
        ObjectPropertyMap properties = null;
        if (def instanceof WorkflowDef) {
            properties = def.getProperties();
        }
        if (properties != null) {
            Value integrationWorkflow = properties.getProperty(INTEGRATION_WORKFLOW_PROPERTY_NAME);
            if (integrationWorkflow != null) {
                appIntegration = integrationWorkflow.getStringValue();
            }
        }
        return appIntegration;
    }

    private List<MetadataDef> getObjectsInApplication(CallContext callContext, ApplicationContainer def, VuiType vuiType, List<String> locales) {
        // The order of the calls below is the order of the related list. Each helper adds its
        // errors to the call context instead of throwing, so the list holds whatever could be
        // read. locales, taken from the item's selected elements, narrows only the images.
        List<MetadataDef> related = new ArrayList<>();
        if (def != null) {
            getFormsInApplication(callContext, def, related);
            getActiveLinksInApplication(callContext, def, related);
            getFiltersInApplication(callContext, def, related);
            getEscalationsInApplication(callContext, def, related);
            getContainersInApplication(callContext, def, related);
            getMenusInApplication(callContext, def, related);
            getImagesInApplication(callContext, def, related, vuiType, locales);
            getAssociationsInApplication(callContext, def, related);
        }
        return related;
    }

    private void getContainersInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> allContainers = new ArrayList<>();
            // Active link guides, filter guides and web services are all containers, and they are
            // read together in one call.
            List<String> names = containerService.getApplicationActlinkGuideNames(callContext, def.getName());
            if (names != null) {
                allContainers.addAll(names);
            }
            names = containerService.getApplicationFilterGuideNames(callContext, def.getName());
            if (names != null) {
                allContainers.addAll(names);
            }
            names = containerService.getApplicationWebServiceNames(callContext, def.getName());
            if (names != null) {
                allContainers.addAll(names);
            }

            if (allContainers.size() > 0) {
                List<Container> objects = containerService.getContainers(callContext, 0L, allContainers, null, true, null, false, ContainerGetMultiCriteria.CRITERIA_GET_ALL);
                if (objects != null) {
                    related.addAll(objects);
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private List<Definition> getDefinitionsInApplication(CallContext context, ApplicationContainer applicationContainer, List<ExportOption> exportOption) {
        // Returns an empty list for integration workflow exports. Otherwise it reads every Rx
        // definition named by the application, grouped by kind in the order below. The call
        // context is published through ContextUtils for the duration and reset in finally. A
        // failed lookup propagates and fails the item.
        List<Definition> ret = new ArrayList<>();
        if (exportOption.contains(ExportOption.EXPORT_APP_INTEGRATION_WORKFLOW)) {
            return ret;
        }
        ContextUtils.setCallContext(context);
        try {
            for (String processDefinitionName :applicationContainer.getProcesDefinitions()) {
                Definition item = processService.getProcessDefinition(processDefinitionName);
                ret.add(item);
            }
            for (String viewDefinitionName : applicationContainer.getViewDefinitions()) {
                Definition item = viewService.getViewDefinition(viewDefinitionName);
                ret.add(item);
            }
            for (String namedListDefinitionName : applicationContainer.getNamedListDefinitions()) {
                Definition item = namedListService.getNamedListDefinition(namedListDefinitionName);
                ret.add(item);
            }
            for (String associationDefinitionName : applicationContainer.getAssociationDefinitions()) {
                Definition item = rxAssociationService.getAssociationDefinition(associationDefinitionName);
                ret.add(item);
            }
            for (String ruleDefinitionName : applicationContainer.getRuleDefinitions()) {
                Definition item = ruleService.getRuleDefinition(ruleDefinitionName);
                ret.add(item);
            }
            for (String webApiDefinitionName : applicationContainer.getWebApiDefinitions()) {
                Definition item = webApiService.getWebApiDefinition(webApiDefinitionName);
                ret.add(item);
            }
            for (String recordDefinitionName : applicationContainer.getRecordDefinitions()) {
                Definition item = recordService.getRecordDefinition(recordDefinitionName);
                ret.add(item);
            }
            for (String documentDefinitionName : applicationContainer.getDocumentDefinitions()) {
                Definition item = documentService.getDocumentDefinition(documentDefinitionName);
                ret.add(item);
            }
            for (String eventDefinitionName : applicationContainer.getEventDefinitions()) {
                Definition item = eventService.getEventDefinition(eventDefinitionName);
                ret.add(item);
            }
            for (String eventStatisticsDefinitionName : applicationContainer.getEventStatisticsDefinitions()) {
                Definition item = eventService.getEventStatisticsDefinition(eventStatisticsDefinitionName);
                ret.add(item);
            }
        } finally {
            ContextUtils.resetCallContext();
        }

        return ret;
    }

    /**
     * Sort the specified list.
     *
     * @param elements list of strings
     * @return ordered list
     */
    private List<String> orderElements(List<String> elements) {
        // Returns a sorted copy and leaves the caller's list unchanged. null stays null.
        if (elements == null) {
            return elements;
        }

        List<String> orderedList = new ArrayList<>(elements);
        Collections.sort(orderedList);
        return orderedList;
    }

    private void getFormsInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        Set<String> loadedFormNames = new HashSet<>();
        Collection<ApplicationForm> appFormNames = def.getForms();
        for (ApplicationForm appFormName : appFormNames) {
            try {
                String formName = appFormName.getFormName();
                // Forms that fail to load add their error and are left out, while the rest keep
                // the application's form order.
                Form form = formService.getForm(callContext, formName);
                if (form != null) {
                    related.add(form);
                    loadedFormNames.add(formName);
                }
            } catch (ARException e) {
                callContext.addMessages(e.getLastStatus());
            }
        }
    }

    private void getMenusInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> names = containerService.getApplicationMenuNames(callContext, def.getName());
            if (names != null) {
                List<Menu> menus = menuService.getMenus(callContext, 0, names, MenuGetMultiCriteria.CRITERIA_GET_ALL);
                if (menus != null) {
                    for (Menu menu : menus) {
                        // do not export menu that is not part of the bundle
                        if (def.isRxDefinition() && menu.isRxDefinition() && !menu.getBundleScope().equals(def.getBundleScope())) {
                            // In an Rx application, an Rx menu from another bundle scope is left
                            // out. Non-Rx menus are always kept.
                            continue;
                        }
                        related.add(menu);
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getEscalationsInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> names = containerService.getApplicationEscalationNames(callContext, def.getName());
            if (names != null) {
                List<Escalation> escalations = escalationService.getEscalations(callContext, 0L, names, EscalationGetMultiCriteria.CRITERIA_GET_ALL);
                if (escalations != null) {
                    for (Escalation escalation : escalations) {
                        related.add(escalation);
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getAssociationsInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            // Names are sorted first, so the associations are requested in name order.
            List<String> names = orderElements(containerService.getApplicationAssociationNames(callContext, def.getName()));
            if (names != null && names.size() > 0) {
                List<Association> associations = associationService.getAssociations(callContext, names, 0L, AssociationGetMultiCriteria.CRITERIA_GET_ALL);
                if (associations != null && associations.size() > 0) {
                    for (Association association : associations) {
                        //do not export indirect association that is not part of the bundle
                        if (def.isRxDefinition() && association.isRxDefinition() && association.getAssociationType() == AssociationType.INDIRECT && !association.getBundleScope().equals(def.getBundleScope())) {
                            // Only indirect Rx associations from another bundle scope are left out
                            // of an Rx application.
                            continue;
                        }
                        related.add(association);
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getActiveLinksInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> names = orderElements(containerService.getApplicationActlinkNames(callContext, def.getName()));
            if (names != null) {
                List<ActiveLink> objects = activeLinkService.getActiveLinks(callContext, 0L, names, ActiveLinkGetMultiCriteria.CRITERIA_GET_ALL);
                if (objects != null) {
                    related.addAll(objects);
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getFiltersInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related) {
        try {
            List<String> names = containerService.getApplicationFilterNames(callContext, def.getName());
            if (names != null) {
                List<Filter> filters = filterService.getFilters(callContext, 0L, names, FilterGetMultiCriteria.CRITERIA_GET_ALL);
                if (filters != null) {
                    for (MetadataDef filter : filters) {
                        if (filter != null) {
                            related.add(filter);
                        }
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    private void getImagesInApplication(CallContext callContext, ApplicationContainer def, List<MetadataDef> related, VuiType vuiType, List<String> locales) {
        try {
            List<String> names = null;
            // Check all locales if not specified
            if (vuiType == null || locales == null) {
                // Without a VUI type or a locale list, every image of the application is read.
                // Otherwise only the images for those locales are read.
                names = imageService.getListImage(callContext, def.getName());
            } else {
                names = imageService.getLocaleListImage(callContext, def.getName(), vuiType, locales);
            }

            if (names != null) {
                List<ImageObject> objects = imageService.getImages(callContext, 0, names, ImageGetMultiCriteria.CRITERIA_GET_ALL);
                if (objects != null) {
                    for (MetadataDef object : objects) {
                        if (object != null) {
                            related.add(object);
                        }
                    }
                }
            }
        } catch (ARException e) {
            callContext.addMessages(e.getLastStatus());
        }
    }

    // Returns false for the item types whose overlay ancestors are not exported
    private boolean needToExportOverlayAncestors(StructItemInfo.Type iType) {
        // Positions 2, 3 and 11 in Type's declaration order return false, and all other positions
        // return true.
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type()[iType.ordinal()]) {
            case 2:
            case 3:
            case 11:
                return false;
            default:
                return true;
        }
    }

    /**
     * Gets the overlay ancestor, if there is one.
     * @param callContext  the call scontext
     * @param overlay    the overlay for which to get the parent
     * @return    the ancestor or null
     * @throws ARException    if an error occurs
     */
    protected MetadataDef getOverlayAncestor( CallContext callContext, MetadataDef overlay ) throws ARException {
        // Reads the same-named object from the parent overlay group by switching the context's
        // group and restoring it in finally. A missing or negative parent group returns null
        // without a lookup, and so does a type outside the listed positions. A failed read throws.
        MetadataDef ancestor = null;
        Integer parentOverlayGroup = overlay.getParentOverlayGroupId();
        if ( null != parentOverlayGroup  &&  0 <= parentOverlayGroup.intValue() ) {
            // Flip the call context OG to get the parent definition
            int origOverlayGroup = callContext.getOverlayGroup();
            try {
                callContext.setOverlayGroup( parentOverlayGroup );
                String name = overlay.getName();
                MetadataType type = overlay.getType();
                // Positions in MetadataType's declaration order. Positions 7, 8, 10, 11 and 13 are
                // all read as containers.
                switch ( $SWITCH_TABLE$com$bmc$arsys$domain$metadata$MetadataType()[type.ordinal()] ) {
                    case 1:
                        ancestor = formService.getForm( callContext, name );
                        break;
                    case 3:
                        ancestor = activeLinkService.getActiveLink( callContext, name, null );
                        break;
                    case 4:
                        ancestor = filterService.getFilter( callContext, name, null );
                        break;
                    case 5:
                        ancestor = escalationService.getEscalation( callContext,  name, null );
                        break;
                    case 6:
                        ancestor = menuService.getMenu( callContext, name );
                        break;
                    case 7:
                    case 8:
                    case 10:
                    case 11:
                    case 13:
                        ancestor = containerService.getContainer( callContext, name, ContainerGetCriteria.CRITERIA_GET_ALL );
                        break;
                    case 12:
                        ancestor = imageService.getImage( callContext, name );
                        break;
                    case 14:
                        ancestor = associationService.getAssociation( callContext, name, AssociationGetCriteria.CRITERIA_GET_ALL );
                        break;
                    default:
                        break;
                }
            } finally {
                callContext.setOverlayGroup( origOverlayGroup );
            }
        }
        return ancestor;
    }

    /**
     * Gets a list of objects related to a specified schema
     *
     * @param iType View or Define mode
     * @return A list of objects related to a schema
     */
    private List<MetadataDef> getObjectsRelatedToSchema(CallContext callContext, Form form, StructItemInfo.Type iType) throws ARException {
        // Variable to hold results of method
        List<MetadataDef> related = new ArrayList<>();
        // Define mode collects the form's images, the menus of its character fields, and the
        // guides and menus referenced by its active links. View mode collects only the active
        // links, plus localized copies when localization is on. The result lists active links
        // first, then images, menus and containers. Using sets means there are no duplicates
        // within a type, but the order within a type is not defined.
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        // Collect all the images associated schema
        Set<ImageObject> images = new HashSet<>();

        // Collect images associated to the Form property
        if (iType == StructItemInfo.Type.SCHEMA_DEFN) {
            images.addAll(imageService.getFormImages(callContext, form.getName()));
        }

        // Collect all the containers associate with the form
        Set<Container> containers = new HashSet<>();

        // Collect all menus in form
        Set<Menu> menus = new HashSet<Menu>();
        if (iType == StructItemInfo.Type.SCHEMA_DEFN) { // only if in def mode
            getAllMenusInFields(callContext, form.getUnmodifiableFields(), menus);
        }

        // Get active links for form
        List<ActiveLink> actLinks = null;
        // Active links are read in both modes. A form without any adds none.
        List<String> actLinkNames = activeLinkService.getActiveLinkNames(callContext, form.getName(), 0L, null);
        if (actLinkNames != null && actLinkNames.size() > 0) {
            actLinks = activeLinkService.getActiveLinks(callContext, 0L, actLinkNames, null);
        }
        if (null != actLinks) {
            if (iType == StructItemInfo.Type.SCHEMA_DEFN) { // only if in def mode
                // Get container and menus that are related to active links
                getAllRelatedObjectsInActions(callContext, actLinks, iType, containers, menus);
            } else if (iType == StructItemInfo.Type.SCHEMA_VIEW && commonConfig.isLocalized()) {
                // check alernatve display strings for localized locales
                List<ActiveLink> localizedActLinks = getActiveLinksWithLocalizedMessages(callContext, actLinks);
                // The localized links are the same instances as in actLinks, so the same link may
                // appear more than once in related.
                if (localizedActLinks != null) {
                    related.addAll(localizedActLinks);
                }
            }

            related.addAll(actLinks);
        }

        // Add all unique images to the related list
        related.addAll(images);

        // Add all unique menus to the related list
        related.addAll(menus);

        // Add all unique containers to the related list
        related.addAll(containers);

        return related;
    }

    /**
     * Localizes messages in place, so the links in actLinks themselves are changed. A link whose
     * if and else lists both get localized text is listed twice.
     */
    private List<ActiveLink> getActiveLinksWithLocalizedMessages(CallContext callContext, List<ActiveLink> actLinks) {
        List<ActiveLink> localizedALs = new ArrayList<>();

        for (ActiveLink act : actLinks) {
            // check actions list
            List<ActiveLinkAction> ifActions = act.getActionList();
            if (hasLocalizedMessageAction(callContext, act.getName(), ifActions)) {
                localizedALs.add(act);
            }

            // check else list
            List<ActiveLinkAction> elseActions = act.getElseList();
            if (hasLocalizedMessageAction(callContext, act.getName(), elseActions)) {
                localizedALs.add(act);
            }
        }

        return localizedALs;
    }

	/**
	 * Replaces the text of message actions and of message-carrying open
	 * window actions with their localized text.
	 * 
	 * @param context
	 * @param name
	 * @param actions
	 * @return true if any action text was localized
	 */
	private boolean hasLocalizedMessageAction(CallContext context,
			String name, List<ActiveLinkAction> actions)
	{
		// Replaces message text in place with the localized value from the generic service when it
		// returns CHAR data with a value. Open window actions count only for window modes 3 to 11
		// inclusive. A lookup error skips that action. Returns true if any text was replaced, and
		// false for a null list.
		boolean ret = false;
		if (actions != null)
		{
			for (int i = 0; i < actions.size(); i++)
			{
				ActiveLinkAction action = actions.get(i);
				if (action instanceof MessageAction)
				{
					try
					{
						int msgNum = ((MessageAction) action).getMessageNum();
						LocalizedRequest localizedRequest = new LocalizedRequestImpl(
								name,
								LocalizedRequest.MessageType.ActlinkMessage,
								msgNum);
						// Requests the active link message by the link's name and the action's
						// message number.
						Value out = genericService.getLocalizedValue(context,
								localizedRequest);
						if (out.getDataType() == DataType.CHAR
								&& out.getValue() != null)
						{
							((MessageAction) action).setMessageText(out
									.getStringValue());
							ret = true;
						}
					}
					catch (ARException e)
					{
						continue;
						// ignore all errors
					}
				}
				else if (action instanceof OpenWindowAction)
				{
					int windowMode = ((OpenWindowAction) action)
							.getWindowMode();
					// Modes outside 3 to 11 are not looked up at all.
					if (windowMode >= 3
							&& windowMode <= 11)
					{
						try
						{
							int msgNum = ((OpenWindowAction) action).getMsg()
									.getMessageNum();
							LocalizedRequest localizedRequest = new LocalizedRequestImpl(
									name,
									LocalizedRequest.MessageType.ActlinkMessage,
									msgNum);
							Value out = genericService.getLocalizedValue(
									context, localizedRequest);
							if (out.getDataType() == DataType.CHAR
									&& out.getValue() != null)
							{
								((OpenWindowAction) action).getMsg()
										.setMessageText(out.getStringValue());
								ret = true;
							}
						}
						catch (ARException e)
						{
							continue;
							// ignore all errors
						}
					}
				}
			}
			return ret;
		}
		else
		{
			return ret;
		}
	}

	/**
	 * Collects distinct menu names from character fields, ignoring empty names and the NULL
	 * keyword text, and then reads each menu. A missing menu that ExceptionUtil treats as
	 * ignorable for 320 becomes warning 70 with the menu name. Any other failure adds its first
	 * status. Menus read before and after a failure are still kept.
	 */
	private void getAllMenusInFields(CallContext callContext,
			Map<Integer, Field> fields, Set<Menu> menus)
	{
		if (fields != null)
		{
			Set<String> menuNames = new HashSet<>();
			for (Field field : fields.values())
			{
				if (field instanceof CharacterField)
				{
					String strmenu = ((CharacterField) field).getCharMenuName();
					if (strmenu != null
							&& strmenu.length() > 0
							&& !strmenu
									.equals(KeywordExpander.KeywordInfo.NULL
											.getStringValue()))
					{
						menuNames.add(strmenu);
					}
				}
			}
			if (menuNames.size() > 0)
			{
				List<Menu> listMenus = new ArrayList<>(menuNames.size());
				Menu menu = null;
				for (String menuName : menuNames)
				{
					try
					{
						menu = menuService.getMenu(callContext, menuName);
						listMenus.add(menu);
					}
					catch (ARException e)
					{
						if (ExceptionUtil.isExceptionIgnorable(
								e,
								320))
						{
							// Ignore bad menu references if tolerable
							callContext.addMessage(1,
									70,
									menuName);
						}
						else
						{
							callContext
									.addMessage((e
											.getLastStatus().first()));
						}
					}
				}
				// Menus go into the caller's set, so a menu already found through another path is
				// not added twice if Menu equality matches.
				menus.addAll(listMenus);
			}
		}
	}

	/**
	 * Guide names from CallGuide actions and menu names from ChangeField actions, in both the if
	 * and else lists, are read as containers and menus. A failure of the container read adds a
	 * message and skips the menus too, because both sit in one try.
	 */
	private void getAllRelatedObjectsInActions(CallContext callContext,
			List<ActiveLink> actLinks, StructItemInfo.Type type,
			Set<Container> containers, Set<Menu> menus)
	{
		Set<String> menuNames = new HashSet<>();
		Set<String> containerNames = new HashSet<>();
		for (ActiveLink act : actLinks)
		{
			if (act != null)
			{
				List<ActiveLinkAction> ifActions = act.getActionList();
				// get references to the containers and menus in the actions
				getGuidesAndMenusInActions(callContext, ifActions,
						containerNames, menuNames);
				List<ActiveLinkAction> elseActions = act.getElseList();
				// get references in the else actions
				getGuidesAndMenusInActions(callContext, elseActions,
						containerNames, menuNames);
			}
		}
		try
		{
			if (containerNames.size() > 0)
			{
				// One call reads all guides, with the whole criteria.
				List<Container> alGuides = containerService.getContainers(
						callContext, 0L, new ArrayList(containerNames),
						ContainerGetCriteria.CRITERIA_GET_ALL);
				// Must run before the containers are used, and it changes containerNames while
				// reporting.
				reportMissingContainers(callContext, alGuides, containerNames);
				containers.addAll(alGuides);
			}
			if (menuNames.size() > 0)
			{
				List<Menu> listMenus = new ArrayList<>(menuNames.size());
				Menu menu = null;
				for (String menuName : menuNames)
				{
					try
					{
						menu = menuService.getMenu(callContext, menuName);
						listMenus.add(menu);
					}
					catch (ARException e)
					{
						if (ExceptionUtil.isExceptionIgnorable(
								e,
								320))
						{
							// Ignore bad menu reference if tolerable
							callContext.addMessage(1,
									70,
									menuName);
						}
						else
						{
							callContext
									.addMessage((e
											.getLastStatus().first()));
						}
					}
				}
				menus.addAll(listMenus);
			}
		}
		catch (ARException e)
		{
			// Add the error message, and continue the flow.
			callContext.addMessage(e.getLastStatus().first());
		}
	}

	/**
	 * Get references to containers and menus in actions
	 */
	private void getGuidesAndMenusInActions(CallContext context,
			List<ActiveLinkAction> actions, Set<String> containerNames,
			Set<String> menuNames)
	{
		// Only CallGuide and ChangeField actions are inspected. Other action types are ignored.
		if (actions != null)
		{
			for (ActiveLinkAction action : actions)
			{
				// Get references to containers from CallGuide actions
				if (action instanceof CallGuideAction)
				{
					String guideName = ((CallGuideAction) action)
							.getGuideName();
					if (guideName != null && guideName.length() > 0)
					{
						containerNames.add(guideName);
					}
				}
				// Get references to Menus from ChangeField actions
				else if (action instanceof ChangeFieldAction)
				{
					String strmenu = ((ChangeFieldAction) action).getCharMenu();
					if (strmenu != null
							&& strmenu.length() > 0
							&& !strmenu
									.equals(KeywordExpander.KeywordInfo.NULL
											.getStringValue()))
					{
						menuNames.add(strmenu);
					}
				}
			}
		}
	}

	/**
	 * This method will report all invalid active link guide references
	 * 
	 * @param context
	 * @param listContainers
	 * @param containerNames
	 */
	private void reportMissingContainers(CallContext context,
			List<Container> listContainers, Set<String> containerNames)
	{
		// Compares the counts first, so nothing is reported when the sizes match. Otherwise the
		// names that were found are removed from the caller's set, and each remaining one is
		// reported as warning 8804. Example: names {G1, G2} with only G1 found reports G2.
		if (listContainers.size() != containerNames.size())
		{
			for (Container container : listContainers)
			{
				if (containerNames.contains(container.getName()))
				{
					containerNames.remove(container.getName());
				}
			}
			for (String missingContainer : containerNames)
			{
				String appendedText = "Invalid active link guide reference "
						+ missingContainer;
				context.addMessage(1, 8804,
						appendedText);
			}

		}
	}

	/**
	 * Produces three lines using the platform line separator: the export time, the file name after
	 * "#  ", and a lone "#".
	 */
	private String buildFileHeader(String fileName)
	{
		String lineSeparator = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("##  File exported "); //$NON-NLS-1$
		sb.append(getCurrentDate());
		sb.append(lineSeparator);
		sb.append("#  ");
		sb.append(fileName);
		sb.append(lineSeparator);
		// Empty commented line (providing a blank line to read the header)
		sb.append("#");
		sb.append(lineSeparator);
		String header = sb.toString();

		return header;
	}

	/**
	 * Returns formatted String with current date.
	 * 
	 * @return formatted String
	 */
	private String getCurrentDate()
	{
		// SimpleDateFormat uses the JVM's default locale and time zone, so the day and month names
		// and the time shown depend on them.
		DateFormat dateFormat = new SimpleDateFormat(
				"EEE MMM d HH:mm:ss yyyy"); //$NON-NLS-1$
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Read file contents into memory.
	 * 
	 * @param context
	 *            CallContext
	 * @param fileName
	 *            String
	 * @return byte[]
	 * @throws ARException
	 *             thrown.
	 */
	@Override
	public byte[] exportFile(CallContext context, String fileName)
			throws ARException
	{
		// Validates the file name with the export flag on, reads the file as text through
		// FileReader with the platform default charset, puts the header in front, and returns
		// UTF-8 bytes. An IOException while reading becomes ARException 8790 with the file name.
		BufferedReader bufReader = null;
		FileReader fileReader = null;
		byte[] output = null;
		try
		{
			context.setExport(true);
			// validate the file, which may throw an exception.
			validationHandler.validateExportFile(context, fileName);

		}
		catch (ARException ex)
		{
			// Only a validation failure whose last message is 358, for a name ending in
			// "LogForm.txt", is retried, against the default server data directory, e.g. "<data
			// dir>/LogForm.txt". The retry runs inside the catch, before finally clears the flag,
			// so it also runs with export on. A second failure propagates.
			if (ex.getLastStatus() != null
					&& ex.getLastStatus().last().getMessageNum() == 358
					&& fileName.endsWith("LogForm.txt"))
			{
				// if not found for the default log location, construct default
				// location of the log file and revalidate.
				File logDir = ConfigurationFileFinder
						.getDefaultServerDataDirectory();
				// Every later step, including the header, uses the rewritten path.
				fileName = logDir.getAbsolutePath() + "/" + fileName;
				// Validate the constructed path
				validationHandler.validateExportFile(context, fileName);
			}
			else
			{
				throw ex;
			}
		}
		finally
		{
			context.setExport(false);
		}
		try
		{
			// Read the file data to byte array
			fileReader = new FileReader(fileName);
			bufReader = new BufferedReader(fileReader);
			StringBuilder sb = new StringBuilder();
			// A file that yields null content still gets the header, followed by nothing.
			String fileContents = FileUtil.readFromFile(bufReader);
			sb.append(buildFileHeader(fileName)).append(
					fileContents != null ? fileContents : "");
			output = sb.toString().getBytes(Charset.forName("UTF-8"));

		}
		catch (IOException ex)
		{
			throw new ARException(2,
					8790, ex.toString() + ", "
							+ fileName);
		}
		finally
		{
			// Closed in finally whether or not reading succeeded.
			closeReaders(bufReader, fileReader);
		}
		return output;
	}


    /**
     * Verify and Cleans up the inconsistent join forms which are on SaaS admin only form on either of its member forms.
     * e.g. FormA is SaaS admin only and FormB is non-admin only: FormC (Join Form) will be deleted.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    protected void verifyAndDeleteInconsistentJoinForms(CallContext context, ImportContext impCtx, ImportDependencyGraph graph) throws ARException {
        // For every form in the import graph, rereads the form in its own overlay group and
        // deletes join forms whose SaaS admin only setting disagrees with their members. If the
        // form is SaaS admin only, every join form built on it that is not SaaS admin only is
        // deleted, ignoring error 303. If the form is a join form that is not SaaS admin only, it
        // is deleted when either member is SaaS admin only. Members that cannot be found count as
        // not SaaS admin only.
        if (graph == null) {
            return;
        }

        int contextOverlayGroup = context.getOverlayGroup();
        for (ImportItemInfo item : graph) {
            MetadataDef objectToImport = item.getObjectToImport();
            if (objectToImport instanceof Form) {
                String formName = item.getImportItemName();
                // The import item name may carry an overlay part, and only the name part is used
                // for the lookups.
                String[] nameAndOverlay = importHandler.parseForNameAndOverlayGroup(formName, contextOverlayGroup);
                String formNameToUse = formName;
                if ( nameAndOverlay != null && nameAndOverlay.length > 0) {
                    formNameToUse = nameAndOverlay[0];
                }

                Form form = null;
                try {
                    // while accessing the object we must switch currently context to the overlay group id.
                    int importedObjectOverlayGroupId = objectToImport.getOverlayGroupId();
                    // The overlay switch covers only the read. Deletions below run in the
                    // context's original group.
                    context.setOverlayGroup(importedObjectOverlayGroupId);
                    form = formService.getForm(context, formNameToUse);
                } finally {
                    // lets make sure context's overlay group is restored.
                    context.setOverlayGroup(contextOverlayGroup);
                }

                // The same DeleteOptions(0) is used for every deletion here.
                DeleteOptions deleteOptions = new DeleteOptions(0);
                if ( form.isSaaSAdminOnly()) {
                    Set<FormLocator> depFormLocatorSet = new HashSet<>();
                    // The repository fills the set with locators of join forms built on this form.
                    formRepository.getJoinUpLinkAsLocator(formNameToUse, depFormLocatorSet, true, context.getOverlayGroup());
                    if ( depFormLocatorSet.size() > 0 ) {
                        for ( FormLocator formLocator : depFormLocatorSet) {
                            try {
                                Form form1 = formRepository.get(formLocator.getFormName());
                                if ( form1 != null && !form1.isSaaSAdminOnly()) {
                                    formService.deleteForm(context, form1.getName(), deleteOptions);
                                }
                            } catch (ARException e) {
                                StatusInfo info = e.getLastStatus().first();
                                if (info != null && info.getMessageNum() != 303) {
                                    throw e;
                                }
                            }
                        }
                    }
                } else if (form instanceof JoinForm) {
                    boolean isSaasOnlyFormA = false;
                    boolean isSaasOnlyFormB = false;
                    Form formA = formRepository.get(((JoinForm) form).getMemberAName());
                    Form formB = formRepository.get(((JoinForm) form).getMemberBName());
                    if (formA != null) {
                        isSaasOnlyFormA = formA.isSaaSAdminOnly();
                    }
                    if (formB != null) {
                        isSaasOnlyFormB = formB.isSaaSAdminOnly();
                    }

                    // the join form is kept only when neither member form is SaaS admin only.
                    if ( (isSaasOnlyFormA == isSaasOnlyFormB) && (!isSaasOnlyFormA || !isSaasOnlyFormB )) {
                        continue;
                    }
                    formService.deleteForm(context, form.getName(), deleteOptions);
                }
            }
        }

    }

	/**
	 * This method will close BufferedReader and FileReader objects
	 * 
	 * @param bufReader
	 * @param fileReader
	 */
	private void closeReaders(BufferedReader bufReader, FileReader fileReader)
	{
		// The buffered reader is closed first. Closing errors are ignored for both readers, so the
		// second close is tried even when the first fails.
		try
		{
			if (bufReader != null)
			{
				bufReader.close();
			}
		}
		catch (IOException e)
		{
			// ignore
		}
		if (fileReader != null)
		{
			try
			{
				fileReader.close();
			}
			catch (IOException e)
			{
				// ignore
			}
		}
	}

	@Override
	public Set<String> getApplicationDataForms(CallContext callContext,
			String applicationName) throws ARException
	{
		// Runs the same system data collection as an application export and returns the names of
		// the forms that yielded entries, discarding the entries. Form data items listed on the
		// application are not included. An ARException from the collection is logged with the
		// application name and rethrown.
		Set<String> applicationDataForms = new HashSet<>();
		MetadataDefLocator metadataDefLocator = null;
		Map<MetadataDefLocator, List<Entry>> formData = new HashMap<>();
		try
		{
			retrieveDataForApplication(callContext, applicationName, formData);
			Iterator<MetadataDefLocator> allFormData = formData.keySet()
					.iterator();
			while (allFormData.hasNext())
			{
				metadataDefLocator = allFormData.next();
				applicationDataForms.add(metadataDefLocator
						.getMetadataDefName());
			}
			return applicationDataForms;
		}
		catch (ARException e)
		{
			LOGGER.error("Exception in getApplicationDataForms for application ["
					+ applicationName + "] ", e);
			throw e;
		}
	}

	private boolean isFoundationRecord(String recordefinitionName)
	{
		// A plain substring test: any record definition name containing the foundation bundle name
		// followed by ":" counts, e.g. "com.zaldetra.arsys.rx.foundation:Person".
		String foundationBundleRecordRegex = "com.zaldetra.arsys.rx.foundation:";
		return recordefinitionName.contains(foundationBundleRecordRegex);
	}

	private DataPageQueryParameters getDataPageQueryParametersForAssociationDataPage(
			CallContext callContext)
	{
		// Requests every many-to-many association definition in one unbounded page starting at 0.
		// The search is limited to the default bundle scope read from the thread-local context,
		// includes dependent bundles and is recursive. A missing thread-local value is passed on
		// as null.
		Map<String, QueryPredicate> queryPredicates = new HashMap<String, QueryPredicate>();
        String bundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
		QueryPredicate cardinalityQueryPredicate = new QueryPredicate(
				"cardinality", Cardinality.MANY_TO_MANY.toString());
		queryPredicates.put("cardinality",
				cardinalityQueryPredicate);
		QueryPredicate defaultBundleScopePredicate = new QueryPredicate(
				"default-bundle-scope", bundleScope);
		queryPredicates.put("default-bundle-scope",
				defaultBundleScopePredicate);
		QueryPredicate requireDependentBundlePredicate = new QueryPredicate(
				"requireDependent", "true");
		queryPredicates.put(
				"requireDependent",
				requireDependentBundlePredicate);
		QueryPredicate recursiveFlagPredicate = new QueryPredicate("recursive",
				"true");
		queryPredicates.put("recursive", recursiveFlagPredicate);

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
				DataPage.INFINITE_PAGE_SIZE, Integer.valueOf(0), null, null,
				queryPredicates);

		return dataPageQueryParameters;
	}

    /**
     * Case positions of the switches over Type: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.StructItemInfo.Type[] values = com.zaldetra.arsys.domain.constants.StructItemInfo.Type.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // Because values() returns the constants in declaration order, each entry is the
                // ordinal plus one. Example: for constants declared A, B and C the table is [1, 2,
                // 3].
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$StructItemInfo$Type = table;
        }
        return table;
    }

    /**
     * Case positions of the switches over MetadataType: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$metadata$MetadataType() {
        // Built the same way for MetadataType, and cached in its own field after the first call.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$metadata$MetadataType;
        if (table == null) {
            com.zaldetra.arsys.domain.metadata.MetadataType[] values = com.zaldetra.arsys.domain.metadata.MetadataType.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$metadata$MetadataType = table;
        }
        return table;
    }
}
