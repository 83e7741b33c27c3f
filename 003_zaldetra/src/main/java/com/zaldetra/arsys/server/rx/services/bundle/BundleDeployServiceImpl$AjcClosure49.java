/*
 * Lets an around advice proceed into updateBundleRegistry_aroundBody48. The service instance and
 * all other arguments come from saved state slots 0 to 3, and the array passed to run is ignored.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure49 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure49(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // The primitive boolean result is boxed into a Boolean because run returns Object.
      return Conversions.booleanObject(BundleDeployServiceImpl.updateBundleRegistry_aroundBody48((BundleDeployServiceImpl)savedState[0], (List)savedState[1], (Map)savedState[2], (JoinPoint)savedState[3]));
   }
}
