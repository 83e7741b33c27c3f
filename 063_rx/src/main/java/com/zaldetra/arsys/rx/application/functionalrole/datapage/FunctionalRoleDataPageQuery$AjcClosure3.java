/*
 * Holds the query and join point so that running it calls
 * FunctionalRoleDataPageQuery.fetchDataPageInTransaction, the step that access control proceeds
 * into.
 */
package com.zaldetra.arsys.rx.application.functionalrole.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FunctionalRoleDataPageQuery$AjcClosure3 extends AroundClosure {
  public FunctionalRoleDataPageQuery$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    return FunctionalRoleDataPageQuery.fetchDataPageInTransaction((FunctionalRoleDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
