package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;

import java.util.List;

/**
 * Manager class for persistence of objects that have setOrder.
 *
 * @param <T> A subclass of {@link WorkflowDef}
 */
public interface WorkflowDAOManager<T extends WorkflowDef> extends MetadataDAOManager<T> {
    /**
     * Gets the search metadata.
     *
     * @param lastChanged   the last changed
     * @param type          setOrder type
     * @param overlayGroups the overlay groups
     * @return the search metadata
     */
    List<MetadataDefLocator> getSearchMetadata(long lastChanged, int type, int[] overlayGroups)
            throws ARException;

    /**
     * Gets the search metadata.
     *
     * @param lastChanged   the last changed
     * @param type          setOrder type
     * @param overlayGroups the overlay groups
     * @param queryQual     the query qual
     * @return the search metadata
     */
    List<MetadataDefLocator> getSearchMetadata(long lastChanged, int type, int[] overlayGroups,
                                               Qualification queryQual) throws ARException;

}
