/*
 * Lets AspectJ around advice proceed into RecordInstanceResource.post_aroundBody20 and returns
 * what it produces.
 */
package com.zaldetra.arsys.rx.application.record;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class RecordInstanceResource$AjcClosure21 extends AroundClosure {
  public RecordInstanceResource$AjcClosure21(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Reads state as resource, UriInfo, FormDataMultiPart and JoinPoint in that order; a wrong
    // type or a shorter array fails at the cast or index.
    return RecordInstanceResource.post_aroundBody20((RecordInstanceResource) state[0], (UriInfo) state[1],
        (FormDataMultiPart) state[2], (JoinPoint) state[3]);
  }
}
