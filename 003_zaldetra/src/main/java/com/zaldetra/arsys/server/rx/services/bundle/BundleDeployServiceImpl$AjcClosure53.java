/*
 * Lets an around advice proceed into updatePackageRegistryPostDefinitionLoad_aroundBody52. All
 * four arguments, the service instance in slot 0 included, are rebuilt from the saved state, and
 * run's arguments are ignored.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure53 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure53(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Slot 2 is unboxed by Conversions. Null follows because nothing is returned.
      BundleDeployServiceImpl.updatePackageRegistryPostDefinitionLoad_aroundBody52((BundleDeployServiceImpl)savedState[0], (String)savedState[1], Conversions.booleanValue(savedState[2]), (JoinPoint)savedState[3]);
      return null;
   }
}
