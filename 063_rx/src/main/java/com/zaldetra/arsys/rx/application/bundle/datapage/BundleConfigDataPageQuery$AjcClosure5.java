/*
 * AroundClosure whose run calls BundleConfigDataPageQuery.executeWithAccessControl from the
 * captured state (query, join point); execute passes it to DesignCallAspect as the first step of
 * the chain.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.runtime.internal.AroundClosure;

public
class
BundleConfigDataPageQuery$AjcClosure5
extends AroundClosure
{

  public BundleConfigDataPageQuery$AjcClosure5(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    return BundleConfigDataPageQuery.executeWithAccessControl(
        (com.zaldetra.arsys.rx.application.bundle.datapage.BundleConfigDataPageQuery)state[0],
        (org.aspectj.lang.JoinPoint)state[1]);
  }
}
