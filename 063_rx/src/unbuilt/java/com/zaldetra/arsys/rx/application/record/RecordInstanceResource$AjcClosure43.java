/*
 * Lets AspectJ around advice proceed into RecordInstanceResource.delete_aroundBody42 with the
 * resource, two strings and the join point taken from state.
 */
package com.zaldetra.arsys.rx.application.record;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecordInstanceResource$AjcClosure43 extends AroundClosure {
  public RecordInstanceResource$AjcClosure43(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    RecordInstanceResource.delete_aroundBody42((RecordInstanceResource) state[0], (String) state[1],
        (String) state[2], (JoinPoint) state[3]);
    // The body returns nothing, so proceeding always yields null.
    return null;
  }
}
