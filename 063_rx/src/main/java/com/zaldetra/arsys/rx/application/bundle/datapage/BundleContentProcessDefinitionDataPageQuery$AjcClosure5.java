/*
 * Carries the query and join point that execute stores in slots 0 and 1. When the design-call
 * aspect proceeds, run casts them back and calls execute_aroundBody4, the access-control step.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentProcessDefinitionDataPageQuery$AjcClosure5 extends AroundClosure {
  public BundleContentProcessDefinitionDataPageQuery$AjcClosure5(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    BundleContentProcessDefinitionDataPageQuery query = (BundleContentProcessDefinitionDataPageQuery)state[0];
    return BundleContentProcessDefinitionDataPageQuery.execute_aroundBody4(query, (JoinPoint)state[1]);
  }
}
