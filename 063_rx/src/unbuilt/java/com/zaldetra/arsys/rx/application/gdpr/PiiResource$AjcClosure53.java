/*
 * Replays a captured searchAndForget call by passing the stored PiiResource, PiiJobInfo, UriInfo
 * and JoinPoint to PiiResource.searchAndForget_aroundBody52 when the advice proceeds.
 */
package com.zaldetra.arsys.rx.application.gdpr;

import com.zaldetra.arsys.rx.services.gdpr.domain.PiiJobInfo;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiResource$AjcClosure53 extends AroundClosure
{
  public PiiResource$AjcClosure53(Object[] state)
  {
    super(state);
  }

  /**
   * The args parameter is ignored. State slots 0 to 3 must hold these four objects in this order,
   * or a cast throws ClassCastException.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    PiiResource resource = (PiiResource)closureState[0];
    PiiJobInfo piiJobInfo = (PiiJobInfo)closureState[1];
    UriInfo uriInfo = (UriInfo)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    return PiiResource.searchAndForget_aroundBody52(resource, piiJobInfo, uriInfo, joinPoint);
  }
}
