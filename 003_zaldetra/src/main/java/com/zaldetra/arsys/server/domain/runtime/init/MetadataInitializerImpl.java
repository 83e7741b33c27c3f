/*
 * Wires the server's metadata repositories and services to each other and drives their startup,
 * optional form preloading, full recache and post-startup hooks. The constructor only stores
 * dependencies and reads the cache and common configuration. Later lifecycle calls (preInit, init,
 * initConfigurableOptions, initObjectVersionService, postInit, postServerInit) hand repositories
 * references to each other and call their init methods. refreshCache runs a fixed sequence of
 * invalidate and reload steps, each of which logs and swallows its own failure so that later steps
 * still run. The cache statistics service is not a constructor argument; it arrives through a
 * setter and may stay null.
 */
package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.CacheStatisticsService;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportInPlaceHandlerImpl;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.ApplicationRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.DocumentRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.EventRepository;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.repository.WebApiRepository;
import com.zaldetra.arsys.server.domain.repository.impl.ApplicationRepositoryImpl;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.TagService;
import com.zaldetra.arsys.server.domain.service.impl.ImportExportServiceImpl;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.rx.services.association.AssociationServiceImpl;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;
import com.zaldetra.arsys.server.rx.services.rule.RuleServiceImpl;

import java.util.Arrays;
import java.util.Set;

/**
 * Default implementation of the Metadata Initializer
 *
 */
public class MetadataInitializerImpl implements MetadataInitializer {

    /**
     * Shared by every recache step, for both its progress messages and its failure reports.
     */
    protected static final ARErrorLogger LOGGER = new ARErrorLogger(MetadataInitializerImpl.class);
    /**
     * Writes to the logger named "arstartup_trace"; used for the form preloading messages.
     */
    protected static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");

    private final ActiveLinkRepository activeLinkRepository;

    private final EscalationRepository escalationRepository;

    private final FilterRepository filterRepository;

    private final ContainerRepository containerRepository;

    private final ContainerService containerService;

    private final ApplicationRepository applicationRepository;

    private final FormRepository formRepository;

    private final MenuRepository menuRepository;

    private final ImageRepository imageRepository;

    private final AssociationRepository associationRepository;

    private final ProcessRepository processRepository;

    private final ViewRepository viewRepository;

    private final DocumentRepository documentRepository;

    private final EventStatisticsRepository eventStatisticsRepository;

    private final WebApiRepository webApiRepository;

    private final LocalizableStringRepository localizableStringRepository;

    private final EventRepository eventRepository;

    private final FormService formService;

    private final EscalationService escalationService;

    private final MetadataRelationshipRepository relationshipRepository;

    private final FTSService ftsService;

    private final TagService tagService;

    private final AccessControlService accessControlService;

    private final ServerGroupService serverGroupService;

    /**
     * The four rx services below are not used directly; init copies them into both import handlers
     * and the import/export service.
     */
    protected ProcessService processDefinitionService;

    protected RecordService recordService;

    protected RuleService ruleService;

    protected AssociationService associationDefinitionService;

    protected ImportHandlerImpl importHandler;

    protected ImportInPlaceHandlerImpl importInPlaceHandler;

    protected ImportExportServiceImpl importExportService;

    protected ExpressionService expressionService;

    /**
     * Null when the configurator failed to supply it. Only initConfigurableOptions reads it, for
     * the preload form count.
     */
    private CommonConfiguration commonConfiguration;

    /**
     * Null when the configurator failed to supply it. initConfigurableOptions then skips form
     * preloading entirely.
     */
    private CacheConfiguration cacheConfig;

    /**
     * Passed only to the import handlers, not to the import/export service.
     */
    private AdminSettingsService adminSettingsService;

    /**
     * Not set by the constructor, so it stays null until setCacheStatisticsService is called.
     * While null, statistics-based form selection is skipped.
     */
    private CacheStatisticsService cacheStatisticsService;

