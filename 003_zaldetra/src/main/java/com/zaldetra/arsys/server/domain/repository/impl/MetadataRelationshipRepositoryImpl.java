/*
 * Records and maintains relationships between metadata objects, such as forms, fields, menus,
 * workflow, containers and associations, by passing each object to a per-type handler from a
 * handler factory that writes through a DAO manager. Configuration changes switch tracking on or
 * off: switching on starts a background full reindex, and switching off starts a thread that waits
 * for any indexing run to end and then removes all stored relationships. A full reindex claims the
 * indexing flag, marks the store as indexing and wipes it, rebuilds each object type in chunks,
 * then replays the create, update and delete events that were queued while it ran. The per-type
 * repository setters must be called before any reindex or handler use, because the index methods
 * and the handlers reach those repositories through this object.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactory;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipHandlerFactoryImpl;
import com.zaldetra.arsys.server.domain.relationship.MetadataRelationshipItem;
import com.zaldetra.arsys.server.domain.relationship.RelationshipContext;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingStatus;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingTask;
import com.zaldetra.arsys.server.domain.relationship.handler.MetadataRelationshipHandler;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class MetadataRelationshipRepositoryImpl
        implements MetadataRelationshipRepository, RelationshipContext, ConfigurationChangeListener {
    private static final Logger LOGGER = PlatformLogFactory.getLogger(MetadataRelationshipRepositoryImpl.class);

    /**
     * Number of names per chunk when indexing forms, menus, escalations, filters, active links and
     * associations; for example, 250 names become chunks of 100, 100 and 50.
     */
    private static final int CHUNK_SIZE = 100;

    /**
     * Volatile because the background indexing and finalizer threads read it without holding a
     * lock, while update, init and validateAllRelationships write it from other threads.
     */
    private volatile boolean enabled;
    private final MetadataRelationshipDAOManager daoManager;
    private FormService formService;
    private FormRepository formRepository;
    private MenuRepository menuRepository;
    private ImageRepository imageRepository;
    private ContainerRepository containerRepository;
    private FilterRepository filterRepository;
    private EscalationRepository escalationRepository;
    private ActiveLinkRepository activeLinkRepository;
    private AssociationRepository associationRepository;
    private final Configurator configurator;
    private final AccessControlService accessControlService;

    /**
     * Next relationship id handed out by getNextID; it is loaded as the stored maximum id plus
     * one, or set to 1 by resetNextID.
     */
    private int idCounter;
    private final MetadataRelationshipHandlerFactory relationshipHandlerFactory;

    // shield the following two fields using the indexLock
    private boolean indexing;
    /**
     * Besides guarding the flag, this monitor is the wait/notify point that RelationshipsFinalizer
     * waits on until indexing ends.
     */
    private final Object indexLock;

    /**
     * True only while validateAllRelationships runs; it makes pre- and post-indexing skip claiming
     * the flag, wiping the store and replaying queued events.
     */
    private boolean validating;

    /**
     * Events for non-field objects that arrive while indexing is true, keyed by object type and
     * id; a later event for the same object replaces the earlier task, and LinkedHashMap keeps its
     * first insertion position. indexPostponedItems swaps in a new map rather than clearing this
     * one.
     */
    private Map<MetadataRelationshipItem, RelationshipIndexingTask> indexingTasksMap;

    /**
     * Progress of the latest background run; a new instance is created each time
     * reindexRelationshipsAsynch starts a thread, so callers holding the old one do not see later
     * progress.
     */
    private RelationshipIndexingStatus indexingStatus;
    private ServerGroupService serverGroupService;


    /**
     * Used by the background threads instead of this, so that calls pass through the wrapper and
     * any interception it adds, such as transaction handling, applies.
     */
    private MetadataRelationshipRepository proxiedMetadataRelationshipRepository;

    /**
     * Zero is the normal mode; any other value makes isEnabled report false even when recording is
     * turned on.
     */
    private int operatingMode;

    /**
     * Tracking starts off and in mode zero; init loads the real settings, and the other
     * repositories arrive later through setters.
     */
    public MetadataRelationshipRepositoryImpl(MetadataRelationshipDAOManager daoManager, Configurator configurator,
            AccessControlService accessControlService) {
        this.daoManager = daoManager;
        this.configurator = configurator;
        this.accessControlService = accessControlService;
        this.indexing = false;
        this.indexLock = new Object();
        // The factory gets this object as its RelationshipContext, so the handlers can reach the
        // repositories and form service through the getters below.
        this.relationshipHandlerFactory = new MetadataRelationshipHandlerFactoryImpl(daoManager, this);
        this.indexingTasksMap = new LinkedHashMap<>();
        this.indexingStatus = new RelationshipIndexingStatus();
        this.enabled = false;
        this.validating = false;
        this.operatingMode = 0;
    }

    //Dynamic proxy wrapper set
    public void setProxiedMetadataRelationshipRepository(
        MetadataRelationshipRepository proxiedMetadataRelationshipRepository) {
        this.proxiedMetadataRelationshipRepository = proxiedMetadataRelationshipRepository;
    }

    @Override
    public boolean isEnabled() {
        // A non-zero operating mode overrides the enabled flag, and the info line is logged on
        // every call made while that holds.
        if (operatingMode != 0 && enabled) {
            LOGGER.info("Server is in UPGRADE mode. Object relationships tracking is implicitly turned off.");
            return false;
        }
        return enabled;
    }

    @Override
    public boolean isValidating() {
        return validating;
    }

    @Override
    public List<MetadataRelationship> getRelationships(MetadataDef def) throws ARException {
        // Fields also pass their owning form id to the lookup; every other type passes null.
        Integer formId = (def.getType() == MetadataType.FIELD ? Integer.valueOf(((Field) def).getFormId()) : null);
        return getRelationships(def.getType(), def.getId(), formId);
    }

    public List<MetadataRelationship> getRelationships(MetadataType metadataType, int metadataId,
            Integer optionalFormId) throws ARException {
        // Checks the raw flag rather than isEnabled, so stored rows are still returned while a
        // non-zero operating mode is set; when tracking is off the result is an empty list, not
        // null.
        if (!this.enabled) {
            return new ArrayList<>(0);
        }
        return this.daoManager.getRelationships(metadataType, metadataId, optionalFormId);
    }

    /**
     * With messageNum zero this is a silent check; otherwise a denied check logs a status carrying
     * that message number and adds it to the current call context, when there is one. It returns
     * false rather than throwing.
     */
    private boolean areAdminOperationsAllowed(int messageNum) throws ARException {
        boolean result = this.accessControlService
                .isOperationAllowed(AccessControlService.AuthorizationLevel.Administrator);
        if (!result && messageNum != 0) {
            StatusInfo status = new StatusInfo(0, messageNum, null);
            LOGGER.info(status.toString());
            CallContext context = ThreadLocalStorage.getCallContext();
            if (context != null) {
                context.addMessage(status);
            }
        }
        return result;
    }

    @Override
    public void delete(int relationshipID) throws ARException {
        // A caller without administrator rights gets no exception: the row is kept and only the
        // status message is recorded.
        if (areAdminOperationsAllowed(9722)) {
            this.daoManager.delete(relationshipID);
        }
    }

    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class)
    public void removeAllRelationships() throws ARException {
        // Same admin gate as delete; the wipe runs in the declared transaction and rolls back on
        // ARException.
        if (areAdminOperationsAllowed(9722)) {
            daoManager.removeAllRelationships();
        }
    }

    @Override
    public synchronized int getNextID() {
        // Post-increment returns the current value and then advances it; with idCounter at 5 the
        // caller gets 5 and the next caller 6. The method is synchronized so concurrent callers
        // get distinct ids.
        return this.idCounter++;
    }

    @Override
    public void getNextIDfromDB() {
        try {
            if (isEnabled()) {
                // With a stored maximum id of 41 the counter becomes 42.
                idCounter = daoManager.findMaxRelationshipID() + 1;
                LOGGER.info("Object relationships idCounter refreshed : " + idCounter);
            }
            // A stored indexing flag left set, for example by a run that failed after
            // preIndexRelationships, restarts a background reindex here;
            // reindexRelationshipsAsynch checks isEnabled again before starting.
            if (daoManager.isIndexing() && this.enabled) {
                reindexRelationshipsAsynch();
            }
        } catch (Throwable e) {
            LOGGER.info("Failed to refresh Object relationships idCounter");
        }
    }

    @Override
    public void resetNextID() {
        try {
            // The counter restarts at 1 whatever ids are already stored.
            idCounter = 1;
        } catch (Throwable e) {
            LOGGER.info("Failed to reset Object relationships idCounter");
        }
    }

    @Override
    public void initORServices(ServerGroupContext context) throws ARException {
        try {
            // Only a server that is not a group member refreshes the counter and resumes indexing
            // at this point.
            if (!context.isGroupMember()) {
                LOGGER.info("Initializing OR Execution");
                getNextIDfromDB();
            }
        } catch (Exception e) {
            LOGGER.error("Error while starting Object relationship processing", e);
        }
    }

    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        // Only keys present in the changed-configuration map are applied; isEnabled is sampled
        // before and after so that only a real transition triggers work.
        CommonConfiguration conf = (CommonConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap changedConfig = configurationInfo.getChangedConfiguration();
        boolean prevIsEnabled = isEnabled();
        if (changedConfig.containsKey(ServerInfo.OPERATING_MODE)) {
            // Logged only when the mode actually changes to a non-zero value.
            if (conf.getOperatingMode() != operatingMode && conf.getOperatingMode() != 0) {
                LOGGER.info("Server is in UPGRADE mode. Object relationships tracking is implicitly turned off.");
            }
            operatingMode = conf.getOperatingMode();
        }

        if (changedConfig.containsKey(ServerInfo.RECORD_OBJECT_RELS)) {
            if (conf.isRecordObjectRels() != enabled) {
                enabled = conf.isRecordObjectRels();
                LOGGER.info("Metadata object relationships feature was turned " +
                        (enabled ? "on" : "off"));
            }
        }
        boolean newIsEnabled = isEnabled();

        // With no server group service set, isOwner stays false and a configuration change never
        // starts a reindex or a cleanup here.
        boolean isOwner = false;
        if (serverGroupService != null) {
            isOwner = serverGroupService.isOperationControlled(OperationType.ADMINISTRATION);
        }
        if (isOwner) {
            // Off to on starts a background reindex; on to off, including entering a non-zero
            // operating mode while recording is on, starts the finalizer, which removes all stored
            // relationships once indexing ends.
            if ((!prevIsEnabled) && newIsEnabled) {
                reindexRelationshipsAsynch();
            } else if (prevIsEnabled && (!newIsEnabled)) {
                disableRelationships();
            }
        }
    }

    /**
     * The finalizer may block until an indexing run ends, so it runs on its own thread and update
     * returns at once.
     */
    private void disableRelationships() {
        // The cleanup runs on a separate thread.
        Thread finalizerThread = new Thread(new RelationshipsFinalizer(), "Relationships Finalizer Thread");
        finalizerThread.start();
    }

    @Override
    public boolean reindexRelationshipsAsynch() {
        boolean ret = false;
        // Returns false when tracking is off or a run already holds the flag. This check and the
        // claim in preIndexRelationships are separate steps, so a second thread that slips in
        // finds the flag claimed and skips the main pass.
        if (isEnabled() && !isIndexing()) {
            // Replaced before the thread starts, so getIndexingStatus shows the new run straight
            // away.
            indexingStatus = new RelationshipIndexingStatus();
            Thread indexingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LOGGER.info(
                                "Started Metadata Object Relationship Indexing Background Task...");
                        proxiedMetadataRelationshipRepository.reindexAllRelationships();
                        // reindexAllRelationships stops early once tracking is turned off, so the
                        // enabled flag read here tells a finished run from a canceled one.
                        if (enabled) {
                            LOGGER.info(
                                    "Finished Metadata Object Relationship Indexing Background Task");
                            updateStatusMessage("Completed", null, null);
                        } else {
                            LOGGER.info(
                                    "Canceled Metadata Object Relationship Indexing Background Task");
                            updateStatusMessage("Indexing Task was Canceled", null, null);
                        }
                    } catch (Exception e) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.error(
                                    "Metadata Object Relationship Indexing Failed! ", e);
                        } else {
                            LOGGER.error("Metadata Object Relationship Indexing Failed! "
                                    + (e.getMessage() == null ? e.toString() : e.getMessage()));
                        }
                    }

                }
            }, "Relationships Background Indexing Thread");
            indexingThread.start();
            return true;
        }
        return ret;
    }

    @Override
    public RelationshipIndexingStatus getIndexingStatus() {
        return indexingStatus;
    }

    @Override
    public ActiveLinkRepository getActiveLinkRepository() {
        return activeLinkRepository;
    }

    @Override
    public void setActiveLinkRepository(ActiveLinkRepository activeLinkRepository) {
        this.activeLinkRepository = activeLinkRepository;
    }

    @Override
    public void setFormService(FormService formService) {
        this.formService = formService;
    }

    @Override
    public void setFormRepository(FormRepository formRepository) {
        this.formRepository = formRepository;
    }

    @Override
    public void setMenuRepository(MenuRepository menuRepository) {
        this.menuRepository = menuRepository;
    }

    @Override
    public void setImageRepository(ImageRepository imageRepository) {
        this.imageRepository = imageRepository;
    }

    @Override
    public void setContainerRepository(ContainerRepository containerRepository) {
        this.containerRepository = containerRepository;
    }

    @Override
    public void setFilterRepository(FilterRepository filterRepository) {
        this.filterRepository = filterRepository;
    }

    @Override
    public EscalationRepository getEscalationRepository() {
        return this.escalationRepository;
    }

    @Override
    public void setEscalationRepository(EscalationRepository escalationRepository) {
        this.escalationRepository = escalationRepository;
    }

    @Override
    public void setAssociationRepository(AssociationRepository assnRepository) {
        this.associationRepository = assnRepository;
    }

    @Override
    public FormService getFormService() {
        return this.formService;
    }

    @Override
    public FormRepository getFormRepository() {
        return this.formRepository;
    }

    @Override
    public MenuRepository getMenuRepository() {
        return this.menuRepository;
    }

    @Override
    public ImageRepository getImageRepository() {
        return this.imageRepository;
    }

    @Override
    public ContainerRepository getContainerRepository() {
        return this.containerRepository;
    }

    @Override
    public FilterRepository getFilterRepository() {
        return this.filterRepository;
    }

    @Override
    public AssociationRepository getAssociationRepository() {
        return this.associationRepository;
    }

    @Override
    public ServerGroupService getServerGroupService() {
        return this.serverGroupService;
    }

    /**
     * The component is registered with the server group unless the boot flavor system property is
     * "upgradeutils"; an ARException from registration is dropped, and the field stays set.
     */
    @Override
    public void setServerGroupService(ServerGroupService serverGroupService) {
        try {
            this.serverGroupService = serverGroupService;
            String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
            if (!("upgradeutils".equals(bootFlavor))) {
                serverGroupService.registerManagedComponent(this);
            }
        } catch (ARException e) {
        }
    }

    /**
     * Same counter load as getNextIDfromDB, but without the enabled check or the indexing restart,
     * and DAO failures propagate to the caller.
     */
    public void initIdCounter() throws ARException {
        this.idCounter = daoManager.findMaxRelationshipID() + 1;
    }

    public void cleanUp() {
        ((MetadataRelationshipHandlerFactoryImpl) this.relationshipHandlerFactory).cleanUp();
    }

    @Override
    public void init() throws ARException {
        // The listener is registered before the current values are read, so a change that lands
        // between the two steps still reaches update.
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
        /**
         * Get the value of recording_object_relationship config parameter
         */
        CommonConfiguration commonConf = configurator.getConfiguration(CommonConfiguration.class);
        this.enabled = commonConf.isRecordObjectRels();
        this.operatingMode = commonConf.getOperatingMode();
    }

    @Override
    public void onCreateRecordMetadataRelationship(MetadataDef metadataDef) throws ARException {
        // Reads the configuration on each call rather than the enabled field, so the temporary
        // enable in validateAllRelationships does not make live events get recorded.
        CommonConfiguration commonConf = configurator.getConfiguration(CommonConfiguration.class);
        if (commonConf.isRecordObjectRels() && commonConf.getOperatingMode() == 0) {
            // Field events skip the queue and go straight to the handler even during indexing;
            // every other type is queued as a CREATE task and replayed after the main pass.
            if (isIndexing() && (metadataDef.getType() != MetadataType.FIELD)) {
                MetadataRelationshipItem relationshipItem = new MetadataRelationshipItem(metadataDef.getType(),
                        metadataDef.getId());
                synchronized (indexLock) {
                    indexingTasksMap.put(relationshipItem,
                            new RelationshipIndexingTask(ActionTypes.CREATE, false));
                }
                return;
            }

            MetadataRelationshipHandler handler = this.relationshipHandlerFactory.getHandler(metadataDef.getType());
            if (handler != null) {
                handler.onCreateMetadataRelationship(metadataDef);
            }
        }
    }

    @Override
    public void createMetadataRelationship(MetadataRelationship metaDataRelationship) {
        // A null relationship, or a type without a handler, does nothing; an ARException from the
        // handler is dropped.
        MetadataRelationshipHandler handler = null;
        if (metaDataRelationship != null) {
            handler = this.relationshipHandlerFactory.getHandler(metaDataRelationship.getObjectType());
        }
        if (handler != null) {
            try {
                handler.createMetaDataRelationship(metaDataRelationship);
            } catch (ARException e) {
            }
        }
    }

    @Override
    public void onRemoveRecordMetadataRelationship(MetadataDef metadataDef) throws ARException {
        CommonConfiguration commonConf = configurator.getConfiguration(CommonConfiguration.class);
        if (commonConf.isRecordObjectRels() && commonConf.getOperatingMode() == 0) {
            // A DELETE task replaces any queued create or update for the same object, so replay
            // sees only the last action.
            if (isIndexing() && (metadataDef.getType() != MetadataType.FIELD)) {
                MetadataRelationshipItem relationshipItem = new MetadataRelationshipItem(metadataDef.getType(),
                        metadataDef.getId());
                synchronized (indexLock) {
                    indexingTasksMap.put(relationshipItem,
                            new RelationshipIndexingTask(ActionTypes.DELETE, false));
                }
                return;
            }

            MetadataRelationshipHandler handler =
                    this.relationshipHandlerFactory.getHandler(metadataDef.getType());
            if (handler != null) {
                handler.onRemoveMetadataRelationship(metadataDef);
            }
        }
    }

    @Override
    public void onUpdateRecordMetadataRelationship(MetadataDef metadataDef)
            throws ARException {
        CommonConfiguration commonConf = configurator.getConfiguration(CommonConfiguration.class);
        if (commonConf.isRecordObjectRels() && commonConf.getOperatingMode() == 0) {
            //
            // If it is a field name(ID) change, process it.
            //
            boolean isMetadataDefFieldNameChange =
                    (metadataDef.getNewName() != null && !metadataDef.getNewName().isEmpty())
                            && metadataDef.getType() == MetadataType.FIELD;

            CallContext callContext = ThreadLocalStorage.getCallContext();
            if (callContext != null && callContext.isSkipRelationShips()
                    && !isMetadataDefFieldNameChange) {
                return;
            }

            if (isIndexing() && (metadataDef.getType() != MetadataType.FIELD)) {
                MetadataRelationshipItem relationshipItem = new MetadataRelationshipItem(metadataDef.getType(),
                        metadataDef.getId());
                // The renamed mark is sticky: a renaming update followed by a plain update of the
                // same object is queued as UPDATE with renamed true, so replay still handles the
                // rename.
                boolean renamed = (metadataDef.getNewName() != null
                        && (metadataDef.getNewName().length() > 0));
                synchronized (indexLock) {
                    RelationshipIndexingTask prevItem = indexingTasksMap.get(relationshipItem);
                    if (prevItem != null) {
                        renamed = renamed || prevItem.isRenamed();
                    }
                    indexingTasksMap.put(relationshipItem,
                            new RelationshipIndexingTask(ActionTypes.UPDATE, renamed));
                }
                return;
            }

            MetadataRelationshipHandler handler =
                    this.relationshipHandlerFactory.getHandler(metadataDef.getType());
            if (handler != null) {
                try {
                    // A field name change is handled on a copy of the definition
                    handler.onUpdateMetadataRelationship(isMetadataDefFieldNameChange ?
                            (MetadataDef) metadataDef.clone() : metadataDef);
                } catch (CloneNotSupportedException e) {
                    // Fall back to the original definition
                    handler.onUpdateMetadataRelationship(metadataDef);
                }
            }
        }
    }

    @Override
    public void reindexAllRelationships() {
        boolean needMainIndexing;
        // The pass runs as an internal administrator stored in thread-local storage, which is
        // cleaned up on every exit path.
        CallContext context =
                AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        ThreadLocalStorage.initialize(context);
        if (!isEnabled()) {
            // disabled or in upgrade mode -> do not do anything...
            ThreadLocalStorage.cleanUp();
            return;
        }
        boolean ownsIndexing = false;
        try {
            // ownsIndexing ends true only if this run was not validating, has admin rights and
            // claimed the flag in preIndexRelationships; preIndexRelationships also returns true
            // without claiming in the other cases, and then the finally block must not clear a
            // flag owned by someone else.
            ownsIndexing = !isValidating() && areAdminOperationsAllowed(0);
            needMainIndexing = preIndexRelationships();
            ownsIndexing = ownsIndexing && needMainIndexing;
            if (needMainIndexing) {
                // Object types are indexed in this order: active links, filters, escalations,
                // menus, forms, containers, associations.
                updateStatusMessage("started relationship indexing...", null, null);
                indexingStatus.setIndexStartTimeMS(System.currentTimeMillis());
                // The end time stays 0 while the pass runs, and stays 0 if an exception stops it.
                indexingStatus.setIndexEndTimeMS(0L);
                indexActiveLinks();
                indexFilters();
                indexEscalations();
                indexMenus();
                indexForms();
                indexContainers();
                indexAssociations();
                indexingStatus.setIndexEndTimeMS(System.currentTimeMillis());

                postIndexRelationships();
                // postIndexRelationships has already cleared the flag and notified waiters, so the
                // finally block must not do it again.
                ownsIndexing = false;
            }
        } catch (Exception e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.error("Metadata Object Relationship Indexing Failed! ", e);
            } else {
                LOGGER.error("Metadata Object Relationship Indexing Failed! "
                        + (e.getMessage() == null ? e.toString() : e.getMessage()));
            }
        } finally {
            // The in-memory flag held by this run is cleared even when indexing fails; the stored
            // flag set in preIndexRelationships is not.
            if (ownsIndexing) {
                synchronized (indexLock) {
                    indexing = false;
                    indexLock.notifyAll();
                }
            }
            ThreadLocalStorage.cleanUp();
        }
    }

    @Override
    public void validateAllRelationships() {
        // Save the current enabled flag, since we want
        // to validate relationships on 'disabled' server
        boolean prevStatus = enabled;
        // Enable ourselves temporary
        try {
            validating = true;
            enabled = true;
            // Temporarily forcing enabled lets the pass run while tracking is off, and validating
            // makes it skip wiping the store and the flag handling; other threads reading enabled
            // in this window also see true. Both flags are restored in finally.
            proxiedMetadataRelationshipRepository.reindexAllRelationships();
        } finally {
            validating = false;
            enabled = prevStatus;
        }
    }

    private void updateStatusMessage(String msg, Integer index, Integer total) {
        // A position is appended only when both numbers are given, e.g. "Indexing form
        // relationships...(3 of 100)".
        StringBuilder sb = new StringBuilder(msg);
        if (index != null && total != null) {
            sb.append("(").append(index).append(" of ").append(total).append(")");
        }
        indexingStatus.setMessageStatus(sb.toString());
    }


    @Transactional(readOnly = false, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private void indexContainers() throws ARException {
        if (!isEnabled()) {
            return;
        }
        // Containers are loaded in a single call, not in chunks, and each one gets the handler for
        // its own container type.
        List containers = containerRepository.getObjects(0L, (Set) null, -2);
        int index = 1;
        for (Container container : (List<Container>) containers) {
            MetadataRelationshipHandler handler = this.relationshipHandlerFactory
                    .getHandler(container.getType());
            if (handler != null) {
                // A container with no handler is skipped without a status update, but index still
                // advances, so the reported position counts every container.
                handler.onCreateMetadataRelationship(container);
                updateStatusMessage("Indexing container relationships...", index,
                        containers.size());
            }
            index++;
        }
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<List<String>> getFormsNamesChunk() throws ARException {
        // Splits all form names into views of the fetched list: with 250 names the end index goes
        // 100, 200, then the remainder of 50 caps it at 250 and the loop stops with nothing left.
        // With exactly 200 the second pass leaves 0 and stops; an empty list yields no chunks.
        List formNamesList = new ArrayList();
        List formNames = formRepository.getObjectNames(0L, (ObjectPropertyMap) null, 0, (Set) null, -2);
        int listSize = formNames.size();
        if ((formNames != null) && (listSize != 0)) {
            int subListStartIndex = 0;
            int subListEndIndex = 0;
            int noOfElementsLeft = listSize;
            do {
                subListEndIndex += CHUNK_SIZE;
                if (noOfElementsLeft < CHUNK_SIZE) {
                    subListEndIndex = subListStartIndex + noOfElementsLeft;
                }
                formNamesList.add(formNames.subList(subListStartIndex, subListEndIndex));
                noOfElementsLeft = listSize - subListEndIndex;
                subListStartIndex = subListEndIndex;
            } while (noOfElementsLeft > 0);
        }
        return formNamesList;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<Form> getFormsObjectsChunk(List<String> nameslist) throws ARException {
        // Loads the full Form objects for one chunk of names only.
        return formRepository.getObjects(0L, nameslist, -2);
    }

    private void indexForms() throws ARException {
        if (!isEnabled()) {
            return;
        }
        MetadataRelationshipHandler handler = this.relationshipHandlerFactory
                .getHandler(MetadataType.FORM);
        // Forms are fetched and indexed one chunk at a time, so at most one chunk of Form objects
        // is held at once.
        for (List<String> formNamesChunk : getFormsNamesChunk()) {
            indexMetadata(getFormsObjectsChunk(formNamesChunk), handler,
                    "Indexing form relationships...");
        }
    }

    @Transactional(readOnly = false, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private void indexMetadata(List<? extends MetadataDef> metaDataDefs,
            MetadataRelationshipHandler handler, String baseStatusMessage) {
        // index restarts for each chunk, so the status shows the position within the current
        // chunk, such as "(37 of 100)", not across all objects.
        int index = 1;
        for (MetadataDef metaDataDef : (List<MetadataDef>) metaDataDefs) {
            try {
                // Checked before each object, so turning tracking off stops the pass at the next
                // object.
                if (!isEnabled()) {
                    return;
                }
                // A failure for one object is logged and the loop moves on, so one bad definition
                // does not stop the run.
                handler.onCreateMetadataRelationship(metaDataDef);
            } catch (ARException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.error("Failed to index relationships for metadata object "
                            + metaDataDef, e);
                } else {
                    LOGGER.error("Failed to index relationships for metadata object "
                            + metaDataDef + ": " + e.getMessage());
                }
            }
            updateStatusMessage(baseStatusMessage, index++, metaDataDefs.size());
        }
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<List<String>> getMenuNamesChunks() throws ARException {
        List menusList = new ArrayList();
        // Same splitting as getFormsNamesChunk, applied to all menu names.
        List menuNames = menuRepository.getObjectNames(0L, (ObjectPropertyMap) null,
                (List) null);
        int listSize = menuNames.size();
        if ((menuNames != null) && (listSize != 0)) {
            int subListStartIndex = 0;
            int subListEndIndex = 0;
            int noOfElementsLeft = listSize;
            do {
                subListEndIndex += CHUNK_SIZE;
                if (noOfElementsLeft < CHUNK_SIZE) {
                    subListEndIndex = subListStartIndex + noOfElementsLeft;
                }
                menusList.add(menuNames.subList(subListStartIndex, subListEndIndex));
                noOfElementsLeft = listSize - subListEndIndex;
                subListStartIndex = subListEndIndex;
            } while (noOfElementsLeft > 0);
        }
        return menusList;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<Menu> getMenuObjectsChunk(List<String> nameslist) throws ARException {
        return menuRepository.getObjects(0L, nameslist, -2);
    }

    private void indexMenus() throws ARException {
        if (!isEnabled()) {
            return;
        }
        MetadataRelationshipHandler handler = this.relationshipHandlerFactory
                .getHandler(MetadataType.MENU);
        for (List<String> menus : getMenuNamesChunks()) {
            indexMetadata(getMenuObjectsChunk(menus), handler,
                    "Indexing menu relationships...");
        }
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<List<String>> getEscalationNamesChunks() throws ARException {
        List escList = new ArrayList();
        // Same splitting as getFormsNamesChunk, applied to all escalation names.
        List escNames = this.escalationRepository.getObjectNames(0L, (ObjectPropertyMap) null,
                (String) null);
        int listSize = escNames.size();
        if ((escNames != null) && (listSize != 0)) {
            int subListStartIndex = 0;
            int subListEndIndex = 0;
            int noOfElementsLeft = listSize;
            do {
                subListEndIndex += CHUNK_SIZE;
                if (noOfElementsLeft < CHUNK_SIZE) {
                    subListEndIndex = subListStartIndex + noOfElementsLeft;
                }
                escList.add(escNames.subList(subListStartIndex, subListEndIndex));
                noOfElementsLeft = listSize - subListEndIndex;
                subListStartIndex = subListEndIndex;
            } while (noOfElementsLeft > 0);
        }
        return escList;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<Escalation> getEscalationObjectsChunk(List<String> nameslist)
            throws ARException {
        return this.escalationRepository.getObjects(0L, nameslist, -2);
    }

    private void indexEscalations() throws ARException {
        if (!isEnabled()) {
            return;
        }
        MetadataRelationshipHandler handler = this.relationshipHandlerFactory
                .getHandler(MetadataType.ESCALATION);
        // Escalations, filters, active links and associations are skipped when the factory has no
        // handler for their type.
        if (handler == null) {
            return;
        }
        for (List<String> escalations : getEscalationNamesChunks()) {
            indexMetadata(getEscalationObjectsChunk(escalations), handler,
                    "Indexing escalation relationships...");
        }
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<List<String>> getFilterNamesChunks() throws ARException {
        List filterList = new ArrayList();
        // Same splitting as getFormsNamesChunk, applied to all filter names.
        List filterNames = this.filterRepository.getObjectNames(0L, (ObjectPropertyMap) null,
                (String) null);
        int listSize = filterNames.size();
        if ((filterNames != null) && (listSize != 0)) {
            int subListStartIndex = 0;
            int subListEndIndex = 0;
            int noOfElementsLeft = listSize;
            do {
                subListEndIndex += CHUNK_SIZE;
                if (noOfElementsLeft < CHUNK_SIZE) {
                    subListEndIndex = subListStartIndex + noOfElementsLeft;
                }
                filterList.add(filterNames.subList(subListStartIndex, subListEndIndex));
                noOfElementsLeft = listSize - subListEndIndex;
                subListStartIndex = subListEndIndex;
            } while (noOfElementsLeft > 0);
        }
        return filterList;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<Filter> getFilterObjectsChunk(List<String> nameslist)
            throws ARException {

        return filterRepository.getObjects(0L, nameslist, -2);
    }

    private void indexFilters() throws ARException {
        if (!isEnabled()) {
            return;
        }
        MetadataRelationshipHandler handler = relationshipHandlerFactory.getHandler(
                MetadataType.FILTER);
        if (handler == null) {
            return;
        }
        for (List<String> filters : getFilterNamesChunks()) {
            indexMetadata(getFilterObjectsChunk(filters), handler,
                    "Indexing filter relationships...");
        }
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<List<String>> getActiveLinkNamesChunks() throws ARException {
        List activeLinkList = new ArrayList();
        // Same splitting as getFormsNamesChunk, applied to all active link names.
        List activeLinkNames = this.activeLinkRepository.getObjectNames(0L, (ObjectPropertyMap) null,
                                                                        (String) null);
        int listSize = activeLinkNames.size();
        if ((activeLinkNames != null) && (listSize != 0)) {
            int subListStartIndex = 0;
            int subListEndIndex = 0;
            int noOfElementsLeft = listSize;
            do {
                subListEndIndex += CHUNK_SIZE;
                if (noOfElementsLeft < CHUNK_SIZE) {
                    subListEndIndex = subListStartIndex + noOfElementsLeft;
                }
                activeLinkList.add(activeLinkNames.subList(subListStartIndex, subListEndIndex));
                noOfElementsLeft = listSize - subListEndIndex;
                subListStartIndex = subListEndIndex;
            } while (noOfElementsLeft > 0);
        }
        return activeLinkList;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<ActiveLink> getActiveLinkNamesObjectsChunk(List<String> nameslist)
            throws ARException {
        return this.activeLinkRepository.getObjects(0L, nameslist, -2);
    }

    private void indexActiveLinks() throws ARException {
        if (!isEnabled()) {
            return;
        }
        MetadataRelationshipHandler handler = this.relationshipHandlerFactory
                .getHandler(MetadataType.ACTIVE_LINK);
        if (handler == null) {
            return;
        }
        for (List<String> activeLinks : getActiveLinkNamesChunks()) {
            indexMetadata(getActiveLinkNamesObjectsChunk(activeLinks), handler,
                    "Indexing active link relationships...");
        }
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<List<String>> getAssociationNamesChunks() throws ARException {
        List asscList = new ArrayList();
        // Same splitting as getFormsNamesChunk, applied to all association names returned by this
        // query.
        List asscNames = this.associationRepository.getObjectNames(0, null, 0,
                0, null, 0L, 0);
        int listSize = asscNames.size();
        if ((asscNames != null) && (listSize != 0)) {
            int subListStartIndex = 0;
            int subListEndIndex = 0;
            int noOfElementsLeft = listSize;
            do {
                subListEndIndex += CHUNK_SIZE;
                if (noOfElementsLeft < CHUNK_SIZE) {
                    subListEndIndex = subListStartIndex + noOfElementsLeft;
                }
                asscList.add(asscNames.subList(subListStartIndex, subListEndIndex));
                noOfElementsLeft = listSize - subListEndIndex;
                subListStartIndex = subListEndIndex;
            } while (noOfElementsLeft > 0);
        }
        return asscList;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private List<Association> getAssociationObjectsChunk(List<String> nameslist)
            throws ARException {
        return associationRepository.getObjects(0L, nameslist, -2);
    }

    private void indexAssociations() throws ARException {
        if (!isEnabled()) {
            return;
        }
        MetadataRelationshipHandler handler = this.relationshipHandlerFactory
                .getHandler(MetadataType.ASSOCIATION);
        if (handler == null) {
            return;
        }
        for (List<String> associations : getAssociationNamesChunks()) {
            indexMetadata(getAssociationObjectsChunk(associations), handler,
                    "Indexing association relationships...");
        }
    }

    // This method updates indexing state && return true if main indexing should commence
    @Transactional(readOnly = false, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private boolean preIndexRelationships() throws ARException {

        // Validation, or a caller without admin rights (which also records the status message),
        // goes straight to the main pass without claiming the flag or wiping anything.
        if (isValidating() || !areAdminOperationsAllowed(9722)) {
            // No need to pre- and post-index on validation
            // or if can't do admin operations.
            // Main indexing could start immediately
            return true;
        }
        synchronized (indexLock) {
            // Another run already holds the flag, so this caller skips the main pass.
            if (indexing) {
                return false;
            }
            indexing = true;
        }

        // We acquired indexing lock successfully. Need to cleanup in scope of the transaction.
        daoManager.setIndexing(true);
        daoManager.removeAllRelationships();
        return true;
    }

    // This method resets the indexing state after the main indexing
    @Transactional(readOnly = false, rollbackFor = ARException.class,
    propagation = Propagation.REQUIRES_NEW)
    private void postIndexRelationships() throws ARException {
        // The same gates as preIndexRelationships, so the flags are only reset by a run that could
        // have set them.
        if (isValidating() || !areAdminOperationsAllowed(9721)) {
            // No need to reset flags on validation or if can't do admin ops
            return;
        }
        // Start processing "pending" relationship items
        indexPostponedItems();
        // Finished indexing, reset flags
        daoManager.setIndexing(false);
        synchronized (indexLock) {
            indexing = false;
            indexLock.notifyAll();
        }
    }

    private void indexPostponedItems() {
        Map<MetadataRelationshipItem, RelationshipIndexingTask> oldTasks = null;
        MetadataRelationshipItem metadataRelationshipItem;
        boolean keepProcessingPendingItems = true;
        while (keepProcessingPendingItems && isEnabled()) {
            synchronized (indexLock) {
                // The map is swapped under the lock and processed outside it, so new events go
                // into the fresh map. Example: 3 tasks are swapped out and handled, 1 event
                // arrives meanwhile, the next pass handles it, and the pass after that finds an
                // empty map and sets indexing to false.
                oldTasks = indexingTasksMap;
                indexingTasksMap = new LinkedHashMap<MetadataRelationshipItem,
                        RelationshipIndexingTask>();
                keepProcessingPendingItems = !(oldTasks.isEmpty());
                // Update indexing on each iteration of the cycle.
                // We will either start indexing again or set it to false.
                indexing = keepProcessingPendingItems;
            }
            Set<MetadataRelationshipItem> items = oldTasks.keySet();
            if (LOGGER.isDebugEnabled() && !items.isEmpty()) {
                LOGGER.debug("re-indexing " + items.size() +
                        " relationships of metadata objects that were modified during main indexing process");
            }

            for (Iterator<MetadataRelationshipItem> i = items.iterator(); i.hasNext(); ) {
                // The raw flag is checked per item, so turning tracking off stops the current
                // batch; the outer loop then exits on isEnabled.
                if (!enabled) {
                    // Stop processing if disabled
                    break;
                }
                metadataRelationshipItem = i.next();
                MetadataRelationshipHandler handler = this.relationshipHandlerFactory
                        .getHandler(metadataRelationshipItem.getMetadataType());
                if (handler != null) {
                    try {
                        // The handler gets the stored task, so it acts on the last action and
                        // rename mark recorded for that object.
                        handler.handleIndexingTask(metadataRelationshipItem,
                                oldTasks.get(metadataRelationshipItem));
                    } catch (ARException e) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.error("Failed to index relationships for metadata object "
                                    + metadataRelationshipItem, e);
                        } else {
                            LOGGER.error("Failed to index relationships for metadata object "
                                    + metadataRelationshipItem + ":" + e.getMessage());
                        }
                    }
                }
            }
        } // End of while
        return;
    }

    private boolean isIndexing() {
        boolean ret = false;
        // Read under the lock so a flag written by another thread is visible here.
        synchronized (indexLock) {
            ret = indexing;
        }
        return ret;
    }


    /**
     * Turning tracking off runs this: it waits until no indexing run holds the flag, then removes
     * all stored relationships if tracking is still off.
     */
    private class RelationshipsFinalizer implements Runnable {
        @Override
        public void run() {
            if (isIndexing()) {
                // Wait until indexing function completes
                synchronized (indexLock) {
                    // The loop re-checks after each wake-up because notifyAll wakes every waiter
                    // and the flag may have been claimed again; isIndexing takes the same monitor,
                    // which this thread already holds.
                    while (isIndexing()) {
                        try {
                            indexLock.wait();
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                    // Wake another waiter if exists
                    indexLock.notify();
                }
            }

            try {
                // If tracking was turned back on while waiting, nothing is removed; the removal
                // goes through the proxy and is subject to the admin check in
                // removeAllRelationships.
                if (!isEnabled()) {
                    proxiedMetadataRelationshipRepository.removeAllRelationships();
                }
            } catch (ARException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.error("Failed to cleanup relationships in database", e);
                } else {
                    LOGGER.error("Failed to cleanup relationships in database: " +
                            e.getMessage());
                }
            }
        }
    }

}
