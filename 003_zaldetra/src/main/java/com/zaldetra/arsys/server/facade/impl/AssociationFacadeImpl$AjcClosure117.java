/*
 * Forwards stored getAssociationNames arguments to body 116 on AssociationFacadeImpl and returns
 * its result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure117 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure117(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The state order is facade, context, string, direction, join point. The args array handed to
    // run plays no part in the call.
    return AssociationFacadeImpl.getAssociationNames_aroundBody116((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (FormAssociationDirection)closureState[3], (JoinPoint)closureState[4]);
  }
}
