/*
 * Replays a captured updateIgnoreFlag call by passing the stored resource, id, PiiIgnoreRecordInfo
 * and JoinPoint to PiiResource.updateIgnoreFlag_aroundBody40 when the advice proceeds.
 */
package com.zaldetra.arsys.rx.application.gdpr;

import com.zaldetra.arsys.rx.services.gdpr.domain.PiiIgnoreRecordInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiResource$AjcClosure41 extends AroundClosure
{
  public PiiResource$AjcClosure41(Object[] state)
  {
    super(state);
  }

  /**
   * The args parameter is ignored. State must hold, in order, the resource, the id string, the
   * ignore info and the join point, or a cast throws.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    PiiResource resource = (PiiResource)closureState[0];
    String id = (String)closureState[1];
    PiiIgnoreRecordInfo piiIgnoreRecordInfo = (PiiIgnoreRecordInfo)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    return PiiResource.updateIgnoreFlag_aroundBody40(resource, id, piiIgnoreRecordInfo, joinPoint);
  }
}
