/*
 * Caches application containers and uses them to decide which application owns each piece of
 * metadata: forms, workflow, menus, views, processes, associations and containers. Ownership is
 * recorded as the owner's name and id on each object. init registers this repository with the
 * related repositories, loads every application container into the ObjectCache and runs owner
 * assignment concurrently over their cached objects. postInit validates licenses, and
 * postServerInit lets reads reload missing containers from the database. The container callbacks
 * (onCreate, onUpdate, onDelete and others) update the cache and re-add the affected metadata to
 * the other repositories' caches. They also strip negative-group permissions from forms that left
 * an application, reconcile bundle scope and check object reservations, using a per-thread list of
 * deployable applications while they run.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationInfo;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.PackingList;
import com.zaldetra.arsys.domain.container.PackingListInfo;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.container.impl.ApplicationContainerImpl;
import com.zaldetra.arsys.domain.container.impl.PackingListImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.UserContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.domain.workflow.FilterInfo;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.cache.ObjectCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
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
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.repository.WebApiRepository;
import com.zaldetra.arsys.server.domain.repository.WebServiceRepository;
import com.zaldetra.arsys.server.domain.runtime.init.InitializerUtils;
import com.zaldetra.arsys.server.domain.runtime.init.InitializerWrapper;
import com.zaldetra.arsys.server.domain.runtime.init.PostInitializer;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ContainerDAOManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Dependencies arrive through the constructor, except objectVersionService, which must be supplied
 * through its setter, and licenseService, which is created on first use. The repositories passed
 * here call back into this instance once init has registered it with them.
 */
