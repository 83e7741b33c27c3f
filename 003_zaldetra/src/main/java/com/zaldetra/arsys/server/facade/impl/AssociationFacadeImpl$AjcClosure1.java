/*
 * Holds the arguments of a createAssociation call in the AroundClosure state, which the base
 * constructor stores, and runs the matching static body on AssociationFacadeImpl when run is
 * called.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure1 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure1(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The facade comes from args[0], and the context, association, two strings and join point come
    // from state slots 1 to 5. run always returns null, whatever the body does.
    AssociationFacadeImpl.createAssociation_aroundBody0((AssociationFacadeImpl)args[0], (CallContext)closureState[1], (Association)closureState[2], (String)closureState[3], (String)closureState[4], (JoinPoint)closureState[5]); return null;
  }
}
