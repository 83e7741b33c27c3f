/*
 * Lets an around advice proceed into fixConfigurtaionData with a single string argument. run
 * returns null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure61 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure61(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler is read from the run argument array. The string and JoinPoint come from captured
    // state slots one and two.
    BundleDeployDefinitionHandler.fixConfigurtaionData_aroundBody60((BundleDeployDefinitionHandler)args[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
