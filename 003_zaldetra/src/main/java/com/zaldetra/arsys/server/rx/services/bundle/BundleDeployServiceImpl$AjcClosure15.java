/*
 * Lets an around advice proceed into updateDeploymentRegistrySaaS_aroundBody14, with the same
 * argument layout as the aroundBody12 closure. Here the service instance is read from saved state
 * slot 0, so run ignores whatever array it is given.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure15 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure15(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Slot 4 carries the join point into the body. Null is returned because the body has no
      // result.
      BundleDeployServiceImpl.updateDeploymentRegistrySaaS_aroundBody14((BundleDeployServiceImpl)savedState[0], (CallContext)savedState[1], (BundleDeployDeploymentRegistry)savedState[2], (DeployStatusEnum)savedState[3], (JoinPoint)savedState[4]);
      return null;
   }
}
