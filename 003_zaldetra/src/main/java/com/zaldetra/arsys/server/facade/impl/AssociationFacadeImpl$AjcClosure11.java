/*
 * Defers a setAssociation call: the base constructor keeps the given array as state, and run later
 * passes it to setAssociation body 10 on AssociationFacadeImpl.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure11 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure11(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The facade comes from args[0]. The context, association, set criteria, two strings and join
    // point come from state slots 1 to 6. run returns null in every case.
    AssociationFacadeImpl.setAssociation_aroundBody10((AssociationFacadeImpl)args[0], (CallContext)closureState[1], (Association)closureState[2], (AssociationSetCriteria)closureState[3], (String)closureState[4], (String)closureState[5], (JoinPoint)closureState[6]); return null;
  }
}
