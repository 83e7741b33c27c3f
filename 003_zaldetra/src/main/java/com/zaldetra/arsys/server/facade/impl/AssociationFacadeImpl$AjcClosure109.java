/*
 * Stores a getAssociationsByLocators argument set and, when run is called, calls body 108 on
 * AssociationFacadeImpl with it and returns that body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure109 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure109(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The args passed to run are ignored here. A state array shorter than six slots fails with
    // ArrayIndexOutOfBoundsException, and a slot of the wrong type fails with ClassCastException.
    return AssociationFacadeImpl.getAssociationsByLocators_aroundBody108((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (List)closureState[2], Conversions.longValue(closureState[3]), (AssociationGetMultiCriteria)closureState[4], (JoinPoint)closureState[5]);
  }
}
