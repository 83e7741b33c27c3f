package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.persistence.ContainerEntity;
import com.zaldetra.arsys.server.persistence.ContainerInfoEntity;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.ContainerDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.MetadataDefConverterHelper;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ContainerDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ReferenceHandler;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl.handler.ApplicationReferenceHandler;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl.handler.BaseReferenceHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.springframework.transaction.annotation.Propagation;

/**
 * A container is a collection of other pieces of metadata, such as forms.
 * This manager is responsible for the higher level container reference manipulations. Each container type
 * has a corresponding reference handler that can manipulate individual references within the container
 * such as removing refs.
 * <P>
 * This manager also keeps track of the "deployable applications" within the system. A deployable
 * application is an application container whose version is 2 or newer.
 *
 */
public class ContainerDAOManagerImpl extends MetadataDAOManagerImpl<Container> implements ContainerDAOManager {

    // This converter converts from a container info node instead of a container
    private final MetadataInfoConverter<Container,ContainerInfoEntity,ContainerEntity>
        containerInfoConverter;

    private final MetadataDefConverterHelper metadataDefConverterHelper;

    /**
     * Only getReferenceHandler reads this map, and it falls back to baseReferenceHandler for any
     * type that has no entry here.
     */
    private final Map<ContainerType,ReferenceHandler> containerTypeToHandlerMap;

    private final ReferenceHandler baseReferenceHandler;

    // The cached deployable applications.
    private Collection<ApplicationContainer> deployableApps;
    /**
     * Upper bound on container names per search query. getSearchMetadata splits longer name lists
     * into chunks of this size and runs one worker task per chunk.
     */
    private static final int MAX_IN_PARAMETER = 250;

    // pre-load search metadata default number of threads
    private static final int DEFAULT_NUM_PRELOAD_THREADS = 3;

    private static final SqlLogger LOGGER = new SqlLogger(ContainerDAOManagerImpl.class);

    /**
     * Create the manager with the set of reader
     *
     * @param metadataDAO the reader that will load data from the system.
     */
    public ContainerDAOManagerImpl(final ContainerDAO metadataDAO,
            final MetadataDefConverter converter, final MetadataInfoConverter containerInfoConverter)
    {
        super(metadataDAO, converter);
        this.containerInfoConverter = containerInfoConverter;
        metadataDefConverterHelper = new MetadataDefConverterHelper();
        // The cache starts empty. Only create adds to it, and setDeployableApplications replaces
        // it wholesale.
        deployableApps = new HashSet<>();
        baseReferenceHandler = new BaseReferenceHandler(metadataDAO);
        containerTypeToHandlerMap = new EnumMap<>(ContainerType.class);
        // This must run after the map is created. It also reads metadataDAO, which the super
        // constructor has already set.
        initializeHandlers( );
    }


    /**
     * Persist the input object.
     * In addition to the inherided logic, this methods performs any logic needed to refresh the
     * deployable app cache.
     *
     * @param in the object to create
     * @throws ARException if the object cannot be created.
     */
    @Override
    public void create( Container in ) throws ARException {
        // Persisting comes first, so if super.create throws, the deployable app cache is left
        // unchanged.
        super.create( in );
        addDeployableApp( in );
    }


    /**
     * Remove the object with the id from the system.
     * In addition to the inherided logic, this methods performs any logic needed to refresh the
     * deployable app cache.
     *
     * @param id
     * @throws ARException 
     */
    @Override
    public void remove(int id) throws ARException {
        // The cache is touched only after the removal succeeds.
        super.remove(id);
        removeDeployableApp(id);
    }


    /**
     * Remove the object with the name from the system.
     * In addition to the inherided logic, this methods performs any logic needed to refresh the
     * deployable app cache.
     *
     * @param name
     * @throws ARException 
     */
    @Override
    public void remove(String name) throws ARException {
        super.remove(name);
        removeDeployableAppByName( name );
    }


    /**
     * A helper method to refresh the deployable app cache.
     *
     * @param in the potential candidate to add to the cache
     */
    private synchronized void addDeployableApp( Container in ) {
        // Only application containers of version 2 or newer are cached; anything else is ignored.
        // Example: version 1 is skipped and version 2 is added.
        if( in.getContainerType() != ContainerType.APPLICATION ) return;
        if( ((ApplicationContainer)in).getVersion() < 2 ) return;
        deployableApps.add( (ApplicationContainer)in );
    }


