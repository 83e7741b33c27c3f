/*
 * Holds the arguments of one createApplicationContainer call so an AspectJ around advice can
 * proceed with it later. run passes each captured value on in its original position.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import java.util.Properties;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure51 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure51(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slot three is stored boxed and unboxed to int here. The body's result is discarded, so run
    // yields null.
    BundleDeployDefinitionHandler.createApplicationContainer_aroundBody50((BundleDeployDefinitionHandler)state[0], (String)state[1], (String)state[2], Conversions.intValue(state[3]), (String)state[4], (Properties)state[5], (JoinPoint)state[6]);
    return null;
  }
}
