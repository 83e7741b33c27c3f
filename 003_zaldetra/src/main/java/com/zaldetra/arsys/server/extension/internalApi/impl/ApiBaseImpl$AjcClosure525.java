/*
 * Keeps a pending createLicense call in an AspectJ AroundClosure so around advice can resume the
 * wrapped body through run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.license.LicenseInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure525 extends AroundClosure {
   public ApiBaseImpl$AjcClosure525(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Reads four slots, with the LicenseInfo at index 2 and the JoinPoint at 3, and returns null
      // because the body returns nothing.
      ApiBaseImpl.createLicense_aroundBody524((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (LicenseInfo)closureState[2], (JoinPoint)closureState[3]);
      return null;
   }
}