    /**
     * A helper method to refresh the deployable app cache
     *
     * @param id the id of the application to remove from cache
     */
    private synchronized void removeDeployableApp( int id ) {
        // This removes every cached app with a matching id, not just the first. The explicit
        // iterator is what allows removal during the scan.
        Iterator< ApplicationContainer > iter = deployableApps.iterator();
        while( iter.hasNext() ) {
            if( iter.next().getId() == id ) iter.remove( );
        }
    }


    /**
     * A helper method to refresh the deployable app cache
     *
     * @param name the name of the application to remove from cache
     */
    private synchronized void removeDeployableAppByName( String name ) { 
        // setDeployableApplications accepts null, in which case there is nothing to remove.
        if (deployableApps != null) {
            Iterator< ApplicationContainer > iter = deployableApps.iterator();
            while (iter.hasNext() ) {
                // The name match is exact and case-sensitive.
                if( iter.next().getName().equals( name )) iter.remove( );
            }
        }
    }


    /**
     * Helper mehtod to building the factory to give out
     * reference handler to container types.
     */
    private void initializeHandlers( ) {
        // Only APPLICATION containers get a dedicated handler. Every other type uses
        // baseReferenceHandler.
        containerTypeToHandlerMap.put(ContainerType.APPLICATION,
            new ApplicationReferenceHandler((ContainerDAO)metadataDAO));
    }


    /**
     * Get a reference handler that can handle references to a container based on the
     * type of container.
     *
     * @param containerType
     * @return a appropriate reference handler
     */
    private ReferenceHandler getReferenceHandler(final ContainerType containerType) {
        ReferenceHandler ret = containerTypeToHandlerMap.get(containerType);
        // Any type without a registered handler is served by the base handler.
        if (ret == null) {
            ret = baseReferenceHandler;
        }
        return ret;
    }


    /**
     * Delete a reference from the container list.  This in turn will update the container and
     * its refere counts.
     * @param referenceType The type of the reference.
     * @param referenceObjId The id of the reference.
     * @param lastUpdateTime The time to updat the object
     * @param container The container whose referernces are being drained
     * @return the updated container or null if the container has not been updated.
     * @throws ARException  If a SQL reader error occurs.
     */
    @Override
    public Container deleteRefFromContainer(final ReferenceType referenceType,
            final int referenceObjId, final Date lastUpdateTime,
            final Container container) throws ARException
    {
        Container modifiedContainer = null;
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        ContainerEntity containerEntity = getContainerEntity(container);
        ReferenceHandler referenceHandler = 
            getReferenceHandler(ContainerType.getEnum(containerEntity.getContainerType()));
        int referencesRemoved = 0;
        // The handler returns how many references it removed. Zero means this container did not
        // hold the reference.
        int tempCounter = referenceHandler.removeReference(containerEntity, referenceType,
            referenceObjId);

        if (tempCounter > 0) {
            referencesRemoved = referencesRemoved + tempCounter;
        }

        // This runs even when nothing was removed. In that case the count stays the same, but the
        // timestamp still becomes lastUpdateTime and the entity is saved. Example: a container
        // with 5 references that loses 2 is stored with a count of 3.
        updateContainerReferenceCount(containerEntity,
            containerEntity.getNumReferences() - referencesRemoved, lastUpdateTime);
        if (tempCounter > 0) {
            // A container is returned only if it actually lost a reference; otherwise the caller
            // gets null.
            modifiedContainer = converter.entityToDomain(containerEntity);
        }
        containerDAO.set(containerEntity);
        return modifiedContainer;
    }


