/*
 * Lets an around advice proceed into updateDeploymentAndBundleRegistry_aroundBody38. It takes the
 * service instance from saved state slot 0 as well, so all five arguments come from the state
 * array.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure39 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure39(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Conversions unboxes the flag in slot 3. Null is returned because the body has no result.
      BundleDeployServiceImpl.updateDeploymentAndBundleRegistry_aroundBody38((BundleDeployServiceImpl)savedState[0], (String)savedState[1], (DeployStatusEnum)savedState[2], Conversions.booleanValue(savedState[3]), (JoinPoint)savedState[4]);
      return null;
   }
}
