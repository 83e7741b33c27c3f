/*
 * Lets an around advice proceed into updateBundleRegistry_aroundBody46. The service instance comes
 * from args[0], and the list, the map and the join point come from saved state slots 1 to 3.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure47 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure47(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // The body returns a primitive boolean, and run must return an Object, so
      // Conversions.booleanObject boxes it.
      return Conversions.booleanObject(BundleDeployServiceImpl.updateBundleRegistry_aroundBody46((BundleDeployServiceImpl)args[0], (List)savedState[1], (Map)savedState[2], (JoinPoint)savedState[3]));
   }
}
