/*
 * Lets an around advice proceed into deleteApplicationData using only the state captured at
 * construction.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure69 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure69(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slot three holds the int argument in boxed form. The body returns nothing, so run yields
    // null.
    BundleDeployDefinitionHandler.deleteApplicationData_aroundBody68((BundleDeployDefinitionHandler)state[0], (String)state[1], (String)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
    return null;
  }
}
