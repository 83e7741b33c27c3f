/*
 * Lets an around advice proceed into deployBundleJar_aroundBody28 and returns its result. Every
 * argument, the service instance in slot 0 included, is taken from the saved state, and the run
 * arguments are ignored.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure29 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure29(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      return BundleDeployServiceImpl.deployBundleJar_aroundBody28((BundleDeployServiceImpl)savedState[0], (String)savedState[1], (List)savedState[2], (List)savedState[3], (JoinPoint)savedState[4]);
   }
}
