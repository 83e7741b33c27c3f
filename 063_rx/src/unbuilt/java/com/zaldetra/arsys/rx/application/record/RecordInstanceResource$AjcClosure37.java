/*
 * Lets AspectJ around advice proceed into RecordInstanceResource.put_aroundBody36, feeding it the
 * resource, two strings, a FormDataMultiPart, HttpHeaders and the join point, read from state in
 * that order.
 */
package com.zaldetra.arsys.rx.application.record;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class RecordInstanceResource$AjcClosure37 extends AroundClosure {
  public RecordInstanceResource$AjcClosure37(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    RecordInstanceResource.put_aroundBody36((RecordInstanceResource) state[0], (String) state[1], (String) state[2],
        (FormDataMultiPart) state[3], (HttpHeaders) state[4], (JoinPoint) state[5]);
    // The body returns nothing, so proceeding always yields null.
    return null;
  }
}
