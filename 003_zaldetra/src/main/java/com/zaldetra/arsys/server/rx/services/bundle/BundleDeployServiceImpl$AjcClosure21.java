/*
 * Lets an around advice proceed into createMetadatPhaseOneInTxn_aroundBody20 and returns the
 * body's result unchanged. The service instance comes from args[0], and the remaining fourteen
 * arguments come from saved state slots 1 to 14.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure21 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure21(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Slots 3 to 7, 11 and 12 hold strings, slots 8 to 10 hold lists, slot 13 holds a byte array
      // and slot 14 holds the join point. Any other layout fails at these casts.
      return BundleDeployServiceImpl.createMetadatPhaseOneInTxn_aroundBody20((BundleDeployServiceImpl)args[0], (CallContext)savedState[1], (DeployMessageData)savedState[2], (String)savedState[3], (String)savedState[4], (String)savedState[5], (String)savedState[6], (String)savedState[7], (List)savedState[8], (List)savedState[9], (List)savedState[10], (String)savedState[11], (String)savedState[12], (byte[])savedState[13], (JoinPoint)savedState[14]);
   }
}
