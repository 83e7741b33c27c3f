/*
 * Lets an around advice resume deleteContainerIfExists from the values stored at construction.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure97 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure97(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The run argument array is not read. All three values come from state, and null is returned.
    BundleDeployDefinitionHandler.deleteContainerIfExists_aroundBody96((BundleDeployDefinitionHandler)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