    /**
     * Some parameters are concrete types (ProcessServiceImpl, RuleServiceImpl,
     * AssociationServiceImpl), so callers must supply those implementations. Apart from the two
     * configuration lookups, it only stores references and calls no repository.
     */
    public MetadataInitializerImpl(ActiveLinkRepository activeLinkRepository, ContainerRepository containerRepository,
            ContainerService containerService, ApplicationRepository applicationRepository,
            EscalationRepository escalationRepository, EscalationService escalationService, FilterRepository filterRepository,
            FormRepository formRepository, FormService formService, MenuRepository menuRepository,
            ImageRepository imageRepository, AssociationRepository associationRepository, MetadataRelationshipRepository relationshipRepository,
            Configurator configurator, FTSService ftsService, AccessControlService accessControlService,
            ServerGroupService serverGroupService, ProcessRepository processRepository, ViewRepository viewRepository,
            DocumentRepository documentRepository, WebApiRepository webApiRepository,
            EventStatisticsRepository eventStatisticsRepository, LocalizableStringRepository localizableStringRepository,
            EventRepository eventRepository,
            TagService tagService, ImportHandlerImpl importHandler, ImportInPlaceHandlerImpl importInPlaceHandler,
            ImportExportServiceImpl importExportService, ProcessServiceImpl processDefinitionService,
            RecordService recordService, RuleServiceImpl ruleService, AssociationServiceImpl associationDefinitionService,
            AdminSettingsService adminSettingsService, ExpressionService expressionService) {
        this.activeLinkRepository = activeLinkRepository;
        this.containerService = containerService;
        this.containerRepository = containerRepository;
        this.applicationRepository = applicationRepository;
        this.escalationRepository = escalationRepository;
        this.escalationService = escalationService;
        this.filterRepository = filterRepository;
        this.formRepository = formRepository;
        this.formService = formService;
        this.menuRepository = menuRepository;
        this.imageRepository = imageRepository;
        this.associationRepository = associationRepository;
        this.relationshipRepository = relationshipRepository;
        this.processRepository = processRepository;
        this.viewRepository = viewRepository;
        this.documentRepository = documentRepository;
        this.webApiRepository = webApiRepository;
        this.eventStatisticsRepository = eventStatisticsRepository;
        this.localizableStringRepository = localizableStringRepository;
        this.eventRepository = eventRepository;
        this.ftsService = ftsService;
        this.accessControlService = accessControlService;
        this.tagService = tagService;
        this.importExportService = importExportService;
        this.importHandler = importHandler;
        this.importInPlaceHandler = importInPlaceHandler;
        this.processDefinitionService = processDefinitionService;
        this.recordService = recordService;
        this.ruleService = ruleService;
        this.associationDefinitionService = associationDefinitionService;
        this.adminSettingsService = adminSettingsService;
        this.expressionService = expressionService;
        try {
            // An ARException is not rethrown; the field becomes null, which later reads as
            // preloading disabled.
            cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
        } catch (ARException e) {
            cacheConfig = null;
        }

        try {
            commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
        } catch (ARException e) {
            commonConfiguration = null;
        }
        this.serverGroupService = serverGroupService;
    }

    /**
     * Gives the relationship repository its references before init; init repeats the same wiring
     * at its end.
     */
    @Override
    public void preInit()
            throws ARException {
        initRelationships();
    }

    @Override
    public void init()
            throws ARException {
        // Initializes the form repository alone, to completion, before the concurrent batch
        // starts. The container and application repositories and the container service are then
        // initialized one after another, after the batch returns.
        InitializerUtils initializerUtils = InitializerUtils.getInstance();
        formRepository.init();
        // Runs INIT over thirteen repositories through the shared InitializerUtils.
        initializerUtils
                .runConcurrent(InitializerUtils.OperationType.INIT, activeLinkRepository, filterRepository, escalationRepository,
                        menuRepository,
                        imageRepository, associationRepository, processRepository, viewRepository, localizableStringRepository,
                        documentRepository, webApiRepository, eventRepository, eventStatisticsRepository);

        containerRepository.init();
        applicationRepository.init();
        containerService.init();
        // The in-place handler goes through the same helper, so both handlers receive the same
        // five services.
        initImportHandler(importHandler);
        initImportHandler(importInPlaceHandler);
        // Unlike the handlers, the import/export service also receives the expression service, but
        // not the admin settings service.
        importExportService.setAssociationDefinitionService(associationDefinitionService);
        importExportService.setProcessDefinitionService(processDefinitionService);
        importExportService.setRecordService(recordService);
        importExportService.setRuleService(ruleService);
        importExportService.setExpressionService(expressionService);
        // Re-applies the relationship wiring after all repositories have been initialized.
        initRelationships();

    }

