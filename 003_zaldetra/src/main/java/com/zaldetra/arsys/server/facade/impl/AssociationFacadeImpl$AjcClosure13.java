/*
 * Defers setAssociation body 12 on AssociationFacadeImpl until run is called, keeping its seven
 * arguments in the state array passed to the constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure13 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure13(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // All seven values come from state, the facade included. run returns null whatever the body
    // does, so a caller gets no value back from this path.
    AssociationFacadeImpl.setAssociation_aroundBody12((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (Association)closureState[2], (AssociationSetCriteria)closureState[3], (String)closureState[4], (String)closureState[5], (JoinPoint)closureState[6]); return null;
  }
}
