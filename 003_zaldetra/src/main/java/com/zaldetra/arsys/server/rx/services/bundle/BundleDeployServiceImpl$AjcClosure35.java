/*
 * Lets an around advice proceed into updateCurrentPackageRegistry_aroundBody34. All four
 * arguments, including the service instance in slot 0, come from the saved state rather than from
 * the array passed to run.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure35 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure35(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Null stands in for the void body's missing result.
      BundleDeployServiceImpl.updateCurrentPackageRegistry_aroundBody34((BundleDeployServiceImpl)savedState[0], (String)savedState[1], (BundleDeployPackageRegistry)savedState[2], (JoinPoint)savedState[3]);
      return null;
   }
}
