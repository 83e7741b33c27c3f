/*
 * Declares association lookups on top of MetadataDAO: locator searches filtered by change time,
 * form id, direction, start index, max count and client type, plus the last issued association id.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public interface AssociationDAO extends MetadataDAO {
    
    List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, int formId, FormAssociationDirection direction, int startIdx, int maxCount, int clientType, int[] excludedConfigs) throws ARException;
    
    /**
     * Takes the same arguments as the overload above, plus a Qualification that narrows the
     * search.
     */
    List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, int formId, FormAssociationDirection direction, int startIdx, int maxCount, int clientType, int[] excludedConfigs, Qualification qual) throws ARException;
    
    int getLastAssociationId();
}
