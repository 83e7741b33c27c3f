/*
 * Keeps a getAllAssociationNames argument set and runs body 122 with it when run is called,
 * returning the body's value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationFacadeImpl$AjcClosure123 extends AroundClosure
{
  public AssociationFacadeImpl$AjcClosure123(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // A slot that holds a non-Number where an int or long is expected makes Conversions throw
    // ClassCastException. A Long in an int slot is narrowed through its intValue.
    return AssociationFacadeImpl.getAllAssociationNames_aroundBody122((AssociationFacadeImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], Conversions.intValue(closureState[3]), Conversions.intValue(closureState[4]), Conversions.longValue(closureState[5]), (JoinPoint)closureState[6]);
  }
}
