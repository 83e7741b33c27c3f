package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ActiveLinkDAOManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.WorkflowDAOManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

/**
 * The Class ActiveLinkRepositoryImpl.
 */

public class ActiveLinkRepositoryImpl extends WorkflowRepositoryImpl<ActiveLink, ActiveLinkInfo> implements ActiveLinkRepository {

    /** Static join point describing the execution of {@link #init()}. */
    private static JoinPoint.StaticPart initStaticPart;

    static {
        // The static join point has to exist before any instance calls init(), so it is built when
        // the class loads.
        preClinit();
    }

    /**
     * Instantiates a new active link repository impl.
     *
     * @param relationshipRepository
     *        the relationship repository
     * @param dao
     *        the dao
     * @param cache
     *        the cache
     * @param formRepository
     *        the form repository
     * @param configurator
     *        the configurator
     */
    public ActiveLinkRepositoryImpl(final MetadataRelationshipRepository relationshipRepository, final WorkflowDAOManager<ActiveLink> dao,
            final MetadataCache<ActiveLinkInfo> cache, final FormRepository formRepository, final Configurator configurator) {
        super(relationshipRepository, dao, cache, formRepository, configurator);
    }

    /**
     * Runs the cache initialization inside a cache-only transaction.
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() {
        try {
            // The state array order (repository, then join point) must match what the closure's
            // run() reads back.
            JoinPoint point = Factory.makeJP(initStaticPart, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[2];
            state[0] = this;
            state[1] = point;
            // The transaction manager runs the closure, which calls init_aroundBody0 inside a
            // cache-only transaction.
            manager.manageCacheOnlyTransaction(new ActiveLinkRepositoryImpl$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Rethrows whatever the manager throws, checked or not, without wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Body of {@link #init()}: preloads all active links in chunks when full preloading is configured, otherwise
     * falls back to the default initialization.
     *
     * @param self
     *        the repository being initialized
     * @param point
     *        the join point of the call
     */
    static final void init_aroundBody0(ActiveLinkRepositoryImpl self, JoinPoint point) {
        try {
            self.initPreloadConfigSettings();
            CacheConfiguration config = self.configurator.getConfiguration(CacheConfiguration.class);
            // Chunked preloading runs when either setting equals 1. Otherwise the inherited
            // initialization runs instead.
            if (config.getFormPreloadingStrategy() == 1 || config.getCacheMode() == 1) {
                MetadataRepositoryImpl.STARTUP_LOGGER.info("Loading all active links into cache via chunking size " + self.maxChunkSize
                        + " on " + self.numPreloadThreads + " threads");
                // The highest id bounds the range that cacheObjects splits into chunks of
                // maxChunkSize across numPreloadThreads threads.
                int largestId = ((ActiveLinkDAOManager) self.daoManager).getLastActiveLinkId();
                MetadataRepositoryImpl.STARTUP_LOGGER.info("Recache: Largest ActiveLink Id = " + largestId);
                self.cacheObjects(largestId, "RecachingThread - active links", true, self.numPreloadThreads, self.maxChunkSize);
                MetadataRepositoryImpl.STARTUP_LOGGER.info("Loading all active links into cache done");
                // On this path the disabled-bundles cache is built after all active links are
                // already cached.
                self.initDisabledBundlesCache();
                MetadataRepositoryImpl.STARTUP_LOGGER.info("Finished loading all active links.");
            }
            else {
                self.initSuper();
            }
        } catch (ARException e) {
            // The stack trace is logged only at debug level. The exception is then wrapped because
            // init() declares no checked exceptions.
            if (MetadataRepositoryImpl.LOGGER.isDebugEnabled()) {
                MetadataRepositoryImpl.LOGGER.debug("Failed to initialize", e);
            }
            else {
                MetadataRepositoryImpl.LOGGER.error("Failed to initialize MetadataRepository");
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates the static join point information for {@link #init()}.
     */
    private static void preClinit() {
        Factory factory = new Factory("ActiveLinkRepositoryImpl.java", ActiveLinkRepositoryImpl.class);
        // These names and the signature describe init() for the join point. They must be kept in
        // line with the method if it changes.
        initStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init",
                "com.zaldetra.arsys.server.domain.repository.impl.ActiveLinkRepositoryImpl", "", "", "", "void"), 41);
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

    /**
     * Calls super init() to perform loading into memory cache
     */
    private void initSuper() {
        // Kept as an instance method so that the static body can still reach the superclass
        // init().
        super.init();
    }

    /**
     * Expands the ActiveLinkInfo properties found in the specified active link infos.
     *
     * @param activeLinkInfos
     *        active link infos to expand
     */
    @Override
    protected void expandMetadataInfoProperties(final Collection<ActiveLinkInfo> activeLinkInfos) throws ARException {
        applicationRepository.expandActlinkInfoProperties(activeLinkInfos);

    }

    @Override
    public List<String> getActiveLinksWithCallGuideAction(final String callGuideName) throws ARException {
        // daoManager must be an ActiveLinkDAOManager, or this cast throws ClassCastException.
        final ActiveLinkDAOManager actLinkDao = (ActiveLinkDAOManager) daoManager;
        return actLinkDao.getActiveLinksWithCallGuideAction(callGuideName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void renameCallGuideName(final String oldName, final String newName) throws ARException {
        final ActiveLinkDAOManager actLinkDao = (ActiveLinkDAOManager) daoManager;
        actLinkDao.renameCallGuideName(oldName, newName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getActiveLinksWithChangeFieldMenu(final String menuName) throws ARException {
        final ActiveLinkDAOManager actLinkDao = (ActiveLinkDAOManager) daoManager;
        return actLinkDao.getActiveLinksWithChangeFieldMenu(menuName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void renameChangeFieldMenuName(final String oldName, final String newName) throws ARException {
        final ActiveLinkDAOManager actLinkDao = (ActiveLinkDAOManager) daoManager;
        actLinkDao.renameChangeFieldMenuName(oldName, newName);
    }

    @Override
    protected int getDupErrorCode() {
        return 345;
    }

    @Override
    protected int getObjectNotExistError() {
        return 346;
    }

    @Override
    public int getNoAccessError() {
        return 347;
    }

    @Override
    protected String getInfoTypeString() {
        return "ActiveLinkInfo";
    }

    @Override
    protected String getTypeString() {
        return "ActiveLink";
    }

    /**
     * Returns the names of the menus referenced by the specified active links.
     *
     * @param activeLinksNames
     *        the active link names
     */
    @Override
    public Set<String> getMenusForActiveLinks(List<String> activeLinksNames) throws ARException {
        Set<String> result = new HashSet<String>();

        // Null or empty input returns a new, modifiable empty set without querying the DAO.
        if (activeLinksNames == null || activeLinksNames.isEmpty()) {
            return result;
        }

        List<Integer> actlinkIds = getIdsByNames(activeLinksNames);
        int currentOverlayGroup = getCurrentUserOverlayGroup();
        // Menus are fetched for the current user's overlay group and its family tree, then
        // filtered below.
        int[] overlayGroups = getOverlayGroupsFamilyTree(currentOverlayGroup);

        ActiveLinkDAOManager actLinkDao = (ActiveLinkDAOManager) daoManager;

        Map<MetadataDefLocator, List<String>> fieldMenus = actLinkDao.getMenusForActiveLinks(actlinkIds, overlayGroups);

        // verify overlay versions and add to result
        for (Map.Entry<MetadataDefLocator, List<String>> menus : fieldMenus.entrySet()) {
            MetadataDefLocator locator = menus.getKey();

            // Only entries whose overlay version fits the current group are kept. Menus named by
            // several entries collapse in the set.
            if (checkSearchResultOverlayVersion(locator, currentOverlayGroup)) {
                result.addAll(menus.getValue());
            }
        }

        return result;
    }

    /**
     * Renames any references to the specified form if found in the specified active link's actions and returns a list
     * of the ActiveLinks updated.
     *
     * @param oldName
     *        the old name
     * @param newName
     *        the new name
     * @return A list of active links that contained references to the form
     * @throws ARException
     *         the AR exception
     */
    @Override
    public List<String> renameFormInActlinkActions(String oldName, String newName) throws ARException {
        return ((ActiveLinkDAOManager) daoManager).renameFormInActlinkActions(oldName, newName);
    }
}
