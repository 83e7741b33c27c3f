/*
 * Lets AspectJ around advice proceed into RecordInstanceResource.export_aroundBody60 and returns
 * its result.
 */
package com.zaldetra.arsys.rx.application.record;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordInstanceResource$AjcClosure61 extends AroundClosure {
  public RecordInstanceResource$AjcClosure61(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // State must hold the resource, UriInfo and JoinPoint in that order, or the cast or index
    // throws.
    return RecordInstanceResource.export_aroundBody60((RecordInstanceResource) state[0], (UriInfo) state[1],
        (JoinPoint) state[2]);
  }
}
