/*
 * Replays a captured searchRecordsByJobIdAndRecordId call by passing the stored resource, job id,
 * record id and JoinPoint to PiiResource.searchRecordsByJobIdAndRecordId_aroundBody32.
 */
package com.zaldetra.arsys.rx.application.gdpr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiResource$AjcClosure33 extends AroundClosure
{
  public PiiResource$AjcClosure33(Object[] state)
  {
    super(state);
  }

  /**
   * Slot 1 holds the job id and slot 2 the record id. Swapping them when filling state would not
   * fail the String casts.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    PiiResource resource = (PiiResource)closureState[0];
    String jobId = (String)closureState[1];
    String recordId = (String)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    return PiiResource.searchRecordsByJobIdAndRecordId_aroundBody32(resource, jobId, recordId, joinPoint);
  }
}
