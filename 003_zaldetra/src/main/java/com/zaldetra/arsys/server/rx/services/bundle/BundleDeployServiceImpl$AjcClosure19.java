/*
 * Lets an around advice proceed into synchronizePackage_aroundBody18. Every argument, the service
 * instance in slot 0 included, is rebuilt from the saved state, and the array passed to run is
 * ignored.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure19 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure19(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Slot 3 is the join point. The body is void, so run returns null.
      BundleDeployServiceImpl.synchronizePackage_aroundBody18((BundleDeployServiceImpl)savedState[0], (CallContext)savedState[1], (DeployMessageData)savedState[2], (JoinPoint)savedState[3]);
      return null;
   }
}
