/*
 * Lets an around advice proceed into deleteLocalization for a CallContext and a string, returning
 * null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure71 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure71(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler is read from the array passed to run. The context, the string and the JoinPoint
    // come from captured state.
    BundleDeployDefinitionHandler.deleteLocalization_aroundBody70((BundleDeployDefinitionHandler)args[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
