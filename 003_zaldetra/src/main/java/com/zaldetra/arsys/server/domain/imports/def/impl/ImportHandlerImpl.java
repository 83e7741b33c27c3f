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

public class ImportHandlerImpl implements ImportHandler {

	private static final int PARALLEL_IMPORT_THREAD_POOL_SIZE = 20;

	private static final long IMPORT_STRUCT_ITEMS_THREAD_TIMEOUT_MINUTES = 60L;

	private static final String DATA_IMPORT_OPTIONS = "dataImportOptions";

	/**
	 * These are the metadata types that may be grouped for parallel import during bundle
	 * deployment.
	 */
	public static final List<MetadataType> METADATA_TYPE_ELIGIBLE_FOR_PARALLEL_IMPORT;

	protected static final int CREATE_OBJECT_TIMEOUT = 28800;

	private static final Logger LOGGER;

	/** The form service. */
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
	protected final DSOMapService dsoMapService;

	/** The DSO pool service. */
	protected final DSOPoolService dsoPoolService;

	/** The association service. */
	protected final AssociationService associationService;

	/** The localizable string service. */
	protected final LocalizableStringService localizableStringService;

	protected final ARObjectTimestampManager objectTimestampManager;

	/** The overlay service. */
	protected final OverlayService overlayService;

	/** The overlay group service. */
	protected final OverlayGroupService overlayGroupService;

	/** The Entry Service **/
	protected final EntryService entryService;

	protected ProcessService processDefinitionService;

	protected RecordService recordService;

	protected RuleService ruleService;

	protected ViewService viewDefinitionService;

	protected WebApiService webApiService;

	protected com.zaldetra.arsys.rx.services.association.AssociationService associationDefinitionService;

	/** The namedList service. */
	protected NamedListService namedListService;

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

	protected DeferredSQLService sqlService;

	private final FormValidator formValidator;

	protected GroupService groupService;

	private final Configurator configurator;

	private ImportFilter importFilter;

	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;

	static {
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
		// Only the form validator is kept from the validation handler, and it is fetched once
		// here.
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
		this.proxiedImportHandler = proxiedImportHandler;
	}

	/**
	 * The object version service is looked up as a Spring bean on first use and then cached in the
	 * field.
	 */
	private ObjectVersionService getObjectVersionService() {
		if (objectVersionService == null) {
			objectVersionService = (ObjectVersionService) ContextFactory.createSpringBean("objectVersionService");
		}
		return objectVersionService;
	}