    @Override
    public void initConfigurableOptions()
            throws ARException {
        // Switches each listed repository to its configured local cache mode before any preloading
        // starts.
        formRepository.initLocalCacheMode();
        filterRepository.initLocalCacheMode();
        escalationRepository.initLocalCacheMode();
        activeLinkRepository.initLocalCacheMode();
        containerRepository.initLocalCacheMode();
        menuRepository.initLocalCacheMode();
        imageRepository.initLocalCacheMode();
        menuRepository.initLocalCacheMode();
        associationRepository.initLocalCacheMode();
        webApiRepository.initLocalCacheMode();
        eventRepository.initLocalCacheMode();

        // The flag becomes true when the boot flavor property is absent or equals "upgradeutils"
        // after trimming, in any case. For example, " UpgradeUtils " gives true and "server" gives
        // false. When true, statistics-based form selection is skipped.
        boolean isDbUpgradeutils = false;
        String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
        if((bootFlavor == null) || (bootFlavor.trim().equalsIgnoreCase("upgradeutils"))) {
            isDbUpgradeutils = true;
        }

        if (cacheConfig != null) {
            // Strategy 2 preloads forms. The configured form names are the default. They are
            // replaced by the cache statistics top-N set only when all of these hold: the flag is
            // false, a statistics service is set, and the preload-forms-count setting is not -1. A
            // null or empty top-N result keeps the configured names.
            if (cacheConfig.getFormPreloadingStrategy() == 2) {
                Set<String> forms = cacheConfig.getFormNames();
                if(isDbUpgradeutils == false
                        && cacheStatisticsService != null
                        && commonConfiguration.getPreLoadFormsCountFromStats() != -1) {
                    Set<String> tempForms = cacheStatisticsService.getTopNFormsByFetchCount();
                    if (tempForms != null && !tempForms.isEmpty()) {
                        forms = tempForms; 
                    }
                }
            	// A non-empty set is passed as is. A null or empty set is passed on as null, so
            	// the loaders never receive an empty set.
            	if (forms != null && !forms.isEmpty()) {
            		loadAllFormsToCache(forms);
            	}
	            else {
            		loadAllFormsToCache(null);
	            }
            } else if (cacheConfig.getFormPreloadingStrategy() == 0) {
                STARTUP_LOGGER.info("Preloading of all forms on startup not enabled. Skipping preloading.");
            }
        } else {
            STARTUP_LOGGER.info("Preloading of all forms on startup not enabled. Skipping preloading.");
        }
        // Runs right after the loader threads start and does not wait for them to finish.
        relationshipRepository.init();
    }

    /**
     * Sets the object version service on fifteen repositories through the varargs helper and on
     * the application repository separately. It then gives the object version service
     * back-references to nine of those repositories; process, view, web API, document, event and
     * event statistics repositories are not among them.
     */
    @Override
    public void initObjectVersionService(ObjectVersionService objectVersionService) {
        initObjectVersionService(objectVersionService, formRepository, activeLinkRepository, filterRepository,
                escalationRepository, menuRepository, imageRepository, associationRepository,
                containerRepository, processRepository, viewRepository, webApiRepository, localizableStringRepository,
                documentRepository,eventStatisticsRepository,eventRepository);
        applicationRepository.setObjectVersionService(objectVersionService);
        objectVersionService.setFormRepository(formRepository);
        objectVersionService.setActiveLinkRepository(activeLinkRepository);
        objectVersionService.setFilterRepository(filterRepository);
        objectVersionService.setEscalationRepository(escalationRepository);
        objectVersionService.setMenuRepository(menuRepository);
        objectVersionService.setImageRepository(imageRepository);
        objectVersionService.setAssociationRepository(associationRepository);
        objectVersionService.setContainerRepository(containerRepository);
        objectVersionService.setLocalizableStringRepository(localizableStringRepository);
    }

    /**
     * Applies the same object version service to every repository passed; no repositories means no
     * calls.
     */
    private void initObjectVersionService(ObjectVersionService objectVersionService, MetadataRepository<?, ?>... metadataRepositories) {
        for (MetadataRepository<?, ?> metadataRepository : metadataRepositories) {
            metadataRepository.setObjectVersionService(objectVersionService);
        }
    }

    /**
     * Add all forms and filter guides to the caches in the background
     */
    private void loadAllFormsToCache(final Set<String> formNames) {

    	// Starts two unjoined threads and returns at once, so the caller continues while loading
    	// runs. The container thread is started first. Both threads receive the same formNames
    	// value, which may be null. An exception inside either run method ends only that thread
    	// and is not reported back here.
    	STARTUP_LOGGER.info("Starting background thread to load filterguides to cache");
    	
        Thread ct = new Thread(new Runnable() {
            @Override
            public void run() {
                containerRepository.addAllToCache(formNames);
            }
        }, "ContainerLoaderThread");
    	
        ct.start();
        
        STARTUP_LOGGER.info("Starting background thread to load forms to cache");
        
        // The form repository takes the set and does its own background loading from this thread.
        Thread ft = new Thread(new Runnable() {
             @Override
             public void run() {
        	formRepository.addAllToCacheInBackgroundThreads(formNames);
             }
        }, "FormLoaderThread");
                
	ft.start();

        
    }

