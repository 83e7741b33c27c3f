/*
 * Holds the query and join point in its state array and, when run, passes them to
 * FunctionalRoleDataPageQuery.fetchDataPage, the innermost step of the execute chain.
 */
package com.zaldetra.arsys.rx.application.functionalrole.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FunctionalRoleDataPageQuery$AjcClosure1 extends AroundClosure {
  public FunctionalRoleDataPageQuery$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    return FunctionalRoleDataPageQuery.fetchDataPage((FunctionalRoleDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
