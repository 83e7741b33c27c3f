/*
 * Lets an around advice proceed into the deleteConfigData body with a single string argument.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure53 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure53(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler comes from the array given to run, not from the captured state. The string and
    // JoinPoint come from state, and run returns null.
    BundleDeployDefinitionHandler.deleteConfigData_aroundBody52((BundleDeployDefinitionHandler)args[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
