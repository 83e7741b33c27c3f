/*
 * Manages association metadata on top of the generic metadata manager. It adds a search by form,
 * association direction, type, strength and cardinality, and a lookup of the last association id.
 * Both are forwarded to the AssociationDAO given to the constructor, which the generic base stores
 * as metadataDAO.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.AssociationDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.AssociationDAOManager;

import java.util.List;

public class AssociationDAOManagerImpl extends MetadataDAOManagerImpl<Association> implements AssociationDAOManager {

  public AssociationDAOManagerImpl(AssociationDAO associationDAO, MetadataDefConverter<Association,ObjectEntity> converter) {

    super(associationDAO, converter);
  }

  @Override
  public List<MetadataDefLocator> getSearchMetadata(long startLastChanged, int formId, FormAssociationDirection associationDirection,
		  int type, int strength, int cardinality, int[] overlaidGroups) throws ARException {
    // Delegates to the full overload with a null queryQual, so both overloads reach the same DAO
    // call.
    return getSearchMetadata(startLastChanged, formId, associationDirection, type, strength, cardinality, overlaidGroups, null);
  }

  @Override
  public List<MetadataDefLocator> getSearchMetadata(long startLastChanged, int formId, FormAssociationDirection associationDirection,
		  int type, int strength, int cardinality, int[] overlaidGroups, Qualification queryQual) throws ARException {

    // The cast holds because the constructor accepts only an AssociationDAO and hands it to the
    // superclass.
    AssociationDAO associtionDAO = (AssociationDAO) metadataDAO;

    return associtionDAO.getSearchMetadata(startLastChanged, formId, associationDirection, type, strength, cardinality,
        overlaidGroups, queryQual);
  }

  @Override
  public int getLastAssociationId() {
    AssociationDAO associtionDAO = (AssociationDAO)metadataDAO;
    return associtionDAO.getLastAssociationId();
  }
}
