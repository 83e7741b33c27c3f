/*
 * Lets an around advice proceed into prepareDeployRegistryForSync_aroundBody10 and hands the
 * body's result straight back. All seven arguments, including the service instance in slot 0, are
 * rebuilt from the saved state, and the array passed to run is ignored.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure11 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure11(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Slot 2 holds a boxed Boolean, which Conversions unboxes. Slots 3 and 5 are raw Lists, and
      // slot 6 is the join point.
      return BundleDeployServiceImpl.prepareDeployRegistryForSync_aroundBody10((BundleDeployServiceImpl)savedState[0], (CallContext)savedState[1], Conversions.booleanValue(savedState[2]), (List)savedState[3], (String)savedState[4], (List)savedState[5], (JoinPoint)savedState[6]);
   }
}