public class ApplicationRepositoryImpl implements ApplicationRepository, Cachable, PostInitializer {
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ApplicationRepositoryImpl.class);

	/**
	 * The database side of every membership question: an application's forms, filters, menus,
	 * views and packing lists, name-to-application mappings, and container loads by id. The
	 * mapping queries are preceded by setDeployableApplications, so they are computed against the
	 * list this class last handed over.
	 */
	private final ContainerDAOManager containerDAOManager;
	/**
	 * Holds one entry per application name, also reachable by id. Containers of other overlay
	 * groups live inside that entry's overlay map rather than as separate entries; see addToCache.
	 */
	private final ObjectCache<ApplicationContainer> cache;

	private final FormRepository formRepository;
	private final FilterRepository filterRepository;
	private final ActiveLinkRepository activeLinkRepository;
	private final MenuRepository menuRepository;
	private final EscalationRepository escalationRepository;
	private final ContainerRepository containerRepository;
	private final ImageRepository imageRepository;
	private final AssociationRepository associationRepository;
	/**
	 * Left null until getLicenseService creates it.
	 */
	private LicenseService licenseService;
	/**
	 * Supplied through setObjectVersionService. reserveReferencedMetadata calls it without a null
	 * check, so it must be set before any create, update or delete callback reaches the
	 * reservation step.
	 */
	private ObjectVersionService objectVersionService;
	private final WebServiceRepository webserviceRepository;
	private final Configurator configurator;
	private final ViewRepository viewRepository;
	private final ProcessRepository processRepository;
	private final DocumentRepository documentRepository;
	private final WebApiRepository webApiRepository;
        private final EventRepository eventRepository;
        private final EventStatisticsRepository eventStatisticsRepository;
        
	/**
	 * Per-thread snapshot of deployable applications, read by getApplicationsFromTL. It is filled
	 * by reloadApplicationsInTL and renameFormReference and removed in finally blocks, so a pooled
	 * thread does not carry one request's list into the next.
	 */
	private final ThreadLocal <Collection<ApplicationContainer>> threadLocal = new ThreadLocal<>();
	/**
	 * Starts FALSE on every thread. While it is true, getApplicationsFromTL serves the snapshot
	 * above instead of rebuilding the deployable list for each object whose owner is recomputed.
	 */
	private final ThreadLocal <Boolean> fetchAppsFromTL = new ThreadLocal <Boolean>() {
		@Override
		protected Boolean initialValue() {
			return Boolean.FALSE;
		}
	};

	/**
	 * Set by postInit even when it throws. Until then addToCache skips license validation, because
	 * postInit validates every cached container in one pass.
	 */
	private boolean initComplete;
	/**
	 * Set by postServerInit; until then syncApplicationsFromDB does nothing, so reads rely only on
	 * what init put in the cache.
	 */
	private boolean serverInitComplete;

	/**
	 * Stores the dependencies only; the cache stays empty until init.
	 */
	public ApplicationRepositoryImpl(ContainerDAOManager containerDAOManager,
			ObjectCache<ApplicationContainer> cache, FormRepository formRepository,
			FilterRepository filterRepository, ActiveLinkRepository activeLinkRepository,
			MenuRepository menuRepository, EscalationRepository escalationRepository,
			ContainerRepository containerRepository, ImageRepository imageRepository,
			WebServiceRepository webserviceRepository,AssociationRepository associationRepository,
			Configurator configurator, ViewRepository viewRepository, ProcessRepository processRepository,
			DocumentRepository documentRepository, WebApiRepository webApiRepository, EventRepository eventRepository,
			EventStatisticsRepository eventStatisticsRepository) {
		this.containerDAOManager = containerDAOManager;
		this.cache = cache;
		this.formRepository = formRepository;
		this.filterRepository = filterRepository;
		this.activeLinkRepository = activeLinkRepository;
		this.menuRepository = menuRepository;
		this.escalationRepository = escalationRepository;
		this.containerRepository = containerRepository;
		this.imageRepository = imageRepository;
		this.webserviceRepository = webserviceRepository;
		this.configurator = configurator;
		this.associationRepository = associationRepository;
		this.viewRepository = viewRepository;
		this.processRepository = processRepository;
		this.documentRepository = documentRepository;
		this.webApiRepository = webApiRepository;
                this.eventRepository = eventRepository;
                this.eventStatisticsRepository = eventStatisticsRepository;
	}

	@Override
	public void setObjectVersionService(ObjectVersionService objectVersionService) {
		this.objectVersionService = objectVersionService;
	}

	/**
	 * Registration with the ten related repositories comes first, so that they can call back here
	 * when they later resolve ownership. The cache is then loaded with plain addToCache calls,
	 * with no per-container transaction, and owners are assigned; initAppOwner loads the cache
	 * once more before assigning.
	 */
	@Override
	public void init() throws ARException {
		formRepository.setApplicationRepository(this);
		filterRepository.setApplicationRepository(this);
		activeLinkRepository.setApplicationRepository(this);
		escalationRepository.setApplicationRepository(this);
		menuRepository.setApplicationRepository(this);
		containerRepository.setApplicationRepository(this);
		imageRepository.setApplicationRepository(this);
		associationRepository.setApplicationRepository(this);
		viewRepository.setApplicationRepository(this);
		processRepository.setApplicationRepository(this);
		loadAllApplicationContainersToCache(false);
		initAppOwner();
	}

	/**
	 * Runs in a read-only transaction after the initializers. Owners are assigned again, then each
	 * cached container's license descriptor is validated. The finally block sets initComplete
	 * whether or not this succeeds, and from then on addToCache validates licenses container by
	 * container.
	 */
	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void postInit() throws ARException {
		try {
			initAppOwner();

			// Only the entries returned by getAllCached are validated here; a null result is
			// tolerated.
			Collection<ApplicationContainer> appContainerList = cache.getAllCached();

			if (appContainerList != null) {

				for (ApplicationContainer appContainer : appContainerList) {
					applyLicenseToAppContainer(appContainer);
				}
			}
		} finally {
			initComplete = true;
		}
	}

	/**
	 * Reloads the cache before starting so that ownership lookups see current containers. One
	 * AppOwnerInitializer per repository is handed to InitializerUtils to run concurrently, and
	 * each one resolves owners against this repository's cache through the assignAppOwnership
	 * overloads.
	 */
	@SuppressWarnings("unchecked")
	private void initAppOwner() throws ARException {
		loadAllApplicationContainersToCache(false);

		InitializerUtils.getInstance().runConcurrent(InitializerUtils.OperationType.INIT,
				new AppOwnerInitializer(formRepository), 
				new AppOwnerInitializer(filterRepository),
				new AppOwnerInitializer(activeLinkRepository),
				new AppOwnerInitializer(escalationRepository),
				new AppOwnerInitializer(menuRepository),
				new AppOwnerInitializer(containerRepository), 
				new AppOwnerInitializer(imageRepository),
				new AppOwnerInitializer(associationRepository),
				new AppOwnerInitializer(viewRepository),
				new AppOwnerInitializer(processRepository));
	}

	/**
	 * Creates the service from ServiceFactory on the first call and returns that same instance
	 * afterwards.
	 */
	public LicenseService getLicenseService() {
		if (licenseService != null) {
			return licenseService;
		}

		licenseService = ServiceFactory.INSTANCE.createLicenseService();
		return licenseService;
	}

	/**
	 * Empties the cache. After server init, the next getApplications call reloads each missing
	 * application id from the database, one container at a time.
	 */
	@Override
	public void invalidateCache() throws ARException {
		cache.removeAll();
	}

	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void invalidateCacheInTransaction() throws ARException {
		invalidateCache();
	}

	/**
	 * Reloads with isRecache true, so each container is cached through addToCacheInNewTransaction.
	 * The form repository is then asked to recompute owners for its cached forms, since
	 * application membership may have changed.
	 */
	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		if (invalidateBeforeReload) {
			invalidateCache();
		}

		loadAllApplicationContainersToCache(true);
		formRepository.expandAppOwnerForCachedMetas();
	}

	@Override
	public void invalidateAndReloadNameIdCache() throws ARException {

	}

	/**
	 * Returns only the entry stored under the name; containers of other overlay groups sit inside
	 * its overlay map and are not considered.
	 */
	@Override
	public ApplicationContainer get(String applicationName) throws ARException {
		return cache.get(applicationName);
	}
	
	/**
	 * Returns the overlay stored under overlayGroup inside the named entry, or null when there is
	 * no entry, no overlay map or no key for that group. The entry itself is never returned. If
	 * the cached entry is in group 0 and its overlay map is {1: X}, asking for group 1 yields X
	 * and asking for group 0 yields null.
	 */
	@Override
	public ApplicationContainer get(String applicationName, int overlayGroup) throws ARException {
    ApplicationContainer applicationContainer = cache.get(applicationName);
    if (applicationContainer != null) {
      Map<Integer, MetadataInfo> overlayMap = applicationContainer.getOverlayObjects();
      if (overlayMap != null) {
        return (ApplicationContainer) overlayMap.get(overlayGroup);
      }
    }
    return null;
	}

	/**
	 * Syncs missing containers from the database, then returns every cached entry plus every
	 * overlay held inside each one. Overlays are gathered into a separate list and appended after
	 * the loop, because adding to allContainers while iterating it would change the collection
	 * under its own iterator. The result is the collection getAllCached handed back, with the
	 * overlays appended.
	 */
	@Override
	public Collection<ApplicationContainer> getApplications() throws ARException {
		syncApplicationsFromDB();
		List<ApplicationContainer> overlays = new ArrayList<ApplicationContainer>();
		Collection<ApplicationContainer> allContainers = cache.getAllCached();
		for (ApplicationContainer container : allContainers) {			
			if (container.getOverlayObjects() != null) {
				Collection<MetadataInfo> ovs = container.getOverlayObjects().values();
				for (MetadataInfo o : ovs) {
					overlays.add((ApplicationContainer) o);
				}
			}
		}
		allContainers.addAll(overlays);
		return allContainers;
	}
	
	/**
	 * Filters in place through the iterator, keeping only containers whose getVersion() is 2;
	 * overlays are judged the same way as entries. For containers of versions 2, 1 and 2, the
	 * result holds the two version-2 containers.
	 */
	@Override
	public Collection<ApplicationContainer> getDeployableApplications() throws ARException {
		Collection<ApplicationContainer> containers = getApplications();
		Iterator<ApplicationContainer> it = containers.iterator();
		while (it.hasNext()) {
			ApplicationContainer container = it.next();
			if (container.getVersion() != 2) {
				it.remove();
			}
		}
		return containers;
	}

	/**
	 * These name lookups go straight to the DAO, not the cache, so they reflect the stored
	 * membership of the application.
	 */
	@Override
	public List<String> getApplicationFilterNames(String applicationName) throws ARException {
		return containerDAOManager.getApplicationFilters(applicationName);
	}

	@Override
	public List<String> getApplicationEscalationNames(String applicationName) throws ARException {
		return containerDAOManager.getApplicationEscalations(applicationName);
	}

	/**
	 * Returns null, not an empty list, when the thread has no CallContext. Otherwise the menus are
	 * found through the application's forms and active links, both read from the DAO.
	 */
	@Override
	public List<String> getApplicationMenuNames(String applicationName) throws ARException {
		List<String> associatedMenuNames = null;
		CallContext callContext = ThreadLocalStorage.getCallContext();

		if (callContext != null) {
			List<String> formList = containerDAOManager.getApplicationForms(applicationName);
			List<String> activeLinkList = containerDAOManager.getApplicationActlinks(applicationName);
			associatedMenuNames = menuRepository.getAssociatedMenuNames(callContext, formList, activeLinkList);
		}
		return associatedMenuNames;
	}

	@Override
	public List<String> getApplicationActlinkNames(String applicationName) throws ARException {
		return containerDAOManager.getApplicationActlinks(applicationName);
	}

	@Override
	public List<String> getApplicationActlinkGuideNames(String applicationName) throws ARException {
		return containerDAOManager.getApplicationActlinkGuides(applicationName);
	}

	@Override
	public List<String> getApplicationFilterGuideNames(String applicationName) throws ARException {
		return containerDAOManager.getApplicationFilterGuides(applicationName);

	}
	
	@Override
	public List<String> getApplicationWebServiceNames(String applicationName) throws ARException {
		return containerDAOManager.getApplicationWebServices(applicationName);

	}
	
	@Override
	public List<String> getApplicationAssociationNames(String applicationName) throws ARException {
		return containerDAOManager.getApplicationAssociations(applicationName);

	}

	/**
	 * Resolves each of the container's forms through formRepository and keeps, in the container's
	 * form order, the names of those with statistics enabled. The returned names come from the
	 * Form objects.
	 */
	@Override
	public List<String> getApplicationStatisticFormNames(ApplicationContainer applicationContainer) throws ARException {
		List<String> ret = new LinkedList<String>();
		Collection<ApplicationForm> forms = applicationContainer.getForms();
		for (ApplicationForm applicationForm : forms) {
			Form form = formRepository.get(applicationForm.getFormName());
			if (form.isStatisticsEnabled()) {
				ret.add(form.getName());
			}
		}
		return ret;
	}

	/**
	 * Stamps the owner name, not the id, on the object and on each of its overlays, so every
	 * overlay reports the same owner.
	 */
	private void setApplicationNameToInfo(MetadataInfo info, String applicationName) {
		SMObjectPropertyMap smPropMap = info.getServerManagedProperties();
		smPropMap.setAppOwner(applicationName);
		Map<Integer, MetadataInfo> overlayMap = info.getOverlayObjects();
		if (overlayMap != null) {
			Collection<MetadataInfo> overlays = overlayMap.values();
			for (MetadataInfo o : overlays) {
				o.getServerManagedProperties().setAppOwner(applicationName);
			}
		}
	}

	/**
	 * Keeps input order and duplicates; the list is presized to the input count.
	 */
	private Collection<String> getNames(Collection<? extends MetadataInfo> metadataInfos) {
		int size = metadataInfos.size();
		Collection<String> names = new ArrayList<String>(size);
		for (MetadataInfo info : metadataInfos) {
			String name = info.getName();
			names.add(name);
		}
		return names;
	}

	/**
	 * Hands the DAO the current deployable list first, since the mapping query depends on it, then
	 * resolves all filter names in one batched lookup. Filters missing from the mapping keep
	 * whatever owner they already had, unlike expandFormInfoProperties, which clears the owner of
	 * unmatched forms.
	 */
	@Override
	public void expandFilterInfoProperties(Collection<FilterInfo> metadataInfos) throws ARException {
		
		containerDAOManager.setDeployableApplications(getDeployableApplications());
		Collection<String> filterNames = getNames(metadataInfos);
		Map<String, String> filterToApp = containerDAOManager.getFilterToApplicationMapping(filterNames);
		for (MetadataInfo info : metadataInfos) {
			String name = info.getName();
			String applicationName = filterToApp.get(name);
			if (applicationName != null) {
				setApplicationNameToInfo(info, applicationName);
			}
		}
	}

	/**
	 * Same flow as expandFilterInfoProperties, using the escalation mapping; unmatched escalations
	 * are left unchanged.
	 */
	@Override
	public void expandEscalationInfoProperties(Collection<WorkflowInfo> esclInfos) throws ARException {
		containerDAOManager.setDeployableApplications(getDeployableApplications());
		Collection<String> escalationNames = getNames(esclInfos);
		Map<String, String> escalationToApp = containerDAOManager.getEscalationToApplicationMapping(escalationNames);
		for (MetadataInfo info : esclInfos) {
			String name = info.getName();
			String applicationName = escalationToApp.get(name);
			if (applicationName != null) {
				setApplicationNameToInfo(info, applicationName);
			}
		}
	}

	/**
	 * Same flow as expandFilterInfoProperties, using the menu mapping; unmatched menus are left
	 * unchanged.
	 */
	@Override
	public void expandMenuInfoProperties(Collection<MetadataInfo> metadataInfos) throws ARException {
		containerDAOManager.setDeployableApplications(getDeployableApplications());
		Collection<String> menuNames = getNames(metadataInfos);
		Map<String, String> menuToApp = containerDAOManager.getMenuToApplicationMapping(menuNames);
		for (MetadataInfo info : metadataInfos) {
			String name = info.getName();
			String applicationName = menuToApp.get(name);
			if (applicationName != null) {
				setApplicationNameToInfo(info, applicationName);
			}
		}
	}

	/**
	 * Same flow as expandFilterInfoProperties, using the active link mapping; unmatched active
	 * links are left unchanged.
	 */
	@Override
	public void expandActlinkInfoProperties(Collection<ActiveLinkInfo> metadataInfos) throws ARException {
		containerDAOManager.setDeployableApplications(getDeployableApplications());
		Collection<String> actlinkNames = getNames(metadataInfos);
		Map<String, String> actlinkToApp = containerDAOManager.getActlinkToApplicationMapping(actlinkNames);
		for (MetadataInfo info : metadataInfos) {
			String name = info.getName();
			String applicationName = actlinkToApp.get(name);
			if (applicationName != null) {
				setApplicationNameToInfo(info, applicationName);
			}
		}
	}

	/**
	 * Uses the cached deployable list rather than a DAO mapping. For each form, the first
	 * application in list order that lists a form of exactly that name (case-sensitive equals)
	 * becomes the owner. If form A is listed by applications X and Y and X comes first, A is owned
	 * by X. A form that no application lists gets an empty owner value on itself and on its
	 * overlays.
	 */
	@Override
	public void expandFormInfoProperties(Collection<FormInfo> metadataInfos) throws ARException {

		Collection<ApplicationContainer> applicationContainers = getDeployableApplications();
		for (MetadataInfo info : metadataInfos) {
			// Lets a match found in the inner loop also end the scan over applications.
			boolean done = false;
			String name = info.getName();
			for (ApplicationContainer applicationContainer : applicationContainers) {
				Collection<ApplicationForm> appForms = applicationContainer.getForms();
				for (ApplicationForm appForm : appForms) {
					if (appForm.getFormName().equals(name)) {
						setApplicationNameToInfo(info, applicationContainer.getName());
						done = true;
						break;
					}
				}
				if (done)
					break;
			}
			if (!done) {
				setNullAppNameToInfo(info);
			}
		}
	}

	/**
	 * Clears the owner of the object and of each overlay by writing the empty value, so the key
	 * stays present.
	 */
	private void setNullAppNameToInfo(MetadataInfo info) {
		assignNullAppOwner(info);
		Map<Integer, MetadataInfo> overlayMap = info.getOverlayObjects();
		if (overlayMap != null) {
			Collection<MetadataInfo> overlays = overlayMap.values();
			for (MetadataInfo o : overlays) {
				assignNullAppOwner(o);
			}
		}
	}

	/**
	 * Writes a new CHAR-typed Value, with no content assigned here, under SMOPROP_APP_OWNER. The
	 * key is then present with an empty value, which differs from the removeAppOwner call used by
	 * the single-object overloads.
	 */
	private void assignNullAppOwner(MetadataInfo info) {
		Value appOwnerVal = new ValueImpl();
		appOwnerVal.setDataType(DataType.CHAR);
		info.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_OWNER, appOwnerVal);
	}

	/**
	 * The owner is the first deployable application whose forms include the association's primary
	 * form, matched by exact name. Associations with no match keep their current owner; nothing is
	 * cleared.
	 */
	@Override
	public void expandAssociationInfoProperties(Collection<AssociationInfo> metadataInfos) throws ARException {

		Collection<ApplicationContainer> applicationContainers = getDeployableApplications();
		for (AssociationInfo info : metadataInfos) {
			boolean done = false;
			String primaryForm = info.getPrimaryForm();
			for (ApplicationContainer applicationContainer : applicationContainers) {
				Collection<ApplicationForm> appForms = applicationContainer.getForms();
				for (ApplicationForm appForm : appForms) {
					if (appForm.getFormName().equals(primaryForm)) {
						setApplicationNameToInfo(info, applicationContainer.getName());
						done = true;
						break;
					}
				}
				if (done)
					break;
			}
		}
	}
	
	/**
	 * Null or empty input returns before any DAO work. One batched query gives, for each
	 * application, the set of container names it references. Only active link guides, filter
	 * guides, web services and packing lists are matched against it, and the first application in
	 * the map's key order that holds the name becomes the owner.
	 */
	@Override
	public void expandContainerInfoProperties(Collection<ContainerInfo> containerInfos) throws ARException {

		Map<String, HashSet<String>> applicationToContainerMap = null;
		
		if (containerInfos == null || containerInfos.isEmpty()) return;
		
		containerDAOManager.setDeployableApplications(getDeployableApplications());
		Collection<String> names = getNames(containerInfos);
		applicationToContainerMap = containerDAOManager.getApplicationToContainerMapping(names);
		
		for (ContainerInfo containerInfo : containerInfos) {

			ContainerType containerType = containerInfo.getContainerType();
			// Any other container type, applications included, is skipped here and keeps its
			// current owner.
			if (containerType == ContainerType.ACTIVELINK_GUIDE || containerType == ContainerType.FILTER_GUIDE ||
				containerType == ContainerType.WEBSERVICE || containerType == ContainerType.PACKINGLIST) {

				String containerName = containerInfo.getName();
				for (String applicationName : applicationToContainerMap.keySet()) {
					Set<String> containerNames = applicationToContainerMap.get(applicationName);
					if (containerNames != null && containerNames.contains(containerName)) {
						setApplicationNameToInfo(containerInfo, applicationName);
						break;
					}
				}
			}
		}
	}

	/**
	 * Dispatches on runtime type; the branches are tested in the order shown and the first match
	 * wins, and any other type is ignored entirely. After dispatch, an object that is not an
	 * application container and has no SMOPROP_APP_OWNER entry gets the empty CHAR value. That
	 * includes objects whose owner an overload has just removed, so the key is always present
	 * afterwards.
	 */
	@Override
	public void assignAppOwnership(Object obj) throws ARException {
		if ((obj instanceof PackingListInfo) || (obj instanceof FormInfo) || (obj instanceof WorkflowInfo)
				|| (obj instanceof ContainerInfo) || (obj instanceof Association) || (obj instanceof View) || (obj instanceof Process) 
					|| (obj instanceof Menu)) {
			
			// Every type accepted by the test above must be a MetadataInfo for this cast to hold.
			MetadataInfo info = ((MetadataInfo) obj);
			
			if (obj instanceof PackingListInfo) {
				assignAppOwnership((PackingListInfo) obj);
			} else if (obj instanceof FormInfo) {
				assignAppOwnership((FormInfo) obj);
			} else if (obj instanceof WorkflowInfo) {
				assignAppOwnership((WorkflowInfo) obj);
			} else if (obj instanceof ContainerInfo) {
				assignAppOwnership((ContainerInfo) obj);
			} else if (obj instanceof Association) {
				assignAppOwnership((Association) obj);
			} else if (obj instanceof Process) {
				assignAppOwnership((Process) obj);
			} else if (obj instanceof View) {
				assignAppOwnership((View) obj);
			} else if (obj instanceof Menu) {
				assignAppOwnership((Menu) obj);
			}
			// Application containers are excluded, so an application that is not version 2 and was
			// left without an owner stays without the key.
			if (!(info instanceof ApplicationContainer)) {
				if (info.getServerManagedProperties().get(ObjectPropertyName.SMOPROP_APP_OWNER) == null) {
					Value appOwnerVal = new ValueImpl();
					appOwnerVal.setDataType(DataType.CHAR);
					info.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_APP_OWNER, appOwnerVal);
				}
			}
		}
	}
	
	/**
	 * With the flag true (or null), returns the thread's snapshot, building and storing it when it
	 * is absent or empty; an empty snapshot is therefore rebuilt on each call. With the flag
	 * false, builds a fresh list on every call and stores nothing.
	 */
	private Collection <ApplicationContainer> getApplicationsFromTL() throws ARException {
		Collection <ApplicationContainer> containers = null;
		if (fetchAppsFromTL.get() == null || fetchAppsFromTL.get() == true) {
			containers = threadLocal.get();
			if (containers == null || containers.isEmpty()) {
				containers = getDeployableApplications();
				threadLocal.set(containers);
			}
		} else {
			containers = getDeployableApplications();
		}
		return containers;
	}

	/**
	 * The first application in snapshot order whose packing list names contain this exact name
	 * supplies both the owner name and the id. Without a match, the owner name is removed and the
	 * id is set to 0.
	 */
	private void assignAppOwnership(PackingListInfo packingList) throws ARException {
		Collection<ApplicationContainer> containers = getApplicationsFromTL();

		for (ApplicationContainer container : containers) {
			// get all application packing list
			Collection<String> packingLists = container.getPackingLists();
			for (String packListName : packingLists) {
				if (packListName.equals(packingList.getName())) {
					packingList.getServerManagedProperties().setAppOwner(container.getName());
					packingList.setAppOwner(container.getId());
					return;
				}
			}
		}
		packingList.getServerManagedProperties().removeAppOwner();
		packingList.setAppOwner(0);
	}

	/**
	 * An rx view is first resolved through the application named by its bundle id. Otherwise a
	 * freshly built deployable list, not the thread snapshot, is scanned for a view definition of
	 * the same name; no match removes the owner and sets the id to 0.
	 */
	private void assignAppOwnership(View view) throws ARException {
		ApplicationContainer appContainer = getAppOwnerContainerForRxObjects(view);
		if (appContainer != null) {
			view.getServerManagedProperties().setAppOwner(appContainer.getName());
			view.setAppOwner(appContainer.getId());
			return;
		}
		Collection<ApplicationContainer> containers = getDeployableApplications();

		for (ApplicationContainer container : containers) {
			if (container.getViewDefinitions().contains(view.getName())) {
				view.getServerManagedProperties().setAppOwner(container.getName());
				view.setAppOwner(container.getId());
				return;
			}
		}
		view.getServerManagedProperties().removeAppOwner();
		view.setAppOwner(0);
	}

	/**
	 * Same resolution as for views, matching process definitions instead.
	 */
	private void assignAppOwnership(Process process) throws ARException {
		ApplicationContainer appContainer = getAppOwnerContainerForRxObjects(process);
		if (appContainer != null) {
			process.getServerManagedProperties().setAppOwner(appContainer.getName());
			process.setAppOwner(appContainer.getId());
			return;
		}
		Collection<ApplicationContainer> containers = getDeployableApplications();

		for (ApplicationContainer container : containers) {
			if (container.getProcesDefinitions().contains(process.getName())) {
				process.getServerManagedProperties().setAppOwner(container.getName());
				process.setAppOwner(container.getId());
				return;
			}
		}
		process.getServerManagedProperties().removeAppOwner();
		process.setAppOwner(0);
	}

	/**
	 * Only rx menus are handled here. Other menus are left as they are, and the dispatcher then
	 * only fills in the empty owner value if the key is missing.
	 */
	private void assignAppOwnership(Menu menu) throws ARException {
		if (menu.isRxDefinition()) {
			ApplicationContainer appContainer = getAppOwnerContainerForRxObjects(menu);
			if (appContainer != null) {
				menu.getServerManagedProperties().setAppOwner(appContainer.getName());
				menu.setAppOwner(appContainer.getId());
				return;
			}
			LOGGER.debug("bundleId in assignAppOwnership of Menu: " + menu.getBundleScope());
			Collection<ApplicationContainer> containers = getDeployableApplications();
			Collection<String> menuNames;
			for (ApplicationContainer container : containers) {
				menuNames = container.getNamedListDefinitions();
				if (menuNames.contains(menu.getName())) {
					menu.getServerManagedProperties().setAppOwner(container.getName());
					menu.setAppOwner(container.getId());
					return;
				}
			}
			menu.getServerManagedProperties().removeAppOwner();
			menu.setAppOwner(0);
		}
	}

	/**
	 * Non-rx forms are matched against each application's forms, and rx forms against its record
	 * definitions. The first application that matches supplies the owner name and id, and the
	 * license service supplies the license error info. Without a match, the owner name is removed,
	 * the id is set to 0 and the license error info is set to 0.
	 */
	@SuppressWarnings("deprecation")
	private void assignAppOwnership(FormInfo form) throws ARException {
		Collection<ApplicationContainer> containers = getApplicationsFromTL();
		boolean isFormFound = false;
		for (ApplicationContainer container : containers) {
			Collection<ApplicationForm> applicationForms = container.getForms();
			// The flag is reset for each application, so after the loop it is true only if the
			// break was taken.
			isFormFound = false;

			if (!isRxDefinition(form)) {
				for (ApplicationForm applicationForm : applicationForms) {
					if (applicationForm.getFormName().equals(form.getName())) {
						isFormFound = true;
						break;
					}
				}
			} else {
				if (container.getRecordDefinitions().contains(form.getName())) {
					isFormFound = true;
				}
			}
			if (isFormFound) {
				form.getServerManagedProperties().setAppOwner(container.getName());
				form.setAppOwner(container.getId());

				setFormAppLicensingErrorInfo(form, container, null);
				break;
			}
		}
		if (!isFormFound) {
			form.getServerManagedProperties().removeAppOwner();
			form.setAppOwner(0);
			setFormAppLicensingErrorInfo(form, null, new Integer(0));
		}
	}

	/**
	 * Returns null for non-rx objects. For rx objects, the bundle id is taken from the definition
	 * name and looked up as an application name in the cache. An ARException becomes null, so
	 * callers fall back to scanning application contents.
	 */
	private ApplicationContainer getAppOwnerContainerForRxObjects(MetadataInfo info) {
		if (!info.isRxDefinition()) {
			return null;
		} else {
			ApplicationContainer appOwner;
			String appOwnerName = Definition.getBundleIdFromDefinitionName(info.getName());
			try {
				appOwner = get(appOwnerName);
			} catch (ARException e) {
				appOwner = null;
			}
			return appOwner;
		}
	}

	/**
	 * With a container, the license service computes the error info for this form; without one,
	 * the given default is stored.
	 */
	private void setFormAppLicensingErrorInfo(FormInfo form, ApplicationContainer container,
			Integer defaultErrorInfo) {
		Integer appLicenseErrors;
		if (container != null) {
			appLicenseErrors = getLicenseService().calculateSchemaAppLicenseErrors(form, container);
		} else {
			appLicenseErrors = defaultErrorInfo;
		}

		form.setAppLicensingErrorInfo(appLicenseErrors);
	}

	/**
	 * Runs only after server init and outside import and bundle undeployment calls; a missing
	 * CallContext counts as neither. Ids come from the thread when set, otherwise from the DAO.
	 * Only ids absent from the cache are loaded, an id locked in the current transaction is
	 * skipped, and entries already cached are never refreshed here.
	 */
	protected void syncApplicationsFromDB() throws ARException {
		CallContext context = ThreadLocalStorage.getCallContext();
		if (serverInitComplete && (context == null || (context != null && !context.isImport() && !context.isBundleUndeploymentCall()))) {

			List<Integer> applicationIds = ThreadLocalStorage.getApplicationContainerIds();
			if (applicationIds == null) {
				applicationIds = containerDAOManager.getAllApplicationContainerIds();
			}
			
			for (Integer appId : applicationIds) {
				ApplicationContainer container = cache.get(appId.intValue());

				if (container == null) {
					// The cast requires containerRepository to be a ContainerRepositoryImpl; its
					// type string identifies which kind of lock is checked.
					if(!ThreadLocalStorage.isObjectLockedinCurrentTransaction(appId.intValue(), ((ContainerRepositoryImpl)containerRepository).getTypeString())){
						container = (ApplicationContainer)containerDAOManager.get(appId.intValue());

						if (container != null) {
							setToCacheInNewTransaction(container);
						}
					}
				}
			}
		}
	}

	/**
	 * Calls cache.set directly, so unlike addToCache there is no owner stamping, license
	 * validation, optimize() or overlay merging for these containers. The local holds the same
	 * reference; no copy is made.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void setToCacheInNewTransaction(final ApplicationContainer container) throws ARException {
		final ApplicationContainer containerCopy = container;

		cache.set(containerCopy);
	}

	/**
	 * An rx workflow is first resolved through the application named by its bundle id. Otherwise
	 * the first application in the snapshot wins: for non-rx workflow, one listing its primary
	 * form; for rx workflow, one whose rule definitions contain its name. A non-rx workflow with a
	 * null primary form never matches, so it loses its owner and gets id 0.
	 */
	private void assignAppOwnership(WorkflowInfo workflow) throws ARException {

		if (workflow.isRxDefinition()) { // Check if Workflow is RXDefinition
			ApplicationContainer appContainer = getAppOwnerContainerForRxObjects(workflow);
			if (appContainer != null) {
				workflow.getServerManagedProperties().setAppOwner(appContainer.getName());
				workflow.setAppOwner(appContainer.getId());
				return;
			}
		}

		String primaryForm = workflow.getPrimaryForm();
		Collection<ApplicationContainer> containers = getApplicationsFromTL();
		boolean isWorkflowFound = false;

		for (ApplicationContainer container : containers) {
			if (!isRxDefinition(workflow)) {
				Collection<ApplicationForm> applicationForms = container.getForms();
				for (ApplicationForm applicationForm : applicationForms) {

					if (primaryForm != null && primaryForm.equals(applicationForm.getFormName())) {
						isWorkflowFound = true;
						break;
					}
				}
			} else {
				if (container.getRuleDefinitions().contains(workflow.getName())) {
					isWorkflowFound = true;
				}
			}
			if (isWorkflowFound) {
				workflow.getServerManagedProperties().setAppOwner(container.getName());
				workflow.setAppOwner(container.getId());
				break;
			}
		}
		if (!isWorkflowFound) {
			workflow.getServerManagedProperties().removeAppOwner();
			workflow.setAppOwner(0);
		}
	}
	
	/**
	 * Same resolution as for workflow, using the owner form for non-rx associations and the
	 * association definitions for rx ones.
	 */
	private void assignAppOwnership(Association association) throws ARException {
		
		if (association.isRxDefinition()) { // Check if Association is RXDefinition			
			ApplicationContainer appContainer = getAppOwnerContainerForRxObjects(association);
			if (appContainer != null) {
				association.getServerManagedProperties().setAppOwner(appContainer.getName());
				association.setAppOwner(appContainer.getId());
				return;
			}
		}

		String ownerForm = association.getOwnerForm();		
		boolean isAssociationFound = false;
		Collection<ApplicationContainer> containers = getApplicationsFromTL();
		
		for (ApplicationContainer container : containers) {
			if (!isRxDefinition(association)) {
				Collection<ApplicationForm> applicationForms = container.getForms();
				for (ApplicationForm applicationForm : applicationForms) {

					if (ownerForm != null && ownerForm.equals(applicationForm.getFormName())) {
						isAssociationFound = true;
						break;
					}
				}
			} else {
				if (container.getAssociationDefinitions().contains(association.getName())) {
					isAssociationFound = true;
				}
			}
			if (isAssociationFound) {
				association.getServerManagedProperties().setAppOwner(container.getName());
				association.setAppOwner(container.getId());
				break;
			}
		}
		if (!isAssociationFound) {
			association.getServerManagedProperties().removeAppOwner();
			association.setAppOwner(0);
		}
	} 

	private boolean isRxDefinition(MetadataInfo metadataInfo) { 
		boolean isRxDefinition = metadataInfo.isRxDefinition(); 
		return isRxDefinition; 
	}
	
	/**
	 * Only version-2 application containers receive an owner, which is their own name. When
	 * newName is non-empty, that name is used instead, so a renamed application owns itself under
	 * the new name; other containers are left as they are here.
	 */
	private void assignAppOwnership(ContainerInfo container) throws ARException {
		if (container instanceof ApplicationContainer) {
			ApplicationContainer applicationContainer = (ApplicationContainer) container;
			if (applicationContainer.getVersion() == 2) {
				String appName = (applicationContainer.getNewName() != null) && (applicationContainer.getNewName().length() > 0) ? applicationContainer
						.getNewName() : applicationContainer.getName();
				applicationContainer.getServerManagedProperties().setAppOwner(appName);
			}
		}
	}

	/**
	 * Rebuilt before invalidateReferencedMetadata, so that ownership recomputed during the re-adds
	 * sees the changed application.
	 */
	private void reloadApplicationsInTL() throws ARException {
		Collection<ApplicationContainer> applicationContainers = getDeployableApplications();
		threadLocal.set(applicationContainers);
	}

	/**
	 * For each kind of metadata tied to the application, asks the owning repository to re-add
	 * those names to its cache. Names come from DAO membership queries and from the container
	 * object itself, so objects listed on either side are covered. Each kind has its own
	 * try/catch, so one failing kind does not stop the rest, and the stack trace is logged only at
	 * debug level. Reservations are checked last, and the finally block turns the flag off and
	 * drops the snapshot.
	 */
	private void invalidateReferencedMetadata(ApplicationContainer applicationContainer, boolean isCreateOrRenameOrDelete) throws ARException {
		String applicationName = applicationContainer.getName();
		try {
			// While this is set, ownership lookups triggered by the re-adds reuse the snapshot.
			fetchAppsFromTL.set(true);
		
			// image
			try {
				Collection<MetadataInfo> imageInfos = imageRepository.getAllCached();
				// Images are picked from the image cache by case-insensitive owner name, not from
				// the DAO.
				for (MetadataInfo info : imageInfos) {
					if (info.getAppOwnerName().equalsIgnoreCase(applicationName)) {
						imageRepository.reAddToCache(info.getName());
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated images for application : " + applicationName, e);
				} else {
					LOGGER.error("failed to update invalidated images for application : " + applicationName);
				}
			}
			
			//remove/update forms
			List<String> applicationFormsDB = null;
			try {
				// Declared outside the block because it is the stored form list that
				// reserveReferencedMetadata compares with the container's forms.
				applicationFormsDB = containerDAOManager.getApplicationForms(applicationName);
				if (applicationFormsDB != null) {
					for (String formDB : applicationFormsDB) {
						formRepository.reAddToCache(formDB); 
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated application forms for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated application forms for application : " + applicationName);
				}
			} 
			
			Collection<ApplicationForm> forms = null;
			try {
				// The container's own forms are re-added as well, skipping null or empty names;
				// forms is also passed on to the reservation step.
				forms = applicationContainer.getForms();
				for (ApplicationForm applicationForm : forms) {
					if (applicationForm.getFormName() != null && !applicationForm.getFormName().isEmpty()) {
						formRepository.reAddToCache(applicationForm.getFormName());
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  forms for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  forms for application : " + applicationName);
				}
			}

			try{
				Collection<String> recordNames = applicationContainer.getRecordDefinitions();
				if (recordNames != null) {
					for (String recordName : recordNames) {
						formRepository.reAddToCache(recordName);
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  rx definitions for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  rx definitions for application : " + applicationName);
				}
			}

			// remove/update objects asociated with form
			List<String> applicationFormsNames = applicationContainer.getListFormNames();
			// Workflow, associations and containers attached to the container's forms are re-added
			// here, before the per-application DAO lists.
			invalidateObjectsAsociatedWithForm(applicationFormsNames, applicationName);

			//filters
			try {
				List<String> filterNames = containerDAOManager.getApplicationFilters(applicationName);
				if (filterNames != null) {
					for (String filterName : filterNames) {
						filterRepository.reAddToCache(filterName);
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  filters for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  filters for application : " + applicationName);
				}
			}

			// activelinks
			try {
				List<String> actlinkNames = containerDAOManager.getApplicationActlinks(applicationName);
				if (actlinkNames != null) {
					for (String activelinkName : actlinkNames) {
						activeLinkRepository.reAddToCache(activelinkName);
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  activelinks for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  activelinks for application : " + applicationName);
				}
			}
			
			// escalations
			try {
				List<String> escalationNames = containerDAOManager.getApplicationEscalations(applicationName);
				if (escalationNames != null) {
					for (String escalationName : escalationNames) {
						escalationRepository.reAddToCache(escalationName);
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  escalations for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  escalations for application : " + applicationName);
				}
			}
			
			// menus
			try {
				List<String> menuNames = containerDAOManager.getApplicationMenus(applicationName);
				if (menuNames != null) {
					for (String menuName : menuNames) {
						// Empty names, the literal $NULL$ and names that Keyword.toKeyword
						// recognises are not re-added.
						if (!menuName.isEmpty() && !menuName.equals("$NULL$")) {
							if (Keyword.toKeyword(menuName) == null) {
								menuRepository.reAddToCache(menuName);
							}
						}
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  menus for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  menus for application : " + applicationName);
				}
			}
			
			// associations
			try {
				List<String> associationNames = containerDAOManager.getApplicationAssociations(applicationName);
				if (associationNames != null){
				for(String associationName : associationNames){
				 associationRepository.reAddToCache(associationName);
				}
				}
			}catch(ARException e){
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  association for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  association for application : " + applicationName);
				}
			}
			
			// reference containers
			try {
				// Called with null names; only this application's entry in the returned map is
				// used.
				Map<String, HashSet<String>> applicationToContainerMapping = containerDAOManager.getApplicationToContainerMapping(null);
				Set<String> referencedContainers = applicationToContainerMapping.get(applicationName);
				if (referencedContainers != null) {
					for (String referencedContainer : referencedContainers) {
						containerRepository.reAddToCache(referencedContainer);
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  application to container mapping for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  application to container mapping for application : " + applicationName);
				}
			}

			// packing lists
			Collection<String> packingLists = null;
			try {
				// packingLists is kept for the reservation step.
				packingLists = applicationContainer.getPackingLists();
				for (String packingList : packingLists) {
					containerRepository.reAddToCache(packingList);
				}
			}catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  packinglist for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  packinglist for application : " + applicationName);
				}
			}
			
			// views
			try {
				List<String> viewNames = containerDAOManager.getApplicationViews(applicationName);
				if (viewNames != null) {
					for (String viewName : viewNames) {
						viewRepository.reAddToCache(viewName);
					}
				}

			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  association for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  association for application : " + applicationName);
				}
			}
			
			
			// rx views
			try {
				// Views are re-added both from the DAO list above and from the container's view
				// definitions here.
				Collection<String> viewNames = applicationContainer.getViewDefinitions();
				if (viewNames != null) {
					for (String viewName : viewNames) {
						viewRepository.reAddToCache(viewName);
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  rx views for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  rx views for application : " + applicationName);
				}
			}
			
			// processes
			try {
				List<String> processNames = containerDAOManager.getApplicationProcesses(applicationName);
				if (processNames != null) {
					for (String processName : processNames) {
						processRepository.reAddToCache(processName);
					}
				}

			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  association for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  association for application : " + applicationName);
				}
			}
			
			// RxMenu
			try {
				List<String> rxMenuNames = containerDAOManager.getApplicationRxMenus(applicationName);
				if (rxMenuNames != null) {
					for (String rxMenuName : rxMenuNames) {
						menuRepository.reAddToCache(rxMenuName);
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  RxMenu for application : " + applicationName,e);
				} else {
					LOGGER.error("failed to update invalidated  RxMenu for application : " + applicationName);
				}
			}
			
			//RxAssociation		
			try {
				List<String> associationNames = containerDAOManager.getApplicationRxAssociations(applicationName);
				if (associationNames != null) {
					for (String associationName : associationNames) {
						associationRepository.reAddToCache(associationName);
					}
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to update invalidated  RxAssociation for application : " + applicationName, e);
				} else {
					LOGGER.error("failed to update invalidated  RxAssociation for application : " + applicationName);
				}
			}

			// An empty list instead of null lets reserveReferencedMetadata copy and iterate it
			// without checks.
			if (applicationFormsDB == null) {
				applicationFormsDB = new ArrayList<String>();			
			}
			
			//object reservations
			reserveReferencedMetadata(applicationName, applicationFormsDB, forms, packingLists, isCreateOrRenameOrDelete);
			
		} finally {
			// Runs even when the reservation step throws, so later calls on this thread build a
			// fresh deployable list.
			fetchAppsFromTL.set(false);
			threadLocal.remove();
		}
	}

	/**
	 * Names are gathered into sets first, so an object tied to several forms is re-added once. A
	 * failure while reading one form skips only that form. Associations are collected in both
	 * directions by form id, and containers with one batch call over all forms. Each kind is then
	 * re-added in its own try, and the first failure within a kind ends that kind's loop, leaving
	 * its remaining names as they were.
	 */
	@SuppressWarnings("rawtypes")
	private void invalidateObjectsAsociatedWithForm(List<String> forms, String applicationName) {
		List<String> addedForm = forms;
		Set<String> filters = new HashSet<String>();
		Set<String> activeLinks = new HashSet<String>();
		Set<String> escalations = new HashSet<String>();
		Set<String> associations = new HashSet<String>();
		List<String> containers = null;
		for (String form : addedForm) {
			try {
				if (form != null && !form.isEmpty()) {
					filters.addAll(filterRepository.getObjectNames(0L, null, form));
					activeLinks.addAll(activeLinkRepository.getObjectNames(0L, null, form));
					escalations.addAll(escalationRepository.getObjectNames(0L, null, form));
					associations.addAll(associationRepository.getObjectNames(formRepository.getIdByName(form),FormAssociationDirection.FORWARD,0,0,null,0L,0));
					associations.addAll(associationRepository.getObjectNames(formRepository.getIdByName(form),FormAssociationDirection.BACKWARD,0,0,null,0L,0));
				}
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to get asociated objects for form : " + form, e);
				} else {
					LOGGER.error("failed to get asociated objects for form : " + form);
				}
			} 			
		}
		try {
			// The batch container query is skipped for an empty form list.
			if (!forms.isEmpty()) {
				containers = containerRepository.getObjectNames(0L, null, forms, false);
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to get asociated container mapping for application : " + applicationName, e);
			} else {
				LOGGER.error("failed to get asociated container mapping for application  : " + applicationName);
			}
		}
		try {
			if (!activeLinks.isEmpty()) {
				for (String activeLink : activeLinks) {
					activeLinkRepository.reAddToCache(activeLink);
				}
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to update invalidated  activelinks for application : " + applicationName,e);
			} else {
				LOGGER.error("failed to update invalidated  activelinks for application : " + applicationName);
			}
		}
		try {
			if (!filters.isEmpty()) {
				for (String filter : filters) {
					filterRepository.reAddToCache(filter);
				}
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to update invalidated  filters for application : " + applicationName,e);
			} else {
				LOGGER.error("failed to update invalidated  filters for application : " + applicationName);
			}
		}

		try {
			if (!escalations.isEmpty()) {
				for (String escalation : escalations) {
					escalationRepository.reAddToCache(escalation);
				}
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to update invalidated  escalations for application : " + applicationName,e);
			} else {
				LOGGER.error("failed to update invalidated  escalations for application : " + applicationName);
			}
		}			
			
		try {
			if (containers != null && !containers.isEmpty()) {
				for (String container : containers) {
					containerRepository.reAddToCache(container);
				}
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to update invalidated  application to container mapping for application : "+ applicationName, e);
			} else {
				LOGGER.error("failed to update invalidated  application to container mapping for application : "+ applicationName);
			}
		}	
		
		try {
			if (!associations.isEmpty()) {
				for (String association : associations) {
					associationRepository.reAddToCache(association);
				}
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to update invalidated  application to association mapping for application : "
						+ applicationName, e);
			} else {
				LOGGER.error("failed to update invalidated  application to association mapping for application : "+ applicationName);
			}
		}			
	}

	// added for updating object reservations for container added\removed objects
	@SuppressWarnings("rawtypes")
	protected void reserveReferencedMetadata(String applicationName, List<String> applicationFormsDB,
			Collection<ApplicationForm> forms, Collection<String> packingLists, boolean isCreateOrRenameOrDelete)
			throws ARException {
		// Returns at once when reservations are disabled. On an update, the changed forms are the
		// symmetric difference of the stored list and the container's forms: stored [A, B] and
		// container [B, C] give [A, C]. On create, rename or delete, every stored form counts. The
		// filters, active links and escalations on those forms, the containers referencing them
		// and the packing lists found the same way are each checked for a ripple reservation as
		// MODIFY.
		if (!objectVersionService.isObjectReservationsEnabled())
			return;
		
		List<String> addedRemovedForms = null;
		if (!isCreateOrRenameOrDelete) {
			// Copied so that toggling entries does not change the caller's list.
			addedRemovedForms = new ArrayList<String>(applicationFormsDB);	
			for (ApplicationForm form : forms) {
				String currentForm = form.getFormName();
				if(addedRemovedForms.contains(currentForm)) {
					addedRemovedForms.remove(currentForm);
				} else {
					addedRemovedForms.add(currentForm);
				}
			}
		} else {
			addedRemovedForms = applicationFormsDB;
		}

		List<String> addedRemovedFilters = new LinkedList<String>();
		List<String> addedRemovedActiveLinks = new LinkedList<String>();
		List<String> addedRemovedEscalations = new LinkedList<String>();

		for(String addedRemovedForm:addedRemovedForms) {
			addedRemovedFilters.addAll(filterRepository.getObjectNames(0L, null, addedRemovedForm));
			addedRemovedActiveLinks.addAll(activeLinkRepository.getObjectNames(0L, null, addedRemovedForm));
			addedRemovedEscalations.addAll(escalationRepository.getObjectNames(0L, null, addedRemovedForm));
		}
				
		List<Container> addedRemovedContainers = null;
		// The container query is skipped when no form changed.
		if(!addedRemovedForms.isEmpty()) {
			addedRemovedContainers = containerRepository.getContainers(0L, null, null, addedRemovedForms, false);
		}

		List<String> applicationPackingListDB = containerDAOManager.getApplicationPackingLists(applicationName);
		// Unlike the form list, this is the DAO's own list, toggled in place.
		List<String> addedRemovedPackingList = applicationPackingListDB;
		if (!isCreateOrRenameOrDelete) {		
			for (String packingList : packingLists) {
				if(addedRemovedPackingList.contains(packingList)) {
					addedRemovedPackingList.remove(packingList);
				} else {
					addedRemovedPackingList.add(packingList);
				}
			}
		}

		for(String form:addedRemovedForms) {
			objectVersionService.verifyRippleObjectReservation(null, form, StructItemInfo.Type.SCHEMA.value(), false, ModificationType.MODIFY);
		}
		for(String filter:addedRemovedFilters) {
			objectVersionService.verifyRippleObjectReservation(null, filter, StructItemInfo.Type.FILTER.value(), false, ModificationType.MODIFY);
		}
		for(String activeLink:addedRemovedActiveLinks) {
			objectVersionService.verifyRippleObjectReservation(null, activeLink, StructItemInfo.Type.ACTIVE_LINK.value(), false, ModificationType.MODIFY);
		}
		for(String escalation:addedRemovedEscalations) {
			objectVersionService.verifyRippleObjectReservation(null, escalation, StructItemInfo.Type.ESCALATION.value(), false, ModificationType.MODIFY);
		}
		if(addedRemovedContainers!=null) {
			for(Container container : addedRemovedContainers) {
				objectVersionService.verifyRippleObjectReservation(container, container.getName(), StructItemInfo.Type.CONTAINER.value(), false, ModificationType.MODIFY);
			}
		}
		for(String packingList:addedRemovedPackingList) {
			// Packing lists are known here only by name, so a minimal object carrying the name is
			// built for the reservation check.
			PackingList packingListObj = new PackingListImpl();
			packingListObj.setName(packingList);
			objectVersionService.verifyRippleObjectReservation(packingListObj, packingList, StructItemInfo.Type.CONTAINER.value(), false, ModificationType.MODIFY);
		}
	}

	/**
	 * Only application containers are handled, and the container is cached first. Unless
	 * isOverlayPropertySet(2) holds, the snapshot is rebuilt and referenced metadata is re-added
	 * with create semantics. Non-rx applications then get their bundle scope applied to their
	 * forms, with no previous application to compare against. Any ARException is logged and not
	 * rethrown.
	 */
	@Override
	public void onCreate(Container container) {
		if (container.getContainerType() == ContainerType.APPLICATION) {
			try {
				addToCache((ApplicationContainer) container);
				if (!container.isOverlayPropertySet(2)) {
					reloadApplicationsInTL();
					invalidateReferencedMetadata((ApplicationContainer) container, true);
				}
				if(!container.isRxDefinition())
				  addBundleScopeToFormObjects(null, (ApplicationContainer)container);
			} catch (ARException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("failed to create application", e);
				} else {
					LOGGER.error("failed to create application");
				}
			}
		}
	}

	/**
	 * Does nothing when the name is not cached. If the current user's overlay group differs from
	 * the entry's group and is not -2, only that group's overlay is dropped and the entry is
	 * re-cached; otherwise the whole entry is removed. Referenced metadata is then re-added with
	 * delete semantics. For non-rx applications every form loses its bundle scope, since no new
	 * application is passed.
	 */
	@Override
	public void onDelete(String containerName) {
		try {
			ApplicationContainer oldApplication = cache.get(containerName);
			if (oldApplication != null) {
				int currentOverlayGroup = getCurrentUserOverlayGroup();
				if ((currentOverlayGroup != oldApplication.getOverlayGroupId()) && (currentOverlayGroup != -2)){
					oldApplication.removeOverlayObject(currentOverlayGroup);
					addToCache(oldApplication);
				}
				else 
					cache.remove(containerName);
				
				reloadApplicationsInTL();
				invalidateReferencedMetadata(oldApplication,true);
			  if(!oldApplication.isRxDefinition())
			    addBundleScopeToFormObjects(oldApplication, null);
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to delete application", e);
			} else {
				LOGGER.error("failed to delete application", e);
			}
		}
	}

	/**
	 * Scans all applications, overlays included. A container is saved when any reference of the
	 * listed kinds already holds newName. The save runs with the call context's overlay group
	 * switched to the container's own group and restored in finally, so the update lands on that
	 * container's overlay. The first ARException ends the scan and is logged.
	 */
	@Override
	public void onUpdateReferenceName(ReferenceType referenceType, int referenceObjId, String oldName, String newName) {
		try {
			Collection <ApplicationContainer> containers = getApplications();
			Iterator <ApplicationContainer> containerIt =  containers.iterator();
			while(containerIt.hasNext()) {
				Container container = containerIt.next();
				List<Reference> references = container.getReferences();
				boolean updated = false;
				for (Reference reference : references) {
					if (reference.getReferenceType() == ReferenceType.FORM || reference.getReferenceType() == ReferenceType.RX_RECORD || reference.getReferenceType() == ReferenceType.RX_VIEW
							|| reference.getReferenceType() == ReferenceType.RX_ASSOCIATION || reference.getReferenceType() == ReferenceType.RX_NAMEDLIST || reference.getReferenceType() == ReferenceType.RX_DOCUMENT
							|| reference.getReferenceType() == ReferenceType.RX_PROCESS
							|| reference.getReferenceType() == ReferenceType.RX_RULE ||
							reference.getReferenceType() == ReferenceType.RX_WEBAPI) {
						if (reference.getValue() != null) {
							String mapping = reference.getValue().getStringValue();
							if (mapping != null && mapping.equals(newName)) {
								updated = true;
							}
						}
					}
				}
				if (updated) {
					CallContext callContext = ContextUtils.getContext();
					int originalOverlayGroup = callContext.getOverlayGroup();
					try {
					  callContext.setOverlayGroup(container.getOverlayGroupId());
						containerRepository.update(container);
					} finally {
						callContext.setOverlayGroup(originalOverlayGroup);
					}
				}
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to rename references in the application", e);
			} else {
				LOGGER.error("failed to rename references in the application", e);
			}
		}
	}

	/**
	 * The id is read before the removal because the name lookup needs the entry. The container is
	 * then reloaded by id and put straight into the cache, skipping addToCache processing; if the
	 * DAO returns null, the entry stays removed.
	 */
	@Override
	public void onCacheInvalidation(String containerName) {
		try {
			int idByName = cache.getIdByName(containerName);
			cache.remove(containerName);
			
			Container container = containerDAOManager.get(idByName);
			if (container != null) {
				
				cache.set((ApplicationContainer) container);
				
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to update invalidated application", e);
			} else {
				LOGGER.error("failed to update invalidated application");
			}
		}
	}
	
	/**
	 * A non-empty newName means a rename, which changes the cache only if an entry of the same
	 * overlay group is cached. A plain update caches the incoming container and re-adds with
	 * update semantics, so reservations cover only changed forms. Both paths strip role
	 * permissions from forms dropped from the application, and non-rx applications finally get
	 * their bundle scope reconciled.
	 */
	@Override
	public void onUpdate(Container container) {
		try {
			ApplicationContainer applicationContainer = (ApplicationContainer) container;
			
			// The cached container of the same overlay group, or null; it is the before image for
			// the comparisons below.
			ApplicationContainer oldApplication = getApplicationFromCache(container);
			if ((container.getNewName() != null) && (container.getNewName().length() > 0)) {
				if (oldApplication != null) {
					cache.remove(container.getName());
					// A clone is cached under the new name with newName cleared, so the caller's
					// object keeps its old name and newName.
					ApplicationContainer clonedApplicationContainer = (ApplicationContainer) applicationContainer.clone();
					clonedApplicationContainer.setName(container.getNewName());
					clonedApplicationContainer.setNewName(null);
					addToCache(clonedApplicationContainer);
					removeRolePermissionsFromRemovedFormsAndAssociatedObjects(oldApplication, applicationContainer);
					reloadApplicationsInTL();	
					if (!applicationContainer.isRxDefinition()) {
						invalidateReferencedMetadata(oldApplication, true);
					}
				}
			} else {
				addToCache(applicationContainer);
				removeRolePermissionsFromRemovedFormsAndAssociatedObjects(oldApplication, applicationContainer);
				reloadApplicationsInTL();
				if (!applicationContainer.isRxDefinition()) {
					invalidateReferencedMetadata(applicationContainer, false);
				}
			}
			if (!applicationContainer.isRxDefinition()) {
				addBundleScopeToFormObjects(oldApplication, applicationContainer);
			}
		} catch (ARException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to update application", e);
			} else {
				LOGGER.error("failed to update application");
			}
		} catch (CloneNotSupportedException e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("failed to update application", e);
			} else {
				LOGGER.error("failed to update application");
			}
		}
	}
	
	/**
	 * Returns the cached entry when its overlay group matches the container's, otherwise the
	 * overlay of that group inside the entry, otherwise null.
	 */
	private ApplicationContainer getApplicationFromCache(Container container) throws ARException {
		ApplicationContainer application = cache.get(container.getName());
		if (application == null) {
			return null;
		}
		else {
			if (application.getOverlayGroupId() == container.getOverlayGroupId()) {
				return application;
			}
			else {
				if (application.getOverlayObjects() != null) {
					for (Object overlayObj : application.getOverlayObjects().values()) {
						if (((MetadataInfo)overlayObj).getOverlayGroupId() == container.getOverlayGroupId()) {
							return (ApplicationContainer)overlayObj;
						}
					}
				}
				return null;					
			}
		}
	}
	

	/**
	 * For each application form, every overlay group of the form is loaded and its owner
	 * reassigned; groups with no form are skipped.
	 */
	private void updateAppOwnership(ApplicationContainer applicationContainer) throws ARException {
		Collection<ApplicationForm> forms = applicationContainer.getForms();
		for (Object element : forms) {
			ApplicationForm applicationForm = (ApplicationForm) element;
			int formId = formRepository.getIdByName(applicationForm.getFormName());
			int[] overlayGroupIds = formRepository.getObjectOverlayGroups(formId);
			for (int overlayGroup : overlayGroupIds) {
				Form tmpForm = formRepository.get(formId, overlayGroup);
				if(tmpForm != null) {
					assignAppOwnership(tmpForm);
				}
			}            
		}
	}

	/**
	 * Does nothing without a previous application. A form is processed if the old application
	 * lists it, the new one does not (by ApplicationForm equals), it exists and it is not an rx
	 * definition. For every overlay group of such a form, permission entries with negative group
	 * ids are stripped from the form and its fields, from active links whose primary form is this
	 * form, and from containers referencing it.
	 */
	private void removeRolePermissionsFromRemovedFormsAndAssociatedObjects(ApplicationContainer oldApplication, ApplicationContainer newApplication)
			throws ARException {
		if (oldApplication != null) {
			Collection<ApplicationForm> existingForms = oldApplication.getForms();
			Collection<ApplicationForm> newForms = newApplication.getForms();
			for (ApplicationForm existing : existingForms) {
				if (existing.getFormName() != null && !existing.getFormName().isEmpty()) {
					if (!newForms.contains(existing)) {
						if (formRepository.isExist(existing.getFormName()) && !formRepository.get(existing.getFormName()).isRxDefinition()) {
							int formId = formRepository.getIdByName(existing.getFormName());
							int[] overlayGroupIds = formRepository.getObjectOverlayGroups(formId);
							for (int overlayGroup : overlayGroupIds) {
								Form removedForm = formRepository.get(existing.getFormName(), overlayGroup);
								if(removedForm != null) {
									removeRolesFromFormAndFields(removedForm);
									List<String> activeLinksNames = activeLinkRepository.getObjectNames(0L, null, removedForm.getName());
									if (activeLinksNames != null) {
										for (String activeLinkName : activeLinksNames) {
											ActiveLink cachedActiveLink = activeLinkRepository.get(activeLinkName);
											String primaryForm = cachedActiveLink.getPrimaryForm();
											if (primaryForm != null) {
												if (primaryForm.equals(removedForm.getName())) {
													removeRolesFromActiveLink(activeLinkRepository.get(activeLinkName));
												}
											}
										}
									}
									List<String> applicationFormsNames = new ArrayList<String>(1);
									applicationFormsNames.add(removedForm.getName());
									List<Container> referencedContainers = containerRepository.getContainers(0L, null, null, applicationFormsNames, false);
									if (referencedContainers != null) {
										for (Container referencedContainer : referencedContainers) {
											// A workflow container loses the entries only when its
											// primary form is this form; any other referencing
											// container always loses them.
											if (referencedContainer instanceof WorkflowInfo) {
												String primaryForm = ((WorkflowInfo) referencedContainer).getPrimaryForm();
												if (primaryForm != null) {
													if (primaryForm.equals(removedForm.getName())) {
														removeRolesFromContainer(referencedContainer);
													}
												}
											} else {
												removeRolesFromContainer(referencedContainer);
											}
										}
									}
								}
							}
						}
					}
				}
			}			
		}
	}

	/**
	 * Removes entries with negative group ids through the iterator, then saves the active link
	 * only if something was removed.
	 */
	private void removeRolesFromActiveLink(ActiveLink al) throws ARException {
		Collection<PermissionItem<NotApplicablePermissionLevel>> permissions = al.getPermissions();
		boolean permissionRemoved = false;
		if (permissions != null) {
			Iterator<PermissionItem<NotApplicablePermissionLevel>> iter = permissions.iterator();
			while (iter.hasNext()) {
				PermissionItem<NotApplicablePermissionLevel> perm = iter.next();
				if (perm.getGroupId() < 0) {
					iter.remove();
					permissionRemoved = true;
				}
			}
			if (permissionRemoved) {
				al.setPermissions(permissions);
				activeLinkRepository.update(al);
			}
		}
	}

	/**
	 * Same rule as for active links, saved through containerRepository.
	 */
	private void removeRolesFromContainer(Container container) throws ARException {
		Collection<PermissionItem<ContainerPermissionLevel>> permissions = container.getPermissions();
		boolean permissionRemoved = false;
		if (permissions != null) {
			Iterator<PermissionItem<ContainerPermissionLevel>> iter = permissions.iterator();
			while (iter.hasNext()) {
				PermissionItem<ContainerPermissionLevel> perm = iter.next();
				if (perm.getGroupId() < 0) {
					iter.remove();
					permissionRemoved = true;
				}
			}
			if (permissionRemoved) {
				container.setPermissions(permissions);
				containerRepository.update(container);
			}
		}
	}

	/**
	 * The form's permissions lose their negative-group entries, and so do those of fields that are
	 * not join-mapped and of the Request ID field even when it is join-mapped. A single form
	 * update is issued at the end, only if an entry was removed from the form or from a field.
	 */
	private void removeRolesFromFormAndFields(Form form) throws ARException {
		Collection<PermissionItem<FormPermissionLevel>> permissions = form.getPermissions();
		boolean permissionRemoved = false;
		if (permissions != null) {
			Iterator<PermissionItem<FormPermissionLevel>> iter = permissions.iterator();
			while (iter.hasNext()) {
				PermissionItem<FormPermissionLevel> perm = iter.next();
				if (perm.getGroupId() < 0) {
					iter.remove();
					permissionRemoved = true;
				}
			}
			form.setPermissions(permissions);
		}

		Map<Integer, Field> fields = form.getUnmodifiableFields();
		if (fields != null) {
			for (Field field : fields.values()) {
				if (!(field.getFieldMap() instanceof JoinFieldMapping) || field.getId() == CoreField.REQUEST_ID.id()) {
					Collection<PermissionItem<FieldPermissionLevel>> fldPermissions = field.getPermissions();
					if (fldPermissions != null) {
						Iterator<PermissionItem<FieldPermissionLevel>> iter = fldPermissions.iterator();
						while (iter.hasNext()) {
							PermissionItem<FieldPermissionLevel> perm = iter.next();
							if (perm.getGroupId() < 0) {
								iter.remove();
								permissionRemoved = true;
							}
						}
						field.setPermissions(fldPermissions);
					}
				}
			}
		}
		if (permissionRemoved) {
			formRepository.update(form);
		}
	}

	/**
	 * For each web service whose form list contains the form's name, builds a new permission list
	 * without negative-group entries and saves the container only if one was dropped. A null form
	 * does nothing.
	 */
	private void removeRolePermissionsFromWebService(Form parentForm) throws ARException {
		if (parentForm != null) {
			Collection<WebServiceContainer> webservices = webserviceRepository.getWebServiceContainers();
			for (Object element : webservices) {
				WebServiceContainer webServiceContainer = (WebServiceContainer) element;
				List<String> formsList = webServiceContainer.getFormList();
				if ((formsList != null) && formsList.contains(parentForm.getName())) {
					Collection<PermissionItem<ContainerPermissionLevel>> newPermissions = new ArrayList<PermissionItem<ContainerPermissionLevel>>();
					Collection<PermissionItem<ContainerPermissionLevel>> permissions = webServiceContainer
							.getPermissions();
					boolean permissionRemoved = false;
					if (permissions != null) {
						for (PermissionItem<ContainerPermissionLevel> perm : permissions) {
							if (perm.getGroupId() >= 0) {
								newPermissions.add(perm);
							} else {
								permissionRemoved = true;
							}
						}
					}
					if (permissionRemoved) {
						webServiceContainer.setPermissions(newPermissions);
						containerRepository.update(webServiceContainer);
					}
				}
			}
		}
	}

	/**
	 * Finds locators for all application containers; with none found, it returns before touching
	 * the cache or the DAO's deployable list. Each loaded container goes through addToCache, in
	 * its own REQUIRES_NEW cache transaction when isRecache is set. The DAO's deployable list is
	 * refreshed last, after all containers are cached.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private void loadAllApplicationContainersToCache(boolean isRecache) throws ARException {
		boolean recache = isRecache;

		List locators = containerDAOManager.getSearchMetadata(0L, null,
				Collections.singletonList(ContainerType.APPLICATION), null, false, null);
		if (locators.isEmpty()) {
			return;
		}

		List containers = containerRepository.getObjectsByLocators(0L, locators);
		for (Container container : (List<Container>) containers) {
			if (recache) {
				addToCacheInNewTransaction((ApplicationContainer) container);
			} else {
				addToCache((ApplicationContainer) container);
			}
		}
		containerDAOManager.setDeployableApplications(getDeployableApplications());
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void addToCacheInNewTransaction(final ApplicationContainer container) throws ARException {
		final ApplicationContainer containerCopy = container;

		addToCache(containerCopy);
	}
	
	/**
	 * Version-2 containers are stamped with their own name as owner and, once postInit has
	 * finished, license-validated. After optimize(), the container is merged into the cache by
	 * overlay group. Suppose the entry is in group 0 with overlays {1: X}. A group-1 container Y
	 * is passed to that entry's addOverlayObject and the entry is stored again, while a group-0
	 * container Z replaces the entry and takes over its overlay map.
	 */
	private void addToCache(ApplicationContainer appContainer) throws ARException {
		if (appContainer.getVersion() == 2) {
			SMObjectPropertyMap smObjectPropertyMap = appContainer.getServerManagedProperties();
			if (smObjectPropertyMap != null) {
				smObjectPropertyMap.setAppOwner(appContainer.getName());
			}
			
			if (initComplete) {
				applyLicenseToAppContainer(appContainer);
			}
			
		}
		appContainer.optimize();
		ApplicationContainer cachedObject = cache.get(appContainer.getName());
		if (cachedObject == null) {
			cache.set(appContainer);
		}
		else {
			int cachedObjOverlayGroup = cachedObject.getOverlayGroupId();
    	int inputObjOverlayGroup = appContainer.getOverlayGroupId();
    	if (cachedObjOverlayGroup == inputObjOverlayGroup) {
    		if (cachedObject.getOverlayObjects() != null) {
    			// Without this carry-over, replacing the entry would drop the overlays cached
    			// inside it.
    			appContainer.setOverlayObjects(cachedObject.getOverlayObjects());
    		}
      	cache.set(appContainer);
      }
      else {
      	cachedObject.addOverlayObject(appContainer);
       	cache.set(cachedObject);
      }
		}
	}

	/**
	 * Manages license check for the specified application container.
	 */
	private void applyLicenseToAppContainer(ApplicationContainer appContainer) {
		// Containers without a license descriptor keep their flag unchanged. Otherwise the flag
		// becomes TRUE only when validation returns a license with more than zero licenses; a null
		// license or a count of 0 gives FALSE.
		if (appContainer != null) {
			String appDescriptor = appContainer.getLicenseDescriptor();
			if (appDescriptor != null && appDescriptor.length() > 0) {
				int numLicenses = 0; // No application license is configured
				License license = getLicenseService().validateApplicationLicense(null, appDescriptor, true);
				if (license != null) {
					numLicenses = license.getNumberOfLicenses();
				}
				appContainer.setLicenseValidated(numLicenses > 0 ? Boolean.TRUE : Boolean.FALSE);
			}
		}
	}

	@SuppressWarnings("unused")
	private CallContext getCurrentCallContext(CallContext callContext) {
		CallContext context = ThreadLocalStorage.getCallContext();
		if (context == null) {
			context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		}
		return context;
	}

	/**
	 * Takes the overlay group from the thread's UserContext; without one, it falls back to the
	 * configured overlay mode from CommonConfiguration.
	 */
	protected int getCurrentUserOverlayGroup() throws ARException {
		int overlayGroup;

		UserContext userContext = ThreadLocalStorage.getUserContext();
		if (userContext != null) {
			overlayGroup = userContext.getOverlayGroup();
		} else {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			overlayGroup = commonConfig.getOverlayMode();
		}
		return overlayGroup;
	}

	/**
	 * Adapts one repository to the concurrent initializer. It is an inner class so that it can
	 * call this repository's assignAppOwnership, and getWrappedClass and toString report the
	 * wrapped repository.
	 */
	class AppOwnerInitializer implements InitializerWrapper {
		private final MetadataRepository metadataRepository;

		public AppOwnerInitializer(MetadataRepository metadataRepository) {
			this.metadataRepository = metadataRepository;
		}

		@Override
		public void init() throws ARException {
			// The menu repository expands menu owners itself; every other repository goes through
			// applyAppOwnerShip.
			if (metadataRepository instanceof MenuRepository) {
				metadataRepository.expandAppOwnerForCachedMetas();
			} else {
				applyAppOwnerShip();
			}
		}

		/**
		 * Each cached object and each of its overlays goes through the type dispatcher, so objects
		 * of types it does not list are left unchanged.
		 */
		@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
		private void applyAppOwnerShip() throws ARException {

			@SuppressWarnings("unchecked")
			Collection<MetadataInfo> allCached = metadataRepository.getAllCached();
			for (MetadataInfo info : allCached) {
				assignAppOwnership(info);
				if(info.getOverlayObjects()!=null && info.getOverlayObjects().size() > 0) {
					for (Map.Entry<Integer, MetadataInfo> overlayInfos : info.getOverlayObjects().entrySet()) {
						assignAppOwnership(overlayInfos.getValue());
					}
				}
			}
		}

		@Override
		public Class<?> getWrappedClass() {
			return metadataRepository.getClass();
		}

		@Override
		public String toString() {
			return this.metadataRepository.toString();
		}
	}
	
	/**
	 * From here on, syncApplicationsFromDB reloads missing containers on reads.
	 */
	@Override
	public void postServerInit() throws ARException {
		serverInitComplete = true;
	}
	
	/**
	 * Returns early on create when the new application has no bundle scope, and on update when
	 * neither side has one. Both form sets leave out names also listed in getFormDatas. Forms only
	 * in the new set get the new scope, forms only in the old set lose it, and added forms already
	 * carrying the scope are dropped. With old {A, B}, new {B, C} and scope S, C receives S, A is
	 * cleared and B is left alone; on delete, every old form is cleared.
	 */
	protected void addBundleScopeToFormObjects(ApplicationContainer oldApplication, ApplicationContainer newApplication) throws ARException {
    if ((oldApplication == null) && newApplication.getBundleScope() == null)
      return;
    
    if ((oldApplication != null) && (newApplication != null) && (oldApplication.getBundleScope() == null) && (newApplication.getBundleScope() == null))
      return;
    
    String applicationName = newApplication != null ? newApplication.getName() : oldApplication.getName();
    if (LOGGER.isInfoEnabled())
      LOGGER.info("Starting setting application bundle scope update for Application: " + applicationName);
    
	  Collection<String> existingForms = new HashSet<>(0);
	  Collection<String> newForms = new HashSet<>(0);
	  String bundleScope = null;
	  if (oldApplication != null) {
      existingForms = oldApplication.getForms().stream().map(e -> e.getFormName()).collect(Collectors.toSet());
      Set<String> collect = oldApplication.getFormDatas().stream().map(e -> e.getFormName()).collect(Collectors.toSet());
      existingForms.removeAll(collect);
	  }
	  if (newApplication != null) {
	    newForms = newApplication.getForms().stream().map(e -> e.getFormName()).collect(Collectors.toSet());
	    Set<String> collect = newApplication.getFormDatas().stream().map(e -> e.getFormName()).collect(Collectors.toSet());
	    newForms.removeAll(collect);
      bundleScope = newApplication.getBundleScope();
	  }
	  Collection<String> formToAddBundleScope = CollectionUtils.removeAll(newForms, existingForms);
	  Collection<String> formToRemoveBundleScope = CollectionUtils.removeAll(existingForms,newForms);

	   /**
     * we should only set bundle scope for new form and remove bundle scope for removed form.
     */
    ObjectPropertyMap propsToSearch = new ObjectPropertyMap();
    // Forms are only ever added when there is a new application, so this is the new application's
    // scope.
    propsToSearch.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));
    if (!formToAddBundleScope.isEmpty()) {
      List<String> objectNames = formRepository.getObjectNames(0L, propsToSearch, 0, null, 0);
      formToAddBundleScope.removeAll(objectNames);
    }
	  
	  // Removed forms are included in the set processed so that their scope can be cleared.
	  addBundleScopeToFormObjects(applicationName, CollectionUtils.union(formToAddBundleScope, formToRemoveBundleScope), formToRemoveBundleScope, bundleScope);
    
    if (LOGGER.isInfoEnabled())
      LOGGER.info("Completed setting application bundle scope update for Application: " + applicationName);
  }
	
	/* passing applicationName for logger*/
  protected void addBundleScopeToFormObjects(String applicationName, Collection<String> allForms, Collection<String> removedForms, String appBundleScope) {
    // For each form, the form itself is handled first, then its active links, filters,
    // escalations, associations in both directions and referencing containers. An ARException from
    // the form step that ExceptionUtil rates ignorable for 303 skips to the next form. Any other
    // ARException ends the whole loop and is caught and logged below, so later forms are not
    // processed.
    try {
      for (String formName : allForms) {
        // A removed form and all its objects get null, which removes the property.
        String bundleScope = removedForms.contains(formName) ? null : appBundleScope;
        boolean formDeleted = false;
        try {
        	addBundleScopeToFormObjects(formName, Arrays.asList(formName), formRepository, bundleScope);
        } catch (ARException ex) {
        	// form no longer exists
        	if (ExceptionUtil.isExceptionIgnorable(ex, 303)) {
        		continue;
        	} else {
        		throw ex;
        	}
    		}
        addBundleScopeToFormObjects(formName, activeLinkRepository.getObjectNames(0L, null, formName), activeLinkRepository, bundleScope);
        addBundleScopeToFormObjects(formName, filterRepository.getObjectNames(0L, null, formName), filterRepository, bundleScope);
        addBundleScopeToFormObjects(formName, escalationRepository.getObjectNames(0L, null, formName), escalationRepository, bundleScope);
        if (!formDeleted) {	
              addBundleScopeToFormObjects(formName, associationRepository.getObjectNames(formRepository.getIdByName(formName),FormAssociationDirection.FORWARD,0,0,null,0L,0), associationRepository, bundleScope);
              addBundleScopeToFormObjects(formName, associationRepository.getObjectNames(formRepository.getIdByName(formName),FormAssociationDirection.BACKWARD,0,0,null,0L,0), associationRepository, bundleScope);
        }
        List<ContainerInfo> containerInfos = containerRepository.getContainerInfos(0L, null, formName);
        if (containerInfos != null && containerInfos.size() > 0) {
          List<String> containerNames = containerInfos.stream().map(c -> c.getName()).collect(Collectors.toList());
          addBundleScopeToFormObjects(formName, containerNames, containerRepository, bundleScope);
        }
      }
    } catch (ARException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("failed to update bundlescope for application objects: " + applicationName,e);
      }
      else {
        LOGGER.error("failed to update bundlescope for application objects: " + applicationName + ":" + allForms);
      }
    }
  }
  
  /**
   * Applies the scope to each named object in turn; the first failure propagates to the caller.
   */
  protected void addBundleScopeToFormObjects(String formName, Collection<String> relatedMetadataNames, MetadataRepository<?, ?> relatedRepository, String bundleScope) throws ARException {
    for (String formRelatedObject : relatedMetadataNames) {
      addBundleScopeToFormObjects((MetadataRepository) relatedRepository, formName, formRelatedObject, bundleScope);
    }
  }

  
  /**
   * Works on every overlay group of the object visible from the current user's overlay group,
   * using modifiable copies. Workflow and associations whose primary or owner form is a different
   * one are skipped. Only when the stored scope differs, compared null-safely, is the property set
   * (or removed for a null scope) and the copy saved.
   */
  protected void addBundleScopeToFormObjects(MetadataRepository relatedRepository, String formName, String relatedMetadataName, String bundleScope) throws ARException {
    int metadataId = relatedRepository.getIdByName(relatedMetadataName);
    int[] overlayGroupIds = relatedRepository.getObjectOverlayGroups(metadataId, getCurrentUserOverlayGroup());
    for (int overlayGroup : overlayGroupIds) {
      MetadataDef metadataDef = relatedRepository.getModifiableCopy(relatedMetadataName, overlayGroup);
      if (metadataDef instanceof WorkflowDef) {
        String primaryForm = ((WorkflowDef)metadataDef).getPrimaryForm();
        if (primaryForm != null && !formName.equals(primaryForm)) {
          // If selected form does not equal workflow's primary form, skip it further processing.
          continue;
        }
      }
      else if (metadataDef instanceof Association) {
        String primaryForm = ((Association)metadataDef).getOwnerForm();
        if (primaryForm != null && !formName.equals(primaryForm)) {
          // If selected form does not equal associations's primary form, skip it further processing.
          continue;
        }
      }
      if (!StringUtils.equals(metadataDef.getBundleScope(), bundleScope)) {
        SMObjectPropertyMap serverManagedProperties = metadataDef.getServerManagedProperties();
        if (serverManagedProperties != null) {
          if (bundleScope == null)
            serverManagedProperties.remove(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE);
          else
            serverManagedProperties.setProperty(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));
        }
        relatedRepository.update(metadataDef);
      }
    }
  }
  
  /**
   * Fills the snapshot and turns on the flag before delegating, so owner lookups made during the
   * rename share one list. Only ApplicationContainerImpl instances are renamed; other containers
   * are left as they are. Failures, including one while building the list, are logged, and the
   * finally block always clears the thread state.
   */
  public void renameFormReference(ApplicationContainer container, String formOldName, String formNewName) throws ARException {
  	try {
  		// applications are kept in the thread local while the references are renamed
    	
    	Collection <ApplicationContainer> applicationContainers = getDeployableApplications(); 
    	threadLocal.set(applicationContainers); 
    	fetchAppsFromTL.set(true);

    	if (container instanceof ApplicationContainerImpl) {
    		((ApplicationContainerImpl)container).renameFormReference(formOldName, formNewName);
    		
    	}
		} catch(ARException ex) {
			String errorMsg = "Couldn't rename form references in Application: " + container.getName();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(errorMsg, ex);
			} else {
				LOGGER.error(errorMsg);	
			}
		} finally {
			fetchAppsFromTL.set(false);
			threadLocal.remove();
		}
   }

  /**
   * Syncs missing containers once for the whole batch, then assigns each object's overlays before
   * the object itself. Objects that are not MetadataInfo still reach the dispatcher, which ignores
   * types it does not list.
   */
  @SuppressWarnings("rawtypes")
  @Override
  public void assignAppOwnership(Collection<Object> objects) throws ARException {
  	syncApplicationsFromDB();
  	for (Object object : objects) {
  		if (object instanceof MetadataInfo) {
  			Map<Integer, MetadataInfo> overlays = ((MetadataInfo) object).getOverlayObjects();
  			if (overlays != null) {
  				for (MetadataInfo overlay : overlays.values()) {
  					assignAppOwnership(overlay);
  				}
  			}
  		}
  		assignAppOwnership(object);
  	}
  }
  
	/**
	 * Removes/adds references of container into modifiableContainer
	 * 
	 * @param modifiableContainer
	 */
	@Override
	public void sanitizeApplicationContainer(ApplicationContainer modifiableContainer) {
		// Every ReferenceType value is reconciled in turn; an exception for one type is logged and
		// the next type continues. The container is then saved, with any failure logged instead of
		// thrown, so callers never see an exception. appVersionId is null for every type.
		ApplicationContainerImpl appContainer = (ApplicationContainerImpl) modifiableContainer;
		String bundleName = appContainer.getName();

		for (ReferenceType refType : ReferenceType.values()) {
			String appVersionId = null;
			try {
				addRemoveReferencesForContainer(refType, appContainer, bundleName, appVersionId);
			} catch (Exception e) {
				LOGGER.error("Exception in sanitizeContainer for refType {}", refType, e);
			}
		}
		ContextUtils.getContext();
		try {
			containerRepository.update(appContainer);
		} catch (Exception e) {
			LOGGER.error("Error in updating sanitizeApplicationContainer ", e);
		}
	}


	/**
	 * Add or remove references to container from the provided object list
	 * @param type
	 * @param appContainer
	 * @param bundleName
	 * @param appVersionId
	 * @throws ARException
	 */
	private void addRemoveReferencesForContainer(ReferenceType type, ApplicationContainerImpl appContainer, String bundleName, String appVersionId) throws ARException {
		// Each rx reference type is paired with the repository that holds such definitions and
		// with the two reference types used when adding or removing them. For rules, names are
		// gathered from both the filter and the escalation repository. Types without a case do
		// nothing.
		switch (type) {
			case RX_ASSOCIATION:
				addRemoveMetaObjectsReference(associationRepository, null, appContainer.getAssociationDefinitions(), type,
						appContainer, bundleName, appVersionId, ReferenceType.APPLICATION_RX_ASSOCIATION, ReferenceType.RX_ASSOCIATION);
				break;
			case RX_NAMEDLIST:
				addRemoveMetaObjectsReference(menuRepository, null, appContainer.getNamedListDefinitions(), type,
						appContainer, bundleName, appVersionId, ReferenceType.APPLICATION_RX_NAMEDLIST, ReferenceType.RX_NAMEDLIST);
				break;				
			case RX_PROCESS:
				addRemoveMetaObjectsReference(processRepository, null, appContainer.getProcesDefinitions(), type,
						appContainer, bundleName, appVersionId, ReferenceType.APPLICATION_RX_PROCESS, ReferenceType.RX_PROCESS);
				break;					
			case RX_RECORD:
				addRemoveMetaObjectsReference(formRepository, null, appContainer.getRecordDefinitions(), type,
						appContainer, bundleName, appVersionId, ReferenceType.APPLICATION_RX_RECORD, ReferenceType.RX_RECORD);
				break;						
			case RX_RULE:
				addRemoveMetaObjectsReference(filterRepository, escalationRepository, appContainer.getRuleDefinitions(), type,
						appContainer, bundleName, appVersionId, ReferenceType.APPLICATION_RX_RULE, ReferenceType.RX_RULE);
				break;						
			case RX_VIEW:
				addRemoveMetaObjectsReference(viewRepository, null, appContainer.getViewDefinitions(), type,
						appContainer, bundleName, appVersionId,  ReferenceType.APPLICATION_RX_VIEW, ReferenceType.RX_VIEW);
				break;	
			case RX_WEBAPI:
				addRemoveMetaObjectsReference(webApiRepository, null, appContainer.getWebApiDefinitions(), type,
						appContainer, bundleName, appVersionId,  ReferenceType.APPLICATION_RX_WEBAPI, ReferenceType.RX_WEBAPI);
				break;
			case RX_DOCUMENT:
				addRemoveMetaObjectsReference(documentRepository, null, appContainer.getDocumentDefinitions(), type,
						appContainer, bundleName, appVersionId,  ReferenceType.APPLICATION_RX_DOCUMENT, ReferenceType.RX_DOCUMENT);
				break;
			case RX_EVENT:
        addRemoveMetaObjectsReference(eventRepository, null, appContainer.getEventDefinitions(), type,
            appContainer, bundleName, appVersionId,  ReferenceType.APPLICATION_RX_EVENT, ReferenceType.RX_EVENT);
        break;
			case RX_EVENT_STATISTICS:
			  addRemoveMetaObjectsReference(eventStatisticsRepository, null, appContainer.getEventStatisticsDefinitions(), type,
		        appContainer, bundleName, appVersionId,  ReferenceType.APPLICATION_RX_EVENT_STATISTICS, ReferenceType.RX_EVENT_STATISTICS);
			  break; 
			default:
				break;
		}
		
	}
	

	/**
	 * has list of definition objects of all objects belonging to bundleName 
	 * remove the objects which are present in containerBoundMetaObjects
	 * <p>
	 * add any others objects which are not present in containerBoundMetaObjects to ApplicationObjectList
	 * 
	 * @throws ARException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void addRemoveMetaObjectsReference(MetadataRepository metaDataRepository,
			MetadataRepository altMetaDataRepository,
			Collection<String> containerBoundMetaObjects,
			ReferenceType type,
			ApplicationContainerImpl appContainer, 
			String bundleName, String appVersionId,
			ReferenceType definitionApplicationReferenceType,
			ReferenceType definitionReferenceType) throws ARException {

		// The bundle-bound set holds every name whose bundle scope equals bundleName, in the main
		// repository and the alternate one if given. Names the container lists but the bundle does
		// not own are removed, and names the bundle owns but the container lacks are added.
		// Container {a, b} against bundle {b, c} removes a and adds c. A null container list adds
		// nothing, an empty one adds every bound name, and any exception is logged.
		Set<String> strayContainerBoundObjects = null;
		Set<String> strayContainerMissedObjects = null;
		Set<String> bundleBoundMetaObjects1 = null;
		Set<String> bundleBoundMetaObjects2 = null;
		try {			
			Set<String> bundleBoundMetaObjects = new HashSet<>();
			
			bundleBoundMetaObjects1 = getObjectNames(metaDataRepository,bundleName);
			if(altMetaDataRepository != null) {
				bundleBoundMetaObjects2 = getObjectNames(altMetaDataRepository,bundleName);
			}

			if(CollectionUtils.isNotEmpty(bundleBoundMetaObjects1)) {
				bundleBoundMetaObjects.addAll(bundleBoundMetaObjects1);
			}
			
			if(CollectionUtils.isNotEmpty(bundleBoundMetaObjects2)) {
				bundleBoundMetaObjects.addAll(bundleBoundMetaObjects2);
			}
			
			LOGGER.debug("Bundle bound objects. {}:{}-{}",bundleName,type,bundleBoundMetaObjects);
				
			if(CollectionUtils.isNotEmpty(containerBoundMetaObjects)) {
				/**
				 * strayContainerBoundObjects: objects referenced by the container that are not bound to the bundle
				 */
				strayContainerBoundObjects = containerBoundMetaObjects.
						stream().
						filter(cbo -> (bundleBoundMetaObjects != null && !bundleBoundMetaObjects.contains(cbo))).
						collect(Collectors.toSet());
			}
			if(CollectionUtils.isNotEmpty(bundleBoundMetaObjects)) {
				/**
				 * strayContainerMissedObjects: objects bound to the bundle that are missing from the container
				 */
				strayContainerMissedObjects = bundleBoundMetaObjects.
						stream().
						filter(bbo -> (containerBoundMetaObjects != null && !containerBoundMetaObjects.contains(bbo))).
						collect(Collectors.toSet());
			}

			// Both sets were built before appContainer is edited, so these loops never iterate a
			// collection they change.
			if (CollectionUtils.isNotEmpty(strayContainerBoundObjects)) {
				LOGGER.info("Found stray container bound objects. Will attempt to clean from app container. {}-{}.", type, strayContainerBoundObjects);
				for (String objName :  strayContainerBoundObjects) {
					appContainer.removeDefinition(objName,definitionApplicationReferenceType,definitionReferenceType);		
				}
			}
			
			if (CollectionUtils.isNotEmpty(strayContainerMissedObjects)) {
				LOGGER.info("Found stray bundle bound objects. Will attempt to add to app container. {}-{}.", type, strayContainerMissedObjects);
				for (String objName : strayContainerMissedObjects) {
					appContainer.addDefinition(objName,definitionApplicationReferenceType,definitionReferenceType);
				}
			}
		} catch(Exception e) {
			LOGGER.error("Exception in addRemoveMetaObjectsReference for bundle {} type {}", bundleName, type, e);
		}
	}
	
	/**
	 * get set of object names from object repo for given bundle name
	 * @param metaDataRepository
	 * @param bundleName
	 * @return
	 * @throws ARException
	 */
	private Set<String> getObjectNames(MetadataRepository metaDataRepository, String bundleName) throws ARException {
		// Looks up the names whose SMOPROP_BUNDLE_SCOPE equals the bundle name and returns them as
		// a set, so duplicates collapse. No match gives an empty set, never null.
		List<String> bpcmObjectsNames;
		Set<String> objNames = new HashSet<>();
		
		ObjectPropertyMap propertyMap = new ObjectPropertyMap();
		propertyMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleName));
		bpcmObjectsNames = metaDataRepository.getObjectNames(0L, propertyMap);
		
		if(CollectionUtils.isNotEmpty(bpcmObjectsNames)) {
			objNames.addAll(new ArrayList<String>(bpcmObjectsNames));
		}		
		return objNames;
	}

}
