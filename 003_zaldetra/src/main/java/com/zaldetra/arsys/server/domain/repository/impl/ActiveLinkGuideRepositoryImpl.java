/*
 * Lists active link guide containers and keeps active links in step when a guide is renamed.
 * getActiveLinkGuides asks the container repository for guide-type containers. Of the container
 * listener callbacks, only onUpdate acts. On a rename it rewrites Call Guide references through
 * the active link repository, marks each affected active link as modified, and drops those links
 * from the cache. Failures in that path are logged rather than thrown.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.ActiveLinkGuide;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkGuideRepository;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;

/**
 * Concrete implementation of the {@link ActiveLinkGuideRepository} interface.
 */
public class ActiveLinkGuideRepositoryImpl implements ActiveLinkGuideRepository {

    /**
     * Logger.
     */
    private static final Logger LOGGER = PlatformLogFactory.getLogger(FilterGuideRepositoryImpl.class);

    private final ContainerRepository containerRepository;
    private final ActiveLinkRepository activeLinkRepository;

    /**
     * Instantiates a new active link guide repository.
     *
     * @param containerRepository
     *        the container repository
     * @param activeLinkRepository
     *        the active link repository
     * @param configurator
     *        the configurator
     */
    public ActiveLinkGuideRepositoryImpl(ContainerRepository containerRepository, ActiveLinkRepository activeLinkRepository, Configurator configurator) {
        this.containerRepository = containerRepository;
        this.activeLinkRepository = activeLinkRepository;
    }

    @Override
    public Collection<ActiveLinkGuide> getActiveLinkGuides() throws ARException {

        // Asks only for active link guide containers; the raw List type lets the result be
        // returned directly as the guide collection.
        final List containers = containerRepository.getContainers(ContainerType.ACTIVELINK_GUIDE);
        return containers;
    }

    /**
     * Cache invalidation, creation, reference renames and deletion need no work here; only
     * onUpdate changes active links.
     */
    @Override
    public void onCacheInvalidation(String containerName) {
        // do nothing
    }

    @Override
    public void onCreate(Container container) {
        // do nothing
    }

    @Override
    public void onUpdateReferenceName(ReferenceType type, int referenceId, String oldValue, String newValue) {
        // do nothing
    }

    @Override
    public void onDelete(String containerName) {
        // do nothing
    }

    @Override
    public void onUpdate(Container container) {
        try {
            // A rename is recognised by a non-null, non-empty new name; any other update leaves
            // active links untouched.
            if (container.getNewName() != null && container.getNewName().length() > 0) {
                // The cast assumes every updated container passed here is an ActiveLinkGuide.
                final ActiveLinkGuide activeLinkGuide = (ActiveLinkGuide) container;
                if (activeLinkGuide != null) {
                    updateActiveLinkCallGuideActions(activeLinkGuide);
                }
            }
        } catch (final ARException e) {
            // With debug enabled the full exception is logged; otherwise a short error line
            // without the stack trace. Either way the exception stops here, so the update callback
            // returns normally.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("failed to updated call guide actions", e);
            }
            else {
                LOGGER.error("failed to updated call guide actions");
            }
        }
    }

    /**
     * Updates the active links 'Call Guide' action.
     *
     * @param activeLinkGuide
     *        the active link guide
     * @throws ARException
     *         if retrieving the active links fails
     */
    private void updateActiveLinkCallGuideActions(final ActiveLinkGuide activeLinkGuide) throws ARException {
        // The rename must run first, because the lookup on the next line searches by the new name
        // and would otherwise find nothing.
        activeLinkRepository.renameCallGuideName(activeLinkGuide.getName(), activeLinkGuide.getNewName());
        final List<String> activeLinksWithCallGuideAction = activeLinkRepository.getActiveLinksWithCallGuideAction(activeLinkGuide.getNewName());

        for (final String actLinkName : activeLinksWithCallGuideAction) {
            // Each referencing active link is recorded as an indirect MODIFY in the object version
            // modification list.
            activeLinkRepository.getObjectVersionService().addObjectToModificationList(activeLinkRepository.get(actLinkName),
                    ModificationType.MODIFY, ActionType.INDIRECT);
        }
        // Cache entries are dropped last, after the stored references already hold the new guide
        // name.
        activeLinkRepository.invalidateInCache(activeLinksWithCallGuideAction);
    }

}
