/*
 * Lets an around advice proceed into licenseApplication_aroundBody2. Unlike the aroundBody0
 * closure, it reads the service instance from saved state slot 0, so all seven values come from
 * the state array.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure3 extends AroundClosure {
   public BundleDeployServiceImpl$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] savedState = this.state;
      // Conversions unboxes slots 2 and 5. The void body leaves nothing to return, hence the null
      // that follows.
      BundleDeployServiceImpl.licenseApplication_aroundBody2((BundleDeployServiceImpl)savedState[0], (String)savedState[1], Conversions.booleanValue(savedState[2]), (String)savedState[3], (AppAuthorType)savedState[4], Conversions.booleanValue(savedState[5]), (JoinPoint)savedState[6]);
      return null;
   }
}
