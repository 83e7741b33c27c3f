/*
 * Keeps the array given at construction; run reads target, string and join point from indexes 0 to
 * 2 and returns what getServiceLicenses_aroundBody78 returns.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure79
  extends AroundClosure
{
  public LicenseManagementResource$AjcClosure79(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return LicenseManagementResource.getServiceLicenses_aroundBody78((LicenseManagementResource)state[0], (String)state[1], (JoinPoint)state[2]);
  }
}
