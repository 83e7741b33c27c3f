/*
 * Imports server object definitions and application data. importObjects walks an ordered
 * dependency graph. Each item first passes the import filter and a change check. It is then either
 * created at once by importItem, or grouped by type and rank and imported later across a thread
 * pool. importObject applies the overlay group read from an "__o" name suffix to the call context,
 * creates the item through proxiedImportHandler with the per-type services, and restores the group
 * afterwards. The import loops turn each failure into status messages on the call context, so
 * later items still run. Transactional methods hand their bodies to the post transactional ops
 * monitor, ARTransactionalManager and the Spring transaction aspect through closures built around
 * join point descriptors that are created at class initialization.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoComparator;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ApplicationDataImporterServiceImpl;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportDependencyGraph;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.imports.filter.ImportFilter;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.DeferredSQLService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.validation.FormValidator;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.cache.impl.temporaryCache.TemporaryCache;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.IntermediateCacheObject;
import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.VuiLocatorImpl;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import java.util.Iterator;
import java.util.Set;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ActiveLinkLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ImageLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.LocalizableStringLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.context.DataOptions;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.domain.DataImportOptions;
import com.zaldetra.arsys.rx.services.bundle.domain.DuplicateRecordActionType;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.application.AppMappingParser;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.AdminSettingDataImportHandler;
import com.zaldetra.arsys.server.rx.services.common.AdminSettingLocalizationImpl;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import java.util.HashMap;
import java.util.stream.Collectors;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringImpl;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler;
import java.util.concurrent.ConcurrentHashMap;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.domain.form.impl.PlaceholderFormImpl;
import com.zaldetra.arsys.server.internal.aspects.ARTransactional;
import com.zaldetra.arsys.server.internal.aspects.VoidReturningObjectReservation;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;

/**
 * Each per-object create method is public and declared to need a new transaction and object
 * reservation. importObject, importVuis, importErrorHandlers and importPlaceholderForms call those
 * methods through proxiedImportHandler rather than directly on this instance, and the setters
 * below finish the wiring after construction.
 */
public class ImportHandlerImpl implements ImportHandler {

	/**
	 * importItemsInParallel caps its pool at this same value, 20, and lowers the count to the
	 * batch size when a batch holds fewer items.
	 */
	private static final int PARALLEL_IMPORT_THREAD_POOL_SIZE = 20;

	/**
	 * Equals the 60-minute wait that importItemsInParallel passes to Future.get for each submitted
	 * slice.
	 */
	private static final long IMPORT_STRUCT_ITEMS_THREAD_TIMEOUT_MINUTES = 60L;

	/**
	 * ThreadLocalContext key for a map from record definition or form name to DataImportOptions.
	 * The map supplies merge options and import order for application data.
	 */
	private static final String DATA_IMPORT_OPTIONS = "dataImportOptions";

	/**
	 * Only LOCALIZABLE_STRING is listed, so importObjects groups localizable strings for parallel
	 * import and nothing else, and only while object version logging is off.
	 */
	public static final List<MetadataType> METADATA_TYPE_ELIGIBLE_FOR_PARALLEL_IMPORT;

	/**
	 * Same value as the timeout attribute on the REQUIRES_NEW create methods. Spring reads that
	 * attribute in seconds, so each create transaction may run for up to eight hours.
	 */
	protected static final int CREATE_OBJECT_TIMEOUT = 28800;

    /** The Constant LOGGER. */
	private static final Logger LOGGER;

	/** The form service. */
	// service dependencies
	//injected Service objects
	protected final FormService formService;

	/** The filter service. */
	protected final FilterService filterService;

	/** The active link service. */
	protected final ActiveLinkService activeLinkService;

	/** The escalation service. */
	protected final EscalationService escalationService;

	/** The menu service. */
	protected final MenuService menuService;

	/** The image service. */
	protected final ImageService imageService;

	/** The container service. */
	protected final ContainerService containerService;

	/** The DSO map service. */
    /** DSOMapService. */
	protected final DSOMapService dsoMapService;

	/** The DSO pool service. */
    /** DSOPoolService. */
	protected final DSOPoolService dsoPoolService;

	/** The association service. */
	protected final AssociationService associationService;

	/** The localizable string service. */
	protected final LocalizableStringService localizableStringService;

	/**
	 * Receives a last-action timestamp after each successful create. Fields and views record
	 * Schema UPDATE; forms and other objects record CREATE with their own object type.
	 */
	protected final ARObjectTimestampManager objectTimestampManager;

	/** The overlay service. */
	protected final OverlayService overlayService;

	/** The overlay group service. */
	protected final OverlayGroupService overlayGroupService;

	/** The Entry Service **/
	protected final EntryService entryService;

	/**
	 * Used with the other rx services below by createDefinitionInDbTransaction_aroundBody46, which
	 * picks one by the definition's class. Each is set through a setter, so one that was never set
	 * fails only when a definition of its type is imported.
	 */
	protected ProcessService processDefinitionService;

	/**
	 * Besides creating record definitions, it is passed to ImportAdminSettingLocalizationHandler
	 * at the end of importApplicationData.
	 */
	protected RecordService recordService;

	/**
	 * After creating a rule definition with a record trigger event, that definition's record
	 * definition names are queued for filter cache invalidation.
	 */
	protected RuleService ruleService;

	protected ViewService viewDefinitionService;

	protected WebApiService webApiService;

	/**
	 * Written with its full package name because AssociationService is already imported for the
	 * classic association objects held in associationService.
	 */
	protected com.zaldetra.arsys.rx.services.association.AssociationService associationDefinitionService;

	/** The namedList service. */
	protected NamedListService namedListService;

	/**
	 * In importApplicationData it refreshes its cache for the bundle scope on bundle deployments
	 * and receives the admin setting storage data.
	 */
	private AdminSettingsService adminSettingsService;

	/**
	 * The Document Service.
	 */
	protected DocumentService documentService;

	/** The event service. */
	protected EventService eventService;

	/** The current instance for proxied import handler. */
	protected ImportHandler proxiedImportHandler;

	/** The object version service */
	protected ObjectVersionService objectVersionService;

	protected ApplicationDataImporterServiceImpl dataImporter;

	/** The event handling service. */
	protected EventHandlingService eventHandlingService;

	/**
	 * Holds SQL deferred during one item's import. importItem runs it only after a successful
	 * import and clears it in its finally block, so nothing deferred by one item is left for the
	 * next item on the same thread.
	 */
	protected DeferredSQLService sqlService;

	/**
	 * Taken from the MetadataValidationHandler at construction. Each overlaid field of an overlay
	 * form is validated against its granular overlay mask with it.
	 */
	private final FormValidator formValidator;

	/**
	 * Handed to every data ImportContext that importApplicationData builds, one per form.
	 */
	protected GroupService groupService;

	/**
	 * Supplies the configured locale list for removeNonInstalledVuis. It is also given to
	 * Uuid32Generator before a renaming GUID is generated in createMetadataObject.
	 */
	private final Configurator configurator;

	/**
	 * importObjects consults it for each graph item, and it is passed to each
	 * ApplicationDataImporterServiceImpl. An item it rejects is logged with its position and
	 * skipped before the change check.
	 */
	private ImportFilter importFilter;

	/**
	 * Descriptor for isImportItemNotChanged. Like every ajc$tjp field it is assigned once in
	 * ajc$preClinit and then given to Factory.makeJP on each call of its method.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	// join point descriptors of the transactional methods
	private static JoinPoint.StaticPart ajc$tjp_1;
	/**
	 * tjp_1 to tjp_5 describe invalidateAffectedForms, invalidateFilterCacheForAffectedForms,
	 * getExistingMetaDataObject, checkImportObjectOverlayGroup and createErrorHandler, in that
	 * order.
	 */
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	/**
	 * tjp_6 to tjp_12 describe createField, createVui, createObject,
	 * createMetadataObjectInDbTransaction, createDefinitionInDbTransaction, createFormObject and
	 * createEntryBackedObject, in that order.
	 */
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	/**
	 * tjp_13 to tjp_16 describe createNewFormReferencesInApplication, getOwnerApplication,
	 * createPlaceHolderForm and getPlaceholderFormCandidates.
	 */
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;

    /**
     * ThreadLocalContext key for an ordered list of form names. Their data is imported before all
     * other application data.
     */
    private static final String SCHEMA_DATA_IMPORT_ORDER = "schemaDataImportOrder";

	static {
		// Must run first in the static block, because it assigns every ajc$tjp descriptor before
		// any method can build a join point from one.
		ajc$preClinit();
		METADATA_TYPE_ELIGIBLE_FOR_PARALLEL_IMPORT = Arrays
				.asList(new MetadataType[] { MetadataType.LOCALIZABLE_STRING });
		LOGGER = PlatformLogFactory.getLogger(ImportHandlerImpl.class);
	}

	/**
	 * Constructor.
	 * 
	 * @param metaValidationHandler
	 *            The meta data validation handler
	 * @param configurator
	 *            the configurator
	 * @param importFilter
	 *            the import filter
	 */
	public ImportHandlerImpl(final ActiveLinkService activeLinkService, final ContainerService containerService,
			final EscalationService escalationService, final FilterService filterService, final FormService formService,
			final MenuService menuService, final ImageService imageService, final EntryService entryService,
			final DSOMapService mapSvc, final DSOPoolService poolSvc, final AssociationService associationService,
			final LocalizableStringService localizableStringService,
			final ARObjectTimestampManager objectTimestampManager, final OverlayService overlayService,
			final OverlayGroupService overlayGroupService, final DeferredSQLService sqlService,
			final MetadataValidationHandler metaValidationHandler, final Configurator configurator,
			ImportFilter importFilter) {

		super();

		// The required services are final and set only here. The rx definition services, group
		// service, admin settings service and proxied handler arrive through setters afterwards.
		this.activeLinkService = activeLinkService;
		this.containerService = containerService;
		this.escalationService = escalationService;
		this.filterService = filterService;
		this.formService = formService;
		this.menuService = menuService;
		this.imageService = imageService;
		this.entryService = entryService;
		this.dsoMapService = mapSvc;
		this.dsoPoolService = poolSvc;
		this.associationService = associationService;
		this.localizableStringService = localizableStringService;
		this.objectTimestampManager = objectTimestampManager;
		this.overlayService = overlayService;
		this.overlayGroupService = overlayGroupService;
		this.sqlService = sqlService;
		// Only the form validator is kept from the validation handler; the handler itself is not
		// stored.
		this.formValidator = metaValidationHandler.getFormValidator();
		this.configurator = configurator;
		this.importFilter = importFilter;
	}

	/**
	 * @param processDefinitionService
	 *            the processDefinitionService to set
	 */
	public void setProcessDefinitionService(ProcessService processDefinitionService) {
		this.processDefinitionService = processDefinitionService;
	}

	/**
	 * @param recordService
	 *            the recordService to set
	 */
	public void setRecordService(RecordService recordService) {
		this.recordService = recordService;
	}

