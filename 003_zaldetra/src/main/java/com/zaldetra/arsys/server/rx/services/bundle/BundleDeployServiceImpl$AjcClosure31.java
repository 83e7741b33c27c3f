/*
 * Lets an around advice proceed into updateCurrentPackageRegistry_aroundBody30. The service
 * instance comes from args[0], while the string, the package registry and the join point come from
 * saved state slots 1 to 3.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure31 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure31(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Null follows because the body is void.
      BundleDeployServiceImpl.updateCurrentPackageRegistry_aroundBody30((BundleDeployServiceImpl)args[0], (String)savedState[1], (BundleDeployPackageRegistry)savedState[2], (JoinPoint)savedState[3]);
      return null;
   }
}
