/*
 * Lets an around advice proceed into synchronizePackage_aroundBody16. The service instance is
 * taken from args[0], and the call context, deploy message and join point are taken from saved
 * state slots 1 to 3.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure17 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure17(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Null follows because this body is void.
      BundleDeployServiceImpl.synchronizePackage_aroundBody16((BundleDeployServiceImpl)args[0], (CallContext)savedState[1], (DeployMessageData)savedState[2], (JoinPoint)savedState[3]);
      return null;
   }
}
