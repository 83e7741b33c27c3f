/*
 * Keeps the array given at construction; when around advice proceeds, run casts it to target, one
 * string and join point and returns getServiceLicenses_aroundBody72 on LicenseManagementResource.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure73
  extends AroundClosure
{
  public LicenseManagementResource$AjcClosure73(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return LicenseManagementResource.getServiceLicenses_aroundBody72((LicenseManagementResource)state[0], (String)state[1], (JoinPoint)state[2]);
  }
}
