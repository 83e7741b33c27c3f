/*
 * Lets an around advice proceed into updateDeploymentRegistrySaaS_aroundBody12. The service
 * instance comes from the run arguments, args[0], while the call context, the deployment registry
 * and the status come from saved state slots 1 to 3.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure13 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure13(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // The casts depend on the exact slot layout of the state array, and a different layout fails
      // with ClassCastException. The body is void, so null is returned next.
      BundleDeployServiceImpl.updateDeploymentRegistrySaaS_aroundBody12((BundleDeployServiceImpl)args[0], (CallContext)savedState[1], (BundleDeployDeploymentRegistry)savedState[2], (DeployStatusEnum)savedState[3], (JoinPoint)savedState[4]);
      return null;
   }
}
