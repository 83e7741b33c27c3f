/*
 * Lets an around advice proceed into syncPackages_aroundBody4. The service instance is taken from
 * args[0], and the call context and join point are taken from saved state slots 1 and 2.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure5 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Null is returned next because the body is void.
      BundleDeployServiceImpl.syncPackages_aroundBody4((BundleDeployServiceImpl)args[0], (CallContext)savedState[1], (JoinPoint)savedState[2]);
      return null;
   }
}