    /**
     * Refresh the cache
     *
     * @throws com.zaldetra.arsys.domain.etc.ARException
     */
    @Override
    public void refreshCache()
            throws ARException {
        // Enables the shared InitializerUtils and prepares it with an argument of 10 before the
        // concurrent steps use it. finish runs in the finally block, even if a step throws.
        InitializerUtils initializerUtils = InitializerUtils.getInstance();
        try {
            initializerUtils.setEnabled(true);
            initializerUtils.init(10);
            // Order matters: existing entries are invalidated, then name-to-id data is rebuilt,
            // then full or info objects are reloaded. After that come the FTS cache, escalation
            // rescheduling and relationship reindexing. Each step catches Throwable, so one
            // failure does not stop the rest.
            preRefreshInvalidateObjects();
            invalidateAndReloadNameToIdCache();
            reloadCacheWithInfoOrFullObjects();
            refreshFTSCache();
            refreshScheduledObjects();
            refreshMetadataRelationships();
        } finally {
            initializerUtils.finish();
        }
    }

    /**
     * Starts the reindex through the asynchronous call; only errors raised while starting it are
     * caught here.
     */
    private void refreshMetadataRelationships() {
        try {
            LOGGER.error("Recomputing object relationships if applicable");
            relationshipRepository.reindexRelationshipsAsynch();
        } catch (Throwable e) {
            LOGGER.error("Error while rebuilding object relationships ", e);
            LOGGER.error("Recache might be incomplete leading to inconsistencies, Restart the AR Server");
        }
    }

    /**
     * Restarts escalation execution so schedules reflect the reloaded escalation definitions.
     */
    private void refreshScheduledObjects() {
        LOGGER.error("Rescheduling all escalations");
        try {
            escalationService.restartEscalationExecution();
        } catch (Throwable e) {
            LOGGER.error("Error while rescheduling all escalations after recache ", e);
            LOGGER.error("Recache might be incomplete leading to inconsistencies, Restart the AR Server");
        }
    }

    /**
     * Reloads the FTS form info cache, passing false to reloadCache.
     */
    private void refreshFTSCache() {
        //Re-calculate FTS Infor Cache
        LOGGER.error("Reloading FTS Form Info cache");
        try {
            ftsService.reloadCache(false);
        } catch (Throwable e) {
            LOGGER.error("Error while reloading ", e);
            LOGGER.error("Recache might be incomplete leading to inconsistencies, Restart the AR Server");
        }
    }

    private void refreshGroupCache() {
        LOGGER.error("Reloading Group cache");
        try {
            accessControlService.handleGroupCacheChangeMessage();
        } catch (Throwable e) {
            LOGGER.error("Error while reloading ", e);
            LOGGER.error("Recache might be incomplete leading to inconsistencies, Restart the AR Server");
        }
    }

    /**
     * Invalidates nine repositories concurrently. Containers and applications are included here
     * but not in the name-to-id step that follows.
     */
    private void preRefreshInvalidateObjects()
            throws ARException {
        InitializerUtils initializerUtils = InitializerUtils.getInstance();
        try {
            //Invalidate the cache for all the existing objects.
            LOGGER.error("Cleaning up cache of existing objects");
            initializerUtils.runConcurrent(InitializerUtils.OperationType.INVALIDATE_CACHE, formRepository, activeLinkRepository, filterRepository,
                    escalationRepository, menuRepository, imageRepository, containerRepository, associationRepository, applicationRepository);
        } catch (Throwable e) {
            LOGGER.error("Error while cleaning up cache before recache", e);
            LOGGER.error("Recache might be incomplete leading to inconsistencies, Restart the AR Server");
        }
    }

