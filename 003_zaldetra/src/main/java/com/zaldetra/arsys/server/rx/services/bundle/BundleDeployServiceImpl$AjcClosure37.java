/*
 * Lets an around advice proceed into updateDeploymentAndBundleRegistry_aroundBody36. The service
 * instance is read from args[0], and the string, the status, a flag and the join point are read
 * from saved state slots 1 to 4.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure37 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure37(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Slot 3 is a boxed Boolean that Conversions unboxes. The body is void, so run returns null.
      BundleDeployServiceImpl.updateDeploymentAndBundleRegistry_aroundBody36((BundleDeployServiceImpl)args[0], (String)savedState[1], (DeployStatusEnum)savedState[2], Conversions.booleanValue(savedState[3]), (JoinPoint)savedState[4]);
      return null;
   }
}
