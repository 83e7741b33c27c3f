/*
 * Lets an around advice proceed into deployBundleJar_aroundBody26 and returns its result. The
 * service instance and all other arguments come from saved state slots 0 to 4, not from the array
 * passed to run.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure27 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure27(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      return BundleDeployServiceImpl.deployBundleJar_aroundBody26((BundleDeployServiceImpl)savedState[0], (String)savedState[1], (List)savedState[2], (List)savedState[3], (JoinPoint)savedState[4]);
   }
}
