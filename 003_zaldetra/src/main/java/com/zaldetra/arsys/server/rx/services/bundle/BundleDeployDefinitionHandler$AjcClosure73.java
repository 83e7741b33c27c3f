/*
 * Lets an around advice proceed into deleteLocalization with a CallContext and a string, all taken
 * from captured state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure73 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure73(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The slot order is handler, context, string, JoinPoint. The body yields nothing, so run
    // returns null.
    BundleDeployDefinitionHandler.deleteLocalization_aroundBody72((BundleDeployDefinitionHandler)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
