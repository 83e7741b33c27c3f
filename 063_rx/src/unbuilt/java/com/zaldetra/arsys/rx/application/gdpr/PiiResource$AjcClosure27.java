/*
 * Replays a captured searchRecordsByJobId call by passing the stored resource, job id, two ints
 * and JoinPoint to PiiResource.searchRecordsByJobId_aroundBody26.
 */
package com.zaldetra.arsys.rx.application.gdpr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PiiResource$AjcClosure27 extends AroundClosure
{
  public PiiResource$AjcClosure27(Object[] state)
  {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] closureState = this.state;
    PiiResource resource = (PiiResource)closureState[0];
    String jobId = (String)closureState[1];
    // Slots 2 and 3 are boxed numbers that Conversions.intValue unboxes, with 0 for null. The
    // JoinPoint sits last, in slot 4, so state needs five entries.
    int firstIntArg = Conversions.intValue(closureState[2]);
    int secondIntArg = Conversions.intValue(closureState[3]);
    JoinPoint joinPoint = (JoinPoint)closureState[4];
    return PiiResource.searchRecordsByJobId_aroundBody26(resource, jobId, firstIntArg, secondIntArg, joinPoint);
  }
}
