/*
 * Lets an around advice resume deleteLocalization from the CallContext and string stored at
 * construction.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure75 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure75(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler, context, string and JoinPoint are read from slots zero to three. The run
    // argument array goes unused, and null is returned.
    BundleDeployDefinitionHandler.deleteLocalization_aroundBody74((BundleDeployDefinitionHandler)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
