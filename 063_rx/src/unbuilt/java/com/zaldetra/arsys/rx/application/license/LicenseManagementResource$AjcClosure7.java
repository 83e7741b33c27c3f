/*
 * Keeps the array passed to its constructor, and when AspectJ around advice proceeds, unpacks it
 * to call LicenseManagementResource.getApplicationLicenseDescriptor_aroundBody6 with the target,
 * two strings and the join point.
 */
package com.zaldetra.arsys.rx.application.license;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LicenseManagementResource$AjcClosure7
  extends AroundClosure
{
  public LicenseManagementResource$AjcClosure7(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return LicenseManagementResource.getApplicationLicenseDescriptor_aroundBody6((LicenseManagementResource)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
