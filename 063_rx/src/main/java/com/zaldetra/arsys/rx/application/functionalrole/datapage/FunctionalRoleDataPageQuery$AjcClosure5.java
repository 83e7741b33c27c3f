/*
 * Holds the query and join point so that running it calls
 * FunctionalRoleDataPageQuery.fetchDataPageWithAccessControl, the step that design-call monitoring
 * proceeds into.
 */
package com.zaldetra.arsys.rx.application.functionalrole.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FunctionalRoleDataPageQuery$AjcClosure5 extends AroundClosure {
  public FunctionalRoleDataPageQuery$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    return FunctionalRoleDataPageQuery.fetchDataPageWithAccessControl((FunctionalRoleDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
