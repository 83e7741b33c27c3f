/*
 * Lets an around advice proceed into the deleteConfigData body using only values captured at
 * construction.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure55 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure55(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The state slots hold handler, string and JoinPoint in that order. Nothing is produced, so
    // run always returns null.
    BundleDeployDefinitionHandler.deleteConfigData_aroundBody54((BundleDeployDefinitionHandler)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
