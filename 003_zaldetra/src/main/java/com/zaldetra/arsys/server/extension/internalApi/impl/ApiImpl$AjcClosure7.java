/*
 * Stores the nine captured arguments of an ApiImpl getListContainer call and, on run, rebuilds
 * them by position and invokes ApiImpl.getListContainer_aroundBody6. Primitive parameters travel
 * boxed in the state array and are unboxed here.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiImpl$AjcClosure7
  extends AroundClosure
{
  public ApiImpl$AjcClosure7(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    // Slot indexes are fixed: 0 target, 1 context, 2 changedSince, 3 to 6 the lists and flag, 7
    // the property map, 8 the join point.
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    // changedSince is stored as a boxed long, so Conversions.longValue restores the primitive.
    long changedSince = Conversions.longValue(closureState[2]);
    List containerTypes = (List)closureState[3];
    List owners = (List)closureState[4];
    boolean flag = Conversions.booleanValue(closureState[5]);
    List propertyIds = (List)closureState[6];
    ObjectPropertyMap propertiesToSearch = (ObjectPropertyMap)closureState[7];
    JoinPoint joinPoint = (JoinPoint)closureState[8];
    // The result is returned as produced, with no boxing step.
    return ApiImpl.getListContainer_aroundBody6(api, context, changedSince, containerTypes, owners, flag, propertyIds, propertiesToSearch, joinPoint);
  }
}
