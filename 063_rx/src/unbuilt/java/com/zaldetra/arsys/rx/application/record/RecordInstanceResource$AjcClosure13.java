/*
 * Lets AspectJ around advice proceed into RecordInstanceResource.post_aroundBody12 and passes its
 * result back unchanged.
 */
package com.zaldetra.arsys.rx.application.record;

import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordInstanceResource$AjcClosure13 extends AroundClosure {
  public RecordInstanceResource$AjcClosure13(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // State must hold, in order, the resource, UriInfo, RecordInstance, HttpHeaders and JoinPoint;
    // any other layout throws ClassCastException or ArrayIndexOutOfBoundsException here.
    return RecordInstanceResource.post_aroundBody12((RecordInstanceResource) state[0], (UriInfo) state[1],
        (RecordInstance) state[2], (HttpHeaders) state[3], (JoinPoint) state[4]);
  }
}
