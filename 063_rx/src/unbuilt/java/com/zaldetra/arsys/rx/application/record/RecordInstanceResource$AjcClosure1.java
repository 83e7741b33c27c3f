/*
 * Lets AspectJ around advice proceed into RecordInstanceResource.get_aroundBody0, unpacking the
 * resource, two strings and the join point from the state array fixed at construction.
 */
package com.zaldetra.arsys.rx.application.record;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordInstanceResource$AjcClosure1 extends AroundClosure {
  public RecordInstanceResource$AjcClosure1(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    return RecordInstanceResource.get_aroundBody0((RecordInstanceResource) state[0], (String) state[1],
        (String) state[2], (JoinPoint) state[3]);
  }
}
