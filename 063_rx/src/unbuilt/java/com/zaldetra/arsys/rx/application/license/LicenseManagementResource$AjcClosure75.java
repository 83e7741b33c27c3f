/*
 * Stores the constructor's array as closure state; run reads index 0 as the
 * LicenseManagementResource, 1 as a string and 2 as the join point, then returns
 * getServiceLicenses_aroundBody74's result.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure75
  extends AroundClosure
{
  public LicenseManagementResource$AjcClosure75(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return LicenseManagementResource.getServiceLicenses_aroundBody74((LicenseManagementResource)state[0], (String)state[1], (JoinPoint)state[2]);
  }
}
