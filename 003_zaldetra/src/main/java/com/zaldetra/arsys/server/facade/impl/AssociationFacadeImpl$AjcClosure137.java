/*
 * Runs getAllAssociationNames body 136 with a context, a string and a FormAssociationDirection
 * kept in the state given at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure137 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure137(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Every value is read from state, including the facade in slot 0, so the args passed to run
    // have no effect on the call.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody136((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (FormAssociationDirection)closureState[3], (JoinPoint)closureState[4]);
  }
}
