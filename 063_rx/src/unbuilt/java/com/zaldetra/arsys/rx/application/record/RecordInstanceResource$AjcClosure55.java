/*
 * Lets AspectJ around advice proceed into RecordInstanceResource.importFile_aroundBody54 and
 * returns what it produces.
 */
package com.zaldetra.arsys.rx.application.record;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class RecordInstanceResource$AjcClosure55 extends AroundClosure {
  public RecordInstanceResource$AjcClosure55(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Reads state as resource, FormDataMultiPart, HttpHeaders and JoinPoint in that order; a wrong
    // type or a shorter array fails at the cast or index.
    return RecordInstanceResource.importFile_aroundBody54((RecordInstanceResource) state[0],
        (FormDataMultiPart) state[1], (HttpHeaders) state[2], (JoinPoint) state[3]);
  }
}
