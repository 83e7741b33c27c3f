/*
 * Lets around advice resume the call: run takes target, one string and join point from the stored
 * state, in that order, and hands them to getServiceLicenses_aroundBody76.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure77
  extends AroundClosure
{
  public LicenseManagementResource$AjcClosure77(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return LicenseManagementResource.getServiceLicenses_aroundBody76((LicenseManagementResource)state[0], (String)state[1], (JoinPoint)state[2]);
  }
}
