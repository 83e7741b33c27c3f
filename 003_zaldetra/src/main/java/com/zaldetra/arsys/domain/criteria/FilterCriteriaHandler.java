/*
 * Declares three operations on Filter objects: apply FilterSetCriteria given the old and the new
 * filter, or apply get or get-multi criteria to one filter and return a Filter; each takes a
 * CallContext and may throw ARException.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Filter;

public interface FilterCriteriaHandler
{
  public void applySetCriteria(final CallContext semanticContext, final Filter oldObject, final Filter newObject,
      final FilterSetCriteria setCriteria) throws ARException;

  public Filter applyGetCriteria(final CallContext semanticContext, final Filter fromDomain,
      final FilterGetCriteria getCriteria) throws ARException;

  public Filter applyGetMultiCriteria(final CallContext semanticContext, final Filter fromDomain,
      final FilterGetMultiCriteria getMultiCriteria) throws ARException;
}
