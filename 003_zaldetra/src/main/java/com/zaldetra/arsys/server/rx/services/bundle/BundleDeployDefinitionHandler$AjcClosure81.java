/*
 * Lets an around advice resume undeployLicenseEntry from the string, int and boolean stored when
 * this closure was built.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure81 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure81(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The boxed values in slots two and three become int and boolean before the call. Nothing is
    // returned to the advice except null.
    BundleDeployDefinitionHandler.undeployLicenseEntry_aroundBody80((BundleDeployDefinitionHandler)state[0], (String)state[1], Conversions.intValue(state[2]), Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
    return null;
  }
}
