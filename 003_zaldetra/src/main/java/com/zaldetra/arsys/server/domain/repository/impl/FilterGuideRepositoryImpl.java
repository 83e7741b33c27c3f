/*
 * Keeps filters in step with filter guides. Listing reads every container of the filter-guide type
 * from the container repository. An update whose container carries a non-empty new name starts a
 * rename pass: the filter repository reports which filters have call-guide actions naming the old
 * guide, and each overlay-group variant of those filters is loaded. Matching call-guide actions in
 * its action and else lists are rewritten, and the variant is saved back only if something
 * changed. Create, delete, cache-invalidation and reference-rename events do nothing here, and a
 * failure in the rename pass is logged rather than rethrown.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FilterGuideRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;

public class FilterGuideRepositoryImpl implements FilterGuideRepository {
    private static final Logger LOGGER = PlatformLogFactory.getLogger(FilterGuideRepositoryImpl.class);
    private final ContainerRepository containerRepository;
    private final FilterRepository filterRepository;

    public FilterGuideRepositoryImpl(ContainerRepository containerRepository, FilterRepository filterRepository) {
        this.containerRepository = containerRepository;
        this.filterRepository = filterRepository;
    }

    @Override
    public Collection<FilterGuide> getFilterGuides() throws ARException {
        // raw list lets the generic container list be returned as filter guides
        List containers = this.containerRepository.getContainers(ContainerType.FILTER_GUIDE);
        return containers;
    }

    @Override
    public void onCreate(Container container) {
    }

    @Override
    public void onUpdate(Container container) {
        try {
            // A rename is recognised only by a non-null, non-empty new name; an update without one
            // leaves filters untouched. The cast expects the container to be a FilterGuide.
            if (container.getNewName() != null && container.getNewName().length() > 0) {
                FilterGuide filterGuide = (FilterGuide) container;
                if (filterGuide != null) {
                    updateFilterCallGuideActions(filterGuide);
                }
            }
        } catch (ARException e) {
            // The exception is handled here, so the caller's update goes on. With debug on, the
            // stack trace is logged at debug level; otherwise only a fixed error line is written,
            // without the exception.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("failed to update call guide actions", e);
            } else {
                LOGGER.error("failed to update call guide actions");
            }
        }
    }

    @Override
    public void onDelete(String name) {
    }

    @Override
    public void onCacheInvalidation(String name) {
    }

    @Override
    public void onUpdateReferenceName(ReferenceType type, int objId, String oldName, String newName) {
    }

    /**
     * The lookup uses getName, the old name, while getNewName holds the target. Example: guide "A"
     * renamed to "B" with filters F1 and F2 reported; each name is resolved to an id, and every
     * overlay group of that id is loaded, rewritten and saved on its own.
     */
    private void updateFilterCallGuideActions(FilterGuide filterGuide) throws ARException {
        List<String> result = this.filterRepository.getFiltersWithCallGuideAction(filterGuide.getName());
        // An empty result means no filter refers to the guide, so nothing is loaded or saved.
        if (!result.isEmpty()) {
            String newGuideName = filterGuide.getNewName();
            String oldGuideName = filterGuide.getName();
            // Both flags are reassigned for every overlay-group variant, so each save depends only
            // on that variant's own lists.
            boolean foundIfCallGuide = false;
            boolean foundElseCallGuide = false;
            for (String fname : result) {
                int fid = this.filterRepository.getIdByName(fname);
                int[] overlayGroups = this.filterRepository.getObjectOverlayGroups(fid);
                for (int i : overlayGroups) {
                    Filter filter = this.filterRepository.get(fid, i);
                    // Both calls run before the test, so the else list is rewritten even when the
                    // action list already matched.
                    foundIfCallGuide = updateCallGuideActions(filter.getActionList(), oldGuideName, newGuideName);
                    foundElseCallGuide = updateCallGuideActions(filter.getElseList(), oldGuideName, newGuideName);
                    if (foundIfCallGuide || foundElseCallGuide) {
                        // Unchanged variants are never written back.
                        this.filterRepository.update(filter);
                    }
                }
            }
        }
    }

    /**
     * Renames, in place, every CallGuideAction whose guide name exactly equals oldGuideName, and
     * returns whether any changed; a null list gives false. Example: [CallGuide "A", other action,
     * CallGuide "A"] with "A" to "B" sets both to "B" and returns true.
     */
    private boolean updateCallGuideActions(List<FilterAction> actionList, String oldGuideName, String newGuideName) throws ARException {
        if (actionList == null) {
            return false;
        }
        boolean foundCallGuide = false;
        for (FilterAction filterAction : actionList) {
            // Actions of any other type are skipped.
            if (filterAction instanceof CallGuideAction) {
                CallGuideAction callGuideAction = (CallGuideAction) filterAction;
                if (callGuideAction.getGuideName().equals(oldGuideName)) {
                    callGuideAction.setGuideName(newGuideName);
                    // The loop keeps going after a match, so every matching action in the list is
                    // renamed.
                    foundCallGuide = true;
                }
            }
        }
        return foundCallGuide;
    }
}