    /**
     * Delete a reference from several different containers.  This in turn will update thecontainers and
     * their refere counts.
     * @param referenceType The type of the reference.
     * @param referenceObjId The id of the reference.
     * @param lastUpdateTime The time to updat the object
     * @param containers The list of container whose referernces are being drained
     * @return the updated containers or an empty list if nothing has been updated.
     * @throws ARException If a SQL reader error occurs.
     */
    @Override
    public List<Container> deleteRefFromContaienrs(final ReferenceType referenceType,
            final int referenceObjId, final Date lastUpdateTime,
            final List<Container> containers) throws ARException
    {
        List<Container> modifiedContainers = new LinkedList<>();
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;

        // Each container is handled on its own. Every one is saved, including those that lost
        // nothing, but only the changed ones are returned.
        for (Container container : containers) {
            ContainerEntity containerEntity = getContainerEntity(container);
            ReferenceHandler referenceHandler =  
                getReferenceHandler(ContainerType.getEnum(containerEntity.getContainerType()));
            int referencesRemoved = 0;
            int tempCounter = referenceHandler.removeReference(containerEntity,
                referenceType, referenceObjId);
            if (tempCounter > 0) referencesRemoved = referencesRemoved + tempCounter;
            updateContainerReferenceCount(containerEntity,
                    containerEntity.getNumReferences() - referencesRemoved,lastUpdateTime);
            if (tempCounter > 0) {
                // The conversion happens after the count and timestamp update, so the returned
                // object carries the new values.
                modifiedContainers.add(converter.entityToDomain(containerEntity));
            }
            containerDAO.set(containerEntity);
        }
        return modifiedContainers;
    }

    /**
     * A helper method to convert the container into its entity within a cache only transaction.
     *
     * @param container the container to convert
     * @return the entity that correspondes to the container
     * @throws ARException if the conversion fails
     */
    @CacheOnlyTransactional( readOnly=true, rollbackFor=ARException.class,
            propagation=Propagation.REQUIRES_NEW)
    private ContainerEntity getContainerEntity(Container container) throws ARException{
        // The cast relies on the converter producing a ContainerEntity for a container.
        ContainerEntity containerEntity = (ContainerEntity) converter.domainToEntity(container);
        return containerEntity;
    }


    /**
     * A helper method to update the container's reference count and timestamp.
     *
     * @param containerEntity the entity to update
     * @param referenceCount the new reference count value
     * @param lastUpdateTime the new timestamp
     * @throws ARException if something fails
     */
    private void updateContainerReferenceCount(final ContainerEntity containerEntity,
        final int referenceCount, final Date lastUpdateTime) throws ARException {

        containerEntity.setNumReferences(referenceCount);
        // Every reference count change also moves the container's timestamp.
        modifyContainerTimeStamp(containerEntity, lastUpdateTime);
    }


    /**
     * Change the stamp time of the container's updatetime.
     *
     * @param containerEntity the entity to update 
     * @param lastUpdateTime the new timestamp to assign
     * @throws ARException if something fails
     */
    private void modifyContainerTimeStamp(final ContainerEntity containerEntity,
            final Date lastUpdateTime) throws ARException {
        // The Date is stored as Unix epoch time.
        containerEntity.setTimestamp(DateTimeUtil.dateToUnixEpoch(lastUpdateTime));
        MetadataDefConverterHelper.createSMObjectPropertyMap(containerEntity);
    }


    /**
     * Update all reference to an old obejct with a new Object.  The
     * references may exist in any number of containers.
     *
     * @param referenceType The type of references to update
     * @param oldId The old id to replace
     * @param newId The new id to set instead of the old
     */
    @Override
    public void updateReference(ReferenceType referenceType, int oldId, int newId) throws ARException {
        ((ContainerDAO) metadataDAO).updateReference(referenceType, oldId, newId);
    }


    /**
     * Return the overlay tree of the matching object.  This has been overridden
     * to return the CONTAINER information, not just the object information.
     *
     * @param id of the object to get information about
     * @return MetadataInfo the top level information about the obejct and overlay
     */
    @Override
    public MetadataInfo getInfoById(int id) throws ARException { 

        // If no rows exist for the id, null is returned.
        MetadataInfo rootNode = null;
        boolean readOnly = true;
        SortedSet<MetadataInfoEntity> infoEntities = metadataDAO.getInfoById(id,readOnly);

        for(MetadataInfoEntity infoEntity : infoEntities) {
            MetadataInfo newInfoNode = containerInfoConverter.entityToDomain(
                (ContainerInfoEntity)infoEntity);
            // buildOverlayTree receives the tree built so far and returns the new root; on the
            // first call that tree is null. The sort order of the set decides the order in which
            // nodes are added.
            rootNode = buildOverlayTree(rootNode,newInfoNode);
        }
        return rootNode;
    }