	/**
	 * The event handling service is created through ServiceFactory on first use and then cached in
	 * the field.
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

	@Override
	public void importObjects(final CallContext context, final ImportContext impCtx,
			final ImportDependencyGraph graph, final MetadataType metadataType) throws ARException {
		// A null graph does nothing and leaves the context messages untouched.
		if (graph != null) {
			List<ImportItemInfo> itemsToImportInParallel = null;
			Map<String, List<ImportItemInfo>> parallelImportItemsMap = new LinkedHashMap<String, List<ImportItemInfo>>();
			LOGGER.info("import graph order as following.....");
			// This first pass only logs the graph order and leaves out localizable strings.
			// Filtering and change checks happen in the second pass.
			for (ImportItemInfo item : graph) {
				if (item.getObjectType() != MetadataType.LOCALIZABLE_STRING)
					LOGGER.info("Type: {} Name: {}", item.getObjectType(), getObjectName(item));
			}
			int count = 0;
			boolean isImportHappened = false;
			// Messages from all items are gathered in a sorted set, so entries equal under
			// StatusInfoComparator are kept only once. A concurrent set is used so the parallel
			// phase can add to it safely.
			SortedSet<StatusInfo> messages = new ConcurrentSkipListSet<StatusInfo>(new StatusInfoComparator());
			for (ImportItemInfo item : graph) {
				// The count is the item's 1-based position in the graph, and skipped items are
				// counted too.
				count++;
				if (!importFilter.allowImportItem(item)) {
					LOGGER.warn(new StringBuilder("&&&&&&& ").append(count).append(" Skipping form name >>>>>>")
							.append(item.getImportItemName()).toString());
					continue;
				}
				LOGGER.warn(new StringBuilder(">>>>> ").append(count).append(" form name >>>>>>")
						.append(item.getImportItemName()).toString());
				// The change check runs only for items the filter allows.
				if (isImportItemNotChanged(item)) {
					LOGGER.info("{} definition {} not changed. Skipping Import", item.getObjectType().name(),
							item.getImportItemName());
					continue;
				}
				int ranking = item.getImportRanking();
				// This is set before the import runs. importItem catches its own failures, so a
				// failed item still counts as imported.
				isImportHappened = true;
				// With object version logging disabled, eligible items are grouped by type and
				// rank to be imported in parallel afterwards.
				if ((!getObjectVersionService().isLoggingEnabled(null) && context.isBundleDeploymentCall()
						&& METADATA_TYPE_ELIGIBLE_FOR_PARALLEL_IMPORT.contains(item.getObjectType()))
						|| (!getObjectVersionService().isLoggingEnabled(null)
								&& item.getObjectType() == MetadataType.LOCALIZABLE_STRING)) {

					// Items are grouped by type and rank, e.g. a localizable string with rank 3
					// goes under "LOCALIZABLE_STRING-Rank:3". The LinkedHashMap keeps groups in
					// the order they were first seen, so groups run in graph order.
					String key = new StringBuilder(item.getObjectType().name()).append("-Rank:").append(ranking)
							.toString();
					if (parallelImportItemsMap.get(key) != null) {
						parallelImportItemsMap.get(key).add(item);
					} else {
						// One list is created per new key, so a list in the map is never empty.
						itemsToImportInParallel = new ArrayList<ImportItemInfo>();
						itemsToImportInParallel.add(item);
						parallelImportItemsMap.put(key, itemsToImportInParallel);
					}
				} else {
					importItem(context, metadataType, impCtx, item);
				}
				// Messages are moved out of the context after every item, so the next item starts
				// with an empty list. Grouped items have not been imported yet, so this moves
				// nothing new for them.
				messages.addAll(context.getMessages());
				context.getMessages().clear();
			}

			for (Map.Entry<String, List<ImportItemInfo>> importItemsForParallelImport : parallelImportItemsMap
					.entrySet()) {
				itemsToImportInParallel = importItemsForParallelImport.getValue();
				if (itemsToImportInParallel != null && !itemsToImportInParallel.isEmpty()) {
					// Parallel imports must not run within the current rx instance transaction.
					context.setWithinRxInstanceTransaction(false);
					LOGGER.info(">>>>> Importing {} in parallel threads... >>>>>>",
							importItemsForParallelImport.getKey());
					try {
						// The parallel flag is always reset, even when a group fails. The
						// rx-transaction flag set above is left false afterwards.
						context.setParallelImport(true);
						importItemsInParallel(context, metadataType, impCtx, itemsToImportInParallel);
						messages.addAll(context.getMessages());
						context.getMessages().clear();
					} finally {
						context.setParallelImport(false);
					}
				}
			}
			// Context messages are replaced only if some item passed both the filter and the
			// change check. If every item was skipped, the context keeps whatever messages it
			// already had.
			if (isImportHappened)
				context.setMessages(messages);
		}
	}

	/**
	 * The unchanged check runs inside a cache-only transaction managed by ARTransactionalManager.
	 * Any Throwable it raises is passed on through rethrow$.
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
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * This imports one item and records any failure as context messages instead of throwing, so
	 * one bad item does not stop the remaining items.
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
				// The call context and thread-local storage are set for each item and torn down in
				// the finally block, so pooled worker threads carry no state into the next item.
				ContextUtils.setCallContext(context);
				ThreadLocalStorage.initialize(context);
				if (item.isReplaceApplicationOwner()) {
					// Owner replacement forces importWithAppOwner on for this item only. The
					// earlier value is restored even if the import throws, so it does not carry
					// over to later items.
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
				// Deferred SQL runs only after importObject succeeds. On failure the finally block
				// discards it, so it is never applied for a failed item.
				sqlService.executeDeferredSQLs();
			} catch (final ARException arE) {
				// Every failure path takes the item out of the object modification list and the
				// temporary cache, so a failed import leaves no pending record of it.
				getObjectVersionService().removeImportItemFromObjectModificationList(item);
				removeFromTemporaryCache(item);
				LOGGER.error("Import failed for {} \n", new StringBuilder().append(item.getObjectType().name())
						.append(" | ").append(objName).toString());
				LOGGER.error("Error is", arE);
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
				// When an ARException is wrapped, its status list is reported. Otherwise only the
				// exception message is added.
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
				// Cleanup undoes the setup at the top of the try block: thread-local objects, then
				// pending deferred SQL, then thread-local storage, then the call context.
				ThreadLocalStorage.clearObjectsInCurrentTrasaction();
				sqlService.clearDeferredSQLs();
				ThreadLocalStorage.cleanUp();
				ContextUtils.resetCallContext();
			}
		}
	}

	/**
	 * This builds a worker task that imports a subset of items one after another.
	 */
	private Runnable createImportItemRunnable(final CallContext context, final MetadataType metaDataType,
			final ImportContext impCtx, final List<ImportItemInfo> itemsSubset) {

		// The operation id is read on the calling thread and set on the worker, so work done in
		// the worker carries the same id.
		final String operationId = ThreadLocalContext.getOperationId();
		Runnable aRunnable = new Runnable() {
			public void run() {
				ThreadLocalContext.setOperationId(operationId);
				String threadName = Thread.currentThread().getName();
				// The worker thread's name gets a "parallel-import-struct-" prefix, which makes
				// its log lines easy to tell apart.
				Thread.currentThread().setName(new StringBuilder("parallel-import-struct-").append(threadName).toString());
				for (ImportItemInfo item : itemsSubset) {
					// Each item gets its own copy of the context so that threads
					// do not modify the shared one while importing.
					CallContext clonedContext = getClonedContext(context);
					importItem(clonedContext, metaDataType, impCtx, item);
					// Each clone's messages are merged back into the shared context. If the shared
					// context has no list yet, the first clone's list is used as that list.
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

}
