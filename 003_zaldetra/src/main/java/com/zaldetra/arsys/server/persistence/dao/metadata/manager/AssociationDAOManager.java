/*
 * Adds to the Association-typed metadata contract a filtered locator search in two forms and an
 * accessor for the last association id.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public abstract interface AssociationDAOManager
  extends MetadataDAOManager<Association>
{
  /**
   * Both overloads take the same seven filters; the second adds a Qualification, so callers
   * without one can use this shorter form.
   */
  public abstract List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, int formId, FormAssociationDirection direction, int associationType, int cardinality, int enforcementType, int[] overlayGroups)
    throws ARException;
  
  public abstract List<MetadataDefLocator> getSearchMetadata(long lastChangedTime, int formId, FormAssociationDirection direction, int associationType, int cardinality, int enforcementType, int[] overlayGroups, Qualification qualification)
    throws ARException;
  
  /**
   * Declares no ARException, unlike the two searches.
   */
  public abstract int getLastAssociationId();
}
