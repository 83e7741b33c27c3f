/*
 * Holds four values and, when run is called, calls getAllAssociationNames body 132 on
 * AssociationFacadeImpl with them and passes back the result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationFacadeImpl$AjcClosure133 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure133(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Null slots pass through as null references, since a cast accepts null; only a value of the
    // wrong type throws.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody132((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
  }
}