    /**
     * Rebuilds the name-to-id data for seven repositories concurrently, before full objects are
     * reloaded.
     */
    private void invalidateAndReloadNameToIdCache()
            throws ARException {
        InitializerUtils initializerUtils = InitializerUtils.getInstance();
        try {
            //First let's recache the minimal name to id information.
            LOGGER.error("Reloading minimal cache information");
            initializerUtils.runConcurrent(InitializerUtils.OperationType.INVALIDATE_RELOAD_NAMEID_CACHE, formRepository, activeLinkRepository, filterRepository, escalationRepository, menuRepository, imageRepository, associationRepository);
        } catch (Throwable e) {
            LOGGER.error("Error in reloading the name to id cache", e);
            LOGGER.error("Recache might be incomplete leading to inconsistencies, Restart the AR Server");
        }
    }

    /**
     * Forms are reloaded first, on their own. Six repositories are then reloaded concurrently,
     * followed by containers and then applications, one at a time. Any failure stops the rest of
     * this method only, and is logged.
     */
    private void reloadCacheWithInfoOrFullObjects() {
        try {
            LOGGER.error("Reloading all server objects into cache");
            InitializerUtils initializerUtils = InitializerUtils.getInstance();
            LOGGER.error("Recaching all forms ");
            formRepository.reloadCache(false);
            LOGGER.error("Recaching all filters, associations, and info for menus, images, activelinks");
            initializerUtils.runConcurrent(InitializerUtils.OperationType.RELOAD_INFO_CACHE, activeLinkRepository, filterRepository, escalationRepository, menuRepository, imageRepository, associationRepository);
            LOGGER.error("Recaching all filter guides and info for other containers");
            containerRepository.reloadCache(false);
            LOGGER.error("Recaching all deployable applications and applying app ownership");
            applicationRepository.reloadCache(false);
        } catch (Throwable e) {
            LOGGER.error("Error in reloading the cache with server objects", e);
            LOGGER.error("Recache might be incomplete leading to inconsistencies, Restart the AR Server");
        }
    }

    /**
     * Only passes references; it is called by both preInit and init.
     */
    private void initRelationships()
            throws ARException {
        relationshipRepository.setFormRepository(formRepository);
        relationshipRepository.setFormService(formService);
        relationshipRepository.setImageRepository(imageRepository);
        relationshipRepository.setMenuRepository(menuRepository);
        relationshipRepository.setContainerRepository(containerRepository);
        relationshipRepository.setFilterRepository(filterRepository);
        relationshipRepository.setEscalationRepository(escalationRepository);
        relationshipRepository.setActiveLinkRepository(activeLinkRepository);
        relationshipRepository.setAssociationRepository(associationRepository);
        relationshipRepository.setServerGroupService(serverGroupService);
    }

    @Override
    public ContainerService getContainerService() {
        return containerService;
    }

    @Override
    public FormService getFormService() {
        return formService;
    }

    @Override
    public EscalationService getEscalationService() {
        return escalationService;
    }

    /**
     * Application post-init runs only when the repository is ApplicationRepositoryImpl. The tag
     * service then gets ten repositories.
     */
    @Override
    public void postInit()
            throws ARException {
        if (applicationRepository instanceof ApplicationRepositoryImpl) {
            ((ApplicationRepositoryImpl)applicationRepository).postInit();
        }

        tagService
                .init(Arrays
                        .asList(new MetadataRepository[]{processRepository, filterRepository, formRepository, viewRepository, escalationRepository,
                                activeLinkRepository, associationRepository, containerRepository, menuRepository, imageRepository}));
    }

    /**
     * Each handler gets five services; the expression service is not among them.
     */
    private void initImportHandler(ImportHandlerImpl importHandlerToInit) {
        importHandlerToInit.setAssociationDefinitionService(associationDefinitionService);
        importHandlerToInit.setProcessDefinitionService(processDefinitionService);
        importHandlerToInit.setRecordService(recordService);
        importHandlerToInit.setRuleService(ruleService);
        importHandlerToInit.setAdminSettingsService(adminSettingsService);
    }

    /**
     * Does nothing unless the application repository is ApplicationRepositoryImpl.
     */
    @Override
    public void postServerInit()
            throws ARException {
        if (applicationRepository instanceof ApplicationRepositoryImpl) {
            ((ApplicationRepositoryImpl)applicationRepository).postServerInit();
        }
    }

    public CacheStatisticsService getCacheStatisticsService() {
        return cacheStatisticsService;
    }

    /**
     * Must be called before initConfigurableOptions for top-N form statistics to be considered
     * during preloading.
     */
    public void setCacheStatisticsService(CacheStatisticsService cacheStatisticsService) {
        this.cacheStatisticsService = cacheStatisticsService;
    }
}
