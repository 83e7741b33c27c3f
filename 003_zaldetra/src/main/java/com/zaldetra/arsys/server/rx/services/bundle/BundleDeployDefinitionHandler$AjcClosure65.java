/*
 * Lets an around advice resume fixConfigurtaionData from the values stored when this closure was
 * built.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure65 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure65(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler, string and JoinPoint are read from state slots zero to two. The array passed to
    // run is not consulted, and null is returned.
    BundleDeployDefinitionHandler.fixConfigurtaionData_aroundBody64((BundleDeployDefinitionHandler)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
