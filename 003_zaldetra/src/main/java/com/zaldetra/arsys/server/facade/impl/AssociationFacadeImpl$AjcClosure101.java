/*
 * Holds the arguments of a getAssociations call. When run is called, it forwards them to the
 * static body method on AssociationFacadeImpl and returns that method's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure101 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure101(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Every argument, including the facade in slot 0, is read from the stored state and not from
    // args. Conversions unboxes slot 2 to a long and gives 0 for a null slot. A value of the wrong
    // type in any slot throws ClassCastException.
    return AssociationFacadeImpl.getAssociations_aroundBody100((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], Conversions.longValue(closureState[2]), (AssociationGetMultiCriteria)closureState[3], (ObjectPropertyMap)closureState[4], (JoinPoint)closureState[5]);
  }
}
