/*
 * Replays a captured searchAllJobs call by passing the stored resource, two ints and JoinPoint to
 * PiiResource.searchAllJobs_aroundBody8.
 */
package com.zaldetra.arsys.rx.application.gdpr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PiiResource$AjcClosure9 extends AroundClosure
{
  public PiiResource$AjcClosure9(Object[] state)
  {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] closureState = this.state;
    PiiResource resource = (PiiResource)closureState[0];
    // Slots 1 and 2 hold boxed numbers. Conversions.intValue unboxes each one and yields 0 when a
    // slot is null.
    int firstIntArg = Conversions.intValue(closureState[1]);
    int secondIntArg = Conversions.intValue(closureState[2]);
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    return PiiResource.searchAllJobs_aroundBody8(resource, firstIntArg, secondIntArg, joinPoint);
  }
}
