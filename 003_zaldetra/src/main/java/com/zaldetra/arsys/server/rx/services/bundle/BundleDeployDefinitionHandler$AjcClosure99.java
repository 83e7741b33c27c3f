/*
 * Lets an around advice proceed into verifyContainerExists. The boolean result is returned boxed,
 * because run must yield an Object.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure99 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure99(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler comes from the run argument array. Slot two is passed as an Integer without
    // unboxing, so a null there reaches the body unchanged.
    return Conversions.booleanObject(BundleDeployDefinitionHandler.verifyContainerExists_aroundBody98((BundleDeployDefinitionHandler)args[0], (String)state[1], (Integer)state[2], (JoinPoint)state[3]));
  }
}
