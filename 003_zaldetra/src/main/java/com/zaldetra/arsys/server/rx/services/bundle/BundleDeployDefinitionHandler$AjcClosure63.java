/*
 * Lets an around advice proceed into fixConfigurtaionData, with every value drawn from captured
 * state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure63 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure63(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The slots hold handler, string and JoinPoint. The body returns nothing, so run yields null.
    BundleDeployDefinitionHandler.fixConfigurtaionData_aroundBody62((BundleDeployDefinitionHandler)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
