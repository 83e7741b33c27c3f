/*
 * AspectJ around closure for getEntryFromForm. run ignores its args, casts ten captured slots back
 * to their parameter types, and returns whatever the body returns.
 */
package com.zaldetra.arsys.server.domain.gdpr.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PiiSearchServiceImpl$AjcClosure7
  extends AroundClosure
{
  public PiiSearchServiceImpl$AjcClosure7(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Slots 6 and 7 hold boxed integers, because an Object array cannot hold int.
    // Conversions.intValue unboxes them before the call. Slot 8 is a Value, slot 9 the JoinPoint.
    return PiiSearchServiceImpl.getEntryFromForm_aroundBody6((PiiSearchServiceImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (Qualification)closureState[3], (List)closureState[4], (List)closureState[5], Conversions.intValue(closureState[6]), Conversions.intValue(closureState[7]), (Value)closureState[8], (JoinPoint)closureState[9]);
  }
}
