/*
 * Replays a captured searchByJobIdAndForget call by passing the stored resource, job id,
 * PiiJobOperationAction and JoinPoint to PiiResource.searchByJobIdAndForget_aroundBody62 when the
 * advice proceeds.
 */
package com.zaldetra.arsys.rx.application.gdpr;

import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobOperationAction;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiResource$AjcClosure63 extends AroundClosure
{
  public PiiResource$AjcClosure63(Object[] state)
  {
    super(state);
  }

  /**
   * The args parameter is ignored. State must hold, in order, the resource, the job id string, the
   * operation action and the join point, or a cast throws.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    PiiResource resource = (PiiResource)closureState[0];
    String jobId = (String)closureState[1];
    PiiJobOperationAction piiJobOperationAction = (PiiJobOperationAction)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    return PiiResource.searchByJobIdAndForget_aroundBody62(resource, jobId, piiJobOperationAction, joinPoint);
  }
}
