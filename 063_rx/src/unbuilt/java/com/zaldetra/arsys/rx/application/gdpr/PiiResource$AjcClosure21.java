/*
 * Replays a captured searchJobById call by passing the stored resource, job id and JoinPoint to
 * PiiResource.searchJobById_aroundBody20.
 */
package com.zaldetra.arsys.rx.application.gdpr;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiResource$AjcClosure21 extends AroundClosure
{
  public PiiResource$AjcClosure21(Object[] state)
  {
    super(state);
  }

  /**
   * Only the three state slots are read, in order. The args parameter is never used.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    PiiResource resource = (PiiResource)closureState[0];
    String jobId = (String)closureState[1];
    JoinPoint joinPoint = (JoinPoint)closureState[2];
    return PiiResource.searchJobById_aroundBody20(resource, jobId, joinPoint);
  }
}
