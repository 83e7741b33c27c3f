package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Collection;
import java.util.List;

/**
 * View Definition data access object
 */
public interface ViewDAO extends MetadataDAO {
    public List<String> getViewsForType(String viewType) throws ARException;

    /**
     * Component ids are taken as strings here, while getNewComponentId returns an int.
     */
    public void deleteExcessComponents(Collection<String> usedComponentIds, int includesType) throws ARException;

    /**
     * Get component id of the component which is to be added to component store.
     * 
     * @return new component id
     */
    public int getNewComponentId();

}