    /**
     * Return all top level nodes in the overlay tree.  Nodes will be orginzied
     * into an overlay tree and the object will contain only the immidiate "base"
     * object in the tree.  Only the top level objects are returned by this method.
     * This has been overridden to return the CONTAINER information, not just the object 
     * information.
     *
     * @return a colection of top level objects
     */
    @Override
    public Collection<MetadataInfo> getInfos() throws ARException {

        SortedSet<MetadataInfoEntity> infoEntity = metadataDAO.getInfos();
        // The map is a TreeMap keyed by id, so each id has one top-level node and the values come
        // out in id order.
        Map<Integer,MetadataInfo> metadataInfos = new TreeMap<>();

        for(MetadataInfoEntity item : infoEntity) {
            int id = item.getId();
            MetadataInfo metadataInfo = containerInfoConverter.entityToDomain(
                (ContainerInfoEntity)item);
            MetadataInfo existing = metadataInfos.get(id);

            // An entry whose id is already present is merged into that node's overlay tree. An
            // entry with overlay bit 2 set ((value & 2) == 2) is dropped if it is the first seen
            // for its id, but it is merged if a top-level node for that id already exists.
            if(existing != null) {
                buildOverlayTree(existing,metadataInfo);
            } else if( (metadataInfo.getOverlayProperty() & 2) 
                == 2) {
                //do nothing as entries with overlay property bit 2 are not loaded as top level elements
            } else {
                metadataInfos.put(id,metadataInfo);
            }
        }

        // This is the map's live values view.
        return metadataInfos.values();
    }

    
    /**
     * Get the metadata definition locators that match the filters passed in.
     * The parameter filters and or together.
     *
     * @param changedSince The time that the locators have changed at/after
     * @param containerNames A list of the container names to load.  Wildcards are supported
     * @param containerTypes A list of the container types to load, "Applications" for example.
     * @param ownerForms A list of the container objects that owner must be contained by, for example
     * all forms owners must be "MyApp".
     * @param searchForGloballyOwned Is the query is for globally owned containers only
     * @return A list of matching metadata definition locators.
     * @throws ARException  If a DAO error occurs.
     */
    @Override
    public List<MetadataDefLocator> getSearchMetadata(final long changedSince,
       final List<String> containerNames, final List<ContainerType> containerTypes,
       final List<String> ownerForms, boolean searchForGloballyOwned, final int[] overlayGroups)
       throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        // if the container list is not null or empty then we have to break up the queries into
        // blocks of 250 since this is the max number of parameters allowed in the `IN` clause
        if ((containerNames != null) && !containerNames.isEmpty()) {
            // The list is copied, so the chunks below are subList views over this copy rather than
            // over the caller's list.
            List<String> cnameList = new ArrayList<>(containerNames);
            int total = containerNames.size();
            int fromIndex = 0;
            // Example with 600 names: the chunks are [0,250), [250,500) and [500,600). total goes
            // 600, 350, 100, -150, and then the loop ends.
            int toIndex = total > MAX_IN_PARAMETER ? MAX_IN_PARAMETER : total;

            // A new pool is created on each call, and runFutureTaks shuts it down.
            ExecutorService executor = getExecutor();
            List<MetadataLoaderTask> futureTasks = new ArrayList<>();
            while (total > 0) {
                List<String> chunk = cnameList.subList(fromIndex, toIndex);
                futureTasks.add(new MetadataLoaderTask(changedSince, chunk, containerTypes, 
                        ownerForms, searchForGloballyOwned, overlayGroups));

                fromIndex = toIndex;
                total = total - MAX_IN_PARAMETER;
                // Once less than a full chunk remains, the last chunk runs to the end of the list.
                // Exactly 250 or 500 names give one or two full chunks and no empty tail.
                toIndex = total < MAX_IN_PARAMETER ? containerNames.size() : fromIndex + MAX_IN_PARAMETER;
            }
            // The results are concatenated in chunk order.
            return runFutureTaks(executor, futureTasks);
        } else {
            // A null or empty name list means there is no name filter, so a single query runs on
            // the calling thread.
            return containerDAO.getSearchMetadata(changedSince, containerNames, 
                    containerTypes, ownerForms, searchForGloballyOwned, overlayGroups);
        }
    }

    /**
     * Get the containers that match the given reference
     *
     * @param refercenceType the type of the reference
     * @param referenceObjId the id of the referenced object
     * @return A list of matching containers.
     * @throws ARException  If a DAO error occurs.
     */
    @Override
    public List<Container> getContainers(final ReferenceType refercenceType,
            final int referenceObjId) throws ARException {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        Set<ContainerEntity> entities = containerDAO.getContainerEntities(
            refercenceType.intValue(), referenceObjId, null);
        List<Container> containers = new ArrayList<>(entities.size());

        for (ContainerEntity entity : entities) {
            containers.add(converter.entityToDomain(entity));
        }
        return containers;
    }
    
    @Override
    public Set<MetadataDefLocator> getContainerLocators(final ReferenceType refercenceType,
            final int referenceObjId, final int[] overlayGroups) throws ARException {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        Set<MetadataDefLocator> containerLocators = containerDAO.getContainerLocators(
            refercenceType.intValue(), referenceObjId, overlayGroups);
        return containerLocators;
    }

    
    /**
     * Inject the deployable apps into the system.
     *
     * @param apps the set of apps that are valid/deployable
     */
    @Override
    public void setDeployableApplications(Collection<ApplicationContainer> apps) {
        // The given collection itself becomes the cache, and later create and remove calls modify
        // it. This assignment is not synchronized, and null is accepted.
        deployableApps = apps;
    }


    /**
     * Get a list of the deployable applications.
     *
     * @return the collection of deployable apps
     */
    @Override
    public Collection<ApplicationContainer> getDeployableApplications() {
        // This returns the cached collection itself, not a copy.
        return deployableApps;
    }


    // Application analyzing helper methods.
    @Override
    public Map<String,String> getFilterToApplicationMapping(Collection<String> filterNames)
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getFilterToApplicationMapping( filterNames );
    }


    @Override
    public Map<String,String> getEscalationToApplicationMapping(Collection<String> escalationNames)
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getEscalationToApplicationMapping( escalationNames );
    }


    @Override
    public Map<String,String> getMenuToApplicationMapping(Collection<String> menuNames) 
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getMenuToApplicationMapping( menuNames );
    }


    @Override
    public Map<String,String> getActlinkToApplicationMapping(Collection<String> actlinkNames)
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getActlinkToApplicationMapping( actlinkNames );
    }


    @Override
    public Map<String,HashSet<String>> getApplicationToContainerMapping(
        Collection<String> containerNames) throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationToContainerMapping( containerNames );
    }


    @Override
    public List<String> getApplicationForms( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationForms( applicationName );
    }


    @Override
    public List<String> getApplicationFilters( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationFilters( applicationName );
    }


    @Override
    public List<String> getApplicationEscalations( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationEscalations( applicationName );
    }


    @Override
    public List<String> getApplicationMenus( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationMenus( applicationName );
    }


    @Override
    public List<String> getApplicationActlinks( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationActlinks( applicationName );
    }


    @Override
    public List<String> getApplicationActlinkGuides( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationActlinkGuides( applicationName );
    }


    @Override
    public List<String> getApplicationFilterGuides( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationFilterGuides( applicationName );
    }


    @Override
    public List<String> getApplicationWebServices( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationWebServices( applicationName );
    }


    @Override
    public List<String> getApplicationPackingLists( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationPackingLists( applicationName );
    }


    @Override
    public List<String> getApplicationImages( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationImages( applicationName );
    }


    @Override
    public List<String> getApplicationAssociations( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationAssociations( applicationName );
    }

    @Override
    public List<MetadataDefLocator> getEntryPointActlinkGuides(int[] overlayGroups) throws ARException {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getEntryPointActlinkGuides(overlayGroups);
    }

    @Override
    public List<Integer> getAllApplicationContainerIds( ) throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getAllApplicationContainerIds( );
    }


    /*
     * Get a collection of containers of the given type from the system
     * within the given range.
     *
     * @param from the start of the range
     * @param to the end of the range
     * @return the list of matching containers.
     * @throws ARException if the DAO layer fails to access the system
     */
    @Override
    public List<Container> getObjects(final int from, final int to, final ContainerType type)
                    throws ARException {
        Collection<ManagedObjectEntity> entities
            = ((ContainerDAO)metadataDAO).getObjects( from, to, type );
        return convertToDomain(entities, false);
    }

    @Override
    public List<String> getApplicationViews( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationViews( applicationName );
    }


    @Override
    public List<String> getApplicationProcesses( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationProcesses( applicationName );
    }


    @Override
    public List<String> getApplicationRxMenus( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationRxMenus( applicationName );
    }


    @Override
    public List<String> getApplicationRxAssociations( String applicationName )
        throws ARException
    {
        ContainerDAO containerDAO = (ContainerDAO) metadataDAO;
        return containerDAO.getApplicationRxAssociations( applicationName );
    }

    /**
     * Get the executor to run the worker threads to fetch the specific task as submitted.
     *
     * @return the executor service to submit tasks to get the metadata from the given criteria.
     */
    private ExecutorService getExecutor() {
        // Each call builds a fixed pool of three threads. The caller must shut it down, which
        // runFutureTaks does in its finally block.
        return Executors.newFixedThreadPool(DEFAULT_NUM_PRELOAD_THREADS, 
            new ARContextThreadFactory("MetadataLoader", 8));
    }

    /**
     * Run the future tasks and collect their results.
     *
     * @param executor The thread pool running the tasks
     * @param futureTasks the future tasks
     * @return the combined list of metadata definition locators.
     */
    private List<MetadataDefLocator> runFutureTaks(final ExecutorService executor,
            final List<MetadataLoaderTask> futureTasks) {
        List<MetadataDefLocator> returnList = new ArrayList<>();
        // The log context is read on the calling thread, and the catch blocks log with it.
        LogContext logContext = ThreadLocalStorage.getLogContext();

        try {
            // invokeAll blocks until every chunk has finished and returns the futures in task
            // order, so r.get() does not wait. A task that failed makes r.get() throw
            // ExecutionException.
            List<Future<List<MetadataDefLocator>>> futureResults = executor.invokeAll(futureTasks);
            if (futureResults != null) {
                for (Future<List<MetadataDefLocator>> r : futureResults) {
                    returnList.addAll(r.get());
                }
                return returnList;
            }
        } catch (InterruptedException e) {
            // Failures are logged and then rethrown unchecked, so the caller never receives a
            // partial list.
            ExceptionUtil.logException(e, "Thread interrupted!" + e.getMessage(),
                LogLevel.INFO, null, null);
            LOGGER.error(logContext, "Failed to load metadata.", e);
            // The shutdown in the finally block still runs afterwards, with no further effect.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Failed to load metadata.", e);
        } catch (ExecutionException e) {
            ExceptionUtil.logException(e, "Execution exception!" + e.getMessage(),
                LogLevel.INFO, null, null);
            LOGGER.error(logContext, "Failed to load metadata.", e);
            executor.shutdownNow();
            throw new IllegalStateException("Failed to load metadata.", e);
        } finally {
            executor.shutdown();
        }
        return returnList;
    }
    
    /**
     * Task that loads the search metadata for one chunk of container names.
     */
    private class MetadataLoaderTask implements Callable<List<MetadataDefLocator>> {
        /**
         * This is an inner class so that call() can reach the enclosing manager's metadataDAO.
         * Every field except chunk is the same for all tasks of one search.
         */
        private final long changedSince;
        private final List<String> chunk;
        private final List<ContainerType> containerTypes;
        private final List<String> ownerForms;
        private final boolean searchForGloballyOwned;
        private final int[] overlayGroups;

        /**
         * Run the search for this chunk of container names.
         *
         * @return the matching metadata definition locators.
         */
        @Override
        public List<MetadataDefLocator> call() throws Exception {
            // This runs on a pool thread and issues one query covering this chunk only.
            return ((ContainerDAO)metadataDAO).getSearchMetadata(changedSince, chunk, 
                containerTypes, ownerForms, searchForGloballyOwned, overlayGroups);
        }

        public MetadataLoaderTask(final long changedSince, final List<String> chunk,
                final List<ContainerType> containerTypes, final List<String> ownerForms,
                final boolean searchForGloballyOwned, final int[] overlayGroups) {
            this.changedSince = changedSince;
            this.chunk = chunk;
            this.containerTypes = containerTypes;
            this.ownerForms = ownerForms;
            this.searchForGloballyOwned = searchForGloballyOwned;
            this.overlayGroups = overlayGroups;
        }
    }

    @Override
    public int getLastContainerId() {
        return ((ContainerDAO)metadataDAO).getLastContainerId();
    }
}
