/*
 * Lets an around advice proceed into createPackageRegistryInTenant_aroundBody44 and returns its
 * result. All thirteen arguments, including the service instance in slot 0, are read from the
 * saved state array.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure45 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure45(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // The slot layout matches the aroundBody40 and aroundBody42 closures, except that slot 0 is
      // read here. A mismatched state array fails at the casts.
      return BundleDeployServiceImpl.createPackageRegistryInTenant_aroundBody44((BundleDeployServiceImpl)savedState[0], (CallContext)savedState[1], (String)savedState[2], (String)savedState[3], (String)savedState[4], (String)savedState[5], (String)savedState[6], Conversions.booleanValue(savedState[7]), (byte[])savedState[8], (DeploymentPackageType)savedState[9], (String)savedState[10], (String)savedState[11], (JoinPoint)savedState[12]);
   }
}
