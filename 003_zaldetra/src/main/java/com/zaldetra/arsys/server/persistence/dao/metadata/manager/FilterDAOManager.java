/*
 * Extends the Filter-typed workflow contract with reference and name lookups, an in-action form
 * rename and the last filter id; every method but getLastFilterId declares ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Filter;

import java.util.List;

public abstract interface FilterDAOManager
  extends WorkflowDAOManager<Filter>
{
  public abstract List<Integer> getReferencesForErrorHandler(int filterId)
    throws ARException;
  
  public abstract List<String> getFiltersWithCallGuideAction(String guideName)
    throws ARException;
  
  public abstract List<String> renameFormInFilterActions(String oldFormName, String newFormName)
    throws ARException;
  
  public abstract int getLastFilterId();

  /**
   * Returns untyped Object[] rows, so callers must know the column order the implementation
   * produces.
   */
  public abstract List<Object[]> getFieldNameRefsInFilterActions(int fieldId, String fieldName, String formName)
      throws ARException;
}
