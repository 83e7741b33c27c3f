/*
 * Declares the Form versions of the criteria operations: apply FormSetCriteria from an old to a
 * new Form, or apply get or get-multi criteria to a Form and return a Form, each able to throw
 * ARException.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;

public interface FormCriteriaHandler
{
  public void applySetCriteria(final CallContext semanticContext, final Form oldObject, final Form newObject,
      final FormSetCriteria setCriteria) throws ARException;

  public Form applyGetCriteria(final CallContext semanticContext, final Form fromDomain,
      final FormGetCriteria getCriteria) throws ARException;

  public Form applyGetMultiCriteria(final CallContext semanticContext, final Form fromDomain,
      final FormGetMultiCriteria getMultiCriteria) throws ARException;
}
