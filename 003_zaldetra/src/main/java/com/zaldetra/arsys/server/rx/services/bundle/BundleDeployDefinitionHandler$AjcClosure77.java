/*
 * Lets an around advice proceed into undeployLicenseEntry with a string, an int and a boolean. run
 * returns null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure77 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure77(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler comes from the run argument array. Slots two and three are stored boxed and are
    // unboxed here to int and boolean.
    BundleDeployDefinitionHandler.undeployLicenseEntry_aroundBody76((BundleDeployDefinitionHandler)args[0], (String)state[1], Conversions.intValue(state[2]), Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
    return null;
  }
}
