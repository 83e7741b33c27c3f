/*
 * Wraps the stored query and join point in a closure whose run ignores its arguments and calls
 * executeBody, so the transaction layer can proceed into validation.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NamedListDefinitionDataPageQuery$AjcClosure1 extends AroundClosure {
  public NamedListDefinitionDataPageQuery$AjcClosure1(Object[] state) {
      super(state);
  }

  public Object run(Object[] args) {
      Object[] state = this.state;
      return NamedListDefinitionDataPageQuery.executeBody((NamedListDefinitionDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
