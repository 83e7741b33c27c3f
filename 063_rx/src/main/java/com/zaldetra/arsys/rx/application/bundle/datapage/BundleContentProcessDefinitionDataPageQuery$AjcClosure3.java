/*
 * Carries the query and join point that execute_aroundBody4 stores in slots 0 and 1. When the
 * access-control aspect proceeds, run casts them back and calls execute_aroundBody2, the
 * transaction step.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleContentProcessDefinitionDataPageQuery$AjcClosure3 extends AroundClosure {
  public BundleContentProcessDefinitionDataPageQuery$AjcClosure3(Object[] os) {
    super(os);
  }

  public Object run(Object[] os) {
    Object[] state = this.state;
    BundleContentProcessDefinitionDataPageQuery query = (BundleContentProcessDefinitionDataPageQuery)state[0];
    return BundleContentProcessDefinitionDataPageQuery.execute_aroundBody2(query, (JoinPoint)state[1]);
  }
}
