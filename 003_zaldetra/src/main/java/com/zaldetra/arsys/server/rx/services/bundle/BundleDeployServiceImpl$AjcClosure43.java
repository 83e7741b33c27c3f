/*
 * Lets an around advice proceed into createPackageRegistryInTenant_aroundBody42 and returns its
 * result. Every argument, the service instance in slot 0 included, comes from the saved state, and
 * the run arguments are ignored.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure43 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure43(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // The body's result is returned unchanged. Slot 7 is unboxed from a Boolean, and slot 12
      // carries the join point.
      return BundleDeployServiceImpl.createPackageRegistryInTenant_aroundBody42((BundleDeployServiceImpl)savedState[0], (CallContext)savedState[1], (String)savedState[2], (String)savedState[3], (String)savedState[4], (String)savedState[5], (String)savedState[6], Conversions.booleanValue(savedState[7]), (byte[])savedState[8], (DeploymentPackageType)savedState[9], (String)savedState[10], (String)savedState[11], (JoinPoint)savedState[12]);
   }
}
