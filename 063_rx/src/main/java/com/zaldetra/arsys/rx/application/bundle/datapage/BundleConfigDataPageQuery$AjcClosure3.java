/*
 * AroundClosure whose run calls BundleConfigDataPageQuery.executeInTransaction from the captured
 * state (query, join point); executeWithAccessControl passes it to AccessControlAspect so the
 * transaction step happens only through it.
 */
package com.zaldetra.arsys.rx.application.bundle.datapage;

import org.aspectj.runtime.internal.AroundClosure;

public
class
BundleConfigDataPageQuery$AjcClosure3
extends AroundClosure
{

  public BundleConfigDataPageQuery$AjcClosure3(Object[] state) {
    super(state);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    return BundleConfigDataPageQuery.executeInTransaction(
      (com.zaldetra.arsys.rx.application.bundle.datapage.BundleConfigDataPageQuery)state[0],
      (org.aspectj.lang.JoinPoint)state[1]);
  }
}
