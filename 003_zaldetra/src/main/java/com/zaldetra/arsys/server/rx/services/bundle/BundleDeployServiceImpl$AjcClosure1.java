/*
 * Lets an around advice resume licenseApplication_aroundBody0 by unpacking the saved state array.
 * The service instance is read from the run arguments, args[0], while the five call arguments and
 * the join point come from saved state slots 1 to 6.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure1 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Slots 2 and 5 hold boxed Booleans, which Conversions unboxes. The body returns nothing, so
      // run gives the advice null.
      BundleDeployServiceImpl.licenseApplication_aroundBody0((BundleDeployServiceImpl)args[0], (String)savedState[1], Conversions.booleanValue(savedState[2]), (String)savedState[3], (AppAuthorType)savedState[4], Conversions.booleanValue(savedState[5]), (JoinPoint)savedState[6]);
      return null;
   }
}
