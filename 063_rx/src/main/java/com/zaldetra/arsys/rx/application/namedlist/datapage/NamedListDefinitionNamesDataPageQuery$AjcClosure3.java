/*
 * Wraps the stored query and join point in a closure whose run ignores its arguments and calls
 * executeWithTransaction, so the access-control layer can proceed into the transaction layer.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NamedListDefinitionNamesDataPageQuery$AjcClosure3 extends AroundClosure {
  public NamedListDefinitionNamesDataPageQuery$AjcClosure3(Object[] state) {
      super(state);
  }

  public Object run(Object[] args) {
      Object[] state = this.state;
      return NamedListDefinitionNamesDataPageQuery.executeWithTransaction((NamedListDefinitionNamesDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
