/*
 * Lets an around advice proceed into sanitizeContainer with two string arguments.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure7 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure7(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler, both strings and the JoinPoint are read from state slots zero to three. The
    // outcome is not passed back, so run yields null.
    BundleDeployDefinitionHandler.sanitizeContainer_aroundBody6((BundleDeployDefinitionHandler)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
