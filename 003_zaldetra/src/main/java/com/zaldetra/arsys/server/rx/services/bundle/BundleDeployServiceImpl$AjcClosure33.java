/*
 * Lets an around advice proceed into updateCurrentPackageRegistry_aroundBody32. The service
 * instance and all other arguments are rebuilt from saved state slots 0 to 3, and the run
 * arguments are ignored.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure33 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure33(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // The void body yields null to the advice.
      BundleDeployServiceImpl.updateCurrentPackageRegistry_aroundBody32((BundleDeployServiceImpl)savedState[0], (String)savedState[1], (BundleDeployPackageRegistry)savedState[2], (JoinPoint)savedState[3]);
      return null;
   }
}
