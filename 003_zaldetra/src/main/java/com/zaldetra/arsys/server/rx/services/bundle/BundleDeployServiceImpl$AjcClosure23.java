/*
 * Does the same job as the aroundBody20 closure but for createMetadatPhaseOneInTxn_aroundBody22.
 * All fifteen arguments, including the service instance in slot 0, are read from the saved state,
 * and the run arguments are ignored.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure23 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure23(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // The body's return value passes through as run's result without wrapping.
      return BundleDeployServiceImpl.createMetadatPhaseOneInTxn_aroundBody22((BundleDeployServiceImpl)savedState[0], (CallContext)savedState[1], (DeployMessageData)savedState[2], (String)savedState[3], (String)savedState[4], (String)savedState[5], (String)savedState[6], (String)savedState[7], (List)savedState[8], (List)savedState[9], (List)savedState[10], (String)savedState[11], (String)savedState[12], (byte[])savedState[13], (JoinPoint)savedState[14]);
   }
}
