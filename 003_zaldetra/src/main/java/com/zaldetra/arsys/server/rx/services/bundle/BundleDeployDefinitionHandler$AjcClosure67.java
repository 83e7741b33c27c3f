/*
 * Lets an around advice proceed into deleteApplicationData with two strings and an int. run
 * returns null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure67 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure67(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler comes from the run argument array. Slot three is stored boxed and is unboxed to
    // int before the call.
    BundleDeployDefinitionHandler.deleteApplicationData_aroundBody66((BundleDeployDefinitionHandler)args[0], (String)state[1], (String)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
    return null;
  }
}
