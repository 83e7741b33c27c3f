/*
 * Lets an around advice proceed into updatePackageRegistryPostDefinitionLoad_aroundBody50. The
 * service instance is read from args[0], and the string, the flag and the join point are read from
 * saved state slots 1 to 3.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure51 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure51(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Conversions unboxes the Boolean in slot 2. The void body yields null.
      BundleDeployServiceImpl.updatePackageRegistryPostDefinitionLoad_aroundBody50((BundleDeployServiceImpl)args[0], (String)savedState[1], Conversions.booleanValue(savedState[2]), (JoinPoint)savedState[3]);
      return null;
   }
}