	/**
	 * @param ruleService
	 *            the ruleService to set
	 */
	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}

	/**
	 * @param viewDefinitionService
	 *            the viewDefinitionService to set
	 */
	public void setViewDefinitionService(ViewService viewDefinitionService) {
		this.viewDefinitionService = viewDefinitionService;
	}

	/**
	 * @param associationDefinitionService
	 *            the associationDefinitionService to set
	 */
	public void setAssociationDefinitionService(
			com.zaldetra.arsys.rx.services.association.AssociationService associationDefinitionService) {
		this.associationDefinitionService = associationDefinitionService;
	}

	/**
	 * @param namedListService
	 *            the namedListService to set
	 */
	public void setNamedListService(NamedListService namedListService) {
		this.namedListService = namedListService;
	}

	/**
	 * @param adminSettingsService
	 *            the adminSettingsService to set
	 */
	public void setAdminSettingsService(AdminSettingsService adminSettingsService) {
		this.adminSettingsService = adminSettingsService;
	}

	/**
	 * @param documentService
	 *            the documentService to set
	 */
	public void setDocumentService(DocumentService documentService) {
		this.documentService = documentService;
	}

	/**
	 * @param eventService
	 *            the eventService to set
	 */
	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}

	/**
	 * @return the proxiedImportHandler
	 */
	public ImportHandler getProxiedImportHandler() {
		return proxiedImportHandler;
	}

	/**
	 * @param proxiedImportHandler
	 *            the proxiedImportHandler to set
	 */
	public void setProxiedImportHandler(ImportHandler proxiedImportHandler) {
		// Must be set before importObject, importVuis, importErrorHandlers or
		// importPlaceholderForms run. They reach the create methods only through this reference
		// and would fail with a NullPointerException without it.
		this.proxiedImportHandler = proxiedImportHandler;
	}

	/**
	 * Looked up by bean name in the Spring context on first use and cached in the field, so later
	 * calls reuse that instance.
	 */
	private ObjectVersionService getObjectVersionService() {
		if (objectVersionService == null) {
			objectVersionService = (ObjectVersionService) ContextFactory.createSpringBean("objectVersionService");
		}
		return objectVersionService;
	}

	/**
	 * Same lazy pattern: ServiceFactory.INSTANCE creates the service on first use. The create
	 * methods queue each imported item on it with IMPORT_CREATE_OBJECT.
	 */
	protected EventHandlingService getEventHandlingService() {
		if (eventHandlingService == null) {
			eventHandlingService = ServiceFactory.INSTANCE.createEventHandlingService();
		}
		return eventHandlingService;
	}

	/**
	 * @return the groupService
	 */
	public GroupService getGroupService() {
		return groupService;
	}

	/**
	 * @param groupService
	 *            the groupService to set
	 */
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	/**
	 * Works in two passes over the graph. The first logs the order. The second filters and checks
	 * each item, then imports it at once or parks it in a group keyed by type and rank; those
	 * groups then run one after another. A null graph does nothing, and a null metadataType lets
	 * every type through to importItem.
	 */
	@Override
	public void importObjects(final CallContext context, final ImportContext impCtx,
			final ImportDependencyGraph graph, final MetadataType metadataType) throws ARException {
		if (graph != null) {
			List<ImportItemInfo> itemsToImportInParallel = null;
			// LinkedHashMap keeps the groups in the order their first item appeared in the graph,
			// and the groups are imported in that same order after the serial pass.
			Map<String, List<ImportItemInfo>> parallelImportItemsMap = new LinkedHashMap<String, List<ImportItemInfo>>();
			LOGGER.info("import graph order as following.....");
			for (ImportItemInfo item : graph) {
				// Localizable strings are left out of this order log, as they are left out of
				// importItem's info log.
				if (item.getObjectType() != MetadataType.LOCALIZABLE_STRING)
					LOGGER.info("Type: {} Name: {}", item.getObjectType(), getObjectName(item));
			}
			int count = 0;
			boolean isImportHappened = false;
			// A sorted set ordered by StatusInfoComparator, so messages from all items come out in
			// comparator order and any two it treats as equal are kept once.
			SortedSet<StatusInfo> messages = new ConcurrentSkipListSet<StatusInfo>(new StatusInfoComparator());
			for (ImportItemInfo item : graph) {
				// count also advances for skipped items, so each logged number is the item's
				// position in the graph.
				count++;
				if (!importFilter.allowImportItem(item)) {
					LOGGER.warn(new StringBuilder("&&&&&&& ").append(count).append(" Skipping form name >>>>>>")
							.append(item.getImportItemName()).toString());
					continue;
				}
				LOGGER.warn(new StringBuilder(">>>>> ").append(count).append(" form name >>>>>>")
						.append(item.getImportItemName()).toString());
				// Items that pass the filter but have not changed are skipped. If every item ends
				// here or at the filter, isImportHappened stays false and the context's messages
				// are left as they were at the end.
				if (isImportItemNotChanged(item)) {
					LOGGER.info("{} definition {} not changed. Skipping Import", item.getObjectType().name(),
							item.getImportItemName());
					continue;
				}
				// The rank only feeds the group key. Because the eligible list holds only
				// LOCALIZABLE_STRING, both halves of the condition below come down to object
				// version logging being off and the item being a localizable string.
				int ranking = item.getImportRanking();
				isImportHappened = true;
				// With object version logging disabled, eligible items are grouped by type and
				// rank to be imported in parallel afterwards.
				if ((!getObjectVersionService().isLoggingEnabled(null) && context.isBundleDeploymentCall()
						&& METADATA_TYPE_ELIGIBLE_FOR_PARALLEL_IMPORT.contains(item.getObjectType()))
						|| (!getObjectVersionService().isLoggingEnabled(null)
								&& item.getObjectType() == MetadataType.LOCALIZABLE_STRING)) {

					// Key example: a localizable string of rank 3 gives LOCALIZABLE_STRING-Rank:3.
					// Strings of equal rank share one parallel batch, and each rank forms a batch
					// of its own.
					String key = new StringBuilder(item.getObjectType().name()).append("-Rank:").append(ranking)
							.toString();
					if (parallelImportItemsMap.get(key) != null) {
						parallelImportItemsMap.get(key).add(item);
					} else {
						itemsToImportInParallel = new ArrayList<ImportItemInfo>();
						itemsToImportInParallel.add(item);
						parallelImportItemsMap.put(key, itemsToImportInParallel);
					}
				} else {
					// Serial path. importItem turns any failure into messages on context, so one
					// failing item does not stop the loop.
					importItem(context, metadataType, impCtx, item);
				}
				// Messages are moved into the sorted set after every item, so the shared context
				// starts each item with an empty message list.
				messages.addAll(context.getMessages());
				context.getMessages().clear();
			}

			// Batches run one at a time; within a batch importItemsInParallel spreads the items
			// over a fixed pool.
			for (Map.Entry<String, List<ImportItemInfo>> importItemsForParallelImport : parallelImportItemsMap
					.entrySet()) {
				itemsToImportInParallel = importItemsForParallelImport.getValue();
				if (itemsToImportInParallel != null && !itemsToImportInParallel.isEmpty()) {
					// Parallel imports must not run within the current rx instance transaction.
					context.setWithinRxInstanceTransaction(false);
					LOGGER.info(">>>>> Importing {} in parallel threads... >>>>>>",
							importItemsForParallelImport.getKey());
					try {
						// The parallel flag covers one batch only. The finally block clears it
						// even when importItemsInParallel throws.
						context.setParallelImport(true);
						importItemsInParallel(context, metadataType, impCtx, itemsToImportInParallel);
						messages.addAll(context.getMessages());
						context.getMessages().clear();
					} finally {
						context.setParallelImport(false);
					}
				}
			}
			// The context's messages are replaced by the merged, sorted set only when at least one
			// item got past the filter and the change check.
			if (isImportHappened)
				context.setMessages(messages);
		}
	}

	/**
	 * Passes this, the item and a join point from ajc$tjp_0 to
	 * ARTransactionalManager.manageCacheOnlyTransaction inside a closure. The check itself is
	 * isImportItemNotChanged_aroundBody0 further down, and Conversions.booleanValue unboxes the
	 * Object result.
	 */
	@CacheOnlyTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private boolean isImportItemNotChanged(ImportItemInfo item) {
		try {
			ImportItemInfo info = item;
			JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, info);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = this;
			os[1] = info;
			os[2] = point;
			return Conversions.booleanValue(manager.manageCacheOnlyTransaction(
					((AroundClosure) new ImportHandlerImpl$AjcClosure1(os)).linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			// rethrow$ passes any Throwable from the aspect on unchanged, including checked ones
			// that this method does not declare.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Imports one item on the current thread, and no failure escapes. An ARException, an
	 * RxFrameworkException or any other Throwable each undo the item's bookkeeping and become
	 * messages on context. An item whose type differs from a non-null metaDataType is skipped
	 * without a message.
	 */
	private void importItem(CallContext context, MetadataType metaDataType, ImportContext impCtx,
			ImportItemInfo item) {
		// If import is invoked with metadataType == null, or metaDataType
		// matches
		// with the current item to import, continue with import.
		if (metaDataType == null || metaDataType == item.getObjectType()) {
			String objName = getObjectName(item);
			if (LOGGER.isInfoEnabled() && item.getObjectType() != MetadataType.LOCALIZABLE_STRING) {
				StringBuilder logMessage = new StringBuilder();
				logMessage.append("Importing :: ").append(item.getObjectType().name()).append(" : ").append(objName)
						.append(" :: isCreateOrOverwrite flag : ")
						.append((impCtx.getOption().isCreateOrOverwrite()));
				LOGGER.info(logMessage.toString());
			}
			try {
				// The call context and thread-local storage are bound to this thread for the
				// item's duration. The finally block unbinds both, which matters for pool threads
				// that import several items in a row.
				ContextUtils.setCallContext(context);
				ThreadLocalStorage.initialize(context);
				// For items marked to replace the application owner, importWithAppOwner is forced
				// on for this one import. The caller's setting is restored in finally even if
				// importObject throws, because the ImportOption object is shared through impCtx by
				// later items.
				if (item.isReplaceApplicationOwner()) {
					boolean importWithAppOwner = impCtx.getOption().importWithAppOwner();
					impCtx.getOption().setImportWithAppOwner(true);
					try {
						importObject(context, impCtx, item);
					} finally {
						impCtx.getOption().setImportWithAppOwner(importWithAppOwner);
					}
				} else {
					importObject(context, impCtx, item);
				}
				// Deferred SQL runs only after importObject has returned normally. After a failure
				// the finally block discards it instead.
				sqlService.executeDeferredSQLs();
			} catch (final ARException arE) {
				// On failure the item is removed from the object modification list and from
				// TemporaryCache, so neither keeps a record of the failed item.
				getObjectVersionService().removeImportItemFromObjectModificationList(item);
				removeFromTemporaryCache(item);
				LOGGER.error("Import failed for {} \n", new StringBuilder().append(item.getObjectType().name())
						.append(" | ").append(objName).toString());
				LOGGER.error("Error is", arE);
				// Status 1/55 names the item as type | name, for example FORM | Orders. The
				// exception's last status follows, and a container also gets an 8815 entry with
				// its name.
				context.addMessage(1, 55,
						new StringBuilder().append(item.getObjectType().name()).append(" | ").append(objName)
								.toString());
				context.addMessages(arE.getLastStatus());
				if (item.getObjectToImport() instanceof Container) {
					context.addMessage(1, 8815, objName);
				}
			} catch (final RxFrameworkException rxE) {
				getObjectVersionService().removeImportItemFromObjectModificationList(item);
				removeFromTemporaryCache(item);
				// An RxFrameworkException that wraps an ARException adds the wrapped statuses; any
				// other cause is reported as 2/8790 with the exception message. This branch adds
				// no 1/55 line and no container entry.
				if (rxE.getCause() instanceof ARException) {
					context.addMessages(((ARException) rxE.getCause()).getLastStatus());
				} else {
					context.addMessage(2, 8790, rxE.getMessage());
				}
				LOGGER.error("Import failed for {} \n", new StringBuilder().append(item.getObjectType().name())
						.append(" | ").append(objName).toString());
				LOGGER.error("Error is", rxE);
			} catch (final Throwable th) {
				getObjectVersionService().removeImportItemFromObjectModificationList(item);
				removeFromTemporaryCache(item);
				context.addMessage(2, 8790, th.getMessage());
				LOGGER.error("Import failed for {} \n", new StringBuilder().append(item.getObjectType().name())
						.append(" | ").append(objName).toString());
				LOGGER.error("Error is", th);
				context.addMessage(1, 55,
						new StringBuilder().append(item.getObjectType().name()).append(" | ").append(objName)
								.toString());
				if (item.getObjectToImport() instanceof Container) {
					context.addMessage(1, 8815, objName);
				}
			} finally {
				// Cleanup runs in this order: objects held for the current transaction, then
				// deferred SQLs, then the rest of thread-local storage, and last the call context
				// bound at the top of the try.
				ThreadLocalStorage.clearObjectsInCurrentTrasaction();
				sqlService.clearDeferredSQLs();
				ThreadLocalStorage.cleanUp();
				ContextUtils.resetCallContext();
			}
		}
	}

	/**
	 * Builds the task for one slice of a parallel batch. The operation id is read on the
	 * submitting thread and set again inside the worker, because ThreadLocalContext values belong
	 * to a single thread.
	 */
	private Runnable createImportItemRunnable(final CallContext context, final MetadataType metaDataType,
			final ImportContext impCtx, final List<ImportItemInfo> itemsSubset) {

		final String operationId = ThreadLocalContext.getOperationId();
		Runnable aRunnable = new Runnable() {
			public void run() {
				ThreadLocalContext.setOperationId(operationId);
				String threadName = Thread.currentThread().getName();
				// The parallel-import-struct- prefix marks log lines written by pool threads.
				Thread.currentThread().setName(new StringBuilder("parallel-import-struct-").append(threadName).toString());
				for (ImportItemInfo item : itemsSubset) {
					// Each item gets its own copy of the context so that threads
					// do not modify the shared one while importing.
					CallContext clonedContext = getClonedContext(context);
					importItem(clonedContext, metaDataType, impCtx, item);
					// Each clone's messages are merged into the shared context after its item.
					// When the shared context has no message collection yet, the first clone's
					// collection is taken over as it is.
					if (context.getMessages() != null) {
						context.getMessages().addAll(clonedContext.getMessages());
					} else {
						context.setMessages(clonedContext.getMessages());
					}
				}
			}
		};
		return aRunnable;
	}
  
  /**
   * Splits importItems into contiguous slices, one per thread of a new fixed pool, then waits for
   * each slice in submission order. importObjects calls it only with a non-empty batch; an empty
   * list would make threadsPool 0 and the division below would throw ArithmeticException.
   */
  private void importItemsInParallel(CallContext context, MetadataType metaDataType, ImportContext impCtx, List<ImportItemInfo> importItems)
  {
    int threadsPool = 20;
    if (threadsPool > importItems.size()) {
      threadsPool = importItems.size();
    }
    // Worked example: 45 items give 20 threads and a payload of 2. Thread 1 takes indices 0 to 2,
    // each thread i from 2 to 19 takes 2i-1 and 2i, and thread 20 takes 39 to 44, so every index
    // is covered once.
    int perThreadPayload = importItems.size() / threadsPool;
    ExecutorService taskExecutor = Executors.newFixedThreadPool(threadsPool);
    


    List<Future<Runnable>> futures = new ArrayList();
    int startIndex = 0;
    // each thread imports a contiguous slice of the items, the last one takes the remainder
    for (int i = 1; i <= threadsPool; i++)
    {
      // Because the first slice ends at payload+1 (exclusive), every later slice starts one past
      // i-1 payloads, which is exactly where the previous slice ended.
      if (i != 1) {
        startIndex = (i - 1) * perThreadPayload + 1;
      }
      int endIndex = i * perThreadPayload + 1;
      // The last slice ends at the list size and takes the remainder. With one item per thread,
      // for example 5 items, thread 1 takes indices 0 and 1, threads 2 to 4 take one each, and
      // thread 5 gets an empty slice.
      if (i == threadsPool) {
        endIndex = importItems.size();
      }
      // subList slices are views of importItems, so that list must not change structurally while
      // the workers run.
      Future futureTask = taskExecutor.submit(createImportItemRunnable(context, metaDataType, impCtx, importItems.subList(startIndex, endIndex)));
      





      futures.add(futureTask);
    }
    for (Future<Runnable> future : futures) {
      try
      {
        // Each future gets its own 60-minute wait, so the waits for one batch can add up to more
        // than an hour when slices finish late one after another.
        future.get(60L, TimeUnit.MINUTES);
      }
      catch (ExecutionException|InterruptedException|TimeoutException e)
      {
        LOGGER.error("Exception in all items import in parallel.", e);
        // A failed, interrupted or timed-out slice adds one error status with code -1 and the
        // metadata type, and shutdownNow interrupts the tasks the pool is still running.
        context.addMessage(new StatusInfo(2, -1, "Error in executing import task for:" + metaDataType + ":" + e.getMessage()));
        if (taskExecutor != null) {
          taskExecutor.shutdownNow();
        }
      }
      // shutdown stops new submissions but lets already submitted slices finish. Calling it after
      // the first future therefore still lets the later futures complete, and repeated calls
      // change nothing.
      if (taskExecutor != null) {
        taskExecutor.shutdown();
      }
    }
    LOGGER.info(">>>>> All items import completed in parallel. <<<<<");
  }
  
  /**
   * Copies the context for one worker item with the message and message chunk lists cleared, so
   * the clone collects only that item's messages. Returns null if the context does not support
   * cloning.
   */
  private CallContext getClonedContext(CallContext context)
  {
    CallContext clonedContext = null;
    try {
      clonedContext = (CallContext)context.clone();
      clonedContext.setMessages(null);
      clonedContext.setMessageChunks(null);
    }
    catch (CloneNotSupportedException e)
    {
      LOGGER.error("Error in cloning the context", e);
    }
    return clonedContext;
  }
  
  // the work runs inside a transaction managed by the ARTransactionalManager aspect
  @Transactional(rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  public void invalidateAffectedForms(CallContext callContext, ImportContext impCtx)
    throws ARException
  {
    // Passes the arguments and a join point from ajc$tjp_1 to manageTransaction.
    // invalidateAffectedForms_aroundBody4 adds the Spring REQUIRES_NEW advice, and _aroundBody2
    // invalidates the collected forms, skipping the service call when the set is empty.
    try
    {
      CallContext context = callContext;
      ImportContext context1 = impCtx;
      JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, context, context1);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] os = new Object[4];
      os[0] = this;
      os[1] = context;
      os[2] = context1;
      os[3] = point;
      manager.manageTransaction(((AroundClosure)new ImportHandlerImpl$AjcClosure5(os)).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }
  
  // the work runs inside a transaction managed by the ARTransactionalManager aspect
  @Transactional(rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  public void invalidateFilterCacheForAffectedForms(CallContext callContext, ImportContext impCtx)
    throws ARException
  {
    // Same layering for the filter cache, with ajc$tjp_2, _aroundBody8 for the Spring advice and
    // _aroundBody6 for the work. The work reads the forms queued by filter, filter guide and
    // record-triggered rule imports.
    try
    {
      CallContext context = callContext;
      ImportContext context1 = impCtx;
      JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, context, context1);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] os = new Object[4];
      os[0] = this;
      os[1] = context;
      os[2] = context1;
      os[3] = point;
      manager.manageTransaction(((AroundClosure)new ImportHandlerImpl$AjcClosure9(os)).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }
  
  /**
   * TemporaryCache maps an item name to an IntermediateCacheObject whose key indexes the cached
   * object. Both the cached object and the name mapping are removed; a name with no mapping leaves
   * the cache unchanged.
   */
  private void removeFromTemporaryCache(ImportItemInfo item)
  {
    TemporaryCache tempCache = TemporaryCache.getInstance();
    IntermediateCacheObject intermediateCacheObject = (IntermediateCacheObject)tempCache.getIdByName(item.getImportItemName());
    if (intermediateCacheObject != null)
    {
      tempCache.remove(intermediateCacheObject.getKey());
      tempCache.removeIdByName(item.getImportItemName());
    }
  }
  
  /**
   * A field is named together with its owning form through ARMessageFormatter, so log lines and
   * messages identify the form as well. Every other type uses the import item name.
   */
  private String getObjectName(ImportItemInfo item)
  {
    if (item.getObjectType() == MetadataType.FIELD) {
      return ARMessageFormatter.createFormAndFieldNameErrMsg(item.getOwnerName(), item.getObjectToImport().getName());
    }
    return item.getImportItemName();
  }
  
  /**
   * Cuts the name at the first __o: Orders__o5 gives Orders, and Orders__o gives Orders. The
   * marker must follow at least one character, so __oX stays whole; a null name throws
   * NullPointerException.
   */
  public static String resolveObjectName(String name)
  {
    int endIndex = name.indexOf("__o");
    if (endIndex > 0) {
      name = name.substring(0, endIndex);
    }
    return name;
  }
  
  /**
   * Returns the text after the first __o. Orders__oSales gives Sales. Orders__o, a name without
   * the marker, a name that starts with __o, and null all give the empty string.
   */
  public static String resolveOverlayGroupName(String name)
  {
    String overlayGroupName = "";
    if (name == null) {
      return overlayGroupName;
    }
    int endIndex = name.indexOf("__o");
    int namelen = name.length();
    if ((endIndex > 0) && (namelen > endIndex + 3)) {
      overlayGroupName = name.substring(endIndex + 3, namelen);
    }
    return overlayGroupName;
  }
  
  /**
   * Splits a name into the name and the overlay group text, where null means there is no marker.
   * Orders__oSales gives Orders and Sales, and Orders__o gives Orders and an empty string. Plain
   * Orders gives Orders and null, except when defOverlayGroupId is 1, which turns the null into an
   * empty string as if __o were present.
   */
  public String[] parseForNameAndOverlayGroup(String str, int defOverlayGroupId)
  {
    int strlen = str.length();
    

    String name = str;
    String overlayGroup = null;
    


    int idx = str.indexOf("__o");
    if (idx > 0)
    {
      name = str.substring(0, idx);
      if (strlen > idx + 3) {
        overlayGroup = str.substring(idx + 3, strlen);
      } else {
        overlayGroup = "";
      }
    }
    if ((overlayGroup == null) && (defOverlayGroupId == 1)) {
      overlayGroup = "";
    }
    String[] result = { name, overlayGroup };
    
    return result;
  }
  
  /**
   * Builds a name with the marker, but only for overlay property 2. Orders with group 1 gives
   * Orders__o, with group 5 gives Orders__o5, and with group 0 or any other property value stays
   * Orders.
   */
  public static String getOverlayName(String name, int overlayGroupId, int overlayProperty)
  {
    String overlayName = name;
    if (overlayProperty == 2) {
      if (overlayGroupId == 1) {
        overlayName = overlayName + "__o";
      } else if (overlayGroupId != 0) {
        overlayName = overlayName + "__o" + overlayGroupId;
      }
    }
    return overlayName;
  }
  
  // the work runs inside a transaction managed by the ARTransactionalManager aspect
  @Transactional(rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  protected MetadataDef getExistingMetaDataObject(CallContext context, ImportItemInfo item)
  {
    // Passes a join point from ajc$tjp_3 to manageTransaction. _aroundBody12 adds the Spring
    // advice and _aroundBody10 performs the lookup, so the caller gets the stored object or null.
    try
    {
      CallContext context1 = context;
      ImportItemInfo info = item;
      JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, context1, info);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] os = new Object[4];
      os[0] = this;
      os[1] = context1;
      os[2] = info;
      os[3] = point;
      return (MetadataDef)manager.manageTransaction(((AroundClosure)new ImportHandlerImpl$AjcClosure13(os)).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }
  
  // the work runs inside a transaction managed by the ARTransactionalManager aspect
  @Transactional(rollbackFor={ARException.class}, propagation=Propagation.REQUIRES_NEW)
  protected boolean checkImportObjectOverlayGroup(CallContext context, ImportContext importContext, ImportItemInfo item)
    throws ARException
  {
    // Runs the overlay group check for one item. The three arguments go to Factory.makeJP as an
    // array, and _aroundBody14 decides between the AR check and the rx check.
    try
    {
      CallContext context1 = context;
      ImportContext context2 = importContext;
      ImportItemInfo info = item;
      JoinPoint.StaticPart part = ajc$tjp_4;
      Object[] os = new Object[3];
      os[0] = context1;
      os[1] = context2;
      os[2] = info;
      JoinPoint point = Factory.makeJP(part, this, this, os);
      ARTransactionalManager manager = ARTransactionalManager.aspectOf();
      Object[] os1 = new Object[5];
      os1[0] = this;
      os1[1] = context1;
      os1[2] = context2;
      os1[3] = info;
      os1[4] = point;
      return Conversions.booleanValue(manager.manageTransaction(((AroundClosure)new ImportHandlerImpl$AjcClosure17(os1)).linkClosureAndJoinPoint(69648)));
    }
    catch (Throwable undeclared$)
    {
      throw rethrow$(undeclared$);
    }
  }
  
  /**
   * For classic objects, reads the overlay marker from the owner name for fields and views, or
   * from the object's own name otherwise. It checks the user's access, switches the call context
   * to the resulting group, and strips the marker from that name. When a named marker resolves to
   * a group other than the object's overlay group id, it returns false and leaves both the context
   * and the name as they were.
   */
  private boolean checkArObjectOverlayGroup(CallContext context, ImportItemInfo item, Map<String, String> overlayGroupMapping)
    throws ARException
  {
    MetadataDef metadata = item.getObjectToImport();
    String objOwner = item.getOwnerName();
    String nameAndOverlayStr;
    if (objOwner != null) {
      nameAndOverlayStr = objOwner;
    } else {
      nameAndOverlayStr = metadata.getName();
    }
    String[] nameAndOverlay = parseForNameAndOverlayGroup(nameAndOverlayStr, metadata.getOverlayGroupId());
    





    String name = nameAndOverlay[0];
    String overlayGroupName = nameAndOverlay[1];
    Integer overlayGroupId = metadata.getOverlayGroupId();
    Integer parentOverlayGroupId = null;
    // Only a non-empty group name is looked up here. An empty name or no marker is resolved below
    // by getOverlayGroupIdByName, to group 1 or group 0.
    if ((overlayGroupName != null) && (!overlayGroupName.isEmpty())) {
      parentOverlayGroupId = getOverlayGroupId(overlayGroupName);
    }
    if ((parentOverlayGroupId != null) && (!overlayGroupId.equals(parentOverlayGroupId))) {
      return false;
    }
    // Example: Orders__oSales with a matching group id sets the context to Sales's id and renames
    // the object Orders. Orders__o sets group 1. Plain Orders with overlay id 0 sets group 0, and
    // with overlay id 1 sets group 1.
    overlayGroupId = getOverlayGroupIdByName(context, overlayGroupName);
    validateUserAccessToOverlayGroup(context, overlayGroupId);
    context.setOverlayGroup(overlayGroupId.intValue());
    if (objOwner != null) {
      item.setOwnerName(name);
    } else {
      metadata.setName(name);
    }
    return true;
  }
  
  /**
   * For rx definitions, checks access to the context's current group, then parses the definition's
   * overlay group id, using 1 when it is null or not a number. It checks access again and makes
   * that value the context group. Failures surface as ARExceptions; the method never returns
   * false.
   */
  private boolean checkRxObjectOverlayGroup(CallContext context, ImportDefinitionInfo item)
    throws ARException
  {
    Definition definitionToImport = item.getDefinitionToImport();
    context.getOverlayGroup();
    validateUserAccessToOverlayGroup(context, context.getOverlayGroup());
    String definitionOverlayGroup = definitionToImport.getOverlayGroupId();

    int defOverlayGroup;
    try
    {
      defOverlayGroup = Integer.parseInt(definitionOverlayGroup);
    }
    catch (NumberFormatException e)
    {
      defOverlayGroup = 1;
    }
    validateUserAccessToOverlayGroup(context, defOverlayGroup);
    context.setOverlayGroup(defOverlayGroup);
    
    return true;
  }
  
  /**
   * A null or empty group list on the user object means no restriction. Otherwise a group outside
   * the list fails with 2/8877 for group 0, or with 2/8878 naming the group for any other id.
   */
  private void validateUserAccessToOverlayGroup(CallContext context, int overlayGroupId)
    throws ARException
  {
    List<Integer> userOverlayGroupIds = context.getUserObject().getOverlayGroupList();
    if ((userOverlayGroupIds != null) && (!userOverlayGroupIds.isEmpty()) && (!userOverlayGroupIds.contains(Integer.valueOf(overlayGroupId))))
    {
      if (overlayGroupId == 0) {
        throw new ARException(2, 8877);
      }
      throw new ARException(2, 8878, "OverlayGroup : " + overlayGroupId);
    }
  }
  
  /**
   * Translates a source overlay group through the context's mapping, whose keys are group ids
   * written as strings. Returns null when there is no mapping, no group or no entry, so the caller
   * keeps its default. A mapped value that isExistByGUID rejects fails with 2/8860. Example: a
   * mapping from 1 to 5 turns group 1 into 5.
   */
  protected Integer getOverlayGroupIdFromMapping(CallContext context, Integer overlayGroup)
    throws ARException
  {
    Map<String, String> overlayGroupMapping = context.getOverlayGroupMapping();
    if ((overlayGroupMapping == null) || (overlayGroupMapping.isEmpty()) || (overlayGroup == null)) {
      return null;
    }
    String overlayGroupId = overlayGroupMapping.get(Integer.toString(overlayGroup.intValue()));
    if (overlayGroupId == null) {
      return null;
    }
    if (!this.overlayGroupService.isExistByGUID(overlayGroupId)) {
      throw new ARException(2, 8860, "Invalid destination overlay group in overlay group mapping:" + overlayGroupId);
    }
    return Integer.valueOf(Integer.parseInt(overlayGroupId));
  }
  
  /**
   * null means group 0, an empty name means group 1, and any other name is looked up, failing with
   * 2/8864 when no group has that name.
   */
  protected Integer getOverlayGroupIdByName(CallContext callContext, String overlayGroupName)
    throws ARException
  {
    Integer overlayGroupId = null;
    if (overlayGroupName == null) {
      overlayGroupId = Integer.valueOf(0);
    } else if (overlayGroupName.length() == 0) {
      overlayGroupId = Integer.valueOf(1);
    } else {
      overlayGroupId = getOverlayGroupId(overlayGroupName);
      if (overlayGroupId == null) {
        throw new ARException(2, 8864, overlayGroupName);
      }
    }
    return overlayGroupId;
  }
  
  /**
   * A lookup error is logged at debug level and treated like an unknown name, so this returns null
   * both for an absent group and for a failed lookup.
   */
  private Integer getOverlayGroupId(String overlayGroupName)
  {
    Integer overlayGroupId = null;
    try
    {
      OverlayGroup og = this.overlayGroupService.getOverlayGroupByName(overlayGroupName);
      if (og != null) {
        overlayGroupId = og.getOverlayGroupId();
      }
    }
    catch (ARException e)
    {
      LOGGER.debug("getting overlay group failed.", e);
    }
    return overlayGroupId;
  }
  
  /**
   * True when getExistingMetaDataObject finds a stored object. That lookup returns null for rx
   * definitions and for lookups it catches, so those cases count as not existing.
   */
  protected boolean isExists(CallContext context, ImportItemInfo item)
  {
    MetadataDef objToImport = getExistingMetaDataObject(context, item);
    if (objToImport != null) {
      return true;
    }
    return false;
  }
  
  /**
   * Applies the item's overlay group to context, then creates the item through the proxied
   * handler. Fields use createField, DSO maps and pools use createEntryBackedObject, and
   * everything else uses createObject. The caller's overlay group is restored in finally whatever
   * the outcome.
   */
  public void importObject(CallContext context, ImportContext impCtx, ImportItemInfo item)
    throws ARException
  {
    int originalOverlayGroup = context.getOverlayGroup();
    try
    {
      checkImportObjectOverlayGroup(context, impCtx, item);
      if (item.getObjectType() == MetadataType.FIELD) {
        // createField, createEntryBackedObject and createObject are each declared REQUIRES_NEW, so
        // every item's create is declared to run in a transaction of its own.
        this.proxiedImportHandler.createField(context, impCtx, item);
      } else if (item.getObjectType() == MetadataType.DSO_MAP) {
        try
        {
          this.proxiedImportHandler.createEntryBackedObject(context, impCtx, item);
        }
        catch (ARException e)
        {
          // For DSO maps and pools, an ARException carrying 307 is rewritten to 402 with the
          // object name and a description appended, then rethrown so that importItem reports it.
          int errorToConvert = 307;
          String textToAppend = "required piece of distributed mapping defn missing";
          convertARExceptionForImports(e, errorToConvert, 402, item, textToAppend);
          throw e;
        }
      } else if (item.getObjectType() == MetadataType.DSO_POOL) {
        try
        {
          this.proxiedImportHandler.createEntryBackedObject(context, impCtx, item);
        }
        catch (ARException e)
        {
          int errorToConvert = 307;
          String textToAppend = "required piece of distributed pool defn missing";
          convertARExceptionForImports(e, errorToConvert, 402, item, textToAppend);
          throw e;
        }
      } else {
        this.proxiedImportHandler.createObject(context, impCtx, item);
      }
    }
    finally
    {
      context.setOverlayGroup(originalOverlayGroup);
    }
  }
  
  /**
   * Builds the replacement text as name : text, for example Map1 : required piece of distributed
   * mapping defn missing. It then passes that status, together with the error number to replace,
   * to ExceptionUtil.convertARException.
   */
  private void convertARExceptionForImports(ARException e, int errorToConvert, int newError, ImportItemInfo item, String customAppendedText)
  {
    String objName = getObjectName(item);
    String appendedText = objName + " " + ":" + " " + customAppendedText;
    StatusInfo updatedStatusInfo = new StatusInfo(2, newError, appendedText);
    ExceptionUtil.convertARException(e, errorToConvert, updatedStatusInfo);
  }
  
  /**
   * Imports the selected views of each form; when the form's entry in selectedVuis is null or
   * empty, all of its views are imported, and forms with no entry are skipped. With checkOnly,
   * only the form reservation is checked. Each handled name is removed from the caller's selection
   * list, so names left afterwards are reported as 2/388.
   */
  public void importVuis(CallContext context, ImportContext impCtx, Collection<Form> vuisToImport, Map<String, List<String>> selectedVuis, Boolean checkOnly)
  {
    int originalOverlayGroup = context.getOverlayGroup();
    try
    {
      if (vuisToImport == null) {
        return;
      }
      for (Form form : vuisToImport)
      {
        Collection<Vui> vuisInForm = form.getUnmodifiableVuis().values();
        if (vuisInForm != null)
        {
          String formName = form.getName();
          if (selectedVuis.containsKey(formName))
          {
            List<String> selected = (List)selectedVuis.get(formName);
            for (Vui vui : vuisInForm) {
              // The name is removed before the import, so a view whose import fails is still not
              // reported as absent below.
              if ((selected == null) || (selected.size() <= 0) || (selected.contains(vui.getName())))
              {
                try
                {
                  if (selected != null) {
                    selected.remove(vui.getName());
                  }
                  if (checkOnly.booleanValue())
                  {
                    getObjectVersionService().checkImportFormReservation(context, impCtx, form);
                  }
                  else
                  {
                    // Each view is wrapped with its form name and the form's fields, because the
                    // overlay group check and createVui both read the owner name.
                    ImportItemInfo vuiInfo = new ImportItemInfo(vui, form.getName(), form.getUnmodifiableFields());
                    checkImportObjectOverlayGroup(context, impCtx, vuiInfo);
                    // createVui is declared REQUIRES_NEW, so each view is declared to be created
                    // in its own transaction.
                    this.proxiedImportHandler.createVui(context, impCtx, vuiInfo);
                  }
                }
                catch (ARException e)
                {
                  getObjectVersionService().removeImportItemFromObjectModificationList(form);
                  context.addMessages(e.getLastStatus());
                  if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Import failed", e);
                  } else {
                    LOGGER.error("Import failed", e);
                  }
                }
                catch (Throwable e)
                {
                  getObjectVersionService().removeImportItemFromObjectModificationList(form);
                  context.addMessage(2, 8790, e.getMessage());
                  if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Import failed", e);
                  } else {
                    LOGGER.error("Import failed", e);
                  }
                }
              }
            }
            // selected views that were not found in the form
            if ((selected != null) && (selected.size() > 0)) {
              for (String strVui : selected) {
                context.addMessage(2, 388, strVui);
              }
            }
          }
        }
      }
    }
    finally
    {
      context.setOverlayGroup(originalOverlayGroup);
    }
  }

    /**
     * Import the error handlers of an import context, each in its own transaction.
     *
     * @param context
     * @param impCtx
     * @param errorHandlersToImport
     */
    @Override
    public void importErrorHandlers(final CallContext context, final ImportContext impCtx, final Map<String, ErrorHandlerInfo> errorHandlersToImport) {
        // Each entry maps a filter name to its error handler settings. Null settings are skipped,
        // and a failed entry adds messages while the loop continues with the rest.
        if (errorHandlersToImport != null) {
            Set<String> keys = errorHandlersToImport.keySet();
            for (String i : keys) {
                ErrorHandlerInfo ehi = errorHandlersToImport.get(i);
                if (ehi != null) {
                    try {

                        this.proxiedImportHandler.createErrorHandler(context, impCtx, i, ehi);

                    } catch (ARException ce) {
                        context.addMessages(ce.getLastStatus());
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("Import failed", ce);
                        else
                            LOGGER.error("Import failed");
                    } catch (Throwable e) {
                        context.addMessage(2, 8790, e.getMessage());
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("Import failed", e);
                        else
                            LOGGER.error("Import failed");
                    }
                }
            }
        }
    }

    /**
     * Create an error handler.
     *
     * @param context
     * @param importContext
     * @param filterName
     * @param info
     */
    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW)
    public void createErrorHandler(final CallContext context, final ImportContext importContext, final String filterName, final ErrorHandlerInfo info) throws ARException {
        try {
            // The error-handler settings reach an existing filter inside the post transactional
            // ops monitor, the ARTransactionalManager transaction and the Spring transaction, in
            // that order (closures 23, 21 and 19).
            JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, new Object[] { context, importContext, filterName, info });
            PostTransactionalOpsHandler.aspectOf().monitor(new ImportHandlerImpl$AjcClosure23(new Object[] { this, context, importContext, filterName, info, point }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * True when the handler name differs (null counts as its own value) or when the enabled flag
     * differs. Both names null with equal flags means no change, so nothing is written.
     */
    private boolean isChangeInErrorHandler(Filter filter, ErrorHandlerInfo ehi) {
        String filterErrorHandlerName = filter.getErrorHandlingFilter();
        if (filterErrorHandlerName == null && ehi.getErrorHandlerName() != null) {
            return true;
        } else if (filterErrorHandlerName != null && !filterErrorHandlerName.equals(ehi.getErrorHandlerName())) {
            return true;
        } else if (filter.isErrorHandlingFilterEnabled() != ehi.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Public entry reached through the proxy, declared as a new transaction with the eight-hour
     * timeout. The import context is not needed, so it delegates to the two-argument form.
     */
    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW, timeout = 28800)
    public void createField(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        this.createField(context, item);
    }

    /**
     * Creates one field, or an overlay of it, on its owner form. A field whose overlay group id
     * differs from the stored form's is skipped silently, before any timestamp or event.
     */
    protected void createField(CallContext context, ImportItemInfo item) throws ARException {
        // check if field
        if (item != null && item.getObjectType() == MetadataType.FIELD) {
            final FieldMapping mapping = (FieldMapping) item.getSupportingObject();
            final Field field = (Field) item.getObjectToImport();
            String formName = item.getOwnerName();
            Form form = this.formService.getForm(context, formName);
            if (field.getOverlayGroupId() != form.getOverlayGroupId()) {
                return;
            }
            // With overlay property 2, an overlay of the stored field is created first, and then
            // the imported definition is written onto it with every parameter except the field
            // map. The status history field gets neither step but still reaches the timestamp and
            // event below.
            if (field.isOverlayPropertySet(2)) {
                if (field.getId() != ReservedFieldId.CORE_STATUS_HISTORY.id()) {
                    // add overlay
                    List<FieldLocator> overlaidLocators = new ArrayList<FieldLocator>();
                    FieldLocator overlaidLocator = new FieldLocatorImpl(formName, field.getId());
                    overlaidLocators.add(overlaidLocator);
                    overlayService.createFieldsOverlay(context, overlaidLocators, 0L, this.getDefaultFieldGranularOverlayInheritMask(form));

                    FieldSetCriteria criteria = buildSetCriteriaForSetFieldOverlay();
                    formService.setField(context, formName, field, criteria);
                }
            } else {
                // A plain field is created with the field mapping that the item carries as its
                // supporting object.
                formService.createField(context, formName, field, mapping, true);
            }
            //Set the object timestamp for the imported object (event: import create)
            this.objectTimestampManager.setLastActionTimestamp(ARObjectType.Schema, ActionTypes.UPDATE, System.currentTimeMillis());
            this.getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, item);
        }
    }

    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW, timeout = 28800)
    public void createVui(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        this.createVui(context, item);
    }

    /**
     * Same pattern for views: skipped on a group mismatch, overlaid with property 2, otherwise
     * created plainly. The event names both the stored form and the view.
     */
    protected void createVui(CallContext context, ImportItemInfo item) throws ARException {
        // check if vui
        if (item != null && item.getObjectType() == MetadataType.VUI) {
            final Vui vui = (Vui) item.getObjectToImport();
            String formName = item.getOwnerName();
            Form currentForm = this.formService.getForm(context, formName);
            if (vui.getOverlayGroupId() != currentForm.getOverlayGroupId()) {
                // the view is skipped; for overlay group 1 the form is reported once
                if (vui.getOverlayGroupId() == 1 && !context.hasErrorMessage(2, 303)) {
                    context.addMessage(2, 303, formName + "__o");
                    context.addMessage(2, 8933, formName + "__o");
                }
                return;
            }
            if (vui.isOverlayPropertySet(2)) {
                List<VuiLocator> vuiLocators = new ArrayList<VuiLocator>();
                VuiLocator overlaidLocator = new VuiLocatorImpl(formName, vui.getId());
                vuiLocators.add(overlaidLocator);
                overlayService.createVuisOverlay(context, vuiLocators);

                VuiSetCriteria criteria = buildSetCriteriaForSetVuiOverlay();
                formService.setVui(context, formName, vui, criteria);
            } else {
                formService.createVui(context, formName, vui);
            }
            //Set the object timestamp for the imported object (event: import create)
            this.objectTimestampManager.setLastActionTimestamp(ARObjectType.Schema, ActionTypes.UPDATE, System.currentTimeMillis());
            this.getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, currentForm, vui);
        }
    }

    /**
     * Build a criteria for call setForm() in overlay mode. It will set all parameters (except FormType and newName).
     */
    private static FormSetCriteria buildSetCriteriaForSetFormOverlay() {
        FormSetCriteria criteria = new FormSetCriteria();
        criteria.setAllParameters(true);
        criteria.setParameter(FormSetCriteria.ParameterIndex.FORM_TYPE, false);
        criteria.setParameter(FormSetCriteria.ParameterIndex.NEWNAME, false);
        return criteria;
    }

    /**
     * Build a criteria for call setVui() in overlay mode. It will set all parameters (except  Locale and Vui type).
     */
    private static VuiSetCriteria buildSetCriteriaForSetVuiOverlay() {
        VuiSetCriteria criteria = new VuiSetCriteria();
        criteria.setAllParameters(true);
        criteria.setParameter(VuiSetCriteria.ParameterIndex.LOCALE, false);
        criteria.setParameter(VuiSetCriteria.ParameterIndex.VUI_TYPE, false);
        return criteria;
    }

    /**
     * Build a criteria for call setField() in overlay mode. It will set all parameters (except field map).
     */
    private static FieldSetCriteria buildSetCriteriaForSetFieldOverlay() {
        FieldSetCriteria criteria = new FieldSetCriteria();
        criteria.setAllParameters(true);
        criteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, false);
        return criteria;
    }

    /**
     * Determinate default inherit mask for the newly created overlay form.
     */
    protected long getDefaultGranularOverlayInheritMask(Form formToImport) {
        // Worked values: 0x10 for regular forms, and 0x10 + 0x4 = 0x14 for join forms.
        long toReturn = 0x00000010;
        if (formToImport.getFormType() == com.zaldetra.arsys.domain.form.Form.FormType.JOIN) {
            return toReturn + 0x00000004;
        } else {
            return toReturn + 0x00000000;
        }
    }

    /**
     * The extend mask goes the other way: 0 for join forms and 0x4 for every other form type.
     */
    protected long getDefaultGranularOverlayExtendMask(Form formToImport) {
        if (formToImport.getFormType() == Form.FormType.JOIN) {
            return 0;
        } else {
            return 0x00000004;
        }
    }

    /**
     * Determinate default overlay mode to inherit for newly created overlay field.
     */
    protected long getDefaultFieldGranularOverlayInheritMask(Form form) {
        // Join forms get inherit mask 0x1 for new field overlays, and other forms get 0.
        // createField, createOverlayForm and convertCustomFieldsToOverlayFields all use this
        // value.
        if (form.getFormType() == Form.FormType.JOIN) {
            return 0x00000001;
        } else {
            return 0x00000000;
        }
    }

    /**
     * Prepares the overlay side of a form import. It drops inherited parts from newForm, rejects
     * conflicting fields, then creates the form overlay and the overlays of views and fields that
     * are not already in the context's group. newForm is changed in place; createMetadataObject
     * writes it with setForm afterwards.
     */
    protected void createOverlayForm(CallContext context, Form newForm, ImportOption importOption) throws ARException {
        removeInheritedFiledsVuisFromOverlayForm(newForm);

        Form existingForm = this.formService.getForm(context, newForm.getName());

        Map<Integer, Field> unmodifiableFields = newForm.getUnmodifiableFields();

        // Reject fields that conflict with the existing ones
        Collection<Field> fields = unmodifiableFields.values();
        Field f, existingField;
        for (Iterator i = fields.iterator(); i.hasNext(); ) {
            f = (Field) i.next();
            existingField = existingForm.getField(f.getId());
            // areConflictingFields comes from ImportInPlaceHandlerImpl. The first conflicting
            // field aborts the whole form with 2/8859 before any overlay is created.
            if (existingField != null && ImportInPlaceHandlerImpl.areConflictingFields(existingField, f)) {
                String message = String.format("Modify Field Mapping, Type or Option (%s:%s)", newForm.getName(), f.getName());
                throw new ARException(2, 8859, message);
            }
        }

        // create the form overlay only if the existing form is in another overlay group or on overwrite;
        // the masks depend on the form type
        if (context.getOverlayGroup() != existingForm.getOverlayGroupId()
                || importOption.isCreateOrOverwrite()) {
            FormLocator overlaidLocator = new FormLocatorImpl(newForm.getName());
            overlayService.createFormOverlay(context, overlaidLocator, this.getDefaultGranularOverlayExtendMask(newForm),
                    this.getDefaultGranularOverlayInheritMask(newForm), true);
        }

        Collection<Vui> vuis = newForm.getUnmodifiableVuis().values();
        // create VUI overlay
        List<VuiLocator> vuiLocatorImpls = new ArrayList<VuiLocator>();
        for (Vui v : vuis) {
            // A view gets an overlay only when it has property 2 and the stored view belongs to
            // another group. existingForm must contain the view, or getVui returns nothing to
            // compare and this line throws.
            if (v.isOverlayPropertySet(2)
                    && context.getOverlayGroup() != existingForm.getVui(v.getId()).getOverlayGroupId()) {
                VuiLocator locator = new VuiLocatorImpl(newForm.getName(), v.getId(), v.getOverlayGroupId());
                vuiLocatorImpls.add(locator);
            }
        }

        if (!vuiLocatorImpls.isEmpty()) {
            overlayService.createVuisOverlay(context, vuiLocatorImpls);
        }

        // create field overlay
        List<FieldLocator> fieldLocators = new ArrayList<FieldLocator>();
        for (Field f1 : fields) {
            if (f1.isOverlayPropertySet(2)
                    // don't create field overlay for Status History default field
                    && f1.getId() != ReservedFieldId.CORE_STATUS_HISTORY.id()
                    && context.getOverlayGroup() != existingForm.getField(f1.getId()).getOverlayGroupId()) {
                // Fields use their own locator, while the view locators above are built from the
                // form name, the view id and the view's overlay group.
                FieldLocator locator = f1.getMetadataDefLocator();
                fieldLocators.add(locator);
            }
        }

        if (fieldLocators.size() > 0) {
            overlayService.createFieldsOverlay(context, fieldLocators, 0L, this.getDefaultFieldGranularOverlayInheritMask(newForm));
        }
    }

    /**
     * Entry point for every item that is not a field or a DSO object, reached from importObject.
     * It is declared as a new transaction and hands off to createMetadataObjectInDbTransaction.
     */
    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW, timeout = 28800)
    public void createObject(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {

        this.createMetadataObjectInDbTransaction(context, impCtx, item);
    }

    @Transactional(rollbackFor = {ARException.class})
    private void createMetadataObjectInDbTransaction(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        // Definitions are matched by class before the object type is checked. A null item does
        // nothing, and any other item that is not a field or view goes to createMetadataObject.
        if (item instanceof ImportDefinitionInfo) {
            createDefinition(context, impCtx, item);
        } else if (item != null && item.getObjectType() == MetadataType.FIELD) {
            createField(context, item);
        } else if (item != null && item.getObjectType() == MetadataType.VUI) {
            createVui(context, item);
        } else if (item != null) {
            createMetadataObject(context, impCtx, item);
        }
    }

    /**
     * Binds the call context to the thread and stores a default bundle scope derived from the
     * definition's name, then creates the definition and unbinds the context. The stored scope is
     * not removed here, and importApplicationData reads the same key later.
     */
    protected void createDefinition(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        if (item instanceof ImportDefinitionInfo) {
            Definition defObj = ((ImportDefinitionInfo) item).getDefinitionToImport();
            if (defObj != null) {
                try {
                    ContextUtils.setCallContext(context);
                    setDefaultBundleScopeUsingName(defObj.getName());
                    createDefinitionInDbTransaction(defObj, impCtx);
                } finally {
                    ContextUtils.resetCallContext();
                }
            }
        }
    }

    @Transactional(rollbackFor = {ARException.class})
    private void createDefinitionInDbTransaction(Definition defObj, ImportContext impCtx) {
        // The definition is created by the service of its type inside the Spring transaction.
        JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this, defObj, impCtx);
        createDefinitionInDbTransaction_aroundBody48(this, defObj, impCtx, point);
    }

    /**
     * Takes the bundle id from the definition name with Definition.getBundleIdFromDefinitionName
     * and stores it under default-bundle-scope for the current thread.
     */
    protected void setDefaultBundleScopeUsingName(final String definitionName) {
        final String bundlScope = Definition.getBundleIdFromDefinitionName(definitionName);
        ThreadLocalContext.putValue("default-bundle-scope", bundlScope);
    }

    /**
     * Transactional wrapper that createObject_aroundBody36 uses for forms.
     */
    @Transactional(rollbackFor = ARException.class)
    private void createFormObject(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        this.createMetadataObject(context, impCtx, item);
    }

    /**
     * Creates one classic object according to its class. With overlay property 2 it overlays the
     * stored object and writes the import onto it. Otherwise it creates the object; for filters,
     * active links, escalations, menus, containers and images without property 4, any same-named
     * object in group 1 is first renamed and then made an overlay of the new object. Handled types
     * then record a CREATE timestamp and an import event.
     */
    protected void createMetadataObject(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        ARObjectType type = null;
        if(item instanceof ImportDefinitionInfo){
            return;
        }else{
            MetadataDef def = item.getObjectToImport();
            boolean createOverlay = false;
            String objectName = def.getName();

            if (def.isOverlayPropertySet(2)) {
                createOverlay = true;

                // Forms always take the overlay route when they have property 2. Other objects
                // fall back to the create route when an overlay already exists for their locator.
                if (!(def instanceof Form) &&
                        overlayService.overlayExists(context, def.getMetadataDefLocator())) {
                    createOverlay = false;
                }
            }

            if (def instanceof Form) {
                Form form = (Form) def;
                // Views in locales that are not installed are removed before either route, so
                // neither the overlay nor the new form carries them.
                removeNonInstalledVuis(context, impCtx.getOption(), form);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuilder("importing a new form ").append(form.getName()).toString());
                }

                if (createOverlay) {
                    // The overlay route works in a fixed order. Custom fields are converted
                    // against the stored form, overlays are created, masks and change lists are
                    // corrected, and only then is the form written with every parameter except
                    // type and new name.
                    Form existingForm = formService.getForm(context, form.getName());
                    convertCustomFieldsToOverlayFields(form, existingForm);
                    createOverlayForm(context, form, impCtx.getOption());
                    FormSetCriteria criteria = buildSetCriteriaForSetFormOverlay();
                    fixFieldGranularOverlayMask(context, form);
                    fixAssociationGranularOverlayMask(context, form);
                    fixOverlayChangeListProperty(form, existingForm);
                    formService.setForm(context, form, criteria);
                } else {
                    formService.createForm(context, form);
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format("new form %s is imported.", form.getName()));
                }
                type = ARObjectType.Schema;
            } else if (def instanceof Filter) {
                if (createOverlay) {
                    MetadataDefLocator overlaidLocator = new FilterLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);

                    // update
                    FilterSetCriteria criteria = new FilterSetCriteria();
                    criteria.setAllParameters( true);
                    filterService.setFilter(context, (Filter) def, criteria);
                }
                else {
                    if (!def.isOverlayPropertySet(4)) {
                        // Rename-and-convert for filters. In group 1 a same-named filter is looked
                        // up, and a lookup error counts as none. If one is found it is renamed to
                        // a generated 32-byte GUID. The new filter is then created in group 0, and
                        // back in group 1 the renamed filter becomes its overlay. The caller's
                        // group is restored in finally.
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            Filter customFilter = null;
                            context.setOverlayGroup(1);
                            try {
                                customFilter = filterService.getFilter(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            // rename an existing custom object so it can become an overlay of the new one
                            if (customFilter != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                FilterSetCriteria renameFilter = new FilterSetCriteria();
                                renameFilter.setParameter(FilterSetCriteria.ParameterIndex.NEW_NAME, true);


                                customFilter.setNewName(guid);

                                filterService.setFilter(context, customFilter, renameFilter);
                                // setNewName drives the rename inside setFilter. setName
                                // afterwards brings the in-memory filter in line with the stored
                                // one before its locator is taken for convertToOverlay.
                                customFilter.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            filterService.createFilter(context, (Filter) def);

                            if (customFilter != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customFilter.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }

                    } else {
                        filterService.createFilter(context, (Filter) def);
                    }
                }

                // Forms that the filter references are queued for filter cache invalidation
                // whichever route was taken; invalidateFilterCacheForAffectedForms consumes this
                // queue.
                impCtx.addFormsToInvalidateFilterCache(((Filter) def).getFormList());

                type = ARObjectType.Filter;
            } else if (def instanceof ActiveLink) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new ActiveLinkLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final ActiveLinkSetCriteria criteria = new ActiveLinkSetCriteria();
                    criteria.setAllParameters(true);

                    activeLinkService.setActiveLink(context, (ActiveLink) def, criteria);
                }
                else {
                    // Same rename-and-convert sequence as for filters, using the active link
                    // service and NEW_NAME criteria.
                    if (!def.isOverlayPropertySet(4)) {
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            ActiveLink customActiveLink = null;
                            context.setOverlayGroup(1);
                            try {
                                customActiveLink = activeLinkService.getActiveLink(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customActiveLink != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final ActiveLinkSetCriteria renameActiveLink = new ActiveLinkSetCriteria();
                                renameActiveLink.setParameter(ActiveLinkSetCriteria.ParameterIndex.NEW_NAME, true);


                                customActiveLink.setNewName(guid);

                                activeLinkService.setActiveLink(context, customActiveLink, renameActiveLink);
                                customActiveLink.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            activeLinkService.createActiveLink(context, (ActiveLink) def);

                            if (customActiveLink != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customActiveLink.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        activeLinkService.createActiveLink(context, (ActiveLink) def);
                    }
                }

                type = ARObjectType.ActiveLink;
            } else if (def instanceof Escalation) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new EscalationLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final EscalationSetCriteria criteria = new EscalationSetCriteria();
                    criteria.setAllParameters(true);
                    escalationService.setEscalation(context, (Escalation) def, criteria);
                }
                else {
                    // Same rename-and-convert sequence for escalations, through the escalation
                    // service.
                    if (!def.isOverlayPropertySet(4)) {
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            Escalation customEscalation = null;
                            context.setOverlayGroup(1);
                            try {
                                customEscalation = escalationService.getEscalation(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customEscalation != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final EscalationSetCriteria renameEscalation = new EscalationSetCriteria();
                                renameEscalation.setParameter(EscalationSetCriteria.ParameterIndex.NEW_NAME, true);


                                customEscalation.setNewName(guid);

                                escalationService.setEscalation(context, customEscalation, renameEscalation);
                                customEscalation.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            escalationService.createEscalation(context, (Escalation) def);

                            if (customEscalation != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customEscalation.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        escalationService.createEscalation(context, (Escalation) def);
                    }
                }

                type = ARObjectType.Escalation;
            } else if (def instanceof Menu) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new MenuLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final MenuSetCriteria criteria = new MenuSetCriteria();
                    criteria.setAllParameters(true);

                    menuService.setMenu(context, (Menu) def, criteria);
                }
                else {
                    // Same sequence for menus, except that the rename criteria flag is NAME rather
                    // than NEW_NAME.
                    if (!def.isOverlayPropertySet(4)) {
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            Menu customMenu = null;
                            context.setOverlayGroup(1);
                            try {
                                customMenu = menuService.getMenu(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customMenu != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final MenuSetCriteria renameMenu = new MenuSetCriteria();
                                renameMenu.setParameter(MenuSetCriteria.ParameterIndex.NAME, true);


                                customMenu.setNewName(guid);

                                menuService.setMenu(context, customMenu, renameMenu);
                                customMenu.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            menuService.createMenu(context, (Menu) def);

                            if (customMenu != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customMenu.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        menuService.createMenu(context, (Menu) def);
                    }
                }
                type = ARObjectType.Menu;
            } else if (def instanceof Container) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new ContainerLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final ContainerSetCriteria criteria = new ContainerSetCriteria();
                    criteria.setAllParameters( true);

                    containerService.setContainer(context, objectName, (Container) def, criteria, true);
                }
                else {
                    // isDeployableApp accepts only version 2 application containers. Any other
                    // container without property 4 goes through the rename sequence, and the extra
                    // true argument is passed on every container call.
                    if (!def.isOverlayPropertySet(4)
                            && !isDeployableApp((Container) def)) {  // deployable applications are created directly
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            Container customContainer = null;
                            context.setOverlayGroup(1);
                            try {
                                customContainer = containerService.getContainer(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customContainer != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final ContainerSetCriteria renameContainer = new ContainerSetCriteria();
                                renameContainer.setParameter(ContainerSetCriteria.ParameterIndex.NEWNAME, true);


                                customContainer.setNewName(guid);

                                containerService.setContainer(context, customContainer.getName(), customContainer, renameContainer, true);
                                customContainer.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            containerService.createContainer(context, (Container) def, true);

                            if (customContainer != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customContainer.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        containerService.createContainer(context, (Container) def, true);
                    }
                }

                // Filter guides queue their forms for filter cache invalidation, as filters do.
                if (def instanceof FilterGuide) {
                    impCtx.addFormsToInvalidateFilterCache(((FilterGuide) def).getFormList());
                }
                type = ARObjectType.Container;
            } else if (def instanceof ImageObject) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new ImageLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final ImageSetCriteria criteria = new ImageSetCriteria();
                    criteria.setAllParameters(true);

                    imageService.setImage(context, (ImageObject) def, criteria);
                }
                else {
                    // Same sequence for images, using the NAME rename flag as menus do.
                    if (!def.isOverlayPropertySet(4)) {
                        final int originalOverlayGroup = context.getOverlayGroup();
                        try {
                            ImageObject customImage = null;
                            context.setOverlayGroup(1);
                            try {
                                customImage = imageService.getImage(context, def.getName(), null);
                            } catch (ARException e) {
                                // ignore: it is null
                            }

                            if (customImage != null) {
                                new Uuid32Generator(configurator);
                                final String guid = Uuid32Generator.generate32ByteGuiD("FL");

                                final ImageSetCriteria renameImage = new ImageSetCriteria();
                                renameImage.setParameter(ImageSetCriteria.ParameterIndex.NAME, true);


                                customImage.setNewName(guid);

                                imageService.setImage(context, customImage, renameImage);
                                customImage.setName(guid);
                            }
                            context.setOverlayGroup(0);
                            imageService.createImage(context, (ImageObject) def);

                            if (customImage != null) {
                                context.setOverlayGroup(1);
                                overlayService.convertToOverlay(context, def.getMetadataDefLocator(), customImage.getMetadataDefLocator());
                            }
                        } finally {
                            context.setOverlayGroup(originalOverlayGroup);
                        }
                    } else {
                        imageService.createImage(context, (ImageObject) def);
                    }
                }
                type = ARObjectType.Image;
            } else if (def instanceof Association) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new AssociationLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final AssociationSetCriteria criteria = new AssociationSetCriteria();
                    criteria.setAllParameters(true);
                    associationService.setAssociation(context, (Association) def, criteria);
                }
                else {
                    // Associations and localizable strings have no rename step: without an overlay
                    // they are simply created.
                    associationService.createAssociation(context, (Association) def);
                }

                type = ARObjectType.Association;
            } else if (def instanceof LocalizableString) {
                if (createOverlay) {
                    final MetadataDefLocator overlaidLocator = new LocalizableStringLocatorImpl(objectName);
                    overlayService.createMetadataDefOverlay(context, overlaidLocator, 0L, 0L, true);
                    final LocalizableStringSetCriteria criteria = new LocalizableStringSetCriteria();
                    criteria.setAllParameters(true);
                    localizableStringService.setLocalizableString(context, (LocalizableString) def, criteria);
                }
                else {
                    localizableStringService.createLocalizableString(context, (LocalizableString) def);
                }

                type = ARObjectType.LocalizableString;
            }

            // type stays null for classes not matched above, so those objects record no timestamp
            // and queue no event.
            if (null != type) {
                final long now = System.currentTimeMillis();
                objectTimestampManager.setLastActionTimestamp(type, ActionTypes.CREATE, now);

                getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, item);
            }
        }
    }

	/**
	 * Returns true only for an ApplicationContainer whose version is 2; all other containers and
	 * versions give false.
	 */
	private boolean isDeployableApp(Container container) {
		if (container instanceof ApplicationContainer) {
			ApplicationContainer appContainer = (ApplicationContainer) container;
			if (appContainer.getVersion() == 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes vuis whose locale is not installed, if specified by import option
	 */
	protected void removeNonInstalledVuis(CallContext context, ImportOption importOption, Form sourceForm) throws ARException {
		// Nothing is removed unless the import option asks for installed views only.
		if ((importOption == null) || (!importOption.importOnlyInstalledVuis())) {
			return;
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("Removing non installed vuis from form ").append(sourceForm.getName()).toString());
		}

		CommonConfiguration commonsConfig = configurator.getConfiguration(CommonConfiguration.class);
		// The locale list is copied into a new list, so adding language pack locales below does
		// not change the configuration's own list.
		List<String> installedLocales = new ArrayList<String>(commonsConfig.getLocaleList());

		updateLocalesWithLanguagePackLocales(context,sourceForm, installedLocales);

		// getLocalVuis is reached through the FormImpl cast, and removing through its iterator
		// deletes the view from the form itself.
		Map<Integer, Vui> vuiMap = ((FormImpl) sourceForm).getLocalVuis();
		Iterator<Map.Entry<Integer, Vui>> vuiIterator = vuiMap.entrySet().iterator();

		while (vuiIterator.hasNext()) {

			Map.Entry<Integer, Vui> vuiEntry = vuiIterator.next();
			Vui vui = vuiEntry.getValue();

			Locale locale = vui.getLocale();
			if (locale != null && locale.getLanguage() != null && !locale.getLanguage().isEmpty()) {
				// A view is kept when either its language or its full locale text is installed.
				// fr_CA is kept with fr installed, de_DE is kept with de_DE installed, and es_MX
				// is removed when neither es nor es_MX is listed. Views without a language are
				// always kept.
				if ((!installedLocales.contains(locale.getLanguage())) && (!installedLocales.contains(locale.toString()))) {
					vuiIterator.remove();
				}
			}
		}
	}

	/**
	 * Reads every shared application property entry named LanguagePacks, fetching only the value
	 * field with up to 999999999 rows. Each semicolon-separated value is added to installedLocales
	 * unless already present; a value ja;ko adds ja and ko.
	 */
	private void updateLocalesWithLanguagePackLocales(CallContext context,Form form, List<String> installedLocales) throws ARException {
		Qualification qualification = new RelationalQualificationImpl(
				new FieldOperand(ReservedFieldId.SHARE_APP_PROPS_PROP_NAME.id()),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("LanguagePacks")));

		List<Integer> fieldIDs = new ArrayList<>();
		fieldIDs.add(ReservedFieldId.SHARE_APP_PROPS_PROP_VALUE.id());

		List<Entry> entries = entryService.getEntries(context,SystemFormType.SHARE_APP_PROPERTIES.getDefaultName(), qualification,
				fieldIDs, null, 0, 999999999, null);

		Set<String> langPackLocaleSet = new HashSet<>();
		if (entries != null && entries.size() > 0) {
			for (Entry entry : entries) {
				String[] langPacks = entry.get(ReservedFieldId.SHARE_APP_PROPS_PROP_VALUE.id()).getStringValue()
						.split(";");
				Collections.addAll(langPackLocaleSet, langPacks);
			}
		}

		for (String localeLang : langPackLocaleSet) {
			if (!installedLocales.contains(localeLang)) {
				installedLocales.add(localeLang);
			}
		}
	}

	/**
	 * Fixes basic overlay properties on custom fields that are getting
	 * pulled into an overlay from the application. This
	 * method will change the values in the input form object to be
	 * consistent with its in-server changes.
	 */
	protected void convertCustomFieldsToOverlayFields(Form newForm, Form existingForm) {
		if (!newForm.isOverlayPropertySet(2)) {
			return;
		}

		Collection<Field> newFields = ((FormImpl) newForm).getLocalFields().values();
		for (Field newField : newFields) {
			// A new field with property 4 whose id matches a stored field without property 4 is
			// turned into an overlay field. It gets property 2, the form's default field granular
			// masks and the stored field's name, so the import targets the stored field.
			if (newField.isOverlayPropertySet(4)
					&& existingForm.containsField(newField.getId())) { // overlay
																		// has
																		// custom
																		// field
				Field existingField = existingForm.getField(newField.getId());
				if (!existingField.isOverlayPropertySet(4)) { // provider
																						// has
																						// base
																						// field
																						// with
																						// the
																						// same
																						// id,
																						// so
																						// we
																						// will
																						// override
																						// it

					newField.setOverlayProperty(2);
					ObjectPropertyMap props = newField.getProperties();
					if (props == null) {
						props = new ObjectPropertyMap();
						newField.setProperties(props);
					}

					props.addGranularOveralyProperties(0L,
							getDefaultFieldGranularOverlayInheritMask(newForm));

					newField.setName(existingField.getName());

				}

			}
		}
	}

	/**
	 * Check the field specific granular overlay mask and tries to fix it
	 * @throws ARException 
	 */
	protected void fixFieldGranularOverlayMask(CallContext context,Form form) throws ARException {
		// Runs the form validator on each local field with property 2 of an overlay form. A
		// validation failure propagates as an ARException and stops the form's import.
		if (!form.isOverlayPropertySet(2)) {
			return;
		}


		Map<Integer,Field> overlayFields = ((FormImpl) form).getLocalFields();
		for(Field f : overlayFields.values()){
			if(f.isOverlayPropertySet(2)){
				formValidator.validateFieldGranularOverlayMask(context, form, f);
			}
		}
	}

	/**
	 * Check the association list granular overlay mask and tries to fix it
	 */
	protected void fixAssociationGranularOverlayMask(CallContext context, Form form) {
		// Applies only during imports. An overlay form whose association list is OVERWRITTEN gets
		// 16 added to its overlay inherit mask: 4 becomes 20, and a form with no mask gets 16.
		if (!context.isImport()) {
			return;
		}
		if (form.isOverlayPropertySet(2)
				&& form.getAssociationListGranularOverlayType() == GranularOverlayType.OVERWRITTEN) {
			long newInheritMask = 16L;
			Value val = form.getProperties().getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
			if (val != null && val.getValue() != null) {
				form.getProperties().setProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK,
						new ValueImpl(Long.valueOf(val.getLongValue() + newInheritMask), DataType.BITMASK));
			} else {
				form.getProperties().setProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK,
						new ValueImpl(Long.valueOf(newInheritMask), DataType.BITMASK));
			}
		}

	}

	/**
	 * Populate the Overlay Changed field List with Ids for all the Fields
	 * on importing Vui.
	 */
	protected void fixOverlayChangeListProperty(Form fromImportDefFile, Form existingForm) {
		// For each overlaid view without a changed-field list, the list is filled with every field
		// id of the base form. The base form is the stored form's parent when the stored form is
		// itself an overlay. Fields 1 and 2 give 1;2; with a trailing separator.
		if (!(fromImportDefFile.isOverlayPropertySet(2)
				&& fromImportDefFile.getVuis() != null)) {
			return;
		}
		for (Vui newVui : fromImportDefFile.getVuis()) {
			if (newVui.isOverlayPropertySet(2)) {
				ObjectPropertyMap existingObjectPropertyMap = newVui.getProperties();
				if (existingObjectPropertyMap == null) {
					existingObjectPropertyMap = new ObjectPropertyMap();
					newVui.setProperties(existingObjectPropertyMap);
				}

				if (existingObjectPropertyMap
						.getProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST) == null) {

					Form parentForm = null;
					if (existingForm.isOverlayPropertySet(2)) {
						parentForm = (Form) ((FormImpl) existingForm).getParentDef();
					} else {
						parentForm = existingForm;
					}
					StringBuilder overlayChangeFieldList = new StringBuilder();
					for (int fieldId : parentForm.getUnmodifiableFields().keySet()) {
						overlayChangeFieldList.append(fieldId).append(";");
					}
					existingObjectPropertyMap.setProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST,
							new ValueImpl(overlayChangeFieldList.toString()));
				}
			}
		}
	}

	/**
	 * Remove any fields and vuis on the overlay form that inherit from the
	 * overlay base form
	 * @throws ARException 
	 */
	protected void removeInheritedFiledsVuisFromOverlayForm(Form form) throws ARException {
		// Fields and views whose overlay group differs from the form's count as inherited. Their
		// ids are collected first and removed afterwards, so no removal runs while the form's
		// collections are being iterated.
		if (!form.isOverlayPropertySet(2)) {
			return;
		}
		List<Integer> inheritedFields = new ArrayList<Integer>();
		List<Integer> inheritedVuis = new ArrayList<Integer>();

		int formOverlayGroup = form.getOverlayGroupId();


		Collection<Field> fields = form.getUnmodifiableFields().values();
		for(Field f : fields){
			if(f.getOverlayGroupId() != formOverlayGroup){
				inheritedFields.add(f.getId());
			}
		}

		Collection<Vui> vuis = form.getUnmodifiableVuis().values();
		for(Vui v : vuis){
			if(v.getOverlayGroupId() != formOverlayGroup){
				inheritedVuis.add(v.getId());
			}
		}


		for (int id : inheritedFields) {
			form.removeOverlayField(id);
		}
		for (int id : inheritedVuis) {
			form.removeOverlayVui(id);
		}
	}

	/**
	 * Imports form data in the order from getSchemaDataWithImportOrder, building one
	 * ApplicationDataImporterServiceImpl per form; a failed form adds 2/8790 and the loop moves
	 * on. Admin setting storage data is held back until after the loop, after localization and, on
	 * bundle deployments, an admin settings cache refresh.
	 */
	@Override
	public void importApplicationData(CallContext context, ImportContext impCtx,
									  Map<String, ApplicationData> dataToImport) {
		// Admin settings are localized even when there is no data to import, as long as a bundle
		// scope is set.
		String bundleId = (String)ThreadLocalContext.getValue("default-bundle-scope");
		if(StringUtils.isNotBlank(bundleId)){
			AdminSettingLocalizationImpl adminSettingLocalization= new AdminSettingLocalizationImpl(entryService);
			adminSettingLocalization.localizeAdminSettings(bundleId);
		}
		if (dataToImport == null || dataToImport.isEmpty()) {
			return;
		}
		dataToImport = getSchemaDataWithImportOrder(dataToImport);

		String adminSettingDataXml_Form = null;
		String adminSettingDataXml_RD = null;
		Set<String> keys = dataToImport.keySet();
		ImportOptions options = null;
		AppMappingParser parser = null;
		for (String key : keys) {
			ApplicationData info = dataToImport.get(key);
			LOGGER.debug(new StringBuilder("Importing data for form : ").append(key).append(" :: merge option : ")
					.append(info.getMergeOption()).toString());
			try {
				// The two storage keys are only remembered here. After the loop the record
				// definition variant takes precedence over the form variant.
				if ("AppLocalConfig_Storage".equals(key)) {
					adminSettingDataXml_Form = info.getData();
					continue;
				} else if ("AppLocalConfigStorage".equals(key)) {
					adminSettingDataXml_RD = info.getData();
					continue;
				}
				// A new parser per form supplies the name-to-id map and the import options, which
				// the code below adjusts for this form's merge option.
				parser = new AppMappingParser();
				parser.parseContent(info.getMapping());
				Map<String, Integer> nameToIdMap = parser.getNameToIdMap();
				options = parser.getOptions();
				// The package option is read before the settings and chatbot rules run but applied
				// after them, so an option from the package overrides both.
				int mergeOptionFromPackage = getMergeOptionFromPackage(key);
				setOptionsForSettingsData(key, info);
				if (context.isBundleDeploymentCall()) {
					setOptionsForChatbotData(key, info);
				}

				if (mergeOptionFromPackage != -1) {
					info.setMergeOption(mergeOptionFromPackage);
				}
				// Merge option to duplicate handling: 128 error, 256 new id, 512 overwrite, 1024
				// merge, 2048 generate new id. Any other value, 0 included, falls back to error.
				switch (info.getMergeOption()) {
					case 128:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_ERROR);
						break;

					case 256:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_NEW_ID);
						break;

					case 512:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_OVERWRITE);
						break;

					case 1024:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_MERGE);
						break;

					case 2048:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.GEN_NEW_ID);
						break;

					default:
						options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.DUP_ERROR);
						break;
				}

				// Note:: Without match fields, field 379 is the duplicate field
				if ((info.getMatchFields() == null) || info.getMatchFields().isEmpty()) {
					options.getDataOptions().setDuplicateFields(Arrays.asList(new Integer[]{Integer.valueOf(379)}));
				} else {
					options.getDataOptions().setDuplicateFields(info.getMatchFields());
				}
				// Create an import context with the given details
				com.zaldetra.arsys.server.domain.imports.data.service.ImportContext dataContext = new com.zaldetra.arsys.server.domain.imports.data.service.ImportContext(
						context, entryService, formService, groupService, options);
				ApplicationDataImporterServiceImpl dataImporter = new ApplicationDataImporterServiceImpl(dataContext,
						nameToIdMap, info.getData(), true, importFilter);

				if (dataImporter != null) {
					dataImporter.importObjects(dataContext);
				}
			} catch (Throwable e) {
				context.addMessage(2, 8790, e.getMessage());
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Import failed", e);
				} else {
					LOGGER.error("Import failed", e);
				}
			}


		}
		// Runs once after all forms, with the bundle scope still held in ThreadLocalContext.
		ImportAdminSettingLocalizationHandler adminSettingLocalizationHandler = new ImportAdminSettingLocalizationHandler(recordService,entryService,(String)ThreadLocalContext.getValue("default-bundle-scope"));
		adminSettingLocalizationHandler.localizeAdminComponents();
		try {
			if (context.isBundleDeploymentCall()) {
				adminSettingsService.refreshAdminSettingsCache((String) ThreadLocalContext.getValue("default-bundle-scope"));
			}

			// Pick up admin setting data from the AppLocalConfigStorage
			// record definition first, else from the AppLocalConfig_Storage form.

			String data = adminSettingDataXml_RD;
			if (data == null) {
				data = adminSettingDataXml_Form;
			}

			if (data != null) {
				AdminSettingDataImportHandler adminSettingDataImportHandler = new AdminSettingDataImportHandler(
						adminSettingsService, data);
				adminSettingDataImportHandler.importObjects();
			}
		} catch (Throwable e) {
			context.addMessage(2, 8790, e.getMessage());
			LOGGER.error("Import failed");
		}

	}

	/**
	 * Maps the package's duplicate action for this name to a merge option: THROW_ERROR 128,
	 * CREATE_NEW_RECORD 2048, MERGE 1024, REPLACE 512. Returns -1 when there is no options map, no
	 * entry for the name, or another action.
	 */
	private int getMergeOptionFromPackage(String recordDefinitionName) {
		int mergeOption = -1;
		Map<String, DataImportOptions> importOptionsByName = (Map<String, DataImportOptions>)ThreadLocalContext.getValue("dataImportOptions");
		if (importOptionsByName != null) {
			DataImportOptions dataImportOptionsFromPackage = importOptionsByName.get(recordDefinitionName);
		if (dataImportOptionsFromPackage != null) {
			if (dataImportOptionsFromPackage.getDuplicateDataActionType() == DuplicateRecordActionType.THROW_ERROR) {
				mergeOption = 128;
			} else if (dataImportOptionsFromPackage.getDuplicateDataActionType() == DuplicateRecordActionType.CREATE_NEW_RECORD) {
				mergeOption = 2048;
			} else if (dataImportOptionsFromPackage.getDuplicateDataActionType() == DuplicateRecordActionType.MERGE) {
				mergeOption = 1024;
			} else if (dataImportOptionsFromPackage.getDuplicateDataActionType() == DuplicateRecordActionType.REPLACE) {
				mergeOption = 512;
			}
		}
		}
		return mergeOption;
	}

	/**
	 * Component and setting configuration forms get fixed match fields and a merge option, taken
	 * from the options file when it names the form and 128 otherwise. Other keys are left
	 * unchanged.
	 */
	private void setOptionsForSettingsData(String key, ApplicationData info) {
		Map<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition = (Map<String, DataImportOptions>)ThreadLocalContext.getValue("dataImportOptions");

		if (key.equals("AppLocalConfig_ComponentBase") || key.equals("AppLocalConfigComponentBase")
				|| key.equals("AppLocalConfig_ComponentDisplay")) {
			setDataImportOptionComponentName(key, info, dataImportOptionsByConfigRecordDefinition);
		} else {
			if (key.equals("AppLocalConfig_SettingBase") || key.equals("AppLocalConfigSettingBase")
					|| key.equals("AppLocalConfig_SettingDisplay")) {
				setDataImportOptionConfigSetting(key, info, dataImportOptionsByConfigRecordDefinition);
			}
		}
	}

	/**
	 * Component forms match on component name and application name. The merge option comes from
	 * the options file when the map contains this key, and is 128 otherwise.
	 */
	protected void setDataImportOptionComponentName(String key, ApplicationData info,
													Map<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition) {
		if (dataImportOptionsByConfigRecordDefinition != null
				&& !dataImportOptionsByConfigRecordDefinition.isEmpty()
				&& dataImportOptionsByConfigRecordDefinition.keySet().contains(key)) {
			setDataImportOptionFromOptionFile(key, info, dataImportOptionsByConfigRecordDefinition);

		} else {
			info.setMergeOption(128);

		}
		info.setMatchFields(Arrays.asList((ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id()),(ReservedFieldId.APPLICATION_NAME.id())));
	}

    /**
     * Like the component variant, but settings match on setting name, component name and
     * application name. A null map is replaced by an empty set for the key test, so it leads to
     * merge option 128.
     */
    protected void setDataImportOptionConfigSetting(String key, ApplicationData info,
            Map<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition) {
        Set dataimportKey = dataImportOptionsByConfigRecordDefinition == null ? Collections.emptySet()
                : dataImportOptionsByConfigRecordDefinition.keySet();
        if (dataimportKey.contains(key) && dataImportOptionsByConfigRecordDefinition != null && !dataImportOptionsByConfigRecordDefinition.isEmpty() ) {
            setDataImportOptionFromOptionFile(key, info, dataImportOptionsByConfigRecordDefinition);
        } else {
            info.setMergeOption(128);
        }

        info.setMatchFields(Arrays.asList(ReservedFieldId.CONFIGURATION_SETTING_NAME.id(), ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id(), ReservedFieldId.APPLICATION_NAME.id()));
    }

    /**
     * Uses the action type's own numeric value as the merge option. The callers have already
     * checked that the key is present.
     */
    protected void setDataImportOptionFromOptionFile(String key, ApplicationData info,
            Map<String, DataImportOptions> dataImportOptionsByConfigRecordDefinition) {
        DataImportOptions dataImportOptions = dataImportOptionsByConfigRecordDefinition.get(key);
        int mergeOption = dataImportOptions.getDuplicateDataActionType().getActionTypeValue();
        info.setMergeOption(mergeOption);
    }


    /**
     * On bundle deployments, resource definitions merge (1024) on template name, type, subtype and
     * locale, while chatbot applications use 128 with the application name as the match field.
     */
    private void setOptionsForChatbotData(String key, ApplicationData info) {
        if(key.equals(SystemFormType.RESOURCE_DEF.getDefaultName())){
            info.setMergeOption(1024);
            info.setMatchFields(
                    Arrays.asList(ReservedFieldId.TXTFMT_TMPL_NAME.id(), ReservedFieldId.TXTFMT_TMPL_TYPE.id() ,ReservedFieldId.TXTFMT_TMPL_SUBTYPE.id(), ReservedFieldId.LOCALE_LOCALIZED_SCHEMA.id()));
        }else if(key.equals(SystemFormType.COGNITIVE_SERVICE_CHATBOT_APPLICATION.getDefaultName())){
            info.setMergeOption(128);
            info.setMatchFields(Arrays.asList(ReservedFieldId.APPLICATION_NAME.id()));
        }
    }

    /**
     * Result order: configuration forms from schemaDataImportOrder first, then the remaining forms
     * in their incoming order, then forms ordered by package import order. Both helpers remove
     * their forms from dataToImport, so the caller's map loses those entries.
     */
    private Map<String, ApplicationData> getSchemaDataWithImportOrder(Map<String, ApplicationData> dataToImport){
        Map<String, ApplicationData> orderedBundleDataToImport = filterAndSortBundleDataBasedOnDataImportOption(dataToImport);
        Map<String, ApplicationData> orderedConfigurationDataToImport = filterAndSortConfigurationDataBasedOnSchemaDataImportOrder(dataToImport);
        Map<String, ApplicationData> orderedConsolidatedDataToImport = new LinkedHashMap<String, ApplicationData>();
        orderedConsolidatedDataToImport.putAll(orderedConfigurationDataToImport);
        orderedConsolidatedDataToImport.putAll(dataToImport);
        orderedConsolidatedDataToImport.putAll(orderedBundleDataToImport);

        // Functional roles go after role mapping when both are present
        if(orderedConsolidatedDataToImport.containsKey(SystemFormType.FUNCTIONAL_ROLES.getDefaultName())
                && orderedConsolidatedDataToImport.containsKey(SystemFormType.ROLE_MAPPING.getDefaultName())){
            // remove followed by put moves functional roles to the end of the LinkedHashMap:
            // ROLE_MAPPING, FUNCTIONAL_ROLES, X becomes ROLE_MAPPING, X, FUNCTIONAL_ROLES.
            ApplicationData functionlRoleFormData = orderedConsolidatedDataToImport.get(SystemFormType.FUNCTIONAL_ROLES.getDefaultName());
            orderedConsolidatedDataToImport.remove(SystemFormType.FUNCTIONAL_ROLES.getDefaultName());
            orderedConsolidatedDataToImport.put(SystemFormType.FUNCTIONAL_ROLES.getDefaultName(),functionlRoleFormData);
        }
        return orderedConsolidatedDataToImport;
    }

    @SuppressWarnings("unchecked")
    private Map<String, DataImportOptions> getDataImportOptionsForBundleData() {
        Map<String, DataImportOptions> dataImportOptionsNullOrderFiltered = null;
        Map<String, DataImportOptions> dataImportOptionsByRecordDefinition = (Map<String, DataImportOptions>) ThreadLocalContext.getValue(DATA_IMPORT_OPTIONS);
        if (dataImportOptionsByRecordDefinition != null && !dataImportOptionsByRecordDefinition.isEmpty()) {
            dataImportOptionsNullOrderFiltered = dataImportOptionsByRecordDefinition.entrySet()
                    .stream()
                    .filter(e -> e.getValue().getImportOrder() != null)
                    .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
        }
        return dataImportOptionsNullOrderFiltered;
    }

    private Map<String, ApplicationData> filterAndSortBundleDataBasedOnDataImportOption(Map<String, ApplicationData> dataToImport) {
        Map<String, ApplicationData> sortedDataBasedOnDataImportOption = new LinkedHashMap<>();
        Map<String, DataImportOptions> dataImportOptionsForBundleData = getDataImportOptionsForBundleData();
        if(dataImportOptionsForBundleData == null || dataImportOptionsForBundleData.isEmpty()){
            return sortedDataBasedOnDataImportOption;
        }
        // Sorted by import order, ascending, into a LinkedHashMap, so orders 2 and 1 come out as 1
        // then 2. The merge function only covers duplicate keys, which entries taken from one map
        // cannot have.
        Map<String, DataImportOptions> dataImportOptionsByRecordDefinitionSortByOrder
                = dataImportOptionsForBundleData.entrySet().stream()
                    .sorted((e1, e2) -> e1.getValue().getImportOrder().compareTo(e2.getValue().getImportOrder()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
        Set<String> orderedDataNames = dataImportOptionsByRecordDefinitionSortByOrder.keySet();
        // This helper runs first in getSchemaDataWithImportOrder, so a form listed in both orders
        // is placed according to the package order.
        for (String dataFormName : orderedDataNames) {
            if(dataToImport.containsKey(dataFormName)){
                sortedDataBasedOnDataImportOption.put(dataFormName, dataToImport.get(dataFormName));
                dataToImport.remove(dataFormName);
            }
        }
        return sortedDataBasedOnDataImportOption;
    }

    @SuppressWarnings("unchecked")
    private Map<String, ApplicationData> filterAndSortConfigurationDataBasedOnSchemaDataImportOrder(Map<String, ApplicationData> dataToImport) {
        Map<String, ApplicationData> orderedConfigurationDataToImport= new LinkedHashMap<String, ApplicationData>();
        // A missing or empty list leaves dataToImport untouched and returns an empty map.
        List<String> orderedDataSchemaNames = (List<String>) ThreadLocalContext.getValue(SCHEMA_DATA_IMPORT_ORDER);
        if(orderedDataSchemaNames == null || orderedDataSchemaNames.isEmpty()){
            return orderedConfigurationDataToImport;
        }
        for (String dataFormName : orderedDataSchemaNames) {
            if(dataToImport.containsKey(dataFormName)){
                orderedConfigurationDataToImport.put(dataFormName, dataToImport.get(dataFormName));
                dataToImport.remove(dataFormName);
            }
        }
        return orderedConfigurationDataToImport;
    }

    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW, timeout = 28800)
    public void createEntryBackedObject(final CallContext context, final ImportContext impCtx, final ImportItemInfo item) throws ARException
    {
        createEntryBackedObject(item);
    }

    /**
     * Creates a DSO map or pool through its service and queues the import event; any other object
     * type is ignored.
     */
    protected void createEntryBackedObject(ImportItemInfo item) throws ARException {
        EntryBackedObject ebo = (EntryBackedObject) item.getObjectToImport();
        if (ebo instanceof DSOMap) {
            dsoMapService.create((DSOMap) ebo);
            getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, item);
        } else if (ebo instanceof DSOPool) {
            dsoPoolService.create((DSOPool) ebo);
            getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, item);
        }
    }

	/**
	 * Writes only the references of each application in apps, each in the application's own
	 * overlay group. The public method wraps the body in the post transactional ops monitor, and
	 * the layer bodies below add the AR transaction manager and the Spring transaction.
	 */
	@ARTransactional
	@Transactional
	@VoidReturningObjectReservation
	public void createNewFormReferencesInApplication(final CallContext context, final Map apps)
	{
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, context, apps);
            PostTransactionalOpsHandler.aspectOf().monitor(new ImportHandlerImpl$AjcClosure65(new Object[] { this, context, apps, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of createNewFormReferencesInApplication.
     */
    static final void createNewFormReferencesInApplication_aroundBody60(ImportHandlerImpl ajc$this, CallContext context, Map apps, JoinPoint joinPoint) {
        try {

        try {
		// Each application is handled on its own: an ARException adds its statuses and the loop
		// continues, and the overlay group is restored after every application.
		Iterator<ApplicationContainer> it = apps.values().iterator();
		while (it.hasNext())
		{
			ApplicationContainer app = it.next();
			int originalOverlayGroup = context.getOverlayGroup();
			context.setOverlayGroup(app.getOverlayGroupId());
			try
			{
				// Every parameter is switched off and only REFERENCES switched on, so nothing but
				// the reference list is written.
				ContainerSetCriteria criteria = new ContainerSetCriteria();
				criteria.setAllParameters(false);
				criteria.setParameter(ContainerSetCriteria.ParameterIndex.REFERENCES, true);
				ajc$this.containerService.setContainer(context, app.getName(), app, criteria, false);
				ajc$this.objectTimestampManager.setLastActionTimestamp(ARObjectType.Container, ActionTypes.UPDATE,
						System.currentTimeMillis());
			}
			catch (ARException exc)
			{
				context.addMessages(exc.getLastStatus());
			}
			finally
			{
				context.setOverlayGroup(originalOverlayGroup);
			}
		}
        } finally {
            // The object reservation handler's after advice.
            ObjectReservationHandler.aspectOf().monitor(joinPoint);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** createNewFormReferencesInApplication, Spring transaction layer. */
    static final void createNewFormReferencesInApplication_aroundBody62(ImportHandlerImpl ajc$this, CallContext context, Map apps, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ImportHandlerImpl$AjcClosure61(new Object[] { ajc$this, context, apps, joinPoint }), ajc$tjp_13);
    }

    /** createNewFormReferencesInApplication, AR transaction manager layer. */
    static final void createNewFormReferencesInApplication_aroundBody64(ImportHandlerImpl ajc$this, CallContext context, Map apps, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new ImportHandlerImpl$AjcClosure63(new Object[] { ajc$this, context, apps, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Finds the application container that owns an object. It looks first among pending updates
	 * keyed owner|group, such as Sales|1, then in the store under that overlay group. Returns null
	 * for a blank owner, for a container that is not an application, and for a failed lookup.
	 */
	@CacheOnlyTransactional
	public ApplicationContainer getOwnerApplication(ImportContext context, String owner,
			Map secondaryContainersToUpdate, int overlayGroup)
	{
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, new Object[] { context, owner, secondaryContainersToUpdate, Conversions.intObject(overlayGroup) });
            return (ApplicationContainer) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new ImportHandlerImpl$AjcClosure67(new Object[] { this, context, owner, secondaryContainersToUpdate, Conversions.intObject(overlayGroup), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getOwnerApplication.
     */
    static final ApplicationContainer getOwnerApplication_aroundBody66(ImportHandlerImpl ajc$this, ImportContext context, String owner, Map secondaryContainersToUpdate, int overlayGroup, JoinPoint joinPoint) {
        try {

		ApplicationContainer app = null;
		if ((owner != null) && (!owner.isEmpty()))
		{
			// pending applications are keyed by owner name and overlay group
			app = (ApplicationContainer) secondaryContainersToUpdate.get(owner + "|" + overlayGroup);
			if (app == null)
			{
				int originalOverlayGroup = context.getCallContext().getOverlayGroup();
				context.getCallContext().setOverlayGroup(overlayGroup);
				try
				{
					Container con = ajc$this.containerService.getContainer(context.getCallContext(), owner,
							ContainerGetCriteria.CRITERIA_GET_ALL);
					if ((con instanceof ApplicationContainer))
					{
						app = (ApplicationContainer) con;
					}
				}
				catch (ARException e)
				{
					// Returning from the catch still runs finally, so the overlay group is
					// restored after a failed lookup as well.
					return app;
				}
				finally
				{
					context.getCallContext().setOverlayGroup(originalOverlayGroup);
				}
			}
		}
		return app;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Creates one placeholder form per name and overlay group id through the proxied handler, all
     * with the import context's call context. An ARException adds its statuses; any other failure
     * adds 1/55 with the form name.
     */
    @Override
    public void importPlaceholderForms(final ImportContext impCtx, final Map<String, Integer> placeholderForms) throws ARException {
        if (placeholderForms != null) {
            for (final Map.Entry<String, Integer> formEntry : placeholderForms.entrySet()) {
                final CallContext context = impCtx.getCallContext();
                try {
                    proxiedImportHandler.createPlaceHolderForm(context, formEntry.getKey(), formEntry.getValue());
                } catch (final ARException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Creation of Placeholder form failed for " + formEntry.getKey(), e);
                    }
                    context.addMessages(e.getLastStatus());
                } catch (final Throwable e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Creation of Placeholder form failed for " + formEntry.getKey(), e);
                    }
                    context.addMessage(1, 55, formEntry.getKey());
                }
            }
        }
    }

	@ARTransactional
	@Transactional
	@VoidReturningObjectReservation
	public void createPlaceHolderForm(CallContext context, String formName, int overlayGroupId) throws ARException
	{
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] { context, formName, Conversions.intObject(overlayGroupId) });
            PostTransactionalOpsHandler.aspectOf().monitor(new ImportHandlerImpl$AjcClosure73(new Object[] { this, context, formName, Conversions.intObject(overlayGroupId), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of createPlaceHolderForm.
     */
    static final void createPlaceHolderForm_aroundBody68(ImportHandlerImpl ajc$this, CallContext context, String formName, int overlayGroupId, JoinPoint joinPoint) {
        try {

        try {
		// A PlaceholderFormImpl carries only the name; the context's overlay group is set to the
		// requested id for the create.
		Form placeholderForm = new PlaceholderFormImpl();
		placeholderForm.setName(formName);
		context.setOverlayGroup(overlayGroupId);
		ajc$this.formService.createForm(context, placeholderForm);
        } finally {
            // The object reservation handler's after advice.
            ObjectReservationHandler.aspectOf().monitor(joinPoint);
        }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** createPlaceHolderForm, Spring transaction layer. */
    static final void createPlaceHolderForm_aroundBody70(ImportHandlerImpl ajc$this, CallContext context, String formName, int overlayGroupId, JoinPoint joinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ImportHandlerImpl$AjcClosure69(new Object[] { ajc$this, context, formName, Conversions.intObject(overlayGroupId), joinPoint }), ajc$tjp_15);
    }

    /** createPlaceHolderForm, AR transaction manager layer. */
    static final void createPlaceHolderForm_aroundBody72(ImportHandlerImpl ajc$this, CallContext context, String formName, int overlayGroupId, JoinPoint joinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(new ImportHandlerImpl$AjcClosure71(new Object[] { ajc$this, context, formName, Conversions.intObject(overlayGroupId), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

	/**
	 * Collects forms that imported filters, active links and escalations reference and, with
	 * createPlaceHolder, forms that imported associations reference. A form is kept only when it
	 * is neither in formsToImport nor in the store, mapped to the overlay group to create it in.
	 * The body runs under the AR manager and the Spring transaction.
	 */
	@Transactional
	public Map getPlaceholderFormCandidates(ImportContext impCtx, Map formsToImport, Map filtersToImport,
			Map activeLinksToImport, Map escalationsToImport, Map associationsToImport, boolean createPlaceHolder)
	{
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, new Object[] { impCtx, formsToImport, filtersToImport, activeLinksToImport, escalationsToImport, associationsToImport, Conversions.booleanObject(createPlaceHolder) });
            return (Map) ARTransactionalManager.aspectOf().manageTransaction(new ImportHandlerImpl$AjcClosure77(new Object[] { this, impCtx, formsToImport, filtersToImport, activeLinksToImport, escalationsToImport, associationsToImport, Conversions.booleanObject(createPlaceHolder), joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getPlaceholderFormCandidates.
     */
    static final Map getPlaceholderFormCandidates_aroundBody74(ImportHandlerImpl ajc$this, ImportContext impCtx, Map formsToImport, Map filtersToImport, Map activeLinksToImport, Map escalationsToImport, Map associationsToImport, boolean createPlaceHolder, JoinPoint joinPoint) {
        try {

		// formList gathers candidates from workflow objects; names keeps only those still absent
		// after getMissingFormNames checks them.
		Map names = new HashMap();
		Map formList = new HashMap();

		if (filtersToImport != null)
		{
			for (Iterator<Filter> iterator = filtersToImport.values().iterator(); iterator.hasNext();)
			{
				Filter filter = iterator.next();
				ajc$this.buildMissingFormListForWorkflowDef(impCtx.getCallContext(), filter, formsToImport, formList,
						filter.getActionList(), filter.getElseList(), createPlaceHolder);
			}
		}

		if (activeLinksToImport != null)
		{
			Object activeLink;
			// The workflow call sits in the for-update clause, so it runs after each next() has
			// assigned activeLink. Escalations and associations below follow the same pattern.
			for (Iterator iterator = activeLinksToImport.values().iterator(); iterator.hasNext(); ajc$this.buildMissingFormListForWorkflowDef(
					impCtx.getCallContext(), (ActiveLink) activeLink, formsToImport, formList,
					((ActiveLink) activeLink).getActionList(), ((ActiveLink) activeLink).getElseList(),
					createPlaceHolder))
			{
				activeLink = iterator.next();
			}

		}

		if (escalationsToImport != null)
		{
			Object esc;
			for (Iterator iterator = escalationsToImport.values().iterator(); iterator.hasNext(); ajc$this.buildMissingFormListForWorkflowDef(
					impCtx.getCallContext(), (Escalation) esc, formsToImport, formList,
					((Escalation) esc).getActionList(), ((Escalation) esc).getElseList(), createPlaceHolder))
			{
				esc = iterator.next();
			}

		}

		ajc$this.getMissingFormNames(impCtx, formsToImport, formList, names);
		// Without createPlaceHolder, associations are not examined and the names found from
		// workflow are returned.
		if ((associationsToImport == null) || (!createPlaceHolder))
			return names;
		Object assn;
		for (Iterator iterator = associationsToImport.values().iterator(); iterator.hasNext(); ajc$this.getMissingFormNames(
				impCtx, formsToImport, (Association) assn, names))
		{
			assn = iterator.next();
		}

		return names;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /** getPlaceholderFormCandidates, Spring transaction layer. */
    static final Map getPlaceholderFormCandidates_aroundBody76(ImportHandlerImpl ajc$this, ImportContext impCtx, Map formsToImport, Map filtersToImport, Map activeLinksToImport, Map escalationsToImport, Map associationsToImport, boolean createPlaceHolder, JoinPoint joinPoint) {
        return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new ImportHandlerImpl$AjcClosure75(new Object[] { ajc$this, impCtx, formsToImport, filtersToImport, activeLinksToImport, escalationsToImport, associationsToImport, Conversions.booleanObject(createPlaceHolder), joinPoint }), ajc$tjp_16);
    }

    /**
     * bFound is true when at least one of the object's forms is available. With forms A and B and
     * only A absent, A is added when createPlaceHolder is set and the push targets are added
     * regardless. If both are absent, or the form list is empty, nothing is added.
     */
    private void buildMissingFormListForWorkflowDef(final CallContext context, final WorkflowDef importObject,
            final Map<String, Form> formsToImport, final Map<String, Integer> listToAdd, final List<? extends Action> ifActionList,
            final List<? extends Action> elseActionList, final boolean createPlaceHolder) {
        boolean bFound = false;
        bFound = false;
        final Map<String, Integer> missingList = getMissingFormList(context, importObject, formsToImport);
        if (missingList != null && (missingList.size() != importObject.getFormList().size())) {
            bFound = true;
        }

        if (missingList != null && missingList.size() > 0 && bFound && createPlaceHolder) {
            listToAdd.putAll(missingList);
        }

        if (bFound) {
            listToAdd.putAll(getFormNamesForPushActions(ifActionList, importObject));
            listToAdd.putAll(getFormNamesForPushActions(elseActionList, importObject));
        }
    }

    /**
     * Keys are the absent form names, each mapped to the workflow object's own overlay group id.
     */
    private Map<String, Integer> getMissingFormList(final CallContext context, final WorkflowDef importObject,
            final Map<String, Form> formsToImport) {
        final Map<String, Integer> lst = new HashMap<>();
        final Iterator iterator = importObject.getFormList().iterator();
        while (iterator.hasNext()) {
            final String formName = (String) iterator.next();
            // Check if this formName is part of the forms to import or not.
            final boolean missing = isFormMissing(context, formName, formsToImport);
            if (missing) {
                lst.put(formName, importObject.getOverlayGroupId());
            }
        }
        return lst;
    }


    /**
     * Check if form is available in DB or current import items.
     * If it is an indirect association, also check
     * if the secondary form is available.
     *
     * @param impCtx - ImportContext
     * @param forms - forms to be imported
     * @param assn - Association to be imported
     * @param names - accumulate missing form names in here
     */
    private void getMissingFormNames(ImportContext impCtx, Map<String, Form> forms, Association assn, Map<String, Integer> names) {
        if (assn != null) {
            String formName = assn.getPrimaryForm();
            // The primary form and, for indirect associations, the secondary form both take the
            // association's overlay group id.
            int ogid = assn.getOverlayGroupId();
            if (isFormMissing(impCtx.getCallContext(), formName, forms)) {
                names.put(formName, ogid);
            }
            if (assn instanceof IndirectAssociation) {
                formName = assn.getSecondaryForm();
                if (isFormMissing(impCtx.getCallContext(), formName, forms)) {
                    names.put(formName, ogid);
                }
            }
        }
    }

    /**
     * A form present in the import map is never reported absent; otherwise formService is asked by
     * name.
     */
    private boolean isFormMissing(CallContext ctx, String formName, Map<String, Form> forms) {
        boolean missing = false;
        if (!forms.containsKey(formName)) {
            missing = !formService.isExist(formName);
        }
        return missing;
    }


    /**
     * Check if form is available in DB or current import items.
     * Accumulate missing form names (and their OG id) in names map.
     *
     * @param impCtx - ImportContext
     * @param forms - forms to be imported
     * @param formList - forms to check if available
     * @param names - accumulate missing form names in here
     */
    private void getMissingFormNames(ImportContext impCtx, Map<String, Form> forms, Map<String, Integer> formList, Map<String, Integer> names) {
        if (formList != null) {
            for (Map.Entry<String, Integer> nameOgIdEntry : formList.entrySet()) {
                if (isFormMissing(impCtx.getCallContext(), nameOgIdEntry.getKey(), forms)) {
                    names.put(nameOgIdEntry.getKey(), nameOgIdEntry.getValue());
                }
            }
        }
    }

    /*
     * Find list of forms used by Push actions.
     */
    private Map<String, Integer> getFormNamesForPushActions(List<?extends Action> actionList, WorkflowDef importObject) {
        // Only PushFieldsAction targets with a usable name are kept, each mapped to the workflow
        // object's overlay group. A repeated name simply overwrites its entry with the same value.
        Map<String, Integer> formList = new HashMap<String, Integer>();
        if (actionList != null) {
            //Collect the target forms of the push field actions.
            for (Action action : actionList) {
                if (action instanceof PushFieldsAction) {
                    String pushToForm = ((PushFieldsAction) action).getFormName();
                    if (isValidPlaceholderFormName(pushToForm)) {
                        formList.put(pushToForm, importObject.getOverlayGroupId());
                    }
                }
            }
        }
        return formList;
    }

    /**
     * A form name is not valid if it is null, one of our keywords or field ids,
     * or a placeholder indicating the push action will be resolved at runtime.
     */
    private boolean isValidPlaceholderFormName(String name) {
        boolean valid = true;
        if (name == null) {
            valid = false;
        } else if (ValidationUtils.isKeywordOrFieldId(name)) {
            valid = false;
        } else if (name.equals("@") || name.equals("*")) {
            valid = false;
        }
        return valid;
    }


    public void setWebApiService(WebApiService webApiService) {
        this.webApiService = webApiService;
    }
    
	
    
	/*
	 * Checks whether the item to import is unchanged compared to the definition already in the DB.
	 */
    static final boolean isImportItemNotChanged_aroundBody0(ImportHandlerImpl handler, ImportItemInfo item, JoinPoint point) {
		/* Check if the version comparison is turned on */
		if (!GenericAccessControl.getInstance().compareDefinitionVersionOnImport()) {
			// With version comparison disabled, every item counts as changed and is imported.
			return false;
		}
		
		// The deployment type and skip list come from ThreadLocalContext and go to
		// BundleDeployDefinitionHandler.shouldCompareDefinitions exactly as read, null included.
		DeploymentType deploymentType = (DeploymentType) ThreadLocalContext.getValue("deploymentType");
		String skipCompareList = (String) ThreadLocalContext.getValue("skipCompare");
		
		/* Check if the comparison is needed for the particular deployment type */
		if (!BundleDeployDefinitionHandler.shouldCompareDefinitions(deploymentType, skipCompareList)) {
			return false;
		}
		
		// Localizable strings are compared with the stored string through equalsProperties2, and a
		// match means unchanged. No stored string, a difference, or any exception during the
		// lookup all count as changed; the exception is logged at debug level only.
		if (item.getObjectType() == MetadataType.LOCALIZABLE_STRING) {
			
			try{
				LocalizableString dbString = handler.localizableStringService.getLocalizableString(ContextUtils.getContext(), item.getImportItemName(), null);
				LocalizableString inputString = (LocalizableString)item.getObjectToImport();
				
				if (dbString != null && inputString != null) {
					boolean result = ((LocalizableStringImpl)dbString).equalsProperties2(inputString);
					if (result) {
						LOGGER.warn("===========LocalizableString not changed : "+ dbString.getBundle() + " : " + item.getImportItemName());
						return true;
					}
				}
				if (dbString != null && dbString.getBundle() != null) {
					LOGGER.warn("===========LocalizableString changed : "+ dbString.getBundle() + " : " + item.getImportItemName());
				}
				
			}catch (Exception e) {
				LOGGER.debug("Not found : ", e);
			}
			
		
			return false;
		}else if (item instanceof ImportDefinitionInfo && item.getObjectType() != MetadataType.LOCALIZABLE_STRING){
			// Rx definitions rely on a map placed in ThreadLocalContext under metaDatasChangeInfo,
			// keyed by the definition's simple class name, a dash and the item name. Only an
			// explicit false there marks the definition unchanged; a missing map or key counts as
			// changed.
			@SuppressWarnings("unchecked")
			ConcurrentHashMap<String, Boolean> metaDatasChangeInfo = (ConcurrentHashMap<String, Boolean>)ThreadLocalContext.getValue("metaDatasChangeInfo");
			String key = ((ImportDefinitionInfo)item).getDefinitionToImport().getClass().getSimpleName() + "-" + item.getImportItemName();
			/* Check if Definition was changed or not */

			if (metaDatasChangeInfo != null && metaDatasChangeInfo.get(key) != null && !metaDatasChangeInfo.get(key)) {
				return true;
				
			}else {
				return false;
			}
		}
		// Other item types, such as forms or filters, are never treated as unchanged.
		return false;
	}
	
	
    static final void invalidateAffectedForms_aroundBody2(ImportHandlerImpl handler, CallContext callContext, ImportContext impCtx, JoinPoint point) {
    	try {
	    	// An empty set skips the invalidateForms call; any Throwable from the service is
	    	// rethrown unchanged.
	    	Set<String> formNames = impCtx.getFormsToInvalidate();
	    	if (formNames.size() > 0 )
	    		handler.formService.invalidateForms(callContext, formNames);
    	} catch (Throwable e) {
    		throw rethrow$(e);
    	}
    }

    // Runs invalidateAffectedForms_aroundBody2 inside the transaction advice.
    static final void invalidateAffectedForms_aroundBody4(ImportHandlerImpl impl, CallContext context, ImportContext impCtx, JoinPoint point) {
    	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    	Object[] args = new Object[4];
    	args[0] = impl;
    	args[1] = context;
    	args[2] = impCtx;
    	args[3] = point;
    	aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
    			new ImportHandlerImpl$AjcClosure3(args), ajc$tjp_1);
    }
    
    
    static final void invalidateFilterCacheForAffectedForms_aroundBody6(ImportHandlerImpl handler, CallContext callContext, ImportContext impCtx, JoinPoint point) {
    	try {
    		Set<String> formNames = impCtx.getFormsToInvalidateFilterCache();
    		if (formNames.size() > 0)
    			handler.formService.invalidateFilterCacheForAffectedForms(callContext, formNames);
    	} catch (Throwable e) {
    		throw rethrow$(e);
    	}
    }

    // Runs invalidateFilterCacheForAffectedForms_aroundBody6 inside the transaction advice.
    static final void invalidateFilterCacheForAffectedForms_aroundBody8(ImportHandlerImpl impl, CallContext context, ImportContext impCtx, JoinPoint point) {
    	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    	Object[] args = new Object[4];
    	args[0] = impl;
    	args[1] = context;
    	args[2] = impCtx;
    	args[3] = point;
    	aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
    			new ImportHandlerImpl$AjcClosure7(args), ajc$tjp_2);
    }
    
    
	static final MetadataDef getExistingMetaDataObject_aroundBody10(ImportHandlerImpl handler, CallContext context, ImportItemInfo item, JoinPoint point) {
    	//Get Metadata Object that already exists in the DB
    	MetadataDef existingObject = null;
    	MetadataDef temp = item.getObjectToImport();
    	// Each branch sets its type's error number before the lookup. The catch below passes that
    	// number to ExceptionUtil.isExceptionIgnorable to decide whether to drop the failure
    	// quietly or log it; in both cases the item gets null.
    	int arSysErrorNumber = 0;
    	
    	// Rx definitions are not looked up here, so for them this reports no stored object.
    	if (item instanceof ImportDefinitionInfo)
    		return null;

    	try {	
			if (item.getObjectType().equals(MetadataType.ACTIVE_LINK)) {
				arSysErrorNumber = 346;
				existingObject = handler.activeLinkService.getActiveLink(context, temp.getName(), ActiveLinkGetCriteria.CRITERIA_GET_ALL);
			} else if (item.getObjectType().equals(MetadataType.FILTER)) {
				arSysErrorNumber = 323;
				// Filters, escalations, menus and associations that carry a GUID are read under
				// the name stored for that GUID. When the GUID is unknown and the imported name is
				// not null, the imported name is used instead.
				if ((temp).getGuid() == null) {
					existingObject = handler.filterService.getFilter(context, temp.getName(), FilterGetCriteria.CRITERIA_GET_ALL);
				} else {
					final String guid = handler.filterService.getNameByGuid(temp.getGuid());
					if (guid == null && temp.getName() != null) {
						existingObject =  handler.filterService.getFilter(context, temp.getName(), FilterGetCriteria.CRITERIA_GET_ALL);
					} else {
						existingObject = handler.filterService.getFilter(context, guid, FilterGetCriteria.CRITERIA_GET_ALL);
					}
				}
			} else if (item.getObjectType().equals(MetadataType.ESCALATION)) {
				arSysErrorNumber = 366;
				if ((temp).getGuid() == null) {
					existingObject = handler.escalationService.getEscalation(context, temp.getName(), EscalationGetCriteria.CRITERIA_GET_ALL);
				} else {
					final String guid = handler.escalationService.getNameByGuid(temp.getGuid());
					if (guid == null && temp.getName() != null) {
						existingObject = handler.escalationService.getEscalation(context, temp.getName(), EscalationGetCriteria.CRITERIA_GET_ALL);
					} else {
						existingObject = handler.escalationService.getEscalation(context, guid, EscalationGetCriteria.CRITERIA_GET_ALL);
					}
				}
			} else if (temp instanceof Container) {
				arSysErrorNumber = 8804;
				existingObject = handler.containerService.getContainer(context, temp.getName(), ContainerGetCriteria.CRITERIA_GET_ALL);
			} else if (item.getObjectType().equals(MetadataType.FORM)) {
				arSysErrorNumber = 303;
				//Check by name or id. For RX definition the name is resolved by guid.
				if ((temp).getGuid() == null || temp.isRxDefinition() == false) {
					existingObject = handler.formService.getForm(context, temp.getName());
				} else {
					String formName = handler.formService.getNameByGuid(temp.getGuid());
					int formId = 0;
					if (formName == null) {
						formId = handler.formService.getIdByName(temp.getName());
						formName = temp.getName();
					}
					if (formName != null || formId > 0) {
						existingObject = handler.formService.getForm(context, formName);
					}
				}
			} else if (item.getObjectType().equals(MetadataType.MENU)) {
				arSysErrorNumber = 320;
				if ((temp).getGuid() == null) {
					existingObject = handler.menuService.getMenu(context, temp.getName());
				} else {
					final String menuName = handler.menuService.getNameByGuid(temp.getGuid());
					if (menuName == null && temp.getName() != null) {
						existingObject = handler.menuService.getMenu(context, temp.getName());
					} else {
						existingObject = handler.menuService.getMenu(context, menuName);
					}
				}
			} else if (item.getObjectType().equals(MetadataType.IMAGE)) {
				arSysErrorNumber = 882;
				existingObject = handler.imageService.getImage(context, temp.getName());
			} else if (item.getObjectType().equals(MetadataType.FIELD)) {
				arSysErrorNumber = 314;
				// Fields are read from the owner form by field id, not by name.
				existingObject = handler.formService.getField(context, item.getOwnerName(), temp.getId());
			} else if (item.getObjectType() == MetadataType.ASSOCIATION) {
				arSysErrorNumber = 493;
				if ((temp).getGuid() == null) {
					existingObject = handler.associationService.getAssociation(context, temp.getName(), AssociationGetCriteria.CRITERIA_GET_ALL);
				} else {
					final String associationName = handler.associationService.getNameByGuid(temp.getGuid());
					if (associationName == null && temp.getName() != null) {
						existingObject = handler.associationService.getAssociation(context, temp.getName(), AssociationGetCriteria.CRITERIA_GET_ALL);
					} else {
						existingObject = handler.associationService.getAssociation(context, associationName, AssociationGetCriteria.CRITERIA_GET_ALL);
					}
				}
			}else if (item.getObjectType() == MetadataType.LOCALIZABLE_STRING) {
				arSysErrorNumber = 1740;
				// A localizable string not found by name is looked up again by bundle, locale and
				// string id when the first error is ignorable; other errors go to the outer catch.
				try {
					existingObject = handler.localizableStringService.getLocalizableString(context, temp.getName(), LocalizableStringCriteria.CRITERIA_ALL);
				} catch (ARException are) {
					if (!ExceptionUtil.isExceptionIgnorable(are, arSysErrorNumber))
						throw are;
					LocalizableString inputLocalizableString = ((LocalizableString) temp);
					existingObject = handler.localizableStringService.getLocalizableString(context, inputLocalizableString.getBundle(), inputLocalizableString.getLocale(), 
								inputLocalizableString.getStringId(), LocalizableStringCriteria.CRITERIA_ALL, false);
				}
			}
		} catch (ARException are) {
			if (!ExceptionUtil.isExceptionIgnorable(are, arSysErrorNumber)) {
				ImportHandlerImpl.LOGGER.error(String.format("%s, name=%s, overlayGroup=%s", are.toString(), temp.getName(), temp.getOverlayGroupId()));
			}
		}
    	
        return existingObject;
    }
    
    // Runs getExistingMetaDataObject_aroundBody10 inside the transaction advice.
    static final MetadataDef getExistingMetaDataObject_aroundBody12(ImportHandlerImpl impl, CallContext context, ImportItemInfo info, JoinPoint point) {
    	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    	Object[] args = new Object[4];
    	args[0] = impl;
    	args[1] = context;
    	args[2] = info;
    	args[3] = point;
    	return (MetadataDef) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
    			new ImportHandlerImpl$AjcClosure11(args), ajc$tjp_3);
    }

    
    static final boolean checkImportObjectOverlayGroup_aroundBody14(ImportHandlerImpl handler, CallContext context, ImportContext importContext, ImportItemInfo item, JoinPoint point) {
    	try {
			Map<String, String> overlayGroupMapping = context.getOverlayGroupMapping();
			// Items are told apart by class: ImportDefinitionInfo goes to
			// checkRxObjectOverlayGroup, and anything else to checkArObjectOverlayGroup.
			if (item instanceof ImportDefinitionInfo)
				return handler.checkRxObjectOverlayGroup(context, (ImportDefinitionInfo) item);
			else
				return handler.checkArObjectOverlayGroup(context, item, overlayGroupMapping);
    	} catch (Throwable e) {
    		throw rethrow$(e);
    	}
    }
	
    // Runs checkImportObjectOverlayGroup_aroundBody14 inside the transaction advice.
    static final boolean checkImportObjectOverlayGroup_aroundBody16(ImportHandlerImpl impl, CallContext context, ImportContext importContext, ImportItemInfo info, JoinPoint point) {
    	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    	Object[] args = new Object[5];
    	args[0] = impl;
    	args[1] = context;
    	args[2] = importContext;
    	args[3] = info;
    	args[4] = point;
    	return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
    			new ImportHandlerImpl$AjcClosure15(args), ajc$tjp_4));
    }

    static final void createErrorHandler_aroundBody18(ImportHandlerImpl ajc$this, CallContext context,
            ImportContext importContext, String filterName, ErrorHandlerInfo errh, JoinPoint point) {
        try {
            try {
                int originalOVG = context.getOverlayGroup();
                try {
                    // Blank filter names and missing settings change nothing, but the reservation
                    // monitor below still sees the call.
                    if (errh != null && filterName != null && filterName.length() > 0) {
                        // Strip the overlay suffix from the filter name
                        int endIndex = filterName.indexOf("__o");
                        if (endIndex > -1) {
                            // Example: Approve__o3 becomes Approve. Unlike resolveObjectName, a
                            // marker at position 0 is also cut here.
                            filterName = filterName.substring(0, endIndex);
                        }
                        // The filter is read in the group the mapping assigns to the handler's
                        // recorded group, or in that recorded group when it is unmapped; group 2
                        // mapped to 7 reads the filter in group 7.
                        int defaultOG = errh.getFilterOverlayGroup();
                        Integer tempOG = ajc$this.getOverlayGroupIdFromMapping(context, defaultOG);
                        if (tempOG == null) {
                            tempOG = defaultOG;
                        }
                        context.setOverlayGroup(tempOG);
                        Filter filter = ajc$this.filterService.getFilter(context, filterName, null);
                        // Compare the values in the import file with the value in the DB
                        // and only update the filter when they differ.
                        if (filter != null && ajc$this.isChangeInErrorHandler(filter, errh)) {
                            filter.setErrorHandlingFilter(errh.getErrorHandlerName());
                            filter.setErrorHandlingFilterEnabled(errh.isEnabled());
                            FilterSetCriteria setMask = new FilterSetCriteria();
                            setMask.setParameter(FilterSetCriteria.ParameterIndex.ERROR_FILTE_ROPTIONS, true);
                            setMask.setParameter(FilterSetCriteria.ParameterIndex.ERROR_FILTE_RNAME, true);
                            setMask.setParameter(FilterSetCriteria.ParameterIndex.ERROR_FILTE_RNAME, true);
                            // The error handler import flag is set for the duration of setFilter.
                            // The finally block resets it and restores the group even when reading
                            // or writing the filter fails.
                            context.setErrorHandlerImport(true);
                            ajc$this.filterService.setFilter(context, filter, setMask);
                        }
                    }
                } finally {
                    context.setOverlayGroup(originalOVG);
                    context.setErrorHandlerImport(false);
                }
            } finally {
                // The reservation handler receives the join point after the body, whether the body
                // returned or threw.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Spring transaction layer of createErrorHandler; it forwards the same six values, join point
     * last, in closure 19 with descriptor ajc$tjp_5.
     */
    static final void createErrorHandler_aroundBody20(ImportHandlerImpl impl, CallContext context,
            ImportContext importContext, String filterName, ErrorHandlerInfo errh, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[6];
        args[0] = impl;
        args[1] = context;
        args[2] = importContext;
        args[3] = filterName;
        args[4] = errh;
        args[5] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure19(args), ajc$tjp_5);
    }

    /**
     * AR transaction manager layer of createErrorHandler. It hands closure 21 to
     * manageTransaction, and rethrow$ passes any failure on unchanged.
     */
    static final void createErrorHandler_aroundBody22(ImportHandlerImpl impl, CallContext context,
            ImportContext importContext, String filterName, ErrorHandlerInfo errh, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = importContext;
            args[3] = filterName;
            args[4] = errh;
            args[5] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure21(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Innermost createField layer: the two-argument createField, followed by the reservation
     * monitor in finally.
     */
    static final void createField_aroundBody24(ImportHandlerImpl ajc$this, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            try {
                ajc$this.createField(context, item);
            } finally {
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Spring transaction layer of createField, using descriptor ajc$tjp_6.
     */
    static final void createField_aroundBody26(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure25(args), ajc$tjp_6);
    }

    /**
     * AR transaction manager layer of createField, entered through closure 27.
     */
    static final void createField_aroundBody28(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[5];
            args[0] = impl;
            args[1] = context;
            args[2] = impCtx;
            args[3] = item;
            args[4] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure27(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Innermost createVui layer, with the same reservation monitor in finally as createField.
     */
    static final void createVui_aroundBody30(ImportHandlerImpl ajc$this, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            try {
                ajc$this.createVui(context, item);
            } finally {
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createVui_aroundBody32(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure31(args), ajc$tjp_7);
    }

    static final void createVui_aroundBody34(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[5];
            args[0] = impl;
            args[1] = context;
            args[2] = impCtx;
            args[3] = item;
            args[4] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure33(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Forms go to createFormObject, rx definitions to createDefinition, and everything else to
     * createMetadataObjectInDbTransaction, which sorts out fields and views again. The reservation
     * monitor follows in finally.
     */
    static final void createObject_aroundBody36(ImportHandlerImpl ajc$this, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            try {
                if (item.getObjectToImport() instanceof Form) {
                    ajc$this.createFormObject(context, impCtx, item);
                } else if (item instanceof ImportDefinitionInfo) {
                    ajc$this.createDefinition(context, impCtx, item);
                } else {
                    ajc$this.createMetadataObjectInDbTransaction(context, impCtx, item);
                }
            } finally {
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createObject_aroundBody38(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure37(args), ajc$tjp_8);
    }

    static final void createObject_aroundBody40(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[5];
            args[0] = impl;
            args[1] = context;
            args[2] = impCtx;
            args[3] = item;
            args[4] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure39(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Body of createMetadataObjectInDbTransaction's transaction layer, delegating straight to
     * createMetadataObject.
     */
    static final void createMetadataObjectInDbTransaction_aroundBody42(ImportHandlerImpl ajc$this, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        try {
            ajc$this.createMetadataObject(context, impCtx, item);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createMetadataObjectInDbTransaction_aroundBody44(ImportHandlerImpl impl, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure43(args), ajc$tjp_9);
    }

    /**
     * Picks the service by the definition's class, and a definition of none of these classes is
     * ignored. Event statistics go to the event service, as events do. For rules with a
     * RecordTriggerEvent, the record definition names are queued for filter cache invalidation
     * only after the create succeeded.
     */
    static final void createDefinitionInDbTransaction_aroundBody46(ImportHandlerImpl ajc$this, Definition def,
            ImportContext impCtx, JoinPoint point) {
        if (def instanceof ProcessDefinition) {
            ajc$this.processDefinitionService.createProcessDefinition((ProcessDefinition) def);
        } else if (def instanceof RecordDefinition) {
            ajc$this.recordService.createRecordDefinition((RecordDefinition) def);
        } else if (def instanceof ViewDefinition) {
            ajc$this.viewDefinitionService.createViewDefinition((ViewDefinition) def);
        } else if (def instanceof WebApiDefinition) {
            ajc$this.webApiService.createWebApiDefinition((WebApiDefinition) def);
        } else if (def instanceof AssociationDefinition) {
            ajc$this.associationDefinitionService.createAssociationDefinition((AssociationDefinition) def);
        } else if (def instanceof RuleDefinition) {
            RuleDefinition ruleDefinition = (RuleDefinition) def;
            ajc$this.ruleService.createRuleDefinition(ruleDefinition);
            if (ruleDefinition.getTriggerEvent() instanceof RecordTriggerEvent) {
                impCtx.addFormsToInvalidateFilterCache(ruleDefinition.getRecordDefinitionNames());
            }
        } else if (def instanceof NamedListDefinition) {
            ajc$this.namedListService.createNamedListDefinition((NamedListDefinition) def);
        } else if (def instanceof DocumentDefinition) {
            ajc$this.documentService.createDocumentDefinition((DocumentDefinition) def);
        } else if (def instanceof EventDefinition) {
            ajc$this.eventService.createEventDefinition((EventDefinition) def);
        } else if (def instanceof EventStatisticsDefinition) {
            ajc$this.eventService.createEventStatisticsDefinition((EventStatisticsDefinition) def);
        }
    }

    /**
     * Spring transaction layer for rx definition creation. createDefinitionInDbTransaction calls
     * it directly with a join point built from ajc$tjp_10.
     */
    static final void createDefinitionInDbTransaction_aroundBody48(ImportHandlerImpl impl, Definition def,
            ImportContext impCtx, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[4];
        args[0] = impl;
        args[1] = def;
        args[2] = impCtx;
        args[3] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure47(args), ajc$tjp_10);
    }

    /**
     * Body of createFormObject's transaction layer; any Throwable from createMetadataObject passes
     * through rethrow$ unchanged.
     */
    static final void createFormObject_aroundBody50(ImportHandlerImpl ajc$this, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        try {
            ajc$this.createMetadataObject(context, impCtx, item);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createFormObject_aroundBody52(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure51(args), ajc$tjp_11);
    }

    /**
     * Innermost createEntryBackedObject layer: the DSO create, followed by the reservation monitor
     * in finally.
     */
    static final void createEntryBackedObject_aroundBody54(ImportHandlerImpl ajc$this, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        try {
            try {
                ajc$this.createEntryBackedObject(item);
            } finally {
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createEntryBackedObject_aroundBody56(ImportHandlerImpl impl, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure55(args), ajc$tjp_12);
    }

    static final void createEntryBackedObject_aroundBody58(ImportHandlerImpl impl, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[5];
            args[0] = impl;
            args[1] = context;
            args[2] = impCtx;
            args[3] = item;
            args[4] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure57(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Builds one static descriptor per advised method with Factory.makeSJP. Each signature lists
     * the modifiers, name, declaring class, colon-separated parameter types and names, declared
     * exceptions and return type. The modifier strings follow java.lang.reflect.Modifier: 1
     * public, 2 private, 4 protected.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ImportHandlerImpl.java", ImportHandlerImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "isImportItemNotChanged", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo", "item", "", "boolean"), 622);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invalidateAffectedForms", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext", "callContext:impCtx", "com.zaldetra.arsys.domain.etc.ARException", "void"), 843);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invalidateFilterCacheForAffectedForms", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext", "callContext:impCtx", "com.zaldetra.arsys.domain.etc.ARException", "void"), 867);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getExistingMetaDataObject", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo", "context:item", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.metadata.MetadataDef"), 985);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "checkImportObjectOverlayGroup", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext:com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo", "context:importContext:item", "com.zaldetra.arsys.domain.etc.ARException", "boolean"), 1008);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createErrorHandler", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext:java.lang.String:com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo", "context:importContext:filterName:info", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1391);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createField", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext:com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo", "context:impCtx:item", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1441);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createVui", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext:com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo", "context:impCtx:item", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1487);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createObject", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext:com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo", "context:impCtx:item", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1667);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createMetadataObjectInDbTransaction", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext:com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo", "context:impCtx:item", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1674);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createDefinitionInDbTransaction", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.rx.services.common.domain.Definition:com.zaldetra.arsys.server.domain.imports.def.ImportContext", "defObj:impCtx", "", "void"), 1705);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createFormObject", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext:com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo", "context:impCtx:item", "com.zaldetra.arsys.domain.etc.ARException", "void"), 1724);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createEntryBackedObject", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext:com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo", "context:impCtx:item", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2744);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createNewFormReferencesInApplication", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:java.util.Map", "context:apps", "", "void"), 2765);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOwnerApplication", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.server.domain.imports.def.ImportContext:java.lang.String:java.util.Map:int", "context:owner:secondaryContainersToUpdate:overlayGroup", "", "com.zaldetra.arsys.domain.container.ApplicationContainer"), 2836);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createPlaceHolderForm", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int", "context:formName:overlayGroupId", "com.zaldetra.arsys.domain.etc.ARException", "void"), 2922);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPlaceholderFormCandidates", "com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl", "com.zaldetra.arsys.server.domain.imports.def.ImportContext:java.util.Map:java.util.Map:java.util.Map:java.util.Map:java.util.Map:boolean", "impCtx:formsToImport:filtersToImport:activeLinksToImport:escalationsToImport:associationsToImport:createPlaceHolder", "", "java.util.Map"), 2967);
    }

    // Throws any throwable unchecked, so the woven bodies pass checked exceptions on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable, checked ones included, leave methods that do not
        // declare it, since T is inferred as RuntimeException at each call. Callers write throw
        // rethrow$(...) so the statement visibly ends the branch, although this method never
        // returns.
        throw (T) thrown;
    }
}
