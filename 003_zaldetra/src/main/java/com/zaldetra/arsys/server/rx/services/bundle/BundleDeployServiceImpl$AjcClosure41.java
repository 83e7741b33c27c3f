/*
 * Lets an around advice proceed into createPackageRegistryInTenant_aroundBody40 and returns its
 * result. The service instance comes from args[0], and the other twelve arguments come from saved
 * state slots 1 to 12.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure41 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure41(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Slots 2 to 6, 10 and 11 are strings, slot 7 is a boxed Boolean unboxed by Conversions,
      // slot 8 is a byte array, slot 9 is the package type and slot 12 is the join point.
      return BundleDeployServiceImpl.createPackageRegistryInTenant_aroundBody40((BundleDeployServiceImpl)args[0], (CallContext)savedState[1], (String)savedState[2], (String)savedState[3], (String)savedState[4], (String)savedState[5], (String)savedState[6], Conversions.booleanValue(savedState[7]), (byte[])savedState[8], (DeploymentPackageType)savedState[9], (String)savedState[10], (String)savedState[11], (JoinPoint)savedState[12]);
   }
}
