/*
 * Lets an around advice proceed into deleteContainerIfExists with one string from captured state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure95 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure95(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler, string and JoinPoint occupy slots zero to two. run returns null since the body
    // yields nothing.
    BundleDeployDefinitionHandler.deleteContainerIfExists_aroundBody94((BundleDeployDefinitionHandler)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
