/*
 * Lets an around advice proceed into updatePackageRegistryPostDefinitionLoad_aroundBody54. The
 * service instance and the remaining arguments all come from saved state slots 0 to 3, not from
 * the array given to run.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure55 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure55(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Conversions unboxes the Boolean flag in slot 2. The void body leaves null as run's result.
      BundleDeployServiceImpl.updatePackageRegistryPostDefinitionLoad_aroundBody54((BundleDeployServiceImpl)savedState[0], (String)savedState[1], Conversions.booleanValue(savedState[2]), (JoinPoint)savedState[3]);
      return null;
   }
}
