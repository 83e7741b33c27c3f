/*
 * Lets an around advice proceed into undeployLicenseEntry with a string, an int and a boolean
 * taken from captured state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure79 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure79(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Every value, including the handler in slot zero, comes from state. Slots two and three are
    // unboxed to int and boolean, and run returns null.
    BundleDeployDefinitionHandler.undeployLicenseEntry_aroundBody78((BundleDeployDefinitionHandler)state[0], (String)state[1], Conversions.intValue(state[2]), Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
    return null;
  }
}
